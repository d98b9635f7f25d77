package audio;

/**
 * One audio event, run on the dispatcher's handler; kind 4 is an audio sink error.
 */
public final class EventRunnable implements Runnable {
    private final EventDispatcher dispatcher;
    private final Object payload;
    private final int kind;

    public EventRunnable(EventDispatcher dispatcher, Object payload, int kind) {
        this.dispatcher = dispatcher;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 4) {
            dispatcher.listener.onAudioSinkError((Exception) payload);
        }
    }
}
