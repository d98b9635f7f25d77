package typeface;

import android.content.Context;
import android.graphics.Typeface;

import fontresults.FontResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Builds a typeface from fetched fonts by copying the first good one to a cache file.
 */
public class TypefaceImpl {
    public Typeface createFromFontInfo(Context context, FontResult[] fonts, int style) {
        for (FontResult font : fonts) {
            // Only fonts with status 0 are tried.
            if (font.status != 0) {
                continue;
            }
            File file = null;
            try (InputStream in = context.getContentResolver().openInputStream(font.location)) {
                // A null stream ends the search; later fonts are not tried.
                if (in == null) {
                    return null;
                }
                file = File.createTempFile(".font", null, context.getCacheDir());
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                // Built while the cache file exists; finally deletes it on every path.
                return Typeface.create(Typeface.createFromFile(file), style);
            } catch (IOException | RuntimeException e) {
                return null;
            } finally {
                if (file != null) {
                    file.delete();
                }
            }
        }
        // Reached when the array is empty or no font has status 0.
        return null;
    }
}
