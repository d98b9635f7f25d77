// Stand-in for com.google.android.material.sidesheet.SideSheetBehavior: its drag helper, its
// state and the state setter.
package com.google.android.material.sidesheet;

import widget.ViewDragHelper;

public class SideSheetBehavior {
    public ViewDragHelper viewDragHelper;
    public int state;

    public void setStateInternal(int state) {
        // Stores only and notifies no callbacks.
        this.state = state;
    }
}
