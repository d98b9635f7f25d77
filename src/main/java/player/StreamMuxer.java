package player;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import frames.Frame;

import java.io.IOException;

/** Writes encoded frames of several streams into one MP4 file. */
public final class StreamMuxer {
    public final MediaMuxer muxer;
    private boolean started;

    public StreamMuxer(String path) throws IOException {
        this.muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public int addStream(MediaFormat format) {
        return muxer.addTrack(format);
    }

    public void start() {
        muxer.start();
        started = true;
    }

    public void write(Frame frame, int streamId) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(frame.buffer.position(), frame.buffer.remaining(), frame.pts,
                frame.isKeyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        muxer.writeSampleData(streamId, frame.buffer, info);
    }

    public void stop() {
        try {
            // A muxer that never started has nothing to write.
            if (started) {
                muxer.stop();
            }
        } finally {
            muxer.release();
        }
    }
}
