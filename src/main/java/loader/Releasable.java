package loader;

import android.database.Cursor;
import android.net.Uri;

/**
 * A provider client that is queried and then closed.
 */
public interface Releasable {
    Cursor queryProvider(Uri uri, String[] projection, String[] selectionArgs);

    /**
     * Pairs with queryProvider: close once the queries are done.
     */
    void close();
}
