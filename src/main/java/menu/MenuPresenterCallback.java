package menu;

public interface MenuPresenterCallback {

    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    /** Returns whether the callback handles the sub-menu. */
    boolean onOpenSubMenu(MenuBuilder subMenu);
}
