/*
 * Declares a list screen activity that handles clicks and keeps query cursors, search results and
 * per-row string lists, together with an adapter whose nested holder groups the text, image and
 * layout views of a single list row.
 */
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

public class ListScreenActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Each result set gets its own cursor field rather than a local variable, so the cursor stays
	 * reachable after the method that assigned it returns.
	 */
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
	 * Initialized at declaration, so this list is never null before rows are added; each map is
	 * one row of string pairs.
	 */
	List<HashMap<String, String>> commercialRows = new ArrayList<HashMap<String, String>>();
	String category;
	List<String> areaNames;
	List<String> floorNames;
	List<String> detailImages;

	/**
	 * This is a non-static inner class, so each adapter keeps a reference to its enclosing
	 * activity and can read that activity's fields directly.
	 */
	public class ListAdapter extends BaseAdapter {

		/**
		 * This is created once per adapter instance, so every row the adapter handles shares the
		 * same listener object.
		 */
		private b.f.a.b.j.c_2 cache = new FadeInImageListener();

		/**
		 * This holds only view fields and no logic, so a row's views can be kept together in one
		 * object.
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

}
