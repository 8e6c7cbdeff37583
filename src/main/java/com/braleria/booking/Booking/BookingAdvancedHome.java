/*
 * Residential property landing screen that ties together the stored login, a location-filtered
 * building search and the device position. onCreate reads stored login data and starts ad-tracking
 * GETs, a service-status SOAP call (offer banner plus settings written to preferences) and a
 * building search SOAP call. The tasks start in that order through AsyncTask.execute. GPS and
 * network listeners keep currentLatitude/currentLongitude up to date, and filterNearbyProperties
 * reads them when the search finishes to build the nearby rows. The location button loads master
 * data, shows a multi-choice dialog built in onCreateDialog, turns the chosen names into Swenr
 * codes and opens the search list. Logout sends escaped stored credentials and then removes the
 * login keys.
 */
package com.braleria.booking.Booking;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.http.state.ClickTracker;
import app.model.EventTracker;
import app.model.ListingDetails;
import app.model.ReservationData;
import app.store.DownloadItem;
import app.model.booking.store.SearchMultiSpinner;

import com.gmail.samehadar.iosdialog.IOSDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.braleria.booking.Booking.auth.SignInBottomSheet;
import com.braleria.booking.Booking.auth.SignUpFragment;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import app.ui.font.FontLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Activity behind the booking home screen. It is the click listener for its own buttons and the
 * listener for the sign-in and sign-up sheets. Most of its state sits in package-private fields
 * that the inner AsyncTasks read and write from both worker and UI threads.
 */
