package compat;

import android.view.View;

/**
 * Receives the window insets dispatched to a view.
 */
public interface CompatListener {
    WindowInsetsHolder onApplyWindowInsets(View view, WindowInsetsHolder insets);
}
