package com.braleria.booking.payments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.XmlParser;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RenewalPaymentPlanActivity extends AppCompatActivity implements View.OnClickListener {
	
	String paymentType = "";
	static ArrayList<HashMap<String, String>> comPaymentModes = new ArrayList<HashMap<String, String>>();
	String partnerId, dateText = "";
	LinearLayout contentLayout2;
	PreferenceHelper loginPrefs;
	ProgressDialog cancelDialog;
	Dialog dialog;
	String paymentReference, cardPaymentType = "";
	double totalAmount = 0.0;
	private int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
	String statusText2;
	TextView statusText;
	
	public class RenewalInfoTask extends AsyncTask<Void, Void, Object> {
		Object response;
		@Override protected void onPreExecute() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				cancelDialog = new ProgressDialog(RenewalPaymentPlanActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {
				cancelDialog = new ProgressDialog(RenewalPaymentPlanActivity.this);

			}
			cancelDialog.setMessage("" + getString(com.braleria.properties.booking.R.string.plzWait));
			cancelDialog.setCancelable(false);
			cancelDialog.show();
			this.response = "";
        }

		@Override protected Object doInBackground(Void... params) {
			try {
				String sAlias = "";
				LinearLayout firstLayout = (LinearLayout)contentLayout2.getChildAt(0);
				LinearLayout subFirstLayout = (LinearLayout)firstLayout.getChildAt(0);
				TableLayout tableLayoutPaySel = (TableLayout)subFirstLayout.getChildAt(0);
				TableRow tablePlanRow = (TableRow)tableLayoutPaySel.getChildAt(1);
				Button selPayButton = (Button)tablePlanRow.getChildAt(1);			
				if (selPayButton.getText().equals("Card")) {
					sAlias = "ZESRV/ZPM_502";
				} else if (selPayButton.getText().equals("Cheque")) {
					sAlias = "ZESRV/ZPM_571";
				}
				String xml = "<Username>" + loginPrefs.getString("USERNAME", "") + "</Username>"
						+ "<Password>" + loginPrefs.getString("PASSWORD", "") + "</Password>"
						+ "<PartnerID>" + loginPrefs.getString("TENANTNUMBER", "") + "</PartnerID>";
				String soapBody = "<GetSPFM_SOTR_GET_TEXT_KEY xmlns=\"http://tempuri.org/\">" + "<sPartnerID>" + partnerId + "</sPartnerID>" + "<sAlias>" + sAlias + "</sAlias>" + "<sLanguage>EN</sLanguage>" + "</GetSPFM_SOTR_GET_TEXT_KEY>";
				this.response = WebServiceUtils.invokeSoapService(xml,soapBody, RenewalPaymentPlanActivity.this);
				String responseString = this.response.toString();
				// "251" is the session-timeout response
				if (!responseString.equals("251")) {
					XmlParser xmlParser = new XmlParser();
					NodeList nlPaymentModes = xmlParser.parseXml(this.response.toString())
							.getElementsByTagName("GetSPFM_SOTR_GET_TEXT_KEYResponse");
					if (nlPaymentModes.getLength() > 0) {
						for (int i = 0; i < nlPaymentModes.getLength(); i++) {
							Element e = (Element) nlPaymentModes.item(i);
							dateText = xmlParser.getChildText(e, "GetSPFM_SOTR_GET_TEXT_KEYResult");
						}
					}
				}
			} catch(Exception exception) {
	            this.response = "";
			}
			return null;
		}

		@Override protected void onPostExecute(final Object response) {
        	if (cancelDialog != null)
        		cancelDialog.dismiss();
        	if (this.response.toString().equals("251")) {
        		SessionExpiredHandler.showSessionExpired(RenewalPaymentPlanActivity.this);
        	} else if (this.response.toString().length() != 0) {
        		if (!dateText.equals("")) {
	        		AlertDialog.Builder builder = new AlertDialog.Builder(RenewalPaymentPlanActivity.this);
				    builder.setTitle("Renewal");
		        	builder.setCancelable(false);
					contentLayout2.getChildCount();
					LinearLayout firstLayout = (LinearLayout)contentLayout2.getChildAt(0);
					LinearLayout subFirstLayout = (LinearLayout)firstLayout.getChildAt(0);
					TableLayout tableLayoutPaySel = (TableLayout)subFirstLayout.getChildAt(0);
					TableRow tablePlanRow = (TableRow)tableLayoutPaySel.getChildAt(1);
					Button selPayButton = (Button)tablePlanRow.getChildAt(1);
		        	if (selPayButton.getText().equals("Card") || selPayButton.getText().equals("Cheque")) {
		                builder.setMessage(dateText);
		        	}
			        builder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
			            @Override public void onClick(DialogInterface dialog, int which) {
			            	if (comPaymentModes.size() != 0) {
		            	    	if (cardPaymentType.equals("1")) {
		                    		contentLayout2.getChildCount();
									LinearLayout firstLayout = (LinearLayout)contentLayout2.getChildAt(0);
									LinearLayout subFirstLayout = (LinearLayout)firstLayout.getChildAt(0);
									TableLayout tableLayoutPaySel = (TableLayout)subFirstLayout.getChildAt(0);
									TableRow tablePlanRow = (TableRow)tableLayoutPaySel.getChildAt(1);
									Button selPayButton = (Button)tablePlanRow.getChildAt(1);
					            	if (selPayButton.getText().equals("Card")) {
				                        paymentReference = "CA";
				            	    	totalAmount = 0.0;
				        	    		totalAmount = Double.parseDouble(comPaymentModes.get(0).get("AMOUNT"));
				        	    		if (totalAmount > 0.0) {
				        	    			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				    						NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

				    						if (networkInfo != null && networkInfo.isConnected()) {
		        				                new PaymentSubmitTask().execute();
				    						} else {
				    				        	TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
				    						}
				        	    		}
					            	} else if (selPayButton.getText().equals("Cheque")) {
				                        paymentReference = "CQ";
				            	    	totalAmount = 0.0;
				        	    		totalAmount = Double.parseDouble(comPaymentModes.get(0).get("AMOUNT"));
				        	    		if (totalAmount > 0.0) {
				        	    			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				    						NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

				    						if (networkInfo != null && networkInfo.isConnected()) {
		        				                new PaymentSubmitTask().execute();
				    						} else {
				    				        	TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
				    						}
				        	    		} else {
				        	    		    TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@Requested amount cannot be processed.", false);
				        	    		}
					            	}
		            	    	} else if (cardPaymentType.equals("2")) {
		            	    		contentLayout2.getChildCount();
		            	    		LinearLayout firstLayout1 = (LinearLayout)contentLayout2.getChildAt(1);
		            	    		LinearLayout subFirstLayout1 = (LinearLayout)firstLayout1.getChildAt(0);
									TableLayout tableLayoutPay = (TableLayout)subFirstLayout1.getChildAt(0);
									TableRow paymentRow = (TableRow)tableLayoutPay.getChildAt(1);
									Button selPayButton = (Button)paymentRow.getChildAt(1);
									TableRow confirmRow = (TableRow)tableLayoutPay.getChildAt(3);
									Button confirmButton = (Button)confirmRow.getChildAt(1);
									if (selPayButton.getText().equals("Card")) {
				                        paymentType = "CA";
				            	    	totalAmount = 0.0;
										for (int i = 0; i < comPaymentModes.size(); i++) {
											totalAmount += Double.parseDouble(comPaymentModes.get(i).get("AMOUNT"));
										}
				        	    		if (totalAmount > 0.0) {
				        	    			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				    						NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

				    						if (networkInfo != null && networkInfo.isConnected()) {
		        				                new PaymentSubmitTask().execute();
				    						} else {
				    				        	TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
				    						}
				        	    		} else {
				        	    		    TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@Requested amount cannot be processed.", false);
				        	    		}
					            	} else if (selPayButton.getText().equals("Cheque")) {
				                        paymentType = "CQ";
				            	    	totalAmount = 0.0;
				        	    		totalAmount = Double.parseDouble(comPaymentModes.get(0).get("AMOUNT"));
				        	    		if (totalAmount > 0.0) {
				        	    			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				    						NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

				    						if (networkInfo != null && networkInfo.isConnected()) {
		        				                new PaymentSubmitTask().execute();
				    						} else {
				    				        	TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
				    						}
				        	    		} else {
				        	    		    TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@Requested amount cannot be processed.", false);
				        	    		}
					            	} else if (selPayButton.getText().equals("Standing Instructions From Card")) {
				                        paymentType = "SI";
				            	    	totalAmount = 0.0;
				        	    		totalAmount = Double.parseDouble(comPaymentModes.get(0).get("AMOUNT"));
				        	    		if (totalAmount > 0.0) {
				        	    			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				    						NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

				    						if (networkInfo != null && networkInfo.isConnected()) {
		        				                new PaymentSubmitTask().execute();
				    						} else {
				    				        	TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
				    						}
				        	    		} else {
				        	    		    TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@Requested amount cannot be processed.", false);
				        	    		}
					            	}
		            	    	} else if (cardPaymentType.equals("4")) {
		            	    		contentLayout2.getChildCount();
		            	    		LinearLayout firstLayout1 = (LinearLayout)contentLayout2.getChildAt(1);
		            	    		LinearLayout subFirstLayout1 = (LinearLayout)firstLayout1.getChildAt(0);
		            	    		TableLayout tableLayoutPay = (TableLayout)subFirstLayout1.getChildAt(0);
									TableRow paymentRow = (TableRow)tableLayoutPay.getChildAt(1);
									Button selPayButton = (Button)paymentRow.getChildAt(1);
									TableRow instructionRow = (TableRow)tableLayoutPay.getChildAt(3);
									Button selInstructionButton = (Button)instructionRow.getChildAt(1);
									if (selPayButton.getText().equals("Card")) {
				                        paymentType = "CA";
				            	    	totalAmount = 0.0;
										for (int i = 0; i < comPaymentModes.size(); i++) {
											totalAmount += Double.parseDouble(comPaymentModes.get(i).get("AMOUNT"));
										}
				        	    		if (totalAmount > 0.0) {
				        	    			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				    						NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

				    						if (networkInfo != null && networkInfo.isConnected()) {
		        				                new PaymentSubmitTask().execute();
				    						} else {
				    				        	TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
				    						}
				        	    		} else {
				        	    		    TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@Requested amount cannot be processed.", false);
				        	    		}
					            	} else if (selPayButton.getText().equals("Cheque")) {
				                        paymentType = "CQ";
				            	    	totalAmount = 0.0;
				        	    		totalAmount = Double.parseDouble(comPaymentModes.get(0).get("AMOUNT"));
				        	    		if (totalAmount > 0.0) {
				        	    			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				    						NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

				    						if (networkInfo != null && networkInfo.isConnected()) {
		        				                new PaymentSubmitTask().execute();
				    						} else {
				    				        	TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
				    						}
				        	    		} else {
				        	    		    TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@Requested amount cannot be processed.", false);
				        	    		}
					            	} else if (selPayButton.getText().equals("Standing Instructions From Card")) {
				                        paymentType = "SI";
				            	    	totalAmount = 0.0;
				        	    		totalAmount = Double.parseDouble(comPaymentModes.get(0).get("AMOUNT"));
				        	    		if (totalAmount > 0.0) {
				        	    			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				    						NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

				    						if (networkInfo != null && networkInfo.isConnected()) {
		        				                new PaymentSubmitTask().execute();
				    						} else {
				    				        	TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
				    						}
				        	    		} else {
				        	    		    TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@Requested amount cannot be processed.", false);
				        	    		}
					            	}
		                    	}
		                    }
			            }
			        });
			        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			            @Override public void onClick(DialogInterface dialog, int which) {
			            }
			        });

			        builder.show();
        		} else {
					TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this,
							"Renewal@Information Not Found", false);
        		}
        	} else {
				TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this,
						"Unable to connect the server.Please try again after some time.", false);
	        }
        }
    }
}
