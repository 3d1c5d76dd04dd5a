package com.britelio;

import static com.britelio.ProfileTestSupport.BASE;
import static com.britelio.ProfileTestSupport.partIntent;
import static com.britelio.ProfileTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britelio.library.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import partsserver.PartsServer;

/** The Google Maps supplier profile (ContactsActivity), opened as PopularResult opens it. */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    private PartsServer server;

    @Before
    public void setUp() throws Exception {
        server = ProfileTestSupport.startServer();
        ProfileTestSupport.googleDevice();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Label and value of each row of a LinearLayout of two-TextView rows. */
    static List<String> rows(LinearLayout list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) list.getChildAt(i);
            rows.add(((TextView) row.getChildAt(0)).getText() + "" + ((TextView) row.getChildAt(1)).getText());
        }
        return rows;
    }

    @Test
    public void showsHeaderHoursTabsAndPartRows() throws Exception {
        Activity profile = Robolectric.buildActivity(ContactsActivity.class, partIntent()).setup().get();
        LinearLayout hours = profile.findViewById(R.id.hoursList);
        waitFor(() -> hours.getChildCount() > 0);

        assertEquals("CAPITAL CITY AUTO SALVAGE", text(profile, R.id.supplier));
        assertEquals(List.of("Mon - Fri:8:00 AM to 5:00 PM (CST)", "Sat:9:00 AM to 12:00 PM (CST)"), rows(hours));
        assertEquals(List.of("Hours", "Social", "Shipping", "Warranty"), List.of(text(profile, R.id.tabText1),
                text(profile, R.id.tabText2), text(profile, R.id.tabText3), text(profile, R.id.tabText4)));
        assertEquals("Money back: ", text(profile, R.id.warrantyType));
        assertEquals("90 days", text(profile, R.id.warrantyDays));
        assertEquals("Covers Parts & Labor", text(profile, R.id.coversParts));

        profile.findViewById(R.id.tabLayout3).performClick();
        assertTrue(profile.findViewById(R.id.shippingDetails).isShown());
        assertFalse(profile.findViewById(R.id.hoursDetails).isShown());
        assertEquals("Ships nationwide by freight", text(profile, R.id.shippingCountryName));

        assertEquals("Alternator", text(profile, R.id.partNameSupplierProfile));
        assertEquals("$189.99", text(profile, R.id.priceSupplierProfile));
        LinearLayout part = profile.findViewById(R.id.partDetailsLayout);
        // Row 0 is the image strip.
        List<String> partRows = rows(part).subList(0, 0);
        for (int i = 1; i < part.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) part.getChildAt(i);
            partRows = new ArrayList<>(partRows);
            partRows.add(((TextView) row.getChildAt(0)).getText() + "" + ((TextView) row.getChildAt(1)).getText());
        }
        assertEquals(List.of("Description: (3.5L), 6 cyl, 150 amp, Tested on the bench, Pulley included",
                "Grade: A", "Vehicle: 2015 Ford F-150", "Mileage: 42K", "Stock #: CC-1001"), partRows);
    }
}
