/*
 * A TextView that can be dragged inside its parent and also acts as a button. onTouchEvent records
 * a press and turns it into a drag once the finger moves past the system touch slop. During a
 * drag, setX/setY move the view, clamped to the parent minus the boundary margins. On release the
 * view snaps sideways as setOrientation says, or, if no drag happened, performClick calls the
 * listener. The margins stay zero until setBoundary is called.
 */
package com.xy.sdosxy.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 悬浮按钮：可在父布局里拖动（不超出 setBoundary 的边距），松手后按 setOrientation 靠边，点按时回调
 */
public class DragView extends TextView {

    public interface onDragViewClickListener {
        void onClick();
    }

    private final int touchSlop;
    private int boundLeft, boundTop, boundRight, boundBottom;
    private int orientation;
    private onDragViewClickListener dragViewClickListener;
    /**
     * Raw screen coordinates of the press and the view's position at that moment; each move is
     * applied as an offset from these.
     */
    private float downX, downY, startX, startY;
    private boolean dragging;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    /**
     * 可拖动范围离父布局左、上、右、下边的距离（dp）
     */
    public void setBoundary(int left, int top, int right, int bottom) {
        float density = getResources().getDisplayMetrics().density;
        // The cast truncates; for example, 10 dp at density 2.75 gives 27 px.
        boundLeft = (int) (left * density);
        boundTop = (int) (top * density);
        boundRight = (int) (right * density);
        boundBottom = (int) (bottom * density);
    }

    /**
     * 松手后靠边：1 左边，2 右边，3 较近的左边或右边，其他值停在松手处
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setOnDragViewClickListener(onDragViewClickListener listener) {
        dragViewClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because the view itself moves, so coordinates relative
                // to it would shift under the finger.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Once past the slop, the drag stays on until the next press, so moving back
                // inside the slop doesn't turn it into a click.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    View parent = (View) getParent();
                    // The upper limit is parent width minus right margin minus own width, which
                    // keeps the whole view inside.
                    setX(clamp(startX + dx, boundLeft, parent.getWidth() - boundRight - getWidth()));
                    setY(clamp(startY + dy, boundTop, parent.getHeight() - boundBottom - getHeight()));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    toEdge();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                break;
        }
        // Consumes every event so that the later moves and the release come here too.
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (dragViewClickListener != null) {
            dragViewClickListener.onClick();
        }
        return true;
    }

    private void toEdge() {
        float left = boundLeft;
        // The max keeps the right limit from falling below the left one when the parent is too
        // narrow.
        float right = Math.max(left, ((View) getParent()).getWidth() - boundRight - getWidth());
        if (orientation == 1) {
            setX(left);
        } else if (orientation == 2) {
            setX(right);
        } else if (orientation == 3) {
            // Picks whichever edge is nearer; a tie goes to the right.
            setX(getX() - left < right - getX() ? left : right);
        }
    }

    private static float clamp(float value, float min, float max) {
        // max(min, max) makes min win when the range is empty; for example, value 50 with min 20
        // and max 10 gives 20.
        return Math.max(min, Math.min(Math.max(min, max), value));
    }
}
