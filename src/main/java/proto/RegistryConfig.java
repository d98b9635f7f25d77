package proto;

/**
 * Proto message naming a registry config.
 */
public final class RegistryConfig {

    public static final int CONFIG_NAME_FIELD_NUMBER = 1;

    private RegistryConfig() {
    }
}
