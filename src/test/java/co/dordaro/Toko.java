package co.dordaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: runs the shop stand-in (stubs/shop_server.py) fresh on the port that
 * R.string.helpclient names, and waits on the main looper for the app's answers.
 */
public class Toko {

    public static final int PORT = 8765;

    /** The stand-in that start() made; stop() ends this one only. */
    private static Process proses;

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(Toko::stop));
    }

    /** Starts the stand-in anew, so every test sees the shop data as shipped. */
    public static void start() throws Exception {
        stop();
        proses = new ProcessBuilder("python3", new File("stubs/shop_server.py").getPath())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // it prints its address once it listens; if the port is taken, it exits before that
        if (new BufferedReader(new InputStreamReader(proses.getInputStream())).readLine() == null) {
            fail("shop stand-in did not start: is port " + PORT + " taken by another program?");
        }
    }

    /** Stops the stand-in that start() made and waits for its exit: requests then fail. */
    public static void stop() {
        if (proses != null) {
            proses.destroy();
            proses.onExit().join();
            proses = null;
        }
    }

    /** Runs the main looper, 50 ms of clock a turn, until the condition holds (10 s at most). */
    public static void tunggu(BooleanSupplier kondisi) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (kondisi.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** The next activity the app started, or null. */
    public static Intent dibuka() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next activity the app starts and checks which it is. */
    public static Intent dibuka(Class<?> kelas) {
        Intent[] intent = new Intent[1];
        tunggu(() -> (intent[0] = dibuka()) != null);
        assertEquals(kelas.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    public static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** Waits for the page or tab of the given class that a pager made, and for its view. */
    public static <T extends Fragment> T fragment(FragmentManager manager, Class<T> kelas) {
        Object[] found = new Object[1];
        tunggu(() -> (found[0] = manager.getFragments().stream().filter(kelas::isInstance)
                .filter(f -> f.getView() != null).findFirst().orElse(null)) != null);
        return kelas.cast(found[0]);
    }

    /** Stores the session of the data's user, as the login screen would. */
    public static void login() {
        settings().edit()
                .putString("id_user", "7").putString("token", "t0k3n-budi").commit();
    }
}
