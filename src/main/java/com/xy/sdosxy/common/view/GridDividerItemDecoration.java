/*
 * Reserves a strip mSize pixels wide on the right and bottom of every grid cell and fills those
 * strips with one colour in onDraw.
 */
package com.xy.sdosxy.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格的分隔线：每格右边和下边各一条，宽 size 像素，颜色取自 colorRes
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSize;
    private final Paint mPaint = new Paint();

    public GridDividerItemDecoration(Context context, int size, int colorRes) {
        mSize = size;
        // The colour resource is resolved once, here.
        mPaint.setColor(ContextCompat.getColor(context, colorRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mSize, mSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int top = child.getTop() - params.topMargin;
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // Right strip: from the cell's top down to its bottom plus size, so it meets the
            // bottom strip at the corner.
            c.drawRect(right, top, right + mSize, bottom + mSize, mPaint);
            // Bottom strip: from the cell's left edge across its right strip; for example, a cell
            // spanning x 0..100 with size 2 fills x 0..102 from bottom to bottom+2.
            c.drawRect(left, bottom, right + mSize, bottom + mSize, mPaint);
        }
    }
}
