package seek;

import media.extractor.TrackOutput;

/**
 * Seek positions and the track output of a source.
 */
public interface Provider {
    long adjustSeekPosition(long positionUs, long seekPositionUs);

    TrackOutput getTrackOutput(long id);
}
