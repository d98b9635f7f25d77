package playback;

/**
 * Failure of playback, with the message of where it happened.
 */
public class PlaybackException extends Exception {
    public PlaybackException(String message) {
        super(message);
    }

    public PlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
