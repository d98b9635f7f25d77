// Stands in for the support library's renamed helpers: w() decodes an image; o() and q() are
// precondition checks (checkArgument, checkArgumentNonnegative).
package android.support.v4.media.session;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import parsing.ParserException;

public final class a_2 {

    private a_2() {}

    public static Bitmap w(byte[] data, int length) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);
        if (bitmap == null) {
            throw new ParserException("Could not decode image data", (Throwable) null);
        }
        return bitmap;
    }

    /** Throws IllegalArgumentException with message when expression is false. */
    public static void o(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /** Throws IllegalArgumentException when value is negative, else returns it. */
    public static int q(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        return value;
    }
}
