/*
 * Lists nearby suppliers, each row showing the company name and a line with city and state. When a
 * distance is known, it appears below that line in miles. getView reuses a recycled row or
 * inflates supplierlist when none is passed. It builds the address as HTML so the distance can sit
 * on its own line in a colored font.
 */
package com.britelio.customAdapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britelio.customViews.FontFitTextView;
import com.britelio.entityclass.NearestSupplier;
import com.britelio.library.R;

import java.util.List;

public class NearestSupplierCustomAdapter extends BaseAdapter {
	
	private Context context; 
	private List<NearestSupplier> nearsupplier;
	private boolean isBrandedApp;
	
	public NearestSupplierCustomAdapter(Context context,List<NearestSupplier> nearsupplier,boolean isBrandedApp) {
		this.context = context;
		this.nearsupplier = nearsupplier;
		this.isBrandedApp=isBrandedApp;
	}

	@Override
	public int getCount() {
		return nearsupplier.size();
	}

	@Override
	public Object getItem(int position) {
		return nearsupplier.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NearestSupplier nearestsup = (NearestSupplier) this.getItem(position);
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.supplierlist, null);
		}

 		FontFitTextView supname = (FontFitTextView)convertView.findViewById(R.id.supname);
 		TextView supadd = (TextView)convertView.findViewById(R.id.supadd); 

 		supname.setText(nearestsup.getCompanyName());

 		// City and state are joined with a comma and a space and form the whole second line when
 		// no distance is known.
 		String val= nearestsup.getCity()+", "+nearestsup.getStateCode();
 		String distVal=nearestsup.getDistance();
 		CharSequence html;
 		// A distance of -1 marks an unknown value and shows only city and state. Exactly 1 reads
 		// "1 mile" and anything else adds "miles", so 3 becomes "3 miles".
 		if(!"-1".contentEquals(distVal)){
 			if("1".contentEquals(nearestsup.getDistance())){
 				distVal+=" mile";
 			}else{
 	 			distVal+=" miles";
 	 		}
		 	val+="<br/><font color='#FFC300'>"+distVal+"</font>";
		 	html = Html.fromHtml(val);
			supadd.setText(html);
 		}else{
 			//set to default values
 			html = Html.fromHtml(val);
			supadd.setText(html);
			// Line spacing is reset to no extra space and a multiplier of 1 for the single-line
			// case.
			supadd.setLineSpacing(0f,1f); 		
 		}

		return convertView;
	}

}
