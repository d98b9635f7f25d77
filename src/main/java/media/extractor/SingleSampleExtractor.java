package media.extractor;

import media.common.Format;
import media.common.PositionHolder;

import java.io.IOException;

/** An {@link Extractor} that loads all of the input into one key-frame sample at time 0. */
public final class SingleSampleExtractor implements Extractor {

    private final int trackType;
    private final Format format;
    private TrackOutput trackOutput;
    private int size;

    public SingleSampleExtractor(int trackType, Format format) {
        this.trackType = trackType;
        this.format = format;
    }

    @Override
    public void init(ExtractorOutput output) {
        // Id 0: this extractor only ever has one track.
        trackOutput = output.track(0, trackType);
        trackOutput.format(format);
        output.endTracks();
        // An instance with no methods marks the input as unseekable.
        output.seekMap(new SeekMap() {});
    }

    @Override
    public void seek(long position, long timeUs) {
        // Drops the bytes counted so far; position and time are ignored because the one sample
        // starts at 0.
        size = 0;
    }

    @Override
    public int read(DefaultExtractorInput input, PositionHolder seekPosition) throws IOException {
        // Reads in steps of at most 1024 bytes, allowing end of input so the loop ends by
        // committing.
        int count = trackOutput.sampleData(input, 1024, true);
        if (count != -1) {
            size += count;
            return 0;
        }
        // Flag 1 marks the key frame. Offset 0 means the sample ends at the last byte written;
        // empty input commits a size-0 sample.
        trackOutput.sampleMetadata(0, 1, size, 0, null);
        return -1;
    }
}
