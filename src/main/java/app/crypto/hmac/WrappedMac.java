package app.crypto.hmac;

import keysets.PrimitiveSet;

import registry.MacPrimitive;

/**
 * The MAC primitive of a whole keyset, as the MAC wrappers return it.
 */
public final class WrappedMac implements MacPrimitive, SecondaryMacWrapper.ChunkedMac {

    /**
     * The keyset is held as given; no copy is made.
     */
    public final PrimitiveSet keyset;

    public WrappedMac(PrimitiveSet keyset) {
        this.keyset = keyset;
    }
}
