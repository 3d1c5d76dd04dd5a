/*
 * Shows one supplier on a full-screen Amazon map, with an optional current-location dot, and lets
 * the user share the supplier's profile link. onCreate reads the launch extras, or the copy saved
 * in onSaveInstanceState, fills the header and wires the buttons, then posts mapFullScreen to run
 * 50 ms later. The share URL and whether it has been fetched are kept on a
 * SupplierProfileAmazonActivity instance held in a field. The snapshot button either shares that
 * URL directly or first fetches it through GetSharingURLAmazon behind a modal dialog, which
 * onResume dismisses.
 */
package com.britelio;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.MapActivity;
import com.amazon.geo.maps.MapView;
import com.amazon.geo.maps.Overlay;
import com.britelio.library.R;
import com.britelio.map.amazon.CustomItemizedOverlayFullScreen;
import com.britelio.map.amazon.CustomOverlayItem;
import com.britelio.utility.AppDefaultsRequestHandler;
import com.britelio.utility.CommonMethods;
import com.britelio.utility.ErrorDialog;
import com.britelio.utility.GetSharingURLAmazon;

import java.util.List;

public class FullScreenAmazonMapActivity extends MapActivity implements View.OnClickListener {

	private MapView mapViewForFullScreen = null;
	private TextView supplierName;
	private Button backButton;
	private Button snapshotButton;
	private Bundle extras;
	private boolean backToProfile = false;
	private Dialog progressDialog;
	private ProgressBar shareProgressBar;
	private String appVersion = "";
	/**
	 * Used only as a holder for shareUrl and gotShareUrl, which onCreate sets and onClick reads
	 * and updates.
	 */
	private SupplierProfileAmazonActivity activity = new SupplierProfileAmazonActivity();
	/**
	 * Current-location coordinates in microdegrees, set only when both current-location extras
	 * exist.
	 */
	private int currentLatitude;
	private int currentLongitude;
	private CustomItemizedOverlayFullScreen<CustomOverlayItem> currentitemizedOverlay;
	private CustomItemizedOverlayFullScreen<CustomOverlayItem> itemizedOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screen_amazon_map);
		Typeface helveticaBold = Typeface.createFromAsset(getAssets(), "fonts/Helvetica Bold.ttf");
		mapViewForFullScreen = (MapView) findViewById(R.id.mapViewForFullScreen);
		backButton = (Button) findViewById(R.id.backButton);
		snapshotButton = (Button) findViewById(R.id.snapshotButton);
		supplierName = (TextView) findViewById(R.id.supplier);
		supplierName.setTypeface(helveticaBold);

		progressDialog = new Dialog(this, R.style.MyDialogTheme);
		progressDialog.setCanceledOnTouchOutside(false);
		shareProgressBar = (ProgressBar) findViewById(R.id.shareProgressBar);

		
		// After a recreation the intent extras are replaced by the bundle saved in
		// onSaveInstanceState, so every later read of extras works the same either way.
		if (savedInstanceState == null) {
			extras = getIntent().getExtras();
		} else {
			extras = savedInstanceState.getBundle("restoreBundle");
		}

		activity.shareUrl = extras.getString("shareUrl");
		// Any shareUrl other than the profile's default counts as already fetched. A missing
		// shareUrl extra makes contentEquals throw.
		if(!("http://www.autoyard.example".contentEquals(activity.shareUrl))) {
			activity.gotShareUrl = true;
		}
		appVersion = extras.getString("appVersion");
		supplierName.setText(extras.getString("SupplierCompanyName").toUpperCase());
		backButton.setOnClickListener(this);
		backButton.setTypeface(helveticaBold);
		snapshotButton.setOnClickListener(this);
		
		// Builds the overlays on the main thread 50 ms after onCreate returns rather than inside
		// it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				
				mapFullScreen();
			}
		}, 50);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		unblockUI();
		new AppDefaultsRequestHandler().GetAppDefaults(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving the whole extras bundle is what lets onCreate restore every value after
		// recreation.
		outState.putBundle("restoreBundle", extras);
		super.onSaveInstanceState(outState);
	}
	
	private void mapFullScreen() {
		try {
			// Bundle.getDouble returns 0.0 for a missing key, so absent coordinates place the pin
			// at 0,0 rather than failing.
			Double supplierLatitudeDouble = extras.getDouble("supplierLatitudeDouble");
			Double supplierLongitudeDouble = extras.getDouble("supplierLongitudeDouble");
				
	    	// The Amazon GeoPoint takes integer microdegrees; the cast truncates toward zero, so
	    	// 12.3456789 becomes 12345678.
	    	int supplierLatitudeE6 = (int) (supplierLatitudeDouble * 1000000);	
	    	int supplierLongitudeE6 = (int) (supplierLongitudeDouble * 1000000);
	    	
			List<Overlay> mapOverlays = mapViewForFullScreen.getOverlays();
			Drawable drawable=mapViewForFullScreen.getResources().getDrawable(R.drawable.map_marker);
			int markerHeight = drawable.getIntrinsicHeight();
			// Raises the info balloon by half the marker's height, so a 48-pixel pin gives 24.
			int markerVerticalOffset = markerHeight/2;
			
			itemizedOverlay = new CustomItemizedOverlayFullScreen<CustomOverlayItem>(drawable, mapViewForFullScreen, getApplicationContext());
			
			GeoPoint supplierGeoPoint = new GeoPoint(supplierLatitudeE6, supplierLongitudeE6);
			
			CustomOverlayItem marker = new CustomOverlayItem(supplierGeoPoint, extras.getString("SupplierCompanyName"), extras.getString("supplierMapAddress"));
			itemizedOverlay.addOverlay(marker);
			itemizedOverlay.setBalloonBottomOffset(markerVerticalOffset);
			// Plain "lat,lon" text built from the unconverted doubles, such as "12.5,77.25".
			itemizedOverlay.supplierLocation = supplierLatitudeDouble + "," + supplierLongitudeDouble;
			
			mapOverlays.add(itemizedOverlay);
			
			// Both keys must be present; if either is missing, only the supplier pin is drawn.
			if(extras.containsKey("currentLatitude") && extras.containsKey("currentLongitude")) {
	    		currentLatitude = (int) (extras.getDouble("currentLatitude") * 1000000);
	    		currentLongitude = (int)(extras.getDouble("currentLongitude") * 1000000);
	    		
	    		Drawable drawableForCurrentLocation=mapViewForFullScreen.getResources().getDrawable(R.drawable.s_map_blue_dot);
				int currentMarkerHeight = drawableForCurrentLocation.getIntrinsicHeight();
				int currentMarkerVerticalOffset = currentMarkerHeight/2;
				
				currentitemizedOverlay = new CustomItemizedOverlayFullScreen<CustomOverlayItem>(drawableForCurrentLocation, mapViewForFullScreen, getApplicationContext());
				
				GeoPoint currentLocationGeoPoint = new GeoPoint(currentLatitude, currentLongitude);
				
				CustomOverlayItem currentMarker = new CustomOverlayItem(currentLocationGeoPoint, "Current Location", "");
				currentitemizedOverlay.addOverlay(currentMarker);
				currentitemizedOverlay.setBalloonBottomOffset(currentMarkerVerticalOffset);
				// Stored on the supplier overlay, not the blue-dot overlay, next to
				// supplierLocation.
				itemizedOverlay.currentLocation = String.valueOf(extras.getDouble("currentLatitude")) + "," + String.valueOf(extras.getDouble("currentLongitude"));
				
				mapOverlays.add(currentitemizedOverlay);
	    	}
	    	//zoom the map to fit supplier pin
	    	mapViewForFullScreen.getController().setZoom(16);
	    	//center on supplier
	    	mapViewForFullScreen.getController().setCenter(supplierGeoPoint);
	    	// Index 0 is the supplier marker, the only item added to this overlay, so its balloon
	    	// opens at start.
	    	itemizedOverlay.showAnnotation(0);
		} catch (Exception e) {
			// Any failure while building overlays is only logged; items added before it stay on
			// the map.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.full_screen_map, menu);
		return true;
	}
	
	@Override
	public boolean onKeyUp(int keyCode,
			KeyEvent event) {
		// Finishing needs the flag set in onKeyDown, so a back key-up whose key-down went
		// elsewhere does not close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && backToProfile) {
			finish();
			overridePendingTransition(0,R.anim.finish_map);
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode,
			KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
			backToProfile =true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.backButton) {
			finish();
			overridePendingTransition(0,R.anim.finish_map);
		} else if (id == R.id.snapshotButton) {
			
			// An already known URL is shared at once without a network call.
			if(activity.gotShareUrl) {
				new GetSharingURLAmazon(this, appVersion, activity.shareUrl, progressDialog, shareProgressBar).sharePart(activity.shareUrl);
			}
			else {
				if(CommonMethods.isNetworkAvailable(getApplicationContext())) {
					// Set before the request starts, so a second tap while it runs shares the
					// current URL instead of starting another fetch.
					activity.gotShareUrl = true;
					getShareUrl();
				}
				else {
					// Offline, the current URL is shared as it stands, even if it is still the
					// default.
					new GetSharingURLAmazon(this, appVersion, activity.shareUrl, progressDialog, shareProgressBar).sharePart(activity.shareUrl);
				}
			}
		}
		
	}
	
	private void getShareUrl() {
		
		// The dialog blocks input until onResume calls unblockUI; both it and the progress bar are
		// handed to GetSharingURLAmazon.
		blockUI();
		
		shareProgressBar.setVisibility(View.VISIBLE);
		
		String jsonForShareUrl = extras.getString("jsonForShareUrl");
		
		new GetSharingURLAmazon(this, appVersion, activity.shareUrl, progressDialog, shareProgressBar).execute("GetSupplierProfileSharingUrl", jsonForShareUrl);
	}
	
	private void blockUI() {
		// The isFinishing guard skips showing a dialog on an activity that is closing; unblockUI
		// uses the same guard for dismissing.
		if (!progressDialog.isShowing() && !this.isFinishing()) {
			progressDialog.show();
		}
		
	}
	
	private void unblockUI() {
		if (progressDialog.isShowing() && !this.isFinishing()) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ErrorDialog.hideAppUpdateDialog();
	}

	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map.
		return false;
	}
	

}
