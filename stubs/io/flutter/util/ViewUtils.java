// Stand-in for io.flutter.util.ViewUtils: the view visitor and the focus check it runs.
package io.flutter.util;

import android.view.View;

public final class ViewUtils {
    public interface ViewVisitor {
        boolean run(View view);
    }

    private ViewUtils() {
    }

    public static boolean hasFocus(View view) {
        return view.hasFocus();
    }
}
