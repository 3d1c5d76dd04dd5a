/*
 * Robolectric tests that drive PopularResult through a part search: the categories of a vehicle, a
 * part, its applications, the suppliers and their parts, then the filter pane, the location field
 * and the request form shown when nothing is in stock. Each test starts a parts server on port
 * 8765, puts the device at a fixed point and opens the screen through
 * PopularResultTestSupport.start with a city, state and zip. Taps come from the support helpers,
 * and waitFor stands in for the asynchronous answers. Checks cover both the screen and the JSON
 * bodies the server received, and a few tests restart the server on altered data.
 */
package com.britelio;

import static com.britelio.PopularResultTestSupport.*;
import static com.britelio.TestWaits.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.britelio.library.R;
import com.britelio.rangebar.RangeBar;
import com.britelio.utility.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import partsserver.PartsServer;

/**
 * Requests are checked through server.received, so a wrong field in a body fails the test even
 * when the screen looks right.
 */
@RunWith(RobolectricTestRunner.class)
public class PopularResultTest {

    /**
     * Replaced by restartServerWith during some tests; tearDown stops whichever server is current.
     */
    private PartsServer server;

    @Before
    public void setUp() throws Exception {
        server = PartsServer.start(8765);
        // Every test starts with the device at this point; tests that need another place call
        // deviceAt again later.
        deviceAt(30.2711, -97.7437);
    }

    @After
    public void tearDown() {
        // Also stops a server restarted by restartServerWith, freeing the port for the next test.
        server.stop();
    }

    private static JSONObject last(List<String> bodies) throws Exception {
        // Throws IndexOutOfBoundsException on an empty list, so each caller first waits for at
        // least one request.
        return new JSONObject(bodies.get(bodies.size() - 1));
    }

    @Test
    public void categoryPartApplicationThenSuppliers() throws Exception {
        PopularResult activity = start(categoryIntent("2015", "Ford", "F-150", "1001"), "Austin", "TX", "78701");
        ExpandableListView categories = activity.findViewById(R.id.popularResultsList);
        // The category list is ready once its layout is shown and its adapter is set.
        waitFor("the categories", () -> shown(activity.findViewById(R.id.categoryLayout))
                && categories.getExpandableListAdapter() != null);
        // The header joins year, make and model and upper-cases them: "2015", "Ford", "F-150" give
        // "2015 FORD F-150".
        assertEquals("2015 FORD F-150", ((TextView) activity.findViewById(R.id.header1)).getText().toString());

        // Electrical > Alternator.
        tapChild(categories, 1, 0);
        ListView applications = activity.findViewById(R.id.partApplication);
        waitFor("the applications", () -> shown(applications));
        // Child 0 of group 1 is the part with id 101; the applications request carries that part,
        // the model from the intent and the zip passed to start.
        JSONObject request = last(server.received("getPartApplicationsData"));
        assertEquals(1001, request.getInt("ModelId"));
        assertEquals(101, request.getInt("PartId"));
        assertEquals("78701", request.getString("CustomerZipCode"));
        // The rows show the text of each application, not the value the next request sends.
        assertEquals(Arrays.asList("3.5L V6 engine, 150 amp", "5.0L V8 engine, 200 amp"), rowTexts(applications));

        // Picking row 0 sends "(3.5L), 6 cyl, 150 amp" as PartApplication, a different text from
        // the "3.5L V6 engine, 150 amp" on the row, along with the part's interchange number.
        tapRow(applications, 0);
        ExpandableListView suppliers = activity.findViewById(R.id.partSupplierExpandable);
        waitFor("the suppliers", () -> shown(suppliers) && suppliers.getExpandableListAdapter() != null);
        request = last(server.received("getSummarizedPartsWithUnpricedInventory"));
        assertEquals("(3.5L), 6 cyl, 150 amp", request.getString("PartApplication"));
        assertEquals("601-01890", request.getString("InterchangeNumber"));
        // The order the list shows by default; the sort test below changes it.
        assertEquals(Arrays.asList("Capital City Auto Salvage East", "Capital City Auto Salvage",
                "Round Rock Pull-A-Part", "Lakeshore Auto Parts"), supplierNames(suppliers));
        // The filter button is shown once suppliers are listed.
        assertTrue(shown(activity.findViewById(R.id.filterButton)));
    }

