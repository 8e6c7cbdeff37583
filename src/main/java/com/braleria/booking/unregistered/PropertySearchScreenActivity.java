/*
 * Shows a property search screen that lists the locations of one category with a result count per
 * location, plus a swipeable pager of matching units, and switches between a residential (RES) and
 * a commercial (COM) category. Data comes from a local SearchDatabase cache. When the cache has no
 * unit types for the category, ParameterLoadTask fetches the search parameters over SOAP and
 * stores them, PropertySearchTask then fetches and stores the unit rows, images and texts, and
 * finally populateSearchScreen runs on the UI thread. populateSearchScreen first builds quoted,
 * comma-separated filter strings that countResults and loadItems pass to the database queries, so
 * those strings must exist before either runs. Tapping a location row opens the list screen and
 * tapping a pager page opens the detail popup, and both carry the chosen filters as intent extras.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.model.Property;
import com.braleria.booking.menupanel.SideMenuActivity;
import com.braleria.properties.booking.R;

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

/**
 * Acts as its own click listener for the two category buttons, the search icon and the log-out
 * button, and as an uncaught-exception handler that sends the user to the login screen. Most state
 * lives in instance fields shared by the UI thread and the two AsyncTasks. Because of that, the
 * order in which populateSearchScreen, countResults and loadItems run decides which filter values
 * each of them sees.
 */
public class PropertySearchScreenActivity extends SideMenuActivity implements View.OnClickListener, Thread.UncaughtExceptionHandler{
	/**
	 * Read in onCreate only to build a local SOAP_ACTION string. The request body in
	 * ParameterLoadTask writes the same method name out itself.
	 */
	public String soapMethodName = "GetMS_PropertySearchParameter";
	/**
	 * Static, so it refers to the footer of whichever instance ran onCreate last. onResume makes
	 * it visible.
	 */
	public static LinearLayout footerLayout;
	/**
	 * Static and shared by every instance of this activity. ParameterLoadTask appends one
	 * single-entry map per Location node, from the location text to its Swenr, and onCreate clears
	 * the list.
	 */
	static ArrayList<HashMap<String,String>> locationMaps = new ArrayList<HashMap<String,String>>();
	/**
	 * onCreate seeds this list with "Select", and ParameterLoadTask then appends each location
	 * text it parses.
	 */
	static List<String> locationNames = new ArrayList<String>();
	/**
	 * Static filter strings. populateSearchScreen fills selectedTypes with quoted unit types, and
	 * countResults and loadItems read it. selectedLocations holds the quoted name of the tapped
	 * location row. populateSearchScreen resets the four price and size filters to empty, and both
	 * search methods collect units only while all four stay empty.
	 */
	static String selectedTypes = "",selectedLocations ="",priceFromFilter ="",priceToFilter ="",sizeFromFilter ="",sizeToFilter ="";
	/**
	 * Public and static, so its contents stay reachable after a page click starts PopupDetails.
	 * The page click handler clears and refills it before each start.
	 */
	public static List<PropertyDetail> popupItems = new ArrayList<PropertyDetail>();
	/**
	 * loginState is the "login" extra of the starting intent. username and password are read only
	 * when it contains "yes", and they are later forwarded to PopupDetails.
	 */
	String loginState,username,password;
	/**
	 * Optional overrides for the Locations, Rooms and Projects extras sent to the list screen.
	 * Each one is used only when it is non-empty.
	 */
	String locationFilterList = "",roomsFilter = "",projectsFilter = "";
	String typeString = "",locationString = "",unitDescString = "",groupString = "";
	/**
	 * Quoted, comma-separated SQL lists that populateSearchScreen builds, such as 'A', 'B'.
	 * locationFilterQuery goes to loadItems, roomsQuery goes to both search queries, and
	 * projectQuery feeds the group-code lookup.
	 */
	String locationFilterQuery = "",roomsQuery = "",projectQuery = "";
	/**
	 * propertyCategory and currentCategory each hold "RES" or "COM", and the category buttons set
	 * them together. lastVisitRes and lastVisitCom hold the timestamps read from the TIME
	 * preferences.
	 */
	String propertyCategory = "",lastVisitRes = "",lastVisitCom = "",currentCategory = "RES";
	ImageView pagerImage;
	TextView pagerCountText,roomsText,sqftText;
	TextView usageText, idText, projectText, locationIdText, unitTypeText,sizeText, tplnrText,buildingText,specialOfferText, englishText, urlText;
	TextView descriptionText, areaText, locationText, priceText, coordinatesText, invalidText,priceToText,toSizeText,bedroomNumberText,buildingDescText,bedroomLabelText,flatUnitText,rentalUnitText;
	TextView noPropertyText;
	ImageView listImageView, tagImage,availabilityImage;
	Button residentialButton, commercialButton,logOutButton;
	LinearLayout locationListLayout,pagerLayout,noAlbumLayout,dotsLayout,priceToLayout,bedroomLayout,sqftLayout,sizeLayout;
	
	/**
	 * Whole minutes since the stored last visit of the category. The value is set when a location
	 * row is tapped, sent to the list screen, and read again by PropertySearchTask before it
	 * fetches anything.
	 */
	long timeDiffMillis,timeDiffMinutes;
	/**
	 * Shared cursor fields, not locals. Every query reassigns one of them, so a later call
	 * replaces the reference left by an earlier call. The reading code closes each cursor after
	 * its loop.
	 */
	Cursor typeCursor, locationCursor, unitDescCursor, projectCursor, resGroupCursor,comGroupCursor, resSearchCursor, comSearchCursor, resUsageCursor, comUsageCursor,
	resUnitCursor, resBuildingImageCursor, resBuildingTextCursor, comUnitCursor, comBuildingImageCursor, comBuildingTextCursor;
	/**
	 * Holds only the five known unit types, each with a capital first letter. A location tap opens
	 * the list screen only when this list has more than one entry.
	 */
	List<String> typeNames = new ArrayList<String>();
	List<String> projectNames = new ArrayList<String>();
	/**
	 * Distinct location names of the category, one per row on screen. A row's index in this list
	 * is also the id given to its name view.
	 */
	List<String> locationList2 = new ArrayList<String>();
	ArrayList<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();
	List<String> unitDescList = new ArrayList<String>();
	ArrayList<HashMap<String, String>> pendingMaps = new ArrayList<HashMap<String, String>>();
	/**
	 * Filled by countResults. Only its size is used, as the count shown on each location row.
	 */
	ArrayList<Property> propertyItems ;
	ArrayList<Property> filteredItems ;
	ArrayList<Property> locationItems ;
	ArrayList<Property> tempItems ;
	ArrayList<Property> pagerItems ;
	/**
	 * The Property items that buildPriceItems produces for the pager. ImagePagerAdapter keeps this
	 * same list object in pagerItems.
	 */
	ArrayList<Property> searchResults  ;
	ArrayList<String> selectedItems ;
	/**
	 * Universal Image Loader singleton, taken in onCreate and used by the pager to load each unit
	 * image.
	 */
	com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	ImagePagerAdapter imagePagerAdapter ;
	ViewPager resultPager;

	/**
	 * populateSearchScreen, the category checks and ParameterLoadTask use database, while
	 * countResults, loadItems and PropertySearchTask use backgroundDatabase. Each caller opens its
	 * helper just before its queries and closes it after them.
	 */
	SearchDatabase database;
	SearchDatabase backgroundDatabase;
	/**
	 * Holds the last SOAP reply of either task. Both onPostExecute methods read this field instead
	 * of their parameter, and a reply equal to "251" routes to SessionExpiredHandler.
	 */
	Object soapResponse;

	/**
	 * timePrefs is the TIME preferences file. dateFormat, set in onCreate, writes and parses the
	 * stored visit times at one-second precision.
	 */
	PreferenceHelper timePrefs;
	SharedPreferences.Editor timePrefsEditor;
	SimpleDateFormat dateFormat;
	
	Object resSoapResponse,comSoapResponse;
	/**
	 * The detail fields are read back from the tapped page's own views when a page is clicked. The
	 * item fields hold the values of the page that instantiateItem is building.
	 */
	String  detailTitle, detailArea, detailLocation, detailCoordinates, detailPrice, detailPriceTo,detailUsage,detailRooms,detailBedrooms,detailEnglishText,detailId,detailUnitType,detailFlatUnit,detailProject,detailLocationId;
	String detailRentalUnit,detailTplnr,detailBuilding,detailBookStatus,detailSpecialOffer;
	String itemTitle, itemArea, itemLocation, itemPrice,itemCoordinates, itemDescription,itemBedrooms,itemEnglish,itemId,itemUsage,itemUrl,itemUnitType,itemFlatUnit,itemProject;
	String itemLocationId="",itemRentalUnit="",itemTplnr="",itemBuildingCode="",itemInvalid="",itemSpecialOfferText="";
	ProgressDialog parameterDialog,searchDialog,loadingDialog;
	ParameterLoadTask parameterTask;
	/**
	 * Quoted, comma-separated lists that countResults and loadItems rebuild. groupFilter and
	 * comGroupFilter come from the group codes of the projects in projectQuery. resUsageFilter and
	 * comUsageFilter come from the usage names that match selectedTypes.
	 */
	List<HashMap<String, String>> residentialMaps = new ArrayList<HashMap<String, String>>();
	List<HashMap<String, String>> commercialMaps = new ArrayList<HashMap<String, String>>();
	List<HashMap<String, String>> usageMaps = new ArrayList<HashMap<String, String>>();
	List<String> resGroupCodes = new ArrayList<String>();
	List<String> comGroupCodes = new ArrayList<String>();
	List<String> resUsageNames = new ArrayList<String>();
	List<String> comUsageNames = new ArrayList<String>();
	String groupFilter = "",comGroupFilter = "",resUsageFilter = "",comUsageString = "",comUsageFilter = "",comGroupString = "";
	/**
	 * First of the parallel per-unit lists that loadItems fills. For each distinct unit it keeps,
	 * one entry is appended to unitNames and one to every other per-unit list, so index i in each
	 * list describes the same unit. buildPriceItems relies on that alignment.
	 */
	List<String> unitNames = new ArrayList<String>();
	List<String> unitLabels = new ArrayList<String>();
	/**
	 * One entry per matching row, not per unit, in the form name--measvalue. buildPriceItems
	 * merges these entries into size ranges.
	 */
	List<String> unitMeasures = new ArrayList<String>();
	/**
	 * buildPriceItems rebuilds both range lists with one entry per unit name. Each entry is either
	 * a single number or "min - max".
	 */
	List<String> unitSizeRanges = new ArrayList<String>();
	List<String> unitPriceRanges = new ArrayList<String>();
	List<String> unitTexts = new ArrayList<String>();
	/**
	 * One entry per matching row, in the form name-measvalue--unitprice. buildPriceItems merges
	 * these entries into price ranges.
	 */
	List<String> unitPriceEntries = new ArrayList<String>();
	List<String> unitDescriptions = new ArrayList<String>();
	List<String> unitBedrooms = new ArrayList<String>();
	List<String> unitProjectCodes = new ArrayList<String>();
	List<String> unitLocationIds = new ArrayList<String>();
	List<String> unitTypes = new ArrayList<String>();
	List<String> unitFlatNumbers = new ArrayList<String>();
	List<String> unitImageUrls = new ArrayList<String>();
	/**
	 * One entry per matching row, in the form name--url, with "No Image" when the URL is null.
	 * After duplicates are removed, all of them go to the popup as its image list.
	 */
	List<String> unitImageEntries = new ArrayList<String>();
	List<String> unitUsages = new ArrayList<String>();
	List<String> unitEnglishTexts = new ArrayList<String>();
	List<String> unitGisInfos = new ArrayList<String>();
	List<String> unitSmenrs = new ArrayList<String>();
	List<String> unitTplnrs = new ArrayList<String>();
	List<String> unitGroupCodes = new ArrayList<String>();
	List<String> unitInvalidFlags = new ArrayList<String>();
	List<String> unitHotDeals = new ArrayList<String>();
	List<String> unitFlatCodes = new ArrayList<String>();
	/**
	 * One entry per matching row: fourteen row values joined with &. loadItems writes these rows,
	 * and nothing else in the class reads them.
	 */
	List<String> unitSearchRows = new ArrayList<String>();
	List<String> unitSpecialOffers = new ArrayList<String>();
	List<String> imageSelection = new ArrayList<String>();
	/**
	 * Distinct entries of unitImageEntries, collected on a page click and sent to PopupDetails in
	 * the "image" bundle entry.
	 */
	List<String> selectedImageUrls = new ArrayList<String>();

	/**
	 * Turns a value into an SQL string literal. It wraps the value in single quotes and doubles
	 * any quote inside, so Bay's becomes 'Bay''s'. A null value first becomes the text null
	 * through String.valueOf, so the result is 'null'.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Turns each distinct unit name that countResults collected into a Property holding only that
	 * name. Callers need only the size of the returned list.
	 */
	ArrayList<Property> buildItemList() {
		ArrayList<Property> properties = new ArrayList<Property>();
		for (int i = 0; i < unitNames.size(); i++) {
			Property property = new Property();
			property.setName(unitNames.get(i));
			properties.add(property);
		}
		return properties;
	}


