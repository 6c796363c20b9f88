package co.dordaro.AKUN;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Add-address screen, started by intent. It opens with its title; the screen behind it is not part of
 * this code.
 */
public class TambahAlamat extends AppCompatActivity {
}
