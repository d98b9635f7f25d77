package compat;

import java.util.Objects;

/**
 * Insets on the four sides of a window, in pixels.
 */
public final class InsetsSide {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public InsetsSide(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public boolean isEmpty() {
        return left == 0 && top == 0 && right == 0 && bottom == 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof InsetsSide)) {
            return false;
        }
        InsetsSide other = (InsetsSide) o;
        return left == other.left && top == other.top && right == other.right && bottom == other.bottom;
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, top, right, bottom);
    }
}
