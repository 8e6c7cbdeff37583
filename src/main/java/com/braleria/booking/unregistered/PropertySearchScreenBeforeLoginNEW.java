/*
 * Runs the pre-login property search screen: a residential/commercial toggle, a list of areas with
 * building counts, and a swipeable pager of special offers, all filled from SOAP calls. onCreate
 * wires the views and starts ServiceStatusTask, which stores server status, URLs and feature flags
 * in preferences and may show a status dialog. It also starts a push-registration task, then runs
 * SearchDataTask for the category carried in the login extra. SearchDataTask parses areas and
 * offers off the UI thread and hands them to populateSearchResults, which rebuilds the location
 * rows and a new OfferPagerAdapter. Tab taps rewrite the shared category, searchKey and loginState
 * fields before searching again, and row, offer, search-icon and map taps all copy those fields
 * into the intents they start.
 */
package com.braleria.booking.unregistered;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.http.state.ClickTracker;
import app.analytics.session.AnalyticsTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import app.model.AreaCount;
import app.model.EventTracker;
import app.model.ListingDetails;
import app.permissions.PrefsManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.braleria.booking.pushnotification.PushNotificationTask;
import com.braleria.properties.booking.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Activity that is also the click listener for the two tabs, the map tab and the toolbar search
 * icon, so onClick tells them apart by comparing the clicked view against the stored fields.
 */
public class PropertySearchScreenBeforeLoginNEW extends AppCompatActivity implements View.OnClickListener {

    TextView residentialTab,commercialTab, mapsTab;
    TextView pagerCountText,bedRoomText;

    /**
     * category and searchKey hold the same code ("RES" or "COM") after a tab tap, and loginState
     * becomes "no@" plus that code. searchKey starts as "RES" but category starts empty, so a
     * search run before either is set sends an empty property type. areaId, unitNo and
     * locationName are overwritten on each row tap just before the intent is built.
     */
    String sessionValue  = "", loginState = "",category = "",grpSgenr = "",unitType = "",introNo = "", areaId, unitNo,
            loginUsername, loginPassword, searchKey = "RES", locationName;

    /**
     * Result of splitting the login extra on '@' in onCreate. Element 0 decides whether
     * credentials are forwarded on offer taps and whether onUserInteraction tracks the session;
     * tab taps change loginState but never this array.
     */
    String[] loginParts;
    ProgressDialog searchProgressDialog, loadingProgressDialog;
    /**
     * Written by SearchDataTask.doInBackground and read in onPostExecute; it is set to "" on any
     * exception, and that empty value is what onPostExecute treats as a failed search.
     */
    Object searchResponse;
    /**
     * Created once in onCreate and then cleared and refilled in place by SearchDataTask, so
     * populateSearchResults and the row click listeners always see the newest results through the
     * same list object.
     */
    ArrayList<AreaCount> areaCounts;
    LinearLayout locationListLayout;
    TextView noPropertyText;
    ImageLoader imageLoader;
    ImageView searchImage, offerListImage;
    protected Toolbar toolbar;
    RelativeLayout specialOfferContainer;
    TextView specialOfferText, searchRightText;
    ImageView offerTagImage;
    /**
     * Holds the CirclePageIndicator found in onCreate; populateSearchResults binds it to
     * offerViewPager after each new adapter is set.
     */
    PageIndicator pageIndicator;
    ArrayList<ListingDetails> specialOffers;
    /**
     * Set by the OfferPagerAdapter constructor to the list it receives; populateSearchResults
     * passes specialOffers, so both names refer to one list that later searches clear and refill.
     */
    ArrayList<ListingDetails> adapterOffers;
    OfferPagerAdapter offerAdapter;
    ViewPager offerViewPager;
    LinearLayout offerPagerLayout, offerPagerLayoutNoAlbum;
    LinearLayout dotsLayout;
    /**
     * language and appStatus are fixed to "EN" and "0" in onCreate, and versionName comes from the
     * package info there; ServiceStatusTask sends all three in its request.
     */
    String language = "",appStatus = "",versionName = "";

    ProgressDialog serviceProgressDialog;
    /**
     * Static device id, assigned in onCreate and again in ServiceStatusTask.onPreExecute, and
     * passed to the push-registration task and the status request.
     */
    private static String macId;

    /**
     * loginPrefs starts as the LOGINPREFERENCES file but is reassigned to
     * WEBSERVICEURLPATHPREFERENCES in ServiceStatusTask.onPostExecute.
     */
    PreferenceHelper loginPrefs;
    PreferenceHelper webServicePrefs;
    /**
     * Both editors are created in ServiceStatusTask.onPreExecute and used in its doInBackground,
     * so that task's onPreExecute must run before any code touches them.
     */
    PreferenceHelper.PreferencesEditor webServicePrefsEditor;
    SharedPreferences feedbackPrefs;
    SharedPreferences.Editor feedbackEditor;
    String landDrawerSurveyStatus;
    int appVersionCode;

