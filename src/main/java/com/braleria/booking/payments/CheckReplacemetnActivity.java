/*
 * Runs the screen where a tenant asks to replace one post-dated cheque, using the cheque list and
 * selection that PaymentScreenActivity left in its static fields. onCreate shows the cheque and
 * starts LoadDataTask, which makes a chain of SOAP calls for the registered and branch addresses
 * and for the replace fee, knowledge, courier and innovation amounts. Tapping Next runs
 * PaymentBackupTask, which gets a payment reference number and logs a backup record;
 * startPaymentGateway then opens PaymentActivity with the summed total. onActivityResult decodes
 * the gateway reply and, when its reference number matches, runs SubmitPaymentTask on an ACCEPT
 * decision or CancelRequestTask on any other. The tasks and dialogs pass data through many shared
 * activity fields, so each step depends on the earlier one having filled them.
 */
package com.braleria.booking.payments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.analytics.session.AnalyticsTracker;
import app.http.state.ClickTracker;
import app.model.ChequeDetails;

import com.braleria.booking.paymentgateway.PaymentActivity;
import com.braleria.booking.unregistered.MultiValueMap;
import com.braleria.booking.unregistered.NewServiceRequestScreenActivity;
import com.braleria.booking.unregistered.PaymentScreenActivity;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.ProfileScreenActivity;
import com.braleria.booking.unregistered.PropertySearchScreenActivityNEW;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.SessionManager;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.TransactionsScreenActivity;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The activity is also the click listener for the Next button and the two chooser buttons; onClick
 * tells them apart by comparing the view reference, so any other view registered with this
 * listener is ignored.
 */
public class CheckReplacemetnActivity extends AppCompatActivity implements OnClickListener {
    /**
     * Static, so its contents outlive a single activity instance. PaymentBackupTask clears it in
     * onPreExecute and refills it with one map per Results node of the backup reply.
     */
    static ArrayList<HashMap<String, String>> resultList = new ArrayList<>();
    /**
     * Static list of branch rows from the address reply, one map per BranchAdress node keyed by
     * the child tag names. onClick checks its size to decide whether the branch chooser can open.
     */
    static ArrayList<HashMap<String, String>> branchList = new ArrayList<>();
    /**
     * Static list that onCreate and SubmitPaymentTask.onPreExecute clear before their work starts.
     */
    static ArrayList<HashMap<String, String>> pendingList = new ArrayList<>();
    /**
     * Static list of MESSAGE and MESSAGE_V1 pairs from the Return nodes of the cheque replace
     * reply. onCreate clears it, but a submit does not, so a second submit on the same screen adds
     * to the earlier rows, and the result dialog shows both sets.
     */
    static ArrayList<HashMap<String, String>> messageList = new ArrayList<>();
    /**
     * Public and static, so it can be reached without an instance. onCreate assigns it and
     * onResume makes it visible each time the screen comes back.
     */
    public static LinearLayout footerLayout;
    EditText nameInput;
    EditText address1Input;
    EditText address2Input;
    EditText cityInput;
    /**
     * Login preferences loaded in onCreate. Every SOAP call reads USERNAME, PASSWORD and
     * TENANTNUMBER from here for the header block, so it must be set before any task runs.
     */
    PreferenceHelper prefs;
    EditText poBoxInput;
    EditText phoneInput;
    TableLayout registeredAddressLayout;
    protected Toolbar toolbar;
    /**
     * Copy of TENANTNUMBER taken once in onCreate and placed in each request body as the partner
     * id.
     */
    String tenantNumber;
    TextView registeredNameText;
    ProgressDialog loadingDialog;
    TableLayout branchAddressLayout;
    TextView registeredAddress1Text;
    ProgressDialog submitDialog;
    TextView registeredAddress2Text;
    ProgressDialog backupDialog;
    TextView registeredCityText;
    TextView registeredPoBoxText;
    Button nextButton;
    TextView registeredPhoneText;
    TextView registeredNameLabel;
    TextView registeredAddress1Label;
    /**
     * Set up in onCreate with exactly two decimals and grouping; every amount shown on screen goes
     * through it.
     */
    NumberFormat amountFormat;
    TextView registeredCityLabel;
    Button branchButton;
    TextView registeredPoBoxLabel;
    Button addressSpinner;
    TextView registeredPhoneLabel;
    TextView branchAddress1Text;
    TextView branchAddress2Text;
    TextView branchCityText;
    TextView branchPoBoxText;
    TextView branchPhoneText;
    TextView workingHoursText;
    TextView contractNoText;
    TextView checkNoText;
    TextView bankNameText;
    TextView accountNoText;
    TextView checkDateText;
    TextView checkAmountText;
    TextView statusText;
    TextView replacementFeeText;
    TextView knowledgeDirhamText;
    TextView totalText;
    TextView innovationFeeText;
    TextView totalLabel;
    TextView contractNoLabel;
    TextView chequeAmountText;
    TextView checkNoLabel;
    TextView chequeAmountLabel;
    TextView bankNameLabel;
    TextView accountNoLabel;
    TextView checkDateLabel;
    TextView checkAmountLabel;
    TextView statusLabel;
    TextView replacementFeeLabel;
    TextView knowledgeDirhamLabel;
    TextView innovationFeeLabel;
    TableLayout newAddressLayout;
    TextView nameStar;
    TextView address1Star;
    TextView address2Star;
    TextView cityStar;
    TextView poBoxStar;
    TextView phoneStar;
    /**
     * Amount of the selected cheque, parsed in onCreate. It stays 0 when the cheque list is empty,
     * and every total on screen and at the gateway adds the fees on top of it.
     */
    double chequeAmount = 0;
    TextView branchAddress1Label;
    TextView branchAddress2Label;
    /**
     * Raw reply of the address call. LoadDataTask later reuses this same field for the innovation
     * amount reply, so onPostExecute decides between filling the screen and showing the server
     * error from whatever the field holds last.
     */
    Object branchAddressResponse;
    /**
     * Replaced in onCreate by PaymentScreenActivity's selection list. Only element 0 is read
     * anywhere here, so the first selected position names the cheque being replaced.
     */
    ArrayList<Integer> selectedChequeIndex = new ArrayList<>();
    TextView branchCityLabel;
    /**
     * Raw replies of the fee lookups. Each is compared with the session-expired code in
     * LoadDataTask.onPostExecute, so an early return leaves the code in the field of the call that
     * received it.
     */
    Object chequeReplaceFeeResponse;
    TextView branchPoBoxLabel;
    Object chequeReplaceFeeAmountResponse;
    TextView branchPhoneLabel;
    Object knowledgeDirhamResponse;
    /**
     * Maps each branch name to a ten-item list in the order NAME, ADDRESS1, ADDRESS2, CITY,
     * POSTAL_CODE, PHONE_NO, WORKING_HOURS, LOCATION_MAP_UR, ADDRESS_TYPE, BRANCH_CODE. The
     * dialogs read items 1 to 9 back by position, so that order must stay in step with the code
     * that reads it.
     */
    MultiValueMap branchAddressMap = new MultiValueMap();
    Object knowledgeDirhamAmountResponse;
    /**
     * Chooser dialogs built in onCreateDialog for ids 102 and 101. Both are removed after use, so
     * each one is rebuilt the next time it is shown.
     */
    Dialog branchDialog;
    Dialog addressDialog;
    /**
     * Names copied from branchList after a load. They back the branch chooser list and supply the
     * default branch when Collect from Branch is picked.
     */
    List<String> branchNames = new ArrayList<>();
    Object courierChargeResponse;
    /**
     * Labels for the address chooser, filled in onCreate. The text of addressSpinner is later
     * compared with these labels to decide the delivery mode.
     */
    List<String> addressOptions = new ArrayList<>();
    Object innovationDirhamResponse;
    /**
     * Shared with PaymentScreenActivity from onCreate onward. The entry at the first selected
     * index supplies every cheque field sent to the server.
     */
    List<ChequeDetails> cheques = new ArrayList<>();
    /**
     * Service names. Each one equals the root element of the request body built for that call, and
     * onCreate joins each with the SOAP namespace.
     */
    public String chequeReplaceAction = "SETSPFM_PM_CHEQUE_REPLACE";
    public String dynTableInfoAction = "GetSPFM_Get_Dyn_Table_Info";
    public String postingAmountAction = "GETSPFM_GET_Post_Activity_Amount";
    public String paymentConfirmAction = "SETSPFM_UPDATE_PAYMENT_CONFIRM";
    public String cancelRequestAction = "SETSPFM_UPDATE_CANCELLED_REQUEST";
    public String commAddressAction = "GetSPFM_RFC_COMM_ADDRESS_GET";
    public String paymentNoAction = "GETSPFM_PM_PAYMENT_NO_GENERATE";
    public String sotrTextKeyAction = "GetSPFM_SOTR_GET_TEXT_KEY";
    public String createBackupAction = "SETSPFM_CREATE_BACKUP";
    /**
     * Registered address from the CommAdress node of the address reply. It fills the read-only
     * address view, seeds the inputs, and is copied into the outgoing groups for registered
     * delivery.
     */
    String commAddressType = "";
    String commBranchCode = "";
    String commName = "";
    String commAddress1 = "";
    String commAddress2 = "";
    String commCity = "";
    String commPostalCode = "";
    String commPhone = "";
    String commWorkingHours = "";
    String commLocationMapUrl = "";
    /**
     * Reference number issued by the payment number call. startPaymentGateway sends it to the
     * gateway, and onActivityResult goes on only when the gateway echoes it back as
     * req_reference_number.
     */
    String paymentRefNo = "";
    /**
     * Decoded gateway reply. It stays empty when nothing could be decoded, and onActivityResult
     * reports that case as a reference number that was not generated.
     */
    String responseData = "";
    /**
     * Gateway result fields. onActivityResult resets and refills them for each reply, and they are
     * then copied into the confirm or cancel request.
     */
    String reqReferenceNumber = "";
    String authCode = "";
    String transactionId = "";
    String decision = "";
    String reqProfileId = "";
    String reqTransactionUuid = "";
    String reqAmount = "";
    String reqCurrency = "";
    String reqPaymentMethod = "";
    String reasonCode = "";
    String authAmount = "";
    String authTransRefNo = "";
    String authResponse = "";
    String authAvsCode = "";
    String authAvsCodeRaw = "";
    String authCvResult = "";
    String authCvResultRaw = "";
    /**
     * Gateway message text. Several methods declare a local with the same name, so the code writes
     * this field through this.message wherever a local would hide it.
     */
    String message = "";
    String paymentToken = "";
    String recurringFrequency = "";
    String recurringInstallments = "";
    String recurringAmount = "";
    String recurringStartDate = "";
    /**
     * Address written to the backup record by PaymentBackupTask. onClick fills this group for each
     * delivery mode before it starts that task.
     */
    String selectedAddressType = "";
    String selectedBranchCode = "";
    String selectedName = "";
    String selectedAddress1 = "";
    String selectedAddress2 = "";
    String selectedCity = "";
    String selectedPostalCode = "";
    String selectedPhone = "";
    String selectedWorkingHours = "";
    String selectedLocationMapUrl = "";
    /**
     * Positions last picked in the two chooser lists. They are fields rather than dialog state, so
     * a rebuilt chooser opens with the same row checked.
     */
    int branchSelectedIndex = 0;
    int addressSelectedIndex = 0;
    /**
     * Type and code of the branch last shown in the branch view, taken from items 8 and 9 of its
     * branchAddressMap entry. onClick sends them for branch pickup.
     */
    String branchAddressType = "";
    String branchCode = "";
    /**
     * Address sent in the oAddress part of the cheque replace request. onClick fills it for the
     * two delivery modes and empties it for branch pickup.
     */
    String addressBranchCode = "";
    String addressName = "";
    String addressAddress1 = "";
    String addressAddress2 = "";
    String addressCity = "";
    String addressPostalCode = "";
    String addressPhone = "";
    String addressWorkingHours = "";
    String addressLocationMapUrl = "";
    /**
     * Branch details sent as the top-level s* parameters of the cheque replace request. onClick
     * fills them only for branch pickup and empties them for the other modes.
     */
    String requestBranchCode = "";
    String requestName = "";
    String requestAddress1 = "";
    String requestAddress2 = "";
    String requestCity = "";
    String requestPostalCode = "";
    String requestPhone = "";
    String requestWorkingHours = "";
    /**
     * Total charged at the gateway, set by startPaymentGateway. SubmitPaymentTask reuses it as the
     * amount in the PDC and cheque list entries.
     */
    double totalAmount = 0;
    /**
     * Today's date, built in onCreate as yyyy-MM-dd here and as yyyyMMdd in currentDateCompact.
     * The log, payment and cancel records stamp it into their date fields.
     */
    String currentDate = "";
    String currentDateCompact = "";
    /**
     * Posting activity keys and their amounts, kept as strings from LoadDataTask. Amounts are
     * parsed with Double.parseDouble wherever a total is built, so an empty string at that point
     * throws NumberFormatException.
     */
    String chequeReplaceFeeKey = "";
    String chequeReplaceFeeAmount = "";
    /**
     * The knowledge and innovation keys and the knowledge amount start as "0.0", so the knowledge
     * amount parses as zero when its lookup fails. The replace fee, courier and innovation amounts
     * start empty instead.
     */
    String knowledgeDirhamKey = "0.0";
    String knowledgeDirhamAmount = "0.0";
    String courierChargeAmount = "";
    String innovationDirhamAmount = "";
    String innovationDirhamKey = "0.0";
    /**
     * Plain text that is hashed into the gateway token: the reference number, the amount and a
     * fixed "0.00", joined with no separators.
     */
    String paymentTokenSource = "";
    /**
     * Raw reply of the backup call. PaymentBackupTask.onPostExecute checks it for the
     * session-expired code.
     */
    String backupResponse = "";

