/*
 * An Android screen activity that holds state for a listing view: cursors, many parallel string
 * lists, loader references, login fields and shared static lists. Its nested adapter keeps listing
 * items and an inflater, and gives each image load a listener. That listener fades an image in
 * only the first time its URI produces a bitmap. It records URIs in one static list, so the
 * fade-once rule holds across adapters and threads.
 */
package com.braleria.booking.unregistered;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.braleria.properties.booking.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import app.model.ListingItem;

public class ListScreenActivity extends BaseActivity implements
        View.OnClickListener {

    public class ListAdapter extends BaseAdapter {

        private ArrayList<ListingItem> items;
        private LayoutInflater inflater;
        /**
         * Each adapter gets its own listener instance, but animatedUris is static, so an image
         * already faded in through one adapter is not faded again through another.
         */
        private b.f.a.b.j.c_2 cache = new FadeInImageListener();

    }

    private static class FadeInImageListener extends b.f.a.b.j.j {
        /**
         * Shared by every listener instance and wrapped as synchronized because loads may complete
         * on different threads. It grows by one entry per distinct URI that loads successfully.
         */
        static final List<String> animatedUris = Collections
                .synchronizedList(new LinkedList<String>());

        // Fades each image in the first time it is loaded
        @Override
        public void a(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap, as on a failed load, leaves the URI unrecorded, so a later successful
            // load of it still fades in.
            if (loadedImage != null) {

                // The cast assumes the listener is only attached to ImageViews. Any other view
                // type throws ClassCastException.
                ImageView imageView = (ImageView) view;
                boolean isAnimatedUri = animatedUris.contains(imageUri);
                // For example, the first load of URI "a" finds it absent, calls the animation and
                // records it. A second load of "a" finds it present and does nothing.
                if (!isAnimatedUri) {
                    b.f.a.b.l.b_2.b(imageView, 500);
                    animatedUris.add(imageUri);

                }
            }
        }
    }

    Cursor cursor, cursorTrips, cursorFares, cursorSeats, comBuildingImagesCursor,
            comBuildingTextCursor, comPropertyCursor;

    ArrayList<ListingItem> driverItems,  companyList,
            featuredList, filteredItems;
    List<HashMap<String, String>> bookingRows = new ArrayList<HashMap<String, String>>(),
            commercialRows = new ArrayList<HashMap<String, String>>(),
            featuredRows = new ArrayList<HashMap<String, String>>();
    List<String> nameList = new ArrayList<String>();
    List<String> districtNames, areaNames, projectNames, developerNames, distanceRanges, floorNames, amenityNames,
                imageUrls, itemImages, itemCategories, itemQuantities, detailImages, agentNames, itemColors,
            emailAddresses, addressLines, itemSkus, furnishingNames, itemStatuses, itemRatings, itemReviews, itemDates,
            dates, itemSeats, bedroomCounts, bathroomCounts, itemDoors, itemLuggage, facilityNames,
            itemAges, itemAirports, descriptions, itemOptions, filterTags, favoriteIds, favoriteIds2;
    /**
     * Static, so its contents are shared by all instances of this activity and outlive any one of
     * them.
     */
    public static List<String> pendingNames = new ArrayList<String>();

    LoadDataTask loadItemsTask;
    SearchDatabase dataLoader;
    String loginFlag, category, screenName, username, password;

    /**
     * These flags start false until set.
     */
    boolean isSelected, isLoading, isRefreshing, hasMore;
    b.f.a.b.c_2 imageOptions;
    NumberFormat numberFormat;
    /**
     * Static like pendingNames, so cart entries persist across activity instances within the
     * process.
     */
    public static List<PropertyDetail> cartItems = new ArrayList<PropertyDetail>();
    public static LinearLayout footerLayout;

    protected Toolbar toolbar;

}
