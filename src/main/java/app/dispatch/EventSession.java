package app.dispatch;

import java.util.ArrayList;

/**
 * Queues events for one session; its tracker hands the queued events to the listeners on flush.
 */
public class EventSession {
    public final int id;
    public final Tracker tracker = new Tracker();

    public EventSession(int id) {
        this.id = id;
    }

    public int sessionId() {
        return this.id;
    }

    public void post(int sessionId, int eventType, EventTask task) {
        // Events are only queued here and reach no listener until tracker.flush runs; sessionId is
        // the argument passed, not id.
        this.tracker.pending.add(new Object[]{sessionId, eventType, task});
    }

    public interface Listener {
        void onEvent(int sessionId, int eventType, EventTask task);
    }

    public static final class Tracker {
        public final ArrayList<Listener> listeners = new ArrayList<>();
        final ArrayList<Object[]> pending = new ArrayList<>();

        /** Delivers every queued event, in order, to every listener. */
        public void flush() {
            while (!this.pending.isEmpty()) {
                // Each event is removed before delivery, so events a listener posts during flush
                // are delivered in the same loop.
                Object[] event = this.pending.remove(0);
                for (Listener listener : this.listeners) {
                    listener.onEvent((Integer) event[0], (Integer) event[1], (EventTask) event[2]);
                }
            }
        }
    }
}
