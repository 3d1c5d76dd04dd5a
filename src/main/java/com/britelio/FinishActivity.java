package com.britelio;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.britelio.library.R;

public class FinishActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishes as soon as it is created, so launching it shows no screen of its own.
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present. 
		getMenuInflater().inflate(R.menu.finish, menu);
		return true;
	}
	

}
