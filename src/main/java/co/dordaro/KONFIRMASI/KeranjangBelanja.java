package co.dordaro.KONFIRMASI;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shopping cart screen, started by intent. It opens with its title; the screen behind it is not part of
 * this code.
 */
public class KeranjangBelanja extends AppCompatActivity {
}
