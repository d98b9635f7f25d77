package ui;

/**
 * Something that can be dismissed.
 */
public interface Dismisser {
    void dismiss();

    /**
     * Throws NullPointerException when dismisser is null.
     */
    static void dismiss(Dismisser dismisser) {
        dismisser.dismiss();
    }
}
