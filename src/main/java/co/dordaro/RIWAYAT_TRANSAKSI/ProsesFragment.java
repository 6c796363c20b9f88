/*
 * Thin wrapper that gives TransaksiFragment tab-specific names for the shared hide, setAdapter and
 * noData steps of TabTransaksiFragment.
 */
package co.dordaro.RIWAYAT_TRANSAKSI;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Orders in progress, the tab that TransaksiFragment fills.
 */
public class ProsesFragment extends TabTransaksiFragment {

    public void hideProses() {
        hide();
    }

    public void setProsesTransaski(RecyclerView.Adapter adapter) {
        setAdapter(adapter);
    }

    public void noDataProses(String pesan) {
        noData(pesan);
    }
}
