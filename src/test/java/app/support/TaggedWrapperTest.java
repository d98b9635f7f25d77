package app.support;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Insets;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.*;
import android.util.SparseArray;
import android.view.*;
import android.view.accessibility.AccessibilityNodeInfo.CollectionItemInfo;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.gms.common.api.Status;
import com.google.android.material.behavior.SwipeDismissBehavior;
import java.io.IOException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import layout.*;
import loader.Loader;
import manifest.StreamingManifest;
import media.datasource.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import session.*;

@RunWith(RobolectricTestRunner.class)
public class TaggedWrapperTest {
    /**
     * Never assigned. Only its generic type EnumSet<TimeUnit> is read, by reflection, in
     * constructObject.
     */
    static EnumSet<TimeUnit> units;
    final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs every task now due on the main looper.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void sharedPreferenceStoreIsClearedUnderItsLock() {
        TaggedWrapper store = TaggedWrapper.getInstance(app);
        // getInstance hands back the same store for the same context.
        assertSame(store, TaggedWrapper.getInstance(app));
        SharedPreferences prefs = app.getSharedPreferences(PreferenceStore.NAME, 0);
        prefs.edit().putString("k", "v").commit();
        // Clears the SharedPreferences file named PreferenceStore.NAME, including keys written
        // outside the store.
        store.clearPreferences();
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test public void audioAttributesAndHoldersPerKind() {
        AudioAttributes a = (AudioAttributes) new TaggedWrapper(new media.AudioAttributesConfig(AudioAttributes.CONTENT_TYPE_MUSIC)).value;
        assertEquals(List.of(AudioAttributes.CONTENT_TYPE_MUSIC, AudioAttributes.USAGE_MEDIA, AudioAttributes.ALLOW_CAPTURE_BY_ALL),
                List.of(a.getContentType(), a.getUsage(), a.getAllowedCapturePolicy()));
        Class<?>[] types = {SparseArray.class, app.dispatch.CallbackAdapter.class, ExecutorService.class, CopyOnWriteArrayList.class, smoothing.SmoothingBuffer.class};
        // Paired by index with types. Each kind must yield an instance of the class at the same
        // position, so both arrays keep one order.
        int[] kinds = {8, 9, 24, 25, 99};
        for (int i = 0; i < kinds.length; i++) {
            assertTrue(types[i].isInstance(new TaggedWrapper(kinds[i]).value));
        }
    }

    @Test public void contentInfoBuilderAndConsumer() {
        ClipData clip = ClipData.newPlainText("l", "t");
        TaggedWrapper b = new TaggedWrapper(clip, ContentInfo.SOURCE_APP);
        // Setters override the constructor's source, so CLIPBOARD replaces APP.
        b.setSource(ContentInfo.SOURCE_CLIPBOARD);
        b.setExtras(Bundle.EMPTY);
        b.setLinkUri(Uri.EMPTY);
        ContentInfo info = b.buildContentInfo().wrapper.info;
        assertEquals(List.of(clip, ContentInfo.SOURCE_CLIPBOARD, Bundle.EMPTY, Uri.EMPTY), List.of(info.getClip(), info.getSource(), info.getExtras(), info.getLinkUri()));
        List<Object> got = new ArrayList<>();
        ((content.ContentInfoWrapper) new TaggedWrapper(got::add).value).update();
        assertEquals(1, got.size());
    }

    public static class Fonts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String sel, String[] args, String s) {
            // Echoes the selection followed by its first argument, so the result shows what the
            // client sent.
            return new MatrixCursor(p) {{ addRow(new Object[] {sel + args[0]}); }};
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test public void fontProviderClientQueriesAndCloses() {
        Robolectric.setupContentProvider(Fonts.class, "fonts");
        Uri uri = Uri.parse("content://fonts/f");
        TaggedWrapper client = new TaggedWrapper(app, uri);
        Cursor c = client.queryProvider(uri, new String[] {"q"}, new String[] {"Roboto"});
        assertTrue(c.moveToFirst());
        // The client sent the selection "query = ?" with the argument "Roboto".
        assertEquals("query = ?Roboto", c.getString(0));
        c.close();
        client.close();
        // No provider has this authority. queryProvider returns null instead of throwing, and
        // close still works.
        TaggedWrapper none = new TaggedWrapper(app, Uri.parse("content://none/f"));
        assertNull(none.queryProvider(uri, null, new String[] {"x"}));
        none.close();
    }

    @Test public void collectionItemInfo() {
        CollectionItemInfo i = (CollectionItemInfo) TaggedWrapper.obtainCollectionItemInfo(true, 1, 2, 3, 4).value;
        assertEquals(List.of(1, 2, 3, 4, true, false), List.of(i.getRowIndex(), i.getRowSpan(), i.getColumnIndex(), i.getColumnSpan(), i.isSelected(), i.isHeading()));
    }

