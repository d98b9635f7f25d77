package media;

import android.media.AudioAttributes;

/**
 * Audio attributes settings that exist from SDK 32.
 */
public final class AudioApi32 {
    private AudioApi32() {
    }

    /**
     * Call only on SDK 32 or later; the method does not exist earlier.
     */
    public static void configureBuilder(AudioAttributes.Builder builder) {
        builder.setSpatializationBehavior(AudioAttributes.SPATIALIZATION_BEHAVIOR_AUTO);
    }
}
