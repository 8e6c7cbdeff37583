/*
 * Lets a user attach an image for each document a booking needs, sends those images with the
 * reservation details, and handles a payment result returned to this screen. onCreate reads the
 * booking extras and clears the shared static lists and the local file table. LoadDocumentsTask
 * then fetches the list of required documents over SOAP and binds it to the list view. Tapping a
 * document opens a camera or gallery chooser; onActivityResult turns the returned image into a
 * bitmap, and ImageConvertTask compresses it and stores it in DocumentDatabaseHelper under that
 * document's name. The upload button reads those rows into uploadedDocuments, and
 * UploadDocumentsTask sends them and keeps the returned receipt number. A later result with
 * request code 1011 is decoded and checked against that number before UpdateReservationTask or
 * CancelPaymentTask runs.
 */
package com.braleria.booking.Booking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.gmail.samehadar.iosdialog.IOSDialog;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.ContactusDetails;
import com.braleria.booking.unregistered.DocUploadAdapter;
import com.braleria.booking.unregistered.NonScrollListView;
import com.braleria.booking.unregistered.SessionManager;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import app.docs.db.DocumentDatabaseHelper;
import app.permissions.PermissionUtils;
import app.http.state.ClickTracker;
import app.ui.font.FontLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One onClick serves every tile, the upload button and both location links, because each of those
 * views registers this activity as its listener and onClick compares the clicked view with the
 * stored fields.
 */
public class BookingUploadDocuments extends TimeoutActivity implements View.OnClickListener {
	LinearLayout detailsLayout;
	LinearLayout frontLayout;
	LinearLayout backLayout;
	LinearLayout visaLayout;
	LinearLayout passportLayout;
	LinearLayout marriageLayout;
	LinearLayout salaryLayout;
	TextView uploadButton;
	LinearLayout thankYouLayout;
	/**
	 * Managed dialogs built in onCreateDialog for ids 101 and 102. Each is passed to removeDialog
	 * when it closes, so the next showDialog builds a fresh one instead of reusing a cached
	 * instance.
	 */
	Dialog fileBrowserDialog;
	Dialog uploadDialog;
	IOSDialog loadingDialog;
	IOSDialog convertingDialog;
	/**
	 * The last entry tapped in the file browser, assigned before the code checks whether it is a
	 * directory or a file.
	 */
	File selectedFile;
	LinearLayout uploadDocumentsLayout;
	LinearLayout location1Layout;
	LinearLayout location2Layout;
	NonScrollListView documentsListView;
	
	String bpName = "";
	String email = "";
	String mobile = "";

	/**
	 * Starting folder of the file browser; every listing of another folder gets an entry that
	 * jumps back here.
	 */
	private String rootPath = "/sdcard";
	/**
	 * Parallel lists rebuilt by loadDirectory: index i of fileNames is the text shown at list
	 * position i and index i of filePaths is the path opened when that row is tapped.
	 */
	private List<String> fileNames = null;
	private List<String> filePaths = null;
	/**
	 * Static, so the values outlive this activity instance; they hold the name and full path of
	 * the last file picked in the file browser.
	 */
	static String selectedFileName = "";
	static String selectedFilePath = "";


