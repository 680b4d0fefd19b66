/*
 * A single-method callback that receives one untyped object argument.
 */
package com.xy.sdosxy.common.view.pick;

public interface OnDismissListener {
    void onDismiss(Object o);
}
