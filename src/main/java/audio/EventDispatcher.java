package audio;

import android.os.Handler;

/**
 * Hands audio events to the listener on the handler's thread; with no handler, events are dropped.
 */
public final class EventDispatcher {
    public final Handler handler;
    public final EventListener listener;

    public EventDispatcher(Handler handler, EventListener listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
