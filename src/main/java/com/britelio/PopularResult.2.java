package com.britelio;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.britelio.customViews.LockableScrollView;
import com.britelio.entityclass.DetailedParts;
import com.britelio.entityclass.LocationData;
import com.britelio.entityclass.NearestSupplier;
import com.britelio.entityclass.PartApplication;
import com.britelio.entityclass.PartCategory;
import com.britelio.entityclass.SummarizedParts;
import com.britelio.library.R;
import com.britelio.rangebar.RangeBar;
import com.britelio.utility.CommonMethods;
import com.britelio.utility.SegmentedRadioGroup;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Activity listing part results for one vehicle, with a filter panel as the right-hand sliding
 * menu. The lint check for location permission is suppressed, so callers of the location manager
 * must make sure the permission is granted first.
 */
@SuppressLint("MissingPermission")
public class PopularResult extends SlidingActivity implements

		ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener,
		ExpandableListView.OnGroupClickListener, LocationListener {
	// The animation on popular results class.
	private Animation[] slide;

	// The contact supplier.
	private List<NearestSupplier> contactSupplier;

	private ListView supplierListView;

	private ListView partsListView;

	private LockableScrollView filterScrollView;

	// The list view for displaying popular results.
	private ExpandableListView popularResultsList;

	private EditText searchAfterClick;

	// The button for filter.
	private Button filter;

	// Intent and its bundle.
	private Bundle extras;

	// The distance bar.
	private RangeBar distanceSeekBar, priceSeekBar, mileageSeekBar;

	// The searched part in detail.
	private List<DetailedParts> detailedSearchedPartCopy;

	// The searched part in summary.
	private List<SummarizedParts> summarizedSearchedPart;

	private List<SummarizedParts> summarizedSearchedPartCopy;

	// Searched part list view.
	private ExpandableListView searchedPartResultsList;

	// The searched part's application.
	private List<PartApplication> partApplicationsForSearchedPart;

	private List<NearestSupplier> nearSupplierForSearchedPart;

	// Search parts button and text.
	private TextView searchParts, searchPartsText, noVehicleMessage,
			searchSupplier, vehicleNameYear, currentDistance, currentMileage,
			currentPrice, searchColorText;
	/**
	 * Filled from the extras. All six stay null when the activity starts with no extras.
	 */
	private String make, model, modelId, yearId, year, makeId;

	// Search part entry field.
	private EditText searchColor, searchSupplierCompanyName;

	// Cancel and back options
	private Button cancel, currentLocation;

	private ImageView cancelSearch, cancelSearchForParts, cancelColor,
			cancelSearchForSupplier, clearEnterLocation,
			clearPartRequestLocation;

	private ListView colorList, suppliersNameOnlyListView;

	private ProgressBar progress, filterProgressBar;

	/**
	 * Starts empty rather than null, so string operations on it never need a null check.
	 */
	private String partApplication = "";

	// The filter hide layout.
	private RelativeLayout filterHideLayout, filterOutWarning,
			distanceFilterLayout, mileageFilterLayout, priceFilterLayout;

	private TextView locationTextField;

	private EditText enterLocationInput, requestLocationEditText;

	private SegmentedRadioGroup sortByChoice;

	// Hint text for the part search field.
	private String hint = "";

	// The part categories.
	private List<PartCategory> summarizedPartCategory;

	private Dialog progressDialog;

	private Geocoder geocoder;

	private LocationManager locationManager;

	// The parameter that holds the list data of the location.
	private ArrayList<LocationData> locationList = new ArrayList<LocationData>();

	private ListView locationListView, requestLocationListView,
			partApplicationListView;

	SharedPreferences sharedPreferences;

	SharedPreferences.Editor prefsPrivateEditor;

	// The category layout.
	private RelativeLayout categoryLayout, requestPartContainer,
			formView, requestLocationListContainer, screenBlocker;

	private String appVersion = "";

	// Application variable.
	private BriteLioApplication application;
	private char[] vowelsList;

	InputMethodManager inputManager;

	// Listeners shared by the views of this screen.
	View.OnTouchListener preventScrollTouch;

	/**
	 * A view keeps the listener reference it had when registered in onCreate. Assigning these
	 * fields later does not reach views already wired.
	 */
	private View.OnClickListener popularResultClick;

	private TextWatcher colorTextWatcher;

	private TextWatcher zipCodeTextWatcher;

	private TextWatcher PartRequestZipCodeTextWatcher;

	private AdapterView.OnItemClickListener locationListItemClickListener;

	private AdapterView.OnItemClickListener partRequestLocationListItemClickListener;

	private TextWatcher supplierTextWatcher;

	private RadioGroup.OnCheckedChangeListener sortByChanged;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hint text for the part search.
		hint = getResources().getString(R.string.part_search_hint);

		// Asset paths must match the font files exactly, including case and the space in the name.
		// createFromAsset fails when a file is missing.
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica Bold.ttf");

		Typeface normalFace = Typeface.createFromAsset(getAssets(),
				"fonts/helvetica-normal.ttf");

		// Location services.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Geocoder results use the device's current default locale.
		geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

		// Get the shared preferences.
		sharedPreferences = getSharedPreferences("SHARED_PREFS_FILE",
				Context.MODE_PRIVATE);
		// Edits made through this editor persist only after commit or apply.
		prefsPrivateEditor = sharedPreferences.edit();

		appVersion = CommonMethods.getAppVersionString(getApplicationContext());

		// Get the passed parameters, or the saved ones on restore.
		if (savedInstanceState == null) {
			// On a fresh start the launch intent supplies the parameters. On restore they come
			// from the bundle saved under "restoreBundle".
			extras = getIntent().getExtras();
		} else {
			extras = savedInstanceState.getBundle("restoreBundle");
		}

		// Setting content view to main layout.
		setContentView(R.layout.copy_activity_popular_result);

		// The filter panel sits behind the content and opens from the right. A scroll scale of
		// zero keeps it fixed while the content slides over it. Sliding is disabled, so swipes
		// never open it and only code can show it.
		setBehindContentView(R.layout.copy_filterpanel_layout);
		getSlidingMenu().setShadowDrawable(R.drawable.filter_shadow_dark);
		getSlidingMenu().setShadowWidth(10);
		getSlidingMenu().setTouchModeAbove(
				SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSlidingMenu().setMode(
				SlidingMenu.RIGHT);
		getSlidingMenu().setBehindScrollScale(0.0f);
		getSlidingMenu().setSlidingEnabled(false);

		// Start with the results visible and the filter panel closed.
		getSlidingMenu().showContent();

		progressDialog = new Dialog(this, R.style.MyDialogTheme);
		// Touches outside the progress dialog do not dismiss it.
		progressDialog.setCanceledOnTouchOutside(false);

		// Let touches outside the window pass through and be reported.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

		filterScrollView = (LockableScrollView) findViewById(R.id.filterScrollView);

		currentLocation = (Button) findViewById(R.id.currentLocationButton);
		// INVISIBLE rather than GONE, so the button is still measured and its width is non-zero
		// when the posted runnable reads it.
		currentLocation.setVisibility(View.INVISIBLE);
		// Posted so it runs after layout, once the measured width is known.
		currentLocation.post(new Runnable() {
			@Override
			public void run() {
				// The content left visible beside the open panel is the button width plus a third
				// of it, with integer division. A width of 90 px gives 90 + 30 = 120 px.
				getSlidingMenu().setBehindOffset(
						currentLocation.getMeasuredWidth()
								+ (currentLocation.getMeasuredWidth() / 3));
			}
		});

		// Set text view heading.
		vehicleNameYear = (TextView) findViewById(R.id.header1);
		vehicleNameYear.setTypeface(typeface);

		// Get the year, make and model.
		if (extras == null) {
			// With no extras the header text is never set, and year, make and model stay null.
			yearId = null;
			makeId = null;
			modelId = null;
		} else {
			yearId = extras.getString("yearId");
			makeId = extras.getString("makeId");
			modelId = extras.getString("modelId");
			year = extras.getString("year");
			make = extras.getString("make");
			model = extras.getString("model");

			// Show the content in a classy manner.
			String makeModelYear = String.format("%s %s %s", year.toUpperCase(),
					make.toUpperCase(), model.toUpperCase());
			vehicleNameYear.setText(makeModelYear);
			// The line count is only known after layout, so the check is posted. If the
			// single-line header wraps to exactly two lines, the model moves to its own line so
			// the break falls between make and model. Three or more lines are left as they are.
			vehicleNameYear.post(new Runnable() {
				public void run() {
					if (vehicleNameYear.getLineCount() == 2) {
						String makeModelYear = String.format("%s %s\n%s",
								year.toUpperCase(), make.toUpperCase(),
								model.toUpperCase());
						vehicleNameYear.setText(makeModelYear);
					}
				}
			});
		}

		// Animations are picked by index, so keep the array size and the position of each entry in
		// step with their users.
		slide = new Animation[6];
		slide[0] = AnimationUtils.loadAnimation(this, R.anim.edittext);

		slide[1] = AnimationUtils.loadAnimation(this, R.anim.edittextout);

		slide[2] = AnimationUtils.loadAnimation(this, R.anim.button_slide_left);

		slide[3] = AnimationUtils.loadAnimation(this, R.anim.button_slide_right);

		slide[4] = AnimationUtils.loadAnimation(this,
				R.anim.supplier_list_slide_out_top);

		slide[5] = AnimationUtils.loadAnimation(this,
				R.anim.supplier_list_slide_in_bottom);

		// Initialize the lists.
		summarizedSearchedPart = new ArrayList<SummarizedParts>();
		summarizedSearchedPartCopy = new ArrayList<SummarizedParts>();
		detailedSearchedPartCopy = new ArrayList<DetailedParts>();
		nearSupplierForSearchedPart = new ArrayList<NearestSupplier>();
		contactSupplier = new ArrayList<NearestSupplier>();
		partApplicationsForSearchedPart = new ArrayList<PartApplication>();
		summarizedPartCategory = new ArrayList<PartCategory>();
		// Both cases are listed, so a character can be checked against this array without case
		// folding.
		vowelsList = new char[] { 'a', 'A', 'e', 'E', 'i', 'I', 'o', 'O', 'u',
				'U' };

		inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		categoryLayout = (RelativeLayout) findViewById(R.id.categoryLayout);

		filterOutWarning = (RelativeLayout) findViewById(R.id.filterOutWarning);

		distanceFilterLayout = (RelativeLayout) findViewById(R.id.maxDistanceLayout);

		mileageFilterLayout = (RelativeLayout) findViewById(R.id.maxMileageLayout);

		priceFilterLayout = (RelativeLayout) findViewById(R.id.maxPriceLayout);

		Button reset = (Button) findViewById(R.id.resetFilterButton);
		// Registers whatever popularResultClick holds at this moment. The same applies to every
		// listener field passed below.
		reset.setOnClickListener(popularResultClick);

		// Initialize list view instance on popular result.
		popularResultsList = (ExpandableListView) findViewById(R.id.popularResultsList);

		searchedPartResultsList = (ExpandableListView) findViewById(R.id.partSupplierExpandable);

		popularResultsList.setVisibility(View.INVISIBLE);

		popularResultsList.setGroupIndicator(null);

		// Initialize list view instance on searched part result.
		searchedPartResultsList.setGroupIndicator(null);

		// Focus is turned off on the result and drop-down lists here and below, leaving it to the
		// edit fields.
		searchedPartResultsList.setFocusable(false);
		searchedPartResultsList.setDivider(null);

		// The search part button after cancel search button click.
		searchAfterClick = (EditText) findViewById(R.id.searchPartAfterClick);

		searchAfterClick.setTypeface(normalFace);

		searchAfterClick.setOnEditorActionListener(new DoneOnEditorActionListener());

		// The request part container.
		requestPartContainer = (RelativeLayout) findViewById(R.id.requestPartContainer);
		// The button to view suppliers link.
		Button viewSuppliers = (Button) findViewById(R.id.viewSuppliersButton);
		viewSuppliers.setTypeface(typeface);
		// OR keeps the existing paint flags and only adds subpixel text positioning.
		viewSuppliers.setPaintFlags(viewSuppliers.getPaintFlags()
				| Paint.SUBPIXEL_TEXT_FLAG);
		viewSuppliers.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Open the suppliers list in the browser.
				String partSearchUrl = sharedPreferences.getString(
						"MobileSiteSuppliersListUrl", "");
				Uri uri = Uri.parse(partSearchUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		formView = (RelativeLayout) findViewById(R.id.formView);

		// The request part location related.
		requestLocationEditText = (EditText) findViewById(R.id.requestLocationEditText);
		requestLocationEditText
				.setOnEditorActionListener(new DoneOnEditorActionListener());

		requestLocationListView = (ListView) findViewById(R.id.requestLocationList);
		requestLocationListView.setFocusable(false);
		requestLocationListView
				.setOnItemClickListener(partRequestLocationListItemClickListener);
		requestLocationListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				inputManager.hideSoftInputFromWindow(
						requestLocationEditText.getWindowToken(), 0);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});

		requestLocationListContainer = (RelativeLayout) findViewById(R.id.requestLocationListContainer);

		// The same touch listener is shared by the overlays, drop-down lists and range bars below.
		requestLocationListContainer.setOnTouchListener(preventScrollTouch);

		screenBlocker = (RelativeLayout) findViewById(R.id.screenBlocker);

		screenBlocker.setOnTouchListener(preventScrollTouch);

		supplierListView = (ListView) findViewById(R.id.supplierlist);
		partsListView = (ListView) findViewById(R.id.partlist);

		partsListView.setFocusable(false);

		partsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				inputManager.hideSoftInputFromWindow(
						searchAfterClick.getWindowToken(), 0);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});

		// Part application preference.
		partApplicationListView = (ListView) findViewById(R.id.partApplication);

		// No vehicle record.
		noVehicleMessage = (TextView) findViewById(R.id.novehicle);

		// The search part button before cancel search button click.
		searchParts = (TextView) findViewById(R.id.searchPartBeforeClick);
		searchParts.setTypeface(normalFace);
		// The part name from the extras prefills the search field.
		searchParts.setText(extras.getString("partName"));

		searchPartsText = (TextView) findViewById(R.id.searchPartTextView);
		searchPartsText.setTypeface(normalFace);

		cancelSearch = (ImageView) findViewById(R.id.cancelSearch);
		cancelSearchForParts = (ImageView) findViewById(R.id.cancelSearchForParts);
		// The clear icon is shown only when a part name was passed in. It keeps its layout
		// visibility otherwise.
		if (!"".contentEquals(extras.getString("partName"))) {
			cancelSearchForParts.setVisibility(View.VISIBLE);
		}
		cancel = (Button) findViewById(R.id.cancelPartSearch);

		Button back = (Button) findViewById(R.id.backButton);

		filter = (Button) findViewById(R.id.filterButton);
		filter.setOnClickListener(popularResultClick);

		progress = (ProgressBar) findViewById(R.id.progressBar);

		cancel.setOnClickListener(popularResultClick);
		cancelSearch.setOnClickListener(popularResultClick);
		cancelSearchForParts.setOnClickListener(popularResultClick);
		back.setOnClickListener(popularResultClick);

		currentLocation.setOnClickListener(popularResultClick);

		searchColorText = (TextView) findViewById(R.id.colorSearch);
		searchColorText.setTypeface(normalFace);
		searchColorText.setOnClickListener(popularResultClick);

		locationTextField = (TextView) findViewById(R.id.locationTextField);
		locationTextField.setTypeface(normalFace);
		locationTextField.setOnClickListener(popularResultClick);

		// Null clears any open and close callbacks on the sliding menu.
		getSlidingMenu().setOnClosedListener(null);
		getSlidingMenu().setOnOpenedListener(null);

		filterHideLayout = (RelativeLayout) findViewById(R.id.filterHideLayout);

		filterHideLayout.setOnTouchListener(preventScrollTouch);

		// The sort choice.
		sortByChoice = (SegmentedRadioGroup) findViewById(R.id.segment_text);

		filterProgressBar = (ProgressBar) findViewById(R.id.progressBarForFilter);

		// The list of supplier name only drop down.
		suppliersNameOnlyListView = (ListView) findViewById(R.id.supplierNameList);

		suppliersNameOnlyListView.setFocusable(false);

		// The colour list drop down.
		colorList = (ListView) findViewById(R.id.colorList);

		colorList.setFocusable(false);

		// The same keyboard hiding applies to the colour, supplier name and location drop-downs,
		// each hiding its own input field's keyboard.
		colorList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Hide the soft keyboard.
				inputManager.hideSoftInputFromWindow(
						searchColor.getWindowToken(), 0);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});

		suppliersNameOnlyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Hide the soft keyboard.
				inputManager
						.hideSoftInputFromWindow(
								searchSupplierCompanyName.getWindowToken(), 0);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});

		// The location list drop down.
		locationListView = (ListView) findViewById(R.id.locationList);

		locationListView.setFocusable(false);

		locationListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Hide the soft keyboard.
				inputManager.hideSoftInputFromWindow(
						enterLocationInput.getWindowToken(), 0);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});

		// These drop-downs share the listener that the filter overlay and range bars use.
		suppliersNameOnlyListView.setOnTouchListener(preventScrollTouch);

		locationListView.setOnTouchListener(preventScrollTouch);

		colorList.setOnTouchListener(preventScrollTouch);

		locationListView.setOnItemClickListener(locationListItemClickListener);

		priceSeekBar = (RangeBar) findViewById(R.id.priceSeekBar);

		distanceSeekBar = (RangeBar) findViewById(R.id.distanceSeekBar);

		mileageSeekBar = (RangeBar) findViewById(R.id.mileageSeekBar);

		// The range bars share the common touch listener as well.
		priceSeekBar.setOnTouchListener(preventScrollTouch);

		distanceSeekBar.setOnTouchListener(preventScrollTouch);

		mileageSeekBar.setOnTouchListener(preventScrollTouch);

		cancelColor = (ImageView) findViewById(R.id.cancelSearchForColor);
		cancelColor.setOnClickListener(popularResultClick);

		clearEnterLocation = (ImageView) findViewById(R.id.clearEnterLocation);
		clearEnterLocation.setOnClickListener(popularResultClick);

		cancelSearchForSupplier = (ImageView) findViewById(R.id.cancelSearchForSupplier);
		cancelSearchForSupplier.setOnClickListener(popularResultClick);

		clearPartRequestLocation = (ImageView) findViewById(R.id.clearPartRequestLocation);
		clearPartRequestLocation.setOnClickListener(popularResultClick);

		currentPrice = (TextView) findViewById(R.id.currentPrice);
		currentPrice.setTypeface(typeface);

		currentDistance = (TextView) findViewById(R.id.currentDistance);
		currentDistance.setTypeface(typeface);

		currentMileage = (TextView) findViewById(R.id.currentMileage);
		currentMileage.setTypeface(typeface);

		searchSupplier = (TextView) findViewById(R.id.searchSupplier);
		searchSupplier.setTypeface(normalFace);

		searchSupplierCompanyName = (EditText) findViewById(R.id.searchSupplierCompanyName);
		searchSupplierCompanyName.setTypeface(normalFace);

		searchSupplierCompanyName.addTextChangedListener(supplierTextWatcher);

		searchColor = (EditText) findViewById(R.id.searchColor);
		searchColor.setTypeface(normalFace);

		searchColor.addTextChangedListener(colorTextWatcher);

		enterLocationInput = (EditText) findViewById(R.id.enterLocationInput);
		enterLocationInput.setTypeface(normalFace);

		enterLocationInput.addTextChangedListener(zipCodeTextWatcher);

		requestLocationEditText
				.addTextChangedListener(PartRequestZipCodeTextWatcher);

		searchSupplierCompanyName
				.setOnEditorActionListener(new DoneOnEditorActionListener());

		enterLocationInput
				.setOnEditorActionListener(new DoneOnEditorActionListener());

		searchColor.setOnEditorActionListener(new DoneOnEditorActionListener());

		searchSupplier.setOnClickListener(popularResultClick);

		// Listen for sort choice changes.
		sortByChoice.setOnCheckedChangeListener(sortByChanged);

		TextView sortByText = (TextView) findViewById(R.id.sortSupplierBy);
		sortByText.setTypeface(typeface);

		TextView maxPriceText = (TextView) findViewById(R.id.selectMaxPrice);
		maxPriceText.setTypeface(typeface);

		TextView maxDistanceText = (TextView) findViewById(R.id.distanceNotation);
		maxDistanceText.setTypeface(typeface);

		TextView maxLocationText = (TextView) findViewById(R.id.locationNotation);
		maxLocationText.setTypeface(typeface);

		TextView maxSupplierSearchText = (TextView) findViewById(R.id.supplierSearchNotation);
		maxSupplierSearchText.setTypeface(typeface);

		// The UI is blocked before the category list and supplier list layout are set up.
		blockUI();
		setPartCategoryList();
		setSupplierListLayoutHeight();
		// The application object is assigned only after the three calls above, so anything they
		// run before returning still sees it as null.
		application = (BriteLioApplication) getApplication();
	}

}
