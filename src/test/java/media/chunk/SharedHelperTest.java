package media.chunk;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.pm.*;
import android.os.*;
import credentials.*;
import java.io.*;
import java.net.*;
import java.nio.*;
import java.util.*;
import java.util.zip.*;
import loader.LibraryLoader;
import media.common.Format;
import media.datasource.*;
import media.extractor.*;
import media.output.Configuration;
import media.policy.LoadResult;
import media.source.SampleQueue;
import media.time.SntpClient;
import media.upstream.FallbackOptions;
import media.util.LoadErrorInfo;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import parsing.ParserException;

@RunWith(RobolectricTestRunner.class)
public class SharedHelperTest {
    /**
     * Long.MIN_VALUE + 1, passed wherever a time is left unset.
     */
    static final long UNSET = -9223372036854775807L;
    final byte[] data = new byte[100];
    final SampleQueue queue = new SampleQueue();
    final Configuration output = new Configuration(0, false);
    final Format avc = new Format("video/avc", -1, -1);
    final DataSpec spec = new DataSpec(0, -1);
    Chunk chunk;
    int reads;
    boolean fail, cancel;

    { for (int i = 0; i < 100; i++) data[i] = (byte) i;
      // Data holds 0 to 99, so byte checks catch gaps or repeats. This pairs id 4, the id the
      // chunk tests' extractors are built with, with queue.
      output.first = new int[]{4};
      output.second = new SampleQueue[]{queue}; }

    // 30 bytes a read; the third read fails once, or the first cancels
    final ByteArrayDataSource source = new ByteArrayDataSource(data) {
        @Override public int read(byte[] b, int o, int l) throws IOException {
            // cancelLoad runs before the read, so a canceled load still takes its first 30 bytes.
            if (cancel) chunk.cancelLoad();
            // Clearing fail lets the retry pass. Two 30-byte reads come before the failure,
            // leaving 60 bytes loaded.
            if (++reads == 3 && fail) { fail = false; throw new IOException(); }
            return super.read(b, o, Math.min(l, 30));
        }
    };

    ExtractorMediaChunk mediaChunk(Format f, long clippedEnd, long offset) {
        ExtractorMediaChunk c = new ExtractorMediaChunk(source, spec, f, 0, null, 0, 6_000_000, UNSET, clippedEnd, 10, 3, offset,
            new BundledChunkExtractor(new SingleSampleExtractor(4, f)));
        c.output = output;
        chunk = c;
        return c;
    }

    @Test public void extractorChunkShiftsTimesAndAddsImageTiles() throws IOException {
        // Format 2 x 3 gives 6 samples. 6_000_000 split six ways puts them 1_000_000 apart, each
        // shifted by the 4_000_000 offset. The next index is 10 + 3.
        ExtractorMediaChunk c = mediaChunk(new Format("image/jpeg", 2, 3), UNSET, 4_000_000);
        c.load();
        assertTrue(c.isLoadCompleted());
        assertEquals(13, c.getNextChunkIndex());
        assertArrayEquals(data, queue.data.toByteArray());
        assertEquals(6, queue.samples.size());
        for (int i = 0; i < 6; i++) assertEquals(4_000_000 + i * 1_000_000L, queue.samples.get(i)[0]);
    }

    @Test public void clippedEndDropsSamplesOnExtractorTimeline() throws IOException {
        // 4_000_000 less the 4_000_000 offset is an end of 0, which drops the sample at 0, and one
        // more lets it through. queue is shared, but the first load adds nothing, so the second
        // count stands alone.
        mediaChunk(avc, 4_000_000, 4_000_000).load();
        assertTrue(queue.samples.isEmpty());
        mediaChunk(avc, 4_000_001, 4_000_000).load();
        assertEquals(1, queue.samples.size());
    }

    @Test public void failedLoadResumesAndCanceledLoadStaysIncomplete() throws IOException {
        ExtractorMediaChunk c = mediaChunk(avc, UNSET, 0);
        fail = true;
        assertThrows(IOException.class, c::load);
        assertEquals(60, c.loadPosition);
        assertFalse(c.isLoadCompleted());
        // The second load resumes at 60, so all 100 bytes appear exactly once.
        c.load();
        assertTrue(c.isLoadCompleted());
        assertArrayEquals(data, queue.data.toByteArray());

        ExtractorMediaChunk canceled = mediaChunk(avc, UNSET, 0);
        cancel = true;
        // cancel stays set, so load returns after the first read without completing.
        canceled.load();
        assertFalse(canceled.isLoadCompleted());
        assertEquals(30, canceled.loadPosition);
    }

