package com.britelio;

import android.annotation.SuppressLint;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.britelio.customAdapters.CustomFilterAdapter;
import com.britelio.customViews.LockableScrollView;
import com.britelio.entityclass.PartList;
import com.britelio.utility.CommonMethods;
import com.britelio.utility.FilterText;
import com.britelio.utility.JsonObject;
import com.britelio.utility.SegmentedRadioGroup;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import java.util.ArrayList;
import org.json.JSONObject;

@SuppressLint("MissingPermission")
public class PopularResult extends SlidingActivity implements ExpandableListView.OnChildClickListener,AdapterView.OnItemClickListener,ExpandableListView.OnGroupClickListener,LocationListener {
	
	private RelativeLayout categoryLayout;
	private TextView searchSupplier;
	private TextView searchParts;
	private EditText searchColor;
	private TextView searchColorText;

	private CustomFilterAdapter highlightPartsAdapter;

	private ListView partsListView;

	private EditText searchSupplierCompanyName;
	
	
	private ProgressBar progress;
	private ProgressBar filterProgressBar;
	private RelativeLayout filterOutWarning;
	private String postalCode="";
	private String partName="";
	private String partId;
	private String filterSupplierName="";
	private String filterColorName="";
	private String appVersion="";
	private TextView locationTextField;
	private String currentZipCityState="";
	private EditText enterLocationInput;





	private EditText requestLocationEditText;
	





	private int supplierIdForSummarizedPart=0;
	private int partType=0;

	private boolean zipCodeChanged=false;
	private boolean againPartSelected=false;
	private boolean isColorFilterChanged=false;





	private SegmentedRadioGroup sortByChoice;



	private ArrayList<PartList>partList= new ArrayList<PartList>();

	private LockableScrollView filterScrollView;

	private View.OnClickListener popularResultClick;





	/**
	 * Runs one service call per instance. params[0] names the service, params[1] is the request
	 * argument and params[2] is a tag that picks the result handler in onPostExecute.
	 */
	private class ProgressTask extends AsyncTask<String, Void, JSONObject>{

		private ProgressBar progress;
		private String partNames;
		
