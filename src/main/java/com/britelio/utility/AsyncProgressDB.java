package com.britelio.utility;

import android.app.Activity;
import android.os.AsyncTask;

import com.britelio.entityclass.VehicleDetail;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Downloads all vehicles (params: service name, app version) and puts them in the local database
 * in place of the old ones, then records the server's database version. Nothing changes when the
 * download or its answer fails.
 */
public class AsyncProgressDB extends AsyncTask<String, Void, Boolean> {

    private final Activity activity;
    private final VehicleSQLiteHelper vehicleDB;
    private final String newVersion;

    public AsyncProgressDB(Activity activity, VehicleSQLiteHelper vehicleDB, String newVersion) {
        this.activity = activity;
        this.vehicleDB = vehicleDB;
        this.newVersion = newVersion;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        if (!CommonMethods.isNetworkAvailable(activity.getApplicationContext())) return false;
        try {
            JSONObject result = JsonObject.getJsonObjectFromService(JsonObject.getURL(params[0]), "", params[1], activity);
            if (result == null || !result.getBoolean("Success")) return false;
            JSONArray vehicles = result.getJSONArray("Vehicles");
            ArrayList<VehicleDetail> vehicleList = new ArrayList<VehicleDetail>();
            for (int i = 0; i < vehicles.length(); i++) {
                JSONObject vehicle = vehicles.getJSONObject(i);
                vehicleList.add(new VehicleDetail(vehicle.getString("Year"), vehicle.getString("Make"),
                        vehicle.getString("Model"), vehicle.getString("ModelDetailId")));
            }
            vehicleDB.addRecords(vehicleList);
            vehicleDB.updateVersion(newVersion);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