	/**
	 * Folder shown by the last loadDirectory call; the item handler joins it with the picked file
	 * name to rebuild the full path.
	 */
	String currentDirectory;
	DocUploadAdapter documentAdapter;
	Object response;
	String docName = "";
	/**
	 * Static rows of the form [file name, file type, size, Base64 content], rebuilt from the
	 * database each time the upload button is pressed and read by UploadDocumentsTask.
	 */
	public static List<List<String>> uploadedDocuments = new ArrayList<List<String>>();
	/**
	 * Static list with one map per "Documents" element from the server; its positions match the
	 * rows of documentsListView, which the item click relies on.
	 */
	public static ArrayList<HashMap<String, String>> documentList = new ArrayList<HashMap<String, String>>();
	ArrayList<String> recentFiles = new ArrayList<String>();
	ArrayList<String> recentPaths = new ArrayList<String>();
	ArrayList<String> recentNames = new ArrayList<String>();
	ArrayList<String> recentDocs = new ArrayList<String>();
	/**
	 * Set by the tile clicks to "front", "back", "passport", "Visa", "marriage" or "salary"; every
	 * check compares it case-insensitively.
	 */
	String documentType = "";
	List<String> pendingDocs = new ArrayList<String>();
	DocumentDatabaseHelper documentDb;
	/**
	 * Replaced with a new list for each cursor row, so rows already added to uploadedDocuments are
	 * not changed afterwards.
	 */
	List<String> currentRow = new ArrayList<String>();
	/**
	 * Reset in UploadDocumentsTask.onPreExecute and filled from Error or Table1 elements; an empty
	 * value after a call is what lets the success screen appear.
	 */
	String errorMessage = "";
	String amount = "";
	/**
	 * Payment fields from here to authResponse, and the similar ones further down, are cleared and
	 * refilled by the 1011 branch of onActivityResult and then copied into the XML of the update
	 * or cancel request.
	 */
	String paymentMethod = "";
	String currency = "";
	String reasonCode = "";
	String authAmount = "";
	String authTransRefNo = "";
	String authResponse = "";
	/**
	 * Per-document flags that the camera and gallery buttons of dialog 102 clear for the current
	 * documentType.
	 */
	boolean frontSelected;
	boolean backSelected;
	boolean passportSelected;
	boolean visaSelected;
	boolean marriageSelected;
	boolean salarySelected;
	String partnerNumber = "";
	String companyCode = "";
	String swenrNo = "";
	String sgenrNo = "";
	String unitNo = "";
	String leaseCommissionAmount = "";
	TextView unitNoText;
	TextView propertyText;
	TextView reserveNoText;
	TextView locationText;
	String reserveNo = "";
	String reservationNumber;
	String reservationDays;
	String reservationTime;
	String reservationHours;
	String recnNr;
	String objectId = "";
	/**
	 * Today's date in two shapes built in onCreate: todayDate as yyyy-MM-dd for the update
	 * request, and todayCompact as yyyyMMdd used as the default recurring start date.
	 */
	String todayDate = "";
	String todayCompact = "";
	String successFlag;
	/**
	 * Index of the tapped document row; -1 until a row is tapped, and ImageConvertTask stores
	 * nothing while it is -1.
	 */
	int selectedDocIndex = -1;
	/**
	 * Receipt number from the upload response; a payment result is only acted on when its
	 * req_reference_number equals this value.
	 */
	String receiptNo = "";
	ListView fileListView;
	IOSDialog reservationProgressDialog;
	Object uploadResponse;
	IOSDialog updateProgressDialog;
	IOSDialog cancelProgressDialog;
	IOSDialog progressDialogQ;
	IOSDialog progressDialogR;
	IOSDialog progressDialogS;
	IOSDialog progressDialogT;
	IOSDialog progressDialogU;
	Object cancelResponse;
	public Toolbar toolbar;
	String decodedResponse = "";
	String reqReferenceNumber = "";
	String authCode = "";
	String transactionId = "";
	String decision = "";
	String profileId = "";
	String transactionUuid = "";
	String message = "";
	String paymentToken = "";
	String recurringFrequency= "";
	String recurringInstallments= "";
	String recurringAmount= "";
	String siStatus = "";
	/**
	 * A payment result goes on to the update or cancel request only when the returned token equals
	 * expectedToken.
	 */
	String expectedToken= "";
	String returnedToken= "";
	String messageType= "";
	String recurringStartDate = "";
	String authAvsCode = "";
	String authAvsCodeRaw = "";
	String authCvResult = "";
	String authCvResultRaw = "";
	/**
	 * Overwritten both by the tile clicks (a fixed file name) and by the camera button of dialog
	 * 102 (a timestamped name).
	 */
	String pendingFileName;
	/**
	 * Output file for the camera when it is started from dialog 102; onActivityResult decodes it
	 * when the camera returns no Intent data.
	 */
	File cameraImageFile;
	String frontImagePath = "";
	String backImagePath = "";
	String passportImagePath = "";
	String visaImagePath = "";
	String marriageImagePath = "";
	String salaryImagePath = "";
	TextView titleText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.booking_upload_document_layout);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Loads the regular font once at screen start; the bold fonts for individual buttons are
		// loaded separately through WebServiceUtils.
		final FontLoader fontLoader = new FontLoader(this);
		fontLoader.loadFont(this, "proximanovafonts/proximanova_regular.otf", true);

		//disable strict mode
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

		//toolbar
		toolbar = (Toolbar) findViewById(R.id.booking_toolbar);
		// The toolbar becomes the action bar with the home icon shown; navigation is handled by
		// the listener below rather than by the up flag, which is off.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setNavigationIcon(R.drawable.back_black_arrow_xxdpi);

		documentsListView = (NonScrollListView) findViewById(R.id.lv_doc_List);
		titleText = (TextView) findViewById(R.id.toollbar_title);
		titleText.setText(R.string.booking_docupload_text);
		titleText.setVisibility(View.VISIBLE);
		View view_divider = findViewById(R.id.toolbar_view_divider);
		view_divider.setVisibility(View.GONE);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ClickTracker enter and exit are paired in try/finally so the exit call runs even
				// if onBackPressed throws.
				ClickTracker.onClickEnter(v);
				try {
					onBackPressed();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				} finally {
					ClickTracker.onClickExit();
				}
			}
		});

		// Booking identifiers passed in by the calling screen; they are later copied into the
		// upload request and the thank-you screen.
		Intent getNo = getIntent();
		//Get the tenant number from intent
		partnerNumber = getNo.getStringExtra("tenantNumber");
		companyCode = getNo.getStringExtra("BUKRS");
		swenrNo = getNo.getStringExtra("SWENR");
		sgenrNo = getNo.getStringExtra("SGENR");
		unitNo = getNo.getStringExtra("ZZFL_UNIT_NO");
		leaseCommissionAmount = getNo.getStringExtra("LEASE_COMMISSION_AMT");
		reserveNo = getNo.getStringExtra("RESERVE_NO");	
		getNo.getStringExtra("Bukrs");
		getNo.getStringExtra("Email");
		getNo.getStringExtra("sessionId");

		// Builds zero-padded dates from Calendar, whose month is zero-based. For example, March
		// 5th gives month index 2, so monthNew becomes "3" and is padded to "03", and dayNew
		// becomes "05"; todayDate is then year-03-05 and todayCompact year0305.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String dayNew = String.valueOf(day);
		dayNew = dayNew.trim();
		String monthNew = String.valueOf(month+1);
		monthNew = monthNew.trim();
		if(monthNew.length() == 1) {
			monthNew = "0"+monthNew; 
		}
		if (dayNew.length() == 1) {
			dayNew = "0" + dayNew;
		}
		todayDate = year + "-" + monthNew + "-" + dayNew; 
		todayCompact = year + monthNew + dayNew;
		// This parse requires the LEASE_COMMISSION_AMT extra to be numeric: a missing extra throws
		// NullPointerException and non-numeric text throws NumberFormatException, both out of
		// onCreate.
		Double validDeposit = Double.parseDouble(leaseCommissionAmount);

		/* if our arraylist has any value than clear it */
		if (documentList != null) {
			// The static lists survive earlier visits to this screen, so they are emptied here
			// before this visit fills them.
			documentList.clear();
		}
		if (pendingDocs != null) {
			pendingDocs.clear();
		}
		// Clearing the stored file table means the upload button only sends images picked during
		// this visit.
		documentDb = new DocumentDatabaseHelper(this);
		documentDb.clearFileDetails();
		if (uploadedDocuments != null) {
			uploadedDocuments.clear();
		}
		if (recentFiles != null) {
			recentFiles.clear();
		}
		if (recentPaths != null) {
			recentPaths.clear();
		}
		if (recentNames != null) {
			recentNames.clear();
		}
		if (recentDocs != null) {
			recentDocs.clear();
		}

		// Six tappable document tiles; onClick tells them apart by comparing the view with these
		// fields.
		frontLayout = (LinearLayout) findViewById(R.id.iv_bookingDoc_Add_EID_FRONT);
		backLayout = (LinearLayout) findViewById(R.id.iv_bookingDoc_ADD_EID_BACK);
		passportLayout = (LinearLayout) findViewById(R.id.iv_bookingDoc_ADD_PASSPORT);
		visaLayout = (LinearLayout) findViewById(R.id.iv_bookingDoc_Add_VISA);
		marriageLayout = (LinearLayout) findViewById(R.id.iv_bookingDoc_ADD_MARRIAGECERTIFICATE);
		salaryLayout = (LinearLayout) findViewById(R.id.iv_bookingDoc_Add_SALARYCERTIFICATE);
		frontLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		passportLayout.setOnClickListener(this);
		visaLayout.setOnClickListener(this);
		marriageLayout.setOnClickListener(this);
		salaryLayout.setOnClickListener(this);

		// Tick images for the tiles are looked up, but only local variables hold them.
		ImageView eidFrontImage = (ImageView) findViewById(R.id.iv_bookingDoc_Success_EID_FRONT);
		ImageView eidBackImage = (ImageView) findViewById(R.id.iv_bookingDoc_Success_EID_BACK);
		ImageView passportImage = (ImageView) findViewById(R.id.iv_bookingDoc_Success_PASSPORT);
		ImageView visaImage = (ImageView) findViewById(R.id.iv_bookingDoc_Success_VISA);
		ImageView marriageImage = (ImageView) findViewById(R.id.iv_bookingDoc_Success_MARRIAGECERTIFICATE);
		ImageView salaryImage = (ImageView) findViewById(R.id.iv_bookingDoc_Success_SALARYCERTIFICATE);

		// The same button first uploads and, after a successful upload, reads "Go to My Account"
		// and opens the account screen instead.
		uploadButton = (TextView) findViewById(R.id.tv_buttonUpload);
		uploadButton.setTypeface(WebServiceUtils.loadProximaFont(this, "proxima_nova_bold"));
		uploadButton.setOnClickListener(this);

		unitNoText = (TextView) findViewById(R.id.tv_thankyou_unitNo);
		propertyText = (TextView) findViewById(R.id.tv_thankyou_proprty);
		reserveNoText = (TextView) findViewById(R.id.tv_rese_No);
		locationText = (TextView) findViewById(R.id.tv_thankyou_Location);
		uploadDocumentsLayout = (LinearLayout) findViewById(R.id.ll_mainView_Upload_Documents);
		thankYouLayout = (LinearLayout) findViewById(R.id.ll_mainView_Thankyou_Screen);
		location1Layout = (LinearLayout) findViewById(R.id.ll_loc1);
		location2Layout = (LinearLayout) findViewById(R.id.ll_loc2);
		// The two location links start hidden; onClick opens the contact screen with a different
		// selected item for each.
		location1Layout.setOnClickListener(this);
		location2Layout.setOnClickListener(this);
		
		location1Layout.setVisibility(View.GONE);
		location2Layout.setVisibility(View.GONE);

		detailsLayout = (LinearLayout) findViewById(R.id.listview_details);
		// Asks the enclosing scroll container not to steal touches so the nested list can receive
		// them; returning false lets normal touch handling continue.
		detailsLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow ScrollView to intercept touch events.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		// Starts the document fetch only when a network connection is active; without one the list
		// stays empty and no message is shown.
		loadDocumentList();
	}

	/* method to display document upload dialog */
	@Override
	public Dialog onCreateDialog(int id) {
		// Id 101 builds the file browser dialog, which lists folders starting at rootPath.
		if (id == 101) {
			fileBrowserDialog = new Dialog(this);
			fileBrowserDialog.setCancelable(true);
			fileBrowserDialog.setCanceledOnTouchOutside(true);
			Window window = fileBrowserDialog.getWindow();
			// requestWindowFeature must run before setContentView, because the platform rejects
			// window features once content has been set.
			fileBrowserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			fileBrowserDialog.setContentView(R.layout.custom_spinner);

			fileBrowserDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Button doneBtn;
			doneBtn = (Button) fileBrowserDialog.findViewById(R.id.doneBtn);
			// The done button is hidden, so its listener below only runs if the view is made
			// visible.
			doneBtn.setVisibility(View.GONE);

			fileListView = (ListView) fileBrowserDialog.findViewById(R.id.spinnerListview);
			// fileListView must be assigned before this call because loadDirectory sets its
			// adapter.
			loadDirectory(rootPath);
			Button doneButton = (Button) fileBrowserDialog.findViewById(R.id.doneBtn);
			doneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						// When the session-expired flag is set, the tap only clears the flag and
						// does nothing else.
						if (SessionManager.sessionExpired) {
							SessionManager.sessionExpired = false;
							return;
						}
						AlertDialog.Builder alert = new AlertDialog.Builder(BookingUploadDocuments.this);

						alert.setIcon(R.mipmap.ic_launcher).setTitle("[" + selectedFile.getName() + "]")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {

							}
						}).show();
					} finally {
						ClickTracker.onClickExit();
					}
				}});

			fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ClickTracker.onItemClickEnter(view, position);
					try {
						if (SessionManager.sessionExpired) {
							SessionManager.sessionExpired = false;
							return;
						}				
						// Positions match filePaths, which also holds the root and parent entries
						// at positions 0 and 1 when the current folder is not rootPath.
						selectedFile = new File(filePaths.get(position));
						// A readable folder is listed in place; an unreadable one only produces an
						// alert, and the current listing stays.
						if (selectedFile.isDirectory()) {
							if (selectedFile.canRead()) {
								loadDirectory(filePaths.get(position));
							} else {
								new AlertDialog.Builder(BookingUploadDocuments.this)
								.setIcon(R.mipmap.ic_launcher)
								.setTitle("[" + selectedFile.getName() + "] folder can't be read!")
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
									}
								}).show();
							}
						} else {					
							// Picking a file closes the browser and discards it, so the next
							// showDialog(101) starts again at rootPath.
							fileBrowserDialog.dismiss();
							removeDialog(101);
							selectedFileName = selectedFile.getName().trim();
							// Stores the picked path for the current document type. For example,
							// with currentDirectory "/sdcard/DCIM" and the file "a.jpg ", the path
							// becomes "/sdcard/DCIM/a.jpg". An unmatched documentType leaves
							// selectedFilePath unchanged.
							if (documentType.equalsIgnoreCase("front")) {
								frontImagePath = currentDirectory + "/" + selectedFile.getName().trim();
								selectedFilePath = frontImagePath;
							} else if (documentType.equalsIgnoreCase("back")) {
								backImagePath = currentDirectory + "/" + selectedFile.getName().trim();
								selectedFilePath = backImagePath;
							} else if (documentType.equalsIgnoreCase("passport")){
								passportImagePath = currentDirectory + "/" + selectedFile.getName().trim();
								selectedFilePath = passportImagePath;
							} else if (documentType.equalsIgnoreCase("Visa")){
								visaImagePath = currentDirectory + "/" + selectedFile.getName().trim();
								selectedFilePath = visaImagePath;
							} else if (documentType.equalsIgnoreCase("marriage")){
								marriageImagePath = currentDirectory + "/" + selectedFile.getName().trim();
								selectedFilePath = marriageImagePath;
							} else if (documentType.equalsIgnoreCase("salary")){
								salaryImagePath = currentDirectory + "/" + selectedFile.getName().trim();
								selectedFilePath = salaryImagePath;
							}
						}
					} finally {
						ClickTracker.onItemClickExit();
					}
				}
			});
			// Cancelling by back press or an outside touch also discards the dialog so it is
			// rebuilt next time.
			fileBrowserDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					fileBrowserDialog.dismiss();
					removeDialog(101);
				}
			});

			return fileBrowserDialog;

		} else if (id == 102) {
			uploadDialog = new Dialog(this);
			uploadDialog.setCancelable(true);
			uploadDialog.setCanceledOnTouchOutside(true);
			Window window = uploadDialog.getWindow();
			uploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			uploadDialog.setContentView(R.layout.upload_view);
			uploadDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Stretches the dialog to full width while its height follows its content.
			uploadDialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

			Button scanButton = (Button) uploadDialog.findViewById(R.id.scanImageBtn);
			scanButton.setTypeface(WebServiceUtils.loadProximaFont(this, "proximanovaalt_bold"));
			// The scan button only records the click and starts no action.
			scanButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					ClickTracker.onClickExit();
				}});

			Button cameraButton = (Button) uploadDialog.findViewById(R.id.cameraButton);
			cameraButton.setTypeface(WebServiceUtils.loadProximaFont(this, "proximanovaalt_bold"));
			cameraButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						// Clears the selected flag of the current document before a new image is
						// chosen for it.
						if (documentType.equalsIgnoreCase("front")) {
							frontSelected = false;
						} else if (documentType.equalsIgnoreCase("back")){
							backSelected = false;
						} else if (documentType.equalsIgnoreCase("passport")){
							passportSelected = false;
						} else if (documentType.equalsIgnoreCase("Visa")){
							visaSelected = false;
						} else if (documentType.equalsIgnoreCase("marriage")){
							marriageSelected = false;
						} else if (documentType.equalsIgnoreCase("salary")){
							salarySelected = false;
						}	
						// The dialog is dismissed before the session check, so it closes even when
						// the tap is then ignored.
						uploadDialog.dismiss();
						removeDialog(102);
						if (SessionManager.sessionExpired) {
							SessionManager.sessionExpired = false;
							return;
						}	
						// Builds a timestamped base name. The pattern puts ':' between fields so
						// split yields six parts; for a moment in March at 14:30:09 the name is
						// "upload" followed by the year, "-Mar-05-14-30-09" (the month text
						// depends on the default locale).
						Calendar cPer = Calendar.getInstance();
						SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy:MMM:dd:HH:mm:ss");
						String strDateper = simpleDateFormat1.format(cPer.getTime());
						String dateArr[] = strDateper.split(":");
						String year = dateArr[0];
						String month = dateArr[1];
						String day = dateArr[2];
						String hour = dateArr[3];
						String minutes = dateArr[4];
						String secs = dateArr[5];
						pendingFileName = "upload" + year + "-" + month + "-" + day + "-" + hour + "-" 
								+ minutes + "-" + secs;
						cameraImageFile = null;

						Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						// The photo is written to the app's own external files folder under the
						// timestamped name with ".jpg" added.
						cameraImageFile = new File(getExternalFilesDir(null), pendingFileName + ".jpg");
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
						// Request code 1 routes the result to the camera branch of
						// onActivityResult; with EXTRA_OUTPUT set, the image is in cameraImageFile
						// and the returned Intent is usually null.
						startActivityForResult(intent, 1);
					} finally {
						ClickTracker.onClickExit();
					}
				}});

			Button galleryButton = (Button) uploadDialog.findViewById(R.id.galleryButton);
			galleryButton.setTypeface(WebServiceUtils.loadProximaFont(this, "proximanovaalt_bold"));
			galleryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						if (documentType.equalsIgnoreCase("front")) {
							frontSelected = false;
						} else if (documentType.equalsIgnoreCase("back")){
							backSelected = false;
						} else if (documentType.equalsIgnoreCase("passport")){
							passportSelected = false;
						} else if (documentType.equalsIgnoreCase("Visa")){
							visaSelected = false;
						} else if (documentType.equalsIgnoreCase("marriage")){
							marriageSelected = false;
						} else if (documentType.equalsIgnoreCase("salary")){
							salarySelected = false;
						}	
						uploadDialog.dismiss();
						removeDialog(102);
						if (SessionManager.sessionExpired) {
							SessionManager.sessionExpired = false;
							return;
						}
						// Request code 2 routes the picked image Uri to the gallery branch of
						// onActivityResult.
						Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);               

						startActivityForResult(intent, 2);
					} finally {
						ClickTracker.onClickExit();
					}
				}});

			uploadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					uploadDialog.dismiss();
					removeDialog(102);
				}
			});

			return uploadDialog;
		}
		// Any other dialog id has no dialog.
		return null;
	}

	/* method to load the list view for choosing the file */
	private void loadDirectory(String dirPath) {
		// Recorded first so that a file picked from this listing gets its full path from this
		// folder.
		currentDirectory = dirPath;
		fileNames = new ArrayList<String>();
		filePaths = new ArrayList<String>();
		File f = new File(dirPath);
		File[] files = f.listFiles();
		// Below the root, positions 0 and 1 jump to rootPath and to the parent folder. For
		// example, listing "/sdcard/DCIM" adds "/sdcard" and "../", which points to "/sdcard".
		if (!dirPath.equals(rootPath)) {
			fileNames.add(rootPath);
			filePaths.add(rootPath);
			fileNames.add("../");
			filePaths.add(f.getParent());
		}
		// listFiles returns null for an unreadable path or one that is not a folder; the list then
		// holds only the navigation entries, or nothing at the root.
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file != null) {
					filePaths.add(file.getPath());
					if (fileNames != null) {
						// Folders get a trailing "/" only in the shown name; filePaths keeps the
						// plain path used for navigation.
						if (file.isDirectory()) {
							fileNames.add(file.getName() + "/");
						} else {
							fileNames.add(file.getName());
						}

					}
				}
			}
		}
		// Uses the platform's single-line row layout to show the names, replacing whatever list
		// was shown before.
		ArrayAdapter<String> fileList = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fileNames);
		fileListView.setAdapter(fileList);
	}

	/* method used to compress(resize) bitmap to 40KB size */
	private String compressBitmap(String imagePath, Bitmap bitmap) {
		try {
			// Resolves a file path so the image can be decoded again at a reduced size; any
			// failure here, as with the empty path passed for camera images, skips the downsizing
			// and the bitmap is compressed as given.
			String realPath = getRealPath(imagePath);
			// Downsizes only while both sides are at least 1024 px. For example, 3000x4000 gives
			// 1500x2000 at sample 2, the same again at 3 (the decoder rounds down to a power of
			// two), and 750x1000 at 4, where the loop stops. A 4000x800 image is never resized.
			if (bitmap.getWidth() >= 1024 && bitmap.getHeight() >= 1024) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// down sizing image as it throws OutOfMemory Exception for larger
				// images
				options.inSampleSize = 1;
				while (bitmap.getWidth() >= 1024 && bitmap.getHeight() >= 1024) {
					options.inSampleSize++;
					bitmap = BitmapFactory.decodeFile(realPath, options);
				}
			}
		} catch (Exception e) {
			String ex = e.getMessage();
		}
		// Quality starts at 94 and drops by 5 before every attempt, so the first try uses 89.
		int imageQuality = 94;
	
		int NI = 40 * 1024;//clip image to 40KB
		int bytesIn = NI;
		ByteArrayOutputStream byteArrayOutputStream;
		// Re-encodes until the JPEG is under 40 KB. For example, 60 KB at quality 89 and 38 KB at
		// quality 84 ends the loop at 84. If quality falls below 0, compress throws and
		// encodeImage returns its placeholder.
		while (bytesIn >= NI) {
			byteArrayOutputStream = new ByteArrayOutputStream();
			imageQuality -= 5;
			bitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, byteArrayOutputStream);
			bytesIn = byteArrayOutputStream.toByteArray().length;
		}
		// The loop's last stream is not kept, so the image is compressed once more at the final
		// quality; Base64.DEFAULT wraps lines, and ImageConvertTask decodes the text back to bytes
		// before storing it.
		byteArrayOutputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, byteArrayOutputStream); 
		return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
	}

	/* method to encode bitmap into base64 string */
	private String encodeImage(String filePath, Bitmap bitmap) {
		// Returned unchanged when compression throws, so the caller gets the text "large file"
		// instead of image data.
		String encodedImage = "large file";
		try {
			encodedImage = compressBitmap(filePath, bitmap);
		} catch (Exception e) {
		}
		return encodedImage;
	}
	
	/**
	 * Turns a document Uri of the form "type:id" into a file path through the MediaStore DATA
	 * column. For example, the id "image:42" queries _ID = "42". Below KitKat wholeID stays empty,
	 * split gives one element, and reading index 1 throws, which falls through to the direct query
	 * in the catch block.
	 */
	private String getRealPath(String photoUri) {
		String wholeID = "";
		Cursor cursor = null;
		String path = null;
		Uri targetUri = Uri.parse(photoUri);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				wholeID = DocumentsContract.getDocumentId(targetUri);
			String id = wholeID.split(":")[1];			
		
			String selection = MediaStore.Images.Media._ID + "=?";
	
			String[] column = { MediaStore.Images.Media.DATA };
	
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, selection, new String[] { id }, null);
			// A null cursor means the content resolver could not run the query, so the raw Uri
			// path is returned as the best available path.
			if (cursor == null) {
				return targetUri.getPath();
			} else {
		
				cursor.moveToFirst();
		
				path = cursor.getString(cursor.getColumnIndex(column[0]));
				cursor.close();
				return path;
			}
	
		} catch (Exception e2) {			
			// Fallback that queries the Uri itself for the DATA column; an exception thrown here
			// reaches the caller, where compressBitmap catches it.
			cursor = getContentResolver().query(targetUri, null, null, null, null);
			if (cursor == null) {
				return targetUri.getPath();
			} else {
		
				cursor.moveToFirst();
	
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();
				return path;
			}
		}
	}

	/* class used to convert the selected image to its corresponding base64 representation */
	public class ImageConvertTask extends AsyncTask<Void, Void, Object> {

		/**
		 * The bitmap to convert and its path; the path is empty for camera images, which only
		 * affects the resize step in compressBitmap.
		 */
		Bitmap bitmap;
		String imagePath = "";
		String encodedImage = "";
		/**
		 * Defaults to "0.00", the size value that the upload button treats as "no file" and skips.
		 */
		String imageSize = "0.00";
		Boolean result = false;


		ImageConvertTask(Bitmap bitmap, String imagePath) {
			this.bitmap = bitmap;
			this.imagePath = imagePath;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				encodedImage = encodeImage(imagePath, bitmap);
				// The image check only runs when encoding produced some text.
				if (!encodedImage.equals(""))
					result = isValidImage(WebServiceUtils.bitmapToPng(bitmap));			


			} catch (final Exception e) {
				runOnUiThread(new Runnable() { @Override public void run() {
				Toast.makeText(BookingUploadDocuments.this, e.getMessage(), Toast.LENGTH_LONG).show();
				}});
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object soapResult) {
			// Closes the converting dialog shown in onPreExecute before anything else is shown.
			convertingDialog.cancel();

			// Stores the image only when a document row was tapped, the image check passed and the
			// encoding is not empty; otherwise the user is asked to try again.
			if (selectedDocIndex != -1 && result && !encodedImage.equals("")) {
				// Size is the in-memory bitmap size, not the JPEG size. For example, an ARGB_8888
				// bitmap 1000 px wide has 4000 row bytes, and with 750 rows that is "3000000".
				imageSize = String.valueOf(bitmap.getRowBytes() * bitmap.getHeight());

				//Insert into database
				Boolean insertUploadedFile = documentDb.insertFileDetails(docName, "Jpg", imageSize, Base64.decode(encodedImage, Base64.DEFAULT));
				// Marks the tapped row as done and redraws the list so the mark appears.
				documentAdapter.setChecked(selectedDocIndex);
				documentAdapter.notifyDataSetChanged();
				if (insertUploadedFile) {
					Log.e("inserted_Result", docName);
				}
			} else {
				Toast.makeText(BookingUploadDocuments.this, "Kindly try again", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute(){
			// Builds and shows the converting dialog that onPostExecute cancels.
			IOSDialog.Builder builder = new IOSDialog.Builder(BookingUploadDocuments.this);
			builder.h(R.color.bottom_basecolor);
			builder.d(R.color.text_color_white);
			builder.e(getString(R.string.converting_image));
			builder.b(false);
			builder.f(80);
			convertingDialog = builder.a();
			convertingDialog.show();
		}
	}

	/**
	 * Returns true whenever decodeByteArray returns, whatever it returns; false only when decoding
	 * throws.
	 */
	public Boolean isValidImage(byte[] bytes) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/* method to load all the necessary documents */
	public class LoadDocumentsTask extends AsyncTask<Void, Void, Object> {
		public LoadDocumentsTask() {
		}

		@Override
		protected Object doInBackground(Void... params) {
			try {
				// SOAP body asking for the document list of this partner and company code in
				// English. For example, partner "100" and company "10" give sPartnerID 100 and
				// sBukrs 10.
				String MY_DOCUMENT = "<GetSPFM_DOC_REQ xmlns=\"http://tempuri.org/\"><sPartnerID>"
						+ partnerNumber + "</sPartnerID>" + 
						"<sLanguage>EN</sLanguage><sBukrs>" + companyCode + "</sBukrs></GetSPFM_DOC_REQ>";
				// Header with empty credential elements, the same header every request in this
				// class sends.
				String mHeader = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";


				// The reply text "251" is handled as an expired session and is not parsed.
				response = WebServiceUtils.invokeSoapService(mHeader, MY_DOCUMENT, BookingUploadDocuments.this);
				//response will be 251 -> Logout from app since session is expired
				if (!response.toString().equals("251")) {
					XmlParser documentParser = new XmlParser();
					Document doc = documentParser.parseXml(response.toString());
					// Each "Documents" element becomes one map with the same twelve keys, in
					// document order, so list position i is element i.
					NodeList documentNL = doc.getElementsByTagName("Documents");

					// The static list is emptied before refilling so a second load does not
					// duplicate rows.
					if (documentList != null) {
						documentList.clear();
					}
					if (documentNL.getLength() != 0) {
						for (int i = 0; i < documentNL.getLength(); i++) {
							HashMap<String, String> docMap = new HashMap<String, String>();
							Element docE = (Element) documentNL.item(i);
							docMap.put("BUKRS", documentParser.getChildText(docE, "BUKRS"));
							docMap.put("BP_TYPE", documentParser.getChildText(docE, "BP_TYPE")); 
							docMap.put("PROCESS_ID", documentParser.getChildText(docE, "PROCESS_ID"));
							docMap.put("DOC_LEVEL", documentParser.getChildText(docE, "DOC_LEVEL"));
							docMap.put("RECNTYPE", documentParser.getChildText(docE, "RECNTYPE"));
							docMap.put("COUNTER", documentParser.getChildText(docE, "COUNTER"));
							// The regex strips trailing whitespace only. For example, "Passport
							// " becomes "Passport", which later becomes "Passport.jpg".
							docMap.put("DOC_NAME", documentParser.getChildText(docE, "DOC_NAME").replaceFirst("\\s++$", ""));
							docMap.put("CATEGORY", documentParser.getChildText(docE, "CATEGORY"));
							docMap.put("SUB_CATEGORY", documentParser.getChildText(docE, "SUB_CATEGORY"));
							docMap.put("NO_DISPLAY", documentParser.getChildText(docE, "NO_DISPLAY"));
							docMap.put("MANDATORY", documentParser.getChildText(docE, "MANDATORY"));
							docMap.put("NO_MULTIPLE_FILE", documentParser.getChildText(docE, "NO_MULTIPLE_FILE"));

							documentList.add(docMap);
						}
					}
				}
			} catch (Exception e) {
				response = "";
			}
			return response;
		}

		@Override
		protected void onPostExecute(final Object soapResult) {
			// The loading dialog may already be gone if the activity was destroyed, hence the null
			// and showing checks.
			if (loadingDialog != null) {
				if (loadingDialog.isShowing()) {
					loadingDialog.cancel();
				}
			}
			//response will be 251 -> Logout from app since session is expired
			if (response.toString().equals("251")) {
				WebServiceUtils.showLogoutDialog(BookingUploadDocuments.this);
			} else if (response.toString().length() != 0) {
				if (documentList.size() != 0) {		
					// The adapter wraps the static documentList, so row positions and list indices
					// stay the same.
					documentAdapter = new DocUploadAdapter(BookingUploadDocuments.this, documentList, "updated");
					documentsListView.setAdapter(documentAdapter);
					documentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								final View view, int position, long id) {
							ClickTracker.onItemClickEnter(view, position);
							try {
								// Remembers the row and builds the file name under which
								// ImageConvertTask will store the chosen image.
								selectedDocIndex = position;
								docName = documentList.get(position).get("DOC_NAME");
								docName = docName + ".jpg";
				
								showImageSourceDialog();
							} finally {
								ClickTracker.onItemClickExit();
							}
						}
					});
				} else {
					// A reply without any document elements gives this alert, while an empty reply
					// gives none.
					TouchIdDialogs.showAlert(BookingUploadDocuments.this, 
							"Unable to connect the server.Please try again after some time.", false);

				}
			}
		}

		@Override
		protected void onPreExecute(){
			// Reset before the task runs so a previous reply cannot be mistaken for this one.
			response = "";
			IOSDialog.Builder builder = new IOSDialog.Builder(BookingUploadDocuments.this);
			builder.h(R.color.bottom_basecolor);
			builder.d(R.color.text_color_white);
			builder.e(getString(R.string.plzWait));
			builder.b(false);
			builder.f(80);
			loadingDialog = builder.a();
			loadingDialog.show();
		}
	}

	/* method used to dismiss all the existing progress dialogs */
	public void dismissDialogs() {
		// Each progress dialog exists only once its task has run, so every dialog is checked for
		// null and for showing before it is cancelled.
		if (reservationProgressDialog != null) {
			if (reservationProgressDialog.isShowing()) {
				reservationProgressDialog.cancel();
			}
		}
		if (updateProgressDialog != null) {
			if (updateProgressDialog.isShowing()) {
				updateProgressDialog.cancel();
			}
		}
		if (cancelProgressDialog != null) {
			if (cancelProgressDialog.isShowing()) {
				cancelProgressDialog.cancel();
			}
		}
		if (progressDialogQ != null) {
			if (progressDialogQ.isShowing()) {
				progressDialogQ.cancel();
			}
		}
		if (progressDialogR != null) {
			if (progressDialogR.isShowing()) {
				progressDialogR.cancel();
			}
		}
		if (progressDialogS != null) {
			if (progressDialogS.isShowing()) {
				progressDialogS.cancel();
			}
		}
		if (progressDialogT != null) {
			if (progressDialogT.isShowing()) {
				progressDialogT.cancel();
			}
		}
		if (progressDialogU != null) {
			if (progressDialogU.isShowing()) {
				progressDialogU.cancel();
			}
		}
	}	

	/* loads the document list when a network connection is available */
	public void loadDocumentList() {
		// Runs the fetch only when a network is connected.
		ConnectivityManager connMgr = (ConnectivityManager) 
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			new LoadDocumentsTask().execute();
		}
	}
	
	//Get path from URI
	public String getPathFromUri(Uri photo, Activity context) {
        // managedQuery ties the cursor to the activity's lifecycle; a null cursor throws here, and
        // the gallery branch catches it and shows "Image Path not Found".
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.managedQuery(photo, filePathColumn, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
	
	/* shows the camera / gallery chooser for the selected document */
	public void showImageSourceDialog() {
		// The chooser is built only when requestPermissions returns true; otherwise this call
		// shows nothing.
		boolean requestPermission = PermissionUtils.requestPermissions(this, PermissionUtils.PermissionGroup.CAM);
		if (requestPermission) {
			// A local dialog, not the managed dialog 102, so it is not tracked by showDialog and
			// does not reset the per-document flags.
			final Dialog uploadDialog = new Dialog(this);
			uploadDialog.setCancelable(true);
			uploadDialog.setCanceledOnTouchOutside(true);
			Window window = uploadDialog.getWindow();
			uploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			uploadDialog.setContentView(R.layout.upload_view);
			uploadDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			uploadDialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

			Button scanButton = (Button) uploadDialog.findViewById(R.id.scanImageBtn);
			Button cancelButton = (Button) uploadDialog.findViewById(R.id.btn_cancel_imageUpload);
			cancelButton.setTypeface(WebServiceUtils.loadProximaFont(this, "proximanovaalt_bold"));
			scanButton.setTypeface(WebServiceUtils.loadProximaFont(this, "proximanovaalt_bold"));
			scanButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					ClickTracker.onClickExit();
				}});

			Button cameraButton = (Button) uploadDialog.findViewById(R.id.cameraButton);
			cameraButton.setTypeface(WebServiceUtils.loadProximaFont(this, "proximanovaalt_bold"));
			cameraButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						// No EXTRA_OUTPUT is passed, so the camera returns a small bitmap in the
						// "data" extra, which the second case of the camera branch reads.
						Intent camera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(camera, 1);
						// The chooser closes after the camera is started; the result comes back to
						// onActivityResult with request code 1.
						uploadDialog.dismiss();
					} finally {
						ClickTracker.onClickExit();
					}
				}});

			Button galleryButton = (Button) uploadDialog.findViewById(R.id.galleryButton);
			galleryButton.setTypeface(WebServiceUtils.loadProximaFont(this, "proximanovaalt_bold"));
			galleryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);               
						// Request code 2 sends the picked Uri to the gallery branch of
						// onActivityResult.
						startActivityForResult(intent, 2);
						uploadDialog.dismiss();
					} finally {
						ClickTracker.onClickExit();
					}
				}});

			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						uploadDialog.dismiss();
					} finally {
						ClickTracker.onClickExit();
					}
				}});
			// Shown straight away; the cancel button and an outside touch both only close it.
			uploadDialog.show();
		}

	}
	
	@Override
	public void onActivityResult(int codeCatched, int resultCode, Intent data) {	
		super.onActivityResult(codeCatched, resultCode, data);
		String text = "";
		// Camera result: picks the image source by what the returned Intent holds.
		if (codeCatched==1 && resultCode==RESULT_OK) {
			try {
				//Check if the data is not null first. After that store the bitmap.
				Bitmap photo = null; 
	            // No Intent data means the camera wrote to cameraImageFile, which only the dialog
	            // 102 path sets; if it is null the exception is caught and shown as a toast.
	            if (data == null) {
	                    // the camera wrote the photo to the file it was given, and hands back no data
	                    photo = BitmapFactory.decodeFile(cameraImageFile.getAbsolutePath());
	            } else if (data.getExtras().get("data") != null) { 
	                    photo = (Bitmap) data.getExtras().get("data"); 
	            } else { 
	                    // Otherwise the image is loaded from the Uri the Intent carries.
	                    photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData()); 
	            }

	            // The empty path makes compressBitmap skip its resize step and compress the bitmap
	            // as returned.
	            new ImageConvertTask(photo, "").execute();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		} else if (resultCode == RESULT_OK && codeCatched == 2) {	  
			try {
					Uri currImageURI = data.getData();
					// Turns the gallery Uri into a file path so the full image can be decoded from
					// disk.
					String selectedFilePath = getPathFromUri(currImageURI, this);
					Bitmap selectedFileBitmap = BitmapFactory.decodeFile(selectedFilePath);
			
					new ImageConvertTask(selectedFileBitmap, selectedFilePath).execute();
			} catch (Exception ex) {
				ex.printStackTrace();
				text = "Image Path not Found";
				Toast.makeText(this, text, Toast.LENGTH_LONG).show();
			}
		} else if (codeCatched == 1011) {
			String responseData = "";
			//Get the payment response values
			if (data != null) {
				Bundle bundle = data.getExtras();
				if(bundle != null){
					responseData = bundle.getString("mResponseData");
				}
				if (responseData != null) {
					if (!responseData.equals("")) {
						// The text is split on "=", and the second piece is taken as Base64; for
						// "key=XYZ" that is "XYZ".
						String[] splitResponse = responseData.split("=");
						try {
							// Every payment field is cleared first so values from an earlier
							// result cannot carry over into this one.
							reqReferenceNumber = "";
							decodedResponse = "";
							authCode = "";
							paymentToken = "";
							returnedToken = "";
							transactionId = "";
							decision = "";
							profileId = "";
							transactionUuid = "";
							amount = "";
							currency = "";
							paymentMethod = "";
							reasonCode = "";
							authAmount = "";
							authTransRefNo = "";
							authResponse = "";	
							authAvsCode = "";
							authAvsCodeRaw = "";
							authCvResult = "";
							authCvResultRaw = "";
							message = "";
							recurringFrequency= "";
							recurringInstallments= "";
							recurringAmount= "";
							recurringStartDate= "";
							String token = splitResponse[1];

							byte[] decoded = Base64.decode(token,Base64.DEFAULT);//decode
							// UTF-8 decoding can throw UnsupportedEncodingException, an
							// IOException, which is why the catch below handles IOException.
							decodedResponse = new String(decoded,"UTF-8");//storing the Decoded Format	
							List<String> parts=new ArrayList<String>();//create a List to store the items
							// Splits the decoded text into "key=value" pairs on "&";
							// nextToken("&") switches the tokenizer's delimiter on each call.
							StringTokenizer st = new StringTokenizer(decodedResponse);//Initialize the Tokenizer
							List<HashMap<String,String>> results=new ArrayList<HashMap<String,String>>();
							results.clear();
							try
							{
								while (st.hasMoreTokens())
								{

									parts.add(st.nextToken("&"));
								}
							}
							catch (NoSuchElementException e)
							{
							}

							// Each pair becomes a one-entry map. For example,
							// "decision=ACCEPT&message=" gives a map for decision, while "message"
							// has no value, so the second nextToken throws and that pair is
							// skipped, leaving message empty.
							for  (String name : parts)  {
								st = new StringTokenizer(name, "=");
								while (st.hasMoreTokens())
								{
									try
									{
										String key = st.nextToken();
										String value = st.nextToken();
										HashMap<String,String> map = new HashMap<String,String>();
										map.put(key, value);
										results.add(map);
									}
									catch (NoSuchElementException e)
									{

									}
								}
							}

							// Goes through all maps in order, so if a key repeats the last value
							// wins.
							for (int j=0; j<(results.size()); j++) {
								if ((results.get(j)).containsKey("req_reference_number")) {
									reqReferenceNumber = ((results.get(j)).get("req_reference_number"));
								}

								if ((results.get(j)).containsKey("auth_code")) {
									authCode = ((results.get(j)).get("auth_code"));
								}

								if ((results.get(j)).containsKey("transaction_id")) {
									transactionId  = ((results.get(j)).get("transaction_id"));
								}
								if ((results.get(j)).containsKey("decision")) {
									decision = ((results.get(j)).get("decision"));
								}
								if ((results.get(j)).containsKey("req_profile_id")) {
									profileId = ((results.get(j)).get("req_profile_id"));
								}
								if ((results.get(j)).containsKey("req_transaction_uuid")) {
									transactionUuid = ((results.get(j)).get("req_transaction_uuid"));
								}
								if ((results.get(j)).containsKey("req_amount")) {
									amount = ((results.get(j)).get("req_amount"));
								}							
								if ((results.get(j)).containsKey("req_currency")) {
									currency = ((results.get(j)).get("req_currency"));
								}	
								if ((results.get(j)).containsKey("req_payment_method")) {
									paymentMethod = ((results.get(j)).get("req_payment_method"));
								}
								if ((results.get(j)).containsKey("reason_code")) {
									reasonCode = ((results.get(j)).get("reason_code"));
								}
								if ((results.get(j)).containsKey("auth_amount")) {
									authAmount = ((results.get(j)).get("auth_amount"));
								}
								if ((results.get(j)).containsKey("auth_trans_ref_no")) {
									authTransRefNo = ((results.get(j)).get("auth_trans_ref_no"));
								}
								if ((results.get(j)).containsKey("auth_response")) {
									authResponse = ((results.get(j)).get("auth_response"));
								}
								if ((results.get(j)).containsKey("auth_avs_code")) {
									authAvsCode = ((results.get(j)).get("auth_avs_code"));
								}
								if ((results.get(j)).containsKey("auth_avs_code_raw")) {
									authAvsCodeRaw = ((results.get(j)).get("auth_avs_code_raw"));
								}
								if ((results.get(j)).containsKey("auth_cv_result")) {
									authCvResult = ((results.get(j)).get("auth_cv_result"));
								}
								if ((results.get(j)).containsKey("auth_cv_result_raw")) {
									authCvResultRaw = ((results.get(j)).get("auth_cv_result_raw"));
								}
								if ((results.get(j)).containsKey("auth_time")) {
									String authTime = ((results.get(j)).get("auth_time"));
								}
								if ((results.get(j)).containsKey("message")) {
									message = ((results.get(j)).get("message"));
								}
								if ((results.get(j)).containsKey("payment_token")) {
									paymentToken = ((results.get(j)).get("payment_token"));
								}
								if ((results.get(j)).containsKey("req_recurring_frequency")) {
									recurringFrequency = ((results.get(j)).get("req_recurring_frequency"));
								}
								if ((results.get(j)).containsKey("req_recurring_number_of_installments")) {
									recurringInstallments = ((results.get(j)).get("req_recurring_number_of_installments"));
								}
								if ((results.get(j)).containsKey("req_recurring_amount")) {
									recurringAmount = ((results.get(j)).get("req_recurring_amount"));
								}
								if ((results.get(j)).containsKey("req_recurring_start_date")) {
									recurringStartDate = ((results.get(j)).get("req_recurring_start_date"));
								}
								if ((results.get(j)).containsKey("token")) {
									returnedToken = ((results.get(j)).get("token"));
								}								

							}
						} catch (IOException e) {
						}
						String messageTag = "";
						// An empty decoded text means nothing could be read and gives the "not
						// generated" alert.
						if (decodedResponse.equals("")) {
							messageTag = "Booking Reservation@Your reference number not generated";
						} else {
							// A result without a decision is ignored without any message.
							if (decision.equals("")) {
								return;
							} else {
								// Only a matching token and a reference number equal to the
								// receiptNo from UploadDocumentsTask let the result go on to a
								// request.
								if (returnedToken.equals(expectedToken)) {
									if (reqReferenceNumber.equals(receiptNo)) {
										// "ACCEPT" starts the reservation update and any other
										// decision starts the cancel request; each branch returns
										// once its task has started.
										if (decision.equals("ACCEPT")) {
											ConnectivityManager connMgr = (ConnectivityManager) 
													getSystemService(Context.CONNECTIVITY_SERVICE);
											NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
											if (networkInfo != null && networkInfo.isConnected()) {
												new UpdateReservationTask().execute();
												return;
											}
										} else {
											ConnectivityManager connMgr = (ConnectivityManager) 
													getSystemService(Context.CONNECTIVITY_SERVICE);
											NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
											if (networkInfo != null && networkInfo.isConnected()) {
												new CancelPaymentTask().execute();
												return;
											}
										}
										// Reached only when no network is connected, for either
										// decision.
										TouchIdDialogs.showAlert(this, "Booking Reservation@NetworkConnection not available.", false);
										return;
									} else {
										messageTag = "Booking Reservation@Reference number not matched.";
									}
								} else {
									messageTag = "Booking Reservation@Token not matched.";
								}
							}
						}
						TouchIdDialogs.showAlert(this, 
								messageTag, false);
					} 
				}
			}	
		}
	}

	/* handles clicks on the document tiles, the upload button and the location links */
	@Override
	public void onClick(View v) {
		    // enter and exit are paired in try/finally so the exit call runs on every branch.
		    ClickTracker.onClickEnter(v);
		    try {
		    if (v == frontLayout) {
		    	// The type and file name are set and the chooser is shown only when
		    	// requestPermissions returns true.
		    	if (PermissionUtils.requestPermissions(this, PermissionUtils.PermissionGroup.CAM)) {
					documentType = "front";
					pendingFileName = "Emirates ID front side.jpg";
					showDialog(102);
		    	}			    
		    } else if (v == backLayout) {
			    if (PermissionUtils.requestPermissions(this, PermissionUtils.PermissionGroup.CAM)) {
					documentType = "back";
					pendingFileName = "Emirates ID back side.jpg";
					showDialog(102);
			    }
		    } else if (v == passportLayout) {
			    if (PermissionUtils.requestPermissions(this, PermissionUtils.PermissionGroup.CAM)) {
					documentType = "passport";
					pendingFileName = "Passport.jpg";
					showDialog(102);
			    }
		    } else if (v == visaLayout) {
			    if (PermissionUtils.requestPermissions(this, PermissionUtils.PermissionGroup.CAM)) {
					documentType = "Visa";
					pendingFileName = "Visa.jpg";
					showDialog(102);
			    }
		    } else if (v == marriageLayout) {
			    if (PermissionUtils.requestPermissions(this, PermissionUtils.PermissionGroup.CAM)) {
					documentType = "marriage";
					pendingFileName = "Marriage Certificate.jpg";
					showDialog(102);
			    }
		    } else if (v == salaryLayout) {
			    if (PermissionUtils.requestPermissions(this, PermissionUtils.PermissionGroup.CAM)) {
					documentType = "salary";
					pendingFileName = "Salary Certificate.jpg";
					showDialog(102);
			    }
		    } else if (v == uploadButton) {
		    	
		    	// After a successful upload the button text is "Go to My Account", and the button
		    	// then opens the account screen instead of uploading again.
		    	if (uploadButton.getText().toString().trim().equals("Go to My Account")) {
					uploadButton.setTypeface(WebServiceUtils.loadProximaFont(this, "proxima_nova_bold"));
					Intent intent = new Intent(BookingUploadDocuments.this, BookingHomeAccount.class);
					intent.putExtra("tenantNumber", partnerNumber);
					intent.putExtra("BpName", bpName);
					intent.putExtra("EMail", email);
					intent.putExtra("Mobile", mobile);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				} else {
					try {
						// Rows are read from the local table filled by ImageConvertTask.
						Cursor uploadDocuments = documentDb.getFileDetails();
						if (uploadDocuments.getCount() == 0) {
							TouchIdDialogs.showAlert(BookingUploadDocuments.this, 
									"Upload Documents@No Document has been uploaded to update.", false);
						} else {
							if (uploadedDocuments != null) {
								uploadedDocuments.clear();
							}
							while (uploadDocuments.moveToNext()) {
								currentRow = new ArrayList<String>();
								currentRow.clear();
								// Columns 1 to 4 hold name, type, size and image bytes; the bytes
								// are turned back into Base64 for the XML request.
								currentRow.add(uploadDocuments.getString(1));
								currentRow.add(uploadDocuments.getString(2));
								currentRow.add(uploadDocuments.getString(3));
								byte [] btReport = uploadDocuments.getBlob(4); 
								currentRow.add(Base64.encodeToString(btReport, Base64.DEFAULT));
								// List.equals compares element by element, so two rows with the
								// same name, type, size and content are sent once; rows whose size
								// is "0.00" are skipped.
								if (!uploadedDocuments.contains(currentRow) && !uploadDocuments.getString(3).equals("0.00")) {
									uploadedDocuments.add(currentRow);
								}
							}
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
					// With no usable rows, nothing is sent and no further message appears.
					if (uploadedDocuments.size() > 0) {
						ConnectivityManager connMgr = (ConnectivityManager) 
								getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
						if (networkInfo != null && networkInfo.isConnected()) {							
							new UploadDocumentsTask().execute();
						} else {
							TouchIdDialogs.showAlert(BookingUploadDocuments.this, "Booking Reservation@NetworkConnection not available.", false);
						}
					}
				}
		    }  else if (v == location1Layout) {
		    	 
		    	// Both links open the contact screen and differ only in the selectedItem string.
		    	Intent intent = new Intent(BookingUploadDocuments.this, ContactusDetails.class);
		    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	intent.putExtra("login", "Yes");
		    	intent.putExtra("selectedItem", getString(R.string.cu_Muhaisnah_Customer_Happiness_Center));
		    	startActivity(intent);
		    	overridePendingTransition(R.anim.fadeout, R.anim.fadein);
		    	
		    } else if (v == location2Layout) {
		    	
		    	Intent intent = new Intent(BookingUploadDocuments.this, ContactusDetails.class);
		    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	intent.putExtra("login", "Yes");
		    	intent.putExtra("selectedItem", getString(R.string.cu_smart_center));
		    	startActivity(intent);
				overridePendingTransition(R.anim.fadeout, R.anim.fadein);
		    		    	
		    }
		    } finally {
		    	ClickTracker.onClickExit();
		    }
	}
	
	public class UploadDocumentsTask extends AsyncTask<Void, Void, Object> {

		public UploadDocumentsTask() {
		}

		@Override
		public Object doInBackground(Void... params) {
			try {
				// Reservation details sent with the files, built from the intent extras read in
				// onCreate.
				String mLogs = "<IS_RESERVE_LOG>" + 
						"<BUKRS>" + companyCode + "</BUKRS>" +
						"<SWENR>" + swenrNo + "</SWENR>" + 
						"<SGENR>" + sgenrNo + "</SGENR>" + 
						"<ZZFL_UNIT_NO>" + unitNo + "</ZZFL_UNIT_NO>" + 
						"<LEASE_COMMISSION_AMT>" + leaseCommissionAmount + "</LEASE_COMMISSION_AMT>" + 
						"<Z_PARTNER>" + partnerNumber + "</Z_PARTNER>" + 
						"<ZZ_RESERVE_NO>" + reserveNo + "</ZZ_RESERVE_NO>" + 
				"</IS_RESERVE_LOG>";

				String mFileAttach = "";

				// Each new entry is put in front of the text built so far, so the request lists
				// files in reverse order. For example, rows A then B give B's element followed by
				// A's.
				for (int i = 0; i < uploadedDocuments.size(); i++) {

					List<String> currentRow = uploadedDocuments.get(i);  
					String mFileName = currentRow.get(0);
					mFileAttach = "<ZESRV_SR_FILE_LIST>" + 
							"<fileName>" + mFileName + "</fileName>" +
							"<fileType>" + currentRow.get(1) + "</fileType>" +
							"<fileSize>" + currentRow.get(2) + "</fileSize>" + 
							"<FileContent>" + currentRow.get(3) + "</FileContent>" +
							"<DocuName>" + currentRow.get(0) + "</DocuName>" +
							"<FileIndicator></FileIndicator>" + 
							"<ContractNo></ContractNo>" +
							"<UnitNo></UnitNo>" +
							"<FileNameText>" + mFileName + "</FileNameText>" +
							"</ZESRV_SR_FILE_LIST>" +
							mFileAttach;
				}
				
				String mHeader = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";

				String MY_DOCUMENT = "<Set_Reserve_Upload_Docs xmlns=\"http://tempuri.org/\">" +
						"<sPartner>" + partnerNumber + "</sPartner>" + "<ReserveLogs>" + mLogs + 
						"</ReserveLogs>" + "<FileAttach>" + mFileAttach + 
						"</FileAttach></Set_Reserve_Upload_Docs>";

				// Reply from the upload request; if this call throws, uploadResponse keeps the
				// empty value set in onPreExecute.
				uploadResponse = WebServiceUtils.invokeSoapService(mHeader, MY_DOCUMENT, BookingUploadDocuments.this);
				
				XmlParser completeReserveParser = new XmlParser();
				Document doc = completeReserveParser.parseXml(uploadResponse.toString());
				// If several Reservation elements come back, the last one sets successFlag and
				// receiptNo; receiptNo is kept for checking a later payment result.
				NodeList completeNL = doc.getElementsByTagName("Reservation");
				if (completeNL.getLength() != 0) {
					for (int j = 0; j < completeNL.getLength(); j++) {
						Element completeElement = (Element) completeNL.item(j);
						successFlag  = completeReserveParser.getChildText(completeElement,"SUCCESS");
						receiptNo = completeReserveParser.getChildText(completeElement,"RECEIPT_NO");
					}
				}
				// The TYPE of the last Message element is kept; "S" lets the success screen appear
				// even without a receipt number.
				NodeList messageNL = doc.getElementsByTagName("Message");
				if (messageNL.getLength() != 0) {
					for (int j = 0; j < messageNL.getLength(); j++) {
						Element completeElement = (Element) messageNL.item(j);
						messageType  = completeReserveParser.getChildText(completeElement,"TYPE");
					}
				}
				NodeList error = doc.getElementsByTagName("Error");
				if (error.getLength() != 0) {
					for (int j = 0; j < error.getLength(); j++) {
						Element errorElement = (Element) error.item(j);
						errorMessage = completeReserveParser.getChildText(errorElement,"ErrorMsg");
					}
				}
				// A Table1 Message is read after the Error elements and so overrides any ErrorMsg
				// found.
				NodeList errorTable = doc.getElementsByTagName("Table1");
				for (int p = 0; p < errorTable.getLength(); p++) {
					Element errorElement = (Element) errorTable.item(p);
					errorMessage = completeReserveParser.getChildText(errorElement,"Message");
				}
			} catch (Exception ex) {
			}
			return null;
		}

		@Override
		public void onPostExecute(final Object result) {
			// The progress dialog is cancelled before any outcome is shown.
			reservationProgressDialog.cancel();
			// An empty reply means the call failed and gives the connection alert.
			if (uploadResponse.toString().length() != 0) {
				if (errorMessage.equals("")) {
					// No receipt number and no "S" message type ends here without any message.
					if (receiptNo.equals("") && !messageType.equals("S")) {
						return;
					}
					// Success swaps the upload view for the thank-you view and fills it with the
					// booking identifiers.
					uploadDocumentsLayout.setVisibility(View.GONE);
					thankYouLayout.setVisibility(View.VISIBLE);
					uploadButton.setText("Go to My Account");
					unitNoText.setText(unitNo);
					propertyText.setText(swenrNo);
					reserveNoText.setText(reserveNo);
					locationText.setText(sgenrNo);
					titleText.setText("Booking Placed");
				} else {
					TouchIdDialogs.showAlert(BookingUploadDocuments.this, errorMessage, false);
				}		
			} else {
				TouchIdDialogs.showAlert(BookingUploadDocuments.this, 
						"Booking Reservation@Unable to connect the server.Please try again after some time.", false);
			}
		}

		@Override
		public void onPreExecute(){
			// Both fields are reset so onPostExecute only sees values from this call.
			uploadResponse = "";
			errorMessage = "";
			IOSDialog.Builder builder = new IOSDialog.Builder(BookingUploadDocuments.this);
			builder.h(R.color.bottom_basecolor);
			builder.d(R.color.text_color_white);
			builder.e(getString(R.string.plzWait));
			builder.b(false);
			builder.f(80);
			reservationProgressDialog = builder.a();
			reservationProgressDialog.show();
		}
	}


	/* enable the back button */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity, and the event is still passed to the superclass.
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Showing dialogs are cancelled before the activity's window goes away, which avoids
		// leaked-window errors.
		dismissDialogs();
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.cancel();
			}
		}
		super.onDestroy();
	}
	

	public class CancelPaymentTask extends AsyncTask<Void, Void, Object> {
		public CancelPaymentTask() {
		}

		@Override
		public Object doInBackground(Void... params) {
			try {
				int i;
				String authCancellation = "";
				// Recurring start date is normalized to yyyyMMdd; a value that cannot be parsed
				// throws ParseException, the outer catch ends the task, and no request is sent.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

				if (!recurringStartDate.equals("")) {
					Date date = format.parse(recurringStartDate);
					recurringStartDate = format.format(date);
				} else {
					recurringStartDate = todayCompact;
				}
				
				// Empty amounts are sent as "0.00".
				if (amount.equals("")) {
					amount = "0.00";
				}

				if (recurringAmount.equals("")) {
					recurringAmount = "0.00";
				}

				if (recurringStartDate.equals("")) {
					recurringStartDate = todayCompact;
				}

				// Runs exactly once, so the request holds a single cancel element.
				for ( i =0; i<1 ; i++) {

					// The currency is fixed to "AED" here rather than taken from the currency
					// field, and AuthTime is sent empty.
					authCancellation = authCancellation + "<ZESRV_CANCEL_PAYMENT>"+
							"<Partner>" + partnerNumber + "</Partner>" + 
							"<AuthTime></AuthTime>" + 
							"<AuthAmount>" + authAmount + "</AuthAmount>" + 
							"<AuthCode>" + authCode + "</AuthCode>" + 
							"<AuthTransRefNumber>" + authTransRefNo + "</AuthTransRefNumber>" + 
							"<Decision>" + decision + "</Decision>" + 
							"<ReasonCode>" + reasonCode + "</ReasonCode>" +
							"<ReqAmount>" + amount + "</ReqAmount>" + 
							"<ReqCurrency>AED</ReqCurrency>" + 
							"<ReqPaymentMethod>" + paymentMethod + "</ReqPaymentMethod>" +
							"<ReqProfileID>" + profileId + "</ReqProfileID>" + 
							"<ReqRefNumber>" + reqReferenceNumber + "</ReqRefNumber>" + 
							"<ReqTransUUID>" + transactionUuid + "</ReqTransUUID>" + 
							"<TransactionID>" +transactionId + "</TransactionID>" + 
							"<AuthAVSCode>" + authAvsCode + "</AuthAVSCode>" + 
							"<AuthAVSRawCode>" + authAvsCodeRaw + "</AuthAVSRawCode>" + 
							"<AuthCVResult>" + authCvResult + "</AuthCVResult>" + 
							"<AuthCVResultRAW>" + authCvResultRaw + "</AuthCVResultRAW>" + 
							"<AuthResponse>" + authResponse + "</AuthResponse>" +
							"<ReqRecurringAmount>" + recurringAmount + "</ReqRecurringAmount>" + 
							"<ReqRecurringFrequency>" + recurringFrequency + "</ReqRecurringFrequency>" + 
							"<ReqRecurringStartDate></ReqRecurringStartDate>" +
							"<ReqRecurringNoOfInstallments>" + recurringInstallments + "</ReqRecurringNoOfInstallments>"+
							"<PaymentToken>" + paymentToken + "</PaymentToken>" + 
							"<Message>" + message + "</Message>" +
							"<ActualAmount>0.00</ActualAmount>" +
							"<ActualSIAmount>0.00</ActualSIAmount>" +
							"</ZESRV_CANCEL_PAYMENT>";
				}
				
				String mHeader = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";

				// The cancel element is wrapped with the partner id into the request body.
				String WAS_CANCEL_REQUEST = "<SETSPFM_UPDATE_CANCELLED_REQUEST xmlns=\"http://tempuri.org/\">" +
						"<sPartnerId>" + partnerNumber + "</sPartnerId>" + 
						"<oPayment>" + authCancellation + "</oPayment>" +
						"</SETSPFM_UPDATE_CANCELLED_REQUEST>";
				
				// The reply is parsed, but no value from it is read.
				cancelResponse = WebServiceUtils.invokeSoapService(mHeader, WAS_CANCEL_REQUEST, BookingUploadDocuments.this);
				
				XmlParser complaintFileTextLink = new XmlParser();
				Document doc = complaintFileTextLink.parseXml(cancelResponse.toString());
			} catch (Exception ex) {
				
			}
			return null;

		}

		@Override
		public void onPostExecute(Object soapResult) {
			// The "cancelled" alert appears whatever the reply was, including when the request
			// failed.
			cancelProgressDialog.cancel();
			TouchIdDialogs.showAlert(BookingUploadDocuments.this, "Booking Reservation@Request is cancelled.", false);
		}

		@Override
		public void onPreExecute(){
			IOSDialog.Builder builder = new IOSDialog.Builder(BookingUploadDocuments.this);
			builder.h(R.color.bottom_basecolor);
			builder.d(R.color.text_color_white);
			builder.e(getString(R.string.plzWait));
			builder.b(false);
			builder.f(80);
			cancelProgressDialog = builder.a();
			cancelProgressDialog.show();
		}
	}
	
	public class UpdateReservationTask extends AsyncTask<Void, Void, Object> {
		/**
		 * Holds the reply text; set to "" on any failure so onPostExecute shows nothing.
		 */
		String result = "";
		public UpdateReservationTask() {
		}

		@Override
		public Object doInBackground(Void... params) {
			try {
				// Empty amounts become "0.00" and an empty recurring start date becomes
				// todayCompact before the request is built.
				if (amount.equals("")) {
					amount = "0.00";
				}

				if (recurringAmount.equals("")) {
					recurringAmount = "0.00";
				}

				if (recurringStartDate.equals("")) {
					recurringStartDate = todayCompact;
				}

				String successUpdate = "";
				
				// Runs exactly once, so the request holds a single payment element.
				for (int i =0; i<1 ; i++) {

					// Date elements all use todayDate (yyyy-MM-dd), the times are fixed to
					// 00:00:00, and SI_STATUS is taken from siStatus.
					successUpdate = successUpdate + "<ZESRV_OL_PAYMT>" + 
					"<MANDT></MANDT>" +
					"<PAYMT_REFNO>" + reqReferenceNumber + "</PAYMT_REFNO>" + 
					"<PARTNER>" + partnerNumber + "</PARTNER>" + 
					"<TRANSACTION_ID>" + transactionId + "</TRANSACTION_ID>" + 
					"<DECISION>" + decision + "</DECISION>" + 
					"<REQ_PROFILEID>" + profileId + "</REQ_PROFILEID>" + 
					"<REQ_TXN_UUID>" + transactionUuid + "</REQ_TXN_UUID>" + 
					"<REQ_AMOUNT>" + amount + "</REQ_AMOUNT>" + 
					"<REQ_CURRENCY>" + currency + "</REQ_CURRENCY>" + 
					"<REQ_PYMNT_METHOD>" + paymentMethod + "</REQ_PYMNT_METHOD>" + 
					"<REASON_CODE>" + reasonCode + "</REASON_CODE>" + 
					"<AUTH_AMOUNT>" + authAmount + "</AUTH_AMOUNT>" + 
					"<AUTH_CODE>" + authCode + "</AUTH_CODE>" + 
					"<AUTH_TXN_REFNO>" + authTransRefNo + "</AUTH_TXN_REFNO>" + 
					"<AUTH_RESPONSE>" + authResponse + "</AUTH_RESPONSE>" + 
					"<AUTH_AVS_CODE>" + authAvsCode + "</AUTH_AVS_CODE>" + 
					"<AUTH_AVS_CODE_RW>" + authAvsCodeRaw + "</AUTH_AVS_CODE_RW>" + 
					"<AUTH_CV_RESLT>" + authCvResult + "</AUTH_CV_RESLT>" + 
					"<AUTH_CV_RESLT_RW>" + authCvResultRaw + "</AUTH_CV_RESLT_RW>" + 
					"<AUTH_TIME></AUTH_TIME>" + 
					"<SI_PAYMT_TOKEN>" + paymentToken + "</SI_PAYMT_TOKEN>" + 
					"<SI_RECURR_AMT>" + recurringAmount + "</SI_RECURR_AMT>" + 
					"<SI_RECURR_FREQ>" + recurringFrequency + "</SI_RECURR_FREQ>" + 
					"<SI_RECURR_SDATE>" + todayDate + "</SI_RECURR_SDATE>" + 
					"<SI_RECURR_NOI>" + recurringInstallments + "</SI_RECURR_NOI>" + 
					"<SI_STATUS>" + siStatus + "</SI_STATUS>" + 
					"<MESSAGE>" + message + "</MESSAGE>" + 
					"<CREATE_ON>" + todayDate + "</CREATE_ON>" + 
					"<CREATE_AT>00:00:00</CREATE_AT>" +
					"<CREATE_BY></CREATE_BY>" +
					"<CHANGED_ON>" + todayDate + "</CHANGED_ON>" +
					"<CHANGED_AT>00:00:00</CHANGED_AT>" + 
					"<CHANGED_BY></CHANGED_BY>" + 
					"<DELETED_X></DELETED_X>" +
					"<ACTUAL_AMOUNT>0.00</ACTUAL_AMOUNT>" +
					"<ACTUAL_SI_AMOUNT>0.00</ACTUAL_SI_AMOUNT>" +
					"<SPOOL_REF_NO>0</SPOOL_REF_NO>" +
					"<REPROCESSED_ON>" + todayDate + "</REPROCESSED_ON>" +
					"<REPROCESSED_AT>00:00:00</REPROCESSED_AT>" +
					"<REPROCESSED_BY></REPROCESSED_BY>" +
					"<CRM_SR_NO></CRM_SR_NO>" +
					"</ZESRV_OL_PAYMT>";
				}
				
				
				String mHeader = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";

				// The payment element and company code form the update body; sReserve is sent
				// empty.
				String mReserveComplete = "<Set_ReservePaymentUpdate xmlns=\"http://tempuri.org/\">" + "<oPayment>" + 
						successUpdate + "</oPayment><CompCode>" + companyCode + 
						"</CompCode>" + "<sReserve></sReserve></Set_ReservePaymentUpdate>";

				result = WebServiceUtils.invokeSoapService(mHeader, mReserveComplete, BookingUploadDocuments.this);
				
				XmlParser completeReserveParser = new XmlParser();

				Document doc = completeReserveParser.parseXml(result);
				// The last Reservation element sets the reservation fields; objectId is what
				// onPostExecute checks to decide success.
				NodeList completeNL = doc.getElementsByTagName("Reservation");
				if (completeNL.getLength() > 0) {
					for (int j = 0; j < completeNL.getLength(); j++) {
						Element completeElement = (Element) completeNL.item(j);

						reservationNumber = completeReserveParser.getChildText(completeElement,"RESERVENO");
						reservationDays  = completeReserveParser.getChildText(completeElement,"RESERVEDAYS");
						reservationTime = completeReserveParser.getChildText(completeElement,"TIME");
						reservationHours = completeReserveParser.getChildText(completeElement,"HOURS");
						recnNr = completeReserveParser.getChildText(completeElement,"RECNNR");
						objectId = completeReserveParser.getChildText(completeElement,"OBJECT_ID");
					}
				} 
				// Error and Table1 messages are read, with Table1 read last, but onPostExecute
				// only checks objectId.
				NodeList error = doc.getElementsByTagName("Error");
				if (error.getLength() != 0) {
					for (int j = 0; j < error.getLength(); j++) {
						Element errorElement = (Element) error.item(j);
						errorMessage = completeReserveParser.getChildText(errorElement,"ErrorMsg");
					}
				}
				NodeList errorTable = doc.getElementsByTagName("Table1");
				for (int p = 0; p < errorTable.getLength(); p++) {
					Element errorElement = (Element) errorTable.item(p);
					errorMessage = completeReserveParser.getChildText(errorElement,"Message");
				}
				
			} catch (Exception ex) {
				result = "";
			}
			return result;
		}

		@Override
		public void onPostExecute(Object soapResult) {
			updateProgressDialog.cancel();	
			// An empty result shows nothing; a reply without OBJECT_ID gives the connection alert.
			if (result.length() != 0) {
				if (objectId.equals("")) {
					TouchIdDialogs.showAlert(BookingUploadDocuments.this, 
							"Unable to connect the server.Please try again after some time.", false);
				} else { 
					// Shows the same thank-you view as a successful upload.
					uploadDocumentsLayout.setVisibility(View.GONE);
					thankYouLayout.setVisibility(View.VISIBLE);
					uploadButton.setText("Go to My Account");
					unitNoText.setText(unitNo);
					propertyText.setText(swenrNo);
					reserveNoText.setText(reserveNo);
					locationText.setText(sgenrNo);
					titleText.setText("Booking Placed");
				}
			}
		}

		@Override
		public void onPreExecute(){
			// Builds and shows the dialog that onPostExecute cancels.
			IOSDialog.Builder builder = new IOSDialog.Builder(BookingUploadDocuments.this);
			builder.h(R.color.bottom_basecolor);
			builder.d(R.color.text_color_white);
			builder.e(getString(R.string.plzWait));
			builder.b(false);
			builder.f(80);
			updateProgressDialog = builder.a();
			updateProgressDialog.show();
		}
	}
	
	
}
