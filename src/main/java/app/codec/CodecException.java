package app.codec;

import android.media.MediaCodec;

/**
 * A decoder failure with the codec it came from, and the platform's diagnostic info when the cause
 * is a MediaCodec.CodecException.
 */
public class CodecException extends Exception {

    public final CodecInfo codecInfo;
    public final String diagnosticInfo;

    public CodecException(Throwable cause, CodecInfo codecInfo) {
        super("Decoder failed: " + (codecInfo == null ? null : codecInfo.name), cause);
        this.codecInfo = codecInfo;
        this.diagnosticInfo = cause instanceof MediaCodec.CodecException ? ((MediaCodec.CodecException) cause).getDiagnosticInfo() : null;
    }
}
