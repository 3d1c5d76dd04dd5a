package com.britelio.entityclass;

import java.util.ArrayList;
import java.util.List;

/**
 * DataStructure that holds SummarizedPart details
 */
public class SummarizedParts implements Cloneable {

    /**
     * Creates Part's details
     *
     * @param distance Distance of the supplier to the user
     *
     * @param isCoversPartsAndLabor The information if the supplier covers parts and labor
     *
     * @param isDeliveryAvailable The information if the supplier allows delivery
     *
     * @param isSupplierWarrantyExtendable The information if the supplier allows extended warranty
     *
     * @param maxPrice The information of the highest price from the supplier for the part item
     *
     * @param minPrice The information of the lowest price from the supplier for the part item
     *
     * @param maxMileage The information of the highest mileage from the supplier for the part item
     *
     * @param minMileage The information of the lowest mileage from the supplier for the part item
     *
     * @param partId The Part's unique ID
     *
     * @param partName The Part's name
     *
     * @param quantity The availability of the Part
     *
     * @param supplierCity The information of the city of the supplier
     *
     * @param supplierCompanyName The information of the company name of the supplier
     *
     * @param supplierEmail The information of the email of the supplier
     *
     * @param supplierFacebookUrl The information of the Facebook URL address of the supplier
     *
     * @param supplierYoutubeUrl The information of the Youtube URL address of the supplier
     *
     * @param supplierId The information of the supplier's unique ID
     *
     * @param supplierLogo The information of the supplier's logo
     *
     * @param supplierLogoPath The information of the supplier's logo path
     *
     * @param supplierPhone The information of the phone number of the supplier
     *
     * @param supplierPhoneExt The information of the phone extension of the supplier
     *
     * @param supplierShippingOption The information if the supplier allows shipping
     *
     * @param supplierStateCode The information of the state code of the supplier
     *
     * @param supplierStreet The information of the street address of the supplier
     *
     * @param supplierTwitterUrl The information of the twitter URL address of the supplier
     *
     * @param supplierType The information of the supplier's type
     *
     * @param supplierWarrantyDays The information of the supplier's warranty days
     *
     * @param supplierWarrantyType The information of the supplier's warranty type
     *
     * @param supplierWebSite The information of the supplier's website address
     *
     * @param supplierZipCode The information of the supplier's postal code address
     *
     * @param detailParts The array list of details from different suppliers of the part item
     *
     * @param supplierContacted The information if the user already contacted this supplier
     *
     * @param currencyFormat The currency format(s) allowed by the supplier
     *
     * @param images The total images for each part item
     *
     * @param parentAccountId Parent account's unique ID
     *
     * @param partImagePath Part's image path
     */
    public SummarizedParts( String distance, String isCoversPartsAndLabor, String isDeliveryAvailable,
                            String isSupplierWarrantyExtendable, String maxPrice, String minPrice, String maxMileage,
                            String minMileage, String partId, String partName, String quantity, String supplierCity,
                            String supplierCompanyName, String supplierEmail, String supplierFacebookUrl,
                            String supplierYoutubeUrl, String supplierId, String supplierLogo, String supplierLogoPath,
                            String supplierPhone, String supplierPhoneExt, String supplierShippingOption,
                            String supplierStateCode, String supplierStreet, String supplierTwitterUrl,
                            String supplierType, String supplierWarrantyDays, String supplierWarrantyType,
                            String supplierWebSite, String supplierZipCode, List<DetailedParts> detailParts,
                            boolean supplierContacted, String currencyFormat, int images, String parentAccountId,
                            String partImagePath) {
        // Sets every field, including detailParts, which replaces the default empty list and may
        // be null. The no-arg constructor instead leaves strings null, detailParts empty, images 0
        // and supplierContacted false.
        this.distance = distance;
        this.isCoversPartsAndLabor = isCoversPartsAndLabor;
        this.isDeliveryAvailable = isDeliveryAvailable;
        this.isSupplierWarrantyExtendable = isSupplierWarrantyExtendable;
        // Price and mileage bounds are kept as text. Nothing here parses them or checks that min
        // is not above max.
        this.maxPrice = maxPrice;
        this.minPrice = minPrice;
        this.maxMileage = maxMileage;
        this.minMileage = minMileage;
        this.partId = partId;
        this.partName = partName;
        this.quantity = quantity;
        this.supplierCity = supplierCity;
        this.supplierCompanyName = supplierCompanyName;
        this.supplierEmail = supplierEmail;
        this.supplierFacebookUrl = supplierFacebookUrl;
        this.supplierYoutubeUrl = supplierYoutubeUrl;
        this.supplierId = supplierId;
        this.supplierLogo = supplierLogo;
        this.supplierLogoPath = supplierLogoPath;
        this.supplierPhone = supplierPhone;
        this.supplierPhoneExt = supplierPhoneExt;
        this.supplierShippingOption = supplierShippingOption;
        this.supplierStateCode = supplierStateCode;
        this.supplierStreet = supplierStreet;
        this.supplierTwitterUrl = supplierTwitterUrl;
        this.supplierType = supplierType;
        this.supplierWarrantyDays = supplierWarrantyDays;
        this.supplierWarrantyType = supplierWarrantyType;
        this.supplierWebSite = supplierWebSite;
        this.supplierZipCode = supplierZipCode;
        // Keeps the caller's list reference, so later changes to that list show here.
        this.detailParts = detailParts;
        this.supplierContacted = supplierContacted;
        this.currencyFormat = currencyFormat;
        // A stored count, not derived from detailParts or their image lists. Nothing here keeps
        // them in step.
        this.images = images;
        this.parentAccountId = parentAccountId;
        this.partImagePath = partImagePath;

    }

