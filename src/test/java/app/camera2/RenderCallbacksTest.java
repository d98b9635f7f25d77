package app.camera2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import app.codec.CodecAdapter;
import app.codec.CodecInfo;
import app.media.FrameSize;
import app.video.EventDispatcher;
import app.video.VideoListener;
import java.util.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenderCallbacksTest {
    private final List<Object> events = new ArrayList<>();
    private MediaCodec mediaCodec;
    private VideoRenderer renderer;

    @Before
    public void setUp() throws Exception {
        mediaCodec = MediaCodec.createDecoderByType("video/avc");
        VideoListener listener = new VideoListener() {
            public void onVideoSizeChanged(FrameSize size) { events.add(size.width + "x" + size.height); }
            public void onRenderedFirstFrame(Object output, long renderTimeMs) { events.add(output); }
        };
        renderer = new VideoRenderer(new EventDispatcher(new Handler(Looper.getMainLooper()), listener),
                new CodecAdapter(mediaCodec, new CodecInfo("c2.test.avc")), new Surface(new SurfaceTexture(0)));
    }

    private void frameRendered(RenderCallbackHandler handler, long timeUs) {
        // The 64-bit time is split into high and low 32-bit halves for the message's two int
        // arguments. Example: 5_000_000_000 gives 1 and 705032704.
        handler.handler.obtainMessage(0, (int) (timeUs >> 32), (int) timeUs).sendToTarget();
        // Runs the queued message now, since the handler uses the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void jitterOverOneMillionFlagsItsSlotUntilAnIntervalInRangeClearsIt() {
        FrameJitterTracker tracker = new FrameJitterTracker();
        long t = 0;
        // Sixteen equal intervals fill the window, and the tracker is stable.
        for (int i = 0; i < 16; i++) tracker.addSample(t += 33_000_000);
        assertTrue(tracker.isStable());
        // This interval is 1_000_001 longer than the others, one past the allowed one million.
        tracker.addSample(t += 33_000_000 + 1_000_001);
        assertFalse(tracker.isStable());
        // Fourteen more equal intervals do not clear the flagged slot.
        for (int i = 0; i < 14; i++) tracker.addSample(t += 33_000_000);
        assertFalse(tracker.isStable());
        // A difference of exactly 1_000_000 is in range and clears the flag.
        tracker.addSample(t += 34_000_000);
        assertTrue(tracker.isStable());
    }

    @Test
    public void frameRenderedMessageCountsReportsSizeAndFirstFrameOnce() throws Exception {
        mediaCodec.configure(MediaFormat.createVideoFormat("video/avc", 320, 240), null, null, 0);
        // Two frames on a configured codec are both counted, while size and first frame are each
        // reported once.
        frameRendered(renderer.frameRenderedHandler, 5_000_000_000L);
        frameRendered(renderer.frameRenderedHandler, 5_000_033_000L);
        assertEquals(2, renderer.decoderCounters.renderedOutputBufferCount);
        assertEquals(List.of("320x240", renderer.displaySurface), events);
        assertEquals(3, renderer.frameReleaseControl.firstFrameState);
    }

    @Test
    public void endOfStreamStaleHandlerAndCodecFailure() {
        RenderCallbackHandler stale = renderer.frameRenderedHandler;
        renderer.frameRenderedHandler = new RenderCallbackHandler(renderer, renderer.codec);
        // A message to a handler that is no longer the renderer's is ignored.
        frameRendered(stale, 1000);
        assertNull(renderer.pendingPlaybackException);
        // Long.MAX_VALUE marks end of stream and is not counted as a rendered frame.
        frameRendered(renderer.frameRenderedHandler, Long.MAX_VALUE);
        assertTrue(renderer.pendingOutputEndOfStream);
        assertEquals(0, renderer.decoderCounters.renderedOutputBufferCount);
        // the codec was never configured: its output format can't be read
        frameRendered(renderer.frameRenderedHandler, 2000);
        Throwable cause = renderer.pendingPlaybackException.getCause();
        assertTrue(cause instanceof WrappedStateException && cause.getCause() instanceof IllegalStateException);
        assertTrue(cause.getMessage().contains("c2.test.avc"));
        assertEquals(0, renderer.decoderCounters.renderedOutputBufferCount);
    }

    @Test
    public void workerRunnableKindsReachTheRendererThroughCallbackAdapter() {
        CallbackAdapter adapter = new CallbackAdapter(0, renderer);
        new WorkerRunnable(null, adapter, 1).run();
        new WorkerRunnable(null, adapter, 2).run();
        new WorkerRunnable(null, adapter, FrameSize.UNKNOWN).run();
        // Together the three runnables report the first frame once and drop one buffer; the
        // unknown size adds no size event.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(renderer.displaySurface), events);
        assertEquals(1, renderer.decoderCounters.droppedBufferCount);
        renderer.displaySurface = null;
        // With no display surface, no further drop is counted.
        new WorkerRunnable(null, adapter, 2).run();
        assertEquals(1, renderer.decoderCounters.droppedBufferCount);
    }
}
