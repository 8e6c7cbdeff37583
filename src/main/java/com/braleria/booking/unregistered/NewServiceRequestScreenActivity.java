/*
 * Collects and submits a tenant's new service request for one rental unit. LoadServiceDataTask
 * fills the unit and category tables over SOAP. Cascading list dialogs then pick the unit, request
 * type, category and sub-category, each choice clearing the ones below it, while attachments are
 * Base64 encoded into the attachments list. Submit goes through CheckTransactionTask to
 * onTransactionChecked, which starts CreateBackupTask for a plain request, or CreateNocTask, the
 * payment gateway and then FileListTask or CancelPaymentTask for a fee-bearing sub-category.
 * Instance fields and static lists carry state between these steps, and a service reply of "251"
 * is treated as an expired session.
 */
package com.braleria.booking.unregistered;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import app.http.state.ClickTracker;

import com.braleria.booking.menupanel.SideMenuActivity;
import com.braleria.booking.payments.CheckTransactionTask;
import com.braleria.booking.payments.Md5Util;
import com.braleria.booking.paymentgateway.PaymentActivity;
import com.braleria.properties.booking.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import app.analytics.session.AnalyticsTracker;
import app.permissions.PermissionUtils;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import thirdparty.common.http.RequestParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * One onClick serves the form's own controls by comparing the clicked view with stored widget
 * fields. onTransactionChecked receives the status from the CheckTransactionTask that Submit
 * starts, so both entry points share the fields declared below.
 */
