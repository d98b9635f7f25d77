package media.video;

/** Adjusts sample times. */
public interface TimeAdjuster {

    long adjustTimeUs(long timeUs);

    void reset();
}
