package collections;

import java.util.Arrays;
import java.util.List;

public final class ArrayHelpers {

    private ArrayHelpers() {}

    /** Returns a fixed-size list backed by elements. */
    public static <T> List<T> listOf(T[] elements) {
        return Arrays.asList(elements);
    }
}
