package com.britelio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.britelio.customAdapters.CustomExpandablePartAdapter;
import com.britelio.customAdapters.NearestSupplierCustomAdapter;
import com.britelio.entityclass.DetailedPartCategory;
import com.britelio.entityclass.DetailedParts;
import com.britelio.entityclass.NearestSupplier;
import com.britelio.entityclass.PartApplication;
import com.britelio.entityclass.PartCategory;
import com.britelio.entityclass.PartList;
import com.britelio.entityclass.SummarizedParts;
import com.britelio.library.R;
import com.britelio.utility.CommonMethods;
import com.britelio.utility.JsonObject;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

/**
 * Search result screen. It shows part categories, the part applications for a chosen part, the
 * parts found per supplier and the nearest suppliers. It also takes location updates as a
 * LocationListener.
 */
@SuppressLint("MissingPermission")
public class PopularResult extends SlidingActivity implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener, AdapterView.OnItemClickListener,
		LocationListener {

	private Button filter;
	private ProgressBar progress;
	private BriteLioApplication application;
	private RelativeLayout categoryLayout, formView, requestPartContainer;

	/**** part Application and Details of Part Application ****/
	private ExpandableListView searchedPartResultsList;
	private ListView partsListView, partApplicationListView, supplierListView;
	private String searchRequestSalesforceId = "", searchRequestSalesforceIdValue = "", postalCode = "",
			partName = "", partNameText = "", previousPartName = "";
	private String year, make, model, yearId, makeId, modelId;
	private String partId;
	private String partInterchangeNumber = "";
	private String partApplicationClicked = "";
	private String lastVisibleView = "";
	private Double currentLatitude = null, currentLongitude = null;

	/******** Supplier related private variables ***/
	private String partApplicationForSupplierContact = "";
	private List<NearestSupplier> contactSupplier;
	private String filterSupplierName = "";// use in filter
	/**
	 * Sentinels for the distance range. Min starts high and max at 0, so the first real distance
	 * replaces both. getPartApplicationFromPartCategory resets them for every new part.
	 */
	private int maxDistanceOfSupplier = 0, minDistanceOfSupplier = 10000000;
	private int supplierIdForSummarizedPart = 0;
	/****** Variables for ebay item ******/
	private int eBayGroupPosition = 0, eBayChildPosition = 0;
	private int partType = 0;

	/************ Result Summarized to Detailed List ***********/
	private ArrayList<PartList> supplierNamesOnly = new ArrayList<PartList>();
	private List<SummarizedParts> summarizedSearchedPart, summarizedSearchedPartCopy;
	private List<PartCategory> summarizedPartCategory;
	/**
	 * Holds the keys of suppliers already reported for the current part and application. It
	 * survives new searches because nothing here clears it.
	 */
	private List<String> supplierContactedList = new ArrayList<String>();
	private Button currentLocation;
	/*** Boolean for checking whether part is changed ***/
	private boolean noChangeInPart = true,
			firstPartApplication = true,
			firstTimeSupplierContacted = true,
			priceSeekBarChanged = false,
			mileageSeekBarChanged = false,
			distanceSeekBarChanged = false,
			zipCodeChanged = false,
			againPartSelected = false,
			filterPanelVisible = false,
			isBrandedSupplier = false;

	/************ Part Applications **************/
	private List<PartApplication> partApplicationsForSearchedPart;
	// button to cancel the part search
	private ImageView cancelSearchForParts;
	// shows the selected part name
	private TextView searchParts;
	// Adapters
	private CustomExpandablePartAdapter searchedPartExpandableAdapter;
	private View.OnClickListener popularResultClick;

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
		String grade = (((DetailedParts) summarizedSearchedPart.get(groupPosition).getDetailParts().get(childPosition))
				.getGrade());
		String mileage = (((DetailedParts) summarizedSearchedPart.get(groupPosition).getDetailParts().get(childPosition))
				.getMileage());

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
			showSupplierProfile.putExtra("grade", (grade));
		// A mileage of "0", "null" or "" is left out. Otherwise the raw value goes in mileageInt
		// and the formatted value in mileage.
		if (!"0".contentEquals(mileage) && !"null".contentEquals(mileage)
				&& !"".contentEquals(mileage)) {
			showSupplierProfile.putExtra("mileageInt", (mileage));

			showSupplierProfile.putExtra("mileage", mileageFormatter(mileage));
		}
		// The description joins the clicked application, conditions and notes with ", ", skipping
		// empty, "null" or single-space values. For example, "Left", "Used" and "Scratched" give
		// "Left, Used, Scratched".
		String description = partApplicationClicked;
		if (!"".contentEquals(partApplicationClicked))
			showSupplierProfile.putExtra("partApplication", partApplicationClicked);

		if (!"null".contentEquals(((DetailedParts) summarizedSearchedPart.get(groupPosition).getDetailParts().get(childPosition))
				.getStock())
				&& !"".contentEquals(((DetailedParts) summarizedSearchedPart.get(groupPosition).getDetailParts().get(childPosition))
				.getStock()))
			showSupplierProfile.putExtra("stock", ((DetailedParts) summarizedSearchedPart.get(groupPosition)
					.getDetailParts().get(childPosition)).getStock());


		if (!((DetailedParts) summarizedSearchedPart.get(groupPosition).getDetailParts().get(childPosition))
				.getConditionsAndOptions().contentEquals("")
				&& !((DetailedParts) summarizedSearchedPart.get(groupPosition).getDetailParts()
				.get(childPosition))
				.getConditionsAndOptions()
				.contentEquals("null")
				&& !((DetailedParts) summarizedSearchedPart.get(groupPosition).getDetailParts()
				.get(childPosition))
				.getConditionsAndOptions().contentEquals(" ")) {
			if (!"".contentEquals(description))
				description += ", ";
			description += ((DetailedParts) summarizedSearchedPart.get(groupPosition)
					.getDetailParts().get(childPosition)).getConditionsAndOptions();
		}

		if (!((DetailedParts) summarizedSearchedPart.get(groupPosition).getDetailParts().get(childPosition))
				.getPartNotes().contentEquals("")
				&& !((DetailedParts) summarizedSearchedPart.get(groupPosition).getDetailParts()
				.get(childPosition)).getPartNotes().contentEquals("null")
				&& !((DetailedParts) summarizedSearchedPart.get(groupPosition).getDetailParts()
				.get(childPosition)).getPartNotes().contentEquals(" ")) {
			if (!"".contentEquals(description))
				description += ", ";

			description += ((DetailedParts) summarizedSearchedPart.get(groupPosition)
					.getDetailParts().get(childPosition)).getPartNotes();

		}
		if (!description.contentEquals(""))
			showSupplierProfile.putExtra("description", description);


		if (!"".contentEquals(((DetailedParts) summarizedSearchedPart.get(groupPosition).getDetailParts().get(childPosition))
				.getEbayItemId()))
			showSupplierProfile.putExtra("ebayItemId", ((DetailedParts) summarizedSearchedPart.get(groupPosition)
					.getDetailParts().get(childPosition)).getEbayItemId());

		if (!"null".contentEquals(((DetailedParts) summarizedSearchedPart.get(groupPosition).getDetailParts().get(childPosition))
				.getInterchangeNumber())
				&& !"".contentEquals(((DetailedParts) summarizedSearchedPart.get(groupPosition)
				.getDetailParts().get(childPosition)).getInterchangeNumber())) {

		}
		// Always put, even when the value is "" or "null".
		showSupplierProfile.putExtra(
				"interchangeNumber", ((DetailedParts) summarizedSearchedPart.get(groupPosition).getDetailParts().get(childPosition))
						.getInterchangeNumber());
		/** getting price **/
		String price = (((DetailedParts) summarizedSearchedPart.get(groupPosition).getDetailParts().get(childPosition)).getPrice());
		String currencyFormat = summarizedSearchedPart.get(groupPosition).getCurrencyFormat();
		// Two decimal places in the formatted price.
		int precision = 2;
		String formattedPrice = CommonMethods.getCurrencyFormattedValue(price, precision, currencyFormat);

		// A price of exactly "0" shows as the currency format followed by "?", for example the
		// currency format plus "?", instead of a formatted zero.
		showSupplierProfile.putExtra("price",
				("0").contentEquals(price) ? ((summarizedSearchedPart.get(groupPosition).getCurrencyFormat()) + "?") : formattedPrice);
		showSupplierProfile.putExtra("modelDetailId", ((DetailedParts) summarizedSearchedPart.get(groupPosition)
				.getDetailParts().get(childPosition)).getModelDetailId());
		showSupplierProfile.putExtra("searchRequestId", searchRequestSalesforceId);
		showSupplierProfile.putExtra("vehicle", ((DetailedParts) summarizedSearchedPart.get(groupPosition)
				.getDetailParts().get(childPosition)).getVehicle());
		showSupplierProfile.putExtra("vehicleForShare", ((DetailedParts) summarizedSearchedPart.get(groupPosition)
				.getDetailParts().get(childPosition)).getVehicleForShare());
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

		if (!((DetailedParts) summarizedSearchedPart.get(groupPosition).getDetailParts().get(childPosition))
				.getPartImageUrl().isEmpty()) {

			showSupplierProfile
					.putStringArrayListExtra(
							"partImagesUrl",
							((DetailedParts) summarizedSearchedPart.get(groupPosition).getDetailParts()
									.get(childPosition))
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
		showSupplierProfile.putExtra("inventoryId", ((DetailedParts) summarizedSearchedPart.get(groupPosition)
				.getDetailParts().get(childPosition)).getInventoryId());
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
			partName = ((DetailedPartCategory) summarizedPartCategory.get(groupPosition).getDetailedPartCategory()
					.get(childPosition)).getPartName();
			partId = ((DetailedPartCategory) summarizedPartCategory.get(groupPosition).getDetailedPartCategory()
					.get(childPosition)).getId();
			partType = ((DetailedPartCategory) summarizedPartCategory.get(groupPosition).getDetailedPartCategory()
					.get(childPosition)).getPartType();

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

	public void checkForEbayItem(String itemId, String sellerName, String soeName, String price,
			int groupPosition, int childPosition) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("screen", "PartSearch");
		params.put("action", "Click");
		params.put("label", "eBayBuyButton: " + soeName + " | " + sellerName + " | " + partName
				+ " | " + price);
		params.put("value", "1L");
		application.sendEvent("Part Search", params);
		// The clicked eBay row position is kept in fields.
		eBayGroupPosition = groupPosition;
		eBayChildPosition = childPosition;
		progress.setVisibility(View.VISIBLE);
		String ebayEntity = createEbayItemDetailsJsonString(itemId, sellerName);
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

}
