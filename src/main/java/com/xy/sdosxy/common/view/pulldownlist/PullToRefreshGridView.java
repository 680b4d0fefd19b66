package com.xy.sdosxy.common.view.pulldownlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可下拉刷新、上拉加载的 GridView；布局里写的 GridView 属性（列数、间距等）交给里面的 GridView
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    private View mEmptyView;

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new InternalGridView(context, attrs);
        gridView.setId(View.NO_ID);
        return gridView;
    }

    /**
     * 列表为空时显示的 View，放在 GridView 的位置上；再次设置时替换前一个
     */
    public final void setEmptyView(View newEmptyView) {
        if (mEmptyView != null) {
            mRefreshableViewWrapper.removeView(mEmptyView);
        }
        mEmptyView = newEmptyView;
        if (newEmptyView != null) {
            ViewParent parent = newEmptyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(newEmptyView);
            }
            mRefreshableViewWrapper.addView(newEmptyView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ((EmptyViewMethodAccessor) getRefreshableView()).setEmptyViewInternal(newEmptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        GridView gridView = getRefreshableView();
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null || adapter.isEmpty() || gridView.getChildCount() == 0) {
            return true;
        }
        return gridView.getFirstVisiblePosition() == 0
                && gridView.getChildAt(0).getTop() >= gridView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GridView gridView = getRefreshableView();
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null || adapter.isEmpty() || gridView.getChildCount() == 0) {
            return true;
        }
        View last = gridView.getChildAt(gridView.getChildCount() - 1);
        return gridView.getLastVisiblePosition() == adapter.getCount() - 1
                && last.getBottom() <= gridView.getHeight() - gridView.getPaddingBottom();
    }

    private class InternalGridView extends GridView implements EmptyViewMethodAccessor {

        InternalGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshGridView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
