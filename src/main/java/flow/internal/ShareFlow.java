package flow.internal;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

/**
 * A running fold of an upstream flow: emits the initial accumulator, then the accumulator after
 * each upstream value. The accumulator is shared with the upstream's collector through the frame.
 */
public final class ShareFlow implements Flow {
    public final Flow upstream;
    public final Object initial;
    // (accumulator, value) -> accumulator
    public final Function2 operation;

    public ShareFlow(Flow upstream, Object initial, Function2 operation) {
        this.upstream = upstream;
        this.initial = initial;
        this.operation = operation;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation completion) {
        final ShareContinuation frame;
        // A frame resuming this call has the sign bit set in its label; clearing it gives back the
        // step to resume at. Any other continuation gets a new frame.
        if (completion instanceof ShareContinuation && (((ShareContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (ShareContinuation) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new ShareContinuation(this, completion);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                // The initial accumulator is emitted before upstream is collected, so collectors
                // always see it first, even when upstream is empty.
                frame.accumulator = this.initial;
                frame.collector = collector;
                frame.label = 1;
                if (collector.emit(frame.accumulator, frame) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(frame.result);
                break;
            case 2:
                ResultKt.throwOnFailure(frame.result);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // Label 2 is set before collecting upstream, so a resume after upstream ends returns Unit
        // without emitting again.
        frame.label = 2;
        FlowCollector folding = new FlowCollector() {
            @Override
            public Object emit(Object value, Continuation continuation) {
                // The accumulator lives on the frame, so each value folds onto the last result.
                // With initial 0 and a sum, values 1 and 2 emit 0, 1, 3.
                frame.accumulator = frame.owner.operation.invoke(frame.accumulator, value);
                return frame.collector.emit(frame.accumulator, continuation);
            }
        };
        if (this.upstream.collect(folding, frame) == suspended) {
            return suspended;
        }
        return Unit.INSTANCE;
    }
}
