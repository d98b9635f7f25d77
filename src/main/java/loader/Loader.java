package loader;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import media.upstream.Loadable;
import upstream.LoadErrorAction;

import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Runs one Loadable at a time on an executor and reports the outcome to its callback on the
 * looper of the thread that started it; a failed load runs again while the callback says RETRY.
 */
public final class Loader {
    public static final LoadErrorAction RETRY = new LoadErrorAction(LoadErrorAction.TYPE_RETRY);
    public static final LoadErrorAction DONT_RETRY = new LoadErrorAction(LoadErrorAction.TYPE_DONT_RETRY);

    private final Executor executor;
    private Loadable loadable;
    private volatile boolean canceled;

    public Loader(Executor executor) {
        this.executor = executor;
    }

    public void startLoading(Loadable loadable, LoadCallback callback) {
        this.loadable = loadable;
        // Reset, so a cancel of an earlier load does not stop this one.
        this.canceled = false;
        // Results are posted to the caller's looper, so this must be called on a Looper thread.
        load(loadable, callback, new Handler(Looper.myLooper()), SystemClock.elapsedRealtime(), 0);
    }

    public void cancelLoading() {
        canceled = true;
        if (loadable != null) {
            loadable.cancelLoad();
        }
    }

    private void load(Loadable loadable, LoadCallback callback, Handler handler, long startMs, int errorCount) {
        executor.execute(() -> {
            IOException error = null;
            // A load cancelled before it runs is skipped but still reported as cancelled.
            if (!canceled) {
                try {
                    loadable.load();
                } catch (IOException e) {
                    error = e;
                }
            }
            final IOException loadError = error;
            handler.post(() -> {
                long nowMs = SystemClock.elapsedRealtime();
                // Checked on the handler's thread, so a cancel that lands after the load finished
                // is still reported as a cancel.
                if (canceled) {
                    callback.onLoadCanceled(loadable, nowMs, nowMs - startMs, false);
                } else if (loadError == null) {
                    callback.onLoadCompleted(loadable, nowMs, nowMs - startMs);
                } else if (callback.onLoadError(loadable, nowMs, nowMs - startMs, loadError, errorCount + 1).isRetry()) {
                    // startMs is kept, so loadDurationMs covers all attempts. Any action that is
                    // not a retry ends the load with no further report.
                    load(loadable, callback, handler, startMs, errorCount + 1);
                }
            });
        });
    }
}
