package proto;

/**
 * Proto message of the optional MAC key type: key size, tag size and output prefix type.
 */
public final class OptionalMacKey {

    public final int keySize;
    public final int tagSize;
    public final OutputPrefixType outputPrefixType;

    public OptionalMacKey(int keySize, int tagSize, OutputPrefixType outputPrefixType) {
        this.keySize = keySize;
        this.tagSize = tagSize;
        this.outputPrefixType = outputPrefixType;
    }
}
