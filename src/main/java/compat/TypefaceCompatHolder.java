package compat;

import typeface.TypefaceImpl;

/**
 * The typeface implementation in use.
 */
public final class TypefaceCompatHolder {
    public static final TypefaceImpl impl = new TypefaceImpl();

    private TypefaceCompatHolder() {
    }
}
