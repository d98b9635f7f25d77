package media.chunk;

import media.common.Format;

import media.datasource.DataSource;
import media.datasource.DataSpec;

import media.output.Configuration;

/**
 * An {@link IndexedChunk} of media samples, written to the output that its loader sets.
 */
public abstract class MediaChunk extends IndexedChunk {

    /** The clipped time range, or -9223372036854775807L where unclipped. */
    public final long clippedStartTimeUs;
    /**
     * Uses the same -9223372036854775807L marker as clippedStartTimeUs when unclipped.
     */
    public final long clippedEndTimeUs;

    /** The track types and sample queues to load into; set before load. */
    public Configuration output;

    public MediaChunk(
        DataSource dataSource,
        DataSpec dataSpec,
        Format trackFormat,
        int trackSelectionReason,
        Object trackSelectionData,
        long startTimeUs,
        long endTimeUs,
        long clippedStartTimeUs,
        long clippedEndTimeUs,
        long chunkIndex) {
        // The unclipped times go to the superclass; the clipped bounds are kept beside them with
        // no check that they lie inside.
        super(dataSource, dataSpec, trackFormat, trackSelectionReason, trackSelectionData,
            startTimeUs, endTimeUs, chunkIndex);
        this.clippedStartTimeUs = clippedStartTimeUs;
        this.clippedEndTimeUs = clippedEndTimeUs;
    }
}
