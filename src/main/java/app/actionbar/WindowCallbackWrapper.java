package app.actionbar;

import android.view.View;
import android.view.Window;

import app.menu.MenuModel;

/**
 * Passes panel calls on to the window callback it wraps.
 */
public class WindowCallbackWrapper {

    public final Window.Callback wrapped;

    /**
     * wrapped must be non-null, since every call below dereferences it.
     */
    public WindowCallbackWrapper(Window.Callback wrapped) {
        this.wrapped = wrapped;
    }

    /**
     * Each call passes its arguments on unchanged and returns the wrapped callback's answer.
     */
    public boolean onPreparePanel(int featureId, View view, MenuModel menu) {
        return wrapped.onPreparePanel(featureId, view, menu);
    }

    public boolean onMenuOpened(int featureId, MenuModel menu) {
        return wrapped.onMenuOpened(featureId, menu);
    }

    public void onPanelClosed(int featureId, MenuModel menu) {
        wrapped.onPanelClosed(featureId, menu);
    }
}
