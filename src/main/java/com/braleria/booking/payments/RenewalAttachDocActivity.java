/*
 * Lets the user attach one file per required document for a contract renewal and builds the upload
 * records for them. On create it reads the chosen contract from the static selection on
 * ContractScreenActivity, then DocumentLoaderTask asks a SOAP service for the document list and
 * fills documentList. Each camera or gallery result is stored in three parallel lists keyed by
 * row. populateAttachedDocs then rebuilds every row and re-encodes each attached file into a
 * four-field record in the static uploadedFileRecords. savedPositions maps each row to its record.
 * The next button checks that every mandatory row shows a file name before it opens
 * RenewalVerifyInfoActivity.
 */
package com.braleria.booking.payments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.http.state.ClickTracker;
import app.model.ContractItem;
import app.permissions.PermissionUtils;

import com.braleria.booking.unregistered.ContractScreenActivity;
import com.braleria.booking.unregistered.NewServiceRequestScreenActivity;
import com.braleria.booking.unregistered.ProfileScreenActivity;
import com.braleria.booking.unregistered.PropertySearchScreenActivityNEW;
import com.braleria.booking.unregistered.TransactionsScreenActivity;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.SessionManager;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.properties.booking.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Handles the next button through its own onClick. The header, footer and per-row controls use
 * anonymous listeners. Each listener wraps its work in ClickTracker enter and exit calls inside
 * try/finally, so the exit call runs even on an early return or an exception.
 */
public class RenewalAttachDocActivity extends AppCompatActivity implements OnClickListener {

    /**
     * Static so onResume can reach it. It is assigned in onCreate, which runs before onResume, so
     * it is set by the time onResume makes it visible.
     */
    public static LinearLayout footerLayout;
    /**
     * One map per "Documents" element in the service reply. Map i describes layout row i, because
     * populateAttachedDocs adds rows in list order and the next-button check relies on that. The
     * loader appends to it, so onCreate must clear it first.
     */
    public static ArrayList<HashMap<String, String>> documentList = new ArrayList<HashMap<String, String>>();
    /**
     * Name and full path of the most recently returned camera or gallery file. Both are
     * overwritten by each result in onActivityResult.
     */
    static String fileName = "";
    static String filePath = "";
    /**
     * Each entry holds four strings for one attached file. Which row an entry belongs to is known
     * only through savedPositions. Being static, its contents outlive this activity instance until
     * the next onCreate clears them.
     */
    public static List<List<String>> uploadedFileRecords = new ArrayList<List<String>>();
    Button nextButton;
    LinearLayout attachedDocsLayout;
    TextView attachedDocsText;
    TextView headerText;
    /**
     * Row index, as a string, of the row whose attach icon was tapped last. onActivityResult uses
     * it to decide which row the returned file belongs to, so it must be set before the camera or
     * gallery is launched.
     */
    String selectedPosition;
    PreferenceHelper loginPreferences;
    /**
     * Reused for every inflated row. After the build loop it refers to the last row only.
     */
    View currentRow = null;
    /**
     * Gets one empty entry per document once the list has loaded.
     */
    List<String> docPlaceholders = new ArrayList<String>();
    /**
     * These three lists run in parallel: index k in each describes the same attachment.
     * attachedIndexes stores the row number as a string, for example "2". onActivityResult removes
     * a row's old entry before adding the new one, so each row has at most one entry.
     */
    ArrayList<String> attachedIndexes = new ArrayList<String>();
    ArrayList<String> attachedNames = new ArrayList<String>();
    ArrayList<String> attachedPaths = new ArrayList<String>();
    /**
     * Selection state taken from ContractScreenActivity in onCreate. The first selected position
     * inside group contractIndex picks the contract whose number is shown.
     */
    ArrayList<Integer> contractIndexes = new ArrayList<Integer>();
    List<List<ContractItem>> contractLists = new ArrayList<List<ContractItem>>();
    TextView contractText;
    ProgressDialog progressDialog;
    int contractIndex;
    String tenantNumber;
    /**
     * Name of the SOAP operation. The request body built in doInBackground uses the same element
     * name written out directly.
     */
    public String requestTag = "GetSPFM_DOC_REQ";
    /**
     * onPreExecute resets this to "" and it is then replaced by the service reply. "251" is
     * handled as an expired session, an empty string as a failed call, and anything else as a
     * reply to parse.
     */
    Object response;
    /**
     * Output file handed to the camera app. onActivityResult reads it back for request code 1.
     */
    File cameraFile;
    /**
     * Scratch values for the row being rebuilt in populateAttachedDocs. They are overwritten for
     * each attached row and hold the last row's values afterwards.
     */
    String fileContent;
    String fileSize;
    String fileExtension;
    String captureName;
    boolean isCapturing;
    String userType = "";
    protected Toolbar toolbar;
    SharedPreferences feedbackPrefs;
    LinearLayout mainLayout, feedbackImageLayout, feedbackTextLayout;
    String surveyStatus, surveyPath;
    /**
     * Entries of the form "row,recordIndex". For example, "2,1" means row 2's upload record sits
     * at index 1 of uploadedFileRecords. populateAttachedDocs uses these entries to replace a
     * row's record instead of adding a second one.
     */
    ArrayList<String> savedPositions = new ArrayList<String>();

