/*
 * Shows a list of properties fetched from a SOAP search service and lets the user sort it, filter
 * it by text, mark favourites and open a property's details. onCreate reads the launching intent's
 * SCREEN, category and filter extras, and then runSearch starts SearchTask. SearchTask either
 * builds a request or reuses the one from the filter screen. It parses each BldgList element into
 * a ListingDetails and, back on the UI thread, copies the results into propertyList and binds a
 * PropertyAdapter. The sort dialog copies propertyList into sortedList and sorts that copy with
 * one of the static comparators. Guests keep favourites in local preferences keyed by property id,
 * while a signed-in tenant's toggles are queued, sent by FavouriteSaveTask and reloaded by
 * FavouritesFetchTask into the list that rows read to draw hearts.
 */
package com.braleria.booking.Booking;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.docs.db.DocumentDatabaseHelper;
import app.model.ListingDetails;
import app.http.state.ClickTracker;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.ShowPropertiesMAP;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.properties.booking.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import app.ui.font.FontLoader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The activity is its own click listener. onCreate registers it on the toolbar buttons, the
 * bottom-menu buttons and the close icon, and onClick tells them apart by comparing view
 * references.
 */
public class BookingSearchList extends TimeoutActivity implements OnClickListener {
	LinearLayout filterButton, mapButton, sortButton, homeButton, searchButton, accountButton, specialOfferButton,
			searchMenu, searchView;
	/**
	 * searchKey comes from the "key" extra and is overwritten by each PropertyAdapter constructor.
	 * A value of "COM" switches the last two sort options from beds to size, and "RES" adds a
	 * title to the empty-sort alert. screenName decides which request SearchTask sends and where
	 * onBackPressed goes.
	 */
	String category = "", swenr = "", groupSgenr = "", unitType = "", intreno = "", selectedId = "", screenName = "",
			searchKey = "", bukrs = "", flatUnitNo = "";
	Dialog sortDialogView;
	public Toolbar toolbar;
	ListView resultsListView;
	com.gmail.samehadar.iosdialog.IOSDialog loadingDialog, apiDialog, favouriteDialog, bookingDialog, errorDialog,
			resultDialog, filterDialog, sortOptionsDialog;
	/**
	 * Each task sets its response to "" in onPreExecute and back to "" when its background work
	 * throws. The post-execute steps check for a non-empty string to tell a reply from a failure.
	 */
	Object searchResponse, saveFavouritesResponse, favouritesResponse;
	ArrayList<String> sortOptions;
	/**
	 * propertyList holds the last search in server order and is the list the search adapter is
	 * bound to. sortedList is a sorted copy made by the Done button. favouriteProperties is the
	 * tenant's list from the server. featuredList only gets rows when a search returns ten results
	 * or fewer.
	 */
	ArrayList<ListingDetails> propertyList, sortedList, unusedPropertyList, favouriteProperties, featuredList;
	TextView tvPropertyCount, tvFilterCount;
	PreferenceHelper favPrefs;
	PreferenceHelper.PreferencesEditor favPrefsEditor;
	PreferenceHelper favLoginPrefs;
	PreferenceHelper.PreferencesEditor favLoginEditor;
	PreferenceHelper loginPrefs, webServicePrefs;
	DocumentDatabaseHelper dataDatabase;
	List<String> selectedSwenrs = new ArrayList<String>();
	/**
	 * Queue of favourite toggles for a signed-in tenant. Each entry carries the Intreno, Bukrs,
	 * Sgenr, Swenr and flat number, with a flag of "X" for added or "" for removed.
	 * FavouriteSaveTask sends every queued entry in one request and then empties the queue.
	 */
	ArrayList<ListingDetails> favouriteChanges = new ArrayList<ListingDetails>();
	List<String> groupSgenrs = new ArrayList<String>();
	List<String> unitTypes = new ArrayList<String>();
	/**
	 * Position in sortOptions of the chosen sort. The dialog's item clicks set it, the Done button
	 * maps 0 to 4 onto a comparator, and the dialog re-checks this row when it is rebuilt.
	 */
	int sortIndex = 0;
	/**
	 * Sent in the search request's SpecialOffer element as the text "true" or "false". The offers
	 * button and the search button switch it.
	 */
	boolean specialOffersOnly = false;
	ImageView homeIcon, offersIcon, searchIcon, closeButton;
	String errorMessage;
	EditText searchEditText;
	ArrayList<String> xwetexts = new ArrayList<String>();
	/**
	 * An empty tenantNumber marks a guest. It chooses local-only favourites, skips the server
	 * favourites load in onCreate and sends the account button to the sign-in screen.
	 */
	String tenantNumber = "", favPrefsName = "FAVPREFERENCES", favLoginPrefsName = "FAVLOGGEDIN";
	/**
	 * Ids favourited during this screen's life. The whole list is saved as JSON under the newest
	 * id, so favouriting A and then B stores ["A"] under A and ["A","B"] under B.
	 */
	ArrayList<String> addedFavourites = new ArrayList<String>(), addedLoggedFavourites = new ArrayList<String>();
	String sortKey = "";
	/**
	 * filterRequest is the full request body from the filter screen. offerCode is sent as
	 * sOfferCode and is only filled for the Hello_OCT screen, from the stored KeyOfferCode.
	 */
	String filterRequest = "", offerCode = "";
	String imageUrlPrefix = "";
	/**
	 * Number of active filters passed by the filter screen. When it is above zero it shows next to
	 * the filter button, for example "(3)".
	 */
	int filterCount = 0;
	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;
	FirebaseAnalytics analytics;
	/**
	 * Sorts ascending by the value from getRentMin and is used by sort option 1. For rents 45000
	 * and 52000 it returns -7000, so the 45000 listing comes first.
	 */
	public static Comparator<ListingDetails> priceLowToHigh = new Comparator<ListingDetails>() {
		@Override
		public int compare(ListingDetails prd1, ListingDetails prd2) {
			int prd1Price = (int) Double.parseDouble(prd1.getRentMin());
			int prd2Price = (int) Double.parseDouble(prd2.getRentMin());
			// Each rent string must parse as a number, or NumberFormatException ends the sort; an
			// empty value fails, and a decimal such as "12000.50" counts as 12000. Subtraction
			// keeps the order correct only while the difference fits in an int. Prices in the
			// millions fit easily.
			return prd1Price - prd2Price;
		}
	};

	/**
	 * Uses the same parsing as priceLowToHigh with the operands swapped, so the higher rent comes
	 * first. For 45000 and 52000 it returns 7000, which places the 52000 listing ahead.
	 */
	public static Comparator<ListingDetails> priceHighToLow = new Comparator<ListingDetails>() {
		@Override
		public int compare(ListingDetails prd1, ListingDetails prd2) {
			int prd1Price = (int) Double.parseDouble(prd1.getRentMin());
			int prd2Price = (int) Double.parseDouble(prd2.getRentMin());
			return prd2Price - prd1Price;
		}
	};
	/**
	 * Used by sort option 0, "Newest". A single SimpleDateFormat instance is shared by every
	 * comparison, and the sorts that use it all run on the UI thread from the Done button.
	 */
	static final Comparator<ListingDetails> dateComparator = new Comparator<ListingDetails>() {
		private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");

		@Override
		public int compare(ListingDetails o1, ListingDetails o2) {
			Date date1 = null, date2 = null;
			try {
				date2 = dateFormatter.parse(o2.getCreatedDate());
			} catch (ParseException e) {

			}
			try {
				date1 = dateFormatter.parse(o1.getCreatedDate());
			} catch (ParseException e) {

			}
			// Each date is parsed on its own. Unparsable dates sort after valid ones, and equal
			// dates compare as 0. The result sorts newest first.
			if (date1 == null || date2 == null) {
				// When o1's date fails to parse and o2's parses, the result is 1, so o1 moves
				// behind o2. When o2 alone fails, -1 keeps o1 ahead.
				return date1 == null ? (date2 == null ? 0 : 1) : -1;
			}
			return date2.compareTo(date1);
		}
	};

	/**
	 * Bed counts must be whole-number text for Integer.parseInt. A value such as "2.5" or ""
	 * throws NumberFormatException out of Collections.sort and so out of the Done click. For 1 and
	 * 3 beds it returns -2, putting the 1-bed listing first.
	 */
	public static Comparator<ListingDetails> bedsLowToHigh = new Comparator<ListingDetails>() {
		@Override
		public int compare(ListingDetails prd1, ListingDetails prd2) {
			int prd1Beds = Integer.parseInt(prd1.getBeds());
			int prd2Beds = Integer.parseInt(prd2.getBeds());
			return prd1Beds - prd2Beds;
		}
	};

	/**
	 * Descending bed count for sort option 4 on non-commercial searches. It has the same
	 * whole-number requirement as bedsLowToHigh.
	 */
	public static Comparator<ListingDetails> bedsHighToLow = new Comparator<ListingDetails>() {
		@Override
		public int compare(ListingDetails prd1, ListingDetails prd2) {
			int prd1Beds = Integer.parseInt(prd1.getBeds());
			int prd2Beds = Integer.parseInt(prd2.getBeds());
			return prd2Beds - prd1Beds;
		}
	};

	/**
	 * Ascending size for sort option 3 when searchKey is "COM". Sizes go through
	 * Double.parseDouble, so "1200.75" is accepted and compared as 1200.
	 */
	public static Comparator<ListingDetails> sizeLowToHigh = new Comparator<ListingDetails>() {
		@Override
		public int compare(ListingDetails prd1, ListingDetails prd2) {
			int prd1Beds = (int) Double.parseDouble(prd1.getSize());
			int prd2Beds = (int) Double.parseDouble(prd2.getSize());
			// A decimal size counts by its whole part.
			return prd1Beds - prd2Beds;
		}
	};

