/*
 * Checks OkhttpRequester against the shop server that Toko.start launches: the constructor sends a
 * request built from a map holding the url and one more key, and reports back through
 * AsyncTaskCompleteListener with the id it was given. Each test records the answer or the timeout
 * in fields and whether the callback ran on the main looper, and kirim waits on the looper until
 * one of them arrives.
 */
package co.dordaro;

import static co.dordaro.Toko.tunggu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OkhttpRequesterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String jawaban;
    private int id;
    /**
     * Filled in by the listener; utama records whether the last callback ran on the main looper.
     */
    private boolean utama, timeout;

    private final AsyncTaskCompleteListener listener = new AsyncTaskCompleteListener() {
        @Override
        public void onTaskCompleted(String response, int l_id) {
            jawaban = response;
            id = l_id;
            utama = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onTimeOut() {
            timeout = true;
            utama = Looper.myLooper() == Looper.getMainLooper();
        }
    };

    @Before
    public void setUp() throws Exception {
        Toko.start();
    }

    private void kirim(String url, String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put(key, value);
        jawaban = null;
        // The constructor alone starts the request; no further call is made.
        new OkhttpRequester(context, map, 42, listener);
        // jawaban is reset first so the wait ends only on this request's answer or on a timeout.
        tunggu(() -> jawaban != null || timeout);
    }

    @Test
    public void answerArrivesOnTheMainThreadWithItsId() {
        kirim(context.getString(R.string.helpclient) + "cari.php", "cari_query", "jeans");
        assertTrue(jawaban.contains("Celana Jeans"));
        assertEquals(42, id);
        assertTrue(utama);
    }

    @Test
    public void storedSessionIsSentWithEachRequest() {
        String url = context.getString(R.string.helpclient) + "riwayat_transaksi/list_transaksi.php";
        // Without a stored session the list lacks the user's invoice; after Toko.login stores an
        // id and token, the same request returns that invoice and not another user's.
        kirim(url, "r", "dordaro");
        assertFalse(jawaban.contains("INV1001"));
        Toko.login();
        kirim(url, "r", "dordaro");
        assertTrue(jawaban.contains("INV1001"));
        assertFalse(jawaban.contains("INV2001"));
    }

    @Test
    public void nothingListeningEndsInOnTimeOut() {
        // With nothing listening the request fails, and onTimeOut is called, also on the main
        // thread.
        kirim("http://127.0.0.1:1/barang.php", "r", "dordaro");
        assertTrue(timeout);
        assertTrue(utama);
    }
}
