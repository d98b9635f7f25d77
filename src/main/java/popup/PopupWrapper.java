package popup;

import android.widget.AutoCompleteTextView;

/**
 * Keeps a cached flag of a popup's visibility and tells the controller when it changes.
 */
public class PopupWrapper {
    public final AutoCompleteTextView popup;
    public final PopupController controller;
    public boolean showing;

    public PopupWrapper(AutoCompleteTextView popup, PopupController controller) {
        this.popup = popup;
        this.controller = controller;
    }

    public void setShowing(boolean showing) {
        if (showing != this.showing) {
            this.controller.setShowing(showing);
        }
    }
}
