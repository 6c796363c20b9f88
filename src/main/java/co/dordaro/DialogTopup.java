/*
 * Shows a titled message in an AlertDialog with a single close button. display builds the balance
 * text, and tampil stores title and message in the fragment arguments before showing under a tag,
 * so onCreateDialog can rebuild the same dialog when the fragment is recreated.
 */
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
        tampil(fragmentManager, "topup", title, "Saldo anda " + GueUtils.getAngkaHarga(jumlah));
    }

    void tampil(FragmentManager fragmentManager, String tag, String title, String pesan) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("pesan", pesan);
        setArguments(args);
        show(fragmentManager, tag);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Tutup button has no listener, and AlertDialog buttons dismiss the dialog on their
        // own, so a tap just closes it.
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("title"))
                .setMessage(requireArguments().getString("pesan"))
                .setPositiveButton("Tutup", null)
                .create();
    }
}
