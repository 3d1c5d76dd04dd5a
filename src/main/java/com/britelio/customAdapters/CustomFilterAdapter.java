/*
 * Shows a flat list of PartList entries, with each row giving the part's id and its HTML-decoded
 * name on an alternating background. getView reuses a recycled row when one is supplied and
 * inflates category_list only when it is null. It looks up each entry by position through getItem.
 */
package com.britelio.customAdapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britelio.entityclass.PartList;
import com.britelio.library.R;

import java.util.ArrayList;

public class CustomFilterAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PartList> partList;


    public CustomFilterAdapter(Context context, ArrayList<PartList> partList ) {

        this.context = context;
        this.partList = partList;

    }


    @Override
    public int getCount() {

        return partList.size();

    }


    @Override
    public Object getItem(int position) {
        return partList.get(position);

    }


    @Override
    public long getItemId(int position) {

        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PartList partListdata = (PartList) this.getItem(position);

        if (convertView == null) {

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = layoutInflater.inflate(R.layout.category_list, null);

        }



        TextView partName = (TextView)convertView.findViewById(R.id.listItemText);
        TextView partID = (TextView)convertView.findViewById(R.id.partId);


        // Even positions use the first selector and odd positions the second. Both branches set a
        // background, so a recycled row always takes the stripe for its new position.
        if (position % 2 == 0) {
        	convertView.setBackgroundResource(R.drawable.alterselector1);
        } else {
        	convertView.setBackgroundResource(R.drawable.alterselector2);
        }

        // The id text is written into the row on every call, replacing whatever a recycled row
        // last showed.
        partID.setText(partListdata.getPartId());
        // Names are parsed as HTML, so entities such as &amp; display as characters.
        partName.setText(Html.fromHtml(partListdata.getPartName()));

        return convertView;


    }

}
