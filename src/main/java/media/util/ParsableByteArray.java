package media.util;

/** Bytes read from a position up to a limit. */
public final class ParsableByteArray {

    public byte[] data;
    public int position;
    public int limit;

    public ParsableByteArray() {
        data = new byte[0];
    }
}
