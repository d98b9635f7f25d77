/*
 * Keeps the suspended state of SourceFlow.collect: the Mutex, the last resumption result and the
 * label stay here between suspensions, while the owning flow is fixed at construction.
 */
package flow.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;
import source.SourceFlow;

public final class CollectContinuation extends ContinuationImpl {
    public Mutex mutex;
    public Object result;
    public int label;
    public final SourceFlow flow;

    public CollectContinuation(SourceFlow flow, Continuation completion) {
        super(completion);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks the label as a resumption
        this.label |= Integer.MIN_VALUE;
        // Resumption re-enters collect with a null collector and this frame, and returns whatever
        // that call returns.
        return this.flow.collect(null, this);
    }
}
