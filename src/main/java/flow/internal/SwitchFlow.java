package flow.internal;

import flow.support.FlowSymbols;
import java.util.Arrays;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * A state flow as its collectors see it: each collector takes a StateHolder slot, gets the
 * current value, then each new value. Equal values in a row are delivered once.
 */
public abstract class SwitchFlow implements Flow {
    private StateHolder[] slots;

    /** The stored state, with NULL_VALUE in place of null. */
    protected abstract Object state();

    /**
     * Callers get a copy they can walk without the lock, and an empty array before any collector.
     */
    protected final synchronized StateHolder[] slots() {
        return this.slots == null ? new StateHolder[0] : this.slots.clone();
    }

    /**
     * Holders are created lazily, and the first one whose allocateLocked accepts is reused. When
     * all are taken, the array doubles (2 to 4) and the first new index is used.
     */
    private synchronized StateHolder allocateSlot() {
        if (this.slots == null) {
            this.slots = new StateHolder[2];
        }
        for (int i = 0; i < this.slots.length; i++) {
            if (this.slots[i] == null) {
                this.slots[i] = new StateHolder();
            }
            if (this.slots[i].allocateLocked(this)) {
                return this.slots[i];
            }
        }
        int size = this.slots.length;
        this.slots = Arrays.copyOf(this.slots, size * 2);
        this.slots[size] = new StateHolder();
        this.slots[size].allocateLocked(this);
        return this.slots[size];
    }

    /**
     * Synchronized like allocateSlot, so slot state changes only under this monitor.
     */
    private synchronized void freeSlot(StateHolder slot) {
        slot.freeLocked(this);
    }

    /** Never returns normally: it ends only by an error or by the collector's job being cancelled. */
    @Override
    public Object collect(FlowCollector collector, Continuation completion) {
        SwitchContinuation frame;
        if (completion instanceof SwitchContinuation && (((SwitchContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (SwitchContinuation) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new SwitchContinuation(this, completion);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        SwitchFlow source;
        StateHolder slot;
        Job job;
        Object oldState;
        boolean afterEmit;
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                source = this;
                slot = allocateSlot();
                // Null when the context has no Job; then cancellation is never checked here.
                job = (Job) frame.getContext().get(Job.Key);
                oldState = null;
                afterEmit = false;
                break;
            case 1:
            case 2:
                source = frame.source;
                collector = frame.collector;
                slot = frame.slot;
                job = frame.job;
                oldState = frame.oldState;
                // Label 1 resumes after an emit and goes straight to the pending check. Label 2
                // resumes after awaitPending and reads the state again.
                afterEmit = frame.label == 1;
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        try {
            ResultKt.throwOnFailure(frame.result);
            while (true) {
                if (!afterEmit) {
                    Object newState = source.state();
                    if (job != null) {
                        // Checked before emitting, so a cancelled collector throws and frees its
                        // slot instead of getting another value.
                        JobKt.ensureActive(job);
                    }
                    // oldState is null only before the first emission, so the first state always
                    // goes out; equal states in a row are skipped.
                    if (oldState == null || !oldState.equals(newState)) {
                        oldState = newState;
                        // The locals are saved before emit so that a suspended emit resumes with
                        // the same values.
                        save(frame, source, collector, slot, job, oldState, 1);
                        // NULL_VALUE is turned back into null for the collector.
                        if (collector.emit(FlowSymbols.NULL_VALUE.unbox(newState), frame) == suspended) {
                            return suspended;
                        }
                    }
                }
                afterEmit = false;
                // An update flagged already loops without suspending. Otherwise this suspends
                // until one arrives.
                if (!slot.takePending()) {
                    save(frame, source, collector, slot, job, oldState, 2);
                    if (slot.awaitPending(frame) == suspended) {
                        return suspended;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Every exit is by a throw, cancellation included, so the slot is freed before
            // rethrowing and never stays held by an ended collector.
            source.freeSlot(slot);
            throw thrown;
        }
    }

    private static void save(SwitchContinuation frame, SwitchFlow source, FlowCollector collector, StateHolder slot, Job job, Object oldState, int label) {
        frame.source = source;
        frame.collector = collector;
        frame.slot = slot;
        frame.job = job;
        frame.oldState = oldState;
        frame.label = label;
    }
}
