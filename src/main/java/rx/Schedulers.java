package rx;

import base.ResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps each element through a function.
 */
public final class Schedulers {
    private Schedulers() {
    }

    public static List<Object> transform(Iterable<?> elements, ResultListener function) {
        ArrayList<Object> list = new ArrayList<>();
        for (Object element : elements) {
            list.add(function.apply(element));
        }
        return list;
    }
}
