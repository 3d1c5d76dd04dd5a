package com.britelio.entityclass;

/**
 * The supplier's details are stored in this class
 */
public class NearestSupplier {

    /**
     * Creates Supplier's details
     * @param city
     *The city of the supplier
     *
     * @param companyName
     *The company name of the supplier
     *
     * @param distance
     *The distance of the supplier from the user
     *
     * @param email
     *The email of the supplier
     *
     * @param facebookUrl
     * The Facebook URL address of the supplier
     *
     * @param youtubeUrl
     * The Youtube URL address of the supplier
     *
     * @param id
     *The unique ID of the supplier
     *
     * @param isCoversPartsAndLabor
     *The supplier covers part and labor
     *
     * @param isDeliveryAvailable
     * The status if the supplier allows delivery
     *
     * @param isWarrantyExtendable
     *The status if the supplier allows warranty extension
     *
     * @param logo
     * The supplier's logo
     *
     * @param supplierLogoPath
     * The supplier's logo path
     *
     * @param phone
     * The supplier's phone number
     *
     * @param phoneExt
     * The supplier's phone number extension
     *
     * @param shippingOption
     * The status if the supplier allows shipping
     *
     * @param stateCode
     * The state code of the supplier's address
     *
     * @param street
     * The supplier's street address
     *
     * @param twitterUrl
     * The supplier's Twitter URL address
     *
     * @param type
     * The supplier's type
     *
     * @param warrantyDays
     * The supplier's warranty information
     *
     * @param warrantyType
     * The supplier's warranty type information
     *
     * @param webSite
     * The supplier's website address
     *
     * @param zipCode
     * The supplier's postal code address
     *
     * @param supplierContact
     * The information if the user already contacted this supplier
     *
     * @param currencyFormat
     * The currency format(s) allowed by the supplier
     *
     * @param parentAccountId
     * The Parent account's unique ID
     *
     * @param partImagePath
     * The supplier's image(s) path
     *
     */
    public NearestSupplier (String city, String companyName, String distance, String email, String facebookUrl,
                            String youtubeUrl, String id, String isCoversPartsAndLabor, String isDeliveryAvailable,
                            String isWarrantyExtendable, String logo, String supplierLogoPath, String phone, String phoneExt,
                            String shippingOption, String stateCode, String street, String twitterUrl, String type,
                            String warrantyDays, String warrantyType, String webSite, String zipCode, boolean supplierContact,
                            String currencyFormat, String parentAccountId, String partImagePath ) {

        // Stores all values exactly as given. Nothing here checks for null, empty text or format.
        this.city = city;
        this.companyName = companyName;
        // The distance stays text, with no unit handling or number parsing here.
        this.distance = distance;
        this.email = email;
        this.facebookUrl = facebookUrl;
        this.youtubeUrl = youtubeUrl;
        this.id = id;
        // The is* flags and shippingOption are strings, not booleans, and this class does not
        // interpret their text.
        this.isCoversPartsAndLabor = isCoversPartsAndLabor;
        this.isDeliveryAvailable = isDeliveryAvailable;
        this.isWarrantyExtendable = isWarrantyExtendable;
        this.logo = logo;
        this.supplierLogoPath = supplierLogoPath;
        this.phone = phone;
        this.phoneExt = phoneExt;
        this.shippingOption = shippingOption;
        this.stateCode = stateCode;
        this.street = street;
        this.twitterUrl = twitterUrl;
        this.type = type;
        this.warrantyDays = warrantyDays;
        this.warrantyType = warrantyType;
        this.webSite = webSite;
        this.zipCode = zipCode;
        // The parameter supplierContact is stored in the field supplierContacted, which is read
        // and written through getSupplierContact and setSupplierContact.
        this.supplierContacted = supplierContact;
        this.currencyFormat = currencyFormat;
        this.parentAccountId = parentAccountId;
        this.partImagePath = partImagePath;

    }

    /**
     * Gets the supplier's address
     *
     * @return A String containing the supplier's address
     **/
    public String getAddress() {

        // Joins as "street city, state zip", so "12 Main St", "Flint", "MI", "48502" gives "12
        // Main St Flint, MI 48502". String concatenation turns a null field into the text "null",
        // and empty fields leave their separators behind.
        return (street + " " + city + ", " + stateCode + " "+ zipCode );
    }

    /**
     * Gets the mapped supplier's address
     *
     * @return A String containing the mapped supplier's address
     **/
    public String getSupplierMapAddress() {

        // Same parts without the postal code, giving "12 Main St, Flint, MI". The same null rule
        // applies.
        return (street + ", " + city + ", " + stateCode );

    }

    /**
     * Gets the supplier's company name
     *
     * @return A String containing the supplier's company name
     **/
    public String getCompanyName() {
        return companyName;
    }

