package registry;

/**
 * One key of a primitive set with the identifier its outputs start with.
 */
public final class PrimitiveEntry {

    public final CryptoKey key;
    public final byte[] identifier;

    public PrimitiveEntry(CryptoKey key, byte[] identifier) {
        this.key = key;
        this.identifier = identifier;
    }
}
