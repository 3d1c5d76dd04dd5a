/*
 * Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu), which no registry
 * serves here. Only the members the app calls, written from its callers: a content view above a
 * behind (menu) view; opening slides the content aside so the menu shows from the chosen side.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private static final int SLIDE_MILLIS = 250;

	private View content, behind;
	private Drawable shadow;
	private int shadowWidth, behindOffset, mode = LEFT, touchModeAbove;
	private float behindScrollScale = 0.33f, downX;
	private boolean slidingEnabled = true, menuShowing, swiping;
	private OnOpenedListener onOpenedListener;
	private OnClosedListener onClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public void setContent(View view) {
		if (content != null) removeView(content);
		content = view;
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		if (behind != null) removeView(behind);
		behind = view;
		behind.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
		addView(behind, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		requestLayout();
	}

	public void setShadowDrawable(int resId) {
		shadow = getContext().getResources().getDrawable(resId, getContext().getTheme());
		invalidate();
	}

	public void setShadowWidth(int pixels) {
		shadowWidth = pixels;
		invalidate();
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setMode(int mode) {
		this.mode = mode;
		requestLayout();
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	/** The width of content that stays in sight beside the open menu. */
	public void setBehindOffset(int pixels) {
		behindOffset = pixels;
		requestLayout();
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public boolean isSlidingEnabled() {
		return slidingEnabled;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}

	public void toggle() {
		if (menuShowing) showContent();
		else showMenu();
	}

	public void showMenu() {
		slideTo(true);
	}

	public void showContent() {
		slideTo(false);
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	/** The content's offset with the menu open: pushed away from the side the menu comes from. */
	private int openOffset() {
		return mode == RIGHT ? -menuWidth() : menuWidth();
	}

	private void slideTo(final boolean open) {
		boolean changed = open != menuShowing;
		menuShowing = open;
		if (content == null) return;
		if (behind != null) behind.setVisibility(VISIBLE);
		content.animate().cancel();
		content.animate().translationX(open ? openOffset() : 0).setDuration(changed ? SLIDE_MILLIS : 0)
				.setUpdateListener(animation -> followContent())
				.withEndAction(() -> {
					followContent();
					if (behind != null && !menuShowing) behind.setVisibility(INVISIBLE);
					if (changed && open && onOpenedListener != null) onOpenedListener.onOpened();
					if (changed && !open && onClosedListener != null) onClosedListener.onClosed();
				}).start();
	}

	/** The menu moves with the content by the scroll scale (0 keeps it still). */
	private void followContent() {
		if (behind != null && content != null) {
			behind.setTranslationX((content.getTranslationX() - openOffset()) * behindScrollScale);
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left, height = bottom - top;
		if (content != null) {
			content.layout(0, 0, width, height);
			if (menuShowing) content.setTranslationX(openOffset());
		}
		if (behind != null) {
			int menuWidth = menuWidth();
			behind.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			if (mode == RIGHT) behind.layout(width - menuWidth, 0, width, height);
			else behind.layout(0, 0, menuWidth, height);
			followContent();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The shadow lies along the content's edge that faces the menu.
		if (shadow != null && shadowWidth > 0 && content != null && content.getTranslationX() != 0) {
			int edge = (int) content.getTranslationX() + (mode == RIGHT ? getWidth() : 0);
			if (mode == RIGHT) shadow.setBounds(edge, 0, edge + shadowWidth, getHeight());
			else shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadow.draw(canvas);
		}
	}

	/** The strip of content left in sight beside the open menu. */
	private boolean onContentStrip(float x) {
		return mode == RIGHT ? x < behindOffset : x > menuWidth();
	}

	/**
	 * A sideways swipe opens the menu (anywhere in full-screen mode, else from the edge) or closes
	 * it; with the menu open, a tap on the content strip closes it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (menuShowing && onContentStrip(event.getX())) return true;
		if (!slidingEnabled) return false;
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				boolean nearEdge = mode == RIGHT ? downX > getWidth() - 3 * slop : downX < 3 * slop;
				swiping = menuShowing || touchModeAbove == TOUCHMODE_FULLSCREEN || nearEdge;
				return false;
			case MotionEvent.ACTION_MOVE:
				float towardsMenu = (mode == RIGHT ? downX - event.getX() : event.getX() - downX);
				if (swiping && (menuShowing ? -towardsMenu : towardsMenu) > 2 * slop) {
					swiping = false;
					toggle();
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (menuShowing && event.getActionMasked() == MotionEvent.ACTION_UP && onContentStrip(event.getX())) {
			showContent();
		}
		return menuShowing;
	}
}
