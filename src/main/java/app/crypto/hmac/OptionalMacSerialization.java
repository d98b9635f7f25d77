package app.crypto.hmac;

import bytes.ByteSequence;

import functions.IndexedFunction;

import proto.OptionalMacKey;

import serialization.AsciiBytes;
import serialization.KeyParser;
import serialization.KeySerializer;
import serialization.ParametersParser;
import serialization.ParametersSerializer;

/**
 * Serializers and parsers of the optional MAC key type, sharing its type URL.
 */
public final class OptionalMacSerialization {

    /**
     * The URL ends in the class's full name, so renaming or moving OptionalMacKey changes it and
     * keys serialized before no longer match.
     */
    public static final ByteSequence typeUrl = AsciiBytes.toBytes("type.googleapis.com/" + OptionalMacKey.class.getName());
    public static final ParametersSerializer parametersSerializer = new ParametersSerializer(OptionalMacKey.class);
    public static final ParametersParser parametersParser = new ParametersParser(typeUrl);
    public static final KeySerializer keySerializer = new KeySerializer(OptionalMacKey.class);
    /**
     * The parsers and serializers here share typeUrl, so they accept only keys of this one type.
     */
    public static final KeyParser keyParser = new KeyParser(typeUrl, new IndexedFunction(16));

    private OptionalMacSerialization() {
    }
}
