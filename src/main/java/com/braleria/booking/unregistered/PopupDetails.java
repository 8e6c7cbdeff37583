/*
 * Shows the details of one property unit, taken from the launching intent's extras. It fills the
 * price and area (single values or dash ranges), the descriptions and the bedroom count, and
 * builds an image carousel from only the images that match this unit. Taps on phone, mail, map and
 * book go through one shared onClick. Mail first runs ServiceStatusTask, which posts a SOAP status
 * request and then either shows a status dialog or opens the email enquiry form with the unit's
 * data. A "login" extra containing "yes" shows the footer navigation, loads stored credentials and
 * ties the screen to the SessionManager timer through onResume, onUserInteraction and onDestroy.
 */
package com.braleria.booking.unregistered;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.braleria.booking.payments.PropertyBookRegisterActivity;
import com.braleria.booking.payments.PropertyBookSelectedActivity;
import com.braleria.properties.booking.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Implementing View.OnClickListener lets one onClick serve the book button and the phone, mail and
 * map layouts. The footer buttons get their own anonymous listeners instead.
 */
public class PopupDetails extends AppCompatActivity implements View.OnClickListener {
    protected Toolbar toolbar;
    TextView typeText, priceText, toPriceText, sizeText, toSizeText, sqftText,
            descriptionText, bedroomText, specialOffersText;
    ImageView rightImage;
    /**
     * Holds the library-wide ImageLoader singleton. ImagePagerAdapter reads it when it loads each
     * page.
     */
    com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    String description, usage, unitType, flatUnit, locationId, building, key, coordinates,
            area, location, price, room, bedroom, english, bookStatus, type, loginStatus, username, password;
    public LinearLayout footerLayout;
    Button bookButton;
    /**
     * The raw "image" extra, where each entry has the form "<description>-<room>--<url>". Only
     * entries for this unit are copied into imageUrls, and imageUrls is the list that the pager
     * adapter and the count label read.
     */
    ArrayList<String> images = new ArrayList<String>();
    ArrayList<String> imageUrls = new ArrayList<String>();
    LinearLayout mapLayout, phoneLayout, mailLayout, sqftLayout, priceToAedLayout, specialOffersLayout;
    LocationManager locationManager;
    /**
     * Set on each map tap from the location providers. They start false, so a failed provider
     * check on the first tap counts as both providers being off.
     */
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    double priceValue = 0;
    ProgressDialog progressDialog;
    /**
     * Static, so every instance shares it. onCreate assigns it from a list held by the screen
     * named in the "SCREEN" extra, and its size alone decides whether the book button shows.
     */
    public static List<PropertyDetail> detailItems;
    PreferenceHelper loginPrefs;
    String formattedPrice = "";
    /**
     * statusCode, statusMessage and serviceResponse are written by ServiceStatusTask on its worker
     * thread and read in onPostExecute. onPreExecute resets all three so one enquiry's result does
     * not carry into the next.
     */
    String statusCode = "";
    String statusMessage = "";
    public String serviceMethod = "GET_SERVICE_STATUS";
    /**
     * Filled from the package's versionName in onCreate and sent as sVersion in the status
     * request. It stays empty if the package lookup fails.
     */
    String appVersion = "";
    Object serviceResponse = "";
    /**
     * Names the screen that opened this one and picks the static list that detailItems is taken
     * from.
     */
    String screen;
    ViewPager viewPager;
    TextView imageCountText;
    RelativeLayout pagerLayout;
    ScrollView scrollView;
    /**
     * Created by initSlideshow, and onCreate posts slideRunnable to it. It stays null when no
     * image matched, which is why onPause checks it before removing callbacks.
     */
    private Handler handler;
    private Runnable slideRunnable;
    PageIndicator pageIndicator;
    String specialOffer;


