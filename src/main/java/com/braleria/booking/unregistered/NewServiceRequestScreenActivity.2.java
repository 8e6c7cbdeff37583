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
	Button requestOnButton,requestTypeButton,categoryButton,
	subCategoryButton;
	EditText emailInput,documentNameEdit,
	descriptionEdit;
	String customerName,customerPhone,category,pendingRequestId,
	mobileNumber,contractId;
	private EditText preferredDateEdit,preferredTimeEdit;
	ArrayList<String> filePaths;
	File cameraFile;
	Object resultObject;
	static String selectedFilePath,selectedFileName;
	static ArrayList<HashMap<String,String>> attachmentList = new ArrayList<HashMap<String,String>>();
	TextView statusView;
	public String createNocKey="SETSPFM_SR_NOC_CREATE";
	public String backupCreateCode = "SETSPFM_CREATE_BACKUP",paymentConfirmAction="SETSPFM_UPDATE_PAYMENT_CONFIRM",
	cancelRequestKey="SETSPFM_UPDATE_CANCELLED_REQUEST";
	
	String buildingNo = "",mobileNo="",propertyType="",requestAction="",
	unitNo = "",associatedFlatNo ="",functionalLocation = "",
	contractNo = "",categoryCode2 = "";
	
	boolean attachmentSelected = false;
	
	String expectedReferenceNumber="",decodedResponse="",paymentRefNo="",authCode="",
	transactionId="",decision="",profileId="",transUuid="",amount="",
	currency="",paymentMethod="",reasonCode="",authAmount="",
	authTransRef="",authResponse="",authAvsCode="",authAvsCodeRaw="",
	authCvResult="",authCvResultRaw="",message="",paymentToken="";


	String recurringFrequency="",recurringInstallments="",
	recurringAmount="",formattedDate="";

	MultiValueMap propertyDetails = new MultiValueMap();
	String expectedToken="",token="",nextScreen="";
	String resultText;
	
	@Override
	public void submitRequest(String status)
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
			if (filePaths.size()>1 && (pendingRequestId.equals("") || pendingRequestId.equals("Select"))) {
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
				if (targetStringLength == mobileNumber.length()) {

					if (targetStringLength == mobileNumber.length()) {

					} else {
						return;
					}
					mobileNo = mobileNumber;
					if (attachmentList.size() != 0) {
						MultiValueMap mvm = new MultiValueMap();
						mvm = propertyDetails;
						List l = new ArrayList();
						l.clear();
						// gets a set of the entries in the HashMap

						for (Map.Entry entry : (Set<Map.Entry>) mvm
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
					errorMessage = "Please provide valid mobile number.";
					TouchIdDialogs.showDismissDialog(this, errorMessage, false);
				}
			}
			else
			{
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

							MultiValueMap mvm = new MultiValueMap();
							mvm = propertyDetails;
							List l = new ArrayList();
							l.clear();
							// gets a set of the entries in the HashMap

							for (Map.Entry entry : (Set<Map.Entry>) mvm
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		switch(requestCode) {
		case 1 :
			if(resultCode == RESULT_OK) {
				try{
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
				String path = getFilePath(originalUri, this);
				selectedFileName = path.substring(path.lastIndexOf("/") + 1, path.length());
				statusView.setText(path);
				selectedFilePath = statusView.getText().toString().trim();
			}
			break;
			
		case 1011:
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
                		paymentRefNo="";decodedResponse="";authCode="";paymentToken="";
                		token="";transactionId="";decision="";profileId="";transUuid="";
                		amount="";currency="";paymentMethod="";reasonCode="";
                		authAmount="";authTransRef="";authResponse="";authAvsCode="";
                		authAvsCodeRaw="";authCvResult="";authCvResultRaw="";
                		message="";recurringFrequency="";recurringInstallments="";
                		recurringAmount="";formattedDate="";
                		
            			byte[] data = Base64.decode(responseParts[1], Base64.DEFAULT);
            			String text = new String(data, "UTF-8");
            			decodedResponse=text;
            			ArrayList<String> segment=new ArrayList<String>();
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
}
