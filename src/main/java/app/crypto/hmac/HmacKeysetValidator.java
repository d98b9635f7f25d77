package app.crypto.hmac;

import bytes.ByteSequence;

import java.util.concurrent.ConcurrentHashMap;

import keysets.PrimitiveSet;

import registry.CryptoKey;
import registry.MacPrimitive;
import registry.PrimitiveEntry;
import registry.PrimitiveWrapper;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Checks every MacKey in a keyset before wrapping the keyset in a WrappedMac.
 */
public final class HmacKeysetValidator implements PrimitiveWrapper {

    public static final Logger logger = Logger.getLogger(HmacKeysetValidator.class.getName());
    public static final byte[] legacyPrefixBytes = {0};

    public static final HmacKeysetValidator INSTANCE = new HmacKeysetValidator();

    @Override
    public final Class getPrimitiveClass() {
        return MacPrimitive.class;
    }

    @Override
    public final Class getInputPrimitiveClass() {
        return MacPrimitive.class;
    }

    @Override
    public final Object wrap(PrimitiveSet keyset) throws GeneralSecurityException {
        // Visits every entry list in the set; entries whose key is not a MacKey are not checked.
        Iterator listIterator = ((ConcurrentHashMap) keyset.entries).values().iterator();

        while(listIterator.hasNext()) {
            List entries = (List) listIterator.next();
            Iterator entryIterator = entries.iterator();

            while(entryIterator.hasNext()) {
                PrimitiveEntry entry = (PrimitiveEntry) entryIterator.next();
                CryptoKey key = entry.key;
                if (key instanceof MacKey) {
                    MacKey hmacKey = (MacKey) key;
                    byte[] prefix = entry.identifier;
                    // Arrays.copyOf copies the identifier, so the sequence does not share the
                    // entry's array.
                    ByteSequence expectedPrefix = ByteSequence.copyFrom(prefix == null ? null : Arrays.copyOf(prefix, prefix.length));
                    // The entry's identifier must equal the prefix the key reports; one mismatch
                    // rejects the whole keyset and no wrapper is returned.
                    if (!expectedPrefix.equals(hmacKey.getOutputPrefix())) {
                        throw new GeneralSecurityException("Mac Key with parameters " + hmacKey.getParameters()
                                + " has wrong output prefix (" + hmacKey.getOutputPrefix() + ") instead of (" + expectedPrefix + ")");
                    }
                }
            }
        }

        return new WrappedMac(keyset);
    }
}
