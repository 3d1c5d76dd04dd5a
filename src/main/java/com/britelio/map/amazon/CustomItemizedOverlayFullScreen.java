package com.britelio.map.amazon;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.geo.maps.MapView;
import com.amazon.geo.maps.OverlayItem;
import com.britelio.library.R;

/**
 * Markers on the full-screen map that open a balloon with the item's title and snippet above the
 * marker. A tap on the supplier's balloon asks a maps app for directions from the current
 * location (when known) to the supplier.
 */
public class CustomItemizedOverlayFullScreen<Item extends OverlayItem> extends CustomItemizedOverlay<Item> {

	private final MapView mapView;
	private View balloonView;
	private int balloonBottomOffset = 0;
	/** The current position as "lat,lng"; null when the location is unknown. */
	public String currentLocation;

	public CustomItemizedOverlayFullScreen(Drawable defaultMarker, MapView mapView, Context context) {
		super(defaultMarker, mapView, context);
		this.mapView = mapView;
	}

	/** Pixels between the marker's point and the balloon's lower edge. */
	public void setBalloonBottomOffset(int pixels) {
		balloonBottomOffset = pixels;
	}

	/** Opens the balloon of one item, closing the one that was open. */
	public void showAnnotation(int index) {
		Item item = getItem(index);
		if (balloonView == null) {
			balloonView = LayoutInflater.from(context).inflate(R.layout.balloon_overlay, null);
			balloonView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDirections();
				}
			});
		} else {
			mapView.removeView(balloonView);
		}
		((TextView) balloonView.findViewById(R.id.balloon_item_title)).setText(item.getTitle());
		((TextView) balloonView.findViewById(R.id.balloon_item_snippet)).setText(item.getSnippet());
		// The map is centred on the item, so the balloon sits just above the centre.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		params.bottomMargin = 2 * (balloonBottomOffset + getDefaultMarker().getIntrinsicHeight() / 2);
		mapView.addView(balloonView, params);
	}

	@Override
	protected boolean onTap(int index) {
		showAnnotation(index);
		return true;
	}

	private void showDirections() {
		if (supplierLocation == null)
			return;
		Intent directions = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="
				+ (currentLocation == null ? "" : currentLocation) + "&daddr=" + supplierLocation));
		directions.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(directions);
	}
}
