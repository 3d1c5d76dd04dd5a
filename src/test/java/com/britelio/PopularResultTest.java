package com.britelio;

import static com.britelio.PopularResultTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.ListView;

import com.britelio.library.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import partsserver.PartsServer;

@RunWith(RobolectricTestRunner.class)
public class PopularResultTest {

    private PartsServer server;

    @Before
    public void setUp() throws Exception {
        server = PartsServer.start(8765);
        deviceAt(30.2711, -97.7437);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JSONObject last(List<String> bodies) throws Exception {
        return new JSONObject(bodies.get(bodies.size() - 1));
    }

    @Test
    public void categoryPartApplicationThenSuppliers() throws Exception {
        PopularResult activity = start(categoryIntent("2015", "Ford", "F-150", "1001"), "Austin", "TX", "78701");
        ExpandableListView categories = activity.findViewById(R.id.popularResultsList);
        waitFor("the categories", () -> shown(activity.findViewById(R.id.categoryLayout))
                && categories.getExpandableListAdapter() != null);
        assertEquals("2015 FORD F-150", ((android.widget.TextView) activity.findViewById(R.id.header1)).getText().toString());

        // Electrical > Alternator.
        tapChild(categories, 1, 0);
        ListView applications = activity.findViewById(R.id.partApplication);
        waitFor("the applications", () -> shown(applications));
        JSONObject request = last(server.received("getPartApplicationsData"));
        assertEquals(1001, request.getInt("ModelId"));
        assertEquals(101, request.getInt("PartId"));
        assertEquals("78701", request.getString("CustomerZipCode"));
        assertEquals(Arrays.asList("3.5L V6 engine, 150 amp", "5.0L V8 engine, 200 amp"), rowTexts(applications));

        tapRow(applications, 0);
        ExpandableListView suppliers = activity.findViewById(R.id.partSupplierExpandable);
        waitFor("the suppliers", () -> shown(suppliers) && suppliers.getExpandableListAdapter() != null);
        request = last(server.received("getSummarizedPartsWithUnpricedInventory"));
        assertEquals("(3.5L), 6 cyl, 150 amp", request.getString("PartApplication"));
        assertEquals("601-01890", request.getString("InterchangeNumber"));
        assertEquals(Arrays.asList("Capital City Auto Salvage East", "Capital City Auto Salvage",
                "Round Rock Pull-A-Part", "Lakeshore Auto Parts"), supplierNames(suppliers));
        assertTrue(shown(activity.findViewById(R.id.filterButton)));
    }
}
