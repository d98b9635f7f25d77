package app.support;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.net.Uri;
import android.os.*;
import android.view.*;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.gms.common.api.Status;
import java.io.IOException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.util.*;
import layout.*;
import loader.Loader;
import manifest.StreamingManifest;
import media.datasource.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import session.*;

@RunWith(RobolectricTestRunner.class)
public class SupportSessionTest {
    final LoaderHolder holder = new LoaderHolder(new Handler(Looper.getMainLooper()));
    final TaggedWrapper events = (TaggedWrapper) holder.callback;

    ChunkHolder chunk(DataSource source) {
        ChunkHolder h = new ChunkHolder(new ChunkInfo(new ChunkEvent(source, new DataSpec(Uri.parse("rtp://c/1"), 0, -1))), Runnable::run);
        holder.chunkHolders.add(h);
        return h;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void chunkLoadsCompleteThroughLoader() {
        ChunkHolder first = chunk(new ByteArrayDataSource(new byte[10000]));
        ChunkHolder second = chunk(new ByteArrayDataSource(new byte[3]));
        holder.primaryChunkHolder = first;
        LoaderHolder.startLoad(holder);
        idle();
        assertEquals(10000, first.chunkInfo.event.bytesLoaded);
        assertTrue(first.canceled && second.canceled && first.state == 1);
        holder.loadStarted = false;
        events.onLoadCompleted(first.chunkInfo.event, 0, 0);
        assertTrue(holder.loadStarted);
    }

    @Test public void bindFailuresRetryThreeTimesThenStop() {
        int[] opens = {0};
        chunk(new ByteArrayDataSource(new byte[1]) {
            @Override public long open(DataSpec spec) throws IOException {
                opens[0]++;
                throw new IOException(new BindException());
            }
        });
        holder.isBound = true;
        LoaderHolder.startLoad(holder);
        idle();
        assertEquals(List.of(4, 4), List.of(opens[0], holder.bindRetryCount));
        assertSame(Loader.DONT_RETRY, events.onLoadError(holder.chunkHolders.get(0).chunkInfo.event, 0, 0, new IOException("x"), 1));
        assertEquals("rtp://c/1", holder.playbackException.getMessage());
        holder.isBound = false;
        IOException e = new IOException(new BindException());
        assertSame(Loader.DONT_RETRY, events.onLoadError(holder.chunkHolders.get(0).chunkInfo.event, 0, 0, e, 1));
        assertSame(e, holder.loadException);
        events.scheduleRefresh();
        assertNotNull(holder.loadException);
        idle();
        assertTrue(holder.isBound);
        assertNull(holder.loadException);
    }

    @Test public void transportErrorBeforeAndAfterLoadStarts() {
        events.onError(new TransportException("udp"));
        assertTrue(holder.loadStarted);
        assertNull(holder.playbackException);
        TransportException late = new TransportException("udp");
        events.onError(late);
        assertSame(late, holder.playbackException);
        events.onLoadError("m", null);
        assertNull(holder.loadException.getCause());
        IOException cause = new IOException();
        events.onLoadError("m", cause);
        assertSame(cause, holder.loadException.getCause());
    }

    Object parse(String xml) throws IOException {
        return new TaggedWrapper(21).parseXml(Uri.parse("http://h/m"), new datasource.InputSource(new java.io.ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
    }

    @Test public void parsesManifestAndRejectsMalformedOne() throws IOException {
        StreamingManifest m = (StreamingManifest) parse("<SmoothStreamingMedia MajorVersion=\"2\" MinorVersion=\"0\" Duration=\"40\">"
                + "<StreamIndex Type=\"video\" Url=\"q/{start time}\"><QualityLevel Bitrate=\"800\"/><c t=\"5\" d=\"20\"/><c d=\"20\"/></StreamIndex></SmoothStreamingMedia>");
        StreamingManifest.StreamElement v = m.streamElements.get(0);
        assertEquals(List.of(2, 40L, "http://h/m", "video", List.of(800), List.of(5L, 25L)), List.of(m.majorVersion, m.duration, m.baseUri, v.type, v.bitrates, v.chunkStartTimes));
        assertThrows(parsing.ParserException.class, () -> parse("<SmoothStreamingMedia MajorVersion=\"2\""));
        assertThrows(parsing.ParserException.class, () -> parse("<SmoothStreamingMedia MinorVersion=\"0\"/>"));
    }

    @Test public void layoutHostOffsetsAndFreeSpace() {
        LinearViewGroup group = new LinearViewGroup(RuntimeEnvironment.getApplication());
        group.totalSize = 100;
        for (int i = 0; i < 2; i++) {
            ViewLayoutParams p = new ViewLayoutParams(10, 20);
            p.setMargins(0, 3, 0, 4);
            p.insets.set(0, 1, 0, 2);
            group.addView(new View(group.getContext()), p);
        }
        group.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 50, 100);
        TaggedWrapper host = new TaggedWrapper(3, group);
        assertEquals(List.of(2, 40, 0, 30, 30), List.of(host.getChildCount(), host.getFreeSpace(), host.getTopOffset(host.getChildAt(0)),
                host.getBottomOffset(host.getChildAt(0)), host.getTopOffset(host.getChildAt(1))));
    }

    @Test public void coordinatorKeepsInsetsAndDrawsStatusBar() {
        CoordinatorLayout layout = new CoordinatorLayout(RuntimeEnvironment.getApplication());
        layout.dispatchApplyWindowInsets(new WindowInsets.Builder().setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 50, 0, 0)).build());
        assertEquals(50, layout.mLastInsets.getSystemWindowInsetTop());
        assertTrue(layout.mDrawStatusBarBackground && !layout.willNotDraw());
    }

    @Test public void statusCallbackProxySendsThroughBinder() {
        List<Object> calls = new ArrayList<>();
        Binder binder = new Binder() {
            @Override protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("svc");
                Status s = Status.CREATOR.createFromParcel(data);
                Collections.addAll(calls, code, flags, s.getStatusCode(), s.getStatusMessage());
                return true;
            }
        };
        ServiceProxy proxy = new ServiceProxy(binder, "svc", IBinder.FLAG_ONEWAY);
        proxy.onSuccess(new Status(0, "ok"));
        proxy.onFailure(new Status(8, "bad"));
        assertEquals(List.of(1, IBinder.FLAG_ONEWAY, 0, "ok", 2, IBinder.FLAG_ONEWAY, 8, "bad"), calls);
    }
}
