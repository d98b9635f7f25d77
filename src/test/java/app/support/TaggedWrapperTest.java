package app.support;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.*;
import android.util.SparseArray;
import android.view.ContentInfo;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo.CollectionItemInfo;
import com.google.android.material.behavior.SwipeDismissBehavior;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaggedWrapperTest {
    static EnumSet<TimeUnit> units;
    final Context app = RuntimeEnvironment.getApplication();

    @Test public void sharedPreferenceStoreIsClearedUnderItsLock() {
        TaggedWrapper store = TaggedWrapper.getInstance(app);
        assertSame(store, TaggedWrapper.getInstance(app));
        SharedPreferences prefs = app.getSharedPreferences(PreferenceStore.NAME, 0);
        prefs.edit().putString("k", "v").commit();
        store.clearPreferences();
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test public void audioAttributesAndHoldersPerKind() {
        AudioAttributes a = (AudioAttributes) new TaggedWrapper(new media.AudioAttributesConfig(AudioAttributes.CONTENT_TYPE_MUSIC)).value;
        assertEquals(AudioAttributes.CONTENT_TYPE_MUSIC, a.getContentType());
        assertEquals(AudioAttributes.USAGE_MEDIA, a.getUsage());
        assertEquals(AudioAttributes.ALLOW_CAPTURE_BY_ALL, a.getAllowedCapturePolicy());
        assertTrue(new TaggedWrapper(8).value instanceof SparseArray);
        assertTrue(new TaggedWrapper(9).value instanceof app.dispatch.CallbackAdapter);
        assertTrue(new TaggedWrapper(21).value instanceof org.xmlpull.v1.XmlPullParserFactory);
        assertTrue(new TaggedWrapper(24).value instanceof ExecutorService);
        assertTrue(new TaggedWrapper(25).value instanceof CopyOnWriteArrayList);
        assertTrue(new TaggedWrapper(99).value instanceof smoothing.SmoothingBuffer);
    }

    @Test public void contentInfoBuilderAndConsumer() {
        ClipData clip = ClipData.newPlainText("l", "t");
        TaggedWrapper b = new TaggedWrapper(clip, ContentInfo.SOURCE_APP);
        Bundle extras = new Bundle();
        extras.putString("e", "x");
        b.setSource(ContentInfo.SOURCE_CLIPBOARD);
        b.setExtras(extras);
        b.setLinkUri(Uri.parse("http://a/b"));
        ContentInfo info = b.buildContentInfo().wrapper.info;
        assertSame(clip, info.getClip());
        assertEquals(ContentInfo.SOURCE_CLIPBOARD, info.getSource());
        assertEquals("x", info.getExtras().getString("e"));
        assertEquals("http://a/b", info.getLinkUri().toString());
        List<Object> got = new ArrayList<>();
        ((content.ContentInfoWrapper) new TaggedWrapper(got::add).value).update();
        assertEquals(1, got.size());
    }

    public static class Fonts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String sel, String[] args, String s) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[] {sel + args[0]});
            return c;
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
        assertEquals("query = ?Roboto", c.getString(0));
        c.close();
        client.close();
        TaggedWrapper none = new TaggedWrapper(app, Uri.parse("content://none/f"));
        assertNull(none.value);
        assertNull(none.queryProvider(uri, null, new String[] {"x"}));
        none.close();
    }

    @Test public void collectionItemInfo() {
        CollectionItemInfo i = (CollectionItemInfo) TaggedWrapper.obtainCollectionItemInfo(true, 1, 2, 3, 4).value;
        assertEquals(1, i.getRowIndex());
        assertEquals(2, i.getRowSpan());
        assertEquals(3, i.getColumnIndex());
        assertEquals(4, i.getColumnSpan());
        assertTrue(i.isSelected());
        assertFalse(i.isHeading());
    }

    static class NoDefault {
        int x = 5;
        NoDefault(int x) { throw new AssertionError(); }
    }

    @Test public void constructObject() throws Exception {
        assertEquals(0, ((NoDefault) new TaggedWrapper(10, NoDefault.class).constructObject()).x);
        Object set = new TaggedWrapper(11, getClass().getDeclaredField("units").getGenericType()).constructObject();
        assertEquals(EnumSet.noneOf(TimeUnit.class), set);
        assertThrows(json.JsonException.class, () -> new TaggedWrapper(11, EnumSet.class).constructObject());
    }

    @Test public void audioSinkErrorReachesListenerOnHandler() {
        List<Exception> errors = new ArrayList<>();
        audio.AudioRenderer r = new audio.AudioRenderer();
        r.eventDispatcher = new audio.EventDispatcher(new Handler(Looper.getMainLooper()), errors::add);
        Exception e = new Exception("sink");
        new TaggedWrapper(3, r).onAudioSinkError(e);
        assertTrue(errors.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(e), errors);
    }

    @Test public void imageFormatSupportBySdkLevel() {
        TaggedWrapper w = new TaggedWrapper(3, null);
        assertEquals(4, w.getImageFormatSupport(new media.common.Format("image/png", -1, -1)));
        assertEquals(4, w.getImageFormatSupport(new media.common.Format("image/avif", -1, -1)));
        assertEquals(0, w.getImageFormatSupport(new media.common.Format("video/mp4", -1, -1)));
        assertEquals(1, w.getImageFormatSupport(new media.common.Format("image/gif", -1, -1)));
        int sdk = common.Util.SDK_INT;
        try {
            common.Util.SDK_INT = 33;
            assertEquals(1, w.getImageFormatSupport(new media.common.Format("image/avif", -1, -1)));
            assertEquals(4, w.getImageFormatSupport(new media.common.Format("image/heic", -1, -1)));
            common.Util.SDK_INT = 25;
            assertEquals(1, w.getImageFormatSupport(new media.common.Format("image/heic", -1, -1)));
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
        assertEquals(-30, v.getLeft());
        assertEquals(0f, v.getAlpha(), 0f);
    }

    @Test public void timeSeekAndTrackProviders() {
        Object track = new media.extractor.DiscardingTrackOutput();
        TaggedWrapper p = new TaggedWrapper(3, track);
        assertEquals(0, p.getOffsetUs(7) + p.getDurationUs(1, 2) + p.getDelayUs(1, 2) + p.getBufferedPositionUs());
        assertEquals(1, p.getSpeed(5) * p.getPlaybackSpeed(1, 2));
        assertEquals(Long.MIN_VALUE + 1, p.getUnsetTimeUs(1, 2));
        assertEquals(9, p.adjustSeekPosition(3, 9));
        assertSame(track, p.getTrackOutput(1));
        assertTrue(p.isReady());
    }
}
