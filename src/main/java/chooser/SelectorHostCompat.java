package chooser;

import selector.SelectorHost;

/**
 * Hosts the selector UI on older levels.
 */
public interface SelectorHostCompat {
    SelectorHost.Callback getCallback();
}
