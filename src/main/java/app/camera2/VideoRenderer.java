package app.camera2;

import android.media.MediaFormat;
import android.view.Surface;

import app.codec.CodecAdapter;
import app.media.FrameSize;
import app.player.RendererException;
import app.video.EventDispatcher;

/**
 * Video renderer state that the codec's frame callbacks update: the output size, the counters, the
 * first frame, end of stream and an error kept for the playback thread.
 */
public final class VideoRenderer {

    /**
     * Counts of the buffers the renderer was told about.
     */
    public static final class Counters {
        public int renderedOutputBufferCount;
        public int droppedInputBufferCount;
        public int droppedBufferCount;
    }

    public final EventDispatcher eventDispatcher;
    public final Counters decoderCounters = new Counters();
    public final FrameReleaseControl frameReleaseControl = new FrameReleaseControl();
    public CodecAdapter codec;
    public RenderCallbackHandler frameRenderedHandler;
    public Surface displaySurface;
    public FrameSize decodedFrameSize = FrameSize.UNKNOWN;
    public FrameSize reportedFrameSize;
    public boolean pendingOutputEndOfStream;
    public boolean renderedFirstFrame;
    public RendererException pendingPlaybackException;
    /**
     * Long.MIN_VALUE means no output buffer has been processed yet.
     */
    public long lastProcessedOutputTimeUs = Long.MIN_VALUE;

    /**
     * Registers for the codec's frame-rendered callbacks, which go to the display surface.
     */
    public VideoRenderer(EventDispatcher eventDispatcher, CodecAdapter codec, Surface displaySurface) {
        this.eventDispatcher = eventDispatcher;
        this.codec = codec;
        this.displaySurface = displaySurface;
        // The handler is built last, from this renderer and codec, after both fields are set.
        this.frameRenderedHandler = new RenderCallbackHandler(this, codec);
    }

    /**
     * The codec's current output format gives the size of the frame shown at this time.
     */
    public void updateOutputFormatForTime(long presentationTimeUs) throws RendererException {
        try {
            // getOutputFormat throws IllegalStateException outside the executing state; it is
            // rethrown as a RendererException naming the codec.
            MediaFormat format = codec.codec.getOutputFormat();
            // A format without width or height throws from getInteger, and that exception is not
            // caught below.
            decodedFrameSize = new FrameSize(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT));
        } catch (IllegalStateException e) {
            throw new RendererException(new WrappedStateException(e, codec.info));
        }
    }

    public void onProcessedOutputBuffer(long presentationTimeUs) {
        // This keeps only the latest time, whatever order the times arrive in.
        lastProcessedOutputTimeUs = presentationTimeUs;
    }

    public void updateDroppedBufferCounters(int droppedInputBufferCount, int droppedDecoderBufferCount) {
        decoderCounters.droppedInputBufferCount += droppedInputBufferCount;
        // Dropped input buffers count toward both totals, e.g. 2 input and 3 decoder drops add 2
        // and 5.
        decoderCounters.droppedBufferCount += droppedInputBufferCount + droppedDecoderBufferCount;
    }
}
