package timer;

/**
 * Counts ticks down; reaching zero finishes it, going below zero fails it.
 */
public class CountdownTask {
    public final Object lock = new Object();
    public boolean cancelled;
    public long remaining;
    public boolean done;
    public Throwable failure;

    public CountdownTask(long remaining) {
        this.remaining = remaining;
    }

    public void finish() {
        this.done = true;
    }

    public void fail(Throwable failure) {
        // Sets done as well, so both fail and finish end the task; failure stays null after
        // finish.
        this.failure = failure;
        this.done = true;
    }
}
