package listeners;

import media.Streamer;

/** Told when a stream fails. */
public interface StreamErrorListener extends Streamer {
}
