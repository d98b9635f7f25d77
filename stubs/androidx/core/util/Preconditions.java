// Stand-in for androidx.core.util's Preconditions: the argument checks the components call.
package androidx.core.util;

public final class Preconditions {
    private Preconditions() {
    }

    /** Throws IllegalArgumentException with errorMessage when expression is false. */
    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /** Throws IllegalArgumentException when value is negative, else returns it. */
    public static int checkArgumentNonnegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        return value;
    }
}
