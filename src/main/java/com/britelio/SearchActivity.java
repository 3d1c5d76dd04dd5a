/*
 * Runs the home screen, where the user picks a vehicle in three steps (year, then make, then
 * model) and then opens PopularResult for it. Years come from the local vehicle database, makes
 * are loaded for the chosen year, and models for the chosen make and year. Typing in a step's
 * field filters its list through FilterText. When the typed text narrows the list to one exact
 * match, the step advances by itself. Each confirmed choice is written to SharedPreferences under
 * "yearLast", "makeLast" and "modelLast", and the home text fields read those keys back. A
 * right-hand sliding menu lists recent searches stored as JSON, and background tasks check the
 * database version, the device country and the supplier logo.
 */
package com.britelio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.britelio.customAdapters.CustomYMMFilterAdapter;
import com.britelio.customAdapters.RecentSearchCustomAdapter;
import com.britelio.customViews.HorizontalPager;
import com.britelio.entityclass.PartList;
import com.britelio.entityclass.RecentSearched;
import com.britelio.library.R;
import com.britelio.utility.AppDefaultsRequestHandler;
import com.britelio.utility.AppRater;
import com.britelio.utility.AsyncProgressDB;
import com.britelio.utility.CategoryPartTask;
import com.britelio.utility.CommonMethods;
import com.britelio.utility.ErrorDialog;
import com.britelio.utility.FilterText;
import com.britelio.utility.JsonObject;
import com.britelio.utility.VehicleSQLiteHelper;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.newrelic.com.google.gson.Gson;
import com.newrelic.com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button and home field, and as the row-click listener for
 * the three vehicle lists; both dispatch on the view id.
 */
public class SearchActivity extends SlidingActivity implements OnItemClickListener, OnClickListener {

	/**
	 * Static, so the recent-search list outlives a single activity instance.
	 * setRecentlySearchedList replaces it from the "recentList" preference, and the first-run wipe
	 * in onCreate clears it.
	 */
	public static ArrayList<RecentSearched> recentSearchedList = new ArrayList<RecentSearched>();
	
	/**
	 * Holds the launch Intent's extras, or the bundle saved under "restoreBundle" when the
	 * activity is recreated. Branded builds read "supplierDetailsJson" from it both here and when
	 * starting PopularResult.
	 */
	private Bundle extras;
	private VehicleSQLiteHelper vehicleDB;
	/**
	 * year, make and model hold the display names of the current choices; the *Id fields hold the
	 * ids sent to PopularResult; the *First fields hold the first filter match copied from
	 * FilterText. dbVersion is the local database version that the server's version is compared
	 * against.
	 */
	private String year = "", make = "", model = "", yearId= "", makeId = "", modelId = "",  yearFirst = "", makeFirst = "", modelFirst = "", dbVersion = "1", appVersion="", supplierLogoName="", supplierLogoPath="";
	private SharedPreferences sharedPreferences;
	/**
	 * searchInputMarginTop is filled after layout and used in every slide offset.
	 * searchItemPosition is the recent-list row tapped, and it is used once the sliding menu has
	 * closed.
	 */
	private int searchInputMarginTop = 0, searchItemPosition=0;
	
	/**
	 * slideTextBox arms auto-advance: a step only picks a lone exact match once typing has first
	 * shown several or inexact matches. categoryPageDisplayed makes onResume rebuild the home
	 * view. alreadyStarted stops PopularResult from being launched twice before onResume clears
	 * it.
	 */
	private boolean slideTextBox = false, searchFromHistory = false, categoryPageDisplayed = false, alreadyStarted = false, isMultilocationAccount = false;

	/**
	 * Full lists and filtered lists. Index 0 may hold a "Loading..." or "No matches." placeholder
	 * row, and the code detects these by comparing the row's text.
	 */
	private ArrayList<PartList> years = new ArrayList<PartList>(), makes = new ArrayList<PartList>(), models = new ArrayList<PartList>(),
			highlightedYears = new ArrayList<PartList>(), highlightedMakes = new ArrayList<PartList>(), highlightedModels = new ArrayList<PartList>();

	/**
	 * The Done listeners compare a list's current adapter with its highlighted adapter to tell
	 * whether filtered results are on screen.
	 */
	private CustomYMMFilterAdapter  yearAdapter = null, makeAdapter = null, modelAdapter = null,
									highlightedYearAdapter = null, highlightedMakeAdapter = null, highlightedModelAdapter = null;
	
	private ListView yearListView, makeListView, modelListView, recentListView;
	private InputMethodManager inputManager;
	private EditText searchYear, searchMake, searchModel;
	private Button recentSearchButton, back, cancelSearch, cancelYear, cancelMake, cancelModel ;
	private RelativeLayout searchPart, yearListContainer, makeListContainer, modelListContainer, homeImageContainer;
	/**
	 * Pager screens 0, 1 and 2 are the year, make and model panes; getCurrentScreen selects the
	 * branch in back, cancel and keyboard handling.
	 */
	private HorizontalPager listContainer;
	private TextView setYear, setMake, setModel;
	/**
	 * Holds the slide-down animation built most recently by one of the create*DownAnimation
	 * methods; backToHome plays it on the home field of the current pane.
	 */
	private Animation commonSlide;
	private SharedPreferences.Editor prefsPrivateEditor;
	private BriteLioApplication application;
	
	private ImageView supplierLogo;

    private ProgressBar imageProgressBar;
    
	private TextView privacyPolicyText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		setBehindContentView(R.layout.recently_searched);
		
		getSlidingMenu().setShadowDrawable(R.drawable.filter_shadow_dark);
		getSlidingMenu().setShadowWidth(10);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSlidingMenu().setMode(SlidingMenu.RIGHT);
		getSlidingMenu().setBehindScrollScale(0.0f);
		getSlidingMenu().setSlidingEnabled(true);
		
		recentSearchButton = (Button) findViewById(R.id.recentSearchButton);
		recentSearchButton.setOnClickListener(this);
		
