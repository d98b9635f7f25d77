package credentials;

/**
 * Receives a result, which may be empty.
 */
public interface ResultCallback {
    /**
     * Implementations must accept a null or empty result.
     */
    void onResult(Object result);
}
