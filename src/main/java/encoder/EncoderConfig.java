package encoder;

import android.media.MediaFormat;

/** Settings of one encoder. */
public abstract class EncoderConfig {
    public final String mimeType;
    public final int bitrate;

    /**
     * Bitrate is in bits per second, as MediaFormat.KEY_BIT_RATE expects.
     */
    protected EncoderConfig(String mimeType, int bitrate) {
        this.mimeType = mimeType;
        this.bitrate = bitrate;
    }

    /** The format to configure the encoder with; keyFrame asks for key frames only. */
    public abstract MediaFormat toMediaFormat(boolean keyFrame);
}
