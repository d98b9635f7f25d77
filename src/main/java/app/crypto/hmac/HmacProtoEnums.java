package app.crypto.hmac;

import bytes.ByteSequence;

import functions.IndexedFunction;

import proto.HashType;
import proto.OutputPrefixType;

import serialization.AsciiBytes;
import serialization.KeyParser;
import serialization.KeySerializer;
import serialization.ParametersParser;
import serialization.ParametersSerializer;

import java.security.GeneralSecurityException;

/**
 * Holds the HMAC serialization objects and the proto enum conversions; all four objects are built
 * once when the class loads.
 */
public abstract class HmacProtoEnums {

    public static final ParametersSerializer parametersSerializer;
    public static final ParametersParser parametersParser;
    public static final KeySerializer keySerializer;
    public static final KeyParser keyParser;

    static {
        // The parameters parser and the key parser share this type URL, so both match the same
        // serialized key type.
        ByteSequence typeUrl = AsciiBytes.toBytes("type.googleapis.com/google.crypto.tink.HmacKey");
        parametersSerializer = new ParametersSerializer(HmacParameters.class);
        parametersParser = new ParametersParser(typeUrl);
        keySerializer = new KeySerializer(HmacKey.class);
        IndexedFunction creator = new IndexedFunction(17);
        keyParser = new KeyParser(typeUrl, creator);
    }

    /**
     * Switches on the enum's ordinal, not its wire number; ordinal 0 and anything above 5 throw,
     * and the message reports the wire number.
     */
    public static HmacOption convertHashType(HashType hashType) throws GeneralSecurityException {
        switch(hashType.ordinal()) {
            case 1:
                return HmacOption.SHA1;
            case 2:
                return HmacOption.SHA384;
            case 3:
                return HmacOption.SHA256;
            case 4:
                return HmacOption.SHA512;
            case 5:
                return HmacOption.SHA224;
            default:
                throw new GeneralSecurityException("Unable to parse HashType: " + hashType.getNumber());
        }
    }

    /**
     * Uses the same ordinal mapping as convertHashType; ordinal 0 and anything above 4 throw.
     */
    public static HmacOption convertOutputPrefix(OutputPrefixType prefixType) throws GeneralSecurityException {
        switch(prefixType.ordinal()) {
            case 1:
                return HmacOption.TINK;
            case 2:
                return HmacOption.LEGACY;
            case 3:
                return HmacOption.RAW;
            case 4:
                return HmacOption.CRUNCHY;
            default:
                throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
        }
    }
}
