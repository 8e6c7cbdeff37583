/*
 * Shows the property search landing screen: it wires the footer and toolbar navigation, and shows
 * or hides the survey and live chat entries based on stored preferences. It then configures the
 * image loader and an offers carousel, and starts a SearchTask when a network connection is
 * present. SearchTask sends a SOAP request for the current category on a background thread and
 * parses area counts, special offers and any message or error elements from the reply. On the UI
 * thread it hands clean results to populateResults, which builds one tappable row per area and,
 * when offers exist, a PropertyPagerAdapter-backed carousel. The residential and commercial tabs
 * change the shared categoryCode and searchKey fields and search again, and those fields plus
 * loginFlag are forwarded to every screen launched from here.
 */
package com.braleria.booking.unregistered;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.braleria.properties.booking.R;

import app.model.AreaCount;
import app.model.ListingDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class PropertySearchScreenActivityNEW extends AppCompatActivity implements View.OnClickListener, Thread.UncaughtExceptionHandler
{
    /**
     * progressDialog is created anew by each SearchTask.onPreExecute and set to null again in
     * onPause, which is why every dismissal below checks it for null first.
     */
    ProgressDialog progressDialog, loadingDialog;
    /**
     * Filled from intent extras only when loginFlag contains "yes", and forwarded to the offer
     * detail screen under the same condition.
     */
    String username, password;
    /**
     * Raw reply of the last SOAP call; SearchTask sets it to "" before each request and after any
     * exception, so an empty string here is what onPostExecute reads as failure.
     */
    Object response;
    LinearLayout locationList;
    /**
     * Replaced as whole lists by SearchTask.onPostExecute only when the reply carried no message
     * or error; populateResults reads them to build the screen.
     */
    ArrayList<AreaCount> areaCounts;
    /**
     * pagerItems is assigned by the PropertyPagerAdapter constructor and is the list that the
     * adapter's getCount and instantiateItem read.
     */
    ArrayList<ListingDetails> pagerItems, specialOffers;
    /**
     * Set from the tapped area row just before they are passed on to the listing screen.
     */
    String swenr, unitNo;
    TextView residentialTab, commercialTab, mapsTab;
    TextView pagerCounterText, bedroomText;
    TextView noPropertyText;
    /**
     * Either "RES" or "COM"; chooses the sPrType value sent in the request and is forwarded as the
     * "category" extra.
     */
    String categoryCode;
    PropertyPagerAdapter pagerAdapter;
    LinearLayout viewPagerLayout, viewPagerNotAlbLayout, dotsLayout;
    /**
     * Static, so the field belongs to the class rather than to one screen instance, and each
     * onCreate reassigns it to its own footer view.
     */
    public static LinearLayout footerLayout;
    LinearLayout feedbackImageLayout,liveChatImageLayout;
    LinearLayout feedbackTextLayout,liveChatTextLayout;
    ViewPager viewPager;
    RelativeLayout specialOfferLayout;
    TextView specialOfferText;
    /**
     * Reassigned on every instantiateItem call, so after the pager builds its pages they refer to
     * the views of whichever page was built last.
     */
    ImageView pagerImage, imageTagView, searchImage;
    protected Toolbar toolbar;
    /**
     * loginFlag comes from the "login" extra and is only ever tested with contains, so "yes" and
     * "yes@FindPropert" both count as logged in, and "SpecialOffers" switches the request method.
     */
    String location, loginFlag;
    /**
     * Filled from the tapped offer just before the detail screen is started.
     */
    String groupSgenr = "", unitType = "", interestNo = "";
    /**
     * Kept equal to categoryCode by the tab handlers and forwarded as the "key" extra.
     */
    String searchKey = "RES";
    PageIndicator pageIndicator;
    SharedPreferences feedbackPrefs;
    /**
     * Read from the "feedback_Prefs" file in onCreate; surveyPath is handed to the survey popup
     * when its entry is tapped.
     */
    String surveyStatus, surveyPath;
    LinearLayout mainLayout;

    /**
     * Read from the same preferences file as the survey values; an empty status hides the live
     * chat entry.
     */
    String liveChatStatus = "", liveChatPath = "";
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.property_type_screen_phase2);
        // Puts the window in full screen mode so the status bar is hidden while this screen is
        // shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        ImageView arrowImage = findViewById(R.id.arrowUpImgViewId);
        footerLayout = findViewById(R.id.footerLayoutId);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.resIndicator);
        mainLayout = findViewById(R.id.ll_PropertySearchNew_mainlayout);

        // Mode 0 is Context.MODE_PRIVATE; missing keys come back as the "" defaults given here.
        feedbackPrefs = getSharedPreferences("feedback_Prefs", 0);
        surveyStatus = feedbackPrefs.getString("SurveyStatus", "");
        String surveyMsg = feedbackPrefs.getString("SurveyMsg", "");
        surveyPath = feedbackPrefs.getString("SurveyPath", "");
        String SurveyImg = getIntent().getStringExtra("Survey");

        feedbackImageLayout =   findViewById(R.id.ll_menu_feedback_transscreen_image);
        feedbackTextLayout =   findViewById(R.id.ll_menu_feedback_transscreen_textview);

        // The survey entry is hidden only when the stored status is exactly "0"; a missing status,
        // read as "", still shows it.
        if (surveyStatus != null && surveyStatus.equals("0"))
        {
            feedbackImageLayout.setVisibility(View.GONE);
            feedbackTextLayout.setVisibility(View.GONE);
        }else
        {
            feedbackImageLayout.setVisibility(View.VISIBLE);
            feedbackTextLayout.setVisibility(View.VISIBLE);
        }
        feedbackImageLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // Every click handler here wraps its work in try/finally so
                // ClickTracker.onClickExit runs even when starting an activity throws.
                app.http.state.ClickTracker.onClickEnter(arg0);
                try {
                    // Opens the survey popup anchored on the main layout, using the path loaded
                    // from preferences.
                    WebServiceUtils.showSurveyPopup(mainLayout, PropertySearchScreenActivityNEW.this, surveyPath);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });

        // Reads the same preferences file again, this time for the live chat status, message and
        // path.
        feedbackPrefs = getSharedPreferences("feedback_Prefs", 0);
        liveChatStatus = feedbackPrefs.getString("LiveChatStatus", "");
        String liveChatMsg = feedbackPrefs.getString("LiveChatMsg", "");
        liveChatPath = feedbackPrefs.getString("LiveChatPath", "");


        liveChatImageLayout=   findViewById(R.id.ll_menu_LiveChat_transscreen_image);
        liveChatTextLayout =  findViewById(R.id.ll_menu_LiveChat_transscreen_textview);

        // Unlike the survey entry, live chat is also hidden when no status is stored; for example
        // a missing key yields "", which takes the GONE branch.
        if ((liveChatStatus != null && liveChatStatus.equals("0")) || (liveChatStatus.equals("")))
        {
            liveChatImageLayout.setVisibility(View.GONE);
            liveChatTextLayout.setVisibility(View.GONE);
        }else
        {
            liveChatImageLayout.setVisibility(View.VISIBLE);
            liveChatTextLayout.setVisibility(View.VISIBLE);
        }
        liveChatImageLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                app.http.state.ClickTracker.onClickEnter(arg0);
                try {
                    // Opens the live chat popup anchored on the main layout, using the stored live
                    // chat path.
                    WebServiceUtils.showLiveChatPopup(mainLayout, PropertySearchScreenActivityNEW.this, liveChatPath);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });
        // The search button starts this same screen again with CLEAR_TOP and a login value of
        // "yes@FindPropert", which contains "yes" but not "SpecialOffers", so the new instance
        // uses the combined area and offer request.
        LinearLayout layout_searchbarBtn = findViewById(R.id.searchBtnLayout);
        layout_searchbarBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                app.http.state.ClickTracker.onClickEnter(arg0);
                try {
                    Intent intent = new Intent(getApplicationContext(),
                            PropertySearchScreenActivityNEW.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes"+"@"+"FindPropert");
                    startActivity(intent);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });
        // The account layout and its image share one behaviour: both open the transactions screen
        // with login "yes"; the profile and e-service pairs below follow the same pattern.
        LinearLayout layout_transactionBtn = findViewById(R.id.accountBtnLayout);
        layout_transactionBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                app.http.state.ClickTracker.onClickEnter(arg0);
                try {
                    Intent intent = new Intent(getApplicationContext(),
                            TransactionsScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });
        ImageView img_transactionBtn = findViewById(R.id.accountImage);
        img_transactionBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                app.http.state.ClickTracker.onClickEnter(arg0);
                try {
                    Intent intent = new Intent(getApplicationContext(),
                            TransactionsScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });
        // Both the profile layout and its image open the profile screen with CLEAR_TOP and login
        // "yes".
        LinearLayout layout_profileBtn = findViewById(R.id.profileBtnLayout);
        layout_profileBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                app.http.state.ClickTracker.onClickEnter(arg0);
                try {
                    Intent intent = new Intent(getApplicationContext(),
                            ProfileScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });
        ImageView img_profileBtn = findViewById(R.id.profileImage);
        img_profileBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                app.http.state.ClickTracker.onClickEnter(arg0);
                try {
                    Intent intent = new Intent(getApplicationContext(),
                            ProfileScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });
        // Both the e-service layout and its image open the new service request screen.
        LinearLayout layout_eServiceBtn = findViewById(R.id.eService_BtnLayout);
        layout_eServiceBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                app.http.state.ClickTracker.onClickEnter(arg0);
                try {
                    Intent intent = new Intent(getApplicationContext(),
                            NewServiceRequestScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });
        ImageView img_eServiceBtn = findViewById(R.id.eService_Image);
        img_eServiceBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                app.http.state.ClickTracker.onClickEnter(arg0);
                try {
                    Intent intent = new Intent(getApplicationContext(),
                            NewServiceRequestScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });
        AnalyticsState.trackingEnabled = true;

        // The screen needs a "login" extra: getStringExtra returns null when it is missing, and
        // the split and contains calls on it would then throw a NullPointerException.
        loginFlag = getIntent().getStringExtra("login");
        String[] login = loginFlag.split("@");

        // contains("yes") matches "yes" and any "yes@..." value; for anyone else only the title
        // and up arrow of the current action bar are turned off, and only if that action bar
        // exists.
        if (loginFlag.contains("yes")) {
            username = getIntent().getStringExtra("username");
            password = getIntent().getStringExtra("password");
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder optionsBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        optionsBuilder.showImageOnLoading(R.drawable.noimage_2);
        optionsBuilder.showImageForEmptyUri(R.drawable.noimage_2);
        optionsBuilder.showImageOnFail(R.drawable.noimage_2);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // Any exception thrown while configuring the image loader is caught and ignored, so the
        // screen keeps loading even if the configuration fails.
        try
        {
            initImageLoader(this);
        } catch (Exception e)
        {
        }

        // The toolbar's right-hand image becomes the search shortcut; its clicks go to this
        // activity's onClick, which opens the residential search screen.
        searchImage = findViewById(R.id.toollbar_right_image);
        searchImage.setImageResource(R.drawable.searchblack);
        searchImage.setVisibility(View.VISIBLE);
        searchImage.setOnClickListener(this);
        toolbar = findViewById(R.id.toolbar);
        // Installing the toolbar as action bar comes before these calls, so getSupportActionBar is
        // non-null here and the up arrow is enabled whatever the login flag was.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        // Hides the toolbar logo and shows the search title and divider in its place.
        ImageView wasllogotView = findViewById(R.id.toolbar_wasllogo);
        wasllogotView.setVisibility(View.GONE);
        TextView titleView = findViewById(R.id.toollbar_title);
        titleView.setText(R.string.pp_search_text);
        titleView.setVisibility(View.VISIBLE);
        View view = findViewById(R.id.toolbar_view_divider);
        view.setVisibility(View.VISIBLE);
        // The toolbar back arrow does not finish this screen; it opens the transactions screen
        // with CLEAR_TOP and login "yes".
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                app.http.state.ClickTracker.onClickEnter(v);
                try {
                    Intent intent = new Intent(getApplicationContext(),
                            TransactionsScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });
        // Clears the shared expiry flag on entry, so onUserInteraction does not ask for a new
        // login until the session timer expires again.
        SessionManager.sessionExpired = false;
        areaCounts = new ArrayList<AreaCount>();
        specialOffers = new ArrayList<ListingDetails>();
        areaCounts.clear();
        specialOffers.clear();
        // Searches start as residential, matching searchKey's initial "RES".
        categoryCode = "RES";

        residentialTab = findViewById(R.id.pp_type_residential);
        residentialTab.setOnClickListener(this);
        commercialTab = findViewById(R.id.pp_type_commercial);
        // Both tabs get the bold font at start; the tab handlers later switch them between bold
        // and normal styles.
        residentialTab.setTypeface(WebServiceUtils.loadAkrobatFont(PropertySearchScreenActivityNEW.this, "akrobat_bold"));
        commercialTab.setTypeface(WebServiceUtils.loadAkrobatFont(PropertySearchScreenActivityNEW.this, "akrobat_bold"));
        commercialTab.setOnClickListener(this);
        mapsTab = findViewById(R.id.pp_type_Maps);
        mapsTab.setOnClickListener(this);
        // The no-property text and both pager layouts stay hidden until a search result decides
        // what to show.
        locationList = findViewById(R.id.property_location_list);
        noPropertyText = findViewById(R.id.no_property_details_text);
        noPropertyText.setVisibility(View.GONE);
        viewPagerLayout = findViewById(R.id.viewPagerLinerLayout);
        viewPagerNotAlbLayout = findViewById(R.id.viewPagerLinerLayoutNotAlb);
        viewPagerLayout.setVisibility(View.GONE);
        viewPagerNotAlbLayout.setVisibility(View.GONE);
        dotsLayout = findViewById(R.id.dotsId);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance();

        // Keeps up to three pages on each side of the current one built, and with clipToPadding
        // off the neighbouring pages can show beside the current one.
        viewPager = (ViewPager) findViewById(R.id.resBestOfferId);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setClipToPadding(false);
        viewPager.setHorizontalFadingEdgeEnabled(true);
        viewPager.setFadingEdgeLength(30);
        // The gap between pages is a twentieth of the screen width; for example 1080 px gives 54
        // px.
        viewPager.setPageMargin(getResources().getDisplayMetrics().widthPixels / 20);
        // Shrinks and shifts the page coming in from the right
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer()
        {
            @Override
            public void transformPage(View page, float position)
            {
                // position is in (0, 1) only for a page to the right of the current one. At 0.5,
                // scale is 0.75 + 0.5 × 0.25 = 0.875, and a 1000 px wide page moves by 1000 / 2 ×
                // -0.5 = -250 px. The width is halved in integer arithmetic before the multiply.
                float scaleFactor;
                float translateFactor;
                if (position > 0 && position < 1) {
                    translateFactor = -position;
                    scaleFactor = 0.75f + (1 - Math.abs(position)) * 0.25f;
                    translateFactor = page.getWidth() / 2 * translateFactor;
                } else {
                    // Every other position, including the current page at 0, gets full size and no
                    // shift; this reset is needed because a page keeps whatever scale and
                    // translation were last set on it.
                    scaleFactor = 1;
                    translateFactor = 0;
                }
                // Opacity is forced to 1 on every frame, so only scale and position change while
                // swiping.
                page.setAlpha(1);
                page.setTranslationX(translateFactor);
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            }
        });

        // The first search runs only when an active, connected network exists; otherwise a dialog
        // reports it and no request is made.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            new SearchTask().execute();
        } else {
            TouchIdDialogs.showDismissDialog(PropertySearchScreenActivityNEW.this, "Search@" + "NetworkConnection not available.", false);
        }
    }

    /**
     * Dismisses whichever of the two dialogs is still showing; onDestroy calls this before
     * super.onDestroy so no dialog is left attached to a window that is being destroyed.
     */
    private void dismissProgressDialogs()
    {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Configures the shared ImageLoader singleton with memory caching, power-of-two downsampling
     * and 1000 ms connect and read timeouts. Universal Image Loader ignores a second init on an
     * instance that is already initialized, so later onCreate calls keep the first configuration.
     */
    public static void initImageLoader(Context context)
    {
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder optionsBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory();
        // IN_SAMPLE_POWER_OF_2 decodes images reduced by 2, 4, 8 and so on until they roughly fit
        // the target view, which keeps bitmap memory low.
        optionsBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2);
        com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions = optionsBuilder.build();

        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder configBuilder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        configBuilder.imageDownloader(new BaseImageDownloader(context, 1000, 1000));
        configBuilder.defaultDisplayImageOptions(defaultOptions);
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = configBuilder.build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    /**
     * Each search uses a new instance because an AsyncTask can run only once. Results collect in
     * task-local lists and reach the activity's fields only on success in onPostExecute, so a
     * failed request leaves the previously shown data untouched.
     */
    public class SearchTask extends AsyncTask<Void, Void, Object>
    {
        /**
         * A non-empty value in either field after parsing marks the reply as a failure in
         * onPostExecute.
         */
        String tableMessage = "", errorMessage = "";
        ArrayList<AreaCount> foundAreaCounts = new ArrayList<AreaCount>();
        ArrayList<ListingDetails> foundOffers = new ArrayList<ListingDetails>();

        @Override
        protected void onPreExecute()
        {
            // The Material dialog theme only exists from API 21, so older devices get the default
            // progress dialog style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                progressDialog = new ProgressDialog(PropertySearchScreenActivityNEW.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else
            {
                progressDialog = new ProgressDialog(PropertySearchScreenActivityNEW.this);
            }
            progressDialog.setMessage("" + getString(R.string.plzWait));
            // The dialog cannot be cancelled by the user; it goes away only through onPostExecute,
            // onPause or onDestroy.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Resetting before the request keeps a reply left over from an earlier task from being
            // read as this task's success.
            response = "";
        }

        @Override
        protected Object doInBackground(Void... params)
        {
            try
            {
                // Maps "RES" to "Res" and "COM" to "Com"; any other code would send an empty
                // sPrType.
                String category = "";
                if (categoryCode.equals("RES")) {
                    category = "Res";
                } else if (categoryCode.equals("COM")) {
                    category = "Com";
                }

                // The SOAP header carries empty username, password and partner ID elements, so the
                // request does not depend on the user's credentials.
                String header = "<Username>" + "</Username><Password></Password><PartnerID>" + "" + "</PartnerID>" + "";
                String MethodCall = "";
                // Only a flag holding both "SpecialOffers" and "yes" asks for offers alone; every
                // other flag, such as "yes@FindPropert" or "no", uses the combined area count and
                // special offer method.
                if (loginFlag.contains("SpecialOffers") && loginFlag.contains("yes"))
                {
                    MethodCall = "<GetMS_PrSearchSpecialOffers xmlns=\"http://tempuri.org/\">"
                            + "<sPrType>" + category + "</sPrType>" + "</GetMS_PrSearchSpecialOffers>" + "";

                } else
                {
                    MethodCall = "<GetMS_PrSearchAreaCountNSpecialOffers xmlns=\"http://tempuri.org/\">" + "<sPrType>"
                            + category + "</sPrType>"
                            + "</GetMS_PrSearchAreaCountNSpecialOffers>" + "";
                }
                response = WebServiceUtils.invokeSoapService(header, MethodCall, PropertySearchScreenActivityNEW.this);

                XmlParser parser = new XmlParser();
                // The reply is parsed as an XML document; getElementsByTagName then finds matching
                // elements at any depth, in document order.
                Document doc = parser.parseXml(response.toString());
                NodeList nl = doc.getElementsByTagName("AreaCounts");
                Element e = null;
                ArrayList<String> areaCountsList = new ArrayList<String>();
                // Clearing the lists means they hold only this reply's items even if the same task
                // object had collected data before.
                foundAreaCounts.clear();
                foundOffers.clear();
                // Each AreaCounts element becomes one AreaCount holding its building count, area
                // name and Swenr code, all kept as text.
                for (int i = 0; i < nl.getLength(); i++)
                {
                    AreaCount areaCount = new AreaCount();
                    e = (Element) nl.item(i);
                    areaCount.setCount(parser.getChildText(e, "bldgcount"));
                    areaCount.setName(parser.getChildText(e, "Xwetext"));
                    areaCount.setSwenr(parser.getChildText(e, "Swenr"));
                    foundAreaCounts.add(areaCount);

                }
                NodeList nl2 = doc.getElementsByTagName("SpecialOffers");
                Element e2 = null;
                // Each SpecialOffers element becomes one ListingDetails; the Intreno, unit type,
                // group and unit number read here are what the carousel later sends to the detail
                // screen.
                for (int i = 0; i < nl2.getLength(); i++)
                {
                    ListingDetails searchListing = new ListingDetails();
                    e2 = (Element) nl2.item(i);
                    searchListing.setIntreno(parser.getChildText(e2, "Intreno"));
                    searchListing.setXwetext(parser.getChildText(e2, "Xwetext"));
                    searchListing.setUsageEn(parser.getChildText(e2, "ZzcurrUsageEn"));
                    searchListing.setUnitType(parser.getChildText(e2, "ZzunitType"));
                    searchListing.setUnitDesc(parser.getChildText(e2, "UnitDesc"));
                    searchListing.setNoRooms(parser.getChildText(e2, "NoRooms"));
                    searchListing.setUnitPrice(parser.getChildText(e2, "Unitprice"));
                    searchListing.setMeasValue(parser.getChildText(e2, "Measvalue"));
                    searchListing.setEsrvStat(parser.getChildText(e2, "EsrvStat"));
                    searchListing.setGrpSgenr(parser.getChildText(e2, "GrpSgenr"));
                    searchListing.setGrpNamEn(parser.getChildText(e2, "GrpNamEn"));
                    searchListing.setGrpGisInfo(parser.getChildText(e2, "GrpGisInfo"));
                    searchListing.setDocType(parser.getChildText(e2, "Doctype"));
                    searchListing.setComponent(parser.getChildText(e2, "Component"));
                    searchListing.setUrl(parser.getChildText(e2, "Url"));
                    searchListing.setOfferEn(parser.getChildText(e2, "OfferEn"));
                    searchListing.setUnitNo(parser.getChildText(e2, "ZzflUnitNo"));
                    foundOffers.add(searchListing);
                }

                NodeList nl5 = doc.getElementsByTagName("Table1");
                Element e5 = null;
                // Only the last Table1 element's Message survives the loop; in onPostExecute any
                // non-empty message counts as a failure.
                for (int i = 0; i < nl5.getLength(); i++)
                {
                    e5 = (Element) nl5.item(i);
                    tableMessage = parser.getChildText(e5, "Message");
                }

                NodeList nl3 = doc.getElementsByTagName("Error");
                Element e3 = null;
                if (nl3.getLength() == 0)
                {

                } else
                {
                    // As with Table1, only the last Error element's ErrorMsg is kept.
                    for (int i = 0; i < nl3.getLength(); i++)
                    {
                        e3 = (Element) nl3.item(i);
                        errorMessage = parser.getChildText(e3, "ErrorMsg");
                    }
                }
            } catch (Exception e)
            {
                // Any failure during the call or parsing, including a failed cast or a parse
                // error, clears response, so onPostExecute shows the no-property text and the
                // partly filled lists are never used.
                response = "";
            }
            // The returned object is the same one the response field holds; onPostExecute reads
            // the field rather than its parameter.
            return response;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
            // Three outcomes: an empty reply only shows the no-property text; a reply with any
            // message or error shows an error dialog and that text; otherwise the results replace
            // the current lists and the screen is rebuilt.
            if (response.toString().length() != 0)
            {
                if (tableMessage.equals("") && errorMessage.equals(""))
                {

                    // Assignment swaps in the task's own lists rather than copying them, so the
                    // activity now holds this task's list objects.
                    areaCounts = foundAreaCounts;
                    specialOffers = foundOffers;
                    populateResults();

                } else
                {
                    TouchIdDialogs.showFinishDialogDefaultStyle(PropertySearchScreenActivityNEW.this,
                            "Harbor Realty@" + "Unable to connect the server.Please try again after some time.", false);
                    noPropertyText.setVisibility(View.VISIBLE);
                }
            } else
            {
                noPropertyText.setVisibility(View.VISIBLE);
            }
            // Runs after the dialog may already have been dismissed above; the isShowing check
            // keeps this second call from acting on a dialog that is gone.
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * The adapter reads the activity's pagerItems field, which its constructor points at the list
     * passed in, so the activity and the adapter share one list.
     */
    public class PropertyPagerAdapter extends PagerAdapter
    {
        Context ctx;
        LayoutInflater inflater;

        public PropertyPagerAdapter(Context context, ArrayList<ListingDetails> pagerItems)
        {
            Object fadedUrls = ImageFadeListener.fadedUrls;
            com.nostra13.universalimageloader.core.DisplayImageOptions.Builder optionsBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
            optionsBuilder.showImageOnLoading(R.drawable.noimage_2);
            optionsBuilder.showImageForEmptyUri(R.drawable.noimage_2);
            optionsBuilder.showImageOnFail(R.drawable.noimage_2);
            optionsBuilder.cacheInMemory(true);
            optionsBuilder.cacheOnDisk(true);
            optionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0));
            optionsBuilder.build();

            // Stores the offers list in the outer activity's field; getCount, instantiateItem and
            // the click handlers all read it from there.
            PropertySearchScreenActivityNEW.this.pagerItems = pagerItems;
            this.ctx = context;
            inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            // One page per special offer; populateResults only creates the adapter when this is
            // above zero.
            return pagerItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // The cast assumes each page's root view is a RelativeLayout; a root of any other type
            // would throw ClassCastException here and in destroyItem.
            return view == (RelativeLayout) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            View itemView;
            // Inflated with attachToRoot false so the parent's layout parameters apply, then added
            // to the container by hand below, as PagerAdapter requires.
            itemView = inflater.inflate(R.layout.pager_item_text_phase2, container,
                    false);

            try {

                pagerImage = (ImageView) itemView.findViewById(R.id.list_image);
                specialOfferLayout = (RelativeLayout) itemView.findViewById(R.id.rl_pager_item_text_specialoffer_view);
                specialOfferText = (TextView) itemView.findViewById(R.id.tv_pager_item_text_specialoffer_text);
                imageTagView = (ImageView) itemView.findViewById(R.id.image_tag);
                pagerCounterText = (TextView) itemView.findViewById(R.id.pegerTxtId);
                bedroomText = (TextView) itemView.findViewById(R.id.bedRoomTxtId);
                pagerCounterText.setTypeface(WebServiceUtils.loadAkrobatFont(PropertySearchScreenActivityNEW.this, "akrobat_bold"));
                bedroomText.setTypeface(WebServiceUtils.loadAkrobatFont(PropertySearchScreenActivityNEW.this, "akrobat_bold"));
                bedroomText.setText(pagerItems.get(position).getNoRooms());
                pagerCounterText.setVisibility(View.VISIBLE);
                // Shows the 1-based page number against the total, e.g. the third of five offers
                // reads "3 / 5".
                pagerCounterText.setText(position + 1 + " / " + pagerItems.size());
                String offerText = pagerItems.get(position).getOfferEn();

                // An empty offer text hides the badge. Otherwise a last character of "." gives the
                // badge a green background, and the text before the first colon, trimmed, becomes
                // its label. For example "Free Month : pay 11." shows "Free Month" on green; text
                // without a colon shows "Special Offer".
                if (offerText.equals("")) {
                    specialOfferLayout.setVisibility(View.GONE);
                    specialOfferText.setText("");
                } else
                {
                    String offer = offerText.substring(offerText.length() - 1);

                    if (offer.contains(".")) {
                        specialOfferText.setBackground(getResources().getDrawable(R.drawable.sploffer_green));
                    }
                    String colonOffer = "";
                    if (offerText.contains(":")) {
                        int index = offerText.indexOf(":");
                        colonOffer = offerText.substring(0, index);
                        colonOffer = colonOffer.trim();
                        specialOfferLayout.setVisibility(View.VISIBLE);

                        specialOfferText.setText(colonOffer);
                    } else
                    {
                        specialOfferLayout.setVisibility(View.VISIBLE);

                        specialOfferText.setText("Special Offer");
                    }
                }

                // Picasso loads the offer image into the page, showing the placeholder while it
                // loads; fit() waits until the ImageView has been measured and then resizes the
                // image to its bounds. An empty URL loads a fixed string with the same
                // placeholder.
                if (!pagerItems.get(position).getUrl().equals("")) {
                    com.squareup.picasso.RequestCreator load = com.squareup.picasso.Picasso.with(PropertySearchScreenActivityNEW.this)
                            .load("" + pagerItems.get(position).getUrl());
                    load.placeholder(R.drawable.noimage_2);
                    load.fit();
                    load.into(pagerImage);
                } else {
                    com.squareup.picasso.RequestCreator load = com.squareup.picasso.Picasso.with(PropertySearchScreenActivityNEW.this).load("2131231394");
                    load.placeholder(R.drawable.noimage_2);
                    load.fit();
                    load.into(pagerImage);

                }
            }catch (Exception ex){

            }

            // The page is added even when binding above threw, so the pager still gets a view for
            // every position it asks for.
            container.addView(itemView);

            // position is captured as final, so each page opens its own offer: the tap copies that
            // offer's fields into the activity and passes them as extras, adding the credentials
            // only when the user is logged in.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    app.http.state.ClickTracker.onClickEnter(v);
                    try {
                        groupSgenr = pagerItems.get(position).getGrpSgenr();
                        unitType = pagerItems.get(position).getUnitType();
                        interestNo = pagerItems.get(position).getIntreno();
                        String swenr = pagerItems.get(position).getSwenr();
                        String usage = pagerItems.get(position).getUsageEn();
                        String xwe = pagerItems.get(position).getXwetext();
                        String unitNo1 = pagerItems.get(position).getUnitNo();

                        Intent mainIntent = new Intent(PropertySearchScreenActivityNEW.this, PopupDetailsNew.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainIntent.putExtra("key", searchKey);
                        mainIntent.putExtra("category", categoryCode);
                        mainIntent.putExtra("GrpSgenr", groupSgenr);
                        mainIntent.putExtra("ZzunitType", unitType);
                        mainIntent.putExtra("Intreno", interestNo);
                        mainIntent.putExtra("login", loginFlag);
                        mainIntent.putExtra("ZzcurrUsageEn", usage);
                        mainIntent.putExtra("Xwetext", xwe);
                        mainIntent.putExtra("Swenr", swenr);
                        mainIntent.putExtra("UnitNo", unitNo1);
                        // The SCREEN extra tells the detail screen it was opened from this search
                        // screen.
                        mainIntent.putExtra("SCREEN", "PropertyScreenAfter");
                        if (loginFlag.contains("yes"))
                        {
                            mainIntent.putExtra("username", username);
                            mainIntent.putExtra("password", password);
                        }

                        startActivity(mainIntent);
                    } finally {
                        app.http.state.ClickTracker.onClickExit();
                    }
                }
            });

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removes the page's view when the pager drops that position; object is the view that
            // instantiateItem returned for it.
            container.removeView((RelativeLayout) object);
        }
    }

    @Override
    public void onClick(View v)
    {
        app.http.state.ClickTracker.onClickEnter(v);
        try {
            // Views are matched by identity against the fields assigned in onCreate.
            if (v == residentialTab)
            {
                // The chosen tab turns black and bold and the other goes to the secondary colour
                // at normal weight; the category and key then switch before the search restarts.
                residentialTab.setTextColor(getResources().getColor(R.color.text_color_black));
                residentialTab.setTypeface(null, Typeface.BOLD);
                commercialTab.setTextColor(getResources().getColor(R.color.text_color_phase2));
                commercialTab.setTypeface(null, Typeface.NORMAL);
                noPropertyText.setVisibility(View.GONE);
                categoryCode = "RES";
                searchKey = "RES";
                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    new SearchTask().execute();
                } else {
                    // Without a network the alert cannot be cancelled; its OK button reveals the
                    // no-property text, while the list, pagers, dots and scroll view are hidden at
                    // once.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Harbor Realty");
                    builder.setMessage("Network connection not found.")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    noPropertyText.setVisibility(View.VISIBLE);
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                    locationList.setVisibility(View.GONE);
                    viewPagerLayout.setVisibility(View.GONE);
                    viewPagerNotAlbLayout.setVisibility(View.GONE);
                    dotsLayout.setVisibility(View.GONE);
                    ScrollView scrollView = findViewById(R.id.scrollLayId);
                    scrollView.setVisibility(View.GONE);
                }

            } else if (v == commercialTab)
            {
                // Mirror of the residential branch with the styles swapped and category and key
                // set to "COM".
                residentialTab.setTextColor(getResources().getColor(R.color.text_color_phase2));
                residentialTab.setTypeface(null, Typeface.NORMAL);
                commercialTab.setTextColor(getResources().getColor(R.color.text_color_black));
                commercialTab.setTypeface(null, Typeface.BOLD);

                noPropertyText.setVisibility(View.GONE);
                categoryCode = "COM";
                searchKey = "COM";
                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    new SearchTask().execute();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Harbor Realty");
                    builder.setMessage("Network connection not found.")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    noPropertyText.setVisibility(View.VISIBLE);
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    locationList.setVisibility(View.GONE);
                    viewPagerLayout.setVisibility(View.GONE);
                    viewPagerNotAlbLayout.setVisibility(View.GONE);
                    dotsLayout.setVisibility(View.GONE);
                    ScrollView scrollView = findViewById(R.id.scrollLayId);
                    scrollView.setVisibility(View.GONE);
                }
            } else if (v == searchImage)
            {
                // The search icon opens the residential search screen with the current login flag
                // and category.
                Intent intent = new Intent(PropertySearchScreenActivityNEW.this,
                        ResidentialScreenActivityNEW.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", loginFlag);
                intent.putExtra("category", categoryCode);
                startActivity(intent);

            } else if (v == mapsTab)
            {
                // The maps tab opens the map of properties for the current category with the same
                // login flag.
                Intent intent = new Intent(PropertySearchScreenActivityNEW.this,
                        ShowPropertiesMAP.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", loginFlag);
                intent.putExtra("category", categoryCode);
                startActivity(intent);
            }
        } finally {
            app.http.state.ClickTracker.onClickExit();
        }
    }

    private void populateResults()
    {
        // With at least one area, old rows are removed first, so repeated searches do not stack
        // rows; each area then gets one inflated row showing its name and count.
        if (areaCounts.size() > 0)
        {
            dotsLayout.setVisibility(View.GONE);
            locationList.setVisibility(View.VISIBLE);
            mapsTab.setVisibility(View.VISIBLE);
            noPropertyText.setVisibility(View.GONE);
            locationList.removeAllViews();
            for (int i = 0; i < areaCounts.size(); i++) {
                LayoutInflater inflater1 = (LayoutInflater) getSystemService(PropertySearchScreenActivityNEW.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent means the row's root layout attributes are not
                // applied; addView then gives it the list's default layout parameters.
                View view = inflater1.inflate(R.layout.property_location_inflater_phase2,
                        null);
                TextView locNamTV = (TextView) view.findViewById(R.id.loc_name_tv);
                TextView countTV = (TextView) view.findViewById(R.id.val_tv);

                locNamTV.setText(areaCounts.get(i).getName());
                countTV.setText(areaCounts.get(i).getCount());

                locNamTV.setTypeface(WebServiceUtils.loadAkrobatFont(PropertySearchScreenActivityNEW.this, "akrobat_regular"));
                countTV.setTypeface(WebServiceUtils.loadAkrobatFont(PropertySearchScreenActivityNEW.this, "akrobat_regular"));

                locationList.addView(view);

                // A final copy of the loop index is needed because the anonymous listener can only
                // capture effectively final variables.
                final int index = i;
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        app.http.state.ClickTracker.onClickEnter(v);
                        try {
                            swenr = areaCounts.get(index).getSwenr();
                            location = areaCounts.get(index).getName();
                            unitNo = areaCounts.get(index).getUnitNo();
                            Intent intent = new Intent(PropertySearchScreenActivityNEW.this,
                                    PropertySearchListScreenActivity.class);
                            intent.putExtra("key", searchKey);
                            intent.putExtra("category", categoryCode);
                            intent.putExtra("Swenr", swenr);
                            intent.putExtra("login", loginFlag);
                            intent.putExtra("location", location);
                            intent.putExtra("UnitNo", unitNo);
                            // Marks the listing screen as opened from special offers only when the
                            // flag holds both "SpecialOffers" and "yes"; otherwise it is a normal
                            // property search.
                            intent.putExtra("SCREEN", (loginFlag.contains("SpecialOffers") && loginFlag.contains("yes")) ? "SpecialOffers" : "PropertySearch");
                            startActivity(intent);
                        } finally {
                            app.http.state.ClickTracker.onClickExit();
                        }
                    }
                });
            }
        } else
        {
            // No areas hides the list and the maps tab and shows the no-property text; the pager
            // layout hidden here can still be shown by the offers check that follows.
            locationList.setVisibility(View.GONE);
            noPropertyText.setVisibility(View.VISIBLE);
            mapsTab.setVisibility(View.GONE);
            locationList.removeAllViews();
            viewPagerLayout.setVisibility(View.GONE);
        }
        // A new adapter is made for each result set, the page indicator is rebound to the pager,
        // and the carousel returns to the first offer.
        if (specialOffers.size() > 0)
        {
            viewPagerLayout.setVisibility(View.VISIBLE);
            viewPagerNotAlbLayout.setVisibility(View.GONE);
            pagerAdapter = new PropertyPagerAdapter(this, specialOffers);
            viewPager.setAdapter(pagerAdapter);
            pageIndicator.setViewPager(viewPager);
            viewPager.setCurrentItem(0);
            pagerAdapter.notifyDataSetChanged();
        } else
        {
            viewPagerLayout.setVisibility(View.GONE);
            viewPagerNotAlbLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A Universal Image Loader listener that fades an image in only on the first successful load
     * of each URL; later loads of that URL appear at once.
     */
    private static class ImageFadeListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
    {
        /**
         * A synchronized list, so URLs can be checked and added from any thread; contains scans
         * the list, so the cost grows with the number of URLs recorded.
         */
        static final List<String> fadedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            if (loadedImage != null)
            {
                ImageView imageView = (ImageView) view;
                // A null bitmap is skipped entirely, so a failed load never marks its URL as
                // shown.
                boolean firstDisplay = !fadedUrls.contains(imageUri);
                if (firstDisplay)
                {
                    // Animates the view's alpha over 500 ms and then records the URL, so the next
                    // load of it is not animated.
                    com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
                    fadedUrls.add(imageUri);
                }
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // Dialogs are dismissed before the activity is torn down, and the session timer is stopped
        // after.
        dismissProgressDialogs();
        super.onDestroy();
        SessionManager.stopTimer();
    }

    @Override
    public void onPause()
    {
        // Dropping the dialog reference lets a task that finishes while the screen is paused skip
        // the dismissal through its null check.
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Restarts the session timer and records this class's simple name as the current screen
        // for analytics.
        SessionManager.resetTimer();
        AnalyticsState.currentScreen = getClass().getSimpleName().toString();
    }

    @Override
    public void onUserInteraction()
    {
        // Only logged-in users are checked; any touch or key event shows the login dialog once the
        // shared expiry flag is set, and each interaction restarts the session timer.
        if (loginFlag.contains("yes")) {
            if (SessionManager.sessionExpired) {
                TouchIdDialogs.showLoginDialog(PropertySearchScreenActivityNEW.this, "Your session has been expired", false);
            }
            SessionManager.resetTimer();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Starts an analytics session each time the screen becomes visible; onStop ends it, so
        // sessions pair with the visible lifecycle.
        app.analytics.session.AnalyticsTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Ends the analytics session begun in onStart.
        app.analytics.session.AnalyticsTracker.endSession(this);
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex)
    {
        // Both branches behave the same: show a toast, then open the login screen chosen by OS
        // version with login "no" and CLEAR_TOP. The OutOfMemoryError check matches that exact
        // class only, not its subclasses.
        if (ex.getClass().equals(OutOfMemoryError.class))
        {
            Toast.makeText(getApplicationContext(), "Something went wrong.Please try again after some time", Toast.LENGTH_LONG).show();
            Intent intent = null;
            // Devices on Marshmallow or above get LoginScreenActivity; older ones get
            // LoginScreenActivity2.
            if (WebServiceUtils.isMarshmallowOrAbove()) {
                intent = new Intent(PropertySearchScreenActivityNEW.this, LoginScreenActivity.class);
            } else {
                intent = new Intent(PropertySearchScreenActivityNEW.this, LoginScreenActivity2.class);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("login", "no");
            startActivity(intent);
        } else
        {
            Toast.makeText(getApplicationContext(), "Something went wrong.Please try again after some time", Toast.LENGTH_LONG).show();
            Intent intent = null;
            if (WebServiceUtils.isMarshmallowOrAbove()) {
                intent = new Intent(PropertySearchScreenActivityNEW.this, LoginScreenActivity.class);
            } else {
                intent = new Intent(PropertySearchScreenActivityNEW.this, LoginScreenActivity2.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("login", "no");
            startActivity(intent);
        }
    }
}
