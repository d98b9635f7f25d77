package datasource;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The stream of loaded data that a parser reads.
 */
public final class InputSource extends FilterInputStream {
    /**
     * Reads pass through to in, and closing this stream closes in too.
     */
    public InputSource(InputStream in) {
        super(in);
    }
}
