package flow.internal;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

/**
 * Runs a suspending action on each value, then emits the value to the downstream collector.
 */
public final class FlowEmitter implements FlowCollector {
    public final FlowCollector downstream;
    // suspend (value) -> Unit
    public final Function2 action;

    public FlowEmitter(FlowCollector downstream, Function2 action) {
        this.downstream = downstream;
        this.action = action;
    }

    @Override
    public Object emit(Object value, Continuation completion) {
        EmitContinuation frame;
        // A frame with the sign bit set is this method's own being resumed; anything else starts a
        // new call.
        if (completion instanceof EmitContinuation && (((EmitContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (EmitContinuation) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new EmitContinuation(this, completion);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        FlowEmitter emitter;
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                emitter = this;
                frame.emitter = emitter;
                // value is kept in the frame because a resumed call does not bring it back.
                frame.value = value;
                frame.label = 1;
                // The value reaches downstream only after the action completes, and not at all if
                // the action throws.
                if (this.action.invoke(value, frame) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                emitter = frame.emitter;
                value = frame.value;
                ResultKt.throwOnFailure(frame.result);
                break;
            case 2:
                ResultKt.throwOnFailure(frame.result);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // Cleared before the downstream call; on resume, label 2 only rethrows a failure.
        frame.emitter = null;
        frame.value = null;
        frame.label = 2;
        if (emitter.downstream.emit(value, frame) == suspended) {
            return suspended;
        }
        return Unit.INSTANCE;
    }
}
