// Stands in for androidx.core's MenuHostHelper: asks its menu providers in turn.
package androidx.core.view;

import android.view.MenuItem;

import java.util.concurrent.CopyOnWriteArrayList;

public class MenuHostHelper {

    private final CopyOnWriteArrayList<MenuProvider> providers = new CopyOnWriteArrayList<>();

    public void addMenuProvider(MenuProvider provider) {
        // Adds without invalidating the menu, unlike androidx.
        providers.add(provider);
    }

    public boolean onMenuItemSelected(MenuItem item) {
        for (MenuProvider provider : providers) {
            if (provider.onMenuItemSelected(item)) {
                return true;
            }
        }
        return false;
    }
}
