package app.crypto.hmac;

import bytes.ByteSequence;

import java.nio.ByteBuffer;

/**
 * An HMAC key; its output prefix follows from the variant and the key id.
 */
public final class HmacKey extends MacKey {

    private final HmacParameters parameters;
    private final ByteSequence outputPrefix;

    public HmacKey(HmacParameters parameters, int idRequirement) {
        this.parameters = parameters;
        byte[] prefix;
        if (parameters.variant == HmacOption.RAW) {
            // RAW keys have no prefix, so idRequirement is not used.
            prefix = new byte[0];
        } else {
            byte version = (byte) (parameters.variant == HmacOption.TINK ? 1 : 0);
            // The five bytes are a version, 1 for TINK and 0 otherwise, then the id big-endian,
            // e.g. TINK id 5 gives 01 00 00 00 05.
            prefix = ByteBuffer.allocate(5).put(version).putInt(idRequirement).array();
        }
        this.outputPrefix = ByteSequence.copyFrom(prefix);
    }

    @Override
    public ByteSequence getOutputPrefix() {
        return outputPrefix;
    }

    @Override
    public HmacParameters getParameters() {
        return parameters;
    }
}
