package media.chunk;

import media.common.Format;

import media.datasource.DataSource;
import media.datasource.DataSpec;
import media.datasource.StatsDataSource;

import media.upstream.Loadable;

/**
 * A loadable unit of media, read from its data source through a {@link StatsDataSource}.
 */
public abstract class Chunk implements Loadable {

    public final DataSpec dataSpec;
    /** The kind of data: 1 media, 2 initialization. */
    public final int type;
    /**
     * Format of the track this chunk belongs to, as selected by the caller.
     */
    public final Format trackFormat;
    public final int trackSelectionReason;
    public final Object trackSelectionData;
    /**
     * Start and end times are in microseconds and stored unchecked.
     */
    public final long startTimeUs;
    public final long endTimeUs;
    public final StatsDataSource dataSource;

    public Chunk(
        DataSource dataSource,
        DataSpec dataSpec,
        int type,
        Format trackFormat,
        int trackSelectionReason,
        Object trackSelectionData,
        long startTimeUs,
        long endTimeUs) {
        // Every read of this chunk goes through this one wrapper, never the source passed in
        // directly.
        this.dataSource = new StatsDataSource(dataSource);
        this.dataSpec = dataSpec;
        this.type = type;
        this.trackFormat = trackFormat;
        this.trackSelectionReason = trackSelectionReason;
        this.trackSelectionData = trackSelectionData;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }
}
