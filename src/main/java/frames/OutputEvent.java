package frames;

import android.media.MediaFormat;

/** An encoder's output format, reported when it changes. */
public final class OutputEvent {
    /**
     * The format as the codec reported it in onOutputFormatChanged.
     */
    public final MediaFormat format;

    public OutputEvent(MediaFormat format) {
        this.format = format;
    }
}
