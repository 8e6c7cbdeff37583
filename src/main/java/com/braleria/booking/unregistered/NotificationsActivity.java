/*
 * Fetches notifications from a SOAP service and lists them, falling back to a single entry built
 * from the "Messages" extra. onCreate checks connectivity and either starts FetchNotificationsTask
 * or shows a blocking offline dialog that closes the screen. The task shows a progress dialog and
 * calls the service. It parses each "Return" element into the shared notifications list and each
 * "Error" element into errorMessage. onPostExecute then chooses between populateList, an error
 * dialog and the error text. responseXml and progressDialog are activity fields that the task's
 * steps share.
 */
package com.braleria.booking.unregistered;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.http.state.ClickTracker;
import app.model.NotificationItem;

import com.braleria.properties.booking.R;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NotificationsActivity extends AppCompatActivity {

    protected Toolbar toolbar;

    ListView listView;

    ProgressDialog progressDialog;

    ArrayList<NotificationItem> notifications = new ArrayList<NotificationItem>();
    String messages="";
    TextView errorText;
    String responseXml;

    /**
     * Binds the list, or shows errorText when there is nothing to show. With no parsed
     * notifications and a non-null "Messages" extra it adds one entry whose title and description
     * are that text and whose date is today. For example, Messages "No new alerts" yields one row
     * titled "No new alerts".
     */
    private void populateList() {

        // Dismissed here as well as in onPostExecute, so a direct call also clears a dialog that
        // is still showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        NotificationsAdapter adapter;
        if (notifications.size() == 0) {
            if (messages != null && notifications.size() == 0){
                NotificationItem notification = new NotificationItem();
                notification.setDescription(messages);
                notification.setTitle(messages);
                notification.setDate(WebServiceUtils.todayDate());
                notifications.add(notification);
                adapter = new NotificationsAdapter(NotificationsActivity.this, notifications);
            }else {
                errorText.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            adapter = new NotificationsAdapter(NotificationsActivity.this, notifications);
        }

        listView.setAdapter(adapter);
    }

    public class NotificationsAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<NotificationItem> notifications;

        public NotificationsAdapter(Context context, ArrayList<NotificationItem> notifications) {
            this.context = context;
            this.notifications = notifications;
        }

        @Override
        public int getCount() {
            return this.notifications.size();
        }

        @Override
        public Object getItem(int position) {
            return notifications.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so they do not stay with an item when the list changes.
            return position;
        }

        /**
         * Reuses convertView when one is given. Only the title and date are shown, so an entry
         * built from "Messages" carries its text as the title.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.notification_cardview_phase2, parent, false);
            }

            NotificationItem notificationsData = (NotificationItem) getItem(position);

            TextView tt_name = (TextView) convertView.findViewById(R.id.tv_Name);
            TextView tt_Date = (TextView) convertView.findViewById(R.id.tv_date);

            // Typefaces are loaded again on every bind.
            tt_name.setTypeface(WebServiceUtils.loadAkrobatFont(NotificationsActivity.this, "akrobat_bold"));
            tt_Date.setTypeface(WebServiceUtils.loadAkrobatFont(NotificationsActivity.this, "akrobat_semibold"));

            tt_name.setText(notificationsData.getTitle());
            tt_Date.setText(notificationsData.getDate());

            return convertView;

        }
    }

    /**
     * Runs one fetch. errorMessage belongs to the task, so each new task starts with it empty.
     */
    private class FetchNotificationsTask extends AsyncTask<Void, Void, Object> {

        String errorMessage = "";

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(NotificationsActivity.this,
                        android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(NotificationsActivity.this);
            }

            progressDialog.setMessage("" + getString(R.string.plzWait));
            // Not cancelable, so the dialog stays up until onPostExecute or onDestroy dismisses
            // it.
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Cleared on the main thread before the fetch, so a response from an earlier task
            // cannot count as success.
            responseXml = "";
        }

        @Override
        protected Object doInBackground(Void... params) {

            try {

                // Header with empty Username and Password values and an empty PartnerID element.
                String soapHeaderParams = "<Username>" + "" + "</Username><Password>" +
                        "" + "</Password><PartnerID></PartnerID>" + "";

                String soapMainTag = "<GETSPFM_NOTIFICATIONS_GET xmlns=\"http://tempuri.org/\"></GETSPFM_NOTIFICATIONS_GET>";

                String methodInput = soapMainTag + "";

                // Runs on the background thread; XmlParser then works on the raw response string.
                responseXml = WebServiceUtils.invokeSoapService(soapHeaderParams, methodInput, NotificationsActivity.this);

                XmlParser xmlParser = new XmlParser();

                //soap output
                Document doc = xmlParser.parseXml(responseXml);

                // Each "Return" element becomes one NotificationItem from its NOTIF_DESCR,
                // SCHEDULE_DATE and TITLE child texts. The list is cleared first so results do not
                // pile up across fetches.
                NodeList responseNl = doc.getElementsByTagName("Return");
                notifications.clear();
                for (int i = 0; i < responseNl.getLength(); i++) {

                    NotificationItem notification = new NotificationItem();

                    Element element = (Element) responseNl.item(i);

                    String description = xmlParser.getChildText(element, "NOTIF_DESCR");
                    String date = xmlParser.getChildText(element, "SCHEDULE_DATE");
                    String title = xmlParser.getChildText(element, "TITLE");

                    notification.setDescription(description);
                    notification.setDate(date);
                    notification.setTitle(title);

                    notifications.add(notification);
                }

                responseNl = doc.getElementsByTagName("Error");
                // When there are several "Error" elements, the last one's Message is kept.
                for (int i = 0; i < responseNl.getLength(); i++) {
                    Element element = (Element) responseNl.item(i);
                    errorMessage = xmlParser.getChildText(element, "Message");
                }

            } catch (Exception e) {
                // Any failure in the request or the parsing leaves the response empty, and
                // onPostExecute then shows the error text.
                responseXml = "";
            }

            // Returns the same string held in responseXml, which onPostExecute reads directly.
            return responseXml;
        }

        @Override
        protected void onPostExecute(Object result) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // An empty response means the fetch failed. The error text is shown then.
            if (responseXml.length() != 0) {

                // An empty errorMessage means success. Otherwise the message is shown in a dialog
                // with a period appended, and errorText appears as well.
                if (errorMessage.equals("")) {
                    populateList();
                } else {
                    TouchIdDialogs.showDismissDialog(NotificationsActivity.this, errorMessage + ".", false);
                    errorText.setVisibility(View.VISIBLE);
                }
            } else {
                errorText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_layout_phase2);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        listView = (ListView) findViewById(R.id.list);

        Intent intent = getIntent();
        // Null when the extra is absent; populateList then shows errorText instead of a
        // placeholder row if the fetch finds nothing.
        messages = intent.getStringExtra("Messages");
        String loginstate = intent.getStringExtra("login");
        notifications = new ArrayList<NotificationItem>();
        notifications.clear();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        TextView txt = (TextView)findViewById(R.id.toollbar_title);
        txt.setText(R.string.notification_head_text);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    onBackPressed();
                } finally {
                    ClickTracker.endClick();
                }
            }
        });
        errorText = (TextView) findViewById(R.id.notification_error);

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // Only a connected active network starts the fetch; getActiveNetworkInfo returns null when
        // there is no active network.
        if (networkInfo != null && networkInfo.isConnected()) {
            new FetchNotificationsTask().execute();

        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Notification");
            // Not cancelable, so OK is the only way out, and OK finishes the activity.
            builder.setCancelable(false);
            builder.setMessage("NetworkConnection not available.");
            builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    onBackPressed();
                }
            });

            builder.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a progress dialog that is still showing so it does not outlive the activity's
        // window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
