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
import app.external.codec.shaded.binary.encoding.util.internal.base.core.Base64Encoder;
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

/**
 * This is the form for a new service request. The selections cascade: Request On, then Request
 * Type, Category and Sub Category. Files can be attached, and submission starts a transaction
 * check.
 */
public class NewServiceRequestScreenActivity extends SideMenuActivity implements View.OnClickListener, CheckTransactionTask.TransactionCheckListener {

	static String selectedFilePath;
	static String selectedFileName;
	static ArrayList<HashMap<String, String>> categoryList = new ArrayList<HashMap<String, String>>();

	Button requestOnButton, requestTypeButton, categoryButton, subCategoryButton;
	String fileName;
	EditText descriptionEdit;
	String fileExtension;
	EditText documentNameEdit;
	String fileSize;
	EditText mobileNumberEdit;
	String fileContent;
	EditText emailEdit;
	ArrayList<String> requestOnNames, requestTypeNames;
	PreferenceHelper preferences;
	ArrayList<String> categoryNames, subCategoryNames;
	TextView backButton;
	private EditText preferredDateEdit;
	Button submitButton;
	private EditText preferredTimeEdit;
	Button resetButton;
	public int selectedYear, selectedMonth, selectedDay, currentHour, currentMinute, currentSecond;
	String requestOn, requestType, category, subCategory, mobileNumber, descriptionText;
	String amPm;
	TextView selectedFileText;
	Object requestResult;
	TextView uploadButton, browseButton;
	private LinearLayout appointmentDateLayout;
	ImageView backImage;

	public String createNocKey = "SETSPFM_SR_NOC_CREATE";

	public String createBackupKey = "SETSPFM_CREATE_BACKUP";

	int requestOnIndex = 0, requestTypeIndex = 0, categoryIndex = 0, subCategoryIndex = 0;

	String categoryId = "", mobileNo = "", requestAction = "", contractNo = "", categoryCode2 = "";

	boolean fileUploaded = false;
	private List<String> browserDisplayNames = null;
	boolean duplicateFile = false, emptyFile = false;
	List<List<String>> attachments = new ArrayList<List<String>>();
	List<String> attachmentNames = new ArrayList<String>();
	List<FeedbackItem> attachedFiles = new ArrayList<FeedbackItem>();
	String responseCode = "", responseMessage = "", requestNumber = "", paymentReference = "", nextScreen = "";
	private String appointmentDate = "";
	private String preferredTime = "";
	private String currentDateTime = "";
	String appointmentTime;

