package material;

/** Attribute sets read from styles, made of framework attributes. */
public final class Styleables {

    private Styleables() {}

    /**
     * A calendar item: insets left, right, top, bottom (0-3), fill color (4), shape appearance and
     * its overlay (5, 6), stroke color (7), stroke width (8) and text color (9).
     */
    public static final int[] calendarItem = {
        android.R.attr.insetLeft,
        android.R.attr.insetRight,
        android.R.attr.insetTop,
        android.R.attr.insetBottom,
        android.R.attr.fillColor,
        android.R.attr.textAppearance,
        android.R.attr.theme,
        android.R.attr.strokeColor,
        android.R.attr.strokeWidth,
        android.R.attr.textColor,
    };
}
