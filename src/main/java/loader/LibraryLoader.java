package loader;

import android.util.Log;

/** Loads native libraries, logging where it looks for them. */
public class LibraryLoader {

    public static void log(String format, Object[] args) {
        // Logged at verbose level. args must match format, or String.format throws.
        Log.v("LibraryLoader", String.format(format, args));
    }
}
