/*
 * Builds the shop's home screen from one request to barang.php, which fills a slide carousel, a
 * two-column product grid, an icon grid of custom pages, an optional horizontal category strip and
 * up to four HTML blocks. Every request goes through OkhttpRequester and comes back to
 * onTaskCompleted, where the request code picks the handler: 1 for the full load, 2 for search
 * suggestions and 3 for the next product page. The full load and paging share the sort offset, the
 * product adapter and the scroll listener. addData must build that adapter and listener before
 * onLoadMore or a code-3 answer can use them. Links tapped inside the HTML blocks are turned into
 * app screens by myWebClient.
 */
package co.dordaro.FRAGMENT_UTAMA;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.dordaro.AKUN.AlamatSaya;
import co.dordaro.AKUN.FavoriteActivity;
import co.dordaro.AKUN.InformasiUser;
import co.dordaro.AKUN.PromoActivity;
import co.dordaro.AKUN.TambahAlamat;
import co.dordaro.AsyncTaskCompleteListener;
import co.dordaro.CariActivity;
import co.dordaro.CustomGridViewAdapter;
import co.dordaro.DATA_OBJEK.item_kategori_home;
import co.dordaro.DATA_OBJEK.item_row;
import co.dordaro.DATA_OBJEK.list_data_barang_utama;
import co.dordaro.Dashboard;
import co.dordaro.Detail_Barang;
import co.dordaro.GueUtils;
import co.dordaro.InfiniteScrollListener;
import co.dordaro.JELAJAH.KategoriActivity;
import co.dordaro.KONFIRMASI.KeranjangBelanja;
import co.dordaro.KontakActivity;
import co.dordaro.OkhttpRequester;
import co.dordaro.PeraturanActivity;
import co.dordaro.R;
import co.dordaro.RECYCLE_OLAH.Recycler_Kategori_Home;
import co.dordaro.RECYCLE_OLAH.Recycler_List_Barang;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import es.dmoral.toasty.Toasty;

import id.costum.ExpandGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.unbescape.html.HtmlEscape;

/**
 * Acts as the callback target for network answers, slider taps, slider page changes and the scroll
 * listener's load-more signal, so all of these arrive on this one fragment instance.
 */
public class HomeFragment extends Fragment implements AsyncTaskCompleteListener, BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener,InfiniteScrollListener.OnLoadMoreListener {

    private View view;
    private Activity activity;
    /**
     * Set from outside and passed on unchanged to CariActivity and to both list adapters; nothing
     * in this class changes it.
     */
    public Boolean lokasi = false;
    /**
     * Read only in addData: while false, the "kategori" array in the answer is not read at all and
     * rvKategori keeps whatever state it already had.
     */
    public Boolean kategori = false;
    private SwipeRefreshLayout swipe;
    private AutoCompleteTextView cari;
    private SliderLayout mDemoSlider;
    private NestedScrollView nestedScrollView;
    private ProgressBar progressBar;
    private TextView txt_kategori,txt_produk;
    private ExpandGridView gridView;
    private LinearLayout linier_slide;
    private RecyclerView rvKategori,rvView;
    private CustomGridViewAdapter customGridAdapter;
    /**
     * Holds only the first page of products and is replaced on each full load; onLoadMore reads
     * its size to decide whether to page.
     */
    private ArrayList<list_data_barang_utama> listdataArray;
    /**
     * Each one is looked up and shown only when an HTML block with its position arrives; until
     * then it stays as the layout left it.
     */
    private WebView webview_1,webview_2,webview_3,webview_4;
    private List<String> suggest;
    private GridLayoutManager layoutManager;
    private Recycler_List_Barang adapter;
    private InfiniteScrollListener infiniteScrollListener;
    /**
     * Offset sent as "sort" to barang.php. It starts at 0 and onLoadMore raises it by 8 per page,
     * so it goes 0, 8, 16. getdata starts it again from 0.
     */
    private int sort = 0;

    /**
     * All three are keyed by slide index as a string ("0", "1", ...), so one key reads the image,
     * target and type of the same slide; LinkedHashMap keeps server order when the slides are
     * added.
     */
    private LinkedHashMap<String, String> url_maps,tujuan,tipe;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // The search box belongs to the activity's layout, not this fragment's, so it is found
        // through the activity and made visible while home is shown.
        cari= getActivity().findViewById(R.id.cari);
        cari.setVisibility(View.VISIBLE);

