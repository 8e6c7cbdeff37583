/*
 * Declares the state of an AppCompat activity that is also its own click listener, covering
 * payment type and reference text, a shared list of payment mode maps, a running total, a layout,
 * stored preferences and dialogs.
 */
package com.braleria.booking.payments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.XmlParser;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RenewalPaymentPlanActivity extends AppCompatActivity implements View.OnClickListener {
	
	String paymentType = "";
	/**
	 * Static, so one list is shared by every instance and keeps its entries across activity
	 * recreation; each entry maps string keys to string values.
	 */
	static ArrayList<HashMap<String, String>> comPaymentModes = new ArrayList<HashMap<String, String>>();
	/**
	 * Only dateText starts empty; partnerId starts null.
	 */
	String partnerId, dateText = "";
	LinearLayout contentLayout2;
	PreferenceHelper loginPrefs;
	ProgressDialog cancelDialog;
	Dialog dialog;
	/**
	 * Only cardPaymentType starts empty; paymentReference starts null.
	 */
	String paymentReference, cardPaymentType = "";
	double totalAmount = 0.0;
	private int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
	String statusText2;
	TextView statusText;
	
}
