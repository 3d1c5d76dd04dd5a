package com.britelio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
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

import com.britelio.customAdapters.CustomExpandableCategoryPartAdapter;
import com.britelio.customAdapters.CustomFilterAdapter;
import com.britelio.customAdapters.CustomLocationFilterAdapter;
import com.britelio.entityclass.LocationData;
import com.britelio.entityclass.PartCategory;
import com.britelio.entityclass.PartList;
import com.britelio.utility.SegmentedRadioGroup;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.newrelic.com.google.gson.Gson;
import com.newrelic.com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("MissingPermission")
/**
 * This class presents the user with a list of popular categories, part names and interchange numbers.
 * The user can search parts, request parts, look at part details, etc. In addition to that this class
 * is also responsible for filtering summarized parts results also.
 */
public class PopularResult extends SlidingActivity implements ExpandableListView.OnChildClickListener,
		AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener, LocationListener {

	private ExpandableListView searchedPartResultsList;
	private ExpandableListView popularResultsList;
	private SegmentedRadioGroup sortByChoice;
	private Button currentLocation;
	private Button cancel;
	private Button filter;
	private ListView suppliersNameOnlyListView;
	private ListView partApplicationListView;
	private ListView partsListView;
	private ListView colorList;

	SharedPreferences sharedPreferences;
	private List<PartCategory> summarizedPartCategory;
	private ProgressBar progress;
	private EditText searchAfterClick;
	private TextView searchParts;
	private TextView searchPartsText;
	private Animation[] slide;
	private String partId;
	private String partInterchangeNumber = "";
	private String modelId;
	private RelativeLayout filterOutWarning;
	private String searchRequestSalesforceId = "";
	private String postalCode = "";
	private String partName = "";
	private String partNameText = "";
	private ArrayList<PartList> partList = new ArrayList<>();
	private ArrayList<LocationData> filteredLocationList = new ArrayList<>();
	private ArrayList<LocationData> filteredPartRequestLocationList = new ArrayList<>();
	private String summarizedResultRequestJson = "";
	private String partApplicationClicked = "";
	private String lastVisibleView = "";
	private String hint = "";
	private ArrayList<PartList> highlights = new ArrayList<>();
	private ArrayList<PartList> supplierNamesOnly = new ArrayList<>();
	private CustomFilterAdapter supplierAdapter;
	private CustomFilterAdapter highlightPartsAdapter;
	private CustomFilterAdapter partAdapter;
	private int maxDistanceOfSupplier = 0;
	/**
	 * 10000000 and 0 are starting values that any real distance will replace: the first supplier
	 * distance seen is smaller than the minimum and larger than the maximum. resetFilterPane must
	 * restore exactly these values.
	 */
	private int minDistanceOfSupplier = 10000000;
	private int supplierIdForSummarizedPart = 0;
	//This flag tells whether part is selected from popular results from part highlight dropdown
	private boolean againPartSelected = false;
	//This flag tells the Filter panel availability
	private boolean filterPanelAvailable = false;
	//This flag tells that filter panel is currently visible
	private boolean filterPanelVisible = false;
	private ArrayList<PartList> colorNames = new ArrayList<>();
	private CustomFilterAdapter colorAdapter;
	//This flag tells whether this is a multi location branded supplier
	private boolean isMultiLocationBrandedSupplier = false;
	//This flag tells whether this is a branded supplier
	private boolean isBrandedSupplier = false;
	private Bundle extras;
	private ListView locationListView;
	private ListView requestLocationListView;
	/**
	 * Starts as an unexecuted task, so getStatus() is never called on null and the first lookup
	 * always takes the branch that creates a new task.
	 */
	private LocationListAsyncTask locationAsync = new LocationListAsyncTask();
	private PartRequestLocationListAsyncTask partRequestLocationAsync = new PartRequestLocationListAsyncTask();
	private String locationRequestJsonString = "";
	private String partRequestLocationJsonString = "";
	private boolean locationRequested = false;
	private boolean partRequestLocationRequested = false;
	private RelativeLayout requestPartContainer;
	private ImageView cancelSearchForParts;
	InputMethodManager inputManager;
	private RelativeLayout categoryLayout;
	private AdapterView.OnItemClickListener colorItemClickListener;
	Animation.AnimationListener searchPartAnimationListener;
	private View.OnClickListener popularResultClick;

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
			summarizedResultRequestJson = createSummarizedPartsJsonString(this.modelId, this.searchRequestSalesforceId, this.partId, this.partInterchangeNumber, this.postalCode, null, null, null, null, this.supplierIdForSummarizedPart, this.partApplicationClicked, "");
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
}
