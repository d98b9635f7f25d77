package media.chunk;

import static org.junit.Assert.*;

import java.io.IOException;
import media.common.Format;
import media.datasource.ByteArrayDataSource;
import media.datasource.DataSpec;
import media.extractor.SingleSampleExtractor;
import media.output.Configuration;
import media.source.SampleQueue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChunkLoadTest {
    static final long UNSET = -9223372036854775807L;
    final byte[] data = new byte[100];
    final SampleQueue queue = new SampleQueue();
    final Configuration output = new Configuration(0, false);
    Chunk chunk;
    int reads;
    boolean fail, cancel;

    { for (int i = 0; i < 100; i++) data[i] = (byte) i;
      output.first = new int[]{4};
      output.second = new SampleQueue[]{queue}; }

    /** Serves 30 bytes a read; the third read fails once or the first cancels the chunk. */
    final ByteArrayDataSource source = new ByteArrayDataSource(data) {
        @Override public int read(byte[] b, int o, int l) throws IOException {
            if (cancel) chunk.cancelLoad();
            if (++reads == 3 && fail) { fail = false; throw new IOException("drop"); }
            return super.read(b, o, Math.min(l, 30));
        }
    };

    ExtractorMediaChunk mediaChunk(Format f, long clippedEnd, long offset) {
        ExtractorMediaChunk c = new ExtractorMediaChunk(source, new DataSpec(0, -1), f, 0, null,
            0, 6_000_000, UNSET, clippedEnd, 10, 3, offset,
            new BundledChunkExtractor(new SingleSampleExtractor(4, f)));
        c.output = output;
        chunk = c;
        return c;
    }

    @Test public void extractorChunkShiftsTimesAndAddsImageTiles() throws IOException {
        ExtractorMediaChunk c = mediaChunk(new Format("image/jpeg", 2, 3), UNSET, 4_000_000);
        c.load();
        assertTrue(c.isLoadCompleted());
        assertEquals(100, c.loadPosition);
        assertEquals(13, c.getNextChunkIndex());
        assertArrayEquals(data, queue.data.toByteArray());
        assertEquals(6, queue.samples.size());
        for (int i = 0; i < 6; i++) assertEquals(4_000_000 + i * 1_000_000L, queue.samples.get(i)[0]);
    }

    @Test public void clippedEndDropsSamplesOnExtractorTimeline() throws IOException {
        mediaChunk(new Format("video/avc", -1, -1), 4_000_000, 4_000_000).load();
        assertTrue(queue.samples.isEmpty());
        mediaChunk(new Format("video/avc", -1, -1), 4_000_001, 4_000_000).load();
        assertEquals(1, queue.samples.size());
    }

    @Test public void failedLoadResumesAndCanceledLoadStaysIncomplete() throws IOException {
        ExtractorMediaChunk c = mediaChunk(new Format("video/avc", -1, -1), UNSET, 0);
        fail = true;
        assertThrows(IOException.class, c::load);
        assertEquals(60, c.loadPosition);
        assertFalse(c.isLoadCompleted());
        c.load();
        assertTrue(c.isLoadCompleted());
        assertArrayEquals(data, queue.data.toByteArray());
        assertEquals(100, queue.samples.get(0)[2]);

        ExtractorMediaChunk canceled = mediaChunk(new Format("video/avc", -1, -1), UNSET, 0);
        cancel = true;
        canceled.load();
        assertFalse(canceled.isLoadCompleted());
        assertEquals(30, canceled.loadPosition);
    }

    @Test public void initializationChunkLoadsFormatAndSeekMap() throws IOException {
        Format f = new Format("video/avc", -1, -1);
        InitializationChunk c = new InitializationChunk(source, new DataSpec(0, -1), f, 0, null,
            new BundledChunkExtractor(new SingleSampleExtractor(4, f)));
        chunk = c;
        c.extractorOutput = output;
        c.load();
        assertSame(f, queue.format);
        assertNotNull(c.extractor.seekMap);
        assertEquals(100, c.loadPosition);
    }

    @Test public void singleSampleChunkResumesIntoOneUnshiftedSample() throws IOException {
        Format f = new Format("text/vtt", -1, -1);
        queue.sampleOffsetUs = 500;
        SingleSampleChunk c = new SingleSampleChunk(source, new DataSpec(0, -1), f, 0, null,
            2_000, 3_000, 4, 4, f);
        c.output = output;
        fail = true;
        assertThrows(IOException.class, c::load);
        c.load();
        assertTrue(c.isLoadCompleted());
        assertEquals(0, queue.sampleOffsetUs);
        assertSame(f, queue.format);
        assertArrayEquals(new long[]{2_000, 1, 100, 0}, queue.samples.get(0));
        assertArrayEquals(data, queue.data.toByteArray());
        assertEquals(5, c.getNextChunkIndex());
        assertEquals(-1, new SingleSampleChunk(source, new DataSpec(0, -1), f, 0, null,
            0, 0, -1, 4, f).getNextChunkIndex());
    }
}
