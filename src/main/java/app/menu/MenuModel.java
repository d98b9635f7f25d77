package app.menu;

import android.content.Context;

import com.android.internal.view.menu.MenuBuilder;

/**
 * A menu whose items and changes are reported to a MenuCallback.
 */
public class MenuModel extends MenuBuilder {

    public MenuModel(Context context) {
        super(context);
    }
}
