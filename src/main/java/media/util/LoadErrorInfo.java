package media.util;

import java.io.IOException;

/** A failed load: its exception and the number of errors in a row, this one included. */
public final class LoadErrorInfo {

    public final IOException exception;
    public final int errorCount;

    public LoadErrorInfo(IOException exception, int errorCount) {
        this.exception = exception;
        this.errorCount = errorCount;
    }
}
