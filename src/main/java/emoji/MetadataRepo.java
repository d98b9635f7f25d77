package emoji;

import android.graphics.Typeface;

import events.DecoderEvent;

import java.nio.ByteBuffer;

/**
 * The emoji typeface with the metadata read from its font file.
 */
public class MetadataRepo extends DecoderEvent {
    /** The event id under which a loaded repo reaches its callback. */
    public static final int LOADED = 0;

    public final Typeface typeface;
    public final ByteBuffer metadata;

    public MetadataRepo(Typeface typeface, ByteBuffer metadata) {
        // Every repo carries the LOADED id, which its callback dispatches on.
        super(LOADED);
        this.typeface = typeface;
        this.metadata = metadata;
    }
}
