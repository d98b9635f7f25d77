package session;

import media.datasource.DataSource;
import media.datasource.DataSpec;
import media.upstream.Loadable;

import java.io.IOException;

/**
 * Loads the data of one chunk from its data source, counting the bytes read, until the end of the
 * input or a cancel.
 */
public final class ChunkEvent implements Loadable {
    public final DataSpec dataSpec;
    private final DataSource dataSource;
    public volatile long bytesLoaded;
    private volatile boolean canceled;

    public ChunkEvent(DataSource dataSource, DataSpec dataSpec) {
        this.dataSource = dataSource;
        this.dataSpec = dataSpec;
    }

    @Override
    public void load() throws IOException {
        try {
            dataSource.open(dataSpec);
            byte[] buffer = new byte[4096];
            int read;
            // The cancel flag is checked before each read, so a cancel takes effect once the
            // current read returns, and bytesLoaded then holds what was read so far.
            while (!canceled && (read = dataSource.read(buffer, 0, buffer.length)) != -1) {
                bytesLoaded += read;
            }
        } finally {
            // Runs even when open or a read throws, so the source is closed on cancel, failure and
            // end of input.
            dataSource.close();
        }
    }

    @Override
    public void cancelLoad() {
        canceled = true;
    }
}
