package support;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import media.datasource.DataSource;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class SupportUtils {

    private SupportUtils() {}

    /** Closes dataSource, ignoring any IOException. */
    public static void closeQuietly(DataSource dataSource) {
        // Null does nothing; runtime exceptions from close still propagate.
        try {
            if (dataSource != null) {
                dataSource.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Returns the color state list at index: the resource it names, else its inline value, else
     * null.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            // An inline color has no resource id and falls through to the attribute's own value.
            if (resourceId != 0) {
                ColorStateList value = context.getColorStateList(resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    /** Returns an immutable list of one element. */
    public static <T> List<T> listOf(T element) {
        // Fixed size; null is allowed as the one element.
        return Collections.singletonList(element);
    }
}
