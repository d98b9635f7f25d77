package media.extractor;

import media.common.PositionHolder;

import java.io.IOException;

/** Reads media from an input into an {@link ExtractorOutput}. */
public interface Extractor {

    void init(ExtractorOutput output);

    /**
     * Prepares the next read to start at position for media time timeUs.
     */
    void seek(long position, long timeUs);

    /** Returns 0 to continue, 1 after setting a seek position, or -1 at the end of input. */
    int read(DefaultExtractorInput input, PositionHolder seekPosition) throws IOException;
}
