package com.britelio.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.britelio.SupplierProfileAmazonActivity;

/**
 * The scroll view of the Amazon Maps profile (SupplierProfileAmazonActivity): as it scrolls it moves the map through the activity's scrollMap.
 */
public class CustomScrollViewAmazon extends ScrollView {

	public CustomScrollViewAmazon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (getContext() instanceof SupplierProfileAmazonActivity)
			((SupplierProfileAmazonActivity) getContext()).scrollMap(l, t);
	}
}
