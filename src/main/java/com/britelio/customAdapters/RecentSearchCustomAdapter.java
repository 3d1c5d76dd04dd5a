/*
 * Lists recent searches, each row showing the vehicle as year, make and model joined by single
 * spaces, with the searched part name below. getView reuses a recycled row or inflates
 * recent_item. It alternates two backgrounds by position parity.
 */
package com.britelio.customAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.britelio.customViews.FontFitTextView;
import com.britelio.entityclass.RecentSearched;
import com.britelio.library.R;

import java.util.List;

public class RecentSearchCustomAdapter extends BaseAdapter {
	private Context context; 
	private List<RecentSearched> recentSearched;

	public RecentSearchCustomAdapter(Context context, List<RecentSearched> recentSearched) {
		this.context = context;
		this.recentSearched = recentSearched;
	}

	@Override
	public int getCount() {
		return recentSearched.size();
	}

	@Override
	public Object getItem(int position) {
		return recentSearched.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecentSearched recentSearchContainer = (RecentSearched) this.getItem(position);

		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.recent_item, null);
		}

		// Both branches set a background, so a recycled row takes the stripe for its new position.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.sub_partsalternate1);
		} else {
			convertView.setBackgroundResource(R.drawable.sub_partsalternate2);
		}

		/*Views layout sections for customised font */
		FontFitTextView carDetails = (FontFitTextView)convertView.findViewById(R.id.carDetails);
		FontFitTextView recentPartName = (FontFitTextView)convertView.findViewById(R.id.recentPartName);

		// Fields are joined by plain string concatenation, so a null field appears as the text
		// null.
		carDetails.setText(recentSearchContainer.getYear()+" "+recentSearchContainer.getMake()+" "+recentSearchContainer.getModel());
		recentPartName.setText(recentSearchContainer.getPartName());
		return convertView;
	}
}
