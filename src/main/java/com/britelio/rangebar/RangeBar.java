/*
 * Draws a bar with a coloured stretch between two round thumbs and turns drags into thumb indices.
 * xOfIndex and indexOfX map between index and pixel, spreading tickCount ticks evenly over the
 * width inside the padding and one thumb radius. Every index change goes through setThumbIndices,
 * which clamps the indices, keeps left at or below right and tells the listener only when
 * something changed. onTouchEvent picks a thumb on press, moves it on drag and reports the end on
 * release or cancel.
 */
package com.britelio.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of evenly spaced ticks with two thumbs that the user drags to pick a range. The thumbs
 * sit on tick indices, from 0 to tickCount - 1; the left thumb never passes the right one.
 */
public class RangeBar extends View {

    /** Told when a thumb is pressed, when the thumb indices change and when the drag ends. */
    public interface OnRangeBarChangeListener {
        void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);

        void onIndexStopChangeListener(RangeBar rangeBar);

        void onThumbPressed(boolean isLeftThumb);
    }

    private static final int BAR_COLOR = 0xFFBDBDBD;
    private static final int RANGE_COLOR = 0xFF1E88E5;
    private static final int THUMB_COLOR = 0xFF1565C0;
    private static final int THUMB_PRESSED_COLOR = 0xFFFF8F00;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    /**
     * Kept at 2 or more, so tickSpacing never divides by zero.
     */
    private int tickCount = 2;
    private int leftIndex = 0;
    private int rightIndex = 1;
    // Which thumb the finger holds: -1 none, 0 left, 1 right.
    private int pressedThumb = -1;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ten density-independent pixels; it also sets the bar's inset and the measured height.
        thumbRadius = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /** A new tick count keeps the thumbs where they are, moved in when they fall off the end. */
    public void setTickCount(int tickCount) {
        this.tickCount = Math.max(tickCount, 2);
        setThumbIndices(Math.min(leftIndex, this.tickCount - 1), Math.min(rightIndex, this.tickCount - 1));
    }

    public void setThumbIndices(int leftThumbIndex, int rightThumbIndex) {
        int left = Math.max(0, Math.min(leftThumbIndex, tickCount - 1));
        // With 5 ticks, (3, 1) becomes (3, 3) and (-2, 9) becomes (0, 4).
        int right = Math.max(left, Math.min(rightThumbIndex, tickCount - 1));
        if (left != leftIndex || right != rightIndex) {
            leftIndex = left;
            rightIndex = right;
            if (listener != null) {
                listener.onIndexChangeListener(this, leftIndex, rightIndex);
            }
        }
        // Redraws even when the indices did not change, for instance after setTickCount with
        // nothing moved.
        invalidate();
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    private float barLeft() {
        // Inset by one thumb radius, so a thumb on the first or last tick stays inside the
        // padding.
        return getPaddingLeft() + thumbRadius;
    }

    private float tickSpacing() {
        // For example, width 420, no padding, radius 10 and 5 ticks give (420 - 10 - 10) / 4 = 100
        // px between ticks, so index 2 sits at 210.
        return (getWidth() - getPaddingRight() - thumbRadius - barLeft()) / (tickCount - 1);
    }

    private float xOfIndex(int index) {
        return barLeft() + index * tickSpacing();
    }

    private int indexOfX(float x) {
        // Rounds to the nearest tick: with those numbers x = 260 gives 2.5, which rounds to 3;
        // positions off either end clamp to 0 or tickCount - 1.
        int index = Math.round((x - barLeft()) / tickSpacing());
        return Math.max(0, Math.min(index, tickCount - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three thumb radii leave room for the thumb's diameter with some space around it.
        int height = (int) (thumbRadius * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(BAR_COLOR);
        canvas.drawLine(barLeft(), y, xOfIndex(tickCount - 1), y, paint);
        paint.setColor(RANGE_COLOR);
        canvas.drawLine(xOfIndex(leftIndex), y, xOfIndex(rightIndex), y, paint);
        paint.setColor(pressedThumb == 0 ? THUMB_PRESSED_COLOR : THUMB_COLOR);
        canvas.drawCircle(xOfIndex(leftIndex), y, thumbRadius, paint);
        paint.setColor(pressedThumb == 1 ? THUMB_PRESSED_COLOR : THUMB_COLOR);
        // The right thumb is drawn last, so it covers the left one when both sit on one tick.
        canvas.drawCircle(xOfIndex(rightIndex), y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - xOfIndex(leftIndex));
                float toRight = Math.abs(x - xOfIndex(rightIndex));
                // A press more than two radii from both thumbs is not taken, so the rest of that
                // gesture is not sent here.
                if (Math.min(toLeft, toRight) > thumbRadius * 2) {
                    return false;
                }
                // Of two thumbs on one tick, the one that can still move towards the finger.
                pressedThumb = toLeft < toRight || (toLeft == toRight && x < xOfIndex(leftIndex)) ? 0 : 1;
                if (listener != null) {
                    listener.onThumbPressed(pressedThumb == 0);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == 0) {
                    // The left thumb cannot pass the right one, and the right one cannot go below
                    // the left.
                    setThumbIndices(Math.min(indexOfX(x), rightIndex), rightIndex);
                } else if (pressedThumb == 1) {
                    setThumbIndices(leftIndex, Math.max(indexOfX(x), leftIndex));
                }
                // Moves with no thumb held are not consumed.
                return pressedThumb != -1;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb == -1) {
                    return false;
                }
                pressedThumb = -1;
                // Redraws the released thumb in its normal colour before the listener hears that
                // the drag ended.
                invalidate();
                if (listener != null) {
                    listener.onIndexStopChangeListener(this);
                }
                return true;
            default:
                return false;
        }
    }
}
