package shape;

/** A corner size in pixels. */
public final class AbsoluteCornerSize {

    /**
     * Not checked: negative or NaN sizes are stored as given.
     */
    public final float size;

    public AbsoluteCornerSize(float size) {
        this.size = size;
    }
}
