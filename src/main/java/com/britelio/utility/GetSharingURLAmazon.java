package com.britelio.utility;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.britelio.SupplierProfileAmazonActivity;
import com.britelio.SupplierProfileFirstAmazonActivity;

/**
 * GetSharingURL for the profiles without Google Maps: the fetched address is kept in
 * SupplierProfileFirstAmazonActivity.shareUrl when that screen asked, else in
 * SupplierProfileAmazonActivity.shareUrl (that profile and its full-screen map).
 */
public class GetSharingURLAmazon extends GetSharingURL {

	public GetSharingURLAmazon(Activity activity, String appVersion, String shareUrl, Dialog progressDialog, ProgressBar progressBar) {
		super(activity, appVersion, shareUrl, progressDialog, progressBar);
	}

	@Override
	protected void storeShareUrl(Activity activity, String url) {
		if (activity instanceof SupplierProfileFirstAmazonActivity)
			SupplierProfileFirstAmazonActivity.shareUrl = url;
		else
			SupplierProfileAmazonActivity.shareUrl = url;
	}
}
