/*
 * Shows the products of one category in a two-column grid, fetched page by page from the
 * detail_kategori.php endpoint. Every request goes through OkhttpRequester with this activity as
 * listener, and onTaskCompleted routes the reply by key: key 1 rebuilds the whole list through
 * addData, and key 3 appends a page through data_sort. onCreate requests the first page, the sort
 * dialog requests page one again with the chosen sort, and scrolling the NestedScrollView to its
 * end calls onLoadMore for the next page. The fields sort and load_more are shared by all three
 * request paths and are sent as the sort and load_more parameters.
 */
package co.dordaro.JELAJAH;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.dordaro.AsyncTaskCompleteListener;
import co.dordaro.DATA_OBJEK.list_data_barang_utama;
import co.dordaro.InfiniteScrollListener;
import co.dordaro.OkhttpRequester;
import co.dordaro.R;
import co.dordaro.RECYCLE_OLAH.Recycler_List_Barang;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KategoriActivity extends AppCompatActivity implements AsyncTaskCompleteListener, InfiniteScrollListener.OnLoadMoreListener {
    private LinearLayout cari_nodata;
    private ProgressBar progress_cari;
    private Button sort_btn, filter_btn;
    private RecyclerView rvView;
    /**
     * Category id from the launching intent's id_kategori extra; it is sent with every request.
     */
    private String id_kategori;
    private Recycler_List_Barang adapter;
    private NestedScrollView nestedScrollView;
    private InfiniteScrollListener infiniteScrollListener;
    private GridLayoutManager layoutManager;
    /**
     * List built by addData from the first page only. Later pages are parsed by data_sort into its
     * own list and never change this one, so the size check in onLoadMore sees only this list.
     */
    private ArrayList<list_data_barang_utama> listdataArray;
    String list_terpilih = "Paling Sesuai";
    /**
     * posisi_klik remembers the checked sort row so the dialog reopens with it. sort is the index
     * into list that is sent to the server, from 0 for Tidak ada up to 4 for Harga Terendah.
     * load_more is the item offset of the last requested page.
     */
    private int posisi_klik = 0, sort=0, load_more=0;
    String kondisi="acak", penawaran="acak", jasa="";
    private String list[] = {"Tidak ada", "Terbaru", "Terlama", "Harga Tertinggi", "Harga Terendah"};
    private String list_ekspedisi[] = {"Semua", "JNE", "TIKI", "POS"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kategori);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        id_kategori = getIntent().getStringExtra("id_kategori");

        //load XML
        cari_nodata = findViewById(R.id.kategori_nodata);
        progress_cari = findViewById(R.id.progress_kategori);
        filter_btn = findViewById(R.id.filter_btn_kategori);
        sort_btn = findViewById(R.id.sort_btn_kategori);
        rvView = findViewById(R.id.rv_kategori);
        nestedScrollView = findViewById(R.id.nestedKategori);

        //Muat data
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("url", getString(R.string.helpclient) + "jelajah/detail_kategori.php");
        dataMap.put("r", getString(R.string.width_sign_title));
        dataMap.put("id_kategori", id_kategori);
        dataMap.put("sort", String.valueOf(sort));
        dataMap.put("load_more", String.valueOf(load_more));
        // Key 1 makes onTaskCompleted hand the reply to addData, which creates the adapter and
        // scroll listener; onLoadMore needs both to exist.
        new OkhttpRequester(KategoriActivity.this, dataMap, 1, KategoriActivity.this);

        // This local name hides the adapter field inside onCreate; the sort dialog's ListView uses
        // this ArrayAdapter.
        final ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, list);
        final ArrayAdapter adapter_ekspedisi = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, list_ekspedisi);
        sort_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, while the ArrayAdapter and posisi_klik
                // outlive it.
                final Dialog settingsDialog = new Dialog(KategoriActivity.this);
                settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                View dialog = getLayoutInflater().inflate(R.layout.dialog_sort, null);
                settingsDialog.setContentView(dialog);
                settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final ListView list_urut = dialog.findViewById(R.id.list_urut);
                Button click_sort = dialog.findViewById(R.id.sort_click);

                list_urut.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                list_urut.setAdapter(adapter);
                // Restores the last chosen row; for example, after picking Harga Tertinggi the
                // dialog reopens with row 3 checked.
                list_urut.setItemChecked(posisi_klik, true);
                list_urut.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        posisi_klik = list_urut.getCheckedItemPosition();
                        // sort changes as soon as a row is tapped, before the confirm button is
                        // pressed, so a later onLoadMore sends this value even if the dialog was
                        // closed without confirming.
                        sort = position;
                    }
                });

                click_sort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> dataMap = new HashMap<>();
                        dataMap.put("url", getString(R.string.helpclient) + "jelajah/detail_kategori.php");
                        dataMap.put("r", getString(R.string.width_sign_title));
                        dataMap.put("id_kategori", id_kategori);
                        dataMap.put("sort", String.valueOf(sort));
                        // Offset 0 with key 1 starts again from the first page, and addData builds
                        // a new adapter, so the sorted page replaces the old items.
                        dataMap.put("load_more", "0");
                        new OkhttpRequester(KategoriActivity.this, dataMap, 1, KategoriActivity.this);

                        settingsDialog.dismiss();
                    }
                });

                settingsDialog.show();
            }
        });

        filter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The filter button only shows a warning toast.
                Toasty.warning(KategoriActivity.this, "Fitur ini belum bisa digunakan",Toast.LENGTH_LONG).show();
            }
        });


    }

    @Override
    public void onTaskCompleted(String response, int key) {
        // The progress bar is hidden on every reply, whatever the key.
        progress_cari.setVisibility(View.GONE);
        if(key==1){
            addData(response);
        }else if(key==3){
            data_sort(response);
            // Marks the appended page as loaded on the scroll listener, as addData does after the
            // first page.
            infiniteScrollListener.setLoaded();
        }
    }

    @Override
    public void onTimeOut() {

    }


    /**
     * Parses a first-page reply into a fresh list and rebuilds the grid around it. Entries whose
     * status is none are skipped and make the no-data layout visible. load_more is reset to 0, so
     * the next onLoadMore asks for offset 8.
     */
    private void addData(String response) {
        load_more = 0;
        JSONObject jsonObjectCek = null;
        listdataArray = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObjectCek = jsonArray.getJSONObject(i);
                if(!(jsonObjectCek.optString("status").equals("none"))){
                    listdataArray.add(new list_data_barang_utama(jsonObjectCek.optString("id_barang"),
                            jsonObjectCek.optString("nama_barang"),
                            jsonObjectCek.optString("harga_barang"),
                            jsonObjectCek.optString("kondisi_barang"),
                            jsonObjectCek.optString("url_gambar_barang"),
                            jsonObjectCek.optString("harga_barang_asli"),
                            jsonObjectCek.optString("kota"),
                            jsonObjectCek.optString("harga_grosir"),
                            jsonObjectCek.optString("delivery_setting")));
                }else {
                    cari_nodata.setVisibility(View.VISIBLE);
                }
            }
            // The title takes nama_kategori from the last entry read in the loop.
            getSupportActionBar().setTitle("Kategori "+jsonObjectCek.optString("nama_kategori"));
            rvView.setHasFixedSize(false);
            // A new layout manager, adapter and scroll listener are created on every key-1 reply,
            // so a sort result replaces the previous grid instead of adding to it.
            layoutManager = new GridLayoutManager(KategoriActivity.this, 2);
            rvView.setLayoutManager(layoutManager);
            // The lokasi extra defaults to false when the launching intent does not set it.
            adapter = new Recycler_List_Barang(KategoriActivity.this, listdataArray, rvView, getIntent().getBooleanExtra("lokasi",false));
            rvView.setAdapter(adapter);
            infiniteScrollListener = new InfiniteScrollListener(layoutManager,this);
            nestedScrollView.setOnScrollChangeListener(infiniteScrollListener);
            infiniteScrollListener.setLoaded();
        } catch (JSONException e) {
            // A JSONException can only come from parsing, before the grid is built, so the adapter
            // and listener are not rebuilt and only an error toast appears.
            Toasty.error(KategoriActivity.this, "Terjadi kesalahan saat mengambil data",Toast.LENGTH_LONG,true).show();
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the activity.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onLoadMore() {

        // Runs only when the first-page list has an even count; for example, 8 items asks for more
        // and 7 does not.
        if(listdataArray.size()%2==0){
            // The null entry is added before the delay and is removed by data_sort when the page
            // arrives.
            adapter.addNullData();
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The offset grows by 8 per page: the first load-more sends 8 and the next
                    // sends 16, until a key-1 load resets it to 0.
                    load_more +=8;
                    HashMap<String, String> dataMap = new HashMap<>();
                    dataMap.put("url", getString(R.string.helpclient) + "jelajah/detail_kategori.php");
                    dataMap.put("r", getString(R.string.width_sign_title));
                    dataMap.put("id_kategori", id_kategori);
                    dataMap.put("sort", String.valueOf(sort));
                    dataMap.put("load_more", String.valueOf(load_more));
                    // Key 3 sends the reply to data_sort, which appends instead of replacing.
                    new OkhttpRequester(KategoriActivity.this, dataMap, 3, KategoriActivity.this);
                }
            },1200);
        }
    }

    /**
     * Appends the next page to the existing adapter. The null entry added by onLoadMore is removed
     * first, so it is gone even if parsing fails; on a JSONException nothing is added and only the
     * stack trace is printed.
     */
    private void data_sort(String response) {
        adapter.removeNull();
        JSONObject jsonObjectCek;
        // This local list hides the field, so listdataArray keeps the size of the first page.
        ArrayList<list_data_barang_utama> listdataArray = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObjectCek = jsonArray.getJSONObject(i);
                // Unlike in addData, entries with status none are only skipped, and the no-data
                // layout is left as it is.
                if(!(jsonObjectCek.optString("status").equals("none"))){
                    listdataArray.add(new list_data_barang_utama(jsonObjectCek.optString("id_barang"),
                            jsonObjectCek.optString("nama_barang"),
                            jsonObjectCek.optString("harga_barang"),
                            jsonObjectCek.optString("kondisi_barang"),
                            jsonObjectCek.optString("url_gambar_barang"),
                            jsonObjectCek.optString("harga_barang_asli"),
                            jsonObjectCek.optString("kota"),
                            jsonObjectCek.optString("harga_grosir"),
                            jsonObjectCek.optString("delivery_setting")));
                }
            }
            adapter.addData(listdataArray);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
