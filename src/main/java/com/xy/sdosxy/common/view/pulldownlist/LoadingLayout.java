/*
 * A pull-to-refresh header or footer made of two stacked text views. The owner sets the shown
 * height with setVisibleHeight as the user drags, and onMeasure forces exactly that height. pull,
 * release and refreshing switch the main label between three stored texts. The ILoadingLayout
 * label setters only store text, so a new text appears on the next state call.
 */
package com.xy.sdosxy.common.view.pulldownlist;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;

/**
 * 下拉/上拉时露出的提示条：高度随拖动变化，文字随状态变化
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final TextView mLabel;
    private final TextView mSubLabel;
    private CharSequence mPullLabel;
    private CharSequence mReleaseLabel;
    private CharSequence mRefreshingLabel;
    /** 露出的高度（像素） */
    private int mVisibleHeight;

    LoadingLayout(Context context, int pullLabel, int releaseLabel, int refreshingLabel) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mLabel = new TextView(context);
        mLabel.setTextColor(getResources().getColor(R.color.view_loading_text));
        // Text sizes here are in sp.
        mLabel.setTextSize(14);
        mLabel.setGravity(Gravity.CENTER);
        addView(mLabel);
        mSubLabel = new TextView(context);
        mSubLabel.setTextColor(getResources().getColor(R.color.view_loading_text));
        mSubLabel.setTextSize(12);
        // Hidden until setLastUpdatedLabel gives it text.
        mSubLabel.setVisibility(GONE);
        addView(mSubLabel);
        // The resource ids are resolved once, and pull() then shows the pull text as the starting
        // state.
        setPullLabel(context.getString(pullLabel));
        setReleaseLabel(context.getString(releaseLabel));
        setRefreshingLabel(context.getString(refreshingLabel));
        pull();
    }

    /** 设置露出的高度 */
    void setVisibleHeight(int height) {
        mVisibleHeight = height;
        // Needed because onMeasure reads mVisibleHeight; without a new layout pass the height
        // wouldn't change.
        requestLayout();
    }

    int getVisibleHeight() {
        return mVisibleHeight;
    }

    void pull() {
        mLabel.setText(mPullLabel);
    }

    void release() {
        mLabel.setText(mReleaseLabel);
    }

    void refreshing() {
        mLabel.setText(mRefreshingLabel);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY forces the height to mVisibleHeight whatever the parent offers, so a value of 0
        // hides the layout.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mVisibleHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mLabel.setTypeface(tf);
    }

    @Override
    public void setLoadingDrawable(Drawable imageDrawable) {
        // The drawable sits left of the main label at its intrinsic size; null removes it.
        mLabel.setCompoundDrawablesWithIntrinsicBounds(imageDrawable, null, null, null);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubLabel.setText(label);
        // Null or empty text hides the line so it takes no space.
        mSubLabel.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // The text is only stored here and shows on the next pull() call.
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }
}
