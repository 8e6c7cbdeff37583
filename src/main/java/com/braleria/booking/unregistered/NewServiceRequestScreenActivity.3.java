/*
 * Holds the state of a screen for creating a service request: form widgets, the picked date and
 * time parts, request and category choices, attachment lists and fields for a server reply. The
 * class is its own click listener and its own transaction-check callback.
 */
package com.braleria.booking.unregistered;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import app.http.state.ClickTracker;
import com.braleria.booking.unregistered.StoredCredentialCodec;
import app.network.model.RequestHeader;
import app.permissions.PermissionUtils;
import com.braleria.booking.menupanel.SideMenuActivity;
import com.braleria.booking.payments.CheckTransactionTask;
import com.braleria.properties.booking.R;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class NewServiceRequestScreenActivity extends SideMenuActivity implements View.OnClickListener, CheckTransactionTask.TransactionCheckListener {

	/**
	 * Static, so the chosen file path and name are shared by every instance of the screen.
	 */
	static String selectedFilePath;
	static String selectedFileName;
	/**
	 * Static and created once when the class loads, so its rows persist from one screen instance
	 * to the next; each row is a map of string keys to string values.
	 */
	static ArrayList<HashMap<String, String>> categoryList = new ArrayList<HashMap<String, String>>();

	Button requestOnButton, requestTypeButton, categoryButton, subCategoryButton;
	String fileName;
	EditText descriptionEdit;
	String fileExtension;
	EditText documentNameEdit;
	String fileSize;
	EditText emailEdit;
	PreferenceHelper preferences;
	ArrayList<String> categoryNames;
	TextView backButton;
	private EditText preferredDateEdit;
	Button submitButton;
	private EditText preferredTimeEdit;
	/**
	 * Public int fields that start at 0 until set.
	 */
	public int selectedYear, selectedMonth, selectedDay, currentHour, currentMinute, currentSecond;
	String requestType, category, mobileNumber;
	String amPm;
	Object requestResult;
	TextView uploadButton, browseButton;
	private LinearLayout appointmentDateLayout;

	/**
	 * A public, non-final field, so other code can reassign this key.
	 */
	public String createNocKey = "SETSPFM_SR_NOC_CREATE";

	public String createBackupKey = "SETSPFM_CREATE_BACKUP";

	/**
	 * Both indices start at 0, the first entry.
	 */
	int requestTypeIndex = 0, categoryIndex = 0;

	/**
	 * These start as empty strings rather than null.
	 */
	String categoryId = "", mobileNo = "", requestAction = "", contractNo = "", categoryCode2 = "";
	/**
	 * Unlike the other lists, this one starts null.
	 */
	private List<String> browserDisplayNames = null;
	List<List<String>> attachments = new ArrayList<List<String>>();
	List<String> attachmentNames = new ArrayList<String>();
	List<FeedbackItem> attachedFiles = new ArrayList<FeedbackItem>();
	/**
	 * Reply fields start empty until set.
	 */
	String responseCode = "", responseMessage = "", requestNumber = "", paymentReference = "", nextScreen = "";
	private String appointmentDate = "";
	private String preferredTime = "";
	private String currentDateTime = "";
	String appointmentTime;


}
