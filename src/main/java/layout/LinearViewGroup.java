package layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stacks its children from the top, each with its insets and margins, within a total size.
 */
public class LinearViewGroup extends ViewGroup {
    // Size along the stacking axis that children may use.
    public int totalSize;

    public LinearViewGroup(Context context) {
        super(context);
    }

    /**
     * Height taken by the children, each with its insets and vertical margins.
     */
    public int getUsedSize() {
        int used = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewLayoutParams params = (ViewLayoutParams) child.getLayoutParams();
            // With insets 4 and 4, margins 8 and 8 and height 100, a child adds 124.
            used += params.insets.top + params.topMargin + child.getMeasuredHeight() + params.bottomMargin + params.insets.bottom;
        }
        return used;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            // No used space is passed, so each child is measured against the full parent spec.
            // Insets are not subtracted.
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        // The own size comes from the specs alone, not from the children's total.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout starts below the top padding, which getUsedSize leaves out.
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewLayoutParams params = (ViewLayoutParams) child.getLayoutParams();
            // Top inset and margin come before the child, bottom ones after. The gap between two
            // children is the first's bottom plus the next's top.
            top += params.insets.top + params.topMargin;
            int left = getPaddingLeft() + params.insets.left + params.leftMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + params.bottomMargin + params.insets.bottom;
        }
    }
}
