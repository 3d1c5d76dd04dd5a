/*
 * Lets a user write a message to a supplier. The name, email and message fields are checked on
 * every keystroke to style the send button, and a tap on send repeats the same check. It then
 * builds a JSON request from the typed text and the intent extras. A background ProgressTask sends
 * it while a progress dialog and bar block the screen. When it finishes, the task clears both and
 * shows a failure dialog or a success dialog, and the success dialog closes the screen. Extras
 * survive recreation through the saved-state bundle, and the validator's pattern is compiled in
 * onCreate, so validation relies on onCreate having run.
 */
package com.britelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.britelio.library.R;
import com.britelio.utility.AppDefaultsRequestHandler;
import com.britelio.utility.CommonMethods;
import com.britelio.utility.ErrorDialog;
import com.britelio.utility.JsonObject;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SendEmailActivity extends Activity implements View.OnClickListener {
    /**
     * Activity class for Contact supplier
     */
    
    private Button closeEmailButton,sendEmailButton;
    private EditText yourName;
    private EditText yourEmailId;
    private EditText yourMessage;
    private ProgressBar sendEmailProgressBar;
    /**
     * Intent extras describing supplier, part and vehicle; sendMail takes every request field not
     * typed by the user from here.
     */
    Bundle extras;
    /**
     * Blocking dialog shown by blockUI while a send runs, dismissed by ProgressTask or onDestroy.
     */
    private Dialog progress;
    /**
     * Version string passed with each service call; filled in onCreate.
     */
    private String appVersion = "";
    
    //Creating Typeface to change the text style
	private Typeface typefaceBold,typefaceNormal;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_email);
		typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/Helvetica Bold.ttf");
		typefaceNormal = Typeface.createFromAsset(getAssets(), "fonts/helvetica-normal.ttf");
		appVersion = CommonMethods.getAppVersionString(getApplicationContext());
		
		EMAIL_ADDRESS_PATTERN = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{1,}");
		// Created once here with the app's dialog theme; blockUI only shows it and the task only
		// dismisses it.
		progress = new Dialog(this, R.style.MyDialogTheme);
		
		//Getting the progress bar, buttons and text fields
		sendEmailProgressBar=(ProgressBar)findViewById(R.id.sendEmailProgressBar);
		closeEmailButton = (Button)findViewById(R.id.closeEmailButton);
		sendEmailButton = (Button)findViewById(R.id.sendEmailButton);
		yourName = (EditText)findViewById(R.id.yourName);
		yourName.setTypeface(typefaceNormal);
		yourEmailId = (EditText)findViewById(R.id.yourEmailId);
		yourEmailId.setTypeface(typefaceNormal);
		yourMessage = (EditText)findViewById(R.id.yourMessage);
		yourMessage.setTypeface(typefaceNormal);
		
		//Setting the watcher to be called for each Text change in name,emailId & Message
		yourName.addTextChangedListener(emailTextWatcher);
		yourEmailId.addTextChangedListener(emailTextWatcher);
		yourMessage.addTextChangedListener(emailTextWatcher);
		
		//Setting the click listeners
		closeEmailButton.setOnClickListener(this);
		closeEmailButton.setTypeface(typefaceBold);
		sendEmailButton.setOnClickListener(this);
		sendEmailButton.setTypeface(typefaceBold);
		
		//Taking the extras from the intent or from the saved state
		if(savedInstanceState==null)
			extras= getIntent().getExtras();
		else
			extras= savedInstanceState.getBundle("restoreBundle");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the extras so onCreate can read them back under the same key after recreation.
		outState.putBundle("restoreBundle", extras);
		super.onSaveInstanceState(outState);
	}

	
	//Text Watcher
	public TextWatcher emailTextWatcher = new TextWatcher(){
		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The button looks inactive while any field is empty or the email fails the pattern.
			// onClick uses the same test, so the styling shows whether a tap will send. The button
			// is only restyled, never disabled.
			if(("".contentEquals(yourName.getText().toString())) || ("".contentEquals(yourEmailId.getText().toString()))
					|| ("".contentEquals(yourMessage.getText().toString())) || !emailValidator(yourEmailId.getText().toString())){
				sendEmailButton.setTextColor(getResources().getColor(R.color.deactive_label));
				sendEmailButton.setBackgroundResource(R.drawable.button_static);
			}
			else{
				sendEmailButton.setTextColor(getResources().getColor(R.color.headerfont));
				sendEmailButton.setBackgroundResource(R.drawable.supplier_email_selector_btn);
			}
		}
	};
	
	private static Pattern EMAIL_ADDRESS_PATTERN;
    /**
     * Matcher.matches tests the whole string, so text after a valid address makes it fail.
     */
    public boolean emailValidator(final String email) {
		return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.send_email, menu);
		return true;
	}

	/**
	 *  Call backs for button click
	 */
	@Override
	public void onClick(View view) {
		// Both buttons share this listener and are told apart by view id.
		int id = view.getId();
		if (id == R.id.closeEmailButton) {
			finish();
			overridePendingTransition(0, R.anim.slide_out_down);
		} else if (id == R.id.sendEmailButton) {
			// A tap on send does nothing unless every field is non-empty and the email matches,
			// the same test the watcher uses for styling.
			if(!"".contentEquals(yourName.getText().toString()) && !"".contentEquals(yourEmailId.getText().toString())
				&&  !"".contentEquals(yourMessage.getText().toString()) && emailValidator(yourEmailId.getText().toString())){
				sendMail();
			}
		}
	}

	/**
	 * Handling back button press.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode) {
			// Back finishes with the same slide-down exit as the close button, and super.onKeyUp
			// still runs afterwards.
			case(android.view.KeyEvent.KEYCODE_BACK):
				finish();
				overridePendingTransition(0, R.anim.slide_out_down);
				break;
		}
		return super.onKeyUp(keyCode, event);
	}

    /**
     * This method creates supplier email API json object and create
     * AsyncTasks for calling the API to send mail to supplier.
     */
    private void sendMail(){
        String fromName = yourName.getText().toString();
        // Bundle.getString gives null for a missing key, and JSONObject.put with null leaves the
        // key out. Without an email extra, the request therefore has no EmailTo.
        String supplierEmail = extras.getString("email");
        String fromEmail = yourEmailId.getText().toString();
        String fromMessage = yourMessage.getText().toString();
        // Optional extras fall back to an empty string, so their JSON keys are always present.
        String partOption =  extras.containsKey("partApplication") ? extras.getString("partApplication") : "";
        String stockNumber =  extras.containsKey("stock")? extras.getString("stock") : "";
        String vehicle = extras.getString("vehicle");

        String partName = extras.containsKey("partname") ? extras.getString("partname") : "";
        // getInt yields 0 for a missing key, so absent ids are sent as 0.
        int modelDetailId = extras.getInt("modelDetailId");
        int partId = extras.getInt("partId");
        int supplierId = extras.getInt("supplierId");
        String jsonString = createSendMessageJsonString(fromEmail, fromMessage, supplierEmail, fromName, partName, partOption,
                stockNumber, vehicle, modelDetailId, partId, supplierId);
        // The dialog and progress bar stay up until ProgressTask clears them on either the success
        // or the failure path.
        blockUI();
        sendEmailProgressBar.bringToFront();
        sendEmailProgressBar.setVisibility(View.VISIBLE);
        // The first argument names the service endpoint, turned into a URL in doInBackground; the
        // second is the request body.
        new ProgressTask().execute("emailThisSupplier", jsonString);
    }

    /**
     * Show the progress dialog.
     */
    private void blockUI()
    {
    	// Skips showing when the dialog is already visible, so repeated sends don't stack it, and
    	// when the activity is finishing.
    	if(!progress.isShowing() && !isFinishing())
    		progress.show();
    }

    /**
     * Create json object string for send email to supplier API.
     *
     * @param fromEmail
     *            Sender email address.
     * @param fromMessage
     *            Message which sender want to send to supplier.
     * @param supplierEmail
     *            Supplier email address.
     * @param fromName
     *            Name of sender
     * @param partName
     *            Part name
     * @param partOption
     *            Part option
     * @param stockNumber
     *            Stock number
     * @param vehicle
     *            Vehicle name (year, make and model)
     * @param modelDetailId
     *            Model detail id
     * @param partId
     *            Part id
     * @param supplierId
     *            Supplier id
     * @return Json object string representation.
     */
    private String createSendMessageJsonString(String fromEmail,
                                               String fromMessage, String supplierEmail, String fromName,
                                               String partName, String partOption, String stockNumber,
                                               String vehicle, Integer modelDetailId, Integer partId, Integer supplierId) {

        JSONObject json = new JSONObject();
        try {
            json.put("EmailFrom", fromEmail);
            json.put("EmailMessage", fromMessage);
            json.put("EmailTo", supplierEmail);
            json.put("Name", fromName);
            json.put("PartName", partName);
            json.put("PartOption", partOption);
            json.put("StockNumber", stockNumber);
            json.put("Vehicle", vehicle);
            // The ids arrive as boxed Integers and are written as JSON numbers.
            json.put("ModelDetailId", modelDetailId);
            json.put("PartId", partId);
            json.put("SupplierId", supplierId);
        } catch (JSONException e) {
            // On a JSONException the error is only logged, and the keys put before it are still
            // returned.
            Log.e(PopularResult.class.toString(), "Error in making contact supplier for featured part json object " + e.toString());
        }

        return json.toString();

    }

    @Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A send still running leaves its progress dialog up; it goes with this screen.
		progress.dismiss();
		// Walks the layout from its root, detaching drawable callbacks and emptying view groups,
		// then asks for garbage collection.
		unbindDrawables(findViewById(R.id.mailLayout));
		System.gc();
		Runtime.getRuntime().gc();
	}
    
	private void unbindDrawables(View view)
	{
		if (view.getBackground() != null)
		{
			// Clearing the callback unlinks the background drawable from its view.
			view.getBackground().setCallback(null);
		}
		// AdapterViews are skipped because their removeAllViews throws
		// UnsupportedOperationException. Children are unbound before the group is emptied, so
		// every descendant is visited first.
		if (view instanceof ViewGroup && !(view instanceof AdapterView))
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        // App defaults are requested on every resume, not only on first creation.
        AppDefaultsRequestHandler appDefaultsRequestHandler = new AppDefaultsRequestHandler();
        appDefaultsRequestHandler.GetAppDefaults(SendEmailActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ErrorDialog.hideAppUpdateDialog();
    }
    
    /**
     * Runs the send off the main thread. params[0] is the endpoint name and params[1] the JSON
     * body. The parsed reply, or null on failure, goes to onPostExecute.
     */
    class ProgressTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject jsonResult = null;
            String requestUrl = JsonObject.getURL(params[0]);
            try {
                jsonResult = JsonObject.getJsonObjectFromService(requestUrl, params[1], appVersion, SendEmailActivity.this);
            } catch(final Throwable th) {
            	// Any Throwable lands here. The UI reset must be posted with runOnUiThread because
            	// this runs on a worker thread, and null is still returned so onPostExecute runs.
            	runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						progress.dismiss();
						sendEmailProgressBar.setVisibility(View.INVISIBLE);
					}
				});
            	th.printStackTrace();
            }
            return jsonResult;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try{
                // Cleared first so the progress UI is gone whatever happens below.
                progress.dismiss();
                sendEmailProgressBar.setVisibility(View.INVISIBLE);
                
                // Offline, the failure check adds no dialog: the no-network one is shown here.
                if(result == null && !CommonMethods.isNetworkAvailable(getApplicationContext()))
                    ErrorDialog.showNoNetworkDialog(SendEmailActivity.this, false);
                // When the helper reports the result as handled, nothing more is shown here.
                if(JsonObject.checkAndHandleFailureResponse(SendEmailActivity.this, result, null))
                	return;
                
            	// Counts as sent unless the Success value reads exactly false, so "true" or any
            	// other text succeeds. A missing Success key throws JSONException, which the catch
            	// below turns into the error dialog.
            	boolean isSuccess = !"false".contentEquals(result.getString("Success"));
                if (!isSuccess)
                {                       
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SendEmailActivity.this);
                    alertDialogBuilder.setMessage("There was an error processing your request. Try again.");
                    alertDialogBuilder.setPositiveButton("OKAY",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
                    });
                    AlertDialog alert = alertDialogBuilder.create();
                    // Not cancelable, so only OKAY closes it; on failure the screen stays open for
                    // another try.
                    alert.setCancelable(false);
                    alert.show();
                }
                else
                {
                	//If Success
                	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SendEmailActivity.this);
                    alertDialogBuilder.setTitle("Message Sent!");
                    alertDialogBuilder.setMessage("The supplier should be in touch soon");
                    alertDialogBuilder.setPositiveButton("OKAY",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                            // After a sent message, OKAY also closes this screen with the
                            // slide-down exit.
                            finish();
                            overridePendingTransition(0, R.anim.slide_out_down);
                        }
                    });
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.setCancelable(false);
                    alert.show();
                }
            }catch(Exception ex){
            	// The generic error dialog is skipped when the activity is already finishing.
            	if(!isFinishing())
            		ErrorDialog.showErrorMessageDialog(SendEmailActivity.this, false);
                ex.printStackTrace();
            }
        }
    }
}
