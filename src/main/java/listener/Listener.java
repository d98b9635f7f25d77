package listener;

/**
 * Told when the upstream format changed.
 */
public interface Listener {
    /**
     * Called on each upstream format change, with no details of the new format.
     */
    void scheduleRefresh();
}
