/*
 * Declares an Android screen class that receives view clicks and transaction-check callbacks and
 * keeps its working state in fields. That state is static lists of string-keyed maps shared by
 * every instance, a public static list of integer indexes that other classes can reach, and
 * per-instance string fields for payment and authorization values.
 */
package com.braleria.booking.payments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import app.model.PaymentSchedule;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RecurringPaymentsActivity extends AppCompatActivity implements View.OnClickListener, CheckTransactionTask.TransactionCheckListener {
   /**
    * Being static, these three lists are shared by all instances and outlive any one activity
    * within the process, so their entries persist until code clears them.
    */
   static ArrayList<HashMap<String, String>> recurringDetails = new ArrayList<HashMap<String, String>>();
   static ArrayList<HashMap<String, String>> completedContracts = new ArrayList<HashMap<String, String>>();
   static ArrayList<HashMap<String, String>> clearedMessages = new ArrayList<HashMap<String, String>>();
   /**
    * Public and static, so any class can read or change this list without holding an instance.
    */
   public static ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();
   String partnerId;
   PreferenceHelper preferences;
   ProgressDialog progressDialog2;
   List<PaymentSchedule> paymentItems = new ArrayList<PaymentSchedule>();
   int filterPosition = 0;
   /**
    * These strings start empty rather than null, so they can be concatenated or compared before
    * they are assigned.
    */
   String pdfReceiptNo = "";
   String paymentReferenceNo = "";
   String paymentToken = "";
   String currentDate = "";
   String referenceNumber = "";
   String authCode = "";
   String transactionId = "";
   String decision = "";
   String profileId = "";
   String transactionUuid = "";
   String amount2 = "";
   /**
    * Unlike its neighbours this field has no initializer, so it starts as null rather than an
    * empty string.
    */
   String recurringAmount2;
   String paymentMethod = "";
   String reasonCode = "";
   String authAmount = "";
   String authRefNumber = "";
   String authResponse = "";
   String avsCode = "";
   String authAvsCodeRaw = "";
   String cvResult = "";
   String authCvResultRaw = "";
   String message = "";
   String recurringFreq = "";
   String recurringNoi = "";
   String recurringAmount = "";
   LinearLayout bottomLayout;
   LinearLayout firstRowLayout;
   String formattedStartDate = "";
   Object pendingResult;

}
