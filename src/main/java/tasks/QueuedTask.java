package tasks;

/**
 * A queued runnable.
 */
public class QueuedTask {
    public final Runnable runnable;

    public QueuedTask(Runnable runnable) {
        // Stored as given; null is not rejected.
        this.runnable = runnable;
    }
}
