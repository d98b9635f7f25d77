package recording;

import android.net.Uri;

import datasource.InputSource;

import java.io.IOException;

/**
 * Parses a loaded manifest.
 */
public interface Recorder {
    Object parseXml(Uri uri, InputSource inputSource) throws IOException;
}
