package media.extractor;

import media.common.Format;
import media.util.ParsableByteArray;

import java.io.IOException;

/** A {@link TrackOutput} that reads and drops everything it is given. */
public final class DiscardingTrackOutput implements TrackOutput {

    private final byte[] scratch = new byte[4096];

    @Override
    public void format(Format format) {}

    @Override
    public int sampleData(DefaultExtractorInput input, int length, boolean allowEndOfInput) throws IOException {
        // Reads at most 4096 bytes per call, so a longer sample takes several calls.
        return input.read(scratch, 0, Math.min(length, scratch.length), allowEndOfInput);
    }

    @Override
    public void sampleBytes(int length, ParsableByteArray data) {
        // Skips the bytes by moving the read position; nothing is copied.
        data.position += length;
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {}
}
