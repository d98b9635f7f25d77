package app.datastore;

/**
 * Data read or written at a version.
 */
public final class DataState extends StoreState {

    public final Object value;

    /**
     * Versions tell states apart; -1 and Integer.MAX_VALUE are used by other states.
     */
    public DataState(Object value, int version) {
        super(version);
        this.value = value;
    }
}
