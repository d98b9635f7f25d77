package app.video;

import android.os.Handler;

import app.media.FrameSize;

/**
 * Posts video events to the listener on its handler. Without a listener there is no handler, and
 * events are dropped.
 */
public final class EventDispatcher {

    public final Handler handler;
    public final VideoListener listener;

    public EventDispatcher(Handler handler, VideoListener listener) {
        this.handler = listener != null ? handler : null;
        this.listener = listener;
    }

    public void onVideoSizeChanged(FrameSize size) {
        if (handler != null) {
            handler.post(() -> listener.onVideoSizeChanged(size));
        }
    }
}
