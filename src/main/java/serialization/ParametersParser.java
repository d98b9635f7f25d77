package serialization;

import bytes.ByteSequence;

/**
 * Parses serialized parameters of one type URL; registered under that URL.
 */
public class ParametersParser {

    public final ByteSequence typeUrl;

    public ParametersParser(ByteSequence typeUrl) {
        this.typeUrl = typeUrl;
    }
}
