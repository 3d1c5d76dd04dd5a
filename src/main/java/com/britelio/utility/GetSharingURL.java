package com.britelio.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.britelio.ContactsActivity;

import org.json.JSONObject;

/**
 * Shares a supplier profile's web address. execute(service, body) asks the service for the
 * address, stores it where the profile reads it on the next share (ContactsActivity.shareUrl)
 * and shares it; sharePart shares an address already known.
 */
public class GetSharingURL extends AsyncTask<String, Void, JSONObject> {

	private final Activity activity;
	private final String appVersion;
	private final String shareUrl;
	private final Dialog progressDialog;
	private final ProgressBar progressBar;

	public GetSharingURL(Activity activity, String appVersion, String shareUrl, Dialog progressDialog, ProgressBar progressBar) {
		this.activity = activity;
		this.appVersion = appVersion;
		this.shareUrl = shareUrl;
		this.progressDialog = progressDialog;
		this.progressBar = progressBar;
	}

	/** Offers the address to the apps that can send text. */
	public void sharePart(String url) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, url);
		activity.startActivity(Intent.createChooser(share, "Share supplier"));
	}

	/** Keeps the fetched address for the next share from this profile. */
	protected void storeShareUrl(Activity activity, String url) {
		ContactsActivity.shareUrl = url;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		return JsonObject.getJsonObjectFromService(JsonObject.getURL(params[0]), params[1], appVersion, activity);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		progressBar.setVisibility(View.INVISIBLE);
		if (progressDialog.isShowing() && !activity.isFinishing())
			progressDialog.dismiss();
		// Offline, the failure check adds no dialog: the no-network one is shown here.
		if (result == null && !CommonMethods.isNetworkAvailable(activity))
			ErrorDialog.showNoNetworkDialog(activity, false);
		if (JsonObject.checkAndHandleFailureResponse(activity, result, null))
			return;
		String url = result.optBoolean("Success") ? result.optString("SharingUrl") : "";
		if ("".contentEquals(url)) {
			// No address came back: share the one the profile had.
			sharePart(shareUrl);
			return;
		}
		storeShareUrl(activity, url);
		sharePart(url);
	}
}
