// Stands in for androidx.appcompat's Toolbar: its menu host helper, its item click listener
// and its action menu view.
package androidx.appcompat.widget;

import androidx.core.view.MenuHostHelper;

import app.widget.MenuItemClickListener;

public class Toolbar {

    public final MenuHostHelper mMenuHostHelper = new MenuHostHelper();
    public MenuItemClickListener mOnMenuItemClickListener;
    public ActionMenuView menuView;

    public boolean isOverflowMenuShowing() {
        return menuView != null && menuView.isOverflowMenuShowing();
    }
}
