/*
 * Shows and edits the signed-in user's profile. onCreate fills the form from the LOGINPREFERENCES
 * store, and onClick checks the fields for the button that was tapped before starting one of three
 * AsyncTasks that send SOAP requests through WebServiceUtils.invokeSoapService. Each task opens
 * its own wait dialog in onPreExecute and parses the reply on a background thread into shared
 * activity fields such as response, errorMsg, message and updateResult. Its onPostExecute then
 * reads those fields to choose the text shown by TouchIdDialogs. Sign-out wipes the stored login
 * and goes to BookingAdvancedHome, and onDestroy cancels any dialog still open.
 */
package com.braleria.booking.Booking;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.http.state.ClickTracker;
import app.ui.font.FontLoader;

import com.gmail.samehadar.iosdialog.IOSDialog;

import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Serves as the click listener for the update, change-password, save and sign-out buttons, so
 * onClick tells them apart by comparing the clicked view with the stored button fields.
 */
public class BookedProfile extends TimeoutActivity implements View.OnClickListener {
    TextView youDetailsLabel, nameLabel, emailLabel, mobileLabel,
            changePasswordLabel,emiratesLabel,passportNoLabel;
    TextView updateProfileButton, changePasswordButton, signOutButton,saveButton,toolbarTitle;
    public Toolbar toolbar;
    EditText userNameEdit, emailEdit, mobileEdit, oldPasswordEdit,
            newPasswordEdit, retypePasswordEdit, emiratesIdEdit,passportNoEdit;

    /**
     * Written by ChangePasswordTask and UpdateContactTask from the NewDataSet reply, then read in
     * onPostExecute; they keep the previous request's values until a later reply overwrites them.
     */
    String status = "";
    String errorMsg = "";
    PreferenceHelper loginPrefs;
    IOSDialog partnerDialog;
    /**
     * Raw reply of the latest SOAP call, shared by all three tasks; every onPreExecute sets it to
     * "" and every onPostExecute reads an empty string as a failed connection.
     */
    Object response;
    String lastRequest;
    /**
     * Filled in onCreate from LOGINPREFERENCES to prefill the form; partnerNumber, userName and
     * sessionId are also placed into the request envelopes.
     */
    String emiratesId = "", name = "", savedEmail = "", savedMobile = "";
    String partnerNumber = "", userName = "",emirateId="",passportNo="";
    String sessionId = "", message = "";

    /**
     * Created lazily in the tasks' onPreExecute, so any of them may still be null when
     * dismissDialogs runs.
     */
    IOSDialog loadingDialog5,contactDialog, passwordDialog,loadingDialog1,loadingDialog2,loadingDialog3,loadingDialog4;

    /**
     * updateResult holds the SetSPFM_UpdatePartnerDetailsResult text and stays null until a reply
     * carrying it is parsed. The password fields are copied from the form by onClick before a task
     * starts, and the background thread reads them from there.
     */
    String updateResult,oldPassword = "";
    String newPassword = "";
    String retypePassword = "";
    /**
     * deviceId is read once in onCreate and sent only in the ChangePasswordTask credentials;
     * bpName, email and mobile are taken from the form on each save or update click.
     */
    String deviceId="",bpName="",email="",mobile="";

    /**
     * Cancels each dialog that exists and is showing. The null checks are needed because a dialog
     * field is set only once its task's onPreExecute has run.
     */
    public void dismissDialogs(){
        if (partnerDialog != null && partnerDialog.isShowing())
            partnerDialog.cancel();
        if (contactDialog != null && contactDialog.isShowing())
            contactDialog.cancel();
        if (passwordDialog != null && passwordDialog.isShowing())
            passwordDialog.cancel();
        if (loadingDialog1 != null && loadingDialog1.isShowing())
            loadingDialog1.cancel();
        if (loadingDialog2 != null && loadingDialog2.isShowing())
            loadingDialog2.cancel();
        if (loadingDialog3 != null && loadingDialog3.isShowing())
            loadingDialog3.cancel();
        if (loadingDialog4 != null && loadingDialog4.isShowing())
            loadingDialog4.cancel();
        if (loadingDialog5 != null && loadingDialog5.isShowing())
            loadingDialog5.cancel();
    }

