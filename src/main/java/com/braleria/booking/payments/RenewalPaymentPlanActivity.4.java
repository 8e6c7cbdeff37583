package com.braleria.booking.payments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import analytics.agent.session.AnalyticsAgent;
import com.braleria.booking.unregistered.Base64Decoder;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.SessionManager;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;
import instrumentation.agent.ui.callback.StateWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RenewalPaymentPlanActivity extends AppCompatActivity implements android.view.View.OnClickListener{
	Button dateButton;
	TextView statusText;
	String renewalRef,parentId,cardExpiry="";
	public String storageDir="/sdcard";
	PreferenceHelper loginPrefs;
	int retryCount=0;
	public static LinearLayout contentLayout;
	ProgressDialog progressDialog;
	public static File cacheFile;
	Object serverResponse;
	Button payButton;
	Dialog dialog;
	static ArrayList<String> choices = new ArrayList<String>();
	
	private int currentYear = (calendar = Calendar.getInstance()).get(Calendar.YEAR);
	private int currentMonth = calendar.get(Calendar.MONTH);
	private int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			removeDialog(0);
			return new DatePickerDialog(this,R.style.DateDialogTheme,dateSetListener, currentYear, currentMonth, dayOfMonth);
			
		case 4:
			dialog = new Dialog(RenewalPaymentPlanActivity.this);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.getWindow();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_spinner);

			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			ListView deptList = (ListView) dialog.findViewById(R.id.spinnerListview);
			Button doneBtn = (Button) dialog.findViewById(R.id.doneBtn);
			ArrayAdapter<String>deptNames=new	ArrayAdapter<String>(this,R.layout.simple_list_item_single_choice,choices);
			deptList.setAdapter(deptNames);
			deptList.setItemChecked(retryCount,true);
			deptList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					StateWrapper.onItemClickEnter(view, position);
					try {
						if(SessionManager.sessionExpired) { 
							SessionManager.sessionExpired=false;
							return;
						}
						
						retryCount=position;
					}
					finally {
						
						StateWrapper.onItemClickExit();
					}
				}
			});
			doneBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					StateWrapper.onClickEnter(v);
					try {
						if(SessionManager.sessionExpired) { 
							SessionManager.sessionExpired=false;
							return;
						}

						dateButton.setText(choices.get(retryCount));
						dialog.dismiss();
						RenewalPaymentPlanActivity.this.removeDialog(4);
						retryCount=0;
					}
					finally {
						
						StateWrapper.onClickExit();
					}
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface f) {
					dialog.dismiss();
					RenewalPaymentPlanActivity.this.removeDialog(4);
				}
			});

			return dialog;

		}
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


	@Override
	protected void onDestroy(){
		super.onDestroy();
		dismissLoadingDialogs();
		SessionManager.stopTimeout();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		StateWrapper.onOptionsItemSelectedEnter(item);
		try {
			switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			}
			return super.onOptionsItemSelected(item);
		}
		finally {
			
			StateWrapper.onOptionsItemSelectedExit();
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		SessionManager.resetTimeout();
		contentLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsAgent.startSession(this, "YOUR_ANALYTICS_API_KEY");
	}
	@Override
	protected void onStop() {
		super.onStop();
		dismissLoadingDialogs();
		AnalyticsAgent.endSession(this);
	}


	@Override
	public void onUserInteraction()
	{
		if(SessionManager.sessionExpired)
		{
			TouchIdDialogs.showLoginDialog(this, "Renewal@Your session has been expired", false);
			
		}
		SessionManager.resetTimeout();
	}
	
	public class LeaseTermsTask extends AsyncTask<Void, Void, Object > {
		@Override
		protected void onPreExecute() {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				progressDialog = new ProgressDialog(RenewalPaymentPlanActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert); 
			}
			else
			{
				progressDialog = new ProgressDialog(RenewalPaymentPlanActivity.this);  
			}
			// Set progress dialog message
			progressDialog.setMessage(""+getString(R.string.plzWait));
			progressDialog.setCancelable(true);
			// Show progress dialog
			progressDialog.show();
			serverResponse="";
		}

		@Override
		protected Object doInBackground(Void... params) {
			try {
				DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
				String currDate = df.format(Calendar.getInstance().getTime());
				String s=  "<Username>"+loginPrefs.getString("USERNAME", "")+"</Username><Password>"+ loginPrefs.getString("PASSWORD", "")+"</Password><PartnerID>"+loginPrefs.getString("TENANTNUMBER", "")+"</PartnerID>";

				String m = "<GETSPFM_LEASE_TERMS_CONDITIONS xmlns=\"http://tempuri.org/\"><sCurrDate>"+currDate+"</sCurrDate></GETSPFM_LEASE_TERMS_CONDITIONS>";
				serverResponse = WebServiceUtils.invokeSoapService(s, m, RenewalPaymentPlanActivity.this);   
				XmlParser parser=new XmlParser();
				Document doc=parser.parseXml(serverResponse.toString());
				NodeList objectList = doc.getElementsByTagName("pdfTnC");
				if(objectList.getLength()!=0)
					for(int i=0;i<objectList.getLength();i++)
					{
						Element object=(Element) objectList.item(i);
						cardExpiry=parser.getChildText(object, "pdf");

					} 
			} catch (Exception ex) {
				ex.getMessage();
				serverResponse="";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if(progressDialog!=null)
				progressDialog.dismiss();
			if(serverResponse.toString().equals("251"))
			{
				SessionExpiredHandler.handleExpiredSession(RenewalPaymentPlanActivity.this);
				
			}
			else if(serverResponse.toString().length()!=0)
			{
				storageDir = Environment.getExternalStorageDirectory()+"/WASLIMG";
				File folder = new File(storageDir);
				if(!folder.exists())
				{
					folder.mkdir();
				}
				else
				{
					try {
						if (folder.isDirectory() && folder.exists())
						{
							if(folder.list().length==1)
							{
								for (File child : folder.listFiles())
								{
									child.delete();
								}
							}
						}
					} catch (Exception e) {
					}
				}   
				String f= cardExpiry;
				FileOutputStream fOut;
				if(folder.canWrite())
				{
					try {
						cacheFile=new File(folder.getAbsolutePath(), "leaseTerms&Conditions." + "pdf");
						byte[] decodeString = Base64Decoder.decode(f);
						fOut = new FileOutputStream(cacheFile,false);

						fOut.write(decodeString);
						fOut.flush();
						fOut.close();
					} catch (Exception e) {
					}
				}
				Intent  intent ;
				Uri pdfUri;
				if(cacheFile!=null && cacheFile.exists())
				{
					pdfUri = Uri.fromFile(cacheFile);
					try { 

						intent = new Intent(Intent.ACTION_VIEW); 
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
						intent.setDataAndType(pdfUri, "application/pdf"); 

						startActivity(intent); 
					} 
					catch (ActivityNotFoundException e) { 
						TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@No Application Available View PDF File", false);
					} 
				}
			}

			else 
			{
				TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Unable to connect the server.Please try again after some time.", false);
			}
		}

	}
	

	
}
