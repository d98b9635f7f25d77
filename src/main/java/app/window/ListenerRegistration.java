package app.window;

import java.lang.reflect.Method;

/**
 * A listener added to a tracker by reflection; remove takes that same listener off again.
 */
public final class ListenerRegistration {

    public final Method removeMethod;
    public final Object tracker;
    public final Object listener;

    public ListenerRegistration(Method removeMethod, Object tracker, Object listener) {
        this.removeMethod = removeMethod;
        this.tracker = tracker;
        this.listener = listener;
    }

    public void remove() throws ReflectiveOperationException {
        removeMethod.invoke(tracker, listener);
    }
}
