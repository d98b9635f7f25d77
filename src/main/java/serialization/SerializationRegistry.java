package serialization;

import bytes.ByteSequence;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the registered serializers (by class) and parsers (by type URL).
 */
public final class SerializationRegistry {

    public static final SerializationRegistry GLOBAL = new SerializationRegistry();

    private final ConcurrentHashMap<Class, ParametersSerializer> parametersSerializers = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<ByteSequence, ParametersParser> parametersParsers = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Class, KeySerializer> keySerializers = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<ByteSequence, KeyParser> keyParsers = new ConcurrentHashMap<>();

    public void registerParametersSerializer(ParametersSerializer serializer) {
        parametersSerializers.put(serializer.parametersClass, serializer);
    }

    public void registerParametersParser(ParametersParser parser) {
        parametersParsers.put(parser.typeUrl, parser);
    }

    public void registerKeySerializer(KeySerializer serializer) {
        keySerializers.put(serializer.keyClass, serializer);
    }

    public void registerKeyParser(KeyParser parser) {
        keyParsers.put(parser.typeUrl, parser);
    }

    public ParametersSerializer getParametersSerializer(Class parametersClass) {
        return parametersSerializers.get(parametersClass);
    }

    public ParametersParser getParametersParser(ByteSequence typeUrl) {
        return parametersParsers.get(typeUrl);
    }

    public KeySerializer getKeySerializer(Class keyClass) {
        return keySerializers.get(keyClass);
    }

    public KeyParser getKeyParser(ByteSequence typeUrl) {
        return keyParsers.get(typeUrl);
    }
}
