// Stand-in for androidx.media3.decoder.midi.MidiExtractor.
package androidx.media3.decoder.midi;

import extractor.Extractor;

public final class MidiExtractor implements Extractor {
    @Override
    public Extractor getExtractor() {
        return this;
    }
}
