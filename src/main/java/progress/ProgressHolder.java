package progress;

/**
 * Shows progress that can be refreshed.
 */
public interface ProgressHolder {
    void refresh();
}
