package compat;

import android.view.View;

import java.util.WeakHashMap;

/**
 * View helpers that older platform levels lack.
 */
public final class ViewSupport {
    // Running view property animators, by view.
    public static final WeakHashMap animators = new WeakHashMap();

    private ViewSupport() {
    }

    public static void offsetLeftAndRight(int offset, View view) {
        view.offsetLeftAndRight(offset);
    }
}
