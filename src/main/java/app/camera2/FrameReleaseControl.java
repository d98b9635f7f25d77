package app.camera2;

import android.os.SystemClock;

import java.util.function.LongSupplier;

/**
 * First-frame state of the renderer: 0 until a frame is released, 3 once one was.
 */
public final class FrameReleaseControl {

    public int firstFrameState;

    /**
     * This reads milliseconds since boot, counting deep sleep, fresh on each call.
     */
    public final LongSupplier clock = SystemClock::elapsedRealtime;

    public long lastReleaseRealtimeUs;
}
