package app.crypto.hmac;

import factory.PrimitiveFactory;

import java.util.Collections;

import policy.RegistrationPolicy;

import proto.OptionalMacKey;
import proto.RegistryConfig;

import registry.KeyRegistry;
import registry.MacPrimitive;

import serialization.ParametersRegistry;
import serialization.ParametersSerializer;
import serialization.SerializationRegistry;

import java.security.GeneralSecurityException;
import java.util.HashMap;

/**
 * Registers HMAC MAC support with the global registries the first time this class is loaded.
 */
public abstract class HmacConfig {

    static {
        // Duplicate primitive classes are rejected here; with a single factory, the duplicate
        // branch cannot be reached.
        PrimitiveFactory[] primitiveFactories = {new PrimitiveFactory(11, MacPrimitive.class)};
        HashMap map = new HashMap();
        PrimitiveFactory primitiveFactory = primitiveFactories[0];
        if (map.containsKey(primitiveFactory.primitiveClass)) {
            Class primitiveClass = primitiveFactory.primitiveClass;
            throw new IllegalArgumentException("KeyTypeManager constructed with duplicate factories for primitive " + primitiveClass.getCanonicalName());
        } else {
            Class primitiveClass = primitiveFactory.primitiveClass;
            map.put(primitiveClass, primitiveFactory);
            Class firstPrimitiveClass = (primitiveFactories[0]).primitiveClass;
            Collections.unmodifiableMap(map);
            int configNameField = RegistryConfig.CONFIG_NAME_FIELD_NUMBER;
            // A registration failure becomes ExceptionInInitializerError, so the class stays
            // unusable and later uses fail with NoClassDefFoundError.
            try {
                registerConfigs();
            } catch (GeneralSecurityException e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    /**
     * Registers the two primitive wrappers first, then the key manager, then the serializers,
     * parsers and templates.
     */
    public static void registerConfigs() throws GeneralSecurityException {
        KeyRegistry.registerPrimitiveWrapper(HmacKeysetValidator.INSTANCE);
        KeyRegistry.registerPrimitiveWrapper(SecondaryMacWrapper.INSTANCE);
        KeyRegistry.registerKeyManager(new MacKeyManager(), true);
        ParametersSerializer hmacSerializer = HmacProtoEnums.parametersSerializer;
        SerializationRegistry serializationRegistry = SerializationRegistry.GLOBAL;
        serializationRegistry.registerParametersSerializer(HmacProtoEnums.parametersSerializer);
        serializationRegistry.registerParametersParser(HmacProtoEnums.parametersParser);
        serializationRegistry.registerKeySerializer(HmacProtoEnums.keySerializer);
        serializationRegistry.registerKeyParser(HmacProtoEnums.keyParser);
        ParametersRegistry parametersRegistry = ParametersRegistry.GLOBAL;
        parametersRegistry.registerAll(MacKeyManager.HMAC_TEMPLATES);
        // The remaining key type is only registered when the restriction flag is off
        if (RegistrationPolicy.restricted.get()) {
            return;
        }
        // Everything from here on adds the OptionalMacKey type with its own serializers and
        // templates, so restricted mode keeps only the HMAC key type.
        Class<OptionalMacKey> keyClass = OptionalMacKey.class;
        PrimitiveFactory[] primitiveFactories = {new PrimitiveFactory(10, MacPrimitive.class)};
        KeyRegistry.registerKeyManager(new MacKeyManager(keyClass, primitiveFactories), true);
        serializationRegistry.registerParametersSerializer(OptionalMacSerialization.parametersSerializer);
        serializationRegistry.registerParametersParser(OptionalMacSerialization.parametersParser);
        serializationRegistry.registerKeySerializer(OptionalMacSerialization.keySerializer);
        serializationRegistry.registerKeyParser(OptionalMacSerialization.keyParser);
        parametersRegistry.registerAll(MacKeyManager.OPTIONAL_TEMPLATES);
    }
}
