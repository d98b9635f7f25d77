/*
 * Keeps the suspended state of Configuration.collect on the StateEmitter path: the collector, the
 * label and the last result live here between suspensions, and the owner is fixed at construction.
 */
package flow.internal;

import config.Configuration;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CollectWrapperContinuation extends ContinuationImpl {
    public StateEmitter collector;
    public final Configuration owner;
    public int label;
    public Object result;

    public CollectWrapperContinuation(Configuration owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks the label as a resumption
        this.label |= Integer.MIN_VALUE;
        // Resuming calls the owner's collect again with a null collector and this frame, and
        // returns its result unchanged.
        return this.owner.collect(null, this);
    }
}
