/*
 * Shows a flat list of PartList entries as rows holding the part's HTML-decoded name, its id and a
 * next image, on alternating backgrounds. getView reuses a recycled row or inflates ymm_list when
 * none is passed. It looks up each entry by position through getItem.
 */
package com.britelio.customAdapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britelio.entityclass.PartList;
import com.britelio.library.R;

import java.util.ArrayList;

public class CustomYMMFilterAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PartList> partList;


    public CustomYMMFilterAdapter(Context context, ArrayList<PartList> partList ) {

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

            convertView = layoutInflater.inflate(R.layout.ymm_list, null);

        }



        TextView partName = (TextView)convertView.findViewById(R.id.listItemText);
        TextView partID = (TextView)convertView.findViewById(R.id.partId);
        ImageView nextImage=(ImageView)convertView.findViewById(R.id.nextInput);

        // Both branches set a background, so recycled rows always get the stripe that matches
        // their new position.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.alterselector1);
        } else {
            convertView.setBackgroundResource(R.drawable.alterselector2);
        }


        partID.setText(partListdata.getPartId());
        // Made visible on every call because a recycled row may have been hidden earlier. The
        // check below then reads back the id just set, so an entry with an empty part id hides the
        // next image.
        nextImage.setVisibility(View.VISIBLE);
        if("".contentEquals(partID.getText())){
            nextImage.setVisibility(View.INVISIBLE);
        }

        // Names are parsed as HTML, so entities and markup in them are rendered rather than shown
        // literally.
        partName.setText(Html.fromHtml(partListdata.getPartName()));

        return convertView;


    }
}
