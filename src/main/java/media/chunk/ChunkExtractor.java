package media.chunk;

import media.output.Configuration;

/** Extracts a chunk's samples into an output. */
public interface ChunkExtractor {

    /** Binds the output; samples at or after endTimeUs (unless -9223372036854775807L) are dropped. */
    void init(Configuration output, long startTimeUs, long endTimeUs);
}
