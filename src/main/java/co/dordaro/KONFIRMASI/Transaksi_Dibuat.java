package co.dordaro.KONFIRMASI;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Payment of an order screen, started by intent. It opens with its title; the screen behind it is not part of
 * this code.
 */
public class Transaksi_Dibuat extends AppCompatActivity {
}
