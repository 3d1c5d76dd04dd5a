/*
 * Feeds a two-level expandable list where each PartCategory is a group header and its
 * DetailedPartCategory list supplies that group's children. The list widget asks getGroupCount and
 * getChildrenCount for sizes, then getGroupView and getChildView for rows. Both row methods look
 * up their data by position in the shared groups list through getGroup and getChild. Each row
 * method reuses a recycled view when one is passed and inflates a layout only when it is null,
 * then sets the bold font and name text on every call.
 */
package com.britelio.customAdapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.britelio.entityclass.DetailedPartCategory;
import com.britelio.entityclass.PartCategory;
import com.britelio.library.R;

import java.util.List;

public class CustomExpandableCategoryPartAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<PartCategory> groups;
    private Typeface helveticaBold;
    /* ExpandableListAdapter */
    public CustomExpandableCategoryPartAdapter(Context context, List<PartCategory> groups) {
        this.context = context;
        this.groups = groups;
        // The font file must be present in the app's assets, or createFromAsset throws. One
        // Typeface is loaded per adapter and shared by every row.
        helveticaBold = Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica Bold.ttf");
    }
    /* Child */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getDetailedPartCategory().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the index within the group, so the same index in different groups gives
        // the same id; for example, child 0 of every group has id 0.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        DetailedPartCategory child = (DetailedPartCategory) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.category_details_layout, null);
        }

        // Even child indexes get the first striped background and odd ones the second. Both
        // branches set a background, so a recycled row always gets the stripe for its new index,
        // and stripes restart at index 0 in each group.
        if (childPosition % 2 == 0) {
        	convertView.setBackgroundResource(R.drawable.sub_partsalternate1);
        } else {
        	convertView.setBackgroundResource(R.drawable.sub_partsalternate2);
        }
        
        TextView partName = (TextView)convertView.findViewById(R.id.partName);
        partName.setTypeface(helveticaBold);
        partName.setText(child.getPartName());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getDetailedPartCategory().size();
    }

    /* Group */
    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PartCategory group = (PartCategory) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.summarized_category_layout, null);
        }
        TextView partCategoryName = (TextView)convertView.findViewById(R.id.partCategoryName);
        partCategoryName.setTypeface(helveticaBold);
        partCategoryName.setText(group.getCategoryName());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are dropped here instead of being passed on, because the base observable
        // rejects null with an exception.
        if(observer != null) {
             super.unregisterDataSetObserver(observer);
        }
    }

}
