package app.media.stream;

/** A player operation failed; the cause tells why. */
public class PlayerException extends Exception {
    public PlayerException(Throwable cause) {
        super(cause);
    }
}
