/*
 * Lays out adapter items in a row and scrolls them by a pixel offset. Each item view is made once
 * and cached. Every layout pass measures all items, clamps the offset to their total width and
 * adds back as children only those that overlap the visible width. Drags change the offset and
 * request a layout, and a tap is matched to a child to find its position. A data change drops the
 * cached views, and an invalidation also resets the scroll.
 */
package com.britelio.scrollViewImages;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that lays its items out side by side and scrolls sideways. Only the items in view are
 * children, from getFirstVisiblePosition() on; a tap on one calls the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int firstPosition = 0;
	/** How far the list is scrolled, in pixels from the left edge of item 0. */
	private int scrollOffset = 0;
	/** Each item's view, made once by the adapter and kept while its data stays the same. */
	private final List<View> itemViews = new ArrayList<View>();
	private final GestureDetector gestureDetector;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			itemViews.clear();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			itemViews.clear();
			scrollOffset = 0;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event keeps the detector reporting the scroll and tap that
				// follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so the offset grows and the
				// items move left; the next layout clamps it.
				scrollOffset += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// Children hold only the visible items, in order, so child i is adapter
						// position firstPosition + i.
						int position = firstPosition + i;
						performItemClick(child, position, adapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		// Unregistering from the old adapter stops its changes from relaying out this list.
		if (adapter != null)
			adapter.unregisterDataSetObserver(dataObserver);
		adapter = newAdapter;
		adapter.registerDataSetObserver(dataObserver);
		scrollOffset = 0;
		itemViews.clear();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public int getFirstVisiblePosition() {
		return firstPosition;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The non-short-circuit | lets both the detector and the normal dispatch see every event,
		// so children still get their touches.
		return gestureDetector.onTouchEvent(ev) | super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		removeAllViewsInLayout();
		if (adapter == null)
			return;
		int width = right - left;
		int height = bottom - top;
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		// Measure every item once to know the full length, then keep the offset inside it.
		int[] widths = new int[adapter.getCount()];
		int total = 0;
		for (int position = 0; position < widths.length; position++) {
			// Positions run upward from 0, so a missing view is always the next one to add; the
			// adapter is given no view to reuse.
			if (position == itemViews.size())
				itemViews.add(adapter.getView(position, null, this));
			View child = itemViews.get(position);
			child.measure(MeasureSpec.UNSPECIFIED, heightSpec);
			widths[position] = child.getMeasuredWidth();
			total += widths[position];
		}
		// For example, three items 300 wide in a 500 px list give a total of 900 and a largest
		// offset of 400; when the items are narrower than the list, the offset is 0.
		scrollOffset = Math.max(0, Math.min(scrollOffset, total - width));
		int x = -scrollOffset;
		firstPosition = 0;
		for (int position = 0; position < widths.length && x < width; position++) {
			// With offset 350, item 0 ends at -50 and is skipped, so firstPosition is 1. Item 1
			// goes from -50 to 250 and item 2 from 250 to 550, and the loop stops there.
			if (x + widths[position] <= 0) {
				x += widths[position];
				firstPosition = position + 1;
				continue;
			}
			View child = itemViews.get(position);
			addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
			child.measure(MeasureSpec.makeMeasureSpec(widths[position], MeasureSpec.EXACTLY), heightSpec);
			child.layout(x, 0, x + widths[position], child.getMeasuredHeight());
			x += widths[position];
		}
		invalidate();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// The height fills the list; each item's width is set during layout from its measured
		// width.
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}
}
