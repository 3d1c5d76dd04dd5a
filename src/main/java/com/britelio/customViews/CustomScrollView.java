package com.britelio.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.britelio.ContactsActivity;

/**
 * The scroll view of the Google Maps profile (ContactsActivity): as it scrolls it moves the map through the activity's scrollMap.
 */
public class CustomScrollView extends ScrollView {

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (getContext() instanceof ContactsActivity)
			((ContactsActivity) getContext()).scrollMap(l, t);
	}
}
