package com.xy.sdosxy.common.view.pulldownlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xy.sdosxy.R;

/**
 * 可下拉刷新、上拉加载的容器：上面一条提示，中间是 createRefreshableView 给的 View，下面一条提示。
 * 拉过一定距离松手时回调 OnRefreshListener2，直到 onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** 只能下拉 */
        PULL_FROM_START,
        /** 下拉和上拉 */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final int mTouchSlop;
    private final int mThreshold;
    private final T mRefreshableView;
    final FrameLayout mRefreshableViewWrapper;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    private Mode mMode = Mode.BOTH;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    /** 本次拖动露出的提示条，null 为未在拖动 */
    private LoadingLayout mPulling;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (48 * getResources().getDisplayMetrics().density);
        mHeader = new LoadingLayout(context, R.string.view_pull_to_refresh,
                R.string.view_release_to_refresh, R.string.view_refreshing);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mFooter = new LoadingLayout(context, R.string.view_pull_to_load,
                R.string.view_release_to_load, R.string.view_loading);
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内容已在顶端，可以下拉 */
    protected abstract boolean isReadyForPullStart();

    /** 内容已在底端，可以上拉 */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** 刷新或加载结束，收起提示条 */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mPulling = null;
        mHeader.setVisibleHeight(0);
        mHeader.pull();
        mFooter.setVisibleHeight(0);
        mFooter.pull();
    }

    /** 按拖动方向决定露出哪一条，返回是否开始拖动 */
    private boolean startPull(float dy) {
        if (dy > mTouchSlop && isReadyForPullStart()) {
            mPulling = mHeader;
        } else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
            mPulling = mFooter;
        }
        return mPulling != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                return mPulling != null || startPull(ev.getY() - mDownY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mPulling == null && !startPull(dy)) {
                    break;
                }
                int height = (int) Math.max(0, (mPulling == mHeader ? dy : -dy) / 2);
                mPulling.setVisibleHeight(height);
                if (height >= mThreshold) {
                    mPulling.release();
                } else {
                    mPulling.pull();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling == null) {
                    break;
                }
                if (mPulling.getVisibleHeight() >= mThreshold && mListener != null) {
                    mRefreshing = true;
                    mPulling.setVisibleHeight(mThreshold);
                    mPulling.refreshing();
                    if (mPulling == mHeader) {
                        mListener.onPullDownToRefresh(this);
                    } else {
                        mListener.onPullUpToRefresh(this);
                    }
                } else {
                    mPulling.setVisibleHeight(0);
                    mPulling = null;
                }
                break;
        }
        return true;
    }
}
