/*
 * Keeps the suspended state of Flows.produceCollect: a shared Ref.ObjectRef holder, the
 * ResultCollector, the label and the last result stay here between suspensions.
 */
package flow.internal;

import collector.ResultCollector;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Ref;

public final class ProducerContinuation extends ContinuationImpl {
    public Ref.ObjectRef holder;
    public ResultCollector collector;
    public Object result;
    public int label;

    public ProducerContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks the label as a resumption
        this.label |= Integer.MIN_VALUE;
        // Resumption calls produceCollect with a null first argument and this frame.
        return Flows.produceCollect(null, this);
    }
}
