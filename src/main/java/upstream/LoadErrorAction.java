package upstream;

/**
 * What a loader does after a failed load: retry it or give up.
 */
public final class LoadErrorAction {
    public static final int TYPE_RETRY = 0;
    public static final int TYPE_DONT_RETRY = 2;

    public final int type;

    public LoadErrorAction(int type) {
        this.type = type;
    }

    /**
     * Any type other than 0 counts as no retry, not just 2.
     */
    public boolean isRetry() {
        return type == TYPE_RETRY;
    }
}
