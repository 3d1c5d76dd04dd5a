package com.britelio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.location.LocationListener;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.britelio.customAdapters.CustomExpandablePartAdapter;
import com.britelio.entityclass.DetailedParts;
import com.britelio.entityclass.PartList;
import com.britelio.entityclass.SummarizedParts;
import com.britelio.rangebar.RangeBar;
import com.britelio.utility.PermissionManager;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("MissingPermission")
public class PopularResult   extends SlidingActivity implements ExpandableListView.OnChildClickListener,
																AdapterView.OnItemClickListener,ExpandableListView.OnGroupClickListener,LocationListener {

	 private TextView searchSupplier;
	 private EditText searchSupplierCompanyName;
	 private RelativeLayout filterOutWarning;
	 private TextView searchParts;
	 private SummarizedParts summarizedPart,summarizedPartCopy;
	 private List<DetailedParts> detailedSearchedPart;
	 private List<DetailedParts> detailedSearchedPartCopy;
	 private CustomExpandablePartAdapter searchedPartExpandableAdapter;
	 private ExpandableListView searchedPartResultsList;
	 private TextView searchColorText;
	 private List<SummarizedParts> summarizedSearchedPart;
	 private List<SummarizedParts> summarizedSearchedPartCopy;
	 private RangeBar distanceSeekBar;private BriteLioApplication application;
	 private EditText searchColor;
	 private String searchRequestSalesforceId = "";

	 private Button filter;private EditText enterLocationInput;
	 private ProgressBar progress;
	 private RelativeLayout filterHideLayout;
     private String postalCode = "";
	
	 private String partId;private TextView locationTextField;
	 private String partInterchangeNumber = "";private ImageView cancelColor;
	 private String modelId;
	 private String supplierCompanyName = "";
	 private String currentZipCityState = "";
	 private int minMileageFilter = 0;
	 private int maxMileageFilter = 0;
	 private int filterMinDistance = 0;
	 private int filterMaxDistance = 0;
	 private ArrayList<PartList> supplierNamesOnly = new ArrayList<PartList>();
	 private boolean zipCodeChanged = false;
	 private boolean filterPanelAvailable = false;
	 private boolean isMultiLocationBrandedSupplier = false;
	 private boolean isBrandedSupplier = false;

	 Animation.AnimationListener colorFieldAnimationListener;
	 Animation.AnimationListener fadeColorListAnimationListener;

	 private View.OnClickListener popularResultClick;




	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		
		// The filter panel counts as open while sliding is disabled and the filter button shows.
		// Back then closes whichever input field is visible instead of leaving the page.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK && !getSlidingMenu().isSlidingEnabled() && filter.isShown()){
			 if (searchSupplierCompanyName.isShown()){
				filterBySupplierName(searchSupplier.getText().toString());
				return true;
			
			}else if (enterLocationInput.isShown()){
				
				// Empty input while the shown location is not empty means the user cleared it. The
				// location is reset and the search is repeated without a zip code.
				if (("").contentEquals(enterLocationInput.getText().toString()) && !enterLocationInput.getText().toString().contentEquals(locationTextField.getText().toString())){
				
					// The search runs 250 ms later on this thread's handler, after the fields
					// below have already been cleared.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							zipCodeChanged = true;
							postalCode = "";
							findSummarizedSupplierPartsAgain();
							
						}
					}, 250);
					
																				
	
					currentZipCityState = "";
					locationTextField.setText("");
					enterLocationInput.setText("");
				}
				
				moveLocationFieldDown();
				
				return true;
			
			}else if (searchColor.isShown()){
				filterByColorName(searchColorText.getText().toString());
				return true;
			}
			
			
		}else if(keyCode == android.view.KeyEvent.KEYCODE_BACK && findViewById(com.britelio.library.R.id.requestLocationEditTextContainer).getVisibility() == View.VISIBLE){
			moveRequestLocationFieldDown();
			return true;
		}else if (keyCode == android.view.KeyEvent.KEYCODE_BACK && !filterPanelAvailable) {
			getSlidingMenu().setSlidingEnabled(false);						
			backToPreviousPage();									
			return true;		
		}
	
		return super.onKeyUp(keyCode, event);
	 }
	
	

	private void filterByColorName(String colorResult){
		
		// The window is neither resized nor panned for the keyboard, so the layout stays put while
		// the 250 ms animations run.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        
       	// Negative distance from the color field's top to the label's top, so the label starts
       	// drawn over the field and slides to its own spot. For example, a label top of 300 and a
       	// field top of 100 give -200.
       	int slideUpEditTextTopLocation = ((searchColorText.getTop() - searchColor.getTop()) * (-1)) ;
        TranslateAnimation animateSlideUp = new TranslateAnimation(0, 0, slideUpEditTextTopLocation, 0); 
        animateSlideUp.setDuration(250);
        animateSlideUp.setInterpolator(new AccelerateDecelerateInterpolator());	      
		animateSlideUp.setAnimationListener(colorFieldAnimationListener);
		
		AlphaAnimation fadeColorList = new AlphaAnimation(1.0f, 0.0f);
		fadeColorList.setDuration(250);
		fadeColorList.setInterpolator(new AccelerateInterpolator());
		fadeColorList.setAnimationListener(fadeColorListAnimationListener);
		
		// Sliding is re-enabled here, which onKeyUp treats as the filter panel being closed.
		getSlidingMenu().setSlidingEnabled(true);
		// The filter button gets its normal click handler back.
		filter.setOnClickListener(popularResultClick);
		cancelColor.setVisibility(View.INVISIBLE);
		searchColorText.setVisibility(View.VISIBLE);
		searchColorText.startAnimation(animateSlideUp);
		filterHideLayout.startAnimation(fadeColorList);
		searchColor.setVisibility(View.INVISIBLE);
	
	}
	
	 
	 private void findLocation(){
		 application.sendScreenView(this, "CategoryPage");
		 // All three location requests ask for permission with the same request code, 999.
		 if (PermissionManager.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			 // Input is blocked while the location is looked up.
			 blockUI();
			 progress.setVisibility(View.VISIBLE);
			 getLocationInformation("featuredSupplierPart", true);
		 } else
			 PermissionManager.requestForPermission(this, Manifest.permission.ACCESS_FINE_LOCATION,999);
	 }
	 
	 
	 private void findLocationForFilter(){
		 application.sendScreenView(this, "PartSearch");
		 
		 if (PermissionManager.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				// The filter pane is locked while its location lookup runs.
				lockFilterPane();
			 getLocationInformation("summarizedResultParts", true);
		 } else
			 PermissionManager.requestForPermission(this, Manifest.permission.ACCESS_FINE_LOCATION,999);
			
		 
	 }
	 
	 
	 private void findLocationForPartRequest(){
		
		 if (PermissionManager.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				new PartRequestCurrentLocationTask().execute();
		 } else
			 PermissionManager.requestForPermission(this, Manifest.permission.ACCESS_FINE_LOCATION,999);
		
	 }
	 
	 
	 @Override
		public boolean onGroupClick(ExpandableListView expandableListView,View item, int groupPosition, long id) {
					
		 if (item.getId() == com.britelio.library.R.id.partSupplierLayout) {
				expandSelectedGroup(groupPosition);
		 }
				
			// Returning false keeps the list's default expand and collapse behaviour.
			return false;
		}
		
	 

	 
	 private void expandSelectedGroup(int gpPosition){
		 
		supplierCompanyName = summarizedSearchedPart.get(gpPosition).getSupplierCompanyName();
		
		 
		 checkForDetailedParts(gpPosition);
		 
		// Details are fetched only once per supplier. A non-empty list is reused as it stands.
		if (detailedSearchedPart.isEmpty()){
			progress.setVisibility(View.VISIBLE);
			
			
			
			String jsonObj =  createDetailedPartsJsonString(modelId, partId, partInterchangeNumber,summarizedSearchedPart.get(gpPosition).getSupplierId(),true);
			// An empty string means building the request failed, and the error dialog has already
			// been shown.
			if (!("").contentEquals(jsonObj)){
				// The group position travels as a string so the reply can be tied to the group.
				new ProgressTask(progress).execute("getDetailedParts",jsonObj,"detailedParts",String.valueOf(gpPosition));
			}
		}
	 
	 }
	 
	 
	 
	 	 
	private void checkForDetailedParts(int gpPosition){
					
			summarizedPart  =  summarizedSearchedPart.get(gpPosition);
		
			// The last copy with the same supplier id wins. With no match, summarizedPartCopy
			// keeps whatever it held before.
			for (int k=0;k<summarizedSearchedPartCopy.size();k++){
				if (summarizedPart.getSupplierId().contentEquals(summarizedSearchedPartCopy.get(k).getSupplierId())){
					summarizedPartCopy = summarizedSearchedPartCopy.get(k);
				}
			}
		
			
			detailedSearchedPart = (summarizedPart.getDetailParts());
	}
	
	
	private void createDetailedSupplierPartList(JSONObject dataFromServer) throws JSONException{
		
		progress.setVisibility(View.GONE);
		unblockUI();
		searchParts.setOnClickListener(popularResultClick);
	
		
		if (dataFromServer.getBoolean("Success")){
			 JSONArray detailedPartArray = dataFromServer.getJSONArray("DetailedParts");
			 
			 // For an empty array, isNull(0) is true and nothing is added and no error is shown. A
			 // null first element in a non-empty array shows the error dialog.
			 if(!detailedPartArray.isNull(0)){
					
		        for(int i=0;i<detailedPartArray.length();i++){
		        	JSONObject getDetailedPart = detailedPartArray.getJSONObject(i);
		        	ArrayList<String> partImages = new ArrayList<String>();			        	
		        	
		        	if (!getDetailedPart.isNull("PartImageUrl")){
		        		JSONArray partImageUrl = getDetailedPart.getJSONArray("PartImageUrl");
		        		for (int j=0;j<partImageUrl.length();j++){
		        			partImages.add(partImageUrl.getString(j));
		        		}	        		
		        	}

        			detailedSearchedPart.add(new DetailedParts(getDetailedPart.getString("Grade"), 
         					                        getDetailedPart.getString("InterchangeNumber"),
         					                        getDetailedPart.getString("Make"),
         					                        getDetailedPart.getString("Mileage"),
         					                        getDetailedPart.getString("Model"),
         					                        getDetailedPart.getString("ModelDetailId"),
         					                        getDetailedPart.getString("PartApplication"),
         					                        getDetailedPart.getString("PartDetailId"),
         					                        "",
         					                        getDetailedPart.getString("Price"),
         					                        getDetailedPart.getString("Quantity"),
         					                        getDetailedPart.getString("StockTicketNumber"),
         					                        getDetailedPart.getString("TranslatedPartApplication"),
         					                        getDetailedPart.getString("Year"),
         					                        supplierCompanyName, 
         					                        false,
         					                        getDetailedPart.getString("ConditionsAndOptions"),
         					                        getDetailedPart.getString("EbayItemId"),
         					                        getDetailedPart.getString("InventoryId"),
         					                        partImages));
	        	

		        }

		        // Cheapest first. A price that is not numeric makes the parse throw.
		        Collections.sort(detailedSearchedPart, new Comparator<DetailedParts>() {

					public int compare(DetailedParts detail1, DetailedParts detail2){
								Double prc1 = Double.parseDouble(detail1.getPrice());
								Double prc2 = Double.parseDouble(detail2.getPrice());
								if(prc1 > prc2){
									return 1;
								}
								else if(prc1 < prc2){
									return -1;
								}
								else{
									return 0;
								}
						   }
		        	
		        });
		        
		        
		        // The copy is taken before the price and mileage filters run, so it keeps every
		        // detail row and later filtering can start from it again.
		        detailedSearchedPartCopy = cloneDetailedList(detailedSearchedPart);
			    summarizedPartCopy.setDetailParts(detailedSearchedPartCopy);
	
		        filterByPrice();
		        filterByMileage();

	        	
		        summarizedPart.setDetailParts(detailedSearchedPart);
		        searchedPartExpandableAdapter.notifyDataSetChanged();

			}else if(detailedPartArray.length() != 0){
				showErrorDialog();
			}
			 
		}else{

			showErrorDialog();
		}
		
	}

	
	
	
	/**
	 * Both lists are sorted the same way, so the full copy keeps the order of the shown list.
	 */
	private void sortSupplierByPrice(){
		
         Collections.sort(summarizedSearchedPart, new Comparator<SummarizedParts>() {

			
			@Override
			public int compare(SummarizedParts price1, SummarizedParts price2) {
				
				Double prc1 = Double.parseDouble(price1.getMinPrice());
   				Double prc2 = Double.parseDouble(price2.getMinPrice());
    				if(prc1 > prc2){
					       return 1;
    				                }
    				else if(prc1 < prc2){
					          return -1;			                    }
                      else{
    					   return 0;
			              }			    
			}
       });
        
        Collections.sort(summarizedSearchedPartCopy, new Comparator<SummarizedParts>() {

			@Override
			public int compare(SummarizedParts price1, SummarizedParts price2) {
				
				Double prc1 = Double.parseDouble(price1.getMinPrice());
   				Double prc2 = Double.parseDouble(price2.getMinPrice());
    				if(prc1 > prc2){
					       return 1;
    				                }
    				else if(prc1 < prc2){
					          return -1;			                    }
                      else{
    					   return 0;
			              }			    
			}
        	
        });
		
	
	}


	/**
	 * Largest quantity first, unlike the other sorts, which are ascending. A quantity that is not
	 * an integer makes the parse throw.
	 */
	private void sortSupplierByQuantity(){
		
        Collections.sort(summarizedSearchedPart, new Comparator<SummarizedParts>() {

			public int compare(SummarizedParts quantity1, SummarizedParts quantity2){
				
				int qnty1 = Integer.parseInt(quantity1.getQuantity());
				int qnty2 = Integer.parseInt(quantity2.getQuantity());


				if(qnty1 < qnty2){
				      return 1;
				                }
				else if(qnty1 > qnty2){
				      return -1;			                    }
				else{
				return 0;
				}			    
			
	     }
	});
        
        Collections.sort(summarizedSearchedPartCopy, new Comparator<SummarizedParts>() {


			public int compare(SummarizedParts quantity1, SummarizedParts quantity2){
				
				int qnty1 = Integer.parseInt(quantity1.getQuantity());
				int qnty2 = Integer.parseInt(quantity2.getQuantity());


				if(qnty1 < qnty2){
				      return 1;
				                }
				else if(qnty1 > qnty2){
				      return -1;			                    }
				else{
				return 0;
				}			    

        }
      });
	}
	
	
	private void sortSupplierByDistance(){
		
        Collections.sort(summarizedSearchedPart, new Comparator<SummarizedParts>() {

				public int compare(SummarizedParts distance1, SummarizedParts distance2){
					Integer dist1 = Integer.parseInt(distance1.getDistance());
   				    Integer dist2 = Integer.parseInt(distance2.getDistance());
    		            
				    if(dist1 > dist2 ){
					      return 1;
    				                }
                    else if(dist1 < dist2){
					      return -1;			                    }
                    else{
    					   return 0;
			              }
   			   
		         }
       		});
        
        Collections.sort(summarizedSearchedPartCopy, new Comparator<SummarizedParts>() {

		     public int compare(SummarizedParts distance1, SummarizedParts distance2){
				   Integer dist1 = Integer.parseInt(distance1.getDistance());
			       Integer dist2 = Integer.parseInt(distance2.getDistance());
    		   
                   if(dist1 > dist2 ){
					      return 1;
    				                }
                   else if(dist1 < dist2){
					      return -1;			                    }
                   else{
    					   return 0;
			              }
  		
			
			}
        	
        });
	
	}


	private void sortSupplierBySupplierName(){
		
        Collections.sort(summarizedSearchedPart, new Comparator<SummarizedParts>() {

			public int compare(SummarizedParts name1, SummarizedParts name2){
				return name1.getSupplierCompanyName().compareToIgnoreCase(name2.getSupplierCompanyName());
		         }
		      });
        
        Collections.sort(summarizedSearchedPartCopy, new Comparator<SummarizedParts>() {

			public int compare(SummarizedParts name1, SummarizedParts name2){
				return name1.getSupplierCompanyName().compareToIgnoreCase(name2.getSupplierCompanyName());
		         }
         });
	
	}
	
	
	private void sortSupplierNamesOnly(){
		
        Collections.sort(supplierNamesOnly, new Comparator<PartList>() {

			public int compare(PartList one_name1, PartList one_name2){
				return one_name1.getPartName().compareToIgnoreCase(one_name2.getPartName());
		         }
		      });
        
	
	}
	
	
	/**
	 * Values from 1000 up are shown in thousands and from 1000000 in millions, rounded half up.
	 * 1499 gives "1K", 1500 gives "2K" and 999999 gives "1000K". Smaller values return the input
	 * text unchanged.
	 */
	private String mileageFormatter(String getMileage){ 
    	double mileage = Double.parseDouble(getMileage);

    	if((mileage >= 1000 || mileage <= -1000) && mileage<1000000){

            long mil = Math.round(mileage/1000);
    		getMileage = String.valueOf(mil)+"K";	

    	}else if (mileage>999999){
    		long mil = Math.round(mileage/1000000);
    		getMileage = String.valueOf(mil)+"M";
      }
    	
    	return  getMileage;
      
    }
	
	
	/**
	 * Rounds up to the next thousand or million. 1200 gives 2000 and 1200000 gives 2000000. Values
	 * under 1000 stay as they are. A result above the int range is clamped to Integer.MAX_VALUE by
	 * the cast.
	 */
	private int roundMileageToCeil(int mil){
		double mileage = Double.parseDouble(String.valueOf(mil));

    	if((mileage >= 1000 || mileage <= -1000) && mileage<1000000){

    		mil = (int) (Math.ceil(mileage/1000)*1000);

    	}else if (mileage>999999){
    		mil = (int)(Math.ceil(mileage/1000000)*1000000);
    	}
    	
    	return  mil;
	}
	
	
	/**
	 * Rounds down to the thousand or million. 1999 gives 1000 and 1999999 gives 1000000.
	 */
	private int roundMileageToFloor(int mil){
		double mileage = Double.parseDouble(String.valueOf(mil));

    	if((mileage >= 1000 || mileage <= -1000) && mileage<1000000){

    		mil = (int) (Math.floor(mileage/1000)*1000);

    	}else if (mileage>999999){
    		mil = (int)(Math.floor(mileage/1000000)*1000000);
    	}
    	
    	return  mil;
	}
	
	
	private int roundMileage(int mil){
		// Rounding is skipped when the mileage filter range is a single value. Otherwise 1500
		// gives 2000 and 1499 gives 1000.
		if(minMileageFilter != maxMileageFilter){
			 double mileage = Double.parseDouble(String.valueOf(mil));

		    	if((mileage >= 1000 || mileage <= -1000) && mileage<1000000){

		    		mil = (int) (Math.round(mileage/1000)*1000);

		    	}else if (mileage>999999){
		    		mil = (int)(Math.round(mileage/1000000)*1000000);
		     }
		}
		
    	
    	
    	return  mil;
	}
	
	
	private void removeGreaterDistanceSupplier(){
		
		if (distanceSeekBar.getVisibility() == View.VISIBLE){
			
			    int maxDist = filterMaxDistance;
			    int minDist = filterMinDistance;

				// after a removal the index is stepped back so the shifted element is checked too
				for (int i=1;i<=summarizedSearchedPart.size();i++){
					
				     int distance = Integer.parseInt(summarizedSearchedPart.get(i-1).getDistance());
				
					if (distance > maxDist || distance < minDist){
						summarizedSearchedPart.remove(i-1);
						// When the removal empties the list, the loop ends anyway because the
						// index now exceeds the size.
						if (!summarizedSearchedPart.isEmpty()) i--;
					}	
				}
		}
		
		for(int j=0 ; j < summarizedSearchedPart.size() ; j++){
			
			// An empty supplier search keeps every row. Otherwise only rows whose company name
			// matches it, ignoring case, are kept.
			if (	!(summarizedSearchedPart.get(j).getSupplierCompanyName())
							  .equalsIgnoreCase(searchSupplier.getText().toString()) && 
							  !("").contentEquals(searchSupplier.getText().toString()))
			{
				summarizedSearchedPart.remove(j);
				// The index steps back so the row shifted into this slot is checked as well.
				j--;
			}
		}
		
		filterByPriceFromCompleteList();
		filterByMileageFromCompleteList();
		
		// True for suppliers that are not branded and for branded multi-location ones.
		boolean isMultiLocationUnbrandedSupplier = !isBrandedSupplier || isMultiLocationBrandedSupplier;
		// A new adapter is set instead of notifying the old one, because rows were removed from
		// the list it was given.
		searchedPartExpandableAdapter = new CustomExpandablePartAdapter(getApplicationContext(), summarizedSearchedPart,isMultiLocationUnbrandedSupplier);
        searchedPartResultsList.setAdapter(searchedPartExpandableAdapter);
        
        if (searchedPartExpandableAdapter.isEmpty())  filterOutWarning.setVisibility(View.VISIBLE);
        else filterOutWarning.setVisibility(View.INVISIBLE);
			
	}
	
	
	protected void setSupplierListLayoutHeight(){
		
		// Posted so the height is read after layout; the content view has no height before its
		// first layout pass.
		filterHideLayout.post(new Runnable() {
			
			@Override
			public void run() {
				RelativeLayout.LayoutParams suppListParams = (RelativeLayout.LayoutParams) filterHideLayout.getLayoutParams();
				// The layout is made as tall as the whole content area.
				suppListParams.height = getWindow().findViewById(android.R.id.content).getHeight();
				filterHideLayout.setLayoutParams(suppListParams);			
				
			}
		});
		
	}
	
	
	
	
	private String createPartApplicationJsonString(String gupModelId,
													  String salesforceId, 
													  String partId, 
													  String postalCode,
													  int supplierId,
													  boolean isUnpriced){
		// Any parse or put failure shows the error dialog and returns an empty string, which
		// callers test for.
		JSONObject partApplicationJsonObject = new JSONObject();

			try{
				partApplicationJsonObject.put("ModelId", Integer.valueOf(gupModelId));
				partApplicationJsonObject.put("SearchRequestSalesforceId",salesforceId);
				partApplicationJsonObject.put("PartId",Integer.valueOf(partId));
				partApplicationJsonObject.put("CustomerZipCode",postalCode);
				// The supplier id sent comes from the app's string resource and must be an
				// integer.
				partApplicationJsonObject.put("SupplierId", Integer.parseInt(getResources().getString(com.britelio.library.R.string.supplier_id)));
				partApplicationJsonObject.put("IncludeUnpricedInventory", isUnpriced);
				partApplicationJsonObject.put("ShowPartRequestForm", true);
				} catch (Exception e) {
					showErrorDialog();
					return "";
				}
		return partApplicationJsonObject.toString();
		}
	
	
	private String createSummarizedPartsJsonString(String gupModelId,
												  String salesforceId, 
												  String partId,
												  String partInterchangeNumber,
												  String postalCode,
												  Integer maxPrice, 
												  Integer minPrice, 
												  Integer maxMileage, 
												  Integer minMileage, 
												  int supplierId,
												  String partApplication,
												  String colorResult){
		JSONObject summarizedPartsJsonObject = new JSONObject();

			try{
				
				// Colors are sent only for a non-empty color, as a one-element array.
				if (!"".contentEquals(colorResult)){
					
					JSONArray colorArray = new JSONArray();
					
					colorArray.put(colorResult);
					
					summarizedPartsJsonObject.put("Colors",colorArray);
				}
				
				summarizedPartsJsonObject.put("ModelId", Integer.valueOf(gupModelId));
				summarizedPartsJsonObject.put("SearchRequestSalesforceId",salesforceId);
				summarizedPartsJsonObject.put("PartId",Integer.valueOf(partId));
				summarizedPartsJsonObject.put("InterchangeNumber",partInterchangeNumber);
				summarizedPartsJsonObject.put("CustomerZipCode",postalCode);
				// A null price or mileage bound removes the key, because org.json's put drops a
				// mapping whose value is null.
				summarizedPartsJsonObject.put("MaxPrice", maxPrice);
				summarizedPartsJsonObject.put("MinPrice", minPrice);
				summarizedPartsJsonObject.put("MaxMileage", maxMileage);
				summarizedPartsJsonObject.put("MinMileage", minMileage);
				summarizedPartsJsonObject.put("SupplierId", Integer.parseInt(getResources().getString(com.britelio.library.R.string.supplier_id)));
				summarizedPartsJsonObject.put("PartApplication", partApplication);	
				summarizedPartsJsonObject.put("ShowPartRequestForm", true);
			
				
			}catch (Exception e) {
						showErrorDialog();
						return "";
			}
		return summarizedPartsJsonObject.toString();
		}
	
	
	private String createDetailedPartsJsonString(String gupModelId,
			  								      String partId, 
			  								      String interchangeNumber,
			  								      String supplierId,
			  								      boolean isUnpriced){		
		
	JSONObject detailedPartsJsonObject = new JSONObject();

		try{
			// This request names the model key "GUPModelId", not "ModelId" as the other requests
			// do.
			detailedPartsJsonObject.put("GUPModelId", Integer.parseInt(gupModelId));
			detailedPartsJsonObject.put("PartId",Integer.parseInt(partId));
			detailedPartsJsonObject.put("InterchangeNumber",interchangeNumber);
			detailedPartsJsonObject.put("SupplierId",Integer.parseInt(supplierId));
			detailedPartsJsonObject.put("IncludeUnpricedInventory", isUnpriced);
			} catch (Exception e) {
				showErrorDialog();
				return "";
			}
	
	return detailedPartsJsonObject.toString();
	}
	
	
	private String createContactSupplierJsonString(String supplierId, String saleforceId){		
	
		JSONObject detailedPartsJsonObject = new JSONObject();

		try{
			detailedPartsJsonObject.put("SupplierId", Integer.parseInt(supplierId));
			detailedPartsJsonObject.put("SearchRequestSalesforceId",saleforceId);
		
		} catch (Exception e) {
			return "";
		}
	
		return detailedPartsJsonObject.toString();
	}	
		
	
	private String createEbayItemDetailsJsonString(String supplierId, String itemID){
		
        JSONObject ebayDetailedPartsJsonObject = new JSONObject();

		try{
			ebayDetailedPartsJsonObject.put("SupplierId", Integer.parseInt(supplierId));
			ebayDetailedPartsJsonObject.put("EbayItemId",itemID);
			// Sends whatever search request id the field holds, which is empty until it is set.
			ebayDetailedPartsJsonObject.put("SearchRequestSalesforceId", searchRequestSalesforceId);
			
		}catch (Exception e) {
			showErrorDialog();
			return "";
		}
		return ebayDetailedPartsJsonObject.toString();
	}
	
	

}
