/*
 * Shows a supplier profile screen built from intent extras, or from the bundle saved on rotation:
 * the supplier name and logo, optional part detail rows with a thumbnail strip, a map marker
 * placed by geocoding the address, and up to four tabs for hours, social links, shipping and
 * warranty. onCreate reads the extras and starts three background tasks. MapAsyncTask geocodes the
 * address into getSupplierLatLong and showSupplierMap, racing onMapReady. ProgressLogo loads the
 * logo. ProgressTask loads hours into createHoursList, setHoursList and then setSupplierDetails,
 * which fills the remaining tab slots. tabCounter and the hoursView, socialView, shippingView and
 * warrantyView positions are shared between tab building and the show* methods that move the
 * arrow. Share and eBay requests block the screen with progressDialog until unblockUI runs.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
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

import com.britelio.customAdapters.ImageAdapter;
import com.britelio.customViews.CustomScrollView;
import com.britelio.customViews.FontFitTextView;
import com.britelio.entityclass.SupplierTime;
import com.britelio.library.R;
import com.britelio.scrollViewImages.HorizontalListView;
import com.britelio.scrollViewImages.ImageCache;
import com.britelio.scrollViewImages.ImageFetcher;
import com.britelio.scrollViewImages.RecyclingImageView;
import com.britelio.utility.AppDefaultsRequestHandler;
import com.britelio.utility.CommonMethods;
import com.britelio.utility.ErrorDialog;
import com.britelio.utility.ExpandCollapseAnimation;
import com.britelio.utility.GetSharingURL;
import com.britelio.utility.JsonObject;
import com.britelio.utility.PermissionManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own touch listener for the back and snapshot buttons, its own click listener
 * for the map, part summary, contact, social, buy and tab views, and its own map callback.
 */
