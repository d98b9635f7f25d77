package media.datasource;

import java.io.IOException;

/** A {@link DataSource} that counts the bytes read through it. */
public final class StatsDataSource implements DataSource {

    private final DataSource dataSource;
    public long bytesRead;

    public StatsDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        return dataSource.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int count = dataSource.read(buffer, offset, length);
        if (count != -1) {
            bytesRead += count;
        }
        return count;
    }

    @Override
    public void close() throws IOException {
        dataSource.close();
    }
}
