package com.britelio.utility;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a view open or shut by moving its bottom margin over its measured height: type 0
 * expands (shows) the view, type 1 collapses it and leaves it GONE.
 */
public class ExpandCollapseAnimation extends Animation {

	private final View animatedView;
	private final int endHeight;
	private final int type;
	private final ViewGroup.MarginLayoutParams layoutParams;

	public ExpandCollapseAnimation(View view, int duration, int type) {
		setDuration(duration);
		animatedView = view;
		endHeight = animatedView.getMeasuredHeight();
		layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		this.type = type;
		if (this.type == 0) {
			layoutParams.bottomMargin = -endHeight;
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			if (type == 0)
				layoutParams.bottomMargin = -endHeight + (int) (endHeight * interpolatedTime);
			else
				layoutParams.bottomMargin = -(int) (endHeight * interpolatedTime);
		} else if (type == 0) {
			layoutParams.bottomMargin = 0;
		} else {
			layoutParams.bottomMargin = -endHeight;
			animatedView.setVisibility(View.GONE);
		}
		animatedView.requestLayout();
	}
}
