package app.media;

/**
 * Width and height of a decoded video frame; UNKNOWN before the first output format.
 */
public final class FrameSize {

    public static final FrameSize UNKNOWN = new FrameSize(0, 0);

    public final int width;
    public final int height;

    public FrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FrameSize && ((FrameSize) obj).width == width && ((FrameSize) obj).height == height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }
}
