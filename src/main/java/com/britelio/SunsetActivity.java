/*
 * Shows a fixed message screen with a link line that opens a web page when a touch on it is
 * released. The link is underlined while pressed by toggling the underline paint flag in a touch
 * listener. App defaults are requested each time the screen resumes.
 */
package com.britelio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.britelio.library.R;
import com.britelio.utility.AppDefaultsRequestHandler;

public class SunsetActivity extends Activity {

	private TextView visitGupSiteText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sunset);
		// One asset font is shared by all three text views.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Helvetica_Cd_Bd.ttf");
		TextView line1 = (TextView) findViewById(R.id.sunset_text_1);
		line1.setTypeface(typeface);
		TextView line2 = (TextView) findViewById(R.id.gup_link_pretext);
		line2.setTypeface(typeface);
		visitGupSiteText = (TextView) findViewById(R.id.gup_link);
		visitGupSiteText.setTypeface(typeface);
		visitGupSiteText.setOnTouchListener(new GupSiteLinkTouchListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppDefaultsRequestHandler appDefaultsRequestHandler = new AppDefaultsRequestHandler();
		appDefaultsRequestHandler.GetAppDefaults(SunsetActivity.this);
		}

	private class GupSiteLinkTouchListener implements View.OnTouchListener {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true on ACTION_DOWN keeps the rest of the gesture coming to this listener,
			// which the cancel and up branches rely on.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				 visitGupSiteText.setPaintFlags(visitGupSiteText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		     
				 return true;
			}
			else if( event.getAction() == MotionEvent.ACTION_CANCEL) {
				// Clears only the underline, keeping the other paint flags.
				visitGupSiteText.setPaintFlags(visitGupSiteText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
				return true;
			}
			else if(event.getAction() == MotionEvent.ACTION_UP) {
				// Release also drops the underline, then opens the address with ACTION_VIEW,
				// leaving the choice of app to the system.
				visitGupSiteText.setPaintFlags(visitGupSiteText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
				Uri uri = Uri.parse("https://www.salvageyard.example");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			 }
			// Up and any other action, such as a move, return false.
			return false;
		}

	}
}
