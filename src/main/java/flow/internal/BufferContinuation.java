package flow.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.channels.ChannelIterator;
import kotlinx.coroutines.channels.ReceiveChannel;

/**
 * Saved frame for Flows.bufferCollect. The collector, channel, buffer and closed flag survive
 * suspensions here.
 */
public final class BufferContinuation extends ContinuationImpl {
    public FlowCollector collector;
    public ReceiveChannel channel;
    public ChannelIterator buffer;
    public boolean closed;
    public Object value;
    public int label;

    public BufferContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        // The sign bit marks the label as a resumption
        this.label |= Integer.MIN_VALUE;
        // Only this frame is meaningful on resumption, so the other arguments are null or false.
        return Flows.bufferCollect(null, null, false, this);
    }
}
