package media.upstream;

/** Decides how often a failed load is retried. */
public interface LoadErrorHandlingPolicy {
    /**
     * A load of dataType is retried at least this many times.
     */
    int getMinimumLoadableRetryCount(int dataType);
}
