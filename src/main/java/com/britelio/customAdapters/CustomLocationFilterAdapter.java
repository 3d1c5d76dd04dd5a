package com.britelio.customAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britelio.entityclass.LocationData;
import com.britelio.library.R;

import java.util.ArrayList;

/**
 * Shows a location list that FilterText has already filtered: one "City, ST" or "zip, ST" row
 * per entry, the first row being "Use my current location".
 */
public class CustomLocationFilterAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<LocationData> list;

    public CustomLocationFilterAdapter(Context context, ArrayList<LocationData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.location_filter_list, null);
        }
        // The click handlers read this text back and split it at the comma.
        LocationData location = list.get(position);
        TextView locationText = (TextView) convertView.findViewById(R.id.locationText);
        locationText.setText("".contentEquals(location.getCityAndState()) ? location.getZipAndState() : location.getCityAndState());

        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.alterselector1);
        } else {
            convertView.setBackgroundResource(R.drawable.alterselector2);
        }
        return convertView;
    }
}
