package app.widget;

/**
 * A toolbar's own menu-item click listener.
 */
public interface MenuItemClickListener {
}
