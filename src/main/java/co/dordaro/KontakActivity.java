package co.dordaro;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Contact screen, started by intent. It opens with its title; the screen behind it is not part of
 * this code.
 */
public class KontakActivity extends AppCompatActivity {
}
