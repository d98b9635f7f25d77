package app.video;

import app.media.FrameSize;

/**
 * The player's listener for video events.
 */
public interface VideoListener {

    void onVideoSizeChanged(FrameSize size);

    void onRenderedFirstFrame(Object output, long renderTimeMs);
}
