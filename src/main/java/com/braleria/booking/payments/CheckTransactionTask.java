/*
 * Checks on a background thread whether the server holds a given transaction, by sending one SOAP
 * call built from the stored login and four caller values. onPreExecute loads the login
 * preferences and shows a wait dialog. doInBackground builds and sends the envelope and reads the
 * result text. onPostExecute closes the dialog and either hands a 251 status to the
 * expired-session handler or passes the result to the launching activity. The response field
 * carries the raw reply from the worker thread to the main thread.
 */
package com.braleria.booking.payments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import thirdparty.common.http.RequestParameter;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CheckTransactionTask extends AsyncTask<String, Integer, String> {

	Context context;
	
	/** holds preferences object */
	PreferenceHelper preferences;

	/** method type for HTTPRequest object, initially it is GET, modify it if
	 * different type of request needs be sent */
	String requestMethod = "GET";

	ProgressDialog progressDialog = null;

	/**
	 * SOAP operation name; it is used as the body element, as the reply element with "Response"
	 * appended and as the result element with "Result" appended, so changing it changes all three.
	 */
	public String transactionOperation = "GETSPFM_CHECK_TRANSACTION_EXIST";
	
	/** reference for webservice response*/
	Object response = "";

	List<RequestParameter> params;
	
	/**
	 * Receives the result on the main thread; it is the activity passed to the constructor.
	 */
	TransactionCheckListener listener;

	
	public interface TransactionCheckListener {
		void onTransactionChecked(String checkParameter);
	}
	
	

	@SuppressWarnings("unchecked")
	public CheckTransactionTask(Activity parent, String requestMethod, List<RequestParameter> params) {
		// The parent activity must implement TransactionCheckListener, otherwise this cast throws
		// ClassCastException when the task is created.
		listener = (TransactionCheckListener)parent;
		this.context = parent;
		this.requestMethod = requestMethod;
		this.params = params;
	}
	
	/**
	 * Replaces the five XML special characters so stored credentials and caller values cannot
	 * alter the envelope's structure; "<x>" becomes "&lt;x&gt;". A null input yields null, which
	 * string concatenation then writes as the text "null".
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns the Result child's text, an empty string when the reply is the 251 status or has no
	 * matching Response element, and null when any step throws. preferences must already have been
	 * set by onPreExecute.
	 */
	private String checkTransactionExists(String tenantNumber, String recconr, String processID, String sivModifFlag){
		
		try{
			
			String result = "";
			
			// Cleared before the call so a value from an earlier run cannot be mistaken for this
			// reply in onPostExecute.
			response = "";
			
		    String username = preferences.getString("USERNAME", "");
			
			/** holds password.*/
			String password = preferences.getString("PASSWORD", "");
				
			/**holds soapheader for webservice  call*/
			String soapHeaderParameters = "<Username>" + escapeXml(username) + "</Username><Password>" + escapeXml(password) + "</Password><PartnerID>"
							+ escapeXml(preferences.getString("TENANTNUMBER", "")) + "</PartnerID>";
			
			String soapBodyParameters  = "<"+transactionOperation+" xmlns=\"http://tempuri.org/\"><sPartnerID>"+escapeXml(tenantNumber)+"</sPartnerID><sReccner>"+escapeXml(recconr)+"</sReccner><sProcessID>"+escapeXml(processID)+"</sProcessID><sSI_Modif_Flag>"+escapeXml(sivModifFlag)+"</sSI_Modif_Flag></"+transactionOperation+">";
			
			// Blocking network call on the worker thread; the raw reply is kept in the shared
			// field for onPostExecute.
			response = WebServiceUtils.invokeSoapService(soapHeaderParameters, soapBodyParameters, context);
				
				/**parses the response unless it is the 251 status */
				if(!response.toString().equals("251")){
					
					XmlParser parser = new XmlParser();
					
					String xml = response.toString();
					Document doc = parser.parseXml(xml);
					/**passing the tagname for getting respective details */
					NodeList ndList = doc.getElementsByTagName(transactionOperation + "Response");
					
						// An empty NodeList leaves result as the empty string.
						if(ndList!=null && ndList.getLength()!=0){
						/**keeps the result of the last matching element*/
						for(int i=0;i<ndList.getLength();i++){
						
							Element e = (Element) ndList.item(i);
							result = parser.getChildText(e, transactionOperation + "Result");
						
						}
							
					
					} 
			  return result;	
		   }	
		}catch(Exception e){
			
			
		}	
		// Reached only after an exception; the listener then receives null, unless response
		// already holds "251".
		return null;
	}

	@Override
	public String doInBackground(String... params) {
		
		// Expects at least four arguments: partner number, recconr, process id and modification
		// flag. Fewer arguments or a null element throw here, outside the try in
		// checkTransactionExists.
		String tenantNumber = params[0].toString();
		String recconr = params[1].toString();
		String processID = params[2].toString();
		String sivModifFlag = params[3].toString();
		
		if (requestMethod == "GET") {
			
			return checkTransactionExists(tenantNumber, recconr, processID, sivModifFlag);
			
		}

		// When the branch above is not taken, null is returned without contacting the server.
		return null;
	}

	@Override
	public void onProgressUpdate(Integer... values) {
		
	}

	@Override
	public void onPreExecute() {
	
		
		String SOAP_ACTION = "http://tempuri.org/" + transactionOperation;
		// Loaded here on the main thread because doInBackground reads it, and AsyncTask runs
		// onPreExecute before doInBackground.
		preferences = PreferenceHelper.getPreferences(context, "LOGINPREFERENCES", Context.MODE_PRIVATE);

		
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(""+context.getString(R.string.plzWait));
			progressDialog.show();
	}

	@Override
	public void onPostExecute(String unused) {
		
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		
		// Tests the shared raw reply rather than the returned value to detect the 251 status.
		if(response.toString().equals("251")){
			
			SessionExpiredHandler.handleExpiredSession((Activity)context);
		}else{
			
			listener.onTransactionChecked(unused);
			
		}	
	}
	

}
