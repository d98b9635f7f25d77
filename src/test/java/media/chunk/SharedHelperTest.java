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
import media.datasource.*;
import media.extractor.*;
import media.output.Configuration;
import media.policy.LoadResult;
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
        assertEquals(300000, backoff(404, 2, 2).exclusionDurationMs);
        assertEquals(2, backoff(503, 1, 2).type);
        assertNull(backoff(410, 1, 1));
        assertNull(backoff(401, 2, 2));
        assertNull(SharedHelper.getRetryBackoff(new FallbackOptions(2, 0, 2, 0), new LoadErrorInfo(new IOException(), 1)));
        assertEquals(2000, delay(new IOException(), 3));
        assertEquals(5000, delay(new IOException(), 9));
        assertEquals(ChunkLoadTest.UNSET, delay(new ParserException("bad", (Throwable) null), 1));
        assertEquals(ChunkLoadTest.UNSET, delay(new IOException(new DataSourceException("range", null, 2008)), 1));
        assertEquals(6, new SharedHelper(0).getMinimumLoadableRetryCount(7));
        assertEquals(3, new SharedHelper(0).getMinimumLoadableRetryCount(1));
    }

    @Test public void sntpLoadStoresOffsetFromResponder() throws Exception {
        long seconds = System.currentTimeMillis() / 1000 + 3600; // the server runs an hour ahead
        try (DatagramSocket server = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            Thread responder = new Thread(() -> {
                try {
                    DatagramPacket p = new DatagramPacket(new byte[48], 48);
                    server.receive(p);
                    byte[] b = p.getData();
                    System.arraycopy(b, 40, b, 24, 8);
                    ByteBuffer.wrap(b).put(0, (byte) 0x1C).put(1, (byte) 1) // mode 4, stratum 1
                        .putLong(32, (seconds + 2208988800L) << 32).putLong(40, (seconds + 2208988800L) << 32);
                    server.send(new DatagramPacket(b, 48, p.getSocketAddress()));
                } catch (IOException ignored) { }
            });
            responder.start();
            SntpClient.setNtpHost("127.0.0.1", server.getLocalPort());
            new SharedHelper(0).load();
            responder.join(2000);
        }
        assertTrue(SntpClient.isInitialized);
        assertEquals(seconds * 1000 - SystemClock.elapsedRealtime(), SntpClient.elapsedRealtimeOffsetMs, 1000);
    }

    @Test public void resultReceiverReplies() {
        List<Object> got = new ArrayList<>();
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override protected void onReceiveResult(int code, Bundle data) { got.add(code); got.add(data); }
        };
        SharedHelper.sendFailure(receiver, "T", "msg");
        SharedHelper.sendSuccess(receiver, 7, -1, null);
        assertEquals(Integer.MAX_VALUE, got.get(0));
        assertEquals("msg", ((Bundle) got.get(1)).getString("EXCEPTION_MESSAGE"));
        assertEquals(-1, got.get(2));
        assertFalse(((Bundle) got.get(3)).getBoolean("FAILURE_RESPONSE", true));
        assertEquals(7, ((Bundle) got.get(3)).getInt("ACTIVITY_REQUEST_CODE"));
    }

    @Test public void nativeLibrariesInApk() throws IOException {
        File apk = tmp.newFile("base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : new String[]{"lib/x86/libfoo.so", "lib/arm64-v8a/libfoo.so", "lib/x86/libbar.so"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.closeEntry();
            }
        }
        ApplicationInfo info = context.getApplicationInfo();
        info.sourceDir = apk.getPath();
        info.splitSourceDirs = new String[]{tmp.getRoot() + "/missing.apk"};
        assertEquals(2, SharedHelper.getApkPaths(context).length);
        Configuration found = SharedHelper.findNativeLibrary(context, new String[]{"mips", "arm64-v8a"}, "libfoo.so", new LibraryLoader());
        assertEquals("lib/arm64-v8a/libfoo.so", ((ZipEntry) found.second).getName());
        ((ZipFile) found.first).close();
        assertNull(SharedHelper.findNativeLibrary(context, new String[]{"x86"}, "libbaz.so", new LibraryLoader()));
        assertEquals(new HashSet<>(Arrays.asList("x86", "arm64-v8a")),
            new HashSet<>(Arrays.asList(SharedHelper.listLibraryNames(context, "libfoo.so"))));
    }

    @Test public void credentialExceptionsAndMimeTypes() {
        assertTrue(SharedHelper.createCredentialException("GET_NO_CREDENTIALS", "m") instanceof NoCredentialException);
        GetCredentialException unknown = SharedHelper.createCredentialException("OTHER", "m");
        assertTrue(unknown instanceof GetCredentialUnknownException);
        assertEquals("m", unknown.getMessage());
        assertEquals(Arrays.asList("audio/raw", "audio/g711-alaw", "audio/g711-mlaw", "audio/mp4a-latm"),
            new SharedHelper(26).getSupportedMimeTypes());
        assertEquals(Arrays.asList("video/avc", "video/hevc", "video/x-vnd.on2.vp9", "video/av01"),
            new SharedHelper(1).getSupportedMimeTypes());
    }

    @Test public void emptyReaderAndExtractorOutput() throws IOException {
        assertFalse(SampleReader.EMPTY.next());
        assertThrows(NoSuchElementException.class, SampleReader.EMPTY::getNextTimestamp);
        Extractor extractor = new SingleSampleExtractor(2, null);
        extractor.init(new SharedHelper(0));
        DataSource source = new ByteArrayDataSource(new byte[10]);
        DefaultExtractorInput input = new DefaultExtractorInput(source, 0, source.open(new DataSpec(0, -1)));
        while (extractor.read(input, null) == 0) { }
        assertEquals(10, input.position);
        assertThrows(UnsupportedOperationException.class, () -> extractor.init(new SharedHelper(12)));
    }

    @Test public void buffersSignaturesAndStyle() throws Exception {
        FloatBuffer buffer = SharedHelper.toFloatBuffer(null, new float[]{1.5f, -2f});
        assertEquals(-2f, buffer.get(1), 0);
        boolean[] closed = {false};
        SharedHelper.closeQuietly(() -> { closed[0] = true; throw new IOException(); });
        assertTrue(closed[0]);
        SharedHelper helper = new SharedHelper(0);
        helper.getPackageSignatures(context.getPackageManager(), context.getPackageName());
        assertThrows(PackageManager.NameNotFoundException.class,
            () -> helper.getPackageSignatures(context.getPackageManager(), "no.such.package"));
        assertEquals(8, SharedHelper.createFromStyle(context, android.R.style.TextAppearance).kind);
        assertThrows(IllegalArgumentException.class, () -> SharedHelper.createFromStyle(context, 0));
    }
}
