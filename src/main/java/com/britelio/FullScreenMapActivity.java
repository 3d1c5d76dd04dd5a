/*
 * Shows one supplier on a full-screen Google map, with an optional current-location marker, and
 * lets the user share the supplier's profile link. onCreate requests the map asynchronously, reads
 * the launch extras or the copy saved in onSaveInstanceState, and wires the header and buttons.
 * onMapReady later places the markers and camera from those extras. Share state is kept on a
 * ContactsActivity instance held in a field. The snapshot button either shares the known URL or
 * fetches it first through GetSharingURL behind a modal dialog that onResume dismisses.
 */
package com.britelio;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britelio.library.R;
import com.britelio.utility.AppDefaultsRequestHandler;
import com.britelio.utility.CommonMethods;
import com.britelio.utility.ErrorDialog;
import com.britelio.utility.GetSharingURL;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class FullScreenMapActivity extends FragmentActivity implements View.OnClickListener, OnMapReadyCallback {

	private GoogleMap mapViewForFullScreen;
	private TextView supplierName;
	private Button backButton;
	private Button snapshotButton;
	private Bundle extras;
	private boolean backToProfile = false;
	private Dialog progressDialog;
	private ProgressBar shareProgressBar;
	private String appVersion = "";
	/**
	 * Held only for its shareUrl and gotShareUrl fields, set in onCreate and read or updated in
	 * onClick.
	 */
	private ContactsActivity activity = new ContactsActivity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screen_map);
		Typeface helveticaBold = Typeface.createFromAsset(getAssets(), "fonts/Helvetica Bold.ttf");
		SupportMapFragment mapFragment =
				(SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapViewForFullScreen);
		// Markers and camera are set only in onMapReady, which this call registers.
		mapFragment.getMapAsync(this);
		backButton = (Button) findViewById(R.id.backButton);
		snapshotButton = (Button) findViewById(R.id.snapshotButton);
		supplierName = (TextView) findViewById(R.id.supplier);
		supplierName.setTypeface(helveticaBold);

		progressDialog = new Dialog(this, R.style.MyDialogTheme);
		progressDialog.setCanceledOnTouchOutside(false);
		shareProgressBar = (ProgressBar) findViewById(R.id.shareProgressBar);
		
		// After a recreation the saved bundle replaces the intent extras, so onMapReady and
		// onClick read the same values either way.
		if (savedInstanceState == null) {
			extras = getIntent().getExtras();
		} else {
			extras = savedInstanceState.getBundle("restoreBundle");
		}

		activity.shareUrl = extras.getString("shareUrl");
		// Any shareUrl other than the profile's default counts as already fetched. A missing
		// shareUrl extra makes contentEquals throw.
		if(!("http://www.shop-home.example".contentEquals(activity.shareUrl))) {
			activity.gotShareUrl = true;
		}
		appVersion = extras.getString("appVersion");
		supplierName.setText(extras.getString("SupplierCompanyName").toUpperCase());
		backButton.setOnClickListener(this);
		backButton.setTypeface(helveticaBold);
		snapshotButton.setOnClickListener(this);
		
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
				new GetSharingURL(this, appVersion, activity.shareUrl, progressDialog, shareProgressBar).sharePart(activity.shareUrl);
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
					new GetSharingURL(this, appVersion, activity.shareUrl, progressDialog, shareProgressBar).sharePart(activity.shareUrl);
				}
			}
		}
		
	}
	
	private void getShareUrl() {
		
		// The dialog blocks input until onResume calls unblockUI; both it and the progress bar are
		// handed to GetSharingURL.
		blockUI();
		
		shareProgressBar.setVisibility(View.VISIBLE);
		
		String jsonForShareUrl = extras.getString("jsonForShareUrl");
		
		new GetSharingURL(this, appVersion, activity.shareUrl, progressDialog, shareProgressBar).execute("GetSupplierProfileSharingUrl", jsonForShareUrl);
	}
	
	private void blockUI() {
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
	public void onMapReady(GoogleMap map) {
		mapViewForFullScreen = map;
		
		// Bundle.getDouble returns 0.0 for a missing key, so absent coordinates place the supplier
		// at 0,0.
		Double supplierLatitudeDouble = extras.getDouble("supplierLatitudeDouble");
		Double supplierLongitudeDouble = extras.getDouble("supplierLongitudeDouble");
		
		BitmapDescriptor supplierMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_marker);
		  LatLng supplierLatLng = new LatLng(supplierLatitudeDouble,supplierLongitudeDouble);
		  // showInfoWindow opens the supplier's name and address bubble as soon as the marker is
		  // added.
		  mapViewForFullScreen.addMarker(new MarkerOptions().position(supplierLatLng)
		      .title(extras.getString("SupplierCompanyName"))
		      .icon(supplierMarker).snippet(extras.getString("supplierMapAddress"))).showInfoWindow();
		
		// Zoom 16 on the supplier; the next camera move replaces this one when a current location
		// is known.
		mapViewForFullScreen.moveCamera(CameraUpdateFactory.newLatLngZoom(supplierLatLng, (float) 16.0));
		
		// Both keys must be present; if either is missing, only the supplier marker is drawn.
		if(extras.containsKey("currentLatitude") && extras.containsKey("currentLongitude")) {
			BitmapDescriptor currentLocationMarker = BitmapDescriptorFactory.fromResource(R.drawable.s_map_blue_dot);
			LatLng currentLatLng = new LatLng(extras.getDouble("currentLatitude"),extras.getDouble("currentLongitude"));
			mapViewForFullScreen.addMarker(new MarkerOptions().position(currentLatLng)
					.title("Current Location")
					.icon(currentLocationMarker).snippet(""));
			// This second move wins, so with a current location the view centers on the user at
			// zoom 16, not on the supplier.
			mapViewForFullScreen.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, (float) 16.0));
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ErrorDialog.hideAppUpdateDialog();
	}
	

}
