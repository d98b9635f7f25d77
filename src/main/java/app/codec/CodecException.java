package app.codec;

/**
 * A decoder failure, named by the codec it came from.
 */
public class CodecException extends Exception {

    public CodecException(Throwable cause, CodecInfo codecInfo) {
        // A null codecInfo gives the message "Decoder failed: null".
        super("Decoder failed: " + (codecInfo == null ? null : codecInfo.name), cause);
    }
}
