/*
 * Drives the Dashboard's home tab against the shop server that Toko.start launches before each
 * test, and checks what the fragment draws and where its taps lead. setUp waits until the product
 * list has an adapter, the fragment's lokasi flag is true and a website mode is stored, so every
 * test starts after a finished first load. Helpers pull to refresh, scroll to the end and tap
 * tiles built by the app's own grid adapter. Each tap or link load is read back as the next
 * started intent through Toko.dibuka, and tujuan turns it into a short text of class and extras
 * for comparison.
 */
package co.dordaro;

import static co.dordaro.Toko.dibuka;
import static co.dordaro.Toko.tunggu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import co.dordaro.AKUN.AlamatSaya;
import co.dordaro.AKUN.TambahAlamat;
import co.dordaro.DATA_OBJEK.item_row;
import co.dordaro.FRAGMENT_UTAMA.HomeFragment;
import co.dordaro.JELAJAH.KategoriActivity;

import com.daimajia.slider.library.SliderLayout;

import id.costum.ExpandGridView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** The shop links that the tiles and HTML blocks route, as the code builds them for this package. */
    private static final String HOST = "https://co.dordaro.bukaolshop.site/";
    /**
     * The other shop host, which is routed in-app once the website mode is set to 2.
     */
    private static final String HOST2 = "https://co.dordaro.tokowebku.com/";
    /**
     * A section list whose single entry has status none; the fragment hides any section given
     * this.
     */
    private static final String NONE = "[{\"status\":\"none\"}]";

    private ActivityController<Dashboard> controller;
    private Dashboard dashboard;
    private HomeFragment home;
    private View view;
    private RecyclerView produk;

    @Before
    public void setUp() throws Exception {
        Toko.start();
        // setup takes the activity through create, start and resume, so the pager builds its tabs.
        controller = Robolectric.buildActivity(Dashboard.class).setup();
        dashboard = controller.get();
        // Toko.fragment polls until the pager has made the home fragment and its view exists.
        home = Toko.fragment(dashboard.getSupportFragmentManager(), HomeFragment.class);
        view = home.getView();
        produk = view.findViewById(R.id.recycle_home_utama);
        // The tests below read the adapter, the lokasi flag and the website mode, so all three
        // must be ready.
        tunggu(() -> produk.getAdapter() != null && home.lokasi && Toko.settings().contains("website"));
    }

    private int jumlah() {
        return produk.getAdapter().getItemCount();
    }

    private static String teks(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Pulls to refresh, as the swipe gesture does, and waits for the new load. */
    private void refresh() throws Exception {
        SwipeRefreshLayout swipe = view.findViewById(R.id.swipe);
        // The refresh listener is a private field of SwipeRefreshLayout, so reflection fetches it
        // to fire a refresh as the gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Keeps the current adapter so the wait can tell when the reload has installed a new one.
        RecyclerView.Adapter lama = produk.getAdapter();
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        tunggu(() -> produk.getAdapter() != lama);
        // The finished load must also stop the refresh spinner.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void refreshedHomeLoadFillsEverySection() throws Exception {
        refresh();
        // A full reload gives the first page of eight products, two per row.
        assertEquals(8, jumlah());
        assertEquals(2, ((GridLayoutManager) produk.getLayoutManager()).getSpanCount());
        // Cards are read through their view holders, so the card must already be laid out.
        View kartu = produk.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Kaos Polos Hitam", teks(kartu, R.id.nama_barang));
        assertEquals("Rp 45.000", teks(kartu, R.id.harga_barang));
        assertEquals("Jakarta", teks(kartu, R.id.kota_barang));
        assertEquals(View.VISIBLE, kartu.findViewById(R.id.kota_barang).getVisibility());
        // Tiles, categories and the HTML block are all filled from the same answer, four tiles and
        // four categories here.
        assertEquals(4, ((ExpandGridView) view.findViewById(R.id.gridView1)).getAdapter().getCount());
        assertEquals(4, ((RecyclerView) view.findViewById(R.id.recycle_kategori_utama)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.webview_1).getVisibility());

        SliderLayout slider = view.findViewById(R.id.home_slider);
        // Sets the slider to its first slide without animation, so the order of the two images can
        // be checked.
        slider.setCurrentPosition(0, false);
        assertTrue(slider.getCurrentSlider().getUrl().endsWith("slide-promo.jpg"));
        slider.moveNextPosition(false);
        assertTrue(slider.getCurrentSlider().getUrl().endsWith("slide-fashion.jpg"));
        // mCycling is private; reading it shows the slider was left advancing on its own.
        Field cycling = SliderLayout.class.getDeclaredField("mCycling");
        cycling.setAccessible(true);
        assertTrue((Boolean) cycling.get(slider));
    }

    @Test
    public void sectionsMarkedNoneAreHidden() {
        // Feeds the fragment, with its kategori field set, a request-1 answer in which every
        // section has status none.
        home.kategori = true;
        home.onTaskCompleted("{\"gambar\":" + NONE + ",\"data\":" + NONE + ",\"kostum_halaman\":" + NONE
                + ",\"kategori\":" + NONE + ",\"html\":" + NONE + "}", 1);
        // The slide block, product heading, tile grid, category heading and category list must all
        // be gone.
        for (int id : new int[]{R.id.linier_slide, R.id.txt_produk, R.id.gridView1, R.id.txt_kategori, R.id.recycle_kategori_utama}) {
            assertEquals(View.GONE, view.findViewById(id).getVisibility());
        }
    }

    /** Scrolls the home screen to its end, as the user does to see more. */
    private void keBawah() {
        NestedScrollView scroll = view.findViewById(R.id.nestedScrollView);
        // A scroll only reaches the end once the content is taller than the viewport, so wait for
        // layout to give it that height.
        tunggu(() -> scroll.getChildAt(0).getHeight() > scroll.getHeight());
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageUntilTheCountIsOdd() throws Exception {
        keBawah();
        // Reaching the end adds a ninth item, of another view type than the cards, while the next
        // page is asked for.
        assertEquals(9, jumlah());
        assertTrue(produk.getAdapter().getItemViewType(8) != produk.getAdapter().getItemViewType(0));
        // Once the next page arrives the list holds 15 items, the last being the final product of
        // that page.
        tunggu(() -> jumlah() == 15);
        assertEquals("Kaos Polos Abu", teks(produk.findViewHolderForAdapterPosition(14).itemView, R.id.nama_barang));

        // At an odd count no further page is asked for, so another scroll to the end leaves 15.
        keBawah();
        // One looper turn lets any load that the scroll started take effect before counting.
        Toko.tunggu(() -> true);
        assertEquals(15, jumlah());

        ((NestedScrollView) view.findViewById(R.id.nestedScrollView)).scrollTo(0, 0);
        // A refresh replaces the appended pages with the first page of eight again.
        refresh();
        assertEquals(8, jumlah());
        assertEquals("Kaos Polos Hitam", teks(produk.findViewHolderForAdapterPosition(0).itemView, R.id.nama_barang));
    }

    @Test
    public void leavingBeforeThePageOrAnAnswerComesDropsThem() {
        // Starts a next-page load, then destroys the activity before that load or a late answer
        // for id 2 is handled.
        keBawah();
        controller.pause().stop().destroy();
        home.onTaskCompleted("{\"data\":[{\"nama_barang\":\"Kaos Polos Hitam\"}]}", 2);
        // Runs the clock past the pending load; the test passes if nothing throws once the
        // fragment is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
    }

    @Test
    public void typingThreeAndFiveLettersFillsSuggestions() {
        AutoCompleteTextView cari = dashboard.findViewById(R.id.cari);
        // Three letters are enough to ask for suggestions; the server answers four for this text.
        cari.setText("kao");
        tunggu(() -> cari.getAdapter() != null && cari.getAdapter().getCount() == 4);
        // A longer prefix replaces the list with its single match.
        cari.setText("kemej");
        tunggu(() -> cari.getAdapter().getCount() == 1);
        assertEquals("Kemeja Flanel", cari.getAdapter().getItem(0));
    }

    @Test
    public void searchActionOpensResultsOnlyFromThreeLetters() {
        AutoCompleteTextView cari = dashboard.findViewById(R.id.cari);
        cari.setText("ka");
        cari.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Two letters start no search.
        assertNull(dibuka());
        cari.setText("kaos");
        cari.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent hasil = dibuka(CariActivity.class);
        assertEquals("kaos", hasil.getStringExtra("query"));
        // The results screen receives the lokasi flag, which setUp waited to become true.
        assertTrue(hasil.getBooleanExtra("lokasi", false));
    }

    @Test
    public void slideCategoryAndProductTapsOpenTheirScreens() throws Exception {
        refresh();
        SliderLayout slider = view.findViewById(R.id.home_slider);
        slider.setCurrentPosition(0, false);
        // Tapping the first slide opens the product its data names.
        slider.getCurrentSlider().getView().performClick();
        assertEquals("3", dibuka(Detail_Barang.class).getStringExtra("id_barang"));

        RecyclerView kategori = view.findViewById(R.id.recycle_kategori_utama);
        // The second category card opens its own category.
        kategori.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("2", dibuka(KategoriActivity.class).getStringExtra("id_kategori"));

        // Tapping the first product card opens that product.
        produk.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("1", dibuka(Detail_Barang.class).getStringExtra("id_barang"));
    }

    /** Taps a tile the way the home grid draws it. */
    private Intent tile(String tipe, String isi_page, String isi_lainnya) {
        ExpandGridView grid = view.findViewById(R.id.gridView1);
        // A one-tile list with the given type, target page and extra value; 99 is the tile id that
        // the custom-page routes below carry as id_page.
        ArrayList<item_row> item = new ArrayList<>(Collections.singletonList(
                new item_row("http://127.0.0.1:1/ikon.png", "Tile", tipe, "99", isi_lainnya, isi_page)));
        // Builds the tile view with the app's grid adapter and taps its click area, so routing
        // runs as in the home grid; returns the started intent, or null when none started.
        new CustomGridViewAdapter(dashboard, R.layout.row_grid, item).getView(0, null, grid)
                .findViewById(R.id.click_row).performClick();
        return dibuka();
    }

    private static String tujuan(Intent intent) {
        String kelas = intent.getComponent().getShortClassName();
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        // Gives the simple class name, a space, then each extra as key=value sorted by key with
        // nothing between them, e.g. KategoriActivity id_kategori=12.
        return kelas.substring(kelas.lastIndexOf('.') + 1) + " " + extras.keySet().stream().sorted()
                .map(k -> k + "=" + extras.get(k)).reduce("", String::concat);
    }

    @Test
    public void tilesRouteShopLinksByWebsiteMode() {
        ExpandGridView grid = view.findViewById(R.id.gridView1);
        // The first tile from the server opens the promo screen.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.click_row).performClick();
        dibuka(co.dordaro.AKUN.PromoActivity.class);

        // The shop's category link starts no activity and instead switches the dashboard pager to
        // its second tab.
        assertNull(tile("url", HOST + "kategori", ""));
        assertEquals(1, ((ViewPager) dashboard.findViewById(R.id.viewpager)).getCurrentItem());
        // A numeric category query opens that category, while a non-numeric one falls back to the
        // tile's custom page.
        assertEquals("KategoriActivity id_kategori=12", tujuan(tile("url", HOST + "cari?kategori=12", "")));
        assertEquals("KostumPage id_page=99tipe_req=kostum", tujuan(tile("url", HOST + "cari?kategori=abc", "")));
        // A product link yields the number at the end of its slug, 57 here.
        assertEquals("Detail_Barang id_barang=57", tujuan(tile("url", HOST + "produk?baju-merah-57", "")));
        assertEquals("PeraturanActivity ", tujuan(tile("text", HOST + "pages?peraturan", "")));
        // With no session stored, the favourites page leads to login.
        assertEquals("LoginActivity ", tujuan(tile("url", HOST + "user?page=favorit", "")));
        assertEquals("KostumPage id_page=99tipe_req=kostum", tujuan(tile("url", HOST + "lain", "")));
        // Tiles of the produk and kategori types route by the extra value and mark the request as
        // kostum.
        assertEquals("Detail_Barang id_barang=5tipe_req=kostum", tujuan(tile("produk", "", "5")));
        assertEquals("KategoriActivity id_kategori=2tipe_req=kostum", tujuan(tile("kategori", "", "2")));

        // In mode 2, links on the other host are routed the same way, so x-9 opens product 9.
        GueUtils.setWebsite(dashboard, 2);
        assertEquals("Detail_Barang id_barang=9", tujuan(tile("url", HOST2 + "produk?x-9", "")));
        GueUtils.setWebsite(dashboard, 0);
        // In mode 0 this pages link opens the tile's custom page.
        assertEquals("KostumPage id_page=99tipe_req=kostum", tujuan(tile("url", HOST + "pages?voucher", "")));
    }

    @Test
    public void htmlLinksRouteLikeTilesAndAddedAddressOpensTheList() {
        WebView web = view.findViewById(R.id.webview_1);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client claims the shop's category link and switches the pager to the second tab, as
        // the tile does.
        assertTrue(client.shouldOverrideUrlLoading(web, HOST + "kategori"));
        assertEquals(1, ((ViewPager) dashboard.findViewById(R.id.viewpager)).getCurrentItem());
        // A link outside the shop is handed to a view intent.
        client.shouldOverrideUrlLoading(web, "https://contoh.test/halaman");
        assertEquals("https://contoh.test/halaman", dibuka().getDataString());

        Toko.login();
        // With a session stored, the add-address link opens the add screen, and a RESULT_OK from
        // it makes the dashboard open the address list and show a confirming toast.
        client.shouldOverrideUrlLoading(web, HOST + "user?page=alamat&add_alamat");
        Intent tambah = dibuka(TambahAlamat.class);
        shadowOf(dashboard).receiveResult(tambah, Activity.RESULT_OK, null);
        dibuka(AlamatSaya.class);
        assertEquals("Alamat telah ditambahkan", ShadowToast.getTextOfLatestToast());

        GueUtils.setWebsite(dashboard, 0);
        // In mode 0 the shop's category link is not routed in-app and opens as a view intent.
        client.shouldOverrideUrlLoading(web, HOST + "kategori");
        assertEquals(Intent.ACTION_VIEW, dibuka().getAction());
    }
}
