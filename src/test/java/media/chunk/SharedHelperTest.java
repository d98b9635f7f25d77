package media.chunk;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.os.SystemClock;
import credentials.*;
import java.io.*;
import java.net.*;
import java.nio.FloatBuffer;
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
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import parsing.ParserException;

@RunWith(RobolectricTestRunner.class)
public class SharedHelperTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final Context context = RuntimeEnvironment.getApplication();
    static final long UNSET = -9223372036854775807L;

    static LoadResult backoff(int code, int locations, int tracks) {
        return SharedHelper.getRetryBackoff(new FallbackOptions(locations, 0, tracks, 0),
            new LoadErrorInfo(new InvalidResponseCodeException(code), 1));
    }

    static long delay(IOException e, int count) {
        return SharedHelper.getRetryDelayMs(new LoadErrorInfo(e, count));
    }

    @Test public void loadErrorPolicy() {
        LoadResult location = backoff(404, 2, 2);
        assertEquals(1, location.type);
        assertEquals(300000, location.exclusionDurationMs);
        assertEquals(60000, backoff(503, 1, 2).exclusionDurationMs);
        assertNull(backoff(410, 1, 1));
        assertNull(backoff(401, 2, 2));
        assertNull(SharedHelper.getRetryBackoff(new FallbackOptions(2, 0, 2, 0), new LoadErrorInfo(new IOException(), 1)));
        assertEquals(2000, delay(new IOException(), 3));
        assertEquals(5000, delay(new IOException(), 9));
        assertEquals(UNSET, delay(new ParserException("bad", (Throwable) null), 1));
        assertEquals(UNSET, delay(new IOException(new DataSourceException("range", null, 2008)), 1));
        assertEquals(6, new SharedHelper(0).getMinimumLoadableRetryCount(7));
        assertEquals(3, new SharedHelper(0).getMinimumLoadableRetryCount(1));
    }

    @Test public void sntpLoadStoresOffsetFromResponder() throws Exception {
        long serverTime = System.currentTimeMillis() + 3_600_000;
        try (DatagramSocket server = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            Thread responder = new Thread(() -> {
                try {
                    DatagramPacket p = new DatagramPacket(new byte[48], 48);
                    server.receive(p);
                    byte[] b = p.getData();
                    System.arraycopy(b, 40, b, 24, 8);
                    b[0] = 0x1C; // mode 4, version 3
                    b[1] = 1;
                    for (int at : new int[]{32, 40}) {
                        long s = serverTime / 1000 + 2208988800L, f = (serverTime % 1000) * 0x100000000L / 1000;
                        for (int i = 0; i < 4; i++) { b[at + i] = (byte) (s >> (24 - 8 * i)); b[at + 4 + i] = (byte) (f >> (24 - 8 * i)); }
                    }
                    server.send(new DatagramPacket(b, 48, p.getSocketAddress()));
                } catch (IOException ignored) { }
            });
            responder.start();
            SntpClient.setNtpHost("127.0.0.1", server.getLocalPort());
            new SharedHelper(0).load();
            responder.join(2000);
        }
        assertTrue(SntpClient.isInitialized);
        long expected = serverTime - SystemClock.elapsedRealtime();
        assertEquals(expected, SntpClient.elapsedRealtimeOffsetMs, 1000);
    }

    @Test public void resultReceiverReplies() {
        List<Object[]> got = new ArrayList<>();
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override protected void onReceiveResult(int code, Bundle data) { got.add(new Object[]{code, data}); }
        };
        SharedHelper.sendFailure(receiver, "T", "msg");
        SharedHelper.sendSuccess(receiver, 7, -1, null);
        Bundle failure = (Bundle) got.get(0)[1], success = (Bundle) got.get(1)[1];
        assertEquals(Integer.MAX_VALUE, got.get(0)[0]);
        assertTrue(failure.getBoolean("FAILURE_RESPONSE"));
        assertEquals("msg", failure.getString("EXCEPTION_MESSAGE"));
        assertEquals(-1, got.get(1)[0]);
        assertFalse(success.getBoolean("FAILURE_RESPONSE", true));
        assertEquals(7, success.getInt("ACTIVITY_REQUEST_CODE"));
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
        assertTrue(SharedHelper.createCredentialException("GET_CANCELED_TAG", "m") instanceof GetCredentialCancellationException);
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
        assertEquals(0, buffer.position());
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
