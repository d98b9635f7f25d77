/*
 * Keeps the suspended state of Configuration.collect on the state-flow path: the collector, a
 * Mutex, a source Configuration, the label and the last result stay here between suspensions.
 */
package flow.internal;

import config.Configuration;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class StateFlowContinuation extends ContinuationImpl {
    public FlowCollector collector;
    public final Configuration owner;
    public int label;
    public Mutex mutex;
    public Configuration source;
    public Object result;

    public StateFlowContinuation(Configuration owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks the label as a resumption
        this.label |= Integer.MIN_VALUE;
        // Resumption passes a null collector back into the owner's collect together with this
        // frame, and returns that call's result unchanged.
        return this.owner.collect(null, this);
    }
}
