package media.datasource;

import java.io.IOException;

/** A failure of a {@link DataSource}, with the reason code it gives (2008: position out of range). */
public class DataSourceException extends IOException {

    /**
     * The constructors never fall back to this; each caller passes its own reason.
     */
    public static final int defaultReason = 2000;

    public final int reason;

    /**
     * Carries no message or cause; only the reason code identifies the failure.
     */
    public DataSourceException(int reason) {
        this.reason = reason;
    }

    public DataSourceException(String message, Throwable cause, int reason) {
        super(message, cause);
        this.reason = reason;
    }
}
