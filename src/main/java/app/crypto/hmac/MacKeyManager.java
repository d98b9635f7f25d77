package app.crypto.hmac;

import factory.PrimitiveFactory;

import proto.OptionalMacKey;
import proto.OutputPrefixType;

import registry.KeyManager;
import registry.MacPrimitive;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Key manager of a MAC key class with its primitive factories; holds the named key templates.
 */
public final class MacKeyManager implements KeyManager {

    public static final Map<String, HmacParameters> HMAC_TEMPLATES;
    public static final Map<String, OptionalMacKey> OPTIONAL_TEMPLATES;

    static {
        Map<String, HmacParameters> hmac = new HashMap<>();
        // Each call adds two templates, TINK-prefixed and _RAW; e.g. HMAC_SHA256_128BITTAG has a
        // 32-byte key and 16-byte tags.
        putHmac(hmac, "HMAC_SHA256_128BITTAG", 32, 16, HmacOption.SHA256);
        putHmac(hmac, "HMAC_SHA256_256BITTAG", 32, 32, HmacOption.SHA256);
        putHmac(hmac, "HMAC_SHA512_128BITTAG", 64, 16, HmacOption.SHA512);
        putHmac(hmac, "HMAC_SHA512_256BITTAG", 64, 32, HmacOption.SHA512);
        putHmac(hmac, "HMAC_SHA512_512BITTAG", 64, 64, HmacOption.SHA512);
        // The map is wrapped only after filling, so neither map changes after class
        // initialization.
        HMAC_TEMPLATES = Collections.unmodifiableMap(hmac);
        Map<String, OptionalMacKey> optional = new HashMap<>();
        optional.put("OPTIONAL_MAC", new OptionalMacKey(32, 16, OutputPrefixType.TINK));
        optional.put("OPTIONAL_MAC_RAW", new OptionalMacKey(32, 16, OutputPrefixType.RAW));
        OPTIONAL_TEMPLATES = Collections.unmodifiableMap(optional);
    }

    private static void putHmac(Map<String, HmacParameters> map, String name, int keySize, int tagSize, HmacOption hash) {
        // A name given twice overwrites its earlier pair of entries.
        map.put(name, new HmacParameters(keySize, tagSize, hash, HmacOption.TINK));
        map.put(name + "_RAW", new HmacParameters(keySize, tagSize, hash, HmacOption.RAW));
    }

    public final Class keyClass;
    public final PrimitiveFactory[] primitiveFactories;

    /** The HMAC key manager. */
    public MacKeyManager() {
        // The default manager pairs HmacKey with a single MacPrimitive factory.
        this(HmacKey.class, new PrimitiveFactory[] {new PrimitiveFactory(11, MacPrimitive.class)});
    }

    /**
     * The array is kept, not copied, so later changes to it show through primitiveFactories.
     */
    public MacKeyManager(Class keyClass, PrimitiveFactory[] primitiveFactories) {
        this.keyClass = keyClass;
        this.primitiveFactories = primitiveFactories;
    }

    @Override
    public Class getKeyClass() {
        return keyClass;
    }
}
