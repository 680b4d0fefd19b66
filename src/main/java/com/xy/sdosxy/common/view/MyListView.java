/*
 * A subclass of NoScrollListView with the same behaviour and nothing added.
 */
package com.xy.sdosxy.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 同 NoScrollListView
 */
public class MyListView extends NoScrollListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
