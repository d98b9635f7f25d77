package media.chunk;

import media.common.Format;
import media.common.PositionHolder;

import media.extractor.DefaultExtractorInput;
import media.extractor.Extractor;
import media.extractor.ExtractorOutput;
import media.extractor.SeekMap;
import media.extractor.TrackOutput;

import media.output.Configuration;

import media.util.ParsableByteArray;

import java.io.IOException;

/**
 * A {@link ChunkExtractor} that runs an {@link Extractor} whose tracks are bound to the output of
 * the chunk being loaded.
 */
public final class BundledChunkExtractor implements ChunkExtractor, ExtractorOutput {

    /**
     * Static, so every instance shares one holder and its position.
     */
    public static final PositionHolder POSITION_HOLDER = new PositionHolder();

    public final Extractor extractor;
    /**
     * Null until the extractor reports a seek map.
     */
    public SeekMap seekMap;
    private Configuration output;
    private long endTimeUs;
    private boolean extractorInitialized;

    public BundledChunkExtractor(Extractor extractor) {
        this.extractor = extractor;
    }

    @Override
    public void init(Configuration output, long startTimeUs, long endTimeUs) {
        this.output = output;
        this.endTimeUs = endTimeUs;
        if (!extractorInitialized) {
            extractor.init(this);
            // This value marks no start time; a fresh extractor already starts at the beginning.
            if (startTimeUs != -9223372036854775807L) {
                extractor.seek(0, startTimeUs);
            }
            extractorInitialized = true;
        } else {
            // A reused extractor must be reset even without a start time, so it seeks to time 0.
            extractor.seek(0, startTimeUs == -9223372036854775807L ? 0 : startTimeUs);
        }
    }

    @Override
    public TrackOutput track(int id, int type) {
        // Each call goes to the output bound now, so a later init rebinds the track.
        return new TrackOutput() {
            @Override
            public void format(Format format) {
                output.track(type).format(format);
            }

            @Override
            public int sampleData(DefaultExtractorInput input, int length, boolean allowEndOfInput) throws IOException {
                return output.track(type).sampleData(input, length, allowEndOfInput);
            }

            @Override
            public void sampleBytes(int length, ParsableByteArray data) {
                output.track(type).sampleBytes(length, data);
            }

            @Override
            public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
                // Samples at or after the chunk's end are dropped; with endTimeUs 2000000, a
                // sample at 2000000 is not written.
                if (endTimeUs == -9223372036854775807L || timeUs < endTimeUs) {
                    output.track(type).sampleMetadata(timeUs, flags, size, offset, cryptoData);
                }
            }
        };
    }

    @Override
    public void endTracks() {}

    @Override
    public void seekMap(SeekMap seekMap) {
        this.seekMap = seekMap;
    }
}
