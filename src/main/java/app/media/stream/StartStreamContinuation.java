package app.media.stream;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import player.VideoPlayer;

/**
 * Suspend state for VideoPlayer.startStream; resuming passes this object back into that method.
 */
public final class StartStreamContinuation extends ContinuationImpl {

    public final VideoPlayer streamer;

    public Object savedValue;
    public Object result;
    public int label;

    public StartStreamContinuation(VideoPlayer player, ContinuationImpl continuation) {
        super(continuation);
        this.streamer = player;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label before re-entering startStream; the lower bits are left
        // unchanged.
        this.label |= Integer.MIN_VALUE;
        return VideoPlayer.startStream(this.streamer, this);
    }
}
