package com.britelio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.location.LocationListener;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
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
import com.britelio.customAdapters.CustomExpandablePartAdapter;
import com.britelio.customAdapters.CustomFilterAdapter;
import com.britelio.customViews.LockableScrollView;
import com.britelio.entityclass.LocationData;
import com.britelio.entityclass.PartList;
import com.britelio.entityclass.SummarizedParts;
import com.britelio.library.R;
import com.britelio.rangebar.RangeBar;
import com.britelio.utility.CommonMethods;
import com.britelio.utility.FilterText;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
    private List<SummarizedParts> summarizedSearchedPart;
    private List<SummarizedParts> summarizedSearchedPartCopy;
    private EditText searchAfterClick;
    private TextView searchParts;
    private TextView searchPartsText;
    private ImageView cancelSearch;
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
    private EditText searchColor;
    private TextView searchColorText;
    private String postalCode = "";
    private TextView currentPrice;
    private TextView currentMileage;
    private TextView currentDistance;
    private Button filter;
    private String partNameText = "";
    InputMethodManager inputManager;
    private String hint = "";
    private String filterColorName = "";
    private String currentZipCityState = "";
    private Button cancel;
    private ProgressBar progress;
    private RangeBar priceSeekBar;
    private RangeBar mileageSeekBar;
    private RangeBar distanceSeekBar;
    private CustomExpandablePartAdapter searchedPartExpandableAdapter;

    // Keep track of the first and second last typed characters of location input (used to determine if first two digits entered in the location changed).
    private char firstTypedLocationChar = '\u0000';
    private char secondTypedLocationChar = '\u0000';
    private char firstTypedPartRequestLocationChar = '\u0000';
    private char secondTypedPartRequestLocationChar = '\u0000';

    private int maxDistanceOfSupplier = 0;
    private int minDistanceOfSupplier = 10000000; // set to large number to ensure it gets replaced by a smaller number.
    private int minPriceFilter = 0;
    private int maxPriceFilter = 0;
    private int minMileageFilter = 0;
    private int maxMileageFilter = 0;

    // Value of the min and max distance before the distance seekbar is adjusted.
    private int previousMinDistance = 0;
    private int previousMaxDistance = 0;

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
    private boolean filterPanelAvailable = false;
    private boolean changePriceSeekBarPosition = false;
    private boolean changeMileageSeekBarPosition = false;
    private boolean isColorFilterChanged = false;
    private int filterMinDistance = 0;
    private int filterMaxDistance = 0;
    // Checking runtime permissions
    private final String LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
    private final int LOCATION_PERMISSION_REQUEST_CODE = 999;

    private ImageView cancelSearchForParts;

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
                String midSum = "";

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

                        midSum = " - ";
                        String maxDistance = NumberFormat.getNumberInstance(Locale.US).format(rightThumbIndex*distanceRangeScale + minDistanceOfSupplier);
                        secondAmountMileTag = " miles";
                        midSum = midSum + maxDistance + secondAmountMileTag;
                        filterMaxDistance = rightThumbIndex*distanceRangeScale + minDistanceOfSupplier;
                    }
                    else {

                        midSum = " - ";
                        String maxDistance = NumberFormat.getNumberInstance(Locale.US).format(previousMaxDistance);
                        secondAmountMileTag = " miles";
                        midSum = midSum + maxDistance + secondAmountMileTag;
                        filterMaxDistance = previousMaxDistance;
                    }
                }
                else if(leftThumbIndex != rightThumbIndex && rightThumbIndex == distanceMaxTick) {

                    firstAmountMileTag = "";
                    midSum = " - ";
                    String maxDistance = NumberFormat.getNumberInstance(Locale.US).format(maxDistanceOfSupplier);
                    secondAmountMileTag = " miles";
                    midSum = midSum + maxDistance + secondAmountMileTag;
                    filterMaxDistance = maxDistanceOfSupplier;
                }

                distanceRange = minDistance + firstAmountMileTag + midSum;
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

}
