// Stand-in for androidx.media3.datasource's BitmapUtil: decode() turns image data into a bitmap.
package androidx.media3.datasource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import parsing.ParserException;

public final class BitmapUtil {
    private BitmapUtil() {
    }

    public static Bitmap decode(byte[] data, int length) throws IOException {
        // No EXIF rotation is applied, unlike media3.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);
        if (bitmap == null) {
            throw new ParserException("Could not decode image data", (Throwable) null);
        }
        return bitmap;
    }
}
