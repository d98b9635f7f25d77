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
        assertEquals(List.of(AudioAttributes.CONTENT_TYPE_MUSIC, AudioAttributes.USAGE_MEDIA, AudioAttributes.ALLOW_CAPTURE_BY_ALL),
                List.of(a.getContentType(), a.getUsage(), a.getAllowedCapturePolicy()));
        Class<?>[] types = {SparseArray.class, app.dispatch.CallbackAdapter.class, org.xmlpull.v1.XmlPullParserFactory.class, ExecutorService.class, CopyOnWriteArrayList.class, smoothing.SmoothingBuffer.class};
        int[] kinds = {8, 9, 21, 24, 25, 99};
        for (int i = 0; i < kinds.length; i++) {
            assertTrue(types[i].isInstance(new TaggedWrapper(kinds[i]).value));
        }
    }

    @Test public void contentInfoBuilderAndConsumer() {
        ClipData clip = ClipData.newPlainText("l", "t");
        TaggedWrapper b = new TaggedWrapper(clip, ContentInfo.SOURCE_APP);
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
        assertEquals(List.of(1, 2, 3, 4, true, false), List.of(i.getRowIndex(), i.getRowSpan(), i.getColumnIndex(), i.getColumnSpan(), i.isSelected(), i.isHeading()));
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

    static int support(String mime) {
        return new TaggedWrapper(3, null).getImageFormatSupport(new media.common.Format(mime, -1, -1));
    }

    @Test public void imageFormatSupportBySdkLevel() {
        assertEquals(List.of(4, 4, 0, 1), List.of(support("image/png"), support("image/avif"), support("video/mp4"), support("image/gif")));
        int sdk = common.Util.SDK_INT;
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
}
