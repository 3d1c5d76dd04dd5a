/*
 * Checks VehicleSQLiteHelper under Robolectric, with each test opening it on the test application
 * and the argument 1. A new helper reports version "1" and three years of vehicles. Calling
 * addRecords and then updateVersion replaces those vehicles, and a second helper opened afterwards
 * must see the change. Calling addRecords with a null fourth field throws IOException, and the
 * earlier vehicles stay readable.
 */
package com.britelio.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.britelio.entityclass.PartList;
import com.britelio.entityclass.VehicleDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VehicleSQLiteHelperTest {

    /**
     * Turns each part into "name:id" so that a whole result, order included, can be checked with
     * one assertEquals.
     */
    private static List<String> names(List<PartList> list) {
        List<String> out = new ArrayList<>();
        for (PartList p : list) {
            out.add(p.getPartName() + ":" + p.getPartId());
        }
        return out;
    }

    @Test
    public void freshInstallCopiesTheBundledVehicles() throws Exception {
        VehicleSQLiteHelper db = new VehicleSQLiteHelper(RuntimeEnvironment.getApplication(), 1);
        assertEquals("1", db.getVersion());
        // The order is part of the check: years must come newest first, and makes come
        // alphabetically, each with id 1.
        assertEquals(Arrays.asList("2015:1", "2014:1", "2013:1"), names(db.getYears()));
        assertEquals(Arrays.asList("Ford:1", "Honda:1", "Toyota:1"), names(db.getMakes("2015")));
        assertEquals(Arrays.asList("Accord:1003", "Civic:1004"), names(db.getModels("Honda", "2015")));
    }

    @Test
    public void addRecordsAndUpdateVersionReplaceTheVehicles() throws Exception {
        VehicleSQLiteHelper db = new VehicleSQLiteHelper(RuntimeEnvironment.getApplication(), 1);
        ArrayList<VehicleDetail> vehicles = new ArrayList<>();
        vehicles.add(new VehicleDetail("2016", "Kia", "Soul", "2001"));
        vehicles.add(new VehicleDetail("2016", "Kia", "Rio", "2002"));
        db.addRecords(vehicles);
        db.updateVersion("7");

        // A second helper on the same application must see the new rows and version, which shows
        // they were stored and not only held by the first instance.
        VehicleSQLiteHelper reopened = new VehicleSQLiteHelper(RuntimeEnvironment.getApplication(), 1);
        assertEquals("7", reopened.getVersion());
        assertEquals(Arrays.asList("2016:1"), names(reopened.getYears()));
        // Rio comes before Soul although Soul was added first, so models come back sorted by name,
        // each with the id given to VehicleDetail.
        assertEquals(Arrays.asList("Rio:2002", "Soul:2001"), names(reopened.getModels("Kia", "2016")));
    }

    @Test
    public void aFailedRebuildKeepsTheVehiclesAndIsReported() throws Exception {
        VehicleSQLiteHelper db = new VehicleSQLiteHelper(RuntimeEnvironment.getApplication(), 1);
        ArrayList<VehicleDetail> vehicles = new ArrayList<>();
        // A null fourth field is what makes this rebuild fail.
        vehicles.add(new VehicleDetail("2016", "Kia", "Soul", null));
        assertThrows(IOException.class, () -> db.addRecords(vehicles));
        // The earlier years are still listed, so the failed addRecords left the previous rows in
        // place.
        assertEquals(Arrays.asList("2015:1", "2014:1", "2013:1"), names(db.getYears()));
    }
}
