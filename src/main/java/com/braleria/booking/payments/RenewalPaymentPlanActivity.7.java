/*
 * Declares an activity that holds fields for a payment flow: strings for authorization, decision,
 * amount, address and card-check results and a recurring schedule, three static lists of string
 * maps, and references to dialogs, a button and a text view. Its inner background task does no
 * work and returns null.
 */
package com.braleria.booking.payments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.braleria.booking.unregistered.ContractScreenActivity;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class RenewalPaymentPlanActivity extends AppCompatActivity implements View.OnClickListener{

    String authCode="",paymentToken="",transactionId="",decision="",profileId="",transUuid="",reqAmount="";
    String currency="",errorMessageText="",reasonCode="",authAmount="",authRefNumber="",authResponse="";
    String authAvsCode="",authAvsCodeRaw="",authCvResult="",authCvResultRaw="",message="",recurringFrequency="";
    String recurringInstallments="",recurringAmount="",recurringStartDate="",statusText2,partnerId;
    /**
     * Being static, these lists are shared by every instance of the activity and keep their
     * contents after an instance is destroyed.
     */
    static ArrayList<HashMap<String, String>> cashModeRows = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> auxResults = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> errorRows = new ArrayList<HashMap<String, String>>();
    ProgressDialog progressDialog2;
    Dialog dialog;
    Button payButton;
    TextView statusText;
    PreferenceHelper loginPrefs;

    /**
     * Unlike the other strings here, lastMessage has no initializer and starts as null.
     */
    String referenceText="",paymentType="",dueDateText="",currentDateCompact="",currentDate="",lastMessage;

    private class ChequePaymentTask extends AsyncTask<Void, Void, Object> {
        /**
         * Each task instance gets its own copies of these strings, both starting empty.
         */
        String errorMessage="",responseText="";

        @Override
        protected Object doInBackground(Void... params) {
            // No work is done off the main thread, so the task's result is always null.
            return null;
        }//end of doInBackGround method.

    }//end of ChequePaymentTask class.

}//end of RenewalPaymentPlanActivity class.
