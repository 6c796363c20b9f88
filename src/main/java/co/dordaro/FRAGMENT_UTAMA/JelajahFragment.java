/*
 * Shows the browse screen as a vertical list of category sections, each holding up to eight items
 * and, when there are enough items, a "see more" tile. The data comes from one of two places: the
 * string GueUtils keeps, or a server request. For a request, getData sends id 1 through
 * OkhttpRequester. The callback onTaskCompleted saves the raw JSON in the "settings" preferences
 * and hands it to createData. Either way the same createData call parses the JSON and sets the
 * adapter.
 */
package co.dordaro.FRAGMENT_UTAMA;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.dordaro.AsyncTaskCompleteListener;
import co.dordaro.GueUtils;
import co.dordaro.JELAJAH.RecyclerViewDataAdapter;
import co.dordaro.JELAJAH.SectionDataModel;
import co.dordaro.JELAJAH.SingleItemModel;
import co.dordaro.OkhttpRequester;
import co.dordaro.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JelajahFragment extends Fragment implements AsyncTaskCompleteListener {

    private RecyclerView my_recycler_view;
    /**
     * Rebuilt from scratch on every createData call and handed to the adapter as its section list.
     */
    private ArrayList<SectionDataModel> allSampleData;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_jelajah, container, false);
        progressBar   = rootView.findViewById(R.id.j);
        my_recycler_view = rootView.findViewById(R.id.my_recycler_view);
        // A fresh fetch happens when GueUtils.loadJelajah returns true or when the stored list
        // reads "none". Any other stored value is drawn at once, with no request.
        if(GueUtils.loadJelajah(getActivity())){
            getData();
        }else{
            if(GueUtils.getJelajah(getActivity()).equals("none")){
                getData();
            }else{
                createData(GueUtils.getJelajah(getActivity()));
            }
        }

        return rootView;
    }

    @Override
    public void onTaskCompleted(String response, int id) {
        // An answer that comes after the user left finds no activity to store or draw with.
        if (!isAdded()) {
            return;
        }
        switch (id) {
            case 1:
                // The raw response is stored under "list_jelajah" before rendering, so it is kept
                // even when parsing throws. apply() writes in the background.
                SharedPreferences settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("list_jelajah", response);
                editor.apply();
                createData(response);
                break;
        }
    }



    @Override
    public void onTimeOut() {

    }

    /**
     * Appends the path to the base address in R.string.helpclient. The answer arrives later in
     * onTaskCompleted under id 1, which must match the case handled there.
     */
    private void getData() {
        
        StringBuilder getJelajahURL = new StringBuilder();
        getJelajahURL.append(getString(R.string.helpclient))
                .append("jelajah/get_kategori.php");

        HashMap<String, String> map = new HashMap<>();
        map.put("url",getJelajahURL.toString());
        map.put("r",getString(R.string.width_sign_title));

        new OkhttpRequester( getActivity(), map, 1, this);
    }

    @SuppressLint("WrongConstant")
    private void createData(String response) {
        try {
            // The spinner is hidden before parsing, so it goes away even when the data is bad or
            // yields no section.
            progressBar.setVisibility(View.GONE);
            allSampleData = new ArrayList<>();
            //kat
            response.toString().replace("\\", "");
            JSONObject json1 = new JSONObject(response);
            JSONArray kategoriArray = json1.getJSONArray("data");

            //BARANG
            JSONArray barangArray = json1.getJSONArray("barang");

            // Each category scans the whole item array and keeps the items whose id_kategori
            // matches, so the work grows as categories times items.
            for (int i = 0; i < kategoriArray.length(); i++) {

                JSONObject kategori = kategoriArray.getJSONObject(i);

                // Categories whose status is "none" are skipped, and the same test filters items
                // below.
                if(!kategori.optString("status").equals("none")) {

                    SectionDataModel dm = new SectionDataModel();

                    dm.setHeaderTitle("Kategori " + kategori.optString("nama_kategori"));
                    dm.setId_kategori(kategori.optString("id_kategori"));
                    ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();

                    for (int j = 0; j < barangArray.length(); j++) {

                        JSONObject barang = barangArray.getJSONObject(j);

                        if(!barang.optString("status").equals("none")) {

                            if(barang.optString("id_kategori").equals(kategori.optString("id_kategori"))){

                                // Items past the eighth are dropped for this section, although the
                                // scan still runs to the end.
                                if (singleItem.size() < 8) {

                                    singleItem.add(new SingleItemModel(barang.optString("id_barang"), barang.optString("nama_barang"), barang.optString("url_gambar_barang"), barang.optString("harga_barang")));


                                }

                            }

                        }

                    }

                    // A category with no matching items gets no section at all.
                    if(!singleItem.isEmpty()) {
                        dm.setAllItemsInSection(singleItem);

                        // With three or more items a tile is appended. For example, 10 matches
                        // give 8 items plus the tile, while 2 matches give just the 2 items. The
                        // tile carries "more" in the image slot and the category id in the price
                        // slot.
                        if(singleItem.size() > 2){

                            singleItem.add(new SingleItemModel("000", "\nLihat lainnya", "more", kategori.optString("id_kategori")));

                        }

                        allSampleData.add(dm);
                    }

                }

            }

            // When no section is built, no adapter is set and the list stays blank.
            if(!allSampleData.isEmpty()) {
                my_recycler_view.setHasFixedSize(true);

                RecyclerViewDataAdapter adapter = new RecyclerViewDataAdapter(getActivity(), allSampleData);

                my_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

                my_recycler_view.setAdapter(adapter);
            }

        } catch (JSONException e) {
            Toasty.error(getContext(), "Terjadi kesalahan saat mengambil data", Toast.LENGTH_LONG, true).show();
            e.printStackTrace();
        }
    }

}