@SuppressWarnings("deprecation")
public class BookingAdvancedHome extends TimeoutActivity implements
        View.OnClickListener, SignInBottomSheet.SignInListener, SignUpFragment.SignInListener {

    /**
     * Filled from WebServiceUtils.getDeviceId in onCreate and again in
     * ServiceStatusTask.onPreExecute. It is sent as sMacID in the status request and as deviceID
     * in the logout header.
     */
    private static String deviceId;
    /**
     * Static, so every instance of this activity shares it. onCreate sets it to "Residential" and
     * openSearchList passes it as the SCREEN extra.
     */
    static String screenCategory = "";

    TextView signUpLabel, signInLabel, offerButton, helloText, byLineText, limitedText,
            headerText, totalPropertiesText;

    Button selectLocationButton;

    ImageView termsCheckImage;
    /**
     * Static copy of the location button text, taken when Done is pressed in the location dialog,
     * for both the empty and the non-empty selection.
     */
    static String selectedLocationText;

    /**
     * Dialog id passed to showDialog and handled in onCreateDialog. Every close path calls
     * removeDialog with this id, so the next showDialog builds a fresh dialog over the current
     * locationNames instead of reusing the old one.
     */
    private static final int LOCATIONLISTVIEW = 101;
    /**
     * Set to true by the dialog's select-all header, and to false by deselect-all or by pressing
     * Done with nothing checked.
     */
    boolean allLocationsSelected;

    LinearLayout bottomLayout, nearbyContainer, topLogoLayout, countdownLayout,
            homeButtonLayout, accountButtonLayout, specialOfferButtonLayout, searchButtonLayout;

    Dialog locationPickerDialog;

    /**
     * Tenant number read from the LOGINPREFERENCES file. A non-empty value counts as logged in: it
     * switches the header labels and sends the account button to BookingHomeAccount. LogoutTask
     * clears it.
     */
    String tenantNumber = "";
    ListView locationListView;

    String selectedLocationLabel;
    /**
     * Swenr location codes chosen in the location dialog. SearchUnitsTask sends them as clsSwenr
     * elements, and several intents pass them as the "data" extra.
     */
    List<String> selectedLocations = new ArrayList<String>();
    /**
     * List positions of the checked rows, stored as strings and parsed back with Integer.parseInt
     * in the Done handler.
     */
    List<String> selectedIndexes = new ArrayList<String>();

    /**
     * Checked names as a quoted, comma-separated string without the trailing separator, for
     * example "'A', 'C'".
     */
    String selectedLocationsString = "";

    /**
     * Text of the user-id rules, built once in onCreate as seven newline-separated lines.
     */
    StringBuffer userIdRulesText = null;

    String[] selectedLocationArray;

    /**
     * Checked positions joined with a leading comma, for example ",0,2". Done strips the first
     * character before splitting and also stores the string under LOCATIONCATEGORY.
     */
    String selectedLocationKeys;
    String selectedSwenrKeys;
    /**
     * Checked names, each wrapped in single quotes and followed by a comma and a space, for
     * example "'A', 'C', ". Done uses it to tell an empty selection from a non-empty one.
     */
    String selectedNamesQuoted = "";

    /**
     * Keys of the listing the user tapped in the nearby list, copied out of ListingDetails and
     * then into the BookingDetails intent extras.
     */
    String selectedSwenr = "", selectedGrpSgenr = "", selectedZzunitType = "", selectedIntreno = "",
            selectedPropertyId = "", SCREEN = "", selectedBukrs = "", selectedUnitNo = "";

    /**
     * Location names kept in step with the checkbox clicks. showLocationDialog refills it with
     * every name, and deselect-all empties it.
     */
    List<String> selectedNames = new ArrayList<String>();
    /**
     * Each entry becomes one clsUnitType element in the SearchUnitsTask request.
     */
    List<String> selectedUnitTypes = new ArrayList<String>();
    /**
     * Each entry becomes one clsGrpSgenr element in the SearchUnitsTask request.
     */
    List<String> selectedGroupCodes = new ArrayList<String>();
    /**
     * Handle to the "Advertise_Prefs" file. Its ADD_INSTALL flag records that an install-tracking
     * call has succeeded.
     */
    SharedPreferences advertisePrefs;

    SharedPreferences.Editor advertisePrefsEditor;

    /**
     * Sorts listings by getMinPrice in ascending order, after parseDoubleToInt truncates each
     * price to an int. Example: "1500.9" against "1200" gives 1500 - 1200 = 300, so the 1200
     * listing comes first. Prices that cannot be parsed count as 0 and sort to the front.
     */
    public static Comparator<ListingDetails> distanceComparator = new Comparator<ListingDetails>() {

        @Override
        public int compare(ListingDetails v1, ListingDetails v2) {
            return parseDoubleToInt(v1.getMinPrice()) - parseDoubleToInt(v2.getMinPrice());
        }
    };

    /**
     * Collects each entry of requiredPermissions that is not yet granted and asks for all of them
     * in one call with request code 100. It returns true only when nothing was missing. When it
     * returns false the answer arrives later in onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<String>();
        for (String p : requiredPermissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
            return false;
        }
        return true;
    }

    /**
     * Parses the text as a double and truncates it toward zero: "12.9" gives 12 and "-3.7" gives
     * -3. Text that does not parse logs a stack trace and gives 0.
     */
    public static int parseDoubleToInt(String text) {
        int parsed = 0;
        double temp;
        try {
            temp = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            temp = 0;
        }
        parsed = (int) temp;
        return parsed;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0) {
                    int firstResult = grantResults[0];

                }
        }
    }

    /**
     * Progress dialogs. Each task assigns one in onPreExecute and cancels it in onPostExecute, and
     * dismissAllDialogs cancels any that is still showing when the activity is destroyed.
     */
    IOSDialog locationDialog, signInDialog, signUpDialog, accountDialog, logoutDialog,
            serviceStatusDialog, propertyListDialog, unitSearchDialog, startupDialog;
    /**
     * Index 0 listens to GPS and index 1 to the network provider. startLocationUpdates registers
     * them by index, and stopLocationUpdates removes both.
     */
    private GpsLocationListener[] mLocationListeners = new GpsLocationListener[]{
            new GpsLocationListener(LocationManager.GPS_PROVIDER),
            new GpsLocationListener(LocationManager.NETWORK_PROVIDER)
    };

    /**
     * Permissions requested after a successful search by checkPermissions. Location permission is
     * not in this list; startLocationUpdates only checks it.
     */
    String[] requiredPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Opened in ServiceStatusTask over WEBSERVICEURLPATHPREFERENCES. onPostExecute reopens it to
     * read WSVersion back.
     */
    PreferenceHelper webServicePrefs;
    PreferenceHelper firstTimePrefs;

    String userName = "", password = "", sessionId = "";
    String serverStatusFlag = "", bpName, email, surveyStatusLandDrawer, partnerId = "", mobileNumber, errorMessage = "";

    /**
     * Raw SOAP results shared between threads. LoadPropertiesTask and LogoutTask write
     * responseText, and SearchUnitsTask writes searchResponse. An empty string marks failure.
     * ServiceStatusTask declares its own responseText, which hides this one inside that task.
     */
    Object responseText, searchResponse;
    String versionName = "";
    int apVersion;
    PreferenceHelper.PreferencesEditor webServicePrefsEditor;
    FirebaseAnalytics analytics;
    SharedPreferences.Editor feedbackPrefsEditor;
    SharedPreferences feedbackPrefs;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and the countdown runnable may touch views.
     */
    private Handler countdownHandler = new Handler();
    /**
     * Re-posts itself every second while an offer start time lies ahead. onStop and the expired
     * branch remove it.
     */
    private Runnable countdownRunnable;
    List<String> locationNames = new ArrayList<String>();
    /**
     * Master data that LoadPropertiesTask fills from the search-parameter response. It is cleared
     * before every reload.
     */
    ArrayList<ReservationData> buildingList, locationList, locationListAll, selectedLocationItems, roTypeList, statusList, unitList, unitTypeCurrList;
    ArrayList<ReservationData> pendingUnitList, pendingStatusList;
    ArrayList<Object> searchUnitsList, searchGroupList, searchSwenrList, searchTypeList;
    /**
     * showLocationDialog adds one DownloadItem per location name to it, numbered from 1 with the
     * name as the file path.
     */
    final List<DownloadItem> locationItems = new ArrayList<DownloadItem>();
    PreferenceHelper loginPrefs;
    /**
     * Rounded-corner display options and the shared loader instance, both set by initImageOptions
     * before any row image is loaded.
     */
    DisplayImageOptions options;
    ImageLoader imageLoader;

    /**
     * Offer and terms values parsed from the service-status response. offerStartDate and
     * offerColour drive the countdown, and offerText feeds the three banner labels.
     */
    String offerCode = "", offerImageUrl = "", propBookingTnCStatus, propBookingTnCLink = "", offerStartDate = "", offerText = "", offerColour = "", offerEnable = "", imageUrl = "";
    ArrayList<ListingDetails> searchResults;
    /**
     * Last cached device position, rounded to three decimals by cacheLocation. It stays 0 until a
     * fix or a last-known location arrives.
     */
    float currentLatitude, currentLongitude;
    RelativeLayout offerImage_layout;
    /**
     * AdTrackingTask builds tracking URLs only while creativeCdnKey is non-empty. installId is a
     * timestamp id taken in onCreate, so each install call carries a new id.
     */
    String creativeCdnKey = "", creativeCdnKeyType = "AAID", installId = "";

    String homeTrackingUrl = "", installTrackingUrl = "";
    /**
     * Loaded from ADD_INSTALL in onCreate. While false, AdTrackingTask also sends the install
     * tracking request.
     */
    boolean addInstalled = false;
    DecimalFormat df = new DecimalFormat("#.000000");

    /**
     * Sets up the shared ImageLoader: default options with memory caching and power-of-two
     * downsampling, and a downloader with 1000 ms connect and read timeouts. initImageOptions
     * calls it and ignores any exception it throws.
     */
    public static void initImageLoader(Context context) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory();
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        DisplayImageOptions defaultOptions = builder.build();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        config.imageDownloader(new BaseImageDownloader(context, 1000, 1000));

        config.defaultDisplayImageOptions(defaultOptions);
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Null-tolerant string equality: two nulls count as equal, and null never equals a non-null
     * value.
     */
    private boolean equalsNullable(String value, String otherValue) {
        return (value == null) ? (otherValue == null) : value.equals(otherValue);
    }

    /**
     * Rebuilds the nearby strip from the given listings. The container is emptied first, then one
     * inflated row per listing is added in list order. Each row shows the image, the price, the
     * location names and a click handler that opens BookingDetails for that listing.
     */
    @SuppressWarnings("deprecation")

    private void showNearbyProperties(final ArrayList<ListingDetails> data) {
        nearbyContainer.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            // The inflater is fetched inside the loop, once per row. Rows are inflated without a
            // parent, so the container applies its own layout params in addView.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View container = inflater.inflate(R.layout.booking_nearby_list_row, null);
            TextView totalAmount = (TextView) container.findViewById(R.id.tv_amount);
            TextView locationName = (TextView) container.findViewById(R.id.tv_locationName);

            TextView buildingName = (TextView) container.findViewById(R.id.tv_locationName2);


            ImageView propertyImage = (ImageView) container.findViewById(R.id.imgView);
            container.setTag(container);
            // Any exception from the image loader is swallowed, so a row without an image is still
            // added.
            try {
                String url = data.get(i).getImageUrl();

                imageLoader.displayImage(url, propertyImage, options, null);
            } catch (Exception e) {

            }
            // The count is written on every pass and is always data.size(). With an empty list the
            // loop never runs, so the label keeps its previous text.
            totalPropertiesText.setText("  " + data.size() + " properties near you");

            // Equal minimum and maximum prices show one amount. Otherwise both are formatted as a
            // range, for example min "40000" and max "60000" are joined with " - ".
            if (data.get(i).getMinPrice().equals(data.get(i).getMaxPrice())) {
                totalAmount.setText(WebServiceUtils.formatThousands(data.get(i).getMinPrice()) + " AED /yr");

            } else {
                String max = data.get(i).getMaxPrice();
                totalAmount.setText(WebServiceUtils.formatThousands(data.get(i).getMinPrice()) + " - " + WebServiceUtils.formatThousands(max) + "AED /yr");

            }
            locationName.setText(data.get(i).getLocationName());
            buildingName.setText(data.get(i).getLocationName2());

            // The final copy of the loop index lets the click listener look up its own listing
            // after the loop has moved on.
            final int position = i;
            container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // ClickTracker.start is always paired with ClickTracker.stop in the finally
                    // block, so stop runs even if building the intent throws.
                    ClickTracker.start(v);
                    try {
                        // The tapped listing's keys go into activity fields before the intent is
                        // built, so they outlive the click.
                        selectedPropertyId = data.get(position).getUnitId();
                        selectedGrpSgenr = data.get(position).getGroupCode();
                        selectedZzunitType = data.get(position).getUnitType();
                        selectedIntreno = data.get(position).getIntreno();
                        selectedBukrs = data.get(position).getBukrs();
                        selectedUnitNo = data.get(position).getFlatUnitNo();
                        String currentEuse = data.get(position).getCurrUsageEn();
                        String unitNo = data.get(position).getUnitNo();
                        data.get(position).getOfferFlag();
                        String sgenr = data.get(position).getSgenr();
                        selectedSwenr = data.get(position).getSwenr();
                        Intent objIntent = new Intent(BookingAdvancedHome.this, BookingDetails.class);
                        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing BookingDetails on the back
                        // stack, finishing any activities above it, instead of stacking a second
                        // one.
                        objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        objIntent.putExtra("key", "RES");
                        objIntent.putExtra("category", "RES");
                        objIntent.putExtra("selectedID", selectedPropertyId);
                        objIntent.putExtra("GrpSgenr", selectedGrpSgenr);
                        objIntent.putExtra("ZzunitType", selectedZzunitType);
                        objIntent.putExtra("login", "no");
                        objIntent.putExtra("Intreno", selectedIntreno);
                        objIntent.putExtra("ZzcurrUsageEn", currentEuse);
                        objIntent.putExtra("Xwetext", "");
                        objIntent.putExtra("Swenr", selectedSwenr);
                        objIntent.putExtra("UnitNo", unitNo);
                        objIntent.putExtra("Sgenr", sgenr);
                        objIntent.putExtra("Bukrs", selectedBukrs);
                        objIntent.putExtra("ZzflUnitNo", selectedUnitNo);
                        // SCREEN tells BookingDetails that it was opened from the landing list.
                        // The deep-link path in onCreate sends the same value.
                        objIntent.putExtra("SCREEN", "ListScreen_Landing");
                        startActivity(objIntent);

                        // Must follow startActivity directly so that the fade animations replace
                        // the default transition.
                        overridePendingTransition(R.anim.fadeout, R.anim.fadein);
                    } finally {
                        ClickTracker.stop();
                    }
                }
            });
            nearbyContainer.addView(container);
        }
    }

    /**
     * Value of the "open Details" extra. When non-empty, onCreate forwards straight to
     * BookingDetails using the fields below.
     */
    String openDetailsId = "";
    /**
     * Listing keys read from the launching intent, used only by the deep-link forward in onCreate.
     */
    String sgenr = "", grpSgenr = "", zzunitType = "", intreno = "", currUsage = "", xwetext = "", swenr = "", unitNo = "", selectedId = "", bukrs = "", zzflUnitNo = "";

    /**
     * Fire-and-forget GET used for the home-view tracking pixel. The body is read but
     * onPostExecute does nothing with it. An IOException is logged and the result stays null.
     */
    public class HttpGetTask extends android.os.AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];

            HttpURLConnection urlConnection = null;
            String result = null;
            try {
                URL urlObj = new URL(url);
                URLConnection connection = urlObj.openConnection();
                ClickTracker.track(connection);
                urlConnection = (HttpURLConnection) connection;
                urlConnection.setRequestMethod("GET");
                // The 15000 ms read and connect timeouts cap how long the worker thread can block
                // on a slow tracking endpoint.
                urlConnection.setReadTimeout(15000); //milliseconds
                urlConnection.setConnectTimeout(15000); // milliseconds
                urlConnection.connect();
                InputStreamReader streamReader = new InputStreamReader(ClickTracker.wrap(urlConnection));
                //Create a new buffered reader and String Builder
                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String inputStr;
                // readLine drops line terminators, so a body of several lines is joined into one
                // string with no separators.
                while ((inputStr = reader.readLine()) != null)
                    stringBuilder.append(inputStr);

                reader.close();
                streamReader.close();
                // The reader is closed only on the success path. After an IOException the method
                // returns null.
                result = stringBuilder.toString();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }
    }

    /**
     * Starts an HttpGetTask for the URL. Exceptions thrown by execute itself are logged rather
     * than passed up to AdTrackingTask.
     */
    public void trackHomeView(String trackingUrl) {
        try {
            new HttpGetTask().execute(trackingUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts an InstallFetchTask. Unlike trackHomeView, a successful fetch records that the
     * install was tracked.
     */
    public void trackInstall(String trackingUrl) {
        try {

            new InstallFetchTask().execute(trackingUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same GET as HttpGetTask, but after the body has been read without an IOException it writes
     * ADD_INSTALL=true. A failed request leaves the flag unset, so the next launch sends the
     * install request again.
     */
    public class InstallFetchTask extends android.os.AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];

            HttpURLConnection urlConnection = null;
            String result = null;
            try {
                URL urlObj = new URL(url);
                URLConnection connection = urlObj.openConnection();
                ClickTracker.track(connection);
                urlConnection = (HttpURLConnection) connection;
                urlConnection.setRequestMethod("GET");
                urlConnection.setReadTimeout(15000); //milliseconds
                urlConnection.setConnectTimeout(15000); // milliseconds
                urlConnection.connect();
                InputStreamReader streamReader = new InputStreamReader(ClickTracker.wrap(urlConnection));
                //Create a new buffered reader and String Builder
                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String inputStr;
                while ((inputStr = reader.readLine()) != null)
                    stringBuilder.append(inputStr);

                reader.close();
                streamReader.close();
                result = stringBuilder.toString();
                // The preferences are opened on the worker thread, and apply writes to disk
                // asynchronously. Both the field and its editor are replaced here.
                advertisePrefs = getSharedPreferences("Advertise_Prefs", MODE_PRIVATE);
                advertisePrefsEditor = advertisePrefs.edit();
                advertisePrefsEditor.putBoolean("ADD_INSTALL", true);
                advertisePrefsEditor.apply();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Opens BookingSearchList with the residential category and the static screenCategory. Both
     * data values use the key "data", so the second putExtra replaces the first and the list
     * receives the selected location codes, not the search results.
     */
    public void openSearchList() {
        Intent objIntent = new Intent(BookingAdvancedHome.this, BookingSearchList.class);

        objIntent.putExtra("key", "RES");

        objIntent.putExtra("data", searchResults);
        objIntent.putExtra("location", "");
        objIntent.putExtra("category", "RES");

        objIntent.putExtra("data", (ArrayList<String>) selectedLocations);
        objIntent.putExtra("SCREEN", screenCategory);
        startActivity(objIntent);


        // Called right after startActivity so that the fade pair applies to this transition.
        overridePendingTransition(R.anim.fadeout, R.anim.fadein);
    }

    /**
     * doInBackground does no work. The only purpose of the task is to run onPostExecute on the UI
     * thread after the tasks queued before it, and there it builds and fires the tracking URLs.
     */
    public class AdTrackingTask extends AsyncTask<Void, Void, Object> {


        @Override
        public void onPreExecute() {


        }

        @Override
        public Object doInBackground(Void... unused) {

            return null;
        }

        @Override
        public void onPostExecute(Object result) {

            // Nothing is sent while creativeCdnKey is empty, and empty is its initial value.
            if (!creativeCdnKey.equals("")) {

                // The install request goes out only until ADD_INSTALL has been stored. The
                // home-view request goes out on every run that has a key.
                if (!addInstalled) {
                    // The URL carries the key type, the key and the timestamp installId, so each
                    // install call has a distinct id value.
                    installTrackingUrl = "https://creativecdn.com/tags?type=none&ckt=" + creativeCdnKeyType + "&ck=" + creativeCdnKey + "&id=pr_PLACEMENT_ID_orderstatus2_10_install-" + installId + "_install&cd=default";
                    //https://creativecdn.com/tags?type=none&ckt=PROVIDER_KEY_TYPE&ck=PROVIDER_KEY&id=YOUR_PLACEMENT_ID&cd=YOUR_CLICK_ID_VALUE
                    trackInstall(installTrackingUrl);
                }

                // The home-view URL has no install id. It is built fresh on each run from the same
                // key fields.
                homeTrackingUrl = "https://creativecdn.com/tags?type=none&ckt=" + creativeCdnKeyType + "&ck=" + creativeCdnKey + "&id=pr_PLACEMENT_ID_home";
                //https://creativecdn.com/tags?type=none&ckt=PROVIDER_KEY_TYPE&ck=PROVIDER_KEY&id=YOUR_PLACEMENT_ID&cd=YOUR_CLICK_ID_VALUE
                trackHomeView(homeTrackingUrl);
            }

        }
    }

    /**
     * Entry point. It binds views, restores login state, clears a local database, starts location
     * updates and queues the network tasks. It may also forward at once to BookingDetails when
     * launched with a details id.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.booking_advanced_home_screen);

        // Fullscreen is set after setContentView, and the window still applies the flag to the
        // content already set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottomList_layout);

        // LOGINPREFERENCES holds the session keys. TENANTNUMBER decides the logged-in layout
        // further down.
        loginPrefs = PreferenceHelper.open(this, "LOGINPREFERENCES", MODE_PRIVATE);
        tenantNumber = loginPrefs.getString("TENANTNUMBER", "");

        firstTimePrefs = PreferenceHelper.open(BookingAdvancedHome.this,
                "first_time_login_prefs", MODE_PRIVATE);
        // Loads the regular font through FontLoader before the views that use custom fonts are
        // styled.
        FontLoader fontLoader = new FontLoader(this);
        fontLoader.load(this, "proximanovafonts/proximanova_regular.otf", true);


        // Tags crash reports with the server string resource, so that reports can be split by
        // backend.
        FirebaseCrashlytics.getInstance().setCustomKey("Leasing", getResources().getString(R.string.server));

        if (advertisePrefs == null) {

            advertisePrefs = getSharedPreferences("Advertise_Prefs", MODE_PRIVATE);

        }

        // The analytics instance is kept for the APP_SECTION_VIEW event logged at the end of
        // onCreate.
        analytics = FirebaseAnalytics.getInstance(this);
        // A new timestamp id on every launch, used only in the install tracking URL.
        installId = WebServiceUtils.timestampId();
        addInstalled = advertisePrefs.getBoolean("ADD_INSTALL", false);
        // Deletes the DocumentUpload database at launch. Environment.getDataDirectory() is
        // "/data", so the full path is /data/data/<package>/databases/DocumentUpload.db.
        // SQLiteDatabase.deleteDatabase also removes the database's journal files and returns true
        // only if something was deleted.
        try {
            File file = Environment.getDataDirectory();
            String currentDBPath = "/data/"
                    + getApplication().getPackageName()
                    + "/databases/DocumentUpload.db";

            File backupDB = new File(file, currentDBPath);

            if (SQLiteDatabase.deleteDatabase(backupDB)) {
                Log.e("SqliteInfo", "Db Deleted");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        userIdRulesText = new StringBuffer();
        userIdRulesText.append("1. User ID should not have any space.\n");
        userIdRulesText
                .append("2. a-z a single character in the range between a and z (case sensitive).\n");
        userIdRulesText
                .append("3. A-Z a single character in the range between A and Z (case sensitive).\n");
        userIdRulesText
                .append("4. 0-9 a single character in the range between 0 and 9.\n");
        userIdRulesText.append("5. (-_.) these three special characters are allowed.\n");
        userIdRulesText.append("6. Minimum length is 5 and max is 25.\n");
        userIdRulesText.append("7. Should start with alphabet.");

        // Network state is read once and reused for the later task starts in this method, so a
        // connection that drops in between is not noticed.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {

            // AsyncTask.execute queues onto the default serial executor, so this task,
            // ServiceStatusTask and SearchUnitsTask run their background work one after another in
            // start order.
            new AdTrackingTask().execute();

        } else {

            // Shown instead of ad tracking when offline. The status check below shows its own
            // finishing dialog for the same condition.
            TouchIdDialogs.showDismissDialog(this, "Apppointment@NetworkConnection not available.", false);

        }
        // The key contains a space and must match the sender's extra name exactly.
        openDetailsId = getIntent().getStringExtra("open Details");
        getIntent().getStringExtra("login");
        getIntent().getStringExtra("key");
        getIntent().getStringExtra("SCREEN");
        getIntent().getStringExtra("category");
        // Only these extras are kept in fields. The other getStringExtra calls above discard their
        // results.
        grpSgenr = getIntent().getStringExtra("GrpSgenr");
        sgenr = getIntent().getStringExtra("Sgenr");
        zzunitType = getIntent().getStringExtra("ZzunitType");
        intreno = getIntent().getStringExtra("Intreno");
        currUsage = getIntent().getStringExtra("ZzcurrUsageEn");
        xwetext = getIntent().getStringExtra("Xwetext");
        swenr = getIntent().getStringExtra("Swenr");
        unitNo = getIntent().getStringExtra("UnitNo");
        getIntent().getStringExtra("Sgenr");
        getIntent().getStringExtra("fav_Enabled");
        bukrs = getIntent().getStringExtra("Bukrs");
        zzflUnitNo = getIntent().getStringExtra("ZzflUnitNo");
        getIntent().getStringExtra("sortkey");
        selectedId = getIntent().getStringExtra("selectedID");

        // feedback_Prefs is opened here but reopened with an editor in
        // ServiceStatusTask.onPreExecute.
        if (feedbackPrefs == null) {

            feedbackPrefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE);

        }

        // versionName goes into the status request as sVersion. If the package lookup fails, it
        // stays "".
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
            String packageName = packageInfo.packageName;
            int versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Banner views whose visibility is switched between logo, offer button and countdown by
        // the offer code and by startOfferCountdown.
        topLogoLayout = (LinearLayout) findViewById(R.id.ll_top_logo);
        countdownLayout = (LinearLayout) findViewById(R.id.ll_countDownTimer);
        offerImage_layout = (RelativeLayout) findViewById(R.id.rr_offer_image_bg);
        offerButton = (TextView) findViewById(R.id.btn_offer);
        // The offer button takes its font from WebServiceUtils.loadOfferFont, like the countdown
        // and banner labels.
        offerButton.setTypeface(WebServiceUtils.loadOfferFont(this, "bold"));
        offerButton.setOnClickListener(this);

        /** bottom home search account special offer starts**/

        homeButtonLayout = (LinearLayout) findViewById(R.id.ll_Home_btn);
        searchButtonLayout = (LinearLayout) findViewById(R.id.ll_Search_btn);
        accountButtonLayout = (LinearLayout) findViewById(R.id.ll_account_btn);
        specialOfferButtonLayout = (LinearLayout) findViewById(R.id.ll_SpecialOffer_btn);
        totalPropertiesText = (TextView) findViewById(R.id.tv_total_properties);

        // All four footer items go to the same onClick, which tells them apart by view identity.
        homeButtonLayout.setOnClickListener(this);
        searchButtonLayout.setOnClickListener(this);
        accountButtonLayout.setOnClickListener(this);
        specialOfferButtonLayout.setOnClickListener(this);

        /** bottom home search account special offer ends**/
        SearchMultiSpinner searchMultiSpinnerUnlimited = (SearchMultiSpinner) findViewById(R.id.searchMultiSpinnerUnlimited);

        // The manager must be set before startLocationUpdates, which does nothing while it is
        // null.
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Updates start before the search task is queued, so a fix or last-known location can be
        // cached by the time filterNearbyProperties reads the coordinates.
        startLocationUpdates();

        signInLabel = (TextView) findViewById(R.id.btn_bookingHome_SignIn);
        signInLabel.setOnClickListener(this);
        signUpLabel = (TextView) findViewById(R.id.btn_bookingHome_SignUp);
        signUpLabel.setOnClickListener(this);
        signInLabel.setTypeface(WebServiceUtils.loadProximaFont(this, "proxima_nova_bold"));
        signUpLabel.setTypeface(WebServiceUtils.loadProximaFont(this, "proxima_nova_bold"));

        HorizontalListView horizontalListView = (HorizontalListView) findViewById(R.id.HorizontalListView);
        RecyclerView nearbyPropertiesRecyclerView = (RecyclerView) findViewById(R.id.ll_Home_NearbypropertiesRec);

        headerText = (TextView) findViewById(R.id.tv_header);
        termsCheckImage = (ImageView) findViewById(R.id.iv_BReserviation_terms_conditions_check);
        termsCheckImage.setOnClickListener(this);

        headerText.setTypeface(WebServiceUtils.loadProximaFont(this, "proximanova_regular"));

        selectLocationButton = (Button) findViewById(R.id.btn_bookingHome_Select_Location);
        selectLocationButton.setTypeface(WebServiceUtils.loadProximaFont(this, "proxima_nova_bold"));
        selectLocationButton.setOnClickListener(this);
        // Device id read before the tasks are queued; ServiceStatusTask reads it again before its
        // request.
        deviceId = WebServiceUtils.getDeviceId(BookingAdvancedHome.this);

        // Set before any openSearchList call can pass it on.
        screenCategory = "Residential";
        // Image options and the loader must exist before SearchUnitsTask's result reaches
        // showNearbyProperties.
        initImageOptions();
        // onClick routes signUpLabel by its text, so setting "Logout" here is what turns that
        // label into the logout action.
        if (tenantNumber != null && !tenantNumber.equals("")) {
            bottomLayout.setVisibility(View.VISIBLE);
            signInLabel.setText("Switch Account");
            signUpLabel.setText("Logout");
        }

        // Every launch starts with an empty location selection and the prompt text on the button.
        selectedIndexes.clear();
        selectedNamesQuoted = "";
        selectedLocationKeys = "";
        selectedLocationsString = "";
        selectLocationButton.setText("Please select a Location");
        ViewPager myPager = (ViewPager) findViewById(R.id.pager);

        // The lists must exist before the tasks are queued below, because their background methods
        // clear and fill them.
        buildingList = new ArrayList<ReservationData>();
        locationList = new ArrayList<ReservationData>();
        locationListAll = new ArrayList<ReservationData>();
        selectedLocationItems = new ArrayList<ReservationData>();
        roTypeList = new ArrayList<ReservationData>();
        statusList = new ArrayList<ReservationData>();
        unitList = new ArrayList<ReservationData>();
        unitTypeCurrList = new ArrayList<ReservationData>();
        buildingList.clear();
        locationList.clear();
        locationListAll.clear();
        selectedLocationItems.clear();
        roTypeList.clear();
        statusList.clear();
        unitList.clear();
        unitTypeCurrList.clear();


        // Search helper lists, emptied again each time the location dialog opens.
        searchUnitsList = new ArrayList<Object>();
        searchGroupList = new ArrayList<Object>();
        searchSwenrList = new ArrayList<Object>();
        searchTypeList = new ArrayList<Object>();
        searchTypeList.clear();
        searchUnitsList.clear();
        searchGroupList.clear();
        searchSwenrList.clear();
        // Filled by SearchUnitsTask and read by filterNearbyProperties and the account intents.
        searchResults = new ArrayList<ListingDetails>();
        searchResults.clear();


        pendingUnitList = new ArrayList<ReservationData>();
        pendingUnitList.clear();
        pendingStatusList = new ArrayList<ReservationData>();
        pendingStatusList.clear();

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.ll_Home_Layout);

        // Rows added by showNearbyProperties live in this container.
        nearbyContainer = (LinearLayout) findViewById(R.id.ll_Home_NearbypropertiesView);


        // Runs on every touch that reaches the container itself.
        nearbyContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from taking over the touch stream once the gesture begins on
                // the nearby container, so scrolling inside it is not taken by an enclosing scroll
                // view.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event unconsumed, so the view's normal touch handling
                // still runs after this listener.
                return false;
            }
        });
        // A non-empty "open Details" id forwards at once to BookingDetails with the listing keys
        // read from the launching intent. This activity stays underneath and its tasks still
        // start.
        if (openDetailsId != null && !openDetailsId.equals("")) {
            Intent objIntent = new Intent(BookingAdvancedHome.this,
                    BookingDetails.class);
            objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            objIntent.putExtra("key", "RES");
            objIntent.putExtra("category", "RES");
            objIntent.putExtra("selectedID", selectedId);
            objIntent.putExtra("GrpSgenr", grpSgenr);
            objIntent.putExtra("ZzunitType", zzunitType);
            objIntent.putExtra("login", "no");
            objIntent.putExtra("Intreno", intreno);
            objIntent.putExtra("ZzcurrUsageEn", currUsage);
            objIntent.putExtra("Xwetext", xwetext);
            objIntent.putExtra("Swenr", swenr);
            objIntent.putExtra("UnitNo", unitNo);
            objIntent.putExtra("Sgenr", sgenr);
            objIntent.putExtra("Bukrs", bukrs);
            objIntent.putExtra("ZzflUnitNo", zzflUnitNo);

            //For ListScreen_Landing,From Recently Viewed Properties
            objIntent.putExtra("SCREEN", "ListScreen_Landing");
            // Forwarding happens before the status and search tasks are queued, but those tasks
            // still run while BookingDetails is shown.
            startActivity(objIntent);
            overridePendingTransition(R.anim.fadeout, R.anim.fadein);
        }
        // ServiceStatusTask must be queued before SearchUnitsTask: it sets imageUrl, which
        // SearchUnitsTask uses to build each listing's image URL, and the serial executor keeps
        // that order.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            new ServiceStatusTask().execute();
        } else {
            TouchIdDialogs.showFinishDialog(this, "Network connection not found.", false);
        }
        // The search runs only when online. Offline, the finishing dialog from the branch above is
        // the only feedback.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            new SearchUnitsTask().execute();
        }

        // Logs one APP_SECTION_VIEW event per onCreate with the section name.
        Bundle params = new Bundle();
        params.putString("APP_SECTION", "Advance Home");
        analytics.logEvent("APP_SECTION_VIEW", params);

    }

    /**
     * Styles the countdown digits and labels in offerColour, then starts a runnable that ticks
     * every second until the offer start time is reached. Color.parseColor throws for a colour
     * string it cannot read; ServiceStatusTask calls this method inside a try block, so that
     * exception ends the offer setup there.
     */
    private void startOfferCountdown() {
        final TextView days = (TextView) findViewById(R.id.tv_Days_firstDigit);
        days.setTypeface(WebServiceUtils.loadOfferFont(BookingAdvancedHome.this, "bold"));
        days.setTextColor(Color.parseColor(offerColour));
        final TextView daysLabel = (TextView) findViewById(R.id.tv_daysDownLabel);
        daysLabel.setTypeface(WebServiceUtils.loadOfferFont(BookingAdvancedHome.this, "bold"));
        daysLabel.setTextColor(Color.parseColor(offerColour));
        final TextView hours = (TextView) findViewById(R.id.tv_hours_firstDigit);
        hours.setTypeface(WebServiceUtils.loadOfferFont(BookingAdvancedHome.this, "bold"));
        hours.setTextColor(Color.parseColor(offerColour));
        final TextView hoursLabel = (TextView) findViewById(R.id.tv_hoursDown_label);
        hoursLabel.setTypeface(WebServiceUtils.loadOfferFont(BookingAdvancedHome.this, "bold"));
        hoursLabel.setTextColor(Color.parseColor(offerColour));
        final TextView minutes = (TextView) findViewById(R.id.tv_Minutes_firstDigit);
        minutes.setTypeface(WebServiceUtils.loadOfferFont(BookingAdvancedHome.this, "bold"));
        minutes.setTextColor(Color.parseColor(offerColour));
        final TextView minutesLabel = (TextView) findViewById(R.id.tv_minutesDown_label);
        minutesLabel.setTypeface(WebServiceUtils.loadOfferFont(BookingAdvancedHome.this, "bold"));
        minutesLabel.setTextColor(Color.parseColor(offerColour));
        final TextView seconds = (TextView) findViewById(R.id.tv_second_firstDigit);
        seconds.setTypeface(WebServiceUtils.loadOfferFont(BookingAdvancedHome.this, "bold"));
        seconds.setTextColor(Color.parseColor(offerColour));
        final TextView secondsLabel = (TextView) findViewById(R.id.tv_second_label);
        secondsLabel.setTypeface(WebServiceUtils.loadOfferFont(BookingAdvancedHome.this, "bold"));
        secondsLabel.setTextColor(Color.parseColor(offerColour));
        TextView offerBeginsLabel = (TextView) findViewById(R.id.offer_begins_label);
        offerBeginsLabel.setTypeface(WebServiceUtils.loadOfferFont(BookingAdvancedHome.this, "bold"));
        // Each tick first re-posts itself, then parses the offer start and the current time and
        // updates the display. When the start time is missing or already past, it shows the offer
        // button and stops.
        countdownRunnable = new Runnable() {
            public void run() {
                // Re-posting comes first, so later ticks are scheduled even if the body throws.
                // The stop branch must remove this pending post to end the loop.
                countdownHandler.postDelayed(this, 1000);
                Date startDate = null, endDate = null;
                try {
                    Date currentDate = null;
                    // An empty offerStartDate leaves both dates null and leads straight to the
                    // stop branch.
                    if (!offerStartDate.equalsIgnoreCase("")) {
                        // The offer start is parsed in the device's default time zone and acts as
                        // the countdown target.
                        endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(offerStartDate);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // Current time is printed in GMT and parsed back in the default zone. The
                        // result is the GMT wall-clock time, so the offer time is compared as a
                        // GMT time.
                        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                        String dateFormatted = formatter.format(new Date());
                        // parseDate returns null instead of throwing when the text does not match,
                        // which also leads to the stop branch.
                        currentDate = parseDate(dateFormatted, "yyyy-MM-dd HH:mm:ss");
                        startDate = currentDate;

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Counts down only while now is not after the target. A target equal to now still
                // shows all zeros once.
                if (startDate != null && endDate != null && !offerStartDate.equalsIgnoreCase("") && !startDate.after(endDate)) {
                    long diff = endDate.getTime() - startDate.getTime();
                    // Splits the difference into whole days, hours and minutes, and seconds modulo
                    // 60. Example: diff 90,061,000 ms gives 1 day (86,400,000), 1 hour from the
                    // remaining 3,661,000, 1 minute from the remaining 61,000, and 61 % 60 = 1
                    // second.
                    int Days = (int) (diff / (1000 * 60 * 60 * 24));
                    // The long literal 1000L keeps the day product in long arithmetic, so large
                    // day counts do not overflow int.
                    int Hours = (int) ((diff - (1000L * 60 * 60 * 24 * Days)) / (1000 * 60 * 60));
                    int Minutes = (int) (diff - (1000L * 60 * 60 * 24 * Days) - (1000 * 60 * 60 * Hours)) / (1000 * 60);
                    int Seconds = (int) (diff / 1000 % 60);

                    // Pads each unit to two digits, for example 7 becomes "07". Days above 99 show
                    // three digits.
                    String daysS = twoDigits(Days);
                    String hoursS = twoDigits(Hours);
                    String minutesS = twoDigits(Minutes);
                    String secondsS = twoDigits(Seconds);

                    days.setText(daysS);
                    hours.setText(hoursS);
                    minutes.setText(minutesS);
                    seconds.setText(secondsS);
                    // While counting, the offer button and logo are hidden and only the countdown
                    // row is visible.
                    offerButton.setVisibility(View.GONE);
                    countdownLayout.setVisibility(View.VISIBLE);
                    topLogoLayout.setVisibility(View.GONE);


                } else {
                    countdownLayout.setVisibility(View.GONE);
                    offerButton.setVisibility(View.VISIBLE);
                    topLogoLayout.setVisibility(View.GONE);
                    // Removes the post made at the start of this tick, which ends the loop. The
                    // offer button stays visible.
                    countdownHandler.removeCallbacks(countdownRunnable);
                }
            }
        };
        // The first tick runs as soon as the main looper is free, not after a one-second wait.
        countdownHandler.postDelayed(countdownRunnable, 0);
    }

    private LocationManager locationManager = null;
    /**
     * Best fix accepted by isBetterLocation. It starts null, so the first live fix always replaces
     * it.
     */
    private Location bestLocation = null;

    /**
     * Stores the location rounded through an en-US NumberFormat. Its default pattern keeps at most
     * three fraction digits, so 25.204849 becomes "25.205" and then 25.205f. The fixed locale
     * ensures a '.' decimal separator that Double.parseDouble accepts. Parse errors are logged and
     * leave the old values.
     */
    private void cacheLocation(Location loc) {
        try {
            NumberFormat fmt = NumberFormat.getInstance(new Locale("en", "US"));
            currentLatitude = (float) Double.parseDouble(fmt.format(loc.getLatitude()));
            currentLongitude = (float) Double.parseDouble(fmt.format(loc.getLongitude()));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Listener for one provider. It keeps its own copy of the last accepted fix and passes each
     * non-zero fix to updateBestLocation.
     */
    private class GpsLocationListener implements LocationListener {

        Location lastLocation;

        String providerName;

        public GpsLocationListener(String providerName) {
            this.providerName = providerName;
            // Starts with an empty Location tagged with the provider name, so that set() has a
            // target on the first fix.
            lastLocation = new Location(this.providerName);
        }

        /**
         * A fix at exactly 0,0 is ignored, because the nearby filter would compare it against
         * coordinates at the origin.
         */
        @Override
        public void onLocationChanged(Location newLocation) {


            if (newLocation.getLatitude() == 0.0d
                    && newLocation.getLongitude() == 0.0d) {
                return;
            }
            // set() copies the fields into the listener's own object; the shared best location
            // keeps the reference to newLocation.
            lastLocation.set(newLocation);
            updateBestLocation(newLocation);
        }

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

    /**
     * Adds a leading zero for values up to 9, so 5 gives "05" and 12 gives "12".
     */
    public String twoDigits(int n) {
        return (n <= 9) ? ("0" + n) : String.valueOf(n);
    }

    /**
     * Parses with a ParsePosition, so text that does not match gives null instead of a
     * ParseException. Null input also gives null.
     */
    private Date parseDate(String date, String format) {
        if (date == null) {
            return null;
        }
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat simpledateformat = new SimpleDateFormat(format);
        Date stringDate = simpledateformat.parse(date, pos);
        return stringDate;
    }

    /**
     * Replaces bestLocation and refreshes the cached coordinates only when isBetterLocation
     * accepts the new fix. Last-known locations from startLocationUpdates bypass this and go
     * straight to cacheLocation.
     */
    private void updateBestLocation(Location loc) {
        if (isBetterLocation(loc, bestLocation)) {
            bestLocation = loc;
            cacheLocation(loc);
        }
    }

    /**
     * Builds row image options with the noimage_1 drawable shown while loading, for an empty URI
     * and on failure, with memory and disk caching and rounded corners. It then initialises the
     * shared loader configuration.
     */
    public void initImageOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.noimage_1);
        builder.showImageForEmptyUri(R.drawable.noimage_1);
        builder.showImageOnFail(R.drawable.noimage_1);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        // RoundedBitmapDisplayer(28) rounds the corners with a 28-pixel radius.
        builder.displayer(new RoundedBitmapDisplayer(28));
        options = builder.build();

        imageLoader = ImageLoader.getInstance();
        // initImageLoader runs after getInstance, and any exception it throws is ignored, so the
        // options above still apply.
        try {
            initImageLoader(this);
        } catch (Exception e) {
        }
    }

    /**
     * Decides whether a new fix should replace the current best one, using a two-minute window
     * (120000 ms) and the accuracy radius, where smaller means more accurate. A null current
     * location always accepts the new one.
     */
    public boolean isBetterLocation(Location newLocation, Location currentLocation) {
        if (currentLocation == null) {
            return true;
        }
        long timeDelta = newLocation.getTime() - currentLocation.getTime();
        // A fix more than two minutes newer wins outright, and one more than two minutes older
        // loses outright, whatever the accuracy.
        boolean isSignificantlyNewer = timeDelta > 120000L;
        boolean isSignificantlyOlder = timeDelta < -120000L;
        boolean isNewer = timeDelta > 0L;
        if (isSignificantlyNewer) {
            return true;
        }
        if (isSignificantlyOlder) {
            return false;
        }
        // The accuracy difference is truncated to int metres. A positive value means the new fix
        // has a larger error radius.
        int accuracyDelta = (int) (newLocation.getAccuracy() - currentLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        // Providers are compared with equalsNullable, so two fixes without a provider name count
        // as the same provider.
        boolean isFromSameProvider = equalsNullable(newLocation.getProvider(), currentLocation.getProvider());

        // Inside the window a more accurate fix always wins, even if it is older.
        if (isMoreAccurate) {
            return true;
        }
        // A newer fix with equal or better accuracy wins.
        if ((isNewer) && (!isLessAccurate)) {
            return true;
        }
        // A newer but less accurate fix still wins if it is worse by at most 200 and comes from
        // the same provider. Example: 30 s newer, accuracy 50 against 20, both GPS, gives true;
        // the same from the network provider against a GPS fix gives false.
        return (isNewer) && (!isSignificantlyLessAccurate) && (isFromSameProvider);
    }

    /**
     * Keeps the listings whose "lat,lon" coordinates put the cached device position inside a box
     * of ±0.009999 latitude and ±0.015 longitude around the building. The result is ordered by
     * distanceComparator and handed to showNearbyProperties.
     */
    public void filterNearbyProperties() {
        ArrayList<ListingDetails> nearByArray = new ArrayList<ListingDetails>();
        nearByArray.clear();
        String loc;

        // The try covers the whole loop, so one coordinate that does not parse stops the scan.
        // Listings matched before it are still shown.
        try {
            for (int i = 0; i < searchResults.size(); i++) {

                // Coordinates are expected as "latitude,longitude"; values without a comma are
                // skipped.
                loc = searchResults.get(i).getCoordinates();
                if (loc.length() > 0 || !loc.equals("")) {
                    if (loc.contains(",")) {
                        String[] separated = loc.split(",");
                        float lat = (float) Double.parseDouble(separated[0]);
                        float lon = (float) Double.parseDouble(separated[1]);


                        // Example: a building at 25.2000,55.3000 gives a latitude range of
                        // 25.190001 to 25.209999 and a longitude range of 55.285 to 55.315, so a
                        // device at 25.205,55.31 is inside.
                        float plusLat = (float) (lat + 0.009999);
                        float minusLat = (float) (lat - 0.009999);

                        float plusLon = (float) (lon + 0.0150);
                        float minusLon = (float) (lon - 0.0150);

                        // Both the latitude and the longitude tests must pass. With no fix cached
                        // yet the device sits at 0,0, and only buildings near the origin would
                        // match.
                        if ((currentLatitude <= plusLat && currentLatitude >= minusLat) && (currentLongitude <= plusLon && currentLongitude >= minusLon)) {
                            nearByArray.add(searchResults.get(i));


                        }
                    }
                }
            }

        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        // Orders the matches by distanceComparator, that is by minimum price.
        Collections.sort(nearByArray, distanceComparator);

        // Called even when nothing matched; the container is then emptied and the count label
        // keeps its previous text.
        showNearbyProperties(nearByArray);


    }

    /**
     * Dispatches clicks from the header labels, the location button, the offer button and the
     * footer items by comparing view identity.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        ClickTracker.start(v);
        try {

            // Sign-in always opens the bottom sheet. Its result callback onSignIn does nothing
            // here.
            if (v == signInLabel) {
                SignInBottomSheet signBottomSheet = new SignInBottomSheet(this, "");
                signBottomSheet.show(getSupportFragmentManager(), "sign_frag");

            } else if (v == signUpLabel) {

                // The label's text decides between logout and sign-up. It reads "Logout" only
                // after onCreate finds a stored tenant number.
                String logoutString = signUpLabel.getText().toString().trim();
                if (logoutString.equals("Logout")) {

                    // Credentials are reread from preferences into fields, because LogoutTask
                    // reads those fields on its worker thread.
                    loginPrefs = PreferenceHelper.open(BookingAdvancedHome.this, "LOGINPREFERENCES", MODE_PRIVATE);
                    partnerId = loginPrefs.getString("TENANTNUMBER", "");
                    password = loginPrefs.getString("PASSWORD", "");
                    sessionId = loginPrefs.getString("SESSIONID", "");
                    userName = loginPrefs.getString("USERNAME", "");

                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo net = cm.getActiveNetworkInfo();
                    // Logout is attempted only when online; otherwise a dismiss dialog is shown
                    // and the stored login stays.
                    if (net != null && net.isConnected()) {
                        new LogoutTask().execute();
                    } else {
                        TouchIdDialogs.showDismissDialog(BookingAdvancedHome.this, "Apppointment@NetworkConnection not available.", false);

                    }
                } else {


                    // Not logged in: the same label opens the sign-up sheet instead.
                    SignUpFragment signUpSheet = new SignUpFragment(this, "");
                    signUpSheet.show(getSupportFragmentManager(), "singup");
                }
            } else if (v == selectLocationButton) {

                // The location list loads only when online; offline, the tap does nothing visible.
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo net = cm.getActiveNetworkInfo();
                if (net != null && net.isConnected()) {
                    new LoadPropertiesTask().execute();
                }
            } else if (v == accountButtonLayout) {
                // A logged-in user goes to BookingHomeAccount with the profile and session values
                // from preferences, and anyone else goes to BookingMyAccount.
                if (tenantNumber != null && !tenantNumber.equals("")) {
                    Intent objIntent = new Intent(BookingAdvancedHome.this, BookingHomeAccount.class);
                    objIntent.putExtra("tenantNumber", loginPrefs.getString("TENANTNUMBER", ""));
                    objIntent.putExtra("BpName", loginPrefs.getString("NAME", ""));
                    objIntent.putExtra("EMail", loginPrefs.getString("EMAIL", ""));
                    objIntent.putExtra("Mobile", loginPrefs.getString("MOBILENUMBER", ""));

                    objIntent.putExtra("sessionId", loginPrefs.getString("SESSIONID", ""));
                    objIntent.putExtra("userName", loginPrefs.getString("USERNAME", ""));
                    objIntent.putExtra("emirateID", loginPrefs.getString("emirateID", ""));


                    objIntent.putExtra("key", "RES");

                    // This "data" extra is replaced by the selectedLocations value put under the
                    // same key a few lines below.
                    objIntent.putExtra("data", searchResults);
                    objIntent.putExtra("location", "");
                    objIntent.putExtra("category", "RES");

                    objIntent.putExtra("data", (ArrayList<String>) selectedLocations);
                    objIntent.putExtra("SCREEN", SCREEN);
                    // CLEAR_TOP reuses an existing account screen already on the back stack.
                    objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(objIntent);
                } else {
                    Intent objIntent = new Intent(BookingAdvancedHome.this, BookingMyAccount.class);


                    objIntent.putExtra("key", "RES");

                    objIntent.putExtra("data", searchResults);
                    objIntent.putExtra("location", "");
                    objIntent.putExtra("category", "RES");

                    objIntent.putExtra("data", (ArrayList<String>) selectedLocations);
                    objIntent.putExtra("SCREEN", "MyAccount");

                    objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The login extra joins "no" and the category with '@', giving "no@RES".
                    objIntent.putExtra("login", "no" + "@" + "RES");
                    startActivity(objIntent);
                }

                // overridePendingTransition(0, 0) turns off the switch animation for both account
                // targets.
                overridePendingTransition(0, 0);
            } else if (v == specialOfferButtonLayout) {
                // The special-offer footer opens the search list with SCREEN "specialoffer", so
                // the list knows how it was opened.
                Intent objIntent = new Intent(BookingAdvancedHome.this, BookingSearchList.class);
                objIntent.putExtra("key", "RES");

                objIntent.putExtra("location", "");
                objIntent.putExtra("category", "RES");

                objIntent.putExtra("data", (ArrayList<String>) selectedLocations);
                objIntent.putExtra("SCREEN", "specialoffer");
                startActivity(objIntent);
                overridePendingTransition(0, 0);
            } else if (v == searchButtonLayout) {
                // The search footer uses SCREEN "HomeAccount" and the default transition, because
                // no overridePendingTransition follows it.
                Intent objIntent = new Intent(BookingAdvancedHome.this, BookingSearchList.class);
                objIntent.putExtra("key", "RES");
                objIntent.putExtra("location", "");
                objIntent.putExtra("category", "RES");

                objIntent.putExtra("data", (ArrayList<String>) selectedLocations);

                objIntent.putExtra("SCREEN", "HomeAccount");
                startActivity(objIntent);
            } else if (v == offerButton) {
                // The offer button opens the search list with SCREEN "Hello_OCT".
                Intent objIntent = new Intent(BookingAdvancedHome.this, BookingSearchList.class);
                objIntent.putExtra("category", "RES");

                objIntent.putExtra("data", (ArrayList<String>) selectedLocations);
                objIntent.putExtra("key", "RES");
                objIntent.putExtra("SCREEN", "Hello_OCT");
                startActivity(objIntent);

            }
        } finally {
            ClickTracker.stop();
        }
    }


    /**
     * Builds the location picker for LOCATIONLISTVIEW. It is a 90%-width by 70%-height dialog with
     * a filterable multi-choice list over locationNames, select-all and deselect-all headers, a
     * close button and a Done button that resolves the checked names into Swenr codes. Any other
     * id gives null.
     */
    @Override
    public Dialog onCreateDialog(final int id) {
        final Dialog dialog;
        switch (id) {

            case LOCATIONLISTVIEW:
                // The dialog is kept in a field so that the nested listeners can dismiss it.
                dialog = locationPickerDialog = new Dialog(BookingAdvancedHome.this);
                // setCancelable(false) further down runs after this call, so neither an outside
                // tap nor the back key cancels the dialog. Only the close and Done buttons close
                // it.
                locationPickerDialog.setCanceledOnTouchOutside(true);
                locationPickerDialog.getWindow();
                // 1 is the value of Window.FEATURE_NO_TITLE. The request must come before
                // setContentView, or the dialog throws.
                locationPickerDialog.requestWindowFeature(1);
                locationPickerDialog.setContentView(R.layout.custom_spinner);
                locationPickerDialog.setCancelable(false);

                // Example: a 1080x1920 display gives a 972x1344 dialog.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = (int) (displayMetrics.widthPixels * 0.9);
                int height = (int) (displayMetrics.heightPixels * 0.7);

                locationPickerDialog.getWindow().setLayout(width, height);
                // A transparent window background lets the rounded custom layout show without the
                // default dialog frame.
                locationPickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


                LinearLayout header_select_layout = (LinearLayout) locationPickerDialog
                        .findViewById(R.id.header_select_layout);

                locationListView = (ListView) locationPickerDialog
                        .findViewById(R.id.spinnerListview);
                EditText searchFilter = (EditText) locationPickerDialog
                        .findViewById(R.id.edt_searchlist_filter);

                final ImageView closeButton = (ImageView) locationPickerDialog
                        .findViewById(R.id.iv_cutomspinner_close);
                final TextView customheaderTitle = (TextView) locationPickerDialog
                        .findViewById(R.id.tv_header_title);
                final TextView headerSelect = (TextView) locationPickerDialog
                        .findViewById(R.id.header_select);
                final TextView headerDeSelect = (TextView) locationPickerDialog
                        .findViewById(R.id.header_deselect);

                final Button done = (Button) locationPickerDialog
                        .findViewById(R.id.doneBtn);

                done.setTypeface(WebServiceUtils.loadProximaFont(BookingAdvancedHome.this, "proxima_nova_bold"));
                searchFilter.setTypeface(WebServiceUtils.loadProximaFont(BookingAdvancedHome.this, "proximanova_regular"));
                customheaderTitle.setTypeface(WebServiceUtils.loadProximaFont(BookingAdvancedHome.this, "proxima_nova_bold"));
                headerSelect.setTypeface(WebServiceUtils.loadProximaFont(BookingAdvancedHome.this, "proximanova_regular"));
                headerDeSelect.setTypeface(WebServiceUtils.loadProximaFont(BookingAdvancedHome.this, "proximanova_regular"));

                customheaderTitle.setText("Location");

                header_select_layout.setVisibility(View.VISIBLE);


                // The adapter wraps locationNames directly, so it shows the names as they stand
                // when this dialog is built.
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_multiple_choice, locationNames);
                // Multiple choice keeps the checked state in the ListView by position, and the
                // Done handler reads it back.
                locationListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                locationListView.setAdapter(adapter);
                locationListView.setTextFilterEnabled(true);
                // Building the dialog resets the previous selection strings.
                selectedIndexes.clear();
                selectedNamesQuoted = "";
                selectedLocationKeys = "";
                selectedLocationsString = "";

                searchFilter.addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    // Runs on every edit of the search field.
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Filtering changes which row sits at each position.
                        adapter.getFilter().filter(s);
                        // Checked positions are cleared because they would otherwise point at
                        // other names once the filter has run.
                        locationListView.getCheckedItemPositions().clear();
                        adapter.notifyDataSetChanged();

                    }
                });

                // Closing discards the checks and selected-location state is left as before.
                // removeDialog makes the next open rebuild the dialog.
                closeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ClickTracker.start(v);
                        try {

                            locationPickerDialog.dismiss();
                            removeDialog(LOCATIONLISTVIEW);
                        } finally {
                            ClickTracker.stop();
                        }

                    }
                });


                // Checks every row currently in the adapter, which after filtering means only the
                // visible matches.
                headerSelect.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ClickTracker.start(v);
                        try {
                            int countAll = locationListView.getCount();
                            for (int itemPosition = 0; itemPosition < countAll; itemPosition++) {
                                locationListView.setItemChecked(itemPosition, true);
                            }


                            // This is plain assignment, so selectedLocationItems and
                            // locationListAll become the same list. A later clear() or remove() on
                            // one also changes the other.
                            selectedLocationItems = locationListAll;

                            allLocationsSelected = true;
                        } finally {
                            ClickTracker.stop();
                        }
                    }
                });
                // Unchecks every row and empties the parallel name and item lists.
                headerDeSelect.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ClickTracker.start(v);
                        try {

                            int countAll = locationListView.getCount();
                            for (int itemPosition = 0; itemPosition < countAll; itemPosition++) {

                                locationListView.setItemChecked(itemPosition, false);
                            }

                            selectedLocationItems.clear();

                            selectedNames.clear();


                            allLocationsSelected = false;
                        } finally {
                            ClickTracker.stop();
                        }
                    }
                });


                // Turns the checked rows into location codes, opens the search list and closes the
                // dialog. Example with names A, B, C and rows 0 and 2 checked: the keys become
                // ",0,2", the quoted names "'A', 'C', ", and the Swenr codes of A and C go to
                // selectedLocations.
                done.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String locationSwenr = "";
                        ClickTracker.start(v);
                        try {

                            // The strings are rebuilt from scratch on every press, so earlier
                            // presses leave nothing behind.
                            selectedNamesQuoted = "";
                            selectedLocationKeys = "";
                            selectedLocationsString = "";

                            // getCount and getItemAtPosition reflect the filtered adapter, so
                            // positions and names match what the user saw.
                            int countAll = locationListView.getCount();
                            SparseBooleanArray checkedItemPositions = locationListView
                                    .getCheckedItemPositions();

                            for (int itemPosition = 0; itemPosition < countAll; itemPosition++) {
                                if (checkedItemPositions.get(itemPosition)) {
                                    // Each checked position is added with a leading comma, which
                                    // the substring(1) below removes.
                                    selectedLocationKeys = selectedLocationKeys + "," + itemPosition;
                                    selectedNamesQuoted = selectedNamesQuoted + "'"
                                            + locationListView.getItemAtPosition(itemPosition).toString()
                                            + "', ";
                                }
                            }


                            // With nothing checked, the selection state is reset and the search
                            // list still opens with the empty code list.
                            if (selectedNamesQuoted.equals("")) {
                                selectLocationButton.setText("Please select a location");
                                selectedLocationText = selectLocationButton.getText().toString();


                                selectedLocationLabel = "";
                                selectedLocations.clear();
                                allLocationsSelected = false;
                            } else {

                                if (!selectedLocationKeys.equals("")) {

                                    if (selectedLocationKeys.length() > 0) {
                                        selectedIndexes.clear();
                                        // Drops the leading comma: ",0,2" becomes "0,2", and
                                        // splitting gives ["0","2"].
                                        String trimmedKeys = selectedLocationKeys.trim().substring(1,
                                                selectedLocationKeys.length());
                                        selectedIndexes = new ArrayList<String>(
                                                Arrays.asList(trimmedKeys.split(",")));
                                        // Sorts as strings, so "10" comes before "2". The order
                                        // only affects the order in which codes are collected.
                                        Collections.sort(selectedIndexes);

                                    }

                                    selectedLocations.clear();
                                    selectedSwenrKeys = "";
                                    for (int i = 0; i < selectedIndexes.size(); i++) {
                                        // The saved positions are looked up in the current adapter
                                        // to get the displayed names back.
                                        int strpos = Integer.parseInt(selectedIndexes.get(i));
                                        String key = locationListView.getAdapter().getItem(strpos)
                                                .toString();

                                        // Finds the location whose name equals the checked name
                                        // and takes its Swenr reference.
                                        for (int j = 0; j < locationList.size(); j++) {
                                            if (key.equals(locationList.get(j).getName())) {

                                                locationSwenr = locationList.get(j).getReference();
                                            }
                                        }
                                        // The code is added once per building whose Pickup field,
                                        // which holds the Swenr, matches. A location with three
                                        // buildings adds its code three times, and one with no
                                        // building adds nothing.
                                        for (int l = 0; l < buildingList.size(); l++) {
                                            if (locationSwenr.equals(buildingList.get(l).getPickup())) {
                                                ReservationData objreser = new ReservationData();

                                                objreser.setHotelName(buildingList.get(l).getHotelName());
                                                objreser.setRoomType(buildingList.get(l).getRoomType());
                                                objreser.setNotes(buildingList.get(l).getNotes());
                                                objreser.setOrigin(buildingList.get(l).getOrigin());
                                                objreser.setPickup(buildingList.get(l).getPickup());
                                                objreser.setTitle(buildingList.get(l).getTitle());
                                                selectedLocations.add(locationSwenr);
                                            }
                                        }


                                    }

                                }

                                // Sorted copy of the collected codes, passed to
                                // WebServiceUtils.removeDuplicates1 and then swapped in as
                                // selectedLocations.
                                ArrayList<String> tempLocationsList = new ArrayList<String>();
                                tempLocationsList.clear();
                                for (int k = 0; k < selectedLocations.size(); k++) {

                                    tempLocationsList.add(selectedLocations.get(k));
                                    Collections.sort(tempLocationsList);
                                }
                                WebServiceUtils.removeDuplicates1(tempLocationsList);
                                selectedLocations = tempLocationsList;
                                selectedLocationText = selectLocationButton.getText().toString();
                                // trim removes the trailing space and the substring removes the
                                // final comma, so "'A', 'C', " becomes "'A', 'C'".
                                selectedLocationsString = selectedNamesQuoted.trim().substring(0,
                                        selectedNamesQuoted.trim().length() - 1);

                                // Splitting on commas keeps the space and quotes, for example
                                // ["'A'", " 'C'"].
                                selectedLocationArray = selectedLocationsString.split(",");
                                // The raw key string is stored under LOCATIONCATEGORY in the
                                // LISTVIEWDATA file.
                                PreferenceHelper locationDataPrefs = PreferenceHelper.open(BookingAdvancedHome.this, "LISTVIEWDATA", Context.MODE_PRIVATE);
                                SharedPreferences.Editor locationDataPrefsEditor = locationDataPrefs.edit();
                                locationDataPrefsEditor.putString("LOCATIONCATEGORY", selectedLocationKeys);
                                locationDataPrefsEditor.apply();


                            }

                            // Dismissal comes before openSearchList, and removeDialog forces a
                            // rebuild next time.
                            locationPickerDialog.dismiss();
                            removeDialog(LOCATIONLISTVIEW);
                            openSearchList();
                        } finally {
                            ClickTracker.stop();
                        }
                    }
                });

                // Keeps selectedNames and selectedLocationItems in step with each checkbox toggle.
                // Any exception in this bookkeeping is swallowed, so the list's checked state
                // still changes.
                locationListView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                ClickTracker.startItem(view, position);
                                try {
                                    try {
                                        // By the time this listener runs, the ListView has already
                                        // toggled the row, so isChecked is the new state.
                                        if (((CheckedTextView) view).isChecked()) {
                                            selectedNames.add(adapter.getItem(position));
                                            selectedLocationItems.add(locationListAll
                                                    .get(position));
                                        } else {
                                            if (selectedNames.size() > 0) {
                                                selectedNames.remove(adapter.getItem(position));

                                                // remove(int) removes by index, using the row
                                                // position in the possibly filtered list.
                                                selectedLocationItems.remove(position);
                                            }
                                        }
                                    } catch (Exception ex) {

                                    }
                                } finally {
                                    ClickTracker.stopItem();
                                }
                            }
                        });

                // Reached only through an explicit cancel() call, because the dialog is not
                // cancelable by touch or back. It closes the dialog and clears it like the close
                // button.
                locationPickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                        locationPickerDialog.dismiss();
                        removeDialog(LOCATIONLISTVIEW);
                    }

                });
                return locationPickerDialog;

            // Unknown dialog ids give null.
            default:
                dialog = null;
        }
        return dialog;
    }


    /**
     * Stops both location listeners and cancels any progress dialog still showing. Exceptions are
     * ignored so that teardown always completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            stopLocationUpdates();
            dismissAllDialogs();

        } catch (Exception e) {
        }
    }

    /**
     * Stops location updates and the countdown whenever the screen leaves view. The countdown
     * resumes only if startOfferCountdown runs again.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            stopLocationUpdates();
            countdownHandler.removeCallbacks(countdownRunnable);
        } catch (Exception e) {
        }
    }

    /**
     * Registers both listeners with a 60000 ms minimum interval and no minimum distance, network
     * first and then GPS. It then seeds the cached position from last-known fixes. A
     * SecurityException from a missing permission is ignored, so registration is skipped without
     * error.
     */
    private void startLocationUpdates() {
        if (locationManager != null) {
            try {

                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        1000 * 60 * 1,
                        0,
                        mLocationListeners[1]);
            } catch (java.lang.SecurityException ex) {

            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        1000 * 60 * 1,
                        0,
                        mLocationListeners[0]);
            } catch (java.lang.SecurityException ex) {

            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
            // The manager is fetched again before the last-known lookups.
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            // Returns only when both fine and coarse location are denied. With either one granted,
            // both last-known lookups are tried.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The network fix is cached after the GPS fix, so when both exist the network
            // coordinates stay in the cache.
            Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (loc != null) {
                cacheLocation(loc);
            }
            loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (loc != null) {
                cacheLocation(loc);
            }
        }
    }

    /**
     * Removes each listener separately, and exceptions are ignored so that one failure does not
     * keep the other registered.
     */
    private void stopLocationUpdates() {
        if (locationManager != null) {
            for (int i = 0; i < mLocationListeners.length; i++) {
                try {
                    locationManager.removeUpdates(mLocationListeners[i]);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Cancels each progress dialog that exists and is showing, so none is left attached to a
     * destroyed window.
     */
    public void dismissAllDialogs() {

        if (propertyListDialog != null && propertyListDialog.isShowing()) {
            propertyListDialog.cancel();
        }
        if (unitSearchDialog != null && unitSearchDialog.isShowing()) {
            unitSearchDialog.cancel();
        }

        if (startupDialog != null && startupDialog.isShowing()) {
            startupDialog.cancel();
        }
        if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.cancel();
        }
        if (serviceStatusDialog != null && serviceStatusDialog.isShowing()) {
            serviceStatusDialog.cancel();
        }
        if (signInDialog != null && signInDialog.isShowing()) {
            signInDialog.cancel();
        }
        if (signUpDialog != null && signUpDialog.isShowing()) {
            signUpDialog.cancel();
        }
        if (accountDialog != null && accountDialog.isShowing()) {
            accountDialog.cancel();
        }
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.cancel();
        }
    }

    /**
     * Intercepts the back key to ask for confirmation before closing. The method returns true for
     * every key, so all key-down events reaching the activity are consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final Dialog backDialog = new Dialog(BookingAdvancedHome.this);
            // The confirmation can only be closed through its two buttons.
            backDialog.setCancelable(false);
            backDialog.setCanceledOnTouchOutside(false);
            backDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            backDialog.setContentView(R.layout.cancel_appointment_dialog_layout);
            backDialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            backDialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView title = (TextView) backDialog.findViewById(R.id.tvtitle);
            title.setText("Booking");
            TextView text = (TextView) backDialog.findViewById(R.id.tv_text);
            text.setText("Are you sure you want to close ?");
            Button cancelBtn = (Button) backDialog.findViewById(R.id.tvCancelBtn);
            Button submitBtn = (Button) backDialog.findViewById(R.id.tvSubmitBtn);

            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickTracker.start(v);
                    try {
                        backDialog.dismiss();
                    } finally {
                        ClickTracker.stop();
                    }
                }
            });
            submitBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickTracker.start(v);
                    try {
                        backDialog.dismiss();
                        // onBackPressed runs the default back handling, and finish then makes sure
                        // the activity ends.
                        onBackPressed();
                        finish();
                    } finally {
                        ClickTracker.stop();
                    }
                }
            });
            backDialog.show();
        }

        return true;
    }


    /**
     * Loads the residential search parameters (buildings, locations, room types, statuses, units
     * and unit types) into the activity lists, then opens the location picker when the response
     * has no message or error.
     */
    public class LoadPropertiesTask extends AsyncTask<Void, Void, Object> {
        NodeList statusNodes, buildingNodes, locationNodes,
                roTypeNodes, unitNodes, unitTypeNodes;
        /**
         * A non-empty Message or ErrorMsg from the response makes onPostExecute show the
         * server-error dialog instead of the picker.
         */
        String message = "", errorMessage = "";


        @Override
        public void onPreExecute() {

            // A blocking progress dialog is shown before the request; onPostExecute cancels it on
            // every path.
            IOSDialog.Builder dialogBuilder = new IOSDialog.Builder(BookingAdvancedHome.this);
            dialogBuilder.h(R.color.bottom_basecolor);
            dialogBuilder.d(R.color.text_color_white);
            dialogBuilder.e(BookingAdvancedHome.this.getString(R.string.plzWait));
            dialogBuilder.b(false);
            dialogBuilder.f(Gravity.BOTTOM);
            propertyListDialog = dialogBuilder.a();
            propertyListDialog.show();
            message = "";
            // Resetting the shared responseText first means a stale result from another task
            // cannot pass the length check.
            responseText = "";
        }

        @Override
        public Object doInBackground(Void... unused) {


            try {
                // The request is sent with an empty credential header.
                StringBuilder reqHeadr = new StringBuilder();
                reqHeadr.append("<Username></Username>");
                reqHeadr.append("<Password></Password>");
                reqHeadr.append("<PartnerID></PartnerID>");
                reqHeadr.append("");
                String headerxmlStatus = reqHeadr.toString();

                // The request asks only for residential (RES) parameters.
                String listRequest = "<GetMS_PropertySearchParameter xmlns=\"http://tempuri.org/\"><propertyType>RES</propertyType></GetMS_PropertySearchParameter>";


                StringBuilder reqStrStatus = new StringBuilder();
                reqStrStatus.append(listRequest);
                reqStrStatus.append("");

                String requestStrStatus = reqStrStatus.toString();
                // The SOAP call runs on the worker thread. Any exception it or the parsing throws
                // lands in the catch and clears responseText.
                responseText = WebServiceUtils.invokeSoapService(headerxmlStatus, requestStrStatus, BookingAdvancedHome.this);

                XmlParser parser = new XmlParser();
                String listDataXml = responseText.toString();
                Document doclistData = parser.parseXml(listDataXml);
                // The lists are cleared and filled on the worker thread. The dialog code reads
                // them on the UI thread only after onPostExecute.
                buildingList.clear();
                locationList.clear();
                locationListAll.clear();
                selectedLocationItems.clear();
                roTypeList.clear();

                statusList.clear();
                unitList.clear();
                unitTypeCurrList.clear();

                int i, j, k, l, m;
                // Building fields go into ReservationData setters: GrpNameArb to HotelName,
                // GrpNameEng to RoomType, GrpSgenr to Notes, Sgenr to Origin, Swenr to Pickup, and
                // Xgetxt to Title. The Done handler matches Pickup against the location reference.
                buildingNodes = doclistData
                        .getElementsByTagName("Building");
                for (k = 0; k < buildingNodes.getLength(); k += 1) {
                    ReservationData building = new ReservationData();
                    Element element = (Element) buildingNodes.item(k);
                    building.setHotelName(parser.getChildText(
                            element, "GrpNameArb"));
                    building.setRoomType(parser.getChildText(
                            element, "GrpNameEng"));
                    building.setNotes(parser.getChildText(
                            element, "GrpSgenr"));
                    building.setOrigin(parser.getChildText(
                            element, "Sgenr"));
                    building.setPickup(parser.getChildText(
                            element, "Swenr"));
                    building.setTitle(parser.getChildText(
                            element, "Xgetxt"));

                    buildingList.add(building);


                }

                // Each Location element gives a name (Xwetext) and a reference (Swenr). The same
                // object is added to both locationList and locationListAll.
                locationNodes = doclistData.getElementsByTagName("Location");
                for (i = 0; i < locationNodes.getLength(); i += 1) {
                    ReservationData location = new ReservationData();
                    Element element = (Element) locationNodes.item(i);
                    location.setName(parser.getChildText(
                            element, "Xwetext"));
                    location.setReference(parser.getChildText(
                            element, "Swenr"));
                    locationList.add(location);
                    locationListAll.add(location);


                }

                /**********************************updating ROTYPE master values***************************************/
                roTypeNodes = doclistData.getElementsByTagName("ROType");
                // Room-type values are stored through the onRetry, onSync and onResume setters on
                // ReservationData.
                for (l = 0; l < roTypeNodes.getLength(); l += 1) {
                    ReservationData roType = new ReservationData();
                    Element element = (Element) roTypeNodes.item(l);
                    roType.onRetry(parser.getChildText(element, "Description"));
                    roType.onSync(parser.getChildText(element, "DescriptionAr"));
                    roType.onResume(parser.getChildText(element, "Zzrotype"));

                    roTypeList.add(roType);


                }


                // Status values are stored through the onStart, onFinish, onCancel and onBack
                // setters.
                statusNodes = doclistData.getElementsByTagName("Status");
                for (m = 0; m < statusNodes.getLength(); m += 1) {
                    ReservationData status = new ReservationData();
                    Element element = (Element) statusNodes.item(m);
                    status.onStart(parser.getChildText(element, "Bukrs"));
                    status.onFinish(parser.getChildText(element, "EsrvStat"));
                    status.onCancel(parser.getChildText(element, "EsrvStatAr"));
                    status.onBack(parser.getChildText(element, "Estat"));
                    statusList.add(status);


                }

                // Unit fields are stored in the address-style setters of ReservationData, one Unit
                // element per object.
                unitNodes = doclistData.getElementsByTagName("Unit");
                for (m = 0; m < unitNodes.getLength(); m += 1) {
                    ReservationData unit = new ReservationData();
                    Element element = (Element) unitNodes.item(m);
                    unit.setCity(parser.getChildText(
                            element, "UnitDescAr"));
                    unit.setCountry(parser.getChildText(
                            element, "UnitDescription"));
                    unit.setStreet(parser.getChildText(
                            element, "UnitType"));
                    unit.setEmail(parser.getChildText(
                            element, "ZzcurrUsage"));
                    unit.setFirstName(parser.getChildText(element, "ZzcurrUsageAr"));
                    unit.setLastName(parser.getChildText(element, "ZzcurrUsageEn"));
                    unit.setPhone(parser.getChildText(element, "ZznoRooms"));
                    unit.setZipCode(parser.getChildText(element, "Zzrotype"));

                    unitList.add(unit);


                }

                // Current-usage unit types are stored as check-in and check-out values.
                unitTypeNodes = doclistData
                        .getElementsByTagName("UnitType_curr");
                for (j = 0; j < unitTypeNodes.getLength(); j += 1) {
                    ReservationData unitTypeCurr = new ReservationData();
                    Element element = (Element) unitTypeNodes.item(j);
                    unitTypeCurr.setCheckIn(parser.getChildText(
                            element, "ZzcurrUsage"));
                    unitTypeCurr.setCheckOut(parser.getChildText(
                            element, "Zztype"));

                    unitTypeCurrList.add(unitTypeCurr);

                }

                // Only the last Table1 Message is kept. Any non-empty value blocks the picker.
                NodeList table = doclistData.getElementsByTagName("Table1");
                for (int ind = 0; ind < table.getLength(); ind++) {
                    Element element = (Element) table.item(ind);
                    message = parser.getChildText(
                            element, "Message");

                }
                // Only the last Error element's ErrorMsg is kept.
                NodeList erroNodelist = doclistData.getElementsByTagName("Error");
                if (erroNodelist.getLength() != 0) {

                    for (int errpos = 0; errpos < erroNodelist.getLength(); errpos++) {
                        Element element = (Element) erroNodelist.item(errpos);
                        errorMessage = parser.getChildText(
                                element, "ErrorMsg");

                    }
                }

            } catch (Exception ex) {
                // Any failure clears the response, and onPostExecute then shows the
                // connection-failed dialog.
                responseText = "";
            }

            // onPostExecute reads the shared responseText field instead of this return value.
            return responseText;
        }

        @Override
        public void onPostExecute(Object result) {

            // The progress dialog is cancelled before any other dialog opens.
            propertyListDialog.cancel();

            // An empty response means failure. A non-empty response with a message or error shows
            // the server dialog, and otherwise the picker opens.
            if (responseText.toString().length() != 0) {

                if (message.equals("") && errorMessage.equals("")) {
                    showLocationDialog();

                } else {

                    TouchIdDialogs.showFinishDialogDefaultStyle(BookingAdvancedHome.this, "Homes Portal@Unable to connect the server.Please try again after some time.",
                            false);
                }

            } else {

                TouchIdDialogs.showDismissDialog(BookingAdvancedHome.this, "Booking@Server connection failed, please try again.", false);

            }

        }
    }

    /**
     * Copies location names into locationNames for the picker adapter and also into selectedNames.
     * It then adds one numbered DownloadItem per name and opens the picker only when at least one
     * location exists.
     */
    private void showLocationDialog() {
        locationNames.clear();
        selectedNames.clear();
        searchTypeList.clear();
        searchUnitsList.clear();
        searchGroupList.clear();
        searchSwenrList.clear();
        // selectedNames starts out holding every name, even though no row is checked yet.
        for (int k = 0; k < locationList.size(); k++) {
            locationNames.add(locationList.get(k).getName());
            selectedNames.add(locationList.get(k).getName());
        }

        // Item numbers start at 1, so the third name gets size value 3.
        for (int i = 0; i < locationNames.size(); i++) {
            DownloadItem item = new DownloadItem();
            item.setSizeBytes(i + 1);

            item.setFilePath(locationNames.get(i));
            item.setCompleted(false);
            locationItems.add(item);
        }

        // With no locations the picker is not shown and an information dialog appears instead.
        if (locationList.size() > 0) {
            showDialog(LOCATIONLISTVIEW);

        } else {
            TouchIdDialogs.showDismissDialog(BookingAdvancedHome.this, "Booking@Location are available.", false);
        }


    }


    /**
     * Downloads and decodes an image. Connection and read errors (IOException) or an undecodable
     * stream give null. ServiceStatusTask calls it from doInBackground.
     */
    public Bitmap downloadBitmap(String urlString) {
        // Sets a permit-all StrictMode policy on the calling thread before the network access.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Bitmap bitmap = null;

        try {
            URL url = new URL(urlString);
            URLConnection conn = url.openConnection();
            ClickTracker.track(conn);
            HttpURLConnection connection = (HttpURLConnection) conn;
            connection.setDoInput(true);
            connection.connect();

            InputStream input = ClickTracker.wrap(connection);
            // BitmapFactory.decodeStream returns null for data it cannot decode.
            bitmap = BitmapFactory.decodeStream(input);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onSignIn(Boolean isSucess) {


    }

    @Override
    public void onSignUpComplete(Boolean signOut) {


    }


    /**
     * Reads the server status record, saves configuration and offer values into two preference
     * files, and downloads the offer image in the background. On the UI thread it then shows the
     * offer banner with its countdown and any status dialog.
     */
    private class ServiceStatusTask extends AsyncTask<Void, Void, Object> {

        String cancelNotesDefault;
        String statusCode = "", statusMessage = "", notificationStatus = "", surveyVersion = "", cancellationNotes = "", wsPath = "", surveyStatus = "", surveyMsg = "", surveyPath = "", liveChatStatus = "", liveChatMsg = "", liveChatPath = "", faqStatus = "", tncLink = "", tncStatus = "";
        String faqLink = "", reservationNotes = "", reservationNotesDefault = "";

        /**
         * Its own responseText hides the activity field, so the other tasks' resets do not touch
         * it.
         */
        Object responseText = "";
        /**
         * Decoded offer image, set in doInBackground and shown as the banner background in
         * onPostExecute.
         */
        Bitmap offerBitmap;

        @Override
        public void onPreExecute() {


            IOSDialog.Builder dialogBuilder = new IOSDialog.Builder(BookingAdvancedHome.this);
            dialogBuilder.h(R.color.bottom_basecolor);
            dialogBuilder.d(R.color.text_color_white);
            dialogBuilder.e(BookingAdvancedHome.this.getString(R.string.plzWait));
            dialogBuilder.b(false);
            dialogBuilder.f(Gravity.BOTTOM);
            serviceStatusDialog = dialogBuilder.a();
            serviceStatusDialog.show();


            // Every value is reset before the request, so a failed call leaves empty strings, not
            // values from an earlier run.
            statusCode = "";
            statusMessage = "";
            surveyVersion = "";
            wsPath = "";
            surveyStatus = "";
            surveyMsg = "";
            surveyPath = "";
            liveChatStatus = "";
            liveChatMsg = "";
            liveChatPath = "";
            faqLink = "";
            faqStatus = "";
            tncLink = "";
            tncStatus = "";
            offerCode = "";
            offerImageUrl = "";
            propBookingTnCStatus = "";
            propBookingTnCLink = "";
            responseText = "";
            // The device id is refreshed just before it goes into the request.
            deviceId = WebServiceUtils.getDeviceId(BookingAdvancedHome.this);
            // The editors are created here on the UI thread and written to from doInBackground.
            webServicePrefs = PreferenceHelper.open(
                    BookingAdvancedHome.this,
                    "WEBSERVICEURLPATHPREFERENCES", MODE_PRIVATE);
            webServicePrefsEditor = webServicePrefs.edit();
            feedbackPrefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE);
            feedbackPrefsEditor = feedbackPrefs.edit();
        }


        /**
         * Sends the status request, parses the values and writes them to preferences, then
         * downloads the offer image if there is an offer code.
         */
        @Override
        public Object doInBackground(Void... v) {


            try {

                StringBuilder loginReqHeadr = new StringBuilder();
                loginReqHeadr.append("<Username></Username>");
                loginReqHeadr.append("<Password></Password>");
                loginReqHeadr.append("<PartnerID></PartnerID>");
                loginReqHeadr.append("");
                String loginxmlStatus = loginReqHeadr.toString();
                // The request carries the language, app status 0, the app's versionName, the
                // device id and the platform.
                String serviceRequest = "<GET_SERVICE_STATUS xmlns=\"http://tempuri.org/\"><sLangu>EN</sLangu><sAPPStatus>0</sAPPStatus><sVersion>"
                        + versionName + "</sVersion><sMacID>" + deviceId + "</sMacID><sPlatform>Android</sPlatform></GET_SERVICE_STATUS>";

                responseText = WebServiceUtils.invokeSoapService(loginxmlStatus, serviceRequest, BookingAdvancedHome.this);

                XmlParser parser = new XmlParser();
                String mainData = responseText.toString();
                Document callRegisterobjectDoc = parser.parseXml(mainData);
                int i;
                NodeList nodes = callRegisterobjectDoc
                        .getElementsByTagName("Status");
                // When several Status elements come back, each field ends with the last element's
                // value.
                if (nodes.getLength() != 0) {

                    for (i = 0; i < nodes.getLength(); i += 1) {
                        Element element = (Element) nodes.item(i);
                        statusCode = parser.getChildText(element,
                                "StatusCode");
                        statusMessage = parser.getChildText(element,
                                "StatusMsg");
                        notificationStatus = parser.getChildText(element,
                                "NotificationStatus");

                        // WSPath is stored as WSURLPath, and SV is stored as WSVersion and shown
                        // in the build string.
                        wsPath = parser.getChildText(element, "WSPath");
                        surveyVersion = parser.getChildText(element, "SV");
                        reservationNotes = parser.getChildText(element, "ReservationNotes");
                        reservationNotesDefault = parser.getChildText(element, "ReservationNotesDefault");
                        cancellationNotes = parser.getChildText(element, "CancellationNotes");
                        cancelNotesDefault = parser.getChildText(element, "CancellationNotesDefault");


                        surveyStatus = parser.getChildText(element, "SurveyStatus");
                        surveyMsg = parser.getChildText(element, "SurveyMsg");
                        surveyPath = parser.getChildText(element, "SurveyPath");

                        parser.getChildText(element, "SurveyStatus");

                        liveChatStatus = parser.getChildText(element, "LiveChatStatus");
                        liveChatMsg = parser.getChildText(element, "LiveChatMsg");
                        liveChatPath = parser.getChildText(element, "LiveChatPath");

                        faqStatus = parser.getChildText(element, "FAQStatus");
                        faqLink = parser.getChildText(element, "FAQLink");
                        tncStatus = parser.getChildText(element, "TNCStatus");
                        tncLink = parser.getChildText(element, "TNCLink");

                        // A non-empty OfferCode turns on the offer banner and the image download.
                        offerCode = parser.getChildText(element, "OfferCode");

                        offerImageUrl = parser.getChildText(element, "OfferImage");
                        propBookingTnCStatus = parser.getChildText(element, "PropBookingTnC_status");
                        propBookingTnCLink = parser.getChildText(element, "PropBookingTnC_link");


                        // OfferStartDate is the countdown target, OfferColour the colour string
                        // for Color.parseColor, and OfferText the '#'-separated banner text.
                        offerStartDate = parser.getChildText(element, "OfferStartDate");
                        offerText = parser.getChildText(element, "OfferText");
                        offerColour = parser.getChildText(element, "OfferColour");
                        offerEnable = parser.getChildText(element, "OfferEnable");
                        // The notification status is passed to the EventTracker singleton.
                        EventTracker.getInstance().track(notificationStatus);


                        imageUrl = parser.getChildText(element, "ImageURL");


                    }
                }
                // A non-empty path first removes the old WSURLPath entry. The value is written
                // again further down.
                if (!wsPath.equals("")) {
                    webServicePrefsEditor.removeKey("WSURLPath");
                    webServicePrefsEditor.commit();
                    webServicePrefsEditor.apply();

                }
                // Offer values and terms links are written under the keys that other screens read
                // back.
                webServicePrefsEditor.storeString("KeyOfferStartDate", offerStartDate);
                webServicePrefsEditor.storeString("KeyOfferEnable", offerEnable);
                webServicePrefsEditor.storeString("KeyOfferCode", offerCode);
                webServicePrefsEditor.storeString("KeystrOfferStartDate", offerStartDate);
                webServicePrefsEditor.storeString("strImageURL", imageUrl);
                webServicePrefsEditor.storeString("bookingTerms", propBookingTnCLink);
                webServicePrefsEditor.storeString("privacyPolicyTerms", tncLink);
                webServicePrefsEditor.apply();
                // WSURLPath is written even when empty, and WSURLPATHADDED is always set to true.
                webServicePrefsEditor.storeString("WSURLPath", wsPath);
                webServicePrefsEditor.storeString("WSVersion", surveyVersion);
                webServicePrefsEditor.storeBoolean("WSURLPathADDED", true);
                webServicePrefsEditor.storeString("NotificationStatus", notificationStatus);
                webServicePrefsEditor.storeString("ReservationNotes", reservationNotes);
                webServicePrefsEditor.storeString("reseNotesDefault", reservationNotesDefault);
                webServicePrefsEditor.storeString("cancelNotes", cancellationNotes);
                webServicePrefsEditor.storeString("cancelNotesDafault", cancelNotesDefault);

                // apply writes asynchronously, so the values may reach disk after onPostExecute
                // has run.
                webServicePrefsEditor.apply();
                if (surveyStatus.equals("1")) {

                    feedbackPrefsEditor.putString("SurveyStatus", "0");
                    feedbackPrefsEditor.putString("SurveyMsg", surveyMsg);
                } else {

                    feedbackPrefsEditor.putString("SurveyStatus", "0");
                    feedbackPrefsEditor.putString("SurveyMsg", surveyMsg);

                }

                // Survey, live-chat, FAQ and terms settings go into the feedback_Prefs file.
                feedbackPrefsEditor.putString("SurveyPath", surveyPath);
                feedbackPrefsEditor.putString("SurveyStatus_LandDrawer", surveyStatusLandDrawer);
                feedbackPrefsEditor.putString("SurveyMsg", surveyMsg);
                feedbackPrefsEditor.putString("SurveyPath", surveyPath);
                feedbackPrefsEditor.putString("LiveChatStatus", liveChatStatus);
                feedbackPrefsEditor.putString("LiveChatMsg", liveChatMsg);
                feedbackPrefsEditor.putString("LiveChatPath", liveChatPath);
                // An empty FAQ link, and likewise the terms link below, is replaced with a fixed
                // default address before it is stored.
                if (faqLink.equals("")) {
                    faqLink = "https://www.homes.example/en/faq";
                }

                feedbackPrefsEditor.putString("FAQLINK", faqLink);
                if (tncLink.equals("")) {
                    tncLink = "https://www.portal.example/eservice/terms";
                }
                feedbackPrefsEditor.putString("TNCLINK", tncLink);
                feedbackPrefsEditor.putString("FAQSTATUS", faqStatus);
                feedbackPrefsEditor.putString("TNCSTATUS", tncStatus);
                // commit writes synchronously on this worker thread, and the following apply
                // writes the same state again.
                feedbackPrefsEditor.commit();
                feedbackPrefsEditor.apply();


            } catch (Exception ex) {

                responseText = "";
            }

            // Outside the try, so the download is still tried after a parsing failure if an offer
            // code was read. An empty offer code skips it.
            if (offerCode != null && !offerCode.equalsIgnoreCase("") && offerImageUrl != null) {
                offerBitmap = downloadBitmap(offerImageUrl);
            }
            // onPostExecute reads this task's fields, not the returned value.
            return null;
        }

        /**
         * On a non-empty response it sets up the offer banner and countdown, then chooses a dialog
         * from the status code. On an empty one it shows a connection error. The progress dialog
         * is always cancelled at the end.
         */
        @Override
        public void onPostExecute(Object result) {
            String buildInformation = "";
            String SV;

            // The hidden responseText is empty only when the request or parsing threw.
            if (responseText.toString().length() != 0) {


                // apVersion is fixed at 1 and combined with the stored WSVersion into a build
                // string.
                apVersion = 1;
                webServicePrefs = PreferenceHelper.open(
                        BookingAdvancedHome.this,
                        "WEBSERVICEURLPATHPREFERENCES", MODE_PRIVATE);
                SV = webServicePrefs.getString("WSVersion", "");


                buildInformation = "(AP: 1.0,BV: " + apVersion + ",SV: " + SV + ")";
                try {

                    // The banner is set up only for a non-empty offer code. Otherwise the offer
                    // fields are reset to empty.
                    if (offerCode != null && !offerCode.equalsIgnoreCase("") && offerImageUrl != null) {

                        topLogoLayout.setVisibility(View.GONE);
                        Bitmap d = offerBitmap;
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(d);
                        offerImage_layout.setBackgroundDrawable(bitmapDrawable);
                        // OfferText must contain at least three '#'-separated parts: "Hello#By
                        // us#Limited" fills the three labels in order. Fewer parts throw
                        // IndexOutOfBoundsException, which the catch below swallows, leaving the
                        // banner half set up.
                        ArrayList offerTextArray = new ArrayList<String>(Arrays.asList(offerText.split("#")));
                        helloText = (TextView) findViewById(R.id.tv_hello_Oct_lebal);
                        // The labels use the offer font and offerColour; a colour that does not
                        // parse also throws and ends the setup in the catch below.
                        helloText.setText((String) offerTextArray.get(0));
                        helloText.setTypeface(WebServiceUtils.loadOfferFont(BookingAdvancedHome.this, "bold"));
                        helloText.setTextColor(Color.parseColor(offerColour));
                        byLineText = (TextView) findViewById(R.id.tv_by_wasl);
                        byLineText.setText((String) offerTextArray.get(1));
                        byLineText.setTypeface(WebServiceUtils.loadOfferFont(BookingAdvancedHome.this, "bold"));
                        byLineText.setTextColor(Color.parseColor(offerColour));
                        limitedText = (TextView) findViewById(R.id.tv_limited_txt);
                        limitedText.setText((String) offerTextArray.get(2));
                        limitedText.setTypeface(WebServiceUtils.loadOfferFont(BookingAdvancedHome.this, "bold"));
                        limitedText.setTextColor(Color.parseColor(offerColour));
                        offerButton.setVisibility(View.GONE);
                        // The countdown starts only after the banner labels are set, and it alone
                        // decides whether the offer button shows again.
                        startOfferCountdown();
                    } else {
                        // Without an offer, both fields are cleared and the logo and button keep
                        // their current visibility.
                        offerCode = "";
                        offerImageUrl = "";
                    }

                } catch (Exception e) {
                    // The message is read but nothing is shown, so offer setup errors fail
                    // silently.
                    String strd = e.getMessage();
                }

                // serverStatusFlag starts as "" and is not "0" here, so the second branch handles
                // the status code. Both branches map the same codes.
                if (serverStatusFlag != null && serverStatusFlag.equals("0")) {
                    // Status "0" shows a dialog that ends the screen with the server message, "2"
                    // shows a rate-app dialog, and an empty code shows a connection error. Any
                    // other code shows nothing.
                    if (statusCode.equals("0")) {
                        TouchIdDialogs.showFinishDialogDefaultStyle(BookingAdvancedHome.this, statusMessage, false);
                    } else if (statusCode.equals("2")) {
                        TouchIdDialogs.showRateAppDialog(BookingAdvancedHome.this, statusMessage, false);
                    } else if (statusCode.length() == 0) {
                        TouchIdDialogs.showDismissDialog(BookingAdvancedHome.this, "Server connection failed, please try again.", false);
                    }

                } else {
                    // The null checks cover a StatusCode child that the parser might return as
                    // null.
                    if (statusCode != null && statusCode.equals("0")) {
                        TouchIdDialogs.showFinishDialogDefaultStyle(BookingAdvancedHome.this, statusMessage, false);
                    } else if (statusCode != null && statusCode.equals("2")) {
                        TouchIdDialogs.showRateAppDialog(BookingAdvancedHome.this, statusMessage, false);
                    } else if (statusCode != null && statusCode.length() == 0) {
                        TouchIdDialogs.showDismissDialog(BookingAdvancedHome.this, "Server connection failed, please try again.", false);
                    }
                }

            } else {

                // Shown when the status call itself failed; the screen stays open.
                TouchIdDialogs.showDismissDialog(BookingAdvancedHome.this, "Unable to connect the server.Please try again after some time.", false);
            }

            // Cancelled after any dialog is shown, on both the success and failure paths.
            serviceStatusDialog.cancel();

        }


    }

    /**
     * Sends the building search filtered by the selected unit types, group codes and location
     * codes. It parses each BldgList element into a ListingDetails in searchResults, then shows
     * nearby buildings and asks for permissions on success.
     */
    public class SearchUnitsTask extends AsyncTask<Void, Void, Object> {

        /**
         * Task-local message and error text. A non-empty value blocks the nearby display.
         */
        String message = "", errorMessage = "";

        @Override
        public void onPreExecute() {


            IOSDialog.Builder dialogBuilder = new IOSDialog.Builder(BookingAdvancedHome.this);
            dialogBuilder.h(R.color.bottom_basecolor);
            dialogBuilder.d(R.color.text_color_white);
            dialogBuilder.e(BookingAdvancedHome.this.getString(R.string.plzWait));
            dialogBuilder.b(false);
            dialogBuilder.f(Gravity.BOTTOM);
            unitSearchDialog = dialogBuilder.a();
            unitSearchDialog.show();


            // Clears the shared search response before the call, so the empty-string failure check
            // only sees this run.
            searchResponse = "";
            message = "";

        }

        /**
         * Builds the SOAP filter from the selection lists, calls the service and rebuilds
         * searchResults from the response.
         */
        @Override
        public Object doInBackground(Void... unused) {


            try {
                String unitParam = "";
                // Each element is put in front of the ones built before it, so list order is
                // reversed: codes [S1, S2] become the S2 element followed by the S1 element. The
                // same applies to the group and location loops.
                for (int i = 0; i < selectedUnitTypes.size(); i++) {
                    unitParam = "<clsUnitType><UnitType>" + selectedUnitTypes.get(i) + "</UnitType></clsUnitType>" + unitParam;
                }

                String groupParam = "";
                for (int i = 0; i < selectedGroupCodes.size(); i++) {
                    groupParam = "<clsGrpSgenr><GrpSgenr>" + selectedGroupCodes.get(i) + "</GrpSgenr></clsGrpSgenr>" + groupParam;
                }

                String locParam = "";
                // At launch selectedLocations is empty, so the oSwenr wrapper is sent empty.
                for (int i = 0; i < selectedLocations.size(); i++) {
                    locParam = "<clsSwenr><Swenr>" + selectedLocations.get(i) + "</Swenr></clsSwenr>" + locParam;
                }

                StringBuilder reqHeadr = new StringBuilder();
                reqHeadr.append("<Username></Username>");
                reqHeadr.append("<Password></Password>");
                reqHeadr.append("<PartnerID></PartnerID>");
                reqHeadr.append("");
                String headerxmlStatus = reqHeadr.toString();

                // The price and area bounds are always sent empty, so only type, group and
                // location filters apply.
                StringBuilder unitTypeBuilder = new StringBuilder("<GetMS_PrSearchAreaBldgListFilter xmlns=\"http://tempuri.org/\"><sPrType>");
                unitTypeBuilder.append("RES").append("</sPrType>");
                unitTypeBuilder.append("<ZzcurrUsage></ZzcurrUsage>");
                unitTypeBuilder.append("<oZzunitType>");
                unitTypeBuilder.append(unitParam);
                unitTypeBuilder.append("</oZzunitType>");
                unitTypeBuilder.append("<oGrpSgenr>");
                unitTypeBuilder.append(groupParam);
                unitTypeBuilder.append("</oGrpSgenr>");
                unitTypeBuilder.append("<oSwenr>");
                unitTypeBuilder.append(locParam);
                unitTypeBuilder.append("</oSwenr>");
                unitTypeBuilder.append("<MinUnitprice></MinUnitprice>");
                unitTypeBuilder.append("<MaxUnitprice></MaxUnitprice>");
                unitTypeBuilder.append("<MinAreavalue></MinAreavalue>");
                unitTypeBuilder.append("<MaxAreavalue></MaxAreavalue>");
                unitTypeBuilder.append("</GetMS_PrSearchAreaBldgListFilter>");

                String unitListRequest = unitTypeBuilder.toString();

                // The SOAP call runs on the worker thread. Exceptions from it or the parsing clear
                // searchResponse in the catch.
                searchResponse = WebServiceUtils.invokeSoapService(headerxmlStatus, unitListRequest, BookingAdvancedHome.this);

                XmlParser parser = new XmlParser();
                String listDataXml = searchResponse.toString();
                Document doclistData = parser.parseXml(listDataXml);

                int i;
                // Results are cleared on the worker thread before refilling.
                // filterNearbyProperties reads them later on the UI thread.
                searchResults.clear();

                // Each BldgList element becomes one ListingDetails, with its fields copied from
                // child elements of the same names.
                NodeList buildingNodes = doclistData.getElementsByTagName("BldgList");
                for (i = 0; i < buildingNodes.getLength(); i += 1) {
                    ListingDetails listingDetailsObject = new ListingDetails();
                    Element element = (Element) buildingNodes.item(i);
                    listingDetailsObject.setId(parser.getChildText(element, "Id"));
                    listingDetailsObject.setIntreno(parser.getChildText(element, "Intreno"));
                    listingDetailsObject.setBukrs(parser.getChildText(element, "Bukrs"));
                    listingDetailsObject.setXwetext(parser.getChildText(element, "Xwetext"));
                    listingDetailsObject.setFlatUnitNo(parser.getChildText(element, "ZzflUnitNo"));
                    listingDetailsObject.setUnitType(parser.getChildText(element, "ZzunitType"));
                    listingDetailsObject.setUnitDesc(parser.getChildText(element, "UnitDesc"));
                    // An empty Measvalue is stored as "0" so that the value is numeric; ZzRank
                    // gets the same default further down.
                    if (parser.getChildText(element, "Measvalue").equals("")) {
                        listingDetailsObject.setMeasValue("0");
                    } else {
                        listingDetailsObject.setMeasValue(parser.getChildText(element, "Measvalue"));
                    }
                    listingDetailsObject.setUnitPrice(parser.getChildText(element, "Unitprice"));
                    listingDetailsObject.setEsrvStat(parser.getChildText(element, "EsrvStat"));
                    listingDetailsObject.setSgenr(parser.getChildText(element, "Sgenr"));
                    listingDetailsObject.setMinMeasValue(parser.getChildText(element, "MinMeasvalue"));
                    listingDetailsObject.setMaxMeasValue(parser.getChildText(element, "MaxMeasvalue"));
                    listingDetailsObject.setMinUnitPrice(parser.getChildText(element, "MinUnitprice"));
                    listingDetailsObject.setMaxUnitPrice(parser.getChildText(element, "MaxUnitprice"));
                    listingDetailsObject.setSwenr(parser.getChildText(element, "Swenr"));
                    listingDetailsObject.setGrpSgenr(parser.getChildText(element, "GrpSgenr"));
                    listingDetailsObject.setGrpNameEn(parser.getChildText(element, "GrpNamEn"));
                    listingDetailsObject.setGrpGisInfo(parser.getChildText(element, "GrpGisInfo"));
                    listingDetailsObject.setCurrUsageEn(parser.getChildText(element, "ZzcurrUsageEn"));
                    listingDetailsObject.setCurrUsage(parser.getChildText(element, "ZzcurrUsage"));
                    listingDetailsObject.setInvalid(parser.getChildText(element, "Invalid"));


                    // The image URL is the service-status ImageURL prefix, followed by the group
                    // code and a fixed file suffix. Without a prefix no image URL is set and the
                    // row shows the placeholder.
                    if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
                        listingDetailsObject.setImageUrl(imageUrl + parser.getChildText(element, "GrpSgenr") + "-01-filename.jpg");
                    }

                    listingDetailsObject.setOfferEn(parser.getChildText(element, "OfferEn"));
                    listingDetailsObject.setMinMeasValueDisplay(parser.getChildText(element, "MinMeasvalue"));
                    listingDetailsObject.setMaxMeasValueDisplay(parser.getChildText(element, "MaxMeasvalue"));
                    listingDetailsObject.setMinUnitPriceDisplay(parser.getChildText(element, "MinUnitprice"));
                    listingDetailsObject.setMaxUnitPriceDisplay(parser.getChildText(element, "MaxUnitprice"));
                    listingDetailsObject.setMinOldPrice(parser.getChildText(element, "MinOldPrice"));
                    listingDetailsObject.setMaxOldPrice(parser.getChildText(element, "MaxOldPrice"));

                    listingDetailsObject.setDealPriceDisplay(parser.getChildText(element, "DealPriceDisplay"));
                    listingDetailsObject.setDealPriceDisplay(parser.getChildText(element, "DealPriceDisplay"));
                    listingDetailsObject.setCreatedDate(WebServiceUtils.isoToDisplayDate(parser.getChildText(element, "CreatedDate")));
                    // An empty ZzRank is stored as "0".
                    if (parser.getChildText(element, "ZzRank").equals("")) {
                        listingDetailsObject.setRank("0");
                    } else {
                        listingDetailsObject.setRank(parser.getChildText(element, "ZzRank"));
                    }
                    searchResults.add(listingDetailsObject);

                }


                // Only the last Table1 Message is kept. Any non-empty one prevents the nearby
                // display.
                NodeList tableNodesCount = doclistData.getElementsByTagName("Table1");
                for (int ind = 0; ind < tableNodesCount.getLength(); ind++) {
                    Element element = (Element) tableNodesCount.item(ind);
                    message = parser.getChildText(
                            element, "Message");

                }
                // Only the last ErrorMsg is kept, with the same effect as a message.
                NodeList errorNodelist = doclistData.getElementsByTagName("Error");
                if (errorNodelist.getLength() != 0) {

                    for (int errpos = 0; errpos < errorNodelist.getLength(); errpos++) {
                        Element element = (Element) errorNodelist.item(errpos);
                        errorMessage = parser.getChildText(
                                element, "ErrorMsg");

                    }
                }


            } catch (Exception ex) {
                // Any failure clears the response. onPostExecute then only cancels the progress
                // dialog and shows nothing else.
                searchResponse = "";
            }

            return searchResponse;
        }

        /**
         * Cancels the progress dialog and, after a clean response, shows the nearby buildings and
         * requests the missing permissions. A message or error shows a server dialog.
         */
        @Override
        public void onPostExecute(Object result) {

            // Cancelled first, on every path.
            unitSearchDialog.cancel();
            // An empty response, meaning the call or parsing failed, leads to no dialog at all.
            if (searchResponse.toString().length() != 0) {

                if (message.equals("") && errorMessage.equals("")) {
                    // Uses whatever position has been cached by now. Without a fix, the filter
                    // compares against 0,0.
                    filterNearbyProperties();
                    // Runs only after a successful search. Its return value is not used.
                    checkPermissions();
                    String firstTimeLogin = firstTimePrefs.getString("first_time", "");

                } else {

                    // Shown when the service returns a message or error despite a non-empty
                    // response.
                    TouchIdDialogs.showFinishDialogDefaultStyle(BookingAdvancedHome.this, "Booking@Unable to connect the server.Please try again after some time.", false);
                }
            }
        }
    }

    // Escapes XML special characters so user credentials cannot break the SOAP request.
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first. Otherwise the '&' inside "&lt;" produced by a later
        // step would be escaped again as "&amp;lt;". Example: "a<b&c" becomes "a&lt;b&amp;c". A
        // null value gives null.
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * Sends the stored user name, partner id, password and session id to the logout service. On a
     * clean reply it removes the login keys from preferences and resets the header labels. A reply
     * error is shown in a dialog.
     */
    public class LogoutTask extends AsyncTask<Void, Void, Object> {

        /**
         * Shows a blocking progress dialog and resets the shared response and error fields before
         * the call.
         */
        @Override
        public void onPreExecute() {
            IOSDialog.Builder dialogBuilder = new IOSDialog.Builder(BookingAdvancedHome.this);
            dialogBuilder.h(R.color.bottom_basecolor);
            dialogBuilder.d(R.color.text_color_white);
            dialogBuilder.e(BookingAdvancedHome.this.getString(R.string.plzWait));
            dialogBuilder.b(false);
            dialogBuilder.f(Gravity.BOTTOM);
            logoutDialog = dialogBuilder.a();
            logoutDialog.show();

            // Resetting the shared fields keeps values from an earlier task from passing the
            // checks in onPostExecute.
            responseText = "";
            errorMessage = "";


        }

        /**
         * Sends the logout request and collects the profile and error fields from the reply.
         * Exceptions are swallowed after the message is read.
         */
        @Override
        public Object doInBackground(Void... unused) {

            try {
                // The credentials go in the SOAP header, each passed through escapeXml so that
                // characters like '<' or '&' keep the header well-formed. The device id is
                // inserted as it is.
                String usersList = "<Username>" + escapeXml(userName) + "</Username>" +
                        "<PartnerID>" + escapeXml(partnerId) + "</PartnerID>" +
                        "<Password>" + escapeXml(password) + "</Password>" +
                        "<SID>" + escapeXml(sessionId) + "</SID>" +
                        "<deviceID>" + deviceId + "</deviceID>" +
                        "<platform>Android</platform>";

                // The body element is empty; the service reads the user from the header.
                String logoutRequest = "<setAD_logoutUser xmlns=\"http://tempuri.org/\" />";

                StringBuilder reqStrStatus = new StringBuilder();
                reqStrStatus.append(logoutRequest);
                reqStrStatus.append("");

                String requestStrStatus = reqStrStatus.toString();
                // If the call throws, responseText keeps its empty reset value and onPostExecute
                // shows the connection error.
                responseText = WebServiceUtils.invokeSoapService(usersList, requestStrStatus, BookingAdvancedHome.this);

                XmlParser parser = new XmlParser();
                String authString = responseText.toString();
                Document doc = parser.parseXml(authString);
                int k;
                // User elements overwrite bpName, email, mobileNumber and partnerId, and each
                // field ends with the last element's values.
                NodeList chklist = doc.getElementsByTagName("User");
                if (chklist.getLength() != 0) {
                    for (k = 0; k < chklist.getLength(); k += 1) {
                        Element element = (Element) chklist.item(k);
                        bpName = parser.getChildText(element,
                                "BpName");
                        email = parser.getChildText(element, "EMail");
                        mobileNumber = parser.getChildText(element,
                                "Mobile");
                        partnerId = parser.getChildText(element,
                                "tenantNumber");

                    }

                }

                // ErrorMsg from an Error element is stored first.
                NodeList erroNodelist1 = doc.getElementsByTagName("Error");
                if (erroNodelist1.getLength() != 0) {

                    for (int errpos = 0; errpos < erroNodelist1.getLength(); errpos++) {
                        Element element = (Element) erroNodelist1.item(errpos);

                        errorMessage = parser.getChildText(
                                element, "ErrorMsg");
                    }
                }


                // A Table1 Message is stored in errorMessage after ErrorMsg, so when both exist
                // the Table1 text is the one shown.
                NodeList table = doc.getElementsByTagName("Table1");
                for (int ind = 0; ind < table.getLength(); ind++) {
                    Element element = (Element) table.item(ind);
                    errorMessage = parser.getChildText(
                            element, "Message");
                }


            } catch (Exception ex) {
                ex.getMessage();
            }

            return null;
        }

        /**
         * Cancels the progress dialog, then either clears the stored login or shows the error text
         * or a connection failure.
         */
        @Override
        public void onPostExecute(Object result) {

            logoutDialog.cancel();
            // A non-empty response with no error clears the login. A response with an error shows
            // the error. An empty response means the call failed.
            if (responseText.toString().length() != 0) {

                if (errorMessage.equals("")) {

                    // Opens the login preferences with an editor for removing the session keys.
                    loginPrefs = PreferenceHelper.open(BookingAdvancedHome.this, "LOGINPREFERENCES", Context.MODE_PRIVATE);
                    PreferenceHelper.PreferencesEditor loginPrefsEditor = loginPrefs.edit();


                    // Every identity and session key is removed, each followed by its own apply.
                    loginPrefsEditor.removeKey("TENANTNUMBER");
                    loginPrefsEditor.apply();

                    loginPrefsEditor.removeKey("NAME");
                    loginPrefsEditor.apply();
                    loginPrefsEditor.removeKey("EMAIL");
                    loginPrefsEditor.apply();
                    loginPrefsEditor.removeKey("MOBILENUMBER");
                    loginPrefsEditor.apply();
                    loginPrefsEditor.removeKey("USERNAME");
                    loginPrefsEditor.apply();
                    loginPrefsEditor.removeKey("SESSIONID");
                    loginPrefsEditor.apply();
                    loginPrefsEditor.removeKey("PASSWORD");
                    loginPrefsEditor.apply();
                    loginPrefsEditor.removeKey("LOGGEDIN");
                    loginPrefsEditor.apply();
                    loginPrefsEditor.removeKey("emirateID");
                    loginPrefsEditor.apply();

                    loginPrefsEditor.removeKey("UserPass");
                    loginPrefsEditor.apply();
                    loginPrefsEditor.removeKey("passportno");
                    loginPrefsEditor.apply();
                    loginPrefsEditor.removeKey("strDOB");
                    loginPrefsEditor.apply();
                    loginPrefsEditor.removeKey("strEIDExpiryDate");
                    loginPrefsEditor.apply();
                    loginPrefsEditor.removeKey("strNationality");
                    loginPrefsEditor.apply();
                    loginPrefsEditor.removeKey("KEYtype");
                    loginPrefsEditor.apply();

                    // Clearing tenantNumber makes the account button open BookingMyAccount. The
                    // "Sign up" text makes the next tap on that label open the sign-up sheet
                    // instead of logging out.
                    tenantNumber = "";
                    signUpLabel.setText("Sign up");

                    signInLabel.setText("Sign in");

                } else {

                    TouchIdDialogs.showDismissDialog(BookingAdvancedHome.this, errorMessage, false);


                }

            } else {

                TouchIdDialogs.showDismissDialog(BookingAdvancedHome.this, "Booking@Unable to connect the server.Please try again after some time.", false);


            }


        }


    }
}
