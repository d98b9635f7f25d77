// Stands in for androidx.core's MenuProvider: handles the menu items of its host.
package androidx.core.view;

import android.view.MenuItem;

public interface MenuProvider {

    boolean onMenuItemSelected(MenuItem item);
}
