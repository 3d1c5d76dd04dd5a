package com.britelio.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.britelio.PopularResult;
import com.britelio.entityclass.DetailedPartCategory;
import com.britelio.entityclass.PartCategory;
import com.britelio.entityclass.PartList;
import com.newrelic.com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the part names or the part categories and keeps them as Gson JSON in the preferences
 * ("partList", "categoryList"), with the time of the fetch ("lastRequestedPart",
 * "lastRequestedCategory"). params: service name, request body, and "partNames" or
 * "summarizedPopularParts" for the list the answer holds.
 */
public class CategoryPartTask extends AsyncTask<String, Void, JSONObject> {

    private final Activity activity;
    private final String appVersion;
    private String listName = "";

    public CategoryPartTask(Activity activity, String appVersion) {
        this.activity = activity;
        this.appVersion = appVersion;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        listName = params[2];
        if (!CommonMethods.isNetworkAvailable(activity.getApplicationContext())) return null;
        try {
            return JsonObject.getJsonObjectFromService(JsonObject.getURL(params[0]), params[1], appVersion, activity);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        try {
            if (result == null || !result.getBoolean("Success")) return;
            if ("partNames".contentEquals(listName)) {
                createPartList("Id", "PartName", "PartType", "Parts", result, false);
            } else if ("summarizedPopularParts".contentEquals(listName)) {
                createPartCategoryList(result, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the parts of the array arrayKey (each with the keys idKey, nameKey, typeKey) as the
     * "partList" preference. methodCalledAfterReload: the list is being reloaded for
     * PopularResult, which is then told to show it.
     */
    public void createPartList(String idKey, String nameKey, String typeKey, String arrayKey, JSONObject result,
                               boolean methodCalledAfterReload) throws JSONException {
        JSONArray parts = result.getJSONArray(arrayKey);
        ArrayList<PartList> partList = new ArrayList<PartList>();
        for (int i = 0; i < parts.length(); i++) {
            JSONObject part = parts.getJSONObject(i);
            partList.add(new PartList(part.getString(nameKey), part.getString(idKey), part.getInt(typeKey)));
        }
        preferences().edit().putString("partList", new Gson().toJson(partList))
                .putLong("lastRequestedPart", System.currentTimeMillis()).commit();
        if (methodCalledAfterReload) {
            ((PopularResult) activity).createPartListAdapter(true);
        }
    }

    /**
     * Stores the "Categories" array (CategoryId, CategoryName and its "Parts") as the
     * "categoryList" preference.
     */
    public void createPartCategoryList(JSONObject result, boolean methodCalledAfterReload) throws JSONException {
        JSONArray categories = result.getJSONArray("Categories");
        ArrayList<PartCategory> categoryList = new ArrayList<PartCategory>();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            JSONArray parts = category.getJSONArray("Parts");
            ArrayList<DetailedPartCategory> detailedParts = new ArrayList<DetailedPartCategory>();
            for (int j = 0; j < parts.length(); j++) {
                JSONObject part = parts.getJSONObject(j);
                detailedParts.add(new DetailedPartCategory(part.getString("Id"), part.getString("PartName"), part.getInt("PartType")));
            }
            categoryList.add(new PartCategory(category.getString("CategoryName"), category.getString("CategoryId"), detailedParts));
        }
        preferences().edit().putString("categoryList", new Gson().toJson(categoryList))
                .putLong("lastRequestedCategory", System.currentTimeMillis()).commit();
        if (methodCalledAfterReload) {
            ((PopularResult) activity).displayPartCategories(true);
        }
    }

    private SharedPreferences preferences() {
        return activity.getSharedPreferences("SHARED_PREFS_FILE", Context.MODE_PRIVATE);
    }
}
