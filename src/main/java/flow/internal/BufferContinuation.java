package flow.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.channels.ChannelIterator;
import kotlinx.coroutines.channels.ReceiveChannel;

/**
 * Saved frame for Flows.bufferCollect. The collector, channel, iterator and close flag survive
 * suspensions here.
 */
public final class BufferContinuation extends ContinuationImpl {
    public FlowCollector collector;
    public ReceiveChannel channel;
    public ChannelIterator iterator;
    public boolean close;
    public Object result;
    public int label;

    public BufferContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks the label as a resumption
        this.label |= Integer.MIN_VALUE;
        // Only this frame is meaningful on resumption, so the other arguments are null or false.
        return Flows.bufferCollect(null, null, false, this);
    }
}
