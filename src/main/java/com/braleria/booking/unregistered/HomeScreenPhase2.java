/*
 * Runs the signed-out home screen: it checks the network, registers for push once per install,
 * asks a SOAP service for app status, and lists properties from a second SOAP search.
 * ServiceStatusTask sends the language, appStatus and appVersion fields and stores the web service
 * path, version and survey and live chat flags in preferences. It then shows or hides the bottom
 * bar items and, for sign-in or register requests, opens the next screen. PropertySearchTask
 * builds a filter request from the static filter fields, the three lists and propertyType. It
 * parses BldgList elements into ListingDetails rows and binds them to the ListView through
 * PropertyListAdapter. Tab clicks change propertyType and run the search again; icon clicks open
 * other activities.
 */
package com.braleria.booking.unregistered;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.model.EventTracker;
import app.model.ListingDetails;

import com.braleria.booking.pushnotification.PushNotificationTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.braleria.properties.booking.R;

public class HomeScreenPhase2 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static filter values are shared by every instance. "Select Type" is a sentinel that
     * doInBackground replaces with "" before it builds the request, and because the field is
     * static that replacement lasts for all later searches.
     */
    static String usageType = "Select Type";
    /**
     * The four min/max bounds go into the request as they are, so an empty string gives an element
     * with no text, for example <MinUnitprice></MinUnitprice>.
     */
    static String minPrice = "";
    static String maxPrice = "";
    static String minArea = "";
    static String maxArea = "";
    ImageView liveChatImage;
    LinearLayout liveChatTextLayout;
    LinearLayout liveChatTextLayout2;
    RelativeLayout specialOfferLayout;
    /**
     * Static device id; it is read again in onCreate and before each status request, and sent as
     * sMacID and to PushNotificationTask.
     */
    private static String macId;
    private RelativeLayout mainLayout;
    TextView specialOfferText;
    PreferenceHelper firstTimePrefs;
    ImageLoader imageLoader;
    PreferenceHelper.PreferencesEditor firstTimeEditor;
    PreferenceHelper loginPrefs;
    PreferenceHelper wsUrlPrefs;
    PreferenceHelper.PreferencesEditor wsUrlEditor;
    /**
     * Each task creates its own dialog in onPreExecute: searchDialog for the property search and
     * serviceDialog for the status call.
     */
    ProgressDialog searchDialog, serviceDialog;
    /**
     * onCreate declares a local with the same name, so this field is set only in
     * ServiceStatusTask.onPostExecute.
     */
    int appVersionCode;
    String surveyStatus, liveChatStatus;
    SharedPreferences feedbackPrefs;
    SharedPreferences.Editor feedbackEditor;
    /**
     * The property search sets this on the UI thread and in the background; ServiceStatusTask
     * declares its own response field, which hides this one inside that task.
     */
    Object response;
    ArrayList<ListingDetails> properties;
    TextView signInButton, registerButton, residentialTab, commercialTab, industrialTab;

    ImageView searchFilterButton;
    String propertyId;
    DisplayImageOptions displayOptions;
    ListView propertyList;
    EditText filterBox;
    /**
     * Exactly one of these two flags is set by the sign-in or register branch of onClick;
     * ServiceStatusTask.onPostExecute reads them to choose the login or registration screen.
     */
    boolean loginRequested = false;
    boolean registerRequested = false;

    /**
     * listKey is written by the PropertyListAdapter constructor and read when a row is tapped,
     * where it is passed as the "key" extra.
     */
    String listKey = "", propertyCategory = "";

    /**
     * ServiceStatusTask reads language and appStatus on its background thread; callers set them on
     * the UI thread before execute. appStatus "0" marks the startup check and "1" marks a sign-in
     * or register request.
     */
    String language = "", appStatus = "", appVersion = "", pushToken = "";
    LinearLayout feedbackLayout, liveChatLayout;
    /**
     * Sent as sPrType in the search request and as the "category" extra when a row is tapped; the
     * tab clicks change it.
     */
    String propertyType = "RES";

    /**
     * Each list becomes a run of repeated XML elements in the search request; an empty list leaves
     * the wrapper element empty.
     */
    List<String> groupSegmentList = new ArrayList<>();
    List<String> unitTypeList = new ArrayList<>();
    List<String> swenrList = new ArrayList<>();
    /**
     * Scratch fields that getView overwrites for each row; they hold the values of the row drawn
     * most recently.
     */
    String propertyName = "", bedroomCount = "", imageUrl = "", location = "", minPriceText = "", maxPriceText = "";
    ImageView searchImage, notificationImage,signInImage,registerImage, surveyImage;

    /**
     * Configures the shared ImageLoader singleton. Its default display options cache in memory and
     * downsample by powers of two. Its downloader gets 1000 ms connect and read timeouts, so slow
     * image hosts fail fast and show the row's fail image.
     */
    public static void initImageLoader(Context context) {
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory();
        optionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        DisplayImageOptions for_pre_JellyBean = optionsBuilder.build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        builder.imageDownloader(new BaseImageDownloader(context,1000,1000));
        builder.defaultDisplayImageOptions(for_pre_JellyBean);

        ImageLoaderConfiguration config = builder.build();

        ImageLoader.getInstance().init(config);

    }
    /**
     * The order of steps matters. Version info and connectivity come first because the push and
     * status tasks need them. Image display options and loader init must come before
     * startPropertySearch, whose adapter calls displayImage. The cached survey and chat flags set
     * the bottom bar before any server answer arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.homescreen_phase2_layout);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Installs a VM policy built with no detections, which replaces whatever VM policy was set
        // before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        macId = WebServiceUtils.getDeviceId(HomeScreenPhase2.this);
        mainLayout = (RelativeLayout)findViewById(R.id.rl_HomeScreenPhase2_main);
        imageLoader = ImageLoader.getInstance();
        PackageManager manager = this.getPackageManager();
        // versionName becomes appVersion and is sent as sVersion; if the package lookup fails the
        // error is ignored and an empty version is sent.
        try {
            PackageInfo info = manager.getPackageInfo(
                    this.getPackageName(), 0);
            String appName = info.packageName;
            int appVersionCode = info.versionCode;
            appVersion = info.versionName;

        } catch (final PackageManager.NameNotFoundException e) {
        }
        final ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        firstTimePrefs = PreferenceHelper.getPreferences(HomeScreenPhase2.this, "FirstTime", Context.MODE_PRIVATE);
        String firstTime = firstTimePrefs.getString("FirstTimeOnly", "");
        loginPrefs = PreferenceHelper
                .getPreferences(HomeScreenPhase2.this,
                        "LOGINPREFERENCES",
                        Context.MODE_PRIVATE);
        // An empty or "false" FirstTimeOnly value means a first launch. Example: on a fresh
        // install the value is "", so the push task runs if a network is up. "true" is then stored
        // whatever the network state was, so later launches skip this block.
        if (firstTime == null || firstTime.equals("") || firstTime.equalsIgnoreCase("false") || firstTime.length() == 0) {
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                new PushNotificationTask(
                        HomeScreenPhase2.this, "", "" + macId,
                        "X", pushToken).execute();
            } else {
                TouchIdDialogs.showFinishDialog(this, "Network connection not found.", false);
            }
            firstTimeEditor = firstTimePrefs.edit();
            firstTimeEditor.putString("FirstTimeOnly", "true");
            firstTimeEditor.apply();
        }
        PreferenceHelper.getPreferences(HomeScreenPhase2.this, "TIME", Context.MODE_PRIVATE);
        // appStatus "0" makes the status result show only dialogs; it never opens the login or
        // registration screen.
        language = "EN";
        appStatus = "0";
        // Without a network a finish dialog is shown instead of the status request; the code below
        // still runs and startPropertySearch shows its own offline dialog.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            new ServiceStatusTask().execute();

        } else {
            TouchIdDialogs.showFinishDialog(this, "Network connection not found.", false);
        }
        properties = new ArrayList<>();
        properties.clear();
        // Row images show the noimage drawable while loading, for an empty URI and on failure;
        // they are cached in memory and on disk and use a corner radius of 0.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.noimage);
        builder.showImageForEmptyUri(R.drawable.noimage);
        builder.showImageOnFail(R.drawable.noimage);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.displayer(new RoundedBitmapDisplayer(0));
        DisplayImageOptions options = builder.build();
        displayOptions = options;
        // imageLoader was taken from getInstance above, which returns the same singleton, so
        // initialising it here still covers that field; any exception from init is ignored.
        try {
            initImageLoader(HomeScreenPhase2.this);
        } catch (Exception e) {
        }

        filterBox = (EditText) findViewById(R.id.et_homescreenphase2_filterbox);
        propertyList = (ListView) findViewById(R.id.lv_HomeScreen_phase2_propertyList);
        // register the Search Filter icon for click event
        searchFilterButton = (ImageView) findViewById(R.id.iv_HomeScreenphase2_SearchFilter);
        searchFilterButton.setOnClickListener(this);
        residentialTab = (TextView) findViewById(R.id.tv_HomeScreenPhase2_Residential);
        commercialTab = (TextView) findViewById(R.id.tv_HomeScreenPhase2_Commercial);
        industrialTab = (TextView) findViewById(R.id.tv_HomeScreenPhase2_Industurial);
        residentialTab.setOnClickListener(this);
        commercialTab.setOnClickListener(this);
        industrialTab.setOnClickListener(this);

        // All three tabs use the bold font from WebServiceUtils.loadAkrobatFont.
        residentialTab.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        commercialTab.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        industrialTab.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.ll_HomeScreenphase2_BottomSearch);
        LinearLayout signInLayout = (LinearLayout) findViewById(R.id.ll_HomeScreenphase2_BottomSignIN);
        LinearLayout registerLayout = (LinearLayout) findViewById(R.id.ll_HomeScreenphase2_BottomRegister);
        LinearLayout notificationLayout = (LinearLayout) findViewById(R.id.ll_HomeScreenphase2_bottomNotification);
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_HomeScreenphase2_bottomfeedback);
        liveChatLayout = (LinearLayout) findViewById(R.id.ll_HomeScreenphase2_bottomChat);
        searchImage = (ImageView) findViewById(R.id.iv_HomeScreenphase2_searchImage);
        signInImage = (ImageView) findViewById(R.id.iv_HomeScreenphase2_signin);
        registerImage = (ImageView) findViewById(R.id.iv_HomeScreenphase2_Register);
        notificationImage = (ImageView) findViewById(R.id.iv_HomeScreenphase2_Notification);
        surveyImage = (ImageView)this.findViewById(R.id.iv_HomeScreenphase2_surveyImageid);
        liveChatImage = (ImageView)this.findViewById(R.id.iv_HomeScreenphase2_livechatImageid);
        LinearLayout searchTextLayout = (LinearLayout) findViewById(R.id.ll_HomeScreenphase2_BottomSearch_textview);
        LinearLayout signInTextLayout = (LinearLayout) findViewById(R.id.ll_HomeScreenphase2_BottomSignIN_textview);
        LinearLayout registerTextLayout = (LinearLayout) findViewById(R.id.ll_HomeScreenphase2_BottomRegister_textview);
        LinearLayout notificationTextLayout = (LinearLayout) findViewById(R.id.ll_HomeScreenphase2_bottomNotification_textview);
        liveChatTextLayout = (LinearLayout) findViewById(R.id.ll_HomeScreenphase2_bottomfeedback_textview);
        liveChatTextLayout2 = (LinearLayout) findViewById(R.id.ll_HomeScreenphase2_bottomChat_textview);
        searchImage.setOnClickListener(this);
        signInImage.setOnClickListener(this);
        registerImage.setOnClickListener(this);
        notificationImage.setOnClickListener(this);
        surveyImage.setOnClickListener(this);
        liveChatImage.setOnClickListener(this);
        // The field is always null on a fresh onCreate, so this opens the store that
        // ServiceStatusTask writes to.
        if (feedbackPrefs ==null){
            feedbackPrefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE);
        }
        // By Java precedence this reads (not null and "0") or empty. Example: "0" or "" hides the
        // survey item and its label, while "1" or "2" shows them. The value is the one cached by
        // the last successful status call.
        surveyStatus = feedbackPrefs.getString("SurveyStatus", "");
        feedbackPrefs.getString("SurveyMsg", "");
        feedbackPrefs.getString("SurveyPath","");
        if (surveyStatus != null && surveyStatus.equals("0") || surveyStatus.equals("")) {
            feedbackLayout.setVisibility(View.GONE);
            liveChatTextLayout.setVisibility(View.GONE);
        }else {
            feedbackLayout.setVisibility(View.VISIBLE);
            liveChatTextLayout.setVisibility(View.VISIBLE);
        }
        // Same rule for live chat: "0" or "" hides the chat icon and its label, and any other
        // cached value shows them.
        liveChatStatus = feedbackPrefs.getString("LiveChatStatus", "");
        feedbackPrefs.getString("LiveChatMsg", "");
        feedbackPrefs.getString("LiveChatPath","");
        if (liveChatStatus != null && liveChatStatus.equals("0") || liveChatStatus.equals("")) {
            liveChatLayout.setVisibility(View.GONE);
            liveChatTextLayout2.setVisibility(View.GONE);
        }else {
            liveChatLayout.setVisibility(View.VISIBLE);
            liveChatTextLayout2.setVisibility(View.VISIBLE);
        }
        // AsyncTask.execute uses a serial executor on current Android, so the search's background
        // work runs only after the status task's background work has finished.
        startPropertySearch();
        if (properties.equals("")) {

        } else {
            filterBox.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }
    }

    /**
     * Connectivity is checked again on every call, so a tab tap while offline gets the dialog
     * instead of a request. Each call starts a new task with the current propertyType and filter
     * values.
     */
    public void startPropertySearch() {

        final ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

            new PropertySearchTask().execute();

        } else {
            // The dialog can't be cancelled. Its OK button finishes the activity and calls
            // onBackPressed, which also clears the fade-in record.
            AlertDialog.Builder dialog = new AlertDialog.Builder(
                    this);
            dialog.setTitle("Search");
            dialog.setCancelable(false);
            dialog.setMessage("NetworkConnection not available.");
            dialog.setNeutralButton("OK",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(
                                DialogInterface dialog,
                                int which) {
                            finish();
                            onBackPressed();
                        }
                    });
            dialog.show();
        }

    }

    /**
     * Fades an image in only the first time its URI is shown. Example: a row scrolled back into
     * view with a URL already in the list appears without the 500 ms animation. The static list
     * grows with each distinct URI until onBackPressed clears it.
     */
    private static class FadeInImageListener extends SimpleImageLoadingListener {

        /**
         * The synchronized wrapper makes single add and contains calls thread safe on the shared
         * static list.
         */
        static final List<String> loadedImageUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            // A null bitmap means nothing was decoded, so the URI is not recorded and a later load
            // can still fade.
            if (loadedBitmap != null) {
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
     * Clearing the static URI list makes images fade again the next time this screen shows them;
     * any exception from clearing is ignored so the back action still runs.
     */
    @Override
    public void onBackPressed() {

        try {
            FadeInImageListener.loadedImageUrls.clear();
        } catch (Exception e) {
        }
        super.onBackPressed();
    }

    /**
     * Routes clicks by comparing the view with the stored fields. The ClickTracker enter call is
     * matched by the exit in finally, which runs even if a branch throws.
     */
    @Override
    public void onClick(View v) {
        app.http.state.ClickTracker.onClickEnter(v);
        try {
            // Marks a login request and sets appStatus "1", so a successful status call with a
            // non-empty, non-special status code opens a login screen in onPostExecute.
            if (v == signInButton) {
                loginRequested = true;
                registerRequested = false;
                language = "EN";
                appStatus = "1";
                firstTimePrefs = PreferenceHelper.getPreferences(HomeScreenPhase2.this, "FirstTimeLogin", Context.MODE_PRIVATE);
                String firstTime = firstTimePrefs.getString("FirstTimeLoginOnly", "");
                final ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
                final NetworkInfo activeNetworkInfo = connectivityManager
                        .getActiveNetworkInfo();
                // Uses its own FirstTimeLogin store, so push registration on this path is tracked
                // apart from the launch flag in onCreate and also runs once before "true" is
                // written.
                if (firstTime.equalsIgnoreCase("false") || firstTime == null || firstTime.length() == 0) {
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        new PushNotificationTask(
                                HomeScreenPhase2.this, "", "" + macId,
                                "X", pushToken).execute();
                    } else {
                        TouchIdDialogs.showFinishDialog(this, "Network connection not found.", false);
                    }

                    firstTimeEditor = firstTimePrefs.edit();
                    firstTimeEditor.putString("FirstTimeLoginOnly", "true");
                    firstTimeEditor.apply();
                }
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    new ServiceStatusTask().execute();
                } else {
                    TouchIdDialogs.showDismissDialog(this, "NetworkConnection not available.", false);
                }

            } else if (v == registerButton) {
                loginRequested = false;
                registerRequested = true;
                language = "EN";
                appStatus = "1";
                final ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
                final NetworkInfo activeNetworkInfo = connectivityManager
                        .getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    new ServiceStatusTask().execute();
                } else {
                    TouchIdDialogs.showDismissDialog(this, "NetworkConnection not available.", false);
                }
            } else if (v == searchFilterButton) {
                Intent intent = new Intent(HomeScreenPhase2.this, ResidentialScreenActivityNEW.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", "no");
                intent.putExtra("category", "RES");
                startActivity(intent);
            } else if (v == residentialTab) {
                residentialTab.setTextColor(getResources().getColor(R.color.text_color_black));
                commercialTab.setTextColor(getResources().getColor(R.color.text_color_phase2));
                propertyType = "RES";
                startPropertySearch();
            } else if (v == commercialTab) {
                commercialTab.setTextColor(getResources().getColor(R.color.text_color_black));
                residentialTab.setTextColor(getResources().getColor(R.color.text_color_phase2));
                propertyType = "COM";
                startPropertySearch();
            } else if (v == industrialTab) {
                commercialTab.setTextColor(getResources().getColor(R.color.text_color_phase2));
                residentialTab.setTextColor(getResources().getColor(R.color.text_color_phase2));
                industrialTab.setTextColor(getResources().getColor(R.color.text_color_black));
                propertyType = "COM";
                startPropertySearch();
            } else if (v == searchImage){
                Intent intent = new Intent(HomeScreenPhase2.this, PropertySearchScreenBeforeLoginNEW.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", "no@RES");
                startActivity(intent);
            } else if (v == notificationImage){
                Intent intent = new Intent(HomeScreenPhase2.this, NotificationsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", "no");
                startActivity(intent);
            } else if (v == signInImage){
                Intent intent = null;
                if (WebServiceUtils.isMarshmallowOrAbove()) {
                    intent = new Intent(HomeScreenPhase2.this, LoginScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else{
                    intent = new Intent(HomeScreenPhase2.this, LoginScreenActivity2.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                startActivity(intent);
            } else if (v == registerImage){
                Intent intent = new Intent(HomeScreenPhase2.this, RegistrationScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (v == surveyImage){
                WebServiceUtils.showSurveyPopup(mainLayout, HomeScreenPhase2.this, feedbackPrefs.getString("SurveyPath",""));
            } else if (v == liveChatImage){
                WebServiceUtils.showLiveChatPopup(mainLayout, HomeScreenPhase2.this, feedbackPrefs.getString("LiveChatPath",""));
            }
        } finally {
            app.http.state.ClickTracker.onClickExit();
        }
    }

    /**
     * Runs one status request. onPreExecute shows a blocking dialog, resets the result fields and
     * opens the two preference editors on the UI thread. doInBackground calls the service, parses
     * the Status elements and saves the results. onPostExecute updates the bottom bar, shows
     * dialogs or navigates, then closes the dialog.
     */
    private class ServiceStatusTask extends AsyncTask<Void, Void, Object> {
        String statusCode, statusMsg, notificationStatus;
        String wsPath, serverVersion;
        Object response = "";
        String surveyStatus, surveyMsg, surveyPath, liveChatStatus, liveChatMsg, liveChatPath;

        @Override
        protected void onPreExecute() {
            // The Material alert theme is used only from API level M; older devices get the
            // default dialog style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                serviceDialog = new ProgressDialog(HomeScreenPhase2.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                serviceDialog = new ProgressDialog(HomeScreenPhase2.this);
            }
            serviceDialog.setMessage(getString(R.string.plzWait));
            // The dialog can't be cancelled, so it stays until onPostExecute dismisses it.
            serviceDialog.setCancelable(false);
            serviceDialog.show();

            // These fields are reset because onPostExecute reads them directly; a missing child
            // element therefore leaves "" rather than an older value.
            statusCode = "";
            statusMsg = "";
            serverVersion = "";
            wsPath = "";
            surveyStatus = "";
            surveyMsg = "";
            surveyPath = "";
            liveChatStatus = "";
            liveChatMsg = "";
            liveChatPath = "";
            response = "";
            // The device id is read again on the UI thread before the background call uses it.
            macId = WebServiceUtils.getDeviceId(HomeScreenPhase2.this);
            wsUrlPrefs = PreferenceHelper.getPreferences(HomeScreenPhase2.this, "WEBSERVICEURLPATHPREFERENCES", Context.MODE_PRIVATE);
            wsUrlEditor = wsUrlPrefs.edit();
            feedbackPrefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE);
            feedbackEditor = feedbackPrefs.edit();
        }

        @Override
        protected Object doInBackground(Void... params) {
            try {
                String xmlString = "";
                // The auth header is sent with empty username, password and partner elements.
                String authString = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";
                // Example: the startup call sends sLangu EN and sAPPStatus 0 with the installed
                // versionName, the device id and the platform Android.
                xmlString = "<GET_SERVICE_STATUS xmlns=\"http://tempuri.org/\"><sLangu>" + language + "</sLangu><sAPPStatus>" + appStatus + "</sAPPStatus>"
                        + "<sVersion>" + appVersion + "</sVersion><sMacID>" + macId + "</sMacID><sPlatform>Android</sPlatform></GET_SERVICE_STATUS>";
                response = WebServiceUtils.invokeSoapService(authString, xmlString, HomeScreenPhase2.this);

                XmlParser parser = new XmlParser();
                // Each Status element overwrites the same fields, so with several elements the
                // last one wins; with none they keep the "" set in onPreExecute.
                Document doc = parser.parseXml(response.toString());
                NodeList propertyList = doc.getElementsByTagName("Status");
                if (propertyList.getLength() != 0) {
                    for (int indexProperty = 0; indexProperty < propertyList
                            .getLength(); indexProperty++) {
                        Element status = (Element) propertyList.item(indexProperty);
                        statusCode = parser.getChildText(status, "StatusCode");
                        statusMsg = parser.getChildText(status, "StatusMsg");
                        notificationStatus = parser.getChildText(status, "NotificationStatus");
                        wsPath = parser.getChildText(status, "WSPath");
                        serverVersion = parser.getChildText(status, "SV");
                        surveyStatus = parser.getChildText(status, "SurveyStatus");
                        surveyMsg = parser.getChildText(status, "SurveyMsg");
                        surveyPath = parser.getChildText(status, "SurveyPath");
                        liveChatStatus = parser.getChildText(status, "LiveChatStatus");
                        liveChatMsg = parser.getChildText(status, "LiveChatMsg");
                        liveChatPath = parser.getChildText(status, "LiveChatPath");
                        // EventTracker gets the NotificationStatus of each Status element, once
                        // per element.
                        EventTracker.getInstance().trackStatus(notificationStatus);
                    }
                }
                // When a path came back, the old key is removed and committed first; the put below
                // then writes the new value.
                if (!wsPath.equals("")) {
                    wsUrlEditor.remove("WSURLPath");
                    wsUrlEditor.commit();
                    wsUrlEditor.apply();
                }
                // These writes run whether or not a Status element was found, so an answer with no
                // Status stores empty path and version values and still sets WSURLPathADDED to
                // true.
                wsUrlEditor.putString("WSURLPath", wsPath);
                wsUrlEditor.putString("WSVersion", serverVersion);
                wsUrlEditor.putBoolean("WSURLPathADDED", true);
                wsUrlEditor.apply();
                // Caches the survey and chat flags and paths; onCreate reads them on the next
                // launch, and the click handlers read the paths.
                feedbackEditor.putString("SurveyStatus", surveyStatus);
                feedbackEditor.putString("SurveyMsg", surveyMsg);
                feedbackEditor.putString("SurveyPath", surveyPath);
                feedbackEditor.putString("LiveChatStatus", liveChatStatus);
                feedbackEditor.putString("LiveChatMsg", liveChatMsg);
                feedbackEditor.putString("LiveChatPath", liveChatPath);
                // commit() writes synchronously, which is acceptable here because this runs on the
                // background thread.
                feedbackEditor.commit();
                feedbackEditor.apply();

            } catch (Exception e) {
                response = "";
            }
            // onPostExecute ignores this null result and reads the task's fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            // Example: a response that parsed but had no Status still passes this check, with
            // every field "", so only the empty-status-code dialog below appears.
            if (response.toString().length() != 0) {
                appVersionCode = 36;
                loginPrefs = PreferenceHelper.getPreferences(HomeScreenPhase2.this, "WEBSERVICEURLPATHPREFERENCES", Context.MODE_PRIVATE);
                String serviceVersion = "(AP: 3.8,BV: " + appVersionCode + ",SV: " + loginPrefs.getString("WSVersion", "") + ")";
                // "1" and "2" show the survey item and "0" hides it. Any other value, such as ""
                // from a missing element, leaves the visibility that onCreate set.
                if (surveyStatus != null && surveyStatus.equals("1")) {
                    feedbackLayout.setVisibility(View.VISIBLE);
                    liveChatTextLayout.setVisibility(View.VISIBLE);
                } else if (surveyStatus != null && surveyStatus.equals("0")) {
                    feedbackLayout.setVisibility(View.GONE);
                    liveChatTextLayout.setVisibility(View.GONE);
                } else if (surveyStatus != null && surveyStatus.equals("2")) {
                    feedbackLayout.setVisibility(View.VISIBLE);
                    liveChatTextLayout.setVisibility(View.VISIBLE);
                }
                // Live chat follows the same three values; an unknown value keeps the onCreate
                // visibility.
                if (liveChatStatus != null && liveChatStatus.equals("1")) {
                    liveChatLayout.setVisibility(View.VISIBLE);
                    liveChatTextLayout2.setVisibility(View.VISIBLE);
                } else if (liveChatStatus != null && liveChatStatus.equals("0")) {
                    liveChatLayout.setVisibility(View.GONE);
                    liveChatTextLayout2.setVisibility(View.GONE);
                } else if (liveChatStatus != null && liveChatStatus.equals("2")) {
                    liveChatLayout.setVisibility(View.VISIBLE);
                    liveChatTextLayout2.setVisibility(View.VISIBLE);
                }
                // In startup mode, code "0" shows the server message in a finish dialog, "2" shows
                // a rate-app dialog and "" shows a failure dialog. Any other code, such as "1",
                // does nothing.
                if (HomeScreenPhase2.this.appStatus.equals("0")) {

                    if (statusCode.equals("0")) {
                        TouchIdDialogs.showFinishDialogDefaultStyle(HomeScreenPhase2.this, statusMsg, false);
                    } else if (statusCode.equals("2")) {
                        TouchIdDialogs.showRateAppDialog(HomeScreenPhase2.this, statusMsg, false);
                    } else {
                        if (statusCode.length() == 0) {
                            TouchIdDialogs.showDismissDialog(HomeScreenPhase2.this, "Server connection failed, please try again.", false);
                        }

                    }
                } else {

                    // After a sign-in or register tap the same codes apply, and any other
                    // non-empty code opens the screen that was asked for. Example: code "1" with
                    // loginRequested on an M+ device opens LoginScreenActivity.
                    if (statusCode.equals("0")) {
                        TouchIdDialogs.showFinishDialogDefaultStyle(HomeScreenPhase2.this, statusMsg, false);
                    } else if (statusCode.equals("2")) {
                        TouchIdDialogs.showRateAppDialog(HomeScreenPhase2.this, statusMsg, false);
                    } else {
                        if (statusCode.length() == 0) {
                            TouchIdDialogs.showDismissDialog(HomeScreenPhase2.this, "Server connection failed, please try again.", false);
                        } else {
                            Intent intent = null;
                            if (loginRequested) {
                                if (WebServiceUtils.isMarshmallowOrAbove()) {
                                    intent = new Intent(HomeScreenPhase2.this, LoginScreenActivity.class);
                                } else {
                                    intent = new Intent(HomeScreenPhase2.this, LoginScreenActivity2.class);
                                }
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if (registerRequested) {
                                intent = new Intent(HomeScreenPhase2.this, RegistrationScreenActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }

                        }
                    }
                }
            } else {
                // An empty response means the call or the parsing threw, or the service returned
                // nothing.
                TouchIdDialogs.showDismissDialog(HomeScreenPhase2.this, "Unable to connect the server.Please try again after some time.", false);
            }
            // The progress dialog is dismissed last, after any result dialog has been shown.
            if (serviceDialog != null && serviceDialog.isShowing()) {
                serviceDialog.dismiss();
            }

        }

    }

    /**
     * Runs one property search. Filters go in, parsed ListingDetails come out in results, and
     * onPostExecute swaps them into properties and sets a new adapter. It shares the activity's
     * response field and dialog.
     */
    public class PropertySearchTask extends AsyncTask<Void, Void, Object> {

        /**
         * A non-empty message or errorMessage from the response stops the list from being shown
         * and brings up a failure dialog instead.
         */
        String message = "", errorMessage = "";
        /**
         * Filled on the background thread and handed over only in onPostExecute, so the list on
         * screen isn't changed while parsing.
         */
        ArrayList<ListingDetails> results = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // Here the Material theme applies from API 21, a lower threshold than the M check in
            // ServiceStatusTask.
            if (Build.VERSION.SDK_INT >= 21) {
                searchDialog = new ProgressDialog(HomeScreenPhase2.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                searchDialog = new ProgressDialog(HomeScreenPhase2.this);
            }
            searchDialog.setMessage(getString(R.string.plzWait));
            searchDialog.setCancelable(false);
            searchDialog.show();
            // Reset on the UI thread so an earlier search's response can't make a failed run look
            // successful.
            response = "";

        }

        @Override
        protected Object doInBackground(Void... arg0) {

            try {
                String xmlString = "";
                String authString = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";
                if (propertyCategory.equals("RES")) {

                } else if (propertyCategory.equals("COM")) {

                }
                if (usageType.equalsIgnoreCase("Select Type")) {
                    usageType = "";
                }
                String unitTypeString = "", groupSegmentListString = "", swenrListString = "";
                // Each pass puts the new element in front, so elements come out in reverse list
                // order. Example: [A, B] becomes the B element followed by the A element.
                for (int index = 0; index < unitTypeList.size(); index++) {
                    unitTypeString = "<clsUnitType><UnitType>" + unitTypeList.get(index) + "</UnitType></clsUnitType>" + unitTypeString;
                }

                for (int index = 0; index < groupSegmentList.size(); index++) {
                    groupSegmentListString = "<clsGrpSgenr><GrpSgenr>" + groupSegmentList.get(index) + "</GrpSgenr></clsGrpSgenr>" + groupSegmentListString;
                }
                for (int index = 0; index < swenrList.size(); index++) {
                    swenrListString = "<clsSwenr><Swenr>" + swenrList.get(index) + "</Swenr></clsSwenr>" + swenrListString;


                }


                // propertyType and the static filters go in as plain text; unset values give empty
                // elements, for example <MaxAreavalue></MaxAreavalue>.
                String finalString="<GetMS_PrSearchAreaBldgListFilter xmlns=\"http://tempuri.org/\">" +
                            "<sPrType>"+propertyType+"</sPrType><ZzcurrUsage>"+usageType+"</ZzcurrUsage>" +
                            "<oZzunitType>"+unitTypeString+"</oZzunitType><oGrpSgenr>"+groupSegmentListString+"</oGrpSgenr>" +
                            "<oSwenr>"+swenrListString+"</oSwenr><MinUnitprice>"+minPrice+"</MinUnitprice><MaxUnitprice>"+maxPrice+"</MaxUnitprice><MinAreavalue>"+minArea+"</MinAreavalue><MaxAreavalue>"+maxArea+"</MaxAreavalue>" +
                            "</GetMS_PrSearchAreaBldgListFilter>";


                xmlString = finalString;
                response = WebServiceUtils.invokeSoapService(authString, xmlString, HomeScreenPhase2.this);

                XmlParser parser = new XmlParser();
                Document doc = parser.parseXml(response.toString());
                // One ListingDetails is made for each BldgList element, in document order.
                results.clear();
                NodeList propertyList = doc.getElementsByTagName("BldgList");
                for (int indexProperty = 0; indexProperty < propertyList
                        .getLength(); indexProperty++) {
                    ListingDetails details = new ListingDetails();
                    Element element = (Element) propertyList.item(indexProperty);
                    // Copies each child element into the matching setter; the min and max measure
                    // and price values are stored twice, in the plain setters and in the Text
                    // setters.
                    details.setIntrNo(parser.getChildText(element, "Intreno"));
                    details.setBukrs(parser.getChildText(element, "Bukrs"));
                    details.setXwetext(parser.getChildText(element, "Xwetext"));
                    details.setZzflUnitNo(parser.getChildText(element, "ZzflUnitNo"));
                    details.setZzunitType(parser.getChildText(element, "ZzunitType"));
                    details.setUnitDesc(parser.getChildText(element, "UnitDesc"));
                    details.setMeasvalue(parser.getChildText(element, "Measvalue"));
                    details.setUnitprice(parser.getChildText(element, "Unitprice"));
                    details.setEsrvStat(parser.getChildText(element, "EsrvStat"));
                    details.setMinMeasvalue(parser.getChildText(element, "MinMeasvalue"));
                    details.setMaxMeasvalue(parser.getChildText(element, "MaxMeasvalue"));
                    details.setMinUnitprice(parser.getChildText(element, "MinUnitprice"));
                    details.setMaxUnitprice(parser.getChildText(element, "MaxUnitprice"));
                    details.setGrpSgenr(parser.getChildText(element, "GrpSgenr"));
                    details.setGrpNamEn(parser.getChildText(element, "GrpNamEn"));
                    details.setGrpGisInfo(parser.getChildText(element, "GrpGisInfo"));
                    details.setZzcurrUsageEn(parser.getChildText(element, "ZzcurrUsageEn"));
                    details.setZzcurrUsage(parser.getChildText(element, "ZzcurrUsage"));
                    details.setInvalid(parser.getChildText(element, "Invalid"));
                    details.setUrl(parser.getChildText(element, "Url"));
                    details.setOfferEn(parser.getChildText(element, "OfferEn"));
                    details.setMinMeasvalueText(parser.getChildText(element, "MinMeasvalue"));
                    details.setMaxMeasvalueText(parser.getChildText(element, "MaxMeasvalue"));
                    details.setMinUnitpriceText(parser.getChildText(element, "MinUnitprice"));
                    details.setMaxUnitpriceText(parser.getChildText(element, "MaxUnitprice"));
                    results.add(details);

                }


                // If several Table1 elements carry a Message, the last one is kept.
                NodeList propertyMessageList = doc.getElementsByTagName("Table1");
                for (int indexProperty = 0; indexProperty < propertyMessageList.getLength(); indexProperty++) {
                    Element element = (Element) propertyMessageList.item(indexProperty);
                    message = parser.getChildText(element, "Message");
                }

                // Likewise, the last ErrorMsg found is the one kept.
                NodeList errorList = doc.getElementsByTagName("Error");
                if (errorList.getLength() != 0) {

                    for (int indexProperty = 0; indexProperty < errorList.getLength(); indexProperty++) {
                        Element element = (Element) errorList.item(indexProperty);
                        errorMessage = parser.getChildText(element, "ErrorMsg");
                    }
                }

            } catch (Exception e) {
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The dialog is closed before the result check, so it goes away on failure too, where
            // no message is shown.
            if (searchDialog != null && searchDialog.isShowing()) {
                searchDialog.dismiss();
            }
            if (response.toString().length() != 0) {
                // properties now points to this task's results list, which the new adapter keeps
                // as its own reference.
                properties = results;
                if (message.equals("") && errorMessage.equals("")) {
                    if (properties.size() != 0) {
                        // A new adapter is made for each search and always gets "RES" as its key,
                        // which becomes listKey.
                        PropertyListAdapter propertyListAdapter = new PropertyListAdapter(HomeScreenPhase2.this, properties, "RES");
                        propertyList.setAdapter(propertyListAdapter);
                        propertyListAdapter.notifyDataSetChanged();
                    } else {
                        // A successful call with no rows and no message shows a finish-style
                        // dialog.
                        TouchIdDialogs.showFinishDialogDefaultStyle(HomeScreenPhase2.this, "wasl Properties@Unable to connect the server.Please try again after some time.", false);
                    }

                } else {
                    TouchIdDialogs.showDismissDialog(HomeScreenPhase2.this, "Property Search@Server connection failed, please try again.", false);
                }
            }
        }

        /**
         * Adapts the properties list for the ListView. getView fills each row and also writes the
         * activity's scratch fields and specialOffer views, so after drawing they belong to the
         * last row drawn.
         */
        public class PropertyListAdapter extends BaseAdapter {
            private LayoutInflater inflater;
            private ImageLoadingListener imageListener = new FadeInImageListener();
            private ArrayList<ListingDetails> properties;

            public PropertyListAdapter(Context context, ArrayList<ListingDetails> properties, String key) {
                this.properties = properties;
                inflater = LayoutInflater.from(context);
                // Writes the activity's listKey, which every row click later sends as the "key"
                // extra.
                listKey = key;
            }

            @Override
            public int getCount() {
                return properties.size();
            }

            @Override
            public Object getItem(int position) {
                return properties.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Row ids are plain positions, so they change whenever the list is replaced.
                return position;
            }

            /**
             * Inflates a new row on every call and fills it from properties at this position.
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = inflater.inflate(R.layout.searchproperty_list_item, null);
                TextView propertyNameTextView = (TextView) view.findViewById(R.id.tv_Searchlistitems_propertyname);
                TextView propertyLocationTextView = (TextView) view.findViewById(R.id.tv_Searchlistitems_propertyLoaction);
                TextView propertyBedroomTextView = (TextView) view.findViewById(R.id.tv_Searchlistitems_bedroom);
                TextView propertyPriceTextView = (TextView) view.findViewById(R.id.tv_Searchlistitems_price);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_Searchlistitems_image);
                specialOfferLayout = (RelativeLayout) view.findViewById(R.id.rl_pager_item_text_specialoffer_view);
                specialOfferText = (TextView) view.findViewById(R.id.tv_pager_item_text_specialoffer_text);
                propertyNameTextView.setTypeface(WebServiceUtils.loadAkrobatFont(HomeScreenPhase2.this, "akrobat_bold"));
                propertyLocationTextView.setTypeface(WebServiceUtils.loadAkrobatFont(HomeScreenPhase2.this, "akrobat_light"));
                propertyBedroomTextView.setTypeface(WebServiceUtils.loadAkrobatFont(HomeScreenPhase2.this, "akrobat_bold"));
                propertyPriceTextView.setTypeface(WebServiceUtils.loadAkrobatFont(HomeScreenPhase2.this, "akrobat_bold"));


                try {

                    // If a getter returns null, a later equals call throws inside this try; the
                    // error is ignored and the row keeps whatever text had been set.
                    propertyName = this.properties.get(position).getPropertyName();
                    imageUrl = this.properties.get(position).getImageUrl();
                    propertyId = this.properties.get(position).getPropertyId();
                    bedroomCount = this.properties.get(position).getBedroomCount();
                    location = this.properties.get(position).getLocation();
                    minPriceText = this.properties.get(position).getMinPriceText();
                    maxPriceText = this.properties.get(position).getMaxPriceText();
                    String price = "";
                    // Example: min 50000 and max 50000 give "AED 50000 /YEAR", while min 50000 and
                    // max 70000 give "AED 50000 - 70000 /YEAR".
                    if (minPriceText.equals(maxPriceText)) {
                        price = "AED " + minPriceText + " /YEAR";
                    } else {
                        price = "AED " + minPriceText + " - " + maxPriceText + " /YEAR";
                    }

                    propertyPriceTextView.setText(price);
                    propertyNameTextView.setText(propertyName);
                    propertyLocationTextView.setText(location);
                    propertyBedroomTextView.setText(bedroomCount);
                    String offerDetails = "", specialOffer = "";
                    offerDetails = this.properties.get(position).getOfferEn();

                    // An empty offer hides the badge. Text with a colon shows the trimmed part
                    // before the first colon, so "Free month : terms" shows "Free month". Text
                    // without a colon shows "Special Offer".
                    if (offerDetails.equals("")) {
                        specialOfferLayout.setVisibility(View.GONE);
                        specialOfferText.setText("");
                    } else {
                        if (offerDetails.contains(":")) {
                            specialOffer = offerDetails.substring(0, offerDetails.indexOf(":")).trim();
                            specialOfferLayout.setVisibility(View.VISIBLE);
                            specialOfferText.setText(specialOffer);
                        } else {
                            specialOfferLayout.setVisibility(View.VISIBLE);
                            specialOfferText.setText("Special Offer");
                        }
                    }


                    // A non-empty URL is loaded through the shared ImageLoader with the noimage
                    // fallbacks and the fade-in listener; any exception is ignored and the row
                    // still shows.
                    if (!imageUrl.equals("")) {
                        try {
                            imageUrl = this.properties.get(position).getImageUrl();
                            imageLoader.displayImage(imageUrl,
                                    imageView, displayOptions, imageListener);
                        } catch (Exception e) {
                            e.getMessage();
                        }

                    } else {
                        // With no URL, Picasso loads a fixed string into the view with noimage as
                        // the placeholder and fits it to the view's bounds.
                        RequestCreator request = Picasso.with(HomeScreenPhase2.this).load("2131231392");
                        request.placeholder(R.drawable.noimage);
                        request.fit();
                        request.into(imageView);
                    }

                } catch (Exception e) {

                }
                // The click reads GrpSgenr, ZzunitType and Intreno for this position from the
                // adapter's list and opens PopupDetailsNew. The category extra is propertyType at
                // click time, which may differ from the type the list was loaded with if a new
                // search is running.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        app.http.state.ClickTracker.onClickEnter(v);
                        try {
                            String grpSgenr = properties.get(position).getGrpSgenr();
                            String zzunitType = properties.get(position).getZzunitType();
                            String Intreno = properties.get(position).getIntrNo();
                            Intent intent = new Intent(HomeScreenPhase2.this, PopupDetailsNew.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            {
                                intent.putExtra("key", listKey);
                                intent.putExtra("category", propertyType);
                                intent.putExtra("GrpSgenr", grpSgenr);
                                intent.putExtra("ZzunitType", zzunitType);
                                intent.putExtra("login", "no");
                                intent.putExtra("Intreno", Intreno);
                                intent.putExtra("SCREEN", "ListScreen");
                            }
                            startActivity(intent);
                        } finally {
                            app.http.state.ClickTracker.onClickExit();
                        }
                    }
                });

                return view;
            }
        }

    }
}
