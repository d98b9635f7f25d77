package media.chunk;

import media.common.Format;

import media.datasource.DataSource;
import media.datasource.DataSpec;

import media.extractor.DefaultExtractorInput;
import media.extractor.TrackOutput;

import media.output.Configuration;

import media.source.SampleQueue;

import app.dispatch2.Logger;

import support.SupportUtils;

import java.io.IOException;

/**
 * A {@link MediaChunk} containing a single sample.
 */
public final class SingleSampleChunk extends MediaChunk {

    /**
     * Selects which output track receives the sample.
     */
    public final int trackType;
    public final Format format;

    /**
     * Counts the sample bytes read so far, and doubles as the resume offset.
     */
    public long position;
    public boolean loadCompleted;

    /**
     * @param dataSource The source from which the data should be loaded.
     * @param dataSpec Defines the data to be loaded.
     * @param trackFormat See {@link #trackFormat}.
     * @param trackSelectionReason See {@link #trackSelectionReason}.
     * @param trackSelectionData See {@link #trackSelectionData}.
     * @param startTimeUs The start time of the media contained by the chunk, in microseconds.
     * @param endTimeUs The end time of the media contained by the chunk, in microseconds.
     * @param chunkIndex The index of the chunk.
     * @param trackType See {@link #trackType}.
     * @param sampleFormat The {@link Format} of the sample in the chunk.
     */
    public SingleSampleChunk(
        DataSource dataSource,
        DataSpec dataSpec,
        Format trackFormat,
        int trackSelectionReason,
        Object trackSelectionData,
        long startTimeUs,
        long endTimeUs,
        long chunkIndex,
        int trackType,
        Format sampleFormat) {
        super(
            dataSource,
            dataSpec,
            trackFormat,
            trackSelectionReason,
            trackSelectionData,
            startTimeUs,
            endTimeUs,
            -9223372036854775807L,
            -9223372036854775807L,
            chunkIndex);
        this.trackType = trackType;
        this.format = sampleFormat;
    }

    // MediaChunk implementation.

    @Override
    public boolean isLoadCompleted() {
        return loadCompleted;
    }

    // Loadable implementation.

    @Override
    public void cancelLoad() {
        // Do nothing.
    }

    @Override
    public void load() throws IOException {
        Configuration output = this.output;
        Logger.checkNotNull(output);
        // Clear any sample offset so that sample timestamps are not shifted.
        SampleQueue[] sampleQueues = (SampleQueue[]) output.second;
        // Offsets are cleared so the sample's timestamp is written unshifted. The adjustment flag
        // is set only when an offset actually changes.
        for (int index = 0, sampleQueueCount = sampleQueues.length; index < sampleQueueCount; index++) {
            SampleQueue resettingSampleQueue = sampleQueues[index];
            if (resettingSampleQueue.sampleOffsetUs != 0L) {
                resettingSampleQueue.sampleOffsetUs = 0L;
                resettingSampleQueue.upstreamFormatAdjustmentRequired = true;
            }
        }
        TrackOutput trackOutput = output.track(trackType);
        // The format is set before any sample data is written to the track.
        trackOutput.format(format);
        int result = 0;
        try {
            long length = dataSource.open(dataSpec.subrange(position));
            // A known length is made absolute by adding the bytes already read. For example,
            // position 200 with 800 remaining gives 1000. A length of -1 is left unchanged.
            if (length != -1L) {
                length += position;
            }
            DefaultExtractorInput extractorInput =
                new DefaultExtractorInput(dataSource, position, length);
            // Each read count is added before the next read. The initial 0 adds nothing, and the
            // final -1 is never added.
            while (result != -1) {
                position += result;
                result = trackOutput.sampleData(extractorInput, Integer.MAX_VALUE, true);
            }
            // The whole payload is committed as one sample at startTimeUs with flag 1, and its
            // size is the total number of bytes read.
            trackOutput.sampleMetadata(
                startTimeUs, 1, (int) position, 0, null);
        } finally {
            SupportUtils.closeQuietly(dataSource);
        }
        // This is reached only without an exception. cancelLoad has no effect, so a started load
        // reads until the end of data.
        loadCompleted = true;
    }

}