    // Escapes XML markup characters in values placed into request bodies.
    private static String escapeXml(String value) {
        // A null value comes back as null, and string concatenation then writes it into the
        // request as the text "null".
        if (value == null) {
            return null;
        }
        // Replaces "&" first so the ampersands added by "&lt;" and "&gt;" are not escaped again:
        // "a<b&c" becomes "a&lt;b&amp;c". Only these three characters are changed.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public void onClick(View view) {
        // Each ClickTracker.enter is paired with the exit in the finally block, so the tracker is
        // exited even when a branch throws.
        ClickTracker.enter(view);
        try {
            String msg;
            // The save path reads all eight fields and checks, in order, email, mobile, old
            // password, new password, retype, and that retype matches. The first failed check
            // shows its message and stops. Name, Emirates ID and passport are not checked here.
            if (view == saveButton) {
                bpName=userNameEdit.getText().toString().trim();
                email = emailEdit.getText().toString().trim();
                mobile = mobileEdit.getText().toString().trim();
                oldPassword = oldPasswordEdit.getText().toString().trim();
                newPassword = newPasswordEdit.getText().toString().trim();
                retypePassword = retypePasswordEdit.getText().toString().trim();
                emiratesId=emiratesIdEdit.getText().toString().trim();
                passportNo=passportNoEdit.getText().toString().trim();
                // A non-empty email opens the remaining checks; an empty email goes straight to
                // the "please enter email" branch at the end.
                if (!email.equals("")) {
                    if (mobile.equals("")) {
                        TouchIdDialogs.showDismissDialog(BookedProfile.this, "please enter mobile number", false);
                    } else if (oldPassword.equals("")) {
                        TouchIdDialogs.showDismissDialog(BookedProfile.this, "please enter old password", false);
                    } else if (newPassword.equals("")) {
                        TouchIdDialogs.showDismissDialog(BookedProfile.this, "please enter password", false);
                    } else if (retypePassword.equals("")) {
                        TouchIdDialogs.showDismissDialog(BookedProfile.this, "please enter Retype Password", false);
                    } else if (!retypePassword.equals(newPassword)) {
                        TouchIdDialogs.showDismissDialog(BookedProfile.this, "password does not match", false);
                    } else {
                        // getActiveNetworkInfo returns null when no network is active, so the null
                        // test has to come before isConnected.
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager
                                .getActiveNetworkInfo();
                        // The partner update task starts only with a live connection; otherwise
                        // the no-connection message is shown and nothing is sent.
                        if (networkInfo != null && networkInfo.isConnected()) {
                            new UpdatePartnerDetailsTask().execute();
                        } else {
                            msg = "Appointment@NetworkConnection not available.";
                            TouchIdDialogs.showDismissDialog(BookedProfile.this, msg, false);
                        }
                    }
                } else {
                    TouchIdDialogs.showDismissDialog(BookedProfile.this, "please enter email", false);
                }

            } else if (view == signOutButton) {
                // clearAll removes every key in LOGINPREFERENCES, so a later onCreate would fill
                // the form with empty strings.
                loginPrefs = PreferenceHelper.getPrefs(BookedProfile.this, "LOGINPREFERENCES", 0);
                PreferenceHelper.PreferencesEditor registerPrefsEditor = loginPrefs.edit();
                registerPrefsEditor.clearAll();
                registerPrefsEditor.apply();
                // CLEAR_TOP together with finish() leaves BookingAdvancedHome, opened with the
                // login extra "no@RES", at the top of the stack instead of this screen.
                Intent intent = new Intent(BookedProfile.this, BookingAdvancedHome.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", "no@RES");
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fadeout, R.anim.fadein);
            } else if (view==updateProfileButton) {
                // The contact update checks, in order, that email and mobile are non-empty, that
                // WebServiceUtils.isUaeNumber accepts the mobile, that the Emirates ID length is
                // valid, and that a passport number is present.
                email=emailEdit.getText().toString().trim();
                mobile = mobileEdit.getText().toString().trim();
                emiratesId=emiratesIdEdit.getText().toString().trim();
                passportNo=passportNoEdit.getText().toString().trim();
                if(email.equals(""))
                    TouchIdDialogs.showDismissDialog(BookedProfile.this, "please enter email", false);
                else if(mobile.equals(""))
                    TouchIdDialogs.showDismissDialog(BookedProfile.this, "please enter mobile number", false);
                else if(!WebServiceUtils.isUaeNumber(mobile))
                {
                    msg = "Booking@please enter Valid Contact Number";
                    TouchIdDialogs.showDismissDialog(BookedProfile.this, msg, false);
                }
                else if(email.equals(""))
                {
                    msg = "Booking@please Enter Emirates ID number";
                    TouchIdDialogs.showDismissDialog(BookedProfile.this, msg, false);
                }
                else if(emiratesId.length()!=0 && emiratesId.length()<15)
                {
                    msg = "Booking@please ente Valid Emirates ID Number";
                    TouchIdDialogs.showDismissDialog(BookedProfile.this, msg, false);
                }
                else if(!passportNo.equals("")) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        new UpdateContactTask().execute();
                    } else {
                        msg = "Appointment@NetworkConnection not available.";
                        TouchIdDialogs.showDismissDialog(BookedProfile.this, msg, false);
                    }
                }
                else
                {
                   msg="Please enter Passport No";
                    TouchIdDialogs.showDismissDialog(BookedProfile.this, msg, false);
                }
            }
            else if(view==changePasswordButton)
            {
                // The password-only path repeats the save path's password checks and adds
                // WebServiceUtils.isStrongPassword. With "abc" and retype "abd", the mismatch
                // message appears before strength is tested.
                oldPassword = oldPasswordEdit.getText().toString().trim();
                newPassword = newPasswordEdit.getText().toString().trim();
                retypePassword = retypePasswordEdit.getText().toString().trim();
                if(oldPassword.equals(""))
                    TouchIdDialogs.showDismissDialog(BookedProfile.this, "please enter old password", false);
                else if(newPassword.equals(""))
                    TouchIdDialogs.showDismissDialog(BookedProfile.this, "please enter password", false);
                else if(retypePassword.equals(""))
                    TouchIdDialogs.showDismissDialog(BookedProfile.this, "please enter Retype Password", false);
                else if(!retypePassword.equals(newPassword))
                    TouchIdDialogs.showDismissDialog(BookedProfile.this, "password does not match", false);
                else if(WebServiceUtils.isStrongPassword(newPassword))
                {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager
                            .getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        new BookedProfile.ChangePasswordTask().execute();
                    } else {
                        msg = "Appointment@NetworkConnection not available.";
                        TouchIdDialogs.showDismissDialog(BookedProfile.this, msg, false);
                    }
                }
                else
                {
                    msg="Password should have special character ";
                    TouchIdDialogs.showDismissDialog(BookedProfile.this, msg, false);
                }
            }


        }finally {
            ClickTracker.exit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.booked_profile_layout);

        // Both arguments are FLAG_FULLSCREEN, so the flag is set and no other window flag is
        // changed.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FontLoader fontLoader = new FontLoader(BookedProfile.this);
        fontLoader.loadFont(BookedProfile.this, "proximanovafonts/proximanova_regular.otf", true);
        toolbar = findViewById(R.id.booking_toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar just installed by setSupportActionBar. Its own
        // title is hidden, and the toollbar_title view shows the profile_edit string instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.back_black_arrow_xxdpi);

        toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));


        toolbarTitle=findViewById(R.id.toollbar_title);
        toolbarTitle.setText(R.string.profile_edit);
        toolbarTitle.setVisibility(View.VISIBLE);
        View viewv=findViewById(R.id.toolbar_view_divider);
        viewv.setVisibility(View.GONE);
        // The back arrow starts BookingHomeAccount with a slide animation. Unlike sign-out, it
        // does not call finish, so this activity stays on the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enter(v);
                try {
                    Intent intent = new Intent(com.braleria.booking.Booking.BookedProfile.this, BookingHomeAccount.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
                }finally {
                    ClickTracker.exit();
                }
            }
        });
        // Read once here; ChangePasswordTask sends this value as deviceID in its credentials.
        deviceId = WebServiceUtils.getDeviceId(BookedProfile.this);
        youDetailsLabel = (TextView) findViewById(R.id.tv_you_details);
        nameLabel = (TextView) findViewById(R.id.tv_name_txt);
        emailLabel = (TextView) findViewById(R.id.tv_email_txt);
        mobileLabel = (TextView) findViewById(R.id.tv_mobile_txt);
        updateProfileButton = (TextView) findViewById(R.id.tv_UpadteProfile_btn);
        emiratesLabel=(TextView) findViewById(R.id.tv_emirates_txt);
        passportNoLabel=findViewById(R.id.tv_passport_no);
        changePasswordLabel = (TextView) findViewById(R.id.tv_change_pass_text);
        changePasswordButton = (TextView) findViewById(R.id.tv_UpadteProfile_btn1);

        youDetailsLabel.setTypeface(WebServiceUtils.loadProximaFont(this, "proxima_nova_bold"));
        nameLabel.setTypeface(WebServiceUtils.loadProximaFont(this, "proxima_nova_bold"));
        emailLabel.setTypeface(WebServiceUtils.loadProximaFont(this, "proxima_nova_bold"));
        mobileLabel.setTypeface(WebServiceUtils.loadProximaFont(this, "proxima_nova_bold"));
        changePasswordButton.setTypeface(WebServiceUtils.loadProximaFont(this, "proxima_nova_bold"));
        updateProfileButton.setTypeface(WebServiceUtils.loadProximaFont(this, "proxima_nova_bold"));
        changePasswordLabel.setTypeface(WebServiceUtils.loadProximaFont(this, "proxima_nova_bold"));
        emiratesLabel.setTypeface(WebServiceUtils.loadProximaFont(this, "proxima_nova_bold"));
        passportNoLabel.setTypeface(WebServiceUtils.loadProximaFont(this, "proxima_nova_bold"));

        updateProfileButton.setOnClickListener(this);
        changePasswordButton.setOnClickListener(this);
        saveButton = (TextView) findViewById(R.id.tv_BookedProfile_save);
        signOutButton = (TextView) findViewById(R.id.tv_BookedProfile_signOut);
        saveButton.setOnClickListener(this);
        signOutButton.setOnClickListener(this);

        // The intent extras are copied into the fields first, but the reads from LOGINPREFERENCES
        // below assign the same fields again, so the form shows the stored values.
        name = getIntent().getStringExtra("BpName");
        savedEmail = getIntent().getStringExtra("EMail");
        savedMobile = getIntent().getStringExtra("Mobile");
        partnerNumber = getIntent().getStringExtra("tenantNumber");
        sessionId = getIntent().getStringExtra("sessionId");
        userName = getIntent().getStringExtra("userName");
        emirateId=getIntent().getStringExtra("emirateID");
        getIntent().getStringExtra("UserPass");

        userNameEdit = (EditText) findViewById(R.id.et_BookedProfile_userName);
        emailEdit = (EditText) findViewById(R.id.et_BookedProfile_emailid);
        mobileEdit = (EditText) findViewById(R.id.et_BookedProfile_mobileNumber);
        oldPasswordEdit = (EditText) findViewById(R.id.et_BookedProfile_Old_password);
        newPasswordEdit = (EditText) findViewById(R.id.et_BookedProfile_password);
        retypePasswordEdit = (EditText) findViewById(R.id.et_BookedProfile_ReTypepassword);
        emiratesIdEdit = (EditText) findViewById(R.id.et_BookedProfile_emirate_id);
        passportNoEdit=findViewById(R.id.et_BookedProfile_passportNo);

        // These keys must match the ones UpdateContactTask writes on success (EMAIL, MOBILENUMBER,
        // emirateID, passportno), so a reopened screen shows the updated contact details. A
        // missing key yields "".
        loginPrefs = PreferenceHelper.getPrefs(BookedProfile.this, "LOGINPREFERENCES", 0);
        emirateId=loginPrefs.getString("emirateID","");
        savedEmail=loginPrefs.getString("EMAIL","");
        savedMobile=loginPrefs.getString("MOBILENUMBER","");
        name=loginPrefs.getString("NAME","");
        partnerNumber=loginPrefs.getString("TENANTNUMBER","");
        sessionId=loginPrefs.getString("SESSIONID","");
        userName=loginPrefs.getString("USERNAME","");
        passportNo=loginPrefs.getString("passportno","");
        userNameEdit.setText(name);
        emailEdit.setText(savedEmail);
        mobileEdit.setText(savedMobile);
        emiratesIdEdit.setText(emirateId);
        passportNoEdit.setText(passportNo);

    }

    /**
     * Sends SetAD_ChangePassword with the user ID and the old and new passwords. Its credentials
     * also carry the old password, the session ID, the device ID and the Android platform tag.
     */
    public class ChangePasswordTask extends AsyncTask<Void, Void, Object> {
        @Override
        public Object doInBackground(Void... params) {
            try {
                String credentilas = "<Username>" + userName + "</Username><Password>" + escapeXml(oldPassword) + "</Password><PartnerID>" + partnerNumber + "</PartnerID><SID>" + sessionId + "</SID><deviceID>" + deviceId + "</deviceID><platform>Android</platform><usertype> </usertype>";
                // Only the password values go through escapeXml, and the same old password appears
                // in both the credentials and the request body.
                String request = "<SetAD_ChangePassword xmlns=\"http://tempuri.org/\"><sUserID>" + userName + "</sUserID><sOldPassword>" + escapeXml(oldPassword) + "</sOldPassword><sNewPassword>" + escapeXml(newPassword) + "</sNewPassword></SetAD_ChangePassword>";

                response = WebServiceUtils.invokeSoapService(credentilas, request, BookedProfile.this);
                XmlParser parser = new XmlParser();
                Document objDocument = parser.parseXml(response.toString());
                // Reads ErrorMsg, Message and Status from each NewDataSet element; if there are
                // several, the last one's values remain. Any exception is swallowed, and response
                // keeps whatever was last assigned to it.
                NodeList nodePartner = objDocument.getElementsByTagName("NewDataSet");
                if (nodePartner.getLength() != 0) {
                    for (int i = 0; i < nodePartner.getLength(); i++) {
                        Element objAccountElement = (Element) nodePartner.item(i);
                        errorMsg = parser.getChildText(objAccountElement, "ErrorMsg");
                        message = parser.getChildText(objAccountElement, "Message");
                        status = parser.getChildText(objAccountElement, "Status");

                    }
                }

            } catch (Exception e) {

            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            String msg = "";
            // passwordDialog is assigned in onPreExecute, which AsyncTask runs before
            // doInBackground, so it is set by the time this runs.
            passwordDialog.cancel();
            // Picks the first non-empty of errorMsg, message and status, and falls back to the
            // network text. For example, ErrorMsg "" with Message "Password changed" gives "Edit
            // Profile@Password changed".
            if (response.toString().length() != 0) {

                if (!errorMsg.equals("")) {
                    msg = "Edit Profile@ " + errorMsg;
                } else if (!message.equals("")) {
                    msg = "Edit Profile@" + message;
                } else {
                    if (status.equals("")) {
                        msg = "Edit Profile@ Something worng is network";
                    } else {
                        msg = "Edit Profile@" + status;
                    }
                }
            } else {
                // An empty response means no reply text was received, which onPreExecute's reset
                // makes distinguishable from a real reply.
                msg = "Booking Reservation@Unable to connect the server.Please try again after some time.";
            }
            TouchIdDialogs.showDismissDialog(BookedProfile.this, msg, false);
        }


        @Override
        public void onPreExecute() {
            IOSDialog.Builder iosProgressDialogBuilder = new IOSDialog.Builder( BookedProfile.this);
            iosProgressDialogBuilder.h(R.color.bottom_basecolor);
            iosProgressDialogBuilder.d(R.color.text_color_white);
            iosProgressDialogBuilder.e(getString(R.string.plzWait));
            iosProgressDialogBuilder.b(false);
            iosProgressDialogBuilder.f(80);
            passwordDialog  = iosProgressDialogBuilder.a();
            passwordDialog.show();
            // Clears the shared reply before the background call, so a result from an earlier task
            // cannot be read as this task's reply.
            response = "";
            lastRequest = "";
        }
    }

    /**
     * Sends SET_UPDATE_PARTNER with the partner number, mobile, email, Emirates ID (as
     * sEidPassport) and passport number, using credentials with an empty password. On success it
     * saves the new contact values to preferences.
     */
    public class UpdateContactTask extends AsyncTask<Void, Void, Object> {
        @Override
        public Object doInBackground(Void... params) {
            try {
                String credentilas = "<Username>" + userName +"</Username><Password></Password><PartnerID>" + partnerNumber + "</PartnerID>";
                String request = "<SET_UPDATE_PARTNER xmlns=\"http://tempuri.org/\"><sPartner>" + partnerNumber + "</sPartner><sMobile>" + escapeXml(mobile) + "</sMobile><sEmail>" + escapeXml(email) + "</sEmail><sEidPassport>"+ escapeXml(emiratesId) +"</sEidPassport><sPassport>" + escapeXml(passportNo) + "</sPassport></SET_UPDATE_PARTNER>";

                response = WebServiceUtils.invokeSoapService(credentilas, request, BookedProfile.this);
                XmlParser parser = new XmlParser();
                Document objDocument = parser.parseXml(response.toString());
                NodeList nodePartner = objDocument.getElementsByTagName("NewDataSet");
                if (nodePartner.getLength() != 0) {
                    for (int i = 0; i < nodePartner.getLength(); i++) {
                        Element objAccountElement = (Element) nodePartner.item(i);
                        errorMsg = parser.getChildText(objAccountElement, "ErrorMsg");
                        // This reply is read from the upper-case "MESSAGE" tag, while
                        // ChangePasswordTask reads "Message"; DOM tag lookups are case-sensitive,
                        // so each name must match its service's reply.
                        message = parser.getChildText(objAccountElement, "MESSAGE");
                    }
                }

            } catch (Exception e) {
                // Clearing the reply on any exception sends onPostExecute to the "Unable to
                // connect" branch.
                response = "";
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            String msg = "";
            contactDialog.cancel();
            // A non-empty errorMsg is shown with the Edit Profile prefix. Otherwise an empty
            // message counts as success, and a non-empty message is shown exactly as received.
            if (response.toString().length() != 0) {
                if (!errorMsg.equals("")) {
                    msg = "Edit Profile@" + errorMsg;
                } else {
                   if(message.equals(""))
                   {

                       // On success, stores the four values sent in the request under the keys
                       // onCreate reads, so the next visit prefills them; apply writes
                       // asynchronously.
                       SharedPreferences.Editor loginPrefsEditor =PreferenceHelper.getPrefs(com.braleria.booking.Booking.BookedProfile.this, "LOGINPREFERENCES", 0).edit();
                       loginPrefsEditor.putString("EMAIL", email);
                       loginPrefsEditor.putString("MOBILENUMBER", mobile);
                        loginPrefsEditor.putString("emirateID", emiratesId);
                        loginPrefsEditor.putString("passportno",passportNo);
                       loginPrefsEditor.apply();
                       msg = "Edit Profile@Successfully Updated ";

                   }
                   else
                   {
                       msg = message;

                   }

                }


            } else {
                msg = "Booking Reservation@Unable to connect the server.Please try again after some time.";
            }
            TouchIdDialogs.showDismissDialog(BookedProfile.this, msg, false);
        }

        @Override
        public void onPreExecute() {
            IOSDialog.Builder iosProgressDialogBuilder = new IOSDialog.Builder( BookedProfile.this);
            iosProgressDialogBuilder.h(R.color.bottom_basecolor);
            iosProgressDialogBuilder.d(R.color.text_color_white);
            iosProgressDialogBuilder.e(getString(R.string.plzWait));
            iosProgressDialogBuilder.b(false);
            iosProgressDialogBuilder.f(80);
            contactDialog = iosProgressDialogBuilder.a();
            contactDialog.show();
            response = "";
            lastRequest = "";
        }
    }

    /**
     * Sends the full partner record to SetSPFM_UpdatePartnerDetails as one nested XML document.
     * errorText is a per-task field starting at "", so unlike errorMsg it never carries over from
     * an earlier run.
     */
    public class UpdatePartnerDetailsTask extends AsyncTask<Void, Void, Object> {
        String requestXml,errorText="";
        @Override
        public Object doInBackground(Void... params) {
            // The inner document is wrapped in CDATA so it travels as text inside xmlPartner.
            // Name, mobile, email and both passwords go through escapeXml; partnerNumber fills
            // both PARTNER and USERID, and most other columns are sent empty.
            requestXml =  "<![CDATA[<?xml version=\"1.0\" standalone=\"yes\"?><NewDataSet><Table1><PARTNER>"+partnerNumber+"</PARTNER><BP_NAME>"+escapeXml(bpName)+"</BP_NAME><ARABIC_NAME></ARABIC_NAME><TYPE></TYPE><TITLE_MEDI></TITLE_MEDI><NATIONALITY></NATIONALITY><NATIO_TEXT></NATIO_TEXT><EMIRATES_NO></EMIRATES_NO><EMIRATES_EXP_DATE></EMIRATES_EXP_DATE><VISA_NO></VISA_NO><VISA_EXP_DATE></VISA_EXP_DATE><PASSPORT_NO></PASSPORT_NO><PASSPORT_EXP_DATE></PASSPORT_EXP_DATE><TRADE_NO ></TRADE_NO><TRADE_EXP_DATE></TRADE_EXP_DATE><SOCIAL_NO /><SOCIAL_EXP_DATE></SOCIAL_EXP_DATE><TAX_NUMBER></TAX_NUMBER><ADDRESS1></ADDRESS1><ADDRESS2></ADDRESS2><CITY></CITY><POSTAL_CODE></POSTAL_CODE><COUNTRY></COUNTRY><MOBILE_NO>"+escapeXml(mobile)+"</MOBILE_NO><HOME_NO></HOME_NO><OFFICE_NO></OFFICE_NO><LANDLINE_NO /><FAX_NO></FAX_NO><EMAIL_ID>"+escapeXml(email)+"</EMAIL_ID><PREF_LANG>E</PREF_LANG><PREF_LANG_TEXT></PREF_LANG_TEXT><EMER_CONT_NO></EMER_CONT_NO><ZZEMER_CONT_NM></ZZEMER_CONT_NM><ZZCONT_MODE>Mobile Phone and Email</ZZCONT_MODE><CONT_MODE_TEXT>3</CONT_MODE_TEXT><OLDPASSWORD>"+escapeXml(oldPassword)+"</OLDPASSWORD><PASSWORD>"+escapeXml(newPassword)+"</PASSWORD><USERID>"+partnerNumber+"</USERID></Table1></NewDataSet>]]>";
            try {
                String credentilas = "<Username></Username><Password></Password><PartnerID>" + partnerNumber + "</PartnerID>";
                String request = "<SetSPFM_UpdatePartnerDetails xmlns=\"http://tempuri.org/\"><xmlPartner>" + requestXml + "</xmlPartner></SetSPFM_UpdatePartnerDetails>";
                response = WebServiceUtils.invokeSoapService(credentilas, request, BookedProfile.this);
                // A reply equal to "251" is not parsed, so updateResult and errorText keep their
                // current values. On a first run that leaves updateResult null, and onPostExecute
                // returns without showing a message.
                if(response.toString().equals("251"))
                {


                }
                else
                {
                    XmlParser parser = new XmlParser();
                    Document objDocument = parser.parseXml(response.toString());
                    // Reads the result text of each SetSPFM_UpdatePartnerDetailsResponse element;
                    // with several, the last one wins.
                    NodeList nodePartner = objDocument.getElementsByTagName("SetSPFM_UpdatePartnerDetailsResponse");
                    if (nodePartner.getLength() != 0) {
                        for (int i = 0; i < nodePartner.getLength(); i++) {
                            Element objAccountElement = (Element) nodePartner.item(i);
                            updateResult = parser.getChildText(objAccountElement, "SetSPFM_UpdatePartnerDetailsResult");

                        }
                    }
                    // Error elements are looked up separately from the result, and the last
                    // ErrorMsg found becomes errorText.
                    NodeList nodeError = objDocument.getElementsByTagName("Error");
                    if (nodeError.getLength() != 0) {
                        for (int i = 0; i < nodeError.getLength(); i++) {
                            Element objAccountElement = (Element) nodeError.item(i);
                            errorText=parser.getChildText(objAccountElement, "ErrorMsg");
                        }
                    }
                }
            } catch (Exception e) {
                // An empty reply sends onPostExecute to the "Unable to connect" message.
                response = "";
                e.getMessage();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            String msg = "";
            // The wait dialog is cancelled before any branch runs, so the early return below still
            // removes it.
            loadingDialog1.cancel();
            // A non-empty errorText is shown as is, with no prefix. Next, updateResult "false" or
            // "true" (in any letter case) selects the failure or success text. Any other value,
            // including null, returns without a message.
            if (response.toString().length() != 0) {
                if (!errorText.equals(""))
                    msg = errorText;

                else if (updateResult != null && updateResult.equalsIgnoreCase("false"))
                    msg = "Edit Profile@Unable to update profile.";
                else if (updateResult != null && updateResult.equalsIgnoreCase("true")) {
                    msg = "Edit Profile@Profile Updated Successfully.";
                } else {
                    return;
                }

            } else {
                msg = "Edit Profile@Unable to connect the server.Please try again after some time.";
            }
            TouchIdDialogs.showDismissDialog(BookedProfile.this, msg, false);
        }

        @Override
        public void onPreExecute() {
            IOSDialog.Builder iosProgressDialogBuilder = new IOSDialog.Builder(BookedProfile.this);
            iosProgressDialogBuilder.h(R.color.bottom_basecolor);
            iosProgressDialogBuilder.d(R.color.text_color_white);
            iosProgressDialogBuilder.e(getString(R.string.plzWait));
            iosProgressDialogBuilder.b(false);
            iosProgressDialogBuilder.f(80);
            loadingDialog1 = iosProgressDialogBuilder.a();
            loadingDialog1.show();
            response = "";
        }
    }

    @Override
    public void onDestroy() {
        // Cancels open dialogs before super.onDestroy so none stays attached to the finished
        // activity's window.
        dismissDialogs();
        super.onDestroy();
    }
}
