package co.dordaro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the shop stand-in (stubs/shop_server.py) fresh on the port that
 * R.string.helpclient names, and waits on the main looper for the app's answers.
 */
public class Toko {

    public static final int PORT = 8765;

    /** Starts the stand-in anew, so every test sees the shop data as shipped. */
    public static void start() throws Exception {
        ProcessHandle.allProcesses()
                .filter(p -> p.info().commandLine().orElse("").contains("shop_server.py"))
                .forEach(p -> {
                    p.destroy();
                    p.onExit().join();
                });
        Process server = new ProcessBuilder("python3", new File("stubs/shop_server.py").getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 200; i++) {
            try (Socket ignored = new Socket("127.0.0.1", PORT)) {
                return;
            } catch (Exception e) {
                Thread.sleep(25);
            }
        }
        fail("shop stand-in did not start");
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

    /** Stores the session of the data's user, as the login screen would. */
    public static void login(Context context) {
        context.getSharedPreferences("settings", 0).edit()
                .putString("id_user", "7").putString("token", "t0k3n-budi").commit();
    }
}