    LinearLayout liveChatImageLayout, liveChatTextLayout;
    String liveChatStatus, liveChatPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renewal_attachment_layout_phase2);
        // Runs after setContentView, so the window is full screen before it is first drawn.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ImageView upArrowImage = (ImageView) findViewById(R.id.arrowUpImgViewId);
        footerLayout=(LinearLayout)findViewById(R.id.footerLayoutId);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        mainLayout = (LinearLayout) findViewById(R.id.ll_RenewalAttachDocscreen_mainlayout);

        feedbackPrefs = getSharedPreferences("feedback_Prefs", Context.MODE_PRIVATE);
        surveyStatus = feedbackPrefs.getString("SurveyStatus", "");
        String surveyMsg = feedbackPrefs.getString("SurveyMsg", "");
        surveyPath = feedbackPrefs.getString("SurveyPath", "");
        Intent intent = getIntent();
        String surveyFlag = intent.getStringExtra("Survey");
        feedbackImageLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_image);
        feedbackTextLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_textview);
        // The survey entry is hidden only when the stored status is exactly "0". A missing key
        // reads as "", which leaves the entry visible.
        if (surveyStatus != null && surveyStatus.equals("0")) {
            feedbackImageLayout.setVisibility(View.GONE);
            feedbackTextLayout.setVisibility(View.GONE);
        } else {
            feedbackImageLayout.setVisibility(View.VISIBLE);
            feedbackTextLayout.setVisibility(View.VISIBLE);
        }
        // The path was read once in onCreate, so a value changed in preferences later is not
        // picked up until the screen is created again.
        feedbackImageLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    WebServiceUtils.showSurveyPopup(mainLayout, RenewalAttachDocActivity.this, surveyPath);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        liveChatStatus = feedbackPrefs.getString("LiveChatStatus", "");
        String liveChatMsg = feedbackPrefs.getString("LiveChatMsg", "");
        liveChatPath = feedbackPrefs.getString("LiveChatPath", "");
        liveChatImageLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_image);
        liveChatTextLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_textview);
        // Unlike the survey entry, live chat is also hidden when the status is "", which is what a
        // missing key returns. Only a stored value other than "0" or "" shows it.
        if ((liveChatStatus != null && liveChatStatus.equals("0")) || liveChatStatus.equals("")) {
            liveChatImageLayout.setVisibility(View.GONE);
            liveChatTextLayout.setVisibility(View.GONE);
        } else {
            liveChatImageLayout.setVisibility(View.VISIBLE);
            liveChatTextLayout.setVisibility(View.VISIBLE);
        }
        liveChatImageLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    WebServiceUtils.showLiveChatPopup(mainLayout, RenewalAttachDocActivity.this, liveChatPath);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        LinearLayout accountLayout=(LinearLayout)findViewById(R.id.accountBtnLayout);
        // Each footer destination has two tap targets, the layout and its image, and both start
        // the same screen. CLEAR_TOP brings back an existing instance of that screen and closes
        // everything above it, this activity included.
        accountLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent intent=new Intent(getApplicationContext(),TransactionsScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        ImageView accountImageView=(ImageView)findViewById(R.id.accountImage);
        accountImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent intent=new Intent(getApplicationContext(),TransactionsScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        LinearLayout searchLayout=(LinearLayout)findViewById(R.id.searchBtnLayout);
        searchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent intent=new Intent(getApplicationContext(),PropertySearchScreenActivityNEW.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The search screen receives a different "login" value from the other footer
                    // targets: "yes@FindPropert" instead of "yes".
                    intent.putExtra("login", "yes@FindPropert");
                    startActivity(intent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        ImageView searchImageView=(ImageView)findViewById(R.id.searchImage);
        searchImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent intent=new Intent(getApplicationContext(),PropertySearchScreenActivityNEW.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes@FindPropert");
                    startActivity(intent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        LinearLayout eService_BtnLayout=(LinearLayout)findViewById(R.id.eService_BtnLayout);
        eService_BtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent intent=new Intent(getApplicationContext(),NewServiceRequestScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        ImageView eService_Image=(ImageView)findViewById(R.id.eService_Image);
        eService_Image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent intent=new Intent(getApplicationContext(),NewServiceRequestScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        LinearLayout profileBtnLayout=(LinearLayout)findViewById(R.id.profileBtnLayout);
        profileBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent intent=new Intent(getApplicationContext(),ProfileScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        ImageView profileImage = (ImageView) findViewById(R.id.profileImage);
        profileImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent intent = new Intent(getApplicationContext(), ProfileScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        //Session Manager code
        SessionManager.sessionExpired = false;
        //Add Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // getSupportActionBar returns the toolbar only after this call, so the two calls that
        // follow depend on this order.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tapping this icon reports android.R.id.home, which onOptionsItemSelected turns into
        // navigation.
        toolbar.setNavigationIcon(R.drawable.backarrow_new);

        TextView title = (TextView) findViewById(R.id.toollbar_title);
        title.setText(R.string.contracts_renewal);
        loginPreferences = PreferenceHelper.getPreferences(this, "LOGINPREFERENCES", Context.MODE_PRIVATE);
        // The tenant number and TYPE fill the request in doInBackground. TYPE "1" or "2" also
        // selects the contract type sent.
        tenantNumber = loginPreferences.getString("TENANTNUMBER", "");
        userType = loginPreferences.getString("TYPE", "");
        // These lists are static or reused, so an earlier visit to this screen would otherwise
        // leave old rows, records and row mappings behind. The loader appends to documentList, so
        // without this clear the rows would appear twice.
        documentList.clear();
        docPlaceholders.clear();
        uploadedFileRecords.clear();
        attachedIndexes.clear();
        attachedNames.clear();
        attachedPaths.clear();
        savedPositions.clear();
        ImageView stepsImage = (ImageView) findViewById(R.id.steps_image);
        TextView attachLabel = (TextView) findViewById(R.id.renew_attach_contract_label);

        contractText = (TextView) findViewById(R.id.renew_attach_contract);
        contractText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        attachLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        // The clear calls act on the lists this instance created as field initialisers. The
        // assignments that follow point the fields at ContractScreenActivity's own lists, so the
        // lists are shared, not copied.
        contractIndexes.clear();
        contractLists.clear();
        contractIndexes = ContractScreenActivity.selectedPositions;
        contractLists = ContractScreenActivity.groupedContracts;
        contractIndex = ContractScreenActivity.selectedGroup;
        String soapAction = "http://tempuri.org/" + requestTag;
        // The contract number is shown only when both the selected positions and the groups are
        // non-empty. getContractNumbers must be a decimal integer string, or parseInt throws here.
        // A value of "007" is shown as "7".
        if (contractIndexes.size() != 0 && contractLists.size() != 0) {
            ContractItem contractsRecord = contractLists.get(contractIndex).get(
                    contractIndexes.get(0).intValue());
            String rentalPeriodFrom = contractsRecord.getRentalPeriodFrom();

            String finalContractNos = contractsRecord.getContractNumbers();
            int contractCount = Integer.parseInt(finalContractNos);
            contractText.setText(String.valueOf(contractCount));
        }

        attachedDocsLayout = (LinearLayout) findViewById(R.id.attached_doc_listview);
        attachedDocsText = (TextView) findViewById(R.id.attched_doc_textview);
        nextButton = (Button) findViewById(R.id.renewal_next);
        nextButton.setOnClickListener(this);
        headerText = (TextView) findViewById(R.id.textViewHeader);
        attachedDocsText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        nextButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        headerText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The document list is requested only when there is an active, connected network.
        // Otherwise the dialog is shown and the loader never runs, so no rows appear.
        if ((networkInfo != null) && networkInfo.isConnected()) {
            (new DocumentLoaderTask()).execute();
        } else {
            TouchIdDialogs.showFinishDialog(this, "Renewal@NetworkConnection not available.", false);
        }

    }

    /**
     * Rebuilds all rows from documentList and stores an upload record for every row that has an
     * attachment. It runs after the list loads and after each camera or gallery result, so every
     * attached file is read and encoded again whenever any row changes.
     */
    private void populateAttachedDocs() {
        // Without this, each rebuild would add a second copy of every row below the first.
        attachedDocsLayout.removeAllViews();
        for (int i = 0; i < documentList.size(); i++) {
            LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            currentRow = inflator.inflate(R.layout.renew_attach_documents_inflator_phase2, null);


            TextView mandText = (TextView) currentRow.findViewById(R.id.mandtextView);
            TextView docName = (TextView) currentRow.findViewById(R.id.renew_doc_name);
            final TextView uploadedDocName = (TextView) currentRow.findViewById(R.id.renew_uploaded_doc_name);
            final ImageView attachCopy = (ImageView) currentRow.findViewById(R.id.renew_attach_copy);
            final ImageView viewCopy = (ImageView) currentRow.findViewById(R.id.renew_view_copy);
            mandText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
            docName.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
            // The view icon stays hidden until an accepted attachment with a non-empty path is
            // found for this row.
            viewCopy.setVisibility(View.GONE);
            // Only the value "X" marks a document as mandatory. The next-button check uses the
            // same test.
            if (((String) ((HashMap) documentList.get(i)).get("MANDATORY")).equals("X")) {
                mandText.setVisibility(View.VISIBLE);
            } else {
                mandText.setVisibility(View.GONE);
            }
            docName.setText(((String) ((HashMap) documentList.get(i)).get("DOC_NAME")));
            // This TextView is never added to the layout. It carries the row's file path into the
            // view-copy listener, which reads it when tapped.
            final TextView uploadPath = new TextView(getApplicationContext());
            uploadPath.setVisibility(View.GONE);
            // The tag carries the row index, which the attach listener turns into
            // selectedPosition.
            attachCopy.setTag(i);
            // An exception anywhere in this row's attachment handling is swallowed by the catch at
            // the end. That row then shows no file name and no view icon, and the loop moves on to
            // the next row.
            try {
                // Row numbers are stored as strings, so the lookup uses String.valueOf(i). indexOf
                // gives the shared position in the three parallel lists.
                if ((attachedIndexes.size() > 0) && attachedIndexes.contains(String.valueOf(i))) {
                    File file = null;
                    String filePath = attachedPaths.get(attachedIndexes.indexOf(String.valueOf(i)));
                    file = new File(filePath);
                    // The size is the raw byte count written as a double string. For example, a
                    // 2048-byte file gives "2048.0" with no division applied. A missing or empty
                    // file gives "0.0", which is checked below.
                    double bytes = file.length();
                    double kilobytes = bytes;
                    fileSize = String.valueOf(kilobytes);
                    // This first encoding is used only to detect the "large file" marker. A PDF
                    // cannot be decoded as a bitmap, so it always yields that marker, which is why
                    // the PDF branch is tested first.
                    fileContent = compressToBase64(attachedPaths.get(attachedIndexes.indexOf(String.valueOf(i))));
                    String file_path_ = attachedPaths.get(attachedIndexes.indexOf(String.valueOf(i)));
                    // The extension is the text after the last '.'. For example, "/a/scan.PNG"
                    // gives "PNG". A path with no dot gives -1 here, so the whole path becomes the
                    // extension. The "pdf" test below is case-sensitive.
                    int file_extension = file_path_.lastIndexOf(".");
                    String file_name_ = attachedNames.get(attachedIndexes.indexOf(String.valueOf(i)));
                    String file_extension_path = attachedPaths.get(attachedIndexes.indexOf(String.valueOf(i)));
                    fileExtension = file_extension_path.substring(file_extension + 1);
                    List<String> fileContentStringsList = new ArrayList<String>();
                    fileContentStringsList.clear();
                    double fileSizeDouble = Double.parseDouble(fileSize);
                    boolean fileAccepted = true;
                    if (fileExtension.equals("pdf")) {
                        fileContent = "";
                        File pdfFile = new File(attachedPaths.get(attachedIndexes.indexOf(String.valueOf(i))));
                        try {
                            // A PDF is sent as its raw bytes, read into one array sized from the
                            // file length and encoded by StoredCredentialCodec.encodeBase64.
                            // Images are sent as re-compressed JPEGs instead.
                            FileInputStream pdfStream = new FileInputStream(pdfFile);
                            byte[] pdfBytes = new byte[(int) pdfFile.length()];
                            pdfStream.read(pdfBytes);
                            fileContent = new String(com.braleria.booking.unregistered.StoredCredentialCodec.encodeBase64(pdfBytes));
                        } catch (IOException e) {
                            // an unreadable pdf is still recorded, with empty content
                        }
                    } else if (fileContent.equals("large file")) {
                        // The marker means image encoding threw. No record is stored, and the row
                        // is left without a name or view icon, since both are set only for
                        // accepted files.
                        TouchIdDialogs.showDismissDialog(RenewalAttachDocActivity.this, "Renewal@File is too large to upload.", false);
                        fileAccepted = false;
                    } else {
                        // The image is compressed and encoded a second time, producing the content
                        // that goes into the record.
                        fileContent = compressToBase64(attachedPaths.get(attachedIndexes.indexOf(String.valueOf(i))));
                    }
                    // Each record is [file name without extension, extension, size, content], in
                    // this order. The upload side reads it by position.
                    if (fileAccepted) {
                        // The extension is removed only when a dot follows at least one character.
                        // For example, "scan.final.jpg" gives "scan.final", while ".jpg" is kept
                        // as it is.
                        fileContentStringsList.add(file_name_.lastIndexOf(".") > 0 ? file_name_.substring(0, file_name_.lastIndexOf(".")) : file_name_);
                        fileContentStringsList.add(fileExtension);
                        fileContentStringsList.add(fileSize);
                        fileContentStringsList.add(fileContent);

                        // List.contains compares records field by field. A rebuild that produces
                        // the same four strings already stored therefore leaves both the records
                        // and savedPositions untouched.
                        if (!uploadedFileRecords.contains(fileContentStringsList)) {

                            // "0.0" means the file had zero length or could not be found. No
                            // record is stored, but the name and path are still shown below.
                            if (fileSize.equals("0.0")) {
                                TouchIdDialogs.showDismissDialog(RenewalAttachDocActivity.this, "Renewal@File length is small.", false);
                            } else {
                                PreferenceHelper sp = PreferenceHelper.getPreferences(RenewalAttachDocActivity.this, "WASL-RENEWAL",
                                        Context.MODE_PRIVATE);
                                // The record is keyed by the row being rebuilt, not by the row
                                // last tapped for attaching.
                                String postion = String.valueOf(i);
                                // "0" is the value for "no entry found". Every stored entry
                                // contains a comma, so "0" never matches one and the else branch
                                // appends a new record. Matching on the row followed by "," keeps
                                // row 1 from matching an entry for row 12.
                                String checkPos = "0";
                                if (savedPositions.size() == 0) {
                                    uploadedFileRecords.add(fileContentStringsList);
                                    // The contains check above ensures no equal record was already
                                    // present, so indexOf returns the index of the entry just
                                    // appended.
                                    savedPositions.add(postion + "," + Integer.toString(uploadedFileRecords.indexOf(fileContentStringsList)));
                                } else {
                                    for (int z = 0; z < savedPositions.size(); z++) {
                                        if (savedPositions.get(z).startsWith(postion + ",")) {
                                            checkPos = savedPositions.get(z);
                                        }
                                    }
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e1) {
                                    }
                                    // For example, with savedPositions ["0,0","2,1"], a new file
                                    // for row 2 finds "2,1" and replaces record 1. Row 3 finds
                                    // nothing, so its record is appended as index 2 and "3,2" is
                                    // added.
                                    if (savedPositions.contains(checkPos)) {
                                        String[] postionIndexArray = checkPos.split(",");
                                        uploadedFileRecords.set(Integer.parseInt(postionIndexArray[1]), fileContentStringsList);
                                    } else {
                                        uploadedFileRecords.add(fileContentStringsList);
                                        savedPositions.add(postion + "," + Integer.toString(uploadedFileRecords.indexOf(fileContentStringsList)));
                                    }
                                }
                            }
                        }
                        // The name and path are set only for accepted files. The next-button check
                        // treats a blank name as "not attached".
                        uploadedDocName.setText(attachedNames.get(attachedIndexes.indexOf(String.valueOf(i))));
                        uploadPath.setText(attachedPaths.get(attachedIndexes.indexOf(String.valueOf(i))));
                        if (uploadPath.getText().length() > 0) {
                            viewCopy.setVisibility(View.VISIBLE);
                        } else {
                            viewCopy.setVisibility(View.GONE);
                        }
                    }
                }


            } catch (Exception localException2) {

            }
            // Without camera permission the tap does nothing further. With it, the row index and
            // the row's current file name are saved under "pos" and "st" before the source dialog
            // opens.
            attachCopy.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickTracker.onClickEnter(v);
                    try {
                        boolean isCamAllow = PermissionUtils.checkPermissions(RenewalAttachDocActivity.this, PermissionUtils.PermissionGroup.CAM);
                        if (isCamAllow) {
                            selectedPosition = attachCopy.getTag().toString();
                            PreferenceHelper sp = PreferenceHelper.getPreferences(RenewalAttachDocActivity.this, "WASL-RENEWAL", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("pos", selectedPosition);
                            editor.putString("st", uploadedDocName.getText().toString());
                            editor.apply();
                            final Dialog dialog = new Dialog(RenewalAttachDocActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.upload_view);

                            Button camera = (Button) dialog.findViewById(R.id.cameraButton);
                            camera.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ClickTracker.onClickEnter(view);
                                    try {
                                        isCapturing = false;
                                        dialog.dismiss();
                                        // If the session timed out, the flag is cleared and
                                        // nothing is launched. The next tap then proceeds
                                        // normally.
                                        if (SessionManager.sessionExpired) {
                                            SessionManager.sessionExpired = false;
                                            return;
                                        }
                                        Calendar c = Calendar.getInstance();
                                        // Formatting with ':' separators and splitting gives six
                                        // fields in a fixed order. MMM produces the short month
                                        // name in the device locale.
                                        SimpleDateFormat df = new SimpleDateFormat("yyyy:MMM:dd:HH:mm:ss");
                                        String formattedDate = df.format(c.getTime());
                                        String[] separated = formattedDate.split(":");
                                        String year = separated[0];
                                        String month = separated[1];
                                        String day = separated[2];
                                        String hr = separated[3];
                                        String min = separated[4];
                                        String sec = separated[5];
                                        // The name is "upload" followed by year, short month name,
                                        // day, hour, minute and second joined by '-'. It names the
                                        // JPEG and so also the first field of its upload record.
                                        captureName = "upload" + year + "-" + month + "-" + day + "-" + hr + "-" + min + "-" + sec;
                                        cameraFile = null;
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // Because of EXTRA_OUTPUT the camera writes the picture
                                        // straight to this file in the app's external files
                                        // directory. onActivityResult reads the file, not the
                                        // returned intent.
                                        cameraFile = new File(getExternalFilesDir(null), captureName + ".jpg");
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                                        startActivityForResult(intent, 1);
                                    } finally {
                                        ClickTracker.onClickExit();
                                    }
                                }
                            });

                            Button gallery = (Button) dialog.findViewById(R.id.galleryButton);
                            gallery.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ClickTracker.onClickEnter(view);
                                    try {
                                        isCapturing = false;
                                        dialog.dismiss();
                                        if (SessionManager.sessionExpired) {
                                            SessionManager.sessionExpired = false;
                                            return;
                                        }
                                        // Request code 2 tells onActivityResult to read the picked
                                        // image's content Uri from the returned intent.
                                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(intent, 2);
                                    } finally {
                                        ClickTracker.onClickExit();
                                    }

                                }
                            });

                            dialog.show();
                        }
                    } finally {
                        ClickTracker.onClickExit();
                    }
                }
            });

            viewCopy.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickTracker.onClickEnter(v);
                    try {
                        if (SessionManager.sessionExpired) {
                            SessionManager.sessionExpired = false;
                            return;
                        }
                        boolean isCamAllow = PermissionUtils.checkPermissions(RenewalAttachDocActivity.this, PermissionUtils.PermissionGroup.CAM);
                        if (isCamAllow) {
                            if (!uploadPath.getText().toString().equals("")) {
                                String mimeType = "";
                                Intent intent = new Intent();
                                intent.setAction(android.content.Intent.ACTION_VIEW);
                                String selectedPath = uploadPath.getText().toString();
                                int file_extention = selectedPath.lastIndexOf(".");
                                String file_extension_path = selectedPath.substring(file_extention + 1);
                                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                                String str = file_extension_path;
                                if (str.equalsIgnoreCase("JPG")) {
                                    str = "jpg";
                                }
                                mimeType = mimeTypeMap.getMimeTypeFromExtension(str);
                                File file = new File(selectedPath);
                                if (file_extension_path.equals("octet-stream") || file_extension_path.equals("jpeg") || file_extension_path.equals("png") || file_extension_path.equals("jpg")) {
                                    intent.setDataAndType(Uri.fromFile(file), "image/*");
                                } else {
                                    if (mimeType != null && mimeType.contains("pdf")) {
                                        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                                    }
                                }
                                try {
                                    startActivity(intent);
                                } catch (Exception ex) {
                                    TouchIdDialogs.showDismissDialog(RenewalAttachDocActivity.this, "Renewal@No Application available to view the file.", false);
                                }
                            } else {
                                TouchIdDialogs.showDismissDialog(RenewalAttachDocActivity.this, "Renewal@No Document uploaded to view the file.", false);
                            }
                        }
                    } finally {
                        ClickTracker.onClickExit();
                    }
                }
            });
            // Rows are added in documentList order, which the next-button check relies on to match
            // row i with map i.
            attachedDocsLayout.addView(currentRow);
        }
    }

    /**
     * Turns every encoding failure into the fixed marker "large file", which populateAttachedDocs
     * compares against. Any failure counts, not only an oversized file: an unreadable path or a
     * non-image file produces the same marker.
     */
    private String compressToBase64(String imagePath) {
        try {
            return encodeFileContent(imagePath);
        } catch (Exception e) {
            return "large file";
        }
    }

    /**
     * Decodes the image and, while both sides are at least 1024 pixels, decodes it again with a
     * sample size raised by one each pass, stopping once either side drops below 1024. If the
     * first decode fails, src stays null and the compress call below throws, which
     * compressToBase64 reports as "large file".
     */
    private String encodeFileContent(String filePath)
    {
        Bitmap src = null;
        try
        {
            String realPath = getRealPathFromUri(filePath);

            src = BitmapFactory.decodeFile(realPath);

            if (src.getWidth() >= 1024 && src.getHeight() >= 1024)
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;

                while (src.getWidth() >= 1024 && src.getHeight() >= 1024) {
                    options.inSampleSize++;
                    src = BitmapFactory.decodeFile(realPath, options);
                }
            }
        }
        catch(Exception ex)
        {
            ex.getMessage();
        }

        int compressQuality = 104; // quality decreasing by 5 every loop.
        // The loop stops at the first quality whose JPEG is under 40960 bytes. For example, if
        // quality 99 gives 60000 bytes, 94 gives 45000 and 89 gives 38000, it stops at 89. After 4
        // the next quality is -1, which Bitmap.compress rejects with an exception.
        int streamLength = 4*10240;
        while (streamLength >= 4*10240)
        {
            ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
            compressQuality -= 5;
            src.compress(Bitmap.CompressFormat.JPEG, compressQuality, bmpStream);
            byte[] bmpPicByteArray = bmpStream.toByteArray();
            streamLength = bmpPicByteArray.length;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The image is compressed once more at the chosen quality to get the final bytes.
        // Base64.DEFAULT wraps the output with line breaks.
        src.compress(Bitmap.CompressFormat.JPEG, compressQuality, byteArrayOutputStream);
        byte[] byteArrayImage = byteArrayOutputStream.toByteArray();
        String imgString = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        return imgString;

    }

    /**
     * Callers pass a plain file path. The first attempt treats it as a documents-provider Uri
     * whose ID looks like "image:42" and looks up the DATA column for _ID 42. Any exception falls
     * back to querying the Uri itself. A null cursor returns uri.getPath(), which for a plain path
     * is that path. Exceptions thrown in the fallback reach encodeFileContent's catch.
     */
    private String getRealPathFromUri(String imagePath){
        Uri uri=Uri.parse(imagePath);
        String wholeID=null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                wholeID = DocumentsContract.getDocumentId(uri);
            }

            String id = wholeID.split(":")[1];

            String[] column = { MediaStore.Images.Media.DATA };
            String sel = MediaStore.Images.Media._ID + "=?";
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    column, sel, new String[]{ id }, null);

            if (cursor == null) {
                return uri.getPath();
            }
            cursor.moveToFirst();
            imagePath = cursor.getString(cursor.getColumnIndex(column[0]));
            cursor.close();
            return imagePath;
        }catch(Exception ex){
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);

            if (cursor == null) {
                return uri.getPath();
            }
            cursor.moveToFirst();

            imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
            return imagePath;
        }

    }

    /**
     * Resolves the gallery's content Uri to a file path through the DATA column. managedQuery
     * hands the cursor to the activity to manage. getColumnIndexOrThrow throws if the provider
     * lacks that column.
     */
    public String getPathFromUri(Uri uri, Activity activity) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String imgUri = cursor.getString(column_index);
        return imgUri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    FileInputStream stream = null;
                    try {
                        if (cameraFile != null) {
                            stream = new FileInputStream(cameraFile);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            int scale = 10;
                            options.inSampleSize = scale;

                            String filePath_ = cameraFile.getAbsolutePath();
                            // The name is everything after the last '/'. For a camera capture this
                            // is captureName plus ".jpg".
                            fileName = filePath_.substring(filePath_.lastIndexOf("/") + 1, filePath_.length());
                            filePath = filePath_;
                            // The row's old entry is removed before the new one is added, so each
                            // row keeps at most one attachment and the three lists stay aligned.
                            // New entries go to the end, so list order follows attachment order,
                            // not row order.
                            if (attachedIndexes.contains(selectedPosition)) {
                                int removeIndex = attachedIndexes.indexOf(selectedPosition);
                                attachedIndexes.remove(removeIndex);
                                attachedNames.remove(removeIndex);
                                attachedPaths.remove(removeIndex);
                            }
                            attachedIndexes.add(selectedPosition);
                            attachedNames.add(fileName);
                            attachedPaths.add(filePath);
                            populateAttachedDocs();

                        }

                    } catch (FileNotFoundException e) {
                    }
                    break;
                case 2:
                    // The path comes from getPathFromUri. The rest mirrors the camera case, then
                    // all rows are rebuilt.
                    Uri selectedImage = imageReturnedIntent.getData();
                    String filePath_ = getPathFromUri(selectedImage, this);
                    fileName = filePath_.substring(filePath_.lastIndexOf("/") + 1, filePath_.length());
                    filePath = filePath_;
                    if (attachedIndexes.contains(selectedPosition)) {
                        int removeIndex = attachedIndexes.indexOf(selectedPosition);
                        attachedIndexes.remove(removeIndex);
                        attachedNames.remove(removeIndex);
                        attachedPaths.remove(removeIndex);
                    }
                    attachedIndexes.add(selectedPosition);
                    attachedNames.add(fileName);
                    attachedPaths.add(filePath);
                    populateAttachedDocs();
                    break;
            }
        }

    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread.
     * The background step only fills documentList and sets response. All view changes wait for
     * onPostExecute.
     */
    public class DocumentLoaderTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= 21) {
                progressDialog = new ProgressDialog(RenewalAttachDocActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(RenewalAttachDocActivity.this);
            }
            progressDialog.setMessage("" + getString(R.string.plzWait));
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Resetting the field here means a stale reply from an earlier run cannot be mistaken
            // for this one.
            response = "";
        }

        @Override
        protected Object doInBackground(Void... params) {
            String contract_type = "";
            // TYPE "1" maps to PM01 and "2" to PM02. Any other value sends an empty sContractType
            // element.
            if (userType.equals("1")) {
                contract_type = "PM01";
            } else if (userType.equals("2")) {
                contract_type = "PM02";
            }
            try {
                // The credential header is built from the stored username, password and tenant
                // number. htmlEncode escapes characters such as '&' and '<' so the values cannot
                // break the XML.
                String LoginXML = "<Username>" + TextUtils.htmlEncode(loginPreferences.getString("USERNAME", "")) + "</Username>" + "<Password>" + TextUtils.htmlEncode(loginPreferences.getString("PASSWORD", "")) + "</Password>" + "<PartnerID>" + TextUtils.htmlEncode(loginPreferences.getString("TENANTNUMBER", "")) + "</PartnerID>";
                String childXML = "<GetSPFM_DOC_REQ xmlns=\"http://tempuri.org/\">"
                        + "<sPartnerID>" + TextUtils.htmlEncode(tenantNumber) + "</sPartnerID>"
                        + "<sBPtype>" + TextUtils.htmlEncode(userType) + "</sBPtype>"
                        + "<sProcessID>RE</sProcessID>" + "<sContractType>"
                        + contract_type + "</sContractType>" + "<sLanguage>EN</sLanguage>"
                        + "</GetSPFM_DOC_REQ>";
                response = WebServiceUtils
                        .invokeSoapService(LoginXML, childXML, RenewalAttachDocActivity.this);
                // "251" is passed back unparsed so that onPostExecute can treat it as an expired
                // session.
                if (!response.toString().equals("251")) {
                    XmlParser parser = new XmlParser();
                    Document doc = parser.parseXml(response.toString());
                    NodeList nodes = doc.getElementsByTagName("Documents");
                    if (nodes.getLength() != 0) {
                        // Each "Documents" element becomes one map of twelve child texts, in reply
                        // order. That order becomes the row order on screen.
                        for (int i = 0; i < nodes.getLength(); i++) {
                            Element nichlaement = (Element) nodes.item(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("BUKRS", parser.getChildText(nichlaement, "BUKRS"));
                            map.put("BP_TYPE", parser.getChildText(nichlaement, "BP_TYPE"));
                            map.put("PROCESS_ID", parser.getChildText(nichlaement, "PROCESS_ID"));
                            map.put("DOC_LEVEL", parser.getChildText(nichlaement, "DOC_LEVEL"));
                            map.put("RECNTYPE", parser.getChildText(nichlaement, "RECNTYPE"));
                            map.put("COUNTER", parser.getChildText(nichlaement, "COUNTER"));
                            map.put("DOC_NAME", parser.getChildText(nichlaement, "DOC_NAME"));
                            map.put("CATEGORY", parser.getChildText(nichlaement, "CATEGORY"));
                            map.put("SUB_CATEGORY", parser.getChildText(nichlaement, "SUB_CATEGORY"));
                            map.put("NO_DISPLAY", parser.getChildText(nichlaement, "NO_DISPLAY"));
                            map.put("MANDATORY", parser.getChildText(nichlaement, "MANDATORY"));
                            map.put("NO_MULTIPLE_FILE", parser.getChildText(nichlaement, "NO_MULTIPLE_FILE"));
                            documentList.add(map);
                        }
                    }
                }
            }
            catch (Exception localException){
                // Any failure turns the reply into "", which onPostExecute reports as a connection
                // problem. Maps added before the failure stay in documentList.
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object response) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // This reads the activity's response field, which holds the same value the background
            // step returned.
            if (RenewalAttachDocActivity.this.response.toString().equals("251")) {
                SessionExpiredHandler.handle(RenewalAttachDocActivity.this);
            } else {
                // A non-empty reply with documents shows the row list. A non-empty reply without
                // documents shows the text view in its place.
                if (RenewalAttachDocActivity.this.response.toString().length() != 0) {
                    if (documentList.size() != 0) {
                        for (int i = 0; i < documentList.size(); i++) {
                            docPlaceholders.add("");
                        }
                        attachedDocsLayout.setVisibility(View.VISIBLE);
                        attachedDocsText.setVisibility(View.GONE);
                        populateAttachedDocs();
                    } else if (documentList.size() == 0) {
                        attachedDocsLayout.setVisibility(View.GONE);
                        attachedDocsText.setVisibility(View.VISIBLE);
                    }
                } else {
                    TouchIdDialogs.showDismissDialog(RenewalAttachDocActivity.this, "Unable to connect the server.Please try again after some time.", false);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items inflated shows an empty options menu, while the toolbar's
        // home arrow still works.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickTracker.onOptionsItemSelectedEnter(item);
        try {
            int id = item.getItemId();
            // Home goes to RenewalUpdateProfileActivity with CLEAR_TOP, which also closes this
            // screen if that activity is below it. The item is still passed on to super.
            if (id == android.R.id.home) {
                Intent intent = new Intent(this, RenewalUpdateProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            return super.onOptionsItemSelected(item);
        } finally {
            ClickTracker.onOptionsItemSelectedExit();
        }
    }
    @Override
    public void onClick(View view) {
        ClickTracker.onClickEnter(view);
        try {
            if (SessionManager.sessionExpired) {
                SessionManager.sessionExpired = false;
                return;
            }
            Intent intent;
            if (view == nextButton) {
                PreferenceHelper sp = PreferenceHelper.getPreferences(this, "DOCPREFERENCE", android.content.Context.MODE_PRIVATE);
                long currentDate = sp.getLong("CURRENTDATE", 0);
                long passportDate = sp.getLong("PASSPORTDATE", 0);
                long visaDate = sp.getLong("VISADATE", 0);

                // Finds each row's file-name TextView by fixed child positions in the row layout:
                // the first TableLayout, its first TableRow, that row's third child, that child's
                // second child, and finally its first child. Changing the row layout can make
                // these casts fail.
                if (attachedDocsLayout.getChildCount() > 0) {
                    String insufficientDocs = "";
                    for (int i = 0; i < attachedDocsLayout.getChildCount(); i++) {

                        LinearLayout parent = (LinearLayout) attachedDocsLayout.getChildAt(i);
                        TableLayout tbl_layout = (TableLayout) parent.getChildAt(0);
                        TableRow tbl_Row = (TableRow) tbl_layout.getChildAt(0);
                        LinearLayout ll_one = (LinearLayout) tbl_Row.getChildAt(2);
                        LinearLayout ll_two = (LinearLayout) ll_one.getChildAt(1);
                        TextView txt_uploaded_doc_name = (TextView) ll_two.getChildAt(0);
                        // The loop stops at the first mandatory row with a blank name. For
                        // example, if rows 0 and 2 are mandatory and only row 0 has a file, row
                        // 2's DOC_NAME goes into the message.
                        if (documentList.get(i).get("MANDATORY").equals("X")) {
                            if (txt_uploaded_doc_name.getText().toString().trim().equals("")) {
                                insufficientDocs = documentList.get(i).get("DOC_NAME");
                                break;
                            }
                        }
                    }

                    if (!insufficientDocs.equals("")) {
                        TouchIdDialogs.showDismissDialog(RenewalAttachDocActivity.this, "Renewal@" + "Please attach " + insufficientDocs, false);
                        return;
                    } else {
                        // SCREEN "RENEWDOC" is sent only when rows exist and all mandatory ones
                        // are filled. With no rows the verify screen opens without that extra.
                        intent = new Intent(this, RenewalVerifyInfoActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("SCREEN", "RENEWDOC");
                        startActivity(intent);
                    }
                } else {
                    intent = new Intent(this, RenewalVerifyInfoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        } finally {
            ClickTracker.onClickExit();
        }
    }


    @Override
    public void onUserInteraction() {
        if (SessionManager.sessionExpired) {
            TouchIdDialogs.showLoginDialog(this,"Renewal@Your session has been expired", false);
        }
        SessionManager.resetTimer();
    }

    @Override
    public void onResume() {
        // Restarts the session timer when the screen returns to the front and shows the footer
        // again.
        super.onResume();
        SessionManager.resetTimer();
        footerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        // The analytics session opened here is closed in onStop, so the two calls stay paired
        // across the visible lifetime.
        super.onStart();
        app.analytics.session.AnalyticsTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        app.analytics.session.AnalyticsTracker.endSession(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the session timer once this activity is destroyed.
        super.onDestroy();
        SessionManager.stopTimer();
    }
}
