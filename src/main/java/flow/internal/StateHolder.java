package flow.internal;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class StateHolder extends m5.c_2 {
    /**
     * The updater needs _state to stay a volatile Object field with exactly this name.
     */
    public static final AtomicReferenceFieldUpdater stateUpdater = AtomicReferenceFieldUpdater.newUpdater(StateHolder.class, Object.class, "_state");
    private volatile Object _state;
}
