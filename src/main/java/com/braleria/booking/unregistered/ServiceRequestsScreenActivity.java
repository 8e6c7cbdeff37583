/*
 * Shows the signed-in tenant's service requests as a list that can be narrowed by a posting-date
 * range, a status tab and a request type. onCreate sets default dates from one month back through
 * today and, when a network is up, starts ComplaintLoadTask. That task's onPostExecute starts
 * CategoryLoadTask, whose onPostExecute fills the type names and calls applyFilters, so the list
 * first appears only after both calls return. applyFilters rebuilds filteredItems from the static
 * complaintRows according to four filter fields and attaches a new TicketListAdapter sorted newest
 * first. MyListAdapter renders the filter panel; its buttons open the date picker and the type
 * dialog, and each change writes a filter field and runs applyFilters again.
 */
package com.braleria.booking.unregistered;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.analytics.session.AnalyticsTracker;
import app.http.state.ClickTracker;
import app.model.BankDetails;

import com.braleria.properties.booking.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ServiceRequestsScreenActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Held statically and reassigned in every onCreate; onResume makes it visible each time the
     * screen returns to the foreground.
     */
    public static LinearLayout footerLayout;
    TextView toolbarRightText;
    /**
     * Date labels in the header row of the filter panel, reassigned every time
     * MyListAdapter.getGroupView inflates the header, so they point at the latest rendered copy.
     */
    TextView dateFromText,dateToText;
    /**
     * Filter-panel buttons, reassigned by each getChildView call. applyPickedDate and the type
     * dialog write their text through these references, which works because the pickers are only
     * reachable by tapping these same buttons after the panel has been drawn.
     */
    Button dateFromButton,dateToButton,categoryButton;
    LinearLayout mainLayout;
    LinearLayout feedbackImage,feedbackText,liveChatImage,liveChatText;
    /**
     * complaintProgress covers ComplaintLoadTask and categoryProgress covers CategoryLoadTask;
     * each task creates its own dialog in onPreExecute and dismisses it in onPostExecute.
     */
    ProgressDialog complaintProgress,categoryProgress;
    /**
     * Raw result of the complaint-list call, reset to an empty string in onPreExecute. After the
     * task an empty value means the call or the parse threw, and the text 251 is handed to
     * SessionExpiredHandler; any other value is treated as a usable response.
     */
    Object complaintResponse;
    /**
     * One map per Complaints element, keyed by the XML child tag names. Being static it outlives a
     * single activity instance, so onCreate clears it before loading; applyFilters reads only this
     * list and never the network.
     */
    static ArrayList <HashMap<String, String>> complaintRows = new ArrayList<HashMap<String,String>>();
    /**
     * One map per Categories element from CategoryLoadTask; besides fixed tag-name keys each map
     * also holds entries whose keys are description texts.
     */
    static ArrayList <HashMap<String, String>> categoryRows = new ArrayList<HashMap<String,String>>();
    /**
     * SOAP operation name; ComplaintLoadTask writes the same name literally into its request body,
     * so the two must be changed together.
     */
    public String complaintListOperation="GetSPFM_CustomerComplaintList";
    protected Toolbar toolbar;
    TextView inProgressTab,completedTab,allTab;

    Dialog spinnerDialog;
    ListView spinnerListView;
    /**
     * Text of the last row tapped in the type dialog; the Done button copies it into typeFilter
     * and categoryButton. It is static, so unlike typeFilter it is not reset when a new instance
     * starts.
     */
    static String selectedLabel="Select";
    /**
     * Row views of the request list, reassigned on every TicketListAdapter.getView call.
     */
    TextView dateView,buildingView,descriptionView,buildingNoView;
    /**
     * Requests currently listed. applyFilters clears and refills it, sortByDate reorders it in
     * place, and TicketListAdapter keeps no copy: getCount, getView and the row click all read
     * this list by position.
     */
    List<BankDetails> filteredItems = new ArrayList<BankDetails>();
    ListView requestListView;
    ExpandableListView expandableList;
    /**
     * Indexes saved to the SERVICEREQUEST preferences as SELECTEDSTATUS and SELECTEDCATEGORY;
     * selectedCategoryIndex is the row checked when the type dialog opens and is reset to 0 by
     * each status tab.
     */
    int selectedStatus,selectedCategoryIndex;
    String tenantNumber;
    /**
     * Names listed in the type dialog: Select first, then unique type descriptions from the
     * categories and from the complaints. The type button opens the dialog only when this holds
     * more than the Select entry.
     */
    List<String> categoryNames = new ArrayList<String>();
    List<String> statusNames = new ArrayList<String>();
    ArrayList<String> filterKeys = new ArrayList<String>();
    /**
     * feedback_Prefs store: SurveyStatus 0 hides the feedback entry, SurveyPath is passed to the
     * survey popup.
     */
    SharedPreferences feedbackPrefs;
    String surveyStatus,surveyPath;

    /**
     * loginPrefs supplies the tenant number and the values placed in each SOAP header;
     * requestPrefs holds the saved dialog selections.
     */
    PreferenceHelper loginPrefs,requestPrefs;
    /**
     * Created with the current time; the three fields below read it during construction, and
     * onCreate later moves it back one month to derive the default From date.
     */
    Calendar mcurrentDate = Calendar.getInstance();

    /**
     * Year, 0-based month (as Calendar and DatePicker use) and day used to open the date picker
     * and received back from it. They start at today and are overwritten from dateFrom or dateTo
     * just before the picker opens.
     */
    private int year = mcurrentDate.get(Calendar.YEAR);
    private int month = mcurrentDate.get(Calendar.MONTH);
    private int dayOfMonth = mcurrentDate.get(Calendar.DAY_OF_MONTH);

    /**
     * pickerTarget tells applyPickedDate and the type dialog which control is being edited: from,
     * to or category. Each filter field holds a placeholder when that filter is off (From, To,
     * Select, All); applyFilters tests each one against its placeholder, and an active date is
     * always dd-MM-yyyy text.
     */
    String pickerTarget,dateFrom="From",dateTo="To",typeFilter="Select",statusFilter="All";
    /**
     * Message shown in place of the list when nothing matches, the range is invalid or no network
     * is found.
     */
    TextView emptyText;
    /**
     * LiveChatStatus 0 or empty hides the live chat entry; LiveChatPath is passed to its popup.
     */
    String liveChatStatus="",liveChatPath="";
    String closedStatus="Closed";

    // a callback method executed when the date is selected
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener(){
        // Stores the picked values in the activity fields, not in the parameters of the same name,
        // because applyPickedDate reads the fields; the month arrives 0-based.
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            ServiceRequestsScreenActivity.this.year = year;
            ServiceRequestsScreenActivity.this.month = month;
            ServiceRequestsScreenActivity.this.dayOfMonth = dayOfMonth;
            applyPickedDate();

        }
    };

    /**
     * Guarded by isShowing, so it does nothing when the category dialog was never shown or has
     * already been closed by CategoryLoadTask.
     */
    private void dismissProgress() {
        if (categoryProgress != null && categoryProgress.isShowing()) {
            categoryProgress.dismiss();
        }
    }

    // Method to fill the date string
    private void applyPickedDate() {

        // pickerTarget chooses which end of the range to update; with category neither branch runs
        // and only the panel rebuild at the end happens, which is how the type dialog refreshes
        // its button. Adding 1 turns the picker's 0-based month into calendar numbering, and
        // single digits get a leading zero so the text matches the dd-MM-yyyy pattern applyFilters
        // parses; for example day 5 with month index 0 gives 05-01- followed by the year.
        if (pickerTarget.equals("from")) {
            int monthFrom = month + 1;
            String dayFrom = String.valueOf(dayOfMonth).trim();
            String monthFrom1 = String.valueOf(monthFrom).trim();
            if (monthFrom1.length() == 1) {
                monthFrom1 = "0" + monthFrom1;
            }
            if (dayFrom.length() == 1) {
                dayFrom = "0" + dayFrom;
            }
            // The button text carries a trailing space and is never read back; dateFrom below
            // holds the same date without it and is what the filters and the picker use.
            dateFromButton.setText(new StringBuilder().append(dayFrom)
                    .append("-").append(monthFrom1).append("-").append(year)
                    .append(" "));

            dateFrom = dayFrom + "-" + monthFrom1 + "-" + year;
            dateFromText.setText(dateFrom);
            // Runs the full filter pass with the new From date, combined with whatever status and
            // type are already set.
            applyFilters();

        } else if (pickerTarget.equals("to")) {
            // Same conversion and padding as the From branch, stored into dateTo and the To label.
            int monthTo = month + 1;
            String dayTo = String.valueOf(dayOfMonth).trim();
            String monthTo1 = String.valueOf(monthTo).trim();
            if (monthTo1.length() == 1) {
                monthTo1 = "0" + monthTo1;
            }
            if (dayTo.length() == 1) {
                dayTo = "0" + dayTo;
            }
            dateToButton.setText(new StringBuilder().append(dayTo)
                    .append("-").append(monthTo1).append("-").append(year)
                    .append(" "));

            dateTo = dayTo + "-" + monthTo1 + "-" + year;
            dateToText.setText(dateTo);
            applyFilters();

        }
        // A new adapter makes getChildView and getGroupView read dateFrom, dateTo and typeFilter
        // again and reassign the button and label fields; expanding group 0 keeps the only group,
        // the filter panel, open after the reset.
        this.expandableList.setAdapter(new MyListAdapter());
        this.expandableList.expandGroup(0);

    }

    /**
     * Picks exactly one branch from the on/off state of the four filters (From date, To date,
     * status, type); the branches cover all sixteen combinations, and nothing happens when
     * complaintRows is empty. Each branch clears filteredItems, converts each row's POSTING_DATE
     * from yyyy-MM-dd to dd-MM-yyyy, copies the displayed fields into a BankDetails and adds it
     * when the row passes that branch's tests. A non-empty result gets a new TicketListAdapter
     * sorted newest first; an empty one hides the list and shows emptyText.
     */
    public void applyFilters(){

        String oldDateString;
        long startTime,endTime,dateComapareTime;
        Date d = null;
        Date endDate = null;
        // f reads the server's POSTING_DATE form; sdf reads the dd-MM-yyyy filter strings and
        // formats row dates the same way. Both parse to midnight in the default time zone, so
        // comparisons are between day starts: a row posted on the To day parses to exactly the To
        // value.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        oldDateString = "";
        startTime = 0;
        dateComapareTime = 0;
        endTime = 0;
        if(complaintRows.size() > 0) {
            // No filter active: every row is listed, only reformatted.
            if (dateFrom.equals("From") && dateTo.equals("To") && statusFilter.equals("All") && typeFilter.equals("Select")) {
                filteredItems.clear();

                for (int i = 0; i < complaintRows.size(); i++) {
                    BankDetails pojo = new BankDetails();
                    // Reset per row so a POSTING_DATE that fails to parse gives an empty display
                    // date and a compare time of 0 instead of carrying over the previous row's
                    // values.
                    dateComapareTime = 0;
                    oldDateString = "";
                    String date = complaintRows.get(i).get("POSTING_DATE");
                    try {
                        d = f.parse(date);
                        long milliseconds = d.getTime();

                        oldDateString = sdf.format(d);
                    } catch (ParseException e) {

                    }
                    pojo.setDate(oldDateString);
                    pojo.setBuildingNo(complaintRows.get(i).get("BUILDING_NO"));
                    pojo.setRentalUnit(complaintRows.get(i).get("RENTAL_UNIT"));
                    pojo.setProcessTypeDesc(complaintRows.get(i).get("PROCESS_TYPE_DESC"));
                    pojo.setProcessType(complaintRows.get(i).get("PROCESS_TYPE"));
                    pojo.setCategoryDesc(complaintRows.get(i).get("CATEGORY_DESC"));
                    pojo.setStatus(complaintRows.get(i).get("STATUS"));
                    pojo.setRequestNo(complaintRows.get(i).get("REQUEST_NO"));
                    // contains uses BankDetails.equals, so two rows are merged only when that
                    // method treats them as equal.
                    if (!filteredItems.contains(pojo)) {
                        filteredItems.add(pojo);
                    }
                }

                if (filteredItems.size() > 0) {
                    requestListView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    // The context argument is not kept; the adapter reads filteredItems from the
                    // activity. sortByDate reorders the list before the adapter is attached, so
                    // the first draw is already sorted.
                    TicketListAdapter ticketListAdapter = new TicketListAdapter(this);
                    ticketListAdapter.sortByDate();
                    requestListView.setAdapter(ticketListAdapter);

                } else {
                    requestListView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            } else if (!dateFrom.equals("From") && dateTo.equals("To") && statusFilter.equals("All") && typeFilter.equals("Select")) {
                filteredItems.clear();
                String oldDateStringStartDate = dateFrom;
                try {
                    // The From string is parsed with sdf into d, and d is then reused for each row
                    // inside the loop.
                    d = sdf.parse(oldDateStringStartDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // startTime is midnight at the start of the From day.
                startTime = d.getTime();
                for (int i = 0; i < complaintRows.size(); i++) {
                    BankDetails pojo = new BankDetails();
                    dateComapareTime = 0;
                    oldDateString = "";
                    String date = complaintRows.get(i).get("POSTING_DATE");
                    try {
                        d = f.parse(date);
                        long milliseconds = d.getTime();
                        dateComapareTime = milliseconds;
                        oldDateString = sdf.format(d);

                    } catch (ParseException e) {

                    }
                    // A row whose POSTING_DATE failed to parse keeps 0 here and so never passes a
                    // test against a parsed From date.
                    if (dateComapareTime >= startTime) {
                        pojo.setDate(oldDateString);
                        pojo.setBuildingNo(complaintRows.get(i).get("BUILDING_NO"));
                        pojo.setRentalUnit(complaintRows.get(i).get("RENTAL_UNIT"));
                        pojo.setProcessTypeDesc(complaintRows.get(i).get("PROCESS_TYPE_DESC"));
                        pojo.setProcessType(complaintRows.get(i).get("PROCESS_TYPE"));
                        pojo.setCategoryDesc(complaintRows.get(i).get("CATEGORY_DESC"));
                        pojo.setStatus(complaintRows.get(i).get("STATUS"));
                        pojo.setRequestNo(complaintRows.get(i).get("REQUEST_NO"));
                        if (!filteredItems.contains(pojo)) {
                            filteredItems.add(pojo);
                        }
                    }
                }
                if (filteredItems.size() > 0) {
                    requestListView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    TicketListAdapter ticketListAdapter = new TicketListAdapter(this);
                    ticketListAdapter.sortByDate();
                    requestListView.setAdapter(ticketListAdapter);
                } else {
                    requestListView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            } else if (dateFrom.equals("From") && !dateTo.equals("To") && statusFilter.equals("All") && typeFilter.equals("Select")) {
                filteredItems.clear();
                String oldDateStringEndDate = dateTo;
                try {
                    d = sdf.parse(oldDateStringEndDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startTime = d.getTime();
                for (int i = 0; i < complaintRows.size(); i++) {
                    BankDetails pojo = new BankDetails();
                    dateComapareTime = 0;
                    oldDateString = "";
                    String date = complaintRows.get(i).get("POSTING_DATE");
                    try {
                        d = f.parse(date);
                        long milliseconds = d.getTime();
                        dateComapareTime = milliseconds;

                        oldDateString = sdf.format(d);

                    } catch (ParseException e) {

                    }
                    // Both sides are midnights, so a row posted on the To day itself equals
                    // startTime and is kept. A row whose date failed to parse keeps 0, passes this
                    // test and is listed with an empty date.
                    if (dateComapareTime <= startTime) {
                        pojo.setDate(oldDateString);
                        pojo.setBuildingNo(complaintRows.get(i).get("BUILDING_NO"));
                        pojo.setRentalUnit(complaintRows.get(i).get("RENTAL_UNIT"));
                        pojo.setProcessTypeDesc(complaintRows.get(i).get("PROCESS_TYPE_DESC"));
                        pojo.setProcessType(complaintRows.get(i).get("PROCESS_TYPE"));
                        pojo.setCategoryDesc(complaintRows.get(i).get("CATEGORY_DESC"));
                        pojo.setStatus(complaintRows.get(i).get("STATUS"));
                        pojo.setRequestNo(complaintRows.get(i).get("REQUEST_NO"));
                        if (!filteredItems.contains(pojo)) {
                            filteredItems.add(pojo);
                        }
                    }
                }
                if (filteredItems.size() > 0) {
                    requestListView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    TicketListAdapter ticketListAdapter = new TicketListAdapter(this);
                    ticketListAdapter.sortByDate();
                    requestListView.setAdapter(ticketListAdapter);
                } else {
                    requestListView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            } else if (dateFrom.equals("From") && dateTo.equals("To") && !statusFilter.equals("All") && typeFilter.equals("Select")) {
                filteredItems.clear();

                String startDateStringStatus = statusFilter;
                for (int i = 0; i < complaintRows.size(); i++) {
                    BankDetails pojo = new BankDetails();
                    dateComapareTime = 0;
                    oldDateString = "";
                    String date = complaintRows.get(i).get("POSTING_DATE");
                    try {
                        d = f.parse(date);
                        long milliseconds = d.getTime();

                        oldDateString = sdf.format(d);

                    } catch (ParseException e) {

                    }
                    String status = complaintRows.get(i).get("STATUS");

                    if (statusFilter.equals("New")) {
                        if (startDateStringStatus.equals(status)) {
                            pojo.setDate(oldDateString);
                            pojo.setBuildingNo(complaintRows.get(i).get("BUILDING_NO"));
                            pojo.setRentalUnit(complaintRows.get(i).get("RENTAL_UNIT"));
                            pojo.setProcessTypeDesc(complaintRows.get(i).get("PROCESS_TYPE_DESC"));
                            pojo.setProcessType(complaintRows.get(i).get("PROCESS_TYPE"));
                            pojo.setCategoryDesc(complaintRows.get(i).get("CATEGORY_DESC"));
                            pojo.setStatus(complaintRows.get(i).get("STATUS"));
                            pojo.setRequestNo(complaintRows.get(i).get("REQUEST_NO"));
                            if (!filteredItems.contains(pojo)) {
                                filteredItems.add(pojo);
                            }

                            if (filteredItems.size() > 0) {
                                requestListView.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.GONE);
                                TicketListAdapter ticketListAdapter = new TicketListAdapter(this);
                                ticketListAdapter.sortByDate();
                                requestListView.setAdapter(ticketListAdapter);

                            } else {
                                requestListView.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (startDateStringStatus.equals(status)) {
                            pojo.setDate(oldDateString);
                            pojo.setBuildingNo(complaintRows.get(i).get("BUILDING_NO"));
                            pojo.setRentalUnit(complaintRows.get(i).get("RENTAL_UNIT"));
                            pojo.setProcessTypeDesc(complaintRows.get(i).get("PROCESS_TYPE_DESC"));
                            pojo.setProcessType(complaintRows.get(i).get("PROCESS_TYPE"));
                            pojo.setCategoryDesc(complaintRows.get(i).get("CATEGORY_DESC"));
                            pojo.setStatus(complaintRows.get(i).get("STATUS"));
                            pojo.setRequestNo(complaintRows.get(i).get("REQUEST_NO"));
                            if (!filteredItems.contains(pojo)) {
                                filteredItems.add(pojo);
                            }

                            if (filteredItems.size() > 0) {
                                requestListView.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.GONE);
                                TicketListAdapter ticketListAdapter = new TicketListAdapter(this);
                                ticketListAdapter.sortByDate();
                                requestListView.setAdapter(ticketListAdapter);

                            } else {
                                requestListView.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } else if (dateFrom.equals("From") && dateTo.equals("To") && statusFilter.equals("All") && !typeFilter.equals("Select")) {
                filteredItems.clear();
                String categoryFilter = typeFilter;

                for (int i = 0; i < complaintRows.size(); i++) {
                    BankDetails pojo = new BankDetails();
                    dateComapareTime = 0;
                    oldDateString = "";
                    String date = complaintRows.get(i).get("POSTING_DATE");
                    try {
                        d = f.parse(date);
                        long milliseconds = d.getTime();

                        oldDateString = sdf.format(d);

                    } catch (ParseException e) {

                    }

                    String processDesc = complaintRows.get(i).get("PROCESS_TYPE_DESC");
                    if (categoryFilter.equals(processDesc)) {
                        pojo.setDate(oldDateString);
                        pojo.setBuildingNo(complaintRows.get(i).get("BUILDING_NO"));
                        pojo.setRentalUnit(complaintRows.get(i).get("RENTAL_UNIT"));
                        pojo.setProcessTypeDesc(complaintRows.get(i).get("PROCESS_TYPE_DESC"));
                        pojo.setProcessType(complaintRows.get(i).get("PROCESS_TYPE"));
                        pojo.setCategoryDesc(complaintRows.get(i).get("CATEGORY_DESC"));
                        pojo.setStatus(complaintRows.get(i).get("STATUS"));
                        pojo.setRequestNo(complaintRows.get(i).get("REQUEST_NO"));
                        if (!filteredItems.contains(pojo)) {
                            filteredItems.add(pojo);
                        }

                    }
                }
                if (filteredItems.size() > 0) {
                    requestListView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    TicketListAdapter ticketListAdapter = new TicketListAdapter(this);
                    ticketListAdapter.sortByDate();
                    requestListView.setAdapter(ticketListAdapter);
                } else {
                    requestListView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            } else if (dateFrom.equals("From") && !dateTo.equals("To") && !statusFilter.equals("All") && typeFilter.equals("Select")) {
                filteredItems.clear();
                String statusType = statusFilter;
                String oldDateStringEndDateWithStatus = dateTo;
                try {
                    d = sdf.parse(oldDateStringEndDateWithStatus);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startTime = d.getTime();
                for (int i = 0; i < complaintRows.size(); i++) {
                    BankDetails pojo = new BankDetails();
                    dateComapareTime = 0;
                    oldDateString = "";
                    String date = complaintRows.get(i).get("POSTING_DATE");
                    try {
                        d = f.parse(date);
                        long milliseconds = d.getTime();
                        dateComapareTime = milliseconds;

                        oldDateString = sdf.format(d);
                    } catch (ParseException e) {

                    }
                    String status = complaintRows.get(i).get("STATUS");
                    if (dateComapareTime >= startTime && statusType.equals(status)) {
                        pojo.setDate(oldDateString);
                        pojo.setBuildingNo(complaintRows.get(i).get("BUILDING_NO"));
                        pojo.setRentalUnit(complaintRows.get(i).get("RENTAL_UNIT"));
                        pojo.setProcessTypeDesc(complaintRows.get(i).get("PROCESS_TYPE_DESC"));
                        pojo.setProcessType(complaintRows.get(i).get("PROCESS_TYPE"));
                        pojo.setCategoryDesc(complaintRows.get(i).get("CATEGORY_DESC"));
                        pojo.setStatus(complaintRows.get(i).get("STATUS"));
                        pojo.setRequestNo(complaintRows.get(i).get("REQUEST_NO"));
                        if (!filteredItems.contains(pojo)) {
                            filteredItems.add(pojo);
                        }

                    }
                }
                if (filteredItems.size() > 0) {
                    requestListView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    TicketListAdapter ticketListAdapter = new TicketListAdapter(this);
                    ticketListAdapter.sortByDate();
                    requestListView.setAdapter(ticketListAdapter);
                } else {
                    requestListView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }

            } else if (dateFrom.equals("From") && !dateTo.equals("To") && statusFilter.equals("All") && !typeFilter.equals("Select")) {
                filteredItems.clear();
                String typeFilterDescription = typeFilter;
                String oldDateStringEndDateStatus = dateTo;
                try {
                    d = sdf.parse(oldDateStringEndDateStatus);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startTime = d.getTime();
                for (int i = 0; i < complaintRows.size(); i++) {
                    BankDetails pojo = new BankDetails();
                    dateComapareTime = 0;
                    oldDateString = "";
                    String date = complaintRows.get(i).get("POSTING_DATE");
                    String description = complaintRows.get(i).get("PROCESS_TYPE_DESC");
                    try {
                        d = f.parse(date);
                        long milliseconds = d.getTime();
                        dateComapareTime = milliseconds;
                        oldDateString = sdf.format(d);

                    } catch (ParseException e) {

                    }

                    if (dateComapareTime >= startTime && typeFilterDescription.equals(description)) {
                        pojo.setDate(oldDateString);
                        pojo.setBuildingNo(complaintRows.get(i).get("BUILDING_NO"));
                        pojo.setRentalUnit(complaintRows.get(i).get("RENTAL_UNIT"));
                        pojo.setProcessTypeDesc(complaintRows.get(i).get("PROCESS_TYPE_DESC"));
                        pojo.setProcessType(complaintRows.get(i).get("PROCESS_TYPE"));
                        pojo.setCategoryDesc(complaintRows.get(i).get("CATEGORY_DESC"));
                        pojo.setStatus(complaintRows.get(i).get("STATUS"));
                        pojo.setRequestNo(complaintRows.get(i).get("REQUEST_NO"));
                        if (!filteredItems.contains(pojo)) {
                            filteredItems.add(pojo);
                        }

                    }
                }
                if (filteredItems.size() > 0) {
                    requestListView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    TicketListAdapter ticketListAdapter = new TicketListAdapter(this);
                    ticketListAdapter.sortByDate();
                    requestListView.setAdapter(ticketListAdapter);
                } else {
                    requestListView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            } else if (!dateFrom.equals("From") && dateTo.equals("To") && !statusFilter.equals("All") && typeFilter.equals("Select")) {
                filteredItems.clear();
                String oldDateStringStartDateWithStatus = dateFrom;
                String statusTypeDescription = statusFilter;
                try {
                    d = sdf.parse(oldDateStringStartDateWithStatus);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startTime = d.getTime();
                for (int i = 0; i < complaintRows.size(); i++) {
                    BankDetails pojo = new BankDetails();
                    dateComapareTime = 0;
                    oldDateString = "";
                    String date = complaintRows.get(i).get("POSTING_DATE");
                    String status = complaintRows.get(i).get("STATUS");
                    try {
                        d = f.parse(date);
                        long milliseconds = d.getTime();
                        dateComapareTime = milliseconds;

                        oldDateString = sdf.format(d);

                    } catch (ParseException e) {

                    }

                    if (dateComapareTime >= startTime && statusTypeDescription.equals(status)) {
                        pojo.setDate(oldDateString);
                        pojo.setBuildingNo(complaintRows.get(i).get("BUILDING_NO"));
                        pojo.setRentalUnit(complaintRows.get(i).get("RENTAL_UNIT"));
                        pojo.setProcessTypeDesc(complaintRows.get(i).get("PROCESS_TYPE_DESC"));
                        pojo.setProcessType(complaintRows.get(i).get("PROCESS_TYPE"));
                        pojo.setCategoryDesc(complaintRows.get(i).get("CATEGORY_DESC"));
                        pojo.setStatus(complaintRows.get(i).get("STATUS"));
                        pojo.setRequestNo(complaintRows.get(i).get("REQUEST_NO"));
                        if (!filteredItems.contains(pojo)) {
                            filteredItems.add(pojo);
                        }

                    }
                }
                if (filteredItems.size() > 0) {
                    requestListView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    TicketListAdapter ticketListAdapter = new TicketListAdapter(this);
                    ticketListAdapter.sortByDate();
                    requestListView.setAdapter(ticketListAdapter);
                } else {
                    requestListView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }

            } else if (dateFrom.equals("From") && dateTo.equals("To") && !statusFilter.equals("All") && !typeFilter.equals("Select")) {
                filteredItems.clear();
                String statusStringDescriptionNew = statusFilter;
                String descriptionNew = typeFilter;
                for (int i = 0; i < complaintRows.size(); i++) {
                    BankDetails pojo = new BankDetails();
                    dateComapareTime = 0;
                    oldDateString = "";
                    String date = complaintRows.get(i).get("POSTING_DATE");
                    try {
                        d = f.parse(date);
                        long milliseconds = d.getTime();

                        oldDateString = sdf.format(d);

                    } catch (ParseException e) {

                    }
                    String status = complaintRows.get(i).get("STATUS");
                    String processDescription = complaintRows.get(i).get("PROCESS_TYPE_DESC");
                    if (statusStringDescriptionNew.equals(status) && descriptionNew.equals(processDescription)) {
                        pojo.setDate(oldDateString);
                        pojo.setBuildingNo(complaintRows.get(i).get("BUILDING_NO"));
                        pojo.setRentalUnit(complaintRows.get(i).get("RENTAL_UNIT"));
                        pojo.setProcessTypeDesc(complaintRows.get(i).get("PROCESS_TYPE_DESC"));
                        pojo.setProcessType(complaintRows.get(i).get("PROCESS_TYPE"));
                        pojo.setCategoryDesc(complaintRows.get(i).get("CATEGORY_DESC"));
                        pojo.setStatus(complaintRows.get(i).get("STATUS"));
                        pojo.setRequestNo(complaintRows.get(i).get("REQUEST_NO"));
                        if (!filteredItems.contains(pojo)) {
                            filteredItems.add(pojo);
                        }

                    }
                }
                if (filteredItems.size() > 0) {
                    requestListView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    TicketListAdapter ticketListAdapter = new TicketListAdapter(this);
                    ticketListAdapter.sortByDate();
                    requestListView.setAdapter(ticketListAdapter);
                } else {
                    requestListView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            } else if (!dateFrom.equals("From") && !dateTo.equals("To") && statusFilter.equals("All") && typeFilter.equals("Select")) {
                filteredItems.clear();

                String oldDateStringStartDateAndEnd = dateFrom;
                String oldDateStringEndDate = dateTo;
                try {
                    d = sdf.parse(oldDateStringStartDateAndEnd);
                    // Both strings are parsed before either time is read, into d for the start and
                    // endDate for the end.
                    endDate = sdf.parse(oldDateStringEndDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startTime = d.getTime();
                // endTime is midnight at the start of the To day.
                endTime = endDate.getTime();

                // A From date later than the To date opens a non-cancelable alert instead of
                // filtering; for example From one day after To makes startTime greater than
                // endTime, while equal dates pass. filteredItems has already been cleared here,
                // and only the OK button hides the list and puts the message into emptyText.
                if (startTime > endTime || endTime < startTime) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Invalid Date Range")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    emptyText.setVisibility(View.VISIBLE);
                                    emptyText.setText("Invalid Date Range");
                                    requestListView.setVisibility(View.GONE);

                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    for (int i = 0; i < complaintRows.size(); i++) {
                        BankDetails pojo = new BankDetails();
                        dateComapareTime = 0;
                        oldDateString = "";
                        String date = complaintRows.get(i).get("POSTING_DATE");
                        try {
                            d = f.parse(date);
                            long milliseconds = d.getTime();
                            dateComapareTime = milliseconds;

                            oldDateString = sdf.format(d);

                        } catch (ParseException e) {

                        }
                        // Inclusive at both ends: with From and To on the same day startTime
                        // equals endTime and exactly the rows posted that day pass.
                        if (dateComapareTime >= startTime && dateComapareTime <= endTime) {
                            pojo.setDate(oldDateString);
                            pojo.setBuildingNo(complaintRows.get(i).get("BUILDING_NO"));
                            pojo.setRentalUnit(complaintRows.get(i).get("RENTAL_UNIT"));
                            pojo.setProcessTypeDesc(complaintRows.get(i).get("PROCESS_TYPE_DESC"));
                            pojo.setProcessType(complaintRows.get(i).get("PROCESS_TYPE"));
                            pojo.setCategoryDesc(complaintRows.get(i).get("CATEGORY_DESC"));
                            pojo.setStatus(complaintRows.get(i).get("STATUS"));
                            pojo.setRequestNo(complaintRows.get(i).get("REQUEST_NO"));
                            if (!filteredItems.contains(pojo)) {
                                filteredItems.add(pojo);
                            }

                        }
                    }
                    if (filteredItems.size() > 0) {
                        requestListView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        TicketListAdapter ticketListAdapter = new TicketListAdapter(this);
                        ticketListAdapter.sortByDate();
                        requestListView.setAdapter(ticketListAdapter);
                    } else {
                        requestListView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
            } else if (!dateFrom.equals("From") && dateTo.equals("To") && statusFilter.equals("All") && !typeFilter.equals("Select")) {
                filteredItems.clear();
                String oldDateStringStartDateWithTaskType = dateFrom;
                String categoryFilterDescriptionWithDate = typeFilter;
                try {
                    d = sdf.parse(oldDateStringStartDateWithTaskType);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startTime = d.getTime();
                for (int i = 0; i < complaintRows.size(); i++) {
                    BankDetails pojo = new BankDetails();
                    dateComapareTime = 0;
                    oldDateString = "";
                    String date = complaintRows.get(i).get("POSTING_DATE");
                    String categoryFilterDesc = complaintRows.get(i).get("PROCESS_TYPE_DESC");

                    try {
                        d = f.parse(date);
                        long milliseconds = d.getTime();
                        dateComapareTime = milliseconds;

                        oldDateString = sdf.format(d);

                    } catch (ParseException e) {

                    }

                    if (dateComapareTime >= startTime && categoryFilterDescriptionWithDate.equals(categoryFilterDesc)) {
                        pojo.setDate(oldDateString);
                        pojo.setBuildingNo(complaintRows.get(i).get("BUILDING_NO"));
                        pojo.setRentalUnit(complaintRows.get(i).get("RENTAL_UNIT"));
                        pojo.setProcessTypeDesc(complaintRows.get(i).get("PROCESS_TYPE_DESC"));
                        pojo.setProcessType(complaintRows.get(i).get("PROCESS_TYPE"));
                        pojo.setCategoryDesc(complaintRows.get(i).get("CATEGORY_DESC"));
                        pojo.setStatus(complaintRows.get(i).get("STATUS"));
                        pojo.setRequestNo(complaintRows.get(i).get("REQUEST_NO"));
                        if (!filteredItems.contains(pojo)) {
                            filteredItems.add(pojo);
                        }

                    }
                }
                if (filteredItems.size() > 0) {
                    requestListView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    TicketListAdapter ticketListAdapter = new TicketListAdapter(this);
                    ticketListAdapter.sortByDate();
                    requestListView.setAdapter(ticketListAdapter);
                } else {
                    requestListView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            } else if (!dateFrom.equals("From") && dateTo.equals("To") && !statusFilter.equals("All") && !typeFilter.equals("Select")) {
                filteredItems.clear();
                String oldDateStringStartDateWithStatusWithType = dateFrom;
                String statusTypeWithDate = statusFilter;
                String descriptionTypeWithDate = typeFilter;
                try {
                    d = sdf.parse(oldDateStringStartDateWithStatusWithType);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startTime = d.getTime();
                for (int i = 0; i < complaintRows.size(); i++) {
                    BankDetails pojo = new BankDetails();
                    dateComapareTime = 0;
                    oldDateString = "";
                    String date = complaintRows.get(i).get("POSTING_DATE");
                    String description = complaintRows.get(i).get("PROCESS_TYPE_DESC");
                    String status = complaintRows.get(i).get("STATUS");
                    try {
                        d = f.parse(date);
                        long milliseconds = d.getTime();
                        dateComapareTime = milliseconds;

                        oldDateString = sdf.format(d);

                    } catch (ParseException e) {

                    }

                    if (statusTypeWithDate.equals(status) && dateComapareTime >= startTime && descriptionTypeWithDate.equals(description)) {
                        pojo.setDate(oldDateString);
                        pojo.setBuildingNo(complaintRows.get(i).get("BUILDING_NO"));
                        pojo.setRentalUnit(complaintRows.get(i).get("RENTAL_UNIT"));
                        pojo.setProcessTypeDesc(complaintRows.get(i).get("PROCESS_TYPE_DESC"));
                        pojo.setProcessType(complaintRows.get(i).get("PROCESS_TYPE"));
                        pojo.setCategoryDesc(complaintRows.get(i).get("CATEGORY_DESC"));
                        pojo.setStatus(complaintRows.get(i).get("STATUS"));
                        pojo.setRequestNo(complaintRows.get(i).get("REQUEST_NO"));
                        if (!filteredItems.contains(pojo)) {
                            filteredItems.add(pojo);
                        }

                    }
                }
                if (filteredItems.size() > 0) {
                    requestListView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    TicketListAdapter ticketListAdapter = new TicketListAdapter(this);
                    ticketListAdapter.sortByDate();
                    requestListView.setAdapter(ticketListAdapter);

                } else {
                    requestListView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }

            } else if (dateFrom.equals("From") && !dateTo.equals("To") && !statusFilter.equals("All") && !typeFilter.equals("Select")) {
                filteredItems.clear();
                String oldDateStringStartDateWithStatus = dateTo;
                String statusTypeWithEndDate = statusFilter;
                String descriptionTypeWithEndDate = typeFilter;
                try {
                    d = sdf.parse(oldDateStringStartDateWithStatus);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startTime = d.getTime();
                for (int i = 0; i < complaintRows.size(); i++) {
                    BankDetails pojo = new BankDetails();
                    dateComapareTime = 0;
                    oldDateString = "";
                    String date = complaintRows.get(i).get("POSTING_DATE");
                    String description = complaintRows.get(i).get("PROCESS_TYPE_DESC");
                    String status = complaintRows.get(i).get("STATUS");
                    try {
                        d = f.parse(date);
                        long milliseconds = d.getTime();
                        dateComapareTime = milliseconds;

                        oldDateString = sdf.format(d);

                    } catch (ParseException e) {

                    }

                    if (dateComapareTime <= startTime && statusTypeWithEndDate.equals(status) && descriptionTypeWithEndDate.equals(description)) {
                        pojo.setDate(oldDateString);
                        pojo.setBuildingNo(complaintRows.get(i).get("BUILDING_NO"));
                        pojo.setRentalUnit(complaintRows.get(i).get("RENTAL_UNIT"));
                        pojo.setProcessTypeDesc(complaintRows.get(i).get("PROCESS_TYPE_DESC"));
                        pojo.setProcessType(complaintRows.get(i).get("PROCESS_TYPE"));
                        pojo.setCategoryDesc(complaintRows.get(i).get("CATEGORY_DESC"));
                        pojo.setStatus(complaintRows.get(i).get("STATUS"));
                        pojo.setRequestNo(complaintRows.get(i).get("REQUEST_NO"));
                        if (!filteredItems.contains(pojo)) {
                            filteredItems.add(pojo);
                        }

                    }
                }
                if (filteredItems.size() > 0) {
                    requestListView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    TicketListAdapter ticketListAdapter = new TicketListAdapter(this);
                    ticketListAdapter.sortByDate();
                    requestListView.setAdapter(ticketListAdapter);
                } else {
                    requestListView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            } else if (!dateFrom.equals("From") && !dateTo.equals("To") && !statusFilter.equals("All") && !typeFilter.equals("Select")) {
                filteredItems.clear();
                String oldDateStringStartDateEndDateStatus = dateFrom;
                String oldDateStringEndDateStatus = dateTo;
                String statusTypeWithFilters = statusFilter;
                String categoryWithFilters = typeFilter;
                try {
                    d = sdf.parse(oldDateStringStartDateEndDateStatus);
                    endDate = sdf.parse(oldDateStringEndDateStatus);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startTime = d.getTime();
                endTime = endDate.getTime();
                if (startTime > endTime || endTime < startTime) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Invalid Date Range")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // If the session expired while the alert was up, OK only
                                    // clears the flag and leaves the list as it was; otherwise it
                                    // shows the range message in place of the list.
                                    if (SessionManager.sessionExpired) {
                                        SessionManager.sessionExpired = false;
                                    } else {
                                        emptyText.setVisibility(View.VISIBLE);
                                        emptyText.setText("Invalid Date Range");
                                        requestListView.setVisibility(View.GONE);
                                    }
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                } else {
                    for (int i = 0; i < complaintRows.size(); i++) {
                        BankDetails pojo = new BankDetails();
                        dateComapareTime = 0;
                        oldDateString = "";
                        String date = complaintRows.get(i).get("POSTING_DATE");
                        String description = complaintRows.get(i).get("PROCESS_TYPE_DESC");
                        String status = complaintRows.get(i).get("STATUS");
                        try {
                            d = f.parse(date);
                            long milliseconds = d.getTime();
                            dateComapareTime = milliseconds;

                            oldDateString = sdf.format(d);

                        } catch (ParseException e) {

                        }
                        // A row passes here on an exact status match; otherwise it gets a second
                        // chance through the closedStatus test below.
                        if (dateComapareTime >= startTime && dateComapareTime <= endTime && categoryWithFilters.equals(description) && statusTypeWithFilters.equals(status)) {
                            pojo.setDate(oldDateString);
                            pojo.setBuildingNo(complaintRows.get(i).get("BUILDING_NO"));
                            pojo.setRentalUnit(complaintRows.get(i).get("RENTAL_UNIT"));
                            pojo.setProcessTypeDesc(complaintRows.get(i).get("PROCESS_TYPE_DESC"));
                            pojo.setProcessType(complaintRows.get(i).get("PROCESS_TYPE"));
                            pojo.setCategoryDesc(complaintRows.get(i).get("CATEGORY_DESC"));
                            pojo.setStatus(complaintRows.get(i).get("STATUS"));
                            pojo.setRequestNo(complaintRows.get(i).get("REQUEST_NO"));
                            if (!filteredItems.contains(pojo)) {
                                filteredItems.add(pojo);
                            }

                        } else if (!statusFilter.equals("New") && dateComapareTime >= startTime && dateComapareTime <= endTime && categoryWithFilters.equals(description) && closedStatus.equals(status)) {
                            pojo.setDate(oldDateString);
                            pojo.setBuildingNo(complaintRows.get(i).get("BUILDING_NO"));
                            pojo.setRentalUnit(complaintRows.get(i).get("RENTAL_UNIT"));
                            pojo.setProcessTypeDesc(complaintRows.get(i).get("PROCESS_TYPE_DESC"));
                            pojo.setProcessType(complaintRows.get(i).get("PROCESS_TYPE"));
                            pojo.setCategoryDesc(complaintRows.get(i).get("CATEGORY_DESC"));
                            pojo.setStatus(complaintRows.get(i).get("STATUS"));
                            pojo.setRequestNo(complaintRows.get(i).get("REQUEST_NO"));
                            if (!filteredItems.contains(pojo)) {
                                filteredItems.add(pojo);
                            }

                        }
                    }
                    if (filteredItems.size() > 0) {
                        requestListView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        TicketListAdapter ticketListAdapter = new TicketListAdapter(this);
                        ticketListAdapter.sortByDate();
                        requestListView.setAdapter(ticketListAdapter);
                    } else {
                        requestListView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
            } else if (!dateFrom.equals("From") && !dateTo.equals("To") && !statusFilter.equals("All") && typeFilter.equals("Select")) {
                filteredItems.clear();
                String oldDateStringStartDateEndDateStatusType = dateFrom;
                String oldDateStringEndDateStatusType = dateTo;
                String statusType = statusFilter;
                try {
                    d = sdf.parse(oldDateStringStartDateEndDateStatusType);
                    endDate = sdf.parse(oldDateStringEndDateStatusType);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startTime = d.getTime();
                endTime = endDate.getTime();
                if (startTime > endTime || endTime < startTime) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Invalid Date Range")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    emptyText.setVisibility(View.VISIBLE);
                                    emptyText.setText("Invalid Date Range");
                                    requestListView.setVisibility(View.GONE);
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    for (int i = 0; i < complaintRows.size(); i++) {
                        BankDetails pojo = new BankDetails();
                        dateComapareTime = 0;
                        oldDateString = "";
                        String date = complaintRows.get(i).get("POSTING_DATE");

                        String status = complaintRows.get(i).get("STATUS");
                        try {
                            d = f.parse(date);
                            long milliseconds = d.getTime();
                            dateComapareTime = milliseconds;

                            oldDateString = sdf.format(d);

                        } catch (ParseException e) {

                        }
                        // New is matched strictly; every other status falls to the wider test in
                        // the else-if.
                        if (statusFilter.equals("New")) {
                            if (dateComapareTime >= startTime && dateComapareTime <= endTime && statusType.equals(status)) {
                                pojo.setDate(oldDateString);
                                pojo.setBuildingNo(complaintRows.get(i).get("BUILDING_NO"));
                                pojo.setRentalUnit(complaintRows.get(i).get("RENTAL_UNIT"));
                                pojo.setProcessTypeDesc(complaintRows.get(i).get("PROCESS_TYPE_DESC"));
                                pojo.setProcessType(complaintRows.get(i).get("PROCESS_TYPE"));
                                pojo.setCategoryDesc(complaintRows.get(i).get("CATEGORY_DESC"));
                                pojo.setStatus(complaintRows.get(i).get("STATUS"));
                                pojo.setRequestNo(complaintRows.get(i).get("REQUEST_NO"));
                                if (!filteredItems.contains(pojo)) {
                                    filteredItems.add(pojo);
                                }
                            }
                        } else if (dateComapareTime >= startTime && dateComapareTime <= endTime && (statusType.equals(status) || status.equals("Closed"))) {
                            // any status other than "New" also lists closed requests in the range
                            pojo.setDate(oldDateString);
                            pojo.setBuildingNo(complaintRows.get(i).get("BUILDING_NO"));
                            pojo.setRentalUnit(complaintRows.get(i).get("RENTAL_UNIT"));
                            pojo.setProcessTypeDesc(complaintRows.get(i).get("PROCESS_TYPE_DESC"));
                            pojo.setProcessType(complaintRows.get(i).get("PROCESS_TYPE"));
                            pojo.setCategoryDesc(complaintRows.get(i).get("CATEGORY_DESC"));
                            pojo.setStatus(complaintRows.get(i).get("STATUS"));
                            pojo.setRequestNo(complaintRows.get(i).get("REQUEST_NO"));
                            if (!filteredItems.contains(pojo)) {
                                filteredItems.add(pojo);
                            }
                        }
                    }
                    if (filteredItems.size() > 0) {
                        requestListView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        TicketListAdapter ticketListAdapter = new TicketListAdapter(this);
                        ticketListAdapter.sortByDate();
                        requestListView.setAdapter(ticketListAdapter);
                    } else {
                        requestListView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
            } else if (!dateFrom.equals("From") && !dateTo.equals("To") && statusFilter.equals("All") && !typeFilter.equals("Select")) {
                filteredItems.clear();
                String oldDateStringStartDateEndDateType = dateFrom;
                String oldDateStringEndDateType = dateTo;
                String descriptionText = typeFilter;
                try {
                    d = sdf.parse(oldDateStringStartDateEndDateType);
                    endDate = sdf.parse(oldDateStringEndDateType);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startTime = d.getTime();
                endTime = endDate.getTime();
                if (startTime > endTime || endTime < startTime) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Invalid Date Range")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    emptyText.setVisibility(View.VISIBLE);
                                    emptyText.setText("Invalid Date Range");
                                    requestListView.setVisibility(View.GONE);
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                } else {
                    for (int i = 0; i < complaintRows.size(); i++) {
                        BankDetails pojo = new BankDetails();
                        dateComapareTime = 0;
                        oldDateString = "";
                        String date = complaintRows.get(i).get("POSTING_DATE");
                        String description = complaintRows.get(i).get("PROCESS_TYPE_DESC");
                        try {
                            d = f.parse(date);
                            long milliseconds = d.getTime();
                            dateComapareTime = milliseconds;

                            oldDateString = sdf.format(d);

                        } catch (ParseException e) {

                        }
                        if (dateComapareTime >= startTime && dateComapareTime <= endTime && descriptionText.equals(description)) {
                            pojo.setDate(oldDateString);
                            pojo.setBuildingNo(complaintRows.get(i).get("BUILDING_NO"));
                            pojo.setRentalUnit(complaintRows.get(i).get("RENTAL_UNIT"));
                            pojo.setProcessTypeDesc(complaintRows.get(i).get("PROCESS_TYPE_DESC"));
                            pojo.setProcessType(complaintRows.get(i).get("PROCESS_TYPE"));
                            pojo.setCategoryDesc(complaintRows.get(i).get("CATEGORY_DESC"));
                            pojo.setStatus(complaintRows.get(i).get("STATUS"));
                            pojo.setRequestNo(complaintRows.get(i).get("REQUEST_NO"));
                            if (!filteredItems.contains(pojo)) {
                                filteredItems.add(pojo);
                            }
                        }
                    }

                    if (filteredItems.size() > 0) {
                        requestListView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        TicketListAdapter ticketListAdapter = new TicketListAdapter(this);
                        ticketListAdapter.sortByDate();
                        requestListView.setAdapter(ticketListAdapter);
                    } else {
                        requestListView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);

                    }
                }
            }
        }
    }


    /**
     * Handles the three status tabs registered in onCreate. While SessionManager.sessionExpired is
     * set, a tap only clears the flag and changes nothing else. Otherwise the tapped tab turns
     * black and the others take the secondary color, statusFilter is set, the type filter drops
     * back to Select with index 0, the panel is rebuilt so the type button shows Select, and
     * applyFilters runs with the dates kept.
     */
    @Override
    public void onClick(View view) {
        // enter and exit are paired through finally, so each tap closes its tracking scope even
        // when the handler throws; the other handlers in this class follow the same pattern.
        ClickTracker.enter(view);
        try {
            if (SessionManager.sessionExpired) {
                SessionManager.sessionExpired = false;
            } else {
                if (view == inProgressTab) {
                    inProgressTab.setTextColor(getResources().getColor(R.color.text_color_black));
                    completedTab.setTextColor(getResources().getColor(R.color.text_color_phase2));
                    allTab.setTextColor(getResources().getColor(R.color.text_color_phase2));
                    // This tab filters on the STATUS text New, which applyFilters compares exactly
                    // against each row.
                    statusFilter = "New";
                    selectedCategoryIndex = 0;
                    typeFilter = "Select";
                    expandableList.setAdapter(new MyListAdapter());
                    applyFilters();
                } else if (view == completedTab) {
                    inProgressTab.setTextColor(getResources().getColor(R.color.text_color_phase2));
                    allTab.setTextColor(getResources().getColor(R.color.text_color_phase2));
                    completedTab.setTextColor(getResources().getColor(R.color.text_color_black));
                    // Completed is compared exactly, and in the range branches with a status the
                    // Closed rows are admitted as well.
                    statusFilter = "Completed";
                    // closedStatus is the status the all-filters branch admits alongside any
                    // chosen status other than "New".
                    closedStatus = "Closed";
                    selectedCategoryIndex = 0;
                    typeFilter = "Select";
                    expandableList.setAdapter(new MyListAdapter());
                    applyFilters();
                } else if (view == allTab) {
                    inProgressTab.setTextColor(getResources().getColor(R.color.text_color_phase2));
                    completedTab.setTextColor(getResources().getColor(R.color.text_color_phase2));
                    allTab.setTextColor(getResources().getColor(R.color.text_color_black));
                    // All is the placeholder that switches the status test off.
                    statusFilter = "All";
                    selectedCategoryIndex = 0;
                    typeFilter = "Select";
                    expandableList.setAdapter(new MyListAdapter());

                    applyFilters();
                }
            }
        } finally {
            ClickTracker.exit();
        }
    }

    /**
     * Builds the screen and the default filter state, then starts the load chain. The default
     * range runs from one month back through today, both as dd-MM-yyyy text, so the first
     * applyFilters pass uses the two-date branch. The static lists are cleared before the load so
     * no rows from an earlier instance appear.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_request_phase2);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final ImageView arrowUpImage=(ImageView)findViewById(R.id.arrowUpImgViewId);
        footerLayout = (LinearLayout)findViewById(R.id.footerLayoutId);
        mainLayout=(LinearLayout)findViewById(R.id.ll_ServiceScreen_mainlayout);
        feedbackPrefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE);
        surveyStatus = feedbackPrefs.getString("SurveyStatus", "");
        String surveyMsg =feedbackPrefs.getString("SurveyMsg", "");
        surveyPath=feedbackPrefs.getString("SurveyPath", "");
        String surveyFlag=getIntent().getStringExtra("Survey");
        feedbackImage=(LinearLayout)findViewById(R.id.ll_menu_feedback_transscreen_image);
        feedbackText=(LinearLayout)findViewById(R.id.ll_menu_feedback_transscreen_textview);
        // Only the exact value 0 hides the feedback entry; an empty or missing SurveyStatus leaves
        // it visible.
        if((surveyStatus!=null && surveyStatus.equals("0"))){
            feedbackImage.setVisibility(View.GONE);
            feedbackText.setVisibility(View.GONE);
        }else{
            feedbackImage.setVisibility(View.VISIBLE);
            feedbackText.setVisibility(View.VISIBLE);

        }
        // The popup gets surveyPath as read in onCreate; a later change to the preference is not
        // seen until onCreate runs again.
        feedbackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enter(v);
                try {
                    WebServiceUtils.showSurveyPopup(mainLayout, ServiceRequestsScreenActivity.this, surveyPath);
                } finally {
                    ClickTracker.exit();
                }
            }
        });
        feedbackPrefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE);
        liveChatStatus = feedbackPrefs.getString("LiveChatStatus", "");
        String livChatMsg =feedbackPrefs.getString("LiveChatMsg", "");
        liveChatPath=feedbackPrefs.getString("LiveChatPath", "");
        liveChatImage=(LinearLayout)findViewById(R.id.ll_menu_LiveChat_transscreen_image);
        liveChatText=(LinearLayout)findViewById(R.id.ll_menu_LiveChat_transscreen_textview);
        // && binds before ||, so this reads (not null and 0) or empty: either value hides live
        // chat, whereas for feedback an empty status still shows the entry.
        if(liveChatStatus!=null && liveChatStatus.equals("0") || liveChatStatus.equals("")){
            liveChatImage.setVisibility(View.GONE);
            liveChatText.setVisibility(View.GONE);
        }else{
            liveChatImage.setVisibility(View.VISIBLE);
            liveChatText.setVisibility(View.VISIBLE);

        }
        liveChatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enter(v);
                try {
                    WebServiceUtils.showLiveChatPopup(mainLayout, ServiceRequestsScreenActivity.this, liveChatPath);
                } finally {
                    ClickTracker.exit();
                }
            }
        });
        // The footer layouts and their icons come in pairs that start the same screen with
        // FLAG_ACTIVITY_CLEAR_TOP, so an existing copy of that activity in the task is brought
        // forward and the activities above it are closed.
        LinearLayout accountBtnLayout = (LinearLayout) findViewById(R.id.accountBtnLayout);
        accountBtnLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClickTracker.enter(v);
                try {
                    Intent intent1 = new Intent(getApplicationContext(),
                            TransactionsScreenActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent1.putExtra("login", "yes");
                    startActivity(intent1);
                } finally {
                    ClickTracker.exit();
                }
            }
        });

        ImageView accountImage = (ImageView) findViewById(R.id.accountImage);
        accountImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClickTracker.enter(v);
                try {
                    Intent intent1 = new Intent(getApplicationContext(),
                            TransactionsScreenActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent1.putExtra("login", "yes");
                    startActivity(intent1);
                } finally {
                    ClickTracker.exit();
                }
            }
        });

        LinearLayout searchBtnLayout = (LinearLayout) findViewById(R.id.searchBtnLayout);
        searchBtnLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClickTracker.enter(v);
                try {
                    Intent intent2 = new Intent(getApplicationContext(),
                            PropertySearchScreenActivityNEW.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The search target receives a different login extra value from the account
                    // and profile targets.
                    intent2.putExtra("login", "yes@FindPropert");
                    startActivity(intent2);
                } finally {
                    ClickTracker.exit();
                }
            }
        });

        ImageView searchImg = (ImageView) findViewById(R.id.searchImage);
        searchImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClickTracker.enter(v);
                try {
                    Intent intent2 = new Intent(getApplicationContext(),
                            PropertySearchScreenActivityNEW.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent2.putExtra("login", "yes@FindPropert");
                    startActivity(intent2);
                } finally {
                    ClickTracker.exit();
                }
            }
        });

        LinearLayout profileBtnLayout = (LinearLayout) findViewById(R.id.profileBtnLayout);
        profileBtnLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClickTracker.enter(v);
                try {
                    Intent intent3 = new Intent(getApplicationContext(),
                            ProfileScreenActivity.class);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent3.putExtra("login", "yes");
                    startActivity(intent3);
                } finally {
                    ClickTracker.exit();
                }
            }
        });

        ImageView profileImg = (ImageView) findViewById(R.id.profileImage);
        profileImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClickTracker.enter(v);
                try {
                    Intent intent3 = new Intent(getApplicationContext(),
                            ProfileScreenActivity.class);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent3.putExtra("login", "yes");
                    startActivity(intent3);
                } finally {
                    ClickTracker.exit();
                }
            }
        });

        LinearLayout drawerLayout = (LinearLayout)findViewById(R.id.mainDrawerLayoutID);

        // Starts the screen with the expiry flag clear, so the tab, dialog and row handlers act on
        // the first tap instead of spending it on clearing the flag.
        com.braleria.booking.unregistered.SessionManager.sessionExpired=false;
        // dateTo is built from the fields read at construction, i.e. today, padded the same way
        // applyPickedDate pads picked dates.
        int toMonth=month+1;
        String dayTo=String.valueOf(dayOfMonth).trim();
        String monthTo=String.valueOf(toMonth).trim();
        if(monthTo.length()==1){
            monthTo="0"+monthTo;
        }
        if(dayTo.length()==1){
            dayTo="0"+dayTo;
        }
        dateTo=dayTo+"-"+monthTo+"-"+year;
        // the default "from" date is one month before today
        mcurrentDate.add(java.util.Calendar.MONTH, -1);
        // These locals shadow the fields of the same name, so the fields keep today's values while
        // dateFrom is built from the shifted calendar. Calendar.add clamps the day when the
        // earlier month is shorter: day 31 moved back into a 30-day month becomes day 30.
        int month = mcurrentDate.get(java.util.Calendar.MONTH)+1;
        int dayOfMonth = mcurrentDate.get(java.util.Calendar.DAY_OF_MONTH);
        int year = mcurrentDate.get(java.util.Calendar.YEAR);
        String days = String.valueOf(dayOfMonth).trim();
        String months = String.valueOf(month).trim();
        if (months.length() == 1) {
            months = "0" + months;
        }
        if (days.length() == 1) {
            days = "0" + days;
        }
        dateFrom = days + "-" + months + "-" + year;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        TextView title = (TextView)findViewById(R.id.toollbar_title);
        title.setText(R.string.sr_header_text);

        toolbarRightText = (TextView)findViewById(R.id.toollbar_right_tv);
        toolbarRightText.setVisibility(View.GONE);
        // An empty pickerTarget makes applyPickedDate skip both date branches until a date button
        // sets it.
        pickerTarget="";
        selectedStatus=0;
        selectedCategoryIndex=0;
        expandableList = (ExpandableListView)findViewById(R.id.expandable_listview_request);

        requestListView = (ListView)findViewById(R.id.listview_request);
        requestListView.setVisibility(View.VISIBLE);

        inProgressTab = (TextView) findViewById(R.id.service_request_inprogress);
        inProgressTab.setOnClickListener(this);

        completedTab = (TextView) findViewById(R.id.service_request_completed);
        completedTab.setOnClickListener(this);

        allTab = (TextView) findViewById(R.id.service_request_all);
        allTab.setOnClickListener(this);

        inProgressTab.setTypeface(WebServiceUtils.loadAkrobatFont( ServiceRequestsScreenActivity.this, "akrobat_bold"));
        completedTab.setTypeface(WebServiceUtils.loadAkrobatFont( ServiceRequestsScreenActivity.this, "akrobat_bold"));
        allTab.setTypeface(WebServiceUtils.loadAkrobatFont( ServiceRequestsScreenActivity.this, "akrobat_bold"));

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // First render of the filter panel; dateFrom and dateTo are already set above, so the
        // header shows the default range.
        expandableList.setAdapter(new MyListAdapter());

        emptyText=(TextView)findViewById(R.id.no_details_text);
        emptyText.setTypeface(WebServiceUtils.loadAkrobatFont( ServiceRequestsScreenActivity.this, "akrobat_bold"));
        emptyText.setVisibility(View.GONE);
        // complaintRows and categoryRows are static and would otherwise still hold data from an
        // earlier instance; filteredItems and the name lists are cleared with them so every list
        // starts empty.
        complaintRows.clear();
        categoryRows.clear();
        filteredItems.clear();
        categoryNames.clear();
        statusNames.clear();
        filterKeys.clear();
        // Saves the starting indexes, both 0, so the type dialog opens with its first row checked.
        requestPrefs=PreferenceHelper.getPrefs(ServiceRequestsScreenActivity.this, "SERVICEREQUEST", MODE_PRIVATE);
        SharedPreferences.Editor requestEditor=requestPrefs.edit();
        requestEditor.putInt("SELECTEDSTATUS",selectedStatus);
        requestEditor.putInt("SELECTEDCATEGORY",selectedCategoryIndex);
        requestEditor.apply();
        loginPrefs= PreferenceHelper.getPrefs(ServiceRequestsScreenActivity.this, "LOGINPREFERENCES", MODE_PRIVATE);
        // Read once here; ComplaintLoadTask places it in the request body as sPartnerID.
        tenantNumber = loginPrefs.getString("TENANTNUMBER", "");
        String soapAction="http://tempuri.org/"+complaintListOperation;
        // statusFilter starts at the All placeholder, matching the all tab, so the first filter
        // pass has no status test.
        statusFilter="All";
        // Without an active connection no task starts; the alert's OK hides the list and shows
        // emptyText instead.
        ConnectivityManager connec = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connec.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            ComplaintLoadTask retrieveComplaint = new ComplaintLoadTask();
            retrieveComplaint.execute();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Service Request");
            builder.setMessage("Network connection not found.")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestListView.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Builds the two managed dialogs: id 0 is the date picker and id 101 the request type list.
     * The callers remove them with removeDialog around each use, so every showDialog call builds a
     * fresh dialog from the current fields instead of reusing a cached one.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                removeDialog(0);
                // The picker opens on the year, month and day fields, which the From or To button
                // has just loaded from the matching filter string.
                return new DatePickerDialog(this,R.style.DateDialogTheme,dateSetListener,year, month,dayOfMonth);
            case 101:
                spinnerDialog = new Dialog(this);
                spinnerDialog.setCancelable(true);
                spinnerDialog.setCanceledOnTouchOutside(true);
                spinnerDialog.getWindow();
                // The title feature is removed before setContentView, as Android requires window
                // features to be requested before content is set.
                spinnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                spinnerDialog.setContentView(R.layout.custom_spinner);
                spinnerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                spinnerListView = (ListView) spinnerDialog.findViewById(R.id.spinnerListview);
                // The current index is saved under SELECTEDCATEGORY, the key read from
                // requestPrefs below to choose the checked row.
                SharedPreferences.Editor requestEditor = PreferenceHelper.getPrefs(ServiceRequestsScreenActivity.this, "SERVICEREQUEST", MODE_PRIVATE).edit();
                requestEditor.putInt("SELECTEDCATEGORY", selectedCategoryIndex);
                requestEditor.apply();
                if (pickerTarget.equals("category")) {
                    ArrayAdapter<String> listAdapter1 = new ArrayAdapter<String>(ServiceRequestsScreenActivity.this, R.layout.simple_list_item_single_choice, categoryNames);
                    spinnerListView.setAdapter(listAdapter1);
                    int selectedPositions = requestPrefs.getInt("SELECTEDCATEGORY", 0);
                    // With no type chosen, row 0 is checked, which is the Select entry
                    // CategoryLoadTask always puts first; otherwise the saved index is checked.
                    if (typeFilter.equals("Select")) {
                        spinnerListView.setItemChecked(0, true);
                    } else {
                        spinnerListView.setItemChecked(selectedPositions, true);
                    }
                }
                Button doneBtnCategory = (Button) spinnerDialog.findViewById(R.id.doneBtn);
                // Commits the tapped row: typeFilter takes selectedLabel, the index is saved, the
                // panel is rebuilt and applyFilters runs, then the dialog is dismissed and
                // removed. While the expiry flag is set, Done only clears it and the dialog stays
                // open.
                doneBtnCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.enter(v);
                        try {
                            if (SessionManager.sessionExpired) {
                                SessionManager.sessionExpired = false;
                            } else {
                                if (pickerTarget.equals("category")) {
                                    categoryButton.setText(selectedLabel);
                                    typeFilter = selectedLabel;
                                    SharedPreferences.Editor requestEditor = PreferenceHelper.getPrefs(ServiceRequestsScreenActivity.this, "SERVICEREQUEST", MODE_PRIVATE).edit();
                                    requestEditor.putInt("SELECTEDCATEGORY", selectedCategoryIndex);
                                    requestEditor.apply();
                                    applyPickedDate();
                                    applyFilters();

                                }
                                spinnerDialog.dismiss();
                                removeDialog(101);
                            }
                        } finally {
                            ClickTracker.exit();
                        }
                    }
                });
                // Tapping a row sets typeFilter and the button text at once and rebuilds the panel
                // through applyPickedDate, but the list is refiltered only when Done is pressed.
                spinnerListView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                ClickTracker.enterItem(view, position);
                                try {
                                    if (SessionManager.sessionExpired) {
                                        SessionManager.sessionExpired = false;
                                    } else {
                                        if (pickerTarget.equals("category")) {
                                            selectedCategoryIndex = position;
                                            // The label is the row text trimmed, the same text
                                            // applyFilters compares with PROCESS_TYPE_DESC;
                                            // tapping the Select row puts typeFilter back to the
                                            // no-type placeholder.
                                            selectedLabel = spinnerListView.getItemAtPosition(position).toString().trim();
                                            typeFilter = selectedLabel;
                                            categoryButton.setText(selectedLabel);
                                            applyPickedDate();
                                        }
                                    }
                                } finally {
                                    ClickTracker.exitItem();
                                }
                            }
                        });
                // Cancelling by back or an outside touch also removes the managed dialog, so the
                // next open rebuilds the list from categoryNames; a type already set by a row tap
                // stays in typeFilter.
                spinnerDialog
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                spinnerDialog.dismiss();
                                removeDialog(101);
                            }
                        });
                return spinnerDialog;
            default:
                break;
        }
        return null;
    }


    /**
     * No menu items are inflated; returning true still lets the options menu be shown, empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    /**
     * Dismisses the category progress dialog if it is still showing, as a dialog left attached to
     * a destroyed activity leaks its window, then calls SessionManager.release.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
        com.braleria.booking.unregistered.SessionManager.release();
    }

    /**
     * super runs first but its result is ignored. Back opens NewServiceRequestScreenActivity with
     * FLAG_ACTIVITY_CLEAR_TOP and consumes the event; every other key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent i = new Intent(ServiceRequestsScreenActivity.this,
                        NewServiceRequestScreenActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                return true;
        }
        return false;
    }

    /**
     * The toolbar arrow calls onBackPressed, which this class does not override, so it does not
     * take the onKeyDown route to NewServiceRequestScreenActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickTracker.enterOption(item);
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                onBackPressed();
            }

            return super.onOptionsItemSelected(item);
        } finally {
            ClickTracker.exitOption();
        }
    }

    /**
     * Calls SessionManager.refresh and shows the static footerLayout each time the screen returns
     * to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        com.braleria.booking.unregistered.SessionManager.refresh();
        footerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The analytics session opened here is closed in onStop, so each visible period of the screen
     * is one session.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.endSession(this);
    }
    /**
     * Android calls this for each touch, key or trackball event dispatched to the activity. When
     * the session has expired it shows the login dialog; the flag itself is cleared by the click
     * handlers, not here. SessionManager.refresh runs on every interaction.
     */
    @Override
    public void onUserInteraction(){
        if(com.braleria.booking.unregistered.SessionManager.sessionExpired){
            TouchIdDialogs.showLoginDialog(ServiceRequestsScreenActivity.this,"Your session has been expired",false);

        }
        com.braleria.booking.unregistered.SessionManager.refresh();
    }
    /**
     * Loads the tenant's complaints off the main thread. onPreExecute shows a non-cancelable
     * progress dialog and clears complaintResponse; doInBackground calls the service and fills
     * complaintRows; onPostExecute acts on the response and, on success with rows, starts
     * CategoryLoadTask. The field complaintResponse, not the returned value, carries the result
     * between the steps.
     */
    public class ComplaintLoadTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected Object doInBackground(Void... params) {
            try {
                // The header fragment is built from the values stored in LOGINPREFERENCES; the
                // body passes the tenant number read in onCreate.
                String auth="<Username>"+loginPrefs.getString("USERNAME", "")+"</Username><Password>"+loginPrefs.getString("PASSWORD", "")+"</Password><PartnerID>"+loginPrefs.getString("TENANTNUMBER", "")+"</PartnerID>";
                String body="<GetSPFM_CustomerComplaintList xmlns=\"http://tempuri.org/\">"
                        + "<sPartnerID>"+tenantNumber+"</sPartnerID>"
                        +"</GetSPFM_CustomerComplaintList>";
                complaintResponse = WebServiceUtils.invokeSoapService(auth,body,ServiceRequestsScreenActivity.this);
                // Only a response other than 251 is parsed; 251 stays in complaintResponse for
                // onPostExecute to hand to SessionExpiredHandler.
                if(!complaintResponse.toString().equals("251")){
                    // Cleared right before parsing so the new response replaces, not extends, the
                    // rows.
                    complaintRows.clear();
                    XmlParser parser = new XmlParser();
                    Document docs = parser.parseXml(complaintResponse.toString());
                    NodeList nl = docs.getElementsByTagName("Complaints");
                    for (int i = 0; i < nl.getLength(); i++) {
                        // Each Complaints element becomes one map keyed by its child tag names;
                        // applyFilters and the row click read the date, type, category, status,
                        // building, unit and request number keys.
                        HashMap<String, String> map = new HashMap<String, String>();
                        Element e = (Element) nl.item(i);
                        map.put("REQUEST_NO", parser.getChildText(e, "REQUEST_NO"));
                        map.put("PROCESS_TYPE", parser.getChildText(e, "PROCESS_TYPE"));
                        map.put("POSTING_DATE", parser.getChildText(e, "POSTING_DATE"));
                        map.put("PROCESS_TYPE_DESC", parser.getChildText(e, "PROCESS_TYPE_DESC"));
                        map.put("CATEGORY_CODE", parser.getChildText(e, "CATEGORY_CODE"));
                        map.put("CATEGORY_DESC", parser.getChildText(e, "CATEGORY_DESC"));
                        map.put("SUB_CATEGORY_CODE", parser.getChildText(e, "SUB_CATEGORY_CODE"));
                        map.put("SUB_CATEGORY_DESC", parser.getChildText(e, "SUB_CATEGORY_DESC"));
                        map.put("BUILDING_NO", parser.getChildText(e, "BUILDING_NO"));
                        map.put("RENTAL_UNIT", parser.getChildText(e, "RENTAL_UNIT"));
                        map.put("MOBILE_NO", parser.getChildText(e, "MOBILE_NO"));
                        map.put("CALLER_NO", parser.getChildText(e, "CALLER_NO"));
                        map.put("STATUS", parser.getChildText(e, "STATUS"));
                        map.put("PRIORITY", parser.getChildText(e, "PRIORITY"));
                        map.put("FEEDBACK", parser.getChildText(e, "FEEDBACK"));
                        map.put("REOPEN", parser.getChildText(e, "REOPEN"));
                        map.put("FEEDBACK_VALUE", parser.getChildText(e, "FEEDBACK_VALUE"));
                        map.put("NOC_INOC_AMT", parser.getChildText(e, "NOC_INOC_AMT"));
                        map.put("SD_PAID", parser.getChildText(e, "SD_PAID"));
                        complaintRows.add(map);
                    }
                }
            } catch (Exception e) {
                // Any failure, whether in the call, the XML parse or a cast, ends with an empty
                // response, which onPostExecute reports as a connection error.
                complaintResponse = "";

            }
            return complaintResponse;
        }

        /**
         * 251 goes to SessionExpiredHandler; an empty response shows the connection error dialog;
         * otherwise, when there are rows, both dates are set and no type is chosen, it builds an
         * unfiltered filteredItems and starts CategoryLoadTask if a network is still up. The list
         * is not attached here; applyFilters does that when the category task finishes.
         */
        @Override
        protected void onPostExecute(Object result) {
            if(complaintResponse.toString().equals("251")) {
                SessionExpiredHandler.handle(ServiceRequestsScreenActivity.this);
            } else {
                if (complaintResponse.toString().length() != 0) {
                    String oldDateString;
                    Date d;
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    if (complaintRows.size() > 0) {
                        // With the defaults set in onCreate both dates are present and typeFilter
                        // is Select, so the first load passes this test.
                        if (!dateFrom.equals("From") && !dateTo.equals("To") && typeFilter.equals("Select")) {
                            filteredItems.clear();
                            // This pass copies every row without filtering; applyFilters rebuilds
                            // filteredItems again after the category call.
                            for (int i = 0; i < complaintRows.size(); i++) {
                                BankDetails pojo = new BankDetails();
                                String date = complaintRows.get(i).get("POSTING_DATE");
                                try {
                                    d = f.parse(date);
                                    long milliseconds = d.getTime();

                                    oldDateString = sdf.format(d);

                                } catch (ParseException e) {
                                    // A POSTING_DATE that fails to parse shows as an empty string.
                                    oldDateString = "";
                                }
                                pojo.setDate(oldDateString);
                                pojo.setBuildingNo(complaintRows.get(i).get("BUILDING_NO"));
                                pojo.setRentalUnit(complaintRows.get(i).get("RENTAL_UNIT"));
                                pojo.setProcessTypeDesc(complaintRows.get(i).get("PROCESS_TYPE_DESC"));
                                pojo.setProcessType(complaintRows.get(i).get("PROCESS_TYPE"));
                                pojo.setCategoryDesc(complaintRows.get(i).get("CATEGORY_DESC"));
                                pojo.setStatus(complaintRows.get(i).get("STATUS"));
                                pojo.setRequestNo(complaintRows.get(i).get("REQUEST_NO"));
                                if (!filteredItems.contains(pojo)) {
                                    filteredItems.add(pojo);
                                }
                            }

                            // Connectivity is checked again before the second network call; when
                            // it is down only a dismiss dialog appears and applyFilters does not
                            // run from here.
                            ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo networkInfo = connec.getActiveNetworkInfo();
                            if (networkInfo != null && networkInfo.isConnected()) {
                                CategoryLoadTask categoryLoadTask = new CategoryLoadTask();
                                categoryLoadTask.execute();
                            } else {
                                TouchIdDialogs.showDismissDialog(ServiceRequestsScreenActivity.this, "Service Request@NetworkConnection not available.", false);
                            }
                        }
                    }
                } else {
                    TouchIdDialogs.showDismissDialog(ServiceRequestsScreenActivity.this, "Service Request@Unable to connect the server.Please try again after some time.", false);
                }
            }
            // Dismissed last, after any dialog or the category task has been started, so the
            // progress stays up through the whole post step.
            if(complaintProgress!=null && complaintProgress.isShowing()){
                complaintProgress.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {

            // From API 21 the Material light alert theme is used; older versions get the default
            // ProgressDialog look.
            if(Build.VERSION.SDK_INT>=21) {
                complaintProgress = new ProgressDialog(ServiceRequestsScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                complaintProgress = new ProgressDialog(ServiceRequestsScreenActivity.this);
            }
            complaintProgress.setMessage(""+getString(R.string.plzWait));
            complaintProgress.setCancelable(false);
            complaintProgress.show();
            // Reset so onPostExecute sees only this run's result; an exception in doInBackground
            // leaves it empty.
            complaintResponse = "";

        }
    }


    /**
     * Loads the request categories and turns them into the names listed by the type dialog, then
     * runs applyFilters to show the list. It is started from ComplaintLoadTask.onPostExecute, so
     * complaintRows is already filled when their types are merged in. responseText, not the
     * returned value, tells onPostExecute whether the call succeeded.
     */
    private class CategoryLoadTask extends AsyncTask<Void, Void, Object> {

        Object responseText="";

        @Override
        protected Object doInBackground(Void... params) {
            try {
                String auth="<Username>"+loginPrefs.getString("USERNAME", "")+"</Username><Password>"+loginPrefs.getString("PASSWORD", "")+"</Password><PartnerID>"+loginPrefs.getString("TENANTNUMBER", "")+"</PartnerID>";
                // The body sends the sSegmentType element with no content.
                String body="<GetSPFM_CategoriesOfComplainRequest xmlns=\"http://tempuri.org/\">"
                        + "<sSegmentType></sSegmentType>"
                        +"</GetSPFM_CategoriesOfComplainRequest>";
                responseText = WebServiceUtils.invokeSoapService(auth,body,ServiceRequestsScreenActivity.this);
                // The cast expects the service to return a String; any other type throws into the
                // catch and ends as a failed load.
                String response = (String) responseText;
                XmlParser parser = new XmlParser();
                Document docs = parser.parseXml(response.toString());
                NodeList nl = docs.getElementsByTagName("Categories");
                // Cleared only after the response has parsed, so a call that fails earlier keeps
                // the previous rows.
                categoryRows.clear();
                if (nl.getLength() != 0) {
                    for (int i = 0; i < nl.getLength(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        Element e = (Element) nl.item(i);

                        map.put("MANDT", parser.getChildText(e, "MANDT"));
                        map.put("SEGMENT_TYPE", parser.getChildText(e, "SEGMENT_TYPE"));
                        // Besides fixed keys, each map stores entries keyed by description text:
                        // the English type description maps to PROCESS_TYPE, the category-1
                        // description to CATEGORY1, and the category-2 description to CATEGORY2
                        // and NOC_FEE_X joined by a hyphen, so values X and Y give X-Y.
                        map.put(parser.getChildText(e, "TYPE_DESC_EN"), parser.getChildText(e, "PROCESS_TYPE"));
                        map.put("CATEGORY1", parser.getChildText(e, "CATEGORY1"));
                        map.put("CATEGORY2", parser.getChildText(e, "CATEGORY2"));

                        map.put(parser.getChildText(e, "CAT1_DESC_EN"), parser.getChildText(e, "CATEGORY1"));
                        map.put(parser.getChildText(e, "CAT2_DESC_EN"), parser.getChildText(e, "CATEGORY2") + "-" + parser.getChildText(e, "NOC_FEE_X"));

                        map.put("NO_DISPLAY", parser.getChildText(e, "NO_DISPLAY"));
                        map.put("EMP_RESP", parser.getChildText(e, "EMP_RESP"));
                        map.put("TYPE_DESC_EN", parser.getChildText(e, "TYPE_DESC_EN"));
                        map.put("TYPE_DESC_AR", parser.getChildText(e, "TYPE_DESC_AR"));
                        map.put("CAT1_DESC_EN", parser.getChildText(e, "CAT1_DESC_EN"));
                        map.put("CAT1_DESC_AR", parser.getChildText(e, "CAT1_DESC_AR"));
                        map.put("CAT2_DESC_EN", parser.getChildText(e, "CAT2_DESC_EN"));
                        map.put("CAT2_DESC_AR", parser.getChildText(e, "CAT2_DESC_AR"));
                        map.put("NOC_FEE_X", parser.getChildText(e, "NOC_FEE_X"));
                        categoryRows.add(map);
                    }
                }
            } catch (Exception e) {
                responseText = "";

            }
            // Returns null; onPostExecute checks responseText instead.
            return null;
        }

        /**
         * Rebuilds categoryNames: Select first, then each non-empty English type description not
         * yet present, in response order, then each complaint's PROCESS_TYPE_DESC not yet present,
         * so every type that occurs in the list can be picked. For example categories A and B with
         * complaints of types B and C give Select, A, B, C. applyFilters runs after success and
         * failure alike.
         */
        @Override
        protected void onPostExecute(Object result) {
            if(categoryProgress!=null && categoryProgress.isShowing()){
                categoryProgress.dismiss();
            }
            if (responseText.toString().length() != 0) {

                categoryNames.clear();
                categoryNames.add("Select");
                for (int j = 0; j < categoryRows.size(); j++) {
                    if (!categoryNames.contains(categoryRows.get(j).get("TYPE_DESC_EN")) && !categoryRows.get(j).get("TYPE_DESC_EN").equals("") && !categoryRows.get(j).get("TYPE_DESC_EN").equals(null)) {
                        categoryNames.add(categoryRows.get(j).get("TYPE_DESC_EN").toString());
                    }
                }
                if (complaintRows.size() > 0) {
                    for (int j = 0; j < complaintRows.size(); j++) {
                        if (!categoryNames.contains(complaintRows.get(j).get("PROCESS_TYPE_DESC")) && !complaintRows.get(j).get("PROCESS_TYPE_DESC").equals("") && !complaintRows.get(j).get("PROCESS_TYPE_DESC").equals(null)) {
                            categoryNames.add(complaintRows.get(j).get("PROCESS_TYPE_DESC"));
                        }
                    }
                }

            } else {
                TouchIdDialogs.showDismissDialog(ServiceRequestsScreenActivity.this, "Service Request@Unable to connect the server.Please try again after some time.", false);
            }
            // Runs even after a failed category call, so any loaded complaints are still listed;
            // categoryNames is then left as it was, and with only Select or nothing in it the type
            // button reports that no request types exist.
            applyFilters();
        }

        @Override
        protected void onPreExecute() {
            if(Build.VERSION.SDK_INT>=23) {
                categoryProgress = new ProgressDialog(ServiceRequestsScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                categoryProgress = new ProgressDialog(ServiceRequestsScreenActivity.this);
            }
            categoryProgress.setMessage(""+getString(R.string.plzWait));
            categoryProgress.setCancelable(false);
            // Not shown once the activity is finishing; onPostExecute and dismissProgress both
            // test isShowing, so an unshown dialog needs no other handling.
            if(!isFinishing()) {
                categoryProgress.show();
            }
            responseText = "";

        }
    }
    /**
     * Expandable list with one group, the header showing the chosen dates, and one child, the
     * filter panel with From, To and type buttons. Views are inflated fresh on every call and
     * never reused, and each call reassigns the activity's button and label fields, so those
     * fields point at the latest rendered copy. A new instance is set whenever the panel must show
     * changed filter values.
     */
    private class MyListAdapter extends BaseExpandableListAdapter{

        private LayoutInflater inflater ;

        MyListAdapter() {
            inflater= LayoutInflater.from(ServiceRequestsScreenActivity.this);
        }

        public Object getChild(int groupPosition, int childPosition) {
            return null;

        }

        public long getChildId(int groupPosition, int childPosition) {
            return 0;

        }

        /**
         * Builds the filter panel: labels, fonts, the current filter values as button text and the
         * three click handlers. The buttons show dateFrom, dateTo and typeFilter as stored,
         * without the trailing space applyPickedDate adds.
         */
        public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.payment_expandablelist_inflater_phase2, parent, false);

            TextView dateFromLabelTextView=(TextView)convertView.findViewById(R.id.from_tv);
            dateFromLabelTextView.setText(getString(R.string.sr_date_from));
            TextView dateToLabelTextView=(TextView)convertView.findViewById(R.id.to_tv);
            dateToLabelTextView.setText(getString(R.string.sr_date_to));
            TextView categoryLabelTextView=(TextView)convertView.findViewById(R.id.status_tv);
            categoryLabelTextView.setText(getString(R.string.sr_request_type));
            LinearLayout subscriptionLinearLayout=(LinearLayout)convertView.findViewById(R.id.subscription_ll);
            // The layout's subscription row is hidden on this screen.
            subscriptionLinearLayout.setVisibility(View.GONE);
            dateFromButton=(Button)convertView.findViewById(R.id.date_from_payments);
            dateToButton=(Button)convertView.findViewById(R.id.date_to_payments);
            categoryButton=(Button)convertView.findViewById(R.id.reccur_status_btn);


            TextView reccurSubscriberLabelTextView=(TextView)convertView.findViewById(R.id.reccur_subscrb_btn_label);

            dateFromLabelTextView.setTypeface(WebServiceUtils.loadAkrobatFont( ServiceRequestsScreenActivity.this, "akrobat_bold"));
            dateToLabelTextView.setTypeface(WebServiceUtils.loadAkrobatFont( ServiceRequestsScreenActivity.this, "akrobat_bold"));
            categoryLabelTextView.setTypeface(WebServiceUtils.loadAkrobatFont( ServiceRequestsScreenActivity.this, "akrobat_bold"));
            reccurSubscriberLabelTextView.setTypeface(WebServiceUtils.loadAkrobatFont( ServiceRequestsScreenActivity.this, "akrobat_bold"));
            dateFromButton.setTypeface(WebServiceUtils.loadAkrobatFont( ServiceRequestsScreenActivity.this, "akrobat_bold"));
            dateToButton.setTypeface(WebServiceUtils.loadAkrobatFont( ServiceRequestsScreenActivity.this, "akrobat_bold"));
            categoryButton.setTypeface(WebServiceUtils.loadAkrobatFont( ServiceRequestsScreenActivity.this, "akrobat_bold"));

            categoryButton.setText(typeFilter);
            dateFromButton.setText(dateFrom);
            dateToButton.setText(dateTo);

            // Loads the picker fields from dateFrom by splitting on hyphens into day, month and
            // year, subtracting 1 from the month to get Calendar's 0-based value; for example
            // 05-01- and a year give day 5 and month index 0. removeDialog before showDialog makes
            // onCreateDialog build a new picker with these values.
            dateFromButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickTracker.enter(v);
                    try {
                        pickerTarget = "";
                        pickerTarget = "from";
                        dayOfMonth = Integer.parseInt(dateFrom.split("-")[0]
                                .toString());
                        month = Integer.parseInt(dateFrom.split("-")[1]
                                .toString()) - 1;
                        year = Integer.parseInt(dateFrom.split("-")[2]
                                .toString());
                        removeDialog(0);
                        showDialog(0);
                    } finally {
                        ClickTracker.exit();
                    }
                }
            });
            // Same as the From button, reading dateTo and marking the target as to.
            dateToButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickTracker.enter(v);
                    try {
                        pickerTarget = "";
                        pickerTarget = "to";
                        dayOfMonth = Integer.parseInt(dateTo.split("-")[0]
                                .toString());
                        month = Integer.parseInt(dateTo.split("-")[1]
                                .toString()) - 1;
                        year = Integer.parseInt(dateTo.split("-")[2]
                                .toString());
                        removeDialog(0);
                        showDialog(0);
                    } finally {
                        ClickTracker.exit();
                    }
                }
            });
            // The type dialog opens only when categoryNames holds more than the Select entry;
            // otherwise a dismiss dialog reports that no request types are available, which stays
            // so until CategoryLoadTask has filled the names.
            categoryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickTracker.enter(v);
                    try {
                        int selectionCount = categoryNames.size();
                        if (selectionCount > 1) {

                            pickerTarget = "";
                            pickerTarget = "category";

                            showDialog(101);

                        } else {
                            TouchIdDialogs.showDismissDialog(ServiceRequestsScreenActivity.this, "Property Search@No Request Type are available.", false);
                        }
                    } finally {
                        ClickTracker.exit();
                    }
                }
            });
            return convertView;
        }

        /**
         * Exactly one child, the filter panel, under the single group.
         */
        public int getChildrenCount(int groupPosition) {
            return 1;

        }

        public Object getGroup(int groupPosition) {
            return null;

        }

        /**
         * A single group, the date header.
         */
        public int getGroupCount() {
            return 1;

        }

        public long getGroupId(int groupPosition) {
            return 0;

        }

        /**
         * Header showing the chosen dates; a date still at its placeholder shows the DD-MM-YYYY
         * hint instead.
         */
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.payments_parent_inflater_pfase2_servicerequest, parent, false);
            dateFromText=(TextView)convertView.findViewById(R.id.date_from);
            dateToText=(TextView)convertView.findViewById(R.id.date_to);
            dateFromText.setTypeface(WebServiceUtils.loadAkrobatFont(ServiceRequestsScreenActivity.this, "akrobat_bold"));
            dateToText.setTypeface(WebServiceUtils.loadAkrobatFont( ServiceRequestsScreenActivity.this, "akrobat_bold"));
            if(dateFrom.equals("From")){
                dateFromText.setText(" DD-MM-YYYY");
            }else{
                dateFromText.setText(" "+dateFrom);
            }
            if(dateTo.equals("To")){
                dateToText.setText(" DD-MM-YYYY");
            }else{
                dateToText.setText(" "+dateTo);
            }
            return convertView;
        }

        /**
         * All ids are 0, so they are reported as not stable.
         */
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Children are not selectable; taps inside the panel are handled by its buttons.
         */
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
    /**
     * List adapter over the activity's filteredItems; it holds no data of its own and its
     * constructor ignores the context. Each row shows the date, the process type description and
     * the request number, and a tap opens TicketNumberDetails for that row.
     */
    public class TicketListAdapter extends BaseAdapter {
        public TicketListAdapter(Context context) {
        }
        // sorts the filtered requests by date, newest first
        public void sortByDate()

        {
            // Parses both dd-MM-yyyy dates to milliseconds and compares the second argument
            // against the first, which puts later dates first; a row from day 9 sorts above one
            // from day 3 of the same month. Same-day rows compare equal and, as Collections.sort
            // is stable, keep the order applyFilters added them in. t1 is parsed first: if it
            // fails both values stay 0.0, and if only the first argument fails, that row counts as
            // 0.0 and sorts below t1.
            Comparator c = new Comparator<BankDetails>() {
                @Override
                public int compare(BankDetails ticketDetails, BankDetails t1) {

                    double winningamount1=0.0;
                    double winningamount2=0.0;
                    SimpleDateFormat dateFormat= new SimpleDateFormat("dd-MM-yyyy");
                    try {
                        winningamount2 = dateFormat.parse(t1.getDate()).getTime();
                        winningamount1 = dateFormat.parse(ticketDetails.getDate()).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return Double.compare(winningamount2, winningamount1);
                }
            };

            // Sorts filteredItems in place, so the order changes for every reader of the list,
            // including the row click handler.
            Collections.sort(filteredItems, c);
            notifyDataSetChanged();

        }
        public int getCount() {
            return filteredItems.size();
        }
        /**
         * Returns the position, not the BankDetails; code that needs the row reads filteredItems
         * directly.
         */
        public Object getItem(int position) {
            return position;
        }
        public long getItemId(int position) {
            return position;
        }


        public View getView(final int position, View convertView,ViewGroup parent) {

            LayoutInflater inflater=(LayoutInflater) ServiceRequestsScreenActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
            // A recycled row view is reused; every text below is set again on each bind, so no
            // text from the previous row stays.
            if(convertView==null)
            {
                convertView = inflater.inflate(R.layout.account_statement_child_inflater_phase2, null);
            }
            dateView = (TextView)convertView.findViewById(R.id.date_tv);
            buildingView=(TextView)convertView.findViewById(R.id.building_tv);
            descriptionView=(TextView)convertView.findViewById(R.id.description_tv);
            buildingNoView = (TextView)convertView.findViewById(R.id.building_no_tv);

            dateView.setTypeface(WebServiceUtils.loadAkrobatFont(ServiceRequestsScreenActivity.this, "akrobat_bold"));
            buildingView.setTypeface(WebServiceUtils.loadAkrobatFont( ServiceRequestsScreenActivity.this, "akrobat_bold"));
            descriptionView.setTypeface(WebServiceUtils.loadAkrobatFont( ServiceRequestsScreenActivity.this, "akrobat_bold"));
            buildingNoView.setTypeface(WebServiceUtils.loadAkrobatFont( ServiceRequestsScreenActivity.this, "akrobat_bold"));

            buildingView.setText(getString(R.string.sr_ticket));
            buildingNoView.setTextColor(getResources().getColor(R.color.text_color_black));
            // getView is only called for positions below getCount, so this holds whenever a row is
            // drawn.
            if(filteredItems.size()>0) {

                dateView.setText(filteredItems.get(position).getDate());
                descriptionView.setText(filteredItems.get(position).getProcessTypeDesc());
                buildingNoView.setText(" "+filteredItems.get(position).getRequestNo());
            }
            // A new listener is attached on every bind; the final position captured here is read
            // at tap time, so the extras come from filteredItems as it is then.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.enter(v);
                    try {
                        // While the expiry flag is set, the tap only clears it and opens nothing.
                        if (SessionManager.sessionExpired) {
                            SessionManager.sessionExpired = false;
                        } else {
                            Intent intent = new Intent(ServiceRequestsScreenActivity.this, TicketNumberDetails.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("TICKETNUMBER", filteredItems.get(position).getRequestNo());
                            // Building number and rental unit are joined with a slash into one
                            // extra.
                            intent.putExtra("BUILDINGNUMBER", filteredItems.get(position).getBuildingNo() + "/" + filteredItems.get(position).getRentalUnit());
                            intent.putExtra("DATE", filteredItems.get(position).getDate());
                            intent.putExtra("REQUESTTYPE", filteredItems.get(position).getProcessTypeDesc());
                            intent.putExtra("CATEGORYID", filteredItems.get(position).getProcessType());
                            intent.putExtra("CATEGORYTYPE", filteredItems.get(position).getCategoryDesc());
                            intent.putExtra("STATUS", filteredItems.get(position).getStatus());
                            startActivity(intent);
                        }
                    } finally {
                        ClickTracker.exit();
                    }
                }
            });
            return convertView;
        }

    }

}
