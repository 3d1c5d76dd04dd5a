/*
 * Exercises the Amazon Maps supplier profile against a PartsServer on port 8765, which setUp
 * starts and tearDown stops for every test. Each test builds the screen through open from an
 * intent, runs the main looper with waitFor while background calls reach the server, then checks
 * views, the intents the screen started and the requests the server received. Helpers from
 * ContactsActivityTest and ProfileTestSupport supply the default part intent, readers for view
 * text and rows, and the shared checks for unknown addresses and recreation.
 */
package com.britelio;

import static com.britelio.ContactsActivityTest.contact;
import static com.britelio.ContactsActivityTest.rows;
import static com.britelio.ContactsActivityTest.sharedText;
import static com.britelio.ContactsActivityTest.text;
import static com.britelio.ProfileTestSupport.BASE;
import static com.britelio.ProfileTestSupport.UNKNOWN_ADDRESS_LOOKUPS;
import static com.britelio.ProfileTestSupport.partIntent;
import static com.britelio.ProfileTestSupport.recreatedProfile;
import static com.britelio.ProfileTestSupport.unknownAddressLookups;
import static com.britelio.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.MapView;
import com.britelio.library.R;
import com.britelio.map.amazon.CustomItemizedOverlay;
import com.britelio.map.amazon.CustomItemizedOverlayFullScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import partsserver.PartsServer;

/** The Amazon Maps supplier profile (on a Fire device), opened as PopularResult opens it. */
@RunWith(RobolectricTestRunner.class)
public class SupplierProfileAmazonActivityTest {

    /**
     * Created fresh for each test, so received(...) only holds requests made during that test,
     * which the sharing test relies on when it counts them.
     */
    private PartsServer server;