    @Test
    public void partSearchFieldFiltersAsTypedAndDoneTakesTheFirstMatch() throws Exception {
        PopularResult activity = start(categoryIntent("2015", "Ford", "F-150", "1001"), "Austin", "TX", "78701");
        ListView parts = activity.findViewById(R.id.partlist);
        waitFor("the part names", () -> parts.getAdapter() != null && parts.getAdapter().getCount() > 1);

        activity.findViewById(R.id.searchPartBeforeClick).performClick();
        EditText field = activity.findViewById(R.id.searchPartAfterClick);
        // The list of part names must be shown while the field is in use.
        waitFor("the search field", () -> shown(field) && shown(parts));
        // Matches may fall anywhere in a name: "tor" finds Alternator, Starter Motor and Radiator.
        field.setText("tor");
        // Gives the filter time to update the list.
        idle(50);
        assertEquals(Arrays.asList("Alternator", "Starter Motor", "Radiator"), rowTexts(parts));

        // Done takes the first name left in the filtered list, Alternator with id 101, and writes
        // it into the search label.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("the applications", () -> shown(activity.findViewById(R.id.partApplication)));
        assertEquals(101, last(server.received("getPartApplicationsData")).getInt("PartId"));
        assertEquals("Alternator", ((TextView) activity.findViewById(R.id.searchPartBeforeClick)).getText().toString());
    }

    /** 2015 Ford F-150, Electrical > Alternator, then the application of row appRow. */
    private PopularResult alternatorSuppliers(int appRow) {
        // appRow picks the application; row 1 is the one whose part has an online listing.
        PopularResult activity = start(categoryIntent("2015", "Ford", "F-150", "1001"), "Austin", "TX", "78701");
        ExpandableListView categories = activity.findViewById(R.id.popularResultsList);
        waitFor("the categories", () -> categories.getExpandableListAdapter() != null);
        tapChild(categories, 1, 0);
        ListView applications = activity.findViewById(R.id.partApplication);
        waitFor("the applications", () -> shown(applications));
        tapRow(applications, appRow);
        ExpandableListView suppliers = activity.findViewById(R.id.partSupplierExpandable);
        waitFor("the suppliers", () -> shown(suppliers) && suppliers.getExpandableListAdapter() != null);
        return activity;
    }