	/**
	 * Merges the per-row measure and price entries into one size range and one price range per
	 * unit name. It then builds one Property per name, with both ranges formatted and the other
	 * fields taken from the parallel lists at the same index. It has to run after loadItems. Each
	 * unit name has at least one matching measure entry and one matching price entry, because
	 * loadItems appends to those lists in the same pass that adds the name.
	 */
	ArrayList<Property> buildPriceItems() {
		// US-locale formatter with thousands grouping and no fraction digits. It prints 1234567 as
		// 1,234,567 and rounds a fractional value to a whole number, so 950.75 prints as 951.
		NumberFormat formatter = NumberFormat.getInstance(Locale.US);
		formatter.setMinimumFractionDigits(0);
		formatter.setMaximumFractionDigits(0);
		formatter.setMinimumIntegerDigits(1);
		// Shows at most ten integer digits.
		formatter.setMaximumIntegerDigits(10);
		formatter.setGroupingUsed(true);
		List<String> refList = new ArrayList<String>();
		// Both range lists are rebuilt from scratch on every call, so index i always belongs to
		// unitNames at index i.
		unitSizeRanges.clear();
		unitPriceRanges.clear();
		for (int i = 0; i < unitNames.size(); i++) {
			// The seen-prefix list starts fresh for each unit name.
			refList.clear();
			StringBuffer rangeBuffer = new StringBuffer();
			int bufferIndex = 0;
			// bufferIndex counts consecutive entries that contain the unit name and drops back to
			// 0 on an entry that does not. Only a run of adjacent matching entries is merged. The
			// match is a substring test on the whole entry text.
			for (int j = 0; j < unitMeasures.size(); j++) {
				String mainName = unitNames.get(i);
				String subName = unitMeasures.get(j);
				if (subName.contains(mainName))
					bufferIndex++;

				else if (!subName.contains(mainName))
					bufferIndex = 0;

				// The first entry of a run adds its measure to unitSizeRanges, unless the text
				// before -- was already seen for this name. Later entries of the run read that
				// seed back at index i.
				if (bufferIndex == 1) {
					if (!refList.contains(unitMeasures.get(j).split("--")[0])) {
						refList.add(unitMeasures.get(j).split("--")[0]);
						rangeBuffer = new StringBuffer();
						unitSizeRanges.add(unitMeasures.get(j).split("--")[1]);
					}
				} else if (bufferIndex > 1) {
					rangeBuffer.append(unitSizeRanges.get(i));
					rangeBuffer.append("-");
					rangeBuffer.append(unitMeasures.get(j).split("--")[1]);
					rangeBuffer.append("-");
				}
			}
			// An empty buffer means the name matched a single entry. Its seeded value then stays
			// as it is, neither merged nor rounded to an integer.
			if (rangeBuffer.length() > 0) {
				String toConvert = rangeBuffer.toString();// result buffer
				// Example: for entries A--100, A--120 and A--90, the buffer is 100-120-100-90-.
				// The split gives 100, 120, 100 and 90 (Java drops the trailing empty piece), so
				// min is 90 and max is 120. Every piece must parse as a number; a decimal is cut to its whole part.
				String splittedStrings[] = toConvert.split("-");
				int max = (int) Double.parseDouble(splittedStrings[0].toString()
						.trim());
				int min = (int) Double.parseDouble(splittedStrings[0].toString()
						.trim());
				for (int l = 0; l < splittedStrings.length; l++) {
					if ((int) Double.parseDouble(splittedStrings[l].toString().trim()) > max) {
						max = (int) Double
								.parseDouble(splittedStrings[l].toString().trim());
					}
					if ((int) Double.parseDouble(splittedStrings[l].toString().trim()) < min) {
						min = (int) Double
								.parseDouble(splittedStrings[l].toString().trim());
					}
				}
				// At this point unitSizeRanges holds one entry for each name up to i, so removing
				// index i and appending puts the merged value back at index i. For example, min 85
				// and max 140 give "85 - 140", and equal values give that one value.
				unitSizeRanges.remove(i);
				if (min != max)
					unitSizeRanges.add(min + " - " + max);
				else if (min == max)
					unitSizeRanges.add(String.valueOf(min));
			}

		}

		// Same merging for prices, from entries of the form name-measvalue--price. Here the
		// seen-list is keyed by the whole unit name and is never cleared between names, so each
		// name seeds unitPriceRanges exactly once.
		List<String> refList2 = new ArrayList<String>();
		for (int i = 0; i < unitNames.size(); i++) {
			refList.clear();
			StringBuffer rangeBuffer = new StringBuffer();
			int bufferIndex = 0;
			for (int j = 0; j < unitPriceEntries.size(); j++) {
				String mainName = unitNames.get(i);
				String subName = unitPriceEntries.get(j);
				if (subName.contains(mainName))
					bufferIndex++;

				else if (!subName.contains(mainName))
					bufferIndex = 0;

				if (bufferIndex == 1) {
					if (!refList2.contains(mainName)) {
						refList2.add(mainName);
						rangeBuffer = new StringBuffer();
						unitPriceRanges.add(unitPriceEntries.get(j).split("--")[1]);
					}
					unitPriceRanges.contains(unitPriceEntries.get(j).split("--")[1]);
				} else if (bufferIndex > 1) {
					rangeBuffer.append(unitPriceRanges.get(i));
					rangeBuffer.append("-");
					rangeBuffer.append(unitPriceEntries.get(j).split("--")[1]);
					rangeBuffer.append("-");
				}
			}

			// As with sizes, the buffer holds the seeded price and each later price of the run,
			// each followed by a dash. Every piece must parse as a number, and a decimal is cut to
			// its whole part.
			if (rangeBuffer.length() > 0) {
				String toConvert = rangeBuffer.toString();// result buffer
				String splittedStrings[] = toConvert.split("-");
				int max = (int) Double.parseDouble(splittedStrings[0].toString()
						.trim());
				int min = (int) Double.parseDouble(splittedStrings[0].toString()
						.trim());
				for (int l = 0; l < splittedStrings.length; l++) {
					if ((int) Double.parseDouble(splittedStrings[l].toString().trim()) > max) {
						max = (int) Double
								.parseDouble(splittedStrings[l].toString().trim());
					}
					if ((int) Double.parseDouble(splittedStrings[l].toString().trim()) < min) {
						min = (int) Double
								.parseDouble(splittedStrings[l].toString().trim());
					}
				}
				// Same replacement at index i as for sizes. It keeps unitPriceRanges aligned with
				// unitNames.
				unitPriceRanges.remove(i);
				if (min != max)
					unitPriceRanges.add(min + " - " + max);
				else if (min == max)
					unitPriceRanges.add(String.valueOf(min));
			}

		}
		// Final pass: one Property per unit name, reading the merged ranges and every parallel
		// list at the same index i.
		ArrayList<Property> properties = new ArrayList<Property>();
		for (int i = 0; i < unitNames.size(); i++) {
			Property property = new Property();
			property.setName(unitNames.get(i));
			String input2 = unitSizeRanges.get(i);
			// A range such as "1200 - 1500" splits on the dash into 1200 and 1500, and each part
			// is formatted, giving 1,200 - 1,500. A single value such as 950.75 becomes 951. A
			// formatted value never contains a dash, so the pager's split on "-" later finds
			// exactly the two ends.
			if (input2.contains("-")) {
				String toConvert0 = input2.split("-")[0];
				String toConvert1 = input2.split("-")[1].trim();
				double longVal0 = Double.parseDouble(toConvert0.trim());
				String formattedValue = formatter.format(longVal0);
				toConvert1 = toConvert1.substring(0, toConvert1.length())
						.trim();
				double longVal1 = Double.parseDouble(toConvert1);
				String formattedValue1 = formatter.format(longVal1);
				property.setArea(formattedValue + " - "
						+ formattedValue1);
			} else {
				double longVal = Double.parseDouble(input2);
				String formattedValue = formatter.format(longVal);
				property.setArea(String.valueOf(formattedValue));
			}

			// The location shown on a page is the row's xwetext column, which loadItems collects
			// into unitTexts.
			property.setLocation(unitTexts.get(i));

			// Prices get the same two-way formatting as the area, so 25000 - 40000 becomes 25,000
			// - 40,000.
			input2 = unitPriceRanges.get(i);
			if (input2.contains("-")) {
				String toConvert0 = input2.split("-")[0];
				String toConvert1 = input2.split("-")[1].trim();
				double longVal0 = Double.parseDouble(toConvert0.trim());
				String formattedValue = formatter.format(longVal0);
				toConvert1 = toConvert1.substring(0, toConvert1.length())
						.trim();
				double longVal1 = Double.parseDouble(toConvert1);
				String formattedValue1 = formatter.format(longVal1);
				property.setPrice(formattedValue + " - "
						+ formattedValue1);
			} else {
				double longVal = Double.parseDouble(input2);
				String formattedValue = formatter.format(longVal);
				property.setPrice(String.valueOf(formattedValue));
			}
			property.setCoordinates(unitGisInfos.get(i));
			property.setDescription(unitDescriptions.get(i));
			property.setBedrooms(unitBedrooms.get(i));
			property.setEnglishText(unitEnglishTexts.get(i));
			property.setUsage(unitUsages.get(i));
			property.setUnitType(unitTypes.get(i));
			property.setFlatUnit(unitFlatNumbers.get(i));
			property.setImageUrl(unitImageUrls.get(i));
			// Project codes are trimmed here. The other fields keep the text exactly as the cursor
			// returned it.
			property.setProject(unitProjectCodes.get(i).trim());
			property.setLocationId(unitLocationIds.get(i));
			property.setRentalUnit(unitSmenrs.get(i));
			property.setTplnr(unitTplnrs.get(i));
			property.setBuilding(unitGroupCodes.get(i));
			property.setInvalid(unitInvalidFlags.get(i));
			property.setHotDeal(unitHotDeals.get(i));
			property.setSpecialOffer(unitSpecialOffers.get(i));
			property.setViewType(1);
			properties.add(property);
		}
		return properties;
	}

