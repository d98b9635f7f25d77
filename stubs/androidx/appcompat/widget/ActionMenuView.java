// Stands in for androidx.appcompat's ActionMenuView: its click listener (K), its menu callback (F)
// and whether its overflow menu shows.
package androidx.appcompat.widget;

import app.menu.MenuCallback;
import app.widget.ActionMenuClickListener;

public class ActionMenuView {

    public ActionMenuClickListener K;
    public MenuCallback F;
    private boolean overflowShowing;

    public boolean showOverflowMenu() {
        overflowShowing = true;
        return true;
    }

    public boolean isOverflowMenuShowing() {
        return overflowShowing;
    }
}
