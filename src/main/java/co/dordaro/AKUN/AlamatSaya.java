package co.dordaro.AKUN;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Address list screen, started by intent. It opens with its title; the screen behind it is not part of
 * this code.
 */
public class AlamatSaya extends AppCompatActivity {
}
