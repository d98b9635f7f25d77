package compat;

import android.view.WindowInsets;

/**
 * The system window insets that a window hands its views.
 */
public final class WindowInsetsHolder {
    public final InsetsSide insetsSide;

    public WindowInsetsHolder(InsetsSide insetsSide) {
        this.insetsSide = insetsSide;
    }

    public static WindowInsetsHolder of(WindowInsets insets) {
        android.graphics.Insets system = insets.getInsets(WindowInsets.Type.systemBars());
        return new WindowInsetsHolder(new InsetsSide(system.left, system.top, system.right, system.bottom));
    }

    public int getSystemWindowInsetTop() {
        return insetsSide.top;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WindowInsetsHolder && insetsSide.equals(((WindowInsetsHolder) o).insetsSide);
    }

    @Override
    public int hashCode() {
        return insetsSide.hashCode();
    }
}
