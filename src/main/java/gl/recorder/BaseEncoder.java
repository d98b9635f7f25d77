package gl.recorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import encoder.EncoderConfig;
import encoding.EncoderListener;
import errors.StreamException;
import frames.Frame;
import frames.OutputEvent;
import media.Streamer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A MediaCodec encoder in asynchronous mode: input frames come from the listener (unless the
 * format takes a surface), output frames and format changes go back to it, and every failure goes
 * to getErrorListener().
 */
public abstract class BaseEncoder {
    public final EncoderListener listener;
    public MediaCodec codec;
    public boolean surfaceMode;

    protected BaseEncoder(EncoderListener listener) {
        this.listener = listener;
    }

    /** Where the encoder's errors go. */
    public abstract Streamer getErrorListener();

    public MediaFormat createFormat(EncoderConfig config, boolean keyFrame) {
        return config.toMediaFormat(keyFrame);
    }

    public void configureFormat(EncoderConfig config, MediaFormat mediaFormat) {
    }

    public void attachInputSurface(MediaCodec encoder) {
    }

    public void configure(EncoderConfig config) throws IOException {
        MediaFormat format = createFormat(config, false);
        configureFormat(config, format);
        // A surface color format means the codec is fed through a surface, and
        // onInputBufferAvailable then ignores buffers.
        surfaceMode = format.containsKey(MediaFormat.KEY_COLOR_FORMAT)
                && format.getInteger(MediaFormat.KEY_COLOR_FORMAT) == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
        MediaCodec encoder = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
        // The callback is set before configure, which puts MediaCodec in asynchronous mode.
        encoder.setCallback(new Callback());
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec = encoder;
        // Subclasses get the configured codec here, before start. That window is the only one in
        // which an input surface can be created.
        attachInputSurface(encoder);
    }

    public void start() {
        codec.start();
    }

    public void stop() {
        // codec is cleared first, so a second stop does nothing. release runs even when stop
        // throws.
        MediaCodec encoder = codec;
        codec = null;
        if (encoder != null) {
            try {
                encoder.stop();
            } finally {
                encoder.release();
            }
        }
    }

    private final class Callback extends MediaCodec.Callback {
        @Override
        public void onInputBufferAvailable(MediaCodec mc, int index) {
            // A surface feeds the encoder itself.
            if (surfaceMode) {
                return;
            }
            try {
                ByteBuffer buffer = mc.getInputBuffer(index);
                Frame frame = listener.getInputFrame(buffer);
                // Offset and size come from the frame buffer's position and remaining bytes. Flags
                // are 0, so no end of stream is signalled here.
                mc.queueInputBuffer(index, frame.buffer.position(), frame.buffer.remaining(), frame.pts, 0);
            } catch (Exception e) {
                // Failures go to the error listener instead of escaping from the codec callback.
                getErrorListener().onError(new StreamException(e));
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec mc, int index, MediaCodec.BufferInfo info) {
            try {
                ByteBuffer buffer = mc.getOutputBuffer(index);
                // Codec config data reaches the muxer through the output format instead.
                if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    // The limit is set to offset plus size, so the listener sees only this frame's
                    // bytes.
                    buffer.position(info.offset);
                    buffer.limit(info.offset + info.size);
                    // dts is null. The key flag comes from BUFFER_FLAG_KEY_FRAME and the mime from
                    // the current output format.
                    listener.onOutputFrame(new Frame(buffer, info.presentationTimeUs, null,
                            (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0,
                            mc.getOutputFormat().getString(MediaFormat.KEY_MIME)));
                }
                // Config and empty buffers are released as well, so the codec gets every buffer
                // back.
                mc.releaseOutputBuffer(index, false);
            } catch (Exception e) {
                getErrorListener().onError(new StreamException(e));
            }
        }

        @Override
        public void onError(MediaCodec mc, MediaCodec.CodecException e) {
            getErrorListener().onError(new StreamException(e));
        }

        @Override
        public void onOutputFormatChanged(MediaCodec mc, MediaFormat format) {
            try {
                listener.onOutputEvent(new OutputEvent(format));
            } catch (StreamException e) {
                getErrorListener().onError(e);
            }
        }
    }
}
