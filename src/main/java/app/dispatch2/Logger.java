package app.dispatch2;

/** Checks of state and arguments that throw when they fail. */
public final class Logger {

    private Logger() {}

    /** Throws IllegalStateException when expression is false. */
    public static void checkState(boolean expression) {
        if (!expression) {
            // There is no message, so only the stack trace shows which check failed.
            throw new IllegalStateException();
        }
    }

    /** Throws NullPointerException when reference is null, else returns it. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        // The reference is returned so the check can sit inside an expression.
        return reference;
    }
}
