package app.layout;

/**
 * Receives each new window layout state.
 */
public interface LayoutCallback {

    void onLayoutChanged(Object newState);
}