    /**
     * Closes whichever progress dialogs are still showing; onDestroy calls it before
     * super.onDestroy so no dialog window stays attached to a finishing activity.
     */
    private void dismissDialogs() {
        if (searchProgressDialog != null && searchProgressDialog.isShowing()) {
                searchProgressDialog.dismiss();
        }

        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                loadingProgressDialog.dismiss();
        }
    }

    /**
     * Configures the global Universal Image Loader singleton with in-memory caching, power-of-two
     * downsampling and a downloader using 1000 ms connect and read timeouts. onCreate ignores any
     * exception this throws.
     */
    public static void initImageLoader(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.imageDownloader(new BaseImageDownloader(context, 1000, 1000));
        config.defaultDisplayImageOptions(options);

        // create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration imageLoaderConfiguration = config.build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(imageLoaderConfiguration);

    }

    /**
     * Runs on the UI thread from SearchDataTask.onPostExecute. The area list and the offer pager
     * are decided separately: with 0 areas and 2 offers, the list is hidden, the no-property text
     * shows, the map tab hides, and the pager is then made visible again by the second block.
     */
    private void populateSearchResults() {
        if (areaCounts.size() > 0) {
            dotsLayout.setVisibility(View.GONE);
            locationListLayout.setVisibility(View.VISIBLE);
            noPropertyText.setVisibility(View.GONE);
            mapsTab.setVisibility(View.VISIBLE);
            // Clears rows from a previous search so a second search replaces rather than appends.
            locationListLayout.removeAllViews();
            for (int i = 0; i < areaCounts.size(); i++) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent means the row's root layout params from XML are not
                // applied.
                View convertView = layoutInflater.inflate(R.layout.property_location_inflater_phase2, null);
                TextView propertyVisitLocation = (TextView) convertView.findViewById(R.id.loc_name_tv);
                TextView propertyVisitCount = (TextView) convertView.findViewById(R.id.val_tv);
                propertyVisitLocation.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_regular"));
                propertyVisitCount.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_regular"));
                propertyVisitLocation.setText(areaCounts.get(i).getAreaName());
                propertyVisitCount.setText(areaCounts.get(i).getBuildingCount());
                locationListLayout.addView(convertView);
                // The index is captured per row; the listener reads areaCounts at tap time, so
                // after a later search refills the list the same index points at the new data.
                final int position = i;

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClickEnter(v);
                        try{
                            // Copies the tapped area into the activity fields, which go out as the
                            // "Swenr", "location" and "UnitNo" extras along with the current
                            // category, login string and search key.
                            areaId = areaCounts.get(position).getAreaId();
                            locationName = areaCounts.get(position).getAreaName();
                            unitNo = areaCounts.get(position).getUnitNo();
                            Intent intent = new Intent(PropertySearchScreenBeforeLoginNEW.this, PropertySearchListScreenActivity.class);
                            intent.putExtra("category", category);
                            intent.putExtra("Swenr", areaId);
                            intent.putExtra("login", loginState);
                            intent.putExtra("key", searchKey);
                            intent.putExtra("location", locationName);
                            intent.putExtra("UnitNo", unitNo);
                            intent.putExtra("SCREEN", "PropertySearch");


                            startActivity(intent);
                        } finally {
                            ClickTracker.onClickExit();
                        }
                    }
                });
            }



        } else {

            locationListLayout.setVisibility(View.GONE);
            noPropertyText.setVisibility(View.VISIBLE);
            mapsTab.setVisibility(View.GONE);
            locationListLayout.removeAllViews();

            // Hides the offer pager here, though the offer block below shows it again when offers
            // exist.
            offerPagerLayout.setVisibility(View.GONE);
        }

        if (specialOffers.size() > 0) {
            offerPagerLayout.setVisibility(View.VISIBLE);
            offerPagerLayoutNoAlbum.setVisibility(View.GONE);
            // A fresh adapter is built per search; its constructor points adapterOffers at
            // specialOffers, so the pager reads the list just refilled.
            offerAdapter = new OfferPagerAdapter(this, specialOffers);
            offerViewPager.setAdapter(offerAdapter);
            // Bound after setAdapter so the indicator works against the new adapter and its page
            // count.
            pageIndicator.setViewPager(offerViewPager);

            offerAdapter.notifyDataSetChanged();
            // Returns to the first offer so a new search does not keep a page index from the
            // previous list.
            offerViewPager.setCurrentItem(0);
        } else {

            // With no offers, both pager containers stay hidden.
            offerPagerLayout.setVisibility(View.GONE);
            offerPagerLayoutNoAlbum.setVisibility(View.GONE);
        }

    }


    /**
     * Every click first passes the session check: if SessionManager flagged expiry, this click is
     * consumed, the flag is cleared and nothing else happens, so the next tap works normally.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClickEnter(v);
        try{
        if(SessionManager.sessionExpired){
            SessionManager.sessionExpired = false;
            return;
        }

        // Residential tab: marks it active, sets category and searchKey to "RES" and loginState to
        // "no@RES", then searches again if a network is connected. loginParts is not touched, so
        // credential forwarding still follows the extra read in onCreate.
        if(v == residentialTab)
        {
            residentialTab.setTextColor(getResources().getColor(R.color.text_color_black));
            commercialTab.setTextColor(getResources().getColor(R.color.text_color_phase2));
            commercialTab.setTypeface(null, Typeface.NORMAL);
            noPropertyText.setVisibility(View.GONE);


            category = "RES";
            searchKey = category;
            loginState = "no@"+category;
            // With no connection, an alert is shown and the results area is hidden at once;
            // pressing OK then shows the no-property text and hides the map tab.
            ConnectivityManager mgrConnectivity = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
            NetworkInfo network = mgrConnectivity.getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                // Each tap starts a new task. Rapid taps can overlap, and the task that finishes
                // last decides which results are shown.
                new SearchDataTask().execute();
            } else {
                final AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
                alertdialog.setTitle("Estate Portal");
                alertdialog.setMessage("Network connection not found.")
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        noPropertyText.setVisibility(View.VISIBLE);
                                        mapsTab.setVisibility(View.GONE);
                                        dialog.dismiss();
                                    }
                                });
                AlertDialog alert= alertdialog.create();
                alert.show();


                locationListLayout.setVisibility(View.GONE);
                offerPagerLayout.setVisibility(View.GONE);
                dotsLayout.setVisibility(View.GONE);
                ((ScrollView) findViewById(R.id.scrollLayId)).setVisibility(View.GONE);
                offerPagerLayoutNoAlbum.setVisibility(View.GONE);
            }
        }
        else if(v == commercialTab)
        {
            residentialTab.setTextColor(getResources().getColor(R.color.text_color_phase2));
            residentialTab.setTypeface(null, Typeface.NORMAL);
            commercialTab.setTextColor(getResources().getColor(R.color.text_color_black));
            noPropertyText.setVisibility(View.GONE);
            category = "COM";
            searchKey = category;
            loginState = "no@"+category;
            ConnectivityManager mgrConnectivity = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
            NetworkInfo network = mgrConnectivity.getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                new SearchDataTask().execute();
            } else {
                final AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
                alertdialog.setTitle("Estate Portal");
                alertdialog.setMessage("Network connection not found.")
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        noPropertyText.setVisibility(View.VISIBLE);
                                        mapsTab.setVisibility(View.GONE);
                                        dialog.dismiss();
                                    }
                                });
                AlertDialog alert= alertdialog.create();
                alert.show();


                locationListLayout.setVisibility(View.GONE);
                offerPagerLayout.setVisibility(View.GONE);
                dotsLayout.setVisibility(View.GONE);
                ((ScrollView) findViewById(R.id.scrollLayId)).setVisibility(View.GONE);
                offerPagerLayoutNoAlbum.setVisibility(View.GONE);
            }
        }

        else if(v== searchImage){
            Intent myListIntent = new Intent(PropertySearchScreenBeforeLoginNEW.this, ResidentialScreenActivityNEW.class);
            myListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myListIntent.putExtra("login",loginState);
            myListIntent.putExtra("category",category);
            myListIntent.putExtra("SCREEN", "PropertySearch");

            startActivity(myListIntent);
        }

        else if(v== mapsTab){

            Intent myListIntent = new Intent(PropertySearchScreenBeforeLoginNEW.this, ShowPropertiesMAP.class);
            myListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myListIntent.putExtra("login",loginState);
            myListIntent.putExtra("category",category);
            startActivity(myListIntent);
        }
    } finally {
            ClickTracker.onClickExit();
        }
    }


    /**
     * Setup order matters: views and listeners first, then the status and push tasks, then login
     * extra parsing, toolbar, result lists and pager configuration, and finally the first search,
     * which needs the lists and layouts assigned above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.property_type_screen_before_login_new_phase2);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        PrefsManager.getInstance(this);

        residentialTab = (TextView) findViewById(R.id.pp_type_residential);
        residentialTab.setOnClickListener(this);

        commercialTab = (TextView) findViewById(R.id.pp_type_commercial);
        commercialTab.setOnClickListener(this);

        mapsTab = (TextView) findViewById(R.id.pp_type_Maps);
        mapsTab.setOnClickListener(this);

        residentialTab.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        commercialTab.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));

        language = "EN";
        appStatus = "0";

        // Only versionName leaves this block, feeding the sVersion element of the status request;
        // if the lookup fails it stays "".
        PackageManager manager  = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                    this.getPackageName(), 0);
            String packageName = info.packageName;
            int versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }


        // One connectivity check drives both the status task and the push task; without a network,
        // the same message is passed to TouchIdDialogs.showFinishDialog from both branches.
        ConnectivityManager conMgr  = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            // execute runs onPreExecute synchronously on this thread, and that onPreExecute sets
            // macId, so the request carries a device id even though the assignment below comes
            // later.
            new ServiceStatusTask().execute();
        } else {
            TouchIdDialogs.showFinishDialog(this,"Network connection not found.",false);
        }

        macId = WebServiceUtils.getDeviceId(this);

        loginPrefs = PreferenceHelper.getPreferences(this, "LOGINPREFERENCES", MODE_PRIVATE);

        if (networkInfo != null && networkInfo.isConnected()) {
            // The push task gets the device id and sessionValue, which is still "" at this point.
            new PushNotificationTask(this,"",macId+"","X",sessionValue).execute();
        } else {
            TouchIdDialogs.showFinishDialog(this,"Network connection not found.",false);
        }

        pageIndicator = (CirclePageIndicator) findViewById(R.id.resIndicator);

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.noimage_2)
                .showImageForEmptyUri(R.drawable.noimage_2)
                .showImageOnFail(R.drawable.noimage_2)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        // getInstance returns the same singleton that initImageLoader then configures, so the
        // field stays valid after initialization.
        imageLoader = ImageLoader.getInstance();
        try {
            initImageLoader(this);
        } catch (Exception e) {
        }

        // The login extra must be present, since it is split directly. "yes" reads username and
        // password for later forwarding; a value such as "no@COM" makes "COM" both searchKey and
        // category and colors the commercial tab as active.
        loginState = getIntent().getStringExtra("login");

        loginParts = loginState.split("@");

        if(loginParts[0].equals("yes")){
            loginUsername = getIntent().getStringExtra("username");
            loginPassword = getIntent().getStringExtra("password");
        }else if(loginParts[0] != "no" && loginParts[1] != null){
            searchKey = loginParts[1].trim();
            category = loginParts[1].trim();

            if(category.equals("RES")){
                residentialTab.setTextColor(getResources().getColor(R.color.text_color_black));
                commercialTab.setTextColor(getResources().getColor(R.color.text_color_phase2));
            }else if(category.equals("COM")){
                residentialTab.setTextColor(getResources().getColor(R.color.text_color_phase2));
                commercialTab.setTextColor(getResources().getColor(R.color.text_color_black));
            }
        }

        // Hides the toolbar's default title and shows the up arrow, which onOptionsItemSelected
        // maps to onBackPressed; the custom title view carries the screen name instead.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView waslLogo = (ImageView) findViewById(R.id.toolbar_wasllogo);
        waslLogo.setVisibility(View.GONE);

        TextView toollbar_title = (TextView) findViewById(R.id.toollbar_title);
        toollbar_title.setText(R.string.pp_advncd_search_text);
        toollbar_title.setVisibility(View.VISIBLE);

        View toolBarDivider = findViewById(R.id.toolbar_view_divider);
        toolBarDivider.setVisibility(View.VISIBLE);

        TextView rightText = (TextView) findViewById(R.id.toollbar_right_tv);
        rightText.setVisibility(View.GONE);

        searchRightText = (TextView) findViewById(R.id.search_right_tv);
        searchRightText.setVisibility(View.GONE);
        searchRightText.setOnClickListener(this);


        searchImage = (ImageView) findViewById(R.id.toollbar_right_image);
        searchImage.setImageResource(R.drawable.searchblack);
        searchImage.setVisibility(View.VISIBLE);
        searchImage.setOnClickListener(this);

        // Cleared here so the first tap on this screen is not swallowed by onClick's session
        // check.
        SessionManager.sessionExpired = false;

        // Both lists must exist before SearchDataTask runs, because its onPostExecute clears and
        // refills these same instances.
        areaCounts =  new ArrayList<AreaCount>();
        areaCounts.clear();

        specialOffers = new ArrayList<ListingDetails>();
        specialOffers.clear();



        // These layout references must be set before SearchDataTask finishes, because
        // populateSearchResults and the error branches change their visibility.
        locationListLayout = (LinearLayout) findViewById(R.id.property_location_list);
        noPropertyText = (TextView) findViewById(R.id.no_property_details_text);
        noPropertyText.setVisibility(View.GONE);
        noPropertyText.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_regular"));

        offerPagerLayout = (LinearLayout)findViewById(R.id.viewPagerLinerLayout);
        offerPagerLayoutNoAlbum = (LinearLayout)findViewById(R.id.viewPagerLinerLayoutNotAlb);
        offerPagerLayout.setVisibility(View.GONE);
        offerPagerLayoutNoAlbum.setVisibility(View.GONE);

        dotsLayout = (LinearLayout)findViewById(R.id.dotsId);

        imageLoader = ImageLoader.getInstance();
        offerViewPager = (ViewPager) findViewById(R.id.resBestOfferId);
        // Keeps up to three pages on each side of the current one alive, so nearby offers are not
        // rebuilt and reloaded while swiping.
        offerViewPager.setOffscreenPageLimit(3);
        offerViewPager.setClipToPadding(false);
        offerViewPager.setHorizontalFadingEdgeEnabled(true);
        offerViewPager.setFadingEdgeLength(30);

        // Gap between pages is one twentieth of the screen width; a 1080 px wide screen gives 54
        // px.
        int pageMargin = (getResources().getDisplayMetrics().widthPixels / 20);
        offerViewPager.setPageMargin(pageMargin);

        // Passing true draws pages from last to first, so the shrinking page entering from the
        // right is drawn beneath the current page.
        offerViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Only a page strictly between 0 and 1, the one to the right of center, is
                // changed; every other page gets scale 1 and no shift. At position 0.5 the scale
                // is 0.75 + 0.25 × 0.5 = 0.875 and the shift is −0.5 × (width / 2), a quarter of
                // the width to the left.
                float scale = 1;
                float translation = 0;
                if (position > 0 && position < 1) {
                    // Modify the default slide transition to shrink the page as well
                    scale = 0.75f + 0.25f * (1 - Math.abs(position));

                    // width / 2 is integer division, so a 1001 px page shifts by multiples of 500.
                    translation = -position * (page.getWidth() / 2);
                }
                // Alpha is reset on each call so a page never keeps a value left by another
                // transform.
                page.setAlpha(1);
                page.setTranslationX(translation);
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });

        // The first search runs only with a connection; otherwise the OK button both finishes the
        // activity and calls onBackPressed, leaving the screen.
        ConnectivityManager mgrConnectivity = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo network = mgrConnectivity.getActiveNetworkInfo();

        if (network != null && network.isConnected()) {
            new SearchDataTask().execute();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Search");
            alert.setCancelable(false);

            alert.setMessage("NetworkConnection not available.");
            alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                    onBackPressed();
                }
            });
            alert.show();
        }
    }

    /**
     * Fetches area counts and special offers for the current category. Parsed data stays in the
     * task's own lists until onPostExecute decides whether the response counts as a success.
     */
    public class SearchDataTask extends AsyncTask<Void, Void, Object> {
        String message ="",errorMessage = "";
        ArrayList<AreaCount> parsedAreas = new ArrayList<AreaCount>();
        ArrayList<ListingDetails> parsedOffers = new ArrayList<ListingDetails>();

        @Override
        protected void onPreExecute() {
            // From API 23 the dialog uses the Material light alert theme; older devices get the
            // default dialog style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                searchProgressDialog = new ProgressDialog(PropertySearchScreenBeforeLoginNEW.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            }else {
                searchProgressDialog = new ProgressDialog(PropertySearchScreenBeforeLoginNEW.this);
            }
            searchProgressDialog.setMessage(""+getString(R.string.plzWait));
            searchProgressDialog.setCancelable(false);
            searchProgressDialog.show();
        }

        @Override
        protected Object doInBackground(Void... params) {
            try {
                String prType ="";
                // Maps the category code to the server's type value: "RES" becomes "Res", "COM"
                // becomes "Com", and anything else, including an empty category, sends "".
                if(category.equals("RES")){
                    prType = "Res";
                }else if(category.equals("COM")){
                    prType = "Com";
                }

                String elementName = "GetMS_PrSearchAreaCountNSpecialOffers";
                // The credential elements are sent empty; the body names the area-count-and-offers
                // operation with the property type as its only parameter.
                String userCredentials = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";
                String buildingXML = "<" + elementName + " xmlns=\"http://tempuri.org/\">"
                        + "<sPrType>" + prType + "</sPrType>" + "</" + elementName+ ">";

                searchResponse = WebServiceUtils.invokeSoapService(userCredentials,buildingXML,PropertySearchScreenBeforeLoginNEW.this);

                XmlParser parser = new XmlParser();
                Document doc = parser.parseXml(searchResponse.toString());
                // DOM returns elements in document order, so rows appear in the order the server
                // lists them; each AreaCounts element becomes one AreaCount with count, name and
                // id.
                NodeList nl2 = doc.getElementsByTagName("AreaCounts");

                // Results are parsed into the task's own lists. onPostExecute copies them into the
                // shared lists on the UI thread.
                parsedAreas.clear();
                parsedOffers.clear();
                for (int i = 0; i < nl2.getLength(); i++) {
                    AreaCount area = new AreaCount();
                    Element e2 = (Element) nl2.item(i);
                    area.setBuildingCount(parser.getChildText(e2,"bldgcount"));
                    area.setAreaName(parser.getChildText(e2, "Xwetext"));
                    area.setAreaId(parser.getChildText(e2, "Swenr"));

                    parsedAreas.add(area);
                }

                // Each SpecialOffers element becomes one ListingDetails with unit, price, size,
                // status, group, document and offer text fields.
                NodeList nl3 = doc.getElementsByTagName("SpecialOffers");

                for (int i = 0; i < nl3.getLength(); i++) {
                    ListingDetails area = new ListingDetails();
                    Element e3 = (Element) nl3.item(i);
                    area.setIntrNo(parser.getChildText(e3, "Intreno"));
                    area.setAreaName(parser.getChildText(e3, "Xwetext"));
                    area.setUsageEn(parser.getChildText(e3, "ZzcurrUsageEn"));
                    area.setUnitType(parser.getChildText(e3, "ZzunitType"));
                    area.setUnitDesc(parser.getChildText(e3, "UnitDesc"));

                    area.setBedrooms(parser.getChildText(e3, "NoRooms"));
                    area.setUnitPrice(parser.getChildText(e3, "Unitprice"));
                    area.setSize(parser.getChildText(e3, "Measvalue"));
                    area.setStatus(parser.getChildText(e3, "EsrvStat"));
                    area.setGroupCode(parser.getChildText(e3, "GrpSgenr"));
                    area.setGroupName(parser.getChildText(e3, "GrpNamEn"));

                    area.setGisInfo(parser.getChildText(e3,"GrpGisInfo"));
                    area.setDocType(parser.getChildText(e3,"Doctype"));
                    area.setComponent(parser.getChildText(e3, "Component"));
                    area.setUrl(parser.getChildText(e3, "Url"));
                    area.setOfferEn(parser.getChildText(e3,"OfferEn"));

                    area.setUnitNo(parser.getChildText(e3,"ZzflUnitNo"));
                    parsedOffers.add(area);
                }

                // If several Table1 or Error elements exist, the last one's text wins; any
                // non-empty Message or ErrorMsg makes onPostExecute treat the search as failed.
                NodeList nl4 = doc.getElementsByTagName("Table1");

                for (int i = 0; i < nl4.getLength(); i++) {

                    Element e4 = (Element) nl4.item(i);
                    message = parser.getChildText(e4, "Message");
                }

                NodeList error = doc.getElementsByTagName("Error");
                if (error.getLength() != 0) {
                    for (int i = 0; i < error.getLength(); i++) {
                        Element msg = (Element) error.item(i);
                        errorMessage = parser.getChildText(msg, "ErrorMsg");
                    }
                }

            } catch (Exception e) {
                // Network, parse and cast failures all end here; the empty response routes
                // onPostExecute to the no-property branch, and partly filled task lists are never
                // copied into the shared ones.
                e.toString();
                searchResponse = "";
            }

            return searchResponse;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Three outcomes: an empty response shows the no-property text; a server Message or
            // ErrorMsg shows an error dialog and leaves the previous results on screen; otherwise
            // the lists are copied and redrawn.
            if (searchResponse.toString().length() != 0) {
                // After onPause the dialog field is null, so a task finishing in the background
                // skips these dismiss calls.
                if (searchProgressDialog != null && searchProgressDialog.isShowing()) {
                    if (searchProgressDialog.isShowing()) {
                        searchProgressDialog.dismiss();
                    }
                }

                if(!message.equals("")||!errorMessage.equals("")){
                    TouchIdDialogs.showFinishDialogDefaultStyle(PropertySearchScreenBeforeLoginNEW.this,
                            "Estate Portal@Unable to connect the server.Please try again after some time.", false);
                    noPropertyText.setVisibility(View.VISIBLE);
                    mapsTab.setVisibility(View.GONE);
                }else{
                    // clear and addAll keep the same list objects that the adapter and row
                    // listeners hold, instead of swapping in new ones.
                    areaCounts.clear();
                    areaCounts.addAll(parsedAreas);
                    specialOffers.clear();
                    specialOffers.addAll(parsedOffers);
                    populateSearchResults();
                }

            } else {
                // Failure branch: shows the no-property text and hides the map tab, while the area
                // rows and offer pager keep whatever they last showed.
                noPropertyText.setVisibility(View.VISIBLE);
                mapsTab.setVisibility(View.GONE);
                PreferenceHelper.getPreferences(PropertySearchScreenBeforeLoginNEW.this, "LOGINPREFERENCES", MODE_PRIVATE);

            }
            if (searchProgressDialog != null && searchProgressDialog.isShowing()) {
                searchProgressDialog.dismiss();
            }

        }
    }


    /**
     * Builds one page per special offer from the shared offer list. Each page shows the bedroom
     * text, a position counter, an optional offer badge and an image, and opens PopupDetailsNew
     * when tapped.
     */
    public class OfferPagerAdapter extends PagerAdapter {
        Context context;
        LayoutInflater inflater;
        DisplayImageOptions imageOptions;
        private ImageLoadingListener imageListener;
        public OfferPagerAdapter(Context context,
                                 ArrayList<ListingDetails> properties) {
            // Shows the no-image drawable while loading, for an empty URI and on failure; caches
            // on disk and honors EXIF orientation. RoundedBitmapDisplayer with radius 0 draws
            // square corners, and the listener fades an image in on its first display.
            this.imageListener = new AnimateFirstDisplayListener();
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.drawable.noimage_2);
            builder.showImageForEmptyUri(R.drawable.noimage_2);
            builder.showImageOnFail(R.drawable.noimage_2);
            builder.cacheOnDisk(true);
            builder.considerExifParams(true);
            builder.displayer(new RoundedBitmapDisplayer(0));
            this.imageOptions = builder.build();

            adapterOffers = properties;
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Casting to RelativeLayout assumes the page layout's root is a RelativeLayout, the same
         * assumption isViewFromObject makes.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }

        @Override
        public int getCount() {
            // Reads the shared list size, so populateSearchResults calls notifyDataSetChanged
            // after a refill to keep the pager's count in sync.
            return adapterOffers.size();
        }

        /**
         * The found views are stored in activity fields, so after several pages are built those
         * fields refer to the last page instantiated, not the one on screen.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View itemView = inflater.inflate(R.layout.pager_item_text_phase2,
                    container, false);

            try {

                offerListImage = (ImageView) itemView.findViewById(R.id.list_image);
                specialOfferContainer = (RelativeLayout) itemView
                        .findViewById(R.id.rl_pager_item_text_specialoffer_view);
                specialOfferText = (TextView) itemView
                        .findViewById(R.id.tv_pager_item_text_specialoffer_text);
                offerTagImage = (ImageView) itemView.findViewById(R.id.image_tag);
                pagerCountText = (TextView) itemView.findViewById(R.id.pegerTxtId);
                bedRoomText = (TextView) itemView.findViewById(R.id.bedRoomTxtId);
                bedRoomText.setVisibility(View.VISIBLE);

                pagerCountText.setTypeface(WebServiceUtils.loadAkrobatFont(PropertySearchScreenBeforeLoginNEW.this,"akrobat_bold"));
                bedRoomText.setTypeface(WebServiceUtils.loadAkrobatFont(PropertySearchScreenBeforeLoginNEW.this,"akrobat_bold"));

                bedRoomText.setText(adapterOffers.get(position).getBedrooms());

                pagerCountText.setVisibility(View.VISIBLE);
                // Counter shows a 1-based position over the total; position 0 of four offers shows
                // "1 / 4".
                pagerCountText.setText((position+1)+" / "+adapterOffers.size());
                // Offer text rules: empty hides the badge; a trailing '.' switches to the green
                // background; text before the first ':' is trimmed and used as the label,
                // otherwise "Special Offer" is shown. For "10% OFF: this week." the badge is green
                // and reads "10% OFF".
                String count1 = adapterOffers.get(position).getSpecialOffer();
                if(count1.equals("")) {
                    specialOfferContainer.setVisibility(View.GONE);
                    specialOfferText.setText("");
                } else {
                    if(count1.substring(count1.length()-1).contains(".")){
                        specialOfferText.setBackground(getResources().getDrawable(R.drawable.sploffer_green));
                    }

                    if(count1.contains(":")) {
                        int index = count1.indexOf(":");

                        String cout = count1.substring(0,index).trim();
                        specialOfferContainer.setVisibility(View.VISIBLE);
                        specialOfferText.setText(cout);
                    } else {
                        specialOfferContainer.setVisibility(View.VISIBLE);
                        specialOfferText.setText("Special Offer");
                    }
                }

                // A non-empty image URL goes through Universal Image Loader with the adapter's
                // options; an empty one goes through Picasso with the no-image placeholder shown
                // while it loads.
                if (!adapterOffers.get(position).getImageUrl().equals("")) {
                    try{

                        String baseImage = adapterOffers.get(position).getImageUrl();

                        imageLoader.displayImage(baseImage,offerListImage,imageOptions,imageListener);

                    }catch(Exception e){
                        e.getMessage();
                    }
                } else {

                    RequestCreator iconRequest = Picasso.with(PropertySearchScreenBeforeLoginNEW.this).load("2131231394");
                    iconRequest.placeholder(R.drawable.noimage_2);
                    iconRequest.fetch();
                    iconRequest.into(offerListImage);
                }
            } catch (Exception e) {
            }
            // PagerAdapter requires instantiateItem to add its view to the container itself; the
            // returned view is the key isViewFromObject compares against.
            container.addView(itemView);

            // Reads the offer at tap time and copies its group code, unit type and internal number
            // into activity fields before building the intent; the internal number goes out as
            // both "Intreno" and "selectedID".
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickTracker.onClickEnter(v);
                    try {
                        grpSgenr = adapterOffers.get(position).getGroupCode();
                        unitType = adapterOffers.get(position).getUnitType();
                        introNo = adapterOffers.get(position).getIntrNo();
                        String areaIdOffer = adapterOffers.get(position).getAreaId();

                        String currUsageOffer = adapterOffers.get(position).getUsageEn();
                        String xwetextOffer = adapterOffers.get(position).getAreaName();
                        String unitNoOffer = adapterOffers.get(position).getUnitNo();

                        Intent intent = new Intent(PropertySearchScreenBeforeLoginNEW.this,PopupDetailsNew.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("key", searchKey);
                        intent.putExtra("category", category);
                        intent.putExtra("GrpSgenr", grpSgenr);
                        intent.putExtra("ZzunitType", unitType);
                        intent.putExtra("Intreno", introNo);
                        intent.putExtra("selectedID", introNo);
                        intent.putExtra("login", loginState);

                        intent.putExtra("ZzcurrUsageEn", currUsageOffer);
                        intent.putExtra("Xwetext", xwetextOffer);
                        intent.putExtra("Swenr", areaIdOffer);
                        intent.putExtra("UnitNo", unitNoOffer);


                        intent.putExtra("SCREEN", "PropertyScreenBeforeLogin");

                        // Credentials are added only when the first part of the original login
                        // extra contains "yes"; tab taps do not change this.
                        if(loginParts[0].contains("yes")){
                            intent.putExtra("username",loginUsername);
                            intent.putExtra("password",loginPassword);

                        }
                        startActivity(intent);
                    } finally {
                        ClickTracker.onClickExit();
                    }
                }
            });

            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check against the object instantiateItem returned, which is the inflated
            // page itself.
            return view == ((RelativeLayout) object);
        }
    }


    /**
     * The static synchronized list is shared by all adapters in the process. The first successful
     * load of each URI fades in over 500 ms and records it; later loads of that URI show without
     * animation. The list holds one entry per distinct URI and is never trimmed.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> loadedImageUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedImageUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedImageUrls.add(imageUri);
                }
            }
        }
    }

    /**
     * Returns true without inflating anything, so the options menu is enabled but empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The toolbar up arrow (android.R.id.home) triggers onBackPressed, and the item is still
     * passed to the superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickTracker.onOptionsItemSelectedEnter(item);
        try {
            int id = item.getItemId();
            if (id == android.R.id.home){
                onBackPressed();

            }
            return super.onOptionsItemSelected(item);
        } finally {
            ClickTracker.onOptionsItemSelectedExit();
        }
    }



    /**
     * Dialogs are dismissed before super.onDestroy, and the session timer is stopped once the
     * screen is gone.
     */
    @Override
    public void onDestroy() {
        dismissDialogs();
        super.onDestroy();
        SessionManager.stopTimer();
    }

    /**
     * Dismisses and nulls the search dialog; SearchDataTask null-checks the field, so a task
     * finishing after this point does not touch the old dialog.
     */
    @Override
    public void onPause(){
        super.onPause();
        if(searchProgressDialog != null && searchProgressDialog.isShowing()){
            searchProgressDialog.dismiss();
        }
        searchProgressDialog = null;
    }

    /**
     * Restarts the session timer each time the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        SessionManager.resetTimer();
    }

    /**
     * Analytics session opened here is closed in onStop, bracketing the visible lifetime of the
     * screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.startSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.endSession(this);
    }

    /**
     * Applies only when the original login extra starts with "yes": an expired session shows the
     * login dialog, and every interaction resets the timer. The same expiry flag also makes
     * onClick drop the next tap.
     */
    @Override
    public void onUserInteraction(){
        if(loginParts[0].equals("yes")){
            if(SessionManager.sessionExpired){
                TouchIdDialogs.showLoginDialog(this,"Your session has been expired",false);
            }
            SessionManager.resetTimer();
        }
    }

    /**
     * Sends language, app status, version, device id and platform to the status operation.
     * doInBackground copies the reply into the web-service and feedback preference files;
     * onPostExecute picks a dialog from the status code.
     */
    private class ServiceStatusTask extends AsyncTask<Void, Void, Object> {

        /**
         * onPreExecute resets most of these, but notificationStatus, bookingTncStatus and
         * bookingTncLink are not reset and stay null when the reply has no Status element.
         */
        Object response = "";
        String statusCode = "",statusMessage = "",versionNumber = "",wsPath = "", notificationStatus;
        String surveyStatus = "", surveyMessage = "", surveyPath = "", liveChatStatus = "", liveChatMessage = "", liveChatPath = "";
        String faqStatus = "", faqLink = "", tncStatus = "", tncLink = "";
        String bookingTncStatus, bookingTncLink;

        @Override
        protected Object doInBackground(Void... params) {
            try{

                String userCredentials = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";

                // Values are concatenated straight into the request XML; versionName stays "" if
                // the package lookup failed in onCreate.
                String buildingXML = "<GET_SERVICE_STATUS xmlns=\"http://tempuri.org/\">"
                        + "<sLangu>" +language+ "</sLangu>" + "<sAPPStatus>" +appStatus+ "</sAPPStatus>"
                        + "<sVersion>" +versionName+ "</sVersion>" + "<sMacID>" +macId+
                        "</sMacID>" + "<sPlatform>Android</sPlatform>" + "</GET_SERVICE_STATUS>";


                response = WebServiceUtils.invokeSoapService(userCredentials,buildingXML,PropertySearchScreenBeforeLoginNEW.this);

                XmlParser parser = new XmlParser();
                Document doc = parser.parseXml(response.toString());
                NodeList status = doc.getElementsByTagName("Status");


                // With several Status elements, each field keeps the last element's value, while
                // trackNotification is called once per element.
                if (status.getLength() != 0) {
                    for (int i = 0; i < status.getLength(); i++) {
                        Element e = (Element) status.item(i);

                        statusCode = parser.getChildText(e,"StatusCode");

                        statusMessage  = parser.getChildText(e,"StatusMsg");

                        notificationStatus = parser.getChildText(e,"NotificationStatus");

                        wsPath  = parser.getChildText(e,"WSPath");

                        versionNumber = parser.getChildText(e,"SV");

                        surveyStatus = parser.getChildText(e,"SurveyStatus");

                        surveyMessage = parser.getChildText(e,"SurveyMsg");

                        surveyPath = parser.getChildText(e,"SurveyPath");

                        parser.getChildText(e,"SurveyStatus");

                        liveChatStatus = parser.getChildText(e,"LiveChatStatus");

                        liveChatMessage = parser.getChildText(e,"LiveChatMsg");

                        liveChatPath = parser.getChildText(e,"LiveChatPath");


                        faqStatus = parser.getChildText(e,"FAQStatus");

                        faqLink = parser.getChildText(e,"FAQLink");

                        tncStatus = parser.getChildText(e,"TNCStatus");

                        tncLink = parser.getChildText(e,"TNCLink");


                        bookingTncStatus =  parser.getChildText(e,"PropBookingTnC_status");

                        bookingTncLink =  parser.getChildText(e,"PropBookingTnC_link");

                        EventTracker.getInstance().trackNotification(notificationStatus);
                    }

                }
                // When a path came back, the old key is removed and committed first; the next put
                // stores wsPath in either case, so an empty path is saved as "".
                if(!wsPath.equals("")){
                    webServicePrefsEditor.remove("WSURLPath");
                    webServicePrefsEditor.commit();
                    webServicePrefsEditor.apply();
                }

                webServicePrefsEditor.putString("WSURLPath", wsPath);
                webServicePrefsEditor.putString("WSVersion", versionNumber);

                // Written whenever parsing got this far, even if the reply held no Status element;
                // an exception earlier skips all preference writes.
                webServicePrefsEditor.putBoolean("WSURLPathADDED", true);

                webServicePrefsEditor.putString("NotificationStatus",notificationStatus);

                webServicePrefsEditor.apply();

                // Either branch stores SurveyStatus as "0" along with the survey message and path.
                if(surveyStatus.equals("1")){

                    feedbackEditor.putString("SurveyStatus","0");
                    feedbackEditor.putString("SurveyMsg",surveyMessage);
                    feedbackEditor.putString("SurveyPath",surveyPath);

                }else{

                    feedbackEditor.putString("SurveyStatus","0");
                    feedbackEditor.putString("SurveyMsg", surveyMessage);
                    feedbackEditor.putString("SurveyPath", surveyPath);

                }
                // The land-drawer survey key takes the activity field, and the message and path
                // are rewritten with the same values.
                feedbackEditor.putString("SurveyStatus_LandDrawer",landDrawerSurveyStatus);
                feedbackEditor.putString("SurveyMsg", surveyMessage);
                feedbackEditor.putString("SurveyPath", surveyPath);

                feedbackEditor.putString("LiveChatStatus", liveChatStatus);
                feedbackEditor.putString("LiveChatMsg", liveChatMessage);
                feedbackEditor.putString("LiveChatPath", liveChatPath);

                // Empty FAQ or terms links fall back to fixed site links; the matching status
                // flags are stored as received.
                if(faqLink.equals("")){
                    feedbackEditor.putString("FAQLINK","https://www.estate-portal.example/en/properties/faq");
                }
                else{
                    feedbackEditor.putString("FAQLINK", faqLink);
                }

                if(tncLink.equals("")){
                    feedbackEditor.putString("TNCLINK","https://www.estate-portal.example/eservice/terms");
                }else{
                    feedbackEditor.putString("TNCLINK", tncLink);
                }

                feedbackEditor.putString("FAQSTATUS", faqStatus);
                feedbackEditor.putString("TNCSTATUS", tncStatus);

                feedbackEditor.putString("PropBookingTnC_status", bookingTncStatus);
                feedbackEditor.putString("PropBookingTnC_link", bookingTncLink);

                // commit writes synchronously, which suits this background thread.
                feedbackEditor.commit();
                feedbackEditor.apply();


            }catch(Exception e){
                response = "";
            }
            // Returns null; onPostExecute decides success from the response field, which the catch
            // block sets to "".
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            // Both appStatus branches act the same: code "0" shows the server message in a
            // finish-style dialog, "2" shows the rate-app dialog, an empty code shows a
            // connection-failed dialog, and any other code shows nothing.
            if(response.toString().length() != 0){
                // The version label combines a fixed build number with the server version stored
                // under WSVersion by doInBackground; loginPrefs is repointed at the web-service
                // preference file to read it.
                appVersionCode = 36;

                loginPrefs = PreferenceHelper.getPreferences(PropertySearchScreenBeforeLoginNEW.this, "WEBSERVICEURLPATHPREFERENCES", MODE_PRIVATE);
                String wsVersion = loginPrefs.getString("WSVersion", "");

                String versionLabel = "(AP: 3.8"+","+"BV: "+appVersionCode+","+"SV: "+wsVersion+")";

                if(appStatus != null && appStatus.equals("0")){
                    if(statusCode.equals("0")){
                        TouchIdDialogs.showFinishDialogDefaultStyle(PropertySearchScreenBeforeLoginNEW.this, statusMessage, false);
                    }else if(statusCode.equals("2")){
                        TouchIdDialogs.showRateAppDialog(PropertySearchScreenBeforeLoginNEW.this, statusMessage, false);
                    } else if(statusCode.length() == 0){
                        TouchIdDialogs.showDismissDialog(PropertySearchScreenBeforeLoginNEW.this, "Server connection failed, please try again.", false);
                    }
                }else{
                    if(statusCode != null && statusCode.equals("0")){
                        TouchIdDialogs.showFinishDialogDefaultStyle(PropertySearchScreenBeforeLoginNEW.this, statusMessage, false);

                    }else if(statusCode.equals("2")){
                        TouchIdDialogs.showRateAppDialog(PropertySearchScreenBeforeLoginNEW.this, statusMessage, false);

                    }else if(statusCode.length() == 0){
                        TouchIdDialogs.showDismissDialog(PropertySearchScreenBeforeLoginNEW.this, "Server connection failed, please try again.", false);
                    }
                }

            }else{
                // Reached when the request or parsing threw and the response was reset to "".
                TouchIdDialogs.showDismissDialog(PropertySearchScreenBeforeLoginNEW.this, "Unable to connect the server.Please try again after some time.", false);
            }

            // The progress dialog shown in onPreExecute is closed last, after any status dialog
            // has been shown.
            if(serviceProgressDialog != null && serviceProgressDialog.isShowing()){
                serviceProgressDialog.dismiss();
            }
        }

        /**
         * Runs on the UI thread before doInBackground. It shows the dialog, clears the parsed
         * values, refreshes macId for the request and creates both preference editors that
         * doInBackground writes through.
         */
        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                serviceProgressDialog = new ProgressDialog(PropertySearchScreenBeforeLoginNEW.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            }else {
                serviceProgressDialog = new ProgressDialog(PropertySearchScreenBeforeLoginNEW.this);
            }
            serviceProgressDialog.setMessage(""+getString(R.string.plzWait));
            serviceProgressDialog.setCancelable(false);
            serviceProgressDialog.show();

            statusCode = "";
            statusMessage = "";
            versionNumber = "";
            wsPath = "";


            surveyStatus = "";
            surveyMessage = "";
            surveyPath = "";

            liveChatStatus = "";
            liveChatMessage = "";
            liveChatPath = "";

            faqLink = "";
            faqStatus = "";
            tncLink = "";
            tncStatus = "";

            response = "";

            macId = WebServiceUtils.getDeviceId(PropertySearchScreenBeforeLoginNEW.this);

            webServicePrefs = PreferenceHelper.getPreferences(PropertySearchScreenBeforeLoginNEW.this, "WEBSERVICEURLPATHPREFERENCES", MODE_PRIVATE);
            webServicePrefsEditor = webServicePrefs.edit();

            feedbackPrefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE);
            feedbackEditor = feedbackPrefs.edit();

        }
    }

}
