/*
 * Exercises the Dashboard activity with Toko started before each test: guest and logged-in start,
 * stored shop settings, the closed banner and opening days, the balance, badges, toolbar
 * navigation and push-notification routing. Many tests feed JSON replies straight into
 * onTaskCompleted with a request code to drive one reply at a time. The tests use code 1 for badge
 * counts, 2 for login rules and 4 for settings and balance. The Toko helpers set up a session,
 * stop serving, read the stored preferences and return the intent of the next activity started,
 * checked against an expected class when one is given.
 */
package co.dordaro;

import static co.dordaro.Toko.dibuka;
import static co.dordaro.Toko.settings;
import static co.dordaro.Toko.tunggu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import co.dordaro.AKUN.CHAT.ChatActivity;
import co.dordaro.AKUN.CHAT.SemuaChatActivity;
import co.dordaro.AKUN.FavoriteActivity;
import co.dordaro.FRAGMENT_UTAMA.AkunFragment;
import co.dordaro.FRAGMENT_UTAMA.HomeFragment;
import co.dordaro.KONFIRMASI.KeranjangBelanja;
import co.dordaro.NOTIFIKASI.NotifikasiActivity;
import co.dordaro.RIWAYAT_TRANSAKSI.DetailPesanan;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ru.nikartm.support.ImageBadgeView;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() throws Exception {
        Toko.start();
    }

    private static Dashboard buka() {
        return Robolectric.setupActivity(Dashboard.class);
    }

    /**
     * Builds a reply with one data object. fields are raw JSON members, and setting is embedded as
     * a quoted JSON string, so setting_aplikasi arrives as text rather than as an object. For
     * example, saldo("\"fitur_saldo\":0", "") gives
     * {"data":[{"fitur_saldo":0,"setting_aplikasi":""}]}.
     */
    private static String saldo(String fields, String setting) {
        return "{\"data\":[{" + fields + ",\"setting_aplikasi\":" + JSONObject.quote(setting) + "}]}";
    }

    private static String teks(Dashboard dashboard, int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    @Test
    public void guestStartShowsFourTabsAndJelajahHidesSearch() {
        Dashboard dashboard = buka();
        BottomNavigationView navigation = dashboard.findViewById(R.id.bottom_navigation);
        ViewPager pager = dashboard.findViewById(R.id.viewpager);
        assertEquals(4, navigation.getMenu().size());
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.cari).getVisibility());

        navigation.setSelectedItemId(R.id.menu_kategori);
        // Kategori is page 1 of the pager, and the search field is hidden on that page.
        tunggu(() -> pager.getCurrentItem() == 1);
        assertEquals(View.GONE, dashboard.findViewById(R.id.cari).getVisibility());
    }

    @Test
    public void guestStartStoresShopSettingsAndWajibOpensLogin() {
        Dashboard dashboard = buka();
        // Waits until the start reply has been stored, which is marked by the moderasi key
        // appearing.
        tunggu(() -> settings().contains("moderasi"));
        assertTrue(settings().getBoolean("moderasi", false));
        assertTrue(settings().getBoolean("email_verifikasi", false));
        assertFalse(GueUtils.getStatusPremium(dashboard));
        assertFalse(GueUtils.getWajibLogin(dashboard));

        // Request code 2 with wajib_login set to "wajib" sends a guest to Login. The new-task and
        // clear-task flags empty the back stack, so Back cannot return to the dashboard.
        dashboard.onTaskCompleted("{\"data\":[{\"wajib_login\":\"wajib\",\"status_premium\":\"free\"}]}", 2);
        Intent login = dibuka(LoginActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(GueUtils.getWajibLogin(dashboard));
    }

    @Test
    public void wajibLoginWithoutSessionClearsItAndLeavesForLogin() {
        // The stored id without a session is reset to "none", and the dashboard finishes in favour
        // of Login.
        settings().edit().putBoolean("wajib_login", true).putString("id_user", "7").commit();
        Dashboard dashboard = buka();
        assertEquals("none", GueUtils.id_user(dashboard));
        dibuka(LoginActivity.class);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void startSettingsReachHomeAndShopClosedShowsBanner() {
        Dashboard dashboard = buka();
        HomeFragment home = Toko.fragment(dashboard.getSupportFragmentManager(), HomeFragment.class);
        // lokasi and kategori are HomeFragment flags set from the start settings; the test waits
        // for lokasi before reading the rest.
        tunggu(() -> home.lokasi);
        assertTrue(home.kategori);
        assertEquals(1, GueUtils.getWebsite(dashboard));
        assertEquals(View.GONE, dashboard.findViewById(R.id.tutup).getVisibility());

        // With hide_kategori at 1, the category row is hidden. toko_buka "2" marks the shop
        // closed: the banner text is set, pesan_libur appears in a dialog and the holiday flag is
        // stored.
        dashboard.onTaskCompleted(saldo("\"hide_kategori\":1", "{\"toko_buka\":\"2\",\"pesan_libur\":\"Libur lebaran\"}"), 4);
        assertFalse(home.kategori);
        assertEquals(View.GONE, home.getView().findViewById(R.id.recycle_kategori_utama).getVisibility());
        assertEquals("Maaf, toko Dordaro saat ini sedang tutup.", teks(dashboard, R.id.tutup));
        assertEquals("Libur lebaran", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
        assertTrue(GueUtils.getLibur(dashboard));

        // With Toko stopped, a fresh Dashboard still shows the banner, so the closed state is
        // taken from what was stored.
        Toko.stop();
        assertEquals(View.VISIBLE, buka().findViewById(R.id.tutup).getVisibility());
    }

    @Test
    public void settingsAfterRecreationReachTheRestoredPages() {
        Toko.login();
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
        // After recreation the fragments are looked up again, because the old instances are gone;
        // the settings must reach the restored pages.
        controller.recreate();
        Dashboard dashboard = controller.get();
        HomeFragment home = Toko.fragment(dashboard.getSupportFragmentManager(), HomeFragment.class);
        AkunFragment akun = Toko.fragment(dashboard.getSupportFragmentManager(), AkunFragment.class);
        // Waits for the pager to be laid out so the restored fragments have views before the reply
        // arrives.
        tunggu(() -> dashboard.findViewById(R.id.viewpager).isLaidOut());
        dashboard.onTaskCompleted(saldo("\"show_lokasi\":1,\"fitur_saldo\":0", ""), 4);
        assertTrue(home.lokasi);
        assertEquals(View.GONE, akun.getView().findViewById(R.id.saldo_akun).getVisibility());
    }

    @Test
    public void openingDaysDecideWhetherTheShopIsOpen() {
        Dashboard dashboard = buka();
        tunggu(() -> settings().contains("libur"));
        // hari_buka holds a JSON array with today's ISO date, quoted again because
        // setting_aplikasi is itself a string.
        String hari = JSONObject.quote("[\"" + LocalDate.now() + "\"]");
        String setting = "{\"toko_buka\":\"1\",\"hari_buka\":" + hari + "}";
        String tanggal = "\"tanggal_sekarang\":\"" + LocalDate.now() + "\"";

        // A server date that is not in hari_buka, with toko_buka "1", counts as closed: the
        // holiday flag is set and the banner shows.
        dashboard.onTaskCompleted(saldo("\"tanggal_sekarang\":\"2000-01-01\"", setting), 4);
        assertTrue(GueUtils.getLibur(dashboard));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.tutup).getVisibility());
        // When the server date is listed, the shop is open and the banner hides.
        dashboard.onTaskCompleted(saldo(tanggal, setting), 4);
        assertFalse(GueUtils.getLibur(dashboard));
        assertEquals(View.GONE, dashboard.findViewById(R.id.tutup).getVisibility());
        // An empty toko_buka is treated as open.
        dashboard.onTaskCompleted(saldo(tanggal, "{\"toko_buka\":\"\"}"), 4);
        assertFalse(GueUtils.getLibur(dashboard));
    }

    @Test
    public void freeInfoLeadsToStoreAndStoredPremiumOpensFavourites() {
        Dashboard dashboard = buka();
        dashboard.findViewById(R.id.info_dashboard).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_olshop).performClick();
        // For a free user, the info dialog's button opens a market: URI with ACTION_VIEW.
        Intent toko = dibuka();
        assertEquals(Intent.ACTION_VIEW, toko.getAction());
        assertEquals("market", toko.getData().getScheme());

        Toko.login();
        // A stored premium status makes the info button open Favourites instead of the dialog.
        GueUtils.setStatusPremium(dashboard, true);
        buka().findViewById(R.id.info_dashboard).performClick();
        dibuka(FavoriteActivity.class);
    }

    @Test
    public void userBalanceIsShownStoredAndOpensTopup() {
        Toko.login();
        Dashboard dashboard = buka();
        // The label is the balance name and amount on two lines, with a dot as the thousands
        // separator. The same text is stored, so a fresh Dashboard shows it after Toko stops.
        tunggu(() -> teks(dashboard, R.id.saldo_info).equals("Dompet\nRp 250.000"));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.linier_saldo).getVisibility());
        assertEquals("Dompet\nRp 250.000", GueUtils.getSaldo(dashboard));

        dashboard.findViewById(R.id.btn_topup).performClick();
        tunggu(() -> dashboard.getSupportFragmentManager().findFragmentByTag("topup") instanceof DialogTopup);
        // The first topup click opens the topup dialog. Once a topup status is stored, the same
        // button opens the confirmation dialog instead.
        GueUtils.setStatusTopup(dashboard, true);
        dashboard.findViewById(R.id.btn_topup).performClick();
        tunggu(() -> dashboard.getSupportFragmentManager().findFragmentByTag("konfirmasi_topup") instanceof DialogKonfirmasiTopup);

        Toko.stop();
        assertEquals("Dompet\nRp 250.000", teks(buka(), R.id.saldo_info));
    }

    @Test
    public void nullBalanceShowsZeroAndBalanceFeatureOffHidesIt() {
        Toko.login();
        Dashboard dashboard = buka();
        tunggu(() -> dashboard.findViewById(R.id.linier_saldo).getVisibility() == View.VISIBLE);
        // A null jumlah_saldo shows as "Rp 0".
        dashboard.onTaskCompleted(saldo("\"fitur_saldo\":1,\"nama_saldo\":\"Dompet\",\"jumlah_saldo\":null", ""), 4);
        assertEquals("Dompet\nRp 0", teks(dashboard, R.id.saldo_info));

        // fitur_saldo 0 hides the dashboard balance and the account page's balance, and stores the
        // feature as off.
        dashboard.onTaskCompleted(saldo("\"fitur_saldo\":0", ""), 4);
        assertEquals(View.GONE, dashboard.findViewById(R.id.linier_saldo).getVisibility());
        AkunFragment akun = Toko.fragment(dashboard.getSupportFragmentManager(), AkunFragment.class);
        assertEquals(View.GONE, akun.getView().findViewById(R.id.saldo_akun).getVisibility());
        assertFalse(GueUtils.getStatusSaldo(dashboard));
    }

    @Test
    public void badgesShowTheUsersCountsAndZeroClears() {
        Toko.login();
        Dashboard dashboard = buka();
        ImageBadgeView cart = dashboard.findViewById(R.id.cart);
        ImageBadgeView chat = dashboard.findViewById(R.id.chat_dashboard);
        ImageBadgeView notif = dashboard.findViewById(R.id.notif_dashboard);
        // The logged-in start yields counts of 2 for the cart, 0 for chat and 3 for notifications.
        tunggu(() -> cart.getBadgeValue() == 2);
        assertEquals(0, chat.getBadgeValue());
        assertEquals(3, notif.getBadgeValue());

        // A count of 0 clears the cart badge. Each of the three keys holds an array whose first
        // object carries the count.
        dashboard.onTaskCompleted("{\"cart\":[{\"total_cart\":0}],\"chat\":[{}],\"notif\":[{\"total_notif\":1}]}", 1);
        assertEquals(0, cart.getBadgeValue());
        assertEquals(1, notif.getBadgeValue());
    }

    @Test
    public void toolbarIconsOpenScreensForUserAndLoginForGuest() {
        buka().findViewById(R.id.cart).performClick();
        dibuka(LoginActivity.class);
        // A guest who taps the cart gets only Login, and no other activity is started after it.
        assertNull(dibuka());

        Toko.login();
        Dashboard dashboard = buka();
        dashboard.findViewById(R.id.cart).performClick();
        dibuka(KeranjangBelanja.class);
        dashboard.findViewById(R.id.chat_dashboard).performClick();
        dibuka(SemuaChatActivity.class);
        dashboard.findViewById(R.id.notif_dashboard).performClick();
        dibuka(NotifikasiActivity.class);
    }

    private static void push(String data) throws Exception {
        // Invokes the open handler OneSignal holds, with the given JSON as the notification's
        // data, the same as when a notification is opened.
        OneSignal.notificationOpenedHandler.notificationOpened(new OSNotificationOpenResult(new JSONObject(data)));
    }

    @Test
    public void userStartRegistersPushAndOpeningsRouteByTipe() throws Exception {
        Toko.login();
        buka();
        // The user start registers a push tag, and after a subscription change it sets the
        // external user id.
        assertEquals("dordaro", OneSignal.tags.get("id_aplikasi"));
        OneSignal.subscriptionObserver.onOSSubscriptionChanged(new OSSubscriptionStateChanges());
        assertEquals("u7", OneSignal.externalUserId);

        // Routing goes by tipe. A chat with id_barang "admin" opens the chat list with the admin
        // extra; any other chat id opens ChatActivity with the product id and name. A transaksi
        // opens the order by payment number. A notif opens product 4, a value that does not come
        // from the payload.
        push("{\"tipe\":\"chat\",\"id_barang\":\"admin\"}");
        assertEquals("admin", dibuka(SemuaChatActivity.class).getStringExtra("admin"));
        push("{\"tipe\":\"chat\",\"id_barang\":\"5\",\"nama_barang\":\"Headset\"}");
        Intent chat = dibuka(ChatActivity.class);
        assertEquals("5", chat.getStringExtra("id_barang"));
        assertEquals("Headset", chat.getStringExtra("nama_barang"));
        push("{\"tipe\":\"transaksi\",\"nomor_pembayaran\":\"INV1001\"}");
        assertEquals("INV1001", dibuka(DetailPesanan.class).getStringExtra("nomor_pembayaran"));
        push("{\"tipe\":\"notif\",\"id_notifikasi\":\"1\"}");
        assertEquals("4", dibuka(Detail_Barang.class).getStringExtra("id_barang"));
    }
}
