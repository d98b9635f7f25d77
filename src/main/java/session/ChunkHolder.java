package session;

import loader.LoadCallback;
import loader.Loader;

import java.util.concurrent.Executor;

/**
 * One chunk's load: started on a fresh Loader each time, canceled once.
 */
public final class ChunkHolder {
    public final ChunkInfo chunkInfo;
    private final Executor executor;
    private Loader loader;
    // 0 while playing, 1 once playback of the chunks has ended.
    public int state;
    public boolean canceled;

    public ChunkHolder(ChunkInfo chunkInfo, Executor executor) {
        this.chunkInfo = chunkInfo;
        this.executor = executor;
    }

    public void start(LoadCallback callback) {
        // A restart clears the flag, so cancel works again on the new Loader.
        canceled = false;
        loader = new Loader(executor);
        loader.startLoading(chunkInfo.event, callback);
    }

    public void cancel() {
        if (!canceled) {
            canceled = true;
            // Before start there is no loader to stop; a later start clears the flag and loads
            // anyway.
            if (loader != null) {
                loader.cancelLoading();
            }
        }
    }
}
