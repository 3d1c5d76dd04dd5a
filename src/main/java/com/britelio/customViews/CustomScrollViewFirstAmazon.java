package com.britelio.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.britelio.SupplierProfileFirstAmazonActivity;

/**
 * The scroll view of the static-map profile (SupplierProfileFirstAmazonActivity): as it scrolls it moves the map through the activity's scrollMap.
 */
public class CustomScrollViewFirstAmazon extends ScrollView {

	public CustomScrollViewFirstAmazon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (getContext() instanceof SupplierProfileFirstAmazonActivity)
			((SupplierProfileFirstAmazonActivity) getContext()).scrollMap(l, t);
	}
}
