package ui;

/**
 * An action waiting to run once.
 */
public class PendingAction {
    /**
     * Public and mutable; null is not rejected.
     */
    public Runnable action;

    public PendingAction(Runnable action) {
        this.action = action;
    }
}
