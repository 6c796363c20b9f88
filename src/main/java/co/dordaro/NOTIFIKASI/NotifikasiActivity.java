package co.dordaro.NOTIFIKASI;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Notification list screen, started by intent. It opens with its title; the screen behind it is not part of
 * this code.
 */
public class NotifikasiActivity extends AppCompatActivity {
}
