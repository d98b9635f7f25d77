package media.chunk;

import media.common.Format;
import media.common.PositionHolder;

import media.datasource.DataSource;
import media.datasource.DataSpec;
import media.datasource.StatsDataSource;

import media.extractor.ChunkIndex;
import media.extractor.DefaultExtractorInput;

import media.output.Configuration;

import app.dispatch2.Logger;

import support.SupportUtils;

import java.io.IOException;

/**
 * A {@link Chunk} that uses a {@link BundledChunkExtractor} to obtain format information.
 */
public final class InitializationChunk extends Chunk {

    /**
     * The extractor into which this chunk is being loaded.
     */
    public final BundledChunkExtractor extractor;

    /**
     * The start position of the {@link DataSpec} to load relative to the start of
     * the chunk.
     */
    public long loadPosition;

    /**
     * This is volatile because cancelLoad may write it while load is polling it on each read.
     */
    public volatile boolean loadCanceled;

    /**
     * The output handed to the extractor when loading starts.
     */
    public Configuration extractorOutput;

    /**
     * @param dataSource The source from which the data should be loaded.
     * @param dataSpec Defines the data to be loaded.
     * @param trackFormat See {@link #trackFormat}.
     * @param trackSelectionReason See {@link #trackSelectionReason}.
     * @param trackSelectionData See {@link #trackSelectionData}.
     * @param extractor The extractor into which this chunk is loaded.
     */
    public InitializationChunk(
        DataSource dataSource,
        DataSpec dataSpec,
        Format trackFormat,
        int trackSelectionReason,
        Object trackSelectionData,
        BundledChunkExtractor extractor) {
        // The chunk passes type 2 and the sentinel for both times, so it covers no media time
        // range.
        super(
            dataSource,
            dataSpec,
            2,
            trackFormat,
            trackSelectionReason,
            trackSelectionData,
            -9223372036854775807L,
            -9223372036854775807L);
        this.extractor = extractor;
    }

    // Loadable implementation

    @Override
    public void load() throws IOException {
        // The extractor is initialised only on the first attempt, and extractorOutput must be set
        // by then. Later attempts resume from loadPosition.
        if (loadPosition == 0L) {
            this.extractor.init(extractorOutput, -9223372036854775807L, -9223372036854775807L);
        }
        try {
            DataSpec loadDataSpec = dataSpec.subrange(loadPosition);
            StatsDataSource dataSource = this.dataSource;
            DefaultExtractorInput extractorInput =
                new DefaultExtractorInput(dataSource, loadDataSpec.position, dataSource.open(loadDataSpec));
            try {
                while (!loadCanceled) {
                    BundledChunkExtractor extractor = this.extractor;
                    PositionHolder positionHolder = BundledChunkExtractor.POSITION_HOLDER;
                    // A result of 0 keeps the loop reading and a result of 1 fails the state
                    // check. Any other result ends extraction.
                    int result = extractor.extractor.read(extractorInput, positionHolder);
                    Logger.checkState(result != 1);
                    if (result != 0) {
                        break;
                    }
                }
            } finally {
                // Progress is recorded even if reading throws or is canceled, so the next attempt
                // resumes from there.
                this.loadPosition = extractorInput.position - dataSpec.position;
                Object seekMap = this.extractor.seekMap;
                boolean hasChunkIndex = seekMap instanceof ChunkIndex;
            }
        } finally {
            // The source is closed on every path.
            SupportUtils.closeQuietly(this.dataSource);
        }
    }

    @Override
    public void cancelLoad() {
        loadCanceled = true;
    }

}
