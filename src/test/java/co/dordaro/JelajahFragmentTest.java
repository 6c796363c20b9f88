/*
 * Checks the explore tab of the Dashboard, which draws one section per category, each a horizontal
 * list of product cards, from the shop server or from a copy of the answer stored under
 * list_jelajah. Each test builds a fresh Dashboard and waits through Toko.fragment for the pager
 * to make the fragment. bagian then waits until every section row is attached before anything is
 * read. Cards are made by binding a holder from the row's own adapter directly, so positions
 * outside the visible width can be checked.
 */
package co.dordaro;

import static co.dordaro.Toko.dibuka;
import static co.dordaro.Toko.tunggu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.dordaro.FRAGMENT_UTAMA.JelajahFragment;
import co.dordaro.JELAJAH.KategoriActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class JelajahFragmentTest {

    /**
     * A stored answer with one category and one product, different from what the server sends, so
     * the test can tell which source was drawn.
     */
    private static final String SIMPANAN = "{\"data\":[{\"id_kategori\":\"9\",\"nama_kategori\":\"Simpanan\"}],"
            + "\"barang\":[{\"id_barang\":\"90\",\"id_kategori\":\"9\",\"nama_barang\":\"Arsip\",\"harga_barang\":\"1000\","
            + "\"url_gambar_barang\":\"http://127.0.0.1:1/arsip.jpg\"}]}";

    @Before
    public void setUp() throws Exception {
        Toko.start();
    }

    private static JelajahFragment jelajah() {
        Dashboard dashboard = Robolectric.setupActivity(Dashboard.class);
        return Toko.fragment(dashboard.getSupportFragmentManager(), JelajahFragment.class);
    }

    private static RecyclerView bagian(JelajahFragment jelajah) {
        RecyclerView list = jelajah.getView().findViewById(R.id.my_recycler_view);
        // Waits until the list has an adapter and every section is attached as a child, so each
        // can be found by position.
        tunggu(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    /** The cards of one section, bound by their own adapter as the row draws them. */
    private static View kartu(RecyclerView list, int section, int posisi) {
        RecyclerView row = list.findViewHolderForAdapterPosition(section).itemView.findViewById(R.id.recycler_view_list);
        RecyclerView.Adapter adapter = row.getAdapter();
        // Creating and binding a holder by hand means any position can be read, whether or not the
        // row has laid it out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(row, adapter.getItemViewType(posisi));
        adapter.bindViewHolder(holder, posisi);
        return holder.itemView;
    }

    private static String judul(RecyclerView list, int section) {
        return ((TextView) list.findViewHolderForAdapterPosition(section).itemView.findViewById(R.id.itemTitle)).getText().toString();
    }

    private static int jumlah(RecyclerView list, int section) {
        return ((RecyclerView) list.findViewHolderForAdapterPosition(section).itemView.findViewById(R.id.recycler_view_list))
                .getAdapter().getItemCount();
    }

    @Test
    public void sectionsPerCategoryWithAtMostEightCardsAndTheMoreTile() {
        JelajahFragment jelajah = jelajah();
        RecyclerView list = bagian(jelajah);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Kategori Fashion", judul(list, 0));
        // The first category gives eight cards plus the more tile, 9 in all, with the tile at
        // position 8.
        assertEquals(9, jumlah(list, 0));
        assertEquals("Kategori Elektronik", judul(list, 1));
        // The second section's four items are three cards and its more tile at position 3.
        assertEquals(4, jumlah(list, 1));
        assertEquals("Kategori Makanan", judul(list, 2));
        assertEquals(2, jumlah(list, 2));
        assertEquals("Rp 45.000", ((TextView) kartu(list, 0, 0).findViewById(R.id.txtHarga)).getText());
        assertEquals("\nLihat lainnya", ((TextView) kartu(list, 0, 8).findViewById(R.id.tvTitle)).getText());
        // The answer is also saved under list_jelajah for later openings.
        assertTrue(Toko.settings().getString("list_jelajah", "").contains("Fashion"));

        kartu(list, 0, 0).performClick();
        assertEquals("1", dibuka(Detail_Barang.class).getStringExtra("id_barang"));
        // Position 3 of the second section is its more tile, which opens that category.
        kartu(list, 1, 3).performClick();
        assertEquals("2", dibuka(KategoriActivity.class).getStringExtra("id_kategori"));
    }

    @Test
    public void storedAnswerIsDrawnWithoutAskingUnlessLoadIsSet() {
        Toko.settings().edit().putString("list_jelajah", SIMPANAN).commit();
        // With the server stopped, requests fail, so the drawn section can only come from the
        // stored answer.
        Toko.stop();
        RecyclerView list = bagian(jelajah());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Kategori Simpanan", judul(list, 0));
    }

    @Test
    public void storedAnswerIsReplacedWhenLoadIsSet() {
        // With load_jelajah set the fragment asks the server, and the server's answer is drawn in
        // place of the stored one.
        Toko.settings().edit().putString("list_jelajah", SIMPANAN).putBoolean("load_jelajah", true).commit();
        RecyclerView list = bagian(jelajah());
        assertEquals("Kategori Fashion", judul(list, 0));
    }

    @Test
    public void answerAfterLeavingIsDropped() {
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
        JelajahFragment jelajah = Toko.fragment(controller.get().getSupportFragmentManager(), JelajahFragment.class);
        // The activity is destroyed before the answer is handed in; the test passes if the
        // detached fragment throws nothing.
        controller.pause().stop().destroy();
        jelajah.onTaskCompleted(SIMPANAN, 1);
    }

    @Test
    public void answerWithoutSectionsShowsTheErrorToast() {
        JelajahFragment jelajah = jelajah();
        bagian(jelajah);
        // An answer with an empty data array is treated as an error and shown by a toast.
        jelajah.onTaskCompleted("{\"data\":[]}", 1);
        assertEquals("Terjadi kesalahan saat mengambil data", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, jelajah.getView().findViewById(R.id.j).getVisibility());
    }
}
