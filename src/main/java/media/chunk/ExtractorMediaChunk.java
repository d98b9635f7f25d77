package media.chunk;

import media.common.Format;
import media.common.MimeTypes;
import media.common.PositionHolder;

import media.datasource.DataSource;
import media.datasource.DataSpec;
import media.datasource.StatsDataSource;

import media.extractor.DefaultExtractorInput;
import media.extractor.TrackOutput;

import media.output.Configuration;

import media.source.SampleQueue;

import app.dispatch2.Logger;
import media.util.ParsableByteArray;

import support.SupportUtils;

import java.io.IOException;

/**
 * A {@link MediaChunk} whose samples are read by a {@link ChunkExtractor} into the chunk's
 * output.
 */
public final class ExtractorMediaChunk extends MediaChunk {

    public final int chunkCount;
    public final long timeOffsetUs;

    public final ChunkExtractor chunkExtractor;

    /**
     * The start position of the {@link DataSpec} to load relative to the start of
     * the chunk.
     */
    public long loadPosition;

    /**
     * This is volatile because cancelLoad may write it while load is polling it on each read.
     */
    public volatile boolean loadCanceled;
    public boolean loadCompleted;

    /**
     * @param dataSource The source from which the data should be loaded.
     * @param dataSpec Defines the data to be loaded.
     * @param trackFormat See {@link #trackFormat}.
     * @param trackSelectionReason See {@link #trackSelectionReason}.
     * @param trackSelectionData See {@link #trackSelectionData}.
     * @param startTimeUs The start time of the media contained by the chunk, in microseconds.
     * @param endTimeUs The end time of the media contained by the chunk, in microseconds.
     * @param clippedStartTimeUs The start of the clipped time range, in microseconds.
     * @param clippedEndTimeUs The end of the clipped time range, in microseconds.
     * @param chunkIndex The index of the chunk.
     * @param chunkCount The number of chunks covered by this chunk.
     * @param timeOffsetUs The offset applied to sample timestamps.
     * @param chunkExtractor The {@link ChunkExtractor} from which samples will be read.
     */
    public ExtractorMediaChunk(
        DataSource dataSource,
        DataSpec dataSpec,
        Format trackFormat,
        int trackSelectionReason,
        Object trackSelectionData,
        long startTimeUs,
        long endTimeUs,
        long clippedStartTimeUs,
        long clippedEndTimeUs,
        long chunkIndex,
        int chunkCount,
        long timeOffsetUs,
        ChunkExtractor chunkExtractor) {
        super(
            dataSource,
            dataSpec,
            trackFormat,
            trackSelectionReason,
            trackSelectionData,
            startTimeUs,
            endTimeUs,
            clippedStartTimeUs,
            clippedEndTimeUs,
            chunkIndex);
        this.chunkCount = chunkCount;
        this.timeOffsetUs = timeOffsetUs;
        this.chunkExtractor = chunkExtractor;
    }

    // IndexedChunk implementation.

    @Override
    public long getNextChunkIndex() {
        // One chunk may cover several indices. For example, index 10 with chunkCount 3 gives 13.
        return chunkIndex + chunkCount;
    }

    // MediaChunk implementation.

    @Override
    public boolean isLoadCompleted() {
        return loadCompleted;
    }

