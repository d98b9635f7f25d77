package observe;

import android.view.View;

/**
 * Accessibility dismiss action of a swipeable view.
 */
public interface Observer {
    boolean dismissView(View view);
}
