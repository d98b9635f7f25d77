package app.crypto.hmac;

import static org.junit.Assert.*;

import java.security.GeneralSecurityException;
import keysets.PrimitiveSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import policy.RegistrationPolicy;
import proto.HashType;
import proto.OptionalMacKey;
import proto.OutputPrefixType;
import registry.CryptoKey;
import registry.KeyRegistry;
import registry.MacPrimitive;
import serialization.ParametersRegistry;
import serialization.SerializationRegistry;

@RunWith(RobolectricTestRunner.class)
public class HmacTest {

    @Test
    public void loadingConfigRegistersHmacAndOptionalTypeOnlyWhenNotRestricted() throws Exception {
        SerializationRegistry serialization = SerializationRegistry.GLOBAL;
        // Restricted mode is switched on before HmacConfig is first loaded, so its static
        // registration runs under the restriction. The finally block resets the shared flag for
        // later tests.
        RegistrationPolicy.restricted.set(true);
        try {
            // Class.forName with initialize set to true runs HmacConfig's static initializer, and
            // it does so only once per class loader.
            Class.forName(HmacConfig.class.getName(), true, HmacTest.class.getClassLoader());
            assertSame(HmacKeysetValidator.INSTANCE, KeyRegistry.getPrimitiveWrapper(MacPrimitive.class));
            assertSame(SecondaryMacWrapper.INSTANCE, KeyRegistry.getPrimitiveWrapper(SecondaryMacWrapper.ChunkedMac.class));
            assertTrue(KeyRegistry.isNewKeyAllowed(HmacKey.class));
            assertSame(HmacProtoEnums.parametersSerializer, serialization.getParametersSerializer(HmacParameters.class));
            assertSame(HmacProtoEnums.parametersParser, serialization.getParametersParser(HmacProtoEnums.parametersParser.typeUrl));
            assertSame(HmacProtoEnums.keySerializer, serialization.getKeySerializer(HmacKey.class));
            assertSame(HmacProtoEnums.keyParser, serialization.getKeyParser(HmacProtoEnums.keyParser.typeUrl));
            assertNotNull(ParametersRegistry.GLOBAL.get("HMAC_SHA256_128BITTAG"));
            // Under restriction the optional MAC type gets no key manager, no parser and no named
            // parameters, while the HMAC entries above are present.
            assertNull(KeyRegistry.getKeyManager(OptionalMacKey.class));
            assertNull(serialization.getKeyParser(OptionalMacSerialization.typeUrl));
            assertNull(ParametersRegistry.GLOBAL.get("OPTIONAL_MAC"));

            RegistrationPolicy.restricted.set(false);
            // After the flag is lifted, registering again adds the optional MAC type.
            HmacConfig.registerConfigs();
            assertEquals(OptionalMacKey.class, KeyRegistry.getKeyManager(OptionalMacKey.class).getKeyClass());
            assertSame(OptionalMacSerialization.keyParser, serialization.getKeyParser(OptionalMacSerialization.typeUrl));
            assertSame(OptionalMacSerialization.parametersSerializer, serialization.getParametersSerializer(OptionalMacKey.class));
            assertNotNull(ParametersRegistry.GLOBAL.get("OPTIONAL_MAC"));
        } finally {
            RegistrationPolicy.restricted.set(false);
        }
    }

    @Test
    public void wrapChecksEachMacKeysOutputPrefix() throws Exception {
        PrimitiveSet keyset = new PrimitiveSet();
        // A TINK key's prefix is 0x01 followed by the id in big-endian order, so id 0x01020304
        // gives 01 01 02 03 04. A RAW key's prefix is empty.
        keyset.addEntry(new HmacKey(new HmacParameters(32, 16, HmacOption.SHA256, HmacOption.TINK), 0x01020304), new byte[] {1, 1, 2, 3, 4});
        keyset.addEntry(new HmacKey(new HmacParameters(32, 32, HmacOption.SHA256, HmacOption.RAW), 9), new byte[0]);
        // Entries that are not MAC keys are not checked. wrap returns a wrapper around the same
        // keyset instance.
        keyset.addEntry(new CryptoKey() {}, new byte[] {9}); // not a MAC key: not checked
        assertSame(keyset, ((WrappedMac) HmacKeysetValidator.INSTANCE.wrap(keyset)).keyset);

        HmacParameters legacy = new HmacParameters(64, 32, HmacOption.SHA512, HmacOption.LEGACY);
        // A LEGACY key's own prefix is 00 00 00 00 07, so the stored 01 00 00 00 07 is rejected.
        // The message names the key's prefix first and the stored one second.
        keyset.addEntry(new HmacKey(legacy, 7), new byte[] {1, 0, 0, 0, 7});
        GeneralSecurityException e = assertThrows(GeneralSecurityException.class, () -> HmacKeysetValidator.INSTANCE.wrap(keyset));
        assertEquals("Mac Key with parameters " + legacy
                + " has wrong output prefix (Bytes(0000000007)) instead of (Bytes(0100000007))", e.getMessage());
    }

    @Test
    public void protoEnumsConvertAsWritten() throws Exception {
        for (HashType hash : new HashType[] {HashType.SHA1, HashType.SHA384, HashType.SHA256, HashType.SHA512, HashType.SHA224}) {
            assertEquals(hash.name(), HmacProtoEnums.convertHashType(hash).name());
        }
        for (OutputPrefixType prefix : new OutputPrefixType[] {OutputPrefixType.TINK, OutputPrefixType.LEGACY, OutputPrefixType.RAW, OutputPrefixType.CRUNCHY}) {
            assertEquals(prefix.name(), HmacProtoEnums.convertOutputPrefix(prefix).name());
        }
        // Unknown enum values are rejected, and their number (0) appears in the message.
        assertEquals("Unable to parse HashType: 0", assertThrows(GeneralSecurityException.class,
                () -> HmacProtoEnums.convertHashType(HashType.UNKNOWN_HASH)).getMessage());
        assertEquals("Unable to parse OutputPrefixType: 0", assertThrows(GeneralSecurityException.class,
                () -> HmacProtoEnums.convertOutputPrefix(OutputPrefixType.UNKNOWN_PREFIX)).getMessage());

        // Parameters and keys share one type URL, so both parsers are looked up under the same
        // key.
        assertEquals(HmacProtoEnums.parametersParser.typeUrl, HmacProtoEnums.keyParser.typeUrl);
    }
}
