/*
 * Tracks, for one collector of a shared flow, whether a new value is waiting, and parks that
 * collector when nothing is. allocateLocked claims a free slot and freeLocked frees it.
 * makePending signals a new value from the emitting side, takePending consumes that signal, and
 * awaitPending suspends the collector until the next signal. Every change to _state after
 * allocation goes through the atomic field updater, so these calls can race safely with one
 * another.
 */
package flow.internal;

import flow.support.FlowSymbols;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.flow.internal.AbstractSharedFlowSlot;

public final class StateHolder extends AbstractSharedFlowSlot {
    public static final AtomicReferenceFieldUpdater stateUpdater = AtomicReferenceFieldUpdater.newUpdater(StateHolder.class, Object.class, "_state");
    // null: free; NONE: taken, nothing new; PENDING: a new value; else the waiting collector
    private volatile Object _state;

    @Override
    public boolean allocateLocked(Object flow) {
        // A slot that holds any state is already in use and cannot be claimed.
        if (this._state != null) {
            return false;
        }
        this._state = FlowSymbols.NONE;
        return true;
    }

    @Override
    public Continuation[] freeLocked(Object flow) {
        this._state = null;
        return new Continuation[0];
    }

    /**
     * A free slot or an already pending one is left alone. An idle slot becomes PENDING. A parked
     * collector is reset to NONE and resumed, so it is woken instead of flagged.
     */
    public void makePending() {
        // The loop retries whenever a compare-and-set loses a race with takePending or
        // awaitPending.
        while (true) {
            Object state = this._state;
            if (state == null || state == FlowSymbols.PENDING) {
                return;
            }
            if (state == FlowSymbols.NONE) {
                if (stateUpdater.compareAndSet(this, state, FlowSymbols.PENDING)) {
                    return;
                }
            } else if (stateUpdater.compareAndSet(this, state, FlowSymbols.NONE)) {
                ((CancellableContinuationImpl) state).resumeWith(Unit.INSTANCE);
                return;
            }
        }
    }

    public boolean takePending() {
        // Returns true only if a signal was waiting; in every case the slot ends in NONE, ready
        // for the next await.
        return stateUpdater.getAndSet(this, FlowSymbols.NONE) == FlowSymbols.PENDING;
    }

    /** Suspends until makePending, unless a new value is already pending. */
    public Object awaitPending(Continuation completion) {
        // The waiter wraps the intercepted continuation, so resuming it dispatches on the
        // collector's dispatcher.
        CancellableContinuationImpl waiter = new CancellableContinuationImpl(IntrinsicsKt.intercepted(completion), 1);
        waiter.initCancellability();
        // The waiter is parked only if the slot is NONE; if makePending already set PENDING, or
        // the slot is in any other state, it resumes at once.
        if (!stateUpdater.compareAndSet(this, FlowSymbols.NONE, waiter)) {
            waiter.resumeWith(Unit.INSTANCE);
        }
        // Returns the suspension marker when the waiter stays parked, or Unit when it was already
        // resumed.
        return waiter.getResult();
    }
}
