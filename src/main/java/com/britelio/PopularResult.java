package com.britelio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import com.britelio.customAdapters.CustomExpandableCategoryPartAdapter;
import com.britelio.customAdapters.CustomExpandablePartAdapter;
import com.britelio.customAdapters.CustomFilterAdapter;
import com.britelio.customAdapters.CustomLocationFilterAdapter;
import com.britelio.customAdapters.NearestSupplierCustomAdapter;
import com.britelio.customViews.LockableScrollView;
import com.britelio.entityclass.CurrentLocationData;
import com.britelio.entityclass.DetailedPartCategory;
import com.britelio.entityclass.DetailedParts;
import com.britelio.entityclass.LocationData;
import com.britelio.entityclass.NearestSupplier;
import com.britelio.entityclass.PartApplication;
import com.britelio.entityclass.PartCategory;
import com.britelio.entityclass.PartList;
import com.britelio.entityclass.RecentSearched;
import com.britelio.entityclass.SummarizedParts;
import com.britelio.library.R;
import com.britelio.rangebar.RangeBar;
import com.britelio.utility.AppDefaultsRequestHandler;
import com.britelio.utility.CommonMethods;
import com.britelio.utility.ErrorDialog;
import com.britelio.utility.FilterText;
import com.britelio.utility.JsonObject;
import com.britelio.utility.PermissionManager;
import com.britelio.utility.SegmentedRadioGroup;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.newrelic.com.google.gson.Gson;
import com.newrelic.com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class presents the user with a list of popular categories, part names and interchange numbers.
 * The user can search parts, request parts, look at part details, etc. In addition to that this class
 * is also responsible for filtering summarized parts results also.
 * <p>
 * Search result screen. It shows part categories, the part applications for a chosen part, the
 * parts found per supplier and the nearest suppliers. It also takes location updates as a
 * LocationListener.
 * <p>
 * Search result screen: shows the part applications and supplier parts, sets up the
 * price, mileage and distance range filters, and sorts the search results.
 * <p>
 * Activity listing part results for one vehicle, with a filter panel as the right-hand sliding
 * menu. The lint check for location permission is suppressed, so callers of the location manager
 * must make sure the permission is granted first.
 * <p>
 * Location calls are made only after PermissionManager reports ACCESS_FINE_LOCATION as granted,
 * which is why the lint check is suppressed for the whole class.
 */
