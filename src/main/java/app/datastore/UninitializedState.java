package app.datastore;

/**
 * Nothing has been read yet.
 */
public final class UninitializedState extends StoreState {

    public static final UninitializedState INSTANCE = new UninitializedState();

    private UninitializedState() {
        // -1 marks that no data version exists yet.
        super(-1);
    }
}
