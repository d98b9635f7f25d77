package concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executor of up to the given number of threads; idle threads end after a minute.
 */
public final class ThreadPool extends ThreadPoolExecutor {
    public ThreadPool(int threads) {
        // The queue is unbounded, so tasks beyond the thread count wait instead of being rejected.
        super(threads, threads, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        // Core threads also time out, so an idle pool shrinks to no threads.
        allowCoreThreadTimeOut(true);
    }
}
