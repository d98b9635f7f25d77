package app.crypto.hmac;

/**
 * Key size, tag size, hash function and output prefix variant of an HMAC key.
 */
public final class HmacParameters {

    public final int keySizeBytes;
    public final int tagSizeBytes;
    public final HmacOption hashType;
    public final HmacOption variant;

    public HmacParameters(int keySizeBytes, int tagSizeBytes, HmacOption hashType, HmacOption variant) {
        this.keySizeBytes = keySizeBytes;
        this.tagSizeBytes = tagSizeBytes;
        this.hashType = hashType;
        this.variant = variant;
    }

    @Override
    public String toString() {
        // For example, a 32-byte key, 16-byte tags, SHA256 and TINK give "HMAC Parameters
        // (variant: TINK, hashType: SHA256, 16-byte tags, and 32-byte key)".
        return "HMAC Parameters (variant: " + variant + ", hashType: " + hashType + ", "
                + tagSizeBytes + "-byte tags, and " + keySizeBytes + "-byte key)";
    }
}
