package selector;

import errors.SelectorError;

/**
 * Hosts the selector UI and its callback.
 */
public interface SelectorHost {
    Callback getCallback();

    interface Callback {
        void onError(SelectorError error);
    }
}
