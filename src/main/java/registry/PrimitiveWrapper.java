package registry;

import keysets.PrimitiveSet;

import java.security.GeneralSecurityException;

/**
 * Wraps a set of primitives of the input class into one primitive of the primitive class.
 */
public interface PrimitiveWrapper {

    Class getPrimitiveClass();

    Class getInputPrimitiveClass();

    Object wrap(PrimitiveSet keyset) throws GeneralSecurityException;
}
