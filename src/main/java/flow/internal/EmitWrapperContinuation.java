/*
 * Keeps the suspended state of StateEmitter.emit: the value being emitted, the collector, the
 * label and the last result stay here between suspensions, and the owner is fixed at construction.
 */
package flow.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmitWrapperContinuation extends ContinuationImpl {
    public StateEmitter collector;
    public final StateEmitter owner;
    public int label;
    public Object result;
    public Object value;

    public EmitWrapperContinuation(StateEmitter owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks the label as a resumption
        this.label |= Integer.MIN_VALUE;
        // Resumption re-enters the owner's emit with a null value and this frame, and returns its
        // result unchanged.
        return this.owner.emit(null, this);
    }
}
