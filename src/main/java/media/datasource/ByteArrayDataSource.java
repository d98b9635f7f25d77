package media.datasource;

import java.io.IOException;

/** A {@link DataSource} over a byte array that the caller gives. */
public class ByteArrayDataSource implements DataSource {

    private final byte[] data;
    private int readPosition;
    private int bytesRemaining;

    public ByteArrayDataSource(byte[] data) {
        this.data = data;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // A position equal to the array length is allowed and opens with 0 bytes left.
        if (dataSpec.position > data.length) {
            throw new DataSourceException(2008);
        }
        readPosition = (int) dataSpec.position;
        bytesRemaining = data.length - readPosition;
        if (dataSpec.length != -1) {
            // A length of -1 means unbounded. Only a set length can shorten what remains: 100
            // bytes at position 40 with length 30 gives 30.
            bytesRemaining = (int) Math.min(bytesRemaining, dataSpec.length);
        }
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // End of data is reported as -1, not 0, and a zero remaining count from open ends reads at
        // once.
        if (bytesRemaining == 0) {
            return -1;
        }
        int count = Math.min(length, bytesRemaining);
        System.arraycopy(data, readPosition, buffer, offset, count);
        readPosition += count;
        bytesRemaining -= count;
        return count;
    }

    @Override
    public void close() {}
}
