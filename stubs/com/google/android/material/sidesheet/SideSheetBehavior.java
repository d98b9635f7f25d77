// Stand-in for com.google.android.material.sidesheet.SideSheetBehavior: its drag helper (i),
// its state (h) and the state setter (r).
package com.google.android.material.sidesheet;

import widget.ViewDragHelper;

public class SideSheetBehavior {
    public ViewDragHelper i;
    public int h;

    public void r(int state) {
        this.h = state;
    }
}
