package frames;

import java.nio.ByteBuffer;

/** One buffer of media with its timestamps in microseconds; dts may be null. */
public final class Frame {
    public final ByteBuffer buffer;
    /**
     * pts is not final. dts is null for encoder output, which gives only a presentation time.
     */
    public long pts;
    public Long dts;
    public final boolean isKeyFrame;
    public final String format;

    public Frame(ByteBuffer buffer, long pts, Long dts, boolean isKeyFrame, String format) {
        this.buffer = buffer;
        this.pts = pts;
        this.dts = dts;
        this.isKeyFrame = isKeyFrame;
        this.format = format;
    }
}
