package base;

/**
 * Takes a value.
 */
public interface ErrorListener {
    void accept(Object value);
}
