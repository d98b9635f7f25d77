package app.crypto.hmac;

import keysets.PrimitiveSet;

import registry.PrimitiveWrapper;

/**
 * The second MAC wrapper: wraps a keyset for the chunked MAC primitive, without the prefix check.
 */
public final class SecondaryMacWrapper implements PrimitiveWrapper {

    /** The chunked MAC primitive type this wrapper registers under. */
    public interface ChunkedMac {
    }

    public static final SecondaryMacWrapper INSTANCE = new SecondaryMacWrapper();

    @Override
    public Class getPrimitiveClass() {
        // Input and output primitive are both ChunkedMac, so wrapping does not change the type.
        return ChunkedMac.class;
    }

    @Override
    public Class getInputPrimitiveClass() {
        return ChunkedMac.class;
    }

    @Override
    public Object wrap(PrimitiveSet keyset) {
        // Each call returns a new WrappedMac over the keyset as given.
        return new WrappedMac(keyset);
    }
}