	/**
	 * Counts the distinct units at one location without building any display lists. It refreshes
	 * the group and usage filters, runs the category's search query with projectCode, and returns
	 * the number of distinct group-name and unit-description pairs as a string.
	 * populateSearchScreen calls it once per location row with the quoted location name, after
	 * selectedTypes, roomsQuery and projectQuery are set. Because it clears the same unit lists
	 * that loadItems fills, loadItems has to run after the last count. It opens and closes
	 * backgroundDatabase itself.
	 */
	public String countResults(String projectCode){
		unitNames.clear();
		unitMeasures.clear();
		unitTexts.clear();
		unitPriceEntries.clear();
		unitDescriptions.clear();
		unitEnglishTexts.clear();
		unitGisInfos.clear();
		unitLocationIds.clear();
		unitTypes.clear();
		unitImageUrls.clear();
		unitLabels.clear();
		unitProjectCodes.clear();
		unitFlatNumbers.clear();
		unitGroupCodes.clear();
		unitTplnrs.clear();
		unitInvalidFlags.clear();
		unitSmenrs.clear();
		unitFlatCodes.clear();
		unitSearchRows.clear();
		unitBedrooms.clear();
		backgroundDatabase.open();	
		// Only RES and COM are handled. Any other category leaves unitNames empty, so the count is
		// 0.
		if(currentCategory.equals("RES")){
			/* residential search */
			resGroupCursor = backgroundDatabase.getResGroupCodes(projectQuery);
			// For example, group codes X then Y give groupString 'X', 'Y', and after the trim and
			// the removal of the last character, groupFilter 'X', 'Y'. groupFilter is rebuilt
			// after each new code. When the cursor has no rows, it keeps the value from the
			// previous call.
			if(resGroupCursor.getCount() > 0){
				resGroupCodes.clear();
				groupString = "";
				if (resGroupCursor.moveToFirst()) {
					do{
						String groupCode = resGroupCursor.getString(resGroupCursor.getColumnIndex("pmresult_project_grpSgenr"));
						if(!resGroupCodes.contains(groupCode)){
							resGroupCodes.add(groupCode);
							groupString=groupString+sqlLiteral(groupCode)+", ";
							String result = groupString.trim();
							groupFilter = result.substring(0, result.length()-1);
						}
					}while(resGroupCursor.moveToNext());
				}
			}
			if (!resGroupCursor.equals(null) && !resGroupCursor.isClosed()){
				resGroupCursor.close();
			}

			// Usage names that match the quoted type list become resUsageFilter the same way. A
			// usage name already seen is skipped.
			resUsageCursor = backgroundDatabase.getResUsageEn(selectedTypes);
			resUsageNames.clear();
			if(resUsageCursor.getCount() > 0){
				typeString = "";
				resUsageFilter = "";
				if (resUsageCursor.moveToFirst()) {
					do{
						String usage = resUsageCursor.getString(resUsageCursor.getColumnIndex("pmresult_zzcurrusageen"));
						if(!resUsageNames.contains(usage)){
							resUsageNames.add(usage);
							typeString=typeString+sqlLiteral(usage)+", ";
							String result = typeString.trim();
							resUsageFilter = result.substring(0, result.length()-1);
						}
					}while(resUsageCursor.moveToNext());
				}
			}
			if (!resUsageCursor.equals(null) && !resUsageCursor.isClosed()){
				resUsageCursor.close();
			}

			// The search uses the filters just built, the caller's quoted location and the room
			// descriptions from populateSearchScreen.
			resSearchCursor = backgroundDatabase.searchResResults(resUsageFilter,projectCode,groupFilter,roomsQuery);
			if(resSearchCursor.getCount() > 0){
				if (resSearchCursor.moveToFirst()) {
					do{
						// A unit is keyed by its group name and unit description joined with a
						// dash. Rows that share the same key count only once.
						String unitName = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_grpnamen"))+"-"+resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_unitdesc"));
						String unitPrice = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_unitprice"));
						String measureValue = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_measvalue"));
						String type = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_rotype"));
						String locationId = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_locationid_swenr"));
						String code = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_project_sgenr"));
						String groupCode = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_project_grpSgenr"));
						String tplnr = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_smenr"));
						String flatUnit = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_zzflunitNo"));
						String usage = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_zzcurrusageen"));
						String unitType = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_zzunittype"));
						String invalid = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_invalid"));
						String bedroom = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_bedrooms"));
						// Units are collected only while all four price and size filters are
						// empty. populateSearchScreen empties them before it counts any row.
						if(priceFromFilter.equals("") && priceToFilter.equals("") ){
							if(sizeFromFilter.equals("") && sizeToFilter.equals("")){
								if(!unitNames.contains(unitName)){
									unitNames.add(unitName);
								}
							}
						}	
					}while(resSearchCursor.moveToNext());
				}
			}
			if (!resSearchCursor.equals(null) && !resSearchCursor.isClosed()){
				resSearchCursor.close();
			}
		} else if(currentCategory.equals("COM")){
			/* commercial search */
			comGroupCursor = backgroundDatabase.getComGroupCodes(projectQuery);
			// Mirrors the residential group lookup with the commercial query. Here comGroupFilter
			// is reset before a non-empty cursor is read, while the residential groupFilter is not
			// reset.
			if(comGroupCursor.getCount() > 0){
				comGroupCodes.clear();
				comGroupString = "";
				comGroupFilter = "";
				if (comGroupCursor.moveToFirst()) {
					do{
						String groupCode = comGroupCursor.getString(comGroupCursor.getColumnIndex("pmresult_project_grpSgenr"));
						if(!comGroupCodes.contains(groupCode)){
							comGroupCodes.add(groupCode);
							comGroupString=comGroupString+sqlLiteral(groupCode)+", ";
							String result1 = comGroupString.trim();
							comGroupFilter = result1.substring(0, result1.length()-1);
						}
					}while(comGroupCursor.moveToNext());
				}
			}
			if (!comGroupCursor.equals(null) && !comGroupCursor.isClosed()){
				comGroupCursor.close();
			}
			comUsageCursor = backgroundDatabase.getComUsageEn(selectedTypes);
			comUsageNames.clear();
			if(comUsageCursor.getCount() > 0){
				comUsageString = "";
				comUsageFilter = "";
				if (comUsageCursor.moveToFirst()) {
					do{
						String usage = comUsageCursor.getString(comUsageCursor.getColumnIndex("pmresult_zzcurrusageen"));
						if(!comUsageNames.contains(usage)){
							comUsageNames.add(usage);
							comUsageString=comUsageString+sqlLiteral(usage)+", ";
							String result1 = comUsageString.trim();
							comUsageFilter = result1.substring(0, result1.length()-1);
						}
					}while(comUsageCursor.moveToNext());
				}
			}
			if (!comUsageCursor.equals(null) && !comUsageCursor.isClosed()){
				comUsageCursor.close();
			}
			// Same search as the residential branch, with the commercial filters and the caller's
			// quoted location.
			comSearchCursor = backgroundDatabase.searchComResults(comUsageFilter,projectCode,comGroupFilter,roomsQuery);
			if(comSearchCursor.getCount() > 0){
				if (comSearchCursor.moveToFirst()) {
					do{
						String unitName = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_grpnamen"))+"-"+comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_unitdesc"));
						String unitPrice = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_unitprice"));
						String measureValue = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_measvalue"));
						String type = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_rotype"));
						String locationId = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_locationid_swenr"));
						String code = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_project_sgenr"));
						String groupCode = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_project_grpSgenr"));
						String tplnr = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_smenr"));
						String flatUnit = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_zzflunitNo"));
						String usage = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_zzcurrusageen"));
						String unitType = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_zzunittype"));
						String invalid = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_invalid"));
						String bedroom = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_bedrooms"));
						if(priceFromFilter.equals("") && priceToFilter.equals("") ){
							if(sizeFromFilter.equals("") && sizeToFilter.equals("")){
								if(!unitNames.contains(unitName)){
									unitNames.add(unitName);
								}
							}
						}	
					}while(comSearchCursor.moveToNext());
				}

			}
			if (!comSearchCursor.equals(null) && !comSearchCursor.isClosed()){
				comSearchCursor.close();
			}
		}

		// The old list is cleared and replaced by a new one. An exception here is swallowed, which
		// leaves the cleared list and a count of 0.
		try {
			propertyItems.clear();
			propertyItems = buildItemList();
		} catch (Exception e) {
			String aa = e.getMessage();
		} finally {
			System.gc();
		}
		// The count is taken after the database is closed, from the list built above.
		backgroundDatabase.close();
		String a = String.valueOf(propertyItems.size());
		return String.valueOf(propertyItems.size());
	}


	/**
	 * Runs the same filter and search steps as countResults, but for every location passed in. It
	 * keeps only distinct units that have a non-empty special offer and fills the parallel
	 * per-unit lists along with the per-row measure, price, image and search-row lists. It then
	 * calls buildPriceItems and shows the result in the pager, or hides the pager when nothing
	 * matched. It touches views, so it runs on the UI thread, and currentCategory chooses between
	 * the residential and commercial queries.
	 */
	public ArrayList<Property> loadItems(String projectCode) {
		unitNames.clear();
		unitMeasures.clear();
		unitTexts.clear();
		unitPriceEntries.clear();
		unitDescriptions.clear();
		unitEnglishTexts.clear();
		unitGisInfos.clear();
		unitLocationIds.clear();
		unitTypes.clear();
		unitImageUrls.clear();
		unitLabels.clear();
		unitProjectCodes.clear();
		unitFlatNumbers.clear();
		unitGroupCodes.clear();
		unitTplnrs.clear();
		unitInvalidFlags.clear();
		unitSmenrs.clear();
		unitFlatCodes.clear();
		unitSearchRows.clear();
		unitBedrooms.clear();
		// Unlike countResults, this also clears the hot-deal, special-offer, usage and image
		// lists, so every parallel list starts empty and stays aligned.
		unitHotDeals.clear();
		unitSpecialOffers.clear();
		unitUsages.clear();
		unitImageEntries.clear();
		backgroundDatabase.open();
		if(currentCategory.equals("RES")){
			/* residential search */
			resGroupCursor = backgroundDatabase.getResGroupCodes(projectQuery);
			if(resGroupCursor.getCount() > 0){
				resGroupCodes.clear();
				groupString = "";
				if (resGroupCursor.moveToFirst()) {
					do{
						String resGroupCode = resGroupCursor.getString(resGroupCursor.getColumnIndex("pmresult_project_grpSgenr"));
						if(!resGroupCodes.contains(resGroupCode)){
							resGroupCodes.add(resGroupCode);
							groupString=groupString+sqlLiteral(resGroupCode)+", ";
							String result = groupString.trim();
							groupFilter = result.substring(0, result.length()-1);
						}
					}while(resGroupCursor.moveToNext());
				}
			}
			if (!resGroupCursor.equals(null) && !resGroupCursor.isClosed()){
				resGroupCursor.close();
			}
			resUsageCursor = backgroundDatabase.getResUsageEn(selectedTypes);
			resUsageNames.clear();
			if(resUsageCursor.getCount() > 0){
				typeString = "";
				resUsageFilter = "";
				if (resUsageCursor.moveToFirst()) {
					do{
						String resUsageCode = resUsageCursor.getString(resUsageCursor.getColumnIndex("pmresult_zzcurrusageen"));
						if(!resUsageNames.contains(resUsageCode)){
							resUsageNames.add(resUsageCode);
							typeString=typeString+sqlLiteral(resUsageCode)+", ";
							String result = typeString.trim();
							resUsageFilter = result.substring(0, result.length()-1);
						}
					}while(resUsageCursor.moveToNext());
				}
			}
			if (!resUsageCursor.equals(null) && !resUsageCursor.isClosed()){
				resUsageCursor.close();
			}
			// projectCode here is the whole quoted location list, so the results cover every
			// location of the category.
			resSearchCursor = backgroundDatabase.searchResResults(resUsageFilter,projectCode,groupFilter,roomsQuery);
			if(resSearchCursor.getCount() > 0){
				if (resSearchCursor.moveToFirst()) {
					do{
						String unitName = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_grpnamen"))+"-"+resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_unitdesc"));
						String unitPrice = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_unitprice"));
						String measureValue = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_measvalue"));
						String type = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_rotype"));
						String locationId = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_locationid_swenr"));
						String code = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_project_sgenr"));
						String groupCode = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_project_grpSgenr"));
						String tplnr = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_smenr"));
						String flatUnit = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_zzflunitNo"));
						String usage = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_zzcurrusageen"));
						String unitType = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_zzunittype"));
						String invalid = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_invalid"));
						String bedroom = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_bedrooms"));
						String hotdeal = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_hotdeals"));
						String specialoffers = resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_specialoffers"));
						if(priceFromFilter.equals("") && priceToFilter.equals("") ){
							if(sizeFromFilter.equals("") && sizeToFilter.equals("")){
								// Per-unit fields are added only for the first row of each unit
								// key, and only when that row's special offer text is non-empty.
								// The per-row lists further down are filled for every row that
								// passes the price and size filters, including rows of units
								// skipped here.
								if(!unitNames.contains(unitName) && !specialoffers.equals("")){
									unitNames.add(unitName);
									unitLabels.add(unitName+"-"+measureValue);
									unitTexts.add(resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_xwetext")));
									unitTypes.add(resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_zzunittype")));
									unitFlatNumbers.add(resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_zzflunitNo")));
									unitLocationIds.add(resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_locationid_swenr")));
									unitProjectCodes.add(resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_project_sgenr")));
									unitUsages.add(resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_zzcurrusageen")));
									unitGisInfos.add(resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_grpgisinfo")));
									unitDescriptions.add(resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_unitdesc")));
									unitBedrooms.add(resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_bedrooms")));
									// Null columns get fixed fill-in values so every parallel list
									// keeps exactly one entry per unit: "HotDeal" for hot deals,
									// "No Image" for the image URL, and a single space for the
									// English text and the invalid flag.
									if(resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_hotdeals")) == null){
										unitHotDeals.add("HotDeal");
									} else{
										unitHotDeals.add(resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_hotdeals")));
									}
									if(resSearchCursor.getString(resSearchCursor.getColumnIndex("image_url")) == null){
										unitImageUrls.add("No Image");
									} else{
										unitImageUrls.add(resSearchCursor.getString(resSearchCursor.getColumnIndex("image_url")));
									}
									if(resSearchCursor.getString(resSearchCursor.getColumnIndex("engtext_english_text")) == null){
										unitEnglishTexts.add(" ");
									} else{
										unitEnglishTexts.add(resSearchCursor.getString(resSearchCursor.getColumnIndex("engtext_english_text")));
									}
									unitGroupCodes.add(resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_project_grpSgenr")));
									if(resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_invalid")) == null){
										unitInvalidFlags.add(" ");
									} else{
										unitInvalidFlags.add(resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_invalid")));
									}
									unitSmenrs.add(resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_smenr")));
									unitTplnrs.add(resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_tplnr")));
									unitSpecialOffers.add(resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_specialoffers")));
								}
								// Each row adds one name--url image entry, with "No Image" when
								// the URL column is null.
								if(resSearchCursor.getString(resSearchCursor.getColumnIndex("image_url")) == null){
									unitImageEntries.add(unitName+"--"+"No Image");
								} else if(resSearchCursor.getString(resSearchCursor.getColumnIndex("image_url")) != null){
									unitImageEntries.add(unitName+"--"+resSearchCursor.getString(resSearchCursor.getColumnIndex("image_url")));
								}
								// unitMeasures gets name--measvalue and unitPriceEntries gets
								// name-measvalue--unitprice. buildPriceItems splits both on -- and
								// merges them into ranges.
								unitMeasures.add(unitName + "--"+ resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_measvalue")));
								unitPriceEntries.add(unitName+"-"+measureValue+"--"+resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_unitprice")));
								unitFlatCodes.add(resSearchCursor.getString(resSearchCursor.getColumnIndex("pmresult_zzflunitNo")));
								// The fourteen values are, in order: unit name, type, location id,
								// project code, group code, tplnr (read from the smenr column),
								// flat unit, usage, unit type, price, measure, invalid, bedrooms
								// and hot deal. A null value appears as the text null.
								unitSearchRows.add(unitName+"&"+type+"&"+locationId+"&"+code+"&"+groupCode+"&"+tplnr+"&"+flatUnit+"&"+usage+"&"+unitType+"&"+unitPrice+"&"+measureValue+"&"+invalid+"&"+bedroom+"&"+hotdeal);
							}		
						}
					}while(resSearchCursor.moveToNext());
				}
			}
			if (!resSearchCursor.equals(null) && !resSearchCursor.isClosed()){
				resSearchCursor.close();
			}
		} else if(currentCategory.equals("COM")){
			/* commercial search */
			comGroupCursor = backgroundDatabase.getComGroupCodes(projectQuery);
			if(comGroupCursor.getCount() > 0){
				comGroupCodes.clear();
				comGroupString = "";
				comGroupFilter = "";
				if (comGroupCursor.moveToFirst()) {
					do{
						String groupCode = comGroupCursor.getString(comGroupCursor.getColumnIndex("pmresult_project_grpSgenr"));
						if(!comGroupCodes.contains(groupCode)){
							comGroupCodes.add(groupCode);
							comGroupString=comGroupString+sqlLiteral(groupCode)+", ";
							String result1 = comGroupString.trim();
							comGroupFilter = result1.substring(0, result1.length()-1);
						}
					}while(comGroupCursor.moveToNext());
				}
			}
			if (!comGroupCursor.equals(null) && !comGroupCursor.isClosed()){
				comGroupCursor.close();
			}
			comUsageCursor = backgroundDatabase.getComUsageEn(selectedTypes);
			comUsageNames.clear();
			if(comUsageCursor.getCount() > 0){
				comUsageString = "";
				comUsageFilter = "";
				if (comUsageCursor.moveToFirst()) {
					do{
						String usage = comUsageCursor.getString(comUsageCursor.getColumnIndex("pmresult_zzcurrusageen"));
						if(!comUsageNames.contains(usage)){
							comUsageNames.add(usage);
							comUsageString=comUsageString+sqlLiteral(usage)+", ";
							String result1 = comUsageString.trim();
							comUsageFilter = result1.substring(0, result1.length()-1);
						}
					}while(comUsageCursor.moveToNext());
				}
			}
			if (!comUsageCursor.equals(null) && !comUsageCursor.isClosed()){
				comUsageCursor.close();
			}
			comSearchCursor = backgroundDatabase.searchComResults(comUsageFilter,projectCode,comGroupFilter,roomsQuery);
			if(comSearchCursor.getCount() > 0){
				if (comSearchCursor.moveToFirst()) {
					do{
						String unitName = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_grpnamen"))+"-"+comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_unitdesc"));
						String unitPrice = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_unitprice"));
						String measureValue = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_measvalue"));
						String type = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_rotype"));
						String locationId = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_locationid_swenr"));
						String code = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_project_sgenr"));
						String groupCode = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_project_grpSgenr"));
						String tplnr = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_smenr"));
						String flatUnit = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_zzflunitNo"));
						String usage = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_zzcurrusageen"));
						String unitType = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_zzunittype"));
						String invalid = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_invalid"));
						String bedroom = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_bedrooms"));
						String hotdeal = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_hotdeals"));
						String specialoffers = comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_specialoffers"));
						if(priceFromFilter.equals("") && priceToFilter.equals("") ){
							if(sizeFromFilter.equals("") && sizeToFilter.equals("")){
								if(!unitNames.contains(unitName) && !specialoffers.equals("")){
									unitNames.add(unitName);
									unitLabels.add(unitName+"-"+measureValue);
									unitTexts.add(comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_xwetext")));
									unitTypes.add(comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_zzunittype")));
									unitFlatNumbers.add(comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_zzflunitNo")));
									unitLocationIds.add(comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_locationid_swenr")));
									unitProjectCodes.add(comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_project_sgenr")));
									unitUsages.add(comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_zzcurrusageen")));
									unitGisInfos.add(comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_grpgisinfo")));
									unitDescriptions.add(comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_unitdesc")));
									unitBedrooms.add(comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_bedrooms")));
									if(comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_hotdeals")) == null){
										unitHotDeals.add("HotDeal");
									} else{
										unitHotDeals.add(comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_hotdeals")));
									}
									if(comSearchCursor.getString(comSearchCursor.getColumnIndex("image_url")) == null){
										unitImageUrls.add("No Image");
									} else{
										unitImageUrls.add(comSearchCursor.getString(comSearchCursor.getColumnIndex("image_url")));
									}
									if(comSearchCursor.getString(comSearchCursor.getColumnIndex("engtext_english_text")) == null){
										unitEnglishTexts.add(" ");
									} else{
										unitEnglishTexts.add(comSearchCursor.getString(comSearchCursor.getColumnIndex("engtext_english_text")));
									}
									unitGroupCodes.add(comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_project_grpSgenr")));
									if(comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_invalid")) == null){
										unitInvalidFlags.add(" ");
									} else{
										unitInvalidFlags.add(comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_invalid")));
									}
									unitSmenrs.add(comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_smenr")));
									unitTplnrs.add(comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_tplnr")));
									unitSpecialOffers.add(comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_specialoffers")));
								}
								if(comSearchCursor.getString(comSearchCursor.getColumnIndex("image_url")) == null){
									unitImageEntries.add(unitName+"--"+"No Image");
								} else if(comSearchCursor.getString(comSearchCursor.getColumnIndex("image_url")) != null){
									unitImageEntries.add(unitName+"--"+comSearchCursor.getString(comSearchCursor.getColumnIndex("image_url")));
								}
								unitMeasures.add(unitName + "--"+ comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_measvalue")));
								unitPriceEntries.add(unitName+"-"+measureValue+"--"+comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_unitprice")));
								unitFlatCodes.add(comSearchCursor.getString(comSearchCursor.getColumnIndex("pmresult_zzflunitNo")));
								// Only the commercial branch writes a null invalid value as the
								// word invalid in the search row. The per-unit invalid list still
								// gets a single space for null.
								if(invalid == null){
									invalid = "invalid";
								}
								unitSearchRows.add(unitName+"&"+type+"&"+locationId+"&"+code+"&"+groupCode+"&"+tplnr+"&"+flatUnit+"&"+usage+"&"+unitType+"&"+unitPrice+"&"+measureValue+"&"+invalid+"&"+bedroom+"&"+hotdeal);
							}
						}
					}while(comSearchCursor.moveToNext());
				}
			}
			if (!comSearchCursor.equals(null) && !comSearchCursor.isClosed()){
				comSearchCursor.close();
			}
		}
		// Clearing the old list also empties what the current adapter shows, because the adapter
		// keeps the same list object in pagerItems. A new adapter is set right after, starting at
		// the first page.
		try {
			searchResults.clear();
			searchResults =  buildPriceItems();
			locationListLayout.setVisibility(View.VISIBLE);
			if(searchResults.size() > 0){
				pagerLayout.setVisibility(View.VISIBLE);
				noAlbumLayout.setVisibility(View.GONE);
				imagePagerAdapter = new ImagePagerAdapter(this,searchResults);
				resultPager.setAdapter(imagePagerAdapter);
				resultPager.setCurrentItem(0);
				imagePagerAdapter.notifyDataSetChanged();
			} else{
				pagerLayout.setVisibility(View.GONE);
				noAlbumLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Any exception while building or showing the items is swallowed, and the method still
			// returns searchResults.
			String aa = e.getMessage();
		} finally {
			System.gc();
		}
		backgroundDatabase.close();
		String a = String.valueOf(searchResults.size());
		return searchResults;
	}

	/**
	 * Rebuilds the screen for propertyCategory from the local cache: the filter strings used by
	 * the queries, one row per location with its count, and the pager. When the cache has no unit
	 * types for the category, it only shows a failure dialog, then still calls loadItems with the
	 * last location list.
	 */
	public void populateSearchScreen(){
		database.open();
		typeCursor = database.getUnitTypesByCategory(propertyCategory);
		if(typeCursor.getCount() > 0){

			// Collects distinct location names and appends each new one, quoted, to
			// locationString. An exception while reading a row skips only that row.
			locationList2.clear();
			locationCursor = database.getLocationNamesByCategory(propertyCategory);
			locationString = "";
			locationFilterQuery = "";
			if(locationCursor.getCount() > 0){
				if(locationCursor.moveToFirst()) {
					do {
						try {
							if(!locationList2.contains(locationCursor.getString(locationCursor.getColumnIndex("location_name")))){
								locationList2.add(locationCursor.getString(locationCursor.getColumnIndex("location_name")));
								locationString = locationString + sqlLiteral(locationCursor.getString(locationCursor.getColumnIndex("location_name"))) + ", ";
							}
						} catch (Exception e) {
						}
					} while (locationCursor.moveToNext());
				}
				// Drops the trailing comma left by the loop. The other filter builders trim their
				// lists the same way.
				locationFilterQuery = locationString.trim().substring(0, locationString.trim().length()-1);
			}
			if(!locationCursor.equals(null)){
				locationCursor.close();
			}
			try {
				if(locationList2.size() > 0){
					// A null or empty first name is removed from the row list, but its quoted form
					// stays in locationFilterQuery.
					if (locationList2.get(0) == null||locationList2.get(0).equals("")) 
						locationList2.remove(0);
				}
			} catch (Exception e) {
			}	

			// selectedTypes lists every unit type of the category except "Labor Accomodation" and
			// "STAFF ACCO.", which are compared by exact text and case.
			typeCursor = database.getUnitTypesByCategory(propertyCategory);
			if(typeCursor.getCount() > 0){
				typeString = "";
				selectedTypes = "";
				if(typeCursor.moveToFirst()){
					do {
						if(!typeCursor.getString(typeCursor.getColumnIndex("unit_type")).equals("Labor Accomodation") && !typeCursor.getString(typeCursor.getColumnIndex("unit_type")).equals("STAFF ACCO.")){
							typeString = typeString + sqlLiteral(typeCursor.getString(typeCursor.getColumnIndex("unit_type"))) + ", ";
							String result = typeString.trim();
							selectedTypes = result.substring(0, result.length()-1);
						}
					}while(typeCursor.moveToNext());
				}
			}
			if(!typeCursor.equals(null)){
				typeCursor.close();
			}

			try {
				// The price and size filters are emptied before any count, so countResults and
				// loadItems collect units.
				priceFromFilter ="";
				priceToFilter ="";
				sizeFromFilter ="";
				sizeToFilter ="";
			} catch (Exception e) {
			}

			typeNames.clear();

			typeCursor = database.getUnitTypesByCategory(propertyCategory);
			if(typeCursor.getCount() > 0){
				if(typeCursor.moveToFirst()){
					do {
						// Only APARTMENT, VILLA, RETAIL, OFFICE and WAREHOUSE, in any letter case,
						// enter typeNames. Each is rewritten with a capital first letter and the
						// rest in lower case, so villa or VILLA becomes Villa.
						if(typeCursor.getString(typeCursor.getColumnIndex("unit_type")).equalsIgnoreCase("APARTMENT") || typeCursor.getString(typeCursor.getColumnIndex("unit_type")).equalsIgnoreCase("VILLA") || typeCursor.getString(typeCursor.getColumnIndex("unit_type")).equalsIgnoreCase("RETAIL") || typeCursor.getString(typeCursor.getColumnIndex("unit_type")).equalsIgnoreCase("OFFICE") || typeCursor.getString(typeCursor.getColumnIndex("unit_type")).equalsIgnoreCase("WAREHOUSE")){
							String propType = typeCursor.getString(typeCursor.getColumnIndex("unit_type"));
							String firstLetter = propType.substring(0, 1).toUpperCase();
							String restofPropType = propType.substring(1, propType.length()).toLowerCase();
							String PropertyType = firstLetter + restofPropType;
							typeNames.add(PropertyType);
						}
					}while(typeCursor.moveToNext());
				}
			}
			if(!typeCursor.equals(null)){
				typeCursor.close();
			}

			// roomsQuery becomes the quoted list of distinct unit descriptions. It is reset to
			// empty even when the cursor has no rows.
			unitDescCursor = database.getUnitDescsByCategory(propertyCategory);
			unitDescString = "";
			roomsQuery = "";
			unitDescList.clear();
			if(unitDescCursor.getCount() > 0){
				if(unitDescCursor.moveToFirst()) {
					do {
						if(!unitDescList.contains(unitDescCursor.getString(unitDescCursor.getColumnIndex("unit_desc")))){
							unitDescList.add(unitDescCursor.getString(unitDescCursor.getColumnIndex("unit_desc")));
							unitDescString = unitDescString + sqlLiteral(unitDescCursor.getString(unitDescCursor.getColumnIndex("unit_desc"))) + ", ";
							String result3 = unitDescString.trim();
							roomsQuery = result3.substring(0, result3.length()-1);
						}
					} while (unitDescCursor.moveToNext());
				}
			}
			if(!unitDescCursor.equals(null)){
				unitDescCursor.close();
			}
			// projectQuery is the quoted list of distinct projects. countResults and loadItems use
			// it to look up the group codes.
			projectCursor = database.getProjectsByCategory(propertyCategory);
			groupString = "";
			projectQuery = "";
			projectNames.clear();
			if(projectCursor.getCount() > 0){
				if(projectCursor.moveToFirst()) {
					do {
						if(!projectNames.contains(projectCursor.getString(projectCursor.getColumnIndex("project")))){
							projectNames.add(projectCursor.getString(projectCursor.getColumnIndex("project")));
							groupString = groupString + sqlLiteral(projectCursor.getString(projectCursor.getColumnIndex("project"))) + ", ";
							String result2 = groupString.trim();
							projectQuery = result2.substring(0, result2.length()-1);	
						}
					} while (projectCursor.moveToNext());
				}
			}
			if(!projectCursor.equals(null)){
				projectCursor.close();
			}

			// One row per location. The name view's id is set to the row index so the click
			// handler can find the location again. The count comes from countResults, which runs
			// its queries on the UI thread once for each row.
			if(locationList2.size() > 0){
				dotsLayout.setVisibility(View.GONE);
				locationListLayout.setVisibility(View.VISIBLE);
				noPropertyText.setVisibility(View.GONE);
				int i;
				locationListLayout.removeAllViews();
				locationItems.clear();
				for (i = 0; i < locationList2.size(); i++) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View rowView = inflater.inflate(R.layout.property_location_inflater, null);
					final TextView nameText = (TextView) rowView.findViewById(R.id.loc_name_tv);
					nameText.setId(i);
					final TextView valueText = (TextView) rowView.findViewById(R.id.val_tv);
					nameText.setText(locationList2.get(i).toString());
					valueText.setText(countResults(sqlLiteral(locationList2.get(i).toString())));
					rowView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							app.http.state.ClickTracker.onClickEnter(v);
							try {
								int selectedId = nameText.getId();
								selectedLocations = sqlLiteral(locationList2.get(selectedId).toString());
								if(propertyCategory.equals("RES")){
									timePrefs = PreferenceHelper.getPreferences(PropertySearchScreenActivity.this, "TIME",Context.MODE_PRIVATE);
									lastVisitRes = timePrefs.getString("TIMESHAREDRES", "");
									// On the first visit for RES, the current time is stored and
									// the difference is 0.
									if(lastVisitRes.equals("")){
										timeDiffMinutes = 0;
										lastVisitRes = dateFormat.format(new Date());
										timePrefs = PreferenceHelper.getPreferences(PropertySearchScreenActivity.this, "TIME",Context.MODE_PRIVATE);
										timePrefsEditor = timePrefs.edit();
										timePrefsEditor.putString("TIMESHAREDRES", lastVisitRes);
										timePrefsEditor.apply();
									} else{
										// If the stored text cannot be parsed, the exception is
										// swallowed and timeDiffMinutes keeps its previous value.
										try {
											Date lastVisitDate = dateFormat.parse(lastVisitRes);
											// The current time is formatted and parsed back so
											// both times have whole-second precision, like the
											// stored one.
											Date date3 = dateFormat.parse(dateFormat.format(new Date()));
											timeDiffMillis = date3.getTime() - lastVisitDate.getTime();
											// Milliseconds to whole minutes. Example: 75 minutes
											// apart gives 75, and 2 hours apart gives 120.
											timeDiffMinutes = timeDiffMillis / (60 * 1000);
											timePrefsEditor = timePrefs.edit();
											// The stored time moves to now only after at least two
											// minutes, so within that window the difference keeps
											// counting from the same start. For example, with
											// 10:00:00 stored, a tap at 10:01:30 gives 1 and keeps
											// 10:00:00, while a tap at 10:03:00 gives 3 and stores
											// 10:03:00.
											if(timeDiffMinutes >= 2){
												timePrefsEditor.putString("TIMESHAREDRES", dateFormat.format(new Date()));
											} else{
												timePrefsEditor.putString("TIMESHAREDRES", lastVisitRes);
											}
											timePrefsEditor.apply();
										} catch (ParseException e) {
										}
									}
								} else if(propertyCategory.equals("COM")){
									// The same visit-time handling for COM, under the
									// TIMESHAREDCOM key.
									timePrefs = PreferenceHelper.getPreferences(PropertySearchScreenActivity.this, "TIME",Context.MODE_PRIVATE);
									lastVisitCom = timePrefs.getString("TIMESHAREDCOM", "");
									if(lastVisitCom.equals("")){
										timeDiffMinutes = 0;
										lastVisitCom = dateFormat.format(new Date());
										timePrefs = PreferenceHelper.getPreferences(PropertySearchScreenActivity.this, "TIME",Context.MODE_PRIVATE);
										timePrefsEditor = timePrefs.edit();
										timePrefsEditor.putString("TIMESHAREDCOM", lastVisitCom);
										timePrefsEditor.apply();
									} else{
										try {
											Date lastVisitDate = dateFormat.parse(lastVisitCom);
											Date date3 = dateFormat.parse(dateFormat.format(new Date()));
											timeDiffMillis = date3.getTime() - lastVisitDate.getTime();
											timeDiffMinutes = timeDiffMillis / (60 * 1000);
											timePrefsEditor = timePrefs.edit();
											if(timeDiffMinutes >= 2){
												timePrefsEditor.putString("TIMESHAREDCOM", dateFormat.format(new Date()));
											} else{
												timePrefsEditor.putString("TIMESHAREDCOM", lastVisitCom);
											}
											timePrefsEditor.apply();
										} catch (ParseException e) {

										}
									}
								}
								// The list screen opens only when typeNames has more than one
								// entry and at least one location, project and unit description
								// exist. Otherwise a failure dialog is shown.
								if(typeNames.size() > 1 && locationList2.size()>0 && projectNames.size()>0 && unitDescList.size() > 0){
									if(priceFromFilter.equals("") && priceToFilter.equals("") && sizeFromFilter.equals("") && sizeToFilter.equals("")){
										// Locations, Rooms and Projects take the override fields
										// when those are non-empty. Otherwise they take the tapped
										// location, roomsQuery and projectQuery.
										// FLAG_ACTIVITY_CLEAR_TOP reuses an existing list screen
										// and closes the activities above it.
										Intent mainIntent = new Intent(PropertySearchScreenActivity.this,ListScreenActivity.class);
										mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										mainIntent.putExtra("Key", propertyCategory);
										mainIntent.putExtra("Type", selectedTypes);
										// The list screen receives the minute difference computed
										// above.
										mainIntent.putExtra("TimeDiff", timeDiffMinutes);
										mainIntent.putExtra("Locations", locationFilterList.length() > 0 ? locationFilterList : selectedLocations);
										mainIntent.putExtra("Rooms", roomsFilter.length() > 0 ? roomsFilter : roomsQuery);
										mainIntent.putExtra("Projects", projectsFilter.length() > 0 ? projectsFilter : projectQuery);
										mainIntent.putExtra("Price From", priceFromFilter);
										mainIntent.putExtra("Price To", priceToFilter);
										mainIntent.putExtra("Size From", sizeFromFilter);
										mainIntent.putExtra("Size To", sizeToFilter);
										mainIntent.putExtra("login", loginState);
										mainIntent.putExtra("SCREEN", "PropertySearch");
										startActivity(mainIntent);
									} else{
										// This branch sends the same extras as the branch above.
										Intent mainIntent = new Intent(PropertySearchScreenActivity.this,ListScreenActivity.class);
										mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										mainIntent.putExtra("Key", propertyCategory);
										mainIntent.putExtra("Type", selectedTypes);
										mainIntent.putExtra("TimeDiff", timeDiffMinutes);
										mainIntent.putExtra("Locations", locationFilterList.length() > 0 ? locationFilterList : selectedLocations);
										mainIntent.putExtra("Rooms", roomsFilter.length() > 0 ? roomsFilter : roomsQuery);
										mainIntent.putExtra("Projects", projectsFilter.length() > 0 ? projectsFilter : projectQuery);
										mainIntent.putExtra("Price From", priceFromFilter);
										mainIntent.putExtra("Price To", priceToFilter);
										mainIntent.putExtra("Size From", sizeFromFilter);
										mainIntent.putExtra("Size To", sizeToFilter);
										mainIntent.putExtra("login", loginState);
										mainIntent.putExtra("SCREEN", "PropertySearch");
										startActivity(mainIntent);
									}
								} else{
									TouchIdDialogs.showFinishDialog(PropertySearchScreenActivity.this, "Server connection failed, please try again.", false);
								}

							} finally {
								app.http.state.ClickTracker.onClickExit();
							}
						}
					});
					locationListLayout.addView(rowView);
					locationListLayout.setVisibility(View.VISIBLE);
				}
			} else{
				// With no locations, only the no-property text stays visible, and the scroll area
				// is hidden too.
				pagerLayout.setVisibility(View.GONE);
				noAlbumLayout.setVisibility(View.GONE);
				locationListLayout.setVisibility(View.GONE);
				noPropertyText.setVisibility(View.VISIBLE);
				dotsLayout.setVisibility(View.GONE);
				findViewById(R.id.scrollLayId).setVisibility(View.GONE);
			}
		} else{
			// The cache has no unit types for this category.
			database.close();
			TouchIdDialogs.showFinishDialog(PropertySearchScreenActivity.this, "Server connection failed, please try again", false);
		}

		// Runs after every row is counted, because countResults clears the unit lists that
		// loadItems fills. The full location list lets the pager cover all locations of the
		// category at once.
		loadItems(locationFilterQuery);

		database.close();

	}


	@Override
	public void onClick(View v) {
		app.http.state.ClickTracker.onClickEnter(v);
		try {
			if(SessionManager.sessionExpired){
				SessionManager.sessionExpired = false;
				return;
			} 
			// The category switch runs one second later on this thread's looper, behind a
			// non-cancelable progress dialog. This lets the dialog appear before the database work
			// starts on the UI thread.
			if(v == residentialButton){
				
				int currentapiVersion = android.os.Build.VERSION.SDK_INT;
				if(currentapiVersion >= Build.VERSION_CODES.LOLLIPOP){
					loadingDialog = new ProgressDialog(this,android.R.style.Theme_Material_Light_Dialog_Alert);
				} else{
					loadingDialog = new ProgressDialog(this);
				}
				loadingDialog.setMessage(""+getString(R.string.plzWait));
				loadingDialog.setCancelable(false);
				loadingDialog.show();
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable(){
					@Override  
					public void run(){
						noPropertyText.setVisibility(View.GONE);
						residentialButton.setTextColor(getResources().getColor(R.color.text_color_black));
						residentialButton.setBackgroundResource(R.drawable.segmentedcontrolleft_s);
						residentialButton.setTypeface(null, Typeface.BOLD);
						commercialButton.setBackgroundResource(R.drawable.segmentedcontrolright);
						commercialButton.setTextColor(getResources().getColor(R.color.text_lable_color));
						commercialButton.setTypeface(null, Typeface.NORMAL);
						database.open();
						propertyCategory = "RES";
						currentCategory = "RES";
						// If RES unit types are cached, the screen is rebuilt from the cache.
						// Otherwise the parameters are fetched when a network is connected, or an
						// alert is shown and the content hidden.
						typeCursor = database.getUnitTypesByCategory("RES");
						if(typeCursor.getCount() > 0){
							database.close();
							populateSearchScreen();
							
						} else{		
							loadingDialog.dismiss();
							database.close();
							ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
							NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
							if (networkInfo != null && networkInfo.isConnected()) {
								parameterTask = new ParameterLoadTask();
								parameterTask.execute();
							} else {
								AlertDialog.Builder builder = new AlertDialog.Builder(PropertySearchScreenActivity.this);
								builder.setTitle("Harbor Homes");
								builder.setMessage("Network connection not found.").setCancelable(false)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										noPropertyText.setVisibility(View.VISIBLE);
										dialog.dismiss();
									}
								});
								AlertDialog alert = builder.create();
								alert.show();
								locationListLayout.setVisibility(View.GONE);
								pagerLayout.setVisibility(View.GONE);
								dotsLayout.setVisibility(View.GONE);
								findViewById(R.id.scrollLayId).setVisibility(View.GONE);
								noAlbumLayout.setVisibility(View.GONE);
							}
						}
						if(!typeCursor.equals(null)){
							typeCursor.close();
						}
						// The loading dialog is dismissed on every path, including after
						// populateSearchScreen returns.
						loadingDialog.dismiss();
					}
				}, 1000);
			} else if(v == commercialButton){
				// Same flow for COM, with the button styles swapped.
				int currentapiVersion = android.os.Build.VERSION.SDK_INT;
				if(currentapiVersion >= Build.VERSION_CODES.LOLLIPOP){
					loadingDialog = new ProgressDialog(this,android.R.style.Theme_Material_Light_Dialog_Alert);
				} else{
					loadingDialog = new ProgressDialog(this);
				}
				loadingDialog.setMessage(""+getString(R.string.plzWait));
				loadingDialog.setCancelable(false);
				loadingDialog.show();
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable(){
					@Override  
					public void run(){
						noPropertyText.setVisibility(View.GONE);
						residentialButton.setTextColor(getResources().getColor(R.color.text_lable_color));
						residentialButton.setBackgroundResource(R.drawable.segmentedcontrolleft);
						residentialButton.setTypeface(null, Typeface.NORMAL);
						commercialButton.setBackgroundResource(R.drawable.segmentedcontrolright_s);
						commercialButton.setTextColor(getResources().getColor(R.color.text_color_black));
						commercialButton.setTypeface(null, Typeface.BOLD);
						propertyCategory = "COM";
						currentCategory = "COM";
						database.open();
						typeCursor = database.getUnitTypesByCategory(propertyCategory);
						if(typeCursor.getCount() > 0){
							database.close();
							populateSearchScreen();
							
						} else{		
							loadingDialog.dismiss();
							database.close();
							ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
							NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
							if (networkInfo != null && networkInfo.isConnected()) {
								parameterTask = new ParameterLoadTask();
								parameterTask.execute();
							} else {
								AlertDialog.Builder builder = new AlertDialog.Builder(PropertySearchScreenActivity.this);
								builder.setTitle("Harbor Homes");
								builder.setMessage("Network connection not found.").setCancelable(false)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										noPropertyText.setVisibility(View.VISIBLE);
										dialog.dismiss();
									}
								});
								AlertDialog alert = builder.create();
								alert.show();
								locationListLayout.setVisibility(View.GONE);
								pagerLayout.setVisibility(View.GONE);
								dotsLayout.setVisibility(View.GONE);
								findViewById(R.id.scrollLayId).setVisibility(View.GONE);
								noAlbumLayout.setVisibility(View.GONE);
							}
						}
						if(!typeCursor.equals(null)){
							typeCursor.close();
						}
						loadingDialog.dismiss();
					}
				}, 1000);
			} else if(v == searchRightView){
				// Opens the residential screen with the login state and the current category.
				Intent mainIntent = new Intent(PropertySearchScreenActivity.this,ResidentialScreenActivity.class);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainIntent.putExtra("login", loginState);
				mainIntent.putExtra("category", propertyCategory);
				startActivity(mainIntent);
			}  else if(v == logOutButton){
				Intent mainIntent = null;
				// When WebServiceUtils.isMarshmallowOrAbove() is true, the log-out goes to
				// LoginScreenActivity, otherwise to LoginScreenActivity2. Both get login set to no
				// and clear the activities above them.
				if(WebServiceUtils.isMarshmallowOrAbove()){
					mainIntent = new Intent(this,LoginScreenActivity.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mainIntent.putExtra("login", "no");

				} else {
					mainIntent = new Intent(this,LoginScreenActivity2.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mainIntent.putExtra("login", "no");

				}
				startActivity(mainIntent);

			} 
		} finally {
			app.http.state.ClickTracker.onClickExit();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_type_screen);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		ImageView arrowUpButton = (ImageView) findViewById(R.id.arrowUpImgViewId);
		footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId);
		ImageView searchImg = (ImageView) findViewById(R.id.searchImage);
		searchImg.setImageResource(R.drawable.search_s);

		LinearLayout accountBtnLayout = (LinearLayout) findViewById(R.id.accountBtnLayout);
		// The account, profile and e-service shortcuts, both as layouts and as images, each open
		// their screen with login set to yes, whatever loginState holds.
		accountBtnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.http.state.ClickTracker.onClickEnter(v);
				try {
					Intent mainIntent = new Intent(getApplicationContext(),TransactionsScreenActivity.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mainIntent.putExtra("login", "yes");
					startActivity(mainIntent);
				} finally {
					app.http.state.ClickTracker.onClickExit();
				}
			}
		});

		ImageView accountImg = (ImageView) findViewById(R.id.accountImage);
		accountImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.http.state.ClickTracker.onClickEnter(v);
				try {
					Intent mainIntent = new Intent(getApplicationContext(),TransactionsScreenActivity.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mainIntent.putExtra("login", "yes");
					startActivity(mainIntent);
				} finally {
					app.http.state.ClickTracker.onClickExit();
				}
			}
		});
		LinearLayout profileBtnLayout = (LinearLayout) findViewById(R.id.profileBtnLayout);
		profileBtnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.http.state.ClickTracker.onClickEnter(v);
				try {
					Intent mainIntent = new Intent(getApplicationContext(),ProfileScreenActivity.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mainIntent.putExtra("login", "yes");
					startActivity(mainIntent);
				} finally {
					app.http.state.ClickTracker.onClickExit();
				}
			}
		});
		ImageView profileImg = (ImageView) findViewById(R.id.profileImage);
		profileImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.http.state.ClickTracker.onClickEnter(v);
				try {
					Intent mainIntent = new Intent(getApplicationContext(),ProfileScreenActivity.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mainIntent.putExtra("login", "yes");
					startActivity(mainIntent);
				} finally {
					app.http.state.ClickTracker.onClickExit();
				}
			}
		});
		LinearLayout eService_BtnLayout = (LinearLayout) findViewById(R.id.eService_BtnLayout);
		eService_BtnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.http.state.ClickTracker.onClickEnter(v);
				try {
					Intent mainIntent = new Intent(getApplicationContext(),NewServiceRequestScreenActivity.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mainIntent.putExtra("login", "yes");
					startActivity(mainIntent);
				} finally {
					app.http.state.ClickTracker.onClickExit();
				}
			}
		});

		ImageView eService_Image = (ImageView) findViewById(R.id.eService_Image);
		eService_Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.http.state.ClickTracker.onClickEnter(v);
				try {
					Intent mainIntent = new Intent(getApplicationContext(),NewServiceRequestScreenActivity.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mainIntent.putExtra("login", "yes");
					startActivity(mainIntent);
				} finally {
					app.http.state.ClickTracker.onClickExit();
				}
			}
		});

		LinearLayout mainDrawerLayout = (LinearLayout) findViewById(R.id.mainDrawerLayoutID);
		AnalyticsState.hasToolbar = true;
		AnalyticsState.hasDrawer = true;
		initMenuPanel(this);
		loginState = getIntent().getStringExtra("login");
		String[] ts = loginState.split("@");
		// A login value containing yes brings username and password along. Any other value hides
		// the home-as-up button.
		if(loginState.contains("yes")){
			username = getIntent().getStringExtra("username");
			password = getIntent().getStringExtra("password");
		} else if(!loginState.contains("yes")){
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
		}
		rightTextView.setVisibility(View.VISIBLE);
		searchRightView.setVisibility(View.VISIBLE);
		searchRightView.setOnClickListener(PropertySearchScreenActivity.this);

		SessionManager.sessionExpired = false;
		// Two separate helpers over the same context, one for the screen-building path and one for
		// the background and search path.
		database = new SearchDatabase(PropertySearchScreenActivity.this);
		backgroundDatabase = new SearchDatabase(PropertySearchScreenActivity.this);

		// The static lists are cleared here because they persist across instances of this
		// activity.
		locationMaps.clear();
		locationNames.clear();
		locationNames.add("Select");
		propertyItems = new ArrayList<Property>();
		propertyItems.clear();
		propertyItems.clear();
		selectedItems = new ArrayList<String>();
		selectedItems.clear();
		locationItems = new ArrayList<Property>();
		locationItems.clear();
		tempItems = new ArrayList<Property>();
		tempItems.clear();
		propertyItems.clear();
		filteredItems = new ArrayList<Property>();
		filteredItems.clear();
		searchResults = new ArrayList<Property>();
		searchResults.clear();
		residentialMaps.clear();
		commercialMaps.clear();
		usageMaps.clear();
		unitNames.clear();
		unitMeasures.clear();
		unitTexts.clear();
		unitPriceEntries.clear();
		unitDescriptions.clear();
		unitEnglishTexts.clear();
		unitGisInfos.clear();
		unitLocationIds.clear();
		unitTypes.clear();
		unitImageUrls.clear();
		unitSizeRanges.clear();
		unitPriceRanges.clear();
		unitImageEntries.clear();
		unitLabels.clear();
		unitProjectCodes.clear();
		unitFlatNumbers.clear();
		unitGroupCodes.clear();
		unitTplnrs.clear();
		unitInvalidFlags.clear();
		unitSmenrs.clear();
		unitFlatCodes.clear();
		unitSearchRows.clear();
		unitBedrooms.clear();
		unitBedrooms.clear();
		unitHotDeals.clear();
		imageSelection.clear();
		popupItems.clear();
		String SOAP_ACTION = "http://tempuri.org/" + soapMethodName;
		dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		timePrefs = PreferenceHelper.getPreferences(PropertySearchScreenActivity.this, "TIME",Context.MODE_PRIVATE);
		residentialButton = (Button) findViewById(R.id.pp_type_residential);
		residentialButton.setOnClickListener(this);

		commercialButton = (Button) findViewById(R.id.pp_type_commercial);
		commercialButton.setOnClickListener(this);

		logOutButton = (Button)findViewById(R.id.log_out_button);
		logOutButton.setOnClickListener(this);

		locationListLayout = (LinearLayout) findViewById(R.id.property_location_list);
		noPropertyText = (TextView) findViewById(R.id.no_property_details_text);
		noPropertyText.setVisibility(View.GONE);

		pagerLayout = (LinearLayout) findViewById(R.id.viewPagerLinerLayout);
		noAlbumLayout = (LinearLayout) findViewById(R.id.viewPagerLinerLayoutNotAlb);
		noAlbumLayout.setVisibility(View.GONE);
		dotsLayout = (LinearLayout) findViewById(R.id.dotsId);
		dotsLayout.setVisibility(View.GONE);
		database.open();
		// The screen always starts on RES, which matches the default of currentCategory.
		propertyCategory = "RES";
		projectNames.clear();
		resGroupCodes.clear();
		comGroupCodes.clear();
		locationList2.clear();
		mapList.clear();
		unitDescList.clear();
		pendingMaps.clear();
		typeNames.clear();
		typeNames.add("Select Type");
		resultPager = (ViewPager)findViewById(R.id.resBestOfferId);
		resultPager = (ViewPager)findViewById(R.id.resBestOfferId);
		// Keeps three pages alive on each side of the current one and lets neighbouring pages show
		// past the padding.
		resultPager.setOffscreenPageLimit(3);
		resultPager.setClipToPadding(false);
		resultPager.setHorizontalFadingEdgeEnabled(true);
		resultPager.setFadingEdgeLength(30);
		// The gap between pages is a twentieth of the screen width, for example 54 px on a 1080 px
		// screen.
		int pageMargin = getResources().getDisplayMetrics().widthPixels / 20;
		resultPager.setPageMargin(pageMargin);
		resultPager.setPageTransformer(true, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				float scaleFactor = 1;
				float translationFactor = 0;
				if (position > 0 && position < 1) {
					scaleFactor = 1 - Math.abs(position);
					scaleFactor = 0.75f + scaleFactor * 0.25f;
					translationFactor = -position * (page.getWidth() / 2);
				}
				page.setAlpha(1);
				page.setTranslationX(translationFactor);
				page.setScaleX(scaleFactor);
				page.setScaleY(scaleFactor);
			}
		});
		// The RES cache check decides between building from the cache and fetching. With no
		// network, the alert hides the content, and its OK button shows the no-property text.
		typeCursor = database.getUnitTypesByCategory(propertyCategory);
		if(typeCursor.getCount() > 0){
			database.close();
			populateSearchScreen();
		} else{			
			database.close();

			ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				parameterTask = new ParameterLoadTask();
				parameterTask.execute();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Harbor Homes");
				builder.setMessage("Network connection not found.").setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						noPropertyText.setVisibility(View.VISIBLE);
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
				locationListLayout.setVisibility(View.GONE);
				pagerLayout.setVisibility(View.GONE);
				dotsLayout.setVisibility(View.GONE);
				findViewById(R.id.scrollLayId).setVisibility(View.GONE);
				noAlbumLayout.setVisibility(View.GONE);
			}
		}
		if(!typeCursor.equals(null)){
			typeCursor.close();
		}
	}

	/**
	 * Pager adapter over the Property list that buildPriceItems builds. It stores that list in the
	 * outer pagerItems field instead of its own field, and it binds each page's views through
	 * outer-class fields. Those fields always point at the most recently built page, so the click
	 * handler reads its values back from its own page view.
	 */
	public class ImagePagerAdapter extends PagerAdapter {      
		com.nostra13.universalimageloader.core.DisplayImageOptions options;
		Context context;
		LayoutInflater inflater;
		public ImagePagerAdapter(Context context, ArrayList<Property> itemList) {
			// Image options: the noimage drawable while loading, for an empty URI and on failure,
			// with memory and disk caching. The rounded displayer uses a radius of 0.
			com.nostra13.universalimageloader.core.DisplayImageOptions.Builder opts = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
			opts.showImageOnLoading(R.drawable.noimage);
			opts.showImageForEmptyUri(R.drawable.noimage);
			opts.showImageOnFail(R.drawable.noimage);
			opts.cacheInMemory(true);
			opts.cacheOnDisk(true);
			opts.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0));
			options = opts.build();
			pagerItems = itemList;
			this.context = context;
			this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return pagerItems.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The root of pager_item_text must be a RelativeLayout, because this check and
			// destroyItem both cast the page object to it.
			return view == ((RelativeLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final View itemView = inflater.inflate(R.layout.pager_item_text, container, false);
			// Any exception while binding is swallowed. The page is still added below with
			// whatever was set before the exception.
			try{
				pagerImage = (ImageView) itemView.findViewById(R.id.list_image);
				descriptionText = (TextView) itemView.findViewById(R.id.imgDesc);
				areaText = (TextView) itemView.findViewById(R.id.imgArea);
				locationText = (TextView) itemView.findViewById(R.id.imgLocation);
				priceText = (TextView) itemView.findViewById(R.id.imgPrice);
				listImageView = (ImageView) itemView.findViewById(R.id.list_image);
				tagImage = (ImageView) itemView.findViewById(R.id.image_tag);
				coordinatesText = (TextView) itemView.findViewById(R.id.imgCoordinates);
				roomsText = (TextView) itemView.findViewById(R.id.imgRooms);
				englishText = (TextView) itemView.findViewById(R.id.imgEngText);
				idText = (TextView) itemView.findViewById(R.id.imgId);
				usageText = (TextView) itemView.findViewById(R.id.imgUsage);
				projectText = (TextView) itemView.findViewById(R.id.imgProject);
				locationIdText = (TextView) itemView.findViewById(R.id.imgLocationId);
				unitTypeText = (TextView) itemView.findViewById(R.id.imgUnitType);
				flatUnitText = (TextView) itemView.findViewById(R.id.imgFlatUnit);
				urlText = (TextView) itemView.findViewById(R.id.imgUrl);
				availabilityImage = (ImageView) itemView.findViewById(R.id.image_tag);
				rentalUnitText = (TextView) itemView.findViewById(R.id.rentalunit);
				tplnrText = (TextView) itemView.findViewById(R.id.tplnr);
				buildingText = (TextView) itemView.findViewById(R.id.grpbuilding);
				invalidText = (TextView) itemView.findViewById(R.id.imgInvalid);
				priceToLayout = (LinearLayout) itemView.findViewById(R.id.price_to_layout);
				priceToText = (TextView) itemView.findViewById(R.id.img_price_to);
				bedroomNumberText = (TextView) itemView.findViewById(R.id.bedroom_number);
				buildingDescText = (TextView) itemView.findViewById(R.id.building_desc);
				specialOfferText = (TextView) itemView.findViewById(R.id.specialoffer);
				sizeText = (TextView) itemView.findViewById(R.id.sizetextView);
				toSizeText = (TextView) itemView.findViewById(R.id.to_sizetextView);
				sqftText = (TextView) itemView.findViewById(R.id.sqft_text);
				bedroomLayout = (LinearLayout) itemView.findViewById(R.id.bedroom_layout);
				sizeLayout = (LinearLayout) itemView.findViewById(R.id.size_layout);
				sqftLayout = (LinearLayout) itemView.findViewById(R.id.sqft_layout);
				bedroomLabelText = (TextView) itemView.findViewById(R.id.bedRoomTxtId);
				// Both categories show the bedroom layout and hide the size layout.
				if(currentCategory.equals("RES")){
					bedroomLayout.setVisibility(View.VISIBLE);
					sizeLayout.setVisibility(View.GONE);
				} else if(currentCategory.equals("COM")){
					bedroomLayout.setVisibility(View.VISIBLE);
					sizeLayout.setVisibility(View.GONE);
				}
				itemTitle = pagerItems.get(position).getName();
				itemArea = pagerItems.get(position).getArea();
				itemLocation = pagerItems.get(position).getLocation();
				itemPrice = pagerItems.get(position).getPrice();
				itemCoordinates = pagerItems.get(position).getCoordinates();
				itemDescription = pagerItems.get(position).getDescription();
				itemBedrooms = pagerItems.get(position).getBedrooms();
				itemEnglish = pagerItems.get(position).getEnglishText();
				itemUsage = pagerItems.get(position).getUsage();
				itemUrl = pagerItems.get(position).getImageUrl();
				itemUnitType = pagerItems.get(position).getUnitType();
				itemFlatUnit = pagerItems.get(position).getFlatUnit();
				itemProject = pagerItems.get(position).getProject();
				itemLocationId = pagerItems.get(position).getLocationId();
				itemRentalUnit = pagerItems.get(position).getRentalUnit();
				itemTplnr = pagerItems.get(position).getTplnr();
				itemBuildingCode = pagerItems.get(position).getBuilding();
				itemInvalid = pagerItems.get(position).getInvalid();
				itemSpecialOfferText = pagerItems.get(position).getSpecialOffer();
				pagerCountText = (TextView) itemView.findViewById(R.id.pegerTxtId);

				// Page counter. For example, the third of eight items reads 3 / 8.
				pagerCountText.setText(position+1 + " / "+ pagerItems.size());
				// A price range such as "1,200 - 1,500" splits into "1,200 " for the from field
				// and " 1,500" for the to field, and the to-layout appears. A single price hides
				// the to-layout.
				if(itemPrice.contains("-")){
					String data = itemPrice.split("-")[0] + "-\n"+ itemPrice.split("-")[1];
					priceToLayout.setVisibility(View.VISIBLE);
					priceText.setText("");
					priceToText.setText("");
					priceText.setText(itemPrice.split("-")[0]);
					priceToText.setText(itemPrice.split("-")[1]);
				} else{
					priceText.setText("");
					priceToText.setText("");
					priceText.setText(itemPrice);
					String data = itemPrice;
					priceToLayout.setVisibility(View.GONE);
				}
				// Titles have the form groupname-unitdesc. With exactly three dash pieces the
				// first two are shown, so Tower-A-2BR shows Tower-A. With two pieces, or four or
				// more, only the first piece is shown, so Tower-2BR shows Tower.
				if(itemTitle.contains("-")){
					if(itemTitle.split("-").length == 3){
						descriptionText.setText(itemTitle.split("-")[0] + "-"+ itemTitle.split("-")[1]);
					} else{
						descriptionText.setText(itemTitle.split("-")[0]);
					}
				} else{
					descriptionText.setText(itemTitle);
				}

				buildingDescText.setText(itemDescription);
				buildingDescText.setVisibility(View.GONE);
				areaText.setText(itemArea);
				locationText.setText(itemLocation);
				coordinatesText.setText(itemCoordinates);
				roomsText.setText(itemDescription);
				// Bedrooms are shown only when they are an integer string. Anything else leaves
				// the bedroom number empty.
				try {
					int mBedroom = Integer.parseInt(itemBedrooms.toString().trim());
					bedroomNumberText.setText(String.valueOf(mBedroom));
				} catch (Exception e2) {
				}
				englishText.setText(itemEnglish);
				idText.setText(itemId);
				usageText.setText(itemUsage);
				projectText.setText(itemProject);
				locationIdText.setText(itemLocationId);
				unitTypeText.setText(itemUnitType);
				flatUnitText.setText(itemFlatUnit);
				urlText.setText(itemUrl);
				rentalUnitText.setText(itemRentalUnit);
				tplnrText.setText(itemTplnr);
				buildingText.setText(itemBuildingCode);
				invalidText.setText(itemInvalid);
				specialOfferText.setText(itemSpecialOfferText);
				bedroomLabelText.setText(itemTitle);
				// The tag shows the available drawable when the special-offer text is empty, and
				// the special-offer drawable otherwise.
				if(specialOfferText.getText().toString().equals("")){
					availabilityImage.setVisibility(View.VISIBLE);
					availabilityImage.setImageDrawable(getResources().getDrawable(R.drawable.available2));
				} else{
					availabilityImage.setVisibility(View.VISIBLE);
					availabilityImage.setImageDrawable(getResources().getDrawable(R.drawable.specialoffer));
				}

				try {
					pagerItems.get(position).getImageUrl();
					// Universal Image Loader loads the unit image with the options above, and any
					// exception is swallowed.
					imageLoader.displayImage(pagerItems.get(position).getImageUrl(), pagerImage, options);
				} catch (Exception e1) {
				}
				// Area ranges split into from and to sizes the same way as prices. A single value
				// hides the range layout and shows an empty square-feet text.
				if(itemArea.contains("-")){
					sqftLayout.setVisibility(View.VISIBLE);
					sqftText.setVisibility(View.GONE);
					sizeText.setText("");
					toSizeText.setText("");
					sizeText.setText(itemArea.split("-")[0]);
					toSizeText.setText(itemArea.split("-")[1]);
				} else{
					sizeText.setText("");
					toSizeText.setText("");
					sizeText.setText(itemArea);
					sqftText.setVisibility(View.VISIBLE);
					sqftText.setText("");
					sqftLayout.setVisibility(View.GONE);
				}

			} catch(Exception ex){
			}

			final String imgurl = ""+pagerItems.get(position).getImageUrl();

			// Picasso also loads the same URL into the same image view, fitted to the view's size,
			// with the noimage placeholder. A null URL becomes the text null through the string
			// concatenation.
			final com.squareup.picasso.RequestCreator requestBuilder = com.squareup.picasso.Picasso.with(
					container.getContext()).load(
							""+pagerItems.get(position).getImageUrl());
			requestBuilder.placeholder(R.drawable.noimage);
			requestBuilder.fit();
			requestBuilder.into(pagerImage);
			container.addView(itemView);

			itemView.setOnClickListener(new View.OnClickListener() {
				// Opens the detail popup for this page. Values are read back from this page's own
				// views, because the shared view fields may belong to another page by the time of
				// the click.
				public void onClick(final View v) {
					app.http.state.ClickTracker.onClickEnter(v);
					try {
						try {
							imageSelection.clear();
							selectedImageUrls.clear();
							detailTitle = ((TextView) itemView.findViewById(R.id.imgDesc)).getText().toString();
							detailArea = ((TextView) itemView.findViewById(R.id.imgArea)).getText().toString();
							detailLocation = ((TextView) itemView.findViewById(R.id.imgLocation)).getText().toString();
							detailCoordinates = ((TextView) itemView.findViewById(R.id.imgCoordinates)).getText().toString();
							detailPrice = ((TextView) itemView.findViewById(R.id.imgPrice)).getText().toString();
							detailPriceTo = "";
							detailPriceTo = ((TextView) itemView.findViewById(R.id.img_price_to)).getText().toString();
							detailRooms = ((TextView) itemView.findViewById(R.id.imgRooms)).getText().toString();
							detailBedrooms = ((TextView) itemView.findViewById(R.id.bedroom_number)).getText().toString();
							detailEnglishText = ((TextView) itemView.findViewById(R.id.imgEngText)).getText().toString();
							detailId = ((TextView)itemView.findViewById(R.id.imgId)).getText().toString();
							detailUsage = ((TextView)itemView.findViewById(R.id.imgUsage)).getText().toString();
							detailProject = ((TextView)itemView.findViewById(R.id.imgProject)).getText().toString();
							detailLocationId = ((TextView)itemView.findViewById(R.id.imgLocationId)).getText().toString();
							detailUnitType = ((TextView)itemView.findViewById(R.id.imgUnitType)).getText().toString();
							detailFlatUnit = ((TextView)itemView.findViewById(R.id.imgFlatUnit)).getText().toString();
							detailRentalUnit = ((TextView)itemView.findViewById(R.id.rentalunit)).getText().toString();
							detailTplnr = ((TextView)itemView.findViewById(R.id.tplnr)).getText().toString();
							detailBuilding = ((TextView)itemView.findViewById(R.id.grpbuilding)).getText().toString();
							detailBookStatus = ((TextView)itemView.findViewById(R.id.imgInvalid)).getText().toString();
							detailSpecialOffer = ((TextView)itemView.findViewById(R.id.specialoffer)).getText().toString();
						} catch (Exception e) {
							String a = e.getMessage();
						}	
						// Every image entry of the last loadItems run is passed on, not only those
						// of the tapped unit, with duplicates removed.
						for(int i = 0; i < unitImageEntries.size(); i++){
							if(!selectedImageUrls.contains(unitImageEntries.get(i))){
								selectedImageUrls.add(unitImageEntries.get(i));
							}
						}
						// For example, 1,200 and 1,500 give "1,200 - 1,500". An empty to-field
						// sends the from price alone.
						String priceValue = !detailPriceTo.equals("") ? detailPrice.trim()+" - "+detailPriceTo.trim() : detailPrice;

						List<String> mRoomNames = new ArrayList<String>();
						mRoomNames.clear();

						// Popup rows come from ListScreenActivity.pendingNames, matched by a
						// substring test on the title and the rooms text joined with a dash.
						// Duplicate rows are kept only once.
						for(int i = 0; i < ListScreenActivity.pendingNames.size(); i++){
							if(ListScreenActivity.pendingNames.get(i).contains(detailTitle+"-"+detailRooms)){
								String text = ListScreenActivity.pendingNames.get(i).toString().trim();
								if(!mRoomNames.contains(text)){
									mRoomNames.add(text);
								}
							}
						}
						popupItems.clear();
						for(int i = 0 ; i < mRoomNames.size();i++){
							// Only rows that split into exactly 12 &-separated pieces become popup
							// items. split drops trailing empty pieces, so a row ending in empty
							// fields yields fewer pieces. Pieces 1 to 10 fill the item, piece 0 is
							// skipped, and the invalid flag is always set to invalid.
							if(mRoomNames.get(i).toString().trim().split("&").length == 12){
								PropertyDetail item = new PropertyDetail();
								item.setRoType(mRoomNames.get(i).toString().trim().split("&")[1]);
								item.setLocationId(mRoomNames.get(i).toString().trim().split("&")[2]);
								item.setProjectCode(mRoomNames.get(i).toString().trim().split("&")[3]);
								item.setGroupCode(mRoomNames.get(i).toString().trim().split("&")[4]);
								item.setRentalUnit(mRoomNames.get(i).toString().trim().split("&")[5]);
								item.setFlatUnit(mRoomNames.get(i).toString().trim().split("&")[6]);
								item.setUsage(mRoomNames.get(i).toString().trim().split("&")[7]);
								item.setUnitType(mRoomNames.get(i).toString().trim().split("&")[8]);
								item.setUnitPrice(mRoomNames.get(i).toString().trim().split("&")[9]);
								item.setMeasureValue(mRoomNames.get(i).toString().trim().split("&")[10]);
								item.setInvalid("invalid");
								popupItems.add(item);
							}
						}
						Intent mainIntent = new Intent(PropertySearchScreenActivity.this,PopupDetails.class);
						mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mainIntent.putExtra("usage", detailUsage);
						mainIntent.putExtra("unittype", detailUnitType);
						mainIntent.putExtra("flatunit", detailFlatUnit);
						mainIntent.putExtra("locationId", detailLocationId);
						mainIntent.putExtra("coordinates", detailCoordinates);
						mainIntent.putExtra("building", detailProject);
						mainIntent.putExtra("key",currentCategory);
						mainIntent.putExtra("description", detailTitle);
						mainIntent.putExtra("area", detailArea);
						mainIntent.putExtra("location", detailLocation);
						mainIntent.putExtra("price", priceValue);
						mainIntent.putExtra("room",detailRooms);
						mainIntent.putExtra("bedroom",detailBedrooms);
						mainIntent.putExtra("english", detailEnglishText);
						mainIntent.putExtra("type", detailUsage);
						mainIntent.putExtra("bookstatus", detailBookStatus);
						mainIntent.putExtra("login", loginState);
						mainIntent.putExtra("specialoffer", detailSpecialOffer);
						mainIntent.putExtra("SCREEN", "PropertyScreenBeforeLogin");
						// Credentials are forwarded only when loginState equals yes exactly.
						if(loginState.equals("yes")){	
							mainIntent.putExtra("username", username);
							mainIntent.putExtra("password", password);
						}
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("image", (ArrayList<String>) selectedImageUrls);
						mainIntent.putExtras(bundle);
						startActivity(mainIntent);
					} finally {
						app.http.state.ClickTracker.onClickExit();
					}
				}
			});
			return itemView;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem added. The outer view fields keep their
			// last references.
			container.removeView((RelativeLayout) object);
		}

	}

	@Override
	public void onDestroy() {
		if(database != null){
			database.close();
		}
		if(backgroundDatabase != null){
			backgroundDatabase.close();
		}
		super.onDestroy();
		SessionManager.stopSessionTimer();
	}

	@Override
	public void onResume() {
		// Restarts the session timer, records this class's simple name as the current screen, and
		// shows the footer.
		super.onResume();
		SessionManager.startSessionTimer();
		AnalyticsState.currentScreen = getClass().getSimpleName().toString();
		footerLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onUserInteraction() {
		// For a login state containing yes, each touch shows the login dialog if the session has
		// expired, then restarts the session timer. Other login states do nothing here.
		if(loginState.contains("yes")){
			if(SessionManager.sessionExpired){
				TouchIdDialogs.showLoginDialog(PropertySearchScreenActivity.this, "Your session has been expired", false);
			}
			SessionManager.startSessionTimer();
		}
	}

	/**
	 * Fetches the search parameters for the current category over SOAP and stores the locations,
	 * buildings, unit types and units in the cache. On the UI thread it then starts
	 * PropertySearchTask. Any exception in the background turns the reply into an empty string,
	 * which onPostExecute shows as a connection error.
	 */
	public class ParameterLoadTask extends AsyncTask<Void, Void, Object> {
		@Override
		protected void onPreExecute() {
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			if(currentapiVersion >= Build.VERSION_CODES.LOLLIPOP){
				parameterDialog = new ProgressDialog(PropertySearchScreenActivity.this,android.R.style.Theme_Material_Light_Dialog_Alert);
			} else{
				parameterDialog = new ProgressDialog(PropertySearchScreenActivity.this);
			}
			parameterDialog.setMessage(""+getString(R.string.plzWait));
			parameterDialog.setCancelable(false);
			parameterDialog.show();
		}
		@Override
		protected Object doInBackground(Void... params) {
			try {
				String type = "";
				// The request sends Res or Com. Any other category sends an empty type.
				if(propertyCategory.equals("RES")){
					type = "Res";
				} else if(propertyCategory.equals("COM")){
					type = "Com";
				}
				// The header sends empty credential fields.
				String headerXML = "<Username></Username><Password></Password><PartnerID></PartnerID>"; 
				String bodyXML = "<GetMS_PropertySearchParameter xmlns=\"http://tempuri.org/\">"
						+ "<propertyType>" + type + "</propertyType>"
						+ "</GetMS_PropertySearchParameter>";
				soapResponse = WebServiceUtils.invokeSoapService(headerXML, bodyXML, PropertySearchScreenActivity.this);
				if(!soapResponse.toString().equals("251")){
					XmlParser parser = new XmlParser();
					Document doc = parser.parse(soapResponse.toString());
					// Each Location node yields a one-entry map from its Xwetext to its Swenr,
					// appended to the static lists, and a cached row. A failing insert skips only
					// that row, and the same applies to the building, unit-type and unit inserts
					// below.
					NodeList nodes = doc.getElementsByTagName("Location");
					database.open();
					for (int i = 0; i < nodes.getLength(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) nodes.item(i);
						map.put(parser.getValue(e, "Xwetext"), parser.getValue(e, "Swenr"));
						locationMaps.add(map);
						locationNames.add(parser.getValue(e, "Xwetext"));
						try {
							database.insertLocation(parser.getValue(e, "Swenr"), parser.getValue(e, "Xwetext"), propertyCategory);
						} catch (Exception e2) {
							
						}
					}
					NodeList nodes2 = doc.getElementsByTagName("Building");
					for (int i = 0; i < nodes2.getLength(); i++) {
						Element e2 = (Element) nodes2.item(i);
						String grpNameEn = parser.getValue(e2, "GrpNameEng");
						String grpSgenr = parser.getValue(e2, "GrpSgenr");
						String swenr = parser.getValue(e2, "Swenr");
						try {
							database.insertBuilding(grpNameEn, grpSgenr, swenr,propertyCategory);
						} catch (Exception e3) {}
					}
					NodeList nodes3 = doc.getElementsByTagName("UnitType");
					for (int i = 0; i < nodes3.getLength(); i++) {
						Node x = nodes3.item(i);
						// Only UnitType elements with more than one child node are stored.
						if(x.getNodeType() == Node.ELEMENT_NODE && x.getChildNodes().getLength() > 1) {
							Element e3 = (Element) nodes3.item(i);
							try {
								database.insertUnitType(parser.getValue(e3, "Zztype"),parser.getValue(e3, "ZzcurrUsage"));
							} catch (Exception e4) {}
						} 
					}
					NodeList nodes4 = doc.getElementsByTagName("Unit");
					for (int i = 0; i < nodes4.getLength(); i++) {
						Element e4 = (Element) nodes4.item(i);
						try {
							database.insertUnit(parser.getValue(e4, "Zzrotype"),parser.getValue(e4, "ZzcurrUsage"),parser.getValue(e4, "UnitDescription"));
						} catch (Exception e5) {}
					}
					database.close();
				}
			} catch (Exception e) {
				soapResponse = "";
			}
			return soapResponse;
		}
		@Override
		protected void onPostExecute(final Object response) {
			// The dialog is dismissed first. The checks below read the soapResponse field, which
			// holds the same value that doInBackground returned.
			if(parameterDialog != null && parameterDialog.isShowing()) {
				parameterDialog.dismiss();
			}
			if (soapResponse != null) {
				if(soapResponse.toString().equals("251") ) {
					SessionExpiredHandler.showSessionExpired(PropertySearchScreenActivity.this);
				} else{
					// A non-empty reply moves on to PropertySearchTask when a network is still
					// connected. Without a network, the alert hides the content.
					if(soapResponse.toString().length() != 0){
						ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
						NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
						if (networkInfo != null && networkInfo.isConnected()) {
							PropertySearchTask searchTask = new PropertySearchTask();
							searchTask.execute();
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PropertySearchScreenActivity.this);
							builder.setTitle("Harbor Homes");
							builder.setMessage("Network connection not found.").setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									noPropertyText.setVisibility(View.VISIBLE);
									dialog.dismiss();
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
							locationListLayout.setVisibility(View.GONE);
							pagerLayout.setVisibility(View.GONE);
							dotsLayout.setVisibility(View.GONE);
							findViewById(R.id.scrollLayId).setVisibility(View.GONE);
							noAlbumLayout.setVisibility(View.GONE);
						}
					} else{
						// An empty reply, which is how doInBackground reports an exception, shows
						// an error dialog and leaves only the no-property text visible.
						TouchIdDialogs.showDismissDialog(PropertySearchScreenActivity.this, "Harbor HomesUnable to connect the server.Please try again after some time.", false);
						locationListLayout.setVisibility(View.GONE);
						pagerLayout.setVisibility(View.GONE);
						dotsLayout.setVisibility(View.GONE);
						findViewById(R.id.scrollLayId).setVisibility(View.GONE);
						noAlbumLayout.setVisibility(View.GONE);
						noPropertyText.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Fills the unit cache for the current category. It fetches the residential or commercial
	 * result set only when that category's image, text and unit tables are all empty, inserts the
	 * BuildingImages, PmResult and BuildingText rows, and then rebuilds the screen on the UI
	 * thread. Exceptions are swallowed, so onPostExecute still calls populateSearchScreen unless
	 * the reply was 251.
	 */
	public class PropertySearchTask extends AsyncTask<Void, Void, Object> {
		@Override
		protected void onPreExecute() {
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			if(currentapiVersion >= Build.VERSION_CODES.LOLLIPOP){
				searchDialog = new ProgressDialog(PropertySearchScreenActivity.this,android.R.style.Theme_Material_Light_Dialog_Alert);
			} else{
				searchDialog = new ProgressDialog(PropertySearchScreenActivity.this);
			}
			searchDialog.setMessage(""+getString(R.string.plzWait));
			searchDialog.setCancelable(false);
			searchDialog.show();
		}
		@Override
		protected Object doInBackground(Void... params) {
			Document document = null;
			XmlParser parser = null;
			try {
				backgroundDatabase.open();
				// A difference of 30 minutes or more clears both the residential and the
				// commercial cache.
				if(timeDiffMinutes >= 30){
					backgroundDatabase.clearResTables();
					backgroundDatabase.clearComTables();
				}
				// The row counts of these six cursors decide both whether to fetch and whether to
				// insert each kind of row.
				resBuildingImageCursor = backgroundDatabase.getResImages();
				comBuildingImageCursor = backgroundDatabase.getComImages();
				resBuildingTextCursor = backgroundDatabase.getResEngTexts();
				comBuildingTextCursor = backgroundDatabase.getComEngTexts();
				resUnitCursor = backgroundDatabase.getResPmResults();
				comUnitCursor = backgroundDatabase.getComPmResults();
				if(currentCategory.equals("RES")){
					// The request is sent only when all three RES tables are empty. Otherwise
					// document and parser stay null.
					if(resBuildingImageCursor.getCount() == 0 && resBuildingTextCursor.getCount() == 0 && resUnitCursor.getCount() == 0){
						resSoapResponse = null;
						soapResponse = null;
						String headerXML = "<Username></Username><Password></Password><PartnerID></PartnerID>"; 
						String resBodyXML = "<GetMS_PropertySearchResidential xmlns=\"http://tempuri.org/\">"
								+ "</GetMS_PropertySearchResidential>";	
						resSoapResponse = WebServiceUtils.invokeSoapService(headerXML, resBodyXML, PropertySearchScreenActivity.this);
						soapResponse = resSoapResponse;
						// A 251 reply is not parsed, and onPostExecute checks for it.
						if(!soapResponse.toString().equals("251")){
							parser = new XmlParser();
							document = parser.parse(resSoapResponse.toString());	
						}
					}
				} else if(currentCategory.equals("COM")){
					if(comBuildingImageCursor.getCount() == 0 && comBuildingTextCursor.getCount() == 0 && comUnitCursor.getCount() == 0){
						comSoapResponse = null;
						soapResponse = null; 
						String headerXML = "<Username></Username><Password></Password><PartnerID></PartnerID>"; 
						String comBodyXML = "<GetMS_PropertySearchCommercial xmlns=\"http://tempuri.org/\">"
								+ "</GetMS_PropertySearchCommercial>";	
						comSoapResponse = WebServiceUtils.invokeSoapService(headerXML, comBodyXML, PropertySearchScreenActivity.this);
						soapResponse = comSoapResponse;
						if(!soapResponse.toString().equals("251")){
							parser = new XmlParser();
							document = parser.parse(comSoapResponse.toString());	
						}
					}
				}
				// Each kind of row is inserted only when its table was empty at the start, so a
				// table that already has rows is not filled a second time.
				NodeList images = document.getElementsByTagName("BuildingImages");
				for (int i = 0; i < images.getLength(); i++) {
					Element e = (Element) images.item(i);
					if(currentCategory.equals("RES")){
						if(resBuildingImageCursor.getCount() == 0){
							backgroundDatabase.insertResImage(parser.getValue(e, "Id"),parser.getValue(e, "Bukrs"),parser.getValue(e, "Swenr"),parser.getValue(e, "Sgenr"),parser.getValue(e, "GrpSgenr"),parser.getValue(e, "Doctype"),parser.getValue(e, "Component"), parser.getValue(e, "Url"));
						}
					} else if(currentCategory.equals("COM")){
						if(comBuildingImageCursor.getCount() == 0){
							backgroundDatabase.insertComImage(parser.getValue(e, "Id"),parser.getValue(e, "Bukrs"),parser.getValue(e, "Swenr"),parser.getValue(e, "Sgenr"),parser.getValue(e, "GrpSgenr"),parser.getValue(e, "Doctype"),parser.getValue(e, "Component"), parser.getValue(e, "Url"));
						}
					}
				}

				NodeList nodes = document.getElementsByTagName("PmResult");
				for (int i = 0; i < nodes.getLength(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nodes.item(i);
					map.put(parser.getValue(e, "Swenr"), parser.getValue(e, "GrpSgenr"));
					if(currentCategory.equals("RES")){
						if(resUnitCursor.getCount() == 0){
							// All 37 values of a PmResult element are passed in a fixed order.
							// NoRooms is read twice, in the 20th and 35th positions.
							backgroundDatabase.insertResPmResult(parser.getValue(e, "Id"), parser.getValue(e, "RoType"), parser.getValue(e, "Intreno"), parser.getValue(e, "Objnr"), parser.getValue(e, "Bukrs"), parser.getValue(e, "Swenr"), parser.getValue(e, "Xwetext"), parser.getValue(e, "Sgenr"), parser.getValue(e, "Xgetxt"), parser.getValue(e, "Smenr"), parser.getValue(e, "ZzgisInfo"), parser.getValue(e, "Xmetxt"), parser.getValue(e, "ZzcurrUsage"), parser.getValue(e, "ZzcurrUsageEn"), parser.getValue(e, "ZzcurrUsageAr"), parser.getValue(e, "ZzflUnitNo"), parser.getValue(e, "ZzunitType"), parser.getValue(e, "UnitDesc"), parser.getValue(e, "UnitDescAr"), parser.getValue(e, "NoRooms"), parser.getValue(e, "ZzassoFlatNo"), parser.getValue(e, "ZzblockNam"), parser.getValue(e, "Unitprice"), parser.getValue(e, "Measvalue"), parser.getValue(e, "Measunit"), parser.getValue(e, "Tplnr"), parser.getValue(e, "Stat"), parser.getValue(e, "EsrvStat"), parser.getValue(e, "EsrvStatAr"), parser.getValue(e, "GrpSgenr"), parser.getValue(e, "GrpNamEn"), parser.getValue(e, "GrpNamAr"), parser.getValue(e, "GrpGisInfo"), parser.getValue(e, "Invalid"), parser.getValue(e, "NoRooms"), parser.getValue(e, "HotDeal"), parser.getValue(e, "OfferEn"));
						}
					} else if(currentCategory.equals("COM")){
						if(comUnitCursor.getCount() == 0){
							backgroundDatabase.insertComPmResult(parser.getValue(e, "Id"), parser.getValue(e, "RoType"), parser.getValue(e, "Intreno"), parser.getValue(e, "Objnr"), parser.getValue(e, "Bukrs"), parser.getValue(e, "Swenr"), parser.getValue(e, "Xwetext"), parser.getValue(e, "Sgenr"), parser.getValue(e, "Xgetxt"), parser.getValue(e, "Smenr"), parser.getValue(e, "ZzgisInfo"), parser.getValue(e, "Xmetxt"), parser.getValue(e, "ZzcurrUsage"), parser.getValue(e, "ZzcurrUsageEn"), parser.getValue(e, "ZzcurrUsageAr"), parser.getValue(e, "ZzflUnitNo"), parser.getValue(e, "ZzunitType"), parser.getValue(e, "UnitDesc"), parser.getValue(e, "UnitDescAr"), parser.getValue(e, "NoRooms"), parser.getValue(e, "ZzassoFlatNo"), parser.getValue(e, "ZzblockNam"), parser.getValue(e, "Unitprice"), parser.getValue(e, "Measvalue"), parser.getValue(e, "Measunit"), parser.getValue(e, "Tplnr"), parser.getValue(e, "Stat"), parser.getValue(e, "EsrvStat"), parser.getValue(e, "EsrvStatAr"), parser.getValue(e, "GrpSgenr"), parser.getValue(e, "GrpNamEn"), parser.getValue(e, "GrpNamAr"), parser.getValue(e, "GrpGisInfo"), parser.getValue(e, "Invalid"), parser.getValue(e, "NoRooms"), parser.getValue(e, "HotDeal"), parser.getValue(e, "OfferEn"));
						}
					}				
				}
				NodeList nodes6 = document.getElementsByTagName("BuildingText");
				for (int i = 0; i < nodes6.getLength(); i++) {
					Element e = (Element) nodes6.item(i);
					if(currentCategory.equals("RES")){
						if(resBuildingTextCursor.getCount() == 0){
							backgroundDatabase.insertResBuildingText(parser.getValue(e, "Id"), parser.getValue(e, "Mandt"),parser.getValue(e, "GrpSgenr"),parser.getValue(e, "UnitType"), parser.getValue(e, "EnglishText"), parser.getValue(e, "ArabicText"));
						}
					} else if(currentCategory.equals("COM")){
						if(comBuildingTextCursor.getCount() == 0){
							backgroundDatabase.insertComBuildingText(parser.getValue(e, "Id"), parser.getValue(e, "Mandt"),parser.getValue(e, "GrpSgenr"),parser.getValue(e, "UnitType"), parser.getValue(e, "EnglishText"), parser.getValue(e, "ArabicText"));
						}
					}
				}

				// The six cursors are closed before backgroundDatabase, on the path that reaches
				// this point.
				if(!resBuildingImageCursor.equals(null) && !resBuildingImageCursor.isClosed()){
					resBuildingImageCursor.close();
				}
				if(!comBuildingImageCursor.equals(null) && !comBuildingImageCursor.isClosed()){
					comBuildingImageCursor.close();
				}
				if(!resBuildingTextCursor.equals(null) && !resBuildingTextCursor.isClosed()){
					resBuildingTextCursor.close();
				}
				if(!comBuildingTextCursor.equals(null) && !comBuildingTextCursor.isClosed()){
					comBuildingTextCursor.close();
				}
				if(!resUnitCursor.equals(null) && !resUnitCursor.isClosed()){
					resUnitCursor.close();
				}
				if(!comUnitCursor.equals(null) && !comUnitCursor.isClosed()){
					comUnitCursor.close();
				}
				backgroundDatabase.close();
			} catch (Exception e) {
				String a = e.getMessage();
			} finally {
				System.gc();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Object response) {
			if(searchDialog != null && searchDialog.isShowing()){
				searchDialog.dismiss();
			}	
			// A 251 reply shows SessionExpiredHandler. Any other outcome, including a failed
			// fetch, rebuilds the screen from whatever the cache holds.
			if(soapResponse != null && soapResponse.toString().equals("251")){
				SessionExpiredHandler.showSessionExpired(PropertySearchScreenActivity.this);
			} else{
				populateSearchScreen();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		app.analytics.session.AnalyticsTracker.startSession(this, "ANALYTICS_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		app.analytics.session.AnalyticsTracker.endSession(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Intent loginIntent;
		if(ex.getClass().equals(OutOfMemoryError.class)){
			String text = "Something went wrong.Please try again after some time";
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
			loginIntent = new Intent(this,LoginScreenActivity.class);
		} else{
			String text = "Something went wrong.Please try again after some time";
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
			loginIntent = new Intent(this,LoginScreenActivity.class);
		}
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		loginIntent.putExtra("login", "no");
		startActivity(loginIntent);	
	}
}
