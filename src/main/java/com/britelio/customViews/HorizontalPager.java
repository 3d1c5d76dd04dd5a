/*
 * Places each child one pager-width to the right of the one before and shows one of them by
 * scrolling. setCurrentScreen picks the screen, then scrolls there at once or with an
 * ObjectAnimator on scrollX. onLayout keeps the scroll on the current screen after a resize,
 * unless a slide is under way.
 */
package com.britelio.customViews;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children side by side, each as wide as the pager, and shows one of them (a screen) at
 * a time. setCurrentScreen moves to a screen at once or with a slide.
 */
public class HorizontalPager extends ViewGroup {

    private static final int SLIDE_MILLIS = 300;

    private int currentScreen = 0;
    private ObjectAnimator slide;

    public HorizontalPager(Context context) {
        super(context);
    }

    public HorizontalPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    public void setCurrentScreen(int screen, boolean animate) {
        // Clamped to the children: with three children 5 becomes 2 and -1 becomes 0, and with none
        // it is 0.
        currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
        // A slide still running would otherwise keep writing scrollX against the new target.
        if (slide != null) slide.cancel();
        int target = currentScreen * getWidth();
        if (animate) {
            slide = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), target).setDuration(SLIDE_MILLIS);
            slide.start();
        } else {
            scrollTo(target, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child is measured at exactly the pager's own size, so each one fills a screen.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, bottom - top);
        }
        // Skipped during a slide so that a layout pass does not jump past the animation; for
        // example, width 1080 on screen 2 scrolls to 2160.
        if (slide == null || !slide.isRunning()) scrollTo(currentScreen * width, 0);
    }
}
