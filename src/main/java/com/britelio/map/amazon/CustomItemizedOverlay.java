package com.britelio.map.amazon;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.amazon.geo.maps.ItemizedOverlay;
import com.amazon.geo.maps.MapView;
import com.amazon.geo.maps.OverlayItem;
import com.britelio.SupplierProfileAmazonActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The supplier's marker on the profile's small map. A tap on the marker opens the full-screen map
 * of the profile that shows it.
 */
public class CustomItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private final List<Item> overlays = new ArrayList<Item>();
	private final Activity activity;
	/** The supplier's position as "lat,lng". */
	public String supplierLocation;

	public CustomItemizedOverlay(Drawable defaultMarker, MapView mapView, Activity activity) {
		super(boundCenterBottom(defaultMarker));
		this.activity = activity;
	}

	public void addOverlay(Item overlay) {
		overlays.add(overlay);
		populate();
	}

	@Override
	protected Item createItem(int i) {
		return overlays.get(i);
	}

	@Override
	public int size() {
		return overlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		if (activity instanceof SupplierProfileAmazonActivity) {
			((SupplierProfileAmazonActivity) activity).showFullScreenMap();
			return true;
		}
		return false;
	}
}
