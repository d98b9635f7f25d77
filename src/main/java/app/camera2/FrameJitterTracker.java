/*
 * Watches a stream of timestamps and flags samples whose interval strays more than 1,000,000 from
 * the first interval, keeping the flags in a 15-slot ring. Feed addSample in timestamp order;
 * isStable holds once more than 15 samples have arrived and no slot is flagged. reset clears
 * counts and flags but keeps the stored timestamps and base interval.
 */
package app.camera2;

import java.util.Arrays;

public final class FrameJitterTracker {

    public long firstTimestamp;

    public long lastTimestamp;

    public long baseInterval;

    public long intervalSum;

    public long sampleCount;

    public long intervalCount;

    public final boolean jitterFlags[] = new boolean[15];

    public int jitterCount;

    public void reset() {
        sampleCount = 0;
        intervalCount = 0;
        intervalSum = 0;
        jitterCount = 0;
        Arrays.fill(jitterFlags, false);
    }

    public boolean isStable() {
        return sampleCount > 15 && jitterCount == 0;
    }

    /**
     * Example: 0, 33,000,000, 66,000,000, 101,000,000 gives a base of 33,000,000; the fourth
     * interval, 35,000,000, deviates by 2,000,000 and flags slot 3.
     */
    public void addSample(long timestamp) {
        if (sampleCount == 0) {
            firstTimestamp = timestamp;
        } else if (sampleCount == 1) {
            baseInterval = timestamp - firstTimestamp;
            intervalSum = baseInterval;
            intervalCount = 1;
        } else {
            long interval = timestamp - lastTimestamp;
            long maxDeviation = 1_000_000L;
            // Slots are reused every 15 samples, so a flag clears only when a later in-range
            // sample lands on the same slot.
            int index = (int) (sampleCount % 15);
            long deviation = Math.abs(interval - baseInterval);
            if (deviation > maxDeviation) {
                // interval jitter
                if (!jitterFlags[index]) {
                    jitterFlags[index] = true;
                    jitterCount++;
                }
            } else {
                intervalCount++;
                intervalSum += interval;
                if (jitterFlags[index]) {
                    jitterFlags[index] = false;
                    jitterCount--;
                }
            }
        }
        sampleCount++;
        lastTimestamp = timestamp;
    }
}
