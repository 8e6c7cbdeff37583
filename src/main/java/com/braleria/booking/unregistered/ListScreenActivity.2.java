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

public class ListScreenActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * The adapter wraps the list it is given without copying it, so changes to that list show
     * after the adapter is notified. Item ids are simply positions.
     */
    public class ListAdapter extends BaseAdapter {

        private ArrayList<b.i.a.c.l> items;
        private LayoutInflater inflater;
        private b.f.a.b.j.c_2 cache = new FadeInImageListener();

        public ListAdapter(Context context, ArrayList<b.i.a.c.l> items) {

            this.items = items;
            inflater = LayoutInflater.from(context);
        }


        public int getCount() {

            return items.size();
        }

        public Object getItem(int i) {
            return items.get(i);
        }
        public long getItemId(int i) {

            return i;
        }

    }

    private static class FadeInImageListener extends b.f.a.b.j.j {
        /**
         * This list is shared across all adapters and kept for the whole process. It is
         * synchronized because the image loader may report completions from several threads. An
         * image fades only the first time its URI is seen, and redisplays, such as row recycling,
         * skip the animation.
         */
        static final List<String> animatedUris = Collections
                .synchronizedList(new LinkedList<String>());

        // Fades each image in the first time it is loaded
        @Override
        public void a(String imageUri, View view, Bitmap loadedImage) {
            // A failed load passes a null bitmap. That URI is then not recorded, so a later
            // successful load still fades in.
            if (loadedImage != null) {

                ImageView imageView = (ImageView) view;
                boolean isAnimatedUri = animatedUris.contains(imageUri);
                if (!isAnimatedUri) {
                    // The fade lasts 500 ms.
                    b.f.a.b.l.b_2.b(imageView, 500);
                    animatedUris.add(imageUri);

                }
            }
        }
    }

    String locations, projects, returnDate, pickupTime, priceFrom, carType,
            pickupLocation, dropLocation;
    Cursor cursor, cursorTrips, cursorFares, cursorSeats, comBuildingImagesCursor,
            comBuildingTextCursor, comPropertyCursor;

    ArrayList<b.i.a.c.l> driverItems,  companyList,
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
     * Static, so this list outlives the activity and is shared with other screens. It is emptied
     * each time this screen is created.
     */
    public static List<String> pendingNames = new ArrayList<String>();

    LoadDataTask loadItemsTask;
    SearchDatabase dataLoader;
    String loginFlag, category, screenName, username, password;

    boolean isSelected, isLoading, isRefreshing, hasMore;
    b.f.a.b.c_2 imageOptions;
    NumberFormat numberFormat;
    TextView resultCountView;
    double minPrice, maxPrice, minRating, maxRating;
    /**
     * The cart is static and shared with other screens. Opening this screen empties it.
     */
    public static List<PropertyDetail> cartItems = new ArrayList<PropertyDetail>();
    long timeDiff;
    /**
     * The footer view is static so other code can toggle it. It holds this activity's view until
     * the next onCreate replaces it.
     */
    public static LinearLayout footerLayout;

    protected Toolbar toolbar;

    /**
     * Sets up the list screen
     **/
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.list_layout_new);
        // The list screen is shown full screen, hiding the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ImageView imgvw = (ImageView) findViewById(R.id.arrowUpImgViewId);

        footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId);

        ImageView searchImage = (ImageView) findViewById(R.id.searchImage);

        searchImage.setImageResource(R.drawable.search_s);


        LinearLayout accountBtnLayout = (LinearLayout) findViewById(R.id.accountBtnLayout);
        accountBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click handler is bracketed by these two calls. The finally block makes the
                // closing call run even when startActivity throws.
                b.b.a.b.a_2.g(view);
                try {
                    Intent i = new Intent(getApplicationContext(), TransactionsScreenActivity.class);

                    // CLEAR_TOP brings back an existing instance of the target screen and drops
                    // the screens above it, so repeated footer taps do not stack activities.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "yes");
                    startActivity(i);

                } finally {
                    b.b.a.b.a_2.h();
                }
            }
        });

        ImageView accImg = (ImageView) findViewById(R.id.accountImage);
        accImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                b.b.a.b.a_2.g(view);
                try {
                    Intent i = new Intent(getApplicationContext(), TransactionsScreenActivity.class);

                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "yes");
                    startActivity(i);

                } finally {
                    b.b.a.b.a_2.h();
                }
            }
        });
        LinearLayout searchBtnLayout = (LinearLayout) findViewById(R.id.searchBtnLayout);
        searchBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {
                b.b.a.b.a_2.g(mView);
                try {
                    Intent i = new Intent(getApplicationContext(), PropertySearchScreenActivity.class);

                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "yes@FindPropert");
                    startActivity(i);

                } finally {
                    b.b.a.b.a_2.h();
                }
            }
        });
        ImageView searchImg = (ImageView) findViewById(R.id.searchImage);
        searchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mview) {
                b.b.a.b.a_2.g(mview);
                try {
                    Intent i = new Intent(getApplicationContext(), PropertySearchScreenActivity.class);

                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "yes@FindPropert");
                    startActivity(i);

                } finally {
                    b.b.a.b.a_2.h();
                }
            }
        });
        LinearLayout eService_BtnLayout = (LinearLayout) findViewById(R.id.eService_BtnLayout);
        eService_BtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.b.a.b.a_2.g(v);
                try {
                    Intent i = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);

                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "yes");
                    startActivity(i);

                } finally {
                    b.b.a.b.a_2.h();
                }
            }
        });
        ImageView eSImg = (ImageView) findViewById(R.id.eService_Image);
        eSImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.b.a.b.a_2.g(v);
                try {
                    Intent i = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);

                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "yes");
                    startActivity(i);

                } finally {
                    b.b.a.b.a_2.h();
                }
            }
        });
        LinearLayout profileBtnLayout = (LinearLayout) findViewById(R.id.profileBtnLayout);
        profileBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.b.a.b.a_2.g(v);
                try {
                    Intent i = new Intent(getApplicationContext(), ProfileScreenActivity.class);

                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "yes");
                    startActivity(i);

                } finally {
                    b.b.a.b.a_2.h();
                }
            }
        });
        ImageView prImg = (ImageView) findViewById(R.id.profileImage);
        prImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.b.a.b.a_2.g(v);
                try {
                    Intent i = new Intent(getApplicationContext(), ProfileScreenActivity.class);

                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "yes");
                    startActivity(i);

                } finally {
                    b.b.a.b.a_2.h();
                }
            }
        });
        // Reset on entry so a stale expiry from an earlier screen does not immediately prompt for
        // login.
        SessionManager.sessionExpired = false;

        Animation animationUp = AnimationUtils.loadAnimation(this,
                R.anim.slide_in_left);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        M(toolbar);
        F().w(false);
        F().t(true);
        toolbar
                .setNavigationIcon(R.drawable.backarrow_new);

        TextView textHeader = (TextView) findViewById(R.id.textViewHeader);

        // Placeholder, empty-URI and failure images all use noimage. The image options are built
        // once here and shared by every row.
        b.f.a.b.c_2.b_2 ob = new b.f.a.b.c_2.b_2();
        ob.y(R.drawable.noimage);
        ob.w(R.drawable.noimage);
        ob.x(R.drawable.noimage);
        ob.q(true);
        ob.s(true);
        ob.u(new b.f.a.b.l.c_2(0));
        imageOptions = ob.o();

        // A failure to show the progress indicator is ignored, so loading still goes ahead.
        try {
            startProgress(this);
        } catch (Exception e) {

        }

        dataLoader = new SearchDatabase(this);
        Intent loginIntent = getIntent();
        loginFlag = loginIntent.getStringExtra("login");
        // TimeDiff defaults to 0 when absent, which keeps any cached tables.
        timeDiff = getIntent().getLongExtra("TimeDiff", 0);


        // The check uses contains rather than equals, so a login extra of "yes@FindPropert", as
        // sent by the search buttons, also counts as logged in. A missing "login" extra leaves
        // loginFlag null and this call throws.
        if (loginFlag.contains("yes")) {
            username = loginIntent.getStringExtra("username");
            password = loginIntent.getStringExtra("password");
        }
        // The footer is visible only for logged-in sessions. onResume applies the same rule again
        // when the screen returns.
        if (loginFlag.contains("yes")) {
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }
        driverItems = new ArrayList<b.i.a.c.l>();
        driverItems.clear();
        companyList = new ArrayList<b.i.a.c.l>();
        companyList.clear();
        featuredList = new ArrayList<b.i.a.c.l>();
        featuredList.clear();
        filteredItems = new ArrayList<b.i.a.c.l>();
        filteredItems.clear();

        favoriteIds.clear();
        bookingRows.clear();
        commercialRows.clear();
        featuredRows.clear();
        districtNames.clear();
        projectNames.clear();
        floorNames.clear();
        amenityNames.clear();
        imageUrls.clear();
        itemReviews.clear();
        itemDates.clear();
        dates.clear();
        itemSeats.clear();
        bedroomCounts.clear();
        bathroomCounts.clear();
        itemCategories.clear();
        detailImages.clear();
        agentNames.clear();
        itemColors.clear();
        addressLines.clear();
        developerNames.clear();
        filterTags.clear();
        itemStatuses.clear();
        distanceRanges.clear();
        itemSkus.clear();
        furnishingNames.clear();
        areaNames.clear();
        itemQuantities.clear();
        emailAddresses.clear();
        facilityNames.clear();
        itemLuggage.clear();
        itemAges.clear();
        itemAirports.clear();
        descriptions.clear();
        itemOptions.clear();
        itemDoors.clear();
        favoriteIds2.clear();
        pendingNames.clear();
        cartItems.clear();
        itemImages.clear();
        itemRatings.clear();

        // All bounds are parsed with US grouping and no fractions. With the integer part capped at
        // 10 digits, "1,250.75" parses to 1250.75 for the bounds, while formatting for display
        // would show "1,251".
        numberFormat = NumberFormat.getInstance(Locale.US);
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setMaximumFractionDigits(0);
        numberFormat.setMinimumIntegerDigits(1);
        numberFormat.setMaximumIntegerDigits(10);
        numberFormat.setGroupingUsed(true);
        category = getIntent().getStringExtra("Key");

        // Cached tables are cleared once TimeDiff reaches this value
        long dataReloadTime = 30;

        // Only "RES" and "COM" are handled. Any other "Key" leaves the filter fields unset and
        // starts no load, and a missing "Key" throws here.
        if (category.equals("RES")) {
            // Cached residential tables are dropped only when the caller's TimeDiff is at least
            // 30, so a fresh entry with TimeDiff 0 reuses what is stored.
            if (timeDiff >= dataReloadTime)
                dataLoader.clearResTables();

            returnDate = getIntent().getStringExtra("Type");
            locations = getIntent().getStringExtra("Locations");
            projects = getIntent().getStringExtra("Projects");
            pickupTime = getIntent().getStringExtra("Rooms");
            priceFrom = getIntent().getStringExtra("Price From");
            carType = getIntent().getStringExtra("Price To");
            pickupLocation = getIntent().getStringExtra("Size From");
            dropLocation = getIntent().getStringExtra("Size To");

            // An empty "Price From" means no lower price bound and sets isSelected. A value like
            // "1,200,000" parses with US grouping to 1200000.0. Text that fails to parse leaves
            // both minPrice and isSelected unchanged.
            if (!priceFrom.equals("")) {

                try {
                    minPrice = numberFormat.parse(priceFrom).doubleValue();
                    isSelected = false;
                } catch (final ParseException e) {
                }
            } else if (priceFrom.equals(""))
                isSelected = true;

            // The "Price To" extra is read into carType. It is the upper price bound, and
            // isLoading marks it as absent.
            if (!carType.equals("")) {

                try {
                    maxPrice = numberFormat.parse(carType).doubleValue();
                    isLoading = false;
                } catch (final ParseException e) {
                }
            } else if (carType.equals("")) {
                isLoading = true;
            }

            if (isSelected && isLoading) {
            } else {

            }
            // The "Size From" and "Size To" extras land in minRating and maxRating. isRefreshing
            // and hasMore mark each bound as empty in the same way the price flags do.
            if (!pickupLocation.equals("")) {
                try {
                    minRating = numberFormat.parse(pickupLocation).doubleValue();
                    isRefreshing = false;
                } catch (final ParseException e) {
                }
            } else if (pickupLocation.equals("")) {
                isRefreshing = true;
            }

            if (!dropLocation.equals("")) {
                try {
                    maxRating = numberFormat.parse(dropLocation).doubleValue();
                    hasMore = false;
                } catch (final ParseException e) {
                }
            } else if (dropLocation.equals("")) {
                hasMore = true;
            }

            if (isRefreshing && hasMore) {
            } else {
            }
        } else if (category.equals("COM")) {

            // This block mirrors the residential one, but it clears only the commercial tables
            // past the same TimeDiff threshold.
            if (timeDiff >= dataReloadTime)
                dataLoader.clearComTables();

            returnDate = getIntent().getStringExtra("Type");
            locations = getIntent().getStringExtra("Locations");
            projects = getIntent().getStringExtra("Projects");
            pickupTime = getIntent().getStringExtra("Rooms");
            priceFrom = getIntent().getStringExtra("Price From");
            carType = getIntent().getStringExtra("Price To");
            pickupLocation = getIntent().getStringExtra("Size From");
            dropLocation = getIntent().getStringExtra("Size To");

            if (!priceFrom.equals("")) {

                try {
                    minPrice = numberFormat.parse(priceFrom).doubleValue();
                    isSelected = false;
                } catch (final ParseException e) {
                }
            } else if (priceFrom.equals(""))
                isSelected = true;

            if (!carType.equals("")) {

                try {
                    maxPrice = numberFormat.parse(carType).doubleValue();
                    isLoading = false;
                } catch (final ParseException e) {
                }
            } else if (carType.equals("")) {
                isLoading = true;
            }

            if (!pickupLocation.equals("")) {
                try {
                    minRating = numberFormat.parse(pickupLocation).doubleValue();
                    isRefreshing = false;
                } catch (final ParseException e) {
                }
            } else if (pickupLocation.equals("")) {
                isRefreshing = true;
            }

            if (!dropLocation.equals("")) {
                try {
                    maxRating = numberFormat.parse(dropLocation).doubleValue();
                    hasMore = false;
                } catch (final ParseException e) {
                }
            } else if (dropLocation.equals("")) {
                hasMore = true;
            }
        }
        screenName = getIntent().getStringExtra("SCREEN");

        // For results from PropertySearch, the header shows the location text with single quotes
        // removed. For "Residential" it shows the category title instead. A missing "SCREEN" extra
        // throws here.
        if (screenName.equals("PropertySearch")) {
            if (locations.contains("'")) {
                textHeader.setText((locations.replace("'", "")));
            } else {
                textHeader.setText(locations);
            }
        } else if (screenName.equals("Residential")) {
            if (category.equals("RES"))
                textHeader.setText(R.string.pp_res_text);
            else if (category.equals("COM"))
                textHeader.setText(R.string.pp_com_text);
        }

        listView = (ListView) findViewById(R.id.list);

        resultCountView = (TextView) findViewById(R.id.numberof_results_found);
        final ConnectivityManager connectivityManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        dataLoader.open();

        cursorSeats = dataLoader.getResImages();
        comBuildingImagesCursor = dataLoader.getComImages();
        cursorFares = dataLoader.getResEngTexts();
        comBuildingTextCursor = dataLoader.getComEngTexts();
        cursorTrips = dataLoader.getResPmResults();
        comPropertyCursor = dataLoader.getComPmResults();

        // The counts are taken before the cursors are closed, because getCount is not usable on a
        // closed cursor. Only these counts are needed later to decide whether cached data exists.
        final int seatsCounter = cursorSeats.getCount();
        final int buildingImgCounter = comBuildingImagesCursor.getCount();
        final int faresCounter = cursorFares.getCount();
        final int buildingTxtCounter = comBuildingTextCursor.getCount();
        final int tripCounter = cursorTrips.getCount();
        final int propertyCounter = comPropertyCursor.getCount();

        if (!cursorSeats.equals(null) && !cursorSeats.isClosed())
            cursorSeats.close();
        if (!comBuildingImagesCursor.equals(null)
                && !comBuildingImagesCursor.isClosed())
            comBuildingImagesCursor.close();
        if (!cursorFares.equals(null) && !cursorFares.isClosed())
            cursorFares.close();
        if (!comBuildingTextCursor.equals(null) && !comBuildingTextCursor.isClosed())
            comBuildingTextCursor.close();
        if (!cursorTrips.equals(null) && !cursorTrips.isClosed())
            cursorTrips.close();
        if (!comPropertyCursor.equals(null) && !comPropertyCursor.isClosed())
            comPropertyCursor.close();

        // The database is closed again right after the probe. LoadDataTask is expected to open its
        // own access, and onDestroy closes it once more as a last guard.
        dataLoader.close();

        if (category.equals("RES")) {
            // Any cached residential row is enough to load offline. The network is required only
            // when all three residential tables are empty.
            if (seatsCounter != 0 || faresCounter != 0 || tripCounter != 0) {
                loadItemsTask = new LoadDataTask();
                loadItemsTask.execute();

            } else if (networkInfo != null && networkInfo.isConnected()) {
                loadItemsTask = new LoadDataTask();
                loadItemsTask.execute();
            } else {
                // This is reached only with an empty cache and no active network. The dialog
                // cannot be cancelled, so OK is the only way out, back to the category screen.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                if (category.equals("RES"))
                    builder.setTitle("Residential Search List");
                if (category.equals("COM"))
                    builder.setTitle("Commercial Search List");
                builder.setCancelable(false);
                builder.setMessage("Network connection not found");
                // The OK button returns to ResidentialScreenActivity with the same login flag and
                // the current category, so the user can retry from there.
                builder.setNeutralButton("OK",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {

                                if (category.equals("RES")) {
                                    final Intent intent = new Intent(
                                            ListScreenActivity.this,
                                            ResidentialScreenActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    intent.putExtra("login", loginFlag);
                                    intent.putExtra("category", "RES");
                                    startActivity(intent);
                                }
                                if (category.equals("COM")) {
                                    final Intent intent = new Intent(
                                            ListScreenActivity.this,
                                            ResidentialScreenActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("login", loginFlag);
                                    intent.putExtra("category", "COM");
                                    startActivity(intent);
                                }
                            }
                        }).show();

            }
        } else if (category.equals("COM")) {
            // The commercial branch checks its own three tables, independent of the residential
            // counts.
            if (buildingImgCounter != 0 || buildingTxtCounter != 0
                    || propertyCounter != 0) {
                loadItemsTask = new LoadDataTask();
                loadItemsTask.execute();

            } else if (networkInfo != null && networkInfo.isConnected()) {
                loadItemsTask = new LoadDataTask();
                loadItemsTask.execute();
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                if (category.equals("RES"))
                    builder.setTitle("Residential Search List");
                if (category.equals("COM"))
                    builder.setTitle("Commercial Search List");
                builder.setCancelable(false);
                builder.setMessage("Network connection not found");
                builder.setNeutralButton("OK",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {

                                if (category.equals("RES")) {
                                    final Intent intent = new Intent(
                                            ListScreenActivity.this,
                                            ResidentialScreenActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    intent.putExtra("login", loginFlag);
                                    intent.putExtra("category", "RES");
                                    startActivity(intent);
                                }
                                if (category.equals("COM")) {
                                    final Intent intent = new Intent(
                                            ListScreenActivity.this,
                                            ResidentialScreenActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("login", loginFlag);
                                    intent.putExtra("category", "COM");
                                    startActivity(intent);
                                }
                            }
                        }).show();
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * Closing here covers the case where the activity is destroyed while the loader is still open.
     */
    public void onDestroy() {

        if (dataLoader != null)
            dataLoader.close();
        super.onDestroy();
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        b.b.a.b.a_2.p(item);
        try {
            // The toolbar's home arrow acts as back. The event still goes to the superclass.
            if (item.getItemId() == android.R.id.home) {

                onBackPressed();
            }
            return super.onOptionsItemSelected(item);
        } finally {
            b.b.a.b.a_2.q();
        }
    }

    public void onResume() {
        super.onResume();
        // Coming back to the screen restarts the inactivity timer.
        SessionManager.resetTimer();
        if (loginFlag.contains("yes")) {
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics tracking starts in onStart and ends in onStop, so the tracked time covers only
        // the visible period.
        b.d.a.a_2.d(this, "YOUR_ANALYTICS_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        b.d.a.a_2.b(this);
    }


    /**
     * Only logged-in sessions are watched. If the session expired while the user was idle, the
     * next touch shows the login dialog, and every touch restarts the timer.
     */
    public void onUserInteraction() {
        if (loginFlag.contains("yes")) {
            if (SessionManager.sessionExpired) {
                TouchIdDialogs.showLoginDialog(ListScreenActivity.this,
                        "Your session has been expired", false);
            }
            SessionManager.resetTimer();
        }
    }

}
