/*
 * Holds the state of a side-menu screen that handles clicks and transaction-check callbacks:
 * widget references, selection indexes, request and property strings, and the names of three
 * backend services.
 */
package com.braleria.booking.unregistered;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.braleria.booking.menupanel.SideMenuActivity;
import com.braleria.booking.payments.CheckTransactionTask;
import com.braleria.properties.booking.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NewServiceRequestScreenActivity extends SideMenuActivity implements View.OnClickListener, CheckTransactionTask.TransactionCheckListener {

	/**
	 * Both lists are static, so every instance of this activity shares them and their contents
	 * persist after an instance ends, as long as the process lives; each row maps string keys to
	 * string values.
	 */
	static ArrayList<HashMap<String, String>> categoryList = new ArrayList<>();
	static ArrayList<HashMap<String, String>> attachmentList = new ArrayList<>();
	Button requestOnButton;
	Button requestTypeButton;
	Button categoryButton;
	Button subCategoryButton;
	EditText descriptionEdit;
	EditText documentNameEdit;
	ArrayList<String> categoryNames;
	PreferenceHelper preferences;
	private EditText preferredDateEdit;
	private EditText preferredTimeEdit;
	String contractId;
	Object cachedResultA;
	TextView statusView;
	private LinearLayout appointmentDateLayout;
	String partnerId;
	ProgressDialog fetchDialog;
	/**
	 * These service names are public and not final, so other code can read or reassign them.
	 */
	public String getTextKeyService = "GetSPFM_SOTR_GET_TEXT_KEY";
	public String createNocService = "SETSPFM_SR_NOC_CREATE";
	public String createBackupService = "SETSPFM_CREATE_BACKUP";
	/**
	 * The indexes start at 0, which selects the first entry of a list; with an empty list, index 0
	 * is out of range.
	 */
	int propertyIndex = 0;
	int categoryIndex = 0;
	int categoryIndex2 = 0;
	int subCategoryIndex = 0;
	/**
	 * The string fields start as empty strings rather than null.
	 */
	String categoryId = "";
	String buildingNo = "";
	String mobileNo = "";
	String propertyType = "";
	String requestNumber = "";
	String unitNo = "";
	String associatedFlatNo = "";
	String functionalLocation = "";
	String contractNo = "";
	String categoryCode2 = "";
	String customSubCategory = "";
	String subCategoryName = "";
	List<List<String>> attachments = new ArrayList<>();
	List<AttachmentItem> attachedFiles = new ArrayList<>();
	String processType = "";
	String categoryName = "";
	String expectedReferenceNumber = "";
	String feeFlag = "";
	MultiValueMap propertyDetails = new MultiValueMap();
	private String appointmentDate = "";
	private String currentDateTime = "";

}
