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
 * Form screen for a new service request. Each pick dialog writes its choice into the matching
 * button and clears every selection below it, so a stale category, sub-category or fee is never
 * submitted with a new parent.
 */
public class NewServiceRequestScreenActivity extends SideMenuActivity implements View.OnClickListener, CheckTransactionTask.TransactionCheckListener {

	Button propertyButton,requestTypeButton,categoryButton,subCategoryButton,submitButton;
	Dialog timeDialog, dateDialog, categoryDialog, infoDialog, errorDialog, alertDialog;
	ArrayList<String> filePaths, fileNames, categoryNames, categoryNames2;
	static ArrayList<HashMap<String, String>> attachmentList = new ArrayList<HashMap<String,String>>();
	String selectedReasonId, amountInput, feeInput;
	LinearLayout detailsLayout;
	TextView amountText,feeText;
	int propertyIndex=0,categoryIndex=0,categoryIndex2=0,subCategoryIndex=0;
	String profileId="", categoryId= "", serviceCode = "", buildingNo ="", propertyType ="", 
			requestAction ="", unitNo="",associatedFlatNo="",functionalLocation="", contractNo = "",
			processType = "", processTypeDesc = "",categoryDesc = "", customSubCategory="",otherInfo="", categoryCode2 = "";
	String categoryCode;
	private LinearLayout appointmentDateLayout;
	TextView statusView;
	File currentFile;
	static String selectedFilePath;
	static String selectedFileName;
	String currentDirectory;
	ListView fileListView;
	String descriptionCache="";
	boolean attachmentSelected = false;
	File cameraFile;
	String fileName;
	private List<String> browserFullPaths = null;
	private String rootDirectory = "/sdcard";
	MultiValueMap propertyDetails = new MultiValueMap();
	static ArrayList<HashMap<String, String>> categoryList = new ArrayList<HashMap<String,String>>();
	public String paymentConfirmAction = "SETSPFM_UPDATE_PAYMENT_CONFIRM";
	public String cancelRequestKey = "SETSPFM_UPDATE_CANCELLED_REQUEST";
	private String previousTime = "";
	String pendingRequestId;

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

