package loader;

import media.upstream.Loadable;
import upstream.LoadErrorAction;

import java.io.IOException;

/**
 * Told by a Loader, on the thread that started the load, how the load ended.
 */
public interface LoadCallback {
    void onLoadCompleted(Loadable loadable, long elapsedRealtimeMs, long loadDurationMs);

    /**
     * The returned action decides a retry. errorCount is 1 on the first failure and rises by one
     * on each retry.
     */
    LoadErrorAction onLoadError(Loadable loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount);

    void onLoadCanceled(Loadable loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released);
}
