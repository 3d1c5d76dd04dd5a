package com.britelio.utility;

import android.widget.BaseAdapter;
import android.widget.EditText;

import com.britelio.entityclass.LocationData;
import com.britelio.entityclass.PartList;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Filters the lists behind the search fields by the typed text, ignoring case. The matches keep
 * the list's order; the first one is also handed back through the static first* fields.
 */
public class FilterText {

    /** Name, id and type of the first match of the latest filter call. */
    public static String firstResult = "";
    public static String firstId = "";
    public static int firstPartType = 0;

    /** Row 0 of every filtered location list; a tap on it looks up the device's location. */
    public static final String CURRENT_LOCATION = "Use my current location";

    /**
     * Adds to highlighted each entry of the adapter (a list of PartList) whose name contains the
     * typed text, with that text in bold (the list adapters show names as HTML). The "Loading..."
     * placeholder never matches.
     */
    public static void filter(BaseAdapter adapter, EditText searchText, ArrayList<PartList> highlighted) {
        String typed = searchText.getText().toString().toLowerCase(Locale.US);
        for (int i = 0; i < adapter.getCount(); i++) {
            PartList part = (PartList) adapter.getItem(i);
            String name = part.getPartName();
            int start = name.toLowerCase(Locale.US).indexOf(typed);
            if (start < 0 || "Loading...".contentEquals(name)) continue;
            if (highlighted.isEmpty()) {
                firstResult = name;
                firstId = part.getPartId();
                firstPartType = part.getPartType();
            }
            int end = start + typed.length();
            highlighted.add(new PartList(name.substring(0, start) + "<b>" + name.substring(start, end) + "</b>"
                    + name.substring(end), part.getPartId(), part.getPartType()));
        }
    }

    /**
     * Fills filtered with the "Use my current location" row, then each location whose
     * "City, ST" or "zip, ST" text starts with the typed text (the server's list was fetched for
     * the first characters typed).
     */
    public static void filterLocationList(ArrayList<LocationData> locations, EditText searchText, ArrayList<LocationData> filtered) {
        String typed = searchText.getText().toString().toLowerCase(Locale.US);
        filtered.add(new LocationData(CURRENT_LOCATION, "", ""));
        for (LocationData location : locations) {
            String text = "".contentEquals(location.getCityAndState()) ? location.getZipAndState() : location.getCityAndState();
            if (text.toLowerCase(Locale.US).startsWith(typed)) filtered.add(location);
        }
    }
}
