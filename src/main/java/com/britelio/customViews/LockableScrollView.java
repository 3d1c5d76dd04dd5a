package com.britelio.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose scrolling can be switched off while its children still take touches, and
 * whose whole content can be made untouchable while a request runs.
 */
public class LockableScrollView extends ScrollView {

    private boolean scrollingEnabled = true;
    private boolean touchDisabled = false;

    public LockableScrollView(Context context) {
        super(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    /** While true every touch on the view and its children is swallowed. */
    public void setTouchDisable(boolean disable) {
        touchDisabled = disable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return touchDisabled || super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollingEnabled && super.onTouchEvent(event);
    }
}
