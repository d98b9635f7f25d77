package threading;

import job.JobWaiter;

/**
 * Runs on the main thread for a {@link JobWaiter}: kind 2 clears the running flag once the job
 * has a result, kind 3 reports a failure.
 */
public final class MainRunnable implements Runnable {
    public final int kind;
    public final JobWaiter waiter;
    public final Object arg;

    public MainRunnable(int kind, JobWaiter waiter, Object arg) {
        this.kind = kind;
        this.waiter = waiter;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 2:
                // The flag stays set while the result is null; arg must be a boolean array.
                if (this.waiter.result != null) {
                    ((boolean[]) this.arg)[0] = false;
                }
                return;
            // Every kind but 2, not only 3, stores arg as the error, so arg must be an Exception
            // or null.
            default:
                this.waiter.error = (Exception) this.arg;
                return;
        }
    }
}
