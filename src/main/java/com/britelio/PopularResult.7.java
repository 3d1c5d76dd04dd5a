package com.britelio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.britelio.customAdapters.CustomExpandablePartAdapter;
import com.britelio.entityclass.NearestSupplier;
import com.britelio.entityclass.PartApplication;
import com.britelio.entityclass.PartList;
import com.britelio.entityclass.RecentSearched;
import com.britelio.entityclass.SummarizedParts;
import com.britelio.library.R;
import com.britelio.utility.CommonMethods;
import com.britelio.utility.JsonObject;
import com.britelio.utility.SegmentedRadioGroup;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.newrelic.com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

@SuppressLint("MissingPermission")
public class PopularResult extends SlidingActivity implements OnChildClickListener, OnItemClickListener, OnGroupClickListener, LocationListener {


    private List<NearestSupplier> contactSupplier;
    private ExpandableListView popularResultsList;

    private ListView partsListView;
	private RelativeLayout categoryLayout;
    private String partApplicationClicked = "", partApplication = "";


	private String filterSupplierName = "";

	private String partInterchangeNumber = "";

	private String summarizedResultRequestJson = "";
    private int supplierIdForSummarizedPart = 0;
    private int partType = 0;
    private TextView searchPartsText;
    private TextView searchParts;

	private Button filter;

	private RelativeLayout filterOutWarning;
	private TextView searchSupplier;
	private EditText searchSupplierCompanyName;

    private ImageView cancelSearchForSupplier;
	private ImageView cancelSearch;
	private EditText enterLocationInput;
	private TextView locationTextField;
	private ImageView clearEnterLocation;
	private RelativeLayout requestPartContainer;

	private Animation[] slide;


    private String searchRequestSalesforceId = "", searchRequestSalesforceIdValue = "";
    private String postalCode = "";

    private Double currentLatitude = null, currentLongitude = null;

    private boolean firstTimeSupplierContacted = true;
	private boolean priceSeekBarChanged= false, mileageSeekBarChanged= false, distanceSeekBarChanged= false, zipCodeChanged = false;
	private boolean filterPanelVisible = false;



	private SegmentedRadioGroup sortByChoice;




    InputMethodManager inputManager;

	AnimationListener searchPartAnimationListener;
	AnimationListener supplierTextViewAnimationListener;
	AnimationListener locationTextFieldAnimationListener;
	AnimationListener fadeAnimationListener;
	AnimationListener fadeLocationListAnimationListener;
	
	private View.OnClickListener popularResultClick;


    private RelativeLayout requestLocationListContainer;
    private EditText requestLocationEditText;
    private List<PartApplication> partApplicationsForSearchedPart;
    private boolean isBrandedSupplier = false;
    private boolean isMultiLocationBrandedSupplier = false;

    private CustomExpandablePartAdapter searchedPartExpandableAdapter;
    private RelativeLayout filterHideLayout;
    SharedPreferences.Editor prefsPrivateEditor;
    private ListView partApplicationListView;
    private boolean againPartSelected = false;
    private BriteLioApplication application;

    private Button cancel;
    private EditText searchAfterClick;
    private ProgressBar progress;
    private List<SummarizedParts> summarizedSearchedPart;
    private String year;
    private String yearId;
    private String make;
    private String makeId;
    private String model;
    private String modelId;
    private String partId;
    private String partName = "";
    private String partNameText = "";
    private String previousPartName = "";
    private String previousPartApplication = "";
    private String lastVisibleView = "";
    private String hint = "";
    private String partApplicationForSupplierContact = "";
    private int maxDistanceOfSupplier = 0;
    /**
     * Starts far above any real distance so the first supplier distance compared against it
     * becomes the minimum. It is reset to the same value on each new part search.
     */
    private int minDistanceOfSupplier = 10000000;
    private ArrayList<PartList> highlights = new ArrayList<>();
    private ArrayList<PartList> supplierNamesOnly = new ArrayList<>();
    private boolean noChangeInPart = true;
    private boolean firstPartApplication = true;

    /**
     * Runs the contactSupplier call off the UI thread. The result is null when the network is
     * unavailable or the call throws, and that null still goes to the failure handler in
     * onPostExecute.
     */
    private class ContactSupplierTask extends AsyncTask<String, Void, JSONObject> {
       @Override
        protected JSONObject doInBackground(String... params) {
             JSONObject obj = null;
            String url = JsonObject.getURL(params[0]);
            if(CommonMethods.isNetworkAvailable(getApplicationContext())){
                try {
                    obj = JsonObject.getJsonObjectFromService(url, params[1], appVersion,PopularResult.this);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
            return obj;
       }

        @Override
        protected void onPostExecute(JSONObject result) {
            JsonObject.checkAndHandleFailureResponse(PopularResult.this, result, null);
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
        int supStartY = locationTextField.getTop();
        int supplierCompanyNameY = enterLocationInput.getTop();
        // Same offset rule as the supplier-name field: the label slides from the input's position
        // down to its own.
        int yDiff = (supStartY - supplierCompanyNameY) * -1;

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
        int y[] = new int[]{0,0};
        // Moves the container up by its own height plus the status bar so it leaves the screen. A
        // tag of 60 at density 2 is 120px; with a 48px status bar the result is -168.
        y[1] = (y[1] - contHeight) - getStatusBarHeight();

        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, y[1]);
        anim.setDuration(250);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                // The keyboard is hidden and focus goes to a placeholder view so the edit text
                // stops holding focus.
                inputManager.hideSoftInputFromWindow(requestLocationEditText.getWindowToken(), 0);
                View focusFakeView = (View) findViewById(R.id.fakeFocusableView);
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

}
