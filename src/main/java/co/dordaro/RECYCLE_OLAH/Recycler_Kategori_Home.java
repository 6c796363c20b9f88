/*
 * Binds each category to a shared card layout, loads its image with Picasso and opens
 * KategoriActivity on tap with the category id and the lokasi flag. The list and activity are kept
 * by reference, and each bind sets a new click listener, so a recycled card opens the category it
 * now shows.
 */
package co.dordaro.RECYCLE_OLAH;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.dordaro.DATA_OBJEK.item_kategori_home;
import co.dordaro.JELAJAH.KategoriActivity;
import co.dordaro.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The home category strip: image and name of each category. A tap opens its category screen.
 */
public class Recycler_Kategori_Home extends RecyclerView.Adapter<Recycler_Kategori_Home.KategoriHolder> {

    private Activity activity;
    private ArrayList<item_kategori_home> data;
    /**
     * Forwarded as the "lokasi" extra to each category screen opened from this strip.
     */
    private Boolean lokasi;

    public Recycler_Kategori_Home(Activity activity, ArrayList<item_kategori_home> data, Boolean lokasi) {
        this.activity = activity;
        this.data = data;
        this.lokasi = lokasi;
    }

    @NonNull
    @Override
    public KategoriHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new KategoriHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_single_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull KategoriHolder holder, int position) {
        // Captured by the click listener below, so each tap opens the category bound at that
        // moment.
        final item_kategori_home kategori = data.get(position);
        holder.nama.setText(kategori.getNama_kategori());
        // fit() sizes the image to the ImageView and waits until the view is measured; the
        // placeholder shows until the download finishes or fails.
        Picasso.with(activity).load(kategori.getGambar_kategori()).placeholder(R.drawable.progress_image)
                .fit().into(holder.gambar);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, KategoriActivity.class);
                intent.putExtra("id_kategori", kategori.getId_kategori());
                intent.putExtra("lokasi", lokasi);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class KategoriHolder extends RecyclerView.ViewHolder {
        TextView nama;
        ImageView gambar;

        KategoriHolder(View view) {
            super(view);
            nama = view.findViewById(R.id.tvTitle);
            gambar = view.findViewById(R.id.itemImage);
            // The card layout also has a price field; categories have none, so it is hidden once
            // when the holder is made and binding never shows it again.
            view.findViewById(R.id.txtHarga).setVisibility(View.GONE);
        }
    }
}