    static class NoDefault {
        int x = 5;
        /**
         * Throws if called, so the 0 in constructObject's result shows that no constructor or
         * field initializer ran.
         */
        NoDefault(int x) { throw new AssertionError(); }
    }

    @Test public void constructObject() throws Exception {
        assertEquals(0, ((NoDefault) new TaggedWrapper(10, NoDefault.class).constructObject()).x);
        // The field's generic type supplies the element type TimeUnit. Raw EnumSet has none and
        // fails with JsonException.
        Object set = new TaggedWrapper(11, getClass().getDeclaredField("units").getGenericType()).constructObject();
        assertEquals(EnumSet.noneOf(TimeUnit.class), set);
        assertThrows(json.JsonException.class, () -> new TaggedWrapper(11, EnumSet.class).constructObject());
    }

    @Test public void audioSinkErrorReachesListenerOnHandler() {
        List<Exception> errors = new ArrayList<>();
        audio.AudioRenderer r = new audio.AudioRenderer();
        r.eventDispatcher = new audio.EventDispatcher(new Handler(Looper.getMainLooper()), errors::add);
        Exception e = new Exception();
        new TaggedWrapper(3, r).onAudioSinkError(e);
        // The error is posted to the handler, so nothing arrives before the looper runs.
        assertTrue(errors.isEmpty());
        idle();
        assertEquals(List.of(e), errors);
    }

    static int support(String mime) {
        return new TaggedWrapper(3, null).getImageFormatSupport(new media.common.Format(mime, -1, -1));
    }

    @Test public void imageFormatSupportBySdkLevel() {
        // These are results at the default SDK level. The avif and heic answers change with
        // SDK_INT below.
        assertEquals(List.of(4, 4, 0, 1), List.of(support("image/png"), support("image/avif"), support("video/mp4"), support("image/gif")));
        int sdk = common.Util.SDK_INT;
        // SDK_INT is a static shared by all tests, so it is restored even when an assertion fails.
        try {
            common.Util.SDK_INT = 33;
            assertEquals(List.of(1, 4), List.of(support("image/avif"), support("image/heic")));
            common.Util.SDK_INT = 25;
            assertEquals(1, support("image/heic"));
        } finally {
            common.Util.SDK_INT = sdk;
        }
    }

    @Test public void dismissViewSlidesItOff() {
        View v = new View(app);
        v.layout(0, 0, 30, 10);
        SwipeDismissBehavior b = new SwipeDismissBehavior();
        b.swipeDirection = 1;
        assertTrue(new TaggedWrapper(3, b).dismissView(v));
        // The 30-pixel-wide view is moved left by its full width and faded out.
        assertEquals(-30, v.getLeft());
        assertEquals(0f, v.getAlpha(), 0f);
    }

    @Test public void timeSeekAndTrackProviders() {
        Object track = new media.extractor.DiscardingTrackOutput();
        TaggedWrapper p = new TaggedWrapper(3, track);
        assertEquals(List.of(0L, 0L, 0L, 0L, 1L, 1L, Long.MIN_VALUE + 1, 9L), List.of(p.getOffsetUs(7), p.getDurationUs(1, 2), p.getDelayUs(1, 2),
                p.getBufferedPositionUs(), p.getSpeed(5), p.getPlaybackSpeed(1, 2), p.getUnsetTimeUs(1, 2), p.adjustSeekPosition(3, 9)));
        assertTrue(p.isReady() && p.getTrackOutput(1) == track);
    }

    final LoaderHolder holder = new LoaderHolder(new Handler(Looper.getMainLooper()));
    /**
     * The loader callback is a TaggedWrapper, and events sent to it update holder.
     */
    final TaggedWrapper events = (TaggedWrapper) holder.callback;

    ChunkHolder chunk(DataSource source) {
        // Runnable::run executes callbacks on the calling thread.
        ChunkHolder h = new ChunkHolder(new ChunkInfo(new ChunkEvent(source, new DataSpec(Uri.parse("rtp://c/1"), 0, -1))), Runnable::run);
        holder.chunkHolders.add(h);
        return h;
    }

    @Test public void chunkLoadsCompleteThroughLoader() {
        ChunkHolder first = chunk(new ByteArrayDataSource(new byte[10000]));
        ChunkHolder second = chunk(new ByteArrayDataSource(new byte[3]));
        holder.primaryChunkHolder = first;
        LoaderHolder.startLoad(holder);
        idle();
        assertEquals(10000, first.chunkInfo.event.bytesLoaded);
        // After the load, both holders are marked canceled, not just the primary one.
        assertTrue(first.canceled && second.canceled && first.state == 1);
        holder.loadStarted = false;
        // Completing a load sets loadStarted again.
        events.onLoadCompleted(first.chunkInfo.event, 0, 0);
        assertTrue(holder.loadStarted);
    }

