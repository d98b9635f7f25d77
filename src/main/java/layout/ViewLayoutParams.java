package layout;

import android.graphics.Rect;
import android.view.ViewGroup;

/**
 * Margin layout parameters with the decoration insets that the host adds around a child.
 */
public class ViewLayoutParams extends ViewGroup.MarginLayoutParams {
    /**
     * Starts all zero. LinearViewGroup adds it outside the margins.
     */
    public final Rect insets = new Rect();

    public ViewLayoutParams(int width, int height) {
        super(width, height);
    }
}
