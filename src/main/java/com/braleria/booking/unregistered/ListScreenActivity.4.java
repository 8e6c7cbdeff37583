package com.braleria.booking.unregistered;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lists residential or commercial properties. It loads them from the local database and fills that
 * database from the web service when it is empty.
 */
public class ListScreenActivity extends BaseActivity implements View.OnClickListener {
	Cursor cursorTrips;
	Cursor cursorSeats;
	Cursor cursorFares;
	Cursor comPropertyCursor;
	Cursor comBuildingImagesCursor;
	Cursor comBuildingTextCursor;
	SearchDatabase DataSource;
	double maxPrice;
	Object lastResult;
	String label;
	Object comResponse;
	/**
	 * Rows for the commercial list. Each map holds one listing's fields keyed by name.
	 */
	List<HashMap<String, String>> commercialRows = new ArrayList<HashMap<String, String>>();
	/**
	 * Either "RES" or "COM". It picks which set of tables and which service operation are used.
	 */
	String category;
	List<String> areaNames;
	List<String> floorNames;
	List<String> detailImages;

	/**
	 * Adapter for the property list. Each row's views are cached in a ViewHolder so they are not
	 * looked up again while scrolling.
	 */
	public class ListAdapter extends BaseAdapter {

		private b.f.a.b.j.c_2 cache = new FadeInImageListener();

		/**
		 * Holds references to one row's child views. It is attached to the row so recycled rows
		 * can be refilled directly.
		 */
		class ViewHolder {

			TextView priceTo;
			TextView invalid;
			TextView location;
			LinearLayout bedroomLayout;
			LinearLayout layoutE;
			LinearLayout layoutF;
			TextView coordinates;
			TextView textB;
			TextView specialOffer;
			TextView description;
			TextView itemId;
			TextView project;
			TextView area;
			ImageView imageH;
			ImageView imageI;
			TextView textJ;
			TextView price;
			TextView rentalUnit;
			TextView buildingDesc;
			TextView textN;
			TextView textO;
			TextView locationId;
			TextView groupBuilding;
			TextView bedroomNumber;
			TextView flatUnit;
			TextView sqftText;
			ImageView imageU;
			LinearLayout layoutV;
			TextView rooms;
			TextView englishText;
			TextView technicalPlaceNumber;
			TextView unitStatus;

		}
	}

	/**
	 * Runs off the UI thread and writes its results into the activity's fields and the local
	 * database. doInBackground always returns null, so callers cannot learn the outcome from the
	 * return value.
	 */
	public class LoadDataTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected Object doInBackground(Void... params) {

