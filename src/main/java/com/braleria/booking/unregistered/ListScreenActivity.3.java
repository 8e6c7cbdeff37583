/*
 * Declares a list-screen activity holding a process-wide cart of unit records, a cursor, and
 * booking, location and driver string fields, plus an image-loading listener that fades a loaded
 * bitmap in only the first time its URI is shown.
 */
package com.braleria.booking.unregistered;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.model.Property;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.braleria.properties.booking.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ListScreenActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so every instance of this activity shares one cart that lasts as long as the
	 * process.
	 */
	public static List<UnitRecord> cartItems = new ArrayList<UnitRecord>();
	Cursor cursor;

	// Fades an image in the first time its URI is displayed.
	private static class FadeInImageListener extends SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so URIs recorded by any listener instance or loader thread are
		 * seen by all; the list only ever grows.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
			// A null bitmap gets no fade and is not recorded.
			if (loadedBitmap != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first load of a URI fades in over 500 ms and is recorded, so later
				// loads of that URI appear without the fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	String searchKeyword;
	String currency,itemId,note,reference;
	String bookingId;

	String selectedEnglishText,englishText;
	String selectedLocationId;
	String selectedArea;
	String address;
	String city;
	String driverPhone,driverName;
	String building;
	String seatLabel, fareLabel;
	double amount;

	List<String> nameArray;
	List<String> itemSkus;

}
