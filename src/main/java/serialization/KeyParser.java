package serialization;

import bytes.ByteSequence;

import functions.IndexedFunction;

/**
 * Parses serialized keys of one type URL with its creator function; registered under that URL.
 */
public class KeyParser {

    public final ByteSequence typeUrl;
    public final IndexedFunction creator;

    public KeyParser(ByteSequence typeUrl, IndexedFunction creator) {
        this.typeUrl = typeUrl;
        this.creator = creator;
    }
}
