package com.britelio;

import static com.britelio.TestWaits.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.britelio.rangebar.RangeBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Starts PopularResult as SearchActivity does and drives it as a user would. */
final class PopularResultTestSupport {

    private PopularResultTestSupport() {
    }

    /** The Intent of SearchActivity.searchPopularParts (requestType "showCategory"). */
    static Intent categoryIntent(String year, String make, String model, String modelId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopularResult.class);
        intent.putExtra("yearId", "1");
        intent.putExtra("makeId", "1");
        intent.putExtra("modelId", modelId);
        intent.putExtra("year", year);
        intent.putExtra("make", make);
        intent.putExtra("model", model);
        intent.putExtra("killed", "false");
        intent.putExtra("partName", "");
        intent.putExtra("requestType", "showCategory");
        return intent;
    }

    /** The Intent of SearchActivity.searchPartFromRecentList (requestType "showResult"). */
    static Intent recentIntent(String year, String make, String model, String modelId, String partName,
                               String partId, int partType) {
        Intent intent = categoryIntent(year, make, model, modelId);
        intent.putExtra("partName", partName);
        intent.putExtra("partId", partId);
        intent.putExtra("partType", partType);
        intent.putExtra("requestType", "showResult");
        return intent;
    }

    /** The device stands at the given place: location permission, a GPS fix and its address. */
    static void deviceAt(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** What the geocoder answers for the device's place, e.g. ("Austin", "TX", "78701"). */
    static void geocoderFinds(PopularResult activity, String city, String state, String zip) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "100 Congress Ave");
        address.setAddressLine(1, city + ", " + state + " " + zip);
        address.setAddressLine(2, "USA");
        address.setLocality(city);
        address.setPostalCode(zip);
        address.setCountryCode("US");
        Geocoder geocoder = ReflectionHelpers.getField(activity, "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
    }

    /** Created, told where it is, then started: the location lookup runs in onPostCreate. */
    static PopularResult start(Intent intent, String city, String state, String zip) {
        ActivityController<PopularResult> controller = Robolectric.buildActivity(PopularResult.class, intent).create();
        if (zip != null) {
            geocoderFinds(controller.get(), city, state, zip);
        }
        controller.start().postCreate(null).resume().visible();
        // onPostCreate wires the part search watcher after 0.5 s and the filter panel's listeners
        // after 2 s.
        idle(2000);
        return controller.get();
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Taps row position of a list, as the list's own click handling does. */
    static void tapRow(ListView list, int position) {
        idle(50);
        list.setSelection(position);
        idle(50);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle(50);
    }

    /** Taps a child row of an expandable list (expanding its group first). */
    static void tapChild(ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        tapRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
    }

    /** Taps a group row of an expandable list. */
    static void tapGroup(ExpandableListView list, int group) {
        tapRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)));
    }

    /** The texts of child 0 of every row the list's adapter makes. */
    static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(textOf(row));
        }
        return texts;
    }

    /** The supplier names of the results list, group by group. */
    static List<String> supplierNames(ExpandableListView list) {
        List<String> names = new ArrayList<>();
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            View row = list.getExpandableListAdapter().getGroupView(g, false, null, list);
            names.add(((TextView) row.findViewById(com.britelio.library.R.id.supplierNameParts)).getText().toString());
        }
        return names;
    }

    static String textOf(View row) {
        return ((TextView) ((android.view.ViewGroup) row).getChildAt(0)).getText().toString();
    }

    /** Opens or closes the filter panel with the Filter button and lets it slide. */
    static void tapFilterButton(PopularResult activity) {
        activity.findViewById(com.britelio.library.R.id.filterButton).performClick();
        idle(400);
    }

    /** Drags a thumb of the bar (the one at its left or right end) to a point of the bar's width. */
    static void drag(RangeBar bar, boolean rightThumb, float toFraction) {
        float radius = 10 * bar.getResources().getDisplayMetrics().density;
        float from = rightThumb ? bar.getWidth() - bar.getPaddingRight() - radius : bar.getPaddingLeft() + radius;
        float to = bar.getWidth() * toFraction;
        float y = bar.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, to, y, 0));
        idle(50);
    }
}
