package parsing;

import android.os.Parcel;

import java.io.IOException;

/**
 * Thrown when parsed data is malformed: a bad field in a {@link Parcel}, or a malformed manifest.
 */
public class ParserException extends IOException {

    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The message tells where in the parcel the parse stopped.
     */
    public ParserException(String message, Parcel parcel) {
        super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
    }

    public static ParserException createForMalformedManifest(String message, Throwable cause) {
        return new ParserException(message, cause);
    }
}
