package media.common;

public final class MimeTypes {

    private MimeTypes() {}

    /** Returns whether the top-level type of mimeType is image. */
    public static boolean isImage(String mimeType) {
        // Case-sensitive prefix check; a null type is never an image.
        return mimeType != null && mimeType.startsWith("image/");
    }
}
