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

/**
 * Screen for raising a new service request: it loads the caller's rental units and the request
 * categories, then submits the request with any attachments. categoryList and attachmentList are
 * static, so their contents are shared by every instance of this screen.
 */
public class NewServiceRequestScreenActivity extends SideMenuActivity implements View.OnClickListener, CheckTransactionTask.TransactionCheckListener {

	static ArrayList<HashMap<String, String>> categoryList = new ArrayList<>();
	static ArrayList<HashMap<String, String>> attachmentList = new ArrayList<>();
	Button requestOnButton;
	Button requestTypeButton;
	Button categoryButton;
	Button subCategoryButton;
	EditText descriptionEdit;
	EditText documentNameEdit;
	ArrayList<String> categoryNames;
	PrefsHelper preferences;
	private EditText preferredDateEdit;
	private EditText preferredTimeEdit;
	String contractId;
	Object cachedResultA;
	Object cachedResultB;
	TextView statusView;
	private LinearLayout appointmentDateLayout;
	ProgressDialog processingDialog;
	String partnerId;
	ProgressDialog fetchDialog;
	public String getTextKeyService = "GetSPFM_SOTR_GET_TEXT_KEY";
	public String createNocService = "SETSPFM_SR_NOC_CREATE";
	public String createBackupService = "SETSPFM_CREATE_BACKUP";
	int propertyIndex = 0;
	int categoryIndex = 0;
	int categoryIndex2 = 0;
	int subCategoryIndex = 0;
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

	/**
	 * Escapes text before it is placed inside the SOAP XML. A null value stays null and would be
	 * joined into the request as the text "null".
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * Runs two SOAP calls one after the other: rental units, then categories. A failure in the
	 * first returns before the second call is made.
	 */
	public class LoadServiceDataTask extends AsyncTask<Void, Void, Object> {


		@Override
		protected void onPreExecute() {
			cachedResultA = "";
			fetchDialog = ProgressDialog.show(NewServiceRequestScreenActivity.this, "", getString(R.string.plzWait), true, true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling stops the load and closes the screen, because it cannot be used
					// without this data.
					LoadServiceDataTask.this.cancel(true);
					finish();
				}
			});

