package media.common;

/**
 * The format of a track's samples.
 */
public final class Format {

    public final String sampleMimeType;

    /** The number of image tiles across and down a sample, or -1 when not tiled. */
    public final int tileCountHorizontal;
    /**
     * Uses the same rule as tileCountHorizontal: -1 when the sample is not tiled.
     */
    public final int tileCountVertical;

    public Format(String sampleMimeType, int tileCountHorizontal, int tileCountVertical) {
        this.sampleMimeType = sampleMimeType;
        this.tileCountHorizontal = tileCountHorizontal;
        this.tileCountVertical = tileCountVertical;
    }
}
