package session;

import config.Configuration;

/**
 * Whether a renderer has been set up, and the configuration it was set up with.
 */
public final class RendererState {
    /**
     * Starts false, with a null configuration.
     */
    public boolean initialized;
    public Configuration configuration;
}
