package com.britelio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.LocationListener;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import com.britelio.entityclass.DetailedParts;
import com.britelio.entityclass.LocationData;
import com.britelio.entityclass.SummarizedParts;
import com.britelio.rangebar.RangeBar;
import com.britelio.utility.ErrorDialog;
import com.britelio.utility.FilterText;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("MissingPermission")
public class PopularResult extends SlidingActivity implements
        ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener,
        ExpandableListView.OnGroupClickListener, LocationListener {

	private TextView searchParts;
	private ListView suppliersNameOnlyListView;
	private RangeBar priceSeekBar;
	private RangeBar mileageSeekBar;
	private RangeBar distanceSeekBar;
	InputMethodManager inputManager;
	private ImageView clearEnterLocation;
	private ImageView cancelSearchForParts;
	private EditText searchAfterClick;
	private TextView searchPartsText;
	private TextView searchSupplier;
	private EditText searchSupplierCompanyName;
	private ImageView cancelSearchForSupplier;

	private Button cancel;
	private Button filter;
	private Button currentLocation;

	private ImageView cancelColor;

	private RelativeLayout filterHideLayout;
	private EditText searchColor;

	private TextView searchColorText;

	private ProgressBar progress;

	private ListView colorList;

	private TextView locationTextField;
	private EditText enterLocationInput;
	private ListView locationListView;
	private ListView partsListView;
	private ListView partApplicationListView;
	private RelativeLayout categoryLayout;
	private ExpandableListView searchedPartResultsList;
	private RelativeLayout requestPartContainer;
	private EditText requestLocationEditText;

	private String partNameText = "";
	private Animation[] slide;
	private String lastVisibleView = "";
	private String hint = "";
	private String filterSupplierName = "";

	private SummarizedParts summarizedPart;
	private List<DetailedParts> detailedSearchedPart;
	private List<SummarizedParts> summarizedSearchedPart;
	private List<SummarizedParts> summarizedSearchedPartCopy;

	private int minPriceFilter = 0;
	private int maxPriceFilter = 0;
	private int minMileageFilter = 0;
	private int maxMileageFilter = 0;
	private int eBayGroupPosition = 0;
	private int eBayChildPosition = 0;
	private int priceRangeScale = 1;
	private int mileageRangeScale = 1;
	private int priceMaxTick = 0;
	private int mileageMaxTick = 0;

	private int filterMinDistance = 0;
	private int filterMaxDistance = 0;
	private ArrayList<LocationData> locationList = new ArrayList<LocationData>();
	private ArrayList<LocationData> filteredLocationList = new ArrayList<LocationData>();

	private ArrayList<LocationData> partRequestLocationList = new ArrayList<LocationData>();
	private ArrayList<LocationData> filteredPartRequestLocationList = new ArrayList<LocationData>();

	private boolean distanceSeekBarChanged = false;
	private boolean isMultiLocationBrandedSupplier = false;
	private boolean isBrandedSupplier = false;

	private RelativeLayout filterOutWarning;
	public boolean noNetworkDialogDisplayed = false;
	public boolean errorDialogDisplayed = false;
	public boolean locationDialogDisplayed = false;

	private CustomExpandablePartAdapter searchedPartExpandableAdapter;

	Animation.AnimationListener searchPartAnimationListener;
	Animation.AnimationListener supplierTextViewAnimationListener;
	Animation.AnimationListener colorFieldAnimationListener;
	Animation.AnimationListener locationTextFieldAnimationListener;
	Animation.AnimationListener fadeAnimationListener;
	Animation.AnimationListener fadeLocationListAnimationListener;
	Animation.AnimationListener fadeColorListAnimationListener;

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
		TranslateAnimation colorTransactionAnimation = new TranslateAnimation(
				0, 0, colorEditTextHeight, 0);
		colorTransactionAnimation.setDuration(250);
		colorTransactionAnimation
				.setInterpolator(new AccelerateDecelerateInterpolator());
		colorTransactionAnimation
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
		searchColor.startAnimation(colorTransactionAnimation);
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
		int supplierEditTextHeight = locationTextField.getTop()
				- enterLocationInput.getTop();
		TranslateAnimation supplierEditTextAnimation = new TranslateAnimation(0,
				0, supplierEditTextHeight, 0);
		supplierEditTextAnimation.setDuration(250);
		supplierEditTextAnimation
				.setInterpolator(new AccelerateDecelerateInterpolator());
		supplierEditTextAnimation
				.setAnimationListener(locationTextFieldAnimationListener);

		AlphaAnimation goneToVisibleSupplierList = new AlphaAnimation(0.0f,
				1.0f);
		goneToVisibleSupplierList.setDuration(250);
		goneToVisibleSupplierList.setInterpolator(new AccelerateInterpolator());
		goneToVisibleSupplierList
				.setAnimationListener(fadeLocationListAnimationListener);

		locationTextField.setVisibility(View.INVISIBLE);
		enterLocationInput.setVisibility(View.VISIBLE);
		enterLocationInput.setText(locationTextField.getText().toString());
		clearEnterLocation.setVisibility(View.INVISIBLE);
		enterLocationInput.bringToFront();
		enterLocationInput.startAnimation(supplierEditTextAnimation);
		filterHideLayout.startAnimation(goneToVisibleSupplierList);
		locationListView.setVisibility(View.VISIBLE);
		colorList.setVisibility(View.INVISIBLE);
		suppliersNameOnlyListView.setVisibility(View.INVISIBLE);
	}

}
