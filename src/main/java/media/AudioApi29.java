package media;

import android.media.AudioAttributes;

/**
 * Audio attributes settings that exist from SDK 29.
 */
public final class AudioApi29 {
    private AudioApi29() {
    }

    /**
     * Call only on SDK 29 or later; the method does not exist earlier.
     */
    public static void configureBuilder(AudioAttributes.Builder builder) {
        builder.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);
    }
}