			// This overrides the cancelable=true passed to show(), so Back no longer dismisses the
			// dialog.
			fetchDialog.setCancelable(false);
			// Only categoryList is refilled on each load. It is static, so it must be cleared
			// before being filled again, or entries would pile up across loads.
			if(categoryList.size()!=0){
				categoryList.clear();
			}
			expectedReferenceNumber = "";

		}

		@Override
		protected Object doInBackground(Void... params) {
			try{
				String authPart = "<Username>" + preferences.getString("USERNAME", "") + "</Username><Password>"
						+ preferences.getString("PASSWORD", "") + "</Password><PartnerID>"
						+ preferences.getString("TENANTNUMBER", "")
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
								// The key is "SGENR/ZZFL_UNIT_NO", the same text later shown on
								// requestOnButton, so a selected unit can be found again. The
								// index order of dataList is relied on elsewhere: 2 is SMENR, 3 is
								// SGENR, 7 is ZZFL_UNIT_NO, 8 is ZZASSO_FLAT_NO, 11 is TPLNR and
								// 13 is RECNNR. Adding or reordering entries above shifts those
								// lookups.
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
				cachedResultB = "";
				return null;
			}
//Get Service Categories
			try{
				String authPart = "<Username>" + preferences.getString("USERNAME", "") + "</Username><Password>"
						+ preferences.getString("PASSWORD", "") + "</Password><PartnerID>"
						+ preferences.getString("TENANTNUMBER", "")
						+ "</PartnerID>";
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
						// This puts a second kind of entry in the same map, keyed by the English
						// type description and holding PROCESS_TYPE, so a chosen description can
						// be turned back into its code. A description that equals one of the fixed
						// keys, such as "MANDT", would overwrite that entry.
						map.put(parser.getChildText(e, "TYPE_DESC_EN"), parser.getChildText(e, "PROCESS_TYPE"));

						map.put("CATEGORY1", parser.getChildText(e, "CATEGORY1"));
						map.put("CATEGORY2", parser.getChildText(e, "CATEGORY2"));
						map.put(parser.getChildText(e, "CAT1_DESC_EN"), parser.getChildText(e, "CATEGORY1"));
						// The value joins the category code and the fee flag with "-". For
						// example, CATEGORY2 "C2" and NOC_FEE_X "X" give "C2-X". Readers must
						// split on the last "-" if the code itself can contain one.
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
				nodelist = document.getElementsByTagName("CurrentDateTime");
				nlength = nodelist.getLength();
				if (nlength != 0) {

					for (int i = 0; i < nodelist.getLength(); i++) {

						Element e = (Element) nodelist.item(i);
						// Only the last CurrentDateTime element's Today value is kept.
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
			// Both cached results must be non-null here. Every failure path in doInBackground sets
			// cachedResultB to "", and onPreExecute sets cachedResultA to "".
			if(cachedResultA.toString().equals("251") || cachedResultB.toString().equals("251")){
				SessionExpiredHandler.handleSessionExpired(NewServiceRequestScreenActivity.this);
			}else{
				// An empty cachedResultA means the unit request never returned data, so the
				// connection error is shown instead.
				if(cachedResultA.toString().length()!=0) {
					if (attachmentList.size() != 0) {
						for (int i = 0; i < attachmentList.size(); i++) {
							categoryNames.add(attachmentList.get(i).get("SGENR")+"/"+attachmentList.get(i).get("ZZFL_UNIT_NO"));
						}
						// Entry 1 is picked automatically only when more than one name exists.
						// Otherwise the button is left at "Select".
						if (categoryNames.size() > 1) {
							requestOnButton.setText(categoryNames.get(1));
							propertyIndex = 1;
							MultiValueMap mm = new MultiValueMap();
							Map mp = propertyDetails;
							List<String> dataList = new ArrayList<>();
							dataList.clear();
							// Every entry is scanned. If several keys match the button text, the
							// last match wins.
							Iterator it = mp.entrySet().iterator();
							while (it.hasNext()) {
								Map.Entry pair = (Map.Entry) it.next();
								if (requestOnButton.getText().toString().equals(pair.getKey().toString())) {
									dataList = (List<String>) pair.getValue();
								}
							}
							// These indices must match the order in which dataList was filled in
							// doInBackground. If no key matched the button text, dataList is empty
							// and these calls throw IndexOutOfBoundsException.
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
	 * Submits the service request built from the current selections, appointment fields and
	 * attachments.
	 */
	public class CreateBackupTask extends AsyncTask<Void, Void, Void> {
		String attachmentXml = "";
		String result = "";
		String errorMessage = "";


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The Material dialog theme exists only from API 21, so older devices use the default
			// theme.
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
				// Each entry is read as [name, type, size, content], so each list needs at least
				// four items.
				list = attachments.get(i);
				// each attachment is placed before the ones collected so far
				attachmentXml = "<AttachFile>" + "<FileName>" + xmlText(list.get(0)) + "</FileName>"
				+ "<FileType>" + xmlText(list.get(1)) + "</FileType><FileSize>"
				+ xmlText(list.get(2)) + "</FileSize><FileContent>" + xmlText(list.get(3)) + "</FileContent></AttachFile>" + attachmentXml;
			}
			try{
				String category2Value = categoryCode2;
				// A non-empty customSubCategory replaces the selected sub-category code.
				if(customSubCategory!=null && !customSubCategory.equals("")){
					category2Value = customSubCategory;
				}
				result = WebServiceUtils.invokeSoapService("<Username>" + preferences.getString("USERNAME", "") + "</Username><Password>" + preferences.getString("PASSWORD", "")
								+ "</Password><PartnerID>" + preferences.getString("TENANTNUMBER", "") + "</PartnerID>",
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
					// requestNumber is reset before parsing, so a reply without a result element
					// cannot be mistaken for a new request number.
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
							// Only the last Error element's message is kept. Any non-empty message
							// makes the request count as failed.
							errorMessage = parser.getChildText(e, "ErrorMsg");
						}
					}
				}
			}catch(Exception e){
				// An exception leaves result empty, which onPostExecute reports as a connection
				// failure.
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
				// Success needs all three conditions: a non-empty reply, a non-empty request
				// number and no error message.
				if (this.result.length() != 0 && requestNumber != null && !requestNumber.equals("") && errorMessage.equals("")) {
					AlertDialog.Builder alert = new AlertDialog.Builder(NewServiceRequestScreenActivity.this);
					alert.setTitle("Request New Service");
					alert.setCancelable(false);
					alert.setMessage("Your request number is "+requestNumber+".\nThank you for using Northwind customer eServices\nYour information has been successfully updated\nWe shall respond to you shortly.");
					alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The flag is used once. It suppresses one navigation and is then
							// reset.
							if (SessionManager.skipNavigation) {
								SessionManager.skipNavigation = false;
							} else {
								Intent intent = new Intent(NewServiceRequestScreenActivity.this, TransactionsScreenActivity.class);
								intent.putExtra("login", "yes");
								// CLEAR_TOP removes the screens above an existing transactions
								// screen instead of stacking a new copy on top.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						}
					});

					// Showing a dialog on a finishing activity can throw, because its window is
					// being removed.
					if(!isFinishing()) {
						alert.show();
					}
					// The form is reset only after a successful submission, so a failed attempt
					// keeps the user's input for a retry.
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
					// Both lists are cleared together, so the attachments on display and the files
					// sent next stay in step.
					attachments.clear();
					refreshAttachmentList();
				}else{
					TouchIdDialogs.showDismissDialog(NewServiceRequestScreenActivity.this, "Request New Service@Unable to connect the server.Please try again after some time.", false);
				}
			}
		}
	}

}
