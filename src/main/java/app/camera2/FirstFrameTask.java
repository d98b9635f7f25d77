package app.camera2;

import android.view.Surface;

import app.video.EventDispatcher;

/**
 * Tells the dispatcher's listener that the first frame reached the surface.
 */
public final class FirstFrameTask implements Runnable {

    public final EventDispatcher eventDispatcher;
    public final Surface surface;
    public final long renderTimeMs;

    public FirstFrameTask(EventDispatcher eventDispatcher, Surface surface, long renderTimeMs) {
        this.eventDispatcher = eventDispatcher;
        this.surface = surface;
        this.renderTimeMs = renderTimeMs;
    }

    @Override
    public void run() {
        // The dispatcher's listener must be set by the time this runs; a null one throws.
        eventDispatcher.listener.onRenderedFirstFrame(surface, renderTimeMs);
    }
}