@SuppressLint("MissingPermission")
public class PopularResult extends SlidingActivity implements ExpandableListView.OnChildClickListener,
        AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener, LocationListener {

    private ListView partsListView;

    private RadioGroup.OnCheckedChangeListener sortByChanged = new RadioGroup.OnCheckedChangeListener() {

        // Sort Suppliers when sort by buttons pressed.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            if(summarizedSearchedPart.size() > 1) {
                for (int a = 0; a < searchedPartResultsList.getCount(); a++) {
                    searchedPartResultsList.collapseGroup(a);
                }
            }

            if(checkedId == R.id.sortByPrice) {

                sortSupplierBySupplierName();
                if(!"".contentEquals(postalCode)) {
                    sortSupplierByDistance();
                }
                sortSupplierByQuantity();
                sortSupplierByPrice();
                searchedPartExpandableAdapter.notifyDataSetChanged();
            }
            else if(checkedId == R.id.sortByDistance) {

                sortSupplierBySupplierName();
                sortSupplierByQuantity();
                sortSupplierByPrice();
                if (!"".contentEquals(postalCode)) {

                    sortSupplierByDistance();
                }
                searchedPartExpandableAdapter.notifyDataSetChanged();
            }
            else if(checkedId == R.id.sortBySupplier) {

                if(!"".contentEquals(postalCode)) {
                    sortSupplierByDistance();
                }
                sortSupplierByQuantity();
                sortSupplierByPrice();
                sortSupplierBySupplierName();
                searchedPartExpandableAdapter.notifyDataSetChanged();
            }
        }
    };

    // List of summarized parts
    // The searched part in summary.
    private List<SummarizedParts> summarizedSearchedPart;
    private List<SummarizedParts> summarizedSearchedPartCopy;
    private EditText searchAfterClick;
    // shows the selected part name
    private TextView searchParts;
    private TextView searchPartsText;
    private ImageView cancelSearch;
    // Searched part list view.
    /**** part Application and Details of Part Application ****/
    private ExpandableListView searchedPartResultsList;
    private TextView searchSupplier;
    private ImageView cancelSearchForSupplier;
    private EditText searchSupplierCompanyName;
    private ImageView clearEnterLocation;
    private EditText enterLocationInput;
    private EditText requestLocationEditText;
    private TextView locationTextField;
    private ImageView clearPartRequestLocation;
    private ImageView cancelColor;
    // Search part entry field.
    private EditText searchColor;
    private TextView searchColorText;
    private String postalCode = "";
    private TextView currentPrice;
    private TextView currentMileage;
    private TextView currentDistance;
    // The button for filter.
    private Button filter;
    private String partNameText = "";
    InputMethodManager inputManager;
    // Hint text for the part search field.
    private String hint = "";
    private String filterColorName = "";
    private String currentZipCityState = "";
    private Button cancel;
    private ProgressBar progress;
    private RangeBar priceSeekBar;
    private RangeBar mileageSeekBar;
    // The distance bar.
    private RangeBar distanceSeekBar;
    // Adapters
    private CustomExpandablePartAdapter searchedPartExpandableAdapter;

    // Keep track of the first and second last typed characters of location input (used to determine if first two digits entered in the location changed).
    private char firstTypedLocationChar = '\u0000';
    private char secondTypedLocationChar = '\u0000';
    private char firstTypedPartRequestLocationChar = '\u0000';
    private char secondTypedPartRequestLocationChar = '\u0000';

    private int maxDistanceOfSupplier = 0;
    /**
     * 10000000 serves as "no minimum yet", paired with a maximum of 0; both values are restored
     * whenever the postal code is cleared.
     * <p>
     * 10000000 and 0 are starting values that any real distance will replace: the first supplier
     * distance seen is smaller than the minimum and larger than the maximum. resetFilterPane must
     * restore exactly these values.
     * <p>
     * Sentinels for the distance range. Min starts high and max at 0, so the first real distance
     * replaces both. getPartApplicationFromPartCategory resets them for every new part.
     * <p>
     * Starts far above any real distance so the first supplier distance compared against it
     * becomes the minimum. It is reset to the same value on each new part search.
     * <p>
     * Starts far above any expected distance so the first parsed distance always replaces it.
     * maxDistanceOfSupplier starts at 0, so a distance of 0 or below never raises it.
     * <p>
     * The minimum starts high and the maximum at 0 so the first supplier distance replaces both.
     */
    private int minDistanceOfSupplier = 10000000; // set to large number to ensure it gets replaced by a smaller number.
    private int minPriceFilter = 0;
    private int maxPriceFilter = 0;
    private int minMileageFilter = 0;
    private int maxMileageFilter = 0;

    // Value of the min and max distance before the distance seekbar is adjusted.
    private int previousMinDistance = 0;
    private int previousMaxDistance = 0;

    /**
     * The scale is the value step for one seek bar tick. It stays at 1 until it is set, so the
     * tick index then equals the offset from the minimum.
     */
    private int priceRangeScale = 1;
    private int mileageRangeScale = 1;
    private int distanceRangeScale = 1;

    private int priceMaxTick = 0;
    private int mileageMaxTick = 0;
    private int distanceMaxTick = 0;

    // Previous index of thumb positions in distance seekbar (used to determine if thumbs were adjusted in a seekbar).
    private int previousLeftThumbIndex = 0;
    private int previousRightThumbIndex = 0;

    private ArrayList<PartList> partList = new ArrayList<>();
    private ArrayList<PartList> highlights = new ArrayList<>();
    private CustomFilterAdapter partAdapter;
    // The parameter that holds the list data of the location.
    private ArrayList<LocationData> locationList = new ArrayList<>();
    private ArrayList<LocationData> filteredLocationList = new ArrayList<>();
    private ArrayList<LocationData> partRequestLocationList = new ArrayList<>();
    private ArrayList<LocationData> filteredPartRequestLocationList = new ArrayList<>();
    private CustomFilterAdapter colorAdapter;
    private LockableScrollView filterScrollView;
    private RelativeLayout filterHideLayout;
    private CustomFilterAdapter supplierAdapter;
    private boolean priceSeekBarChanged = false;
    private boolean mileageSeekBarChanged = false;
    private boolean distanceSeekBarChanged = false;
    private boolean zipCodeChanged = false;
    //This flag tells the Filter panel availability
    private boolean filterPanelAvailable = false;
    private boolean changePriceSeekBarPosition = false;
    private boolean changeMileageSeekBarPosition = false;
    private boolean isColorFilterChanged = false;
    private int filterMinDistance = 0;
    private int filterMaxDistance = 0;
    // Checking runtime permissions
    private final String LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
    private final int LOCATION_PERMISSION_REQUEST_CODE = 999;

    // button to cancel the part search
    private ImageView cancelSearchForParts;

	// The animation on popular results class.
	private Animation[] slide;

	// The contact supplier.
	private List<NearestSupplier> contactSupplier;

	private ListView supplierListView;

	// The list view for displaying popular results.
	private ExpandableListView popularResultsList;

	// Intent and its bundle.
	private Bundle extras;

	// The searched part in detail.
	private List<DetailedParts> detailedSearchedPartCopy;

	// The searched part's application.
	/************ Part Applications **************/
	private List<PartApplication> partApplicationsForSearchedPart;

	private List<NearestSupplier> nearSupplierForSearchedPart;

	// Search parts button and text.
	private TextView noVehicleMessage, vehicleNameYear;
	/**
	 * Filled from the extras. All six stay null when the activity starts with no extras.
	 */
	private String make, model, modelId, yearId, year, makeId;

	// Cancel and back options
	private Button currentLocation;

	private ListView colorList, suppliersNameOnlyListView;

	private ProgressBar filterProgressBar;

	/**
	 * Starts empty rather than null, so string operations on it never need a null check.
	 */
	private String partApplication = "";

	// The filter hide layout.
	private RelativeLayout filterOutWarning, distanceFilterLayout, mileageFilterLayout, priceFilterLayout;

	private SegmentedRadioGroup sortByChoice;

	// The part categories.
	private List<PartCategory> summarizedPartCategory;

	private Dialog progressDialog;

	private Geocoder geocoder;

	// Location & Geocoder
	private LocationManager locationManager;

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

    private boolean firstRequest = true;

    private String searchRequestSalesforceId = "";
    private String filterPostalCode = "";
    private String partName = "";
    private String previousPartName = "";
    private String partId;
    private String partInterchangeNumber  = "";
    /**
     * Null until a location fix arrives; written from the location callbacks.
     */
    private Double currentLatitude = null;
    private Double currentLongitude = null;
    private String summarizedResultRequestJson = "";
    private int supplierIdForSummarizedPart = 0;
    private int previousDistanceMaxTick = 0;

    private int partType = 0;
    private ArrayList<PartList> colorNames = new ArrayList<>();
    private boolean firstTimeSupplierContacted = true;
    //This flag tells whether part is selected from popular results from part highlight dropdown
    private boolean againPartSelected = false;
    //This flag tells whether this is a multi location branded supplier
    private boolean isMultiLocationBrandedSupplier = false;
    //This flag tells whether this is a branded supplier
    private boolean isBrandedSupplier = false;

    public boolean locationDialogDisplayed = false;
    private String savedFindAvailableParts;
    private boolean savedDisplayLocationDialog;
	private String lastVisibleView = "";
	// use in filter
	private String filterSupplierName = "";

	private SummarizedParts summarizedPart;
	private List<DetailedParts> detailedSearchedPart;
	/****** Variables for ebay item ******/
	private int eBayGroupPosition = 0;
	private int eBayChildPosition = 0;
	public boolean noNetworkDialogDisplayed = false;
	public boolean errorDialogDisplayed = false;
	private String partApplicationClicked = "";
	/************ Result Summarized to Detailed List ***********/
	private ArrayList<PartList> supplierNamesOnly = new ArrayList<>();
	private CustomFilterAdapter highlightPartsAdapter;
	//This flag tells that filter panel is currently visible
	private boolean filterPanelVisible = false;
	/**
	 * Starts as an unexecuted task, so getStatus() is never called on null and the first lookup
	 * always takes the branch that creates a new task.
	 * <p>
	 * Each of these tasks is replaced with a new instance before re-running, since a task object
	 * can execute only once.
	 */
	private LocationListAsyncTask locationAsync = new LocationListAsyncTask();
	private PartRequestLocationListAsyncTask partRequestLocationAsync = new PartRequestLocationListAsyncTask();
	private String locationRequestJsonString = "";
	private String partRequestLocationJsonString = "";
	private boolean locationRequested = false;
	private boolean partRequestLocationRequested = false;
	private String searchRequestSalesforceIdValue = "";

	/******** Supplier related private variables ***/
	private String partApplicationForSupplierContact = "";
	/**
	 * Holds the keys of suppliers already reported for the current part and application. It
	 * survives new searches because nothing here clears it.
	 */
	private List<String> supplierContactedList = new ArrayList<String>();
	/*** Boolean for checking whether part is changed ***/
	private boolean noChangeInPart = true, firstPartApplication = true;
    private String previousPartApplication = "";
    private String supplierCompanyName = "";
    private SummarizedParts summarizedPartCopy;
    private NearestSupplier brandedSupplierInfo;
    private boolean distanceRangeScaleChanged = false;
	
	private int originalMinMileageFilter = 0, originalMaxMileageFilter = 0;
		
	private boolean checkForPriceSlider = false, checkForMileageSlider = false;

    // Listeners shared by the views of this screen.
    View.OnTouchListener preventScrollTouch=new View.OnTouchListener() {

        public boolean onTouch(View view, MotionEvent event) {

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;

                case MotionEvent.ACTION_MOVE:
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    break;

            }
            view.onTouchEvent(event);
            return true;
        }
    };

    SlidingMenu.OnClosedListener slidingMenuClosed = new SlidingMenu.OnClosedListener() {

        @Override
        public void onClosed() {

            // Make sliding menu left/right scrollable again.
            getSlidingMenu().setSlidingEnabled(true);
            filter.setOnClickListener(popularResultClick);
            enterLocationInput.setText(currentZipCityState);
            locationTextField.setText(currentZipCityState);
            cancelSearchForParts.setOnClickListener(popularResultClick);
            searchParts.setOnClickListener(popularResultClick);
            searchedPartResultsList.setOnGroupClickListener(PopularResult.this);

            // Update the list if any filter changed.
            if(priceSeekBarChanged || zipCodeChanged || mileageSeekBarChanged || isColorFilterChanged) {

                findSummarizedSupplierPartsAgain();
            }
            else if(filterPanelAvailable) {

                autoExpandSingleSupplier();
            }
            filterPanelAvailable = false;
        }
    };

    SlidingMenu.OnOpenedListener slidingMenuOpened=new SlidingMenu.OnOpenedListener() {

        @Override
        public void onOpened() {

            filterPanelAvailable = true;

            // Temporarily disable any views except for the filter button when the sliding menu is open.
            cancelSearchForParts.setOnClickListener(null);
            searchParts.setOnClickListener(null);
            searchedPartResultsList.setOnGroupClickListener(null);
        }
    };

    // Search text field for company names.
    private TextWatcher supplierTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {

            // Check if supplier search is empty.
            if("".contentEquals(searchSupplierCompanyName.getText().toString())) {

                cancelSearchForSupplier.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            cancelSearchForSupplier.setVisibility(View.VISIBLE);
            cancelSearchForSupplier.bringToFront();

            // Clear highlights list.
            highlights.clear();
            FilterText.filter(supplierAdapter, searchSupplierCompanyName, highlights);

            if(highlights.isEmpty()) {

                highlights.add(new PartList("No matches.", "", 0));
            }

            highlightSupplierText();
        }

    };

    private TextWatcher colorTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {

            // Check if color search is empty.
            if("".contentEquals(searchColor.getText().toString())) {

                cancelColor.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {

            cancelColor.setVisibility(View.VISIBLE);
            cancelColor.bringToFront();

            // Clear highlights list.
            highlights.clear();
            FilterText.filter(colorAdapter, searchColor, highlights);

            if(highlights.isEmpty()) {

                highlights.add(new PartList("No matches.", "", 0));
            }

            highlightColorText();
        }

    };

    private TextWatcher zipCodeTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {

            // Remove clear button when nothing is in the text field.
            if("".contentEquals(enterLocationInput.getText().toString())) {

                clearEnterLocation.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {

            // Display clear button when user starts typing.
            if(enterLocationInput.getVisibility() == View.VISIBLE) {

                clearEnterLocation.setVisibility(View.VISIBLE);
                clearEnterLocation.bringToFront();

                // Fetch a new list when one character is typed.
                if(s.length() == 1 && (firstTypedLocationChar != s.charAt(0) || (!Character.isDigit(firstTypedLocationChar) && Character.isDigit(secondTypedLocationChar)))) {

                    // Use the new list if only one character is typed in the location input.
                    getLocationList(s.toString());

                } // Fetch a new list when a digit follows a non-digit first character.
                else if (s.length() == 2 && (!Character.isDigit(firstTypedLocationChar) && Character.isDigit(s.charAt(1)) && secondTypedLocationChar != s.charAt(1))) {

                    getLocationList(s.toString());

                } // Use the currently available list (not fetched everytime a city/state is entered).
                else {

                    filteredLocationList.clear();
                    FilterText.filterLocationList(locationList, enterLocationInput, filteredLocationList);
                    fillFilteredLocationList();
                }

                // Save the typed characters.
                if(s.length() == 1) {

                    firstTypedLocationChar = s.charAt(0);
                    secondTypedLocationChar = '\u0000';
                }
                else if(s.length() == 2) {

                    secondTypedLocationChar = s.charAt(1);
                }
            }
        }
    };

    private TextWatcher PartRequestZipCodeTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {

            if("".contentEquals(s))  {

                clearPartRequestLocation.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {

            if(requestLocationEditText.getVisibility() == View.VISIBLE) {

                clearPartRequestLocation.setVisibility(View.VISIBLE);
                if(s.length() == 1 && (firstTypedPartRequestLocationChar != s.charAt(0) || (!Character.isDigit(firstTypedPartRequestLocationChar) && Character.isDigit(secondTypedPartRequestLocationChar)))) {

                    // Use the new list if only one character is typed in the location input.
                    getPartRequestLocationList(s.toString());
                }
                else if(s.length() == 2 && (!Character.isDigit(firstTypedPartRequestLocationChar) && Character.isDigit(s.charAt(1)) && secondTypedPartRequestLocationChar != s.charAt(1))) {

                    // Use the new list if a digit follows a non-digit first character.
                    getPartRequestLocationList(s.toString());

                }
                else {

                    filteredPartRequestLocationList.clear();
                    FilterText.filterLocationList(partRequestLocationList, requestLocationEditText, filteredPartRequestLocationList);
                    fillFilteredPartRequestLocationList();
                }

                if(s.length() == 1) {

                    firstTypedPartRequestLocationChar = s.charAt(0);
                    secondTypedPartRequestLocationChar = '\u0000';
                }
                else if(s.length() == 2) {

                    secondTypedPartRequestLocationChar = s.charAt(1);
                }
            }
        }
    };

    private AdapterView.OnItemClickListener locationListItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if(position == 0) {

                        findLocationForFilter();
                    }
                    else if(!"".contentEquals(filteredLocationList.get(position).getCityAndState())) {

                        RelativeLayout selectedRow = (RelativeLayout)view;
                        TextView cityState = (TextView)selectedRow.getChildAt(0);
                        String cityAndState = cityState.getText().toString();
                        String city = cityAndState.substring(0, cityAndState.indexOf(","));
                        String state = cityAndState.substring(cityAndState.indexOf(",") + 2);

                        String zipRequestJsonString = createZipFromCityRequestJsonString(city, state);
                        if(!"".contentEquals(zipRequestJsonString)) {

                            new PopularResult.LocationListAsyncTask().execute("GetZipFromCityAndState", zipRequestJsonString, "zipFromCity");
                        }

                        currentZipCityState = cityAndState;
                        locationTextField.setText(currentZipCityState);
                        enterLocationInput.setText(currentZipCityState);
                    }
                    else if(!"".contentEquals(filteredLocationList.get(position).getZipAndState())) {

                        RelativeLayout selectedRow = (RelativeLayout)view;
                        TextView cityState = (TextView)selectedRow.getChildAt(0);
                        String zipAndState = cityState.getText().toString();
                        String zip = zipAndState.substring(0, zipAndState.indexOf(","));

                        if(!zip.contentEquals(postalCode)) {

                            zipCodeChanged = true;
                            postalCode = zip;
                        }

                        if(!zipAndState.contentEquals(locationTextField.getText().toString())) {

                            findSummarizedSupplierPartsAgain();
                        }

                        currentZipCityState = zipAndState;
                        locationTextField.setText(currentZipCityState);
                        enterLocationInput.setText(currentZipCityState);
                    }
                }
            }, 250);

            moveLocationFieldDown();
        }
    };

    private AdapterView.OnItemClickListener partRequestLocationListItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if(position == 0) {

                        findLocationForPartRequest();
                    }
                    else if(!"".contentEquals(filteredPartRequestLocationList.get(position).getCityAndState())) {

                        RelativeLayout selectedRow = (RelativeLayout)view;
                        TextView cityState = (TextView)selectedRow.getChildAt(0);
                        String cityAndState = cityState.getText().toString();
                        String city = cityAndState.substring(0, cityAndState.indexOf(","));
                        String state = cityAndState.substring(cityAndState.indexOf(",") + 2);

                        String zipRequestJsonString = createZipFromCityRequestJsonString(city, state);
                        if(!"".contentEquals(zipRequestJsonString)) {

                            new PopularResult.PartRequestLocationListAsyncTask().execute("GetZipFromCityAndState", zipRequestJsonString, "zipFromCity");
                        }

                        requestLocationEditText.setText(cityAndState);
                    }
                    else {

                        if(!"".contentEquals(filteredPartRequestLocationList.get(position).getZipAndState())) {

                            RelativeLayout selectedRow = (RelativeLayout)view;
                            TextView cityState = (TextView)selectedRow.getChildAt(0);
                            String zipAndState = cityState.getText().toString();
                            requestLocationEditText.setText(zipAndState);
                        }
                    }
                }
            }, 250);

            moveRequestLocationFieldDown();
        }
    };

    /**
     * A view keeps the listener reference it had when registered in onCreate. Assigning these
     * fields later does not reach views already wired.
     */
    private View.OnClickListener popularResultClick = new View.OnClickListener() {

        public void onClick(View v) {

            // Show part list
            if(R.id.searchPartBeforeClick == v.getId()) {

                // The visibility of the part list view needs to be changed in order for the part list to display first.
                partsListView.setVisibility(View.VISIBLE);

                // Disable sliding from left/right.
                getSlidingMenu().setSlidingEnabled(false);
                showPartList();
            }
            // Cancel part search
            else if(R.id.cancelPartSearch == v.getId()) {

                showLastVisibleView();
            }
            // Display complete part list again.
            else if(R.id.cancelSearch == v.getId()) {

                displayCompletePartList();
            }
            // Go back to summarized parts page when cancel button is clicked.
            else if(R.id.cancelSearchForParts == v.getId()) {

                // Disable sliding from left/right.
                getSlidingMenu().setSlidingEnabled(false);
                filter.setOnClickListener(null);
                displayCompletePartListWithAnimation();
            }
            // Show expandable supplier list filter.
            else if(R.id.searchSupplier == v.getId()) {

                // Disable sliding from left/right.
                getSlidingMenu().setSlidingEnabled(false);
                filter.setOnClickListener(null);
                displaySupplierList();
            }
            // Remove all characters in the search supplier text view when cancel button is pressed.
            else if(R.id.cancelSearchForSupplier == v.getId()) {

                searchSupplierCompanyName.setText("");
                cancelSearchForSupplier.setVisibility(View.INVISIBLE);

                // Display full list.
                createSupplierNameList();
            }
            // Show available locations when location text field is clicked.
            else if(R.id.locationTextField == v.getId()) {

                // Disable sliding from left/right.
                getSlidingMenu().setSlidingEnabled(false);
                filter.setOnClickListener(null);
                displayLocationList();
            }
            // Clear everything in the location text view.
            else if(R.id.clearEnterLocation == v.getId()) {

                enterLocationInput.setText("");
            }
            // Go back to the Part Search view.
            else if(R.id.backButton == v.getId()) {

                if(!progress.isShown()) {

                    if(findViewById(R.id.requestLocationEditTextContainer).getVisibility() == View.VISIBLE) {

                        moveRequestLocationFieldDown();
                    }
                    else {

                        // Disable sliding from left/right.
                        getSlidingMenu().setSlidingEnabled(false);
                        backToPreviousPage();
                    }
                }
            }
            // Get current location.
            else if(R.id.currentLocationButton == v.getId()) {

                findLocation();
            }
            // Show filter panel.
            else if(R.id.filterButton == v.getId()) {

                getSlidingMenu().toggle();
            }
            // Reset seek bars to default positions (left on the minimum point and right on the maximum point).
            else if(R.id.resetFilterButton == v.getId()) {

                resetFilterPane();
            }
            else if(R.id.clearPartRequestLocation == v.getId()) {

                requestLocationEditText.setText("");
            }
            else if(R.id.cancelSearchForColor == v.getId()) {

                searchColor.setText("");
                cancelColor.setVisibility(View.INVISIBLE);
                createColorList();
            }
            else if(R.id.colorSearch == v.getId()) {

                getSlidingMenu().setSlidingEnabled(false);
                filter.setOnClickListener(null);
                displayColorList();
            }
        }
    };

    private AdapterView.OnItemClickListener colorItemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {

            // Find the color text view object within the relative layout.
            RelativeLayout relativeLayout = (RelativeLayout)v;
            TextView color = (TextView)relativeLayout.getChildAt(0);
            String colorName = color.getText().toString();

            // The color chosen in the filter is different from the previous one.
            if(!filterColorName.contentEquals(colorName)) {

                isColorFilterChanged = true;
            }

            filterColorName = colorName;
            searchColorText.setText(filterColorName);
            searchColor.setText(filterColorName);
            filterByColorName(colorName);
        }
    };

    Animation.AnimationListener searchPartAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

            // Disable listener for the search part edit text.
            blockViewListener();

            searchAfterClick.setHint("");
            searchPartsText.setVisibility(View.VISIBLE);
            cancelSearchForParts.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // Enable listener.
            setViewListener();
            if(searchAfterClick.isShown()) {

                searchAfterClick.setVisibility(View.INVISIBLE);
                searchParts.setVisibility(View.VISIBLE);

                // Show the cancel button when the part name is visible.
                if(!"".contentEquals(partNameText)) {

                    cancelSearchForParts.setVisibility(View.VISIBLE);
                }
                cancel.setVisibility(View.INVISIBLE);
                searchAfterClick.setCursorVisible(true);

            }
            else {

                // Restore the hint when the search field is empty.
                if("".contentEquals(searchAfterClick.getText().toString())) {

                    searchAfterClick.setHint(hint);
                }

                cancel.setVisibility(View.VISIBLE);
                searchParts.setVisibility(View.INVISIBLE);
                searchAfterClick.setVisibility(View.VISIBLE);

                // Move cursor to the end of the string within the EditTextfield.
                searchAfterClick.setSelection(searchAfterClick.getText().length());
                inputManager.showSoftInput(searchAfterClick, InputMethodManager.SHOW_IMPLICIT);
            }

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    searchPartsText.setVisibility(View.INVISIBLE);
                }

            }, 50);

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    };

    Animation.AnimationListener supplierTextViewAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {

            if(searchSupplierCompanyName.isShown()) {

                inputManager.showSoftInput(searchSupplierCompanyName, InputMethodManager.SHOW_IMPLICIT);
                searchSupplierCompanyName.setSelection(searchSupplier.getText().length());
                searchSupplierCompanyName.requestFocus();

                if(!"".contentEquals(searchSupplierCompanyName.getText().toString())) {

                    cancelSearchForSupplier.setVisibility(View.VISIBLE);
                    cancelSearchForSupplier.bringToFront();
                }
                filterScrollView.setScrollingEnabled(false);
            }
            else if(searchSupplier.isShown()) {

                locationTextField.setOnClickListener(popularResultClick);
                searchColorText.setOnClickListener(popularResultClick);
                filterScrollView.setScrollingEnabled(true);

                filterList();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {

            locationTextField.setOnClickListener(null);
            searchColorText.setOnClickListener(null);
            if(searchSupplier.isShown()) {

                inputManager.hideSoftInputFromWindow(searchSupplierCompanyName.getWindowToken(), 0);
            }
            else {

                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        }
    };

    Animation.AnimationListener colorFieldAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {

            if(searchColor.isShown()) {

                inputManager.showSoftInput(searchColor, InputMethodManager.SHOW_IMPLICIT);
                searchColor.setSelection(searchColorText.getText().length());
                searchColor.requestFocus();

                if(!"".contentEquals(searchColor.getText().toString())) {

                    cancelColor.setVisibility(View.VISIBLE);
                    cancelColor.bringToFront();
                }
                filterScrollView.setScrollingEnabled(false);
            }
            else if(searchColorText.isShown()) {

                locationTextField.setOnClickListener(popularResultClick);
                searchSupplier.setOnClickListener(popularResultClick);
                filterScrollView.setScrollingEnabled(true);

                filterList();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

            searchSupplier.setOnClickListener(null);
            locationTextField.setOnClickListener(null);
            if(searchColorText.isShown()) {

                inputManager.hideSoftInputFromWindow(searchColor.getWindowToken(), 0);
            }
            else {

                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        }
    };

    Animation.AnimationListener locationTextFieldAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {

            if(enterLocationInput.isShown()) {

                inputManager.showSoftInput(enterLocationInput, InputMethodManager.SHOW_IMPLICIT);
                enterLocationInput.setSelection(locationTextField.getText().length());
                enterLocationInput.requestFocus();

                if(!"".contentEquals(enterLocationInput.getText().toString())) {

                    clearEnterLocation.setVisibility(View.VISIBLE);
                    clearEnterLocation.bringToFront();
                }
                filterScrollView.setScrollingEnabled(false);

                String zipCode = enterLocationInput.getText().toString();

                // Only get the list of cities and states when the filtered list holds a single entry
                // (message displaying "Use my current location" will always be present).
                if(!"".contentEquals(zipCode) && filteredLocationList.size() == 1) {

                    firstTypedLocationChar = zipCode.charAt(0);
                    secondTypedLocationChar = zipCode.length() > 1 ? zipCode.charAt(1) : '\u0000';
                    if(zipCode.length() > 1 && !Character.isDigit(zipCode.charAt(0)) && Character.isDigit(zipCode.charAt(1))) {

                        getLocationList(zipCode.charAt(0) + String.valueOf(zipCode.charAt(1)));
                    }
                    else {

                        getLocationList(String.valueOf(zipCode.charAt(0)));
                    }
                }
            }
            else if(locationTextField.isShown()) {

                searchSupplier.setOnClickListener(popularResultClick);
                searchColorText.setOnClickListener(popularResultClick);
                filterScrollView.setScrollingEnabled(true);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

            searchSupplier.setOnClickListener(null);
            if(locationTextField.isShown()) {

                inputManager.hideSoftInputFromWindow(enterLocationInput.getWindowToken(), 0);
            }
            else {

                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        }
    };

    Animation.AnimationListener fadeAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {

            if(searchSupplier.isShown()) {

                filterHideLayout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

            if(searchSupplierCompanyName.isShown()) {

                filterHideLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    Animation.AnimationListener fadeLocationListAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {

            if(locationTextField.isShown()) {

                filterHideLayout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

            if(enterLocationInput.isShown()) {

                filterHideLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    Animation.AnimationListener fadeColorListAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {

            if(searchColorText.isShown()) {

                filterHideLayout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

            if(searchColor.isShown()) {

                filterHideLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    // Search text field for parts.
    private TextWatcher editTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            cancelSearch.setVisibility(View.VISIBLE);

            // Clear highlights list.
            highlights.clear();

            FilterText.filter(partAdapter, searchAfterClick, highlights);

            if(highlights.isEmpty() && partList.size() != 1) {

                highlights.add(new PartList("No matches.", "", 0));
            }
            else if(highlights.isEmpty() && partList.size() == 1) {

                // Display Loading... when part list is being filled.
                highlights.add(new PartList("Loading...", "", 0));
            }

            highlightPartText();
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void afterTextChanged(Editable s) {

            // Check if part search is empty.
            if("".contentEquals(searchAfterClick.getText().toString())) {

                cancelSearch.setVisibility(View.INVISIBLE);
                searchAfterClick.setHint(hint);
            }
        }
    };

    // Set range values when SeekBars are adjusted.
    RangeBar.OnRangeBarChangeListener filterRangeBarChangeListener = new RangeBar.OnRangeBarChangeListener() {

        @Override
        public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {

            String minPrice = "";
            String maxPrice = "";
            String minMileage = "";
            String maxMileage = "";

            String priceRange = "";
            String mileageRange = "";
            String distanceRange = "";

            // Display the separator when both thumb indexes are different.
            String priceSeparator = "";
            String mileageSeparator = "";

            // SeekBar for price range.
            if(rangeBar.getId() == R.id.priceSeekBar) {

                priceSeekBarChanged = true;
                changePriceSeekBarPosition = true;

                minPrice = CommonMethods.getCurrencyFormattedValue(String.valueOf(leftThumbIndex*priceRangeScale + minPriceFilter), 0, "$");

                    if(leftThumbIndex != rightThumbIndex && rightThumbIndex != priceMaxTick) {

                        priceSeparator = " - ";
                        maxPrice = CommonMethods.getCurrencyFormattedValue(String.valueOf(rightThumbIndex*priceRangeScale + minPriceFilter), 0, "$");
                    }
                    else if(leftThumbIndex != rightThumbIndex && rightThumbIndex == priceMaxTick) {

                        priceSeparator = " - ";
                        maxPrice = CommonMethods.getCurrencyFormattedValue(String.valueOf(maxPriceFilter), 0, "$");
                    }

                priceRange = minPrice + priceSeparator + maxPrice;

                // Set string to current price text view.
                currentPrice.setText(priceRange);
            } // SeekBar for mile range.
            else if(rangeBar.getId() == R.id.mileageSeekBar) {

                mileageSeekBarChanged = true;
                changeMileageSeekBarPosition = true;

                minMileage = mileageFormatter(String.valueOf(roundMileage(leftThumbIndex*mileageRangeScale + minMileageFilter)));

                if(leftThumbIndex != rightThumbIndex && rightThumbIndex != mileageMaxTick) {

                    mileageSeparator = " - ";
                    maxMileage = mileageFormatter(String.valueOf(roundMileage(rightThumbIndex*mileageRangeScale + minMileageFilter)));
                }
                else if(leftThumbIndex != rightThumbIndex && mileageMaxTick == rightThumbIndex) {

                    mileageSeparator = " - ";
                    maxMileage = mileageFormatter(String.valueOf(roundMileage(maxMileageFilter)));
                }

                mileageRange = minMileage + mileageSeparator + maxMileage;
                currentMileage.setText(mileageRange);
            } // SeekBar for distance range.
            else if(rangeBar.getId() == R.id.distanceSeekBar) {

                // Set attribute so that the user can reset the position of the seekbar thumbs.
                distanceSeekBarChanged = true;

                String minDistance = "";
                String maxDistanceSuffix = "";

                String firstAmountMileTag = "";
                String secondAmountMileTag = " miles";

                if(previousLeftThumbIndex != leftThumbIndex) {

                    if(leftThumbIndex == distanceMaxTick) {

                        minDistance = NumberFormat.getNumberInstance(Locale.US).format(maxDistanceOfSupplier);
                        filterMinDistance = maxDistanceOfSupplier;
                    }
                    else {

                        minDistance = NumberFormat.getNumberInstance(Locale.US).format(leftThumbIndex*distanceRangeScale + minDistanceOfSupplier);
                        filterMinDistance = leftThumbIndex*distanceRangeScale + minDistanceOfSupplier;
                    }
                }
                else {

                    minDistance = NumberFormat.getNumberInstance(Locale.US).format(previousMinDistance);
                    filterMinDistance = previousMinDistance;
                }

                // Singular or plural mile tag for a single distance.
                firstAmountMileTag = (filterMinDistance == 1) ? " mile" : " miles";

                filterMaxDistance = filterMinDistance;

                // Show separator if min and max distance is different; only the max distance gets the mile tag.
                if(leftThumbIndex != rightThumbIndex && rightThumbIndex != distanceMaxTick) {

                    firstAmountMileTag = "";
                    if(previousRightThumbIndex != rightThumbIndex) {

                        maxDistanceSuffix = " - ";
                        String maxDistance = NumberFormat.getNumberInstance(Locale.US).format(rightThumbIndex*distanceRangeScale + minDistanceOfSupplier);
                        secondAmountMileTag = " miles";
                        maxDistanceSuffix = maxDistanceSuffix + maxDistance + secondAmountMileTag;
                        filterMaxDistance = rightThumbIndex*distanceRangeScale + minDistanceOfSupplier;
                    }
                    else {

                        maxDistanceSuffix = " - ";
                        String maxDistance = NumberFormat.getNumberInstance(Locale.US).format(previousMaxDistance);
                        secondAmountMileTag = " miles";
                        maxDistanceSuffix = maxDistanceSuffix + maxDistance + secondAmountMileTag;
                        filterMaxDistance = previousMaxDistance;
                    }
                }
                else if(leftThumbIndex != rightThumbIndex && rightThumbIndex == distanceMaxTick) {

                    firstAmountMileTag = "";
                    maxDistanceSuffix = " - ";
                    String maxDistance = NumberFormat.getNumberInstance(Locale.US).format(maxDistanceOfSupplier);
                    secondAmountMileTag = " miles";
                    maxDistanceSuffix = maxDistanceSuffix + maxDistance + secondAmountMileTag;
                    filterMaxDistance = maxDistanceOfSupplier;
                }

                distanceRange = minDistance + firstAmountMileTag + maxDistanceSuffix;
                currentDistance.setText(distanceRange);
            }
        }

        @Override
        public void onIndexStopChangeListener(RangeBar rangeBar) {

            // Adjust supplier list when distance seek bar is adjusted.
            if(rangeBar.getId() == R.id.distanceSeekBar) {

                // Use clone object here because removing suppliers is permanent.
                summarizedSearchedPart = cloneSummarizedList(summarizedSearchedPartCopy);

                removeGreaterDistanceSupplier();
            }
        }

        @Override
        public void onThumbPressed(boolean isLeftThumb) {

            previousLeftThumbIndex = -1;
        }

    };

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
				String suppliersListUrl = sharedPreferences.getString(
						"MobileSiteSuppliersListUrl", "");
				Uri uri = Uri.parse(suppliersListUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// The address comes with the app defaults; before they are fetched there is none.
				if(!"".contentEquals(suppliersListUrl)) startActivity(intent);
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

		TextView distanceHeading = (TextView) findViewById(R.id.distanceNotation);
		distanceHeading.setTypeface(typeface);

		TextView locationHeading = (TextView) findViewById(R.id.locationNotation);
		locationHeading.setTypeface(typeface);

		TextView supplierHeading = (TextView) findViewById(R.id.supplierSearchNotation);
		supplierHeading.setTypeface(typeface);

		// The UI is blocked before the category list and supplier list layout are set up.
		blockUI();
		setPartCategoryList();
		setSupplierListLayoutHeight();
		// The application object is assigned only after the three calls above, so anything they
		// run before returning still sees it as null.
		application = (BriteLioApplication) getApplication();
	}

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        application.sendScreenView(PopularResult.this, "CategoryPage");

        HashMap<String, String> eventProperties = new HashMap<String, String>();
        eventProperties.put("screen", "CategoryPage");
        eventProperties.put("action", "Click");
        eventProperties.put("label", "Vehicle Detail: " + year+ " | " + make + " | " + model);
        eventProperties.put("value", "1L");
        application.sendEvent("Home", eventProperties);

        // Branded Supplier
        if (Integer.parseInt(getResources().getString(com.britelio.library.R.string.supplier_id)) != 0) {
            isBrandedSupplier = true;
            supplierListView.setVisibility(View.VISIBLE);
            isMultiLocationBrandedSupplier = extras.getBoolean("isMultilocationAccount");

            try {
                createBrandedSupplierObj();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (extras != null) {
            String requestType = extras.getString("requestType");
            if (requestType != null && !requestType.isEmpty()) {
                if ("showCategory".contentEquals(requestType)) {
                    getCurrentLocation("featuredSupplierPart");
                } else {
                    getCurrentLocation("showResultDirect");
                }
            }
        }

        // The text watcher is attached only after this 500 ms delay, so text set into
        // searchAfterClick during setup does not trigger it.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showContent();
                searchAfterClick.addTextChangedListener(editTextWatcher);
            }
        }, 500);

        // The open and close listeners are attached 2 s after creation, so opening or closing the
        // menu before then does not run them.
        final Handler slidingMenuListenerHandler = new Handler();
        slidingMenuListenerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSlidingMenu().setOnClosedListener(slidingMenuClosed);
                getSlidingMenu().setOnOpenedListener(slidingMenuOpened);
            }
        }, 2000);
    }

    /**
     * The request type is saved because the permission result arrives later in
     * onRequestPermissionsResult, which must replay it.
     */
    private void getCurrentLocation(final String findAvailableParts) {
        if (PermissionManager.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            getLocationInformation(findAvailableParts, false);
        } else {
            savedFindAvailableParts = findAvailableParts;
            PermissionManager.requestForPermission(PopularResult.this,
                    Manifest.permission.ACCESS_FINE_LOCATION, LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // LOCATION_PERMISSION_REQUEST_CODE is the request code of getCurrentLocation and the three
        // findLocation methods; each saves what it asked for, which is replayed whatever
        // grantResults contains.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            if ("partRequest".contentEquals(savedFindAvailableParts)) {
                new PartRequestCurrentLocationTask().execute();
            } else {
                getLocationInformation(savedFindAvailableParts, savedDisplayLocationDialog);
            }
        }
    }

    /**
     * The dialog flag travels as "true" or "false" because LocationTask takes only String
     * parameters. locationDialogDisplayed is reset before each lookup.
     */
    public void getLocationInformation(final String findAvailableParts, boolean displayLocationDialog) {
        locationDialogDisplayed = false;
        String strDialog = "false";
        if (displayLocationDialog) {
            strDialog = "true";
        }
        new LocationTask().execute(findAvailableParts, strDialog);
    }

    /**
     * Part and category lists are cached as JSON in SharedPreferences, and an empty string means
     * "not cached, fetch from the server".
     */
    private void setPartCategoryList() {
        unblockUI();
        // Part List
        String partListJson = sharedPreferences.getString("partList", "");
        if (!"".contentEquals(partListJson)) {
            Gson gson = new Gson();
            partList = gson.fromJson(partListJson, new TypeToken<List<PartList>>() {}.getType());
            createPartListAdapter(false);
        }
        else {
            progress.setVisibility(View.VISIBLE);
            blockUI();
            new CategoryPartTask().execute("getPartNames", "", "partNames");
            // The list gets a "Loading..." placeholder entry so it is not empty while the part
            // names download.
            partList.add(new PartList("Loading...", "", 0));
        }

        // Category List
        String categoryListJson = sharedPreferences.getString("categoryList", "");
        if (!"".contentEquals(categoryListJson)) {
            Gson gson = new Gson();
            summarizedPartCategory = gson.fromJson(categoryListJson, new TypeToken<List<PartCategory>>() {}.getType());

            // For featured supplier part
            if ("showCategory".contentEquals(extras.getString("requestType"))) {
                categoryLayout.setVisibility(View.VISIBLE);
                progress.setVisibility(View.INVISIBLE);
                currentLocation.setVisibility(View.VISIBLE);
                unblockUI();
            }

            displayPartCategories(false);
        }
        else {
            progress.setVisibility(View.VISIBLE);
            blockUI();
            new CategoryPartTask().execute("getPartCategoriesWithPartNames", "", "summarizedPopularParts");
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // An outside touch unblocks the UI only while no request is in progress. Returning false
        // leaves the event unconsumed.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE && !progress.isShown()) {
            unblockUI();
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Re-runs the supplier search with the current filters. The change flags are cleared first, so
     * only edits made after this call count as new changes.
     */
    protected void findSummarizedSupplierPartsAgain() {
        priceSeekBarChanged = false;
        mileageSeekBarChanged = false;
        isColorFilterChanged = false;

        getSlidingMenu().setSlidingEnabled(false);

        filterOutWarning.setVisibility(View.INVISIBLE);
        categoryLayout.setVisibility(View.INVISIBLE);

        if (!getSlidingMenu().isMenuShowing()) {
            searchedPartResultsList.setVisibility(View.INVISIBLE);
        }

        progress.setVisibility(View.VISIBLE);

        // A null bound means the filter is not sent, which is the case whenever its seek bar is
        // hidden.
        Integer priceRangeMax = null;
        Integer priceRangeMin = null;
        Integer mileageRangeMax = null;
        Integer mileageRangeMin = null;

        if (priceSeekBar.getVisibility() == View.VISIBLE) {
            // At the last tick the exact maximum is used, because index * scale + min may not land
            // on it. For example, with min 100, scale 50 and max 320 at tick 4, tick 4 would give
            // 300 and drop parts priced 301 to 320.
            if (priceSeekBar.getRightIndex() == priceMaxTick) {
                priceRangeMax = maxPriceFilter;
            } else {
                priceRangeMax = priceSeekBar.getRightIndex() * priceRangeScale + minPriceFilter;
            }
            // For example, left index 2 with scale 50 and min 100 gives a minimum of 200.
            priceRangeMin = priceSeekBar.getLeftIndex() * priceRangeScale + minPriceFilter;
        }

        if (mileageSeekBar.getVisibility() == View.VISIBLE) {
            if (mileageSeekBar.getRightIndex() == mileageMaxTick) {
                mileageRangeMax = roundMileage(maxMileageFilter);
            } else {
                mileageRangeMax = roundMileage(mileageSeekBar.getRightIndex() * mileageRangeScale + minMileageFilter);
            }
            mileageRangeMin = roundMileage(mileageSeekBar.getLeftIndex() * mileageRangeScale + minMileageFilter);
        }

        // When the zip changes, the current distance range and thumb positions are kept as the
        // previous ones before the new search replaces them.
        if (zipCodeChanged) {
            previousMinDistance = minDistanceOfSupplier;
            previousMaxDistance = maxDistanceOfSupplier;

            if (distanceSeekBar.getVisibility() == View.VISIBLE) {
                previousDistanceMaxTick = distanceMaxTick;

                previousLeftThumbIndex = distanceSeekBar.getLeftIndex();
                previousRightThumbIndex = distanceSeekBar.getRightIndex();
            }

            zipCodeChanged = false;

            // -1 is reset to the "no minimum" sentinel so later minimum comparisons start fresh.
            if (minDistanceOfSupplier == -1) {
                minDistanceOfSupplier = 10000000;
            }

            if ("".contentEquals(postalCode)) {
                minDistanceOfSupplier = 10000000;
                maxDistanceOfSupplier = 0;
            }

            filterPostalCode = postalCode;
        } else if (distanceSeekBarChanged) {
           if (distanceSeekBar.getVisibility() == View.VISIBLE) {
                previousLeftThumbIndex = distanceSeekBar.getLeftIndex();
                previousRightThumbIndex = distanceSeekBar.getRightIndex();
           }
        }

        // A single-location branded supplier gets detailed parts for its own supplier id. All
        // other cases request summarized results across suppliers.
        if (isBrandedSupplier && !isMultiLocationBrandedSupplier) {
            String detailedPartsJson = createDetailedPartsJsonString(modelId, partId, partInterchangeNumber, getResources().getString(com.britelio.library.R.string.supplier_id), true);
            // An empty JSON string means the request body could not be built, so no request is
            // sent.
            if (!"".contentEquals(detailedPartsJson)) {
                new BrandedRequestAsyncTask(progress).execute("getDetailedParts", detailedPartsJson);
            }
        } else { // Non-branded supplier
            summarizedResultRequestJson = createSummarizedPartsJsonString(modelId, searchRequestSalesforceId, partId, partInterchangeNumber, postalCode, priceRangeMax, priceRangeMin,
                    mileageRangeMax, mileageRangeMin, supplierIdForSummarizedPart, partApplication, filterColorName);
            if (!"".contentEquals(summarizedResultRequestJson)) {
                new ProgressTask(progress).execute("getSummarizedPartsWithUnpricedInventory", summarizedResultRequestJson, "summarizedPartsResult");
            }
        }
    }

    /**
     * With exactly one supplier group, it is expanded straight away so the user does not have to
     * tap it.
     */
    private void autoExpandSingleSupplier() {
        if (searchedPartExpandableAdapter.getGroupCount() == 1) {
            searchedPartResultsList.expandGroup(0);
            expandSelectedGroup(0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The launch extras are saved under "restoreBundle" so they can be recovered after the
        // activity is recreated.
        outState.putBundle("restoreBundle", extras);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();

        ErrorDialog.hideAppUpdateDialog();
        System.gc();

        // GPS updates are stopped while paused. onResume registers them again when the permission
        // is granted.
        locationManager.removeUpdates(this);
        searchParts.setOnClickListener(popularResultClick);
    }

    /**
     * Runs after a zip check and re-enables the filter pane first, whatever the outcome. A
     * successful, different zip starts a new search; the same zip only hides the spinner.
     */
    private void zipCodeValid(JSONObject zipCodeObj) throws JSONException {
        getSlidingMenu().setSlidingEnabled(true);
        filter.setOnClickListener(popularResultClick);
        filterScrollView.setScrollingEnabled(true);

        if (zipCodeObj.getBoolean("Success")) {
            String newZipCode = zipCodeObj.getString("Zipcode");

            if (!postalCode.contentEquals(newZipCode)) {
                zipCodeChanged = true;
                postalCode = zipCodeObj.getString("Zipcode");

                HashMap<String, String> eventProperties = new HashMap<String, String>();
                eventProperties.put("action", "Click");
                eventProperties.put("label", "ZIP Change");
                eventProperties.put("value", "1L");
                application.sendEvent("Part Search", eventProperties);

                findSummarizedSupplierPartsAgain();

            } else {
                filterProgressBar.setVisibility(View.INVISIBLE);
            }
        } else { // Valid is false
            // On an invalid zip, the filter reverts to the current postal code and both location
            // fields are emptied.
            filterPostalCode = postalCode;
            enterLocationInput.setText("");
            locationTextField.setText("");
            filterProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void partRequestZipCodeValid(JSONObject zipCodeObj) throws JSONException {
        if (!zipCodeObj.getBoolean("Success")) {
            requestLocationEditText.setText("");
        }
    }

    private void displayCompletePartList() {
        searchAfterClick.setText("");
        searchParts.setText("");
        searchAfterClick.setHint(hint);

        filterOutWarning.setVisibility(View.INVISIBLE);
        popularResultsList.setVisibility(View.INVISIBLE);
        partApplicationListView.setVisibility(View.INVISIBLE);
        searchedPartResultsList.setVisibility(View.INVISIBLE);
        requestPartContainer.setVisibility(View.INVISIBLE);
        cancelSearch.setVisibility(View.INVISIBLE);
        cancelSearchForParts.setVisibility(View.INVISIBLE);

        createPartListAdapter(false);
    }

    /**
     * Builds location data from the first geocoder match. It returns an empty CurrentLocationData
     * when there is no fix, the geocoder throws, or the postal code, city or state is missing.
     */
    private CurrentLocationData getCurrentLocationData() {
        List<Address> currentAddress = null;

        try {
            if (currentLatitude != null && currentLongitude != null) {
                currentAddress = geocoder.getFromLocation(currentLatitude, currentLongitude, 1);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        String currentPostalCode;
        String currentCity = null;
        String currentState = "";
        String currentAddressWithoutZipZone = null;

        if (currentAddress != null && currentAddress.size() > 0 ) {
            currentPostalCode = currentAddress.get(0).getPostalCode();

            if (currentPostalCode != null) {
                currentCity = currentAddress.get(0).getLocality();
                if (currentCity != null) {
                    if (currentCity.contains(",")) {
                        // Only the part of the locality before the first comma is kept as the
                        // city.
                        currentCity = currentCity.substring(0, currentCity.indexOf(","));
                    }
                }

                if (currentAddress.get(0).getMaxAddressLineIndex() > 0) {
                    // Reads the second-to-last address line, the one expected to hold "City, ST
                    // zip".
                    int cityStateLineIndex = currentAddress.get(0).getMaxAddressLineIndex() - 1;
                    currentAddressWithoutZipZone = currentAddress.get(0).getAddressLine(cityStateLineIndex);
                }

                if (currentAddressWithoutZipZone != null) {
                    if (currentAddressWithoutZipZone.contains(",")) {
                        // Takes the two characters after the last ", ". For "Springfield, IL
                        // 62701", the last comma is at 11, so substring(13, 15) gives "IL".
                        int startIndex = currentAddressWithoutZipZone.lastIndexOf(",") + 2;
                        int endIndex = currentAddressWithoutZipZone.lastIndexOf(", ") + 4;
                        currentState = currentAddressWithoutZipZone.substring(startIndex, endIndex);
                    }
                }

                // If the state was not retrieved, return empty location data.
                if ( "".contentEquals(currentState) ) {
                    return new CurrentLocationData();
                }

                // Only a 5-character US zip or a 7-character Canadian code, such as "K1A 0B1" with
                // its space, is accepted.
                if (currentCity != null && ((currentPostalCode.length() == 5 && "US".contentEquals(currentAddress.get(0).getCountryCode())) ||
                        (currentPostalCode.length() == 7 && "CA".contentEquals(currentAddress.get(0).getCountryCode())))) {
                    return new CurrentLocationData(currentPostalCode, currentCity, currentState);
                }
            }
        }

        return new CurrentLocationData();
   }

    /**
     * Skips the fetch when the zip has not changed. firstRequest starts true, so the first call
     * always takes the else branch and loads data.
     */
    private void findResultOrShowCategory(final String zipCode, final String requestType) {

        if (postalCode.contentEquals(zipCode) && !firstRequest) { // No need for new data if zipCode is same
            if ("featuredSupplierPart".contentEquals(requestType)) {
                progress.setVisibility(View.INVISIBLE);
                categoryLayout.setVisibility(View.VISIBLE);
            } else if ("summarizedResultParts".contentEquals(requestType)) {
                filterProgressBar.setVisibility(View.INVISIBLE);
                unblockUI();
            }
        }
        else {
            firstRequest = false;
            postalCode = zipCode;
            locationTextField.setText(currentZipCityState);
            enterLocationInput.setText(currentZipCityState);
            zipCodeChanged = true;

            if ("featuredSupplierPart".contentEquals(requestType)) {
                // If the filter already uses this zip, zipCodeChanged is cleared so the next
                // search does not treat it as a new location.
                if (filterPostalCode.contentEquals(postalCode)) {
                    postalCode = filterPostalCode;
                    zipCodeChanged = false;
                }
            } else if ("showResultDirect".contentEquals(requestType)) {
                firstTimeSupplierContacted = false;
                againPartSelected = true;
                partId = extras.getString("partId");
                partName = extras.getString("partName");
                partType = extras.getInt("partType");

                previousPartName = partName;
                addItemIntoRecentList(previousPartName, partId, partType);
                partNameText = partName;
                searchParts.setText(partName);
                currentLocation.setVisibility(View.INVISIBLE);
                cancelSearchForParts.setVisibility(View.VISIBLE);
                blockUI();
                progress.setVisibility(View.VISIBLE);

                // An empty JSON string means the request body could not be built, so no request is
                // sent.
                String partApplicationJson = createPartApplicationJsonString(modelId, "", partId, postalCode, 0, true);
                if (!"".contentEquals(partApplicationJson)) {
                    new ProgressTask(progress).execute("getPartApplicationsData", partApplicationJson, "partApplication");
                }

                HashMap<String, String> eventProperties = new HashMap<String, String>();
                eventProperties.put("screen", "CategoryPage");
                eventProperties.put("action", "Click");
                eventProperties.put("label", "Part Name: " + partName + " | Zip: " + postalCode);
                eventProperties.put("value", "1L");
                application.sendEvent("Part Search", eventProperties);

            } else if ("summarizedResultParts".contentEquals(requestType)) {
                filterProgressBar.setVisibility(View.INVISIBLE);
                unblockUI();

                if (filterPostalCode.contentEquals(postalCode)) {
                    postalCode = filterPostalCode;
                    zipCodeChanged = false;
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unblockUI();
    }

    @Override
    public void onResume() {
        System.gc();
        super.onResume();

        new AppDefaultsRequestHandler().GetAppDefaults(PopularResult.this);

        // Get the user's current location
        if (locationManager != null && PermissionManager.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Asks for GPS fixes at least 400 ms and 1 m apart.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 400, 1, this);
        }

        // After 500 ms the keyboard is shown for the first visible field, checked in this order:
        // part search, supplier name, color.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (searchAfterClick.getVisibility() == View.VISIBLE) {
                    inputManager.showSoftInput(searchAfterClick, InputMethodManager.SHOW_IMPLICIT);
                }  else if (searchSupplierCompanyName.getVisibility() == View.VISIBLE) {
                    inputManager.showSoftInput(searchSupplierCompanyName, InputMethodManager.SHOW_IMPLICIT);
                } else if (searchColor.getVisibility() == View.VISIBLE) {
                    inputManager.showSoftInput(searchColor, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 500);
    }

    /**
     * The color list is cleared and rebuilt only when Success is true. An empty Colors array hides
     * the color filter row, and any parsing error is printed and ignored.
     */
    private void createColorListView(final JSONObject colorObj) {
        try {
            if (colorObj.getBoolean("Success")) {
                colorNames.clear();
                JSONArray colorArray = colorObj.getJSONArray("Colors");

                if (colorArray.length() != 0) {
                    for (int i = 0; i < colorArray.length(); i++) {
                        colorNames.add(new PartList(colorArray.get(i).toString(), "", 0));
                    }
                    createColorList();
                    findViewById(com.britelio.library.R.id.colorSearchSeparator).setVisibility(View.VISIBLE);
                    findViewById(com.britelio.library.R.id.colorNotation).setVisibility(View.VISIBLE);
                    searchColorText.setVisibility(View.VISIBLE);
                } else if (colorArray.length() == 0) {
                    findViewById(com.britelio.library.R.id.colorSearchSeparator).setVisibility(View.GONE);
                    findViewById(com.britelio.library.R.id.colorNotation).setVisibility(View.GONE);
                    searchColorText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locks the filter pane only when the menu is open. Item clicks are detached so a location
     * cannot be picked while a request is running.
     */
    private void lockFilterPane() {
        if (getSlidingMenu().isMenuShowing()) {
            filterScrollView.setTouchDisable(true);
            locationListView.setOnItemClickListener(null);

            filterProgressBar.setVisibility(View.VISIBLE);
            filterProgressBar.bringToFront();
            filterProgressBar.setEnabled(true);

            getSlidingMenu().setSlidingEnabled(false);
        }
    }

    /**
     * Restores the location click listener that lockFilterPane removed. Like the lock, it has no
     * effect unless the menu is showing.
     */
    private void unlockFilterPane() {
        if (getSlidingMenu().isMenuShowing()) {
            filterScrollView.setTouchDisable(false);
            locationListView.setOnItemClickListener(locationListItemClickListener);

            filterProgressBar.setVisibility(View.INVISIBLE);

            getSlidingMenu().setSlidingEnabled(true);
        }
    }

	private void createLocationList(JSONObject supplierResponse)
			throws JSONException {
		if (supplierResponse.getBoolean("Success")) {
			locationList.clear();
			JSONArray city = supplierResponse
					.getJSONArray("SupplierCityAndStates");
			if (!city.isNull(0)) {
				for (int i = 0; i < city.length(); i++) {
					JSONObject cityJSONObj = city.getJSONObject(i);
					locationList.add(new LocationData(cityJSONObj
							.getString("CityAndState"), "", cityJSONObj
							.getString("State")));
				}
			}

			JSONArray zip = supplierResponse
					.getJSONArray("SupplierZipAndStates");
			if (!zip.isNull(0)) {
				for (int i = 0; i < zip.length(); i++) {
					JSONObject zipJSONObj = zip.getJSONObject(i);
					locationList.add(new LocationData("", zipJSONObj
							.getString("ZipAndState"), zipJSONObj
							.getString("State")));
				}
			}
			fillLocationList();
		} else {
			showErrorDialog();
		}
	}

	private void createPartRequestLocationList(JSONObject supplierResponse)
			throws JSONException {
		if (supplierResponse.getBoolean("Success")) {
			partRequestLocationList.clear();
			JSONArray city = supplierResponse
					.getJSONArray("SupplierCityAndStates");
			if (!city.isNull(0)) {
				for (int i = 0; i < city.length(); i++) {
					JSONObject cityJSONObj = city.getJSONObject(i);
					partRequestLocationList.add(new LocationData(cityJSONObj
							.getString("CityAndState"), "", cityJSONObj
							.getString("State")));
				}
			}

			JSONArray zip = supplierResponse
					.getJSONArray("SupplierZipAndStates");
			if (!zip.isNull(0)) {
				for (int i = 0; i < zip.length(); i++) {
					JSONObject zipJSONObj = zip.getJSONObject(i);
					partRequestLocationList.add(new LocationData("", zipJSONObj
							.getString("ZipAndState"), zipJSONObj
							.getString("State")));
				}
			}
			fillPartRequestLocationList();
		} else {
			showErrorDialog();
		}
	}

	private void fillLocationList() {
		filteredLocationList.clear();
		FilterText.filterLocationList(locationList, enterLocationInput,
				filteredLocationList);
		fillFilteredLocationList();
	}

	private void fillPartRequestLocationList() {
		filteredPartRequestLocationList.clear();
		FilterText.filterLocationList(partRequestLocationList,
				requestLocationEditText, filteredPartRequestLocationList);
		fillFilteredPartRequestLocationList();
	}

	private void showErrorDialog() {
		if(!isFinishing() && !errorDialogDisplayed && !noNetworkDialogDisplayed && !locationDialogDisplayed) {
			errorDialogDisplayed = true;
			ErrorDialog.showErrorMessageDialog(this, true);
			unblockUI();
			progress.setVisibility(View.INVISIBLE); 	
		}
	}

	private void displayNoNetworkDialog() {
		if(!isFinishing() && !noNetworkDialogDisplayed && !errorDialogDisplayed && !locationDialogDisplayed){
			noNetworkDialogDisplayed = true;
			unblockUI();
			progress.setVisibility(View.INVISIBLE); 
			ErrorDialog.showNoNetworkDialog(this, true);
		}		
	}

	private void redirectToEbayOrDisplayError(JSONObject eBayResponse)
			throws JSONException {
		if (eBayResponse.getBoolean("IsItemAvailable")) {
			Uri uri = Uri.parse(eBayResponse.getString("EbayItemUrl"));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else {
			ErrorDialog.showEbayNoPartDialog(PopularResult.this,
					eBayGroupPosition, eBayChildPosition);
		}
	}

	protected void showPartList() {
		progress.setVisibility(View.INVISIBLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		slide[0].setAnimationListener(searchPartAnimationListener);
		searchParts.startAnimation(slide[0]);
		cancel.startAnimation(slide[2]);
		searchAfterClick.setText(partNameText);
		searchPartsText.setText(partNameText);
		searchParts.setText("");
		searchParts.setHint("");
		cancelSearchForParts.setVisibility(View.INVISIBLE);
		filterOutWarning.setVisibility(View.INVISIBLE);
		filter.setVisibility(View.INVISIBLE);
		currentLocation.setVisibility(View.INVISIBLE);
		partApplicationListView.setVisibility(View.INVISIBLE);
		categoryLayout.setVisibility(View.INVISIBLE);
		searchedPartResultsList.setVisibility(View.INVISIBLE);
		requestPartContainer.setVisibility(View.INVISIBLE);
	}

	protected void showLastVisibleView() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		inputManager.hideSoftInputFromWindow(
				searchAfterClick.getWindowToken(), 0);
		slide[1].setAnimationListener(searchPartAnimationListener);
		searchAfterClick.startAnimation(slide[1]);
		cancel.startAnimation(slide[3]);
		searchParts.setHint(hint);
		searchParts.setText(partNameText);
		searchAfterClick.setHint("");
		searchAfterClick.setText("");
		partsListView.setVisibility(View.INVISIBLE);
		searchAfterClick.setCursorVisible(false);
		if ("summarizedPartList".contentEquals(lastVisibleView)) {
			currentLocation.setVisibility(View.VISIBLE);
			partsListView.setVisibility(View.INVISIBLE);
			cancelSearchForParts.setVisibility(View.INVISIBLE);
			categoryLayout.setVisibility(View.VISIBLE);
		} else if ("supplierList".contentEquals(lastVisibleView)) {
			partsListView.setVisibility(View.INVISIBLE);
			requestPartContainer.setVisibility(View.VISIBLE);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else if ("partApplicationList".contentEquals(lastVisibleView)) {
			partsListView.setVisibility(View.INVISIBLE);
			partApplicationListView.setVisibility(View.VISIBLE);
		} else if ("supplierPartList".contentEquals(lastVisibleView)) {
			partsListView.setVisibility(View.INVISIBLE);
			searchedPartResultsList.setVisibility(View.VISIBLE);
			if (!summarizedSearchedPart.isEmpty()) {
				getSlidingMenu().setSlidingEnabled(true);
				filter.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void displayCompletePartListWithAnimation() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		slide[0].setAnimationListener(searchPartAnimationListener);
		searchParts.startAnimation(slide[0]);
		cancel.startAnimation(slide[2]);
		searchParts.setText("");
		searchParts.setHint("");
		searchPartsText.setText("");
		searchAfterClick.setText("");
		partsListView.setVisibility(View.VISIBLE);
		filter.setVisibility(View.INVISIBLE);
		cancelSearchForParts.setVisibility(View.INVISIBLE);
		filterOutWarning.setVisibility(View.INVISIBLE);
		currentLocation.setVisibility(View.INVISIBLE);
		partApplicationListView.setVisibility(View.INVISIBLE);
		categoryLayout.setVisibility(View.INVISIBLE);
		searchedPartResultsList.setVisibility(View.INVISIBLE);
		requestPartContainer.setVisibility(View.INVISIBLE);
		displayCompletePartList();
	}

	private void filterList() {
		String supplierNameTobeFiltered = filterSupplierName;
		summarizedSearchedPart = cloneSummarizedList(summarizedSearchedPartCopy);
		if (distanceSeekBarChanged) {
			filterByDistance();
		}
		if (!"".contentEquals(supplierNameTobeFiltered)) {
			filterBySelectedSupplier(supplierNameTobeFiltered);
		}
		filterByPriceFromCompleteList();
		filterByMileageFromCompleteList();
		boolean showSupplierListInfo = (!isBrandedSupplier
				|| (isBrandedSupplier && isMultiLocationBrandedSupplier)) ? true
				: false;
		searchedPartExpandableAdapter = new CustomExpandablePartAdapter(
				getApplicationContext(), summarizedSearchedPart,
				showSupplierListInfo);
		searchedPartResultsList.setAdapter(searchedPartExpandableAdapter);
		if (searchedPartExpandableAdapter.isEmpty()) {
			filterOutWarning.setVisibility(View.VISIBLE);
		} else {
			filterOutWarning.setVisibility(View.INVISIBLE);
		}

	}

	private void filterByPrice() {
		if (priceSeekBar.getVisibility() == View.VISIBLE) {
			int maxFilteredPrice = (priceSeekBar.getRightIndex() * priceRangeScale)
					+ minPriceFilter;
			if (priceMaxTick == priceSeekBar.getRightIndex()) {
				maxFilteredPrice = maxPriceFilter;
			}

			int minFilteredPrice = (priceSeekBar.getLeftIndex() * priceRangeScale)
					+ minPriceFilter;
			for (int i = 1; i <= detailedSearchedPart.size(); i++) {
				int price = Integer.parseInt(String.format(
						"%.0f",
						Math.ceil(Double.parseDouble(summarizedPart
								.getDetailParts().get(i - 1).getPrice()))));
				if (price > maxFilteredPrice || price < minFilteredPrice) {
					summarizedPart.getDetailParts().remove(i - 1);
					if (!summarizedPart.getDetailParts().isEmpty()) {
						i--;
					}
				}
			}
		}
	}

	private void filterByPriceFromCompleteList() {
		if (priceSeekBar.getVisibility() == View.VISIBLE) {
			int maxFilteredPrice = (priceSeekBar.getRightIndex() * priceRangeScale)
					+ minPriceFilter;
			if (priceMaxTick == priceSeekBar.getRightIndex()) {
				maxFilteredPrice = maxPriceFilter;
			}

			int minFilteredPrice = (priceSeekBar.getLeftIndex() * priceRangeScale)
					+ minPriceFilter;
			for (int j = 1; j <= summarizedSearchedPart.size(); j++) {
				if (!summarizedSearchedPart.get(j - 1).getDetailParts()
						.isEmpty()) {
					for (int i = 1; i <= summarizedSearchedPart.get(j - 1)
							.getDetailParts().size(); i++) {
						int price = Integer.parseInt(String.format("%.0f",
								Math.ceil(Double.parseDouble(summarizedSearchedPart
										.get(j - 1).getDetailParts().get(i - 1)
										.getPrice()))));
						if (price > maxFilteredPrice || price < minFilteredPrice) {
							summarizedSearchedPart.get(j - 1).getDetailParts()
									.remove(i - 1);
							if (!summarizedSearchedPart.get(j - 1)
									.getDetailParts().isEmpty()) {
								i--;
							}
						}
					}
				}
			}
		}
	}

	private void filterByMileage() {
		if (mileageSeekBar.getVisibility() == View.VISIBLE) {
			int maxFilteredMileage = roundMileage((mileageSeekBar
					.getRightIndex() * mileageRangeScale) + minMileageFilter);
			if (mileageMaxTick == mileageSeekBar.getRightIndex()) {
				maxFilteredMileage = maxMileageFilter;
			}
			int minFilteredMileage = roundMileage((mileageSeekBar.getLeftIndex() * mileageRangeScale)
					+ minMileageFilter);
			for (int i = 1; i <= detailedSearchedPart.size(); i++) {
				int mileage = Integer.parseInt(summarizedPart.getDetailParts()
						.get(i - 1).getMileage());
				if (mileage > maxFilteredMileage
						|| mileage < minFilteredMileage) {
					summarizedPart.getDetailParts().remove(i - 1);
					if (!summarizedPart.getDetailParts().isEmpty()) {
						i--;
					}
				}
			}
		}
	}

	private void filterByMileageFromCompleteList() {
		if (mileageSeekBar.getVisibility() == View.VISIBLE) {
			int maxFilteredMileage = roundMileage((mileageSeekBar
					.getRightIndex() * mileageRangeScale) + minMileageFilter);
			if (mileageMaxTick == mileageSeekBar.getRightIndex()) {
				maxFilteredMileage = maxMileageFilter;
			}
			int minFilteredMileage = roundMileage((mileageSeekBar.getLeftIndex() * mileageRangeScale)
					+ minMileageFilter);
			for (int j = 1; j <= summarizedSearchedPart.size(); j++) {
				if (!summarizedSearchedPart.get(j - 1).getDetailParts()
						.isEmpty()) {
					for (int i = 1; i <= summarizedSearchedPart.get(j - 1)
							.getDetailParts().size(); i++) {
						int mileage = Integer.parseInt(summarizedSearchedPart
								.get(j - 1).getDetailParts().get(i - 1)
								.getMileage());
						if (mileage > maxFilteredMileage
								|| mileage < minFilteredMileage) {
							summarizedSearchedPart.get(j - 1).getDetailParts()
									.remove(i - 1);
							if (!summarizedSearchedPart.get(j - 1)
									.getDetailParts().isEmpty()) {
								i--;
							}
						}
					}
				}
			}
		}
	}

	private void filterByDistance() {
		if (distanceSeekBar.getVisibility() == View.VISIBLE) {
			int maxFilteredDistance = filterMaxDistance;
			int minFilteredDistance = filterMinDistance;
			for (int i = 1; i <= summarizedSearchedPart.size(); i++) {
				int distance = Integer.parseInt(summarizedSearchedPart
						.get(i - 1).getDistance());
				if (distance > maxFilteredDistance
						|| distance < minFilteredDistance) {
					summarizedSearchedPart.remove(i - 1);
					if (!summarizedSearchedPart.isEmpty()) {
						i--;
					}
				}
			}
		}
	}

	private void filterBySelectedSupplier(String supplierName) {
		for (int i = 1; i <= summarizedSearchedPart.size(); i++) {
			if (!summarizedSearchedPart.get(i - 1).getSupplierCompanyName()
					.equalsIgnoreCase(supplierName)) {
				summarizedSearchedPart.remove(i - 1);
				if (!summarizedSearchedPart.isEmpty()) {
					i--;
				}
			}
		}
	}


	// displays color search list
	private void displayColorList() {
		int colorEditTextHeight = searchColorText.getTop()
				- searchColor.getTop();
		TranslateAnimation colorEditTextAnimation = new TranslateAnimation(
				0, 0, colorEditTextHeight, 0);
		colorEditTextAnimation.setDuration(250);
		colorEditTextAnimation
				.setInterpolator(new AccelerateDecelerateInterpolator());
		colorEditTextAnimation
				.setAnimationListener(colorFieldAnimationListener);
		AlphaAnimation goneToVisibleColorList = new AlphaAnimation(0.0f, 1.0f);
		goneToVisibleColorList.setDuration(250);
		goneToVisibleColorList.setInterpolator(new AccelerateInterpolator());
		goneToVisibleColorList
				.setAnimationListener(fadeColorListAnimationListener);

		searchColorText.setVisibility(View.INVISIBLE);
		searchColor.setVisibility(View.VISIBLE);
		searchColor.setText(searchColorText.getText().toString());
		cancelColor.setVisibility(View.INVISIBLE);
		searchColor.bringToFront();
		searchColor.startAnimation(colorEditTextAnimation);
		filterHideLayout.startAnimation(goneToVisibleColorList);
		locationListView.setVisibility(View.INVISIBLE);
		suppliersNameOnlyListView.setVisibility(View.INVISIBLE);
		colorList.setVisibility(View.VISIBLE);
	}

	// displays supplier name list
	private void displaySupplierList() {
		int supplierEditTextHeight = searchSupplier.getTop()
				- searchSupplierCompanyName.getTop();
		TranslateAnimation supplierTextViewAnimation = new TranslateAnimation(
				0, 0, supplierEditTextHeight, 0);
		supplierTextViewAnimation.setDuration(250);
		supplierTextViewAnimation
				.setInterpolator(new AccelerateDecelerateInterpolator());
		supplierTextViewAnimation
				.setAnimationListener(supplierTextViewAnimationListener);

		AlphaAnimation goneToVisibleSupplierList = new AlphaAnimation(0.0f,
				1.0f);
		goneToVisibleSupplierList.setDuration(250);
		goneToVisibleSupplierList.setInterpolator(new AccelerateInterpolator());
		goneToVisibleSupplierList.setAnimationListener(fadeAnimationListener);

		searchSupplier.setVisibility(View.INVISIBLE);
		searchSupplierCompanyName.setVisibility(View.VISIBLE);
		searchSupplierCompanyName.setText(searchSupplier.getText().toString());
		cancelSearchForSupplier.setVisibility(View.INVISIBLE);
		searchSupplierCompanyName.bringToFront();
		searchSupplierCompanyName.startAnimation(supplierTextViewAnimation);
		filterHideLayout.startAnimation(goneToVisibleSupplierList);
		locationListView.setVisibility(View.INVISIBLE);
		colorList.setVisibility(View.INVISIBLE);
		suppliersNameOnlyListView.setVisibility(View.VISIBLE);
	}

	// displays location list
	private void displayLocationList() {
		int locationEditTextHeight = locationTextField.getTop()
				- enterLocationInput.getTop();
		TranslateAnimation locationEditTextAnimation = new TranslateAnimation(0,
				0, locationEditTextHeight, 0);
		locationEditTextAnimation.setDuration(250);
		locationEditTextAnimation
				.setInterpolator(new AccelerateDecelerateInterpolator());
		locationEditTextAnimation
				.setAnimationListener(locationTextFieldAnimationListener);

		AlphaAnimation goneToVisibleLocationList = new AlphaAnimation(0.0f,
				1.0f);
		goneToVisibleLocationList.setDuration(250);
		goneToVisibleLocationList.setInterpolator(new AccelerateInterpolator());
		goneToVisibleLocationList
				.setAnimationListener(fadeLocationListAnimationListener);

		locationTextField.setVisibility(View.INVISIBLE);
		enterLocationInput.setVisibility(View.VISIBLE);
		enterLocationInput.setText(locationTextField.getText().toString());
		clearEnterLocation.setVisibility(View.INVISIBLE);
		enterLocationInput.bringToFront();
		enterLocationInput.startAnimation(locationEditTextAnimation);
		filterHideLayout.startAnimation(goneToVisibleLocationList);
		locationListView.setVisibility(View.VISIBLE);
		colorList.setVisibility(View.INVISIBLE);
		suppliersNameOnlyListView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Resetting the filters to default values
	 */
	private void resetFilterPane(){
		this.filterPanelVisible = false;
		this.filterOutWarning.setVisibility(View.INVISIBLE);
		this.againPartSelected = true;
		this.minDistanceOfSupplier = 10000000;
		this.maxDistanceOfSupplier = 0;
		this.sortByChoice.clearCheck();
		// The progress bar is shown before the request is built. The task receives it so the task
		// can handle the bar once the request finishes.
		this.progress.setVisibility(View.VISIBLE);
		// A branded supplier with a single location asks for detailed parts under the supplier id
		// from resources. Every other case asks for summarized parts.
		if(this.isBrandedSupplier == true && this.isMultiLocationBrandedSupplier == false) {
			String requestJsonString = createDetailedPartsJsonString(this.modelId, this.partId, this.partInterchangeNumber, getResources().getString(com.britelio.library.R.string.supplier_id),true);
			// A request goes out only when the JSON builder returned a non-empty string.
			if(!"".contentEquals(requestJsonString)) {
				BrandedRequestAsyncTask requestAsync = new BrandedRequestAsyncTask(this.progress);
				requestAsync.execute(new String[]{"getDetailedParts", requestJsonString});
			}
		}
		else {
			summarizedResultRequestJson = createSummarizedPartsJsonString(this.modelId, this.searchRequestSalesforceId, this.partId, this.partInterchangeNumber, this.postalCode, null, null, null, null, this.supplierIdForSummarizedPart, this.partApplication, "");
			if (!"".contentEquals(summarizedResultRequestJson)) {
				ProgressTask requestAsync = new ProgressTask(this.progress);
				requestAsync.execute(new String[]{"getSummarizedPartsWithUnpricedInventory", summarizedResultRequestJson, "summarizedPartsResult"});
			}
		}	
	}
	
	protected void backToPreviousPage() {		
		this.filterPanelAvailable = false;
		// Back works in three levels. First it closes the part search overlay. Next it leaves the
		// part detail or supplier lists for the summarized list. Otherwise it finishes the
		// activity.
		if(partsListView.isShown()){
			this.inputManager.hideSoftInputFromWindow(this.searchAfterClick.getWindowToken(), 0);
			this.lastVisibleView = "summarizedPartList";
			// The listener is attached before the slide-out starts, so it fires when this
			// animation ends.
			this.slide[1].setAnimationListener(this.searchPartAnimationListener);
			this.searchAfterClick.startAnimation(this.slide[1]);
			this.cancel.startAnimation(this.slide[3]);
			this.searchParts.setHint(this.hint);
			this.searchParts.setText("");
			this.searchAfterClick.setHint("");
			this.searchAfterClick.setText("");
			this.searchAfterClick.setCursorVisible(false);
			this.lastVisibleView = "summarizedPartList";
			this.partNameText = "";
			this.partsListView.setVisibility(View.INVISIBLE);
			this.currentLocation.setVisibility(View.VISIBLE);
			this.filterOutWarning.setVisibility(View.INVISIBLE);
			this.popularResultsList.setVisibility(View.VISIBLE);
			this.categoryLayout.setVisibility(View.VISIBLE);
		}
		else if("partApplicationList".contentEquals(lastVisibleView)
			|| "supplierPartList".contentEquals(lastVisibleView)
			|| "supplierList".contentEquals(lastVisibleView)
		) {
			// Every group is collapsed so the results list starts closed the next time it is
			// shown.
			for(int i=0;i<this.searchedPartResultsList.getCount();i++){
				this.searchedPartResultsList.collapseGroup(i);
			}
			this.popularResultsList.setVisibility(View.VISIBLE);
			this.categoryLayout.setVisibility(View.VISIBLE);
			this.filter.setVisibility(View.INVISIBLE);
			this.currentLocation.setVisibility(View.VISIBLE);
			this.lastVisibleView = "summarizedPartList";
			this.partApplicationListView.setVisibility(View.INVISIBLE);
			this.searchedPartResultsList.setVisibility(View.INVISIBLE);
			this.requestPartContainer.setVisibility(View.INVISIBLE);
			this.partName = "";
			this.partNameText = "";
			this.cancelSearchForParts.setVisibility(View.INVISIBLE);
			this.searchParts.setText("");
			this.searchParts.setHint(this.hint);
			this.searchPartsText.setText("");
			this.filterOutWarning.setVisibility(View.INVISIBLE);
		}
		else {
			Intent returnIntent = new Intent();
			// RESULT_OK with an empty intent tells the caller the page closed normally.
			setResult(RESULT_OK, returnIntent);
			finish();
			// overridePendingTransition must follow finish() to replace the default exit with the
			// left-to-right slide.
			overridePendingTransition(com.britelio.library.R.anim.slide_in_left, com.britelio.library.R.anim.slide_out_right);
		}
	}

	/**
	 * Displays the category list. When the method is called after a reload, the category list
	 * is first restored from the json stored in shared preferences.
	 * This method displays the category crawler result to a list view.
	 * @param methodCalledAfterReload whether the category list has to be restored from shared preferences
	 */
	public void displayPartCategories(boolean methodCalledAfterReload) {
		if(methodCalledAfterReload) {
			// If "categoryList" was never stored, the empty default makes Gson return null instead
			// of a list.
			String categoryListToAssign = this.sharedPreferences.getString("categoryList", "");
			Gson gson = new Gson();
			this.summarizedPartCategory = gson.fromJson(categoryListToAssign, new TypeToken<List<PartCategory>>(){}.getType());
			// Only a "showCategory" request reveals the category layout and hides the progress bar
			// during the restore.
			if("showCategory".contentEquals(this.extras.getString("requestType"))) {
				this.categoryLayout.setVisibility(View.VISIBLE);
				this.progress.setVisibility(View.INVISIBLE);
				this.currentLocation.setVisibility(View.VISIBLE);
				unblockUI();
			}
		}
		unblockUI();
		this.searchParts.setOnClickListener(this.popularResultClick);
		this.filter.setVisibility(View.INVISIBLE);
		this.lastVisibleView = "summarizedPartList";
		this.partsListView.setVisibility(View.INVISIBLE);
		this.searchedPartResultsList.setVisibility(View.INVISIBLE);
		this.requestPartContainer.setVisibility(View.INVISIBLE);
		CustomExpandableCategoryPartAdapter listAdapter = new CustomExpandableCategoryPartAdapter(this.popularResultsList.getContext(), this.summarizedPartCategory);
		this.popularResultsList.setAdapter(listAdapter);
		this.popularResultsList.setVisibility(View.VISIBLE);
		// Only one group stays expanded at a time
		this.popularResultsList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < popularResultsList.getCount(); i++) {
					if (groupPosition != i) {
						popularResultsList.collapseGroup(i);
					}
				}
			}
		});
		
		this.popularResultsList.setOnChildClickListener(this);
	}	
	
	/**
	 * Method to create the supplier name only list
	 */
	private void createSupplierNameList() {
		// Supplier rows are handled by this activity's onItemClick, the same handler used for part
		// rows.
		this.supplierAdapter = new CustomFilterAdapter(this, this.supplierNamesOnly);
		suppliersNameOnlyListView.setAdapter(this.supplierAdapter);
		suppliersNameOnlyListView.setOnItemClickListener(this);
	}

	/**
	 * Method to create the color list
	 */
	private void createColorList() {
		this.colorAdapter = new CustomFilterAdapter(this, this.colorNames);
		colorList.setAdapter(this.colorAdapter);
		colorList.setOnItemClickListener(this.colorItemClickListener);
	}

	/**
	 * To create list for model part list.
	 */
	public void createPartListAdapter(boolean methodCalledAfterReload){
		if(methodCalledAfterReload) {
			// If "partList" was never stored, the empty default makes Gson return null, and the
			// get(0) below then throws.
			String partListToAssign = this.sharedPreferences.getString("partList", "");
			Gson gson = new Gson();
			partList = gson.fromJson(partListToAssign, new TypeToken<List<PartList>>(){}.getType());
		}
		partAdapter = new CustomFilterAdapter(this, partList);
		partsListView.setAdapter(partAdapter);
		// partList must hold at least one row, because get(0) throws on an empty list. A
		// "Loading..." first row is a placeholder, so clicks stay off until real parts arrive.
		if(("Loading...").contentEquals(partList.get(0).getPartName())){
			partsListView.setOnItemClickListener(null);
		}
		else{
			partsListView.setOnItemClickListener(this);
		}
	}

	/**
	 * Method used to display the filtered location list
	 */
	private void fillFilteredLocationList() {
		CustomLocationFilterAdapter locationAdapter = new CustomLocationFilterAdapter(this, this.filteredLocationList);
		this.locationListView.setAdapter(locationAdapter);
	}

	/**
	 * Method used to display the filtered part request location list
	 */
	private void fillFilteredPartRequestLocationList() {
		CustomLocationFilterAdapter locationAdapter = new CustomLocationFilterAdapter(this, this.filteredPartRequestLocationList);
		this.requestLocationListView.setAdapter(locationAdapter);
	}

	/**
	 * Method to get the location list based on the postal code for locations sort
	 * @param postalCode The postal code for location list
	 */
	private void getLocationList(String postalCode) {
		locationRequestJsonString = createLocationRequestJsonString(postalCode);
		if(!"".contentEquals(locationRequestJsonString)){
			// A running task only records that another lookup is wanted. The newest JSON is
			// already stored in locationRequestJsonString, so that later lookup can use it. An
			// AsyncTask instance can be executed only once, so every new lookup needs a fresh
			// instance.
			if(locationAsync.getStatus() == AsyncTask.Status.RUNNING)
			{
				locationRequested = true;
			}
			else
			{
				locationAsync = new LocationListAsyncTask();
				locationAsync.execute(new String[]{"GetSupplierSearchByLocation", locationRequestJsonString, "locationList"});
			}
		}
	}

	/**
	 * Method to get the color list based on interchange number and request is auxiliary or not
	 */
	private void getColorList() {
		boolean isAuxiliaryPart = false;
		// modelId and partId must be decimal integer strings. Integer.parseInt throws
		// NumberFormatException on null or non-numeric text. Color options are always requested
		// with isAuxiliaryPart false here.
		String colorRequestJsonString = createColorRequestJsonString(this.partInterchangeNumber, Integer.parseInt(this.modelId), isAuxiliaryPart, Integer.parseInt(this.partId));
		// An empty request string means nothing is sent.
		if(!"".contentEquals(colorRequestJsonString)){
			ColorTask colorAsync = new ColorTask();
			colorAsync.execute(new String[]{"GetColorFilterOptions",colorRequestJsonString});
		}
	}

	/**
	 * Method to get the part request location list based on the postal code for locations sort
	 * @param postalCode The postal code for location list
	 */
	private void getPartRequestLocationList(String postalCode) {
		this.partRequestLocationJsonString = createLocationRequestJsonString(postalCode);
		if(!"".contentEquals(this.partRequestLocationJsonString)){
			// Works the same way as getLocationList, but with its own task, JSON and pending flag,
			// so the two location lists never share a request.
			if(this.partRequestLocationAsync.getStatus() == AsyncTask.Status.RUNNING)
			{
				this.partRequestLocationRequested = true;
			}
			else
			{
				this.partRequestLocationAsync = new PartRequestLocationListAsyncTask();
				this.partRequestLocationAsync.execute(new String[]{"GetSupplierSearchByLocation", this.partRequestLocationJsonString, "locationList"});
			}
		}
	}

	/**
	 * To highlight the part search text
	 */
	private void highlightPartText() {
		
		this.highlightPartsAdapter = new CustomFilterAdapter(this, this.highlights);
		this.partsListView.setAdapter(this.highlightPartsAdapter);
		this.partsListView.setVisibility(View.VISIBLE);
		// highlights must be non-empty. A "No matches." or "Loading..." placeholder row turns off
		// both row clicks and the keyboard Done action, so a placeholder can never be picked as a
		// part.
		if("No matches.".contentEquals(this.highlights.get(0).getPartName()) || ("Loading...").contentEquals(this.highlights.get(0).getPartName())){
			partsListView.setOnItemClickListener(null);
			searchAfterClick.setOnEditorActionListener(null);
		}
		else{
			partsListView.setOnItemClickListener(this);
			searchAfterClick.setOnEditorActionListener(new DoneOnEditorActionListener());
		}
	}

	/**
	 * To highlight the supplier search text
	 */
	private void highlightSupplierText() {
		this.highlightPartsAdapter = new CustomFilterAdapter(this, this.highlights);
		this.suppliersNameOnlyListView.setAdapter(this.highlightPartsAdapter);
		// Only "No matches." counts as a placeholder here. Any other first row keeps clicks on.
		if("No matches.".contentEquals(this.highlights.get(0).getPartName())){
			suppliersNameOnlyListView.setOnItemClickListener(null);
		}
		else{
			suppliersNameOnlyListView.setOnItemClickListener(this);
		}
	}
	
	/**
	 * To highlight the color search text
	 */
	private void highlightColorText() {
		this.highlightPartsAdapter = new CustomFilterAdapter(this, this.highlights);
		this.colorList.setAdapter(this.highlightPartsAdapter);
		// Color rows use colorItemClickListener rather than this activity, matching
		// createColorList.
		if("No matches.".contentEquals(this.highlights.get(0).getPartName())){
			colorList.setOnItemClickListener(null);
		}
		else{
			colorList.setOnItemClickListener(this.colorItemClickListener);
		}
	}

	// reports the contacted supplier to the service
	private class ContactSupplierTask extends AsyncTask<String, Void, JSONObject> {

		/**
		 * parameters[0] is the service name resolved by JsonObject.getURL, and parameters[1] is
		 * the request JSON. Returns null when offline or when any Throwable is thrown.
		 */
		@Override
		protected JSONObject doInBackground(String... parameters) {
			String serviceURL = JsonObject.getURL(parameters[0]);
			if (CommonMethods.isNetworkAvailable(getApplicationContext())) {
				try {
					return JsonObject.getJsonObjectFromService(serviceURL, parameters[1], appVersion, PopularResult.this);
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			return null;

		}


		@Override
		protected void onPostExecute(JSONObject jsonobj) {
			// A null result from doInBackground is passed on unchanged, so failure handling runs
			// for offline and error cases too.
			JsonObject.checkAndHandleFailureResponse(PopularResult.this, jsonobj, null);
		}
	}

	// opens the supplier profile for the clicked part

	public void showSupplierProfile(int groupPosition, int childPosition) {
		Intent showSupplierProfile;
		// Grade, mileage, stock, notes, conditions, phone extension and image list must be
		// non-null. Calling contentEquals, or isEmpty, on null would throw. The server's literal
		// text "null" counts as absent.
		String grade = summarizedSearchedPart.get(groupPosition).getDetailParts().get(childPosition)
				.getGrade();
		String mileage = summarizedSearchedPart.get(groupPosition).getDetailParts().get(childPosition)
				.getMileage();

		// Profile screen choice: Amazon Maps first, then Google Maps, otherwise the fallback
		// Amazon profile screen.
		if (CommonMethods.hasAmazonMaps()) {
			showSupplierProfile = new Intent(this, SupplierProfileAmazonActivity.class);
		} else if (CommonMethods.hasGoogleMaps(getApplicationContext()))
			showSupplierProfile = new Intent(this, ContactsActivity.class);
		else
			showSupplierProfile = new Intent(this, SupplierProfileFirstAmazonActivity.class);

		showSupplierProfile.putExtra("SupplierCompanyName",
				summarizedSearchedPart.get(groupPosition).getSupplierCompanyName());
		showSupplierProfile.putExtra("supplierId", summarizedSearchedPart.get(groupPosition)
				.getSupplierId());
		if (!"".contentEquals(grade)
				&& !"null".contentEquals(grade))
			showSupplierProfile.putExtra("grade", grade);
		// A mileage of "0", "null" or "" is left out. Otherwise the raw value goes in mileageInt
		// and the formatted value in mileage.
		if (!"0".contentEquals(mileage) && !"null".contentEquals(mileage)
				&& !"".contentEquals(mileage)) {
			showSupplierProfile.putExtra("mileageInt", mileage);

			showSupplierProfile.putExtra("mileage", mileageFormatter(mileage));
		}
		// The description joins the clicked application, conditions and notes with ", ", skipping
		// empty, "null" or single-space values. For example, "Left", "Used" and "Scratched" give
		// "Left, Used, Scratched".
		String description = partApplicationClicked;
		if (!"".contentEquals(partApplicationClicked))
			showSupplierProfile.putExtra("partApplication", partApplicationClicked);

		if (!"null".contentEquals(summarizedSearchedPart.get(groupPosition).getDetailParts().get(childPosition)
				.getStock())
				&& !"".contentEquals(summarizedSearchedPart.get(groupPosition).getDetailParts().get(childPosition)
				.getStock()))
			showSupplierProfile.putExtra("stock", summarizedSearchedPart.get(groupPosition)
					.getDetailParts().get(childPosition).getStock());


		if (!summarizedSearchedPart.get(groupPosition).getDetailParts().get(childPosition)
				.getConditionsAndOptions().contentEquals("")
				&& !summarizedSearchedPart.get(groupPosition).getDetailParts()
				.get(childPosition)
				.getConditionsAndOptions()
				.contentEquals("null")
				&& !summarizedSearchedPart.get(groupPosition).getDetailParts()
				.get(childPosition)
				.getConditionsAndOptions().contentEquals(" ")) {
			if (!"".contentEquals(description))
				description += ", ";
			description += summarizedSearchedPart.get(groupPosition)
					.getDetailParts().get(childPosition).getConditionsAndOptions();
		}

		if (!summarizedSearchedPart.get(groupPosition).getDetailParts().get(childPosition)
				.getPartNotes().contentEquals("")
				&& !summarizedSearchedPart.get(groupPosition).getDetailParts()
				.get(childPosition).getPartNotes().contentEquals("null")
				&& !summarizedSearchedPart.get(groupPosition).getDetailParts()
				.get(childPosition).getPartNotes().contentEquals(" ")) {
			if (!"".contentEquals(description))
				description += ", ";

			description += summarizedSearchedPart.get(groupPosition)
					.getDetailParts().get(childPosition).getPartNotes();

		}
		if (!description.contentEquals(""))
			showSupplierProfile.putExtra("description", description);


		if (!"".contentEquals(summarizedSearchedPart.get(groupPosition).getDetailParts().get(childPosition)
				.getEbayItemId()))
			showSupplierProfile.putExtra("ebayItemId", summarizedSearchedPart.get(groupPosition)
					.getDetailParts().get(childPosition).getEbayItemId());

		if (!"null".contentEquals(summarizedSearchedPart.get(groupPosition).getDetailParts().get(childPosition)
				.getInterchangeNumber())
				&& !"".contentEquals(summarizedSearchedPart.get(groupPosition)
				.getDetailParts().get(childPosition).getInterchangeNumber())) {

		}
		// Always put, even when the value is "" or "null".
		showSupplierProfile.putExtra(
				"interchangeNumber", summarizedSearchedPart.get(groupPosition).getDetailParts().get(childPosition)
						.getInterchangeNumber());
		/** getting price **/
		String price = (summarizedSearchedPart.get(groupPosition).getDetailParts().get(childPosition).getPrice());
		String currencyFormat = summarizedSearchedPart.get(groupPosition).getCurrencyFormat();
		// Two decimal places in the formatted price.
		int precision = 2;
		String formattedPrice = CommonMethods.getCurrencyFormattedValue(price, precision, currencyFormat);

		// A price of exactly "0" shows as the currency format followed by "?", for example the
		// currency format plus "?", instead of a formatted zero.
		showSupplierProfile.putExtra("price",
				("0").contentEquals(price) ? ((summarizedSearchedPart.get(groupPosition).getCurrencyFormat()) + "?") : formattedPrice);
		showSupplierProfile.putExtra("modelDetailId", summarizedSearchedPart.get(groupPosition)
				.getDetailParts().get(childPosition).getModelDetailId());
		showSupplierProfile.putExtra("searchRequestId", searchRequestSalesforceId);
		showSupplierProfile.putExtra("vehicle", summarizedSearchedPart.get(groupPosition)
				.getDetailParts().get(childPosition).getVehicle());
		showSupplierProfile.putExtra("vehicleForShare", summarizedSearchedPart.get(groupPosition)
				.getDetailParts().get(childPosition).getVehicleForShare());
		showSupplierProfile.putExtra("partname", partName);
		showSupplierProfile.putExtra("partId", partId);
		showSupplierProfile.putExtra("Address", summarizedSearchedPart.get(groupPosition)
				.getAddress());
		showSupplierProfile.putExtra("supplierMapAddress", summarizedSearchedPart.get(groupPosition)
				.getSupplierMapAddress());
		showSupplierProfile.putExtra("email", summarizedSearchedPart.get(groupPosition).getEmail());

		showSupplierProfile.putExtra("phoneNumber", summarizedSearchedPart.get(groupPosition)
				.getPhoneNumber());
		showSupplierProfile.putExtra(
				"phoneExt",
				((!"".contentEquals(summarizedSearchedPart.get(groupPosition).getPhoneExt())) && (!"null"
						.contentEquals(summarizedSearchedPart.get(groupPosition).getPhoneExt()))) ? "Ext. "
						+ summarizedSearchedPart.get(groupPosition).getPhoneExt() : "");

		// If either coordinate is set, both are put, so the receiver may see one null.
		if (currentLatitude != null || currentLongitude != null) {
			showSupplierProfile.putExtra("currentLatitude", currentLatitude);
			showSupplierProfile.putExtra("currentLongitude", currentLongitude);
		}

		if (!summarizedSearchedPart.get(groupPosition).getDetailParts().get(childPosition)
				.getPartImageUrl().isEmpty()) {

			showSupplierProfile
					.putStringArrayListExtra(
							"partImagesUrl",
							summarizedSearchedPart.get(groupPosition).getDetailParts()
									.get(childPosition)
									.getPartImageUrl());
		}
		showSupplierProfile.putExtra("parentAccountId", summarizedSearchedPart
				.get(groupPosition).getParentAccountId());
		showSupplierProfile.putExtra("partImagePath", summarizedSearchedPart
				.get(groupPosition).getPartImagePath());
		showSupplierProfile
				.putExtra("website", summarizedSearchedPart.get(groupPosition).getWebSite());
		showSupplierProfile.putExtra("supplierType", summarizedSearchedPart
				.get(groupPosition).getSupplierType());
		showSupplierProfile.putExtra("inventoryId", summarizedSearchedPart.get(groupPosition)
				.getDetailParts().get(childPosition).getInventoryId());
		showSupplierProfile.putExtra("facebookUrl", summarizedSearchedPart
				.get(groupPosition)
				.getSupplierFacebookUrl());

		showSupplierProfile.putExtra("youtubeUrl", summarizedSearchedPart
				.get(groupPosition)
				.getSupplierYoutubeUrl());

		showSupplierProfile.putExtra("isDeliveryAvailable", summarizedSearchedPart
				.get(groupPosition)
				.getIsDeliveryAvailable());
		showSupplierProfile.putExtra("isCoversPartsAndLabor", summarizedSearchedPart
				.get(groupPosition)
				.getIsCoversPartsAndLabor());
		showSupplierProfile.putExtra("isWarrantyExtendable", summarizedSearchedPart
				.get(groupPosition)
				.getIsSupplierWarrantyExtendable());

		showSupplierProfile
				.putExtra("logo", summarizedSearchedPart.get(groupPosition).getSupplierLogo());

		showSupplierProfile.putExtra("logoPath", summarizedSearchedPart
				.get(groupPosition).getSupplierLogoPath());

		showSupplierProfile.putExtra("shippingOption", summarizedSearchedPart
				.get(groupPosition).getSupplierShippingOption());

		showSupplierProfile.putExtra("twitterUrl", summarizedSearchedPart
				.get(groupPosition).getSupplierTwitterUrl());
		showSupplierProfile.putExtra("warrantyDays", summarizedSearchedPart
				.get(groupPosition).getSupplierWarrantyDays());
		showSupplierProfile.putExtra("warrantyType", summarizedSearchedPart
				.get(groupPosition).getSupplierWarrantyType());
		showSupplierProfile.putExtra("supplierStreet", summarizedSearchedPart
				.get(groupPosition).getSupplierStreet());
		showSupplierProfile.putExtra("supplierCity", summarizedSearchedPart
				.get(groupPosition).getCity());
		showSupplierProfile.putExtra("supplierStateCode", summarizedSearchedPart
				.get(groupPosition).getStateCode());
		showSupplierProfile.putExtra("supplierZipCode", summarizedSearchedPart
				.get(groupPosition).getSupplierZipCode());
		showSupplierProfile.putExtra("year", year);
		showSupplierProfile.putExtra("make", make);
		showSupplierProfile.putExtra("model", model);
		showSupplierProfile.putExtra("yearId", yearId);
		showSupplierProfile.putExtra("makeId", makeId);
		showSupplierProfile.putExtra("modelId", modelId);
		// If the profile activity is already in the task, it is brought to the front rather than
		// created again. The new extras then arrive through onNewIntent.
		showSupplierProfile.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(showSupplierProfile);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}

	/**
	 * Dispatches on the clicked row's layout id: a supplier part row opens the profile, a category
	 * row starts a new part search. Returns false so the list keeps its default click handling.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {

		int viewId = v.getId();
		if (viewId == R.id.childOfSupplierLayout) {
			// Marks and reports the supplier before the profile opens, so the row shows as
			// contacted on return.
			checkForSupplierContacted(groupPosition);
			showSupplierProfile(groupPosition, childPosition);
		} else if (viewId == R.id.categoryDetailedLayout) {
			// This section for the get values of subCategory
			againPartSelected = true;
			filterPanelVisible = false;
			currentLocation.setVisibility(View.INVISIBLE);
			cancelSearchForParts.setVisibility(View.VISIBLE);
			categoryLayout.setVisibility(View.INVISIBLE);
			partName = summarizedPartCategory.get(groupPosition).getDetailedPartCategory()
					.get(childPosition).getPartName();
			partId = summarizedPartCategory.get(groupPosition).getDetailedPartCategory()
					.get(childPosition).getId();
			partType = summarizedPartCategory.get(groupPosition).getDetailedPartCategory()
					.get(childPosition).getPartType();

			// A new part search is not limited to one supplier.
			supplierIdForSummarizedPart = 0;
			addItemIntoRecentList(partName, partId, partType);

			// 0 is the request type for the initial category search.
			getPartApplicationFromPartCategory(0);// here we send 0 for the
			// Initial Category
		}
		return false;
	}

	/**
	 * Reports a supplier as contacted at most once per part, part application and supplier, using
	 * the key partName + partApplicationForSupplierContact + supplierId. A key already in
	 * supplierContactedList only re-marks the row. Otherwise the report and analytics are sent
	 * only if the row is not yet flagged. Both summarizedSearchedPart and
	 * summarizedSearchedPartCopy are flagged at the same index, so the two lists must stay
	 * index-aligned.
	 */
	public void checkForSupplierContacted(int groupPosition) {
		if (!supplierContactedList
				.contains(partName + partApplicationForSupplierContact
						+ summarizedSearchedPart.get(groupPosition).getSupplierId())) {
			if (!summarizedSearchedPart.get(groupPosition).getSupplierContacted()) {
				String contactSupplierRequestJson = createContactSupplierJsonString(
						summarizedSearchedPart.get(groupPosition).getSupplierId(),
						searchRequestSalesforceId);

				if (!"".contentEquals(contactSupplierRequestJson))
					new PopularResult.ContactSupplierTask().execute(new String[]{"contactSupplier",
							contactSupplierRequestJson});

				// The row is flagged and its key recorded even when the request JSON came back
				// empty and nothing was sent.
				summarizedSearchedPart.get(groupPosition).setSupplierContacted(true);
				searchedPartExpandableAdapter.notifyDataSetChanged();
				supplierContactedList
						.add(partName + partApplicationForSupplierContact
								+ summarizedSearchedPart.get(groupPosition).getSupplierId());
				// analytics event for the supplier contacted click
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("screen", "PartSearch");
				params.put("action", "Click");
				params.put("label", "Detail Info: " + partName + " | " + partApplicationForSupplierContact
						+ " | " + summarizedSearchedPart.get(groupPosition).getSupplierCompanyName());
				params.put("value", "1L");
				application.sendEvent("Part Search", params);
				summarizedSearchedPartCopy.get(groupPosition).setSupplierContacted(true);
			}
		} else {
			summarizedSearchedPart.get(groupPosition).setSupplierContacted(true);
			searchedPartExpandableAdapter.notifyDataSetChanged();
			summarizedSearchedPartCopy.get(groupPosition).setSupplierContacted(true);
		}
	}
	// when user are click on buy button

	public void checkForEbayItem(String supplierId, String ebayItemId, String supplierCompanyName, String price,
			int groupPosition, int childPosition) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("screen", "PartSearch");
		params.put("action", "Click");
		params.put("label", "eBayBuyButton: " + supplierCompanyName + " | " + ebayItemId + " | " + partName
				+ " | " + price);
		params.put("value", "1L");
		application.sendEvent("Part Search", params);
		// The clicked eBay row position is kept in fields.
		eBayGroupPosition = groupPosition;
		eBayChildPosition = childPosition;
		progress.setVisibility(View.VISIBLE);
		String ebayEntity = createEbayItemDetailsJsonString(supplierId, ebayItemId);
		if (!"".contentEquals(ebayEntity)) {
			new EbayTask(progress).execute(new String[]{
					"getEbayItemDetails", ebayEntity,
					"ebayDetailsResponse"

			});
		}
	}

	/*** This PartApplication for Part Category ***/
	private void getPartApplicationFromPartCategory(int requestType) {

		// Clears the shown results before any request. The adapter may still be null before the
		// first result list is built.
		summarizedSearchedPart.clear();
		if (searchedPartExpandableAdapter != null)
			searchedPartExpandableAdapter.notifyDataSetChanged();
		// set variables to false if user are goes back to change the serachCriteria
		zipCodeChanged = false;
		priceSeekBarChanged = false;
		distanceSeekBarChanged = false;
		mileageSeekBarChanged = false;
		supplierNamesOnly.clear();
		partInterchangeNumber = "";
		partApplicationClicked = "";
		filterSupplierName = "";

		searchParts.setText(partName);

		maxDistanceOfSupplier = 0;
		minDistanceOfSupplier = 10000000;
		// The assignment inside the condition always copies partName into partNameText. A changed
		// part after the first contact forces a fresh application request. Otherwise the first
		// pass clears any cached applications and later passes may reuse them.
		if (!(partNameText = partName).equals(previousPartName)
				&& (!firstTimeSupplierContacted)) {

			firstPartApplication = true;
			noChangeInPart = false;
			previousPartName = partName;
		} else {
			if (firstTimeSupplierContacted) {
				firstPartApplication = true;
				partApplicationsForSearchedPart.clear();
			} else
				firstPartApplication = false;
			noChangeInPart = true;
			firstTimeSupplierContacted = false;
			previousPartName = partName;
		}

		// analytics event for the click
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("screen", "CategoryPage");
		params.put("action", "Click");
		params.put("label", "Part Name: " + partName + " | " + "Zip: " + postalCode);
		params.put("value", "1L");
		application.sendEvent("Part Search", params);
		// The existing search request id is sent only when the part is unchanged. An empty id
		// makes the request start without it.
		if (noChangeInPart)
			searchRequestSalesforceIdValue = searchRequestSalesforceId;
		else
			searchRequestSalesforceIdValue = "";
		lastVisibleView = "partApplicationList";
		// Cached applications are reused only when there are at least two of them. With zero or
		// one, the list is cleared and requested again.
		if (noChangeInPart && !partApplicationsForSearchedPart.isEmpty()
				&& partApplicationsForSearchedPart.size() > 1) {
			partApplicationListView.setVisibility(View.VISIBLE);
		} else {
			partApplicationsForSearchedPart.clear();

			progress.setVisibility(View.VISIBLE);

			try {
				String partAppRequestString = createPartApplicationJsonString(modelId,
						searchRequestSalesforceIdValue, partId, postalCode, requestType, true);
				if (!"".contentEquals(partAppRequestString)) {
					new ProgressTask(progress).execute(new String[]{
							"getPartApplicationsData",
							partAppRequestString,
							"partApplication"
					});

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**** This method is used for the Supplier display here also display branded supplier ****/
	private void displaySuppliers(List<NearestSupplier> contactSuppliers) {
		filter.setVisibility(View.INVISIBLE);
		searchParts.setOnClickListener(popularResultClick);

		contactSupplier = contactSuppliers;
		lastVisibleView = "supplierList";
		partsListView.setVisibility(View.INVISIBLE);
		searchedPartResultsList.setVisibility(View.INVISIBLE);
		currentLocation.setVisibility(View.INVISIBLE);
		formView.setVisibility(View.VISIBLE);
		requestPartContainer.setVisibility(View.VISIBLE);
		// Focus goes to a placeholder view so no input field takes it when the form appears.
		findViewById(R.id.fakeFocusableView).requestFocus();
		// The window resizes when the soft keyboard opens, keeping the form above it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if (isBrandedSupplier) {
			NearestSupplierCustomAdapter customAdapterFilter = new NearestSupplierCustomAdapter(
					getApplicationContext(), contactSuppliers, isBrandedSupplier);
			supplierListView.setAdapter(customAdapterFilter);
			supplierListView.setOnItemClickListener(this);
		}

	}

	protected void getPartApplications() {
        // ADJUST_NOTHING keeps the keyboard from resizing the layout while the search field slides
        // away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        inputManager.hideSoftInputFromWindow(searchAfterClick.getWindowToken(), 0);
		categoryLayout.setVisibility(View.INVISIBLE);
        // Cleared and refreshed before anything else so the previous part's results don't stay
        // visible during the new request.
        summarizedSearchedPart.clear();
        if(searchedPartExpandableAdapter != null) {
            searchedPartExpandableAdapter.notifyDataSetChanged();
        }
		// A new part search drops every filter set for the previous part.
		zipCodeChanged = false;
		priceSeekBarChanged = false;
		distanceSeekBarChanged = false;
		mileageSeekBarChanged = false;
		filterSupplierName = "";
		maxDistanceOfSupplier = 0;
		minDistanceOfSupplier = 10000000;
		searchAfterClick.setCursorVisible(false);
		// The listener is attached before the animation starts so its callbacks fire for this run.
		slide[1].setAnimationListener(searchPartAnimationListener);
		searchAfterClick.startAnimation(slide[1]);
		cancel.startAnimation(slide[3]);
		searchPartsText.setText(partName);
		searchParts.setHint(hint);
		searchParts.setText(partName);

        supplierNamesOnly.clear();
		partInterchangeNumber = "";
		partApplicationClicked = "";
		searchAfterClick.setHint("");
		searchAfterClick.setText("");
		partsListView.setVisibility(View.INVISIBLE);
        partNameText = partName;
        cancelSearch.setVisibility(View.INVISIBLE);
        // A different part after the first contact marks the part as changed. The next application
        // pick then counts as first, and the cached search request id is not reused.
        if(!partName.equals(previousPartName) && !firstTimeSupplierContacted){
            noChangeInPart = false;
            firstPartApplication = true;
            previousPartName = partName;
        }else{
            // On the very first search, any cached application list is discarded so a stale list
            // can't be shown as if nothing had changed.
            if(firstTimeSupplierContacted){
                firstPartApplication = true;
                partApplicationsForSearchedPart.clear();
            }else {
                firstPartApplication = false;
            }
            noChangeInPart = true;
            firstTimeSupplierContacted = false;
            previousPartName = partName;
        }

        HashMap<String, String> gaParams = new HashMap<String, String>();
        gaParams.put("screen", "CategoryPage");
        gaParams.put("action", "Click");
        gaParams.put("label", "Part Name: "+partName+" | Zip: "+postalCode);
        gaParams.put("value", "1L");
        application.sendEvent("Part Search", gaParams);
        // This must run after the flags above are set, because it reads noChangeInPart to decide
        // whether to reuse the cached list.
        getPartApplicationsFromPartList();
	}
	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		RelativeLayout temp = null;
		// One handler serves four lists, so the list's view id selects the behaviour.
		int parentId = parent.getId();
		if (parentId == R.id.partlist) {
            filterOutWarning.setVisibility(View.INVISIBLE);
            // A new part drops any supplier restriction carried into the summarized-parts request.
            supplierIdForSummarizedPart = 0;
            temp = (RelativeLayout) v;
            // Row layouts hold the part name in child 0 and the part id in child 1.
            partName = ((TextView) temp.getChildAt(0)).getText().toString();
            partId = ((TextView) temp.getChildAt(1)).getText().toString();
            // Assumes the adapter rows are in the same order as highlights.
            partType = highlights.get(position).getPartType();
            againPartSelected = true;
            filterPanelVisible = false;
            sortByChoice.clearCheck();
            addItemIntoRecentList(partName,partId,partType);
            getPartApplications();
		} else if (parentId == R.id.partApplication) {
            temp = (RelativeLayout) v;
            partApplicationClicked = ((TextView) temp.getChildAt(0)).getText().toString();
            partApplicationListView.setVisibility(View.INVISIBLE);
            filterPanelVisible = false;
            // Passes the supplier id kept from an earlier selection. It is 0 after a new part was
            // picked from the part list.
            getSummarizedPartsFromPartApplicationList(position, supplierIdForSummarizedPart);
		} else if (parentId == R.id.supplierlist) {
            showSupplierProfileFromNearestSupplier(v, position);
		} else if (parentId == R.id.supplierNameList) {
            temp = (RelativeLayout) v;
            searchSupplier.setText(((TextView) temp.getChildAt(0)).getText().toString());
            filterSupplierName = searchSupplier.getText().toString();
            filterBySupplierName(filterSupplierName);
        }
		
	}

    private void addItemIntoRecentList(String partName, String partId, int partType) {

        RecentSearched recentSearched = new RecentSearched(year,yearId, make, makeId, model, modelId, partName,partId, partType);
        // Removes an earlier entry for the same part and model so the entry moves to the front
        // instead of appearing twice.
        for(int i=0; i<SearchActivity.recentSearchedList.size(); i++) {
            if(partId.contentEquals(SearchActivity.recentSearchedList.get(i).getPartId()) && modelId.contentEquals(SearchActivity.recentSearchedList.get(i).getModelId())) {
                SearchActivity.recentSearchedList.remove(i);
            }
        }
        SearchActivity.recentSearchedList.add(0, recentSearched);
        // The list is capped at 25 entries. After the insert at index 0, a 26th entry is the
        // oldest one and is dropped.
        if(SearchActivity.recentSearchedList.size() == 26) {
            SearchActivity.recentSearchedList.remove(25);
        }
        Gson gson = new Gson();
        String jsonRecentList = gson.toJson(SearchActivity.recentSearchedList);
        prefsPrivateEditor.putString("recentList", jsonRecentList);
        // commit writes synchronously, so the saved list matches the in-memory list when this
        // returns.
        prefsPrivateEditor.commit();
    }

    protected void showSupplierProfileFromNearestSupplier(View v, int position) {
	    Intent intent = null;
        String phoneNumberExt = "";
        // The contact request goes out only the first time a given supplier row is opened. The
        // flag is set even when no request body was built.
        if(!contactSupplier.get(position).getSupplierContact()) {

            HashMap<String, String> gaParams = new HashMap<String, String>();
            gaParams.put("screen", "PartSearch");
            gaParams.put("action", "Click");
            gaParams.put("label", "Detail Info: "+partName+" | "+partApplicationClicked+" | "+contactSupplier.get(position).getCompanyName());
            gaParams.put("value", "1L");
            application.sendEvent("Part Search", gaParams);
            String requestBody = createContactSupplierJsonString(contactSupplier.get(position).getId(),searchRequestSalesforceId);
            if(!"".contentEquals(requestBody)) {
                new ContactSupplierTask().execute("contactSupplier", requestBody);
            }
            contactSupplier.get(position).setSupplierContact(true);
        }
        TextView supplierNameFromIntent = (TextView) v.findViewById(R.id.supname);
        String supplierCompanyName = supplierNameFromIntent.getText().toString();
        // Picks the profile screen by map support, checking Amazon maps before Google maps.
        if(CommonMethods.hasAmazonMaps()){
            intent = new Intent(PopularResult.this, SupplierProfileAmazonActivity.class);
        }else if(CommonMethods.hasGoogleMaps(getApplicationContext())){
            intent = new Intent(PopularResult.this, ContactsActivity.class);
        }else{
            intent = new Intent(PopularResult.this, SupplierProfileFirstAmazonActivity.class);
        }

        if(!partName.contentEquals("")) {
            intent.putExtra("partname", partName);
        }

        if(!"".contentEquals(partApplicationClicked)) {
            intent.putExtra("description", partApplicationClicked);
            intent.putExtra("partApplication", partApplicationClicked);
        }
        // Both extras are put when either coordinate is known.
        if((currentLatitude != null) || (currentLongitude != null) ) {
            intent.putExtra("currentLatitude", currentLatitude);
            intent.putExtra("currentLongitude", currentLongitude);
        }

        // The extension is shown only when it holds a real value. Empty text and the literal text
        // "null" are skipped. A value of 12 gives "Ext. 12".
        if(!"".contentEquals(contactSupplier.get(position).getPhoneExt()) && !"null".contentEquals(contactSupplier.get(position).getPhoneExt())) {
            phoneNumberExt = "Ext. "+contactSupplier.get(position).getPhoneExt();
        }
        intent.putExtra("parentAccountId", contactSupplier.get(position).getParentAccountId());
        intent.putExtra("partImagePath", contactSupplier.get(position).getPartImagePath());
        intent.putExtra("searchRequestId", searchRequestSalesforceId);
        intent.putExtra("interchangeNumber", partInterchangeNumber);
        intent.putExtra("SupplierCompanyName", supplierCompanyName);
        intent.putExtra("partId", partId);
        intent.putExtra("supplierId", contactSupplier.get(position).getId());
        intent.putExtra("Address", contactSupplier.get(position).getAddress());
        intent.putExtra("supplierMapAddress", contactSupplier.get(position).getSupplierMapAddress());
        intent.putExtra("vehicle",year + " " + make + " " + model);
        intent.putExtra("vehicleForShare",year + " " + make + " " + model);
        intent.putExtra("email", contactSupplier.get(position).getEmail());
        intent.putExtra("phoneNumber", contactSupplier.get(position).getPhoneNumber());
        intent.putExtra("phoneExt", phoneNumberExt);
        intent.putExtra("website", contactSupplier.get(position).getWebSite());
        intent.putExtra("supplierType", contactSupplier.get(position).getType());
        intent.putExtra("facebookUrl", contactSupplier.get(position).getFacebookUrl());
        intent.putExtra("youtubeUrl", contactSupplier.get(position).getYoutubeUrl());
        intent.putExtra("isDeliveryAvailable", contactSupplier.get(position).getIsDeliveryAvailable());
        intent.putExtra("isCoversPartsAndLabor", contactSupplier.get(position).getIsCoversPartsAndLabor());
        intent.putExtra("isWarrantyExtendable", contactSupplier.get(position).getIsWarrantyExtendable());
        intent.putExtra("logo", contactSupplier.get(position).getLogo());
        intent.putExtra("logoPath", contactSupplier.get(position).getSupplierLogoPath());
        intent.putExtra("shippingOption", contactSupplier.get(position).getShippingOption());
        intent.putExtra("twitterUrl", contactSupplier.get(position).getTwitterUrl());
        intent.putExtra("warrantyDays", contactSupplier.get(position).getWarrantyDays());
        intent.putExtra("warrantyType", contactSupplier.get(position).getWarrantyType());
        intent.putExtra("supplierStreet", contactSupplier.get(position).getStreet());
        intent.putExtra("supplierCity", contactSupplier.get(position).getCity());
        intent.putExtra("supplierStateCode", contactSupplier.get(position).getStateCode());
        intent.putExtra("supplierZipCode", contactSupplier.get(position).getZipCode());
        intent.putExtra("year", year);
        intent.putExtra("make", make);
        intent.putExtra("model", model);
        intent.putExtra("yearId", yearId);
        intent.putExtra("makeId", makeId);
        intent.putExtra("modelId", modelId);
        // Brings an existing instance of the profile screen forward instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PopularResult.this.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void filterBySupplierName(String supplierName) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	    int supStartY = searchSupplier.getTop();
		int supplierCompanyNameY = searchSupplierCompanyName.getTop();
		// Starts the animation at the company-name field's position and ends at the label's own
		// position. For example, a label top of 400 and a field top of 100 give -300, so the label
		// slides down 300px.
		int yDiff = (supStartY - supplierCompanyNameY) * -1;

		TranslateAnimation anim = new TranslateAnimation(0, 0, yDiff, 0);
		anim.setDuration(250);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setAnimationListener(supplierTextViewAnimationListener);

        Animation fadeAnim = new AlphaAnimation(1.0f, 0.0f);
        fadeAnim.setDuration(250);
        fadeAnim.setInterpolator(new AccelerateInterpolator());
        fadeAnim.setAnimationListener(fadeAnimationListener);
		
		// Sliding is disabled while the name field is edited; it is enabled again here.
		getSlidingMenu().setSlidingEnabled(true);
		filter.setOnClickListener(popularResultClick);
		cancelSearchForSupplier.setVisibility(View.INVISIBLE);
		searchSupplier.setVisibility(View.VISIBLE);
		searchSupplier.startAnimation(anim);
        filterHideLayout.startAnimation(fadeAnim);
		searchSupplierCompanyName.setVisibility(View.INVISIBLE);
	}

    private void moveLocationFieldDown() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        int locationLabelY = locationTextField.getTop();
        int locationInputY = enterLocationInput.getTop();
        // Same offset rule as the supplier-name field: the label slides from the input's position
        // down to its own.
        int yDiff = (locationLabelY - locationInputY) * -1;

        TranslateAnimation anim = new TranslateAnimation(0, 0, yDiff, 0);
        anim.setDuration(250);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setAnimationListener(locationTextFieldAnimationListener);

        Animation fadeAnim = new AlphaAnimation(1.0f, 0.0f);
        fadeAnim.setDuration(250);
        fadeAnim.setInterpolator(new AccelerateInterpolator());
        fadeAnim.setAnimationListener(fadeLocationListAnimationListener);

        getSlidingMenu().setSlidingEnabled(true);
        filter.setOnClickListener(popularResultClick);
        clearEnterLocation.setVisibility(View.INVISIBLE);
        locationTextField.setVisibility(View.VISIBLE);
        locationTextField.startAnimation(anim);
        filterHideLayout.startAnimation(fadeAnim);
        enterLocationInput.setVisibility(View.INVISIBLE);
    }

	
	private void moveRequestLocationFieldDown() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        final RelativeLayout requestLocationEditTextContainer = (RelativeLayout) findViewById(R.id.requestLocationEditTextContainer);
        // the container's tag holds its height in dp
        int contHeight = pxFromDp(Integer.parseInt(requestLocationEditTextContainer.getTag().toString()));
        // Moves the container up by its own height plus the status bar so it leaves the screen. A
        // tag of 60 at density 2 is 120px; with a 48px status bar the result is -168.
        int slideUpY = -contHeight - getStatusBarHeight();

        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, slideUpY);
        anim.setDuration(250);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                // The keyboard is hidden and focus goes to a placeholder view so the edit text
                // stops holding focus.
                inputManager.hideSoftInputFromWindow(requestLocationEditText.getWindowToken(), 0);
                View focusFakeView = findViewById(R.id.fakeFocusableView);
                focusFakeView.requestFocus();
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                requestLocationEditTextContainer.setVisibility(View.INVISIBLE);
                // Restores resize mode only after the container has left the screen, so the
                // keyboard can't shift it during the slide.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            }
        });

        Animation fadeAnim = new AlphaAnimation(1.0f, 0.0f);
        fadeAnim.setDuration(250);
        fadeAnim.setInterpolator(new AccelerateInterpolator());
        fadeAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                requestLocationListContainer.setVisibility(View.INVISIBLE);

            }
        });


        requestLocationEditTextContainer.startAnimation(anim);
        requestLocationListContainer.startAnimation(fadeAnim);
    }

    private int pxFromDp(int contHeight) {
        // Rounds to the nearest pixel. 60dp at density 2.625 is 157.5, which becomes 158px.
        return Math.round(contHeight*getApplicationContext().getResources().getDisplayMetrics().density);
    }

    private int getStatusBarHeight() {
        int y = 0;
        Resources myResources = getResources();
        // Looks up the platform's status bar dimension by name. If it is not found, the height
        // counts as 0.
        int idStatusBarHeight = myResources.getIdentifier("status_bar_height", "dimen", "android");
        if (idStatusBarHeight > 0) {
            y = getResources().getDimensionPixelSize(idStatusBarHeight);
        }
        return y;
    }


    private void getSummarizedPartsFromPartApplicationList(int position, int supplierId) {
       partInterchangeNumber = partApplicationsForSearchedPart.get(position).getInterchangeNumber();
           partApplication = partApplicationsForSearchedPart.get(position).getApplication();
            partApplicationForSupplierContact = partApplicationsForSearchedPart.get(position).getApplication();
            // A changed application after the first pick counts as a new search. The first pick,
            // or a repeat of the same application, keeps the existing search request id.
            if(!partApplication.equals(previousPartApplication) && !firstPartApplication){
                noChangeInPart = false;
                previousPartApplication = partApplication;
            }else{
                noChangeInPart = true;
                firstPartApplication = false;
                previousPartApplication = partApplication;
            }
            // An empty id makes the server start a new search request instead of continuing the
            // current one.
            if(noChangeInPart) {
                searchRequestSalesforceIdValue = searchRequestSalesforceId;
            } else {
                searchRequestSalesforceIdValue = "";
            }
            progress.setVisibility(View.VISIBLE);
            lastVisibleView = "supplierPartList";
            // A single-location branded build asks for detailed parts from the supplier id in its
            // resources rather than the summarized list.
            if ( isBrandedSupplier && !isMultiLocationBrandedSupplier) {
                String detailedPartRequestBody = createDetailedPartsJsonString(modelId, partId, partInterchangeNumber, getResources().getString(R.string.supplier_id), true);
                // An empty body means the JSON could not be built, so no request is sent.
                if(!"".contentEquals(detailedPartRequestBody)){
                    new BrandedRequestAsyncTask(progress).execute("getDetailedParts", detailedPartRequestBody);
                }

            } else {
                summarizedResultRequestJson = createSummarizedPartsJsonString(modelId, searchRequestSalesforceIdValue, partId, partInterchangeNumber, postalCode, null, null, null, null, supplierId, partApplication, "");
                if(!"".contentEquals(summarizedResultRequestJson)){
                    new ProgressTask(progress).execute("getSummarizedPartsWithUnpricedInventory", summarizedResultRequestJson, "summarizedPartsResult");
                }

                // Recomputed after the request goes out. The stored body always carries the
                // current search request id, even when the request just sent used an empty one.
                summarizedResultRequestJson = createSummarizedPartsJsonString(modelId, searchRequestSalesforceId, partId, partInterchangeNumber, postalCode,  null, null, null, null, supplierId, partApplication, "");
            }
    }

    private void getPartApplicationsFromPartList() {
       if(noChangeInPart) {
             searchRequestSalesforceIdValue = searchRequestSalesforceId;
        } else {
             searchRequestSalesforceIdValue = "";
        }
        lastVisibleView = "partApplicationList";
        // The cached applications are shown again only when the part is unchanged and there is
        // more than one to choose from. Otherwise the list is fetched again.
        if(noChangeInPart && !partApplicationsForSearchedPart.isEmpty() && partApplicationsForSearchedPart.size()> 1) {
            partApplicationListView.setVisibility(View.VISIBLE);
        } else {
            // Cleared first so positions from an old list can't be used against the new response.
            partApplicationsForSearchedPart.clear();
            progress.setVisibility(View.VISIBLE);
            try {
                String requestBody = createPartApplicationJsonString(modelId, searchRequestSalesforceIdValue, partId, postalCode, 0, true);
                if(!"".contentEquals(requestBody)){
                    new ProgressTask(progress).execute("getPartApplicationsData" , requestBody, "partApplication");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // These views are hidden whichever branch ran. The application list or the progress bar
        // stays visible.
        requestPartContainer.setVisibility(View.INVISIBLE);
        partsListView.setVisibility(View.INVISIBLE);
        popularResultsList.setVisibility(View.INVISIBLE);
    }

    private void createSupplierSearchedPartList(JSONObject json) throws JSONException {
        // Progress is hidden and the UI unblocked before any parsing, so a JSONException thrown
        // later still leaves the screen usable.
        progress.setVisibility(View.GONE);
        unblockUI();

        searchParts.setOnClickListener(popularResultClick);

        nearSupplierForSearchedPart.clear();
        summarizedSearchedPart.clear();
        summarizedSearchedPartCopy.clear();

            JSONObject partApplications = null;
            try {
                partApplications = json.getJSONObject("PartApplications");
                if (partApplications != null) {
                    createPartApplicationsList(partApplications);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // org.json's getJSONObject throws on a missing key and never returns null, so the null
            // checks inside these try blocks always pass. The fallback is driven by the catch
            // leaving the local null. The order is fixed: PartApplications, then SummarizedParts,
            // then NearestSuppliers. If the key exists but its handler throws JSONException, the
            // local is already set, so the next key is not tried.
            if (partApplications == null) {
                JSONObject summarizedParts = null;
                try {
                    summarizedParts = json.getJSONObject("SummarizedParts");

                    if (summarizedParts != null) {
                        createSummarizedSearchedPartsList(summarizedParts);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (summarizedParts == null) {
                    try {
                        // The sliding menu is disabled before reading "NearestSuppliers" and stays
                        // disabled even if that key is missing.
                        getSlidingMenu().setSlidingEnabled(false);
                        JSONObject nearestSuppliers = json
                                .getJSONObject("NearestSuppliers");

                        if (nearestSuppliers != null) {
                            createNearestSuppliersSearchedPartsList(nearestSuppliers);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
    }

    private void createSummarizedPartsList(JSONObject json)
            throws JSONException {
        progress.setVisibility(View.GONE);
        unblockUI();

        searchParts.setOnClickListener(popularResultClick);

        nearSupplierForSearchedPart.clear();
        summarizedSearchedPart.clear();
        summarizedSearchedPartCopy.clear();

            JSONObject summarizedParts = null;
            try {
                summarizedParts = json.getJSONObject("SummarizedPartsMessage");

                if (summarizedParts != null) {
                    createSummarizedSearchedPartsList(summarizedParts);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // As above, summarizedParts stays null only when the "SummarizedPartsMessage" key is
            // missing. An exception thrown inside createSummarizedSearchedPartsList leaves it set
            // and skips this branch.
            if (summarizedParts == null) {
                try {
                    // While the filter panel is open, the "NearestSuppliersMessage" payload is
                    // never read. The current adapter data stays, and the filter button and
                    // filter-out warning are shown instead.
                    if (!filterPanelVisible) {
                        getSlidingMenu().setSlidingEnabled(false);
                        JSONObject nearestSuppliers = json.getJSONObject("NearestSuppliersMessage");

                        if (nearestSuppliers != null) {
                            createNearestSuppliersSearchedPartsList(nearestSuppliers);
                        }
                    } else {
                        getSlidingMenu().setSlidingEnabled(true);
                        filter.setVisibility(View.VISIBLE);
                        filterOutWarning.setVisibility(View.VISIBLE);
                        searchedPartExpandableAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

    }

    private void createBrandedSupplierDetailedList(JSONObject json)
            throws JSONException {
        progress.setVisibility(View.GONE);
        unblockUI();

        searchParts.setOnClickListener(popularResultClick);

        nearSupplierForSearchedPart.clear();
        summarizedSearchedPart.clear();
        summarizedSearchedPartCopy.clear();

            // A missing "Success" key throws out of this method; false shows the error dialog and
            // leaves the cleared lists empty.
            boolean success = json.getBoolean("Success");

            if (success) {
                JSONArray jArrayDetailedParts = json.getJSONArray("DetailedParts");
                // isNull(0) is also true for an empty array, so "[]" and "[null]" both take the
                // no-parts branch. A missing "DetailedParts" key throws instead.
                if (!jArrayDetailedParts.isNull(0)) {
                    supplierNamesOnly.clear();
                    SummarizedParts emptyObject = new SummarizedParts();
                    List<DetailedParts> emptyDetailedList = emptyObject.getDetailParts();
                    // The branded supplier is shown as one summarized row. Price, mileage and
                    // quantity are "0" and image count is 0 because the real values come from the
                    // detail rows. The distance is the "-1" fixed in createBrandedSupplierObj.
                    summarizedSearchedPart.add(new SummarizedParts(brandedSupplierInfo.getDistance(), brandedSupplierInfo.getIsCoversPartsAndLabor(),
                            brandedSupplierInfo.getIsDeliveryAvailable(), brandedSupplierInfo.getIsWarrantyExtendable(), "0", "0",
                            "0", "0", partId, partName, "0", brandedSupplierInfo.getCity(), brandedSupplierInfo.getCompanyName(),
                            brandedSupplierInfo.getEmail(), brandedSupplierInfo.getFacebookUrl(), brandedSupplierInfo.getYoutubeUrl(),
                            brandedSupplierInfo.getId(), brandedSupplierInfo.getLogo(), brandedSupplierInfo.getSupplierLogoPath(),
                            brandedSupplierInfo.getPhoneNumber(), brandedSupplierInfo.getPhoneExt(), brandedSupplierInfo.getShippingOption(),
                            brandedSupplierInfo.getStateCode(), brandedSupplierInfo.getStreet(), brandedSupplierInfo.getTwitterUrl(),
                            brandedSupplierInfo.getType(), brandedSupplierInfo.getWarrantyDays(), brandedSupplierInfo.getWarrantyType(),
                            brandedSupplierInfo.getWebSite(), brandedSupplierInfo.getZipCode(), emptyDetailedList, false,
                            brandedSupplierInfo.getCurrencyFormat(), 0, brandedSupplierInfo.getParentAccountId(), ""));

                    supplierNamesOnly.add(new PartList(
                            brandedSupplierInfo.getCompanyName(), "", 0));
                    // Replaces the copy list object; the list cleared above is dropped rather than
                    // refilled.
                    summarizedSearchedPartCopy = cloneSummarizedList(summarizedSearchedPart);
                    checkForDetailedParts(0);
                    // Reads "DetailedParts" from the same response again to build the rows under
                    // the single group.
                    createDetailedListForBranded(json);
                } else {
                    // With no detail rows and the filter panel closed, the branded supplier is
                    // shown as a plain supplier entry.
                    if (!filterPanelVisible) {
                        getSlidingMenu().setSlidingEnabled(false);
                        showSupplierDetails();
                    } else {
                        getSlidingMenu().setSlidingEnabled(true);
                        filter.setVisibility(View.VISIBLE);
                        filterOutWarning.setVisibility(View.VISIBLE);
                        searchedPartExpandableAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                showErrorDialog();
            }
    }

    private void createDetailedListForBranded(JSONObject json)
            throws JSONException {
        progress.setVisibility(View.GONE);
        unblockUI();

        searchParts.setOnClickListener(popularResultClick);

        JSONArray jArrayDetailedParts = json.getJSONArray("DetailedParts");
        String partDetailId, partQuantity, partPrice, partMileage, grade, notes, make, detailPartApplication, stock_ticket, model, modelDetailId, mpn,
                partApplicationTranslated, year, conditionsAndOptions, ebayItemId, inventoryId;
        ArrayList<Integer> partMileages = new ArrayList<Integer>();
        int totalQuantity = 0;
        if (!jArrayDetailedParts.isNull(0)) {
            for (int i = 0; i < jArrayDetailedParts.length(); i++) {
                JSONObject jDetailedSearchedpartObject = jArrayDetailedParts.getJSONObject(i);
                grade = jDetailedSearchedpartObject.getString("Grade");
                mpn = jDetailedSearchedpartObject.getString("InterchangeNumber");
                make = jDetailedSearchedpartObject.getString("Make");
                partMileage = jDetailedSearchedpartObject.getString("Mileage");
                model = jDetailedSearchedpartObject.getString("Model");
                modelDetailId = jDetailedSearchedpartObject.getString("ModelDetailId");
                detailPartApplication = jDetailedSearchedpartObject.getString("PartApplication");
                partDetailId = jDetailedSearchedpartObject.getString("PartDetailId");
                notes = jDetailedSearchedpartObject.getString("PartNotes");
                partPrice = jDetailedSearchedpartObject.getString("Price");
                partQuantity = jDetailedSearchedpartObject.getString("Quantity");
                stock_ticket = jDetailedSearchedpartObject.getString("StockTicketNumber");
                partApplicationTranslated = jDetailedSearchedpartObject.getString("TranslatedPartApplication");
                year = jDetailedSearchedpartObject.getString("Year");
                conditionsAndOptions = jDetailedSearchedpartObject.getString("ConditionsAndOptions");
                ebayItemId = jDetailedSearchedpartObject.getString("EbayItemId");
                inventoryId = jDetailedSearchedpartObject.getString("InventoryId");

                ArrayList<String> partImagePath = new ArrayList<String>();
                // A missing or null "PartImageUrl" gives an empty image list rather than an
                // exception.
                if (!jDetailedSearchedpartObject.isNull("PartImageUrl")) {
                    JSONArray jPartImagePathArray = jDetailedSearchedpartObject.getJSONArray("PartImageUrl");
                    for (int k = 0; k < jPartImagePathArray.length(); k++) {
                        partImagePath.add(jPartImagePathArray.getString(k));
                    }
                }

                // Rows are appended; this method does not clear detailedSearchedPart first.
                detailedSearchedPart.add(
                        new DetailedParts(grade, mpn, make, partMileage,
                                model, modelDetailId, detailPartApplication,
                                partDetailId, notes, partPrice, partQuantity,
                                stock_ticket, partApplicationTranslated, year, supplierCompanyName,
                                false, conditionsAndOptions, ebayItemId, inventoryId, partImagePath));
                // Quantity and Mileage must be integer strings, or Integer.parseInt throws an
                // unchecked NumberFormatException. For example, quantities "2" and "3" give a
                // total of "5".
                totalQuantity = totalQuantity
                        + Integer.parseInt(partQuantity);
                partMileages.add(Integer.parseInt(jDetailedSearchedpartObject.getString("Mileage")));
            }
            // Orders detail rows by ascending price. Collections.sort is stable, so equal prices
            // keep response order. A non-numeric Price throws NumberFormatException and aborts the
            // sort.
            Collections.sort(detailedSearchedPart, new Comparator<DetailedParts>() {
                @Override
                public int compare(DetailedParts firstDetailedPart, DetailedParts secondDetailedPart) {
                    double firstPrice, secondPrice;

                    firstPrice = Double.parseDouble(firstDetailedPart.getPrice());
                    secondPrice = Double.parseDouble(secondDetailedPart.getPrice());
                    if (firstPrice > secondPrice)
                        return 1;
                    else if (firstPrice < secondPrice)
                        return -1;
                    else
                        return 0;
                }
            });
            Collections.sort(partMileages);
            // Safe to index: the isNull(0) guard means element 0 existed and added one mileage.
            // Mileages are sorted separately from the price-sorted rows, so the min and max
            // mileage need not belong to the cheapest or dearest part.
            String partMilesageMin = String.valueOf((partMileages.get(0)));
            String partMilesageMax = String.valueOf((partMileages.get(partMileages.size() - 1)));
            // Prices are rounded up to whole units. For example, prices "7.5", "12.10" and "45.00"
            // give min "8" and max "45".
            String partMinPriceSingle = String.valueOf((int) (Math.ceil(Double.parseDouble(detailedSearchedPart.get(0).getPrice()))));
            String partMaxPriceSingle = String.valueOf((int) (Math.ceil(Double.parseDouble(detailedSearchedPart.get(detailedSearchedPart.size() - 1).getPrice()))));

            // The copy is taken after sorting, so it is also in price order. summarizedPartCopy
            // gets the list from cloneDetailedList, and summarizedPart gets the working list the
            // filters run on.
            detailedSearchedPartCopy = cloneDetailedList(detailedSearchedPart);
            summarizedPartCopy.setDetailParts(detailedSearchedPartCopy);
            summarizedPartCopy.setQuantity(String.valueOf(totalQuantity));
            summarizedPartCopy.setMaxPrice(partMaxPriceSingle);
            summarizedPartCopy.setMinPrice(partMinPriceSingle);
            summarizedPartCopy.setMaxMileage(partMilesageMax);
            summarizedPartCopy.setMinMileage(partMilesageMin);

            summarizedPart.setDetailParts(detailedSearchedPart);
            summarizedPart.setQuantity(String.valueOf(totalQuantity));
            summarizedPart.setMaxPrice(partMaxPriceSingle);
            summarizedPart.setMinPrice(partMinPriceSingle);
            summarizedPart.setMaxMileage(partMilesageMax);
            summarizedPart.setMinMileage(partMilesageMin);

            displaySupplierParts();

            filterByPrice();

            filterByMileage();

            // The adapter is notified only after both filters have run. With no detail rows, none
            // of this runs and the adapter is not notified.
            searchedPartExpandableAdapter.notifyDataSetChanged();
        }
    }

    private void createBrandedSupplierObj() throws JSONException {
        // Every key below is required: a missing one throws JSONException out of this method, and
        // brandedSupplierInfo is left unchanged.
        JSONObject supplier = new JSONObject(
                extras.getString("supplierDetailsJson"));
        String city, company, email, facebookURL, youtubeURL, id, coversPartsAndLabour, delivaryAvail, isWarrantyExist, logo, logoPath,
                phoneNumber, phoneExt, shippingOption, stateCode, street, twitterURL, warrantyDays, warrantyType, websiteURL, zip, distance,
                currencyFormat, parentAccountId;
        city = supplier.getString("City");
        company = supplier.getString("CompanyName");
        email = supplier.getString("Email");
        facebookURL = supplier.getString("FacebookUrl");
        youtubeURL = supplier.getString("YoutubeUrl");
        id = supplier.getString("Id");

        coversPartsAndLabour = supplier.getString("IsCoversPartsAndLabor");

        delivaryAvail = supplier.getString("IsDeliveryAvailable");
        isWarrantyExist = supplier.getString("IsWarrantyExtendable");
        logo = supplier.getString("SupplierLogo");
        logoPath = supplier.getString("SupplierLogoPath");
        phoneNumber = supplier.getString("Phone");
        phoneExt = supplier.getString("PhoneExt");
        shippingOption = supplier.getString("ShippingOption");
        stateCode = supplier.getString("StateCode");
        street = supplier.getString("Street");
        twitterURL = supplier.getString("TwitterUrl");
        warrantyDays = supplier.getString("WarrantyDays");
        warrantyType = supplier.getString("WarrantyType");
        websiteURL = supplier.getString("WebSite");
        zip = supplier.getString("ZipCode");
        // Branded suppliers carry no real distance, so "-1" is stored. The type is always
        // "Premium", whatever the JSON holds.
        distance = "-1";
        currencyFormat = supplier.getString("CurrencyFormat");
        parentAccountId = supplier.getString("ParentAccountId");

        brandedSupplierInfo = new NearestSupplier(city, company, distance, email, facebookURL, youtubeURL, id, coversPartsAndLabour, delivaryAvail,
                isWarrantyExist, logo, logoPath, phoneNumber, phoneExt, shippingOption, stateCode, street, twitterURL, "Premium", warrantyDays,
                warrantyType, websiteURL, zip, false, currencyFormat, parentAccountId, "");

    }

    private void showSupplierDetails() throws JSONException {
        nearSupplierForSearchedPart.clear();
        // The supplier list is reset to exactly one entry, rebuilt field by field from
        // brandedSupplierInfo.
        nearSupplierForSearchedPart.add(new NearestSupplier(brandedSupplierInfo.getCity(), brandedSupplierInfo.getCompanyName(),
                brandedSupplierInfo.getDistance(), brandedSupplierInfo.getEmail(), brandedSupplierInfo.getFacebookUrl(),
                brandedSupplierInfo.getYoutubeUrl(), brandedSupplierInfo.getId(), brandedSupplierInfo.getIsCoversPartsAndLabor(),
                brandedSupplierInfo.getIsDeliveryAvailable(), brandedSupplierInfo.getIsWarrantyExtendable(), brandedSupplierInfo.getLogo(),
                brandedSupplierInfo.getSupplierLogoPath(), brandedSupplierInfo.getPhoneNumber(), brandedSupplierInfo.getPhoneExt(),
                brandedSupplierInfo.getShippingOption(), brandedSupplierInfo.getStateCode(), brandedSupplierInfo.getStreet(),
                brandedSupplierInfo.getTwitterUrl(), brandedSupplierInfo.getType(), brandedSupplierInfo.getWarrantyDays(),
                brandedSupplierInfo.getWarrantyType(), brandedSupplierInfo.getWebSite(), brandedSupplierInfo.getZipCode(),
                brandedSupplierInfo.getSupplierContact(), brandedSupplierInfo.getCurrencyFormat(), brandedSupplierInfo.getParentAccountId(), ""));

        displaySuppliers(nearSupplierForSearchedPart);
    }

    private void createPartApplicationsList(JSONObject searchedPartJson)
            throws JSONException {

        boolean success = searchedPartJson.getBoolean("Success");

        if (success) {
            // The old applications are cleared only on success. On failure, or an empty array, the
            // previous list is kept and an error dialog is shown.
            partApplicationsForSearchedPart.clear();
            // Each successful response overwrites the stored request id.
            searchRequestSalesforceId = searchedPartJson.getString("SearchRequestSalesforceId");
            JSONArray jPartAPArray = searchedPartJson.getJSONArray("PartApplications");
            String partApplicationDec, interchangeNumber, translatedPartApplication;
            if (!jPartAPArray.isNull(0)) {
                for (int i = 0; i < jPartAPArray.length(); i++) {
                    JSONObject jPartApplicationObject = jPartAPArray.getJSONObject(i);
                    partApplicationDec = jPartApplicationObject.getString("Application");
                    interchangeNumber = jPartApplicationObject.getString("InterchangeNumber");
                    translatedPartApplication = jPartApplicationObject.getString("TranslatedApplication");
                    partApplicationsForSearchedPart.add(new PartApplication(partApplicationDec,
                            interchangeNumber, translatedPartApplication));
                }
                displayPartApplications();
            } else {
                showErrorDialog();
            }
        } else {
            showErrorDialog();
        }

    }

    private void createSummarizedSearchedPartsList(JSONObject searchedPartJson)
            throws JSONException {

        boolean success = searchedPartJson.getBoolean("Success");

        if (success) {
            getColorList();

            // A new summarized result resets the distance-range-changed flag.
            distanceRangeScaleChanged = false;

            searchRequestSalesforceId = searchedPartJson.getString("SearchRequestSalesforceId");
            String distance = "";
            String isCoversPartsAndLabor = "";
            String isDeliveryAvailable = "";
            String isSupplierWarrantyExtendable = "";
            String maxPrice = "";
            String minPrice = "";
            String maxMileage = "";
            String minMileage = "";
            // These locals shadow the fields partId, partName and supplierCompanyName. This method
            // never updates those fields, so the branded message and detailed rows keep their
            // earlier values.
            String partId = "";
            String partName = "";
            String quantity = "";
            String supplierCity = "";
            String supplierCompanyName = "";
            String supplierEmail = "";
            String supplierFacebookUrl = "";
            String supplierYoutubeUrl = "";
            String supplierId = "";
            String supplierLogo = "";
            String supplierLogoPath = "";
            String supplierPhone = "";
            String supplierShippingOption = "";
            String supplierStateCode = "";
            String supplierStreet = "";
            String supplierTwitterUrl = "";
            String supplierType = "";
            String supplierWarrantyDays = "";
            String supplierWarrantyType = "";
            String supplierWebSite = "";
            String supplierZip = "";
            String currencyFormat = "";
            String parentAccountId = "";
            String partImagePath = "";
            String phoneExt = "";
            int numberOfImages = 0;
            // The supplier name list is rebuilt only when a part is chosen again. Otherwise names
            // from earlier responses are kept and new ones appended.
            if (againPartSelected) {
                supplierNamesOnly.clear();
            }
            JSONArray jArraySearchedParts = searchedPartJson
                    .getJSONArray("SummarizedParts");

            if (!jArraySearchedParts.isNull(0)) {
                for (int i = 0; i < jArraySearchedParts.length(); i++) {
                    JSONObject jSearchedpartObject = jArraySearchedParts.getJSONObject(i);
                    distance = jSearchedpartObject.getString("Distance");
                    isCoversPartsAndLabor = jSearchedpartObject.getString("IsCoversPartsAndLabor");
                    isDeliveryAvailable = jSearchedpartObject.getString("IsDeliveryAvailable");
                    isSupplierWarrantyExtendable = jSearchedpartObject.getString("IsSupplierWarrantyExtendable");
                    maxPrice = jSearchedpartObject.getString("MaxPrice");
                    minPrice = jSearchedpartObject.getString("MinPrice");
                    maxMileage = jSearchedpartObject.getString("MaxMileage");
                    minMileage = jSearchedpartObject.getString("MinMileage");
                    partId = jSearchedpartObject.getString("PartId");
                    partName = jSearchedpartObject.getString("PartName");
                    quantity = jSearchedpartObject.getString("Quantity");
                    supplierCity = jSearchedpartObject.getString("SupplierCity");
                    supplierCompanyName = jSearchedpartObject.getString("SupplierCompanyName");
                    supplierEmail = jSearchedpartObject.getString("SupplierEmail");
                    supplierFacebookUrl = jSearchedpartObject.getString("SupplierFacebookUrl");
                    supplierYoutubeUrl = jSearchedpartObject.getString("SupplierYoutubeUrl");
                    supplierId = jSearchedpartObject.getString("SupplierId");
                    supplierLogo = jSearchedpartObject.getString("SupplierLogo");
                    supplierLogoPath = jSearchedpartObject.getString("SupplierLogoPath");
                    supplierPhone = jSearchedpartObject.getString("SupplierPhone");
                    phoneExt = jSearchedpartObject.getString("PhoneExt");
                    supplierShippingOption = jSearchedpartObject.getString("SupplierShippingOption");
                    supplierStateCode = jSearchedpartObject.getString("SupplierStateCode");
                    supplierStreet = jSearchedpartObject.getString("SupplierStreet");
                    supplierTwitterUrl = jSearchedpartObject.getString("SupplierTwitterUrl");
                    supplierType = jSearchedpartObject.getString("SupplierType");
                    supplierWarrantyDays = jSearchedpartObject.getString("SupplierWarrantyDays");
                    supplierWarrantyType = jSearchedpartObject.getString("SupplierWarrantyType");
                    supplierWebSite = jSearchedpartObject.getString("SupplierWebSite");
                    supplierZip = jSearchedpartObject.getString("SupplierZipCode");
                    currencyFormat = jSearchedpartObject.getString("CurrencyFormat");
                    // "Images" must be numeric; getInt throws JSONException otherwise.
                    numberOfImages = jSearchedpartObject.getInt("Images");
                    parentAccountId = jSearchedpartObject.getString("ParentAccountId");
                    partImagePath = jSearchedpartObject.getString("PartImagePath");

                    SummarizedParts emptyObject = new SummarizedParts();
                    List<DetailedParts> emptyDetailedList = emptyObject.getDetailParts();

                    summarizedSearchedPart.add(new SummarizedParts(distance,
                            isCoversPartsAndLabor, isDeliveryAvailable,
                            isSupplierWarrantyExtendable, maxPrice, minPrice,
                            maxMileage, minMileage, partId, partName, quantity,
                            supplierCity, supplierCompanyName, supplierEmail,
                            supplierFacebookUrl, supplierYoutubeUrl,
                            supplierId, supplierLogo, supplierLogoPath,
                            supplierPhone, phoneExt, supplierShippingOption,
                            supplierStateCode, supplierStreet,
                            supplierTwitterUrl, supplierType,
                            supplierWarrantyDays, supplierWarrantyType,
                            supplierWebSite, supplierZip, emptyDetailedList, false, currencyFormat, numberOfImages, parentAccountId, partImagePath));
                    boolean match_found = false;

                    // When rebuilding, the name is added first, so the search below always finds
                    // it and no duplicate is added.
                    if (againPartSelected) {
                        supplierNamesOnly.add(new PartList(
                                jSearchedpartObject.getString("SupplierCompanyName"),
                                "", 0));
                    }

                    for (int m = 0; m < supplierNamesOnly.size(); m++) {
                        if (jSearchedpartObject.getString(
                                "SupplierCompanyName").contentEquals(supplierNamesOnly.get(m).getPartName())) {
                            match_found = true;
                            break;
                        }
                    }
                    if (match_found == false) {
                        supplierNamesOnly.add(new PartList(
                                jSearchedpartObject
                                        .getString("SupplierCompanyName"),
                                "", 0));
                    }

                    // maxDistanceOfSupplier and minDistanceOfSupplier are fields and are not reset
                    // here, so they widen across every response handled. Distance must be an
                    // integer string: "12.5" throws NumberFormatException, which is not caught
                    // here.
                    if (maxDistanceOfSupplier < Integer
                            .parseInt(jSearchedpartObject.getString("Distance"))) {
                        maxDistanceOfSupplier = Integer
                                .parseInt(jSearchedpartObject.getString("Distance"));
                    }
                    if (minDistanceOfSupplier > Integer
                            .parseInt(jSearchedpartObject.getString("Distance"))) {
                        minDistanceOfSupplier = Integer
                                .parseInt(jSearchedpartObject.getString("Distance"));
                    }
                }

                summarizedSearchedPartCopy = cloneSummarizedList(summarizedSearchedPart);

                displaySupplierParts();

                // A single supplier is opened straight away. If the same response already carries
                // "DetailedParts", they are built now; otherwise group 0 is expanded with no
                // detail rows.
                if (summarizedSearchedPart.size() == 1) {
                    checkForDetailedParts(0);
                    if (!(searchedPartJson.isNull("DetailedParts"))) {
                        createDetailedSupplierPartList(searchedPartJson);
                    } else {
                        searchedPartResultsList.expandGroup(0);
                        expandSelectedGroup(0);
                    }
                }
            } else {
                showErrorDialog();
            }
        } else {
            showErrorDialog();
        }
    }

    private void createNearestSuppliersSearchedPartsList(
            JSONObject searchedPartJson) throws JSONException {

        // The filter-out warning is hidden before parsing, so it stays hidden even when Success is
        // false.
        filterOutWarning.setVisibility(View.INVISIBLE);

        boolean success = searchedPartJson.getBoolean("Success");

        if (success) {
            searchRequestSalesforceId = searchedPartJson.getString("SearchRequestSalesforceId");

            String city = "";
            String companyName = "";
            String distance = "";
            String email = "";
            String facebookUrl = "";
            String youtubeUrl = "";
            String id = "";
            String isCoversPartsAndLabor = "";
            String isDeliveryAvailable = "";
            String isWarrantyExtendable = "";
            String logo = "";
            String supplierLogoPath = "";
            String phone = "";
            String phoneExt = "";
            String shippingOption = "";
            String stateCode = "";
            String street = "";
            String twitterUrl = "";
            String type = "";
            String warrantyDays = "";
            String warrantyType = "";
            String webSite = "";
            String zipCode = "";
            String currencyFormat = "";
            String parentAccountId = "";

            JSONArray jArraySupplier = searchedPartJson
                    .getJSONArray("NearestSuppliers");

            // This list is not cleared here; both callers clear nearSupplierForSearchedPart before
            // reaching this method.
            for (int j = 0; j < jArraySupplier.length(); j++) {

                JSONObject jSupplierObject = jArraySupplier.getJSONObject(j);

                city = jSupplierObject.getString("City");
                companyName = jSupplierObject.getString("CompanyName");
                distance = jSupplierObject.getString("Distance");
                email = jSupplierObject.getString("Email");
                facebookUrl = jSupplierObject.getString("FacebookUrl");
                youtubeUrl = jSupplierObject.getString("YoutubeUrl");
                id = jSupplierObject.getString("Id");
                isCoversPartsAndLabor = jSupplierObject.getString("IsCoversPartsAndLabor");
                isDeliveryAvailable = jSupplierObject.getString("IsDeliveryAvailable");
                isWarrantyExtendable = jSupplierObject.getString("IsWarrantyExtendable");
                logo = jSupplierObject.getString("Logo");
                supplierLogoPath = jSupplierObject.getString("SupplierLogoPath");
                phone = jSupplierObject.getString("Phone");
                phoneExt = jSupplierObject.getString("PhoneExt");
                shippingOption = jSupplierObject.getString("ShippingOption");
                stateCode = jSupplierObject.getString("StateCode");
                street = jSupplierObject.getString("Street");
                twitterUrl = jSupplierObject.getString("TwitterUrl");
                type = jSupplierObject.getString("Type");
                warrantyDays = jSupplierObject.getString("WarrantyDays");
                warrantyType = jSupplierObject.getString("WarrantyType");
                webSite = jSupplierObject.getString("WebSite");
                zipCode = jSupplierObject.getString("ZipCode");
                currencyFormat = jSupplierObject.getString("CurrencyFormat");
                parentAccountId = jSupplierObject.getString("ParentAccountId");

                nearSupplierForSearchedPart.add(new NearestSupplier(city,
                        companyName, distance, email, facebookUrl, youtubeUrl,
                        id, isCoversPartsAndLabor, isDeliveryAvailable,
                        isWarrantyExtendable, logo, supplierLogoPath, phone,
                        phoneExt, shippingOption, stateCode, street,
                        twitterUrl, type, warrantyDays, warrantyType,
                        webSite, zipCode, false, currencyFormat, parentAccountId, ""));

            }

            String customNoVehicleMessage = getResources().getString(com.britelio.library.R.string.no_vehicle_message);
            if (isBrandedSupplier) {
                // For example, with partName "Alternator" and 'A' in vowelsList, this reads "We
                // were not able to find an Alternator for that vehicle."
                customNoVehicleMessage = "We were not able to find " + getPartNameInitial(partName) + partName + " for that vehicle.";
            }

            noVehicleMessage.setText(customNoVehicleMessage);

            displaySuppliers(nearSupplierForSearchedPart);

        } else {
            showErrorDialog();
        }
    }

    /**
     * Returns "an " when the first character matches an entry of vowelsList exactly, and "a "
     * otherwise. The match is case-sensitive, so vowelsList decides which letter cases count. An
     * empty partName makes charAt(0) throw StringIndexOutOfBoundsException.
     */
    private String getPartNameInitial(String partName) {

        String initial;

        char firstLetter = partName.charAt(0);

        boolean vowel = false;

        for (int i = 0; i < vowelsList.length; i++) {
            if (firstLetter == vowelsList[i]) {
                vowel = true;
                break;
            }
        }

        if (vowel) {
            initial = "an ";
        } else {
            initial = "a ";
        }

        return initial;
    }

    /**
     * Keeps the input order. An element whose clone fails is skipped, so the result can be shorter
     * than the input.
     */
    private List<SummarizedParts> cloneSummarizedList(
            List<SummarizedParts> summarizedSearchedPart) {

        List<SummarizedParts> clonedList = new ArrayList<SummarizedParts>();
        for (SummarizedParts summarizedParts : summarizedSearchedPart) {
            try {
                clonedList.add(summarizedParts.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

        }
        return clonedList;
    }

    /**
     * Items whose clone throws CloneNotSupportedException are left out, so the result can be
     * shorter than the input.
     */
    private List<DetailedParts> cloneDetailedList(List<DetailedParts> list) {
        List<DetailedParts> clone = new ArrayList<>(list.size());
        for (DetailedParts item: list)
			try {
				clone.add(item.clone());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		return clone;
    }
	
	/**
	 * A single application skips the choice list and goes straight to its parts. Otherwise the
	 * list is shown and the part views are hidden until a row is picked.
	 */
	private void displayPartApplications() {
        searchParts.setOnClickListener(popularResultClick);
        if (partApplicationsForSearchedPart.size() == 1) {
            partApplicationClicked = partApplicationsForSearchedPart.get(0).getTranslatedApplication();
            getSummarizedPartsFromPartApplicationList(0, supplierIdForSummarizedPart);
        } else {
            filter.setVisibility(View.INVISIBLE);
            lastVisibleView = "partApplicationList";
            popularResultsList.setVisibility(View.INVISIBLE);
			partsListView.setVisibility(View.INVISIBLE);
			currentLocation.setVisibility(View.INVISIBLE);
            
            SimpleAdapter listAdapter = new SimpleAdapter(partApplicationListView.getContext(), 
    				partApplicationsForSearchedPart, R.layout.part_applications, 
    				new String[] {PartApplication.KEY_APPLICATION}, 
    				new int[] { R.id.partApplication });
            partApplicationListView.setAdapter(listAdapter);
            partApplicationListView.setVisibility(View.VISIBLE);
            partApplicationListView.setOnItemClickListener(this);
        }
    }

    private void displaySupplierParts() {
        filterPanelVisible = true;
        this.getSlidingMenu().setSlidingEnabled(true);
        filter.setOnClickListener(popularResultClick);
        // Cleared on every display so a stale postal code edit is not treated as a change.
        zipCodeChanged = false;
        locationTextField.setText(currentZipCityState);
        enterLocationInput.setText(currentZipCityState);

        searchParts.setOnClickListener(popularResultClick);
        sortSupplierNamesOnly();
        createSupplierNameList();
        lastVisibleView = "supplierPartList";

        filterOutWarning.setVisibility(View.INVISIBLE);
        filter.setVisibility(View.VISIBLE);
        popularResultsList.setVisibility(View.INVISIBLE);
        partsListView.setVisibility(View.INVISIBLE);
        currentLocation.setVisibility(View.INVISIBLE);
        requestPartContainer.setVisibility(View.INVISIBLE);
        categoryLayout.setVisibility(View.INVISIBLE);

        // Detached so the distance recalculation below cannot trigger filtering halfway through.
        distanceSeekBar.setOnRangeBarChangeListener(null);
        // A zero spread, or -1 as the minimum, means there is nothing to filter by distance. The
        // sentinels are reset so the next pass can find new bounds.
        if(minDistanceOfSupplier == maxDistanceOfSupplier || minDistanceOfSupplier == -1) {
            minDistanceOfSupplier = 10000000;
            maxDistanceOfSupplier = 0;
        } else {
            distanceFilterLayout.setVisibility(View.VISIBLE);
            this.findViewById(R.id.distanceSeparator).setVisibility(View.VISIBLE);
            this.findViewById(R.id.distanceBottomSeparator).setVisibility(View.VISIBLE);
            distanceSeekBar.setVisibility(View.VISIBLE);

            // The integer division already truncates, so Math.floor adds nothing. The scale is
            // distance units per tick. Example: suppliers at 3 and 503 on a 100 px bar give scale
            // 5 and distanceMaxTick 100. A result of 0 is raised to 1 so the later divisions stay
            // valid.
            int tempDistanceRangeScale = (int) Math.floor((maxDistanceOfSupplier - minDistanceOfSupplier) / distanceSeekBar.getWidth());
            tempDistanceRangeScale = (tempDistanceRangeScale == 0) ? 1: tempDistanceRangeScale;
            // Recorded so the restore branch below recomputes thumbs from distances instead of
            // shifting the old indices.
            if(distanceRangeScale != tempDistanceRangeScale) {
                distanceRangeScaleChanged = true;
            }
            distanceRangeScale = tempDistanceRangeScale;
            distanceMaxTick = (int)Math.ceil((maxDistanceOfSupplier - minDistanceOfSupplier) / distanceRangeScale);
        }

        // A newly chosen part discards every filter. Minimums restart at 10000000 or
        // Integer.MAX_VALUE and maximums at 0, so the first entry scanned replaces them.
        if(againPartSelected) {
            filterPostalCode = postalCode;
            changePriceSeekBarPosition = false;
            changeMileageSeekBarPosition = false;
            againPartSelected = false;
            zipCodeChanged = false;
            distanceSeekBarChanged = false;
            sortByChoice.clearCheck();
            searchSupplier.setText("");
            searchColorText.setText("");
            filterColorName = "";

            checkForPriceSlider = true;
            checkForMileageSlider = true;
            priceSeekBar.setOnRangeBarChangeListener(null);
            mileageSeekBar.setOnRangeBarChangeListener(null);
            distanceSeekBar.setOnRangeBarChangeListener(null);
            maxPriceFilter = 0;
            minPriceFilter = 10000000;
            maxMileageFilter = 0;
            minMileageFilter = 10000000;
            originalMinMileageFilter = Integer.MAX_VALUE;
            originalMaxMileageFilter = 0;
            priceRangeScale = 1;
            mileageRangeScale = 1;
            priceMaxTick = 0;
            mileageMaxTick = 0;
        }

        if(checkForPriceSlider) {
            checkForPriceSlider = false;
            priceFilterLayout.setVisibility(View.VISIBLE);
            this.findViewById(R.id.mileagePricingSeparator).setVisibility(View.VISIBLE);
            this.findViewById(R.id.pricingMileageSeparator).setVisibility(View.VISIBLE);
            priceSeekBar.setVisibility(View.VISIBLE);

            for(int i=0; i < summarizedSearchedPart.size(); i++) {

                // Prices are rounded to whole units before comparison: the maximum up, as the price
                // filters round each part's price up ("12.1" becomes 13), the minimum to the nearest.
                // Both the max and min price of each entry are checked because either one can set
                // the extreme. The min price is only tried when the max price did not raise the
                // bound.
                if(maxPriceFilter < Integer.parseInt(String.format("%.0f", Math.ceil(Double.parseDouble(summarizedSearchedPart.get(i).getMaxPrice()))))) {
                    maxPriceFilter = Integer.parseInt(String.format("%.0f", Math.ceil(Double.parseDouble(summarizedSearchedPart.get(i).getMaxPrice()))));
                } else if (maxPriceFilter < Integer.parseInt(String.format("%.0f", Math.ceil(Double.parseDouble(summarizedSearchedPart.get(i).getMinPrice()))))) {
                    maxPriceFilter = Integer.parseInt(String.format("%.0f", Math.ceil(Double.parseDouble(summarizedSearchedPart.get(i).getMinPrice()))));
                }
                
                if(minPriceFilter > Integer.parseInt(String.format("%.0f", Double.parseDouble(summarizedSearchedPart.get(i).getMinPrice())))){
                    minPriceFilter = Integer.parseInt(String.format("%.0f", Double.parseDouble(summarizedSearchedPart.get(i).getMinPrice())));
                } else if (minPriceFilter > Integer.parseInt(String.format("%.0f", Double.parseDouble(summarizedSearchedPart.get(i).getMaxPrice())))) {
                    minPriceFilter = Integer.parseInt(String.format("%.0f", Double.parseDouble(summarizedSearchedPart.get(i).getMaxPrice())));
                }
            }
            priceRangeScale = (int) Math.floor((maxPriceFilter - minPriceFilter) / priceSeekBar.getWidth());
            priceRangeScale= (priceRangeScale == 0) ? 1: priceRangeScale;
        }

        if(!changePriceSeekBarPosition) {
            // maxTick is the highest tick index. Example: prices 20 to 520 on a 250 px bar give
            // scale 2, 251 ticks, and thumbs at 0 and 250. A zero range hides the price filter.
            int maxTick = (int)Math.ceil((maxPriceFilter - minPriceFilter) / priceRangeScale);
            if(maxTick <= 0) {
                changePriceSeekBarPosition = false;
                priceFilterLayout.setVisibility(View.GONE);
                this.findViewById(R.id.mileagePricingSeparator).setVisibility(View.GONE);
                this.findViewById(R.id.pricingMileageSeparator).setVisibility(View.GONE);
                priceSeekBar.setVisibility(View.GONE);
            } else {
                // The listener is detached while ticks and thumbs are set in code, so that setup
                // does not run the filter callback. It is reattached afterwards.
                priceSeekBar.setOnRangeBarChangeListener(null);
                priceSeekBar.setTickCount(maxTick + 1);
                priceMaxTick = maxTick;
                priceSeekBar.setThumbIndices(0, maxTick);
                currentPrice.setText("ANY");
                priceSeekBar.setOnRangeBarChangeListener(filterRangeBarChangeListener);
            }
        }

        if(checkForMileageSlider) {
            checkForMileageSlider = false;
            mileageFilterLayout.setVisibility(View.VISIBLE);
            this.findViewById(R.id.mileageSearchSupplierSeparator).setVisibility(View.VISIBLE);
            this.findViewById(R.id.searchSupplierMileageSeparator).setVisibility(View.VISIBLE);
            mileageSeekBar.setVisibility(View.VISIBLE);
            for(int i=0; i < summarizedSearchedPart.size(); i++) {

                if(maxMileageFilter < Integer.parseInt(summarizedSearchedPart.get(i).getMaxMileage())) {
                    maxMileageFilter = Integer.parseInt(summarizedSearchedPart.get(i).getMaxMileage());
                    originalMaxMileageFilter = maxMileageFilter;
                } else if (maxMileageFilter < Integer.parseInt(summarizedSearchedPart.get(i).getMinMileage())) {
                    maxMileageFilter = Integer.parseInt(summarizedSearchedPart.get(i).getMinMileage());
                    originalMaxMileageFilter = maxMileageFilter;
                }

                if(minMileageFilter > Integer.parseInt(summarizedSearchedPart.get(i).getMinMileage())){
                    minMileageFilter = Integer.parseInt(summarizedSearchedPart.get(i).getMinMileage());
                    originalMinMileageFilter = minMileageFilter;
                } else if (minMileageFilter > Integer.parseInt(summarizedSearchedPart.get(i).getMaxMileage())) {
                    minMileageFilter = Integer.parseInt(summarizedSearchedPart.get(i).getMaxMileage());
                    originalMinMileageFilter = minMileageFilter;
                }
            }
            // The mileage bounds are rounded outward only after the scan, so the original* fields
            // keep the raw extremes.
            minMileageFilter = roundMileageToFloor(minMileageFilter);
            maxMileageFilter = roundMileageToCeil(maxMileageFilter);
            mileageRangeScale = (int) Math.floor((maxMileageFilter - minMileageFilter) / mileageSeekBar.getWidth());
            mileageRangeScale = (mileageRangeScale == 0) ? 1: mileageRangeScale;
        }
        if(!changeMileageSeekBarPosition) {
            int maxTick = (int)Math.ceil((maxMileageFilter - minMileageFilter) / mileageRangeScale);
            // Visibility is decided on the unrounded mileage spread, because the floor and ceil
            // rounding can widen a single mileage value into a nonzero range.
            int mileageRangeLength = originalMaxMileageFilter - originalMinMileageFilter;
            if(mileageRangeLength <= 0) {
                changeMileageSeekBarPosition = false;
                mileageFilterLayout.setVisibility(View.GONE);
                this.findViewById(R.id.mileageSearchSupplierSeparator).setVisibility(View.GONE);
                this.findViewById(R.id.searchSupplierMileageSeparator).setVisibility(View.GONE);
                mileageSeekBar.setVisibility(View.GONE);
            } else {
                mileageSeekBar.setOnRangeBarChangeListener(null);
                mileageSeekBar.setTickCount(maxTick + 1);
                mileageMaxTick = maxTick;
                mileageSeekBar.setThumbIndices(0, maxTick);
                currentMileage.setText("ANY");
                mileageSeekBar.setOnRangeBarChangeListener(filterRangeBarChangeListener);
            }
        } 

        // The distance slider resets to its full range when the user has not moved it or no postal
        // code is known. An empty postal code hides it.
        if(!distanceSeekBarChanged || "".contentEquals(postalCode)) {
            if ((maxDistanceOfSupplier - minDistanceOfSupplier) > 0 && !"".contentEquals(postalCode)) {
                previousLeftThumbIndex = 0;
                previousRightThumbIndex = distanceMaxTick;
                previousMinDistance = minDistanceOfSupplier;
                previousMaxDistance = maxDistanceOfSupplier;
                filterMinDistance = minDistanceOfSupplier;
                filterMaxDistance = maxDistanceOfSupplier;
                previousDistanceMaxTick = distanceMaxTick;
                distanceSeekBar.setTickCount(distanceMaxTick + 1);
                distanceSeekBar.setThumbIndices(0, distanceMaxTick);
                currentDistance.setText("ANY");
                distanceSeekBar.setOnRangeBarChangeListener(filterRangeBarChangeListener);
            } else {
                previousLeftThumbIndex = 0;
                previousRightThumbIndex = 0;
                distanceSeekBarChanged = false;
                distanceFilterLayout.setVisibility(View.GONE);
                this.findViewById(R.id.distanceSeparator).setVisibility(View.GONE);
                this.findViewById(R.id.distanceBottomSeparator).setVisibility(View.GONE);
                distanceSeekBar.setVisibility(View.GONE);
                distanceSeekBar.setOnRangeBarChangeListener(null);
            }
        } else {
            // keep the previously chosen distance range when the supplier distance bounds change
            distanceSeekBar.setTickCount(distanceMaxTick + 1);
            // When the scale changed, old tick indices mean different distances, so both thumbs
            // are rebuilt from the stored filter distances. Example: supplier minimum 5,
            // filterMinDistance 25, scale 2 gives left index 10.
            if (distanceRangeScaleChanged) {
                distanceRangeScaleChanged = false;
                previousLeftThumbIndex = (int)Math.floor((filterMinDistance - minDistanceOfSupplier) / distanceRangeScale);
                previousRightThumbIndex = distanceMaxTick - ((int)Math.floor((maxDistanceOfSupplier - filterMaxDistance) / distanceRangeScale));
            } else {
                // With an unchanged scale the thumbs are shifted in whole ticks. A lower supplier
                // minimum moves the left index right by the drop divided by the scale; when the
                // maximum has risen, the right index moves with it, so both keep their distances.
                if (minDistanceOfSupplier < previousMinDistance) {
                    previousLeftThumbIndex = previousLeftThumbIndex + (int)Math.floor((previousMinDistance - minDistanceOfSupplier) / distanceRangeScale);
                }
                if (maxDistanceOfSupplier > previousMaxDistance) {
                    previousRightThumbIndex += (int) Math.floor((previousMinDistance - minDistanceOfSupplier) / distanceRangeScale);
                } else if (previousRightThumbIndex > distanceMaxTick) {
                    previousRightThumbIndex = distanceMaxTick;
                } else if (previousDistanceMaxTick != distanceMaxTick) {
                    int difference = distanceMaxTick - previousDistanceMaxTick;
                    previousRightThumbIndex += (difference > 0) ? difference : 0;
                }
            }
            // The restored range is applied to the results before the listener is reattached, so
            // filterByDistance runs once here and not again from the thumb change.
            distanceSeekBar.setThumbIndices(previousLeftThumbIndex, previousRightThumbIndex);
            filterByDistance();
            distanceSeekBar.setOnRangeBarChangeListener(filterRangeBarChangeListener);
        }

        // With one supplier, searching by supplier name is pointless, so that row and its
        // separators are hidden.
        if (supplierNamesOnly.size() == 1) {
            this.findViewById(R.id.locationSearchSupplierSeparator).setVisibility(View.GONE);
            this.findViewById(R.id.searchSupplierLocationSeparator).setVisibility(View.GONE);
            searchSupplier.setVisibility(View.GONE);
            this.findViewById(R.id.supplierSearchNotation).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.locationSearchSupplierSeparator).setVisibility(View.VISIBLE);
            this.findViewById(R.id.searchSupplierLocationSeparator).setVisibility(View.VISIBLE);
            searchSupplier.setVisibility(View.VISIBLE);
            this.findViewById(R.id.supplierSearchNotation).setVisibility(View.VISIBLE);
        }

        // Reapplies a typed supplier filter to the new results. After a new part is selected the
        // text was cleared above, so this is skipped.
        if(!"".contentEquals(searchSupplier.getText().toString())) {
            filterBySelectedSupplier(searchSupplier.getText().toString());
        }

        // The adapter flag is false only for a branded supplier with a single location.
        boolean notSingleBrandedSupplier = false;
        if(!isBrandedSupplier || isMultiLocationBrandedSupplier) {
            notSingleBrandedSupplier = true;
        }

        searchedPartExpandableAdapter = new CustomExpandablePartAdapter(getApplicationContext(), summarizedSearchedPart, notSingleBrandedSupplier);
        searchedPartResultsList.setAdapter(searchedPartExpandableAdapter);
        searchedPartResultsList.setVisibility(View.VISIBLE);

        sortResults();

        if(searchedPartExpandableAdapter.isEmpty()) {
            filterOutWarning.setVisibility(View.VISIBLE);
        } else {
            filterOutWarning.setVisibility(View.INVISIBLE);
            // Auto-expansion tests the size of the copy list, not the currently filtered list.
            if(summarizedSearchedPartCopy.size() == 1) {
                searchedPartResultsList.expandGroup(0);
            }
        }

        searchedPartResultsList.setOnGroupClickListener(this);
        searchedPartResultsList.setOnChildClickListener(this);
        // Only one supplier group stays expanded. Expanding a group collapses all others.
        searchedPartResultsList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for(int i = 0; i < searchedPartResultsList.getCount(); i++) {
                    if(groupPosition != i) {
                        searchedPartResultsList.collapseGroup(i);
                    }
                }
            }
        });
    }

    /**
     * The sorts run in sequence. The last call sets the primary order, and the earlier calls can
     * act only as tie-breakers if each sort is stable. Distance sorting is skipped without a
     * postal code. With no button checked, as after clearCheck, nothing is sorted.
     */
    private void sortResults() {
        if(sortByChoice.getCheckedRadioButtonId() == R.id.sortByPrice) {
            sortSupplierBySupplierName();
            if(!"".contentEquals(postalCode)) {
                sortSupplierByDistance();
            }
            sortSupplierByQuantity();
            sortSupplierByPrice();
        } else if (sortByChoice.getCheckedRadioButtonId() == R.id.sortByDistance) {
            sortSupplierBySupplierName();
            sortSupplierByQuantity();
            sortSupplierByPrice();
            if (!"".contentEquals(postalCode)) {
                sortSupplierByDistance();
            }
        } else if(sortByChoice.getCheckedRadioButtonId() == R.id.sortBySupplier){
            if(!"".contentEquals(postalCode)) {
                sortSupplierByDistance();
            }
            sortSupplierByQuantity();
            sortSupplierByPrice();
            sortSupplierBySupplierName();
        }
    }




	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		
		// The filter panel counts as open while sliding is disabled and the filter button shows.
		// Back then closes whichever input field is visible instead of leaving the page.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK && !getSlidingMenu().isSlidingEnabled() && filter.isShown()){
			 if (searchSupplierCompanyName.isShown()){
				filterBySupplierName(searchSupplier.getText().toString());
				return true;
			
			}else if (enterLocationInput.isShown()){
				
				// Empty input while the shown location is not empty means the user cleared it. The
				// location is reset and the search is repeated without a zip code.
				if (("").contentEquals(enterLocationInput.getText().toString()) && !enterLocationInput.getText().toString().contentEquals(locationTextField.getText().toString())){
				
					// The search runs 250 ms later on this thread's handler, after the fields
					// below have already been cleared.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							zipCodeChanged = true;
							postalCode = "";
							findSummarizedSupplierPartsAgain();
							
						}
					}, 250);
					
																				
	
					currentZipCityState = "";
					locationTextField.setText("");
					enterLocationInput.setText("");
				}
				
				moveLocationFieldDown();
				
				return true;
			
			}else if (searchColor.isShown()){
				filterByColorName(searchColorText.getText().toString());
				return true;
			}
			
			
		}else if(keyCode == android.view.KeyEvent.KEYCODE_BACK && findViewById(com.britelio.library.R.id.requestLocationEditTextContainer).getVisibility() == View.VISIBLE){
			moveRequestLocationFieldDown();
			return true;
		}else if (keyCode == android.view.KeyEvent.KEYCODE_BACK && !filterPanelAvailable) {
			getSlidingMenu().setSlidingEnabled(false);						
			backToPreviousPage();									
			return true;		
		}
	
		return super.onKeyUp(keyCode, event);
	 }
	
	

	private void filterByColorName(String colorResult){
		
		// The window is neither resized nor panned for the keyboard, so the layout stays put while
		// the 250 ms animations run.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        
       	// Negative distance from the color field's top to the label's top, so the label starts
       	// drawn over the field and slides to its own spot. For example, a label top of 300 and a
       	// field top of 100 give -200.
       	int slideUpEditTextTopLocation = ((searchColorText.getTop() - searchColor.getTop()) * (-1)) ;
        TranslateAnimation animateSlideUp = new TranslateAnimation(0, 0, slideUpEditTextTopLocation, 0); 
        animateSlideUp.setDuration(250);
        animateSlideUp.setInterpolator(new AccelerateDecelerateInterpolator());	      
		animateSlideUp.setAnimationListener(colorFieldAnimationListener);
		
		AlphaAnimation fadeColorList = new AlphaAnimation(1.0f, 0.0f);
		fadeColorList.setDuration(250);
		fadeColorList.setInterpolator(new AccelerateInterpolator());
		fadeColorList.setAnimationListener(fadeColorListAnimationListener);
		
		// Sliding is re-enabled here, which onKeyUp treats as the filter panel being closed.
		getSlidingMenu().setSlidingEnabled(true);
		// The filter button gets its normal click handler back.
		filter.setOnClickListener(popularResultClick);
		cancelColor.setVisibility(View.INVISIBLE);
		searchColorText.setVisibility(View.VISIBLE);
		searchColorText.startAnimation(animateSlideUp);
		filterHideLayout.startAnimation(fadeColorList);
		searchColor.setVisibility(View.INVISIBLE);
	
	}
	
	 
	 private void findLocation(){
		 application.sendScreenView(this, "CategoryPage");
		 // All three location requests ask for permission with the same request code, so
		 // each saves what onRequestPermissionsResult must replay.
		 savedFindAvailableParts = "featuredSupplierPart";
		 savedDisplayLocationDialog = true;
		 if (PermissionManager.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			 // Input is blocked while the location is looked up.
			 blockUI();
			 progress.setVisibility(View.VISIBLE);
			 getLocationInformation("featuredSupplierPart", true);
		 } else
			 PermissionManager.requestForPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, LOCATION_PERMISSION_REQUEST_CODE);
	 }
	 
	 
	 private void findLocationForFilter(){
		 application.sendScreenView(this, "PartSearch");
		 savedFindAvailableParts = "summarizedResultParts";
		 savedDisplayLocationDialog = true;
		 
		 if (PermissionManager.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				// The filter pane is locked while its location lookup runs.
				lockFilterPane();
			 getLocationInformation("summarizedResultParts", true);
		 } else
			 PermissionManager.requestForPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, LOCATION_PERMISSION_REQUEST_CODE);
			
		 
	 }
	 
	 
	 private void findLocationForPartRequest(){
		
		 savedFindAvailableParts = "partRequest";
		 if (PermissionManager.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				new PartRequestCurrentLocationTask().execute();
		 } else
			 PermissionManager.requestForPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, LOCATION_PERMISSION_REQUEST_CODE);
		
	 }
	 
	 
	 @Override
		public boolean onGroupClick(ExpandableListView expandableListView,View item, int groupPosition, long id) {
					
		 if (item.getId() == com.britelio.library.R.id.partSupplierLayout) {
				expandSelectedGroup(groupPosition);
		 }
				
			// Returning false keeps the list's default expand and collapse behaviour.
			return false;
		}
		
	 

	 
	 private void expandSelectedGroup(int gpPosition){
		 
		supplierCompanyName = summarizedSearchedPart.get(gpPosition).getSupplierCompanyName();
		
		 
		 checkForDetailedParts(gpPosition);
		 
		// Details are fetched only once per supplier. A non-empty list is reused as it stands.
		if (detailedSearchedPart.isEmpty()){
			progress.setVisibility(View.VISIBLE);
			
			
			
			String detailedPartsRequestJson =  createDetailedPartsJsonString(modelId, partId, partInterchangeNumber,summarizedSearchedPart.get(gpPosition).getSupplierId(),true);
			// An empty string means building the request failed, and the error dialog has already
			// been shown.
			if (!("").contentEquals(detailedPartsRequestJson)){
				new ProgressTask(progress).execute("getDetailedParts",detailedPartsRequestJson,"detailedParts",String.valueOf(gpPosition));
			}
		}
	 
	 }
	 
	 
	 
	 	 
	private void checkForDetailedParts(int gpPosition){
					
			summarizedPart  =  summarizedSearchedPart.get(gpPosition);
		
			// The last copy with the same supplier id wins. With no match, summarizedPartCopy
			// keeps whatever it held before.
			for (int k=0;k<summarizedSearchedPartCopy.size();k++){
				if (summarizedPart.getSupplierId().contentEquals(summarizedSearchedPartCopy.get(k).getSupplierId())){
					summarizedPartCopy = summarizedSearchedPartCopy.get(k);
				}
			}
		
			
			detailedSearchedPart = (summarizedPart.getDetailParts());
	}
	
	
	private void createDetailedSupplierPartList(JSONObject dataFromServer) throws JSONException{
		
		progress.setVisibility(View.GONE);
		unblockUI();
		searchParts.setOnClickListener(popularResultClick);
	
		
		if (dataFromServer.getBoolean("Success")){
			 JSONArray detailedPartArray = dataFromServer.getJSONArray("DetailedParts");
			 
			 // For an empty array, isNull(0) is true and nothing is added and no error is shown. A
			 // null first element in a non-empty array shows the error dialog.
			 if(!detailedPartArray.isNull(0)){
					
		        for(int i=0;i<detailedPartArray.length();i++){
		        	JSONObject detailedPartJson = detailedPartArray.getJSONObject(i);
		        	ArrayList<String> partImages = new ArrayList<String>();			        	
		        	
		        	if (!detailedPartJson.isNull("PartImageUrl")){
		        		JSONArray partImageUrl = detailedPartJson.getJSONArray("PartImageUrl");
		        		for (int j=0;j<partImageUrl.length();j++){
		        			partImages.add(partImageUrl.getString(j));
		        		}	        		
		        	}

        			detailedSearchedPart.add(new DetailedParts(detailedPartJson.getString("Grade"), 
         					                        detailedPartJson.getString("InterchangeNumber"),
         					                        detailedPartJson.getString("Make"),
         					                        detailedPartJson.getString("Mileage"),
         					                        detailedPartJson.getString("Model"),
         					                        detailedPartJson.getString("ModelDetailId"),
         					                        detailedPartJson.getString("PartApplication"),
         					                        detailedPartJson.getString("PartDetailId"),
         					                        detailedPartJson.getString("PartNotes"),
         					                        detailedPartJson.getString("Price"),
         					                        detailedPartJson.getString("Quantity"),
         					                        detailedPartJson.getString("StockTicketNumber"),
         					                        detailedPartJson.getString("TranslatedPartApplication"),
         					                        detailedPartJson.getString("Year"),
         					                        supplierCompanyName, 
         					                        false,
         					                        detailedPartJson.getString("ConditionsAndOptions"),
         					                        detailedPartJson.getString("EbayItemId"),
         					                        detailedPartJson.getString("InventoryId"),
         					                        partImages));
	        	

		        }

		        // Cheapest first. A price that is not numeric makes the parse throw.
		        Collections.sort(detailedSearchedPart, new Comparator<DetailedParts>() {

					public int compare(DetailedParts detail1, DetailedParts detail2){
								Double prc1 = Double.parseDouble(detail1.getPrice());
								Double prc2 = Double.parseDouble(detail2.getPrice());
								if(prc1 > prc2){
									return 1;
								}
								else if(prc1 < prc2){
									return -1;
								}
								else{
									return 0;
								}
						   }
		        	
		        });
		        
		        
		        // The copy is taken before the price and mileage filters run, so it keeps every
		        // detail row and later filtering can start from it again.
		        detailedSearchedPartCopy = cloneDetailedList(detailedSearchedPart);
			    summarizedPartCopy.setDetailParts(detailedSearchedPartCopy);
	
		        filterByPrice();
		        filterByMileage();

	        	
		        summarizedPart.setDetailParts(detailedSearchedPart);
		        searchedPartExpandableAdapter.notifyDataSetChanged();

			}else if(detailedPartArray.length() != 0){
				showErrorDialog();
			}
			 
		}else{

			showErrorDialog();
		}
		
	}

	
	
	
	/**
	 * Both lists are sorted the same way, so the full copy keeps the order of the shown list.
	 */
	private void sortSupplierByPrice(){
		
         Collections.sort(summarizedSearchedPart, new Comparator<SummarizedParts>() {

			
			@Override
			public int compare(SummarizedParts price1, SummarizedParts price2) {
				
				Double prc1 = Double.parseDouble(price1.getMinPrice());
   				Double prc2 = Double.parseDouble(price2.getMinPrice());
    				if(prc1 > prc2){
					       return 1;
    				                }
    				else if(prc1 < prc2){
					          return -1;			                    }
                      else{
    					   return 0;
			              }			    
			}
       });
        
        Collections.sort(summarizedSearchedPartCopy, new Comparator<SummarizedParts>() {

			@Override
			public int compare(SummarizedParts price1, SummarizedParts price2) {
				
				Double prc1 = Double.parseDouble(price1.getMinPrice());
   				Double prc2 = Double.parseDouble(price2.getMinPrice());
    				if(prc1 > prc2){
					       return 1;
    				                }
    				else if(prc1 < prc2){
					          return -1;			                    }
                      else{
    					   return 0;
			              }			    
			}
        	
        });
		
	
	}


	/**
	 * Largest quantity first, unlike the other sorts, which are ascending. A quantity that is not
	 * an integer makes the parse throw.
	 */
	private void sortSupplierByQuantity(){
		
        Collections.sort(summarizedSearchedPart, new Comparator<SummarizedParts>() {

			public int compare(SummarizedParts quantity1, SummarizedParts quantity2){
				
				int qnty1 = Integer.parseInt(quantity1.getQuantity());
				int qnty2 = Integer.parseInt(quantity2.getQuantity());


				if(qnty1 < qnty2){
				      return 1;
				                }
				else if(qnty1 > qnty2){
				      return -1;			                    }
				else{
				return 0;
				}			    
			
	     }
	});
        
        Collections.sort(summarizedSearchedPartCopy, new Comparator<SummarizedParts>() {


			public int compare(SummarizedParts quantity1, SummarizedParts quantity2){
				
				int qnty1 = Integer.parseInt(quantity1.getQuantity());
				int qnty2 = Integer.parseInt(quantity2.getQuantity());


				if(qnty1 < qnty2){
				      return 1;
				                }
				else if(qnty1 > qnty2){
				      return -1;			                    }
				else{
				return 0;
				}			    

        }
      });
	}
	
	
	private void sortSupplierByDistance(){
		
        Collections.sort(summarizedSearchedPart, new Comparator<SummarizedParts>() {

				public int compare(SummarizedParts distance1, SummarizedParts distance2){
					Integer dist1 = Integer.parseInt(distance1.getDistance());
   				    Integer dist2 = Integer.parseInt(distance2.getDistance());
    		            
				    if(dist1 > dist2 ){
					      return 1;
    				                }
                    else if(dist1 < dist2){
					      return -1;			                    }
                    else{
    					   return 0;
			              }
   			   
		         }
       		});
        
        Collections.sort(summarizedSearchedPartCopy, new Comparator<SummarizedParts>() {

		     public int compare(SummarizedParts distance1, SummarizedParts distance2){
				   Integer dist1 = Integer.parseInt(distance1.getDistance());
			       Integer dist2 = Integer.parseInt(distance2.getDistance());
    		   
                   if(dist1 > dist2 ){
					      return 1;
    				                }
                   else if(dist1 < dist2){
					      return -1;			                    }
                   else{
    					   return 0;
			              }
  		
			
			}
        	
        });
	
	}


	private void sortSupplierBySupplierName(){
		
        Collections.sort(summarizedSearchedPart, new Comparator<SummarizedParts>() {

			public int compare(SummarizedParts name1, SummarizedParts name2){
				return name1.getSupplierCompanyName().compareToIgnoreCase(name2.getSupplierCompanyName());
		         }
		      });
        
        Collections.sort(summarizedSearchedPartCopy, new Comparator<SummarizedParts>() {

			public int compare(SummarizedParts name1, SummarizedParts name2){
				return name1.getSupplierCompanyName().compareToIgnoreCase(name2.getSupplierCompanyName());
		         }
         });
	
	}
	
	
	private void sortSupplierNamesOnly(){
		
        Collections.sort(supplierNamesOnly, new Comparator<PartList>() {

			public int compare(PartList one_name1, PartList one_name2){
				return one_name1.getPartName().compareToIgnoreCase(one_name2.getPartName());
		         }
		      });
        
	
	}
	
	
	/**
	 * Values from 1000 up are shown in thousands and from 1000000 in millions, rounded half up.
	 * 1499 gives "1K", 1500 gives "2K" and 999999 gives "1000K". Smaller values return the input
	 * text unchanged.
	 */
	private String mileageFormatter(String getMileage){ 
    	double mileage = Double.parseDouble(getMileage);

    	if((mileage >= 1000 || mileage <= -1000) && mileage<1000000){

            long mil = Math.round(mileage/1000);
    		getMileage = String.valueOf(mil)+"K";	

    	}else if (mileage>999999){
    		long mil = Math.round(mileage/1000000);
    		getMileage = String.valueOf(mil)+"M";
      }
    	
    	return  getMileage;
      
    }
	
	
	/**
	 * Rounds up to the next thousand or million. 1200 gives 2000 and 1200000 gives 2000000. Values
	 * under 1000 stay as they are. A result above the int range is clamped to Integer.MAX_VALUE by
	 * the cast.
	 */
	private int roundMileageToCeil(int mil){
		double mileage = mil;

    	if((mileage >= 1000 || mileage <= -1000) && mileage<1000000){

    		mil = (int) (Math.ceil(mileage/1000)*1000);

    	}else if (mileage>999999){
    		mil = (int)(Math.ceil(mileage/1000000)*1000000);
    	}
    	
    	return  mil;
	}
	
	
	/**
	 * Rounds down to the thousand or million. 1999 gives 1000 and 1999999 gives 1000000.
	 */
	private int roundMileageToFloor(int mil){
		double mileage = mil;

    	if((mileage >= 1000 || mileage <= -1000) && mileage<1000000){

    		mil = (int) (Math.floor(mileage/1000)*1000);

    	}else if (mileage>999999){
    		mil = (int)(Math.floor(mileage/1000000)*1000000);
    	}
    	
    	return  mil;
	}
	
	
	private int roundMileage(int mil){
		// Rounding is skipped when the mileage filter range is a single value. Otherwise 1500
		// gives 2000 and 1499 gives 1000.
		if(minMileageFilter != maxMileageFilter){
			 double mileage = mil;

		    	if((mileage >= 1000 || mileage <= -1000) && mileage<1000000){

		    		mil = (int) (Math.round(mileage/1000)*1000);

		    	}else if (mileage>999999){
		    		mil = (int)(Math.round(mileage/1000000)*1000000);
		     }
		}
		
    	
    	
    	return  mil;
	}
	
	
	private void removeGreaterDistanceSupplier(){
		
		if (distanceSeekBar.getVisibility() == View.VISIBLE){
			
			    int maxDist = filterMaxDistance;
			    int minDist = filterMinDistance;

				// after a removal the index is stepped back so the shifted element is checked too
				for (int i=1;i<=summarizedSearchedPart.size();i++){
					
				     int distance = Integer.parseInt(summarizedSearchedPart.get(i-1).getDistance());
				
					if (distance > maxDist || distance < minDist){
						summarizedSearchedPart.remove(i-1);
						// When the removal empties the list, the loop ends anyway because the
						// index now exceeds the size.
						if (!summarizedSearchedPart.isEmpty()) i--;
					}	
				}
		}
		
		for(int j=0 ; j < summarizedSearchedPart.size() ; j++){
			
			// An empty supplier search keeps every row. Otherwise only rows whose company name
			// matches it, ignoring case, are kept.
			if (	!(summarizedSearchedPart.get(j).getSupplierCompanyName())
							  .equalsIgnoreCase(searchSupplier.getText().toString()) && 
							  !("").contentEquals(searchSupplier.getText().toString()))
			{
				summarizedSearchedPart.remove(j);
				// The index steps back so the row shifted into this slot is checked as well.
				j--;
			}
		}
		
		filterByPriceFromCompleteList();
		filterByMileageFromCompleteList();
		
		// True for suppliers that are not branded and for branded multi-location ones.
		boolean notSingleBrandedSupplier = !isBrandedSupplier || isMultiLocationBrandedSupplier;
		// A new adapter is set instead of notifying the old one, because rows were removed from
		// the list it was given.
		searchedPartExpandableAdapter = new CustomExpandablePartAdapter(getApplicationContext(), summarizedSearchedPart,notSingleBrandedSupplier);
        searchedPartResultsList.setAdapter(searchedPartExpandableAdapter);
        
        if (searchedPartExpandableAdapter.isEmpty())  filterOutWarning.setVisibility(View.VISIBLE);
        else filterOutWarning.setVisibility(View.INVISIBLE);
			
	}
	
	
	protected void setSupplierListLayoutHeight(){
		
		// Posted so the height is read after layout; the content view has no height before its
		// first layout pass.
		filterHideLayout.post(new Runnable() {
			
			@Override
			public void run() {
				RelativeLayout.LayoutParams suppListParams = (RelativeLayout.LayoutParams) filterHideLayout.getLayoutParams();
				// The layout is made as tall as the whole content area.
				suppListParams.height = getWindow().findViewById(android.R.id.content).getHeight();
				filterHideLayout.setLayoutParams(suppListParams);			
				
			}
		});
		
	}
	
	
	
	
	private String createPartApplicationJsonString(String gupModelId,
													  String salesforceId, 
													  String partId, 
													  String postalCode,
													  int requestType,
													  boolean isUnpriced){
		// Any parse or put failure shows the error dialog and returns an empty string, which
		// callers test for.
		JSONObject partApplicationJsonObject = new JSONObject();

			try{
				partApplicationJsonObject.put("ModelId", Integer.valueOf(gupModelId));
				partApplicationJsonObject.put("SearchRequestSalesforceId",salesforceId);
				partApplicationJsonObject.put("PartId",Integer.valueOf(partId));
				partApplicationJsonObject.put("CustomerZipCode",postalCode);
				// The supplier id sent comes from the app's string resource and must be an
				// integer.
				partApplicationJsonObject.put("SupplierId", Integer.parseInt(getResources().getString(com.britelio.library.R.string.supplier_id)));
				partApplicationJsonObject.put("IncludeUnpricedInventory", isUnpriced);
				partApplicationJsonObject.put("ShowPartRequestForm", true);
				} catch (Exception e) {
					showErrorDialog();
					return "";
				}
		return partApplicationJsonObject.toString();
		}
	
	
	private String createSummarizedPartsJsonString(String gupModelId,
												  String salesforceId, 
												  String partId,
												  String partInterchangeNumber,
												  String postalCode,
												  Integer maxPrice, 
												  Integer minPrice, 
												  Integer maxMileage, 
												  Integer minMileage, 
												  int supplierId,
												  String partApplication,
												  String colorResult){
		JSONObject summarizedPartsJsonObject = new JSONObject();

			try{
				
				// Colors are sent only for a non-empty color, as a one-element array.
				if (!"".contentEquals(colorResult)){
					
					JSONArray colorArray = new JSONArray();
					
					colorArray.put(colorResult);
					
					summarizedPartsJsonObject.put("Colors",colorArray);
				}
				
				summarizedPartsJsonObject.put("ModelId", Integer.valueOf(gupModelId));
				summarizedPartsJsonObject.put("SearchRequestSalesforceId",salesforceId);
				summarizedPartsJsonObject.put("PartId",Integer.valueOf(partId));
				summarizedPartsJsonObject.put("InterchangeNumber",partInterchangeNumber);
				summarizedPartsJsonObject.put("CustomerZipCode",postalCode);
				// A null price or mileage bound removes the key, because org.json's put drops a
				// mapping whose value is null.
				summarizedPartsJsonObject.put("MaxPrice", maxPrice);
				summarizedPartsJsonObject.put("MinPrice", minPrice);
				summarizedPartsJsonObject.put("MaxMileage", maxMileage);
				summarizedPartsJsonObject.put("MinMileage", minMileage);
				summarizedPartsJsonObject.put("SupplierId", Integer.parseInt(getResources().getString(com.britelio.library.R.string.supplier_id)));
				summarizedPartsJsonObject.put("PartApplication", partApplication);	
				summarizedPartsJsonObject.put("ShowPartRequestForm", true);
			
				
			}catch (Exception e) {
						showErrorDialog();
						return "";
			}
		return summarizedPartsJsonObject.toString();
		}
	
	
	private String createDetailedPartsJsonString(String gupModelId,
			  								      String partId, 
			  								      String interchangeNumber,
			  								      String supplierId,
			  								      boolean isUnpriced){		
		
	JSONObject detailedPartsJsonObject = new JSONObject();

		try{
			// This request names the model key "GUPModelId", not "ModelId" as the other requests
			// do.
			detailedPartsJsonObject.put("GUPModelId", Integer.parseInt(gupModelId));
			detailedPartsJsonObject.put("PartId",Integer.parseInt(partId));
			detailedPartsJsonObject.put("InterchangeNumber",interchangeNumber);
			detailedPartsJsonObject.put("SupplierId",Integer.parseInt(supplierId));
			detailedPartsJsonObject.put("IncludeUnpricedInventory", isUnpriced);
			} catch (Exception e) {
				showErrorDialog();
				return "";
			}
	
	return detailedPartsJsonObject.toString();
	}
	
	
	private String createContactSupplierJsonString(String supplierId, String saleforceId){		
	
		JSONObject contactSupplierJsonObject = new JSONObject();

		try{
			contactSupplierJsonObject.put("SupplierId", Integer.parseInt(supplierId));
			contactSupplierJsonObject.put("SearchRequestSalesforceId",saleforceId);
		
		} catch (Exception e) {
			return "";
		}
	
		return contactSupplierJsonObject.toString();
	}	
		
	
	private String createEbayItemDetailsJsonString(String supplierId, String itemID){
		
        JSONObject ebayDetailedPartsJsonObject = new JSONObject();

		try{
			ebayDetailedPartsJsonObject.put("SupplierId", Integer.parseInt(supplierId));
			ebayDetailedPartsJsonObject.put("EbayItemId",itemID);
			// Sends whatever search request id the field holds, which is empty until it is set.
			ebayDetailedPartsJsonObject.put("SearchRequestSalesforceId", searchRequestSalesforceId);
			
		}catch (Exception e) {
			showErrorDialog();
			return "";
		}
		return ebayDetailedPartsJsonObject.toString();
	}
    private String createLocationRequestJsonString(final String typedCharacter) {
        final JSONObject locationJsonObject = new JSONObject();
        try {
            // CountryCode falls back to "US" when the preference is missing; sharedPreferences
            // must be assigned before any of these builders run.
            locationJsonObject.put("CountryCode", sharedPreferences
                    .getString("deviceCountryCode", "US"));
            // The body carries two fields, e.g. CountryCode "US" and TypedCharacter "spr".
            locationJsonObject.put("TypedCharacter", typedCharacter);
        } catch (final Exception e) {
            // On failure the error dialog is shown and an empty body is returned, which callers
            // receive in place of JSON.
            this.showErrorDialog();
            return "";
        }
        return locationJsonObject.toString();
    }

    private String createColorRequestJsonString(final String interChangeNumber,
                                                final int modelDetailId, final boolean onlyForTeamPrp,
                                                final int partCategoryId) {
        final JSONObject colorJsonObject = new JSONObject();
        try {
            colorJsonObject.put("InterchangeNumber", interChangeNumber);
            colorJsonObject.put("ModelDetailId", modelDetailId);
            colorJsonObject.put("OnlyForTeamPrp", onlyForTeamPrp);
            // The part category id is sent under the key PartId.
            colorJsonObject.put("PartId", partCategoryId);
        } catch (final Exception e) {
            this.showErrorDialog();
            return "";
        }
        return colorJsonObject.toString();
    }
    private String createZipFromCityRequestJsonString(final String cityName, final String state) {
        final JSONObject zipFromCityJsonObject = new JSONObject();
        try {
            zipFromCityJsonObject.put("City", cityName);
            zipFromCityJsonObject.put("StateCode", state);
        } catch (final Exception e) {
            this.showErrorDialog();
            return "";
        }
        return zipFromCityJsonObject.toString();
    }
    private void blockUI() {
        // The spinner dialog is not stacked over an error, no-network or location dialog, and is
        // never shown while the activity is finishing, where showing a dialog can throw.
        if (!this.progressDialog.isShowing() && !this.isFinishing()
                && !this.errorDialogDisplayed && !this.noNetworkDialogDisplayed
                && !this.locationDialogDisplayed) {
            this.progressDialog.show();
        }
    }

    /**
     * The seven views here must match the seven in setViewListener, which gives them all the
     * shared popularResultClick listener.
     */
    private void blockViewListener() {
        this.searchAfterClick.setOnClickListener(null);
        this.searchParts.setOnClickListener(null);
        this.currentLocation.setOnClickListener(null);
        this.cancelSearch.setOnClickListener(null);
        this.cancelSearchForParts.setOnClickListener(null);
        this.cancel.setOnClickListener(null);
        this.filter.setOnClickListener(null);
    }
    private void setViewListener() {
        this.searchAfterClick.setOnClickListener(this.popularResultClick);
        this.searchParts.setOnClickListener(this.popularResultClick);
        this.currentLocation.setOnClickListener(this.popularResultClick);
        this.cancelSearch.setOnClickListener(this.popularResultClick);
        this.cancelSearchForParts.setOnClickListener(this.popularResultClick);
        this.cancel.setOnClickListener(this.popularResultClick);
        this.filter.setOnClickListener(this.popularResultClick);
    }
    public void unblockUI() {
        // Dismisses only a dialog that is showing, so calling this when nothing is blocked is a
        // no-op.
        if (this.progressDialog.isShowing() && !this.isFinishing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unbindDrawables(this
                .findViewById(com.britelio.library.R.id.popularRersultLayout));
        this.unbindDrawables(this.findViewById(com.britelio.library.R.id.filterLayout));
        // Both calls only ask the runtime to collect; neither forces a collection.
        System.gc();
        Runtime.getRuntime().gc();
    }

    private void unbindDrawables(final View view) {
        if (view.getBackground() != null) {
            // Clearing the callback drops the drawable's reference back to this view, so the
            // detached view tree is not held alive through its background.
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException;
        // its children belong to its adapter, so they are neither walked nor removed here.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                this.unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    private class PartRequestCurrentLocationTask extends AsyncTask<String,Void, String> {
        @Override
        protected String doInBackground(final String... params) {
            // One-element array because the anonymous callback can only capture effectively final
            // locals; the callback writes into slot 0 and the task returns whatever is there when
            // getLastKnownLocation returns.
            final String[] postalCode = {""};
            try{
                com.britelio.utility.LocationManager.getLastKnownLocation(PopularResult.this,
                        new com.britelio.utility.LocationManager.LocationManagerCallback() {
                    @Override
                    public void onLocationUpdate(Location location) {
                        if (location != null) {
                            currentLatitude = location.getLatitude();
                            currentLongitude = location.getLongitude();
                            if (Geocoder.isPresent()) {
                                CurrentLocationData currentLocationData = getCurrentLocationData();
                                postalCode[0] = currentLocationData.getCurrentPostalCode();
                            }
                        }
                    }
                });
            }catch (Throwable e){
                e.printStackTrace();
            }
            return postalCode[0];
        }
        @Override
        protected void onPostExecute(final String postalCode) {
            // Hides the spinner and blocker that onPreExecute showed, whatever the result.
            PopularResult.this.progress.setVisibility(View.INVISIBLE);
            PopularResult.this.screenBlocker.setVisibility(View.INVISIBLE);
            // The null check keeps contentEquals from being called on null; the no-location dialog
            // appears only when the lookup produced an empty postal code, else the postal code
            // goes into the request-location field.
            if (postalCode != null && "".contentEquals(postalCode)) {
                ErrorDialog.showNoLocationDialog(PopularResult.this);
            } else {
                PopularResult.this.requestLocationEditText.setText(postalCode);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PopularResult.this.progress.setVisibility(View.VISIBLE);
            PopularResult.this.screenBlocker.setVisibility(View.VISIBLE);
        }
    }

    private class LocationTask extends AsyncTask<String, Void, String> {
        private String findAvailableParts = "", isUseMyLocation = "false";

        @Override
        protected String doInBackground(final String... params) {
            // Callers must pass at least two params: the find-available-parts value, then "true"
            // or "false" for use-my-location.
            this.findAvailableParts = params[0];
            this.isUseMyLocation = params[1];
            // Same one-element array as the part-request task; the result stays empty unless the
            // callback found a location and a Geocoder is present.
            final String[] postalCode = {""};
            try{
                com.britelio.utility.LocationManager.getLastKnownLocation(PopularResult.this,
                        new com.britelio.utility.LocationManager.LocationManagerCallback() {
                    @Override
                    public void onLocationUpdate(Location location) {
                        if (location != null) {
                            currentLatitude = location.getLatitude();
                            currentLongitude = location.getLongitude();
                            if (Geocoder.isPresent()) {
                                CurrentLocationData currentLocationData = getCurrentLocationData();
                                postalCode[0] = currentLocationData.getCurrentPostalCode();
                                if (currentLocationData.getCurrentCity()!=null && !currentLocationData.getCurrentCity().isEmpty()){
                                    // Set only when a city was resolved, e.g. city Austin and
                                    // state code TX give "Austin, TX"; otherwise the previous
                                    // value is kept.
                                    currentZipCityState =currentLocationData.getCurrentCity()+", "
                                            +currentLocationData.getCurrentStateCode();
                                }
                            }
                        }
                    }
                });
            }catch (Throwable e){
                e.printStackTrace();
            }
            return postalCode[0];
        }

        @Override
        protected void onPostExecute(final String postalCode) {
            // The main spinner and blocking dialog are cleared here only for a use-my-location
            // request with the sliding menu closed.
            if ("true".contentEquals(this.isUseMyLocation)
                    && !PopularResult.this.getSlidingMenu().isMenuShowing()) {
                PopularResult.this.progress.setVisibility(View.INVISIBLE);
                PopularResult.this.unblockUI();
            }
            // Results are requested for every outcome, including an empty postal code.
            PopularResult.this.findResultOrShowCategory(postalCode,
                    this.findAvailableParts);
            // A refetch of the summarized supplier parts happens only when a postal code was
            // found, the zip code changed and the filter menu is open.
            if (!"".contentEquals(postalCode) && PopularResult.this.zipCodeChanged) {
                if (PopularResult.this.getSlidingMenu().isMenuShowing()) {
                    PopularResult.this.findSummarizedSupplierPartsAgain();
                }
                if (PopularResult.this.getSlidingMenu().isMenuShowing()) {
                    PopularResult.this.unlockFilterPane();
                }
            } else if ("".contentEquals(postalCode)
                    && "true".contentEquals(this.isUseMyLocation)) {
                ErrorDialog.showNoLocationDialog(PopularResult.this);
                if (PopularResult.this.getSlidingMenu().isMenuShowing()) {
                    PopularResult.this.unlockFilterPane();
                }
            } else {
                if (PopularResult.this.getSlidingMenu().isMenuShowing()) {
                    PopularResult.this.unlockFilterPane();
                }
            }
        }
    }

    /**
     * Location arrives through the utility LocationManager callbacks instead, so these listener
     * methods are left empty.
     */
    @Override
    public void onLocationChanged(final Location arg0) {
        //Not using this method....
    }

    @Override
    public void onProviderDisabled(final String provider) {
    }

    @Override
    public void onProviderEnabled(final String provider) {
    }

    @Override
    public void onStatusChanged(final String provider, final int status,
                                final Bundle extras) {
    }

    private class PartRequestLocationListAsyncTask extends AsyncTask<String, Void, JSONObject> {
        String locationMethod = "";

        @Override
        protected JSONObject doInBackground(final String... params) {
            final String url = JsonObject.getURL(params[0]);
            // params: service name for getURL, JSON request body, then the method; "zipFromCity"
            // routes the response to zip validation, any other value builds the location list.
            this.locationMethod = params[2];
            if (CommonMethods.isNetworkAvailable(PopularResult.this
                    .getApplicationContext())) {
                try {
                    return JsonObject.getJsonObjectFromService(url, params[1],
                            PopularResult.this.appVersion, PopularResult.this);
                } catch (Throwable e) {
                    // Views may only be touched on the UI thread, so the error path restores the
                    // spinner, blocker and list listener through runOnUiThread; onPostExecute
                    // restores them again, which is harmless.
                    PopularResult.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PopularResult.this.progress.setVisibility(View.INVISIBLE);
                            PopularResult.this.screenBlocker.setVisibility(View.INVISIBLE);
                            PopularResult.this.requestLocationListView
                                    .setOnItemClickListener(PopularResult.this.partRequestLocationListItemClickListener);
                        }
                    });

                    e.printStackTrace();
                }
            } else {
                PopularResult.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PopularResult.this.progress.setVisibility(View.INVISIBLE);
                        PopularResult.this.screenBlocker.setVisibility(View.INVISIBLE);
                        PopularResult.this.requestLocationListView
                                .setOnItemClickListener(PopularResult.this.partRequestLocationListItemClickListener);
                        PopularResult.this.displayNoNetworkDialog();
                    }
                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(final JSONObject jsonObject) {
            // The list listener is reattached and the blocker hidden before the response is
            // handled, so the list becomes usable again even if handling throws.
            PopularResult.this.requestLocationListView
                    .setOnItemClickListener(PopularResult.this.partRequestLocationListItemClickListener);
            PopularResult.this.progress.setVisibility(View.INVISIBLE);
            PopularResult.this.screenBlocker.setVisibility(View.INVISIBLE);

            try {
                // A newer lookup was queued while this one ran: send that one instead.
                if (PopularResult.this.partRequestLocationRequested) {
                    PopularResult.this.partRequestLocationRequested = false;
                    // An AsyncTask instance can run only once, so a queued lookup needs a new
                    // task; the response that just arrived is dropped unhandled.
                    PopularResult.this.partRequestLocationAsync = new PartRequestLocationListAsyncTask();
                    PopularResult.this.partRequestLocationAsync
                            .execute("GetSupplierSearchByLocation",
                                    PopularResult.this.partRequestLocationJsonString,
                                    "locationList");
                } else if (jsonObject != null) {
                    // Response handlers run only when the failure check returns false.
                    if (!JsonObject.checkAndHandleFailureResponse(
                            PopularResult.this, jsonObject, null)) {
                        if ("zipFromCity".contentEquals(this.locationMethod)) {
                            PopularResult.this.partRequestZipCodeValid(jsonObject);
                        } else {
                            PopularResult.this
                                    .createPartRequestLocationList(jsonObject);
                        }
                    }
                } else {
                    // A null result means no network or a failed call; the error dialog is shown
                    // here in both cases.
                    PopularResult.this.showErrorDialog();
                }
            } catch (final Exception e) {
                PopularResult.this.showErrorDialog();
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            PopularResult.this.requestLocationListView.setOnItemClickListener(null);
            PopularResult.this.progress.setVisibility(View.VISIBLE);
            PopularResult.this.screenBlocker.setVisibility(View.VISIBLE);
        }
    }

    private class LocationListAsyncTask extends AsyncTask<String, Void, JSONObject> {
        String locationMethod = "";

        @Override
        protected JSONObject doInBackground(final String... params) {
            final String url = JsonObject.getURL(params[0]);
            // Same param layout as the part-request task: service name, JSON body, method
            // selecting zip validation or the location list.
            this.locationMethod = params[2];
            if (CommonMethods.isNetworkAvailable(PopularResult.this
                    .getApplicationContext())) {
                try {
                    return JsonObject.getJsonObjectFromService(url, params[1],
                            PopularResult.this.appVersion, PopularResult.this);
                } catch (final Throwable e) {
                    PopularResult.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PopularResult.this.filterScrollView.setTouchDisable(false);
                            PopularResult.this.locationListView
                                    .setOnItemClickListener(PopularResult.this.locationListItemClickListener);
                            PopularResult.this.filterProgressBar.setVisibility(View.INVISIBLE);
                        }
                    });

                    e.printStackTrace();
                }
            } else {
                PopularResult.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PopularResult.this.filterScrollView.setTouchDisable(false);
                        PopularResult.this.locationListView
                                .setOnItemClickListener(PopularResult.this.locationListItemClickListener);
                        PopularResult.this.filterProgressBar.setVisibility(View.INVISIBLE);
                        PopularResult.this.displayNoNetworkDialog();
                    }
                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(final JSONObject jsonObject) {
            PopularResult.this.filterScrollView.setTouchDisable(false);
            PopularResult.this.filterScrollView.setScrollingEnabled(false);
            PopularResult.this.locationListView
                    .setOnItemClickListener(PopularResult.this.locationListItemClickListener);
            try {
                // A newer lookup was queued while this one ran: send that one instead.
                if (PopularResult.this.locationRequested) {
                    PopularResult.this.locationRequested = false;
                    // A fresh task is required because an AsyncTask cannot be executed twice; this
                    // request's response is discarded in favour of the latest typed text.
                    PopularResult.this.locationAsync = new LocationListAsyncTask();
                    PopularResult.this.locationAsync.execute(
                            "GetSupplierSearchByLocation",
                            PopularResult.this.locationRequestJsonString,
                            "locationList");
                } else if (jsonObject != null) {
                    if (!JsonObject.checkAndHandleFailureResponse(
                            PopularResult.this, jsonObject,
                            new JsonObject.OnFailureResponse() {
                                @Override
                                public void onFailure() {
                                    PopularResult.this.filterProgressBar
                                            .setVisibility(View.INVISIBLE);
                                }
                            })) {
                        // For zip validation the filter spinner is left as is here; the list
                        // branch hides it before building the list.
                        if ("zipFromCity".contentEquals(this.locationMethod)) {
                            PopularResult.this.zipCodeValid(jsonObject);
                        } else {
                            PopularResult.this.filterProgressBar
                                    .setVisibility(View.INVISIBLE);
                            PopularResult.this.createLocationList(jsonObject);
                        }
                    }
                } else {
                    // A null response means no network or a failed call; the spinner is hidden
                    // before the error dialog.
                    PopularResult.this.filterProgressBar.setVisibility(View.INVISIBLE);
                    PopularResult.this.showErrorDialog();
                }
            } catch (final Exception e) {
                PopularResult.this.filterProgressBar.setVisibility(View.INVISIBLE);
                PopularResult.this.showErrorDialog();
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // Touch on the filter pane and clicks on the location list are disabled until
            // onPostExecute or an error path turns them back on.
            PopularResult.this.filterScrollView.setTouchDisable(true);
            PopularResult.this.locationListView.setOnItemClickListener(null);
            PopularResult.this.filterProgressBar.setVisibility(View.VISIBLE);
            // Brought to front so the spinner draws above the location list it overlays.
            PopularResult.this.filterProgressBar.bringToFront();
            PopularResult.this.filterProgressBar.setEnabled(true);
        }
    }

    private class EbayTask extends AsyncTask<String, Void, JSONObject> {
        /**
         * This field shadows the activity's own progress bar; the runnables below reach it as
         * EbayTask.this.progress.
         */
        private ProgressBar progress;

        EbayTask(final ProgressBar progressBar) {
            this.progress = progressBar;
        }

        @Override
        protected JSONObject doInBackground(final String... params) {
            final String url = JsonObject.getURL(params[0]);
            if (CommonMethods.isNetworkAvailable(PopularResult.this
                    .getApplicationContext())) {
                try {
                    return JsonObject.getJsonObjectFromService(url, params[1],
                            PopularResult.this.appVersion, PopularResult.this);
                } catch (final Throwable e) {
                    PopularResult.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EbayTask.this.progress.setVisibility(View.INVISIBLE);
                            PopularResult.this.unblockUI();
                        }
                    });

                    e.printStackTrace();
                }
            } else {
                // The no-network path re-enables the search-parts click that the caller is
                // expected to have disabled.
                PopularResult.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EbayTask.this.progress.setVisibility(View.INVISIBLE);
                        PopularResult.this.searchParts
                                .setOnClickListener(PopularResult.this.popularResultClick);
                        PopularResult.this.searchParts.setClickable(true);
                        PopularResult.this.displayNoNetworkDialog();
                    }
                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(final JSONObject jsonObject) {
            try {
                if (jsonObject != null) {
                    this.progress.setVisibility(View.INVISIBLE);
                    PopularResult.this.unblockUI();
                    // getBoolean throws when "Success" is absent; the catch below turns that into
                    // the error dialog.
                    if (jsonObject.getBoolean("Success")) {
                        PopularResult.this.redirectToEbayOrDisplayError(jsonObject);
                    } else {
                        // With Success false, the generic error dialog is shown only when the
                        // failure check returns false.
                        if (!JsonObject.checkAndHandleFailureResponse(
                                PopularResult.this, jsonObject, null)) {
                            PopularResult.this.showErrorDialog();
                        }
                    }
                } else {
                    PopularResult.this.showErrorDialog();
                }
            } catch (final Exception e) {
                PopularResult.this.showErrorDialog();
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            PopularResult.this.blockUI();
            this.progress.bringToFront();
            this.progress.setEnabled(true);
        }
    }

    private class CategoryPartTask extends AsyncTask<String, Void, JSONObject> {
        private String listName;
        @Override
        protected JSONObject doInBackground(final String... params) {
            final String url = JsonObject.getURL(params[0]);
            // params[2] picks the list to build: "partNames" or "summarizedPopularParts"; any
            // other value ignores a successful response.
            this.listName = params[2];
            if (CommonMethods.isNetworkAvailable(PopularResult.this
                    .getApplicationContext())) {
                try {
                    return JsonObject.getJsonObjectFromService(url, params[1],
                            PopularResult.this.appVersion, PopularResult.this);
                } catch (Throwable e) {
                    PopularResult.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PopularResult.this.progress.setVisibility(View.INVISIBLE);
                            PopularResult.this.unblockUI();
                        }
                    });
                    e.printStackTrace();
                }
            } else {
                PopularResult.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PopularResult.this.progress.setVisibility(View.INVISIBLE);
                        PopularResult.this.searchParts
                                .setOnClickListener(PopularResult.this.popularResultClick);
                        PopularResult.this.searchParts.setClickable(true);
                        // The no-network dialog shows at most once: the flag is set before
                        // showing, so later failures that reach here while it is up add no second
                        // dialog.
                        if (!PopularResult.this.isFinishing()
                                && !PopularResult.this.noNetworkDialogDisplayed
                                && !PopularResult.this.errorDialogDisplayed
                                && !PopularResult.this.locationDialogDisplayed) {
                            PopularResult.this.noNetworkDialogDisplayed = true;
                            PopularResult.this.unblockUI();
                            ErrorDialog.showNoNetworkDialog(PopularResult.this,
                                    true);
                        }
                    }
                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(final JSONObject jsonObject) {
            try {
                if (jsonObject != null) {
                    if (!JsonObject.checkAndHandleFailureResponse(
                            PopularResult.this, jsonObject,
                            new JsonObject.OnFailureResponse() {
                                @Override
                                public void onFailure() {
                                    PopularResult.this.progress
                                            .setVisibility(View.INVISIBLE);
                                    PopularResult.this.unblockUI();
                                }
                            })) {
                        // Both branches hand the response to the utility CategoryPartTask of the
                        // same name, not this inner class.
                        if ("partNames".contentEquals(this.listName)) {
                            new com.britelio.utility.CategoryPartTask(PopularResult.this,
                                    PopularResult.this.appVersion)
                                    .createPartList("Id", "PartName",
                                            "PartType", "Parts", jsonObject,
                                            true);
                        } else if ("summarizedPopularParts"
                                .contentEquals(this.listName)) {
                            new com.britelio.utility.CategoryPartTask(PopularResult.this,
                                    PopularResult.this.appVersion)
                                    .createPartCategoryList(jsonObject, true);
                        }
                    }
                } else {
                    PopularResult.this.showErrorDialog();
                }
            } catch (final Exception e) {
                PopularResult.this.showErrorDialog();
                e.printStackTrace();
            }
        }
    }





	/**
	 * Runs one service call per instance. params[0] names the service, params[1] is the request
	 * argument and params[2] is a tag that picks the result handler in onPostExecute.
	 */
	private class ProgressTask extends AsyncTask<String, Void, JSONObject>{

		private ProgressBar progress;
		private String responseTag;
		
		ProgressTask(ProgressBar progress){
			this.progress=progress;
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			String jsonUrlString=JsonObject.getURL(params[0]);
			JSONObject jsonobject=null;
			responseTag=params[2];
			// Only summarized-parts requests lock the filter pane. Every way out of that request
			// (failure callback, null result, exception, success) unlocks it again, so a new exit
			// path must unlock it too.
			if("summarizedPartsResult".contentEquals(responseTag)){
				// doInBackground runs off the main thread, so all view changes are posted with
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						lockFilterPane();
					}
				});
			}
			if(CommonMethods.isNetworkAvailable(getApplicationContext())){

			try {
				jsonobject = JsonObject.getJsonObjectFromService(jsonUrlString,
						params[1], appVersion, PopularResult.this);
			} catch (Throwable e) {
				runOnUiThread(new Runnable() {
					public void run() {
						progress.setVisibility(View.INVISIBLE);
						unblockUI();
						unlockFilterPane();
					}
				});
				e.printStackTrace();

			}
			}else{
				runOnUiThread(new Runnable() {
					public void run() {
						unlockFilterPane();
						progress.setVisibility(View.INVISIBLE);
						categoryLayout.setVisibility(View.INVISIBLE);
						searchParts.setOnClickListener(popularResultClick);
						searchParts.setClickable(true);
						displayNoNetworkDialog();
					}
				});
			}

			// Stays null when the call throws or the network is down, so onPostExecute then takes
			// its null branch and shows the error dialog.
			return jsonobject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			
			try {
				if (result != null) {
					// A true return means the failure was already handled (dialog and onFailure),
					// so no list is built.
					if ((JsonObject.checkAndHandleFailureResponse(PopularResult.this,
							result, new JsonObject.OnFailureResponse() {

								@Override
								public void onFailure() {
									progress.setVisibility(View.GONE);
									unblockUI();
									if("summarizedPartsResult".contentEquals(responseTag)){
										unlockFilterPane();
									}
								}
							})))
						return;
					// A tag other than these three builds no list.
					if ("partApplication".contentEquals(responseTag)){
						createSupplierSearchedPartList(result);
					}else if ("summarizedPartsResult".contentEquals(responseTag)){
						unlockFilterPane();
						createSummarizedPartsList(result);
					}else if("detailedParts".contentEquals(responseTag)){
						createDetailedSupplierPartList(result);
					}
				} else {
					showErrorDialog();
					unlockFilterPane();
				}

			} catch (Exception e) {
				showErrorDialog();
				unlockFilterPane();
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {

			blockUI();
			progress.bringToFront();
			progress.setEnabled(true);

		}


	}
	
	/**
	 * Same flow as ProgressTask, but it has a single result handler and does not touch the filter
	 * pane.
	 */
	private class BrandedRequestAsyncTask extends AsyncTask<String, Void, JSONObject>{

		private ProgressBar progress;

		BrandedRequestAsyncTask(ProgressBar progress){
			this.progress=progress;
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			String jsonUrlString=JsonObject.getURL(params[0]);
			JSONObject jsonobject=null;
			if(CommonMethods.isNetworkAvailable(getApplicationContext())){


			try {
				jsonobject = JsonObject.getJsonObjectFromService(jsonUrlString,
						params[1], appVersion, PopularResult.this);
			} catch (Throwable e) {
				runOnUiThread(new Runnable() {
					public void run() {
						progress.setVisibility(View.INVISIBLE);
                        unblockUI();

					}
				});
				e.printStackTrace();

			}
			}else{
				runOnUiThread(new Runnable() {
					public void run() {
						progress.setVisibility(View.INVISIBLE);
						categoryLayout.setVisibility(View.INVISIBLE);
						searchParts.setOnClickListener(popularResultClick);
						searchParts.setClickable(true);
						displayNoNetworkDialog();
					}
				});
			}

			return jsonobject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			try {
				if (result != null) {
					if ((JsonObject.checkAndHandleFailureResponse(PopularResult.this,
							result, new JsonObject.OnFailureResponse() {

								@Override
								public void onFailure() {
									progress.setVisibility(View.GONE);
									unblockUI();
								}
							})))
						return;
						createBrandedSupplierDetailedList(result);
				} else {
					showErrorDialog();
				}

			} catch (Exception e) {
				e.printStackTrace();
				showErrorDialog();
			}

		}

		@Override
		protected void onPreExecute() {

			blockUI();
			progress.bringToFront();
			progress.setEnabled(true);

		}


	}

	private class ColorTask extends AsyncTask<String, Void, JSONObject>{

		/**
		 * The pane is re-enabled before the result is checked, so it is released even when the
		 * result is null or fails.
		 */
		@Override
		protected void onPostExecute(JSONObject result) {

			filterScrollView.setTouchDisable(false);
			filterScrollView.setScrollingEnabled(true);

			try {
				if (result != null){
					// No failure callback is passed, so only the shared failure handling runs
					// here.
					if(JsonObject.checkAndHandleFailureResponse(PopularResult.this, result, null)){
						return;
					}
					createColorListView(result);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {


			String jsonUrlString=JsonObject.getURL(params[0]);
			JSONObject jsonobject=null;
			if(CommonMethods.isNetworkAvailable(getApplicationContext())){

			try {
				jsonobject = JsonObject.getJsonObjectFromService(jsonUrlString,
						params[1], appVersion, PopularResult.this);
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						filterScrollView.setTouchDisable(false);
						filterProgressBar.setVisibility(View.INVISIBLE);

					}
				});
				e.printStackTrace();
			} 
			}else{
				runOnUiThread(new Runnable() {
					public void run() {
						displayNoNetworkDialog();
					}
				});
			}

			return jsonobject;
		}
	}



	// Handles the "done" key on the part, supplier, color and location search fields.
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId,
                                      KeyEvent event) {


			// This branch does not return true, so it ends in the final return false and the
			// keyboard's default Done handling still runs.
			if(v.getId()==com.britelio.library.R.id.searchPartAfterClick && actionId==EditorInfo.IME_ACTION_DONE){
				// With the highlight adapter showing, Done takes the first filtered match.
				// Otherwise it takes the first entry of partList, which must then be non-empty.
				if(partsListView.getAdapter().equals(highlightPartsAdapter)){
					partName=FilterText.firstResult;
					partId=FilterText.firstId;
					partType=FilterText.firstPartType;
				}else {
					partName=partList.get(0).getPartName();
					partId=partList.get(0).getPartId();
					partType=partList.get(0).getPartType();
				}
				addItemIntoRecentList(partName,partId,partType);
				filterOutWarning.setVisibility(View.INVISIBLE);
				// A new part search drops the supplier filter and sort choice from the previous
				// part.
				supplierIdForSummarizedPart=0;
				againPartSelected=true;
				sortByChoice.clearCheck();
				getPartApplications();
			}else if (v.getId()==com.britelio.library.R.id.searchSupplierCompanyName && actionId==EditorInfo.IME_ACTION_DONE){
				searchSupplierCompanyName.setText("");
				searchSupplier.setText("");
				filterSupplierName="";
				filterBySupplierName(filterSupplierName);
				return true;
			}
			else if (v.getId()==com.britelio.library.R.id.searchColor && actionId==EditorInfo.IME_ACTION_DONE){
				searchColor.setText("");
				searchColorText.setText("");
				// The change is flagged only when a color filter was actually set, so clearing an
				// empty filter does not count as a change.
				if(!"".contentEquals(filterColorName)){
					isColorFilterChanged=true;
				}
				filterColorName="";
				filterByColorName(filterColorName);
				return true;

        	}else if (v.getId()==com.britelio.library.R.id.enterLocationInput && actionId==EditorInfo.IME_ACTION_DONE){

				// Ignored while a filter request is running. In that case the branch falls through
				// to return false.
				if(filterProgressBar.getVisibility()!=View.VISIBLE){

			// Acts only when the field was cleared and the shown location is not already empty.
			// The stored location is wiped and the summarized search reruns 250 ms later, after
			// the fields below are emptied.
			if("".contentEquals(enterLocationInput.getText().toString())
					&& !enterLocationInput.getText().toString().contentEquals(locationTextField.getText().toString())){

				new Handler().postDelayed(new Runnable() {


						@Override
						public void run() {
							zipCodeChanged = true;
							postalCode = "";
							findSummarizedSupplierPartsAgain();

						}
					}, 250
				);

                    currentZipCityState = "";
					locationTextField.setText("");
					enterLocationInput.setText("");
				}
			moveLocationFieldDown();
			return true;
				}
    }else if (v.getId()==com.britelio.library.R.id.requestLocationEditText && actionId==EditorInfo.IME_ACTION_DONE){

		// Ignored while the main progress bar is showing.
		if(progress.getVisibility()!=View.VISIBLE){

			if("".contentEquals(requestLocationEditText.getText().toString())
					&& !enterLocationInput.getText().toString().contentEquals(locationTextField.getText().toString())){

				requestLocationEditText.setText("");

			}
		moveRequestLocationFieldDown();

			return true;
		}
	}
				return false;
			}
        }

}
