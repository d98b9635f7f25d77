package errors;

/** A failure while encoding or writing a stream. */
public class StreamException extends Exception {
    /**
     * Its message is the cause's toString.
     */
    public StreamException(Throwable cause) {
        super(cause);
    }
}
