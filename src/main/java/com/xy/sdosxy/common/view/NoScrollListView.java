/*
 * Integer.MAX_VALUE >> 2 is the largest size a measure spec can hold, because the top two bits
 * carry the mode. Passing it as AT_MOST makes ListView measure the height of all its rows.
 */
package com.xy.sdosxy.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的 ListView：按全部行的高度测量，放在 ScrollView 里时整列显示
 */
public class NoScrollListView extends ListView {

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
