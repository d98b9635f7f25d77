package flow.internal;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.channels.ProducerScope;

/**
 * A producer block: sends each upstream value, transformed, into the producer's channel, then
 * closes the channel. As a Function2 it is the block a kotlinx produce call takes.
 */
public final class TransformFunction implements Function2<ProducerScope, Continuation, Object> {
    public final Flow upstream;
    public final Function1 transform;

    public TransformFunction(Flow upstream, Function1 transform) {
        this.upstream = upstream;
        this.transform = transform;
    }

    @Override
    public Object invoke(ProducerScope scope, Continuation completion) {
        // Same as apply; the produce builder calls it through Function2.
        return apply(scope, completion);
    }

    public Object apply(final ProducerScope scope, Continuation completion) {
        TransformContinuation frame;
        // A frame resuming this call has the sign bit set in its label; clearing it gives the step
        // to resume at.
        if (completion instanceof TransformContinuation && (((TransformContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (TransformContinuation) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new TransformContinuation(this, (ContinuationImpl) completion);
        }
        ProducerScope producer;
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                producer = scope;
                // The scope is kept on the frame; step 1 reads it from there.
                frame.scope = producer;
                frame.label = 1;
                FlowCollector sender = new FlowCollector() {
                    @Override
                    public Object emit(Object value, Continuation continuation) {
                        // send suspends while the channel is full, which pauses upstream
                        // collection until the consumer takes values.
                        return scope.send(transform.invoke(value), continuation);
                    }
                };
                if (this.upstream.collect(sender, frame) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                }
                break;
            case 1:
                producer = frame.scope;
                ResultKt.throwOnFailure(frame.result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // Reached only when upstream completes normally. A failure thrown by upstream skips this
        // close and propagates instead. A null cause means a normal close.
        producer.getChannel().close(null);
        return Unit.INSTANCE;
    }
}
