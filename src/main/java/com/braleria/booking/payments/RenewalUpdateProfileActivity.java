/*
 * Runs the profile step of a contract renewal: loads the tenant's partner record from a SOAP
 * service, lets the user correct contact details, and submits the whole record back. onCreate
 * binds the views, reads the login preferences and the contract chosen on the contract screen, and
 * starts LoadProfileTask. LoadProfileTask fills shared fields that the form shows and that
 * UpdateProfileTask later sends back unchanged. So a load must finish before an update builds its
 * payload. Tapping Next validates the form and starts UpdateProfileTask, which on success saves
 * some dates and opens the document-attachment screen.
 */
package com.braleria.booking.payments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.model.ContractItem;

import app.http.state.ClickTracker;

import app.analytics.session.AnalyticsTracker;

import com.braleria.booking.unregistered.ChangeRequestScreenActivity;
import com.braleria.booking.unregistered.ContractScreenActivity;
import com.braleria.booking.unregistered.NewServiceRequestScreenActivity;
import com.braleria.booking.unregistered.ProfileScreenActivity;
import com.braleria.booking.unregistered.PropertySearchScreenActivityNEW;
import com.braleria.booking.unregistered.TransactionsScreenActivity;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.SessionManager;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.properties.booking.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Activity that is its own click listener for the form buttons. Most state sits in package-private
 * fields that both background tasks and the click handlers read and write, all on this one
 * instance.
 */
