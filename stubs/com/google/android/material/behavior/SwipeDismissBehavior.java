// Stands in for Material Components' SwipeDismissBehavior: the members this project calls.
package com.google.android.material.behavior;

import android.view.View;

public class SwipeDismissBehavior {
    // 0: start to end, 1: end to start, 2: either way.
    public int swipeDirection = 2;

    /** Any view may be swiped away unless a subclass says otherwise. */
    public boolean canSwipeDismissView(View view) {
        return true;
    }
}
