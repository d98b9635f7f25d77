// Stand-in for the support library's helper class: w() decodes an image.
package android.support.v4.media.session;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import parsing.ParserException;

public class a_2 {
    public static Bitmap w(byte[] data, int length) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);
        if (bitmap == null) {
            throw new ParserException("Could not decode image data", (Throwable) null);
        }
        return bitmap;
    }

    /** Precondition check: throws IllegalArgumentException with message when expression is false. */
    public static void o(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /** Precondition check: throws IllegalArgumentException when value is negative, else returns it. */
    public static int q(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        return value;
    }
}
