package com.britelio.entityclass;

import java.util.HashMap;

/**
 * The vehicle's information keys are stored in this class
 */
public class Vehicle extends HashMap<String, String> {

    /**
     * Creates the entity class for vehicle that includes
     * part and info
     *
     * @param part A string containing part name
     *
     * @param info A string containing part info
     *
     */
    public Vehicle(String part, String info) {

        this.part = part;
        this.info = info;

    }

    /**
     * Not final, so get compares against whatever these hold at call time.
     */
    public static String KEY_PART = "part";
    public static String KEY_INFO = "info";

    /**
     * Returns the part for KEY_PART, the info for KEY_INFO, otherwise null
     *
     * @param  key The part or info key
     *
     * @return A String containing the part or info, or null for any other key
     */
    @Override
    public String get(Object key) {

        // A non-String key throws ClassCastException here. Part and info live in fields, not map
        // storage, so put values are never returned by get and size() stays 0.
        String k = (String) key;
        if(KEY_PART.equals(k))
        {

            return part;

        }
        if(KEY_INFO.equals(k))
        {

            return info;

        }
        return null;

    }

    private String part;
    private String info;

}
