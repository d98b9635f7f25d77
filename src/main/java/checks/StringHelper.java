package checks;

/**
 * Argument checks.
 */
public final class StringHelper {
    private StringHelper() {
    }

    public static void checkNotNull(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
