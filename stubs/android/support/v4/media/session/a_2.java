// Stands in for the support library's renamed precondition helpers (checkArgument,
// checkArgumentNonnegative).
package android.support.v4.media.session;

public final class a_2 {

    private a_2() {}

    /** Throws IllegalArgumentException with message when expression is false. */
    public static void o(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /** Throws IllegalArgumentException when value is negative, else returns it. */
    public static int q(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        return value;
    }
}
