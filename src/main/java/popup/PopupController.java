package popup;

/**
 * Told whether its popup is showing.
 */
public interface PopupController {
    void setShowing(boolean showing);
}
