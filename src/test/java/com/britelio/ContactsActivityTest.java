/*
 * Robolectric tests of the map-based supplier profile, each run against a local parts server that
 * setUp starts on port 8765 and tearDown stops. Most tests open the profile from
 * ProfileTestSupport.partIntent, sometimes with extras overridden, wait with waitFor for its
 * asynchronous loads, and then check views, the dialogs ShadowAlertDialog captured, the intents
 * the activity started and the request bodies the server recorded. The static helpers here carry
 * the repeated steps: reading text and rows, opening the profile, tapping, picking a contact
 * entry, getting a map and reading a shared address.
 */
package com.britelio;

import static com.britelio.ProfileTestSupport.BASE;
import static com.britelio.ProfileTestSupport.UNKNOWN_ADDRESS_LOOKUPS;
import static com.britelio.ProfileTestSupport.partIntent;
import static com.britelio.ProfileTestSupport.recreatedProfile;
import static com.britelio.ProfileTestSupport.unknownAddressLookups;
import static com.britelio.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britelio.library.R;
import com.britelio.scrollViewImages.HorizontalListView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import partsserver.PartsServer;

/** The Google Maps supplier profile (ContactsActivity), opened as PopularResult opens it. */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    /**
     * A fresh server for each test; server.received(name) gives the request bodies it got for that
     * service, read by the tests by index and by count.
     */
    private PartsServer server;

    @Before
    public void setUp() throws Exception {
        // Started before any activity is built, so the profile's first requests already find it.
        server = PartsServer.start(8765);
        ProfileTestSupport.googleDevice();
    }

    @After
    public void tearDown() {
        // Stopped after every test so that the next setUp can bind the same port again.
        server.stop();
    }

    /**
     * Throws ClassCastException if the id does not name a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Label and value of each row, from row `from` on, of a LinearLayout of two-TextView rows. */
    static List<String> rows(LinearLayout list, int from) {
        // Each child from `from` on must be a LinearLayout whose first two children are TextViews,
        // or the casts below throw.
        List<String> rows = new ArrayList<>();
        for (int i = from; i < list.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) list.getChildAt(i);
            // Label and value are joined with nothing between them, so the label carries its own
            // colon and space: "Grade: " and "A" give "Grade: A".
            rows.add(((TextView) row.getChildAt(0)).getText() + "" + ((TextView) row.getChildAt(1)).getText());
        }
        return rows;
    }

    @Test
    public void showsHeaderHoursTabsAndPartRows() throws Exception {
        // setup() takes the activity through create, start and resume to visible, so its requests
        // have begun; their answers arrive later.
        Activity profile = Robolectric.buildActivity(ContactsActivity.class, partIntent()).setup().get();
        LinearLayout hours = profile.findViewById(R.id.hoursList);
        // The hour rows are laid out only after the service answer is shown, so a non-empty list
        // means the profile data has arrived.
        waitFor(() -> hours.getChildCount() > 0);

        assertEquals("CAPITAL CITY AUTO SALVAGE", text(profile, R.id.supplier));
        assertEquals(List.of("Mon - Fri:8:00 AM to 5:00 PM (CST)", "Sat:9:00 AM to 12:00 PM (CST)"), rows(hours, 0));
        // With hours known there are four tabs, Hours first; compare the three tabs the
        // unknown-supplier test expects.
        assertEquals(List.of("Hours", "Social", "Shipping", "Warranty"), List.of(text(profile, R.id.tabText1),
                text(profile, R.id.tabText2), text(profile, R.id.tabText3), text(profile, R.id.tabText4)));
        assertEquals("Money back: ", text(profile, R.id.warrantyType));
        assertEquals("90 days", text(profile, R.id.warrantyDays));
        assertEquals("Covers Parts & Labor", text(profile, R.id.coversParts));

        // The third tab is Shipping: selecting it shows the shipping details and hides the hours.
        profile.findViewById(R.id.tabLayout3).performClick();
        assertTrue(profile.findViewById(R.id.shippingDetails).isShown());
        assertFalse(profile.findViewById(R.id.hoursDetails).isShown());
        assertEquals("Ships nationwide by freight", text(profile, R.id.shippingCountryName));

        assertEquals("Alternator", text(profile, R.id.partNameSupplierProfile));
        assertEquals("$189.99", text(profile, R.id.priceSupplierProfile));
        // Row 0 is the image strip.
        assertEquals(List.of("Description: (3.5L), 6 cyl, 150 amp, Tested on the bench, Pulley included",
                "Grade: A", "Vehicle: 2015 Ford F-150", "Mileage: 42K", "Stock #: CC-1001"),
                rows(profile.findViewById(R.id.partDetailsLayout), 1));

        // Tapping the summary collapses the part details; idleFor runs the main-looper work posted
        // within the next second before the visibility is read.
        profile.findViewById(R.id.partSummary).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, profile.findViewById(R.id.partDetailsLayout).getVisibility());
    }

    /**
     * Opens the profile resumed and visible, as in the first test.
     */
    static ContactsActivity open(Intent intent) {
        return Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
    }

    /** Taps a view that acts on the touch's ACTION_UP, at (x, y) in the view. */
    static void touch(View view, float x, float y) {
        // Both events share the down time `now` and the up follows 50 ms later, far short of a
        // long press, so the view sees one tap at (x, y).
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the contact dialog and picks the entry with this label. */
    static void contact(Activity profile, String label) {
        // The contact choices come up as the newest AlertDialog.
        profile.findViewById(R.id.contactButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = List.of(shadowOf(dialog).getItems());
        // The item is found by its label, so the test does not depend on the order of the entries;
        // a missing label gives index -1.
        shadowOf(dialog).clickOnItem(items.indexOf(label));
    }

    /**
     * getMapAsync hands the map over in a callback; the one-element array lets the lambda store
     * it, since a captured local must be effectively final.
     */
    static GoogleMap mapOf(android.support.v4.app.FragmentActivity activity, int id) throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(id)).getMapAsync(m -> map[0] = m);
        // Returns only once the callback has run.
        waitFor(() -> map[0] != null);
        return map[0];
    }

    @Test
    public void mapShowsTheSupplierAndTheFullScreenMapTheCurrentLocation() throws Exception {
        ContactsActivity profile = open(partIntent());
        GoogleMap map = mapOf(profile, R.id.mapView);
        // The marker appears only after the supplier's place is known, so the test waits for it
        // before reading its position.
        waitFor(() -> map.getMarkers().size() == 1);
        assertEquals(new LatLng(30.2160, -97.7661), map.getMarkers().get(0).getPosition());
        assertEquals("Capital City Auto Salvage", map.getMarkers().get(0).getTitle());
        // The camera zoom must be exactly 16 (delta 0).
        assertEquals(16f, map.getCameraPosition().zoom, 0f);

        // Tapping the map area starts the full-screen map; the test builds that activity from the
        // started intent.
        profile.findViewById(R.id.mapViewLayout).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(FullScreenMapActivity.class.getName(), next.getComponent().getClassName());
        FullScreenMapActivity full = Robolectric.buildActivity(FullScreenMapActivity.class, next).setup().get();
        GoogleMap fullMap = mapOf(full, R.id.mapViewForFullScreen);
        assertEquals("CAPITAL CITY AUTO SALVAGE", text(full, R.id.supplier));
        // Marker 0 is the supplier, with its street address as snippet and its info window already
        // open.
        Marker supplier = fullMap.getMarkers().get(0);
        assertEquals(new LatLng(30.2160, -97.7661), supplier.getPosition());
        assertEquals("4100 S Congress Ave, Austin, TX", supplier.getSnippet());
        assertTrue(supplier.isInfoWindowShown());
        // Marker 1 is the device at 30.2711, -97.7437, the same point PopularResultTest puts the
        // device at; its snippet is empty.
        Marker current = fullMap.getMarkers().get(1);
        assertEquals(new LatLng(30.2711, -97.7437), current.getPosition());
        assertEquals("Current Location", current.getTitle());
        assertEquals("", current.getSnippet());
    }

    @Test
    public void hoursTheServiceCannotGiveLeaveTheTabsOfTheExtras() throws Exception {
        // Supplier 999 overrides the extra from partIntent, and the service answers with a failure
        // message that reaches the dialog word for word.
        ContactsActivity profile = open(partIntent().putExtra("supplierId", "999"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Unknown supplier 999", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Without hours the Hours tab is gone and the others move up one place: Social is first
        // and there are only three tabs.
        assertEquals(List.of("Social", "Shipping", "Warranty"), List.of(text(profile, R.id.tabText1),
                text(profile, R.id.tabText2), text(profile, R.id.tabText3)));
        // The loading layout is hidden even though the supplier request failed.
        assertEquals(View.GONE, profile.findViewById(R.id.supplierDetailsLoadingLayout).getVisibility());
    }

    @Test
    public void anAddressTheGeocoderDoesNotKnowIsTriedTwice() {
        // The count of lookups the profile made for an address the geocoder cannot place must
        // equal UNKNOWN_ADDRESS_LOOKUPS.
        assertEquals(UNKNOWN_ADDRESS_LOOKUPS, unknownAddressLookups(server));
    }

    @Test
    public void aRecreatedProfileShowsTheSameSupplier() {
        // A profile that has been recreated still shows the supplier name that the first creation
        // showed.
        assertEquals("CAPITAL CITY AUTO SALVAGE", text(recreatedProfile(), R.id.supplier));
    }

    @Test
    public void callAsksForThePermissionThenCalls() {
        ContactsActivity profile = open(partIntent());
        // Choosing the phone entry asks for CALL_PHONE first, under request code 1001, and no call
        // is started yet.
        contact(profile, "Phone Ext. 204");
        assertEquals(1001, shadowOf(profile).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(profile).getNextStartedActivity().getAction()));

        // Robolectric does not answer a permission request on its own, so the test grants the
        // permission and then delivers the result with the same code.
        shadowOf(profile).grantPermissions(Manifest.permission.CALL_PHONE);
        profile.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed number is the bare number: the "Ext. 204" shown in the entry does not reach
        // the tel: URI.
        assertEquals(Uri.parse("tel:5125550141"), call.getData());
    }

    @Test
    public void withoutTelephonyTheNumberCanBeAddedToContacts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no phone type the device cannot call, so the phone entry opens a dialog showing the
        // number, and its positive button adds the supplier to the contacts.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        ContactsActivity profile = open(partIntent());
        contact(profile, "Phone Ext. 204");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("5125550141", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work that the button posted, so the contact batch has been applied
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The operations the profile sent to the contacts provider, in the order of the batch.
        List<ContentProviderOperation> ops = shadowOf(app.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
        // A made-up result for operation 0, the raw-contact insert, so later rows that refer back
        // to it resolve against raw_contacts/1.
        ContentProviderResult[] rawContact = {new ContentProviderResult(Uri.parse("content://com.android.contacts/raw_contacts/1"))};
        List<String> rows = new ArrayList<>();
        // Starts at 1 to skip the raw-contact insert itself.
        for (int i = 1; i < ops.size(); i++) {
            // Fills the values that refer back to an earlier result, among them the raw contact
            // id.
            ContentValues values = ops.get(i).resolveValueBackReferences(rawContact, i);
            // The raw contact id, the MIME type and the type column are the same kind on every
            // row, so they are dropped and only the content columns are compared.
            values.remove(ContactsContract.Data.RAW_CONTACT_ID);
            values.remove(ContactsContract.Data.MIMETYPE);
            values.remove("data2"); // the TYPE_WORK of each row
            // A TreeMap sorts the keys, so toString gives a fixed order, e.g. data4, data7, data8,
            // data9 for the address row.
            java.util.TreeMap<String, Object> sorted = new java.util.TreeMap<>();
            for (String key : values.keySet())
                sorted.put(key, values.get(key));
            rows.add(sorted.toString());
        }
        // Five data rows in batch order: the number, the supplier name, the email address, the
        // website and the postal address split into street, city, region and postcode.
        assertEquals(List.of("{data1=5125550141}", "{data1=Capital City Auto Salvage}", "{data1=sales@capitalcity.example}",
                "{data1=www.capitalcity.example}", "{data4=4100 S Congress Ave, data7=Austin, data8=TX, data9=78745}"), rows);
    }

    @Test
    public void websiteOpensInTheBrowser() {
        ContactsActivity profile = open(partIntent());
        contact(profile, "Website");
        assertEquals(Uri.parse("http://www.capitalcity.example"), shadowOf(profile).getNextStartedActivity().getData());

        Intent https = partIntent().putExtra("website", "https://www.capitalcity.example");
        ContactsActivity secure = open(https);
        contact(secure, "Website");
        Intent view = shadowOf(secure).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://www.capitalcity.example"), view.getData());
    }

    static String sharedText(Activity activity) {
        // The share goes through a chooser; the address is the EXTRA_TEXT of the intent it wraps,
        // as GetSharingURL.sharePart builds it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareFetchesTheAddressOnceEvenAfterTheFullScreenMap() throws Exception {
        ContactsActivity profile = open(partIntent());
        profile.findViewById(R.id.mapViewLayout).performClick();
        FullScreenMapActivity full = Robolectric.buildActivity(FullScreenMapActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        full.findViewById(R.id.snapshotButton).performClick();
        // The share button waits for the sharing-address service, so the test waits for the
        // chooser to be started.
        waitFor(() -> shadowOf(full).peekNextStartedActivity() != null);
        assertEquals(BASE + "share/1", sharedText(full));
        // The request for the address carries the supplier, the inventory item and the mileage as
        // a number: 42000, not the "42K" the profile shows.
        JSONObject request = new JSONObject(server.received("GetSupplierProfileSharingUrl").get(0));
        assertEquals(501, request.getInt("SupplierId"));
        assertEquals("7001", request.getString("InventoryId"));
        assertEquals(42000, request.getInt("Mileage"));

        View share = profile.findViewById(R.id.snapshotButton);
        // The profile's share button acts on the ACTION_UP of a touch, so touch is used here
        // instead of performClick.
        touch(share, 5, 5);
        assertEquals(BASE + "share/1", sharedText(profile));
        // One request in all: the address fetched from the full-screen map was stored where the
        // profile reads it on its next share, so the profile shares without asking again.
        assertEquals(1, server.received("GetSupplierProfileSharingUrl").size());
    }

    @Test
    public void aTappedThumbnailOpensTheImageFullScreen() throws Exception {
        ContactsActivity profile = open(partIntent());
        HorizontalListView strip = profile.findViewById(R.id.HorizontalListView);
        String second = BASE + "parts/A100/alt-7001-2.png";
        // The tag of each thumbnail is the URL of its image, so a second child tagged with the
        // second image's URL means both thumbnails are bound.
        waitFor(() -> strip.getChildCount() == 2
                && second.equals(strip.getChildAt(1).findViewById(R.id.partImageViewThumbnail).getTag()));

        View thumbnail = strip.getChildAt(1);
        // The strip handles the touch itself, so the tap goes to the strip at the thumbnail's left
        // edge plus 5, in the strip's own coordinates.
        touch(strip, thumbnail.getLeft() + 5, 5);
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen gets the index of the tapped image, 1 for the second one.
        assertEquals(1, next.getIntExtra("extra_image", -1));
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, next).setup().get();
        View image = detail.findViewById(R.id.imageDetail);
        // The detail view is tagged with the same URL once it shows that image.
        waitFor(() -> second.equals(image.getTag()));
    }

    @Test
    public void ebayButtonOpensTheItemOrSaysItIsGone() throws Exception {
        // With a listing id in the extras the price is hidden and the buy button opens the
        // listing.
        Intent listed = partIntent().putExtra("ebayItemId", "110000000001").putExtra("inventoryId", "7004");
        ContactsActivity profile = open(listed);
        assertEquals(View.GONE, profile.findViewById(R.id.priceSupplierProfile).getVisibility());
        profile.findViewById(R.id.buyOnlineForProfile).performClick();
        waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        // The opened page is the service's listing address for that item id.
        assertEquals(Uri.parse(BASE + "ebay/110000000001"), shadowOf(profile).getNextStartedActivity().getData());

        // For a listing the service no longer has, the profile shows its no-part message and
        // starts no activity.
        Intent gone = partIntent().putExtra("ebayItemId", "110000000002").putExtra("supplierId", "504");
        ContactsActivity other = open(gone);
        other.findViewById(R.id.buyOnlineForProfile).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(other.getString(R.string.ebay_no_part_dialog_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void anUnansweredEbayRequestShowsTheErrorAndHidesTheProgress() throws Exception {
        ContactsActivity profile = open(partIntent().putExtra("ebayItemId", "110000000001"));
        LinearLayout hours = profile.findViewById(R.id.hoursList);
        // The profile's own loads must be over before the server is stopped, so that only the buy
        // request goes unanswered.
        waitFor(() -> hours.getChildCount() > 0);
        server.stop();
        profile.findViewById(R.id.buyOnlineForProfile).performClick();
        View progress = profile.findViewById(R.id.buyOnlineProgressBar);
        // The progress bar shows while the request is open.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The network is still up, so a missing answer gives the general error message rather than
        // the no-network one.
        assertEquals(profile.getString(R.string.error_dialog_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The progress bar is hidden again after the failure.
        assertEquals(View.INVISIBLE, progress.getVisibility());
    }

    @Test
    public void scrollingTheProfileMovesTheMapSlower() throws Exception {
        ContactsActivity profile = open(partIntent());
        LinearLayout hours = profile.findViewById(R.id.hoursList);
        waitFor(() -> hours.getChildCount() > 0);
        View scroll = profile.findViewById(R.id.scrollView1);
        // Scrolling the page by 150 moves the map container by a smaller negative amount, so the
        // map trails the content; the assertion takes any value strictly between -150 and 0.
        scroll.scrollTo(0, 150);
        int mapY = profile.findViewById(R.id.mapScrollContainer).getScrollY();
        assertTrue("map at " + mapY, mapY < 0 && mapY > -150);
    }
}
