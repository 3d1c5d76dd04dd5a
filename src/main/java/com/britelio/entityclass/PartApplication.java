package com.britelio.entityclass;

import java.util.HashMap;

/**
 * The part application details are stored in this class
 */
public class PartApplication extends HashMap<String, String> {
    /**
     * Creates part application details
     *
     * @param application
     * The part application
     *
     * @param interchangeNumber
     * The interchange number of the part
     *
     * @param translatedApplication
     * The application in translated format
     *
     */
    public PartApplication(String application, String interchangeNumber, String translatedApplication) {

        // These values are held in fields, not as entries in the map.
        this.application = application;
        this.interchangeNumber = interchangeNumber;
        this.translatedApplication = translatedApplication;

    }

    /**
     * Not final, so get compares against whatever this field holds at call time.
     */
    public static String KEY_APPLICATION = "translatedApplication";

    /**
     * Gets the part application
     *
     * @return A String containing the part application
     */
    public String getApplication() {

        return application;

    }

    /**
     * Gets the part interchange number
     *
     * @return A String containing the part interchange number
     */
    public String getInterchangeNumber() {

        return interchangeNumber;

    }

    /**
     * Gets the part application translated format
     *
     * @return A String containing the part application translated format
     */
    public String getTranslatedApplication() {

        return translatedApplication;

    }

    /**
     * Returns the translated application for KEY_APPLICATION, otherwise null
     *
     * @param key The key value of the part application
     *
     * @return A String containing the translated application, or null for any other key
     */
    @Override
    public String get(Object key) {

        // A non-String key throws ClassCastException here. A null key passes the cast and gets
        // null.
        String k = (String) key;
        // Only this one key is answered, and it is answered from the field rather than the map's
        // storage. The constructor puts nothing in the map, so size() is 0 and containsKey is
        // false. Values added with put are never returned here.
        if(KEY_APPLICATION.equals(k))
        {

            return translatedApplication;

        }
        return null;

    }

    private String application;
    private String interchangeNumber;
    private String translatedApplication;

}
