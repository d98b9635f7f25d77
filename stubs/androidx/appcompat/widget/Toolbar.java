// Stands in for androidx.appcompat's Toolbar: its menu host (Q), its item click listener (S) and
// its action menu view.
package androidx.appcompat.widget;

import androidx.core.view.MenuHostHelper;

import app.widget.MenuItemClickListener;

public class Toolbar {

    public final MenuHostHelper Q = new MenuHostHelper();
    public MenuItemClickListener S;
    public ActionMenuView menuView;

    public boolean isOverflowMenuShowing() {
        return menuView != null && menuView.isOverflowMenuShowing();
    }
}
