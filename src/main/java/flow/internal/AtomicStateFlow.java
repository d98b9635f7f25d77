package flow.internal;

import flow.support.FlowSymbols;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * A mutable state flow. The state is stored in _state with NULL_VALUE in place of null; each
 * change wakes the collectors' slots.
 */
public final class AtomicStateFlow extends SwitchFlow implements MutableFlow {
    /**
     * The updater needs _state to stay a volatile Object field with exactly this name.
     */
    public static final AtomicReferenceFieldUpdater stateUpdater = AtomicReferenceFieldUpdater.newUpdater(AtomicStateFlow.class, Object.class, "_state");
    private volatile Object _state;

    public AtomicStateFlow(Object initial) {
        // null is stored as NULL_VALUE, so _state is never null when equals is called on it.
        this._state = initial == null ? FlowSymbols.NULL_VALUE : initial;
    }

    @Override
    protected Object state() {
        return stateUpdater.get(this);
    }

    public void setValue(Object value) {
        updateState(null, value == null ? FlowSymbols.NULL_VALUE : value);
    }

    /** Sets update only while the state equals expect; an equal update leaves it and succeeds. */
    public boolean compareAndSet(Object expect, Object update) {
        // Both sides map null to NULL_VALUE, so compareAndSet(null, x) compares against a stored
        // null instead of skipping the check.
        return updateState(expect == null ? FlowSymbols.NULL_VALUE : expect, update == null ? FlowSymbols.NULL_VALUE : update);
    }

    @Override
    public Object emit(Object value, Continuation completion) {
        // Never suspends: the value is set at once.
        setValue(value);
        return Unit.INSTANCE;
    }

    private boolean updateState(Object expected, Object update) {
        StateHolder[] waiting;
        synchronized (this) {
            Object old = this._state;
            // A null expected skips the comparison; only setValue passes it.
            if (expected != null && !old.equals(expected)) {
                return false;
            }
            // An equal value changes nothing and wakes no slot, so collectors see no repeat.
            if (old.equals(update)) {
                return true;
            }
            this._state = update;
            // Slots are read under the lock but woken outside it, so slot work does not run while
            // this monitor is held.
            waiting = slots();
        }
        for (StateHolder slot : waiting) {
            if (slot != null) {
                slot.makePending();
            }
        }
        return true;
    }
}
