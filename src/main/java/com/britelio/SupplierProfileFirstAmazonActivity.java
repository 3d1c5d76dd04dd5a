/*
 * Shows a supplier's profile for a chosen part: name and logo, a static map geocoded from the
 * address, part detail rows and thumbnails, opening hours grouped by day, social, shipping and
 * warranty tabs, and contact, share and eBay buy actions. Nearly every value comes from the launch
 * extras, which onSaveInstanceState stores and onCreate reads back after recreation. onCreate
 * starts three background chains: MapAsyncTask geocodes the address and SupplierStaticMap
 * downloads the map image, ProgressLogo fetches the logo, and ProgressTask fetches opening hours,
 * whose reply runs createHoursList, then setHoursList, then setSupplierDetails to fill the tab
 * slots left to right. Tab clicks reach the show* methods through onClick, and those methods rely
 * on tabCounter and the hoursView, socialView, shippingView and warrantyView positions recorded
 * while the tabs were built.
 */
package com.britelio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.britelio.customAdapters.ImageAdapter;
import com.britelio.customViews.CustomScrollViewFirstAmazon;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Back and snapshot buttons are handled in onTouch; every other tappable view, including the tab
 * slots and the map, goes through onClick.
 */
public class SupplierProfileFirstAmazonActivity extends Activity implements View.OnTouchListener, View.OnClickListener
{
	private RelativeLayout shippingDetails, socialDetails, hoursDetails, warrantyDetails, supplierDetails, supplierDetailsProgressLayout,
			mapDownShadow, mapViewLayout, partSummary, contactButton, arrowLayout, supplierLogoContainer, tabArrow;
	private TextView shipsTo, extendedWarranty, coversParts, warrantyType, warrantyDays, shippingCountryName, isDeliveryAvailable,
			supplierName, supplierNameBelowLogo, supplierNameWithoutLogo, priceSupplierProfile, partLabel, partLabelValue;
	private LinearLayout supplierTimeLayout, partDetailsLayout;
	/**
	 * Short day names in Monday-first order; setHoursList labels rows by the same index as
	 * supplierTimeList, so both lists must keep this order.
	 */
	private List<String> days = new ArrayList<String>();
	/**
	 * Labels for the contact dialog, added in onCreate only for non-empty phone, email and website
	 * extras; the dialog dispatches on these exact texts, so the phone entry must keep "Phone" as
	 * its prefix.
	 */
	private List<String> supplierContacts = new ArrayList<String>();
	private ArrayList<SupplierTime> supplierTimeList;
	private Dialog progressDialog;
	private ProgressBar buyOnlineProgress, imageProgressBar, supplierDetailsProgressBar, supplierMapProgressBar;
	private ImageView mapView, facebookLink, twitterLink, youtubeLink, partDetailsArrow, supplierLogo, buyOnlineForProfile;
	private Animation scaleAnimation[];
	private Button back, snapshotButton;
	/**
	 * Whether the part details list is expanded; it starts true because the list is laid out open,
	 * and showHidePartDetails flips it with each animation.
	 */
	private boolean partDeatilsShown = true;
	private Bundle extras;
	private static final String IMAGE_CACHE_DIR = "thumbs"; // Name of folder to hold image thumbnails
	/**
	 * Exact texts compared with a day's opening hours in setHoursList: a day equal to closeAllday
	 * gets no row, and one equal to openAllday shows only that text instead of an open-to-close
	 * range.
	 */
	private String closeAllday = "Close all day", openAllday = "Open all day";
	private CustomScrollViewFirstAmazon scrollView;
	private List<TextView> tabText;
	private List<RelativeLayout> tabLayout;
	private List<ImageView> tabImage, tabCarrot;
	/**
	 * Shared by every instance of this activity: the link handed to GetSharingURLAmazon and
	 * whether one has been requested; onCreate resets both so each profile starts from the default
	 * link.
	 */
	public static String shareUrl = "http://www.shopsite.example";
	public static boolean gotShareUrl = false;
	private Double supplierLatitudeDouble = null, supplierLongitudeDouble = null; // Geo cordinates of suppliers address...in double
																					// value
	private boolean geocodeRetried;
	private View childPart;
	private String appVersion = "";
	/**
	 * Arrow geometry: setSlidingArrowPosition fills the carrot values after layout, and the tab
	 * methods set arrowPadding to the target slot index times arrowWidth.
	 */
	int slidingArrowDistance = 0, leftCarrot = 0, rightCarrot = 0, arrowPadding = 0;
	/**
	 * Starting X offset of the tab arrow animation, in multiples of the arrow's own width.
	 */
	float leftFloat = 0;
	/**
	 * tabCounter is the index of the last tab slot filled so far, 0 to 3; hoursView, socialView,
	 * shippingView and warrantyView hold the 1-based position of their tab, or 0 when it was never
	 * built; arrowWidth is a quarter of the screen width.
	 */
	private int tabCounter = 0, arrowWidth, hoursView, socialView, shippingView, warrantyView;
	private BriteLioApplication application;
	/**
	 * onKeyUp finishes only when this is true, so a back key-up whose key-down was not seen by
	 * this activity is ignored.
	 */
	private boolean backToResult = false;// Set to true when the back key is pressed down
	/**
	 * These values form the share-url request built by createJsonForShareUrl; each stays null when
	 * its extra is absent.
	 */
	private String grade = null, interchangeNumber = null;
	private Integer mileage = null;
	private Integer modelDetailId = null;
	private Integer searchedModelDetailId = null;
	private Integer partId = null;
	private String searchRequestSalesforceId = null;
	private String stockTicketNumber = null;
	private FontFitTextView partNameSupplierProfile;
	private Integer supplierId = null;
	private String inventoryId = null;
	/**
	 * Image names from the partImagesUrl extra; empty until addPartImagesLayout runs, and handed
	 * on to ImageDetailActivity when a thumbnail is tapped.
	 */
	private ArrayList<String> partImagesUrl = new ArrayList<String>();
	/**
	 * Joined as partImagePath + parentAccountId + "/" + image name to form a thumbnail URL in
	 * updateView.
	 */
	private String parentAccountId = "";
	private String partImagePath = "";
	private ImageCache.ImageCacheParams cacheParams;
	/**
	 * Both stay null unless the partImagesUrl extra exists; onResume checks them before refreshing
	 * thumbnails.
	 */
	private HorizontalListView mImagesListView = null;
	private ImageFetcher mImageFetcher = null;
	/**
	 * Request code that onRequestPermissionsResult matches to pick out the call permission answer.
	 */
	private static final int CALL_PHONE_PERMISSION_REQUEST = 1001;
	
