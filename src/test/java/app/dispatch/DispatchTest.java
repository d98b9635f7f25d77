package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.EditText;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.google.android.material.sidesheet.SideSheetBehavior;
import content.ContentSource;
import io.flutter.plugin.platform.PlatformViewsController;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class DispatchTest {
    private final List<Object> calls = new java.util.ArrayList<>();

    /**
     * Runs the action chosen by kind at once on the test thread. Anything that action posts to the
     * main looper runs only after idle().
     */
    private static void run(int kind, Object target) { new DispatchRunnable(kind, target).run(); }
    /**
     * Drains the Robolectric main looper, which runs work posted to it.
     */
    private static void idle() { shadowOf(android.os.Looper.getMainLooper()).idle(); }
    private static Activity activity() { return Robolectric.buildActivity(Activity.class).setup().get(); }

    @Test
    public void decodeImageDecodesAndWrapsFailures() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] data = png.toByteArray();
        assertEquals(3, CallbackAdapter.decodeImage(data, data.length).getWidth());
        // With invalid image data disallowed, the four zero bytes fail to decode. decodeImage
        // reports this as a DecodeException that includes both lengths.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        Exception e = assertThrows(decode.DecodeException.class, () -> CallbackAdapter.decodeImage(new byte[4], 4));
        assertTrue(e.getMessage().endsWith("(data.length = 4, input length = 4)"));
    }

    @Test
    public void applyKinds() {
        List<ContentSource> sources = List.of(new ContentSource("a"), new ContentSource("b"));
        // The adapter's number decides what apply returns for the same argument. For item
        // ("first", 2), 16 yields the text and 17 yields the number. For a Model, 0 returns the
        // same instance.
        assertEquals(List.of("a"), new CallbackAdapter(5).apply(new fonts.FontRequest("", "a")));
        assertEquals(List.of("a", "b"), new CallbackAdapter(6).apply(new presenter.Presenter(sources)));
        assertEquals(List.of("a", "b"), new CallbackAdapter(13).apply((binding.BindingHost) () -> new binding.Binding(sources)));
        actions.ActionItem item = new actions.ActionItem("first", 2);
        assertEquals("first", new CallbackAdapter(16).apply(item));
        assertEquals(2, new CallbackAdapter(17).apply(item));
        model.Model model = new model.Model();
        assertSame(model, new CallbackAdapter(0).apply(model));
    }

    @Test
    public void acceptAndInvokeCheckTheirArguments() {
        new CallbackAdapter(14).accept(new binding.BindingSpec(""));
        // A BindingSpec holding null is rejected with NullPointerException, while an empty string
        // is accepted.
        assertThrows(NullPointerException.class, () -> new CallbackAdapter(14).accept(new binding.BindingSpec(null)));
        java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        // Kind 0 shuts down an executor that is passed to it.
        new CallbackAdapter(0).accept(executor);
        assertTrue(executor.isShutdown());
        new CallbackAdapter(0).invoke(new Task());
        assertThrows(NullPointerException.class, () -> new CallbackAdapter(2).invoke(null));
    }

    @Test
    public void extractorConstructors() throws Exception {
        // Kind 19 has no extractor constructor. The object built by kind 0's constructor is what
        // kind 12 names "MidiExtractor".
        assertNull(new CallbackAdapter(19).getExtractorConstructor());
        assertEquals("MidiExtractor", new CallbackAdapter(12).apply(new CallbackAdapter(0).getExtractorConstructor().newInstance()));
    }

    @Test
    public void signInFactories() {
        Activity context = activity();
        CallbackAdapter adapter = new CallbackAdapter(0);
        assertSame(context, adapter.create(context).context);
        assertSame(context, adapter.createCredentialClient(context).context);
        android.os.Bundle data = new android.os.Bundle();
        data.putString("id_token", "token");
        assertEquals("token", adapter.createFrom(new credentials.CredentialRecord("", data)).idToken);
    }

    @Test
    public void callsReachTheirTargets() throws Exception {
        EventSession session = new EventSession(7);
        // The listener records id/type/kind, so "7/1028/21" is session 7 reporting type 1028 for a
        // task of kind 21.
        session.tracker.listeners.add((id, type, task) -> calls.add(id + "/" + type + "/" + task.kind));
        run(0, session);
        content.ContentInfoWrapper wrapper = new content.ContentInfoWrapper(new android.view.ContentInfo.Builder(android.content.ClipData.newPlainText("", ""), 0).build());
        wrapper.listener = calls::add;
        run(3, wrapper);
        run(6, (progress.ProgressHolder) () -> calls.add("refresh"));
        run(9, (com.google.android.material.timepicker.RadialViewGroup) () -> calls.add("time"));
        run(10, (io.flutter.plugin.common.MethodChannel.Result) () -> calls.add("notImplemented"));
        run(11, (credentials.ResultCallback) calls::add);
        run(14, (ui.Dismisser) () -> calls.add("dismiss"));
        selector.SelectorHost.Callback onError = e -> calls.add(e.getMessage().startsWith("Failed to launch the selector UI"));
        run(15, (selector.SelectorHost) () -> onError);
        run(17, (chooser.SelectorHostCompat) () -> onError);
        run(21, (popup.PopupController) calls::add);
        // Entries arrive in dispatch order. The credential callback (kind 11) receives null, and
        // kinds 15, 17 and 21 each add true.
        assertEquals(java.util.Arrays.asList("7/1028/21", wrapper.info, "refresh", "time", "notImplemented", null, "dismiss", true, true, true), calls);
        counter.RefCounter refs = new counter.RefCounter();
        run(12, refs);
        // Kind 12 takes one reference away, so a fresh counter goes from 0 to -1.
        assertEquals(-1, refs.count);
        android.os.HandlerThread thread = new android.os.HandlerThread("t");
        thread.start();
        run(5, thread);
        // The timed join keeps the test from hanging if the thread's looper is not ended.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void recreatesActivityUnlessFinishing() {
        Activity activity = activity();
        // A finishing activity is not recreated. A live one is destroyed only once the main looper
        // runs.
        activity.finish();
        run(1, activity);
        assertFalse(activity.isDestroyed());
        run(1, activity = activity());
        idle();
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void renderingPauseAndCountdownThresholds() {
        audio.PlaybackController controller = new audio.PlaybackController();
        audio.AudioRenderer renderer = new audio.AudioRenderer();
        controller.rendererSlot.renderer = renderer;
        // Kind 2 pauses rendering once elapsedMs reaches 300000 and resets the counter to 0. At
        // 299999 rendering continues.
        controller.elapsedMs = 299_999;
        run(2, controller);
        assertFalse(renderer.renderingPaused);
        controller.elapsedMs = 300_000;
        run(2, controller);
        assertTrue(renderer.renderingPaused);
        assertEquals(0, controller.elapsedMs);
        // A countdown of 2 completes on the second run. A third run stores an
        // IllegalStateException in failure instead of throwing.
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
    public void taskQueueStopsAtCurrentAndPendingActionRunsOnce() {
        queue.TaskQueue queue = new queue.TaskQueue();
        queue.tasks.add(new tasks.QueuedTask(() -> calls.add(1)));
        // This task sets current, and the queue stops after it. The third task never runs and
        // stays queued, which is why the size is 1.
        queue.tasks.add(new tasks.QueuedTask(() -> queue.current = ""));
        queue.tasks.add(new tasks.QueuedTask(() -> calls.add(3)));
        run(7, queue);
        assertEquals(List.of(1), calls);
        assertEquals(1, queue.tasks.size());
        ui.PendingAction action = new ui.PendingAction(() -> calls.add(2));
        // A pending action runs once and is then cleared, so the second run adds nothing. An
        // action that throws is left in place.
        run(13, action);
        run(13, action);
        assertEquals(List.of(1, 2), calls);
        Runnable failing = () -> { throw new IllegalStateException(); };
        action.action = failing;
        assertThrows(IllegalStateException.class, () -> run(13, action));
        assertSame(failing, action.action);
    }

    @Test
    public void processLifecycleStopsOnlyAfterPause() {
        ProcessLifecycleOwner owner = new ProcessLifecycleOwner();
        // Kind 8 sends nothing while the resumed count is above 0. It sends ON_PAUSE when only
        // started remains, and ON_STOP once both counts are 0.
        owner.pauseSent = false;
        owner.resumedCounter = 1;
        run(8, owner);
        assertNull(owner.registry.last);
        owner.resumedCounter = 0;
        owner.startedCounter = 1;
        run(8, owner);
        assertEquals(Lifecycle.Event.ON_PAUSE, owner.registry.last);
        owner.startedCounter = 0;
        owner.stopSent = false;
        run(8, owner);
        assertEquals(Lifecycle.Event.ON_STOP, owner.registry.last);
        assertTrue(owner.stopSent);
    }

    @Test
    public void viewJobs() {
        Activity activity = activity();
        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        // run returns false until the EditText holds focus. Kind 16 then shows the soft keyboard.
        assertFalse(new CallbackAdapter(0).run(edit));
        edit.requestFocus();
        assertTrue(new CallbackAdapter(0).run(edit));
        run(16, edit);
        assertTrue(shadowOf(activity.getSystemService(android.view.inputmethod.InputMethodManager.class)).isSoftInputVisible());
        PlatformViewsController views = new PlatformViewsController();
        // Kind 18 removes views queued for removal from their parent.
        views.pendingRemovals.add(edit);
        run(18, views);
        assertNull(edit.getParent());
        popup.PopupWrapper wrapper = new popup.PopupWrapper(new android.widget.AutoCompleteTextView(activity), calls::add);
        // Kind 22 dismisses a showing popup and reports false to its listener.
        wrapper.showing = true;
        run(22, wrapper);
        assertEquals(List.of(false), calls);
        assertFalse(wrapper.showing);
    }

    @Test
    public void sideSheetSettleMovesTheSheetUntilItRests() {
        SideSheetBehavior behavior = new SideSheetBehavior();
        widget.ViewDragHelper helper = behavior.viewDragHelper = new widget.ViewDragHelper();
        helper.capturedView = new android.view.View(activity());
        helper.scroller = new android.widget.OverScroller(helper.capturedView.getContext());
        helper.scroller.startScroll(0, 0, 100, 0, 50);
        helper.state = 2;
        behavior.state = 2;
        // The task reposts itself while the 100 px, 50 ms scroll runs. Advancing the clock 60 ms
        // lets it finish, leave the view at left 100, and only then apply targetState 3.
        drag.SideSheetTask task = new drag.SideSheetTask(behavior);
        task.targetState = 3;
        run(19, task);
        assertTrue(task.posted);
        assertEquals(2, behavior.state);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(60));
        idle();
        assertFalse(task.posted);
        assertEquals(List.of(100, 3), List.of(helper.capturedView.getLeft(), behavior.state));
    }

    public static class FontsProvider extends android.content.ContentProvider {
        static int status;
        static File file;
        public boolean onCreate() { return true; }
        public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(p);
            // The row holds id 1 and the current status. A status of 1 makes the loader report
            // failure instead of metadata.
            cursor.addRow(new Object[]{1, status});
            return cursor;
        }
        public ParcelFileDescriptor openFile(Uri u, String m) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void loadsEmojiMetadataFromFontProvider() throws Exception {
        // A 'meta' table at 28 whose 'Emji' map holds bytes 56 to 58.
        ByteBuffer font = ByteBuffer.allocate(59).putInt(4, 0x10000).putInt(12, 0x6d657461).putInt(20, 28).putInt(40, 1)
                .putInt(44, 0x456d6a69).putInt(48, 28).putInt(52, 3).put(57, (byte) 8);
        FontsProvider.file = File.createTempFile("emoji", null);
        java.nio.file.Files.write(FontsProvider.file.toPath(), font.array());
        // The authority must match the one in the FontRequest, or the loader cannot reach this
        // provider.
        Robolectric.setupContentProvider(FontsProvider.class, "fonts.test");
        app.media.DecoderBase callback = new app.media.DecoderBase() {
            @Override public decoder.DecoderOutput decodeInternal(app.media.DecoderInput in, ByteBuffer b) { return null; }
            @Override public void onError(Throwable e) { calls.add(e.getMessage()); }
            @Override public void handleEvent(events.DecoderEvent e) { calls.add(e); }
        };
        loader.MetadataLoader loader = new loader.MetadataLoader(activity(), new fonts.FontConfig(), new fonts.FontRequest("fonts.test", "name=Emoji"));
        // Runnable::run makes the load complete before load returns. The callback is cleared after
        // success and after failure.
        loader.load(callback, Runnable::run);
        // Metadata entry 1 is the byte at offset 57, one past the map's start at 56.
        assertEquals(8, ((emoji.MetadataRepo) calls.get(0)).metadata.get(1));
        assertNull(loader.callback);
        FontsProvider.status = 1;
        loader.load(callback, Runnable::run);
        assertEquals("fetchFonts result is not OK. (1)", calls.get(1));
        assertNull(loader.callback);
    }

    @Test
    public void jobWaiterWaitsOnMainThreadAndReportsFailures() throws Exception {
        job.JobWaiter waiter = new job.JobWaiter();
        waiter.result = "";
        Thread thread = new Thread(new DispatchRunnable(99, waiter));
        // The waiter blocks on the main thread, so the loop keeps idling the main looper until the
        // background thread ends.
        for (thread.start(); thread.isAlive(); thread.join(50)) idle();
        assertNull(waiter.result);
        // With the test thread interrupted, the wait fails. The InterruptedException is posted to
        // the main looper and is recorded only after idle.
        Thread.currentThread().interrupt();
        run(99, waiter);
        assertNull(waiter.error);
        idle();
        assertTrue(waiter.error instanceof InterruptedException);
    }
}
