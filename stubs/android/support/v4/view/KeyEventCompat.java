package android.support.v4.view;

import android.view.KeyEvent;

/**
 * Stand-in for the old support library's KeyEventCompat, which support-v4 28 no longer has and
 * the slider library's ViewPagerEx still calls.
 */
public class KeyEventCompat {

    public static boolean hasNoModifiers(KeyEvent event) {
        return event.hasNoModifiers();
    }

    public static boolean hasModifiers(KeyEvent event, int modifiers) {
        return event.hasModifiers(modifiers);
    }
}
