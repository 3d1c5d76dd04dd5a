package com.britelio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.britelio.customAdapters.CustomExpandablePartAdapter;
import com.britelio.customViews.LockableScrollView;
import com.britelio.entityclass.CurrentLocationData;
import com.britelio.entityclass.PartCategory;
import com.britelio.entityclass.PartList;
import com.britelio.rangebar.RangeBar;
import com.britelio.utility.AppDefaultsRequestHandler;
import com.britelio.utility.ErrorDialog;
import com.britelio.utility.PermissionManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.newrelic.com.google.gson.Gson;
import com.newrelic.com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location calls are made only after PermissionManager reports ACCESS_FINE_LOCATION as granted,
 * which is why the lint check is suppressed for the whole class.
 */
@SuppressLint("MissingPermission")
public class PopularResult extends SlidingActivity implements ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener, LocationListener {
    SlidingMenu.OnClosedListener slidingMenuClosed;
    SlidingMenu.OnOpenedListener slidingMenuOpened;
    private View.OnClickListener popularResultClick;
    InputMethodManager inputManager;

    private CustomExpandablePartAdapter searchedPartExpandableAdapter;
    private BriteLioApplication application;

    private ExpandableListView popularResultsList;
    private ExpandableListView searchedPartResultsList;
    private ListView partApplicationListView;
    private ListView supplierListView;
    private ListView locationListView;

    private ProgressBar progress;

    private boolean firstRequest = true;

    private AdapterView.OnItemClickListener locationListItemClickListener;
    private TextWatcher editTextWatcher;

    private ProgressBar filterProgressBar;
    private LockableScrollView filterScrollView;

    private RangeBar priceSeekBar;
    private RangeBar mileageSeekBar;
    private RangeBar distanceSeekBar;

    private String make;
    private String model;
    private String year;
    private String modelId;

    private Button filter;

    private String searchRequestSalesforceId = "";

    private String postalCode = "";
    private String filterPostalCode = "";
    private String partName = "";
    private String partNameText = "";
    private String previousPartName = "";
    private String partId;
    private String partInterchangeNumber  = "";
    private String partApplication = "";

    private EditText searchAfterClick;
    private EditText searchSupplierCompanyName;
    private EditText searchColor;

    private EditText enterLocationInput;
    private EditText requestLocationEditText;

    private TextView searchColorText;
    private TextView searchParts;

    private String hint = "";
    private Bundle extras;

    // Location & Geocoder
    private LocationManager locationManager;
    private Double currentLatitude = null;
    private Double currentLongitude = null;
    private Geocoder geocoder;
    private String filterColorName = "";

    private RelativeLayout categoryLayout;
    private RelativeLayout filterOutWarning;
    private RelativeLayout requestPartContainer;
    private List<PartCategory> summarizedPartCategory;
    private String summarizedResultRequestJson = "";
    private String currentZipCityState = "";
    private int maxDistanceOfSupplier = 0;
    /**
     * 10000000 serves as "no minimum yet", paired with a maximum of 0; both values are restored
     * whenever the postal code is cleared.
     */
    private int minDistanceOfSupplier = 10000000;
    private int minPriceFilter = 0;
    private int maxPriceFilter = 0;
    private int minMileageFilter = 0;
    private int maxMileageFilter = 0;
    private int previousMinDistance = 0;
    private int previousMaxDistance = 0;
    private int supplierIdForSummarizedPart = 0;

    /**
     * The scale is the value step for one seek bar tick. It stays at 1 until it is set, so the
     * tick index then equals the offset from the minimum.
     */
    private int priceRangeScale = 1;
    private int mileageRangeScale = 1;
    private int priceMaxTick = 0;
    private int mileageMaxTick = 0;
    private int distanceMaxTick = 0;
    private int previousDistanceMaxTick = 0;

    private int previousLeftThumbIndex = 0;
    private int previousRightThumbIndex = 0;

    private int partType = 0;
    private ArrayList<PartList> partList = new ArrayList<>();
    private ArrayList<PartList> colorNames = new ArrayList<>();
    private boolean firstTimeSupplierContacted = true;
    private boolean priceSeekBarChanged = false;
    private boolean mileageSeekBarChanged = false;
    private boolean distanceSeekBarChanged = false;
    private boolean zipCodeChanged = false;
    private boolean againPartSelected = false;
    private boolean isMultiLocationBrandedSupplier = false;
    private boolean isBrandedSupplier = false;
    private boolean isColorFilterChanged = false;
    private Button currentLocation;
    private TextView locationTextField;

    public boolean locationDialogDisplayed = false;
    SharedPreferences sharedPreferences;
    private String savedFindAvailableParts;
    private ImageView cancelSearchForParts;
    private ImageView cancelSearch;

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
        final Handler percentageFilterHandler = new Handler();
        percentageFilterHandler.postDelayed(new Runnable() {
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
                    Manifest.permission.ACCESS_FINE_LOCATION, 999);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 999 matches the request code passed in getCurrentLocation. The saved request type is
        // replayed whatever grantResults contains.
        if (requestCode == 999) {
            getLocationInformation(savedFindAvailableParts, false);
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
                    int secondAddressCount = currentAddress.get(0).getMaxAddressLineIndex() - 1;
                    currentAddressWithoutZipZone = currentAddress.get(0).getAddressLine(secondAddressCount);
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
}
