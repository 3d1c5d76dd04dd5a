package com.britelio;

import android.annotation.SuppressLint;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.britelio.customAdapters.CustomExpandablePartAdapter;
import com.britelio.entityclass.DetailedParts;
import com.britelio.entityclass.NearestSupplier;
import com.britelio.entityclass.PartApplication;
import com.britelio.entityclass.PartList;
import com.britelio.entityclass.SummarizedParts;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("MissingPermission")
public class PopularResult extends SlidingActivity implements ExpandableListView.OnChildClickListener,
        AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener, LocationListener {

    private TextView searchParts, noVehicleMessage;
    private String searchRequestSalesforceId = "", partName = "", partId,
            supplierCompanyName = "";
    private SummarizedParts summarizedPart, summarizedPartCopy;
    private List<SummarizedParts> summarizedSearchedPart,
            summarizedSearchedPartCopy;
    private List<NearestSupplier> nearSupplierForSearchedPart;
    private List<PartApplication> partApplicationsForSearchedPart;
    private List<DetailedParts> detailedSearchedPart,
            detailedSearchedPartCopy;
    private ExpandableListView searchedPartResultsList;
    private CustomExpandablePartAdapter searchedPartExpandableAdapter;
    private int maxDistanceOfSupplier = 0;
    private Bundle extras;
    /**
     * Starts far above any expected distance so the first parsed distance always replaces it.
     * maxDistanceOfSupplier starts at 0, so a distance of 0 or below never raises it.
     */
    private int minDistanceOfSupplier = 10000000;
    private Button filter;
    private ArrayList<PartList> supplierNamesOnly = new ArrayList<PartList>();
    private boolean againPartSelected = false;
    private boolean filterPanelVisible = false;
    private RelativeLayout filterOutWarning;
    private boolean isBrandedSupplier = false;
    private NearestSupplier brandedSupplierInfo;
    private ProgressBar progress;
    private boolean distanceRangeScaleChanged = false;
    private char[] vowelsList;

    private View.OnClickListener popularResultClick;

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
        String partDetailId, partQuantity, partPrice, partMileage, grade, notes, make, enginePartNumber, stock_ticket, model, sub_model, mpn,
                partApplicationTranslated, year, conditionsAndOptions, ebayItemId, inventoryId;
        ArrayList<Integer> partMileages1 = new ArrayList<Integer>();
        int objPartDetailQuantity = 0;
        if (!jArrayDetailedParts.isNull(0)) {
            for (int i = 0; i < jArrayDetailedParts.length(); i++) {
                JSONObject jDetailedSearchedpartObject = jArrayDetailedParts.getJSONObject(i);
                grade = jDetailedSearchedpartObject.getString("Grade");
                mpn = jDetailedSearchedpartObject.getString("InterchangeNumber");
                make = jDetailedSearchedpartObject.getString("Make");
                partMileage = jDetailedSearchedpartObject.getString("Mileage");
                model = jDetailedSearchedpartObject.getString("Model");
                sub_model = jDetailedSearchedpartObject.getString("ModelDetailId");
                enginePartNumber = jDetailedSearchedpartObject.getString("PartApplication");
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
                                model, sub_model, enginePartNumber,
                                partDetailId, notes, partPrice, partQuantity,
                                stock_ticket, partApplicationTranslated, year, supplierCompanyName,
                                false, conditionsAndOptions, ebayItemId, inventoryId, partImagePath));
                // Quantity and Mileage must be integer strings, or Integer.parseInt throws an
                // unchecked NumberFormatException. For example, quantities "2" and "3" give a
                // total of "5".
                objPartDetailQuantity = objPartDetailQuantity
                        + Integer.parseInt(partQuantity);
                partMileages1.add(Integer.parseInt(jDetailedSearchedpartObject.getString("Mileage")));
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
            Collections.sort(partMileages1);
            // Safe to index: the isNull(0) guard means element 0 existed and added one mileage.
            // Mileages are sorted separately from the price-sorted rows, so the min and max
            // mileage need not belong to the cheapest or dearest part.
            String partMilesageMin = String.valueOf((partMileages1.get(0)));
            String partMilesageMax = String.valueOf((partMileages1.get(partMileages1.size() - 1)));
            // Prices are rounded up to whole units. For example, prices "7.5", "12.10" and "45.00"
            // give min "8" and max "45".
            String partMinPriceSingle = String.valueOf((int) (Math.ceil(Double.parseDouble(detailedSearchedPart.get(0).getPrice()))));
            String partMaxPriceSingle = String.valueOf((int) (Math.ceil(Double.parseDouble(detailedSearchedPart.get(detailedSearchedPart.size() - 1).getPrice()))));

            // The copy is taken after sorting, so it is also in price order. summarizedPartCopy
            // gets the list from cloneDetailedList, and summarizedPart gets the working list the
            // filters run on.
            detailedSearchedPartCopy = cloneDetailedList(detailedSearchedPart);
            summarizedPartCopy.setDetailParts(detailedSearchedPartCopy);
            summarizedPartCopy.setQuantity(String.valueOf(objPartDetailQuantity));
            summarizedPartCopy.setMaxPrice(partMaxPriceSingle);
            summarizedPartCopy.setMinPrice(partMinPriceSingle);
            summarizedPartCopy.setMaxMileage(partMilesageMax);
            summarizedPartCopy.setMinMileage(partMilesageMin);

            summarizedPart.setDetailParts(detailedSearchedPart);
            summarizedPart.setQuantity(String.valueOf(objPartDetailQuantity));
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
            String partApplicationDec, partApplicationNo, translatedPartApplication;
            if (!jPartAPArray.isNull(0)) {
                for (int i = 0; i < jPartAPArray.length(); i++) {
                    JSONObject jInterChangeNumberObject = jPartAPArray.getJSONObject(i);
                    partApplicationDec = jInterChangeNumberObject.getString("Application");
                    partApplicationNo = jInterChangeNumberObject.getString("InterchangeNumber");
                    translatedPartApplication = jInterChangeNumberObject.getString("TranslatedApplication");
                    partApplicationsForSearchedPart.add(new PartApplication(partApplicationDec,
                            partApplicationNo, translatedPartApplication));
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
                    // an empty name list is not extended here
                    if (match_found == false && !supplierNamesOnly.isEmpty()) {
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

}
