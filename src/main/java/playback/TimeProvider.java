package playback;

/**
 * Timing of a media source: offsets, durations, delays and speed, in microseconds.
 */
public interface TimeProvider {
    long getOffsetUs(long positionUs);

    long getDurationUs(long startUs, long endUs);

    long getDelayUs(long positionUs, long elapsedUs);

    long getPlaybackSpeed(long liveOffsetUs, long bufferedDurationUs);

    long getUnsetTimeUs(long startUs, long endUs);

    long getSpeed(long positionUs);
}
