/*
 * Declares the state of an activity that extends SideMenuActivity and also serves as both a view
 * click listener and a CheckTransactionTask.TransactionCheckListener, so one object receives both
 * kinds of callback. The fields fall into widget references, fixed operation-name strings, and
 * lists of string-keyed maps. Instance fields belong to each activity object. The static lists and
 * contentLayout are shared by every instance and outlive any single one.
 */
package com.braleria.booking.unregistered;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import app.http.state.ClickTracker;
import com.braleria.booking.menupanel.SideMenuActivity;
import com.braleria.booking.payments.CheckTransactionTask;
import com.braleria.properties.booking.R;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class NewServiceRequestScreenActivity extends SideMenuActivity
        implements CheckTransactionTask.TransactionCheckListener, View.OnClickListener {
    ImageView attachmentIcon;
    String mobileNumber;
    /**
     * Starts as an empty string rather than null, so string calls on it are valid before any value
     * is assigned.
     */
    String email = "";
    PreferenceHelper preferences;
    /**
     * These operation names are public and not final, so any code holding a reference to the
     * activity can replace them.
     */
    public String rentalUnitMethod = "GetSPFMRentalUnitOfCustomer";
    public String categoriesOfComplainMethod = "GetSPFM_CategoriesOfComplainRequest";
    public String createComplainRequestMethod = "SetSPFM_CreateComplainRequestOfPartner";
    Button requestOnButton;
    Button requestTypeButton;
    Button categoryButton;
    ArrayList<String> categoryNames;
    Button subCategoryButton;
    ArrayList<String> filePaths;
    private EditText preferredDateEdit;
    private EditText preferredTimeEdit;
    private LinearLayout appointmentDateLayout;
    EditText emailInput;
    EditText emailEdit;
    public String postActivityAmountMethod = "GETSPFM_GET_Post_Activity_Amount";
    public String paymentNoMethod = "GETSPFM_PM_PAYMENT_NO_GENERATE";
    public String getTextKey = "GetSPFM_SOTR_GET_TEXT_KEY";
    public String createNocKey = "SETSPFM_SR_NOC_CREATE";
    Button submitButton;
    Button resetButton;
    /**
     * Empty rather than null until a category is chosen, so comparisons and concatenation on it
     * are valid from the start.
     */
    String categoryId = "";
    /**
     * Static, so the list is created once when the class loads and its entries persist across
     * activity instances until removed.
     */
    static ArrayList<HashMap<String, String>> categoryList = new ArrayList<>();

    /**
     * Public and static, so every instance shares this one reference and it can be reached without
     * an instance.
     */
    public static LinearLayout contentLayout;
    TextView statusView;
    TextView browseButton, uploadButton;
    EditText descriptionEdit;
    /**
     * Each inner list groups the strings for one attachment; the outer list starts empty, never
     * null.
     */
    List<List<String>> attachments = new ArrayList<>();
    List<String> attachmentNames = new ArrayList<>();
    LinearLayout attachmentList2;
    EditText documentNameEdit;
    static ArrayList<HashMap<String, String>> requestTypeList = new ArrayList<>();
    static ArrayList<HashMap<String, String>> reasonList = new ArrayList<>();
    static ArrayList<HashMap<String, String>> contactList = new ArrayList<>();
    static ArrayList<HashMap<String, String>> attachmentList = new ArrayList<>();
    public String backupCreateCode = "SETSPFM_CREATE_BACKUP";

    List<FeedbackItem> attachedFiles = new ArrayList<>();
    static ArrayList<HashMap<String, String>> dateList = new ArrayList<>();
    public String paymentConfirmAction = "SETSPFM_UPDATE_PAYMENT_CONFIRM";
    public String cancelRequestKey = "SETSPFM_UPDATE_CANCELLED_REQUEST";
    static ArrayList<HashMap<String, String>> returnMessages = new ArrayList<>();
    LinearLayout contentLayout2, buttonLayout, attachmentLayout;
    static ArrayList<HashMap<String, String>> operationActions = new ArrayList<>();
    /**
     * Stays null until assigned, so it must be set before any amount is formatted.
     */
    NumberFormat amountFormat;
}
