/*
 * A wheel picker drawn on a canvas. The selected index is initPosition plus totalScrollY divided
 * by itemHeight, rounded. Dragging adds the finger's movement to totalScrollY, and a fling
 * schedules an InertiaTimerTask every 5 ms with the fling velocity. The main-thread handler turns
 * message 1000 into a redraw and message 2000 into settle, which snaps to a whole item and reports
 * it. A non-cyclic wheel clamps scrolling to the first and last item; a cyclic one wraps indices
 * modulo the item count.
 */
package com.xy.sdosxy.common.view.pick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.xy.sdosxy.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 滚轮：上下拖动或甩动选择一项，停下后对齐到最近的一项并回调 OnItemSelectedListener
 */
public class WheelView extends View {

    /** 可见的项数 */
    private static final int VISIBLE_ITEMS = 7;
    /**
     * One background thread serves all wheels; it is a daemon so it doesn't keep the process
     * alive.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "WheelView");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** 1000：重画；2000：对齐到最近的一项 */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The handler runs on the main looper, so view work requested from other threads runs
            // on the UI thread.
            if (msg.what == 1000) {
                invalidate();
            } else if (msg.what == 2000) {
                settle();
            }
        }
    };

    /**
     * Scroll distance in pixels from initPosition; positive values move toward later items.
     */
    int totalScrollY;
    boolean isLoop = true;
    float itemHeight;
    /**
     * The index shown when totalScrollY is 0.
     */
    int initPosition;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private String label = "";
    private ScheduledFuture<?> future;
    private final GestureDetector gestureDetector;
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint();
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        // Each row is twice the text size, so 16 sp text gives 32 sp rows.
        itemHeight = textSize * 2;
        paintCenter.setTextSize(textSize);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setColor(getResources().getColor(R.color.view_pick_center_text));
        paintOuter.setTextSize(textSize);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintOuter.setColor(getResources().getColor(R.color.view_pick_outer_text));
        paintDivider.setColor(getResources().getColor(R.color.view_pick_divider));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelFuture();
                // Starts at once and runs again 5 ms after each run ends, with the vertical fling
                // velocity.
                future = EXECUTOR.scheduleWithFixedDelay(new InertiaTimerTask(WheelView.this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setCurrentItem(int index) {
        // Stops a running fling first so it can't move the wheel away from the new index.
        cancelFuture();
        initPosition = index;
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        // For example, initPosition 3, itemHeight 64 and totalScrollY 150 give 3 + round(2.34) =
        // 5.
        int index = initPosition + Math.round(totalScrollY / itemHeight);
        if (isLoop) {
            // The double modulo keeps negative indices in range; for example, -1 with 12 items
            // gives 11.
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            // true also interrupts a run that is in progress.
            future.cancel(true);
            future = null;
        }
    }

    /** 对齐到最近的一项，并回调选中项 */
    private void settle() {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int offset = Math.round(totalScrollY / itemHeight);
        if (!isLoop) {
            // Clamping the offset keeps initPosition + offset within 0 to count-1.
            offset = Math.max(-initPosition, Math.min(count - 1 - initPosition, offset));
        }
        // Snaps the scroll to an exact multiple of the row height; for example, offset 2 at 64 px
        // gives 128.
        totalScrollY = (int) (offset * itemHeight);
        invalidate();
        if (onItemSelectedListener != null) {
            // Fires on every settle, even when the item didn't change.
            onItemSelectedListener.onItemSelected(getCurrentItem());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed at seven rows, whatever the height spec says.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (itemHeight * VISIBLE_ITEMS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        // Whole rows scrolled, truncated toward zero; the leftover pixels in offset let rows slide
        // between whole steps.
        int change = (int) (totalScrollY / itemHeight);
        float offset = totalScrollY - change * itemHeight;
        // Half of descent plus ascent; subtracting it from y centres the text vertically on y.
        float baseline = (paintCenter.descent() + paintCenter.ascent()) / 2;
        // One extra row above and below the seven visible ones, k from -4 to 4, draws rows as they
        // enter at the edges.
        for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
            int index = initPosition + change + k;
            if (isLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + k * itemHeight - offset;
            // Rows within half a row of the centre use the centre colour.
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? paintCenter : paintOuter;
            canvas.drawText(adapter.getItem(index) + label, getWidth() / 2f, y - baseline, paint);
        }
        // Lines just above and below the centre row mark the selection.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintDivider);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintDivider);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With only onFling overridden, this is true when a fling was detected, so a flung release
        // keeps its inertia instead of settling.
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastY = event.getRawY();
                // Stops parents such as a ScrollView from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises totalScrollY toward later items; the cast drops
                // fractional pixels on each move.
                totalScrollY += (int) (lastY - event.getRawY());
                lastY = event.getRawY();
                if (!isLoop) {
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    // A non-cyclic wheel keeps the scroll between the first and last item.
                    totalScrollY = (int) Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            default:
                // Up, cancel and any other action settle unless a fling took over.
                if (!flung) {
                    settle();
                }
                break;
        }
        return true;
    }
}
