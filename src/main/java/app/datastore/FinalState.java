package app.datastore;

/**
 * The store is closed; this state is never replaced.
 */
public final class FinalState extends StoreState {

    public final Throwable finalException;

    public FinalState(Throwable finalException) {
        // Integer.MAX_VALUE puts this state above any data version.
        super(Integer.MAX_VALUE);
        this.finalException = finalException;
    }
}
