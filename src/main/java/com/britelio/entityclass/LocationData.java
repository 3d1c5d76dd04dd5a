package com.britelio.entityclass;

/**
 * The other's location data are stored in this class
 */
public class LocationData {

    /**
     * Each field holds a ready-made combined string that this class never splits or builds.
     * Nothing keeps state in step with the state inside the combined values.
     */
    private String cityAndState;
    private String zipAndState;
    private String state;

    /**
     * Creates current location details
     * @param cityAndState
     * The detect city and state incase the user did not input a location
     *
     * @param zipAndState
     * The detect zip and state incase the user did not input a location
     *
     * @param state
     * The detect state incase the user did not input a location
     */
    public LocationData(String cityAndState, String zipAndState, String state) {

        // Stored as given, null included. There is no empty constructor, so every instance gets
        // all three values from the caller.
        this.cityAndState = cityAndState;
        this.zipAndState = zipAndState;
        this.state = state;

    }

    /**
     * Gets user's current city and state
     *
     * @return A String containing user's current city and state
     */
    public String getCityAndState() {

        return cityAndState;

    }

    /**
     * Sets user's current city and state
     *
     * @param cityAndState The user's current city and state is set here
     */
    public void setCityAndState(String cityAndState) {

        // Each setter replaces one value independently of the other two.
        this.cityAndState = cityAndState;
    }

    /**
     * Gets user's current postal code and state
     * @return A String containing user's current postal code and state
     */
    public String getZipAndState() {

        return zipAndState;
    }

    /**
     * Sets user's current postal code and state
     * @param zipAndState The detected zip and state incase the user did not input a location
     */
    public void setZipAndState(String zipAndState) {

        this.zipAndState = zipAndState;
    }

    /**
     * Gets user's current state
     * @return A String containing user's current state
     */
    public String getState() {

        return state;

    }

    /**
     * Sets user's current state
     * @param state The user's current state is set here
     */
    public void setState(String state) {

        this.state = state;
    }

}
