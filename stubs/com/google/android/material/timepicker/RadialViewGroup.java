// Stand-in for com.google.android.material.timepicker's RadialViewGroup: the update of its
// children's layout, which the view itself does.
package com.google.android.material.timepicker;

public interface RadialViewGroup {
    void updateLayoutParams();
}
