/*
 * Receives frame-rendered notifications from a codec on its own handler and applies them to the
 * VideoRenderer it was built for. The constructor registers the instance as the codec's listener.
 * A message with what 0 carries a 64-bit presentation time split over arg1 and arg2, which
 * handleMessage rebuilds and hands to onFrameRendered. That method updates size reporting,
 * counters, release timing and the first-frame event, and stores any RendererException on the
 * renderer.
 */
package app.camera2;

import app.codec.CodecAdapter;
import app.dispatch2.Util;
import app.media.FrameSize;
import app.player.RendererException;
import app.video.EventDispatcher;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;

public final class RenderCallbackHandler implements Handler.Callback {

    public final Handler handler;
    public final VideoRenderer renderer;

    public RenderCallbackHandler(VideoRenderer renderer, CodecAdapter codec) {
        this.renderer = renderer;
        this.handler = Util.createHandler(this);
        codec.setOnFrameRenderedListener(this, this.handler);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 0) {
            return false;
        }
        // the timestamp arrives split into two 32-bit halves
        onFrameRendered(((long) msg.arg1 << 32) | (((long) msg.arg2) & 4294967295L));
        return true;
    }

    public void onFrameRendered(long presentationTimeUs) {
        VideoRenderer videoRenderer = this.renderer;
        // Frames are applied only while this instance is the renderer's frameRenderedHandler and
        // the renderer has a codec; otherwise they are ignored.
        if (this == videoRenderer.frameRenderedHandler) {
            boolean noCodec = videoRenderer.codec == null;

            if (!noCodec) {
                // Long.MAX_VALUE marks end of stream and only sets the pending flag.
                if (presentationTimeUs == Long.MAX_VALUE) {
                    videoRenderer.pendingOutputEndOfStream = true;
                } else {
                    try {
                        videoRenderer.updateOutputFormatForTime(presentationTimeUs);
                        FrameSize videoSize = videoRenderer.decodedFrameSize;
                        // The size is reported only when known and different from the last
                        // reported size, so a run of frames of one size fires one event.
                        if (!videoSize.equals(FrameSize.UNKNOWN) && !videoSize.equals(videoRenderer.reportedFrameSize)) {
                            videoRenderer.reportedFrameSize = videoSize;
                            videoRenderer.eventDispatcher.onVideoSizeChanged(videoSize);
                        }
                        videoRenderer.decoderCounters.renderedOutputBufferCount++;
                        FrameReleaseControl releaseControl = videoRenderer.frameReleaseControl;
                        // True only on the transition into state 3, so only the first such frame
                        // posts the first-frame event.
                        boolean firstFrameChanged = releaseControl.firstFrameState != 3;
                        releaseControl.firstFrameState = 3;
                        releaseControl.clock.getClass();
                        // The release time is elapsedRealtime in milliseconds converted to
                        // microseconds.
                        releaseControl.lastReleaseRealtimeUs = Util.msToUs(SystemClock.elapsedRealtime());

                        if (firstFrameChanged) {
                            Surface surface = videoRenderer.displaySurface;
                            if (surface != null) {
                                EventDispatcher eventDispatcher = videoRenderer.eventDispatcher;
                                Handler handler = eventDispatcher.handler;
                                if (handler != null) {
                                    long renderTimeMs = SystemClock.elapsedRealtime();
                                    handler.post(new FirstFrameTask(eventDispatcher, surface, renderTimeMs));
                                }
                                videoRenderer.renderedFirstFrame = true;
                            }
                        }
                        videoRenderer.onProcessedOutputBuffer(presentationTimeUs);
                    } catch (RendererException e) {
                        // The exception is kept on the renderer instead of escaping the handler
                        // callback.
                        videoRenderer.pendingPlaybackException = e;
                    }
                }
            }
        }
    }
}
