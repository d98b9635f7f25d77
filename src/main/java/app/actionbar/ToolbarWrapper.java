package app.actionbar;

import androidx.appcompat.widget.Toolbar;

/**
 * The action bar's view of its toolbar.
 */
public final class ToolbarWrapper {

    public final Toolbar toolbar;

    public ToolbarWrapper(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    /**
     * The toolbar is asked on every call; nothing is cached here.
     */
    public boolean isOverflowMenuShowing() {
        return toolbar.isOverflowMenuShowing();
    }
}
