package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionHelpers {

    private CollectionHelpers() {}

    /** Returns a new list of the elements of first followed by those of second. */
    public static <T> List<T> plus(Collection<? extends T> first, Iterable<? extends T> second) {
        ArrayList<T> result = new ArrayList<>(first);
        for (T element : second) {
            result.add(element);
        }
        return result;
    }
}
