package media.datasource;

/** An HTTP response whose status code is not a success. */
public final class InvalidResponseCodeException extends DataSourceException {

    public final int responseCode;

    public InvalidResponseCodeException(int responseCode) {
        // The HTTP code goes into the message and responseCode; the reason code is fixed.
        super("Response code: " + responseCode, null, 2004);
        this.responseCode = responseCode;
    }
}
