/*
 * Keeps the suspended state of TransformFunction.apply: the ProducerScope, the label and the last
 * result stay here between suspensions.
 */
package flow.internal;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.channels.ProducerScope;

public final class TransformContinuation extends ContinuationImpl {
    public ProducerScope scope;
    public Object result;
    public int label;
    public final TransformFunction transform;

    public TransformContinuation(TransformFunction transform, ContinuationImpl completion) {
        super(completion);
        this.transform = transform;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks the label as a resumption
        this.label |= Integer.MIN_VALUE;
        // Resuming calls apply with a null scope argument and this frame.
        return this.transform.apply(null, this);
    }
}