		ProgressTask(ProgressBar progress){
			this.progress=progress;
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			String jsonUrlString=JsonObject.getURL(params[0]);
			JSONObject jsonobject=null;
			partNames=params[2];
			// Only summarized-parts requests lock the filter pane. Every way out of that request
			// (failure callback, null result, exception, success) unlocks it again, so a new exit
			// path must unlock it too.
			if("summarizedPartsResult".contentEquals(partNames)){
				// doInBackground runs off the main thread, so all view changes are posted with
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						lockFilterPane();
					}
				});
			}
			if(CommonMethods.isNetworkAvailable(getApplicationContext())){

			try {
				jsonobject = JsonObject.getJsonObjectFromService(jsonUrlString,
						params[1], appVersion, PopularResult.this);
			} catch (Throwable e) {
				runOnUiThread(new Runnable() {
					public void run() {
						progress.setVisibility(View.INVISIBLE);
						unblockUI();
						unlockFilterPane();
					}
				});
				e.printStackTrace();

			}
			}else{
				runOnUiThread(new Runnable() {
					public void run() {
						unlockFilterPane();
						progress.setVisibility(View.INVISIBLE);
						categoryLayout.setVisibility(View.INVISIBLE);
						searchParts.setOnClickListener(popularResultClick);
						searchParts.setClickable(true);
						displayNoNetworkDialog();
					}
				});
			}

			// Stays null when the call throws or the network is down, so onPostExecute then takes
			// its null branch and shows the error dialog.
			return jsonobject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			
			try {
				if (result != null) {
					// A true return means the failure was already handled (dialog and onFailure),
					// so no list is built.
					if ((JsonObject.checkAndHandleFailureResponse(PopularResult.this,
							result, new JsonObject.OnFailureResponse() {

								@Override
								public void onFailure() {
									progress.setVisibility(View.GONE);
									unblockUI();
									if("summarizedPartsResult".contentEquals(partNames)){
										unlockFilterPane();
									}
								}
							})))
						return;
					// A tag other than these three builds no list.
					if ("partApplication".contentEquals(partNames)){
						createSupplierSearchedPartList(result);
					}else if ("summarizedPartsResult".contentEquals(partNames)){
						unlockFilterPane();
						createSummarizedPartsList(result);
					}else if("detailedParts".contentEquals(partNames)){
						createDetailedSupplierPartList(result);
					}
				} else {
					showErrorDialog();
					unlockFilterPane();
				}

			} catch (Exception e) {
				showErrorDialog();
				unlockFilterPane();
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {

			blockUI();
			progress.bringToFront();
			progress.setEnabled(true);

		}


	}
	
	/**
	 * Same flow as ProgressTask, but it has a single result handler and does not touch the filter
	 * pane.
	 */
	private class BrandedRequestAsyncTask extends AsyncTask<String, Void, JSONObject>{

		private ProgressBar progress;

		BrandedRequestAsyncTask(ProgressBar progress){
			this.progress=progress;
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			String jsonUrlString=JsonObject.getURL(params[0]);
			JSONObject jsonobject=null;
			if(CommonMethods.isNetworkAvailable(getApplicationContext())){


			try {
				jsonobject = JsonObject.getJsonObjectFromService(jsonUrlString,
						params[1], appVersion, PopularResult.this);
			} catch (Throwable e) {
				runOnUiThread(new Runnable() {
					public void run() {
						progress.setVisibility(View.INVISIBLE);
                        unblockUI();

					}
				});
				e.printStackTrace();

			}
			}else{
				runOnUiThread(new Runnable() {
					public void run() {
						progress.setVisibility(View.INVISIBLE);
						categoryLayout.setVisibility(View.INVISIBLE);
						searchParts.setOnClickListener(popularResultClick);
						searchParts.setClickable(true);
						displayNoNetworkDialog();
					}
				});
			}

			return jsonobject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			try {
				if (result != null) {
					if ((JsonObject.checkAndHandleFailureResponse(PopularResult.this,
							result, new JsonObject.OnFailureResponse() {

								@Override
								public void onFailure() {
									progress.setVisibility(View.GONE);
									unblockUI();
								}
							})))
						return;
						createBrandedSupplierDetailedList(result);
				} else {
					showErrorDialog();
				}

			} catch (Exception e) {
				e.printStackTrace();
				showErrorDialog();
			}

		}

		@Override
		protected void onPreExecute() {

			blockUI();
			progress.bringToFront();
			progress.setEnabled(true);

		}


	}

	private class ColorTask extends AsyncTask<String, Void, JSONObject>{

		/**
		 * The pane is re-enabled before the result is checked, so it is released even when the
		 * result is null or fails.
		 */
		@Override
		protected void onPostExecute(JSONObject result) {

			filterScrollView.setTouchDisable(false);
			filterScrollView.setScrollingEnabled(false);

			try {
				if (result != null){
					// No failure callback is passed, so only the shared failure handling runs
					// here.
					if(JsonObject.checkAndHandleFailureResponse(PopularResult.this, result, null)){
						return;
					}
					createColorListView(result);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {


			String jsonUrlString=JsonObject.getURL(params[0]);
			JSONObject jsonobject=null;
			if(CommonMethods.isNetworkAvailable(getApplicationContext())){

			try {
				jsonobject = JsonObject.getJsonObjectFromService(jsonUrlString,
						params[1], appVersion, PopularResult.this);
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						filterScrollView.setTouchDisable(false);
						filterProgressBar.setVisibility(View.INVISIBLE);

					}
				});
				e.printStackTrace();
			} 
			}else{
				displayNoNetworkDialog();
			}

			return jsonobject;
		}
	}



	// Handles the "done" key on the part, supplier, color and location search fields.
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId,
                                      KeyEvent event) {


			// This branch does not return true, so it ends in the final return false and the
			// keyboard's default Done handling still runs.
			if(v.getId()==com.britelio.library.R.id.searchPartAfterClick && actionId==EditorInfo.IME_ACTION_DONE){
				// With the highlight adapter showing, Done takes the first filtered match.
				// Otherwise it takes the first entry of partList, which must then be non-empty.
				if(partsListView.getAdapter().equals(highlightPartsAdapter)){
					partName=FilterText.firstResult;
					partId=FilterText.firstId;
					partType=FilterText.firstPartType;
				}else {
					partName=partList.get(0).getPartName();
					partId=partList.get(0).getPartId();
					partType=partList.get(0).getPartType();
				}
				addItemIntoRecentList(partName,partId,partType);
				filterOutWarning.setVisibility(View.INVISIBLE);
				// A new part search drops the supplier filter and sort choice from the previous
				// part.
				supplierIdForSummarizedPart=0;
				againPartSelected=true;
				sortByChoice.clearCheck();
				getPartApplications();
			}else if (v.getId()==com.britelio.library.R.id.searchSupplierCompanyName && actionId==EditorInfo.IME_ACTION_DONE){
				searchSupplierCompanyName.setText("");
				searchSupplier.setText("");
				filterSupplierName="";
				filterBySupplierName(filterSupplierName);
				return true;
			}
			else if (v.getId()==com.britelio.library.R.id.searchColor && actionId==EditorInfo.IME_ACTION_DONE){
				searchColor.setText("");
				searchColorText.setText("");
				// The change is flagged only when a color filter was actually set, so clearing an
				// empty filter does not count as a change.
				if(!"".contentEquals(filterColorName)){
					isColorFilterChanged=true;
				}
				filterColorName="";
				filterByColorName(filterColorName);
				return true;

        	}else if (v.getId()==com.britelio.library.R.id.enterLocationInput && actionId==EditorInfo.IME_ACTION_DONE){

				// Ignored while a filter request is running. In that case the branch falls through
				// to return false.
				if(filterProgressBar.getVisibility()!=View.VISIBLE){

			// Acts only when the field was cleared and the shown location is not already empty.
			// The stored location is wiped and the summarized search reruns 250 ms later, after
			// the fields below are emptied.
			if("".contentEquals(enterLocationInput.getText().toString())
					&& !enterLocationInput.getText().toString().contentEquals(locationTextField.getText().toString())){

				new Handler().postDelayed(new Runnable() {


						@Override
						public void run() {
							zipCodeChanged = true;
							postalCode = "";
							findSummarizedSupplierPartsAgain();

						}
					}, 250
				);

                    currentZipCityState = "";
					locationTextField.setText("");
					enterLocationInput.setText("");
				}
			moveLocationFieldDown();
			return true;
				}
    }else if (v.getId()==com.britelio.library.R.id.requestLocationEditText && actionId==EditorInfo.IME_ACTION_DONE){

		// Ignored while the main progress bar is showing.
		if(progress.getVisibility()!=View.VISIBLE){

			if("".contentEquals(requestLocationEditText.getText().toString())
					&& !enterLocationInput.getText().toString().contentEquals(locationTextField.getText().toString())){

				requestLocationEditText.setText("");

			}
		moveRequestLocationFieldDown();

			return true;
		}
	}
				return false;
			}
        }

}
