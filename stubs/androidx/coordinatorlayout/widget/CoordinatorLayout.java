// Stands in for androidx's CoordinatorLayout: a view group that keeps the last window insets it
// was given and draws a status bar background under a positive top inset.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.support.TaggedWrapper;
import compat.WindowInsetsHolder;

public class CoordinatorLayout extends ViewGroup {
    public WindowInsetsHolder mLastInsets;
    public boolean mDrawStatusBarBackground;

    public CoordinatorLayout(Context context) {
        super(context);
        setFitsSystemWindows(true);
        final TaggedWrapper insetsListener = new TaggedWrapper(2, this);
        setOnApplyWindowInsetsListener((View v, android.view.WindowInsets insets) -> {
            insetsListener.onApplyWindowInsets(v, WindowInsetsHolder.of(insets));
            return insets;
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child goes top left, while androidx honors behaviors and gravity.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }
}
