package co.dordaro;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Top-up dialog: its title and the current balance.
 */
public class DialogTopup extends DialogFragment {

    public void display(FragmentManager fragmentManager, String jumlah, String title) {
        Bundle args = new Bundle();
        args.putString("jumlah", jumlah);
        args.putString("title", title);
        setArguments(args);
        show(fragmentManager, "topup");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("title"))
                .setMessage("Saldo anda " + GueUtils.getAngkaHarga(requireArguments().getString("jumlah")))
                .setPositiveButton("Tutup", null)
                .create();
    }
}
