package system;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;

/**
 * Service names by service class, for levels that cannot look them up.
 */
public final class SystemServices {
    public static final HashMap<Class<?>, String> serviceNames = new HashMap<>();

    static {
        // Only InputMethodManager is mapped here; other classes get null.
        serviceNames.put(InputMethodManager.class, Context.INPUT_METHOD_SERVICE);
    }

    private SystemServices() {
    }
}
