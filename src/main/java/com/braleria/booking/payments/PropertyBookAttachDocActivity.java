/*
 * Runs the document-upload and payment step of a property booking. It fetches the required
 * documents for the first selected unit over SOAP, lets the user attach a camera photo or gallery
 * file to each document row, and keeps an encoded copy of every attachment in shared static lists.
 * Once there are as many attachments as document rows and the terms box is ticked, pressing next
 * requests a payment reference and opens the payment gateway in a browser. The browser's return
 * data arrives in onNewIntent, which leads to either a cancel request or a confirm task that posts
 * the payment, the files and the booked units. The booking units and the fee are read from static
 * fields of PropertyBookSelectedActivity, so that screen has to fill them before this one starts.
 */
package com.braleria.booking.payments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.braleria.booking.unregistered.StoredCredentialCodec;
import com.braleria.booking.unregistered.PropertySearchListScreenActivity;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.SessionManager;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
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

@SuppressLint({ "SimpleDateFormat", "SdCardPath" })
public class PropertyBookAttachDocActivity extends AppCompatActivity implements OnClickListener
{
	Button nextButton;
	LinearLayout docListLayout;
	TextView emptyDocsLabel;
	// Set in onCreate from the login preferences. Every SOAP header reads USERNAME, PASSWORD and
	// TENANTNUMBER from whatever preference set this field holds when the request is built, and
	// startPayment reads EMAIL from it too.
	PreferenceHelper prefs;
	
	// Raw reply of the document-list call. doInBackground sets it to the empty string before the
	// call, so onPostExecute can call toString on it even when the request throws.
	Object documentsResponse;
	ProgressDialog documentsProgress;
	// One map per required document, built from the Documents elements of the reply. Its index is
	// the row position, and that same index, as text, is the key in selectedDocKeys and
	// uploadedFilePositions. It is static, so every instance shares it; onCreate and each load
	// clear it first.
	static ArrayList<HashMap<String,String>> documentTypes=new ArrayList<HashMap<String,String>>();
	static ArrayList<HashMap<String,String>> documentRecords=new ArrayList<HashMap<String,String>>();
	
	protected Toolbar toolbar;
	// Target file handed to the camera intent. onActivityResult reads it back for request code 1,
	// so it has to keep its value until the camera returns.
	File cameraFile;
	boolean pickerActive;
	// selectedDocKey holds the tag of the last attach icon tapped, which onActivityResult uses to
	// place the result in the right row. fileExtension, fileSizeText and fileContent are scratch
	// values that renderDocuments overwrites for each row.
	String cameraFileName,selectedDocKey,fileExtension,fileSizeText,fileContent;
	// Name and path of the most recently picked or captured file. onActivityResult sets them just
	// before it pushes them into the selected lists.
	static String fileName = "";
	static String filePath = "";
	// Each entry is a four-item list: display name, extension, size as a double string and encoded
	// content. The next button compares the size of this list with documentTypes, and
	// PaymentConfirmTask turns each entry into one file element.
	public static List<List<String>> uploadedFileEntries = new ArrayList<List<String>>();
	static ArrayList<HashMap<String,String>> cacheRecords=new ArrayList<HashMap<String,String>>();
	// ENTRIES ARE "<DOCUMENT POSITION>,<INDEX IN uploadedFileEntries>"
	ArrayList<String> uploadedFilePositions = new ArrayList<String>();
	
	// Operation names of the SOAP calls. onCreate prefixes each one with the service namespace,
	// while the request bodies write the same element names out directly.
	public String docRequestAction="GetSPFM_DOC_REQ";
	
	public String bookingConfirmAction="SETSPFM_PM_BOOKING_CONFIRM";
	public String paymentNoAction="GETSPFM_PM_PAYMENT_NO_GENERATE";
	public String createBackupAction="SETSPFM_CREATE_BACKUP";
	public String paymentUpdateAction="SETSPFM_UPDATE_PAYMENT_CONFIRM";
	public String cancelRequestAction="SETSPFM_UPDATE_CANCELLED_REQUEST";
	
	// An image used as a checkbox. onClick flips its background drawable and termsAccepted
	// together.
	ImageView termsCheckbox;
	TextView termsLink;

	// partnerId and username are read from the login preferences in onCreate, and partnerId goes
	// into every request body. bookingResponse and cancelResponse hold the raw replies that the
	// post-execute steps test for "251".
	String partnerId="",loginMode="",username="",password="",bookingResponse="",cancelResponse="";
	// These alias the static lists of PropertyBookSelectedActivity. The document request uses only
	// the unit at the first selected index, while the booking confirmation sends every selected
	// unit.
	List<HashMap<String,String>> bookingUnits;
	List<Integer> selectedUnitIndexes;
	View currentDocView = null;
	// Three parallel lists with one slot per row that has a picked file: the row key (the row
	// index as text), the file name and the file path. onActivityResult always removes and appends
	// all three at the same index, so one position always describes one file.
	ArrayList<String> selectedDocKeys=new ArrayList<String>(),
			selectedDocNames=new ArrayList<String>(),selectedDocPaths=new ArrayList<String>();
	boolean termsAccepted=false;
	ProgressDialog paymentNoProgress,bookingProgress;
	Object paymentNoResponse;
	// TransactionNo values taken from the Return elements of the booking reply. The list is
	// cleared before each confirm, and a non-empty list is what the code treats as a successful
	// booking.
	static ArrayList<HashMap<String,String>> transactionResults=new ArrayList<HashMap<String,String>>();
	// Payment reference produced by PaymentNumberTask. onNewIntent continues only when the
	// gateway's req_reference_number equals this value.
	String referenceNumber="";
	static ArrayList<HashMap<String,String>> pendingRecords=new ArrayList<HashMap<String,String>>();
	static ArrayList<HashMap<String,String>> extraRecords=new ArrayList<HashMap<String,String>>();
	
	/**PAYMENT RESPONSE**/
	String decodedReturnBody="",reqReferenceNumber="",authCode="",transactionId="",decision="",
			profileId="",transactionUuid="",reqAmount="",reqCurrency="",paymentMethod="",
			reasonCode="",authAmount="",authTransRefNo="",authResponse="",authAvsCode="",
			authAvsCodeRaw="",authCvResult="",authCvResultRaw="",authTime="",responseMessage="",
			tenantFlag="",paymentToken="",recurringFrequency="",recurringInstallments="",
			recurringAmount="",recurringStartDate="",todayDate="",todayCompact="",signedPaymentData="";
	// Copied from PropertyBookSelectedActivity.totalBookingFee in startPayment. Only a positive
	// amount opens the gateway.
	double paymentAmount=0;

	/** Encodes the file content to a String; returns "large file" when it cannot be read. */
	private String encodeFileContent (String filePath) {
		// The sentinel stays in place whenever reading or encoding throws an exception, for
		// example when the path no longer exists. renderDocuments compares against this exact text
		// to decide whether to show the too-large alert.
		String base64Data = "large file";
		try {
			File f = new File(filePath);
			byte[] fileBytes = readFileBytes(f);
			base64Data = StoredCredentialCodec.encode(fileBytes);
		} catch (Exception e) {
		}
		return base64Data;
	}
	
