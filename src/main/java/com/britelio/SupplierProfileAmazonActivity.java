/*
 * Shows one supplier's profile for a searched part, using only the extras Bundle that launched the
 * activity or the copy saved by onSaveInstanceState. onCreate fills the header and the part detail
 * rows from those extras. It then starts MapAsyncTask to geocode the address into a map marker and
 * ProgressTask to fetch opening hours. When the hours answer arrives, setHoursList builds the
 * Hours tab and setSupplierDetails adds Social, Shipping and Warranty tabs in that order; both
 * share tabCounter and the per-tab slot fields that the show* methods later read to slide the tab
 * arrow. Contact, share, buy-online, social links and the full-screen map are reached through
 * onClick and onTouch.
 */
package com.britelio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.MapActivity;
import com.amazon.geo.maps.MapView;
import com.amazon.geo.maps.Overlay;
import com.britelio.customAdapters.ImageAdapter;
import com.britelio.customViews.CustomScrollViewAmazon;
import com.britelio.customViews.FontFitTextView;
import com.britelio.entityclass.SupplierTime;
import com.britelio.library.R;
import com.britelio.map.amazon.CustomItemizedOverlay;
import com.britelio.map.amazon.CustomOverlayItem;
import com.britelio.scrollViewImages.HorizontalListView;
import com.britelio.scrollViewImages.ImageCache;
import com.britelio.scrollViewImages.ImageFetcher;
import com.britelio.scrollViewImages.RecyclingImageView;
import com.britelio.utility.AppDefaultsRequestHandler;
import com.britelio.utility.CommonMethods;
import com.britelio.utility.ErrorDialog;
import com.britelio.utility.ExpandCollapseAnimation;
import com.britelio.utility.GetSharingURLAmazon;
import com.britelio.utility.JsonObject;
import com.britelio.utility.PermissionManager;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and touch listener. onClick routes by view id and, for the tab layouts, by
 * the string tag each tab gets when it is built. onTouch handles only the back and share buttons.
 */
@SuppressWarnings("deprecation")
public class SupplierProfileAmazonActivity extends MapActivity implements View.OnTouchListener, View.OnClickListener{
	
	private MapView mapView=null;
	private LinearLayout supplierTimeLayout, partDetailsLayout;
	private RelativeLayout socialDetails, hoursDetails, shippingDetails, mapViewLayout,contactButton, supplierDetails, partSummary,arrowLayout,mapDownShadow, tabArrow
						   ,supplierLogoContainer, warrantyDetails, supplierDetailsProgressLayout;
	private ImageView facebookLink, twitterLink, youtubeLink, partDetailsArrow, supplierLogo,buyOnlineForProfile;
	private Button snapshotButton,back;
	private TextView shippingCountryName, warrantyType, warrantyDays, extendedWarranty, coversParts, shipsTo,
				     isDeliveryAvailable, priceSupplierProfile, partLabel, partLabelValue,
				     supplierName, supplierNameBelowLogo, supplierNameWithoutLogo;
	private FontFitTextView partNameSupplierProfile;
	private ProgressBar supplierDetailsProgressBar,imageProgressBar,buyOnlineProgress;
	private Animation scaleAnimation[];
	/**
	 * days is indexed Monday to Sunday, the same order createHoursList uses to fill
	 * supplierTimeList, so days.get(i) names supplierTimeList.get(i). supplierContacts holds only
	 * the contact labels whose extras are non-empty, in the order Phone, Email, Website.
	 */
	private List<String> days = new ArrayList<String>(), supplierContacts = new ArrayList<String>();
	private ArrayList<SupplierTime> supplierTimeList;
	/**
	 * Starts true because the part details begin expanded; showHidePartDetails flips it on each
	 * toggle.
	 */
	private boolean partDeatilsShown = true;
	/**
	 * closeAllday and openAllday are compared with each day's open-hours string from the server. A
	 * closed day gets no row, and an open-all-day day shows that text without a time range or time
	 * zone.
	 */
	private String closeAllday = "Close all day", openAllday = "Open all day", appVersion = "";
	/**
	 * slidingArrowDistance, leftCarrot and rightCarrot are written by setSlidingArrowPosition once
	 * layout has run.
	 */
	int slidingArrowDistance = 0, leftCarrot = 0, rightCarrot = 0, arrowPadding = 0;
	/**
	 * The four *View fields hold the 1-based slot each tab was placed in (tabCounter + 1) and stay
	 * 0 for a tab that was never built. arrowWidth is a quarter of the screen width.
	 */
	private int shippingView, hoursView, socialView, warrantyView, arrowWidth;
	/**
	 * Start x of the next arrow animation, measured in multiples of the arrow's own width.
	 */
	float leftFloat = 0;
	/**
	 * The four tab lists run in parallel: index i in each refers to the same tab slot, counted
	 * from the left.
	 */
	private List<ImageView> tabImageList, tabCarrotList;
	private List<TextView> tabTextList;
	private List<RelativeLayout> tabTextLayoutList;
	/**
	 * Index of the last filled tab slot. It only grows, by one for each tab added after a slot
	 * that is already visible.
	 */
	private int tabCounter=0;
	private CustomScrollViewAmazon scrollView;
	/**
	 * supplierGeoPoint stays null until geocoding succeeds, and onResume uses that to decide
	 * whether to recentre the map. mapPoint holds the same coordinates.
	 */
	private GeoPoint supplierGeoPoint = null, mapPoint = null ;
	private boolean  backToResult = false;
	/**
	 * extras is the source of supplier and part data for every method here, and it is cleared in
	 * onDestroy.
	 */
	private Bundle extras;
	private View childPart;
	private Dialog progressDialog;
	private CustomItemizedOverlay<CustomOverlayItem> itemizedOverlay;
	private List<Overlay> mapOverlays;
	/**
	 * Supplier position in degrees, as read from the geocoding answer.
	 */
	private Double supplierLatitudeDouble, supplierLongitudeDouble;
	/**
	 * Limits getSupplierLatLong to one retry per activity instance.
	 */
	private boolean geocodeRetried;
	/**
	 * The same position in integer microdegrees, as GeoPoint takes it.
	 */
	private int supplierLatitude, supplierLongitude;
	/**
	 * Set by showFullScreenMap and reset by the next onResume, which uses it to pick the map
	 * offset.
	 */
	private boolean showFullScreenMapClicked = false;
	/**
	 * The fields from grade to inventoryId form the share-URL request in createJsonForShareUrl;
	 * any left null is dropped from that JSON.
	 */
	private String grade = null;
	private String interchangeNumber = null;
	private Integer mileage = null;
	private Integer modelDetailId = null;
	private Integer searchedModelDetailId = null;
	private Integer partId = null;
	private String searchRequestSalesforceId = null;
	private String stockTicketNumber = null;
	private Integer supplierId = null;
	private String inventoryId = null;
	/**
	 * Both are static and so shared by every instance. onCreate resets them, and onTouch sets
	 * gotShareUrl before requesting a URL, so later taps share the stored shareUrl directly.
	 */
	public static String shareUrl = "http://www.autoyard.example";
	public static boolean gotShareUrl = false;
	private static final String IMAGE_CACHE_DIR = "thumbs";
	/**
	 * File names that updateView joins to partImagePath and parentAccountId to build a load path.
	 */
	private ArrayList<String> partImagesUrl = new ArrayList<String>();
	private String parentAccountId = "";
	private String partImagePath = ""; //storage link
	private HorizontalListView mImagesListView = null;
	private ImageFetcher mImageFetcher = null;
	private ImageCache.ImageCacheParams cacheParams;
	private BriteLioApplication application;
	/**
	 * Request code that onRequestPermissionsResult matches in order to place the call once
	 * CALL_PHONE is granted.
	 */
	private static final int CALL_PHONE_PERMISSION_REQUEST = 1001;