			listViewTimeDialog.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice, fileNames));

			// Re-checks the last index that was picked. After a parent changes it is reset to 0,
			// which is "Select".
			listViewTimeDialog.setItemChecked(categoryIndex, true);
			listViewTimeDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					ClickTracker.onItemClickEnter(view, position);
					try {
						// When the session has expired, the flag is cleared and the tap is
						// ignored, so the next tap goes through normally.
						if(SessionManager.sessionExpired){
							SessionManager.sessionExpired= false;
							return;
						}
						// Only the index is recorded here. The button and the dependent state
						// change when Done is pressed.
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
						// categoryIndex is a position in fileNames, which is the list this dialog
						// shows.
						requestTypeButton.setText(fileNames.get(categoryIndex));
						previousTime = requestTypeButton.getText().toString().trim();

						detailsLayout.setVisibility(View.GONE);
						feeInput= "";
						amountInput = "";
						selectedReasonId= ""; 
						amountText.setText("");
						feeText.setText("");
						// Returning to "Select" clears every dependent category choice.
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
								// Rows are maps keyed by description text. A row containing the
								// chosen type text as a key supplies its value as both categoryId
								// and processType. When several rows match, the last one wins.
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
								// Builds the distinct, non-empty first-level categories for the
								// chosen request type, with "Select" always at index 0.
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
						
						timeDialog.dismiss();
						// removeDialog makes the next showDialog(1) call onCreateDialog again.
						// This rebuilds the adapter from the current lists and re-checks the saved
						// index.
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
					// Cancelling also removes the dialog so it is rebuilt on the next open. The
					// index picked before cancelling is kept, though the button text is not
					// updated.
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
						categoryButton.setText(categoryNames.get(categoryIndex2));

						detailsLayout.setVisibility(View.GONE);
						feeInput = "";
						amountInput = "";
						selectedReasonId = "";
						amountText.setText(""); 
						feeText.setText(""); 
						// Choosing "Select" clears the sub-category and all service codes taken
						// from the category.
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
								// As with the request type, the category text is used as a key.
								// The last row holding it sets categoryCode and categoryCode2.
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
								// Second-level names must match both the chosen request type and
								// the chosen first-level category, and are deduplicated, with
								// "Select" first.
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
						// categoryNames2 is the list this dialog shows, so subCategoryIndex is a
						// position in it.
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
								// Only rows holding both the request type and the chosen
								// sub-category text as keys supply the service code. Once
								// serviceCode is set, later matching rows are ignored, so the
								// first match in categoryList wins.
								if(hashMap.containsKey(requestTypeButton.getText().toString().trim()) && hashMap.containsKey(subCategoryButton.getText().toString().trim())){
									// Value is "serviceCode" or "serviceCode-requestAction"
									String[] serviceCodeCustomCode=hashMap.get(subCategoryButton.getText().toString().trim()).split("-");
									if(serviceCode.equals("")){
										// With two or more parts, part 1 becomes requestAction,
										// and a non-empty requestAction switches the form to
										// payment. Example: "S01-P" gives serviceCode "S01" and
										// requestAction "P"; plain "S01" gives requestAction "".
										// Parts after the second are dropped.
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
							// A non-empty requestAction means the service is charged. The button
							// reads Pay and the fee is fetched only with an active connection;
							// with no connection only an alert is shown.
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
								// A free service has no fee, so the fee details are hidden and
								// cleared.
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
						// filePaths backs this dialog. A new property resets every request-type
						// and category choice below it.
						propertyButton.setText(filePaths.get(propertyIndex));

						detailsLayout.setVisibility(View.GONE);
						feeInput = ""; amountInput = "";
						selectedReasonId= "";
						amountText.setText(""); feeText.setText("");
						if(propertyButton.getText().equals("Select")){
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
							new MultiValueMap();
							Set<Map.Entry<String, List<String>>> set;
							set = ((HashMap) propertyDetails).entrySet();
							List<String> tempPropertyDetails =new ArrayList<String>(); 															//getting the property data..
							tempPropertyDetails.clear();
							for (Map.Entry<String, List<String>> m : (Set<Map.Entry<String, List<String>>>)set)
							{
								if(propertyButton.getText().toString().equals(m.getKey().toString())){
									tempPropertyDetails = m.getValue();
								}
							}

							// Fixed positions in the property detail list: 2 is the property type,
							// 3 the building, 7 the unit, 8 the associated flat, 11 the functional
							// location and 13 the contract. The list must have at least 14
							// entries. If no key equals the button text, the list stays empty and
							// get(2) throws.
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

			errorDialog = new Dialog(this);
			errorDialog.setCancelable(true);
			errorDialog.setCanceledOnTouchOutside(true);
			errorDialog.getWindow();
			errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			errorDialog.setContentView(R.layout.custom_spinner);
			errorDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			final Button doneBtn=(Button)errorDialog.findViewById(R.id.doneBtn);
			// The file browser has no Done action; a file is chosen by tapping it.
			doneBtn.setVisibility(Button.GONE);
			fileListView = (ListView) errorDialog.findViewById(R.id.spinnerListview);
			// Fills fileListView with the root directory contents before the dialog is shown.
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
						// browserFullPaths is parallel to the rows shown, so position indexes it
						// directly.
						currentFile = new File(
								browserFullPaths.get(position));
						if (currentFile.isDirectory()) {
							// Readable folders open in place. Unreadable ones only show an alert
							// and leave the dialog open.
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
							// Choosing a file closes the browser. The shown path, directory + "/"
							// + name, becomes the static selectedFilePath.
							selectedFileName = currentFile.getName().trim();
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
						// The dialog is closed before the session check, so an expired session
						// still dismisses it but starts no capture.
						attachmentSelected = false;
						alertDialog.dismiss();
						removeDialog(102);
						if(SessionManager.sessionExpired){
							SessionManager.sessionExpired= false;
							return;
						}
						Calendar c = Calendar.getInstance(); 
						// The colon-separated date is split and re-joined with hyphens. Example:
						// 2020:Jan:05:14:03:09 gives "upload2020-Jan-05-14-03-09".
						SimpleDateFormat df = new SimpleDateFormat("yyyy:MMM:dd:HH:mm:ss");
						String formattedDate = df.format(c.getTime());
						String[] currentDate = formattedDate.split(":");
						fileName = "upload"+ currentDate[0]+"-"+currentDate[1]+"-"+currentDate[2]+"-"+currentDate[3]+"-"+currentDate[4]+"-"+currentDate[5];
						cameraFile = null;
						Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);					
						// The camera writes the photo to this file on external storage. Request
						// code 1 marks a camera result.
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
						Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// Request code 2 marks a gallery pick, keeping it apart from the camera
						// result.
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

		default:
			// Ids other than 1–4, 101 and 102 produce no dialog.
			return null;


		}
	}

}
