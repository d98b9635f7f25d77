package media.upstream;

import java.io.IOException;

/** A load that failed with an exception that is not an IOException. */
public final class UnexpectedLoaderException extends IOException {

    public UnexpectedLoaderException(Throwable cause) {
        super("Unexpected " + cause.getClass().getSimpleName() + ": " + cause.getMessage(), cause);
    }
}
