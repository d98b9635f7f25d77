package media.datasource;

import java.io.IOException;

/** A {@link DataSource} that reads through the source it wraps. */
public final class StatsDataSource implements DataSource {

    private final DataSource dataSource;

    public StatsDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // Every call passes straight through; nothing is counted or changed here.
        return dataSource.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return dataSource.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        dataSource.close();
    }
}
