package app.codec;

/**
 * Names the codec that a failure came from.
 */
public final class CodecInfo {

    public final String name;

    /**
     * The name is stored as given and may be null.
     */
    public CodecInfo(String name) {
        this.name = name;
    }
}
