package encoder;

import android.media.AudioFormat;
import android.media.MediaFormat;

/** Audio encoder settings; the microphone is read with the same rate and channels. */
public final class AudioEncoderConfig extends EncoderConfig {
    public final int sampleRate;
    public final int channelCount;

    public AudioEncoderConfig(String mimeType, int bitrate, int sampleRate, int channelCount) {
        super(mimeType, bitrate);
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }

    /**
     * Any count other than 2 gives mono, including 0 or more than 2.
     */
    public int channelMask() {
        return channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
    }

    @Override
    public MediaFormat toMediaFormat(boolean keyFrame) {
        // keyFrame has no effect for audio; only the bitrate is added to the format.
        MediaFormat format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        return format;
    }
}
