package fonts;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import fontresults.FontResult;

import java.util.ArrayList;

/**
 * Fetches fonts from a font provider: rows of _id and result_code answer the request's query.
 */
public class FontConfig {
    public FontResult[] fetchFonts(Context context, FontRequest request) {
        Uri base = new Uri.Builder().scheme("content").authority(request.authority).build();
        // Each row's file URI is this path plus its _id; row id 5 gives file/5 under the
        // authority.
        Uri files = base.buildUpon().appendPath("file").build();
        ArrayList<FontResult> results = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(base, new String[]{"_id", "result_code"}, "query = ?", new String[]{request.value}, null)) {
            // A null cursor gives an empty array, not an error.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Columns follow the projection: 0 is _id, 1 is result_code.
                    results.add(new FontResult(cursor.getInt(1), ContentUris.withAppendedId(files, cursor.getLong(0))));
                }
            }
        }
        return results.toArray(new FontResult[0]);
    }
}
