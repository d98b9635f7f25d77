// Stands in for androidx.appcompat's ActionMenuView: its item click listener, its menu builder
// callback and whether its overflow menu shows.
package androidx.appcompat.widget;

import app.menu.MenuCallback;
import app.widget.ActionMenuClickListener;

public class ActionMenuView {

    public ActionMenuClickListener mOnMenuItemClickListener;
    public MenuCallback mMenuBuilderCallback;
    private boolean overflowShowing;

    public boolean showOverflowMenu() {
        // Always true here, unlike AppCompat, which needs a presenter.
        overflowShowing = true;
        return true;
    }

    public boolean isOverflowMenuShowing() {
        return overflowShowing;
    }
}
