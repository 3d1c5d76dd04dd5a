/*
 * Holds a splash screen for one second, then opens SearchActivity with any branded supplier
 * details as a JSON string extra. When the supplier_id resource is non-zero, a background task
 * fetches those details. The timeElapsed and gotSupplierDetails flags decide whether onCreate or
 * the task's onPostExecute does the navigation, so it happens once. Without a result the extra is
 * an empty string.
 */
package com.britelio;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.britelio.library.R;
import com.britelio.utility.CommonMethods;
import com.britelio.utility.JsonObject;

import org.json.JSONObject;

public class SplashActivity extends Activity {
    private String appVersion = "";
    private boolean timeElapsed = false;
    private boolean gotSupplierDetails = false;
    /**
     * Passed as the supplierDetailsJson extra; stays empty unless the task gets a reply.
     */
    private String supplierDetailsJsonString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// call for branded supplier details when integrating with any white-label app.
        int supplierId = Integer.parseInt(getResources().getString(R.string.supplier_id));
        if (supplierId != 0) {
            appVersion = CommonMethods.getAppVersionString(getApplicationContext());
            new BrandedSupplierDetailsAsyncTask().execute("getBrandedSupplierInfo/" +
                    getResources().getString(R.string.supplier_id), "");
        } else
            gotSupplierDetails = true;
        
        try {
        	// Sleeps on the main thread. onPostExecute also runs there, so it cannot run before
        	// onCreate returns, and by then timeElapsed is already true.
        	Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		timeElapsed = true;
        
        // This is true here only when there is no supplier id; otherwise the task goes on.
        if(gotSupplierDetails) {
        	Intent openSearchActivity = new Intent(SplashActivity.this, SearchActivity.class);
        	openSearchActivity.putExtra("supplierDetailsJson", supplierDetailsJsonString);
        	openSearchActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(openSearchActivity);
            // Finishing removes the splash, so back from SearchActivity does not return to it.
            finish();
        }
		
	}
	
	private class BrandedSupplierDetailsAsyncTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject supplierDetails = null;
            String requestUrl = JsonObject.getURL(params[0]);
            // Offline, no request is made and null is returned.
            if (CommonMethods.isNetworkAvailable(getApplicationContext())) {
                try {
                    supplierDetails = JsonObject.getJsonObjectFromService(requestUrl, params[1], appVersion, SplashActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return supplierDetails;
        }

        @Override
        protected void onPostExecute(JSONObject supplierDetails) {
            try {
                gotSupplierDetails = true;
                // Navigation from here happens once the one-second wait has passed; with no
                // result (no network, or an error) the details stay "", the unbranded home.
                if (supplierDetails != null) {
                    supplierDetailsJsonString = supplierDetails.toString();
                }
                	if(timeElapsed) {
                		Intent openSearchActivity = new Intent(SplashActivity.this, SearchActivity.class);
                        openSearchActivity.putExtra("supplierDetailsJson", supplierDetailsJsonString);
                        openSearchActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(openSearchActivity);
                        finish();
                	}
                
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }	
}
