package co.dordaro;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shown instead of DialogTopup while a top-up waits for confirmation. Its tag,
 * "konfirmasi_topup", is where Dashboard forwards activity and permission results.
 */
public class DialogKonfirmasiTopup extends DialogFragment {

    public void display(FragmentManager fragmentManager, String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        setArguments(args);
        show(fragmentManager, "konfirmasi_topup");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("title"))
                .setMessage("Topup anda sedang menunggu konfirmasi.")
                .setPositiveButton("Tutup", null)
                .create();
    }
}
