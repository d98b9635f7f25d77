package app.codec;

import android.media.MediaCodec;
import android.os.Handler;

import app.camera2.RenderCallbackHandler;

/**
 * A MediaCodec with the info that names it.
 */
public final class CodecAdapter {

    public final MediaCodec codec;
    public final CodecInfo info;

    public CodecAdapter(MediaCodec codec, CodecInfo info) {
        this.codec = codec;
        this.info = info;
    }

    /**
     * Each frame the codec renders reaches the listener on the handler's thread.
     */
    public void setOnFrameRenderedListener(RenderCallbackHandler listener, Handler handler) {
        // Only the presentation time reaches the listener; the codec and render nanoTime are
        // dropped.
        codec.setOnFrameRenderedListener((mediaCodec, presentationTimeUs, nanoTime) -> listener.onFrameRendered(presentationTimeUs), handler);
    }
}
