/*
 * Contract for a touch detector that turns motion events into gesture callbacks on a listener.
 */
package com.britelio.PhotoView.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
