package config;

import flow.internal.CollectWrapperContinuation;
import flow.internal.Flow;
import flow.internal.FlowCollector;
import flow.internal.StateEmitter;
import flow.internal.StateFlowContinuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

/**
 * A configuration's flow of updates. Collections take turns under a mutex; each collector gets
 * the updates through a StateEmitter, so it sees no value twice in a row and none after its
 * collection ended.
 */
public final class Configuration implements Flow {
    public final Flow updates;
    private final Mutex mutex = MutexKt.Mutex(false);

    public Configuration(Flow updates) {
        this.updates = updates;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation completion) {
        // A set sign bit marks one of this class's own frames being resumed; clearing it restores
        // the label to continue from.
        if (completion instanceof CollectWrapperContinuation && (((CollectWrapperContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            CollectWrapperContinuation frame = (CollectWrapperContinuation) completion;
            frame.label -= Integer.MIN_VALUE;
            return collectWrapped(null, frame);
        }
        if (completion instanceof StateFlowContinuation && (((StateFlowContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            StateFlowContinuation frame = (StateFlowContinuation) completion;
            frame.label -= Integer.MIN_VALUE;
            return collectLocked(null, frame);
        }
        // A StateEmitter is collected directly under the mutex; any other collector is wrapped
        // first and then comes back here as one.
        if (collector instanceof StateEmitter) {
            return collectLocked(collector, new StateFlowContinuation(this, completion));
        }
        return collectWrapped(collector, new CollectWrapperContinuation(this, completion));
    }

    // Wraps collector in a StateEmitter, collects through it, then releases it.
    private Object collectWrapped(FlowCollector collector, CollectWrapperContinuation frame) {
        StateEmitter emitter;
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                emitter = new StateEmitter(collector);
                frame.collector = emitter;
                frame.label = 1;
                Object value;
                try {
                    // Re-enters collect with the emitter, so this call takes the mutex branch with
                    // frame as its completion.
                    value = collect(emitter, frame);
                } catch (Throwable thrown) {
                    // The emitter is released on every way out, including a failure thrown before
                    // any suspension.
                    emitter.release();
                    throw thrown;
                }
                if (value == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return value;
                }
                break;
            case 1:
                emitter = frame.collector;
                try {
                    ResultKt.throwOnFailure(frame.result);
                } finally {
                    emitter.release();
                }
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        emitter.release();
        return Unit.INSTANCE;
    }

    // Waits for the mutex, collects the updates into collector, then unlocks.
    private Object collectLocked(FlowCollector collector, StateFlowContinuation frame) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Configuration source;
        Mutex mutex;
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                source = this;
                mutex = this.mutex;
                frame.collector = collector;
                frame.mutex = mutex;
                frame.source = source;
                frame.label = 1;
                // Collector, mutex and source are saved first because a resumed call receives null
                // for the collector.
                if (mutex.lock(null, frame) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                collector = frame.collector;
                mutex = frame.mutex;
                source = frame.source;
                ResultKt.throwOnFailure(frame.result);
                break;
            case 2:
                mutex = frame.mutex;
                try {
                    ResultKt.throwOnFailure(frame.result);
                } finally {
                    mutex.unlock(null);
                }
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // Cleared so the frame holds only the mutex while upstream runs; label 2 then only
        // unlocks.
        frame.collector = null;
        frame.source = null;
        frame.label = 2;
        Object value;
        try {
            value = source.updates.collect(collector, frame);
        } catch (Throwable thrown) {
            // The mutex is unlocked on every way out; after a suspension that happens when label 2
            // resumes, even on failure.
            mutex.unlock(null);
            throw thrown;
        }
        if (value == suspended) {
            return suspended;
        }
        mutex.unlock(null);
        return Unit.INSTANCE;
    }
}
