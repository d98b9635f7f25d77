package app.media.stream;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import player.VideoPlayer;

/** The suspend block { stopStream() } on a player, for BlockingRunner.runBlocking. */
public final class StopStreamBlock extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final VideoPlayer streamer;
    public int label;

    public StopStreamBlock(VideoPlayer streamer, Continuation<? super StopStreamBlock> completion) {
        super(2, (Continuation) completion);
        this.streamer = streamer;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return new StopStreamBlock(streamer, completion);
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((StopStreamBlock) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                label = 1;
                Object stopped = VideoPlayer.stopStream(streamer, this);
                if (stopped == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return stopped;
                }
                return Unit.INSTANCE;
            case 1:
                ResultKt.throwOnFailure(result);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
