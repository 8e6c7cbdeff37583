/*
 * Holds the state of a renewal payment screen that handles clicks: a payment-mode list shared at
 * class level, text fields that start empty rather than null, a total starting at zero, and
 * today's date captured when each instance is built.
 */
package com.braleria.booking.payments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;

import com.braleria.booking.paymentgateway.PaymentActivity;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.properties.booking.R;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

// Renewal payment plan screen: sends the chosen plan to the payment gateway and handles its result.
public class RenewalPaymentPlanActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Being static, one list is shared by every instance for the life of the process, so its
	 * entries outlive any single screen.
	 */
	static ArrayList<HashMap<String, String>> comPaymentModes = new ArrayList<HashMap<String, String>>();

	LinearLayout contentLayout2;

	Button payButton;
	ImageView calendarIcon;
	String paymentType = "";
	String cardPaymentType = "";

	String defaultRefDocNo = "";
	String statusText2;
	Dialog dialog;

	String dueDateText = "";
	String proposedDateText = "";
	String authCode = "";
	String paymentToken = "";
	String transactionId = "";
	String errorMessageText = "";
	double totalAmount = 0.00;

	/**
	 * Fields initialize in textual order, so this line must run first: it stores the Calendar that
	 * the month and day initializers below read.
	 */
	private int currentYear = (calendar = Calendar.getInstance()).get(Calendar.YEAR);
	private int currentMonth = calendar.get(Calendar.MONTH);
	private int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
	/**
	 * Unlike the text fields above, this starts null until assigned.
	 */
	List<String> chequeDates;

	PreferenceHelper loginPrefs;

}
