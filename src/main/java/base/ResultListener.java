package base;

/**
 * Maps a value to a result.
 */
public interface ResultListener {
    Object apply(Object input);
}
