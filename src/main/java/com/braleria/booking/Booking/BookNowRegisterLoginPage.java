/*
 * Runs a booking step where the user either signs in or continues as a guest by picking a rental
 * unit. onCreate reads the intent extras and wires the views. It opens on the sign-in form.
 * Choosing the guest tab calls showNonRegisteredForm, which starts UnitsLoadTask; that task fills
 * rentalUnits from a SOAP reply and binds it to UnitAdapter, where at most one row can be checked
 * through selectedUnitPosition. On submit, the guest path passes the chosen index and the unit
 * list to BookingPropertyDetails. The sign-in path runs LoginTask, which saves the user and
 * session fields to the "LOGINPREFERENCES" preferences and opens BookingPropertyPage. Both tasks
 * share the response and progressDialog fields, so each task resets them in onPreExecute before
 * its onPostExecute reads them.
 */
package com.braleria.booking.Booking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.model.BookingImage;
import app.model.ListingDetails;

import com.braleria.booking.unregistered.FAQ_Activity;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.SessionManager;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements OnClickListener itself, so every clickable view registered with "this" is handled by
 * the one onClick method, which tells the views apart by reference.
 */
public class BookNowRegisterLoginPage extends AppCompatActivity
        implements OnClickListener {
    protected Toolbar toolbar;
    /**
     * Comes from the "key" extra. It is sent as sPrType when units are loaded and is forwarded to
     * the next screen under the same key.
     */
    String propertyType;
    /**
     * UnitsLoadTask.onPostExecute writes these unit fields once for each entry in rentalUnits, in
     * list order. After a load they hold the values of the last unit; with three units, for
     * example, they end up with unit index 2's values.
     */
    String unitId;
    String unitType;
    String unitCode;
    String unitGroup;
    String unitTitle;
    String unitSubtitle;
    String unitStatus;
    String roomCount;
    String unitPrice;
    String unitSize;
    String unitOffer;


    /**
     * Shown when a unit load returns at least one unit and hidden when it returns none, with
     * noUnitsText taking its place.
     */
    ListView unitListView;
    TextView noUnitsText, availableUnitsText;
    /**
     * Both come from intent extras and are passed on unchanged; selectedId is also sent as sPropId
     * in the unit request.
     */
    String descText = "";
    String selectedId = "";
    /**
     * Static, so it is shared by every instance of this activity. LoginTask clears it in
     * onPreExecute, fills it in doInBackground and reads it in onPostExecute.
     */
    static ArrayList<HashMap<String, String>> userList;
    /**
     * Public and static. onCreate clears it and then adds one map whose four document labels each
     * map to themselves, so the list holds exactly one entry after each launch.
     */
    public static ArrayList<HashMap<String, String>> documentTypes = new ArrayList<HashMap<String, String>>();
    EditText usernameEdit, passwordEdit;
    /**
     * Set from the trimmed text fields on the UI thread when submit is tapped. LoginTask then
     * reads these copies off the UI thread instead of touching the EditTexts.
     */
    String username = "", password = "";
    /**
     * Read from the "login" extra. onUserInteraction calls contains on it, so the starting intent
     * is expected to carry that extra.
     */
    String loginMode = "";
    public String prospectPartnerMethod = "SetSPFM_CreateProspectPartner";
    public String enquiryPartnerMethod = "SetSPFM_CreateEnquiryOfPartner";
    /**
     * Used as the element name that opens and closes the login request body built in LoginTask.
     */
    public String authenticateMethod = "GetAD_AuthenticateUser";
    boolean loginSucceeded;
    LinearLayout regNonregLayout;
    TextView nonRegisteredBtn, registeredBtn;
    LinearLayout usernameRow, passwordRow;
    Button submitBtn, cancelBtn;
    LinearLayout nonRegisteredLayout, registeredLayout;
    /**
     * Both tasks assign a new dialog in onPreExecute. It is dismissed in their onPostExecute and
     * again in onDestroy if it is still showing.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the last SOAP reply from either task. The reply is compared as a string: "251" skips
     * all handling, and "" leads to the generic error dialog.
     */
    Object response;
    /**
     * Keeps the child views of one list_row_unit row. The adapter stores it as the row's tag, so a
     * recycled row skips the findViewById lookups.
     */
    static private class UnitViewHolder {
        CheckBox checkBox;
        TextView unitName;
        ImageView conditionsCheckView;
        TextView roomsText, sizeText, amountText;

        public UnitViewHolder(View view) {
            checkBox = view.findViewById(R.id.check);
            unitName = view.findViewById(R.id.list_unit);
            roomsText = view.findViewById(R.id.list_rooms);
            sizeText = view.findViewById(R.id.list_size);
            amountText = view.findViewById(R.id.list_ammount);
            conditionsCheckView = view.findViewById(R.id.conditions_check);
        }
    }

    /**
     * A non-static inner class, so its rows read and write the activity's selectedUnitPosition
     * directly. That shared field is what limits the list to one checked unit.
     */
    public class UnitAdapter extends ArrayAdapter<ListingDetails> {
        private Activity activity;
        private ArrayList<ListingDetails> units;

        public UnitAdapter(Activity activity, int resourceId, ArrayList<ListingDetails> units) {
            super(activity, resourceId, units);
            this.activity = activity;
            this.units = units;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Reuses the recycled row when the ListView supplies one. Only a new row is inflated
            // and given a holder.
            View listViewItem = convertView;
            UnitViewHolder viewHolder;
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (listViewItem == null) {
                listViewItem = inflater.inflate(R.layout.list_row_unit, parent, false);
                viewHolder = new UnitViewHolder(listViewItem);
                listViewItem.setTag(viewHolder);
            } else {
                viewHolder = (UnitViewHolder) listViewItem.getTag();
            }
            // The position is stored on the checkbox. The click listener below takes the position
            // from its captured argument instead.
            viewHolder.checkBox.setTag(position);
            viewHolder.unitName.setText(units.get(position).getUnitTitle());
            viewHolder.roomsText.setText(units.get(position).getRoomCount());
            viewHolder.sizeText.setText(units.get(position).getUnitSize() + "  Sq.ft.");
            viewHolder.amountText.setText(units.get(position).getUnitPrice() + " AED");
            // The checked state is rebuilt from selectedUnitPosition on every bind. A recycled row
            // would otherwise still show the tick from the row it last displayed.
            if (position == selectedUnitPosition) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }

            // A new listener is attached on each bind so that it captures this row's position, not
            // the position the recycled view held before.
            viewHolder.checkBox.setOnClickListener(createCheckListener(viewHolder.checkBox, position));


            return listViewItem;
        }

        /**
         * Builds a listener that makes the tapped row the only selection. For example, with row 0
         * selected, checking row 2 sets selectedUnitPosition to 2, and the redraw unticks row 0.
         * Unchecking row 2 sets it to -1, meaning no unit is chosen.
         */
        private OnClickListener createCheckListener(final CheckBox check, final int position) {
            return new OnClickListener() {
                @Override
                public void onClick(View view) {
                    app.http.state.ClickTracker.onClickEnter(view);
                    try {
                        if (check.isChecked()) {
                            selectedUnitPosition = position;
                        } else {
                            selectedUnitPosition = -1;
                        }

                        // Redraws every visible row so the rule in getView clears the tick on the
                        // previously chosen row.
                        notifyDataSetChanged();
                    } finally {
                        app.http.state.ClickTracker.onClickExit();
                    }
                }
            };
        }


    }

    /**
     * Read from the "selectedType" extra and forwarded to whichever screen opens next.
     */
    String selectedType = "";
    ImageView termsCheck, backImage, searchImage;
    TextView termsText, backText;
    /**
     * The activity's copy of the tenant number, written from the stored user map after a login.
     * captcha is not assigned anywhere in this class, so the login body always sends it as it
     * starts.
     */
    String tenantNumber = "", captcha = "";
    /**
     * Flipped each time termsCheck is tapped, in step with the drawable shown on it.
     */
    boolean termsAccepted = false;
    /**
     * Index into rentalUnits of the chosen unit, or -1 when none is chosen. It is reset to -1 when
     * the user switches back to the sign-in form.
     */
    private int selectedUnitPosition = -1;
    ArrayList<ListingDetails> unitsCache;

    /**
     * A copy of the "data1" extra. After a successful login it is forwarded unchanged, together
     * with extraItems from "data2".
     */
    ArrayList<ListingDetails> unitsFromIntent;
    ArrayList<BookingImage> extraItems;
    /**
     * Filled by UnitsLoadTask and used directly as the adapter's backing list. It is also sent as
     * the "rentalunit" extra, with selectedUnitPosition indexing into it.
     */
    ArrayList<ListingDetails> rentalUnits;
    /**
     * Sent as sDeviceID in the login request.
     */
    String deviceId;
    UnitAdapter unitAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booknowregisterlogin);
        // Hides the status bar for this screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        deviceId = WebServiceUtils.getDeviceId(this);
        PreferenceHelper.getPreferences(this, "LOGINPREFERENCES", MODE_PRIVATE);
        unitsFromIntent = new ArrayList<>();
        unitsFromIntent.clear();
        userList = new ArrayList<>();
        unitsCache = new ArrayList<>();
        unitsCache.clear();
        // documentTypes is static and survives between launches. Clearing it first keeps a second
        // launch from holding two identical maps.
        documentTypes.clear();
        HashMap<String, String> doc = new HashMap<>();
        doc.clear();
        rentalUnits = new ArrayList<>();
        rentalUnits.clear();
        unitListView = findViewById(R.id.unit_listview);
        availableUnitsText = findViewById(R.id.availableUnits);
        noUnitsText = findViewById(R.id.no_availableUnits);
        doc.put("Passport Copy Front", "Passport Copy Front");
        doc.put("Passport Copy Back", "Passport Copy Back");
        doc.put("emirates ID Copy Front", "emirates ID Copy Front");
        doc.put("emirates ID Copy Back", "emirates ID Copy Back");
        documentTypes.add(doc);
        // ArrayList.addAll throws a NullPointerException when given null, so the starting intent
        // must carry "data1" and, below, "data2".
        unitsFromIntent.addAll((ArrayList<ListingDetails>) getIntent().getSerializableExtra("data1"));
        extraItems = new ArrayList<>();
        extraItems.clear();
        extraItems.addAll((ArrayList<BookingImage>) getIntent().getSerializableExtra("data2"));
        termsCheck = findViewById(R.id.iv_EmailEnquiry_terms_conditions_check);
        termsCheck.setOnClickListener(this);

        termsText = findViewById(R.id.tv_EmailEnquiry_terms_and_condition_txt);
        termsText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        termsText.setOnClickListener(this);
        // Adds the underline flag to the existing paint flags with a bitwise OR, keeping any flags
        // already set.
        termsText.setPaintFlags(termsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // back image and search image
        backImage = findViewById(R.id.iv_EmailEnquireScreenPhase2_back_Image);
        searchImage = findViewById(R.id.iv_EmailEnquireScreenPhase2_back_SearchImage);
        backText = findViewById(R.id.tv_EmailEnquireScreenPhase2_back_text);
        backText.setText("back");
        searchImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        // Clears the shared flag on entry, so the first click here is not swallowed by the check
        // at the top of onClick.
        SessionManager.sessionExpired = false;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        TextView title = (TextView) findViewById(R.id.toollbar_title);
        title.setText(R.string.ps_book_now);

        // Sends the toolbar's back arrow to the same onBackPressed path as the back image.
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                app.http.state.ClickTracker.onClickEnter(view);
                try {
                    onBackPressed();
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });
        // These extras are read after the views are wired. The tasks and the submit handler use
        // them only later, when the user acts.
        loginMode = getIntent().getStringExtra("login");
        descText = getIntent().getStringExtra("descText");
        selectedId = getIntent().getStringExtra("selectedID");
        final String PROSPECTPARTNERURL = "http://tempuri.org/"
                + prospectPartnerMethod;
        final String ENQUIREPARTNERURL = "http://tempuri.org/"
                + enquiryPartnerMethod;
        final String AUTHENTICATEPARTNERURL = "http://tempuri.org/"
                + authenticateMethod;
        usernameEdit = (EditText) findViewById(R.id.username_edtTxt);
        passwordEdit = (EditText) findViewById(R.id.password_edtTxt);

        usernameEdit.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        passwordEdit.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

        regNonregLayout = (LinearLayout) findViewById(R.id.reg_nonreg_layout);
        nonRegisteredBtn = (TextView) findViewById(R.id.nonregistered_btn);
        nonRegisteredBtn.setOnClickListener(this);
        registeredBtn = (TextView) findViewById(R.id.registered_btn);
        registeredBtn.setOnClickListener(this);

        usernameRow = (LinearLayout) findViewById(R.id.user_tablerow);
        passwordRow = (LinearLayout) findViewById(R.id.password_tablerow);

        LinearLayout firstNametableRow = (LinearLayout) findViewById(R.id.firstnametableRow);
        LinearLayout lastNametableRow = (LinearLayout) findViewById(R.id.lastnametableRow);
        LinearLayout emailtableRow = (LinearLayout) findViewById(R.id.emailtableRow);
        LinearLayout mobiletableRow = (LinearLayout) findViewById(R.id.mobiletableRow);

        submitBtn = (Button) findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(this);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);
        submitBtn.setText("Login");
        submitBtn.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        cancelBtn.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

        nonRegisteredLayout = (LinearLayout) findViewById(R.id.non_registered_layout);
        registeredLayout = (LinearLayout) findViewById(R.id.registered_layout);

        Pattern emailPattern = Pattern.compile("^([a-zA-Z0-9_.-])+@{1}([a-zA-Z0-9_.-])+.{2}([a-zA-Z])+");
        propertyType = getIntent().getStringExtra("key");
        selectedType = getIntent().getStringExtra("selectedType");

        // Starts on the sign-in form with its tab in bold black. This matches the "Login" label
        // already set on submitBtn.
        regNonregLayout.setVisibility(View.VISIBLE);
        registeredBtn.setVisibility(View.VISIBLE);
        nonRegisteredBtn.setVisibility(View.VISIBLE);
        nonRegisteredLayout.setVisibility(View.GONE);
        registeredLayout.setVisibility(View.VISIBLE);

        registeredBtn.setTextColor(getResources().getColor(R.color.text_color_black));
        registeredBtn.setTypeface(null, Typeface.BOLD);

    }

    /**
     * Switches to the guest form, empties both credential fields, renames submit to "Continue" and
     * then loads the units. Each call starts a new load, and UnitsLoadTask clears rentalUnits
     * first, so tapping the guest tab repeatedly does not duplicate rows.
     */
    public void showNonRegisteredForm() {
        nonRegisteredLayout.setVisibility(View.VISIBLE);
        registeredLayout.setVisibility(View.GONE);
        nonRegisteredBtn.setTextColor(getResources().getColor(R.color.text_color_black));
        nonRegisteredBtn.setTypeface(null, Typeface.BOLD);
        registeredBtn.setTextColor(getResources().getColor(R.color.phase2_Lighttext_color));
        registeredBtn.setTypeface(null, Typeface.NORMAL);
        usernameEdit.setText("");
        passwordEdit.setText("");
        submitBtn.setText("Continue");

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        String formattedDate = df.format(c.getTime());

        ConnectivityManager conMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no active network. In that case only the
        // dialog is shown and no task is started.
        if (netInfo != null && netInfo.isConnected()) {
            new UnitsLoadTask().execute();
        } else
            TouchIdDialogs.showDismissDialog(this, "Network connection not found.", false);
    }

    /**
     * Signs the user in through the authenticate SOAP call. doInBackground parses the User, Error
     * and Session elements into fields. onPostExecute then chooses between opening
     * BookingPropertyPage and showing an error dialog.
     */
    public class LoginTask extends AsyncTask<Void, Void, Object> {
        /**
         * This field shadows the activity's tenantNumber. Unqualified uses inside the task,
         * including the check before navigating, read this field; the activity's copy is written
         * only through BookNowRegisterLoginPage.this.
         */
        String tenantNumber = "id";
        String errorMessage = "";
        String sessionId = "";
        NodeList userNodes;
        NodeList errorNodes;
        NodeList sessionNodes;

        @Override
        protected Object doInBackground(Void... params) {
            try {
                loginSucceeded = false;
                // htmlEncode escapes characters such as < and & in the credentials, so they cannot
                // change the XML structure. The header and the body both carry the same username
                // and password.
                String sSoapMsgHeader = "<Username>" + TextUtils.htmlEncode(username)
                        + "</Username><Password>" + TextUtils.htmlEncode(password) + "</Password>"
                        + "<PartnerID></PartnerID>";
                String sSoapMsgBody = "<" + authenticateMethod + " xmlns=\"http://tempuri.org/\">"
                        + "<sUserID>" + TextUtils.htmlEncode(username) + "</sUserID>"
                        + "<sPassword>" + TextUtils.htmlEncode(password) + "</sPassword>"
                        + "<sDeviceID>" + deviceId + "</sDeviceID>"
                        + "<sCaptcha>" + captcha + "</sCaptcha></"
                        + authenticateMethod + ">";
                response = WebServiceUtils.invokeSoapService(sSoapMsgHeader,
                        sSoapMsgBody, BookNowRegisterLoginPage.this);
                // A reply equal to "251" skips parsing entirely. onPostExecute then applies the
                // same check and shows nothing.
                if (!response.toString().equals("251")) {
                    XmlParser parser = new XmlParser();
                    Document doc = parser.parseXml(response.toString());
                    userNodes = doc.getElementsByTagName("User");
                    HashMap<String, String> userDetails = new HashMap<String, String>();
                    // Each User element writes its fields into the same userDetails map and adds
                    // that map to userList. The task's tenantNumber takes the value of the last
                    // User element.
                    if (userNodes.getLength() != 0) {
                        for (int i = 0; i < userNodes.getLength(); i++) {
                            Element e = (Element) userNodes.item(i);
                            tenantNumber = parser.getChildText(e, "tenantNumber");
                            userDetails.put("ArabicName", parser.getChildText(e, "ArabicName"));
                            userDetails.put("BpName", parser.getChildText(e, "BpName"));
                            userDetails.put("PrefLang", parser.getChildText(e, "PrefLang"));
                            userDetails.put("Title", parser.getChildText(e, "Title"));
                            userDetails.put("Type", parser.getChildText(e, "Type"));
                            userDetails.put("DgUser", parser.getChildText(e, "DgUser"));
                            userDetails.put("EMail", parser.getChildText(e, "EMail"));
                            userDetails.put("LmUser", parser.getChildText(e, "LmUser"));
                            userDetails.put("Mobile", parser.getChildText(e, "Mobile"));
                            userDetails.put("pmUser", parser.getChildText(e, "pmUser"));
                            userDetails.put("tenantNumber", parser.getChildText(e, "tenantNumber"));
                            userList.add(userDetails);
                        }
                    }
                    // When several Error elements are present, the last ErrorMsg wins. It is shown
                    // only when no User element came back.
                    errorNodes = doc.getElementsByTagName("Error");
                    if (errorNodes.getLength() != 0) {
                        for (int i = 0; i < errorNodes.getLength(); i++) {
                            Element e = (Element) errorNodes.item(i);
                            errorMessage = parser.getChildText(e, "ErrorMsg");
                        }
                    }
                    // Each session id is saved to the preferences as soon as it is parsed. The
                    // apply call writes to disk asynchronously without blocking this thread.
                    sessionNodes = doc.getElementsByTagName("Session");
                    if (sessionNodes.getLength() != 0) {
                        for (int i = 0; i < sessionNodes.getLength(); i++) {
                            Element e = (Element) sessionNodes.item(i);
                            sessionId = parser.getChildText(e, "SID");
                            SharedPreferences sharedPref = PreferenceHelper.getPreferences(BookNowRegisterLoginPage.this, "LOGINPREFERENCES", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("SESSIONID", sessionId);
                            editor.apply();
                        }
                    }
                }
            } catch (Exception e) {

            }
            // The result is always null. onPostExecute works only from response and the fields
            // filled above; if the call or parsing throws, those hold whatever was set before the
            // exception.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (progressDialog != null)
                progressDialog.dismiss();
            // Outcomes: "251" does nothing; "" shows a generic error; users found with a non-empty
            // tenant number open BookingPropertyPage; users found without one show a failure. With
            // no users, the server's ErrorMsg plus a period is shown if there is one, and
            // otherwise a default message. For example, a reply with only ErrorMsg "Account
            // locked" shows "Account locked.".
            if (!response.toString().equals("251")) {
                if (!response.toString().equals("")) {
                    String errorMsg = "";
                    if (userList.size() != 0) {
                        for (int i = 0; i < userList.size(); i++) {
                            String userName = userList.get(i).get("BpName");
                            String userMobile = userList.get(i).get("Mobile");
                            String userEmail = userList.get(i).get("EMail");
                            // Stores each user's details, the typed credentials and the session id
                            // under fixed keys. With several users, the last user's values are
                            // what remain in the preferences.
                            BookNowRegisterLoginPage.this.tenantNumber = userList.get(i).get("tenantNumber");
                            String userType = userList.get(i).get("Type");
                            String PMUser = userList.get(i).get("pmUser");
                            String DgUser = userList.get(i).get("DgUser");
                            SharedPreferences sharedPref = PreferenceHelper.getPreferences(BookNowRegisterLoginPage.this, "LOGINPREFERENCES", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("NAME", userName);
                            editor.putString("EMAIL", userEmail);
                            editor.putString("MOBILENUMBER", userMobile);
                            editor.putString("TENANTNUMBER", BookNowRegisterLoginPage.this.tenantNumber);
                            editor.putString("TYPE", userType);
                            editor.putString("USERNAME", username);
                            editor.putString("PASSWORD", password);
                            editor.putString("SESSIONID", sessionId);
                            editor.putString("PMUSER", PMUser);
                            editor.putString("DGUSER", DgUser);
                            editor.apply();
                        }
                        if (tenantNumber != null && !tenantNumber.equals("")) {
                            Intent intent = new Intent(getApplicationContext(), BookingPropertyPage.class);

                            // With CLEAR_TOP, an existing BookingPropertyPage in the back stack is
                            // reused and the activities above it are removed.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("login", "yes");
                            intent.putExtra("key", propertyType);
                            intent.putExtra("selectedType", selectedType);
                            intent.putExtra("descText", descText);
                            intent.putExtra("selectedID", selectedId);
                            intent.putExtra("tenantNumber", BookNowRegisterLoginPage.this.tenantNumber);
                            // Forwards the same unit and image lists this screen received, so the
                            // next screen gets the data it would have had without the login step.
                            intent.putExtra("data1", unitsFromIntent);
                            intent.putExtra("data2", extraItems);
                            startActivity(intent);
                        } else {
                            errorMsg = "Login@Login Failed Please try again.";
                            TouchIdDialogs.showDismissDialog(BookNowRegisterLoginPage.this, errorMsg, false);
                        }

                    } else {
                        if (errorMessage.equals("")) {
                            errorMsg = "Sign in@Login failure: unknown user id or bad password.";

                        } else {
                            errorMsg = errorMessage + ".";
                        }

                        TouchIdDialogs.showDismissDialog(BookNowRegisterLoginPage.this, errorMsg, false);
                    }
                } else {
                    String errorMsg = "Login@Error occured Please try again.";
                    TouchIdDialogs.showDismissDialog(BookNowRegisterLoginPage.this, errorMsg, false);
                }
            }

        }

        @Override
        protected void onPreExecute() {
            // Resetting response to "" means that if the SOAP call throws before assigning it,
            // onPostExecute shows the generic error instead of acting on an earlier reply.
            // userList is cleared so that users from a previous attempt do not count.
            response = "";
            userList.clear();
            // Uses the Material light alert theme on API 21 and later; earlier versions get the
            // default dialog style.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                progressDialog = new ProgressDialog(BookNowRegisterLoginPage.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(BookNowRegisterLoginPage.this);
            }
            progressDialog.setMessage("" + getString(R.string.plzWait));
            // The dialog cannot be dismissed by the user, so the form cannot be used again until
            // the task finishes.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Loads the units that can be booked for the current property type and property id. The
     * request header carries empty credentials, and each rentalUnits element in the reply becomes
     * one ListingDetails entry.
     */
    public class UnitsLoadTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... params) {
            try {
                String sSoapMsgHeader = "<Username></Username>"
                        + "<Password></Password>"
                        + "<PartnerID></PartnerID>" + "";
                // propertyType and selectedId are inserted into the body as given, without
                // encoding.
                String sSoapMsgBody = "<GetMS_PropertyBookingRentalUnitsList xmlns=\"http://tempuri.org/\">" + "<sPrType>" + propertyType + "</sPrType>" + "<sPropId>" + selectedId + "</sPropId></GetMS_PropertyBookingRentalUnitsList>";
                response = WebServiceUtils.invokeSoapService(sSoapMsgHeader,
                        sSoapMsgBody, BookNowRegisterLoginPage.this);
                if (!response.toString().equals("251")) {
                    XmlParser parser = new XmlParser();
                    Document doc = parser.parseXml(response.toString());
                    doc.getElementsByTagName("GetMS_PropertyBookingRentalUnitsListResult");
                    // Every child element is copied into the setter with the matching name.
                    // getChildText is called for each one whether or not that child is present in
                    // the reply.
                    NodeList rentalUnitNodes = doc.getElementsByTagName("rentalUnits");
                    for (int i = 0; i < rentalUnitNodes.getLength(); i++) {
                        ListingDetails details = new ListingDetails();
                        Element e = (Element) rentalUnitNodes.item(i);
                        details.setId(parser.getChildText(e, "ID"));
                        details.setRoType(parser.getChildText(e, "RoType"));
                        details.setBukrs(parser.getChildText(e, "Bukrs"));
                        details.setSwenr(parser.getChildText(e, "Swenr"));
                        details.setSgenr(parser.getChildText(e, "Sgenr"));
                        details.setXwetext(parser.getChildText(e, "Xwetext"));
                        details.setZzflUnitNo(parser.getChildText(e, "ZzflUnitNo"));
                        details.setZzunitType(parser.getChildText(e, "ZzunitType"));
                        details.setUnitDesc(parser.getChildText(e, "UnitDesc"));
                        details.setNoRooms(parser.getChildText(e, "NoRooms"));
                        details.setUnitprice(parser.getChildText(e, "Unitprice"));
                        details.setGrpNamEn(parser.getChildText(e, "GrpNamEn"));
                        details.setGrpNamAR(parser.getChildText(e, "GrpNamAR"));
                        details.setGrpSgenr(parser.getChildText(e, "GrpSgenr"));
                        details.setMeasvalue(parser.getChildText(e, "Measvalue"));
                        details.setLeaseCommissionAmt(parser.getChildText(e, "LeaseCommissionAmt"));
                        details.setIntreno(parser.getChildText(e, "Intreno"));
                        details.setObjnr(parser.getChildText(e, "Objnr"));
                        details.setXgetxt(parser.getChildText(e, "Xgetxt"));
                        details.setSmenr(parser.getChildText(e, "Smenr"));
                        details.setZzgisInfo(parser.getChildText(e, "ZzgisInfo"));
                        details.setXmetxt(parser.getChildText(e, "Xmetxt"));
                        details.setZzcurrUsage(parser.getChildText(e, "ZzcurrUsage"));
                        details.setZzcurrUsageEn(parser.getChildText(e, "ZzcurrUsageEn"));
                        details.setZzcurrUsageAr(parser.getChildText(e, "ZzcurrUsageAr"));
                        details.setUnitDescAr(parser.getChildText(e, "UnitDescAr"));
                        details.setZzassoFlatNo(parser.getChildText(e, "ZzassoFlatNo"));
                        details.setZzblockNam(parser.getChildText(e, "ZzblockNam"));
                        details.setMeasunit(parser.getChildText(e, "Measunit"));
                        details.setTplnr(parser.getChildText(e, "Tplnr"));
                        details.setStat(parser.getChildText(e, "Stat"));
                        details.setEsrvStat(parser.getChildText(e, "EsrvStat"));
                        details.setEsrvStatAr(parser.getChildText(e, "EsrvStatAr"));
                        details.setGrpGisInfo(parser.getChildText(e, "GrpGisInfo"));
                        details.setInvalid(parser.getChildText(e, "Invalid"));
                        details.setOfferEn(parser.getChildText(e, "OfferEn"));
                        details.setCreatedDate(parser.getChildText(e, "CreatedDate"));
                        details.setBlock(parser.getChildText(e, "Block"));
                        details.setBlockedTime(parser.getChildText(e, "BlockedTime"));
                        details.setHotDeal(parser.getChildText(e, "HotDeal"));
                        rentalUnits.add(details);
                    }
                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (progressDialog != null)
                progressDialog.dismiss();
            // These are the same reply checks as in LoginTask. Here an empty reply shows an error
            // dialog, and an empty unit list shows the "not available" text instead.
            if (!response.toString().equals("251")) {
                if (!response.toString().equals("")) {
                    if (rentalUnits.size() != 0) {
                        for (int i = 0; i < rentalUnits.size(); i++) {
                            unitId = rentalUnits.get(i).getUnitId();
                            unitType = rentalUnits.get(i).getUnitType();
                            unitCode = rentalUnits.get(i).getUnitCode();
                            unitGroup = rentalUnits.get(i).getUnitGroup();
                            unitTitle = rentalUnits.get(i).getUnitTitle();
                            unitSubtitle = rentalUnits.get(i).getUnitSubtitle();
                            unitStatus = rentalUnits.get(i).getUnitStatus();
                            roomCount = rentalUnits.get(i).getRoomCount();
                            unitPrice = rentalUnits.get(i).getUnitPrice();
                            unitSize = rentalUnits.get(i).getUnitSize();
                            unitOffer = rentalUnits.get(i).getUnitOffer();
                        }

                        // With units present, the count label shows the number of units; three
                        // units give "Available Units 3".
                        noUnitsText.setVisibility(View.GONE);
                        noUnitsText.setText("Units not available");
                        unitListView.setVisibility(View.VISIBLE);
                        availableUnitsText.setText("Available Units " + rentalUnits.size());
                        // The adapter is backed by rentalUnits itself, not a copy. The next load's
                        // clear in onPreExecute therefore empties the list this adapter displays.
                        unitAdapter = new UnitAdapter(BookNowRegisterLoginPage.this, R.layout.list_row_unit, rentalUnits);
                        unitListView.setAdapter(unitAdapter);
                        unitAdapter.notifyDataSetChanged();

                    } else {
                        // The count label is hidden here, and this branch never makes it visible
                        // again. If a later load returns units, the list reappears without the
                        // label.
                        noUnitsText.setVisibility(View.VISIBLE);
                        availableUnitsText.setVisibility(View.GONE);
                        noUnitsText.setText("Units not available");
                        unitListView.setVisibility(View.GONE);
                    }

                } else {
                    String errorMsg = "Login@Error occured Please try again.";
                    TouchIdDialogs.showDismissDialog(BookNowRegisterLoginPage.this, errorMsg, false);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Clears units from any earlier load before the new request, so the list and the count
            // reflect only this reply.
            rentalUnits.clear();
            response = "";
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                progressDialog = new ProgressDialog(BookNowRegisterLoginPage.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(BookNowRegisterLoginPage.this);
            }
            progressDialog.setMessage("" + getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Every registered view is handled here by comparing v with the stored fields. Views without a
     * matching branch do nothing.
     */
    @Override
    public void onClick(View v) {
        app.http.state.ClickTracker.onClickEnter(v);
        try

        {
            // The first click after the session expired only clears the flag
            if (SessionManager.sessionExpired) {
                SessionManager.sessionExpired = false;
                return;
            }
            // The keyboard is hidden through the username field's window token before the forms
            // are swapped.
            if (v == nonRegisteredBtn) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(usernameEdit.getWindowToken(), 0);
                showNonRegisteredForm();

            } else if (v == registeredBtn) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(usernameEdit.getWindowToken(), 0);
                submitBtn.setText("Login");
                nonRegisteredLayout.setVisibility(View.GONE);
                registeredLayout.setVisibility(View.VISIBLE);
                // Leaving the guest form drops the unit choice, so returning to it later requires
                // picking a unit again.
                selectedUnitPosition = -1;

                nonRegisteredBtn.setTextColor(getResources().getColor(R.color.phase2_Lighttext_color));
                nonRegisteredBtn.setTypeface(null, Typeface.NORMAL);
                registeredBtn.setTextColor(getResources().getColor(R.color.text_color_black));
                registeredBtn.setTypeface(null, Typeface.BOLD);
                usernameRow.setVisibility(View.VISIBLE);
                passwordRow.setVisibility(View.VISIBLE);
            } else if (v == submitBtn) {
                String errorMessage = "";
                // The visible form decides the submit path: the guest form checks for a chosen
                // unit, and the sign-in form checks the credentials.
                if (nonRegisteredLayout.getVisibility() == View.VISIBLE) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(usernameEdit.getWindowToken(), 0);
                    if (selectedUnitPosition != -1) {
                        Intent intent = new Intent(getApplicationContext(), BookingPropertyDetails.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("login", "no");
                        intent.putExtra("key", propertyType);
                        intent.putExtra("login", loginMode);
                        intent.putExtra("selectedType", selectedType);
                        intent.putExtra("descText", descText);
                        intent.putExtra("selectedID", selectedId);
                        // The receiver gets the index and the whole rentalUnits list, so it can
                        // look the chosen unit up itself.
                        intent.putExtra("selectedpos", selectedUnitPosition);
                        intent.putExtra("tenantNumber", tenantNumber);
                        intent.putExtra("rentalunit", rentalUnits);
                        startActivity(intent);
                    } else {
                        errorMessage = "Booking@Please select unit.";
                       TouchIdDialogs.showDismissDialog(BookNowRegisterLoginPage.this, errorMessage, false);
                    }
                } else {
                    if (registeredLayout.getVisibility() == View.VISIBLE) {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(usernameEdit.getWindowToken(), 0);
                        // Username is checked before password, and each tap shows at most one
                        // message. Input made only of spaces trims to "" and is rejected.
                        username = usernameEdit.getEditableText().toString().trim();
                        password = passwordEdit.getEditableText().toString().trim();
                        if (username.equals("")) {
                            errorMessage = "Enquire@Please enter user name.";
                           TouchIdDialogs.showDismissDialog(BookNowRegisterLoginPage.this, errorMessage, false);
                        } else {
                            if (password.equals("")) {
                                errorMessage = "Enquire@Please enter Password.";
                               TouchIdDialogs.showDismissDialog(BookNowRegisterLoginPage.this, errorMessage, false);

                            } else {

                                ConnectivityManager conMgr = (ConnectivityManager)
                                        getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

                                // The login starts only when a network is connected. Otherwise the
                                // same dialog as in showNonRegisteredForm is shown.
                                if (netInfo != null && netInfo.isConnected()) {
                                    new LoginTask().execute();
                                } else
                                    TouchIdDialogs.showDismissDialog(this, "Network connection not found.", false);

                            }
                        }
                    }
                }
            } else if (v == cancelBtn) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(usernameEdit.getWindowToken(), 0);
                finish();
            } else if (v == termsCheck) {
                // Toggles both the tick drawable and termsAccepted, so the two stay in step.
                if (termsAccepted == false) {
                    termsCheck.setBackgroundResource(R.drawable.check_box_with_tick);
                    termsAccepted = true;
                } else {
                    termsCheck.setBackgroundResource(R.drawable.check_box);
                    termsAccepted = false;
                }

            } else if (v == termsText) {
                // Opens the FAQ screen with extras that mark the request as the terms page.
                Intent intent = new Intent(this, FAQ_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", "no@Terms");
                intent.putExtra("Terms", "Terms");
                startActivity(intent);

            } else if (v == backImage) {

                onBackPressed();
            }
        } finally

        {
            app.http.state.ClickTracker.onClickExit();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items to the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        app.http.state.ClickTracker.onOptionsItemSelectedEnter(item);
        try {
            int id = item.getItemId();
            // The home item triggers onBackPressed, and the event is still passed to the
            // superclass afterwards.
            if (id == android.R.id.home) {
                onBackPressed();
            }
            return super.onOptionsItemSelected(item);
        } finally {
            app.http.state.ClickTracker.onOptionsItemSelectedExit();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared session timer. Any dialog still showing is dismissed so it does not
        // outlive the activity's window.
        SessionManager.stopTimer();
        dismissProgress();
    }

    /**
     * Dismisses the dialog only while it is showing.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the session timer each time the screen returns to the foreground.
        SessionManager.resetTimer();
    }

    @Override
    public void onUserInteraction() {
        // Runs only when the "login" extra contains "yes". Android calls it before a touch is
        // dispatched, so on an expired session the login dialog appears and onClick then ignores
        // that same click while clearing the flag.
        if (loginMode.contains("yes")) {
            if (SessionManager.sessionExpired)
                TouchIdDialogs.showLoginDialog(BookNowRegisterLoginPage.this, "Enquire@Your session has been expired", false);
            SessionManager.resetTimer();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session starts in onStart and ends in the matching onStop, so it covers
        // only the time the screen is visible.
        app.analytics.session.AnalyticsTracker.startSession(this, "ANALYTICS_API_KEY_PLACEHOLDER");
    }

    @Override
    protected void onStop() {
        super.onStop();
        app.analytics.session.AnalyticsTracker.endSession(this);
    }

}
