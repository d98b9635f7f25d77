package emoji;

import android.graphics.Typeface;

import events.DecoderEvent;

import java.nio.ByteBuffer;

/**
 * The emoji typeface with the metadata read from its font file.
 */
public class MetadataRepo implements DecoderEvent {
    public final Typeface typeface;
    public final ByteBuffer metadata;

    public MetadataRepo(Typeface typeface, ByteBuffer metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
    }
}