    /** Expands the supplier's group and waits for its parts. */
    private static int expandSupplier(PopularResult activity, String name) {
        ExpandableListView suppliers = activity.findViewById(R.id.partSupplierExpandable);
        // indexOf gives -1 for a name that is not listed.
        int group = supplierNames(suppliers).indexOf(name);
        tapGroup(suppliers, group);
        // The parts of a group load only after it is expanded, so the wait is on the group's child
        // count.
        waitFor("the parts of " + name, () -> suppliers.getExpandableListAdapter().getChildrenCount(group) > 0);
        return group;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aSupplierExpandsToItsParts() throws Exception {
        PopularResult activity = alternatorSuppliers(0);
        int group = expandSupplier(activity, "Capital City Auto Salvage");
        // The detailed-parts request names the supplier, the model under the key GUPModelId and
        // the interchange number of the chosen application.
        JSONObject request = last(server.received("getDetailedParts"));
        assertEquals(501, request.getInt("SupplierId"));
        assertEquals(1001, request.getInt("GUPModelId"));
        assertEquals("601-01890", request.getString("InterchangeNumber"));

        ExpandableListView suppliers = activity.findViewById(R.id.partSupplierExpandable);
        assertTrue(suppliers.isGroupExpanded(group));
        assertEquals(1, suppliers.getExpandableListAdapter().getChildrenCount(group));
        // With a null convertView the adapter builds a fresh row, so the test reads the values
        // without depending on what is on screen.
        View part = suppliers.getExpandableListAdapter().getChildView(group, 0, true, null, suppliers);
        assertEquals("$189.99", text(part, R.id.priceParts));
        assertEquals("A", text(part, R.id.gradeParts));
        // A mileage of 42000 is shown as "42K".
        assertEquals("42K", text(part, R.id.mileageParts));
    }

    @Test
    public void theBuyButtonOpensTheEbayItem() throws Exception {
        PopularResult activity = alternatorSuppliers(1);
        int group = expandSupplier(activity, "Capital City Auto Salvage");
        ExpandableListView suppliers = activity.findViewById(R.id.partSupplierExpandable);
        // Gives the list time to lay out the expanded row before it is looked up on screen.
        idle(100);
        // getChildAt takes an index among the views on screen, so the flat list position of the
        // child is offset by the first visible position.
        View part = suppliers.getChildAt(suppliers.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(group, 0)) - suppliers.getFirstVisiblePosition());
        View buy = part.findViewById(R.id.buyOnline);
        assertTrue(shown(buy));
        buy.performClick();
        // The button waits for the listing request, so the test waits for the browser intent.
        waitFor("the eBay item", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // The listing request names the supplier and the listing id.
        JSONObject request = last(server.received("getEbayItemDetails"));
        assertEquals(501, request.getInt("SupplierId"));
        assertEquals("110000000001", request.getString("EbayItemId"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().contains("110000000001"));
    }

    @Test
    public void aPartOpensTheSupplierProfileAndReportsTheContact() throws Exception {
        PopularResult activity = alternatorSuppliers(0);
        int group = expandSupplier(activity, "Capital City Auto Salvage");
        tapChild((ExpandableListView) activity.findViewById(R.id.partSupplierExpandable), group, 0);
        // The contact report is sent before the profile is opened, so once it is recorded the
        // started intent can be read.
        waitFor("the contact report", () -> !server.received("contactSupplier").isEmpty());
        JSONObject contact = last(server.received("contactSupplier"));
        assertEquals(501, contact.getInt("SupplierId"));
        // Only the "SR" prefix of the search request id is checked.
        assertTrue(contact.getString("SearchRequestSalesforceId").startsWith("SR"));

        Intent profile = shadowOf(activity).getNextStartedActivity();
        // A tapped part opens the first-launch profile screen.
        assertEquals(SupplierProfileFirstAmazonActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("Capital City Auto Salvage", profile.getStringExtra("SupplierCompanyName"));
        assertEquals("501", profile.getStringExtra("supplierId"));
        assertEquals("Alternator", profile.getStringExtra("partname"));
        assertEquals("$189.99", profile.getStringExtra("price"));
        // partApplication is the text of the chosen application row; description is that text
        // followed by the part's notes.
        assertEquals("3.5L V6 engine, 150 amp", profile.getStringExtra("partApplication"));
        assertEquals("3.5L V6 engine, 150 amp, Tested on the bench, Pulley included", profile.getStringExtra("description"));
    }

    @Test
    public void anUnpricedPartIsListedBesideAPricedOne() throws Exception {
        PopularResult activity = alternatorSuppliers(0);
        ExpandableListView suppliers = activity.findViewById(R.id.partSupplierExpandable);
        int group = expandSupplier(activity, "Round Rock Pull-A-Part");
        View row = suppliers.getExpandableListAdapter().getGroupView(group, true, null, suppliers);
        // The summary runs from the unpriced part, shown as "$?", up to the highest price, $225.
        assertEquals("$? - $225", text(row, R.id.pricePartsSummarized));
        assertEquals(2, suppliers.getExpandableListAdapter().getChildrenCount(group));
        View unpriced = suppliers.getExpandableListAdapter().getChildView(group, 0, false, null, suppliers);
        // Child 0 is the unpriced part; its price also shows as "$?".
        assertEquals("$?", text(unpriced, R.id.priceParts));
    }

    @Test
    public void aChosenPartIsSavedToTheRecentSearches() throws Exception {
        PopularResult activity = start(categoryIntent("2015", "Ford", "F-150", "1001"), "Austin", "TX", "78701");
        ExpandableListView categories = activity.findViewById(R.id.popularResultsList);
        waitFor("the categories", () -> categories.getExpandableListAdapter() != null);
        tapChild(categories, 1, 0);

        // Recent searches are kept as a JSON array under "recentList" in a private preferences
        // file; entry 0 is the part just chosen.
        JSONObject saved = new JSONArray(activity.getSharedPreferences("SHARED_PREFS_FILE", 0)
                .getString("recentList", "[]")).getJSONObject(0);
        assertEquals("Alternator", saved.getString("partName"));
        assertEquals("101", saved.getString("partId"));
        assertEquals("1001", saved.getString("modelId"));
        assertEquals("F-150", saved.getString("model"));
        // The in-memory list on SearchActivity is updated too, not only the stored copy.
        assertEquals("Alternator", SearchActivity.recentSearchedList.get(0).getPartName());
    }

    @Test
    public void aRecentSearchStartsWithTheApplicationsOfItsPart() throws Exception {
        // A recent search carries the part, so the screen goes straight to that part's
        // applications without the category list.
        PopularResult activity = start(recentIntent("2015", "Ford", "F-150", "1001", "Alternator", "101", 0),
                "Austin", "TX", "78701");
        ListView applications = activity.findViewById(R.id.partApplication);
        waitFor("the applications", () -> shown(applications));
        JSONObject request = last(server.received("getPartApplicationsData"));
        assertEquals(101, request.getInt("PartId"));
        assertEquals("78701", request.getString("CustomerZipCode"));
        assertEquals(2, applications.getAdapter().getCount());
        assertEquals("Alternator", ((TextView) activity.findViewById(R.id.searchPartBeforeClick)).getText().toString());
        // The cancel button of the part search shows, because a part is already chosen.
        assertTrue(shown(activity.findViewById(R.id.cancelSearchForParts)));
    }

    @Test
    public void noStockShowsTheRequestFormAndTheSuppliersPage() throws Exception {
        PopularResult activity = start(categoryIntent("2015", "Ford", "F-150", "1001"), "Austin", "TX", "78701");
        ExpandableListView categories = activity.findViewById(R.id.popularResultsList);
        waitFor("the categories", () -> categories.getExpandableListAdapter() != null);
        // Electrical > Starter Motor: none in stock for this vehicle.
        tapChild(categories, 1, 1);
        // With no stock the request form is shown and the supplier list is gone.
        waitFor("the request form", () -> shown(activity.findViewById(R.id.requestPartContainer)));
        assertTrue(shown(activity.findViewById(R.id.formView)));
        assertEquals(activity.getString(R.string.no_vehicle_message),
                ((TextView) activity.findViewById(R.id.novehicle)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.supplierlist).getVisibility());

        activity.findViewById(R.id.viewSuppliersButton).performClick();
        // The suppliers page opens in the browser at the server's /suppliers address.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8765/suppliers", browser.getDataString());
    }

    /** 2015 Toyota Camry, Body > Door Mirror: four suppliers, no applications, three colours. */
    private PopularResult mirrorSuppliers() {
        // Group 2, child 1 is the door mirror, which has no applications, so the suppliers come
        // straight after the tap.
        PopularResult activity = start(categoryIntent("2015", "Toyota", "Camry", "1005"), "Austin", "TX", "78701");
        ExpandableListView categories = activity.findViewById(R.id.popularResultsList);
        waitFor("the categories", () -> categories.getExpandableListAdapter() != null);
        tapChild(categories, 2, 1);
        ExpandableListView suppliers = activity.findViewById(R.id.partSupplierExpandable);
        // The colour options are requested once the suppliers arrive; the wait covers that request
        // too.
        waitFor("the suppliers", () -> shown(suppliers) && suppliers.getExpandableListAdapter() != null
                && !server.received("GetColorFilterOptions").isEmpty());
        // Lets the colour answer be applied before a test uses the filter pane.
        idle(200);
        return activity;
    }

    /** Waits for the next summarized-parts request and its answer on screen. */
    private JSONObject nextSearch(PopularResult activity, int before) throws Exception {
        // `before` is the count taken just before the action, so only a newer request counts; the
        // hidden progress bar means its answer has been shown.
        waitFor("a new search", () -> server.received("getSummarizedPartsWithUnpricedInventory").size() > before
                && !shown(activity.findViewById(R.id.progressBar)));
        return last(server.received("getSummarizedPartsWithUnpricedInventory"));
    }

    private int searches() {
        return server.received("getSummarizedPartsWithUnpricedInventory").size();
    }

    /**
     * The four mirror suppliers in alphabetical order.
     */
    private static final List<String> MIRROR_SUPPLIERS_BY_NAME = Arrays.asList("Alamo Auto Recyclers",
            "Capital City Auto Salvage", "Capital City Auto Salvage East", "Round Rock Pull-A-Part");

    @Test
    public void sortAndThePriceAndMileageRangesSearchAgainWithBounds() throws Exception {
        PopularResult activity = mirrorSuppliers();
        ExpandableListView suppliers = activity.findViewById(R.id.partSupplierExpandable);
        tapFilterButton(activity);
        // The filter button opens the sliding filter menu.
        assertTrue(activity.getSlidingMenu().isMenuShowing());

        ((RadioButton) activity.findViewById(R.id.sortBySupplier)).performClick();
        // Sorting by supplier orders the groups by name.
        assertEquals(MIRROR_SUPPLIERS_BY_NAME, supplierNames(suppliers));

        TextView price = activity.findViewById(R.id.currentPrice);
        // The price range reads "ANY" until it is moved.
        assertEquals("ANY", price.getText().toString());
        drag((RangeBar) activity.findViewById(R.id.priceSeekBar), true, 0.5f);
        // After the drag the range runs from $0 to an upper price.
        assertTrue(price.getText().toString(), price.getText().toString().startsWith("$0 - $"));
        assertTrue(shown(activity.findViewById(R.id.mileageSeekBar)));

        int before = searches();
        tapFilterButton(activity);
        // Closing the filter pane with its button runs a new search with the chosen bounds.
        JSONObject request = nextSearch(activity, before);
        assertEquals(0, request.getInt("MinPrice"));
        // Half of the price bar gives a maximum above 0 and below 95, the price of the costliest
        // mirror in the usual data.
        assertTrue(request.toString(), request.getInt("MaxPrice") > 0 && request.getInt("MaxPrice") < 95);
        // The mileage bar was not moved, yet its ends, 30000 and 98000, are still sent.
        assertEquals(30000, request.getInt("MinMileage"));
        assertEquals(98000, request.getInt("MaxMileage"));
        // The first supplier by name drops out, since its mirror costs more than the new maximum;
        // the last stays.
        assertFalse(supplierNames(suppliers).contains("Alamo Auto Recyclers"));
        assertTrue(supplierNames(suppliers).contains("Round Rock Pull-A-Part"));
    }

    @Test
    public void theDistanceRangeAndASupplierNameFilterTheSuppliers() throws Exception {
        PopularResult activity = mirrorSuppliers();
        ExpandableListView suppliers = activity.findViewById(R.id.partSupplierExpandable);
        tapFilterButton(activity);
        RangeBar distance = activity.findViewById(R.id.distanceSeekBar);
        assertTrue(shown(distance));
        // Pulling the distance bar in keeps three of the four suppliers, leaving out the first
        // supplier by name.
        drag(distance, true, 0.3f);
        assertTrue(((TextView) activity.findViewById(R.id.currentDistance)).getText().toString().endsWith(" miles"));
        assertEquals(3, supplierNames(suppliers).size());
        assertFalse(supplierNames(suppliers).contains("Alamo Auto Recyclers"));

        activity.findViewById(R.id.searchSupplier).performClick();
        ListView names = activity.findViewById(R.id.supplierNameList);
        waitFor("the supplier names", () -> shown(names));
        // The supplier-name list offers all four suppliers, in name order.
        assertEquals(MIRROR_SUPPLIERS_BY_NAME, rowTexts(names));
        // Row 1 is the second name; choosing it fills the supplier field and leaves only that
        // supplier's group.
        tapRow(names, 1);
        idle(400);
        assertEquals("Capital City Auto Salvage",
                ((TextView) activity.findViewById(R.id.searchSupplier)).getText().toString());
        assertEquals(Arrays.asList("Capital City Auto Salvage"), supplierNames(suppliers));
    }

    @Test
    public void aNarrowedDistanceKeepsItsEndWhenANewPlaceWidensTheRange() throws Exception {
        PopularResult activity = mirrorSuppliers();
        tapFilterButton(activity);
        RangeBar distance = activity.findViewById(R.id.distanceSeekBar);
        drag(distance, true, 0.3f);
        // The chosen end of the distance range, compared after the place changes.
        int end = distance.getRightIndex();

        TextView location = activity.findViewById(R.id.locationTextField);
        location.performClick();
        EditText input = activity.findViewById(R.id.enterLocationInput);
        waitFor("the location field", () -> shown(input));
        // One typed character starts the place lookup; the wait is for its answer.
        input.setText("S");
        ListView places = activity.findViewById(R.id.locationList);
        waitFor("the places", () -> places.getAdapter() != null && places.getAdapter().getCount() > 1);
        // The second character narrows the list already loaded.
        input.setText("Sa");
        idle(50);
        int before = searches();
        // Row 0 is "Use my current location", so row 1 is the first place found.
        tapRow(places, 1);
        idle(300);
        // The new search uses the zip of the chosen place, 78204.
        assertEquals("78204", nextSearch(activity, before).getString("CustomerZipCode"));
        // San Antonio is farther from the other suppliers: the range grows, the chosen end stays.
        assertTrue(distance.getRightIndex() + " < " + end, distance.getRightIndex() >= end);
    }

    @Test
    public void aColourSearchesAgainAndResetDropsItForGood() throws Exception {
        PopularResult activity = mirrorSuppliers();
        ExpandableListView suppliers = activity.findViewById(R.id.partSupplierExpandable);
        // The colour lookup is keyed by the model, 1005, and the mirror's part id, 106.
        JSONObject colours = last(server.received("GetColorFilterOptions"));
        assertEquals(1005, colours.getInt("ModelDetailId"));
        assertEquals(106, colours.getInt("PartId"));
        TextView colour = activity.findViewById(R.id.colorSearch);
        assertTrue(shown(colour));

        tapFilterButton(activity);
        // With the colours in, the filter pane scrolls again.
        ScrollView pane = activity.findViewById(R.id.filterScrollView);
        // A drag from y 400 up to y 100 in two moves, ending with ACTION_UP; the pane must scroll,
        // so its content is taller than the pane once the colour field is in.
        long time = SystemClock.uptimeMillis();
        pane.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 400, 0));
        pane.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
        pane.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pane.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, 100, 100, 0));
        assertTrue(pane.getScrollY() > 0);
        // Puts the pane back at the top before the colour field is tapped.
        pane.scrollTo(0, 0);
        colour.performClick();
        ListView colourList = activity.findViewById(R.id.colorList);
        waitFor("the colours", () -> shown(colourList));
        // The colours are listed alphabetically; row 1 is Red.
        assertEquals(Arrays.asList("Black", "Red", "Silver"), rowTexts(colourList));
        tapRow(colourList, 1);
        // Gives the list time to close and write the choice into the colour field.
        idle(400);
        assertEquals("Red", colour.getText().toString());
        int before = searches();
        tapFilterButton(activity);
        // The colour is sent as a one-entry JSON array, and only one supplier has a red mirror.
        assertEquals("[\"Red\"]", nextSearch(activity, before).getJSONArray("Colors").toString());
        assertEquals(Arrays.asList("Round Rock Pull-A-Part"), supplierNames(suppliers));

