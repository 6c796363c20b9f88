package co.dordaro;

import androidx.fragment.app.FragmentManager;

/**
 * Shown instead of DialogTopup while a top-up waits for confirmation. Its tag,
 * "konfirmasi_topup", is where Dashboard forwards activity and permission results.
 */
public class DialogKonfirmasiTopup extends DialogTopup {

    public void display(FragmentManager fragmentManager, String title) {
        tampil(fragmentManager, "konfirmasi_topup", title, "Topup anda sedang menunggu konfirmasi.");
    }
}
