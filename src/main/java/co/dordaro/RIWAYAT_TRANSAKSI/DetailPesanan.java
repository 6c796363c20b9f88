package co.dordaro.RIWAYAT_TRANSAKSI;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Order detail screen, started by intent. It opens with its title; the screen behind it is not part of
 * this code.
 */
public class DetailPesanan extends AppCompatActivity {
}
