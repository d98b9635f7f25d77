package media;

/**
 * Audio attributes of a player, as the platform's audio attributes are built from them.
 */
public final class AudioAttributesConfig {
    // One of the platform's AudioAttributes.CONTENT_TYPE_* values.
    public final int contentType;

    /**
     * The value is stored as given, with no range check.
     */
    public AudioAttributesConfig(int contentType) {
        this.contentType = contentType;
    }
}
