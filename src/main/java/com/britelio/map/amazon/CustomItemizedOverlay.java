package com.britelio.map.amazon;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.amazon.geo.maps.ItemizedOverlay;
import com.amazon.geo.maps.MapView;
import com.amazon.geo.maps.OverlayItem;
import com.britelio.SupplierProfileAmazonActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The supplier's marker on the profile's small map. A tap on the marker opens the full-screen map
 * of the profile that shows it. CustomItemizedOverlayFullScreen keeps the markers the same way and
 * opens a balloon on a tap instead.
 */
public class CustomItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private final List<Item> overlays = new ArrayList<Item>();
	protected final Context context;
	/** The supplier's position as "lat,lng". */
	public String supplierLocation;

	public CustomItemizedOverlay(Drawable defaultMarker, MapView mapView, Context context) {
		super(boundCenterBottom(defaultMarker));
		this.context = context;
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
		if (context instanceof SupplierProfileAmazonActivity) {
			((SupplierProfileAmazonActivity) context).showFullScreenMap();
			return true;
		}
		return false;
	}
}
