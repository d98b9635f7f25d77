/*
 * Keeps the suspended state of ShareFlow.collect: the accumulator, the collector, the label and
 * the last result stay here between suspensions, and the owning flow is fixed at construction.
 */
package flow.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ShareContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public Object accumulator;
    public FlowCollector collector;
    public final ShareFlow owner;

    public ShareContinuation(ShareFlow owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks the label as a resumption
        this.label |= Integer.MIN_VALUE;
        // Resuming re-enters the owner's collect with a null collector and this frame.
        return this.owner.collect(null, this);
    }
}
