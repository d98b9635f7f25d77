package media.source;

import media.common.Format;
import media.extractor.DefaultExtractorInput;
import media.extractor.TrackOutput;
import media.util.ParsableByteArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the samples written to a track. Sample times are shifted by sampleOffsetUs.
 */
public class SampleQueue implements TrackOutput {

    public long sampleOffsetUs;
    public boolean upstreamFormatAdjustmentRequired;
    public Format format;

    /** Every byte written, in order. */
    public final ByteArrayOutputStream data = new ByteArrayOutputStream();

    /** One {timeUs, flags, size, offset in data} per committed sample. */
    public final List<long[]> samples = new ArrayList<>();

    @Override
    public void format(Format format) {
        this.format = format;
        // A new format clears the pending adjustment flag.
        upstreamFormatAdjustmentRequired = false;
    }

    @Override
    public int sampleData(DefaultExtractorInput input, int length, boolean allowEndOfInput) throws IOException {
        // At most 4096 bytes per call, in a buffer allocated each time.
        byte[] buffer = new byte[Math.min(length, 4096)];
        int count = input.read(buffer, 0, buffer.length, allowEndOfInput);
        // A count of -1 or 0 writes nothing but is still returned.
        if (count > 0) {
            data.write(buffer, 0, count);
        }
        return count;
    }

    @Override
    public void sampleBytes(int length, ParsableByteArray bytes) {
        data.write(bytes.data, bytes.position, length);
        // Advances the caller's position so those bytes count as consumed.
        bytes.position += length;
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
        // The start is counted back from the end of data. With 100 bytes written, size 30 and
        // offset 10, the sample starts at byte 60. Time is shifted by sampleOffsetUs.
        samples.add(new long[]{timeUs + sampleOffsetUs, flags, size, data.size() - size - offset});
    }
}