    @Test public void initializationChunkLoadsFormatAndSeekMap() throws IOException {
        InitializationChunk c = new InitializationChunk(source, spec, avc, 0, null, new BundledChunkExtractor(new SingleSampleExtractor(4, avc)));
        chunk = c;
        c.extractorOutput = output;
        c.load();
        assertSame(avc, queue.format);
        assertNotNull(c.extractor.seekMap);
        assertEquals(100, c.loadPosition);
    }

    @Test public void singleSampleChunkResumesIntoOneUnshiftedSample() throws IOException {
        Format f = new Format("text/vtt", -1, -1);
        // Preset to 500 so the assertion below shows that the chunk clears it.
        queue.sampleOffsetUs = 500;
        SingleSampleChunk c = new SingleSampleChunk(source, spec, f, 0, null, 2_000, 3_000, 4, 4, f);
        c.output = output;
        fail = true;
        assertThrows(IOException.class, c::load);
        c.load();
        assertEquals(0, queue.sampleOffsetUs);
        assertSame(f, queue.format);
        // 2_000 is the chunk start, and the one sample covers all 100 bytes despite the failed
        // first load.
        assertArrayEquals(new long[]{2_000, 1, 100, 0}, queue.samples.get(0));
        assertArrayEquals(data, queue.data.toByteArray());
        assertEquals(5, c.getNextChunkIndex());
        // The next index is 4 + 1, but an index of -1 stays -1.
        assertEquals(-1, new SingleSampleChunk(source, spec, f, 0, null, 0, 0, -1, 4, f).getNextChunkIndex());
    }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final Context context = RuntimeEnvironment.getApplication();

    static LoadResult backoff(int code, int locations, int tracks) {
        return SharedHelper.getRetryBackoff(new FallbackOptions(locations, 0, tracks, 0),
            new LoadErrorInfo(new InvalidResponseCodeException(code), 1));
    }

    static long delay(IOException e, int count) {
        return SharedHelper.getRetryDelayMs(new LoadErrorInfo(e, count));
    }

    @Test public void loadErrorPolicy() {
        // 404 with two locations and two tracks excludes for 300000 ms, and 503 with one location
        // gives type 2. A 410 with nothing to fall back to, a 401 and a plain IOException all give
        // null.
        assertEquals(300000, backoff(404, 2, 2).exclusionDurationMs);
        assertEquals(2, backoff(503, 1, 2).type);
        assertNull(backoff(410, 1, 1));
        assertNull(backoff(401, 2, 2));
        assertNull(SharedHelper.getRetryBackoff(new FallbackOptions(2, 0, 2, 0), new LoadErrorInfo(new IOException(), 1)));
        // Count 3 gives 2000 and count 9 is held at 5000. A ParserException, or a
        // DataSourceException with reason 2008 found as a cause, gives UNSET.
        assertEquals(List.of(2000L, 5000L, UNSET, UNSET), List.of(delay(new IOException(), 3), delay(new IOException(), 9),
            delay(new ParserException("", (Throwable) null), 1), delay(new IOException(new DataSourceException("", null, 2008)), 1)));
        assertEquals(List.of(6, 3), List.of(new SharedHelper(0).getMinimumLoadableRetryCount(7), new SharedHelper(0).getMinimumLoadableRetryCount(1)));
    }

    @Test public void sntpLoadStoresOffsetFromResponder() throws Exception {
        long seconds = System.currentTimeMillis() / 1000 + 3600;
        try (DatagramSocket server = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            Thread responder = new Thread(() -> {
                try {
                    DatagramPacket p = new DatagramPacket(new byte[48], 48);
                    server.receive(p);
                    // NTP counts seconds from 1900, 2208988800 seconds before the Unix epoch, with
                    // whole seconds in the top 32 bits.
                    long ntp = (seconds + 2208988800L) << 32;
                    ByteBuffer b = ByteBuffer.wrap(p.getData());
                    // This is a server-mode reply with stratum 1. The client's transmit time (40)
                    // is echoed as the originate time (24), and the receive and transmit times are
                    // set an hour ahead.
                    b.put(0, (byte) 0x1C).put(1, (byte) 1).putLong(24, b.getLong(40)).putLong(32, ntp).putLong(40, ntp);
                    server.send(p);
                } catch (IOException ignored) { }
            });
            responder.start();
            SntpClient.setNtpHost("127.0.0.1", server.getLocalPort());
            new SharedHelper(0).load();
            // If no request arrives, closing server at the end of the try makes receive throw,
            // which ends the responder.
            responder.join(2000);
        }
        assertTrue(SntpClient.isInitialized);
        // The stored offset must match the hour-ahead reply to within 1000 ms.
        assertEquals(seconds * 1000 - SystemClock.elapsedRealtime(), SntpClient.elapsedRealtimeOffsetMs, 1000);
    }

