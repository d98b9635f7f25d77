package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.view.ContentInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import androidx.lifecycle.G_2;
import androidx.lifecycle.m_2;
import app.media.DecoderBase;
import com.google.android.material.sidesheet.SideSheetBehavior;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class DispatchRunnableTest {
    private final List<Object> calls = new java.util.ArrayList<>();

    private static void run(int kind, Object target) {
        new DispatchRunnable(kind, target).run();
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void callsReachTheirTargets() throws Exception {
        EventSession session = new EventSession(7);
        session.tracker.listeners.add((id, type, task) -> calls.add(id + "/" + type + "/" + task.kind));
        run(0, session);
        content.ContentInfoWrapper wrapper = new content.ContentInfoWrapper(new ContentInfo.Builder(android.content.ClipData.newPlainText("l", "t"), ContentInfo.SOURCE_CLIPBOARD).build());
        wrapper.listener = calls::add;
        run(3, wrapper);
        run(6, (progress.ProgressHolder) () -> calls.add("refresh"));
        run(9, (com.google.android.material.timepicker.e_2) () -> calls.add("time"));
        run(10, (io.flutter.plugin.common.MethodChannel.Result) () -> calls.add("notImplemented"));
        run(11, (credentials.ResultCallback) calls::add);
        run(14, (ui.Dismisser) () -> calls.add("dismiss"));
        selector.SelectorHost.Callback onError = e -> calls.add(e.getMessage().substring(0, 32));
        run(15, (selector.SelectorHost) () -> onError);
        run(17, (chooser.SelectorHostCompat) () -> onError);
        run(21, (popup.PopupController) calls::add);
        assertEquals(java.util.Arrays.asList("7/1028/21", wrapper.info, "refresh", "time", "notImplemented", null, "dismiss",
                "Failed to launch the selector UI", "Failed to launch the selector UI", true), calls);
        counter.RefCounter refs = new counter.RefCounter();
        run(12, refs);
        assertEquals(-1, refs.count);
        HandlerThread thread = new HandlerThread("t");
        thread.start();
        run(5, thread);
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void recreatesActivityUnlessFinishing() {
        assertEquals("mToken", platform.LifecycleHack.lifecycleField.getName());
        assertEquals("mMainThread", platform.LifecycleHack.activityField.getName());
        Activity activity = activity();
        activity.finish();
        run(1, activity);
        assertFalse(activity.isDestroyed());
        activity = activity();
        run(1, activity);
        idle();
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void pausesRenderingAfterFiveMinutes() {
        audio.PlaybackController controller = new audio.PlaybackController();
        audio.AudioRenderer renderer = new audio.AudioRenderer();
        controller.rendererSlot.renderer = renderer;
        controller.elapsedMs = 299_999;
        run(2, controller);
        assertFalse(renderer.renderingPaused);
        controller.elapsedMs = 300_000;
        run(2, controller);
        assertTrue(renderer.renderingPaused);
        assertEquals(0, controller.elapsedMs);
    }

    @Test
    public void countdownFinishesAtZeroAndFailsBelow() {
        timer.CountdownTask task = new timer.CountdownTask(2);
        run(4, task);
        assertFalse(task.done);
        run(4, task);
        assertTrue(task.done);
        assertNull(task.failure);
        run(4, task);
        assertTrue(task.failure instanceof IllegalStateException);
    }

    @Test
    public void taskQueueDrainsUntilATaskSetsCurrent() {
        queue.TaskQueue queue = new queue.TaskQueue();
        queue.tasks.add(new tasks.QueuedTask(() -> calls.add(1)));
        queue.tasks.add(new tasks.QueuedTask(() -> queue.current = "busy"));
        queue.tasks.add(new tasks.QueuedTask(() -> calls.add(3)));
        run(7, queue);
        assertEquals(List.of(1), calls);
        assertEquals(1, queue.tasks.size());
    }

    @Test
    public void processLifecycleStopsOnlyAfterPause() {
        G_2 owner = new G_2();
        owner.m = false;
        owner.l = 1;
        run(8, owner);
        assertNull(owner.p.last);
        owner.k = 1;
        owner.l = 0;
        run(8, owner);
        assertEquals(m_2.ON_PAUSE, owner.p.last);
        owner.k = 0;
        owner.n = false;
        run(8, owner);
        assertEquals(m_2.ON_STOP, owner.p.last);
        assertTrue(owner.n);
    }

    @Test
    public void pendingActionRunsOnceAndStaysSetWhenItThrows() {
        ui.PendingAction action = new ui.PendingAction(() -> calls.add("ran"));
        run(13, action);
        run(13, action);
        assertEquals(List.of("ran"), calls);
        Runnable failing = () -> { throw new IllegalStateException(); };
        action.action = failing;
        assertThrows(IllegalStateException.class, () -> run(13, action));
        assertSame(failing, action.action);
    }

    @Test
    public void viewJobs() {
        Activity activity = activity();
        FrameLayout root = new FrameLayout(activity);
        EditText edit = new EditText(activity);
        root.addView(edit);
        activity.setContentView(root);
        run(16, edit);
        assertTrue(shadowOf(activity.getSystemService(android.view.inputmethod.InputMethodManager.class)).isSoftInputVisible());
        io.flutter.plugin.platform.PlatformViewsController views = new io.flutter.plugin.platform.PlatformViewsController();
        views.pendingRemovals.add(edit);
        run(18, views);
        assertNull(edit.getParent());
        popup.PopupWrapper wrapper = new popup.PopupWrapper(new android.widget.AutoCompleteTextView(activity), calls::add);
        wrapper.showing = true;
        run(22, wrapper);
        assertEquals(List.of(false), calls);
        assertFalse(wrapper.showing);
    }

    @Test
    public void sideSheetSettleWaitsForDrag() {
        SideSheetBehavior behavior = new SideSheetBehavior();
        behavior.i = new widget.ViewDragHelper();
        behavior.i.state = 1;
        behavior.h = 2;
        drag.SideSheetTask task = new drag.SideSheetTask(behavior);
        task.targetState = 3;
        task.posted = true;
        run(19, task);
        assertTrue(task.posted);
        assertEquals(2, behavior.h);
        behavior.i.state = 0;
        idle();
        assertFalse(task.posted);
        assertEquals(3, behavior.h);
    }

    public static class FontsProvider extends android.content.ContentProvider {
        static int status;
        static File file;

        public boolean onCreate() { return true; }
        public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(p);
            cursor.addRow(new Object[]{1, status});
            return cursor;
        }
        public ParcelFileDescriptor openFile(Uri u, String m) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void loadsEmojiMetadataFromFontProvider() throws Exception {
        ByteBuffer font = ByteBuffer.allocate(59).putInt(0x10000).putShort((short) 1).putShort((short) 0).putInt(0)
                .putInt(0x6d657461).putInt(0).putInt(28).putInt(31)
                .putInt(1).putInt(0).putInt(0).putInt(1).putInt(0x456d6a69).putInt(28).putInt(3).put(new byte[]{7, 8, 9});
        FontsProvider.file = File.createTempFile("emoji", ".ttf");
        java.nio.file.Files.write(FontsProvider.file.toPath(), font.array());
        Robolectric.setupContentProvider(FontsProvider.class, "fonts.test");
        DecoderBase callback = new DecoderBase() {
            @Override public decoder.DecoderOutput decodeInternal(app.media.DecoderInput in, ByteBuffer b) { return null; }
            @Override public void onError(Throwable e) { calls.add(e.getMessage()); }
            @Override public void handleEvent(events.DecoderEvent e) { calls.add(e); }
        };
        loader.MetadataLoader loader = new loader.MetadataLoader(activity().getApplicationContext(), new fonts.FontConfig(), new fonts.FontRequest("fonts.test", "name=Emoji"));
        loader.load(callback, Runnable::run);
        emoji.MetadataRepo repo = (emoji.MetadataRepo) calls.get(0);
        assertNotNull(repo.typeface);
        assertEquals(8, repo.metadata.get(1));
        assertNull(loader.callback);
        FontsProvider.status = 1;
        loader.load(callback, Runnable::run);
        assertEquals("fetchFonts result is not OK. (1)", calls.get(1));
        assertNull(loader.callback);
    }

    @Test
    public void jobWaiterWaitsOnMainThreadAndReportsFailures() throws Exception {
        job.JobWaiter waiter = new job.JobWaiter();
        waiter.result = "done";
        Thread thread = new Thread(new DispatchRunnable(99, waiter));
        thread.start();
        while (thread.isAlive()) {
            idle();
            thread.join(50);
        }
        assertNull(waiter.result);
        assertNull(waiter.error);
        // An interrupted wait takes the same path as the time-out: reported on the main thread.
        Thread.currentThread().interrupt();
        run(99, waiter);
        assertNull(waiter.error);
        idle();
        assertTrue(waiter.error instanceof InterruptedException);
    }
}
