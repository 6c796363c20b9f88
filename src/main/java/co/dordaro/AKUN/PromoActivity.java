package co.dordaro.AKUN;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Vouchers and promotions screen, started by intent. It opens with its title; the screen behind it is not part of
 * this code.
 */
public class PromoActivity extends AppCompatActivity {
}
