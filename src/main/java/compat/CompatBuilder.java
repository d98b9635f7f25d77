package compat;

import android.net.Uri;
import android.os.Bundle;

/**
 * Builder of a content info: source, extras and link, then build.
 */
public interface CompatBuilder {
    void setSource(int source);

    void setExtras(Bundle bundle);

    void setLinkUri(Uri uri);

    ContentInfoResult buildContentInfo();
}
