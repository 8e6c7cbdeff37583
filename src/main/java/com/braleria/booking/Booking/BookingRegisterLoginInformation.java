/*
 * Collects the sign-up details for a property reservation (user name, password, nationality,
 * title, name, Emirates ID or passport details, terms, captcha) and up to four document
 * attachments, then calls SOAP services in AsyncTasks. onCreate binds the views, fills the title
 * and document label lists, and starts CountryListTask and CaptchaTask when a network is
 * connected. An attach click stores its row index in currentPosition and opens the camera (request
 * 1) or gallery (request 2). onActivityResult then records the file in three parallel lists and
 * calls refreshAttachments, which rebuilds the rows and stores each file's encoded row in the
 * static uploadRows. The reserve button checks the fields in a fixed order, then runs
 * ReserveValidationTask, which chains into ReserveTextTask and finally showResultDialog. The tasks
 * share progressDialog and the response fields with the activity and run their callbacks on the
 * main thread.
 */
package com.braleria.booking.Booking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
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
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.http.state.ClickTracker;
import com.braleria.booking.unregistered.StoredCredentialCodec;
import app.shared.core.model.ReferenceItem;
import app.permissions.PermissionUtils;

import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.SessionManager;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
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

public class BookingRegisterLoginInformation extends AppCompatActivity implements View.OnClickListener {


    /**
     * Each entry is [file name without extension, extension, byte size as a double string, encoded
     * content]. It is static, so it outlives one instance of the activity; onCreate clears
     * documentCache but not this list.
     */
    public static List<List<String>> uploadRows = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> documentCache = new ArrayList<HashMap<String, String>>();
    /**
     * Set in onActivityResult to the text after the last '/' of the captured or picked file and to
     * its full path; both are static, so the last values are shared across instances.
     */
    static String fileName = "", FilePath = "";


    PreferenceHelper loginPreferences;

    /**
     * captchaText is what the user typed, read on the reserve click; captchaData is the text
     * CaptchaTask returns, which onPostExecute draws into captchaImage.
     */
    String captchaText, captchaData;

    /**
     * Shared by every task: each onPreExecute except CaptchaTask's replaces it, and each
     * onPostExecute dismisses whichever dialog is current.
     */
    ProgressDialog progressDialog;

    TextView checkAvailabilityButton;
    EditText usernameInput, passwordInput, retypePasswordInput, nameInput, emiratesIdInput,
            passportIdInput, passportExpiryInput;
    Button nationalityButton, titleButton, reserveButton;
    private ImageView captchaRefreshImage;
    private ImageView captchaImage;
    protected Toolbar toolbar;

    /**
     * Raw results of WebServiceUtils.invokeSoapService; each task's onPostExecute calls toString
     * on its own field, so the field must have been assigned by the time that runs.
     */
    Object captchaResponse, enquiryResponse, userExistsResponse, reserveTextResponse, validationResponse;

    /**
     * countryList is filled from CountryNames elements and communicationList from Communication
     * elements by CountryListTask; only countryList feeds the nationality picker.
     */
    ArrayList<ReferenceItem> countryList, communicationList;

    AlertDialog resultDialog;

    String deviceId;

    private EditText captchaTextInput;
    LinearLayout attachedDocsLayout, passportDetailsLayout;
    TextView termsLabel, termsText, termsLink;
    ImageView termsCheckbox;

    /**
     * nationalities and titles back the two picker dialogs; docLabels fixes the attachment rows,
     * and each label's index is the position key used by the attachment lists and savedPositions.
     */
    ArrayList<String> nationalities, spareList, docLabels, titles;

    Dialog nationalityDialog, titleDialog;

    /**
     * Updated on each item click in the picker dialogs and applied only when Done is pressed; the
     * next time a dialog is built, its list is pre-checked at this index.
     */
    int selectedNationalityIndex, selectedTitleIndex;

    /**
     * userExists is written by UserExistsTask.doInBackground and read in its onPostExecute; if no
     * response node is found, it keeps the value from an earlier check.
     */
    boolean pickerActive, userExists;

    /**
     * Target of the camera intent; onActivityResult for request 1 reads back the photo from this
     * file.
     */
    File cameraFile;

    /**
     * attachedPositions, attachedNames and attachedPaths are parallel: one index across all three
     * describes one attachment, keyed by the row index as a string. savedPositions holds
     * "row,uploadRowsIndex" strings that map a row to its slot in uploadRows.
     */
    ArrayList<String> attachedNames, attachedPaths, attachedPositions, savedPositions;
    /**
     * currentPosition is copied from the attach button's tag before a picker opens, and
     * onActivityResult uses it to decide which row the result belongs to.
     */
    String currentPosition, uploadName, fileSize, fileContent, fileExtension;
    View docRowView = null;
    public int pickerYear, pickerMonth, pickerDay;
    /**
     * propertyId and propertyType come from the "selectedID" and "key" intent extras and are sent
     * in the UserExistsTask body.
     */
    String propertyId, userExistsResult;

    /**
     * Trimmed user name captured on the availability click; UserExistsTask sends it in the SOAP
     * header.
     */
    String propertyType, checkedUserName = "";

    private String dateText = "";

    Calendar calendar = Calendar.getInstance();


    {
        // Java runs field initializers and instance initializer blocks in source order. The String
        // and boolean fields declared below have no initializers of their own, so the values
        // assigned here stay in place when the constructor finishes.
        attachedPositions = new ArrayList<String>();
        attachedNames = new ArrayList<String>();
        attachedPaths = new ArrayList<String>();
        savedPositions = new ArrayList<String>();
        propertyId = "";
        propertyType = "";
        userExistsResult = "";
        selectedNationalityIndex = 0;
        selectedTitleIndex = 0;
        dateText = "";

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        nationality = "";
        termsAccepted = false;
        captchaText = "";
        enteredUserName = "";
        nationalityCode = "";
        password = "";
        retypePassword = "";
        titleCode = "";
        fullName = "";
        emiratesId = "";
        passportNumber = "";
        passportExpiry = "";
        validationMessage = "";

    }

    /**
     * Display name chosen in the nationality dialog; the reserve checks call equals and contains
     * on it, so it is initialized above and never left null.
     */
    String nationality;
    boolean termsAccepted;
    /**
     * enteredUserName through passportExpiry are copied from the inputs on the reserve click and
     * sent by ReserveValidationTask; validationMessage is filled by ReserveTextTask and shown in
     * showResultDialog.
     */
    String enteredUserName, nationalityCode, password, retypePassword, titleCode, fullName,
            emiratesId, passportNumber, passportExpiry, validationMessage;

    /**
     * Turns an image into a Base64 JPEG string no larger than about 40 KB. It resolves the path,
     * decodes it and, when both sides are at least 1024 px, raises inSampleSize from 2 upward,
     * re-decoding until one side drops below 1024. A decode failure is caught, leaving bm null;
     * the compress call below then throws, and encodeFileOrPlaceholder turns that into "large
     * file". Base64.DEFAULT inserts line breaks in the output.
     */
    private String encodeImage(String path) {
        String imgString;
        ByteArrayOutputStream stream;
        int ImageSize = 1024;

        Bitmap bm = null;
        try {
            String path1 = resolveImagePath(path);

            bm = BitmapFactory.decodeFile(path1);
            if (bm.getWidth() >= ImageSize && bm.getHeight() >= ImageSize) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                // Each pass decodes the file again from the original at the larger sample size, so
                // the result is never a resample of an already shrunk bitmap.
                while (bm.getWidth() >= ImageSize && bm.getHeight() >= ImageSize) {
                    options.inSampleSize++;

                    bm = BitmapFactory.decodeFile(path1, options);

                }
            }
        } catch (Exception e) {
            e.getMessage();
        }

