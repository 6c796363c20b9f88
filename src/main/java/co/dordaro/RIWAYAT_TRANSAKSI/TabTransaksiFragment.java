/*
 * Keeps the adapter, empty-message text and loading flag that a parent hands in, and copies them
 * onto the tab's views in one render step. Each setter calls that step, and so does onCreateView.
 * Before the view is inflated the step returns early, so values set earlier are applied once
 * onCreateView runs. The progress bar shows until hide() is called. This code only ever makes the
 * list and the empty text visible and never hides them again.
 */
package co.dordaro.RIWAYAT_TRANSAKSI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.dordaro.R;

/**
 * One tab of TransaksiFragment: an order list, a progress bar and an empty message.
 * TransaksiFragment may fill a tab before its view exists, so what it is given is kept and shown
 * once the view is made.
 */
public abstract class TabTransaksiFragment extends Fragment {

    /**
     * Starts true, so a tab rendered before hide() is called shows its progress bar.
     */
    private boolean loading = true;
    private RecyclerView.Adapter adapter;
    private String pesan;
    private RecyclerView list;
    private ProgressBar progressBar;
    private TextView kosong;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_transaksi, container, false);
        list = rootView.findViewById(R.id.list_transaksi);
        progressBar = rootView.findViewById(R.id.progress_transaksi);
        kosong = rootView.findViewById(R.id.kosong_transaksi);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        tampilkan();
        return rootView;
    }

    void hide() {
        loading = false;
        tampilkan();
    }

    void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        tampilkan();
    }

    void noData(String pesan) {
        this.pesan = pesan;
        tampilkan();
    }

    private void tampilkan() {
        // The list reference tells whether the view exists: it is null until onCreateView has run,
        // and the fields set so far wait here until then.
        if (list == null) {
            return;
        }
        // Runs on every render, so each call re-applies the current loading state as well as
        // whatever was just set.
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (adapter != null) {
            list.setAdapter(adapter);
            list.setVisibility(View.VISIBLE);
        }
        if (pesan != null) {
            kosong.setText(pesan);
            kosong.setVisibility(View.VISIBLE);
        }
    }
}
