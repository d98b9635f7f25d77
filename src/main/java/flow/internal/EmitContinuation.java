package flow.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved frame for FlowEmitter.emit, keeping the value and the emitter across suspensions.
 */
public final class EmitContinuation extends ContinuationImpl {
    public FlowEmitter emitter;
    public final FlowEmitter owner;
    public int label;
    public Object result;
    public Object value;

    public EmitContinuation(FlowEmitter owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks the label as a resumption
        this.label |= Integer.MIN_VALUE;
        // emit receives a null value on resumption, so the pending value must come from this
        // frame.
        return this.owner.emit(null, this);
    }
}
