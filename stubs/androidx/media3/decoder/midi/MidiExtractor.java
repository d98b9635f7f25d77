// Stand-in for media3's MidiExtractor.
package androidx.media3.decoder.midi;

import extractor.Extractor;

public final class MidiExtractor implements Extractor {
    @Override
    public Extractor getExtractor() {
        return this;
    }
}
