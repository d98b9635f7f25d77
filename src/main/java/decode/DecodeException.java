package decode;

/**
 * Image data could not be decoded.
 */
public class DecodeException extends Exception {
    public DecodeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * With only a cause, the message is the cause's toString.
     */
    public DecodeException(Throwable cause) {
        super(cause);
    }
}