    @Test public void bindFailuresRetryThreeTimesThenStop() {
        int[] opens = {0};
        ChunkEvent event = chunk(new ByteArrayDataSource(new byte[1]) {
            @Override public long open(DataSpec spec) throws IOException {
                opens[0]++;
                throw new IOException(new BindException());
            }
        }).chunkInfo.event;
        // While bound, bind failures are retried.
        holder.isBound = true;
        LoaderHolder.startLoad(holder);
        idle();
        // One first attempt plus three retries makes four opens, and the retry count stops at 4.
        assertEquals(List.of(4, 4), List.of(opens[0], holder.bindRetryCount));
        // Once retries are used up the error is final, and the chunk URI becomes the playback
        // exception message.
        assertSame(Loader.DONT_RETRY, events.onLoadError(event, 0, 0, new IOException(), 1));
        assertEquals("rtp://c/1", holder.playbackException.getMessage());
        holder.isBound = false;
        IOException e = new IOException(new BindException());
        // When unbound, a bind failure is kept as loadException instead.
        assertSame(Loader.DONT_RETRY, events.onLoadError(event, 0, 0, e, 1));
        assertSame(e, holder.loadException);
        // The refresh is posted. After it runs, the holder is bound again and the load error is
        // cleared.
        events.scheduleRefresh();
        idle();
        assertTrue(holder.isBound);
        assertNull(holder.loadException);
    }

    @Test public void transportErrorBeforeAndAfterLoadStarts() {
        events.onError(new TransportException("udp"));
        // A transport error before loading only marks the load as started. The next one is kept as
        // the playback exception.
        assertTrue(holder.loadStarted);
        assertNull(holder.playbackException);
        TransportException late = new TransportException("udp");
        events.onError(late);
        assertSame(late, holder.playbackException);
        // A null cause is allowed.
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
        // The second chunk has no t, so it starts where the first ends: 5 + 20 = 25.
        StreamingManifest m = (StreamingManifest) parse("<SmoothStreamingMedia MajorVersion=\"2\" MinorVersion=\"0\" Duration=\"40\">"
                + "<StreamIndex Type=\"video\" Url=\"q/{start time}\"><QualityLevel Bitrate=\"800\"/><c t=\"5\" d=\"20\"/><c d=\"20\"/></StreamIndex></SmoothStreamingMedia>");
        StreamingManifest.StreamElement v = m.streamElements.get(0);
        assertEquals(List.of(2, 40L, "http://h/m", "video", List.of(800), List.of(5L, 25L)), List.of(m.majorVersion, m.duration, m.baseUri, v.type, v.bitrates, v.chunkStartTimes));
        // Both an unterminated tag and a missing MajorVersion raise ParserException.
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
        int size = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        group.measure(size, size);
        group.layout(0, 0, 100, 100);
        TaggedWrapper host = new TaggedWrapper(3, group);
        // Each child takes 20 + margins 3 + 4 + insets 1 + 2 = 30. So the second child starts at
        // 30, and free space is 100 - 60 = 40.
        assertEquals(List.of(2, 40, 0, 30, 30), List.of(host.getChildCount(), host.getFreeSpace(), host.getTopOffset(host.getChildAt(0)),
                host.getBottomOffset(host.getChildAt(0)), host.getTopOffset(host.getChildAt(1))));
    }

    @Test public void coordinatorKeepsInsetsAndDrawsStatusBar() {
        CoordinatorLayout layout = new CoordinatorLayout(RuntimeEnvironment.getApplication());
        layout.dispatchApplyWindowInsets(new WindowInsets.Builder().setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 50, 0, 0)).build());
        // The top system bar inset of 50 is kept from the last dispatch.
        assertEquals(50, layout.mLastInsets.getSystemWindowInsetTop());
        // Drawing the status bar background turns willNotDraw off.
        assertTrue(layout.mDrawStatusBarBackground && !layout.willNotDraw());
    }

    @Test public void statusCallbackProxySendsThroughBinder() {
        List<Object> calls = new ArrayList<>();
        Binder binder = new Binder() {
            @Override protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Throws unless the parcel starts with the descriptor "svc" that the proxy wrote.
                data.enforceInterface("svc");
                Collections.addAll(calls, code, flags, data.readInt(), data.readString());
                return true;
            }
        };
        ServiceProxy proxy = new ServiceProxy(binder, "svc", IBinder.FLAG_ONEWAY);
        proxy.onSuccess(new Status(0, "ok"));
        proxy.onFailure(new Status(8, "bad"));
        // onSuccess sends code 1 and onFailure sends code 2, both one-way. Each sends the status
        // code, then its message.
        assertEquals(List.of(1, IBinder.FLAG_ONEWAY, 0, "ok", 2, IBinder.FLAG_ONEWAY, 8, "bad"), calls);
    }
}
