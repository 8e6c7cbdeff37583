/*
 * Declares an activity that handles clicks on its own views and holds the state for a payment-plan
 * screen: shared lists of string-keyed rows, dialogs, text views, preference helpers, and scalar
 * fields that start as empty strings or zero, plus a background task type.
 */
package com.braleria.booking.payments;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.booking.unregistered.PreferenceHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RenewalPaymentPlanActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so these lists are shared by every instance of the activity and persist within the
     * process; each row is a map from string keys to string values.
     */
    static ArrayList<HashMap<String, String>> paymentModes = new ArrayList<>();
    static ArrayList<HashMap<String, String>> chequeModeRows = new ArrayList<>();
    static ArrayList<HashMap<String, String>> receiptRows = new ArrayList<>();
    ProgressDialog progressDialog3;
    Object responseBody;
    LinearLayout contentLayout2;
    PreferenceHelper loginPrefs;
    PreferenceHelper verifyPrefs;
    Dialog dialog;
    TextView labelView;
    TextView valueView;
    boolean authOverride;
    String messageText;
    /**
     * Empty-string defaults let these fields be read before assignment without null checks.
     */
    String paymentType = "";
    String statusText = "";
    String remarksText = "";
    String contractNo = "";
    String unitNo = "";
    String defaultRefDocNo = "";
    double totalAmount = 0.0;
    String currentDate = "";
    private int dayOfMonth = calendar.get(5);

    /**
     * Takes no parameters, publishes no progress and yields an Object; as an inner class it keeps
     * a reference to the enclosing activity.
     */
    private class ChequePaymentTask extends AsyncTask<Void, Void, Object> {
        String responseStr = "";
        String errorMessage2 = "";
    }

}
