package encoder;

import android.media.MediaFormat;
import android.util.Size;

import profile.ProfileTable;

/** Video encoder settings. */
public final class VideoConfig extends EncoderConfig {
    public final Size size;
    public final int fps;
    public final ProfileTable profile;

    public VideoConfig(String mimeType, int bitrate, Size size, int fps, ProfileTable profile) {
        super(mimeType, bitrate);
        this.size = size;
        this.fps = fps;
        this.profile = profile;
    }

    @Override
    public MediaFormat toMediaFormat(boolean keyFrame) {
        // Width and height come straight from size; profile is not put into the format.
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, size.getWidth(), size.getHeight());
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        // An interval of 0 makes every frame a key frame; otherwise one key frame comes each
        // second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrame ? 0 : 1);
        return format;
    }
}
