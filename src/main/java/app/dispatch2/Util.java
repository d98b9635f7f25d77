package app.dispatch2;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler and time helpers.
 */
public final class Util {

    private Util() {
    }

    /**
     * A handler on the calling thread's looper.
     */
    public static Handler createHandler(Handler.Callback callback) {
        Looper looper = Looper.myLooper();
        // A thread without a prepared looper fails here rather than getting a handler it cannot
        // run.
        if (looper == null) {
            throw new IllegalStateException("No looper on this thread");
        }
        return new Handler(looper, callback);
    }

    public static long msToUs(long timeMs) {
        // For example, 1500 ms gives 1,500,000 us; inputs above Long.MAX_VALUE / 1000 overflow.
        return timeMs * 1000;
    }
}
