package rx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unmodifiable lists.
 */
public final class Observables {
    private Observables() {
    }

    public static List<Object> of(Object element) {
        return Collections.singletonList(element);
    }

    public static List<Object> copyOf(Iterable<?> elements) {
        ArrayList<Object> list = new ArrayList<>();
        for (Object element : elements) {
            list.add(element);
        }
        return Collections.unmodifiableList(list);
    }
}