			// Every cursor is opened before any decision. Their counts are read once here and
			// reused below, so rows inserted during this pass do not change which branch runs.
			try {
				DataSource.open();
				cursorSeats = DataSource.getResImages();
				comBuildingImagesCursor = DataSource.getComImages();
				cursorFares = DataSource.getResEngTexts();
				comBuildingTextCursor = DataSource.getComEngTexts();
				cursorTrips = DataSource.getResPmResults();
				comPropertyCursor = DataSource.getComPmResults();

				// A download happens only when all three local tables for the category were empty
				// when their cursors were opened, so the local database works as a cache. Any
				// existing row skips the network.
				if (category.equals("RES")) {
					if (cursorSeats.getCount() == 0
							&& cursorFares.getCount() == 0
							&& cursorTrips.getCount() == 0) {

						// The result is cleared before the call, so a call that throws leaves null
						// behind instead of the previous response.
						lastResult = null;

						// These header elements are sent with every request. The body element
						// below names the service operation to call.
						String xmlHeader = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";

						String newxmlParameters4 = "<GetMS_PropertySearchResidential xmlns=\"http://tempuri.org/\"></GetMS_PropertySearchResidential>"
								+ "";

						lastResult = WebServiceUtils.invokeSoapService(
								xmlHeader, newxmlParameters4,
								ListScreenActivity.this);

						new XmlParser().parseXml(lastResult.toString());

					}

					else if (category.equals("COM")
							&& comBuildingImagesCursor.getCount() == 0
							&& comBuildingTextCursor.getCount() == 0
							&& comPropertyCursor.getCount() == 0) {

						// Cleared for the same reason as lastResult, so a failed call does not
						// leave an older commercial response in place.
						comResponse = null;

						String xmlHeader = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";

						String newxmlParametersProperty = "<GetMS_PropertySearchCommercial xmlns=\"http://tempuri.org/\"></GetMS_PropertySearchCommercial>"
								+ "";

						// The SOAP call blocks until the service answers, which is why it runs
						// inside doInBackground.
						comResponse = WebServiceUtils.invokeSoapService(
								xmlHeader,
								newxmlParametersProperty,
								ListScreenActivity.this);

						XmlParser xmlParserCom = new XmlParser();

						// The response is parsed once, and the same Document feeds the three loops
						// below: BuildingImages, PmResult and BuildingText.
						Document doc = xmlParserCom
								.parseXml(comResponse.toString());

						NodeList buildingImagesList = doc
								.getElementsByTagName("BuildingImages");
						for (int index = 0; index < buildingImagesList
								.getLength(); index++) {

							Element element = (Element) buildingImagesList
									.item(index);
							// Images are stored in the table that matches the category. Each
							// insert is guarded by the count taken before the loop, so every
							// element of the response is inserted in the same pass.
							if (category.equals("RES")) {
								if (cursorSeats.getCount() == 0) {

									DataSource.insertResImage(
											xmlParserCom.getChildText(
													element, "Id"),
											xmlParserCom.getChildText(
													element, "Bukrs"),
											xmlParserCom.getChildText(
													element, "Swenr"),
											xmlParserCom.getChildText(
													element, "Sgenr"),
											xmlParserCom.getChildText(
													element, "GrpSgenr"),
											xmlParserCom.getChildText(
													element, "Doctype"),
											xmlParserCom.getChildText(
													element, "Component"),
											xmlParserCom.getChildText(
													element, "Url"));
								}

							} else if (category.equals("COM")) {

								if (comBuildingImagesCursor.getCount() == 0) {

									DataSource.insertComImage(
											xmlParserCom.getChildText(
													element, "Id"),
											xmlParserCom.getChildText(
													element, "Bukrs"),
											xmlParserCom.getChildText(
													element, "Swenr"),
											xmlParserCom.getChildText(
													element, "Sgenr"),
											xmlParserCom.getChildText(
													element, "GrpSgenr"),
											xmlParserCom.getChildText(
													element, "Doctype"),
											xmlParserCom.getChildText(
													element, "Component"),
											xmlParserCom.getChildText(
													element, "Url"));
								}
							}

						}

						// Each PmResult element becomes one row with a fixed column order. The
						// argument order must match the parameter order of insertResPmResult and
						// insertComPmResult exactly, because the columns are positional strings.
						NodeList pmresultList = doc
								.getElementsByTagName("PmResult");
						for (int index = 0; index < pmresultList
								.getLength(); index++) {

							// One map is built per element, holding a single Swenr to GrpSgenr
							// pair.
							HashMap<String, String> hashMap = new HashMap<String, String>();
							Element element = (Element) pmresultList
									.item(index);

							hashMap.put(xmlParserCom.getChildText(
									element, "Swenr"), xmlParserCom.getChildText(
											element, "GrpSgenr"));

							if (category.equals("RES")) {
								if (cursorTrips.getCount() == 0) {
									DataSource.insertResPmResult(
											xmlParserCom.getChildText(
													element, "Id"),
											xmlParserCom.getChildText(
													element, "RoType"),
											xmlParserCom.getChildText(
													element, "Intreno"),
											xmlParserCom.getChildText(
													element, "Objnr"),
											xmlParserCom.getChildText(
													element, "Bukrs"),
											xmlParserCom.getChildText(
													element, "Swenr"),
											xmlParserCom.getChildText(
													element, "Xwetext"),
											xmlParserCom.getChildText(
													element, "Sgenr"),
											xmlParserCom.getChildText(
													element, "Xgetxt"),
											xmlParserCom.getChildText(
													element, "Smenr"),
											xmlParserCom.getChildText(
													element, "ZzgisInfo"),
											xmlParserCom.getChildText(
													element, "Xmetxt"),
											xmlParserCom.getChildText(
													element, "ZzcurrUsage"),
											xmlParserCom.getChildText(
													element,
													"ZzcurrUsageEn"),
											xmlParserCom.getChildText(
													element,
													"ZzcurrUsageAr"),
											xmlParserCom.getChildText(
													element, "ZzflUnitNo"),
											xmlParserCom.getChildText(
													element, "ZzunitType"),
											xmlParserCom.getChildText(
													element, "UnitDesc"),
											xmlParserCom.getChildText(
													element, "UnitDescAr"),
											xmlParserCom.getChildText(
													element, "NoRooms"),
											xmlParserCom.getChildText(
													element,
													"ZzassoFlatNo"),
											xmlParserCom.getChildText(
													element, "ZzblockNam"),
											xmlParserCom.getChildText(
													element, "Unitprice"),
											xmlParserCom.getChildText(
													element, "Measvalue"),
											xmlParserCom.getChildText(
													element, "Measunit"),
											xmlParserCom.getChildText(
													element, "Tplnr"),
											xmlParserCom.getChildText(
													element, "Stat"),
											xmlParserCom.getChildText(
													element, "EsrvStat"),
											xmlParserCom.getChildText(
													element, "EsrvStatAr"),
											xmlParserCom.getChildText(
													element, "GrpSgenr"),
											xmlParserCom.getChildText(
													element, "GrpNamEn"),
											xmlParserCom.getChildText(
													element, "GrpNamAr"),
											xmlParserCom.getChildText(
													element, "GrpGisInfo"),
											xmlParserCom.getChildText(
													element, "Invalid"),
											xmlParserCom.getChildText(
													element, "NoRooms"),
											xmlParserCom.getChildText(
													element, "HotDeal"),
											xmlParserCom.getChildText(
													element, "OfferEn"));
								}

							} else if (category.equals("COM")) {
								if (comPropertyCursor.getCount() == 0) {
									DataSource.insertComPmResult(xmlParserCom
											.getChildText(element, "Id"),
											xmlParserCom
													.getChildText(
															element,
															"RoType"),
											xmlParserCom.getChildText(
													element, "Intreno"),
											xmlParserCom.getChildText(
													element, "Objnr"),
											xmlParserCom.getChildText(
													element, "Bukrs"),
											xmlParserCom.getChildText(
													element, "Swenr"),
											xmlParserCom.getChildText(
													element, "Xwetext"),
											xmlParserCom.getChildText(
													element, "Sgenr"),
											xmlParserCom.getChildText(
													element, "Xgetxt"),
											xmlParserCom.getChildText(
													element, "Smenr"),
											xmlParserCom.getChildText(
													element, "ZzgisInfo"),
											xmlParserCom.getChildText(
													element, "Xmetxt"),
											xmlParserCom.getChildText(
													element, "ZzcurrUsage"),
											xmlParserCom.getChildText(
													element,
													"ZzcurrUsageEn"),
											xmlParserCom.getChildText(
													element,
													"ZzcurrUsageAr"),
											xmlParserCom.getChildText(
													element, "ZzflUnitNo"),
											xmlParserCom.getChildText(
													element, "ZzunitType"),
											xmlParserCom.getChildText(
													element, "UnitDesc"),
											xmlParserCom.getChildText(
													element, "UnitDescAr"),
											xmlParserCom.getChildText(
													element, "NoRooms"),
											xmlParserCom.getChildText(
													element,
													"ZzassoFlatNo"),
											xmlParserCom.getChildText(
													element, "ZzblockNam"),
											xmlParserCom.getChildText(
													element, "Unitprice"),
											xmlParserCom.getChildText(
													element, "Measvalue"),
											xmlParserCom.getChildText(
													element, "Measunit"),
											xmlParserCom.getChildText(
													element, "Tplnr"),
											xmlParserCom.getChildText(
													element, "Stat"),
											xmlParserCom.getChildText(
													element, "EsrvStat"),
											xmlParserCom.getChildText(
													element, "EsrvStatAr"),
											xmlParserCom.getChildText(
													element, "GrpSgenr"),
											xmlParserCom.getChildText(
													element, "GrpNamEn"),
											xmlParserCom.getChildText(
													element, "GrpNamAr"),
											xmlParserCom.getChildText(
													element, "GrpGisInfo"),
											xmlParserCom.getChildText(
													element, "Invalid"),
											xmlParserCom.getChildText(
													element, "NoRooms"),
											xmlParserCom.getChildText(
													element, "HotDeal"),
											xmlParserCom.getChildText(
													element, "OfferEn"));
								}
							}

						}

						// Building texts carry the English and Arabic text for each GrpSgenr and
						// UnitType pair. They are stored per category like the images.
						NodeList buildingList = doc
								.getElementsByTagName("BuildingText");
						for (int index = 0; index < buildingList
								.getLength(); index++) {

							Element element = (Element) buildingList
									.item(index);
							if (category.equals("RES")) {
								if (cursorFares.getCount() == 0) {

									DataSource.insertResEngText(xmlParserCom
											.getChildText(element, "Id"),
											xmlParserCom.getChildText(
													element, "Mandt"),
											xmlParserCom.getChildText(
													element, "GrpSgenr"),
											xmlParserCom.getChildText(
													element, "UnitType"),
											xmlParserCom.getChildText(
													element, "EnglishText"),
											xmlParserCom.getChildText(
													element, "ArabicText"));
								}

							} else if (category.equals("COM")) {

								if (comBuildingTextCursor.getCount() == 0) {

									DataSource.insertComEngText(xmlParserCom
											.getChildText(element, "Id"),
											xmlParserCom.getChildText(
													element, "Mandt"),
											xmlParserCom.getChildText(
													element, "GrpSgenr"),
											xmlParserCom.getChildText(
													element, "UnitType"),
											xmlParserCom.getChildText(
													element, "EnglishText"),
											xmlParserCom.getChildText(
													element, "ArabicText"));
								}
							}

						}

						// All six cursors are closed before the database itself is closed. Closing
						// the database first would leave the open cursors pointing at a closed
						// connection.
						if (!cursorSeats.equals(null)
								&& !cursorSeats.isClosed()) {
							cursorSeats.close();
						}
						if (!comBuildingImagesCursor.equals(null)
								&& !comBuildingImagesCursor.isClosed()) {
							comBuildingImagesCursor.close();
						}
						if (!cursorFares.equals(null)
								&& !cursorFares.isClosed()) {
							cursorFares.close();
						}
						if (!comBuildingTextCursor.equals(null)
								&& !comBuildingTextCursor.isClosed()) {
							comBuildingTextCursor.close();
						}
						if (!cursorTrips.equals(null)
								&& !cursorTrips.isClosed()) {
							cursorTrips.close();
						}
						if (!comPropertyCursor.equals(null)
								&& !comPropertyCursor.isClosed()) {
							comPropertyCursor.close();
						}
						// The database is closed only on this path. Any other path through the
						// method leaves it open.
						DataSource.close();
					}
				}

			} catch (Exception ex) {
				String errorMsg = ex.getMessage();
			} finally {
				// Runs on every path, whether the work succeeded or threw.
				System.gc();
			}
			return null;
		}

	}
}
