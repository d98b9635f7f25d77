package app.menu;

import android.content.Context;

import com.android.internal.view.menu.MenuBuilder;

/**
 * A menu of items: the framework's MenuBuilder, as the action bar's window callbacks and a
 * MenuCallback take it.
 */
public class MenuModel extends MenuBuilder {

    public MenuModel(Context context) {
        super(context);
    }
}
