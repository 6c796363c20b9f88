/*
 * Shows the user's orders in three tabs (bills, in process, history) held in a ViewPager whose
 * child fragments come from Adapter. Once the view is built, setAdapterTask does one of two
 * things: if no user id is stored it shows a login prompt in every tab, otherwise it calls
 * getData, whose answer reaches onTaskCompleted. onTaskCompleted sorts each order into one of
 * three lists by payment and shipping status. It then hands each tab either a
 * Recycler_ListTransaksi or an empty-state message. Each row adapter can post a receipt
 * confirmation and, on an "ok" reply, restart Dashboard.
 */
package co.dordaro.FRAGMENT_UTAMA;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.dordaro.AsyncTaskCompleteListener;
import co.dordaro.DATA_OBJEK.list_tagihan;
import co.dordaro.Dashboard;
import co.dordaro.GueUtils;
import co.dordaro.KONFIRMASI.Transaksi_Dibuat;
import co.dordaro.OkhttpRequester;
import co.dordaro.R;
import co.dordaro.RIWAYAT_TRANSAKSI.DetailPesanan;
import co.dordaro.RIWAYAT_TRANSAKSI.ProsesFragment;
import co.dordaro.RIWAYAT_TRANSAKSI.RiwayatFragment;
import co.dordaro.RIWAYAT_TRANSAKSI.TagihanFragment;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransaksiFragment extends Fragment implements AsyncTaskCompleteListener {

    /**
     * Rows for the three tabs, filled by onTaskCompleted: pending payments, orders still moving,
     * and finished ones. Nothing here clears them, so each response adds to whatever earlier ones
     * left.
     */
    private ArrayList<list_tagihan> list_tagihan = new ArrayList<>();
    private ArrayList<list_tagihan> list_proses = new ArrayList<>();
    private ArrayList<list_tagihan> list_riwayat = new ArrayList<>();

    /**
     * Created in setupViewPager. Its fragment list is read at positions 0, 1 and 2 to reach the
     * three tabs, so the order of the addFragment calls matters.
     */
    private Adapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_transaksi, container, false);

        ViewPager viewPager = rootView.findViewById(R.id.viewpager);

        setupViewPager(viewPager);

        TabLayout tabLayout = rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Opens on the second tab, "Proses".
        viewPager.setCurrentItem(1);

        // The choice between loading and the login prompt runs after onCreateView has returned,
        // once the pager and its adapter exist.
        new setAdapterTask().execute();

        return rootView;
    }

    /**
     * doInBackground does nothing. The task only serves to run onPostExecute later on the main
     * thread.
     */
    private class setAdapterTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A stored user id of "none" means no request is sent. Instead every tab is hidden and
            // given the same prompt, built from the shop name.
            if(!GueUtils.id_user(getActivity()).equals("none")){
                getData();
            }else{

                TagihanFragment tagihanFragment  = (TagihanFragment) adapter.mFragments.get(0);
                ProsesFragment prosesFragment = (ProsesFragment) adapter.mFragments.get(1);
                RiwayatFragment riwayatFragment = (RiwayatFragment) adapter.mFragments.get(2);


                tagihanFragment.hideTagihan();
                prosesFragment.hideProses();
                riwayatFragment.hideRiwayat();


                String message = "Login atau Daftar di " + getActivity().getString(R.string.toko_name);

                prosesFragment.noDataProses(message);
                riwayatFragment.noDataRiwayat(message);
                tagihanFragment.noDataTagihan(message);

            }
        }
    }


    private void setupViewPager(ViewPager viewPager) {
        adapter = new Adapter(getChildFragmentManager());
        adapter.addFragment(new TagihanFragment(), "Tagihan");
        adapter.addFragment(new ProsesFragment(), "Proses");
        adapter.addFragment(new RiwayatFragment(), "Riwayat");
        // A limit of three with three pages keeps every tab alive, so onTaskCompleted can push
        // results into any of them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);

    }

    /**
     * Builds the address from the base in R.string.helpclient plus the path and sends it with id
     * 1. The answer comes back through onTaskCompleted.
     */
    private void getData() {

        StringBuilder getHistoryTransURL = new StringBuilder();
        getHistoryTransURL.append(getString(R.string.helpclient))
                .append("riwayat_transaksi/list_transaksi.php");

        HashMap<String, String> map = new HashMap<>();
        map.put("url",getHistoryTransURL.toString());
        map.put("r",getString(R.string.width_sign_title));

        new OkhttpRequester( getActivity(), map, 1, this);
    }

    @Override
    public void onTaskCompleted(String response, int id ) {

        // A response without a "data" array, or with an empty one, throws JSONException at
        // getJSONArray or getJSONObject(0). The exception is only logged, so the tabs keep their
        // current state.
        try {
            JSONObject json1 = new JSONObject(response);
            json1.toString().replace("\\", "");
            JSONArray jsonarray = json1.getJSONArray("data");
            JSONObject firstEntry = jsonarray.getJSONObject(0);
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);

                // The status of the first entry decides for all rows. If it is "none", no row is
                // kept and every tab ends up with its empty message.
                if(!firstEntry.optString("status").equals("none")) {
                    // Sorting example: status_bayar "pending" goes to bills. status_bayar "lunas"
                    // with status_pengiriman "dikirim" goes to in process. Any non-pending row
                    // whose status_pengiriman is "lunas" or "selesai" goes to history. Matching is
                    // exact and case sensitive.
                    if(jsonobject.optString("status_bayar").equals("pending")){

                        list_tagihan.add(new list_tagihan(
                                jsonobject.optString("nama_barang"),
                                jsonobject.optString("nomor_pembayaran"),
                                jsonobject.optString("total"),
                                jsonobject.optString("url_gambar_barang"),
                                jsonobject.optString("status_bayar"),
                                jsonobject.optString("status_pengiriman")));

                    }else if(!jsonobject.optString("status_bayar").equals("pending") &&
                     !jsonobject.optString("status_pengiriman").equals("lunas") && !jsonobject.optString("status_pengiriman").equals("selesai")){

                    list_proses.add(new list_tagihan(
                            jsonobject.optString("nama_barang"),
                            jsonobject.optString("nomor_pembayaran"),
                            jsonobject.optString("total"),
                            jsonobject.optString("url_gambar_barang"),
                            jsonobject.optString("status_bayar"),
                            jsonobject.optString("status_pengiriman")));

                }else{
                        list_riwayat.add(new list_tagihan(
                                jsonobject.optString("nama_barang"),
                                jsonobject.optString("nomor_pembayaran"),
                                jsonobject.optString("total"),
                                jsonobject.optString("url_gambar_barang"),
                                jsonobject.optString("status_bayar"),
                                jsonobject.optString("status_pengiriman")));

                    }

                }
            }

            // Each tab is hidden first, then given either a row adapter or an empty message. The
            // casts rely on the page order set in setupViewPager.
            TagihanFragment tagihanFragment  = (TagihanFragment) adapter.mFragments.get(0);
            ProsesFragment prosesFragment = (ProsesFragment) adapter.mFragments.get(1);
            RiwayatFragment riwayatFragment = (RiwayatFragment) adapter.mFragments.get(2);
            tagihanFragment.hideTagihan();
            prosesFragment.hideProses();
            riwayatFragment.hideRiwayat();


            if(list_proses.size() > 0){
                prosesFragment.setProsesTransaski(new Recycler_ListTransaksi(getActivity(), list_proses));
            }else{
                prosesFragment.noDataProses("Belum ada pesanan yang diproses, ayo mulai belanja!");
            }

            if(list_riwayat.size() > 0){
            riwayatFragment.setRiwayatFragment(new Recycler_ListTransaksi(getActivity(), list_riwayat));
            }else{
                riwayatFragment.noDataRiwayat("Belum ada riwayat pesanan, ayo mulai berbelanja!");
            }

            if(list_tagihan.size() > 0){
                tagihanFragment.setTagihanFragment(new Recycler_ListTransaksi(getActivity(), list_tagihan));
            }else{
                tagihanFragment.noDataTagihan("Belum ada tagihan, ayo mulai berbelanja!");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onTimeOut() {

    }


    /**
     * Row adapter shared by the three tabs. It also receives the reply to the receipt confirmation
     * it sends, which is why it implements AsyncTaskCompleteListener.
     */
    public class Recycler_ListTransaksi extends RecyclerView.Adapter<Recycler_ListTransaksi.ViewHolder> implements AsyncTaskCompleteListener {

        private ArrayList<list_tagihan> rvData;
        private Activity activity;

        Recycler_ListTransaksi(Activity activity, ArrayList<list_tagihan> data) {
            this.rvData = data;
            this.activity = activity;
        }

        /**
         * Holds the dialog opened most recently by a receipt button, so the reply handler can
         * dismiss it.
         */
        Dialog konfirmasiDialog;

        /**
         * Only a first "data" entry with status "ok" has an effect: it closes the dialog, shows a
         * thank-you toast, and starts Dashboard on a cleared task, finishing this activity. Any
         * other status does nothing, and unparseable JSON shows an error toast.
         */
        @Override
        public void onTaskCompleted(String response, int id ) {

            try {
                JSONObject json1 = new JSONObject(response);
                json1.toString().replace("\\", "");
                JSONArray jsonarray = json1.getJSONArray("data");
                JSONObject jsonobject = jsonarray.getJSONObject(0);
                if(jsonobject.optString("status").equals("ok")){

                    konfirmasiDialog.dismiss();

                    Toasty.success(activity, "Konfirmasi Anda kami terima. Terimakasih telah berbelanja di " + activity.getString(R.string.app_name), Toast.LENGTH_LONG, true).show();

                    Intent intent = new Intent(activity, Dashboard.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.finish();

                }
            } catch (JSONException e) {
                Toasty.error(activity, "Terjadi kesalahan saat menyimpan data", Toast.LENGTH_LONG, true).show();
                e.printStackTrace();
            }


        }

        /**
         * Concrete holder type returned by onCreateViewHolder; every view lookup happens in
         * ViewHolder.
         */
        class DataViewHolder extends ViewHolder {
            DataViewHolder(View itemView) {
                super(itemView);
            }
        }

        @NonNull
        @Override
        public Recycler_ListTransaksi.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cardview_transaksi, parent, false);
            return new DataViewHolder(view);

        }

        /**
         * Item ids are simply the positions.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each position is its own view type, so a holder is only bound to the row it was made
         * for. The bind code sets the action button visible in some cases but never hides it
         * again.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

            // Both statuses are compared in upper case, so server casing does not matter for the
            // checks below, except the "COD" test, which reads the raw value.
            String STATUS_KIRIM_BARANG = rvData.get(position).getStatus_pengiriman().toUpperCase();
            String STATUS_PEMBAYARAN = rvData.get(position).getStatus_bayar().toUpperCase();
            // total must be an integer string, or parseInt throws. Example: total "3" gives sisa 2
            // and the title "name + (2) item lainnya", while total "1" shows just the name.
            int sisa = Integer.parseInt(rvData.get(position).getTotal()) - 1;
            if (sisa == 0) {
                holder.p_judul.setText(rvData.get(position).getNama_barang());
            } else {
                holder.p_judul.setText(rvData.get(position).getNama_barang() + " + (" + sisa + ") item lainnya");
            }

            holder.status_bayar.setText(STATUS_PEMBAYARAN);

            // Pending payments get a "Bayar" button that opens Transaksi_Dibuat for this payment
            // number, with "dari" set to "detail".
            if(STATUS_PEMBAYARAN.equals("PENDING") && !rvData.get(position).getStatus_bayar().contains("COD")){
                holder.konfirmasi_terima_barang.setVisibility(View.VISIBLE);
                holder.konfirmasi_terima_barang.setText("Bayar");
                holder.konfirmasi_terima_barang.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v){

                        Intent intent = new Intent(activity, Transaksi_Dibuat.class);
                        intent.putExtra("nomor_pembayaran", rvData.get(position).getNomor_pembayaran());
                        intent.putExtra("dari", "detail");
                        activity.startActivity(intent);
                    }

                });
            }

            if(STATUS_KIRIM_BARANG.equals("DIPROSES")){
                holder.status_pengiriman.setBackgroundResource(R.drawable.proses_text_background);
            }else if(STATUS_KIRIM_BARANG.equals("DIKIRIM")){
                holder.status_pengiriman.setBackgroundResource(R.drawable.dikirim_text_background);
                holder.konfirmasi_terima_barang.setVisibility(View.VISIBLE);
                holder.konfirmasi_terima_barang.setText("Konfirmasi Terima Barang");
                holder.konfirmasi_terima_barang.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v){
                        konfirmasiDialog = new Dialog(activity);
                        konfirmasiDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        View view = activity.getLayoutInflater().inflate(R.layout.dialog_konfirmasi_terima_barang, null);
                        konfirmasiDialog.setContentView(view);
                        konfirmasiDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        final Button konfirmasi = view.findViewById(R.id.konfirmasi_btn);
                        final TextView judul = view.findViewById(R.id.nama_barang_add3);
                        final Button tutup = view.findViewById(R.id.tutup_btn);
                        // The dialog copies the row title, including the extra-item count.
                        judul.setText(holder.p_judul.getText().toString());

                        konfirmasi.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                HashMap<String, String> map = new HashMap<>();
                                map.put("url",activity.getString(R.string.helpclient) + "riwayat_transaksi/konfirmasi_terima.php");
                                map.put("id_user", GueUtils.id_user(activity));
                                map.put("nomor_pembayaran", rvData.get(position).getNomor_pembayaran());


                                new OkhttpRequester( activity, map, 1, Recycler_ListTransaksi.this);

                            }
                        });

                        tutup.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                konfirmasiDialog.dismiss();
                            }
                        });

                        konfirmasiDialog.show();

                    }

                });
            }

            // DIPROSES, DIKIRIM, DITERIMA and SELESAI each pick their own shipping background. DI
            // KONFIRMASI and LUNAS set the payment background. Any other value keeps the layout
            // default.
            if(STATUS_KIRIM_BARANG.equals("DITERIMA")){
                holder.status_pengiriman.setBackgroundResource(R.drawable.diterima_text_background);
            }else if(STATUS_KIRIM_BARANG.equals("SELESAI")){
                holder.status_pengiriman.setBackgroundResource(R.drawable.selesai_text_background);
            }

            if(STATUS_PEMBAYARAN.equals("DI KONFIRMASI")){
                holder.status_bayar.setBackgroundResource(R.drawable.proses_text_background);
            }else if(STATUS_PEMBAYARAN.equals("LUNAS")){
                holder.status_bayar.setBackgroundResource(R.drawable.diterima_text_background);
            }

            holder.status_pengiriman.setText(STATUS_KIRIM_BARANG);
            holder.p_nomor_pembayaran.setText("#" + rvData.get(position).getNomor_pembayaran());

            // The image is cropped to 150 by 150 pixels before it is shown.
            Picasso.with(activity)
                    .load(rvData.get(position).getUrl_gambar_barang()).centerCrop().resize(150,150)
                    .into(holder.p_gambar);

            // Tapping the card opens DetailPesanan for this payment number.
            holder.cardview_transaksi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, DetailPesanan.class);
                    intent.putExtra("nomor_pembayaran", rvData.get(position).getNomor_pembayaran());
                    activity.startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return rvData.size();
        }

        @Override
        public void onTimeOut() {

        }

        /**
         * Looks up the row's views once; the ids come from the cardview_transaksi layout.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView p_nomor_pembayaran;
            TextView p_judul;
            TextView status_pengiriman;
            TextView status_bayar;
            ImageView p_gambar;
            Button konfirmasi_terima_barang;
            CardView cardview_transaksi;

            ViewHolder(View itemView) {
                super(itemView);
                konfirmasi_terima_barang = itemView.findViewById(R.id.aksi);
                p_judul                = itemView.findViewById(R.id.r_judul);
                p_nomor_pembayaran     = itemView.findViewById(R.id.nomor_pembayaran);
                cardview_transaksi     = itemView.findViewById(R.id.cardview_transaksi);
                status_pengiriman      = itemView.findViewById(R.id.status_pengiriman);
                status_bayar      = itemView.findViewById(R.id.status_bayar);
                p_gambar               = itemView.findViewById(R.id.gambar_brg);
            }
        }
    }


    /**
     * Pager adapter over parallel lists of fragments and titles, matched by index. All pages are
     * added in setupViewPager before setAdapter, since getCount reads the list size.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        Adapter(FragmentManager fm) {
            super(fm);

        }

        void addFragment(Fragment fragment, String title) {

            mFragments.add(fragment);
            mFragmentTitles.add(title);

        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * After the activity is recreated, the pager takes back the page fragments that were saved
         * rather than asking getItem, so the list is pointed at the ones it shows.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return mFragmentTitles.get(position);
        }
    }
}
