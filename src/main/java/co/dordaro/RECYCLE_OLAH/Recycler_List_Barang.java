/*
 * Shows products in a grid with a spinner row while the next page loads. A null entry selects the
 * LOADING view type, a bare ProgressBar holder that binding skips; real rows show name, rupiah
 * price, the city while lokasi is on, and an image, and open Detail_Barang on tap. The paging
 * helpers only change the list, so callers must notify the adapter after each.
 */
package co.dordaro.RECYCLE_OLAH;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.dordaro.DATA_OBJEK.list_data_barang_utama;
import co.dordaro.Detail_Barang;
import co.dordaro.GueUtils;
import co.dordaro.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Product grid. It works on the very list it is given, so its callers' paging checks read the
 * current size. A null row is drawn as the loading row while the next page comes.
 */
public class Recycler_List_Barang extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids; LOADING marks a null entry.
     */
    private static final int BARANG = 0, LOADING = 1;
    private Activity activity;
    private ArrayList<list_data_barang_utama> data;
    private Boolean lokasi;

    public Recycler_List_Barang(Activity activity, ArrayList<list_data_barang_utama> data, RecyclerView recyclerView, Boolean lokasi) {
        this.activity = activity;
        this.data = data;
        this.lokasi = lokasi;
    }

    @Override
    public int getItemViewType(int position) {
        // A null row at any position is drawn as the spinner, not only the last one.
        return data.get(position) == null ? LOADING : BARANG;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == LOADING) {
            // An anonymous subclass because ViewHolder is abstract; the spinner has nothing to
            // bind.
            return new RecyclerView.ViewHolder(new ProgressBar(activity)) {
            };
        }
        return new BarangHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_barang, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Spinner rows have nothing to bind, and returning here keeps the null entry from being
        // read as a product below.
        if (!(viewHolder instanceof BarangHolder)) {
            return;
        }
        BarangHolder holder = (BarangHolder) viewHolder;
        final list_data_barang_utama barang = data.get(position);
        holder.nama.setText(barang.getNama_barang());
        holder.harga.setText(GueUtils.getAngkaHarga(barang.getHarga_barang()));
        holder.kota.setText(barang.getKota());
        // lokasi is unboxed here, so it needs a non-null value by the time rows are bound.
        holder.kota.setVisibility(lokasi ? View.VISIBLE : View.GONE);
        Picasso.with(activity).load(barang.getUrl_gambar_barang()).placeholder(R.drawable.progress_image)
                .fit().centerCrop().into(holder.gambar);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Detail_Barang.class);
                intent.putExtra("id_barang", barang.getId_barang());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void addNullData() {
        // Adds the spinner as the last row; call it before the request so getItemCount already
        // counts it.
        data.add(null);
    }

    public void removeNull() {
        // ArrayList.remove(Object) drops only the first null, so each addNullData needs its own
        // removeNull.
        data.remove(null);
    }

    public void addData(ArrayList<list_data_barang_utama> baru) {
        // Appends after the existing rows; call removeNull first, or the spinner stays between old
        // and new products.
        data.addAll(baru);
    }

    static class BarangHolder extends RecyclerView.ViewHolder {
        TextView nama, harga, kota;
        ImageView gambar;

        BarangHolder(View view) {
            super(view);
            nama = view.findViewById(R.id.nama_barang);
            harga = view.findViewById(R.id.harga_barang);
            kota = view.findViewById(R.id.kota_barang);
            gambar = view.findViewById(R.id.gambar_barang);
        }
    }
}