		// Posted so the button has been measured. The offset is its width plus a third, e.g. a
		// width of 90 px gives 90 + 30 = 120 px.
		recentSearchButton.post(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().setBehindOffset(recentSearchButton.getMeasuredWidth() + recentSearchButton.getMeasuredWidth() / 3);
			}
		});

		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Helvetica Bold.ttf");

		try {
			// Opens the vehicle database helper with version 1. getDatabaseVersion reads the
			// stored data version right after.
			vehicleDB = new VehicleSQLiteHelper(this, 1);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		dbVersion = getDatabaseVersion();
		appVersion = CommonMethods.getAppVersionString(getApplicationContext());

		// Asks the server for its database version. The result goes to checkAndMakeVehicleRequest
		// on the UI thread.
		GetDBVersion checkVersion = new GetDBVersion();
		checkVersion.execute(new String[] { "GetDataBaseVersion",appVersion} );
		
		
		// On recreation, extras come from the bundle that onSaveInstanceState stored, not from the
		// Intent.
		if(savedInstanceState == null) {
			extras=getIntent().getExtras();
		}
		else {
			extras = savedInstanceState.getBundle("restoreBundle");
		}
		
		homeImageContainer = (RelativeLayout) findViewById(R.id.homeImageContainer);
        imageProgressBar = (ProgressBar) findViewById(R.id.supplierLogoImageProgressBar);
		RelativeLayout brandedHomeTextContainer = (RelativeLayout) findViewById(R.id.brandedHomeTextContainer);
		ImageView homeText = (ImageView) findViewById(R.id.hometext);
		supplierLogo = (ImageView) findViewById(R.id.supplierLogoHome);
		ImageView backgroundImage = (ImageView) findViewById(R.id.bg2);
		TextView brandedSupplierName = (TextView) findViewById(R.id.brandedSupplierName);
		
		
		
		// Branding applies only when the supplier_id resource is non-zero and the supplier JSON is
		// non-empty. Any parse or lookup failure is caught, which leaves whatever views had
		// already been switched.
		if(Integer.parseInt(getResources().getString(R.string.supplier_id)) != 0 && !"".contentEquals(extras.getString("supplierDetailsJson"))) {
			JSONObject supplierDetails;
			try {
				supplierDetails = new JSONObject(extras.getString("supplierDetailsJson"));
				isMultilocationAccount = "true".contentEquals(supplierDetails.getString("IsMultilocationAccount"));
				supplierLogoName = supplierDetails.getString("SupplierLogo");
				supplierLogoPath = supplierDetails.getString("SupplierLogoPath");
				brandedSupplierName.setText(supplierDetails.getString("CompanyName").toUpperCase());
				brandedSupplierName.setVisibility(View.VISIBLE);
				backgroundImage.setVisibility(View.GONE);
				// The logo is downloaded only when a file name is given; getLogoSize starts the
				// download after layout.
				if(!"".contentEquals(supplierLogoName)) {
					homeText.setVisibility(View.GONE);
					supplierLogo.setVisibility(View.VISIBLE);
					brandedHomeTextContainer.setVisibility(View.VISIBLE);
					imageProgressBar.setVisibility(View.VISIBLE);
					getLogoSize();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		

		AppRater.app_launched(this);
		
		sharedPreferences = getSharedPreferences("SHARED_PREFS_FILE", Context.MODE_PRIVATE);
		prefsPrivateEditor = sharedPreferences.edit();
		
		// The flag defaults to true, so the wipe runs on the first launch only. clear() runs
		// before the flag is written back as false, otherwise the clear would remove the flag too.
		boolean clearCache = sharedPreferences.getBoolean("clearCacheData", true);
		if(clearCache) {
			prefsPrivateEditor.clear().apply();
			recentSearchedList.clear();
			prefsPrivateEditor.putBoolean("clearCacheData", false).commit();
		}
		
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Each list starts with a placeholder so index 0 always exists; click handlers and Done
		// listeners read row 0 without a size check.
		years = new ArrayList<PartList>();
		years.add(new PartList("Loading...", "", 0));
		makes = new ArrayList<PartList>();
		makes.add(new PartList("Loading...", "", 0));
		models = new ArrayList<PartList>();
		models.add(new PartList("Loading...", "", 0));
		
		// The filtered lists start as "No matches." so the highlight methods can always read row
		// 0.
		highlightedYears = new ArrayList<PartList>();
		highlightedYears.add(new PartList("No matches.", "", 0));
		highlightedMakes = new ArrayList<PartList>();
		highlightedMakes.add(new PartList("No matches.", "", 0));
		highlightedModels = new ArrayList<PartList>();
		highlightedModels.add(new PartList("No matches.", "", 0));

		setYear = (TextView) findViewById(R.id.year);
		setYear.setOnClickListener(this);
		setMake = (TextView) findViewById(R.id.make);
		setMake.setOnClickListener(this);
		setModel = (TextView) findViewById(R.id.model);
		setModel.setOnClickListener(this);

		searchYear = (EditText) findViewById(R.id.searchYear);
		searchYear.setOnEditorActionListener(new YearDoneActionListener());
		searchYear.addTextChangedListener(searchYearTextWatcher);
		searchMake = (EditText) findViewById(R.id.searchMake);
		searchMake.setOnEditorActionListener(new MakeDoneActionListener());
		searchMake.addTextChangedListener(searchMakeTextWatcher);	
		searchModel = (EditText) findViewById(R.id.searchModel);
		searchModel.setOnEditorActionListener(new ModelDoneActionListener());
		searchModel.addTextChangedListener(searchModelTextWatcher);
		
		recentListView = (ListView) findViewById(R.id.recentSearchedList);
		recentListView.setDividerHeight(0);
		recentListView.setDivider(null);
		
		back = (Button) findViewById(R.id.backButton);
		back.setOnClickListener(this);
		cancelSearch = (Button) findViewById(R.id.cancelSearch);
		cancelSearch.setTypeface(typeface);
		cancelSearch.setOnClickListener(this);
		searchPart = (RelativeLayout) findViewById(R.id.search);
		searchPart.setOnTouchListener(searchButtonTouchListener);
		cancelYear = (Button) findViewById(R.id.cancelYear);
		cancelYear.setOnClickListener(this);
		cancelMake = (Button) findViewById(R.id.cancelMake);
		cancelMake.setOnClickListener(this);
		cancelModel = (Button) findViewById(R.id.cancelModel);
		cancelModel.setOnClickListener(this);

		listContainer = (HorizontalPager) findViewById(R.id.listContainer);
		// Swallow move events so the pager can't be swiped by hand
		listContainer.setOnTouchListener(new OnTouchListener() {
	        // Events other than a move return false, so taps still reach the lists and fields
	        // inside the pager.
	        public boolean onTouch(View v, MotionEvent m) {
	            if (m.getAction() == MotionEvent.ACTION_MOVE) {
	                return true;
	            } else {
	                return false;
	            }
	        }
	    });
		yearListView = (ListView) findViewById(R.id.listYear);
		yearListView.setFocusable(false);
		// Any change in scroll state hides the keyboard, which leaves more of the list visible.
		yearListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				inputManager.hideSoftInputFromWindow(searchYear.getWindowToken(), 0);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		makeListView = (ListView) findViewById(R.id.listMake);
		makeListView.setFocusable(false);
		makeListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				inputManager.hideSoftInputFromWindow(searchMake.getWindowToken(), 0);
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		modelListView = (ListView) findViewById(R.id.listModel);
		modelListView.setFocusable(false);
		modelListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				inputManager.hideSoftInputFromWindow(searchModel.getWindowToken(), 0);
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// Clearing the saved choices at creation makes the home fields start empty.
		// setSharedVariableToTextField then reads "" for all three.
		sharedPreferences.edit().remove("yearLast").apply();
		sharedPreferences.edit().remove("makeLast").apply();
		sharedPreferences.edit().remove("modelLast").apply();
		
		
		years.clear();
		// The database result replaces the placeholder list. createYearList puts the placeholder
		// back if the result is empty.
		years = vehicleDB.getYears();
		
		createYearList();

		yearListContainer = (RelativeLayout) findViewById(R.id.yearListContainer);
		makeListContainer = (RelativeLayout) findViewById(R.id.makeListContainer);
		modelListContainer = (RelativeLayout) findViewById(R.id.modelListContainer);
		
		setRecentlySearchedList();

		// A recent-list tap only sets searchFromHistory and closes the menu; the search runs here
		// once closing has finished. The flag is reset first so that later closes do nothing.
		getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {
			
			@Override
			public void onClosed() {
				if(searchFromHistory) {
					searchFromHistory = false;
					searchPartFromRecentList(searchItemPosition);
				}
			}
		});

		searchYear.setInputType(528370);
		searchMake.setInputType(528369);
		searchModel.setInputType(528369);
		
		// At this point makes and models still hold "Loading...", so their lists show the
		// placeholder with clicks disabled. createModelList also builds commonSlide, which
		// backToHome needs.
		createMakeList();
		createModelList();

		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/helvetica-normal.ttf");
		TextView buildVersionText = (TextView) findViewById(R.id.buildVersionText);
		buildVersionText.setTypeface(font);
		buildVersionText.setPaintFlags(buildVersionText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		// The shown version is the pre-text resource, then the app version, then the post-text
		// resource.
		buildVersionText.setText(String.format("%s%s%s",getResources().getString(R.string.app_version_pre_text),appVersion,getResources().getString(R.string.app_version_post_text)));
		
		privacyPolicyText = (TextView) findViewById(R.id.privacyPolicyText);
		privacyPolicyText.setTypeface(font);
		privacyPolicyText.setPaintFlags(privacyPolicyText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		privacyPolicyText.setOnTouchListener(new PrivacyPolicyLinkTouchListener());
		
		// The application object sends analytics. onPostCreate and searchPopularParts use it, and
		// both run after this assignment.
		application = ((BriteLioApplication)getApplication());

	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		application.sendScreenView(this, "Home");
		getSearchInputMarginTop();
		setCountryCode();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showContent();
			}
		}, 100);
	}
	
	private void makePartCategoryRequest() {
		// 86400000 ms is 24 hours. Each list is requested only if its stored timestamp is more
		// than a day old, and the default of 0 means a request on first use.
		if((sharedPreferences.getLong("lastRequestedPart", 0)+86400000)<System.currentTimeMillis()) {
			CategoryPartTask categoryTask = new CategoryPartTask(this, appVersion);
			categoryTask.execute(new String[] { "getPartNames", "", "partNames" });
		}
		if((sharedPreferences.getLong("lastRequestedCategory", 0)+86400000)<System.currentTimeMillis()) {
			CategoryPartTask categoryTask = new CategoryPartTask(this, appVersion);
			categoryTask.execute(new String[] { "getPartCategoriesWithPartNames", "", "summarizedPopularParts" });
		}
	}


	private String getDatabaseVersion() {
		return vehicleDB.getVersion();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    // Saves the extras so that a recreated activity still has the supplier details.
	    outState.putBundle("restoreBundle", extras);
	    super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume() {
		System.gc();
		super.onResume();
		
		setRecentlySearchedList();
		
		unblockUI();
		
		setYear.setOnClickListener(this);
		setMake.setOnClickListener(this);
		setModel.setOnClickListener(this);
		alreadyStarted = false;

		// Removing and then adding each watcher leaves exactly one registration. Earlier flows may
		// have removed a watcher, and adding without removing could register it twice.
		if (categoryPageDisplayed) {
			searchYear.removeTextChangedListener(searchYearTextWatcher);
			searchMake.removeTextChangedListener(searchMakeTextWatcher);
			searchModel.removeTextChangedListener(searchModelTextWatcher);
			searchYear.addTextChangedListener(searchYearTextWatcher);
			searchMake.addTextChangedListener(searchMakeTextWatcher);
			searchModel.addTextChangedListener(searchModelTextWatcher);

			categoryPageDisplayed = false;
			recentSearchButton.setVisibility(View.VISIBLE);
			getSlidingMenu().setSlidingEnabled(true);
			setYear.setVisibility(View.VISIBLE);
			setMake.setVisibility(View.VISIBLE);
			setModel.setVisibility(View.VISIBLE);
			searchPart.setVisibility(View.VISIBLE);
			
			showHomeLogo();
			
			
			listContainer.setVisibility(View.INVISIBLE);
			back.setVisibility(View.INVISIBLE);
			cancelSearch.setVisibility(View.INVISIBLE);

		}
		new AppDefaultsRequestHandler().GetAppDefaults(this);
		// After 500 ms, if a selection pane is still open, the keyboard reopens for the field of
		// the pane the pager shows.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listContainer.getVisibility() == View.VISIBLE) {
					switch (listContainer.getCurrentScreen()) {
						case 0 : inputManager.showSoftInput(searchYear, InputMethodManager.SHOW_IMPLICIT);
									break;
						case 1 : inputManager.showSoftInput(searchMake, InputMethodManager.SHOW_IMPLICIT);
									break;
						case 2 : inputManager.showSoftInput(searchModel, InputMethodManager.SHOW_IMPLICIT);
									break;
					}
				}
			}
		}, 500);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		ErrorDialog.hideAppUpdateDialog();
		System.gc();
	}
	
	private void setRecentlySearchedList() {
		// An empty string keeps the current in-memory list, which may be empty. Otherwise Gson
		// rebuilds the whole list from the stored JSON array.
		String listOfRecentlySearched = sharedPreferences.getString("recentList", "");
		if (!"".contentEquals(listOfRecentlySearched)) {
			Gson gson = new Gson();
			Type type = new TypeToken<List<RecentSearched>>() {}.getType();
			recentSearchedList = (ArrayList<RecentSearched>) gson.fromJson(listOfRecentlySearched, type);
		}
		RecentSearchCustomAdapter recentCustomAdapter;
		recentCustomAdapter = new RecentSearchCustomAdapter(this, recentSearchedList);
		recentListView.setAdapter(recentCustomAdapter);
		recentListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closing the menu triggers onClosed, which runs the search. The home fields stop
				// taking clicks so they can't open a picker during the transition; onResume gives
				// them back.
				searchFromHistory = true;
				searchItemPosition = position;
				SearchActivity.this.showContent();
				setYear.setOnClickListener(null);
				setMake.setOnClickListener(null);
				setModel.setOnClickListener(null);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.year) {
			getYearList();
		} else if (id == R.id.make) {
			getMakeList();
		} else if (id == R.id.model) {
			getModelList();
		} else if (id == R.id.cancelYear || id == R.id.cancelMake || id == R.id.cancelModel) {
			displayCompleteList();
		} else if (id == R.id.search) {
			validateAllTextField();
		} else if (id == R.id.recentSearchButton) {
			getSlidingMenu().toggle();
		} else if (id == R.id.backButton) {
			// Back and cancel stay disabled until backToPreviousInput re-enables them after 600
			// ms.
			blockUI();
			backToPreviousInput();
		} else if (id == R.id.cancelSearch) {
			backToHome();
		}
	}

	private void backToPreviousInput() {
		// The pager moves left 100 ms later, and only from screen 1 or 2; from screen 0 the method
		// goes home instead.
		new Handler().postDelayed(new Runnable() { 
			@Override
			public void run() {
				if(listContainer.getCurrentScreen() > 0) listContainer.setCurrentScreen(listContainer.getCurrentScreen() - 1, true);
			}
		}, 100);

		new Handler().postDelayed(new Runnable() { 
			@Override
			public void run() {
				unblockUI();
			}
		}, 600);
		slideTextBox = false;
		int currentScreen = listContainer.getCurrentScreen();
		switch (currentScreen) {
			// On the year pane with an empty field, all three choices are dropped. Otherwise the
			// current values are saved as they are, and backToHome shows them.
			case 0 : if ("".contentEquals(searchYear.getText().toString())) {
							year = "";
							make = "";
							model = "";
					}
					prefsPrivateEditor.putString("yearLast", year);
					prefsPrivateEditor.putString("makeLast", make);
					prefsPrivateEditor.putString("modelLast", model);
					prefsPrivateEditor.commit();
					backToHome();
					break;
			case 1 : createYearDownAnimation();
					// The watcher is re-registered before setText, so restoring the year text
					// filters the list again.
					searchYear.removeTextChangedListener(searchYearTextWatcher);
					searchYear.addTextChangedListener(searchYearTextWatcher);
					searchYear.setText(year);
					searchYear.setSelection(searchYear.getText().length());
					searchYear.requestFocus();
					inputManager.showSoftInput(searchYear, InputMethodManager.SHOW_IMPLICIT);
					// An empty make field drops make and model, so the home make field goes blank
					// on return.
					if ("".contentEquals(searchMake.getText().toString())) {
						make = "";
						model = "";
					}
					prefsPrivateEditor.putString("modelLast", model);
					prefsPrivateEditor.putString("makeLast", make);
					prefsPrivateEditor.commit();
					break;
			case 2 : createMakeDownAnimation();
					searchMake.removeTextChangedListener(searchMakeTextWatcher);
					searchMake.addTextChangedListener(searchMakeTextWatcher);
					searchMake.setText(make);
					searchMake.setSelection(searchMake.getText().length());
					searchMake.requestFocus();
					searchMake.clearComposingText();
					inputManager.showSoftInput(searchMake, InputMethodManager.SHOW_IMPLICIT);
					// Only the model choice depends on the model field being empty here.
					if ("".contentEquals(searchModel.getText().toString())) {
						model = "";
					}
					prefsPrivateEditor.putString("modelLast", model);
					prefsPrivateEditor.commit();
					break;
		}
	}

	private void getYearList() {
		// Jumps without animation to screen 0, loads the saved values into the fields, slides the
		// search pane up from the home field and fades the list in. It then hides the home
		// controls and builds the slide-down animation used when leaving.
		listContainer.setCurrentScreen(0, false);
		Animation animateAlpha = new AlphaAnimation(0, 1);
		animateAlpha.setDuration(250);
		animateAlpha.setInterpolator(new AccelerateInterpolator());
		
		setSharedVariableToTextField();
		listContainer.setVisibility(View.VISIBLE);

		Animation yearTextAnim = getYearUpAnimation();
		yearListContainer.startAnimation(yearTextAnim);
		startAnimation(animateAlpha, yearListView);

		cancelSearch.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		if (!"".contentEquals(setYear.getText().toString())) {
			slideTextBox = false;
			cancelYear.setVisibility(View.VISIBLE);
		}
		searchYear.setText(sharedPreferences.getString("yearLast", ""));
		// The selection uses setYear's length; setYear and searchYear both come from "yearLast",
		// so the cursor lands at the end of the text.
		searchYear.setSelection(setYear.getText().length());
		viewGone();

		createYearDownAnimation();
	}

	private void getMakeList() {
		// The make pane opens only when a year is chosen; otherwise the year box flashes. The
		// pager is moved to screen 1 either way, while its container stays hidden.
		listContainer.setCurrentScreen(1, false);
		if (!"".contentEquals(setYear.getText().toString())) {
			Animation animateAlpha = new AlphaAnimation(0, 1);
			animateAlpha.setDuration(250);
			animateAlpha.setInterpolator(new AccelerateInterpolator());

			listContainer.setVisibility(View.VISIBLE);

			Animation makeTextAnim = getMakeUpAnimation();
			makeListContainer.startAnimation(makeTextAnim);
			startAnimation(animateAlpha, makeListView);

			back.setVisibility(View.VISIBLE);
			cancelSearch.setVisibility(View.VISIBLE);
			if (!"".contentEquals(setMake.getText().toString())) {
				slideTextBox = false;
				cancelMake.setVisibility(View.VISIBLE);
				searchMake.clearComposingText();
			}
			searchMake.setText(sharedPreferences.getString("makeLast", ""));
			searchMake.setSelection(searchMake.getText().length());
			searchMake.requestFocus();

			viewGone();
			createMakeDownAnimation();
		}
		else
			if ("".contentEquals(setYear.getText().toString())) highlightBox(setYear);
	}

	private void getModelList() {
		// The model pane needs a make. Without one, the first empty field in year-then-make order
		// flashes.
		listContainer.setCurrentScreen(2, false);
		if (!"".contentEquals(setMake.getText().toString())) {
			Animation animateAlpha = new AlphaAnimation(0, 1);
			animateAlpha.setDuration(250);
			animateAlpha.setInterpolator(new AccelerateInterpolator());

			if (!"".contentEquals(setModel.getText().toString())) {
				slideTextBox = false;
				cancelModel.setVisibility(View.VISIBLE);
				searchModel.clearComposingText();
			}

			listContainer.setVisibility(View.VISIBLE);

			Animation modelTextAnim = getModelUpAnimation();
			modelListContainer.startAnimation(modelTextAnim);
			startAnimation(animateAlpha, modelListView);

			back.setVisibility(View.VISIBLE);
			cancelSearch.setVisibility(View.VISIBLE);
			searchModel.setText(sharedPreferences.getString("modelLast", ""));
			searchModel.setSelection(searchModel.getText().length());
			searchModel.requestFocus();

			viewGone();
			createModelDownAnimation();
		}
		else if (setYear.getText().toString().contentEquals("")) highlightBox(setYear);
		else if (setMake.getText().toString().contentEquals(""))highlightBox(setMake);
	}

	private void validateAllTextField() {
		// With a model chosen, the search starts. Otherwise the first empty field in year, make,
		// model order flashes, e.g. a year with no make flashes the make box.
		if (!"".contentEquals(setModel.getText().toString())) {
			searchPopularParts();
		} else if ("".contentEquals(setYear.getText().toString())) {
			highlightBox(setYear);
		}
		else if ("".contentEquals(setMake.getText().toString()))
			highlightBox(setMake);
		else if ("".contentEquals(setModel.getText().toString()))
			highlightBox(setModel);
	}
	
	private void backToHome() {
		// The slide-out listener shows the recent button when the home field's slide starts and
		// re-enables the sliding menu when it ends. commonSlide exists because onCreate's
		// createModelList built it.
		commonSlide.setAnimationListener(animationOutListener);
		listContainer.setVisibility(View.INVISIBLE);
		searchYear.removeTextChangedListener(searchYearTextWatcher);
		searchMake.removeTextChangedListener(searchMakeTextWatcher);
		searchModel.removeTextChangedListener(searchModelTextWatcher);
		searchYear.addTextChangedListener(searchYearTextWatcher);
		searchMake.addTextChangedListener(searchMakeTextWatcher);
		searchModel.addTextChangedListener(searchModelTextWatcher);

		switch (listContainer.getCurrentScreen()) {
			// Each pane keeps its choices unless its field is empty; an empty field drops that
			// choice and every later one before they are saved.
			case 0 : if ("".contentEquals(searchYear.getText().toString())) {
							year = "";
							make = "";
							model = "";
						}
						prefsPrivateEditor.putString("yearLast", year);
						prefsPrivateEditor.putString("makeLast", make);
						prefsPrivateEditor.putString("modelLast", model);
						prefsPrivateEditor.commit();
						cancelYear.setVisibility(View.INVISIBLE);
						setYear.setVisibility(View.VISIBLE);
						setYear.bringToFront();
						inputManager.hideSoftInputFromWindow(searchYear.getWindowToken(), 0);
						startAnimation(commonSlide, setYear);
						break;
			case 1 : if ("".contentEquals(searchMake.getText().toString())) {
							make = "";
							model = "";
						}
						prefsPrivateEditor.putString("makeLast", make);
						prefsPrivateEditor.putString("modelLast", model);
						prefsPrivateEditor.commit();
						cancelMake.setVisibility(View.INVISIBLE);
						setMake.setVisibility(View.VISIBLE);
						inputManager.hideSoftInputFromWindow(searchMake.getWindowToken(), 0);
						startAnimation(commonSlide, setMake);
						break;
			case 2 : if ("".contentEquals(searchModel.getText().toString())) {
							model = "";
						}
						prefsPrivateEditor.putString("modelLast", model);
						prefsPrivateEditor.commit();
						cancelModel.setVisibility(View.INVISIBLE);
						setModel.setVisibility(View.VISIBLE);
						inputManager.hideSoftInputFromWindow(searchModel.getWindowToken(), 0);
						startAnimation(commonSlide, setModel);
						break;
		}
		// 50 ms before the 200 ms slide ends, i.e. at 150 ms, the home fields, search button and
		// logo reappear.
		new Handler().postDelayed(new Runnable() { 
			@Override
			public void run() {
				setYear.setVisibility(View.VISIBLE);
				setMake.setVisibility(View.VISIBLE);
				setModel.setVisibility(View.VISIBLE);
				searchPart.setVisibility(View.VISIBLE);
				showHomeLogo();
			}
		}, commonSlide.getDuration()-50);
		// Refreshes the home fields from the values just saved.
		setSharedVariableToTextField();
		back.setVisibility(View.INVISIBLE);
		cancelSearch.setVisibility(View.INVISIBLE);
	}

	private void displayCompleteList() {
		// The cancel button of the current pane clears that pane's text and choice and every later
		// choice, then shows the full list again.
		switch (listContainer.getCurrentScreen()) {
			case 0 : year = "";
						make = "";
						model = "";
						searchYear.setText("");
						createYearList();
						cancelYear.setVisibility(View.INVISIBLE);
						break;
			case 1 : make = "";
						model = "";
						searchMake.setText("");
						createMakeList();
						cancelMake.setVisibility(View.INVISIBLE);
						break;
			case 2 : model = "";
						searchModel.setText("");
						createModelList();
						cancelModel.setVisibility(View.INVISIBLE);
						break;
		}

	}

	@SuppressLint("ResourceType")
	private void highlightBox(final TextView view) {
		view.setBackgroundResource(R.layout.highlight_textview);
		new Handler().postDelayed(new Runnable() { 
			@Override
			public void run() {
				view.setBackgroundResource(R.layout.rounded_corner_rectangle_shape_textview);
			}
		}, 500);
	}

	/**
	 * The saved preferences, not the in-memory fields, decide what the home fields show; this
	 * overwrites year, make and model from them.
	 */
	private void setSharedVariableToTextField() {
		year = sharedPreferences.getString("yearLast", "");
		make = sharedPreferences.getString("makeLast", "");
		model = sharedPreferences.getString("modelLast", "");

		setYear.setText(year);
		setMake.setText(make);
		setModel.setText(model);
	}

	/**
	 * Hides the home controls and logo while a selection pane is open; backToHome and onResume
	 * show them again.
	 */
	private void viewGone() {
		setMake.setVisibility(View.INVISIBLE);
		setModel.setVisibility(View.INVISIBLE);
		setYear.setVisibility(View.INVISIBLE);
		searchPart.setVisibility(View.INVISIBLE);
		
		homeImageContainer.setVisibility(View.INVISIBLE);
	}
	
	private void showHomeLogo() {
		homeImageContainer.setVisibility(View.VISIBLE);
	}

	private void startAnimation(Animation animateAlpha, View view) {
		view.startAnimation(animateAlpha);
	}

	private void createYearList() {
		// If the database gave no years, a "Loading..." row is added and the adapter rebuilt, so
		// years.get(0) always exists afterwards. Row clicks stay off while that placeholder is the
		// first row.
		cancelYear.setVisibility(View.INVISIBLE);
		yearAdapter = new CustomYMMFilterAdapter(this, years);
		yearListView.setAdapter(yearAdapter);
		
		if(years.size() == 0) {
			years.add(new PartList("Loading...", "", 0));
			yearAdapter = new CustomYMMFilterAdapter(this, years);
			yearListView.setAdapter(yearAdapter);
		}
		if("Loading...".contentEquals(years.get(0).getPartName())) yearListView.setOnItemClickListener(null);
		else yearListView.setOnItemClickListener(this);
		
	}

	private void createMakeList() {
		// Same placeholder and click rule as the year list, applied to makes.
		cancelMake.setVisibility(View.INVISIBLE);
		makeAdapter = new CustomYMMFilterAdapter(this, makes);
		makeListView.setAdapter(makeAdapter);
		if(makes.size() == 0) {
			makes.add(new PartList("Loading...", "", 0));
			makeAdapter = new CustomYMMFilterAdapter(this, makes);
			makeListView.setAdapter(makeAdapter);
		}
		if("Loading...".contentEquals(makes.get(0).getPartName())) makeListView.setOnItemClickListener(null);
		else makeListView.setOnItemClickListener(this);
	}

	private void createModelList() {
		// Also refreshes commonSlide for the model pane.
		createModelDownAnimation();
		cancelModel.setVisibility(View.INVISIBLE);
		modelAdapter = new CustomYMMFilterAdapter(this, models);
		modelListView.setAdapter(modelAdapter);
		if(models.size() == 0) {
			models.add(new PartList("Loading...", "", 0));
			modelAdapter = new CustomYMMFilterAdapter(this, models);
			modelListView.setAdapter(modelAdapter);
		}
		// A single real model is chosen automatically only on screen 2 with slideTextBox set, e.g.
		// a make with one model goes straight to the search.
		if("Loading...".contentEquals(models.get(0).getPartName())) modelListView.setOnItemClickListener(null);
		else if(models.size() == 1 && listContainer.getCurrentScreen()==2 && slideTextBox) {
			model = models.get(0).getPartName();
			modelId = models.get(0).getPartId();
			setModelData(model);
		}
		else modelListView.setOnItemClickListener(this);
	}

	private TextWatcher searchYearTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			if ("".contentEquals(searchYear.getText().toString())) {
				cancelYear.setVisibility(View.INVISIBLE);
				createYearList();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			cancelYear.setVisibility(View.VISIBLE);
			cancelYear.bringToFront();
			if (!"".contentEquals(searchYear.getText().toString()) && yearAdapter != null) {
				// While the years are still loading, no filtering runs and the previous filtered
				// list is shown again; an empty result becomes a single "No matches." row.
				if(!years.get(0).getPartName().contentEquals("Loading...")) {
					highlightedYears.clear();
					FilterText.filter(yearAdapter, searchYear, highlightedYears);
				}
				if(highlightedYears.isEmpty()) highlightedYears.add(new PartList("No matches.", "", 0));
				yearHighlightText();
			}
		}
	};

	private TextWatcher searchMakeTextWatcher = new TextWatcher() {
		// Same flow as the year watcher, for makes.
		@Override
		public void afterTextChanged(Editable s) {
			if ("".contentEquals(searchMake.getText().toString())) {
				cancelMake.setVisibility(View.INVISIBLE);
				createMakeList();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			cancelMake.setVisibility(View.VISIBLE);
			cancelMake.bringToFront();
			if (!"".contentEquals(searchMake.getText().toString()) && makeAdapter != null) {
				if(!makes.get(0).getPartName().contentEquals("Loading...")) {
					highlightedMakes.clear();
					FilterText.filter(makeAdapter, searchMake, highlightedMakes);
				}
				if(highlightedMakes.isEmpty()) highlightedMakes.add(new PartList("No matches.", "", 0));
				makeHighlightText();
			}
		}
	};

	private TextWatcher searchModelTextWatcher = new TextWatcher() {
		// Same flow as the other watchers, except that the model adapter null check only guards
		// the filter call.
		@Override
		public void afterTextChanged(Editable s) {
			if ("".contentEquals(searchModel.getText().toString())) {
				cancelModel.setVisibility(View.INVISIBLE);
				createModelList();
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			cancelModel.setVisibility(View.VISIBLE);
			cancelModel.bringToFront();
			if (!"".contentEquals(searchModel.getText().toString())) {
				if(!models.get(0).getPartName().contentEquals("Loading...") && modelAdapter != null) {
					highlightedModels.clear();
					FilterText.filter(modelAdapter, searchModel, highlightedModels);
				}
				if(highlightedModels.isEmpty()) highlightedModels.add(new PartList("No matches.", "", 0));
				modelHighlightText();
			}
		}
	};

	private void yearHighlightText() {
		// Shows the filtered list and copies the first match and its id from FilterText's static
		// fields. Auto-advance needs exactly one match, slideTextBox set, and typed text equal to
		// that match ignoring case.
		highlightedYearAdapter = new CustomYMMFilterAdapter(this, highlightedYears);
		highlightedYearAdapter.notifyDataSetChanged();
		yearListView.setAdapter(highlightedYearAdapter);

		yearListView.setVisibility(View.VISIBLE);
		if("No matches.".contentEquals(highlightedYears.get(0).getPartName())) yearListView.setOnItemClickListener(null);
		else {
			yearListView.setOnItemClickListener(this);
			yearFirst = FilterText.firstResult;
			yearId = FilterText.firstId;
			// Example: "201" matches 2010 to 2019, so slideTextBox becomes true. Then "2015"
			// leaves one exact match and opens the make pane. Pasting "2015" first leaves
			// slideTextBox false, so nothing advances.
			if (highlightedYears.size() == 1 && slideTextBox && yearFirst.equalsIgnoreCase(searchYear.getText().toString())) {
				blockUI();
				year = yearFirst;
				showMakeList();
			}
			else if (highlightedYears.size() > 1 || !(yearFirst.equalsIgnoreCase(searchYear.getText().toString()))) slideTextBox = true;
		}
		
	}

	private void makeHighlightText() {
		// Same matching rules as the year step; a single exact make opens the model pane.
		highlightedMakeAdapter = new CustomYMMFilterAdapter(this, highlightedMakes);
		highlightedMakeAdapter.notifyDataSetChanged();
		makeListView.setAdapter(highlightedMakeAdapter);

		makeListView.setVisibility(View.VISIBLE);
		
		if("No matches.".contentEquals(highlightedMakes.get(0).getPartName())) makeListView.setOnItemClickListener(null);
		else {
			makeListView.setOnItemClickListener(this);
			makeFirst = FilterText.firstResult;
			makeId = FilterText.firstId;
			if (highlightedMakes.size() == 1 && slideTextBox && makeFirst.equalsIgnoreCase(searchMake.getText().toString())) {
				blockUI();
				make = makeFirst;
				showModelList();
			}
			else if (highlightedMakes.size() > 1 || !(makeFirst.equalsIgnoreCase(searchMake.getText().toString()))) slideTextBox = true;
		}
		
	}

	private void modelHighlightText() {
		// Same matching rules; a single exact model is stored and the search starts right away.
		highlightedModelAdapter = new CustomYMMFilterAdapter(this, highlightedModels);
		highlightedModelAdapter.notifyDataSetChanged();
		modelListView.setAdapter(highlightedModelAdapter);

		modelListView.setVisibility(View.VISIBLE);
		
		if("No matches.".contentEquals(highlightedModels.get(0).getPartName())) modelListView.setOnItemClickListener(null);
		else {
			modelListView.setOnItemClickListener(this);
			modelFirst = FilterText.firstResult;
			modelId = FilterText.firstId;
			if (highlightedModels.size() == 1 && slideTextBox && modelFirst.equalsIgnoreCase(searchModel.getText().toString())) {
				slideTextBox = false;
				blockUI();
				model = modelFirst;
				setModelData(model);
			}
			else if (highlightedModels.size() > 1 || !(modelFirst.equalsIgnoreCase(searchModel.getText().toString()))) slideTextBox = true;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row text is read from child 0 of the row layout, and the row's id from child 1.
		slideTextBox = false;
		// Back and cancel stay disabled until the next step's delayed unblock runs.
		blockUI();
		int listId = parent.getId();
		if (listId == R.id.listYear) {
			RelativeLayout parentDisplayYear = (RelativeLayout) view;
			TextView textViewYear = (TextView) parentDisplayYear.getChildAt(0);
			year = textViewYear.getText().toString();
			TextView textViewYearId = (TextView) parentDisplayYear.getChildAt(1);
			yearId = textViewYearId.getText().toString();
			showMakeList();
		} else if (listId == R.id.listMake) {
			RelativeLayout parentDisplayMake = (RelativeLayout) view;
			TextView textViewMake = (TextView) parentDisplayMake.getChildAt(0);
			make = textViewMake.getText().toString();
			TextView textViewMakeId = (TextView) parentDisplayMake.getChildAt(1);
			makeId = textViewMakeId.getText().toString();
			showModelList();
		} else if (listId == R.id.listModel) {
			RelativeLayout parentDisplayModel = (RelativeLayout) view;
			TextView textViewModel = (TextView) parentDisplayModel.getChildAt(0);
			model = textViewModel.getText().toString();
			TextView textViewModelId = (TextView) parentDisplayModel.getChildAt(1);
			modelId = textViewModelId.getText().toString();
			// The model watcher is removed so that setModelData's setText doesn't filter the list
			// again. backToHome and onResume register it again.
			searchModel.removeTextChangedListener(searchModelTextWatcher);
			setModelData(model);
		}
	}

	private void showMakeList() {
		// Saves the year, clears any later choices, fills the home and search fields, and loads
		// the makes for that year.
		createMakeDownAnimation();
		slideTextBox = false;
		prefsPrivateEditor.putString("yearLast", year);
		prefsPrivateEditor.commit();
		sharedPreferences.edit().remove("makeLast").apply();
		sharedPreferences.edit().remove("modelLast").apply();
		setYear.setText(year);
		// Removed so that filling searchYear with the chosen year doesn't run the filter again.
		searchYear.removeTextChangedListener(searchYearTextWatcher);
		searchYear.setText(year);
		searchYear.setSelection(searchYear.getText().length());
		setMake.setText("");
		setModel.setText("");
		searchMake.setText("");
		searchModel.setText("");
		makes.clear();
		makes = vehicleDB.getMakes(year);
		createMakeList();
		// The pager slides to the make pane after 100 ms. Back and cancel come back at 700 ms,
		// after the slide.
		new Handler().postDelayed(new Runnable() { 
			@Override
			public void run() {
				listContainer.setCurrentScreen(1, true);
				createMakeDownAnimation();
			}
		}, 100);
		new Handler().postDelayed(new Runnable() { 
			@Override
			public void run() {
				unblockUI();
			}
		}, 700);
		searchMake.requestFocus();
		inputManager.showSoftInput(searchMake, InputMethodManager.SHOW_IMPLICIT);
	}

	private void showModelList() {
		// Saves the make, clears the model and loads the models for make and year. slideTextBox is
		// set before createModelList so that a lone model can be chosen automatically.
		slideTextBox = false;
		createModelDownAnimation();
		prefsPrivateEditor.putString("makeLast", make);
		prefsPrivateEditor.commit();
		sharedPreferences.edit().remove("modelLast").apply();
		setMake.setText(make);
		searchMake.removeTextChangedListener(searchMakeTextWatcher);
		searchMake.setText(make);
		searchMake.setSelection(searchMake.getText().length());
		searchMake.clearComposingText();
		setModel.setText("");
		searchModel.setText("");
		models.clear();
		models = vehicleDB.getModels(make, year);
		slideTextBox = true;
		createModelList();
		new Handler().postDelayed(new Runnable() { 
			@Override
			public void run() {
				listContainer.setCurrentScreen(2, true);
			}
		}, 100);
		// createModelList's auto-pick also needs screen 2. This repeats the single-model check at
		// 700 ms, after the pager move posted at 100 ms.
		new Handler().postDelayed(new Runnable() { 
			@Override
			public void run() {
				unblockUI();
				if(models.size() == 1 && "Loading...".contentEquals(models.get(0).getPartName()) == false && slideTextBox) {
					slideTextBox=false;
					model = models.get(0).getPartName();
					modelId = models.get(0).getPartId();
					setModelData(model);
				}
			}
		}, 700);
		searchModel.requestFocus();
		inputManager.showSoftInput(searchModel, InputMethodManager.SHOW_IMPLICIT);
	}

	private void setModelData(String model) {
		// Saves the model, shows it in both fields, hides the keyboard and starts the search.
		prefsPrivateEditor.putString("modelLast", model);
		prefsPrivateEditor.commit();
		setModel.setText(model);
		searchModel.setText(model);
		searchModel.setSelection(searchModel.getText().length());
		searchModel.clearComposingText();
		inputManager.hideSoftInputFromWindow(searchModel.getWindowToken(), 0);
		searchPopularParts();
	}

	private void searchPopularParts() {
		// The display names come from the home text fields, and the ids from the id fields.
		// categoryPageDisplayed makes onResume rebuild the home view when the user returns.
		categoryPageDisplayed = true;
		
		Intent intent = new Intent(this, PopularResult.class);
		intent.putExtra("yearId", yearId.toString());
		intent.putExtra("makeId", makeId.toString());
		intent.putExtra("modelId", modelId.toString());
		intent.putExtra("year", setYear.getText().toString());
		intent.putExtra("make", setMake.getText().toString());
		intent.putExtra("model", setModel.getText().toString());
		intent.putExtra("killed", "false");
		intent.putExtra("partName", "");
		intent.putExtra("requestType", "showCategory");
		
		if(Integer.parseInt(getResources().getString(R.string.supplier_id)) != 0) {
			intent.putExtra("supplierDetailsJson", extras.getString("supplierDetailsJson"));
			intent.putExtra("isMultilocationAccount", isMultilocationAccount);
		}
		
		// Only the first call launches PopularResult until onResume resets the flag, e.g. when an
		// auto-pick and a tap both reach this point.
		if(!alreadyStarted) {
			alreadyStarted=true;
			startActivityForResult(intent, 1);
		}
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		
		// The analytics event is sent whether or not the activity was launched.
		HashMap<String, String> eventParam = new HashMap<String, String>();
		eventParam.put("screen","Home" );
		eventParam.put("action","Click" );
		eventParam.put("label","Search Part Button" );
		eventParam.put("value","1L" );
		application.sendEvent("Search Part", eventParam);
	}

	
	/**
	 * Restores the tapped recent search as the current vehicle, saves it, and opens PopularResult
	 * straight on its saved part with request type "showResult". Unlike searchPopularParts, this
	 * path has no launch guard.
	 */
	private void searchPartFromRecentList(int itemPosition) {
		year = recentSearchedList.get(itemPosition).getYear();
		make = recentSearchedList.get(itemPosition).getMake();
		model = recentSearchedList.get(itemPosition).getModel();
		
		setYear.setText(year);
		setMake.setText(make);
		setModel.setText(model);		
		// The Make and Model panes get this vehicle's lists; slideTextBox is cleared so that a
		// lone model is not picked again by createModelList.
		slideTextBox = false;
		makes = vehicleDB.getMakes(year);
		models = vehicleDB.getModels(make, year);
		createMakeList();
		createModelList();
		
		prefsPrivateEditor.putString("yearLast", year);
		prefsPrivateEditor.putString("makeLast", make);
		prefsPrivateEditor.putString("modelLast", model);
		prefsPrivateEditor.commit();
		
		yearId =recentSearchedList.get(itemPosition).getYearId();
		makeId =recentSearchedList.get(itemPosition).getMakeId();
		modelId =recentSearchedList.get(itemPosition).getModelId();
		
		Intent intent = new Intent(this, PopularResult.class);
		intent.putExtra("yearId", yearId.toString());
		intent.putExtra("makeId", makeId.toString());
		intent.putExtra("modelId", modelId.toString());
		intent.putExtra("year", year);
		intent.putExtra("make", make);
		intent.putExtra("model", model);
		
		intent.putExtra("partName", recentSearchedList.get(itemPosition).getPartName());
		intent.putExtra("partId", recentSearchedList.get(itemPosition).getPartId());
		intent.putExtra("partType", recentSearchedList.get(itemPosition).getPartType());
		
		intent.putExtra("killed", "false");
		intent.putExtra("requestType", "showResult");
		if(Integer.parseInt(getResources().getString(R.string.supplier_id)) != 0) {
			intent.putExtra("supplierDetailsJson", extras.getString("supplierDetailsJson"));
			intent.putExtra("isMultilocationAccount", isMultilocationAccount);
		}
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		
	}

	private void checkAndMakeVehicleRequest(JSONObject jsonResult) throws JSONException {
		// The category and part-name check runs on every successful version reply. The full
		// vehicle download starts only when the server reports success and a version different
		// from the local one, e.g. local "1" and server "3".
		makePartCategoryRequest();
		if(jsonResult.getBoolean("Success")) {
			Log.i("--old version--", dbVersion);
			String newVersion=jsonResult.getString("DataBaseVersion");
			if (!newVersion.contentEquals(dbVersion)) {
				AsyncProgressDB asyncProgress = new AsyncProgressDB(this, vehicleDB, newVersion);
				asyncProgress.execute(new String[] { "GetAllVehicles", appVersion} );
			}
		}
	}

	private void blockUI() {
		// Disables only back and cancel; list rows and fields stay active.
		cancelSearch.setEnabled(false);
		back.setEnabled(false);
	}

	private void unblockUI() {
		cancelSearch.setEnabled(true);
		back.setEnabled(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from PopularResult with RESULT_OK and a one-row make list (such as the "Loading..."
		// row from before the database was filled), the makes and models are reloaded for the
		// current choice.
		if (requestCode == 1 && resultCode == RESULT_OK && makes.size() == 1) {
			makes.clear();
			makes = vehicleDB.getMakes(year);
			models.clear();
			models = vehicleDB.getModels(make, year);
			createMakeList();
			createModelList();
		}
	}

	View.OnTouchListener searchButtonTouchListener = new View.OnTouchListener() {
		// Shows the pressed look on down and restores it on cancel or up; only up runs the search.
		// Returning true on down keeps the later events coming to this listener.
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView)findViewById(R.id.searchButtonText)).setImageResource(R.drawable.search_part_button_text_press);
				searchPart.setBackgroundResource(R.drawable.orange_button_press);
				return true;
			}
			else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				((ImageView)findViewById(R.id.searchButtonText)).setImageResource(R.drawable.search_part_button_text);
				searchPart.setBackgroundResource(R.drawable.orange_button);
				return true;
			}
			 else if (event.getAction() == MotionEvent.ACTION_UP) {
				((ImageView)findViewById(R.id.searchButtonText)).setImageResource(R.drawable.search_part_button_text);
				searchPart.setBackgroundResource(R.drawable.orange_button);
				validateAllTextField();
				return true;
			}
			return false;
		}
	};

	private Animation.AnimationListener animationInListener = new Animation.AnimationListener() {
		// While the pane slides up, the window stops resizing for the keyboard, the recent button
		// hides and the menu can't be swiped. When the slide ends, the keyboard is toggled.
		@Override
		public void onAnimationStart(Animation animation) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			recentSearchButton.setVisibility(View.INVISIBLE);
			getSlidingMenu().setSlidingEnabled(false);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}
	};
	
	private Animation.AnimationListener animationOutListener = new Animation.AnimationListener() {
		// Used by backToHome on commonSlide: the recent button returns at the start, and menu
		// swiping at the end.
		@Override
		public void onAnimationStart(Animation animation) {
			recentSearchButton.setVisibility(View.VISIBLE);
		}
		
        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        	getSlidingMenu().setSlidingEnabled(true);
        }
	};
	
	private TranslateAnimation getYearUpAnimation() {
		// The offset is the distance from the home field down to the search field. E.g. setYear
		// top 400, searchYear top 50, height 60 and margin 10 give 400 - 50 - 60 - 10 = 280, so
		// the pane starts 280 px lower.
		return getTextFieldUpAnimation(setYear.getTop()-searchYear.getTop()-searchYear.getHeight()-searchInputMarginTop);
	}

	private TranslateAnimation getMakeUpAnimation() {
		return getTextFieldUpAnimation(setMake.getTop()-searchMake.getTop()-searchMake.getHeight()-searchInputMarginTop);
	}

	private TranslateAnimation getModelUpAnimation() {
		return getTextFieldUpAnimation(setModel.getTop()-searchModel.getTop()-searchModel.getHeight()-searchInputMarginTop);
	}
	
	private TranslateAnimation getTextFieldUpAnimation(int fromYDelta) {
		// Slides from fromYDelta to the view's own place in 200 ms, with the slide-in listener
		// attached.
		TranslateAnimation textAnim = new TranslateAnimation(0, 0, fromYDelta, 0);
		textAnim.setDuration(200);
		textAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		textAnim.setAnimationListener(animationInListener);
		return textAnim;
	}
	
	private void createYearDownAnimation() {
		// The same distance with its sign reversed: with the numbers above, 50 - 400 + 60 + 10 =
		// -280, so the home field starts 280 px higher and drops into place.
		createTextFieldDownAnimation(searchYear.getTop()-setYear.getTop()+searchYear.getHeight()+searchInputMarginTop);
	}
	
	private void createMakeDownAnimation() {
		createTextFieldDownAnimation(searchMake.getTop()-setMake.getTop()+searchMake.getHeight()+searchInputMarginTop);
	}
	
	private void createModelDownAnimation() {
		createTextFieldDownAnimation(searchModel.getTop()-setModel.getTop()+searchModel.getHeight()+searchInputMarginTop);
	}

	private void createTextFieldDownAnimation(int fromYDelta) {
		// Replaces commonSlide on each call with a new animation that has no listener; backToHome
		// adds the slide-out listener before playing it.
		commonSlide = new TranslateAnimation(0, 0, fromYDelta, 0);
		commonSlide.setDuration(200);
		commonSlide.setInterpolator(new AccelerateDecelerateInterpolator());
	}
	
	private void getSearchInputMarginTop() {
		// Read in a post so that the layout has been applied; until then the margin stays 0 in the
		// offsets.
		searchYear.post(new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchYear.getLayoutParams();
				searchInputMarginTop = params.topMargin;
			}
		});
	}

	
	private void setCountryCode() {
		// The lookup runs only while no country code is stored, so a failed request is tried again
		// at the next onPostCreate.
		if("".contentEquals(sharedPreferences.getString("deviceCountryCode", ""))){
			GetCountryCodeAsyncTask getCountryCodeTask = new GetCountryCodeAsyncTask();
			getCountryCodeTask.execute("GetGeoLocationByIpAddress");
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// isShown is true only while the pager is visible, so back closes an open pane instead
			// of leaving the activity.
			if(searchYear.isShown() || searchMake.isShown() || searchModel.isShown()) {
				backToHome();
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unhooks drawables and empties both layouts when the activity is destroyed.
		unbindDrawables(findViewById(R.id.searchLayout));
		unbindDrawables(findViewById(R.id.recentSearchLayout));
		Runtime.getRuntime().gc();
	}
	
	private void unbindDrawables(View view) {  
	    // Drops each background's callback, then recurses into child groups and removes their
	    // children. AdapterView is skipped because it throws on removeAllViews.
	    if(view.getBackground() != null)
	    	view.getBackground().setCallback(null); 
	    if(view instanceof ViewGroup && !(view instanceof AdapterView)) { 
	        for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++) 
	        	unbindDrawables(((ViewGroup)view).getChildAt(i)); 
	        ((ViewGroup)view).removeAllViews();
	    }
	}
	
	
	/**
	 * Handles Done on the year field: it is swallowed while the years load, picks the first
	 * filtered match when a filter is shown, picks the top year when the field is empty, and
	 * otherwise returns false.
	 */
	class YearDoneActionListener implements OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if("Loading...".contentEquals(years.get(0).getPartName()) && actionId == EditorInfo.IME_ACTION_DONE) return true;
			else if(yearListView.getAdapter().equals(highlightedYearAdapter) && actionId == EditorInfo.IME_ACTION_DONE) {
				if(!"No matches.".contentEquals(highlightedYears.get(0).getPartName())) {
					blockUI();
					year = yearFirst;
					showMakeList();
				}
				return true;
			}
			else if ("".contentEquals(searchYear.getText().toString()) && actionId == EditorInfo.IME_ACTION_DONE) {
				blockUI();
				year = years.get(0).getPartName();
				yearId = years.get(0).getPartId();
				showMakeList();
				return true;
			}
			return false;
		}
	}

	/**
	 * Same rules as the year listener, for makes.
	 */
	class MakeDoneActionListener implements OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if("Loading...".contentEquals(makes.get(0).getPartName()) && actionId == EditorInfo.IME_ACTION_DONE) return true;
			else if(makeListView.getAdapter().equals(highlightedMakeAdapter) && actionId == EditorInfo.IME_ACTION_DONE) {
				if(!"No matches.".contentEquals(highlightedMakes.get(0).getPartName())) {
					blockUI();
					make = makeFirst;
					showModelList();
				}
				return true;
			}
			else if ("".contentEquals(searchMake.getText().toString()) && actionId == EditorInfo.IME_ACTION_DONE) {
				blockUI();
				make = makes.get(0).getPartName();
				makeId = makes.get(0).getPartId();
				showModelList();
				return true;
			}
			return false;
		}
	}

	/**
	 * Same rules for models, except that a choice goes straight to setModelData and the search,
	 * with the watcher removed first.
	 */
	class ModelDoneActionListener implements OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if("Loading...".contentEquals(models.get(0).getPartName()) && actionId == EditorInfo.IME_ACTION_DONE) return true;
			else if(modelListView.getAdapter().equals(highlightedModelAdapter) && actionId == EditorInfo.IME_ACTION_DONE) {
				if(!"No matches.".contentEquals(highlightedModels.get(0).getPartName())) {
					slideTextBox = false;
					blockUI();
					model = modelFirst;
					searchModel.removeTextChangedListener(searchModelTextWatcher);
					setModelData(model);
				}
				return true;
			}
			else if (!"".contentEquals(searchModel.getText().toString()) || actionId != EditorInfo.IME_ACTION_DONE); //do nothing
			else {
				slideTextBox = false;
				blockUI();
				model = models.get(0).getPartName();
				modelId = models.get(0).getPartId();
				searchModel.removeTextChangedListener(searchModelTextWatcher);
				setModelData(model);
				return true;
			}
			return false;
		}
	}

	private class PrivacyPolicyLinkTouchListener implements OnTouchListener {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				privacyPolicyText.setPaintFlags(privacyPolicyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				privacyPolicyText.setPaintFlags(privacyPolicyText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				privacyPolicyText.setPaintFlags(privacyPolicyText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
				Uri uri = Uri.parse(sharedPreferences.getString("PrivacyPolicyUrl", ""));
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				// The address comes with the app defaults; before they are fetched there is none.
				if(!"".contentEquals(uri.toString())) startActivity(intent);
			}
			return false;
		}
		
	}

	/**
	 * params[0] names the service and params[1] is the app version. Any failure is printed and
	 * yields null, and onPostExecute then does nothing.
	 */
	private class GetDBVersion extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			String url = JsonObject.getURL(params[0], "");
			JSONObject jsonResult = null;
			try {
				jsonResult = JsonObject.getJsonObjectFromService(url, "", params[1],SearchActivity.this);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return jsonResult;
		}

		@Override
		protected void onPostExecute(JSONObject jsonResult) {
			if(jsonResult != null) {
				try {				
					checkAndMakeVehicleRequest(jsonResult);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private class GetCountryCodeAsyncTask extends AsyncTask<String, Void, JSONObject> {
		
		@Override
		protected JSONObject doInBackground(String... params) {
			String url = JsonObject.getURL(params[0], "");
			JSONObject jsonResult = null;
			try {
				jsonResult = JsonObject.getJsonObjectFromService(url, "", appVersion, SearchActivity.this);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return jsonResult;
		}

		@Override
		protected void onPostExecute(JSONObject jsonResult) {
            try
            {
                if (jsonResult != null && jsonResult.getBoolean("Success"))
                {
                    String countryCode = jsonResult.getString("CountryCode");
                    if(!("US".contentEquals(countryCode) || "CA".contentEquals(countryCode))) prefsPrivateEditor.putString("deviceCountryCode", "US");
                    else prefsPrivateEditor.putString("deviceCountryCode", jsonResult.getString("CountryCode"));
                    prefsPrivateEditor.commit();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
		}
	}
	
	class ProgressLogo extends AsyncTask<String, Void, Void> {

		private final WeakReference<ImageView> imageViewReference;
		Bitmap bitmap;

		public ProgressLogo(ImageView imageView) {
			 imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Void doInBackground(String... params) {

			if(CommonMethods.isNetworkAvailable(getApplicationContext())) {
				HttpClient client = CommonMethods.getNewHttpClient();
	
				HttpGet httpGet = null;
				try {
					// URLEncoder turns spaces into '+', and these are changed to %20 for the path,
					// e.g. "My Logo.png" becomes "My%20Logo.png".
					httpGet = new HttpGet(supplierLogoPath+URLEncoder.encode(supplierLogoName, "utf-8").replace("+", "%20"));
					httpGet.setHeader("AppVersion", "Android-"+appVersion);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				try {
					InputStream instream = client.execute(httpGet).getEntity().getContent();

					BitmapFactory.Options bmpFac = new BitmapFactory.Options();

					bitmap = BitmapFactory.decodeStream(instream, null,bmpFac);

					instream.close();

				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			else {
				// With no network, the spinner is hidden from the UI thread and no bitmap is set.
				SearchActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						imageProgressBar.setVisibility(View.GONE);
					}
				});

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			try {
				ImageView imageView = imageViewReference.get();
				if (imageView != null && bitmap != null) {
					imageView.setImageBitmap(bitmap);
					bitmap=null;
				}
	        	imageProgressBar.setVisibility(View.GONE);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void getLogoSize () {
		// After layout, the logo's height is set to 120 px and then the download starts.
		supplierLogo.post(new Runnable() {
			@Override
			public void run() {
				supplierLogo.getLayoutParams().height = 120;
				
				ProgressLogo progressLogo = new ProgressLogo(supplierLogo);
				progressLogo.execute();
			}
		});
	}
	
}
