package app.actionbar;

/**
 * The toolbar action bar's menu callback: its bar and the bar's window callback.
 */
public final class ToolbarMenuCallback {

    public final ToolbarActionBar actionBar;
    public final WindowCallbackWrapper windowCallback;

    public ToolbarMenuCallback(ToolbarActionBar actionBar) {
        this.actionBar = actionBar;
        // Both fields are final, so this always matches actionBar.windowCallback; a null actionBar
        // throws.
        this.windowCallback = actionBar.windowCallback;
    }
}
