package common;

import android.os.Build;

/**
 * Platform facts read once.
 */
public final class Util {
    /**
     * The device's SDK level; not final so that a test can stand in another level.
     */
    public static int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }
}