public class RenewalUpdateProfileActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Login preference store opened in onCreate. It supplies TENANTNUMBER, TYPE, USERNAME and
     * PASSWORD, and both SOAP calls read it again when they build their credential header.
     */
    PreferenceHelper loginPrefs;
    protected Toolbar toolbar;
    TextView toolbarRightText;
    ImageView arrowImage;
    LinearLayout slideLayout, slideView;
    TextView renewDetailsButton, contactInfoText, renewContractLabel, bpNameLabel, emiratesIdLabel, passportExpiryLabel, visaLabel, visaExpiryLabel, nationalityLabel, tradeLicenseLabel, tradeLicenseExpLabel, nationalityText, tradeLicenseText, tradeLicenseExpText;
    TextView visaExpiryText, visaText, passportExpiryText, passportText, emiratesIdText, bpNameText, renewContractText;
    TextView headerText;
    Button nextButton, preferredLangButton, contactModeButton;
    /**
     * The first two names match the root elements of the two hand-built request bodies below. They
     * are also joined to the tempuri namespace in onCreate to form action URLs held in locals.
     */
    public String partnerDetailsAction = "GetSPFM_PartnerDetails", updatePartnerAction = "SetSPFM_UpdatePartnerDetails", docRequestAction = "GetSPFM_DOC_REQ";
    /**
     * dialogType picks which list dialog 101 builds, either "language" or "contact". It must be
     * set before showDialog(101) because onCreateDialog reads it. updateXml keeps the last payload
     * built by UpdateProfileTask.
     */
    String partnerNumber = "", dialogType = "", updateXml = "";
    /**
     * Result slot shared by both tasks and reset in each onPreExecute. After a call, "251" means
     * the session expired, an empty string means the call or parse failed, and anything else is
     * the raw reply.
     */
    Object response;
    ProgressDialog profileProgressDialog, updateProgressDialog;
    TableRow visaNumberRow, visaExpRow, passportRow, passportExpRow, tradeLicenseRow, tradeLicenseExpRow;
    EditText address1Edit, address2Edit, cityEdit, poBoxEdit, mobileEdit, emailEdit, homeTelEdit, officeTelEdit, faxEdit, secondaryContactNoEdit,
            secondaryContactNameEdit, emailEdit2, mobileEdit2;
    ListView spinnerListView;
    Dialog optionsDialog;
    /**
     * Static list that every instance of this activity and any other class can reach through the
     * class name. It is cleared both in onCreate and before each profile load.
     */
    public static ArrayList<HashMap<String, String>> profileList = new ArrayList<>();
    /**
     * Static footer reference, replaced by each onCreate and made visible again in every onResume.
     */
    public static LinearLayout footerLayout;
    /**
     * The two indices hold the row last tapped in the option dialog and start at 0, so the first
     * row is the default choice. selectedContractPosition is the group index copied from
     * ContractScreenActivity.
     */
    int languageIndex, contactIndex, selectedContractPosition;
    /**
     * Copies of the trimmed form values, taken when Next is tapped and read by UpdateProfileTask
     * when it builds the payload. userType comes from the TYPE preference, and only "1" and "2"
     * have branches here.
     */
    String mobileInput = "", userType = "", officeTelInput = "", mobileConfirmInput = "", homeTelInput = "", faxInput = "", secondaryContactInput = "", updateResult;
    String secondaryContactName = "";
    String emailValue;
    /**
     * Identity values parsed from the loaded Table1 row and sent back unchanged in the update
     * payload.
     */
    String bpName = "", arabicName = "", emiratesNo = "", titleMedia = "";
    String partnerType;
    /**
     * The *Display dates are rewritten day-first for the screen and the change-request extras. The
     * other strings hold the loaded record and fill the form.
     */
    String emiratesExpDisplay = "", passportNo = "", passportExpDisplay = "", tradeNo = "", tradeExpDisplay = "", socialExpDate = "", taxNumber = "",
            visaNo = "", visaExpDisplay = "", country = "", nationalityDesc = "", nationality = "", prefLangText = "", contactModeText = "",
            address1 = "", address2 = "", city = "", postalCode = "", mobileNo = "", emailId = "", homeNo = "", officeNo = "", faxNo = "",
            emerContactNo = "", emerContactName = "";
    /**
     * Expiry dates exactly as the server sent them, year first. They go back in the payload and
     * are parsed on Next. They stay null if no Table1 row was loaded.
     */
    String emiratesExpiryRaw, passportExpiryRaw, visaExpiryRaw, tradeExpiryRaw;
    /**
     * Compiled once in onCreate and used for both email fields.
     */
    Pattern emailPattern;
    /**
     * The list order must match the row indices used by setItemChecked in onCreateDialog and the
     * exact strings compared when UpdateProfileTask maps the contact mode to a code.
     */
    List<String> languageOptions = new ArrayList<>(), contactOptions = new ArrayList<>();
    ArrayList<Integer> selectedContractIndexes = new ArrayList<>();
    /**
     * Day-precision timestamps written to DOCPREFERENCE after a successful update. The passport
     * and visa values are only set for user type "1" outside the UAE branch with non-empty dates,
     * so otherwise they keep their default of 0.
     */
    long currentDateMillis, passportDateMillis, visaDateMillis;
    List<List<ContractItem>> contractGroups = new ArrayList<>();
    /**
     * Tracks whether the slide section counts as open, which decides the arrow icon shown on the
     * next tap.
     */
    boolean slideOpen = false;
    LinearLayout liveChatImageLayout, liveChatTextLayout, feedbackImageLayout, feedbackTextLayout;
    /**
     * Status and path values read from the feedback_Prefs file in onCreate. They decide whether
     * the survey and live-chat entries show and what each popup opens.
     */
    String liveChatStatus = "", surveyStatus, liveChatPath = "", surveyPath;
    SharedPreferences feedbackPrefs;
    LinearLayout mainLayout;

    /**
     * One handler for the language and contact buttons, Next, the change-details button and the
     * slide header. ClickTracker.endClick sits in finally so it runs even on the early return.
     */
    @Override
    public void onClick(final View v) {
        ClickTracker.trackClick(v);
        try {
            // An expired session swallows this click and clears the flag. onUserInteraction, which
            // runs as the touch is dispatched, has already shown the login dialog for it.
            if (com.braleria.booking.unregistered.SessionManager.sessionExpired) {
                com.braleria.booking.unregistered.SessionManager.sessionExpired = false;
                return;
            }
            // Both selector buttons share dialog id 101. The dialog is removed after each use, so
            // the next showDialog rebuilds it for whatever dialogType holds then.
            if (v == preferredLangButton) {
                dialogType = "language";
                showDialog(101);
            } else if (v == contactModeButton) {
                dialogType = "contact";
                showDialog(101);
            } else if (v == nextButton) {
                String preferLang = preferredLangButton.getText().toString().trim();
                String contactMode = contactModeButton.getText().toString().trim();
                // These trimmed locals shadow the fields of the same names (address1, city and so
                // on). The loaded values in the fields stay untouched, while the typed values
                // reach the task through the copies below and by reading the views again.
                String address1 = address1Edit.getEditableText().toString().trim();
                String address2 = address2Edit.getEditableText().toString().trim();
                String city = cityEdit.getEditableText().toString().trim(), poBox = poBoxEdit.getEditableText().toString().trim(), mobileNum = mobileEdit.getEditableText().toString().trim(),
                        mobileNum2 = mobileEdit2.getEditableText().toString().trim(), email = emailEdit.getEditableText().toString().trim(), email2 = emailEdit2.getEditableText().toString().trim(),
                        homeTel = homeTelEdit.getEditableText().toString().trim(), officeTel = officeTelEdit.getEditableText().toString().trim(), fax = faxEdit.getEditableText().toString().trim(),
                        secondaryContact = secondaryContactNoEdit.getEditableText().toString().trim();
                secondaryContactName = secondaryContactNameEdit.getEditableText().toString().trim();
                emailValue = email;
                // Both matchers are built up front. The validation chain calls matches() on them
                // more than once, and each call re-runs the whole-string match.
                Matcher emailMatcher1 = emailPattern.matcher(email), emailMatcher2 = emailPattern.matcher(email2);
                mobileInput = mobileNum;
                mobileConfirmInput = mobileNum2;
                officeTelInput = officeTel;
                homeTelInput = homeTel;
                faxInput = fax;
                secondaryContactInput = secondaryContact;
                NetworkInfo netInfo;
                ConnectivityManager connec;
                // The four branches (user type "1" or "2", each split by whether the nationality
                // text is "UAE") run the same validation chain and differ only in the date parsing
                // before it. Any other type, such as "" when the preference is missing, falls
                // through and Next does nothing.
                if (userType.equals("1")) {

                    if (nationalityDesc.equals("UAE")) {

                        // Checks run in a fixed order and only the first failure shows a dialog,
                        // so one tap reports one problem. address2, the phone and fax fields and
                        // the secondary contact are never required.
                        if (address1.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please enter address.", false);
                        } else if (city.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please enter city.", false);
                        } else if (poBox.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please enter P.O.Box.", false);
                        } else if (mobileNum.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please provide valid Mobile number.", false);
                        } else if (mobileNum2.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please retype Mobile number.", false);
                        } else if (!mobileNum.equals("") && !mobileNum2.equals("") && !mobileInput.equals(mobileConfirmInput)) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Moblie number mismatch. Please provide correct mobile number.", false);
                        } else if (!emailMatcher1.matches() || email.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please provide valid Email id.", false);
                        } else if (!emailMatcher2.matches() && email2.equals("") && contactMode.contains("Email")) {
                            if (contactMode.contains("Email")) {
                                TouchIdDialogs.showDismissDialog(this, "Renewal@Please provide valid Email id.", false);
                            }
                        } else if (emailMatcher1.matches() && !email.equals("") && emailMatcher2.matches() && !email2.equals("") && !email.equals(email2)) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Email Id mismatch. Please provide valid Email id.", false);
                        } else {
                            // get Internet status
                            connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            netInfo = connec.getActiveNetworkInfo();
                            if (netInfo != null && netInfo.isConnected()) {
                                new UpdateProfileTask().execute();
                            } else {
                                TouchIdDialogs.showDismissDialog(this, "Renewal@NetworkConnection not available.", false);
                            }
                        }

                    } else {

                        // Splits the raw year-first date on "-" and converts it to millis for
                        // PASSPORTDATE. This runs on every tap of Next, even if a later check
                        // fails. A value with fewer than three parts throws, which leaves onClick
                        // after the finally block runs.
                        if (passportExpiryRaw != null && !passportExpiryRaw.isEmpty()) {
                            String[] each = passportExpiryRaw.split("-");
                            int year = Integer.parseInt(each[0]), month = Integer.parseInt(each[1]) - 1, day = Integer.parseInt(each[2]);
                            Date date = new Date(year, month, day);
                            passportDateMillis = date.getTime();

                        }
                        // Same conversion for the visa expiry, kept in visaDateMillis for the
                        // VISADATE preference.
                        if (visaExpiryRaw != null && !visaExpiryRaw.isEmpty()) {
                            String[] each = visaExpiryRaw.split("-");
                            int year = Integer.parseInt(each[0]), month = Integer.parseInt(each[1]) - 1, day = Integer.parseInt(each[2]);
                            Date date = new Date(year, month, day);
                            visaDateMillis = date.getTime();
                        }

                        // Same validation chain as the UAE branch. The dates parsed just above
                        // change nothing here and are only stored after a successful update.
                        if (address1.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please enter address.", false);
                        } else if (city.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please enter city.", false);
                        } else if (poBox.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please enter P.O.Box.", false);
                        } else if (mobileNum.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please provide valid Mobile number.", false);
                        } else if (mobileNum2.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please retype Mobile number.", false);
                        } else if (!mobileNum.equals("") && !mobileNum2.equals("") && !mobileInput.equals(mobileConfirmInput)) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Moblie number mismatch. Please provide correct mobile number.", false);
                        } else if (!emailMatcher1.matches() || email.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please provide valid Email id.", false);
                        } else if (!emailMatcher2.matches() && email2.equals("") && contactMode.contains("Email")) {
                            if (contactMode.contains("Email")) {
                                TouchIdDialogs.showDismissDialog(this, "Renewal@Please provide valid Email id.", false);
                            }
                        } else if (emailMatcher1.matches() && !email.equals("") && emailMatcher2.matches() && !email2.equals("") && !email.equals(email2)) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Email Id mismatch. Please provide valid Email id.", false);
                        } else {
                            // get Internet status
                            connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            netInfo = connec.getActiveNetworkInfo();
                            if (netInfo != null && netInfo.isConnected()) {
                                new UpdateProfileTask().execute();
                            } else {
                                TouchIdDialogs.showDismissDialog(this, "Renewal@NetworkConnection not available.", false);
                            }
                        }
                    }
                } else if (userType.equals("2")) {
                    // Company (type "2") path. Its checks are the same as for type "1".
                    if (nationalityDesc.equals("UAE")) {
                        if (address1.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please enter address.", false);
                        } else if (city.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please enter city.", false);
                        } else if (poBox.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please enter P.O.Box.", false);
                        } else if (mobileNum.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please provide valid Mobile number.", false);
                        } else if (mobileNum2.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please retype Mobile number.", false);
                        } else if (!mobileNum.equals("") && !mobileNum2.equals("") && !mobileInput.equals(mobileConfirmInput)) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Moblie number mismatch. Please provide correct mobile number.", false);
                        } else if (!emailMatcher1.matches() || email.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please provide valid Email id.", false);
                        } else if (!emailMatcher2.matches() && email2.equals("") && contactMode.contains("Email")) {
                            if (contactMode.contains("Email")) {
                                TouchIdDialogs.showDismissDialog(this, "Renewal@Please provide valid Email id.", false);
                            }
                        } else if (emailMatcher1.matches() && !email.equals("") && emailMatcher2.matches() && !email2.equals("") && !email.equals(email2)) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Email Id mismatch. Please provide valid Email id.", false);
                        } else {
                            // get Internet status
                            connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            netInfo = connec.getActiveNetworkInfo();
                            if (netInfo != null && netInfo.isConnected()) {
                                new UpdateProfileTask().execute();
                            } else {
                                TouchIdDialogs.showDismissDialog(this, "Renewal@NetworkConnection not available.", false);
                            }
                        }

                    } else {

                        if (tradeExpiryRaw != null && !tradeExpiryRaw.isEmpty()) {
                            String[] each = tradeExpiryRaw.split("-");
                            int year = Integer.parseInt(each[0]), month = Integer.parseInt(each[1]), day = Integer.parseInt(each[2]);
                            Date date = new Date(year, month, day);
                            date.getTime();

                        }

                        if (address1.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please enter address.", false);
                        } else if (city.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please enter city.", false);
                        } else if (poBox.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please enter P.O.Box.", false);
                        } else if (mobileNum.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please provide valid Mobile number.", false);
                        } else if (mobileNum2.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please retype Mobile number.", false);
                        } else if (!mobileNum.equals("") && !mobileNum2.equals("") && !mobileInput.equals(mobileConfirmInput)) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Moblie number mismatch. Please provide correct mobile number.", false);
                        } else if (!emailMatcher1.matches() || email.equals("")) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Please provide valid Email id.", false);
                        } else if (!emailMatcher2.matches() && email2.equals("") && contactMode.contains("Email")) {
                            if (contactMode.contains("Email")) {
                                TouchIdDialogs.showDismissDialog(this, "Renewal@Please provide valid Email id.", false);
                            }
                        } else if (emailMatcher1.matches() && !email.equals("") && emailMatcher2.matches() && !email2.equals("") && !email.equals(email2)) {
                            TouchIdDialogs.showDismissDialog(this, "Renewal@Email Id mismatch. Please provide valid Email id.", false);
                        } else {
                            // get Internet status
                            connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            netInfo = connec.getActiveNetworkInfo();
                            if (netInfo != null && netInfo.isConnected()) {
                                new UpdateProfileTask().execute();
                            } else {
                                TouchIdDialogs.showDismissDialog(this, "Renewal@NetworkConnection not available.", false);
                            }
                        }
                    }
                }

            } else if (v == renewDetailsButton) {
                // Opens the change-request screen with the ID numbers and the day-first expiry
                // strings as extras. If the profile has not loaded yet, they are the empty initial
                // values.
                Intent intent = new Intent(RenewalUpdateProfileActivity.this, ChangeRequestScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EMIRATES", emiratesNo);
                intent.putExtra("EMIRATES_EXPIRY", emiratesExpDisplay);
                intent.putExtra("PASSPORT", passportNo);
                intent.putExtra("PASSPORT_EXPIRY", passportExpDisplay);
                intent.putExtra("VISA", visaNo);
                intent.putExtra("VISA_EXPIRY", visaExpDisplay);

                startActivity(intent);
            } else if (v == slideLayout) {
                if (slideOpen) {
                    slideOpen = false;
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                    arrowImage.setImageResource(R.drawable.downarrow);
                } else {
                    slideOpen = true;
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                    arrowImage.setImageResource(R.drawable.uparrow);
                    slideView.setVisibility(v.VISIBLE);
                }
            }
        } finally {
            ClickTracker.endClick();
        }
    }

    /**
     * Binds the layout, wires the footer and header, reads the login and feedback preferences,
     * then starts the profile load if a network is up. It ends by reading the contract selection
     * that ContractScreenActivity left in its static fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renewal_updateprofile_layout_phase2);

            ImageView footerArrowImage;

            // Full-screen window with the soft keyboard hidden when the screen opens, even though
            // the form starts with edit fields.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        footerArrowImage = (ImageView) findViewById(R.id.arrowUpImgViewId);
        footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId);

            mainLayout = (LinearLayout) findViewById(R.id.ll_RenewalUpdateprofilecreen_mainlayout);

        // Survey settings come from the shared feedback_Prefs file. A missing key reads as "".
        feedbackPrefs = getSharedPreferences("feedback_Prefs", Context.MODE_PRIVATE);
        surveyStatus = feedbackPrefs.getString("SurveyStatus", "");
        feedbackPrefs.getString("SurveyMsg", "");
        surveyPath= feedbackPrefs.getString("SurveyPath","");
        Intent intent=getIntent();
        String Survey ="";
        Survey = intent.getStringExtra("Survey");


        feedbackImageLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_image);
        feedbackTextLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_textview);



        // The survey entry is hidden only for status "0". A missing status, read as "", still
        // shows it.
        if (( surveyStatus != null) && surveyStatus.equals("0")) {
            feedbackImageLayout.setVisibility(View.GONE);
            feedbackTextLayout.setVisibility(View.GONE);
        } else {
            feedbackImageLayout.setVisibility(View.VISIBLE);
            feedbackTextLayout.setVisibility(View.VISIBLE);

        }

        // Opens the survey popup anchored on the main layout with the stored survey path.
        feedbackImageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    WebServiceUtils.showSurveyPopup(mainLayout,RenewalUpdateProfileActivity.this, surveyPath);
                } finally {
                    ClickTracker.endClick();
                }
            }
        });
        feedbackPrefs = getSharedPreferences("feedback_Prefs", Context.MODE_PRIVATE);
        liveChatStatus = feedbackPrefs.getString("LiveChatStatus", "");
        feedbackPrefs.getString("LiveChatMsg", "");
        liveChatPath= feedbackPrefs.getString("LiveChatPath","");
        liveChatImageLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_image);
        liveChatTextLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_textview);

        // Live chat is hidden for status "0" and also when the status is empty, which includes the
        // key being absent. Any other value shows it.
        if (( liveChatStatus != null) && liveChatStatus.equals("0") || liveChatStatus.equals("")) {
            liveChatImageLayout.setVisibility(View.GONE);
            liveChatTextLayout.setVisibility(View.GONE);
        } else {
            liveChatImageLayout.setVisibility(View.VISIBLE);
            liveChatTextLayout.setVisibility(View.VISIBLE);

        }

        // Opens the live-chat popup anchored on the main layout with the stored chat path.
        liveChatImageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    WebServiceUtils.showLiveChatPopup(mainLayout,RenewalUpdateProfileActivity.this, liveChatPath);
                } finally {
                    ClickTracker.endClick();
                }
            }
        });

        // The footer tabs each have a layout and an image that start the same target with
        // FLAG_ACTIVITY_CLEAR_TOP and a "login" extra. A target already on the back stack is
        // reused, and the activities above it are closed.
        LinearLayout accountBtnLayout = (LinearLayout) findViewById(R.id.accountBtnLayout);
        accountBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(RenewalUpdateProfileActivity.this.getApplicationContext(), TransactionsScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.endClick();
                }
            }
        });

        ImageView accountImage = (ImageView) findViewById(R.id.accountImage);
        accountImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(RenewalUpdateProfileActivity.this.getApplicationContext(), TransactionsScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.endClick();
                }
            }
        });

        LinearLayout searchBtnLayout = (LinearLayout) findViewById(R.id.searchBtnLayout);
        searchBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(RenewalUpdateProfileActivity.this.getApplicationContext(), PropertySearchScreenActivityNEW.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The search target gets "yes@FindPropert" instead of the plain "yes" the
                    // other tabs pass.
                    intent.putExtra("login", "yes@FindPropert");
                    startActivity(intent);
                } finally {
                    ClickTracker.endClick();
                }
            }
        });

        ImageView searchImage = (ImageView) findViewById(R.id.searchImage);
        searchImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(RenewalUpdateProfileActivity.this.getApplicationContext(), PropertySearchScreenActivityNEW.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes@FindPropert");
                    startActivity(intent);
                } finally {
                    ClickTracker.endClick();
                }
            }
        });

        LinearLayout eServiceBtnLayout = (LinearLayout) findViewById(R.id.eService_BtnLayout);
        eServiceBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(RenewalUpdateProfileActivity.this.getApplicationContext(), NewServiceRequestScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.endClick();
                }
            }
        });

        ImageView eServiceImage = (ImageView) findViewById(R.id.eService_Image);
        eServiceImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(RenewalUpdateProfileActivity.this.getApplicationContext(), NewServiceRequestScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.endClick();
                }
            }
        });

        LinearLayout profileBtnLayout = (LinearLayout) findViewById(R.id.profileBtnLayout);
        profileBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(RenewalUpdateProfileActivity.this.getApplicationContext(), ProfileScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.endClick();
                }
            }
        });

        ImageView profileImage = (ImageView) findViewById(R.id.profileImage);
        profileImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(RenewalUpdateProfileActivity.this.getApplicationContext(), ProfileScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.endClick();
                }
            }
        });

        // Clears any expired flag left over from earlier, so the first click on this screen is not
        // swallowed by the check in onClick.
        SessionManager.sessionExpired = false;

        // The action bar title is hidden and a custom title view is used. Its home arrow is
        // handled as Back in onOptionsItemSelected.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        TextView headerCenterText = findViewById(R.id.toollbar_title);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        headerCenterText.setText(R.string.contracts_renewal);
        toolbarRightText = findViewById(R.id.toollbar_right_tv);
        toolbarRightText.setText(R.string.profile_edit_text);
        // The right-hand toolbar text is set up and registered with this listener but kept hidden.
        toolbarRightText.setVisibility(View.GONE);
        toolbarRightText.setOnClickListener(this);

        slideLayout = (LinearLayout) findViewById(R.id.slide_layout);
        slideView = (LinearLayout) findViewById(R.id.slideview);
        ImageView stepsImg = (ImageView) findViewById(R.id.steps_image);
        profileList.clear();

        String docRequestUrl = "http://tempuri.org/" + docRequestAction;

        // slideView starts hidden and is shown once the profile has loaded or the slide header is
        // opened.
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideView.setVisibility(View.GONE);

        renewDetailsButton = (TextView) findViewById(R.id.renew_profile_details_btn);
        renewDetailsButton.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        renewDetailsButton.setOnClickListener(this);

        contactInfoText = (TextView) findViewById(R.id.contact_info_textview);
        contactInfoText.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));

        TableLayout profileLayout = (TableLayout) findViewById(R.id.edit_profile_layout);

        // Today's year, zero-based month and day. The resulting millis are saved as CURRENTDATE
        // when the update succeeds.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR), month = calendar.get(Calendar.MONTH), day = calendar.get(Calendar.DATE);

        // Current date
        Date date = new Date(year, month, day);
        currentDateMillis = date.getTime();

        String dd = String.valueOf(day).trim();
        String mm = String.valueOf(month + 1).trim();
        String yyyy = String.valueOf(year).trim();

        // Pads to two digits, so month index 2 and day 5 become "03" and "05".
        if (mm.length() == 1) {
            mm = "0" + mm;
        }
        if (dd.length() == 1) {
            dd = "0" + dd;
        }
        String currentDate = yyyy + "-" + mm + "-" + dd;

        // TYPE picks both the visible identity rows and the validation branch on Next.
        // TENANTNUMBER becomes the partner ID sent in both requests.
        loginPrefs = PreferenceHelper.open(RenewalUpdateProfileActivity.this, "LOGINPREFERENCES", Context.MODE_PRIVATE);
        partnerNumber = loginPrefs.getString("TENANTNUMBER", "");
        userType = loginPrefs.getString("TYPE", "");

        // A fresh instance starts both dialog selections at the first row.
        languageIndex = 0;
        contactIndex = 0;
        emailPattern = Pattern.compile("^([a-zA-Z0-9_.-])+@{1}([a-zA-Z0-9_.-])+.{2}([a-zA-Z])+");

        // Rebuilt on each create. The index order here is the one the dialog and the code mapping
        // depend on.
        languageOptions.clear();
        languageOptions.add("Arabic");
        languageOptions.add("English");
        contactOptions.clear();
        contactOptions.add("Mobile Phone");
        contactOptions.add("Email");
        contactOptions.add("Mobile Phone and Email");

        String partnerDetailsUrl = "http://tempuri.org/" + partnerDetailsAction;
        String updatePartnerUrl = "http://tempuri.org/" + updatePartnerAction;

        renewContractText = (TextView) findViewById(R.id.renew_profile_contract);
        bpNameText = (TextView) findViewById(R.id.bpname_txt);
        emiratesIdText = (TextView) findViewById(R.id.emirates_id_txt);
        passportText = (TextView) findViewById(R.id.passport_txt);
        passportExpiryText = (TextView) findViewById(R.id.passport_expiry_txt);
        visaText = (TextView) findViewById(R.id.visa_txt);
        visaExpiryText = (TextView) findViewById(R.id.visa_expiry_txt);
        nationalityText = (TextView) findViewById(R.id.nationality_txt);
        tradeLicenseText = (TextView) findViewById(R.id.trade_license_txt);
        tradeLicenseExpText = (TextView) findViewById(R.id.trade_license_expdate_txt);


        renewContractText.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        bpNameText.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        emiratesIdText.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        passportText.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        passportExpiryText.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        visaText.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        visaExpiryText.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        nationalityText.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        tradeLicenseText.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        tradeLicenseExpText.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));

        renewContractLabel = (TextView) findViewById(R.id.renew_profile_contract_label);
        bpNameLabel = (TextView) findViewById(R.id.bpname_txt_label);
        emiratesIdLabel = (TextView) findViewById(R.id.emirates_id_txt_label);

        TextView passportLabel = (TextView) findViewById(R.id.passport_txt_label);
        passportExpiryLabel = (TextView) findViewById(R.id.passport_expiry_txt_label);
        visaLabel = (TextView) findViewById(R.id.visa_txt_label);
        visaExpiryLabel = (TextView) findViewById(R.id.visa_expiry_txt_label);
        nationalityLabel = (TextView) findViewById(R.id.nationality_txt_label);
        tradeLicenseLabel = (TextView) findViewById(R.id.trade_license_txt_label);
        tradeLicenseExpLabel = (TextView) findViewById(R.id.trade_license_expdate_txt_label);

        TextView personnalInfoLabel = (TextView) findViewById(R.id.tv_renew_personal_info_text_label);

        personnalInfoLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        renewContractLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        bpNameLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        emiratesIdLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        passportExpiryLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        visaLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        visaExpiryLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        nationalityLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        tradeLicenseLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        tradeLicenseExpLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));

        visaNumberRow = (TableRow) findViewById(R.id.visa_number_row);
        visaExpRow = (TableRow) findViewById(R.id.visa_exp_row);
        passportRow = (TableRow) findViewById(R.id.passport_row);
        passportExpRow = (TableRow) findViewById(R.id.passport_exp_row);
        tradeLicenseRow = (TableRow) findViewById(R.id.trade_licenseTableRow);
        tradeLicenseExpRow = (TableRow) findViewById(R.id.trade_license_expdateTableRow);

        // Type "1" shows the passport and visa rows and type "2" shows the trade-licence rows. Any
        // other type leaves the rows as the layout defines them.
        if (userType.equals("1")) {
            passportRow.setVisibility(View.VISIBLE);
            passportExpRow.setVisibility(View.VISIBLE);
            visaNumberRow.setVisibility(View.VISIBLE);
            visaExpRow.setVisibility(View.VISIBLE);
            tradeLicenseRow.setVisibility(View.GONE);
            tradeLicenseExpRow.setVisibility(View.GONE);
        } else if (userType.equals("2")) {
            passportRow.setVisibility(View.GONE);
            passportExpRow.setVisibility(View.GONE);
            visaNumberRow.setVisibility(View.GONE);
            visaExpRow.setVisibility(View.GONE);
            tradeLicenseRow.setVisibility(View.VISIBLE);
            tradeLicenseExpRow.setVisibility(View.VISIBLE);
        }
        preferredLangButton = (Button) findViewById(R.id.prefered_lang_txt);
        preferredLangButton.setOnClickListener(this);
        contactModeButton = (Button) findViewById(R.id.mode_of_contact_txt);
        contactModeButton.setOnClickListener(this);

        address1Edit = (EditText) findViewById(R.id.address1_edit);
        address2Edit = (EditText) findViewById(R.id.address2_edit);
        cityEdit = (EditText) findViewById(R.id.city_edit);
        poBoxEdit = (EditText) findViewById(R.id.poboxt_edit);
        mobileEdit = (EditText) findViewById(R.id.mobile_no_edit);
        emailEdit = (EditText) findViewById(R.id.email_edit);
        homeTelEdit = (EditText) findViewById(R.id.home_tel_no_edit);
        officeTelEdit = (EditText) findViewById(R.id.office_tel_edit);
        faxEdit = (EditText) findViewById(R.id.fax_edit);
        secondaryContactNoEdit = (EditText) findViewById(R.id.secondary_contact_no_edit);
        secondaryContactNameEdit = (EditText) findViewById(R.id.secondary_contact_name_edit);
        emailEdit2 = (EditText) findViewById(R.id.email_edit2);
        mobileEdit2 = (EditText) findViewById(R.id.mobile_no_edit2);

        TextView address1Label = (TextView) findViewById(R.id.address1_edit_label);
        TextView address2Label = (TextView) findViewById(R.id.address2_edit_label);
        TextView cityLabel = (TextView) findViewById(R.id.city_edit_label);
        TextView poBoxLabel = (TextView) findViewById(R.id.poboxt_edit_label);
        TextView mobileNoLabel = (TextView) findViewById(R.id.mobile_no_edit_label);
        TextView emailIDLabel = (TextView) findViewById(R.id.email_edit_label);
        TextView homeTelLabel = (TextView) findViewById(R.id.home_tel_no_edit_label);
        TextView officeTelLabel = (TextView) findViewById(R.id.office_tel_edit_label);
        TextView faxNoLabel = (TextView) findViewById(R.id.fax_edit_label);
        TextView secondaryContNoLabel = (TextView) findViewById(R.id.secondary_contact_no_edit_label);
        TextView secondaryContNameLabel = (TextView) findViewById(R.id.secondary_contact_name_edit_label);
        TextView emailId2Label = (TextView) findViewById(R.id.email_edit2_label);
        TextView mobileNo2Label = (TextView) findViewById(R.id.mobile_no_edit2_label);

        address1Label.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        address2Label.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        cityLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        poBoxLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        mobileNoLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        emailIDLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        homeTelLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        officeTelLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        faxNoLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        secondaryContNoLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        secondaryContNameLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        emailId2Label.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        mobileNo2Label.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));

        preferredLangButton.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        contactModeButton.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));

        address1Edit.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        address2Edit.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        cityEdit.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        poBoxEdit.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        mobileEdit.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        emailEdit.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        homeTelEdit.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        officeTelEdit.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        faxEdit.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        secondaryContactNoEdit.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        secondaryContactNameEdit.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        emailEdit2.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        mobileEdit2.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));


        // The load starts only with an active connected network. Otherwise the finish dialog is
        // shown and the form stays empty.
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connec.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            // onPostExecute runs on the main thread, which is busy until onCreate returns. So the
            // views bound after this call, such as nextButton, exist by the time results are
            // shown.
            new LoadProfileTask().execute();
        } else {
            TouchIdDialogs.showFinishDialog(this, "Renewal@NetworkConnection not available.", false);
        }

        nextButton = (Button) findViewById(R.id.renewal_next);
        nextButton.setOnClickListener(this);

        headerText = (TextView) findViewById(R.id.textViewHeader);
        TextView personalInfoText = (TextView) findViewById(R.id.textViewHeader);

        personalInfoText.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        headerText.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));
        nextButton.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalUpdateProfileActivity.this, "akrobat_bold"));

        // These clear calls act on this instance's own new lists. The next lines replace the
        // references with the shared static lists from ContractScreenActivity, which stay
        // untouched.
        selectedContractIndexes.clear();
        contractGroups.clear();

        selectedContractIndexes = ContractScreenActivity.selectedPositions;
        contractGroups = ContractScreenActivity.groupedContracts;
        selectedContractPosition = ContractScreenActivity.selectedGroup;

        // Shows the contract number of the first selected entry in the chosen group. parseInt
        // drops leading zeros, so "0042" is shown as 42, and a non-numeric number throws out of
        // onCreate.
        if ((selectedContractIndexes.size() != 0) && (contractGroups.size() != 0)) {

            int conID = Integer.parseInt(contractGroups.get(selectedContractPosition).get(selectedContractIndexes.get(0)).getContractNumber());
            renewContractText.setText(String.valueOf(conID));
        }
    }

    /**
     * Managed-dialog callback. Only id 101 is built: a list dialog whose rows and pre-checked row
     * depend on dialogType. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 101:
                optionsDialog = new Dialog(this);
                optionsDialog.setCancelable(true);
                optionsDialog.setCanceledOnTouchOutside(true);
                optionsDialog.getWindow();
                optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                optionsDialog.setContentView(R.layout.custom_spinner);
                optionsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                spinnerListView = (ListView) optionsDialog.findViewById(R.id.spinnerListview);
                Button doneButton = (Button) optionsDialog.findViewById(R.id.doneBtn);

                // Pre-checks the row whose text equals the current button text. Text that matches
                // no option leaves nothing checked.
                if (dialogType.equals("language")) {
                    ArrayAdapter<String> languageAdapter = null;
                    languageAdapter = new ArrayAdapter<String>(RenewalUpdateProfileActivity.this, R.layout.simple_list_item_single_choice, languageOptions);
                    spinnerListView.setAdapter(languageAdapter);

                    String prefLang = preferredLangButton.getText().toString();
                    if (!prefLang.equals("") && (prefLang != null)) {
                        if (prefLang.equals("Arabic")) {
                            spinnerListView.setItemChecked(0, true);
                        } else if (prefLang.equals("English")) {
                            spinnerListView.setItemChecked(1, true);
                        }
                    }
                    doneButton.setVisibility(View.VISIBLE);
                } else if (dialogType.equals("contact")) {
                    ArrayAdapter<String> branchesAdapter = null;
                    branchesAdapter = new ArrayAdapter<String>(RenewalUpdateProfileActivity.this, R.layout.simple_list_item_single_choice,
                            contactOptions);
                    spinnerListView.setAdapter(branchesAdapter);

                    String contactMode = contactModeButton.getText().toString();
                    if (contactMode.equals("Mobile Phone")) {
                        spinnerListView.setItemChecked(0, true);
                    } else if (contactMode.equals("Email")) {
                        spinnerListView.setItemChecked(1, true);
                    } else if (contactMode.equals("Mobile Phone and Email")) {
                        spinnerListView.setItemChecked(2, true);
                    }
                    doneButton.setVisibility(View.VISIBLE);
                }
                // Done writes to the matching button the row at the index recorded by the
                // item-click listener, not the row merely pre-checked. Then it closes the dialog.
                doneButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        ClickTracker.trackClick(v);
                        try {
                            if (com.braleria.booking.unregistered.SessionManager.sessionExpired) {
                                com.braleria.booking.unregistered.SessionManager.sessionExpired = false;
                                return;
                            }
                            if (dialogType.equals("language")) {
                                spinnerListView.setItemChecked(languageIndex, true);
                                preferredLangButton.setText(spinnerListView.getItemAtPosition(languageIndex).toString());
                            } else if (dialogType.equals("contact")) {
                                spinnerListView.setItemChecked(contactIndex, true);
                                contactModeButton.setText(spinnerListView.getItemAtPosition(contactIndex).toString());
                            }
                            // removeDialog drops the cached instance. Without it, the next
                            // showDialog(101) would reuse this dialog even after dialogType
                            // changes to the other list.
                            optionsDialog.dismiss();
                            removeDialog(101);
                        } finally {
                            ClickTracker.endClick();
                        }
                    }
                });
                // Cancelling by Back or an outside tap also removes the cached dialog, for the
                // same reason as Done.
                optionsDialog.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        optionsDialog.dismiss();
                        removeDialog(101);
                    }
                });
                // A tap only records the index. Button text changes only when Done is pressed.
                spinnerListView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
                        ClickTracker.trackItemClick(view, i);
                        try {
                            if (com.braleria.booking.unregistered.SessionManager.sessionExpired) {
                                com.braleria.booking.unregistered.SessionManager.sessionExpired = false;
                                return;
                            }
                            if (dialogType.equals("language")) {
                                languageIndex = i;

                            } else if (dialogType.equals("contact")) {
                                contactIndex = i;
                            }
                        } finally {
                            ClickTracker.endItemClick();
                        }
                    }
                });
                return optionsDialog;

            default:
                break;
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Clears the session helper whenever this activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.braleria.booking.unregistered.SessionManager.clear();
    }

    /**
     * The toolbar home arrow acts like Back. The call still falls through to the superclass for
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        ClickTracker.trackOptionsItem(item);
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                onBackPressed();
            }
            return super.onOptionsItemSelected(item);
        } finally {
            ClickTracker.endOptionsItem();
        }
    }

    /**
     * Restarts the session timer and shows the shared footer each time the screen returns to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        com.braleria.booking.unregistered.SessionManager.refresh();
        footerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The analytics session is opened in onStart and closed in onStop, so it covers only the time
     * the screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.start(this, "YOUR_ANALYTICS_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.stop(this);
    }

    /**
     * Escapes characters such as <, >, & and quotes, so "A&B" becomes "A&amp;B" inside the
     * payload. String.valueOf turns a null into the text "null", which is then sent as the value.
     */
    private static String escapeXml(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Android calls this for each touch or key before dispatching it. An expired session shows the
     * login dialog, then the session timer is refreshed either way.
     */
    @Override
    public void onUserInteraction() {
        if (com.braleria.booking.unregistered.SessionManager.sessionExpired) {
            TouchIdDialogs.showLoginDialog(RenewalUpdateProfileActivity.this, "Renewal@Your session has been expired", false);
        }
        com.braleria.booking.unregistered.SessionManager.refresh();
    }

    /**
     * Fetches the partner record in the background, stores every column in the activity's fields,
     * and fills the form on the main thread. Session expiry and failures are reported from
     * onPostExecute.
     */
    public class LoadProfileTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                profileProgressDialog = new ProgressDialog(RenewalUpdateProfileActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                profileProgressDialog = new ProgressDialog(RenewalUpdateProfileActivity.this);
            }
            profileProgressDialog.setMessage(getString(R.string.plzWait));
            profileProgressDialog.setCancelable(false);
            profileProgressDialog.show();
            profileList.clear();
            response = "";
        }

        @Override
        protected Object doInBackground(Void... params) {
            try {
                // Credential header sent alongside the body: username, password and partner ID
                // from the login preferences, each wrapped in its own element.
                String pwd = "<Username>" + loginPrefs.getString("USERNAME", "") + "</Username><Password>" + loginPrefs.getString("PASSWORD", "")
                        + "</Password>" + "<PartnerID>" + loginPrefs.getString("TENANTNUMBER", "") + "</PartnerID>";
                // The partner ID is inserted without escaping, unlike the values in the update
                // payload.
                String requestXml = "<GetSPFM_PartnerDetails xmlns=\"http://tempuri.org/\"><sPartnerID>" + partnerNumber + "</sPartnerID>"
                        + "</GetSPFM_PartnerDetails>";

                response = WebServiceUtils.invokeSoapService(pwd, requestXml, RenewalUpdateProfileActivity.this);
                // "251" is treated as the expired-session reply and is not parsed. Any other reply
                // is parsed as XML.
                if (!response.toString().equals("251")) {
                    XmlParser parser = new XmlParser();
                    Document document = parser.parseXml(response.toString());

                    // Every Table1 row overwrites the same fields, so the last row wins. With no
                    // rows, the fields keep their previous values and the raw dates stay null.
                    NodeList tableList = document.getElementsByTagName("Table1");
                    if (tableList.getLength() != 0) {
                        for (int i = 0; i < tableList.getLength(); i++) {
                            Element e = (Element) tableList.item(i);
                            bpName = parser.getChildText(e, "BP_NAME");
                            arabicName = parser.getChildText(e, "ARABIC_NAME");
                            emiratesNo = parser.getChildText(e, "EMIRATES_NO");
                            titleMedia = parser.getChildText(e, "TITLE_MEDI");
                            partnerType = parser.getChildText(e, "TYPE");
                            emiratesExpDisplay = parser.getChildText(e, "EMIRATES_EXP_DATE");
                            emiratesExpiryRaw = parser.getChildText(e, "EMIRATES_EXP_DATE");
                            // Rewrites "YYYY-MM-DD" as "DD-MM-YYYY" for display while the *Raw
                            // copy keeps the original. A non-empty value without two dashes throws
                            // here.
                            if (!emiratesExpDisplay.equals("")) {
                                String[] each = emiratesExpDisplay.split("-");
                                emiratesExpDisplay = each[2] + "-" + each[1] + "-" + each[0];
                            }
                            passportNo = parser.getChildText(e, "PASSPORT_NO");
                            passportExpDisplay = parser.getChildText(e, "PASSPORT_EXP_DATE");
                            passportExpiryRaw = parser.getChildText(e, "PASSPORT_EXP_DATE");
                            if (!passportExpDisplay.equals("")) {
                                String[] each = passportExpDisplay.split("-");
                                passportExpDisplay = each[2] + "-" + each[1] + "-" + each[0];
                            }
                            visaNo = parser.getChildText(e, "VISA_NO");
                            visaExpDisplay = parser.getChildText(e, "VISA_EXP_DATE");
                            visaExpiryRaw = parser.getChildText(e, "VISA_EXP_DATE");
                            if (!visaExpDisplay.equals("")) {
                                String[] each = visaExpDisplay.split("-");
                                visaExpDisplay = each[2] + "-" + each[1] + "-" + each[0];
                            }
                            tradeNo = parser.getChildText(e, "TRADE_NO");
                            tradeExpDisplay = parser.getChildText(e, "TRADE_EXP_DATE");
                            tradeExpiryRaw = parser.getChildText(e, "TRADE_EXP_DATE");
                            if (!tradeExpDisplay.equals("")) {
                                String[] each = tradeExpDisplay.split("-");
                                tradeExpDisplay = each[2] + "-" + each[1] + "-" + each[0];
                            }
                            socialExpDate = parser.getChildText(e, "SOCIAL_EXP_DATE");
                            taxNumber = parser.getChildText(e, "TAX_NUMBER");
                            nationalityDesc = parser.getChildText(e, "NATIO_TEXT");
                            country = parser.getChildText(e, "COUNTRY");
                            nationality = parser.getChildText(e, "NATIONALITY");
                            prefLangText = parser.getChildText(e, "PREF_LANG_TEXT");
                            contactModeText = parser.getChildText(e, "CONT_MODE_TEXT");
                            address1 = parser.getChildText(e, "ADDRESS1");
                            address2 = parser.getChildText(e, "ADDRESS2");
                            city = parser.getChildText(e, "CITY");
                            postalCode = parser.getChildText(e, "POSTAL_CODE");
                            mobileNo = parser.getChildText(e, "MOBILE_NO");
                            emailId = parser.getChildText(e, "EMAIL_ID");
                            homeNo = parser.getChildText(e, "HOME_NO");
                            officeNo = parser.getChildText(e, "OFFICE_NO");
                            faxNo = parser.getChildText(e, "FAX_NO");
                            emerContactNo = parser.getChildText(e, "EMER_CONT_NO");
                            emerContactName = parser.getChildText(e, "ZZEMER_CONT_NM");
                        }
                    }
                }
            } catch (Exception e) {
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Dismissed before any result dialog or screen change, and only if it is still
            // showing.
            if (profileProgressDialog != null && profileProgressDialog.isShowing()) {
                profileProgressDialog.dismiss();
            }
            // The expired case is checked before the empty case. Fields filled by a partly
            // completed parse are shown only when the reply was non-empty.
            if (response.toString().equals("251")) {
                SessionExpiredHandler.handleSessionExpired(RenewalUpdateProfileActivity.this);
            } else {
                if (response.toString().length() != 0) {
                    bpNameText.setText(bpName);
                    emiratesIdText.setText(emiratesNo);
                    passportText.setText(passportNo);
                    passportExpiryText.setText(passportExpDisplay);
                    visaText.setText(visaNo);
                    visaExpiryText.setText(visaExpDisplay);
                    nationalityText.setText(nationalityDesc);
                    tradeLicenseText.setText(tradeNo);
                    tradeLicenseExpText.setText(tradeExpDisplay);

                    preferredLangButton.setText(prefLangText);
                    contactModeButton.setText(contactModeText);

                    address1Edit.setText(address1);
                    address2Edit.setText(address2);
                    cityEdit.setText(city);
                    poBoxEdit.setText(postalCode);

                    // The loaded mobile number fills both the entry and the retype field. That way
                    // an unedited form passes the mismatch check on Next.
                    mobileInput = mobileNo;
                    if (mobileInput != null && !mobileInput.equals("")) {
                        mobileEdit.setText(mobileInput);
                        mobileEdit2.setText(mobileInput);
                    } else {
                        mobileEdit.setText("");
                        mobileEdit2.setText("");
                    }
                    // Both email fields get the loaded address for the same reason as the mobile
                    // number.
                    emailEdit.setText(emailId);
                    emailEdit2.setText(emailId);
                    // Phone-type numbers are shown only when they have at least four characters. A
                    // value like "123" leaves the field empty, so Next sends an empty number for
                    // it.
                    if (homeNo.length() > 4 || homeNo.length() == 4) {
                        homeTelEdit.setText(homeNo);
                    }
                    if (officeNo.length() > 4 || officeNo.length() == 4) {
                        officeTelEdit.setText(officeNo);
                    }
                    if (faxNo.length() > 4 || faxNo.length() == 4) {
                        faxEdit.setText(faxNo);
                    }
                    if (emerContactNo.length() > 4 || emerContactNo.length() == 4) {
                        secondaryContactNoEdit.setText(emerContactNo);
                    }
                    secondaryContactNameEdit.setText(emerContactName);
                    // Shows the identity section once data is present.
                    slideView.setVisibility(View.VISIBLE);

                    ScrollView scrollView = (ScrollView) RenewalUpdateProfileActivity.this.findViewById(R.id.scrollViewId);
                    // Posted so the scroll runs after the layout pass caused by the setText calls,
                    // bringing the form back to the top.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            ScrollView scrollView = (ScrollView) RenewalUpdateProfileActivity.this.findViewById(R.id.scrollViewId);
                            scrollView.smoothScrollTo(0, 0);
                        }
                    });

                } else {
                    // An empty reply, from a failed call or a caught exception, shows the finish
                    // dialog with a retry message.
                    TouchIdDialogs.showFinishDialog(RenewalUpdateProfileActivity.this, "Unable to connect the server." + "Please try again after some time.",
                            false);
                }
            }
        }
    }

    /**
     * Builds the update payload from the loaded record plus the edited contact values, sends it,
     * and reads the result flag and any error text. onPostExecute decides what to show or where to
     * go next.
     */
    public class UpdateProfileTask extends AsyncTask<Void, Void, Object> {
        /**
         * A new task object is created per submission, so errorMessage starts empty each time.
         */
        String errorMessage = "";
        String preferLang, contactMode, address1, address2, city, poBox, contactModeCode;

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                updateProgressDialog = new ProgressDialog(RenewalUpdateProfileActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                updateProgressDialog = new ProgressDialog(RenewalUpdateProfileActivity.this);
            }
            updateProgressDialog.setMessage(getString(R.string.plzWait));
            updateProgressDialog.setCancelable(false);
            updateProgressDialog.show();
            // Clears any reply left by the load task, so onPostExecute judges only this call.
            response = "";
        }

        @Override
        protected Object doInBackground(Void... params) {
            preferLang = preferredLangButton.getText().toString();
            contactMode = contactModeButton.getText().toString();
            // Maps the mode text to a code: "Mobile Phone" is 1, "Email" is 2, "Mobile Phone and
            // Email" is 3, and anything else, such as empty button text, is 0.
            if (contactMode.equals("Mobile Phone")) {
                contactModeCode = "1";
            } else if (contactMode.equals("Email")) {
                contactModeCode = "2";
            } else if (contactMode.equals("Mobile Phone and Email")) {
                contactModeCode = "3";
            } else {
                contactModeCode = "0";
            }
            // The address fields are read again from the views without trimming. Surrounding
            // spaces that validation ignored are therefore sent.
            address1 = address1Edit.getText().toString();
            address2 = address2Edit.getText().toString();
            city = cityEdit.getText().toString();
            poBox = poBoxEdit.getText().toString();

            // The whole partner record goes back as a NewDataSet/Table1 document wrapped in CDATA,
            // so it travels as text inside xmlPartner. Identity fields and the raw dates come from
            // the load, and contact fields from the values captured on Next. PREF_LANG is always
            // "E", while PREF_LANG_TEXT carries the button text.
            updateXml = "<![CDATA[<?xml version=\"1.0\" standalone=\"yes\"?><NewDataSet><Table1><PARTNER>" + escapeXml(partnerNumber) + "</PARTNER>" + "<BP_NAME>"
                    + escapeXml(bpName) + "</BP_NAME>" + "<ARABIC_NAME>" + escapeXml(arabicName) + "</ARABIC_NAME>" + "<TYPE>" + escapeXml(partnerType) + "</TYPE>" + "<TITLE_MEDI>"
                    + escapeXml(titleMedia) + "</TITLE_MEDI>" + "<NATIONALITY>" + escapeXml(nationality) + "</NATIONALITY>" + "<NATIO_TEXT>" + escapeXml(nationalityDesc)
                    + "</NATIO_TEXT>" + "<EMIRATES_NO>" + escapeXml(emiratesNo) + "</EMIRATES_NO>" + "<EMIRATES_EXP_DATE>" + escapeXml(emiratesExpiryRaw)
                    + "</EMIRATES_EXP_DATE>" + "<VISA_NO>" + escapeXml(visaNo) + "</VISA_NO>" + "<VISA_EXP_DATE>" + escapeXml(visaExpiryRaw) + "</VISA_EXP_DATE>"
                    + "<PASSPORT_NO>" + escapeXml(passportNo) + "</PASSPORT_NO>" + "<PASSPORT_EXP_DATE>" + escapeXml(passportExpiryRaw) + "</PASSPORT_EXP_DATE>"
                    + "<TRADE_NO >" + escapeXml(tradeNo) + "</TRADE_NO>" + "<TRADE_EXP_DATE>" + escapeXml(tradeExpiryRaw) + "</TRADE_EXP_DATE>" + "<SOCIAL_NO />"
                    + "<SOCIAL_EXP_DATE>" + escapeXml(socialExpDate) + "</SOCIAL_EXP_DATE>" + "<TAX_NUMBER>" + escapeXml(taxNumber) + "</TAX_NUMBER>" + "<ADDRESS1>"
                    + escapeXml(address1) + "</ADDRESS1>" + "<ADDRESS2>" + escapeXml(address2) + "</ADDRESS2>" + "<CITY>" + escapeXml(city) + "</CITY>" + "<POSTAL_CODE>" + escapeXml(poBox)
                    + "</POSTAL_CODE>" + "<COUNTRY>" + escapeXml(country) + "</COUNTRY>" + "<MOBILE_NO>" + escapeXml(mobileInput) + "</MOBILE_NO>" + "<HOME_NO>"
                    + escapeXml(homeTelInput) + "</HOME_NO>" + "<OFFICE_NO>" + escapeXml(officeTelInput) + "</OFFICE_NO>" + "<LANDLINE_NO />" + "<FAX_NO>" + escapeXml(faxInput)
                    + "</FAX_NO>" + "<EMAIL_ID>" + escapeXml(emailValue) + "</EMAIL_ID>" + "<PREF_LANG>E</PREF_LANG>" + "<PREF_LANG_TEXT>" + escapeXml(preferLang)
                    + "</PREF_LANG_TEXT>" + "<EMER_CONT_NO>" + escapeXml(secondaryContactInput) + "</EMER_CONT_NO>" + "<ZZEMER_CONT_NM>" + escapeXml(secondaryContactName)
                    + "</ZZEMER_CONT_NM>" + "<ZZCONT_MODE>" + escapeXml(contactModeCode) + "</ZZCONT_MODE>" + "<CONT_MODE_TEXT>" + escapeXml(contactMode) + "</CONT_MODE_TEXT>"
                    + "</Table1></NewDataSet>]]>";

            try {
                // Same credential header as the load request.
                String pwd = "<Username>" + loginPrefs.getString("USERNAME", "") + "</Username><Password>" + loginPrefs.getString("PASSWORD", "")
                        + "</Password>" + "<PartnerID>" + loginPrefs.getString("TENANTNUMBER", "") + "</PartnerID>";
                String requestXml = "<SetSPFM_UpdatePartnerDetails xmlns=\"http://tempuri.org/\"><xmlPartner>" + updateXml + "</xmlPartner>"
                        + "</SetSPFM_UpdatePartnerDetails>";

                response = WebServiceUtils.invokeSoapService(pwd, requestXml, RenewalUpdateProfileActivity.this);
                if (!response.toString().equals("251")) {
                    XmlParser parser = new XmlParser();
                    Document document = parser.parseXml(response.toString());

                    // Reads the result text from the response element. With several elements the
                    // last one wins, and with none updateResult keeps its previous value.
                    NodeList docList = document.getElementsByTagName("SetSPFM_UpdatePartnerDetailsResponse");
                    if (docList.getLength() != 0) {
                        for (int i = 0; i < docList.getLength(); i++) {
                            Element e = (Element) docList.item(i);
                            updateResult = parser.getChildText(e, "SetSPFM_UpdatePartnerDetailsResult");
                        }
                    }

                    // Any Error element supplies the message shown instead of the result flag. The
                    // last one wins.
                    NodeList errorList = document.getElementsByTagName("Error");
                    if (errorList.getLength() != 0) {
                        for (int i = 0; i < errorList.getLength(); i++) {
                            Element e = (Element) errorList.item(i);
                            errorMessage = parser.getChildText(e, "ErrorMsg");
                        }
                    }
                }
            } catch (Exception e) {
                e.getMessage();
                response = "";
            }
            // The outcome is passed through the shared fields rather than the return value, which
            // onPostExecute ignores.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
                updateProgressDialog.dismiss();
            }
            // Order of outcomes: an expired session, then an empty reply, then any server error
            // text, then the result flag. A result that is neither "true" nor "false", for example
            // null, shows nothing.
            if (response.toString().equals("251")) {
                SessionExpiredHandler.handleSessionExpired(RenewalUpdateProfileActivity.this);
            } else {
                if (response.toString().length() != 0) {
                    if (errorMessage.equals("")) {

                        // The comparison ignores case, so "False" or "FALSE" also shows the
                        // failure alert. OK only closes the alert and the user stays on the form.
                        if ((updateResult != null) && updateResult.equalsIgnoreCase("false")) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(RenewalUpdateProfileActivity.this);
                            alertDialog.setTitle("Renewal");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("Unable to update profile.");
                            alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }

                            });
                            alertDialog.show();
                        } else if ((updateResult != null) && updateResult.equalsIgnoreCase("true")) {
                            // Stores today plus the passport and visa expiry millis for the
                            // attachment step. Passport and visa are 0 when they were not parsed
                            // on Next.
                            String prefFileName = "DOCPREFERENCE";
                            PreferenceHelper.PreferencesEditor editor = PreferenceHelper.open(RenewalUpdateProfileActivity.this, prefFileName, Context.MODE_PRIVATE).edit();
                            editor.putLong("CURRENTDATE", currentDateMillis);
                            editor.putLong("PASSPORTDATE", passportDateMillis);
                            editor.putLong("VISADATE", visaDateMillis);
                            editor.apply();
                            // The attachment screen is opened with FLAG_ACTIVITY_CLEAR_TOP, and
                            // this screen is not finished.
                            Intent intent = new Intent(RenewalUpdateProfileActivity.this, RenewalAttachDocActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else {
                        // The server's error text is shown as it arrived, without the "Renewal@"
                        // prefix the local messages use.
                        TouchIdDialogs.showDismissDialog(RenewalUpdateProfileActivity.this, errorMessage, false);
                    }
                } else {
                    TouchIdDialogs.showDismissDialog(RenewalUpdateProfileActivity.this,
                            "Unable to connect the server." + "Please try again after some time.", false);
                }
            }
        }
    }
}
