// Stand-in for io.flutter.plugin.platform.PlatformViewsController: platform views
// waiting to be removed from their parents once a frame ends.
package io.flutter.plugin.platform;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PlatformViewsController {
    public final ArrayList<View> pendingRemovals = new ArrayList<>();

    public static void removePendingViews(PlatformViewsController controller) {
        for (View view : controller.pendingRemovals) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        controller.pendingRemovals.clear();
    }
}
