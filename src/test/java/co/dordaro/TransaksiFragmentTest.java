/*
 * Checks the orders tab of the Dashboard, whose TransaksiFragment sorts one list of orders into
 * the TagihanFragment, ProsesFragment and RiwayatFragment child tabs, each drawn as cards. A
 * logged-in user gets the server's orders, a guest sees a login message in every tab, and an
 * answer handed straight to onTaskCompleted also reaches the tabs, including after the activity is
 * recreated. Helpers wait for the parent fragment through the dashboard's fragment manager and for
 * each tab through the fragment's child manager, then until every card of a list is attached.
 */
package co.dordaro;

import static co.dordaro.Toko.dibuka;
import static co.dordaro.Toko.tunggu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.dordaro.FRAGMENT_UTAMA.TransaksiFragment;
import co.dordaro.KONFIRMASI.Transaksi_Dibuat;
import co.dordaro.RIWAYAT_TRANSAKSI.DetailPesanan;
import co.dordaro.RIWAYAT_TRANSAKSI.ProsesFragment;
import co.dordaro.RIWAYAT_TRANSAKSI.RiwayatFragment;
import co.dordaro.RIWAYAT_TRANSAKSI.TagihanFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransaksiFragmentTest {

    /** One unpaid order, as list_transaksi.php sends it. */
    private static final String SATU_TAGIHAN = "{\"data\":[{\"nama_barang\":\"A\",\"nomor_pembayaran\":\"X1\",\"total\":\"1\","
            + "\"url_gambar_barang\":\"http://127.0.0.1:1/a.jpg\",\"status_bayar\":\"pending\",\"status_pengiriman\":\"\"}]}";

    private Dashboard dashboard;
    private TransaksiFragment transaksi;

    @Before
    public void setUp() throws Exception {
        Toko.start();
    }

    private void buka() {
        dashboard = Robolectric.setupActivity(Dashboard.class);
        transaksi = Toko.fragment(dashboard.getSupportFragmentManager(), TransaksiFragment.class);
    }

    /** The list of one tab, once the orders are in it. */
    private RecyclerView tab(Class<? extends Fragment> kelas) {
        RecyclerView list = Toko.fragment(transaksi.getChildFragmentManager(), kelas).getView().findViewById(R.id.list_transaksi);
        // Waits until the list has an adapter and every card is attached, so holders can be found
        // by position.
        tunggu(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    private static View kartu(RecyclerView list, int posisi) {
        return list.findViewHolderForAdapterPosition(posisi).itemView;
    }

    private static String teks(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int warna(View view, int id) {
        // Reads the fill colour of the badge's GradientDrawable background as an ARGB int.
        return ((GradientDrawable) view.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    private String kosong(Class<? extends Fragment> kelas) {
        TextView pesan = Toko.fragment(transaksi.getChildFragmentManager(), kelas).getView().findViewById(R.id.kosong_transaksi);
        // Waits for the empty message to become visible before reading it.
        tunggu(() -> pesan.getVisibility() == View.VISIBLE);
        return pesan.getText().toString();
    }

    @Test
    public void usersOrdersAreSortedIntoThreeTabsAsCards() {
        Toko.login();
        buka();
        RecyclerView tagihan = tab(TagihanFragment.class);
        RecyclerView proses = tab(ProsesFragment.class);
        RecyclerView riwayat = tab(RiwayatFragment.class);
        // The pager opens on the middle tab, index 1.
        assertEquals(1, ((ViewPager) transaksi.getView().findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(1, tagihan.getAdapter().getItemCount());
        assertEquals(2, proses.getAdapter().getItemCount());
        assertEquals(1, riwayat.getAdapter().getItemCount());

        View bayar = kartu(tagihan, 0);
        // An order of several products is titled by its first product plus the count of the rest
        // in parentheses.
        assertEquals("Kaos Polos Hitam + (2) item lainnya", teks(bayar, R.id.r_judul));
        assertEquals("#INV1001", teks(bayar, R.id.nomor_pembayaran));
        assertEquals("PENDING", teks(bayar, R.id.status_bayar));
        assertEquals("MENUNGGU", teks(bayar, R.id.status_pengiriman));
        assertEquals("Headset Bluetooth", teks(kartu(proses, 0), R.id.r_judul));
        assertEquals("DIPROSES", teks(kartu(proses, 0), R.id.status_pengiriman));
        // Each badge takes its own ARGB value by state: the processing one, the paid one, the
        // shipped second card of ProsesFragment and the finished order.
        assertEquals(0xFFFFB74D, warna(kartu(proses, 0), R.id.status_pengiriman));
        assertEquals(0xFF81C784, warna(kartu(proses, 0), R.id.status_bayar));
        assertEquals(0xFF64B5F6, warna(kartu(proses, 1), R.id.status_pengiriman));
        assertEquals(0xFFBDBDBD, warna(kartu(riwayat, 0), R.id.status_pengiriman));
        // A finished order has no action button.
        assertEquals(View.GONE, kartu(riwayat, 0).findViewById(R.id.aksi).getVisibility());

        assertEquals("Bayar", teks(bayar, R.id.aksi));
        // Bayar opens the payment screen for that invoice, with dari set to detail.
        bayar.findViewById(R.id.aksi).performClick();
        Intent dibayar = dibuka(Transaksi_Dibuat.class);
        assertEquals("INV1001", dibayar.getStringExtra("nomor_pembayaran"));
        assertEquals("detail", dibayar.getStringExtra("dari"));
        // Tapping the card itself opens the order's details.
        kartu(riwayat, 0).performClick();
        assertEquals("INV1004", dibuka(DetailPesanan.class).getStringExtra("nomor_pembayaran"));
    }

    @Test
    public void guestSeesLoginMessageAndEmptyTabsTheirOwnMessage() {
        buka();
        String login = "Login atau Daftar di Dordaro";
        assertEquals(login, kosong(TagihanFragment.class));
        assertEquals(login, kosong(ProsesFragment.class));
        assertEquals(login, kosong(RiwayatFragment.class));

        // An answer handed in directly fills the tabs: the pending order goes to TagihanFragment
        // and the other two show their own empty messages.
        transaksi.onTaskCompleted(SATU_TAGIHAN, 1);
        assertEquals("Belum ada pesanan yang diproses, ayo mulai belanja!", kosong(ProsesFragment.class));
        assertEquals("Belum ada riwayat pesanan, ayo mulai berbelanja!", kosong(RiwayatFragment.class));
        assertEquals(1, tab(TagihanFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void ordersAfterRecreationReachTheRestoredTabs() {
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
        // recreate builds a new activity whose fragments are restored from saved state; the answer
        // must reach those restored tabs.
        controller.recreate();
        dashboard = controller.get();
        transaksi = Toko.fragment(dashboard.getSupportFragmentManager(), TransaksiFragment.class);
        // Waits for the restored pager to be laid out so its tabs exist before the answer arrives.
        tunggu(() -> transaksi.getView().findViewById(R.id.viewpager).isLaidOut());
        transaksi.onTaskCompleted(SATU_TAGIHAN, 1);
        assertEquals(1, tab(TagihanFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void confirmingAShippedOrderMarksItReceivedAndRestarts() {
        Toko.login();
        buka();
        View dikirim = kartu(tab(ProsesFragment.class), 1);
        assertEquals("Konfirmasi Terima Barang", teks(dikirim, R.id.aksi));

        // The first tap opens a dialog naming the order; tutup_btn closes it and starts nothing.
        dikirim.findViewById(R.id.aksi).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Celana Jeans + (1) item lainnya", teks(dialog.findViewById(android.R.id.content), R.id.nama_barang_add3));
        dialog.findViewById(R.id.tutup_btn).performClick();
        assertFalse(dialog.isShowing());
        // One looper turn lets any started activity surface before checking that none was.
        Toko.tunggu(() -> true);
        assertNull(dibuka());

        dikirim.findViewById(R.id.aksi).performClick();
        Dialog konfirmasi = ShadowDialog.getLatestDialog();
        // Confirming restarts Dashboard in a cleared new task, finishes the current one and toasts
        // thanks.
        konfirmasi.findViewById(R.id.konfirmasi_btn).performClick();
        Intent ulang = dibuka(Dashboard.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, ulang.getFlags());
        assertFalse(konfirmasi.isShowing());
        assertTrue(dashboard.isFinishing());
        assertEquals("Konfirmasi Anda kami terima. Terimakasih telah berbelanja di Dordaro", ShadowToast.getTextOfLatestToast());

        // A fresh Dashboard loads from the server again, where the shipped order now reads
        // DITERIMA.
        buka();
        assertEquals("DITERIMA", teks(kartu(tab(ProsesFragment.class), 1), R.id.status_pengiriman));
    }
}
