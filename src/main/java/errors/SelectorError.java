package errors;

/**
 * The selector UI failed.
 */
public class SelectorError extends Exception {
    /**
     * The message is the only detail; no cause is attached.
     */
    public SelectorError(String message) {
        super(message);
    }
}
