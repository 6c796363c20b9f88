/*
 * Drives the search screen and the category screen under Robolectric, with Toko started before
 * each test. It checks the product grids, column counts, titles, the sort and filter dialogs, the
 * action-bar search and paging by scroll. Helpers open an activity with one string extra, read the
 * names a grid shows, read span counts and titles, and run the sort dialog. Each grid read waits
 * for a new adapter instance, so callers pass the adapter they currently see before any action
 * that reloads the grid.
 */
package co.dordaro;

import static co.dordaro.Toko.tunggu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.dordaro.JELAJAH.KategoriActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CariKategoriTest {

    @Before
    public void setUp() throws Exception {
        Toko.start();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views exist
     * when this returns.
     */
    private static <T extends Activity> T buka(Class<T> kelas, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), kelas).putExtra(key, value);
        return Robolectric.buildActivity(kelas, intent).setup().get();
    }

    /** Waits for a new product list and gives the names it shows, in order. */
    private static List<String> nama(RecyclerView grid, RecyclerView.Adapter lama) {
        // With the previous adapter passed in, this waits for the replacement; with null it waits
        // for the first one. A screen that refilled the same adapter would never satisfy this
        // wait.
        tunggu(() -> grid.getAdapter() != null && grid.getAdapter() != lama);
        List<String> nama = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition gives null for items not laid out, so this expects
            // every result to be bound on screen at once.
            nama.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.nama_barang)).getText().toString());
        }
        return nama;
    }

    private static int kolom(RecyclerView grid) {
        // The cast expects a GridLayoutManager; any other manager throws ClassCastException.
        return ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
    }

    private static String judul(Activity activity) {
        return ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString();
    }

    /** Opens a sort dialog, checks the last choice, picks another and sends it. */
    private static void urutkan(Activity activity, int tombol, int terakhir, int pilihan) {
        activity.findViewById(tombol).performClick();
        // The dialog is taken as the latest one shown, so the click above must open it
        // synchronously.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_urut);
        assertEquals(5, list.getCount());
        // The checked row must be the choice from the previous sort, which shows that the screen
        // remembers it; it is 0 before any sort.
        assertEquals(terakhir, list.getCheckedItemPosition());
        shadowOf(list).performItemClick(pilihan);
        dialog.findViewById(R.id.sort_click).performClick();
    }

    @Test
    public void resultsFillOneOrTwoColumnsOrShowTheEmptyText() {
        CariActivity cari = buka(CariActivity.class, "query", "kaos");
        RecyclerView grid = cari.findViewById(R.id.rv_cari);
        // "kaos" gives four hits shown in two columns; the single hit for "jeans" below drops the
        // grid to one column.
        assertEquals(4, nama(grid, null).size());
        assertEquals(2, kolom(grid));
        assertEquals("kaos", judul(cari));

        CariActivity satu = buka(CariActivity.class, "query", "jeans");
        assertEquals(List.of("Celana Jeans"), nama(satu.findViewById(R.id.rv_cari), null));
        assertEquals(1, kolom(satu.findViewById(R.id.rv_cari)));

        CariActivity kosong = buka(CariActivity.class, "query", "zzz");
        tunggu(() -> kosong.findViewById(R.id.cari_nodata).getVisibility() == View.VISIBLE);
        // The empty view repeats the query inside quotes.
        assertEquals("Kata kunci 'zzz' tidak ditemukan", ((TextView) kosong.findViewById(R.id.query_nodata)).getText());
    }

    @Test
    public void sortDialogAsksAgainInTheChosenOrder() {
        CariActivity cari = buka(CariActivity.class, "query", "kaos");
        RecyclerView grid = cari.findViewById(R.id.rv_cari);
        nama(grid, null);
        // Choice 3 orders the four results one way, and choice 4 then gives exactly the reverse of
        // that order.
        urutkan(cari, R.id.sort_btn, 0, 3);
        assertEquals(List.of("Kaos Polos Hitam", "Kaos Polos Abu", "Kaos Polos Putih", "Kaos Kaki Katun"), nama(grid, grid.getAdapter()));
        urutkan(cari, R.id.sort_btn, 3, 4);
        assertEquals(List.of("Kaos Kaki Katun", "Kaos Polos Putih", "Kaos Polos Abu", "Kaos Polos Hitam"), nama(grid, grid.getAdapter()));

        // A new search for the same word keeps sort choice 4, so the expected list matches the
        // previous one.
        searchView(cari.getWindow().getDecorView()).setQuery("kaos", true);
        assertEquals(List.of("Kaos Kaki Katun", "Kaos Polos Putih", "Kaos Polos Abu", "Kaos Polos Hitam"), nama(grid, grid.getAdapter()));
    }

    @Test
    public void filterDialogMarksChoicesAndKeepsThem() {
        CariActivity cari = buka(CariActivity.class, "query", "kaos");
        cari.findViewById(R.id.filter_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Marking "bekas" and "promo" here is checked after the dialog is reopened.
        dialog.findViewById(R.id.btn_kondisi_bekas).performClick();
        dialog.findViewById(R.id.btn_promo).performClick();
        Spinner jasa = dialog.findViewById(R.id.jasa_spinner);
        assertEquals(4, jasa.getCount());
        assertEquals("Semua JNE TIKI POS", jasa.getItemAtPosition(0) + " " + jasa.getItemAtPosition(1) + " "
                + jasa.getItemAtPosition(2) + " " + jasa.getItemAtPosition(3));
        EditText minimal = dialog.findViewById(R.id.minimal);
        minimal.setText("15000");
        // Calling the focus listener with false reproduces leaving the field, which is when the
        // amount is reformatted: 15000 becomes "Rp 15.000" with a dot as the thousands separator.
        minimal.getOnFocusChangeListener().onFocusChange(minimal, false);
        assertEquals("Rp 15.000", minimal.getText().toString());
        dialog.dismiss();

        cari.findViewById(R.id.filter_btn).performClick();
        Dialog lagi = ShadowDialog.getLatestDialog();
        int[] tombol = {R.id.btn_kondisi_baru, R.id.btn_kondisi_bekas, R.id.btn_diskon, R.id.btn_promo, R.id.btn_ongkir};
        // Only the two choices marked earlier are yellow, which shows the picks survive dismissing
        // the dialog.
        int[] warna = {Color.WHITE, Color.YELLOW, Color.WHITE, Color.YELLOW, Color.WHITE};
        for (int i = 0; i < tombol.length; i++) {
            assertEquals(warna[i], ((Button) lagi.findViewById(tombol[i])).getCurrentTextColor());
        }
    }

    /**
     * Depth-first search that returns the first SearchView found under the view, or null.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        // The instanceof check in the condition makes a non-group view end the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void actionBarSearchNeedsThreeLettersThenReplacesResults() {
        CariActivity cari = buka(CariActivity.class, "query", "kaos");
        RecyclerView grid = cari.findViewById(R.id.rv_cari);
        nama(grid, null);
        SearchView search = searchView(cari.getWindow().getDecorView());
        assertEquals("kaos", search.getQuery().toString());

        // Two letters are refused with a toast, and the title keeps the old query.
        search.setQuery("ab", true);
        assertEquals("Minimal 3 Karakter", ShadowToast.getTextOfLatestToast());
        assertEquals("kaos", judul(cari));

        search.setQuery("jeans", true);
        assertEquals("jeans", judul(cari));
        // A query with results keeps the empty view hidden.
        assertEquals(View.GONE, cari.findViewById(R.id.cari_nodata).getVisibility());
        assertEquals(List.of("Celana Jeans"), nama(grid, grid.getAdapter()));

        // The home (up) item finishes the screen.
        cari.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(cari.isFinishing());
    }

    @Test
    public void categoryShowsItsProductsOrTheEmptyView() {
        KategoriActivity kategori = buka(KategoriActivity.class, "id_kategori", "1");
        RecyclerView grid = kategori.findViewById(R.id.rv_kategori);
        // Category 1 first shows eight products in two columns; category 4 has none and shows its
        // empty view, still titled with the category name.
        assertEquals(8, nama(grid, null).size());
        assertEquals(2, kolom(grid));
        assertEquals("Kategori Fashion", judul(kategori));

        KategoriActivity kosong = buka(KategoriActivity.class, "id_kategori", "4");
        tunggu(() -> kosong.findViewById(R.id.kategori_nodata).getVisibility() == View.VISIBLE);
        assertEquals("Kategori Mainan", judul(kosong));
    }

    @Test
    public void categorySortReplacesTheGridAndFilterIsNotReady() {
        KategoriActivity kategori = buka(KategoriActivity.class, "id_kategori", "2");
        RecyclerView grid = kategori.findViewById(R.id.rv_kategori);
        assertEquals(List.of("Headset Bluetooth", "Powerbank 10000mAh", "Kabel Data USB-C"), nama(grid, null));
        // On the category screen, sort choice 4 starts from row 0 because this screen has no
        // earlier choice.
        urutkan(kategori, R.id.sort_btn_kategori, 0, 4);
        assertEquals(List.of("Kabel Data USB-C", "Headset Bluetooth", "Powerbank 10000mAh"), nama(grid, grid.getAdapter()));

        kategori.findViewById(R.id.filter_btn_kategori).performClick();
        // The category filter only shows a toast and opens no dialog.
        assertEquals("Fitur ini belum bisa digunakan", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextCategoryPage() {
        KategoriActivity kategori = buka(KategoriActivity.class, "id_kategori", "1");
        RecyclerView grid = kategori.findViewById(R.id.rv_kategori);
        nama(grid, null);
        NestedScrollView scroll = kategori.findViewById(R.id.nestedKategori);
        // The content must be taller than the scroll view, or there is no end to scroll to.
        tunggu(() -> scroll.getChildAt(0).getHeight() > scroll.getHeight());
        // Scrolling to the full content height clamps at the bottom, which reaches the end.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // Straight after the scroll the count is 9, one more than the first page of 8. It becomes
        // 10 once the next page arrives, and position 9 then holds the appended product.
        assertEquals(9, grid.getAdapter().getItemCount());
        tunggu(() -> grid.getAdapter().getItemCount() == 10);
        assertEquals("Kaos Polos Abu", ((TextView) grid.findViewHolderForAdapterPosition(9).itemView
                .findViewById(R.id.nama_barang)).getText());
    }
}
