package source;

import flow.internal.CollectContinuation;
import flow.internal.Flow;
import flow.internal.FlowCollector;
import flow.internal.Flows;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

/**
 * A flow of a channel's elements. One collector at a time receives them; a second one while the
 * first collects gets IllegalStateException. The channel stays open for later collectors.
 */
public final class SourceFlow implements Flow {
    public final ReceiveChannel channel;
    private final Mutex mutex = MutexKt.Mutex(false);

    public SourceFlow(ReceiveChannel channel) {
        this.channel = channel;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation completion) {
        CollectContinuation frame;
        // A frame with the top label bit set is a resumed call: the bit is cleared and the frame
        // reused. Otherwise a new frame starts at label 0.
        if (completion instanceof CollectContinuation && (((CollectContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (CollectContinuation) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new CollectContinuation(this, completion);
        }
        Mutex mutex;
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                mutex = this.mutex;
                // tryLock rather than lock, so a second concurrent collector fails at once instead
                // of waiting.
                if (!mutex.tryLock(null)) {
                    throw new IllegalStateException("SourceFlow is already being collected");
                }
                // Kept in the frame so the resumed call can unlock it.
                frame.mutex = mutex;
                frame.label = 1;
                Object value;
                try {
                    value = Flows.bufferCollect(collector, this.channel, false, frame);
                } catch (Throwable thrown) {
                    mutex.unlock(null);
                    throw thrown;
                }
                // While suspended, the lock stays held until the frame resumes at label 1.
                if (value == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return value;
                }
                mutex.unlock(null);
                return Unit.INSTANCE;
            case 1:
                mutex = frame.mutex;
                // Unlocks whether the collection ended normally or with a failure.
                try {
                    ResultKt.throwOnFailure(frame.result);
                } finally {
                    mutex.unlock(null);
                }
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
