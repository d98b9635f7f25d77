package session;

import android.os.Handler;

import app.support.TaggedWrapper;
import loader.LoadCallback;
import playback.PlaybackException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The chunk loads of a session and their outcome. Load events come back through a kind 15
 * TaggedWrapper on the handler's thread.
 */
public final class LoaderHolder {
    public final Handler handler;
    public final List<ChunkHolder> chunkHolders = new ArrayList<>();
    public ChunkHolder primaryChunkHolder;
    public final LoadCallback callback = new TaggedWrapper(15, this);
    public boolean loadStarted;
    // Set once the loads have delivered their format: later errors are playback errors.
    public boolean isBound;
    public int bindRetryCount;
    public PlaybackException playbackException;
    public IOException loadException;

    public LoaderHolder(Handler handler) {
        this.handler = handler;
    }

    /**
     * Loads not canceled yet.
     */
    public long getPendingCount() {
        // Finished loads count too, since only cancel sets the flag; zero when there are no
        // holders.
        long pending = 0;
        for (ChunkHolder holder : chunkHolders) {
            if (!holder.canceled) {
                pending++;
            }
        }
        return pending;
    }

    public static void startLoad(LoaderHolder holder) {
        // Set even when there are no chunk holders to start.
        holder.loadStarted = true;
        for (ChunkHolder chunkHolder : holder.chunkHolders) {
            // Each start makes a fresh Loader, so a second startLoad restarts every chunk,
            // canceled ones included.
            chunkHolder.start(holder.callback);
        }
    }

    /**
     * The upstream format is known: the session is bound and an error from before is dropped.
     */
    public void refresh() {
        isBound = true;
        // Only the load error is dropped; playbackException and bindRetryCount are kept.
        loadException = null;
    }
}
