/*
 * A single-method callback that receives an item index as an int.
 */
package com.xy.sdosxy.common.view.pick;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
