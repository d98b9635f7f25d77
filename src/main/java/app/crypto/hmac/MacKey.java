package app.crypto.hmac;

import bytes.ByteSequence;

import registry.CryptoKey;

/**
 * A MAC key: its tags start with its output prefix.
 */
public abstract class MacKey extends CryptoKey {

    /**
     * Every tag of this key starts with these bytes; the prefix is empty for RAW keys.
     */
    public abstract ByteSequence getOutputPrefix();

    public abstract Object getParameters();
}
