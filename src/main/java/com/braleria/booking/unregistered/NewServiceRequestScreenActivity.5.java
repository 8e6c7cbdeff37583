/*
 * Holds the state of a screen activity that extends SideMenuActivity and handles view clicks and
 * transaction check results: form buttons, dialogs, attachment and category lists, property and
 * request fields, and file-browsing state.
 */
package com.braleria.booking.unregistered;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import app.http.state.ClickTracker;
import com.braleria.booking.menupanel.SideMenuActivity;
import com.braleria.booking.payments.CheckTransactionTask;
import com.braleria.properties.booking.R;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements both listener interfaces, so one instance can act as the handler for view clicks and
 * for CheckTransactionTask callbacks.
 */
public class NewServiceRequestScreenActivity extends SideMenuActivity implements View.OnClickListener, CheckTransactionTask.TransactionCheckListener {

	Button requestTypeButton, categoryButton, subCategoryButton, submitButton;
	Dialog timeDialog, dateDialog, categoryDialog, infoDialog, errorDialog, alertDialog;
	ArrayList<String> filePaths, fileNames, categoryNames, categoryNames2;
	/**
	 * Static, so one list of string-keyed maps is shared by every instance of this activity.
	 */
	static ArrayList<HashMap<String, String>> attachmentList = new ArrayList<HashMap<String,String>>();
	LinearLayout detailsLayout;
	TextView amountText,feeText;
	int categoryIndex=0, subCategoryIndex=0;
	/**
	 * Each starts as an empty string rather than null, so it can be read before it is set.
	 */
	String profileId="", categoryId= "", buildingNo ="", propertyType ="", requestAction ="", unitNo="", associatedFlatNo="", functionalLocation="", contractNo = "", customSubCategory="", categoryCode2 = "";
	String categoryCode;
	private LinearLayout appointmentDateLayout;
	TextView statusView;
	File currentFile;
	/**
	 * Static like attachmentList, so the chosen path and name are shared across instances rather
	 * than kept per screen.
	 */
	static String selectedFilePath;
	static String selectedFileName;
	String currentDirectory;
	ListView fileListView;
	boolean attachmentSelected = false;
	File cameraFile;
	String fileName;
	/**
	 * Stays null until assigned, unlike the empty-string fields above.
	 */
	private List<String> browserFullPaths = null;
	/**
	 * Starting directory for file browsing, given as a fixed literal path.
	 */
	private String rootDirectory = "/sdcard";
	MultiValueMap propertyDetails = new MultiValueMap();
	/**
	 * Static, so the category entries are shared across instances.
	 */
	static ArrayList<HashMap<String, String>> categoryList = new ArrayList<HashMap<String,String>>();
	/**
	 * Public and not final, so other code can read or replace these action keys.
	 */
	public String paymentConfirmAction = "SETSPFM_UPDATE_PAYMENT_CONFIRM";
	public String cancelRequestKey = "SETSPFM_UPDATE_CANCELLED_REQUEST";
	private String previousTime = "";
	String pendingRequestId;

}
