/*
 * Checks the static helpers of GueUtils: formatting amounts as prices and reading them back, the
 * account check over the id and token stored in the settings preferences, logout, and how
 * openNotification routes each notification type. The account and notification tests need a
 * running LoginActivity from Robolectric to act as the context.
 */
package co.dordaro;

import static co.dordaro.Toko.dibuka;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import co.dordaro.JELAJAH.KategoriActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GueUtilsTest {

    @Test
    public void amountsAreRupiahWithDotsAndReadBack() {
        assertEquals("Rp 15.000", GueUtils.getAngkaHarga("15000"));
        assertEquals("Rp 1.234.567", GueUtils.getAngkaHarga("1234567"));
        assertEquals("Rp 999", GueUtils.getAngkaHarga("999"));
        // An empty amount formats as zero instead of failing.
        assertEquals("Rp 0", GueUtils.getAngkaHarga(""));
        // Formatting a price that is already formatted yields the same text, so the prefix and
        // dots in the input are tolerated.
        assertEquals("Rp 15.000", GueUtils.getAngkaHarga(GueUtils.getAngkaHarga("15000")));
        // getJumlah drops the decimal part, so 12500.00 reads back as 12500.
        assertEquals("12500", GueUtils.getJumlah("12500.00"));
        assertEquals("300", GueUtils.getJumlah("300"));
    }

    @Test
    public void accountCheckNeedsIdAndToken() {
        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        Toko.settings().edit().putString("id_user", "7").commit();
        // An id with no token does not count as logged in.
        assertFalse(GueUtils.onStatusAkunCheck(activity));
        // The failed check started the login screen; this takes that intent off the queue so later
        // reads see only new starts.
        dibuka(LoginActivity.class);
        Toko.login();
        assertTrue(GueUtils.onStatusAkunCheck(activity));
        GueUtils.logout(activity);
        // After logout, both stored values read back as none.
        assertEquals("none", GueUtils.id_user(activity));
        assertEquals("none", GueUtils.token(activity));
    }

    @Test
    public void notificationTargetsOpenByType() {
        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        GueUtils.openNotification(activity, "url", "https://contoh.test/a", "", "");
        // The url type starts a view intent that carries the link as its data.
        Intent url = dibuka();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://contoh.test/a", url.getDataString());
        GueUtils.openNotification(activity, "produk", "4", "", "");
        assertEquals("4", dibuka(Detail_Barang.class).getStringExtra("id_barang"));
        GueUtils.openNotification(activity, "kategori", "2", "", "");
        assertEquals("2", dibuka(KategoriActivity.class).getStringExtra("id_kategori"));
        GueUtils.openNotification(activity, "text", "", "Judul", "Isi pesan");
        // The text type shows a dialog whose message view holds the body text.
        assertEquals("Isi pesan", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
    }
}
