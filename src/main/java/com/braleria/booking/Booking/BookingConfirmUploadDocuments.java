/*
 * Collects the front and back images or files of an identity document, attaches them to a
 * reservation and reacts to the payment result. The camera, the gallery or a folder browser
 * supplies a path into the static selectedFilePath. uploadFrontSide or uploadBackSide turns that
 * path into a Base64 row in the static uploadedFileRows and a display item in uploadedDocuments,
 * which renderDocumentList draws. The payment button needs both sides and then runs
 * UploadReserveDocsTask, whose receipt number is later checked against a key-value result arriving
 * under request code 1011. That result starts ReservePaymentUpdateTask when the decision is ACCEPT
 * and CancelPaymentTask for any other decision.
 */
package com.braleria.booking.Booking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.braleria.booking.unregistered.StoredCredentialCodec;
import app.http.state.ClickTracker;
import app.permissions.PermissionUtils;

import com.braleria.booking.unregistered.FeedbackItem;
import com.braleria.booking.unregistered.SessionManager;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

//Purpose :It is used to upload documents and conform payment for reservating.
public class BookingConfirmUploadDocuments extends TimeoutActivity implements View.OnClickListener {
    /**
     * Picker row for the front side. A gallery pick hides it, and removing the front-side item
     * from the list shows it again.
     */
    LinearLayout frontSideLayout;
    LinearLayout backSideLayout;
    TextView uploadDocumentsButton, makePaymentButton, frontBrowseButton,backBrowseButton;
    /**
     * All three AsyncTasks share this dialog, and each onPreExecute replaces it. uploadResponse is
     * reset to "" before every upload so onPostExecute can tell a call that never returned.
     */
    ProgressDialog progressDialog; Object uploadResponse,cancelResponse;
    /**
     * Parallel lists for the folder browser, filled in the same order by populateFileBrowser. A
     * clicked list position therefore indexes browserPaths directly.
     */
    private List<String> displayNames = null; private List<String> browserPaths = null;
    /**
     * The browser starts at rootDirectory. cameraImageFile is the file the camera is told to write
     * into, and onActivityResult reads it back under request code 1.
     */
    private String rootDirectory = "/sdcard"; ListView fileListView; File selectedFile,cameraImageFile;
    Dialog fileBrowserDialog,cameraGalleryDialog;
    /**
     * Static, so the values outlive one instance of the screen. The browser, camera and gallery
     * handlers write them, and the two upload methods read them.
     */
    static String selectedFileName = "",selectedFilePath = "";
    /**
     * Scratch state for the upload in progress. The camera button also reuses documentName to
     * build its timestamped file name.
     */
    String documentName,fileExtension,fileSizeText,fileContent,currentDirectory,uploadSuccess,recipientNumber,reserveNo;
    /**
     * Fields of the parsed payment response. onActivityResult resets each one to "" before
     * parsing, and the two payment tasks copy them into their SOAP bodies. receiptNumber comes
     * from the document-upload response and must equal referenceNumber before any payment call is
     * made.
     */
    String receiptNumber="",responseBody="",paymentToken="",token="",reserveDays="",reserveTime="",reserveHours="",recurringFrequency="",recurringInstallments="",recurringAmount="",
                   recurringStartDate="",siStatus="",expectedToken="",decision="",profileId="",transactionUuid="",requestAmount="",requestCurrency="",paymentMethod="",reasonCode="",authAmount="",authTransRefNo="",
                   authResponse="",authAvsCode="",authAvsCodeRaw="",authCvResult="",authCvResultRaw="",message="",authCode="",referenceNumber="",transactionId="";

