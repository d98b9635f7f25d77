package platform;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Looks up the input method service.
 */
public final class InputUtils {
    private InputUtils() {
    }

    public static Object getInputMethodService(Context context) {
        return context.getSystemService(InputMethodManager.class);
    }

    public static String getInputMethodServiceName(Context context) {
        return context.getSystemServiceName(InputMethodManager.class);
    }
}
