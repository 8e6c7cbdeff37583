/*
 * Holds the state of a booking screen activity: three request key strings, form field strings that
 * mostly start empty, an attachment list, a fee amount, and a layout and reason list that are
 * static and shared by every instance.
 */
package com.braleria.booking.unregistered;

import app.analytics.session.AnalyticsTracker;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.braleria.booking.menupanel.SideMenuActivity;
import com.braleria.booking.payments.CheckTransactionTask;
import com.braleria.properties.booking.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The activity is its own click listener and also receives transaction check callbacks.
 */
public class NewServiceRequestScreenActivity extends SideMenuActivity implements
        View.OnClickListener, CheckTransactionTask.TransactionCheckListener {

    /**
     * These keys are public and not final, so each instance holds its own value, which other code
     * can change.
     */
    public String getTextKey = "GetSPFM_SOTR_GET_TEXT_KEY";
    public String createNocKey = "SETSPFM_SR_NOC_CREATE";
    public String cancelRequestKey = "SETSPFM_UPDATE_CANCELLED_REQUEST";

    ProgressDialog loadingDialog;

    /**
     * Every field here starts as an empty string except customerName, which starts as null.
     */
    String categoryId = "", buildingNo = "", mobileNo = "", propertyType = "",
            unitNo = "", contractNo = "", processType = "", processTypeDesc = "", categoryCode2 = "",
            categoryDesc = "", customSubCategory = "", otherInfo = "", customerName;

    /**
     * Starts empty, with one inner list of strings per entry.
     */
    List<List<String>> attachments = new ArrayList<>();

    /**
     * Being static, this field is shared by all instances and is not tied to one activity's
     * lifetime.
     */
    public static LinearLayout contentLayout;
    PreferenceHelper preferences;

    String partnerId;
    String currentDate = "";
    Object requestResult;

    /**
     * Static, so one list of string-to-string maps is shared by every instance.
     */
    static ArrayList<HashMap<String, String>> reasonList = new ArrayList<>();

    TextView statusView;

    String expectedReferenceNumber = "";

    String profileId = "";

    /**
     * Starts at zero.
     */
    double feeAmount = 0.0;

}
