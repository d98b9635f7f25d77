/*
 * CodecException built from an IllegalStateException source and the given codec info.
 */
package app.camera2;

import app.codec.CodecException;
import app.codec.CodecInfo;

public final class WrappedStateException extends CodecException {

    public WrappedStateException(IllegalStateException source, CodecInfo codecInfo) {
        super(source, codecInfo);
    }
}