	/**
	 * Every control on the form is dispatched here by identity comparison against its field.
	 */
	@Override
	public void onClick(View v) {

		ClickTracker.onClickEnter(v);
		try {
		// A click already consumed elsewhere is ignored once
		if(SessionManager.skipNextClick) {
			SessionManager.skipNextClick = false;
			return;
		}

		if(v == backImage) {
			Intent intent = new Intent(getApplicationContext(), ServiceRequestsScreenActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("login", "yes");
			startActivity(intent);

		} else if(v == requestOnButton) {
			if(requestOnNames.size()>0){

				showDialog(4);

			} else{

				TouchIdDialogs.c(this, "No Request On are available.",false);
			}

		} else if(v == requestTypeButton) {
			// "Select" is the placeholder text, and it means no choice has been made yet.
			if(requestOnButton.getText().toString().trim().equals("Select")){

				TouchIdDialogs.c(this, "Select Request On.",false);

			} else{
				Map<Integer, String> map = new HashMap<Integer, String>();
				map.clear();

				// The request type list is rebuilt from categoryList each time the button is
				// pressed, with "Select" always first.
				if(categoryList.size() != 0) {
					requestTypeNames.clear();
					map.clear();
					requestTypeNames.add("Select");
					for(int i = 0; i < categoryList.size(); i++) {
						// Empty descriptions are skipped. Entries are keyed by SEGMENT_TYPE parsed
						// as an int, so a non-numeric value throws out of onClick. A later row
						// with the same segment type replaces the earlier description.
						if(!requestTypeNames.contains(categoryList.get(i).get("TYPE_DESC_EN")) && !categoryList.get(i).get("TYPE_DESC_EN").equals("") && !categoryList.get(i).get("TYPE_DESC_EN").equals(null))
							map.put(Integer.parseInt(categoryList.get(i).get("SEGMENT_TYPE")), categoryList.get(i).get("TYPE_DESC_EN"));
					}

					// Request types ordered by segment type
					Map<Integer, String> sortedMap = new TreeMap<Integer, String>(new Comparator<Integer>() {
						@Override
						public int compare(Integer o1, Integer o2) {
							return o1.compareTo(o2);
						}
					});
					sortedMap.putAll(map);

					for(Map.Entry<Integer, String> entry : sortedMap.entrySet()) {
						requestTypeNames.add(String.valueOf(entry.getValue()));
					}
				}
				// More than one entry is needed because the first entry is always "Select".
				if(requestTypeNames.size() > 1){

					showDialog(1);

				}else{

					TouchIdDialogs.c(this, "Request New Service@No Request Types are available.",false);
				}
			}
		} else if(v == categoryButton) {

			if(requestTypeButton.getText().toString().trim().equals("Select")){

				TouchIdDialogs.c(this, "Request New Service@Select Request Type.",false);

			} else{

				// The same rule applies here: the list is expected to start with "Select".
				if(categoryNames.size() > 1){

					showDialog(2);

				}else{

					TouchIdDialogs.c(this, "Request New Service@No Categories are available.",false);
				}

			}
		} else if(v == subCategoryButton) {

			if(categoryButton.getText().toString().trim().equals("Select")){

				TouchIdDialogs.c(this, "Request New Service@Select Category.",false);

			} else{

				if(subCategoryNames.size() > 1){

					showDialog(3);

				}else{

					TouchIdDialogs.c(this, "Request New Service@No Sub Categories are available.",false);
				}

			}

		} else if(v ==preferredDateEdit){

			Calendar mcurrentDate = Calendar.getInstance();
			selectedYear = mcurrentDate.get(Calendar.YEAR);
			selectedMonth = mcurrentDate.get(Calendar.MONTH);
			selectedDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog mDatePicker = new DatePickerDialog(NewServiceRequestScreenActivity.this,R.style.DateDialogTheme, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int selectedyear,
						int selectedmonth, int selectedday) {
					// The picker's month is zero-based, so it is shifted by one. No part is
					// zero-padded: month 2, day 5 of a year gives "3/5/" and then the year. Later
					// parsing uses the MM/dd/yyyy pattern, which accepts these unpadded parts.
					appointmentDate = (selectedmonth+1)+"/"+selectedday+"/"+selectedyear;

					preferredDateEdit.setText(appointmentDate);
					// Picking a new date clears the time and reopens the time picker straight
					// away, so the time is always chosen against the current date.
					preferredTimeEdit.setText("");
					pickAppointmentTime();

				}
			}, selectedYear, selectedMonth, selectedDay);

			// The minimum is set one second before now so that today stays selectable while
			// earlier days are blocked.
			mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
			mDatePicker.show();

		} else if(v == preferredTimeEdit) {

			// A time can only be picked after a date has been entered.
			if(!preferredDateEdit.getText().toString().equals("")) {

				final Calendar mcurrentTime = Calendar.getInstance();
				// The time picker opens one hour ahead of now. At hour 23 this passes 24 to the
				// dialog.
				currentHour = mcurrentTime.get(Calendar.HOUR_OF_DAY) + 1;
				currentMinute = mcurrentTime.get(Calendar.MINUTE);
				currentSecond = mcurrentTime.get(Calendar.SECOND);
				TimePickerDialog mTimePicker;
				mTimePicker = new TimePickerDialog(NewServiceRequestScreenActivity.this, R.style.DateDialogTheme,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker timePicker, int hour, int minute) {
								amPm = hour < 12 ? "AM" : "PM";
								// This builds an unpadded 24-hour string from the picked time and
								// the current second, for example "14:5:30". It is parsed as
								// HH:mm:ss and reformatted as hh:mm:ss, giving "02:05:30", with
								// amPm carrying the half of the day.
								String time = hour + ":" + minute + ":" + currentSecond;
								// The current moment is formatted and split on whitespace into
								// date, time and AM/PM marker, so current holds three parts.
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
									// If either parse fails, the exception is swallowed and
									// isCurrentDate stays false. The choice then falls through to
									// the same-day check below.
									Date curDate = sdfDateTime1.parse(currentDateTime);
									Date selectedDate = sdfDateTime1.parse(dateTimeInput);
									// isCurrentDate is true only when the chosen date and time lie
									// after currentDateTime.
									if(selectedDate.after(curDate))
										isCurrentDate = true;

								} catch (final Exception e) {
								}

								if(!isCurrentDate) {
									if(currFormattedDate != null && currFormattedDate.equalsIgnoreCase(currentDate)) {
										// Only the marker "p.m." counts as PM. Any other text,
										// including "PM", is treated as AM.
										String currentPeriod = currentAmPm != null && currentAmPm.equalsIgnoreCase("p.m.") ? "PM" : "AM";
										// On the same day, a time in the same half of the day is
										// passed on to isAppointmentTimeValid. A time in the other
										// half is cleared and refused.
										if(currentPeriod.equalsIgnoreCase(amPm)) {
											if (isAppointmentTimeValid()) {
												preferredTimeEdit.setText(preferredTime + " " + amPm);
											}
										} else {
											preferredTimeEdit.setText("");
											TouchIdDialogs.c(NewServiceRequestScreenActivity.this, "Request New Service@Appointment time can be after 60 minute only.", false);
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
				TouchIdDialogs.c(this, "Request New Service@Please select Preferred Date.",false);
			}

		} else if(v == submitButton) {

			requestOn = requestOnButton.getText().toString().trim();
			requestType = requestTypeButton.getText().toString().trim();
			category = categoryButton.getText().toString().trim();
			subCategory = subCategoryButton.getText().toString().trim();
			mobileNumber = mobileNumberEdit.getText().toString().trim();
			descriptionText = descriptionEdit.getText().toString().trim();

			if(!requestOn.equals("")&&!requestOn.equals("Select")){

				if(!requestType.equals("")&&!requestType.equals("Select")){

					if(!category.equals("")&&!category.equals("Select")){

						// A sub-category is required only when the list has real entries beyond
						// "Select".
						if(subCategoryNames.size() > 1 && (subCategory.equals("") || subCategory.equals("Select"))){

							TouchIdDialogs.c(this, "Request New Service@Please select the Sub-Category", false);

						} else if(mobileNumber.equals("")){

							TouchIdDialogs.c(this, "Please provide valid mobile number.", false);

						} else if(requestType != null && requestType.equalsIgnoreCase("Maintenance") && preferredDateEdit.getText().toString().equals("")) {
							TouchIdDialogs.c(this, "Please Select Preferred date.",false);
						} else if(requestType != null && requestType.equalsIgnoreCase("Maintenance") && preferredTimeEdit.getText().toString().equals("")) {
							TouchIdDialogs.c(this, "Please Select Preferred time.",false);
						} else {
							// When a file is still selected but not uploaded, submission stops.
							// The flag is cleared on both branches, so each submit needs a fresh
							// upload.
							if(!selectedFileText.getText().toString().equals("")){

								if(fileUploaded == false){

									TouchIdDialogs.c(this,"Request New Service@Please upload selected file." ,false);

									fileUploaded = false;

								} else {
									fileUploaded = false;

									// The 12-character length rule is checked only on the path
									// where a file was uploaded.
									if(!mobileNumber.equals("") && mobileNumber.length() != 12){
										TouchIdDialogs.c(this, "Request New Service@Please provide valid mobile number.", false);
									}
								}

							} else if(!mobileNumberEdit.getText().toString().trim().equals("")) {
								if(!emailEdit.getText().toString().trim().equals("") && ValidationUtils.isValidEmail(emailEdit.getText().toString().trim())) {

									nextScreen = "NewServiceRequestPayment";
									ArrayList<RequestHeader> headers = new ArrayList<RequestHeader>();
									// The parameters are passed in this order: tenant number,
									// contract number, the "PM_NOC" code and an empty string.
									new CheckTransactionTask(this, "GET", headers).execute(new String[]{preferences.getString("TENANTNUMBER", ""), contractNo, "PM_NOC", ""});

								} else {
									TouchIdDialogs.c(this, "Request New Service@provide valid email id.",false);
								}
							} else {
								TouchIdDialogs.c(this, "Request New Service@Please provide valid mobile number.", false);
							}
						}

					} else {
						TouchIdDialogs.c(this, "Request New Service@Please select the Category.",false);
					}

				}else {
					TouchIdDialogs.c(this, "Request New Service@Please select the Request Type.",false);
				}

			}else {
				TouchIdDialogs.c(this, "Request New Service@Please select the Request On.",false);
			}

		} else if(v == backButton) {

			Intent intent = new Intent(getApplicationContext(), ServiceRequestsScreenActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("login", "yes");
			startActivity(intent);

		} else if(v == resetButton) {

			// The keyboard is hidden before the fields are cleared.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(documentNameEdit.getWindowToken(),0);

			// Both attachment lists are emptied so that the upload payload and the displayed list
			// stay in step.
			attachedFiles.clear();
			attachments.clear();

			requestOnButton.setText("Select");
			requestTypeButton.setText("Select");
			categoryButton.setText("Select");
			subCategoryButton.setText("Select");
			selectedFileText.setText("");
			documentNameEdit.setText("");
			descriptionEdit.setText("");

			appointmentDateLayout.setVisibility(View.GONE);

			preferredDateEdit.setText("");
			preferredTimeEdit.setText("");

			// The selection indexes return to 0, matching the "Select" placeholder.
			requestOnIndex = 0;
			requestTypeIndex = 0;
			categoryIndex = 0;
			subCategoryIndex = 0;

			refreshAttachmentList();

		} else if(v == browseButton) {

			// The file chooser opens only when the permission call returns true.
			if(PermissionUtils.requestPermissions(this, PermissionUtils.PermissionGroup.CAM)) {
				showDialog(102);
			}

		}  else if(v == uploadButton){

			if(!this.selectedFileText.getText().toString().equals("")){

				try{

					duplicateFile = false;
					emptyFile = false;
					attachmentNames.clear();
					// If the path has no dot, pos is -1 and the whole path becomes the extension.
					int pos = selectedFilePath.lastIndexOf(".");
					fileName = selectedFileName;

					fileExtension = selectedFilePath.substring(pos + 1);

					// The size is stored as a double's string, so an empty file shows as "0.0".
					// That string is what the empty checks compare against.
					fileSize = String.valueOf(((double)new File(selectedFilePath).length()));

					// For files other than pdf, "large file" marks content that is too big to
					// send.
					fileContent = encodeImageOrPlaceholder(selectedFilePath);

					if(fileExtension.equals("pdf")){
						fileContent = "";
						File file = new File(selectedFilePath);
						FileInputStream b;
						try {
							b = new FileInputStream(file);
							// The buffer is sized by casting the length to int and filled by a
							// single read call.
							byte[] fileBytes = new byte[(int) file.length()];
							b.read(fileBytes);
							fileContent = new String(Base64Encoder.encode(fileBytes));
						} catch (IOException e) {
						}

						attachmentNames.add(fileName);
						attachmentNames.add(fileExtension);
						attachmentNames.add(fileSize);
						attachmentNames.add(fileContent);

						// contains compares lists element by element, so an identical name,
						// extension, size and content is not added twice. Zero-size files are
						// never added.
						if(!this.attachments.contains(attachmentNames)){
							if(!fileSize.equals("0.0"))
							attachments.add(attachmentNames);
						}


						FeedbackItem feedbackItemPdf = new FeedbackItem();
						feedbackItemPdf.setDocumentName(documentNameEdit.getText().toString());
						feedbackItemPdf.setFileName(fileName);
						// A new list is created so that the one just stored in attachments is not
						// emptied by the clear at the start of the next upload.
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

								// The empty-size test sits inside the loop, so it only applies
								// when some attached name differs from the new one.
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
								TouchIdDialogs.c(this, "Request New Service@File already uploaded.",false);
							}else if(emptyFile) {
								TouchIdDialogs.c(this, "Request New Service@Uploaded file has no Content. Please select another file to upload.",false);
							}

						}else if(!feedbackItemPdf.getFileSize().equals("0.0")){
							attachedFiles.add(feedbackItemPdf);
							refreshAttachmentList();
						} else {

							TouchIdDialogs.c(this, "Request New Service@Uploaded file has no Content. Please select another file to upload.",false);
						}

						documentNameEdit.setText("");
						this.selectedFileText.setText("");
						// The flag is set even when the file was refused as a duplicate or as
						// empty.
						fileUploaded = true;

					}else {


						// A file that is too large is not added, and the selection is cleared.
						if(fileContent.equals("large file")){
							TouchIdDialogs.c(this, "Request New Service@File is too large to upload." ,false);
							this.selectedFileText.setText("");
						} else {
							// The content is encoded a second time here, and this result replaces
							// the earlier one.
							fileContent = encodeImageOrPlaceholder(selectedFilePath);

							attachmentNames.add(fileName);
							attachmentNames.add(fileExtension);
							attachmentNames.add(fileSize);
							attachmentNames.add(fileContent);

							if(!this.attachments.contains(attachmentNames)){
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
									TouchIdDialogs.c(this, "Request New Service@File already uploaded.",false);
								}else if(emptyFile) {
									TouchIdDialogs.c(this, "Request New Service@Uploaded file has no Content. Please select another file to upload.",false);
								}

							}else if(!feedbackItemPdf.getFileSize().equals("0.0")){
								attachedFiles.add(feedbackItemPdf);
								refreshAttachmentList();
							} else {

								TouchIdDialogs.c(this, "Request New Service@Uploaded file has no Content. Please select another file to upload.",false);
							}

							documentNameEdit.setText("");
							this.selectedFileText.setText("");
							fileUploaded = true;
						}

					}

				}catch(Exception e){
				}

			}else{

				TouchIdDialogs.c(this, "Request New Service@Please select file to upload.",false);

			}

		}
		} finally
		{

		// This runs in finally so that every onClickEnter is paired with an exit, including the
		// early return above.
		ClickTracker.onClickExit();
		}
	}


}
