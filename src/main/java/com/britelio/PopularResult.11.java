package com.britelio;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.britelio.customViews.LockableScrollView;
import com.britelio.entityclass.CurrentLocationData;
import com.britelio.utility.CommonMethods;
import com.britelio.utility.ErrorDialog;
import com.britelio.utility.JsonObject;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import org.json.JSONObject;

@SuppressLint("MissingPermission")
public class PopularResult extends SlidingActivity implements ExpandableListView.OnChildClickListener,
        AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener,
        LocationListener {
    private EditText searchAfterClick;
    private TextView searchParts;
    private ImageView cancelSearch, cancelSearchForParts;
    private LockableScrollView filterScrollView;
    private ProgressBar progress, filterProgressBar;
    private Button filter;
    private ListView requestLocationListView, locationListView;
    private RelativeLayout screenBlocker;
    private Button cancel,currentLocation;
    SharedPreferences sharedPreferences;
    private String postalCode = "";
    /**
     * Null until a location fix arrives; written from the location callbacks.
     */
    private Double currentLatitude = null;
    private Double currentLongitude = null;
    private String appVersion = "";
    private String currentZipCityState = "";

    private boolean zipCodeChanged = false;
    private Dialog progressDialog;

    public boolean noNetworkDialogDisplayed = false, errorDialogDisplayed = false,
            locationDialogDisplayed = false;
    /**
     * Each of these tasks is replaced with a new instance before re-running, since a task object
     * can execute only once.
     */
    private LocationListAsyncTask locationAsync = new LocationListAsyncTask();
    private PartRequestLocationListAsyncTask partRequestLocationAsync = new PartRequestLocationListAsyncTask();
    private String locationRequestJsonString = "", partRequestLocationJsonString = "";
    private boolean locationRequested = false, partRequestLocationRequested = false;

    private View.OnClickListener popularResultClick;
    private AdapterView.OnItemClickListener locationListItemClickListener, partRequestLocationListItemClickListener;
    private String createLocationRequestJsonString(final String typedCharacter) {
        final JSONObject locationJsonObject = new JSONObject();
        try {
            // CountryCode falls back to "US" when the preference is missing; sharedPreferences
            // must be assigned before any of these builders run.
            locationJsonObject.put("CountryCode", sharedPreferences
                    .getString("deviceCountryCode", "US"));
            // The body carries two fields, e.g. CountryCode "US" and TypedCharacter "spr".
            locationJsonObject.put("TypedCharacter", typedCharacter);
        } catch (final Exception e) {
            // On failure the error dialog is shown and an empty body is returned, which callers
            // receive in place of JSON.
            this.showErrorDialog();
            return "";
        }
        return locationJsonObject.toString();
    }

    private String createColorRequestJsonString(final String interChangeNumber,
                                                final int modelDetailId, final boolean onlyForTeamPrp,
                                                final int partCategoryId) {
        final JSONObject colorJsonObject = new JSONObject();
        try {
            colorJsonObject.put("InterchangeNumber", interChangeNumber);
            colorJsonObject.put("ModelDetailId", modelDetailId);
            colorJsonObject.put("OnlyForTeamPrp", onlyForTeamPrp);
            // The part category id is sent under the key PartId.
            colorJsonObject.put("PartId", partCategoryId);
        } catch (final Exception e) {
            this.showErrorDialog();
            return "";
        }
        return colorJsonObject.toString();
    }
    private String createZipFromCityRequestJsonString(final String cityName, final String state) {
        final JSONObject zipFromCityJsonObject = new JSONObject();
        try {
            zipFromCityJsonObject.put("City", cityName);
            zipFromCityJsonObject.put("StateCode", state);
        } catch (final Exception e) {
            this.showErrorDialog();
            return "";
        }
        return zipFromCityJsonObject.toString();
    }
    private void blockUI() {
        // The spinner dialog is not stacked over an error, no-network or location dialog, and is
        // never shown while the activity is finishing, where showing a dialog can throw.
        if (!this.progressDialog.isShowing() && !this.isFinishing()
                && !this.errorDialogDisplayed && !this.noNetworkDialogDisplayed
                && !this.locationDialogDisplayed) {
            this.progressDialog.show();
        }
    }

    /**
     * The seven views here must match the seven in setViewListener, which gives them all the
     * shared popularResultClick listener.
     */
    private void blockViewListener() {
        this.searchAfterClick.setOnClickListener(null);
        this.searchParts.setOnClickListener(null);
        this.currentLocation.setOnClickListener(null);
        this.cancelSearch.setOnClickListener(null);
        this.cancelSearchForParts.setOnClickListener(null);
        this.cancel.setOnClickListener(null);
        this.filter.setOnClickListener(null);
    }
    private void setViewListener() {
        this.searchAfterClick.setOnClickListener(this.popularResultClick);
        this.searchParts.setOnClickListener(this.popularResultClick);
        this.currentLocation.setOnClickListener(this.popularResultClick);
        this.cancelSearch.setOnClickListener(this.popularResultClick);
        this.cancelSearchForParts.setOnClickListener(this.popularResultClick);
        this.cancel.setOnClickListener(this.popularResultClick);
        this.filter.setOnClickListener(this.popularResultClick);
    }
    public void unblockUI() {
        // Dismisses only a dialog that is showing, so calling this when nothing is blocked is a
        // no-op.
        if (this.progressDialog.isShowing() && !this.isFinishing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unbindDrawables(this
                .findViewById(com.britelio.library.R.id.popularRersultLayout));
        this.unbindDrawables(this.findViewById(com.britelio.library.R.id.filterLayout));
        // Both calls only ask the runtime to collect; neither forces a collection.
        System.gc();
        Runtime.getRuntime().gc();
    }

    private void unbindDrawables(final View view) {
        if (view.getBackground() != null) {
            // Clearing the callback drops the drawable's reference back to this view, so the
            // detached view tree is not held alive through its background.
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException;
        // its children belong to its adapter, so they are neither walked nor removed here.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                this.unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    private class PartRequestCurrentLocationTask extends AsyncTask<String,Void, String> {
        @Override
        protected String doInBackground(final String... params) {
            // One-element array because the anonymous callback can only capture effectively final
            // locals; the callback writes into slot 0 and the task returns whatever is there when
            // getLastKnownLocation returns.
            final String[] postalCode = {""};
            try{
                com.britelio.utility.LocationManager.getLastKnownLocation(PopularResult.this,
                        new com.britelio.utility.LocationManager.LocationManagerCallback() {
                    @Override
                    public void onLocationUpdate(Location location) {
                        if (location != null) {
                            currentLatitude = location.getLatitude();
                            currentLongitude = location.getLongitude();
                            if (Geocoder.isPresent()) {
                                CurrentLocationData currentLocationData = getCurrentLocationData();
                                postalCode[0] = currentLocationData.getCurrentPostalCode();
                            }
                        }
                    }
                });
            }catch (Throwable e){
                e.printStackTrace();
            }
            return postalCode[0];
        }
        @Override
        protected void onPostExecute(final String postalCode) {
            // Hides the spinner and blocker that onPreExecute showed, whatever the result.
            PopularResult.this.progress.setVisibility(View.INVISIBLE);
            PopularResult.this.screenBlocker.setVisibility(View.INVISIBLE);
            // The null check keeps contentEquals from being called on null; the no-location dialog
            // appears only when the lookup produced an empty postal code.
            if (postalCode != null && "".contentEquals(postalCode)) {
                ErrorDialog.showNoLocationDialog(PopularResult.this);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PopularResult.this.progress.setVisibility(View.VISIBLE);
            PopularResult.this.screenBlocker.setVisibility(View.VISIBLE);
        }
    }

    private class LocationTask extends AsyncTask<String, Void, String> {
        private String findAvailableParts = "", isUseMyLocation = "false";

        @Override
        protected String doInBackground(final String... params) {
            // Callers must pass at least two params: the find-available-parts value, then "true"
            // or "false" for use-my-location.
            this.findAvailableParts = params[0];
            this.isUseMyLocation = params[1];
            // Same one-element array as the part-request task; the result stays empty unless the
            // callback found a location and a Geocoder is present.
            final String[] postalCode = {""};
            try{
                com.britelio.utility.LocationManager.getLastKnownLocation(PopularResult.this,
                        new com.britelio.utility.LocationManager.LocationManagerCallback() {
                    @Override
                    public void onLocationUpdate(Location location) {
                        if (location != null) {
                            currentLatitude = location.getLatitude();
                            currentLongitude = location.getLongitude();
                            if (Geocoder.isPresent()) {
                                CurrentLocationData currentLocationData = getCurrentLocationData();
                                postalCode[0] = currentLocationData.getCurrentPostalCode();
                                if (currentLocationData.getCurrentCity()!=null && !currentLocationData.getCurrentCity().isEmpty()){
                                    // Set only when a city was resolved, e.g. city Austin and
                                    // state code TX give "Austin, TX"; otherwise the previous
                                    // value is kept.
                                    currentZipCityState =currentLocationData.getCurrentCity()+", "
                                            +currentLocationData.getCurrentStateCode();
                                }
                            }
                        }
                    }
                });
            }catch (Throwable e){
                e.printStackTrace();
            }
            return postalCode[0];
        }

        @Override
        protected void onPostExecute(final String postalCode) {
            // The main spinner and blocking dialog are cleared here only for a use-my-location
            // request with the sliding menu closed.
            if ("true".contentEquals(this.isUseMyLocation)
                    && !PopularResult.this.getSlidingMenu().isMenuShowing()) {
                PopularResult.this.progress.setVisibility(View.INVISIBLE);
                PopularResult.this.unblockUI();
            }
            // Results are requested for every outcome, including an empty postal code.
            PopularResult.this.findResultOrShowCategory(postalCode,
                    this.findAvailableParts);
            // A refetch of the summarized supplier parts happens only when a postal code was
            // found, the zip code changed and the filter menu is open.
            if (!"".contentEquals(postalCode) && PopularResult.this.zipCodeChanged) {
                if (PopularResult.this.getSlidingMenu().isMenuShowing()) {
                    PopularResult.this.findSummarizedSupplierPartsAgain();
                } else if (PopularResult.this.getSlidingMenu().isMenuShowing()) {
                    PopularResult.this.unlockFilterPane();
                }
            } else if ("".contentEquals(postalCode)
                    && "true".contentEquals(this.isUseMyLocation)) {
                ErrorDialog.showNoLocationDialog(PopularResult.this);
                if (PopularResult.this.getSlidingMenu().isMenuShowing()) {
                    PopularResult.this.unlockFilterPane();
                }
            } else {
                if (PopularResult.this.getSlidingMenu().isMenuShowing()) {
                    PopularResult.this.unlockFilterPane();
                }
            }
        }
    }

    /**
     * Location arrives through the utility LocationManager callbacks instead, so these listener
     * methods are left empty.
     */
    @Override
    public void onLocationChanged(final Location arg0) {
        //Not using this method....
    }

    @Override
    public void onProviderDisabled(final String provider) {
    }

    @Override
    public void onProviderEnabled(final String provider) {
    }

    @Override
    public void onStatusChanged(final String provider, final int status,
                                final Bundle extras) {
    }
    private class ContactSupplierTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(final String... params) {
            final String url = JsonObject.getURL(params[0]);
            // No request is made offline; the task then returns null to onPostExecute.
            if (CommonMethods.isNetworkAvailable(PopularResult.this
                    .getApplicationContext())) {
                try {
                    return JsonObject.getJsonObjectFromService(url, params[1],
                            PopularResult.this.appVersion, PopularResult.this);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final JSONObject jsonObject) {
            JsonObject.checkAndHandleFailureResponse(PopularResult.this,
                    jsonObject, null);
        }
    }

    private class PartRequestLocationListAsyncTask extends AsyncTask<String, Void, JSONObject> {
        String locationMethod = "";

        @Override
        protected JSONObject doInBackground(final String... params) {
            final String url = JsonObject.getURL(params[0]);
            // params: service name for getURL, JSON request body, then the method; "zipFromCity"
            // routes the response to zip validation, any other value builds the location list.
            this.locationMethod = params[2];
            if (CommonMethods.isNetworkAvailable(PopularResult.this
                    .getApplicationContext())) {
                try {
                    return JsonObject.getJsonObjectFromService(url, params[1],
                            PopularResult.this.appVersion, PopularResult.this);
                } catch (Throwable e) {
                    // Views may only be touched on the UI thread, so the error path restores the
                    // spinner, blocker and list listener through runOnUiThread; onPostExecute
                    // restores them again, which is harmless.
                    PopularResult.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PopularResult.this.progress.setVisibility(View.INVISIBLE);
                            PopularResult.this.screenBlocker.setVisibility(View.INVISIBLE);
                            PopularResult.this.requestLocationListView
                                    .setOnItemClickListener(PopularResult.this.partRequestLocationListItemClickListener);
                        }
                    });

                    e.printStackTrace();
                }
            } else {
                PopularResult.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PopularResult.this.progress.setVisibility(View.INVISIBLE);
                        PopularResult.this.screenBlocker.setVisibility(View.INVISIBLE);
                        PopularResult.this.requestLocationListView
                                .setOnItemClickListener(PopularResult.this.partRequestLocationListItemClickListener);
                        PopularResult.this.displayNoNetworkDialog();
                    }
                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(final JSONObject jsonObject) {
            // The list listener is reattached and the blocker hidden before the response is
            // handled, so the list becomes usable again even if handling throws.
            PopularResult.this.requestLocationListView
                    .setOnItemClickListener(PopularResult.this.partRequestLocationListItemClickListener);
            PopularResult.this.progress.setVisibility(View.INVISIBLE);
            PopularResult.this.screenBlocker.setVisibility(View.INVISIBLE);

            try {
                // A newer lookup was queued while this one ran: send that one instead.
                if (PopularResult.this.partRequestLocationRequested) {
                    PopularResult.this.partRequestLocationRequested = false;
                    // An AsyncTask instance can run only once, so a queued lookup needs a new
                    // task; the response that just arrived is dropped unhandled.
                    PopularResult.this.partRequestLocationAsync = new PartRequestLocationListAsyncTask();
                    PopularResult.this.partRequestLocationAsync
                            .execute("GetSupplierSearchByLocation",
                                    PopularResult.this.partRequestLocationJsonString,
                                    "locationList");
                } else if (jsonObject != null) {
                    // Response handlers run only when the failure check returns false.
                    if (!JsonObject.checkAndHandleFailureResponse(
                            PopularResult.this, jsonObject, null)) {
                        if ("zipFromCity".contentEquals(this.locationMethod)) {
                            PopularResult.this.partRequestZipCodeValid(jsonObject);
                        } else {
                            PopularResult.this
                                    .createPartRequestLocationList(jsonObject);
                        }
                    }
                } else {
                    // A null result means no network or a failed call; the error dialog is shown
                    // here in both cases.
                    PopularResult.this.showErrorDialog();
                }
            } catch (final Exception e) {
                PopularResult.this.showErrorDialog();
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            PopularResult.this.requestLocationListView.setOnItemClickListener(null);
            PopularResult.this.progress.setVisibility(View.VISIBLE);
            PopularResult.this.screenBlocker.setVisibility(View.VISIBLE);
        }
    }

    private class LocationListAsyncTask extends AsyncTask<String, Void, JSONObject> {
        String locationMethod = "";

        @Override
        protected JSONObject doInBackground(final String... params) {
            final String url = JsonObject.getURL(params[0]);
            // Same param layout as the part-request task: service name, JSON body, method
            // selecting zip validation or the location list.
            this.locationMethod = params[2];
            if (CommonMethods.isNetworkAvailable(PopularResult.this
                    .getApplicationContext())) {
                try {
                    return JsonObject.getJsonObjectFromService(url, params[1],
                            PopularResult.this.appVersion, PopularResult.this);
                } catch (final Throwable e) {
                    PopularResult.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PopularResult.this.filterScrollView.setTouchDisable(false);
                            PopularResult.this.locationListView
                                    .setOnItemClickListener(PopularResult.this.locationListItemClickListener);
                            PopularResult.this.filterProgressBar.setVisibility(View.INVISIBLE);
                        }
                    });

                    e.printStackTrace();
                }
            } else {
                PopularResult.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PopularResult.this.filterScrollView.setTouchDisable(false);
                        PopularResult.this.locationListView
                                .setOnItemClickListener(PopularResult.this.locationListItemClickListener);
                        PopularResult.this.filterProgressBar.setVisibility(View.INVISIBLE);
                        PopularResult.this.displayNoNetworkDialog();
                    }
                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(final JSONObject jsonObject) {
            PopularResult.this.filterScrollView.setTouchDisable(false);
            PopularResult.this.filterScrollView.setScrollingEnabled(false);
            PopularResult.this.locationListView
                    .setOnItemClickListener(PopularResult.this.locationListItemClickListener);
            try {
                // A newer lookup was queued while this one ran: send that one instead.
                if (PopularResult.this.locationRequested) {
                    PopularResult.this.locationRequested = false;
                    // A fresh task is required because an AsyncTask cannot be executed twice; this
                    // request's response is discarded in favour of the latest typed text.
                    PopularResult.this.locationAsync = new LocationListAsyncTask();
                    PopularResult.this.locationAsync.execute(
                            "GetSupplierSearchByLocation",
                            PopularResult.this.locationRequestJsonString,
                            "locationList");
                } else if (jsonObject != null) {
                    if (!JsonObject.checkAndHandleFailureResponse(
                            PopularResult.this, jsonObject,
                            new JsonObject.OnFailureResponse() {
                                @Override
                                public void onFailure() {
                                    PopularResult.this.filterProgressBar
                                            .setVisibility(View.INVISIBLE);
                                }
                            })) {
                        // For zip validation the filter spinner is left as is here; the list
                        // branch hides it before building the list.
                        if ("zipFromCity".contentEquals(this.locationMethod)) {
                            PopularResult.this.zipCodeValid(jsonObject);
                        } else {
                            PopularResult.this.filterProgressBar
                                    .setVisibility(View.INVISIBLE);
                            PopularResult.this.createLocationList(jsonObject);
                        }
                    }
                } else {
                    // A null response means no network or a failed call; the spinner is hidden
                    // before the error dialog.
                    PopularResult.this.filterProgressBar.setVisibility(View.INVISIBLE);
                    PopularResult.this.showErrorDialog();
                }
            } catch (final Exception e) {
                PopularResult.this.filterProgressBar.setVisibility(View.INVISIBLE);
                PopularResult.this.showErrorDialog();
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // Touch on the filter pane and clicks on the location list are disabled until
            // onPostExecute or an error path turns them back on.
            PopularResult.this.filterScrollView.setTouchDisable(true);
            PopularResult.this.locationListView.setOnItemClickListener(null);
            PopularResult.this.filterProgressBar.setVisibility(View.VISIBLE);
            // Brought to front so the spinner draws above the location list it overlays.
            PopularResult.this.filterProgressBar.bringToFront();
            PopularResult.this.filterProgressBar.setEnabled(true);
        }
    }

    private class EbayTask extends AsyncTask<String, Void, JSONObject> {
        /**
         * This field shadows the activity's own progress bar; the runnables below reach it as
         * EbayTask.this.progress.
         */
        private ProgressBar progress;

        EbayTask(final ProgressBar progressBar) {
            this.progress = progressBar;
        }

        @Override
        protected JSONObject doInBackground(final String... params) {
            final String url = JsonObject.getURL(params[0]);
            if (CommonMethods.isNetworkAvailable(PopularResult.this
                    .getApplicationContext())) {
                try {
                    return JsonObject.getJsonObjectFromService(url, params[1],
                            PopularResult.this.appVersion, PopularResult.this);
                } catch (final Throwable e) {
                    PopularResult.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EbayTask.this.progress.setVisibility(View.INVISIBLE);
                            PopularResult.this.unblockUI();
                        }
                    });

                    e.printStackTrace();
                }
            } else {
                // The no-network path re-enables the search-parts click that the caller is
                // expected to have disabled.
                PopularResult.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EbayTask.this.progress.setVisibility(View.INVISIBLE);
                        PopularResult.this.searchParts
                                .setOnClickListener(PopularResult.this.popularResultClick);
                        PopularResult.this.searchParts.setClickable(true);
                        PopularResult.this.displayNoNetworkDialog();
                    }
                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(final JSONObject jsonObject) {
            try {
                if (jsonObject != null) {
                    this.progress.setVisibility(View.INVISIBLE);
                    PopularResult.this.unblockUI();
                    // getBoolean throws when "Success" is absent; the catch below turns that into
                    // the error dialog.
                    if (jsonObject.getBoolean("Success")) {
                        PopularResult.this.redirectToEbayOrDisplayError(jsonObject);
                    } else {
                        // With Success false, the generic error dialog is shown only when the
                        // failure check returns false.
                        if (!JsonObject.checkAndHandleFailureResponse(
                                PopularResult.this, jsonObject, null)) {
                            PopularResult.this.showErrorDialog();
                        }
                    }
                } else {
                    PopularResult.this.showErrorDialog();
                }
            } catch (final Exception e) {
                PopularResult.this.showErrorDialog();
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            PopularResult.this.blockUI();
            this.progress.bringToFront();
            this.progress.setEnabled(true);
        }
    }

    private class CategoryPartTask extends AsyncTask<String, Void, JSONObject> {
        private String partNames;
        @Override
        protected JSONObject doInBackground(final String... params) {
            final String url = JsonObject.getURL(params[0]);
            // params[2] picks the list to build: "partNames" or "summarizedPopularParts"; any
            // other value ignores a successful response.
            this.partNames = params[2];
            if (CommonMethods.isNetworkAvailable(PopularResult.this
                    .getApplicationContext())) {
                try {
                    return JsonObject.getJsonObjectFromService(url, params[1],
                            PopularResult.this.appVersion, PopularResult.this);
                } catch (Throwable e) {
                    PopularResult.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PopularResult.this.progress.setVisibility(View.INVISIBLE);
                            PopularResult.this.unblockUI();
                        }
                    });
                    e.printStackTrace();
                }
            } else {
                PopularResult.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PopularResult.this.progress.setVisibility(View.INVISIBLE);
                        PopularResult.this.searchParts
                                .setOnClickListener(PopularResult.this.popularResultClick);
                        PopularResult.this.searchParts.setClickable(true);
                        // The no-network dialog shows at most once: the flag is set before
                        // showing, so later failures that reach here while it is up add no second
                        // dialog.
                        if (!PopularResult.this.isFinishing()
                                && !PopularResult.this.noNetworkDialogDisplayed
                                && !PopularResult.this.errorDialogDisplayed
                                && !PopularResult.this.locationDialogDisplayed) {
                            PopularResult.this.noNetworkDialogDisplayed = true;
                            PopularResult.this.unblockUI();
                            ErrorDialog.showNoNetworkDialog(PopularResult.this,
                                    true);
                        }
                    }
                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(final JSONObject jsonObject) {
            try {
                if (jsonObject != null) {
                    if (!JsonObject.checkAndHandleFailureResponse(
                            PopularResult.this, jsonObject,
                            new JsonObject.OnFailureResponse() {
                                @Override
                                public void onFailure() {
                                    PopularResult.this.progress
                                            .setVisibility(View.INVISIBLE);
                                    PopularResult.this.unblockUI();
                                }
                            })) {
                        // Both branches hand the response to the utility CategoryPartTask of the
                        // same name, not this inner class.
                        if ("partNames".contentEquals(this.partNames)) {
                            new com.britelio.utility.CategoryPartTask(PopularResult.this,
                                    PopularResult.this.appVersion)
                                    .createPartList("Id", "PartName",
                                            "PartType", "Parts", jsonObject,
                                            true);
                        } else if ("summarizedPopularParts"
                                .contentEquals(this.partNames)) {
                            new com.britelio.utility.CategoryPartTask(PopularResult.this,
                                    PopularResult.this.appVersion)
                                    .createPartCategoryList(jsonObject, true);
                        }
                    }
                } else {
                    PopularResult.this.showErrorDialog();
                }
            } catch (final Exception e) {
                PopularResult.this.showErrorDialog();
                e.printStackTrace();
            }
        }
    }

}
