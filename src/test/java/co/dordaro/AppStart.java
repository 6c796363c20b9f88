/*
 * Runs the app under Robolectric with native graphics in a 411 by 891 dp window. It first calls
 * Toko.start(), then resolves whichever activity the package's launcher intent names and drives it
 * to resumed. It waits until the home product list has an adapter and at least one child. Then it
 * walks the decor view, printing every visible non-empty TextView, and draws the whole window into
 * a PNG.
 */
package co.dordaro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): starts the shop stand-in, launches the
 * app's launcher activity under Robolectric, prints what the first screen shows and saves it as
 * target/dashboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Toko.start();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("co.dordaro");
        // The class is looked up by name from the launcher intent, so the launcher activity is not
        // hard-coded. If the package had no launcher intent, launcher would be null and this would
        // throw.
        Class<? extends Activity> kelas = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(kelas, launcher).setup().get();
        RecyclerView produk = activity.findViewById(R.id.recycle_home_utama);
        // Printing or drawing before products arrive would capture an empty list.
        Toko.tunggu(() -> produk.getAdapter() != null && produk.getChildCount() > 0);

        View layar = activity.getWindow().getDecorView();
        System.out.println("== " + kelas.getSimpleName() + " shows:");
        cetak(layar);
        // The bitmap takes the laid-out size of the decor view; createBitmap throws if either size
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(layar.getWidth(), layar.getHeight(), Bitmap.Config.ARGB_8888);
        layar.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/dashboard.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/dashboard.png");
    }

    private static void cetak(View view) {
        // Hidden views and views clipped fully off screen are skipped together with their whole
        // subtree, so only on-screen text is printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            // Newlines become spaces so each TextView prints as one line.
            System.out.println(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cetak(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
