package media.datasource;

/**
 * The region of data to load: a start position and a length (-1 when unbounded).
 */
public final class DataSpec {

    public final android.net.Uri uri;
    public final long position;
    public final long length;

    public DataSpec(long position, long length) {
        // Leaves uri null.
        this(null, position, length);
    }

    public DataSpec(android.net.Uri uri, long position, long length) {
        this.uri = uri;
        this.position = position;
        this.length = length;
    }

    /** Returns the part of this region that starts offset bytes in. */
    public DataSpec subrange(long offset) {
        // Unbounded stays unbounded; otherwise both ends move. Position 10, length 50, offset 20
        // gives position 30, length 30.
        return new DataSpec(uri, position + offset, length == -1 ? -1 : length - offset);
    }
}
