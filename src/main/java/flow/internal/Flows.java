package flow.internal;

import collector.ResultCollector;
import flow.support.FlowSymbols;
import java.util.NoSuchElementException;
import java.util.concurrent.CancellationException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.channels.ChannelIterator;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.flow.internal.AbortFlowException;
import kotlinx.coroutines.flow.internal.FlowExceptions_commonKt;

/**
 * Suspend functions over flows and channels. Each takes its continuation last and returns its
 * result or the suspended marker; its saved frame re-enters it with null arguments.
 */
public final class Flows {
    private Flows() {
    }

    /**
     * Emits each element of channel into collector until the channel is closed. With close set,
     * the channel is cancelled when this ends, normally or not.
     */
    public static Object bufferCollect(FlowCollector collector, ReceiveChannel channel, boolean close, Continuation completion) {
        BufferContinuation frame;
        if (completion instanceof BufferContinuation && (((BufferContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (BufferContinuation) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new BufferContinuation(completion);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ChannelIterator iterator;
        Object result = frame.result;
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // A cancelled caller fails here before the channel is touched.
                JobKt.ensureActive(frame.getContext());
                iterator = channel.iterator();
                break;
            case 1:
            case 2:
                // Label 1 resumes from hasNext with its answer in result; label 2 resumes from
                // emit.
                collector = frame.collector;
                channel = frame.channel;
                iterator = frame.iterator;
                close = frame.close;
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        try {
            // A failure delivered on resume is rethrown inside the try, so the channel is still
            // cancelled when close is set.
            ResultKt.throwOnFailure(result);
            while (true) {
                // After resuming from hasNext, result already holds its answer, so it is not asked
                // again.
                if (frame.label != 1) {
                    // State is saved before each call that may suspend, since a resumed call
                    // receives null arguments.
                    frame.collector = collector;
                    frame.channel = channel;
                    frame.iterator = iterator;
                    frame.close = close;
                    frame.label = 1;
                    result = iterator.hasNext(frame);
                    if (result == suspended) {
                        return suspended;
                    }
                }
                if (!((Boolean) result).booleanValue()) {
                    break;
                }
                // Leaving label 2 makes the next pass call hasNext again.
                frame.label = 2;
                if (collector.emit(iterator.next(), frame) == suspended) {
                    return suspended;
                }
            }
        } catch (Throwable thrown) {
            if (close) {
                // A CancellationException is passed on unchanged; any other failure becomes the
                // cause of a new one.
                channel.cancel(thrown instanceof CancellationException ? (CancellationException) thrown
                        : (CancellationException) new CancellationException("Channel was consumed, consumer had failed").initCause(thrown));
            }
            throw thrown;
        }
        if (close) {
            // With close set, a normal end still cancels the channel, with no cause.
            channel.cancel((CancellationException) null);
        }
        return Unit.INSTANCE;
    }

    /**
     * Runs action on collector with cause. An error of the action keeps cause as a suppressed
     * exception, unless it is cause itself or cause is null.
     */
    public static Object catchErrors(FlowCollector collector, Function3 action, Throwable cause, Continuation completion) {
        ErrorContinuation frame;
        if (completion instanceof ErrorContinuation && (((ErrorContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (ErrorContinuation) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new ErrorContinuation(completion);
        }
        try {
            switch (frame.label) {
                case 0:
                    ResultKt.throwOnFailure(frame.result);
                    // cause is saved because a resumed call receives null for it.
                    frame.error = cause;
                    frame.label = 1;
                    Object value = action.invoke(collector, cause, frame);
                    if (value == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                        return value;
                    }
                    break;
                case 1:
                    cause = frame.error;
                    ResultKt.throwOnFailure(frame.result);
                    break;
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
        } catch (Throwable thrown) {
            // addSuppressed throws for the exception itself or for null, so both are left out.
            if (cause != null && cause != thrown) {
                thrown.addSuppressed(cause);
            }
            throw thrown;
        }
        return Unit.INSTANCE;
    }

    /**
     * Collects upstream until its first value and returns that value; an empty upstream gives
     * NoSuchElementException.
     */
    public static Object produceCollect(Flow upstream, Continuation completion) {
        ProducerContinuation frame;
        if (completion instanceof ProducerContinuation && (((ProducerContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (ProducerContinuation) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new ProducerContinuation(completion);
        }
        Ref.ObjectRef holder;
        ResultCollector collector;
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                holder = new Ref.ObjectRef();
                // NULL_VALUE marks that nothing has been received yet.
                holder.element = FlowSymbols.NULL_VALUE;
                collector = new ResultCollector(holder);
                break;
            case 1:
                holder = frame.holder;
                collector = frame.collector;
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        try {
            if (frame.label == 0) {
                // Holder and collector are saved because a resumed call receives null arguments.
                frame.holder = holder;
                frame.collector = collector;
                frame.label = 1;
                if (upstream.collect(collector, frame) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                }
            } else {
                // On resume, a failure from upstream is rethrown here, so an AbortFlowException
                // from it is handled the same way.
                ResultKt.throwOnFailure(frame.result);
            }
        } catch (AbortFlowException e) {
            // An abort that belongs to another collector is rethrown, not taken as this one's
            // stop.
            FlowExceptions_commonKt.checkOwnership(e, collector);
            // An abort does not hide a cancellation of the caller; a cancelled job throws here.
            JobKt.ensureActive(frame.getContext());
        }
        // Upstream ended without emitting.
        if (holder.element == FlowSymbols.NULL_VALUE) {
            throw new NoSuchElementException("Expected at least one element");
        }
        return holder.element;
    }
}
