package media.policy;

/** A fallback to take after a failed load: its type (1 location, 2 track) and how long to exclude. */
public final class LoadResult {

    public final int type;
    /**
     * Milliseconds the failed location or track stays excluded.
     */
    public final long exclusionDurationMs;

    public LoadResult(int type, long exclusionDurationMs) {
        this.type = type;
        this.exclusionDurationMs = exclusionDurationMs;
    }
}
