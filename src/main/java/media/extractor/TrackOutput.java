package media.extractor;

import media.common.Format;
import media.util.ParsableByteArray;

import java.io.IOException;

/** Receives the format, sample data and sample metadata of one track. */
public interface TrackOutput {

    /**
     * Later samples take the newest format that was given.
     */
    void format(Format format);

    /**
     * Reads up to length bytes of sample data from input. Returns the count read, or -1 at the end
     * of the input when allowEndOfInput is set.
     */
    int sampleData(DefaultExtractorInput input, int length, boolean allowEndOfInput) throws IOException;

    /** Takes length bytes of sample data from data. */
    void sampleBytes(int length, ParsableByteArray data);

    /**
     * Commits a sample of size bytes, which ended offset bytes before the last data written.
     */
    void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);
}
