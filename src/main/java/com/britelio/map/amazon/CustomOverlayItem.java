package com.britelio.map.amazon;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.OverlayItem;

/** A marker on the Amazon map: a point with a title (the company) and a snippet (the address). */
public class CustomOverlayItem extends OverlayItem {

	public CustomOverlayItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}
}
