/*
 * Exposes the base tab's package-private setters under public, tab-specific names, and each of
 * them forwards straight to its base method.
 */
package co.dordaro.RIWAYAT_TRANSAKSI;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Unpaid orders, the tab that TransaksiFragment fills.
 */
public class TagihanFragment extends TabTransaksiFragment {

    public void hideTagihan() {
        hide();
    }

    public void setTagihanFragment(RecyclerView.Adapter adapter) {
        setAdapter(adapter);
    }

    public void noDataTagihan(String pesan) {
        noData(pesan);
    }
}
