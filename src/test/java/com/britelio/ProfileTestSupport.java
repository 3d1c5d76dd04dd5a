/*
 * Builds the device state and the launch Intent that the supplier-profile tests share. A device
 * helper (amazonDevice or googleDevice) has to run before partIntent, because partIntent asks
 * profileScreen for its target class at the moment it is built. profileScreen checks
 * CommonMethods.hasAmazonMaps before hasGoogleMaps and falls back to
 * SupplierProfileFirstAmazonActivity when neither holds. partIntent returns a new Intent on each
 * call, so a caller can override a single extra, as unknownAddressLookups does with Address.
 * recreatedProfile and unknownAddressLookups both launch that Intent through Robolectric; the
 * latter runs against a PartsServer and returns the requests it recorded.
 */
package com.britelio;

import static com.britelio.TestWaits.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.britelio.utility.CommonMethods;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import partsserver.PartsServer;

/** What the profile tests share: the device set-ups and PopularResult's extras. */
final class ProfileTestSupport {

    /**
     * The port here has to match the one each test class gives PartsServer.start, because the
     * image and logo paths in partIntent are built on it.
     */
    static final String BASE = "http://127.0.0.1:8765/";

    /** An address the geocoder does not know, and the two look-ups a profile makes for it. */
    static final String UNKNOWN_ADDRESS = "1 Nowhere Rd Smallville, ZZ 00000";
    /**
     * The first look-up sends the whole address URL-encoded, with spaces as + and the comma as
     * %2C; the second sends only the state and ZIP part. Tests compare against this list in that
     * order.
     */
    static final List<String> UNKNOWN_ADDRESS_LOOKUPS = List.of("/geocode/json?address=1+Nowhere+Rd+Smallville%2C+ZZ+00000",
            "/geocode/json?address=ZZ+00000");

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private ProfileTestSupport() {
    }

    /** A Fire device: Amazon's map classes load. */
    static void amazonDevice() {
        // Only the reported manufacturer changes; nothing is installed.
        ShadowBuild.setManufacturer("Amazon");
    }

    /** A device with Google Play services installed. */
    static void googleDevice() {
        // An empty PackageInfo carrying just the package name is enough to make the package
        // manager list it as installed.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
    }

    /** The profile PopularResult opens on this device (PopularResult.showSupplierProfile). */
    static Class<?> profileScreen() {
        // The order matters: a device that passes both checks gets the first class, not
        // ContactsActivity.
        if (CommonMethods.hasAmazonMaps())
            return SupplierProfileAmazonActivity.class;
        if (CommonMethods.hasGoogleMaps(RuntimeEnvironment.getApplication()))
            return ContactsActivity.class;
        return SupplierProfileFirstAmazonActivity.class;
    }

    /**
     * The extras PopularResult.showSupplierProfile puts for the searched 2015 Ford F-150 alternator
     * of inventory 7001 at Capital City Auto Salvage (supplier 501 in the server's data).
     */
    static Intent partIntent() {
        // profileScreen is evaluated here, so the Intent targets whichever screen the device
        // set-up selected before this call.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), profileScreen());
        i.putExtra("SupplierCompanyName", "Capital City Auto Salvage");
        i.putExtra("supplierId", "501");
        i.putExtra("grade", "A");
        i.putExtra("mileageInt", "42000");
        i.putExtra("mileage", "42K");
        i.putExtra("partApplication", "(3.5L), 6 cyl, 150 amp");
        i.putExtra("stock", "CC-1001");
        i.putExtra("description", "(3.5L), 6 cyl, 150 amp, Tested on the bench, Pulley included");
        i.putExtra("interchangeNumber", "601-01890");
        i.putExtra("price", "$189.99");
        i.putExtra("modelDetailId", "1001");
        i.putExtra("searchRequestId", "SR-1");
        i.putExtra("vehicle", "2015 Ford F-150");
        i.putExtra("vehicleForShare", "2015 Ford F-150");
        i.putExtra("partname", "Alternator");
        i.putExtra("partId", "101");
        i.putExtra("Address", "4100 S Congress Ave Austin, TX 78745");
        i.putExtra("supplierMapAddress", "4100 S Congress Ave, Austin, TX");
        i.putExtra("email", "sales@capitalcity.example");
        i.putExtra("phoneNumber", "5125550141");
        i.putExtra("phoneExt", "Ext. 204");
        i.putExtra("currentLatitude", Double.valueOf(30.2711));
        i.putExtra("currentLongitude", Double.valueOf(-97.7437));
        i.putStringArrayListExtra("partImagesUrl", new ArrayList<>(Arrays.asList("alt-7001-1.png", "alt-7001-2.png")));
        i.putExtra("parentAccountId", "A100");
        // Image and logo paths point at the test server, so any image the profile loads is fetched
        // from PartsServer rather than from the network.
        i.putExtra("partImagePath", BASE + "parts/");
        i.putExtra("website", "www.capitalcity.example");
        i.putExtra("supplierType", "Premium");
        i.putExtra("inventoryId", "7001");
        i.putExtra("facebookUrl", "https://facebook.example/capitalcityauto");
        i.putExtra("youtubeUrl", "https://youtube.example/capitalcityauto");
        i.putExtra("isDeliveryAvailable", "true");
        i.putExtra("isCoversPartsAndLabor", "true");
        i.putExtra("isWarrantyExtendable", "true");
        i.putExtra("logo", "capital-city.png");
        i.putExtra("logoPath", BASE + "logos/");
        i.putExtra("shippingOption", "Ships nationwide by freight");
        i.putExtra("twitterUrl", "https://twitter.example/capitalcityauto");
        i.putExtra("warrantyDays", "90");
        i.putExtra("warrantyType", "Money back");
        i.putExtra("supplierStreet", "4100 S Congress Ave");
        i.putExtra("supplierCity", "Austin");
        i.putExtra("supplierStateCode", "TX");
        i.putExtra("supplierZipCode", "78745");
        i.putExtra("year", "2015");
        i.putExtra("make", "Ford");
        i.putExtra("model", "F-150");
        i.putExtra("yearId", "2015");
        i.putExtra("makeId", "Ford");
        i.putExtra("modelId", "1001");
        // setFlags replaces every flag rather than adding one, so this Intent carries
        // REORDER_TO_FRONT alone.
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return i;
    }

    /** The profile of partIntent, re-created as a rotation does. */
    static Activity recreatedProfile() {
        // setup() runs the activity through create, start and resume, so the profile has already
        // built its views before the rotation.
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(profileScreen().asSubclass(Activity.class), partIntent()).setup();
        // After recreate the controller holds the new instance, so get() returns the re-created
        // activity, not the one setup built.
        controller.recreate();
        return controller.get();
    }

    /** The geocode look-ups that the profile makes for UNKNOWN_ADDRESS, once no further one comes. */
    static List<String> unknownAddressLookups(PartsServer server) {
        // putExtra returns the same Intent, so this replaces only the Address extra and keeps
        // every other value from partIntent.
        Robolectric.buildActivity(profileScreen().asSubclass(Activity.class), partIntent().putExtra("Address", UNKNOWN_ADDRESS)).setup();
        // A profile makes two look-ups for this address, so the wait ends once both have been
        // recorded.
        waitFor(() -> server.received("geocode").size() >= 2);
        long end = System.currentTimeMillis() + 1000; // time for any further request
        // This condition becomes true only after the one-second deadline passes, so a third
        // look-up sent in that second is also in the list returned below.
        waitFor(() -> System.currentTimeMillis() > end);
        return server.received("geocode");
    }
}
