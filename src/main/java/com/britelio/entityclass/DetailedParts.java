package com.britelio.entityclass;

import java.util.ArrayList;

/**
 * The detailed part details are stored in this class
 */
public class DetailedParts implements Cloneable {

    /**
     * Creates Part's details for one supplier
     *
     * @param grade
     * The Part's grade selected by the owner of the supplier
     *
     * @param interchangeNumber
     * The part's interchange number in the format supplied by the marketer of the part
     *
     * @param make
     * The make value of a car (Example: Buick)
     *
     * @param mileage
     * The mileage of the vehicle from which the Part was removed
     *
     * @param model
     * The model value of a car (Example: LeSabre)
     *
     * @param modelDetailId
     * The model detail id value of a car
     *
     * @param partApplication
     * The part's application
     *
     * @param partDetailId
     * The Part's unique ID
     *
     * @param partNotes
     * The additional notes or description on the Part which is supplied by the owner of the supplier
     *
     * @param price
     * The Part's price supplied by the owner of the supplier
     *
     * @param quantity
     * The availability of the Part
     *
     * @param stockTicketNumber
     * The stock ticket number of the Part
     *
     * @param translatedPartApplication
     * The value of the text translated part application
     *
     * @param year
     * The year value of a car (Example: 1997)
     *
     * @param supplierCompanyName
     * The supplier's company name
     *
     * @param supplierContacted
     * The information if the user already contacted this supplier
     *
     * @param conditionsAndOptions
     * The list of the part's condition options
     *
     * @param ebayItemId
     * The ebay item id
     *
     * @param inventoryId
     * The id of the item from the inventory
     *
     * @param partImageUrl
     * The meta data of the images attached to the part item
     */
    public DetailedParts(String grade, String interchangeNumber, String make, String mileage, String model,
                         String modelDetailId, String partApplication, String partDetailId, String partNotes,
                         String price, String quantity, String stockTicketNumber, String translatedPartApplication,
                         String year, String supplierCompanyName, boolean supplierContacted, String conditionsAndOptions,
                         String ebayItemId, String inventoryId, ArrayList<String> partImageUrl ) {

        this.grade = grade;
        this.interchangeNumber = interchangeNumber;
        this.make = make;
        this.mileage = mileage;
        this.model = model;
        this.modelDetailId = modelDetailId;
        this.partApplication = partApplication;
        this.partDetailId = partDetailId;
        this.partNotes = partNotes;
        this.price = price;
        this.quantity = quantity;
        this.stockTicketNumber = stockTicketNumber;
        this.translatedPartApplication = translatedPartApplication;
        this.year = year;
        this.supplierCompanyName = supplierCompanyName;
        this.supplierContacted = supplierContacted;
        this.conditionsAndOptions = conditionsAndOptions;
        this.ebayItemId = ebayItemId;
        this.inventoryId = inventoryId;
        // Keeps the caller's list reference, so later changes to that list show through
        // getPartImageUrl.
        this.partImageUrl = partImageUrl;

    }

    /**
     * Creates empty part details
     */
    public DetailedParts() {



    }

    /**
     * Gets the supplier's company name
     *
     * @return A String containing the supplier's company name
     */
    public String getName() {

        // Returns the supplier company name, not a part name.
        return supplierCompanyName;

    }

    /**
     * Gets the Part's grade selected by the owner of the supplier
     *
     * @return A String containing the Part's grade selected by the owner of the supplier
     */
    public String getGrade() {

        return grade;
    }

    /**
     * Gets the mileage of the vehicle from which the Part was removed
     * <p>
     * The value of the mileage of the vehicle from which the Part was removed
     */
    public String getMileage() {

        return mileage;

    }

    /**
     * Gets the stock ticket number of the Part
     *
     * @return A String containing the stock ticket number of the Part
     */
    public String getStock() {

        // Returns the stock ticket number.
        return stockTicketNumber;

    }

    /**
     * Gets Part's price supplied by the owner of the supplier
     *
     * @return A String containing Part's price supplied by the owner of the supplier
     */
    public String getPrice() {

        return price;

    }

    /**
     * Gets the value of the text translated part application
     *
     * @return A String containing the value of the text translated part application
     */
    public String getPartApplication() {

        // Returns the translated text. The untranslated value is read through getApplication.
        return translatedPartApplication;
    }

    /**
     * gets the boolean value if the user already contacted the supplier
     *
     * @return A boolean containing the flag value if the user already contacted the supplier
     */
    public boolean getSupplierContacted() { return supplierContacted;}

    /**
     * sets the boolean value if the user already contacted the supplier
     */
    public void setSupplierContacted(boolean supplierContacted) {this.supplierContacted = supplierContacted;}

    /**
     * gets the part's interchange number
     *
     * @return A String containing the part's interchange number
     */
    public String getInterchangeNumber() {

        return interchangeNumber;

    }

