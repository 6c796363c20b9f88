/*
 * Binds a list of item_row entries into grid cells, each with a title and a remote image, and
 * turns a tap on a cell into navigation. Cells are recycled through a holder stored in the view
 * tag. The tap handler dispatches on the item's tipe: "produk" and "kategori" open a detail or
 * category screen with isi_lainnya. "url" and "text" compare isi_page against addresses built from
 * the package name and open the matching screen, falling back to KostumPage with id_page. Some
 * routes need the hosting activity to be a Dashboard, and some go ahead only when
 * GueUtils.onStatusAkunCheck returns true.
 */
package co.dordaro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.dordaro.AKUN.AlamatSaya;
import co.dordaro.AKUN.FavoriteActivity;
import co.dordaro.AKUN.InformasiUser;
import co.dordaro.AKUN.PromoActivity;
import co.dordaro.AKUN.TambahAlamat;
import co.dordaro.DATA_OBJEK.item_row;
import co.dordaro.JELAJAH.KategoriActivity;
import co.dordaro.KONFIRMASI.KeranjangBelanja;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomGridViewAdapter extends ArrayAdapter<item_row> {

    /**
     * Typed as Activity because the code needs getLayoutInflater and startActivityForResult, not
     * only a plain Context.
     */
    private Activity context;
    private int layoutResourceId;
    private ArrayList<item_row> data;

    public CustomGridViewAdapter(Activity context,int layoutResourceId,ArrayList<item_row> data) {
        super(context,layoutResourceId,data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    /**
     * Caches the three looked-up views, so recycled cells skip findViewById.
     */
    static class RecordHolder {
        TextView txtTitle;
        ImageView imageItem;
        LinearLayout click_row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordHolder holder;
        // Inflates only when there is no recycled view. Passing false leaves the attaching to the
        // parent, which adds the returned view itself.
        if(convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId,parent,false);
            holder = new RecordHolder();
            holder.txtTitle = convertView.findViewById(R.id.item_txt);
            holder.imageItem = convertView.findViewById(R.id.item_img);
            holder.click_row = convertView.findViewById(R.id.click_row);
            convertView.setTag(holder);
        } else {
            holder = (RecordHolder)convertView.getTag();
        }

        // A new listener is set on every bind, so a recycled cell always routes with the item now
        // at this position.
        final item_row item = data.get(position);
        holder.txtTitle.setText(item.getTitle());
        // Shows R.drawable.about when loading fails; the image is resized to 100 by 100 and
        // center-cropped.
        Picasso.with(context).load(item.getImage()).error(R.drawable.about)
                .centerCrop().resize(100,100).into(holder.imageItem);
        holder.click_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tipe = item.getTipe();
                // Any tipe other than the four cases matches nothing, and the tap does nothing.
                switch (tipe) {
                    case "url":
                    case "text":
                        try {
                            // When this is 0, the custom page opens at once and alamat stays
                            // empty; 1 and every other value each build a base address from the
                            // package name.
                            int website = GueUtils.getWebsite(context);
                            String alamat = "";
                            if(website==0) {
                                Intent intent = new Intent(context,KostumPage.class);
                                intent.putExtra("id_page",item.getId_page());
                                intent.putExtra("tipe_req","kostum");
                                context.startActivity(intent);
                            } else if(website==1) {
                                alamat =  "https://" + context.getPackageName() + ".bukaolshop.site/";
                                alamat = alamat.replace("com.","");

                            } else {
                                alamat = "https://" + context.getPackageName() + ".tokowebku.com/";
                                alamat = alamat.replace("com.","");
                            }

                            // An empty alamat, which happens only when website is 0, skips all
                            // routing here, since the custom page was already opened.
                            if(alamat.length()>2) {
                                Log.i("alamat",alamat);
                                String isi_page = item.getIsi_page();
                                Uri uri = Uri.parse(isi_page);
                                // Matches are exact string comparisons against alamat plus a path,
                                // so a different scheme or a trailing character falls to the final
                                // KostumPage branch. The Dashboard casts throw ClassCastException
                                // for any other activity, and the catch below then opens the
                                // custom page.
                                if(isi_page.equals(alamat+"kategori")) {
                                    ((Dashboard)context).changeFragment(1);
                                } else if(isi_page.startsWith(alamat+"cari?kategori=")) {
                                    String kategori = uri.getQueryParameter("kategori");
                                    // The category id must be non-empty digits. For example,
                                    // "...cari?kategori=12" opens KategoriActivity with "12",
                                    // while "...cari?kategori=abc" opens the custom page.
                                    if (TextUtils.isEmpty(kategori) || !TextUtils.isDigitsOnly(kategori)) {
                                        Intent intent = new Intent(context,KostumPage.class);
                                        intent.putExtra("id_page",item.getId_page());
                                        intent.putExtra("tipe_req","kostum");
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context,KategoriActivity.class);
                                        intent.putExtra("id_kategori",kategori);
                                        context.startActivity(intent);
                                    }
                                } else if(isi_page.startsWith(alamat+"produk?")) {
                                    // Takes the text after the last '-' as the product id, so
                                    // "...produk?sepatu-lari-57" gives "57". With no '-',
                                    // lastIndexOf returns -1, and the whole address becomes the
                                    // id.
                                    String id_barang = isi_page.substring(isi_page.lastIndexOf("-") + 1);
                                    id_barang = id_barang.trim();
                                    Intent intent = new Intent(context,Detail_Barang.class);
                                    intent.putExtra("id_barang",id_barang);
                                    context.startActivity(intent);
                                } else if(isi_page.equals(alamat+"pages?peraturan") || isi_page.equals(alamat+"user?page=peraturan")) {
                                    Intent intent = new Intent(context,PeraturanActivity.class);
                                    context.startActivity(intent);
                                } else if(isi_page.equals(alamat+"pages?voucher")) {
                                    Intent intent = new Intent(context,PromoActivity.class);
                                    context.startActivity(intent);
                                } else if(isi_page.equals(alamat+"cart")) {
                                    // Screens tied to the account open only when
                                    // GueUtils.onStatusAkunCheck returns true; otherwise the tap
                                    // ends here.
                                    if(GueUtils.onStatusAkunCheck(context)) {
                                        Intent intent = new Intent(context,KeranjangBelanja.class);
                                        context.startActivity(intent);
                                    }
                                } else if(isi_page.equals(alamat+"user?page=favorit")) {
                                    if(GueUtils.onStatusAkunCheck(context)) {
                                        Intent intent = new Intent(context,FavoriteActivity.class);
                                        context.startActivity(intent);
                                    }
                                } else if(isi_page.equals(alamat+"user")) {
                                    if(GueUtils.onStatusAkunCheck(context)) {
                                        Intent intent = new Intent(context,InformasiUser.class);
                                        // The result comes back to the hosting activity's
                                        // onActivityResult with code 889, as the new-address
                                        // screen below does with 401.
                                        context.startActivityForResult(intent,889);
                                    }
                                } else if(isi_page.equals(alamat+"user?page=transaksi")) {
                                    if(GueUtils.onStatusAkunCheck(context)) {
                                        ((Dashboard)context).changeFragment(2);
                                    }
                                } else if(isi_page.equals(alamat+"user?page=alamat")) {
                                    if(GueUtils.onStatusAkunCheck(context)) {
                                        Intent intent = new Intent(context,AlamatSaya.class);
                                        context.startActivity(intent);
                                    }
                                } else if(isi_page.equals(alamat+"user?page=alamat&add_alamat")) {
                                    if(GueUtils.onStatusAkunCheck(context)) {
                                        Intent intent = new Intent(context,TambahAlamat.class);
                                        intent.putExtra("dari","alamatsaya");
                                        context.startActivityForResult(intent,401);
                                    }
                                } else if(isi_page.equals(alamat+"user?page=kontak") || isi_page.equals(alamat+"pages?kontak")) {
                                    Intent intent = new Intent(context,KontakActivity.class);
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context,KostumPage.class);
                                    intent.putExtra("id_page",item.getId_page());
                                    intent.putExtra("tipe_req","kostum");
                                    context.startActivity(intent);
                                }
                            }
                        } catch(Exception exc) {
                            // Any exception in the routing falls back to the custom page,
                            // including a failed Dashboard cast or a null isi_page.
                            Intent intent = new Intent(context,KostumPage.class);
                            intent.putExtra("id_page",item.getId_page());
                            intent.putExtra("tipe_req","kostum");
                            context.startActivity(intent);
                        }
                        break;
                    case "produk":
                        // Declared in the switch's shared scope, which is why the "kategori" case
                        // assigns intent without declaring it again.
                        Intent intent = new Intent(context,Detail_Barang.class);
                        intent.putExtra("tipe_req","kostum");
                        // Here the product id comes straight from isi_lainnya rather than being
                        // parsed from an address.
                        intent.putExtra("id_barang",item.getIsi_lainnya());
                        context.startActivity(intent);
                        break;
                    case "kategori":
                        intent = new Intent(context,KategoriActivity.class);
                        intent.putExtra("tipe_req","kostum");
                        intent.putExtra("id_kategori",item.getIsi_lainnya());
                        context.startActivity(intent);
                        break;
                }
            }
        });
        return convertView;
    }
}
