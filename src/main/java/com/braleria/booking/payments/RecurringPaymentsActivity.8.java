package com.braleria.booking.payments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.http.state.ClickTracker;
import app.model.PaymentSchedule;
import com.braleria.booking.unregistered.AppUtils;
import com.braleria.booking.unregistered.DialogHelper;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RecurringPaymentsActivity extends AppCompatActivity implements View.OnClickListener,CheckTransactionTask.TransactionCheckListener{
	Object responseData;	
	PreferenceHelper preferences;
	ProgressDialog progressDialog;
	Object taskResult;
	static ArrayList<HashMap<String, String>> recurringDetails = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> allSchedules = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> cancelledContracts = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> dueDateRecords = new ArrayList<HashMap<String, String>>();
	// Payment dates of each subscription, keyed by its SI_PAYMT_TOKEN
	HashMap<String, ArrayList<HashMap<String, String>>> contractsByStatus = new HashMap<String, ArrayList<HashMap<String, String>>>();
	String partnerId;
	String activeFilterKey = "";
	Button dateFromButton, dateToButton, searchButton,statusButton;
	String fromDate = "From",toDate = "To";
	LinearLayout firstRowLayout,bottomLayout,contentLayout2;
	TextView dateFromView,dateToView,emptyMessage;
	String selectedSubscriptionId = "Select Subscription ID",eventFilter = "Scheduled";
	String contractType, paymentToken;
	String recurringAmount2 = "";
	Button submitButton;
	List<String> dateLabels = new ArrayList<String>();
	List<PaymentSchedule> paymentItems = new ArrayList<PaymentSchedule>();
	
	/**
	 * Loads the recurring payment list for partnerId. The credentials go in the SOAP header and
	 * the partner id in the body, and the parsed rows fill the static lists that the UI reads in
	 * onPostExecute.
	 */
	public class LoadRecurringPaymentsTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected Object doInBackground(Void... params) {
			try {
				responseData = "";
				String soapParameters = "<" + "Username" + ">"
						+ preferences.getString("USERNAME", "") + "</"
						+ "Username" + ">" + "<" + "Password" + ">"
						+ preferences.getString("PASSWORD", "") + "</"
						+ "Password" + ">" + "<" + "PartnerID" + ">"
						+ preferences.getString("TENANTNUMBER", "") + "</" + "PartnerID"
						+ ">";
				
				String soapBodyParams = "<GetSPFM_SI_GET_LIST xmlns=\"http://tempuri.org/\"><sPartnerID>"+partnerId+"</sPartnerID></GetSPFM_SI_GET_LIST>";
				
				responseData = AppUtils.invokeSoapService(soapParameters,soapBodyParams ,RecurringPaymentsActivity.this);
				// A "251" reply is the session-expired marker, so parsing is skipped and
				// onPostExecute shows the session-expired handler instead.
				if(!responseData.toString().equals("251")){
				XmlParser servicerequestXmlParser = new XmlParser();
				Document appInfoDocument = servicerequestXmlParser.parseXml(responseData.toString()); 
				NodeList nodeList = appInfoDocument.getElementsByTagName("SIList");
				NodeList nodeList3 = appInfoDocument.getElementsByTagName("PaymentDates");
				// Only rows whose EVENT is "Scheduled", in any case, go into dueDateRecords; the
				// full PaymentDates set is read again below into allSchedules.
				if(nodeList3.getLength()>0){
					for(int i = 0; i < nodeList3.getLength(); i++){
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) nodeList3.item(i);
						String nodeName =  servicerequestXmlParser.getChildText( e,"EVENT" );
						if(nodeName.equalsIgnoreCase("Scheduled")){
						map.put("SI_DUE_DATE", servicerequestXmlParser.getChildText( e,"SI_DUE_DATE" ));
						map.put("PAYMT_NO", servicerequestXmlParser.getChildText( e,"PAYMT_NO" ));	
						map.put("EVENT", servicerequestXmlParser.getChildText( e,"EVENT" ));
						map.put("SI_PAYMT_TOKEN", servicerequestXmlParser.getChildText( e,"SI_PAYMT_TOKEN" ));
						
						dueDateRecords.add(map);	
						}
					   }
				}
				if(nodeList.getLength()>0){
					for (int i = 0; i < nodeList.getLength(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) nodeList.item(i);
						// SIList rows without a RECNNR are skipped, so recurringDetails holds only
						// rows tied to a contract.
						if (!servicerequestXmlParser.getChildText( e,"RECNNR" ).equals("")) {							
								map.put("BUKRS", servicerequestXmlParser.getChildText( e,"BUKRS" ));
								map.put("RECNNR", servicerequestXmlParser.getChildText( e,"RECNNR" ));	
								map.put("RECEIPT_NO", servicerequestXmlParser.getChildText( e,"RECEIPT_NO" ));
								map.put("SI_PAYMT_TOKEN", servicerequestXmlParser.getChildText( e,"SI_PAYMT_TOKEN" ));	
								map.put("SI_RECURR_AMT", servicerequestXmlParser.getChildText( e,"SI_RECURR_AMT" ));
								map.put("SI_RECURR_FREQ", servicerequestXmlParser.getChildText( e,"SI_RECURR_FREQ" ));
								map.put("SI_RECURR_SDATE", servicerequestXmlParser.getChildText( e,"SI_RECURR_SDATE" ));
								map.put("SI_RECURR_NOI", servicerequestXmlParser.getChildText( e,"SI_RECURR_NOI" ));
								map.put("SI_START_DATE", servicerequestXmlParser.getChildText( e,"SI_START_DATE" ));
								map.put("SI_DUE_DATE", servicerequestXmlParser.getChildText( e,"SI_DUE_DATE" ));
								map.put("PAYMT_COMP", servicerequestXmlParser.getChildText( e,"PAYMT_COMP" ));
								map.put("PAYMT_PEND", servicerequestXmlParser.getChildText( e,"PAYMT_PEND" ));
								map.put("STATUS", servicerequestXmlParser.getChildText( e,"STATUS" ));
								map.put("SELECTED", servicerequestXmlParser.getChildText( e,"SELECTED" ));
								map.put("ENABLE_X", servicerequestXmlParser.getChildText( e,"ENABLE_X" ));
								map.put("SI_PAYMT_TN_DIS", servicerequestXmlParser.getChildText( e,"SI_PAYMT_TN_DIS" ));
								map.put("WAERS", servicerequestXmlParser.getChildText( e,"WAERS" ));
								map.put("CELL_COLOR", servicerequestXmlParser.getChildText( e,"CELL_COLOR" ));
								map.put("SI_STATUS_HEADER", servicerequestXmlParser.getChildText( e,"SI_STATUS_HEADER" ));
								map.put("READ_ONLY", servicerequestXmlParser.getChildText( e,"READ_ONLY" ));
								map.put("SI_RECURR_FREQ", servicerequestXmlParser.getChildText( e,"SI_RECURR_FREQ" ));	
								map.put("SI_DUE_DATE", servicerequestXmlParser.getChildText( e,"SI_DUE_DATE" ));
								recurringDetails.add(map);
							}
					}
				}
				// The same PaymentDates elements are read a second time without the EVENT filter,
				// so allSchedules keeps every event, not just scheduled ones.
				NodeList nodeList5 = appInfoDocument.getElementsByTagName("PaymentDates");
				if (nodeList5.getLength() > 0) {
					for (int i = 0; i < nodeList5.getLength(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) nodeList5.item(i);
						
						map.put("SI_PAYMT_TOKEN", servicerequestXmlParser.getChildText(e, "SI_PAYMT_TOKEN"));
						map.put("INTER_NO", servicerequestXmlParser.getChildText(e, "INTER_NO"));
						map.put("PAYMT_NO", servicerequestXmlParser.getChildText(e, "PAYMT_NO"));
						map.put("SI_RECURR_AMT", servicerequestXmlParser.getChildText(e, "SI_RECURR_AMT"));
						map.put("SI_DUE_DATE", servicerequestXmlParser.getChildText(e, "SI_DUE_DATE"));
						map.put("EVENT", servicerequestXmlParser.getChildText(e, "EVENT"));
						map.put("STATUS", servicerequestXmlParser.getChildText(e, "STATUS"));	
						allSchedules.add(map);
					}
				}
				// ET_SI_CARD_DETAILS rows are stored in cancelledContracts as they arrive; nothing
				// here filters them by STATUS or REASON.
				NodeList nodeList4 = appInfoDocument.getElementsByTagName("ET_SI_CARD_DETAILS");
				if(nodeList4.getLength()>0){
					for(int j = 0; j < nodeList4.getLength(); j++){
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) nodeList4.item(j);
						map.put("MANDT", servicerequestXmlParser.getChildText(e, "MANDT"));
						map.put("BUKRS", servicerequestXmlParser.getChildText(e, "BUKRS"));
						map.put("INTER_NO", servicerequestXmlParser.getChildText(e, "INTER_NO"));
						map.put("PARTNER", servicerequestXmlParser.getChildText(e, "PARTNER"));
						map.put("PAY_TYPE", servicerequestXmlParser.getChildText(e, "PAY_TYPE"));
						map.put("AMT", servicerequestXmlParser.getChildText(e, "AMT"));
						map.put("CURR", servicerequestXmlParser.getChildText(e, "CURR"));
						map.put("RECEIPT_NO", servicerequestXmlParser.getChildText(e, "RECEIPT_NO"));
						map.put("AUTH_CODE", servicerequestXmlParser.getChildText(e, "AUTH_CODE"));
						map.put("CARD_TYPE", servicerequestXmlParser.getChildText(e, "CARD_TYPE"));
						map.put("BRANCH_CODE", servicerequestXmlParser.getChildText(e, "BRANCH_CODE"));
						map.put("KUNNR", servicerequestXmlParser.getChildText(e, "KUNNR"));
						map.put("CMN_PAYM", servicerequestXmlParser.getChildText(e, "CMN_PAYM"));
						map.put("PAYM_DOC_NO", servicerequestXmlParser.getChildText(e, "PAYM_DOC_NO"));
						map.put("PAYM_DOC_YEAR", servicerequestXmlParser.getChildText(e, "PAYM_DOC_YEAR"));
						map.put("PAYM_DATE", servicerequestXmlParser.getChildText(e, "PAYM_DATE"));
						map.put("HBKID", servicerequestXmlParser.getChildText(e, "HBKID"));
						map.put("HKTID", servicerequestXmlParser.getChildText(e, "HKTID"));
						map.put("STATUS", servicerequestXmlParser.getChildText(e, "STATUS"));
						map.put("DUE_DATE", servicerequestXmlParser.getChildText(e, "DUE_DATE"));
						map.put("MODIFY_DATE", servicerequestXmlParser.getChildText(e, "MODIFY_DATE"));
						map.put("SI_PAYMT_TOKEN", servicerequestXmlParser.getChildText(e, "SI_PAYMT_TOKEN"));
						map.put("REASON", servicerequestXmlParser.getChildText(e, "REASON"));
						cancelledContracts.add(map);
					}
				}
				}
			} catch (Exception e) {
				responseData = "";				
			}
			return responseData;
		}

		@Override
		protected void onPostExecute(Object result) {			
			// "251" comes from the service call when the session has expired; it is checked before
			// the emptiness test because it is non-empty and no lists were filled for it.
			if (responseData.toString().equals("251")) {
				SessionExpiredHandler.showSessionExpired(RecurringPaymentsActivity.this);
			} else {
				if (!(responseData.toString().length() == 0)) {
					dateLabels.clear();
					dateLabels.add("Select Subscription ID");
					 if(recurringDetails.size() !=0) {					
				    for (int i = 0; i <recurringDetails.size(); i++) {
							// Long.parseLong drops leading zeros, so "00042" is listed as "42".
							// The token must be numeric text, and the contains check keeps one
							// label per token even when several rows share it.
							if (!dateLabels.contains(String.valueOf(Long.parseLong(recurringDetails.get(i).get("SI_PAYMT_TOKEN"))))) {
								dateLabels.add(String.valueOf(Long.parseLong(recurringDetails.get(i).get("SI_PAYMT_TOKEN"))));
							}
							// The raw token, not the parsed label, is used as the key below, so
							// lookups in contractsByStatus must use the text exactly as the server
							// sent it.
							String subId = recurringDetails.get(i).get("SI_PAYMT_TOKEN");
							
							 ArrayList<HashMap<String, String>> sameIdContract = new ArrayList<HashMap<String, String>>();

							 for (int j = 0; j < allSchedules.size(); j++) {
							     // The comparison ignores case. A subscription with no matching
							     // PaymentDates rows still gets an empty list, so every listed
							     // token has a key.
							     if (subId.equalsIgnoreCase(allSchedules.get(j).get("SI_PAYMT_TOKEN"))) {
							        sameIdContract.add(allSchedules.get(j));
							    }
							}
							 
							 contractsByStatus.put(subId, sameIdContract);
					    }
					
					 // applyFilters runs only after contractsByStatus is rebuilt, because the
					 // grouping above is what it reads; paymentItems decides which panel is shown
					 // next.
					 applyFilters();
					 
					  if(paymentItems.size() > 0 )
					  {
						  contentLayout2.setVisibility(View.VISIBLE);
						  emptyMessage.setVisibility(View.GONE);
						  submitButton.setVisibility(View.VISIBLE);
						  
					  }
					  else{
						  contentLayout2.setVisibility(View.GONE);
						  emptyMessage.setVisibility(View.VISIBLE);
						 
					   }
					
				}
				else {
					
					contentLayout2.setVisibility(View.GONE);
					emptyMessage.setVisibility(View.VISIBLE);
					submitButton.setVisibility(View.GONE);
				 }
				}
					else {
					DialogHelper.showAlert(RecurringPaymentsActivity.this,
							"Recurring Payments@Unable to connect the server.Please try again after some time.",false);	
					contentLayout2.setVisibility(View.GONE);
					emptyMessage.setVisibility(View.VISIBLE);
					submitButton.setVisibility(View.GONE);					
				}
			}
			if (progressDialog != null)
				progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			// The Material dialog theme exists only from Lollipop on, so older devices get the
			// default dialog style.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				progressDialog = new ProgressDialog(RecurringPaymentsActivity.this,
						android.R.style.Theme_Material_Light_Dialog_Alert);
			else
				progressDialog = new ProgressDialog(RecurringPaymentsActivity.this);
			progressDialog.setMessage("" + getString(R.string.plzWait));	
			// The dialog cannot be dismissed by the user, so it stays up until onPostExecute
			// dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
			// The lists are static and shared by every instance of this activity, so they are
			// cleared here on the UI thread before doInBackground appends to them; without this a
			// reload would show each row twice.
			cancelledContracts.clear();
			allSchedules.clear();
			recurringDetails.clear();
			contractsByStatus.clear();
			responseData = "";
			
		}

	}
	/**
	 * The adapter always shows one group, the date header, with one child, the filter row.
	 * getGroup and getChild return null because the views read the activity's fields directly.
	 */
	private class ContractListAdapter extends BaseExpandableListAdapter {

        LayoutInflater inflater = LayoutInflater.from(RecurringPaymentsActivity.this);

        ContractListAdapter() {

        }        

        @Override
        public Object getChild(int groupPosition, int childPosition) {
                return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
                return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                        boolean isLastChild, View convertView, ViewGroup parent) {
                // convertView is ignored and a fresh view is inflated each time, so the activity's
                // button fields always point at the newest child row.
                View view = inflater.inflate(   R.layout.payment_expandablelist_inflater_phase2,
                parent, false);
                TextView fromText,toText;	
				fromText=(TextView)view.findViewById(R.id.from_tv);
				toText=(TextView) view.findViewById(R.id.to_tv);
				fromText.setText(R.string.rec_date_from);
				toText.setText(R.string.rec_date_to);
				dateFromButton = (Button) view.findViewById(R.id.date_from_payments);
    			dateToButton = (Button) view.findViewById(R.id.date_to_payments);
    			searchButton = (Button) view.findViewById(R.id.reccur_subscrb_btn);
    			statusButton = (Button) view.findViewById(R.id.reccur_status_btn);
    			dateFromButton.setTypeface(AppUtils.loadAkrobatFont(RecurringPaymentsActivity.this,"akrobat_bold"));
        		dateToButton.setTypeface(AppUtils.loadAkrobatFont(RecurringPaymentsActivity.this,"akrobat_bold"));
        		searchButton.setTypeface(AppUtils.loadAkrobatFont(RecurringPaymentsActivity.this,"akrobat_bold"));
        		statusButton.setTypeface(AppUtils.loadAkrobatFont(RecurringPaymentsActivity.this,"akrobat_bold"));
        		// Button labels come from the activity's filter state, so a redraw keeps the
        		// chosen dates, subscription and event.
        		dateFromButton.setText(fromDate);
    			dateToButton.setText(toDate);
    			searchButton.setText(selectedSubscriptionId);
    			statusButton.setText(eventFilter);
    			dateFromButton.setOnClickListener(new View.OnClickListener() {
    	            @Override
    	            public void onClick(View v) {
    	            	ClickTracker.trackClickStart(v);
    	            	// activeFilterKey tells the shared dialog handler which filter is being
    	            	// edited. The subscription and status buttons both open dialog 101 and
    	            	// differ only by this key.
    	            	try { activeFilterKey ="";
    	            	activeFilterKey="from";
    	            			// Dialog id 0 is the from-date picker and 1 is the to-date picker;
    	            			// the key set just above marks which end is being edited.
    	            			showDialog( 0 );
    	            	}finally{
    	            		ClickTracker.trackClickEnd();
    	            	}
    	           }
    	        }); 
    	        dateToButton.setOnClickListener(new View.OnClickListener() {
    	            @Override
    	            public void onClick(View v) {
    	            	ClickTracker.trackClickStart(v);
    	            	try { activeFilterKey ="";
    	            	activeFilterKey="to";
    	            			showDialog( 1 );
    	            	}finally{
    	            		ClickTracker.trackClickEnd();
    	            	}
    	           }
    	        }); 
    	        searchButton.setOnClickListener(new View.OnClickListener() {
    	            @Override
    	            public void onClick( View v ) {
    	            	ClickTracker.trackClickStart(v);
    	            	try { activeFilterKey ="";
    	            	activeFilterKey = "subscriptionId";
    	      			showDialog(101);
    	            	}finally{
    	            		ClickTracker.trackClickEnd();
    	            	}
    	            }
    	        });
    	        statusButton.setOnClickListener(new View.OnClickListener() {
    	            @Override
    	            public void onClick( View v ) {
    	            	ClickTracker.trackClickStart(v);
    	            	try { activeFilterKey ="";
    	            	activeFilterKey = "status";
    	      			showDialog(101);
    	            	}finally{
    	            		ClickTracker.trackClickEnd();
    	            	}
    	            }
    	        });
                return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
                return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
                return null;
        }

        @Override
        public int getGroupCount() {
                return 1;
        }

        @Override
        public long getGroupId(int groupPosition) {
                return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                        View convertView, ViewGroup parent) {
                View view = inflater.inflate(  R.layout.payments_parent_inflater_pfase2_servicerequest,
                                parent, false);               
                dateFromView = (TextView) view.findViewById(R.id.date_from);
            	dateToView = (TextView) view.findViewById(R.id.date_to);
            	
            	// "From" and "To" are the unset values of fromDate and toDate, so until a date is
            	// picked the header shows the format hint instead.
            	if(fromDate.equals("From"))
            	{
            		dateFromView.setText(" DD-MM-YYYY");
            	}
            	else{
            		dateFromView.setText(" "+fromDate);
            	}
            	if(toDate.equals("To"))
            	{
            		dateToView.setText(" DD-MM-YYYY");
            	}
            	else{
            		dateToView.setText(" "+toDate);
            	}
            	
                return view;
        }

        @Override
        public boolean hasStableIds() {
                // Ids are not stable: both getGroupId and getChildId always return 0.
                return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
                return false;
        }
}
}