        progressBar = view.findViewById(R.id.s);
        mDemoSlider = view.findViewById(R.id.home_slider);
        mDemoSlider.setCustomIndicator(view.findViewById(R.id.home_indikator));
        gridView = view.findViewById(R.id.gridView1);
        // Kept so the text watcher can check that the fragment still has an activity before it
        // calls getString.
        activity = getActivity();

        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        swipe = view.findViewById(R.id.swipe);
        linier_slide = view.findViewById(R.id.linier_slide);
        txt_produk = view.findViewById(R.id.txt_produk);
        txt_kategori = view.findViewById(R.id.txt_kategori);

        // The search action opens CariActivity only for at least 3 characters: "ab" returns false
        // and leaves the key to the default handling, while "abc" starts the search and consumes
        // it.
        cari.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    if (!TextUtils.isEmpty(cari.getText().toString())){
                        if(cari.getText().toString().length()>=3){
                            Intent k = new Intent(getActivity(), CariActivity.class);
                            // Here view is the listener's parameter, the search box itself, not
                            // the fragment's root view field.
                            k.putExtra("query",view.getText().toString());
                            k.putExtra("lokasi",lokasi);
                            startActivity(k);
                            return true;
                        }else{
                            return false;
                        }
                    }else{
                        return false;
                    }
                }
                return false;
            }
        });

        cari.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isAdded() && activity != null) {
                    // suggestions are requested only at 3 and 5 typed characters
                    if (s.length()==3 || s.length()==5){
                        HashMap<String, String> params = new HashMap<>();
                        params.put("url", getString(R.string.helpclient)+"cari.php");
                        params.put("r", getString(R.string.width_sign_title));
                        params.put("auto_query", String.valueOf(s));
                        // Request code 2 sends the answer to the suggestion branch of
                        // onTaskCompleted.
                        new OkhttpRequester(getActivity(), params, 2, HomeFragment.this);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        rvView = view.findViewById(R.id.recycle_home_utama);
        rvKategori = view.findViewById(R.id.recycle_kategori_utama);

        // A pull runs the full load again; the spinner is stopped in onTaskCompleted once the
        // code-1 answer has been handled.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getdata();
            }
        });

        // The first load starts as soon as the view exists; the progress bar stays visible until
        // the first answer of any code.
        getdata();
        return view;
    }

    /**
     * Full home load. The response fills slides, products, custom page icons, categories and HTML
     * blocks. Swipe-to-refresh calls this again, from the first page.
     */
    private void getdata(){
        sort = 0;
        HashMap<String, String> params = new HashMap<>();
        params.put("url", getString(R.string.helpclient)+"barang.php");
        params.put("r", getActivity().getString(R.string.width_sign_title));
        params.put("sort", String.valueOf(sort));
        // Request code 1 sends the answer to addData.
        new OkhttpRequester(getActivity(), params, 1, this);
    }

    @Override
    public void onTaskCompleted(String result, int requestCode) {
        // An answer that comes after the user left finds no activity to draw into.
        if (!isAdded()) {
            return;
        }
        // Hidden on the first answer of any code, so a suggestion answer can also hide it before
        // the home data arrives.
        progressBar.setVisibility(View.GONE);
        if (requestCode == 1) {
            addData(result);
            // Runs after addData returns even when parsing failed, because addData catches its own
            // JSONException.
            swipe.setRefreshing(false);
        }else if(requestCode == 2){
            // Suggestions are rebuilt from scratch for each answer, so older names never linger in
            // the dropdown.
            suggest = new ArrayList<>();

            try {
                JSONObject object = new JSONObject(result);

                object.toString().replace("\\", "");

                JSONArray datadet = object.getJSONArray("data");
                // The server marks an empty result with a first element whose status is "none". An
                // empty array throws at index 0 and lands in the catch, which leaves the previous
                // dropdown adapter in place.
                if (!datadet.getJSONObject(0).optString("status").equals("none")) {
                    for (int i = 0; i < datadet.length(); i++) {
                        JSONObject c = datadet.getJSONObject(i);
                        String nama = c.optString("nama_barang");
                        suggest.add(nama);
                    }
                }

                // After a "none" answer the list is empty and the dropdown is cleared.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, suggest);
                cari.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(requestCode == 3){
            // The placeholder row is taken out and the new page is appended before the scroll
            // listener is told the page arrived.
            data_sort(result);
            infiniteScrollListener.setLoaded();
        }

    }

    /**
     * Fills each section in turn. Every section checks whether its first element has status
     * "none", which means nothing to show for that section.
     */
    private void addData(final String result) {
        // Swapped for a new list on every full load, so a refresh drops any pages that paging had
        // added.
        listdataArray = new ArrayList<>();
        ArrayList<item_row> gambar_icon = new ArrayList<>();
        ArrayList<item_kategori_home> list = new ArrayList<>();

        try {
            JSONObject object = new JSONObject(result);

            object.toString().replace("\\", "");

            JSONArray gambar = object.getJSONArray("gambar");
            if (!gambar.getJSONObject(0).optString("status").equals("none")) {
                getSlide_Gambar(object.getJSONArray("gambar"));
            }else{
                // A "none" slide list hides the whole slider block.
                linier_slide.setVisibility(View.GONE);
            }

            JSONArray dataArray = object.getJSONArray("data");
            if (!dataArray.getJSONObject(0).optString("status").equals("none")) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject c = dataArray.getJSONObject(i);

                    list_data_barang_utama item = new list_data_barang_utama(c.optString("id_barang"),
                            c.optString("nama_barang"),
                            c.optString("harga_barang"),
                            c.optString("kondisi_barang"),
                            c.optString("url_gambar_barang"),
                            c.optString("harga_barang_asli"),
                            c.optString("kota"),
                            c.optString("harga_grosir"),
                            c.optString("delivery_setting"));

                    listdataArray.add(item);
                }

                // A new layout manager, adapter and scroll listener are built on every full load.
                // That is why a refresh starts the list again from the first page.
                rvView.setHasFixedSize(false);
                layoutManager = new GridLayoutManager(getContext(), 2);
                rvView.setLayoutManager(layoutManager);
                adapter = new Recycler_List_Barang(getActivity(), listdataArray, rvView,lokasi);
                rvView.setAdapter(adapter);

                infiniteScrollListener = new InfiniteScrollListener(layoutManager, HomeFragment.this);
                // The listener is attached to the outer NestedScrollView, not the RecyclerView, so
                // load-more is driven by scrolling the whole home page.
                nestedScrollView.setOnScrollChangeListener(infiniteScrollListener);
                infiniteScrollListener.setLoaded();

                txt_produk.setVisibility(View.VISIBLE);
            }else{
                txt_produk.setVisibility(View.GONE);
            }

            JSONArray gambar_info = object.getJSONArray("kostum_halaman");
            if (!gambar_info.getJSONObject(0).optString("status").equals("none")) {
                for (int i = 0; i < gambar_info.length(); i++) {
                    JSONObject c = gambar_info.getJSONObject(i);
                    item_row item = new item_row(c.optString("icon_page"),
                            c.optString("nama_page"),
                            c.optString("tipe"),
                            c.optString("id_page"),
                            c.optString("isi_lainnya"),
                            c.optString("isi_page"));
                    gambar_icon.add(item);
                }
                // Any exception while the icon grid is built hides the grid instead of ending the
                // load.
                try{
                    gridView.setExpanded(true);
                    customGridAdapter = new CustomGridViewAdapter(getActivity(), R.layout.row_grid, gambar_icon);
                    gridView.setAdapter(customGridAdapter);
                }catch (Exception e){
                    gridView.setVisibility(View.GONE);
                }

            } else {
                gridView.setVisibility(View.GONE);
            }

            // When kategori is false this section is skipped, and the category views are neither
            // filled nor hidden here.
            if (kategori) {
                JSONArray kategoriArray = object.getJSONArray("kategori");
                if (!kategoriArray.getJSONObject(0).optString("status").equals("none")) {
                    for (int i = 0; i < kategoriArray.length(); i++) {
                        JSONObject c = kategoriArray.getJSONObject(i);
                        item_kategori_home item = new item_kategori_home(
                                c.optString("id_kategori"),
                                c.optString("nama_kategori"),
                                c.optString("gambar_kategori")
                        );
                        list.add(item);
                    }
                    // This local adapter shadows the field; the field still points at the product
                    // list adapter that onLoadMore and data_sort use.
                    Recycler_Kategori_Home adapter = new Recycler_Kategori_Home(getActivity(), list,lokasi);
                    LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    rvKategori.setLayoutManager(manager);
                    rvKategori.setAdapter(adapter);
                    txt_kategori.setVisibility(View.VISIBLE);
                } else {
                    txt_kategori.setVisibility(View.GONE);
                    rvKategori.setVisibility(View.GONE);
                }
            }

            // Each block's "posisi" of "1" to "4" picks one of four fixed WebViews. Any other
            // value is skipped, and a later block with the same position replaces the earlier one.
            JSONArray html = object.getJSONArray("html");
            if (!html.getJSONObject(0).optString("status").equals("none")) {
                for (int i = 0; i < html.length(); i++) {
                    JSONObject c = html.getJSONObject(i);
                    switch (c.optString("posisi")){
                        case "1":
                            webview_1 = view.findViewById(R.id.webview_1);
                            webview_1.getSettings().setJavaScriptEnabled(true);
                            webview_1.setWebViewClient(new myWebClient());
                            webview_1.setVisibility(View.VISIBLE);
                            // konten_html arrives with HTML entities, and unescapeHtml turns for
                            // example &lt;b&gt; back into <b> before loading. The null base URL
                            // means relative links have no page to resolve against.
                            webview_1.loadDataWithBaseURL(null,HtmlEscape.unescapeHtml(c.optString("konten_html")), "text/html", "UTF-8", null);
                            break;
                        case "2":
                            webview_2 = view.findViewById(R.id.webview_2);
                            webview_2.getSettings().setJavaScriptEnabled(true);
                            webview_2.setWebViewClient(new myWebClient());
                            webview_2.setVisibility(View.VISIBLE);
                            webview_2.loadDataWithBaseURL(null,HtmlEscape.unescapeHtml(c.optString("konten_html")), "text/html", "UTF-8", null);
                            break;
                        case "3":
                            webview_3 = view.findViewById(R.id.webview_3);
                            webview_3.getSettings().setJavaScriptEnabled(true);
                            webview_3.setWebViewClient(new myWebClient());
                            webview_3.setVisibility(View.VISIBLE);
                            webview_3.loadDataWithBaseURL(null,HtmlEscape.unescapeHtml(c.optString("konten_html")), "text/html", "UTF-8", null);
                            break;
                        case "4":
                            webview_4 = view.findViewById(R.id.webview_4);
                            webview_4.getSettings().setJavaScriptEnabled(true);
                            webview_4.setWebViewClient(new myWebClient());
                            webview_4.setVisibility(View.VISIBLE);
                            webview_4.loadDataWithBaseURL(null,HtmlEscape.unescapeHtml(c.optString("konten_html")), "text/html", "UTF-8", null);
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the carousel from the slide array. Each slide's image, target and type are read
     * together by index.
     */
    private void getSlide_Gambar(JSONArray array) {
        try {
            // Old slides are removed first, so a refresh replaces them instead of adding a second
            // copy.
            mDemoSlider.removeAllSliders();
            url_maps = new LinkedHashMap<>();
            tujuan = new LinkedHashMap<>();
            tipe = new LinkedHashMap<>();

            for (int j = 0; j < array.length(); j++) {
                JSONObject c = array.getJSONObject(j);
                url_maps.put(String.valueOf(j), c.optString("url_gambar_slide"));
                tujuan.put(String.valueOf(j),c.optString("tujuan"));
                tipe.put(String.valueOf(j),c.optString("tipe"));
            }

            for (String name : url_maps.keySet()) {
                DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
                textSliderView
                        .image(url_maps.get(name))
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .setOnSliderClickListener(this);
                // The bundle carries the slide's target and type to onSliderClick, which receives
                // only the slider view.
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle().putString("tujuan", tujuan.get(name));
                textSliderView.getBundle().putString("tipe", tipe.get(name));
                mDemoSlider.addSlider(textSliderView);
            }
            // Auto-cycling runs only with two or more slides; with one slide it is stopped.
            if (url_maps.size() > 1) {
                mDemoSlider.movePrevPosition(false);
                mDemoSlider.startAutoCycle();
            } else {
                mDemoSlider.stopAutoCycle();
            }
            mDemoSlider.addOnPageChangeListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the slider timer that onStop stopped, when there are slides to cycle.
        if (url_maps != null && url_maps.size() > 1) {
            mDemoSlider.startAutoCycle();
        }
    }

    @Override
    public void onStop() {
        // Stopped before super.onStop so the timer does not keep turning pages while the screen is
        // hidden.
        mDemoSlider.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The slide's stored type and target decide what GueUtils opens. A missing key comes
        // through String.valueOf as the text "null".
        GueUtils.openNotification(getActivity(), String.valueOf(slider.getBundle().get("tipe")),
                String.valueOf(slider.getBundle().get("tujuan")),"","");
    }

    /**
     * The three page-change methods are required by ViewPagerEx.OnPageChangeListener and do
     * nothing here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Left empty: no retry or message follows a timeout in this class.
     */
    @Override
    public void onTimeOut() {
    }

    @Override
    public void onLoadMore() {
        // Pages only when listdataArray holds an even number of entries: with 8 items it loads
        // more, with 7 it does nothing.
        if(listdataArray.size()%2 == 0) {
            // A placeholder row shows while the next page is awaited; data_sort removes it when
            // the answer arrives.
            adapter.addNullData();
            adapter.notifyDataSetChanged();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The user may have left during the delay; getString needs the activity.
                    if (!isAdded()) {
                        return;
                    }
                    // The offset is raised inside the delayed run, so a run that stops because the
                    // fragment was detached does not skip a page.
                    sort = sort + 8;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("url", getString(R.string.helpclient) + "barang.php");
                    params.put("r", getActivity().getString(R.string.width_sign_title));
                    params.put("sort", String.valueOf(sort));
                    // Request code 3 sends the answer to data_sort.
                    new OkhttpRequester(getActivity(), params, 3, HomeFragment.this);
                }
            }, 1200);
        }
    }

    /**
     * Appends one page of products to the existing adapter.
     */
    private void data_sort(String result){
        // The placeholder comes out first, so it is gone even if the answer cannot be parsed.
        adapter.removeNull();
        ArrayList<list_data_barang_utama> halaman = new ArrayList<>();
        try{
            JSONObject object = new JSONObject(result);

            object.toString().replace("\\", "");

            JSONArray dataArray = object.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject c = dataArray.getJSONObject(i);
                    // Unlike addData, every element is checked for "none", so a "none" page
                    // appends an empty list and adds no rows.
                    if (!c.optString("status").equals("none")){
                    list_data_barang_utama item = new list_data_barang_utama(c.optString("id_barang"),
                            c.optString("nama_barang"),
                            c.optString("harga_barang"),
                            c.optString("kondisi_barang"),
                            c.optString("url_gambar_barang"),
                            c.optString("harga_barang_asli"),
                            c.optString("kota"),
                            c.optString("harga_grosir"),
                            c.optString("delivery_setting"));

                    halaman.add(item);
                    }
                }
            adapter.addData(halaman);
            adapter.notifyDataSetChanged();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Handles links tapped inside the HTML blocks. It always returns true, so the WebView itself
     * never opens a tapped link; each one becomes an app screen or goes to
     * GueUtils.openNotification as "url".
     */
    private class myWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            try {
                // With value 0 every link is handed on unchanged. Value 1 and every other value
                // run the same routing rules, each against its own host.
                switch (GueUtils.getWebsite(getActivity())) {
                    case 0:
                        GueUtils.openNotification(getActivity(), "url", url,"","");
                        break;
                    case 1:
                        String host = "https://"+getActivity().getPackageName()+".bukaolshop.site/";
                        host = host.replace("com.","");

                        // Exact matches open a tab of Dashboard. This cast needs the hosting
                        // activity to be Dashboard; if it is not, the catch below opens the link
                        // as a URL.
                        if (url.equals(host + "kategori")) {
                            ((Dashboard) getActivity()).changeFragment(1);
                        } else if (url.startsWith(host + "cari?kategori=")) {
                            // The category id must be all digits. "cari?kategori=12" opens
                            // KategoriActivity with "12", while "cari?kategori=abc" or an empty
                            // value is handed on as a URL.
                            String k = uri.getQueryParameter("kategori");
                            if (TextUtils.isEmpty(k) || !TextUtils.isDigitsOnly(k)){
                                GueUtils.openNotification(getActivity(), "url", url,"","");
                            }else {
                                Intent intent = new Intent(getActivity(), KategoriActivity.class);
                                intent.putExtra("id_kategori", k);
                                startActivity(intent);
                            }
                        } else if (url.startsWith(host + "produk?")) {
                            // The product id is everything after the last hyphen, so
                            // "produk?red-shoe-57" gives "57".
                            String barang_id = url.substring(url.lastIndexOf("-") + 1).trim();

                            Intent intent = new Intent(getActivity(), Detail_Barang.class);
                            intent.putExtra("id_barang", barang_id);
                            startActivity(intent);
                        } else if (url.equals(host + "pages?peraturan")) {
                            Intent intent = new Intent(getActivity(), PeraturanActivity.class);
                            startActivity(intent);
                        }else if (url.equals(host + "pages?voucher")) {
                            Intent intent = new Intent(getActivity(), PromoActivity.class);
                            startActivity(intent);
                        }else if (url.equals(host + "cart")) {
                            // Screens behind onStatusAkunCheck open only when it returns true;
                            // otherwise the tap does nothing here.
                            if (GueUtils.onStatusAkunCheck(getActivity())) {
                                Intent intent = new Intent(getActivity(), KeranjangBelanja.class);
                                startActivity(intent);
                            }
                        }else if (url.equals(host + "user?page=favorit")) {
                            if (GueUtils.onStatusAkunCheck(getActivity())) {
                                Intent intent = new Intent(getActivity(), FavoriteActivity.class);
                                startActivity(intent);
                            }
                        }else if (url.equals(host + "user")) {
                            if (GueUtils.onStatusAkunCheck(getActivity())) {
                                Intent intent = new Intent(getActivity(), InformasiUser.class);
                                // onActivityResult acts only on request code 401, so no result for
                                // 889 is handled in this class.
                                startActivityForResult(intent, 889);
                            }
                        }else if (url.equals(host + "user?page=transaksi")) {
                            if (GueUtils.onStatusAkunCheck(getActivity())) {
                                ((Dashboard) getActivity()).changeFragment(2);
                            }
                        }else if (url.equals(host + "user?page=alamat")) {
                            if (GueUtils.onStatusAkunCheck(getActivity())) {
                                Intent intent = new Intent(getActivity(), AlamatSaya.class);
                                startActivity(intent);
                            }
                        }else if (url.equals(host + "user?page=alamat&add_alamat")) {
                            if (GueUtils.onStatusAkunCheck(getActivity())) {
                                Intent intent = new Intent(getActivity(), TambahAlamat.class);
                                intent.putExtra("dari", "alamatsaya");
                                // Code 401 brings the result back to onActivityResult, which opens
                                // the address list on success.
                                startActivityForResult(intent, 401);
                            }
                        }else if (url.equals(host + "user?page=kontak") || url.equals(host + "pages?kontak")) {
                                Intent intent = new Intent(getActivity(), KontakActivity.class);
                                startActivity(intent);
                        }else if (url.equals(host + "user?page=peraturan")) {
                            Intent intent = new Intent(getActivity(), PeraturanActivity.class);
                            startActivity(intent);
                        } else {
                            // Any link under the host that matches none of the rules, and any link
                            // to another host, is handed on as a URL.
                            GueUtils.openNotification(getActivity(), "url", url,"","");
                        }

                        break;
                    default:
                        // Same rules as the case above against a second host built the same way,
                        // so any change to the routing must be made in both branches.
                        String host2 = "https://"+getActivity().getPackageName()+".tokowebku.com/";
                        host2 = host2.replace("com.","");

                        if (url.equals(host2 + "kategori")) {
                            ((Dashboard) getActivity()).changeFragment(1);
                        } else if (url.startsWith(host2 + "cari?kategori=")) {
                            String k = uri.getQueryParameter("kategori");
                            if (TextUtils.isEmpty(k) || !TextUtils.isDigitsOnly(k)){
                                GueUtils.openNotification(getActivity(), "url", url,"","");
                            }else {
                                Intent intent = new Intent(getActivity(), KategoriActivity.class);
                                intent.putExtra("id_kategori", k);
                                startActivity(intent);
                            }
                        } else if (url.startsWith(host2 + "produk?")) {
                            String barang_id = url.substring(url.lastIndexOf("-") + 1).trim();

                            Intent intent = new Intent(getActivity(), Detail_Barang.class);
                            intent.putExtra("id_barang", barang_id);
                            startActivity(intent);
                        } else if (url.equals(host2 + "pages?peraturan")) {
                            Intent intent = new Intent(getActivity(), PeraturanActivity.class);
                            startActivity(intent);
                        }else if (url.equals(host2 + "pages?voucher")) {
                            Intent intent = new Intent(getActivity(), PromoActivity.class);
                            startActivity(intent);
                        }else if (url.equals(host2 + "cart")) {
                            if (GueUtils.onStatusAkunCheck(getActivity())) {
                                Intent intent = new Intent(getActivity(), KeranjangBelanja.class);
                                startActivity(intent);
                            }
                        }else if (url.equals(host2 + "user?page=favorit")) {
                            if (GueUtils.onStatusAkunCheck(getActivity())) {
                                Intent intent = new Intent(getActivity(), FavoriteActivity.class);
                                startActivity(intent);
                            }
                        }else if (url.equals(host2 + "user")) {
                            if (GueUtils.onStatusAkunCheck(getActivity())) {
                                Intent intent = new Intent(getActivity(), InformasiUser.class);
                                startActivityForResult(intent, 889);
                            }
                        }else if (url.equals(host2 + "user?page=transaksi")) {
                            if (GueUtils.onStatusAkunCheck(getActivity())) {
                                ((Dashboard) getActivity()).changeFragment(2);
                            }
                        }else if (url.equals(host2 + "user?page=alamat")) {
                            if (GueUtils.onStatusAkunCheck(getActivity())) {
                                Intent intent = new Intent(getActivity(), AlamatSaya.class);
                                startActivity(intent);
                            }
                        }else if (url.equals(host2 + "user?page=alamat&add_alamat")) {
                            if (GueUtils.onStatusAkunCheck(getActivity())) {
                                Intent intent = new Intent(getActivity(), TambahAlamat.class);
                                intent.putExtra("dari", "alamatsaya");
                                startActivityForResult(intent, 401);
                            }
                        }else if (url.equals(host2 + "user?page=kontak") || url.equals(host2 + "pages?kontak")) {
                            Intent intent = new Intent(getActivity(), KontakActivity.class);
                            startActivity(intent);
                        }else if (url.equals(host2 + "user?page=peraturan")) {
                            Intent intent = new Intent(getActivity(), PeraturanActivity.class);
                            startActivity(intent);
                        } else {
                            GueUtils.openNotification(getActivity(), "url", url,"","");
                        }

                        break;
                }
            }catch (Exception e){
                GueUtils.openNotification(getActivity(), "url", url,"","");
            }
            return true;
        }
    }

    /**
     * Called from outside to toggle only the category list. txt_kategori is left as it is.
     * Dashboard's settings answer can come before this view exists; the kategori flag then
     * decides on the first load.
     */
    public void hideKategori() {
        if (rvKategori != null) rvKategori.setVisibility(View.GONE);
    }

    /**
     * Counterpart of hideKategori. It does nothing before the view has been created, because
     * rvKategori is still null then.
     */
    public void showKategori() {
        if (rvKategori != null) rvKategori.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the add-address screen started with code 401 is handled. On RESULT_OK it opens the
        // address list and shows a success toast; a cancel or any other code is ignored.
        if (requestCode == 401){
            if (resultCode == Activity.RESULT_OK) {
                Intent k = new Intent(getActivity(), AlamatSaya.class);
                startActivity(k);
                Toasty.success(getActivity(),"Alamat telah ditambahkan",Toast.LENGTH_LONG).show();
            }
        }
    }
}
