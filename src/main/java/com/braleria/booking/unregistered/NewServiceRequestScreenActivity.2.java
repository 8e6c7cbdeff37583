/*
 * Declares the state of a service-request screen that extends the side-menu activity: form
 * widgets, a camera file, selected attachments, action codes and request and payment values, with
 * no methods of its own.
 */
package com.braleria.booking.unregistered;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.braleria.booking.menupanel.SideMenuActivity;
import com.braleria.booking.payments.CheckTransactionTask.TransactionCheckListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;

public class NewServiceRequestScreenActivity extends SideMenuActivity implements View.OnClickListener,TransactionCheckListener {
	Button requestTypeButton, categoryButton;
	EditText documentNameEdit, descriptionEdit;
	String customerName;
	private EditText preferredDateEdit,preferredTimeEdit;
	File cameraFile;
	Object resultObject;
	/**
	 * Static, so one selected path and name are shared by every instance and survive this activity
	 * being recreated in the same process.
	 */
	static String selectedFilePath,selectedFileName;
	/**
	 * Also static and shared; each entry is one attachment described by string keys and values.
	 */
	static ArrayList<HashMap<String,String>> attachmentList = new ArrayList<HashMap<String,String>>();
	TextView statusView;
	/**
	 * These action codes are public and non-final, so other code can reassign them.
	 */
	public String createNocKey="SETSPFM_SR_NOC_CREATE";
	public String backupCreateCode = "SETSPFM_CREATE_BACKUP",paymentConfirmAction="SETSPFM_UPDATE_PAYMENT_CONFIRM",
	cancelRequestKey="SETSPFM_UPDATE_CANCELLED_REQUEST";
	
	/**
	 * Starting as empty strings rather than null lets string operations run before values arrive.
	 */
	String mobileNo="", propertyType="", requestAction="", unitNo = "", functionalLocation = "", contractNo = "";
	
	boolean attachmentSelected = false;
	
	/**
	 * Also empty until set.
	 */
	String expectedReferenceNumber="", transactionId="", currency="";
	String resultText;
}