	/**
	 * Binds views, reads the supplier and part extras, builds the part detail rows and contact
	 * options, and starts the map, logo and hours requests; the hours reply later fills the tabs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_profile_first_amazon);
		
		// Both typefaces are loaded from assets once and applied to the views below;
		// createFromAsset throws if a font file is missing from assets.
		Typeface helveticaBold = Typeface.createFromAsset(getAssets(), "fonts/Helvetica Bold.ttf");
        Typeface helveticaNormal = Typeface.createFromAsset(getAssets(), "fonts/helvetica-normal.ttf");
        
        appVersion = CommonMethods.getAppVersionString(getApplicationContext());
        
        // Permits every kind of access on this thread under StrictMode, so blocking disk or
        // network calls on the UI thread are neither reported nor penalised.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        
        // Inflated without a parent so it can be added to partDetailsLayout later; this first copy
        // becomes the description row, and each later row inflates its own copy into the same
        // field.
        childPart = getLayoutInflater().inflate(R.layout.supplier_profile_part_child, null);
		
        // ShareUrl used in share button
        shareUrl = "http://www.shopsite.example";
        // Cleared so the first snapshot tap on this screen asks the server for a link instead of
        // reusing the state from an earlier profile.
        gotShareUrl = false;
        
        partLabel = (TextView) childPart.findViewById(R.id.partLabel);
		partLabelValue = (TextView) childPart.findViewById(R.id.partLabelValue);
		partLabel.setTypeface(helveticaNormal);
		partLabelValue.setTypeface(helveticaNormal);
		
		imageProgressBar = (ProgressBar)findViewById(R.id.imageProgressBar);
		supplierDetailsProgressBar = (ProgressBar)findViewById(R.id.supplierDetailsProgressBar);
		buyOnlineProgress = (ProgressBar)findViewById(R.id.buyOnlineProgressBar);
		supplierMapProgressBar = (ProgressBar)findViewById(R.id.supplierMapProgressBar);
		
		// One dialog shown by blockUI and dismissed by unblockUI while share and eBay requests
		// run; a touch outside it does not cancel it.
		progressDialog = new Dialog(this, R.style.MyDialogTheme);
		progressDialog.setCanceledOnTouchOutside(false);

        
        // Index 0 is Monday, matching the order in which createHoursList adds days.
        days.add("Mon");
        days.add("Tue");
        days.add("Wed");
        days.add("Thu");
        days.add("Fri");
        days.add("Sat");
        days.add("Sun");
        
        // Four tab slots; tabText, tabLayout, tabImage and tabCarrot are parallel lists, so index
        // i in each belongs to the same slot.
        tabText = new ArrayList<TextView>();
        tabText.add((TextView) findViewById(R.id.tabText1));
        tabText.add((TextView) findViewById(R.id.tabText2));
        tabText.add((TextView) findViewById(R.id.tabText3));
        tabText.add((TextView) findViewById(R.id.tabText4));
        
        supplierNameBelowLogo = (TextView) findViewById(R.id.supplierNameBelowLogo);
        supplierNameBelowLogo.setTypeface(helveticaBold);
        
        supplierNameWithoutLogo = (TextView) findViewById(R.id.supplierNameWithoutLogo);
        supplierNameWithoutLogo.setTypeface(helveticaBold);
        
        shippingCountryName = (TextView) findViewById(R.id.shippingCountryName);
        warrantyType = (TextView) findViewById(R.id.warrantyType);
        warrantyDays = (TextView) findViewById(R.id.warrantyDays);
        extendedWarranty = (TextView) findViewById(R.id.extendedWarrenty);
        coversParts = (TextView) findViewById(R.id.coversParts);
        shipsTo = (TextView) findViewById(R.id.shipsTo);
        isDeliveryAvailable = (TextView) findViewById(R.id.isDeliveryAvailable);
        
        partNameSupplierProfile = (FontFitTextView) findViewById(R.id.partNameSupplierProfile);
        partNameSupplierProfile.setTypeface(helveticaBold);
        
        buyOnlineForProfile = (ImageView) findViewById(R.id.buyOnlineForProfile);
        buyOnlineForProfile.setOnClickListener(this);
        
        priceSupplierProfile = (TextView) findViewById(R.id.priceSupplierProfile);
        priceSupplierProfile.setTypeface(helveticaBold);
                
        //----------------Setting The Warranty And Shipping Details-------------------//---------------//---------------//---------------//---------------
        
        hoursDetails = (RelativeLayout) findViewById(R.id.hoursDetails);
        socialDetails = (RelativeLayout) findViewById(R.id.socialDetails);
        shippingDetails = (RelativeLayout) findViewById(R.id.shippingDetails);
        warrantyDetails = (RelativeLayout) findViewById(R.id.warrantyDetails);
        mapDownShadow = (RelativeLayout) findViewById(R.id.mapDownShadow);
        supplierDetailsProgressLayout = (RelativeLayout) findViewById(R.id.supplierDetailsLoadingLayout);
        mapViewLayout = (RelativeLayout) findViewById(R.id.mapViewLayout);
        
        tabLayout = new ArrayList<RelativeLayout>();
        tabLayout.add((RelativeLayout) findViewById(R.id.tabLayout1));
        tabLayout.add((RelativeLayout) findViewById(R.id.tabLayout2));
        tabLayout.add((RelativeLayout) findViewById(R.id.tabLayout3));
        tabLayout.add((RelativeLayout) findViewById(R.id.tabLayout4));
        
        supplierLogoContainer = (RelativeLayout) findViewById(R.id.supplierLogoContainer);
        
        contactButton = (RelativeLayout) findViewById(R.id.contactButton); // Button To Contact Supplier
        
        supplierDetails = (RelativeLayout) findViewById(R.id.supplierDetails);
        twitterLink = (ImageView) findViewById(R.id.twitterLink);
        facebookLink = (ImageView) findViewById(R.id.facebookLink);
        youtubeLink = (ImageView) findViewById(R.id.youtubeLink);
        
        partSummary = (RelativeLayout) findViewById(R.id.partSummary);
        
        scrollView = (CustomScrollViewFirstAmazon) findViewById(R.id.scrollView1);
        supplierTimeLayout = (LinearLayout) findViewById(R.id.hoursList);
        partDetailsLayout = (LinearLayout) findViewById(R.id.partDetailsLayout);
        
        supplierTimeList = new ArrayList<SupplierTime>();
        
        back = (Button) findViewById(R.id.backButton);
        back.setOnTouchListener(this);
        
        snapshotButton = (Button) findViewById(R.id.snapshotButton);
        snapshotButton.setOnTouchListener(this);
        
        supplierName = (TextView) findViewById(R.id.supplier);
        supplierName.setTypeface(helveticaBold);
       
        arrowLayout = (RelativeLayout) findViewById(R.id.arrowLayout);
        tabArrow = (RelativeLayout) findViewById(R.id.tabArrow);
        
        // Posted so it runs once the view is attached; the arrow is made one slot wide, a quarter
        // of the screen, for example 270 px on a 1080 px wide display.
        tabArrow.post(new Runnable() {
			
			@Override
			public void run() 
			{
		        DisplayMetrics metrics = new DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics(metrics);
		        arrowWidth = metrics.widthPixels / 4;
		        tabArrow.getLayoutParams().width = arrowWidth;
			}
		});
        
        
        
        tabImage = new ArrayList<ImageView>();
        tabImage.add((ImageView)findViewById(R.id.tabImage1));
        tabImage.add((ImageView)findViewById(R.id.tabImage2));
        tabImage.add((ImageView)findViewById(R.id.tabImage3));
        tabImage.add((ImageView)findViewById(R.id.tabImage4));
        
        supplierLogo = (ImageView)findViewById(R.id.supplierLogo);
        
        tabCarrot = new ArrayList<ImageView>();
        tabCarrot.add((ImageView)findViewById(R.id.tabCarrot1));
        tabCarrot.add((ImageView)findViewById(R.id.tabCarrot2));
        tabCarrot.add((ImageView)findViewById(R.id.tabCarrot3));
        tabCarrot.add((ImageView)findViewById(R.id.tabCarrot4));
        
        partDetailsArrow = (ImageView) findViewById(R.id.partDetailsArrow);
		
		scaleAnimation = new Animation[2];
		scaleAnimation[0] = AnimationUtils.loadAnimation(this, R.anim.supplier_profile_show_details);
		scaleAnimation[1] = AnimationUtils.loadAnimation(this, R.anim.supplier_profile_hide_details);
		
		mapView = (ImageView)findViewById(R.id.mapView);
				
		// Get All Supplier Details
		if (savedInstanceState == null) 
		{
			// A fresh launch reads the intent extras; a recreated activity reads the copy
			// onSaveInstanceState stored under restoreBundle.
			extras = getIntent().getExtras();
		} 
		else
		{
			extras = savedInstanceState.getBundle("restoreBundle");
		}
		
		// With no extras nothing is requested or filled, and the screen keeps its layout defaults.
		if (extras != null)
		{
			try 
			{
				// The address is URL-encoded as UTF-8 before it reaches the geocoding task; if
				// encoding fails, the map is not requested at all.
				new MapAsyncTask().execute(URLEncoder.encode(extras.getString("Address"), "utf-8"));
			}
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
			supplierName.setText(extras.getString("SupplierCompanyName").toUpperCase());
			supplierNameBelowLogo.setText(extras.getString("SupplierCompanyName"));
			supplierNameWithoutLogo.setText(extras.getString("SupplierCompanyName"));
			
			// supplierId and modelId arrive as strings and are parsed to integers; supplierId is
			// later sent as a number in the share and eBay request bodies.
			supplierId = Integer.parseInt(extras.getString("supplierId"));
			searchRequestSalesforceId = extras.getString("searchRequestId");
			searchedModelDetailId = Integer.parseInt(extras.getString("modelId"));
			
			if(extras.containsKey("interchangeNumber"))
			{
				interchangeNumber = extras.getString("interchangeNumber");
			}
			
			// A non-empty logo name starts the logo download; an empty one hides the logo
			// container and shows the name in the view used when there is no logo.
			if (!"".contentEquals(extras.getString("logo"))) 
			{
				getLogoSize();
			} 
			else 
			{
				mapDownShadow.setVisibility(View.VISIBLE);
				supplierLogoContainer.setVisibility(View.GONE);
				supplierNameBelowLogo.setVisibility(View.GONE);
				supplierNameWithoutLogo.setVisibility(View.VISIBLE);
			}
			
			// Get supplier information for clicked supplier and fill the view.
			new ProgressTask().execute("getSupplierHoursOfOperation/" + extras.getString("supplierId"), "","");
			
			// Part rows are built only when a part name is present; otherwise the whole part
			// summary is hidden.
			if(extras.containsKey("partname"))
			{
				partNameSupplierProfile.setText(extras.getString("partname"));
				
				partId = Integer.parseInt(extras.getString("partId"));
				
				if(extras.containsKey("inventoryId"))
				{
					inventoryId = extras.getString("inventoryId");
				}
				
				if(extras.containsKey("price"))
				{
					priceSupplierProfile.setText(extras.getString("price"));
				}
				
				if(extras.containsKey("modelDetailId"))
				{
					modelDetailId = Integer.parseInt(extras.getString("modelDetailId"));
				}
				// The thumbnail strip is added before the text rows, so the rows below follow it
				// in partDetailsLayout.
				if(extras.containsKey("partImagesUrl"))
				{
					parentAccountId = extras.getString("parentAccountId");
					partImagePath = extras.getString("partImagePath");
					addPartImagesLayout();
				}
				if(extras.containsKey("description"))
				{
					partLabel.setText("Description: ");
					partLabelValue.setText(extras.getString("description"));
					// Row colour alternates by the number of children already present: with 0
					// children the row gets odd_part_details, with 1, for example after the
					// thumbnail strip, it gets even_part_details.
					if(partDetailsLayout.getChildCount() % 2 == 0)
					{
						childPart.setBackgroundResource(R.color.odd_part_details);
					}
					else
					{
						childPart.setBackgroundResource(R.color.even_part_details);
					}
					partDetailsLayout.addView(childPart,partDetailsLayout.getChildCount());
				}
				
				if(extras.containsKey("grade"))
				{
					grade = extras.getString("grade");
					// A fresh row is inflated each time because a view can have only one parent;
					// adding the already added childPart again would throw.
					childPart = getLayoutInflater().inflate(R.layout.supplier_profile_part_child, null);
					((TextView)childPart.findViewById(R.id.partLabel)).setText("Grade: ");
				    ((TextView)childPart.findViewById(R.id.partLabelValue)).setText(extras.getString("grade"));
				    ((TextView)childPart.findViewById(R.id.partLabel)).setTypeface(helveticaNormal);
					((TextView)childPart.findViewById(R.id.partLabelValue)).setTypeface(helveticaNormal);
					if(partDetailsLayout.getChildCount() % 2 == 0)
					{
						childPart.setBackgroundResource(R.color.odd_part_details);
					}
					else
					{
						childPart.setBackgroundResource(R.color.even_part_details);
					}
					partDetailsLayout.addView(childPart,partDetailsLayout.getChildCount());
				}
				// vehicle is read without a containsKey check, so this extra is expected on every
				// part launch; an empty value adds no row.
				if(!"".contentEquals(extras.getString("vehicle")))
				{
					childPart = getLayoutInflater().inflate(R.layout.supplier_profile_part_child, null);
					((TextView)childPart.findViewById(R.id.partLabel)).setText("Vehicle: ");
				    ((TextView)childPart.findViewById(R.id.partLabelValue)).setText(extras.getString("vehicle"));
				    ((TextView)childPart.findViewById(R.id.partLabel)).setTypeface(helveticaNormal);
					((TextView)childPart.findViewById(R.id.partLabelValue)).setTypeface(helveticaNormal);
					if(partDetailsLayout.getChildCount() % 2 == 0)
					{
						childPart.setBackgroundResource(R.color.odd_part_details);
					}
					else
					{
						childPart.setBackgroundResource(R.color.even_part_details);
					}
					partDetailsLayout.addView(childPart,partDetailsLayout.getChildCount());
				}
				
				if(extras.containsKey("mileage"))
				{
					// The numeric mileage for the share request comes from mileageInt, while the
					// row shows the display text from mileage.
					mileage = Integer.parseInt(extras.getString("mileageInt"));
					childPart = getLayoutInflater().inflate(R.layout.supplier_profile_part_child, null);
					((TextView)childPart.findViewById(R.id.partLabel)).setText("Mileage: ");
				    ((TextView)childPart.findViewById(R.id.partLabelValue)).setText(extras.getString("mileage"));
				    ((TextView)childPart.findViewById(R.id.partLabel)).setTypeface(helveticaNormal);
					((TextView)childPart.findViewById(R.id.partLabelValue)).setTypeface(helveticaNormal);
					if(partDetailsLayout.getChildCount() % 2 == 0)
					{
						childPart.setBackgroundResource(R.color.odd_part_details);
					}
					else
					{
						childPart.setBackgroundResource(R.color.even_part_details);
					}
					partDetailsLayout.addView(childPart,partDetailsLayout.getChildCount());
				}
				// The stock text both fills a row and becomes StockTicketNumber in the share
				// request.
				if(extras.containsKey("stock"))
				{
					stockTicketNumber = extras.getString("stock");
					childPart = getLayoutInflater().inflate(R.layout.supplier_profile_part_child, null);
					((TextView)childPart.findViewById(R.id.partLabel)).setText("Stock #: ");
				    ((TextView)childPart.findViewById(R.id.partLabelValue)).setText(extras.getString("stock"));
				    ((TextView)childPart.findViewById(R.id.partLabel)).setTypeface(helveticaNormal);
					((TextView)childPart.findViewById(R.id.partLabelValue)).setTypeface(helveticaNormal);
					if(partDetailsLayout.getChildCount() % 2 == 0)
					{
						childPart.setBackgroundResource(R.color.odd_part_details);
					}
					else
					{
						childPart.setBackgroundResource(R.color.even_part_details);
					}
					partDetailsLayout.addView(childPart,partDetailsLayout.getChildCount());
				}
			}
				
			else
			{
				partSummary.setVisibility(View.GONE);
			}
			// A part with an ebayItemId shows the buy button in place of the price.
			if(extras.containsKey("ebayItemId"))
			{
				priceSupplierProfile.setVisibility(View.GONE);
				buyOnlineForProfile.setVisibility(View.VISIBLE);
			}
			// The phone label carries the extension when one is given, for example "Phone 204";
			// showAvailableContactOption recognises it by its "Phone" prefix.
			String phone = "";
			if(!"".contentEquals(extras.getString("phoneExt")))
			{
				phone = "Phone " + extras.getString("phoneExt");
			}
			else
			{
				phone = "Phone";
			}
			// Options are added in the fixed order phone, email, website and only for non-empty
			// extras, so the dialog lists only channels that exist.
			if(!"".contentEquals(extras.getString("phoneNumber")))
			{
				supplierContacts.add(phone);
			}
			if(!"".contentEquals(extras.getString("email")))
			{
				supplierContacts.add("Email");
			}
			if (!"".contentEquals(extras.getString("website"))) 
			{
				supplierContacts.add("Website");
			}

		}
		
		
		// The part summary toggle and the contact and social buttons are wired here; tab slots get
		// this listener only when filled, and the map only after its image loads.
		partSummary.setOnClickListener(this);
		contactButton.setOnClickListener(this);
		facebookLink.setOnClickListener(this);
		youtubeLink.setOnClickListener(this);
		twitterLink.setOnClickListener(this);
		
		setPartDetailsLayoutHeight();
		
		//GOOGLE ANALYTICS LOGS.
		application = ((BriteLioApplication) getApplication());
		
	}
	
	/**
	 * Runs after onCreate has finished, when application has been assigned, so the screen view can
	 * be reported through it.
	 */
	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		application.sendScreenView(SupplierProfileFirstAmazonActivity.this, "SupplierProfile");
	}
	
	/**
	 * Adds a horizontal strip of part thumbnails at the current end of partDetailsLayout, backed
	 * by an ImageFetcher whose cache folder is IMAGE_CACHE_DIR; the image names come from the
	 * partImagesUrl extra.
	 */
	private void addPartImagesLayout()
	{
		View layout = getLayoutInflater().inflate(R.layout.supplier_profile_image_layout, null);
		partDetailsLayout.addView(layout,partDetailsLayout.getChildCount());
		partImagesUrl = extras.getStringArrayList("partImagesUrl");
		final int longEdge = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		
		// provide all image details to class object required to fetch the image.
		cacheParams = new ImageCache.ImageCacheParams(getApplicationContext(), IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.1f); // Set memory cache to 10% of app memory
		cacheParams.memoryCacheEnabled = false;

		mImageFetcher = new ImageFetcher(getApplicationContext(), longEdge);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mImageFetcher.addImageCache(cacheParams, true);

		// Set up ListView and Adapter
		final ImageAdapter adapter = new ImageAdapter(getApplicationContext(), partImagesUrl,mImageFetcher,partImagePath,parentAccountId);
		mImagesListView = (HorizontalListView) layout.findViewById(R.id.HorizontalListView);
		mImagesListView.setAdapter(adapter);
		// A tap opens ImageDetailActivity at the tapped item id with the same path pieces and name
		// list; REORDER_TO_FRONT brings an existing instance of that activity forward instead of
		// stacking a new one.
		mImagesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Pass clicked image to image detail activity
				Intent intent = new Intent(SupplierProfileFirstAmazonActivity.this, ImageDetailActivity.class);
				intent.putExtra("extra_image", (int) id);
				intent.putExtra("parentAccountId", parentAccountId);
				intent.putExtra("partImagePath", partImagePath);
				intent.putStringArrayListExtra("partImagesUrl", partImagesUrl);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_up, R.anim.static_position);
			}
		});
	}
	
	/**
	 * Waits for the logo view to be laid out, fixes its height at 120 pixels, then starts the logo
	 * download into it.
	 */
	private void getLogoSize() 
	{
		supplierLogo.post(new Runnable()
		{
			
			@Override
			public void run() 
			{
				supplierLogo.getLayoutParams().height = 120;
				new ProgressLogo(supplierLogo).execute();
			}
		});
	}
	
	/**
	 * After the first layout pass, replaces the part details layout height with its measured pixel
	 * height, so the layout keeps that fixed height from then on.
	 */
	protected void setPartDetailsLayoutHeight() 
	{
		partDetailsLayout.post(new Runnable() 
		{

			@Override
			public void run() 
			{

				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) partDetailsLayout.getLayoutParams();
				layoutParams.height = partDetailsLayout.getHeight();
				partDetailsLayout.setLayoutParams(layoutParams);
			}
		});

	}

	/**
	 * Stores a copy of extras under restoreBundle, the key onCreate reads when recreated, so the
	 * same supplier and part are shown again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		outState.putBundle("restoreBundle",new Bundle(extras));
		super.onSaveInstanceState(outState);
	}
	

	/*
	 * <br>--- Purpose: Method to get the Latitude Longitude of supplier from
	 * Supplier address. --- Parameter: JSONObject result :- Containing
	 * information of supplier address. --- <br>
	 */
	private void getSupplierLatLong(JSONObject result) throws JSONException, UnsupportedEncodingException 
	{
		// Entry 0 of the geocoding reply's results array is taken as the supplier's location.
		JSONArray jArray = (JSONArray) result.get("results");

		// When there are no results, geocoding is retried once with only the last eight characters
		// of the address. An address shorter than eight characters makes substring throw, and so
		// does a second empty result; onPostExecute catches this and the map stays empty.
		if (jArray.isNull(0) && !geocodeRetried)
		{
			geocodeRetried = true;

			String address = extras.getString("Address");
			// Need small part of address as the long address dosent return any matching geocodes
			new MapAsyncTask().execute(URLEncoder.encode(address.substring(address.length() - 8),"utf-8"));

		} 
		else 
		{
			// Latitude and longitude come from results[0].geometry.location and are kept as
			// doubles for both the map image and the directions link.
			supplierLatitudeDouble = ((JSONArray) result.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
			supplierLongitudeDouble = ((JSONArray) result.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
			showSupplierMap();
		}

	}

	/*
	 * <br>--- Purpose: Method to showcase Supplier Map. --- Parameter: None :-
	 * Using Latitude Longitude parameters for showcasing the map. --- <br>
	 */
	private void showSupplierMap() 
	{
		// String.valueOf renders the doubles as plain text, for example 40.7 and -74.0, which
		// SupplierStaticMap places in its URL as centre and marker.
		String lat = String.valueOf(supplierLatitudeDouble);
		String lng = String.valueOf(supplierLongitudeDouble);
		new SupplierStaticMap(mapView).execute(lat, lng);
	}

	/*
	 * <br>--- Purpose: Method for email option of this activity. --- Parameter: None :-. --- <br>
	 */
	private void emailThisSupplier() {
		// Tracking the Email Click
		HashMap<String, String> hash = new HashMap<String, String>();
		hash.put("screen", "SupplierProfile");
		hash.put("action", "Click");
		hash.put("label", "Supplier Email Button");
		hash.put("value", "1L");

		// Send Analytics.
		application.sendEvent("Part Search", hash);

		// SendEmailActivity receives part, vehicle and id extras; modelDetailId falls back to
		// searchedModelDetailId when the part carried none.
		Intent i = new Intent(getApplicationContext(), SendEmailActivity.class);
		if (extras.containsKey("partname"))
		{
			i.putExtra("partname", extras.getString("partname"));
		}
		
		String vehicle = extras.getString("vehicle");
		
		// An empty vehicle is replaced by year, make and model joined with spaces, for example
		// year 2010 gives "2010 <make> <model>".
		i.putExtra("vehicle", ("".contentEquals(vehicle)? extras.getString("year")+" " +extras.getString("make")+" " +extras.getString("model"): vehicle));
		if (extras.containsKey("stock"))
		{
			i.putExtra("stock", extras.getString("stock"));
		}
		if (extras.containsKey("partApplication"))
		{
			i.putExtra("partApplication", extras.getString("partApplication"));
		}
		i.putExtra("modelDetailId", (modelDetailId==null? searchedModelDetailId:modelDetailId));
		i.putExtra("partId", partId);
		i.putExtra("supplierId", supplierId);
		i.putExtra("email", extras.getString("email"));
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_up, R.anim.static_position);

	}
	
	
	/**
	 * Initiates call to supplier of the part.
	 */
	private void makeCall()
	{
		// Tracking the Phone Click
		HashMap<String, String> hash = new HashMap<String, String>();
		hash.put("screen", "SupplierProfile");
		hash.put("action", "Click");
		hash.put("label", "Supplier Phone Button | Supplier: " + extras.getString("SupplierCompanyName"));
		hash.put("value","1L"); 
		
		// Send Analytics.
		application.sendEvent("Part Search", hash);
		
		// Devices with telephony go through the CALL_PHONE permission check before dialling;
		// devices without it get a dialog showing the number with an option to save it as a
		// contact.
		if (hasCallAbility())
		{
			if (PermissionManager.isPermissionGranted(this, Manifest.permission.CALL_PHONE))
			{
				openCallActivity();
			}
			else
			{
				// When the user answers, onRequestPermissionsResult dials only if this request
				// code came back granted.
				PermissionManager.requestForPermission(this, Manifest.permission.CALL_PHONE, CALL_PHONE_PERMISSION_REQUEST);
			}
		} 
		else 
		{
			showAddToContactDialog(extras.getString("phoneNumber"));
		}
	}
	
	/**
	 * @return true if device has call ability
	 */
	private boolean hasCallAbility()
	{
		// PHONE_TYPE_NONE means the device has no voice radio, as on a Wi-Fi-only tablet; a
		// missing service is treated the same way.
		TelephonyManager manager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		
		if (manager != null && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Callback invoked when permission dialog closed.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		//If call permission granted, initiate a call
		if (requestCode == CALL_PHONE_PERMISSION_REQUEST && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			// Dials only for the call request and only when the first result is granted; a denial,
			// or an empty result array as happens when the request is cancelled, does nothing.
			openCallActivity();
		}
	}

	/**
	 * Launches call in phone
	 */
	@SuppressLint("MissingPermission")
	private void openCallActivity() {
		// ACTION_CALL dials at once instead of opening the dialler; any exception from
		// startActivity, such as no app handling the intent, shows an explanatory dialog.
		try {
			Intent i = new Intent(Intent.ACTION_CALL);
			i.setData(Uri.parse("tel:" + extras.getString("phoneNumber")));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		} catch (Exception e) {
			AlertDialog.Builder bld = new AlertDialog.Builder(this);
			bld.setTitle("Whoops...");
			bld.setMessage("The call feature is not supported on your device");
			bld.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			AlertDialog errorDialog = bld.create();
			errorDialog.show();
		}
	}

	/**
	 * Shows the phone number with an option to add the supplier to the phone's contacts.
	 */
	private void showAddToContactDialog(final String phoneNumber) 
	{
		// The dialog shows only the raw number as its message; "Add to Contacts" passes that same
		// number on to addContact.
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(phoneNumber);
		bld.setNegativeButton("Close", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.cancel();
			}
		});
		bld.setPositiveButton("Add to Contacts", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				addContact(phoneNumber);
			}
		});
		AlertDialog addContactDialog = bld.create();
		addContactDialog.show();

	}

	/**
	 * Inserts the supplier's contact details into the phone's contacts and opens them for editing.
	 */
	private void addContact(final String phone) {
		// All inserts go in one batch: entry 0 creates the raw contact, and each later insert uses
		// a back reference to entry 0 so its row is attached to the new raw contact's id.
		ArrayList<ContentProviderOperation> op_list = new ArrayList<ContentProviderOperation>();
		// refContact is 0, the index the raw contact insert takes next, which every back reference
		// below points to.
		int refContact = op_list.size();
		// Null account type and name create a contact stored on the device that is not tied to any
		// sync account.
		op_list.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null).withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());

		ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0);

		op_list.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, refContact)
				.withValue(ContactsContract.CommonDataKinds.Phone.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
				.withValue(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK).build());

		op_list.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, refContact)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, extras.getString("SupplierCompanyName"))
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK).build());
		
		// Email and website rows are added only for non-empty extras; the phone, organisation and
		// postal rows are always added.
		if(!"".contentEquals(extras.getString("email")))
		{
			op_list.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, refContact)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, extras.getString("email"))
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK).build());
		}
		if(!"".contentEquals(extras.getString("website")))
		{
			op_list.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, refContact)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Website.URL, extras.getString("website"))
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_WORK).build());
		}
		
		op_list.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, refContact)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, extras.getString("supplierStreet"))
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, extras.getString("supplierCity"))
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, extras.getString("supplierZipCode"))
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, extras.getString("supplierStateCode"))
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
				.build());
		
		try 
		{
			// applyBatch runs the operations in order; results[0].uri is the new raw contact,
			// which the edit intent opens for the user to review.
			ContentProviderResult[] results = getContentResolver().applyBatch(ContactsContract.AUTHORITY, op_list);
			Uri rawContactUri;
			rawContactUri = results[0].uri;
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setData(rawContactUri);
			startActivity(intent);
		} 
		catch (RemoteException e1) 
		{
			// Any failure is only logged; the user sees neither the contact editor nor a message.
			e1.printStackTrace();
		} 
		catch (OperationApplicationException e1)
		{
			e1.printStackTrace();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}

	/*
	 * <br>--- Purpose: Method to access the website of supplier. --- Parameter:
	 * None :-. --- <br>
	 */
	private void accessWebSite() 
	{
		// Tracking the Suppliers Website
		HashMap<String, String> hash = new HashMap<String, String>();
		hash.put("screen", "SupplierProfile");
		hash.put("action", "Click");
		hash.put("label", "Supplier Website Button | Supplier: " + extras.getString("SupplierCompanyName"));
		hash.put("value", "1L");

		// Send Analytics.
		application.sendEvent("Part Search", hash);

		if (extras.getString("website").contains("http://") || extras.getString("website").startsWith("https://")) 
		{
			Uri uri = Uri.parse(extras.getString("website"));
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} 
		else if ("".equals(extras.getString("website")))
		{
			AlertDialog.Builder bld = new AlertDialog.Builder(this);
			bld.setTitle("Whoops...");
			bld.setMessage("This supplier does not have a website");
			bld.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			AlertDialog errorDialog = bld.create();
			errorDialog.show();
		} 
		else 
		{
			Uri uri = Uri.parse("http://" + extras.getString("website"));
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	/*
	 * <br>--- Purpose: Method to handle 'previous activity' --- Parameter:
	 * None :-. --- <br>
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Finishes with the slide-right exit animation only if the matching key-down was seen
		// here; the key-up is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && backToResult) 
		{
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			backToResult = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * <br>--- Purpose: Method to handle activities for TOUCHS. --- Parameter:
	 * View, MotionEvent - Handle the activity controlled e corresponding to the touch gesture. --- <br>
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Acts only when the finger is lifted; returning false leaves the event unconsumed, so the
		// buttons still get their normal touch handling.
		if (event.getAction() == MotionEvent.ACTION_UP) 
		{
			int id = v.getId();
			if (id == R.id.snapshotButton)
			{
				// Once a link has been requested, taps share the stored shareUrl at once; offline,
				// the default link is shared; otherwise the flag is set before the request, so a
				// tap during the request shares whatever shareUrl holds then.
				if(gotShareUrl)
				{
					new GetSharingURLAmazon(SupplierProfileFirstAmazonActivity.this, appVersion, shareUrl, progressDialog, buyOnlineProgress).sharePart(shareUrl);
				}
				else
				{
					if(CommonMethods.isNetworkAvailable(getApplicationContext()))
					{
						gotShareUrl = true;
						getShareUrl();
					}
					else
					{
						new GetSharingURLAmazon(SupplierProfileFirstAmazonActivity.this, appVersion, shareUrl, progressDialog, buyOnlineProgress).sharePart(shareUrl);
					}
				}
			}
			else if (id == R.id.backButton)
			{
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		}

		return false;
	}
	
	/**
	 * Method is used to get new sharable url with Part details entered in this search.
	 */
	private void getShareUrl()
	{
		// Blocks the screen with the progress dialog and spinner, then sends the JSON from
		// createJsonForShareUrl to GetSupplierProfileSharingUrl, handing the dialog and spinner to
		// GetSharingURLAmazon.
		blockUI();
		buyOnlineProgress.setVisibility(View.VISIBLE);
		String requestBody = createJsonForShareUrl();		
		new GetSharingURLAmazon(SupplierProfileFirstAmazonActivity.this, appVersion, shareUrl, progressDialog, buyOnlineProgress)
		.execute("GetSupplierProfileSharingUrl" , requestBody);
		
	}

	private void showHidePartDetails()
	{
		ExpandCollapseAnimation anim;
		// The flag and arrow icon change when the 300 ms animation starts, not when it ends.
		if (partDeatilsShown)
		{
			// collapse
			anim = new ExpandCollapseAnimation(partDetailsLayout, 300, 1);

			partDetailsArrow.setImageResource(R.drawable.supplier_details_arrow);
			partDeatilsShown = false;
		} 
		else 
		{
			// expand
			anim = new ExpandCollapseAnimation(partDetailsLayout, 300, 0);

			partDetailsArrow.setImageResource(R.drawable.supplier_details_arrow_up);
			partDeatilsShown = true;

		}
		anim.setAnimationListener(animationInListener);
		partDetailsLayout.startAnimation(anim);
	}

	/**
	 * Removes the part summary click listener while an expand or collapse runs and restores it at
	 * the end, so taps during the 300 ms are ignored and two animations never overlap.
	 */
	Animation.AnimationListener animationInListener = new Animation.AnimationListener() 
	{
		@Override
		public void onAnimationEnd(Animation a) 
		{
			partSummary.setOnClickListener(SupplierProfileFirstAmazonActivity.this);
		}

		@Override
		public void onAnimationRepeat(Animation a) 
		{

		}

		@Override
		public void onAnimationStart(Animation a)
		{
			partSummary.setOnClickListener(null);
		}
	};

	/**
	 * Hours always sits in slot 0, because setHoursList fills it before any other tab, so the
	 * arrow's target offset is 0; the start offset depends on which tab is visible now.
	 */
	private void showHours() 
	{
		arrowPadding = 0;
		if (socialDetails.isShown())
		{
			leftFloat = 1;
		}
		else if (shippingDetails.isShown()) 
		{
			leftFloat = shippingView - hoursView;
		}
		else if (warrantyDetails.isShown()) 
		{
			leftFloat = warrantyView - hoursView;
		}
		else
		{
			leftFloat = 0;
		}

		// RELATIVE_TO_SELF values are multiples of the arrow's own width, which is one slot, so n
		// means n slots to the right; from shipping in position 3 the arrow animates from 3 - 1 =
		// 2 slot widths back to 0.
		TranslateAnimation translateAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, leftFloat, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,0);
		translateAnim.setDuration(150);
		// Fill-after keeps the arrow at its end offset once the 150 ms animation finishes; without
		// it the arrow would jump back to slot 0.
		translateAnim.setFillEnabled(true);
		translateAnim.setFillAfter(true);
		translateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		tabArrow.startAnimation(translateAnim);

		tabText.get(0).setTextColor(getResources().getColor(R.color.active_label));
		hoursDetails.setVisibility(View.VISIBLE);
		tabImage.get(0).setImageResource(R.drawable.s_hours_active);
		
		// Only slots 0 to tabCounter are visited, the ones that were filled and tagged; every tab
		// other than hours is greyed out and its panel hidden.
		for (int i = 0; i <= tabCounter; i++) 
		{
			if ("SocialTab".contentEquals(tabLayout.get(i).getTag().toString())) 
			{
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				socialDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_social_static);
			} 
			else if ("ShippingTab".contentEquals(tabLayout.get(i).getTag().toString())) 
			{
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				shippingDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_ship_static);
			} 
			else if ("WarrantyTab".contentEquals(tabLayout.get(i).getTag().toString())) 
			{
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				warrantyDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_warranty_static);
			}
		}

	}

	/**
	 * Moves the arrow to the social slot, socialView - 1 widths, starting from the visible tab's
	 * slot, and makes social the only active tab among the filled slots.
	 */
	private void showSocialLinks()
	{
		// arrowPadding holds the same target in pixels, for example (3 - 1) * 270 = 540 for
		// position 3 with 270 px slots.
		arrowPadding = (socialView - 1) * arrowWidth;
		if (hoursDetails.isShown())
		{
			leftFloat = 0;
		}
		else if (shippingDetails.isShown())
		{
			// Start offsets are 0-based slot indexes, position minus 1, for example 1 when
			// shipping sits in position 2.
			leftFloat = shippingView - 1;
		}
		else if (warrantyDetails.isShown())
		{
			leftFloat = warrantyView - 1;
		}
		else
		{
			// With no tab panel visible the arrow starts and ends on the social slot, so it does
			// not move.
			leftFloat = socialView - 1;
		}

		TranslateAnimation translateAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, leftFloat, TranslateAnimation.RELATIVE_TO_SELF, socialView - 1, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,0);
		translateAnim.setDuration(150);
		translateAnim.setFillEnabled(true);
		translateAnim.setFillAfter(true);
		translateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		tabArrow.startAnimation(translateAnim);

		for (int i = 0; i <= tabCounter; i++) 
		{
			if ("HoursTab".contentEquals(tabLayout.get(i).getTag().toString())) 
			{
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				hoursDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_hours_static);
			} 
			else if ("SocialTab".contentEquals(tabLayout.get(i).getTag().toString())) 
			{
				tabText.get(i).setTextColor(getResources().getColor(R.color.active_label));
				socialDetails.setVisibility(View.VISIBLE);
				tabImage.get(i).setImageResource(R.drawable.s_social_active);
			} 
			else if ("ShippingTab".contentEquals(tabLayout.get(i).getTag().toString())) 
			{
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				shippingDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_ship_static);
			} 
			else if ("WarrantyTab".contentEquals(tabLayout.get(i).getTag().toString())) 
			{
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				warrantyDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_warranty_static);
			}
		}
	}

	/*
	 * <br>--- Purpose: Method to Show Shipping Details. --- Parameter: None :-.
	 * --- <br>
	 */
	private void showShippingDetails() 
	{
		// Same pattern as showSocialLinks, targeting shippingView - 1 slot widths and activating
		// only the shipping tab.
		arrowPadding = (shippingView - 1) * arrowWidth;
		if (hoursDetails.isShown()) 
		{
			leftFloat = 0;
		} 
		else if (socialDetails.isShown()) 
		{
			leftFloat = socialView - 1;
		} 
		else if (warrantyDetails.isShown()) 
		{
			leftFloat = warrantyView - 1;
		} 
		else 
		{
			leftFloat = shippingView - 1;
		}

		TranslateAnimation translateAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, leftFloat, TranslateAnimation.RELATIVE_TO_SELF, shippingView - 1, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,0);
		translateAnim.setDuration(150);
		translateAnim.setFillEnabled(true);
		translateAnim.setFillAfter(true);
		translateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		tabArrow.startAnimation(translateAnim);
		
		for (int i = 0; i <= tabCounter; i++) 
		{
			if ("HoursTab".contentEquals(tabLayout.get(i).getTag().toString())) 
			{
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				hoursDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_hours_static);
			} 
			else if ("SocialTab".contentEquals(tabLayout.get(i).getTag().toString())) 
			{
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				socialDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_social_static);
			} 
			else if ("ShippingTab".contentEquals(tabLayout.get(i).getTag().toString())) 
			{
				tabText.get(i).setTextColor(getResources().getColor(R.color.active_label));
				shippingDetails.setVisibility(View.VISIBLE);
				tabImage.get(i).setImageResource(R.drawable.s_ship_active);
			} 
			else if ("WarrantyTab".contentEquals(tabLayout.get(i).getTag().toString())) 
			{
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				warrantyDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_warranty_static);
			}
		}
	}

	/*
	 * <br>--- Purpose: Method to Show Warranty Details. --- Parameter: None :-.
	 * --- <br>
	 */
	private void showWarranty() 
	{
		// Same pattern for the warranty tab, which is filled last and so sits in the highest used
		// slot.
		arrowPadding = (warrantyView - 1) * arrowWidth;
		if (hoursDetails.isShown()) 
		{
			leftFloat = 0;
		} 
		else if (socialDetails.isShown())
		{
			leftFloat = socialView - 1;
		} 
		else if (shippingDetails.isShown()) 
		{
			leftFloat = shippingView - 1;
		} 
		else 
		{
			leftFloat = warrantyView - 1;
		}

		TranslateAnimation translateAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, leftFloat, TranslateAnimation.RELATIVE_TO_SELF, warrantyView - 1, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,0);
		translateAnim.setDuration(150);
		translateAnim.setFillEnabled(true);
		translateAnim.setFillAfter(true);
		translateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		tabArrow.startAnimation(translateAnim);

		for (int i = 0; i <= tabCounter; i++)
		{
			if ("HoursTab".contentEquals(tabLayout.get(i).getTag().toString())) 
			{
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				hoursDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_hours_static);
			} 
			else if ("SocialTab".contentEquals(tabLayout.get(i).getTag().toString())) 
			{
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				socialDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_social_static);
			} 
			else if ("ShippingTab".contentEquals(tabLayout.get(i).getTag().toString())) 
			{
				tabText.get(i).setTextColor(getResources().getColor(R.color.deactive_label));
				shippingDetails.setVisibility(View.GONE);
				tabImage.get(i).setImageResource(R.drawable.s_ship_static);
			} 
			else if ("WarrantyTab".contentEquals(tabLayout.get(i).getTag().toString())) 
			{
				tabText.get(i).setTextColor(getResources().getColor(R.color.active_label));
				warrantyDetails.setVisibility(View.VISIBLE);
				tabImage.get(i).setImageResource(R.drawable.s_warranty_active);
			}
		}
	}
	
	/**
	 * Refreshes app defaults, reloads on-screen thumbnails still marked as unloaded, checks the
	 * image cache again after a short delay, and dismisses any progress dialog still showing.
	 */
	@Override
	public void onResume()
	{
		new AppDefaultsRequestHandler().GetAppDefaults(this);
		
		//Refresh the cache for images
		if(mImagesListView != null && mImageFetcher != null)
		{
			// Visible thumbnails are reloaded only while external cache storage exists; a child
			// index becomes an adapter position by adding the first visible position, for example
			// child 2 with first position 5 is item 7.
			if(getApplicationContext().getExternalCacheDir() != null)
			{
				for (int i = 0; i < mImagesListView.getChildCount(); i++)
				{
					updateView(i + mImagesListView.getFirstVisiblePosition());
				}
			}
			// After 150 ms, if external cache storage is gone, the fetcher's cache is cleared and
			// set up again with the same parameters.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() 
				{
					if(getApplicationContext().getExternalCacheDir() == null && mImageFetcher != null)
					{
						mImageFetcher.clearCache();
						mImageFetcher.addImageCache(cacheParams, true);
					}					
				}
			}, 150);
		}
		// Runs on every resume, so returning from the eBay page or a share does not leave the
		// progress dialog over the screen.
		unblockUI();
		super.onResume();
	}
	
	/**
	 * Takes an adapter position, converts it back to a child index of the list, and returns when
	 * that child is not on screen.
	 */
	private void updateView(final int index)
	{
		final View v = mImagesListView.getChildAt(index - mImagesListView.getFirstVisiblePosition());
		if (v == null)
		{
			return;
		}
		RecyclingImageView recycleImageView = (RecyclingImageView) v.findViewById(R.id.partImageViewThumbnail);
		// Only thumbnails with an empty tag are cleared and queued again; the URL is partImagePath
		// + parentAccountId + "/" + image name.
		if ("".contentEquals(recycleImageView.getTag().toString()))
		{
			recycleImageView.setImageDrawable(null);
			mImageFetcher.loadImage(partImagePath + parentAccountId + "/" + partImagesUrl.get(index), recycleImageView, null);
		}
	}

	/**
	 * Builds a maps directions link from the device's location to the geocoded supplier; without
	 * current-location extras saddr is empty, giving for example saddr=&daddr=40.7,-74.0.
	 */
	private void getSupplierDirection() 
	{
		final Intent intent;
		final String src = (extras.containsKey("currentLatitude") && extras.containsKey("currentLongitude") ? String.valueOf(extras.getDouble("currentLatitude")) + "," + extras.getDouble("currentLongitude"): "");
		String dest = supplierLatitudeDouble + "," + supplierLongitudeDouble;

		Uri uri = Uri.parse("http://maps.google.com/maps?saddr=" + src + "&daddr=" + dest);
		intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

	/**
	 * Views with fixed ids are matched first; any other click comes from a tab slot, which is
	 * tagged when it gets this listener, so the tag is read only from tagged views.
	 */
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.mapViewLayout)
		{
			getSupplierDirection();
		}
		else if (id == R.id.partSummary)
		{
			showHidePartDetails();
		}
		else if (id == R.id.contactButton)
		{
			showAvailableContactOption();
		}
		else if (id == R.id.twitterLink)
		{
			followSupplier();
		}
		else if (id == R.id.facebookLink)
		{
			likeSupplier();
		}
		else if (id == R.id.youtubeLink)
		{
			subscribeSupplierYoutube();
		}
		else if (id == R.id.buyOnlineForProfile)
		{
			checkForEbayItem();
		}
		// Tab clicks are identified by their tag
		else if ("HoursTab".contentEquals(v.getTag().toString())) 
		{
			showHours();
		} 
		else if ("SocialTab".contentEquals(v.getTag().toString())) 
		{
			showSocialLinks();
		} 
		else if ("ShippingTab".contentEquals(v.getTag().toString())) 
		{
			showShippingDetails();
		} 
		else if ("WarrantyTab".contentEquals(v.getTag().toString())) 
		{
			showWarranty();
		}
	}
	
	/*
	 * Check if this part is available on Ebay
	 */
	public void checkForEbayItem()
	{
		// Logs the buy click with supplier, item id, part name and price, blocks the screen, then
		// asks getEbayItemDetails about the item; the ebayDetailsResponse tag routes the reply to
		// redirectToEbayOrDisplayError.
		String supplierid = extras.getString("supplierId");
		String ebayItemId = extras.getString("ebayItemId");
		
		HashMap<String, String> hash = new HashMap<String, String>();
		hash.put("screen","SupplierProfile");
		hash.put("action", "Click");
		hash.put("label", "eBayBuyButton: " + supplierName.getText() +" | "+ebayItemId+" | "+ partNameSupplierProfile.getText() +" | "+priceSupplierProfile.getText());
		hash.put("value","1L");
		
		// Send Analytics.
		application.sendEvent("Part Search", hash);
		
		blockUI();
		buyOnlineProgress.setVisibility(View.VISIBLE);
		String requestBody = createEbayItemDetailsJsonString(supplierid, ebayItemId);
		new ProgressTask().execute("getEbayItemDetails" , requestBody, "ebayDetailsResponse");//Send the web service requestBody
	}
	
	/*
	 * This method is used to show progress dialog till we are waiting for response form webservice
	 */
	private void blockUI()
	{
		// Shows nothing when the dialog is already up, so repeated calls stack no dialogs, or when
		// the activity is finishing.
		if (!progressDialog.isShowing()  && !isFinishing())
		{
			progressDialog.show();
		}
	}
	
	/*
	 * This method is used to hide progress dialog on successful or fail response from web service
	 */
	private void unblockUI()
	{
		// Does nothing when the dialog is not showing or the activity is finishing.
		if (progressDialog.isShowing() && !isFinishing())
		{
			progressDialog.dismiss();
		}
	}
	
	/*
	 * This method is to create a json string from item id and supplier is to check for ebay part
	 */
	private String createEbayItemDetailsJsonString(String supplierId, String ebayItemid)
	{
		// Builds a body such as
		// {"SupplierId":42,"EbayItemId":"123","SearchRequestSalesforceId":"abc"}; a failed put is
		// only logged, and whatever was added before it is returned.
		JSONObject jobj = new JSONObject();		
		
		try 
		{
			jobj.put("SupplierId", Integer.parseInt(supplierId));
			jobj.put("EbayItemId", ebayItemid);
			jobj.put("SearchRequestSalesforceId", extras.getString("searchRequestId"));
		} 
		catch (JSONException e) 
		{
			Log.e(PopularResult.class.toString(), "Error in making ebay item details json object " + e.toString());
		}
		
		return jobj.toString();
	}
	
	/*
	 * This method is to handle response from web service after checking ebay part
	 */
	private void redirectToEbayOrDisplayError(JSONObject result)throws JSONException
	{
		// IsItemAvailable chooses between opening EbayItemUrl in a browser and the no-part dialog;
		// a missing key throws JSONException to ProgressTask, which catches it.
		if(result.getBoolean("IsItemAvailable"))
		{
			Uri uri = Uri.parse(result.getString("EbayItemUrl"));
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
		else
		{
			//If the part is not on Ebay, show no part available dialog
			ErrorDialog.showEbayNoPartDialogForProfile(SupplierProfileFirstAmazonActivity.this);
		}
	}
	
	private void followSupplier()
	{
		// Opens the stored link; setSupplierDetails hides each social button whose link is empty,
		// so only buttons with a link can reach these methods.
		Uri uri = Uri.parse(extras.getString("twitterUrl"));
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
	
	private void likeSupplier()
	{
		Uri uri = Uri.parse(extras.getString("facebookUrl"));
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
	
	private void subscribeSupplierYoutube()
	{
		Uri uri = Uri.parse(extras.getString("youtubeUrl"));
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	private void showAvailableContactOption() 
	{
		// Lists the labels gathered in onCreate in their stored order, so the chosen index maps
		// straight back into supplierContacts.
		CharSequence[] contactOptions = supplierContacts.toArray(new String[supplierContacts.size()]);
		AlertDialog.Builder bld = new AlertDialog.Builder(this);

		bld.setItems(contactOptions, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Options are only listed when available, so dispatch on the chosen label
				String option = supplierContacts.get(which);
				if (option.startsWith("Phone"))
				{
					makeCall();
				}
				else if ("Email".equals(option))
				{
					emailThisSupplier();
				}
				else if ("Website".equals(option))
				{
					accessWebSite();
				}

			}
		});

		AlertDialog alertDialog = bld.create();
		// The list has no title bar, and a tap outside it closes it.
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}

	/*
	 * <br>--- Purpose: Method to set Supplier Hours Details in a List. --- Parameter:
	 * JSONObject :- To get the Data corresponding to each day of the week. --- <br>
	 */
	private void createHoursList(JSONObject result) throws JSONException 
	{

		// Clears the list, then adds the seven days Monday to Sunday, each with the shared
		// TimeZone; the keys must match the response exactly as spelled here, and a missing one
		// throws, which ProgressTask catches before any tab is built.
		supplierTimeList.clear();
		supplierTimeList.add(new SupplierTime(result.getString("MondayOpenHours"), result.getString("MondayCloseHours"), result.getString("TimeZone")));
		supplierTimeList.add(new SupplierTime(result.getString("TuedayOpenHours"), result.getString("TuedayCloseHours"), result.getString("TimeZone")));
		supplierTimeList.add(new SupplierTime(result.getString("WednesdayOpenHours"), result.getString("WednesdayCloseHours"), result.getString("TimeZone")));
		supplierTimeList.add(new SupplierTime(result.getString("ThrsdayOpenHours"), result.getString("ThrsdayCloseHours"), result.getString("TimeZone")));
		supplierTimeList.add(new SupplierTime(result.getString("FridayOpenHours"), result.getString("FridayCloseHours"), result.getString("TimeZone")));
		supplierTimeList.add(new SupplierTime(result.getString("SaturdayOpenHours"), result.getString("SaturdayCloseHours"), result.getString("TimeZone")));
		supplierTimeList.add(new SupplierTime(result.getString("SundayOpenHours"), result.getString("SundayCloseHours"), result.getString("TimeZone")));

		setHoursList();
	}

	/*
	 * <br>--- Purpose: Method to Set Supplier Hours Details corresponding to each supplier in List. --- Parameter:
	 * None :-. --- <br>
	 */
	private void setHoursList() 
	{

		// Groups runs of consecutive days with equal open and close hours into one row, such as
		// "Mon - Fri: 08:00 to 17:00 (EST)"; sameOperatingHoursCounter counts the run and dayName
		// holds its first day.
		int rowCounter = 0, sameOperatingHoursCounter = 1;
		String dayName = days.get(0);

		// When Monday's opening hours are the text "null", no hours tab is built at all and the
		// method goes straight to setSupplierDetails.
		if (!"null".contentEquals(supplierTimeList.get(0).getOpenHours())) 
		{

			supplierDetailsProgressLayout.setVisibility(View.GONE);
			supplierDetails.setVisibility(View.VISIBLE);
			hoursDetails.setVisibility(View.VISIBLE);
			
			// Hours takes slot tabCounter, which is still 0 here, and starts active; hoursView
			// records position 1.
			tabLayout.get(tabCounter).setVisibility(View.VISIBLE);
			tabText.get(tabCounter).setText("Hours");
			tabImage.get(tabCounter).setImageResource(R.drawable.s_hours_active);
			tabLayout.get(tabCounter).setTag("HoursTab");
			tabLayout.get(tabCounter).setOnClickListener(this);
			
			setSlidingArrowPosition();
			hoursView = 1;
			
			int index;
			for (index = 0; index < supplierTimeList.size(); index++)
			{
				View v = getLayoutInflater().inflate(R.layout.supplier_time_list, null);
				TextView dayNameTextView = (TextView) v.findViewById(R.id.dayName);
				TextView openingTime = (TextView) v.findViewById(R.id.openingTime);
				// Each day from Tuesday on is compared with the day before; a change closes the
				// run that ended yesterday and writes its row.
				if (index > 0) {

					if (supplierTimeList.get(index - 1).getOpenHours().contentEquals(supplierTimeList.get(index).getOpenHours())
							&& supplierTimeList.get(index - 1).getCloseHours().contentEquals(supplierTimeList.get(index).getCloseHours())) 
					{
						++sameOperatingHoursCounter;
					} 
					else 
					{

						if (sameOperatingHoursCounter <= 1) 
						{
							// A run whose hours equal openAllday shows only that text, one equal
							// to closeAllday gets no row, and anything else shows open to close
							// with the time zone.
							if (openAllday.contentEquals(supplierTimeList.get(index - 1).getOpenHours())) 
							{
								dayNameTextView.setText(dayName + ":");
								openingTime.setText(supplierTimeList.get(index - 1).getOpenHours());
								supplierTimeLayout.addView(v, rowCounter++);
							} 
							else if (!closeAllday.contentEquals(supplierTimeList.get(index - 1).getOpenHours())) 
							{
								dayNameTextView.setText(dayName + ":");
								openingTime.setText(supplierTimeList.get(index - 1).getOpenHours() + " to "+ supplierTimeList.get(index - 1).getCloseHours()+ " ("+ supplierTimeList.get(index - 1).getTimeZone()+ ")");
								supplierTimeLayout.addView(v, rowCounter++);
							}
						} 
						else 
						{
							if (openAllday.contentEquals(supplierTimeList.get(index - 1).getOpenHours())) 
							{
								dayNameTextView.setText(dayName + " - "+ days.get(index - 1) + ":");
								openingTime.setText(supplierTimeList.get(index - 1).getOpenHours());
								supplierTimeLayout.addView(v, rowCounter++);
							} 
							else if (!closeAllday.contentEquals(supplierTimeList.get(index - 1).getOpenHours())) 
							{
								dayNameTextView.setText(dayName + " - "+ days.get(index - 1) + ":");
								openingTime.setText(supplierTimeList.get(index - 1).getOpenHours() + " to "+ supplierTimeList.get(index - 1).getCloseHours()+ " ("+ supplierTimeList.get(index - 1).getTimeZone()+ ")");
								supplierTimeLayout.addView(v, rowCounter++);
							}

						}
						// The next run starts at the current day with a count of 1.
						dayName = days.get(index);
						sameOperatingHoursCounter = 1;

					}
				}

			}
			// After the loop index is 7, so index - 1 is Sunday and the last run still needs its
			// row; tracing Mon-Fri 8 to 5, Sat 9 to 12, Sun closed all day: index 5 writes Mon -
			// Fri, index 6 writes Sat, and Sunday adds nothing here.
			if (sameOperatingHoursCounter <= 1) 
			{
				View v = getLayoutInflater().inflate(R.layout.supplier_time_list, null);
				TextView dayNameTextView = (TextView) v.findViewById(R.id.dayName);
				TextView openingTime = (TextView) v.findViewById(R.id.openingTime);

				if (openAllday.contentEquals(supplierTimeList.get(index - 1).getOpenHours())) 
				{
					dayNameTextView.setText(dayName + ":");
					openingTime.setText(supplierTimeList.get(index - 1).getOpenHours());
					// The final row uses rowCounter without incrementing it, because no row
					// follows.
					supplierTimeLayout.addView(v, rowCounter);
				} 
				else if (!closeAllday.contentEquals(supplierTimeList.get(index - 1).getOpenHours())) 
				{
					dayNameTextView.setText(dayName + ":");
					openingTime.setText(supplierTimeList.get(index - 1).getOpenHours() + " to "+ supplierTimeList.get(index - 1).getCloseHours()+ " ("+ supplierTimeList.get(index - 1).getTimeZone()+ ")");
					supplierTimeLayout.addView(v, rowCounter);
				}
			} 
			else 
			{
				View v = getLayoutInflater().inflate(R.layout.supplier_time_list, null);
				TextView dayNameTextView = (TextView) v.findViewById(R.id.dayName);
				TextView openingTime = (TextView) v.findViewById(R.id.openingTime);

				if (openAllday.contentEquals(supplierTimeList.get(index - 1).getOpenHours())) 
				{
					dayNameTextView.setText(dayName + " - "+ days.get(index - 1) + ":");
					openingTime.setText(supplierTimeList.get(index - 1).getOpenHours());
					supplierTimeLayout.addView(v, rowCounter);
				} 
				else if (!closeAllday.contentEquals(supplierTimeList.get(index - 1).getOpenHours())) 
				{
					dayNameTextView.setText(dayName + " - "+ days.get(index - 1) + ":");
					openingTime.setText(supplierTimeList.get(index - 1).getOpenHours() + " to "+ supplierTimeList.get(index - 1).getCloseHours()+ " ("+ supplierTimeList.get(index - 1).getTimeZone()+ ")");
					supplierTimeLayout.addView(v, rowCounter);
				}

			}

		}
		setSupplierDetails();
	}
	
	/*
	 * This is the method to create the json sent to the server to fetch sharable url
	 */
	private String createJsonForShareUrl()
	{
		// Fills the part and search ids gathered in onCreate; org.json drops a key whose value is
		// null, so absent extras such as grade or mileage are simply missing from the body.
		JSONObject jobj = new JSONObject();
		
		
		try 
		{
			jobj.put("Grade", grade);
			jobj.put("InterchangeNumber", interchangeNumber);
			jobj.put("Mileage", mileage);
			jobj.put("ModelDetailId", modelDetailId);
			jobj.put("PartId", partId);
			jobj.put("SearchRequestSalesforceId", searchRequestSalesforceId);
			jobj.put("SearchedModelDetailId", searchedModelDetailId);
			jobj.put("StockTicketNumber", stockTicketNumber);
			jobj.put("SupplierId", supplierId);
			jobj.put("InventoryId", inventoryId);
		} 
		catch (JSONException e) 
		{
			Log.e(PopularResult.class.toString(), "Error in making request share url json object " + e.toString());
		}
		
		return jobj.toString();
	}

	/*
	 * <br>--- Purpose: Method to Set Supplier Shipping and Warranty Details. --- Parameter: None
	 * :-. --- <br>
	 */
	protected void setSupplierDetails()
	{
		// Fills the remaining slots in the order social, shipping, warranty; each tab moves
		// tabCounter on only when the current slot is already visible, so a missing hours tab
		// leaves slot 0 for the first tab present.
		if("".contentEquals(extras.getString("facebookUrl")) && "".contentEquals(extras.getString("twitterUrl")) && "".contentEquals(extras.getString("youtubeUrl")))
		{
			socialDetails.setVisibility(View.GONE);
		}
		else
		{
			// With all four tabs present the slots become 0 hours, 1 social, 2 shipping, 3
			// warranty; if hours and social are absent and slot 0 is still hidden, shipping takes
			// slot 0 and starts active.
			if(tabLayout.get(0).getVisibility() == View.VISIBLE)	
				++tabCounter;
			
			tabLayout.get(tabCounter).setVisibility(View.VISIBLE);
			tabText.get(tabCounter).setText("Social");
			tabImage.get(tabCounter).setImageResource(R.drawable.s_social_static);
			tabLayout.get(tabCounter).setOnClickListener(this);
			tabLayout.get(tabCounter).setTag("SocialTab");
			supplierDetailsProgressLayout.setVisibility(View.GONE);
			supplierDetails.setVisibility(View.VISIBLE);
					
			setSlidingArrowPosition();
			if("".contentEquals(extras.getString("facebookUrl")))
			{
				facebookLink.setVisibility(View.GONE);
			}			
			if("".contentEquals(extras.getString("youtubeUrl")))
			{
				youtubeLink.setVisibility(View.GONE);
			}
			if("".contentEquals(extras.getString("twitterUrl")))
			{
				twitterLink.setVisibility(View.GONE);
			}
			
			// Only a tab that lands in slot 0 starts active and shows its panel, which happens
			// only when no hours tab was built.
			if(tabCounter==0)
			{
				tabImage.get(tabCounter).setImageResource(R.drawable.s_social_active);
				socialDetails.setVisibility(View.VISIBLE);
			}
			// Stored 1-based, so socialView - 1 is the slot index the arrow animations use.
			socialView = tabCounter + 1;
		}
		
		if(!"".contentEquals(extras.getString("shippingOption")))
		{
			if(tabLayout.get(tabCounter).getVisibility() == View.VISIBLE)
				++tabCounter;
			
			tabLayout.get(tabCounter).setVisibility(View.VISIBLE);
			
			tabText.get(tabCounter).setText("Shipping");
			tabImage.get(tabCounter).setImageResource(R.drawable.s_ship_static);
			tabLayout.get(tabCounter).setOnClickListener(this);
			tabLayout.get(tabCounter).setTag("ShippingTab");
			supplierDetailsProgressLayout.setVisibility(View.GONE);
			supplierDetails.setVisibility(View.VISIBLE);
			
			shippingCountryName.setText(extras.getString("shippingOption"));
			
			setSlidingArrowPosition();
			
			// The delivery note is hidden, keeping its space, when the extra is exactly "false";
			// otherwise its layout text is made italic.
			if("false".contentEquals(extras.getString("isDeliveryAvailable")))
			{
				isDeliveryAvailable.setVisibility(View.INVISIBLE);
			}
			else
			{
				isDeliveryAvailable.setText(setTextStyleItalic(isDeliveryAvailable.getText()));
			}
			
			if(tabCounter==0)
			{
				tabImage.get(tabCounter).setImageResource(R.drawable.s_ship_active);
				shippingDetails.setVisibility(View.VISIBLE);
			}
			shippingView = tabCounter + 1;
		} 
		else 
		{
			shippingDetails.setVisibility(View.GONE);
		}

		if("".contentEquals(extras.getString("warrantyType")))
		{
			warrantyDetails.setVisibility(View.GONE);
		}
		else
		{
			if(tabLayout.get(tabCounter).getVisibility() == View.VISIBLE)
				++tabCounter;
			
			supplierDetailsProgressLayout.setVisibility(View.GONE);
			supplierDetails.setVisibility(View.VISIBLE);
			tabLayout.get(tabCounter).setVisibility(View.VISIBLE);
			tabText.get(tabCounter).setText("Warranty");
			tabImage.get(tabCounter).setImageResource(R.drawable.s_warranty_static);
			tabLayout.get(tabCounter).setOnClickListener(this);
			tabLayout.get(tabCounter).setTag("WarrantyTab");
			setSlidingArrowPosition();
			// Every "Warranty" in the type is lower-cased and a colon added, for example "Limited
			// Warranty" becomes "Limited warranty: ".
			if(extras.getString("warrantyType").contains("Warranty"))
			{
				warrantyType.setText(extras.getString("warrantyType").replace("Warranty", "warranty") + ": ");
			}
			else
			{
				warrantyType.setText(extras.getString("warrantyType") + ": ");
			}
			// Exactly "1" gets the singular "day"; every other value, including "0", gets "days".
			if("1".contentEquals(extras.getString("warrantyDays")))
			{
				warrantyDays.setText(extras.getString("warrantyDays") + " day");
			}
			else
			{
				warrantyDays.setText(extras.getString("warrantyDays") + " days");
			}
			
			if("false".contentEquals(extras.getString("isWarrantyExtendable")))
			{
				extendedWarranty.setVisibility(View.INVISIBLE);
			}
			else
			{
				extendedWarranty.setText(setTextStyleItalic(extendedWarranty.getText()));
			}
			
			
			// Exactly "false" picks the covers_parts text; any other value picks
			// covers_parts_labor, both shown in italics.
			if("false".contentEquals(extras.getString("isCoversPartsAndLabor")))
			{
				coversParts.setText(setTextStyleItalic(getResources().getString(R.string.covers_parts)));
			}
			else
			{
				coversParts.setText(setTextStyleItalic(getResources().getString(R.string.covers_parts_labor)));
			}
			
			if(tabCounter==0)
			{
				tabImage.get(tabCounter).setImageResource(R.drawable.s_warranty_active);
				warrantyDetails.setVisibility(View.VISIBLE);
			}
				
			warrantyView = tabCounter + 1;
		}
		
		// When no tab made supplierDetails visible, the loading area collapses and the map shadow
		// is shown instead.
		if(!supplierDetails.isShown())
		{
			mapDownShadow.setVisibility(View.VISIBLE);
			supplierDetailsProgressBar.setVisibility(View.INVISIBLE);
			ExpandCollapseAnimation anim = new ExpandCollapseAnimation(supplierDetailsProgressLayout, 300, 1);
			supplierDetailsProgressLayout.startAnimation(anim);
		}
		
		// After layout, each panel's text is indented by the left edge of the first tab's label so
		// the panels line up under it.
		tabText.get(0).post(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				int left = tabText.get(0).getLeft();
				supplierTimeLayout.setPadding(left, 0, 0, 0);
				shipsTo.setPadding(left, 0, 0, 0);
				extendedWarranty.setPadding(left, 0, 0, 0);
				warrantyType.setPadding(left, 0, 0, 0);
				isDeliveryAvailable.setPadding(left, 0, 0, 0);
				coversParts.setPadding(left, 0, 0, 0);
			}
		});
		
	}
	
	/**
	 * After layout, reads the first carrot's left and right edges, stores their sum in
	 * slidingArrowDistance, and reveals the arrow layout; it runs each time a tab is added.
	 */
	private void setSlidingArrowPosition()
	{
		tabCarrot.get(0).post(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				leftCarrot = tabCarrot.get(0).getLeft();
				rightCarrot = tabCarrot.get(0).getRight();
				
				slidingArrowDistance = leftCarrot + rightCarrot;
				arrowLayout.setVisibility(View.VISIBLE);
			}
		});
		
	}
	
	/**
	 * Wraps the text in a SpannableString with one italic span over every character; an empty text
	 * gets a span of length zero.
	 */
	private static CharSequence setTextStyleItalic(CharSequence charSeq) 
	{
	      StyleSpan italicSpan = new StyleSpan(android.graphics.Typeface.ITALIC);
	      SpannableString spannableString = new SpannableString(charSeq);
	      spannableString.setSpan(italicSpan, 0, charSeq.length() , 0);
	      return spannableString;
	 }
	

	/**
	 * Shifts the map by a fraction of scroll offset y: res works out to -(y * mapHeight /
	 * scrollViewHeight) / 1.5 with integer division; y 200, map 300 and scroll view 1000 give 60,
	 * then -60 / 1.5 = -40, so the map content moves 40 px down; only negative values are applied.
	 */
	public void scrollMap(int x, int y)
	{
		int scrollViewHeight = scrollView.getMeasuredHeight();
		int mapHeight = mapView.getMeasuredHeight();
		double res = (mapHeight / 2 - ((y * mapHeight) / scrollViewHeight + mapHeight / 2)) / 1.5;
		

		if ((int) res < 0) 
		{
			mapView.scrollTo(x, (int) res);	
		}
	}


	/*
	 * <br>--- Purpose: Method to showcase Supplier Map on the basis of latitude longitude received from google server. --- Parameter: Latitude and Longitude
	 * of the corresponding Supplier location. --- <br>
	 */
	class SupplierStaticMap extends AsyncTask<String, Void, Void> 
	{
		/**
		 * Held weakly; if the image view has been collected by the time the download ends, the
		 * bitmap is not shown.
		 */
		private final WeakReference<ImageView> imageViewReference;
		Bitmap bmImg;
		Drawable draw;

		public SupplierStaticMap(ImageView imageView) 
		{
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Void doInBackground(String... params) 
		{
			// Offline, the spinner is hidden on the UI thread and no request is made; a failed
			// download leaves bmImg null.
			if (CommonMethods.isNetworkAvailable(getApplicationContext())) 
			{
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet Mapget = null;

				HttpResponse MapResponse;

				try {
					// Asks for a 650 x 310 roadmap at zoom 16 centred on the supplier, with a
					// marker at the same point.
					String url = getString(R.string.static_map_url) + "?center=" + params[0] + "," + params[1] + "&zoom=16&size=650x310&maptype=roadmap&markers=color:blue%7Clabel:S%7C" + params[0] + "," + params[1] + "&sensor=false";
					Mapget = new HttpGet(url);

				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}

				try 
				{
					MapResponse = httpclient.execute(Mapget);

					HttpEntity MapHttpEntity = MapResponse.getEntity();
					InputStream in = MapHttpEntity.getContent();
					bmImg = BitmapFactory.decodeStream(in, null, null);

					in.close();

				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				runOnUiThread(new Runnable() 
				{
					
					@Override
					public void run() 
					{
						supplierMapProgressBar.setVisibility(View.GONE);						
					}
				});
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) 
		{
			try 
			{
				if (imageViewReference != null) 
				{
					ImageView view = imageViewReference.get();
					if (view != null) 
					{
						if (bmImg != null)
						{
							view.setImageBitmap(bmImg);
							// The map becomes clickable only after its image loads, so
							// getSupplierDirection only runs once coordinates exist.
							mapViewLayout.setOnClickListener(SupplierProfileFirstAmazonActivity.this);
							// Cleared after use so the task stops referring to the bitmap.
							bmImg = null;
						}
					}
				}
				// The spinner is hidden whether or not an image arrived.
				supplierMapProgressBar.setVisibility(View.GONE);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}

	/*
	 * <br>--- Purpose: Method to load a part image from the given path and image name and cache it. --- Parameter: image path, image name --- <br>
	 */
	class PartImagesAsyncTask extends AsyncTask<String, Void, Void>
	{
		private final WeakReference<ImageView> imageViewReference;
		Bitmap bmImg;
		Drawable draw;
		private String imageName;

		/**
		 * imageName is the key under which the downloaded bitmap is put into the application's
		 * memory cache.
		 */
		public PartImagesAsyncTask(ImageView imageView, String imageName)
		{
			imageViewReference = new WeakReference<ImageView>(imageView);
			this.imageName = imageName;
		}

		@Override
		protected Void doInBackground(String... params) {
			if (CommonMethods.isNetworkAvailable(getApplicationContext())) {
				HttpClient httpclient = CommonMethods.getNewHttpClient();
				HttpGet imageGet = null;

				HttpResponse imageResponse;

				try {
					// URLEncoder uses form encoding, turning spaces into "+", which is swapped for
					// %20 to suit a URL path; "door panel.jpg" becomes "door%20panel.jpg".
					String url = params[0] + URLEncoder.encode(params[1], "utf-8").replace("+", "%20");
					imageGet = new HttpGet(url);

				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					imageResponse = httpclient.execute(imageGet);

					HttpEntity imageHttpEntity = imageResponse.getEntity();
					InputStream in = imageHttpEntity.getContent();
					bmImg = BitmapFactory.decodeStream(in, null, new BitmapFactory.Options());
					in.close();

				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (imageViewReference != null) {
					ImageView view = imageViewReference.get();
					if (view != null) {
						if (bmImg != null) {
							// The bitmap is cached under imageName before it is displayed.
							BriteLioApplication.addBitmapToMemoryCache(imageName, bmImg);
							view.setImageBitmap(bmImg);
							bmImg = null;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class MapAsyncTask extends AsyncTask<String, Void, JSONObject> 
	{
		android.app.AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SupplierProfileFirstAmazonActivity.this);
		android.app.AlertDialog alert = alertDialogBuilder.create();

		@Override
		protected JSONObject doInBackground(String... params)
		{
			JSONObject json = null;
			try 
			{
				// Without network nothing is requested and null is returned; any error while
				// fetching also ends with null.
				if (CommonMethods.isNetworkAvailable(getApplicationContext())) 
				{
					json = JsonObject.getLocationInfo("address", params[0]);
				}

			} 
			catch (Throwable th)
			{
				th.printStackTrace();

			}
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) 
		{
			// A null result hides the map spinner; a reply goes to getSupplierLatLong, which shows
			// the map or starts the single retry.
			if (result != null) 
			{
				try
				{
					/* check JSONObject */
					getSupplierLatLong(result);					
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					supplierMapProgressBar.setVisibility(View.GONE);
				}
				
			}
			else
				supplierMapProgressBar.setVisibility(View.GONE);
		}

	}

	/*
	 * <br>--- Purpose: Method to populate logo of supplier. --- Parameter: None :- Image received from the server. --- <br>
	 */
	class ProgressLogo extends AsyncTask<String, Void, Void> 
	{
		private final WeakReference<ImageView> imageViewReference;
		Bitmap bmImg;

		public ProgressLogo(ImageView imageView) 
		{
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Void doInBackground(String... params) 
		{
			if (CommonMethods.isNetworkAvailable(getApplicationContext())) 
			{

				HttpClient httpclient = CommonMethods.getNewHttpClient();

				HttpGet logoGet = null;

				HttpResponse logoResponse;

				try 
				{
					// The URL is logoPath plus the UTF-8 encoded logo name with spaces as %20,
					// sent with an AppVersion header of "Android-" plus the app version.
					if (extras != null && extras.getString("logo") != null) 
					{
						String url;

						url = extras.getString("logoPath")+ URLEncoder.encode(extras.getString("logo"), "utf-8").replace("+", "%20");
						logoGet = new HttpGet(url);
						logoGet.setHeader("AppVersion", "Android-" + appVersion);
					}

				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}

				try 
				{
					logoResponse = httpclient.execute(logoGet);

					HttpEntity logoHttpEntity = logoResponse.getEntity();
					InputStream in = logoHttpEntity.getContent();

					bmImg = BitmapFactory.decodeStream(in, null, new BitmapFactory.Options());

					in.close();

				} 
				catch (Throwable e) 
				{
					e.printStackTrace();
				}

			} 
			else 
			{
				// Offline, only the logo spinner is hidden, on the UI thread because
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
		protected void onPostExecute(Void result) 
		{
			try
			{
				if (imageViewReference != null)
				{
					ImageView view = imageViewReference.get();
					if (view != null) 
					{
						if (bmImg != null) 
						{
							view.setImageBitmap(bmImg);
							bmImg = null;
						}

					}
				}
				// The spinner is hidden whatever the download's outcome.
				imageProgressBar.setVisibility(View.GONE);

			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}

	class ProgressTask extends AsyncTask<String, Void, JSONObject> 
	{
		/**
		 * Set from params[2] in doInBackground and read in onPostExecute to tell an eBay check
		 * from the hours request, which passes an empty tag.
		 */
		String responseTag = "";

		@Override
		protected JSONObject doInBackground(String... params) 
		{
			JSONObject json = null;
			String url = null;
			// params[0] is the service path, params[1] is the request body, and params[2] is a
			// response tag kept for onPostExecute.
			url = JsonObject.getURL(params[0]);
			responseTag = params[2];
			if (CommonMethods.isNetworkAvailable(getApplicationContext()))
			{
				try 
				{
					// Any failure leaves json null, which onPostExecute hands to the failure
					// check.
					json = JsonObject.getJsonObjectFromService(url, params[1], appVersion, SupplierProfileFirstAmazonActivity.this);

				}
				catch (Throwable th)
				{
					th.printStackTrace();
				}
			} 
			else 
			{
				// Offline, the UI thread unblocks the screen, shows the no-network dialog unless
				// finishing, and collapses the loading area the same way setSupplierDetails does
				// when no tab is shown.
				runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						//Hide the progress bar and unblock the UI
						buyOnlineProgress.setVisibility(View.INVISIBLE);
						unblockUI();
						
						if (! isFinishing())
						{
							ErrorDialog.showNoNetworkDialog(SupplierProfileFirstAmazonActivity.this, false);
						}
						
						mapDownShadow.setVisibility(View.VISIBLE);
						supplierDetailsProgressBar.setVisibility(View.INVISIBLE);
						ExpandCollapseAnimation anim = new ExpandCollapseAnimation(supplierDetailsProgressLayout, 300, 1);
						supplierDetailsProgressLayout.startAnimation(anim);
					}
				});
			}
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			try
			{	
				//Handle failure response
				boolean failureResponse = JsonObject.checkAndHandleFailureResponse(SupplierProfileFirstAmazonActivity.this, result, new JsonObject.OnFailureResponse()
				{
					@Override
					public void onFailure()
					{
						buyOnlineProgress.setVisibility(View.INVISIBLE);
						unblockUI();
						// A failed hours answer still shows the tabs that the extras fill.
						if (result != null && !"ebayDetailsResponse".contentEquals(responseTag))
						{
							setSupplierDetails();
						}
					}
				});
				
				// Stops here when the failure check reports a failure, leaving the cleanup to the
				// onFailure callback above.
				if (failureResponse)
				{
					return;
				}
				
				// eBay replies unblock the screen first and redirect only when Success is true; a
				// false Success shows nothing more.
				if ("ebayDetailsResponse".contentEquals(responseTag))
				{
					//Hide the progress bar and unblock the UI
					buyOnlineProgress.setVisibility(View.INVISIBLE);
					unblockUI();
					
					if(result.getBoolean("Success"))
					{
						redirectToEbayOrDisplayError(result);
					}
					
					return;
				}
				
				if (result != null)
				{
					// A successful hours reply builds the hours list, which ends in
					// setSupplierDetails; an unsuccessful one skips hours and builds the other
					// tabs directly.
					if (result.getBoolean("Success"))
					{
						/* Add to Hour of operation List */
						createHoursList(result);
					} 		
					else
					{
						setSupplierDetails();
					}

				}
			} 
			catch (Exception e) 
			{
				//Hide the progress bar and unblock the UI
				buyOnlineProgress.setVisibility(View.INVISIBLE);
				// Any exception, such as a missing key, only unblocks the screen and logs; the
				// loading area stays as it was.
				unblockUI();
				
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the extras, drops the image list reference, detaches drawable callbacks and
		// removes child views under contactsLayout, then requests garbage collection.
		super.onDestroy();

		if (extras != null) {
			extras.clear();
		}
		
		if (mImagesListView != null) {
			mImagesListView = null;
		}
		
		unbindDrawables(findViewById(R.id.contactsLayout));
		System.gc();
		Runtime.getRuntime().gc();		
	}
	
	/*
	 * Method to free up the memory by unbinding resources.
	 */
	private void unbindDrawables(View view) {
		// A null callback stops the background drawable from referring back to its view.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// Recurses into ordinary view groups and then removes their children; AdapterView is
		// skipped because its removeAllViews throws UnsupportedOperationException.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		// The app update dialog is hidden on every pause; onResume requests app defaults again on
		// return.
		ErrorDialog.hideAppUpdateDialog();
	}

}
