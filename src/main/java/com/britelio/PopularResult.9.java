package com.britelio;

import android.annotation.SuppressLint;
import android.location.LocationListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import com.britelio.customAdapters.CustomExpandablePartAdapter;
import com.britelio.entityclass.DetailedParts;
import com.britelio.entityclass.PartApplication;
import com.britelio.entityclass.PartList;
import com.britelio.entityclass.SummarizedParts;
import com.britelio.library.R;
import com.britelio.rangebar.RangeBar;
import com.britelio.utility.SegmentedRadioGroup;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import java.util.ArrayList;
import java.util.List;

/**
 * Search result screen: shows the part applications and supplier parts, sets up the
 * price, mileage and distance range filters, and sorts the search results.
 */
@SuppressLint("MissingPermission")
public class PopularResult extends SlidingActivity implements ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener, LocationListener {

    private ExpandableListView popularResultsList;
	private ListView partsListView, partApplicationListView;

    private RelativeLayout 
    priceFilterLayout,
    mileageFilterLayout,
    distanceFilterLayout,
    filterOutWarning,
    requestPartContainer,
    categoryLayout;

    private TextView
    searchParts,
    currentPrice,
    currentMileage,
    searchColorText,
    currentDistance,
    searchSupplier,
    locationTextField;

	private EditText 
	enterLocationInput;
	
	private Button 
	filter,
	currentLocation;
	
	private RangeBar
    priceSeekBar,
    mileageSeekBar,
    distanceSeekBar;

    private CustomExpandablePartAdapter searchedPartExpandableAdapter;

    private SegmentedRadioGroup sortByChoice;

	private List<PartApplication> partApplicationsForSearchedPart;

    private List<SummarizedParts> 
    summarizedSearchedPart,
    summarizedSearchedPartCopy;

    private ExpandableListView searchedPartResultsList;
	
	private String 
	postalCode = "", 
	filterPostalCode = "", 
	partApplicationClicked = "",
    lastVisibleView = "",
    currentZipCityState = "";
	
	private int
    minPriceFilter = 0, 
    maxPriceFilter = 0,
    minMileageFilter = 0, 
    maxMileageFilter = 0,
    previousMinDistance = 0,
    previousMaxDistance = 0,
    supplierIdForSummarizedPart = 0,
	priceRangeScale = 1,
	mileageRangeScale = 1,
	distanceRangeScale = 1,
	priceMaxTick = 0,
	mileageMaxTick = 0,
	distanceMaxTick = 0,
	previousDistanceMaxTick = 0,
	originalMinMileageFilter = 0,
	originalMaxMileageFilter = 0,
    previousLeftThumbIndex = 0,
    previousRightThumbIndex = 0,
    filterMinDistance = 0,
    filterMaxDistance = 0;

    private ArrayList<PartList> supplierNamesOnly = new ArrayList<>();
		
	private boolean 
	distanceSeekBarChanged = false,
	zipCodeChanged = false,
	againPartSelected = false,
    checkForPriceSlider = false,
    checkForMileageSlider = false,
    changePriceSeekBarPosition = false,
    changeMileageSeekBarPosition = false,
    filterPanelVisible = false;

    private View.OnClickListener popularResultClick;

    private boolean isMultiLocationBrandedSupplier = false;
    private boolean isBrandedSupplier = false;
    private boolean distanceRangeScaleChanged = false;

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

    /**
     * The minimum starts high and the maximum at 0 so the first supplier distance replaces both.
     */
    private int minDistanceOfSupplier = 10000000, maxDistanceOfSupplier = 0;

    RangeBar.OnRangeBarChangeListener filterRangeBarChangeListener;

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

                // Prices are rounded to whole units before comparison, e.g. "12.5" becomes 13.
                // Both the max and min price of each entry are checked because either one can set
                // the extreme. The min price is only tried when the max price did not raise the
                // bound.
                if(maxPriceFilter < Integer.parseInt(String.format("%.0f", Double.parseDouble(summarizedSearchedPart.get(i).getMaxPrice())))) {
                    maxPriceFilter = Integer.parseInt(String.format("%.0f", Double.parseDouble(summarizedSearchedPart.get(i).getMaxPrice())));
                } else if (maxPriceFilter < Integer.parseInt(String.format("%.0f", Double.parseDouble(summarizedSearchedPart.get(i).getMinPrice())))) {
                    maxPriceFilter = Integer.parseInt(String.format("%.0f", Double.parseDouble(summarizedSearchedPart.get(i).getMinPrice())));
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
            // pixel is the highest tick index. Example: prices 20 to 520 on a 250 px bar give
            // scale 2, 251 ticks, and thumbs at 0 and 250. A zero range hides the price filter.
            int pixel = (int)Math.ceil((maxPriceFilter - minPriceFilter) / priceRangeScale);
            if(pixel <= 0) {
                changePriceSeekBarPosition = false;
                priceFilterLayout.setVisibility(View.GONE);
                this.findViewById(R.id.mileagePricingSeparator).setVisibility(View.GONE);
                this.findViewById(R.id.pricingMileageSeparator).setVisibility(View.GONE);
                priceSeekBar.setVisibility(View.GONE);
            } else {
                // The listener is detached while ticks and thumbs are set in code, so that setup
                // does not run the filter callback. It is reattached afterwards.
                priceSeekBar.setOnRangeBarChangeListener(null);
                priceSeekBar.setTickCount(pixel + 1);
                priceMaxTick = pixel;
                priceSeekBar.setThumbIndices(0, pixel);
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
            int pixel = (int)Math.ceil((maxMileageFilter - minMileageFilter) / mileageRangeScale);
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
                mileageSeekBar.setTickCount(pixel + 1);
                mileageMaxTick = pixel;
                mileageSeekBar.setThumbIndices(0, pixel);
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
                // minimum moves the left index right by the drop divided by the scale.
                if (minDistanceOfSupplier < previousMinDistance) {
                    previousLeftThumbIndex = previousLeftThumbIndex + (int)Math.floor((previousMinDistance - minDistanceOfSupplier) / distanceRangeScale);
                }
                if (maxDistanceOfSupplier > previousMaxDistance) {
                    previousRightThumbIndex -= (int) Math.floor((maxDistanceOfSupplier - previousMaxDistance) / distanceRangeScale);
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
}
