package policy;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registration policy: when restricted is on, configs register only their restricted key types.
 */
public final class RegistrationPolicy {

    public static final AtomicBoolean restricted = new AtomicBoolean(false);

    private RegistrationPolicy() {
    }
}
