package app.media.stream;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import player.VideoPlayer;

/**
 * Suspend state for VideoPlayer.stopStream; resuming passes this object back into that method.
 */
public final class StopStreamContinuation extends ContinuationImpl {
    public final VideoPlayer streamer;

    public Object result;
    public int label;
    public VideoPlayer cachedStreamer;

    public StopStreamContinuation(VideoPlayer player, ContinuationImpl continuation) {
        super(continuation);
        this.streamer = player;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label before re-entering stopStream; the lower bits are left
        // unchanged.
        this.label |= Integer.MIN_VALUE;
        return VideoPlayer.stopStream(this.streamer, this);
    }
}