	// Rebuilds every document row from documentTypes. For each row that already has a picked file,
	// it encodes the file and records it in uploadedFileEntries. It runs after the load and after
	// every pick, so registration has to handle the same file turning up again: an identical
	// four-item entry is found by the contains check and skipped.
	private void renderDocuments()
	{
		// Clearing first keeps exactly one row per document type. Without it, each re-render after
		// a pick would add another full copy of the list.
		docListLayout.removeAllViews();
		for(int i=0;i<documentTypes.size();i++)
		{
			/**FORM VIEW FOR EACH DOCUMENT ROW FROM WEB SERVICE**/
			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
			currentDocView = vi.inflate(R.layout.renew_attach_documents_inflator, null);

			final TextView docName=(TextView)currentDocView.findViewById(R.id.renew_doc_name);
			final TextView uploadedName=(TextView)currentDocView.findViewById(R.id.renew_uploaded_doc_name);
			ImageView attachCopy=(ImageView)currentDocView.findViewById(R.id.renew_attach_copy);
			ImageView viewCopy=(ImageView)currentDocView.findViewById(R.id.renew_view_copy);
			// This view is never added to the layout. It only carries the row's file path to the
			// view-copy click listener.
			final TextView uploadedPath=new TextView(getApplicationContext());//PATH OF THE SELECTED IMAGE
			// The view icon stays hidden until a file path is known for this row.
			viewCopy.setVisibility(View.GONE);

			HashMap<String, String> docDisplayRow=documentTypes.get(i);

			docName.setText(docDisplayRow.get("DOC_NAME"));

			uploadedPath.setVisibility(View.GONE);

			/**ATTACH PROOF**/
			attachCopy.setTag(0+i);

			// The tag holds the row index. The click listener reads it back as selectedDocKey, so
			// the picked file comes back to this row.
			final ImageView attachButton=attachCopy;


			// Rows are matched by their index as text. For example, row 2 looks for "2" in
			// selectedDocKeys and then uses that position in the name and path lists.
			if(selectedDocKeys.size()>0 && selectedDocKeys.contains(String.valueOf(i)))
			{
				File file = new File(selectedDocPaths.get(selectedDocKeys.indexOf(String.valueOf(i))));
				// File.length returns a long, which is widened to double here, so the size text
				// reads like "2048.0". An empty or missing file gives "0.0", which the checks
				// below refuse as too small.
				double bytes = file.length();
				fileSizeText = String.valueOf(bytes);

				String imagepath = selectedDocPaths.get(
						selectedDocKeys.indexOf(String.valueOf(i)));
				fileContent = encodeFileContent(selectedDocPaths.get(
						selectedDocKeys.indexOf(String.valueOf(i))));
				// The extension is the text after the last dot; for example, "scan.pdf" gives
				// "pdf". If there is no dot, lastIndexOf returns -1 and substring(0) makes the
				// whole path the extension. The comparison with "pdf" below is case-sensitive.
				int ext = imagepath.lastIndexOf(".");
				String externalAttIn = selectedDocNames.get(
						selectedDocKeys.indexOf(String.valueOf(i)));
				fileExtension = selectedDocPaths.get(
						selectedDocKeys.indexOf(String.valueOf(i))).substring(ext+1);
				// The four items are added as name, extension, size and content, in that order.
				// PaymentConfirmTask reads them back by index 0 to 3.
				List<String> fileDetailsList = new ArrayList<String>();
				String uploadExists ="0";
				fileDetailsList.clear();

				/**PDF FILES ARE READ AND ENCODED DIRECTLY**/

				if (fileExtension.equals("pdf")) {
					// The PDF branch drops the earlier encoding and reads the bytes again into a
					// buffer sized from the file length, then encodes them with encodeBase64. If
					// an IOException occurs, the content stays empty.
					fileContent = "";
					File f = new File(selectedDocPaths.get(
							selectedDocKeys.indexOf(String.valueOf(i))));

					FileInputStream fileInputStreamReader = null;
					try {
						fileInputStreamReader = new FileInputStream(f);
						byte[] byteArray = new byte[(int) f.length()];
						fileInputStreamReader.read(byteArray);
						fileContent = new String(StoredCredentialCodec.encodeBase64(byteArray));
					} catch (IOException e) {
					}

					fileDetailsList.add(externalAttIn);
					fileDetailsList.add(fileExtension);
					fileDetailsList.add(fileSizeText);
					fileDetailsList.add(fileContent);
					// List equality compares the four strings one by one. Re-rendering an
					// unchanged file therefore finds its entry already present and leaves both
					// registries as they are.
					if(!uploadedFileEntries.contains(fileDetailsList))
					{
						// A zero-length file is never registered. The user gets an alert instead,
						// though the row still shows the file name and path.
						if(!fileSizeText.equals("0.0"))
						{
							prefs=PreferenceHelper.getPreferences(this,"WASL-PBK",0);
							String val=String.valueOf(i);

							// On the first registration the entry is appended and "row,index" is
							// recorded. For example, when row 1 is the first row picked, the
							// entries become [A] and the positions become ["1,0"].
							if(uploadedFilePositions.size()==0)
							{
								uploadedFileEntries.add(fileDetailsList);
								uploadedFilePositions.add(val+"," +
										Integer.toString(uploadedFileEntries.indexOf(fileDetailsList)));
							}
							else
							{
								uploadExists ="0";

								// Looks for this row's existing record. The trailing comma stops
								// row 1 from matching a record such as "11,3". If no record
								// exists, uploadExists stays "0", and "0" can never be in the list
								// because every record contains a comma.
								for(int k=0;k<uploadedFilePositions.size();k++)
								{
									if(uploadedFilePositions.get(k).startsWith(val+","))
									{
										uploadExists =uploadedFilePositions.get(k);
									}
								}

								try
								{
									Thread.sleep(2000);
								}
								catch(InterruptedException e)
								{

								}

								// A row that already has a record overwrites its entry in place,
								// so the number of entries stays equal to the number of rows with
								// files. Worked case: with positions ["1,0","0,1"], re-picking row
								// 1 finds "1,0" and replaces entry 0, while a first pick of row 2
								// appends at index 2 and records "2,2".
								if(uploadedFilePositions.contains(uploadExists))
								{
									String[] id = uploadExists.split(",");
									uploadedFileEntries.set(Integer.parseInt(id[1]), fileDetailsList);
								}
								else
								{
									uploadedFileEntries.add(fileDetailsList);
									uploadedFilePositions.add(val+"," +
											Integer.toString(uploadedFileEntries.indexOf(fileDetailsList)));
								}
							}
						}
						else
						{
							TouchIdDialogs.showDismissDialog(this,"Alert - Property Booking@File length is small.",false);
						}
					}

					// The name and the hidden path are filled even when registration was skipped,
					// so the view icon appears whenever a path exists.
					uploadedName.setText(selectedDocNames.get(
							selectedDocKeys.indexOf(String.valueOf(i))));
					uploadedPath.setText(selectedDocPaths.get(
							selectedDocKeys.indexOf(String.valueOf(i))));

					if(uploadedPath.getText().length()>0)
						viewCopy.setVisibility(View.VISIBLE);
					else
						viewCopy.setVisibility(View.GONE);

				}
				else {
					// fileContent was already encoded before this branch. Only when that did not
					// return the sentinel is the file encoded again and registered. Otherwise the
					// row gets no name or path and the too-large alert is shown.
					if (!fileContent.equals("large file")) {
						fileContent = encodeFileContent(selectedDocPaths.get(
								selectedDocKeys.indexOf(String.valueOf(i))));

						fileDetailsList.add(externalAttIn);
						fileDetailsList.add(fileExtension);
						fileDetailsList.add(fileSizeText);
						fileDetailsList.add(fileContent);
						// Same steps as the PDF branch: an identical entry is skipped, a zero-size
						// file is refused, and any other file is appended or replaces this row's
						// entry.
						if (!uploadedFileEntries.contains(fileDetailsList)) {
							if (!fileSizeText.equals("0.0")) {
								prefs = PreferenceHelper.getPreferences(this, "WASL-PBK", 0);
								String val = String.valueOf(i);
								if (uploadedFilePositions.size() == 0) {
									uploadedFileEntries.add(fileDetailsList);
									uploadedFilePositions.add(val + "," + Integer.toString(uploadedFileEntries.indexOf(fileDetailsList)));
								} else {
									uploadExists = "0";
									for (int k = 0; k < uploadedFilePositions.size(); k++) {
										if (uploadedFilePositions.get(k).startsWith(val+",")) {
											uploadExists = uploadedFilePositions.get(k);
										}
									}
									try {
										Thread.sleep(2000);
									} catch (InterruptedException e) {

									}
									if (uploadedFilePositions.contains(uploadExists)) {
										String[] id = uploadExists.split(",");
										uploadedFileEntries.set(Integer.parseInt(id[1]), fileDetailsList);
									} else {
										uploadedFileEntries.add(fileDetailsList);
										uploadedFilePositions.add(val + "," + Integer.toString(uploadedFileEntries.indexOf(fileDetailsList)));
									}
								}
							} else {
								TouchIdDialogs.showDismissDialog(this, "Alert - Property Booking@File length is small.", false);
							}
						}

						uploadedName.setText(selectedDocNames.get(
								selectedDocKeys.indexOf(String.valueOf(i))));
						uploadedPath.setText(selectedDocPaths.get(
								selectedDocKeys.indexOf(String.valueOf(i))));

						if (uploadedPath.getText().length() > 0)
							viewCopy.setVisibility(View.VISIBLE);
						else
							viewCopy.setVisibility(View.GONE);
					}
					else
					{
						TouchIdDialogs.showDismissDialog(this,"Alert - Property Booking@File is too large to upload.",false);
					}

				}

			}
			// Each tap is wrapped in ClickTracker enter and exit calls inside try/finally, the
			// same pattern every click handler in this class uses.
			attachButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					app.http.state.ClickTracker.onClickEnter(v);
					try
					{
						// The chooser dialog opens only when PermissionUtils reports the camera
						// group as granted. Otherwise this tap does nothing more here.
						if(app.permissions.PermissionUtils.requestPermissions(PropertyBookAttachDocActivity.this,
								app.permissions.PermissionUtils.PermissionGroup.CAM))
						{
							// The row index is saved in a field and in the pos preference before
							// any intent starts, because onActivityResult needs it to tell which
							// row the result belongs to.
							selectedDocKey=attachButton.getTag().toString();

							PreferenceHelper prefs=PreferenceHelper.getPreferences(PropertyBookAttachDocActivity.this,"WASL-PBK",0);
							SharedPreferences.Editor editor=prefs.edit();
							editor.putString("pos",selectedDocKey);
							editor.putString("st", uploadedName.getText().toString());
							editor.apply();

							final Dialog dialog = new Dialog(PropertyBookAttachDocActivity.this);

							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.upload_view);

							Button camera = (Button) dialog.findViewById(R.id.cameraButton);
							camera.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									app.http.state.ClickTracker.onClickEnter(v);
									try {
										pickerActive = false;
										dialog.dismiss();
										// use standard intent to capture an image
										if (SessionManager.sessionExpired) {
											SessionManager.sessionExpired = false;
										} else {
											Calendar cal = Calendar.getInstance();//Obtain timestamp
											// The MMM pattern gives a month abbreviation, so the
											// six pieces are year, month name, day, hour, minute
											// and second. They are joined with hyphens after the
											// "upload" prefix to form the file name.
											SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MMM:dd:HH:mm:ss"); //getting current date time using calendar class
											String[] datetime = sdf.format(cal.getTime()).split(":");
											String year = datetime[0];
											String month = datetime[1];
											String day = datetime[2];
											String hour = datetime[3];
											String min = datetime[4];
											String sec = datetime[5];
											cameraFileName = "upload" + year + "-" + month + "-" + day + "-" + hour + "-" + min + "-" + sec;

											cameraFile = null;

											Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

											// The photo goes to the app-specific external files
											// directory. Passing its file Uri as EXTRA_OUTPUT
											// makes the camera write the full image to that file
											// instead of returning a thumbnail. Sending a file Uri
											// to another app depends on the relaxed StrictMode
											// policy set in onCreate.
											cameraFile = new File(getExternalFilesDir(null),cameraFileName+".jpg");
											captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(cameraFile));

											// we will handle the returned data in
											// onActivityResult
											startActivityForResult(captureIntent, 1);
										}
									} finally {
										app.http.state.ClickTracker.onClickExit();
									}
								}
							});

							Button gallery = (Button) dialog.findViewById(R.id.galleryButton);
							gallery.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									app.http.state.ClickTracker.onClickEnter(v);
									try
									{
										pickerActive = false;
										dialog.dismiss();
										if(SessionManager.sessionExpired)
										{
											SessionManager.sessionExpired = false;
										}
										else
										{
											// Request code 2 marks a gallery pick.
											// onActivityResult turns the returned content Uri into
											// a file path through getPathFromUri.
											Intent intent = new Intent(Intent.ACTION_PICK,
													MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
											startActivityForResult(intent, 2);
										}
									}
									finally
									{
										app.http.state.ClickTracker.onClickExit();
									}
								}
							});
							dialog.show();
						}
					}
					finally
					{
						app.http.state.ClickTracker.onClickExit();
					}
				}
			});


			viewCopy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					app.http.state.ClickTracker.onClickEnter(v);
					try
					{
						if(SessionManager.sessionExpired)
						{
							SessionManager.sessionExpired = false;
						}
						else
						{
							// The hidden TextView holds this row's path. An empty path means
							// nothing was attached, and an alert is shown instead of a viewer.
							if(!uploadedPath.getText().toString().equals(""))
							{
								Intent intent = new Intent();
								intent.setAction(android.content.Intent.ACTION_VIEW);
								File file = new File(uploadedPath.getText().toString());
								String name = uploadedPath.getText().toString();
								int ext = name.lastIndexOf(".");
								MimeTypeMap mime = MimeTypeMap.getSingleton();
								String eType = uploadedPath.getText().toString().substring(ext+1);
								String type = mime.getMimeTypeFromExtension(eType);

								if(eType.equals("octet-stream") || eType.equals("jpeg") || eType.equals("png") || eType.equals("jpg"))
								{
									Uri uri = Uri.fromFile(file);
									intent.setDataAndType(uri, "image/*");
								}
								else if(type.contains("pdf"))
								{
									Uri uri = Uri.fromFile(file);
									intent.setDataAndType(uri, "application/pdf");
								}
								// When no app can handle the intent, startActivity throws, and
								// that is turned into a "no application" alert.
								try {
									startActivity(intent);
								}
								catch(Exception e)
								{
									TouchIdDialogs.showDismissDialog(PropertyBookAttachDocActivity.this,
											"Alert - Property Booking@No Application available to view the file.",false);
								}
							}
							else
							{
								TouchIdDialogs.showDismissDialog(PropertyBookAttachDocActivity.this,
										"Alert - Property Booking@No Document uploaded to view the file.",false);
							}
						}
					}
					finally
					{
						app.http.state.ClickTracker.onClickExit();
					}
				}
			});

			docListLayout.addView(currentDocView);
		}
	}

	/**ASYNC CLASS TO LOAD DOCUMENTS LIST FROM WEB SERVICE**/
	public class LoadDocumentsTask extends AsyncTask<Void, Void, Object>
	{

		/**
		 * The dialog cannot be cancelled and stays up until onPostExecute. documentTypes is
		 * cleared here, on the UI thread, before the background fill starts.
		 */
		@Override
		protected void onPreExecute()
		{
			// From Lollipop onward the Material light alert theme is used; older devices get the
			// default dialog theme. The other two tasks use the same choice.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				documentsProgress = new ProgressDialog(PropertyBookAttachDocActivity.this,
						android.R.style.Theme_Material_Light_Dialog_Alert);
			}
			else
			{
				documentsProgress = new ProgressDialog(PropertyBookAttachDocActivity.this);
			}
			documentsProgress.setMessage(getString(R.string.plzWait));
			documentsProgress.setCancelable(false);
			documentsProgress.show();

			/**ARRAY LISTS**/
			documentTypes.clear();
		}

		@Override
		protected Object doInBackground(Void... paramVarArgs)
		{
			// The contract type comes only from the unit at the first selected index. RES gives
			// PM01, COM gives PM02, and any other value sends an empty contract type. This line
			// runs outside the try, and onCreate starts the task only when both lists are
			// non-empty.
			String ro_type=bookingUnits.get(selectedUnitIndexes.get(0)).get("RO_TYPE"),
					contractType="";
			if(ro_type.equalsIgnoreCase("RES"))
			{
				contractType="PM01";
			}
			else if(ro_type.equalsIgnoreCase("COM"))
			{
				contractType="PM02";
			}
			XmlParser parser;
			NodeList nl;
			Element e;
			try
			{
				documentsResponse="";
				// Credentials go in the SOAP header and are read from prefs when the request is
				// built. Every task in this class builds a header of the same shape.
				String wsSoapHeader=
						"<Username>"+prefs.getString("USERNAME","")+"</Username>"+
						"<Password>"+prefs.getString("PASSWORD","")+"</Password>"+
						"<PartnerID>"+prefs.getString("TENANTNUMBER","")+"</PartnerID>";

				String wsSoapBody=
						"<GetSPFM_DOC_REQ xmlns=\"http://tempuri.org/\">"+
							"<sPartnerID>"+partnerId+"</sPartnerID>"+
							"<sBPtype>1</sBPtype>"+
							"<sProcessID>BK</sProcessID>"+
							"<sContractType>"+contractType+"</sContractType>"+
							"<sLanguage>EN</sLanguage>"+
						"</GetSPFM_DOC_REQ>";
				documentsResponse=WebServiceUtils.invokeSoapService(wsSoapHeader, wsSoapBody,
						PropertyBookAttachDocActivity.this);

				// A reply of exactly "251" skips parsing. onPostExecute then passes it to
				// SessionExpiredHandler instead of showing the list.
				if (!documentsResponse.toString().equals("251"))
				{
					/**PARSE RESPONSE TO GET DOCUMENTS LIST**/
					parser=new XmlParser();

					// Each Documents element becomes one map of its child values. The order of the
					// elements becomes the row order, and therefore the row keys.
					nl =parser.parseXml(documentsResponse.toString()).getElementsByTagName("Documents");

					if(nl.getLength()!=0)
					{
						/**RETRIEVE ALL DOCUMENTS**/
						for (int i = 0; i < nl.getLength(); i++)
						{
							// creating new HashMap to store document details
							HashMap<String,String> map=new HashMap<>();

							e=(Element) nl.item(i);

							map.put("BUKRS", parser.getValue(e, "BUKRS"));

							map.put("BP_TYPE", parser.getValue(e, "BP_TYPE"));

							map.put("PROCESS_ID", parser.getValue(e, "PROCESS_ID"));

							map.put("DOC_LEVEL", parser.getValue(e, "DOC_LEVEL"));

							map.put("RECNTYPE", parser.getValue(e, "RECNTYPE"));

							map.put("COUNTER", parser.getValue(e,"COUNTER"));

							map.put("DOC_NAME", parser.getValue(e, "DOC_NAME"));

							map.put("CATEGORY", parser.getValue(e, "CATEGORY"));

							map.put("SUB_CATEGORY", parser.getValue(e, "SUB_CATEGORY"));

							map.put("NO_DISPLAY", parser.getValue(e, "NO_DISPLAY"));

							map.put("MANDATORY", parser.getValue(e, "MANDATORY"));

							map.put("NO_MULTIPLE_FILE", parser.getValue(e, "NO_MULTIPLE_FILE"));

							/**ADDING DOCUMENT TO LIST**/
							documentTypes.add(map);
						}
					}
				}
			}
			catch (Exception e1)
			{
			}
			// Network and parse errors are swallowed, so documentTypes may stay empty or be only
			// partly filled. onPostExecute then shows the empty label or whatever rows did parse.
			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			// The dismiss call is guarded because the dialog may already have been closed.
			if (documentsProgress != null && documentsProgress.isShowing())
			{
				documentsProgress.dismiss();
			}

			// Session expiry is checked first. After that, the list is shown when at least one
			// document type parsed; otherwise the empty-documents label is shown.
			if (documentsResponse.toString().equals("251"))
			{
				SessionExpiredHandler.onSessionExpired(PropertyBookAttachDocActivity.this);
			}
			else if(documentTypes.size()!=0)
			{
				docListLayout.setVisibility(View.VISIBLE);
				emptyDocsLabel.setVisibility(View.GONE);

				renderDocuments();
			}
			else if(documentTypes.size() == 0)
			{
				docListLayout.setVisibility(View.GONE);
				emptyDocsLabel.setVisibility(View.VISIBLE);
			}
		}
	}

	/**FOR IMAGE COMPRESSION**/
	public String compressImage(String imagePath)
	{
		// Shrinks the image in place and returns the absolute path of the same file. Any exception
		// is swallowed and the same path is still returned, so callers cannot tell whether
		// compression took place.
		File imageFile = new File(imagePath);
		String imagePathNew = imageFile.getAbsolutePath();
		try
		{
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// A bounds-only decode reads the width and height without allocating any pixels.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(imageFile), null, o);

			// Find the correct scale value. It should be the power of 2.
			final int REQUIRED_SIZE = 100;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// Halves both sides for as long as each half stays at or above 100 px. For example,
			// 4000x3000 goes to 2000x1500, 1000x750, 500x375 and 250x187, then stops because 187/2
			// is 93, which gives scale 16.
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE
						|| height_tmp / 2 < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// inSampleSize is a power of two here. With scale 16, the decoder keeps about one
			// pixel from each 16x16 block.
			o2.inSampleSize = scale;
			Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(
					imageFile), null, o2);

			// Writing to the source file replaces the original capture with the smaller JPEG.
			// Quality 100 keeps the encoding loss small; the size reduction comes from the
			// sampling.
			FileOutputStream fOut = new FileOutputStream(imageFile);
			// JPEG quality 100, written back to the same file
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();

		} catch (FileNotFoundException e)
		{
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return imagePathNew;

	}

	/** Read the file as a byte array. */
	private  static byte[] readFileBytes (File f)  throws IOException {
		// Reads in a loop because one read may return fewer bytes than asked for. It stops when
		// the buffer is full or the stream reports end with -1.
		int offset = 0;
		int readLen = 0;
		InputStream is = new FileInputStream(f);
		int fileLen = (int) f.length();
		byte[] bytes = new byte[fileLen];
		while ((offset < fileLen) && ((readLen = is.read(bytes, offset, bytes.length-offset)) >= 0)) {
			offset += readLen;
		}
		// If the stream ends before the buffer is full, offset stays short of the file length and
		// an IOException is raised. encodeFileContent turns that into the "large file" sentinel.
		if (offset < fileLen) {
			throw new IOException("Could not completely read file " + f.getName());
		}
		is.close();
		return bytes;
	}

	// Queries the media store DATA column for the picked Uri through managedQuery, which ties the
	// cursor to the activity lifecycle, and returns the value in the first row. A null cursor
	// gives null, and onActivityResult then ignores the pick.
	public String getPathFromUri(Uri contentUri, Activity activity)
	{
		String[] proj={MediaStore.Images.Media.DATA};
		@SuppressWarnings("deprecation")
		Cursor cursor=activity.managedQuery(contentUri, proj, null, null, null);
		if(cursor==null)
			return null;
		int column_index=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		return cursor.getString(column_index);

	}

	// Only RESULT_OK is handled, so a cancelled camera or gallery leaves the row unchanged. Both
	// branches replace any earlier file for selectedDocKey and then re-render; encoding and
	// registration happen during that re-render.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK)
		{
			if(requestCode==1)
			{
				try
				{
					if(cameraFile!=null)
					{
						// Opening the stream throws FileNotFoundException when the camera wrote no
						// file, and that skips the whole update.
						FileInputStream in = new FileInputStream(cameraFile);
						BitmapFactory.Options options=new BitmapFactory.Options();
						options.inSampleSize = 10;

						String fpath = cameraFile.getAbsolutePath();
						// The name is the text after the last slash; for example, a path ending in
						// /upload-a.jpg gives upload-a.jpg.
						fileName = fpath.substring(fpath.lastIndexOf("/")+1,fpath.length());
						// compressImage rewrites the photo in place and returns its path, so the
						// stored path is the capture file itself.
						filePath = compressImage(fpath);

						// ADD SELECTED FILE / DOCUMENT TO DOCUMENTS LIST
						// REMOVING THE ITEM IF ALREADY PRESENT
						if(selectedDocKeys.contains(selectedDocKey))
						{
							// All three lists are removed at the same index so they stay aligned,
							// and the new values are then appended. The replaced row moves to the
							// end of the lists but is still found by its key.
							int pos=selectedDocKeys.indexOf(selectedDocKey);

							selectedDocKeys.remove(pos);
							selectedDocNames.remove(pos);
							selectedDocPaths.remove(pos);
						}

						selectedDocKeys.add(selectedDocKey);
						selectedDocNames.add(fileName);
						selectedDocPaths.add(filePath);

						// RENDERING UPDATED DOCUMENTS LIST
						renderDocuments();
					}
				}
				catch (FileNotFoundException e)
				{
				}
			}
			else if(requestCode ==2)
			{
				Uri uri=data.getData();

				String fpath = getPathFromUri(uri, PropertyBookAttachDocActivity.this);
				if(fpath==null)
					return;
				fileName = fpath.substring(fpath.lastIndexOf("/")+1,fpath.length());
				// Gallery files are used as they are, without compression, so their full size is
				// encoded later.
				filePath = fpath;

				// ADD SELECTED FILE / DOCUMENT TO DOCUMENTS LIST
				// REMOVING THE ITEM IF ALREADY PRESENT
				if(selectedDocKeys.contains(selectedDocKey))
				{
					int pos=selectedDocKeys.indexOf(selectedDocKey);

					selectedDocKeys.remove(pos);
					selectedDocNames.remove(pos);
					selectedDocPaths.remove(pos);
				}

				selectedDocKeys.add(selectedDocKey);
				selectedDocNames.add(fileName);
				selectedDocPaths.add(filePath);

				// RENDERING UPDATED DOCUMENTS LIST
				renderDocuments();
			}
		}
	}

	// Returns true without inflating a menu, so the toolbar shows only the navigation icon.
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_book_attachdoc);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Replacing the VM policy with an empty one removes the file-URI exposure check. That lets
		// the Uri.fromFile data in the camera and viewer intents be sent to other apps.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		try
		{
			// Clears the shared expiry flag so the click handlers' session checks do not consume
			// the first tap on this screen.
			SessionManager.sessionExpired = false;

			toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);

			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			toolbar.setNavigationIcon(R.drawable.backarrow_new);


			TextView title = (TextView) findViewById(R.id.toollbar_title);
			title.setText(R.string.pbk_book_head_text);

			// Builds todayDate as yyyy-MM-dd and todayCompact as yyyyMMdd, with zero padding;
			// month 3 and day 7 become "03" and "07". The confirm request dates and the fallback
			// recurring start date in the cancel request use these values.
			Calendar now = Calendar.getInstance();
			int yr, mo, dy;
			String monthStr, DayStr, todayDateStr;
			yr = now.get(Calendar.YEAR);
			// Calendar months are counted from 0, so 1 is added to get the calendar month number.
			mo = now.get(Calendar.MONTH) + 1;
			dy = now.get(Calendar.DAY_OF_MONTH);
			DayStr = String.valueOf(dy).trim();
			monthStr = String.valueOf(mo).trim();

			if (monthStr.length() == 1)
				monthStr = "0" + monthStr;
			if (DayStr.length() == 1)
				DayStr = "0" + DayStr;

			todayDate = yr + "-" + monthStr + "-" + DayStr;
			todayCompact = yr + "" + monthStr + "" + DayStr;

			Intent intent = getIntent();
			// The login extra selects the credential mode. Only "yes" sets tenantFlag to X, which
			// is sent as bIsTenant in the booking request.
			loginMode = intent.getStringExtra("login");


			/**INIT ARRAY LISTS**/
			documentTypes.clear();
			// The static lists keep their contents from earlier visits, so all shared state is
			// reset before the first load. The selection lists are instance fields but are cleared
			// as well.
			documentRecords.clear();
			transactionResults.clear();
			extraRecords.clear();
			cacheRecords.clear();
			uploadedFilePositions.clear();
			pendingRecords.clear();
			uploadedFileEntries.clear();

			selectedDocKeys.clear();
			selectedDocNames.clear();
			selectedDocPaths.clear();

			String docRequestSoapAction="http://tempuri.org/"+docRequestAction;
			String bookingConfirmSoapAction="http://tempuri.org/"+bookingConfirmAction;
			String paymentNoSoapAction="http://tempuri.org/"+paymentNoAction;
			String createBackupSoapAction="http://tempuri.org/"+createBackupAction;
			String paymentUpdateSoapAction="http://tempuri.org/"+paymentUpdateAction;
			String cancelRequestSoapAction="http://tempuri.org/"+cancelRequestAction;

			/**FIND WIDGETS**/
			docListLayout=(LinearLayout)findViewById(R.id.pbk_attached_doc_listview);
			emptyDocsLabel=(TextView)findViewById(R.id.pbk_attched_doc_textview);
			termsCheckbox = (ImageView) findViewById(R.id.pbk_terms_conditions_check);
			termsCheckbox.setOnClickListener(this);
			termsLink=(TextView)findViewById(R.id.pbk_terms_and_condition_txt);
			termsLink.setOnClickListener(this);
			termsLink.setPaintFlags(termsLink.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);

			nextButton=(Button) findViewById(R.id.pbk_select_next);
			nextButton.setOnClickListener(this);

			/**READ LOGIN DETAILS FROM SHARED PREFERENCES**/
			if(loginMode.equals("yes"))
			{
				// All three branches read the same preference set and keys. Only tenantFlag
				// differs: it is X for a logged-in user and empty otherwise.
				tenantFlag="X";

				prefs=PreferenceHelper.getPreferences(PropertyBookAttachDocActivity.this,"LOGINPREFERENCES",0);
				partnerId=prefs.getString("TENANTNUMBER","");
				username=prefs.getString("USERNAME","");
			}
			else if(loginMode.equals("no"))
			{
				prefs=PreferenceHelper.getPreferences(PropertyBookAttachDocActivity.this,"LOGINPREFERENCES",0);
				tenantFlag="";
				partnerId=prefs.getString("TENANTNUMBER","");
				username=prefs.getString("USERNAME","");
			}
			else
			{
				prefs=PreferenceHelper.getPreferences(PropertyBookAttachDocActivity.this,"LOGINPREFERENCES",0);
				tenantFlag="";
				partnerId=prefs.getString("TENANTNUMBER","");
				username=prefs.getString("USERNAME","");
			}
			password=prefs.getString("PASSWORD","");

			// These are the same list objects that the previous screen holds, not copies, so any
			// later change made there is also seen here.
			bookingUnits=PropertyBookSelectedActivity.bookingDetails;
			selectedUnitIndexes=PropertyBookSelectedActivity.selectedUnitIndices;

			// Documents load only when units are selected and a network is connected. With no
			// units, no request is made and the screen stays empty.
			if(bookingUnits.size()!=0 && selectedUnitIndexes.size()!=0)
			{
				/**CHECKING WHETHER NETWORK CONNECTION IS AVAILABLE OR NOT**/
				ConnectivityManager connectivityManager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
				if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
				{
					new LoadDocumentsTask().execute();
				}
				else
				{
					TouchIdDialogs.showDismissDialog(PropertyBookAttachDocActivity.this,
							"Alert - Property Booking@NetworkConnection not available.",false);
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onClick(View v)
	{
		app.http.state.ClickTracker.onClickEnter(v);
		try
		{
			if(SessionManager.sessionExpired)
			{
				SessionManager.sessionExpired = false;
			}
			else
			{
				if(v==nextButton)
				{

					// Next requires at least one document type and exactly as many registered
					// entries as document types. The terms check is done only after that.
					if(documentTypes.size()==0 || documentTypes.size()!=uploadedFileEntries.size())
					{
						TouchIdDialogs.showDismissDialog(PropertyBookAttachDocActivity.this,
								"Alert - Property Booking@Please upload all required documents.", false);
					}
					else if(!termsAccepted)
					{
						TouchIdDialogs.showDismissDialog(PropertyBookAttachDocActivity.this,
								"Alert - Property Booking@Please accept Terms and Conditions.", false);
					}
					else
					{
						/**CHECKING WHETHER NETWORK CONNECTION IS AVAILABLE OR NOT**/
						ConnectivityManager connectivityManager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
						if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
						{
							// A payment reference is requested first. The gateway opens only when
							// that request succeeds, through startPayment.
							new PaymentNumberTask().execute();
						}
						else
						{
							TouchIdDialogs.showDismissDialog(PropertyBookAttachDocActivity.this,
									"Alert - Property Booking@NetworkConnection not available.", false);
						}
					}
				}
				else if(v==termsCheckbox)
				{
					// Each tap toggles both the drawable and the flag, so the two always agree.
					if(!termsAccepted)
					{
						termsCheckbox.setBackgroundResource(R.drawable.checktick_s);
						termsAccepted=true;
					}
					else
					{
						termsCheckbox.setBackgroundResource(R.drawable.checktick);
						termsAccepted=false;
					}
				}
				else if(v==termsLink)
				{
					// Opens the fixed terms page in a browser; CLEAR_TOP is added to the view
					// intent.
					Intent browserIntent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.booking-portal.example/footer/terms-and-conditions-payment-credit-card"));
					browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(browserIntent);
				}
			}
		}
		finally
		{
			app.http.state.ClickTracker.onClickExit();
		}
	}

	/**START PAYMENT**/
	private void startPayment()
	{
		// Reads EMAIL from prefs and the fee from PropertyBookSelectedActivity. The
		// sap-wd-resumeurl parameter carries the app's propertybook_scheme string, and onNewIntent
		// parses the data the browser sends back.
		String email=prefs.getString("EMAIL","");
		paymentAmount=0;
		paymentAmount=PropertyBookSelectedActivity.totalBookingFee;
		if(paymentAmount>0)
		{
			String strAmount=String.valueOf(paymentAmount);
			// The token is the Md5Util.md5 value of the reference, the amount text and a fixed
			// "0.00" joined together. For example, reference R1 and fee 150.0 give the input
			// "R1150.00.00", because String.valueOf(150.0) is "150.0".
			signedPaymentData=referenceNumber+strAmount+"0.00";
			String md5Data=Md5Util.md5(signedPaymentData);

			String strParameterMsg="token="+md5Data+
					"&amt="+strAmount+
					"&ref_no="+referenceNumber+
					"&locale=en-US"+
					"&eservsource=3000"+
					"&sap-wd-resumeurl="+getResources().getString(R.string.propertybook_scheme)+
					"&email="+email+
					"&env="+getResources().getString(R.string.server);

			// The whole query string is Base64-encoded with DEFAULT flags, which wrap lines and
			// end with a newline. It is then URL-encoded so those characters and any +, / or =
			// survive inside the Request parameter.
			String encodedMsg=Base64.encodeToString(strParameterMsg.getBytes(), Base64.DEFAULT);

			Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.PAYMENT_GATEWAY_URL)+"Request="
					+ URLEncoder.encode(encodedMsg)));
			browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(browserIntent);
		}
		else
		{
			TouchIdDialogs.showDismissDialog(PropertyBookAttachDocActivity.this,
					"Alert - Property Booking@Requested amount cannot be processed.",false);
		}

	}

	/**TO GET PAYMENT REFERENCE NUMBER**/
	public class PaymentNumberTask extends AsyncTask<Void, Void, Object>
	{

		@Override
		protected void onPreExecute()
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				paymentNoProgress = new ProgressDialog(PropertyBookAttachDocActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			else
				paymentNoProgress = new ProgressDialog(PropertyBookAttachDocActivity.this);
			paymentNoProgress.setMessage(getString(R.string.plzWait));
			paymentNoProgress.setCancelable(false);
			paymentNoProgress.show();

			// Cleared so that a failed call leaves the reference empty, which onPostExecute
			// reports as "not generated".
			referenceNumber="";
		}

		@Override
		protected Object doInBackground(Void... paramVarArgs)
		{
			XmlParser parser;
			NodeList nl;
			try
			{
				// The same fee is sent to this service and to the gateway in startPayment. The
				// currency is fixed to AED.
				double bookingAmount=PropertyBookSelectedActivity.totalBookingFee;

				paymentNoResponse="";
				String wsSoapHeader=
						"<Username>"+prefs.getString("USERNAME","")+"</Username>"+
						"<Password>"+prefs.getString("PASSWORD","")+"</Password>"+
						"<PartnerID>"+prefs.getString("TENANTNUMBER","")+"</PartnerID>";

				String wsSoapBody=
						"<GETSPFM_PM_PAYMENT_NO_GENERATE xmlns=\"http://tempuri.org/\">"+
								"<sPartner>"+partnerId+"</sPartner>"+
								"<sCurrency>AED</sCurrency>"+
								"<dAmount>"+String.valueOf(bookingAmount)+"</dAmount>"+
						"</GETSPFM_PM_PAYMENT_NO_GENERATE>";
				paymentNoResponse=WebServiceUtils.invokeSoapService(wsSoapHeader, wsSoapBody,
						PropertyBookAttachDocActivity.this);

				if (!paymentNoResponse.toString().equals("251"))
				{
					/**PARSE RESPONSE TO GET PAYMENT REFERENCE NUMBER**/
					parser=new XmlParser();


					// If the reply holds several response elements, the loop keeps the result of
					// the last one.
					nl =parser.parseXml(paymentNoResponse.toString()).getElementsByTagName("GETSPFM_PM_PAYMENT_NO_GENERATEResponse");

					if(nl!=null)
					{
						if(nl.getLength()!=0)
						{
							/**RETRIEVE REFERENCE NUMBER**/
							for (int i = 0; i < nl.getLength(); i++)
							{
								Element element = (Element) nl.item(i);

								referenceNumber=parser.getValue(element, "GETSPFM_PM_PAYMENT_NO_GENERATEResult");

							}
						}
					}
				}
			}
			catch (Exception e1)
			{
			}
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Object result)
		{
			if (paymentNoProgress != null && paymentNoProgress.isShowing())
			{
				paymentNoProgress.dismiss();
			}

			// The order matters: the "251" reply is handled first, then a missing reference, and
			// only a non-empty reference opens the gateway.
			if(paymentNoResponse.toString().equals("251"))
			{
				SessionExpiredHandler.onSessionExpired(PropertyBookAttachDocActivity.this);
			}
			else if(referenceNumber.equals(""))
			{
				TouchIdDialogs.showDismissDialog(PropertyBookAttachDocActivity.this,
						"Alert - Property Booking@Your reference number not generated",false);
			}
			else
			{
				startPayment();
			}
		}
	}

	/** Escapes XML special characters in a value taken from the payment response. */
	private static String escapeXml(String value)
	{
		// & is replaced first so the ampersands of the entities added afterwards are not escaped a
		// second time. For example, a<b&c becomes a&lt;b&amp;c.
		return value.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;")
				.replace("\"","&quot;").replace("'","&apos;");
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent makes getIntent return this redirect intent instead of the one that first
		// started the activity.
		setIntent(intent);
		Intent paymentIntent=getIntent();
		if(paymentIntent.getDataString()!=null)
		{
			String paymentResult=paymentIntent.getDataString();

			/**APPLICATION RESUMED FROM BROWSER**/
			if(!paymentResult.equals(""))
			{
				// The data string is split on "=", and the piece after the first "=" is
				// Base64-decoded as UTF-8 into key=value pairs joined by &.
				String[] strTest=paymentResult.split("=");

				// new String with "UTF-8" declares UnsupportedEncodingException, which is an
				// IOException, and that is why this try ends with an IOException catch.
				try
				{
					/**INTIALIZATION**/
					reqReferenceNumber="";
					// Every parsed field is reset first so values from an earlier redirect cannot
					// carry over into this one.
					decodedReturnBody="";
					authCode="";
					paymentToken="";
					transactionId="";
					decision="";
					profileId="";
					transactionUuid="";
					reqAmount="";
					reqCurrency="";
					paymentMethod="";
					reasonCode="";
					authAmount="";
					authTransRefNo="";
					authResponse="";
					authAvsCode="";
					authAvsCodeRaw="";
					authCvResult="";
					authCvResultRaw="";
					authTime="";
					responseMessage="";
					recurringFrequency="";
					recurringInstallments="";
					recurringAmount="";
					recurringStartDate="";

					byte[] decodedReturnByte=Base64.decode(strTest[1], Base64.DEFAULT);
					decodedReturnBody =new String(decodedReturnByte,"UTF-8");

					/**PARSING RESPONSE BODY**/
					ArrayList<String> strEQ=new ArrayList<String>();
					@SuppressWarnings("resource")
					StringTokenizer st=new StringTokenizer(decodedReturnBody);
					ArrayList<HashMap<String,String>> paymentReturnValues=new ArrayList<HashMap<String,String>>();
					paymentReturnValues.clear();

					try
					{
						// Tokenizing on & gives pairs such as decision=ACCEPT; an empty body gives
						// no tokens.
						while (st.hasMoreTokens())
						{
							strEQ.add(st.nextToken("&"));
						}
					}
					catch(NoSuchElementException NSE)
					{
					}
					// Each pair becomes a one-entry map with its value XML-escaped, because these
					// values are later pasted into SOAP bodies. A key without a value throws
					// inside the loop, which is caught, so that key adds nothing.
					for(String a:strEQ)
					{
						@SuppressWarnings("resource")
						StringTokenizer tokenEQ=new StringTokenizer(a,"=");
						String text="",amount="";
						while (tokenEQ.hasMoreTokens())
						{
							try
							{
								text=tokenEQ.nextToken();
								amount=tokenEQ.nextToken();
								HashMap<String,String> value = new HashMap<String,String>();
								value.put(text, escapeXml(amount));
								paymentReturnValues.add(value);
							}
							catch(NoSuchElementException NSE)
							{
							}
						}
					}

					/**RETRIEVE INDIVIDUAL VALUES FROM PARSED RETURN BODY**/
					for (int j=0;j<paymentReturnValues.size();j++)
					{
						// Every map is checked against every key, so a key that appears twice
						// keeps its last value. Keys not listed here are ignored.
						if(paymentReturnValues.get(j).containsKey("req_reference_number"))
						{
							reqReferenceNumber=paymentReturnValues.get(j).get("req_reference_number");
						}
						if(paymentReturnValues.get(j).containsKey("auth_code"))
						{
							authCode=paymentReturnValues.get(j).get("auth_code");
						}
						if(paymentReturnValues.get(j).containsKey("transaction_id"))
						{
							transactionId=paymentReturnValues.get(j).get("transaction_id");
						}
						if(paymentReturnValues.get(j).containsKey("decision"))
						{
							decision=paymentReturnValues.get(j).get("decision");
						}
						if(paymentReturnValues.get(j).containsKey("req_profile_id"))
						{
							profileId=paymentReturnValues.get(j).get("req_profile_id");
						}
						if(paymentReturnValues.get(j).containsKey("req_transaction_uuid"))
						{
							transactionUuid=paymentReturnValues.get(j).get("req_transaction_uuid");
						}
						if(paymentReturnValues.get(j).containsKey("req_amount"))
						{
							reqAmount=paymentReturnValues.get(j).get("req_amount");
						}
						if(paymentReturnValues.get(j).containsKey("req_currency"))
						{
							reqCurrency=paymentReturnValues.get(j).get("req_currency");
						}
						if(paymentReturnValues.get(j).containsKey("req_payment_method"))
						{
							paymentMethod=paymentReturnValues.get(j).get("req_payment_method");
						}
						if(paymentReturnValues.get(j).containsKey("reason_code"))
						{
							reasonCode=paymentReturnValues.get(j).get("reason_code");
						}
						if(paymentReturnValues.get(j).containsKey("auth_amount"))
						{
							authAmount=paymentReturnValues.get(j).get("auth_amount");
						}
						if(paymentReturnValues.get(j).containsKey("auth_trans_ref_no"))
						{
							authTransRefNo=paymentReturnValues.get(j).get("auth_trans_ref_no");
						}
						if(paymentReturnValues.get(j).containsKey("auth_response"))
						{
							authResponse=paymentReturnValues.get(j).get("auth_response");
						}
						if(paymentReturnValues.get(j).containsKey("auth_avs_code"))
						{
							authAvsCode=paymentReturnValues.get(j).get("auth_avs_code");
						}
						if(paymentReturnValues.get(j).containsKey("auth_avs_code_raw"))
						{
							authAvsCodeRaw=paymentReturnValues.get(j).get("auth_avs_code_raw");
						}
						if(paymentReturnValues.get(j).containsKey("auth_cv_result"))
						{
							authCvResult=paymentReturnValues.get(j).get("auth_cv_result");
						}
						if(paymentReturnValues.get(j).containsKey("auth_cv_result_raw"))
						{
							authCvResultRaw=paymentReturnValues.get(j).get("auth_cv_result_raw");
						}
						if(paymentReturnValues.get(j).containsKey("auth_time"))
						{
							authTime=paymentReturnValues.get(j).get("auth_time");
						}
						if(paymentReturnValues.get(j).containsKey("message"))
						{
							responseMessage=paymentReturnValues.get(j).get("message");
						}
						if(paymentReturnValues.get(j).containsKey("payment_token"))
						{
							paymentToken=paymentReturnValues.get(j).get("payment_token");
						}
						if(paymentReturnValues.get(j).containsKey("req_recurring_frequency"))
						{
							recurringFrequency=paymentReturnValues.get(j).get("req_recurring_frequency");
						}
						if(paymentReturnValues.get(j).containsKey("req_recurring_number_of_installments"))
						{
							recurringInstallments=paymentReturnValues.get(j).get("req_recurring_number_of_installments");
						}
						if(paymentReturnValues.get(j).containsKey("req_recurring_amount"))
						{
							recurringAmount=paymentReturnValues.get(j).get("req_recurring_amount");
						}
						if(paymentReturnValues.get(j).containsKey("req_recurring_start_date"))
						{
							recurringStartDate=paymentReturnValues.get(j).get("req_recurring_start_date");
						}
						if(paymentReturnValues.get(j).containsKey("token"))
						{
							String tokenString=paymentReturnValues.get(j).get("token");
						}
					}

					/**CONFIRM OR CANCEL BASED ON THE PAYMENT DECISION**/
					if(!decodedReturnBody.equals(""))
					{
						// An empty decision does nothing. With a matching reference, ACCEPT starts
						// the confirm task and any other decision starts the cancel task; a
						// mismatched reference only shows an alert.
						if(!decision.equals(""))
						{
							if(reqReferenceNumber.equals(referenceNumber))
							{
								if(decision.equals("ACCEPT"))
								{
									/**CHECKING WHETHER NETWORK CONNECTION IS AVAILABLE OR NOT**/
									ConnectivityManager connectivityManager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
									NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
									if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
									{
										new PaymentConfirmTask().execute();
									}
									else
									{
										TouchIdDialogs.showDismissDialog(PropertyBookAttachDocActivity.this,
												"Alert - Property Booking@NetworkConnection not available.", false);
									}

								}
								else
								{
									/**CHECKING WHETHER NETWORK CONNECTION IS AVAILABLE OR NOT**/
									ConnectivityManager connectivityManager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
									NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
									if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
									{
										new CancelPaymentTask().execute();
									}
									else
									{
										TouchIdDialogs.showDismissDialog(PropertyBookAttachDocActivity.this,
												"Alert - Property Booking@NetworkConnection not available.", false);
									}

								}
							}
							else
							{
								TouchIdDialogs.showDismissDialog(PropertyBookAttachDocActivity.this,
										"Alert - Property Booking@Reference number not matched.",false);
							}
						}
					}
					else
					{
						// An empty decoded body is reported to the user as a reference number that
						// was not generated.
						TouchIdDialogs.showDismissDialog(PropertyBookAttachDocActivity.this,
								"Alert - Property Booking@Your reference number not generated",false);
					}

				}
				catch (IOException ioe)
				{
				}
			}
		}
	}

	/**CANCEL PAYMENT**/
	public class CancelPaymentTask extends AsyncTask<Void, Void, Object>
	{

		/**
		 * The cancel path shows no progress dialog; only the result alert appears when it
		 * finishes.
		 */
		@Override
		protected Object doInBackground(Void... paramVarArgs)
		{
			XmlParser parser;

			try
			{
				cancelResponse="";
				String wsSoapHeader;

				/**DATE NORMALIZATION**/
				SimpleDateFormat dateFormat1 = new SimpleDateFormat(
						"yyyyMMdd");
				// A non-empty start date is parsed and formatted again with yyyyMMdd, which leaves
				// a valid date unchanged. An empty one takes todayCompact from onCreate.
				if(!recurringStartDate.equals(""))
				{
					Date dt1 = dateFormat1.parse(recurringStartDate);
					String convertedDate = dateFormat1.format(dt1);
					recurringStartDate=convertedDate;
				}
				else
				{
					recurringStartDate=todayCompact;
				}


				/**CHECKING AUTH AMOUNT VALUE**/
				if(authAmount.equals(""))
				{
					authAmount="0.00";
				}

				/**CHECKING REQUEST AMOUNT VALUE**/
				if(reqAmount.equals(""))
				{
					reqAmount="0.00";
				}

				/**CHECKING RECURRING AMOUNT VALUE**/
				if(recurringAmount.equals(""))
				{
					recurringAmount="0.00";
				}

				/**CHECKING RECURRING START DATE**/
				if(recurringStartDate.equals(""))
				{
					recurringStartDate=todayCompact;
				}

				String payments="";

				// The loop runs once and payments starts empty, so the result is a single cancel
				// record.
				for(int i=0;i<1;i++)
				{
					payments=
							"<ZESRV_CANCEL_PAYMENT><Partner>"+partnerId+"</Partner><AuthTime></AuthTime><AuthAmount>"+authAmount+"</AuthAmount><AuthCode>"+authCode+"</AuthCode><AuthTransRefNumber>"+authTransRefNo+"</AuthTransRefNumber><Decision>"+decision+"</Decision><ReasonCode>"+reasonCode+"</ReasonCode><ReqAmount>"+reqAmount+"</ReqAmount><ReqCurrency>"+reqCurrency+"</ReqCurrency><ReqPaymentMethod>"+paymentMethod+"</ReqPaymentMethod><ReqProfileID>"+profileId+"</ReqProfileID><ReqRefNumber>"+reqReferenceNumber+"</ReqRefNumber><ReqTransUUID>"+transactionUuid+"</ReqTransUUID><TransactionID>"+transactionId+"</TransactionID><AuthAVSCode>"+authAvsCode+"</AuthAVSCode><AuthAVSRawCode>"+authAvsCodeRaw+"</AuthAVSRawCode><AuthCVResult>"+authCvResult+"</AuthCVResult><AuthCVResultRAW>"+authCvResultRaw+"</AuthCVResultRAW><AuthResponse>"+authResponse+"</AuthResponse><ReqRecurringAmount>"+recurringAmount+"</ReqRecurringAmount><ReqRecurringFrequency>"+recurringFrequency+"</ReqRecurringFrequency><ReqRecurringStartDate>"+recurringStartDate+"</ReqRecurringStartDate><ReqRecurringNoOfInstallments>"+recurringInstallments+"</ReqRecurringNoOfInstallments><PaymentToken>"+paymentToken+"</PaymentToken><Message>"+responseMessage+"</Message><ActualAmount>0.00</ActualAmount><ActualSIAmount>0.00</ActualSIAmount></ZESRV_CANCEL_PAYMENT>"+payments;
				}

				wsSoapHeader=
						"<Username>"+prefs.getString("USERNAME","")+"</Username>"+
						"<Password>"+prefs.getString("PASSWORD","")+"</Password>"+
						"<PartnerID>"+prefs.getString("TENANTNUMBER","")+"</PartnerID>";

				String wsSoapBody=
						"<SETSPFM_UPDATE_CANCELLED_REQUEST xmlns=\"http://tempuri.org/\">"+
								"<sPartnerId>"+partnerId+"</sPartnerId>"+
								"<oPayment>"+
									payments+
								"</oPayment>"+
						"</SETSPFM_UPDATE_CANCELLED_REQUEST>";

				cancelResponse=WebServiceUtils.invokeSoapService(wsSoapHeader, wsSoapBody, PropertyBookAttachDocActivity.this);

				if (!cancelResponse.toString().equals("251"))
				{
					/**PARSE RESPONSE**/
					parser=new XmlParser();
					parser.parseXml(cancelResponse.toString());
				}
			}
			catch (Exception e1)
			{
			}
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Object result)
		{


			// Any reply other than "251", including an empty one left after a swallowed error,
			// shows the cancelled message.
			if (cancelResponse.toString().equals("251"))
			{
				SessionExpiredHandler.onSessionExpired(PropertyBookAttachDocActivity.this);
			}
			else
			{
				TouchIdDialogs.showDismissDialog(PropertyBookAttachDocActivity.this,
						"Alert - Property Booking@Request is cancelled.",false);

			}
		}
	}

	// PAYMENT SUCCESS
	/**UPDATE PAYMENT CONFIRM**/
	public class PaymentConfirmTask extends AsyncTask<Void, Void, Object>
	{

		/**
		 * Sends two requests in order: first the payment confirmation, whose reply is stored in
		 * cancelResponse, then the booking confirmation. The booking is sent even when the first
		 * request fails, because the first try swallows its errors.
		 */
		@Override
		protected Object doInBackground(Void... paramVarArgs)
		{
			XmlParser parser;

			try
			{
				cancelResponse="";
				String wsSoapHeader;

				String payments="";


				for(int i=0;i<1;i++)
				{
					// AUTH_TIME is sent empty here, and the create, change and reprocess times are
					// fixed at 00:00:00 with todayDate from onCreate.
					payments=	"<ZESRV_OL_PAYMT>"+
							"<MANDT></MANDT>"+
							"<PAYMT_REFNO>"+reqReferenceNumber+"</PAYMT_REFNO>"+
							"<PARTNER>"+partnerId+"</PARTNER>"+
							"<TRANSACTION_ID>"+transactionId+"</TRANSACTION_ID>"+
							"<DECISION>"+decision+"</DECISION>"+
							"<REQ_PROFILEID>"+profileId+"</REQ_PROFILEID>"+
							"<REQ_TXN_UUID>"+transactionUuid+"</REQ_TXN_UUID>"+
							"<REQ_AMOUNT>"+reqAmount+"</REQ_AMOUNT>"+
							"<REQ_CURRENCY>"+reqCurrency+"</REQ_CURRENCY>"+
							"<REQ_PYMNT_METHOD>"+paymentMethod+"</REQ_PYMNT_METHOD>"+
							"<REASON_CODE>"+reasonCode+"</REASON_CODE>"+
							"<AUTH_AMOUNT>"+authAmount+"</AUTH_AMOUNT>"+
							"<AUTH_CODE>"+authCode+"</AUTH_CODE>"+
							"<AUTH_TXN_REFNO>"+authTransRefNo+"</AUTH_TXN_REFNO>"+
							"<AUTH_RESPONSE>"+authResponse+"</AUTH_RESPONSE>"+
							"<AUTH_AVS_CODE>"+authAvsCode+"</AUTH_AVS_CODE>"+
							"<AUTH_AVS_CODE_RW>"+authAvsCodeRaw+"</AUTH_AVS_CODE_RW>"+
							"<AUTH_CV_RESLT>"+authCvResult+"</AUTH_CV_RESLT>"+
							"<AUTH_CV_RESLT_RW>"+authCvResultRaw+"</AUTH_CV_RESLT_RW>"+
							"<AUTH_TIME></AUTH_TIME>"+
							"<SI_PAYMT_TOKEN></SI_PAYMT_TOKEN>"+
							"<SI_RECURR_AMT>0.00</SI_RECURR_AMT>"+
							"<SI_RECURR_FREQ></SI_RECURR_FREQ>"+
							"<SI_RECURR_SDATE>"+todayDate+"</SI_RECURR_SDATE>"+
							"<SI_RECURR_NOI></SI_RECURR_NOI>"+
							"<SI_STATUS></SI_STATUS>"+
							"<MESSAGE>"+responseMessage+"</MESSAGE>"+
							"<CREATE_ON>"+todayDate+"</CREATE_ON>"+
							"<CREATE_AT>00:00:00</CREATE_AT>"+
							"<CREATE_BY></CREATE_BY>"+
							"<CHANGED_ON>"+todayDate+"</CHANGED_ON>"+
							"<CHANGED_AT>00:00:00</CHANGED_AT>"+
							"<CHANGED_BY></CHANGED_BY>"+
							"<DELETED_X></DELETED_X>"+
							"<ACTUAL_AMOUNT>0.00</ACTUAL_AMOUNT>"+
							"<ACTUAL_SI_AMOUNT>0.00</ACTUAL_SI_AMOUNT>"+
							"<SPOOL_REF_NO>0</SPOOL_REF_NO>"+
							"<REPROCESSED_ON>"+todayDate+"</REPROCESSED_ON>"+
							"<REPROCESSED_AT>00:00:00</REPROCESSED_AT>"+
							"<REPROCESSED_BY></REPROCESSED_BY>"+
							"<CRM_SR_NO></CRM_SR_NO>"+
							"</ZESRV_OL_PAYMT>"+
							"";
				}

				wsSoapHeader=
						"<Username>"+prefs.getString("USERNAME","")+"</Username>"+
						"<Password>"+prefs.getString("PASSWORD","")+"</Password>"+
						"<PartnerID>"+prefs.getString("TENANTNUMBER","")+"</PartnerID>"
						+"";

				String wsSoapBody=
						"<SETSPFM_UPDATE_PAYMENT_CONFIRM xmlns=\"http://tempuri.org/\">"+
								"<sPartnerId>"+partnerId+"</sPartnerId>"+
								"<oPayment>" +
								payments +
								"</oPayment>" +
								"</SETSPFM_UPDATE_PAYMENT_CONFIRM>";

				cancelResponse=WebServiceUtils.invokeSoapService(wsSoapHeader, wsSoapBody, PropertyBookAttachDocActivity.this);

				if (!cancelResponse.toString().equals("251"))
				{
					/**PARSE RESPONSE**/
					parser=new XmlParser();
					parser.parseXml(cancelResponse.toString());
				}
			}
			catch (Exception e1)
			{
			}

			bookingResponse="";

			String files="";

			// Each registered entry becomes one file element. New elements are prepended, so the
			// XML lists the entries in reverse order. DOCU_NAME comes from documentTypes at the
			// same index i as the entry.
			for(int i=0;i<uploadedFileEntries.size();i++)
			{
				List<String> uploadedFileEntry = uploadedFileEntries.get(i);

				// The indexes 0 to 3 follow the order in which renderDocuments built each entry.
				String fileNameRW = uploadedFileEntry.get(0);
				String fileExtn = uploadedFileEntry.get(1);
				String fileSize = uploadedFileEntry.get(2);
				String fileContent = uploadedFileEntry.get(3);



				files="<ZESRV_TT_BOOK_FILE_LIST>" +
						"<fileName>"+fileNameRW+"</fileName>" +
						"<DOCU_NAME>"+documentTypes.get(i).get("DOC_NAME")+"</DOCU_NAME>" +
						"<FileContent>"+fileContent+"</FileContent>" +
						"</ZESRV_TT_BOOK_FILE_LIST>"+files;

			}

			String payments="";

			for(int i=0;i<1;i++)
			{
				// The same payment record as the first request, except that AUTH_TIME carries the
				// gateway's value and the time fields are empty.
				payments=
						"<ZESRV_OL_PAYMT>"+
								"<MANDT></MANDT>"+
								"<PAYMT_REFNO>"+reqReferenceNumber+"</PAYMT_REFNO>"+
								"<PARTNER>"+partnerId+"</PARTNER>"+
								"<TRANSACTION_ID>"+transactionId+"</TRANSACTION_ID>"+
								"<DECISION>"+decision+"</DECISION>"+
								"<REQ_PROFILEID>"+profileId+"</REQ_PROFILEID>"+
								"<REQ_TXN_UUID>"+transactionUuid+"</REQ_TXN_UUID>"+
								"<REQ_AMOUNT>"+reqAmount+"</REQ_AMOUNT>"+
								"<REQ_CURRENCY>"+reqCurrency+"</REQ_CURRENCY>"+
								"<REQ_PYMNT_METHOD>"+paymentMethod+"</REQ_PYMNT_METHOD>"+
								"<REASON_CODE>"+reasonCode+"</REASON_CODE>"+
								"<AUTH_AMOUNT>"+authAmount+"</AUTH_AMOUNT>"+
								"<AUTH_CODE>"+authCode+"</AUTH_CODE>"+
								"<AUTH_TXN_REFNO>"+authTransRefNo+"</AUTH_TXN_REFNO>"+
								"<AUTH_RESPONSE>"+authResponse+"</AUTH_RESPONSE>"+
								"<AUTH_AVS_CODE>"+authAvsCode+"</AUTH_AVS_CODE>"+
								"<AUTH_AVS_CODE_RW>"+authAvsCodeRaw+"</AUTH_AVS_CODE_RW>"+
								"<AUTH_CV_RESLT>"+authCvResult+"</AUTH_CV_RESLT>"+
								"<AUTH_CV_RESLT_RW>"+authCvResultRaw+"</AUTH_CV_RESLT_RW>"+
								"<AUTH_TIME>"+authTime+"</AUTH_TIME>"+
								"<SI_PAYMT_TOKEN></SI_PAYMT_TOKEN>"+
								"<SI_RECURR_AMT>0.00</SI_RECURR_AMT>"+
								"<SI_RECURR_FREQ></SI_RECURR_FREQ>"+
								"<SI_RECURR_SDATE>"+todayDate+"</SI_RECURR_SDATE>"+
								"<SI_RECURR_NOI></SI_RECURR_NOI>"+
								"<SI_STATUS></SI_STATUS>"+
								"<MESSAGE>"+responseMessage+"</MESSAGE>"+
								"<CREATE_ON>"+todayDate+"</CREATE_ON>"+
								"<CREATE_AT></CREATE_AT>"+
								"<CREATE_BY></CREATE_BY>"+
								"<CHANGED_ON>"+todayDate+"</CHANGED_ON>"+
								"<CHANGED_AT></CHANGED_AT>"+
								"<CHANGED_BY></CHANGED_BY>"+
								"<DELETED_X></DELETED_X>"+
								"<ACTUAL_AMOUNT>0.00</ACTUAL_AMOUNT>"+
								"<ACTUAL_SI_AMOUNT>0.00</ACTUAL_SI_AMOUNT>"+
								"<SPOOL_REF_NO>0</SPOOL_REF_NO>"+
								"<REPROCESSED_ON>"+todayDate+"</REPROCESSED_ON>"+
								"<REPROCESSED_AT></REPROCESSED_AT>"+
								"<REPROCESSED_BY></REPROCESSED_BY>"+
								"<CRM_SR_NO></CRM_SR_NO>"+
								"</ZESRV_OL_PAYMT>"+
								"";
			}

			String bookings="";
			for(int i=0;i<selectedUnitIndexes.size();i++)
			{
				// DISABLED FLAG
				String disabled="";

				// An INVALID value of "invalid" is sent as an empty Invalid element; any other
				// value is passed through as it is.
				if(bookingUnits.get(selectedUnitIndexes.get(i)).get("INVALID").equals("invalid"))
					disabled="";
				else
					disabled=bookingUnits.get(selectedUnitIndexes.get(i)).get("INVALID");

				// Each selected unit becomes one element, prepended like the files. UnitPrice is
				// parsed to a double and printed back, so "1500" is sent as "1500.0", which means
				// UNITPRICE has to parse as a number.
				bookings=
						"<ZESRV_BOOKING_UNITS>"+
							"<RO_TYPE>"+bookingUnits.get(selectedUnitIndexes.get(i)).get("RO_TYPE")+"</RO_TYPE>"+
							"<LocationNo>"+bookingUnits.get(selectedUnitIndexes.get(i)).get("SWENR")+"</LocationNo>"+
							"<BuildingNo>"+bookingUnits.get(selectedUnitIndexes.get(i)).get("SGENR")+"</BuildingNo>"+
							"<GRPBuildingNo>"+bookingUnits.get(selectedUnitIndexes.get(i)).get("GRP_SGENR")+"</GRPBuildingNo>"+
							"<RentalUnitNo>"+bookingUnits.get(selectedUnitIndexes.get(i)).get("SMENR")+"</RentalUnitNo>"+
							"<FlatUnitNo>"+bookingUnits.get(selectedUnitIndexes.get(i)).get("ZZFL_UNIT_NO")+"</FlatUnitNo>"+
							"<CurrentUsage>"+bookingUnits.get(selectedUnitIndexes.get(i)).get("ZZCURR_USAGE")+"</CurrentUsage>"+
							"<UnitType>"+bookingUnits.get(selectedUnitIndexes.get(i)).get("ZZUNIT_TYPE")+"</UnitType>"+
							"<UnitPrice>"+Double.parseDouble(bookingUnits.get(selectedUnitIndexes.get(i)).get("UNITPRICE"))+"</UnitPrice>"+
							"<FunctionalLocation>"+bookingUnits.get(selectedUnitIndexes.get(i)).get("TPLNR")+"</FunctionalLocation>"+
							"<BookingFee>"+bookingUnits.get(selectedUnitIndexes.get(i)).get("BOOKING_FEE")+"</BookingFee>"+
							"<FromDate>"+bookingUnits.get(selectedUnitIndexes.get(i)).get("DATE_FROM")+"</FromDate>"+
							"<ToDate>"+bookingUnits.get(selectedUnitIndexes.get(i)).get("DATE_TO")+"</ToDate>"+
							"<Invalid>"+disabled+"</Invalid>"+
						"</ZESRV_BOOKING_UNITS>"+bookings;

			}

			try
			{
				String wsSoapHeader=
						"<Username>"+prefs.getString("USERNAME","")+"</Username>"+
								"<Password>"+prefs.getString("PASSWORD","")+"</Password>"+
								"<PartnerID>"+prefs.getString("TENANTNUMBER","")+"</PartnerID>";

				// sReceiptNumber is the reference echoed back by the gateway. onNewIntent starts
				// this task only when that value equals the locally generated one.
				String wsSoapBody=
						"<SETSPFM_PM_BOOKING_CONFIRM xmlns=\"http://tempuri.org/\">"+
								"<sPartnerId>"+partnerId+"</sPartnerId>"+
								"<bIsTenant>"+tenantFlag+"</bIsTenant>"+
								"<oFileList>"+
								files+
								"</oFileList>"+
								"<sReceiptNumber>"+reqReferenceNumber+"</sReceiptNumber>"+
								"<oPayment>" +
								payments +
								"</oPayment>" +
								"<oBooking>"+
								bookings+
								"</oBooking>"+
								"</SETSPFM_PM_BOOKING_CONFIRM>";

				bookingResponse=WebServiceUtils.invokeSoapService(wsSoapHeader, wsSoapBody, PropertyBookAttachDocActivity.this);

				if (!bookingResponse.equals("251"))
				{
					/**PARSE BOOKING RESPONSE DETAILS**/
					parser=new XmlParser();
					Document doc = parser.parseXml(bookingResponse);

					// Each Return element adds its TransactionNo. If none are found, onPostExecute
					// reports the booking as not confirmed.
					NodeList errorElement = doc.getElementsByTagName("Return");

					if (errorElement.getLength() != 0)
					{
						for (int k = 0; k < errorElement.getLength(); k++) {
							/**RETRIEVE DETAILS THEN SET AS A HASHMAP TO AN ARRAYLIST**/
							HashMap<String, String> trasactionMap = new HashMap<String, String>();

							Element ele = (Element) errorElement.item(k);

							trasactionMap.put("TransactionNo", parser.getValue(ele, "TransactionNo"));

							transactionResults.add(trasactionMap);
						}
					}

				}
			}
			catch (Exception e1)
			{
			}
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Object result)
		{
			if (bookingProgress != null && bookingProgress.isShowing())
			{
				bookingProgress.dismiss();
			}


			// A "251" from either request goes to the session-expired handler. Otherwise any
			// Return element counts as success, and the last TransactionNo is shown to the user.
			if (cancelResponse.toString().equals("251") || bookingResponse.toString().equals("251"))
			{
				SessionExpiredHandler.onSessionExpired(PropertyBookAttachDocActivity.this);
			}
			else if(transactionResults.size()!=0)
			{
				String transId="";
				for (int i = 0; i < transactionResults.size(); i++) {
					transId = transactionResults.get(i).get("TransactionNo");
				}

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(PropertyBookAttachDocActivity.this);

				alertDialog.setTitle("Alert - Property Booking");
				alertDialog.setCancelable(false);
				alertDialog.setMessage("You have successfully booked your property. \nKindly refer to the below reference number : "+transId);
				alertDialog.setNeutralButton("OK",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// OK opens the property search list with RES category extras and
								// the current login mode. This activity is not finished here.
								Intent intent=new Intent(PropertyBookAttachDocActivity.this,PropertySearchListScreenActivity.class);
								intent.putExtra("category", "RES");
								intent.putExtra("login",loginMode);
								intent.putExtra("key", "RES");
								intent.putExtra("location", "");
								intent.putExtra("SCREEN","PropertySearch");
								startActivity(intent);
							}
						});
				alertDialog.show();
			}
			else
			{
				TouchIdDialogs.showDismissDialog(PropertyBookAttachDocActivity.this,
						"Alert - Property Booking@Booking could not be confirmed. Reference number : "+reqReferenceNumber,false);
			}
		}

		/**
		 * Clears the result lists before the background work starts. transactionResults has to
		 * start empty because success is judged by its size.
		 */
		@Override
		protected void onPreExecute() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				bookingProgress = new ProgressDialog(PropertyBookAttachDocActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			else
				bookingProgress = new ProgressDialog(PropertyBookAttachDocActivity.this);
			bookingProgress.setMessage(getString(R.string.plzWait));
			bookingProgress.setCancelable(false);
			bookingProgress.show();
			/**INIT ARRAY LISTS**/
			documentRecords.clear();
			transactionResults.clear();
			pendingRecords.clear();
			extraRecords.clear();

		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Each resume restarts the shared session timer, and onDestroy cancels it.
		SessionManager.restartTimer();
	}

	@Override
	public void onUserInteraction()
	{
		// Only the logged-in mode tracks the session. Each touch first shows the login dialog if
		// the session has already expired, and then restarts the timer.
		if(loginMode.equals("yes"))
		{
			if(SessionManager.sessionExpired)
			{
				TouchIdDialogs.showLoginDialog(PropertyBookAttachDocActivity.this,
						"Alert - Property Booking@Your session has been expired",false);
			}

			SessionManager.restartTimer();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		app.http.state.ClickTracker.onOptionsItemSelectedEnter(item);
		try {
			switch (item.getItemId()) {

				case android.R.id.home:
					// The toolbar's home arrow acts the same as the back button.
					onBackPressed();
					break;
			}

			return super.onOptionsItemSelected(item);
		} finally {
			app.http.state.ClickTracker.onOptionsItemSelectedExit();
		}
	}

	@Override
	protected void onStart()
	{
	    super.onStart();
	    // An analytics session runs from onStart to onStop, matching the time the activity is
	    // visible.
	    app.analytics.session.AnalyticsTracker.startSession(PropertyBookAttachDocActivity.this, "YOUR_ANALYTICS_API_KEY");
	}
	  
	@Override
	protected void onStop()
	{
	    super.onStop();
	    app.analytics.session.AnalyticsTracker.endSession(PropertyBookAttachDocActivity.this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		SessionManager.cancelTimer();
	}
}