	//Disable clicks on the part summary while it is animating
	Animation.AnimationListener animationInListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			// Restored only when the expand or collapse ends, so a tap during the animation cannot
			// start a second animation on the same layout.
			partSummary.setOnClickListener(SupplierProfileAmazonActivity.this);
		}

		@Override
		public void onAnimationStart(Animation animation) {
			partSummary.setOnClickListener(null);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_supplier_profile_amazon);
		Typeface fontBold = Typeface
				.createFromAsset(getAssets(), "fonts/Helvetica Bold.ttf");
		Typeface normalFont = Typeface
				.createFromAsset(getAssets(), "fonts/helvetica-normal.ttf");
		// appVersion goes with every request from this screen: ProgressTask, ProgressLogo's header
		// and GetSharingURLAmazon.
		appVersion = CommonMethods.getAppVersionString(getApplicationContext());
		StrictMode.ThreadPolicy tPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); //allow network access on the main thread
	    StrictMode.setThreadPolicy(tPolicy);
	    // This first row view is used for the Description row. Each later row inflates a fresh
	    // view, because a view can have only one parent.
	    childPart = getLayoutInflater().inflate(
				R.layout.supplier_profile_part_child, null);
	    // Resets the static share state so a URL fetched for an earlier supplier is not shared for
	    // this one.
	    SupplierProfileAmazonActivity.shareUrl = "http://www.autoyard.example";
	    SupplierProfileAmazonActivity.gotShareUrl = false;
	    partLabel	= (TextView)childPart.findViewById(R.id.partLabel);
	    partLabelValue	= (TextView)childPart.findViewById(R.id.partLabelValue);
	    partLabel.setTypeface(normalFont);
	    partLabelValue.setTypeface(normalFont);
	    imageProgressBar = (ProgressBar)this.findViewById(R.id.imageProgressBar);
	    supplierDetailsProgressBar = (ProgressBar)this.findViewById(R.id.supplierDetailsProgressBar);
	    buyOnlineProgress = (ProgressBar)this.findViewById(R.id.buyOnlineProgressBar);
		// blockUI and unblockUI reuse this one dialog, and a touch outside it does not dismiss it.
		progressDialog = new Dialog(this,R.style.MyDialogTheme);
		progressDialog.setCanceledOnTouchOutside(false);
		
		//Add Day names
		days.add("Mon");
		days.add("Tue");
		days.add("Wed");
		days.add("Thu");
		days.add("Fri");
		days.add("Sat");
		days.add("Sun");
		
		tabTextList = new ArrayList<TextView>();
		tabTextList.add((TextView)findViewById(R.id.tabText1));
		tabTextList.add((TextView)findViewById(R.id.tabText2));
		tabTextList.add((TextView)findViewById(R.id.tabText3));
		tabTextList.add((TextView)findViewById(R.id.tabText4));
		
		supplierNameBelowLogo	= (TextView)this.findViewById(R.id.supplierNameBelowLogo);
		supplierNameBelowLogo.setTypeface(fontBold);
		supplierNameWithoutLogo	= (TextView)this.findViewById(R.id.supplierNameWithoutLogo);
		supplierNameWithoutLogo.setTypeface(fontBold);
		shippingCountryName		= (TextView)this.findViewById(R.id.shippingCountryName);
		warrantyType			= (TextView)this.findViewById(R.id.warrantyType);
		warrantyDays			= (TextView)this.findViewById(R.id.warrantyDays);
		extendedWarranty		= (TextView)this.findViewById(R.id.extendedWarrenty);
		coversParts				= (TextView)this.findViewById(R.id.coversParts);
		shipsTo					= (TextView)this.findViewById(R.id.shipsTo);
		isDeliveryAvailable		= (TextView)this.findViewById(R.id.isDeliveryAvailable);
		partNameSupplierProfile = (FontFitTextView)this.findViewById(R.id.partNameSupplierProfile);
		partNameSupplierProfile.setTypeface(fontBold);
		buyOnlineForProfile		= (ImageView)this.findViewById(R.id.buyOnlineForProfile);
		buyOnlineForProfile.setOnClickListener(this);
		priceSupplierProfile	= (TextView)this.findViewById(R.id.priceSupplierProfile);
		priceSupplierProfile.setTypeface(fontBold);
		hoursDetails			= (RelativeLayout)this.findViewById(R.id.hoursDetails);
		socialDetails			= (RelativeLayout)this.findViewById(R.id.socialDetails);
		shippingDetails			= (RelativeLayout)this.findViewById(R.id.shippingDetails);
		warrantyDetails			= (RelativeLayout)this.findViewById(R.id.warrantyDetails);
		mapDownShadow			= (RelativeLayout)this.findViewById(R.id.mapDownShadow);
		supplierDetailsProgressLayout			= (RelativeLayout)this.findViewById(R.id.supplierDetailsLoadingLayout);
		mapViewLayout			= (RelativeLayout)this.findViewById(R.id.mapViewLayout);
		mapViewLayout.setOnClickListener(this);
		
		tabTextLayoutList = new ArrayList<RelativeLayout>();
		tabTextLayoutList.add((RelativeLayout)findViewById(R.id.tabLayout1));
		tabTextLayoutList.add((RelativeLayout)findViewById(R.id.tabLayout2));
		tabTextLayoutList.add((RelativeLayout)findViewById(R.id.tabLayout3));
		tabTextLayoutList.add((RelativeLayout)findViewById(R.id.tabLayout4));
		
		supplierLogoContainer	= (RelativeLayout)this.findViewById(R.id.supplierLogoContainer);
		contactButton	= (RelativeLayout)this.findViewById(R.id.contactButton);
		supplierDetails			= (RelativeLayout)this.findViewById(R.id.supplierDetails);
		twitterLink				= (ImageView)this.findViewById(R.id.twitterLink);
		facebookLink	= (ImageView)this.findViewById(R.id.facebookLink);
		youtubeLink		= (ImageView)this.findViewById(R.id.youtubeLink);
		partSummary		= (RelativeLayout)this.findViewById(R.id.partSummary);
		scrollView		= (CustomScrollViewAmazon)this.findViewById(R.id.scrollView1);
		supplierTimeLayout = (LinearLayout)this.findViewById(R.id.hoursList);
		partDetailsLayout = (LinearLayout)this.findViewById(R.id.partDetailsLayout);
		supplierTimeList = new ArrayList<SupplierTime>();
		back	= (Button)this.findViewById(R.id.backButton);
		back.setOnTouchListener(this);
		snapshotButton	= (Button)this.findViewById(R.id.snapshotButton);
		snapshotButton.setOnTouchListener(this);
		
		supplierName	= (TextView)this.findViewById(R.id.supplier);
		supplierName.setTypeface(fontBold);
		arrowLayout		= (RelativeLayout)this.findViewById(R.id.arrowLayout);
		tabArrow		= (RelativeLayout)this.findViewById(R.id.tabArrow);
		// Posted so it runs after the first layout pass. The arrow is made a quarter of the screen
		// wide (1080 pixels gives 270), so translating it by one of its own widths moves it
		// exactly one tab.
		tabArrow.post(new Runnable() {
			@Override
			public void run() {
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				arrowWidth = (displaymetrics.widthPixels)/4;
				tabArrow.getLayoutParams().width = arrowWidth;
			}
		});
		tabImageList					= new ArrayList<ImageView>();
		tabImageList.add((ImageView)this.findViewById(R.id.tabImage1));
		tabImageList.add((ImageView)this.findViewById(R.id.tabImage2));
		tabImageList.add((ImageView)this.findViewById(R.id.tabImage3));
		tabImageList.add((ImageView)this.findViewById(R.id.tabImage4));
		supplierLogo	= (ImageView)this.findViewById(R.id.supplierLogo);
		
		tabCarrotList					= new ArrayList<ImageView>();
		tabCarrotList.add((ImageView)this.findViewById(R.id.tabCarrot1));
		tabCarrotList.add((ImageView)this.findViewById(R.id.tabCarrot2));
		tabCarrotList.add((ImageView)this.findViewById(R.id.tabCarrot3));
		tabCarrotList.add((ImageView)this.findViewById(R.id.tabCarrot4));
		partDetailsArrow = (ImageView)this.findViewById(R.id.partDetailsArrow);
		
		scaleAnimation = new Animation[2];
		scaleAnimation[0] = AnimationUtils.loadAnimation(this, R.anim.supplier_profile_show_details);
		scaleAnimation[1] = AnimationUtils.loadAnimation(this, R.anim.supplier_profile_hide_details);
		
		//map
		mapView = (MapView) this.findViewById(R.id.mapView);				
		// Shows a fixed centre in microdegrees at zoom 4 until showSupplierMap moves to the
		// supplier's point at zoom 16.
		mapView.getController().setCenter(new GeoPoint(40714623, -74006605)); 
		mapView.getController().setZoom(4); 
		
		// A fresh launch reads the intent extras; a recreated activity reads the copy
		// onSaveInstanceState stored under "restoreBundle".
		if(savedInstanceState == null){
			extras = getIntent().getExtras();
		}else {
			extras = savedInstanceState.getBundle("restoreBundle");
		}

		if(extras != null){

			try {
				// The address is URL-encoded before geocoding starts in the background. If
				// encoding fails, the error is only logged and the map keeps its default view.
				new MapAsyncTask().execute(URLEncoder
						.encode(extras.getString("Address"), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			supplierName.setText(extras.getString("SupplierCompanyName").toUpperCase());
			supplierNameBelowLogo.setText(extras.getString("SupplierCompanyName"));
			supplierNameWithoutLogo.setText(extras.getString("SupplierCompanyName"));
			// supplierId and modelId must be numeric strings; otherwise Integer.parseInt throws
			// and onCreate fails.
			supplierId = Integer.parseInt(extras.getString("supplierId"));
			searchRequestSalesforceId = extras.getString("searchRequestId");
			searchedModelDetailId = Integer.parseInt(extras.getString("modelId"));
			interchangeNumber = extras.containsKey("interchangeNumber") ? extras.getString("interchangeNumber") : null;

			//Set Logo Image
			if(!("").contentEquals(extras.getString("logo"))){
				getLogoSize();
			}else{
				supplierLogoContainer.setVisibility(View.GONE);
				supplierNameBelowLogo.setVisibility(View.GONE);
				supplierNameWithoutLogo.setVisibility(View.VISIBLE);
			}
			
			// Asks for hours with the service path, an empty body and an empty response tag.
			// ProgressTask.onPostExecute treats an empty tag as the hours answer, not the
			// buy-online answer.
			new ProgressTask().execute("getSupplierHoursOfOperation/"+extras.getString("supplierId"),"","");
			
			// Part rows are built only when a part name is given; without one the whole part
			// summary is hidden.
			if(extras.containsKey("partname")){
				partNameSupplierProfile.setText(extras.getString("partname"));
				partId = Integer.parseInt(extras.getString("partId"));
				inventoryId = extras.containsKey("inventoryId") ? extras.getString("inventoryId") : null;
				if(extras.containsKey("price")){
					priceSupplierProfile.setText(extras.getString("price"));
				}
				if(extras.containsKey("modelDetailId")){
					modelDetailId = Integer.parseInt(extras.getString("modelDetailId"));
				}
				// The image strip is added before any text row, so it counts toward the parity
				// that colours the rows after it.
				if(extras.containsKey("partImagesUrl")){
					 parentAccountId = extras.getString("parentAccountId");
					 partImagePath = extras.getString("partImagePath");
					 addPartImagesLayout();
				}
				
				if(extras.containsKey("description")){
					partLabel.setText("Description: ");					
					partLabelValue.setText(extras.getString("description"));					
					// Rows alternate colours by how many children the layout already has. Without
					// an image strip, Description lands at count 0 and gets odd_part_details,
					// Grade lands at 1 and gets even_part_details, and so on.
					if((partDetailsLayout.getChildCount() % 2) == 0){
						childPart.setBackgroundResource(R.color.odd_part_details);
					}else{
						childPart.setBackgroundResource(R.color.even_part_details);
					}
					partDetailsLayout.addView(childPart,partDetailsLayout.getChildCount());								
				}		
						
				if (extras.containsKey("grade")) {
					grade = extras.getString("grade");
					childPart = getLayoutInflater().inflate(R.layout.supplier_profile_part_child, null);
					((TextView)childPart.findViewById(R.id.partLabel)).setText("Grade: ");
					((TextView)childPart.findViewById(R.id.partLabelValue)).setText(extras.getString("grade"));
					((TextView)childPart.findViewById(R.id.partLabel)).setTypeface(normalFont);
					((TextView)childPart.findViewById(R.id.partLabelValue)).setTypeface(normalFont);
					if((partDetailsLayout.getChildCount() % 2) == 0){
						childPart.setBackgroundResource(R.color.odd_part_details);
					}else{
						childPart.setBackgroundResource(R.color.even_part_details);
					}
					partDetailsLayout.addView(childPart,partDetailsLayout.getChildCount());
				}
		
				// Vehicle is the one row tested for an empty string rather than for the key being
				// present.
				if(!("").contentEquals(extras.getString("vehicle"))){
					childPart = getLayoutInflater().inflate(R.layout.supplier_profile_part_child, null);
					((TextView)childPart.findViewById(R.id.partLabel)).setText("Vehicle: ");
					((TextView)childPart.findViewById(R.id.partLabelValue)).setText(extras.getString("vehicle"));	
					((TextView)childPart.findViewById(R.id.partLabel)).setTypeface(normalFont);
					((TextView)childPart.findViewById(R.id.partLabelValue)).setTypeface(normalFont);
					if((partDetailsLayout.getChildCount() % 2) == 0){
						childPart.setBackgroundResource(R.color.odd_part_details);
					}else{
						childPart.setBackgroundResource(R.color.even_part_details);
					}
					partDetailsLayout.addView(childPart,partDetailsLayout.getChildCount());
				}
		
				if(extras.containsKey("mileage")){
					// The number kept for sharing comes from mileageInt, while the row shows the
					// mileage string as given.
					mileage = Integer.parseInt(extras.getString("mileageInt"));
					childPart = getLayoutInflater().inflate(R.layout.supplier_profile_part_child, null);
					((TextView)childPart.findViewById(R.id.partLabel)).setText("Mileage: ");
					((TextView)childPart.findViewById(R.id.partLabelValue)).setText(extras.getString("mileage"));
					((TextView)childPart.findViewById(R.id.partLabel)).setTypeface(normalFont);
					((TextView)childPart.findViewById(R.id.partLabelValue)).setTypeface(normalFont);
					if((partDetailsLayout.getChildCount() % 2) == 0){
						childPart.setBackgroundResource(R.color.odd_part_details);
					}else{
						childPart.setBackgroundResource(R.color.even_part_details);
					}
					partDetailsLayout.addView(childPart,partDetailsLayout.getChildCount());
				}
		
				if(extras.containsKey("stock")){
					stockTicketNumber = extras.getString("stock");
					childPart = getLayoutInflater().inflate(R.layout.supplier_profile_part_child, null);
					((TextView)childPart.findViewById(R.id.partLabel)).setText("Stock #: ");
					((TextView)childPart.findViewById(R.id.partLabelValue)).setText(extras.getString("stock"));
					((TextView)childPart.findViewById(R.id.partLabel)).setTypeface(normalFont);
					((TextView)childPart.findViewById(R.id.partLabelValue)).setTypeface(normalFont);
					if((partDetailsLayout.getChildCount() % 2) == 0){
						childPart.setBackgroundResource(R.color.odd_part_details);
					}else{
						childPart.setBackgroundResource(R.color.even_part_details);
					}
					partDetailsLayout.addView(childPart,partDetailsLayout.getChildCount());
				}
			}else{
				partSummary.setVisibility(View.GONE);
			}
			
			// When an item id is present, the price is replaced by the buy-online button, which
			// leads to checkForEbayItem.
			if(extras.containsKey("ebayItemId")){
				priceSupplierProfile.setVisibility(View.GONE);
				buyOnlineForProfile.setVisibility(View.VISIBLE);
			}
			
			// The extension is appended to the label, such as "Phone" plus a space and the
			// phoneExt value, which is why showAvailableContactOption matches it with
			// startsWith("Phone").
			String phoneLabel		  	= "Phone";
			if (!("").contentEquals(extras.getString("phoneExt"))) {
				phoneLabel += " " + extras.getString("phoneExt");
			}
			if(!("").contentEquals(extras.getString("phoneNumber"))){
				supplierContacts.add(phoneLabel); 
			}
			if(!("").contentEquals(extras.getString("email"))){
				supplierContacts.add("Email");
			}
			if(!("").contentEquals(extras.getString("website"))){
				supplierContacts.add("Website");
			}
		}
		
		//add click listeners
		partSummary.setOnClickListener(this);
		contactButton.setOnClickListener(this);
		facebookLink.setOnClickListener(this);
		youtubeLink.setOnClickListener(this);
		twitterLink.setOnClickListener(this);
		
		//Fix the part details layout height for the expand/collapse animation
		setPartDetailsLayoutHeight();
		
		// Assigned last; onPostCreate and the click handlers use it, and all of them run after
		// onCreate returns.
		application = (BriteLioApplication) getApplication();
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Reports the screen view only after onCreate has assigned application.
		application.sendScreenView(this, "SupplierProfile");
	}
	
	/**
	 * Adds a horizontal thumbnail strip to the part details and gives it an ImageFetcher that
	 * loads thumbnails through a cache under the thumbs directory. cacheParams is kept so onResume
	 * can rebuild the cache. Tapping a thumbnail opens ImageDetailActivity with the item id as the
	 * start index, plus the same path parts and name list.
	 */
	private void addPartImagesLayout(){
		View view = getLayoutInflater().inflate(
				R.layout.supplier_profile_image_layout, null);
		partDetailsLayout.addView(view,partDetailsLayout.getChildCount());
		partImagesUrl = extras.getStringArrayList("partImagesUrl");

		int mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		
		//The ImageFetcher handles loading the images in a background thread and cache
		cacheParams  = new ImageCache.ImageCacheParams(getApplicationContext(), IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.10f); // Set memory cache to 10% of app memory
		cacheParams.memoryCacheEnabled = false;
		mImageFetcher = new ImageFetcher(getApplicationContext(), mImageThumbSize);	
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		
		// The ImageCache object loads and stores images in memory and on disk
		mImageFetcher.addImageCache(cacheParams, true);
		
		ImageAdapter adapter = new ImageAdapter(getApplicationContext(),
				partImagesUrl, mImageFetcher, partImagePath, parentAccountId);
		mImagesListView = (HorizontalListView) view.findViewById(R.id.HorizontalListView);
		mImagesListView.setAdapter(adapter);	
		mImagesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent i = new Intent(SupplierProfileAmazonActivity.this,
						ImageDetailActivity.class);
				i.putExtra("extra_image", (int) id);
				i.putExtra("parentAccountId", parentAccountId);
				i.putExtra("partImagePath", partImagePath);
				i.putStringArrayListExtra("partImagesUrl", partImagesUrl);
				// REORDER_TO_FRONT brings an existing ImageDetailActivity forward instead of
				// stacking a new one.
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_up, R.anim.static_position);
			}
		});
	}
	
	
	/**
	 * Posts the work so the logo view already has layout params, fixes its height, then downloads
	 * the logo with ProgressLogo.
	 */
	private void getLogoSize(){
		 
		supplierLogo.post(new Runnable() {			
			@Override
			public void run() {
				supplierLogo.getLayoutParams().height=120; // Setting height of image to 120
				new ProgressLogo(supplierLogo).execute();
			}
		});
	}
	
	/**
	 * Posted because getHeight returns 0 before the first layout. After layout, the measured
	 * height is written back as a fixed pixel height.
	 */
	protected void setPartDetailsLayoutHeight() {
		partDetailsLayout.post(new Runnable() {			
			@Override
			public void run() {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) partDetailsLayout.getLayoutParams();
				params.height = partDetailsLayout.getHeight();
				partDetailsLayout.setLayoutParams(params);		
			}
		});		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves a copy of extras rather than the same object, so the clear in onDestroy cannot
		// empty the saved state.
		outState.putBundle("restoreBundle", new Bundle(extras));
	    super.onSaveInstanceState(outState);
	}
	
	/**
	 * Uses the first geocoding result. With no result, it geocodes once again using only the last
	 * eight characters of the full address. An address shorter than eight characters makes
	 * substring throw, and so does a second empty result; MapAsyncTask's onPostExecute catches and
	 * logs that, leaving the map on its default view.
	 */
	private void getSupplierLatLong (JSONObject jsonObject) throws JSONException, UnsupportedEncodingException {

		if(((JSONArray)jsonObject.get("results")).isNull(0) && !geocodeRetried){
			geocodeRetried = true;
			String address = extras.getString("Address");
			new MapAsyncTask().execute(URLEncoder.encode(address.substring(address.length()-8),"utf-8"));
		}else{					
			// Reads results[0].geometry.location.lat and .lng, both in degrees.
			supplierLatitudeDouble	= ((JSONArray)jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
			supplierLongitudeDouble	= ((JSONArray)jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
			showSupplierMap();
		}			
	}
	
	
	private void showSupplierMap(){
		// Converts degrees to the integer microdegrees GeoPoint takes. The cast truncates toward
		// zero, so 12.3456789 becomes 12345678.
		supplierLatitude   = (int) (supplierLatitudeDouble * 1e6);
		supplierLongitude  = (int) (supplierLongitudeDouble * 1e6);
		mapOverlays    = mapView.getOverlays();	
		Drawable drawable = mapView.getResources().getDrawable(R.drawable.map_marker);
		// Every call adds one more overlay to the map's list. getSupplierLatLong reaches here once
		// per successful geocode.
		itemizedOverlay = new CustomItemizedOverlay<CustomOverlayItem>(drawable,mapView,this);		
		supplierGeoPoint = new GeoPoint(supplierLatitude, supplierLongitude);
		
		CustomOverlayItem overlayitem = new CustomOverlayItem(supplierGeoPoint, 
				extras.getString("SupplierCompanyName"), extras.getString("supplierMapAddress"));				
		itemizedOverlay.addOverlay(overlayitem);
		// The overlay also receives the position as "lat,lng" text, for example "12.5,-3.25".
		itemizedOverlay.supplierLocation = supplierLatitudeDouble +","+ supplierLongitudeDouble;

		mapOverlays.add(itemizedOverlay);
		mapView.setSatellite(false);
		mapView.getController().setZoom(16);
		mapPoint = new GeoPoint(supplierLatitude,supplierLongitude);
		mapView.getController().setCenter(mapPoint);
		mapView.postInvalidate();
	}
		
	/**
	 * Logs a click event, then opens SendEmailActivity with the part, vehicle and id context and
	 * the supplier's email.
	 */
	private void emailThisSupplier() {
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("screen", "SupplierProfile");
		properties.put("action", "Click");
		properties.put("label", "Supplier Email Button");
		properties.put("value", "1L");
		application.sendEvent("Part Search", properties);
		Intent i = new Intent(getApplicationContext(), SendEmailActivity.class);
		if (extras.containsKey("partname")) {
			i.putExtra("partname", extras.getString("partname"));
		}
		String vehicle = extras.getString("vehicle");
		// With no vehicle text, falls back to year, make and model joined by single spaces.
		if("".contentEquals(vehicle)){
			vehicle = extras.getString("year") + " "+extras.getString("make") + " "+
					  extras.getString("model");
		}
		i.putExtra("vehicle", vehicle);
		if (extras.containsKey("stock")) {
			i.putExtra("stock", extras.getString("stock"));
		}
		if(extras.containsKey("partApplication")){
			i.putExtra("partApplication", extras.getString("partApplication"));
		}
		// The part's own model detail id wins; the searched id is used only when the extras had no
		// modelDetailId.
		i.putExtra("modelDetailId", modelDetailId != null ? modelDetailId : searchedModelDetailId);
		i.putExtra("partId", partId);
		i.putExtra("supplierId", supplierId);
		i.putExtra("email", extras.getString("email"));
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_up,R.anim.static_position);
	}
	
	/**
	 * Logs the click, then acts by device. With telephony, it dials at once if CALL_PHONE is
	 * granted and asks for the permission if not. Without telephony, it offers to save the number
	 * as a contact.
	 */
	private void makeCall() {
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("screen", "SupplierProfile");
		properties.put("action", "Click");
		properties.put("label", "Supplier Phone Button" + " | Supplier: " + extras.getString("SupplierCompanyName"));
		properties.put("value", "1L");
		application.sendEvent("Part Search", properties);
		if (hasCallAbility()) {
			if (PermissionManager.isPermissionGranted(this, Manifest.permission.CALL_PHONE)) {
				openCallActivity();
			}else {
				// The call then continues only from onRequestPermissionsResult.
				PermissionManager.requestForPermission(this, Manifest.permission.CALL_PHONE, CALL_PHONE_PERMISSION_REQUEST);
			}
		} else {
			showAddToContactDialog(extras.getString("phoneNumber"));
		}
	}

	/**
	 * A missing TelephonyManager or PHONE_TYPE_NONE both mean the device cannot place calls.
	 */
	private boolean hasCallAbility() {
	    TelephonyManager telephonyManager = (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	    return !(telephonyManager == null || telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The call starts only when the first result for this request code is a grant. A denial or
		// an empty result array does nothing.
		if (requestCode == CALL_PHONE_PERMISSION_REQUEST && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCallActivity();
		}
	}

	@SuppressLint("MissingPermission")
	private void openCallActivity() {
		// ACTION_CALL places the call without a confirmation screen, which is why CALL_PHONE is
		// checked first. FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + extras.getString("phoneNumber")));
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(callIntent);
	}

	/**
	 * Shows the number with two buttons: Close only cancels, and Add to Contacts runs addContact.
	 */
	private void showAddToContactDialog(final String phoneNumber) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(phoneNumber);
		builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		builder.setPositiveButton("Add to Contacts", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   addContact(phoneNumber);
	           }
	       });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Builds one batch that inserts a raw contact with no account and attaches a work phone, the
	 * company name, an optional email and website, and a postal address, so all rows are applied
	 * together. It then opens the system editor on the new contact.
	 */
	private void addContact(String phoneNumber) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// backReference is 0, the index of the raw-contact insert, so every data row's
		// RAW_CONTACT_ID is filled from the id that first operation produces.
		int backReference = ops.size();
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0);
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, backReference)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK).build());
    	ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
    	        .withValueBackReference(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID, backReference)
    	        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
    	        .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, extras.getString("SupplierCompanyName"))
    	        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
    	        .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK).build());
    	// Email and website rows are added only for non-empty extras; the phone, company and
    	// address rows are always added.
    	if (!("").contentEquals(extras.getString("email"))) {
	    	ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	    	        .withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, backReference)
	    	        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
	    	        .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, extras.getString("email"))
	    	        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
	    	        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK).build());
    	}
    	if (!("").contentEquals(extras.getString("website"))) {
    		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
        	        .withValueBackReference(ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID, backReference)
        	        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
        	        .withValue(ContactsContract.CommonDataKinds.Website.URL, extras.getString("website"))
        	        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
        	        .withValue(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_WORK).build());
    	}
    	ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
    	        .withValueBackReference(StructuredPostal.RAW_CONTACT_ID, backReference)
    	        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
    	        .withValue(StructuredPostal.STREET, extras.getString("supplierStreet"))
    	        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
    	        .withValue(StructuredPostal.CITY, extras.getString("supplierCity"))
    	        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
    	        .withValue(StructuredPostal.POSTCODE, extras.getString("supplierZipCode"))
    	        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
    	        .withValue(StructuredPostal.REGION, extras.getString("supplierStateCode"))
    	        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
    	        .withValue(StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK).build());
    	try {
			ContentProviderResult[] contactCreationResults = getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			// Result 0 belongs to the raw-contact insert, so its uri identifies the new contact to
			// edit.
			Uri rawContactUri = contactCreationResults[0].uri;

			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setData(rawContactUri);
			startActivity(intent);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs the click, then opens the supplier website in a browser or explains that there is none.
	 */
	private void accessWebSite() {
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("screen", "SupplierProfile");
		properties.put("action", "Click");
		properties.put("label", "Supplier Website Button" + " | Supplier: " + extras.getString("SupplierCompanyName"));
		properties.put("value", "1L");
		application.sendEvent("Part Search", properties);
		if(extras.getString("website").contains("http://") || extras.getString("website").startsWith("https://")){
			Uri uri = Uri.parse(extras.getString("website"));
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(browserIntent);
		}else if("".equals(extras.getString("website"))){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Whoops...");
			builder.setMessage("This supplier does not have a website");
			builder.setPositiveButton("Okay",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			builder.create().show();
		}else{
			Uri uri = Uri.parse("http://"+extras.getString("website")); 
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(browserIntent);
		}
	}
	
	//Click on back button
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Finishes with the slide-back transition only after the matching back key-down reached
		// this activity; super.onKeyUp still runs afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && backToResult) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)){
			// Records that the back press began here, so a back key-up that arrives without a
			// preceding down does not finish this screen.
			backToResult = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts only on finger release and returns false, so the buttons still get their normal
		// touch handling.
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(v.getId() == R.id.snapshotButton){
				// Once a URL has been requested, later taps share the stored static shareUrl at
				// once.
				if(SupplierProfileAmazonActivity.gotShareUrl){
					new GetSharingURLAmazon(
							SupplierProfileAmazonActivity.this, appVersion, SupplierProfileAmazonActivity.shareUrl, 
							progressDialog,buyOnlineProgress)
							.sharePart(SupplierProfileAmazonActivity.shareUrl);
				}else{
					if(CommonMethods.isNetworkAvailable(getApplicationContext())){
						// The flag is set before the request starts, so later taps go straight to
						// sharing whatever shareUrl then holds.
						SupplierProfileAmazonActivity.gotShareUrl = true;
						getShareUrl();
					}else{
						//Share the default url when not connected to the internet
						new GetSharingURLAmazon(
								SupplierProfileAmazonActivity.this, appVersion, SupplierProfileAmazonActivity.shareUrl, 
								progressDialog,buyOnlineProgress)
								.sharePart(SupplierProfileAmazonActivity.shareUrl);
					}
				}
			}else if(v.getId() == R.id.backButton){
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		}
		return false;
	}
	
	/**
	 * Shows the blocking dialog and spinner, then has GetSharingURLAmazon call
	 * GetSupplierProfileSharingUrl with the part and search identifiers. onResume's unblockUI
	 * dismisses the dialog if it is still showing.
	 */
	private void getShareUrl() {
		blockUI();
		buyOnlineProgress.setVisibility(View.VISIBLE);
		String jsonString = createJsonForShareUrl();
		new GetSharingURLAmazon(SupplierProfileAmazonActivity.this, appVersion, SupplierProfileAmazonActivity.shareUrl, 
				progressDialog,buyOnlineProgress)
				.execute("GetSupplierProfileSharingUrl",jsonString);
	}
	
	/**
	 * Collapses the details when they are shown (mode 1) and expands them otherwise (mode 0), over
	 * 300 ms, and swaps the arrow icon. animationInListener ignores taps until the animation ends.
	 */
	private void showHidePartDetails(){
		ExpandCollapseAnimation anim;
		if(partDeatilsShown){
			anim = new ExpandCollapseAnimation(partDetailsLayout, 300, 1);
			partDetailsArrow.setImageResource(R.drawable.supplier_details_arrow);
			partDeatilsShown = false;
		}else{
			anim = new ExpandCollapseAnimation(partDetailsLayout, 300, 0);
			partDetailsArrow.setImageResource(R.drawable.supplier_details_arrow_up);
			partDeatilsShown = true;
		}
		anim.setAnimationListener(animationInListener);
		partDetailsLayout.startAnimation(anim);
	}
	
	/**
	 * Hours sits in slot 0, so the arrow always slides to x 0 from the slot of the tab that is
	 * currently shown. Units are arrow widths, one per tab.
	 */
	private void showHours(){	
		arrowPadding = 0;
		if(socialDetails.isShown()){
			// A shown Social tab starts the slide at 1.0, one tab to the right. Shipping and
			// Warranty start at their slot minus the Hours slot, so shippingView 3 with hoursView
			// 1 gives 2.
			leftFloat = 1.0f;
		}else if(shippingDetails.isShown()){
			leftFloat = (shippingView-hoursView);
		}else if(warrantyDetails.isShown()){
			leftFloat = (warrantyView-hoursView);
		}else{
			// With no details shown, the slide starts at 0 and the arrow stays put.
			leftFloat = 0;
		}  			
		TranslateAnimation arrowAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,leftFloat,Animation.RELATIVE_TO_SELF,0, 
                Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0
         );
		arrowAnimation.setDuration(150);
		arrowAnimation.setFillEnabled(true);
		// fillAfter keeps the arrow at its end position after the animation instead of snapping
		// back.
		arrowAnimation.setFillAfter(true);
		arrowAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		
        tabArrow.startAnimation(arrowAnimation);
		
		tabTextList.get(0).setTextColor(getResources().getColor(R.color.active_label));
		hoursDetails.setVisibility(View.VISIBLE);
		tabImageList.get(0).setImageResource(R.drawable.s_hours_active);
		
		// Walks the filled slots 0 to tabCounter and greys out and hides every tab other than
		// Hours.
		for (int i = 0; i <= tabCounter; i++) {
			if("SocialTab".contentEquals(tabTextLayoutList.get(i).getTag().toString())){
				tabTextList.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				socialDetails.setVisibility(View.GONE);
				tabImageList.get(i).setImageResource(R.drawable.s_social_static);
			}else if("ShippingTab".contentEquals(tabTextLayoutList.get(i).getTag().toString())){
				tabTextList.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				shippingDetails.setVisibility(View.GONE);
				tabImageList.get(i).setImageResource(R.drawable.s_ship_static);
			}else if("WarrantyTab".contentEquals(tabTextLayoutList.get(i).getTag().toString())){
				tabTextList.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				warrantyDetails.setVisibility(View.GONE);
				tabImageList.get(i).setImageResource(R.drawable.s_warranty_static);
			}
		}
	}
	
	/**
	 * Slides the arrow from the shown tab's slot to Social's slot and makes Social the only active
	 * tab. Slot s sits at s-1 arrow widths, so from Hours to Social in slot 2 the arrow moves from
	 * 0 to 1.
	 */
	private void showSocialLinks(){
		
		// Pixel offset of the Social slot; with socialView 2 and arrowWidth 270 it is 270.
		arrowPadding = ((socialView-1) * arrowWidth);		
		
		if(hoursDetails.isShown()){
			leftFloat = 0;
		}else if(shippingDetails.isShown()){
			leftFloat = (shippingView-1);
		}else if(warrantyDetails.isShown()){
			leftFloat = (warrantyView-1);
		}else{
			// With nothing shown, the start and end are equal and the arrow simply appears at
			// Social.
			leftFloat = (socialView-1);
		}		
				
		TranslateAnimation arrowAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,leftFloat,Animation.RELATIVE_TO_SELF,(socialView-1), 
                Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0
         );
		arrowAnimation.setDuration(150);
		arrowAnimation.setFillEnabled(true);
		arrowAnimation.setFillAfter(true);
		arrowAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		
        tabArrow.startAnimation(arrowAnimation);
		
		// Same walk as in showHours, but Social is set active and every other filled slot is
		// greyed and hidden.
		for (int i = 0; i <= tabCounter; i++) {
			if("HoursTab".contentEquals(tabTextLayoutList.get(i).getTag().toString())){
				tabTextList.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				hoursDetails.setVisibility(View.GONE);
				tabImageList.get(i).setImageResource(R.drawable.s_hours_static);
			}else if("SocialTab".contentEquals(tabTextLayoutList.get(i).getTag().toString())){
				tabTextList.get(i).setTextColor(getResources().getColor(R.color.active_label));
				socialDetails.setVisibility(View.VISIBLE);
				tabImageList.get(i).setImageResource(R.drawable.s_social_active);
			}else if("ShippingTab".contentEquals(tabTextLayoutList.get(i).getTag().toString())){
				tabTextList.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				shippingDetails.setVisibility(View.GONE);
				tabImageList.get(i).setImageResource(R.drawable.s_ship_static);
			}else if("WarrantyTab".contentEquals(tabTextLayoutList.get(i).getTag().toString())){
				tabTextList.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				warrantyDetails.setVisibility(View.GONE);
				tabImageList.get(i).setImageResource(R.drawable.s_warranty_static);
			}
		}
	}
	
	/**
	 * Same pattern for Shipping. With Social in slot 2 shown and Shipping in slot 3, the arrow
	 * moves from 1 to 2 widths, and Shipping becomes the only active tab.
	 */
	private void showShippingDetails(){
		
		arrowPadding = (arrowWidth * (shippingView-1));
		
		if(hoursDetails.isShown()){
			leftFloat = 0;
		}else if(socialDetails.isShown()){
			leftFloat = (socialView-1);
		}else if(warrantyDetails.isShown()){
			leftFloat = (warrantyView-1);
		}else{
			leftFloat = (shippingView-1);
		} 
		
		TranslateAnimation arrowAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,leftFloat,Animation.RELATIVE_TO_SELF,(shippingView-1),
                Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0
         );
		arrowAnimation.setDuration(150);
		arrowAnimation.setFillEnabled(true);
		arrowAnimation.setFillAfter(true);
		arrowAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		
        tabArrow.startAnimation(arrowAnimation);
		
		for (int i = 0; i <= tabCounter; i++) {
			if("HoursTab".contentEquals(tabTextLayoutList.get(i).getTag().toString())){
				tabTextList.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				hoursDetails.setVisibility(View.GONE);
				tabImageList.get(i).setImageResource(R.drawable.s_hours_static);
			}else if("SocialTab".contentEquals(tabTextLayoutList.get(i).getTag().toString())){
				tabTextList.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				socialDetails.setVisibility(View.GONE);
				tabImageList.get(i).setImageResource(R.drawable.s_social_static);
			}else if("ShippingTab".contentEquals(tabTextLayoutList.get(i).getTag().toString())){
				tabTextList.get(i).setTextColor(getResources().getColor(R.color.active_label));
				shippingDetails.setVisibility(View.VISIBLE);
				tabImageList.get(i).setImageResource(R.drawable.s_ship_active);
			}else if("WarrantyTab".contentEquals(tabTextLayoutList.get(i).getTag().toString())){
				tabTextList.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				warrantyDetails.setVisibility(View.GONE);
				tabImageList.get(i).setImageResource(R.drawable.s_warranty_static);
			}
		}
	}
	
	/**
	 * Same pattern for Warranty. With Hours shown and Warranty in slot 4, the arrow moves from 0
	 * to 3 widths, and Warranty becomes the only active tab.
	 */
	private void showWarranty(){
		
		arrowPadding = (arrowWidth * (warrantyView-1));
		if(hoursDetails.isShown()){
			leftFloat = 0;
		}else if(socialDetails.isShown()){
			leftFloat = (socialView-1);
		}else if(shippingDetails.isShown()){
			leftFloat = (shippingView-1);
		}else{
			leftFloat = (warrantyView-1);
		} 
		
		TranslateAnimation arrowAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,leftFloat,Animation.RELATIVE_TO_SELF,(warrantyView-1),
                Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0
         );		
		
		arrowAnimation.setDuration(150);
		arrowAnimation.setFillEnabled(true);
		arrowAnimation.setFillAfter(true);
		arrowAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		
        tabArrow.startAnimation(arrowAnimation);
		
		for (int i = 0; i <= tabCounter; i++) {
			if("HoursTab".contentEquals(tabTextLayoutList.get(i).getTag().toString())){
				tabTextList.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				hoursDetails.setVisibility(View.GONE);
				tabImageList.get(i).setImageResource(R.drawable.s_hours_static);
			}else if("SocialTab".contentEquals(tabTextLayoutList.get(i).getTag().toString())){
				tabTextList.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				socialDetails.setVisibility(View.GONE);
				tabImageList.get(i).setImageResource(R.drawable.s_social_static);
			}else if("ShippingTab".contentEquals(tabTextLayoutList.get(i).getTag().toString())){
				tabTextList.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				shippingDetails.setVisibility(View.GONE);
				tabImageList.get(i).setImageResource(R.drawable.s_ship_static);
			}else if("WarrantyTab".contentEquals(tabTextLayoutList.get(i).getTag().toString())){
				tabTextList.get(i).setTextColor(getResources().getColor(R.color.active_label));
				warrantyDetails.setVisibility(View.VISIBLE);
				tabImageList.get(i).setImageResource(R.drawable.s_warranty_active);
			}
		}
	}
	
	/**
	 * Opens FullScreenAmazonMapActivity with the address, supplier coordinates, share data and
	 * part summary, and sets the flag that makes the next onResume recentre with an offset. The
	 * current location is passed only when the extras hold it; price and part application are
	 * passed only alongside a part name.
	 */
	public void showFullScreenMap(){
		showFullScreenMapClicked = true;
		String jsonForShareUrl = createJsonForShareUrl();
		Intent showFullScreenMap = new Intent(getApplicationContext(), FullScreenAmazonMapActivity.class);
		showFullScreenMap.putExtra("Address", extras.getString("Address"));
		showFullScreenMap.putExtra("supplierMapAddress", extras.getString("supplierMapAddress"));
		showFullScreenMap.putExtra("shareUrl", shareUrl);
		showFullScreenMap.putExtra("jsonForShareUrl", jsonForShareUrl);
		
		if(extras.containsKey("currentLatitude")){
			showFullScreenMap.putExtra("currentLatitude", extras.getDouble("currentLatitude"));
		}
		if(extras.containsKey("currentLongitude")){
			showFullScreenMap.putExtra("currentLongitude", extras.getDouble("currentLongitude"));
		}
		showFullScreenMap.putExtra("supplierLatitudeDouble", supplierLatitudeDouble);
		showFullScreenMap.putExtra("supplierLongitudeDouble", supplierLongitudeDouble);				
		if(extras.containsKey("partname")){
			showFullScreenMap.putExtra("partname", extras.getString("partname"));
			
			if(extras.containsKey("price")){
				showFullScreenMap.putExtra("price", extras.getString("price"));
			}
			
			if(extras.containsKey("partApplication")){
				showFullScreenMap.putExtra("partApplication", extras.getString("partApplication"));
			}
		}
		showFullScreenMap.putExtra("vehicle", extras.getString("vehicle"));
		showFullScreenMap.putExtra("SupplierCompanyName", extras.getString("SupplierCompanyName"));
		showFullScreenMap.putExtra("phoneNumber", extras.getString("phoneNumber"));
		showFullScreenMap.putExtra("appVersion", appVersion);
		if(extras.containsKey("stock")){
			showFullScreenMap.putExtra("stock", extras.getString("stock"));
		}
		startActivity(showFullScreenMap);
		// 0 gives the new screen no enter animation, while this one leaves with start_map.
		overridePendingTransition(0,R.anim.start_map);
	}
	
	@Override
	public void onResume() {
		// Requests app defaults each time the screen comes forward.
		new AppDefaultsRequestHandler().GetAppDefaults(this);
		// Recentres only after a successful geocode; mapPoint is null before that.
		if(supplierGeoPoint != null){
			if(showFullScreenMapClicked){
				// On return from the full-screen map, the target is 10000 microdegrees (0.01
				// degree) south of the supplier; otherwise it is the supplier point itself. The
				// flag is cleared either way.
				mapView.getController().animateTo(new GeoPoint(mapPoint.getLatitudeE6() - 10000, mapPoint.getLongitudeE6()));
			}else{
				mapView.getController().animateTo(new GeoPoint(mapPoint.getLatitudeE6(), mapPoint.getLongitudeE6()));
			}
			showFullScreenMapClicked = false;
			mapView.getController().setZoom(16);
		}
		if(mImagesListView != null && mImageFetcher != null){
			// Reloads visible thumbnails only while the external cache directory exists.
			if(getApplicationContext().getExternalCacheDir() != null){
				// Child i of the strip is adapter position i plus the first visible position;
				// updateView converts that back to the child index.
				for (int i = 0; i < mImagesListView.getChildCount(); i++) {
					updateView(i + mImagesListView.getFirstVisiblePosition());
				}
			}
			//Recreate the image cache if the external cache directory is gone
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(getApplicationContext().getExternalCacheDir() == null && mImageFetcher != null){
						mImageFetcher.clearCache();
						mImageFetcher.addImageCache(cacheParams, true);
					}
				}
			}, 150);
		}
		// Dismisses a progress dialog left over from a share or buy-online request started before
		// the pause.
		unblockUI();
		super.onResume();
	}
	
	/**
	 * Reloads one thumbnail by adapter position; a position with no child on screen is skipped.
	 * Only a thumbnail whose tag is an empty string is reloaded, and its image is cleared before
	 * the new load starts.
	 */
	private void updateView(int index){
		View v = mImagesListView.getChildAt(index - mImagesListView.getFirstVisiblePosition());
		if(v == null){
			return;
		}
		RecyclingImageView partImageView = (RecyclingImageView) v.findViewById(R.id.partImageViewThumbnail);
		if("".contentEquals(partImageView.getTag().toString())){
			partImageView.setImageDrawable(null);
			mImageFetcher.loadImage(partImagePath + parentAccountId + "/" + partImagesUrl.get(index), partImageView, null);
		}
	}
	
	/**
	 * Geocodes one URL-encoded address off the main thread and passes the JSON answer to
	 * getSupplierLatLong on the main thread. getSupplierLatLong may start a second instance for
	 * its retry.
	 */
	class MapAsyncTask extends AsyncTask<String, Void, JSONObject> {

		android.app.AlertDialog.Builder alertDialogBuilder = null;
		android.app.AlertDialog alert = null;
		
		public MapAsyncTask() {
			alertDialogBuilder = new android.app.AlertDialog.Builder(
					SupplierProfileAmazonActivity.this);
			alert = alertDialogBuilder.create();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Stays null when offline or when the lookup throws; onPostExecute then leaves the map
			// unchanged.
			JSONObject responseObject = null;
			try {
				if (CommonMethods
						.isNetworkAvailable(getApplicationContext())) {
					responseObject = JsonObject.getLocationInfo("address",params[0]);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return responseObject;
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			if (jsonObject != null) {
				try {
					// Parsing errors, including a failed short-address retry, are only logged.
					getSupplierLatLong(jsonObject);					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Downloads the supplier logo, decodes it into a Bitmap in the background, then sets it on the
	 * logo view if that view is still reachable. The view is held through a WeakReference, so the
	 * task does not keep it alive. The progress bar is hidden in every outcome.
	 */
	class ProgressLogo extends AsyncTask<String, Void, Void> {
		private final WeakReference<ImageView> imageViewReference;
		Bitmap bitmap;
		Drawable draw;
		
		public ProgressLogo(ImageView logoImageView) {
			imageViewReference = new WeakReference<ImageView>(logoImageView);
		}
		
		@Override
		protected Void doInBackground(String... params) {			
			if(CommonMethods.isNetworkAvailable(getApplicationContext())){
				HttpClient client = CommonMethods.getNewHttpClient();
				HttpGet httpGet = null;
				try {
					if(extras != null && extras.getString("logo") != null){
						// URLEncoder uses form encoding, which turns spaces into "+". Replacing
						// them with %20 gives a path-safe name: "a b.png" becomes "a+b.png" and
						// then "a%20b.png".
						String logoUrl = extras.getString("logoPath") + URLEncoder.encode(extras.getString("logo"),"utf-8").replace("+","%20");
						httpGet = new HttpGet(logoUrl);
						httpGet.setHeader("AppVersion", "Android-" + appVersion);
					}											
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				try {
					// If the URL could not be built, httpGet is null, execute throws and the
					// Throwable is logged; bitmap then stays null.
					HttpResponse httpResponce = client.execute(httpGet);
					HttpEntity entity = httpResponce.getEntity();
					InputStream in = entity.getContent();
					BitmapFactory.Options options = new BitmapFactory.Options();
					bitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();
				} catch (Throwable e) {
					e.printStackTrace();
				} 
			}else{
				// Offline, only the progress bar is hidden, posted to the UI thread because
				// doInBackground runs on a worker thread.
				runOnUiThread(new Runnable() {									
					@Override
					public void run() {
						imageProgressBar.setVisibility(View.GONE);
					}
				});
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v){
			try {
				if (imageViewReference != null && bitmap != null ) {
					final ImageView logoImageView = imageViewReference.get();
					if (logoImageView != null) {
						logoImageView.setImageBitmap(bitmap);
						// Drops the task's reference once the view holds the bitmap.
						bitmap = null;
					}
				}
				imageProgressBar.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Downloads one part image from a base path (params[0]) plus the encoded name (params[1]). On
	 * success it stores the image in the application's memory cache under imageName, then shows
	 * it. Unlike ProgressLogo, it sends no AppVersion header and hides no progress bar.
	 */
	class PartImagesAsyncTask extends AsyncTask<String, Void, Void> {
		private final WeakReference<ImageView> imageViewReference;
		private String imageName;
		Bitmap bitmap;
		Drawable draw;
		
		public PartImagesAsyncTask(ImageView partImageView, String imageName) {
			imageViewReference = new WeakReference<ImageView>(partImageView);
			this.imageName	   = imageName;
		}
		
		@Override
		protected Void doInBackground(String... params) {			
			if(CommonMethods.isNetworkAvailable(getApplicationContext())){
				HttpClient client = CommonMethods.getNewHttpClient();
				HttpGet httpGet = null;
				try {
					// Same "+" to %20 replacement as in ProgressLogo.
					String partImageUrl = params[0]+URLEncoder.encode(params[1],"utf-8").replace("+","%20");
					httpGet = new HttpGet(partImageUrl);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				try {
					HttpResponse httpResponce = client.execute(httpGet);
					HttpEntity entity = httpResponce.getEntity();
					InputStream in = entity.getContent();
					BitmapFactory.Options options = new BitmapFactory.Options();
					bitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();
				} catch (Throwable e) {
					e.printStackTrace();
				} 
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v){
			try {
				final ImageView partImageView = imageViewReference.get();
				if (partImageView != null && bitmap != null ) {
						BriteLioApplication.addBitmapToMemoryCache(imageName, bitmap);
						partImageView.setImageBitmap(bitmap);						
						bitmap = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Calls one service and routes the answer by responseTag. The params are the path for
	 * JsonObject.getURL, the request body and the tag. An empty tag marks the hours answer, which
	 * builds the tabs; "ebayDetailsResponse" marks the buy-online lookup.
	 */
	class ProgressTask extends AsyncTask<String, Void, JSONObject> {
		
		String responseTag = "";
		
		@Override
		protected JSONObject doInBackground(String... params) {				
			JSONObject responceObject = null;
			
			String url = JsonObject.getURL(params[0]);
			// Written in the background and read in onPostExecute; AsyncTask makes fields set in
			// doInBackground visible there.
			responseTag = params[2];
			if(CommonMethods.isNetworkAvailable(getApplicationContext())){
				try {						
					responceObject = JsonObject.getJsonObjectFromService(
											url, params[1], appVersion, SupplierProfileAmazonActivity.this);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}else{
				// Offline, this hides the buy-online spinner and dialog, shows the no-network
				// dialog unless the screen is closing, and collapses the supplier details loader.
				// null is then returned.
				runOnUiThread(new Runnable() {									
					@Override
					public void run() {
						buyOnlineProgress.setVisibility(View.INVISIBLE);
						unblockUI();
						if(!isFinishing()) {
							ErrorDialog.showNoNetworkDialog(SupplierProfileAmazonActivity.this,false);
						}
						mapDownShadow.setVisibility(View.VISIBLE);
						supplierDetailsProgressBar.setVisibility(View.INVISIBLE);
						ExpandCollapseAnimation eca;
						eca = new ExpandCollapseAnimation(supplierDetailsProgressLayout, 300, 1);								
						supplierDetailsProgressLayout.startAnimation(eca);
					}
				});				
			}
			
		
			return responceObject;
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			try {
				// When the check returns true, onPostExecute stops here and the onFailure callback
				// clears the progress state.
				if(JsonObject.checkAndHandleFailureResponse(SupplierProfileAmazonActivity.this, jsonObject,
						new JsonObject.OnFailureResponse() {
					@Override
					public void onFailure() {
						buyOnlineProgress.setVisibility(View.INVISIBLE);
						unblockUI();
						// A failed hours answer still shows the tabs that the extras fill.
						if(jsonObject != null && !"ebayDetailsResponse".contentEquals(responseTag))
							setSupplierDetails();
					}
				})){
					return;
				}
				if("ebayDetailsResponse".contentEquals(responseTag)) {
					buyOnlineProgress.setVisibility(View.INVISIBLE);
					unblockUI();
					// A false Success leaves the screen unchanged apart from the unblock.
					if(jsonObject.getBoolean("Success")) {
						redirectToEbayOrDisplayError(jsonObject);
					}
				}else {
					if (jsonObject != null) {
						// A successful hours answer builds the Hours tab first; any other answer
						// goes straight to the remaining tabs. A null answer on this path builds
						// nothing.
						if (jsonObject.getBoolean("Success")) {
							createHoursList(jsonObject);
						} else {
							setSupplierDetails();
						}
					}
				}
			} catch (Exception e) {
				// Any exception, including a missing hours key, only clears the progress state;
				// setSupplierDetails is not reached.
				buyOnlineProgress.setVisibility(View.INVISIBLE);
				unblockUI();
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Refills supplierTimeList with seven entries, Monday to Sunday, in the order of days. Keys
	 * are read exactly as spelled here, and a missing key throws JSONException to the caller
	 * before anything is shown.
	 */
	private void createHoursList(JSONObject jsonObject) throws JSONException{
		
		supplierTimeList.clear();
				
		supplierTimeList.add(new SupplierTime(jsonObject.getString("MondayOpenHours"), jsonObject.getString("MondayCloseHours"),jsonObject.getString("TimeZone")));			
		supplierTimeList.add(new SupplierTime(jsonObject.getString("TuedayOpenHours"),jsonObject.getString("TuedayCloseHours"),jsonObject.getString("TimeZone")));
		supplierTimeList.add(new SupplierTime(jsonObject.getString("WednesdayOpenHours"), jsonObject.getString("WednesdayCloseHours"), jsonObject.getString("TimeZone")));
		supplierTimeList.add(new SupplierTime(jsonObject.getString("ThrsdayOpenHours"),jsonObject.getString("ThrsdayCloseHours"), jsonObject.getString("TimeZone")));
		supplierTimeList.add(new SupplierTime(jsonObject.getString("FridayOpenHours"),jsonObject.getString("FridayCloseHours"), jsonObject.getString("TimeZone")));
		supplierTimeList.add(new SupplierTime(jsonObject.getString("SaturdayOpenHours"),jsonObject.getString("SaturdayCloseHours"), jsonObject.getString("TimeZone")));
		supplierTimeList.add(new SupplierTime(jsonObject.getString("SundayOpenHours"),jsonObject.getString("SundayCloseHours"), jsonObject.getString("TimeZone")));
		
		setHoursList();
	}
	
	/**
	 * Builds the Hours tab and lists the week, merging consecutive days that have identical open
	 * and close times into one row. A row is written only when a run ends, so each day is compared
	 * with the day before and the last run is written after the loop. When Monday's open hours are
	 * the string "null", no hours are shown. setSupplierDetails runs in every case.
	 */
	private void setHoursList(){			
		View v = null;			
		String dayName = days.get(0);
		TextView dayNameText,openingTime;
		int count = 1,index = 0,i = 0;
		
		if(!"null".contentEquals(supplierTimeList.get(0).getOpenHours())){
			supplierDetailsProgressLayout.setVisibility(View.GONE);
			supplierDetails.setVisibility(View.VISIBLE);
			
			// hours tab
			hoursDetails.setVisibility(View.VISIBLE);
			// On the single hours request made from onCreate, tabCounter is still 0 here, so Hours
			// takes the first slot.
			tabTextLayoutList.get(tabCounter).setVisibility(View.VISIBLE);		
			tabTextList.get(tabCounter).setText("Hours");
			tabImageList.get(tabCounter).setImageResource(R.drawable.s_hours_active);
			tabTextLayoutList.get(tabCounter).setTag("HoursTab");
			tabTextLayoutList.get(tabCounter).setOnClickListener(this);												
			setSlidingArrowPosition();
			// Marks Hours as slot 1 for the arrow arithmetic in the show methods.
			hoursView = 1;
			
			// Worked example: Mon-Fri 8:00-17:00, Sat 9:00-13:00, Sun "Close all day". Tue to Fri
			// match the day before, so count reaches 5. At Sat the run ends, "Mon - Fri: 8:00 to
			// 17:00 (zone)" is added and dayName becomes Sat. At Sun, "Sat: 9:00 to 13:00 (zone)"
			// is added. After the loop the Sunday run is closed, so it gets no row.
			for (; i < supplierTimeList.size(); i++) {	
				// A row view is inflated on every pass but added only when a run ends.
				v = getLayoutInflater().inflate(R.layout.supplier_time_list, null);
				dayNameText = (TextView) v.findViewById(R.id.dayName);
				openingTime = (TextView) v.findViewById(R.id.openingTime);							
				if(i > 0){
					if(supplierTimeList.get(i-1).getOpenHours().contentEquals(supplierTimeList.get(i).getOpenHours())
							&& supplierTimeList.get(i-1).getCloseHours().contentEquals(supplierTimeList.get(i).getCloseHours())){									
						count++;									
					}else{
						// A run of one day shows just that day's name; a longer run shows its
						// first and last day, as in "Mon - Fri:".
						if(count <= 1){
							if(openAllday.contentEquals(supplierTimeList.get(i-1).getOpenHours())){
									dayNameText.setText(dayName + ":");
									openingTime.setText(supplierTimeList.get(i-1).getOpenHours());
									supplierTimeLayout.addView(v,index);
									index++;
							}else{
								if(!closeAllday.contentEquals(supplierTimeList.get(i-1).getOpenHours())){
									dayNameText.setText(dayName + ":");
									openingTime.setText(supplierTimeList.get(i-1).getOpenHours()
														+ " to " +
														supplierTimeList.get(i-1).getCloseHours()
														+ " ("+supplierTimeList.get(i-1).getTimeZone()+")");
									supplierTimeLayout.addView(v,index);
									index++;
								}
							}										 
						}else{
							if(openAllday.contentEquals(supplierTimeList.get(i-1).getOpenHours())){
									dayNameText.setText(dayName + " - "+ days.get(i-1) + ":");
									openingTime.setText(supplierTimeList.get(i-1).getOpenHours());
									supplierTimeLayout.addView(v,index);
									index++;
							}else{
								if(!closeAllday.contentEquals(supplierTimeList.get(i-1).getOpenHours())){
									dayNameText.setText(dayName + " - "+ days.get(i-1) + ":");
									openingTime.setText(supplierTimeList.get(i-1).getOpenHours()
														+ " to " + 
														supplierTimeList.get(i-1).getCloseHours()
														+ " ("+supplierTimeList.get(i-1).getTimeZone()+")");
									supplierTimeLayout.addView(v,index);
									index++;
								}
							}										
						}									
						// The next run starts at day i.
						dayName = days.get(i);
						count = 1;
					}
				}
			}
			// i equals the list size here, so i-1 is Sunday, the last day of the final run.
			if(count <= 1){
				v = getLayoutInflater().inflate(R.layout.supplier_time_list, null);
				dayNameText = (TextView) v.findViewById(R.id.dayName);
				openingTime = (TextView) v.findViewById(R.id.openingTime);
				if(openAllday.contentEquals(supplierTimeList.get(i-1).getOpenHours())){
						dayNameText.setText(dayName + ":");
						openingTime.setText(supplierTimeList.get(i-1).getOpenHours());
						supplierTimeLayout.addView(v,index);									
				}else{
					if(!closeAllday.contentEquals(supplierTimeList.get(i-1).getOpenHours())){
						dayNameText.setText(dayName + ":");
						openingTime.setText(supplierTimeList.get(i-1).getOpenHours()
											+ " to " +
											supplierTimeList.get(i-1).getCloseHours()
											+ " ("+supplierTimeList.get(i-1).getTimeZone()+")");
						supplierTimeLayout.addView(v,index);
					}
				}										 
			}else{
				v = getLayoutInflater().inflate(R.layout.supplier_time_list, null);
				dayNameText = (TextView) v.findViewById(R.id.dayName);
				openingTime = (TextView) v.findViewById(R.id.openingTime);
				if(openAllday.contentEquals(supplierTimeList.get(i-1).getOpenHours())){
						dayNameText.setText(dayName + " - "+ days.get(i-1) + ":");
						openingTime.setText(supplierTimeList.get(i-1).getOpenHours());
						supplierTimeLayout.addView(v,index);
				}else{
					if(!closeAllday.contentEquals(supplierTimeList.get(i-1).getOpenHours())){
						dayNameText.setText(dayName + " - "+ days.get(i-1) + ":");
						openingTime.setText(supplierTimeList.get(i-1).getOpenHours()
											+ " to " + 
											supplierTimeList.get(i-1).getCloseHours()
											+ " ("+supplierTimeList.get(i-1).getTimeZone()+")");
						supplierTimeLayout.addView(v,index);
					}
				}
			}		
		}
		setSupplierDetails();
	}
	
	/**
	 * Builds the share-URL request body from the part and search identifiers. org.json's put
	 * removes a key whose value is null, so absent fields are left out rather than sent as null. A
	 * JSONException is only logged, and the partial object is still returned.
	 */
	private String createJsonForShareUrl(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Grade", grade);
			jsonObject.put("InterchangeNumber", interchangeNumber);
			jsonObject.put("Mileage", mileage);
			jsonObject.put("ModelDetailId", modelDetailId);
			jsonObject.put("PartId", partId);
			jsonObject.put("SearchRequestSalesforceId", searchRequestSalesforceId);
			jsonObject.put("SearchedModelDetailId", searchedModelDetailId);
			jsonObject.put("StockTicketNumber", stockTicketNumber);
			jsonObject.put("SupplierId", supplierId);
			jsonObject.put("InventoryId", inventoryId);
		} catch (JSONException e) {
			Log.e(PopularResult.class.toString(), "Error in making request share url json object " + e.toString());
		}
		return jsonObject.toString();
	}

	
	/**
	 * Adds the Social, Shipping and Warranty tabs, each only when its extras are non-empty, into
	 * consecutive slots after Hours. Before each tab, tabCounter moves on only if the current slot
	 * is already visible, so the first tab built takes slot 0. A tab that lands in slot 0 is drawn
	 * active with its details shown. If no tab was built, the loading area collapses.
	 */
	protected void setSupplierDetails() {	
				
		if(("").contentEquals(extras.getString("facebookUrl")) && ("").contentEquals(extras.getString("twitterUrl")) 
		   && ("").contentEquals(extras.getString("youtubeUrl"))){
			//No social links
			socialDetails.setVisibility(View.GONE);
		}else{
			// social link showHide
			if(tabTextLayoutList.get(0).getVisibility() == View.VISIBLE){
				tabCounter++;
			}
			tabTextLayoutList.get(tabCounter).setVisibility(View.VISIBLE);		
			tabTextList.get(tabCounter).setText("Social");
			tabImageList.get(tabCounter).setImageResource(R.drawable.s_social_static);
			tabTextLayoutList.get(tabCounter).setOnClickListener(this);							
			tabTextLayoutList.get(tabCounter).setTag("SocialTab");
			
			supplierDetailsProgressLayout.setVisibility(View.GONE);
			supplierDetails.setVisibility(View.VISIBLE);
			setSlidingArrowPosition();
			
			if(("").contentEquals(extras.getString("facebookUrl")))
				facebookLink.setVisibility(View.GONE);
			if(("").contentEquals(extras.getString("youtubeUrl")))
				youtubeLink.setVisibility(View.GONE);
			if(("").contentEquals(extras.getString("twitterUrl")))
				twitterLink.setVisibility(View.GONE);
			if(tabCounter==0){			
				tabImageList.get(tabCounter).setImageResource(R.drawable.s_social_active);						
				socialDetails.setVisibility(View.VISIBLE);
			}
			socialView = tabCounter+1;			
		}
		
		if(!("").contentEquals(extras.getString("shippingOption"))){
			//shipping tab
			if(tabTextLayoutList.get(tabCounter).getVisibility() == View.VISIBLE){
				tabCounter++;
			}
			tabTextLayoutList.get(tabCounter).setVisibility(View.VISIBLE);
			tabTextList.get(tabCounter).setText("Shipping");
			tabImageList.get(tabCounter).setImageResource(R.drawable.s_ship_static);
			tabTextLayoutList.get(tabCounter).setOnClickListener(this);						
			tabTextLayoutList.get(tabCounter).setTag("ShippingTab");
			
			supplierDetailsProgressLayout.setVisibility(View.GONE);
			supplierDetails.setVisibility(View.VISIBLE);	
						
			shippingCountryName.setText(extras.getString("shippingOption"));
			setSlidingArrowPosition();
			// The string "false" hides the delivery note; any other value keeps it and italicises
			// its layout text.
			if(("false").contentEquals(extras.getString("isDeliveryAvailable"))){
				isDeliveryAvailable.setVisibility(View.INVISIBLE);
			}else{
				isDeliveryAvailable.setText(setTextStyleItalic(isDeliveryAvailable.getText()));
			}
			if(tabCounter==0){						
				tabImageList.get(tabCounter).setImageResource(R.drawable.s_ship_active);
				shippingDetails.setVisibility(View.VISIBLE);
			}
			shippingView = tabCounter+1;
		}else{
			shippingDetails.setVisibility(View.GONE);
		}
		
		// warranty tab				
		if("".contentEquals(extras.getString("warrantyType"))){					
			warrantyDetails.setVisibility(View.GONE);

		}else{
			
			if(tabTextLayoutList.get(tabCounter).getVisibility() == View.VISIBLE){
				tabCounter++;
			}
			supplierDetailsProgressLayout.setVisibility(View.GONE);
			supplierDetails.setVisibility(View.VISIBLE);
			tabTextLayoutList.get(tabCounter).setVisibility(View.VISIBLE);
			tabTextList.get(tabCounter).setText("Warranty");
			tabImageList.get(tabCounter).setImageResource(R.drawable.s_warranty_static);
			tabTextLayoutList.get(tabCounter).setOnClickListener(this);					
			tabTextLayoutList.get(tabCounter).setTag("WarrantyTab");
			setSlidingArrowPosition();
			
			// Lower-cases the word Warranty inside the type, so "Extended Warranty" becomes
			// "Extended warranty: ".
			if(extras.getString("warrantyType").contains("Warranty")){
				warrantyType.setText(extras.getString("warrantyType").replace("Warranty", "warranty") + ": ");
			}else{
				warrantyType.setText(extras.getString("warrantyType")+ ": ");
			}
			// Only exactly "1" gets the singular: "1 day" versus "30 days".
			if(("1").contentEquals(extras.getString("warrantyDays")))
				warrantyDays.setText(extras.getString("warrantyDays") + " day");
			else
				warrantyDays.setText(extras.getString("warrantyDays") + " days");
			if(("false").contentEquals(extras.getString("isWarrantyExtendable"))){
				extendedWarranty.setVisibility(View.INVISIBLE);
			}else{
				extendedWarranty.setText(setTextStyleItalic(extendedWarranty.getText()));
			}
			// "false" selects the parts-only text; any other value selects the parts-and-labor
			// text.
			if(("false").contentEquals(extras.getString("isCoversPartsAndLabor"))){
				coversParts.setText(setTextStyleItalic(getResources().getString(R.string.covers_parts)));
			}else{
				coversParts.setText(setTextStyleItalic(getResources().getString(R.string.covers_parts_labor)));
			}
			
			if(tabCounter==0){				
				tabImageList.get(tabCounter).setImageResource(R.drawable.s_warranty_active);			
				warrantyDetails.setVisibility(View.VISIBLE);
			}
			warrantyView = tabCounter+1;			
		}
		
		// supplierDetails is not shown when neither Hours nor any tab made it visible. The loading
		// area then collapses and the shadow under the map appears.
		if(!supplierDetails.isShown()){
			mapDownShadow.setVisibility(View.VISIBLE);
			supplierDetailsProgressBar.setVisibility(View.INVISIBLE);
			ExpandCollapseAnimation eca;
			eca = new ExpandCollapseAnimation(supplierDetailsProgressLayout, 300, 1);								
			supplierDetailsProgressLayout.startAnimation(eca);
		}
		
		// Posted so the first tab label's left edge is known after layout; each details block is
		// then indented to line up with it.
		tabTextList.get(0).post(new Runnable() {
            @Override
            public void run() {                 
            	int paddingLeft = tabTextList.get(0).getLeft();
            	supplierTimeLayout.setPadding(paddingLeft, 0, 0, 0);
            	shipsTo.setPadding(paddingLeft, 0, 0, 0);
            	extendedWarranty.setPadding(paddingLeft, 0, 0, 0);
            	warrantyType.setPadding(paddingLeft, 0, 0, 0);
            	isDeliveryAvailable.setPadding(paddingLeft, 0, 0, 0);
            	coversParts.setPadding(paddingLeft, 0, 0, 0);
            }
        });
	}
	
	/**
	 * After layout, records the first caret's left and right edges, stores their sum in
	 * slidingArrowDistance and reveals the arrow row. Each tab that is added calls this, so the
	 * arrow appears once any tab exists.
	 */
	private void setSlidingArrowPosition(){
		tabCarrotList.get(0).post(new Runnable() {
            @Override
            public void run() {                 
            	leftCarrot = tabCarrotList.get(0).getLeft();
    			rightCarrot = tabCarrotList.get(0).getRight();
    			slidingArrowDistance = leftCarrot + rightCarrot;
    			arrowLayout.setVisibility(View.VISIBLE);
            }
        });
		
	}
	
	/**
	 * Returns a new SpannableString with one italic span across the whole text; the input itself
	 * is not changed.
	 */
	private static CharSequence setTextStyleItalic(CharSequence text) {   
	    StyleSpan styleSpan = new StyleSpan(Typeface.ITALIC);           
	    SpannableString itatlicText = new SpannableString(text);   
	    itatlicText.setSpan(styleSpan, 0, text.length(), 0);       
	    return itatlicText;
	}
	
	//To scroll map along with scroll View
	public void scrollMap(int x,int y) {			
		int scrollViewHeight = scrollView.getMeasuredHeight();
		int mapHeight = mapView.getMeasuredHeight();
		int actualMapHeight = (mapHeight / 2);
		int mapY = (actualMapHeight - ((mapHeight * y) / scrollViewHeight + actualMapHeight));
		// Compound division on an int converts the result back to int, truncating toward zero.
		mapY /= 1.5;
		if(mapY < 0){
			mapView.scrollTo(x, mapY);
		}
	}
	
	/**
	 * Clears extras, drops the image strip reference, detaches drawable callbacks and removes the
	 * views under contactsLayout, then requests garbage collection.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(extras != null)
			extras.clear();
		
		if(mImagesListView != null)
			mImagesListView = null;
		
		unbindDrawables(findViewById(R.id.contactsLayout));
		
		System.gc();
        Runtime.getRuntime().gc();
	}
	
	/**
	 * Recursively clears each background's callback and empties each ViewGroup after its children.
	 * AdapterView subclasses are neither entered nor emptied, because AdapterView.removeAllViews
	 * throws UnsupportedOperationException.
	 */
	private void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	        view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	        ((ViewGroup) view).removeAllViews();
	    }
	}

	@Override
	public void onClick(View v) {
		// Fixed controls are matched by id; tab layouts are matched by the tags that setHoursList
		// and setSupplierDetails gave them.
		if(v.getId() == R.id.mapViewLayout){
			showFullScreenMap();
		}else if(v.getId() == R.id.partSummary){
			showHidePartDetails();
		}else if(v.getId() == R.id.contactButton){
			showAvailableContactOption();
		}else if(v.getId() == R.id.twitterLink){
			followSupplier();
		}else if(v.getId() == R.id.facebookLink){
			likeSupplier();
		}else if(v.getId() == R.id.youtubeLink){
			subscribeSupplierYoutube();
		}else if(v.getId() == R.id.buyOnlineForProfile){
			checkForEbayItem();
		}else if("HoursTab".contentEquals(v.getTag().toString())){
			showHours();
		}else if("SocialTab".contentEquals(v.getTag().toString())){
			showSocialLinks();
		}else if("ShippingTab".contentEquals(v.getTag().toString())){
			showShippingDetails();
		}else if("WarrantyTab".contentEquals(v.getTag().toString())){
			showWarranty();
		}
	}
	
	/**
	 * Logs a click with the supplier, item, part and price, blocks the screen, then sends the
	 * supplier id as a number, the item id and the search request id to getEbayItemDetails.
	 * ProgressTask's ebayDetailsResponse branch then opens the item page or shows the
	 * not-available dialog.
	 */
	public void checkForEbayItem() {
		String supplierSalesforceId = extras.getString("supplierId");
		String ebayItemId =  extras.getString("ebayItemId");
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("screen", "SupplierProfile");
		properties.put("action", "Click");
		properties.put("label", "eBayBuyButton: "
				+ supplierName.getText() + " | " + ebayItemId + " | " + partNameSupplierProfile.getText() + " | "
						+ priceSupplierProfile.getText());
		properties.put("value", "1L");
		application.sendEvent("Part Search", properties);
		blockUI();
		buyOnlineProgress.setVisibility(View.VISIBLE);
		String jsonString = createEbayItemDetailsJsonString(supplierSalesforceId, ebayItemId);
		new ProgressTask().execute("getEbayItemDetails",jsonString,"ebayDetailsResponse");
	}
	
	private void blockUI() {
		// Both blockUI and unblockUI act only when the dialog's showing state would change and the
		// screen is not finishing, so repeated calls are harmless.
		if(!progressDialog.isShowing() && !isFinishing()){
			progressDialog.show();
		}
	}
	
	private void unblockUI() {
		if(progressDialog.isShowing() && !isFinishing() ){
			progressDialog.dismiss();
		}
	}
	
	private String createEbayItemDetailsJsonString(String supplierSalesforceId, String ebayItemId) {
		JSONObject jsonObject = new JSONObject();
		try {
			// supplierSalesforceId must be numeric; parseInt throws NumberFormatException, which
			// this method does not catch.
			jsonObject.put("SupplierId", Integer.parseInt(supplierSalesforceId));
			jsonObject.put("EbayItemId", ebayItemId);
			jsonObject.put("SearchRequestSalesforceId", extras.getString("searchRequestId"));
		} catch (JSONException e) {
			Log.e(PopularResult.class.toString(), "Error in making ebay item details json object " + e.toString());
		}
		return jsonObject.toString();
	}
	
	/**
	 * Reads IsItemAvailable and EbayItemUrl; a missing key throws JSONException to ProgressTask,
	 * which clears the progress state.
	 */
	private void redirectToEbayOrDisplayError(JSONObject jsonObject) throws JSONException {
		boolean isItemAvailable = jsonObject.getBoolean("IsItemAvailable");
		if(isItemAvailable) {
			String itemUrl = jsonObject.getString("EbayItemUrl");
			Uri uri = Uri.parse(itemUrl);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(browserIntent);
		}else{
			ErrorDialog.showEbayNoPartDialogForProfile(this);
		}
	}
	
	private void followSupplier(){
		// Opens the stored URL as given, without the scheme handling accessWebSite applies.
		Uri uri = Uri.parse(extras.getString("twitterUrl"));
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(browserIntent);
	}
	
	private void likeSupplier(){
		Uri uri = Uri.parse(extras.getString("facebookUrl"));
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(browserIntent);
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
		
	private void subscribeSupplierYoutube(){
		Uri uri = Uri.parse(extras.getString("youtubeUrl"));
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(browserIntent);
	}
	
	private void showAvailableContactOption(){
	
		// Only the contact methods present are listed, so the chosen label decides the action.
		CharSequence choice[] = supplierContacts.toArray(new String[supplierContacts.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alert = null;

		builder.setItems(choice, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String option = supplierContacts.get(which);
				if (option.startsWith("Phone")) makeCall();
				else if ("Email".contentEquals(option)) emailThisSupplier();
				else if ("Website".contentEquals(option)) accessWebSite();
			}
		});
		alert = builder.create();
		// Requests no title so only the options show, and a touch outside dismisses the list.
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.setCanceledOnTouchOutside(true);   
		alert.show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the app-update dialog that ErrorDialog keeps whenever this screen pauses.
		ErrorDialog.hideAppUpdateDialog();
	}
}
