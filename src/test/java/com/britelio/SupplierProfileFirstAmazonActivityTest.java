/*
 * Exercises the supplier profile that draws a static map image instead of using a map SDK, against
 * a PartsServer on port 8765 that is started and stopped around each test. Tests open the screen
 * from an intent, or through an ActivityController when they need pause and resume, and run the
 * main looper with waitFor or idle until the server's answers are handled. They then check the
 * exact request paths the server received, the started intents, the dialogs and the detail rows.
 */
package com.britelio;

import static com.britelio.ContactsActivityTest.rows;
import static com.britelio.ContactsActivityTest.text;
import static com.britelio.ProfileTestSupport.UNKNOWN_ADDRESS;
import static com.britelio.ProfileTestSupport.UNKNOWN_ADDRESS_LOOKUPS;
import static com.britelio.ProfileTestSupport.partIntent;
import static com.britelio.ProfileTestSupport.recreatedProfile;
import static com.britelio.TestWaits.idle;
import static com.britelio.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.britelio.library.R;
import com.britelio.scrollViewImages.HorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import partsserver.PartsServer;

/** The supplier profile of a device without a map SDK: a static map image. */
@RunWith(RobolectricTestRunner.class)
public class SupplierProfileFirstAmazonActivityTest {

    private PartsServer server;

    @Before
    public void setUp() throws Exception {
        server = PartsServer.start(8765);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Rejects an intent that names another activity before building it; setup() takes the screen
     * through create, start and resume.
     */
    private static SupplierProfileFirstAmazonActivity open(Intent intent) {
        assertEquals(SupplierProfileFirstAmazonActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SupplierProfileFirstAmazonActivity.class, intent).setup().get();
    }

    @Test
    public void staticMapOfTheSupplierThenDirections() throws Exception {
        SupplierProfileFirstAmazonActivity profile = open(partIntent());
        ImageView map = profile.findViewById(R.id.mapView);
        waitFor(() -> map.getDrawable() != null);
        // The supplier's coordinates appear both as the center and as a blue marker labelled S,
        // with zoom 16 and size 650x310; 30.2160 prints as 30.216, and %7C is an encoded '|'.
        assertEquals("/staticmap?center=30.216,-97.7661&zoom=16&size=650x310&maptype=roadmap"
                + "&markers=color:blue%7Clabel:S%7C30.216,-97.7661&sensor=false", server.received("staticmap").get(0));

        profile.findViewById(R.id.mapViewLayout).performClick();
        // Directions go from the current location (saddr 30.2711,-97.7437) to the supplier
        // (daddr).
        assertEquals(Uri.parse("http://maps.google.com/maps?saddr=30.2711,-97.7437&daddr=30.216,-97.7661"),
                shadowOf(profile).getNextStartedActivity().getData());
    }

    @Test
    public void aPartWithoutVehicleListsItsOtherRows() {
        // With an empty vehicle extra, the rows that remain are description, grade, mileage and
        // stock number, in that order.
        SupplierProfileFirstAmazonActivity profile = open(partIntent().putExtra("vehicle", ""));
        assertEquals(List.of("Description: (3.5L), 6 cyl, 150 amp, Tested on the bench, Pulley included",
                "Grade: A", "Mileage: 42K", "Stock #: CC-1001"), rows(profile.findViewById(R.id.partDetailsLayout), 1));
    }

    @Test
    public void anAddressTheGeocoderDoesNotKnowIsTriedTwiceThenTheSpinnerStops() throws Exception {
        // The spinner has to reach GONE even though the lookup fails, and the geocode request list
        // must match the expected lookups exactly.
        SupplierProfileFirstAmazonActivity profile = open(partIntent().putExtra("Address", UNKNOWN_ADDRESS));
        View spinner = profile.findViewById(R.id.supplierMapProgressBar);
        waitFor(() -> spinner.getVisibility() == View.GONE);
        assertEquals(UNKNOWN_ADDRESS_LOOKUPS, server.received("geocode"));
    }

    @Test
    public void offlineTheMapSpinnerStopsAndOnlyTheNoNetworkDialogShows() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the active network makes the device look offline before the screen opens.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View spinner = open(partIntent()).findViewById(R.id.supplierMapProgressBar);
        waitFor(() -> spinner.getVisibility() == View.GONE);
        // The extra 200 ms gives a late second dialog a chance to appear, so the single-message
        // check also shows that none follows; every shown dialog is cast to AlertDialog to read
        // its message.
        idle(200);
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            messages.add(shadowOf((AlertDialog) dialog).getMessage().toString());
        assertEquals(List.of(app.getString(R.string.no_network_dialog_message)), messages);
    }

    @Test
    public void aRecreatedProfileShowsTheSameSupplier() {
        assertEquals("CAPITAL CITY AUTO SALVAGE", text(recreatedProfile(), R.id.supplier));
    }

    @Test
    public void onReturnTheThumbnailsInViewAfterScrollingLoadAgain() throws Exception {
        // Images the server does not have keep their empty tag, so each return asks for them again.
        ArrayList<String> names = new ArrayList<>();
        // Eight names the server lacks, so loading sends exactly eight "parts" requests, which is
        // the first thing awaited.
        for (int i = 1; i <= 8; i++)
            names.add("gone-" + i + ".png");
        ActivityController<SupplierProfileFirstAmazonActivity> controller = Robolectric.buildActivity(
                SupplierProfileFirstAmazonActivity.class, partIntent().putStringArrayListExtra("partImagesUrl", names)).setup();
        HorizontalListView strip = controller.get().findViewById(R.id.HorizontalListView);
        waitFor(() -> server.received("parts").size() == 8);
        long now = SystemClock.uptimeMillis();
        // A drag from x=300 to x=60 along y=5 over 100 ms moves the strip 240 px, so later
        // thumbnails come into view and the first visible position must be above 0.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 5, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 60, 5, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 60, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int first = strip.getFirstVisiblePosition();
        int shown = strip.getChildCount();
        assertTrue("first " + first, first > 0);

        // Pause then resume should ask again only for the visible thumbnails; for example, with
        // first=2 and shown=3 that is gone-3 to gone-5, which arrive as requests 8 to 10.
        controller.pause().resume();
        TreeSet<String> expected = new TreeSet<>();
        for (String name : names.subList(first, first + shown))
            expected.add("/parts/A100/" + name);
        waitFor(() -> server.received("parts").size() == 8 + shown);
        // Only the requests after the first eight are compared, and as a set, so the order in
        // which they arrive does not matter.
        assertEquals(expected, new TreeSet<>(server.received("parts").subList(8, 8 + shown)));
    }
}
