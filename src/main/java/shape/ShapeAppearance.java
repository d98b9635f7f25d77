package shape;

import android.content.Context;
import android.content.res.TypedArray;

/** The corners of a shape, read from a shape appearance style and its overlay. */
public final class ShapeAppearance {

    public final AbsoluteCornerSize cornerSize;

    private ShapeAppearance(AbsoluteCornerSize cornerSize) {
        this.cornerSize = cornerSize;
    }

    /** Style 0 is skipped; the overlay's corner size wins over the style's, and both over the default. */
    public static Builder builder(Context context, int shapeAppearanceResId, int overlayResId, AbsoluteCornerSize defaultCornerSize) {
        Builder builder = new Builder();
        builder.cornerSize = defaultCornerSize;
        // The overlay is read after the style, so its radius replaces the style's when both set
        // one.
        for (int resId : new int[]{shapeAppearanceResId, overlayResId}) {
            if (resId != 0) {
                TypedArray attributes = context.obtainStyledAttributes(resId, new int[]{android.R.attr.radius});
                // A style without a radius keeps the previous value; with neither, the default
                // stays, even if it is null.
                if (attributes.hasValue(0)) {
                    builder.cornerSize = new AbsoluteCornerSize(attributes.getDimension(0, 0));
                }
                // Recycled once its value is read, before the next style is obtained.
                attributes.recycle();
            }
        }
        return builder;
    }

    public static final class Builder {

        AbsoluteCornerSize cornerSize;

        public ShapeAppearance build() {
            return new ShapeAppearance(cornerSize);
        }
    }
}