    @Override
    public void load() throws IOException {
        // The output must be set before loading starts; every sample queue in it and the extractor
        // are bound to it.
        Configuration output = this.output;
        Logger.checkNotNull(output);

        // The offset and extractor setup run only on the first attempt. A resumed load keeps the
        // already-initialised extractor and continues from loadPosition.
        if (loadPosition == 0L) {
            long timeOffsetUs = this.timeOffsetUs;
            // Apply the time offset to every sample queue.
            for (SampleQueue sampleQueue : (SampleQueue[]) output.second) {
                // The upstream format adjustment is flagged only when the offset actually changes,
                // so an unchanged offset costs nothing.
                if (sampleQueue.sampleOffsetUs != timeOffsetUs) {
                    sampleQueue.sampleOffsetUs = timeOffsetUs;
                    sampleQueue.upstreamFormatAdjustmentRequired = true;
                }
            }
            ChunkExtractor chunkExtractor = this.chunkExtractor;
            long clippedStartTimeUs = this.clippedStartTimeUs;
            // Clipping times are converted to the extractor's own timeline by removing the offset.
            // For example, a clipped start of 10000000 with an offset of 4000000 gives 6000000.
            // The sentinel value is passed through without subtraction.
            long extractorStartTimeUs = clippedStartTimeUs == -9223372036854775807L ? -9223372036854775807L : clippedStartTimeUs - this.timeOffsetUs;
            long clippedEndTimeUs = this.clippedEndTimeUs;
            long extractorEndTimeUs = clippedEndTimeUs == -9223372036854775807L ? -9223372036854775807L : clippedEndTimeUs - this.timeOffsetUs;
            // The extractor must be a BundledChunkExtractor. Any other ChunkExtractor fails here
            // with a ClassCastException.
            BundledChunkExtractor extractor = (BundledChunkExtractor) chunkExtractor;
            extractor.init(output, extractorStartTimeUs, extractorEndTimeUs);
        }

        try {
            // Reading resumes at loadPosition bytes past the start of the chunk.
            DataSpec loadDataSpec = dataSpec.subrange(loadPosition);
            StatsDataSource dataSource = this.dataSource;
            DefaultExtractorInput extractorInput = new DefaultExtractorInput(dataSource, loadDataSpec.position, dataSource.open(loadDataSpec));
            try {
                while (!loadCanceled) {
                    BundledChunkExtractor extractor = (BundledChunkExtractor) chunkExtractor;
                    PositionHolder positionHolder = BundledChunkExtractor.POSITION_HOLDER;
                    // A result of 0 keeps the loop reading and a result of 1 fails the state
                    // check. Any other result ends extraction.
                    int result = extractor.extractor.read(extractorInput, positionHolder);
                    Logger.checkState(result != 1);
                    if (result != 0) {
                        break;
                    }
                }
                Format trackFormat = this.trackFormat;
                if (MimeTypes.isImage(trackFormat.sampleMimeType)) {
                    int tileCountHorizontal = trackFormat.tileCountHorizontal;
                    int tileCountVertical = trackFormat.tileCountVertical;
                    // Tiling applies only when the grid has more than one tile and neither count
                    // is -1.
                    if ((tileCountHorizontal > 1 || tileCountVertical > 1) && tileCountHorizontal != -1 && tileCountVertical != -1) {
                        TrackOutput trackOutput = output.track(4);
                        int tileCount = tileCountHorizontal * tileCountVertical;
                        // Each tile gets an equal share of the chunk's duration. For example, 2 x
                        // 3 tiles over 6000000 us gives 1000000 us per tile.
                        long tileDurationUs = (endTimeUs - startTimeUs) / tileCount;
                        // Tile 0 is the sample the extractor already wrote. The loop adds empty
                        // samples for tiles 1 to n-1 at tile * tileDurationUs.
                        for (int tile = 1; tile < tileCount; tile++) {
                            ParsableByteArray emptyData = new ParsableByteArray();
                            trackOutput.sampleBytes(0, emptyData);
                            trackOutput.sampleMetadata(tile * tileDurationUs, 0, 0, 0, null);
                        }
                    }
                }
            } finally {
                // This runs in finally so progress survives cancellation or an exception. For
                // example, a dataSpec at 1000 with the input at 1500 stores 500.
                this.loadPosition = extractorInput.position - dataSpec.position;
            }
        } finally {
            // The source is closed on every path, including failure to open the input.
            SupportUtils.closeQuietly(this.dataSource);
        }
        // A canceled load stays incomplete, so a later call to load resumes from loadPosition.
        loadCompleted = !loadCanceled;
    }

    @Override
    public void cancelLoad() {
        loadCanceled = true;
    }

}
