/*
 * Thin wrapper giving TransaksiFragment names for this tab that forward to TabTransaksiFragment's
 * shared hide, setAdapter and noData steps.
 */
package co.dordaro.RIWAYAT_TRANSAKSI;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Finished orders, the tab that TransaksiFragment fills.
 */
public class RiwayatFragment extends TabTransaksiFragment {

    public void hideRiwayat() {
        hide();
    }

    public void setRiwayatFragment(RecyclerView.Adapter adapter) {
        setAdapter(adapter);
    }

    public void noDataRiwayat(String pesan) {
        noData(pesan);
    }
}
