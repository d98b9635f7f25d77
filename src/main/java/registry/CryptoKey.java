package registry;

/**
 * Base of every key held in a primitive set.
 */
public abstract class CryptoKey {
}