    /**
     * Creates empty part details
     */
    public SummarizedParts() {



    }

    /**
     * Gets the information if the user already contacted this supplier
     *
     * @return A boolean if the user already contacted this supplier
     */
    public boolean getSupplierContacted(){

        // This flag is separate from the supplierContacted flag in each DetailedParts entry, and
        // setting one does not update the others.
        return supplierContacted;
    }

    /**
     * Sets the information if the user already contacted this supplier
     */
    public void setSupplierContacted(boolean supplierContacted)
    {
        this.supplierContacted = supplierContacted;
    }

    /**
     * Gets the summarized details of the supplier
     *
     * @return A list containing the detailed information of the supplier
     */
    public List<DetailedParts> getDetailParts()
    {
        // Returns the live list, not a copy, so changes through it affect this object.
        return this.detailParts;
    }

    /**
     * Sets the Part's detailed information from different suppliers
     */
    public void setDetailParts(List<DetailedParts> details)
    {
        // Replaces the reference without copying. Null is accepted, after which clone() throws
        // NullPointerException.
        this.detailParts = details;
    }

    /**
     * Gets the Part's name
     *
     * @return A String containing the Part's name
     */
    public String getName()
    {

        // Returns the part name, whereas DetailedParts.getName returns a supplier company name.
        return partName;

    }

    /**
     * Gets the availability of the Part
     *
     * @return A String containing the availability of the Part
     */
    public String getQuantity()
    {

        return quantity;

    }

    /**
     * Gets the value of the lowest priced part
     *
     * @return A String containing the value of the lowest priced part
     */
    public String getMinPrice()
    {
        return minPrice;
    }

    /**
     * Gets the value of the highest priced part
     *
     * @return A String containing the value of the highest priced part
     */
    public String getMaxPrice()
    {
        return maxPrice;
    }

    /**
     * Gets the value of the lowest mileage
     *
     * @return A String containing the value of the lowest mileage
     */
    public String getMinMileage() {

        return minMileage;
    }

    /**
     * Gets the value of the highest mileage
     *
     * @return A String containing the value of the highest mileage
     */
    public String getMaxMileage() {

        return maxMileage;
    }

    /**
     * Gets the supplier's unique ID
     *
     * @return A String containing the supplier's unique ID
     */
    public String getSupplierId()
    {

        return supplierId;

    }

    /**
     * Gets the City of the supplier
     *
     * @return A String containing the City of the supplier
     */
    public String getCity()
    {

        // Returns the supplier's city.
        return supplierCity;

    }

    /**
     * Gets the State Code of the supplier
     *
     * @return A String containing the State Code of the supplier
     */
    public String getStateCode()
    {

        return supplierStateCode;

    }

    /**
     * Gets the supplier's company name
     *
     * @return A String containing the supplier's company name
     */
    public String getSupplierCompanyName()
    {
        return supplierCompanyName;
    }

    /**
     * Gets the supplier's address
     *
     * @return A String containing the supplier's address
     **/
    public String getAddress()
    {

        // Joins as "street city, state zip", so "12 Main St", "Flint", "MI", "48502" gives "12
        // Main St Flint, MI 48502". A null field appears as the text "null".
        return (supplierStreet + " " + supplierCity + ", " + supplierStateCode + " "+ supplierZipCode );
    }