    @Test public void resultReceiverReplies() {
        List<Object> got = new ArrayList<>();
        // With a null handler, send calls onReceiveResult at once, so got is filled before the
        // assertions.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override protected void onReceiveResult(int code, Bundle data) { got.add(code); got.add(data); }
        };
        SharedHelper.sendFailure(receiver, "T", "msg");
        SharedHelper.sendSuccess(receiver, 7, -1, null);
        Bundle failure = (Bundle) got.get(1), success = (Bundle) got.get(3);
        // getBoolean defaults to true, so false proves that the success bundle sets
        // FAILURE_RESPONSE.
        assertEquals(List.of(Integer.MAX_VALUE, "msg", -1, false, 7), List.of(got.get(0), failure.getString("EXCEPTION_MESSAGE"),
            got.get(2), success.getBoolean("FAILURE_RESPONSE", true), success.getInt("ACTIVITY_REQUEST_CODE")));
    }

    @Test public void nativeLibrariesInApk() throws IOException {
        File apk = tmp.newFile("base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // Entries need no bytes, since only their names are looked up.
            for (String name : new String[]{"lib/x86/libfoo.so", "lib/arm64-v8a/libfoo.so", "lib/x86/libbar.so"}) zip.putNextEntry(new ZipEntry(name));
        }
        ApplicationInfo info = context.getApplicationInfo();
        info.sourceDir = apk.getPath();
        // A split that does not exist still counts in getApkPaths and must not break the searches.
        info.splitSourceDirs = new String[]{tmp.getRoot() + "/missing.apk"};
        assertEquals(2, SharedHelper.getApkPaths(context).length);
        // mips is absent, so the next ABI in the list is used. The caller closes the returned
        // ZipFile.
        Configuration found = SharedHelper.findNativeLibrary(context, new String[]{"mips", "arm64-v8a"}, "libfoo.so", new LibraryLoader());
        assertEquals("lib/arm64-v8a/libfoo.so", ((ZipEntry) found.second).getName());
        ((ZipFile) found.first).close();
        assertNull(SharedHelper.findNativeLibrary(context, new String[]{"x86"}, "libbaz.so", new LibraryLoader()));
        // Counting /proc/self/fd, which needs Linux, shows that listLibraryNames closes every zip
        // it opens. Set.of also rejects a repeated name.
        int open = new File("/proc/self/fd").list().length;
        assertEquals(Set.of("x86", "arm64-v8a"), Set.of(SharedHelper.listLibraryNames(context, "libfoo.so")));
        assertEquals(open, new File("/proc/self/fd").list().length);
    }

    @Test public void credentialExceptionsAndMimeTypes() {
        assertTrue(SharedHelper.createCredentialException("GET_NO_CREDENTIALS", "m") instanceof NoCredentialException);
        assertTrue(SharedHelper.createCredentialException("OTHER", "m") instanceof GetCredentialUnknownException);
        assertEquals(List.of("audio/raw", "audio/g711-alaw", "audio/g711-mlaw", "audio/mp4a-latm"), new SharedHelper(26).getSupportedMimeTypes());
        assertEquals(List.of("video/avc", "video/hevc", "video/x-vnd.on2.vp9", "video/av01"), new SharedHelper(1).getSupportedMimeTypes());
    }

    @Test public void emptyReaderAndExtractorOutput() throws IOException {
        assertFalse(SampleReader.EMPTY.next());
        assertThrows(NoSuchElementException.class, SampleReader.EMPTY::getNextTimestamp);
        Extractor extractor = new SingleSampleExtractor(2, null);
        extractor.init(new SharedHelper(0));
        DefaultExtractorInput input = new DefaultExtractorInput(source, 0, source.open(spec));
        // Reads until the result is not 0, and all 100 bytes must be consumed.
        while (extractor.read(input, null) == 0) { }
        assertEquals(100, input.position);
        assertThrows(UnsupportedOperationException.class, () -> extractor.init(new SharedHelper(12)));
    }

    @Test public void buffersSignaturesAndStyle() throws Exception {
        assertEquals(-2f, SharedHelper.toFloatBuffer(null, new float[]{1.5f, -2f}).get(1), 0);
        boolean[] closed = {false};
        // The IOException from close must be swallowed.
        SharedHelper.closeQuietly(() -> { closed[0] = true; throw new IOException(); });
        assertTrue(closed[0]);
        assertThrows(PackageManager.NameNotFoundException.class,
            () -> new SharedHelper(0).getPackageSignatures(context.getPackageManager(), "no.such"));
        assertEquals(8, SharedHelper.createFromStyle(context, android.R.style.TextAppearance).kind);
        assertThrows(IllegalArgumentException.class, () -> SharedHelper.createFromStyle(context, 0));
    }
}