        byte[] image;
        // fSize starts at the limit so the loop runs at least once. compressionRatio starts at
        // 104, so the first quality tried is 99.
        int fSize = 40960;
        int compressionRatio = 104;

        // Lower the JPEG quality in steps of 5 until the result is under 40 KB
        while (fSize >= 40960) {
            stream = new ByteArrayOutputStream();

            // Quality steps 99, 94, 89 and so on. For example, 99 giving 60 KB and 94 giving 38 KB
            // stops the loop at 94. If even quality 4 is too big, the next pass uses -1, which
            // Bitmap.compress rejects with an exception.
            compressionRatio -= 5;
            bm.compress(Bitmap.CompressFormat.JPEG, compressionRatio, stream);
            image = stream.toByteArray();

            fSize = image.length;
        }

        // Compresses once more at the final quality, which produces the same bytes the last loop
        // pass measured, and encodes those.
        stream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, compressionRatio, stream);
        image = stream.toByteArray();
        imgString = Base64.encodeToString(image, Base64.DEFAULT);

        return imgString;
    }

    /**
     * String.valueOf turns a null into the text "null". htmlEncode escapes <, >, &, and quotes so
     * the value cannot break the XML element it is placed in.
     */
    private static String xmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * The "large file" marker is what refreshAttachments compares fileContent against to show its
     * too-large dialog.
     */
    private String encodeFileOrPlaceholder(String path) {
        try {
            return encodeImage(path);
        } catch (Exception e) {
            return "large file";
        }
    }

    /**
     * Rebuilds one row per docLabels entry. For each attached row it works out the size, the name
     * without extension and the extension, and encodes the content: PDFs go through
     * StoredCredentialCodec, and any other extension goes through encodeImage. It then appends the
     * resulting row to uploadRows or replaces that row's earlier slot. It runs after every attach
     * and re-encodes every attached row; rows equal to an existing entry are skipped, so only the
     * changed row is written.
     */
    private void refreshAttachments() {
        // Clears the rows from the previous call; without this, each refresh would stack a second
        // full set of rows.
        attachedDocsLayout.removeAllViews();
        for (int i = 0; i < docLabels.size(); ++i) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            docRowView = inflater.inflate(
                    R.layout.booking_attach_documents_inflator, null);

            TextView index = (TextView) docRowView
                    .findViewById(R.id.mandtextView);
            TextView description = (TextView) docRowView.findViewById(
                    R.id.renew_doc_name);
            final TextView docName = (TextView) docRowView.findViewById(
                    R.id.renew_uploaded_doc_name);
            final ImageView addDoc = (ImageView) docRowView.findViewById(
                    R.id.renew_attach_copy);
            final ImageView viewDoc = (ImageView) docRowView.findViewById(
                    R.id.renew_view_copy);
            index.setTypeface(WebServiceUtils.loadAkrobatFont(this,
                    "akrobat_bold"));
            description.setTypeface(WebServiceUtils.loadAkrobatFont(this,
                    "akrobat_bold"));
            viewDoc.setVisibility(View.GONE);
            description.setText(docLabels.get(i));
            Context context = getApplicationContext();
            // Hidden holder for the attachment's path; the view click handler below reads the path
            // from it.
            final TextView filePath = new TextView(context);

            filePath.setVisibility(View.GONE);
            // The tag carries the row index, which the attach handler copies into currentPosition.
            addDoc.setTag(i);

            try {

                // attachedPositions.indexOf(String.valueOf(i)) is the lookup used throughout this
                // block to reach the same attachment in the name and path lists.
                if (attachedPositions.size() > 0 && (attachedPositions.contains(String.valueOf(i)))) {

                    try {

                        // File.length returns 0 for a missing file, so a size of "0.0" covers both
                        // an empty and an unreadable file; 2048 bytes becomes "2048.0".
                        fileSize = String.valueOf((double) new File(attachedPaths.get(attachedPositions.indexOf(String.valueOf(i)))).length());
                        // Encoded for every type here. For PDFs it is recomputed below; for other
                        // types it is first checked for the "large file" marker and then encoded
                        // again.
                        fileContent = encodeFileOrPlaceholder(attachedPaths.get(attachedPositions.indexOf(String.valueOf(i))));
                        // index1 is the path's last dot; with no dot it is -1 and the extension
                        // becomes the whole path. "/a/b.jpg" gives "jpg". The comparison with
                        // "pdf" is case-sensitive, so "PDF" takes the image route.
                        int index1 = attachedPaths
                                .get(attachedPositions.indexOf(String.valueOf(i)))
                                .lastIndexOf(".");

                        String rowName = attachedNames.get(attachedPositions
                                .indexOf(String.valueOf(i)));
                        // Upload name is the attached file name without its extension
                        if (rowName.lastIndexOf(".") > 0) {
                            rowName = rowName.substring(0, rowName.lastIndexOf("."));
                        }
                        // Extension after the last dot of the attached file
                        fileExtension = attachedPaths.get(attachedPositions.indexOf(String.valueOf(i)))
                                .substring(index1 + 1);


                        // Rebuilt on each pass; two rows with the same four strings are equal
                        // under List.equals, which the contains checks below rely on.
                        List<String> row = new ArrayList<>();
                        row.clear();
                        double size = Double.parseDouble(fileSize);
                        // PDFs are sent as their raw bytes run through StoredCredentialCodec. Every other
                        // extension goes through encodeImage, which recompresses it as JPEG.
                        if (fileExtension.equals("pdf")) {
                            fileContent = "";
                            try {
                                File file = new File(attachedPaths.get(attachedPositions.indexOf(String
                                        .valueOf(i))));
                                // Sizes the buffer from File.length and fills it with a single
                                // read call; an IOException leaves fileContent empty and the row
                                // is still built.
                                FileInputStream in = new FileInputStream(file);
                                byte[] data = new byte[(int) file.length()];
                                in.read(data);

                                byte[] temp = StoredCredentialCodec.encodeBase64(data);
                                fileContent = new String(temp);
                            } catch (IOException e) {

                            }

                            row.add(rowName);
                            row.add(fileExtension);
                            row.add(fileSize);
                            row.add(fileContent);
                            // An unchanged file produces a row equal to the one stored on an
                            // earlier refresh, so nothing is added or replaced.
                            if (uploadRows.contains(row)) {

                            } else {
                                if (fileSize.equals("0.0")) {
                                    TouchIdDialogs.showDismissDialog(this,"Renewal@File length is small.",false);
                                } else {
                                    String position;
                                    String id;

                                    // The slot is this row's index, matching the "pos" value the
                                    // attach click handler writes before opening the picker.
                                    position = String.valueOf(i);

                                    // No mapping yet: the row is appended and its index recorded,
                                    // e.g. row 2 first gives uploadRows [row] and savedPositions
                                    // ["2,0"].
                                    if (savedPositions.size() == 0) {
                                        uploadRows.add(row);
                                        savedPositions.add(position + ","
                                                + Integer.toString(uploadRows.indexOf(row)));
                                    } else {
                                        // id defaults to "0", which never equals an entry because
                                        // every entry contains a comma, so a row with no mapping
                                        // falls through to the append branch. With four labels the
                                        // indices are single digits, so the startsWith test
                                        // matches only that row's own entry.
                                        id = "0";

                                        for (int j = 0; j < savedPositions.size(); j++) {
                                            if (savedPositions.get(j).startsWith(position)) {
                                                id = savedPositions.get(j);
                                            }
                                        }
                                        try {
                                            // Pauses the calling thread for two seconds before the
                                            // lookup; refreshAttachments is called from onCreate
                                            // and onActivityResult, so this is the main thread.
                                            Thread.sleep(2000);
                                        } catch (InterruptedException e) {

                                        }
                                        if (savedPositions.contains(id)) {

                                            String[] positions;
                                            // For the entry "2,0", positions[1] is "0", so the row
                                            // replaces uploadRows slot 0 and the mapping stays the
                                            // same.
                                            positions = id.split(",");
                                            int oldPosition = Integer
                                                    .parseInt(positions[1]);
                                            uploadRows.set(oldPosition, row);

                                        } else {
                                            // A new row after others already exist, e.g. row 0
                                            // after row 2 gives savedPositions ["2,0","0,1"].
                                            uploadRows.add(row);
                                            savedPositions.add(position + ","
                                                    + Integer.toString(uploadRows.indexOf(row)));
                                        }

                                    }
                                }

                            }
                            // Shows the attached file name and enables the view icon only when a
                            // path is present.
                            docName.setText(attachedNames.get(attachedPositions
                                    .indexOf(String.valueOf(i))));
                            filePath.setText(attachedPaths.get(attachedPositions
                                    .indexOf(String.valueOf(i))));
                            if (filePath.getText().length() > 0) {
                                viewDoc.setVisibility(View.VISIBLE);
                            } else {
                                viewDoc.setVisibility(View.GONE);
                            }

                        } else {
                            try {

                                // The marker comes from the encode at the top of this block; in
                                // that case the row is not stored and the row's name and view icon
                                // are not updated either.
                                if (fileContent.equals("large file")) {
                                    TouchIdDialogs.showDismissDialog(this,"Renewal@File is too large to upload.",false);
                                } else {

                                    // Encodes the same path a second time, so the stored content
                                    // matches what this pass produced.
                                    fileContent = encodeFileOrPlaceholder(attachedPaths.get(attachedPositions.indexOf(String.valueOf(i))));
                                    row.add(rowName);
                                    row.add(fileExtension);
                                    row.add(fileSize);
                                    row.add(fileContent);

                                    if (uploadRows.contains(row)) {

                                    } else {
                                        if (fileSize.equals("0.0")) {
                                            TouchIdDialogs.showDismissDialog(this,"Renewal@File length is small.",false);
                                        } else {
                                            PreferenceHelper pref = PreferenceHelper.getPreferences(
                                                    this, "WASL-RENEWAL", 0);

                                            String position;
                                            String id;

                                            position = String.valueOf(i);

                                            if (savedPositions.size() == 0) {
                                                uploadRows.add(row);
                                                savedPositions.add(position + ","
                                                        + Integer.toString(uploadRows.indexOf(row)));
                                            } else {
                                                id = "0";

                                                for (int j = 0; j < savedPositions.size(); j++) {
                                                    if (savedPositions.get(j).startsWith(position)) {
                                                        id = savedPositions.get(j);
                                                    }
                                                }
                                                try {
                                                    Thread.sleep(2000);
                                                } catch (InterruptedException e) {

                                                }
                                                if (savedPositions.contains(id)) {

                                                    String[] positions;
                                                    positions = id.split(",");
                                                    int oldPosition = Integer
                                                            .parseInt(positions[1]);
                                                    uploadRows.set(oldPosition, row);

                                                } else {
                                                    uploadRows.add(row);
                                                    savedPositions.add(position + ","
                                                            + Integer.toString(uploadRows.indexOf(row)));
                                                }

                                            }
                                        }

                                    }
                                    docName.setText(attachedNames.get(attachedPositions
                                            .indexOf(String.valueOf(i))));
                                    filePath.setText(attachedPaths.get(attachedPositions
                                            .indexOf(String.valueOf(i))));
                                    if (filePath.getText().length() > 0) {
                                        viewDoc.setVisibility(View.VISIBLE);
                                    } else {
                                        viewDoc.setVisibility(View.GONE);
                                    }

                                }
                            } catch (Exception e) {

                            }

                        }
                    } catch (Exception e1) {

                    }
                }
            } catch (Exception ex) {

            }

            // Runs only when PermissionUtils.requestPermissions reports the CAM group granted. It
            // records the row index and the row's current file name in preferences, then offers
            // camera or gallery in a dialog. Each choice dismisses the dialog first.
            addDoc.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickTracker.onClickEnter(v);
                    try {

                        if (PermissionUtils
                                .requestPermissions(
                                        BookingRegisterLoginInformation.this,
                                        PermissionUtils.PermissionGroup.CAM)) {
                            // Must be set before a picker starts, because onActivityResult files
                            // the result under whatever currentPosition holds when it returns.
                            currentPosition = addDoc.getTag().toString();
                            PreferenceHelper pref = PreferenceHelper.getPreferences(
                                    BookingRegisterLoginInformation.this, "WASL-RENEWAL", 0);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("pos", currentPosition);
                            editor.putString("st", docName.getText()
                                    .toString());
                            editor.apply();
                            final Dialog dialog = new Dialog(
                                    BookingRegisterLoginInformation.this);

                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.upload_view);

                            Button cameraButton = (Button) dialog
                                    .findViewById(R.id.cameraButton);
                            cameraButton
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            ClickTracker.onClickEnter(v);
                                            try {
                                                pickerActive = false;
                                                dialog.dismiss();
                                                // SessionManager.sessionExpired consumes exactly one
                                                // click. The flag is cleared and this click does
                                                // nothing.
                                                if (SessionManager.sessionExpired) {
                                                    SessionManager.sessionExpired = false;

                                                } else {
                                                    Calendar cal = Calendar
                                                            .getInstance();
                                                    // The fields are split on ':' to build "upload"
                                                    // followed by year, abbreviated month name, day,
                                                    // hour, minute and second joined by hyphens, which
                                                    // keeps each capture's file name distinct to the
                                                    // second.
                                                    SimpleDateFormat sdf = new SimpleDateFormat(
                                                            "yyyy:MMM:dd:HH:mm:ss");
                                                    String strDate = sdf
                                                            .format(cal
                                                                    .getTime());
                                                    String[] dates = strDate
                                                            .split(":");

                                                    String year = dates[0];
                                                    String month = dates[1];
                                                    String day = dates[2];
                                                    String hour = dates[3];
                                                    String minutes = dates[4];
                                                    String seconds = dates[5];
                                                    uploadName = "upload" + year + "-" + month
                                                            + "-" + day + "-" + hour + "-"
                                                            + minutes + "-" + seconds;
                                                    cameraFile = null;
                                                    Intent cameraIntent = new Intent(
                                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                                    cameraFile = new File(
                                                            getExternalFilesDir(null),
                                                            uploadName + ".jpg");
                                                    cameraIntent.putExtra(
                                                            MediaStore.EXTRA_OUTPUT,
                                                            Uri.fromFile(cameraFile));
                                                    // Request code 1 selects the camera branch in
                                                    // onActivityResult; the gallery uses 2.
                                                    startActivityForResult(
                                                            cameraIntent, 1);
                                                }
                                            } finally {
                                                ClickTracker.onClickExit();
                                            }

                                        }
                                    });
                            Button galleryButton = (Button) dialog
                                    .findViewById(R.id.galleryButton);
                            galleryButton
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            ClickTracker.onClickEnter(v);
                                            try {
                                                pickerActive = false;
                                                dialog.dismiss();
                                                if (SessionManager.sessionExpired) {
                                                    SessionManager.sessionExpired = false;

                                                } else {
                                                    // ACTION_PICK on the external images collection
                                                    // returns a content URI, which getPathFromUri turns
                                                    // into a file path.
                                                    Intent galleryIntent = new Intent(
                                                            Intent.ACTION_PICK,
                                                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                    startActivityForResult(galleryIntent,
                                                            2);
                                                }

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

            viewDoc.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickTracker.onClickEnter(v);
                    try {

                        if (SessionManager.sessionExpired) {
                            SessionManager.sessionExpired = false;

                        } else {

                            if (PermissionUtils
                                    .requestPermissions(
                                            BookingRegisterLoginInformation.this,
                                            PermissionUtils.PermissionGroup.CAM)) {
                                if (!filePath.getText().toString().equals("")) {
                                    Intent target = new Intent();
                                    target.setAction(Intent.ACTION_VIEW);
                                    String path = filePath.getText().toString();
                                    int index = path.lastIndexOf(".");

                                    MimeTypeMap myMime = MimeTypeMap.getSingleton();
                                    String ext = path.substring(index + 1);
                                    // Any casing of JPG is looked up as "jpg"; the image test
                                    // below still compares exact lowercase strings, so "JPG"
                                    // reaches the mime branch.
                                    String mimeType = myMime
                                            .getMimeTypeFromExtension(ext.equalsIgnoreCase("JPG") ? "jpg" : ext);
                                    File file = new File(path);
                                    if (ext.equals("octet-stream") || ext.equals("jpeg")
                                            || ext.equals("png") || ext.equals("jpg")) {
                                        Uri imgUri = Uri.fromFile(file);
                                        target.setDataAndType(imgUri, "image/*");

                                    } else {
                                        if (mimeType != null
                                                && mimeType.contains("pdf")) {
                                            Uri pdfUri = Uri.fromFile(file);
                                            target.setDataAndType(pdfUri,
                                                    "application/pdf");
                                        }
                                    }
                                    try {
                                        startActivity(target);
                                    } catch (Exception e) {
                                        TouchIdDialogs.showDismissDialog(BookingRegisterLoginInformation.this,"Renewal@No Application available to view the file.",false);

                                    }
                                } else {
                                    TouchIdDialogs.showDismissDialog(BookingRegisterLoginInformation.this,"Renewal@No Document uploaded to view the file.",false);

                                }
                            }
                        }
                    } finally {
                        ClickTracker.onClickExit();
                    }

                }
            });
            attachedDocsLayout.addView(docRowView);

        }
    }

    /**
     * Tries to treat the string as a documents-provider URI: the document id "type:id" is split
     * and its second part looked up by _ID in the external images table for the DATA column. Any
     * exception, including a non-document URI or the null id before KitKat, falls to the catch,
     * which queries the URI itself for DATA. A null cursor in either branch returns uri.getPath(),
     * which for a plain file path is that path.
     */
    private String resolveImagePath(String selectedImagePath) {
        String path = null;
        Uri uri = Uri.parse(selectedImagePath);
        try {
            String wholeID = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? DocumentsContract.getDocumentId(uri) : null;

            String id = wholeID.split(":")[1];

            String[] column = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + "=?";

            Cursor cursor =  getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);
            if (cursor == null) {
                return uri.getPath();
            }
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(column[0]);
            path = cursor.getString(columnIndex);

            cursor.close();


        } catch (Exception e1) {
            Cursor cursor = getContentResolver().query(uri,
                    null, null, null, null);
            if (cursor == null) {

                return uri.getPath();
            }
            cursor.moveToFirst();
            int image_id = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            path = cursor.getString(image_id);

            cursor.close();
        }
        return path;
    }

    /**
     * managedQuery ties the cursor to this activity's lifecycle. A null cursor returns null, which
     * makes onActivityResult drop the pick; a missing DATA column throws from
     * getColumnIndexOrThrow.
     */
    public String getPathFromUri(Uri contentUri, Activity activity) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.managedQuery(contentUri, proj, null, null,
                null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Shows server text in a non-cancelable dialog with a WebView. Html.fromHtml returns a
     * Spanned, and string concatenation uses its plain text, so tags in sText are stripped and
     * entities decoded before the page is built. Both buttons only dismiss.
     */
    public void showResultDialog(final String sText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogview = getLayoutInflater()
                .inflate(
                        R.layout.layout_custom_webview_dialog_phase2,
                        null);
        builder.setView(dialogview);
        builder.setCancelable(false);
        TextView RequestNo = (TextView) dialogview
                .findViewById(R.id.tv_request_no_success);
        TextView title = (TextView) dialogview
                .findViewById(R.id.tv_customwebview_title);

        Button cancelTextBt = (Button) dialogview
                .findViewById(R.id.bt_custom_webview_Layout_Cancel);
        Button OkTextBt = (Button) dialogview
                .findViewById(R.id.bt_custom_webview_Layout_OK);

        WebView editText = (WebView) dialogview.findViewById(R.id.wv_customdialog);
        RequestNo
                .setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        title
                .setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        title.setText("Booking Register");

        resultDialog = builder.create();

        String html = "<html><body>" + Html.fromHtml(sText) + "</body></html>";
        editText.getSettings().setJavaScriptEnabled(true);
        editText.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        editText.loadData(html, "text/html", null);

        cancelTextBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    resultDialog.dismiss();
                } finally {
                    ClickTracker.onClickExit();
                }

            }
        });
        OkTextBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    resultDialog.dismiss();
                } finally {
                    ClickTracker.onClickExit();
                }

            }
        });

        // Showing a dialog on an activity that is finishing has no live window to attach to, so
        // the show is skipped in that case.
        if (!this.isFinishing())
            resultDialog.show();

    }

    /**
     * Ignores any result that is not RESULT_OK. Both branches replace an earlier attachment for
     * the same row, append the new one and rebuild the rows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((resultCode == RESULT_OK)) {
            if (requestCode == 1) {
                try {
                    if (cameraFile != null) {

                        // Opening the stream throws FileNotFoundException when the camera wrote no
                        // file, which skips the attach entirely.
                        FileInputStream photo = new FileInputStream(cameraFile);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 10;

                        String originalFilePath = cameraFile.getAbsolutePath();
                        int index = originalFilePath.lastIndexOf("/");
                        fileName = originalFilePath.substring(index + 1,
                                originalFilePath.length());
                        FilePath = originalFilePath;
                        // Removing at the same index from all three lists keeps them parallel.
                        // With positions ["0","2"], re-attaching row 0 gives ["2","0"] with names
                        // and paths moved the same way.
                        if (attachedPositions.contains(currentPosition)) {

                            int oldPosition = attachedPositions
                                    .indexOf(currentPosition);
                            attachedPositions.remove(oldPosition);
                            attachedNames.remove(oldPosition);
                            attachedPaths.remove(oldPosition);
                        }
                        attachedPositions.add(currentPosition);
                        attachedNames.add(fileName);
                        attachedPaths.add(FilePath);

                        refreshAttachments();

                    }

                } catch (FileNotFoundException e) {

                }

            } else if (requestCode == 2) {
                // A null path, such as a provider with no DATA row, returns without attaching
                // anything.
                String path = getPathFromUri(data.getData(), this);
                if (path == null) {
                    return;
                }
                int index = path.lastIndexOf("/");
                fileName = path.substring(index + 1, path.length());
                FilePath = path;

                if (attachedPositions.contains(currentPosition)) {

                    int oldPosition = attachedPositions.indexOf(currentPosition);
                    attachedPositions.remove(oldPosition);
                    attachedNames.remove(oldPosition);
                    attachedPaths.remove(oldPosition);
                }
                attachedPositions.add(currentPosition);
                attachedNames.add(fileName);
                attachedPaths.add(FilePath);

                refreshAttachments();

            }

        }
    }

    /**
     * Dispatches by comparing the clicked view to the fields. The terms text views are registered
     * here too but match no branch, so their clicks do nothing.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClickEnter(v);
        try {
            if (v == checkAvailabilityButton) {
                checkedUserName = usernameInput.getText().toString().trim();
                // A blank name shows a prompt and sends nothing; the service call needs an active,
                // connected network.
                if (!checkedUserName.equals("")) {

                    ConnectivityManager connectivityManager = (ConnectivityManager) this
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager
                            .getActiveNetworkInfo();
                    if ((networkInfo != null)
                            && (networkInfo.isConnected() == true)) {

                        new UserExistsTask().execute();
                    } else {

                        TouchIdDialogs.showDismissDialog(this, "Network connection not found.", false);

                    }
                } else {
                    TouchIdDialogs.showDismissDialog(this, "Booking Register@Please enter user name.", false);

                }

            } else if (v == nationalityButton) {
                // More than one entry is required, so a list of a single country is treated as
                // unavailable, the same as an empty one.
                if (nationalities.size() > 1) {
                    showDialog(1);
                } else {
                    TouchIdDialogs.showDismissDialog(this, "Booking Register@No Country list are available.", false);

                }

            } else if (v == titleButton) {
                if (titles.size() > 1) {
                    showDialog(2);
                } else {
                    TouchIdDialogs.showDismissDialog(BookingRegisterLoginInformation.this,
                            "Booking Register@No Title list are available.", false);

                }

            } else if (v == captchaRefreshImage) {
                ConnectivityManager connectivityManager = (ConnectivityManager) this
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager
                        .getActiveNetworkInfo();
                if ((networkInfo != null)
                        && (networkInfo.isConnected() == true)) {
                    new CaptchaTask().execute();

                } else {

                    TouchIdDialogs.showDismissDialog(this, "Captcha @NetworkConnection not available.", false);

                }

            } else if (v == termsCheckbox) {
                if (!termsAccepted) {
                    termsCheckbox.setBackgroundResource(R.drawable.check_box_with_tick);
                    termsAccepted = true;
                } else {
                    termsCheckbox.setBackgroundResource(R.drawable.check_box);
                    termsAccepted = false;
                }

            } else if (v == reserveButton) {
                // The first failing check in the chain below shows its message and stops; only
                // when all pass is the network checked and validation started.
                enteredUserName = usernameInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                retypePassword = retypePasswordInput.getText().toString().trim();
                captchaText = captchaTextInput.getText().toString().trim();
                // Hyphens are stripped, so "12-34" is stored and sent as "1234".
                emiratesId = emiratesIdInput.getText().toString().trim().replace("-", "");
                // passportNumber is assigned twice; the later assignment from the passport field
                // is the one used.
                passportNumber = passwordInput.getText().toString().trim();
                fullName = nameInput.getText().toString().trim();
                passportNumber = passportIdInput.getText().toString().trim();
                passportExpiry = passportExpiryInput.getText().toString().trim();
                // Both values are the button text, e.g. "Mrs.", replacing any code the title
                // dialog stored; an unpicked button gives the text set in the layout.
                titleCode = titleButton.getText().toString().trim();
                nationalityCode = nationalityButton.getText().toString().trim();
                if (enteredUserName.equals("")) {
                    TouchIdDialogs.showDismissDialog(this, "Booking@Please enter UserName", false);

                } else if (password.equals("")) {
                    TouchIdDialogs.showDismissDialog(this, "Booking@Please enter password", false);

                } else if (retypePassword.equals("")) {
                    TouchIdDialogs.showDismissDialog(this, "Booking@Please enter Re-type password", false);

                } else if (!retypePassword.equals(password)) {
                    TouchIdDialogs.showDismissDialog(this, "Booking@password is not matched please Re-type password", false);

                } else if (nationalityCode.equals("")) {
                    TouchIdDialogs.showDismissDialog(this, "Booking@Please Select Nationality", false);

                } else if (titleCode.equals("")) {
                    TouchIdDialogs.showDismissDialog(this, "Booking@Please Select Title", false);

                } else if (fullName.equals("")) {
                    TouchIdDialogs.showDismissDialog(this, "Booking@Please enter Name", false);

                } else if (nationality.equals("United Arab Emirates") &&
                        emiratesId.equals("")) {
                    TouchIdDialogs.showDismissDialog(this, "Booking@please enter emirates ID Number", false);

                } else if (!nationality.contains("United Arab Emirates") && passportNumber.equals("")) {
                    TouchIdDialogs.showDismissDialog(this, "Booking@please enter Passport Number", false);

                } else if (!nationality.contains("United Arab Emirates") && passportExpiry.equals("")) {
                    TouchIdDialogs.showDismissDialog(this, "Booking@please select Passport Expiry Date", false);

                } else if (!termsAccepted) {
                    TouchIdDialogs.showDismissDialog(this, "Booking@Please accept Terms and Conditions", false);

                } else if (captchaText.equals("")) {
                    TouchIdDialogs.showDismissDialog(this, "Booking@Please enter Captcha text", false);

                } else {
                    ConnectivityManager connectivityManager = (ConnectivityManager) this
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager
                            .getActiveNetworkInfo();
                    if ((networkInfo != null)
                            && (networkInfo.isConnected() == true)) {
                        new ReserveValidationTask().execute();

                    } else {
                        TouchIdDialogs.showDismissDialog(this, "Network connection not found.", false);

                    }
                }
            } else if (v == passportExpiryInput) {
                // Seeds the picker with today; setMinDate one second before now blocks picking any
                // earlier day.
                final Calendar c = Calendar.getInstance();
                pickerYear = c.get(Calendar.YEAR);
                pickerMonth = c.get(Calendar.MONTH);
                pickerDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dp = new DatePickerDialog(this,
                        R.style.DateDialogTheme, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // monthOfYear is zero-based and nothing is zero-padded, so month index 2
                        // and day 5 give text starting "3/5/" followed by the year.
                        dateText = monthOfYear + 1 + "/" + dayOfMonth + "/"
                                + year;
                        passportExpiryInput.setText(dateText);
                    }
                }, pickerYear, pickerMonth, pickerDay);
                dp.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                dp.show();
            }
        } finally {
            ClickTracker.onClickExit();
        }

    }

    /**
     * Order matters: loginPreferences and deviceId must be set before CaptchaTask builds its
     * request, the lists must exist before CountryListTask clears them, and docLabels and
     * attachedDocsLayout must be ready before refreshAttachments runs at the end.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.bookingregisterlogininfo);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        deviceId = WebServiceUtils.getDeviceId(this);
        loginPreferences = PreferenceHelper.getPreferences(this, "LOGINPREFERENCES", 0);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        final TextView mTitle = (TextView) findViewById(R.id.toollbar_title);
        mTitle.setText(R.string.register_reservation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClickEnter(view);
                try {

                    onBackPressed();
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        String propertyStatus = getIntent().getStringExtra("login");
        propertyType = getIntent().getStringExtra("key");
        String PropertyCategory = getIntent().getStringExtra("selectedType");
        String propertyDescription = getIntent().getStringExtra("descText");
        // propertyType and propertyId are the only extras kept in fields; the others are read into
        // locals.
        propertyId = getIntent().getStringExtra("selectedID");
        String tenantNumber = getIntent().getStringExtra("tenantNumber");


        countryList = new ArrayList<ReferenceItem>();
        countryList.clear();
        communicationList = new ArrayList<ReferenceItem>();
        communicationList.clear();
        nationalities = new ArrayList<String>();
        spareList = new ArrayList<String>();
        nationalities.clear();
        spareList.clear();

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.rl_mainlayout);


        checkAvailabilityButton = (TextView) findViewById(R.id.tv_Booking_checkAvaailbilty);


        usernameInput = (EditText) findViewById(R.id.et_Booking_username);
        passwordInput = (EditText) findViewById(R.id.et_Booking_password);
        retypePasswordInput = (EditText) findViewById(R.id.et_Booking_retype_password);

        passportDetailsLayout = (LinearLayout) findViewById(R.id.ll_booking_Passport_Details);

        nationalityButton = (Button) findViewById(R.id.et_Booking_nationality);
        titleButton = (Button) findViewById(R.id.et_Booking_title);
        nameInput = (EditText) findViewById(R.id.et_Booking_name);
        emiratesIdInput = (EditText) findViewById(R.id.et_Booking_emiratesid);
        passportIdInput = (EditText) findViewById(R.id.et_Booking_passportid);
        passportExpiryInput = (EditText) findViewById(R.id.et_Booking_passport_expiry);
        EditText addressInput1 = (EditText) findViewById(R.id.et_Booking_Address_1);
        EditText addressInput2 = (EditText) findViewById(R.id.et_Booking_Address_2);
        EditText cityInput = (EditText) findViewById(R.id.et_Booking_city);
        EditText poBoxInput = (EditText) findViewById(R.id.et_Booking_PO_BOX);
        EditText mobileInput = (EditText) findViewById(R.id.et_Booking_Mobile);
        EditText emailInput = (EditText) findViewById(R.id.et_Booking_Email);
        EditText retypeEmailInput = (EditText) findViewById(R.id.et_Booking_retype_Email);
        EditText homeNoInput = (EditText) findViewById(R.id.et_Booking_Home_No);
        EditText officeNumberInput = (EditText) findViewById(R.id.et_Booking_office_Number);
        captchaImage = (ImageView) findViewById(R.id.iv_BookingRegister_textimage);
        captchaTextInput = (EditText) findViewById(R.id.edt_BookingRegister_Captchatext);
        captchaRefreshImage = (ImageView) findViewById(R.id.iv_BookingRegister_Refreshimage);

        reserveButton = (Button) findViewById(R.id.Reserve_btn);

        // termsLink and termsText are bound to the same view id, so both fields refer to one
        // TextView.
        termsLink = (TextView) findViewById(R.id.terms_and_condition_txt);
        termsLink.setPaintFlags(termsLink.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);
        termsLink.setOnClickListener(this);

        termsCheckbox = (ImageView) findViewById(R.id.terms_conditions_check);
        termsCheckbox.setOnClickListener(this);

        termsLabel = (TextView) findViewById(R.id.terms_and_condition_txt_label);
        termsLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,
                "akrobat_bold"));

        termsText = (TextView) findViewById(R.id.terms_and_condition_txt);
        termsText.setTypeface(WebServiceUtils.loadAkrobatFont(this,
                "akrobat_bold"));

        termsText.setOnClickListener(this);
        termsText.setPaintFlags(termsLink.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);


        checkAvailabilityButton.setOnClickListener(this);
        nationalityButton.setOnClickListener(this);
        titleButton.setOnClickListener(this);
        passportExpiryInput.setOnClickListener(this);
        captchaRefreshImage.setOnClickListener(this);
        reserveButton.setOnClickListener(this);

        attachedDocsLayout = (LinearLayout) findViewById(R.id.attached_doc_listview);
        TextView attchedDocsTextView = (TextView) findViewById(R.id.attched_doc_textview);


        // The label order fixes the row indices 0 to 3 that attachedPositions and savedPositions
        // key on.
        documentCache.clear();
        docLabels = new ArrayList<String>();
        docLabels.clear();
        docLabels.add("Passport Copy Front");
        docLabels.add("Passport Copy Back");
        docLabels.add("emirates ID Copy Front");
        docLabels.add("emirates ID Copy Back");

        titles = new ArrayList<String>();
        titles.clear();
        titles.add("Mr.");
        titles.add("Mrs.");
        titles.add("Miss.");
        titles.add("Ms.");
        titles.add("Mr. Mrs.");


        // One connectivity check decides both startup calls. Only CountryListTask shows a progress
        // dialog; CaptchaTask runs silently.
        ConnectivityManager connectivityManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if ((networkInfo != null) && (networkInfo.isConnected() == true)) {
            new CountryListTask().execute();
        } else {

            TouchIdDialogs.showDismissDialog(this, "Network connection not found.", false);

        }

        if ((networkInfo != null) && (networkInfo.isConnected() == true)) {
            new CaptchaTask().execute();
        } else {
            TouchIdDialogs.showDismissDialog(this, "Captcha @NetworkConnection not available.", false);

        }

        // The attachment lists are new and empty for each instance, so this draws four rows with
        // nothing attached.
        refreshAttachments();

    }


    /**
     * Builds the dialog for showDialog: id 1 is the nationality list and id 2 the title list; any
     * other id returns null. Both reuse the custom_spinner layout and keep the selection in an
     * index field until Done.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 1) {
            nationalityDialog = new Dialog(this);
            nationalityDialog.setCancelable(true);
            nationalityDialog.setCanceledOnTouchOutside(true);
            Window window = nationalityDialog.getWindow();
            nationalityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


            nationalityDialog.setContentView(R.layout.custom_spinner);
            nationalityDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            ListView spinnerListview = (ListView) nationalityDialog.findViewById(R.id.spinnerListview);
            Button doneBtn = (Button) nationalityDialog.findViewById(R.id.doneBtn);

            ArrayAdapter listArrayAdapter;

            listArrayAdapter = new ArrayAdapter<String>(this,
                    R.layout.simple_list_item_single_choice, nationalities);
            spinnerListview.setAdapter(listArrayAdapter);
            spinnerListview.setItemChecked(selectedNationalityIndex, true);


            spinnerListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ClickTracker.onItemClickEnter(view, position);
                    try {

                        // A set session flag consumes this tap: it is cleared and the selection is
                        // left unchanged.
                        if (SessionManager.sessionExpired) {
                            SessionManager.sessionExpired = false;
                        } else {
                            selectedNationalityIndex = position;
                        }
                    } finally {
                        ClickTracker.onItemClickExit();
                    }

                }
            });


            doneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClickEnter(view);
                    try {

                        if (SessionManager.sessionExpired) {
                            SessionManager.sessionExpired = false;

                        } else {

                            // Done applies the index chosen in this dialog;
                            // selectedNationalityIndex keeps its old value if no item was tapped.
                            nationalityButton.setText(nationalities.get(selectedNationalityIndex));
                            nationality = nationalities.get(selectedNationalityIndex);

                            // Shows the Emirates ID field only for that exact nationality and the
                            // passport fields otherwise, matching the checks made on reserve.
                            if (nationality.equals("United Arab Emirates")) {
                                passportDetailsLayout.setVisibility(View.GONE);
                                emiratesIdInput.setVisibility(View.VISIBLE);

                            } else {
                                passportDetailsLayout.setVisibility(View.VISIBLE);
                                emiratesIdInput.setVisibility(View.GONE);
                            }
                            nationalityDialog.dismiss();
                            // Discards the cached dialog so the next showDialog(1) builds it again
                            // with the current list.
                            removeDialog(1);
                        }

                    } finally {
                        ClickTracker.onClickExit();
                    }

                }
            });

            nationalityDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {


                    nationalityDialog.dismiss();
                    removeDialog(1);

                }
            });
            return nationalityDialog;
        } else if (id == 2) {
            titleDialog = new Dialog(this);
            titleDialog.setCancelable(true);
            titleDialog.setCanceledOnTouchOutside(true);
            Window window = titleDialog.getWindow();
            titleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            titleDialog.setContentView(R.layout.custom_spinner);
            titleDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            ListView spinnerListview = (ListView) titleDialog.findViewById(R.id.spinnerListview);
            Button doneBtn = (Button) titleDialog.findViewById(R.id.doneBtn);

            ArrayAdapter listArrayAdapter;

            listArrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice, titles);
            spinnerListview.setAdapter(listArrayAdapter);
            spinnerListview.setItemChecked(selectedTitleIndex, true);

            spinnerListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ClickTracker.onItemClickEnter(view, position);
                    try {

                        if (SessionManager.sessionExpired) {
                            SessionManager.sessionExpired = false;

                        } else {
                            selectedTitleIndex = position;
                        }

                    } finally {
                        ClickTracker.onItemClickExit();
                    }

                }
            });

            doneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClickEnter(view);
                    try {

                        if (SessionManager.sessionExpired) {
                            SessionManager.sessionExpired = false;

                        } else {
                            titleButton.setText(titles.get(selectedTitleIndex));

                            // Indices 0 to 3 map to fixed codes; index 4 has no branch and leaves
                            // titleCode as it was.
                            if (selectedTitleIndex == 0) {
                                titleCode = "0001";
                            } else if (selectedTitleIndex == 1) {
                                titleCode = "0002";
                            } else if (selectedTitleIndex == 2) {
                                titleCode = "0003";
                            } else if (selectedTitleIndex == 3) {
                                titleCode = "0004";
                            }
                            titleDialog.dismiss();
                            removeDialog(1);
                        }

                    } finally {
                        ClickTracker.onClickExit();
                    }

                }
            });

            titleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {


                    titleDialog.dismiss();
                    removeDialog(1);

                }
            });
            return titleDialog;
        }

        return null;

    }


    /**
     * Loads reference data. onPreExecute clears both lists and shows the progress dialog.
     * doInBackground fills the lists from the parsed response. onPostExecute copies each country's
     * name into nationalities for the picker.
     */
    public class CountryListTask extends AsyncTask<Void, Void, Object> {


        @Override
        protected Object doInBackground(Void... params1) {
            try {
                String soapHeaderText = "<Username>" + "" + "</Username><Password>" + "" + "</Password>"
                        + "<PartnerID>" + "" + "</PartnerID>";
                if (true) {
                    soapHeaderText = soapHeaderText + "";
                }
                String soapBodyText;

                soapBodyText = "<GETSPFM_LM_ENQUIRY_PARAMETERS xmlns=\"http://tempuri.org/\">" + "" +
                        "</GETSPFM_LM_ENQUIRY_PARAMETERS>";
                enquiryResponse = WebServiceUtils
                        .invokeSoapService(soapHeaderText, soapBodyText, BookingRegisterLoginInformation.this);

                // A response of exactly "251" is not parsed, leaving both lists empty.
                if (!enquiryResponse.toString().equals("251")) {
                    XmlParser parser = new XmlParser();
                    Document doc = parser.parseXml(enquiryResponse.toString());
                    NodeList nodes = doc
                            .getElementsByTagName("GETSPFM_LM_ENQUIRY_PARAMETERSResult");
                    nodes = doc
                            .getElementsByTagName("CountryNames");

                    // Each CountryNames element becomes one ReferenceItem filled from its child
                    // elements; exceptions anywhere stop the parse and are swallowed.
                    for (int i = 0; i < nodes.getLength(); i++) {
                        Element e = (Element) nodes.item(i);
                        ReferenceItem s = new ReferenceItem();
                        s.setMandt(parser.getChildText(e, "MANDT"));
                        s.setSpras(parser.getChildText(e, "SPRAS"));
                        s.setLand1(parser.getChildText(e, "LAND1"));
                        s.setLandx(parser.getChildText(e, "LANDX"));
                        s.setNatio(parser.getChildText(e, "NATIO"));
                        s.setLandx50(parser.getChildText(e, "LANDX50"));
                        s.setNatio50(parser.getChildText(e, "NATIO50"));
                        s.setPrqSpregt(parser.getChildText(e, "PRQ_SPREGT"));
                        countryList.add(s);
                    }
                    nodes = doc
                            .getElementsByTagName("Communication");
                    for (int i = 0; i < nodes.getLength(); i++) {
                        Element e = (Element) nodes.item(i);
                        ReferenceItem s = new ReferenceItem();
                        s.setMandt1(parser.getChildText(e, "MANDT1"));
                        s.setCommType(parser.getChildText(e, "COMM_TYPE"));
                        s.setKeyNo(parser.getChildText(e, "KEY_NO"));
                        s.setMinLen(parser.getChildText(e, "MIN_LEN"));
                        s.setMaxLen(parser.getChildText(e, "MAX_LEN"));
                        communicationList.add(s);

                    }

                }

            } catch (Exception e) {

            }
            return null;

        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // A non-empty response copies names in countryList order; nationalities is not cleared
            // first, so it accumulates across runs.
            if (!enquiryResponse.toString().equals("")) {
                for (int i = 0; i < countryList.size(); i++) {
                    nationalities.add(countryList.get(i).getCountryName());
                }


            } else {
                TouchIdDialogs.showDismissDialog(BookingRegisterLoginInformation.this, "Login@Error occured Please try again.", false);

            }

        }

        @Override
        protected void onPreExecute() {
            countryList.clear();
            communicationList.clear();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(BookingRegisterLoginInformation.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(BookingRegisterLoginInformation.this);
            }
            progressDialog.setMessage(getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Asks the service whether the checked user name is taken, sending the name in the header and
     * the property type and id in the body.
     */
    public class UserExistsTask extends AsyncTask<Void, Void, Object> {
        NodeList nodes;

        @Override
        protected Object doInBackground(Void... params) {
            try {
                String soapHeaderText = "<Username>" + xmlText(checkedUserName) + "</Username><Password>" + "" + "</Password>"
                        + "<PartnerID>" + "" + "</PartnerID>";
                if (true) {
                    soapHeaderText = soapHeaderText + "";
                }
                String soapBodyText;

                soapBodyText = "<GETLDAP_USEREXISTS xmlns=\"http://tempuri.org/\"><sPrType>" + xmlText(propertyType) +
                        "</sPrType><sPropId>" + xmlText(propertyId) + "</sPropId></GETLDAP_USEREXISTS>";
                userExistsResponse = WebServiceUtils
                        .invokeSoapService(soapHeaderText, soapBodyText, BookingRegisterLoginInformation.this);

                if (!userExistsResponse.toString().equals("251")) {
                    XmlParser parser = new XmlParser();
                    Document doc = parser.parseXml(userExistsResponse.toString());
                    nodes = doc
                            .getElementsByTagName("GETLDAP_USEREXISTSResponse");

                    if ((nodes != null) && (nodes.getLength() != 0)) {

                        for (int i = 0; i < nodes.getLength(); i++) {
                            Element e = (Element) nodes.item(i);
                            userExistsResult = parser.getChildText(e, "GETLDAP_USEREXISTSResult");
                            // Any result text containing "False" marks the name as free, and
                            // anything else as taken; with several response nodes, the last one
                            // decides.
                            if (userExistsResult.contains("False")) {
                                userExists = false;
                            } else {
                                userExists = true;
                            }
                        }
                    }
                }

            } catch (Exception e) {

            }
            return null;

        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // A "251" response shows nothing, an empty one shows the error, and otherwise the
            // message reflects userExists.
            if (!userExistsResponse.toString().equals("251")) {
                String message;
                if (!userExistsResponse.toString().equals("")) {
                    message = userExists ? "Booking Register@user already exists." : "Booking Register@user available.";
                } else {
                    message = "Booking Register@Error occured Please try again.";
                }
                TouchIdDialogs.showDismissDialog(BookingRegisterLoginInformation.this, message, false);

            }


        }

        @Override
        protected void onPreExecute() {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(BookingRegisterLoginInformation.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(BookingRegisterLoginInformation.this);
            }
            progressDialog.setMessage(getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Fetches captcha text for this device with the stored login credentials in the header and
     * draws it into captchaImage. It shows no progress dialog and leaves progressDialog alone.
     */
    public class CaptchaTask extends AsyncTask<Void, Void, Object> {
        NodeList errorNodes, nodes;
        String error = "";

        @Override
        protected Object doInBackground(Void... params) {
            try {
                String soapHeaderText = "<Username>" + xmlText(loginPreferences.getString("USERNAME", "")) + "</Username><Password>" + xmlText(loginPreferences.getString("PASSWORD", "")) + "</Password>"
                        + "<PartnerID>" + xmlText(loginPreferences.getString("TENANTNUMBER", "")) + "</PartnerID>";
                if (true) {
                    soapHeaderText = soapHeaderText + "";
                }
                String soapBodyText;
                soapBodyText = "<generateCaptcha xmlns=\"http://tempuri.org/\"><sDeviceID>" + xmlText(deviceId) + "</sDeviceID><sTag>Booking</sTag></generateCaptcha>";
                captchaResponse = WebServiceUtils.invokeSoapService(soapHeaderText, soapBodyText, BookingRegisterLoginInformation.this);

                XmlParser parser = new XmlParser();
                Document doc = parser.parseXml(captchaResponse.toString());
                // The captcha text is the generateCaptchaResult child of the last
                // generateCaptchaResponse node; ErrorMsg of the last Error node is kept for the
                // failure message.
                nodes = doc
                        .getElementsByTagName("generateCaptchaResponse");
                if (nodes.getLength() != 0) {
                    for (int i = 0; i < nodes.getLength(); i++) {

                        HashMap<String, String> map = new HashMap<String, String>();
                        Element e = (Element) nodes.item(i);
                        captchaData = parser.getChildText(e, "generateCaptchaResult");
                    }
                }
                errorNodes = doc
                        .getElementsByTagName("Error");
                if (errorNodes.getLength() != 0) {

                    for (int i = 0; i < errorNodes.getLength(); i++) {
                        Element e = (Element) errorNodes.item(i);
                        error = parser.getChildText(e, "ErrorMsg");

                    }

                }
            } catch (Exception e) {
                userExistsResponse = "";
            }
            return captchaResponse;

        }

        @Override
        protected void onPostExecute(Object result) {

            // Reads the field rather than the result argument. Any non-empty response draws
            // captchaData as a 300 by 65 bitmap; an empty one shows the service error if any,
            // otherwise a fixed message.
            if (captchaResponse.toString().length() != 0) {
                captchaImage.setImageBitmap(WebServiceUtils.textToBitmap(captchaData, 300, 65));
            } else {
                if (!error.equals("")) {
                    TouchIdDialogs.showDismissDialog(BookingRegisterLoginInformation.this, "" + error + ".", false);

                } else {


                    TouchIdDialogs.showDismissDialog(BookingRegisterLoginInformation.this,
                            "Captcha Forgot Password @Login failure: unknown user id or bad password.", false);

                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Resets both fields so an exception before the service returns leaves them empty and
            // onPostExecute takes the failure branch.
            captchaResponse = "";
            captchaData = "";

        }
    }

    /**
     * Sends the captcha, device id and identity fields for validation. onPostExecute checks only
     * whether the response is empty, not its content, before starting ReserveTextTask.
     */
    public class ReserveValidationTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... params) {

            try {
                String soapHeaderText = "<Username>" + "" + "</Username><Password>" +
                        "" + "</Password>"
                        + "<PartnerID>" + "" + "</PartnerID>";
                if (true) {
                    soapHeaderText += "";
                }
                String soapBodyText;

                soapBodyText = "<GETSPFM_RESERVE_INPUT_VALIDATION xmlns=\"http://tempuri.org/\"><sCaptcha>" +
                        xmlText(captchaText) + "</sCaptcha><sDeviceID>" + xmlText(deviceId) + "</sDeviceID><sBPType></sBPType><sEmiratesID>" +
                        xmlText(emiratesId) + "</sEmiratesID><sPassportID>" + xmlText(passportNumber) + "</sPassportID><dPassportDate>" +
                        xmlText(passportExpiry) + "</dPassportDate><sVisaID></sVisaID><sTradeLicenceNo></sTradeLicenceNo>" +
                        "<dTradeLicenceDate></dTradeLicenceDate><sFullName>" + xmlText(fullName) + "</sFullName><sNation>" + xmlText(nationalityCode) +
                        "</sNation></GETSPFM_RESERVE_INPUT_VALIDATION>";
                validationResponse = WebServiceUtils
                        .invokeSoapService(soapHeaderText, soapBodyText, BookingRegisterLoginInformation.this);

                if (!validationResponse.toString().equals("251")) {

                    XmlParser parser = new XmlParser();
                    Document doc = parser.parseXml(validationResponse.toString());
                    NodeList nodes = doc
                            .getElementsByTagName("GETSPFM_RESERVE_INPUT_VALIDATIONResult");
                    nodes = doc.getElementsByTagName("");

                    for (int i = 0; i < nodes.getLength(); i++) {
                        Element e = (Element) nodes.item(i);
                        String id = parser.getChildText(e, "ID");

                    }

                }
            } catch (Exception e1) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object whilFlag) {
            super.onPostExecute(whilFlag);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (!validationResponse.toString().equals("251")) {
                if (!validationResponse.toString().equals("")) {
                    NetworkInfo cmConnection_3 = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    // Connectivity is checked again before the second call. Dismissing first and
                    // then calling execute, which runs the next onPreExecute at once, means each
                    // task's progress dialog is closed before the next replaces the field.
                    if (cmConnection_3 != null && cmConnection_3.isConnected()) {
                        new ReserveTextTask().execute();
                    } else {
                        TouchIdDialogs.showDismissDialog(BookingRegisterLoginInformation.this, "Network connection not found.", false);
                    }

                } else {
                    TouchIdDialogs.showDismissDialog(BookingRegisterLoginInformation.this, "Booking@Error occured Please try again.", false);

                }


            }
        }

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(BookingRegisterLoginInformation.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(BookingRegisterLoginInformation.this);
            }
            progressDialog.setMessage(getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();


        }
    }

    /**
     * Fetches the text to show after validation; the body's two elements carry captchaText and
     * deviceId.
     */
    public class ReserveTextTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... params) {


            try {
                String soapHeaderText = "<Username>" + "" + "</Username><Password>" +
                        "" + "</Password>"
                        + "<PartnerID>" + "" + "</PartnerID>";
                if (true) {
                    soapHeaderText += "";
                }
                String soapBodyText;


                soapBodyText = "<GETSPFM_RESERVE_TEXT_GET xmlns=\"http://tempuri.org/\"><sPartnerId>" +
                        xmlText(captchaText) + "</sPartnerId><rotype>" + xmlText(deviceId) + "</rotype></GETSPFM_RESERVE_TEXT_GET>";
                reserveTextResponse = WebServiceUtils
                        .invokeSoapService(soapHeaderText, soapBodyText, BookingRegisterLoginInformation.this);

                if (!reserveTextResponse.toString().equals("251")) {

                    XmlParser parser = new XmlParser();
                    Document doc = parser.parseXml(reserveTextResponse.toString());
                    NodeList nodes = doc
                            .getElementsByTagName("GETSPFM_RESERVE_INPUT_VALIDATIONResult");
                    nodes = doc.getElementsByTagName("MsgFormattedText");

                    // validationMessage takes the MsgText of the last MsgFormattedText node; with
                    // no nodes it keeps its previous value.
                    if (nodes.getLength() > 0) {
                        for (int i = 0; i < nodes.getLength(); i++) {
                            Element e = (Element) nodes.item(i);
                            validationMessage = parser.getChildText(e, "MsgText");

                        }
                    }

                }
            } catch (Exception e1) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object whilFlag) {
            super.onPostExecute(whilFlag);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (!reserveTextResponse.toString().equals("251")) {
                if (!reserveTextResponse.toString().equals("")) {
                    // An empty message shows nothing at all; a non-empty one opens
                    // showResultDialog.
                    if (!validationMessage.equals("")) {
                        showResultDialog(validationMessage);
                    }
                } else {
                    TouchIdDialogs.showDismissDialog(BookingRegisterLoginInformation.this, "Booking@Error occured Please try again.", false);

                }


            }
        }

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(BookingRegisterLoginInformation.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(BookingRegisterLoginInformation.this);
            }
            progressDialog.setMessage(getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();


        }
    }

}
