package app.dispatch;

/**
 * An event posted through an {@link EventSession}; kind tells the listeners which event it is.
 */
public final class EventTask {
    public final int kind;

    /**
     * kind is stored as given; the listeners decide what each value means.
     */
    public EventTask(int kind) {
        this.kind = kind;
    }
}
