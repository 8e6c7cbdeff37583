/*
 * Shows property units from a search as residential and commercial pins on a Google map, with an
 * optional pin for the device's current position. Listings are downloaded over SOAP into local
 * tables through SearchDatabase when those tables are empty, and are then filtered with the RES*
 * and COM* extras of the starting Intent. LoadMapDataTask chains itself: while loading is true a
 * pass fetches residential or commercial data, and a final pass with loading false queries the
 * cache, groups rows by building-and-unit key into many parallel lists, builds Property objects
 * and adds pins. Each pin's snippet packs its fields joined by "==", and the info window splits
 * them back by position to fill the extras of PopupDetails. The static "&"-joined record lists
 * hold per-unit details that the info window looks up for the tapped group.
 */
package com.braleria.booking.unregistered;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.analytics.session.AnalyticsTracker;
import app.http.state.ClickTracker;
import app.model.Property;
import app.permissions.PermissionUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.braleria.properties.booking.R;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DreamHomeMapActivity extends AppCompatActivity implements
		OnMapReadyCallback {
	TextView titleView;
	/**
	 * Static, so the lists are shared by every instance of this activity, and onCreate clears
	 * them. Each record holds 14 "&"-joined fields in this order: unit key, rent type, location
	 * id, project sgenr, group sgenr, smenr, flat unit number, usage, unit type, price, area,
	 * invalid, bedrooms and hot deal.
	 */
	public static List<String> residentialRecords = new ArrayList<String>();
	public static List<String> commercialRecords = new ArrayList<String>();
	/**
	 * Rebuilt each time a pin's info window is drawn: cleared, then filled with one PropertyDetail
	 * per matching record. A residential pin fills residentialDetails and a commercial pin fills
	 * commercialDetails.
	 */
	public static List<PropertyDetail> residentialDetails = new ArrayList<PropertyDetail>();
	public static List<PropertyDetail> commercialDetails = new ArrayList<PropertyDetail>();
	/**
	 * Set only in onMapReady. showCurrentLocation and the render pass of LoadMapDataTask add
	 * markers and info window adapters to it directly.
	 */
	GoogleMap googleMap;
	/**
	 * Written by updateLocation from last-known fixes in registerLocationUpdates. onMapReady
	 * treats a value of exactly 0 in either coordinate as no fix.
	 */
	double latitude, longitude;
	LatLng currentLatLng;
	ProgressDialog progressDialog;
	Calendar calendar;
	String loginState;
	/**
	 * Read from the "TimeDiff" extra, defaulting to 0. A value of 30 or more makes onCreate empty
	 * both sets of cached tables, so the data is downloaded again.
	 */
	long timeDiff;
	protected Toolbar toolbar;
	/**
	 * Opened and closed around each use: the count check in onCreate, doInBackground, and the
	 * render branch of onPostExecute.
	 */
	SearchDatabase dbHelper;
	/**
	 * Obtained lazily in onMapReady, only to ask which providers are enabled.
	 * systemLocationManager, set in onCreate, is the one that registers the listeners and supplies
	 * last-known fixes.
	 */
	LocationManager locationManager;

	/**
	 * Cursors are kept as fields so doInBackground and onPostExecute can share them. The six count
	 * cursors are read only for getCount, and the project, usage and property cursors are closed
	 * once their rows are read.
	 */
	Cursor resProjectsCursor;
	Cursor comProjectsCursor;
	Cursor resUsageCursor;
	Cursor comUsageCursor;
	Cursor resPropertiesCursor;
	Cursor comPropertiesCursor;
	Cursor resImagesCursor;
	Cursor resTextCursor;
	Cursor resPmResultCursor;
	Cursor comImagesCursor;
	Cursor comTextCursor;
	Cursor comPmResultCursor;

	/**
	 * These two flags drive the LoadMapDataTask chain. With loading true, a pass downloads data.
	 * If commercialPending is false and the residential tables are empty, it fetches residential
	 * data and sets commercialPending. Otherwise it clears commercialPending and fetches
	 * commercial data if those tables are empty. onPostExecute then copies commercialPending into
	 * loading and starts the next pass, so an empty cache takes three passes: residential,
	 * commercial, then a render pass.
	 */
	boolean loading = false;
	boolean commercialPending = false;

	/**
	 * lastLocation holds the best fix reported by the provider listeners, as judged by
	 * isBetterLocation. The current-location pin uses latitude and longitude instead, which only
	 * registerLocationUpdates fills.
	 */
	private LocationManager systemLocationManager = null;
	private Location lastLocation = null;

	// One listener per provider: index 0 for GPS, index 1 for network.
	private ProviderLocationListener[] locationListeners = new ProviderLocationListener[] {
			new ProviderLocationListener("gps"),
			new ProviderLocationListener("network") };

	/**
	 * Holds the last SOAP reply, which onPostExecute reads after the pass ends. It starts as an
	 * empty string so that toString() works before any call. A reply equal to "251" is not parsed
	 * and is routed to SessionExpiredHandler.
	 */
	Object response = "";

	/**
	 * Set in onMapReady from the provider checks. Both stay false if that check throws, and that
	 * leads to the wireless-network dialog.
	 */
	boolean gpsEnabled = false;
	boolean networkEnabled = false;


	/**
	 * Rebuilt by buildResidentialList in the render pass. onCreate starts it as an empty list.
	 */
	ArrayList<Property> residentialProperties;
	/**
	 * Distinct project group codes and usage names read from the cache. Each one is quoted and
	 * comma-joined into the matching *SqlList string, which is passed to the search queries.
	 */
	List<String> resProjectGroups = new ArrayList<String>();
	List<String> comProjectGroups = new ArrayList<String>();
	List<String> resUsageNames = new ArrayList<String>();
	List<String> comUsageNames = new ArrayList<String>();
	/**
	 * Search filters taken from the Intent's RES* and COM* extras. They pass unchanged into the
	 * SearchDatabase queries.
	 */
	String resProjectIds;
	String resTypeFilter;
	String resLocationFilter;
	String resRoomFilter;
	String comTypeFilter;
	String comLocationFilter;
	String comRoomFilter;
	/**
	 * Builder strings collect "'value', " for each distinct value. The matching SqlList string is
	 * the builder trimmed, with its trailing comma removed.
	 */
	String resUsageSqlBuilder = "";
	String comUsageSqlBuilder = "";
	String resProjectFilter = "";
	ArrayList<Property> commercialProperties;
	String resUsageSqlList = "";
	String comUsageSqlList = "";
	String resProjectSqlList = "";
	String comProjectIds;
	String comProjectFilter = "";
	String comProjectSqlList = "";

	/**
	 * Group-level parallel lists. The first row of each distinct "building-unit" key adds the key
	 * to resGroupKeys and one entry to each of resDescriptions, resUnitTypeCodes, resFlatUnitNos,
	 * resLocationIds, resProjectSgenrs, resUsageEn, resGisInfos, resUnitDescs, resBedrooms,
	 * resHotDeals, resImageUrls, resEnglishTexts and resGroupSgenrs, so index n in each list
	 * refers to the same group. resUnitEntries, resPriceEntries, resCachedEntries,
	 * resInvalidFlags, resSmenrs, resTplnrs and resFlatNos instead get one entry per database row.
	 */
	List<String> resGroupKeys = new ArrayList<String>();
	List<String> resGroupValues = new ArrayList<String>();
	List<String> resUnitEntries = new ArrayList<String>();
	/**
	 * Filled only inside buildResidentialList: first with one sample value per group, then with a
	 * single value or a "low - high" range for each group.
	 */
	List<String> resUnitAreas = new ArrayList<String>();
	List<String> resUnitPrices = new ArrayList<String>();
	List<String> resDescriptions = new ArrayList<String>();
	List<String> resPriceEntries = new ArrayList<String>();
	List<String> resUnitDescs = new ArrayList<String>();
	List<String> resBedrooms = new ArrayList<String>();
	List<String> resSelectedLabels = new ArrayList<String>();
	List<String> resProjectSgenrs = new ArrayList<String>();
	List<String> resCachedNames = new ArrayList<String>();
	List<String> resLocationIds = new ArrayList<String>();
	List<String> resUnitTypeCodes = new ArrayList<String>();
	List<String> resFlatUnitNos = new ArrayList<String>();
	List<String> resImageUrls = new ArrayList<String>();
	List<String> resImageEntries = new ArrayList<String>();
	/**
	 * Distinct copies of the "key--imageUrl" entries in resCachedEntries. The info window sends
	 * this list to PopupDetails as the "image" extra.
	 */
	List<String> resMarkerKeys = new ArrayList<String>();
	List<String> resUsageEn = new ArrayList<String>();
	List<String> resCachedTypes = new ArrayList<String>();
	List<String> resCachedUsages = new ArrayList<String>();
	List<String> resEnglishTexts = new ArrayList<String>();
	List<String> resCachedUnits = new ArrayList<String>();
	List<String> resCachedLabels = new ArrayList<String>();
	List<String> resGisInfos = new ArrayList<String>();
	List<String> resSmenrs = new ArrayList<String>();
	List<String> comUsageEn = new ArrayList<String>();
	/**
	 * Refers to resMarkerKeys or comMarkerKeys, depending on the kind of pin whose info window was
	 * drawn last. The click handler sends whichever list it refers to at that moment.
	 */
	List<String> imageList = new ArrayList<String>();
	List<String> comCachedGroups = new ArrayList<String>();
	List<String> comCachedValues = new ArrayList<String>();
	List<String> comEnglishTexts = new ArrayList<String>();
	List<String> comCachedCodes = new ArrayList<String>();
	List<String> comCachedTypes = new ArrayList<String>();
	List<String> comGisInfos = new ArrayList<String>();
	List<String> comSmenrs = new ArrayList<String>();
	List<String> comTplnrs = new ArrayList<String>();
	List<String> comGroupSgenrs = new ArrayList<String>();
	List<String> comCachedUsages = new ArrayList<String>();
	List<String> comCachedUnits = new ArrayList<String>();
	List<String> comCachedNames = new ArrayList<String>();
	List<String> comInvalidFlags = new ArrayList<String>();
	List<String> comHotDeals = new ArrayList<String>();
	List<String> comFlatNos2 = new ArrayList<String>();
	List<String> resTplnrs = new ArrayList<String>();
	List<String> comCachedEntries = new ArrayList<String>();
	List<String> resGroupSgenrs = new ArrayList<String>();
	List<String> resCachedGroups = new ArrayList<String>();
	List<String> resCachedValues = new ArrayList<String>();
	List<String> resCachedCodes = new ArrayList<String>();
	List<String> resInvalidFlags = new ArrayList<String>();
	List<String> resHotDeals = new ArrayList<String>();
	List<String> resFlatNos = new ArrayList<String>();
	List<String> comGroupKeys = new ArrayList<String>();
	List<String> comGroupValues = new ArrayList<String>();
	List<String> comUnitEntries = new ArrayList<String>();
	List<String> comUnitAreas = new ArrayList<String>();
	List<String> comUnitPrices = new ArrayList<String>();
	List<String> comDescriptions = new ArrayList<String>();
	List<String> comPriceEntries = new ArrayList<String>();
	List<String> comUnitDescs = new ArrayList<String>();
	List<String> comBedrooms = new ArrayList<String>();
	List<String> resCachedAreas = new ArrayList<String>();
	List<String> comProjectSgenrs = new ArrayList<String>();
	List<String> comCachedLabels = new ArrayList<String>();
	List<String> comLocationIds = new ArrayList<String>();
	List<String> comUnitTypeCodes = new ArrayList<String>();
	List<String> comFlatNos = new ArrayList<String>();
	List<String> comImageUrls = new ArrayList<String>();
	List<String> comImageEntries = new ArrayList<String>();
	List<String> comMarkerKeys = new ArrayList<String>();
	List<HashMap<String, String>> resBuildingMaps = new ArrayList<HashMap<String, String>>();
	List<HashMap<String, String>> resPmResultMaps = new ArrayList<HashMap<String, String>>();
	List<HashMap<String, String>> resTextMaps = new ArrayList<HashMap<String, String>>();
	List<HashMap<String, String>> comBuildingMaps = new ArrayList<HashMap<String, String>>();
	List<HashMap<String, String>> comPmResultMaps = new ArrayList<HashMap<String, String>>();
	List<String> resCachedEntries = new ArrayList<>();
	List<HashMap<String, String>> comTextMaps = new ArrayList<HashMap<String, String>>();

	/**
	 * Collapses each commercial group's per-row areas and prices into one value or a "low - high"
	 * range, formats them with US digit grouping and no decimals, and wraps each group in a
	 * Property with category 1. It appends to comUnitAreas and comUnitPrices, which only onCreate
	 * clears, and reads every other com* list by group index.
	 */
	ArrayList<Property> buildCommercialList() {
		// With zero fraction digits this format rounds half-even: 1200.5 becomes "1,200" and
		// 1201.5 becomes "1,202".
		NumberFormat formatter = NumberFormat.getInstance(Locale.US);
		formatter.setMinimumFractionDigits(0); // This will format 2200.0 >>
												// 2,200
		formatter.setMaximumFractionDigits(0);
		formatter.setMinimumIntegerDigits(1);
		formatter.setMaximumIntegerDigits(10);
		formatter.setGroupingUsed(true);

		String entry, rooms;
		String area[];
		int i, j, k = 0, rows, highestArea, lowestArea, highestPrice, lowestPrice;
		StringBuffer areaBuffer, priceBuffer;

		// keys is reset for every group, so the first entry of the first matching run always
		// records one sample value for that group.
		List<String> keys = new ArrayList<String>();
		// For group j, every row entry is scanned. rows counts consecutive entries that contain
		// the group key and drops to 0 on the first entry that does not. The first entry of a run
		// appends its area to comUnitAreas as the group's sample. Each further entry in the run
		// appends comUnitAreas.get(j), "-", its own area and "-" to areaBuffer.
		for (j = 0; j < comGroupKeys.size(); j++) {
			keys.clear();
			areaBuffer = new StringBuffer();
			rows = 0;
			for (i = 0; i < comUnitEntries.size(); i++) {
				entry = comGroupKeys.get(j);
				rooms = comUnitEntries.get(i);
				if (rooms.contains(entry)) {
					rows = rows + 1;
				} else if (!rooms.contains(entry)) {
					rows = 0;
				}
				if (rows == 1) {
					if (!keys.contains(comUnitEntries.get(i).split("--")[0])) {
						keys.add(comUnitEntries.get(i).split("--")[0]);
						areaBuffer = new StringBuffer();
						comUnitAreas.add(comUnitEntries.get(i).split("--")[1]);
					}
				} else if (rows > 1) {
					areaBuffer.append(comUnitAreas.get(j));
					areaBuffer.append("-");
					areaBuffer.append(comUnitEntries.get(i).split("--")[1]);
					areaBuffer.append("-");
				}
			}
			// Worked example: the entries "Palm-12--1200.5" and "Palm-12--1350" for the key
			// "Palm-12" store the sample "1200.5" and fill the buffer with "1200.5-1350-". split
			// drops the trailing empty piece, the values truncate to 1200 and 1350, and "1200 -
			// 1350" is stored. A group with a single row leaves the buffer empty and keeps its raw
			// sample.
			if (areaBuffer.length() > 0) {
				area = areaBuffer.toString().split("-");
				highestArea = (int) Double.parseDouble(area[0]);
				lowestArea = (int) Double.parseDouble(area[0]);
				for (k = 0; k < area.length; k++) {
					if ((int) Double.parseDouble(area[k]) > highestArea) {
						highestArea = (int) Double.parseDouble(area[k]);
					}
					if ((int) Double.parseDouble(area[k]) < lowestArea) {
						lowestArea = (int) Double.parseDouble(area[k]);
					}
				}
				// The sample at index j is removed and the computed value is appended at the end
				// of comUnitAreas.
				comUnitAreas.remove(j);
				if (lowestArea != highestArea) {
					comUnitAreas.add(lowestArea + " - " + highestArea);
				} else if (lowestArea == highestArea) {
					comUnitAreas.add(String.valueOf(lowestArea));
				}
			}
		}

		// Prices use the same run detection. Here the entries read "key-area--price", and keys is
		// checked against the group key itself. Rows that share a key but differ in area still
		// form one run, because every one of them contains the key.
		for (j = 0; j < comGroupKeys.size(); j++) {
			keys.clear();
			priceBuffer = new StringBuffer();
			rows = 0;
			for (i = 0; i < comPriceEntries.size(); i++) {
				entry = comGroupKeys.get(j);
				rooms = comPriceEntries.get(i);
				if (rooms.contains(entry)) {
					rows = rows + 1;
				} else if (!rooms.contains(entry)) {
					rows = 0;
				}
				if (rows == 1) {
					if (!keys.contains(entry)) {
						keys.add(entry);
						priceBuffer = new StringBuffer();
						comUnitPrices.add(comPriceEntries.get(i).split("--")[1]);
					}
					if (!(comUnitPrices.contains(comPriceEntries.get(i).split(
							"--")[1]))) {
					}
				} else if (rows > 1) {
					priceBuffer.append(comUnitPrices.get(j));
					priceBuffer.append("-");
					priceBuffer.append(comPriceEntries.get(i).split("--")[1]);
					priceBuffer.append("-");
				}
			}

			// Prices, like areas, are truncated to int before they are compared, so 75000.9 counts
			// as 75000.
			if (priceBuffer.length() > 0) {
				area = priceBuffer.toString().split("-");
				highestPrice = (int) Double.parseDouble(area[0]);
				lowestPrice = (int) Double.parseDouble(area[0]);
				for (k = 0; k < area.length; k++) {
					if ((int) Double.parseDouble(area[k]) > highestPrice) {
						highestPrice = (int) Double.parseDouble(area[k]);
					}
					if ((int) Double.parseDouble(area[k]) < lowestPrice) {
						lowestPrice = (int) Double.parseDouble(area[k]);
					}
				}
				comUnitPrices.remove(j);
				if (lowestPrice != highestPrice) {
					comUnitPrices.add(lowestPrice + " - " + highestPrice);
				} else if (lowestPrice == highestPrice) {
					comUnitPrices.add(String.valueOf(lowestPrice));
				}
			}
		}
		// Index n reads the same position from every com* list, so comUnitAreas and comUnitPrices
		// must by now hold a value at each group index.
		ArrayList<Property> properties = new ArrayList<Property>();
		for (int n = 0; n < comGroupKeys.size(); n++) {
			Property property = new Property();
			property.setTitle(comGroupKeys.get(n));
			String entarea = comUnitAreas.get(n);
			// A range is split on "-", and each side is trimmed and reformatted: "1200 - 1350"
			// becomes "1,200 - 1,350". The substring taken over the full trimmed length keeps the
			// whole upper bound. A single value such as "2200.5" is parsed and formatted as
			// "2,200".
			if (entarea.contains("-")) {
				int len = entarea.split("-")[1].trim().length();
				String substringentarea = entarea.split("-")[1].trim()
						.substring(0, len);
				entarea = formatter.format(Double.parseDouble(entarea.split("-")[0].trim())) + " - "
						+ formatter.format(Double.parseDouble(substringentarea.trim()));
			} else {
				entarea =  String.valueOf(formatter.format(Double.parseDouble(entarea)));
			}
			property.setArea(entarea);
			property.setDescription(comDescriptions.get(n));
			String entprice = comUnitPrices.get(n);
			if (entprice.contains("-")) {
				int length = entprice.split("-")[1].trim().length();
				String substring = entprice.split("-")[1].trim().substring(0, length);
				entprice = formatter.format(Double.parseDouble(entprice.split("-")[0].trim())) + " - " + formatter.format(Double.parseDouble(substring.trim()));
			}
			else{
				entprice = String.valueOf(formatter.format(Double.parseDouble(entprice)));
			}
			property.setPrice(entprice);
			property.setGisInfo(comGisInfos.get(n));
			property.setUnitDesc(comUnitDescs.get(n));
			property.setBedroomCount(comBedrooms.get(n));
			property.setEnglishText(comEnglishTexts.get(n));
			property.setUsage(comUsageEn.get(n));
			property.setUnitType(comUnitTypeCodes.get(n));
			property.setFlatUnitNo(comFlatNos.get(n));
			property.setImageUrl(comImageUrls.get(n));
			property.setProjectSgenr(comProjectSgenrs.get(n).trim());
			property.setLocationId(comLocationIds.get(n));
			property.setSmenr(comSmenrs.get(n));
			property.setTplnr(comTplnrs.get(n));
			property.setGroupSgenr(comGroupSgenrs.get(n));
			property.setInvalid(comInvalidFlags.get(n));
			property.setHotDeal(comHotDeals.get(n));
			property.setCategory(1);
			properties.add(property);
		}
		return properties;
	}

	/**
	 * Residential counterpart of buildCommercialList. It reads the res* lists, appends to
	 * resUnitAreas and resUnitPrices, and applies the same grouping, truncation and formatting
	 * rules. Every Property it builds also gets category 1.
	 */
	ArrayList<Property> buildResidentialList() {
		StringBuffer areaBuffer, priceBuffer;
		NumberFormat formatter = NumberFormat.getInstance(Locale.US);
		formatter.setMinimumFractionDigits(0); // This will format 2200.0 >>
												// 2,200
		formatter.setMaximumFractionDigits(0);
		formatter.setMinimumIntegerDigits(1);
		formatter.setMaximumIntegerDigits(10);
		formatter.setGroupingUsed(true);

		String entry, rooms;
		String area[];
		int i, j, k = 0, rows, highestArea, lowestArea, highestPrice, lowestPrice;

		List<String> keys = new ArrayList<String>();
		// keys is not reset during one scan. If a key's entries appear in two separate runs, the
		// second run does not add another sample, but its entries after the first still extend
		// areaBuffer.
		for (j = 0; j < resGroupKeys.size(); j++) {
			keys.clear();
			areaBuffer = new StringBuffer();
			rows = 0;
			for (i = 0; i < resUnitEntries.size(); i++) {
				entry = resGroupKeys.get(j);
				rooms = resUnitEntries.get(i);
				if (rooms.contains(entry)) {
					rows = rows + 1;
				} else if (!rooms.contains(entry)) {
					rows = 0;
				}
				if (rows == 1) {
					if (!keys.contains(resUnitEntries.get(i).split("--")[0])) {
						keys.add(resUnitEntries.get(i).split("--")[0]);
						areaBuffer = new StringBuffer();
						resUnitAreas.add(resUnitEntries.get(i).split("--")[1]);
					}
				} else if (rows > 1) {
					areaBuffer.append(resUnitAreas.get(j));
					areaBuffer.append("-");
					areaBuffer.append(resUnitEntries.get(i).split("--")[1]);
					areaBuffer.append("-");
				}
			}
			// When areaBuffer is empty, no run for this group was longer than one row, and the
			// sample appended above stays as the group's area.
			if (areaBuffer.length() > 0) {
				area = areaBuffer.toString().split("-");
				highestArea = (int) Double.parseDouble(area[0]);
				lowestArea = (int) Double.parseDouble(area[0]);
				for (k = 0; k < area.length; k++) {
					if ((int) Double.parseDouble(area[k]) > highestArea) {
						highestArea = (int) Double.parseDouble(area[k]);
					}
					if ((int) Double.parseDouble(area[k]) < lowestArea) {
						lowestArea = (int) Double.parseDouble(area[k]);
					}
				}
				resUnitAreas.remove(j);
				if (lowestArea != highestArea) {
					resUnitAreas.add(lowestArea + " - " + highestArea);
				} else if (lowestArea == highestArea) {
					resUnitAreas.add(String.valueOf(lowestArea));
				}
			}
		}

		// Same price pass as in buildCommercialList, over resPriceEntries.
		for (j = 0; j < resGroupKeys.size(); j++) {
			keys.clear();
			priceBuffer = new StringBuffer();
			rows = 0;
			for (i = 0; i < resPriceEntries.size(); i++) {
				entry = resGroupKeys.get(j);
				rooms = resPriceEntries.get(i);
				if (rooms.contains(entry)) {
					rows = rows + 1;
				} else if (!rooms.contains(entry)) {
					rows = 0;
				}
				if (rows == 1) {
					if (!keys.contains(entry)) {
						keys.add(entry);
						priceBuffer = new StringBuffer();
						resUnitPrices.add(resPriceEntries.get(i).split("--")[1]);
					}
					if (!(resUnitPrices.contains(resPriceEntries.get(i).split(
							"--")[1]))) {
					}
				} else if (rows > 1) {
					priceBuffer.append(resUnitPrices.get(j));
					priceBuffer.append("-");
					priceBuffer.append(resPriceEntries.get(i).split("--")[1]);
					priceBuffer.append("-");
				}
			}

			// Example: "Palm-12-1200--85000" and "Palm-12-1350--92000" give the stored value
			// "85000 - 92000", which the loop below shows as "85,000 - 92,000".
			if (priceBuffer.length() > 0) {
				area = priceBuffer.toString().split("-");
				highestPrice = (int) Double.parseDouble(area[0]);
				lowestPrice = (int) Double.parseDouble(area[0]);
				for (k = 0; k < area.length; k++) {
					if ((int) Double.parseDouble(area[k]) > highestPrice) {
						highestPrice = (int) Double.parseDouble(area[k]);
					}
					if ((int) Double.parseDouble(area[k]) < lowestPrice) {
						lowestPrice = (int) Double.parseDouble(area[k]);
					}
				}
				resUnitPrices.remove(j);
				if (lowestPrice != highestPrice) {
					resUnitPrices.add(lowestPrice + " - " + highestPrice);
				} else if (lowestPrice == highestPrice) {
					resUnitPrices.add(String.valueOf(lowestPrice));
				}
			}
		}
		// Every res* list read here must have an entry at index n. A list shorter than
		// resGroupKeys makes get(n) throw IndexOutOfBoundsException.
		ArrayList<Property> properties = new ArrayList<Property>();
		for (int n = 0; n < resGroupKeys.size(); n++) {
			Property property = new Property();
			property.setTitle(resGroupKeys.get(n));
			String entarea = resUnitAreas.get(n);
			if (entarea.contains("-")) {
				int len = entarea.split("-")[1].trim().length();
				String substringentarea = entarea.split("-")[1].trim()
						.substring(0, len);
				entarea = formatter.format(Double.parseDouble(entarea.split("-")[0].trim())) + " - "
						+ formatter.format(Double.parseDouble(substringentarea.trim()));
			} else {
				entarea =  String.valueOf(formatter.format(Double.parseDouble(entarea)));
			}
			property.setArea(entarea);
			property.setDescription(resDescriptions.get(n));
			String entprice = resUnitPrices.get(n);
			if (entprice.contains("-")) {
				int length = entprice.split("-")[1].trim().length();
				String substring = entprice.split("-")[1].trim().substring(0, length);
				entprice = formatter.format(Double.parseDouble(entprice.split("-")[0].trim())) + " - " + formatter.format(Double.parseDouble(substring.trim()));
			}
			else{
				entprice = String.valueOf(formatter.format(Double.parseDouble(entprice)));
			}
			property.setPrice(entprice);
			property.setGisInfo(resGisInfos.get(n));
			property.setUnitDesc(resUnitDescs.get(n));
			property.setBedroomCount(resBedrooms.get(n));
			property.setEnglishText(resEnglishTexts.get(n));
			property.setUsage(resUsageEn.get(n));
			property.setUnitType(resUnitTypeCodes.get(n));
			property.setFlatUnitNo(resFlatUnitNos.get(n));
			property.setImageUrl(resImageUrls.get(n));
			property.setProjectSgenr(resProjectSgenrs.get(n).trim());
			property.setLocationId(resLocationIds.get(n));
			property.setSmenr(resSmenrs.get(n));
			property.setTplnr(resTplnrs.get(n));
			property.setGroupSgenr(resGroupSgenrs.get(n));
			property.setInvalid(resInvalidFlags.get(n));
			property.setHotDeal(resHotDeals.get(n));
			property.setCategory(1);
			properties.add(property);
		}
		return properties;
	}

	/**
	 * Returns a click handler that opens the Play Store page of the Google Maps package through a
	 * market: URI and then finishes this activity. ClickTracker.enter and exit bracket the
	 * handler, and exit runs in finally even if startActivity throws.
	 */
	public View.OnClickListener createMarketClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.enter(v);
				try {
				Intent googleMapsIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id="
								+ "com.google.android.apps.maps"));
				startActivity(googleMapsIntent);
				finish();
			} finally {
				ClickTracker.exit();
			}
			}
		};
	}

	/**
	 * Asks PackageManager for the Google Maps package, and NameNotFoundException means it is
	 * absent. onMapReady uses the result to gate its setup, and onCreate uses it to offer the
	 * install dialog.
	 */
	public boolean isGoogleMapsInstalled() {
		try {
			getPackageManager().getApplicationInfo(
					"com.google.android.apps.maps", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public DreamHomeMapActivity() {
		// Stores a Calendar for the current moment in calendar. The three get calls return values
		// that are not kept.
		calendar = Calendar.getInstance();
		calendar.get(Calendar.YEAR);
		calendar.get(Calendar.MONTH);
		calendar.get(Calendar.DAY_OF_MONTH);
	}

	// creating class for location manager defined earlier

	private class ProviderLocationListener implements LocationListener {
		// Fields
		String providerName;
		/**
		 * This listener's own copy of its latest accepted fix. It is created empty under the
		 * provider name and overwritten through set() on each update.
		 */
		Location providerLocation;

		// Constructors
		public ProviderLocationListener(String providerName) {
			this.providerName = providerName;
			this.providerLocation = new Location(providerName);
		}

		// methods
		@Override
		public void onLocationChanged(Location location) {
			// Discard invalid location updates
			if (location.getLatitude() == 0 && location.getLongitude() == 0) {
				return;
			}
			// An accepted fix is copied here and then offered to updateBestLocation, which keeps
			// it as lastLocation only when isBetterLocation approves.
			this.providerLocation.set(location);
			updateBestLocation(location);
		}

		/**
		 * Provider enable, disable and status events are ignored. Provider state is checked only
		 * once, in onMapReady.
		 */
		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	// showing dialogs for wireless netwrork

	private void showWirelessDialog() {
		// Shown by onMapReady when neither the GPS nor the network provider is enabled.
		// setCancelable(false) blocks back-press and outside-touch dismissal, so the user must
		// choose Yes, which opens the system location settings, or No.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
				.setMessage(
						"Please enable \"Use Wireless Networks\" in Location Settings.")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// if this button is clicked, close the dialog
						// and open the location settings
						dialog.dismiss();
						Intent callGPSSettingIntent = new Intent(
								android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(callGPSSettingIntent);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// if this button is clicked, just close
						// the dialog box and do nothing
						dialog.cancel();
					}
				});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}

	// showing dialog for google location service

	private void showGoogleLocationDialog() {
		// Shown by onMapReady when GPS is on but the network provider is off. It has the same
		// buttons as showWirelessDialog, and only the message differs.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
				.setMessage(
						"Please enable \"Google's location Service\" in Location Settings.")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// if this button is clicked, close the dialog
						// and open the location settings
						dialog.dismiss();
						Intent callGPSSettingIntent = new Intent(
								android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(callGPSSettingIntent);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// if this button is clicked, just close
						// the dialog box and do nothing
						dialog.cancel();
					}
				});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}

	// building one method for latitude and longitude

	private void updateLocation(Location location) {
		// registerLocationUpdates calls this for each non-null last-known fix, so a later call
		// overwrites the coordinates from an earlier one.
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	// method for displaying current location with address
	private void showCurrentLocation() {
		// Called from onMapReady only when both coordinates are non-zero. The point is
		// reverse-geocoded, and every address line of the first result is joined with spaces. An
		// IOException or an empty result leaves the marker title empty.
		currentLatLng = new LatLng(latitude, longitude);
		String addressString = "";
		Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
		try {
			List<Address> addresses = geoCoder.getFromLocation(latitude,
					longitude, 1);
			if (addresses.size() != 0) {
				// getMaxAddressLineIndex returns the last valid index, not a count, hence the <=
				// comparison.
				for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++)
					addressString += addresses.get(0).getAddressLine(i) + " ";
			}
		} catch (IOException e) {
		}
		// The snippet is spaces and "==" separators, with CURRENT as the seventh "=="-separated
		// piece (index 6). Property pins carry RES or COM in that slot, which lets the later info
		// window adapter recognise this pin and open no details for it.
		googleMap.addMarker((new MarkerOptions()).position(currentLatLng)
				.title(addressString)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.destlocation))
				.snippet(" == == == == == ==CURRENT== == == == == == == == "));
		// Centres the camera on the current position at zoom level 11.
		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 11));

		// This adapter shows the title and the raw snippet. The adapter installed at the end of a
		// render pass replaces it for every marker, including this one.
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override

			public View getInfoWindow(Marker marker) {

				return null;
			}

			@Override
			public View getInfoContents(Marker marker) {
                LayoutInflater infaltor=getLayoutInflater();
                View view=infaltor.inflate(R.layout.custom_info_contents, null);
				TextView resultTitle=(TextView)view.findViewById(R.id.title);
				resultTitle.setText(marker.getTitle());
				TextView descriptionTitle=(TextView)view.findViewById(R.id.snippet);
				descriptionTitle.setText(marker.getSnippet());
				marker.getPosition();
				return view;
			}
		});
	}

	// comparison methods
	private boolean stringsEqual(String string1, String string2) {
		// Null-safe equality: two nulls are equal, and a null never equals a non-null value.
		if (string1 == null) {
			return string2 == null;
		} else {
			return string1.equals(string2);
		}
	}

	// method for requesting updates
	private void registerLocationUpdates() {
		// Called once from onCreate. It returns early when no LocationManager could be obtained.
		if (systemLocationManager == null) {
			return;
		}

		try {
			// The network and GPS listeners each ask for updates at most every 60000 ms, with no
			// distance threshold. SecurityException (permission missing) and
			// IllegalArgumentException (provider absent) are swallowed, so one provider failing
			// does not stop the other from registering.
			systemLocationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 60000, 0,
					locationListeners[1]);
		} catch (SecurityException e) {
		} catch (IllegalArgumentException e) {
		}
		try {
			systemLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 60000, 0, locationListeners[0]);
		} catch (SecurityException e) {
		} catch (IllegalArgumentException e) {
		}

		// Last-known fixes are read only when location permission is granted. GPS is read first
		// and network second, so when both exist the network fix is the one left in latitude and
		// longitude.
		if (!PermissionUtils.checkPermissions(this,
				PermissionUtils.PermissionGroup.Location)) {
			return;
		}
		// Grabs last known location from GPS PROVIDER
		Location location = systemLocationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location != null) {
			updateLocation(location);
		}

		if (!PermissionUtils.checkPermissions(this,
				PermissionUtils.PermissionGroup.Location)) {
			return;
		}
		// Grabs last known location from NETWORK PROVIDER
		location = systemLocationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			updateLocation(location);
		}
	}

	// checking the better location
	private void updateBestLocation(Location location) {
		// Replaces lastLocation only when isBetterLocation prefers the new fix. The first fix
		// always wins, because lastLocation starts null.
		if (isBetterLocation(location, lastLocation)) {
			lastLocation = location;
		}
	}
	/**
	 * Runs as up to three chained passes, selected by loading and commercialPending. Download
	 * passes copy SOAP replies into the cache tables, and the render pass turns the filtered cache
	 * into pins on the UI thread. Results pass through fields. doInBackground returns only a
	 * caught Exception or null.
	 */
	public class LoadMapDataTask extends AsyncTask<Void, Void, Object> {
		@Override
		protected void onPreExecute() {
			// From API 21 the progress dialog uses the Material light alert theme.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				progressDialog = new ProgressDialog(
						DreamHomeMapActivity.this,
						android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {
				progressDialog = new ProgressDialog(
						DreamHomeMapActivity.this);
			}
			progressDialog.setMessage("" + getString(R.string.plzWait));
			// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		@Override
		protected Object doInBackground(Void... params) {
			try {
				// All six counts are taken before any insert, so every guard below reflects the
				// table state at the start of this pass.
				dbHelper.open();
				resImagesCursor = dbHelper.getResImages();
				comImagesCursor = dbHelper.getComImages();
				resTextCursor = dbHelper.getResEngTexts();
				comTextCursor = dbHelper.getComEngTexts();
				resPmResultCursor = dbHelper.getResPmResults();
				comPmResultCursor = dbHelper.getComPmResults();
				// A render pass (loading false) only runs these six queries and closes the
				// database.
				if (loading) {
					// Commercial data is handled when residential data was fetched in the previous
					// pass (commercialPending) or already sits in the cache. Otherwise the
					// residential download runs first.
					if (commercialPending
							|| resImagesCursor.getCount() != 0
							|| resTextCursor.getCount() != 0
							|| resPmResultCursor.getCount() != 0) {
						commercialPending = false;
						// The commercial tables are filled only when all three are empty. If any
						// of them holds rows, this pass fetches nothing, and the chain moves on to
						// rendering.
						if (comImagesCursor.getCount() == 0
								&& comTextCursor.getCount() == 0
								&& comPmResultCursor.getCount() == 0) {
							response = "";
							String userNamePass = "<Username>"
									+ "" + "</Username>"
									+ "<Password>"
									+ "" + "</Password>"
									+ "<PartnerID>" + ""
									+ "</PartnerID>";
							String webMethName = "<GetMS_PropertySearchCommercial xmlns=\"http://tempuri.org/\">"
									+ ""
									+ "</GetMS_PropertySearchCommercial>";
							// invokeSoapService gets the header fragment, the method fragment and
							// this activity. Its reply is kept in response so that onPostExecute
							// can check it.
							response = WebServiceUtils.invokeSoapService(userNamePass,
									webMethName, DreamHomeMapActivity.this);
							// A reply of "251" skips parsing and inserts. onPostExecute hands that
							// case to SessionExpiredHandler.
							if (!response.toString().equals("251")) {
								XmlParser parser = new XmlParser();
								Document doc = parser.parseXml(response
										.toString());
								// BuildingImages, PmResult and BuildingText elements are each
								// copied into their own commercial table, one row per element,
								// with each child value read by tag name.
								NodeList nl = doc
										.getElementsByTagName("BuildingImages");
								for (int i = 0; i < nl.getLength(); i++) {
									Element e = (Element) nl.item(i);
									if (comImagesCursor.getCount() == 0) {
										dbHelper.insertComImage(parser
														.getChildText(e, "Id"),
												parser.getChildText(e, "Bukrs"),
												parser.getChildText(e, "Swenr"),
												parser.getChildText(e, "Sgenr"),
												parser.getChildText(e,
														"GrpSgenr"),
												parser.getChildText(e, "Doctype"),
												parser.getChildText(e, "Component"),
												parser.getChildText(e, "Url"));
									}
								}
								NodeList pmResult = doc
										.getElementsByTagName("PmResult");
								for (int i = 0; i < pmResult.getLength(); i++) {
									HashMap<String, String> map = new HashMap<String, String>();
									Element e = (Element) pmResult.item(i);
									map.put(parser.getChildText(e, "Swenr"),
											parser.getChildText(e, "GrpSgenr"));
									if (comPmResultCursor.getCount() == 0) {
										dbHelper.insertComPmResult(parser
														.getChildText(e, "Id"),
												parser.getChildText(e, "RoType"),
												parser.getChildText(e, "Intreno"),
												parser.getChildText(e, "Objnr"),
												parser.getChildText(e, "Bukrs"),
												parser.getChildText(e, "Swenr"),
												parser.getChildText(e, "Xwetext"),
												parser.getChildText(e, "Sgenr"),
												parser.getChildText(e, "Xgetxt"),
												parser.getChildText(e, "Smenr"),
												parser.getChildText(e,
														"ZzgisInfo"),
												parser.getChildText(e, "Xmetxt"),
												parser.getChildText(e,
														"ZzcurrUsage"),
												parser.getChildText(e,
														"ZzcurrUsageEn"),
												parser.getChildText(e,
														"ZzcurrUsageAr"),
												parser.getChildText(e,
														"ZzflUnitNo"),
												parser.getChildText(e,
														"ZzunitType"),
												parser.getChildText(e,
														"UnitDesc"),
												parser.getChildText(e,
														"UnitDescAr"),
												parser.getChildText(e,
														"NoRooms"),
												parser.getChildText(e,
														"ZzassoFlatNo"),
												parser.getChildText(e,
														"ZzblockNam"),
												parser.getChildText(e,
														"Unitprice"),
												parser.getChildText(e,
														"Measvalue"),
												parser.getChildText(e,
														"Measunit"),
												parser.getChildText(e, "Tplnr"),
												parser.getChildText(e, "Stat"),
												parser.getChildText(e,
														"EsrvStat"),
												parser.getChildText(e,
														"EsrvStatAr"),
												parser.getChildText(e,
														"GrpSgenr"),
												parser.getChildText(e,
														"GrpNamEn"),
												parser.getChildText(e,
														"GrpNamAr"),
												parser.getChildText(e,
														"GrpGisInfo"),
												parser.getChildText(e, "Invalid"),
												parser.getChildText(e, "NoRooms"),
												parser.getChildText(e, "HotDeal"),
												parser.getChildText(e,
														"SpecialOffers"));
									}
								}
								NodeList buildingText = doc
										.getElementsByTagName("BuildingText");
								for (int i = 0; i < buildingText.getLength(); i++) {
									Element e = (Element) buildingText
											.item(i);
									if (comTextCursor.getCount() == 0) {

										dbHelper.insertComEngText(parser
														.getChildText(e, "Id"),
												parser.getChildText(e, "Mandt"),
												parser.getChildText(e,
														"GrpSgenr"),
												parser.getChildText(e,
														"UnitType"),
												parser.getChildText(e,
														"EnglishText"),
												parser.getChildText(e,
														"ArabicText"));

									}
								}
								// These cursors were needed only for their counts. They are closed
								// after the inserts, on the path where a reply was parsed.
								if (!comImagesCursor.equals(null)) {
									if (!comImagesCursor.isClosed()) {
										comImagesCursor.close();
									}
								}
								if (!comTextCursor.equals(null)) {
									if (!comTextCursor.isClosed()) {
										comTextCursor.close();
									}
								}
								if (!comPmResultCursor.equals(null)) {
									if (!comPmResultCursor.isClosed()) {
										comPmResultCursor.close();
									}
								}
							}
						}
					} else {

						// Set before the call, so onPostExecute knows the next pass must fetch
						// commercial data. It is set even when the reply turns out to be "251".
						commercialPending = true;
						response = "";
						String userNamePass = "<Username>"
								+ "" + "</Username>"
								+ "<Password>"
								+ "" + "</Password>"
								+ "<PartnerID>"
								+ ""
								+ "</PartnerID>";
						String webMethName = "<GetMS_PropertySearchResidential xmlns=\"http://tempuri.org/\">"
								+ ""
								+ "</GetMS_PropertySearchResidential>";
						response = WebServiceUtils.invokeSoapService(userNamePass,
								webMethName, DreamHomeMapActivity.this);
						if (!response.toString().equals("251")) {

							XmlParser parser = new XmlParser();
							Document doc = parser.parseXml(response
									.toString());
							NodeList nl = doc
									.getElementsByTagName("BuildingImages");
							for (int i = 0; i < nl.getLength(); i++) {
								Element e = (Element) nl.item(i);
								if (resImagesCursor.getCount() == 0) {
									dbHelper.insertResImage(
											parser.getChildText(e, "Id"),
											parser.getChildText(e, "Bukrs"),
											parser.getChildText(e, "Swenr"),
											parser.getChildText(e, "Sgenr"),
											parser.getChildText(e, "GrpSgenr"),
											parser.getChildText(e, "Doctype"),
											parser.getChildText(e, "Component"),
											parser.getChildText(e, "Url"));
								}
							}

							NodeList pmResult = doc
									.getElementsByTagName("PmResult");
							for (int i = 0; i < pmResult.getLength(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								Element e = (Element) pmResult.item(i);
								map.put(parser.getChildText(e, "Swenr"),
										parser.getChildText(e, "GrpSgenr"));

								if (resPmResultCursor.getCount() == 0) {

									dbHelper.insertResPmResult(
											parser.getChildText(e, "Id"),
											parser.getChildText(e, "RoType"),
											parser.getChildText(e, "Intreno"),
											parser.getChildText(e, "Objnr"),
											parser.getChildText(e, "Bukrs"),
											parser.getChildText(e, "Swenr"),
											parser.getChildText(e, "Xwetext"),
											parser.getChildText(e, "Sgenr"),
											parser.getChildText(e, "Xgetxt"),
											parser.getChildText(e, "Smenr"),
											parser.getChildText(e, "ZzgisInfo"),
											parser.getChildText(e, "Xmetxt"),
											parser.getChildText(e,
													"ZzcurrUsage"),
											parser.getChildText(e,
													"ZzcurrUsageEn"),
											parser.getChildText(e,
													"ZzcurrUsageAr"),
											parser.getChildText(e, "ZzflUnitNo"),
											parser.getChildText(e, "ZzunitType"),
											parser.getChildText(e, "UnitDesc"),
											parser.getChildText(e, "UnitDescAr"),
											parser.getChildText(e, "NoRooms"),
											parser.getChildText(e, "ZzassoFlatNo"),
											parser.getChildText(e, "ZzblockNam"),
											parser.getChildText(e, "Unitprice"),
											parser.getChildText(e, "Measvalue"),
											parser.getChildText(e, "Measunit"),
											parser.getChildText(e, "Tplnr"),
											parser.getChildText(e, "Stat"),
											parser.getChildText(e, "EsrvStat"),
											parser.getChildText(e, "EsrvStatAr"),
											parser.getChildText(e, "GrpSgenr"),
											parser.getChildText(e, "GrpNamEn"),
											parser.getChildText(e, "GrpNamAr"),
											parser.getChildText(e, "GrpGisInfo"),
											parser.getChildText(e, "Invalid"),
											parser.getChildText(e, "NoRooms"),
											parser.getChildText(e, "HotDeal"),
											parser.getChildText(e, "SpecialOffers"));
								}
							}

							NodeList buildingText = doc
									.getElementsByTagName("BuildingText");
							for (int i = 0; i < buildingText
									.getLength(); i++) {
								Element e = (Element) buildingText
										.item(i);
								if (resTextCursor.getCount() == 0) {
									dbHelper.insertResEngText(parser
													.getChildText(e, "Id"),
											parser.getChildText(e, "Mandt"),
											parser.getChildText(e, "GrpSgenr"),
											parser.getChildText(e, "UnitType"),
											parser.getChildText(e, "EnglishText"),
											parser.getChildText(e, "ArabicText"));
								}
							}
							if (!resImagesCursor.equals(null)) {
								if (!resImagesCursor.isClosed()) {
									resImagesCursor.close();
								}
							}
							if (!resTextCursor.equals(null)) {
								if (!resTextCursor.isClosed()) {
									resTextCursor.close();
								}
							}
							if (!resPmResultCursor.equals(null)) {
								if (!resPmResultCursor.isClosed()) {
									resPmResultCursor.close();
								}
							}

						}
					}
				}
				// On success the database is closed here. On any exception it is closed in the
				// catch, and the Exception is returned, which onPostExecute reports as a load
				// failure that ends the chain.
				dbHelper.close();
			} catch (Exception e) {
				e.getMessage();
				dbHelper.close();
				return e;
			} finally {
				System.gc();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
				// Download pass finished: the dialog is dismissed, and loading is cleared before
				// the next pass is chosen.
				if (loading) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					loading = false;
					if (result != null) {
						TouchIdDialogs.showDismissDialog(
								DreamHomeMapActivity.this,
								"Unable to load property data.", false);
					} else if (response.toString().equals("251")) {
						SessionExpiredHandler.handle(DreamHomeMapActivity.this);
					} else {
						// A connection is required only when the next pass will fetch commercial
						// data. A chain that moves straight to rendering needs no network.
						ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
						if (!commercialPending
								|| (activeNetwork != null
								&& activeNetwork.isConnected())) {
							// Trace for an empty cache: after the residential pass
							// commercialPending is true, so the next pass runs with loading true
							// and fetches commercial data. After that pass commercialPending is
							// false, so the third pass runs with loading false and renders.
							loading = commercialPending;
							new LoadMapDataTask().execute();

						} else {
							TouchIdDialogs.showDismissDialog(
									DreamHomeMapActivity.this,
									"Network connection not found.", false);
						}
					}
				} else {
					// Render pass: builds the project and usage filter lists from the cache,
					// searches residential and then commercial units, fills the parallel lists and
					// records, builds the Property lists and adds pins.
					dbHelper.open();
					resProjectsCursor = dbHelper
							.getResGroupCodes(resProjectIds);
					resProjectGroups.clear();
					if (resProjectsCursor.getCount() > 0) {

						// Worked example: codes P1 and P2 build the filter "'P1', 'P2', ".
						// Trimming leaves "'P1', 'P2',", and dropping the last character gives
						// "'P1', 'P2'" in resProjectSqlList. With no rows, the filter and the list
						// keep their earlier values.
						resProjectFilter = "";
						if (resProjectsCursor.moveToFirst()) {
							do {
								String projectSgenr = resProjectsCursor
										.getString(resProjectsCursor
												.getColumnIndex("pmresult_project_grpSgenr"));
								if (!resProjectGroups
										.contains(projectSgenr)) {
									resProjectGroups.add(projectSgenr);
									resProjectFilter = resProjectFilter + "'"
											+ projectSgenr + "', ";
									resProjectSqlList = resProjectFilter
											.trim()
											.substring(
													0,
													resProjectFilter.trim()
															.length() - 1);

								}

							} while (resProjectsCursor.moveToNext());
						}
					}
					if (!resProjectsCursor.equals(null)) {
						if (!resProjectsCursor.isClosed()) {
							resProjectsCursor.close();
						}
					}

					// Usage names are de-duplicated and quoted the same way into resUsageSqlList.
					// When the cursor is empty, the earlier value stays.
					resUsageCursor = dbHelper.getResUsageEn(resTypeFilter);
					resUsageNames.clear();
					if (resUsageCursor.getCount() > 0) {

						resUsageSqlBuilder = "";
						resUsageSqlList = "";

						if (resUsageCursor.moveToFirst()) {
							do {
								String currUsageEn = resUsageCursor.getString(resUsageCursor.getColumnIndex("pmresult_zzcurrusageen"));
								if (!resUsageNames.contains(currUsageEn)) {
									resUsageNames.add(currUsageEn);
									resUsageSqlBuilder = resUsageSqlBuilder + "'" + currUsageEn + "', ";
									resUsageSqlList = resUsageSqlBuilder.trim().substring(0, resUsageSqlBuilder.trim().length() - 1);
								}
							} while (resUsageCursor.moveToNext());
						}
					}
					if (!resUsageCursor.equals(null)) {
						if (!resUsageCursor.isClosed()) {
							resUsageCursor.close();
						}
					}

					// The four filters go to searchResResults. Each row supplies pmresult_*
					// columns plus image_url and engtext_english_text, all read by column name.
					resPropertiesCursor = dbHelper.searchResResults(
							resUsageSqlList, resLocationFilter,
							resProjectSqlList, resRoomFilter);
					if (resPropertiesCursor.getCount() > 0) {
						if (resPropertiesCursor.moveToFirst()) {
							do {
								// unitDesc, "building name-unit description", is the grouping key:
								// grpnamen "Palm" and unitdesc "12" give "Palm-12".
								String bldgName = resPropertiesCursor.getString(resPropertiesCursor.getColumnIndex("pmresult_grpnamen"));
								String unitDesc = bldgName
										+ "-"
										+ resPropertiesCursor.getString(resPropertiesCursor.getColumnIndex("pmresult_unitdesc"));

								String totalPrice = resPropertiesCursor.getString(resPropertiesCursor.getColumnIndex("pmresult_unitprice"));
								String unitArea = resPropertiesCursor.getString(resPropertiesCursor.getColumnIndex("pmresult_measvalue"));
								String rentType = resPropertiesCursor.getString(resPropertiesCursor.getColumnIndex("pmresult_rotype"));
								String locationId = resPropertiesCursor.getString(resPropertiesCursor.getColumnIndex("pmresult_locationid_swenr"));
								String gprojectSgenr = resPropertiesCursor.getString(resPropertiesCursor.getColumnIndex("pmresult_project_sgenr"));
								String projectSgenr = resPropertiesCursor.getString(resPropertiesCursor.getColumnIndex("pmresult_project_grpSgenr"));
								String smenr = resPropertiesCursor.getString(resPropertiesCursor.getColumnIndex("pmresult_smenr"));
								String zzflunitNo = resPropertiesCursor.getString(resPropertiesCursor.getColumnIndex("pmresult_zzflunitNo"));
								String zzCurrentUsageEn = resPropertiesCursor.getString(resPropertiesCursor.getColumnIndex("pmresult_zzcurrusageen"));
								String zzunitType = resPropertiesCursor.getString(resPropertiesCursor.getColumnIndex("pmresult_zzunittype"));

								String invalid = resPropertiesCursor.getString(resPropertiesCursor.getColumnIndex("pmresult_invalid"));

								String bedRoomCount = resPropertiesCursor.getString(resPropertiesCursor.getColumnIndex("pmresult_bedrooms"));
								String hotDeals = resPropertiesCursor.getString(resPropertiesCursor.getColumnIndex("pmresult_hotdeals"));

								// The first row of a key fills the per-group lists. A null hot
								// deal, image URL or English text becomes "HotDeal", "No Image" or
								// " ", so those three lists never hold null.
								if (!resGroupKeys.contains(unitDesc)) {
									resGroupKeys.add(unitDesc);
									resGroupValues.add(unitDesc + "-"
											+ unitArea);
									resDescriptions
											.add(resPropertiesCursor
													.getString(resPropertiesCursor
															.getColumnIndex("pmresult_xwetext")));
									resUnitTypeCodes
											.add(resPropertiesCursor
													.getString(resPropertiesCursor
															.getColumnIndex("pmresult_zzunittype")));
									resFlatUnitNos
											.add(resPropertiesCursor
													.getString(resPropertiesCursor
															.getColumnIndex("pmresult_zzflunitNo")));
									resLocationIds
											.add(resPropertiesCursor
													.getString(resPropertiesCursor
															.getColumnIndex("pmresult_locationid_swenr")));
									resProjectSgenrs
											.add(resPropertiesCursor
													.getString(resPropertiesCursor
															.getColumnIndex("pmresult_project_sgenr")));
									resUsageEn
											.add(resPropertiesCursor
													.getString(resPropertiesCursor
															.getColumnIndex("pmresult_zzcurrusageen")));
									resGisInfos
											.add(resPropertiesCursor
													.getString(resPropertiesCursor
															.getColumnIndex("pmresult_grpgisinfo")));
									resUnitDescs
											.add(resPropertiesCursor
													.getString(resPropertiesCursor
															.getColumnIndex("pmresult_unitdesc")));
									resBedrooms
											.add(resPropertiesCursor
													.getString(resPropertiesCursor
															.getColumnIndex("pmresult_bedrooms")));
									if (resPropertiesCursor
											.getString(resPropertiesCursor
													.getColumnIndex("pmresult_hotdeals")) == null) {
										resHotDeals.add("HotDeal");
									} else {
										resHotDeals
												.add(resPropertiesCursor
														.getString(resPropertiesCursor
																.getColumnIndex("pmresult_hotdeals")));

									}
									if (resPropertiesCursor
											.getString(resPropertiesCursor
													.getColumnIndex("image_url")) == null) {
										resImageUrls.add("No Image");

									} else {
										resImageUrls
												.add(resPropertiesCursor
														.getString(resPropertiesCursor
																.getColumnIndex("image_url")));

									}
									if (resPropertiesCursor
											.getString(resPropertiesCursor
													.getColumnIndex("engtext_english_text")) == null) {
										resEnglishTexts.add(" ");
									} else {
										resEnglishTexts
												.add(resPropertiesCursor
														.getString(resPropertiesCursor
																.getColumnIndex("engtext_english_text")));

									}
									resGroupSgenrs
											.add(resPropertiesCursor
													.getString(resPropertiesCursor
															.getColumnIndex("pmresult_project_grpSgenr")));

								}
								// Every row, not only the first of its key, adds an image entry
								// "key--url" (or "key--No Image"), an area entry "key--area" and a
								// price entry "key-area--price". The builders and the image list
								// read these entries.
								if (resPropertiesCursor
										.getString(resPropertiesCursor
												.getColumnIndex("image_url")) == null) {
									resCachedEntries.add(unitDesc
											+ "--" + "No Image");

								} else if (resPropertiesCursor
										.getString(resPropertiesCursor
												.getColumnIndex("image_url")) != null) {
									resCachedEntries
											.add(unitDesc
													+ "--"
													+ resPropertiesCursor
															.getString(resPropertiesCursor
																	.getColumnIndex("image_url")));

								}
								resUnitEntries.add(unitDesc + "--"
										+ unitArea);
								resPriceEntries
										.add(unitDesc
												+ "-"
												+ unitArea
												+ "--"
												+ resPropertiesCursor
														.getString(resPropertiesCursor
																.getColumnIndex("pmresult_unitprice")));
								if (resPropertiesCursor
										.getString(resPropertiesCursor
												.getColumnIndex("pmresult_invalid")) == null) {
									resInvalidFlags.add(" ");

								} else {
									resInvalidFlags
											.add(resPropertiesCursor
													.getString(resPropertiesCursor
															.getColumnIndex("pmresult_invalid")));

								}
								resSmenrs
										.add(resPropertiesCursor
												.getString(resPropertiesCursor
														.getColumnIndex("pmresult_smenr")));
								resTplnrs
										.add(resPropertiesCursor
												.getString(resPropertiesCursor
														.getColumnIndex("pmresult_tplnr")));
								resFlatNos
										.add(resPropertiesCursor
												.getString(resPropertiesCursor
														.getColumnIndex("pmresult_zzflunitNo")));
								// Fields are "&"-joined in the order the info window reads them
								// back. A null invalid value appears here as the text "null",
								// while the commercial loop substitutes "invalid".
								residentialRecords.add(unitDesc + "&"
										+ rentType + "&" + locationId
										+ "&" + gprojectSgenr + "&"
										+ projectSgenr + "&" + smenr
										+ "&" + zzflunitNo + "&"
										+ zzCurrentUsageEn + "&"
										+ zzunitType + "&" + totalPrice
										+ "&" + unitArea + "&"
										+ invalid + "&" + bedRoomCount
										+ "&" + hotDeals);
							} while (resPropertiesCursor
									.moveToNext());
						}
					}
					if (!resPropertiesCursor.equals(null)) {
						if (!resPropertiesCursor.isClosed()) {
							resPropertiesCursor.close();
						}
					}
					// The commercial search mirrors the residential one, using the COM* filters
					// and the com* lists.
					comProjectsCursor = dbHelper
							.getComGroupCodes(comProjectIds);
					if (comProjectsCursor.getCount() > 0) {

						comProjectFilter = "";
						comProjectSqlList = "";
						if (comProjectsCursor.moveToFirst()) {
							do {
								String projectSgenr = comProjectsCursor
										.getString(comProjectsCursor
												.getColumnIndex("pmresult_project_grpSgenr"));
								if (!comProjectGroups
										.contains(projectSgenr)) {
									comProjectGroups.add(projectSgenr);
									comProjectFilter = comProjectFilter + "'"
											+ projectSgenr + "', ";
									comProjectSqlList = comProjectFilter
											.trim()
											.substring(
													0,
													comProjectFilter.trim()
															.length() - 1);

								}

							} while (comProjectsCursor.moveToNext());
						}
					}
					if (!comProjectsCursor.equals(null)) {
						if (!comProjectsCursor.isClosed()) {
							comProjectsCursor.close();
						}
					}
					comUsageCursor = dbHelper.getComUsageEn(comTypeFilter);
					comUsageNames.clear();
					if (comUsageCursor.getCount() > 0) {

						comUsageSqlBuilder = "";
						comUsageSqlList = "";

						if (comUsageCursor.moveToFirst()) {
							do {
								String currUsageEn = comUsageCursor
										.getString(comUsageCursor
												.getColumnIndex("pmresult_zzcurrusageen"));
								if (!comUsageNames.contains(currUsageEn)) {
									comUsageNames.add(currUsageEn);
									comUsageSqlBuilder = comUsageSqlBuilder
											+ "'" + currUsageEn + "', ";
									comUsageSqlList = comUsageSqlBuilder
											.trim()
											.substring(
													0,
													comUsageSqlBuilder.trim()
															.length() - 1);

								}

							} while (comUsageCursor.moveToNext());
						}
					}
					if (!comUsageCursor.equals(null)) {
						if (!comUsageCursor.isClosed()) {
							comUsageCursor.close();
						}
					}
					comPropertiesCursor = dbHelper
							.searchComResults(comUsageSqlList,
									comLocationFilter, comProjectSqlList,
									comRoomFilter);
					if (comPropertiesCursor.getCount() > 0) {
						if (comPropertiesCursor.moveToFirst()) {
							do {
								String bldgName = comPropertiesCursor.getString(comPropertiesCursor.getColumnIndex("pmresult_grpnamen"));
								String unitDesc = bldgName
										+ "-"
										+ comPropertiesCursor
												.getString(comPropertiesCursor
														.getColumnIndex("pmresult_unitdesc"));
								String totalPrice = comPropertiesCursor
										.getString(comPropertiesCursor
												.getColumnIndex("pmresult_unitprice"));
								String unitArea = comPropertiesCursor
										.getString(comPropertiesCursor
												.getColumnIndex("pmresult_measvalue"));
								String rentType = comPropertiesCursor
										.getString(comPropertiesCursor
												.getColumnIndex("pmresult_rotype"));
								String locationId = comPropertiesCursor
										.getString(comPropertiesCursor
												.getColumnIndex("pmresult_locationid_swenr"));
								String gprojectSgenr = comPropertiesCursor
										.getString(comPropertiesCursor
												.getColumnIndex("pmresult_project_sgenr"));
								String projectSgenr = comPropertiesCursor
										.getString(comPropertiesCursor
												.getColumnIndex("pmresult_project_grpSgenr"));
								String smenr = comPropertiesCursor
										.getString(comPropertiesCursor
												.getColumnIndex("pmresult_smenr"));
								String zzflunitNo = comPropertiesCursor
										.getString(comPropertiesCursor
												.getColumnIndex("pmresult_zzflunitNo"));
								String zzCurrentUsageEn = comPropertiesCursor
										.getString(comPropertiesCursor
												.getColumnIndex("pmresult_zzcurrusageen"));
								String zzunitType = comPropertiesCursor.getString(comPropertiesCursor.getColumnIndex("pmresult_zzunittype"));
								String invalid = comPropertiesCursor
										.getString(comPropertiesCursor
												.getColumnIndex("pmresult_invalid"));

								String bedRoomCount = comPropertiesCursor
										.getString(comPropertiesCursor
												.getColumnIndex("pmresult_bedrooms"));

								String hotDeals = comPropertiesCursor.getString(comPropertiesCursor.getColumnIndex("pmresult_hotdeals"));
								// Same per-group fill as the residential loop, with the same
								// substitutes for a null hot deal, image URL or English text.
								if (!comGroupKeys.contains(unitDesc)) {
									comGroupKeys.add(unitDesc);
									comGroupValues.add(unitDesc + "-"
											+ unitArea);
									comDescriptions
											.add(comPropertiesCursor
													.getString(comPropertiesCursor
															.getColumnIndex("pmresult_xwetext")));
									comUnitTypeCodes
											.add(comPropertiesCursor
													.getString(comPropertiesCursor
															.getColumnIndex("pmresult_zzunittype")));
									comFlatNos
											.add(comPropertiesCursor
													.getString(comPropertiesCursor
															.getColumnIndex("pmresult_zzflunitNo")));
									comLocationIds
											.add(comPropertiesCursor
													.getString(comPropertiesCursor
															.getColumnIndex("pmresult_locationid_swenr")));
									comProjectSgenrs
											.add(comPropertiesCursor
													.getString(comPropertiesCursor
															.getColumnIndex("pmresult_project_sgenr")));
									comUsageEn
											.add(comPropertiesCursor
													.getString(comPropertiesCursor
															.getColumnIndex("pmresult_zzcurrusageen")));
									comGisInfos
											.add(comPropertiesCursor
													.getString(comPropertiesCursor
															.getColumnIndex("pmresult_grpgisinfo")));
									comUnitDescs
											.add(comPropertiesCursor
													.getString(comPropertiesCursor
															.getColumnIndex("pmresult_unitdesc")));
									comBedrooms
											.add(comPropertiesCursor
													.getString(comPropertiesCursor
															.getColumnIndex("pmresult_bedrooms")));
									if (comPropertiesCursor
											.getString(comPropertiesCursor
													.getColumnIndex("pmresult_hotdeals")) == null) {
										comHotDeals.add("HotDeal");
									} else {
										comHotDeals.add(comPropertiesCursor
												.getString(comPropertiesCursor
														.getColumnIndex("pmresult_hotdeals")));
									}
									if (comPropertiesCursor
											.getString(comPropertiesCursor
													.getColumnIndex("image_url")) == null) {
										comImageUrls.add("No Image");

									} else {
										comImageUrls
												.add(comPropertiesCursor
														.getString(comPropertiesCursor
																.getColumnIndex("image_url")));

									}
									if (comPropertiesCursor
											.getString(comPropertiesCursor
													.getColumnIndex("engtext_english_text")) == null) {
										comEnglishTexts.add(" ");
									} else {
										comEnglishTexts
												.add(comPropertiesCursor
														.getString(comPropertiesCursor
																.getColumnIndex("engtext_english_text")));

									}
									comGroupSgenrs
											.add(comPropertiesCursor
													.getString(comPropertiesCursor
															.getColumnIndex("pmresult_project_grpSgenr")));

								}
								if (comPropertiesCursor
										.getString(comPropertiesCursor
												.getColumnIndex("image_url")) == null) {
									comCachedEntries.add(unitDesc
											+ "--" + "No Image");

								} else if (comPropertiesCursor
										.getString(comPropertiesCursor
												.getColumnIndex("image_url")) != null) {
									comCachedEntries
											.add(unitDesc
													+ "--"
													+ comPropertiesCursor
															.getString(comPropertiesCursor
																	.getColumnIndex("image_url")));

								}
								comUnitEntries.add(unitDesc + "--"
										+ unitArea);

								comPriceEntries
										.add(unitDesc
												+ "-"
												+ unitArea
												+ "--"
												+ comPropertiesCursor
														.getString(comPropertiesCursor
																.getColumnIndex("pmresult_unitprice")));

								if (comPropertiesCursor
										.getString(comPropertiesCursor
												.getColumnIndex("pmresult_invalid")) == null) {
									comInvalidFlags.add(" ");

								} else {
									comInvalidFlags
											.add(comPropertiesCursor
													.getString(comPropertiesCursor
															.getColumnIndex("pmresult_invalid")));
								}
								comSmenrs
										.add(comPropertiesCursor
												.getString(comPropertiesCursor
														.getColumnIndex("pmresult_smenr")));
								comTplnrs
										.add(comPropertiesCursor
												.getString(comPropertiesCursor
														.getColumnIndex("pmresult_tplnr")));
								// comFlatNos2 receives the flat unit number once per row,
								// alongside comSmenrs and comTplnrs.
								comFlatNos2
										.add(comPropertiesCursor
												.getString(comPropertiesCursor
														.getColumnIndex("pmresult_zzflunitNo")));

								// A null invalid value is written as "invalid" so the record never
								// contains the text "null" in that slot.
								if (invalid == null) {
									invalid = "invalid";
								}
								commercialRecords.add(unitDesc + "&"
										+ rentType + "&" + locationId
										+ "&" + gprojectSgenr + "&"
										+ projectSgenr + "&" + smenr
										+ "&" + zzflunitNo + "&"
										+ zzCurrentUsageEn + "&"
										+ zzunitType + "&" + totalPrice
										+ "&" + unitArea + "&"
										+ invalid + "&" + bedRoomCount
										+ "&" + hotDeals);

							} while (comPropertiesCursor.moveToNext());
						}
					}
					if (!comPropertiesCursor.equals(null)) {
						if (!comPropertiesCursor.isClosed()) {
							comPropertiesCursor.close();
						}
					}
					// Residential pins are added inside try and commercial pins inside finally. An
					// exception while adding residential pins is swallowed, and the commercial
					// pins and the info window adapter are still set up.
					try {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}

						// building list
						imageList.clear();
						residentialProperties = buildResidentialList();
						commercialProperties = buildCommercialList();

						
						//displaying on map
						
						if (residentialProperties.size() > 0) {
							// The locals keep these names but hold these Property values: grpNamEn
							// the area, marker the description, xwetext the price, locationid the
							// unit description, ronname the bedroom count, pmobjnr the English
							// text, currUsage the usage, intreno the image URL, smenr the unit
							// type, flatunitno the flat number, stat the project sgenr, ectext the
							// location id, esrvstat the smenr, ectextar the tplnr, txt45 the group
							// sgenr and measvalue the invalid flag.
							for (int i = 0; i < residentialProperties
									.size(); i++) {
								String bldgDesc = residentialProperties.get(i)
										.getTitle();
								String grpNamEn = residentialProperties.get(i).getArea();
								String marker = residentialProperties.get(i).getDescription();
								String xwetext = residentialProperties.get(i).getPrice();
								String zzgisinfo = residentialProperties.get(i)
										.getGisInfo();
								String locationid = residentialProperties.get(i).getUnitDesc();
								String ronname = residentialProperties.get(i).getBedroomCount();
								String pmobjnr = residentialProperties.get(i).getEnglishText();
								String currUsage = residentialProperties.get(i).getUsage();
								String intreno = residentialProperties.get(i).getImageUrl();
								String smenr = residentialProperties.get(i).getUnitType();
								String flatunitno = residentialProperties.get(i).getFlatUnitNo();
								String stat = residentialProperties.get(i).getProjectSgenr();
								String ectext = residentialProperties.get(i).getLocationId();
								String esrvstat = residentialProperties.get(i).getSmenr();
								String ectextar = residentialProperties.get(i).getTplnr();
								String txt45 = residentialProperties.get(i).getGroupSgenr();
								String measvalue = residentialProperties.get(i).getInvalid();
								// An empty value becomes a single space so the "=="-joined snippet
								// keeps every slot. split drops trailing empty strings, which
								// would shorten the array that the info window indexes up to slot
								// 14.
								if (bldgDesc.equals("")) {
									bldgDesc = " ";
								}
								if (grpNamEn.equals("")) {
									grpNamEn = " ";
								}
								if (marker.equals("")) {
									marker = " ";
								}
								if (xwetext.equals("")) {
									xwetext = " ";
								}
								if (zzgisinfo.equals("")) {
									zzgisinfo = " ";
								}
								if (locationid.equals("")) {
									locationid = " ";
								}
								if (ronname.equals("")) {
									ronname = " ";
								} else {
									// A non-empty bedroom count is normalised through
									// Integer.parseInt, so "03" becomes "3". A non-numeric value
									// throws, which ends the residential loop.
									ronname = String.valueOf(Integer
											.parseInt(ronname));
								}
								if (pmobjnr.equals("")) {
									pmobjnr = " ";
								}
								if (currUsage.equals("")) {
									currUsage = " ";
								}
								if (intreno.equals("")) {
									intreno = " ";
								}
								if (smenr.equals("")) {
									smenr = " ";
								}
								if (flatunitno.equals("")) {
									flatunitno = " ";
								}
								if (stat.equals("")) {
									stat = " ";
								}
								if (ectext.equals("")) {
									ectext = " ";
								}
								if (esrvstat.equals("")) {
									esrvstat = " ";
								}
								if (ectextar.equals("")) {
									ectextar = " ";
								}
								if (txt45.equals("")) {
									txt45 = " ";
								}
								if (measvalue.equals("")) {
									measvalue = " ";
								}
								// A title with exactly three "-" pieces keeps the first two, and
								// any other hyphenated title keeps only the first piece:
								// "Sea-View-5" becomes "Sea-View" and "Palm-12" becomes "Palm". A
								// title without "-" is unchanged.
								int position = bldgDesc.contains("-") ? 0 : -1;
								if (position > -1){
									if (bldgDesc.split("-").length == 3){
										bldgDesc=(bldgDesc.split("-")[0]+"-"+bldgDesc.split("-")[1]);										
									}
									else{										
										bldgDesc = (bldgDesc.split("-")[0]);									
									}									
								}
								// zzgisinfo must read "lat,long". For example, "25.2,55.3" places
								// the pin at 25.2, 55.3. A blank value or the text "null" gets no
								// pin.
								if (zzgisinfo != null) {
									if (!zzgisinfo.equals(" ")
											&& !zzgisinfo.equals("null")) {
										String latitudeInfo = zzgisinfo
												.split(",")[0];
										String longitudeInfo = zzgisinfo
												.split(",")[1];
										double latArray = Double
												.parseDouble(latitudeInfo);
										double longArray = Double
												.parseDouble(longitudeInfo);
										// Snippet slots: 0 usage, 1 unit type, 2 flat number, 3
										// location id, 4 coordinates, 5 project sgenr, 6 RES, 7
										// shortened title, 8 area, 9 description, 10 price, 11
										// unit description, 12 bedrooms, 13 English text, 14
										// invalid flag. Commercial pins add slot 15, the hot deal.
										LatLng latLngArray = new LatLng(
												latArray, longArray);
										// Copies each distinct image entry into resMarkerKeys. The
										// loop runs for every pin, but only the first run adds
										// anything.
										for (int k = 0; k < resCachedEntries
												.size(); k++) {
											if (!resMarkerKeys
													.contains(resCachedEntries
															.get(k))) {
												resMarkerKeys
														.add(resCachedEntries
																.get(k));
											}
										}
											// Snippet fields are joined with "==" and read back by index in the info window
											googleMap
													.addMarker((new MarkerOptions())
															.position(latLngArray)
															.title(marker)
															.icon(BitmapDescriptorFactory
																	.fromResource(R.drawable.pin_residential))
															.snippet(currUsage + "=="
																	+ smenr + "=="
																	+ flatunitno + "=="
																	+ ectext + "=="
																	+ zzgisinfo + "=="
																	+ stat + "=="
																	+ "RES" + "=="
																	+ bldgDesc
																	+ "=="
																	+ grpNamEn
																	+ "=="
																	+ marker
																	+ "=="
																	+ xwetext
																	+ "=="
																	+ locationid
																	+ "=="
																	+ ronname + "=="
																	+ pmobjnr
																	+ "=="
																	+ measvalue));
									}
								}
							}					
						} 
					} catch (Exception e) {
						// The exception is dropped. Pins added before it stay on the map, and the
						// residential pins after it are not added.
						e.getMessage();
					} finally {
						
						if (commercialProperties.size() > 0) {
							for (int i = 0; i < commercialProperties.size(); i++) {
								String bldgDesc = commercialProperties.get(i).getTitle();
								String grpNamEn = commercialProperties.get(i).getArea();
								String marker = commercialProperties.get(i).getDescription();
								String xwetext = commercialProperties.get(i).getPrice();
								String zzgisinfo = commercialProperties.get(i).getGisInfo();
								String locationid = commercialProperties.get(i).getUnitDesc();
								String ronname = commercialProperties.get(i).getBedroomCount();
								String pmobjnr = commercialProperties.get(i).getEnglishText();
								String currUsage = commercialProperties.get(i).getUsage();
								String intreno = commercialProperties.get(i).getImageUrl();
								String smenr = commercialProperties.get(i).getUnitType();
								String flatunitno = commercialProperties.get(i).getFlatUnitNo();
								String stat = commercialProperties.get(i).getProjectSgenr();
								String ectext = commercialProperties.get(i).getLocationId();
								String esrvstat = commercialProperties.get(i).getSmenr();
								String ectextar = commercialProperties.get(i).getTplnr();
								String txt45 = commercialProperties.get(i).getGroupSgenr();
								String measvalue = commercialProperties.get(i).getInvalid();
								String invalid = commercialProperties.get(i).getHotDeal();

								if (bldgDesc.equals("")) {
									bldgDesc = " ";
								}
								if (grpNamEn.equals("")) {
									grpNamEn = " ";
								}
								if (marker.equals("")) {
									marker = " ";
								}
								if (xwetext.equals("")) {
									xwetext = " ";
								}
								// Unlike the residential loop, the text "null" is also blanked
								// here, before the coordinate check.
								if (zzgisinfo.equals("") || zzgisinfo.equals("null")) {
									zzgisinfo = " ";
								}
								if (locationid.equals("")) {
									locationid = " ";
								}
								if (ronname.equals("")) {
									ronname = " ";
								} else {
									ronname = String.valueOf(Integer
											.parseInt(ronname));
								}
								if (pmobjnr.equals("")) {
									pmobjnr = " ";
								}
								if (currUsage.equals("")) {
									currUsage = " ";
								}
								if (intreno.equals("")) {
									intreno = " ";
								}
								if (smenr.equals("")) {
									smenr = " ";
								}
								if (flatunitno.equals("")) {
									flatunitno = " ";
								}
								if (stat.equals("")) {
									stat = " ";
								}
								if (ectext.equals("")) {
									ectext = " ";
								}
								if (esrvstat.equals("")) {
									esrvstat = " ";
								}
								if (ectextar.equals("")) {
									ectextar = " ";
								}
								if (txt45.equals("")) {
									txt45 = " ";
								}
								if (measvalue.equals("")) {
									measvalue = " ";
								}
								// The hot-deal value, held in the local named invalid, fills slot
								// 15 and gets the same blank substitute.
								if (invalid.equals("")) {
									invalid = " ";
								}
								int position = bldgDesc.contains("-") ? 0 : -1;
								if (position > -1){
									if (bldgDesc.split("-").length == 3){
										bldgDesc=(bldgDesc.split("-")[0]+"-"+bldgDesc.split("-")[1]);										
									}
									else{										
										bldgDesc = (bldgDesc.split("-")[0]);									
									}									
								}
								if (zzgisinfo != null) {
									if (!zzgisinfo.equals(" ")
											&& !zzgisinfo.equals("null")) {
										String latitudeInfo = zzgisinfo.split(",")[0];
										String longitudeInfo = zzgisinfo.split(",")[1];
										double latArray = Double.parseDouble(latitudeInfo);
										double longArray = Double.parseDouble(longitudeInfo);
										LatLng latLngArray = new LatLng(
												latArray, longArray);
										for (int k = 0; k < comCachedEntries.size(); k++) {
											if (!comMarkerKeys.contains(comCachedEntries.get(k))) {
												comMarkerKeys.add(comCachedEntries.get(k));
											}
										}
										googleMap.addMarker((new MarkerOptions())
												.position(latLngArray)
												.title(marker)
												.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_commercial))
												.snippet(currUsage + "==" + smenr + "=="
														+ flatunitno + "==" + ectext
														+ "==" + zzgisinfo + "=="
														+ stat + "==" + "COM"
														+ "==" + bldgDesc + "=="
														+ grpNamEn + "==" + marker
														+ "==" + xwetext + "=="
														+ locationid + "==" + ronname
														+ "==" + pmobjnr + "=="
														+ measvalue + "==" + invalid));
									}
								}
							}
						}
						// Installed on every render pass and replaces the adapter from
						// showCurrentLocation. getInfoWindow returns null, so the default frame is
						// used and getInfoContents supplies the body.
						googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
							@Override
							public View getInfoWindow(Marker marker) {
								return null;

							}
							@Override
							public View getInfoContents(Marker marker) {
								// Splitting on "==" restores the slots laid out when the pin was
								// added. Slot 6 tells RES, COM and CURRENT pins apart.
								final String[] markersid = marker.getSnippet().split("==");
								LayoutInflater infaltor = getLayoutInflater();
								View view = infaltor.inflate(R.layout.custom_info_contents, null);
								TextView resultTitle = (TextView) view.findViewById(R.id.title);
								resultTitle.setText(marker.getTitle());
								TextView descriptionTitle = (TextView) view.findViewById(R.id.snippet);
								// The packed snippet is not shown. Only the title is visible in
								// the window.
								descriptionTitle.setVisibility(View.GONE);
								List<String> intreno = new ArrayList<String>();

								if (markersid[6].toString().trim().equals("RES")) {
									intreno.clear();
									for (int k = 0; k < residentialRecords.size(); k++) {
										// A record matches when it contains the shortened title
										// plus "-" plus the unit description, which rebuilds the
										// full key: "Sea-View" and "5" give "Sea-View-5", and
										// "Palm" and "12" give "Palm-12".
										if (residentialRecords.get(k).contains(markersid[7]+"-"+markersid[11])) {
											String list = residentialRecords.get(k).toString().trim();
											if (!intreno.contains(list)) {
												intreno.add(list);
											}
										}
									}

									residentialDetails.clear();
									for (int c = 0; c < intreno.size(); c++) {	
										// A record needs at least 13 "&" pieces, because field 12
										// is the bedroom count. Field 11 is not read, and invalid
										// is set to the fixed text "invalid".
										if (intreno.get(c).toString().trim().split("&").length >= 13) {
											PropertyDetail propertyDetail = new PropertyDetail();
											propertyDetail.setRentType(intreno.get(c).toString().trim().split("&")[1]);
											propertyDetail.setLocationId(intreno.get(c).toString().trim().split("&")[2]);
											propertyDetail.setProjectSgenr(intreno.get(c).toString().trim().split("&")[3]);
											propertyDetail.setGroupSgenr(intreno.get(c).toString().trim().split("&")[4]);
											propertyDetail.setSmenr(intreno.get(c).toString().trim().split("&")[5]);
											propertyDetail.setFlatUnitNo(intreno.get(c).toString().trim().split("&")[6]);
											propertyDetail.setUsage(intreno.get(c).toString().trim().split("&")[7]);
											propertyDetail.setUnitType(intreno.get(c).toString().trim().split("&")[8]);
											propertyDetail.setUnitPrice(intreno.get(c).toString().trim().split("&")[9]);
											propertyDetail.setArea(intreno.get(c).toString().trim().split("&")[10]);
											propertyDetail.setInvalid("invalid");
											propertyDetail
													.setBedroomCount(intreno
															.get(c)
															.toString()
															.trim()
															.split("&")[12]);
											residentialDetails.add(propertyDetail);
										}
									}
									// imageList now refers to the same list object as
									// resMarkerKeys, not a copy, so later changes to either list
									// show in both.
									imageList=resMarkerKeys;
								} else if (markersid[6].toString().trim()
										.equals("COM")) {

									intreno.clear();
									for (int k = 0; k < commercialRecords.size(); k++) {
										if (commercialRecords.get(k).contains(markersid[7]+"-"+markersid[11])) {
											String list = commercialRecords.get(k)
													.toString().trim();
											if (!intreno.contains(list)) {
												intreno.add(list);
											}
										}
									}
									commercialDetails.clear();
									for (int c = 0; c < intreno.size(); c++) {		
										if (intreno.get(c).toString().trim().split("&").length >= 13) {

											PropertyDetail propertyDetail = new PropertyDetail();
											propertyDetail.setRentType(intreno.get(c)
													.toString().trim()
													.split("&")[1]);
											propertyDetail.setLocationId(intreno.get(c)
													.toString().trim()
													.split("&")[2]);
											propertyDetail.setProjectSgenr(intreno.get(c)
													.toString().trim()
													.split("&")[3]);
											propertyDetail.setGroupSgenr(intreno.get(c)
													.toString().trim()
													.split("&")[4]);
											propertyDetail.setSmenr(intreno.get(c)
													.toString().trim()
													.split("&")[5]);
											propertyDetail.setFlatUnitNo(intreno.get(c)
													.toString().trim()
													.split("&")[6]);
											propertyDetail.setUsage(intreno.get(c)
													.toString().trim()
													.split("&")[7]);
											propertyDetail.setUnitType(intreno.get(c)
													.toString().trim()
													.split("&")[8]);
											propertyDetail.setUnitPrice(intreno.get(c)
													.toString().trim()
													.split("&")[9]);
											propertyDetail.setArea(intreno.get(c)
													.toString().trim()
													.split("&")[10]);
											propertyDetail.setInvalid("invalid");
											propertyDetail
													.setBedroomCount(intreno
															.get(c)
															.toString()
															.trim()
															.split("&")[12]);
											commercialDetails.add(propertyDetail);
										}
									}
									imageList=comMarkerKeys;
								}
									// The click listener is registered again each time an info
									// window is built and captures that marker's slots. A tap
									// therefore acts on the pin whose window was built last; it
									// does not read the marker passed to onInfoWindowClick.
									googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
										@Override
										public void onInfoWindowClick(Marker marker) {										
											
											// The current-location pin carries CURRENT in slot 6
											// and opens nothing.
											if (!markersid[6].toString().trim().equals("CURRENT")) {

												Intent popupDetails = new Intent(
														DreamHomeMapActivity.this,
														PopupDetails.class);
												popupDetails.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												// Extras copy snippet slots by index: "description"
												// gets the shortened title (7), "location" the
												// description (9), "room" the unit description (11)
												// and "bookstatus" the invalid flag (14). Both
												// "usage" and "type" get slot 0.
												popupDetails.putExtra("usage", markersid[0]);
												popupDetails.putExtra("unittype", markersid[1]);
												popupDetails.putExtra("flatunit", markersid[2]);
												popupDetails.putExtra("locationId", markersid[3]);
												popupDetails.putExtra("coordinates", markersid[4]);
												popupDetails.putExtra("building", markersid[5]);
												popupDetails.putExtra("key", markersid[6]);
												popupDetails.putExtra("description", markersid[7]);
												popupDetails.putExtra("area", markersid[8]);
												popupDetails.putExtra("location", markersid[9]);
												popupDetails.putExtra("price", markersid[10]);
												popupDetails.putExtra("room", markersid[11]);
												popupDetails.putExtra("bedroom", markersid[12]);
												popupDetails.putExtra("english", markersid[13]);
												popupDetails.putExtra("type", markersid[0]);
												popupDetails.putExtra("bookstatus",markersid[14]);
												popupDetails.putExtra("login","no");
												popupDetails.putExtra("SCREEN",
														"DREAMHOME");
												Bundle extras = new Bundle();
												// The cast needs imageList to be an ArrayList. Both
												// marker-key lists and the initial imageList are
												// created as ArrayList.
												extras.putStringArrayList(
														"image",
														(ArrayList<String>) imageList);
												popupDetails.putExtras(extras);
												startActivity(popupDetails);
											}
										}
									});
								return view;
							}
						});
						System.gc();
					}
				}
		}
	}
	/**
	 * Decides whether a new fix should replace the current best one, using age first and then
	 * accuracy. Worked example: a fix 30 s newer with 50 m accuracy against 40 m gives
	 * accuracyDelta 10, so it is newer but less accurate. Because 10 is under the 200 m limit, it
	 * wins only when both fixes come from the same provider.
	 */
	protected boolean isBetterLocation(Location location, Location currentBestLocation) {
		if (currentBestLocation == null) {
			// New location is always better than none
			return true;
		}
		// Check whether the new location fix is newer or older
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		// 2 * 60 * 1000 is two minutes in milliseconds. Beyond that gap, age alone decides and
		// accuracy is not compared.
		boolean isSignificantlyNewer = timeDelta > 2 * 60 * 1000;
		boolean isSignificantlyOlder = timeDelta < -2 * 60 * 1000;
		boolean isNewer = timeDelta > 0;
		// If it's been more than two minutes since the current location, use
		// the new location
		if (isSignificantlyNewer) {
			return true;
			// If the new location is more than two minutes older, it must be
			// worse
		} else if (isSignificantlyOlder) {
			return false;
		}
		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
				.getAccuracy());
		// accuracyDelta is truncated to int, so a difference of 0.7 m counts as neither more nor
		// less accurate.
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		// Check if the old and new location are from the same provider
		boolean isFromSameProvider = this.stringsEqual(location.getProvider(),
				currentBestLocation.getProvider());
		// Determine location quality using a combination of timeliness and
		// accuracy
		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
			return true;
		} else {
			return false;
		}
	}


	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu resource is inflated, so the options menu has no items.
		return true;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// The map reference is stored even when Google Maps is missing. Clearing the map, checking
		// providers and adding the location pin happen only when it is installed.
		this.googleMap = googleMap;
		if (isGoogleMapsInstalled()) {
			googleMap.clear();
			try {
				if (locationManager == null)
					locationManager = (LocationManager) this
							.getSystemService(Context.LOCATION_SERVICE);
				gpsEnabled = locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				networkEnabled = locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			} catch (Exception ex) {
			}

			// Branch order: no provider gives the wireless dialog, and GPS alone gives the
			// location-service dialog. With the network provider on, a non-zero fix gets the
			// current-location pin, and otherwise the "Current location not found." alert appears.
			// A fix lying exactly on the equator or the prime meridian counts as missing.
			if (!gpsEnabled && !networkEnabled) {
				showWirelessDialog();
			} else if (gpsEnabled && !networkEnabled) {
				showGoogleLocationDialog();
			} else if (latitude != 0 && longitude != 0) {
				showCurrentLocation();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						DreamHomeMapActivity.this);
				builder.setCancelable(false);
				builder.setMessage("Current location not found.");
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							// The OK button only closes the alert.
							@Override
							public void onClick(
									DialogInterface arg0, int arg1) {

							}

						});
				builder.show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The lists and tables are cleared and the filters read before the first LoadMapDataTask
		// starts, because that task's render pass reads these filters and appends to these lists.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dream_home_map);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Clears the shared expiry flag that onUserInteraction checks before showing the login
		// dialog.
		SessionManager.sessionExpired = false;
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.backarrow_new);
		titleView = (TextView) findViewById(R.id.toollbar_title);
		titleView.setText(R.string.map_head_text);
		systemLocationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		dbHelper = new SearchDatabase(DreamHomeMapActivity.this);
		// The "login" extra must be present, because equals is called on it here and again in
		// onUserInteraction.
		loginState = getIntent().getStringExtra("login");
		timeDiff = getIntent().getLongExtra("TimeDiff", 0);
		if (loginState.equals("yes")) {
			getIntent().getStringExtra("username");
			getIntent().getStringExtra("password");
		}

		// Every list is emptied, including the static record and detail lists shared across
		// instances. The builders and the render pass only append, so leftover entries would shift
		// every group index.
		residentialProperties = new ArrayList<Property>();
		commercialProperties = new ArrayList<Property>();

		residentialProperties.clear();
		commercialProperties.clear();
		resBuildingMaps.clear();
		resPmResultMaps.clear();
		resTextMaps.clear();
		resGroupKeys.clear();
		resUnitEntries.clear();
		resUnitPrices.clear();
		resPriceEntries.clear();
		resFlatUnitNos.clear();
		resUnitAreas.clear();
		resBedrooms.clear();
		resImageEntries.clear();
		resImageUrls.clear();
		resDescriptions.clear();
		resUnitDescs.clear();
		resGroupValues.clear();
		resCachedTypes.clear();
		resCachedUsages.clear();
		resCachedUnits.clear();
		resCachedLabels.clear();
		resCachedNames.clear();
		resSelectedLabels.clear();
		resUnitTypeCodes.clear();
		resCachedEntries.clear();
		resCachedCodes.clear();
		resCachedValues.clear();
		resCachedGroups.clear();
		resMarkerKeys.clear();
		resLocationIds.clear();
		resGroupSgenrs.clear();
		resCachedAreas.clear();
		resTplnrs.clear();
		resUsageEn.clear();
		resSmenrs.clear();
		resProjectSgenrs.clear();
		resEnglishTexts.clear();
		resInvalidFlags.clear();
		resHotDeals.clear();
		resGisInfos.clear();
		resFlatNos.clear();
		residentialRecords.clear();
		residentialDetails.clear();

		comCachedEntries.clear();
		commercialRecords.clear();
		commercialDetails.clear();
		comGroupKeys.clear();
		comGroupValues.clear();
		comUnitEntries.clear();
		comUnitAreas.clear();
		comUnitPrices.clear();
		comDescriptions.clear();
		comPriceEntries.clear();
		comUnitDescs.clear();
		comCachedCodes.clear();
		comCachedTypes.clear();
		comCachedGroups.clear();
		comCachedValues.clear();
		comCachedUsages.clear();
		comCachedUnits.clear();
		comCachedNames.clear();
		comInvalidFlags.clear();
		comHotDeals.clear();
		comFlatNos.clear();
		comFlatNos2.clear();
		comLocationIds.clear();
		comUnitTypeCodes.clear();
		comProjectSgenrs.clear();
		comCachedLabels.clear();
		comBedrooms.clear();
		comBuildingMaps.clear();
		comPmResultMaps.clear();
		comTextMaps.clear();
		comImageUrls.clear();
		comImageEntries.clear();
		comMarkerKeys.clear();
		comUsageEn.clear();
		comSmenrs.clear();
		comTplnrs.clear();
		comGroupSgenrs.clear();
		comGisInfos.clear();
		comEnglishTexts.clear();
		imageList.clear();

		// Long.compare(timeDiff, 30) >= 0 means timeDiff is at least 30. Emptying the tables makes
		// the count check below see zeros, which forces a fresh download.
		if (Long.compare(timeDiff, 30) >= 0) {
			dbHelper.clearResTables();

			dbHelper.clearComTables();
		}
		
		// These extras may be absent. In that case the fields are null and are passed as they are
		// to the search queries.
		resTypeFilter = getIntent().getStringExtra("RESType");
		resLocationFilter = getIntent().getStringExtra("RESLocations");
		resProjectIds = getIntent().getStringExtra("RESProjects");
		resRoomFilter = getIntent().getStringExtra("RESRooms");

		comTypeFilter = getIntent().getStringExtra("COMType");
		comLocationFilter = getIntent().getStringExtra("COMLocations");
		comProjectIds = getIntent().getStringExtra("COMProjects");
		comRoomFilter = getIntent().getStringExtra("COMRooms");
		registerLocationUpdates();

		// Initialising google maps
		if (googleMap == null) {
			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);
			mapFragment.getMapAsync(DreamHomeMapActivity.this);
			if (!isGoogleMapsInstalled()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						DreamHomeMapActivity.this);
				builder.setMessage("Install Google Maps");
				builder.setCancelable(false);
				builder.setNeutralButton("Install",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// The neutral button is passed as the view to the market listener,
								// which opens the store page and finishes this activity.
								createMarketClickListener().onClick(((AlertDialog) dialog).getButton(id));
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
		}

		// Network state is sampled once, before the cache counts are known.
		final ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		dbHelper.open();
		resImagesCursor = dbHelper.getResImages();
		comImagesCursor = dbHelper.getComImages();
		resTextCursor = dbHelper.getResEngTexts();
		comTextCursor = dbHelper.getComEngTexts();
		resPmResultCursor = dbHelper.getResPmResults();
		comPmResultCursor = dbHelper.getComPmResults();

		// The six counts decide only whether a network connection is required. With every table
		// empty and no connection, the user sees an alert whose OK button finishes the activity.
		// Otherwise the chain starts with loading true, and a pass that finds cached data fetches
		// nothing.
		int count = resImagesCursor.getCount();
		int count1 = comImagesCursor.getCount();
		int count2 = resTextCursor.getCount();
		int count3 = comTextCursor.getCount();
		int count4 = resPmResultCursor.getCount();
		int count5 = comPmResultCursor.getCount();

		if (!resImagesCursor.equals(null)) {
			if (!resImagesCursor.isClosed()) {
				resImagesCursor.close();
			}
		}
		if (!comImagesCursor.equals(null)) {
			if (!comImagesCursor.isClosed()) {
				comImagesCursor.close();
			}
		}
		if (!resTextCursor.equals(null)) {
			if (!resTextCursor.isClosed()) {
				resTextCursor.close();
			}
		}
		if (!comTextCursor.equals(null)) {
			if (!comTextCursor.isClosed()) {
				comTextCursor.close();
			}
		}
		if (!resPmResultCursor.equals(null)) {
			if (!resPmResultCursor.isClosed()) {
				resPmResultCursor.close();
			}
		}
		if (!comPmResultCursor.equals(null)) {
			if (!comPmResultCursor.isClosed()) {
				comPmResultCursor.close();
			}
		}
		dbHelper.close();
		if (count == 0 && count2 == 0 && count4 == 0 && count1 == 0
				&& count3 == 0 && count5 == 0) {
			if (activeNetwork != null && activeNetwork.isConnected()) {
				loading = true;
				new LoadMapDataTask().execute();
			} else {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						DreamHomeMapActivity.this);
				alert.setTitle("Sample Realty");
				alert.setCancelable(false);
				alert.setMessage("Network connection not found");
				alert.setNeutralButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).show();
			}
		} else {
			loading = true;
			new LoadMapDataTask().execute();
		}
	}

	@Override
	public void onDestroy() {
		// Both provider listeners are removed so the LocationManager stops delivering fixes to
		// this activity. The database is closed, and SessionManager is stopped after the
		// superclass teardown.
		if (systemLocationManager != null) {
			for (ProviderLocationListener listener : locationListeners) {
				systemLocationManager.removeUpdates(listener);
			}
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
		super.onDestroy();
		SessionManager.stop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// ClickTracker.enterItem and exitItem bracket the handling, and exitItem runs in finally
		// even if a handler throws. The home (up) item is treated as a back press.
		ClickTracker.enterItem(item);
		try {
		if (item.getItemId() == android.R.id.home) {

			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
		} finally {
			ClickTracker.exitItem();
		}
	}


	@Override
	public void onPause() {
		// Does nothing beyond the superclass. SessionManager is stopped only in onDestroy.
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts SessionManager on every resume, and onUserInteraction starts it again for
		// logged-in users.
		SessionManager.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// AnalyticsTracker runs between onStart and onStop for this activity.
		AnalyticsTracker.start(this, "YOUR_ANALYTICS_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsTracker.stop(this);
	}

	@Override
	public void onUserInteraction() {
		// For logged-in users, each touch or key press checks the shared expiry flag, shows the
		// login dialog if the flag is set, and then calls SessionManager.start again.
		if (loginState.equals("yes")) {
			if (SessionManager.sessionExpired) {
				TouchIdDialogs.showLoginDialog(DreamHomeMapActivity.this,
						"Your session has been expired", false);
			}
			SessionManager.start();
		}

	}
}
