// Stand-in for androidx.media3.decoder.flac.FlacExtractor.
package androidx.media3.decoder.flac;

import extractor.Extractor;

public final class FlacExtractor implements Extractor {
    public final int flags;

    public FlacExtractor(int flags) {
        this.flags = flags;
    }

    @Override
    public Extractor getExtractor() {
        return this;
    }
}
