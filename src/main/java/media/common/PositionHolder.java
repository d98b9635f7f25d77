package media.common;

/** Holds a position in the stream, set by an extractor that asks for a seek. */
public final class PositionHolder {
    /**
     * Holds a meaningful value only after an extractor's read returns 1.
     */
    public long position;
}
