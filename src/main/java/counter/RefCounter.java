package counter;

/**
 * A reference count.
 */
public class RefCounter {
    /**
     * A plain int, so updates from several threads need outside locking.
     */
    public int count;
}
