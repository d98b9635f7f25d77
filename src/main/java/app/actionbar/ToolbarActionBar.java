package app.actionbar;

/**
 * An action bar drawn by a toolbar, reporting to the window's callback.
 */
public final class ToolbarActionBar {

    public final ToolbarWrapper toolbarWrapper;
    public final WindowCallbackWrapper windowCallback;

    /**
     * Both are kept as given; ToolbarMenuCallback later reads windowCallback from this bar.
     */
    public ToolbarActionBar(ToolbarWrapper toolbarWrapper, WindowCallbackWrapper windowCallback) {
        this.toolbarWrapper = toolbarWrapper;
        this.windowCallback = windowCallback;
    }
}
