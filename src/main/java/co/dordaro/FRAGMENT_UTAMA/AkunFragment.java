package co.dordaro.FRAGMENT_UTAMA;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.dordaro.GueUtils;
import co.dordaro.R;

/**
 * The account tab. Its balance line shows the stored saldo text while the balance feature is on.
 */
public class AkunFragment extends Fragment {

    private TextView saldo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_akun, container, false);
        saldo = rootView.findViewById(R.id.saldo_akun);
        isSaldoActive(GueUtils.getStatusSaldo(getActivity()));
        return rootView;
    }

    /**
     * Dashboard may call this before the view exists; the view then reads the stored status.
     */
    public void isSaldoActive(boolean aktif) {
        if (saldo != null) {
            saldo.setText(GueUtils.getSaldo(getActivity()));
            saldo.setVisibility(aktif ? View.VISIBLE : View.GONE);
        }
    }
}
