/*
 * Adds a sequence index to a Chunk so that callers can step from one chunk to the next, and leaves
 * load completion to be reported by subclasses.
 */
package media.chunk;

import media.common.Format;

import media.datasource.DataSource;
import media.datasource.DataSpec;

public abstract class IndexedChunk extends Chunk {

    public final long chunkIndex;

    public IndexedChunk(
        DataSource dataSource,
        DataSpec dataSpec,
        Format trackFormat,
        int trackSelectionReason,
        Object trackSelectionData,
        long startTimeUs,
        long endTimeUs,
        long chunkIndex) {
        super(
            dataSource,
            dataSpec,
            1,
            trackFormat,
            trackSelectionReason,
            trackSelectionData,
            startTimeUs,
            endTimeUs);
        // Fails fast with a NullPointerException when trackFormat is null.
        trackFormat.getClass();
        this.chunkIndex = chunkIndex;
    }

    /** Returns the next chunk index. */
    public long getNextChunkIndex() {
        // An index of -1 stays -1; any other index advances by one, so index 4 gives 5.
        return chunkIndex != -1 ? (chunkIndex + 1) : -1;
    }

    /** Returns whether the chunk has been fully loaded. */
    public abstract boolean isLoadCompleted();

}
