package com.braleria.booking.payments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.model.PaymentSchedule;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements TransactionCheckListener so that CheckTransactionTask can report back to this screen.
 */
public class RecurringPaymentsActivity extends AppCompatActivity implements View.OnClickListener, CheckTransactionTask.TransactionCheckListener {

    /**
     * Static, so every instance of this activity shares these lists, and they outlive any single
     * instance. applyFilters reads each map by keys such as SI_PAYMT_TOKEN, SI_START_DATE, RECNNR,
     * RECEIPT_NO, SI_RECURR_FREQ and READ_ONLY.
     */
    static ArrayList<HashMap<String, String>> recurringDetails= new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> allSchedules= new ArrayList<HashMap<String, String>>();

    Button submitButton;
    LinearLayout contentLayout2;
    TextView emptyMessage;
    Button submitButton2;
    Button filterButton;
    String mLanguage;
    String contractType;
    String selectedCurrency;
    LinearLayout bottomLayout;
    /**
     * Keyed by the SI_PAYMT_TOKEN string of each recurringDetails row. Every filter branch looks
     * up every row's token here and passes the result to addAll. A row whose token has no entry
     * therefore fails the whole filter run.
     */
    HashMap<String, ArrayList<HashMap<String,String>>> contractsByStatus= new HashMap<String, ArrayList<HashMap<String,String>>>();

    /**
     * The list that populateContracts renders. Each filter branch clears it first and then
     * rebuilds it, so it only ever holds the result of the last filter applied.
     */
    List<PaymentSchedule> paymentItems = new ArrayList<PaymentSchedule>();

    /**
     * These four literals are sentinels meaning "filter not set". applyFilters compares them by
     * exact string equality, so a UI that resets a filter must write back exactly the same text.
     */
    String fromDate = "From";
    String toDate = "To";
    String selectedSubscriptionId = "Select Subscription ID";
    /**
     * "Scheduled" is both the default and a real EVENT value. While it is selected, branches that
     * filter by event keep only entries whose EVENT is "Scheduled". Branches for any other
     * selection do not compare EVENT at all.
     */
    String eventFilter = "Scheduled";

