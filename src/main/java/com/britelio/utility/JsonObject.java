package com.britelio.utility;

import android.app.Activity;
import android.content.Context;

import com.britelio.BriteLioApplication;
import com.britelio.library.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Talks to the parts web service: builds the service addresses from the {@code service_url}
 * setting, sends the requests and hands back the answers as JSON.
 */
public class JsonObject {

    /** Called when a failed answer has been handled, so that the caller can restore its screen. */
    public interface OnFailureResponse {
        void onFailure();
    }

    public static String getURL(String service) {
        return BriteLioApplication.getAppContext().getString(R.string.service_url) + service;
    }

    public static String getURL(String service, String extra) {
        return getURL(service) + extra;
    }

    /**
     * Sends a GET when the body is empty, else a POST of the body as JSON. Every request carries
     * the app's version. Returns the parsed answer, or null when there is none.
     */
    public static JSONObject getJsonObjectFromService(String url, String body, String appVersion, Context context) {
        HttpRequestBase request;
        if (body == null || "".contentEquals(body)) {
            request = new HttpGet(url);
        } else {
            HttpPost post = new HttpPost(url);
            post.setEntity(new StringEntity(body, ContentType.APPLICATION_JSON));
            request = post;
        }
        request.setHeader("AppVersion", "Android-" + appVersion);
        return execute(request);
    }

    /** Asks the geocoding service for a place, e.g. ("address", "123+Main+St"). */
    public static JSONObject getLocationInfo(String key, String encodedValue) {
        String url = BriteLioApplication.getAppContext().getString(R.string.geocoding_url)
                + "?" + key + "=" + encodedValue;
        return execute(new HttpGet(url));
    }

    /**
     * Handles an answer that failed: no answer at all, or Success false with a message from the
     * service. Shows the dialog, calls back and returns true; any other answer is left to the
     * caller (false). Offline, no answer adds no dialog: the caller has shown the no-network one.
     */
    public static boolean checkAndHandleFailureResponse(Activity activity, JSONObject json,
            OnFailureResponse onFailureResponse) {
        if (json == null) {
            if (CommonMethods.isNetworkAvailable(activity)) {
                ErrorDialog.showErrorMessageDialog(activity, false);
            }
        } else if (!json.optBoolean("Success", true) && !"".contentEquals(json.optString("ErrorMessage"))) {
            ErrorDialog.showMessageDialog(activity, json.optString("ErrorMessage"));
        } else {
            return false;
        }
        if (onFailureResponse != null) {
            onFailureResponse.onFailure();
        }
        return true;
    }

    private static JSONObject execute(HttpRequestBase request) {
        try {
            HttpResponse response = CommonMethods.getNewHttpClient().execute(request);
            String text = EntityUtils.toString(response.getEntity(), "UTF-8");
            if (response.getStatusLine().getStatusCode() != 200) {
                return null;
            }
            return new JSONObject(text);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            request.releaseConnection();
        }
    }
}
