package coordinator;

import android.view.ViewGroup;

/**
 * Layout parameters of a coordinator's child, with the behavior that handles its events.
 */
public class LayoutBehaviorParams extends ViewGroup.MarginLayoutParams {
    /**
     * Stays null until set; the constructor leaves it unset.
     */
    public Object behavior;

    public LayoutBehaviorParams(int width, int height) {
        super(width, height);
    }
}
