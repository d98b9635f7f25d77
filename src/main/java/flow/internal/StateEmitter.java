package flow.internal;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Hands states on to a downstream collector: a value equal to the last one delivered is skipped,
 * and once released (its collection ended) it takes no more values.
 */
public final class StateEmitter implements FlowCollector {
    public final FlowCollector downstream;
    private Object last;
    private boolean delivered;
    private boolean released;

    public StateEmitter(FlowCollector downstream) {
        this.downstream = downstream;
    }

    public void release() {
        this.released = true;
    }

    @Override
    public Object emit(Object value, Continuation completion) {
        EmitWrapperContinuation frame;
        // A frame resuming this call has the sign bit set in its label; clearing it gives the step
        // to resume at.
        if (completion instanceof EmitWrapperContinuation && (((EmitWrapperContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (EmitWrapperContinuation) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new EmitWrapperContinuation(this, completion);
        }
        StateEmitter collector;
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                // Release is checked before the equality test, so even a repeat of the last value
                // throws once released.
                if (this.released) {
                    throw new IllegalStateException("Emission after the collection ended");
                }
                // delivered tells "nothing sent yet" apart from a sent null, so the first value
                // always goes through, null included.
                if (this.delivered && (this.last == null ? value == null : this.last.equals(value))) {
                    return Unit.INSTANCE;
                }
                collector = this;
                frame.collector = collector;
                frame.value = value;
                frame.label = 1;
                if (this.downstream.emit(value, frame) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                }
                break;
            case 1:
                collector = frame.collector;
                value = frame.value;
                ResultKt.throwOnFailure(frame.result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // last and delivered change only after downstream accepted the value. If its emit fails,
        // the same value is sent again next time.
        collector.last = value;
        collector.delivered = true;
        return Unit.INSTANCE;
    }
}
