/*
 * Shows a bottom sheet that fetches a list of required documents from a SOAP service for a partner
 * and company code, and lists them so the user can attach an image to each one. Tapping a row
 * stores its index and name in fields. It then offers camera or gallery capture. The chosen image
 * is shrunk and compressed to JPEG off the UI thread, stored in a local database, and the row is
 * marked checked. The upload button checks that every row flagged mandatory is checked, then
 * reports success to the host through DocumentListener and dismisses. The host context must
 * implement DocumentListener, or attaching fails.
 */
package com.braleria.booking.Booking.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.docs.db.DocumentDatabaseHelper;
import app.http.state.ClickTracker;
import app.permissions.PermissionUtils;
import com.braleria.booking.unregistered.DocUploadAdapter;
import com.braleria.booking.unregistered.NonScrollListView;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DocumentUploadSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements
        View.OnClickListener {
    Context context;
    Object response;
    ProgressBar progressBar;
    NonScrollListView documentListView;
    TextView uploadButton;
    /**
     * Static, so all instances share it; DocumentFetchTask clears and refills it on each
     * successful fetch, and its indices match adapter positions and selectedIndex.
     */
    static ArrayList<HashMap<String, String>> documents = new ArrayList<>();
    CoordinatorLayout coordinatorLayout;
    /**
     * Static, and assigned in the dialog's show listener each time the sheet is shown.
     */
    private static View sheetView;
    private static BottomSheetBehavior bottomSheetBehavior;
    DocUploadAdapter adapter;
    DocumentDatabaseHelper database;
    /**
     * The tapped row's DOC_NAME with ".jpg" appended, used as the file name when the image is
     * stored; it is empty until a row is tapped.
     */
    String documentName = "";
    /**
     * Stays -1 until a row is tapped; ImageUploadTask stores nothing and shows a retry toast while
     * it is -1.
     */
    int selectedIndex = -1;
    DocumentListener listener;
    TextView sorryText;
    com.gmail.samehadar.iosdialog.IOSDialog loadingDialog;
    View rootView;

    /**
     * Sent with companyCode in the SOAP request body; both are restored from the fragment
     * arguments in onCreate.
     */
    String partnerId = "";
    String companyCode = "";


    /**
     * If both sides are at least 1024 px, the file at the resolved path is decoded again with
     * inSampleSize 2, 3, 4 and so on, until one side drops below 1024. The decoder rounds the
     * sample size down to a power of two. So 4000x3000 gives 2000x1500 at 2, the same at 3, and
     * 1000x750 at 4, where the loop stops. Any exception here is swallowed, and compression
     * continues with whichever bitmap was last held.
     */
    private String encodeImage(String path, Bitmap bm) {
        try {
            String decodedPath = resolveFilePath(path);

            // Downsample large images by re-decoding from disk with a growing sample size
            if ((bm.getWidth() >= 1024 && bm.getHeight() >= 1024)) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();

                bounds.inSampleSize = 1;

                while ((bm.getWidth() >= 1024 && bm.getHeight() >= 1024)) {
                    bounds.inSampleSize++;
                    bm = BitmapFactory.decodeFile(decodedPath, bounds);
                }
            }

        } catch (Exception e) {
            e.getMessage();
        }

        ByteArrayOutputStream baos;
        byte[] byteArrayImage;
        // Quality drops by 5 before each attempt, so the tries run 89, 84, 79 and so on. The loop
        // ends at the first JPEG under 40960 bytes.
        int quality = 94;
        int origLength = 40960;


        // Lower the JPEG quality until the output drops below the size limit
        do {

            baos = new ByteArrayOutputStream();
            quality -= 5;
            bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            byteArrayImage = baos.toByteArray();
        } while (byteArrayImage.length >= origLength);

        // Compresses once more at the final quality to get the bytes that are Base64-encoded;
        // Base64.DEFAULT output is decoded with the same flag before storage.
        ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, quality, baos1);
        byteArrayImage = baos1.toByteArray();
        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);

        return encodedImage;
    }

    /**
     * Any exception from encodeImage gives the placeholder text "large file" instead of reaching
     * the caller.
     */
    private String safeEncodeImage(String path, Bitmap bm) {

        String result = "large file";

        try {
            result = encodeImage(path, bm);
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * First treats the string as a document URI and takes the part after the colon of its document
     * id as a MediaStore image _ID. For example, "image:42" gives "42", and the DATA column of
     * that row is then looked up. Below KitKat the id is null, so split throws and the fallback
     * runs. Any exception leads to a direct DATA query on the URI itself. A null cursor on either
     * path falls back to the URI's path component.
     */
    private String resolveFilePath(String path) {
        Uri originalPath = Uri.parse(path);
        String filePath;
        try {
            String wholeID = null;
            wholeID = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? DocumentsContract.getDocumentId(originalPath) : null;

            String id = wholeID.split(":")[1];

            String[] column = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + "=?";

            Cursor cursor = this.getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    column, sel, new String[]{id}, null);

            if (cursor == null)
                filePath = originalPath.getPath();
            else {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(column[0]);
                filePath = cursor.getString(columnIndex);
                cursor.close();
            }

        } catch (Exception e) {

            Cursor cursor = this.getActivity().getContentResolver().query(originalPath,
                    null, null, null, null);

            if (cursor == null)
                filePath = originalPath.getPath();
            else {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                filePath = cursor.getString(idx);
                cursor.close();
            }

        }
        return filePath;

    }


    /**
     * Holds the bitmap and its source path, which is empty for camera shots. It encodes in the
     * background and updates the database and list on the UI thread.
     */
    public class ImageUploadTask extends AsyncTask<Void, Void, Object> {

        String fileName = "";
        String base64Data = "";
        String imageSize = "0.00";
        Bitmap bitmap;
        Boolean success = false;

        ImageUploadTask(Bitmap bitmap, String path) {
            this.bitmap = bitmap;
            this.fileName = path;

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                base64Data = safeEncodeImage(fileName, bitmap);
                if (!base64Data.equals("")) {
                    // success becomes true only if encoding returned non-empty text and
                    // isValidImage accepts the bytes from WebServiceUtils.bitmapToPng. Any
                    // exception leaves it false.
                    success = isValidImage(WebServiceUtils.bitmapToPng(bitmap));
                }
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Closes the dialog opened in onPreExecute before either outcome is handled.
            loadingDialog.cancel();
            if (selectedIndex != -1 && success && !base64Data.equals("")) {
                // This is the in-memory bitmap size, row bytes times height, not the JPEG size. A
                // 1000x750 ARGB_8888 bitmap gives 4000 × 750 = 3000000.
                imageSize = String.valueOf(bitmap.getRowBytes() * bitmap.getHeight());
                // Stores the decoded JPEG bytes under the selected document name with type "jpg".
                Boolean inserted = database.insertFileDetails(documentName, "jpg", imageSize, Base64.decode(base64Data, Base64.DEFAULT));
                // The row is marked checked whatever insertFileDetails returned; onClick later
                // reads these marks to validate mandatory documents.
                adapter.setChecked(selectedIndex);
                adapter.notifyDataSetChanged();
                if (inserted)
                    Log.e("inserted_Result", documentName);
            } else {
                Toast.makeText(context, "Kindly try again", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {



            // Shows loadingDialog with the converting_image text before background work starts, so
            // the user sees progress during compression.
            com.gmail.samehadar.iosdialog.IOSDialog.Builder b = new com.gmail.samehadar.iosdialog.IOSDialog.Builder(context);
            b.h(R.color.bottom_basecolor);
            b.d(R.color.text_color_white);
            b.e(getString(R.string.converting_image));
            b.b(false);
            b.f(Gravity.BOTTOM);
            loadingDialog = b.a();
            loadingDialog.show();


        }
    }

    /**
     * Used for gallery picks. It reads the DATA column of the first row returned by
     * activity.managedQuery, a cursor whose lifecycle the activity manages.
     */
    public String getRealPathFromUri(Uri contentUri, Activity activity) {
        Cursor cursor = activity.managedQuery(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        return cursor.getString(column_index);
    }

    /**
     * Fetches the document list in the background, fills the static documents list, and then
     * builds the list UI from it.
     */
    public class DocumentFetchTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... params) {

            try {

                String soapHeader = "<Username></Username>" +
                        "<Password></Password>" +
                        "<PartnerID></PartnerID>" +
                        "";

                // The request carries partnerId and companyCode; the language is fixed to EN.
                String soapBody = "<GetSPFM_DOC_REQ xmlns=\"http://tempuri.org/\">"
                        + "<sPartnerID>" + partnerId + "</sPartnerID>"
                        + "<sLanguage>EN</sLanguage>"
                        + "<sBukrs>" + companyCode + "</sBukrs>"
                        + "</GetSPFM_DOC_REQ>";
                response = WebServiceUtils.invokeSoapService(soapHeader, soapBody, context);

                // "251" is the service's session-expired code
                if (!response.toString().equals("251")) {
                    XmlParser parser = new XmlParser();
                    Document document = parser.parseXml(response.toString());
                    // Each Documents element becomes one map whose keys copy its child element
                    // names.
                    NodeList responseList = document.getElementsByTagName("Documents");
                    // The list is cleared only for a non-session-code response, so with that code
                    // the previous entries stay in place.
                    documents.clear();

                    if (responseList.getLength() != 0) {
                        for (int i = 0; i < responseList.getLength(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            Element element = (Element) responseList.item(i);

                            map.put("BUKRS", parser.getChildText(element, "BUKRS"));
                            map.put("BP_TYPE", parser.getChildText(element, "BP_TYPE"));
                            map.put("PROCESS_ID", parser.getChildText(element, "PROCESS_ID"));
                            map.put("DOC_LEVEL", parser.getChildText(element, "DOC_LEVEL"));
                            map.put("RECNTYPE", parser.getChildText(element, "RECNTYPE"));
                            map.put("COUNTER", parser.getChildText(element, "COUNTER"));
                            // Trailing whitespace is removed, so "Passport   " becomes "Passport"
                            // before ".jpg" is later appended.
                            map.put("DOC_NAME", parser.getChildText(element, "DOC_NAME").replaceFirst("\\s++$", ""));
                            map.put("CATEGORY", parser.getChildText(element, "CATEGORY"));
                            map.put("SUB_CATEGORY", parser.getChildText(element, "SUB_CATEGORY"));
                            map.put("NO_DISPLAY", parser.getChildText(element, "NO_DISPLAY"));
                            map.put("MANDATORY", parser.getChildText(element, "MANDATORY"));
                            map.put("NO_MULTIPLE_FILE", parser.getChildText(element, "NO_MULTIPLE_FILE"));

                            documents.add(map);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure leaves an empty response, and onPostExecute then only hides the
                // progress bar.
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object o) {

            progressBar.setVisibility(View.GONE);
            // There are three outcomes: the session code shows the logout dialog, an empty
            // response does nothing more, and any other response builds the list or shows the
            // sorry text.
            if (response.toString().equals("251")) {
                WebServiceUtils.showLogoutDialog(context);
            } else if (response.toString().length() != 0) {
                // The upload button is enabled and recoloured only when at least one document came
                // back.
                if (documents.size() != 0) {
                    uploadButton.setEnabled(true);
                    uploadButton.setBackgroundResource(R.drawable.roundsquare_purple);
                    // A new adapter is built on each fetch and given the current documentName.
                    adapter = new DocUploadAdapter(context, documents, documentName);
                    documentListView.setAdapter(adapter);
                    documentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ClickTracker.onItemClickEnter(view, position);
                            try {
                                // Records the position and name before the source dialog opens,
                                // because ImageUploadTask reads both later; "Passport" becomes
                                // "Passport.jpg".
                                selectedIndex = position;
                                documentName = documents.get(position).get("DOC_NAME");
                                documentName += ".jpg";
                                showImageSourceDialog();
                            } finally {
                                ClickTracker.onItemClickExit();
                            }
                        }
                    });
                } else {
                    // An empty parsed list shows the sorry text along with a dismiss dialog.
                    sorryText.setVisibility(View.VISIBLE);
                    TouchIdDialogs.showDismissDialog((Activity) context,
                            "Unable to connect the server.Please try again after some time.", false);
                }
            }
        }

        @Override
        protected void onPreExecute() {

            progressBar.setVisibility(View.VISIBLE);
            // Reset so a response left over from an earlier run is not read as this run's result.
            response = "";
        }
    }

    /**
     * Used when the framework re-creates the fragment; context and database are then set in
     * onAttach, and ids come from arguments in onCreate.
     */
    public DocumentUploadSheet() {

    }
    /**
     * database is created here, or in onAttach when the framework re-creates the sheet.
     */
    public DocumentUploadSheet(Context ctx,String pid,String bukrs,String process) {
        // Setting context here makes onAttach skip its own context and database setup.
        context=ctx;
        database=new DocumentDatabaseHelper(context);
        partnerId=pid;
        companyCode=bukrs;
        // kept for the framework, which re-creates the sheet with the no-argument constructor
        Bundle arguments = new Bundle();
        arguments.putString("partnerId", pid);
        arguments.putString("companyCode", bukrs);
        setArguments(arguments);

    }

    /**
     * Returns false only when decodeByteArray throws; the decoded bitmap is discarded.
     */
    public Boolean isValidImage(byte[] data) {
        try {
            BitmapFactory.decodeByteArray(data, 0, data.length);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Opens the dialog only if PermissionUtils.requestPermissions returns true for the CAM group.
     * Camera uses request code 1 and gallery uses 2, which onActivityResult matches.
     */
    public void showImageSourceDialog() {
        if (PermissionUtils.requestPermissions((Activity) context, PermissionUtils.PermissionGroup.CAM)) {

            final Dialog dialog = new Dialog(context);

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            dialog.getWindow();
            // Must run before setContentView, since Android rejects window feature requests after
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.upload_view);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            Button scanButton = dialog.findViewById(R.id.scanImageBtn);

            Button cancel = dialog.findViewById(R.id.btn_cancel_imageUpload);
            Typeface typeFace = WebServiceUtils.loadProximaFont(context, "proximanovaalt_bold");
            cancel.setTypeface(typeFace);
            scanButton.setTypeface(typeFace);
            scanButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickTracker.onClickEnter(v);
                    try {
                    } finally {
                        ClickTracker.onClickExit();
                    }

                }

            });

            Button cameraButton = dialog.findViewById(R.id.cameraButton);
            cameraButton.setTypeface(typeFace);
            cameraButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickTracker.onClickEnter(v);
                    try {
                        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        // Calling the fragment's startActivityForResult sends the result to this
                        // fragment's onActivityResult.
                        startActivityForResult(cameraIntent, 1);
                        dialog.dismiss();
                    } finally {
                        ClickTracker.onClickExit();
                    }
                }

            });

            Button galleryButton = dialog.findViewById(R.id.galleryButton);
            galleryButton.setTypeface(typeFace);
            galleryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickTracker.onClickEnter(v);
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Picks from external MediaStore images; the returned URI is resolved to a
                        // file path in onActivityResult.
                        startActivityForResult(intent, 2);
                        dialog.dismiss();
                    } finally {
                        ClickTracker.onClickExit();
                    }
                }

            });


            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickTracker.onClickEnter(v);
                    try {
                        dialog.dismiss();
                    } finally {
                        ClickTracker.onClickExit();
                    }
                }

            });

            dialog.show();
        }

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The camera result's "data" extra holds a bitmap; if it is absent, the image is
            // loaded from the returned URI. An empty path is passed because there is no file to
            // re-decode.
            if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
                Bitmap photo = null;

                if (data.getExtras().get("data") != null) {
                    photo = (Bitmap) data.getExtras().get("data");
                } else {

                    photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
                }

                new ImageUploadTask(photo, "").execute();
            } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
                // The gallery image is decoded from its resolved file path, which is also passed
                // on so encodeImage can re-decode it with sampling.
                String filePath = getRealPathFromUri(data.getData(), (Activity) context);

                Bitmap photo = BitmapFactory.decodeFile(filePath);

                new ImageUploadTask(photo, filePath).execute();
            }


        } catch (Exception e) {
            // Any failure while handling either result is shown to the user as a toast with the
            // exception message.
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sets up context and database only if the four-argument constructor did not already do
        // so, as when the framework re-creates the fragment.
        if (this.context == null) {
            this.context = context;
            database = new DocumentDatabaseHelper(context);
        }
        // The host must implement DocumentListener; otherwise attaching throws a RuntimeException.
        if (context instanceof DocumentListener)
            this.listener = (DocumentListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement DocumentListner");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, used here with the custom bottom sheet theme.
        setStyle(0, R.style.CustomBottomSheetDialogTheme);
        // Restores the ids saved by the four-argument constructor, which also covers re-creation
        // through the no-argument constructor.
        if (getArguments() != null) {
            partnerId = getArguments().getString("partnerId", "");
            companyCode = getArguments().getString("companyCode", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.upload_ducoments_layout, container, false);
        // Once the dialog is shown, the sheet is made non-hideable. The peek height of both the
        // sheet and the coordinator's parent is set to the sheet's measured height, so it opens at
        // full height.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                coordinatorLayout = d.findViewById(R.id.cd_upload_document);
                sheetView = d.findViewById(R.id.rl_uploaddoucment);
                bottomSheetBehavior = BottomSheetBehavior.from(sheetView);
                bottomSheetBehavior.setHideable(false);
                BottomSheetBehavior bottomSheetBehavior1 = BottomSheetBehavior.from((View) coordinatorLayout.getParent());
                bottomSheetBehavior1.setPeekHeight(sheetView.getHeight());
                bottomSheetBehavior.setPeekHeight(sheetView.getHeight());
                ((View) coordinatorLayout.getParent()).requestLayout();
            }
        });

        try {
            // Clears stored files each time the view is built, since the adapter's check marks
            // start fresh with the new list.
            database.clearFileDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
        uploadButton = rootView.findViewById(R.id.tv_buttonUpload);
        documentListView = rootView.findViewById(R.id.lv_doc_List);
        uploadButton.setOnClickListener(this);
        progressBar = rootView.findViewById(R.id.progressDialog);
        // The upload button stays disabled and grey until DocumentFetchTask returns a non-empty
        // list.
        uploadButton.setEnabled(false);
        sorryText = rootView.findViewById(R.id.tv_sorryText);
        uploadButton.setBackgroundResource(R.drawable.round_gray_backgroud);
        // Runs last because the fetch task's callbacks touch progressBar, uploadButton, sorryText
        // and documentListView.
        fetchDocuments();

        return rootView;
    }

    /**
     * Starts DocumentFetchTask only if there is an active connected network. Otherwise nothing
     * happens, and the upload button stays disabled.
     */
    public void fetchDocuments() {

        ConnectivityManager connectivityManager =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetworkInfo != null) {

            if (activeNetworkInfo.isConnected()) {
                new DocumentUploadSheet.DocumentFetchTask().execute();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callback reaches an activity the fragment has left.
        listener = null;
    }


    @Override
    public void onClick(View v) {
        ClickTracker.onClickEnter(v);
        try {
            if (v == uploadButton) {

                // Every mandatory document must be uploaded before continuing
                int count = documents.size();
                int i = 0;
                // Stops at the first mandatory row without a check mark and names it. For example,
                // with 3 rows where row 1 is mandatory and unchecked, i stops at 1, which is not
                // 3, so nothing proceeds.
                while (i < count) {
                    // The MANDATORY flag is matched against "X" without regard to case; other
                    // values count as optional.
                    if (documents.get(i).get("MANDATORY").equalsIgnoreCase("X") &&
                            !adapter.isChecked(i)) {
                        TouchIdDialogs.showDismissDialog((Activity) context,
                                "Booking@" + documents.get(i).get("DOC_NAME") +
                                        " is mandatory to upload", false);
                        break;
                    }
                    i++;
                }

                // Equal only if the loop finished without a break; an empty list passes at once.
                if (i == count) {

                    listener.onUploadStateChanged(true);
                    dismiss();
                }
            }
        } finally {
            ClickTracker.onClickExit();
        }
    }

    /**
     * Implemented by the host activity; it is called with true once every mandatory document has
     * been attached.
     */
    public interface DocumentListener {
        void onUploadStateChanged(Boolean isUploadCompleted);
    }

}
