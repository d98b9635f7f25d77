package app.crypto.hmac;

/**
 * The hash functions and output prefix variants of HMAC parameters.
 */
public enum HmacOption {
    /**
     * One enum holds both hash functions and prefix variants, so a field may hold either kind.
     */
    SHA1,
    SHA224,
    SHA256,
    SHA384,
    SHA512,
    TINK,
    CRUNCHY,
    LEGACY,
    RAW
}
