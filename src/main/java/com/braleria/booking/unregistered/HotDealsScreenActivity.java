/*
 * Shows the hot-deal units of one property category, residential "RES" or commercial "COM", as a
 * swipeable pager, with a list of locations and their unit counts, all read from a local
 * SearchDatabase cache. On start and on each category button the activity checks whether unit
 * types are cached for the category. If they are, loadHotDeals runs at once; if not,
 * LoadParametersTask downloads the search parameters, then LoadPropertiesTask downloads the
 * result, image and text tables, and its onPostExecute calls loadHotDeals. loadHotDeals turns the
 * cached lookups into comma-separated lists of quoted SQL literals held in fields, and loadResults
 * and buildSummaryItems read those fields to build one Property per unit, with sizes and prices
 * merged into ranges. HotDealsPagerAdapter and PagerPageChangeListener share the pagerItems list
 * and the outer-class labels; tapping a page opens PopupDetails and tapping a location opens
 * ListScreenActivity.
 */
package com.braleria.booking.unregistered;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.braleria.booking.menupanel.SideMenuActivity;

import app.http.state.ClickTracker;
import app.model.Property;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HotDealsScreenActivity extends SideMenuActivity implements View.OnClickListener {
	/**
	 * Delay in milliseconds before the auto-slide runnable is posted, both after the pager is
	 * filled in loadHotDeals and after a finger lifts from the pager.
	 */
	private static final long AUTO_SLIDE_MS = 3500;

	/**
	 * Name of the preferences file, opened through PreferenceHelper, that keeps one timestamp per
	 * category; the two keys below hold the residential and commercial stamps as text in the
	 * dd.MM.yyyy HH:mm:ss pattern of dateFormat.
	 */
	private static final String PREF_TIME = "TIME";
	private static final String KEY_TIMESHAREDRES = "TIMESHAREDRES";
	private static final String KEY_TIMESHAREDCOM = "TIMESHAREDCOM";

	/**
	 * Static, so it holds the footer of the most recently created instance; onResume makes it
	 * visible each time the screen comes back.
	 */
	public static LinearLayout footerLayout;
	/**
	 * Static state shared by every instance of this screen and kept when the activity is
	 * recreated. LoadParametersTask appends to locationMaps and locationNames on every parameter
	 * download, and onCreate empties both and puts "Select" first in locationNames.
	 */
	static ArrayList<HashMap<String, String>> locationMaps = new ArrayList<HashMap<String, String>>();
	static List<String> locationNames = new ArrayList<String>();
	/**
	 * unitTypeFilter is rebuilt by loadHotDeals and read by loadResults and loadResultCount;
	 * locationFilter is set by a location tap. Both hold comma-separated quoted SQL literals
	 * rather than raw names.
	 */
	static String unitTypeFilter = "";
	static String locationFilter = "";
	/**
	 * The four price and size bounds gate loadResults and loadResultCount: rows are collected only
	 * while all four are empty, and loadHotDeals resets all four to empty before it loads. They
	 * are also passed on to ListScreenActivity when a location is tapped.
	 */
	static String priceFrom = "";
	static String priceTo = "";
	static String sizeFrom = "";
	static String sizeTo = "";
	/**
	 * Filled by a pager page tap with the PropertyDetail entries that match the tapped unit, right
	 * before PopupDetails starts; onCreate empties it.
	 */
	public static List<PropertyDetail> matchedUnits = new ArrayList<PropertyDetail>();

	// Screen views
	TextView typeLabel, priceLabel, toPriceLabel, sqftLabel, sizeLabel, toSizeLabel, bedroomLabel, descriptionLabel;
	/**
	 * priceToAedLayout and outerSqftLayout are shown by PagerPageChangeListener only when the
	 * selected unit's price or size is a range, that is, when its text contains "-".
	 */
	LinearLayout priceToAedLayout, outerSqftLayout;
	LinearLayout viewPagerLayout, propertyDetailsLayout, notAlbumLayout, dotsLayout;
	LinearLayout propertyLocationList;
	TextView noPropertyText;
	Button residentialButton, commercialButton, logOutButton;
	/**
	 * resultsPager shows one page per hot-deal unit; resIndicator is looked up and bound to it
	 * again in loadHotDeals each time a new adapter is set.
	 */
	ViewPager resultsPager;
	CirclePageIndicator resIndicator;

	// Pager item views
	ImageView listImage, listPhotoView, tagImageView, tagImage;
	/**
	 * Views of a single pager page. instantiateItem reassigns these shared fields for every page
	 * it builds, so after several pages are built they point at the last one; the page tap handler
	 * therefore looks its views up again from its own itemView.
	 */
	TextView descriptionView, areaView, locationView, priceView;
	TextView coordinatesView, roomsView, englishView, idView, usageView, projectView, locationIdView, unitTypeView, flatUnitView;
	TextView urlView, rentalUnitView, tplnrText, grpBuildingText, invalidView;
	TextView priceToText, bedroomNumberText, buildingDescText, sizeValueText, toSizeValueText, sqftValueText;
	LinearLayout priceToLayout, bedroomLayout, sizeLayout, sqftLayout;

	// Pager item values
	String typeValue, areaValue, locationValue, priceValue, coordinatesValue, descriptionValue, bedroomsValue, englishValue;
	/**
	 * Per-page values copied out of the Property in instantiateItem; like the view fields above,
	 * they are overwritten for every page built.
	 */
	String idValue, usageValue, projectValue, imageUrlValue, unitTypeValue, flatUnitValue;
	String locationIdValue = "";
	String rentalUnitValue = "";
	String tplnrValue = "";
	String grpBuildingValue = "";
	String invalidValue = "";

	// Selected item values
	String selectedDescription, selectedArea, selectedLocation, selectedCoordinates, selectedPrice, selectedPriceTo;
	/**
	 * Values read back from the tapped page's text views in the page tap handler and passed on to
	 * PopupDetails as intent extras.
	 */
	String selectedUsage, selectedRooms, selectedBedrooms, selectedEnglishText, selectedProject, selectedLocationId;
	String selectedId, selectedUnitType, selectedFlatUnit, selectedRentalUnit, selectedTplnr, selectedBuilding, selectedBookStatus;

	/**
	 * Cursors are kept as fields but each is opened and closed within one method call; the methods
	 * close each cursor right after reading it.
	 */
	Cursor unitCursor, locationCursor, unitDescCursor, projectCursor;
	Cursor resProjectCursor, comProjectCursor, resResultCursor, comResultCursor, resUsageCursor, comUsageCursor;
	Cursor resPmResultCursor, resBuildingImagesCursor, resBuildingTextCursor;
	Cursor comPmResultCursor, comBuildingImagesCursor, comBuildingTextCursor;

	/**
	 * Wait dialogs created in the two tasks' onPreExecute, not cancelable by the user, and
	 * dismissed in their onPostExecute.
	 */
	ProgressDialog parameterProgressDialog, propertyProgressDialog;
	LoadParametersTask parameterTask;
	/**
	 * The raw "login" intent extra. onCreate splits it on "@" into loginParts: part 0 equal to
	 * "yes" makes it read the username and password extras, and part 1 equal to "HotDeal" hides
	 * the location list in loadHotDeals. loginParts[1] exists only when the extra contains an "@".
	 */
	String loginState;
	String[] loginParts;
	String loginUsername, loginPassword;
	PreferenceHelper prefs;
	SharedPreferences.Editor prefsEditor;
	SimpleDateFormat dateFormat;
	/**
	 * Set by a location tap from the stored category timestamp; LoadPropertiesTask reads
	 * timeDifferenceMinutes, and a value of 30 or more wipes the cached result and building tables
	 * before the download check. Before any tap it is 0.
	 */
	long timeDifferenceMillis, timeDifferenceMinutes;

	/**
	 * residentialItems receives the per-location count list of loadResultCount and commercialItems
	 * the full hot-deal list of loadResults, whichever category is active. displayedItems is the
	 * list shown in the pager, and pagerItems is that same list as stored by the adapter and read
	 * by the page listener.
	 */
	ArrayList<Property> residentialItems;
	ArrayList<Property> commercialItems;
	ArrayList<Property> displayedItems;
	ArrayList<Property> pagerItems;
	ArrayList<String> tagList;

	/**
	 * Auto-slide state. startAutoSlide creates a fresh Handler and Runnable on each call;
	 * autoSlidePaused records that pending posts were removed, so a drag removes them once and a
	 * release posts again.
	 */
	private Runnable autoSlideRunnable;
	private Handler autoSlideHandler;
	boolean autoSlidePaused = false;

	/**
	 * Raw SOAP results. The two property responses stay null until LoadPropertiesTask fetches that
	 * category; parameterResponse is set to "" in onPreExecute and then replaced by the service
	 * result, or by "" when the download fails.
	 */
	Object residentialResponse, commercialResponse, parameterResponse;
	/**
	 * Two helpers over the same local cache: the read helper serves the lookup queries of
	 * loadHotDeals and onClick and the parameter inserts, the write helper serves the result
	 * searches and the property download. Each use brackets its work with open and close.
	 */
	SearchDatabase hotDealsDbForRead;
	SearchDatabase hotDealsDbForWrite;

	/**
	 * SOAP operation name for the parameter request; onCreate joins it onto the service namespace
	 * to form soapAction.
	 */
	public String parameterSoapAction = "GetMS_PropertySearchParameter";

	/**
	 * Lookup lists rebuilt by loadHotDeals from the cache. A location tap opens the list screen
	 * only while locationsList has more than one entry and the other three are not empty.
	 */
	List<String> locationsList = new ArrayList<String>();
	List<String> projectsList = new ArrayList<String>();
	List<String> locationNamesList = new ArrayList<String>();
	ArrayList<HashMap<String, String>> locationEntries = new ArrayList<HashMap<String, String>>();
	List<String> unitDescList = new ArrayList<String>();
	ArrayList<HashMap<String, String>> unitEntries = new ArrayList<HashMap<String, String>>();
	/**
	 * Each *Text string accumulates "'a', 'b', " while a cursor is read, and the matching *Filter
	 * string holds the same text with the trailing comma removed, ready for the search queries.
	 * locationFilterText, roomsFilterText and projectsFilterText are sent to the list screen
	 * instead of the built filters whenever they are not empty.
	 */
	String locationFilterText = "";
	String roomsFilterText = "";
	String projectsFilterText = "";
	String unitTypeText = "";
	String locationNamesText = "";
	String unitDescText = "";
	String projectGroupText = "";
	String locationNamesFilter = "";
	String unitDescFilter = "";
	String projectFilter = "";
	String propertyKey = "";
	String residentialTimeShared = "";
	String commercialTimeShared = "";
	/**
	 * Category read by loadResults, loadResultCount and the pager views, while propertyKey is read
	 * by loadHotDeals and the tasks. The category buttons set both together; onCreate sets only
	 * propertyKey and relies on this field's initial "RES".
	 */
	String propertyKeyFilter = "RES";
	List<HashMap<String, String>> detailMaps = new ArrayList<HashMap<String, String>>();
	List<HashMap<String, String>> roomMaps = new ArrayList<HashMap<String, String>>();
	List<HashMap<String, String>> reserveMaps = new ArrayList<HashMap<String, String>>();
	/**
	 * Distinct project group codes found for the current project filter, kept separately per
	 * category so the RES and COM branches build their own group filters.
	 */
	List<String> projectGroups = new ArrayList<String>();
	List<String> comProjectGroups = new ArrayList<String>();
	List<String> usageCodes = new ArrayList<String>();
	List<String> comUsageCodes = new ArrayList<String>();
	String resProjectFilter = "";
	String comProjectFilter = "";
	String resUsageFilter = "";
	String comUsageText = "";
	String comUsageFilter = "";
	String comProjectGroupText = "";

	// Result lists
	List<String> unitNames = new ArrayList<String>();
	/**
	 * Parallel result lists filled by loadResults. unitNames, xweTexts, gisInfos, unitTypes and
	 * their siblings grow together, one entry per distinct hot-deal unit name, so index i in each
	 * describes the same unit, which buildSummaryItems depends on. unitMeasureEntries,
	 * unitPriceEntries, imageEntries, flatUnitList and resultRows instead get one entry per
	 * matching row.
	 */
	List<String> unitMeasureKeys = new ArrayList<String>();
	List<String> unitMeasureEntries = new ArrayList<String>();
	/**
	 * unitSizes and unitPriceRanges are rebuilt by buildSummaryItems from the per-row entries and
	 * end with one entry per unit name, aligned with unitNames.
	 */
	List<String> unitSizes = new ArrayList<String>();
	List<String> unitPriceRanges = new ArrayList<String>();
	List<String> xweTexts = new ArrayList<String>();
	List<String> unitPriceEntries = new ArrayList<String>();
	List<String> unitDescriptions = new ArrayList<String>();
	List<String> bedroomValues = new ArrayList<String>();
	List<String> projectCodes = new ArrayList<String>();
	List<String> locationIds = new ArrayList<String>();
	List<String> unitTypes = new ArrayList<String>();
	List<String> flatUnitNos = new ArrayList<String>();
	List<String> imageUrlValues = new ArrayList<String>();
	List<String> imageEntries = new ArrayList<String>();
	List<String> usageNames = new ArrayList<String>();
	List<String> englishTexts = new ArrayList<String>();
	List<String> gisInfos = new ArrayList<String>();
	List<String> smenrValues = new ArrayList<String>();
	List<String> tplnrValues = new ArrayList<String>();
	List<String> groupCodeList = new ArrayList<String>();
	List<String> invalidFlags = new ArrayList<String>();
	List<String> hotDealFlags = new ArrayList<String>();
	List<String> flatUnitList = new ArrayList<String>();
	/**
	 * One '&'-joined string per matching row with fourteen fields, from the unit name through the
	 * hot-deal flag.
	 */
	List<String> resultRows = new ArrayList<String>();
	List<String> imageSelections = new ArrayList<String>();
	/**
	 * imageUrls is the de-duplicated copy of imageEntries that a page tap passes to PopupDetails
	 * under "image".
	 */
	List<String> imageUrls = new ArrayList<String>();

	/**
	 * Quotes a value as an SQL string literal through DatabaseUtils.sqlEscapeString, which wraps
	 * it in single quotes and doubles any quote inside, so O'Neil becomes 'O''Neil'.
	 * String.valueOf turns a null into the text null first, so a null value becomes 'null' instead
	 * of failing.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Builds one name-only Property per entry in unitNames; loadResultCount needs nothing but the
	 * size of this list.
	 */
	ArrayList<Property> buildLocationItems() {
		ArrayList<Property> out = new ArrayList<>();
		for (int i = 0; i < unitNames.size(); i++) {
			Property p = new Property();
			p.setName(unitNames.get(i));
			out.add(p);
		}
		return out;
	}

	/**
	 * Turns the parallel lists into one Property per unit name. Sizes and prices of all rows with
	 * the same name are first merged into a range, then formatted with US digit grouping and no
	 * fraction digits, so 1200.6 shows as 1,201 and 950000 as 950,000. Needs loadResults to have
	 * filled the lists just before; an unparsable size or price throws NumberFormatException out
	 * of this method.
	 */
	ArrayList<Property> buildSummaryItems() {

		NumberFormat nf = NumberFormat.getInstance(Locale.US);
		nf.setMinimumFractionDigits(0);
		nf.setMaximumFractionDigits(0);
		nf.setMinimumIntegerDigits(1);
		// At most ten integer digits are printed; NumberFormat drops the higher digits of anything
		// larger.
		nf.setMaximumIntegerDigits(10);
		nf.setGroupingUsed(true);

		// unitIndexSize records which names already got a size for the current index; it is
		// cleared for every name, so only the first run of matching entries per name adds to
		// unitSizes.
		List<String> unitIndexSize = new ArrayList<String>();
		unitSizes.clear();
		unitPriceRanges.clear();
		// Unit size
		for (int i = 0; i < unitNames.size(); i++) {
			unitIndexSize.clear();
			StringBuffer sb = new StringBuffer();
			int count = 0;
			// Walks every per-row entry of the form "name--measure". count numbers consecutive
			// entries whose text contains the name and drops back to 0 on any other entry. The
			// first entry of a run stores its measure in unitSizes; each later entry of the run
			// appends "first-measure-" to sb.
			for (int j = 0; j < unitMeasureEntries.size(); j++) {
				String name = unitNames.get(i);
				String mName = unitMeasureEntries.get(j);
				if (mName.contains(name)) {
					count++;
				} else if (!mName.contains(name)) {
					count = 0;
				}
				if (count == 1) {
					if (!unitIndexSize.contains(unitMeasureEntries.get(j).split("--")[0].toString().trim())) {
						unitIndexSize.add(unitMeasureEntries.get(j).split("--")[0].toString().trim());
						sb = new StringBuffer();
						unitSizes.add(unitMeasureEntries.get(j).split("--")[1].toString().trim());
					}
				} else if (count > 1) {
					// unitSizes.get(i) is the first measure of this name, stored when the run
					// began; this relies on the entry just added sitting at index i.
					sb.append(unitSizes.get(i));
					sb.append("-");
					sb.append(unitMeasureEntries.get(j).split("--")[1].toString().trim());
					sb.append("-");
				}
			}


			// Worked example: entries T-2BR--1200, T-2BR--1350 and T-2BR--1200 store 1200 first,
			// then sb becomes 1200-1350-1200-1200-. Splitting on "-" drops the trailing empty
			// piece and gives 1200, 1350, 1200, 1200, so min 1200 and max 1350 replace the entry
			// with "1200 - 1350". A name with a single row leaves sb empty and keeps its stored
			// value as read.
			if (sb.length() > 0) {
				String[] t = sb.toString().split("-");
				// Each piece is parsed as a double and truncated toward zero, so 1350.75 counts as
				// 1350.
				int max = (int) Double.parseDouble(t[0].toString().trim());
				int min = (int) Double.parseDouble(t[0].toString().trim());

				for (int k = 0; k < t.length; k++) {
					if ((int) Double.parseDouble(t[k].toString().trim()) > max) {
						max = (int) Double.parseDouble(t[k].toString().trim());
					}
					if ((int) Double.parseDouble(t[k].toString().trim()) < min) {
						min = (int) Double.parseDouble(t[k].toString().trim());
					}
				}
				// Removing index i and appending keeps the merged value at index i while i is the
				// last entry of unitSizes, which holds when each earlier name added exactly one
				// size.
				unitSizes.remove(i);

				if (min != max) {
					unitSizes.add(min + " - " + max);
				}
				else
				{
					if (min == max) {
						unitSizes.add(String.valueOf(min));
					}
				}
			}
		}// Unit size



		// Unlike unitIndexSize, indexedRanges is never cleared inside the loop and is keyed by the
		// bare name, so each name adds at most one price over the whole pass. Entries here look
		// like "name-measure--price".
		List<String> indexedRanges = new ArrayList<String>();
		// Unit price
		for (int i = 0; i < unitNames.size(); i++) {

			unitIndexSize.clear();
			StringBuffer sb = new StringBuffer();
			int count = 0;
			for (int j = 0; j < unitPriceEntries.size(); j++) {
				String name = unitNames.get(i);
				String mName = unitPriceEntries.get(j);
				if (mName.contains(name)) {
					count++;
				} else if (!mName.contains(name)) {
					count = 0;
				}
				if (count == 1) {
					if (!indexedRanges.contains(name)) {
						indexedRanges.add(name);
						sb = new StringBuffer();
						unitPriceRanges.add(unitPriceEntries.get(j).split("--")[1].toString().trim());
					}
					unitPriceRanges.contains(unitPriceEntries.get(j).split("--")[1].toString().trim());
				} else if (count > 1) {
					// Same merge as for the size: prices 950000 and 1100000 for one name give sb
					// "950000-1100000-" and the final entry "950000 - 1100000".
					sb.append(unitPriceRanges.get(i));
					sb.append("-");
					sb.append(unitPriceEntries.get(j).split("--")[1].toString().trim());
					sb.append("-");
				}
			}



			if (sb.length() > 0) {
				String[] t = sb.toString().split("-");
				int max = (int) Double.parseDouble(t[0].toString().trim());
				int min = (int) Double.parseDouble(t[0].toString().trim());

				for (int k = 0; k < t.length; k++) {
					if ((int) Double.parseDouble(t[k].toString().trim()) > max) {
						max = (int) Double.parseDouble(t[k].toString().trim());
					}
					if ((int) Double.parseDouble(t[k].toString().trim()) < min) {
						min = (int) Double.parseDouble(t[k].toString().trim());
					}
				}
				unitPriceRanges.remove(i);

				if (min != max) {
					unitPriceRanges.add(min + " - " + max);
				}
				else
				{
					if (min == max) {
						unitPriceRanges.add(String.valueOf(min));
					}
				}
			}
		}// Unit price

		// Final pass reads index i of every parallel list, so each must hold at least
		// unitNames.size() entries, or get throws IndexOutOfBoundsException.
		ArrayList<Property> summary = new ArrayList<>();
		for (int i = 0; i < unitNames.size(); i++) {
			Property p = new Property();
			p.setName(unitNames.get(i));
			String sizeStr = unitSizes.get(i);
			// A range is split back on "-" and each side formatted on its own: "1200 - 1350"
			// becomes "1,200 - 1,350". The substring call keeps the whole trimmed right side.
			if (sizeStr.contains("-")) {
				p.setArea(nf.format(Double.parseDouble(sizeStr.split("-")[0].toString().trim())) + " - " + nf.format(Double.parseDouble(sizeStr.split("-")[1].toString().trim().substring(0, sizeStr.split("-")[1].trim().length()).toString().trim())));
			} else {
				p.setArea(String.valueOf(nf.format(Double.parseDouble(sizeStr.toString().trim()))));
			}
			p.setLocation(xweTexts.get(i));
			String priceStr = unitPriceRanges.get(i);
			if (priceStr.contains("-")) {
				p.setPrice(nf.format(Double.parseDouble(priceStr.split("-")[0].trim())) + " - " + nf.format(Double.parseDouble(priceStr.split("-")[1].trim().substring(0, priceStr.split("-")[1].trim().length()).trim())));
			} else {
				p.setPrice(String.valueOf(nf.format(Double.parseDouble(priceStr))));
			}
			p.setCoordinates(gisInfos.get(i));
			p.setRooms(unitDescriptions.get(i));
			p.setBedrooms(bedroomValues.get(i));
			p.setEnglishText(englishTexts.get(i));
			p.setUsage(usageNames.get(i));
			p.setUnitType(unitTypes.get(i));
			p.setFlatUnit(flatUnitNos.get(i));
			p.setImageUrl(imageUrlValues.get(i));
			// Only the project code is trimmed; the other values pass through as read, including
			// the single-space defaults loadResults stores for null English text and null invalid
			// flags.
			p.setProject(projectCodes.get(i).trim());
			p.setLocationId(locationIds.get(i));
			p.setRentalUnit(smenrValues.get(i));
			p.setTplnr(tplnrValues.get(i));
			p.setGroupBuilding(groupCodeList.get(i));
			p.setInvalid(invalidFlags.get(i));
			p.setHotDeal(hotDealFlags.get(i));
			p.setItemType(1);
			summary.add(p);
		}

		return summary;
	}

	/**
	 * Called right before each post of autoSlideRunnable; it replaces both the handler and the
	 * runnable, so removeCallbacks in loadHotDeals and in the touch listener only reaches a post
	 * made after the latest call.
	 */
	public void startAutoSlide(int propertySize) {
		autoSlideHandler = new Handler();
		// The slide step itself does nothing; only scheduling is kept.
		autoSlideRunnable = new Runnable() {
			@Override
			public void run() {
			}
		};
	}

	/**
	 * Counts the distinct unit names of the current category for one location, shown beside each
	 * location row. Unlike loadResults it ignores the hot-deal flag and returns the number as
	 * text, such as "3". It clears the shared result lists first, so it must not run between
	 * loadResults and the reading of its results.
	 */
	public String loadResultCount(String locationFilterText) {
		unitNames.clear();
		unitMeasureEntries.clear();
		xweTexts.clear();
		unitPriceEntries.clear();
		unitDescriptions.clear();
		englishTexts.clear();
		gisInfos.clear();
		locationIds.clear();
		unitTypes.clear();
		imageUrlValues.clear();
		imageEntries.clear();
		unitMeasureKeys.clear();
		projectCodes.clear();
		flatUnitNos.clear();
		groupCodeList.clear();
		tplnrValues.clear();
		invalidFlags.clear();
		smenrValues.clear();
		flatUnitList.clear();
		resultRows.clear();
		bedroomValues.clear();

		// The write helper is opened here and closed just before returning; the three cursors
		// below are each closed as soon as they are read.
		hotDealsDbForWrite.open();

		// Only "RES" and "COM" are handled; any other value leaves unitNames empty and the result
		// is "0".
		if (propertyKeyFilter.equals("RES")) {

			// Builds resProjectFilter from the distinct project group codes matching
			// projectFilter: groups G1 and G2 give "'G1', 'G2', ", trimmed to "'G1', 'G2'," and
			// cut to "'G1', 'G2'". The filter is rewritten after every new code, so it always
			// covers the codes seen so far.
			resProjectCursor = hotDealsDbForWrite.getResGroupCodes(projectFilter);
			// With no rows, projectGroups and resProjectFilter keep the values left by the
			// previous call.
			if (resProjectCursor.getCount() > 0) {
				projectGroups.clear();
				projectGroupText = "";
				if (resProjectCursor.moveToFirst()) {
					do {
						String rName = resProjectCursor.getString(resProjectCursor.getColumnIndex("pmresult_project_grpSgenr"));
						if (!projectGroups.contains(rName)) {
							projectGroups.add(rName);
							projectGroupText = projectGroupText + sqlLiteral(rName) + ", ";
							resProjectFilter = projectGroupText.trim().substring(0, projectGroupText.trim().length() - 1);
						}
					} while (resProjectCursor.moveToNext());
				}
			}
			if (!resProjectCursor.equals(null))
				if (!resProjectCursor.isClosed()) {
					resProjectCursor.close();
				}

			// Collects the distinct usage names for the unit types in unitTypeFilter into
			// resUsageFilter, in the same quoted, comma-separated form.
			resUsageCursor = hotDealsDbForWrite.getResUsageEn(unitTypeFilter);
			usageCodes.clear();
			if (resUsageCursor.getCount() > 0) {

				unitTypeText = "";
				resUsageFilter = "";
				if (resUsageCursor.moveToFirst()) {
					do {
						String name = resUsageCursor.getString(resUsageCursor.getColumnIndex("pmresult_zzcurrusageen"));
						if (!usageCodes.contains(name)) {
							usageCodes.add(name);
							unitTypeText = unitTypeText + sqlLiteral(name) + ", ";
							resUsageFilter = unitTypeText.trim().substring(0, unitTypeText.trim().length() - 1);
						}

					} while (resUsageCursor.moveToNext());
				}
			}
			if (!resUsageCursor.equals(null))
				if (!resUsageCursor.isClosed()) {
					resUsageCursor.close();
				}

			// Searches the cached residential results with the usage, location, project group and
			// unit description filters, all already quoted.
			resResultCursor = hotDealsDbForWrite.searchResResults(resUsageFilter, locationFilterText, resProjectFilter, unitDescFilter);

			if (resResultCursor.getCount() > 0) {
				if (resResultCursor.moveToFirst()) {
					do {
						//Add Each row details
						String nName = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_grpnamen")) + "-" + resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_unitdesc"));
						// The unit key above is the group name, a dash and the unit description,
						// for example "Tower A-2BR"; rows sharing that key count once.
						String unitPrices = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_unitprice"));
						String measureValue = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_measvalue"));
						String rType = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_rotype"));
						String locationId = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_locationid_swenr"));
						String projectCode = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_project_sgenr"));
						String projectGroup = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_project_grpSgenr"));
						String smenrVal = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_smenr"));
						String flatUnitVal = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_zzflunitNo"));
						String usage = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_zzcurrusageen"));
						String unitType = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_zzunittype"));
						String invalidFlag = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_invalid"));
						String bedroomCount = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_bedrooms"));
						//Default Values
						if (priceFrom.equals("") && priceTo.equals("") && sizeFrom.equals("") && sizeTo.equals("")) {
							// Rows count only while all four price and size bounds are empty,
							// which loadHotDeals ensures before it calls this method.
							if (!unitNames.contains(nName)) {
								unitNames.add(nName);
							}
						}
					} while (resResultCursor.moveToNext());
				}
			}
			if (!resResultCursor.equals(null))
				if (!resResultCursor.isClosed()) {
					resResultCursor.close();
				}

		} else {
			// Commercial branch: the same three steps against the commercial tables, producing
			// comProjectFilter and comUsageFilter.
			if (propertyKeyFilter.equals("COM")) {

				comProjectCursor = hotDealsDbForWrite.getComGroupCodes(projectFilter);
				if (comProjectCursor.getCount() > 0) {
					comProjectGroups.clear();
					comProjectGroupText = "";
					comProjectFilter = "";
					if (comProjectCursor.moveToFirst()) {
						do {
							String rName = comProjectCursor.getString(comProjectCursor.getColumnIndex("pmresult_project_grpSgenr"));
							if (!comProjectGroups.contains(rName)) {
								comProjectGroups.add(rName);
								comProjectGroupText = comProjectGroupText + sqlLiteral(rName) + ", ";
								comProjectFilter = comProjectGroupText.trim().substring(0, comProjectGroupText.trim().length() - 1);
							}
						} while (comProjectCursor.moveToNext());
					}
				}
				if (!comProjectCursor.equals(null))
					if (!comProjectCursor.isClosed()) {
						comProjectCursor.close();
					}

				comUsageCursor = hotDealsDbForWrite.getComUsageEn(unitTypeFilter);
				comUsageCodes.clear();
				if (comUsageCursor.getCount() > 0) {

					comUsageText = "";
					comUsageFilter = "";
					if (comUsageCursor.moveToFirst()) {
						do {
							String name = comUsageCursor.getString(comUsageCursor.getColumnIndex("pmresult_zzcurrusageen"));
							if (!comUsageCodes.contains(name)) {
								comUsageCodes.add(name);
								comUsageText = comUsageText + sqlLiteral(name) + ", ";
								comUsageFilter = comUsageText.trim().substring(0, comUsageText.trim().length() - 1);
							}

						} while (comUsageCursor.moveToNext());
					}
				}
				if (!comUsageCursor.equals(null))
					if (!comUsageCursor.isClosed()) {
						comUsageCursor.close();
					}


				comResultCursor = hotDealsDbForWrite.searchComResults(comUsageFilter, locationFilterText, comProjectFilter, unitDescFilter);

				if (comResultCursor.getCount() > 0) {
					if (comResultCursor.moveToFirst()) {
						do {
							//Add Each row details
							String nName = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_grpnamen")) + "-" + comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_unitdesc"));
							String unitPrices = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_unitprice"));
							String measureValue = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_measvalue"));
							String rType = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_rotype"));
							String locationId = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_locationid_swenr"));
							String projectCode = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_project_sgenr"));
							String projectGroup = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_project_grpSgenr"));
							String smenrVal = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_smenr"));
							String flatUnitVal = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_zzflunitNo"));
							String usage = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_zzcurrusageen"));
							String unitType = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_zzunittype"));
							String invalidFlag = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_invalid"));
							String bedroomCount = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_bedrooms"));
							//Default Values
							if (priceFrom.equals("") && priceTo.equals("") && sizeFrom.equals("") && sizeTo.equals("")) {
								if (!unitNames.contains(nName)) {
									unitNames.add(nName);
								}
							}
						} while (comResultCursor.moveToNext());
					}
				}
				if (!comResultCursor.equals(null))
					if (!comResultCursor.isClosed()) {
						comResultCursor.close();
					}
			}
		}
		// The count list always lands in residentialItems, whichever category ran; System.gc only
		// requests a collection.
		try {
			residentialItems.clear();
			residentialItems = buildLocationItems();

		} catch (Exception ex) {
			ex.getMessage();
		} finally {
			System.gc();
		}
		hotDealsDbForWrite.close();
		String.valueOf(residentialItems.size());
		return String.valueOf(residentialItems.size());
	}


	/**
	 * Builds the hot-deal list shown in the pager. Filter building and search match
	 * loadResultCount, but every row also feeds the per-row lists, and only a row whose
	 * pmresult_hotdeals is "X" starts a new unit in the parallel lists. The result of
	 * buildSummaryItems is stored in commercialItems, whichever category ran, and returned. The
	 * parameter, the quoted location filter, hides the field of the same name inside this method.
	 */
	public ArrayList<Property> loadResults(String locationFilterText) {
		unitNames.clear();
		unitMeasureEntries.clear();
		xweTexts.clear();
		unitPriceEntries.clear();
		unitDescriptions.clear();
		englishTexts.clear();
		gisInfos.clear();
		locationIds.clear();
		unitTypes.clear();
		imageUrlValues.clear();
		imageEntries.clear();
		unitMeasureKeys.clear();
		projectCodes.clear();
		flatUnitNos.clear();
		groupCodeList.clear();
		tplnrValues.clear();
		invalidFlags.clear();
		smenrValues.clear();
		flatUnitList.clear();
		resultRows.clear();
		bedroomValues.clear();
		hotDealFlags.clear();
		usageNames.clear();

		// Opened here and closed just before returning.
		hotDealsDbForWrite.open();

		if (propertyKeyFilter.equals("RES")) {

			// Project group and usage filters are built exactly as in loadResultCount.
			resProjectCursor = hotDealsDbForWrite.getResGroupCodes(projectFilter);
			if (resProjectCursor.getCount() > 0) {
				projectGroups.clear();
				projectGroupText = "";
				if (resProjectCursor.moveToFirst()) {
					do {
						String rName = resProjectCursor.getString(resProjectCursor.getColumnIndex("pmresult_project_grpSgenr"));
						if (!projectGroups.contains(rName)) {
							projectGroups.add(rName);
							projectGroupText = projectGroupText + sqlLiteral(rName) + ", ";
							resProjectFilter = projectGroupText.trim().substring(0, projectGroupText.trim().length() - 1);
						}
					} while (resProjectCursor.moveToNext());
				}
			}
			if (!resProjectCursor.equals(null))
				if (!resProjectCursor.isClosed()) {
					resProjectCursor.close();
				}

			resUsageCursor = hotDealsDbForWrite.getResUsageEn(unitTypeFilter);
			usageCodes.clear();
			if (resUsageCursor.getCount() > 0) {

				unitTypeText = "";
				resUsageFilter = "";
				if (resUsageCursor.moveToFirst()) {
					do {
						String name = resUsageCursor.getString(resUsageCursor.getColumnIndex("pmresult_zzcurrusageen"));
						if (!usageCodes.contains(name)) {
							usageCodes.add(name);
							unitTypeText = unitTypeText + sqlLiteral(name) + ", ";
							resUsageFilter = unitTypeText.trim().substring(0, unitTypeText.trim().length() - 1);
						}

					} while (resUsageCursor.moveToNext());
				}
			}
			if (!resUsageCursor.equals(null))
				if (!resUsageCursor.isClosed()) {
					resUsageCursor.close();
				}

			// Each returned row either starts a new hot-deal unit, adding to every parallel list,
			// or only adds to the per-row lists.
			resResultCursor = hotDealsDbForWrite.searchResResults(resUsageFilter, locationFilterText, resProjectFilter, unitDescFilter);

			if (resResultCursor.getCount() > 0) {
				if (resResultCursor.moveToFirst()) {
					do {
						//Add Each row details
						String nName = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_grpnamen")) + "-" + resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_unitdesc"));
						String unitPrices = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_unitprice"));
						String measureValue = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_measvalue"));
						String rType = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_rotype"));
						String locationId = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_locationid_swenr"));
						String projectCode = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_project_sgenr"));
						String projectGroup = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_project_grpSgenr"));
						String smenrVal = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_smenr"));
						String flatUnitVal = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_zzflunitNo"));
						String usage = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_zzcurrusageen"));
						String unitType = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_zzunittype"));
						String invalidFlag = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_invalid"));
						String bedroomCount = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_bedrooms"));
						String hotDealsFlag = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_hotdeals"));
						//Default Values
						if (priceFrom.equals("") && priceTo.equals("") && sizeFrom.equals("") && sizeTo.equals("")) {
							// A unit enters the name-keyed lists only once, and only when its
							// hot-deal column is exactly "X". A null flag counts as not a hot
							// deal.
							if (!unitNames.contains(nName) && "X".equals(hotDealsFlag)) {
								unitNames.add(nName);
								unitMeasureKeys.add(nName + "-" + measureValue);
								xweTexts.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_xwetext")));
								unitTypes.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_zzunittype")));
								flatUnitNos.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_zzflunitNo")));
								locationIds.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_locationid_swenr")));
								projectCodes.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_project_sgenr")));
								usageNames.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_zzcurrusageen")));
								gisInfos.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_grpgisinfo")));
								unitDescriptions.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_unitdesc")));
								bedroomValues.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_bedrooms")));
								//Hot Deals Flag
								hotDealFlags.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_hotdeals")) == null ? "HotDeal" : resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_hotdeals")));

								// A missing image is stored as the text "No Image"; the pager
								// later passes that text to Picasso as the URL.
								if (resResultCursor.getString(resResultCursor.getColumnIndex("image_url")) == null) {
									imageUrlValues.add("No Image");
								} else {
									imageUrlValues.add(resResultCursor.getString(resResultCursor.getColumnIndex("image_url")));
								}

								// Null English text and null invalid flags become a single space,
								// so later string handling does not meet null.
								englishTexts.add(resResultCursor.getString(resResultCursor.getColumnIndex("engtext_english_text")) == null ? " " : resResultCursor.getString(resResultCursor.getColumnIndex("engtext_english_text")));
								groupCodeList.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_project_grpSgenr")));
								invalidFlags.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_invalid")) == null ? " " : resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_invalid")));
								smenrValues.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_smenr")));
								tplnrValues.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_tplnr")));

							}
							// These per-row lists grow for every row that passes the empty-bounds
							// check, hot deal or not, including further rows of a unit already
							// listed. The size and price merge relies on this to span all rows of
							// a name, and every page tap sends the whole image list.
							if (resResultCursor.getString(resResultCursor.getColumnIndex("image_url")) == null) {
								imageEntries.add(nName + "--" + "No Image");
							} else if (resResultCursor.getString(resResultCursor.getColumnIndex("image_url")) != null) {
								imageEntries.add(nName + "--" + resResultCursor.getString(resResultCursor.getColumnIndex("image_url")));
							}

							// Size entries look like "Tower A-2BR--1200" and price entries like
							// "Tower A-2BR-1200--950000"; buildSummaryItems splits both on "--".
							unitMeasureEntries.add(nName + "--" + resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_measvalue")));
							unitPriceEntries.add(nName + "-" + measureValue + "--" + resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_unitprice")));
							flatUnitList.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_zzflunitNo")));
							// Fourteen fields joined by '&'; a null column appears in the string
							// as the text null.
							String row = nName + "&" + rType + "&" + locationId + "&" + projectCode + "&" + projectGroup + "&" + smenrVal
									+ "&" + flatUnitVal + "&" + usage + "&" + unitType + "&" + unitPrices + "&"
									+ measureValue + "&" + invalidFlag + "&" + bedroomCount + "&" + hotDealsFlag;

							resultRows.add(row);
						}

					} while (resResultCursor.moveToNext());
				}
			}
			if (!resResultCursor.equals(null))
				if (!resResultCursor.isClosed()) {
					resResultCursor.close();
				}

		} else {
			// Commercial branch, the same steps against the commercial tables. Its row string
			// replaces a null invalid flag with the text "invalid", which the residential row does
			// not.
			if (propertyKeyFilter.equals("COM")) {
				comProjectCursor = hotDealsDbForWrite.getComGroupCodes(projectFilter);
				if (comProjectCursor.getCount() > 0) {
					comProjectGroups.clear();
					comProjectGroupText = "";
					comProjectFilter = "";
					if (comProjectCursor.moveToFirst()) {
						do {
							String rName = comProjectCursor.getString(comProjectCursor.getColumnIndex("pmresult_project_grpSgenr"));
							if (!comProjectGroups.contains(rName)) {
								comProjectGroups.add(rName);
								comProjectGroupText = comProjectGroupText + sqlLiteral(rName) + ", ";
								comProjectFilter = comProjectGroupText.trim().substring(0, comProjectGroupText.trim().length() - 1);
							}
						} while (comProjectCursor.moveToNext());
					}
				}
				if (!comProjectCursor.equals(null))
					if (!comProjectCursor.isClosed()) {
						comProjectCursor.close();
					}

				comUsageCursor = hotDealsDbForWrite.getComUsageEn(unitTypeFilter);
				comUsageCodes.clear();
				if (comUsageCursor.getCount() > 0) {
					comUsageText = "";
					comUsageFilter = "";
					if (comUsageCursor.moveToFirst()) {
						do {
							String name = comUsageCursor.getString(comUsageCursor.getColumnIndex("pmresult_zzcurrusageen"));
							if (!comUsageCodes.contains(name)) {
								comUsageCodes.add(name);
								comUsageText = comUsageText + sqlLiteral(name) + ", ";
								comUsageFilter = comUsageText.trim().substring(0, comUsageText.trim().length() - 1);
							}

						} while (comUsageCursor.moveToNext());
					}
				}
				if (!comUsageCursor.equals(null))
					if (!comUsageCursor.isClosed()) {
						comUsageCursor.close();
					}


				comResultCursor = hotDealsDbForWrite.searchComResults(comUsageFilter, locationFilterText, comProjectFilter, unitDescFilter);

				if (comResultCursor.getCount() > 0) {
					if (comResultCursor.moveToFirst()) {
						do {
							//Add Each row details
							String nName = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_grpnamen")) + "-" + comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_unitdesc"));
							String unitPrices = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_unitprice"));
							String measureValue = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_measvalue"));
							String rType = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_rotype"));
							String locationId = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_locationid_swenr"));
							String projectCode = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_project_sgenr"));
							String projectGroup = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_project_grpSgenr"));
							String smenrVal = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_smenr"));
							String flatUnitVal = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_zzflunitNo"));
							String usage = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_zzcurrusageen"));
							String unitType = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_zzunittype"));
							String invalidFlag = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_invalid"));
							String bedroomCount = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_bedrooms"));
							String hotDealsFlag = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_hotdeals"));

							//Default Values
							if (priceFrom.equals("") && priceTo.equals("") && sizeFrom.equals("") && sizeTo.equals("")) {

								// Same rule as the residential branch: only an exact "X" starts a
								// new unit.
								if (!unitNames.contains(nName) && "X".equals(hotDealsFlag)) {
									unitNames.add(nName);
									unitMeasureKeys.add(nName + "-" + measureValue);
									xweTexts.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_xwetext")));
									unitTypes.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_zzunittype")));
									flatUnitNos.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_zzflunitNo")));
									locationIds.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_locationid_swenr")));
									projectCodes.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_project_sgenr")));
									usageNames.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_zzcurrusageen")));
									gisInfos.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_grpgisinfo")));
									unitDescriptions.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_unitdesc")));
									bedroomValues.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_bedrooms")));
									//Hot Deals Flag
									hotDealFlags.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_hotdeals")) == null ? "HotDeal" : comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_hotdeals")));
									if (comResultCursor.getString(comResultCursor.getColumnIndex("image_url")) == null) {
										imageUrlValues.add("No Image");
									} else {
										imageUrlValues.add(comResultCursor.getString(comResultCursor.getColumnIndex("image_url")));
									}
									englishTexts.add(comResultCursor.getString(comResultCursor.getColumnIndex("engtext_english_text")) == null ? " " : comResultCursor.getString(comResultCursor.getColumnIndex("engtext_english_text")));
									groupCodeList.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_project_grpSgenr")));
									invalidFlags.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_invalid")) == null ? " " : comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_invalid")));
									smenrValues.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_smenr")));
									tplnrValues.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_tplnr")));
								}
								if (comResultCursor.getString(comResultCursor.getColumnIndex("image_url")) == null) {
									imageEntries.add(nName + "--" + "No Image");
								} else if (comResultCursor.getString(comResultCursor.getColumnIndex("image_url")) != null) {
									imageEntries.add(nName + "--" + comResultCursor.getString(comResultCursor.getColumnIndex("image_url")));
								}
								unitMeasureEntries.add(nName + "--" + comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_measvalue")));
								unitPriceEntries.add(nName + "-" + measureValue + "--" + comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_unitprice")));
								flatUnitList.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_zzflunitNo")));
								String invalidText = invalidFlag == null ? "invalid" : invalidFlag;
								String row = nName + "&" + rType + "&" + locationId + "&" + projectCode + "&" + projectGroup + "&" + smenrVal
										+ "&" + flatUnitVal + "&" + usage + "&" + unitType + "&" + unitPrices + "&"
										+ measureValue + "&" + invalidText + "&" + bedroomCount + "&" + hotDealsFlag;

								resultRows.add(row);
							}

						} while (comResultCursor.moveToNext());
					}
				}
				if (!comResultCursor.equals(null))
					if (!comResultCursor.isClosed()) {
						comResultCursor.close();
					}
			}
		}
		// A failure while building the summary is swallowed; commercialItems then stays the
		// cleared list, so the pager shows its empty state.
		try {
			commercialItems.clear();
			commercialItems = buildSummaryItems();
		}
		catch (Exception ex){
			ex.getMessage();
		}
		finally {
			System.gc();
		}

		hotDealsDbForWrite.close();
		String.valueOf(commercialItems.size());
		return commercialItems;
	}

	/**
	 * Rebuilds the screen for propertyKey from the cache: lookup filters first, then one row per
	 * location with its count, then the hot-deal pager. It runs on the calling thread, which is
	 * the main thread in every call here, and opens the read helper before its queries, closing it
	 * once a query returns rows.
	 */
	public void loadHotDeals() {
		hotDealsDbForRead.open();
		// Gate: the lookups and location rows are built only when unit types for this category are
		// cached; otherwise a failure dialog appears, and the pager step below makes its own
		// check.
		unitCursor = hotDealsDbForRead.getUnitTypesByCategory(propertyKey);
		if (unitCursor.getCount() > 0) {
			hotDealsDbForRead.close();
			/*
			 * LOCATIONS
			 */
			hotDealsDbForRead.open();
			locationNamesList.clear();

			// Distinct location names of the category go into locationNamesList and a quoted
			// filter; an exception while reading one row skips only that row.
			locationCursor = hotDealsDbForRead.getLocationNamesByCategory(propertyKey);
			locationNamesText = "";
			locationNamesFilter = "";
			if (locationCursor.getCount() > 0) {
				hotDealsDbForRead.close();

				if (locationCursor.moveToFirst()) {
					do {
						try {
							if (!locationNamesList.contains(locationCursor.getString(locationCursor.getColumnIndex("location_name")))) {
								locationNamesList.add(locationCursor.getString(locationCursor.getColumnIndex("location_name")));
								locationNamesText = locationNamesText + sqlLiteral(locationCursor.getString(locationCursor.getColumnIndex("location_name"))) + ", ";

							}

						} catch (Exception ex) {
						}
					} while (locationCursor.moveToNext());
				}

				// Drops the trailing comma: "'Loc1', 'Loc2', " trimmed gives "'Loc1', 'Loc2',",
				// and the last character is cut off.
				locationNamesFilter = locationNamesText.trim().substring(0, locationNamesText.trim().length() - 1);
			}
			if (!locationCursor.equals(null)) {
				locationCursor.close();
			}

			try {
				if ((locationNamesList.size() > 0) && (locationNamesList.get(0).equals(null) || locationNamesList.get(0).equals(""))) {
					locationNamesList.remove(0);
				}
			} catch (Exception ex) {
			}

			hotDealsDbForRead.open();
			unitCursor = hotDealsDbForRead.getUnitTypesByCategory(propertyKey);
			if (unitCursor.getCount() > 0) {
				hotDealsDbForRead.close();
				/*
				 * TYPES
				 */
				unitTypeText = "";
				unitTypeFilter = "";
				if (unitCursor.moveToFirst()) {
					do {
						// Two named unit types are left out of unitTypeFilter; every other type is
						// added as a quoted literal, duplicates included.
						if (!(unitCursor.getString(unitCursor.getColumnIndex("unit_type")).equals("Labor Accomodation")) &&
								!(unitCursor.getString(unitCursor.getColumnIndex("unit_type")).equals("STAFF ACCO."))) {
							unitTypeText = unitTypeText + sqlLiteral(unitCursor.getString(unitCursor.getColumnIndex("unit_type"))) + ", ";
							unitTypeFilter = unitTypeText.trim().substring(0, unitTypeText.trim().length() - 1);
						}

					} while (unitCursor.moveToNext());
				}

			}

			if (!unitCursor.equals(null)) {
				unitCursor.close();
			}

			try {
				// All four bounds are reset to empty here, which is what lets loadResultCount and
				// loadResults collect rows below.
				priceFrom = "";
				priceTo = "";
				sizeFrom = "";
				sizeTo = "";
			} catch (Exception ex) {

			}

			hotDealsDbForRead.open();
			locationsList.clear();
			unitCursor = hotDealsDbForRead.getUnitTypesByCategory(propertyKey);
			String property;
			if (unitCursor.getCount() > 0) {
				hotDealsDbForRead.close();

				if (unitCursor.moveToFirst()) {
					do {
						// Keeps the five named types, matched case-insensitively, and stores them
						// capitalized, so "APARTMENT" becomes "Apartment". A location tap later
						// needs more than one such type.
						if ((unitCursor.getString(unitCursor.getColumnIndex("unit_type")).equalsIgnoreCase("APARTMENT")) ||
								unitCursor.getString(unitCursor.getColumnIndex("unit_type")).equalsIgnoreCase("VILLA") ||
								unitCursor.getString(unitCursor.getColumnIndex("unit_type")).equalsIgnoreCase("RETAIL") ||
								unitCursor.getString(unitCursor.getColumnIndex("unit_type")).equalsIgnoreCase("OFFICE") ||
								unitCursor.getString(unitCursor.getColumnIndex("unit_type")).equalsIgnoreCase("WAREHOUSE")) {

							property = unitCursor.getString(unitCursor.getColumnIndex("unit_type"));
							String proName = property.substring(0, 1).toUpperCase() + property.substring(1, property.length()).toLowerCase();
							locationsList.add(proName);

						}

					} while (unitCursor.moveToNext());
				}
			}

			if (!unitCursor.equals(null)) {
				unitCursor.close();
			}

			/*
			 * UNIT DESCRIPTIONS
			 */
			hotDealsDbForRead.open();
			// Distinct unit descriptions become unitDescFilter, which the two search methods pass
			// to their queries and a location tap sends as the Rooms extra.
			unitDescCursor = hotDealsDbForRead.getUnitDescByCategory(propertyKey);
			unitDescText = "";
			unitDescFilter = "";
			unitDescList.clear();
			if (unitDescCursor.getCount() > 0) {
				hotDealsDbForRead.close();

				if (unitDescCursor.moveToFirst()) {
					do {
						if (!unitDescList.contains(unitDescCursor.getString(unitDescCursor.getColumnIndex("unit_desc")))) {
							unitDescList.add(unitDescCursor.getString(unitDescCursor.getColumnIndex("unit_desc")));
							unitDescText = unitDescText + sqlLiteral(unitDescCursor.getString(unitDescCursor.getColumnIndex("unit_desc"))) + ", ";
							unitDescFilter = unitDescText.trim().substring(0, unitDescText.trim().length() - 1);
						}
					} while (unitDescCursor.moveToNext());
				}
			}
			if (!unitDescCursor.equals(null)) {
				unitDescCursor.close();
			}

			/*
			 * PROJECT
			 */
			hotDealsDbForRead.open();
			// Distinct projects become projectFilter, the input of the project group lookups in
			// loadResults and loadResultCount.
			projectCursor = hotDealsDbForRead.getProjectsByCategory(propertyKey);

			projectGroupText = "";
			projectFilter = "";
			projectsList.clear();
			if (projectCursor.getCount() > 0) {
				hotDealsDbForRead.close();

				if (projectCursor.moveToFirst()) {
					do {
						if (!projectsList.contains(projectCursor.getString(projectCursor.getColumnIndex("project")))) {
							projectsList.add(projectCursor.getString(projectCursor.getColumnIndex("project")));
							projectGroupText = projectGroupText + sqlLiteral(projectCursor.getString(projectCursor.getColumnIndex("project"))) + ", ";
							projectFilter = projectGroupText.trim().substring(0, projectGroupText.trim().length() - 1);
						}
					} while (projectCursor.moveToNext());
				}


			}
			if (!projectCursor.equals(null)) {
				projectCursor.close();
			}


			/*
			 * Units by Location
			 */
			if (locationNamesList.size() > 0) {
				// One inflated row per location name. The name view gets the list index as its id,
				// so the tap handler can look the name up again, and the count comes from
				// loadResultCount with the name quoted as an SQL literal.
				propertyLocationList.setVisibility(View.VISIBLE);
				noPropertyText.setVisibility(View.GONE);
				propertyDetailsLayout.setVisibility(View.VISIBLE);
				propertyLocationList.removeAllViews();
				for (int i = 0; i < locationNamesList.size(); i++) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View inflatedLayout = vi.inflate(com.braleria.properties.booking.R.layout.property_location_inflater, null);
					final TextView nameView = (TextView) inflatedLayout.findViewById(com.braleria.properties.booking.R.id.loc_name_tv);
					nameView.setId(i);
					TextView countView = (TextView) inflatedLayout.findViewById(com.braleria.properties.booking.R.id.val_tv);
					nameView.setText(locationNamesList.get(i).toString());
					// loadResultCount runs a full search per location on this thread and clears
					// the shared result lists each time; loadResults below rebuilds them for the
					// pager.
					countView.setText(loadResultCount(sqlLiteral(locationNamesList.get(i).toString())));

					inflatedLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							ClickTracker.onClickStart(view);
							try {
								// The index stored as the view id when the row was built selects
								// the name; locationFilter becomes that name quoted, for example
								// 'Loc1'.
								int id = nameView.getId();
								locationFilter = sqlLiteral(locationNamesList.get(id).toString());

								// Each category keeps its own stamp under KEY_TIMESHAREDRES or
								// KEY_TIMESHAREDCOM. The first tap stores the current time and
								// treats the gap as 0 minutes; later taps measure the gap from the
								// stored time.
								if (propertyKey.equals("RES")) {
									prefs = PreferenceHelper.getInstance(HotDealsScreenActivity.this, PREF_TIME, 0);
									residentialTimeShared = prefs.getString(KEY_TIMESHAREDRES, "");
									if (residentialTimeShared.equals("")) {
										timeDifferenceMinutes = 0;
										residentialTimeShared = dateFormat.format(new Date());

										prefs = PreferenceHelper.getInstance(HotDealsScreenActivity.this, PREF_TIME, 0);
										prefsEditor = prefs.edit();
										prefsEditor.putString(KEY_TIMESHAREDRES, residentialTimeShared);
										prefsEditor.apply();
									} else {
										try {
											Date date = dateFormat.parse(residentialTimeShared);
											// The current time is formatted and parsed back so
											// both times lose their milliseconds, like the stored
											// one; stored text that fails to parse leaves
											// timeDifferenceMinutes at its previous value and
											// stores nothing.
											Date currentDate = dateFormat.parse(dateFormat.format(new Date()));
											timeDifferenceMillis = currentDate.getTime() - date.getTime();
											// The whole elapsed time is kept in minutes. For
											// example, 125 minutes elapsed (7,500,000 ms) gives
											// 125.
											timeDifferenceMinutes = (timeDifferenceMillis / (60 * 1000));

											prefsEditor = prefs.edit();
											// A gap of 2 minutes or more restamps with the current
											// time, so the next tap measures from this one; a
											// shorter gap keeps the older stamp. Taps 90 seconds
											// apart give 1 and keep the first stamp.
											if (timeDifferenceMinutes >= 2) {
												prefsEditor.putString(KEY_TIMESHAREDRES, dateFormat.format(new Date()));
											} else {
												prefsEditor.putString(KEY_TIMESHAREDRES, residentialTimeShared);
											}
											prefsEditor.apply();
										} catch (ParseException e) {
										}
									}
								} else if (propertyKey.equals("COM")) {
									// Commercial twin of the branch above, with its own key.
									prefs = PreferenceHelper.getInstance(HotDealsScreenActivity.this, PREF_TIME, 0);
									commercialTimeShared = prefs.getString(KEY_TIMESHAREDCOM, "");
									if (commercialTimeShared.equals("")) {
										timeDifferenceMinutes = 0;
										commercialTimeShared = dateFormat.format(new Date());
										prefs = PreferenceHelper.getInstance(HotDealsScreenActivity.this, PREF_TIME, 0);
										prefsEditor = prefs.edit();
										prefsEditor.putString(KEY_TIMESHAREDCOM, commercialTimeShared);
										prefsEditor.apply();
									} else {
										try {
											Date date = dateFormat.parse(commercialTimeShared);
											Date currentDate = dateFormat.parse(dateFormat.format(new Date()));
											timeDifferenceMillis = currentDate.getTime() - date.getTime();
											// Same rule as the residential branch: the value is
											// the whole elapsed time in minutes. An elapsed 61
											// minutes counts as 61.
											timeDifferenceMinutes = (timeDifferenceMillis / (60 * 1000));

											prefsEditor = prefs.edit();
											if (timeDifferenceMinutes >= 2) {
												prefsEditor.putString(KEY_TIMESHAREDCOM, dateFormat.format(new Date()));
											} else {
												prefsEditor.putString(KEY_TIMESHAREDCOM, commercialTimeShared);
											}
											prefsEditor.apply();
										} catch (ParseException e) {
										}
									}
								}

								// The list screen opens only when the cached lookups are usable;
								// otherwise the failure dialog is shown.
								if ((locationsList.size() > 1) && (locationNamesList.size() > 0) && (projectsList.size() > 0)
										&& (unitDescList.size() > 0)) {

									// Both branches start ListScreenActivity with the same extras:
									// category, type filter, gap in minutes, location, rooms and
									// project filters (a non-empty *FilterText field wins over the
									// built filter), the four bounds, the login extra and the
									// screen name.
									if ((priceFrom.equals("")) && (priceTo.equals("")) && (sizeFrom.equals("")) && (sizeTo.equals(""))) {
										Intent ksaListIntent = new Intent(HotDealsScreenActivity.this, ListScreenActivity.class);
										ksaListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										ksaListIntent.putExtra("Key", propertyKey);
										ksaListIntent.putExtra("Type", unitTypeFilter);
										ksaListIntent.putExtra("TimeDiff", timeDifferenceMinutes);
										ksaListIntent.putExtra("Locations", locationFilterText.length() > 0 ? locationFilterText : locationFilter);
										ksaListIntent.putExtra("Rooms", roomsFilterText.length() > 0 ? roomsFilterText : unitDescFilter);
										ksaListIntent.putExtra("Projects", projectsFilterText.length() > 0 ? projectsFilterText : projectFilter);
										ksaListIntent.putExtra("Price From", priceFrom);
										ksaListIntent.putExtra("Price To", priceTo);
										ksaListIntent.putExtra("Size From", sizeFrom);
										ksaListIntent.putExtra("Size To", sizeTo);
										ksaListIntent.putExtra("login", loginState);
										ksaListIntent.putExtra("SCREEN", "PropertySearch");
										startActivity(ksaListIntent);
									} else {
										Intent ksaListIntent = new Intent(HotDealsScreenActivity.this, ListScreenActivity.class);
										ksaListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										ksaListIntent.putExtra("Key", propertyKey);
										ksaListIntent.putExtra("Type", unitTypeFilter);
										ksaListIntent.putExtra("TimeDiff", timeDifferenceMinutes);
										ksaListIntent.putExtra("Locations", locationFilterText.length() > 0 ? locationFilterText : locationFilter);
										ksaListIntent.putExtra("Rooms", roomsFilterText.length() > 0 ? roomsFilterText : unitDescFilter);
										ksaListIntent.putExtra("Projects", projectsFilterText.length() > 0 ? projectsFilterText : projectFilter);
										ksaListIntent.putExtra("Price From", priceFrom);
										ksaListIntent.putExtra("Price To", priceTo);
										ksaListIntent.putExtra("Size From", sizeFrom);
										ksaListIntent.putExtra("Size To", sizeTo);
										ksaListIntent.putExtra("login", loginState);
										ksaListIntent.putExtra("SCREEN", "PropertySearch");
										startActivity(ksaListIntent);

									}

								} else {
									TouchIdDialogs.showFinishDialog(HotDealsScreenActivity.this, "Server connection failed, please try again.", false);
								}
							} finally {
								// onClickEnd runs in finally, so it pairs with onClickStart even
								// when the handler throws.
								ClickTracker.onClickEnd();
							}

						}
					});
					propertyLocationList.addView(inflatedLayout);
				}
			}


		} else {
			// Reached when the category has no cached unit types at all.
			hotDealsDbForRead.close();
			TouchIdDialogs.showFinishDialog(HotDealsScreenActivity.this, "Server connection failed, please try again", false);
		}
		/*
		 * Pager to display main property details
		 */
		hotDealsDbForRead.open();
		// Pager step, guarded by the same unit type check; it loads the hot-deal list for all
		// cached locations at once through loadResults(locationNamesFilter).
		unitCursor = hotDealsDbForRead.getUnitTypesByCategory(propertyKey);
		if (unitCursor.getCount() > 0) {
			hotDealsDbForRead.close();

			// Reads loginParts[1], which exists only when the login extra contains an "@"; a
			// second part of exactly "HotDeal" hides the location list and the no-property text.
			if (loginParts[1] != null && loginParts[1].equals("HotDeal")) {
				propertyLocationList.setVisibility(View.GONE);
				noPropertyText.setVisibility(View.GONE);
			}
			if (propertyKey.equals("RES")) {
				// The returned list becomes displayedItems and, through the adapter constructor,
				// pagerItems, so the page listener reads the same list.
				ArrayList<Property> hotdealsList = loadResults(locationNamesFilter);
				hotdealsList.size();
				displayedItems = hotdealsList;

				HotDealsPagerAdapter adapter = new HotDealsPagerAdapter(HotDealsScreenActivity.this, hotdealsList);

				try {
					// setAdapter and the indicator run before the empty check. With an empty list,
					// the PagerPageChangeListener constructor fails on pagerItems.get(0), and the
					// catch below sets the same empty layout.
					resultsPager.setAdapter(adapter);
					resultsPager.setCurrentItem(0);

					resIndicator = (CirclePageIndicator) findViewById(com.braleria.properties.booking.R.id.resIndicator);
					resIndicator.setViewPager(resultsPager);
					resIndicator.setOnPageChangeListener(new PagerPageChangeListener(resultsPager));
					// Cancels any pending slide before the new list is shown; autoSlidePaused
					// records the cancel.
					if (autoSlideHandler != null && !autoSlidePaused) {
						autoSlidePaused = true;
						autoSlideHandler.removeCallbacks(autoSlideRunnable);
					}
					// With items, the details, pager, dots and scroll view are shown and a new
					// slide is posted AUTO_SLIDE_MS later; without items, notAlbumLayout is the
					// only part left visible.
					if (displayedItems.size() != 0) {
						propertyLocationList.setVisibility(View.GONE);
						propertyDetailsLayout.setVisibility(View.VISIBLE);
						viewPagerLayout.setVisibility(View.VISIBLE);
						dotsLayout.setVisibility(View.VISIBLE);
						ScrollView sv = (ScrollView) findViewById(com.braleria.properties.booking.R.id.scrollLayId);
						sv.setVisibility(View.VISIBLE);
						notAlbumLayout.setVisibility(View.GONE);
						noPropertyText.setVisibility(View.GONE);
						autoSlidePaused = false;
						startAutoSlide(displayedItems.size());
						autoSlideHandler.postDelayed(autoSlideRunnable, AUTO_SLIDE_MS);

					} else {
						propertyLocationList.setVisibility(View.GONE);
						propertyDetailsLayout.setVisibility(View.GONE);
						viewPagerLayout.setVisibility(View.GONE);
						propertyDetailsLayout.setVisibility(View.GONE);
						dotsLayout.setVisibility(View.GONE);
						ScrollView sv = (ScrollView) findViewById(com.braleria.properties.booking.R.id.scrollLayId);
						sv.setVisibility(View.GONE);
						notAlbumLayout.setVisibility(View.VISIBLE);
						noPropertyText.setVisibility(View.GONE);
					}

					// Keeps parent views from taking over the gesture, pauses sliding while a
					// finger moves and posts a new slide when it lifts. Returning false leaves the
					// event to the pager, so swiping still works.
					resultsPager.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							v.getParent().requestDisallowInterceptTouchEvent(true);
							switch (event.getAction()) {
								case MotionEvent.ACTION_MOVE:
									if (autoSlideHandler != null && !autoSlidePaused) {
										autoSlidePaused = true;
										autoSlideHandler.removeCallbacks(autoSlideRunnable);
									}
									break;
								case MotionEvent.ACTION_UP:
									if (displayedItems.size() != 0) {
										autoSlidePaused = false;
										startAutoSlide(displayedItems.size());
										autoSlideHandler.postDelayed(autoSlideRunnable, AUTO_SLIDE_MS);
									}
									break;
							}
							return false;
						}
					});

					if (displayedItems.size() == 0) {
						viewPagerLayout.setVisibility(View.GONE);
						propertyDetailsLayout.setVisibility(View.GONE);
						dotsLayout.setVisibility(View.GONE);
						ScrollView sv = (ScrollView) findViewById(com.braleria.properties.booking.R.id.scrollLayId);
						sv.setVisibility(View.GONE);
						notAlbumLayout.setVisibility(View.VISIBLE);
						noPropertyText.setVisibility(View.GONE);
						if (loginParts[1].equals("HotDeal")) {
							notAlbumLayout.setVisibility(View.VISIBLE);
						}
					}

				} catch (Exception ex) {
					// Also closes the read helper, then falls back to the empty layout when there
					// are no items.
					hotDealsDbForRead.close();
					if (displayedItems.size() == 0) {
						viewPagerLayout.setVisibility(View.GONE);
						propertyDetailsLayout.setVisibility(View.GONE);
						dotsLayout.setVisibility(View.GONE);
						ScrollView sv = (ScrollView) findViewById(com.braleria.properties.booking.R.id.scrollLayId);
						sv.setVisibility(View.GONE);
						notAlbumLayout.setVisibility(View.VISIBLE);
						noPropertyText.setVisibility(View.GONE);
						if (loginParts[1].equals("HotDeal")) {
							notAlbumLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			} else if (propertyKey.equals("COM")) {
				// Commercial twin of the block above; the pages differ only because loadResults
				// reads propertyKeyFilter.
				ArrayList<Property> hotdealsList = loadResults(locationNamesFilter);
				hotdealsList.size();
				displayedItems = hotdealsList;
				HotDealsPagerAdapter adapter = new HotDealsPagerAdapter(HotDealsScreenActivity.this, hotdealsList);
				try {
					resultsPager.setAdapter(adapter);
					resultsPager.setCurrentItem(0);
					resIndicator = (CirclePageIndicator) findViewById(com.braleria.properties.booking.R.id.resIndicator);
					resIndicator.setViewPager(resultsPager);
					resIndicator.setOnPageChangeListener(new PagerPageChangeListener(resultsPager));
					if (autoSlideHandler != null && !autoSlidePaused) {
						autoSlidePaused = true;
						autoSlideHandler.removeCallbacks(autoSlideRunnable);
					}
					if (displayedItems.size() != 0) {
						propertyLocationList.setVisibility(View.GONE);
						propertyDetailsLayout.setVisibility(View.VISIBLE);
						viewPagerLayout.setVisibility(View.VISIBLE);
						dotsLayout.setVisibility(View.VISIBLE);
						ScrollView sv = (ScrollView) findViewById(com.braleria.properties.booking.R.id.scrollLayId);
						sv.setVisibility(View.VISIBLE);
						notAlbumLayout.setVisibility(View.GONE);
						noPropertyText.setVisibility(View.GONE);
						autoSlidePaused = false;
						startAutoSlide(displayedItems.size());
						autoSlideHandler.postDelayed(autoSlideRunnable, AUTO_SLIDE_MS);

					} else {
						propertyLocationList.setVisibility(View.GONE);
						propertyDetailsLayout.setVisibility(View.GONE);
						viewPagerLayout.setVisibility(View.GONE);
						propertyDetailsLayout.setVisibility(View.GONE);
						dotsLayout.setVisibility(View.GONE);
						ScrollView sv = (ScrollView) findViewById(com.braleria.properties.booking.R.id.scrollLayId);
						sv.setVisibility(View.GONE);
						notAlbumLayout.setVisibility(View.VISIBLE);
						noPropertyText.setVisibility(View.GONE);
					}

					resultsPager.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							v.getParent().requestDisallowInterceptTouchEvent(true);
							switch (event.getAction()) {
								case MotionEvent.ACTION_MOVE:
									if (autoSlideHandler != null && !autoSlidePaused) {
										autoSlidePaused = true;
										autoSlideHandler.removeCallbacks(autoSlideRunnable);
									}
									break;
								case MotionEvent.ACTION_UP:
									if (displayedItems.size() != 0) {
										autoSlidePaused = false;
										startAutoSlide(displayedItems.size());
										autoSlideHandler.postDelayed(autoSlideRunnable, AUTO_SLIDE_MS);
									}
									break;
							}
							return false;
						}
					});
					if (displayedItems.size() == 0) {
						viewPagerLayout.setVisibility(View.GONE);
						propertyDetailsLayout.setVisibility(View.GONE);
						dotsLayout.setVisibility(View.GONE);
						ScrollView sv = (ScrollView) findViewById(com.braleria.properties.booking.R.id.scrollLayId);
						sv.setVisibility(View.GONE);
						notAlbumLayout.setVisibility(View.VISIBLE);
						noPropertyText.setVisibility(View.GONE);
						if (loginParts[1].equals("HotDeal")) {
							notAlbumLayout.setVisibility(View.VISIBLE);
						}
					}

				} catch (Exception ex) {
					hotDealsDbForRead.close();
					if (displayedItems.size() == 0) {
						viewPagerLayout.setVisibility(View.GONE);
						propertyDetailsLayout.setVisibility(View.GONE);
						dotsLayout.setVisibility(View.GONE);
						ScrollView sv = (ScrollView) findViewById(com.braleria.properties.booking.R.id.scrollLayId);
						sv.setVisibility(View.GONE);
						notAlbumLayout.setVisibility(View.VISIBLE);
						noPropertyText.setVisibility(View.GONE);
						if (loginParts[1].equals("HotDeal")) {
							notAlbumLayout.setVisibility(View.VISIBLE);
						}
					}
				}

			}
		}
		// Closes the pager-step cursor whether or not the unit types were found.
		if (!unitCursor.equals(null)) {
			unitCursor.close();
		}
	}

	/**
	 * Handles the two category buttons and the log-out button. A pending expired-session flag is
	 * cleared and consumes this one click without further action.
	 */
	@Override
	public void onClick(View view) {
		ClickTracker.onClickStart(view);
		try {
			if (SessionManager.sessionExpired) {
				SessionManager.sessionExpired = false;
				return;
			}
			// Restyles the buttons as a segmented control with residential selected, then sets
			// both category fields before anything is loaded.
			if (view == residentialButton) {
				residentialButton.setTextColor(getResources().getColor(com.braleria.properties.booking.R.color.text_color_black));
				residentialButton.setBackgroundResource(com.braleria.properties.booking.R.drawable.segmentedcontrolleft_s);
				residentialButton.setTypeface(null, Typeface.BOLD);
				commercialButton.setBackgroundResource(com.braleria.properties.booking.R.drawable.segmentedcontrolright);
				commercialButton.setTextColor(getResources().getColor(com.braleria.properties.booking.R.color.text_lable_color));
				commercialButton.setTypeface(null, Typeface.NORMAL);
				notAlbumLayout.setVisibility(View.GONE);
				hotDealsDbForRead.open();
				propertyKey = "RES";
				propertyKeyFilter = "RES";
				unitCursor = hotDealsDbForRead.getUnitTypesByCategory(propertyKey);
				// Cached unit types mean the screen can be rebuilt at once; otherwise parameters
				// must be downloaded first, which needs an active network.
				if (unitCursor.getCount() > 0) {
					hotDealsDbForRead.close();
					loadHotDeals();
				} else {
					hotDealsDbForRead.close();
					ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isConnected()) {
						// LoadParametersTask chains into LoadPropertiesTask, whose completion
						// calls loadHotDeals.
						parameterTask = new LoadParametersTask();
						parameterTask.execute();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(HotDealsScreenActivity.this);
						builder.setTitle("Hot Deals");
						builder.setMessage("Network connection not found.").setCancelable(false)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										notAlbumLayout.setVisibility(View.VISIBLE);
										dialog.dismiss();
									}
								});
						AlertDialog alert = builder.create();
						// With no network the content is hidden, and the dialog's OK button
						// reveals notAlbumLayout.
						alert.show();
						propertyLocationList.setVisibility(View.GONE);
						propertyDetailsLayout.setVisibility(View.GONE);
						viewPagerLayout.setVisibility(View.GONE);
						propertyDetailsLayout.setVisibility(View.GONE);
						dotsLayout.setVisibility(View.GONE);
						ScrollView resScreenSv = (ScrollView) findViewById(com.braleria.properties.booking.R.id.scrollLayId);
						resScreenSv.setVisibility(View.GONE);
					}
				}


				if (!unitCursor.equals(null)) {
					unitCursor.close();
				}
			} else if (view == commercialButton) {
				// Commercial twin of the branch above, with the styling reversed and both category
				// fields set to "COM".
				residentialButton.setTextColor(getResources().getColor(com.braleria.properties.booking.R.color.text_lable_color));
				residentialButton.setBackgroundResource(com.braleria.properties.booking.R.drawable.segmentedcontrolleft);
				residentialButton.setTypeface(null, Typeface.NORMAL);
				commercialButton.setBackgroundResource(com.braleria.properties.booking.R.drawable.segmentedcontrolright_s);
				commercialButton.setTextColor(getResources().getColor(com.braleria.properties.booking.R.color.text_color_black));
				commercialButton.setTypeface(null, Typeface.BOLD);
				notAlbumLayout.setVisibility(View.GONE);
				propertyKey = "COM";
				propertyKeyFilter = "COM";
				hotDealsDbForRead.open();
				unitCursor = hotDealsDbForRead.getUnitTypesByCategory(propertyKey);
				if (unitCursor.getCount() > 0) {
					hotDealsDbForRead.close();
					loadHotDeals();
				} else {
					hotDealsDbForRead.close();
					ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isConnected()) {
						parameterTask = new LoadParametersTask();
						parameterTask.execute();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(HotDealsScreenActivity.this);
						builder.setTitle("Hot Deals");
						builder.setMessage("Network connection not found.").setCancelable(false)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										notAlbumLayout.setVisibility(View.VISIBLE);
										dialog.dismiss();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
						propertyLocationList.setVisibility(View.GONE);
						propertyDetailsLayout.setVisibility(View.GONE);
						viewPagerLayout.setVisibility(View.GONE);
						propertyDetailsLayout.setVisibility(View.GONE);
						dotsLayout.setVisibility(View.GONE);
						ScrollView resScreenSv = (ScrollView) findViewById(com.braleria.properties.booking.R.id.scrollLayId);
						resScreenSv.setVisibility(View.GONE);
					}
				}
				if (!unitCursor.equals(null)) {
					unitCursor.close();
				}
			} else if (view == logOutButton) {
				Intent welcomeIntent;
				// Picks the login screen by the platform check in WebServiceUtils; either way
				// "login" is "no" and FLAG_ACTIVITY_CLEAR_TOP closes activities above it if it is
				// already in the task.
				if (WebServiceUtils.isMarshmallowOrAbove()) {
					welcomeIntent = new Intent(HotDealsScreenActivity.this, LoginScreenActivity.class);
					welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					welcomeIntent.putExtra("login", "no");
				} else {
					welcomeIntent = new Intent(HotDealsScreenActivity.this, LoginScreenActivity2.class);
					welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					welcomeIntent.putExtra("login", "no");
				}
				startActivity(welcomeIntent);
			}
		} finally {
			ClickTracker.onClickEnd();
		}

	}

	/**
	 * Binds the views, reads the login extra, resets shared lists and static state, configures the
	 * pager, then makes the same load-or-download choice as the category buttons for the
	 * residential category.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.braleria.properties.booking.R.layout.property_type_screen_new);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ImageView arrowView = (ImageView) findViewById(com.braleria.properties.booking.R.id.arrowUpImgViewId);
		footerLayout = (LinearLayout) findViewById(com.braleria.properties.booking.R.id.footerLayoutId);
		ImageView searchImage = (ImageView) findViewById(com.braleria.properties.booking.R.id.searchImage);
		searchImage.setImageResource(com.braleria.properties.booking.R.drawable.search_s);
		LinearLayout accountViewBtn = (LinearLayout) findViewById(com.braleria.properties.booking.R.id.accountBtnLayout);
		// The account layout and its image both open TransactionsScreenActivity with login "yes".
		accountViewBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ClickTracker.onClickStart(view);
				try {
					Intent intent = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("login", "yes");
					startActivity(intent);
				} finally {
					ClickTracker.onClickEnd();
				}

			}
		});


		ImageView accountImage = (ImageView) findViewById(com.braleria.properties.booking.R.id.accountImage);
		accountImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ClickTracker.onClickStart(view);
				try {
					Intent intent = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("login", "yes");
					startActivity(intent);
				} finally {
					ClickTracker.onClickEnd();
				}

			}
		});


		LinearLayout mainLayout = (LinearLayout) findViewById(com.braleria.properties.booking.R.id.mainDrawerLayoutID);

		typeLabel = (TextView) findViewById(com.braleria.properties.booking.R.id.typetextView);
		TextView locationTextView = (TextView) findViewById(com.braleria.properties.booking.R.id.locationtextView);
		TextView descriptionTextView = (TextView) findViewById(com.braleria.properties.booking.R.id.descriptiontextView);
		priceLabel = (TextView) findViewById(com.braleria.properties.booking.R.id.pricetextView);
		toPriceLabel = (TextView) findViewById(com.braleria.properties.booking.R.id.to_pricetextView);

		sizeLabel = (TextView) findViewById(com.braleria.properties.booking.R.id.sizetextView);
		toSizeLabel = (TextView) findViewById(com.braleria.properties.booking.R.id.to_sizetextView);
		sqftLabel = (TextView) findViewById(com.braleria.properties.booking.R.id.sqft_text);
		bedroomLabel = (TextView) findViewById(com.braleria.properties.booking.R.id.bedroomtextView);

		descriptionLabel = (TextView) findViewById(com.braleria.properties.booking.R.id.engtextview);
		priceToAedLayout = (LinearLayout) findViewById(com.braleria.properties.booking.R.id.price_to_aed);
		outerSqftLayout = (LinearLayout) findViewById(com.braleria.properties.booking.R.id.sqft_layout);
		LinearLayout bedroomLayoutView = (LinearLayout) findViewById(com.braleria.properties.booking.R.id.bedroom_layout);
		View bedroomView = findViewById(com.braleria.properties.booking.R.id.bedroom_view);
		TextView bedroomText = (TextView) findViewById(com.braleria.properties.booking.R.id.bedroom_text);
		AnalyticsState.hasToolbar = true;
		AnalyticsState.hasDrawer = true;


		initMenuPanel(this);


		loginState = getIntent().getStringExtra("login");
		// A login extra without "@" yields a one-element array, while loadHotDeals later reads
		// loginParts[1]; a missing extra makes split throw here.
		loginParts = loginState.split("@");
		if (loginParts[0].equals("yes")) {
			loginUsername = getIntent().getStringExtra("username");
			loginPassword = getIntent().getStringExtra("password");

		} else {
			String loginType = loginParts[0];
			// Visitors who are not logged in get no up or home button in the action bar.
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);

		}
		titleView.setText("Hot Deals");
		SessionManager.sessionExpired = false;

		hotDealsDbForRead = new SearchDatabase(HotDealsScreenActivity.this);
		hotDealsDbForWrite = new SearchDatabase(HotDealsScreenActivity.this);
		// Static lists survive between instances, so they are emptied here; locationNames starts
		// with the "Select" entry.
		locationMaps.clear();
		locationNames.clear();
		locationNames.add("Select");


		residentialItems = new ArrayList<Property>();
		residentialItems.clear();
		commercialItems = new ArrayList<Property>();
		residentialItems.clear();
		tagList = new ArrayList<String>();
		tagList.clear();
		detailMaps.clear();
		roomMaps.clear();
		reserveMaps.clear();
		unitNames.clear();
		unitMeasureEntries.clear();
		xweTexts.clear();
		unitPriceEntries.clear();
		unitDescriptions.clear();
		englishTexts.clear();
		gisInfos.clear();
		locationIds.clear();
		unitTypes.clear();
		imageUrlValues.clear();
		unitSizes.clear();
		unitPriceRanges.clear();
		imageEntries.clear();
		unitMeasureKeys.clear();
		projectCodes.clear();
		flatUnitNos.clear();
		groupCodeList.clear();
		tplnrValues.clear();
		invalidFlags.clear();
		smenrValues.clear();
		flatUnitList.clear();
		resultRows.clear();
		bedroomValues.clear();
		bedroomValues.clear();
		hotDealFlags.clear();
		imageSelections.clear();
		matchedUnits.clear();
		String soapAction = "http://tempuri.org/" + parameterSoapAction;
		// Pattern of the stored category stamps; this one instance both formats and parses them.
		dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		prefs = PreferenceHelper.getInstance(HotDealsScreenActivity.this, PREF_TIME, 0);
		residentialButton = (Button) findViewById(com.braleria.properties.booking.R.id.pp_type_residential);
		residentialButton.setOnClickListener(this);
		commercialButton = (Button) findViewById(com.braleria.properties.booking.R.id.pp_type_commercial);
		commercialButton.setOnClickListener(this);
		logOutButton = (Button) findViewById(com.braleria.properties.booking.R.id.log_out_button);
		logOutButton.setOnClickListener(this);
		propertyLocationList = (LinearLayout) findViewById(com.braleria.properties.booking.R.id.property_location_list);
		noPropertyText = (TextView) findViewById(com.braleria.properties.booking.R.id.no_property_details_text);
		noPropertyText.setVisibility(View.GONE);
		viewPagerLayout = (LinearLayout) findViewById(com.braleria.properties.booking.R.id.viewPagerLinerLayout);
		notAlbumLayout = (LinearLayout) findViewById(com.braleria.properties.booking.R.id.viewPagerLinerLayoutNotAlb);
		notAlbumLayout.setVisibility(View.GONE);
		propertyDetailsLayout = (LinearLayout) findViewById(com.braleria.properties.booking.R.id.property_details);
		propertyDetailsLayout.setVisibility(View.GONE);
		dotsLayout = (LinearLayout) findViewById(com.braleria.properties.booking.R.id.dotsId);
		dotsLayout.setVisibility(View.GONE);
		// The read helper opened here stays open through the pager set-up and serves the unit type
		// query below.
		hotDealsDbForRead.open();
		propertyKey = "RES";

		projectsList.clear();
		projectGroups.clear();
		comProjectGroups.clear();
		locationNamesList.clear();
		locationEntries.clear();
		unitDescList.clear();
		unitEntries.clear();
		locationsList.clear();
		// locationsList starts with a placeholder entry, but loadHotDeals clears it before
		// collecting unit types.
		locationsList.add("Select Type");

		resultsPager = (ViewPager) findViewById(com.braleria.properties.booking.R.id.resBestOfferId);

		resultsPager = (ViewPager) findViewById(com.braleria.properties.booking.R.id.resBestOfferId);
		// Up to three pages on each side stay built, so the shared page view fields are reassigned
		// for pages ahead of the visible one.
		resultsPager.setOffscreenPageLimit(3);
		resultsPager.setClipToPadding(false);
		resultsPager.setHorizontalFadingEdgeEnabled(true);
		resultsPager.setFadingEdgeLength(30);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// A margin of one twentieth of the screen width: 1080 pixels give 54.
		int pageMargin = screenWidth / 20;
		resultsPager.setPageMargin(pageMargin);
		// Pages to the right of the current one, at positions between 0 and 1, shrink toward 75%
		// and slide left by half their width times the position, so the next page peeks from
		// behind. At position 0.5 the scale is 0.875 and a 1000-pixel page moves 250 pixels left.
		// Every other position keeps full size and no shift.
		resultsPager.setPageTransformer(true, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View page, float position) {

				float scale;
				float translation = 0;

				if (position > 0 && position < 1) {
					scale = 0.75f + (1 - Math.abs(position)) * 0.25f;
					translation = page.getWidth() / 2 * -position;
				} else {
					scale = 1;
				}

				page.setAlpha(1);
				page.setTranslationX(translation);
				page.setScaleX(scale);
				page.setScaleY(scale);
			}
		});

		// Same cached-or-download choice as the category buttons, for "RES".
		unitCursor = hotDealsDbForRead.getUnitTypesByCategory(propertyKey);
		if (unitCursor.getCount() > 0) {
			hotDealsDbForRead.close();
			loadHotDeals();
		} else {
			hotDealsDbForRead.close();
			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				parameterTask = new LoadParametersTask();
				parameterTask.execute();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(HotDealsScreenActivity.this);
				builder.setTitle("Hot Deals");
				builder.setMessage("Network connection not found.").setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								notAlbumLayout.setVisibility(View.VISIBLE);
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
				propertyLocationList.setVisibility(View.GONE);
				propertyDetailsLayout.setVisibility(View.GONE);
				viewPagerLayout.setVisibility(View.GONE);
				propertyDetailsLayout.setVisibility(View.GONE);
				dotsLayout.setVisibility(View.GONE);
				ScrollView resScreenSv = (ScrollView) findViewById(com.braleria.properties.booking.R.id.scrollLayId);
				resScreenSv.setVisibility(View.GONE);
			}
		}

		if (!unitCursor.equals(null)) {
			unitCursor.close();
		}

	}

	/**
	 * Closes both helpers before the activity is torn down, then stops the session timer.
	 */
	@Override
	public void onDestroy() {
		if (hotDealsDbForRead != null) {
			hotDealsDbForRead.close();
		}
		if (hotDealsDbForWrite != null) {
			hotDealsDbForWrite.close();
		}
		super.onDestroy();
		SessionManager.stopTimer();
	}


	/**
	 * Restarts the session timer, records this screen's class name in AnalyticsState and shows the
	 * static footer.
	 */
	@Override
	public void onResume() {
		super.onResume();
		SessionManager.resetTimer();
		AnalyticsState.currentScreen = getClass().getSimpleName().toString();
		footerLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens an analytics session while the screen is started; onStop ends it.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		app.analytics.session.AnalyticsTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		app.analytics.session.AnalyticsTracker.endSession(this);
	}

	/**
	 * Only when the whole login extra is exactly "yes", not "yes@...": an expired session shows
	 * the login dialog, and any interaction restarts the timer.
	 */
	@Override
	public void onUserInteraction() {
		if (loginState.equals("yes")) {
			if (SessionManager.sessionExpired) {
				TouchIdDialogs.showLoginDialog(this, "Hot Deals@Your session has been expired", false);
			}
			SessionManager.resetTimer();
		}
	}

	/**
	 * Pager adapter over a list of Property. Its constructor writes the list into the activity's
	 * pagerItems field instead of a field of its own, which is how PagerPageChangeListener reaches
	 * the same items.
	 */
	class HotDealsPagerAdapter extends PagerAdapter {
		Context context;
		LayoutInflater inflater;

		public HotDealsPagerAdapter(Context context, ArrayList<Property> properties) {
			this.context = context;
			pagerItems = properties;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Each page is inflated from pager_item_text and used as its own key, so that layout's
			// root must be a RelativeLayout for this cast and the one in isViewFromObject.
			container.removeView((RelativeLayout) object);
		}

		@Override
		public int getCount() {
			return pagerItems.size();
		}

		/**
		 * Inflates one page, fills its text views from the Property at position, loads the image
		 * with Picasso and attaches a tap handler. A failure while binding is swallowed and leaves
		 * the page partly filled.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final View itemView = inflater.inflate(com.braleria.properties.booking.R.layout.pager_item_text, container, false);
			try {
				listImage = (ImageView) itemView.findViewById(com.braleria.properties.booking.R.id.list_image);
				descriptionView = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgDesc);
				areaView = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgArea);
				locationView = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgLocation);
				priceView = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgPrice);

				listPhotoView = (ImageView) itemView.findViewById(com.braleria.properties.booking.R.id.list_image);
				tagImageView = (ImageView) itemView.findViewById(com.braleria.properties.booking.R.id.image_tag);

				coordinatesView = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgCoordinates);
				roomsView = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgRooms);
				englishView = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgEngText);
				idView = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgId);
				usageView = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgUsage);
				projectView = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgProject);
				locationIdView = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgLocationId);
				unitTypeView = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgUnitType);
				flatUnitView = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgFlatUnit);
				urlView = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgUrl);

				tagImage = (ImageView) itemView.findViewById(com.braleria.properties.booking.R.id.image_tag);
				rentalUnitView = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.rentalunit);
				tplnrText = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.tplnr);
				grpBuildingText = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.grpbuilding);
				invalidView = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgInvalid);
				priceToLayout = (LinearLayout) itemView.findViewById(com.braleria.properties.booking.R.id.price_to_layout);
				priceToText = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.img_price_to);
				bedroomNumberText = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.bedroom_number);
				buildingDescText = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.building_desc);

				sizeValueText = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.sizetextView);
				toSizeValueText = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.to_sizetextView);
				sqftValueText = (TextView) itemView.findViewById(com.braleria.properties.booking.R.id.sqft_text);
				bedroomLayout = (LinearLayout) itemView.findViewById(com.braleria.properties.booking.R.id.bedroom_layout);

				sizeLayout = (LinearLayout) itemView.findViewById(com.braleria.properties.booking.R.id.size_layout);
				sqftLayout = (LinearLayout) itemView.findViewById(com.braleria.properties.booking.R.id.sqft_layout);

				// Both categories show the bedroom row and hide the size row on the page.
				if (propertyKeyFilter.equals("RES")) {
					bedroomLayout.setVisibility(View.VISIBLE);
					sizeLayout.setVisibility(View.GONE);
				} else if (propertyKeyFilter.equals("COM")) {
					bedroomLayout.setVisibility(View.VISIBLE);
					sizeLayout.setVisibility(View.GONE);
				}

				typeValue = pagerItems.get(position).getName();
				areaValue = pagerItems.get(position).getArea();
				locationValue = pagerItems.get(position).getLocation();
				priceValue = pagerItems.get(position).getPrice();
				coordinatesValue = pagerItems.get(position).getCoordinates();
				descriptionValue = pagerItems.get(position).getRooms();
				bedroomsValue = pagerItems.get(position).getBedrooms();
				englishValue = pagerItems.get(position).getEnglishText();
				usageValue = pagerItems.get(position).getUsage();
				imageUrlValue = pagerItems.get(position).getImageUrl();
				unitTypeValue = pagerItems.get(position).getUnitType();
				flatUnitValue = pagerItems.get(position).getFlatUnit();
				projectValue = pagerItems.get(position).getProject();
				locationIdValue = pagerItems.get(position).getLocationId();
				rentalUnitValue = pagerItems.get(position).getRentalUnit();
				tplnrValue = pagerItems.get(position).getTplnr();
				grpBuildingValue = pagerItems.get(position).getGroupBuilding();
				invalidValue = pagerItems.get(position).getInvalid();

				// A price range is shown in two views: "950,000 - 1,100,000" gives "950,000 " and
				// " 1,100,000". A single price hides the second view.
				if (priceValue.contains("-")) {
					String price = priceValue.split("-")[0] + "-\n" + priceValue.split("-")[1];
					priceToLayout.setVisibility(View.VISIBLE);
					priceView.setText("");
					priceToText.setText("");
					priceView.setText(priceValue.split("-")[0]);
					priceToText.setText(priceValue.split("-")[1]);
				} else {
					priceView.setText("");
					priceToText.setText("");
					priceView.setText(priceValue);
					String price = priceValue;
					priceToLayout.setVisibility(View.GONE);

				}

				// The display name drops the unit description: "Tower A-2BR" gives "Tower A", and
				// a name with one dash of its own, "East-Wing-2BR", gives "East-Wing". With more
				// dashes only the first piece is shown.
				if (typeValue.contains("-")) {
					if (typeValue.split("-").length == 3) {
						descriptionView.setText(typeValue.split("-")[0] + "-" + typeValue.split("-")[1]);
					} else {
						descriptionView.setText(typeValue.split("-")[0]);
					}

				} else {
					descriptionView.setText(typeValue);
				}
				// Values go into hidden and visible views alike; the hidden views keep the raw
				// values for the tap handler below.
				buildingDescText.setText(descriptionValue);
				buildingDescText.setVisibility(View.GONE);

				areaView.setText(areaValue);
				locationView.setText(locationValue);
				coordinatesView.setText(coordinatesValue);
				roomsView.setText(descriptionValue);
				// A null or blank bedroom value leaves the count empty. A non-numeric value throws
				// here, and the catch then leaves the remaining views of this page unset.
				if (bedroomsValue != null && bedroomsValue.trim().length() > 0) {
					int bedroomCount = Integer.parseInt(bedroomsValue.trim());
					bedroomNumberText.setText(String.valueOf(bedroomCount));
				}
				englishView.setText(englishValue);
				idView.setText(idValue);
				usageView.setText(usageValue);
				projectView.setText(projectValue);
				locationIdView.setText(locationIdValue);
				unitTypeView.setText(unitTypeValue);
				flatUnitView.setText(flatUnitValue);
				urlView.setText(imageUrlValue);
				rentalUnitView.setText(rentalUnitValue);
				tplnrText.setText(tplnrValue);
				grpBuildingText.setText(grpBuildingValue);
				invalidView.setText(invalidValue);

				// Size (sq ft)
				if (areaValue.contains("-")) {
					// Size range split like the price: "1,200 - 1,350" fills both size views and
					// shows sqftLayout.
					sqftLayout.setVisibility(View.VISIBLE);
					sqftValueText.setVisibility(View.GONE);
					sizeValueText.setText("");
					toSizeValueText.setText("");
					sizeValueText.setText(areaValue.split("-")[0]);
					toSizeValueText.setText(areaValue.split("-")[1]);
				} else {
					sizeValueText.setText("");
					toSizeValueText.setText("");
					sizeValueText.setText(areaValue);
					sqftValueText.setVisibility(View.VISIBLE);
					sqftValueText.setText("");

					sqftLayout.setVisibility(View.GONE);
				}

			} catch (Exception ex) {
			}
			String imageUrl = "" + pagerItems.get(position).getImageUrl();
			try {
				// Picasso loads the URL text asynchronously into listImage, with the noimage
				// drawable as placeholder and sized to fit the view. listImage is the shared field
				// set above for this page, read here before another page replaces it.
				com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.with(container.getContext()).load("" + pagerItems.get(position).getImageUrl());
				request.placeholder(com.braleria.properties.booking.R.drawable.noimage);
				request.fit();
				request.into(listImage);

			} catch (OutOfMemoryError e) {
				// Running out of memory while starting the load sends the user to the login screen
				// with "login" set to "no".
				Intent intent;
				if (WebServiceUtils.isMarshmallowOrAbove()) {
					intent = new Intent(HotDealsScreenActivity.this, LoginScreenActivity.class);
				} else {
					intent = new Intent(HotDealsScreenActivity.this, LoginScreenActivity2.class);
				}
				intent.putExtra("login", "no");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			container.addView(itemView);
			// The tap handler reads values back from this page's own views rather than the shared
			// fields, which by then may belong to another page.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ClickTracker.onClickStart(view);
					try {
						try {
							imageSelections.clear();
							imageUrls.clear();
							selectedDescription = ((TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgDesc)).getText().toString();
							selectedArea = ((TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgArea)).getText().toString();
							selectedLocation = ((TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgLocation)).getText().toString();
							selectedCoordinates = ((TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgCoordinates)).getText().toString();
							selectedPrice = ((TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgPrice)).getText().toString();
							selectedPriceTo = "";
							selectedPriceTo = ((TextView) itemView.findViewById(com.braleria.properties.booking.R.id.img_price_to)).getText().toString();
							selectedRooms = ((TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgRooms)).getText().toString();
							selectedBedrooms = ((TextView) itemView.findViewById(com.braleria.properties.booking.R.id.bedroom_number)).getText().toString();
							selectedEnglishText = ((TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgEngText)).getText().toString();
							selectedId = ((TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgId)).getText().toString();
							selectedUsage = ((TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgUsage)).getText().toString();
							selectedProject = ((TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgProject)).getText().toString();
							selectedLocationId = ((TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgLocationId)).getText().toString();
							selectedUnitType = ((TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgUnitType)).getText().toString();
							selectedFlatUnit = ((TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgFlatUnit)).getText().toString();
							selectedRentalUnit = ((TextView) itemView.findViewById(com.braleria.properties.booking.R.id.rentalunit)).getText().toString();
							selectedTplnr = ((TextView) itemView.findViewById(com.braleria.properties.booking.R.id.tplnr)).getText().toString();
							selectedBuilding = ((TextView) itemView.findViewById(com.braleria.properties.booking.R.id.grpbuilding)).getText().toString();
							selectedBookStatus = ((TextView) itemView.findViewById(com.braleria.properties.booking.R.id.imgInvalid)).getText().toString();


						} catch (Exception e) {
							e.getMessage();
						}

						// Every image entry of the current result set goes along, de-duplicated,
						// each in the "name--url" form; the list is not narrowed to the tapped
						// unit.
						for (int i = 0; i < imageEntries.size(); i++) {
							if (!imageUrls.contains(imageEntries.get(i))) {
								imageUrls.add(imageEntries.get(i));
							}
						}

						// A price range is rejoined as "950,000 - 1,100,000"; with no second part
						// the single price is used.
						String price = !selectedPriceTo.equals("")
								? selectedPrice.trim() + " - " + selectedPriceTo.trim()
								: selectedPrice;

						List<String> pendingSearchedNames = new ArrayList<String>();
						pendingSearchedNames.clear();
						// Collects distinct rows from ListScreenActivity.pendingNames whose text
						// contains the displayed name, a dash and the rooms text, for example
						// "Tower A-2BR".
						for (int i = 0; i < ListScreenActivity.pendingNames.size(); i++) {
							if (ListScreenActivity.pendingNames.get(i).contains(selectedDescription + "-" + selectedRooms)) {
								String s = ListScreenActivity.pendingNames.get(i).toString().trim();
								if (!pendingSearchedNames.contains(s)) {
									pendingSearchedNames.add(s);
								}
							}
						}

						matchedUnits.clear();

						// Only rows with exactly twelve '&'-separated fields become a
						// PropertyDetail, built from fields 1 to 10 in order; every entry is
						// marked "invalid".
						for (int i = 0; i < pendingSearchedNames.size(); i++) {
							if (pendingSearchedNames.get(i).toString().trim().split("&").length == 12) {
								PropertyDetail propertyDetails = new PropertyDetail();
								propertyDetails.setRoType(pendingSearchedNames.get(i).toString().trim().split("&")[1]);
								propertyDetails.setLocationId(pendingSearchedNames.get(i).toString().trim().split("&")[2]);
								propertyDetails.setProject(pendingSearchedNames.get(i).toString().trim().split("&")[3]);
								propertyDetails.setGroupProject(pendingSearchedNames.get(i).toString().trim().split("&")[4]);
								propertyDetails.setRentalUnit(pendingSearchedNames.get(i).toString().trim().split("&")[5]);
								propertyDetails.setFlatUnit(pendingSearchedNames.get(i).toString().trim().split("&")[6]);
								propertyDetails.setUsage(pendingSearchedNames.get(i).toString().trim().split("&")[7]);
								propertyDetails.setUnitType(pendingSearchedNames.get(i).toString().trim().split("&")[8]);
								propertyDetails.setUnitPrice(pendingSearchedNames.get(i).toString().trim().split("&")[9]);
								propertyDetails.setMeasureValue(pendingSearchedNames.get(i).toString().trim().split("&")[10]);
								propertyDetails.setInvalid("invalid");
								matchedUnits.add(propertyDetails);
							}
						}

						// PopupDetails gets the selected values as extras, plus username and
						// password only when the login extra is exactly "yes".
						Intent ksaListIntent = new Intent(HotDealsScreenActivity.this, PopupDetails.class);
						ksaListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ksaListIntent.putExtra("usage", selectedUsage);
						ksaListIntent.putExtra("unittype", selectedUnitType);
						ksaListIntent.putExtra("flatunit", selectedFlatUnit);
						ksaListIntent.putExtra("locationId", selectedLocationId);
						ksaListIntent.putExtra("coordinates", selectedCoordinates);
						ksaListIntent.putExtra("building", selectedProject);
						ksaListIntent.putExtra("key", propertyKeyFilter);
						ksaListIntent.putExtra("description", selectedDescription);
						ksaListIntent.putExtra("area", selectedArea);
						ksaListIntent.putExtra("location", selectedLocation);
						ksaListIntent.putExtra("price", price);
						ksaListIntent.putExtra("room", selectedRooms);
						ksaListIntent.putExtra("bedroom", selectedBedrooms);
						ksaListIntent.putExtra("english", selectedEnglishText);
						ksaListIntent.putExtra("type", selectedUsage);
						ksaListIntent.putExtra("bookstatus", selectedBookStatus);
						ksaListIntent.putExtra("login", loginState);
						ksaListIntent.putExtra("SCREEN", "PropertyScreenAfter");
						if (loginState.equals("yes")) {
							ksaListIntent.putExtra("username", loginUsername);
							ksaListIntent.putExtra("password", loginPassword);
						}
						// The image list travels as a string ArrayList under "image".
						Bundle arrayParam = new Bundle();
						arrayParam.putStringArrayList("image", (ArrayList<String>) imageUrls);
						ksaListIntent.putExtras(arrayParam);

						startActivity(ksaListIntent);
					} finally {
						ClickTracker.onClickEnd();
					}

				}
			});
			return itemView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((RelativeLayout) object);
		}
	}

	/**
	 * Keeps the detail labels under the pager in step with the selected page. Its constructor
	 * fills them for page 0 at once, so it needs a non-empty pagerItems.
	 */
	private class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
		private ViewPager pager;

		public PagerPageChangeListener(ViewPager pager) {
			this.pager = pager;
			// Description
			String descr = pagerItems.get(0).getEnglishText();
			// An empty description shows a fixed message; otherwise '$' and '#' characters are
			// removed, so "Sea view$#" becomes "Sea view". The constructor tests length, so text
			// of only spaces is kept, while onPageSelected trims first.
			String newStr = descr.toString().length() == 0 ? "No Description to display" : descr.replaceAll("[$#]", "");

			descriptionLabel.setText("" + newStr);
			// Bedrooms
			String bcnt = pagerItems.get(0).getBedrooms();

			// A non-empty bedroom value must be an integer: "3" shows as " 3", and other text
			// throws NumberFormatException out of the constructor.
			if (bcnt.length() != 0) {
				bedroomLabel.setText(" " + Integer.parseInt("" + bcnt));
			}
			// Bedrooms are visible for residential and invisible, still taking space, for
			// commercial.
			if (propertyKey.equals("RES")) {
				bedroomLabel.setVisibility(View.VISIBLE);
			} else if (propertyKey.equals("COM")) {
				bedroomLabel.setVisibility(View.INVISIBLE);
			}
			// Size
			String xweText = pagerItems.get(0).getArea();
			if (xweText.contains("-")) {
				outerSqftLayout.setVisibility(View.VISIBLE);
				sqftLabel.setVisibility(View.GONE);
				sizeLabel.setText("");
				toSizeLabel.setText("");
				sizeLabel.setText(xweText.split("-")[0]);
				toSizeLabel.setText(xweText.split("-")[1]);
			} else {
				sizeLabel.setText("");
				toSizeLabel.setText("");
				sizeLabel.setText(xweText);
				sqftLabel.setVisibility(View.VISIBLE);
				outerSqftLayout.setVisibility(View.GONE);
			}


			// Price
			String price = pagerItems.get(0).getPrice();
			if (price.contains("-")) {
				priceToAedLayout.setVisibility(View.VISIBLE);
				priceLabel.setText("");
				toPriceLabel.setText("");
				priceLabel.setText(price.split("-")[0]);
				toPriceLabel.setText(price.split("-")[1]);
			} else {
				priceLabel.setText("");
				toPriceLabel.setText("");
				priceLabel.setText(price);
				priceToAedLayout.setVisibility(View.GONE);
			}

			// Type, Rooms
			String type = pagerItems.get(0).getName();
			if (type.contains("-")) {
				if (type.split("-").length == 3) {
					type = type.split("-")[0] + "-" + type.split("-")[1];
				} else {
					type = type.split("-")[0];
				}
			}

			// The heading joins usage, location text and the shortened name with spaces, for
			// example "Apartment Loc1 Tower A".
			typeLabel.setText(pagerItems.get(0).getUsage() + " " + pagerItems.get(0).getLocation() + " " + type);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * Repeats the constructor's label updates for the selected position, then shows or hides
		 * the progress images.
		 */
		@Override
		public void onPageSelected(int arg0) {
			ClickTracker.onPageSelectedStart(arg0);
			try {
				// propertySize is the last index: with 5 pages it is 4.
				int propertySize = pager.getAdapter().getCount() - 1;
				String descr = pagerItems.get(arg0).getEnglishText();
				String newStr = descr.trim().equals("") ? "No Description to display" : descr.replaceAll("[$#]", "");
				descriptionLabel.setText("" + newStr);

				// Bedrooms
				String bcnt = pagerItems.get(arg0).getBedrooms();

				if (bcnt.length() != 0) {
					bedroomLabel.setText(" " + Integer.parseInt("" + bcnt));
				}
				if (propertyKey.equals("RES")) {
					bedroomLabel.setVisibility(View.VISIBLE);
				} else if (propertyKey.equals("COM")) {
					bedroomLabel.setVisibility(View.INVISIBLE);
				}
				// Size
				String xweText = pagerItems.get(arg0).getArea();
				if (xweText.contains("-")) {
					outerSqftLayout.setVisibility(View.VISIBLE);
					sqftLabel.setVisibility(View.GONE);
					sizeLabel.setText(xweText.split("-")[0]);
					toSizeLabel.setText(xweText.split("-")[1]);
				} else {
					sizeLabel.setText("");
					toSizeLabel.setText("");
					sizeLabel.setText(xweText);
					sqftLabel.setVisibility(View.VISIBLE);
					outerSqftLayout.setVisibility(View.GONE);
				}

				// Price
				String price = pagerItems.get(arg0).getPrice();
				if (price.contains("-")) {
					priceToAedLayout.setVisibility(View.VISIBLE);
					priceLabel.setText("");
					toPriceLabel.setText("");
					priceLabel.setText(price.split("-")[0]);
					toPriceLabel.setText(price.split("-")[1]);
				} else {
					priceLabel.setText("");
					toPriceLabel.setText("");
					priceLabel.setText(price);
					priceToAedLayout.setVisibility(View.GONE);
				}


				// Type, Rooms
				String type = pagerItems.get(arg0).getName();
				if (type.contains("-")) {
					if (type.split("-").length == 3) {
						type = type.split("-")[0] + "-" + type.split("-")[1];
					} else {
						type = type.split("-")[0];
					}
				}

				typeLabel.setText(pagerItems.get(arg0).getUsage() + " " + pagerItems.get(arg0).getLocation() + " " + type);

				// On the last page the first two progress images are hidden; on any other page all
				// three are shown.
				if (arg0 == propertySize) {
					ImageView firstImageView = (ImageView) findViewById(com.braleria.properties.booking.R.id.firstProgressImg);
					firstImageView.setVisibility(View.GONE);

					ImageView secondImageView = (ImageView) findViewById(com.braleria.properties.booking.R.id.secondProgressImg);
					secondImageView.setVisibility(View.GONE);
				} else {
					ImageView firstImageView = (ImageView) findViewById(com.braleria.properties.booking.R.id.firstProgressImg);
					firstImageView.setVisibility(View.VISIBLE);

					ImageView secondImageView = (ImageView) findViewById(com.braleria.properties.booking.R.id.secondProgressImg);
					secondImageView.setVisibility(View.VISIBLE);

					ImageView thirdImageView = (ImageView) findViewById(com.braleria.properties.booking.R.id.thirdProgressImg);
					thirdImageView.setVisibility(View.VISIBLE);
				}
			} finally {
				ClickTracker.onPageSelectedEnd();
			}
		}
	}

	// Property details
	public class LoadPropertiesTask extends AsyncTask<Void, Void, Object> {
		/**
		 * Downloads the result, image and text tables of the current category on a background
		 * thread when its cache is empty, and stores them through the write helper. It is started
		 * from LoadParametersTask.onPostExecute.
		 */
		@Override
		protected Object doInBackground(Void... arg0) {
			try {
				hotDealsDbForWrite.open();
				// timeDifferenceMinutes comes from the location click and holds the whole elapsed
				// minutes. The cached result and building tables are wiped only when it reaches 30
				// or more, so the download below sees empty tables again.
				if (timeDifferenceMinutes >= 30) {
					hotDealsDbForWrite.clearCachedResults();
					hotDealsDbForWrite.clearCachedBuildings();
				}

				/*
				 * Get the property details only if table is empty
				 */
				resBuildingImagesCursor = hotDealsDbForWrite.getResBuildingImages();
				comBuildingImagesCursor = hotDealsDbForWrite.getComBuildingImages();
				resBuildingTextCursor = hotDealsDbForWrite.getResBuildingTexts();
				comBuildingTextCursor = hotDealsDbForWrite.getComBuildingTexts();
				// All six cursors are opened before the category check; they serve only for their
				// row counts and are closed after the inserts.
				resPmResultCursor = hotDealsDbForWrite.getResPmResults();
				comPmResultCursor = hotDealsDbForWrite.getComPmResults();

				XmlParser xmlParser = null;
				String xml = null;
				Document doc = null;
				if (propertyKeyFilter.equals("RES")) {
					// Fetches only when all three tables of the category are empty; the request
					// carries empty credential elements and an operation element with no
					// parameters.
					if (resBuildingImagesCursor.getCount() == 0 && resBuildingTextCursor.getCount() == 0 && resPmResultCursor.getCount() == 0) {
						residentialResponse = "";
						String userName, password, partnerId;
						userName = "";
						password = "";
						partnerId = "";
						StringBuffer au = new StringBuffer();
						au.append("<Username>");
						au.append(userName);
						au.append("</Username>");
						au.append("<Password>");
						au.append(password);
						au.append("</Password>");
						au.append("<PartnerID>");
						au.append(partnerId);
						au.append("</PartnerID>");
						String userAuthentication = au.toString();
						StringBuffer sb = new StringBuffer();
						sb.append("<GetMS_PropertySearchResidential xmlns=\"http://tempuri.org/\">");
						sb.append("</GetMS_PropertySearchResidential>");
						String message = sb.toString();
						residentialResponse = WebServiceUtils.invokeSoapService(userAuthentication, message, HotDealsScreenActivity.this);
						String checkResponse = residentialResponse.toString();
						// A response of exactly "251" is not parsed; onPostExecute then takes its
						// other path.
						if (!checkResponse.equals("251")) {
							xmlParser = new XmlParser();
							xml = residentialResponse.toString();
							doc = xmlParser.parseXml(xml);
						}

					}
				} else if (propertyKeyFilter.equals("COM")) {
					if (comBuildingImagesCursor.getCount() == 0 && comBuildingTextCursor.getCount() == 0 && comPmResultCursor.getCount() == 0) {
						commercialResponse = "";
						String userName, password, partnerId;
						userName = "";
						password = "";
						partnerId = "";

						StringBuffer au = new StringBuffer();
						au.append("<Username>");
						au.append(userName);
						au.append("</Username>");
						au.append("<Password>");
						au.append(password);
						au.append("</Password>");
						au.append("<PartnerID>");
						au.append(partnerId);
						au.append("</PartnerID>");
						String userAuthentication = au.toString();


						StringBuffer sb = new StringBuffer();
						sb.append("<GetMS_PropertySearchCommercial xmlns=\"http://tempuri.org/\">");
						sb.append("</GetMS_PropertySearchCommercial>");

						String message = sb.toString();
						commercialResponse = WebServiceUtils.invokeSoapService(userAuthentication, message, HotDealsScreenActivity.this);
						String checkResponse = commercialResponse.toString();
						if (!checkResponse.equals("251")) {
							xmlParser = new XmlParser();
							xml = commercialResponse.toString();
							doc = xmlParser.parseXml(xml);
						}

					}
				}

				// doc is set only when a fetch ran and did not answer "251"; otherwise this lookup
				// throws and the catch below skips the inserts.
				NodeList nl = doc.getElementsByTagName("BuildingImages");
				// Each BuildingImages element becomes one row, inserted only when that category's
				// image table was empty when counted.
				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);
					if (propertyKeyFilter.equals("RES")) {
						if (resBuildingImagesCursor.getCount() == 0) {
							hotDealsDbForWrite.insertResBuildingImage(xmlParser.getChildText(e, "Id"), xmlParser.getChildText(e, "Bukrs"), xmlParser.getChildText(e, "Swenr"),
									xmlParser.getChildText(e, "Sgenr"), xmlParser.getChildText(e, "GrpSgenr"), xmlParser.getChildText(e, "Doctype"),
									xmlParser.getChildText(e, "Component"), xmlParser.getChildText(e, "Url"));
						}
					} else {
						if (propertyKeyFilter.equals("COM")) {
							if (comBuildingImagesCursor.getCount() == 0) {
								hotDealsDbForWrite.insertComBuildingImage(xmlParser.getChildText(e, "Id"), xmlParser.getChildText(e, "Bukrs"), xmlParser.getChildText(e, "Swenr"),
										xmlParser.getChildText(e, "Sgenr"), xmlParser.getChildText(e, "GrpSgenr"), xmlParser.getChildText(e, "Doctype"),
										xmlParser.getChildText(e, "Component"), xmlParser.getChildText(e, "Url"));

							}
						}
					}


				}


				// Each PmResult element becomes one row of the category's result table, its child
				// texts passed in the insert's parameter order.
				NodeList networklist = doc.getElementsByTagName("PmResult");
				for (int j = 0; j < networklist.getLength(); j++) {
					HashMap<String, String> nmap = new HashMap<String, String>();
					Element e = (Element) networklist.item(j);
					nmap.put(xmlParser.getChildText(e, "Swenr"), xmlParser.getChildText(e, "GrpSgenr"));

					if (propertyKeyFilter.equals("RES")) {
						if (resPmResultCursor.getCount() == 0) {

							hotDealsDbForWrite.insertResPmResult(xmlParser.getChildText(e, "Id"), xmlParser.getChildText(e, "RoType"), xmlParser.getChildText(e, "Intreno"),
									xmlParser.getChildText(e, "Objnr"), xmlParser.getChildText(e, "Bukrs"), xmlParser.getChildText(e, "Swenr"),
									xmlParser.getChildText(e, "Xwetext"), xmlParser.getChildText(e, "Sgenr"), xmlParser.getChildText(e, "Xgetxt"),
									xmlParser.getChildText(e, "Smenr"), xmlParser.getChildText(e, "ZzgisInfo"), xmlParser.getChildText(e, "Xmetxt"),
									xmlParser.getChildText(e, "ZzcurrUsage"), xmlParser.getChildText(e, "ZzcurrUsageEn"), xmlParser.getChildText(e, "ZzcurrUsageAr"),
									xmlParser.getChildText(e, "ZzflUnitNo"), xmlParser.getChildText(e, "ZzunitType"), xmlParser.getChildText(e, "UnitDesc"),
									xmlParser.getChildText(e, "UnitDescAr"), xmlParser.getChildText(e, "NoRooms"), xmlParser.getChildText(e, "ZzassoFlatNo"),
									xmlParser.getChildText(e, "ZzblockNam"), xmlParser.getChildText(e, "Unitprice"), xmlParser.getChildText(e, "Measvalue"),
									xmlParser.getChildText(e, "Measunit"), xmlParser.getChildText(e, "Tplnr"), xmlParser.getChildText(e, "Stat"),
									xmlParser.getChildText(e, "EsrvStat"), xmlParser.getChildText(e, "EsrvStatAr"), xmlParser.getChildText(e, "GrpSgenr"),
									xmlParser.getChildText(e, "GrpNamEn"), xmlParser.getChildText(e, "GrpNamAr"), xmlParser.getChildText(e, "GrpGisInfo"),
									xmlParser.getChildText(e, "Invalid"), xmlParser.getChildText(e, "NoRooms"), xmlParser.getChildText(e, "HotDeal"), xmlParser.getChildText(e, "OfferEn"));


						}
					} else {
						if (propertyKeyFilter.equals("COM")) {
							if (comPmResultCursor.getCount() == 0) {
								hotDealsDbForWrite.insertComPmResult(xmlParser.getChildText(e, "Id"), xmlParser.getChildText(e, "RoType"), xmlParser.getChildText(e, "Intreno"),
										xmlParser.getChildText(e, "Objnr"), xmlParser.getChildText(e, "Bukrs"), xmlParser.getChildText(e, "Swenr"),
										xmlParser.getChildText(e, "Xwetext"), xmlParser.getChildText(e, "Sgenr"), xmlParser.getChildText(e, "Xgetxt"),
										xmlParser.getChildText(e, "Smenr"), xmlParser.getChildText(e, "ZzgisInfo"), xmlParser.getChildText(e, "Xmetxt"),
										xmlParser.getChildText(e, "ZzcurrUsage"), xmlParser.getChildText(e, "ZzcurrUsageEn"), xmlParser.getChildText(e, "ZzcurrUsageAr"),
										xmlParser.getChildText(e, "ZzflUnitNo"), xmlParser.getChildText(e, "ZzunitType"), xmlParser.getChildText(e, "UnitDesc"),
										xmlParser.getChildText(e, "UnitDescAr"), xmlParser.getChildText(e, "NoRooms"), xmlParser.getChildText(e, "ZzassoFlatNo"),
										xmlParser.getChildText(e, "ZzblockNam"), xmlParser.getChildText(e, "Unitprice"), xmlParser.getChildText(e, "Measvalue"),
										xmlParser.getChildText(e, "Measunit"), xmlParser.getChildText(e, "Tplnr"), xmlParser.getChildText(e, "Stat"),
										xmlParser.getChildText(e, "EsrvStat"), xmlParser.getChildText(e, "EsrvStatAr"), xmlParser.getChildText(e, "GrpSgenr"),
										xmlParser.getChildText(e, "GrpNamEn"), xmlParser.getChildText(e, "GrpNamAr"), xmlParser.getChildText(e, "GrpGisInfo"),
										xmlParser.getChildText(e, "Invalid"), xmlParser.getChildText(e, "NoRooms"), xmlParser.getChildText(e, "HotDeal"), xmlParser.getChildText(e, "OfferEn"));


							}
						}
					}
				}

				// BuildingText elements become English and Arabic texts per group code and unit
				// type, inserted only into an empty text table.
				NodeList nllI = doc.getElementsByTagName("BuildingText");
				for (int i = 0; i < nllI.getLength(); i++) {
					Element e = (Element) nllI.item(i);
					if (propertyKeyFilter.equals("RES")) {
						if (resBuildingTextCursor.getCount() == 0) {
							hotDealsDbForWrite.insertResBuildingText(xmlParser.getChildText(e, "Id"), xmlParser.getChildText(e, "Mandt"), xmlParser.getChildText(e, "GrpSgenr"),
									xmlParser.getChildText(e, "UnitType"), xmlParser.getChildText(e, "EnglishText"), xmlParser.getChildText(e, "ArabicText"));

						}
					} else {
						if (propertyKeyFilter.equals("COM")) {
							if (comBuildingTextCursor.getCount() == 0) {
								hotDealsDbForWrite.insertComBuildingText(xmlParser.getChildText(e, "Id"), xmlParser.getChildText(e, "Mandt"), xmlParser.getChildText(e, "GrpSgenr"),
										xmlParser.getChildText(e, "UnitType"), xmlParser.getChildText(e, "EnglishText"), xmlParser.getChildText(e, "ArabicText"));

							}
						}
					}


				}


				if (!resBuildingImagesCursor.equals(null))
					if (!resBuildingImagesCursor.isClosed()) {
						resBuildingImagesCursor.close();
					}
				if (!comBuildingImagesCursor.equals(null))
					if (!comBuildingImagesCursor.isClosed()) {
						comBuildingImagesCursor.close();
					}
				if (!resBuildingTextCursor.equals(null))
					if (!resBuildingTextCursor.isClosed()) {
						resBuildingTextCursor.close();
					}
				if (!comBuildingTextCursor.equals(null))
					if (!comBuildingTextCursor.isClosed()) {
						comBuildingTextCursor.close();
					}
				if (!resPmResultCursor.equals(null))
					if (!resPmResultCursor.isClosed()) {
						resPmResultCursor.close();
					}
				if (!comPmResultCursor.equals(null))
					if (!comPmResultCursor.isClosed()) {
						comPmResultCursor.close();
					}

				hotDealsDbForWrite.close();
			} catch (Exception ex) {
				ex.getMessage();
			} finally {

				System.gc();

			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Both response fields start null and are set only when a fetch actually ran. The list
			// is loaded unless a fetch answered "251".
			if (!"251".equals(String.valueOf(residentialResponse)) && !"251".equals(String.valueOf(commercialResponse))) {
				// loadHotDeals rebuilds the screen from the now-filled cache before the wait
				// dialog is dismissed.
				loadHotDeals();
				if (propertyProgressDialog != null) {
					propertyProgressDialog.dismiss();
				}
			} else {
				// On "251" the screen is handed to SessionExpiredHandler.showSessionExpired.
				SessionExpiredHandler.showSessionExpired(HotDealsScreenActivity.this);
			}
		}

		/**
		 * Shows a wait dialog that cannot be cancelled, with the Material light alert theme on
		 * Lollipop and later.
		 */
		@Override
		protected void onPreExecute() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				propertyProgressDialog = new ProgressDialog(HotDealsScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {
				propertyProgressDialog = new ProgressDialog(HotDealsScreenActivity.this);
			}
			propertyProgressDialog.setMessage("" + getString(com.braleria.properties.booking.R.string.plzWait));
			propertyProgressDialog.setCancelable(false);
			propertyProgressDialog.show();
		}
	}

	/**
	 * Downloads the search parameters for propertyKey and stores locations, buildings, unit types
	 * and unit descriptions through the read helper; its result decides whether LoadPropertiesTask
	 * follows.
	 */
	public class LoadParametersTask extends AsyncTask<Void, Void, Object> {
		@Override
		protected Object doInBackground(Void... arg0) {
			try {
				String userName, password, partnerId;
				userName = "";
				password = "";
				partnerId = "";
				String ptype = "";
				// The request names the category as "Res" or "Com"; any other key sends an empty
				// propertyType.
				if (propertyKey.equals("RES")) {
					ptype = "Res";

				} else if (propertyKey.equals("COM")) {
					ptype = "Com";

				}

				StringBuffer au = new StringBuffer();
				au.append("<Username>");
				au.append(userName);
				au.append("</Username>");
				au.append("<Password>");
				au.append(password);
				au.append("</Password>");
				au.append("<PartnerID>");
				au.append(partnerId);
				au.append("</PartnerID>");
				String userAuthentication = au.toString();
				StringBuffer sb = new StringBuffer();
				sb.append("<GetMS_PropertySearchParameter xmlns=\"http://tempuri.org/\">");
				sb.append("<propertyType>");
				sb.append(ptype);
				sb.append("</propertyType>");
				sb.append("</GetMS_PropertySearchParameter>");

				String message = sb.toString();
				parameterResponse = WebServiceUtils.invokeSoapService(userAuthentication, message, HotDealsScreenActivity.this);
				String checkResponse = parameterResponse.toString();
				// A "251" answer skips parsing and is returned unchanged as the result.
				if (!checkResponse.equals("251")) {
					XmlParser xmlParser = new XmlParser();
					String xml = parameterResponse.toString();
					Document doc = xmlParser.parseXml(xml);

					NodeList nl = doc.getElementsByTagName("Location");
					// Inserts go through the read helper, opened here and closed after the last
					// element type.
					hotDealsDbForRead.open();
					for (int i = 0; i < nl.getLength(); i++) {

						// Each location also goes into the static locationMaps, text to code, and
						// locationNames; an insert failure skips only the database row, after the
						// lists were updated.
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) nl.item(i);
						map.put(xmlParser.getChildText(e, "Xwetext"), xmlParser.getChildText(e, "Swenr"));
						locationMaps.add(map);
						locationNames.add(xmlParser.getChildText(e, "Xwetext"));
						try {
							hotDealsDbForRead.insertLocation(xmlParser.getChildText(e, "Swenr"), xmlParser.getChildText(e, "Xwetext"), propertyKey);
						} catch (Exception ex) {

						}
					}

					NodeList nlb = doc.getElementsByTagName("Building");
					for (int i = 0; i < nlb.getLength(); i++) {
						Element e = (Element) nlb.item(i);
						String grpNameEng = xmlParser.getChildText(e, "GrpNameEng");
						String grpSgenr = xmlParser.getChildText(e, "GrpSgenr");
						String swenr = xmlParser.getChildText(e, "Swenr");
						try {
							hotDealsDbForRead.insertBuilding(grpNameEng, grpSgenr, swenr, propertyKey);
						} catch (Exception ex) {

						}
					}

					NodeList nlic = doc.getElementsByTagName("UnitType");
					for (int i = 0; i < nlic.getLength(); i++) {
						Node node = nlic.item(i);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							NodeList childNl = node.getChildNodes();
							int childNodeLength = childNl.getLength();
							// Only UnitType elements with more than one child node are stored; an
							// element with a single text child or none is skipped.
							if(childNodeLength > 1) {
								Element e = (Element) nlic.item(i);
								try {
									hotDealsDbForRead.insertUnitType(xmlParser.getChildText(e, "Zztype"), xmlParser.getChildText(e, "ZzcurrUsage"));
								} catch (Exception ex) {
								}
							}
						}
					}

					NodeList nluic = doc.getElementsByTagName("Unit");
					for (int i = 0; i < nluic.getLength(); i++) {
						Element e = (Element) nluic.item(i);
						try {
							hotDealsDbForRead.insertUnitDescription(xmlParser.getChildText(e, "Zzrotype"), xmlParser.getChildText(e, "ZzcurrUsage"), xmlParser.getChildText(e, "UnitDescription"));
						} catch (Exception ex) {

						}
					}

					hotDealsDbForRead.close();

				}
			} catch (Exception ex) {
				// Any failure, including a parse error, turns the result into "", which
				// onPostExecute reports as a connection problem.
				parameterResponse = "";
			}

			return parameterResponse;
		}

		@Override
		protected void onPostExecute(Object result) {

			// The wait dialog closes first, whatever the outcome.
			if (parameterProgressDialog != null) {
				parameterProgressDialog.dismiss();
			}

			// Three outcomes: "251" hands over to SessionExpiredHandler, any other non-empty text
			// starts LoadPropertiesTask if the network is still up, and empty text shows a dismiss
			// dialog and the empty layout.
			if (parameterResponse != null) {
				if (parameterResponse.toString().equals("251")) {
					SessionExpiredHandler.showSessionExpired(HotDealsScreenActivity.this);
				} else if (parameterResponse.toString()
						.length() != 0) {
					ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isConnected()) {
						LoadPropertiesTask hotDeal = new LoadPropertiesTask();
						hotDeal.execute();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(HotDealsScreenActivity.this);
						builder.setTitle("Hot Deals");
						builder.setMessage("Network connection not found.").setCancelable(false)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										notAlbumLayout.setVisibility(View.VISIBLE);
										dialog.dismiss();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
						propertyLocationList.setVisibility(View.GONE);
						propertyDetailsLayout.setVisibility(View.GONE);
						viewPagerLayout.setVisibility(View.GONE);
						propertyDetailsLayout.setVisibility(View.GONE);
						dotsLayout.setVisibility(View.GONE);
						ScrollView resScreenSv = (ScrollView) findViewById(com.braleria.properties.booking.R.id.scrollLayId);
						resScreenSv.setVisibility(View.GONE);
					}

				} else {
					TouchIdDialogs.showDismissDialog(HotDealsScreenActivity.this, "Hot Deals@Unable to connect the server.Please try again after some time.", false);
					propertyLocationList.setVisibility(View.GONE);
					propertyDetailsLayout.setVisibility(View.GONE);
					viewPagerLayout.setVisibility(View.GONE);
					propertyDetailsLayout.setVisibility(View.GONE);
					dotsLayout.setVisibility(View.GONE);
					ScrollView resScreenSv = (ScrollView) findViewById(com.braleria.properties.booking.R.id.scrollLayId);
					resScreenSv.setVisibility(View.GONE);
					notAlbumLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				parameterProgressDialog = new ProgressDialog(HotDealsScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {
				parameterProgressDialog = new ProgressDialog(HotDealsScreenActivity.this);
			}
			parameterProgressDialog.setMessage("" + getString(com.braleria.properties.booking.R.string.plzWait));
			parameterProgressDialog.setCancelable(false);
			parameterProgressDialog.show();
			// Reset so a run that fails before a response arrives reports "" in onPostExecute.
			parameterResponse = "";
		}
	}
}
