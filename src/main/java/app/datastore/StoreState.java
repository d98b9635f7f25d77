package app.datastore;

/**
 * The state a data store holds, with the version of its data.
 */
public abstract class StoreState {

    public final int version;

    /**
     * Subclasses fix the version: -1 when uninitialized, Integer.MAX_VALUE when final.
     */
    protected StoreState(int version) {
        this.version = version;
    }
}
