package app.collections;

import java.util.Collection;

/**
 * Size hints for building lists from other iterables.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * The size of a collection, else 10.
     */
    public static int sizeHint(Iterable iterable) {
        // Other iterables would need a full pass to count, so 10 is guessed instead.
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