public class ContactsActivity extends FragmentActivity implements View.OnTouchListener, View.OnClickListener, OnMapReadyCallback {
	/**
	 * Request code passed to PermissionManager in makeCall and matched again in
	 * onRequestPermissionsResult; any other code there is ignored.
	 */
	private final static int CALL_PHONE_PERMISSION_REQUEST = 1001;
	private RelativeLayout partSummary, supplierDetails,
			contactButton, tabArrow, hoursDetails, socialDetails, shippingDetails, warrantyDetails, supplierDetailsProgressLayout, arrowLayout;
	private RelativeLayout mapDownShadow, mapViewLayout, supplierLogoContainer;
	private View childPart;
	private ImageView partDetailsArrow, facebookLink, twitterLink, youtubeLink;
	private CustomScrollView scrollView;
	private GoogleMap mapView;
	private TextView supplierName, supplierNameBelowLogo, supplierNameWithoutLogo, priceSupplierProfile, shippingCountryName, extendedWarranty, coversParts, shipsTo;
	private TextView warrantyType, warrantyDays, partLabel, partLabelValue, isDeliveryAvailable;
	private FontFitTextView partNameSupplierProfile;
	private Double supplierLatitudeDouble, supplierLongitudeDouble;
	/**
	 * Set before the fallback geocode starts, so getSupplierLatLong retries with the shortened
	 * address at most once per activity instance.
	 */
	private boolean geocodeRetried;
	private LinearLayout partDetailsLayout, supplierTimeLayout;
	/**
	 * Seven short day labels, Monday first, index-aligned with the order createHoursList adds
	 * entries to supplierTimeList; setHoursList builds range labels such as "Mon - Fri" from both
	 * lists by the same index.
	 */
	private List<String> days = new ArrayList<String>();
	private ArrayList<SupplierTime> supplierTimeList;
	/**
	 * tabCarrot, tabImage, tabText and tabLayout are parallel four-slot lists: index i in each
	 * refers to the same on-screen tab, filled left to right in the order Hours, Social, Shipping,
	 * Warranty, skipping absent sections.
	 */
	private List<ImageView> tabCarrot, tabImage;
	private List<TextView> tabText;
	private List<RelativeLayout> tabLayout;
	private Bundle extras;
	private Button back, snapshotButton;
	/**
	 * True while the part detail rows are expanded; showHidePartDetails flips it and picks the
	 * collapse or expand animation from it.
	 */
	private boolean partDeatilsShown = true;
	/**
	 * Exact strings compared with a day's open hours in setHoursList: a "Close all day" run
	 * produces no row, and an "Open all day" run shows this text instead of a time range.
	 */
	private String closeAllday = "Close all day";
	private String openAllday = "Open all day";
	private ImageView supplierLogo, buyOnlineForProfile;
	private ProgressBar imageProgressBar, supplierDetailsProgressBar, buyOnlineProgress;
	private Dialog progressDialog;
	private String appVersion = "";
	/**
	 * leftCarrot, rightCarrot and slidingArrowDistance are written after layout by
	 * setSlidingArrowPosition; arrowPadding is written in pixels by each show* tab method;
	 * leftFloat holds the arrow's start offset in arrow widths for the next tab animation.
	 */
	int slidingArrowDistance = 0, leftCarrot = 0, rightCarrot = 0, arrowPadding = 0;
	/**
	 * The *View fields are 1-based tab slot positions recorded when a section is given a slot (for
	 * example shippingView = 3 when shipping sits in the third slot); arrowWidth is a quarter of
	 * the screen width in pixels.
	 */
	private int warrantyView, hoursView, shippingView, arrowWidth, socialView;
	float leftFloat = 0.0F;
	/**
	 * Index of the last tab slot that has been filled; setSupplierDetails advances it only when
	 * the current slot is already visible, so sections pack to the left without gaps.
	 */
	private int tabCounter = 0;
	private Animation[] scaleAnimation;
	/**
	 * Static, so the flag and shareUrl are shared by every instance of this activity; onCreate
	 * resets both, and onTouch reads the flag to choose between sharing at once and requesting a
	 * sharing URL first.
	 */
	public static boolean gotShareUrl;
	/**
	 * Becomes true only on a back key-down in this activity, so a key-up whose matching key-down
	 * happened elsewhere does not finish the screen.
	 */
	private boolean backToResult = false;
	private BriteLioApplication application;
	/**
	 * Request values gathered from the extras in onCreate and sent by createJsonForShareUrl; those
	 * left null are dropped from the JSON, because org.json's put removes a key mapped to null.
	 */
	private String grade = null, interchangeNumber = null, searchRequestSalesforceId = null, stockTicketNumber = null, inventoryId = null, parentAccountId = "", partImagePath = "";
	private Integer mileage = null, modelDetailId = null, searchedModelDetailId = null, partId = null, supplierId = null;
	public static String shareUrl = "http://www.shop-home.example";
	private List<String> supplierContacts = new ArrayList<String>();
	/**
	 * Replaced by the extras list in addPartImagesLayout; the adapter, updateView and the image
	 * detail intent all index into this same list.
	 */
	private ArrayList<String> partImagesUrl = new ArrayList<String>();
	private HorizontalListView mImagesListView = null;
	private ImageFetcher mImageFetcher = null;
	private static final String IMAGE_CACHE_DIR = "thumbs";
	/**
	 * Kept as a field so onResume can attach the same cache settings again after clearing the
	 * fetcher's cache.
	 */
	private ImageCache.ImageCacheParams cacheParams;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.copy_activity_contacts);
		// Both typefaces are loaded from the app's assets folder by file name; a missing file
		// makes createFromAsset fail and onCreate stops there.
		Typeface typefaceHelveticaBold = Typeface.createFromAsset(getAssets(), "fonts/Helvetica Bold.ttf");
		Typeface typefaceHelveticaNormal = Typeface.createFromAsset(getAssets(), "fonts/helvetica-normal.ttf");
		appVersion = CommonMethods.getAppVersionString(getApplicationContext());
		
		// Lifts StrictMode thread checks for the UI thread, so disk or network access there is not
		// flagged by this policy.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// Inflated once here for the description row; each later detail row inflates a fresh view,
		// because one view instance can have only one parent.
		childPart = getLayoutInflater().inflate(R.layout.supplier_profile_part_child, null);
		// The share state is static, so it is reset here to keep a previous profile's sharing URL
		// from being reused for this supplier.
		shareUrl = "http://www.shop-home.example";
		gotShareUrl = false;
		
		partLabel = (TextView)childPart.findViewById(R.id.partLabel);
		partLabelValue = (TextView)childPart.findViewById(R.id.partLabelValue);
		partLabel.setTypeface(typefaceHelveticaNormal);
		partLabelValue.setTypeface(typefaceHelveticaNormal);
		imageProgressBar = (ProgressBar)findViewById(R.id.imageProgressBar);
		supplierDetailsProgressBar = (ProgressBar)findViewById(R.id.supplierDetailsProgressBar);
		buyOnlineProgress = (ProgressBar)findViewById(R.id.buyOnlineProgressBar);
		// The blocking dialog shown by blockUI and dismissed by unblockUI; touches outside it
		// don't cancel it, so the screen stays locked until a request finishes.
		progressDialog = new Dialog(this, R.style.MyDialogTheme);
		progressDialog.setCanceledOnTouchOutside(false);
		// The order must stay Monday to Sunday to match createHoursList.
		days.add("Mon");
		days.add("Tue");
		days.add("Wed");
		days.add("Thu");
		days.add("Fri");
		days.add("Sat");
		days.add("Sun");

		tabText = new ArrayList<TextView>();
		tabText.add((TextView)findViewById(R.id.tabText1));
		tabText.add((TextView)findViewById(R.id.tabText2));
		tabText.add((TextView)findViewById(R.id.tabText3));
		tabText.add((TextView)findViewById(R.id.tabText4));

		supplierNameBelowLogo = (TextView) findViewById(R.id.supplierNameBelowLogo);
		supplierNameBelowLogo.setTypeface(typefaceHelveticaBold);
		supplierNameWithoutLogo = (TextView) findViewById(R.id.supplierNameWithoutLogo);
		supplierNameWithoutLogo.setTypeface(typefaceHelveticaBold);

		shippingCountryName = (TextView)findViewById(R.id.shippingCountryName);
		warrantyType = (TextView)findViewById(R.id.warrantyType);
		warrantyDays = (TextView)findViewById(R.id.warrantyDays);
		extendedWarranty = (TextView)findViewById(R.id.extendedWarrenty);
		coversParts = (TextView)findViewById(R.id.coversParts);
		shipsTo = (TextView)findViewById(R.id.shipsTo);
		isDeliveryAvailable = (TextView) findViewById(R.id.isDeliveryAvailable);

		partNameSupplierProfile = (FontFitTextView) findViewById(R.id.partNameSupplierProfile);
		partNameSupplierProfile.setTypeface(typefaceHelveticaBold);
		buyOnlineForProfile = (ImageView) findViewById(R.id.buyOnlineForProfile);
		buyOnlineForProfile.setOnClickListener(this);
		priceSupplierProfile = (TextView)findViewById(R.id.priceSupplierProfile);
		priceSupplierProfile.setTypeface(typefaceHelveticaBold);
		hoursDetails = (RelativeLayout)findViewById(R.id.hoursDetails);
		socialDetails = (RelativeLayout) findViewById(R.id.socialDetails);
		shippingDetails = (RelativeLayout) findViewById(R.id.shippingDetails);
		warrantyDetails = (RelativeLayout) findViewById(R.id.warrantyDetails);
		mapDownShadow = (RelativeLayout)findViewById(R.id.mapDownShadow);
		supplierDetailsProgressLayout = (RelativeLayout) findViewById(R.id.supplierDetailsLoadingLayout);
		mapViewLayout = (RelativeLayout)findViewById(R.id.mapViewLayout);
		mapViewLayout.setOnClickListener(this);
		tabLayout = new ArrayList<RelativeLayout>();
		tabLayout.add((RelativeLayout)findViewById(R.id.tabLayout1));
		tabLayout.add((RelativeLayout)findViewById(R.id.tabLayout2));
		tabLayout.add((RelativeLayout)findViewById(R.id.tabLayout3));
		tabLayout.add((RelativeLayout)findViewById(R.id.tabLayout4));

		supplierLogoContainer = (RelativeLayout)findViewById(R.id.supplierLogoContainer);
		contactButton = (RelativeLayout)findViewById(R.id.contactButton);
		supplierDetails = (RelativeLayout)findViewById(R.id.supplierDetails);
		twitterLink = (ImageView)findViewById(R.id.twitterLink);
		facebookLink = (ImageView)findViewById(R.id.facebookLink);
		youtubeLink = (ImageView)findViewById(R.id.youtubeLink);
		partSummary = (RelativeLayout)findViewById(R.id.partSummary);
		scrollView = (CustomScrollView)findViewById(R.id.scrollView1);
		supplierTimeLayout = (LinearLayout)findViewById(R.id.hoursList);
		partDetailsLayout = (LinearLayout)findViewById(R.id.partDetailsLayout);
		supplierTimeList = new ArrayList<SupplierTime>();
		back = (Button)findViewById(R.id.backButton);
		back.setOnTouchListener(this);
		snapshotButton = (Button)findViewById(R.id.snapshotButton);
		snapshotButton.setOnTouchListener(this);
		supplierName = (TextView)findViewById(R.id.supplier);
		supplierName.setTypeface(typefaceHelveticaBold);
		arrowLayout = (RelativeLayout) findViewById(R.id.arrowLayout);
		tabArrow = (RelativeLayout) findViewById(R.id.tabArrow);
		// Posted so the code runs after the first layout pass; the arrow is a quarter of the
		// display width, one per tab slot. For example, a 1080 px wide screen gives a 270 px
		// arrow.
		tabArrow.post(new Runnable() {
			@Override
			public void run() {
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				arrowWidth = (metrics.widthPixels / 4);
				tabArrow.getLayoutParams().width = arrowWidth;
			}
		});

		tabImage = new ArrayList<ImageView>();
		tabImage.add((ImageView)findViewById(R.id.tabImage1));
		tabImage.add((ImageView)findViewById(R.id.tabImage2));
		tabImage.add((ImageView)findViewById(R.id.tabImage3));
		tabImage.add((ImageView)findViewById(R.id.tabImage4));
		supplierLogo = (ImageView) findViewById(R.id.supplierLogo);

		tabCarrot = new ArrayList<ImageView>();
		tabCarrot.add((ImageView)findViewById(R.id.tabCarrot1));
		tabCarrot.add((ImageView)findViewById(R.id.tabCarrot2));
		tabCarrot.add((ImageView)findViewById(R.id.tabCarrot3));
		tabCarrot.add((ImageView)findViewById(R.id.tabCarrot4));

		partDetailsArrow = (ImageView) findViewById(R.id.partDetailsArrow);

		scaleAnimation = new Animation[2];
		scaleAnimation[0] = AnimationUtils.loadAnimation(this, R.anim.supplier_profile_show_details);
		scaleAnimation[1] = AnimationUtils.loadAnimation(this, R.anim.supplier_profile_hide_details);

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mapView);
		// mapView is assigned later in onMapReady. If the geocoding result arrives first,
		// showSupplierMap throws, the exception is caught in MapAsyncTask.onPostExecute, and
		// onMapReady places the supplier instead.
		mapFragment.getMapAsync(this);

		// A fresh start reads the launching intent's extras; a recreated activity reads the copy
		// that onSaveInstanceState stored under "restoreBundle".
		if (icicle == null) {
			extras = getIntent().getExtras();
		}
		else {
			extras = icicle.getBundle("restoreBundle");
		}

		// With no extras, none of the profile fields or background requests are set up; only the
		// click listeners below are registered.
		if (extras != null) {
			try {
				// Java always supports UTF-8, so the catch only satisfies the checked exception;
				// the encoded address becomes the geocoding query.
				new MapAsyncTask().execute(URLEncoder.encode(extras.getString("Address"), "utf-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			supplierName.setText(extras.getString("SupplierCompanyName").toUpperCase());
			supplierNameBelowLogo.setText(extras.getString("SupplierCompanyName"));
			supplierNameWithoutLogo.setText(extras.getString("SupplierCompanyName"));
			// supplierId and modelId must be decimal integer strings; anything else makes parseInt
			// throw and onCreate fail.
			supplierId = Integer.parseInt(extras.getString("supplierId"));

			searchRequestSalesforceId = extras.getString("searchRequestId");
			searchedModelDetailId = Integer.parseInt(extras.getString("modelId"));
			if(extras.containsKey("interchangeNumber"))
				interchangeNumber = extras.getString("interchangeNumber");


			// The "logo" extra must be present, since contentEquals throws on a null value; an
			// empty name hides the logo area and shows the name in its place.
			if (!"".contentEquals(extras.getString("logo"))) {
				getLogoSize();
			}
			else {
				supplierLogoContainer.setVisibility(View.GONE);
				supplierNameBelowLogo.setVisibility(View.GONE);
				supplierNameWithoutLogo.setVisibility(View.VISIBLE);
			}
			// An empty third argument is the response tag, which sends ProgressTask.onPostExecute
			// down the hours path rather than the eBay path.
			new ProgressTask().execute("getSupplierHoursOfOperation/" + extras.getString("supplierId"),"", "");
			// Part rows and the part summary appear only when the profile was opened for a
			// specific part; otherwise the summary is hidden in the else branch.
			if(extras.containsKey("partname")) {
				partNameSupplierProfile.setText(extras.getString("partname"));
				partId = Integer.parseInt(extras.getString("partId"));
				// Left null when absent so createJsonForShareUrl omits InventoryId.
				inventoryId = (extras.containsKey("inventoryId")) ? extras.getString("inventoryId") : null;
				if(extras.containsKey("price")) {
					priceSupplierProfile.setText(extras.getString("price"));
				}
				if(extras.containsKey("modelDetailId")) {
					modelDetailId = Integer.parseInt(extras.getString("modelDetailId"));
				}

				// parentAccountId and partImagePath must be read before addPartImagesLayout, which
				// passes them to the adapter and the click handler to build image URLs.
				if(extras.containsKey("partImagesUrl")) {
					parentAccountId = extras.getString("parentAccountId");
					partImagePath = extras.getString("partImagePath");
					addPartImagesLayout();
				}

				if(extras.containsKey("description")) {
					partLabel.setText("Description: ");
					partLabelValue.setText(extras.getString("description"));
					// Rows alternate colours by their position. For example, with the image strip
					// already at index 0 the description row sees a count of 1 and gets
					// even_part_details; without the strip it sees 0 and gets odd_part_details.
					if(partDetailsLayout.getChildCount() % 2 == 0)
						childPart.setBackgroundResource(R.color.odd_part_details);
					else
						childPart.setBackgroundResource(R.color.even_part_details);
					partDetailsLayout.addView(childPart, partDetailsLayout.getChildCount());
				}

				if(extras.containsKey("grade")) {
					grade = extras.getString("grade");
					// A new view is inflated because the previous childPart is already attached to
					// partDetailsLayout.
					childPart = getLayoutInflater().inflate(R.layout.supplier_profile_part_child, null);
					((TextView)childPart.findViewById(R.id.partLabel)).setText("Grade: ");
					((TextView)childPart.findViewById(R.id.partLabelValue)).setText(extras.getString("grade"));
					((TextView)childPart.findViewById(R.id.partLabel)).setTypeface(typefaceHelveticaNormal);
					((TextView)childPart.findViewById(R.id.partLabelValue)).setTypeface(typefaceHelveticaNormal);
					if(partDetailsLayout.getChildCount() % 2 == 0)
						childPart.setBackgroundResource(R.color.odd_part_details);
					else
						childPart.setBackgroundResource(R.color.even_part_details);
					partDetailsLayout.addView(childPart, partDetailsLayout.getChildCount());
				}

				// The "vehicle" extra must be present even when empty, since its value is compared
				// directly; an empty value adds no vehicle row.
				if(!"".contentEquals(extras.getString("vehicle"))) {
					childPart = getLayoutInflater().inflate(R.layout.supplier_profile_part_child, null);
					((TextView)childPart.findViewById(R.id.partLabel)).setText("Vehicle: ");
					((TextView)childPart.findViewById(R.id.partLabelValue)).setText(extras.getString("vehicle"));
					((TextView)childPart.findViewById(R.id.partLabel)).setTypeface(typefaceHelveticaNormal);
					((TextView)childPart.findViewById(R.id.partLabelValue)).setTypeface(typefaceHelveticaNormal);
					if(partDetailsLayout.getChildCount() % 2 == 0)
						childPart.setBackgroundResource(R.color.odd_part_details);
					else
						childPart.setBackgroundResource(R.color.even_part_details);
					partDetailsLayout.addView(childPart, partDetailsLayout.getChildCount());
				}

				if(extras.containsKey("mileage")) {
					// The numeric mileage kept for sharing comes from "mileageInt", while the row
					// shows the display text under "mileage"; both keys must exist when "mileage"
					// does.
					mileage = Integer.parseInt(extras.getString("mileageInt"));
					childPart = getLayoutInflater().inflate(R.layout.supplier_profile_part_child, null);
					((TextView)childPart.findViewById(R.id.partLabel)).setText("Mileage: ");
					((TextView)childPart.findViewById(R.id.partLabelValue)).setText(extras.getString("mileage"));
					((TextView)childPart.findViewById(R.id.partLabel)).setTypeface(typefaceHelveticaNormal);
					((TextView)childPart.findViewById(R.id.partLabelValue)).setTypeface(typefaceHelveticaNormal);
					if(partDetailsLayout.getChildCount() % 2 == 0)
						childPart.setBackgroundResource(R.color.odd_part_details);
					else
						childPart.setBackgroundResource(R.color.even_part_details);
					partDetailsLayout.addView(childPart, partDetailsLayout.getChildCount());
				}

				if(extras.containsKey("stock")) {
					stockTicketNumber = extras.getString("stock");
					childPart = getLayoutInflater().inflate(R.layout.supplier_profile_part_child, null);
					((TextView)childPart.findViewById(R.id.partLabel)).setText("Stock #: ");
					((TextView)childPart.findViewById(R.id.partLabelValue)).setText(extras.getString("stock"));
					((TextView)childPart.findViewById(R.id.partLabel)).setTypeface(typefaceHelveticaNormal);
					((TextView)childPart.findViewById(R.id.partLabelValue)).setTypeface(typefaceHelveticaNormal);
					if(partDetailsLayout.getChildCount() % 2 == 0)
						childPart.setBackgroundResource(R.color.odd_part_details);
					else
						childPart.setBackgroundResource(R.color.even_part_details);
					partDetailsLayout.addView(childPart, partDetailsLayout.getChildCount());
				}
			}
			else {
				partSummary.setVisibility(View.GONE);
			}


			// An eBay listing swaps the price label for the buy button, which starts
			// checkForEbayItem.
			if(extras.containsKey("ebayItemId")) {
				priceSupplierProfile.setVisibility(View.GONE);
				buyOnlineForProfile.setVisibility(View.VISIBLE);
			}

			// The label keeps the "Phone" prefix that showAvailableContactOption matches with
			// startsWith. For example, an extension "204" gives the option "Phone 204".
			String phoneLabelText = (!"".contentEquals(extras.getString("phoneExt"))) ? "Phone " + extras.getString("phoneExt") : "Phone";
			// Options are appended in the order phone, email, website, and only for non-empty
			// values; the contact dialog lists them in this same order.
			if(!"".contentEquals(extras.getString("phoneNumber"))) {
				supplierContacts.add(phoneLabelText);
			}
			if(!"".contentEquals(extras.getString("email"))) {
				supplierContacts.add("Email");
			}
			if(!"".contentEquals(extras.getString("website"))) {
				supplierContacts.add("Website");
			}
		}
		// These listeners are registered even when extras are null, so the views respond on any
		// launch.
		partSummary.setOnClickListener(this);
		contactButton.setOnClickListener(this);
		facebookLink.setOnClickListener(this);
		youtubeLink.setOnClickListener(this);
		twitterLink.setOnClickListener(this);
		// Must run after the detail rows are added above, so the height measured after layout
		// includes every row.
		setPartDetailsLayoutHeight();
		// Assigned last in onCreate; onPostCreate runs after onCreate returns and uses it for the
		// screen-view event.
		application = (BriteLioApplication) getApplication();
	}

	@Override
	public void onPostCreate(Bundle icicle) {
		super.onPostCreate (icicle);

		// Reports the screen view through the application object once creation has finished.
		application.sendScreenView(this, "SupplierProfile");
	}

	/**
	 * Posted so the fixed 120 px height is applied after the view is laid out, and the download
	 * starts only then.
	 */
	private void getLogoSize() {
		supplierLogo.post(new Runnable() {
			@Override
			public void run() {
            	supplierLogo.getLayoutParams().height = 120;
            	// The task holds the logo view only weakly and sets the bitmap when the download
            	// completes.
            	new ProgressLogo(supplierLogo).execute();
			}
		});
	}

	/**
	 * Adds a horizontally scrolling thumbnail strip as the next child of the detail rows and binds
	 * it to the image URLs taken from the extras.
	 */
	private void addPartImagesLayout() {
		View partImageLayout = getLayoutInflater().inflate(R.layout.supplier_profile_image_layout, null);
		partDetailsLayout.addView(partImageLayout, partDetailsLayout.getChildCount());
		partImagesUrl = extras.getStringArrayList("partImagesUrl");
		final int thumbnailSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);

		cacheParams = new ImageCache.ImageCacheParams(getApplicationContext(), IMAGE_CACHE_DIR);
		// The size percent is set, then the memory cache flag is switched off; both settings are
		// handed to the fetcher's cache below.
		cacheParams.setMemCacheSizePercent(0.1f);
		cacheParams.memoryCacheEnabled = false;

		mImageFetcher = new ImageFetcher(getApplicationContext(), thumbnailSize);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mImageFetcher.addImageCache(cacheParams, true);

		ImageAdapter imageAdapter = new ImageAdapter(getApplicationContext(), partImagesUrl, mImageFetcher, partImagePath, parentAccountId);

		mImagesListView = (HorizontalListView)partImageLayout.findViewById(R.id.HorizontalListView);
		mImagesListView.setAdapter(imageAdapter);
		// Each tap opens the full-size viewer for that image.
		mImagesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Log.i("---free memory---", String.valueOf(Runtime.getRuntime().freeMemory()));
				final Intent i = new Intent(ContactsActivity.this, ImageDetailActivity.class);
				// The adapter's item id is passed as the image index, and the full list and path
				// go with it, so the viewer can build every image URL itself.
				i.putExtra("extra_image", (int)id);
				i.putExtra("parentAccountId", parentAccountId);
				i.putExtra("partImagePath", partImagePath);
				i.putStringArrayListExtra("partImagesUrl", partImagesUrl);
				// REORDER_TO_FRONT brings an already running viewer to the front instead of
				// stacking a second copy.
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_up, R.anim.static_position);
			}
		});
	}

	/**
	 * After the first layout pass, turns the detail layout's height into a fixed pixel value equal
	 * to its measured height, giving the expand/collapse animation a concrete height to work with.
	 */
	protected void setPartDetailsLayoutHeight() {
		partDetailsLayout.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)partDetailsLayout.getLayoutParams();
                params.height = partDetailsLayout.getHeight();
                partDetailsLayout.setLayoutParams(params);
            }
        });
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// onCreate reads this key back when it receives a non-null saved state.
		outState.putBundle("restoreBundle", new Bundle(extras));
		super.onSaveInstanceState(outState);
	}

	public void getSupplierLatLong(JSONObject jsObject) throws JSONException, UnsupportedEncodingException {
		// An empty result list triggers one retry that geocodes only the last 8 characters of the
		// address. For example, "... Springfield, IL 62704" becomes "IL 62704". An address shorter
		// than 8 characters, or a second empty list, throws; MapAsyncTask.onPostExecute catches it.
		if(((JSONArray)jsObject.get("results")).isNull(0) && !geocodeRetried) {
			// Flagged before the retry starts, so an empty result from the retry falls through to
			// the else branch.
			geocodeRetried = true;
			String address = extras.getString("Address");
			new MapAsyncTask().execute(URLEncoder.encode(address.substring(address.length() - 8, address.length()), "utf-8"));
		}
		else {
			// Reads results[0].geometry.location; both coordinates must be set before
			// showSupplierMap builds the LatLng from them.
			supplierLatitudeDouble = ((JSONArray)jsObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
			supplierLongitudeDouble = ((JSONArray)jsObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
			showSupplierMap();
		}
	}

	/**
	 * Drops one marker titled with the company name, with the map address as its snippet, and
	 * moves the camera to it at zoom 16, close to street level.
	 */
	private void showSupplierMap() {
		BitmapDescriptor mapMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_marker);
		LatLng supplierLadLong = new LatLng(supplierLatitudeDouble, supplierLongitudeDouble);
		mapView.addMarker(new MarkerOptions().position(supplierLadLong)
				.title(extras.getString("SupplierCompanyName"))
		.snippet(extras.getString("supplierMapAddress")) .icon(mapMarker));
		mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(supplierLadLong , 16));
	}

	/**
	 * Logs the click, then opens the email form with the part and vehicle details the form needs.
	 */
	private void emailThisSupplier() {
		HashMap<String, String> eventParam = new HashMap<String, String>();
		eventParam.put("screen", "SupplierProfile");
		eventParam.put("action", "Click");
		eventParam.put("label", "Supplier Email Button");
		eventParam.put("value", "1L");
		application.sendEvent("Part Search", eventParam);

		Intent emailToSupplier = new Intent(getApplicationContext(), SendEmailActivity.class);
		if(extras.containsKey("partname"))
			emailToSupplier.putExtra("partname", extras.getString("partname"));
		String vehicle = extras.getString("vehicle");
		// An empty vehicle string falls back to year, make and model joined by spaces, for example
		// "2010 Ford Focus".
		emailToSupplier.putExtra("vehicle", ("".contentEquals(vehicle)) ? extras.getString("year") + " " + extras.getString("make") + " " + extras.getString("model") : vehicle);
		if(extras.containsKey("stock"))
			emailToSupplier.putExtra("stock", extras.getString("stock"));
		if(extras.containsKey("partApplication"))
			emailToSupplier.putExtra("partApplication", extras.getString("partApplication"));
		// Prefers the part's own model detail id and falls back to the searched model id when the
		// part carried none.
		emailToSupplier.putExtra("modelDetailId", (modelDetailId == null) ? searchedModelDetailId : modelDetailId);
		emailToSupplier.putExtra("partId", partId);
		emailToSupplier.putExtra("supplierId", supplierId);
		emailToSupplier.putExtra("email", extras.getString("email"));
		startActivity(emailToSupplier);
		overridePendingTransition(R.anim.slide_in_up, R.anim.static_position);
	}

	/**
	 * Chooses one of three paths: devices without telephony see the number with an add-to-contacts
	 * option, granted permission dials at once, and otherwise the permission is requested and
	 * onRequestPermissionsResult dials if it is granted.
	 */
	private void makeCall() {
		HashMap<String, String> eventParam = new HashMap<String, String>();
		eventParam.put("screen", "SupplierProfile");
		eventParam.put("action", "Click");
		eventParam.put("label", "Supplier Phone Button | Supplier: " + extras.getString("SupplierCompanyName"));
		eventParam.put("value", "1L");
		application.sendEvent("Part Search", eventParam);

		if(!hasCallAbility()) {
			showAddToContactDialog(extras.getString("phoneNumber"));
		} else if (PermissionManager.isPermissionGranted(this, Manifest.permission.CALL_PHONE)) {
			openCallActivity();
		} else {
			PermissionManager.requestForPermission(this, Manifest.permission.CALL_PHONE, CALL_PHONE_PERMISSION_REQUEST);
		}
	}

	private boolean hasCallAbility() {
		TelephonyManager manager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		// PHONE_TYPE_NONE means the device has no voice radio, as on a Wi-Fi-only tablet.
		return manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Shows the number as the message; the positive button saves it, with the supplier's other
	 * details, as a new device contact.
	 */
	private void showAddToContactDialog(final String phoneNumber) {
		AlertDialog.Builder addToContactDialog = new AlertDialog.Builder(this);
		addToContactDialog.setMessage(phoneNumber);
		addToContactDialog.setNegativeButton("Close",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		addToContactDialog.setPositiveButton("Add to Contacts",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				addContact(phoneNumber);
			}
		});
		addToContactDialog.create().show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == CALL_PHONE_PERMISSION_REQUEST) {
			// grantResults is empty when the request was interrupted; only the first entry is
			// checked because one permission was requested. A denial does nothing.
			if ((grantResults.length != 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				openCallActivity();
			}
		}
	}

	/**
	 * ACTION_CALL dials without further confirmation, which is why makeCall checks the CALL_PHONE
	 * permission before it gets here.
	 */
	@SuppressLint("MissingPermission")
	private void openCallActivity() {
		Intent phoneCall = new Intent(Intent.ACTION_CALL);
		phoneCall.setData(Uri.parse("tel:" + extras.getString("phoneNumber")));
		phoneCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(phoneCall);
	}

	private void addContact(String phoneNumber) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Always 0: every data row below back-references the result of this first insert to get
		// its raw contact id.
		int rawContactInsertIndex = ops.size();
		// With a null account type and name, the raw contact is not bound to any sync account.
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());

		ContentProviderOperation.newInsert(
				ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
						0);
		// Work phone row holding the number passed in from the dialog.
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(Phone.RAW_CONTACT_ID,
						rawContactInsertIndex)
						.withValue(ContactsContract.Data.MIMETYPE,
								Phone.CONTENT_ITEM_TYPE)
								.withValue(Phone.NUMBER, phoneNumber)
								.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
								.withValue(Phone.TYPE, Phone.TYPE_WORK).build());
		// Organization row that stores the supplier company name as a work employer.
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(Phone.RAW_CONTACT_ID,
						rawContactInsertIndex)
						.withValue(ContactsContract.Data.MIMETYPE,
								Organization.CONTENT_ITEM_TYPE)
								.withValue(Organization.COMPANY, extras.getString("SupplierCompanyName"))
								.withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
								.withValue(Organization.TYPE, Organization.TYPE_WORK)
								.build());
		// Email and website rows are added only when those extras are non-empty; both keys must
		// still be present.
		if(!"".contentEquals(extras.getString("email"))) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Email.RAW_CONTACT_ID,
							rawContactInsertIndex)
							.withValue(ContactsContract.Data.MIMETYPE,
									Email.CONTENT_ITEM_TYPE)
									.withValue(Email.DATA, extras.getString("email"))
									.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
									.withValue(Email.TYPE, Email.TYPE_WORK).build());
		}
		if(!"".contentEquals(extras.getString("website"))) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Website.RAW_CONTACT_ID,
							rawContactInsertIndex)
							.withValue(ContactsContract.Data.MIMETYPE,
									Website.CONTENT_ITEM_TYPE)
									.withValue(Website.URL, extras.getString("website"))
									.withValue(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE)
									.withValue(Website.TYPE, Website.TYPE_WORK).build());
		}
		// Postal row built from the separate street, city, zip and state extras, marked as a work
		// address.
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(Website.RAW_CONTACT_ID,
						rawContactInsertIndex)
						.withValue(ContactsContract.Data.MIMETYPE,
								StructuredPostal.CONTENT_ITEM_TYPE)
								.withValue(StructuredPostal.STREET, extras.getString("supplierStreet"))
								.withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
								.withValue(StructuredPostal.CITY, extras.getString("supplierCity"))
								.withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
								.withValue(StructuredPostal.POSTCODE, extras.getString("supplierZipCode"))
								.withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
								.withValue(StructuredPostal.REGION, extras.getString("supplierStateCode"))
								.withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
								.withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK).build());
		try {
			// res[0] matches ops[0], the raw contact insert, so its URI opens the new contact in
			// the system editor; any failure is only printed, and no editor opens.
			ContentProviderResult[] res = getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			Uri singleContactUri = res[0].uri;
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setData(singleContactUri);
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
	 * Logs the click, then opens the supplier site in a viewer, adding a scheme when the stored
	 * value has none.
	 */
	private void accessWebSite() {
		HashMap<String, String> eventParam = new HashMap<String, String>();
		eventParam.put("screen", "SupplierProfile");
		eventParam.put("action", "Click");
		eventParam.put("label", "Supplier Website Button | Supplier: " + extras.getString("SupplierCompanyName"));
		eventParam.put("value", "1L");
		application.sendEvent("Part Search", eventParam);

		// Values with a scheme open unchanged; the http check uses contains, while the https check
		// requires a prefix.
		if(extras.getString("website").contains("http://") || extras.getString("website").startsWith("https://")) {
			Uri uri = Uri.parse(extras.getString("website"));
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
		else {
            if("".equals(extras.getString("website"))) {
				AlertDialog.Builder websiteDialog = new AlertDialog.Builder(this);
				websiteDialog.setTitle("Whoops...");
				websiteDialog.setMessage("This supplier does not have a website");
				websiteDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				websiteDialog.create().show();
			}
			else {
				Uri uri = Uri.parse("http://" + extras.getString("website"));
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Finishes with the slide-back animation, then still passes the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && backToResult) {
			this.finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToResult = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts only when the finger is lifted; returning false leaves the event to the view's
		// normal touch handling, such as pressed states.
		if(event.getAction() == MotionEvent.ACTION_UP) {
    		int touchedId = v.getId();
    		
    		if (touchedId == R.id.backButton) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			else if (touchedId == R.id.snapshotButton) {
				// A URL already requested in this session is shared again without a new request;
				// when offline, the default URL set in onCreate is shared.
				if(gotShareUrl) {
					new GetSharingURL(ContactsActivity.this, appVersion, shareUrl, progressDialog, buyOnlineProgress).sharePart(shareUrl);
				} else {
					if (CommonMethods.isNetworkAvailable(getApplicationContext())) {
						// Set before the request starts, so a second tap shares directly instead
						// of sending another request.
						gotShareUrl = true;
						getShareUrl();
					} else
						new GetSharingURL(ContactsActivity.this, appVersion, shareUrl, progressDialog, buyOnlineProgress).sharePart(shareUrl);
				}
			}
    	}
		return false;
	}
	
	/**
	 * Locks the screen and shows the progress bar, then hands both, with the request JSON, to
	 * GetSharingURL for the GetSupplierProfileSharingUrl call.
	 */
	private void getShareUrl() {
		blockUI();
		buyOnlineProgress.setVisibility(View.VISIBLE);
		String jsonForShareUrl = createJsonForShareUrl();
		new GetSharingURL(ContactsActivity.this, appVersion, shareUrl, progressDialog, buyOnlineProgress).execute("GetSupplierProfileSharingUrl", jsonForShareUrl);
	}

	/**
	 * Toggles the part rows: mode 1 is used when hiding and mode 0 when showing, and the arrow
	 * image flips to match.
	 */
	private void showHidePartDetails() {
		ExpandCollapseAnimation partDetailsAnimation = null;
		if(partDeatilsShown) {
			partDetailsAnimation = new ExpandCollapseAnimation(partDetailsLayout, 300, 1);
			partDetailsArrow.setImageResource(R.drawable.supplier_details_arrow);
			partDeatilsShown = false;
		}
		else {
			partDetailsAnimation = new ExpandCollapseAnimation(partDetailsLayout, 300, 0);
			partDetailsArrow.setImageResource(R.drawable.supplier_details_arrow_up);
			partDeatilsShown = true;
		}
		// The listener detaches the summary's click handler for the length of the animation, so
		// taps during it cannot start a competing toggle.
		partDetailsAnimation.setAnimationListener(animationInListener);
		partDetailsLayout.startAnimation(partDetailsAnimation);
	}

	/**
	 * Hours always sits in slot 0, so the arrow slides back to offset 0. The start offset is
	 * measured in arrow widths from slot 0; for example, a visible shipping tab in slot 3 gives
	 * shippingView - hoursView = 2, a two-width slide.
	 */
	private void showHours(){
		arrowPadding = 0;
		if(socialDetails.isShown())
			leftFloat = 1.0f;
		else if(shippingDetails.isShown())
			leftFloat = shippingView - hoursView;
		else if(warrantyDetails.isShown())
			leftFloat = warrantyView - hoursView;
		else
			leftFloat = 0.0f;
		// RELATIVE_TO_SELF measures offsets in multiples of the arrow's own width; fill-after
		// keeps the arrow at the end position once the 150 ms animation stops.
		TranslateAnimation arrowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, leftFloat, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
		arrowAnimation.setDuration(150);
		arrowAnimation.setFillEnabled(true);
		arrowAnimation.setFillAfter(true);
		arrowAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		tabArrow.startAnimation(arrowAnimation);
		tabText.get(0).setTextColor(getResources().getColor(R.color.active_label));
		hoursDetails.setVisibility(View.VISIBLE);
		tabImage.get(0).setImageResource(R.drawable.s_hours_active);
		// The loop covers only filled slots, 0 through tabCounter, and dims every section other
		// than hours.
		for(int i = 0; i <= tabCounter; i++) {
			if("SocialTab".contentEquals(tabLayout.get(i).getTag().toString())) {
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				socialDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_social_static);
			}
			else if("ShippingTab".contentEquals(tabLayout.get(i).getTag().toString())) {
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				shippingDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_ship_static);
			}
			else if("WarrantyTab".contentEquals(tabLayout.get(i).getTag().toString())) {
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				warrantyDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_warranty_static);
			}
		}
	}

	private void showSocialLinks(){
		// Pixel offset of the social slot. For example, social in slot 2 with a 270 px arrow gives
		// (2 - 1) * 270 = 270.
		arrowPadding = (socialView - 1) * arrowWidth;
		// The arrow starts from whichever section is currently on screen; if none is, start and
		// end are the same, so it appears in place.
		if(hoursDetails.isShown())
			leftFloat = 0.0f;
		else if(shippingDetails.isShown())
			leftFloat = shippingView - 1;
		else if(warrantyDetails.isShown())
			leftFloat = warrantyView - 1;
		else
			leftFloat = socialView - 1;
		// The end offset socialView - 1 is the social slot's 0-based index, so the arrow stops
		// under that tab.
		TranslateAnimation arrowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, leftFloat, Animation.RELATIVE_TO_SELF, socialView - 1, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
		arrowAnimation.setDuration(150);
		arrowAnimation.setFillEnabled(true);
		arrowAnimation.setFillAfter(true);
		arrowAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		tabArrow.startAnimation(arrowAnimation);
		// Activates the social slot and dims the others by reading each filled slot's tag rather
		// than assuming fixed positions.
		for(int i = 0; i <= tabCounter; i++) {
			if("HoursTab".contentEquals(tabLayout.get(i).getTag().toString())) {
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				hoursDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_hours_static);
			}
			else if("SocialTab".contentEquals(tabLayout.get(i).getTag().toString())) {
				tabText.get(i).setTextColor(getResources().getColor(R.color.active_label));
				socialDetails.setVisibility(View.VISIBLE);
				tabImage.get(i).setImageResource(R.drawable.s_social_active);
			}
			else if("ShippingTab".contentEquals(tabLayout.get(i).getTag().toString())) {
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				shippingDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_ship_static);
			}
			else if("WarrantyTab".contentEquals(tabLayout.get(i).getTag().toString())) {
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				warrantyDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_warranty_static);
			}
		}
	}

    private void showShippingDetails(){
    	// Pixel offset of the shipping slot, one arrow width per slot before it.
    	arrowPadding = arrowWidth * (shippingView - 1);
    	if(hoursDetails.isShown())
			leftFloat = 0.0f;
		else if(socialDetails.isShown())
			leftFloat = socialView - 1;
		else if(warrantyDetails.isShown())
			leftFloat = warrantyView - 1;
		else
			leftFloat = shippingView - 1;
		// Slides the arrow from the visible section's slot to the shipping slot, both given as
		// 0-based arrow-width offsets.
		TranslateAnimation arrowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, leftFloat,
				Animation.RELATIVE_TO_SELF, shippingView - 1, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
		arrowAnimation.setDuration(150);
		arrowAnimation.setFillEnabled(true);
		arrowAnimation.setFillAfter(true);
		arrowAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		tabArrow.startAnimation(arrowAnimation);
		// Activates the shipping slot and dims every other filled slot, matching on tags.
		for(int i = 0; i <= tabCounter; i++) {
			if("HoursTab".contentEquals(tabLayout.get(i).getTag().toString())) {
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				hoursDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_hours_static);
			}
			else if("SocialTab".contentEquals(tabLayout.get(i).getTag().toString())) {
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				socialDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_social_static);
			}
			else if("ShippingTab".contentEquals(tabLayout.get(i).getTag().toString())) {
				tabText.get(i).setTextColor(getResources().getColor(R.color.active_label));
				shippingDetails.setVisibility(View.VISIBLE);
				tabImage.get(i).setImageResource(R.drawable.s_ship_active);
			}
			else if("WarrantyTab".contentEquals(tabLayout.get(i).getTag().toString())) {
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				warrantyDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_warranty_static);
			}
		}
	}

    private void showWarranty(){
    	// Pixel offset of the warranty slot, one arrow width per slot before it.
    	arrowPadding = arrowWidth * (warrantyView - 1);
    	if(hoursDetails.isShown())
			leftFloat = 0.0f;
		else if(socialDetails.isShown())
			leftFloat = socialView - 1;
		else if(shippingDetails.isShown())
			leftFloat = shippingView - 1;
		else
			leftFloat = warrantyView - 1;
		// Slides the arrow from the visible section's slot to the warranty slot, both given as
		// 0-based arrow-width offsets.
		TranslateAnimation arrowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, leftFloat, Animation.RELATIVE_TO_SELF, warrantyView - 1, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
		arrowAnimation.setDuration(150);
		arrowAnimation.setFillEnabled(true);
		arrowAnimation.setFillAfter(true);
		arrowAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		tabArrow.startAnimation(arrowAnimation);
		// Activates the warranty slot and dims every other filled slot, matching on tags.
		for(int i = 0; i <= tabCounter; i++) {
			if("HoursTab".contentEquals(tabLayout.get(i).getTag().toString())) {
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				hoursDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_hours_static);
			}
			else if("SocialTab".contentEquals(tabLayout.get(i).getTag().toString())) {
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				socialDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_social_static);
			}
			else if("ShippingTab".contentEquals(tabLayout.get(i).getTag().toString())) {
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				shippingDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_ship_static);
			}
			else if("WarrantyTab".contentEquals(tabLayout.get(i).getTag().toString())) {
				tabText.get(i).setTextColor(getResources().getColor(R.color.active_label));
				warrantyDetails.setVisibility(View.VISIBLE);
				tabImage.get(i).setImageResource(R.drawable.s_warranty_active);
			}
		}
	}

	/**
	 * Opens the full-screen map with the address, the coordinates, the part details and the share
	 * request, so that screen can show and share the same supplier.
	 */
	public void showFullScreenMap() {
		String jsonForShareUrl = createJsonForShareUrl();
		Intent fullScreenMapIntent = new Intent(getApplicationContext(), FullScreenMapActivity.class);
		fullScreenMapIntent.putExtra("Address", extras.getString("Address"));
		fullScreenMapIntent.putExtra("supplierMapAddress", extras.getString("supplierMapAddress"));
		fullScreenMapIntent.putExtra("shareUrl", shareUrl);
		fullScreenMapIntent.putExtra("jsonForShareUrl", jsonForShareUrl);

		if(extras.containsKey("currentLatitude")) {
			fullScreenMapIntent.putExtra("currentLatitude", extras.getDouble("currentLatitude"));
		}
		if(extras.containsKey("currentLongitude")) {
			fullScreenMapIntent.putExtra("currentLongitude", extras.getDouble("currentLongitude"));
		}
		// The coordinates are passed as Double objects and are still null when geocoding has not
		// finished or has failed.
		fullScreenMapIntent.putExtra("supplierLatitudeDouble", supplierLatitudeDouble);
		fullScreenMapIntent.putExtra("supplierLongitudeDouble", supplierLongitudeDouble);
		if(extras.containsKey("partname")) {
			fullScreenMapIntent.putExtra("partname", extras.getString("partname"));
			if(extras.containsKey("price")) {
				fullScreenMapIntent.putExtra("price", extras.getString("price"));
			}
			if(extras.containsKey("partApplication")) {
				fullScreenMapIntent.putExtra("partApplication", extras.getString("partApplication"));
			}
		}
		fullScreenMapIntent.putExtra("vehicle", extras.getString("vehicle"));
		fullScreenMapIntent.putExtra("SupplierCompanyName", extras.getString("SupplierCompanyName"));
		fullScreenMapIntent.putExtra("phoneNumber", extras.getString("phoneNumber"));
		fullScreenMapIntent.putExtra("appVersion", appVersion);
		if(extras.containsKey("stock")) {
			fullScreenMapIntent.putExtra("stock", extras.getString("stock"));
		}
		startActivity(fullScreenMapIntent);
		// A 0 enter animation leaves the incoming screen unanimated while this one plays
		// start_map.
		overridePendingTransition( 0, R.anim.start_map );
	}

	@Override
	public void onResume() {
		// Requests the app defaults again on every resume.
		new AppDefaultsRequestHandler().GetAppDefaults(this);
		// Thumbnail work happens only when the image strip was created in onCreate.
		if (mImagesListView != null && mImageFetcher != null){

			if(getApplicationContext().getExternalCacheDir() != null)
			{
				// Reloads every currently visible thumbnail, converting each child index into an
				// adapter position.
				for ( int i = 0 ; i < mImagesListView.getChildCount() ; i++ )
				{
					updateView(i + mImagesListView.getFirstVisiblePosition());
				}
			}
			// rebuild the image cache shortly after resuming when no external cache dir is available
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if(getApplicationContext().getExternalCacheDir() == null && mImageFetcher != null)
					{
						mImageFetcher.clearCache();
						mImageFetcher.addImageCache(cacheParams, true);
					}

				}
			}
					, 150);
		}
		// Dismisses a blocking dialog left open by a share or eBay request, for example when
		// returning from the browser.
		unblockUI();
		super.onResume();
	}

	/**
	 * Reloads one visible thumbnail by adapter position, building its URL the same way the
	 * adapter's inputs suggest.
	 */
	private void updateView (final int rowId)
	{
		HorizontalListView partListView = mImagesListView;
		// Get the view at the rowId from the ListView
		final View v = partListView.getChildAt( rowId - partListView.getFirstVisiblePosition());
		if (v == null)
		{
			// The view could not be found
			return;
		}
		final RecyclingImageView thumbnailSmall = (RecyclingImageView) v.findViewById(R.id.partImageViewThumbnail);
		// Only thumbnails whose tag is an empty string are reloaded; any other tag leaves the view
		// as it is.
		if(!"".contentEquals(thumbnailSmall.getTag().toString()))
			return;
		thumbnailSmall.setImageDrawable(null);

		// Load the image
		mImageFetcher.loadImage(partImagePath + parentAccountId + "/" + partImagesUrl.get(rowId), thumbnailSmall, null);
	}

	/**
	 * params[0] is the service path, [1] the request body and [2] the tag. "ebayDetailsResponse"
	 * leads to the eBay redirect; any other tag builds the hours list. A failed request returns
	 * null, which the failure check reports, unblocking the screen.
	 */
	class ProgressTask extends AsyncTask<String, Void, JSONObject>{

		/**
		 * Set on the background thread and read in onPostExecute; AsyncTask makes background
		 * writes visible to onPostExecute.
		 */
		String responseTag = "";

		@Override
		protected JSONObject doInBackground(String... params) {
			String url = JsonObject.getURL(params[0]);
			responseTag = params[2];
			// Offline, the UI is reset on the main thread: the progress is hidden, a no-network
			// dialog appears unless the activity is finishing, and the loading area collapses. The
			// task then returns null.
			if(CommonMethods.isNetworkAvailable(getApplicationContext())) {
				try {
					JSONObject jsObject = JsonObject.getJsonObjectFromService(url, params[1], appVersion, ContactsActivity.this);
					return jsObject;
				} 
				catch (Throwable e) {
					e.printStackTrace();
				}
			}
			else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						buyOnlineProgress.setVisibility(View.INVISIBLE);
						unblockUI();
						if (!ContactsActivity.this.isFinishing())
							ErrorDialog.showNoNetworkDialog(ContactsActivity.this, false);

						mapDownShadow.setVisibility(View.VISIBLE);
						supplierDetailsProgressBar.setVisibility(View.INVISIBLE);
						ExpandCollapseAnimation animation = new ExpandCollapseAnimation(supplierDetailsProgressLayout, 300, 1);
						supplierDetailsProgressLayout.startAnimation(animation);
					}
				});
			}

			return null;
		}

		@Override
		protected void onPostExecute(JSONObject jsObject) {
				try {
					// A failure response ends processing here after the callback runs; the eBay
					// path and the hours path both stop.
					if (JsonObject.checkAndHandleFailureResponse(ContactsActivity.this, jsObject, new JsonObject.OnFailureResponse() {
						@Override
						public void onFailure() {
							buyOnlineProgress.setVisibility(View.INVISIBLE);
							unblockUI();
							// A failed hours answer still shows the tabs that the extras fill.
							if(jsObject != null && !"ebayDetailsResponse".contentEquals(responseTag))
								setSupplierDetails();
						}
					})) {
						return;
					}

					// For eBay, the screen unlocks first, and a false Success leaves it without a
					// redirect or dialog.
					if("ebayDetailsResponse".contentEquals(responseTag)) {
						buyOnlineProgress.setVisibility(View.INVISIBLE);
						unblockUI();
						if(jsObject.getBoolean("Success"))
							redirectToEbayOrDisplayError(jsObject);
					}
					else {
						// A false Success skips the hours list but still builds the other tabs
						// from the extras.
						if(jsObject.getBoolean("Success"))
							createHoursList(jsObject);
						else
							setSupplierDetails();
					}
				} catch (Exception e) {
					buyOnlineProgress.setVisibility(View.INVISIBLE);
					unblockUI();
					e.printStackTrace();
				}
		}
	}

	/**
	 * Fixed ids are checked first; any other registered view is a tab slot, and each slot receives
	 * its tag in the same step that registers this listener, so getTag is set by the time it is
	 * clicked.
	 */
	@Override
	public void onClick(View v) {
		int clickedId = v.getId();
		if (clickedId == R.id.mapViewLayout) {
			showFullScreenMap();
		}
		else if (clickedId == R.id.partSummary) {
			showHidePartDetails();
		}
		else if (clickedId == R.id.contactButton) {
			showAvailableContactOption();
		}
		else if (clickedId == R.id.twitterLink) {
			followSupplier();
		}
		else if (clickedId == R.id.facebookLink) {
			likeSupplier();
		}
		else if (clickedId == R.id.youtubeLink) {
			subscribeSupplierYoutube();
		}
		else if (clickedId == R.id.buyOnlineForProfile) {
			checkForEbayItem();
		}
		else if("HoursTab".contentEquals(v.getTag().toString())) {
			showHours();
		}
		else if("SocialTab".contentEquals(v.getTag().toString())) {
			showSocialLinks();
		}
		else if("ShippingTab".contentEquals(v.getTag().toString())) {
			showShippingDetails();
		}
		else if("WarrantyTab".contentEquals(v.getTag().toString())) {
			showWarranty();
		}
	}

	/**
	 * Logs the buy click with the supplier, item id, part name and price as shown, then locks the
	 * screen and asks the service for the listing under the "ebayDetailsResponse" tag.
	 */
	public void checkForEbayItem() {
		String ebayItemId = extras.getString("ebayItemId");
		HashMap<String, String> eventParam = new HashMap<String, String>();
		eventParam.put("screen", "SupplierProfile");
		eventParam.put("action", "Click");
		eventParam.put("label", "eBayBuyButton: " + supplierName.getText() + " | " + ebayItemId + " | " + partNameSupplierProfile.getText() + " | " + priceSupplierProfile.getText());
		eventParam.put("value", "1L");
		application.sendEvent("Part Search", eventParam);

		blockUI();
		buyOnlineProgress.setVisibility(View.VISIBLE);
		String jsonForeBayItemDetails = createEbayItemDetailsJsonString(supplierId, ebayItemId);
		new ProgressTask().execute("getEbayItemDetails" , jsonForeBayItemDetails, "ebayDetailsResponse");
	}

	/**
	 * blockUI and unblockUI skip when the dialog is already in the target state, and skip on a
	 * finishing activity, where showing or dismissing a dialog can throw.
	 */
	private void blockUI() {
		if (!progressDialog.isShowing() && !isFinishing())
			progressDialog.show();
	}

	private void unblockUI() {
		if (progressDialog.isShowing() && !isFinishing())
			progressDialog.dismiss();
	}

	/**
	 * Builds the eBay lookup body with the supplier id, item id and search request id; a JSON
	 * error is logged and the fields added so far are still returned.
	 */
	private String createEbayItemDetailsJsonString(int supplierId, String ebayItemId) {
		JSONObject ebayItemDetails= new JSONObject();
		try {
			ebayItemDetails.put("SupplierId", supplierId);
			ebayItemDetails.put("EbayItemId", ebayItemId);
			ebayItemDetails.put("SearchRequestSalesforceId", extras.getString("searchRequestId"));
		} catch (Exception e) {
			Log.e(PopularResult.class.toString(), "Error in making ebay item details json object " + e.toString());
		}
		return ebayItemDetails.toString();
	}

	/**
	 * An available item opens its listing URL in a viewer; otherwise the profile's "no part"
	 * dialog is shown.
	 */
	private void redirectToEbayOrDisplayError(JSONObject jsObject) throws JSONException {
		if(jsObject.getBoolean("IsItemAvailable")) {
			Uri uri = Uri.parse(jsObject.getString("EbayItemUrl"));
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
		else {
			ErrorDialog.showEbayNoPartDialogForProfile(this);
		}
	}

	/**
	 * followSupplier, likeSupplier and subscribeSupplierYoutube open the stored link;
	 * setSupplierDetails hides each icon whose link is empty.
	 */
	private void followSupplier() {
		Uri uri = Uri.parse(extras.getString("twitterUrl"));
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	private void likeSupplier() {
		Uri uri = Uri.parse(extras.getString("facebookUrl"));
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	private void subscribeSupplierYoutube() {
		Uri uri = Uri.parse(extras.getString("youtubeUrl"));
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * Lists the options gathered in onCreate; the chosen index refers back into supplierContacts,
	 * so the array and the list must stay in the same order.
	 */
	private void showAvailableContactOption() {
		CharSequence[] contactOptions = supplierContacts.toArray(new String[supplierContacts.size()]);
		AlertDialog.Builder contactDetailDialog = new AlertDialog.Builder(ContactsActivity.this);
		contactDetailDialog.setItems(contactOptions, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// options are only listed when available, so dispatch on the chosen label
				String option = supplierContacts.get(which);
				if (option.startsWith("Phone"))
					makeCall();
				else if ("Email".contentEquals(option))
					emailThisSupplier();
				else if ("Website".contentEquals(option))
					accessWebSite();
			}
		});
		AlertDialog dialog = contactDetailDialog.create();
		// The dialog has no title bar, and a tap outside it dismisses it.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Removes the part summary's click handler when the detail animation starts and restores it at
	 * the end.
	 */
	Animation.AnimationListener animationInListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			partSummary.setOnClickListener(ContactsActivity.this);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			partSummary.setOnClickListener(null);
		}
	};

	/**
	 * Downloads the supplier logo on a background thread and sets it on the logo view if that view
	 * still exists.
	 */
	class ProgressLogo extends AsyncTask<String, Void, Void> {
		/**
		 * A weak reference, so a pending download does not keep the view alive after the screen
		 * goes away.
		 */
		private final WeakReference<ImageView> imageViewReference;
		Bitmap bitmap = null;

		public ProgressLogo(ImageView view){
			this.imageViewReference = new WeakReference<ImageView>(view);
		}

		@Override
		protected Void doInBackground(String... params) {
			if(CommonMethods.isNetworkAvailable(getApplicationContext()))
			{
				HttpClient httpClient = CommonMethods.getNewHttpClient();
				HttpGet get = null;
				try {
					if(extras != null && extras.getString("logo") != null) {
						// The URL is logoPath plus the encoded file name, with '+' turned into
						// "%20" for spaces. For example, "my logo.png" becomes "my%20logo.png".
						String logoUrl = extras.getString("logoPath") + URLEncoder.encode(extras.getString("logo"), "utf-8").replace("+", "%20");
						get = new HttpGet(logoUrl);
						get.setHeader("AppVersion", "Android-" + appVersion);
					}
				} catch (Exception ioe) {

					ioe.printStackTrace();
				}
				try{
					// A failed download, or a request that was never built, is caught below and
					// leaves bitmap null, so the placeholder stays.
					InputStream stream = httpClient.execute(get).getEntity().getContent();
					BitmapFactory.Options options = new BitmapFactory.Options();
					bitmap = BitmapFactory.decodeStream(stream,null,options);
					stream.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			else {
				// Offline, only the spinner is hidden, on the main thread.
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
		protected void onPostExecute(Void v) {
			try {
				final ImageView imageView = imageViewReference.get();

				// The bitmap is applied only while the view is still reachable, and the field is
				// cleared afterwards; the spinner hides in either case.
				if((imageView != null) && bitmap != null){
					imageView.setImageBitmap(bitmap);
					bitmap = null;
				}
				imageProgressBar.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * Builds seven entries, Monday to Sunday, each with open hours, close hours and the shared
	 * time zone; keys must match the response exactly, and a missing one throws JSONException,
	 * which is caught in onPostExecute.
	 */
	private void createHoursList(JSONObject jsObject) throws JSONException {
		supplierTimeList.clear();
		supplierTimeList.add(new SupplierTime(jsObject.getString("MondayOpenHours"), jsObject.getString("MondayCloseHours"), jsObject.getString("TimeZone")));
		supplierTimeList.add(new SupplierTime(jsObject.getString("TuedayOpenHours"), jsObject.getString("TuedayCloseHours"), jsObject.getString("TimeZone")));
		supplierTimeList.add(new SupplierTime(jsObject.getString("WednesdayOpenHours"), jsObject.getString("WednesdayCloseHours"), jsObject.getString("TimeZone")));
		supplierTimeList.add(new SupplierTime(jsObject.getString("ThrsdayOpenHours"), jsObject.getString("ThrsdayCloseHours"), jsObject.getString("TimeZone")));
		supplierTimeList.add(new SupplierTime(jsObject.getString("FridayOpenHours"), jsObject.getString("FridayCloseHours"), jsObject.getString("TimeZone")));
		supplierTimeList.add(new SupplierTime(jsObject.getString("SaturdayOpenHours"), jsObject.getString("SaturdayCloseHours"), jsObject.getString("TimeZone")));
		supplierTimeList.add(new SupplierTime(jsObject.getString("SundayOpenHours"), jsObject.getString("SundayCloseHours"), jsObject.getString("TimeZone")));
		setHoursList();
	}

	/**
	 * Collapses runs of consecutive days with equal open and close hours into one row. For
	 * example, Mon-Fri 8:00-17:00, Sat 9:00-12:00 and a closed Sunday give "Mon - Fri: 8:00 to
	 * 17:00 (TZ)" and "Sat: 9:00 to 12:00 (TZ)"; the closed day adds no row.
	 */
	private void setHoursList() {
		View timeView = null;
		int timeNumber = 1;
		String dayCounter = days.get(0);
		// Monday's open hours equal to the literal string "null" mean no hours are published, so
		// no Hours tab is created and only the other sections are built.
		if(!"null".contentEquals(supplierTimeList.get(0).getOpenHours())) {
			supplierDetailsProgressLayout.setVisibility(View.GONE);
			supplierDetails.setVisibility(View.VISIBLE);
			hoursDetails.setVisibility(View.VISIBLE);
			// At this point tabCounter is still 0, so Hours always takes the first slot and starts
			// out active.
			tabLayout.get(tabCounter).setVisibility(View.VISIBLE);
			tabText.get(tabCounter).setText("Hours");
			tabImage.get(tabCounter).setImageResource(R.drawable.s_hours_active);
			tabLayout.get(tabCounter).setTag("HoursTab");
			tabLayout.get(tabCounter).setOnClickListener(this);
			setSlidingArrowPosition();
			hoursView = 1;
			// j is the insert position in the hours layout; it advances only when a row is
			// actually added, so skipped closed days leave no gaps.
			int j = 0;
			int i;
			for(i = 0; i < supplierTimeList.size(); i++) {
				timeView = getLayoutInflater().inflate(R.layout.supplier_time_list, null);
				TextView dayName = (TextView)timeView.findViewById(R.id.dayName);
				TextView openingTime = (TextView)timeView.findViewById((R.id.openingTime));
				if(i > 0) {
					if(supplierTimeList.get(i-1).getOpenHours().contentEquals(supplierTimeList.get(i).getOpenHours()) && supplierTimeList.get(i-1).getCloseHours().contentEquals(supplierTimeList.get(i).getCloseHours())) {
						timeNumber++;
					}
					else {
						// The run that just ended covered one day, so its label is a single day
						// name, for example "Sat:".
						if(timeNumber <= 1) {
							if(openAllday.contentEquals(supplierTimeList.get(i-1).getOpenHours())) {
								dayName.setText(dayCounter + ":");
								openingTime.setText(supplierTimeList.get(i-1).getOpenHours());
								supplierTimeLayout.addView(timeView, j);
								j++;
							}
							else if(!closeAllday.contentEquals(supplierTimeList.get(i-1).getOpenHours())) {
								dayName.setText(dayCounter + ":");
								openingTime.setText(supplierTimeList.get(i-1).getOpenHours() + " to " + supplierTimeList.get(i-1).getCloseHours() + " (" + supplierTimeList.get(i-1).getTimeZone() + ")");
								supplierTimeLayout.addView(timeView, j);
								j++;
							}
						}
						else {
							// The run covered several days, so its label runs from its first day
							// to the previous day, for example "Mon - Fri:".
							if(openAllday.contentEquals(supplierTimeList.get(i-1).getOpenHours())) {
								dayName.setText(dayCounter + " - " + days.get(i-1) + ":");
								openingTime.setText(supplierTimeList.get(i-1).getOpenHours());
								supplierTimeLayout.addView(timeView, j);
								j++;
							}
							else if(!closeAllday.contentEquals(supplierTimeList.get(i-1).getOpenHours())) {
								dayName.setText(dayCounter + " - " + days.get(i-1) + ":");
								openingTime.setText(supplierTimeList.get(i-1).getOpenHours() + " to " + supplierTimeList.get(i-1).getCloseHours() + " (" + supplierTimeList.get(i-1).getTimeZone() + ")");
								supplierTimeLayout.addView(timeView, j);
								j++;
							}
						}
						// Starts a new run at the current day.
						timeNumber = 1;
						dayCounter = days.get(i);
					}
				}
			}
			// The loop only writes a run when it meets a different day, so the last run, ending on
			// Sunday, is written here with i equal to 7.
			if(timeNumber <= 1) {
				timeView = getLayoutInflater().inflate(R.layout.supplier_time_list, null);
				TextView dayName = (TextView)timeView.findViewById(R.id.dayName);
				TextView openingTime = (TextView)timeView.findViewById((R.id.openingTime));
				if(openAllday.contentEquals(supplierTimeList.get(i-1).getOpenHours())) {
					dayName.setText(dayCounter + ":");
					openingTime.setText(supplierTimeList.get(i-1).getOpenHours());
					supplierTimeLayout.addView(timeView, j);
				}
				else if(!closeAllday.contentEquals(supplierTimeList.get(i-1).getOpenHours())) {
					dayName.setText(dayCounter + ":");
					openingTime.setText(supplierTimeList.get(i-1).getOpenHours() + " to " + supplierTimeList.get(i-1).getCloseHours() + " (" + supplierTimeList.get(i-1).getTimeZone() + ")");
					supplierTimeLayout.addView(timeView, j);
				}
			}
			else {
				timeView = getLayoutInflater().inflate(R.layout.supplier_time_list, null);
				TextView dayName = (TextView)timeView.findViewById(R.id.dayName);
				TextView openingTime = (TextView)timeView.findViewById((R.id.openingTime));
				if(openAllday.contentEquals(supplierTimeList.get(i-1).getOpenHours())) {
					dayName.setText(dayCounter + " - " + days.get(i-1) + ":");
					openingTime.setText(supplierTimeList.get(i-1).getOpenHours());
					supplierTimeLayout.addView(timeView, j);
				}
				else if(!closeAllday.contentEquals(supplierTimeList.get(i-1).getOpenHours())) {
					dayName.setText(dayCounter + " - " + days.get(i-1) + ":");
					openingTime.setText(supplierTimeList.get(i-1).getOpenHours() + " to " + supplierTimeList.get(i-1).getCloseHours() + " (" + supplierTimeList.get(i-1).getTimeZone() + ")");
					supplierTimeLayout.addView(timeView, j);
				}
			}
		}
		// Runs with or without hours, so the social, shipping and warranty tabs are always built
		// after the hours slot is settled.
		setSupplierDetails();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// If geocoding has already finished, the marker is placed here, because showSupplierMap
		// could not run before the map existed.
		this.mapView = googleMap;
		if(supplierLatitudeDouble != null)
			showSupplierMap();
	}

	/**
	 * Geocodes the encoded address on a background thread; offline or on error it returns null,
	 * and onPostExecute then leaves the map without a marker.
	 */
	class MapAsyncTask extends AsyncTask<String, Void, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject mapLocationObject = null;
			try{
				if(CommonMethods.isNetworkAvailable(getApplicationContext()))
					mapLocationObject = JsonObject.getLocationInfo("address", params[0]);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return mapLocationObject;
		}

		@Override
		protected void onPostExecute(JSONObject jsObject) {
			if(jsObject != null) {
				try {
					getSupplierLatLong(jsObject);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds the share request from the part and search values stored in onCreate; a JSON error is
	 * logged and the fields added so far are still returned.
	 */
	private String createJsonForShareUrl() {
		JSONObject sharingDetails = new JSONObject();
		try {
			sharingDetails.put("Grade", grade);
			sharingDetails.put("InterchangeNumber", interchangeNumber);
			sharingDetails.put("Mileage", mileage);
			sharingDetails.put("ModelDetailId", modelDetailId);
			sharingDetails.put("PartId", partId);
			sharingDetails.put("SearchRequestSalesforceId", searchRequestSalesforceId);
			sharingDetails.put("SearchedModelDetailId", searchedModelDetailId);
			sharingDetails.put("StockTicketNumber", stockTicketNumber);
			sharingDetails.put("SupplierId", supplierId);
			sharingDetails.put("InventoryId", inventoryId);
		} catch (Exception e) {
			Log.e(PopularResult.class.toString(), "Error in making request share url json object " + e.toString());
		}
		return sharingDetails.toString();
	}

	/**
	 * Fills the tab slots after Hours in the order Social, Shipping, Warranty. Each section moves
	 * to the next slot only when the current one is visible. For example, with no hours, social
	 * takes slot 0, shipping slot 1 and warranty slot 2; with hours, they take slots 1, 2 and 3.
	 */
	protected void setSupplierDetails() {
		String socialLabel = "Social";
		String shippingLabel = "Shipping";
		String warrantyLabel = "Warranty";
		// The three link extras must be present; the Social tab appears when at least one of them
		// is non-empty.
		if("".contentEquals(extras.getString("facebookUrl")) && "".contentEquals(extras.getString("twitterUrl")) &&"".contentEquals(extras.getString("youtubeUrl"))) {
			socialDetails.setVisibility(View.GONE);
        }
        else {
        	// Slot 0 is visible only when Hours took it, so Social then moves to slot 1.
        	if(tabLayout.get(0).getVisibility() == View.VISIBLE)
        		tabCounter++;
        	tabLayout.get(tabCounter).setVisibility(View.VISIBLE);
			tabText.get(tabCounter).setText(socialLabel);
			tabImage.get(tabCounter).setImageResource(R.drawable.s_social_static);
			tabLayout.get(tabCounter).setOnClickListener(this);
			tabLayout.get(tabCounter).setTag("SocialTab");
			supplierDetailsProgressLayout.setVisibility(View.GONE);
			supplierDetails.setVisibility(View.VISIBLE);
			setSlidingArrowPosition();
			if("".contentEquals(extras.getString("facebookUrl")))
				facebookLink.setVisibility(View.GONE);
			if("".contentEquals(extras.getString("youtubeUrl")))
				youtubeLink.setVisibility(View.GONE);
			if("".contentEquals(extras.getString("twitterUrl")))
				twitterLink.setVisibility(View.GONE);
        	// The section in slot 0 is the one shown first, so it gets the active icon and its
        	// details are made visible.
        	if(tabCounter == 0){
        		tabImage.get(tabCounter).setImageResource(R.drawable.s_social_active);
        		socialDetails.setVisibility(View.VISIBLE);
        	}
            socialView = tabCounter + 1;
		}
		
		if(!"".contentEquals(extras.getString("shippingOption"))) {
	        if(tabLayout.get(tabCounter).getVisibility() == View.VISIBLE)
				tabCounter++;
			tabLayout.get(tabCounter).setVisibility(View.VISIBLE);
			tabText.get(tabCounter).setText(shippingLabel);
			tabImage.get(tabCounter).setImageResource(R.drawable.s_ship_static);
			tabLayout.get(tabCounter).setOnClickListener(this);
			tabLayout.get(tabCounter).setTag("ShippingTab");
			supplierDetailsProgressLayout.setVisibility(View.GONE);
			supplierDetails.setVisibility(View.VISIBLE);
			shippingCountryName.setText(extras.getString("shippingOption"));
			setSlidingArrowPosition();
		    // The string "false" hides the delivery note but keeps its space; any other value
		    // italicises the layout's existing text.
		    if("false".contentEquals(extras.getString("isDeliveryAvailable")))
		        isDeliveryAvailable.setVisibility(View.INVISIBLE);
		    else
		    	isDeliveryAvailable.setText(setTextStyleItalic(isDeliveryAvailable.getText()));
	        if(tabCounter == 0){
	        	tabImage.get(tabCounter).setImageResource(R.drawable.s_ship_active); 
	            shippingDetails.setVisibility(View.VISIBLE);
	        }
	        shippingView = tabCounter + 1;
		} else
			shippingDetails.setVisibility(View.GONE);
		if("".contentEquals(extras.getString("warrantyType"))) {
			warrantyDetails.setVisibility(View.GONE);
		}
		else {
	        if(tabLayout.get(tabCounter).getVisibility() == View.VISIBLE)
				tabCounter++;
			supplierDetailsProgressLayout.setVisibility(View.GONE);
			supplierDetails.setVisibility(View.VISIBLE);
			tabLayout.get(tabCounter).setVisibility(View.VISIBLE);
			tabText.get(tabCounter).setText(warrantyLabel);
			tabImage.get(tabCounter).setImageResource(R.drawable.s_warranty_static);
			tabLayout.get(tabCounter).setOnClickListener(this);
			tabLayout.get(tabCounter).setTag("WarrantyTab");
			setSlidingArrowPosition();
			
			// Lower-cases the word in the label. For example, "Limited Warranty" shows as "Limited
			// warranty: ".
			if(extras.getString("warrantyType").contains("Warranty"))
				warrantyType.setText(extras.getString("warrantyType").replace("Warranty", "warranty") + ": ");
			else
				warrantyType.setText(extras.getString("warrantyType") + ": ");
			// Only exactly "1" takes the singular, for example "1 day"; every other value, such as
			// "30", reads "30 days".
			if("1".contentEquals(extras.getString("warrantyDays")))
				warrantyDays.setText(extras.getString("warrantyDays") + " day");
			else
				warrantyDays.setText(extras.getString("warrantyDays") + " days");

			if("false".contentEquals(extras.getString("isWarrantyExtendable")))
				extendedWarranty.setVisibility(View.INVISIBLE);
			else
				extendedWarranty.setText(setTextStyleItalic(extendedWarranty.getText()));

			// Picks the parts-only or parts-and-labor coverage string, both italicised.
			if("false".contentEquals(extras.getString("isCoversPartsAndLabor")))
				coversParts.setText(setTextStyleItalic(getResources().getString(R.string.covers_parts)));
			else
				coversParts.setText(setTextStyleItalic(getResources().getString(R.string.covers_parts_labor)));
			if(tabCounter == 0){
				tabImage.get(tabCounter).setImageResource(R.drawable.s_warranty_active);
				warrantyDetails.setVisibility(View.VISIBLE);
			}
			warrantyView = tabCounter + 1;
		} 

		// If no section ended up visible, the loading area collapses and the map's bottom shadow
		// is shown instead.
		if(!supplierDetails.isShown()) {
			mapDownShadow.setVisibility(View.VISIBLE);
			supplierDetailsProgressBar.setVisibility(View.INVISIBLE);
			ExpandCollapseAnimation animation = new ExpandCollapseAnimation(supplierDetailsProgressLayout, 300, 1);
			supplierDetailsProgressLayout.startAnimation(animation);
		}

		// Posted so the first tab label has been laid out; every detail text is then indented to
		// line up with that label's left edge.
		tabText.get(0).post(new Runnable() {
			@Override
			public void run() {
				int firstTabLeft = tabText.get(0).getLeft();
				supplierTimeLayout.setPadding(firstTabLeft, 0, 0, 0);
				shipsTo.setPadding(firstTabLeft, 0, 0, 0);
				extendedWarranty.setPadding(firstTabLeft, 0, 0, 0);
				warrantyType.setPadding(firstTabLeft, 0, 0, 0);
				isDeliveryAvailable.setPadding(firstTabLeft, 0, 0, 0);
				coversParts.setPadding(firstTabLeft, 0, 0, 0);
			}
		});
	}

	/**
	 * After layout, records the first carrot's left and right edges and reveals the arrow row;
	 * each tab setup calls this again.
	 */
	private void setSlidingArrowPosition() {
		tabCarrot.get(0).post(new Runnable() {
			@Override
			public void run() {
				leftCarrot = tabCarrot.get(0).getLeft();
				rightCarrot = tabCarrot.get(0).getRight();
				slidingArrowDistance = leftCarrot + rightCarrot;
				arrowLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Wraps the whole text in one italic span; the flags value 0 is passed as is to setSpan.
	 */
	private static CharSequence setTextStyleItalic(CharSequence content) {
		final StyleSpan span = new StyleSpan(Typeface.ITALIC);
		SpannableString sp = new SpannableString(content);
		sp.setSpan(span, 0, content.length(), 0); 
		return sp;
	}

	/**
	 * Moves the map container against the scroll for a parallax effect. newX works out to about
	 * -(mapHeight * y / scrollHeight), using integer division, then is divided by 1.5. For
	 * example, a 300 px map, a 1200 px view and y = 400 give -100, and then -66.
	 */
	public void scrollMap(int x, int y) {
		int scrollViewHeight = scrollView.getMeasuredHeight();
		int mapViewHeight = getResources().getDimensionPixelSize(R.dimen.map_view_height);
		double newX = ((mapViewHeight / 2) - (((mapViewHeight * y) / scrollViewHeight) + (mapViewHeight / 2)));
		int mapYPosition = (int) (newX/1.5);
		RelativeLayout mapScroller = (RelativeLayout)findViewById(R.id.mapScrollContainer);
		// Only negative offsets are applied, so at y = 0 the container keeps its last position
		// rather than snapping back.
		if (mapYPosition < 0)
			mapScroller.scrollTo(x, mapYPosition);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared after super.onDestroy; onSaveInstanceState has already stored a copy of the bundle
		// by this point.
		if(extras != null)
			extras.clear();

		// Drops the strip reference so no code reloads thumbnails into a destroyed view.
		if(mImagesListView != null)
			mImagesListView = null;
		// Walks the whole screen from its root layout to release drawable callbacks and detach
		// child views.
		unbindDrawables(findViewById(R.id.contactsLayout));
	}
	
	/**
	 * Recursively clears each background's callback, so drawables no longer point back at their
	 * views, then removes the children of each group.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides any update prompt when the screen leaves the foreground.
		ErrorDialog.hideAppUpdateDialog();
	}
}