public class NewServiceRequestScreenActivity extends SideMenuActivity implements
		View.OnClickListener, CheckTransactionTask.TransactionCheckListener {

	/**
	 * Path and file name of the file picked through the browser dialog, the camera or the gallery;
	 * the Upload branch of onClick reads both. They are static and onCreate does not clear them,
	 * so a value from an earlier instance stays until a new pick replaces it.
	 */
	static String selectedFilePath;
	static String selectedFileName;
	/**
	 * Footer layout, found in onCreate and made visible again in every onResume.
	 */
	public static LinearLayout contentLayout;
	/**
	 * One map per category row from LoadServiceDataTask. Besides fixed keys such as SEGMENT_TYPE
	 * and TYPE_DESC_EN, each map uses the English type, category and sub-category texts themselves
	 * as keys that map to their codes; the dialog Done handlers find codes from a button's text
	 * this way.
	 */
	static ArrayList<HashMap<String, String>> categoryList = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> requestTypeList = new ArrayList<HashMap<String, String>>();
	/**
	 * Results rows returned by the backup call in CreateNocTask, cleared in its onPreExecute.
	 */
	static ArrayList<HashMap<String, String>> reasonList = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> contactList = new ArrayList<HashMap<String, String>>();
	/**
	 * One map per rental unit from LoadServiceDataTask, keyed by the service's field names. The
	 * unit lookups treat a non-empty list as a sign that units were loaded.
	 */
	static ArrayList<HashMap<String, String>> attachmentList = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> dateList = new ArrayList<HashMap<String, String>>();
	/**
	 * MESSAGE texts from the NOC create reply, or a fallback text after a failure, joined into the
	 * alert that FileListTask shows.
	 */
	static ArrayList<HashMap<String, String>> returnMessages = new ArrayList<HashMap<String, String>>();
	/**
	 * OPACT and AMOUNT pairs from the fee lookup, which FileListTask sends back as oTIVRAOPACT
	 * rows. The list is cleared at the start of each lookup, so a changed sub-category does not
	 * keep old rows.
	 */
	static ArrayList<HashMap<String, String>> operationActions = new ArrayList<HashMap<String, String>>();

	ProgressDialog submitDialog;
	Dialog dateDialog;
	Dialog timeDialog;
	ListView fileListView;
	Dialog categoryDialog;
	Dialog errorDialog;
	Dialog alertDialog;
	Dialog infoDialog;
	Button categoryButton;
	File currentFile;
	Button requestTypeButton;
	Button unitButton;
	Button submitButton;
	String fileName;
	EditText descriptionEdit;
	String fileExtension;
	EditText documentNameEdit;
	String fileSize;
	EditText emailEdit;
	String filePath;
	EditText mobileEdit;
	NumberFormat amountFormat;
	ArrayList<String> categoryNames;
	ArrayList<String> categoryCodes;
	PreferenceHelper preferences;
	ArrayList<String> unitNames;
	TextView documentNameView;
	ArrayList<String> unitCodes;
	TextView fileNameView;
	TextView fileSizeView;
	public Toolbar toolbar;
	TextView statusView;
	ImageView viewCopyView;
	LinearLayout attachmentLayout;
	/**
	 * Preferred date field; clicking it opens the date picker, and a new date clears the time
	 * field.
	 */
	private EditText preferredDateEdit;
	Button attachButton;
	LinearLayout attachmentList2;
	private EditText preferredTimeEdit;
	Button cancelButton;
	TextView browseButton;
	public int selectedYear;
	String categoryId = "";
	TextView uploadButton;
	public int selectedMonth;
	String categoryName = "";
	TextView removeView;
	public int selectedDay;
	String unitNo = "";
	File cameraFile;
	/**
	 * Initial hour for both time pickers: the current hour plus one, so the picker opens an hour
	 * ahead, in line with the one-hour minimum that isAppointmentTimeValid enforces.
	 */
	public int currentHour;
	String contractNo = "";
	ScrollView scrollView;
	public int currentMinute;
	String propertyType = "";
	String requestNumber = "";
	public int currentSecond;
	String functionalLocation = "";
	/**
	 * Holds the part after the dash in the selected sub-category's value. A non-empty value marks
	 * a fee-bearing request: it relabels Submit as Pay, triggers the fee lookup and routes
	 * submission through CreateNocTask instead of CreateBackupTask.
	 */
	String requestAction = "";
	String customSubCategory = "";
	String description;
	/**
	 * AM or PM for the picked time, chosen by whether the hour is below 12; it is combined with
	 * the 12-hour preferredTime for parsing and display.
	 */
	String amPm;
	RelativeLayout rootLayout;
	LinearLayout contentLayout2;
	LinearLayout buttonLayout;
	SharedPreferences sharedPreferences;
	LinearLayout paymentLayout;
	Object requestResult;
	LinearLayout amountLayout;
	Object unitResult;
	TextView amountView;
	Object amountResult;
	TextView vatView;
	Object paymentResult;
	TextView totalView;
	/**
	 * Row holding the date and time fields; the request-type dialog shows it only for the
	 * Maintenance type, and Reset and a successful submit hide it again.
	 */
	private LinearLayout appointmentDateLayout;
	ProgressDialog loadingDialog;
	String documentName;
	ImageView attachmentIcon;
	ProgressDialog fetchDialog;
	ProgressDialog loadingDialog2;
	String currentDirectory;
	ProgressDialog fetchDialog2;

	public String categoriesOfComplainMethod = "GetSPFM_CategoriesOfComplainRequest";
	public String createComplainRequestMethod = "SetSPFM_CreateComplainRequestOfPartner";
	public String rentalUnitMethod = "GetSPFMRentalUnitOfCustomer";
	public String postActivityAmountMethod = "GETSPFM_GET_Post_Activity_Amount";
	public String paymentNoMethod = "GETSPFM_PM_PAYMENT_NO_GENERATE";
	public String getTextKey = "GetSPFM_SOTR_GET_TEXT_KEY";
	public String createNocKey = "SETSPFM_SR_NOC_CREATE";
	public String backupCreateCode = "SETSPFM_CREATE_BACKUP";
	public String paymentConfirmAction = "SETSPFM_UPDATE_PAYMENT_CONFIRM";
	public String cancelRequestKey = "SETSPFM_UPDATE_CANCELLED_REQUEST";

	String selectedCategory = "";
	/**
	 * Checked position in the request-type dialog (id 1) over fileNames; position 0 is the Select
	 * entry.
	 */
	int categoryIndex = 0;
	int requestTypeIndex = 0;
	int unitIndex = 0;
	int reasonIndex = 0;
	String email = "";
	String mobileNo = "";
	String customerName = "";
	String customerId = "";
	String partnerNo = "";
	String buildingName = "";
	String unitName = "";
	String categoryCode = "";
	String subCategoryCode = "";
	String problemCode = "";
	String priority = "";
	String requestType = "";
	String appointmentTime = "";
	String remarks = "";
	String contactName = "";
	String contactNumber = "";
	String language = "";
	String sourceCode = "";
	boolean attachmentSelected = false;
	/**
	 * Parallel lists behind the file-browser dialog. Position n of the display list opens entry n
	 * of browserFullPaths, so both lists must be filled in the same order.
	 */
	private List<String> browserDisplayNames = null;
	private List<String> browserFullPaths = null;
	/**
	 * Starting folder of the file browser. When any other folder is listed, the browser offers
	 * this path and the parent folder as its first two rows.
	 */
	private String rootDirectory = "/sdcard";
	boolean attachmentLimitReached = false;
	boolean emptyFileAdded = false;
	/**
	 * Files to send. Each entry is a four-item list of name, extension, size text and Base64
	 * content, in that order, and the three request builders read positions 0 to 3.
	 */
	List<List<String>> attachments = new ArrayList<>();
	/**
	 * Scratch list filled by the Upload branch. Once attachments stores it, a new list replaces
	 * it, because the next upload starts by clearing attachmentNames.
	 */
	List<String> attachmentNames = new ArrayList<>();
	/**
	 * Rows shown under the form. Removing a row takes the same index out of this list and out of
	 * attachments.
	 */
	List<FeedbackItem> attachedFiles = new ArrayList<>();
	String requestId = "";
	String requestStatus = "";
	String serviceType = "";
	String serviceDescription = "";
	String transactionId = "";
	String paymentStatus = "";
	String paymentDate = "";
	String paymentNo = "";
	/**
	 * Payment reference from the number-generation call. It is sent to the gateway, and the
	 * req_reference_number in the gateway reply must equal it before a payment is processed.
	 */
	String expectedReferenceNumber = "";
	String activityCode = "";
	String activityAmount = "";
	String vatAmount = "";
	String totalAmount = "";
	String currency = "";
	String companyCode = "";
	String businessPartner = "";
	String contractStart = "";
	String contractEnd = "";
	String tenantName = "";
	String tenantEmail = "";
	String tenantMobile = "";
	String nocType = "";
	String nocReason = "";
	String backupId = "";
	String cancelReason = "";
	String textKey = "";
	String textValue = "";
	String responseCode = "";
	String responseMessage = "";
	String customerType = "";
	String unitType = "";
	String projectName = "";
	String communityName = "";
	RequestHelper requestHelper = new RequestHelper();
	/**
	 * Fee parsed from NOC_Fee_total by FeeLookupTask. CreateNocTask sends it as the amount, and
	 * the gateway opens only when it is above zero.
	 */
	double feeAmount = 0.0;
	String paymentReference = "";
	String paymentAmount = "";
	String paymentResponse = "";
	String paymentUrl = "";
	/**
	 * Date from the date picker as month/day/year without zero padding. It is sent as
	 * sAppointmentDate and combined with preferredTime and amPm for validation.
	 */
	private String appointmentDate = "";
	/**
	 * Picked time in 12-hour hh:mm:ss form without the AM/PM marker, which is kept in amPm.
	 */
	private String preferredTime = "";
	/**
	 * Server time taken from the Today element of the category reply, in MM/dd/yyyy hh:mm:ss a
	 * form. Appointment checks measure against it rather than the device clock, and parsing fails
	 * while it is still empty.
	 */
	private String currentDateTime = "";
	/**
	 * Request type text chosen in dialog 1, read right afterwards to decide whether the
	 * appointment row is shown.
	 */
	private String previousTime = "";
	Calendar calendar;
	String selectedUnit;
	String selectedContract;
	String locationCode;
	String buildingCode;

	Button requestOnButton;
	Button subCategoryButton;
	/**
	 * Bound to the mobilenum_txt field and prefilled from MOBILENUMBER, so it carries the mobile
	 * number the request is sent with.
	 */
	EditText emailInput;
	String customerPhone;
	String category;
	/**
	 * Sub-category text captured in onTransactionChecked for validation.
	 */
	String pendingRequestId;
	String mobileNumber;
	/**
	 * Description text captured in onTransactionChecked and sent as sMessage by CreateBackupTask.
	 */
	String contractId;
	/**
	 * Labels for the Request On dialog (id 4): Select at index 0, then one SGENR/ZZFL_UNIT_NO
	 * label per rental unit.
	 */
	ArrayList<String> filePaths;
	String buildingNo = "";
	String associatedFlatNo ="";
	String categoryCode2 = "";
	/**
	 * Fields filled from the decoded gateway reply in onActivityResult. Each is reset to empty
	 * before a reply is parsed, and the payment-confirm and cancel requests copy them into their
	 * XML.
	 */
	String decodedResponse="";
	String paymentRefNo="";
	String authCode="";
	String decision="";
	String profileId="";
	String transUuid="";
	String amount="";
	String paymentMethod="";
	String reasonCode="";
	String authAmount="";
	String authTransRef="";
	String authResponse="";
	String authAvsCode="";
	String authAvsCodeRaw="";
	String authCvResult="";
	String authCvResultRaw="";
	String message="";
	String paymentToken="";
	String recurringFrequency="";
	String recurringInstallments="";
	String recurringAmount="";
	String formattedDate="";
	/**
	 * Rental-unit details keyed by the same SGENR/ZZFL_UNIT_NO label shown in the Request On list.
	 * Readers treat each value as a 19-item list in load order: index 2 SMENR becomes
	 * propertyType, 3 SGENR buildingNo, 7 ZZFL_UNIT_NO unitNo, 8 ZZASSO_FLAT_NO associatedFlatNo,
	 * 11 TPLNR functionalLocation and 13 RECNNR contractNo.
	 */
	MultiValueMap propertyDetails = new MultiValueMap();
	/**
	 * Value that the gateway's token field must equal before a payment decision is acted on.
	 */
	String expectedToken="";
	String token="";
	/**
	 * Set to NewServiceRequestPayment before CheckTransactionTask runs; onTransactionChecked does
	 * nothing for any other value.
	 */
	String nextScreen="";
	String fileContent;
	Button resetButton;
	String requestOn;
	String subCategory;
	String descriptionText;
	ImageView backImage;
	int requestOnIndex = 0;
	int subCategoryIndex = 0;
	/**
	 * Set after an Upload attempt finishes; Submit reads and resets it when a picked path is still
	 * shown.
	 */
	boolean fileUploaded = false;
	/**
	 * Outcome flags of the duplicate and empty-file scan in the Upload branch, reset at the start
	 * of every upload.
	 */
	boolean duplicateFile = false;
	boolean emptyFile = false;
	TextView amountText;
	/**
	 * Today as yyyy-MM-dd for the date fields in the request XML; compactDate holds the same day
	 * as yyyyMMdd.
	 */
	String currentDate = "";
	String partnerId;
	public Toolbar toolbar2;
	/**
	 * Request-type labels for dialog 1, rebuilt on every open with Select first.
	 */
	ArrayList<String> fileNames;
	/**
	 * Sub-category labels for dialog 3, rebuilt when a category is confirmed. More than one entry,
	 * meaning at least one beyond Select, makes choosing a sub-category mandatory.
	 */
	ArrayList<String> categoryNames2;
	String compactDate = "";
	/**
	 * Survey path from feedback_Prefs, passed to the survey popup.
	 */
	String gymText;
	/**
	 * Survey status from feedback_Prefs; a value of 0 hides the survey shortcut.
	 */
	String securityText;
	String liveChatPath;
	String liveChatStatus;
	SharedPreferences feedbackPrefs2;
	LinearLayout detailsLayout;
	LinearLayout liveChatImageLayout;
	TextView feeText;
	RelativeLayout mainLayout;
	ScrollView formScrollView;
	String selectedReasonId;
	String amountInput;
	String feeInput;
	/**
	 * Checked positions in the Request On dialog (propertyIndex) and the category dialog
	 * (categoryIndex2).
	 */
	int propertyIndex=0;
	int categoryIndex2=0;
	String serviceCode = "";
	/**
	 * PROCESS_TYPE code of the chosen request type, found through the type text key in
	 * categoryList; processTypeDesc keeps the type text.
	 */
	String processType = "";
	String processTypeDesc = "";
	String categoryDesc = "";
	String otherInfo="";
	String descriptionCache="";
	/**
	 * Number-generation reply in CreateNocTask; its onPostExecute checks it for the
	 * expired-session marker.
	 */
	Object result;
	/**
	 * Reply of the cancel call. It starts empty, so a failed call leads to the cancelled message
	 * rather than to session handling.
	 */
	String extensionCache = "";
	/**
	 * Rental-unit reply. LoadServiceDataTask.onPreExecute sets it to empty, so an early failure
	 * leaves a testable empty value; FeeLookupTask also reads it.
	 */
	Object cachedResultA;
	ProgressDialog feeProgress;
	/**
	 * Fee-lookup reply, reset to empty before each lookup.
	 */
	Object cachedResultD;
	/**
	 * NOC create reply from FileListTask, compared with the expired-session marker in its
	 * onPostExecute.
	 */
	String createResponse = "";
	/**
	 * Fee total and fee label text from the fee lookup; a label of () is blanked before display.
	 */
	String feeTotal = "";
	String feeText2 = "";
	/**
	 * ReceiptNo from the create reply. PDF receipt content without a receipt number ends
	 * FileListTask.onPostExecute without any message.
	 */
	String receiptNo = "";
	/**
	 * Category reply. It is assigned only when the category call runs or a load step fails, so it
	 * is still null if the rental-unit call returned the expired-session marker.
	 */
	Object cachedResultB;
	ProgressDialog processingDialog;
	/**
	 * Takes a Calendar for the moment of construction and starts the unit, contract, location and
	 * building codes as empty strings.
	 */
	public NewServiceRequestScreenActivity() {
		calendar = Calendar.getInstance();
		calendar.get(Calendar.YEAR);
		calendar.get(Calendar.MONTH);
		calendar.get(Calendar.DAY_OF_MONTH);
		calendar.get(Calendar.HOUR_OF_DAY);
		calendar.get(Calendar.MINUTE);
		selectedUnit = "";
		selectedContract = "";
		locationCode = "";
		buildingCode = "";
	}

	/**
	 * Turns an image path or uri into Base64 JPEG text. It resolves the path, decodes the bitmap,
	 * shrinks very large images by raising inSampleSize, then lowers JPEG quality until the output
	 * is under 40 KB. An image that cannot be decoded leaves bitmap null, so compress throws out
	 * of this method, and encodeImageOrPlaceholder turns that into its large file marker.
	 */
	private String encodeImageToBase64(String pathOrUri) {
		Bitmap bitmap = null;
		String bitmapImage = "";

		try {
			// resolveImagePath accepts content uris and plain paths. For a path without a scheme
			// the content resolver gives no cursor, so the path comes back unchanged.
			pathOrUri = resolveImagePath(pathOrUri.toString());
			bitmap = BitmapFactory.decodeFile(pathOrUri);

			// Downsampling runs only while both sides are at least 1024 pixels, and each pass
			// decodes again with the next inSampleSize. For a 1500 x 1200 image, the first pass
			// with inSampleSize 2 gives 750 x 600 and the loop stops.
			if (bitmap.getWidth() >= 1024 && bitmap.getHeight() >= 1024) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				for (; bitmap.getWidth() >= 1024 && bitmap.getHeight() >= 1024; ) {
					options.inSampleSize++;
					bitmap = BitmapFactory.decodeFile(pathOrUri,
							options);
				}
			}

		}
		catch (Exception e){

			// Decode failures are swallowed here; the compress loop below then fails on the null
			// bitmap.
			e.getMessage();
		}

		// Lower the JPEG quality until the encoded image is below 40 KB
		int compressQuality = 104;
		// Seeding the length at the limit makes the loop run at least once. Quality starts at 104
		// and drops by 5 before each try, so the tries use 99, 94, 89 and so on; 52 KB at 99
		// followed by 38 KB at 94 stops at 94. Once quality falls below 0, compress throws
		// IllegalArgumentException.
		int streamLength = 40960;
		while (streamLength >= 10240*4) {

			ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
			compressQuality -= 5;
			bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, bmpStream);
			byte[] bmpPicByteArray = bmpStream.toByteArray();
			streamLength = bmpPicByteArray.length;
		}

		// Compresses once more at the quality the loop settled on, because each trial stream was
		// discarded.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, out);

		byte[] byteArray = out.toByteArray();
		// Base64.DEFAULT wraps lines every 76 characters, and those line breaks become part of the
		// content sent in the XML.
		bitmapImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
		return bitmapImage;
	}
	/**
	 * Rebuilds the attachment rows from attachedFiles. Each row captures its own index for its
	 * View and Remove handlers. Remove deletes that index from attachedFiles and attachments and
	 * calls this method again, so every remaining row is re-bound to its new index. The shared row
	 * widget fields end up pointing at the last row built.
	 */
	private void refreshAttachmentList() {
		attachmentList2.removeAllViews();

		for (int i = 0; i < attachedFiles.size(); i++) {
			View v1 = ((LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.new_service_request_inflater_phase2, null);
			documentNameView = (TextView) v1.findViewById(R.id.document_name);
			fileNameView = (TextView) v1.findViewById(R.id.file_name);
			fileSizeView = (TextView) v1.findViewById(R.id.file_size);
			viewCopyView = (ImageView) v1.findViewById(R.id.view_copy);
			removeView = (TextView) v1.findViewById(R.id.remove);
			attachedFiles.size();
			// Copies the loop index into a final local so that the click handlers, which run
			// later, see this row's position.
			final int index = i;
			final String[] path = {""};
			try {
				documentNameView.setText(attachedFiles.get(i).getTitle());
				fileNameView.setText(attachedFiles.get(i).getImageUrl());
				fileSizeView.setText(attachedFiles.get(i).getCode());

				viewCopyView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ClickTracker.onClickEnter(v);
						try {
							if (SessionManager.sessionExpired) {
								SessionManager.sessionExpired = false;
								return;
							}
							Intent newIntent = new Intent(Intent.ACTION_VIEW);
							// The file path comes from the item's label. The extension is the text
							// after the last dot, or the whole path when there is no dot.
							path[0] = attachedFiles.get(index).getLabel();
							int idx = path[0].lastIndexOf(".");
							String ext = path[0].substring(idx + 1);
							String type = "*/*";
							MimeTypeMap mime = MimeTypeMap.getSingleton();
							String extension = path[0].substring(idx + 1);
							String mtype = mime.getMimeTypeFromExtension(extension);
							File file = new File(path[0]);
							Uri uri = null;
							if (ext.equals("octet-stream") || ext.equals("jpeg") || ext.equals("png") || ext.equals("jpg")) {
								uri = Uri.fromFile(file);
								type = "image/*";
								newIntent.setDataAndType(uri, type);
							} else if (mtype != null && mtype.contains("pdf")) {
								uri = Uri.fromFile(file);
								type = "application/pdf";
								newIntent.setDataAndType(uri, type);
							}
							try {
								startActivity(newIntent);
							} catch (Exception x) {
								TouchIdDialogs.showDismissDialog(NewServiceRequestScreenActivity.this, "Request New Service@No Application available to view the file.", false);
							}
						} finally {
							ClickTracker.onClickExit();
						}
					}
				});
				removeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ClickTracker.onClickEnter(v);
						try {
							if (SessionManager.sessionExpired) {
								SessionManager.sessionExpired = false;
								return;
							}
							// Removing the same index from both lists keeps the shown rows and the
							// sent files paired; the rebuild then re-indexes the remaining rows.
							attachedFiles.remove(index);
							attachments.remove(index);
							refreshAttachmentList();
						} finally {
							ClickTracker.onClickExit();
						}
					}
				});

			} catch (Exception e) {
				e.getMessage();
			}
			attachmentList2.addView(v1);
		}
	}

	/**
	 * Tells whether any shown row already has this file name; the match is exact and
	 * case-sensitive.
	 */
	private boolean isFileNameAttached(String name) {
		for (FeedbackItem item : attachedFiles) {
			if (item.getFileName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Wraps encodeImageToBase64 so that any failure yields the text large file, which the Upload
	 * branch treats as a file too large to send.
	 */
	private String encodeImageOrPlaceholder(String path) {
		String image;
		try {
			image = encodeImageToBase64(path);
		} catch (Exception x) {
			image = "large file";
		}
		return image;
	}

	/**
	 * Lists a folder into the browser dialog. Outside rootDirectory, the first two rows jump to
	 * the root and to the parent, shown as ../. Folder names get a trailing slash in the display
	 * list only, and full paths go to browserFullPaths in the same order. When listFiles returns
	 * null, as for an unreadable folder, only the navigation rows appear.
	 */
	private void browseDirectory(final String path) {
		// Remembered so that a picked file's full path can be rebuilt as currentDirectory, a slash
		// and the file name.
		currentDirectory = path;
		browserDisplayNames = new ArrayList<String>();
		browserFullPaths = new ArrayList<String>();
		File currentFolder = new File(path);
		File[] files = currentFolder.listFiles();
		if (!path.equals(rootDirectory)) {
			browserDisplayNames.add(rootDirectory);
			browserFullPaths.add(rootDirectory);
			browserDisplayNames.add("../");
			browserFullPaths.add(currentFolder.getParent());
		}
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				browserFullPaths.add(file.getPath());
				if (browserDisplayNames != null) {
					browserDisplayNames
							.add(file.isDirectory() ? file.getName() + "/" : file
									.getName());
				}
			}
		}
		ArrayAdapter<String> directoryList = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, browserDisplayNames);
		fileListView.setAdapter(directoryList);
	}

	/**
	 * Maps a gallery uri to a file path. From KitKat on it takes the document id, such as
	 * image:42, keeps the part after the colon (42) and looks up that _ID in the external images
	 * table for the DATA column. If that fails, including below KitKat where the null id makes
	 * split throw, it queries the uri directly. In both cases a null cursor returns the uri's own
	 * path.
	 */
	private String resolveImagePath(String uriString) {
		Uri uri = Uri.parse(uriString);
		String imagePath;
		try {
			// Look the file up by its document id (KitKat and later)
			String docId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? DocumentsContract.getDocumentId(uri) : null;
			String id = docId.split(":")[1];
			String filePathColumn[] = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					filePathColumn, MediaStore.Images.Media._ID + "=?",
					new String[] { id }, null);

			if (cursor == null) {
				return uri.getPath();
			}
			// Assumes the query found a row. An empty cursor makes getString throw, and the catch
			// then falls back to querying the uri directly.
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			imagePath = cursor.getString(columnIndex);
			cursor.close();
			return imagePath;
		} catch (Exception e) {
			// Fall back to querying the uri itself
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, null, null, null,
					null);
			if (cursor == null) {
				return uri.getPath();
			}
			// An exception here is not caught and reaches the caller. encodeImageToBase64 catches
			// it, and the image ends up reported as too large.
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			imagePath = cursor.getString(columnIndex);
			cursor.close();
			return imagePath;
		}
	}

	/**
	 * Opens the payment gateway for the current NOC fee. The token is the MD5 of the reference
	 * number, the fee and 0.00 joined together; String.valueOf writes a fee of 150 as 150.0, so
	 * for reference R the hashed text is R150.00.00. The result comes back to onActivityResult
	 * under request code 1011. Nothing happens when the fee is zero.
	 */
	private void startPaymentGateway() {
		String email = preferences.getString("EMAIL", "");

		if (feeAmount > 0.0)
		{
			String feeString = String.valueOf(feeAmount);
			String token = expectedReferenceNumber + feeString + "0.00";
			String encryptedToken = Md5Util.md5(token);
			paymentUrl = this.getString(R.string.PAYMENT_GATEWAY_URL)
					+ "token="
					+ encryptedToken
					+ "&amt="
					+ feeString
					+ "&ref_no="
					+ expectedReferenceNumber
					+ "&locale=en-US&eservsource=3000&sap-wd-resumeurl="
					+ getResources().getString(R.string.noc_scheme)
					+ "&email=" + email + "&env="+getResources().getString(R.string.server);
			Intent paymentIntent = new Intent(
					NewServiceRequestScreenActivity.this,
					PaymentActivity.class);
			paymentIntent.putExtra("paymentInput",
					paymentUrl);
			startActivityForResult(paymentIntent, 1011);
		}

	}

	/**
	 * Checks the chosen appointment against the server time in currentDateTime and clears fields
	 * on failure. A time before now is rejected; a gap of 1 to 48 whole hours is accepted; more
	 * than 48 hours clears the date and time; anything under an hour clears the time. Hours come
	 * from integer division, so 48 h 30 min counts as 48 and passes, while 30 minutes counts as 0
	 * and fails.
	 */
	private boolean isAppointmentTimeValid() {
		Date current = null;
		Date appointment = null;
		long differenceMinute = 0L;
		long differenceHours = 0L;
		boolean isBeforeCurrentTime = false;
		String dateStr = appointmentDate + " " + preferredTime + " " + amPm;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
			current = sdf.parse(currentDateTime);
			appointment = sdf.parse(dateStr);


			if (appointment.before(current)) {
				isBeforeCurrentTime = true;
			}

			long difference = Math.abs(current.getTime() - appointment.getTime());
			differenceHours = difference / (60 * 60 * 1000);
			differenceMinute = difference / (60 * 1000);
		} catch (ParseException e) {
		}
		// A parse failure, for example while currentDateTime is still empty, leaves both
		// differences at 0. The check then ends in the under-an-hour branch and returns false.
		if (isBeforeCurrentTime) {
			preferredTimeEdit.setText("");
			TouchIdDialogs.showDismissDialog(NewServiceRequestScreenActivity.this, "Request New Service@Appointment time can be after 60 minute only.", false);
			return false;
		} else if (differenceHours >= 1 && (differenceHours <= 48)) {
			return true;
		} else if (differenceHours > 48 && differenceMinute > 2880) {
			preferredDateEdit.setText("");
			preferredTimeEdit.setText("");
			TouchIdDialogs.showDismissDialog(NewServiceRequestScreenActivity.this, "Request New Service@Appointment time can not be after 2 days.", false);
		} else {
			preferredTimeEdit.setText("");
			TouchIdDialogs.showDismissDialog(NewServiceRequestScreenActivity.this, "Request New Service@Appointment time can be after 60 minute only.", false);
		}
		return false;
	}

	/**
	 * Opens the time picker right after a date is picked, or reports that a date is needed first.
	 * The picker starts at the current hour plus one. The chosen hour and minute, plus the current
	 * second, become the 12-hour preferredTime and are compared with the server time. Every
	 * accepted path must still pass isAppointmentTimeValid before the field is filled.
	 */
	public void pickAppointmentTime() {
		final String[] response = new String[1];
		final String[] timeFormat = new String[1];
		if (preferredDateEdit.getText().toString().equals("")) {
			TouchIdDialogs.showDismissDialog(this, "Request New Service@Please select Preferred Date.", false);
		} else {
			Calendar calendar = Calendar.getInstance();
			currentHour = calendar.get(Calendar.HOUR_OF_DAY) + 1;
			currentMinute = calendar.get(Calendar.MINUTE);
			currentSecond = calendar.get(Calendar.SECOND);
			TimePickerDialog timePickerDialog = new TimePickerDialog(NewServiceRequestScreenActivity.this, R.style.DateDialogTheme, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker timePicker, int selectedHours, int selectedMinutes) {
					amPm = selectedHours < 12 ? "AM" : "PM";
					// Builds H:m:s from the raw picker values. For 14 h 5 min and second 9 this
					// gives 14:5:9, which HH:mm:ss parses and hh:mm:ss formats as 02:05:09, with
					// amPm set to PM.
					timeFormat[0] = selectedHours + ":" + selectedMinutes + ":" + currentSecond;

					// The device's current date, time and marker as three space-separated parts;
					// the date part is used when the picked moment is not after the server time.
					String date_time = (new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(calendar.getTime()));
					String[] parts = date_time.split("\\s+");
					String datePart = parts[0];
					String timePart = parts[1];
					String meridiemPart = parts[2];
					boolean isGreater = false;
					try {
						SimpleDateFormat inputFormat24Hour = new SimpleDateFormat("HH:mm:ss", Locale.US);
						SimpleDateFormat outputFormat12Hour = new SimpleDateFormat("hh:mm:ss", Locale.US);

						Date time24Hour = inputFormat24Hour.parse(timeFormat[0]);
						preferredTime = outputFormat12Hour.format(time24Hour);

						SimpleDateFormat inputDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
						SimpleDateFormat outputDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
						// Reparsing appointmentDate and formatting it as MM/dd/yyyy pads the month
						// and day to two digits, so it can equal the device date part.
						Date date = inputDateFormat.parse(appointmentDate);
						response[0] = outputDateFormat.format(date);
						String dateStr = appointmentDate + " " + preferredTime + " " + amPm;
						SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
						Date current = sdf.parse(currentDateTime);
						Date selected = sdf.parse(dateStr);

						if (selected.after(current)) {
							isGreater = true;
						}
					} catch (Exception e) {
						isGreater = false;
					}
					// A picked moment after the server time goes straight to the range check.
					// Otherwise, on today's date the device marker must match the picked AM/PM
					// before the range check runs, and on other dates the range check alone
					// decides.
					if (isGreater) {
						if (isAppointmentTimeValid()) {
							preferredTimeEdit.setText(preferredTime + " " + amPm);
						} else {
							return;
						}
					} else if (response[0] != null && response[0].equalsIgnoreCase(datePart)) {
						String callTime = meridiemPart != null && meridiemPart.equalsIgnoreCase("p.m.") ? "PM" : "AM";
						if (callTime.equalsIgnoreCase(amPm)) {
							if (isAppointmentTimeValid()) {
								preferredTimeEdit.setText(preferredTime + " " + amPm);
							} else {
								return;
							}
						} else {
							preferredTimeEdit.setText("");
							TouchIdDialogs.showDismissDialog(NewServiceRequestScreenActivity.this, "Request New Service@Appointment time can be after 60 minute only.", false);
							return;
						}
					} else {
						if (isAppointmentTimeValid()) {
							preferredTimeEdit.setText(preferredTime + " " + amPm);
						} else {
							return;
						}
					}
				}
			}, currentHour, currentMinute, false);
			timePickerDialog.show();
		}
	}

	/**
	 * Single handler for the form. The clicked view is compared by identity with each stored
	 * widget, and only the first match runs. ClickTracker enter and exit wrap every path, and the
	 * finally block ensures the exit call even on an early return.
	 */
	@Override
	public void onClick(View v) {

		ClickTracker.onClickEnter(v);
		try {
		// A click already consumed elsewhere is ignored once
		if(SessionManager.sessionExpired) {
			SessionManager.sessionExpired = false;
			return;
		}

		// The toolbar's right-hand icon opens the service request list, clearing activities above
		// it.
		if(v == attachmentIcon) {
			Intent intent = new Intent(getApplicationContext(), ServiceRequestsScreenActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("login", "yes");
			startActivity(intent);

		} else if(v == requestOnButton) {
			// After onCreate, filePaths always holds Select at index 0, so this test passes even
			// when no units loaded; the dialog then shows only Select.
			if(filePaths.size()>0){

				showDialog(4);

			} else{

				TouchIdDialogs.showDismissDialog(this, "No Request On are available.",false);
			}

		} else if(v == requestTypeButton) {
			// Request types are offered only once a unit is chosen.
			if(requestOnButton.getText().toString().trim().equals("Select")){

				TouchIdDialogs.showDismissDialog(this, "Select Request On.",false);

			} else{
				// Rebuilds the request-type labels from categoryList. Each usable TYPE_DESC_EN
				// goes into a map keyed by its numeric SEGMENT_TYPE, so one label per segment
				// remains and the later row wins. The duplicate test against fileNames sees only
				// Select during this loop, so deduplication comes from the map key.
				Map<Integer, String> map = new HashMap<Integer, String>();
				map.clear();

				if(categoryList.size() != 0) {
					fileNames.clear();
					map.clear();
					fileNames.add("Select");
					for(int i = 0; i < categoryList.size(); i++) {
						if(!fileNames.contains(categoryList.get(i).get("TYPE_DESC_EN")) && !categoryList.get(i).get("TYPE_DESC_EN").equals("") && !categoryList.get(i).get("TYPE_DESC_EN").equals(null))
							map.put(Integer.parseInt(categoryList.get(i).get("SEGMENT_TYPE")), categoryList.get(i).get("TYPE_DESC_EN"));
					}

					// Request types ordered by segment type
					Map<Integer, String> sortedMap = new TreeMap<Integer, String>(new Comparator<Integer>() {
						@Override
						public int compare(Integer o1, Integer o2) {
							return o1.compareTo(o2);
						}
					});
					// The TreeMap orders labels by segment number, so segments 20 Maintenance and
					// 10 Complaint give Select, Complaint, Maintenance.
					sortedMap.putAll(map);

					for(Map.Entry<Integer, String> entry : sortedMap.entrySet()) {
						fileNames.add(String.valueOf(entry.getValue()));
					}
				}
				// A list holding only Select means there are no types, so the dialog is not shown.
				if(fileNames.size() > 1){

					showDialog(1);

				}else{

					TouchIdDialogs.showDismissDialog(this, "Request New Service@No Request Types are available.",false);
				}
			}
		} else if(v == categoryButton) {

			// Categories require a chosen request type; categoryNames was filled when that type
			// was confirmed in dialog 1.
			if(requestTypeButton.getText().toString().trim().equals("Select")){

				TouchIdDialogs.showDismissDialog(this, "Request New Service@Select Request Type.",false);

			} else{

				if(categoryNames.size() > 1){

					showDialog(2);

				}else{

					TouchIdDialogs.showDismissDialog(this, "Request New Service@No Categories are available.",false);
				}

			}
		} else if(v == subCategoryButton) {

			// Sub-categories require a chosen category; categoryNames2 was filled when that
			// category was confirmed in dialog 2.
			if(categoryButton.getText().toString().trim().equals("Select")){

				TouchIdDialogs.showDismissDialog(this, "Request New Service@Select Category.",false);

			} else{

				if(categoryNames2.size() > 1){

					showDialog(3);

				}else{

					TouchIdDialogs.showDismissDialog(this, "Request New Service@No Sub Categories are available.",false);
				}

			}

		} else if(v ==preferredDateEdit){

			// The date picker opens on today. Its minimum date is one second before now, so today
			// stays selectable while past days are blocked.
			Calendar mcurrentDate = Calendar.getInstance();
			selectedYear = mcurrentDate.get(Calendar.YEAR);
			selectedMonth = mcurrentDate.get(Calendar.MONTH);
			selectedDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog mDatePicker = new DatePickerDialog(NewServiceRequestScreenActivity.this,R.style.DateDialogTheme, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int selectedyear,
						int selectedmonth, int selectedday) {
					// Calendar months start at 0, hence the +1. Picking a date clears the old time
					// and opens the time picker straight away.
					appointmentDate = (selectedmonth+1)+"/"+selectedday+"/"+selectedyear;

					preferredDateEdit.setText(appointmentDate);
					preferredTimeEdit.setText("");
					pickAppointmentTime();

				}
			}, selectedYear, selectedMonth, selectedDay);

			mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
			mDatePicker.show();

		} else if(v == preferredTimeEdit) {

			// A time can be picked only after a date. This path mirrors pickAppointmentTime with
			// its own calendar snapshot. A time that passes isAppointmentTimeValid is written as
			// the time plus AM/PM; for a failing time, clearing and the message are left to that
			// method.
			if(!preferredDateEdit.getText().toString().equals("")) {

				final Calendar mcurrentTime = Calendar.getInstance();
				currentHour = mcurrentTime.get(Calendar.HOUR_OF_DAY) + 1;
				currentMinute = mcurrentTime.get(Calendar.MINUTE);
				currentSecond = mcurrentTime.get(Calendar.SECOND);
				TimePickerDialog mTimePicker;
				mTimePicker = new TimePickerDialog(NewServiceRequestScreenActivity.this, R.style.DateDialogTheme,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker timePicker, int hour, int minute) {
								amPm = hour < 12 ? "AM" : "PM";
								String time = hour + ":" + minute + ":" + currentSecond;
								// Current device date, time and marker, split on whitespace into
								// three parts.
								String[] current = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(mcurrentTime.getTime()).split("\\s+");
								String currentDate = current[0];
								String currentTime = current[1];
								String currentAmPm = current[2];
								String currFormattedDate = "";

								boolean isCurrentDate = false;
								try {
									SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
									SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm:ss", Locale.US);
									String input = time;
									Date newTime = sdf.parse(input);
									preferredTime = sdf2.format(newTime);

									SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
									SimpleDateFormat sdf3 = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
									String input2 = appointmentDate;
									Date appDate = sdf1.parse(input2);
									currFormattedDate = sdf3.format(appDate);
									String dateTimeInput = appointmentDate + " " + preferredTime + " " + amPm;
									SimpleDateFormat sdfDateTime1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
									Date curDate = sdfDateTime1.parse(currentDateTime);
									Date selectedDate = sdfDateTime1.parse(dateTimeInput);
									if(selectedDate.after(curDate))
										isCurrentDate = true;

								} catch (final Exception e) {
								}

								// When the time is not after the server time: on today's date the
								// device marker must match the chosen AM/PM before the range check
								// runs; on another date the range check alone decides.
								if(!isCurrentDate) {
									if(currFormattedDate != null && currFormattedDate.equalsIgnoreCase(currentDate)) {
										String currentPeriod = currentAmPm != null && currentAmPm.equalsIgnoreCase("p.m.") ? "PM" : "AM";
										if(currentPeriod.equalsIgnoreCase(amPm)) {
											if (isAppointmentTimeValid()) {
												preferredTimeEdit.setText(preferredTime + " " + amPm);
											}
										} else {
											preferredTimeEdit.setText("");
											TouchIdDialogs.showDismissDialog(NewServiceRequestScreenActivity.this, "Request New Service@Appointment time can be after 60 minute only.", false);
										}
									} else {
										if(isAppointmentTimeValid()) {
											preferredTimeEdit.setText(preferredTime + " " + amPm);
										}
									}
								} else {
									if(isAppointmentTimeValid()) {
										preferredTimeEdit.setText(preferredTime + " " + amPm);
									}
								}
							}
						}, currentHour, currentMinute, false
				);
				mTimePicker.show();
			} else {
				TouchIdDialogs.showDismissDialog(this, "Request New Service@Please select Preferred Date.",false);
			}

		} else if(v == submitButton) {

			// Submit reads the form and checks it from top to bottom, showing one message for the
			// first problem. The order is unit, type, category, a sub-category when any exist,
			// mobile number, and for Maintenance a preferred date and time.
			requestOn = requestOnButton.getText().toString().trim();
			requestType = requestTypeButton.getText().toString().trim();
			category = categoryButton.getText().toString().trim();
			subCategory = subCategoryButton.getText().toString().trim();
			mobileNumber = emailInput.getText().toString().trim();
			descriptionText = descriptionEdit.getText().toString().trim();

			if(!requestOn.equals("")&&!requestOn.equals("Select")){

				if(!requestType.equals("")&&!requestType.equals("Select")){

					if(!category.equals("")&&!category.equals("Select")){

						if(categoryNames2.size() > 1 && (subCategory.equals("") || subCategory.equals("Select"))){

							TouchIdDialogs.showDismissDialog(this, "Request New Service@Please select the Sub-Category", false);

						} else if(mobileNumber.equals("")){

							TouchIdDialogs.showDismissDialog(this, "Please provide valid mobile number.", false);

						} else if(requestType != null && requestType.equalsIgnoreCase("Maintenance") && preferredDateEdit.getText().toString().equals("")) {
							TouchIdDialogs.showDismissDialog(this, "Please Select Preferred date.",false);
						} else if(requestType != null && requestType.equalsIgnoreCase("Maintenance") && preferredTimeEdit.getText().toString().equals("")) {
							TouchIdDialogs.showDismissDialog(this, "Please Select Preferred time.",false);
						} else {
							// A path still shown in statusView means a file was picked but not yet
							// added with Upload.
							if(!statusView.getText().toString().equals("")){

								if(fileUploaded == false){

									TouchIdDialogs.showDismissDialog(this,"Request New Service@Please upload selected file." ,false);

									fileUploaded = false;

								} else {
									fileUploaded = false;

									if(!mobileNumber.equals("") && mobileNumber.length() != 12){
										TouchIdDialogs.showDismissDialog(this, "Request New Service@Please provide valid mobile number.", false);
									}
								}

							} else if(!emailInput.getText().toString().trim().equals("")) {
								// With no pending file, a valid email is required.
								// CheckTransactionTask then starts with the tenant number,
								// contractNo and PM_NOC. Its status arrives in
								// onTransactionChecked, which validates the form again and starts
								// the request.
								if(!emailEdit.getText().toString().trim().equals("") && ValidationUtils.isValidEmail(emailEdit.getText().toString().trim())) {

									nextScreen = "NewServiceRequestPayment";
									ArrayList<RequestParameter> headers = new ArrayList<RequestParameter>();
									new CheckTransactionTask(this, "GET", headers).execute(new String[]{preferences.getString("TENANTNUMBER", ""), contractNo, "PM_NOC", ""});

								} else {
									TouchIdDialogs.showDismissDialog(this, "Request New Service@provide valid email id.",false);
								}
							} else {
								TouchIdDialogs.showDismissDialog(this, "Request New Service@Please provide valid mobile number.", false);
							}
						}

					} else {
						TouchIdDialogs.showDismissDialog(this, "Request New Service@Please select the Category.",false);
					}

				}else {
					TouchIdDialogs.showDismissDialog(this, "Request New Service@Please select the Request Type.",false);
				}

			}else {
				TouchIdDialogs.showDismissDialog(this, "Request New Service@Please select the Request On.",false);
			}

		} else if(v == backButton) {

			// The back control also returns to the service request list.
			Intent intent = new Intent(getApplicationContext(), ServiceRequestsScreenActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("login", "yes");
			startActivity(intent);

		} else if(v == resetButton) {

			// Reset hides the keyboard, empties both attachment lists, puts every selector back to
			// Select, clears the texts and appointment fields, zeroes the dialog positions and
			// redraws the now empty list.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(documentNameEdit.getWindowToken(),0);

			attachedFiles.clear();
			attachments.clear();

			requestOnButton.setText("Select");
			requestTypeButton.setText("Select");
			categoryButton.setText("Select");
			subCategoryButton.setText("Select");
			statusView.setText("");
			documentNameEdit.setText("");
			descriptionEdit.setText("");

			appointmentDateLayout.setVisibility(View.GONE);

			preferredDateEdit.setText("");
			preferredTimeEdit.setText("");

			requestOnIndex = 0;
			requestTypeIndex = 0;
			categoryIndex = 0;
			subCategoryIndex = 0;

			refreshAttachmentList();

		} else if(v == browseButton) {

			// Opens the camera-or-gallery chooser (dialog 102) only when
			// PermissionUtils.requestPermissions returns true for the camera group.
			if(PermissionUtils.requestPermissions(this, PermissionUtils.PermissionGroup.CAM)) {
				showDialog(102);
			}

		}  else if(v == uploadButton){

			// Upload adds the picked file to the list. The extension is the text after the last
			// dot of the path. The size is the byte length as a double string: a 2048-byte file
			// gives 2048.0 and an empty one gives 0.0, the text that later checks use to spot
			// empty files.
			if(!this.statusView.getText().toString().equals("")){

				try{

					duplicateFile = false;
					emptyFile = false;
					attachmentNames.clear();
					int pos = selectedFilePath.lastIndexOf(".");
					fileName = selectedFileName;

					fileExtension = selectedFilePath.substring(pos + 1);

					fileSize = String.valueOf(((double)new File(selectedFilePath).length()));

					// Every file first goes through the image encoder; for non-PDF files, the
					// large file marker means it could not be encoded small enough.
					fileContent = encodeImageOrPlaceholder(selectedFilePath);

					// PDFs are sent unconverted. The whole file is read into one array of its
					// length and Base64 encoded through StoredCredentialCodec, which replaces the
					// image encoder's result.
					if(fileExtension.equals("pdf")){
						fileContent = "";
						File file = new File(selectedFilePath);
						FileInputStream b;
						try {
							b = new FileInputStream(file);
							byte[] fileBytes = new byte[(int) file.length()];
							b.read(fileBytes);
							fileContent = new String(StoredCredentialCodec.encodeBase64(fileBytes));
						} catch (IOException e) {
						}

						attachmentNames.add(fileName);
						attachmentNames.add(fileExtension);
						attachmentNames.add(fileSize);
						attachmentNames.add(fileContent);

						// The file joins attachments only when no equal entry exists, no shown row
						// has the same name and the size is not 0.0. This runs before the new row
						// is added, so isFileNameAttached sees only earlier rows.
						if(!this.attachments.contains(attachmentNames) && !isFileNameAttached(fileName)){
							if(!fileSize.equals("0.0"))
							attachments.add(attachmentNames);
						}


						FeedbackItem feedbackItemPdf = new FeedbackItem();
						feedbackItemPdf.setDocumentName(documentNameEdit.getText().toString());
						feedbackItemPdf.setFileName(fileName);
						// attachments keeps the stored list, so a fresh one is created for the
						// next upload, which starts by clearing attachmentNames.
						attachmentNames = new ArrayList<String>() ;
						feedbackItemPdf.setFileSize(fileSize);
						feedbackItemPdf.setViewLabel("View Document");
						feedbackItemPdf.setRemoveLabel("Remove");
						feedbackItemPdf.setFilePath(selectedFilePath);

						// Reject a file already in the list, or an empty one
						if(this.attachedFiles.size() != 0) {
							// The scan stops at the first row with the same name, marking a
							// duplicate. For a 0.0 size it stops at the first row with a different
							// name, marking an empty file. A non-empty new file with a new name
							// runs through all rows. With rows a and b and an empty new file b,
							// row a already sets emptyFile.
							for(int i = 0; i < attachedFiles.size(); i++) {

								String strFileName = attachedFiles.get(i).getFileName();
								String strFileName2 = feedbackItemPdf.getFileName();
								String strFileSize = feedbackItemPdf.getFileSize();

								if(strFileName.equals(strFileName2)){

									duplicateFile = true;
									break;
								} else if(!strFileSize.equals("0.0")){
									continue;

								} else {
									emptyFile = true;
									break;
								}
							}
							if(!duplicateFile && !emptyFile) {
								attachedFiles.add(feedbackItemPdf);
								refreshAttachmentList();
							}else if (duplicateFile){
								TouchIdDialogs.showDismissDialog(this, "Request New Service@File already uploaded.",false);
							}else if(emptyFile) {
								TouchIdDialogs.showDismissDialog(this, "Request New Service@Uploaded file has no Content. Please select another file to upload.",false);
							}

						}else if(!feedbackItemPdf.getFileSize().equals("0.0")){
							// With no rows yet, only the empty-size test applies.
							attachedFiles.add(feedbackItemPdf);
							refreshAttachmentList();
						} else {

							TouchIdDialogs.showDismissDialog(this, "Request New Service@Uploaded file has no Content. Please select another file to upload.",false);
						}

						// Whatever the scan found, the picked path and document name are cleared
						// and fileUploaded is set, so Submit no longer treats a file as pending.
						documentNameEdit.setText("");
						this.statusView.setText("");
						fileUploaded = true;

					}else {


						// A failed image encoding is reported and the pending path is cleared, but
						// fileUploaded keeps its previous value.
						if(fileContent.equals("large file")){
							TouchIdDialogs.showDismissDialog(this, "Request New Service@File is too large to upload." ,false);
							this.statusView.setText("");
						} else {
							// The image is encoded a second time here, and this new result is the
							// one stored.
							fileContent = encodeImageOrPlaceholder(selectedFilePath);

							attachmentNames.add(fileName);
							attachmentNames.add(fileExtension);
							attachmentNames.add(fileSize);
							attachmentNames.add(fileContent);

							if(!this.attachments.contains(attachmentNames) && !isFileNameAttached(fileName)){
								if(!fileSize.equals("0.0"))
									attachments.add(attachmentNames);
							}

							FeedbackItem feedbackItemPdf = new FeedbackItem();

							feedbackItemPdf.setDocumentName(documentNameEdit.getText().toString());
							feedbackItemPdf.setFileName(fileName);
							attachmentNames = new ArrayList<String>() ;
							feedbackItemPdf.setFileSize(fileSize);
							feedbackItemPdf.setViewLabel("View Document");
							feedbackItemPdf.setRemoveLabel("Remove");
							feedbackItemPdf.setFilePath(selectedFilePath);

							// Reject a file already in the list, or an empty one
							if(this.attachedFiles.size() != 0) {
								for(int i = 0; i < attachedFiles.size(); i++) {

									String strFileName = attachedFiles.get(i).getFileName();
									String strFileName2 = feedbackItemPdf.getFileName();
									String strFileSize = feedbackItemPdf.getFileSize();

									if(strFileName.equals(strFileName2)){

										duplicateFile = true;
										break;
									} else if(!strFileSize.equals("0.0")){
										continue;

									} else {
										emptyFile = true;
										break;
									}
								}
								if(!duplicateFile && !emptyFile) {
									attachedFiles.add(feedbackItemPdf);
									refreshAttachmentList();
								}else if (duplicateFile){
									TouchIdDialogs.showDismissDialog(this, "Request New Service@File already uploaded.",false);
								}else if(emptyFile) {
									TouchIdDialogs.showDismissDialog(this, "Request New Service@Uploaded file has no Content. Please select another file to upload.",false);
								}

							}else if(!feedbackItemPdf.getFileSize().equals("0.0")){
								attachedFiles.add(feedbackItemPdf);
								refreshAttachmentList();
							} else {

								TouchIdDialogs.showDismissDialog(this, "Request New Service@Uploaded file has no Content. Please select another file to upload.",false);
							}

							documentNameEdit.setText("");
							this.statusView.setText("");
							fileUploaded = true;
						}

					}

				}catch(Exception e){
				}

			}else{

				// Upload without a picked file only shows a hint.
				TouchIdDialogs.showDismissDialog(this, "Request New Service@Please select file to upload.",false);

			}

		}
		} finally
		{

		ClickTracker.onClickExit();
		}
	}

    /**
     * Builds the screen: full-screen window, survey and live-chat shortcuts, bottom navigation,
     * toolbar, form widgets and listeners. It then resets the shared lists and, when a network is
     * up, starts LoadServiceDataTask. The widgets must exist before the task starts, because its
     * onPostExecute fills requestOnButton.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newservice_request_phase2);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Adjust-pan keeps a focused field visible by panning the window instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        ImageView arrowUpImageView = (ImageView) findViewById(R.id.arrowUpImgViewId);
        contentLayout = (LinearLayout) findViewById(R.id.footerLayoutId_phase2);

        // Installing a VM policy built with no checks turns off VM-level detection. This includes
        // the file-uri exposure check, which on API 24 and later would reject the Uri.fromFile
        // intents used for the camera and the attachment viewer.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        mainLayout = (RelativeLayout) findViewById(R.id.ll_NEWServiceScreen_mainlayout);
        feedbackPrefs2 = getSharedPreferences("feedback_Prefs", Context.MODE_PRIVATE);
        securityText = feedbackPrefs2.getString("SurveyStatus", "");
        feedbackPrefs2.getString("SurveyMsg", "");
        gymText = feedbackPrefs2.getString("SurveyPath", "");
        this.getIntent().getStringExtra("Survey");
        contentLayout2 = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_image);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_textview);
        // A survey status of 0 hides the survey shortcut; any other value, including an empty one,
        // shows it.
        if (securityText != null && securityText.equals("0")) {
            contentLayout2.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        } else {
            contentLayout2.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
        }
        contentLayout2.setOnClickListener(new View.OnClickListener() {
                                              public void onClick(View v) {
                                                  ClickTracker.onClickStart(v);
                                                  try {
                                                      String feedbackPath = gymText;
                                                      WebServiceUtils.showSurveyPopup(mainLayout, NewServiceRequestScreenActivity.this, feedbackPath);
                                                  } finally {
                                                      ClickTracker.onClickEnd();
                                                  }
                                              }
                                          }
        );

        feedbackPrefs2 = getSharedPreferences("feedback_Prefs", Context.MODE_PRIVATE);
        liveChatStatus = feedbackPrefs2.getString("LiveChatStatus", "");
        feedbackPrefs2.getString("LiveChatMsg", "");
        liveChatPath = feedbackPrefs2.getString("LiveChatPath", "");
        liveChatImageLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_image);
        attachmentLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_textview);
        // Live chat stays hidden for status 0 or an empty status and is shown for any other value.
        if (liveChatStatus != null && liveChatStatus.equals("0") || liveChatStatus.equals("")) {
            liveChatImageLayout.setVisibility(View.GONE);
            attachmentLayout.setVisibility(View.GONE);
        } else {
            liveChatImageLayout.setVisibility(View.VISIBLE);
            attachmentLayout.setVisibility(View.VISIBLE);
        }
        liveChatImageLayout.setOnClickListener(new View.OnClickListener() {
                                                   public void onClick(View v) {
                                                       ClickTracker.onClickStart(v);
                                                       try {
                                                           String livechatPath = liveChatPath;
                                                           WebServiceUtils.showLiveChatPopup(mainLayout, NewServiceRequestScreenActivity.this, livechatPath);
                                                       } finally {
                                                           ClickTracker.onClickEnd();
                                                       }
                                                   }
                                               }
        );

        // Bottom navigation: each layout and its image open the same screen with CLEAR_TOP and the
        // login extra; the eServices pair reopens this same screen.
        LinearLayout accountBtn = (LinearLayout) findViewById(R.id.accountBtnLayout);
        accountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v);
                try {
                    Intent in = new Intent(NewServiceRequestScreenActivity.this.getApplicationContext(), TransactionsScreenActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    in.putExtra("login", "yes");
                    startActivity(in);
                } finally {
                    ClickTracker.onClickEnd();
                }
            }
        });
        ImageView accountImage = (ImageView) findViewById(R.id.accountImage);
        accountImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v);
                try {
                    Intent in = new Intent(NewServiceRequestScreenActivity.this.getApplicationContext(), TransactionsScreenActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    in.putExtra("login", "yes");
                    startActivity(in);
                } finally {
                    ClickTracker.onClickEnd();
                }
            }
        });

        LinearLayout propertiesBtn = (LinearLayout) findViewById(R.id.searchBtnLayout);
        propertiesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v);
                try {
                    Intent eServicesIntent = new Intent(NewServiceRequestScreenActivity.this.getApplicationContext(), PropertySearchScreenActivityNEW.class);
                    eServicesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    eServicesIntent.putExtra("login", "yes@FindPropert");
                    startActivity(eServicesIntent);
                } finally {
                    ClickTracker.onClickEnd();
                }
            }
        });
        ImageView propertiesImage = (ImageView) findViewById(R.id.searchImage);
        propertiesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v);
                try {
                    Intent eServicesIntent = new Intent(NewServiceRequestScreenActivity.this.getApplicationContext(), PropertySearchScreenActivityNEW.class);
                    eServicesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    eServicesIntent.putExtra("login", "yes@FindPropert");
                    startActivity(eServicesIntent);
                } finally {
                    ClickTracker.onClickEnd();
                }
            }
        });

        LinearLayout eServicesBtn = (LinearLayout) findViewById(R.id.eService_BtnLayout);
        eServicesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v);
                try {
                    Intent servicerequest = new Intent(NewServiceRequestScreenActivity.this.getApplicationContext(), NewServiceRequestScreenActivity.class);
                    servicerequest.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    servicerequest.putExtra("login", "yes");
                    startActivity(servicerequest);
                } finally {
                    ClickTracker.onClickEnd();
                }
            }
        });
        ImageView eServices_Image = (ImageView) findViewById(R.id.eService_Image);
        eServices_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v);
                try {
                    Intent servicerequest = new Intent(NewServiceRequestScreenActivity.this.getApplicationContext(), NewServiceRequestScreenActivity.class);
                    servicerequest.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    servicerequest.putExtra("login", "yes");
                    startActivity(servicerequest);
                } finally {
                    ClickTracker.onClickEnd();
                }
            }
        });

        LinearLayout profileBtn = (LinearLayout) findViewById(R.id.profileBtnLayout);
        profileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v);
                try {
                    Intent servicerequest = new Intent(NewServiceRequestScreenActivity.this.getApplicationContext(), ProfileScreenActivity.class);
                    servicerequest.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    servicerequest.putExtra("login", "yes");
                    startActivity(servicerequest);
                } finally {
                    ClickTracker.onClickEnd();
                }
            }
        });
        ImageView profileImage = (ImageView) findViewById(R.id.profileImage);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v);
                try {
                    Intent servicerequest = new Intent(NewServiceRequestScreenActivity.this.getApplicationContext(), ProfileScreenActivity.class);
                    servicerequest.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    servicerequest.putExtra("login", "yes");
                    startActivity(servicerequest);
                } finally {
                    ClickTracker.onClickEnd();
                }
            }
        });

        // Starts with the expired flag cleared so the early returns in the click handlers do not
        // fire on the first interaction.
        SessionManager.sessionExpired = false;

        // Login preferences supply the tenant number used as partnerId in every request, plus the
        // stored mobile number, email and credentials.
        preferences = PreferenceHelper.getPreferences(this, "LOGINPREFERENCES", Context.MODE_PRIVATE);
        partnerId = preferences.getString("TENANTNUMBER", "");

        // Calendar.MONTH starts at 0, so month index 2 becomes 3 and, once padded, 03; days are
        // padded the same way. currentDate uses dashes for the XML date fields, and compactDate
        // has no separators for the cancel fallback.
        Calendar calendar = Calendar.getInstance();
        int years = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        String days = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)).trim();
        String months = String.valueOf(month + 1).trim();

        if (months.length() == 1)
            months = "0" + months;
        if (days.length() == 1)
            days = "0" + days;

        currentDate = years + "-" + months + "-" + days;
        compactDate = years + "" + months + "" + days;

        // Number format with exactly two decimals, at most ten integer digits and grouping.
        amountFormat = NumberFormat.getInstance();
        amountFormat.setMinimumFractionDigits(2);
        amountFormat.setMaximumFractionDigits(2);
        amountFormat.setMinimumIntegerDigits(1);
        amountFormat.setMaximumIntegerDigits(10);
        amountFormat.setGroupingUsed(true);

        // SOAP action names of the service methods; built here but not used further
        String SOAP_action_RENTALUNIT = "http://tempuri.org/" + rentalUnitMethod;
        String SOAP_action_CATEGORY = "http://tempuri.org/" + categoriesOfComplainMethod;
        String SOAP_action_RAISEREQUEST = "http://tempuri.org/" + createComplainRequestMethod;
        String SOAP_action_NOCREQUEST = "http://tempuri.org/" + postActivityAmountMethod;
        String SOAP_action_NOCMAKEREQUEST = "http://tempuri.org/" + createNocKey;
        String SOAP_action_TEXT = "http://tempuri.org/" + getTextKey;
        String SOAP_action_MAKEPAYMENT = "http://tempuri.org/" + paymentNoMethod;
        String SOAP_action_BACKUP = "http://tempuri.org/" + backupCreateCode;
        String SOAP_action_PAYMENTCONFIRM = "http://tempuri.org/" + paymentConfirmAction;
        String SOAP_action_CANCELREQUEST = "http://tempuri.org/" + cancelRequestKey;

        toolbar2 = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar2.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#dab1f2")));

        toolbar2.setNavigationIcon(R.drawable.back_white);

        ImageView imageView = (ImageView) findViewById(R.id.toolbar_wasllogo);
        imageView.setBackgroundResource(R.drawable.white_logo_2);

        TextView toolText = (TextView) findViewById(R.id.toollbar_title);
        toolText.setText(R.string.rns_header);
        toolText.setTextColor(Color.parseColor("#ffffff"));

        attachmentIcon = (ImageView) findViewById(R.id.toollbar_right_image);
        attachmentIcon.setVisibility(View.VISIBLE);
        attachmentIcon.setImageResource(R.drawable.historybuttonphase2_white);
        attachmentIcon.setOnClickListener(this);

        // The toolbar's navigation icon opens the transactions screen.
        toolbar2.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v);
                try {
                    Intent in = new Intent(NewServiceRequestScreenActivity.this.getApplicationContext(), TransactionsScreenActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    in.putExtra("login", "yes");
                    startActivity(in);
                } finally {
                    ClickTracker.onClickEnd();
                }
            }
        });

        // The outer scroll view lets the attachment list's parent intercept touches again on each
        // touch, while the list's own listener below disallows it. The list therefore scrolls by
        // itself when touched, and the page scrolls elsewhere.
        formScrollView = (ScrollView) findViewById(R.id.parent_scroll);
        formScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View lv = findViewById(R.id.listview_details);
                lv.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        // Fee panel, hidden until FeeLookupTask returns both fee strings and hidden again by any
        // change of selection above the sub-category.
        detailsLayout = (LinearLayout) findViewById(R.id.noc_fee_layout);
        detailsLayout.setVisibility(View.GONE);
        amountText = (TextView) findViewById(R.id.noc_fee_txt1);
        feeText = (TextView) findViewById(R.id.noc_fee_txt2);
        appointmentDateLayout = (LinearLayout) findViewById(R.id.ll_NewServicerequest_AppointmentDate);
        descriptionEdit = (EditText) findViewById(R.id.Message_edit);
        emailInput = (EditText) findViewById(R.id.mobilenum_txt);
        requestOnButton = (Button) findViewById(R.id.Request_On_btn);
        requestTypeButton = (Button) findViewById(R.id.Request_type_btn);
        categoryButton = (Button) findViewById(R.id.Category_btn);
        subCategoryButton = (Button) findViewById(R.id.sub_ategory_btn);
        emailInput.setCursorVisible(true);
        emailInput.setTextIsSelectable(true);

        preferredDateEdit = (EditText) findViewById(R.id.et_NewServiceRequest_Preferred_DATE);
        preferredTimeEdit = (EditText) findViewById(R.id.et_NewServiceRequest_Preferred_Time);
        preferredDateEdit.setOnClickListener(this);
        preferredTimeEdit.setOnClickListener(this);

        preferredDateEdit.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        preferredTimeEdit.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

        browseButton = (TextView) findViewById(R.id.browseBtn);
        browseButton.setOnClickListener(this);
        uploadButton = (TextView) findViewById(R.id.uploadBtn);
        uploadButton.setOnClickListener(this);
        uploadButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        browseButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        attachmentList2 = (LinearLayout) findViewById(R.id.listview_details);
        attachmentList2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        documentNameEdit = (EditText) findViewById(R.id.document_name);
        statusView = (TextView) findViewById(R.id.uploadCopyEdit);
        statusView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        emailEdit = (EditText) findViewById(R.id.email_txt);

        submitButton = (Button) findViewById(R.id.newrequest_submitBtn);
        resetButton = (Button) findViewById(R.id.newrequest_resetBtn);
        submitButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        submitButton.setText("   Submit   ");

        // The list fields are created fresh. The static lists are cleared because they outlive
        // earlier instances of this screen; without this, rows from a previous visit would be
        // listed again.
        categoryNames = new ArrayList<String>();
        fileNames = new ArrayList<String>();
        categoryNames2 = new ArrayList<String>();
        filePaths = new ArrayList<String>();

        attachmentList.clear();
        categoryNames.clear();
        fileNames.clear();
        categoryNames2.clear();
        filePaths.clear();
        requestTypeList.clear();
        categoryList.clear();
        dateList.clear();
        returnMessages.clear();
        reasonList.clear();
        contactList.clear();
        operationActions.clear();
        attachments.clear();
        attachmentNames.clear();
        attachedFiles.clear();

        // Select sits at index 0 of the unit list, so unit rows start at index 1.
        filePaths.add(0, "Select");

        mobileNumber = preferences.getString("MOBILENUMBER", "");
        emailInput.setText(mobileNumber);

        email = preferences.getString("EMAIL", "");
        emailEdit.setText(email);

        requestOnButton.setOnClickListener(this);
        requestTypeButton.setOnClickListener(this);
        categoryButton.setOnClickListener(this);
        subCategoryButton.setOnClickListener(this);

        // Setting fonts
        requestOnButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        requestTypeButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        categoryButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        subCategoryButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        descriptionEdit.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        documentNameEdit.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        emailInput.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        emailEdit.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

        // Loading the units and categories needs a connected network; otherwise only a message is
        // shown and the selectors stay empty.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            new LoadServiceDataTask().execute();
        } else {
            TouchIdDialogs.showDismissDialog(this, "Request New Service" + "@" + "NetworkConnection not available.", false);
        }
    }

	/**
	 * Builds the dialog for each showDialog id: 1 request type, 2 category, 3 sub-category, 4
	 * Request On unit, 101 file browser and 102 camera or gallery. Each dialog is removed with
	 * removeDialog when done or cancelled, so the next showDialog calls this method again and
	 * shows the current list and checked position rather than a cached dialog.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id){
		case 1:
			timeDialog = new Dialog(this);
			timeDialog.setCancelable(true);
			timeDialog.setCanceledOnTouchOutside(true);
			timeDialog.getWindow();
			timeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			timeDialog.setContentView(R.layout.custom_spinner);
			timeDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);


			final ListView listViewTimeDialog = (ListView) timeDialog.findViewById(R.id.spinnerListview);
			final Button doneTimeButton = (Button) timeDialog.findViewById(R.id.doneBtn);

			// The list shows fileNames with the stored position checked; tapping only records the
			// position, and Done applies it.
			listViewTimeDialog.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice, fileNames));

			// categoryIndex is the checked row here, so reopening the dialog shows the last
			// confirmed or tapped type.
			listViewTimeDialog.setItemChecked(categoryIndex, true);
			listViewTimeDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					ClickTracker.onItemClickEnter(view, position);
					try {
						if(SessionManager.sessionExpired){
							SessionManager.sessionExpired= false;
							return;
						}
						categoryIndex = position;
					} finally {
						ClickTracker.onItemClickExit();
					}
				}
			});

			doneTimeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						if(SessionManager.sessionExpired){
							SessionManager.sessionExpired= false;
							return;
						}
						// Done applies the chosen request type. Any change hides the fee panel and
						// clears fee inputs, category and sub-category. For a real type, it then
						// finds the type's PROCESS_TYPE by using the type text as a map key,
						// keeping the last matching row, and lists that type's distinct non-empty
						// CAT1_DESC_EN texts as categories.
						requestTypeButton.setText(fileNames.get(categoryIndex));
						previousTime = requestTypeButton.getText().toString().trim();

						detailsLayout.setVisibility(View.GONE);
						feeInput= "";
						amountInput = "";
						selectedReasonId= ""; 
						amountText.setText("");
						feeText.setText("");
						if(requestTypeButton.getText().equals("Select")){
							categoryIndex = 0;
							categoryButton.setText("Select");
							subCategoryButton.setText("Select");
							categoryIndex2 = 0;
							subCategoryIndex = 0;
							categoryId = "";
						}
						else {
							categoryButton.setText("Select");
							subCategoryButton.setText("Select");
							categoryIndex2 = 0;
							subCategoryIndex = 0;
							categoryId = "";
							processType = "";
							processTypeDesc = "";
							HashMap<String, String> hashMap = new HashMap<String, String>();
							for(int i=0;i<categoryList.size();i++){
								hashMap = categoryList.get(i);
								// categoryId and processType both receive the PROCESS_TYPE code
								// stored under the type text key.
								if(hashMap.containsKey(requestTypeButton.getText().toString().trim())){
									categoryId=hashMap.get(requestTypeButton.getText().toString().trim());
									processType = hashMap.get(requestTypeButton.getText().toString().trim());
									processTypeDesc = requestTypeButton.getText().toString().trim();
								}
							}
							if(categoryList.size() != 0)
							{   categoryNames.clear();
							categoryNames.add("Select");
							for(int i=0;i<categoryList.size(); i++)
							{
								if(!categoryNames.contains(categoryList.get(i).get("CAT1_DESC_EN").toString()) && requestTypeButton.getText().equals(categoryList.get(i).get("TYPE_DESC_EN").toString()) &&
										!categoryList.get(i).get("CAT1_DESC_EN").equals("") && !categoryList.get(i).get("CAT1_DESC_EN").equals(null) )
									categoryNames.add(categoryList.get(i).get("CAT1_DESC_EN").toString());

							}
							}
						}

						// The appointment date is only offered for maintenance requests
						if((previousTime != null && !previousTime.equalsIgnoreCase("Maintenance")) || requestTypeButton.getText().toString().equalsIgnoreCase("Select")){
							appointmentDateLayout.setVisibility(View.GONE);
						}else
							appointmentDateLayout.setVisibility(View.VISIBLE);
						
						// Dismissing and then removing the dialog forces a rebuild on the next
						// open.
						timeDialog.dismiss();
						removeDialog(1);
					} finally {
						ClickTracker.onClickExit();
					}
				}
			});

			timeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					timeDialog.dismiss();
					removeDialog(1);

				}
			});

			return timeDialog;
		case 2:
			categoryDialog = new Dialog(this);
			categoryDialog.setCancelable(true);
			categoryDialog.setCanceledOnTouchOutside(true);
			categoryDialog.getWindow();
			categoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			categoryDialog.setContentView(R.layout.custom_spinner);
			categoryDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			

			final ListView listViewCatDialog = (ListView) categoryDialog.findViewById(R.id.spinnerListview);
			final Button doneCatButton = (Button) categoryDialog.findViewById(R.id.doneBtn);

			listViewCatDialog.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice, categoryNames));

			listViewCatDialog.setItemChecked(categoryIndex2, true);
			listViewCatDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					ClickTracker.onItemClickEnter(view, position);
					try {
						if(SessionManager.sessionExpired){
							SessionManager.sessionExpired= false;
							return;
						}

						categoryIndex2 = position;
					} finally {
						ClickTracker.onItemClickExit();
					}
				}
			});

			doneCatButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						if(SessionManager.sessionExpired){
							SessionManager.sessionExpired= false;
							return;
						}
						// Done applies the chosen category. The fee panel and sub-category are
						// cleared, and the CATEGORY1 code is found through the category text key,
						// with the last matching row winning. categoryNames2 then gets the
						// distinct non-empty CAT2_DESC_EN texts of rows matching both the chosen
						// type and the chosen category.
						categoryButton.setText(categoryNames.get(categoryIndex2));

						detailsLayout.setVisibility(View.GONE);
						feeInput = "";
						amountInput = "";
						selectedReasonId = "";
						amountText.setText(""); 
						feeText.setText(""); 
						if(categoryButton.getText().equals("Select")){
							categoryIndex2 = 0;
							subCategoryButton.setText("Select");
							subCategoryIndex = 0;
							categoryCode = "";
							categoryCode2 = "";
							categoryDesc = "";
							serviceCode = "";
						}
						else {
							subCategoryButton.setText("Select");
							subCategoryIndex = 0;
							serviceCode = "";
							customSubCategory="";
							otherInfo="";
							HashMap<String, String> hashMap = new HashMap<String, String>();
							for(int i=0;i<categoryList.size();i++){
								hashMap = categoryList.get(i);
								if(hashMap.containsKey(categoryButton.getText().toString().trim())){
									categoryCode=hashMap.get(categoryButton.getText().toString().trim());
									categoryCode2= hashMap.get(categoryButton.getText().toString().trim());
									categoryDesc = categoryButton.getText().toString().trim();
								}
							}
							if(categoryList.size() != 0)
							{   categoryNames2.clear();
							categoryNames2.add("Select");
							for(int i=0;i<categoryList.size(); i++)
							{
								if(!categoryNames2.contains(categoryList.get(i).get("CAT2_DESC_EN")) && requestTypeButton.getText().equals(categoryList.get(i).get("TYPE_DESC_EN")) && categoryButton.getText().equals(categoryList.get(i).get("CAT1_DESC_EN"))&&
										!categoryList.get(i).get("CAT2_DESC_EN").equals("") && !categoryList.get(i).get("CAT2_DESC_EN").equals(null) )
									categoryNames2.add(categoryList.get(i).get("CAT2_DESC_EN"));

							}
							}
							categoryNames2.size();
						}
						categoryDialog.dismiss();
						removeDialog(2);
					} finally {
						ClickTracker.onClickExit();
					}
				}
			});

			categoryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					categoryDialog.dismiss();
					removeDialog(2);

				}
			});

			return categoryDialog;
		case 3:
			infoDialog = new Dialog(this);
			infoDialog.setCancelable(true);
			infoDialog.setCanceledOnTouchOutside(true);
			infoDialog.getWindow();
			infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			infoDialog.setContentView(R.layout.custom_spinner);
			infoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

			final ListView listViewInfoDialog = (ListView) infoDialog.findViewById(R.id.spinnerListview);
			final Button doneInfoButton = (Button) infoDialog.findViewById(R.id.doneBtn);

			listViewInfoDialog.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice, categoryNames2));

			listViewInfoDialog.setItemChecked(subCategoryIndex, true);
			listViewInfoDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					ClickTracker.onItemClickEnter(view, position);
					try {
						if(SessionManager.sessionExpired){
							SessionManager.sessionExpired= false;
							return;
						}
						subCategoryIndex = position;
					} finally {
						ClickTracker.onItemClickExit();
					}
				}
			});

			doneInfoButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						if(SessionManager.sessionExpired){
							SessionManager.sessionExpired= false;
							return;
						}
						amountText.setText("");
						feeText.setText("");
						// Done applies the sub-category. For Select, the fee state is cleared.
						// Otherwise the first row that holds both the type text and the
						// sub-category text as keys supplies the CATEGORY2-NOC_FEE_X value.
						subCategoryButton.setText(categoryNames2.get(subCategoryIndex));
						if(subCategoryButton.getText().equals("Select")){
							subCategoryIndex = 0;
							serviceCode = "";
							requestAction = "";
							customSubCategory="";otherInfo="";
							detailsLayout.setVisibility(View.GONE);
							feeInput = ""; 
							amountInput = "";
							selectedReasonId = "";
						}
						else {
							serviceCode="";requestAction = "";customSubCategory="";otherInfo="";
							HashMap<String, String> hashMap = new HashMap<String, String>();
							for(int i=0;i<categoryList.size();i++){
								hashMap = categoryList.get(i);
								if(hashMap.containsKey(requestTypeButton.getText().toString().trim()) && hashMap.containsKey(subCategoryButton.getText().toString().trim())){
									// Value is "serviceCode" or "serviceCode-requestAction"
									String[] serviceCodeCustomCode=hashMap.get(subCategoryButton.getText().toString().trim()).split("-");
									// Only the first matching row is used. Split drops trailing
									// empty parts, so C2-X gives serviceCode C2 and requestAction
									// X, while C2- with no fee flag gives just C2 and an empty
									// requestAction.
									if(serviceCode.equals("")){
										if(serviceCodeCustomCode.length>1){
											serviceCode=serviceCodeCustomCode[0];
											requestAction = serviceCodeCustomCode[1];
											customSubCategory=serviceCodeCustomCode[0];
											otherInfo=subCategoryButton.getText().toString().trim();
										}else {
											serviceCode=serviceCodeCustomCode[0];
											requestAction = "";
											customSubCategory=serviceCodeCustomCode[0];
											otherInfo=subCategoryButton.getText().toString().trim();
										}
									}
								}
							}
							// A fee flag turns Submit into Pay and fetches the fee for
							// customSubCategory; without one, Submit keeps its label and the fee
							// panel is hidden.
							if(!requestAction.equals("")){
								submitButton.setText("     Pay     ");
								ConnectivityManager connectMgr = (ConnectivityManager) NewServiceRequestScreenActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
								NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
								if (mNetworkInfo != null && mNetworkInfo.isConnected()){
									new FeeLookupTask().execute();
								}else{
									TouchIdDialogs.showAlert(NewServiceRequestScreenActivity.this, "Request New Service@NetworkConnection not available.",false);
								}	
							}else {
								submitButton.setText("   Submit   ");
								detailsLayout.setVisibility(View.GONE);
								feeInput = ""; 
								amountInput = "";
								selectedReasonId = "";
							}
						}
						infoDialog.dismiss();
						removeDialog(3);
					} finally {
						ClickTracker.onClickExit();
					}
				}
			});

			infoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					infoDialog.dismiss();
					removeDialog(3);

				}
			});

			return infoDialog;
		case 4:
			dateDialog = new Dialog(this);
			dateDialog.setCancelable(true);
			dateDialog.setCanceledOnTouchOutside(true);
			dateDialog.getWindow();
			dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dateDialog.setContentView(R.layout.custom_spinner);
			dateDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			

			final ListView listViewDateDialog = (ListView) dateDialog.findViewById(R.id.spinnerListview);
			final Button doneDateButton = (Button) dateDialog.findViewById(R.id.doneBtn);

			// Unit dialog over filePaths with propertyIndex checked.
			listViewDateDialog.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice, filePaths));

			listViewDateDialog.setItemChecked(propertyIndex, true);
			listViewDateDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					ClickTracker.onItemClickEnter(view, position);
					try {
						if(SessionManager.sessionExpired){
							SessionManager.sessionExpired= false;
							return;
						}
						propertyIndex = position;
					} finally {
						ClickTracker.onItemClickExit();
					}
				}
			});

			doneDateButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						if(SessionManager.sessionExpired){
							SessionManager.sessionExpired= false;
							return;
						}
						// Done applies the chosen unit. Select clears every dependent selection
						// and the unit fields. For a real unit, when units are loaded, the unit
						// fields are copied by position from its propertyDetails list, and type,
						// category and sub-category are reset to Select.
						requestOnButton.setText(filePaths.get(propertyIndex));

						detailsLayout.setVisibility(View.GONE);
						feeInput = ""; amountInput = "";
						selectedReasonId= "";
						amountText.setText(""); feeText.setText("");
						if(requestOnButton.getText().equals("Select")){
							propertyIndex = 0;
							requestTypeButton.setText("Select");
							categoryIndex = 0;
							categoryButton.setText("Select");
							categoryIndex2 = 0;
							subCategoryButton.setText("Select");
							subCategoryIndex = 0;
							propertyType = "";
							buildingNo ="";
							unitNo="";
							associatedFlatNo="";
							functionalLocation="";
							contractNo ="";
						}
						else if(attachmentList.size() != 0)
						{
							Set<Map.Entry<String, List<String>>> set;
							set = ((HashMap) propertyDetails).entrySet();
							List<String> tempPropertyDetails =new ArrayList<String>(); 															//getting the property data..
							tempPropertyDetails.clear();
							for (Map.Entry<String, List<String>> m : set)
							{
								if(requestOnButton.getText().toString().equals(m.getKey().toString())){
									tempPropertyDetails = m.getValue();
								}
							}

							// Positions follow the load order in LoadServiceDataTask: 2 SMENR, 3
							// SGENR, 7 ZZFL_UNIT_NO, 8 ZZASSO_FLAT_NO, 11 TPLNR, 13 RECNNR.
							propertyType = tempPropertyDetails.get(2).toString();
							buildingNo =tempPropertyDetails.get(3).toString();
							unitNo=tempPropertyDetails.get(7).toString();
							associatedFlatNo=tempPropertyDetails.get(8).toString();
							functionalLocation=tempPropertyDetails.get(11).toString();
							contractNo =tempPropertyDetails.get(13).toString();
							requestTypeButton.setText("Select");
							categoryIndex = 0;
							categoryButton.setText("Select");
							categoryIndex2 = 0;
							subCategoryButton.setText("Select");
							subCategoryIndex = 0;
						}

						dateDialog.dismiss();
						removeDialog(4);
					} finally {
						ClickTracker.onClickExit();
					}
				}
			});

			dateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dateDialog.dismiss();
					removeDialog(4);

				}
			});

			return dateDialog;
		case 101 :

			// File-browser dialog: its Done button is hidden, and the list starts at
			// rootDirectory.
			errorDialog = new Dialog(this);
			errorDialog.setCancelable(true);
			errorDialog.setCanceledOnTouchOutside(true);
			errorDialog.getWindow();
			errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			errorDialog.setContentView(R.layout.custom_spinner);
			errorDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			final Button doneBtn=(Button)errorDialog.findViewById(R.id.doneBtn);
			doneBtn.setVisibility(Button.GONE);
			fileListView = (ListView) errorDialog.findViewById(R.id.spinnerListview);
			browseDirectory(rootDirectory);
			final Button errorDoneButton = (Button) errorDialog.findViewById(R.id.doneBtn);
			errorDoneButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						if(SessionManager.sessionExpired){
							SessionManager.sessionExpired= false;
							return;
						}
						new AlertDialog.Builder(NewServiceRequestScreenActivity.this)
						.setIcon(R.mipmap.ic_launcher)
						.setTitle("[" + currentFile.getName() + "]")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {

							}
						}).show();
					} finally {
						ClickTracker.onClickExit();
					}
				}
			});

			fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					ClickTracker.onItemClickEnter(v, position);
					try {
						if(SessionManager.sessionExpired){
							SessionManager.sessionExpired= false;
							return;
						}
						// Tapping a row opens a readable folder in place or warns about an
						// unreadable one. For a file, it closes the dialog and records the file's
						// path and name.
						currentFile = new File(
								browserFullPaths.get(position));
						if (currentFile.isDirectory()) {
							if (currentFile.canRead())
								browseDirectory(browserFullPaths.get(position));
							else {
								new AlertDialog.Builder(NewServiceRequestScreenActivity.this)
								.setIcon(R.mipmap.ic_launcher)
								.setTitle(
										"["
												+ currentFile
												.getName()
												+ "] folder can't be read!")
												.setPositiveButton("OK",
														new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

													}
												}).show();
							}
						} else {
							errorDialog.dismiss();
							removeDialog(101);
							selectedFileName = currentFile.getName().trim();
							// The full path is rebuilt from currentDirectory and the name, then
							// read back from statusView, so the shown text and selectedFilePath
							// stay equal.
							statusView.setText(currentDirectory
									+ "/" + currentFile.getName().trim());
							selectedFilePath = statusView.getText().toString().trim();
						}
					} finally {
						ClickTracker.onItemClickExit();
					}
				}
			});

			errorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					errorDialog.dismiss();
					removeDialog(101);

				}
			});


			return errorDialog;

		case 102 :

			alertDialog = new Dialog(this);
			alertDialog.setCancelable(true);
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.getWindow();
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			alertDialog.setContentView(R.layout.upload_view);
			alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

			Button cameraButton = (Button) alertDialog.findViewById(R.id.cameraButton);
			cameraButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
			cameraButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						attachmentSelected = false;
						alertDialog.dismiss();
						removeDialog(102);
						if(SessionManager.sessionExpired){
							SessionManager.sessionExpired= false;
							return;
						}
						// For the camera, the file name is upload followed by year, short month
						// name, day, hour, minute and second joined with dashes, taken from a
						// colon-separated date string. The photo goes to that .jpg in the external
						// storage root through EXTRA_OUTPUT, and onActivityResult case 1 reads it
						// from cameraFile.
						Calendar c = Calendar.getInstance(); 
						SimpleDateFormat df = new SimpleDateFormat("yyyy:MMM:dd:HH:mm:ss");
						String formattedDate = df.format(c.getTime());
						String[] currentDate = formattedDate.split(":");
						fileName = "upload"+ currentDate[0]+"-"+currentDate[1]+"-"+currentDate[2]+"-"+currentDate[3]+"-"+currentDate[4]+"-"+currentDate[5];
						cameraFile = null;
						Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);					
						cameraFile = new File(Environment.getExternalStorageDirectory(),fileName+".jpg");
						intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(cameraFile));
						startActivityForResult(intent, 1);
					} finally {
						ClickTracker.onClickExit();
					}
				}
			});

			Button fromGalleryButton = (Button) alertDialog.findViewById(R.id.galleryButton);
			fromGalleryButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
			fromGalleryButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						attachmentSelected = false;
						alertDialog.dismiss();
						removeDialog(102);
						if(SessionManager.sessionExpired){
							SessionManager.sessionExpired= false;
							return;
						}
						// For the gallery, the pick comes from the external images table, and the
						// chosen uri returns to onActivityResult case 2.
						Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, 2);
					} finally {
						ClickTracker.onClickExit();
					}
				}
			});

			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

					alertDialog.dismiss();
					removeDialog(102);

				}
			});

			return alertDialog;

		// Any other id gives no dialog.
		default:
			return null;


		}
	}

    /**
     * No items are added; returning true lets the empty menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the session timer that onResume and onUserInteraction restart.
        SessionManager.stopTimer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The superclass sees every key first. Back then closes this screen and reports the key as
        // handled, while other keys report false.
        super.onKeyDown(keyCode, event);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the session timer and shows the footer each time the screen returns to the
        // foreground.
        SessionManager.restartTimer();

        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        // The analytics session opens in onStart and closes in onStop.
        super.onStart();

        // Start the analytics session
        AnalyticsTracker.startSession(this, "YOUR_ANALYTICS_KEY");
    }

    @Override
    public void onStop() {
        super.onStop();

        AnalyticsTracker.endSession(this);
        // Stop the analytics tracking
    }

    @Override
    public void onUserInteraction() {

        // Any touch or key first shows the expired-session alert when the flag is set, then
        // restarts the session timer.
        if (SessionManager.sessionExpired)
            TouchIdDialogs.showSessionExpiredAlert(NewServiceRequestScreenActivity.this, "Your session has been expired", false);

        SessionManager.restartTimer();
    }

    /**
     * Looks up the DATA column of a content uri through managedQuery, whose cursor is tied to this
     * activity's lifecycle. Returns null when there is no cursor; getColumnIndexOrThrow throws
     * when the provider has no such column.
     */
    public String getFilePath(Uri contentUri, Activity activity) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }

        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        return cursor.getString(column_index);
    }

    /**
     * Escapes a value for XML text through TextUtils.htmlEncode, which replaces the ampersand,
     * angle brackets, apostrophe and double quote with entities, so A&B becomes A&amp;B.
     * String.valueOf turns a null value into the text null.
     */
    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    // Generates a payment reference number, then submits the NOC request backup to the service.
    public class CreateNocTask extends AsyncTask<Void, Void, Object> {

        String responseXml = "";

        /**
         * Shows a blocking progress dialog and clears reasonList, the reference number and the
         * backup reply, so values from an earlier attempt cannot be used.
         */
        @Override
        protected void onPreExecute() {

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                loadingDialog = new ProgressDialog(NewServiceRequestScreenActivity.this,
                        android.R.style.Theme_Material_Light_Dialog_Alert);
            else
                loadingDialog = new ProgressDialog(NewServiceRequestScreenActivity.this);

            loadingDialog.setMessage("" + getString(R.string.plzWait));
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            reasonList.clear();

            expectedReferenceNumber = "";

            responseXml = "";
        }

        @Override
        protected Object doInBackground(Void... params) {
            try {

                // Cleared before the call so that onPostExecute's check on this field still works
                // if an exception stops the task early.
                result = "";

                String credentials = "<Username>" + escapeXml(preferences.getString("USERNAME", "")) +
                        "</Username><Password>" + escapeXml(preferences.getString("PASSWORD", "")) +
                        "</Password><PartnerID>" + escapeXml(preferences.getString("TENANTNUMBER", "")) + "</PartnerID>";

                // The fee double is written through string concatenation, so 150 appears as 150.0;
                // the currency is fixed to AED.
                String soapBody = "<GETSPFM_PM_PAYMENT_NO_GENERATE xmlns=\"http://tempuri.org/\">" +
                        "<sPartner>" + escapeXml(partnerId) + "</sPartner><sCurrency>AED</sCurrency>" +
                        "<dAmount>" + feeAmount + "</dAmount>" +
                        "</GETSPFM_PM_PAYMENT_NO_GENERATE>";

                result = WebServiceUtils.invokeSoapService(credentials, soapBody, NewServiceRequestScreenActivity.this);

                // On the expired-session marker the backup is skipped and responseXml stays empty;
                // onPostExecute checks result first.
                if (!result.toString().equals("251")) {

                    String logHeaderXml = "";
                    String response = result.toString();

                    XmlParser parser = new XmlParser();

                    Document doc = parser.parseXml(response);

                    NodeList details = doc.getElementsByTagName("GETSPFM_PM_PAYMENT_NO_GENERATEResponse");

                    if (details != null && details.getLength() != 0) {

                        for (int detailCount = 0; detailCount < details.getLength(); detailCount++) {

                            Element detailsElement = (Element) details.item(detailCount);

                            // With several response elements, the last result wins.
                            expectedReferenceNumber = parser.getValue(detailsElement,
                                    "GETSPFM_PM_PAYMENT_NO_GENERATEResult");
                        }
                    }

                    // Each section loop runs once and produces a single element. The log header
                    // links the reference number, partner, contract and building to process PM_NOC
                    // with today's date.
                    for (int i = 0; i < 1; i++) {
                        logHeaderXml += "<ZESRV_LOG_HEADER>" +
                                "<Mandt></Mandt>" +
                                "<PaymtRefno>" + escapeXml(expectedReferenceNumber) + "</PaymtRefno>" +
                                "<Partner>" + escapeXml(partnerId) + "</Partner>" +
                                "<ContractNo>" + escapeXml(contractNo) + "</ContractNo>" +
                                "<ProcessID>PM_NOC</ProcessID>" +
                                "<StartDate>" + escapeXml(currentDate) + "</StartDate>" +
                                "<EndDate>" + escapeXml(currentDate) + "</EndDate>" +
                                "<BuildingNo>" + escapeXml(buildingNo) + "</BuildingNo>" +
                                "<LandNo></LandNo>" +
                                "<PlotNo></PlotNo>" +
                                "<SubUnitNo></SubUnitNo>" +
                                "<LeaseAmount>" + feeAmount + "</LeaseAmount>" +
                                "<ArchieveFlag></ArchieveFlag>" +
                                "<CreatedBy></CreatedBy>" +
                                "<CreatedOn>" + escapeXml(currentDate) + "</CreatedOn>" +
                                "<CreatedAt>01:01:01</CreatedAt>" +
                                "<ChangedBy></ChangedBy>" +
                                "<ChangedOn>" + escapeXml(currentDate) + "</ChangedOn>" +
                                "<ChangedAt>01:01:01</ChangedAt>" +
                                "<SubLeaseText></SubLeaseText>" +
                                "<SubLeaseRemarks></SubLeaseRemarks>" +
                                "</ZESRV_LOG_HEADER>";
                    }

                    String commAddressXML = "";

                    for (int i = 0; i < 1; i++) {
                        commAddressXML += "<ZESRV_COMM_ADDRESS>" +
                                "<AddressType></AddressType>" +
                                "<BranchCode></BranchCode>" +
                                "<NameInPassport></NameInPassport>" +
                                "<Address1></Address1>" +
                                "<Address2></Address2>" +
                                "<City></City>" +
                                "<PostalCode></PostalCode>" +
                                "<PhoneNumber></PhoneNumber>" +
                                "<WorkingHrs></WorkingHrs>" +
                                "<LocationMapURL></LocationMapURL>" +
                                "</ZESRV_COMM_ADDRESS>";
                    }

                    String srInfoXML = "";

                    for (int i = 0; i < 1; i++) {
                        // RequestNo is filled from customerName, which onTransactionChecked sets
                        // to the Request On label. The SR info also carries the type, category and
                        // sub-category codes and texts.
                        srInfoXML += "<ZESRV_LOG_SRINFO>" +
                                "<Mandt></Mandt>" +
                                "<PaymtRefno>" + escapeXml(expectedReferenceNumber) + "</PaymtRefno>" +
                                "<RequestNo>" + escapeXml(customerName) + "</RequestNo>" +
                                "<ContractNo>" + escapeXml(contractNo) + "</ContractNo>" +
                                "<ProcessType>" + escapeXml(processType) + "</ProcessType>" +
                                "<ProcessTypeDesc>" + escapeXml(processTypeDesc) + "</ProcessTypeDesc>" +
                                "<CategoryCode>" + escapeXml(categoryCode2) + "</CategoryCode>" +
                                "<CategoryDesc>" + escapeXml(categoryDesc) + "</CategoryDesc>" +
                                "<SubCategoryCode>" + escapeXml(customSubCategory) + "</SubCategoryCode>" +
                                "<SubCategoryDesc>" + escapeXml(otherInfo) + "</SubCategoryDesc>" +
                                "<BuildingNo>" + escapeXml(buildingNo) + "</BuildingNo>" +
                                "<RentalUnit>" + escapeXml(propertyType) + "</RentalUnit>" +
                                "<LandNo></LandNo>" +
                                "<DMPlotNo></DMPlotNo>" +
                                "<SubUnitNo></SubUnitNo>" +
                                "<MobileNo>" + escapeXml(mobileNo) + "</MobileNo>" +
                                "<CallerNo>" + escapeXml(mobileNo) + "</CallerNo>" +
                                "</ZESRV_LOG_SRINFO>";
                    }

                    String fileListXML = "";

                    // One file element per attachments entry, in list order, from positions 0 to
                    // 3; DocuName repeats the file name.
                    for (int i = 0; i < attachments.size(); i++) {

                        List<String> fileInfo = attachments.get(i);

                        fileListXML += "<ZESRV_SR_FILE_LIST>" +
                                "<fileName>" + escapeXml(fileInfo.get(0)) + "</fileName>" +
                                "<fileType>" + escapeXml(fileInfo.get(1)) + "</fileType>" +
                                "<fileSize>" + escapeXml(fileInfo.get(2)) + "</fileSize>" +
                                "<FileContent>" + escapeXml(fileInfo.get(3)) + "</FileContent>" +
                                "<DocuName>" + escapeXml(fileInfo.get(0)) + "</DocuName>" +
                                "<FileIndicator>I</FileIndicator>" +
                                "<ContractNo>" + escapeXml(contractNo) + "</ContractNo>" +
                                "<UnitNo>" + escapeXml(unitNo) + "</UnitNo>" +
                                "<FileNameText></FileNameText>" +
                                "</ZESRV_SR_FILE_LIST>";
                    }

                    String contractPayModeXML = "";

                    for (int i = 0; i < 1; i++) {
                        contractPayModeXML += "<ZESRV_CONTRACT_RENEW_PAYMODE_T>" +
                                "<ContractNo>" + escapeXml(contractNo) + "</ContractNo>" +
                                "<Installments>1</Installments>" +
                                "<PaymentType>CA</PaymentType>" +
                                "<PaymentStatus></PaymentStatus>" +
                                "<PaymentDueDate>" + escapeXml(currentDate) + "</PaymentDueDate>" +
                                "<ProposedDate>" + escapeXml(currentDate) + "</ProposedDate>" +
                                "<Amount>" + feeAmount + "</Amount>" +
                                "<ReadOnlyFlag></ReadOnlyFlag>" +
                                "<ProposedReadOnlyFlag></ProposedReadOnlyFlag>" +
                                "<PaymentTypetemp></PaymentTypetemp>" +
                                "<CellVariant></CellVariant>" +
                                "<PaymentTypeCaCq></PaymentTypeCaCq>" +
                                "<PaymentTypeReadOnly></PaymentTypeReadOnly>" +
                                "</ZESRV_CONTRACT_RENEW_PAYMODE_T>";
                    }


                    String chequesXML = "";

                    for (int i = 0; i < 1; i++) {
                        chequesXML += "<ZESRV_LOG_CHEQUE_T>" +
                                "<Mandt></Mandt>" +
                                "<PaymentRefNo></PaymentRefNo>" +
                                "<InternalNo>0</InternalNo>" +
                                "<ChqNo></ChqNo>" +
                                "<BankAccNo>0</BankAccNo>" +
                                "<RouteNo>0</RouteNo>" +
                                "<BankName></BankName>" +
                                "<ChqDate>" + escapeXml(currentDate) + "</ChqDate>" +
                                "<ChqAmt>0.00</ChqAmt>" +
                                "<Currency>AED</Currency>" +
                                "<ContractNo></ContractNo>" +
                                "<Status></Status>" +
                                "<ReplaceFlag></ReplaceFlag>" +
                                "<ObjectID></ObjectID>" +
                                "<WithdrawalFee>0.00</WithdrawalFee>" +
                                "<KnowledgeDihram>0.00</KnowledgeDihram>" +
                                "<Comments></Comments>" +
                                "</ZESRV_LOG_CHEQUE_T>";
                    }


                    String nonContractXML = "";

                    for (int i = 0; i < 1; i++) {
                        nonContractXML += "<ZESRV_LOG_NC_PAY>" +
                                "<Mandt></Mandt>" +
                                "<PaymtRefno></PaymtRefno>" +
                                "<AccountDocNo></AccountDocNo>" +
                                "<FiscalYear>0</FiscalYear>" +
                                "<DocumentType></DocumentType>" +
                                "<PostingDate>" + escapeXml(currentDate) + "</PostingDate>" +
                                "<BaseLineDate>" + escapeXml(currentDate) + "</BaseLineDate>" +
                                "<Type></Type>" +
                                "<Amount>0.00</Amount>" +
                                "</ZESRV_LOG_NC_PAY>";
                    }

                    String credentials2 = "<Username>" + escapeXml(preferences.getString("USERNAME", "")) +
                            "</Username><Password>" + escapeXml(preferences.getString("PASSWORD", "")) +
                            "</Password><PartnerID>" + escapeXml(preferences.getString("TENANTNUMBER", "")) +
                            "</PartnerID>";

                    // All sections are wrapped into one backup call. Their XML values were already
                    // escaped while the sections were built, so the sections are inserted
                    // unchanged.
                    String soapBody2 = "<SETSPFM_CREATE_BACKUP xmlns=\"http://tempuri.org/\">" +
                            "<sPartnerId>" + escapeXml(partnerId) + "</sPartnerId>" +
                            "<oLogHeader>" + logHeaderXml + "</oLogHeader>" +
                            "<oAddress>" + commAddressXML + "</oAddress>" +
                            "<oSRinfo>" + srInfoXML + "</oSRinfo>" +
                            "<oSRFileList>" + fileListXML + "</oSRFileList>" +
                            "<oPayment>" + contractPayModeXML + "</oPayment>" +
                            "<oCheques>" + chequesXML + "</oCheques>" +
                            "<oNonContract>" + nonContractXML + "</oNonContract>" +
                            "</SETSPFM_CREATE_BACKUP>";

                    responseXml = WebServiceUtils.invokeSoapService(credentials2, soapBody2, NewServiceRequestScreenActivity.this);

                    // An expired session stops here. A reply without Results also returns, but
                    // with responseXml filled, so onPostExecute still goes on to the gateway.
                    if (responseXml.equals("251")) {

                        return null;

                    } else {

                        parser = new XmlParser();

                        doc = parser.parseXml(responseXml);

                        NodeList nl = doc.getElementsByTagName("Results");

                        if (nl == null || nl.getLength() == 0) {
                            return null;
                        }

                        for (int i = 0; i < nl.getLength(); i++) {

                            HashMap<String, String> hMap = new HashMap<>();

                            Element detailsElement = (Element) nl.item(i);

                            hMap.put("ID", parser.getValue(detailsElement, "ID"));
                            hMap.put("NUMBER", parser.getValue(detailsElement, "NUMBER"));
                            hMap.put("MESSAGE", parser.getValue(detailsElement, "MESSAGE"));
                            hMap.put("LOG_NO", parser.getValue(detailsElement, "LOG_NO"));
                            hMap.put("LOG_MSG_NO", parser.getValue(detailsElement, "LOG_MSG_NO"));
                            hMap.put("MESSAGE_V1", parser.getValue(detailsElement, "MESSAGE_V1"));
                            hMap.put("MESSAGE_V2", parser.getValue(detailsElement, "MESSAGE_V2"));
                            hMap.put("MESSAGE_V3", parser.getValue(detailsElement, "MESSAGE_V3"));
                            hMap.put("MESSAGE_V4", parser.getValue(detailsElement, "MESSAGE_V4"));
                            hMap.put("PARAMETER", parser.getValue(detailsElement, "PARAMETER"));
                            hMap.put("ROW", parser.getValue(detailsElement, "ROW"));
                            hMap.put("FIELD", parser.getValue(detailsElement, "FIELD"));
                            hMap.put("SYSTEM", parser.getValue(detailsElement, "SYSTEM"));

                            reasonList.add(hMap);
                        }
                    }
                }
            } catch (Exception ex) {

                // Any failure empties responseXml, so onPostExecute reports that the server could
                // not be reached.
                ex.getMessage();

                responseXml = "";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            // Reads the outer result field through the qualified name, because the parameter hides
            // it. The order is: expired session on either reply; then a backup reply opens the
            // gateway if a network is still up; otherwise a connection error.
            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();

            if (NewServiceRequestScreenActivity.this.result.equals("251")) {

                SessionExpiredHandler.handle(NewServiceRequestScreenActivity.this);

            } else if (responseXml.equals("251")) {

                SessionExpiredHandler.handle(NewServiceRequestScreenActivity.this);

            } else if (responseXml.length() != 0) {

                ConnectivityManager connectivityManager = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo == null || !networkInfo.isConnected()) {

                    TouchIdDialogs.showAlert(NewServiceRequestScreenActivity.this,
                            "Request New Service@NetworkConnection not available.", false);
                    return;
                }

                startPaymentGateway();

            } else {
                TouchIdDialogs.showAlert(NewServiceRequestScreenActivity.this,
                        "Request New Service@Unable to connect the server.Please try again after some time.", false);
            }
        }
    }
	
	/**
	 * Receives CheckTransactionTask's status, acting only for the payment flow marked by
	 * nextScreen. Status X shows a dialog saying a previous payment transaction exists. Any other
	 * status repeats the form checks in Submit's order and, if they pass, refreshes the unit
	 * fields and starts CreateNocTask for a fee-bearing sub-category or CreateBackupTask
	 * otherwise. Exceptions are swallowed.
	 */
	@Override
	public void onTransactionChecked(String status)
	{
		try
		{
			
			if(nextScreen.equalsIgnoreCase("NewServiceRequestPayment"))
			{
			if(status.equalsIgnoreCase("X"))
			{
				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder(NewServiceRequestScreenActivity.this);
				builder.setTitle("Contracts");
				builder.setMessage("A previous payment transaction already exist." +
						"kindly wait for 20 minutes and try again.")
				.setCancelable(false)
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				
				AlertDialog alert = builder.create();
				alert.show();
			}
			else
			{
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(
					documentNameEdit.getWindowToken(), 0);
			String errorMessage;
			
			// Form values go into these fields: customerName gets the unit label, customerPhone
			// the request type, pendingRequestId the sub-category and contractId the description.
			customerName = requestOnButton.getText().toString().trim();
			customerPhone = requestTypeButton.getText().toString().trim();
			category = categoryButton.getText().toString().trim();
			pendingRequestId = subCategoryButton.getText().toString().trim();

			mobileNumber = emailInput.getText().toString().trim();
			contractId = descriptionEdit.getText().toString().trim();

			if (customerName.equals("") || customerName.equals("Select"))
			{
				errorMessage = "Request New Service@Please select the Request On.";
				TouchIdDialogs.showDismissDialog(this, errorMessage, false);
				return;
			}
			if (customerPhone.equals("") || customerPhone.equals("Select")) {
				errorMessage = "Request New Service@Please select the Request Type.";
				TouchIdDialogs.showDismissDialog(this, errorMessage, false);
				return;
			}
			
			if (category.equals("") || category.equals("Select")) {
				errorMessage = "Request New Service@Please select the Category.";
				TouchIdDialogs.showDismissDialog(this, errorMessage, false);
				return;
			}
			if (categoryNames2.size()>1 && (pendingRequestId.equals("") || pendingRequestId.equals("Select"))) {
				errorMessage = "Request New Service@Please select the Sub-Category";
				TouchIdDialogs.showDismissDialog(this, errorMessage, false);
				return;
			}
			if (mobileNumber.equals(""))
			{
				errorMessage = "Please provide valid mobile number.";
				TouchIdDialogs.showDismissDialog(this, errorMessage, false);
				return;
			}
			if (null!=customerPhone && customerPhone.equalsIgnoreCase("Maintenance") && (preferredDateEdit.getText().toString().equals(""))) {
				errorMessage = "Please Select Preferred date.";
				TouchIdDialogs.showDismissDialog(this, errorMessage, false);
				return;
			}
			else if (null!=customerPhone && customerPhone.equalsIgnoreCase("Maintenance") && (preferredTimeEdit.getText().toString().equals(""))) {
				errorMessage = "Please Select Preferred time.";
				TouchIdDialogs.showDismissDialog(this, errorMessage, false);
				return;
			}
			else if(statusView.getText().toString().equals("")){
				attachmentSelected = false;
				// The mobile number must be exactly 12 characters long
				int count = 12;
				int targetStringLength = count;
				if (mobileNumber.equals(""))
				{
					return;
				}
				// A 10-character number fails this test and gets the mobile-number message. A
				// 12-character one is copied to mobileNo, which every request sends as both mobile
				// and caller number.
				if (targetStringLength == mobileNumber.length()) {

					if (targetStringLength == mobileNumber.length()) {

					} else {
						return;
					}
					mobileNo = mobileNumber;
					// When units were loaded, the unit fields are refreshed from propertyDetails
					// for the current label before sending. If no label matches, the list stays
					// empty and get(2) throws into the method's catch, so nothing is sent and no
					// message appears.
					if (attachmentList.size() != 0) {
						MultiValueMap mvm = propertyDetails;
						List l = new ArrayList();
						l.clear();
						// gets a set of the entries in the HashMap

						for (Map.Entry entry : mvm
								.entrySet()) {
							if (requestOnButton.getText().toString()
									.equals(entry.getKey().toString())) {
								l = (List) entry.getValue();
							}
						}
						propertyType = l.get(2).toString();
						buildingNo = l.get(3).toString();
						unitNo = l.get(7).toString();
						associatedFlatNo = l.get(8).toString();
						functionalLocation = l.get(11).toString();
						contractNo = l.get(13).toString();
					}

					ConnectivityManager connectivityManager2 = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					NetworkInfo activeNetworkInfo = connectivityManager2
							.getActiveNetworkInfo();
					// requestAction decides the path: a fee flag goes through CreateNocTask and
					// the gateway, and no flag submits directly through CreateBackupTask.
					if(!requestAction.equals(""))
					{
						if (activeNetworkInfo != null
								&& activeNetworkInfo.isConnected()) {
							new CreateNocTask().execute();
						}
						else
						{
							errorMessage = "Request New Service@NetworkConnection not available.";
							TouchIdDialogs.showDismissDialog(this, errorMessage, false);
						}
					}
					else
					{
						// Calls the backup mechanism
						if(activeNetworkInfo != null
								&& activeNetworkInfo.isConnected()){
							new CreateBackupTask().execute();
						}
						else
						{
							errorMessage = "Request New Service@NetworkConnection not available.";
							TouchIdDialogs.showDismissDialog(this, errorMessage, false);
						}
					}

				}

				else
				{
					errorMessage = "Please provide valid mobile number.";
					TouchIdDialogs.showDismissDialog(this, errorMessage, false);
				}
			}
			else
			{
				// With a pending file path, attachmentSelected must be set; the flag is cleared on
				// either outcome.
				if(!attachmentSelected)
				{
					errorMessage = "Request New Service@Please upload selected file.";
					TouchIdDialogs.showDismissDialog(this, errorMessage, false);
					attachmentSelected= false;
				}
				else
				{
					attachmentSelected= false;
					// The mobile number must be exactly 12 characters long
					int count = 12;
					int targetStringLength = count;
					
					if (mobileNumber.equals(""))
					{
						return;
					}

					if (targetStringLength == mobileNumber.length()) {

						if (targetStringLength == mobileNumber.length()) {

						} else {
							return;
						}
						mobileNo = mobileNumber;
						if (attachmentList.size() != 0) {

							MultiValueMap mvm = propertyDetails;
							List l = new ArrayList();
							l.clear();
							// gets a set of the entries in the HashMap

							for (Map.Entry entry : mvm
									.entrySet()) {
								if (requestOnButton.getText().toString()
										.equals(entry.getKey().toString())) {
									l = (List) entry.getValue();
								}
							}
							propertyType = l.get(2).toString();
							buildingNo = l.get(3).toString();
							unitNo = l.get(7).toString();
							associatedFlatNo = l.get(8).toString();
							functionalLocation = l.get(11).toString();
							contractNo = l.get(13).toString();
						}

						ConnectivityManager connectivityManager2 = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
						NetworkInfo activeNetworkInfo = connectivityManager2
								.getActiveNetworkInfo();
						if(!requestAction.equals(""))
						{
							if (activeNetworkInfo != null
									&& activeNetworkInfo.isConnected()) {
								new CreateNocTask().execute();
							}
							else
							{
								errorMessage = "Request New Service@NetworkConnection not available.";
								TouchIdDialogs.showDismissDialog(this, errorMessage, false);
							}
						}
						else
						{
							// Calls the backup mechanism
							if(activeNetworkInfo != null
									&& activeNetworkInfo.isConnected()){
								new CreateBackupTask().execute();
							}
							else
							{
								errorMessage = "Request New Service@NetworkConnection not available.";
								TouchIdDialogs.showDismissDialog(this, errorMessage, false);
							}
						}

					}
					else
					{
						errorMessage = "Request New Service@Please provide valid mobile number.";
						TouchIdDialogs.showDismissDialog(this, errorMessage, false);
					}
				}
			}
		}
		}
	}
		catch (Exception e) {
		}
	}
	/**
	 * Handles the three launched activities: 1 camera, 2 gallery, 1011 payment gateway.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		switch(requestCode) {
		case 1 :
			if(resultCode == RESULT_OK) {
				try{
					// The camera wrote to cameraFile, so its path, not the returned intent,
					// becomes the picked file; a cancelled capture leaves the previous pick in
					// place.
					if(cameraFile!=null)
					{
					FileInputStream fis = new FileInputStream(cameraFile);
					BitmapFactory.Options options=new BitmapFactory.Options();
					options.inSampleSize = 10;
					String path = cameraFile.getAbsolutePath();
					selectedFileName = path.substring(path.lastIndexOf("/") + 1, path.length());
					statusView.setText(path);

					selectedFilePath = statusView.getText().toString().trim();
					}
				}
				catch(Exception e){
				}
			}
			break;
		case 2 :
			if(resultCode == RESULT_OK)
			{
				Uri originalUri = returnedIntent.getData();
				// A gallery uri without a DATA path is ignored.
				String path = getFilePath(originalUri, this);
				if(path == null)
					break;
				selectedFileName = path.substring(path.lastIndexOf("/") + 1, path.length());
				statusView.setText(path);
				selectedFilePath = statusView.getText().toString().trim();
			}
			break;
			
		case 1011:
            // For the gateway reply, mResponseData must be present and non-empty.
            if(resultCode == RESULT_OK && returnedIntent != null){

                Bundle responseBundle=returnedIntent.getExtras();
                String responseData="";
                if(responseBundle != null)
                {
                    responseData=responseBundle.getString("mResponseData");
                }
                if(responseData!=null&&!responseData.equals("")){

                	// The payment response arrives Base64-encoded after the first '='
                	String responseParts[]=responseData.split("=");
                	try 
                	{
                		// Every gateway field is reset first, so values from an earlier reply
                		// cannot carry over.
                		paymentRefNo="";decodedResponse="";authCode="";paymentToken="";
                		token="";transactionId="";decision="";profileId="";transUuid="";
                		amount="";currency="";paymentMethod="";reasonCode="";
                		authAmount="";authTransRef="";authResponse="";authAvsCode="";
                		authAvsCodeRaw="";authCvResult="";authCvResultRaw="";
                		message="";recurringFrequency="";recurringInstallments="";
                		recurringAmount="";formattedDate="";
                		
            			// UTF-8 decoding can throw UnsupportedEncodingException, an IOException,
            			// which the catch below absorbs.
            			byte[] data = Base64.decode(responseParts[1], Base64.DEFAULT);
            			String text = new String(data, "UTF-8");
            			decodedResponse=text;
            			ArrayList<String> segment=new ArrayList<String>();
            			// The decoded text is split on the ampersand into key=value segments; the
            			// first nextToken call switches the tokenizer's delimiter from whitespace
            			// to the ampersand.
            			StringTokenizer tokenizer = new StringTokenizer(decodedResponse);
            			ArrayList<HashMap<String,String>> tokenList =new ArrayList<HashMap<String,String>>();
            			tokenList.clear();
            			try
            			{
            				while (tokenizer.hasMoreTokens()) {

            					segment.add(tokenizer.nextToken("&"));
            				}
            			}
            			catch(NoSuchElementException e)
            			{
            				
            			}
            			String st;
            			// Each segment becomes one single-entry map, so decision=ACCEPT gives a
            			// map of decision to ACCEPT. A segment with an empty value, such as
            			// message=, throws on the second nextToken and is skipped. a=b=c maps a to
            			// b and drops c.
            			for (Iterator<String> iter = segment.iterator(); iter.hasNext(); ) 
            			{
            				String str = iter.next(); 
            				StringTokenizer str1 = new StringTokenizer(str,"=");
            				while(str1.hasMoreTokens())
            				{
            					try {
            						String firstSegment = str1.nextToken();
            						st = str1.nextToken();
            						HashMap<String,String> h = new HashMap<String,String>();
            						h.put(firstSegment,st);
            						tokenList.add(h);
            					}
            					catch(NoSuchElementException e)
            					{

            					}
            				}
            			}

            			// Known keys are copied into fields; a key that appears twice keeps its
            			// last value.
            			for (int i = 0; i < tokenList.size(); i++) 
            			{
            				if(tokenList.get(i).containsKey("req_reference_number"))
            				{
            					paymentRefNo=tokenList.get(i)
            							.get("req_reference_number");
            				}
            				if(tokenList.get(i).containsKey("auth_code"))
            				{
            					authCode=tokenList.get(i).get("auth_code");
            				}
            				if(tokenList.get(i).containsKey("transaction_id"))
            				{
            					transactionId=tokenList.get(i)
            							.get("transaction_id");
            				}

            				if(tokenList.get(i).containsKey("decision"))
            				{
            					decision=tokenList.get(i).get("decision");
            				}

            				if(tokenList.get(i).containsKey("req_profile_id"))
            				{
            					profileId=tokenList.get(i)
            							.get("req_profile_id");
            				}

            				if(tokenList.get(i).containsKey("req_transaction_uuid"
            						))
            				{
            					transUuid=tokenList.get(i)
            							.get("req_transaction_uuid");
            				}
            				if(tokenList.get(i).containsKey("req_amount"))
            				{
            					amount=tokenList.get(i)
            							.get("req_amount");
            				}
            				if(tokenList.get(i).containsKey("req_currency"))
            				{
            					currency=tokenList.get(i)
            							.get("req_currency");
            				}
            				if(tokenList.get(i).containsKey("req_payment_method"))
            				{
            					paymentMethod=tokenList.get(i)
            							.get("req_payment_method");
            				}
            				if(tokenList.get(i).containsKey("reason_code"))
            				{
            					reasonCode=tokenList.get(i).get("reason_code");
            				}
            				if(tokenList.get(i).containsKey("auth_amount"))
            				{
            					authAmount=tokenList.get(i)
            							.get("auth_amount");
            				}
            				if(tokenList.get(i).containsKey("auth_trans_ref_no"))
            				{
            					authTransRef=tokenList.get(i)
            							.get("auth_trans_ref_no");
            				}
            				if(tokenList.get(i).containsKey("auth_response"
            						))
            				{
            					authResponse=tokenList.get(i)
            							.get("auth_response");
            				}
            				if(tokenList.get(i).containsKey("auth_avs_code"
            						))
            				{
            					authAvsCode=tokenList.get(i)
            							.get("auth_avs_code");
            				}
            				if(tokenList.get(i).containsKey("auth_avs_code_raw"
            						))
            				{
            					authAvsCodeRaw=tokenList.get(i)
            							.get("auth_avs_code_raw");
            				}
            				if(tokenList.get(i).containsKey("auth_cv_result"))
            				{
            					authCvResult=tokenList.get(i)
            							.get("auth_cv_result");
            				}
            				if(tokenList.get(i).containsKey("auth_cv_result_raw"
            						))
            				{
            					authCvResultRaw=tokenList.get(i)
            							.get("auth_cv_result_raw");
            				}
            				if(tokenList.get(i).containsKey("auth_time"))
            				{
            					String authTime=tokenList.get(i)
            							.get("auth_time");
            				}
            				if(tokenList.get(i).containsKey("message"))
            				{
            					message=tokenList.get(i)
            							.get("message");
            				}

            				if(tokenList.get(i).containsKey("payment_token"))
            				{
            					paymentToken=tokenList.get(i).
            							get("payment_token");
            				}
            				if(tokenList.get(i).containsKey("req_recurring_frequency"
            						))
            				{
            					recurringFrequency=tokenList.get(i).
            							get("req_recurring_frequency");
            				}
            				if(tokenList.get(i).containsKey("req_recurring_number_of_installments"
            						))
            				{
            					recurringInstallments=tokenList.get(i).
            							get("req_recurring_number_of_installments");
            				}
            				if(tokenList.get(i).containsKey("req_recurring_amount"
            						))
            				{
            					recurringAmount=tokenList.get(i).
            							get("req_recurring_amount");
            				}
            				if(tokenList.get(i).containsKey("req_recurring_start_date"
            						))
            				{
            					formattedDate=tokenList.get(i).
            							get("req_recurring_start_date");
            				}
            				if(tokenList.get(i).containsKey("token"))
            				{
            					token=tokenList.get(i).get("token");
            				}
            			}
                	} 
                	catch (IOException e) {
                	}
                	// Empty decoded text means there was no usable reply. Otherwise a decision is
                	// needed, then the token and reference must match. ACCEPT then confirms the
                	// payment through FileListTask, and any other decision cancels it through
                	// CancelPaymentTask. A reply with no decision shows nothing.
                	if (decodedResponse.equals("")) 
                	{
                		String errorMessage = "Request New Service@Your reference number not generated";
                		TouchIdDialogs.showDismissDialog(this, errorMessage, false);
                	}
                	else if (!decision.equals("")) 
                	{
                		if (token.equals(expectedToken)) 
                		{
                			
                			if (paymentRefNo
                					.equals(expectedReferenceNumber)) 
                			{
                				if (decision
                						.equals("ACCEPT")) 
                				{
                					ConnectivityManager connectivityManager2 = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                					NetworkInfo activeNetworkInfo = connectivityManager2
                							.getActiveNetworkInfo();
                					
                					if (activeNetworkInfo != null
                							&& activeNetworkInfo.isConnected()) {
                						new FileListTask().execute();
                					} else
                					{
                						TouchIdDialogs.showDismissDialog(this,
                								"Request New Service@NetworkConnection not available.", false);
                					}
                					
                				} else 
                				{
                					ConnectivityManager connectivityManager2 = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                					NetworkInfo activeNetworkInfo = connectivityManager2
                							.getActiveNetworkInfo();
                					
                					if (activeNetworkInfo != null
                							&& activeNetworkInfo.isConnected()) {
                					new CancelPaymentTask().execute();
                					}
                					else
                					{
                						TouchIdDialogs.showDismissDialog(this,
                								"Request New Service@NetworkConnection not available.", false);
                					}
                				}
                			} 
                			else
                			{
                				String errorMessage = "Request New Service@Reference number not matched.";
                				TouchIdDialogs.showDismissDialog(this, errorMessage, false);
                			}
                		} 
                		else 
                		{
                			String errorMessage = "Request New Service@Token not matched.";
                			TouchIdDialogs.showDismissDialog(this, errorMessage, false);
                		}

                	}
                }
            }
            break;
		}
	}

    /**
     * Reports a declined or cancelled gateway result to the service. It normalizes the recurring
     * start date to yyyyMMdd, falling back to compactDate, defaults empty amounts to 0.00 and
     * sends one ZESRV_CANCEL_PAYMENT element holding the gateway fields. The reply is parsed only
     * when it is not the expired-session marker.
     */
    public class CancelPaymentTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected Object doInBackground(Void... params) {
            try {
                extensionCache = "";
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                Date date;
                // A date that is not in yyyyMMdd form makes parse throw, and the catch ends the
                // task with an empty reply, so the cancelled message still shows.
                if (!formattedDate.equals("")) {
                    date = formatter.parse(formattedDate);
                    formattedDate = formatter.format(date);
                } else {
                    formattedDate = compactDate;
                }
                if (authAmount.equals("")) {
                    authAmount = "0.00";
                }
                if (amount.equals("")) {
                    amount = "0.00";
                }
                if (recurringAmount.equals("")) {
                    recurringAmount = "0.00";
                }
                if (formattedDate.equals("")) {
                    formattedDate = compactDate;
                }
                String xmlData = "";
                String soapBody = "";
                String requestData = "";

                for (int nForCount = 0; nForCount < 1; nForCount++) {
                    xmlData = xmlData + "<ZESRV_CANCEL_PAYMENT><Partner>" + xmlEscape(partnerId) + "</Partner><AuthTime></AuthTime><AuthAmount>" + xmlEscape(authAmount) + "</AuthAmount><AuthCode>" + xmlEscape(authCode) + "</AuthCode><AuthTransRefNumber>" + xmlEscape(authTransRef) + "</AuthTransRefNumber><Decision>" + xmlEscape(decision) + "</Decision><ReasonCode>" + xmlEscape(reasonCode) + "</ReasonCode><ReqAmount>" + xmlEscape(amount) + "</ReqAmount><ReqCurrency>AED</ReqCurrency><ReqPaymentMethod>" + xmlEscape(paymentMethod) + "</ReqPaymentMethod><ReqProfileID>" + xmlEscape(profileId) + "</ReqProfileID><ReqRefNumber>" + xmlEscape(paymentRefNo) + "</ReqRefNumber><ReqTransUUID>" + xmlEscape(transUuid) + "</ReqTransUUID><TransactionID>" + xmlEscape(transactionId) + "</TransactionID><AuthAVSCode>" + xmlEscape(authAvsCode) + "</AuthAVSCode><AuthAVSRawCode>" + xmlEscape(authAvsCodeRaw) + "</AuthAVSRawCode><AuthCVResult>" + xmlEscape(authCvResult) + "</AuthCVResult><AuthCVResultRAW>" + xmlEscape(authCvResultRaw) + "</AuthCVResultRAW><AuthResponse>" + xmlEscape(authResponse) + "</AuthResponse><ReqRecurringAmount>" + xmlEscape(recurringAmount) + "</ReqRecurringAmount><ReqRecurringFrequency>" + xmlEscape(recurringFrequency) + "</ReqRecurringFrequency><ReqRecurringStartDate></ReqRecurringStartDate><ReqRecurringNoOfInstallments>" + xmlEscape(recurringInstallments) + "</ReqRecurringNoOfInstallments><PaymentToken>" + xmlEscape(paymentToken) + "</PaymentToken><Message>" + xmlEscape(message) + "</Message><ActualAmount>0.00</ActualAmount><ActualSIAmount>0.00</ActualSIAmount></ZESRV_CANCEL_PAYMENT>";
                }
                requestData = "<Username>" + xmlEscape(preferences.getString("USERNAME", "")) + "</Username><Password>" + xmlEscape(preferences.getString("PASSWORD", "")) + "</Password><PartnerID>" + xmlEscape(preferences.getString("TENANTNUMBER", "")) + "</PartnerID>";

                soapBody = "<SETSPFM_UPDATE_CANCELLED_REQUEST xmlns=\"http://tempuri.org/\"><sPartnerId>" + xmlEscape(partnerId) + "</sPartnerId><oPayment>" + xmlData + "</oPayment></SETSPFM_UPDATE_CANCELLED_REQUEST>";
                extensionCache = WebServiceUtils.invokeSoapService(requestData, soapBody, NewServiceRequestScreenActivity.this);
                // "251" signals an expired session
                if (!extensionCache.equals("251")) {
                    XmlParser objXml_Parser = new XmlParser();
                    objXml_Parser.parseXml(extensionCache);
                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Any reply other than the expired-session marker, including an empty one after a
            // failure, shows the cancelled message.
            if (extensionCache.equals("251")) {
                SessionExpiredHandler.handle(NewServiceRequestScreenActivity.this);
            } else {
                TouchIdDialogs.showDismissDialog(NewServiceRequestScreenActivity.this, "Request New Service" + "@" + "Request is cancelled.", false);
            }
        }
    }

    /**
     * After an accepted payment, confirms it with the gateway fields and then creates the NOC
     * service request with the attachments and fee operations, collecting return messages and
     * receipt details for the result alert.
     */
    public class FileListTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= 21) {
                fetchDialog2 = new ProgressDialog(NewServiceRequestScreenActivity.this,
                        android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                fetchDialog2 = new ProgressDialog(NewServiceRequestScreenActivity.this);
            }
            fetchDialog2.setMessage(
                    (new StringBuilder()).append(getString(R.string.plzWait)).toString());
            fetchDialog2.setCancelable(false);
            fetchDialog2.show();
            // Clears the result holders so that a previous run's messages or receipt are not
            // shown.
            NewServiceRequestScreenActivity.returnMessages.clear();
            receiptNo = "";
            descriptionCache = "";
            NewServiceRequestScreenActivity.contactList.clear();
        }

		@Override
		protected Object doInBackground(final Void... params) {

			try {
				// Cleared first, so an exception before the confirm call leaves a value that is
				// not the expired-session marker.
				paymentResponse = "";
				String fileList = "";
				for (int i = 0; i < 1; ++i) {
					StringBuilder sb2 = new StringBuilder();
					sb2.append(
							"<ZESRV_OL_PAYMT><MANDT></MANDT><PAYMT_REFNO>")
							.append(escapeXml(paymentRefNo))
							.append("</PAYMT_REFNO><PARTNER>")
							.append(escapeXml(partnerId))
							.append("</PARTNER><TRANSACTION_ID>")
							.append(escapeXml(transactionId))
							.append("</TRANSACTION_ID><DECISION>")
							.append(escapeXml(decision))
							.append("</DECISION><REQ_PROFILEID>")
							.append(escapeXml(profileId))
							.append("</REQ_PROFILEID><REQ_TXN_UUID>")
							.append(escapeXml(transUuid))
							.append("</REQ_TXN_UUID><REQ_AMOUNT>").append(escapeXml(amount))
							.append("</REQ_AMOUNT><REQ_CURRENCY>")
							.append(escapeXml(currency))
							.append("</REQ_CURRENCY><REQ_PYMNT_METHOD>")
							.append(escapeXml(paymentMethod))
							.append("</REQ_PYMNT_METHOD><REASON_CODE>")
							.append(escapeXml(reasonCode))
							.append("</REASON_CODE><AUTH_AMOUNT>")
							.append(escapeXml(authAmount))
							.append("</AUTH_AMOUNT><AUTH_CODE>").append(escapeXml(authCode))
							.append("</AUTH_CODE><AUTH_TXN_REFNO>")
							.append(escapeXml(authTransRef))
							.append("</AUTH_TXN_REFNO><AUTH_RESPONSE>")
							.append(escapeXml(authResponse))
							.append("</AUTH_RESPONSE><AUTH_AVS_CODE>")
							.append(escapeXml(authAvsCode))
							.append("</AUTH_AVS_CODE><AUTH_AVS_CODE_RW>")
							.append(escapeXml(authAvsCodeRaw))
							.append("</AUTH_AVS_CODE_RW><AUTH_CV_RESLT>")
							.append(escapeXml(authCvResult))
							.append("</AUTH_CV_RESLT><AUTH_CV_RESLT_RW>")
							.append(escapeXml(authCvResultRaw))
							.append("</AUTH_CV_RESLT_RW><AUTH_TIME></AUTH_TIME><SI_PAYMT_TOKEN></SI_PAYMT_TOKEN><SI_RECURR_AMT>0.00</SI_RECURR_AMT><SI_RECURR_FREQ></SI_RECURR_FREQ><SI_RECURR_SDATE>")
							.append(escapeXml(currentDate))
							.append("</SI_RECURR_SDATE><SI_RECURR_NOI></SI_RECURR_NOI><SI_STATUS></SI_STATUS><MESSAGE>")
							.append(escapeXml(message))
							.append("</MESSAGE><CREATE_ON>")
							.append(escapeXml(currentDate))
							.append("</CREATE_ON><CREATE_AT>00:00:00</CREATE_AT><CREATE_BY></CREATE_BY><CHANGED_ON>")
							.append(escapeXml(currentDate))
							.append("</CHANGED_ON><CHANGED_AT>00:00:00</CHANGED_AT><CHANGED_BY></CHANGED_BY><DELETED_X></DELETED_X><ACTUAL_AMOUNT>0.00</ACTUAL_AMOUNT><ACTUAL_SI_AMOUNT>0.00</ACTUAL_SI_AMOUNT><SPOOL_REF_NO>0</SPOOL_REF_NO><REPROCESSED_ON>")
							.append(escapeXml(currentDate))
							.append("</REPROCESSED_ON><REPROCESSED_AT>00:00:00</REPROCESSED_AT><REPROCESSED_BY></REPROCESSED_BY><CRM_SR_NO></CRM_SR_NO></ZESRV_OL_PAYMT>");
					fileList = sb2.toString();
				}

				// The confirm call has its own catch, so a failure there does not stop the request
				// creation below.
				try {
					String userPass = "";
					userPass = (new StringBuilder())
							.append("<Username>")
							.append(escapeXml(preferences.getString("USERNAME", "")))
							.append("</Username>").append("<Password>")
							.append(escapeXml(preferences.getString("PASSWORD", "")))
							.append("</Password>").append("<PartnerID>")
							.append(escapeXml(preferences.getString("TENANTNUMBER", "")))
							.append("</PartnerID>").toString();
					String soapParameters = "<SETSPFM_UPDATE_PAYMENT_CONFIRM xmlns=\"http://tempuri.org/\"><sPartnerId>"
							+ escapeXml(partnerId)
							+ "</sPartnerId><oPayment>"
							+ fileList + "</oPayment></SETSPFM_UPDATE_PAYMENT_CONFIRM>";
					paymentResponse = WebServiceUtils
							.invokeSoapService(userPass, soapParameters,
									NewServiceRequestScreenActivity.this);
					if (!paymentResponse.toString().equals("251")) {
						XmlParser parser = new XmlParser();
						Document document = parser
								.parseXml(paymentResponse);
					}
				} catch (Exception e) {
				}

				createResponse = "";
				String fileList1 = "";
				// Each file is placed in front of fileList1, so the XML lists them in reverse:
				// attachments a, b and c appear as c, b, a.
				for (int i = 0; i < attachments.size(); i++) {
					List<String> customList = attachments.get(i);
					String fileName1 = customList.get(0);
					String fileType1 = customList.get(1);
					String fileSize1 = customList.get(2);
					String fileContent1 = customList.get(3);

					StringBuilder sb2 = new StringBuilder()
							.append("<AttachFile>")
							.append("<ContractNo>").append(escapeXml(contractNo))
							.append("</ContractNo>").append("<UnitNo>")
							.append(escapeXml(unitNo)).append("</UnitNo>")
							.append("<FileName>").append(escapeXml(fileName1))
							.append("</FileName>").append("<FileType>")
							.append(escapeXml(fileType1)).append("</FileType>")
							.append("<FileSize>").append(escapeXml(fileSize1))
							.append("</FileSize>").append("<FileContent>")
							.append(escapeXml(fileContent1)).append("</FileContent>");
					fileList1 = sb2.append("</AttachFile>")
							.append(fileList1).toString();
				}

				String fileList2 = "";
				for (int i = 0; i < attachments.size(); i++) {

					StringBuilder sb2 = new StringBuilder()
							.append("<ZESRV_NOC_INVOICE_DOCNO>").append("<TransactionNo></TransactionNo>")
							.append("<AccDocNo></AccDocNo>").append("<FiscalYear></FiscalYear>");
					fileList2 = sb2.append("</ZESRV_NOC_INVOICE_DOCNO>")
							.append(fileList2).toString();
				}

				String fileList3 = "";
				for (int i = 0; i < attachments.size(); i++) {

					StringBuilder sb2 = new StringBuilder()
							.append("<TLINE>").append("<TDFormat></TDFormat>")
							.append("<TDLines></TDLines>");
					fileList3 = sb2.append("</TLINE>")
							.append(fileList3).toString();
				}
				String fileList4 = "";
				// Fee operation rows from FeeLookupTask are placed in front the same way.
				if (operationActions.size() != 0){
					for (int i = 0; i < operationActions.size(); i++) {
						StringBuilder sb2 = new StringBuilder()
								.append("<ZESRV_TIVRAOPACT_PM>")
								.append("<OPACTNo>").append(escapeXml(operationActions.get(i).get("OPACT")))
								.append("</OPACTNo>")
								.append("<Amount>").append(escapeXml(operationActions.get(i)
                                                .get("AMOUNT")))
								.append("</Amount>");
						fileList4 = sb2.append("</ZESRV_TIVRAOPACT_PM>")
								.append(fileList4).toString();
					}
				}
				String categoryCode;
				// The sub-category code is sent when known, otherwise the category code.
				if(customSubCategory == null || customSubCategory.equals("")){
					categoryCode = categoryCode2;
				}else{
					categoryCode = customSubCategory;
				}

				try {
					String userPass = "";
					userPass = new StringBuilder()
							.append("<Username>")
							.append(escapeXml(preferences.getString("USERNAME", "")))
							.append("</Username>")
							.append("<Password>")
							.append(escapeXml(preferences.getString("PASSWORD", "")))
							.append("</Password>")
							.append("<PartnerID>")
							.append(escapeXml(preferences.getString("TENANTNUMBER", "")))
							.append("</PartnerID>").toString();


					// sProcessType takes categoryId, the PROCESS_TYPE code, and the appointment
					// time is preferredTime without its AM/PM marker.
					String soapParameters = "<SETSPFM_SR_NOC_CREATE xmlns=\"http://tempuri.org/\"><sContractNo>"+ escapeXml(contractNo) +"</sContractNo><sPartnerID>"+ escapeXml(partnerId) +"</sPartnerID><sBldgNo>"+ escapeXml(buildingNo) +"</sBldgNo><sFlatNo>"+ escapeXml(associatedFlatNo) +"</sFlatNo><sCRMTicketStatus></sCRMTicketStatus><sProcessType>"+ escapeXml(categoryId) +"</sProcessType><sCategory>"+ escapeXml(categoryCode) +"</sCategory><sProductid>"+ escapeXml(functionalLocation) +"</sProductid><sCallerID>"+ escapeXml(mobileNo) +"</sCallerID><sMobileNo>"+ escapeXml(mobileNo) +"</sMobileNo><FileList>" + fileList1 + "</FileList><sAuthCode>"+ escapeXml(authCode) +"</sAuthCode><sTicketNo></sTicketNo><sRefNo>"+ escapeXml(paymentRefNo) +"</sRefNo><cFlag>X</cFlag><oTIVRAOPACT>"+ fileList4 +"</oTIVRAOPACT><sAppointmentDate>"+ escapeXml(appointmentDate) +"</sAppointmentDate><sAppointmentTime>"+ escapeXml(preferredTime) +"</sAppointmentTime></SETSPFM_SR_NOC_CREATE>";

					createResponse = WebServiceUtils.invokeSoapService(userPass, soapParameters, NewServiceRequestScreenActivity.this);
					if (!createResponse.equals("251")) {
						XmlParser parser = new XmlParser();
						Document document = parser.parseXml(createResponse);
						// RETURN messages are collected; for PDFReceipt and ReceiptHeader, the
						// last element's text wins.
						NodeList nl = document.getElementsByTagName("RETURN");
						if (nl.getLength() > 0) {
							for (int i = 0; i < nl.getLength(); i++) {
								Element node = (Element) nl.item(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("MESSAGE",
										parser.getChildText(node, "MESSAGE"));
								returnMessages.add(map);
							}
						}
						NodeList nl2 = document
								.getElementsByTagName("PDFReceipt");
						if (nl2.getLength() > 0) {
							for (int i = 0; i < nl2.getLength(); i++) {
								Element node = (Element) nl2.item(i);
								descriptionCache = parser.getChildText(node,
										"PDFRecipt");
							}
						}
						NodeList nl3 = document
								.getElementsByTagName("ReceiptHeader");
						if (nl3.getLength() > 0) {
							for (int i = 0; i < nl3.getLength(); i++) {
								Element node = (Element) nl3.item(i);
								receiptNo = parser.getChildText(node,
										"ReceiptNo");
							}
						}
					}
				} catch (Exception e) {
					// A failed create call leaves one fallback message for the alert.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("MESSAGE", "Unable to connect the server.Please try again after some time.");
					returnMessages.add(map);
				}
			} catch (Exception e) {
			}
			return null;
		}

        @Override
        protected void onPostExecute(final Object result) {
            if (fetchDialog2 != null && fetchDialog2.isShowing()) {
                fetchDialog2.dismiss();
            }
            // Proceeds unless either reply is the expired-session marker. With receipt content, a
            // receipt number is required, and a success alert leads to the transactions screen.
            // Otherwise the return messages are shown, and with no messages nothing appears.
            final String resp = createResponse.toString();
            if (!resp.equals("251") && !paymentResponse.toString().equals("251")) {
                String errorMessage = "";
                if (!descriptionCache.equals("")) {
                    if (receiptNo.equals("")) {
                        return;
                    }
                    AlertDialog.Builder alert = new AlertDialog.Builder(NewServiceRequestScreenActivity.this);
                    alert.setTitle("Request New Service");
                    alert.setCancelable(false);
                    alert.setMessage(
                            (new StringBuilder()).append("NOC request number\n Payment Ref.No : ").append(receiptNo)
                                    .append(".\nThank you for using Harbor customer eServices\nYour information has been successfully updated\nWe shall respond to you shortly.").toString());
                    alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int whichButton) {
                            final Intent intent = new Intent(NewServiceRequestScreenActivity.this, TransactionsScreenActivity.class);
                            intent.putExtra("login", "yes");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                    alert.show();
                    return;
                }
                if (returnMessages.size() == 0) {
                    return;
                }
                for (int i = 0; i < returnMessages.size(); i++) {
                    // Each message is placed in front of the text so far, so the last message ends
                    // up first: m1, m2 are shown as m2, m1.
                    errorMessage = returnMessages.get(i).get("MESSAGE") + "\n \n" + errorMessage;
                }
                AlertDialog.Builder alert = new AlertDialog.Builder(NewServiceRequestScreenActivity.this);
                alert.setTitle("Request New Service");
                alert.setCancelable(false);
                alert.setMessage(errorMessage);
                alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        final Intent intent = new Intent(NewServiceRequestScreenActivity.this, TransactionsScreenActivity.class);
                        intent.putExtra("login", "yes");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
                alert.show();
            } else {
                SessionExpiredHandler.handleSessionExpired(NewServiceRequestScreenActivity.this);
            }
        }
    }

    /**
     * Fetches the NOC fee for the chosen sub-category code, storing the fee total and label
     * together with the operation rows, and shows the fee panel when both fee strings arrive.
     */
    public class FeeLookupTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= 21) {
                feeProgress = new ProgressDialog(NewServiceRequestScreenActivity.this,
                        android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                feeProgress = new ProgressDialog(NewServiceRequestScreenActivity.this);
            }
            feeProgress.setMessage(
                    (new StringBuilder()).append(getString(R.string.plzWait)).toString());
            feeProgress.setCancelable(false);
            feeProgress.show();
            cachedResultD = "";
            feeTotal = "";
            feeText2 = "";
            operationActions.clear();
        }

        @Override
        protected Object doInBackground(final Void... params) {
            try {
                final String userPass = (new StringBuilder()).append("<Username>")
                        .append(escapeXml(preferences.getString("USERNAME", ""))).append("</Username>")
                        .append("<Password>").append(escapeXml(preferences.getString("PASSWORD", ""))).append("</Password>")
                        .append("<PartnerID>").append(escapeXml(preferences.getString("TENANTNUMBER", ""))).append("</PartnerID>").toString();
				String soapParameters = "<GETSPFM_GET_NOC_FEES xmlns=\"http://tempuri.org/\"><sPartnerID>"
						+ escapeXml(partnerId)
						+ "</sPartnerID><sSubCatID>"
						+ escapeXml(customSubCategory)
				+ "</sSubCatID></GETSPFM_GET_NOC_FEES>";
                cachedResultD = WebServiceUtils.invokeSoapService(userPass, soapParameters, NewServiceRequestScreenActivity.this);

                if (!cachedResultD.toString().equals("251")) {
                    final XmlParser parser = new XmlParser();
                    final Document document = parser.parseXml(cachedResultD.toString());
                    final NodeList nl = document.getElementsByTagName("NocData");
                    if (nl.getLength() > 0) {
                        for (int i = 0; i < nl.getLength(); ++i) {
                            final Element node = (Element) nl.item(i);
                            // The last NocData element wins.
                            feeTotal = parser.getChildText(node, "NOC_Fee_total");
                            feeText2 = parser.getChildText(node, "NOC_Fee_text");
                        }
                    }

					final NodeList operationsList = document.getElementsByTagName("TIVRAOPACT");
					if (operationsList != null && operationsList.getLength() != 0) {
						for (int i2 = 0; i2 < operationsList.getLength(); ++i2) {
							final HashMap<String, String> map = new HashMap<>();
							final Element node2 = (Element) operationsList.item(i2);
							map.put("OPACT", parser.getChildText(node2, "OPACT"));
							map.put("AMOUNT", parser.getChildText(node2, "AMOUNT"));
							operationActions.add(map);
						}
					}
                }
            } catch (Exception e) {
				e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Object result) {
            final String resp = cachedResultD.toString();
            if (resp.equals("251")) {
                SessionExpiredHandler.handleSessionExpired(NewServiceRequestScreenActivity.this);
            } else if (cachedResultA.toString().length() != 0) {
                if (feeTotal.length() != 0 && feeText2.length() != 0) {
                    detailsLayout.setVisibility(View.VISIBLE);
                    if (feeText2.equals("()")) {
                        feeText2 = "";
                    }
                    // feeAmount sets the amount CreateNocTask sends and decides whether the
                    // gateway opens.
                    feeAmount = Double.parseDouble(feeTotal);
                    amountText.setText(feeTotal);
                    feeText.setText(feeText2);
                } else {
                    detailsLayout.setVisibility(View.GONE);
                }
            } else {
                TouchIdDialogs.showDismissDialog(NewServiceRequestScreenActivity.this,"Request New Service@Unable to connect the server.Please try again after some time.",false);
            }
			// The progress dialog is closed last, after the panel has been updated.
			if (feeProgress != null && feeProgress.isShowing()) {
                feeProgress.dismiss();
            }
        }
    }

	/**
	 * Loads the tenant's rental units, then the request categories and the server time, in one
	 * background run; a failure or an expired session in the first call skips the second.
	 * onPostExecute fills the Request On list and preselects the first unit.
	 */
	public class LoadServiceDataTask extends AsyncTask<Void, Void, Object> {


		@Override
		protected void onPreExecute() {
			cachedResultA = "";
			fetchDialog = ProgressDialog.show(NewServiceRequestScreenActivity.this, "", getString(R.string.plzWait), true, true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					LoadServiceDataTask.this.cancel(true);
					finish();
				}
			});

			fetchDialog.setCancelable(false);
			// Clears categoryList and the reference number before loading, so repeated loads do
			// not duplicate category rows.
			if(categoryList.size()!=0){
				categoryList.clear();
			}
			expectedReferenceNumber = "";

		}

		@Override
		protected Object doInBackground(Void... params) {
			try{
				String authPart = "<Username>" + xmlText(preferences.getString("USERNAME", "")) + "</Username><Password>"
						+ xmlText(preferences.getString("PASSWORD", "")) + "</Password><PartnerID>"
						+ xmlText(preferences.getString("TENANTNUMBER", ""))
						+ "</PartnerID>";
				String bodyPart = "<GetSPFMRentalUnitOfCustomer xmlns=\"http://tempuri.org/\"><sPartnerID>" + xmlText(partnerId)
						+ "</sPartnerID></GetSPFMRentalUnitOfCustomer>";
				cachedResultA = WebServiceUtils.invokeSoapService(authPart, bodyPart, NewServiceRequestScreenActivity.this);
				// "251" means the session has expired
				if(cachedResultA.toString().equals("251")){
					return null;
				}
				XmlParser parser = new XmlParser();
				Document document = parser.parseXml(cachedResultA.toString());
				NodeList nodelist = null;
				// Each RentalUnit is stored twice: as a 19-item list in propertyDetails under its
				// SGENR/ZZFL_UNIT_NO label, and as a map of named fields in attachmentList.
				nodelist = document.getElementsByTagName("RentalUnit");
				if (nodelist != null) {
					try{
						int nlength = nodelist.getLength();
						if (nlength > 0) {

							for (int i = 0; i < nodelist.getLength(); i++) {

								HashMap<String, String> map = new HashMap<String, String>();

								Element e = (Element) nodelist.item(i);

								List<String> dataList = new ArrayList<>();
								dataList.add(parser.getChildText(e, "BUKRS"));
								dataList.add(parser.getChildText(e, "SWENR"));
								dataList.add(parser.getChildText(e, "SMENR"));
								dataList.add(parser.getChildText(e, "SGENR"));
								dataList.add(parser.getChildText(e, "ROTYPE"));
								dataList.add(parser.getChildText(e, "SNUNR"));
								dataList.add(parser.getChildText(e, "ZZCURR_USAGE"));
								dataList.add(parser.getChildText(e, "ZZFL_UNIT_NO"));
								dataList.add(parser.getChildText(e, "ZZASSO_FLAT_NO"));
								dataList.add(parser.getChildText(e, "ZZBLOCK_NAM"));
								dataList.add(parser.getChildText(e, "ZZUNIT_TYPE"));
								dataList.add(parser.getChildText(e, "TPLNR"));
								dataList.add(parser.getChildText(e, "RECNTYPE"));
								dataList.add(parser.getChildText(e, "RECNNR"));
								dataList.add(parser.getChildText(e, "ESTAT"));
								dataList.add(parser.getChildText(e, "RECNBEG"));
								dataList.add(parser.getChildText(e, "RECNEND1ST"));
								dataList.add(parser.getChildText(e, "NO_SR_X"));
								dataList.add(parser.getChildText(e, "NO_SR_TEXT"));
								propertyDetails.put(parser.getChildText(e, "SGENR")+"/"+parser.getChildText(e, "ZZFL_UNIT_NO"), dataList);
								map.put("BUKRS", parser.getChildText(e, "BUKRS"));
								map.put("SWENR", parser.getChildText(e, "SWENR"));
								map.put("SMENR", parser.getChildText(e, "SMENR"));
								map.put("SGENR", parser.getChildText(e, "SGENR"));
								map.put("ROTYPE", parser.getChildText(e, "ROTYPE"));
								map.put("SNUNR", parser.getChildText(e, "SNUNR"));
								map.put("ZZCURR_USAGE", parser.getChildText(e, "ZZCURR_USAGE"));
								map.put("ZZFL_UNIT_NO", parser.getChildText(e, "ZZFL_UNIT_NO"));
								map.put("ZZASSO_FLAT_NO", parser.getChildText(e, "ZZASSO_FLAT_NO"));
								map.put("ZZBLOCK_NAM", parser.getChildText(e, "ZZBLOCK_NAM"));
								map.put("ZZUNIT_TYPE", parser.getChildText(e, "ZZUNIT_TYPE"));
								map.put("TPLNR", parser.getChildText(e, "TPLNR"));
								map.put("RECNTYPE", parser.getChildText(e, "RECNTYPE"));
								map.put("RECNNR", parser.getChildText(e, "RECNNR"));
								map.put("ESTAT", parser.getChildText(e, "ESTAT"));
								map.put("RECNBEG", parser.getChildText(e, "RECNBEG"));
								map.put("RECNEND1ST", parser.getChildText(e, "RECNEND1ST"));
								map.put("NO_SR_X", parser.getChildText(e, "NO_SR_X"));
								map.put("NO_SR_TEXT", parser.getChildText(e, "NO_SR_TEXT"));
								attachmentList.add(map);
							}
						}
					}catch (Exception e){
						cachedResultB = "";
						return null;
					}
				}
			}
			catch(Exception e){
				// Any failure here marks the category reply as empty and returns before categories
				// are loaded.
				cachedResultB = "";
				return null;
			}
//Get Service Categories
			try{
				String authPart = "<Username>" + xmlText(preferences.getString("USERNAME", "")) + "</Username><Password>"
						+ xmlText(preferences.getString("PASSWORD", "")) + "</Password><PartnerID>"
						+ xmlText(preferences.getString("TENANTNUMBER", ""))
						+ "</PartnerID>";
				// An empty sSegmentType is sent, and every Categories element returned is kept.
				String bodyPart = "<GetSPFM_CategoriesOfComplainRequest xmlns=\"http://tempuri.org/\"><sSegmentType>"
						+ "</sSegmentType></GetSPFM_CategoriesOfComplainRequest>";
				cachedResultB = WebServiceUtils.invokeSoapService(authPart, bodyPart, NewServiceRequestScreenActivity.this);
				if(cachedResultB.toString().equals("251")){
					return null;
				}
				XmlParser parser = new XmlParser();
				Document document = parser.parseXml(cachedResultB.toString());
				NodeList nodelist = null;
				nodelist = document.getElementsByTagName("Categories");
				int nlength = nodelist.getLength();
				if (nlength != 0) {

					for (int i = 0; i < nodelist.getLength(); i++) {

						Element e = (Element) nodelist.item(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("MANDT", parser.getChildText(e, "MANDT"));
						map.put("SEGMENT_TYPE", parser.getChildText(e, "SEGMENT_TYPE"));
						// Besides the fixed keys, each row maps its description texts to codes:
						// the type text to PROCESS_TYPE, the category text to CATEGORY1, and the
						// sub-category text to CATEGORY2 plus a dash and NOC_FEE_X. A row Leak
						// with CATEGORY2 C2 and an empty NOC_FEE_X stores Leak mapped to C2-.
						map.put(parser.getChildText(e, "TYPE_DESC_EN"), parser.getChildText(e, "PROCESS_TYPE"));

						map.put("CATEGORY1", parser.getChildText(e, "CATEGORY1"));
						map.put("CATEGORY2", parser.getChildText(e, "CATEGORY2"));
						map.put(parser.getChildText(e, "CAT1_DESC_EN"), parser.getChildText(e, "CATEGORY1"));
						map.put(parser.getChildText(e, "CAT2_DESC_EN"), parser.getChildText(e, "CATEGORY2")
						+ "-" +parser.getChildText(e, "NOC_FEE_X"));

						map.put("NO_DISPLAY", parser.getChildText(e, "NO_DISPLAY"));
						map.put("EMP_RESP", parser.getChildText(e, "EMP_RESP"));
						map.put("TYPE_DESC_EN", parser.getChildText(e, "TYPE_DESC_EN"));
						map.put("TYPE_DESC_AR", parser.getChildText(e, "TYPE_DESC_AR"));
						map.put("CAT1_DESC_EN", parser.getChildText(e, "CAT1_DESC_EN"));
						map.put("CAT1_DESC_AR", parser.getChildText(e, "CAT1_DESC_AR"));
						map.put("CAT2_DESC_EN", parser.getChildText(e, "CAT2_DESC_EN"));
						map.put("CAT2_DESC_AR", parser.getChildText(e, "CAT2_DESC_AR"));
						map.put("NOC_FEE_X", parser.getChildText(e, "NOC_FEE_X"));
						categoryList.add(map);
					}
				}
				// The server's current time comes from the same reply; the last CurrentDateTime
				// element wins.
				nodelist = document.getElementsByTagName("CurrentDateTime");
				nlength = nodelist.getLength();
				if (nlength != 0) {

					for (int i = 0; i < nodelist.getLength(); i++) {

						Element e = (Element) nodelist.item(i);
						currentDateTime = parser.getChildText(e, "Today");
					}
				}
			}catch (Exception e){
				cachedResultB = "";
				return null;
			}
			return null;

		}


		@Override
		protected void onPostExecute(Object result) {
			if(fetchDialog!=null && fetchDialog.isShowing()){
				fetchDialog.dismiss();
			}
			// cachedResultA is tested first: when the rental-unit call returned the
			// expired-session marker, the category call never ran and cachedResultB may still be
			// null.
			if(cachedResultA.toString().equals("251") || cachedResultB.toString().equals("251")){
				SessionExpiredHandler.handleSessionExpired(NewServiceRequestScreenActivity.this);
			}else{
				if(cachedResultA.toString().length()!=0) {
					if (attachmentList.size() != 0) {
						for (int i = 0; i < attachmentList.size(); i++) {
							filePaths.add(attachmentList.get(i).get("SGENR")+"/"+attachmentList.get(i).get("ZZFL_UNIT_NO"));
						}
						// With at least one unit, the first unit (index 1, after Select) is
						// preselected and its fields are copied from propertyDetails.
						if (filePaths.size() > 1) {
							requestOnButton.setText(filePaths.get(1));
							propertyIndex = 1;
							MultiValueMap mm = new MultiValueMap();
							Map mp = propertyDetails;
							List<String> dataList = new ArrayList<>();
							dataList.clear();
							Iterator it = mp.entrySet().iterator();
							while (it.hasNext()) {
								Map.Entry pair = (Map.Entry) it.next();
								if (requestOnButton.getText().toString().equals(pair.getKey().toString())) {
									dataList = (List<String>) pair.getValue();
								}
							}
							propertyType = dataList.get(2);
							buildingNo = dataList.get(3);
							unitNo = dataList.get(7);
							associatedFlatNo = dataList.get(8);
							functionalLocation = dataList.get(11);
							contractNo = dataList.get(13);
						} else {
							requestOnButton.setText("Select");
							propertyIndex = 0;
						}
					}

				}else {
					TouchIdDialogs.showDismissDialog(NewServiceRequestScreenActivity.this, "Request New Service@Unable to connect the server.Please try again after some time.", false);
				}
			}
		}
	}

	/**
	 * Submits a request without a fee. It builds the attachment XML and sends the complaint
	 * request with unit, category, mobile, description and appointment. If a request number comes
	 * back without an error, it shows the number and resets the form.
	 */
	public class CreateBackupTask extends AsyncTask<Void, Void, Void> {
		String attachmentXml = "";
		String result = "";
		String errorMessage = "";


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				processingDialog = new ProgressDialog(NewServiceRequestScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			}else{
				processingDialog = new ProgressDialog(NewServiceRequestScreenActivity.this);

			}
			processingDialog.setMessage(getString(R.string.plzWait)+"");
			processingDialog.setCancelable(false);
			processingDialog.show();
			result = "";
		}

		@Override
		protected Void doInBackground(Void... params) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < attachments.size(); i++) {
				list = new ArrayList<String>();
				list = attachments.get(i);
				// each attachment is placed before the ones collected so far
				attachmentXml = "<AttachFile>" + "<FileName>" + xmlText(list.get(0)) + "</FileName>"
				+ "<FileType>" + xmlText(list.get(1)) + "</FileType><FileSize>"
				+ xmlText(list.get(2)) + "</FileSize><FileContent>" + xmlText(list.get(3)) + "</FileContent></AttachFile>" + attachmentXml;
			}
			try{
				// The sub-category code is sent when known, otherwise the category code.
				String category2Value = categoryCode2;
				if(customSubCategory!=null && !customSubCategory.equals("")){
					category2Value = customSubCategory;
				}
				// The appointment time sent here is the field's text, which includes the AM/PM
				// marker, whereas FileListTask sends preferredTime without it.
				result = WebServiceUtils.invokeSoapService("<Username>" + xmlText(preferences.getString("USERNAME", "")) + "</Username><Password>" + xmlText(preferences.getString("PASSWORD", ""))
								+ "</Password><PartnerID>" + xmlText(preferences.getString("TENANTNUMBER", "")) + "</PartnerID>",
						"<SetSPFM_CreateComplainRequestOfPartner xmlns=\"http://tempuri.org/\">" +
								"<sPartnerID>"+xmlText(partnerId)+"</sPartnerID><sCategoryID>"+ xmlText(categoryId)
								+ "</sCategoryID>" + "<sSubCategory>" + xmlText(category2Value) + "</sSubCategory>"
								+ "<sBldg_UnitNo>" + xmlText(functionalLocation) + "</sBldg_UnitNo>"
								+ "<sMobile>" + xmlText(mobileNo) + "</sMobile>"
								+ "<sCallerID>" + xmlText(mobileNo) + "</sCallerID>"
								+ "<sMessage>" + xmlText(contractId) + "</sMessage>"
								+ "<FileAttach>" + attachmentXml + "</FileAttach>"
								+ "<sCRMTktStatus></sCRMTktStatus>"
								+ "<sQuotNo></sQuotNo>"
								+ "<sAppointmentDate>" + xmlText(appointmentDate) + "</sAppointmentDate>"
								+ "<sAppointmentTime>" + xmlText(preferredTimeEdit.getText().toString().trim()) + "</sAppointmentTime>"
								+ "</SetSPFM_CreateComplainRequestOfPartner>", NewServiceRequestScreenActivity.this);
				if (!result.equals("251")) {
					XmlParser parser = new XmlParser();
					Document document = parser.parseXml(result);
					NodeList nodelist = document.getElementsByTagName("SetSPFM_CreateComplainRequestOfPartnerResponse");
					// requestNumber is reset so that an older number cannot be reported; the last
					// response and Error elements win.
					requestNumber = "";
					if (nodelist.getLength() != 0) {
						for (int i = 0; i < nodelist.getLength(); i++) {
							Element e = (Element) nodelist.item(i);
							requestNumber = parser.getChildText(e, "SetSPFM_CreateComplainRequestOfPartnerResult");
						}
					}
					nodelist = document.getElementsByTagName("Error");
					if (nodelist.getLength() != 0) {
						for (int i = 0; i < nodelist.getLength(); i++) {
							Element e = (Element) nodelist.item(i);
							errorMessage = parser.getChildText(e, "ErrorMsg");
						}
					}
				}
			}catch(Exception e){
				// A failure empties result, which onPostExecute reports as a connection error.
				result = "";
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(processingDialog!=null && processingDialog.isShowing()){
				processingDialog.dismiss();
			}
			if(this.result.equals("251")){
				SessionExpiredHandler.handleSessionExpired(NewServiceRequestScreenActivity.this);
			}else {
				// Success needs a non-empty reply, a request number and no error message; anything
				// else shows the connection message.
				if (this.result.length() != 0 && requestNumber != null && !requestNumber.equals("") && errorMessage.equals("")) {
					AlertDialog.Builder alert = new AlertDialog.Builder(NewServiceRequestScreenActivity.this);
					alert.setTitle("Request New Service");
					alert.setCancelable(false);
					alert.setMessage("Your request number is "+requestNumber+".\nThank you for using Northwind customer eServices\nYour information has been successfully updated\nWe shall respond to you shortly.");
					alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// OK opens the transactions screen unless the session expired, in
							// which case it only clears the flag.
							if (SessionManager.sessionExpired) {
								SessionManager.sessionExpired = false;
							} else {
								Intent intent = new Intent(NewServiceRequestScreenActivity.this, TransactionsScreenActivity.class);
								intent.putExtra("login", "yes");
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						}
					});

					// The alert is skipped while the screen is finishing, but the form and
					// attachments are reset either way.
					if(!isFinishing()) {
						alert.show();
					}
					requestOnButton.setText("Select");
					requestTypeButton.setText("Select");
					categoryButton.setText("Select");
					subCategoryButton.setText("Select");
					descriptionEdit.setText("");
					statusView.setText("");
					documentNameEdit.setText("");
					preferredDateEdit.setText("");
					preferredTimeEdit.setText("");
					appointmentDateLayout.setVisibility(View.GONE);
					propertyIndex = 0;
					categoryIndex = 0;
					categoryIndex2 = 0;
					subCategoryIndex = 0;
					attachedFiles.clear();
					attachments.clear();
					refreshAttachmentList();
				}else{
					TouchIdDialogs.showDismissDialog(NewServiceRequestScreenActivity.this, "Request New Service@Unable to connect the server.Please try again after some time.", false);
				}
			}
		}
	}

    /**
     * Same escaping as escapeXml; CancelPaymentTask uses it.
     */
    private static String xmlEscape(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

	/**
	 * Escapes the same way as escapeXml but keeps null as null, which string concatenation then
	 * writes as the text null.
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}
}
