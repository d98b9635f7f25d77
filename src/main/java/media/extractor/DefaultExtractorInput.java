package media.extractor;

import media.datasource.DataSource;

import java.io.EOFException;
import java.io.IOException;

/** Reads from a {@link DataSource}, tracking the position in the stream. */
public final class DefaultExtractorInput {

    private final DataSource dataSource;
    public long position;
    /**
     * Stored as given and never changed by reads; only position moves.
     */
    public final long streamLength;

    public DefaultExtractorInput(DataSource dataSource, long position, long length) {
        this.dataSource = dataSource;
        this.position = position;
        this.streamLength = length;
    }

    /** Reads up to length bytes; -1 at the end of input if allowEndOfInput, else EOFException. */
    public int read(byte[] buffer, int offset, int length, boolean allowEndOfInput) throws IOException {
        int count = dataSource.read(buffer, offset, length);
        if (count == -1) {
            if (!allowEndOfInput) {
                // A caller that needs more data treats end of input as a truncated stream.
                throw new EOFException();
            }
            return -1;
        }
        // Only bytes actually read advance position; end of input leaves it unchanged.
        position += count;
        return count;
    }
}
