package media.datasource;

/** A cleartext HTTP request that the network security policy does not permit. */
public final class CleartextNotPermittedException extends DataSourceException {

    public CleartextNotPermittedException(Throwable cause) {
        // The message and reason code are fixed; only the cause varies.
        super("Cleartext HTTP traffic not permitted", cause, 2007);
    }
}
