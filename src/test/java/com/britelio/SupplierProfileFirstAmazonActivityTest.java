package com.britelio;

import static com.britelio.ContactsActivityTest.rows;
import static com.britelio.ProfileTestSupport.partIntent;
import static com.britelio.ProfileTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.britelio.library.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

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

    private static SupplierProfileFirstAmazonActivity open(Intent intent) {
        assertEquals(SupplierProfileFirstAmazonActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SupplierProfileFirstAmazonActivity.class, intent).setup().get();
    }

    @Test
    public void staticMapOfTheSupplierThenDirections() throws Exception {
        SupplierProfileFirstAmazonActivity profile = open(partIntent());
        ImageView map = profile.findViewById(R.id.mapView);
        waitFor(() -> map.getDrawable() != null);
        assertEquals("/staticmap?center=30.216,-97.7661&zoom=16&size=650x310&maptype=roadmap"
                + "&markers=color:blue%7Clabel:S%7C30.216,-97.7661&sensor=false", server.received("staticmap").get(0));

        profile.findViewById(R.id.mapViewLayout).performClick();
        assertEquals(Uri.parse("http://maps.google.com/maps?saddr=30.2711,-97.7437&daddr=30.216,-97.7661"),
                shadowOf(profile).getNextStartedActivity().getData());
    }

    @Test
    public void aPartWithoutVehicleListsItsOtherRows() {
        SupplierProfileFirstAmazonActivity profile = open(partIntent().putExtra("vehicle", ""));
        assertEquals(List.of("Description: (3.5L), 6 cyl, 150 amp, Tested on the bench, Pulley included",
                "Grade: A", "Mileage: 42K", "Stock #: CC-1001"), rows(profile.findViewById(R.id.partDetailsLayout), 1));
    }
}