    /**
     * Shown from the map button when neither GPS nor network location is enabled. "Yes" opens the
     * system location-source settings and "No" cancels. The dialog is not cancelable, so the user
     * must press one of the two.
     */
    private void showNetworkLocationDisabledDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please enable \"Use Wireless Networks\" in Location Settings.")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Same dialog shape as the one above, but shown when GPS is on and network location is off.
     * The map opens only once the network provider is enabled.
     */
    private void showGoogleLocationDisabledDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please enable \"Google's location Service\" in Location Settings.")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Configures the ImageLoader singleton: images are cached in memory, decoded with power-of-two
     * downsampling, and fetched by a downloader with 1000 ms connect and read timeouts. The
     * per-request options built in ImagePagerAdapter replace these display defaults for pager
     * images.
     */
    public static void initImageLoader(Context context) {

        com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()

                .cacheInMemory()
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(
                context)
                .imageDownloader(new BaseImageDownloader(context, 1000, 1000))
                .defaultDisplayImageOptions(defaultOptions).build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    /**
     * Builds the screen in one pass. It wires the footer, toolbar and image loader, reads the
     * unit's extras, fills the text views, filters the images for the pager, parses the price and
     * picks the list that decides the book button. Most of this sits in one try block whose catch
     * ignores any exception. A missing extra therefore stops setup at that step and leaves every
     * later view as the layout defined it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_img);
        // Fullscreen hides the status bar for this activity's window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ImageView arrowUpImage = (ImageView) findViewById(R.id.arrowUpImgViewId);
        footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId);

        ImageView searchImage = (ImageView) findViewById(R.id.searchImage);
        searchImage.setImageResource(R.drawable.search_s);

        // Accounts button.
        LinearLayout accountlayout = (LinearLayout) findViewById(R.id.accountBtnLayout);
        // Each footer button is wired twice, on its layout and on its icon, so a tap on either
        // starts the same screen. CLEAR_TOP reuses an existing instance of the target in the task
        // and finishes the activities above it. The ClickTracker exit call sits in finally, so it
        // runs even when startActivity throws.
        accountlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);
                try {
                    Intent objIntent = new Intent(getApplicationContext(), TransactionsScreenActivity.class);

                    objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    objIntent.putExtra("login", "yes");
                    startActivity(objIntent);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });

        ImageView accountImage = (ImageView) findViewById(R.id.accountImage);
        accountImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);
                try {
                    Intent objIntent = new Intent(getApplicationContext(), TransactionsScreenActivity.class);

                    objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    objIntent.putExtra("login", "yes");
                    startActivity(objIntent);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });


        // Search button.
        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.searchBtnLayout);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);
                try {
                    Intent objIntent = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);

                    objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The search screen gets "yes@FindPropert" rather than "yes". Checks that use
                    // contains("yes"), like those in this class, still count that value as signed
                    // in.
                    objIntent.putExtra("login", "yes@FindPropert");
                    startActivity(objIntent);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });

        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);
                try {
                    Intent objIntent = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);

                    objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    objIntent.putExtra("login", "yes@FindPropert");
                    startActivity(objIntent);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });

        // e-service button.
        LinearLayout serviceLayout = (LinearLayout) findViewById(R.id.eService_BtnLayout);
        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);
                try {
                    Intent objIntent = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);

                    objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    objIntent.putExtra("login", "yes");
                    startActivity(objIntent);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });

        ImageView eServiceImage = (ImageView) findViewById(R.id.eService_Image);
        eServiceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);
                try {
                    Intent objIntent = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);

                    objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    objIntent.putExtra("login", "yes");
                    startActivity(objIntent);

                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });

        // Profile button.
        LinearLayout profileLayout = (LinearLayout) findViewById(R.id.profileBtnLayout);
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);
                try {
                    Intent objIntent = new Intent(getApplicationContext(), ProfileScreenActivity.class);

                    objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    objIntent.putExtra("login", "yes");
                    startActivity(objIntent);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });

        ImageView profileImage = (ImageView) findViewById(R.id.profileImage);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);
                try {
                    Intent objIntent = new Intent(getApplicationContext(), ProfileScreenActivity.class);

                    objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    objIntent.putExtra("login", "yes");
                    startActivity(objIntent);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });

        //Gets the app version name
        PackageManager manager = this.getPackageManager();
        // Only versionName is kept. If the lookup fails, appVersion stays empty and the status
        // request sends an empty sVersion.
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String packageName = info.packageName;
            int versionCode = info.versionCode;
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Clears the shared expiry flag on entry so that onClick does not swallow the first tap on
        // this screen.
        SessionManager.sessionExpired = false;
        final String namespace = "http://tempuri.org/" + serviceMethod;


        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // With home-as-up enabled, the toolbar arrow reaches onOptionsItemSelected as
        // android.R.id.home and is treated as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        TextView title = (TextView) findViewById(R.id.toollbar_title);

        rightImage = (ImageView) findViewById(R.id.toollbar_right_image);

        rightImage.setVisibility(View.GONE);

        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder display = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        display.showImageOnLoading(R.drawable.noimage);
        display.showImageForEmptyUri(R.drawable.noimage);
        display.showImageOnFail(R.drawable.noimage);
        display.cacheInMemory(true);
        display.cacheOnDisk(true);
        display.build();
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

        try {
            // Reconfigures the shared loader before the pager asks for any image. Any exception it
            // throws is ignored.
            PopupDetails.initImageLoader(this);
        } catch (Exception e) {

        }

        Intent intent = getIntent();

        // Read with contains("yes") throughout, so any value that includes "yes" counts as a
        // signed-in user.
        loginStatus = intent.getStringExtra("login");

        scrollView = (ScrollView) findViewById(R.id.parent_img_scroll);
        // Every touch on the outer scroll view lets the description text's parent intercept
        // touches again. It returns false so the scroll view still handles the event normally.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                findViewById(R.id.engtextview).getParent()
                        .requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        imageCountText = (TextView) findViewById(R.id.images_count_textview);
        imageCountText.setVisibility(View.GONE);
        pagerLayout = (RelativeLayout) findViewById(R.id.pager_layout);
        // The lists are cleared before filling. images is then replaced outright by the extra,
        // while imageUrls is appended to, so it must start empty.
        imageUrls.clear();
        images.clear();
        try {
            // Stored username and password are loaded only for signed-in users. They are passed on
            // later only when the enquiry form opens.
            if (loginStatus.contains("yes")) {
                loginPrefs = PreferenceHelper.getPrefs(this, "LOGINPREFERENCES", 0); // 0 - for private mode
                username = loginPrefs.getString("USERNAME", "");
                password = loginPrefs.getString("PASSWORD", "");
            }

            if (loginStatus.contains("yes")) {
                footerLayout.setVisibility(View.VISIBLE);
            } else {
                footerLayout.setVisibility(View.GONE);
            }

            typeText = (TextView) findViewById(R.id.typetextView);
            TextView locationText = (TextView) findViewById(R.id.locationtextView);
            TextView descriptionTextView = (TextView) findViewById(R.id.descriptiontextView);
            priceText = (TextView) findViewById(R.id.pricetextView);
            toPriceText = (TextView) findViewById(R.id.to_pricetextView);
            sizeText = (TextView) findViewById(R.id.sizetextView);
            toSizeText = (TextView) findViewById(R.id.to_sizetextView);
            sqftText = (TextView) findViewById(R.id.sqft_text);
            bedroomText = (TextView) findViewById(R.id.bedroomtextView);
            descriptionText = (TextView) findViewById(R.id.engtextview);
            specialOffersLayout = (LinearLayout) findViewById(R.id.specialofferslayout);
            specialOffersText = (TextView) findViewById(R.id.specialofferstextView);

            priceToAedLayout = (LinearLayout) findViewById(R.id.price_to_aed);
            sqftLayout = (LinearLayout) findViewById(R.id.sqft_layout);
            LinearLayout bedroomLayout = (LinearLayout) findViewById(R.id.bedroom_layout);
            View bedroomView = findViewById(R.id.bedroom_view);
            TextView bedroomTextView = (TextView) findViewById(R.id.bedroom_text);

            phoneLayout = (LinearLayout) findViewById(R.id.imagePhone);
            mailLayout = (LinearLayout) findViewById(R.id.imageMail);
            mapLayout = (LinearLayout) findViewById(R.id.imageMap);

            phoneLayout.setOnClickListener(this);
            mailLayout.setOnClickListener(this);
            mapLayout.setOnClickListener(this);

            viewPager = (ViewPager) findViewById(R.id.pager);
            // Keeps three pages on each side alive so swiping back does not reload images. Turning
            // off clipToPadding lets neighbouring pages show at the edges.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setClipToPadding(false);
            viewPager.setHorizontalFadingEdgeEnabled(true);
            viewPager.setFadingEdgeLength(30);
            // The gap between pages is one twentieth of the screen width, for example 54 px on a
            // 1080 px wide display.
            viewPager.setPageMargin(getResources().getDisplayMetrics().widthPixels / 20);
            // Scales down and shifts a page while it is partly swiped in from the right.
            viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    float smallScale = 0.75f;
                    float gap = 0.25f;
                    float scaleFactor = 1.0f;
                    float dif = page.getWidth() / 2;
                    float moff = 0.0f;

                    // Only a page to the right of the current one, and part-way in, is changed.
                    // Example: position 0.25 on a 400 px page gives normalized 0.75, scale 0.75 +
                    // 0.25 × 0.75 = 0.9375, and translation −0.25 × 200 = −50 px. Near position 1
                    // the scale nears 0.75.
                    if (position > 0 && position < 1) {

                        float normalizedposition = Math.abs(1 - Math.abs(position));
                        scaleFactor = smallScale + gap * normalizedposition;
                        moff = -position * dif;

                    }

                    // Alpha, translation and scale are set on every call, not just inside the
                    // range. A page that leaves the range therefore returns to full size, full
                    // opacity and no shift.
                    page.setAlpha(1.0f);
                    page.setTranslationX(moff);

                    page.setScaleX(scaleFactor);
                    page.setScaleY(scaleFactor);

                }
            });

            // View pager indicator.
            pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

            bookButton = (Button) findViewById(R.id.book_btn);

            bookButton.setOnClickListener(this);


            // getStringExtra returns null for a missing key. Later calls such as price.contains or
            // key.equals then throw into the catch at the end of onCreate.
            description = intent.getStringExtra("description");
            usage = intent.getStringExtra("usage");
            unitType = intent.getStringExtra("unittype");
            flatUnit = intent.getStringExtra("flatunit");
            locationId = intent.getStringExtra("locationId");
            coordinates = intent.getStringExtra("coordinates");
            building = intent.getStringExtra("building");
            key = intent.getStringExtra("key");
            area = intent.getStringExtra("area");
            location = intent.getStringExtra("location");
            price = intent.getStringExtra("price");
            room = intent.getStringExtra("room");
            bedroom = intent.getStringExtra("bedroom");
            english = intent.getStringExtra("english");
            bookStatus = intent.getStringExtra("bookstatus");
            type = intent.getStringExtra("type");
            screen = intent.getStringExtra("SCREEN");
            specialOffer = intent.getStringExtra("specialoffer");

            images = intent.getExtras().getStringArrayList(
                    "image");


            // A price containing a dash is shown as a range. For example, "50000-70000" puts 50000
            // in priceText and 70000 in toPriceText and shows the range layout. Only the first two
            // dash-separated parts are shown. Without a dash the whole string goes to priceText
            // and the range layout is hidden.
            if (price.contains("-")) {
                priceToAedLayout.setVisibility(View.VISIBLE);
                priceText.setText("");
                toPriceText.setText("");
                priceText.setText(price.split("-")[0]);
                toPriceText.setText(price.split("-")[1]);

            } else {
                priceText.setText("");
                toPriceText.setText("");
                priceText.setText(price);
                priceToAedLayout.setVisibility(View.GONE);
            }

            // Area follows the same rule as price. A range fills both ends and hides the
            // single-value sqft label, and a plain value does the reverse.
            if (area.contains("-")) {
                sqftLayout.setVisibility(View.VISIBLE);
                sqftText.setVisibility(View.GONE);
                sizeText.setText("");
                toSizeText.setText("");
                sizeText.setText(area.split("-")[0]);
                toSizeText.setText(area.split("-")[1]);
            } else {
                sizeText.setText("");
                toSizeText.setText("");
                sizeText.setText(area);
                sqftText.setVisibility(View.VISIBLE);
                sqftLayout.setVisibility(View.GONE);
            }

            typeText.setText(type + " " + location + " " + description);
            title.setText(description);
            bedroomText.setText(" " + bedroom);

            // For "RES" the bedroom count is shown. For "COM" it is made INVISIBLE, which keeps
            // its space in the layout. Any other key leaves the view as the layout set it.
            if (key.equals("RES")) {

                bedroomText.setVisibility(View.VISIBLE);
            } else if (key.equals("COM")) {

                bedroomText.setVisibility(View.INVISIBLE);
            }

            // A null or empty offer hides the whole special-offers block, so no empty label is
            // ever shown.
            if (specialOffer == null || specialOffer.equalsIgnoreCase("")) {
                specialOffersLayout.setVisibility(View.GONE);
            } else {
                specialOffersLayout.setVisibility(View.VISIBLE);
                specialOffersText.setText(specialOffer);
            }

            // Text that is blank after trimming shows a fixed placeholder. Otherwise every '$' and
            // '#' is removed, so "Sea view$#" becomes "Sea view".
            if (english.trim().equals("")) {
                descriptionText.setText("No Description to display");
            } else {
                String replacedString = english.replaceAll("[$#]", "");
                descriptionText.setText(replacedString);
            }

            // Keeps the URL of each entry whose part before "--" equals the trimmed description, a
            // dash, and the trimmed room. For example, description "Tower A " and room "101" match
            // "Tower A-101--<url>", and <url> is added. Entries for other units are skipped, so
            // imageUrls can end up empty.
            for (int i = 0; i < images.size(); i++) {

                if (images.get(i).split("--")[0].equals(description.toString().trim()
                        + "-" + room.toString().trim())) {
                    imageUrls.add(images.get(i).split("--")[1]);

                }
            }

            // Every branch with at least one image attaches the adapter, the page listener and the
            // indicator, creates the slideshow handler and posts it after 3500 ms. With no
            // matching image none of this runs and handler stays null. The count label gets "1/N"
            // but stays hidden, because it was set GONE above.
            if (imageUrls.size() > 1) {
                pagerLayout.setVisibility(View.VISIBLE);
                viewPager.setAdapter(new ImagePagerAdapter(this));
                viewPager.setOnPageChangeListener(new PageChangeListener());
                pageIndicator.setViewPager(viewPager);
                initSlideshow(imageUrls.size());
                handler.postDelayed(slideRunnable, 3500);
                imageCountText.setText("1/" + imageUrls.size());
            } else if (imageUrls.size() == 1) {
                if (imageUrls.get(0).equals("No Image")) {
                    pagerLayout.setVisibility(View.VISIBLE);
                    viewPager.setAdapter(new ImagePagerAdapter(this));
                    viewPager.setOnPageChangeListener(new PageChangeListener());
                    pageIndicator.setViewPager(viewPager);

                    initSlideshow(imageUrls.size());
                    handler.postDelayed(slideRunnable, 3500);

                    imageCountText.setText("1/" + imageUrls.size());
                } else {
                    pagerLayout.setVisibility(View.VISIBLE);

                    viewPager.setAdapter(new ImagePagerAdapter(this));
                    viewPager.setOnPageChangeListener(new PageChangeListener());
                    pageIndicator.setViewPager(viewPager);

                    initSlideshow(imageUrls.size());
                    handler.postDelayed(slideRunnable, 3500);

                    imageCountText.setText("1/" + imageUrls.size());
                }

            }

            // Parses the text before the first space using US digit grouping. For example,
            // "1,200,000 AED" becomes 1200000.0. For "50000-70000 AED", parsing stops at the dash
            // and gives 50000. formattedPrice then holds "1200000.0", and parsing it back yields
            // the same double.
            String priceVal = price;
            String[] prcValue = priceVal.split(" ");
            NumberFormat priceFormat = NumberFormat.getInstance(Locale.US);
            priceFormat.setMinimumFractionDigits(0);
            priceFormat.setMaximumFractionDigits(0);
            priceFormat.setMinimumIntegerDigits(1);
            priceFormat.setMaximumIntegerDigits(10);
            priceFormat.setGroupingUsed(true);
            Number formatedPrice = priceFormat.parse(prcValue[0]);
            priceValue = formatedPrice.doubleValue();
            formattedPrice = String.valueOf(priceValue);
            priceValue = Double.parseDouble(formattedPrice);

            // For "DREAMHOME" the key picks the residential or commercial list. If no branch
            // matches, detailItems keeps whatever it last held, because the field is static and
            // shared.
            if (screen.equals("ListScreen")) {
                detailItems = com.braleria.booking.unregistered.ListScreenActivity.cartItems;
            } else if (screen.equals("PropertyScreenBeforeLogin")) {
                detailItems = com.braleria.booking.unregistered.PropertySearchScreenBeforeLogin.propertyDetails;
            } else if (screen.equals("PropertyScreenAfter")) {
                detailItems = com.braleria.booking.unregistered.PropertySearchScreenActivity.popupItems;
            } else if (screen.equals("DREAMHOME")) {

                if (key.equals("RES")) {

                    detailItems = com.braleria.booking.unregistered.DreamHomeMapActivity.residentialDetails;
                } else if (key.equals("COM")) {
                    detailItems = com.braleria.booking.unregistered.DreamHomeMapActivity.commercialDetails;
                }

            }
            if (detailItems.size() != 0) {
                bookButton.setVisibility(View.VISIBLE);
            } else {
                bookButton.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ex.getMessage();
        }

    }


    /**
     * Pages over the enclosing activity's imageUrls, so getCount follows that list. Each page is
     * inflated from pager_item and loaded through the shared loader. The noimage drawable shows
     * while loading, for an empty URI and on failure, and RoundedBitmapDisplayer(0) gives a zero
     * corner radius.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        Context context;
        com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
        LayoutInflater inflater;

        public ImagePagerAdapter(Context context) {
            this.context = context;
            com.nostra13.universalimageloader.core.DisplayImageOptions.Builder displayOptionsBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
            displayOptionsBuilder.showImageOnLoading(R.drawable.noimage);
            displayOptionsBuilder.showImageForEmptyUri(R.drawable.noimage);
            displayOptionsBuilder.showImageOnFail(R.drawable.noimage);
            displayOptionsBuilder.cacheInMemory(true);
            displayOptionsBuilder.cacheOnDisk(true);
            displayOptionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0));
            this.displayOptions = displayOptionsBuilder.build();
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // destroyItem and isViewFromObject both cast the page object to LinearLayout.
            // pager_item's root must therefore be a LinearLayout.
            container.removeView((LinearLayout) object);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = this.inflater.inflate(R.layout.pager_item, container, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.imageView);
            try {
                // An entry such as "No Image" is handed to the loader like any URL. Exceptions
                // from the call are ignored, so the page is still added to the container.
                imageLoader.displayImage(imageUrls.get(position), imageView, this.displayOptions);
            } catch (Exception e) { }
            container.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((LinearLayout) object);
        }
    }

    /**
     * Only page selection matters here. It turns the zero-based position into the "n/N" label, so
     * index 2 of 5 shows "3/5".
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            app.http.state.ClickTracker.onPageSelectedEnter(position);
            try {
                imageCountText.setText((position + 1) + "/" + imageUrls.size());
            } finally {
                app.http.state.ClickTracker.onPageSelectedExit();
            }
        }
    }


    /**
     * Creates a new Handler bound to the calling thread's looper (the main thread, since onCreate
     * calls it) and a new runnable. Any earlier pair is replaced.
     */
    public void initSlideshow(int size) {
        handler = new Handler();
        slideRunnable = new Runnable() {
            @Override
            public void run() {

            }
        };
    }


    /**
     * One click handler for the book, phone, mail and map views. If the session-expired flag is
     * set, the tap is consumed and only the flag is cleared, so the next tap goes through. For
     * booking, signed-in users go to the booking screen with their login value passed on, and
     * guests go to the register screen with "no".
     */
    @Override
    public void onClick(View v) {
        app.http.state.ClickTracker.onClickEnter(v);
        try {
            if (SessionManager.sessionExpired) {
                SessionManager.sessionExpired = false;
                return;
            }
            if (v == bookButton) {
                Intent objIntent;
                if (loginStatus.contains("yes")) {
                    objIntent = new Intent(this, PropertyBookSelectedActivity.class);
                    objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    objIntent.putExtra("login", loginStatus);
                } else {
                    objIntent = new Intent(this, PropertyBookRegisterActivity.class);
                    objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    objIntent.putExtra("login", "no");
                }
                startActivity(objIntent);
            } else {
                if (v == phoneLayout) {
                    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

                    // Devices without telephony see a dismissable dialog with the number. Other
                    // devices get a dialog whose "Call" button opens the dialer with the number
                    // filled in. ACTION_DIAL does not place the call itself. The button labelled
                    // Cancel only closes the dialog. If starting the dialer throws, the plain
                    // number dialog is shown instead.
                    if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                        TouchIdDialogs.showDismissDialog(this, "Call 800 555 (0100)\n24/7 Call Center.", false);
                    } else {
                        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
                        localBuilder.setTitle("Example Realty");
                        localBuilder.setCancelable(false);
                        localBuilder.setMessage("Call 800 555 (0100)\n24/7 Call Center");
                        localBuilder.setPositiveButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int id) {
                                    }
                                });

                        localBuilder.setNegativeButton("Call",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int id) {

                                        try {
                                            Intent callIntent = new Intent(
                                                    Intent.ACTION_DIAL);
                                            callIntent.setData(Uri.parse("tel:8005550100"));
                                            startActivity(callIntent);
                                        } catch (Exception e) {
                                            TouchIdDialogs.showDismissDialog(PopupDetails.this, "Call 800 555 (0100)\n24/7 Call Center.", false);
                                        }
                                    }
                                });
                        localBuilder.show();
                    }

                } else if (v == mailLayout) {

                    // An enquiry needs an active, connected network. Otherwise a dialog is shown
                    // and no task starts. Each tap creates a new task because an AsyncTask
                    // instance can run only once.
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo network = cm.getActiveNetworkInfo();
                    if (network != null && network.isConnected()) {
                        new ServiceStatusTask().execute();

                    } else {
                        TouchIdDialogs.showDismissDialog(PopupDetails.this, "NetworkConnection not available.", false);
                    }

                } else if (v == mapLayout) {

                    try {
                        // The location manager is fetched on the first map tap and reused after
                        // that. An exception from the provider checks is ignored, leaving both
                        // flags as they were.
                        if (locationManager == null) {
                            locationManager = (LocationManager) PopupDetails.this
                                    .getSystemService(Context.LOCATION_SERVICE);
                        }
                        gpsEnabled = locationManager
                                .isProviderEnabled(LocationManager.GPS_PROVIDER);
                        networkEnabled = locationManager
                                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    } catch (Exception ex) {

                    }

                    // Neither provider enabled shows the network dialog, and GPS alone shows the
                    // Google dialog. Network location enabled, with or without GPS, opens the map.
                    if (!gpsEnabled && !networkEnabled) {

                        showNetworkLocationDisabledDialog();
                    } else if (gpsEnabled && !networkEnabled) {
                        showGoogleLocationDisabledDialog();
                    } else {

                        // Coordinates must be "lat,lng" with a comma. For example, "10.5,20.25"
                        // sends "10.5" as lat and "20.25" as lang. A null or empty value shows a
                        // not-found dialog instead.
                        if (coordinates != null && !coordinates.equals("")) {
                            String latLang = coordinates;
                            String[] latLangArray = latLang.split(",");
                            String latitude = latLangArray[0];
                            String langitude = latLangArray[1];
                            Intent objIntent = new Intent(this, com.braleria.booking.Booking.BookingMap.class);
                            objIntent.putExtra("lat", latitude);
                            objIntent.putExtra("lang", langitude);
                            objIntent.putExtra("login", loginStatus);

                            startActivity(objIntent);
                        } else {
                            TouchIdDialogs.showDismissDialog(PopupDetails.this, "Destination location not found.", false);
                        }

                    }
                }
            }
        } finally {
            app.http.state.ClickTracker.onClickExit();
        }
    }

    /**
     * Removes the pending slideshow callback so it cannot run while the screen is paused.
     */
    @Override
    protected void onPause() {
        if (handler != null) {
            handler.removeCallbacks(slideRunnable);
        }


        super.onPause();
    }


    /**
     * The analytics session runs from onStart to onStop, so each period when the screen is visible
     * counts as one session.
     */
    @Override
    protected void onStart() {
        super.onStart();
        String apiKey = "YOUR_ANALYTICS_API_KEY";
        app.analytics.session.AnalyticsTracker.startSession(this, apiKey);
    }

    @Override
    protected void onStop() {
        super.onStop();
        app.analytics.session.AnalyticsTracker.endSession(this);
    }

    /**
     * Checks the service status before the email enquiry opens. onPreExecute shows a
     * non-cancelable progress dialog and clears the shared results. doInBackground sends the
     * request and parses the reply. onPostExecute, on the UI thread, dismisses the dialog and
     * routes on the result. The return value is always null; results travel through the activity's
     * fields.
     */
    public class ServiceStatusTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            // From Lollipop on, the dialog uses the Material light alert theme; older versions use
            // the default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                progressDialog = new ProgressDialog(PopupDetails.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            else
                progressDialog = new ProgressDialog(PopupDetails.this);
            progressDialog.setMessage("" + getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            statusCode = "";
            statusMessage = "";
            serviceResponse = "";
        }

        @Override
        protected Object doInBackground(Void... params) {
            try {
                serviceResponse = "";
                // Using SOAP Action for our Service.
                String authHeader = "<Username>" + "" + "</Username>" +
                        "<Password>" + "" + "</Password>" +
                        "<PartnerID>" + "" + "</PartnerID>";

                String requestData = "<GET_SERVICE_STATUS xmlns=\"http://tempuri.org/\">"
                        + "<sLangu>EN</sLangu>"
                        + "<sAPPStatus>1</sAPPStatus>"
                        + "<sVersion>" + appVersion + "</sVersion>"
                        + "</GET_SERVICE_STATUS>";
                serviceResponse = WebServiceUtils.invokeSoapService(authHeader, requestData, PopupDetails.this);

                // Getting the response and parsing it.
                if (!serviceResponse.toString().equals("251")) {
                    String responseWithoutNamespace = serviceResponse.toString();
                    XmlParser xmlParser = new XmlParser();
                    Document doc = xmlParser.parseXml(responseWithoutNamespace);
                    NodeList statusNodeList = doc.getElementsByTagName("Status");
                    if (statusNodeList.getLength() != 0) {
                        for (int i = 0; i < statusNodeList.getLength(); i++) {
                            Node nNode111 = statusNodeList.item(i);
                            Element eElement111 = (Element) nNode111;

                            statusCode = xmlParser.getChildText(eElement111, "StatusCode");
                            statusMessage = xmlParser.getChildText(eElement111, "StatusMsg");
                        }
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // "251" goes to the session-expired handler. Code "0" shows the status message: the
            // rate-app dialog for the one message asking for an app update, and the finish dialog
            // for any other message. Any other code, including an empty one, opens the enquiry
            // form.
            if (serviceResponse.toString().equals("251")) {
                SessionExpiredHandler.show(PopupDetails.this);
            } else if (statusCode.equals("0")) {

                if (statusMessage
                        .equalsIgnoreCase("wasl Properties app is not updated.Please download the latest app.")) {
                    TouchIdDialogs.showRateAppDialog(PopupDetails.this, statusMessage, false);
                } else {
                    TouchIdDialogs.showFinishDialog(PopupDetails.this, statusMessage, false);
                }

            } else {
                // Unit details go under this activity's own names and again under the names the
                // form reads. CLEAR_TOP reuses an open form instance.
                Intent intent = new Intent(PopupDetails.this,
                        EmailEnquiryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("description", description);
                intent.putExtra("unitprice", price);
                intent.putExtra("usage", usage);
                intent.putExtra("unittype", unitType);
                intent.putExtra("flatunit", flatUnit);
                intent.putExtra("locationId", locationId);
                intent.putExtra("building", building);
                intent.putExtra("key", key);
                // the names that the form's guest and signed-in enquiries read
                intent.putExtra("roTypeText", key);
                intent.putExtra("ZzcurrUsageEn", usage);
                intent.putExtra("ZzunitType", unitType);
                intent.putExtra("Swenr", locationId);
                intent.putExtra("GrpSgenr", building);
                intent.putExtra("UnitNo", flatUnit);
                intent.putExtra("login", loginStatus);
                intent.putExtra("bookstatus", bookStatus);
                // Credentials are added only when loginStatus equals "yes" exactly, unlike the
                // contains checks elsewhere. A value such as "yes@FindPropert" therefore sends
                // none.
                if (loginStatus.equals("yes")) {
                    intent.putExtra("username", username);
                    intent.putExtra("password", password);
                }
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared session timer when this activity is destroyed.
        SessionManager.stopTimer();
    }

    @Override
    public void onUserInteraction() {
        // For signed-in users, every touch, key or trackball event restarts the session timer. If
        // the session had already expired, the login dialog is shown first. Guest use never
        // touches the timer here.
        if (loginStatus.contains("yes")) {
            if (SessionManager.sessionExpired) {
                TouchIdDialogs.showLoginDialog(this, "Your session has been expired", false);
            }
            SessionManager.restartTimer();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        app.http.state.ClickTracker.onOptionsItemSelectedEnter(item);
        try {
            int id = item.getItemId();

            // The toolbar's home arrow acts as back. The superclass's result is still returned for
            // every item.
            if (id == android.R.id.home) {
                onBackPressed();
            }
            return super.onOptionsItemSelected(item);
        } finally {
            app.http.state.ClickTracker.onOptionsItemSelectedExit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the session timer whether or not the user is signed in. It then reapplies
        // footer visibility from the same contains("yes") rule used in onCreate.
        SessionManager.restartTimer();
        if (loginStatus.contains("yes")) {
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }
    }
}
