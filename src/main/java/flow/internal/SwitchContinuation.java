package flow.internal;

import kotlinx.coroutines.Job;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved frame for SwitchFlow.collect. It holds the last state, collector, job and slot between
 * suspensions, and resumption re-enters collect with a null collector.
 */
public final class SwitchContinuation extends ContinuationImpl {
    public Object oldState;
    public FlowCollector collector;
    public Job job;
    public final SwitchFlow owner;
    public SwitchFlow source;
    public StateHolder slot;
    public Object result;
    public int label;

    public SwitchContinuation(SwitchFlow owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks the label as a resumption
        this.label |= Integer.MIN_VALUE;
        this.owner.collect(null, this);
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
