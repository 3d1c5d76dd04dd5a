/*
 * Robolectric tests for the start-up path from SplashActivity to SearchActivity and for what the
 * home screen sends to PopularResult, run against a local PartsServer. Each test starts its own
 * server and stops it afterwards, so the request counts read through server.received cover that
 * test alone. The helpers do what a user would: openHome passes the splash screen's Intent on to
 * the home screen, pick taps list rows, and type enters text one key at a time.
 * popularResultExtras then takes the Intent that was started and returns its extras. Several tests
 * call openHome twice, so a second start sees the SharedPreferences and vehicle database that the
 * first start wrote. Two nested Resources shadows turn the app into a white-label build for the
 * branded tests.
 */
package com.britelio;

import static com.britelio.TestWaits.idle;
import static com.britelio.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.content.SharedPreferences;
import android.view.View;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.britelio.customViews.HorizontalPager;
import com.britelio.entityclass.PartCategory;
import com.britelio.entityclass.PartList;
import com.britelio.entityclass.RecentSearched;
import com.britelio.library.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import partsserver.PartsServer;

/**
 * Each test method runs in a new Robolectric application, so preferences and databases written in
 * one test are not visible in the next.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private PartsServer server;

    /**
     * The port is fixed because the app's service address and the privacy URL expected below both
     * use it.
     */
    @Before
    public void startServer() throws IOException {
        server = PartsServer.start(8765);
    }

    /**
     * Stopping the server frees the port, so the next test's startServer can bind it again.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Mode 0 is MODE_PRIVATE. The app is expected to read keys such as recentList and partList
     * from this same file.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SHARED_PREFS_FILE", 0);
    }

    /** Launches the splash screen and opens the home screen with the Intent the splash sends. */
    static SearchActivity openHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent home = shadowOf(splash).getNextStartedActivity();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, home).setup().get();
        idle(300);
        return activity;
    }

    /**
     * clickFirstItemContainingText matches on substrings and takes the first such row, so the text
     * must be precise enough; for example, "14" would match a "2014" row.
     */
    static void pick(SearchActivity home, int listId, String text) {
        idle(100);
        shadowOf((ListView) home.findViewById(listId)).clickFirstItemContainingText(text);
        idle(800);
    }

    /**
     * Appending one character at a time fires the field's text listeners once per key, as real
     * typing does. A single setText would fire them only once, with the whole string.
     */
    static void type(SearchActivity home, int fieldId, String text) {
        EditText field = home.findViewById(fieldId);
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
            idle(20);
        }
        idle(800);
    }

    /**
     * getNextStartedActivity removes the Intent from the queue, so a later call sees only
     * activities started afterwards. If nothing was started, next is null and the test fails with
     * a NullPointerException.
     */
    private static Bundle popularResultExtras(SearchActivity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PopularResult.class.getName(), next.getComponent().getClassName());
        return next.getExtras();
    }

    /**
     * Follows the whole launch: the manifest's launcher entry resolves to SplashActivity, the
     * splash finishes itself, and the home screen opens with the year field shown, the picker
     * lists hidden and the side menu closed.
     */
    @Test
    public void theLauncherOpensTheHomeScreenWithTheVersion() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent homeIntent = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        assertEquals(SearchActivity.class.getName(), homeIntent.getComponent().getClassName());
        // In the unbranded start this extra is present but empty; the branded test below checks
        // that it carries supplier JSON.
        assertEquals("", homeIntent.getStringExtra("supplierDetailsJson"));

        SearchActivity home = Robolectric.buildActivity(SearchActivity.class, homeIntent).setup().get();
        assertEquals("Version 1.0", ((TextView) home.findViewById(R.id.buildVersionText)).getText().toString());
        assertTrue(home.findViewById(R.id.year).isShown());
        assertFalse(home.findViewById(R.id.listContainer).isShown());
        assertFalse(home.getSlidingMenu().isMenuShowing());
    }

    /**
     * Without a chosen part the request type is showCategory and partName is empty. killed is sent
     * as the string "false", not as a boolean.
     */
    @Test
    public void tappingYearMakeAndModelOpensPopularResult() {
        SearchActivity home = openHome();
        home.findViewById(R.id.year).performClick();
        pick(home, R.id.listYear, "2015");
        pick(home, R.id.listMake, "Honda");
        pick(home, R.id.listModel, "Civic");

        Bundle extras = popularResultExtras(home);
        assertEquals("2015", extras.getString("year"));
        assertEquals("Honda", extras.getString("make"));
        assertEquals("Civic", extras.getString("model"));
        assertEquals("1004", extras.getString("modelId"));
        assertEquals("showCategory", extras.getString("requestType"));
        assertEquals("", extras.getString("partName"));
        assertEquals("false", extras.getString("killed"));
        // The unbranded home screen leaves this key out of PopularResult's extras; the branded
        // test expects it to be passed through.
        assertFalse(extras.containsKey("supplierDetailsJson"));
    }

    /**
     * The ids come from the server's rows, not from the displayed text: year 2013 is sent with
     * yearId "1". Only year and make are tapped here, yet the test still expects PopularResult to
     * start.
     */
    @Test
    public void tappedYearAndMakeRowsSendTheirIds() {
        SearchActivity home = openHome();
        home.findViewById(R.id.year).performClick();
        pick(home, R.id.listYear, "2013");
        pick(home, R.id.listMake, "Ford");
        Bundle extras = popularResultExtras(home);
        assertEquals("1", extras.getString("yearId"));
        assertEquals("1", extras.getString("makeId"));
    }

    /**
     * An exact typed match advances without a tap: "2014" moves the pager to screen 1, the make
     * list. The lowercase "toyota" is sent as "Toyota", the spelling of the matching row.
     */
    @Test
    public void typingAnExactMatchMovesOnToPopularResult() {
        SearchActivity home = openHome();
        home.findViewById(R.id.year).performClick();
        type(home, R.id.searchYear, "2014");
        assertEquals(1, ((HorizontalPager) home.findViewById(R.id.listContainer)).getCurrentScreen());
        type(home, R.id.searchMake, "toyota");
        type(home, R.id.searchModel, "Corolla");

        Bundle extras = popularResultExtras(home);
        assertEquals("2014", extras.getString("year"));
        assertEquals("1", extras.getString("yearId"));
        assertEquals("Toyota", extras.getString("make"));
        assertEquals("Corolla", extras.getString("model"));
        assertEquals("1016", extras.getString("modelId"));
        assertEquals("showCategory", extras.getString("requestType"));
    }

    /**
     * A filter with no match leaves one placeholder row. It has no click listener, so it cannot be
     * picked, and pressing Done neither advances the pager nor fills the year field.
     */
    @Test
    public void aFilterThatMatchesNothingShowsNoMatchesAndGoesNowhere() {
        SearchActivity home = openHome();
        home.findViewById(R.id.year).performClick();
        type(home, R.id.searchYear, "1999");

        ListView years = home.findViewById(R.id.listYear);
        assertEquals(1, years.getAdapter().getCount());
        assertEquals("No matches.", ((PartList) years.getAdapter().getItem(0)).getPartName());
        assertNull(years.getOnItemClickListener());
        ((EditText) home.findViewById(R.id.searchYear)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(800);
        assertEquals(0, ((HorizontalPager) home.findViewById(R.id.listContainer)).getCurrentScreen());
        assertEquals("", ((TextView) home.findViewById(R.id.year)).getText().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Typing "14" narrows the three years to one, and the cancel button clears the field and
     * brings back all three. Going back from the make screen keeps the chosen year in the search
     * field. cancelSearch hides the pager and keeps the year while leaving make empty.
     */
    @Test
    public void clearBackAndCancelButtons() {
        SearchActivity home = openHome();
        HorizontalPager pager = home.findViewById(R.id.listContainer);
        ListView years = home.findViewById(R.id.listYear);
        home.findViewById(R.id.year).performClick();
        type(home, R.id.searchYear, "14");
        assertEquals(1, years.getAdapter().getCount());
        home.findViewById(R.id.cancelYear).performClick();
        idle(100);
        assertEquals("", ((EditText) home.findViewById(R.id.searchYear)).getText().toString());
        assertEquals(3, years.getAdapter().getCount());

        pick(home, R.id.listYear, "2015");
        assertEquals(1, pager.getCurrentScreen());
        home.findViewById(R.id.backButton).performClick();
        idle(800);
        assertEquals(0, pager.getCurrentScreen());
        assertEquals("2015", ((EditText) home.findViewById(R.id.searchYear)).getText().toString());

        home.findViewById(R.id.cancelSearch).performClick();
        idle(800);
        assertEquals(View.INVISIBLE, pager.getVisibility());
        assertEquals("2015", ((TextView) home.findViewById(R.id.year)).getText().toString());
        assertEquals("", ((TextView) home.findViewById(R.id.make)).getText().toString());
        assertTrue(home.findViewById(R.id.search).isShown());
    }

    /**
     * The stored list is written between two starts, and only the second start is expected to show
     * it.
     */
    @Test
    public void aSearchFromTheRecentSearchesMenuOpensItsResults() {
        openHome();
        // PopularResult keeps each search it shows in "recentList", newest first.
        ArrayList<RecentSearched> recent = new ArrayList<RecentSearched>();
        // The constructor arguments are year, yearId, make, makeId, model, modelId, part name,
        // partId and part type, as the assertions below show: the second entry arrives as partName
        // "Radiator", partId "205" and partType 1.
        recent.add(new RecentSearched("2013", "1", "Ford", "1", "Focus", "1022", "Alternator", "101", 0));
        recent.add(new RecentSearched("2015", "1", "Honda", "1", "Accord", "1003", "Radiator", "205", 1));
        prefs().edit().putString("recentList", new Gson().toJson(recent)).commit();

        SearchActivity home = openHome();
        home.findViewById(R.id.recentSearchButton).performClick();
        idle(500);
        assertTrue(home.getSlidingMenu().isMenuShowing());
        shadowOf((ListView) home.findViewById(R.id.recentSearchedList)).clickFirstItemContainingText("Radiator");
        idle(500);

        assertFalse(home.getSlidingMenu().isMenuShowing());
        Bundle extras = popularResultExtras(home);
        assertEquals("2015", extras.getString("year"));
        assertEquals("Honda", extras.getString("make"));
        assertEquals("Accord", extras.getString("model"));
        assertEquals("1003", extras.getString("modelId"));
        assertEquals("Radiator", extras.getString("partName"));
        assertEquals("205", extras.getString("partId"));
        // partType is the only extra read as an int; the others are strings.
        assertEquals(1, extras.getInt("partType"));
        assertEquals("showResult", extras.getString("requestType"));
        assertEquals("Accord", ((TextView) home.findViewById(R.id.model)).getText().toString());
    }

    /**
     * Picks 2014 and Toyota, cancels, then runs a 2013 Honda Accord search from history.
     * Afterwards the make and model lists follow the history vehicle: the make list is reloaded
     * and the model list holds only Accord.
     */
    @Test
    public void aSearchFromHistoryLoadsThatVehiclesMakesAndModels() {
        openHome();
        ArrayList<RecentSearched> recent = new ArrayList<RecentSearched>();
        recent.add(new RecentSearched("2013", "1", "Honda", "1", "Accord", "1023", "Alternator", "101", 0));
        prefs().edit().putString("recentList", new Gson().toJson(recent)).commit();
        SearchActivity home = openHome();
        home.findViewById(R.id.year).performClick();
        pick(home, R.id.listYear, "2014");
        pick(home, R.id.listMake, "Toyota");
        home.findViewById(R.id.cancelSearch).performClick();
        idle(800);
        home.findViewById(R.id.recentSearchButton).performClick();
        idle(500);
        shadowOf((ListView) home.findViewById(R.id.recentSearchedList)).clickFirstItemContainingText("Alternator");
        idle(500);

        assertEquals("showResult", popularResultExtras(home).getString("requestType"));
        // Exactly one activity is started by the history tap.
        assertNull(shadowOf(home).getNextStartedActivity());
        ListView makes = home.findViewById(R.id.listMake);
        assertEquals("Chevrolet", ((PartList) makes.getAdapter().getItem(0)).getPartName());
        ListView models = home.findViewById(R.id.listModel);
        assertEquals(1, models.getAdapter().getCount());
        assertEquals("Accord", ((PartList) models.getAdapter().getItem(0)).getPartName());
    }

    /** The version of the vehicle database on disk ("" while it is being replaced). */
    private static String databaseVersion() {
        // Reads the file the app keeps on disk, outside the app's own database helpers, so it sees
        // whatever version the background replacement has written.
        String path = RuntimeEnvironment.getApplication().getDatabasePath("VehicleMaster.db").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("select VersionNumber from VersionDetail", null)) {
            // A table with no rows also gives "", the same result as a database that cannot be
            // opened or read.
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The first start replaces the database with the server's version 2, downloading the vehicles
     * exactly once. The second start then lists 2016 first and reads its years, makes and models
     * from the new data.
     */
    @Test
    public void aNewerServerDatabaseReplacesTheVehicles() throws InterruptedException {
        openHome();
        waitFor(() -> "2".equals(databaseVersion()));
        assertEquals(1, server.received("GetAllVehicles").size());

        SearchActivity home = openHome();
        ListView years = home.findViewById(R.id.listYear);
        assertEquals("2016", ((PartList) years.getAdapter().getItem(0)).getPartName());
        home.findViewById(R.id.year).performClick();
        pick(home, R.id.listYear, "2016");
        pick(home, R.id.listMake, "Honda");
        // Civic is the only Honda of 2016, so it is picked by itself.
        assertEquals("1034", popularResultExtras(home).getString("modelId"));
    }

    /**
     * After the first start the three preference keys hold the server's parts, categories and
     * country code. The second start asks again for defaults and the database version, but not for
     * the other three.
     */
    @Test
    public void partNamesCategoriesAndCountryAreFetchedOnceADay() throws InterruptedException {
        openHome();
        waitFor(() -> prefs().contains("partList") && prefs().contains("categoryList") && prefs().contains("deviceCountryCode"));
        List<PartList> parts = new Gson().fromJson(prefs().getString("partList", ""), new TypeToken<List<PartList>>() {}.getType());
        assertEquals("Alternator", parts.get(0).getPartName());
        assertEquals("101", parts.get(0).getPartId());
        List<PartCategory> categories = new Gson().fromJson(prefs().getString("categoryList", ""),
                new TypeToken<List<PartCategory>>() {}.getType());
        assertEquals("Engine", categories.get(0).getCategoryName());
        // Index 1 of the first category's parts is Radiator in the server's data, which checks
        // that the nested part list survives the JSON round trip.
        assertEquals("Radiator", categories.get(0).getDetailedPartCategory().get(1).getPartName());
        assertEquals("US", prefs().getString("deviceCountryCode", ""));

        openHome();
        waitFor(() -> server.received("GetAppDefaults").size() == 2);
        // About half a second of idling and sleeping lets any late request from the second start
        // reach the server before the counts below are read.
        for (int i = 0; i < 10; i++) {
            idle(50);
            Thread.sleep(50);
        }
        assertEquals(2, server.received("GetDataBaseVersion").size());
        assertEquals(1, server.received("getPartNames").size());
        assertEquals(1, server.received("getPartCategoriesWithPartNames").size());
        assertEquals(1, server.received("GetGeoLocationByIpAddress").size());
    }

    @Test
    public void thePrivacyLinkOpensTheStoredAddress() throws InterruptedException {
        SearchActivity home = openHome();
        // The link's address arrives from the server and is stored in this key; the link is only
        // expected to work once the key is non-empty.
        waitFor(() -> !"".equals(prefs().getString("PrivacyPolicyUrl", "")));
        TextView link = home.findViewById(R.id.privacyPolicyText);
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. The press
        // alone underlines the link, and the later ACTION_UP opens it.
        link.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue((link.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        link.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));

        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8765/privacy", browser.getDataString());
    }

    @Test
    public void thePrivacyLinkDoesNothingBeforeTheAddressIsKnown() {
        // With no active network the privacy address is not expected to be fetched, so the link
        // has nothing stored to open.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        SearchActivity home = openHome();
        // With checkActivities on, Robolectric throws when an Intent resolves to no activity, so
        // an attempt to open a browser fails the test instead of only being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TextView link = home.findViewById(R.id.privacyPolicyText);
        link.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        link.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** A white-label app: its resources set supplier_id to one of the server's suppliers. */
    @Implements(Resources.class)
    public static class WhiteLabelResources extends BrandedResources {
        /**
         * "501" matches the supplierId in ProfileTestSupport.partIntent and the request path that
         * the branded test expects.
         */
        @Override
        protected String supplierId() {
            return "501";
        }
    }

    /** A white-label app whose service cannot be reached (nothing listens on port 1). */
    @Implements(Resources.class)
    public static class UnreachableWhiteLabelResources extends WhiteLabelResources {
        /**
         * Only service_url is replaced; every other string id goes to the superclass, so the
         * supplier id and other branded values still apply.
         */
        @Implementation
        protected String getString(int id) {
            return id == R.string.service_url ? "http://127.0.0.1:1/" : super.getString(id);
        }
    }

    /**
     * Even when the branded request cannot connect, the splash still starts the home screen, with
     * empty supplier JSON and the unbranded background.
     */
    @Test
    @Config(shadows = UnreachableWhiteLabelResources.class)
    public void theBrandedSplashGoesOnUnbrandedWhenTheSupplierCannotBeFetched() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the Intent queued, so the following getNextStartedActivity can still take
        // it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent homeIntent = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        assertEquals("", homeIntent.getStringExtra("supplierDetailsJson"));
        SearchActivity home = Robolectric.buildActivity(SearchActivity.class, homeIntent).setup().get();
        assertTrue(home.findViewById(R.id.bg2).isShown());
    }

    /**
     * The splash makes exactly one branded request, for supplier 501, and hands the result on. The
     * home screen shows the upper-cased supplier name, hides the default backdrop and text, and
     * loads the logo asynchronously.
     */
    @Test
    @Config(shadows = WhiteLabelResources.class)
    public void theBrandedStartShowsTheSuppliersNameAndLogo() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(List.of("/getBrandedSupplierInfo/501"), server.received("getBrandedSupplierInfo"));
        Intent homeIntent = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());

        SearchActivity home = Robolectric.buildActivity(SearchActivity.class, homeIntent).setup().get();
        TextView name = home.findViewById(R.id.brandedSupplierName);
        assertTrue(name.isShown());
        assertEquals("CAPITAL CITY AUTO SALVAGE", name.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.bg2).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.hometext).getVisibility());
        ImageView logo = home.findViewById(R.id.supplierLogoHome);
        // The logo arrives after setup, so the test waits for a drawable before checking that the
        // progress bar is gone.
        waitFor(() -> logo.getDrawable() != null);
        assertEquals(View.GONE, home.findViewById(R.id.supplierLogoImageProgressBar).getVisibility());

        home.findViewById(R.id.year).performClick();
        pick(home, R.id.listYear, "2015");
        pick(home, R.id.listMake, "Honda");
        pick(home, R.id.listModel, "Accord");
        Bundle extras = popularResultExtras(home);
        // The supplier JSON reaches PopularResult unchanged, and isMultilocationAccount is sent as
        // a real boolean, unlike the string extras.
        assertEquals(homeIntent.getStringExtra("supplierDetailsJson"), extras.getString("supplierDetailsJson"));
        assertTrue(extras.getBoolean("isMultilocationAccount"));
    }
}
