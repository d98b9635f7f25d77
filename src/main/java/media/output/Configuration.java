package media.output;

import media.extractor.DiscardingTrackOutput;
import media.extractor.TrackOutput;
import media.source.SampleQueue;

/**
 * A pair of values. As a chunk's output, first holds the track types (int[]) and second the
 * {@link SampleQueue} of each type (SampleQueue[]).
 */
public class Configuration {

    public final int kind;
    public final boolean flag;
    public Object first;
    public Object second;

    public Configuration(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    /** Returns the sample queue for a track type, or a discarding output when none has it. */
    public TrackOutput track(int type) {
        // First and second must already hold int[] and SampleQueue[] of the same length, or the
        // casts and indexing fail.
        int[] trackTypes = (int[]) first;
        for (int i = 0; i < trackTypes.length; i++) {
            if (trackTypes[i] == type) {
                // The first matching type wins, so a repeated type never reaches its later queue.
                return ((SampleQueue[]) second)[i];
            }
        }
        // A new discarding output on each call: data for an unlisted type is read and dropped.
        return new DiscardingTrackOutput();
    }
}
