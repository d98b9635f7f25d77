package app.actionbar;

import app.widget.MenuItemClickListener;

/**
 * The toolbar's menu-item click listener that reports to its action bar.
 */
public final class ToolbarMenuClickListener implements MenuItemClickListener {

    public final ToolbarActionBar actionBar;

    /**
     * The bar this listener reports to is set once and never replaced.
     */
    public ToolbarMenuClickListener(ToolbarActionBar actionBar) {
        this.actionBar = actionBar;
    }
}
