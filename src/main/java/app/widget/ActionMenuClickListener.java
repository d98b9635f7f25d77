package app.widget;

/**
 * The item-click listener that an action menu view hands its selections to.
 */
public interface ActionMenuClickListener {
}