    /**
     * gets the part's inventory id
     *
     * @return A string containing the part's inventory id
     */
    public String getInventoryId() {

        return inventoryId;

    }

    /**
     * gets the part's application
     *
     * @return A string containing the part's application
     */
    public String getApplication() {

        return partApplication;

    }

    /**
     * gets the part's additional notes or description
     *
     * @return A string containing the part's notes
     */
    public String getPartNotes() {

        return partNotes;

    }

    /**
     * gets the part's conditions
     *
     * @return A string containing the part's condition(s)
     */
    public String getConditionsAndOptions() {

        return conditionsAndOptions;

    }

    /**
     * gets the part's quantity availability
     *
     * @return A string containing the part's quantity availability
     */
    public String getQuantity() {

        return quantity;

    }

    /**
     * gets the part's model detail id
     *
     * @return A string containing the part's model detail id
     */
    public String getModelDetailId() {

        return modelDetailId;

    }

    /**
     * gets the part's vehicle info
     *
     * @return A string containing the part's vehicle info
     */
    public String getVehicle() {

        // The literal text "null" in year, make or model counts as missing. If all three are
        // "null" the result is "". Otherwise the three are joined with single spaces and missing
        // ones are blanked, so "1997", "null", "LeSabre" gives "1997  LeSabre" with two spaces. A
        // Java null in any of the three throws NullPointerException from contentEquals, and the
        // no-arg constructor leaves all three null.
        return ("null".contentEquals(year) && "null".contentEquals(make) && "null".contentEquals(model)) ? "" :
                ("null".contentEquals(year) ? "" : year) + " "
                + ("null".contentEquals(make) ? "" : make) + " "
                + ("null".contentEquals(model) ? "" : model);
    }

    /**
     * gets the part's vehicle year and make
     *
     * @return A string containing the part's vehicle year and make
     */
    public String getVehicleForShare() {

        // Same "null" rule for year and make, but there is no all-missing case: both "null" gives
        // a single space " ". "1997", "Buick" gives "1997 Buick", and the model is not included.
        return ("null".contentEquals(year) ? "" : year) + " "
                + ("null".contentEquals(make) ? "" : make);
    }

    /**
     * gets the part item's ebay id
     *
     * @return A string containing the part item's ebay id
     */
    public String getEbayItemId() {

        return ebayItemId;

    }

    /**
     * gets the part's images url(s)
     *
     * @return A list containing the part's images url(s)
     */
    public ArrayList<String> getPartImageUrl() {

        return partImageUrl;

    }

    /**
     * defines the clone method
     *
     * @return an object of the DetailedParts
     */
    @Override
    public DetailedParts clone() throws CloneNotSupportedException {

        // Built through the copy constructor rather than super.clone(), so this never throws
        // CloneNotSupportedException despite the declaration.
        return new DetailedParts(this);

    }

    /**
     * defines the object DetailedParts
     *
     * @param source The DetailedParts to copy
     */
    public DetailedParts(DetailedParts source) {

        // A field-by-field shallow copy. Strings are immutable, so sharing them cannot carry
        // changes between copies.
        this.grade = source.grade;
        this.interchangeNumber = source.interchangeNumber;
        this.make = source.make;
        this.mileage = source.mileage;
        this.model = source.model;
        this.modelDetailId = source.modelDetailId;
        this.partApplication = source.partApplication;
        this.partDetailId = source.partDetailId;
        this.partNotes = source.partNotes;
        this.price = source.price;
        this.quantity = source.quantity;
        this.stockTicketNumber = source.stockTicketNumber;
        this.translatedPartApplication = source.translatedPartApplication;
        this.year = source.year;
        this.supplierCompanyName = source.supplierCompanyName;
        // Primitive, so it is copied by value, and setSupplierContacted on a clone leaves the
        // source unchanged.
        this.supplierContacted = source.supplierContacted;
        this.conditionsAndOptions = source.conditionsAndOptions;
        this.ebayItemId = source.ebayItemId;
        this.inventoryId = source.inventoryId;
        // This is the same list object as the source's, so adding or removing an image URL through
        // one copy shows in the other.
        this.partImageUrl = source.partImageUrl;

    }

    /**
     * Fields left unset by the no-arg constructor stay null, and supplierContacted stays false.
     * Price, mileage, quantity and year are kept as text, and nothing here parses them.
     */
    private String grade;
    private String interchangeNumber;
    private String make;
    private String mileage;
    private String model;
    private String modelDetailId;
    private String partApplication;
    private String partDetailId;
    private String partNotes;
    private String price;
    private String quantity;
    private String stockTicketNumber;
    private String translatedPartApplication;
    private String year;
    private String supplierCompanyName;
    private boolean supplierContacted;
    private String conditionsAndOptions;
    private String ebayItemId;
    private String inventoryId;
    private ArrayList<String> partImageUrl;




}
