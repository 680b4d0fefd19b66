package com.xy.sdosxy.common.view.pulldownlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.xy.sdosxy.R;

/**
 * 下拉刷新、上拉加载更多：包住布局里的 ListView，给它加一行头（下拉时露出）和一行尾（加载更多）。
 * 列表的数据行因此从 position 1 开始。
 */
public class PullDownListView extends LinearLayout implements AbsListView.OnScrollListener {

    public interface OnRefreshListioner {
        void onRefresh();

        void onLoadMore();
    }

    private final int mTouchSlop;
    /** 拉到这个高度松手才刷新，也是加载更多那一行的高度 */
    private final int mThreshold;
    private ListView mListView;
    private LoadingLayout mHeader;
    private LoadingLayout mFooter;
    private OnRefreshListioner mListener;
    private boolean mMore;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY;
    private boolean mPulling;

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (48 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mListView = findListView(this);
        if (mListView == null) {
            return;
        }
        mHeader = new LoadingLayout(getContext(), R.string.view_pull_to_refresh,
                R.string.view_release_to_refresh, R.string.view_refreshing);
        mListView.addHeaderView(mHeader, null, false);
        mFooter = new LoadingLayout(getContext(), R.string.view_load_more,
                R.string.view_load_more, R.string.view_loading);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        mListView.addFooterView(mFooter, null, false);
        mListView.setOnScrollListener(this);
    }

    private static ListView findListView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView found = findListView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setRefreshListioner(OnRefreshListioner listener) {
        mListener = listener;
    }

    /** 刷新结束，收起头 */
    public void onRefreshComplete() {
        mRefreshing = false;
        if (mHeader != null) {
            mHeader.setVisibleHeight(0);
            mHeader.pull();
        }
    }

    /** 加载更多结束 */
    public void onLoadMoreComplete() {
        mLoading = false;
        if (mFooter != null) {
            mFooter.pull();
        }
    }

    /** 是否还有更多：有时显示“加载更多”一行，滚到底或点它时加载 */
    public void setMore(boolean more) {
        mMore = more;
        if (mFooter != null) {
            mFooter.setVisibleHeight(more ? mThreshold : 0);
        }
    }

    private void loadMore() {
        if (mMore && !mLoading && !mRefreshing && mListener != null) {
            mLoading = true;
            mFooter.refreshing();
            mListener.onLoadMore();
        }
    }

    /** 列表在顶端：头（高度为 0 时可能不在子 View 里）或第一行露出顶边 */
    private boolean isAtTop() {
        if (mListView.getFirstVisiblePosition() > mListView.getHeaderViewsCount()) {
            return false;
        }
        return mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mListView == null || mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mPulling = mPulling || (ev.getY() - mDownY > mTouchSlop && isAtTop());
                return mPulling;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mListView == null || mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mPulling = mPulling || (ev.getY() - mDownY > mTouchSlop && isAtTop());
                if (mPulling) {
                    int height = (int) Math.max(0, (ev.getY() - mDownY) / 2);
                    mHeader.setVisibleHeight(height);
                    if (height >= mThreshold) {
                        mHeader.release();
                    } else {
                        mHeader.pull();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling && mHeader.getVisibleHeight() >= mThreshold && mListener != null) {
                    mRefreshing = true;
                    mHeader.setVisibleHeight(mThreshold);
                    mHeader.refreshing();
                    mListener.onRefresh();
                } else {
                    mHeader.setVisibleHeight(0);
                }
                mPulling = false;
                break;
        }
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int rows = totalItemCount - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
        if (rows > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadMore();
        }
    }
}