    /**
     * Gets the mapped supplier's address
     *
     * @return A String containing the mapped supplier's address
     **/
    public String getSupplierMapAddress()
    {

        // Same parts without the postal code, giving "12 Main St, Flint, MI". The same null rule
        // applies.
        return (supplierStreet + ", " + supplierCity + ", " + supplierStateCode );

    }

    /**
     * Gets the part unique ID
     *
     * @return A String containing the part unique ID
     */
    public String getPartId() {

        return partId;

    }

    /**
     * Gets the supplier's email address
     *
     * @return A String containing the supplier's email address
     **/
    public String getEmail() {

        return supplierEmail;
    }

    /**
     * Gets the supplier's phone number
     *
     * @return A String containing the supplier's phone number
     **/
    public String getPhoneNumber() {

        return supplierPhone;

    }

    /**
     * Gets the supplier's phone number ext
     *
     * @return A String containing the supplier's phone number ext
     **/
    public String getPhoneExt() {
        // The extension is kept apart from the number, and getPhoneNumber never appends it.
        return supplierPhoneExt;
    }

    /**
     * Gets the supplier's website address
     *
     * @return A String containing the supplier's website address
     */
    public String getWebSite() {

        return supplierWebSite;

    }

    /**
     * Gets the supplier's distance to the user
     *
     * @return A String containing the supplier's distance to the user
     */
    public String getDistance() {

        return distance;

    }

    /**
     * Gets the supplier's type
     *
     * @return A String containing the supplier's type
     */
    public String getSupplierType() {

        return supplierType;

    }

    /**
     * Gets the supplier's parts and labor coverage
     *
     * @return A String containing the supplier's parts and labor coverage
     */
    public String getIsCoversPartsAndLabor() {

        return isCoversPartsAndLabor;

    }

    /**
     * Gets the supplier's delivery availability
     *
     * @return A String containing the supplier's delivery availability
     */
    public String getIsDeliveryAvailable() {

        return isDeliveryAvailable;

    }

    /**
     * Gets the supplier's warranty extension availability
     *
     * @return A String containing the supplier's warranty extension availability
     */
    public String getIsSupplierWarrantyExtendable() {

        return isSupplierWarrantyExtendable;

    }

    /**
     * Gets the supplier's facebook url
     *
     * @return A String containing the supplier's facebook url
     */
    public String getSupplierFacebookUrl() {

        return supplierFacebookUrl;

    }

    /**
     * Gets the supplier's youtube url
     *
     * @return A String containing the supplier's youtube url
     */
    public String getSupplierYoutubeUrl() {

        return supplierYoutubeUrl;

    }

    /**
     * Gets the supplier's logo
     *
     * @return A String containing the supplier's logo
     */
    public String getSupplierLogo() {

        return supplierLogo;

    }

    /**
     * Gets the supplier's logo path
     *
     * @return A String containing the supplier's logo path
     */
    public String getSupplierLogoPath() {

        return supplierLogoPath;

    }

    /**
     * Gets the supplier's shipping option availability
     *
     * @return A String containing the supplier's shipping option availability
     */
    public String getSupplierShippingOption() {

        return supplierShippingOption;

    }

    /**
     * Gets the supplier's twitter url
     *
     * @return A String containing the supplier's twitter url
     */
    public String getSupplierTwitterUrl() {

        return supplierTwitterUrl;

    }

    /**
     * Gets the supplier's warranty days
     *
     * @return A String containing the supplier's warranty days
     */
    public String getSupplierWarrantyDays() {

        return supplierWarrantyDays;

    }

    /**
     * Gets the supplier's warranty type
     *
     * @return A String containing the supplier's warranty type
     */
    public String getSupplierWarrantyType() {

        return supplierWarrantyType;

    }

    /**
     * Sets the value of the highest priced part
     *
     * @param maxPrice The set value of the highest priced part
     */
    public void setMaxPrice(String maxPrice) {

        // Accepted as given, so setMaxPrice("20") after setMinPrice("50") leaves a maximum below
        // the minimum.
        this.maxPrice = maxPrice;

    }

    /**
     * Sets the value of the part availability
     *
     * @param quantity The set value of the part availability
     */
    public void setQuantity(String quantity) {

        // Quantity is text, and nothing here checks that it holds a number.
        this.quantity = quantity;

    }

    /**
     * Gets the supplier's street address
     *
     * @return A String containing the supplier's street address
     */
    public String getSupplierStreet() {

        return supplierStreet;

    }