    /**
     * TextUtils.htmlEncode escapes ampersands, angle brackets and quotes, so typed names and
     * addresses can sit between XML tags; for example A&B <1> becomes A&amp;B &lt;1&gt;. A null
     * argument returns null.
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Sums the cheque and its fees, builds the merchant query and opens PaymentActivity with
     * request code 1011. PaymentBackupTask calls it only after a reference number has been issued
     * and the network has been checked.
     */
    private void startPaymentGateway() {
        String email = prefs.getString("EMAIL", "");
        // Branch pickup leaves out the courier charge. Example: cheque 1000, fee 100, courier 20,
        // innovation 10 and knowledge 10 give 1120 for pickup and 1140 for either delivery mode.
        try {
            double totalWithRenewalFee;
            if (addressSpinner.getText().toString().trim().equals("Collect from Branch")) {
                // The mode is read from the chooser button's trimmed text, so the button label and
                // the string here must match exactly.
                totalWithRenewalFee = chequeAmount + Double.parseDouble(chequeReplaceFeeAmount) + Double.parseDouble(innovationDirhamAmount) + Double.parseDouble(knowledgeDirhamAmount);

            } else {
                totalWithRenewalFee = chequeAmount + Double.parseDouble(chequeReplaceFeeAmount) + Double.parseDouble(courierChargeAmount) + Double.parseDouble(innovationDirhamAmount) + Double.parseDouble(knowledgeDirhamAmount);

            }
            totalAmount = totalWithRenewalFee;
        } catch (Exception e) {
        }
        // If any amount string fails to parse, the empty catch leaves totalAmount at its previous
        // value, which is 0 on the first run. A total of zero or less never reaches the gateway.
        if (totalAmount > 0) {
            String paymentAmount = String.valueOf(totalAmount);
            // Example: reference R1 and total 1140 give paymentAmount "1140.0" from
            // String.valueOf, so the token source becomes "R11140.00.00".
            paymentTokenSource = paymentRefNo + paymentAmount + "0.00";
            String md5PaymentToken = Md5Util.md5(paymentTokenSource);
            // The gateway receives the hashed token, the amount, the reference, the return scheme
            // from resources, the stored e-mail and the server name as one query string, appended
            // to the gateway URL below.
            String merchantUrl = "token=" + md5PaymentToken + "&amt=" + paymentAmount + "&ref_no=" + paymentRefNo + "&locale=en-US&eservsource=3000&sap-wd-resumeurl=" + getResources().getString(R.string.chequereplace_scheme) + "&email=" + email + "&env=" + getResources().getString(R.string.server);
            String base64PaymentToken = Base64.encodeToString(merchantUrl.getBytes(), Base64.DEFAULT);
            Intent paymentIntent = new Intent(this, PaymentActivity.class);
            paymentIntent.putExtra("paymentInput", getString(R.string.PAYMENT_GATEWAY_URL) + merchantUrl);
            // The request code is set here, but onActivityResult reads any returned data without
            // checking the request or result code.
            startActivityForResult(paymentIntent, 1011);
        } else {
            // The text before the '@' is presumably the dialog title and the rest the message
            // body, a format every TouchIdDialogs call in this class follows.
            TouchIdDialogs.showDismissDialog(CheckReplacemetnActivity.this, "Cheque Replacement@Requested amount cannot be processed.", false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // A null Intent or a missing or empty extra ends the method with no dialog and no
            // server call.
            Bundle extras = data.getExtras();
            String message = "";
            if (extras != null) {
                message = extras.getString("mResponseData");
            }
            if (message != null && !message.equals("")) {
                // Takes the Base64 text after the first '=' in the extra, up to any second '='. A
                // reply with no '=' at all throws ArrayIndexOutOfBoundsException, which the
                // IOException catch does not cover.
                String[] tokens = message.split("=");
                try {
                    // Every gateway field is reset first, so a value from an earlier reply cannot
                    // carry into this one when the new reply leaves that key out.
                    reqReferenceNumber = "";
                    responseData = "";
                    authCode = "";
                    paymentToken = "";
                    transactionId = "";
                    decision = "";
                    reqProfileId = "";
                    reqTransactionUuid = "";
                    reqAmount = "";
                    reqCurrency = "";
                    reqPaymentMethod = "";
                    reasonCode = "";
                    authAmount = "";
                    authTransRefNo = "";
                    authResponse = "";
                    authAvsCode = "";
                    authAvsCodeRaw = "";
                    authCvResult = "";
                    authCvResultRaw = "";
                    this.message = "";
                    recurringFrequency = "";
                    recurringInstallments = "";
                    recurringAmount = "";
                    recurringStartDate = "";

                    byte[] byteDecodedString = Base64.decode(tokens[1], Base64.DEFAULT);
                    // The decoded bytes are read as UTF-8; the IOException catch covers the
                    // encoding check of this constructor.
                    responseData = new String(byteDecodedString, "UTF-8");
                    ArrayList<String> keyValueList = new ArrayList<>();
                    // The first nextToken("&") call switches this tokenizer's delimiters to "&"
                    // alone, so the decoded text is split only on ampersands and spaces stay
                    // inside values.
                    StringTokenizer st = new StringTokenizer(responseData);
                    List<HashMap<String, String>> requestParams = new ArrayList<>();
                    requestParams.clear();
                    try {
                        while (st.hasMoreTokens()) {
                            keyValueList.add(st.nextToken("&"));
                        }
                    } catch (NoSuchElementException nse) {
                    }
                    // Each entry is split on '=' and read two tokens at a time into one-entry
                    // maps. Example: "decision=ACCEPT&req_amount=1140.0" gives {decision=ACCEPT}
                    // and {req_amount=1140.0}. An entry such as "message=" has no value token, so
                    // the second nextToken throws, the catch drops it and the field stays empty.
                    for (String entry : keyValueList) {
                        String mKey = "";
                        String mValue = "";
                        StringTokenizer secondSt = new StringTokenizer(entry, "=");
                        while (secondSt.hasMoreTokens()) {
                            try {
                                mKey = secondSt.nextToken();
                                mValue = secondSt.nextToken();
                                HashMap<String, String> singleMap = new HashMap<>();
                                singleMap.put(mKey, mValue);
                                requestParams.add(singleMap);
                            } catch (NoSuchElementException nse) {
                            }
                        }
                    }
                    // Scans the pairs in reply order, so when a key repeats, the last value wins.
                    // Keys not listed here are ignored.
                    for (int i = 0; i < requestParams.size(); i++) {
                        if (requestParams.get(i).containsKey("req_reference_number")) {
                            reqReferenceNumber = requestParams.get(i).get("req_reference_number");
                        }
                        if (requestParams.get(i).containsKey("auth_code")) {
                            authCode = requestParams.get(i).get("auth_code");
                        }
                        if (requestParams.get(i).containsKey("transaction_id")) {
                            transactionId = requestParams.get(i).get("transaction_id");
                        }
                        if (requestParams.get(i).containsKey("decision")) {
                            decision = requestParams.get(i).get("decision");
                        }
                        if (requestParams.get(i).containsKey("req_profile_id")) {
                            reqProfileId = requestParams.get(i).get("req_profile_id");
                        }
                        if (requestParams.get(i).containsKey("req_transaction_uuid")) {
                            reqTransactionUuid = requestParams.get(i).get("req_transaction_uuid");
                        }
                        if (requestParams.get(i).containsKey("req_amount")) {
                            reqAmount = requestParams.get(i).get("req_amount");
                        }
                        if (requestParams.get(i).containsKey("req_currency")) {
                            reqCurrency = requestParams.get(i).get("req_currency");
                        }
                        if (requestParams.get(i).containsKey("req_payment_method")) {
                            reqPaymentMethod = requestParams.get(i).get("req_payment_method");
                        }
                        if (requestParams.get(i).containsKey("reason_code")) {
                            reasonCode = requestParams.get(i).get("reason_code");
                        }
                        if (requestParams.get(i).containsKey("auth_amount")) {
                            authAmount = requestParams.get(i).get("auth_amount");
                        }
                        if (requestParams.get(i).containsKey("auth_trans_ref_no")) {
                            authTransRefNo = requestParams.get(i).get("auth_trans_ref_no");
                        }
                        if (requestParams.get(i).containsKey("auth_response")) {
                            authResponse = requestParams.get(i).get("auth_response");
                        }
                        if (requestParams.get(i).containsKey("auth_avs_code")) {
                            authAvsCode = requestParams.get(i).get("auth_avs_code");
                        }
                        if (requestParams.get(i).containsKey("auth_avs_code_raw")) {
                            authAvsCodeRaw = requestParams.get(i).get("auth_avs_code_raw");
                        }
                        if (requestParams.get(i).containsKey("auth_cv_result")) {
                            authCvResult = requestParams.get(i).get("auth_cv_result");
                        }
                        if (requestParams.get(i).containsKey("auth_cv_result_raw")) {
                            authCvResultRaw = requestParams.get(i).get("auth_cv_result_raw");
                        }
                        if (requestParams.get(i).containsKey("auth_time")) {
                            String authTime = requestParams.get(i).get("auth_time");
                        }
                        if (requestParams.get(i).containsKey("message")) {
                            this.message = requestParams.get(i).get("message");
                        }
                        if (requestParams.get(i).containsKey("payment_token")) {
                            paymentToken = requestParams.get(i).get("payment_token");
                        }
                        if (requestParams.get(i).containsKey("req_recurring_frequency")) {
                            recurringFrequency = requestParams.get(i).get("req_recurring_frequency");
                        }
                        if (requestParams.get(i).containsKey("req_recurring_number_of_installments")) {
                            recurringInstallments = requestParams.get(i).get("req_recurring_number_of_installments");
                        }
                        if (requestParams.get(i).containsKey("req_recurring_amount")) {
                            recurringAmount = requestParams.get(i).get("req_recurring_amount");
                        }
                        if (requestParams.get(i).containsKey("req_recurring_start_date")) {
                            recurringStartDate = requestParams.get(i).get("req_recurring_start_date");
                        }
                        if (requestParams.get(i).containsKey("token")) {
                            String token = requestParams.get(i).get("token");
                        }
                    }
                } catch (IOException io) {
                }
                // No decoded reply shows the reference-not-generated notice; a reply without a
                // decision does nothing; a reference other than paymentRefNo is refused; ACCEPT
                // confirms the payment; and any other decision records a cancellation.
                if (!responseData.equals("")) {
                    if (!decision.equals("")) {
                        // The reference check ties the reply to the number PaymentBackupTask
                        // obtained on this screen, so a reply for another request does not confirm
                        // this one.
                        if (reqReferenceNumber.equals(paymentRefNo)) {
                            if (decision.equals("ACCEPT")) {
                                // Both follow-up tasks need the network. Without it a finish
                                // dialog is shown and no server call is made.
                                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                                if (activeNetwork != null && activeNetwork.isConnected()) {
                                    new SubmitPaymentTask().execute();
                                } else {
                                    TouchIdDialogs.showFinishDialog(CheckReplacemetnActivity.this, "Cheque Replacement@NetworkConnection not available.", false);
                                }
                            } else {
                                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                                if (activeNetwork != null && activeNetwork.isConnected()) {
                                    new CancelRequestTask().execute();
                                } else {
                                    TouchIdDialogs.showFinishDialog(CheckReplacemetnActivity.this, "Cheque Replacement@NetworkConnection not available.", false);
                                }
                            }
                        } else {
                            TouchIdDialogs.showDismissDialog(CheckReplacemetnActivity.this, "Cheque Replacement@Reference number not matched.", false);

                        }
                    }
                } else {
                    TouchIdDialogs.showDismissDialog(CheckReplacemetnActivity.this, "Cheque Replacement@Your reference number not generated", false);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        ClickTracker.enter(view);
        try {
            // A click that arrives while the session is marked expired is consumed: the flag is
            // reset and nothing else happens.
            if (SessionManager.sessionExpired) {
                SessionManager.sessionExpired = false;
                return;
            }
            // The choosers are opened through showDialog, which calls onCreateDialog with id 101
            // or 102 when no cached dialog exists.
            if (view == addressSpinner) {
                if (addressOptions.size() > 0) {
                    showDialog(101);
                } else {
                    TouchIdDialogs.showDismissDialog(CheckReplacemetnActivity.this, "Cheque Replacement@No Addresses are Available.", false);
                }
            } else if (view == branchButton) {
                if (branchList.size() > 0) {
                    showDialog(102);
                } else {
                    TouchIdDialogs.showDismissDialog(CheckReplacemetnActivity.this, "Cheque Replacement@No Branches are Available.", false);
                }
            } else if (view == nextButton) {
                // Registered delivery sends the server's own address in both the replace and
                // backup records and leaves the request* fields empty. If the button text matches
                // none of the three labels, Next does nothing.
                if (addressSpinner.getText().toString().equals("Registered Address")) {
                    addressBranchCode = commBranchCode;
                    addressName = commName;
                    addressAddress1 = commAddress1;
                    addressAddress2 = commAddress2;
                    addressCity = commCity;
                    addressPostalCode = commPostalCode;
                    addressPhone = commPhone;
                    addressWorkingHours = commWorkingHours;
                    addressLocationMapUrl = commLocationMapUrl;

                    requestBranchCode = "";
                    requestName = "";
                    requestAddress1 = "";
                    requestAddress2 = "";
                    requestCity = "";
                    requestPostalCode = "";
                    requestPhone = "";
                    requestWorkingHours = "";

                    selectedAddressType = commAddressType;
                    selectedBranchCode = commBranchCode;
                    selectedName = commName;
                    selectedAddress1 = commAddress1;
                    selectedAddress2 = commAddress2;
                    selectedCity = commCity;
                    selectedPostalCode = commPostalCode;
                    selectedPhone = commPhone;
                    selectedWorkingHours = commWorkingHours;
                    selectedLocationMapUrl = commLocationMapUrl;
                    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        // The backup task must finish before the gateway opens, because it
                        // supplies paymentRefNo.
                        new PaymentBackupTask().execute();
                    } else {
                        TouchIdDialogs.showFinishDialog(CheckReplacemetnActivity.this, "Cheque Replacement@NetworkConnection not available.", false);
                    }
                } else if (addressSpinner.getText().toString().equals("New Address")) {
                    addressBranchCode = commBranchCode;
                    addressName = nameInput.getText().toString();
                    addressAddress1 = address1Input.getText().toString();
                    addressAddress2 = address2Input.getText().toString();
                    addressCity = cityInput.getText().toString();
                    addressPostalCode = poBoxInput.getText().toString();
                    addressPhone = phoneInput.getText().toString();
                    addressWorkingHours = commWorkingHours;
                    addressLocationMapUrl = commLocationMapUrl;

                    requestBranchCode = "";
                    requestName = "";
                    requestAddress1 = "";
                    requestAddress2 = "";
                    requestCity = "";
                    requestPostalCode = "";
                    requestPhone = "";
                    requestWorkingHours = "";

                    selectedAddressType = commAddressType;
                    selectedBranchCode = commBranchCode;
                    selectedName = nameInput.getText().toString();
                    selectedAddress1 = address1Input.getText().toString();
                    selectedAddress2 = address2Input.getText().toString();
                    selectedCity = cityInput.getText().toString();
                    selectedPostalCode = poBoxInput.getText().toString();
                    selectedPhone = phoneInput.getText().toString();
                    selectedWorkingHours = commWorkingHours;
                    selectedLocationMapUrl = commLocationMapUrl;

                    // Checks name, address2Input, city, postal code and phone in that order. The
                    // first empty one shows its prompt and stops the flow, and no task starts.
                    if (nameInput.getText().toString().equals("")) {
                        TouchIdDialogs.showDismissDialog(CheckReplacemetnActivity.this, "Cheque Replacement@Please enter Name.", false);

                    } else if (address2Input.getText().toString().equals("")) {
                        TouchIdDialogs.showDismissDialog(CheckReplacemetnActivity.this, "Cheque Replacement@Please enter Address1.", false);

                    } else if (cityInput.getText().toString().equals("")) {
                        TouchIdDialogs.showDismissDialog(CheckReplacemetnActivity.this, "Cheque Replacement@Please enter City.", false);

                    } else if (poBoxInput.getText().toString().equals("")) {
                        TouchIdDialogs.showDismissDialog(CheckReplacemetnActivity.this, "Cheque Replacement@Please enter Postal Code.", false);

                    } else if (phoneInput.getText().toString().equals("")) {
                        TouchIdDialogs.showDismissDialog(CheckReplacemetnActivity.this, "Cheque Replacement@Please enter Phone Number.", false);

                    } else {
                        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                        if (activeNetwork != null && activeNetwork.isConnected()) {
                            new PaymentBackupTask().execute();
                        } else {
                            TouchIdDialogs.showFinishDialog(CheckReplacemetnActivity.this, "Cheque Replacement@NetworkConnection not available.", false);
                        }
                    }
                } else if (addressSpinner.getText().toString().equals("Collect from Branch")) {
                    addressBranchCode = "";
                    addressName = "";
                    addressAddress1 = "";
                    addressAddress2 = "";
                    addressCity = "";
                    addressPostalCode = "";
                    addressPhone = "";
                    addressWorkingHours = "";
                    addressLocationMapUrl = "";

                    requestBranchCode = branchCode;
                    // The branch name comes from the button text that the branch chooser set. The
                    // other branch fields come from the text views filled from the same branch
                    // entry.
                    requestName = branchButton.getText().toString();
                    requestAddress1 = branchAddress1Text.getText().toString();
                    requestAddress2 = branchAddress2Text.getText().toString();
                    requestCity = branchCityText.getText().toString();
                    requestPostalCode = branchPoBoxText.getText().toString();
                    requestPhone = branchPhoneText.getText().toString();
                    requestWorkingHours = workingHoursText.getText().toString();

                    selectedAddressType = branchAddressType;
                    selectedBranchCode = branchCode;
                    selectedName = branchButton.getText().toString();
                    selectedAddress1 = branchAddress1Text.getText().toString();
                    selectedAddress2 = branchAddress2Text.getText().toString();
                    selectedCity = branchCityText.getText().toString();
                    selectedPostalCode = branchPoBoxText.getText().toString();
                    selectedPhone = branchPhoneText.getText().toString();
                    selectedWorkingHours = workingHoursText.getText().toString();
                    selectedLocationMapUrl = "";

                    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        new PaymentBackupTask().execute();
                    } else {
                        TouchIdDialogs.showFinishDialog(CheckReplacemetnActivity.this, "Cheque Replacement@NetworkConnection not available.", false);
                    }
                }
            }
        } finally {
            ClickTracker.exit();
        }
    }

    /**
     * Loads everything the screen needs in one background pass: the addresses and branches first;
     * then a key lookup followed by an amount lookup for the replace fee and for the knowledge
     * amount; then the courier charge in one lookup; then the innovation key and its amount.
     */
    public class LoadDataTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected void onPreExecute() {
            // Uses the Material alert theme from Lollipop on and the platform default before it;
            // every progress dialog in this class makes the same choice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                loadingDialog = new ProgressDialog(CheckReplacemetnActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                loadingDialog = new ProgressDialog(CheckReplacemetnActivity.this);
            }
            loadingDialog.setMessage("" + getString(R.string.plzWait));
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Void... arg0) {
            String element = "";
            String element2 = "";
            String message = "";
            XmlParser branchAddressParser;
            Document branchAddressDocument;
            NodeList branchNodes;
            try {
                element = "<Username>" + prefs.getString("USERNAME", "") + "</Username>";
                element2 = "<Password>" + prefs.getString("PASSWORD", "") + "</Password>" + "<PartnerID>" + prefs.getString("TENANTNUMBER", "") + "</PartnerID>";
                // The header block carries the stored credentials; the body asks for PM_CHQ
                // addresses in English for tenantNumber.
                message = "<GetSPFM_RFC_COMM_ADDRESS_GET xmlns=\"http://tempuri.org/\"><sPartnerID>" + tenantNumber + "</sPartnerID>" + "<sLanguage>EN</sLanguage><sProcessType>PM_CHQ</sProcessType></GetSPFM_RFC_COMM_ADDRESS_GET>";
                branchAddressResponse = WebServiceUtils.invokeSoapService(element + element2, message, CheckReplacemetnActivity.this);
                // A session-expired reply ends the whole load early, and onPostExecute finds the
                // code in this field.
                if (branchAddressResponse.toString().equals("251")) {
                    return null;
                }
                branchAddressParser = new XmlParser();
                branchAddressDocument = branchAddressParser.parseXml(branchAddressResponse.toString());
                // Branch rows and the registered address arrive in the same reply under different
                // tag names.
                branchNodes = branchAddressDocument.getElementsByTagName("BranchAdress");
            } catch (Exception ex) {
                branchAddressResponse = "";
                return null;
            }
            try {
                // branchList is cleared only when the reply has at least one branch node, so a
                // reply with none keeps rows from an earlier load in the static list.
                if (branchNodes != null && branchNodes.getLength() > 0) {
                    branchList.clear();
                    for (int i = 0; i < branchNodes.getLength(); i++) {
                        HashMap<String, String> branchMap = new HashMap<>();
                        Element e1 = (Element) branchNodes.item(i);
                        // The positions in this list are fixed: index 1 is ADDRESS1 through index
                        // 9, BRANCH_CODE. Both chooser handlers read them by number.
                        ArrayList<String> branches = new ArrayList<>();
                        branches.add(branchAddressParser.getChildText(e1, "NAME"));
                        branches.add(branchAddressParser.getChildText(e1, "ADDRESS1"));
                        branches.add(branchAddressParser.getChildText(e1, "ADDRESS2"));
                        branches.add(branchAddressParser.getChildText(e1, "CITY"));
                        branches.add(branchAddressParser.getChildText(e1, "POSTAL_CODE"));
                        branches.add(branchAddressParser.getChildText(e1, "PHONE_NO"));
                        branches.add(branchAddressParser.getChildText(e1, "WORKING_HOURS"));
                        branches.add(branchAddressParser.getChildText(e1, "LOCATION_MAP_UR"));
                        branches.add(branchAddressParser.getChildText(e1, "ADDRESS_TYPE"));
                        branches.add(branchAddressParser.getChildText(e1, "BRANCH_CODE"));
                        // Keyed by branch name, which is what the chooser code later matches
                        // against the button text.
                        branchAddressMap.put(branchAddressParser.getChildText(e1, "NAME"), branches);

                        // A second copy of the same fields as a named map, used for the branch
                        // count and for the chooser names.
                        branchMap.put("NAME", branchAddressParser.getChildText(e1, "NAME"));
                        branchMap.put("ADDRESS1", branchAddressParser.getChildText(e1, "ADDRESS1"));
                        branchMap.put("ADDRESS2", branchAddressParser.getChildText(e1, "ADDRESS2"));
                        branchMap.put("CITY", branchAddressParser.getChildText(e1, "CITY"));
                        branchMap.put("POSTAL_CODE", branchAddressParser.getChildText(e1, "POSTAL_CODE"));
                        branchMap.put("PHONE_NO", branchAddressParser.getChildText(e1, "PHONE_NO"));
                        branchMap.put("WORKING_HOURS", branchAddressParser.getChildText(e1, "WORKING_HOURS"));
                        branchMap.put("LOCATION_MAP_UR", branchAddressParser.getChildText(e1, "LOCATION_MAP_UR"));
                        branchMap.put("ADDRESS_TYPE", branchAddressParser.getChildText(e1, "ADDRESS_TYPE"));
                        branchMap.put("BRANCH_CODE", branchAddressParser.getChildText(e1, "BRANCH_CODE"));
                        branchList.add(branchMap);
                    }
                }

                // Each pass overwrites the comm* fields, so only the last CommAdress node is kept.
                NodeList branchAddressList = branchAddressDocument.getElementsByTagName("CommAdress");
                if (branchAddressList != null && branchAddressList.getLength() > 0) {
                    for (int i = 0; i < branchAddressList.getLength(); i++) {
                        Element e1 = (Element) branchAddressList.item(i);
                        commName = branchAddressParser.getChildText(e1, "NAME");
                        commAddress1 = branchAddressParser.getChildText(e1, "ADDRESS1");
                        commAddress2 = branchAddressParser.getChildText(e1, "ADDRESS2");
                        commCity = branchAddressParser.getChildText(e1, "CITY");
                        commPostalCode = branchAddressParser.getChildText(e1, "POSTAL_CODE");
                        commPhone = branchAddressParser.getChildText(e1, "PHONE_NO");
                        commWorkingHours = branchAddressParser.getChildText(e1, "WORKING_HOURS");
                        commLocationMapUrl = branchAddressParser.getChildText(e1, "LOCATION_MAP_UR");
                        commAddressType = branchAddressParser.getChildText(e1, "ADDRESS_TYPE");
                        commBranchCode = branchAddressParser.getChildText(e1, "BRANCH_CODE");
                    }
                }
                element = "<Username>" + prefs.getString("USERNAME", "") + "</Username>";
                element2 = "<Password>" + prefs.getString("PASSWORD", "") + "</Password>" + "<PartnerID>" + prefs.getString("TENANTNUMBER", "") + "</PartnerID>";
                // Replace fee lookup, step one of two: the dynamic table returns the posting
                // activity key, and the next call turns that key into an amount.
                message = "<GetSPFM_Get_Dyn_Table_Info xmlns=\"http://tempuri.org/\"><sPartnerID>" + tenantNumber + "</sPartnerID>" + "<sBusiness>ZESRV_PM_CHEQUE</sBusiness>" + "<sField>POSTING_ACTIVITY</sField>" + "<sDesc>CHEQUE_REP_FEE</sDesc></GetSPFM_Get_Dyn_Table_Info>";
                chequeReplaceFeeResponse = WebServiceUtils.invokeSoapService(element + element2, message, CheckReplacemetnActivity.this);
                if (chequeReplaceFeeResponse.toString().equals("251")) {
                    return null;
                }
                XmlParser feeParser = new XmlParser();
                Document feeDocument = feeParser.parseXml(chequeReplaceFeeResponse.toString());
                NodeList feeNodes = feeDocument.getElementsByTagName("GetSPFM_Get_Dyn_Table_InfoResponse");
                // The last response node wins; a reply with no such node leaves the key at its
                // previous value.
                if (feeNodes.getLength() != 0) {
                    for (int i = 0; i < feeNodes.getLength(); i++) {
                        Element e1 = (Element) feeNodes.item(i);
                        chequeReplaceFeeKey = feeParser.getChildText(e1, "GetSPFM_Get_Dyn_Table_InfoResult");
                    }
                }
                // The amount step has its own catch, so a failure leaves chequeReplaceFeeAmount
                // unchanged and the load carries on. A session-expired reply here is skipped
                // without returning, but onPostExecute still finds it in the field.
                try {
                    element = "<Username>" + prefs.getString("USERNAME", "") + "</Username>";
                    element2 = "<Password>" + prefs.getString("PASSWORD", "") + "</Password>" + "<PartnerID>" + prefs.getString("TENANTNUMBER", "") + "</PartnerID>";
                    message = "<GETSPFM_GET_Post_Activity_Amount xmlns=\"http://tempuri.org/\"><sPartnerID>" + tenantNumber + "</sPartnerID><sPostingActivity>" + chequeReplaceFeeKey + "</sPostingActivity></GETSPFM_GET_Post_Activity_Amount>";
                    chequeReplaceFeeAmountResponse = WebServiceUtils.invokeSoapService(element + element2, message, CheckReplacemetnActivity.this);

                    if (!chequeReplaceFeeAmountResponse.toString().equals("251")) {
                        XmlParser parser2 = new XmlParser();
                        Document document2 = parser2.parseXml(chequeReplaceFeeAmountResponse.toString());
                        NodeList nl2 = document2.getElementsByTagName("GETSPFM_GET_Post_Activity_AmountResponse");
                        if (nl2.getLength() > 0) {
                            for (int i = 0; i < nl2.getLength(); i++) {
                                Element e1 = (Element) nl2.item(i);
                                chequeReplaceFeeAmount = parser2.getChildText(e1, "GETSPFM_GET_Post_Activity_AmountResult");
                            }
                        }
                    }
                } catch (Exception ex) {
                }

                // The same two-step lookup as for the replace fee, here for the knowledge amount
                // under the KD description.
                knowledgeDirhamResponse = "";
                element = "<Username>" + prefs.getString("USERNAME", "") + "</Username>";
                element2 = "<Password>" + prefs.getString("PASSWORD", "") + "</Password>" + "<PartnerID>" + prefs.getString("TENANTNUMBER", "") + "</PartnerID>";
                message = "<GetSPFM_Get_Dyn_Table_Info xmlns=\"http://tempuri.org/\"><sPartnerID>" + tenantNumber + "</sPartnerID>" + "<sBusiness>ZESRV_PM_CHEQUE</sBusiness>" + "<sField>POSTING_ACTIVITY</sField>" + "<sDesc>KD</sDesc></GetSPFM_Get_Dyn_Table_Info>";
                knowledgeDirhamResponse = WebServiceUtils.invokeSoapService(element + element2, message, CheckReplacemetnActivity.this);
                if (knowledgeDirhamResponse.toString().equals("251")) {
                    return null;
                }
                XmlParser knowledgeParser = new XmlParser();
                Document knowledgeDocument = knowledgeParser.parseXml(knowledgeDirhamResponse.toString());
                NodeList knowledgeNodes = knowledgeDocument.getElementsByTagName("GetSPFM_Get_Dyn_Table_InfoResponse");
                if (knowledgeNodes.getLength() != 0) {
                    for (int i = 0; i < knowledgeNodes.getLength(); i++) {
                        Element e1 = (Element) knowledgeNodes.item(i);
                        knowledgeDirhamKey = knowledgeParser.getChildText(e1, "GetSPFM_Get_Dyn_Table_InfoResult");
                    }
                }
                try {
                    knowledgeDirhamAmountResponse = "";
                    element = "<Username>" + prefs.getString("USERNAME", "") + "</Username>";
                    element2 = "<Password>" + prefs.getString("PASSWORD", "") + "</Password>" + "<PartnerID>" + prefs.getString("TENANTNUMBER", "") + "</PartnerID>";
                    message = "<GETSPFM_GET_Post_Activity_Amount xmlns=\"http://tempuri.org/\"><sPartnerID>" + tenantNumber + "</sPartnerID>" + "<sPostingActivity>" + knowledgeDirhamKey + "</sPostingActivity>" + "</GETSPFM_GET_Post_Activity_Amount>";
                    knowledgeDirhamAmountResponse = WebServiceUtils.invokeSoapService(element + element2, message, CheckReplacemetnActivity.this);
                    if (!knowledgeDirhamAmountResponse.toString().equals("251")) {
                        XmlParser parser2 = new XmlParser();
                        Document document2 = parser2.parseXml(knowledgeDirhamAmountResponse.toString());
                        NodeList nl2 = document2.getElementsByTagName("GETSPFM_GET_Post_Activity_AmountResponse");
                        if (nl2.getLength() > 0) {
                            for (int i = 0; i < nl2.getLength(); i++) {
                                Element e1 = (Element) nl2.item(i);
                                knowledgeDirhamAmount = parser2.getChildText(e1, "GETSPFM_GET_Post_Activity_AmountResult");
                            }
                        }
                    }
                } catch (Exception ex) {
                }

                // The courier lookup reads the amount directly from the dynamic table result, with
                // no second call.
                courierChargeResponse = "";
                element = "<Username>" + prefs.getString("USERNAME", "") + "</Username>";
                element2 = "<Password>" + prefs.getString("PASSWORD", "") + "</Password>" + "<PartnerID>" + prefs.getString("TENANTNUMBER", "") + "</PartnerID>";
                message = "<GetSPFM_Get_Dyn_Table_Info xmlns=\"http://tempuri.org/\"><sPartnerID>" + tenantNumber + "</sPartnerID>" + "<sBusiness>ZESRV_PM_CHEQUE</sBusiness>" + "<sField>COURIER</sField>" + "<sDesc>COURIER CHARGES</sDesc></GetSPFM_Get_Dyn_Table_Info>";
                courierChargeResponse = WebServiceUtils.invokeSoapService(element + element2, message, CheckReplacemetnActivity.this);
                if (courierChargeResponse.toString().equals("251")) {
                    return null;
                }
                XmlParser courierParser = new XmlParser();
                Document courierDocument = courierParser.parseXml(courierChargeResponse.toString());
                NodeList courierNodes = courierDocument.getElementsByTagName("GetSPFM_Get_Dyn_Table_InfoResponse");
                if (courierNodes.getLength() != 0) {
                    for (int i = 0; i < courierNodes.getLength(); i++) {
                        Element e1 = (Element) courierNodes.item(i);
                        courierChargeAmount = courierParser.getChildText(e1, "GetSPFM_Get_Dyn_Table_InfoResult");
                    }
                }

                // Innovation key lookup. Its amount call follows in a separate try after this
                // block.
                innovationDirhamResponse = "";
                element = "<Username>" + prefs.getString("USERNAME", "") + "</Username>";
                element2 = "<Password>" + prefs.getString("PASSWORD", "") + "</Password>" + "<PartnerID>" + prefs.getString("TENANTNUMBER", "") + "</PartnerID>";
                message = "<GetSPFM_Get_Dyn_Table_Info xmlns=\"http://tempuri.org/\"><sPartnerID>" + tenantNumber + "</sPartnerID>" + "<sBusiness>ZESRV_PM_CHEQUE</sBusiness>" + "<sField>POSTING_ACTIVITY</sField>" + "<sDesc>INNOVATION DIRHAM</sDesc></GetSPFM_Get_Dyn_Table_Info>";
                innovationDirhamResponse = WebServiceUtils.invokeSoapService(element + element2, message, CheckReplacemetnActivity.this);
                if (innovationDirhamResponse.toString().equals("251")) {
                    return null;
                }
                XmlParser parser3 = new XmlParser();
                Document document3 = parser3.parseXml(innovationDirhamResponse.toString());
                NodeList nl3 = document3.getElementsByTagName("GetSPFM_Get_Dyn_Table_InfoResponse");
                if (nl3.getLength() != 0) {
                    for (int i = 0; i < nl3.getLength(); i++) {
                        Element e1 = (Element) nl3.item(i);
                        innovationDirhamKey = parser3.getChildText(e1, "GetSPFM_Get_Dyn_Table_InfoResult");
                    }
                }
            } catch (Exception ex) {
                // Blanking the reply here routes any failure in the middle calls to the server
                // error dialog.
                branchAddressResponse = "";
                return null;
            }
            try {
                // branchAddressResponse is reused for the innovation amount call, so from here on
                // it no longer holds the address reply. A failure of this call leaves it empty,
                // which onPostExecute reports as a server error.
                branchAddressResponse = "";
                element = "<Username>" + prefs.getString("USERNAME", "") + "</Username>";
                element2 = "<Password>" + prefs.getString("PASSWORD", "") + "</Password>" + "<PartnerID>" + prefs.getString("TENANTNUMBER", "") + "</PartnerID>";
                message = "<GETSPFM_GET_Post_Activity_Amount xmlns=\"http://tempuri.org/\"><sPartnerID>" + tenantNumber + "</sPartnerID>" + "<sPostingActivity>" + innovationDirhamKey + "</sPostingActivity>" + "</GETSPFM_GET_Post_Activity_Amount>";
                branchAddressResponse = WebServiceUtils.invokeSoapService(element + element2, message, CheckReplacemetnActivity.this);
                if (!branchAddressResponse.toString().equals("251")) {
                    XmlParser parser2 = new XmlParser();
                    Document document2 = parser2.parseXml(branchAddressResponse.toString());
                    NodeList nl2 = document2.getElementsByTagName("GETSPFM_GET_Post_Activity_AmountResponse");
                    if (nl2.getLength() > 0) {
                        for (int i = 0; i < nl2.getLength(); i++) {
                            Element e1 = (Element) nl2.item(i);
                            innovationDirhamAmount = parser2.getChildText(e1, "GETSPFM_GET_Post_Activity_AmountResult");
                        }
                    }
                }
            } catch (Exception ex) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // A "251" response means the session has expired
            if (String.valueOf(branchAddressResponse).equals("251") || String.valueOf(chequeReplaceFeeResponse).equals("251") || String.valueOf(chequeReplaceFeeAmountResponse).equals("251") || String.valueOf(knowledgeDirhamResponse).equals("251") || String.valueOf(courierChargeResponse).equals("251") || String.valueOf(knowledgeDirhamAmountResponse).equals("251") || String.valueOf(innovationDirhamResponse).equals("251")) {
                // Handing over on any one expired reply means none of the loaded values are shown.
                SessionExpiredHandler.handle(CheckReplacemetnActivity.this);
            } else {
                // Fills both the editable inputs and the read-only registered view with the
                // registered address.
                if (branchAddressResponse.toString().length() != 0) {
                    nameInput.setText(commName);
                    address1Input.setText(commAddress1);
                    address2Input.setText(commAddress2);
                    cityInput.setText(commCity);
                    poBoxInput.setText(commPostalCode);
                    phoneInput.setText(commPhone);

                    registeredNameText.setText(commName);
                    registeredAddress1Text.setText(commAddress1);
                    registeredAddress2Text.setText(commAddress2);
                    registeredCityText.setText(commCity);
                    registeredPoBoxText.setText(commPostalCode);
                    registeredPhoneText.setText(commPhone);

                    // Each figure is shown only when the strings it needs are non-empty. Example
                    // with cheque 1000, fee 100, courier 20, innovation 10 and knowledge 10: the
                    // fee line shows 120.00 and the total shows 1,140.00 in an English locale.
                    if (chequeReplaceFeeAmount.length() != 0 && courierChargeAmount.length() != 0) {
                        replacementFeeText.setText("" + amountFormat.format(Double.parseDouble(chequeReplaceFeeAmount) + Double.parseDouble(courierChargeAmount)));
                    }
                    if (knowledgeDirhamAmount.length() != 0) {
                        knowledgeDirhamText.setText("" + amountFormat.format(Double.parseDouble(knowledgeDirhamAmount)));
                    }
                    if (innovationDirhamAmount.length() != 0) {
                        innovationFeeText.setText("" + amountFormat.format(Double.parseDouble(innovationDirhamAmount)));
                    }
                    if (chequeReplaceFeeAmount.length() != 0 && innovationDirhamAmount.length() != 0 && courierChargeAmount.length() != 0 && knowledgeDirhamAmount.length() != 0) {
                        totalText.setText("" + amountFormat.format(chequeAmount + Double.parseDouble(chequeReplaceFeeAmount) + Double.parseDouble(innovationDirhamAmount) + Double.parseDouble(courierChargeAmount) + Double.parseDouble(knowledgeDirhamAmount)));
                    }

                    // Rebuilds the chooser names in branchList order; an empty branchList keeps
                    // the previous names.
                    if (branchList.size() != 0) {
                        branchNames.clear();
                        for (int i = 0; i < branchList.size(); i++) {
                            branchNames.add(branchList.get(i).get("NAME"));
                        }
                    }
                } else {
                    TouchIdDialogs.showFinishDialog(CheckReplacemetnActivity.this, "Cheque Replacement@Unable to connect the server.Please try again after some time.", false);
                }
            }
            // Dismissing a dialog that is already hidden has no effect.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * After an ACCEPT from the gateway, confirms the payment and then posts the cheque replacement
     * request, reading the server's messages into messageList.
     */
    public class SubmitPaymentTask extends AsyncTask<Void, Void, Object> {
        String confirmResponse = "";
        String replaceResponse = "";

        public SubmitPaymentTask() {
        }

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                submitDialog = new ProgressDialog(CheckReplacemetnActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                submitDialog = new ProgressDialog(CheckReplacemetnActivity.this);
            }
            submitDialog.setMessage("" + getString(R.string.plzWait));
            submitDialog.setCancelable(false);
            submitDialog.show();
            // confirmResponse is reset here so that a reply from an earlier run cannot pass the
            // checks in onPostExecute.
            pendingList.clear();
            confirmResponse = "";
        }

        @Override
        protected Object doInBackground(Void... voids) {
            String paymentConfirmRequest = "";
            // Runs once and builds a single payment record from the gateway fields, with zero or
            // empty placeholders and today's date in the date fields.
            for (int i = 0; i < 1; i++) {
                paymentConfirmRequest = paymentConfirmRequest + "<ZESRV_OL_PAYMT>" + "<MANDT></MANDT>" + "<PAYMT_REFNO>" + reqReferenceNumber + "</PAYMT_REFNO>" + "<PARTNER>" + tenantNumber + "</PARTNER>" + "<TRANSACTION_ID>" + transactionId + "</TRANSACTION_ID>" + "<DECISION>" + decision + "</DECISION>" + "<REQ_PROFILEID>" + reqProfileId + "</REQ_PROFILEID>" + "<REQ_TXN_UUID>" + reqTransactionUuid + "</REQ_TXN_UUID>" + "<REQ_AMOUNT>" + reqAmount + "</REQ_AMOUNT>" + "<REQ_CURRENCY>" + reqCurrency + "</REQ_CURRENCY>" + "<REQ_PYMNT_METHOD>" + reqPaymentMethod + "</REQ_PYMNT_METHOD>" + "<REASON_CODE>" + reasonCode + "</REASON_CODE>" + "<AUTH_AMOUNT>" + authAmount + "</AUTH_AMOUNT>" + "<AUTH_CODE>" + authCode + "</AUTH_CODE>" + "<AUTH_TXN_REFNO>" + authTransRefNo + "</AUTH_TXN_REFNO>" + "<AUTH_RESPONSE>" + authResponse + "</AUTH_RESPONSE>" + "<AUTH_AVS_CODE>" + authAvsCode + "</AUTH_AVS_CODE>" + "<AUTH_AVS_CODE_RW>" + authAvsCodeRaw + "</AUTH_AVS_CODE_RW>" + "<AUTH_CV_RESLT>" + authCvResult + "</AUTH_CV_RESLT>" + "<AUTH_CV_RESLT_RW>" + authCvResultRaw + "</AUTH_CV_RESLT_RW>" + "<AUTH_TIME></AUTH_TIME>" + "<SI_PAYMT_TOKEN></SI_PAYMT_TOKEN>" + "<SI_RECURR_AMT>0.00</SI_RECURR_AMT>" + "<SI_RECURR_FREQ></SI_RECURR_FREQ>" + "<SI_RECURR_SDATE>" + currentDate + "</SI_RECURR_SDATE>" + "<SI_RECURR_NOI></SI_RECURR_NOI>" + "<SI_STATUS></SI_STATUS>" + "<MESSAGE>" + message + "</MESSAGE>" + "<CREATE_ON>" + currentDate + "</CREATE_ON>" + "<CREATE_AT>00:00:00</CREATE_AT>" + "<CREATE_BY></CREATE_BY>" + "<CHANGED_ON>" + currentDate + "</CHANGED_ON>" + "<CHANGED_AT>00:00:00</CHANGED_AT>" + "<CHANGED_BY></CHANGED_BY>" + "<DELETED_X></DELETED_X>" + "<ACTUAL_AMOUNT>0.00</ACTUAL_AMOUNT>" + "<ACTUAL_SI_AMOUNT>0.00</ACTUAL_SI_AMOUNT>" + "<SPOOL_REF_NO>0</SPOOL_REF_NO>" + "<REPROCESSED_ON>" + currentDate + "</REPROCESSED_ON>" + "<REPROCESSED_AT>00:00:00</REPROCESSED_AT>" + "<REPROCESSED_BY></REPROCESSED_BY>" +
                        "<CRM_SR_NO></CRM_SR_NO>" + "</ZESRV_OL_PAYMT>";
            }
            try {
                // A failure here blanks confirmResponse, but the replace request below is still
                // sent; onPostExecute then shows the server error whatever the replace call
                // returned.
                confirmResponse = WebServiceUtils.invokeSoapService("<Username>" + prefs.getString("USERNAME", "") + "</Username>" + "<Password>" + prefs.getString("PASSWORD", "") + "</Password>" + "<PartnerID>" + prefs.getString("TENANTNUMBER", "") + "</PartnerID>", "<SETSPFM_UPDATE_PAYMENT_CONFIRM xmlns=\"http://tempuri.org/\"><sPartnerId>" + tenantNumber + "</sPartnerId><oPayment>" + paymentConfirmRequest + "</oPayment>" + "</SETSPFM_UPDATE_PAYMENT_CONFIRM>", CheckReplacemetnActivity.this);
                if (!confirmResponse.toString().equals("251")) {
                    XmlParser parser = new XmlParser();
                    Document document = parser.parseXml(confirmResponse);
                }
            } catch (Exception ex) {
                confirmResponse = "";
            }
            String keyValueMap = "";
            // Fee lines as key and amount pairs. For delivery, the replace fee carries the courier
            // charge: fee 100 and courier 20 give a Value of 120.0, the default text of a double,
            // while pickup sends 100.0.
            for (int i = 0; i < 1; i++) {
                if (addressSpinner.getText().toString().trim().equals("Collect from Branch")) {
                    keyValueMap = "<CFX_TS_KEY_VALUE_PAIR>" + "<Key>" + chequeReplaceFeeKey + "</Key>" + "<Value>" + Double.parseDouble(chequeReplaceFeeAmount) + "</Value>" + "</CFX_TS_KEY_VALUE_PAIR>";
                } else {
                    keyValueMap = "<CFX_TS_KEY_VALUE_PAIR>" + "<Key>" + chequeReplaceFeeKey + "</Key>" + "<Value>" + (Double.parseDouble(chequeReplaceFeeAmount) + Double.parseDouble(courierChargeAmount)) + "</Value>" + "</CFX_TS_KEY_VALUE_PAIR>";
                }
                // The knowledge and innovation amounts are sent as the raw strings from the
                // server.
                keyValueMap = keyValueMap + "<CFX_TS_KEY_VALUE_PAIR>" + "<Key>" + knowledgeDirhamKey + "</Key>" + "<Value>" + knowledgeDirhamAmount + "</Value>" + "</CFX_TS_KEY_VALUE_PAIR>";

                keyValueMap = keyValueMap + "<CFX_TS_KEY_VALUE_PAIR>" + "<Key>" + innovationDirhamKey + "</Key>" + "<Value>" + innovationDirhamAmount + "</Value>" + "</CFX_TS_KEY_VALUE_PAIR>";
            }
            String pdcList = "";
            for (int i = 0; i < 1; i++) {
                // The cheque date is reordered by splitting on '-' and reversing the three parts,
                // so A-B-C is sent as C-B-A. A date with fewer than three parts throws
                // ArrayIndexOutOfBoundsException outside any try.
                String chequeDate = cheques.get(selectedChequeIndex.get(0)).getChequeDate();
                String[] splitData = chequeDate.split("-");
                chequeDate = splitData[2] + "-" + splitData[1] + "-" + splitData[0];

                // The PDC entry carries totalAmount, the sum charged at the gateway, with payment
                // type CA and the gateway auth code.
                pdcList = "<ZFIPDC_REP_INCOME_PAY_ST>" + "<SerialNio>0</SerialNio>" + "<ContractNo>" + cheques.get(selectedChequeIndex.get(0)).getContractNo() + "</ContractNo>" + "<InstallationNo>0</InstallationNo>" + "<PaymentType>CA</PaymentType>" + "<Amount>" + totalAmount + "</Amount>" + "<ChqDate>" + chequeDate + "</ChqDate>" + "<ChqNo>" + cheques.get(selectedChequeIndex.get(0)).getChequeNo() + "</ChqNo>" + "<BankAccNo>" + cheques.get(selectedChequeIndex.get(0)).getAccountNo() + "</BankAccNo>" + "<RouteNo>" + cheques.get(selectedChequeIndex.get(0)).getRouteNo() + "</RouteNo>" + "<BankName>" + cheques.get(selectedChequeIndex.get(0)).getBankName() + "</BankName>" + "<AuthCode>" + authCode + "</AuthCode>" + "<CardType>2</CardType>" + "<Remarks></Remarks>" + "</ZFIPDC_REP_INCOME_PAY_ST>" + pdcList;
            }
            String chequeList = "";
            for (int i = 0; i < 1; i++) {
                String chequeDate = cheques.get(selectedChequeIndex.get(0)).getChequeDate();
                String[] splitData = chequeDate.split("-");
                chequeDate = splitData[2] + "-" + splitData[1] + "-" + splitData[0];
                // The cheque list entry repeats the selected cheque's bank data, flagged as both
                // replaced and selected.
                chequeList = "<ZESRV_CHEQUES_LIST>" + "<ChqAmt>" + totalAmount + "</ChqAmt>" + "<InterNo>" + cheques.get(selectedChequeIndex.get(0)).getInternalNo() + "</InterNo>" + "<ChqNum>" + cheques.get(selectedChequeIndex.get(0)).getChequeNo() + "</ChqNum>" + "<BankAccNo>" + cheques.get(selectedChequeIndex.get(0)).getAccountNo() + "</BankAccNo>" + "<RouteNo>" + cheques.get(selectedChequeIndex.get(0)).getRouteNo() + "</RouteNo>" + "<BankName>" + cheques.get(selectedChequeIndex.get(0)).getBankName() + "</BankName>" + "<ChqDate>" + chequeDate + "</ChqDate>" + "<CurrencyKey>" + cheques.get(selectedChequeIndex.get(0)).getCurrency() + "</CurrencyKey>" + "<ContractNo>" + cheques.get(selectedChequeIndex.get(0)).getContractNo() + "</ContractNo>" + "<Status>" + cheques.get(selectedChequeIndex.get(0)).getStatus() + "</Status>" + "<ReplaceFlag>X</ReplaceFlag>" + "<SelectFlag>X</SelectFlag>" + "<SelectReadOnlyFlag></SelectReadOnlyFlag>" + "<TransactionNo></TransactionNo>" + "<Comment></Comment>" + "<GeneralFlag></GeneralFlag>" + "<Text></Text>" + "</ZESRV_CHEQUES_LIST>" + chequeList;
            }
            // addressType goes into oAddress and address_type into sAddrType: registered gives R
            // and empty, new address gives N and empty, and branch pickup gives empty and B.
            String addressType = "";
            if (addressSpinner.getText().toString().equals("Registered Address")) {
                addressType = "R";
            }
            String address_type = "";
            if (addressSpinner.getText().toString().equals("New Address")) {
                addressType = "N";
                address_type = "";
            } else if (addressSpinner.getText().toString().equals("Collect from Branch")) {
                addressType = "";
                address_type = "B";
            }
            String address = "";
            for (int i = 0; i < 1; i++) {
                // User-entered text passes through xmlText before it joins the XML; working hours
                // and the map URL are inserted as they are.
                address = "<ZESRV_COMM_ADDRESS>" + "<AddressType>" + addressType + "</AddressType>" + "<BranchCode>" + addressBranchCode + "</BranchCode>" + "<NameInPassport>" + xmlText(addressName) + "</NameInPassport>" + "<Address1>" + xmlText(addressAddress1) + "</Address1>" + "<Address2>" + xmlText(addressAddress2) + "</Address2>" + "<City>" + xmlText(addressCity) + "</City>" + "<PostalCode>" + xmlText(addressPostalCode) + "</PostalCode>" + "<PhoneNumber>" + xmlText(addressPhone) + "</PhoneNumber>" + "<WorkingHrs>" + addressWorkingHours + "</WorkingHrs>" + "<LocationMapURL>" + addressLocationMapUrl + "</LocationMapURL>" + "</ZESRV_COMM_ADDRESS>" + address;
            }
            try {
                // Sends the fee pairs, PDC, cheque list and address in one request under the
                // gateway reference number.
                replaceResponse = WebServiceUtils.invokeSoapService("<Username>" + prefs.getString("USERNAME", "") + "</Username>" + "<Password>" + prefs.getString("PASSWORD", "") + "</Password>" + "<PartnerID>" + prefs.getString("TENANTNUMBER", "") + "</PartnerID>", "<SETSPFM_PM_CHEQUE_REPLACE xmlns=\"http://tempuri.org/\"><sPartnerId>" + tenantNumber + "</sPartnerId>" + "<sPaymentRefNo>" + reqReferenceNumber + "</sPaymentRefNo>" + "<sURL></sURL>" + "<CRMTicketStatus></CRMTicketStatus>" + "<bFlag>0</bFlag>" + "<sAddrType>" + address_type + "</sAddrType>" + "<sBranchCode>" + requestBranchCode + "</sBranchCode>" + "<sName>" + xmlText(requestName) + "</sName>" + "<sAddr1>" + xmlText(requestAddress1) + "</sAddr1>" + "<sAddr2>" + xmlText(requestAddress2) + "</sAddr2>" + "<sCity>" + xmlText(requestCity) + "</sCity>" + "<sPostalCode>" + xmlText(requestPostalCode) + "</sPostalCode>" + "<sWorkingHrs>" + requestWorkingHours + "</sWorkingHrs>" + "<sPhone>" + xmlText(requestPhone) + "</sPhone>" + "<oKeyValue>" + keyValueMap + "</oKeyValue>" + "<oPDC>" + pdcList + "</oPDC>" + "<oChequeList>" + chequeList + "</oChequeList>" + "<oAddress>" + address + "</oAddress>" + "</SETSPFM_PM_CHEQUE_REPLACE>", CheckReplacemetnActivity.this);
                // Each Return node adds one MESSAGE and MESSAGE_V1 pair, and those pairs drive the
                // result dialog.
                if (!replaceResponse.toString().equals("251")) {
                    XmlParser parser = new XmlParser();
                    Document document = parser.parseXml(replaceResponse);
                    NodeList nl = document.getElementsByTagName("Return");
                    if (nl.getLength() > 0) {
                        for (int i = 0; i < nl.getLength(); i++) {
                            HashMap<String, String> replaceMap = new HashMap<>();
                            Element e = (Element) nl.item(i);
                            replaceMap.put("MESSAGE", parser.getChildText(e, "MESSAGE"));
                            replaceMap.put("MESSAGE_V1", parser.getChildText(e, "MESSAGE_V1"));
                            messageList.add(replaceMap);
                        }
                    }
                }
            } catch (Exception ex) {
                // Any failure in building or sending blanks both replies, which onPostExecute
                // reports as a server error.
                String exception = ex.getMessage();
                confirmResponse = "";
                replaceResponse = "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (submitDialog != null && submitDialog.isShowing()) {
                submitDialog.dismiss();
            }
            // A session-expired code from either call hands over to SessionExpiredHandler.
            if (confirmResponse.toString().equals("251") || replaceResponse.toString().equals("251")) {
                SessionExpiredHandler.handle(CheckReplacemetnActivity.this);
            } else {
                // Success needs both replies and at least one message. A pair of replies with no
                // message rows shows the failure notice.
                if (confirmResponse.toString().length() != 0 && replaceResponse.toString().length() != 0) {
                    if (messageList.size() != 0) {
                        String message = "";
                        for (int i = 0; i < messageList.size(); i++) {
                            // Each message is put in front of the earlier ones, so rows show in
                            // reverse order. Example: rows (A, 1) and (B, 2) give "B2.\nA1.\n".
                            message = messageList.get(i).get("MESSAGE") + messageList.get(i).get("MESSAGE_V1") + ".\n" + message;
                        }
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(CheckReplacemetnActivity.this);
                        alertDialog.setTitle("Cheque Replacement");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage(message);
                        alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // OK returns to PaymentScreenActivity and clears the activities
                                // above it from the back stack.
                                Intent PaymentScreenActivityIntent = new Intent(CheckReplacemetnActivity.this, PaymentScreenActivity.class);
                                PaymentScreenActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(PaymentScreenActivityIntent);
                            }
                        });
                        alertDialog.show();
                    } else {
                        TouchIdDialogs.showDismissDialog(CheckReplacemetnActivity.this, "Cheque Replacement@your request failed", false);
                    }
                } else {
                    TouchIdDialogs.showDismissDialog(CheckReplacemetnActivity.this, "Unable to connect the server.Please try again after some time.", false);
                }
            }
        }
    }

    /**
     * Gets a payment reference number for the total and logs a backup record of the request before
     * the gateway opens. On success it calls startPaymentGateway.
     */
    public class PaymentBackupTask extends AsyncTask<Void, Void, Object> {
        Object paymentNoResponse = "";

        public PaymentBackupTask() {
        }

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                backupDialog = new ProgressDialog(CheckReplacemetnActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                backupDialog = new ProgressDialog(CheckReplacemetnActivity.this);
            }
            backupDialog.setMessage("" + getString(R.string.plzWait));
            backupDialog.setCancelable(false);
            backupDialog.show();

            // resultList and paymentRefNo are reset so onPostExecute cannot reuse a reference
            // number from an earlier attempt.
            resultList.clear();
            paymentRefNo = "";
            paymentNoResponse = "";
        }

        @Override
        protected Object doInBackground(Void... voids) {
            try {
                // Computes the same total as startPaymentGateway. chequeRenewalFee is the fee line
                // logged as WithdrawalFee: fee 100 and courier 20 give 120 for delivery and 100
                // for pickup. An empty amount string throws here and lands in the catch, which
                // blanks the reply.
                double totalWithRenewalFee = 0;
                double chequeRenewalFee = 0;
                if (addressSpinner.getText().toString().trim().equals("Collect from Branch")) {
                    totalWithRenewalFee = chequeAmount + Double.parseDouble(chequeReplaceFeeAmount) + Double.parseDouble(innovationDirhamAmount) + Double.parseDouble(knowledgeDirhamAmount);
                    chequeRenewalFee = Double.parseDouble(chequeReplaceFeeAmount);
                } else {
                    totalWithRenewalFee = chequeAmount + Double.parseDouble(chequeReplaceFeeAmount) + Double.parseDouble(courierChargeAmount) + Double.parseDouble(innovationDirhamAmount) + Double.parseDouble(knowledgeDirhamAmount);
                    chequeRenewalFee = Double.parseDouble(chequeReplaceFeeAmount) + Double.parseDouble(courierChargeAmount);
                }
                // Parsed separately so the log records the knowledge amount as a number.
                double knowledgeDirhamBackupAmount = Double.parseDouble(knowledgeDirhamAmount);

                // Asks for a reference number in AED for the full amount; the last result node
                // supplies paymentRefNo.
                paymentNoResponse = WebServiceUtils.invokeSoapService("<Username>" + prefs.getString("USERNAME", "") + "</Username>" + "<Password>" + prefs.getString("PASSWORD", "") + "</Password>" + "<PartnerID>" + prefs.getString("TENANTNUMBER", "") + "</PartnerID>", "<GETSPFM_PM_PAYMENT_NO_GENERATE xmlns=\"http://tempuri.org/\"><sPartner>" + tenantNumber + "</sPartner>" + "<sCurrency>AED</sCurrency>" + "<dAmount>" + String.valueOf(totalWithRenewalFee) + "</dAmount>" + "</GETSPFM_PM_PAYMENT_NO_GENERATE>", CheckReplacemetnActivity.this);
                if (!paymentNoResponse.toString().equals("251")) {
                    XmlParser parser = new XmlParser();
                    Document document = parser.parseXml(paymentNoResponse.toString());
                    NodeList nl = document.getElementsByTagName("GETSPFM_PM_PAYMENT_NO_GENERATEResponse");
                    if (nl != null && nl.getLength() != 0) {
                        for (int i = 0; i < nl.getLength(); i++) {
                            Element e1 = (Element) nl.item(i);
                            paymentRefNo = parser.getChildText(e1, "GETSPFM_PM_PAYMENT_NO_GENERATEResult");
                        }
                    }
                    backupResponse = "";
                    String logHeader = "";
                    for (int i = 0; i < 1; i++) {
                        // Log header tying the reference number to the contract of the selected
                        // cheque under process PM_CHQ, with fixed times and today's date.
                        logHeader = "<ZESRV_LOG_HEADER>" + "<Mandt></Mandt>" + "<PaymtRefno>" + paymentRefNo + "</PaymtRefno>" + "<Partner>" + tenantNumber + "</Partner>" + "<ContractNo>" + cheques.get(selectedChequeIndex.get(0)).getContractNo() + "</ContractNo>" + "<ProcessID>PM_CHQ</ProcessID>" + "<StartDate>" + currentDate + "</StartDate>" + "<EndDate>" + currentDate + "</EndDate>" + "<BuildingNo></BuildingNo>" + "<LandNo></LandNo>" + "<PlotNo></PlotNo>" + "<SubUnitNo></SubUnitNo>" + "<LeaseAmount>0.00</LeaseAmount>" + "<ArchieveFlag></ArchieveFlag>" + "<CreatedBy></CreatedBy>" + "<CreatedOn>" + currentDate + "</CreatedOn>" + "<CreatedAt>01:01:01</CreatedAt>" + "<ChangedBy></ChangedBy>" + "<ChangedOn>" + currentDate + "</ChangedOn>" + "<ChangedAt>01:01:01</ChangedAt>" + "<SubLeaseText></SubLeaseText>" + "<SubLeaseRemarks></SubLeaseRemarks>" + "</ZESRV_LOG_HEADER>" + logHeader;
                    }
                    String address = "";
                    for (int i = 0; i < 1; i++) {
                        // The address comes from the selected* group that onClick filled for the
                        // chosen mode.
                        address = "<ZESRV_COMM_ADDRESS>" + "<AddressType>" + selectedAddressType + "</AddressType>" + "<BranchCode>" + selectedBranchCode + "</BranchCode>" + "<NameInPassport>" + xmlText(selectedName) + "</NameInPassport>" + "<Address1>" + xmlText(selectedAddress1) + "</Address1>" + "<Address2>" + xmlText(selectedAddress2) + "</Address2>" + "<City>" + xmlText(selectedCity) + "</City>" + "<PostalCode>" + xmlText(selectedPostalCode) + "</PostalCode>" + "<PhoneNumber>" + xmlText(selectedPhone) + "</PhoneNumber>" + "<WorkingHrs>" + selectedWorkingHours + "</WorkingHrs>" + "<LocationMapURL>" + selectedLocationMapUrl + "</LocationMapURL>" + "</ZESRV_COMM_ADDRESS>";
                    }
                    String sRInfo = "";
                    for (int i = 0; i < 1; i++) {
                        // Service request info and the file list are sent as empty records.
                        sRInfo = "<ZESRV_LOG_SRINFO>" + "<Mandt></Mandt>" + "<PaymtRefno></PaymtRefno>" + "<RequestNo></RequestNo>" + "<ContractNo></ContractNo>" + "<ProcessType></ProcessType>" + "<ProcessTypeDesc></ProcessTypeDesc>" + "<CategoryCode></CategoryCode>" + "<CategoryDesc></CategoryDesc>" + "<SubCategoryCode></SubCategoryCode>" + "<SubCategoryDesc></SubCategoryDesc>" + "<BuildingNo></BuildingNo>" + "<RentalUnit></RentalUnit>" + "<LandNo></LandNo>" + "<DMPlotNo></DMPlotNo>" + "<SubUnitNo></SubUnitNo>" + "<MobileNo></MobileNo>" + "<CallerNo></CallerNo>" + "</ZESRV_LOG_SRINFO>";
                    }
                    String sRFileList = "";
                    for (int i = 0; i < 1; i++) {
                        sRFileList = "<ZESRV_SR_FILE_LIST>" + "<fileName></fileName>" + "<fileType></fileType>" + "<fileSize></fileSize>" + "<FileContent></FileContent>" + "<DocuName></DocuName>" + "<FileIndicator></FileIndicator>" + "<ContractNo></ContractNo>" + "<UnitNo></UnitNo>" + "<FileNameText></FileNameText>" + "</ZESRV_SR_FILE_LIST>" + sRFileList;
                    }
                    String payment = "";
                    for (int i = 0; i < 1; i++) {
                        // One cash installment for the full total, due today.
                        payment = payment + "<ZESRV_CONTRACT_RENEW_PAYMODE_T>" + "<ContractNo>" + cheques.get(selectedChequeIndex.get(0)).getContractNo() + "</ContractNo>" + "<Installments>1</Installments>" + "<PaymentType>CA</PaymentType>" + "<PaymentStatus></PaymentStatus>" + "<PaymentDueDate>" + currentDate + "</PaymentDueDate>" + "<ProposedDate>" + currentDate + "</ProposedDate>" + "<Amount>" + totalWithRenewalFee + "</Amount>" + "<ReadOnlyFlag></ReadOnlyFlag>" + "<ProposedReadOnlyFlag></ProposedReadOnlyFlag>" + "<PaymentTypetemp></PaymentTypetemp>" + "<CellVariant></CellVariant>" + "<PaymentTypeCaCq></PaymentTypeCaCq>" + "<PaymentTypeReadOnly></PaymentTypeReadOnly>" + "</ZESRV_CONTRACT_RENEW_PAYMODE_T>";
                    }
                    String sCheques = "";
                    // Runs once for each cheque in the list but always reads the first selected
                    // cheque and overwrites sCheques, so one record is sent, or none when the list
                    // is empty. The date is reordered as in SubmitPaymentTask.
                    for (int i = 0; i < cheques.size(); i++) {
                        String chequeDate = cheques.get(selectedChequeIndex.get(0)).getChequeDate();
                        String[] splitData = chequeDate.split("-");
                        chequeDate = splitData[2] + "-" + splitData[1] + "-" + splitData[0];
                        sCheques = "<ZESRV_LOG_CHEQUE_T>" + "<Mandt></Mandt>" + "<PaymentRefNo>" + paymentRefNo + "</PaymentRefNo>" + "<InternalNo>" + cheques.get(selectedChequeIndex.get(0)).getInternalNo() + "</InternalNo>" + "<ChqNo>" + cheques.get(selectedChequeIndex.get(0)).getChequeNo() + "</ChqNo>" + "<BankAccNo>" + cheques.get(selectedChequeIndex.get(0)).getAccountNo() + "</BankAccNo>" + "<RouteNo>" + cheques.get(selectedChequeIndex.get(0)).getRouteNo() + "</RouteNo>" + "<BankName>" + cheques.get(selectedChequeIndex.get(0)).getBankName() + "</BankName>" + "<ChqDate>" + chequeDate + "</ChqDate>" + "<ChqAmt>" + cheques.get(selectedChequeIndex.get(0)).getChequeAmount() + "</ChqAmt>" + "<Currency>" + cheques.get(selectedChequeIndex.get(0)).getCurrency() + "</Currency>" + "<ContractNo>" + cheques.get(selectedChequeIndex.get(0)).getContractNo() + "</ContractNo>" + "<Status>" + cheques.get(selectedChequeIndex.get(0)).getStatus() + "</Status>" + "<ReplaceFlag>X</ReplaceFlag>" + "<ObjectID></ObjectID>" + "<WithdrawalFee>" + chequeRenewalFee + "</WithdrawalFee>" + "<KnowledgeDihram>" + knowledgeDirhamBackupAmount + "</KnowledgeDihram>" + "<Comments></Comments>" + "</ZESRV_LOG_CHEQUE_T>";
                    }
                    String sNonContract = "";
                    for (int i = 0; i < 1; i++) {
                        // Non-contract payment record with a zero amount and today's posting date.
                        sNonContract = "<ZESRV_LOG_NC_PAY>" + "<Mandt></Mandt>" + "<PaymtRefno></PaymtRefno>" + "<AccountDocNo></AccountDocNo>" + "<FiscalYear>0</FiscalYear>" + "<DocumentType></DocumentType>" + "<PostingDate>" + currentDate + "</PostingDate>" + "<BaseLineDate>" + currentDate + "</BaseLineDate>" + "<Type></Type>" + "<Amount>0.00</Amount>" + "</ZESRV_LOG_NC_PAY>" + sNonContract;
                    }
                    // The backup call is made only after a reply that was not the session-expired
                    // code; its own reply is checked the same way.
                    backupResponse = WebServiceUtils.invokeSoapService("<Username>" + prefs.getString("USERNAME", "") + "</Username>" + "<Password>" + prefs.getString("PASSWORD", "") + "</Password>" + "<PartnerID>" + prefs.getString("TENANTNUMBER", "") + "</PartnerID>", "<SETSPFM_CREATE_BACKUP xmlns=\"http://tempuri.org/\"><sPartnerId>" + tenantNumber + "</sPartnerId>" + "<oLogHeader>" + logHeader + "</oLogHeader><oAddress>" + address + "</oAddress>" + "<oSRinfo>" + sRInfo + "</oSRinfo><oSRFileList>" + sRFileList + "</oSRFileList><oPayment>" + payment + "</oPayment>" + "<oCheques>" + sCheques + "</oCheques><oNonContract>" + sNonContract + "</oNonContract></SETSPFM_CREATE_BACKUP>", CheckReplacemetnActivity.this);
                    // Each Results node becomes one map in the static resultList.
                    if (!backupResponse.toString().equals("251")) {
                        XmlParser parser2 = new XmlParser();
                        Document document2 = parser2.parseXml(backupResponse);
                        NodeList nl2 = document2.getElementsByTagName("Results");
                        if (nl2 != null && nl2.getLength() != 0) {
                            for (int i = 0; i < nl2.getLength(); i++) {
                                HashMap<String, String> returnList = new HashMap<>();
                                Element e1 = (Element) nl2.item(i);
                                returnList.put("ID", parser2.getChildText(e1, "ID"));
                                returnList.put("NUMBER", parser2.getChildText(e1, "NUMBER"));
                                returnList.put("MESSAGE", parser2.getChildText(e1, "MESSAGE"));
                                returnList.put("LOG_NO", parser2.getChildText(e1, "LOG_NO"));
                                returnList.put("LOG_MSG_NO", parser2.getChildText(e1, "LOG_MSG_NO"));
                                returnList.put("MESSAGE_V1", parser2.getChildText(e1, "MESSAGE_V1"));
                                returnList.put("MESSAGE_V2", parser2.getChildText(e1, "MESSAGE_V2"));
                                returnList.put("MESSAGE_V3", parser2.getChildText(e1, "MESSAGE_V3"));
                                returnList.put("MESSAGE_V4", parser2.getChildText(e1, "MESSAGE_V4"));
                                returnList.put("PARAMETER", parser2.getChildText(e1, "PARAMETER"));
                                returnList.put("ROW", parser2.getChildText(e1, "ROW"));
                                returnList.put("FIELD", parser2.getChildText(e1, "FIELD"));
                                returnList.put("SYSTEM", parser2.getChildText(e1, "SYSTEM"));
                                resultList.add(returnList);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // A failure blanks paymentNoResponse, so onPostExecute shows the server error
                // instead of opening the gateway.
                paymentNoResponse = "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (backupDialog != null && backupDialog.isShowing()) {
                backupDialog.dismiss();
            }
            if (paymentNoResponse.toString().equals("251") || backupResponse.toString().equals("251")) {
                SessionExpiredHandler.handle(CheckReplacemetnActivity.this);
            } else {
                // The gateway opens only with a reply present and a non-empty reference number,
                // and the network is checked once more first.
                if (paymentNoResponse.toString().length() != 0 && !paymentRefNo.equals("")) {
                    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        startPaymentGateway();
                    } else {
                        TouchIdDialogs.showFinishDialog(CheckReplacemetnActivity.this, "Cheque Replacement@NetworkConnection not available.", false);
                    }
                } else {
                    TouchIdDialogs.showDismissDialog(CheckReplacemetnActivity.this, "Unable to connect the server.Please try again after some time.", false);
                }
            }
        }
    }

    /**
     * Records a non-accepted gateway result with the server, filling empty amounts and dates
     * first. It shows no progress dialog.
     */
    public class CancelRequestTask extends AsyncTask<Void, Void, Object> {
        String response = "";

        CancelRequestTask() {
        }

        @Override
        protected Object doInBackground(Void... voids) {
            try {
                // recurringStartDate is parsed and rewritten as yyyyMMdd. SimpleDateFormat is
                // lenient by default, so an out-of-range day rolls into the next month, and an
                // unparseable value throws ParseException, which the catch below reports as a
                // server error.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");

                if (!recurringStartDate.equals("")) {
                    Date startDate = simpleDateFormat.parse(recurringStartDate);
                    recurringStartDate = simpleDateFormat.format(startDate);
                } else {
                    recurringStartDate = currentDateCompact;
                }
                // Empty amounts become "0.00" so the amount elements are never sent blank.
                if (authAmount.equals("")) {
                    authAmount = "0.00";
                }
                if (reqAmount.equals("")) {
                    reqAmount = "0.00";
                }
                if (recurringAmount.equals("")) {
                    recurringAmount = "0.00";
                }
                if (recurringStartDate.equals("")) {
                    recurringStartDate = currentDateCompact;
                }
                String paymentList = "";
                for (int i = 0; i < 1; i++) {
                    // A single cancel record built from the gateway fields, with the actual
                    // amounts fixed at 0.00.
                    paymentList = paymentList + "<ZESRV_CANCEL_PAYMENT>" + "<Partner>" + tenantNumber + "</Partner>" + "<AuthTime></AuthTime>" + "<AuthAmount>" + authAmount + "</AuthAmount>" + "<AuthCode>" + authCode + "</AuthCode>" + "<AuthTransRefNumber>" + authTransRefNo + "</AuthTransRefNumber>" + "<Decision>" + decision + "</Decision>" + "<ReasonCode>" + reasonCode + "</ReasonCode>" + "<ReqAmount>" + reqAmount + "</ReqAmount>" + "<ReqCurrency>" + reqCurrency + "</ReqCurrency>" + "<ReqPaymentMethod>" + reqPaymentMethod + "</ReqPaymentMethod>" + "<ReqProfileID>" + reqProfileId + "</ReqProfileID>" + "<ReqRefNumber>" + reqReferenceNumber + "</ReqRefNumber>" + "<ReqTransUUID>" + reqTransactionUuid + "</ReqTransUUID>" + "<TransactionID>" + transactionId + "</TransactionID>" + "<AuthAVSCode>" + authAvsCode + "</AuthAVSCode>" + "<AuthAVSRawCode>" + authAvsCodeRaw + "</AuthAVSRawCode>" + "<AuthCVResult>" + authCvResult + "</AuthCVResult>" + "<AuthCVResultRAW>" + authCvResultRaw + "</AuthCVResultRAW>" + "<AuthResponse>" + authResponse + "</AuthResponse>" + "<ReqRecurringAmount>" + recurringAmount + "</ReqRecurringAmount>" + "<ReqRecurringFrequency>" + recurringFrequency + "</ReqRecurringFrequency>" + "<ReqRecurringStartDate>" + recurringStartDate + "</ReqRecurringStartDate>" + "<ReqRecurringNoOfInstallments>" + recurringInstallments + "</ReqRecurringNoOfInstallments>" + "<PaymentToken>" + paymentToken + "</PaymentToken>" + "<Message>" + message + "</Message>" + "<ActualAmount>0.00</ActualAmount>" + "<ActualSIAmount>0.00</ActualSIAmount>" + "</ZESRV_CANCEL_PAYMENT>";
                }
                response = WebServiceUtils.invokeSoapService("<Username>" + prefs.getString("USERNAME", "") + "</Username>" + "<Password>" + prefs.getString("PASSWORD", "") + "</Password>" + "<PartnerID>" + prefs.getString("TENANTNUMBER", "") + "</PartnerID>", "<SETSPFM_UPDATE_CANCELLED_REQUEST xmlns=\"http://tempuri.org/\"><sPartnerId>" + tenantNumber + "</sPartnerId>" + "<oPayment>" + paymentList + "</oPayment>" + "</SETSPFM_UPDATE_CANCELLED_REQUEST>", CheckReplacemetnActivity.this);
                // onPostExecute looks only at whether the reply is non-empty; a parse failure
                // blanks it through the catch.
                if (!response.toString().equals("251")) {
                    XmlParser parser = new XmlParser();
                    Document document = parser.parseXml(response);
                }
            } catch (Exception ex) {
                response = "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            // A session-expired code goes to SessionExpiredHandler. Otherwise a non-empty reply
            // tells the user that the request is cancelled.
            if (response.toString().equals("251")) {
                SessionExpiredHandler.handle(CheckReplacemetnActivity.this);
            } else {
                if (response.toString().length() != 0) {
                    TouchIdDialogs.showDismissDialog(CheckReplacemetnActivity.this, "Cheque Replacement@Request is cancelled.", false);
                } else {
                    TouchIdDialogs.showDismissDialog(CheckReplacemetnActivity.this, "Unable to connect the server.Please try again after some time.", false);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_replacement_layout_phase2);
        // The layout is set before any findViewById call; the full-screen flag hides the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ImageView arrowUpImageView = (ImageView) findViewById(R.id.arrowUpImgViewId);
        footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId);
        LinearLayout accFooterLayout = (LinearLayout) findViewById(R.id.accountBtnLayout);

        // The footer layout and its icon each open the same screen with CLEAR_TOP and a login
        // extra. The same pairing repeats for search, service requests and profile.
        accFooterLayout.setOnClickListener(new OnClickListener() {
            public void onClick(final View v) {
                ClickTracker.enter(v);
                try {
                    Intent AccountIntent = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
                    AccountIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    AccountIntent.putExtra("login", "yes");
                    startActivity(AccountIntent);
                } finally {
                    ClickTracker.exit();
                }
            }
        });
        ImageView accImageView = (ImageView) findViewById(R.id.accountImage);
        accImageView.setOnClickListener(new OnClickListener() {
            public void onClick(final View v) {
                ClickTracker.enter(v);
                try {
                    Intent AccountIntent = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
                    AccountIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    AccountIntent.putExtra("login", "yes");
                    startActivity(AccountIntent);
                } finally {
                    ClickTracker.exit();
                }
            }
        });
        LinearLayout searchFooterLayout = (LinearLayout) findViewById(R.id.searchBtnLayout);
        searchFooterLayout.setOnClickListener(new OnClickListener() {
            public void onClick(final View v) {
                ClickTracker.enter(v);
                try {
                    Intent SearchIntent = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
                    SearchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SearchIntent.putExtra("login", "yes@FindPropert");
                    startActivity(SearchIntent);
                } finally {
                    ClickTracker.exit();
                }
            }
        });
        ImageView searchImageView = (ImageView) findViewById(R.id.searchImage);
        searchImageView.setOnClickListener(new OnClickListener() {
            public void onClick(final View v) {
                ClickTracker.enter(v);
                try {
                    Intent SearchIntent = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
                    SearchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SearchIntent.putExtra("login", "yes@FindPropert");
                    startActivity(SearchIntent);
                } finally {
                    ClickTracker.exit();
                }
            }
        });
        LinearLayout eServiceFooterLayout = (LinearLayout) findViewById(R.id.eService_BtnLayout);
        eServiceFooterLayout.setOnClickListener(new OnClickListener() {
            public void onClick(final View v) {
                ClickTracker.enter(v);
                try {
                    Intent eServiceIntent = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);
                    eServiceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    eServiceIntent.putExtra("login", "yes");
                    startActivity(eServiceIntent);
                } finally {
                    ClickTracker.exit();
                }
            }
        });
        ImageView eServiceImageView = (ImageView) findViewById(R.id.eService_Image);
        eServiceImageView.setOnClickListener(new OnClickListener() {
            public void onClick(final View v) {
                ClickTracker.enter(v);
                try {
                    Intent eServiceIntent = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);
                    eServiceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    eServiceIntent.putExtra("login", "yes");
                    startActivity(eServiceIntent);
                } finally {
                    ClickTracker.exit();
                }
            }
        });
        LinearLayout homeFooterLayout = (LinearLayout) findViewById(R.id.profileBtnLayout);
        homeFooterLayout.setOnClickListener(new OnClickListener() {
            public void onClick(final View v) {
                ClickTracker.enter(v);
                try {
                    Intent ProfileIntent = new Intent(getApplicationContext(), ProfileScreenActivity.class);
                    ProfileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ProfileIntent.putExtra("login", "yes");
                    startActivity(ProfileIntent);
                } finally {
                    ClickTracker.exit();
                }
            }
        });
        ImageView homeImageView = (ImageView) findViewById(R.id.profileImage);
        homeImageView.setOnClickListener(new OnClickListener() {
            public void onClick(final View v) {
                ClickTracker.enter(v);
                try {
                    Intent ProfileIntent = new Intent(getApplicationContext(), ProfileScreenActivity.class);
                    ProfileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ProfileIntent.putExtra("login", "yes");
                    startActivity(ProfileIntent);
                } finally {
                    ClickTracker.exit();
                }
            }
        });
        // Clears a stale expired flag so the first clicks on this screen are not swallowed.
        SessionManager.sessionExpired = false;
        // These assignments share the lists with PaymentScreenActivity by reference rather than
        // copying them, so changes made there show here.
        selectedChequeIndex = PaymentScreenActivity.selectedPositions;
        cheques = PaymentScreenActivity.cheques;
        int count = PaymentScreenActivity.selectedCount;
        Calendar mCal = Calendar.getInstance();
        int currentYear = mCal.get(Calendar.YEAR);
        int currentMonth = mCal.get(Calendar.MONTH);

        // Zero-pads the month and day to two digits: month index 2 becomes "3" and then "03", and
        // day 5 becomes "05".
        String mDayOfMonth = String.valueOf(mCal.get(Calendar.DAY_OF_MONTH)).trim();
        String mMonth = String.valueOf(currentMonth + 1).trim();
        if (mMonth.length() == 1) {
            mMonth = "0" + mMonth;
        }
        if (mDayOfMonth.length() == 1) {
            mDayOfMonth = "0" + mDayOfMonth;
        }
        currentDate = "" + currentYear + "-" + mMonth + "-" + mDayOfMonth;
        currentDateCompact = "" + currentYear + mMonth + mDayOfMonth;
        // Two fixed decimals with grouping: 1234.5 shows as 1,234.50 in an English locale, and 0
        // shows as 0.00.
        amountFormat = NumberFormat.getInstance();
        amountFormat.setMinimumFractionDigits(2);
        amountFormat.setMaximumFractionDigits(2);
        amountFormat.setMinimumIntegerDigits(1);
        amountFormat.setMaximumIntegerDigits(10);
        amountFormat.setGroupingUsed(true);
        // Lists that can hold data from a previous visit are cleared; branchList is not, and is
        // replaced only when LoadDataTask finds branches.
        branchNames.clear();
        messageList.clear();
        addressOptions.clear();
        resultList.clear();
        pendingList.clear();
        // These two labels are the entries the address chooser lists.
        addressOptions.add("Registered Address");
        addressOptions.add("New Address");
        // prefs must be set before any task runs, since every request reads its credentials from
        // it.
        prefs = PreferenceHelper.getPreferences(this, "LOGINPREFERENCES", 0);
        tenantNumber = prefs.getString("TENANTNUMBER", "");
        String commAddressSoapAction = "http://tempuri.org/" + commAddressAction;
        String chequeReplaceSoapAction = "http://tempuri.org/" + chequeReplaceAction;
        String paymentNoSoapAction = "http://tempuri.org/" + paymentNoAction;
        String sotrTextKeySoapAction = "http://tempuri.org/" + sotrTextKeyAction;
        String dynTableInfoSoapAction = "http://tempuri.org/" + dynTableInfoAction;
        String postingAmountSoapAction = "http://tempuri.org/" + postingAmountAction;
        String createBackupSoapAction = "http://tempuri.org/" + createBackupAction;
        String paymentConfirmSoapAction = "http://tempuri.org/" + paymentConfirmAction;
        String cancelRequestSoapAction = "http://tempuri.org/" + cancelRequestAction;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        ((TextView) findViewById(R.id.toollbar_title)).setText(R.string.payments_header_text);
        ((TextView) findViewById(R.id.toollbar_right_tv)).setVisibility(View.GONE);
        nameStar = (TextView) findViewById(R.id.name_star);
        address1Star = (TextView) findViewById(R.id.addr1_star);
        address2Star = (TextView) findViewById(R.id.addr2_star);
        cityStar = (TextView) findViewById(R.id.city_star);
        poBoxStar = (TextView) findViewById(R.id.po_star);
        phoneStar = (TextView) findViewById(R.id.phone_star);

        // The required-field markers stay hidden until New Address is picked.
        nameStar.setVisibility(View.GONE);
        address1Star.setVisibility(View.GONE);
        address2Star.setVisibility(View.GONE);
        cityStar.setVisibility(View.GONE);
        poBoxStar.setVisibility(View.GONE);
        phoneStar.setVisibility(View.GONE);

        // Next is the step that starts the payment flow through onClick.
        nextButton = (Button) findViewById(R.id.next_button_cr);
        nextButton.setOnClickListener(this);

        contractNoText = (TextView) findViewById(R.id.contract_no_cr);
        checkNoText = (TextView) findViewById(R.id.check_no_cr);
        bankNameText = (TextView) findViewById(R.id.bank_name_cr);
        accountNoText = (TextView) findViewById(R.id.account_no_cr);
        checkDateText = (TextView) findViewById(R.id.check_date_cr);
        checkAmountText = (TextView) findViewById(R.id.check_amount_cr);
        chequeAmountText = (TextView) findViewById(R.id.cheque_amount_cr);
        statusText = (TextView) findViewById(R.id.status_cr);
        totalText = (TextView) findViewById(R.id.total_cr);
        replacementFeeText = (TextView) findViewById(R.id.cheque_replacement_fee_cr);
        knowledgeDirhamText = (TextView) findViewById(R.id.knowledge_dirham_cr);
        innovationFeeText = (TextView) findViewById(R.id.cheque_innovation_fee_cr);

        contractNoText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        checkNoText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        bankNameText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        accountNoText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        checkDateText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        checkAmountText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        chequeAmountText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        statusText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        totalText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        replacementFeeText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        knowledgeDirhamText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        innovationFeeText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

        contractNoLabel = (TextView) findViewById(R.id.contract_no_cr_label);
        checkNoLabel = (TextView) findViewById(R.id.check_no_cr_label);
        bankNameLabel = (TextView) findViewById(R.id.bank_name_cr_label);
        accountNoLabel = (TextView) findViewById(R.id.account_no_cr_label);
        checkDateLabel = (TextView) findViewById(R.id.check_date_cr_label);
        checkAmountLabel = (TextView) findViewById(R.id.check_amount_cr_label);
        chequeAmountLabel = (TextView) findViewById(R.id.cheque_amount_cr_label);
        statusLabel = (TextView) findViewById(R.id.status_cr_label);
        totalLabel = (TextView) findViewById(R.id.total_cr_label);
        replacementFeeLabel = (TextView) findViewById(R.id.cheque_replacement_fee_cr_label);
        knowledgeDirhamLabel = (TextView) findViewById(R.id.knowledge_dirham_cr_label);
        innovationFeeLabel = (TextView) findViewById(R.id.cheque_innovation_fee_cr_label);

        contractNoLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        checkNoLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        bankNameLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        accountNoLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        checkDateLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        checkAmountLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        chequeAmountLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        statusLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        totalLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        replacementFeeLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        knowledgeDirhamLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        innovationFeeLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

        nameInput = (EditText) findViewById(R.id.name_et_crr);
        address1Input = (EditText) findViewById(R.id.address1_et_cr);
        address2Input = (EditText) findViewById(R.id.address2_et_cr);
        cityInput = (EditText) findViewById(R.id.city_et_cr);
        poBoxInput = (EditText) findViewById(R.id.pobox_et_cr);
        phoneInput = (EditText) findViewById(R.id.phonenum_et_cr);

        nameInput.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        address1Input.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        bankNameText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        cityInput.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        poBoxInput.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        phoneInput.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

        registeredNameText = (TextView) findViewById(R.id.reg_name_tv);
        registeredAddress1Text = (TextView) findViewById(R.id.reg_address1_tv);
        registeredAddress2Text = (TextView) findViewById(R.id.reg_address2_tv);
        registeredCityText = (TextView) findViewById(R.id.reg_city_tv);
        registeredPoBoxText = (TextView) findViewById(R.id.reg_pobox_tv);
        registeredPhoneText = (TextView) findViewById(R.id.reg_phone_tv);

        registeredNameLabel = (TextView) findViewById(R.id.reg_name_tv_label);
        registeredAddress1Label = (TextView) findViewById(R.id.reg_address1_tv_label);
        TextView registeredAddress2Label = (TextView) findViewById(R.id.reg_address2_tv_label);
        registeredCityLabel = (TextView) findViewById(R.id.reg_city_tv_label);
        registeredPoBoxLabel = (TextView) findViewById(R.id.reg_pobox_tv_label);
        registeredPhoneLabel = (TextView) findViewById(R.id.reg_phone_tv_label);

        registeredNameText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        registeredAddress1Text.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        registeredCityText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        registeredPoBoxText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        registeredPhoneText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

        registeredNameLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        registeredAddress1Label.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        registeredCityLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        registeredPoBoxLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        registeredPhoneLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

        // Inputs start read-only because the screen opens in registered address mode.
        nameInput.setEnabled(false);
        address1Input.setEnabled(false);
        address2Input.setEnabled(false);
        cityInput.setEnabled(false);
        poBoxInput.setEnabled(false);
        phoneInput.setEnabled(false);

        // Both chooser buttons share this activity's onClick, which opens the matching dialog.
        branchButton = (Button) findViewById(R.id.branch_name_spinner);
        branchButton.setOnClickListener(this);
        addressSpinner = (Button) findViewById(R.id.select_address_spinner_cr);
        addressSpinner.setOnClickListener(this);

        branchAddress1Text = (TextView) findViewById(R.id.address1_text_cr);
        branchAddress2Text = (TextView) findViewById(R.id.address2_text_cr);
        branchCityText = (TextView) findViewById(R.id.city_text_cr);
        branchPoBoxText = (TextView) findViewById(R.id.pobox_text_cr);
        branchPhoneText = (TextView) findViewById(R.id.phone_text_cr);

        branchAddress1Label = (TextView) findViewById(R.id.address1_text_cr_label);
        branchAddress2Label = (TextView) findViewById(R.id.address2_text_cr_label);
        branchCityLabel = (TextView) findViewById(R.id.city_text_cr_label);
        branchPoBoxLabel = (TextView) findViewById(R.id.pobox_text_cr_label);
        branchPhoneLabel = (TextView) findViewById(R.id.phone_text_cr_label);

        branchAddress1Label.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        branchAddress2Label.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        branchCityLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        branchPoBoxLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        branchPhoneLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

        branchButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        branchButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        addressSpinner.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

        branchAddress1Text.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        branchAddress2Text.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        branchCityText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        branchPoBoxText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        branchPhoneText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

        workingHoursText = (TextView) findViewById(R.id.working_hours_txt_cr);
        // Default note for the delivery modes; branch pickup replaces it with the branch's working
        // hours.
        workingHoursText.setText("Courier applicable only for UAE");

        registeredAddressLayout = (TableLayout) findViewById(R.id.registered_addrlayout);
        newAddressLayout = (TableLayout) findViewById(R.id.new_addrlayout);
        branchAddressLayout = (TableLayout) findViewById(R.id.branch_address_layout_cr);
        // Only the registered address view is visible at start.
        newAddressLayout.setVisibility(View.GONE);
        branchAddressLayout.setVisibility(View.GONE);
        registeredAddressLayout.setVisibility(View.VISIBLE);
        // When the list is non-empty, at least one selected position is required, because index 0
        // of the selection is read. The cheque amount string must also parse as a number. An empty
        // list leaves chequeAmount at 0.
        if (cheques.size() != 0) {
            chequeAmount = Double.parseDouble(cheques.get(selectedChequeIndex.get(0)).getChequeAmount());
            contractNoText.setText(cheques.get(selectedChequeIndex.get(0)).getContractDisplayNo());
            checkNoText.setText(cheques.get(selectedChequeIndex.get(0)).getChequeNo());
            bankNameText.setText(cheques.get(selectedChequeIndex.get(0)).getBankName());
            accountNoText.setText(cheques.get(selectedChequeIndex.get(0)).getAccountNo());
            checkDateText.setText(cheques.get(selectedChequeIndex.get(0)).getChequeDate());
            checkAmountText.setText(amountFormat.format(chequeAmount));
            statusText.setText(cheques.get(selectedChequeIndex.get(0)).getStatus());
            chequeAmountText.setText(amountFormat.format(chequeAmount));
            cheques.get(selectedChequeIndex.get(0)).getInternalNo();
            cheques.get(selectedChequeIndex.get(0)).getRouteNo();
            cheques.get(selectedChequeIndex.get(0)).getCurrency();
            cheques.get(selectedChequeIndex.get(0)).getBankCode();
            cheques.get(selectedChequeIndex.get(0)).getPaymentType();
            cheques.get(selectedChequeIndex.get(0)).getReplaceFlag();
            cheques.get(selectedChequeIndex.get(0)).getSelectFlag();
            cheques.get(selectedChequeIndex.get(0)).getPropertyName();
            cheques.get(selectedChequeIndex.get(0)).getBuildingNo();
            cheques.get(selectedChequeIndex.get(0)).getUnitNo();
            cheques.get(selectedChequeIndex.get(0)).getContractNo();
        }

        // Without a network the load is skipped, and the fee fields stay at their starting values.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            new LoadDataTask().execute();
        } else {
            TouchIdDialogs.showDismissDialog(CheckReplacemetnActivity.this, "Cheque Replacement@NetworkConnection not available.", false);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 101:
                addressDialog = new Dialog(this);
                addressDialog.setCancelable(true);
                addressDialog.setCanceledOnTouchOutside(true);
                addressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Both choosers use the custom_spinner layout with a single-choice list and a Done
                // button.
                addressDialog.setContentView(R.layout.custom_spinner);
                Window dialogWindow = addressDialog.getWindow();
                dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                final ListView listView = (ListView) addressDialog.findViewById(R.id.spinnerListview);
                Button doneBtn = (Button) addressDialog.findViewById(R.id.doneBtn);
                ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice, addressOptions);
                listView.setAdapter(arrayadapter);
                // Restores the last pick from addressSelectedIndex, since the dialog itself is
                // rebuilt each time it is shown.
                listView.setItemChecked(addressSelectedIndex, true);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                        ClickTracker.enterItem(view, position);
                        try {
                            if (SessionManager.sessionExpired) {
                                SessionManager.sessionExpired = false;
                                return;
                            }
                            // A tap only records the position; nothing changes on screen until
                            // Done is pressed.
                            addressSelectedIndex = position;
                        } finally {
                            ClickTracker.exitItem();
                        }
                    }
                });
                doneBtn.setOnClickListener(new OnClickListener() {
                    @SuppressWarnings("deprecation")
                    public void onClick(final View v) {
                        ClickTracker.enter(v);
                        try {
                            if (SessionManager.sessionExpired) {
                                SessionManager.sessionExpired = false;
                                return;
                            }
                            listView.setItemChecked(addressSelectedIndex, true);
                            // The chosen label becomes the button text, which onClick and the
                            // tasks later compare against to find the delivery mode.
                            addressSpinner.setText(listView.getItemAtPosition(addressSelectedIndex).toString());
                            if (addressSpinner.getText().toString().trim().equals("Registered Address")) {
                                nameInput.setEnabled(false);
                                address1Input.setEnabled(false);
                                address2Input.setEnabled(false);
                                cityInput.setEnabled(false);
                                poBoxInput.setEnabled(false);
                                phoneInput.setEnabled(false);

                                nameInput.setText(commName);
                                address1Input.setText(commAddress1);
                                address2Input.setText(commAddress2);
                                cityInput.setText(commCity);
                                poBoxInput.setText(commPostalCode);
                                phoneInput.setText(commPhone);
                                // Parses the loaded amounts directly, so a failed load that left a
                                // string empty makes Double.parseDouble throw here. Both delivery
                                // modes show the fee with the courier charge added.
                                replacementFeeText.setText("" + amountFormat.format(Double.parseDouble(chequeReplaceFeeAmount) + Double.parseDouble(courierChargeAmount)));
                                knowledgeDirhamText.setText("" + amountFormat.format(Double.parseDouble(knowledgeDirhamAmount)));
                                innovationFeeText.setText("" + amountFormat.format(Double.parseDouble(innovationDirhamAmount)));
                                totalText.setText("" + amountFormat.format(chequeAmount + Double.parseDouble(chequeReplaceFeeAmount) + Double.parseDouble(innovationDirhamAmount) + Double.parseDouble(courierChargeAmount) + Double.parseDouble(knowledgeDirhamAmount)));
                                workingHoursText.setVisibility(View.VISIBLE);
                                workingHoursText.setText("Courier applicable only for UAE");
                                newAddressLayout.setVisibility(View.GONE);
                                branchAddressLayout.setVisibility(View.GONE);
                                registeredAddressLayout.setVisibility(View.VISIBLE);
                                nameStar.setVisibility(View.GONE);
                                address1Star.setVisibility(View.GONE);
                                address2Star.setVisibility(View.GONE);
                                cityStar.setVisibility(View.GONE);
                                poBoxStar.setVisibility(View.GONE);
                                phoneStar.setVisibility(View.GONE);
                            } else if (addressSpinner.getText().toString().trim().equals("New Address")) {
                                // New address enables and clears the inputs and shows the required
                                // markers, except the one for the first address line.
                                nameInput.setEnabled(true);
                                address1Input.setEnabled(true);
                                address2Input.setEnabled(true);
                                cityInput.setEnabled(true);
                                poBoxInput.setEnabled(true);
                                phoneInput.setEnabled(true);

                                nameInput.setText("");
                                address1Input.setText("");
                                address2Input.setText("");
                                cityInput.setText("");
                                poBoxInput.setText("");
                                phoneInput.setText("");
                                replacementFeeText.setText("" + amountFormat.format(Double.parseDouble(chequeReplaceFeeAmount) + Double.parseDouble(courierChargeAmount)));
                                knowledgeDirhamText.setText("" + amountFormat.format(Double.parseDouble(knowledgeDirhamAmount)));
                                innovationFeeText.setText("" + amountFormat.format(Double.parseDouble(innovationDirhamAmount)));
                                totalText.setText("" + amountFormat.format(chequeAmount + Double.parseDouble(chequeReplaceFeeAmount) + Double.parseDouble(innovationDirhamAmount) + Double.parseDouble(courierChargeAmount) + Double.parseDouble(knowledgeDirhamAmount)));
                                workingHoursText.setText("Courier applicable only for UAE");
                                workingHoursText.setVisibility(View.VISIBLE);
                                newAddressLayout.setVisibility(View.VISIBLE);
                                branchAddressLayout.setVisibility(View.GONE);
                                registeredAddressLayout.setVisibility(View.GONE);
                                nameStar.setVisibility(View.VISIBLE);
                                address2Star.setVisibility(View.VISIBLE);
                                cityStar.setVisibility(View.VISIBLE);
                                poBoxStar.setVisibility(View.VISIBLE);
                                phoneStar.setVisibility(View.VISIBLE);
                            } else if (addressSpinner.getText().toString().trim().equals("Collect from Branch")) {
                                workingHoursText.setVisibility(View.VISIBLE);
                                newAddressLayout.setVisibility(View.GONE);
                                registeredAddressLayout.setVisibility(View.GONE);
                                branchAddressLayout.setVisibility(View.VISIBLE);
                                // The first branch is preselected and its details are filled in.
                                // The fee shown leaves out the courier charge: cheque 1000, fee
                                // 100, innovation 10 and knowledge 10 give a total of 1,120.00.
                                if (branchNames.size() > 0) {
                                    branchButton.setText(branchNames.get(0).toString());
                                    MultiValueMap temp = branchAddressMap;
                                    List<Object> list = new ArrayList<Object>();
                                    list.clear();
                                    Set<Map.Entry> s = (Set<Map.Entry>) (Set) temp.entrySet();
                                    // Finds the entry whose key equals the button text. If none
                                    // matches, list stays empty and list.get(1) throws
                                    // IndexOutOfBoundsException.
                                    for (Map.Entry me : s) {
                                        if (branchButton.getText().toString().equals(me.getKey().toString())) {
                                            list = (List<Object>) me.getValue();
                                        }
                                    }

                                    branchAddress1Text.setText(list.get(1).toString());
                                    branchAddress2Text.setText(list.get(2).toString());
                                    branchCityText.setText(list.get(3).toString());
                                    branchPoBoxText.setText(list.get(4).toString());
                                    branchPhoneText.setText(list.get(5).toString());
                                    workingHoursText.setText(list.get(6).toString());
                                    // Items 8 and 9 become the type and code that onClick sends
                                    // for branch pickup.
                                    branchAddressType = list.get(8).toString();
                                    branchCode = list.get(9).toString();
                                    replacementFeeText.setText("" + amountFormat.format(Double.parseDouble(chequeReplaceFeeAmount)));
                                    knowledgeDirhamText.setText("" + amountFormat.format(Double.parseDouble(knowledgeDirhamAmount)));
                                    innovationFeeText.setText("" + amountFormat.format(Double.parseDouble(innovationDirhamAmount)));
                                    totalText.setText("" + amountFormat.format(chequeAmount + Double.parseDouble(chequeReplaceFeeAmount) + Double.parseDouble(innovationDirhamAmount) + Double.parseDouble(knowledgeDirhamAmount)));
                                } else {
                                    replacementFeeText.setText("" + amountFormat.format(Double.parseDouble(chequeReplaceFeeAmount)));
                                    knowledgeDirhamText.setText("" + amountFormat.format(Double.parseDouble(knowledgeDirhamAmount)));
                                    innovationFeeText.setText("" + amountFormat.format(Double.parseDouble(innovationDirhamAmount)));
                                    totalText.setText("" + amountFormat.format(chequeAmount + Double.parseDouble(chequeReplaceFeeAmount) + Double.parseDouble(innovationDirhamAmount) + Double.parseDouble(knowledgeDirhamAmount)));
                                }
                            }
                            // removeDialog drops the cached dialog, so the next showDialog(101)
                            // calls onCreateDialog again with current data.
                            addressDialog.dismiss();
                            removeDialog(101);
                        } finally {
                            ClickTracker.exit();
                        }
                    }
                });
                // Cancelling by back or an outside touch also removes the dialog, so it is still
                // rebuilt next time.
                addressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        addressDialog.dismiss();
                        removeDialog(101);
                    }
                });
                return addressDialog;
            case 102:
                branchDialog = new Dialog(this);
                branchDialog.setCancelable(true);
                branchDialog.setCanceledOnTouchOutside(true);
                branchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                branchDialog.setContentView(R.layout.custom_spinner);
                Window branchDialogWindow = branchDialog.getWindow();
                branchDialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                final ListView branchListView = (ListView) branchDialog.findViewById(R.id.spinnerListview);
                Button branchDoneBtn = (Button) branchDialog.findViewById(R.id.doneBtn);
                ArrayAdapter<String> branchArrayadapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice, branchNames);
                branchListView.setAdapter(branchArrayadapter);
                // Restores the last branch pick, as the address chooser does with its own index.
                branchListView.setItemChecked(branchSelectedIndex, true);
                branchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                        ClickTracker.enterItem(view, position);
                        try {
                            if (SessionManager.sessionExpired) {
                                SessionManager.sessionExpired = false;
                                return;
                            }
                            branchSelectedIndex = position;
                        } finally {
                            ClickTracker.exitItem();
                        }
                    }
                });
                branchDoneBtn.setOnClickListener(new OnClickListener() {
                    @SuppressWarnings("deprecation")
                    public void onClick(final View v) {
                        ClickTracker.enter(v);
                        try {
                            if (SessionManager.sessionExpired) {
                                SessionManager.sessionExpired = false;
                                return;
                            }
                            branchListView.setItemChecked(branchSelectedIndex, true);
                            // Sets the branch name and then looks up its stored list; items 1 to 6
                            // fill the view, and items 8 and 9 become branchAddressType and
                            // branchCode.
                            branchButton.setText(branchListView.getItemAtPosition(branchSelectedIndex).toString());
                            MultiValueMap temp = branchAddressMap;
                            List<Object> list = new ArrayList<Object>();
                            list.clear();
                            Set<Map.Entry> s = (Set<Map.Entry>) (Set) temp.entrySet();
                            for (Map.Entry me : s) {
                                if (branchButton.getText().toString().equals(me.getKey().toString())) {
                                    list = (List<Object>) me.getValue();
                                }
                            }
                            branchAddress1Text.setText(list.get(1).toString());
                            branchAddress2Text.setText(list.get(2).toString());
                            branchCityText.setText(list.get(3).toString());
                            branchPoBoxText.setText(list.get(4).toString());
                            branchPhoneText.setText(list.get(5).toString());
                            workingHoursText.setText(list.get(6).toString());
                            branchAddressType = list.get(8).toString();
                            branchCode = list.get(9).toString();
                            // Removed after Done, like the address chooser, so the next open
                            // rebuilds it from the current branchNames.
                            branchDialog.dismiss();
                            removeDialog(102);
                        } finally {
                            ClickTracker.exit();
                        }
                    }
                });
                branchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        branchDialog.dismiss();
                        removeDialog(102);
                    }
                });
                return branchDialog;
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SessionManager.stop is called after the framework teardown.
        SessionManager.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickTracker.enterMenuItem(item);
        try {
            // The toolbar's up arrow acts as back, and the call still falls through to the
            // superclass.
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
            }
            return super.onOptionsItemSelected(item);
        } finally {
            ClickTracker.exitMenuItem();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the session on every return to the screen and shows the static footer again.
        SessionManager.refresh();
        footerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tracking starts in onStart and stops in onStop, so it covers the time the screen is
        // visible.
        AnalyticsTracker.startTracking(this, "YOUR_ANALYTICS_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.stopTracking(this);
    }

    @Override
    public void onUserInteraction() {
        // Any touch while the session is marked expired shows the login dialog; the session is
        // refreshed on every interaction either way.
        if (SessionManager.sessionExpired) {
            TouchIdDialogs.showLoginDialog(CheckReplacemetnActivity.this, "Cheque Replacement@Your session has been expired", false);
        }
        SessionManager.refresh();
    }
}
