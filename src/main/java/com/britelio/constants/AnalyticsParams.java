/*
 * String keys naming the screen, action, label and value fields of an analytics event.
 */
package com.britelio.constants;

public class AnalyticsParams {
	
	
	/*Analytics parameters*/
    public static final String SCREEN = "screen";
    public static final String ACTION = "action";
    public static final String LABEL = "label";
    public static final String VALUE = "value";
}
