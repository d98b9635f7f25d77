package app.datastore;

/**
 * Reading failed; a later read or write may still succeed.
 */
public final class ErrorState extends StoreState {

    public final Throwable readException;

    /**
     * The version it failed at is kept, unlike FinalState, which always uses Integer.MAX_VALUE.
     */
    public ErrorState(Throwable readException, int version) {
        super(version);
        this.readException = readException;
    }
}