        tapFilterButton(activity);
        before = searches();
        // Reset searches again without the colour or the price bound, brings back all four
        // suppliers and clears the colour field.
        activity.findViewById(R.id.resetFilterButton).performClick();
        JSONObject reset = nextSearch(activity, before);
        assertFalse(reset.has("Colors"));
        assertFalse(reset.has("MaxPrice"));
        assertEquals(4, supplierNames(suppliers).size());
        assertEquals("", colour.getText().toString());

        // The colour no longer shown filters no later search.
        drag((RangeBar) activity.findViewById(R.id.priceSeekBar), true, 0.9f);
        // A later search, started after moving the price bar, still sends no colour: the cleared
        // choice is not kept anywhere.
        before = searches();
        tapFilterButton(activity);
        assertFalse(nextSearch(activity, before).has("Colors"));
    }

    @Test
    public void resetAsksForTheChosenApplication() throws Exception {
        PopularResult activity = alternatorSuppliers(0);
        tapFilterButton(activity);
        int before = searches();
        activity.findViewById(R.id.resetFilterButton).performClick();
        // After reset the search still carries the chosen application, not only the part.
        assertEquals("(3.5L), 6 cyl, 150 amp", nextSearch(activity, before).getString("PartApplication"));
    }

    @Test
    public void nearMeTakesTheDevicesZipAndATypedCityBecomesAZip() throws Exception {
        PopularResult activity = start(categoryIntent("2015", "Ford", "F-150", "1001"), "Austin", "TX", "78701");
        ExpandableListView categories = activity.findViewById(R.id.popularResultsList);
        waitFor("the categories", () -> categories.getExpandableListAdapter() != null);
        TextView location = activity.findViewById(R.id.locationTextField);
        // The location field starts from the city and state given to start.
        assertEquals("Austin, TX", location.getText().toString());

        // Moves the device and sets the place the geocoder returns, before the current-location
        // button reads them.
        deviceAt(30.5145, -97.6679);
        geocoderFinds(activity, "Round Rock", "TX", "78664");
        activity.findViewById(R.id.currentLocationButton).performClick();
        waitFor("the new place", () -> "Round Rock, TX".contentEquals(location.getText()));
        tapChild(categories, 1, 0);
        waitFor("the applications", () -> shown(activity.findViewById(R.id.partApplication)));
        // The applications request uses the new place's zip, 78664.
        assertEquals("78664", last(server.received("getPartApplicationsData")).getString("CustomerZipCode"));
        tapRow((ListView) activity.findViewById(R.id.partApplication), 0);
        waitFor("the suppliers", () -> shown(activity.findViewById(R.id.filterButton)));

        tapFilterButton(activity);
        location.performClick();
        EditText input = activity.findViewById(R.id.enterLocationInput);
        waitFor("the location field", () -> shown(input));
        // Clearing the field first makes "A" a single typed character, which the lookup sends as
        // TypedCharacter.
        input.setText("");
        input.setText("A");
        ListView places = activity.findViewById(R.id.locationList);
        waitFor("the places", () -> places.getAdapter() != null && places.getAdapter().getCount() > 1);
        JSONObject lookup = last(server.received("GetSupplierSearchByLocation"));
        assertEquals("A", lookup.getString("TypedCharacter"));
        // The lookup is limited to the US.
        assertEquals("US", lookup.getString("CountryCode"));
        input.setText("Au");
        idle(50);
        // Row 0 is the fixed "Use my current location" entry; the places found follow it.
        assertEquals(Arrays.asList("Use my current location", "Austin, TX"), rowTexts(places));

        int before = searches();
        tapRow(places, 1);
        idle(300);
        JSONObject search = nextSearch(activity, before);
        // A place picked from the list has only a city and a state, so the screen asks for a zip
        // and searches with the answer, 78701.
        JSONObject zip = last(server.received("GetZipFromCityAndState"));
        assertEquals("Austin", zip.getString("City"));
        assertEquals("TX", zip.getString("StateCode"));
        assertEquals("78701", search.getString("CustomerZipCode"));
        assertEquals("Austin, TX", location.getText().toString());
    }

    /** Restarts the server on a copy of its data with one text replaced. */
    private void restartServerWith(String from, String to) throws Exception {
        // Stopped first so that the new server can bind the same port.
        server.stop();
        java.io.File data = java.io.File.createTempFile("partsdata", ".txt");
        data.deleteOnExit();
        // The test reads the default data file relative to the working directory,
        // stubs/server/partsdata.txt.
        String text = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/partsdata.txt")), "UTF-8");
        // Replaces every occurrence of `from`, so the text should be unique in the file.
        java.nio.file.Files.write(data.toPath(), text.replace(from, to).getBytes("UTF-8"));
        // The system property points the new server at the altered copy; it is cleared in finally,
        // so later starts use the default data even if this start fails.
        System.setProperty("partsserver.data", data.getPath());
        try {
            server = PartsServer.start(8765);
        } finally {
            System.clearProperty("partsserver.data");
        }
    }

    @Test
    public void theCostliestPartStaysWithTheUntouchedPriceRange() throws Exception {
        // Alamo's mirror costs 95.30 here: a maximum with cents under one half.
        restartServerWith("|Black|95.00|", "|Black|95.30|");
        // Rounding 95.30 to the nearest dollar gives 95, below the part's price; the untouched
        // range must still keep that part.
        PopularResult activity = mirrorSuppliers();
        ExpandableListView suppliers = activity.findViewById(R.id.partSupplierExpandable);
        int group = supplierNames(suppliers).indexOf("Alamo Auto Recyclers");
        tapGroup(suppliers, group);
        waitFor("Alamo's parts", () -> !server.received("getDetailedParts").isEmpty()
                && !shown(activity.findViewById(R.id.progressBar)));
        // The costliest supplier still shows its one part.
        assertEquals(1, suppliers.getExpandableListAdapter().getChildrenCount(group));
    }

    @Test
    public void aMileageJustUnderAMillionShowsAsOneMillion() throws Exception {
        // 999600 miles is 999.6K; rounding that gives 1000K, which shows as "1M".
        restartServerWith("|189.99|42000|", "|189.99|999600|");
        PopularResult activity = alternatorSuppliers(0);
        int group = expandSupplier(activity, "Capital City Auto Salvage");
        ExpandableListView suppliers = activity.findViewById(R.id.partSupplierExpandable);
        View part = suppliers.getExpandableListAdapter().getChildView(group, 0, true, null, suppliers);
        assertEquals("1M", text(part, R.id.mileageParts));
    }

    @Test
    public void grantingTheLocationToTheCurrentLocationButtonTakesTheNewPlace() throws Exception {
        PopularResult activity = start(categoryIntent("2015", "Ford", "F-150", "1001"), "Austin", "TX", "78701");
        ExpandableListView categories = activity.findViewById(R.id.popularResultsList);
        waitFor("the categories", () -> categories.getExpandableListAdapter() != null);
        // With the location permission denied, the button asks for it under request code 999.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.findViewById(R.id.currentLocationButton).performClick();
        assertEquals(999, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The device and the geocoder are set before the result is delivered, so the grant takes
        // the new place.
        deviceAt(30.5145, -97.6679);
        geocoderFinds(activity, "Round Rock", "TX", "78664");
        // The result is delivered by hand with the same code, since Robolectric does not answer
        // the request itself.
        activity.onRequestPermissionsResult(999, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        TextView location = activity.findViewById(R.id.locationTextField);
        waitFor("the new place", () -> "Round Rock, TX".contentEquals(location.getText()));
        tapChild(categories, 1, 0);
        waitFor("the applications", () -> shown(activity.findViewById(R.id.partApplication)));
        assertEquals("78664", last(server.received("getPartApplicationsData")).getString("CustomerZipCode"));
    }

    @Test
    public void myLocationOnTheRequestFormFillsItsLocationField() throws Exception {
        PopularResult activity = start(categoryIntent("2015", "Ford", "F-150", "1001"), "Austin", "TX", "78701");
        ExpandableListView categories = activity.findViewById(R.id.popularResultsList);
        waitFor("the categories", () -> categories.getExpandableListAdapter() != null);
        // Electrical > Starter Motor: none in stock, so the request form shows.
        tapChild(categories, 1, 1);
        waitFor("the request form", () -> shown(activity.findViewById(R.id.requestPartContainer)));
        EditText field = activity.findViewById(R.id.requestLocationEditText);
        field.setText("R");
        ListView places = activity.findViewById(R.id.requestLocationList);
        // A typed character brings up the place list of the form.
        waitFor("the places", () -> places.getAdapter() != null && places.getAdapter().getCount() > 1);

        deviceAt(30.5145, -97.6679);
        geocoderFinds(activity, "Round Rock", "TX", "78664");
        // Row 0 is "Use my current location": it fills the field with the device's zip, 78664.
        tapRow(places, 0);
        waitFor("the device's zip in the field", () -> "78664".contentEquals(field.getText()));
    }

    @Test
    @Config(shadows = BrandedResources.class)
    public void aSingleLocationBrandedAppListsItsOwnParts() throws Exception {
        // What SplashActivity fetches for a branded build and SearchActivity hands on.
        JSONObject supplier = JsonObject.getJsonObjectFromService(JsonObject.getURL("getBrandedSupplierInfo/503"), "",
                "1.0", RuntimeEnvironment.getApplication());
        Intent intent = categoryIntent("2015", "Ford", "F-150", "1001");
        intent.putExtra("supplierDetailsJson", supplier.toString());
        // A single-location account, so the screen lists that supplier's own parts.
        intent.putExtra("isMultilocationAccount", false);
        PopularResult activity = start(intent, "Austin", "TX", "78701");
        ExpandableListView categories = activity.findViewById(R.id.popularResultsList);
        waitFor("the categories", () -> categories.getExpandableListAdapter() != null);
        tapChild(categories, 1, 0);

        ExpandableListView parts = activity.findViewById(R.id.partSupplierExpandable);
        // The parts come in group 0 with no separate supplier step.
        waitFor("the supplier's parts", () -> parts.getExpandableListAdapter() != null
                && parts.getExpandableListAdapter().getChildrenCount(0) > 0);
        assertEquals(503, last(server.received("getPartApplicationsData")).getInt("SupplierId"));
        JSONObject request = last(server.received("getDetailedParts"));
        assertEquals(503, request.getInt("SupplierId"));
        assertEquals("601-01890", request.getString("InterchangeNumber"));
        // No summarized search is made for a single-location account: the applications and the
        // parts requests carry the supplier's own id, 503.
        assertTrue(server.received("getSummarizedPartsWithUnpricedInventory").isEmpty());
        assertEquals(Arrays.asList("Round Rock Pull-A-Part"), supplierNames(parts));
        // The one group is expanded from the start and holds two parts.
        assertTrue(parts.isGroupExpanded(0));
        assertEquals(2, parts.getExpandableListAdapter().getChildrenCount(0));

        // "Use my current location" in the filter locks the pane while it looks; it opens again.
        tapFilterButton(activity);
        activity.findViewById(R.id.locationTextField).performClick();
        EditText input = activity.findViewById(R.id.enterLocationInput);
        waitFor("the location field", () -> shown(input));
        // Cleared first so that "R" is a single typed character and starts a new lookup.
        input.setText("");
        input.setText("R");
        ListView places = activity.findViewById(R.id.locationList);
        waitFor("the places", () -> places.getAdapter() != null && places.getAdapter().getCount() > 1);
        deviceAt(30.5145, -97.6679);
        geocoderFinds(activity, "Round Rock", "TX", "78664");
        int before = server.received("getDetailedParts").size();
        // Row 0 is "Use my current location"; choosing it runs a new detailed-parts search from
        // the device's place.
        tapRow(places, 0);
        idle(300);
        waitFor("the search from the new place", () -> server.received("getDetailedParts").size() > before
                && !shown(activity.findViewById(R.id.progressBar)));
        // The filter pane is still open afterwards, the place list takes taps again and the
        // filter's progress bar is hidden.
        assertTrue(activity.getSlidingMenu().isMenuShowing());
        assertTrue(places.getOnItemClickListener() != null);
        assertFalse(shown(activity.findViewById(R.id.progressBarForFilter)));
    }

    @Test
    public void theColourLookupOfflineShowsTheNoNetworkDialog() throws Exception {
        PopularResult activity = start(categoryIntent("2015", "Toyota", "Camry", "1005"), "Austin", "TX", "78701");
        ExpandableListView categories = activity.findViewById(R.id.popularResultsList);
        waitFor("the categories", () -> categories.getExpandableListAdapter() != null);
        // Expands the body group and clicks its child 1 directly, instead of going through the
        // helpers that wait for the answers.
        categories.expandGroup(2);
        idle(50);
        // Flat list position of group 2, child 1; minus the first visible position it gives the
        // view on screen.
        int row = categories.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 1));
        categories.performItemClick(categories.getChildAt(row - categories.getFirstVisiblePosition()), row, 0);
        // The mirrors arrive (they start the colour lookup); the network drops before the screen
        // takes them.
        for (int i = 0; i < 500 && server.received("getPartApplicationsData").isEmpty(); i++) {
            // Polls every 20 ms for at most 500 rounds, about 10 seconds in all.
            Thread.sleep(20);
        }
        Thread.sleep(500);
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device appear offline.
        shadowOf(network).setActiveNetworkInfo(null);
        waitFor("the no-network dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Offline, the failed lookup shows the no-network message.
        assertEquals(activity.getString(R.string.no_network_dialog_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The colour request never reached the server.
        assertTrue(server.received("GetColorFilterOptions").isEmpty());
    }
}
