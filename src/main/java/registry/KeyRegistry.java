package registry;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Global registry of primitive wrappers (by primitive class) and key managers (by key class).
 */
public final class KeyRegistry {

    private static final ConcurrentHashMap<Class, PrimitiveWrapper> wrappers = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Class, KeyManager> keyManagers = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Class, Boolean> newKeyAllowed = new ConcurrentHashMap<>();

    private KeyRegistry() {
    }

    public static void registerPrimitiveWrapper(PrimitiveWrapper wrapper) {
        wrappers.put(wrapper.getPrimitiveClass(), wrapper);
    }

    public static void registerKeyManager(KeyManager manager, boolean allowNewKeys) {
        keyManagers.put(manager.getKeyClass(), manager);
        newKeyAllowed.put(manager.getKeyClass(), allowNewKeys);
    }

    public static PrimitiveWrapper getPrimitiveWrapper(Class primitiveClass) {
        return wrappers.get(primitiveClass);
    }

    public static KeyManager getKeyManager(Class keyClass) {
        return keyManagers.get(keyClass);
    }

    public static boolean isNewKeyAllowed(Class keyClass) {
        return Boolean.TRUE.equals(newKeyAllowed.get(keyClass));
    }
}
