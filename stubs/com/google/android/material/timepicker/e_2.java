// Stand-in for com.google.android.material.timepicker's time picker view: g() updates what it shows.
package com.google.android.material.timepicker;

public interface e_2 {
    void g();
}
