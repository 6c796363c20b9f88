/*
 * Shows product search results for a query passed in the launching intent and lets the user run
 * the search again. onCreate sends the first request. The sort dialog and the toolbar SearchView
 * built in onCreateOptionsMenu send later ones with the same parameter set, each tagged with id 1.
 * Responses arrive through onTaskCompleted, which hides the progress bar and hands id 1 to addData
 * to rebuild the grid. The fields query and sort are shared by every request path, so a new search
 * keeps the last chosen sort and a new sort keeps the last submitted query.
 */
package co.dordaro;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.dordaro.DATA_OBJEK.list_data_barang_utama;
import co.dordaro.RECYCLE_OLAH.Recycler_List_Barang;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own request listener, so each request is given this activity twice: once as the
 * context and once as the callback.
 */
public class CariActivity extends AppCompatActivity implements AsyncTaskCompleteListener {

    private Button sort_btn,filter_btn;
    private RecyclerView rvView;
    private GridLayoutManager layoutManager;
    String list_terpilih = "Paling Sesuai";
    /**
     * Row last checked in the sort dialog; it is restored with setItemChecked each time the dialog
     * is rebuilt, so the earlier choice stays marked.
     */
    private int posisi_klik = 0;
    /**
     * Position in list, sent as the sort parameter; 0 is the first entry "Tidak ada", and 4 is
     * "Harga Terendah".
     */
    private int sort = 0;
    /**
     * Filter choices read or written only by the filter dialog; "acak" means nothing picked yet,
     * so neither condition button nor any offer button is highlighted on the first opening.
     */
    private String kondisi = "acak";
    private String penawaran = "acak";
    private String jasa = "";
    private LinearLayout cari_nodata;
    private ProgressBar progress_cari;
    /**
     * A label's position is the sort value sent to the server, so reordering these entries changes
     * what each choice requests.
     */
    private String[] list = new String[]{"Tidak ada","Terbaru","Terlama","Harga Tertinggi","Harga Terendah"};
    /**
     * Spinner entries; the chosen label text itself, not its position, is stored in jasa.
     */
    private String[] list_ekspedisi = new String[]{"Semua","JNE","TIKI","POS"};
    /**
     * Current keyword; first read from the "query" extra, then replaced by each SearchView submit
     * that passes the length check.
     */
    private String query;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cari);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getStringExtra returns null when the extra is absent, and that null then flows into the
        // title and the cari_query parameter.
        query = getIntent().getStringExtra("query");

        cari_nodata = findViewById(R.id.cari_nodata);
        progress_cari = findViewById(R.id.progress_cari);
        filter_btn = findViewById(R.id.filter_btn);
        sort_btn = findViewById(R.id.sort_btn);
        rvView = findViewById(R.id.rv_cari);

        getSupportActionBar().setTitle(query);
        // The same url, r, cari_query and sort keys are built again by the sort dialog and by the
        // SearchView submit, so any new parameter must be added in all three places.
        HashMap<String,String> params_cari = new HashMap<String, String>();
        params_cari.put("url",getString(R.string.helpclient)+"cari.php");
        params_cari.put("r",getString(R.string.width_sign_title));
        params_cari.put("cari_query",query);
        params_cari.put("sort",String.valueOf(sort));
        // No reference is kept; results come back only through onTaskCompleted, and the id 1 given
        // here is the case that calls addData.
        new OkhttpRequester(this,params_cari,1,this);

        // Both adapters are built once and reused by every opening of their dialogs, so each new
        // dialog shows the same backing arrays.
        final ArrayAdapter<String>adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_single_choice, list);
        final ArrayAdapter<String>adapter_ekspedisi = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, list_ekspedisi);

        sort_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog settingsDialog = new Dialog(CariActivity.this);
                // requestFeature has to run before setContentView, because Android rejects window
                // features once content is set. The transparent background then leaves only the
                // inflated layout's own drawing visible.
                settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                View root = getLayoutInflater().inflate(R.layout.dialog_sort,null);
                settingsDialog.setContentView(root);
                settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                final ListView list_urut = root.findViewById(R.id.list_urut);
                Button sort_click = root.findViewById(R.id.sort_click);

                list_urut.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                list_urut.setAdapter(adapter);
                // Marks the saved choice; on the first opening this is row 0.
                list_urut.setItemChecked(posisi_klik,true);
                list_urut.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The stored choice changes on every tap, even if the dialog is closed
                        // without pressing the confirm button, and the next request from any path
                        // then uses it. For example, tapping "Harga Tertinggi" makes sort 3, and
                        // the request sends "3".
                        posisi_klik = list_urut.getCheckedItemPosition();
                        sort = position;
                    }
                });
                sort_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String,String> params_cari = new HashMap<String, String>();
                        params_cari.put("url",getString(R.string.helpclient)+"cari.php");
                        params_cari.put("r",getString(R.string.width_sign_title));
                        params_cari.put("cari_query",query);
                        params_cari.put("sort",String.valueOf(sort));
                        // Uses the current query field, so after a SearchView submit a new sort
                        // applies to the newer keyword.
                        new OkhttpRequester(CariActivity.this,params_cari,1,CariActivity.this);
                        settingsDialog.dismiss();
                    }
                });
                settingsDialog.show();
            }
        });

        filter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog settingsDialog = new Dialog(CariActivity.this);
                settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                View root = getLayoutInflater().inflate(R.layout.dialog_filter,null);
                settingsDialog.setContentView(root);
                settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                final EditText minimal = root.findViewById(R.id.minimal);
                final Button btn_kondisi_baru = root.findViewById(R.id.btn_kondisi_baru);
                final Button btn_kondisi_bekas = root.findViewById(R.id.btn_kondisi_bekas);
                final Button btn_diskon = root.findViewById(R.id.btn_diskon);
                final Button btn_promo = root.findViewById(R.id.btn_promo);
                final Button btn_ongkir = root.findViewById(R.id.btn_ongkir);
                final Spinner jasa_spinner = root.findViewById(R.id.jasa_spinner);

                jasa_spinner.setAdapter(adapter_ekspedisi);

                // Rebuilds the highlight from saved state: yellow marks the chosen button and
                // white the other. With "acak" neither branch runs, and the layout's own colors
                // stay.
                if(kondisi.equals("baru")) {
                    btn_kondisi_bekas.setTextColor(Color.WHITE);
                    btn_kondisi_baru.setTextColor(Color.YELLOW);
                } else if(kondisi.equals("bekas")) {
                    btn_kondisi_baru.setTextColor(Color.WHITE);
                    btn_kondisi_bekas.setTextColor(Color.YELLOW);
                }

                // No default case, so "acak" leaves all three offer buttons in their layout
                // colors.
                switch (penawaran) {
                    case "diskon":
                        btn_diskon.setTextColor(Color.YELLOW);btn_promo.setTextColor(Color.WHITE);btn_ongkir.setTextColor(Color.WHITE);
                        break;
                    case "promo":
                        btn_diskon.setTextColor(Color.WHITE);btn_promo.setTextColor(Color.YELLOW);btn_ongkir.setTextColor(Color.WHITE);
                        break;
                    case "ongkir":
                        btn_diskon.setTextColor(Color.WHITE);btn_promo.setTextColor(Color.WHITE);btn_ongkir.setTextColor(Color.YELLOW);
                        break;
                }

                // Each button handler keeps the highlight and the saved field in step, so
                // reopening the dialog shows the last pick.
                btn_kondisi_baru.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btn_kondisi_bekas.setTextColor(Color.WHITE);btn_kondisi_baru.setTextColor(Color.YELLOW);
                        kondisi = "baru";
                    }
                });

                btn_kondisi_bekas.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btn_kondisi_baru.setTextColor(Color.WHITE);btn_kondisi_bekas.setTextColor(Color.YELLOW);
                        kondisi = "bekas";
                    }
                });

                btn_diskon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btn_diskon.setTextColor(Color.YELLOW);btn_promo.setTextColor(Color.WHITE);btn_ongkir.setTextColor(Color.WHITE);
                        penawaran = "diskon";
                    }
                });

                btn_promo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btn_diskon.setTextColor(Color.WHITE);btn_promo.setTextColor(Color.YELLOW);btn_ongkir.setTextColor(Color.WHITE);
                        penawaran = "promo";
                    }
                });

                btn_ongkir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btn_diskon.setTextColor(Color.WHITE);btn_promo.setTextColor(Color.WHITE);btn_ongkir.setTextColor(Color.YELLOW);
                        penawaran = "ongkir";
                    }
                });

                jasa_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Stores the label, for example "JNE", not the index.
                        jasa = jasa_spinner.getSelectedItem().toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // The typed minimum is reformatted through GueUtils.getAngkaHarga only when the
                // field loses focus. The value lives only in this EditText, and each opening
                // inflates a fresh one.
                minimal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(!hasFocus) {
                            minimal.setText(GueUtils.getAngkaHarga(minimal.getText().toString()));
                        }
                    }
                });

                settingsDialog.show();
            }
        });
    }

    @Override
    public void onTaskCompleted(String response, int l_id) {
        // Hidden before the id is checked, so the bar also disappears when parsing fails
        // afterwards.
        progress_cari.setVisibility(View.GONE);
        switch (l_id) {
            case 1:
                addData(response);
                break;
        }
    }

    /**
     * Parses {"data":[...]} into items and sets a new adapter and layout manager on each call, so
     * earlier results are replaced. An element whose status is "none" shows the no-data panel with
     * the query in its message instead of adding an item. A missing "data" array or malformed text
     * throws JSONException before the adapter is set, which leaves the old list on screen and
     * shows an error toast.
     */
    private void addData(String response) {
        ArrayList<list_data_barang_utama> tableData = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            JSONArray i_data = json.getJSONArray("data");
            for(int i=0;i<i_data.length();i++) {
                JSONObject object = i_data.getJSONObject(i);
                // optString returns an empty string when status is missing, so such elements are
                // treated as items.
                if(!object.optString("status").equals("none")) {
                    // Any field missing from the element becomes an empty string through
                    // optString; the sixth argument is always the literal "0".
                    tableData.add(new list_data_barang_utama(object.optString("id_barang"),
                            object.optString("nama_barang"),object.optString("harga_barang"),
                            object.optString("kondisi_barang"),object.optString("url_gambar_barang"),"0",object.optString("kota"),
                            object.optString("harga_grosir"),object.optString("delivery_setting")));
                } else {
                    cari_nodata.setVisibility(View.VISIBLE);
                    TextView text = findViewById(R.id.query_nodata);
                    text.setText("Kata kunci '" + query +"' tidak ditemukan");
                }
            }
            // The "lokasi" extra is passed on unchanged and defaults to false.
            Recycler_List_Barang rvAdapter = new Recycler_List_Barang(this,tableData,rvView,getIntent().getBooleanExtra("lokasi",false));
            // The result count picks the column count: 3 items give one column, 4 give two, and an
            // empty list also gets one column.
            if(tableData.size()<=3)
                layoutManager = new GridLayoutManager(this, 1);
            else
                layoutManager = new GridLayoutManager(this, 2);
            rvView.setLayoutManager(layoutManager);
            rvView.setAdapter(rvAdapter);
            rvAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            Toasty.error(CariActivity.this, "Terjadi kesalahan saat mengambil data", Toast.LENGTH_LONG, true).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeOut() {}

    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and super is still called afterwards.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cari_menu,menu);
        MenuItem item = menu.findItem(R.id.cari);
        SearchView searchView = (SearchView)item.getActionView();
        searchView.setQueryHint("Kata Kunci...");
        // Prefills the field with the current keyword without submitting it.
        searchView.setQuery(query,false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submit shorter than 3 characters only shows a toast. Returning true marks it
                // as handled, so SearchView does no default handling.
                if(query.length()<3) {
                    Toasty.info(CariActivity.this, "Minimal 3 Karakter", Toast.LENGTH_LONG,true).show();
                    return true;
                } else {
                    getSupportActionBar().setTitle(query);
                    HashMap<String,String> params_cari = new HashMap<String, String>();
                    params_cari.put("url",getString(R.string.helpclient)+"cari.php");
                    params_cari.put("r",getString(R.string.width_sign_title));
                    params_cari.put("cari_query",query);
                    params_cari.put("sort",String.valueOf(sort));
                    // The parameter named query shadows the field, so the field has to be set
                    // through CariActivity.this. Later sort requests then search this keyword.
                    CariActivity.this.query = query;
                    // Shows progress and hides any earlier no-data panel before the new response
                    // arrives.
                    progress_cari.setVisibility(View.VISIBLE);
                    cari_nodata.setVisibility(View.GONE);
                    new OkhttpRequester(CariActivity.this,params_cari,1,CariActivity.this);
                }
                // After a request is sent, false leaves SearchView its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }
}
