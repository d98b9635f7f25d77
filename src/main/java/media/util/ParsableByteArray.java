package media.util;

/** Bytes read from a position. */
public final class ParsableByteArray {

    public byte[] data;
    public int position;

    public ParsableByteArray() {
        data = new byte[0];
    }
}