	/**
	 * Descending size for sort option 4 when searchKey is "COM". It parses the same way as
	 * sizeLowToHigh.
	 */
	public static Comparator<ListingDetails> sizeHighToLow = new Comparator<ListingDetails>() {
		@Override
		public int compare(ListingDetails prd1, ListingDetails prd2) {
			int prd1Beds = (int) Double.parseDouble(prd1.getSize());
			int prd2Beds = (int) Double.parseDouble(prd2.getSize());
			return prd2Beds - prd1Beds;
		}
	};

	/**
	 * Sets up the shared ImageLoader singleton once per call. It enables memory caching and a
	 * fade-in display by default, and decodes images scaled down by a power of two to save memory.
	 */
	public static void configureImageLoader(Context context) {
		// DisplayImageOptions used as the defaults of the image loader
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.cacheInMemory();
		optionsBuilder.displayer(new FadeInBitmapDisplayer(50));
		optionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
		DisplayImageOptions options = optionsBuilder.build();

		// ImageLoaderConfiguration to set the defaults for all ImageLoader
		// instances
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context);
		// BaseImageDownloader takes a connect timeout and a read timeout in milliseconds, so each
		// image request gives up after one second of either.
		configBuilder.imageDownloader(new BaseImageDownloader(context, 1000, 1000));
		configBuilder.defaultDisplayImageOptions(options);
		final ImageLoaderConfiguration config = configBuilder.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Order matters here. The list view and the lists are created before runSearch starts the task
	 * that fills them. tvPropertyCount is assigned at the end, which is still before any row bind,
	 * because SearchTask delivers its result on the UI thread only after onCreate has returned.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_searchlist_layout);

		// Hides the status bar for this screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		FontLoader fontLoader = new FontLoader(this);
		fontLoader.load(this, "proximanovafonts/proximanova_regular.otf", true);

		// The tenant number stored at login decides guest or tenant mode for the whole screen. It
		// is read once here, so a login made elsewhere is only seen when the activity is created
		// again.
		loginPrefs = PreferenceHelper.open(this, "LOGINPREFERENCES", MODE_PRIVATE);
		tenantNumber = loginPrefs.getString("TENANTNUMBER", "");
		analytics = FirebaseAnalytics.getInstance(this);

		tvFilterCount = (TextView) findViewById(R.id.tv_filtercount);

		toolbar = findViewById(R.id.booking_filter_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		findViewById(R.id.toolbar_view_divider).setVisibility(View.GONE);
		ImageView ivLogo = (ImageView) findViewById(R.id.toolbar_wasllogo);
		ivLogo.setBackgroundResource(R.drawable.waslpropertieswhitelogo);
		ivLogo.setVisibility(View.VISIBLE);
		TextView toolBarTitle = (TextView) findViewById(R.id.toollbar_title);
		toolBarTitle.setVisibility(View.GONE);
		toolbar.setNavigationIcon(null);

		dataDatabase = new DocumentDatabaseHelper(this);

		// Configuring the image loader settings
		initImages();

		// Getting the image base url from the preference store
		webServicePrefs = PreferenceHelper.open(this, "WEBSERVICEURLPATHPREFERENCES", MODE_PRIVATE);

		// If this preference is empty, SearchTask leaves the image URL of each listing unset.
		imageUrlPrefix = webServicePrefs.getString("strImageURL", "");

		// Button initialization
		filterButton = (LinearLayout) findViewById(R.id.ll_Searchist_Filter);
		filterButton.setOnClickListener(this);

		mapButton = (LinearLayout) findViewById(R.id.ll_Searchist_Map);
		mapButton.setOnClickListener(this);

		sortButton = (LinearLayout) findViewById(R.id.ll_Searchist_Sort);
		sortButton.setOnClickListener(this);

		homeButton = (LinearLayout) findViewById(R.id.ll_Home_btn);
		searchButton = (LinearLayout) findViewById(R.id.ll_Search_btn);
		accountButton = (LinearLayout) findViewById(R.id.ll_account_btn);
		specialOfferButton = (LinearLayout) findViewById(R.id.ll_SpecialOffer_btn);
		searchMenu = (LinearLayout) findViewById(R.id.search_menu);
		searchView = (LinearLayout) findViewById(R.id.ll_search_view);
		searchEditText = (EditText) findViewById(R.id.edt_searchlist_filter);
		closeButton = (ImageView) findViewById(R.id.iv_close);

		closeButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		accountButton.setOnClickListener(this);
		specialOfferButton.setOnClickListener(this);

		// category and swenr come straight from the intent and may be null. category is only
		// concatenated into the request and passed on to the map screen.
		category = getIntent().getStringExtra("category");
		swenr = getIntent().getStringExtra("Swenr");
		searchKey = getIntent().getStringExtra("key");
		screenName = getIntent().getStringExtra("SCREEN");
		String filterLocation = getIntent().getStringExtra("location");
		sortKey = getIntent().getStringExtra("sortkey");

		// The intent must carry SCREEN, because equals is called on screenName here and would
		// throw on null.
		if (screenName.equals("FilterScreen")) {
			filterCount = getIntent().getIntExtra("filterCount", 0);

			if (filterCount > 0) {
				tvFilterCount.setText("(" + Integer.toString(filterCount) + ")");
				tvFilterCount.setVisibility(View.VISIBLE);
			}
		}
		homeIcon = (ImageView) findViewById(R.id.iv_Home_Icon);
		offersIcon = (ImageView) findViewById(R.id.iv_Specialoffer_Icon);
		searchIcon = (ImageView) findViewById(R.id.iv_Search_Icon);
		ImageView accountIcon = (ImageView) findViewById(R.id.iv_Account_Icon);

		resultsListView = (ListView) findViewById(R.id.listview);
		resultsListView.setTextFilterEnabled(true);
		propertyList = new ArrayList<ListingDetails>();
		featuredList = new ArrayList<ListingDetails>();
		sortedList = new ArrayList<ListingDetails>();
		sortedList.clear();
		propertyList.clear();
		unusedPropertyList = new ArrayList<ListingDetails>();
		unusedPropertyList.clear();
		favouriteProperties = new ArrayList<ListingDetails>();
		xwetexts.clear();
		unitTypes.clear();
		groupSgenrs.clear();
		selectedSwenrs.clear();
		addedFavourites.clear();
		addedLoggedFavourites.clear();

		// Only a signed-in tenant fetches server favourites. Guests read hearts from local
		// preferences in getView.
		if (!tenantNumber.equals("")) {
			loadFavourites();
		}
		// Getting the list type from the list screen and also the filter
		// response
		// if it is filter screen. And shows the list according to the list
		// types
		if (screenName.equals("FilterScreen")) {
			// siDetails is the filter screen's complete request body. SearchTask sends it
			// unchanged while screenName stays "FilterScreen".
			filterRequest = getIntent().getStringExtra("siDetails");
			offersIcon.setBackgroundResource(R.drawable.ic_offers_normal);
			homeIcon.setBackgroundResource(R.drawable.ic_home_normal_xxhdpi);
			searchIcon.setBackgroundResource(R.drawable.ic_search_icon_active);
			// Starts the request straight away. The sort options below are set up before its
			// result returns on the UI thread.
			runSearch();
		} else if (screenName.equals("detailScreen")) {
			offersIcon.setBackgroundResource(R.drawable.ic_offers_normal);
			homeIcon.setBackgroundResource(R.drawable.ic_home_normal_xxhdpi);
			searchIcon.setBackgroundResource(R.drawable.ic_search_icon_active);
			runSearch();
			// Firebase stuff
			Bundle bundle = new Bundle();
			bundle.putString("APP_SECTION", "listing screen");
			analytics.logEvent("APP_SECTION_VIEW", bundle);
		} else {
			// Firebase stuff
			Bundle bundle = new Bundle();
			bundle.putString("APP_SECTION", "offers screen");
			analytics.logEvent("APP_SECTION_VIEW", bundle);

			// Both offer screens set specialOffersOnly. Only Hello_OCT also sends a stored offer
			// code, so a plain "specialoffer" search asks for all offers.
			if (screenName.equals("specialoffer")) {
				specialOffersOnly = true;
				offersIcon.setBackgroundResource(R.drawable.ic_offers_active);
				homeIcon.setBackgroundResource(R.drawable.ic_home_normal_xxhdpi);
			} else if (screenName.equals("Hello_OCT")) {
				offersIcon.setBackgroundResource(R.drawable.ic_offers_active);
				homeIcon.setBackgroundResource(R.drawable.ic_home_normal_xxhdpi);
				offerCode = webServicePrefs.getString("KeyOfferCode", "");
				specialOffersOnly = true;
			} else {
				offersIcon.setBackgroundResource(R.drawable.ic_offers_normal);
				homeIcon.setBackgroundResource(R.drawable.ic_home_normal_xxhdpi);
				searchIcon.setBackgroundResource(R.drawable.ic_search_icon_active);
			}

			ArrayList<String> selectedswenrs = new ArrayList<String>();
			// For these screens the "data" extra must be an ArrayList of Swenr values. If it is
			// missing, the addAll below throws NullPointerException.
			selectedswenrs = (ArrayList<String>) getIntent().getSerializableExtra("data");

			selectedSwenrs.addAll(selectedswenrs);

			runSearch();
		}

		// Stores the list of sort options
		sortOptions = new ArrayList<String>();
		sortOptions.clear();
		sortOptions.add("Newest");
		sortOptions.add("Price (low)");
		sortOptions.add("Price (high)");
		sortOptions.add("Beds (least)");
		sortOptions.add("Beds (most)");

		if (sortOptions.size() > 0) {
			sortIndex = 0;
		}

		// Text view properties count
		tvPropertyCount = (TextView) findViewById(R.id.tv_propertitescount);
		// The bold typeface is applied once. getView keeps this view's text up to date with the
		// visible row count.
		tvPropertyCount.setTypeface(
				WebServiceUtils.loadProximaFont(BookingSearchList.this, "proxima_nova_bold"));
	}

	/**
	 * Logs the search field to analytics and displays the property list
	 */
	private void showSearchResults() {
		// The adapter wraps propertyList itself, not a copy. The clear and addAll in
		// SearchTask.onPostExecute therefore show through it after notifyDataSetChanged.
		if (propertyList.size() != 0) {
			// Getting the current result list and passing to property adapter
			final PropertyAdapter propertyAdapter = new PropertyAdapter(BookingSearchList.this, propertyList,
					searchKey);
			resultsListView.setAdapter(propertyAdapter);
			propertyAdapter.notifyDataSetChanged();
			// Adding the firebase analytics for the search field
			try {
				Bundle bundle = new Bundle();
				// Logs the current search text together with the number of rows the adapter shows.
				bundle.putString("SEARCH_PARAMETER_NAME", searchEditText.getText().toString());
				bundle.putInt("SEARCH_PARAMETER_VALUE", propertyAdapter.getCount());
				analytics.logEvent("PROPERTY_SEARCH_FIELD", bundle);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Listener for filtering the property based on the search text
			searchEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The text is lowercased and the filter lowercases both sides again, so
					// matching ignores case. Filtering finishes asynchronously in publishResults,
					// so this notify only redraws the current rows.
					propertyAdapter.getFilter().filter(s.toString().toLowerCase());
					propertyAdapter.notifyDataSetChanged();
				}
			});

		} else {
			// An empty result shows a dismissable dialog and leaves whatever adapter was bound
			// before in place.
			TouchIdDialogs.showDismissDialog(BookingSearchList.this, "Booking@Properties not found.", false);
		}
	}

	/**
	 * Displays the sorted list
	 */
	private void showSortedResults() {
		// Binds sortedList, the sorted copy, so the text filter then works on the sorted order. A
		// new watcher is attached to the search field for this adapter.
		if (sortedList.size() != 0) {
			// Getting the current result list and passing to property adapter
			final PropertyAdapter propertyAdapter = new PropertyAdapter(BookingSearchList.this, sortedList, searchKey);
			resultsListView.setAdapter(propertyAdapter);
			propertyAdapter.notifyDataSetChanged();
			// Listener for filtering the property based on the search text
			searchEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					propertyAdapter.getFilter().filter(s.toString().toLowerCase());
					propertyAdapter.notifyDataSetChanged();
				}
			});
		} else {

			// The alert cannot be cancelled, so OK is the only way out. OK finishes the screen.
			AlertDialog.Builder alert = new AlertDialog.Builder(BookingSearchList.this);
			// Only "RES" searches get a title on this alert.
			if (searchKey.equals("RES")) {
				alert.setTitle("Residential Search List");
			}
			alert.setCancelable(false);
			alert.setMessage("Properties not found");
			alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
					onBackPressed();
				}
			});
			alert.show();
		}
	}

	/**
	 * Runs the search by passing filters to the web service if network / Wi-Fi
	 * connection available
	 */
	public void runSearch() {
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connec.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			new SearchTask().execute();
		} else {
			TouchIdDialogs.showDismissDialog(BookingSearchList.this, "Booking@NetworkConnection not available.", false);
		}
	}

	/**
	 * Retrieves the favourites for the tenant number if network / Wi-Fi
	 * connection available
	 */
	public void loadFavourites() {
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connec.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			new FavouritesFetchTask().execute();
		}
	}

	/**
	 * Favourites fetch task
	 */
	public class FavouritesFetchTask extends AsyncTask<Void, Void, Object> {
		@Override
		public void onPreExecute() {
			favouritesResponse = "";
		}

		@Override
		public Object doInBackground(Void... param) {
			try {
				String oBuildingList = "";

				// The header fields are sent empty. The tenant is identified only by the sPartner
				// value inside the request.
				String XMLString = "<Username></Username>" + "<Password></Password>" + "<PartnerID></PartnerID>"
						+ oBuildingList;
				String requestString = "<GET_PM_RESERVE_FAVOURITES xmlns=\"http://tempuri.org/\"><sPartner>"
						+ loginPrefs.getString("TENANTNUMBER", "") + "</sPartner>" + "</GET_PM_RESERVE_FAVOURITES>";
				favouritesResponse = WebServiceUtils.invokeSoapService(XMLString, requestString, BookingSearchList.this);

				XmlParser xmlParser = new XmlParser();

				Document doc1 = xmlParser.parseXml(favouritesResponse.toString());
				// The old list is cleared before any FAV element is read. If parsing throws after
				// this point, favouriteProperties stays empty or only partly filled.
				favouriteProperties.clear();
				NodeList favouritesList = doc1.getElementsByTagName("FAV");
				for (int j1 = 0; j1 < favouritesList.getLength(); j1++) {
					ListingDetails list = new ListingDetails();
					Element e11 = (Element) favouritesList.item(j1);

					// Each FAV element becomes one entry. A FAVOURITE value of "X" is what getView
					// treats as favourited.
					list.setClient(xmlParser.getChildText(e11, "MANDT"));
					list.setIntreno(xmlParser.getChildText(e11, "INTRENO"));
					list.setBukrs(xmlParser.getChildText(e11, "BUKRS"));
					list.setPartner(xmlParser.getChildText(e11, "PARTNER"));
					list.setTimestamp(xmlParser.getChildText(e11, "ZTIME_STMP"));
					list.setSgenr(xmlParser.getChildText(e11, "SGENR"));
					list.setSwenr(xmlParser.getChildText(e11, "SWENR"));
					list.setFlatNo(xmlParser.getChildText(e11, "ZZ_FLAT_NO"));
					list.setFavourite(xmlParser.getChildText(e11, "FAVOURITE"));
					favouriteProperties.add(list);
				}
				// The last Error/ErrorMsg is stored, and then the last Table1/Message overwrites
				// it if present. Both go into the activity's errorMessage field.
				NodeList errorElmts = doc1.getElementsByTagName("Error");
				if (errorElmts.getLength() != 0) {
					for (int j1 = 0; j1 < errorElmts.getLength(); j1++) {
						Element e11 = (Element) errorElmts.item(j1);
						errorMessage = xmlParser.getChildText(e11, "ErrorMsg");
					}
				}
				NodeList msgElmts = doc1.getElementsByTagName("Table1");

				for (int j2 = 0; j2 < msgElmts.getLength(); j2++) {
					Element e11 = (Element) msgElmts.item(j2);
					errorMessage = xmlParser.getChildText(e11, "Message");

				}

			} catch (Exception ex) {

			}
			return null;
		}

		@Override
		public void onPostExecute(Object result) {
			// Only a non-empty response triggers a list refresh, so rows redraw with the new heart
			// state.
			if (favouritesResponse.toString().length() != 0) {
				resultsListView.deferNotifyDataSetChanged();
			}
		}
	}

	/**
	 * Formatting the price with commas for a string
	 * 
	 * @param minPriceString
	 *            Price as string
	 * @return String Formatted price
	 */
	public String formatPrice(String minPriceString) {
		double result = Double.parseDouble(minPriceString);

		return new DecimalFormat("###,###,###").format(result);
	}

	/**
	 * ClickTracker.exit sits in finally, so it pairs with enter even if a branch throws.
	 */
	@Override
	public void onClick(View view) {
		ClickTracker.enter(view);
		try {
			if (view == filterButton) {
				// Launching the search screen
				Intent search = new Intent(BookingSearchList.this, BookingFilterScreenActivity.class);
				// CLEAR_TOP reuses an existing filter screen in the task and drops the activities
				// above it, this one included.
				search.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				search.putExtra("login", "@no");
				search.putExtra("category", "RES");
				search.putExtra("SCREEN", "PropertySearch");
				startActivity(search);
				overridePendingTransition(R.anim.fadeout, R.anim.fadein);
			} else if (view == sortButton) {
				// Launching the sort options dialog if options not empty
				if (sortOptions.size() > 0) {
					// showDialog(1) reaches onCreateDialog case 1. Because the dialog calls
					// removeDialog(1) whenever it closes, each open builds it again with the
					// current sortIndex checked.
					showDialog(1);
				} else {
					TouchIdDialogs.showDismissDialog(BookingSearchList.this, "No Data are available.", false);
				}
			} else if (view == homeButton) {
				// Launching the home screen on clicking home button from bottom
				// menu
				Intent home = new Intent(BookingSearchList.this, BookingAdvancedHome.class);
				home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				home.putExtra("login", "no@RES");
				startActivity(home);
				// Stored filters are cleared as the user leaves for home, map or account, so the
				// filter screen starts empty next time.
				dataDatabase.clearFilters();
				overridePendingTransition(0, 0);
			} else if (view == specialOfferButton) {

				// Moving to "specialoffer" also makes SearchTask build its own request even if the
				// screen was opened from the filter screen. This is because the filterRequest
				// branch needs screenName to be "FilterScreen".
				screenName = "specialoffer";
				specialOffersOnly = true;
				offerCode = "";
				runSearch();
				offersIcon.setBackgroundResource(R.drawable.ic_offers_active);
				searchIcon.setBackgroundResource(R.drawable.ic_search_icon);
			} else if (view == searchButton) {
				// Search button enable/disable. If search is performed on
				// special offer, then enabling search again
				// else displying the search
				if (specialOffersOnly) {

					screenName = "Residential";
					specialOffersOnly = false;
					offerCode = "";
					runSearch();
					offersIcon.setBackgroundResource(R.drawable.ic_offers_normal);
					searchIcon.setBackgroundResource(R.drawable.ic_search_icon_active);
				} else {
					searchView.setVisibility(View.VISIBLE);
					searchMenu.setVisibility(View.GONE);
				}
			} else if (view == closeButton) {
				// Removes the search view by pressing the close button
				searchEditText.setText("");
				searchView.setVisibility(View.GONE);
				searchMenu.setVisibility(View.VISIBLE);
			} else if (view == mapButton) {
				// Launches the window for displaying the selected property list
				// on the map
				Intent map = new Intent(BookingSearchList.this, ShowPropertiesMAP.class);
				map.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				map.putExtra("login", "@no");
				map.putExtra("category", category);
				// selectedSwenrs is cast to Serializable because putExtra needs a concrete
				// serializable type. It is an ArrayList, which qualifies.
				map.putExtra("data", (Serializable) selectedSwenrs);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
				dataDatabase.clearFilters();
				startActivity(map);
				overridePendingTransition(R.anim.fadeout, R.anim.fadein);
			} else if (view == accountButton) {
				// Launching the account screen menu or register/login based on
				// the user already logged/not logged
				if (tenantNumber != null && !tenantNumber.equals("")) {
					Intent account = new Intent(BookingSearchList.this, BookingHomeAccount.class);
					account.putExtra("tenantNumber", loginPrefs.getString("TENANTNUMBER", ""));
					account.putExtra("BpName", loginPrefs.getString("NAME", ""));
					account.putExtra("EMail", loginPrefs.getString("EMAIL", ""));
					account.putExtra("Mobile", loginPrefs.getString("MOBILENUMBER", ""));
					account.putExtra("sessionId", loginPrefs.getString("SESSIONID", ""));
					account.putExtra("userName", loginPrefs.getString("USERNAME", ""));
					account.putExtra("emirateID", loginPrefs.getString("emirateID", ""));

					account.putExtra("key", "RES");
					account.putExtra("data", (Serializable) propertyList);
					account.putExtra("location", "");
					account.putExtra("category", "RES");
					account.putExtra("data", (Serializable) selectedSwenrs);
					account.putExtra("SCREEN", screenName);
					account.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					dataDatabase.clearFilters();
					startActivity(account);
				} else {
					Intent account = new Intent(BookingSearchList.this, BookingMyAccount.class);
					account.putExtra("key", "RES");
					account.putExtra("data", (Serializable) propertyList);
					account.putExtra("location", "");
					account.putExtra("category", "RES");
					account.putExtra("data", (Serializable) selectedSwenrs);
					account.putExtra("SCREEN", "MyAccount");
					account.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					account.putExtra("login", "no@RES");
					dataDatabase.clearFilters();
					startActivity(account);
				}
				overridePendingTransition(0, 0);

			}
		} finally {
			ClickTracker.exit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key gets the default handling, so onBackPressed runs. Every other key is
		// declined by returning false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public void onDestroy() {
		dismissDialogs();
		super.onDestroy();
	}

	@Override
	public Dialog onCreateDialog(int id) {

		switch (id) {
		case 1:
			// A plain Dialog with a custom layout and a transparent window background, so only the
			// sort_spinner layout's own shape is visible.
			sortDialogView = new Dialog(this);
			sortDialogView.setCancelable(true);
			sortDialogView.setCanceledOnTouchOutside(true);
			sortDialogView.getWindow();
			sortDialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			sortDialogView.setContentView(R.layout.sort_spinner);

			// This later setCancelable(false) is the setting in effect. The dialog closes through
			// the close icon or the Done button.
			sortDialogView.setCancelable(false);
			sortDialogView.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			ListView lv = (ListView) sortDialogView.findViewById(R.id.spinnerListview);
			Button doneBtn = (Button) sortDialogView.findViewById(R.id.doneBtn);

			doneBtn.setTypeface(WebServiceUtils.loadProximaFont(BookingSearchList.this, "proxima_nova_bold"));
			// A single-choice list of the sortOptions labels. The list view's checked state shows
			// the selection.
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.simple_list_item_single_choice_sorting,
					sortOptions);
			lv.setAdapter(adapter);
			ImageView ivCustomSpinnerClose = (ImageView) sortDialogView.findViewById(R.id.iv_cutomspinner_close);
			TextView SpinnerHeader = (TextView) sortDialogView.findViewById(R.id.tv_cutomspinner_location);
			SpinnerHeader.setTypeface(WebServiceUtils.loadProximaFont(BookingSearchList.this, "proxima_nova_bold"));
			ivCustomSpinnerClose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ClickTracker.enter(v);
					try {
						sortDialogView.dismiss();
						// removeDialog discards the managed instance. Without it, showDialog(1)
						// would reuse this dialog and its old checked row.
						removeDialog(1);
					} finally {
						ClickTracker.exit();
					}
				}
			});
			// Pre-checks the last applied or last tapped option.
			lv.setItemChecked(sortIndex, true);

			lv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					ClickTracker.enterItem(arg1, position);
					try {
						// A tap only records the choice. Nothing is sorted until Done is pressed.
						sortIndex = position;
					} finally {
						ClickTracker.exitItem();
					}
				}
			});
			doneBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickTracker.enter(v);
					try {
						Bundle bundle = new Bundle();
						// Logs the label of the chosen option, for example "Price (low)".
						bundle.putString("PROPERTY_SORT_VALUE", sortOptions.get(sortIndex));
						analytics.logEvent("PROPERTY_SEARCH_SORT", bundle);

						// Every branch copies propertyList into sortedList before sorting, so
						// propertyList keeps server order for the next sort. sortKey records the
						// choice and is passed to the details screen.
						if (sortIndex == 0) {

							sortedList.clear();
							sortedList.addAll(propertyList);
							Collections.sort(sortedList, dateComparator);
							sortKey = "sortbyDate";
							showSortedResults();

						} else if (sortIndex == 1) {

							sortedList.clear();
							sortedList.addAll(propertyList);
							Collections.sort(sortedList, priceLowToHigh);
							sortKey = "sortbyminimumprice";
							showSortedResults();

						} else if (sortIndex == 2) {

							sortedList.clear();
							sortedList.addAll(propertyList);
							Collections.sort(sortedList, priceHighToLow);
							sortKey = "sortbymaxprice";
							showSortedResults();

						} else if (sortIndex == 3) {
							// Commercial searches reuse the bed options to sort by size.
							if (searchKey.equals("COM")) {
								sortedList.clear();
								sortedList.addAll(propertyList);
								Collections.sort(sortedList, sizeLowToHigh);
								sortKey = "sortbySIZElow";
								showSortedResults();
							} else {
								sortedList.clear();
								sortedList.addAll(propertyList);
								Collections.sort(sortedList, bedsLowToHigh);
								sortKey = "sortbybedlow";
								showSortedResults();
							}

						} else if (sortIndex == 4) {
							if (searchKey.equals("COM")) {
								sortedList.clear();
								sortedList.addAll(propertyList);
								Collections.sort(sortedList, sizeHighToLow);
								sortKey = "sortbySIZemax";
								showSortedResults();
							} else {
								sortedList.clear();
								sortedList.addAll(propertyList);
								Collections.sort(sortedList, bedsHighToLow);
								sortKey = "sortbybedmax";
								showSortedResults();
							}
						}

						// The dialog closes after the sort and the rebind, and is removed so the
						// next open is rebuilt.
						sortDialogView.dismiss();
						removeDialog(1);
					} finally {
						ClickTracker.exit();
					}
				}
			});

			sortDialogView.setOnCancelListener(new OnCancelListener() {
				// Handle onCancel of the Dialog
				public void onCancel(DialogInterface dialog) {
					// Dismiss the Dialog
					sortDialogView.dismiss();
					removeDialog(1);
				}
			});

			return sortDialogView;

		default:
			break;
		}
		return null;
	}

	/** Cancel/Dismiss the dialog on async task */
	public void dismissDialogs() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}

		if (apiDialog != null && apiDialog.isShowing()) {
			apiDialog.cancel();
		}

		if (favouriteDialog != null && favouriteDialog.isShowing()) {
			favouriteDialog.cancel();
		}
		if (bookingDialog != null && bookingDialog.isShowing()) {
			bookingDialog.cancel();
		}
		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.cancel();
		}
		if (resultDialog != null && resultDialog.isShowing()) {
			resultDialog.cancel();
		}
		if (filterDialog != null && filterDialog.isShowing()) {
			filterDialog.cancel();
		}
		if (sortOptionsDialog != null && sortOptionsDialog.isShowing()) {
			sortOptionsDialog.cancel();
		}
	}

	/**
	 * Runs one search. The request is built and the reply parsed on a background thread, and the
	 * results are bound on the UI thread in onPostExecute. Its own successMessage and errorMessage
	 * shadow the activity's errorMessage field.
	 */
	public class SearchTask extends AsyncTask<Void, Void, Object> {
		String successMessage = "", errorMessage = "";
		ArrayList<ListingDetails> foundProperties;

		@Override
		public void onPreExecute() {
			com.gmail.samehadar.iosdialog.IOSDialog.Builder builder = new com.gmail.samehadar.iosdialog.IOSDialog.Builder(
					BookingSearchList.this);
			builder.h(R.color.bottom_basecolor);
			builder.d(R.color.text_color_white);
			builder.e(getString(R.string.plzWait));
			builder.b(false);
			builder.f(80);
			loadingDialog = builder.a();
			// The loading dialog stays up until onPostExecute cancels it.
			loadingDialog.show();
			// Reset so that a thrown request leaves "" behind, which onPostExecute reports as a
			// failed connection.
			searchResponse = "";

		}

		@Override
		public Object doInBackground(Void... param) {

			try {

				String oUnitType = "";

				// Each element is prepended, so the list is sent in reverse. Unit types ["A","B"]
				// produce the clsUnitType element for B before the one for A. An empty list sends
				// an empty oZzunitType.
				for (int i = 0; i < unitTypes.size(); i++) {
					oUnitType = "<clsUnitType>" + "<UnitType>" + unitTypes.get(i) + "</UnitType>" + "</clsUnitType>"
							+ oUnitType;
				}

				String oGrpSgenr = "";

				for (int i = 0; i < groupSgenrs.size(); i++) {
					oGrpSgenr = "<clsGrpSgenr>" + "<GrpSgenr>" + groupSgenrs.get(i) + "</GrpSgenr>" + "</clsGrpSgenr>"
							+ oGrpSgenr;
				}

				String oSwenr = "";

				// selectedSwenrs holds the Swenr values from the "data" extra. They are sent as
				// oSwenr in the same reversed order.
				for (int i = 0; i < selectedSwenrs.size(); i++) {
					oSwenr = "<clsSwenr>" + "<Swenr>" + selectedSwenrs.get(i) + "</Swenr>" + "</clsSwenr>" + oSwenr;
				}

				String XMLString = "<Username></Username>" + "<Password></Password>" + "<PartnerID></PartnerID>"
						+ "";
				// Price and area bounds are always sent empty. specialOffersOnly is written as
				// "true" or "false", and offerCode is written as given, so it may be "".
				String requestString = "<GetMS_PrSearchAreaBldgListFilter xmlns=\"http://tempuri.org/\"><sPrType>"
						+ category + "</sPrType><ZzcurrUsage></ZzcurrUsage>" + "<oZzunitType>" + oUnitType
						+ "</oZzunitType>" + "<oGrpSgenr>" + oGrpSgenr + "</oGrpSgenr>" + "<oSwenr>" + oSwenr + "</oSwenr>"
						+ "<MinUnitprice></MinUnitprice>" + "<MaxUnitprice></MaxUnitprice>"
						+ "<MinAreavalue></MinAreavalue>" + "<MaxAreavalue></MaxAreavalue>" + "<SpecialOffer>"
						+ specialOffersOnly + "</SpecialOffer>" + "<sOfferCode>" + offerCode + "</sOfferCode>"
						+ "</GetMS_PrSearchAreaBldgListFilter>";

				// A search opened from the filter screen sends that screen's request body in place
				// of the one built above.
				if (screenName.equals("FilterScreen")) {
					searchResponse = WebServiceUtils.invokeSoapService(XMLString, filterRequest, BookingSearchList.this);
				} else {
					searchResponse = WebServiceUtils.invokeSoapService(XMLString, requestString, BookingSearchList.this);
				}

				XmlParser xmlParser = new XmlParser();
				Document doc11 = xmlParser.parseXml(searchResponse.toString());
				// Results are collected into a task list here; propertyList, which an adapter may
				// be bound to, is replaced on the UI thread in onPostExecute.
				foundProperties = new ArrayList<ListingDetails>();
				// featuredList and xwetexts are rebuilt from scratch for each reply.
				featuredList.clear();
				xwetexts.clear();

				NodeList nl21 = doc11.getElementsByTagName("BldgList");
				for (int b = 0; b < nl21.getLength(); b++) {
					ListingDetails item = new ListingDetails();
					Element e20 = (Element) nl21.item(b);
					item.setId(xmlParser.getChildText(e20, "Id"));
					item.setIntreno(xmlParser.getChildText(e20, "Intreno"));
					item.setBukrs(xmlParser.getChildText(e20, "Bukrs"));
					item.setXwetext(xmlParser.getChildText(e20, "Xwetext"));
					item.setFlatNo(xmlParser.getChildText(e20, "ZzflUnitNo"));
					item.setUnitTypeCode(xmlParser.getChildText(e20, "ZzunitType"));
					item.setUnitDesc(xmlParser.getChildText(e20, "UnitDesc"));
					item.setRomInd(xmlParser.getChildText(e20, "ZRomInd"));

					// An empty Measvalue is stored as "0". The same rule applies to ZzRank further
					// down.
					if (xmlParser.getChildText(e20, "Measvalue").equals("")) {
						item.setMeasValue("0");
					} else {
						item.setMeasValue(xmlParser.getChildText(e20, "Measvalue"));
					}

					item.setUnitPrice(xmlParser.getChildText(e20, "Unitprice"));
					item.setServiceStatus(xmlParser.getChildText(e20, "EsrvStat"));
					item.setSgenr(xmlParser.getChildText(e20, "Sgenr"));
					item.setMinMeasValue(xmlParser.getChildText(e20, "MinMeasvalue"));
					item.setMaxMeasValue(xmlParser.getChildText(e20, "MaxMeasvalue"));
					item.setMinUnitPrice(xmlParser.getChildText(e20, "MinUnitprice"));
					item.setMaxUnitPrice(xmlParser.getChildText(e20, "MaxUnitprice"));
					item.setSwenr(xmlParser.getChildText(e20, "Swenr"));
					item.setRooms(xmlParser.getChildText(e20, "NoRooms"));

					item.setGroupSgenr(xmlParser.getChildText(e20, "GrpSgenr"));
					item.setGroupNameEn(xmlParser.getChildText(e20, "GrpNamEn"));
					item.setGroupGisInfo(xmlParser.getChildText(e20, "GrpGisInfo"));
					item.setUsageEn(xmlParser.getChildText(e20, "ZzcurrUsageEn"));
					item.setUsage(xmlParser.getChildText(e20, "ZzcurrUsage"));
					item.setInvalid(xmlParser.getChildText(e20, "Invalid"));

					// Images are addressed by group Sgenr. A prefix "P/" and GrpSgenr "G1" give
					// "P/G1-01-filename.jpg". With no prefix the URL is left unset.
					if (imageUrlPrefix != null && !imageUrlPrefix.equalsIgnoreCase("")) {

						item.setImageUrl(imageUrlPrefix + xmlParser.getChildText(e20, "GrpSgenr") + "-01-filename.jpg");
					}

					item.setOfferEn(xmlParser.getChildText(e20, "OfferEn"));
					item.setMinSize(xmlParser.getChildText(e20, "MinMeasvalue"));
					item.setMaxSize(xmlParser.getChildText(e20, "MaxMeasvalue"));
					item.setMinPrice(xmlParser.getChildText(e20, "MinUnitprice"));
					item.setMaxPrice(xmlParser.getChildText(e20, "MaxUnitprice"));

					item.setMinOldPrice(xmlParser.getChildText(e20, "MinOldPrice"));
					item.setMaxOldPrice(xmlParser.getChildText(e20, "MaxOldPrice"));
					item.setDealPriceDisplay(xmlParser.getChildText(e20, "DealPriceDisplay"));

					item.setBookStatus(xmlParser.getChildText(e20, "ZbookStatus"));
					item.setDealPriceDisplay(xmlParser.getChildText(e20, "DealPriceDisplay"));
					item.setMinUnitDesc(xmlParser.getChildText(e20, "MinUnitDesc"));
					item.setMaxUnitDesc(xmlParser.getChildText(e20, "MaxUnitDesc"));
					item.setMinUnitType(xmlParser.getChildText(e20, "MinZzunitType"));
					item.setMaxUnitType(xmlParser.getChildText(e20, "MaxZzunitType"));
					item.setOfferCode(xmlParser.getChildText(e20, "ZofferCode"));
					item.setOfferColour(xmlParser.getChildText(e20, "ZofferColour"));

					// The raw CreatedDate goes through formatTimestampDate. dateComparator parses
					// the result as dd-MM-yyyy, and values in any other form sort after the ones
					// that parse.
					item.setCreatedDate(
							WebServiceUtils.formatTimestampDate(xmlParser.getChildText(e20, "CreatedDate")));

					if (xmlParser.getChildText(e20, "ZzRank").equals("")) {
						item.setRank("0");
					} else {
						item.setRank(xmlParser.getChildText(e20, "ZzRank"));
					}

					foundProperties.add(item);
					// The check is on the total element count, so a reply with eleven buildings
					// adds none of them to featuredList.
					if (nl21.getLength() <= 10)
						featuredList.add(item);
					xwetexts.add(xmlParser.getChildText(e20, "Xwetext"));

				}

				// The last Table1/Message is kept. Any non-empty message or ErrorMsg makes
				// onPostExecute show the server error dialog instead of the list.
				NodeList nl = doc11.getElementsByTagName("Table1");
				for (int b1 = 0; b1 < nl.getLength(); b1++) {
					Element e11 = (Element) nl.item(b1);
					successMessage = xmlParser.getChildText(e11, "Message");
				}

				NodeList nl4 = doc11.getElementsByTagName("Error");
				if (nl4.getLength() != 0) {
					for (int b1 = 0; b1 < nl4.getLength(); b1++) {
						Element e11 = (Element) nl4.item(b1);
						errorMessage = xmlParser.getChildText(e11, "ErrorMsg");
					}
				}

			} catch (Exception ex) {
				// Marks the search as failed. If the throw came after parsing had started,
				// foundProperties may hold part of the results.
				searchResponse = "";
			}
			return searchResponse;
		}

		@Override
		public void onPostExecute(Object result) {

			loadingDialog.cancel();
			// foundProperties is still null only when the throw came before it was created. In
			// that case propertyList keeps the previous results.
			if (foundProperties != null) {
				propertyList.clear();
				propertyList.addAll(foundProperties);
				// An adapter already bound over propertyList is told that its data changed. An
				// adapter over sortedList is notified too, but its list is not changed here.
				if (resultsListView.getAdapter() instanceof BaseAdapter) {
					((BaseAdapter) resultsListView.getAdapter()).notifyDataSetChanged();
				}
			}
			if (searchResponse.toString().length() != 0) {

				// The list is shown only when the reply has neither a Table1 message nor an
				// ErrorMsg.
				if (successMessage.equals("") && errorMessage.equals("")) {
					// Firebase stuff
					Bundle bundle = new Bundle();
					// Logs the featured rows, which is empty for searches with more than ten
					// results.
					bundle.putSerializable("items", featuredList);
					analytics.logEvent("view_item_list", bundle);

					showSearchResults();

				} else {
					TouchIdDialogs.showFinishDialogDefaultStyle(BookingSearchList.this,
							"Booking@Unable to connect the server.Please try again after some time.", false);
				}

			} else {
				TouchIdDialogs.showDismissDialog(BookingSearchList.this,
						"Booking@Server connection failed, please try again.", false);
			}
		}
	}

	/**
	 * Binds ListingDetails rows and supports text filtering. properties keeps the full list it was
	 * given, and visibleProperties is what getCount, getItem and getView read.
	 */
	public class PropertyAdapter extends BaseAdapter implements Filterable {

		private LayoutInflater inflater;
		private ArrayList<ListingDetails> properties;
		private List<ListingDetails> visibleProperties;

		/**
		 * Both fields start as the same list object. Clearing and refilling the caller's list
		 * therefore changes what the adapter shows until a filter replaces visibleProperties. The
		 * key is also written into the activity's searchKey.
		 */
		public PropertyAdapter(Context context, ArrayList<ListingDetails> product, String key) {
			inflater = LayoutInflater.from(context);
			searchKey = key;
			this.properties = product;
			this.visibleProperties = product;
		}

		@Override
		public Filter getFilter() {
			Filter filter = new Filter() {
				@SuppressWarnings("unchecked")
				@Override
				public void publishResults(CharSequence constraint, FilterResults results) {

					visibleProperties = (ArrayList<ListingDetails>) results.values;
					notifyDataSetChanged();
				}

				@Override
				public FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					// An empty constraint gives back the full list, which is what clearing the
					// search bar relies on.
					if (constraint == null || constraint.length() == 0) {
						results.count = properties.size();
						results.values = properties;
					} else {
						List<ListingDetails> filtereditems = new ArrayList<ListingDetails>();
						String filterString = constraint.toString();
						for (ListingDetails item : properties) {
							// A row matches when its building name or its unit description
							// contains the text, ignoring case. "tower" matches a building named
							// "North Tower". Both getters must return non-null values, or the
							// filter throws.
							if (item.getBuildingName().toLowerCase().contains(filterString.toLowerCase())
									|| item.getUnitDesc().toLowerCase().contains(filterString.toLowerCase())) {
								filtereditems.add(item);
							}

						}
						results.count = filtereditems.size();
						results.values = filtereditems;
					}

					return results;
				}
			};

			return filter;
		}

		@Override
		public int getCount() {
			return this.visibleProperties.size();
		}

		@Override
		public Object getItem(int position) {
			return visibleProperties.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions in the current visible list, so they change after each filter.
			return position;
		}

		@SuppressLint("Range")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Rows are inflated only when there is no recycled view. A recycled row is rebound in
			// full below, apart from fields that are only set when a value is present.
			if (convertView == null) {
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.search_list_item_layout, null);
			}

			// Refreshes the shared count label with the visible row count on every bind, for
			// example "12 Properties found".
			tvPropertyCount.setText(visibleProperties.size() + " Properties found");
			TextView tvamount = (TextView) v.findViewById(R.id.tv_searchlist_amount);
			final TextView tvUnit = (TextView) v.findViewById(R.id.tv_searchlist_Unit);
			TextView tvapt = (TextView) v.findViewById(R.id.tv_searchlist_apt);

			TextView tvbedroom = (TextView) v.findViewById(R.id.tv_searchlist_bedroom);
			TextView tvbedroomType = (TextView) v.findViewById(R.id.tv_searchlist_bedroom_type);
			TextView tvsize = (TextView) v.findViewById(R.id.tv_searchlist_size);
			TextView tvvilla = (TextView) v.findViewById(R.id.tv_searchlist_location);
			ImageView preghead = (ImageView) v.findViewById(R.id.iv_searchlist_image);
			RelativeLayout rlSpecialOfferView = (RelativeLayout) v.findViewById(R.id.rl_listrow_specialoffer_view);
			TextView tvSpecialOfferText = (TextView) v.findViewById(R.id.tv_listrow_specialoffer_text);
			ImageView favouriteButton = (ImageView) v.findViewById(R.id.iv_searchlist_save);
			ImageView cartButton = (ImageView) v.findViewById(R.id.iv_searchlist_cart);
			tvamount.setTypeface(
					WebServiceUtils.loadProximaFont(BookingSearchList.this, "proximanova_regular"));
			tvUnit.setTypeface(
					WebServiceUtils.loadProximaFont(BookingSearchList.this, "proximanova_regular"));
			tvapt.setTypeface(
					WebServiceUtils.loadProximaFont(BookingSearchList.this, "proximanova_regular"));
			tvbedroom.setTypeface(
					WebServiceUtils.loadProximaFont(BookingSearchList.this, "proximanova_regular"));
			tvbedroomType.setTypeface(
					WebServiceUtils.loadProximaFont(BookingSearchList.this, "proximanova_regular"));

			tvsize.setTypeface(
					WebServiceUtils.loadProximaFont(BookingSearchList.this, "proximanova_regular"));
			tvvilla.setTypeface(
					WebServiceUtils.loadProximaFont(BookingSearchList.this, "proximanova_regular"));
			tvSpecialOfferText.setTypeface(WebServiceUtils.loadProximaFont(BookingSearchList.this, "proximanova_regular"));

			String years = getString(R.string.amount_label_yr);
			// Equal minimum and maximum prices show one amount, taken from getRentMin, such as
			// "AED 85,000" followed by the yr label. Otherwise a range such as "AED 80,000  -
			// 95,000" is shown. Price strings must be numeric, because formatPrice is not guarded
			// here.
			if (visibleProperties.get(position).getMinPrice().equals(visibleProperties.get(position).getMaxPrice())) {
				tvamount.setText("AED " + formatPrice(visibleProperties.get(position).getRentMin()) + " " + years);

			} else {
				tvamount.setText("AED " + formatPrice(visibleProperties.get(position).getMinPrice()) + "  - "
						+ formatPrice(visibleProperties.get(position).getMaxPrice()) + " " + years);
			}

			// Firebase
			try{
				// Logs a PROPERTY_SEARCH event on every bind, so scrolling back over a row logs it
				// again. Any failure is only printed, so the row still renders.
				Bundle bundle = new Bundle();
				bundle.putString("PROPERTY_TYPE", visibleProperties.get(position).getUnitType());
				bundle.putString("PROPERTY_LOCATION", visibleProperties.get(position).getLocation());
				bundle.putString("PROPERTY_PROJECT", visibleProperties.get(position).getProject());
				bundle.putString("SEARCH_PROPERTY_UNIT_TYPE",
						visibleProperties.get(position).getUnitType());
				bundle.putString("SEARCH_PROPERTY_RENT_MIN",
						visibleProperties.get(position).getRentMin());
				bundle.putString("SEARCH_PROPERTY_RENT_MAX",
						visibleProperties.get(position).getMaxPrice());
				bundle.putString("SEARCH_PROPERTY_SIZE_MIN",
						visibleProperties.get(position).getMinSize());
				bundle.putString("SEARCH_PROPERTY_SIZE_MAX",
						visibleProperties.get(position).getMaxSize());
				bundle.putString("SEARCH_PROPERTY_OFFER", "Yes");
				analytics.logEvent("PROPERTY_SEARCH", bundle);
			}catch (Exception ex){
				ex.printStackTrace();
			}

			tvUnit.setText(visibleProperties.get(position).getUnitDesc());

			try {
				String bedRoom = "";
				// One leading zero is dropped, so "03" shows as "3". An empty value throws
				// StringIndexOutOfBoundsException, which is caught and leaves the bedroom text as
				// it was.
				if (visibleProperties.get(position).getRooms().charAt(0) == '0') {
					StringBuilder s = new StringBuilder(visibleProperties.get(position).getRooms());
					s.deleteCharAt(0);
					bedRoom = s.toString();
				} else {
					bedRoom = visibleProperties.get(position).getRooms();
				}

				tvbedroom.setText(bedRoom);
			} catch (Exception ex) {
				// Ignoring the exception
			}

			String bedRoomType = visibleProperties.get(position).getBedroomType();

			// The bedroom type is shown in brackets, such as "(Studio)", only when it is present.
			if (bedRoomType != null && !bedRoomType.equals("")) {
				tvbedroomType.setText("(" + visibleProperties.get(position).getBedroomType() + ")");
			}

			tvsize.setText(visibleProperties.get(position).getSize() + " Sqft");
			tvvilla.setText(visibleProperties.get(position).getBuildingName());
			String appcart = visibleProperties.get(position).getUsageEn();
			// Any usage other than exactly "Apartment" is labelled "Villa".
			tvapt.setText(appcart.equals("Apartment") ? "Apts" : "Villa");

			try {
				String imageUrl = visibleProperties.get(position).getImageUrl();

				// The loader fetches the image asynchronously into preghead, with placeholders
				// from imageOptions. A failure only reads the exception message.
				imageLoader.displayImage(imageUrl, preghead, imageOptions, null);
			} catch (Exception ex) {
				ex.getMessage();
			}
			String offerColour = visibleProperties.get(position).getOfferColour();
			String offerText = visibleProperties.get(position).getOfferText();
			// The default banner colour is set first on every bind, so a recycled row does not
			// keep an earlier offer's colour.
			rlSpecialOfferView.setBackgroundColor(Color.parseColor("#47BC9F"));

			if (offerText.equals("")) {
				rlSpecialOfferView.setVisibility(View.GONE);
				tvSpecialOfferText.setText("");
			} else {
				boolean endsWithDot = offerText.substring(offerText.length() - 1).contains(".");

				// The text before the first colon becomes the banner label, so "Summer Deal: 2
				// months free" shows "Summer Deal". Text without a colon shows "Special Offer".
				if (offerText.contains(":")) {
					String splitHere = ":";
					String firstString = offerText.substring(0, offerText.indexOf(splitHere));

					firstString = firstString.trim();

					rlSpecialOfferView.setVisibility(View.VISIBLE);
					tvSpecialOfferText.setText(firstString);

					if (offerColour != null && !offerColour.equals("")) {
						// The offer colour must be in a format Color.parseColor accepts, such as
						// #RRGGBB. Otherwise the call throws IllegalArgumentException.
						rlSpecialOfferView.setBackgroundColor(Color.parseColor(offerColour));
					}
				} else {
					rlSpecialOfferView.setVisibility(View.VISIBLE);
					tvSpecialOfferText.setText("Special Offer");
				}
			}

			String bookingStatus = visibleProperties.get(position).getBookingStatus();
			// A booking status of "R" or "X" shows "Reserved" in the banner, replacing any offer
			// label and showing the banner even when there is no offer.
			if (bookingStatus.equals("R") || bookingStatus.equals("X")) {
				rlSpecialOfferView.setVisibility(View.VISIBLE);
				tvSpecialOfferText.setText("Reserved");
			}

			// Guest favourites are keyed by property id in local preferences, while logged-in
			// users are matched by Intreno against the server list. Each bind first resets the
			// heart, so recycled rows do not keep a filled heart.
			favouriteButton.setBackgroundResource(R.drawable.ic_favrouites_inactive);
			if (tenantNumber.equals("")) {
				if (getFavourites(visibleProperties.get(position).getId()) != null
						&& getFavourites(visibleProperties.get(position).getId())
								.contains(visibleProperties.get(position).getId())) {

					favouriteButton.setBackgroundResource(R.drawable.ic_favourites_heart_filled);
				}
			} else {
				// A favourite with the same Intreno but a FAVOURITE flag other than "X" leaves the
				// heart empty.
				if (favouriteProperties.size() > 0) {
					for (int i = 0; i < favouriteProperties.size(); i++) {
						if (favouriteProperties.get(i).getIntreno().equals(visibleProperties.get(position).getIntreno())
								&& favouriteProperties.get(i).getFavourite().equals("X")) {
							favouriteButton.setBackgroundResource(R.drawable.ic_favourites_heart_filled);
						}
					}
				}
			}
			try {
				final ImageView ivFavouriteButton = favouriteButton;

				// The listener captures position, so it acts on the row's item as of the latest
				// bind. Recycling rebinds the row and installs a fresh listener.
				ivFavouriteButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						ClickTracker.enter(view);
						try {
							// Adding the property to the favourites with the
							// identifier if user not logged in
							ArrayList<String> favouritesList = new ArrayList<String>();
							ArrayList<String> loggedFavouritesList = new ArrayList<String>();
							String id = visibleProperties.get(position).getId();
							String intrano = visibleProperties.get(position).getIntreno();

							// For a guest, the presence of a saved entry under the id decides the
							// toggle. With none the id is saved, and with one the entry is
							// removed. The heart changes at once, without waiting for storage.
							if (tenantNumber.equals("")) {
								favouritesList = getFavourites(id);
								if (favouritesList == null) {
									ivFavouriteButton
											.setBackgroundResource(R.drawable.ic_favourites_heart_filled);
									addedFavourites.add(id);
									saveFavourite(addedFavourites, id);
								} else {
									ivFavouriteButton
											.setBackgroundResource(R.drawable.ic_favrouites_inactive);
									removeFavourite(favouritesList, id);
								}
							} else {

								// For a tenant, the toggle also reads local storage, the
								// FAVLOGGEDIN entry, rather than favouriteProperties, which
								// decides the heart drawn at bind time.
								loggedFavouritesList = getLoggedFavourites(id);
								if (loggedFavouritesList == null) {
									ivFavouriteButton
											.setBackgroundResource(R.drawable.ic_favourites_heart_filled);
									addedLoggedFavourites.add(id);
									saveLoggedFavourite(addedLoggedFavourites, id);
									// Queues one added entry, flagged "X", for each visible row
									// that has this id.
									for (int i = 0; i < visibleProperties.size(); i++) {

										if (visibleProperties.get(i).getId().equals(id)) {
											ListingDetails data = new ListingDetails();
											data.setId(visibleProperties.get(i).getId());
											data.setIntreno(visibleProperties.get(i).getIntreno());
											data.setBukrs(visibleProperties.get(i).getBukrs());
											data.setSgenr(visibleProperties.get(i).getSgenr());
											data.setSwenr(visibleProperties.get(i).getSwenr());
											data.setFlatNo(visibleProperties.get(i).getFlatNo());
											data.setFavourite("X");
											favouriteChanges.add(data);
										}
									}

								} else {
									ivFavouriteButton
											.setBackgroundResource(R.drawable.ic_favrouites_inactive);
									removeLoggedFavourite(loggedFavouritesList, id);
									// For each favourite matching the Intreno, one entry per
									// visible row with that Intreno is queued with an empty flag.
									for (int i = 0; i < visibleProperties.size(); i++) {
										for (int j = 0; j < favouriteProperties.size(); j++) {

											if (visibleProperties.get(i).getIntreno().equals(intrano)
													&& favouriteProperties.get(j).getIntreno().equals(intrano)) {
												ListingDetails data = new ListingDetails();
												data.setId(visibleProperties.get(i).getId());
												data.setIntreno(visibleProperties.get(i).getIntreno());
												data.setBukrs(visibleProperties.get(i).getBukrs());
												data.setSgenr(visibleProperties.get(i).getSgenr());
												data.setSwenr(visibleProperties.get(i).getSwenr());
												data.setFlatNo(visibleProperties.get(i).getFlatNo());
												data.setFavourite("");
												favouriteChanges.add(data);
											}
										}
									}
								}

								// The queued changes are sent at once when online and kept for the
								// next sync when offline.
								syncFavourites();

							}
						} finally {
							ClickTracker.exit();
						}
					}
				});
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			cartButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ClickTracker.enter(view);
					try {
					} finally {
						ClickTracker.exit();
					}
				}
			});

			// A tap on a row copies the item's keys into the activity's fields and opens the
			// details screen with them as extras.
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					ClickTracker.enter(view);
					try {
						try {
							// Storing the selected property details which are
							// passed to the details screen
							selectedId = visibleProperties.get(position).getId();
							String intrano = visibleProperties.get(position).getIntreno();
							groupSgenr = visibleProperties.get(position).getGroupSgenr();
							unitType = visibleProperties.get(position).getUnitTypeCode();
							intreno = visibleProperties.get(position).getIntreno();
							bukrs = visibleProperties.get(position).getBukrs();
							flatUnitNo = visibleProperties.get(position).getFlatNo();
							String zzcurrUsageEn = visibleProperties.get(position).getUsageEn();
							String unitNo = visibleProperties.get(position).getUnitNo();
							String xWeText = visibleProperties.get(position).getDescription();
							String Sgenr = visibleProperties.get(position).getSgenr();
							swenr = visibleProperties.get(position).getSwenr();

							Intent bookingIntent = new Intent(BookingSearchList.this, BookingDetails.class);
							bookingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							bookingIntent.putExtra("key", searchKey);
							bookingIntent.putExtra("category", category);

							// fav_Enabled is set when any server favourite has this Intreno,
							// whatever its FAVOURITE flag.
							for (int i = 0; i < favouriteProperties.size(); i++) {
								if (favouriteProperties.get(i).getIntreno().equals(intrano)) {
									bookingIntent.putExtra("fav_Enabled", intrano);
								}
							}

							bookingIntent.putExtra("selectedID", selectedId);
							bookingIntent.putExtra("GrpSgenr", groupSgenr);
							bookingIntent.putExtra("Sgenr", Sgenr);
							bookingIntent.putExtra("ZzunitType", unitType);
							bookingIntent.putExtra("login", "no");
							bookingIntent.putExtra("Intreno", intreno);

							bookingIntent.putExtra("ZzcurrUsageEn", zzcurrUsageEn);
							bookingIntent.putExtra("Xwetext", "");
							bookingIntent.putExtra("Swenr", swenr);
							bookingIntent.putExtra("UnitNo", unitNo);
							bookingIntent.putExtra("Sgenr", Sgenr);
							bookingIntent.putExtra("Bukrs", bukrs);

							bookingIntent.putExtra("ZzflUnitNo", flatUnitNo);
							bookingIntent.putExtra("SCREEN", "ListScreen");

							// Passes the last applied sort to the details screen. It stays null if
							// neither the launching intent nor the sort dialog set it.
							bookingIntent.putExtra("sortkey", sortKey);
							startActivity(bookingIntent);
							overridePendingTransition(R.anim.fadeout, R.anim.fadein);
						} catch (Exception ex) {
							ex.printStackTrace();

						}
						// A separate try means a failed launch still logs select_item, and a
						// failed log does not undo the launch.
						try {
							// Firebase stuff
							ArrayList<ListingDetails> item = new ArrayList<ListingDetails>();
							item.add(visibleProperties.get(position));
							Bundle bundle = new Bundle();
							bundle.putSerializable("items", item);
							analytics.logEvent("select_item", bundle);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} finally {
						ClickTracker.exit();
					}
				}
			});

			return v;
		}
	}

	/**
	 * Getting the favourites from the shared preference
	 * 
	 * @param key
	 *            String - Key for getting the favourites
	 * @return ArrayList<String> Favourites list
	 */
	public ArrayList<String> getFavourites(String key) {
		favPrefs = PreferenceHelper.open(this, favPrefsName, MODE_PRIVATE);
		Gson gson = new Gson();
		com.google.gson.reflect.TypeToken<ArrayList<String>> typeCapture = new com.google.gson.reflect.TypeToken<ArrayList<String>>() {
		};
		return gson.fromJson(favPrefs.getString(key, null), typeCapture.getType());

	}

	/**
	 * Getting the favourites of the logged in user from the shared preference
	 * 
	 * @param key
	 *            String - Property identifier
	 * @return ArrayList<String> Favourites list for the tenant
	 */
	public ArrayList<String> getLoggedFavourites(String key) {
		favLoginPrefs = PreferenceHelper.open(this, favLoginPrefsName, MODE_PRIVATE);
		Gson gson = new Gson();
		com.google.gson.reflect.TypeToken<ArrayList<String>> typeCapture = new com.google.gson.reflect.TypeToken<ArrayList<String>>() {
		};

		return gson.fromJson(favLoginPrefs.getString(key, null), typeCapture.getType());
	}

	/**
	 * Configuring the properties related to image loader
	 */
	public void initImages() {

		DisplayImageOptions.Builder imageBuilder = new DisplayImageOptions.Builder();
		imageBuilder.displayer(new FadeInBitmapDisplayer(20));
		imageBuilder.showImageOnLoading(R.drawable.noimage_1);
		imageBuilder.showImageForEmptyUri(R.drawable.noimage_1);
		imageBuilder.showImageOnFail(R.drawable.noimage_1);
		imageBuilder.cacheOnDisc();

		imageOptions = imageBuilder.build();

		imageLoader = ImageLoader.getInstance();
		try {
			configureImageLoader(this);

		} catch (Exception e) {
		}
	}

	/**
	 * User favourites remove from the shared preference
	 * 
	 * @param favouritesList
	 *            ArrayList<String> Favourites list
	 * @param key
	 *            String Key for removing the favourites
	 */
	public void removeFavourite(ArrayList<String> favouritesList, String key) {

		favPrefs = PreferenceHelper.open(this, favPrefsName, MODE_PRIVATE);

		favPrefsEditor = favPrefs.edit();
		Gson gson = new Gson();
		gson.toJson(favouritesList);

		favPrefsEditor.remove(key);
		favPrefsEditor.apply();

	}

	/**
	 * User favourites remove for the logged in user from the shared preference
	 * 
	 * @param favouritesList
	 *            ArrayList<String> Favourites list
	 * @param key
	 *            String Key for removing the favourites
	 */
	public void removeLoggedFavourite(ArrayList<String> favouritesList, String key) {

		favLoginPrefs = PreferenceHelper.open(this, favLoginPrefsName, MODE_PRIVATE);

		favLoginEditor = favLoginPrefs.edit();
		Gson gson = new Gson();
		gson.toJson(favouritesList);
		favLoginEditor.remove(key);
		favLoginEditor.apply();
	}

	/**
	 * User favourites adding to the shared preference
	 * 
	 * @param favouritesList
	 *            ArrayList<String> Favourites list
	 * @param key
	 *            String Key for adding into favourites
	 */
	public void saveFavourite(ArrayList<String> favouritesList, String key) {

		favPrefs = PreferenceHelper.open(this, favPrefsName, MODE_PRIVATE);

		favPrefsEditor = favPrefs.edit();
		Gson gson = new Gson();
		String jsonString = gson.toJson(favouritesList);

		favPrefsEditor.putString(key, jsonString);
		favPrefsEditor.apply();

	}

	/**
	 * User favourites adding for the logged in user to the shared preference
	 * 
	 * @param favouritesList
	 *            ArrayList<String> Favourites list
	 * @param key
	 *            String Key for adding into favourites
	 */
	public void saveLoggedFavourite(ArrayList<String> favouritesList, String key) {

		favLoginPrefs = PreferenceHelper.open(this, favLoginPrefsName, MODE_PRIVATE);

		favLoginEditor = favLoginPrefs.edit();
		Gson gson = new Gson();
		String jsonString = gson.toJson(favouritesList);
		favLoginEditor.putString(key, jsonString);
		favLoginEditor.apply();
	}

	/**
	 * Sends the favourites added/removed by user in the current session to the
	 * web service if network / Wi-Fi connection available
	 */
	public void syncFavourites() {
		ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connec.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			new FavouriteSaveTask().execute();
		}
	}

	/**
	 * Saves the favourite changes on the server
	 */
	public class FavouriteSaveTask extends AsyncTask<Void, Void, Object> {
		String successMessage = "", errorMessage = "";

		@Override
		public void onPreExecute() {
			saveFavouritesResponse = "";
		}

		@Override
		public Object doInBackground(Void... param) {

			try {
				String oFavourite = "";
				String favValue = "";
				// Entries are prepended, so the request lists the changes newest first. Any flag
				// other than "X" is sent as an empty FAVOURITE.
				for (int j = 0; j < favouriteChanges.size(); j++) {

					if (favouriteChanges.get(j).getFavourite().equals("X")) {
						favValue = "X";
					} else {
						favValue = "";
					}

					oFavourite = "<ZRE_FAVOURIT_LOG>" + "<INTRENO>" + favouriteChanges.get(j).getIntreno()
							+ "</INTRENO>" + "<MANDT></MANDT>" + "<BUKRS>" + favouriteChanges.get(j).getBukrs()
							+ "</BUKRS>" + "<PARTNER>" + loginPrefs.getString("TENANTNUMBER", "") + "</PARTNER>"
							+ "<SGENR>" + favouriteChanges.get(j).getSgenr() + "</SGENR>" + "<SWENR>"
							+ favouriteChanges.get(j).getSwenr() + "</SWENR>" + "<SMENR></SMENR>"
							+ "<ZTIME_STMP></ZTIME_STMP>" + "<ZZ_FLAT_NO>" + favouriteChanges.get(j).getFlatNo()
							+ "</ZZ_FLAT_NO>" + "<FAVOURITE>" + favValue + "</FAVOURITE>" + "</ZRE_FAVOURIT_LOG>"
							+ oFavourite;

				}

				String XMLString = "<Username></Username>" + "<Password></Password>" + "<PartnerID></PartnerID>"
						+ "";
				String requestString = "<SET_PM_RESERVE_FAVOURITES xmlns=\"http://tempuri.org/\"><sPartner>"
						+ loginPrefs.getString("TENANTNUMBER", "") + "</sPartner>" + "<favourite>" + oFavourite
						+ "</favourite>" + "</SET_PM_RESERVE_FAVOURITES>";
				saveFavouritesResponse = WebServiceUtils.invokeSoapService(XMLString, requestString,
						BookingSearchList.this);

				XmlParser xmlParser = new XmlParser();
				Document doc11 = xmlParser.parseXml(searchResponse.toString());
				NodeList nl21 = doc11.getElementsByTagName("BldgList");
				NodeList nl = doc11.getElementsByTagName("Table1");
				for (int b1 = 0; b1 < nl.getLength(); b1++) {
					Element e11 = (Element) nl.item(b1);
					successMessage = xmlParser.getChildText(e11, "Message");
				}

				NodeList nl4 = doc11.getElementsByTagName("Error");
				if (nl4.getLength() != 0) {
					for (int b1 = 0; b1 < nl4.getLength(); b1++) {
						Element e11 = (Element) nl4.item(b1);
						errorMessage = xmlParser.getChildText(e11, "ErrorMsg");
					}
				}

			} catch (Exception ex) {
				saveFavouritesResponse = "";
			}

			return saveFavouritesResponse;
		}

		@Override
		public void onPostExecute(Object result) {

			if (saveFavouritesResponse.toString().length() != 0 && successMessage.equals("")) {
				errorMessage.equals("");
			}
			// The queue is cleared whatever the reply was. loadFavourites then refreshes
			// favouriteProperties from the server so the hearts follow the stored state.
			favouriteChanges.clear();

			loadFavourites();
		}
	}

	/**
	 * Calls the previous page/screen on pressing back button. Based on the
	 * filter screen and option it will navigate to filter screen
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (screenName.equals("FilterScreen")) {
			Intent search = new Intent(BookingSearchList.this, BookingFilterScreenActivity.class);
			search.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			search.putExtra("login", "@no");
			search.putExtra("category", "RES");
			search.putExtra("SCREEN", "PropertySearch");
			startActivity(search);
			overridePendingTransition(R.anim.fadeout, R.anim.fadein);
		} else {
			Intent back = new Intent();
			back.putExtra("back", "back");
			setResult(RESULT_OK, back);
			finish();
		}

	}
}
