package events;

import playback.PlaybackException;

import java.io.IOException;

/**
 * Errors of a streaming session.
 */
public interface Callback {
    void onError(PlaybackException playbackException);

    void onLoadError(String message, IOException cause);
}