    @Before
    public void setUp() throws Exception {
        // The port is fixed and every test binds it again, so the previous test's tearDown has to
        // have stopped its server first.
        server = PartsServer.start(8765);
        // Runs after the server is up and before any test opens a profile, so every screen in this
        // class is built under it.
        ProfileTestSupport.amazonDevice();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The assertion fails early when an intent names some other activity, instead of building this
     * screen from it; setup() then drives the activity through create, start and resume.
     */
    private static SupplierProfileAmazonActivity open(Intent intent) {
        assertEquals(SupplierProfileAmazonActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SupplierProfileAmazonActivity.class, intent).setup().get();
    }

    /** Alamo Auto Recyclers (supplier 504): no Twitter, parts-only warranty. */
    private static Intent alamoIntent() {
        // Starts from the default part intent and overrides the supplier and warranty extras, all
        // as strings: the empty twitterUrl leads to the hidden Twitter link, and the two "false"
        // flags lead to "Covers Parts" and an invisible extended-warranty mark.
        return partIntent().putExtra("supplierId", "504").putExtra("SupplierCompanyName", "Alamo Auto Recyclers")
                .putExtra("logo", "alamo.png").putExtra("twitterUrl", "").putExtra("warrantyDays", "60")
                .putExtra("isCoversPartsAndLabor", "false").putExtra("isWarrantyExtendable", "false");
    }

    @Test
    public void showsLogoHoursAndTabs() throws Exception {
        SupplierProfileAmazonActivity profile = open(alamoIntent());
        LinearLayout hours = profile.findViewById(R.id.hoursList);
        ImageView logo = profile.findViewById(R.id.supplierLogo);
        // The hours rows and the logo both come from background work, so the test waits for both
        // before any assertion reads the screen.
        waitFor(() -> hours.getChildCount() > 0 && logo.getDrawable() != null);

        // The name is shown upper-cased: the extra "Alamo Auto Recyclers" becomes "ALAMO AUTO
        // RECYCLERS".
        assertEquals("ALAMO AUTO RECYCLERS", text(profile, R.id.supplier));
        assertEquals(List.of("Mon - Thu:7:30 AM to 5:30 PM (CST)", "Fri:7:30 AM to 4:00 PM (CST)",
                "Sat:8:00 AM to 2:00 PM (CST)"), rows(hours, 0));
        profile.findViewById(R.id.tabLayout2).performClick();
        assertTrue(profile.findViewById(R.id.socialDetails).isShown());
        assertEquals(View.GONE, profile.findViewById(R.id.twitterLink).getVisibility());
        profile.findViewById(R.id.youtubeLink).performClick();
        assertEquals(Uri.parse("https://youtube.example/capitalcityauto"), shadowOf(profile).getNextStartedActivity().getData());
        // The warranty tab formats the "60" extra as "60 days".
        profile.findViewById(R.id.tabLayout4).performClick();
        assertTrue(profile.findViewById(R.id.warrantyDetails).isShown());
        assertEquals("60 days", text(profile, R.id.warrantyDays));
        assertEquals("Covers Parts", text(profile, R.id.coversParts));
        // INVISIBLE rather than GONE, so the extended-warranty view still takes up its space in
        // the layout.
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.extendedWarrenty).getVisibility());
    }

    @Test
    public void contactEntriesActByTheirLabel() {
        // With phoneNumber empty, the Email and Website entries are still reached through their
        // labels.
        Intent noPhone = partIntent().putExtra("phoneNumber", "").putExtra("website", "https://www.capitalcity.example");
        SupplierProfileAmazonActivity profile = open(noPhone);
        contact(profile, "Email");
        // Email opens the in-app SendEmailActivity, while Website starts an intent that carries
        // the website extra as its data URI.
        assertEquals(SendEmailActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        contact(profile, "Website");
        assertEquals(Uri.parse("https://www.capitalcity.example"), shadowOf(profile).getNextStartedActivity().getData());
    }

    @Test
    public void anAddressTheGeocoderDoesNotKnowIsTriedTwice() {
        // The geocode requests for an unresolvable address must equal the count that the support
        // constant holds.
        assertEquals(UNKNOWN_ADDRESS_LOOKUPS, unknownAddressLookups(server));
    }

    @Test
    public void aRecreatedProfileShowsTheSameSupplier() {
        // A profile rebuilt by recreatedProfile still shows the default intent's supplier,
        // upper-cased.
        assertEquals("CAPITAL CITY AUTO SALVAGE", text(recreatedProfile(), R.id.supplier));
    }

    @Test
    public void mapShowsTheSupplierAndTheFullScreenMapTheCurrentLocation() throws Exception {
        SupplierProfileAmazonActivity profile = open(partIntent());
        MapView map = profile.findViewById(R.id.mapView);
        // Exactly one overlay, the supplier marker, has to be present before the map is read.
        waitFor(() -> map.getOverlays().size() == 1);
        // GeoPoint takes microdegrees, so 30.2160 scales to about 30216000 and -97.7661 to about
        // -97766100, truncated by the int cast.
        GeoPoint supplier = new GeoPoint((int) (30.2160 * 1000000), (int) (-97.7661 * 1000000));
        CustomItemizedOverlay<?> marker = (CustomItemizedOverlay<?>) map.getOverlays().get(0);
        assertEquals(supplier, marker.getItem(0).getPoint());
        assertEquals("4100 S Congress Ave, Austin, TX", marker.getItem(0).getSnippet());
        assertEquals(supplier, map.getMapCenter());
        assertEquals(16, map.getZoomLevel());

        // Tapping the marker only records a start intent, so the test builds the full-screen
        // activity from that intent itself.
        marker.onTap(supplier, map);
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(FullScreenAmazonMapActivity.class.getName(), next.getComponent().getClassName());
        FullScreenAmazonMapActivity full = Robolectric.buildActivity(FullScreenAmazonMapActivity.class, next).setup().get();
        // Runs the main looper for 100 ms so the full-screen map can add its overlays and balloon
        // before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MapView fullMap = full.findViewById(R.id.mapViewForFullScreen);
        assertEquals(2, fullMap.getOverlays().size());
        assertEquals(supplier, fullMap.getMapCenter());
        assertEquals("Capital City Auto Salvage", text(full, R.id.balloon_item_title));
        assertEquals("4100 S Congress Ave, Austin, TX", text(full, R.id.balloon_item_snippet));
        // Index 1 holds the current-location overlay at 30.2711, -97.7437, the same point that the
        // static-map profile uses as the directions start.
        CustomItemizedOverlayFullScreen<?> current = (CustomItemizedOverlayFullScreen<?>) fullMap.getOverlays().get(1);
        assertEquals(new GeoPoint((int) (30.2711 * 1000000), (int) (-97.7437 * 1000000)), current.getItem(0).getPoint());
        assertEquals("Current Location", current.getItem(0).getTitle());
    }

    @Test
    public void shareFromTheFullScreenMapFetchesTheAddress() throws Exception {
        SupplierProfileAmazonActivity profile = open(partIntent());
        // Clicking the map area also records a start of the full-screen map, whose intent is taken
        // straight from the queue.
        profile.findViewById(R.id.mapViewLayout).performClick();
        FullScreenAmazonMapActivity full = Robolectric.buildActivity(FullScreenAmazonMapActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        full.findViewById(R.id.snapshotButton).performClick();
        // The share intent appears only after the sharing address has come back from the server,
        // so the test waits for it with peek, which leaves the intent in the queue for sharedText.
        waitFor(() -> shadowOf(full).peekNextStartedActivity() != null);
        assertEquals(BASE + "share/1", sharedText(full));
        // The profile's own snapshot button gets a touch at (5, 5) rather than a click; both
        // shares give BASE + "share/1", while the server counts only one
        // GetSupplierProfileSharingUrl request across the two.
        ContactsActivityTest.touch(profile.findViewById(R.id.snapshotButton), 5, 5);
        assertEquals(BASE + "share/1", sharedText(profile));
        assertEquals(1, server.received("GetSupplierProfileSharingUrl").size());
    }
}
