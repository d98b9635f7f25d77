package coroutines;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;

/** Runs a suspend block on the calling thread until it completes. */
public final class BlockingRunner {
    private BlockingRunner() {
    }

    /**
     * Blocks the calling thread; an interrupt while waiting ends it with InterruptedException.
     */
    public static Object runBlocking(Function2 block) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    }
}