    /**
     * Gets the supplier's unique id
     *
     * @return A String containing the supplier's unique id
     **/
    public String getId() {
        return id;
    }

    /**
     * Gets the information if the user already contacted the supplier
     *
     * @return A boolean if the user already contacted the supplier
     */
    public boolean getSupplierContact() {
        // Primitive boolean, so this never returns null.
        return supplierContacted;
    }

    /**
     * sets the boolean value if the user already contacted the supplier
     */
    public void setSupplierContact(boolean supplierContact) {this.supplierContacted = supplierContact;}

    /**
     * Gets the supplier's email address
     *
     * @return A String containing the supplier's email address
     **/
    public String getEmail() {
        return email;
    }

    /**
     * Gets the supplier's phone number
     *
     * @return A String containing the supplier's phone number
     **/
    public String getPhoneNumber() {
        return phone;
    }

    /**
     * Gets the supplier's phone number ext
     *
     * @return A String containing the supplier's phone number ext
     **/
    public String getPhoneExt() {
        // The extension is kept apart from the number, and getPhoneNumber never appends it.
        return phoneExt;
    }

    /**
     * Gets the supplier's website address
     *
     * @return A String containing the supplier's website address
     */
    public String getWebSite() {

        return webSite;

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
    public String getType() {
        return type;
    }

    /**
     * Gets the supplier's city
     *
     * @return A String containing the supplier's city
     */
    public String getCity() {
        return city;
    }

    /**
     * Gets the supplier's state code
     *
     * @return A String containing the supplier's state code
     */
    public String getStateCode() {
        return stateCode;
    }

    /**
     * Gets the supplier's facebook url
     *
     * @return A String containing the supplier's facebook url
     */
    public String getFacebookUrl() {
        return facebookUrl;
    }

    /**
     * Gets the supplier's youtube url
     *
     * @return A String containing the supplier's youtube url
     */
    public String getYoutubeUrl() {
        return youtubeUrl;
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
    public String getIsWarrantyExtendable() {
        return isWarrantyExtendable;
    }

    /**
     * Gets the supplier's logo
     *
     * @return A String containing the supplier's logo
     */
    public String getLogo() {
        return logo;
    }

    /**
     * Gets the supplier's logo path
     *
     * @return A String containing the supplier's logo path
     */
    public String getSupplierLogoPath() {
        // The logo and the logo path are separate values, and neither getter derives one from the
        // other.
        return supplierLogoPath;
    }

    /**
     * Gets the supplier's shipping option availability
     *
     * @return A String containing the supplier's shipping option availability
     */
    public String getShippingOption() {
        return shippingOption;
    }

    /**
     * Gets the supplier's twitter url
     *
     * @return A String containing the supplier's twitter url
     */
    public String getTwitterUrl() {
        return twitterUrl;
    }

    /**
     * Gets the supplier's warranty days
     *
     * @return A String containing the supplier's warranty days
     */
    public String getWarrantyDays() {
        return warrantyDays;
    }

    /**
     * Gets the supplier's warranty type
     *
     * @return A String containing the supplier's warranty type
     */
    public String getWarrantyType() {
        return warrantyType;
    }

    /**
     * Gets the supplier's street address
     *
     * @return A String containing the supplier's street address
     */
    public String getStreet() {
        return street;
    }

    /**
     * Gets the supplier's postal code
     *
     * @return A String containing the supplier's postal code
     */
    public String getZipCode() {
        return zipCode;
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
     */
    public void setCurrencyFormat(String currencyFormat) {
        // currencyFormat and supplierContacted are the only fields that can change after
        // construction.
        this.currencyFormat = currencyFormat;
    }

    /**
     * Gets the supplier's parent account id
     *
     * @return A String containing the supplier's parent account id
     */
    public String getParentAccountId() {
        return parentAccountId;
    }

    /**
     * Gets the supplier's image(s) path
     *
     * @return A String containing the supplier's image(s) path
     */
    public String getPartImagePath() {
        return partImagePath;
    }

    /**
     * Set only by the single constructor, so every instance carries every value the caller passed,
     * null included.
     */
    private String city;
    private String companyName;
    private String distance;
    private String email;
    private String facebookUrl;
    private String youtubeUrl;
    private String id;
    private String isCoversPartsAndLabor;
    private String isDeliveryAvailable;
    private String isWarrantyExtendable;
    private String logo;
    private String supplierLogoPath;
    private String phone;
    private String phoneExt;
    private String shippingOption;
    private String stateCode;
    private String street;
    private String twitterUrl;
    private String type;
    private String warrantyDays;
    private String warrantyType;
    private String webSite;
    private String zipCode;
    private boolean supplierContacted;
    private String currencyFormat;
    private String parentAccountId;
    private String partImagePath;


}
