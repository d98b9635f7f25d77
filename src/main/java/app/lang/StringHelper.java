package app.lang;

import kotlin.jvm.internal.Intrinsics;

/**
 * Null checks that name what was null, and null-safe equality.
 */
public final class StringHelper {

    private StringHelper() {
    }

    public static void checkParameter(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkResult(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
