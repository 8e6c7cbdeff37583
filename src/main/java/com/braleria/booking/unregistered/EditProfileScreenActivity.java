/*
 * When the screen opens, a fetch task loads the partner record into the partner map and then fills
 * the six edit fields. Save copies the fields back into that same map and sends the whole map.
 * Fields not on the screen therefore go back exactly as fetched. Both tasks show the shared
 * progressDialog while they run.
 */
package com.braleria.booking.unregistered;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.braleria.properties.booking.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Profile editing screen opened from the profile screen: the partner's contact details, fetched
 * with GetSPFM_PartnerDetails and saved with SetSPFM_UpdatePartnerDetails as the renewal's profile
 * step saves them (the whole partner record, with the edited fields).
 */
public class EditProfileScreenActivity extends AppCompatActivity {

    /** The editable contact fields, under the names the partner record uses. */
    private static final String[] FIELDS = {"MOBILE_NO", "EMAIL_ID", "ADDRESS1", "ADDRESS2", "CITY", "POSTAL_CODE"};
    /**
     * EDITS[i] is the field for FIELDS[i], so both arrays must keep the same length and order.
     */
    private static final int[] EDITS = {R.id.et_edit_profile_mobile, R.id.et_edit_profile_email, R.id.et_edit_profile_address1,
            R.id.et_edit_profile_address2, R.id.et_edit_profile_city, R.id.et_edit_profile_pobox};

    /**
     * Insertion order is that of the fetched record. Saving writes elements in that order, and
     * putting an edited value under an existing key keeps its place.
     */
    private final Map<String, String> partner = new LinkedHashMap<>();
    private PreferenceHelper loginPrefs;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile_screen);
        loginPrefs = PreferenceHelper.getPreferences(this, "LOGINPREFERENCES", Context.MODE_PRIVATE);
        findViewById(R.id.btn_edit_profile_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < FIELDS.length; i++) {
                    // Trimmed text replaces the fetched value. If the fetch has not filled the map
                    // yet, these six are the only entries sent.
                    partner.put(FIELDS[i], ((EditText) findViewById(EDITS[i])).getText().toString().trim());
                }
                new PartnerTask(true).execute();
            }
        });
        new PartnerTask(false).execute();
    }

    /** Fetches the partner record, or saves it. */
    private class PartnerTask extends AsyncTask<Void, Void, String> {
        private final boolean save;
        private String result = "", errorMessage = "";

        PartnerTask(boolean save) {
            this.save = save;
        }

        @Override
        protected void onPreExecute() {
            // A new non-cancelable dialog for each task, stored in the shared field that
            // onPostExecute dismisses.
            progressDialog = new ProgressDialog(EditProfileScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            progressDialog.setMessage(getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                String header = "<Username>" + loginPrefs.getString("USERNAME", "") + "</Username><Password>" + loginPrefs.getString("PASSWORD", "")
                        + "</Password><PartnerID>" + loginPrefs.getString("TENANTNUMBER", "") + "</PartnerID>";
                String body;
                if (save) {
                    StringBuilder table = new StringBuilder();
                    for (Map.Entry<String, String> field : partner.entrySet()) {
                        // Values are escaped with htmlEncode, so "A & B" is written as "A &amp;
                        // B". Keys are written unchanged as element names.
                        table.append('<').append(field.getKey()).append('>').append(TextUtils.htmlEncode(field.getValue())).append("</").append(field.getKey()).append('>');
                    }
                    // The record is sent as one Table1 row of a dataset, placed as CDATA text
                    // inside xmlPartner.
                    body = "<SetSPFM_UpdatePartnerDetails xmlns=\"http://tempuri.org/\"><xmlPartner><![CDATA[<?xml version=\"1.0\" standalone=\"yes\"?><NewDataSet><Table1>"
                            + table + "</Table1></NewDataSet>]]></xmlPartner></SetSPFM_UpdatePartnerDetails>";
                } else {
                    body = "<GetSPFM_PartnerDetails xmlns=\"http://tempuri.org/\"><sPartnerID>" + loginPrefs.getString("TENANTNUMBER", "")
                            + "</sPartnerID></GetSPFM_PartnerDetails>";
                }
                String response = WebServiceUtils.invokeSoapService(header, body, EditProfileScreenActivity.this);
                // "251" and "" go straight to onPostExecute, which reports them.
                if (response.equals("251") || response.isEmpty()) {
                    return response;
                }
                XmlParser parser = new XmlParser();
                Document doc = parser.parseXml(response);
                // An ErrorMsg from the reply is shown in onPostExecute ahead of any result.
                if (doc.getElementsByTagName("Error").getLength() != 0) {
                    errorMessage = parser.getChildText((Element) doc.getElementsByTagName("Error").item(0), "ErrorMsg");
                }
                if (save && doc.getElementsByTagName("SetSPFM_UpdatePartnerDetailsResponse").getLength() != 0) {
                    result = parser.getChildText((Element) doc.getElementsByTagName("SetSPFM_UpdatePartnerDetailsResponse").item(0), "SetSPFM_UpdatePartnerDetailsResult");
                } else if (!save && doc.getElementsByTagName("Table1").getLength() != 0) {
                    // On fetch, each element child of the first Table1 becomes a map entry under
                    // its tag name. The instanceof check skips whitespace text nodes.
                    for (Node n = doc.getElementsByTagName("Table1").item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
                        if (n instanceof Element) {
                            partner.put(n.getNodeName(), n.getTextContent());
                        }
                    }
                }
                return response;
            } catch (Exception e) {
                // Any failure becomes "" and shows the connection dialog.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // Dismissed first, so every outcome ends the progress display.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (response.equals("251")) {
                SessionExpiredHandler.handle(EditProfileScreenActivity.this);
            } else if (response.isEmpty()) {
                TouchIdDialogs.showDismissDialog(EditProfileScreenActivity.this, "Edit Profile@Unable to connect the server.Please try again after some time.", false);
            } else if (!errorMessage.equals("")) {
                TouchIdDialogs.showDismissDialog(EditProfileScreenActivity.this, "Edit Profile@" + errorMessage, false);
            } else if (!save) {
                // A field missing from the fetched record is shown empty.
                for (int i = 0; i < FIELDS.length; i++) {
                    ((EditText) findViewById(EDITS[i])).setText(partner.containsKey(FIELDS[i]) ? partner.get(FIELDS[i]) : "");
                }
            } else if (result.equalsIgnoreCase("true")) {
                // Success only when the result text is "true", in any case. Anything else,
                // including a reply without the response element that leaves result as "", falls
                // to the failure dialog.
                TouchIdDialogs.showDismissDialog(EditProfileScreenActivity.this, "Edit Profile@Your profile has been updated.", false);
            } else {
                TouchIdDialogs.showDismissDialog(EditProfileScreenActivity.this, "Edit Profile@Your profile could not be updated.", false);
            }
        }
    }
}