    // Rebuilds paymentItems from the selected date range, event and subscription filters.
    public void applyFilters(){
        // sdf reads SI_START_DATE as yyyy-MM-dd, while sdf1 reads the user's From/To text as
        // dd-MM-yyyy. Both parse to local midnight in the default time zone, so a start date on
        // the same day as a bound gives equal milliseconds and passes both >= and <=.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
        Date fDate = null;
        Date tDate = null;

        // With no per-token entries, nothing is rebuilt and no visibility changes. paymentItems
        // and the screen keep whatever the previous run left.
        if(contractsByStatus.size() >0){
            if(!fromDate.equals("From") || !toDate.equals("To") ||
                    !eventFilter.equals("Scheduled") ||
                    !selectedSubscriptionId.equals("Select Subscription ID")){

                // Only From is set. The From date is parsed into tDate. Schedules whose start date
                // is on or after it are kept, and each kept schedule lists only its "Scheduled"
                // entries.
                if(!fromDate.equals("From") && toDate.equals("To")
                        && eventFilter.equals("Scheduled")
                        && selectedSubscriptionId.equals("Select Subscription ID")){
                    // The millisecond values stay 0 when SI_START_DATE fails to parse. That is the
                    // epoch, so the row then fails any >= comparison against a selected date after
                    // the epoch.
                    long tDateMilli = 0;

                    paymentItems.clear();
                    String localEventFilter=eventFilter;
                    String sTDate = fromDate.toString();

                    try {
                        // fromDate must be in dd-MM-yyyy form. If parsing fails, only the stack
                        // trace is printed, tDate stays null, and the getTime call below throws.
                        tDate = sdf1.parse(sTDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tDateMilli = tDate.getTime();

                    for(int i=0;i<recurringDetails.size();i++){
                        PaymentSchedule paymentItem= new PaymentSchedule();
                        Date contractDate = null;
                        String contractRealDateString;
                        long contractDateMilli=0;

                        contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                        try {
                            contractDate = sdf.parse(contractRealDateString);
                            contractDateMilli = contractDate.getTime();
                            sdf1.format(contractDate);
                        } catch (ParseException e) {
                        }

                        // A fresh copy of the token's entries. The lookup result itself is never
                        // modified here.
                        ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                        tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                        // These eight lists run in parallel: index n of each describes the same
                        // schedule entry. siCreated repeats the schedule's SI_START_DATE once per
                        // entry so that it lines up with the others.
                        List<String> siNos = new ArrayList<>();
                        List<String> siDates = new ArrayList<>();
                        List<String> siStatuses = new ArrayList<>();
                        List<String> siCreated = new ArrayList<>();
                        List<String> siDueDates = new ArrayList<>();
                        List<String> paymentNumbers = new ArrayList<>();
                        List<String> paymentRecurAmt = new ArrayList<>();
                        List<String> paymentEvent = new ArrayList<>();

                        siCreated.clear();
                        siDueDates.clear();
                        paymentNumbers.clear();
                        paymentRecurAmt.clear();
                        paymentEvent.clear();

                        // Only entries whose EVENT equals the event filter are appended. A
                        // schedule with no such entry never reaches paymentItems.
                        for(int j=0;j<tempList.size();j++){
                            String statusString = tempList.get(j).get("EVENT");
                            if((contractDateMilli >= tDateMilli)&& (localEventFilter.equals(statusString))){
                                siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                                siDates.add(tempList.get(j).get("INTER_NO"));
                                siStatuses.add(tempList.get(j).get("STATUS"));
                                siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                                paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                                paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                                paymentEvent.add(tempList.get(j).get("EVENT"));

                                // The same list objects are handed to the setters on every match,
                                // so after the loop the item holds all matched entries. The
                                // setters are re-run, not accumulated.
                                paymentItem.setPaymentTokens(siNos);
                                paymentItem.setInterNumbers(siDates);
                                paymentItem.setStatuses(siStatuses);
                                paymentItem.setStartDates(siCreated);
                                paymentItem.setDueDates(siDueDates);
                                paymentItem.setPaymentNumbers(paymentNumbers);
                                paymentItem.setRecurringAmounts(paymentRecurAmt);
                                paymentItem.setEvents(paymentEvent);
                                paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                                paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                                paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                                paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                                paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                                // From the second match on, paymentItem is the same object that is
                                // already in the list. This check keeps a schedule from appearing
                                // once per matching entry.
                                if(!paymentItems.contains(paymentItem)){
                                    paymentItems.add(paymentItem);
                                }
                            }
                        }
                    }
                    // populateContracts runs only when something matched. When nothing matched,
                    // the list, the empty message and the submit button are switched instead, and
                    // the previous rendering is not redrawn.
                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // Only a non-default event is set. Every schedule is kept with all of its entries,
                // and EVENT is not compared, so any event other than "Scheduled" shows the same
                // full list.
                if(fromDate.equals("From") && toDate.equals("To")
                        && !eventFilter.equals("Scheduled")
                        && selectedSubscriptionId.equals("Select Subscription ID")){
                    paymentItems.clear();

                    for(int i=0;i<recurringDetails.size();i++){
                        PaymentSchedule paymentItem= new PaymentSchedule();

                        paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                        paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                        paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                        paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                        paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                        ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                        tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                        List<String> siNos = new ArrayList<>();
                        List<String> siDates = new ArrayList<>();
                        List<String> siStatuses = new ArrayList<>();
                        List<String> siCreated = new ArrayList<>();
                        List<String> siDueDates = new ArrayList<>();
                        List<String> paymentNumbers = new ArrayList<>();
                        List<String> paymentRecurAmt = new ArrayList<>();
                        List<String> paymentEvent = new ArrayList<>();

                        siCreated.clear();
                        siDueDates.clear();
                        paymentNumbers.clear();
                        paymentRecurAmt.clear();
                        paymentEvent.clear();

                        // No condition here: every entry of the token is copied, whatever its
                        // EVENT.
                        for(int j=0;j<tempList.size();j++){
                            siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                            siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                            siDates.add(tempList.get(j).get("INTER_NO"));
                            siStatuses.add(tempList.get(j).get("STATUS"));
                            siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                            paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                            paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                            paymentEvent.add(tempList.get(j).get("EVENT"));
                        }

                        paymentItem.setPaymentTokens(siNos);
                        paymentItem.setInterNumbers(siDates);
                        paymentItem.setStatuses(siStatuses);
                        paymentItem.setStartDates(siCreated);
                        paymentItem.setDueDates(siDueDates);
                        paymentItem.setPaymentNumbers(paymentNumbers);
                        paymentItem.setRecurringAmounts(paymentRecurAmt);
                        paymentItem.setEvents(paymentEvent);

                        if(!paymentItems.contains(paymentItem)){
                            paymentItems.add(paymentItem);
                        }
                    }
                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // Only a subscription is chosen. The schedule whose normalised token equals it is
                // kept, with its "Scheduled" entries only.
                if(fromDate.equals("From") && toDate.equals("To")
                        && eventFilter.equals("Scheduled")
                        && !selectedSubscriptionId.equals("Select Subscription ID")){
                    paymentItems.clear();
                    String localEventFilter=eventFilter;
                    // selectedSubscriptionId is compared against the token after Long.parseLong,
                    // so it must be in the same normalised form. For example, a token "00123" is
                    // compared as "123".
                    String localSubsId=selectedSubscriptionId;

                    for(int i=0;i<recurringDetails.size();i++){
                        PaymentSchedule paymentItem= new PaymentSchedule();

                        // Long.parseLong requires every SI_PAYMT_TOKEN to be a decimal number
                        // within the long range. Any other token throws NumberFormatException and
                        // ends the filter run.
                        String subsId= String.valueOf(Long.parseLong(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                        ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                        tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                        List<String> siNos = new ArrayList<>();
                        List<String> siDates = new ArrayList<>();
                        List<String> siStatuses = new ArrayList<>();
                        List<String> siCreated = new ArrayList<>();
                        List<String> siDueDates = new ArrayList<>();
                        List<String> paymentNumbers = new ArrayList<>();
                        List<String> paymentRecurAmt = new ArrayList<>();
                        List<String> paymentEvent = new ArrayList<>();

                        siCreated.clear();
                        siDueDates.clear();
                        paymentNumbers.clear();
                        paymentRecurAmt.clear();
                        paymentEvent.clear();

                        for(int j=0;j<tempList.size();j++){
                            String statusString = tempList.get(j).get("EVENT");

                            // The subscription test is inside the entry loop, so it is
                            // re-evaluated per entry even though it depends only on the row.
                            if(localEventFilter.equals(statusString) && localSubsId.equals(subsId)){
                                siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                                siDates.add(tempList.get(j).get("INTER_NO"));
                                siStatuses.add(tempList.get(j).get("STATUS"));
                                siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                                paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                                paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                                paymentEvent.add(tempList.get(j).get("EVENT"));

                                paymentItem.setPaymentTokens(siNos);
                                paymentItem.setInterNumbers(siDates);
                                paymentItem.setStatuses(siStatuses);
                                paymentItem.setStartDates(siCreated);
                                paymentItem.setDueDates(siDueDates);
                                paymentItem.setPaymentNumbers(paymentNumbers);
                                paymentItem.setRecurringAmounts(paymentRecurAmt);
                                paymentItem.setEvents(paymentEvent);
                                paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                                paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                                paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                                paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                                paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                                if(!paymentItems.contains(paymentItem)){
                                    paymentItems.add(paymentItem);
                                }
                            }
                        }
                    }
                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // From and To are both set. Schedules whose start date falls within the inclusive
                // range are kept, provided they have at least one "Scheduled" entry.
                if(!fromDate.equals("From") && !toDate.equals("To")
                        && eventFilter.equals("Scheduled")
                        && selectedSubscriptionId.equals("Select Subscription ID")){
                    long tDateMilli = 0;
                    long fDateMilli = 0;

                    paymentItems.clear();
                    String localEventFilter=eventFilter;
                    String sDateFrom = fromDate.toString();
                    String sDateTo = toDate.toString();

                    try {
                        // Both bounds must parse as dd-MM-yyyy. If either fails, its Date stays
                        // null and the getTime calls below throw.
                        tDate = sdf1.parse(sDateTo);
                        fDate = sdf1.parse(sDateFrom);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tDateMilli = tDate.getTime();
                    fDateMilli = fDate.getTime();

                    // Both operands state the same test, so the range is accepted when From is on
                    // or before To. Equal dates pass and give a one-day window.
                    if((fDateMilli <= tDateMilli) &&
                            (tDateMilli >= fDateMilli)){

                        for(int i=0;i<recurringDetails.size();i++){
                            PaymentSchedule paymentItem= new PaymentSchedule();

                            ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                            tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                            Date contractDate = null;
                            String contractRealDateString;
                            long contractDateMilli=0;

                            contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                            try {
                                contractDate = sdf.parse(contractRealDateString);
                                contractDateMilli = contractDate.getTime();
                            } catch (ParseException e) {
                            }

                            // Inclusive on both ends. A start date equal to To passes because both
                            // sides are parsed to local midnight.
                            if((contractDateMilli >= fDateMilli) && (contractDateMilli <= tDateMilli)){

                                for(int j=0;j<tempList.size();j++){
                                    String statusString = tempList.get(j).get("EVENT");
                                    // Here the event filter only decides whether the schedule
                                    // qualifies. Once one entry matches, the k loop below copies
                                    // every entry of the schedule, including entries with other
                                    // events.
                                    if(localEventFilter.equals(statusString)){

                                        // New lists per match. The break below guarantees only one
                                        // match per schedule, so the item is built once.
                                        List<String> siNos = new ArrayList<>();
                                        List<String> siDates = new ArrayList<>();
                                        List<String> siStatuses = new ArrayList<>();
                                        List<String> siCreated = new ArrayList<>();
                                        List<String> siDueDates = new ArrayList<>();
                                        List<String> paymentNumbers = new ArrayList<>();
                                        List<String> paymentRecurAmt = new ArrayList<>();
                                        List<String> paymentEvent = new ArrayList<>();

                                        siCreated.clear();
                                        siDueDates.clear();
                                        paymentNumbers.clear();
                                        paymentRecurAmt.clear();
                                        paymentEvent.clear();

                                        for(int k=0;k<tempList.size();k++){
                                            siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                            siNos.add(tempList.get(k).get("SI_PAYMT_TOKEN"));
                                            siDates.add(tempList.get(k).get("INTER_NO"));
                                            siStatuses.add(tempList.get(k).get("STATUS"));
                                            siDueDates.add(tempList.get(k).get("SI_DUE_DATE"));
                                            paymentNumbers.add(tempList.get(k).get("PAYMT_NO"));
                                            paymentRecurAmt.add(tempList.get(k).get("SI_RECURR_AMT"));
                                            paymentEvent.add(tempList.get(k).get("EVENT"));
                                        }

                                        paymentItem.setPaymentTokens(siNos);
                                        paymentItem.setInterNumbers(siDates);
                                        paymentItem.setStatuses(siStatuses);
                                        paymentItem.setStartDates(siCreated);
                                        paymentItem.setDueDates(siDueDates);
                                        paymentItem.setPaymentNumbers(paymentNumbers);
                                        paymentItem.setRecurringAmounts(paymentRecurAmt);
                                        paymentItem.setEvents(paymentEvent);
                                        paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                                        paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                                        paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                                        paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                                        paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                                        if(!paymentItems.contains(paymentItem)){
                                            paymentItems.add(paymentItem);
                                        }
                                        // the whole schedule is taken on the first matching event
                                        j=tempList.size();
                                    }
                                }
                            }
                        }
                    }
                    else{
                        // Shown when From is after To. paymentItems was already cleared and stays
                        // empty, so the block below also hides the list before the dialog is
                        // dismissed.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Recurring Payments");
                        builder.setMessage("Invalid Date Range")
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.dismiss();
                                                contentLayout2.setVisibility(View.GONE);
                                                emptyMessage.setVisibility(View.VISIBLE);
                                            }
                                        });
                        final AlertDialog d = builder.create();
                        d.show();
                    }

                    // Also reached after the invalid-range dialog. With the list empty, the else
                    // path hides the content and the submit button.
                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // From and a non-default event are set. The From date is parsed into tDate.
                // Schedules starting on or after it are kept with all their entries, and EVENT is
                // not compared.
                if(!fromDate.equals("From") && toDate.equals("To")
                        && !eventFilter.equals("Scheduled")
                        && selectedSubscriptionId.equals("Select Subscription ID")){
                    long tDateMilli = 0;

                    paymentItems.clear();
                    String sTDate = fromDate.toString();

                    try {
                        tDate = sdf1.parse(sTDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tDateMilli = tDate.getTime();

                    for(int i=0;i<recurringDetails.size();i++){
                        PaymentSchedule paymentItem= new PaymentSchedule();

                        Date contractDate = null;
                        String contractRealDateString;
                        long contractDateMilli=0;

                        contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                        try {
                            contractDate = sdf.parse(contractRealDateString);
                            contractDateMilli = contractDate.getTime();
                            sdf1.format(contractDate);
                        } catch (ParseException e) {
                        }

                        // The date test is made per schedule before its entries are looked up. A
                        // schedule that fails it is never added, not even with an empty list.
                        if(contractDateMilli >= tDateMilli){

                            ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                            tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                            List<String> siNos = new ArrayList<>();
                            List<String> siDates = new ArrayList<>();
                            List<String> siStatuses = new ArrayList<>();
                            List<String> siCreated = new ArrayList<>();
                            List<String> siDueDates = new ArrayList<>();
                            List<String> paymentNumbers = new ArrayList<>();
                            List<String> paymentRecurAmt = new ArrayList<>();
                            List<String> paymentEvent = new ArrayList<>();

                            siCreated.clear();
                            siDueDates.clear();
                            paymentNumbers.clear();
                            paymentRecurAmt.clear();
                            paymentEvent.clear();

                            for(int j=0;j<tempList.size();j++){
                                siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                                siDates.add(tempList.get(j).get("INTER_NO"));
                                siStatuses.add(tempList.get(j).get("STATUS"));
                                siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                                paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                                paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                                paymentEvent.add(tempList.get(j).get("EVENT"));
                            }

                            paymentItem.setPaymentTokens(siNos);
                            paymentItem.setInterNumbers(siDates);
                            paymentItem.setStatuses(siStatuses);
                            paymentItem.setStartDates(siCreated);
                            paymentItem.setDueDates(siDueDates);
                            paymentItem.setPaymentNumbers(paymentNumbers);
                            paymentItem.setRecurringAmounts(paymentRecurAmt);
                            paymentItem.setEvents(paymentEvent);
                            paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                            paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                            paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                            paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                            paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                            if(!paymentItems.contains(paymentItem)){
                                paymentItems.add(paymentItem);
                            }
                        }
                    }

                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // From and a subscription are set. The schedule must start on or after From, match
                // the normalised token, and have "Scheduled" entries, and only those entries are
                // listed.
                if(!fromDate.equals("From") && toDate.equals("To")
                        && eventFilter.equals("Scheduled")
                        && !selectedSubscriptionId.equals("Select Subscription ID")){
                    long tDateMilli = 0;

                    paymentItems.clear();
                    String localEventFilter=eventFilter;
                    String localSubsId=selectedSubscriptionId;
                    String sTDate = fromDate.toString();

                    try {
                        tDate = sdf1.parse(sTDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tDateMilli = tDate.getTime();

                    for(int i=0;i<recurringDetails.size();i++){
                        PaymentSchedule paymentItem= new PaymentSchedule();

                        Date contractDate = null;
                        String contractRealDateString;
                        long contractDateMilli=0;

                        contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                        // Parsed before the date is read, so a non-numeric token throws here even
                        // when the date test would have excluded the row.
                        String subsId= String.valueOf(Long.parseLong(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                        try {
                            contractDate = sdf.parse(contractRealDateString);
                            contractDateMilli = contractDate.getTime();
                            sdf1.format(contractDate);
                        } catch (ParseException e) {
                        }

                        ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                        tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                        List<String> siNos = new ArrayList<>();
                        List<String> siDates = new ArrayList<>();
                        List<String> siStatuses = new ArrayList<>();
                        List<String> siCreated = new ArrayList<>();
                        List<String> siDueDates = new ArrayList<>();
                        List<String> paymentNumbers = new ArrayList<>();
                        List<String> paymentRecurAmt = new ArrayList<>();
                        List<String> paymentEvent = new ArrayList<>();

                        siCreated.clear();
                        siDueDates.clear();
                        paymentNumbers.clear();
                        paymentRecurAmt.clear();
                        paymentEvent.clear();

                        for(int j=0;j<tempList.size();j++){
                            String statusString = tempList.get(j).get("EVENT");
                            // The date and subscription tests depend only on the row but are
                            // checked per entry. Only entries with EVENT equal to the filter are
                            // appended.
                            if((contractDateMilli >= tDateMilli) && localEventFilter.equals(statusString)
                                    && localSubsId.equals(subsId)){
                                siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                                siDates.add(tempList.get(j).get("INTER_NO"));
                                siStatuses.add(tempList.get(j).get("STATUS"));
                                siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                                paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                                paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                                paymentEvent.add(tempList.get(j).get("EVENT"));

                                paymentItem.setPaymentTokens(siNos);
                                paymentItem.setInterNumbers(siDates);
                                paymentItem.setStatuses(siStatuses);
                                paymentItem.setStartDates(siCreated);
                                paymentItem.setDueDates(siDueDates);
                                paymentItem.setPaymentNumbers(paymentNumbers);
                                paymentItem.setRecurringAmounts(paymentRecurAmt);
                                paymentItem.setEvents(paymentEvent);
                                paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                                paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                                paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                                paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                                paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                                if(!paymentItems.contains(paymentItem)){
                                    paymentItems.add(paymentItem);
                                }
                            }
                        }
                    }

                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // Only To and a non-default event are set. The To text is parsed into fDate, and
                // schedules whose start date is on or after that date are kept, with all their
                // entries.
                if(fromDate.equals("From") && !toDate.equals("To")
                        && !eventFilter.equals("Scheduled")
                        && selectedSubscriptionId.equals("Select Subscription ID")){
                    long fDateMilli = 0;

                    paymentItems.clear();
                    // toDate, not fromDate, is read here; the result is stored in fDate.
                    String sFDate = toDate.toString();

                    try {
                        fDate = sdf1.parse(sFDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    fDateMilli = fDate.getTime();

                    for(int i=0;i<recurringDetails.size();i++){
                        PaymentSchedule paymentItem= new PaymentSchedule();

                        Date contractDate = null;
                        String contractRealDateString;
                        long contractDateMilli=0;

                        contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                        try {
                            contractDate = sdf.parse(contractRealDateString);
                            contractDateMilli = contractDate.getTime();
                            sdf1.format(contractDate);
                        } catch (ParseException e) {
                        }

                        // The comparison is >=, so with only To set this keeps schedules that
                        // start on or after the To date.
                        if(contractDateMilli >= fDateMilli){

                            ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                            tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                            List<String> siNos = new ArrayList<>();
                            List<String> siDates = new ArrayList<>();
                            List<String> siStatuses = new ArrayList<>();
                            List<String> siCreated = new ArrayList<>();
                            List<String> siDueDates = new ArrayList<>();
                            List<String> paymentNumbers = new ArrayList<>();
                            List<String> paymentRecurAmt = new ArrayList<>();
                            List<String> paymentEvent = new ArrayList<>();

                            siCreated.clear();
                            siDueDates.clear();
                            paymentNumbers.clear();
                            paymentRecurAmt.clear();
                            paymentEvent.clear();

                            for(int j=0;j<tempList.size();j++){
                                siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                                siDates.add(tempList.get(j).get("INTER_NO"));
                                siStatuses.add(tempList.get(j).get("STATUS"));
                                siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                                paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                                paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                                paymentEvent.add(tempList.get(j).get("EVENT"));
                            }

                            paymentItem.setPaymentTokens(siNos);
                            paymentItem.setInterNumbers(siDates);
                            paymentItem.setStatuses(siStatuses);
                            paymentItem.setStartDates(siCreated);
                            paymentItem.setDueDates(siDueDates);
                            paymentItem.setPaymentNumbers(paymentNumbers);
                            paymentItem.setRecurringAmounts(paymentRecurAmt);
                            paymentItem.setEvents(paymentEvent);
                            paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                            paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                            paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                            paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                            paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                            if(!paymentItems.contains(paymentItem)){
                                paymentItems.add(paymentItem);
                            }
                        }
                    }

                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // To and a subscription are set. The schedule must match the normalised token,
                // start on or after the To date, and have a "Scheduled" entry. Its full entry list
                // is then taken.
                if(fromDate.equals("From") && !toDate.equals("To")
                        && eventFilter.equals("Scheduled")
                        && !selectedSubscriptionId.equals("Select Subscription ID")){
                    long fDateMilli = 0;

                    paymentItems.clear();
                    String localEventFilter=eventFilter;
                    String localSubsId=selectedSubscriptionId;
                    String sFDate = toDate.toString();

                    try {
                        fDate = sdf1.parse(sFDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    fDateMilli = fDate.getTime();

                    for(int i=0;i<recurringDetails.size();i++){
                        PaymentSchedule paymentItem= new PaymentSchedule();

                        ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                        tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                        String subsId= String.valueOf(Long.parseLong(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                        String contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                        // The subscription test is made once per row, before the entry loop.
                        if(localSubsId.equals(subsId)){

                            for(int j=0;j<tempList.size();j++){
                                String statusString = tempList.get(j).get("EVENT");
                                long contractDateMilli=0;

                                // The start date is re-parsed on every pass of the entry loop. A
                                // failed parse leaves contractDateMilli at 0.
                                try {
                                    Date contractDate = sdf.parse(contractRealDateString);
                                    contractDateMilli = contractDate.getTime();
                                    sdf1.format(contractDate);
                                } catch (ParseException e) {
                                }

                                // The first entry with a matching EVENT admits the whole schedule.
                                // The k loop then copies all of its entries, and the break below
                                // ends the scan.
                                if((contractDateMilli >= fDateMilli)&& (localEventFilter.equals(statusString))){
                                    List<String> siNos = new ArrayList<>();
                                    List<String> siDates = new ArrayList<>();
                                    List<String> siStatuses = new ArrayList<>();
                                    List<String> siCreated = new ArrayList<>();
                                    List<String> siDueDates = new ArrayList<>();
                                    List<String> paymentNumbers = new ArrayList<>();
                                    List<String> paymentRecurAmt = new ArrayList<>();
                                    List<String> paymentEvent = new ArrayList<>();

                                    siCreated.clear();
                                    siDueDates.clear();
                                    paymentNumbers.clear();
                                    paymentRecurAmt.clear();
                                    paymentEvent.clear();

                                    for(int k=0;k<tempList.size();k++){
                                        siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                        siNos.add(tempList.get(k).get("SI_PAYMT_TOKEN"));
                                        siDates.add(tempList.get(k).get("INTER_NO"));
                                        siStatuses.add(tempList.get(k).get("STATUS"));
                                        siDueDates.add(tempList.get(k).get("SI_DUE_DATE"));
                                        paymentNumbers.add(tempList.get(k).get("PAYMT_NO"));
                                        paymentRecurAmt.add(tempList.get(k).get("SI_RECURR_AMT"));
                                        paymentEvent.add(tempList.get(k).get("EVENT"));
                                    }

                                    paymentItem.setPaymentTokens(siNos);
                                    paymentItem.setInterNumbers(siDates);
                                    paymentItem.setStatuses(siStatuses);
                                    paymentItem.setStartDates(siCreated);
                                    paymentItem.setDueDates(siDueDates);
                                    paymentItem.setPaymentNumbers(paymentNumbers);
                                    paymentItem.setRecurringAmounts(paymentRecurAmt);
                                    paymentItem.setEvents(paymentEvent);
                                    paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                                    paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                                    paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                                    paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                                    paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                                    if(!paymentItems.contains(paymentItem)){
                                        paymentItems.add(paymentItem);
                                    }
                                    // the whole schedule is taken on the first matching event
                                    j=tempList.size();
                                }
                            }
                        }
                    }

                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // A non-default event and a subscription are set. Only the schedule whose
                // normalised token matches is kept, with every entry and no EVENT comparison.
                if(fromDate.equals("From") && toDate.equals("To")
                        && !eventFilter.equals("Scheduled")
                        && !selectedSubscriptionId.equals("Select Subscription ID")){
                    paymentItems.clear();
                    String localSubsId=selectedSubscriptionId;

                    for(int i=0;i<recurringDetails.size();i++){
                        PaymentSchedule paymentItem= new PaymentSchedule();

                        // Normalised with Long.parseLong, like the other subscription branches
                        // that keep "Scheduled". A non-numeric token throws here.
                        String subsId= String.valueOf(Long.parseLong(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                        if(localSubsId.equals(subsId)){
                            ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                            tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                            List<String> siNos = new ArrayList<>();
                            List<String> siDates = new ArrayList<>();
                            List<String> siStatuses = new ArrayList<>();
                            List<String> siCreated = new ArrayList<>();
                            List<String> siDueDates = new ArrayList<>();
                            List<String> paymentNumbers = new ArrayList<>();
                            List<String> paymentRecurAmt = new ArrayList<>();
                            List<String> paymentEvent = new ArrayList<>();

                            siCreated.clear();
                            siDueDates.clear();
                            paymentNumbers.clear();
                            paymentRecurAmt.clear();
                            paymentEvent.clear();

                            for(int j=0;j<tempList.size();j++){
                                siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                                siDates.add(tempList.get(j).get("INTER_NO"));
                                siStatuses.add(tempList.get(j).get("STATUS"));
                                siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                                paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                                paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                                paymentEvent.add(tempList.get(j).get("EVENT"));
                            }

                            paymentItem.setPaymentTokens(siNos);
                            paymentItem.setInterNumbers(siDates);
                            paymentItem.setStatuses(siStatuses);
                            paymentItem.setStartDates(siCreated);
                            paymentItem.setDueDates(siDueDates);
                            paymentItem.setPaymentNumbers(paymentNumbers);
                            paymentItem.setRecurringAmounts(paymentRecurAmt);
                            paymentItem.setEvents(paymentEvent);
                            paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                            paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                            paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                            paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                            paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                            if(!paymentItems.contains(paymentItem)){
                                paymentItems.add(paymentItem);
                            }
                        }
                    }

                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // From, To and a subscription are set. The schedule must start within the
                // inclusive range, match the normalised token, and have at least one "Scheduled"
                // entry. All of its entries are then listed.
                if(!fromDate.equals("From") && !toDate.equals("To")
                        && eventFilter.equals("Scheduled")
                        && !selectedSubscriptionId.equals("Select Subscription ID")){
                    long tDateMilli = 0;
                    long fDateMilli = 0;

                    paymentItems.clear();
                    String localSubsId=selectedSubscriptionId;
                    String localEventFilter=eventFilter;
                    String sDateFrom = fromDate.toString();
                    String sDateTo = toDate.toString();

                    try {
                        tDate = sdf1.parse(sDateTo);
                        fDate = sdf1.parse(sDateFrom);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tDateMilli = tDate.getTime();
                    fDateMilli = fDate.getTime();

                    // Same one-sided test as the other range branches: From on or before To. Equal
                    // dates are accepted.
                    if((fDateMilli <= tDateMilli) &&
                            (tDateMilli >= fDateMilli)){

                        for(int i=0;i<recurringDetails.size();i++){
                            PaymentSchedule paymentItem= new PaymentSchedule();

                            ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                            tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                            Date contractDate = null;
                            String contractRealDateString;
                            long contractDateMilli=0;

                            contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                            String subsId= String.valueOf(Long.parseLong(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                            try {
                                contractDate = sdf.parse(contractRealDateString);
                                contractDateMilli = contractDate.getTime();
                            } catch (ParseException e) {
                            }

                            // All three row tests are made before the entry scan. The scan then
                            // only looks for a first "Scheduled" entry.
                            if((contractDateMilli >= fDateMilli) && (contractDateMilli <= tDateMilli) && localSubsId.equals(subsId)){

                                for(int j=0;j<tempList.size();j++){
                                    String statusString = tempList.get(j).get("EVENT");
                                    if(localEventFilter.equals(statusString)){

                                        List<String> siNos = new ArrayList<>();
                                        List<String> siDates = new ArrayList<>();
                                        List<String> siStatuses = new ArrayList<>();
                                        List<String> siCreated = new ArrayList<>();
                                        List<String> siDueDates = new ArrayList<>();
                                        List<String> paymentNumbers = new ArrayList<>();
                                        List<String> paymentRecurAmt = new ArrayList<>();
                                        List<String> paymentEvent = new ArrayList<>();

                                        siCreated.clear();
                                        siDueDates.clear();
                                        paymentNumbers.clear();
                                        paymentRecurAmt.clear();
                                        paymentEvent.clear();

                                        for(int k=0;k<tempList.size();k++){
                                            siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                            siNos.add(tempList.get(k).get("SI_PAYMT_TOKEN"));
                                            siDates.add(tempList.get(k).get("INTER_NO"));
                                            siStatuses.add(tempList.get(k).get("STATUS"));
                                            siDueDates.add(tempList.get(k).get("SI_DUE_DATE"));
                                            paymentNumbers.add(tempList.get(k).get("PAYMT_NO"));
                                            paymentRecurAmt.add(tempList.get(k).get("SI_RECURR_AMT"));
                                            paymentEvent.add(tempList.get(k).get("EVENT"));
                                        }

                                        paymentItem.setPaymentTokens(siNos);
                                        paymentItem.setInterNumbers(siDates);
                                        paymentItem.setStatuses(siStatuses);
                                        paymentItem.setStartDates(siCreated);
                                        paymentItem.setDueDates(siDueDates);
                                        paymentItem.setPaymentNumbers(paymentNumbers);
                                        paymentItem.setRecurringAmounts(paymentRecurAmt);
                                        paymentItem.setEvents(paymentEvent);
                                        paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                                        paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                                        paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                                        paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                                        paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                                        if(!paymentItems.contains(paymentItem)){
                                            paymentItems.add(paymentItem);
                                        }
                                        // the whole schedule is taken on the first matching event
                                        j=tempList.size();
                                    }
                                }
                            }
                        }
                    }
                    else{
                        // Unlike the dialog in the From/To-only branch, this one also hides the
                        // submit button when dismissed.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Recurring Payments");
                        builder.setMessage("Invalid Date Range")
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.dismiss();
                                                contentLayout2.setVisibility(View.GONE);
                                                emptyMessage.setVisibility(View.VISIBLE);
                                                submitButton.setVisibility(View.GONE);
                                            }
                                        });
                        final AlertDialog d = builder.create();
                        d.show();
                    }

                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // From, a non-default event and a subscription are set. The schedule must start on
                // or after From and match the subscription, and all its entries are kept.
                if(!fromDate.equals("From") && toDate.equals("To")
                        && !eventFilter.equals("Scheduled")
                        && !selectedSubscriptionId.equals("Select Subscription ID")){
                    long tDateMilli = 0;

                    paymentItems.clear();
                    String localSubsId=selectedSubscriptionId;
                    String sFromDate = fromDate.toString();

                    try {
                        tDate = sdf1.parse(sFromDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tDateMilli = tDate.getTime();

                    for(int i=0;i<recurringDetails.size();i++){
                        PaymentSchedule paymentItem= new PaymentSchedule();

                        Date contractDate = null;
                        String contractRealDateString;
                        long contractDateMilli=0;

                        contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                        // The raw SI_PAYMT_TOKEN is compared here, without Long.parseLong.
                        // selectedSubscriptionId must therefore match the stored text exactly,
                        // leading zeros included, and non-numeric tokens do not throw.
                        String subsId= recurringDetails.get(i).get("SI_PAYMT_TOKEN");

                        try {
                            contractDate = sdf.parse(contractRealDateString);
                            contractDateMilli = contractDate.getTime();
                            sdf1.format(contractDate);
                        } catch (ParseException e) {
                        }

                        // Both tests must hold. Only then are the token's entries read, so a
                        // missing map entry matters only for rows that pass.
                        if(contractDateMilli >= tDateMilli && localSubsId.equals(subsId)){
                            ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                            tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                            List<String> siNos = new ArrayList<>();
                            List<String> siDates = new ArrayList<>();
                            List<String> siStatuses = new ArrayList<>();
                            List<String> siCreated = new ArrayList<>();
                            List<String> siDueDates = new ArrayList<>();
                            List<String> paymentNumbers = new ArrayList<>();
                            List<String> paymentRecurAmt = new ArrayList<>();
                            List<String> paymentEvent = new ArrayList<>();

                            siCreated.clear();
                            siDueDates.clear();
                            paymentNumbers.clear();
                            paymentRecurAmt.clear();
                            paymentEvent.clear();

                            for(int j=0;j<tempList.size();j++){
                                siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                                siDates.add(tempList.get(j).get("INTER_NO"));
                                siStatuses.add(tempList.get(j).get("STATUS"));
                                siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                                paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                                paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                                paymentEvent.add(tempList.get(j).get("EVENT"));
                            }

                            paymentItem.setPaymentTokens(siNos);
                            paymentItem.setInterNumbers(siDates);
                            paymentItem.setStatuses(siStatuses);
                            paymentItem.setStartDates(siCreated);
                            paymentItem.setDueDates(siDueDates);
                            paymentItem.setPaymentNumbers(paymentNumbers);
                            paymentItem.setRecurringAmounts(paymentRecurAmt);
                            paymentItem.setEvents(paymentEvent);
                            paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                            paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                            paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                            paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                            paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                            if(!paymentItems.contains(paymentItem)){
                                paymentItems.add(paymentItem);
                            }
                        }
                    }

                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // All four filters are set. The schedule must start within the inclusive range and
                // match the raw subscription token, and every entry is kept without an EVENT
                // comparison.
                if(!fromDate.equals("From") && !toDate.equals("To")
                        && !eventFilter.equals("Scheduled")
                        && !selectedSubscriptionId.equals("Select Subscription ID")){
                    long tDateMilli = 0;
                    long fDateMilli = 0;

                    paymentItems.clear();
                    String localSubsId=selectedSubscriptionId;
                    String sDateFrom = fromDate.toString();
                    String sDateTo = toDate.toString();

                    try {
                        tDate = sdf1.parse(sDateTo);
                        fDate = sdf1.parse(sDateFrom);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tDateMilli = tDate.getTime();
                    fDateMilli = fDate.getTime();

                    // From must be on or before To. Otherwise the dialog below is shown and the
                    // list ends up empty.
                    if((fDateMilli <= tDateMilli) &&
                            (tDateMilli >= fDateMilli)){

                        for(int i=0;i<recurringDetails.size();i++){
                            PaymentSchedule paymentItem= new PaymentSchedule();

                            ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                            tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                            Date contractDate = null;
                            String contractRealDateString;
                            long contractDateMilli=0;

                            contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                            // The raw token is compared, as in the other non-default-event
                            // branches with a subscription.
                            String subsId= recurringDetails.get(i).get("SI_PAYMT_TOKEN");

                            try {
                                contractDate = sdf.parse(contractRealDateString);
                                contractDateMilli = contractDate.getTime();
                            } catch (ParseException e) {
                            }

                            // The whole schedule is taken when the row passes. No entry-level test
                            // follows.
                            if((contractDateMilli >= fDateMilli) && (contractDateMilli <= tDateMilli) && localSubsId.equals(subsId)){
                                List<String> siNos = new ArrayList<>();
                                List<String> siDates = new ArrayList<>();
                                List<String> siStatuses = new ArrayList<>();
                                List<String> siCreated = new ArrayList<>();
                                List<String> siDueDates = new ArrayList<>();
                                List<String> paymentNumbers = new ArrayList<>();
                                List<String> paymentRecurAmt = new ArrayList<>();
                                List<String> paymentEvent = new ArrayList<>();

                                siCreated.clear();
                                siDueDates.clear();
                                paymentNumbers.clear();
                                paymentRecurAmt.clear();
                                paymentEvent.clear();

                                for(int j=0;j<tempList.size();j++){
                                    siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                    siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                                    siDates.add(tempList.get(j).get("INTER_NO"));
                                    siStatuses.add(tempList.get(j).get("STATUS"));
                                    siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                                    paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                                    paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                                    paymentEvent.add(tempList.get(j).get("EVENT"));
                                }

                                paymentItem.setPaymentTokens(siNos);
                                paymentItem.setInterNumbers(siDates);
                                paymentItem.setStatuses(siStatuses);
                                paymentItem.setStartDates(siCreated);
                                paymentItem.setDueDates(siDueDates);
                                paymentItem.setPaymentNumbers(paymentNumbers);
                                paymentItem.setRecurringAmounts(paymentRecurAmt);
                                paymentItem.setEvents(paymentEvent);
                                paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                                paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                                paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                                paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                                paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                                if(!paymentItems.contains(paymentItem)){
                                    paymentItems.add(paymentItem);
                                }
                            }
                        }
                    }
                    else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Recurring Payments");
                        builder.setMessage("Invalid Date Range")
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.dismiss();
                                                contentLayout2.setVisibility(View.GONE);
                                                emptyMessage.setVisibility(View.VISIBLE);
                                                submitButton.setVisibility(View.GONE);
                                            }
                                        });
                        final AlertDialog d = builder.create();
                        d.show();
                    }

                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // To, a non-default event and a subscription are set. The To date is parsed into
                // fDate. Schedules starting on or after it whose raw token equals the selection
                // are kept with all entries.
                if(fromDate.equals("From") && !toDate.equals("To")
                        && !eventFilter.equals("Scheduled")
                        && !selectedSubscriptionId.equals("Select Subscription ID")){
                    long fDateMilli = 0;

                    paymentItems.clear();
                    String localSubsId=selectedSubscriptionId;
                    String sToDate = toDate.toString();

                    try {
                        fDate = sdf1.parse(sToDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    fDateMilli = fDate.getTime();

                    for(int i=0;i<recurringDetails.size();i++){
                        PaymentSchedule paymentItem= new PaymentSchedule();

                        Date contractDate = null;
                        String contractRealDateString;
                        long contractDateMilli=0;

                        contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                        // The raw token is compared, not the Long.parseLong form.
                        String subsId= recurringDetails.get(i).get("SI_PAYMT_TOKEN");

                        try {
                            contractDate = sdf.parse(contractRealDateString);
                            contractDateMilli = contractDate.getTime();
                            sdf1.format(contractDate);
                        } catch (ParseException e) {
                        }

                        // As in the other To-only branches, this keeps start dates on or after the
                        // To date.
                        if(contractDateMilli >= fDateMilli && localSubsId.equals(subsId)){
                            ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                            tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                            List<String> siNos = new ArrayList<>();
                            List<String> siDates = new ArrayList<>();
                            List<String> siStatuses = new ArrayList<>();
                            List<String> siCreated = new ArrayList<>();
                            List<String> siDueDates = new ArrayList<>();
                            List<String> paymentNumbers = new ArrayList<>();
                            List<String> paymentRecurAmt = new ArrayList<>();
                            List<String> paymentEvent = new ArrayList<>();

                            siCreated.clear();
                            siDueDates.clear();
                            paymentNumbers.clear();
                            paymentRecurAmt.clear();
                            paymentEvent.clear();

                            for(int j=0;j<tempList.size();j++){
                                siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                                siDates.add(tempList.get(j).get("INTER_NO"));
                                siStatuses.add(tempList.get(j).get("STATUS"));
                                siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                                paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                                paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                                paymentEvent.add(tempList.get(j).get("EVENT"));
                            }

                            paymentItem.setPaymentTokens(siNos);
                            paymentItem.setInterNumbers(siDates);
                            paymentItem.setStatuses(siStatuses);
                            paymentItem.setStartDates(siCreated);
                            paymentItem.setDueDates(siDueDates);
                            paymentItem.setPaymentNumbers(paymentNumbers);
                            paymentItem.setRecurringAmounts(paymentRecurAmt);
                            paymentItem.setEvents(paymentEvent);
                            paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                            paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                            paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                            paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                            paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                            if(!paymentItems.contains(paymentItem)){
                                paymentItems.add(paymentItem);
                            }
                        }
                    }

                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // From, To and a non-default event are set. Schedules starting within the
                // inclusive range are kept with all their entries.
                if(!fromDate.equals("From") && !toDate.equals("To")
                        && !eventFilter.equals("Scheduled")
                        && selectedSubscriptionId.equals("Select Subscription ID")){
                    long tDateMilli = 0;
                    long fDateMilli = 0;

                    paymentItems.clear();
                    String sDateFrom = fromDate.toString();
                    String sDateTo = toDate.toString();

                    try {
                        tDate = sdf1.parse(sDateTo);
                        fDate = sdf1.parse(sDateFrom);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tDateMilli = tDate.getTime();
                    fDateMilli = fDate.getTime();

                    if((fDateMilli <= tDateMilli) &&
                            (tDateMilli >= fDateMilli)){

                        for(int i=0;i<recurringDetails.size();i++){
                            PaymentSchedule paymentItem= new PaymentSchedule();

                            ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                            tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                            Date contractDate = null;
                            String contractRealDateString;
                            long contractDateMilli=0;

                            contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                            try {
                                contractDate = sdf.parse(contractRealDateString);
                                contractDateMilli = contractDate.getTime();
                            } catch (ParseException e) {
                            }

                            // A failed SI_START_DATE parse leaves 0 here, which falls below any
                            // From date after the epoch and drops the row.
                            if((contractDateMilli >= fDateMilli) && (contractDateMilli <= tDateMilli)){

                                List<String> siNos = new ArrayList<>();
                                List<String> siDates = new ArrayList<>();
                                List<String> siStatuses = new ArrayList<>();
                                List<String> siCreated = new ArrayList<>();
                                List<String> siDueDates = new ArrayList<>();
                                List<String> paymentNumbers = new ArrayList<>();
                                List<String> paymentRecurAmt = new ArrayList<>();
                                List<String> paymentEvent = new ArrayList<>();

                                siCreated.clear();
                                siDueDates.clear();
                                paymentNumbers.clear();
                                paymentRecurAmt.clear();
                                paymentEvent.clear();

                                for(int j=0;j<tempList.size();j++){
                                    siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                    siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                                    siDates.add(tempList.get(j).get("INTER_NO"));
                                    siStatuses.add(tempList.get(j).get("STATUS"));
                                    siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                                    paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                                    paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                                    paymentEvent.add(tempList.get(j).get("EVENT"));
                                }

                                paymentItem.setPaymentTokens(siNos);
                                paymentItem.setInterNumbers(siDates);
                                paymentItem.setStatuses(siStatuses);
                                paymentItem.setStartDates(siCreated);
                                paymentItem.setDueDates(siDueDates);
                                paymentItem.setPaymentNumbers(paymentNumbers);
                                paymentItem.setRecurringAmounts(paymentRecurAmt);
                                paymentItem.setEvents(paymentEvent);
                                paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                                paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                                paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                                paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                                paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                                if(!paymentItems.contains(paymentItem)){
                                    paymentItems.add(paymentItem);
                                }
                            }
                        }
                    }
                    else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Recurring Payments");
                        builder.setMessage("Invalid Date Range")
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.dismiss();
                                                contentLayout2.setVisibility(View.GONE);
                                                emptyMessage.setVisibility(View.VISIBLE);
                                                submitButton.setVisibility(View.GONE);
                                            }
                                        });
                        final AlertDialog d = builder.create();
                        d.show();
                    }

                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // Only To is set. The To date is parsed into fDate. A schedule qualifies when it
                // starts on or after that date and has a "Scheduled" entry, and then all its
                // entries are listed.
                if(fromDate.equals("From") && !toDate.equals("To")
                        && eventFilter.equals("Scheduled")
                        && selectedSubscriptionId.equals("Select Subscription ID")){
                    long fDateMilli = 0;

                    paymentItems.clear();
                    String localEventFilter=eventFilter;
                    String sFDate = toDate.toString();

                    try {
                        fDate = sdf1.parse(sFDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    fDateMilli = fDate.getTime();

                    for(int i=0;i<recurringDetails.size();i++){
                        PaymentSchedule paymentItem= new PaymentSchedule();
                        Date contractDate = null;
                        String contractRealDateString;
                        long contractDateMilli=0;

                        contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                        try {
                            contractDate = sdf.parse(contractRealDateString);
                            contractDateMilli = contractDate.getTime();
                            sdf1.format(contractDate);
                        } catch (ParseException e) {
                        }

                        ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                        tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                        for(int j=0;j<tempList.size();j++){
                            String statusString = tempList.get(j).get("EVENT");
                            // The date test is repeated per entry although it depends only on the
                            // row. The first entry with a matching EVENT admits the schedule.
                            if((contractDateMilli >= fDateMilli)&& (localEventFilter.equals(statusString))){
                                List<String> siNos = new ArrayList<>();
                                List<String> siDates = new ArrayList<>();
                                List<String> siStatuses = new ArrayList<>();
                                List<String> siCreated = new ArrayList<>();
                                List<String> siDueDates = new ArrayList<>();
                                List<String> paymentNumbers = new ArrayList<>();
                                List<String> paymentRecurAmt = new ArrayList<>();
                                List<String> paymentEvent = new ArrayList<>();

                                siCreated.clear();
                                siDueDates.clear();
                                paymentNumbers.clear();
                                paymentRecurAmt.clear();
                                paymentEvent.clear();

                                for(int k=0;k<tempList.size();k++){
                                    siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                    siNos.add(tempList.get(k).get("SI_PAYMT_TOKEN"));
                                    siDates.add(tempList.get(k).get("INTER_NO"));
                                    siStatuses.add(tempList.get(k).get("STATUS"));
                                    siDueDates.add(tempList.get(k).get("SI_DUE_DATE"));
                                    paymentNumbers.add(tempList.get(k).get("PAYMT_NO"));
                                    paymentRecurAmt.add(tempList.get(k).get("SI_RECURR_AMT"));
                                    paymentEvent.add(tempList.get(k).get("EVENT"));
                                }

                                paymentItem.setPaymentTokens(siNos);
                                paymentItem.setInterNumbers(siDates);
                                paymentItem.setStatuses(siStatuses);
                                paymentItem.setStartDates(siCreated);
                                paymentItem.setDueDates(siDueDates);
                                paymentItem.setPaymentNumbers(paymentNumbers);
                                paymentItem.setRecurringAmounts(paymentRecurAmt);
                                paymentItem.setEvents(paymentEvent);
                                paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                                paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                                paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                                paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                                paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                                if(!paymentItems.contains(paymentItem)){
                                    paymentItems.add(paymentItem);
                                }
                                // the whole schedule is taken on the first matching event
                                j=tempList.size();
                            }
                        }
                    }
                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
            }
            else{
                // All filters are at their defaults. Each schedule is listed with only its
                // "Scheduled" entries, and schedules without one are left out.
                paymentItems.clear();
                String localEventFilter=eventFilter;

                for(int i=0;i<recurringDetails.size();i++){
                    PaymentSchedule paymentItem= new PaymentSchedule();

                    ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                    tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                    List<String> siNos = new ArrayList<>();
                    List<String> siDates = new ArrayList<>();
                    List<String> siStatuses = new ArrayList<>();
                    List<String> siCreated = new ArrayList<>();
                    List<String> siDueDates = new ArrayList<>();
                    List<String> paymentNumbers = new ArrayList<>();
                    List<String> paymentRecurAmt = new ArrayList<>();
                    List<String> paymentEvent = new ArrayList<>();

                    siCreated.clear();
                    siDueDates.clear();
                    paymentNumbers.clear();
                    paymentRecurAmt.clear();
                    paymentEvent.clear();

                    // The item is added on the first match. Later matches append to the same lists
                    // and are blocked from re-adding by the contains check.
                    for(int j=0;j<tempList.size();j++){
                        String statusString = tempList.get(j).get("EVENT");
                        if(localEventFilter.equals(statusString)){
                            siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                            siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                            siDates.add(tempList.get(j).get("INTER_NO"));
                            siStatuses.add(tempList.get(j).get("STATUS"));
                            siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                            paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                            paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                            paymentEvent.add(tempList.get(j).get("EVENT"));

                            paymentItem.setPaymentTokens(siNos);
                            paymentItem.setInterNumbers(siDates);
                            paymentItem.setStatuses(siStatuses);
                            paymentItem.setStartDates(siCreated);
                            paymentItem.setDueDates(siDueDates);
                            paymentItem.setPaymentNumbers(paymentNumbers);
                            paymentItem.setRecurringAmounts(paymentRecurAmt);
                            paymentItem.setEvents(paymentEvent);
                            paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                            paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                            paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                            paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                            paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                            if(!paymentItems.contains(paymentItem)){
                                paymentItems.add(paymentItem);
                            }
                        }
                    }
                }

                // Same visibility rule as the filtered branches: content and submit button only
                // when at least one schedule qualified.
                if(paymentItems.size() > 0){
                    populateContracts();
                    contentLayout2.setVisibility(View.VISIBLE);
                    emptyMessage.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                }
                else{
                    contentLayout2.setVisibility(View.GONE);
                    emptyMessage.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                }
            }
        }
    }

}
