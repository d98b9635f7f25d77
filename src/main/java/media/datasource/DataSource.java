package media.datasource;

import java.io.IOException;

/** A source of bytes. */
public interface DataSource {

    /** Opens the source at dataSpec and returns the number of bytes that can be read, or -1. */
    long open(DataSpec dataSpec) throws IOException;

    /** Reads up to length bytes, returning the count read or -1 at the end of the data. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    /**
     * Releases what open set up; may do nothing, as in ByteArrayDataSource.
     */
    void close() throws IOException;
}
