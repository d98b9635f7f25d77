package media;

import errors.StreamException;

/** Receives the errors of the encoders that feed a stream. */
public interface Streamer {
    /**
     * Gets each failure of an encoder feeding the stream; nothing is returned.
     */
    void onError(StreamException error);
}
