package serialization;

import bytes.ByteSequence;

import java.nio.charset.StandardCharsets;

/**
 * Turns ASCII text, such as a type URL, into its bytes.
 */
public final class AsciiBytes {

    private AsciiBytes() {
    }

    public static ByteSequence toBytes(String text) {
        return ByteSequence.copyFrom(text.getBytes(StandardCharsets.US_ASCII));
    }
}