    /**
     * Sets the supplier's street address
     *
     * @param supplierStreet The set value of the supplier's street address
     */
    public void setSupplierStreet(String supplierStreet) {

        // Changing the street or zip here changes what getAddress and getSupplierMapAddress return
        // next.
        this.supplierStreet = supplierStreet;

    }

    /**
     * Gets the supplier's postal code address
     *
     * @return A String containing the supplier's postal code address
     */
    public String getSupplierZipCode() {

        return supplierZipCode;

    }

    /**
     * Sets the supplier's postal code address
     *
     * @param supplierZipCode The set value of the supplier's postal code address
     */
    public void setSupplierZipCode(String supplierZipCode) {

        this.supplierZipCode = supplierZipCode;

    }

    /**
     * Gets the supplier's currency format
     *
     * @return A String containing the supplier's currency format
     */
    public String getCurrencyFormat() {

        return currencyFormat;

    }

    /**
     * Sets the supplier's currency format
     *
     * @param currencyFormat
     * The set value of the supplier's currency format
     */
    public void setCurrencyFormat(String currencyFormat) {

        this.currencyFormat = currencyFormat;

    }

    /**
     * Sets the value of the lowest priced part
     *
     * @param minPrice The set value of the lowest priced part
     */
    public void setMinPrice(String minPrice) {

        this.minPrice = minPrice;

    }

    /**
     * Sets the value of the highest mileage
     *
     * @param maxMileage The set value of the highest mileage
     */
    public void setMaxMileage(String maxMileage) {

        this.maxMileage = maxMileage;

    }

    /**
     * Sets the value of the lowest mileage
     *
     * @param minMileage The set value of the lowest mileage
     */
    public void setMinMileage(String minMileage) {

        this.minMileage = minMileage;

    }

    /**
     * Gets the number of images for a specific part item
     *
     * @return Integer containing the number of images for a part item
     */
    public int getImages(){

        // Returns the stored count, which is 0 when built with the no-arg constructor.
        return images;
    }

    /**
     * Gets the image path of the supplier
     *
     * @return A String containing the image path of the supplier
     */
    public String getPartImagePath(){

        return partImagePath;
    }

    /**
     * Gets the supplier parent account id
     *
     * @return A String containing the supplier parent account id
     */
    public String getParentAccountId() {

        return parentAccountId;

    }

    /**
     * Defines the clone method
     *
     * @return An object of SummarizedParts
     */
    @Override
    public SummarizedParts clone() throws CloneNotSupportedException {

        // The copy constructor first shares detailParts. This method then swaps in a new list of
        // cloned entries, so setSupplierContacted on a cloned entry does not reach the source.
        // Each cloned DetailedParts still shares its partImageUrl list with the source entry.
        SummarizedParts summarizedStore = new SummarizedParts(this);

        // A new list, filled in the same order as the source.
        List<DetailedParts> list = new ArrayList<DetailedParts>();
        // Throws NullPointerException when detailParts is null. That happens only after the
        // constructor or setDetailParts received null; the default is an empty list.
        for (DetailedParts details : detailParts) {

            try {

                // DetailedParts.clone builds through its copy constructor and does not throw, so
                // the catch is not reached with these classes. If it were, that entry would be
                // left out and the copy would hold fewer entries than the source.
                list.add(details.clone());

            } catch (CloneNotSupportedException e) {

                // A failure is only printed, and cloning carries on with the next entry.
                e.printStackTrace();

            }

        }

        // Must come after the copy constructor, which set this field to the source's shared list.
        summarizedStore.detailParts = list;

        return summarizedStore;

    }

