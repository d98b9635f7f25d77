package job;

/**
 * Waits for a job on the main thread: the job sets result when done; a failure lands in error.
 */
public class JobWaiter {
    /**
     * Volatile, so the main thread sees values written by the job's thread.
     */
    public volatile Object result;
    public volatile Exception error;
}
