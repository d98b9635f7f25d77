package actions;

/**
 * An action item made of two parts.
 */
public class ActionItem {
    public final Object first;
    public final Object second;

    /**
     * Both parts are stored as given, with no check, so either may be null.
     */
    public ActionItem(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