    /**
     * onCreate clears these lists together with the static ones.
     */
    ArrayList<String>tempListA = new ArrayList<String>(); ArrayList<String> tempListB = new ArrayList<String>(); ArrayList<String> tempListC = new ArrayList<String>();
    ArrayList<String> tempListD = new ArrayList<String>(); List<String> tempStringList = new ArrayList<String>();
    /**
     * frontUploaded and backUploaded gate the payment button and are recomputed from
     * uploadedDocuments after every upload and removal. duplicateFound and emptyFileFound are
     * reset at the start of each upload.
     */
    boolean frontUploaded=false,backUploaded = false,duplicateFound=false,emptyFileFound=false;
    /**
     * Builder for one five-element row: file name, extension, size text, Base64 content and
     * document title. It is replaced by a fresh list after use, so the next clear() cannot empty a
     * row already stored in uploadedFileRows.
     */
    List<String> currentFileRow = new ArrayList<String>();
    /**
     * Static store of rows sent by UploadReserveDocsTask. onCreate clears it so a new screen does
     * not resend rows from an earlier visit.
     */
    public static List<List<String>>uploadedFileRows = new ArrayList<List<String>>();
    public static ArrayList<HashMap<String, String>> paymentResponseRows = new ArrayList<HashMap<String, String>>();
    /**
     * Items drawn by renderDocumentList. The position of each item is the index captured by its
     * row's view and remove listeners.
     */
    LinearLayout documentListLayout; List<FeedbackItem> uploadedDocuments = new ArrayList<FeedbackItem>();
    /**
     * These views are reassigned for every inflated row, so after rendering they refer only to the
     * last row.
     */
    TextView documentNameView,fileNameView,toolbarTitle,fileSizeView,frontPathView,backPathView,removeButton;
    /**
     * Reservation keys come from intent extras in onCreate. currentSide is "front" or "back" and
     * picks the path view and upload method; currentDocumentName is the title stored as the fifth
     * row element.
     */
    String partnerNumber = "",currentSide = "",currentDate = "",currentDateCompact = "",reserveNumber = "",companyCode = "",salesOfficeNumber = "",salesGroupNumber = "",unitNumber = "",leaseCommissionAmount = "",objectId = "",currentDocumentName = "",errorMessage="";
    public Toolbar toolbar;ImageView viewDocumentIcon;
    /**
     * Produces the Base64 JPEG sent for an image. While both sides are at least 1024 pixels,
     * inSampleSize is raised by one and the file decoded again, so a 1500x1200 image decoded with
     * sample size 2 becomes 750x600 and the loop stops. Any decode exception is swallowed here,
     * but a null bitmap or an invalid quality throws later and reaches encodeFileSafely.
     */
    private String encodeImageToBase64(String imagePath) {
        Bitmap bm = null; try {
            String fullPath = resolveImagePath(imagePath); BitmapFactory.Options options = null;
            // Null options on the first decode give a full-size bitmap, and its size decides
            // whether subsampling is needed at all.
            bm = BitmapFactory.decodeFile(fullPath, options); if (bm.getWidth()  >= 1024 && bm.getHeight() >= 1024) {
                options = new BitmapFactory.Options(); options.inSampleSize = 1;
                // Both sides must reach 1024 to keep shrinking, so a tall 3000x900 image is never
                // subsampled.
                while(bm.getWidth() >= 1024 && bm.getHeight() >= 1024) {
                    options.inSampleSize++; bm = BitmapFactory.decodeFile(fullPath, options);
                }}
        } catch(Exception e) {e.getMessage();} int quality = 104;
        // lower the JPEG quality until the compressed image is below 40960 bytes
        int compressedSize = 40960;
        while (compressedSize >= 40960) { ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The quality starts at 104 and is lowered before each try, so the first try uses 99,
            // then 94, 89 and so on. If 99 gives 60000 bytes and 94 gives 38000, the loop ends
            // with quality 94. Once the quality would fall below zero, Bitmap.compress throws
            // IllegalArgumentException, and encodeFileSafely turns that into "large file".
            quality = quality - 5; bm.compress(Bitmap.CompressFormat.JPEG, quality, baos); compressedSize = baos.toByteArray().length;}
        // The stream used inside the loop is out of scope here, so the image is compressed once
        // more at the final quality to get the bytes. DEFAULT Base64 inserts line breaks into the
        // output.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(); bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] b = baos.toByteArray(); return android.util.Base64.encodeToString(b,
                android.util.Base64.DEFAULT);
    }
    /**
     * Rebuilds every row from uploadedDocuments after each change. Each row's listeners capture
     * that row's index, so the list must be redrawn after any removal to keep the captured indexes
     * matching the list.
     */
    private void renderDocumentList() {
        documentListLayout.removeAllViews(); for (int i = 0; i < uploadedDocuments.size(); i++) {
            LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with no parent means the layout's root layout parameters are dropped,
            // which the lint suppression acknowledges.
            @SuppressLint("InflateParams") View inflatedLayout = layoutInflater.inflate(R.layout.new_service_request_inflater_phase2, null);
            documentNameView = (TextView) inflatedLayout.findViewById(R.id.document_name);
            fileNameView = (TextView) inflatedLayout.findViewById(R.id.file_name);
            fileSizeView = (TextView) inflatedLayout.findViewById(R.id.file_size);
            viewDocumentIcon = (ImageView) inflatedLayout.findViewById(R.id.view_copy);
            removeButton = (TextView) inflatedLayout.findViewById(R.id.remove);
            int docSize = uploadedDocuments.size(); try {
                documentNameView.setText(uploadedDocuments.get(i).getTitle()); fileNameView.setText(uploadedDocuments.get(i).getImageUrl());
                // The loop variable is copied into a final local so the anonymous listeners below
                // can capture it.
                fileSizeView.setText(uploadedDocuments.get(i).getCode()); final int index = i; viewDocumentIcon.setOnClickListener(new View.OnClickListener() {
                    // Every handler wraps its body in try/finally so that each trackClickStart is
                    // paired with trackClickEnd, even on an early return.
                    public void onClick(View v) {ClickTracker.trackClickStart(v); try{
                        // A pending session-expiry flag swallows this click once and is cleared,
                        // so the next click works normally.
                        if (SessionManager.sessionExpired) { SessionManager.sessionExpired = false;
                            return; }
                        Intent openUploadedfile = new Intent();
                        openUploadedfile.setAction(Intent.ACTION_VIEW);
                        // The extension is whatever follows the last dot of the item's getLabel
                        // path. A path with no dot makes lastIndexOf return -1, so the whole path
                        // becomes the extension.
                        String path = uploadedDocuments.get(index).getLabel();
                        int x = 0; x = path.lastIndexOf("."); MimeTypeMap mime = MimeTypeMap.getSingleton();
                        String ext = path.substring(x + 1);
                        String type = mime.getMimeTypeFromExtension(ext); File file = new File(path); Uri uri;
                        if (ext.equals("octet-stream")) {
                            uri = Uri.fromFile(file);
                            openUploadedfile.setDataAndType(uri, "image/*");
                        }
                        else if (ext.equals("jpeg") || ext.equals("png") || ext.equals("jpg")) {
                            uri = Uri.fromFile(file);
                            openUploadedfile.setDataAndType(uri, "image/*");
                        }
                        else if (type.contains("pdf")) {
                            uri = Uri.fromFile(file);
                            openUploadedfile.setDataAndType(uri, "application/pdf");
                        }
                        // When no installed app handles the intent, startActivity throws, and the
                        // user sees a dialog instead of a crash.
                        try {
                            startActivity(openUploadedfile);
                        } catch (Exception e) {
                            TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking@No Application available to view the file.", false);
                        }
                    }finally {ClickTracker.trackClickEnd();}} });

                // Removal re-shows the picker row for the removed item's side, deletes the item,
                // deletes one matching upload row, recomputes both side flags and redraws.
                removeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {ClickTracker.trackClickStart(v); try{
                        String removedTitle = uploadedDocuments.get(index).getTitle();
                        // Rows are matched on their file name (element 0) and document title
                        // (element 4). The file name here is the last path segment of the item's
                        // getLabel value.
                        String removedName = new File(uploadedDocuments.get(index).getLabel()).getName();
                        if ("Emirates ID front side".equals(removedTitle)) {frontSideLayout.setVisibility(View.VISIBLE);
                        if(backSideLayout.getVisibility() == View.GONE){backSideLayout.setVisibility(View.GONE);}} else if ("Emirates ID back side".equals(removedTitle)) {
                            backSideLayout.setVisibility(View.VISIBLE);
                            if(frontSideLayout.getVisibility() == View.GONE){frontSideLayout.setVisibility(View.GONE);}
                        }
                        uploadedDocuments.remove(index);
                        // The break removes only the first matching row, even if several rows
                        // share the same name and title.
                        for (int r = 0; r < uploadedFileRows.size(); r++) {
                            if (uploadedFileRows.get(r).get(0).equals(removedName) && uploadedFileRows.get(r).get(4).equals(removedTitle)) {
                                uploadedFileRows.remove(r);
                                break;
                            }
                        }
                        // The flags follow what remains in the list, so removing the front side
                        // blocks payment again until a new front-side file is added.
                        frontUploaded = hasDocument("Emirates ID front side");
                        backUploaded = hasDocument("Emirates ID back side");
                        renderDocumentList();
                    }finally {ClickTracker.trackClickEnd();}}
                });
            } catch (Exception e) {e.getMessage();} documentListLayout.addView(inflatedLayout);
        } }
    /**
     * Returns Base64 image data, or the literal "large file" if encoding throws for any reason.
     * The upload methods test for that literal to show the too-large dialog.
     */
    private String encodeFileSafely(String filePath) {
        String encodedData = "large file"; try { encodedData = encodeImageToBase64(filePath); } catch (Exception encodeError) {
        }
        return encodedData;
    }
    /**
     * String.valueOf turns null into the text "null". TextUtils.htmlEncode escapes <, >, &, ' and
     * " so values cannot break the hand-built SOAP XML.
     */
    private static String escapeXml(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
    /**
     * Linear search by title. Calling equals on the argument means an item whose title is null
     * does not throw.
     */
    private boolean hasDocument(String title) {
        for (FeedbackItem item : uploadedDocuments) {
            if (title.equals(item.getTitle())) return true;
        }
        return false;
    }
    /**
     * Refills both browser lists for the given folder and records it as currentDirectory.
     * currentDirectory later prefixes the chosen file name.
     */
    private void populateFileBrowser(String path) {
        currentDirectory = path;
        displayNames = new ArrayList<>();
        browserPaths = new ArrayList<>();
        File currentFolder = new File(path);
        // listFiles returns null when the path is not a readable directory. In that case only the
        // root and parent entries, if any, are shown.
        File[] fileList = currentFolder.listFiles();

        // Outside the root the list starts with two navigation entries. For example, at
        // "/sdcard/DCIM" it starts with "/sdcard" (path "/sdcard") and "../" (path "/sdcard").
        if (!path.equals(rootDirectory)) {
            // Add root and parent directory entries
            displayNames.add(rootDirectory);
            browserPaths.add(rootDirectory);
            displayNames.add("../");
            browserPaths.add(currentFolder.getParent());
        }

        if (fileList != null) {
            for (File file : fileList) {
                if (file != null) {
                    // A path is added only together with its display name, which keeps list
                    // positions aligned with browserPaths.
                    browserPaths.add(file.getPath());
                    if (displayNames != null) {
                        displayNames.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                    }
                }
            }
        }

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, displayNames);
        fileListView.setAdapter(adapter);
    }
    /**
     * Maps a content URI string to a file path. The document id is split on ":" and its second
     * part is used as the MediaStore _id, so "image:42" looks up row 42 and returns its DATA
     * column. Any exception, such as a URI that is not a document or an id with no colon, falls
     * through to querying the URI itself.
     */
    private String resolveImagePath(String contentUriString) {
        String originalPath = contentUriString;
        Uri contentUri = Uri.parse(contentUriString);
        Cursor contentCursor = null;
        int columnIndex = 0;

        try {
            // Before KitKat docId is null, so the split below throws and control moves to the
            // fallback query.
            String docId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    ? DocumentsContract.getDocumentId(contentUri)
                    : null;

            String[] splitDocId = docId.split(":");
            String cleanedDocId = splitDocId[1];

            String[] projectionFields = { MediaStore.Images.Media.DATA };

            // Only the DATA column is requested, and the _id filter is passed as a bound argument.
            contentCursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projectionFields,
                    "_id=?",
                    new String[]{cleanedDocId},
                    null
            );

            if (contentCursor != null) {
                contentCursor.moveToFirst();
                columnIndex = contentCursor.getColumnIndex(projectionFields[0]);
                originalPath = contentCursor.getString(columnIndex);
                contentCursor.close();
                return originalPath;
            } else {
                return contentUri.getPath();
            }

        } catch (Exception exception) {
            // The fallback queries the URI directly and reads its DATA column. When there is no
            // cursor it returns the URI's path component.
            Cursor fallbackCursor = getContentResolver().query(contentUri, null, null, null, null);
            if (fallbackCursor != null) {
                fallbackCursor.moveToFirst();
                columnIndex = fallbackCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                originalPath = fallbackCursor.getString(columnIndex);
                fallbackCursor.close();
                return originalPath;
            } else {
                return contentUri.getPath();
            }
        }
    }

    /**
     * Used for gallery results. managedQuery hands the cursor's lifecycle to the activity, so the
     * cursor is not closed here. A null cursor yields null, and the caller then ignores the
     * result.
     */
    public String getRealPathFromUri(Uri contentUri, Activity activityContext) {
        String[] projectionArray = { MediaStore.Images.Media.DATA };
        // The projection asks only for the DATA column, which getColumnIndexOrThrow then requires
        // to exist.
        Cursor managedCursor = activityContext.managedQuery(contentUri, projectionArray, null, null, null);
        if (managedCursor == null) {
            return null;
        }

        int dataIndex = managedCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        managedCursor.moveToFirst();

        return managedCursor.getString(dataIndex);
    }

    /**
     * Adds the back-side file. An empty path view shows the select-file dialog. PDFs are read raw
     * and Base64-encoded, and other files go through image encoding, which is rejected when it
     * returns "large file". The item is then refused as a duplicate or an empty file, or appended
     * and drawn. Any exception inside is swallowed.
     */
    public void uploadBackSide(){
        if(backPathView.getText().toString().equals("")){
            TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking@Please select file to upload.", false);
        }
        else{
            try {
                duplicateFound=false;
                emptyFileFound=false;
                // The extension is the text after the last dot of the selected path, and the
                // display name is the static selectedFileName.
                int x = 0; currentFileRow.clear(); x = selectedFilePath.lastIndexOf("."); documentName =selectedFileName;
                // The size is the file length as a double in text form, so 2048 bytes gives
                // "2048.0" and an empty or missing file gives "0.0". "0.0" is the text the
                // empty-file checks look for.
                fileExtension = selectedFilePath.substring(x + 1); fileSizeText = String.valueOf( (double) new File(selectedFilePath).length());
                fileContent = encodeFileSafely(selectedFilePath);
                // For PDFs the image-encoding result is replaced with the raw file bytes in
                // Base64, produced by StoredCredentialCodec.
                if(fileExtension.equals("pdf")){ fileContent="";
                    File fileBrowser = new File(selectedFilePath);
                    try {
                        FileInputStream fis = new FileInputStream(fileBrowser);
                        // The buffer is sized to the file length and filled with a single read
                        // call.
                        byte[] data = new byte[(int) fileBrowser.length()];
                        fis.read(data);
                        // If reading fails, fileContent stays "" and the row is still built with
                        // empty content.
                        fileContent = new String(StoredCredentialCodec.encodeBase64(data));} catch (IOException e) { }
                    currentFileRow.add(documentName); currentFileRow.add(fileExtension);
                    currentFileRow.add(fileSizeText); currentFileRow.add(fileContent); currentFileRow.add(currentDocumentName);
                    // List.equals compares element by element, so an identical row is stored only
                    // once. A "0.0" size is never stored.
                    if(!uploadedFileRows.contains(currentFileRow ) && !fileSizeText.equals("0.0")){ uploadedFileRows.add(currentFileRow );}
                    FeedbackItem mMenuItem = new FeedbackItem();
                    mMenuItem .setTitle("Emirates ID back side");
                    mMenuItem .setName("Emirates ID back side");
                    // Replaced before the next upload can call clear(), because the stored row is
                    // this same list object.
                    currentFileRow = new ArrayList<String>();
                    mMenuItem.setFileSize(fileSizeText);
                    mMenuItem.setViewLabel("View Document");
                    mMenuItem.setRemoveLabel("Remove");
                    mMenuItem.setFilePath(selectedFilePath);
                    // The scan stops at the first existing item whose getImageUrl equals the new
                    // item's. Otherwise it stops as soon as the new item's getCode is "0.0". For
                    // an empty list, the else branch below makes only the "0.0" check.
                    if (uploadedDocuments.size() != 0){
                        for(int j=0;j<uploadedDocuments.size();j++){
                            String existingPath = uploadedDocuments.get(j).getImageUrl();
                            String newPath = mMenuItem.getImageUrl();
                            String newFileSize = mMenuItem.getCode();
                            if(existingPath.equals(newPath)){
                                duplicateFound = true;
                                break;
                            }
                            else if(newFileSize.equals("0.0")){
                                emptyFileFound=true;
                                break;
                            }
                        }
                        // A duplicate or empty item shows a dialog and is not appended to
                        // uploadedDocuments.
                        if(duplicateFound){
                            if(duplicateFound){TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking@File already uploaded.", false);}
                        }
                        else if(emptyFileFound){
                            if(emptyFileFound){TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking@Uploaded file has no Content. Please select another file to upload.", false);}
                        }
                        else {
                            uploadedDocuments.add(mMenuItem);
                            renderDocumentList();
                        }
                    }
                    else{
                        if(mMenuItem.getCode().equals("0.0")){
                            TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking@Uploaded file has no Content. Please select another file to upload.", false);
                        } else {
                            uploadedDocuments.add(mMenuItem);
                            renderDocumentList();
                        }
                    }backPathView.setText("");}
                else{
                    // "large file" comes from encodeFileSafely. The early return clears the path
                    // view but skips the backUploaded recomputation, so the flag keeps the false
                    // set when the camera or gallery button was pressed.
                    if(fileContent.equals("large file")){
                        TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking@File is too large to upload.", false);
                        backPathView.setText("");
                        return;
                    }
                    // The row stores the result of this second encoding call.
                    fileContent = encodeFileSafely(selectedFilePath);
                    currentFileRow.add(documentName); currentFileRow.add(fileExtension);
                    currentFileRow.add(fileSizeText); currentFileRow.add(fileContent);currentFileRow.add(currentDocumentName);
                    // Same rule as for PDFs: an identical row is stored once and a "0.0" size is
                    // never stored.
                    if(!uploadedFileRows.contains(currentFileRow ) && !fileSizeText.equals("0.0")){ uploadedFileRows.add(currentFileRow);}
                    FeedbackItem mMenuItem = new FeedbackItem();
                    mMenuItem.setTitle("Emirates ID back side");
                    mMenuItem.setName("Emirates ID back side");
                    currentFileRow = new ArrayList<String>();
                    mMenuItem.setFileSize(fileSizeText);
                    mMenuItem.setViewLabel("View Document");
                    mMenuItem.setRemoveLabel("Remove");
                    mMenuItem.setFilePath(selectedFilePath);
                    // Same duplicate and empty checks as the PDF branch, against the getImageUrl
                    // and getCode values.
                    if (uploadedDocuments.size() != 0){
                        for(int j=0;j<uploadedDocuments.size();j++){ String existingPath = uploadedDocuments.get(j).getImageUrl();
                            String newPath = mMenuItem.getImageUrl();
                            String newFileSize = mMenuItem.getCode();
                            if(existingPath.equals(newPath)){
                                duplicateFound = true;
                                break;
                            }
                            else if(newFileSize.equals("0.0")){ emptyFileFound=true;
                                break;
                            }
                        }
                        if(duplicateFound){
                            if(duplicateFound){TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking@File already uploaded.", false);}
                        }
                        else if(emptyFileFound){
                            if(emptyFileFound){TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking@Uploaded file has no Content. Please select another file to upload.", false);}
                        }
                        else {
                            uploadedDocuments.add(mMenuItem);
                            renderDocumentList();
                        }
                    }
                    else{
                        if(mMenuItem.getCode().equals("0.0")){
                            TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking@Uploaded file has no Content. Please select another file to upload.", false);
                        }
                        else {
                            uploadedDocuments.add(mMenuItem);
                            renderDocumentList();
                        }
                    }
                    // The path view is cleared whether the item was added or rejected, so a retry
                    // needs a new selection.
                    backPathView.setText(""); }
                // Recomputed from the list, so a rejected file leaves the flag false unless an
                // earlier back-side item is still present.
                backUploaded = hasDocument("Emirates ID back side");
            }
            catch (Exception e) {
            }
        }}

    /**
     * Front-side counterpart of uploadBackSide. It reads frontPathView, titles the item and row
     * with the front-side name, clears frontPathView and recomputes frontUploaded. The checks and
     * their order are the same.
     */
    public void uploadFrontSide(){
        if(frontPathView.getText().toString().equals("")){
            TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking@Please select file to upload.", false);
        }
        else{
            try {
                duplicateFound=false;
                emptyFileFound=false;
                // Uses the same static selectedFilePath and selectedFileName as the back side.
                // Which side owns them is decided only by which method the caller runs.
                int x = 0; currentFileRow.clear(); x = selectedFilePath.lastIndexOf("."); documentName =selectedFileName;
                fileExtension = selectedFilePath.substring(x + 1); fileSizeText = String.valueOf( (double) new File(selectedFilePath).length());
                fileContent = encodeFileSafely(selectedFilePath);
                // PDF detection is an exact, case-sensitive match on the extension text, so "PDF"
                // takes the image path.
                if(fileExtension.equals("pdf")){ fileContent="";
                    File fileBrowser = new File(selectedFilePath);
                    try { FileInputStream fis = new FileInputStream(fileBrowser);
                        byte[] data = new byte[(int) fileBrowser.length()];
                        fis.read(data);
                        // PDF content is the whole file in Base64, with no size limit applied.
                        fileContent = new String(StoredCredentialCodec.encodeBase64(data));
                    } catch (IOException e) { }
                    currentFileRow.add(documentName);
                    currentFileRow.add(fileExtension);
                    currentFileRow.add(fileSizeText);
                    currentFileRow.add(fileContent);
                    currentFileRow.add(currentDocumentName);
                    // The row is stored before the duplicate checks below run on the display
                    // items.
                    if(!uploadedFileRows.contains(currentFileRow ) && !fileSizeText.equals("0.0")){ uploadedFileRows.add(currentFileRow);}
                    FeedbackItem mMenuItem = new FeedbackItem();
                    mMenuItem.setTitle("Emirates ID front side");
                    mMenuItem.setName("Emirates ID front side");
                    // A fresh builder list, so the row just stored is not cleared by the next
                    // call.
                    currentFileRow = new ArrayList<String>();
                    mMenuItem.setFileSize(fileSizeText);
                    mMenuItem.setViewLabel("View Document");
                    mMenuItem.setRemoveLabel("Remove");
                    mMenuItem.setFilePath(selectedFilePath);
                    // A non-empty list runs the duplicate scan; an empty list only checks for the
                    // "0.0" size.
                    if (uploadedDocuments.size() != 0){
                        for(int j=0;j<uploadedDocuments.size();j++){
                            String existingPath = uploadedDocuments.get(j).getImageUrl();
                            String newPath = mMenuItem.getImageUrl();
                            String newFileSize = mMenuItem.getCode();
                            if(existingPath.equals(newPath)){
                                duplicateFound = true;
                                break;
                            }
                            else if(newFileSize.equals("0.0")){
                                emptyFileFound=true;
                                break;
                            }
                        }
                        if(duplicateFound){
                            if(duplicateFound){TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking@File already uploaded.", false);}
                        }
                        else if(emptyFileFound){ if(emptyFileFound){TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking@Uploaded file has no Content. Please select another file to upload.", false); }
                        } else { uploadedDocuments.add(mMenuItem);
                            renderDocumentList();
                        }
                    } else{ if(mMenuItem.getCode().equals("0.0")){
                        TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking@Uploaded file has no Content. Please select another file to upload.", false);
                    } else {
                        uploadedDocuments.add(mMenuItem);
                        renderDocumentList();
                    }}frontPathView.setText("");}
                else{
                    // The too-large rejection clears the path and returns before frontUploaded is
                    // recomputed.
                    if(fileContent.equals("large file")){
                        TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking@File is too large to upload.", false);
                        frontPathView.setText("");
                        return;
                    }
                    // The row is filled from this second encoding call.
                    fileContent = encodeFileSafely(selectedFilePath); currentFileRow.add(documentName);
                    currentFileRow.add(fileExtension);currentFileRow.add(fileSizeText);
                    currentFileRow.add(fileContent); currentFileRow.add(currentDocumentName);
                    // The row is stored only if it is not an identical copy and its size is not
                    // "0.0".
                    if(!uploadedFileRows.contains(currentFileRow ) && !fileSizeText.equals("0.0")){ uploadedFileRows.add(currentFileRow );}
                    FeedbackItem mMenuItem = new FeedbackItem(); mMenuItem.setTitle("Emirates ID front side");
                    mMenuItem.setName("Emirates ID front side"); currentFileRow = new ArrayList<String>();
                    mMenuItem.setFileSize(fileSizeText); mMenuItem.setViewLabel("View Document");
                    mMenuItem.setRemoveLabel("Remove"); mMenuItem.setFilePath(selectedFilePath);
                    // Same getImageUrl duplicate scan and getCode "0.0" check as the back side.
                    if (uploadedDocuments.size() != 0){
                        for(int j=0;j<uploadedDocuments.size();j++){
                            String existingPath = uploadedDocuments.get(j).getImageUrl();
                            String newPath = mMenuItem.getImageUrl();
                            String newFileSize = mMenuItem.getCode();
                            if(existingPath.equals(newPath)){
                                duplicateFound = true;
                                break;
                            }
                            else if(newFileSize.equals("0.0")){
                                emptyFileFound=true;
                                break;
                            }}
                        if(duplicateFound){
                            if(duplicateFound){TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking@File already uploaded.", false);}
                        }
                        else if(emptyFileFound){if(emptyFileFound){TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking@Uploaded file has no Content. Please select another file to upload.", false); }
                        }
                        else {
                            uploadedDocuments.add(mMenuItem);
                            renderDocumentList();
                        }}
                    else{
                        // With no existing items, only an empty file is refused.
                        if(mMenuItem.getCode().equals("0.0")){
                            TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking@Uploaded file has no Content. Please select another file to upload.", false);
                        }
                        else {
                            uploadedDocuments.add(mMenuItem);
                            renderDocumentList();
                        }}frontPathView.setText("");
                }frontUploaded = hasDocument("Emirates ID front side");
            }
            catch (Exception e) {
            }}}

    /**
     * Handles three request codes, and only when the result is RESULT_OK: 1 for the camera, 2 for
     * the gallery, and 1011 for a payment result, which decides between the payment-update and
     * cancel calls.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                try {
                    FileInputStream in = null;

                    // Camera: without a prepared target file there is nothing to read, so the
                    // result is ignored.
                    if (cameraImageFile == null) return;

                    in = new FileInputStream(cameraImageFile);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 10;

                    String absolutePath = cameraImageFile.getAbsolutePath();
                    // The file name is the text after the last "/" of the absolute path.
                    selectedFileName = absolutePath.substring(absolutePath.lastIndexOf("/") + 1);

                    // The path is shown in the side's view and read back trimmed into
                    // selectedFilePath, because the upload methods need both the view text and the
                    // static path. Unlike the gallery branch, the picker row stays visible here.
                    if (currentSide.equals("front")) {
                        frontPathView.setText(absolutePath);
                        selectedFilePath = frontPathView.getText().toString().trim();
                        uploadFrontSide();
                    } else if (currentSide.equals("back")) {
                        backPathView.setText(absolutePath);
                        selectedFilePath = backPathView.getText().toString().trim();
                        uploadBackSide();
                    }

                } catch (Exception ignored) { }

            } else if (requestCode == 2) {
                    // Gallery: the picked URI becomes a file path through MediaStore. A null path
                    // ends the handling silently.
                    String selectedImagePath = getRealPathFromUri(data.getData(), this);
                    if (selectedImagePath == null) {
                        return;
                    }
                    selectedFileName = selectedImagePath.substring(selectedImagePath.lastIndexOf("/") + 1);
                    if (currentSide.equals("front")) {
                        frontPathView.setText(selectedImagePath);
                        selectedFilePath = frontPathView.getText().toString().trim();
                        // Hides this side's picker row; the remove button in renderDocumentList
                        // shows it again.
                        frontSideLayout.setVisibility(View.GONE);
                        uploadFrontSide();
                    } else if (currentSide.equals("back")) {
                        backPathView.setText(selectedImagePath);
                        selectedFilePath = backPathView.getText().toString().trim();
                        backSideLayout.setVisibility(View.GONE);
                        uploadBackSide();
                    }
            } else if (requestCode == 1011) {
                // The payment result is read from the "mResponseData" extra, split on "=", and its
                // second piece decoded as Base64. Missing data or an empty extra leaves every
                // field as it was.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    String mResponseData = "";
                    if (extras != null) mResponseData = extras.getString("mResponseData");
                    if (mResponseData != null && !mResponseData.equals("")) {
                        String paramValues[] = mResponseData.split("=");

                        // Every payment field is blanked first, so a key missing from this
                        // response cannot keep a value from an earlier one.
                        try {
                            referenceNumber = "";
                            responseBody = "";
                            authCode = "";
                            paymentToken = "";
                            token = "";
                            transactionId = "";
                            decision = "";
                            profileId = "";
                            transactionUuid = "";
                            requestAmount = "";
                            requestCurrency = "";
                            paymentMethod = "";
                            reasonCode = "";
                            authAmount = "";
                            authTransRefNo = "";
                            authResponse = "";
                            authAvsCode = "";
                            authAvsCodeRaw = "";
                            authCvResult = "";
                            authCvResultRaw = "";
                            message = "";
                            recurringFrequency = "";
                            recurringInstallments = "";
                            recurringAmount = "";
                            recurringStartDate = "";

                            // Flag 0 is Base64.DEFAULT. A bad encoding name would raise
                            // UnsupportedEncodingException, which is an IOException and is caught
                            // at the end of the block.
                            byte[] data1 = android.util.Base64.decode(paramValues[1],0);
                            responseBody = new String(data1, "UTF-8");
                            ArrayList<String> splitByTokens = new ArrayList<>();
                            // The first nextToken("&") switches the tokenizer's delimiter to "&"
                            // for every later call. So "decision=ACCEPT&auth_code=123" yields
                            // "decision=ACCEPT" and "auth_code=123".
                            StringTokenizer tokenizer = new StringTokenizer(responseBody);
                            ArrayList<HashMap<String, String>> paymentInfoRecords = new ArrayList<>();
                            paymentInfoRecords.clear();
                            while (tokenizer.hasMoreTokens()) {
                                try {
                                    splitByTokens.add(tokenizer.nextToken("&"));
                                } catch (NoSuchElementException nsee) {
                                    break;
                                }
                            }

                            //iterate on array list
                            for (String pair : splitByTokens) {
                                //parse keys and values
                                StringTokenizer sstk = new StringTokenizer(pair, "=");
                                // Each pair is split on "=". "a=b" becomes one map entry a→b. For
                                // "a=b=c" the key a gets the value b, and the leftover c has no
                                // value, so the loop breaks. "a=" gives no entry at all.
                                String key;
                                String result;
                                while (sstk.hasMoreTokens()) {
                                    try {
                                        key = sstk.nextToken();
                                        result = sstk.nextToken();
                                        //creating hashmap for each parameter
                                        HashMap<String, String> recordMap = new HashMap<>();
                                        // adding key & value to hashmap
                                        recordMap.put(key, result);
                                        // Each pair gets its own single-entry map, and the list
                                        // keeps the order of the response.
                                        paymentInfoRecords.add(recordMap);
                                    } catch (NoSuchElementException nsee) {
                                        break;
                                    }
                                }
                            }

                            // Recognised keys are copied into fields, and a key that appears twice
                            // keeps its later value. Keys not listed here are ignored.
                            for (int k = 0; k < paymentInfoRecords.size(); k++) {
                                if (paymentInfoRecords.get(k).containsKey("req_reference_number")) {
                                    referenceNumber = paymentInfoRecords.get(k).get("req_reference_number");
                                }
                                if (paymentInfoRecords.get(k).containsKey("auth_code")) {
                                    authCode = paymentInfoRecords.get(k).get("auth_code");
                                }
                                if (paymentInfoRecords.get(k).containsKey("transaction_id")) {
                                    transactionId = paymentInfoRecords.get(k).get("transaction_id");
                                }
                                if (paymentInfoRecords.get(k).containsKey("decision")) {
                                    decision = paymentInfoRecords.get(k).get("decision");
                                }
                                if (paymentInfoRecords.get(k).containsKey("req_profile_id")) {
                                    profileId = paymentInfoRecords.get(k).get("req_profile_id");
                                }
                                if (paymentInfoRecords.get(k).containsKey("req_transaction_uuid")) {
                                    transactionUuid = paymentInfoRecords.get(k).get("req_transaction_uuid");
                                }
                                if (paymentInfoRecords.get(k).containsKey("req_amount")) {
                                    requestAmount = paymentInfoRecords.get(k).get("req_amount");
                                }
                                if (paymentInfoRecords.get(k).containsKey("req_currency")) {
                                    requestCurrency = paymentInfoRecords.get(k).get("req_currency");
                                }
                                if (paymentInfoRecords.get(k).containsKey("req_payment_method")) {
                                    paymentMethod = paymentInfoRecords.get(k).get("req_payment_method");
                                }
                                if (paymentInfoRecords.get(k).containsKey("reason_code")) {
                                    reasonCode = paymentInfoRecords.get(k).get("reason_code");
                                }
                                if (paymentInfoRecords.get(k).containsKey("auth_amount")) {
                                    authAmount = paymentInfoRecords.get(k).get("auth_amount");
                                }
                                if (paymentInfoRecords.get(k).containsKey("auth_trans_ref_no")) {
                                    authTransRefNo = paymentInfoRecords.get(k).get("auth_trans_ref_no");
                                }
                                if (paymentInfoRecords.get(k).containsKey("auth_response")) {
                                    authResponse = paymentInfoRecords.get(k).get("auth_response");
                                }
                                if (paymentInfoRecords.get(k).containsKey("auth_avs_code")) {
                                    authAvsCode = paymentInfoRecords.get(k).get("auth_avs_code");
                                }
                                if (paymentInfoRecords.get(k).containsKey("auth_avs_code_raw")) {
                                    authAvsCodeRaw = paymentInfoRecords.get(k).get("auth_avs_code_raw");
                                }
                                if (paymentInfoRecords.get(k).containsKey("auth_cv_result")) {
                                    authCvResult = paymentInfoRecords.get(k).get("auth_cv_result");
                                }
                                if (paymentInfoRecords.get(k).containsKey("auth_cv_result_raw")) {
                                    authCvResultRaw = paymentInfoRecords.get(k).get("auth_cv_result_raw");
                                }
                                if (paymentInfoRecords.get(k).containsKey("auth_time")) {
                                    String autTime = paymentInfoRecords.get(k).get("auth_time");
                                }
                                if (paymentInfoRecords.get(k).containsKey("message")) {
                                    message = paymentInfoRecords.get(k).get("message");
                                }
                                if (paymentInfoRecords.get(k).containsKey("payment_token")) {
                                    paymentToken = paymentInfoRecords.get(k).get("payment_token");
                                }
                                if (paymentInfoRecords.get(k).containsKey("req_recurring_frequency")) {
                                    recurringFrequency = paymentInfoRecords.get(k).get("req_recurring_frequency");
                                }
                                if (paymentInfoRecords.get(k).containsKey("req_recurring_number_of_installments")) {
                                    recurringInstallments = paymentInfoRecords.get(k).get("req_recurring_number_of_installments");
                                }
                                if (paymentInfoRecords.get(k).containsKey("req_recurring_amount")) {
                                    recurringAmount = paymentInfoRecords.get(k).get("req_recurring_amount");
                                }
                                if (paymentInfoRecords.get(k).containsKey("req_recurring_start_date")) {
                                    recurringStartDate = paymentInfoRecords.get(k).get("req_recurring_start_date");
                                }
                                // The token copied here is compared with expectedToken before any
                                // server call is made.
                                if (paymentInfoRecords.get(k).containsKey("token")) {
                                    token = paymentInfoRecords.get(k).get("token");
                                }
                            }
                        } catch (IOException e) { }
                        // An empty body shows the reference-not-generated dialog, and an empty
                        // decision returns silently. Otherwise the token must equal expectedToken
                        // and the reference number must equal the receipt from the document
                        // upload, checked in that order.
                        if (!responseBody.equals("")) {
                            if (decision.equals("")) {
                                return;
                            } else {
                                if (!token.equals(expectedToken)) {
                                    TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking Reservation@Token not matched.", false);
                                    return;
                                }
                                if (!referenceNumber.equals(receiptNumber)) {
                                    TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking Reservation@Reference number not matched.", false);
                                    return;
                                }
                                // Only the exact decision "ACCEPT" records the payment. Any other
                                // non-empty decision reports a cancellation through
                                // CancelPaymentTask.
                                if (decision.equals("ACCEPT")) {
                                    // Connectivity is tested on the active network. With no
                                    // network or no connection, the dialog appears and no task
                                    // starts.
                                    ConnectivityManager cm =
                                            (ConnectivityManager) BookingConfirmUploadDocuments.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                                    boolean isConnected = activeNetwork != null &&
                                            activeNetwork.isConnected();
                                    if (isConnected) {
                                        ReservePaymentUpdateTask reservePaymentUpdateTask = new ReservePaymentUpdateTask();
                                        reservePaymentUpdateTask.execute();
                                    } else {
                                        TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking Reservation@NetworkConnection not available.", false);
                                    }
                                } else {
                                    ConnectivityManager cm =
                                            (ConnectivityManager) BookingConfirmUploadDocuments.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                                    boolean isConnected = activeNetwork != null &&
                                            activeNetwork.isConnected();
                                    if (isConnected) {
                                        CancelPaymentTask cancelPaymentTask = new CancelPaymentTask();
                                        cancelPaymentTask.execute();
                                    } else {
                                        TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking Reservation@NetworkConnection not available.", false);
                                    }
                                }
                            }
                        } else {
                            TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking Reservation@Your reference number not generated", false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Both browse buttons open the camera/gallery chooser, but only after the camera permission
     * group check returns true. The payment button requires the front side, then the back side,
     * then a network connection before it starts the upload task.
     */
    @Override
    public void onClick(View v) { ClickTracker.trackClickStart(v); try {
        if(v == frontBrowseButton) {
            // The side and document title are recorded before the chooser opens; the result
            // handlers and upload methods read them later.
            if (PermissionUtils.requestPermissions(this, PermissionUtils.PermissionGroup.CAM)){
            currentSide = "front";
            currentDocumentName = "Emirates ID front side";
            selectedFileName = "";
            selectedFilePath = "";
            // Dialog 102 is built by onCreateDialog. Its handlers call removeDialog, so every
            // showDialog call builds a fresh dialog.
            showDialog(102);}
        }
        else if(v == backBrowseButton){
            if (PermissionUtils.requestPermissions(this, PermissionUtils.PermissionGroup.CAM)){
            currentSide = "back";
            currentDocumentName = "Emirates ID back side";
            selectedFileName = "";
            selectedFilePath = "";
            showDialog(102);}
        }else if(v == makePaymentButton){
            // The front side is checked first, so when both are missing only the front-side
            // message appears.
            if(!frontUploaded ){
                TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this,"Booking@Please upload Emirates ID front side", false);
            } else if(!backUploaded ){
                TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this,"Booking@Please upload Emirates ID back side.", false);
            } else{
                ConnectivityManager cm =(ConnectivityManager) BookingConfirmUploadDocuments.this.getSystemService(Context.CONNECTIVITY_SERVICE); NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null &&activeNetwork.isConnected();
                // An AsyncTask instance runs only once, so every press creates a new task.
                if (isConnected) {new UploadReserveDocsTask().execute();}
                else {TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this,"Booking Reservation@NetworkConnection not available.", false);
                }}}}finally{
        ClickTracker.trackClickEnd();}
    }

    /**
     * Sends the reservation keys and every stored file row in one SOAP call. It then reads the
     * receipt number and any error text into activity fields, and onPostExecute uses them to move
     * on to the profile screen.
     */
    public class UploadReserveDocsTask extends AsyncTask<Void, Void, Object> {
        @Override
        public void onPreExecute() {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(BookingConfirmUploadDocuments.this,    android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(BookingConfirmUploadDocuments.this);
            } progressDialog.setMessage("" + getString(R.string.plzWait)); progressDialog.setCancelable(false);
            // Resetting to "" means that if the service call throws, the empty response leads
            // onPostExecute to the connection-failure dialog.
            progressDialog.show(); uploadResponse = ""; }
        @Override
        public Object doInBackground(Void... param) {
            int i=0; try {
                // Each value from the intent extras is escaped before it goes into the hand-built
                // XML.
                String ESSReserveLogs = "<IS_RESERVE_LOG><BUKRS>"+escapeXml(companyCode)+"</BUKRS><SWENR>"+escapeXml(salesOfficeNumber)+"</SWENR><SGENR>"+ escapeXml(salesGroupNumber)+"</SGENR><ZZFL_UNIT_NO>"+escapeXml(unitNumber)+"</ZZFL_UNIT_NO><LEASE_COMMISSION_AMT>"+escapeXml(leaseCommissionAmount)+"</LEASE_COMMISSION_AMT><Z_PARTNER>"+escapeXml(partnerNumber)+"</Z_PARTNER><ZZ_RESERVE_NO>"+escapeXml(reserveNumber)+"</ZZ_RESERVE_NO></IS_RESERVE_LOG>"+"";
                String  ESSFileAttach = "";
                // Each new file element is put in front of the ones already built, so rows [front,
                // back] are sent as back then front.
                for(i=0;i<uploadedFileRows.size();i++){
                    List<String> tempUploadFile = new ArrayList<String>(); tempUploadFile = uploadedFileRows.get(i);
                    String fileName = tempUploadFile.get(0);
                    // each new entry goes in front of the ones already built
                    ESSFileAttach = "<ZESRV_SR_FILE_LIST><fileName>"+escapeXml(fileName)+"</fileName><fileType>"+escapeXml(tempUploadFile.get(1))+"</fileType><fileSize>"+escapeXml(tempUploadFile.get(2))+"</fileSize><FileContent>"+escapeXml(tempUploadFile.get(3))+"</FileContent><DocuName>"+escapeXml(tempUploadFile.get(4))+"</DocuName><FileIndicator></FileIndicator><ContractNo></ContractNo><UnitNo></UnitNo><FileNameText>"+escapeXml(fileName)+"</FileNameText></ZESRV_SR_FILE_LIST>"+ESSFileAttach;}
                // The header has empty Username, Password and PartnerID elements. The action
                // element carries the partner number, the reserve log and the file list.
                String tempUrlVal = "<Username></Username><Password></Password><PartnerID></PartnerID>"+""; String soapAction = "<Set_Reserve_Upload_Docs xmlns=\"http://tempuri.org/\"><sPartner>" + escapeXml(partnerNumber)+ "</sPartner><ReserveLogs>"+ESSReserveLogs+"</ReserveLogs><FileAttach>"+ESSFileAttach+"</FileAttach></Set_Reserve_Upload_Docs>";
                uploadResponse = WebServiceUtils.invokeSoapService(tempUrlVal, soapAction, BookingConfirmUploadDocuments.this);
                XmlParser xmlParser = new XmlParser(); Document doc = xmlParser.parseXml(uploadResponse.toString());
                // If several Reservation elements come back, the last one sets uploadSuccess and
                // receiptNumber.
                NodeList nList = doc.getElementsByTagName("Reservation");
                if (nList.getLength() != 0){
                    for (i = 0; i < nList.getLength(); i++) {
                        Element item = (Element)nList.item(i); uploadSuccess = xmlParser.getChildText(item,"SUCCESS");
                        receiptNumber = xmlParser.getChildText(item,"RECEIPT_NO");
                    }
                }
                // An Error element's ErrorMsg goes into errorMessage. A Table1 Message read
                // afterwards replaces it.
                NodeList nList1 = doc.getElementsByTagName("Error"); if (nList1.getLength() != 0) {
                    for (i = 0; i < nList1.getLength(); i++) {
                        Element item = (Element)nList1.item(i); errorMessage = xmlParser.getChildText(item,"ErrorMsg");
                    }
                }
                NodeList nListEssEnquiryDetails = doc.getElementsByTagName("Table1");
                for (i = 0; i < nListEssEnquiryDetails.getLength(); i++) {
                    Element item = (Element)nListEssEnquiryDetails.item(i); errorMessage = xmlParser.getChildText(item,"Message");
                } } catch (Exception ignored) { }
            // Results travel through fields rather than the return value, so onPostExecute ignores
            // its argument.
            return null;
        }
        @Override
        public void onPostExecute(Object param) {
            if(progressDialog != null)progressDialog.dismiss();
            // A non-empty response with no error message and a receipt number opens the profile
            // screen with the stored reservation values, clears the back stack above it and
            // finishes this screen. With no error and no receipt, nothing happens.
            if(uploadResponse.toString().length()!=0){
                if(errorMessage.equals("")){
                    if(!receiptNumber.equals("")){
                        Intent intent= new Intent(BookingConfirmUploadDocuments.this, BookingProfile.class);
                        intent.putExtra("RESERVENO", objectId); intent.putExtra("RESERVEDAYS", reserveDays);
                        intent.putExtra("TIME", reserveTime); intent.putExtra("HOURS", reserveHours); intent.putExtra("screen", "BookingCallBackRequest");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); startActivity(intent); finish();}
                }else{
                    // The server's error text is shown as it was received.
                    TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, errorMessage, false);}
            } else { TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking Reservation@Unable to connect the server.Please try again after some time.", false);
            }
        }
    }

    /**
     * Sets up the window and toolbar, reads the reservation extras, works out today's date in two
     * formats, clears the shared lists and wires the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_confirm_uploaddocuments_layout);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        // Installing an empty VmPolicy turns off StrictMode's file-URI exposure check. The
        // Uri.fromFile values passed to the camera and to the document viewer then do not throw
        // FileUriExposedException.
        StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder(); StrictMode.setVmPolicy(vmPolicyBuilder.build());
        toolbar = findViewById(R.id.toolbar); setSupportActionBar(toolbar); getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new); // set drawable icon
        toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#d5d4d4")));
        toolbarTitle = (TextView) findViewById(R.id.toollbar_title);toolbarTitle.setText(R.string.booking_confrm_text); toolbarTitle.setVisibility(View.VISIBLE);
        Typeface akrobat_bold = WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"); toolbarTitle.setTypeface(akrobat_bold);findViewById(R.id.toolbar_view_divider).setVisibility(View.VISIBLE);
        // The toolbar's up arrow behaves like the system back action.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {ClickTracker.trackClickStart(v); try{
                onBackPressed();
            }finally {ClickTracker.trackClickEnd();}} });
        // The partner number used in every SOAP body comes from the "tenantNumber" extra.
        partnerNumber = getIntent().getStringExtra("tenantNumber");
        companyCode = getIntent().getStringExtra("BUKRS");
        salesOfficeNumber = getIntent().getStringExtra("SWENR");
        salesGroupNumber = getIntent().getStringExtra("SGENR");
        unitNumber = getIntent().getStringExtra("ZZFL_UNIT_NO");
        leaseCommissionAmount = getIntent().getStringExtra("LEASE_COMMISSION_AMT");
        reserveNumber = getIntent().getStringExtra("RESERVE_NO");
        String userId = getIntent().getStringExtra("Bukrs");
        String userMail = getIntent().getStringExtra("Email");

        // The month is 0-based, so one is added. Both month and day are padded to two digits:
        // month index 0 becomes "01" and day 7 becomes "07", giving the yyyy-MM-dd form and the
        // compact yyyyMMdd form.
        Calendar cal = Calendar.getInstance(); int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH); String dayOfMonth = String.valueOf(cal.get(Calendar.DAY_OF_MONTH)).trim();
        String monthOfYear = String.valueOf(month + 1).trim();
        if(monthOfYear.length()==1){ monthOfYear = "0"+monthOfYear;}
        if(dayOfMonth.length()==1){ dayOfMonth = "0"+dayOfMonth;}
        currentDate = year+"-"+monthOfYear+"-"+dayOfMonth; currentDateCompact = year+monthOfYear+dayOfMonth;
        // The LEASE_COMMISSION_AMT extra must be a parseable number. A missing or non-numeric
        // value throws here, and onCreate fails.
        double ramount = Double.parseDouble(leaseCommissionAmount);
        // The static lists are shared across instances, so they are emptied for each new screen.
        paymentResponseRows.clear(); tempStringList.clear(); uploadedFileRows.clear(); tempListA.clear(); tempListB.clear(); tempListC.clear();
        tempListD.clear();

        uploadDocumentsButton = (TextView) findViewById(R.id.tv_button_Upload_Documents);
        uploadDocumentsButton.setOnClickListener(this);
        makePaymentButton = (TextView) findViewById(R.id.tv_buttonMakePayment);
        makePaymentButton.setOnClickListener(this);
        frontBrowseButton = (TextView) findViewById(R.id.browseBtn_EID_front);
        frontBrowseButton.setOnClickListener(this);
        backBrowseButton = (TextView) findViewById(R.id.browseBtn_EID_back);
        backBrowseButton.setOnClickListener(this);
        backBrowseButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        frontBrowseButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        documentListLayout = (LinearLayout) findViewById(R.id.listview_details);
        // Asks the parent not to intercept touches, so the document list can scroll inside an
        // outer scrolling container. Returning false lets the touch continue normally.
        documentListLayout.setOnTouchListener(new ListView.OnTouchListener() { @Override
        public boolean onTouch(View v, MotionEvent event) { v.getParent().requestDisallowInterceptTouchEvent(true);
            return false; } });
        frontPathView = (TextView) findViewById(R.id.uploadCopyEdit_front);frontPathView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        backPathView = (TextView) findViewById(R.id.uploadCopyEdit_EID_back);
        backPathView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        frontSideLayout = (LinearLayout) findViewById(R.id.ll_EID_Front);
        backSideLayout = (LinearLayout) findViewById(R.id.ll_EID_back);
        // Both picker rows start visible, and each is hidden once a gallery file is chosen for its
        // side.
        frontSideLayout.setVisibility(View.VISIBLE);
        backSideLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds dialog 101, a folder browser, and dialog 102, a camera or gallery chooser. Any other
     * id gives null.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 101:
                fileBrowserDialog = new Dialog(this);
                fileBrowserDialog.setCancelable(true);
                fileBrowserDialog.setCanceledOnTouchOutside(true);
                fileBrowserDialog.getWindow();
                fileBrowserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                fileBrowserDialog.setContentView(R.layout.custom_spinner);
                fileBrowserDialog.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
                Button buttonOk = (Button) fileBrowserDialog.findViewById(R.id.doneBtn);
                // The done button is hidden when the dialog is built, so its listener below runs
                // only if the button is shown again.
                buttonOk.setVisibility(View.GONE);
                fileListView = (ListView) fileBrowserDialog.findViewById(R.id.spinnerListview);
                // The browser always opens at rootDirectory.
                populateFileBrowser(rootDirectory);
                Button doneButton = (Button) fileBrowserDialog.findViewById(R.id.doneBtn);
                doneButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {ClickTracker.trackClickStart(v); try{
                        // Shows the currently selected file's name in a simple alert.
                        if(SessionManager.sessionExpired){ SessionManager.sessionExpired = false; return;}
                        new AlertDialog.Builder(BookingConfirmUploadDocuments.this)
                                .setIcon(R.mipmap.ic_launcher).setTitle("[" + selectedFile.getName() + "]")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                    }finally {ClickTracker.trackClickEnd();}}});
                // A readable folder is listed in place, and an unreadable one shows an alert. A
                // file closes and discards the browser, then records its name and full path for
                // the current side.
                fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent ,
                                            View view, int position, long id)
                    {ClickTracker.trackItemClickStart(view, position); try{
                        if(SessionManager.sessionExpired){ SessionManager.sessionExpired = false; return;}
                        // The position indexes browserPaths, which populateFileBrowser keeps
                        // aligned with the displayed names.
                        selectedFile = new File(browserPaths.get(position));
                        if (selectedFile.isDirectory()) {
                            if (selectedFile.canRead()) {
                                populateFileBrowser(browserPaths.get(position));
                            }
                            else {
                                new AlertDialog.Builder(BookingConfirmUploadDocuments.this)
                                        .setIcon(R.mipmap.ic_launcher).setTitle("["+ selectedFile.getName()+ "] folder can't be read!")
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                }).show();
                            }
                        }
                        else {
                            // removeDialog discards the cached dialog, so the next showDialog(101)
                            // rebuilds it with fresh lists from the root.
                            fileBrowserDialog.dismiss(); removeDialog(101);
                            selectedFileName = selectedFile.getName().trim();
                            if(currentSide.equals("front")){
                                // The path is currentDirectory, a slash and the file name, so
                                // "/sdcard/Download" and "id.pdf" give "/sdcard/Download/id.pdf".
                                frontPathView.setText(currentDirectory+"/"+selectedFile.getName().trim());
                                selectedFilePath = frontPathView.getText().toString().trim();
                            } else if(currentSide.equals("back")){
                                backPathView.setText(currentDirectory+"/"+selectedFile.getName().trim()); selectedFilePath = backPathView.getText().toString().trim();
                            }
                        }
                    }finally {ClickTracker.trackItemClickEnd();} } });
                // Cancelling also removes the cached dialog, so the next showDialog(101) rebuilds
                // it.
                fileBrowserDialog.setOnCancelListener(new DialogInterface.OnCancelListener() { @Override
                public void onCancel(DialogInterface dialog) { fileBrowserDialog.dismiss(); removeDialog(101); } });
                return fileBrowserDialog;
            case 102:
                cameraGalleryDialog = new Dialog(this);
                cameraGalleryDialog.setCancelable(true);
                cameraGalleryDialog.setCanceledOnTouchOutside(true);
                cameraGalleryDialog.getWindow();
                cameraGalleryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                cameraGalleryDialog.setContentView(R.layout.upload_view);
                cameraGalleryDialog.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );

                Button cameraButton = (Button) cameraGalleryDialog.findViewById(R.id.cameraButton);
                cameraButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
                cameraButton.setOnClickListener(new ListView.OnClickListener() {
                    @Override
                    public void onClick(View v) {ClickTracker.trackClickStart(v); try{
                        // The side's flag is cleared before capture, so payment stays blocked
                        // until the upload method recomputes it.
                        if(currentSide.equals("front")){ frontUploaded = false;} else if(currentSide.equals("back")){ backUploaded = false; }
                                    cameraGalleryDialog.dismiss(); removeDialog(102);
                                    // The dialog is closed first, so an expired session still
                                    // leaves no chooser on screen.
                                    if (SessionManager.sessionExpired) { SessionManager.sessionExpired = false; return; }
                                    Calendar calendar = Calendar.getInstance();
                                    java.text.SimpleDateFormat simpleDateFormat =
                                            new java.text.SimpleDateFormat("yyyy:MMM:dd:HH:mm:ss");
                                    String strDate = simpleDateFormat.format(calendar.getTime());
                                    // The "yyyy:MMM:dd:HH:mm:ss" text is split on ":" into six
                                    // parts. The name is "upload" followed by year, short month
                                    // name, day, hour, minute and second joined by hyphens.
                                    String[] dateArray = strDate.split(":");
                                    String year = dateArray[0];
                                    String month = dateArray[1];
                                    String day = dateArray[2];
                                    String hour = dateArray[3];
                                    String minute = dateArray[4];
                                    String second = dateArray[5];
                                    documentName = "upload" + year + "-" + month + "-" + day + "-" +
                                            hour + "-" + minute + "-" + second;
                                    cameraImageFile = null;
                                    Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The photo goes to the app's external files directory as a
                                    // .jpg. EXTRA_OUTPUT tells the camera app to write the full
                                    // image there, and request code 1 reads it back.
                                    cameraImageFile = new File(getExternalFilesDir(null), documentName + ".jpg");
                                    i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
                                    startActivityForResult(i, 1);
                                }
                    finally {ClickTracker.trackClickEnd();} }});

                Button galleryButton = (Button) cameraGalleryDialog.findViewById(R.id.galleryButton);
                galleryButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
                galleryButton.setOnClickListener(new ListView.OnClickListener() {
                    @Override
                    public void onClick(View v) {ClickTracker.trackClickStart(v); try{
                        // The gallery pick also clears the side's flag, then lists images from
                        // external storage. Its result arrives under request code 2.
                        if(currentSide.equals("front")){ frontUploaded = false;} else if(currentSide.equals("back")){ backUploaded = false; }
                        cameraGalleryDialog.dismiss();
                        removeDialog(102);
                        if (SessionManager.sessionExpired) { SessionManager.sessionExpired = false; return; } Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI); startActivityForResult(intent, 2);
                    }finally { ClickTracker.trackClickEnd();}  }});
                // Cancelling closes and discards the chooser, so it is rebuilt the next time it is
                // shown.
                cameraGalleryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() { @Override
                public void onCancel(DialogInterface dialog) { cameraGalleryDialog.dismiss(); removeDialog(102); } });
                return cameraGalleryDialog;
        }
        return null;
    }

    /**
     * Back finishes this screen before the default key handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Records an accepted payment. It builds one payment record from the parsed response fields,
     * sends it, and reads the reservation identifiers from the reply into fields so onPostExecute
     * can open the profile screen.
     */
    public class ReservePaymentUpdateTask extends AsyncTask<Void, Void, Object> {
        /**
         * Stays "" unless the service returns, and is reset to "" on any exception. onPostExecute
         * treats an empty value as a connection failure.
         */
        String responseText="";
        @Override
        public void onPreExecute() {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(BookingConfirmUploadDocuments.this,    android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(BookingConfirmUploadDocuments.this);
            } progressDialog.setMessage("" + getString(R.string.plzWait)); progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        public Object doInBackground(Void... param) {
            try {
                // Empty amounts are sent as "0.00", and an empty recurring start date becomes the
                // compact form of today's date.
                int i=0; String paymentLog =""; if(requestAmount.equals("")){requestAmount="0.00";} if(recurringAmount.equals("")){recurringAmount="0.00";}
                if(recurringStartDate.equals("")){recurringStartDate=currentDateCompact;}
                // The loop body runs once, so exactly one payment record is sent.
                for(i=0;i<1;i++){
                    // Creation, change and reprocessing dates use the hyphenated current date with
                    // a fixed 00:00:00 time. The date is built only from digits and hyphens, so it
                    // is inserted without escaping.
                    paymentLog += "<ZESRV_OL_PAYMT><MANDT></MANDT><PAYMT_REFNO>"+escapeXml(referenceNumber)+"</PAYMT_REFNO><PARTNER>"+escapeXml(partnerNumber)+"</PARTNER><TRANSACTION_ID>"+escapeXml(transactionId)+"</TRANSACTION_ID><DECISION>"+escapeXml(decision)+"</DECISION><REQ_PROFILEID>"+escapeXml(profileId)+"</REQ_PROFILEID><REQ_TXN_UUID>"+escapeXml(transactionUuid)+"</REQ_TXN_UUID><REQ_AMOUNT>"+escapeXml(requestAmount)+"</REQ_AMOUNT><REQ_CURRENCY>"+escapeXml(requestCurrency)+"</REQ_CURRENCY><REQ_PYMNT_METHOD>"+escapeXml(paymentMethod)+"</REQ_PYMNT_METHOD><REASON_CODE>"+escapeXml(reasonCode)+"</REASON_CODE><AUTH_AMOUNT>"+escapeXml(authAmount)+"</AUTH_AMOUNT><AUTH_CODE>"+escapeXml(authCode)+"</AUTH_CODE><AUTH_TXN_REFNO>"+escapeXml(authTransRefNo)+"</AUTH_TXN_REFNO><AUTH_RESPONSE>"+escapeXml(authResponse)+"</AUTH_RESPONSE><AUTH_AVS_CODE>"+escapeXml(authAvsCode)+"</AUTH_AVS_CODE><AUTH_AVS_CODE_RW>"+escapeXml(authAvsCodeRaw)+"</AUTH_AVS_CODE_RW><AUTH_CV_RESLT>"+escapeXml(authCvResult)+"</AUTH_CV_RESLT><AUTH_CV_RESLT_RW>"+escapeXml(authCvResultRaw)+"</AUTH_CV_RESLT_RW><AUTH_TIME></AUTH_TIME><SI_PAYMT_TOKEN>"+escapeXml(paymentToken)+"</SI_PAYMT_TOKEN><SI_RECURR_AMT>"+escapeXml(recurringAmount)+"</SI_RECURR_AMT><SI_RECURR_FREQ>"+escapeXml(recurringFrequency)+"</SI_RECURR_FREQ><SI_RECURR_SDATE>"+currentDate+"</SI_RECURR_SDATE><SI_RECURR_NOI>"+escapeXml(recurringInstallments)+"</SI_RECURR_NOI><SI_STATUS>"+escapeXml(siStatus)+"</SI_STATUS><MESSAGE>"+escapeXml(message)+"</MESSAGE><CREATE_ON>"+currentDate+"</CREATE_ON><CREATE_AT>00:00:00</CREATE_AT><CREATE_BY></CREATE_BY><CHANGED_ON>"+currentDate+"</CHANGED_ON><CHANGED_AT>00:00:00</CHANGED_AT><CHANGED_BY></CHANGED_BY><DELETED_X></DELETED_X><ACTUAL_AMOUNT>0.00</ACTUAL_AMOUNT><ACTUAL_SI_AMOUNT>0.00</ACTUAL_SI_AMOUNT><SPOOL_REF_NO>0</SPOOL_REF_NO><REPROCESSED_ON>"+currentDate+"</REPROCESSED_ON><REPROCESSED_AT>00:00:00</REPROCESSED_AT><REPROCESSED_BY></REPROCESSED_BY><CRM_SR_NO></CRM_SR_NO></ZESRV_OL_PAYMT>";
                }String tempUrlVal = "<Username></Username><Password></Password><PartnerID></PartnerID>"+""; String soapAction = "<Set_ReservePaymentUpdate xmlns=\"http://tempuri.org/\"><oPayment>"+paymentLog+ "</oPayment><CompCode>"+escapeXml(companyCode)+"</CompCode><sReserve></sReserve></Set_ReservePaymentUpdate>";
                // The reply text becomes this task's result and is also kept in responseText for
                // onPostExecute.
                responseText = WebServiceUtils.invokeSoapService(tempUrlVal, soapAction, BookingConfirmUploadDocuments.this);
                XmlParser xmlParser = new XmlParser(); Document doc = xmlParser.parseXml(responseText);
                NodeList nList = doc.getElementsByTagName("Reservation");
                if (nList.getLength() > 0) {
                    for (i = 0; i < nList.getLength(); i++) {
                        // When several Reservation elements come back, the last one sets the
                        // identifiers.
                        Element item = (Element)nList.item(i); reserveNo = xmlParser.getChildText(item,"RESERVENO");
                        reserveDays= xmlParser.getChildText(item,"RESERVEDAYS"); reserveTime = xmlParser.getChildText(item,"TIME");
                        reserveHours= xmlParser.getChildText(item,"HOURS"); recipientNumber = xmlParser.getChildText(item,"RECNNR");
                        // objectId decides in onPostExecute whether the profile screen opens.
                        objectId= xmlParser.getChildText(item,"OBJECT_ID");
                    }
                }
                NodeList nListApproval = doc.getElementsByTagName("Error"); if (nListApproval.getLength() != 0) {
                    for (i = 0; i < nListApproval.getLength(); i++) {
                        Element item = (Element)nListApproval.item(i); errorMessage = xmlParser.getChildText(item,"ErrorMsg");
                    }
                }
                NodeList nListEssEnquiryDetails = doc.getElementsByTagName("Table1");
                for (i = 0; i < nListEssEnquiryDetails.getLength(); i++) {
                    Element item = (Element)nListEssEnquiryDetails.item(i); errorMessage = xmlParser.getChildText(item,"Message");
                } } catch (Exception ignored) { responseText="";}
            return responseText;
        }
        @Override
        public void onPostExecute(Object param) {
            if (progressDialog != null) progressDialog.dismiss();
            // A non-empty reply with an object id opens the profile screen, marked
            // "reservebooking", with the reservation values, clears the back stack above it and
            // finishes this screen. A reply without an object id shows a failure dialog.
            if(responseText.length()!=0){
                if(!objectId.equals("")){
                    Intent intent= new Intent(BookingConfirmUploadDocuments.this, BookingProfile.class);
                    intent.putExtra("RESERVENO", objectId);
                    intent.putExtra("RESERVEDAYS", reserveDays);
                    intent.putExtra("TIME", reserveTime);
                    intent.putExtra("HOURS", reserveHours);
                    intent.putExtra("screen", "reservebooking");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }else{
                    TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Unable to connect the server.Please try again after some time.", false);
                }
            } else {
                TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking Reservation@Unable to connect the server.Please try again after some time.", false);
            }
        }      }

    /**
     * Reports a payment whose decision was not ACCEPT to the cancellation service. onPostExecute
     * always shows the same cancelled message, whether or not the call succeeded.
     */
    public class CancelPaymentTask extends AsyncTask<Void, Void, Object> {
        @Override
        public void onPreExecute() {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(BookingConfirmUploadDocuments.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(BookingConfirmUploadDocuments.this);
            }
            progressDialog.setMessage("" + getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Void... params) {
            int i = 0;
            String cancelLog = "";

            try {
                // A non-empty recurring start date is parsed and reformatted as yyyyMMdd. A
                // ParseException skips the whole request, and the cancelled message is still
                // shown.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

                if (!recurringStartDate.equals("")) {
                    Date parsedDate = dateFormat.parse(recurringStartDate);
                    recurringStartDate = dateFormat.format(parsedDate);
                } else {
                    recurringStartDate = currentDateCompact;
                }

                // Empty amounts are sent as "0.00".
                if (requestAmount.equals("")) requestAmount = "0.00";
                if (recurringAmount.equals("")) recurringAmount = "0.00";
                if (recurringStartDate.equals("")) {
                    recurringStartDate = currentDateCompact;
                }

                // The loop body runs once, so cancelLog holds one cancellation record.
                for (i = 0; i < 1; i++) {
                    // The currency is the fixed literal AED rather than the parsed
                    // requestCurrency, and the recurring start date and auth time elements are
                    // sent empty.
                    cancelLog = "<ZESRV_CANCEL_PAYMENT>" +
                            "<Partner>" + escapeXml(partnerNumber) + "</Partner>" +
                            "<AuthTime></AuthTime>" +
                            "<AuthAmount>" + escapeXml(authAmount) + "</AuthAmount>" +
                            "<AuthCode>" + escapeXml(authCode) + "</AuthCode>" +
                            "<AuthTransRefNumber>" + escapeXml(authTransRefNo) + "</AuthTransRefNumber>" +
                            "<Decision>" + escapeXml(decision) + "</Decision>" +
                            "<ReasonCode>" + escapeXml(reasonCode) + "</ReasonCode>" +
                            "<ReqAmount>" + escapeXml(requestAmount) + "</ReqAmount>" +
                            "<ReqCurrency>AED</ReqCurrency>" +
                            "<ReqPaymentMethod>" + escapeXml(paymentMethod) + "</ReqPaymentMethod>" +
                            "<ReqProfileID>" + escapeXml(profileId) + "</ReqProfileID>" +
                            "<ReqRefNumber>" + escapeXml(referenceNumber) + "</ReqRefNumber>" +
                            "<ReqTransUUID>" + escapeXml(transactionUuid) + "</ReqTransUUID>" +
                            "<TransactionID>" + escapeXml(transactionId) + "</TransactionID>" +
                            "<AuthAVSCode>" + escapeXml(authAvsCode) + "</AuthAVSCode>" +
                            "<AuthAVSRawCode>" + escapeXml(authAvsCodeRaw) + "</AuthAVSRawCode>" +
                            "<AuthCVResult>" + escapeXml(authCvResult) + "</AuthCVResult>" +
                            "<AuthCVResultRAW>" + escapeXml(authCvResultRaw) + "</AuthCVResultRAW>" +
                            "<AuthResponse>" + escapeXml(authResponse) + "</AuthResponse>" +
                            "<ReqRecurringAmount>" + escapeXml(recurringAmount) + "</ReqRecurringAmount>" +
                            "<ReqRecurringFrequency>" + escapeXml(recurringFrequency) + "</ReqRecurringFrequency>" +
                            "<ReqRecurringStartDate></ReqRecurringStartDate>" +
                            "<ReqRecurringNoOfInstallments>" + escapeXml(recurringInstallments) + "</ReqRecurringNoOfInstallments>" +
                            "<PaymentToken>" + escapeXml(paymentToken) + "</PaymentToken>" +
                            "<Message>" + escapeXml(message) + "</Message>" +
                            "<ActualAmount>0.00</ActualAmount>" +
                            "<ActualSIAmount>0.00</ActualSIAmount>" +
                            "</ZESRV_CANCEL_PAYMENT>";
                }

                String headerXml = "<Username></Username><Password></Password><PartnerID></PartnerID>";
                // The partner number is sent both as sPartnerId and inside the record.
                String actionXml = "<SETSPFM_UPDATE_CANCELLED_REQUEST xmlns=\"http://tempuri.org/\">" +
                        "<sPartnerId>" + escapeXml(partnerNumber) + "</sPartnerId>" +
                        "<oPayment>" + cancelLog + "</oPayment>" +
                        "</SETSPFM_UPDATE_CANCELLED_REQUEST>";

                // Any exception from the call or from parsing is swallowed here.
                cancelResponse = WebServiceUtils.invokeSoapService(headerXml, actionXml, BookingConfirmUploadDocuments.this);

                XmlParser parser = new XmlParser();
                parser.parseXml(cancelResponse.toString());

            } catch (Exception e) {
            }

            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            if (progressDialog != null) progressDialog.dismiss();
            // Shown every time, whatever the service returned or whether an exception occurred.
            TouchIdDialogs.showDismissDialog(BookingConfirmUploadDocuments.this, "Booking Reservation@Request is cancelled.", false);
        }
    }
}
