package com.britelio.entityclass;

/**
 * The user's current location data are stored in this class
 */
public class CurrentLocationData {

    /**
     * No setters exist, so these three values stay as built for the life of the object.
     */
    private String currentPostalCode;
    private String currentCity;
    private String currentStateCode;

    /**
     * Creates current location details
     *
     * @param currentPostalCode
     * The detect postal code incase the GPS fails
     *
     * @param currentCity
     * The detected city incase the GPS fails
     *
     * @param currentStateCode
     * The detected state code incase the GPS fails
     */
    public CurrentLocationData(String currentPostalCode, String currentCity, String currentStateCode) {

        // Values are stored as given, so a null argument stays null.
        this.currentPostalCode = currentPostalCode;
        this.currentCity = currentCity;
        this.currentStateCode = currentStateCode;

    }

    /**
     * Creates empty current location details
     */
    public CurrentLocationData() {

        // Empty strings rather than null, so a getter on an empty instance never yields null.
        this.currentPostalCode = "";
        this.currentCity = "";
        this.currentStateCode = "";

    }

    /**
     *
     * Gets user's current postal code
     *
     * @return A String containing user's current postal code
     */
    public String getCurrentPostalCode() {

        return currentPostalCode;

    }

    /**
     *
     * Gets user's current city
     *
     * @return A String containing user's current city
     */
    public String getCurrentCity() {

        return currentCity;

    }

    /**
     * Gets user's current state code
     *
     * @return A String containing user's current state code
     */
    public String getCurrentStateCode() {

        return currentStateCode;

    }

}
