/*
 * Fetches the service's defaults in an AsyncTask: the background step returns the JSON answer, or
 * null when there is no network, and the main-thread step acts on it. The addresses are saved
 * first, so they are kept even when the screen is already closing. Of the two version flags,
 * retirement is checked first and wins over a required update.
 */
package com.britelio.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.britelio.SunsetActivity;

import org.json.JSONObject;

/**
 * Asks the service for the app's defaults on every resume: stores the privacy-policy and
 * suppliers-list addresses, shows the update dialog when this version must be updated, and opens
 * the sunset screen when this version is retired.
 */
public class AppDefaultsRequestHandler {

    public void GetAppDefaults(Activity activity) {
        // execute runs the task on AsyncTask's serial executor; the string is the service name
        // that JsonObject.getURL turns into the request address.
        new AppDefaultsTask(activity).execute("GetAppDefaults");
    }

    private static class AppDefaultsTask extends AsyncTask<String, Void, JSONObject> {

        /**
         * Held until the task ends, because the result step needs this activity for the
         * preferences, the dialog and the intent.
         */
        private final Activity activity;

        AppDefaultsTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            if (!CommonMethods.isNetworkAvailable(activity)) {
                return null;
            }
            // The request body is empty; only the app version goes with it.
            return JsonObject.getJsonObjectFromService(JsonObject.getURL(params[0]), "",
                    CommonMethods.getAppVersionString(activity), activity);
        }

        @Override
        protected void onPostExecute(JSONObject defaults) {
            // optBoolean gives false for a missing key, so an answer without Success is dropped
            // just like a failed one.
            if (defaults == null || !defaults.optBoolean("Success")) {
                return;
            }
            // optString writes an empty string for a missing address, which replaces any address
            // saved before.
            activity.getSharedPreferences("SHARED_PREFS_FILE", Context.MODE_PRIVATE).edit()
                    .putString("PrivacyPolicyUrl", defaults.optString("PrivacyPolicyUrl"))
                    .putString("MobileSiteSuppliersListUrl", defaults.optString("MobileSiteSuppliersListUrl"))
                    .apply();
            if (activity.isFinishing()) {
                return;
            }
            if (defaults.optBoolean("IsAppRetired")) {
                // When the sunset screen itself asked, it is not started again, so it does not
                // relaunch itself on every resume.
                if (!(activity instanceof SunsetActivity)) {
                    Intent sunset = new Intent(activity, SunsetActivity.class);
                    // Clearing the task leaves the sunset screen as the only one, so Back cannot
                    // return to the app.
                    sunset.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(sunset);
                }
            } else if (defaults.optBoolean("IsUpdateRequired")) {
                ErrorDialog.showAppUpdateDialog(activity);
            }
        }
    }
}
