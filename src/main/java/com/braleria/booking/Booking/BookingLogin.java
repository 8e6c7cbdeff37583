/*
 * Signs a user in to reservations. A click on the login button checks that both fields are
 * non-empty and that a network is connected, then starts a LoginTask. LoginTask resets the shared
 * fields and shows a progress dialog, sends a SOAP request in the background, and copies the User,
 * Error and Table1 values of the reply into fields of this activity. Once the request ends,
 * onPostExecute reads those fields on the UI thread and opens BookingCustomerDetails or shows an
 * alert. The activity fields are the only channel between the background step and the result step,
 * because the task returns null.
 */
package com.braleria.booking.Booking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.http.state.ClickTracker;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BookingLogin extends AppCompatActivity implements View.OnClickListener{

    /**
     * The button is a TextView that is wired to this activity as its click listener in onCreate.
     */
    TextView
    loginButton;
    EditText
            usernameField,
            passwordField;
    ProgressDialog
            progressDialog;
    /**
     * These fields are written by onClick and doInBackground and read by onPostExecute.
     * onPreExecute clears tenantNumber and errorMessage so that one attempt never sees the values
     * of the previous one.
     */
    String
            deviceId = "",
            username = "",
            password = "",
            errorMessage = "",
            bpName = "",
            email = "",
            mobile = "",
            tenantNumber = "";

    /**
     * Holds the raw service reply. It is reset to null before each request, so it stays null if
     * the call throws, and onPostExecute then shows the generic connection message.
     */
    Object
            response,
            statusText;

    @Override
    public void onClick(View view) {
        ClickTracker.onClickEnter(view);
        try {
            if (view == loginButton ) {

                // The text is trimmed, so input made only of spaces counts as empty and gets the
                // prompt below.
                username = usernameField.getText().toString().trim();
                password = passwordField.getText().toString().trim();

                // The username is checked before the password, so at most one prompt is shown per
                // click.
                if (username.equalsIgnoreCase("")) {
                    TouchIdDialogs.showAlert(this, "Login@Please enter Email ID.",false);
                }
                else if (password.equalsIgnoreCase("")) {
                    TouchIdDialogs.showAlert(this, "Login@Please enter Password.",false);
                } else {

                    ConnectivityManager connectivityManager = (ConnectivityManager)
                            getSystemService (this.CONNECTIVITY_SERVICE);
                    // getActiveNetworkInfo returns null when no network is active, so the null
                    // test must come before isConnected.
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        // A new task is built for each click because an AsyncTask instance can be
                        // executed only once.
                        LoginTask loginTask = new LoginTask();
                        loginTask.execute();

                    } else {
                        TouchIdDialogs.showAlert(this, "Booking@NetworkConnection not available.",false);
                    }
                }

            }
        } finally {
            ClickTracker.onClickExit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_login_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loginButton = findViewById(R.id.tv_buttonLogin);
        loginButton.setOnClickListener(this);

        //Unique device id
        deviceId = WebServiceUtils.getDeviceId(this);

        usernameField =  findViewById(R.id.et_Bookinglogin_Username);
        passwordField = findViewById(R.id.et_Bookinglogin_password);
    }

    // Escapes XML special characters in user input placed into the request
    private static String escapeXml(String value) {
        // The ampersand is replaced first so that the entities added by later replacements are not
        // escaped again. For example, "a<b&c" becomes "a&lt;b&amp;c".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /*LoginTask is used to check authentication credentials(Username, Password)
       If authentication success it will redirect to next page*/

    public class LoginTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... voids) {
            try {
                // This fixed block of empty tags is passed as the first argument of
                // invokeSoapService, separate from the request body.
                String soapEnvBodyRequest = "<Username></Username><Password></Password><PartnerID></PartnerID>"+"";
                // The username and password go through escapeXml so that characters such as '<' or
                // '&' cannot break the XML body. The device id is inserted as it stands.
                String soapRequest ="" +
                "<GetAD_AuthenticateUserReservation xmlns=\"http://tempuri.org/\">" +
                "<sUserID>"  +escapeXml(username)+ "</sUserID>" +
                "<sPassword>"+escapeXml(password)+"</sPassword>" +
                "<sDeviceID>"+deviceId+"</sDeviceID>" +
                "<sCaptcha></sCaptcha>"+
                        "" +
                "</GetAD_AuthenticateUserReservation>";

                response = WebServiceUtils.invokeSoapService(soapEnvBodyRequest,soapRequest,BookingLogin.this);
                XmlParser parser = new XmlParser();
                Document doc = parser.parse(response.toString());
                NodeList userNode = doc.getElementsByTagName("User");
                // If the reply holds several User elements, the loop keeps the values of the last
                // one.
                if (userNode.getLength() != 0) {
                    for (int i = 0; i < userNode.getLength(); i++) {
                        Element e = (Element) userNode.item(i);
                        bpName = parser.getValue(e, "BpName");
                        email = parser.getValue(e, "EMail");
                        mobile = parser.getValue(e, "Mobile");
                        tenantNumber = parser.getValue(e, "tenantNumber");
                    }
                }

                NodeList errorNode = doc.getElementsByTagName("Error");
                if (errorNode.getLength() != 0) {
                    for (int i = 0; i < errorNode.getLength(); i++) {
                        Element e = (Element) errorNode.item(i);
                        errorMessage = parser.getValue(e, "ErrorMsg");
                    }
                }

                // Table1 is read after Error, so a Table1 Message replaces any ErrorMsg that was
                // taken from an Error element.
                NodeList loginErrorNode = doc.getElementsByTagName("Table1");
                for (int i = 0; i < loginErrorNode.getLength(); i++) {
                    Element e = (Element) loginErrorNode.item(i);
                    errorMessage = parser.getValue(e, "Message");
                }

            } catch (Exception e) {

            }

            // The result is carried in the activity fields, so onPostExecute ignores its
            // parameter.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {

            if(progressDialog !=null && progressDialog.isShowing())
            {progressDialog.dismiss();}
            String message = "Booking Reservation@Unable to connect the server.Please try again after some time.";
            // A null or empty reply leads to the generic message, even when an error text was
            // parsed.
            if(response != null && response.toString().length()!= 0) {
                //AUTHENTICATION SUCCESS
                if(!tenantNumber.equals("")) {
                    Intent i = new Intent(BookingLogin.this, BookingCustomerDetails.class);
                    i.putExtra("tenantNumber",tenantNumber);
                    i.putExtra("BpName",bpName);
                    i.putExtra("EMail",email);
                    i.putExtra("Mobile",mobile);
                    i.putExtra("tenantNumber",tenantNumber);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if BookingCustomerDetails is already in the
                    // task, the activities above it are closed instead of a new copy being
                    // stacked.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                else if(!errorMessage.equals(""))
                {
                    TouchIdDialogs.showAlert(BookingLogin.this, "Booking Reservation@"+errorMessage,false);

                }

                else {
                    TouchIdDialogs.showAlert(BookingLogin.this,message,false);

                }
            }
            else {
                TouchIdDialogs.showAlert(BookingLogin.this,message,false);

            }

        }

        @Override
        protected void onPreExecute() {
            // The Material light alert theme needs API 21 (Lollipop) or later. Older devices get
            // the default dialog style.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                progressDialog = new ProgressDialog(BookingLogin.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            }
            else {
                progressDialog = new ProgressDialog(BookingLogin.this);
            }
            progressDialog.setMessage(""+getString(R.string.plzWait));
            // The dialog cannot be cancelled, so it stays on screen until onPostExecute dismisses
            // it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            statusText ="";
            response = null;
            tenantNumber = "";
            errorMessage = "";
        }

    }
}
