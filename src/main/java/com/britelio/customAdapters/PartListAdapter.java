/*
 * Extends SimpleAdapter, which binds each row from a map through the from and to arrays. On top of
 * that binding, each row gets a bold font on its listItemText view and alternating background
 * colors.
 */
package com.britelio.customAdapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.britelio.library.R;

import java.util.List;
import java.util.Map;

public class PartListAdapter extends SimpleAdapter {
	
	private Typeface helveticaBold;
	
	public PartListAdapter(Context context,List<? extends Map<String, String>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		// The font file must be present in the app's assets, or createFromAsset throws.
		helveticaBold = Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica Bold.ttf");
	}
	
	@SuppressWarnings("deprecation")
	@Override 
	public View getView (int position, View convertView, ViewGroup parent) {
		// The base class inflates or reuses the row and binds its text first. The layout resource
		// must contain listItemText, or the setTypeface call below fails.
		View rowView = super.getView(position, convertView, parent);

		/*Custom font for part list*/
		TextView listItemText = (TextView)rowView.findViewById(R.id.listItemText);
		listItemText.setTypeface(helveticaBold);
		
		/*Alternate color change*/
		if (position % 2 == 0) {
			rowView.setBackgroundResource(R.color.listcolor1);
		} else {
			rowView.setBackgroundResource(R.color.listcolor3);
		}
		
		return rowView;
	}
}