    /**
     * Defines the object SummarizedParts
     *
     * @param source The SummarizedParts to copy
     */
    public SummarizedParts(SummarizedParts source) {

        // All other fields are copied as they stand. Strings are immutable, and images and
        // supplierContacted are primitives.
        this.distance = source.distance;
        this.isCoversPartsAndLabor = source.isCoversPartsAndLabor;
        this.isDeliveryAvailable = source.isDeliveryAvailable;
        this.isSupplierWarrantyExtendable = source.isSupplierWarrantyExtendable;
        this.maxPrice = source.maxPrice;
        this.minPrice = source.minPrice;
        this.maxMileage = source.maxMileage;
        this.minMileage = source.minMileage;
        this.partId = source.partId;
        this.partName = source.partName;
        this.quantity = source.quantity;
        this.supplierCity = source.supplierCity;
        this.supplierCompanyName = source.supplierCompanyName;
        this.supplierEmail = source.supplierEmail;
        this.supplierFacebookUrl = source.supplierFacebookUrl;
        this.supplierYoutubeUrl = source.supplierYoutubeUrl;
        this.supplierId = source.supplierId;
        this.supplierLogo =  source.supplierLogo;
        this.supplierLogoPath = source.supplierLogoPath;
        this.supplierPhone = source.supplierPhone;
        this.supplierPhoneExt = source.supplierPhoneExt;
        this.supplierShippingOption = source.supplierShippingOption;
        this.supplierStateCode = source.supplierStateCode;
        this.supplierStreet = source.supplierStreet;
        this.supplierTwitterUrl = source.supplierTwitterUrl;
        this.supplierType = source.supplierType;
        this.supplierWarrantyDays = source.supplierWarrantyDays;
        this.supplierWarrantyType = source.supplierWarrantyType;
        this.supplierWebSite = source.supplierWebSite;
        this.supplierZipCode = source.supplierZipCode;
        // Shares the source list. Used on its own, this constructor gives a shallow copy, so
        // adding, removing or changing entries through either object affects both. Only clone()
        // gives each object its own list.
        this.detailParts = source.detailParts;
        this.supplierContacted = source.supplierContacted;
        this.currencyFormat = source.currencyFormat;
        this.images = source.images;
        this.parentAccountId = source.parentAccountId;
        this.partImagePath = source.partImagePath;

    }

    /**
     * list of part item
     */
    private List<DetailedParts> detailParts = new ArrayList<DetailedParts>();

    /**
     * distance of the supplier to the user
     */
    private String distance;

    /**
     * information if the supplier covers parts and labor
     */
    private String isCoversPartsAndLabor;

    /**
     * information if the supplier allows delivery
     */
    private String isDeliveryAvailable;

    /**
     * information if the supplier allows extended warranty
     */
    private String isSupplierWarrantyExtendable;

    /**
     * information of the highest price from the supplier for the part item
     */
    private String maxPrice;

    /**
     * information of the lowest price from the supplier for the part item
     */
    private String minPrice;

    /**
     * information of the highest mileage from the supplier for the part item
     */
    private String maxMileage;

    /**
     * information of the lowest mileage from the supplier for the part item
     */
    private String minMileage;

    /**
     * information of the supplier's part unique ID
     */
    private String partId;

    /**
     * information of the supplier's part name
     */
    private String partName;

    /**
     * information availability of the supplier's part
     */
    private String quantity;

    /**
     * information of the city of the supplier
     */
    private String supplierCity;

    /**
     * information of the company name of the supplier
     */
    private String supplierCompanyName;

    /**
     * information of the email of the supplier
     */
    private String supplierEmail;

    /**
     * information of the Facebook URL address of the supplier
     */
    private String supplierFacebookUrl;

    /**
     * information of the Youtube URL address of the supplier
     */
    private String supplierYoutubeUrl;

    /**
     * information of the supplier's unique ID
     */
    private String supplierId;

    /**
     * information of the supplier's logo
     */
    private String supplierLogo;

    /**
     * information of the supplier's logo path
     */
    private String supplierLogoPath;

    /**
     * information of the phone number of the supplier
     */
    private String supplierPhone;

    /**
     * information of the phone extension of the supplier
     */
    private String supplierPhoneExt;

    /**
     * information if the supplier allows shipping
     */
    private String supplierShippingOption;

    /**
     * information of the state code of the supplier
     */
    private String supplierStateCode;

    /**
     * information of the street address of the supplier
     */
    private String supplierStreet;

    /**
     * information of the twitter URL address of the supplier
     */
    private String supplierTwitterUrl;

    /**
     * information of the supplier's type
     */
    private String supplierType;

    /**
     * information of the supplier's warranty days
     */
    private String supplierWarrantyDays;

    /**
     * information of the supplier's warranty type
     */
    private String supplierWarrantyType;

    /**
     * information of the supplier's website address
     */
    private String supplierWebSite;

    /**
     * information of the supplier's postal code address
     */
    private String supplierZipCode;

    /**
     * information if the user already contacted this supplier
     */
    private boolean supplierContacted;

    /**
     * info for currency format
     */
    private String currencyFormat;

    /**
     * number of pictures for this part item
     */
    private int images;

    /**
     * Parent account's unique ID
     */
    private String parentAccountId;

    /**
     * part item digital image path
     */
    private String partImagePath;

}
