/*
 * Builds an expandable list of part offers. Each SummarizedParts group is a supplier header
 * showing name, quantity, city, state and a price or price range. Its DetailedParts children are
 * single parts with grade, mileage and price. getGroupView and getChildView reuse a recycled row
 * when given one, so they set each text field on every call. A child with a non-empty eBay item id
 * shows a buy button whose click passes the supplier, item, formatted price and positions to the
 * hosting PopularResult. Any other child shows its price and, when it has images, an IMAGE or
 * IMAGES label.
 */
package com.britelio.customAdapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britelio.PopularResult;
import com.britelio.customViews.FontFitTextView;
import com.britelio.entityclass.DetailedParts;
import com.britelio.entityclass.SummarizedParts;
import com.britelio.library.R;
import com.britelio.utility.CommonMethods;

import java.util.List;

public class CustomExpandablePartAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<SummarizedParts> groups;
    private Typeface helveticaBold;
    private boolean isMultilocationAccount;
    private float scale;
    /* ExpandableListAdapter */
    public CustomExpandablePartAdapter(Context context, List<SummarizedParts> groups,boolean isMultilocationAccount) {
        this.context = context;
        this.groups = groups;
        helveticaBold = Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica Bold.ttf");
        this.isMultilocationAccount = isMultilocationAccount; 
        // Screen density, used to turn dp values stored in view tags into pixel padding.
        this.scale = context.getResources().getDisplayMetrics().density;

    }
    /* Child */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getDetailParts().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child's index is its id, so the same index in different groups shares an id.
        return childPosition;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        final SummarizedParts summarizedParts = (SummarizedParts) getGroup(groupPosition);
        final DetailedParts detailedParts = (DetailedParts) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.part_expandable_child, null);
            
        }

        TextView mileageParts = (TextView) convertView.findViewById(R.id.mileageParts);
        TextView gradeParts = (TextView) convertView.findViewById(R.id.gradeParts);
        TextView separate1 = (TextView) convertView.findViewById(R.id.separate1);
        TextView gradeView = (TextView) convertView.findViewById(R.id.gradeView);
        TextView mileageView = (TextView) convertView.findViewById(R.id.mileageView);
        TextView detailedImagesTag= (TextView) convertView.findViewById(R.id.detailedImagesTag); 
        int graderesult = 0;
        // Cleared up front because a recycled row may still hold the separator from the child it
        // showed before.
        separate1.setText(""); 
        if (childPosition % 2 == 0) {
        	convertView.setBackgroundResource(R.drawable.sub_partsalternate1);
        } else {
        	convertView.setBackgroundResource(R.drawable.sub_partsalternate2);
        }

        // A grade that is the literal text null, or is empty, blanks both grade fields.
        // graderesult records that a grade was shown, so the mileage branch knows whether to add a
        // separator.
        if (!"null".contentEquals(detailedParts.getGrade()) && !"".contentEquals(detailedParts.getGrade()) ) {
        	separate1.setText("");
        	gradeParts.setText(detailedParts.getGrade());  	
        	gradeView.setText("Grade ");
        	graderesult = 1;
        }else{
        	gradeParts.setText("");
        	gradeView.setText("");
        }
        
        // A mileage of "0", "null" or "" hides the field. Any other text must parse as a number
        // below.
        if (!"0".contentEquals(detailedParts.getMileage()) && !"null".contentEquals(detailedParts.getMileage()) && !"".contentEquals(detailedParts.getMileage()) ) {
        	separate1.setText("");
        	
        	// separate1 gets the bar only when a grade was also shown, so a row with only mileage
        	// has no leading separator.
        	if(graderesult!=0){
        		separate1.setText("  |  ");
        	}else{
        		separate1.setText("");
        	}
        	Double mileage = Double.parseDouble(detailedParts.getMileage());
        	String milage_k = "";
        	// From 1000 up to 999499 the value is shown in rounded thousands, e.g. 45600 gives
        	// "46K". From 999500 it uses millions, e.g. 2500000 gives "3M". Values of -1000 or less
        	// also use thousands, and anything else is shown as the raw string.
        	if((mileage >= 1000 && mileage < 999500) || (mileage<=(-1000) && mileage < 1000000))
			    milage_k=String.valueOf(Math.round(mileage/1000))+"K";
			else if (mileage >= 999500) {
			    // At the boundary, 999500 / 1000000 = 0.9995 rounds to 1, giving 1M rather than
			    // 1000K. Math.round returns a long, so no decimal part is shown.
			    milage_k=String.valueOf(Math.round(mileage/1000000))+"M";
			}else
				milage_k=detailedParts.getMileage();
			
        	mileageParts.setText(milage_k);  		
        	mileageView.setText("Mileage ");
        }else{
        	mileageParts.setText("");
        	mileageView.setText("");
        }
        
        TextView priceParts = (TextView) convertView.findViewById(R.id.priceParts);
        priceParts.setTypeface(helveticaBold);        
        ImageView buyOnline = (ImageView) convertView.findViewById(R.id.buyOnline);
        // Child prices use 2 decimals, while the group header in getGroupView uses 0.
        String price = CommonMethods.getCurrencyFormattedValue(detailedParts.getPrice(), 2,summarizedParts.getCurrencyFormat());
        
        // A price that is exactly the text 0 replaces the formatted value with the currency format
        // plus a question mark; with a format of $ the row shows $?.
        if("0".contentEquals(detailedParts.getPrice())){
        	price=summarizedParts.getCurrencyFormat()+"?";
        }
        // A non-empty eBay item id swaps the price for the buy button and hides the image tag, so
        // these rows never show the image label.
        if (!"".contentEquals(detailedParts.getEbayItemId())) {
        	buyOnline.setVisibility(View.VISIBLE);
        	priceParts.setVisibility(View.GONE); 
        	detailedImagesTag.setVisibility(View.INVISIBLE);
        	// Copied to a final local because price is reassigned above, and the anonymous click
        	// listener can only capture a final value.
        	final String eBayPrice=price;
        	buyOnline.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                	SummarizedParts summarizedParts = (SummarizedParts) getGroup(groupPosition);
                	// The list's context must be a PopularResult; any other host makes this cast
                	// throw ClassCastException when the button is tapped.
                	PopularResult r = (PopularResult) parent.getContext(); 

                	r.checkForEbayItem(summarizedParts.getSupplierId(),detailedParts.getEbayItemId(),summarizedParts.getSupplierCompanyName(),eBayPrice,groupPosition,childPosition); 
                }
            });
        } else {
        	buyOnline.setVisibility(View.GONE);
        	priceParts.setVisibility(View.VISIBLE);
        	priceParts.setText(price);
        	// getPartImageUrl must not return null, since isEmpty is called on it directly. One
        	// URL labels the tag IMAGE, and more than one labels it IMAGES.
        	if (!detailedParts.getPartImageUrl().isEmpty()) {
        		String IMAGES_TEXT = (detailedParts.getPartImageUrl().size() == 1) ? "IMAGE" : "IMAGES";
        		/* Dynamic alignment of images */
        		int tagValue = Integer.parseInt(priceParts.getTag().toString());
        		// priceParts must carry a tag whose text is an integer dp value, or parseInt
        		// throws. Adding 0.5 before the int cast rounds to the nearest pixel: a tag of 7
        		// at density 1.5 gives 10.5 + 0.5 = 11.
        		int pixelPadding = (int) (tagValue * scale + 0.5f);
        		priceParts.setPadding(0,0,0,pixelPadding);
        		detailedImagesTag.setText(IMAGES_TEXT);
        		detailedImagesTag.setVisibility(View.VISIBLE);
        	} else {        		  
        		// Padding is reset to zero so a recycled row that showed images does not keep its
        		// extra bottom padding.
        		priceParts.setPadding(0,0,0,0);
        		detailedImagesTag.setVisibility(View.INVISIBLE);
        	}
        	
        }
        
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getDetailParts().size();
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final SummarizedParts summarizedParts = (SummarizedParts) getGroup(groupPosition);       
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.part_expandable_group, null);
        }
        
        /* Sets backgroud pattern to every part group*/
    	convertView.setBackgroundResource(R.drawable.popular_parts);

    	/*Layout sections for customised views*/
    	FontFitTextView pricePartsSummarized = (FontFitTextView) convertView.findViewById(R.id.pricePartsSummarized);
    	// The bold font is set on each call, whether the header view was just inflated or
    	// recycled.
    	pricePartsSummarized.setTypeface(helveticaBold);
        TextView qtyParts = (TextView) convertView.findViewById(R.id.qtyParts);
        FontFitTextView supplierNameParts = (FontFitTextView) convertView.findViewById(R.id.supplierNameParts);
        TextView cityParts = (TextView) convertView.findViewById(R.id.cityParts);
        TextView stateCodeParts = (TextView) convertView.findViewById(R.id.stateCodeParts);
        TextView summarizedImagesTag= (TextView) convertView.findViewById(R.id.summarizedImageTag); 


        supplierNameParts.setText(summarizedParts.getSupplierCompanyName());
        qtyParts.setText(summarizedParts.getQuantity());
        cityParts.setText(summarizedParts.getCity());
        stateCodeParts.setText(summarizedParts.getStateCode());
    	// Equal minimum and maximum show a single price, and unequal ones show min - max. Both
    	// cases use 0 decimals, unlike the 2 decimals used for children.
    	if(summarizedParts.getMinPrice().equals(summarizedParts.getMaxPrice())){
    		String price = CommonMethods.getCurrencyFormattedValue(summarizedParts.getMinPrice(), 0,summarizedParts.getCurrencyFormat());
    		if("0".contentEquals(summarizedParts.getMinPrice())){
    			price =summarizedParts.getCurrencyFormat()+"?";
    		}
			pricePartsSummarized.setText(price);
    	}else{
    		String minPrice = CommonMethods.getCurrencyFormattedValue(summarizedParts.getMinPrice(), 0,summarizedParts.getCurrencyFormat());
    		String maxPrice = CommonMethods.getCurrencyFormattedValue(summarizedParts.getMaxPrice(), 0,summarizedParts.getCurrencyFormat());
    		// Only the minimum of a range gets the question-mark substitution; the maximum is
    		// always shown as formatted.
    		if("0".contentEquals(summarizedParts.getMinPrice())){
        		minPrice =summarizedParts.getCurrencyFormat()+"?";
        	}
			pricePartsSummarized.setText(minPrice+" - "+maxPrice);
    	}
    	
    	// Outside a multi-location account, the header is given a 1 by 1 pixel layout, which
    	// leaves it practically invisible while its children still render.
    	if(!isMultilocationAccount){
    		convertView.setLayoutParams(new AbsListView.LayoutParams(1, 1));
    	}
    	
    	// getImages is a count: 1 gives the label IMAGE and anything above 1 gives IMAGES. A count
    	// of 0 or less hides the tag and drops the padding back to zero.
    	if(summarizedParts.getImages() > 0) {
    		String IMAGES_TEXT = (summarizedParts.getImages() == 1) ? "IMAGE" : "IMAGES";
    		/* Dynamic alignment of images */
    		int tagValue = Integer.parseInt(pricePartsSummarized.getTag().toString());
    		// Same dp-to-pixel rounding as the child rows; pricePartsSummarized must carry an
    		// integer tag or parseInt throws.
    		int pixelPadding = (int) (tagValue * scale + 0.5f);
    		pricePartsSummarized.setPadding(0,0,0,pixelPadding);
    		summarizedImagesTag.setText(IMAGES_TEXT);
    		summarizedImagesTag.setVisibility(View.VISIBLE);
    	}else{
    		pricePartsSummarized.setPadding(0,0,0,0);
    		summarizedImagesTag.setVisibility(View.INVISIBLE);
    	}
    	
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

}
