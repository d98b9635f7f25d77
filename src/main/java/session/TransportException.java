package session;

import playback.PlaybackException;

/**
 * The transport that a session asked for is not supported by the other side.
 */
public class TransportException extends PlaybackException {
    /**
     * Carries only a message; no cause is set here.
     */
    public TransportException(String message) {
        super(message);
    }
}
