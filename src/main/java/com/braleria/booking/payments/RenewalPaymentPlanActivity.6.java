/*
 * Declares the state of an Android activity that is also its own click listener. It holds six
 * static lists of string-keyed row maps shared by every instance, string fields that start empty,
 * two preference helpers, a dialog, a list of cheque dates and the day of the month.
 */
package com.braleria.booking.payments;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.booking.unregistered.PreferenceHelper;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RenewalPaymentPlanActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Being static, these lists are shared across all instances and outlive any single activity;
     * each element is one row held as a HashMap of string keys to string values.
     */
    static ArrayList<HashMap<String, String>> paymentModes = new ArrayList<>();
    static ArrayList<HashMap<String, String>> comPaymentModes = new ArrayList<>();
    static ArrayList<HashMap<String, String>> leaseConditions = new ArrayList<>();
    static ArrayList<HashMap<String, String>> dueDateRows = new ArrayList<>();
    static ArrayList<HashMap<String, String>> chequeModeRows = new ArrayList<>();
    static ArrayList<HashMap<String, String>> cashModeRows = new ArrayList<>();

    String partnerId;
    PreferenceHelper loginPrefs;
    PreferenceHelper verifyPrefs;
    TextView statusText;
    String statusText2;
    LinearLayout contentLayout2;
    /**
     * These strings start as "" rather than null, so reading one before it is assigned yields an
     * empty string.
     */
    String paymentType = "";
    String dateText = "";
    String contractNo = "";
    String unitNo = "";
    String defaultRefDocNo = "";
    String dueDateText = "";
    String authCode = "";
    String paymentToken = "";
    /**
     * As a boolean field this starts as false until assigned.
     */
    boolean authOverride;
    String currentDate = "";
    Dialog dialog;
    List<String> chequeDates;
    /**
     * Read once when the instance is created, using Calendar's 1-based DAY_OF_MONTH (15 on the
     * fifteenth), so it does not follow later date changes.
     */
    private int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

}
