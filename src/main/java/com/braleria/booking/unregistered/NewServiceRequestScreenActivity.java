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

public class NewServiceRequestScreenActivity extends SideMenuActivity implements
		View.OnClickListener, CheckTransactionTask.TransactionCheckListener {

	static String selectedFilePath;
	static String selectedFileName;
	public static LinearLayout contentLayout;
	static ArrayList<HashMap<String, String>> categoryList = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> requestTypeList = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> reasonList = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> contactList = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> attachmentList = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> dateList = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> returnMessages = new ArrayList<HashMap<String, String>>();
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
	private EditText preferredDateEdit;
	Button attachButton;
	LinearLayout attachmentList2;
	private EditText preferredTimeEdit;
	Button cancelButton;
	TextView browseButton;
	public int selectedYear;
	String categoryId;
	TextView uploadButton;
	public int selectedMonth;
	String categoryName;
	TextView removeView;
	public int selectedDay;
	String unitNo;
	File cameraFile;
	public int currentHour;
	String contractNo;
	ScrollView scrollView;
	public int currentMinute;
	String propertyType;
	String requestNumber;
	public int currentSecond;
	String functionalLocation;
	String requestAction;
	String customSubCategory;
	String description;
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
	private List<String> browserDisplayNames = null;
	private List<String> browserFullPaths = null;
	private String rootDirectory = "/sdcard";
	boolean attachmentLimitReached = false;
	boolean emptyFileAdded = false;
	List<List<String>> attachments = new ArrayList<>();
	List<String> attachmentNames = new ArrayList<>();
	List<AttachmentItem> attachedFiles = new ArrayList<>();
	String requestId = "";
	String requestStatus = "";
	String serviceType = "";
	String serviceDescription = "";
	String transactionId = "";
	String paymentStatus = "";
	String paymentDate = "";
	String paymentNo = "";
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
	double feeAmount = 0.0;
	String paymentReference = "";
	String paymentAmount = "";
	String paymentResponse = "";
	String paymentUrl = "";
	private String appointmentDate = "";
	private String preferredTime = "";
	private String currentDateTime = "";
	private String previousTime = "";
	Calendar calendar;
	String selectedUnit;
	String selectedContract;
	String locationCode;
	String buildingCode;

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

	private String encodeImageToBase64(String pathOrUri) {
		Bitmap bitmap = null;
		String bitmapImage = "";

		try {
			pathOrUri = resolveImagePath(pathOrUri.toString());
			bitmap = BitmapFactory.decodeFile(pathOrUri);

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

			e.getMessage();
		}

		// Lower the JPEG quality until the encoded image is below 40 KB
		int compressQuality = 104;
		int streamLength = 40960;
		while (streamLength >= 10240*4) {

			ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
			compressQuality -= 5;
			bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, bmpStream);
			byte[] bmpPicByteArray = bmpStream.toByteArray();
			streamLength = bmpPicByteArray.length;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, out);

		byte[] byteArray = out.toByteArray();
		bitmapImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
		return bitmapImage;
	}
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
							if (SessionManager.skipNextClick) {
								SessionManager.skipNextClick = false;
								return;
							}
							Intent newIntent = new Intent(Intent.ACTION_VIEW);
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
							if (SessionManager.skipNextClick) {
								SessionManager.skipNextClick = false;
								return;
							}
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

	private String encodeImageOrPlaceholder(String path) {
		String image;
		try {
			image = encodeImageToBase64(path);
		} catch (Exception x) {
			image = "large file";
		}
		return image;
	}

	private void browseDirectory(final String path) {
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
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			imagePath = cursor.getString(columnIndex);
			cursor.close();
			return imagePath;
		}
	}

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

			new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
			new Date();

			if (appointment.before(current)) {
				isBeforeCurrentTime = true;
			}

			long difference = Math.abs(current.getTime() - appointment.getTime());
			differenceHours = difference / (60 * 60 * 1000);
			differenceMinute = difference / (60 * 1000);
		} catch (ParseException e) {
		}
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
					timeFormat[0] = selectedHours + ":" + selectedMinutes + ":" + currentSecond;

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

}
