package media.upstream;

import java.io.IOException;

/** Something that a loader can load and cancel. */
public interface Loadable {

    void load() throws IOException;

    /**
     * Asks a running load to stop; load may still return or throw.
     */
    void cancelLoad();
}
