package layout;

import android.view.View;

/**
 * Geometry of a vertical list of children, each view measured with its insets and margins.
 */
public interface LayoutHost {
    int getFreeSpace();

    int getTopOffset(View view);

    int getBottomOffset(View view);

    View getChildAt(int i);

    /**
     * Children are indexed from 0 to this count minus one.
     */
    int getChildCount();
}
