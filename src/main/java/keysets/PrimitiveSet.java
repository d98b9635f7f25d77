package keysets;

import bytes.ByteSequence;

import registry.CryptoKey;
import registry.PrimitiveEntry;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The keys of a keyset, grouped in lists by the identifier their outputs start with.
 */
public final class PrimitiveSet {

    public final ConcurrentHashMap<ByteSequence, List<PrimitiveEntry>> entries = new ConcurrentHashMap<>();

    public PrimitiveEntry addEntry(CryptoKey key, byte[] identifier) {
        PrimitiveEntry entry = new PrimitiveEntry(key, identifier);
        // Equal identifiers share one list, which computeIfAbsent creates at most once per key.
        // Entries are appended in insertion order.
        entries.computeIfAbsent(ByteSequence.copyFrom(identifier), k -> new CopyOnWriteArrayList<>()).add(entry);
        return entry;
    }
}
