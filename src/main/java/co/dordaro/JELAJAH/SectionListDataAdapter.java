/*
 * Binds SingleItemModel entries to small card tiles with an image, a title and a price, and opens
 * another screen when a card is tapped. The model's values decide what a tile is: a product that
 * opens Detail_Barang, a category tile that opens KategoriActivity, or a see-more tile with its
 * own look. Every position has its own view type, so holders are never reused between positions.
 */
package co.dordaro.JELAJAH;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import co.dordaro.Detail_Barang;
import co.dordaro.GueUtils;
import co.dordaro.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.SingleItemRowHolder> {

    private ArrayList<SingleItemModel> itemsList;
    private Context mContext;

    public SectionListDataAdapter(Context context, ArrayList<SingleItemModel> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the card's layout params come from the RecyclerView's
        // layout manager and not from the XML root.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_single_card, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {
        final SingleItemModel singleItem = itemsList.get(i);
        holder.tvTitle.setText(singleItem.getName());
        // An image url of more marks a see-more tile: a fixed arrow image, a bold title in the
        // dark primary colour and no price.
        if(singleItem.getUrlGambar().equals("more")){
            Picasso.with(mContext).load(R.drawable.arrow_100).centerCrop().resize(100, 100).into(holder.itemImage);
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
            holder.txtHarga.setVisibility(View.GONE);
            holder.tvTitle.setTypeface(holder.tvTitle.getTypeface(), Typeface.BOLD);
        }else{
            Picasso.with(mContext)
                    .load(singleItem.getUrlGambar())
                    .fit()
                    .placeholder(R.drawable.progress_image)
                    .into(holder.itemImage);
            // harga is formatted through GueUtils.getAngkaHarga before it is shown.
            holder.txtHarga.setText(GueUtils.getAngkaHarga(singleItem.getHarga()));
        }

        holder.card_kategori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An id of 000 marks a category tile; its harga field carries the category id,
                // which is passed to KategoriActivity as id_kategori.
                if(singleItem.getId_barang().equals("000")){
                    Intent in = new Intent(mContext, KategoriActivity.class);
                    in.putExtra("id_kategori", singleItem.getHarga());
                    mContext.startActivity(in);
                }else{
                    Intent in = new Intent(mContext, Detail_Barang.class);
                    in.putExtra("id_barang", singleItem.getId_barang());
                    mContext.startActivity(in);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each position its own view type, so the bold, recoloured
        // style of a see-more tile cannot carry over to another row through recycling.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView txtHarga;

        ImageView itemImage; CardView card_kategori;


        SingleItemRowHolder(View view) {
            super(view);

            this.tvTitle = view.findViewById(R.id.tvTitle);
            this.itemImage = view.findViewById(R.id.itemImage);
            this.txtHarga = view.findViewById(R.id.txtHarga);
            this.card_kategori = view.findViewById(R.id.card_kategori);

        }

    }
}
