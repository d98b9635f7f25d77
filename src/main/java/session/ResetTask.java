package session;

/**
 * Work posted to a LoaderHolder's handler; kind 1 refreshes the holder.
 */
public final class ResetTask implements Runnable {
    private final LoaderHolder holder;
    private final int kind;

    public ResetTask(LoaderHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any other kind does nothing when run.
        if (kind == 1) {
            holder.refresh();
        }
    }
}
