package com.britelio.entityclass;

/**
 * This data structure holds supplier hours details
 */
public class SupplierTime {

    /**
     * Creates supplier's hours details
     *
     * @param openHours The hours the supplier opens for business
     *
     * @param closeHours The hours the supplier closes for business
     *
     * @param timeZone The time zone of the where the supplier locates
     *
     */
    public SupplierTime(String openHours, String closeHours, String timeZone) {

        // Hours and time zone are kept as given text. Nothing checks their format or that closing
        // comes after opening.
        this.openHours = openHours;
        this.closeHours = closeHours;
        this.timeZone = timeZone;

    }

    /**
     * Gets the hours the supplier opens for business
     *
     * @return A String containing the hours the supplier opens for business
     */
    public String getOpenHours() {
        return openHours;
    }

    /**
     * Gets the hours the supplier closes for business
     *
     * @return A String containing the hours the supplier closes for business
     */
    public String getCloseHours() {
        return closeHours;
    }

    /**
     * Gets the time zone of the where the supplier locates
     *
     * @return A String containing the time zone of the where the supplier locates
     */
    public String getTimeZone() {
        return timeZone;
    }

    /**
     * No setters exist, so these stay as built.
     */
    private String openHours;
    private String closeHours;
    private String timeZone;

}
