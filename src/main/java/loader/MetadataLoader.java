package loader;

import android.content.Context;

import app.dispatch.DispatchRunnable;
import app.media.DecoderBase;
import fontresults.FontResult;
import fonts.FontConfig;
import fonts.FontRequest;

import java.util.concurrent.Executor;

/**
 * Loads emoji metadata from a font provider and reports it to a callback.
 */
public class MetadataLoader {
    public final Object lock = new Object();
    public final Context context;
    public final FontConfig config;
    public final FontRequest request;
    public DecoderBase callback;

    public MetadataLoader(Context context, FontConfig config, FontRequest request) {
        this.context = context;
        this.config = config;
        this.request = request;
    }

    /** Starts the load on executor; the result or the failure goes to callback. */
    public void load(DecoderBase callback, Executor executor) {
        // Written under lock, matching cleanup, which clears it under the same lock.
        synchronized (this.lock) {
            this.callback = callback;
        }
        // The work runs on executor; this returns at once.
        executor.execute(new DispatchRunnable(20, this));
    }

    public FontResult fetchFont() {
        FontResult[] fonts = this.config.fetchFonts(this.context, this.request);
        // An empty result is an error. When several fonts come back, only the first is used.
        if (fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        return fonts[0];
    }

    public void cleanup() {
        synchronized (this.lock) {
            // Afterwards callback is null until the next load.
            this.callback = null;
        }
    }
}
