/*
 * Hosts a web chat page in a WebView. In onCreate, when a tenant number is stored in the login
 * preferences, the user's stored details and an HMAC-SHA256 signature of them are appended to the
 * chat URL as query parameters. A JavaScript bridge named AndroidInterface is registered, and
 * after each page load pageLoadScript hooks chat events onto it. Links to the allowed hosts load
 * inside the view and other links open in an external app. For file uploads, onShowFileChooser
 * keeps the page's callback and launches a chooser with request code 1, and onActivityResult
 * passes the result through handleFileChooserResult, which returns the picked URIs to the page.
 */
package com.braleria.booking.Booking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.braleria.booking.unregistered.StoredCredentialCodec;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.WebBridge;
import com.braleria.properties.booking.R;
import app.permissions.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BookingChatWebViewActivity  extends AppCompatActivity {
    private WebView webView;

    /**
     * This callback is pending while a chooser is open, and it is set back to null once it has
     * been answered.
     */
    private ValueCallback<Uri[]> uploadCallbackArray;
    /**
     * This is the single-URI callback that the pre-Lollipop branch of handleFileChooserResult
     * answers.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * These URIs are recreated each time the chooser opens, and they are checked afterwards to see
     * whether the camera wrote into them.
     */
    private Uri cameraImageUri, cameraVideoUri;

    PreferenceHelper prefs;

    private String userFirstName = "";
    private String userLastName =  "";
    private String mobileNumber = "";
    private String userId = "";
    private String userEmail =  "";
    private String profileImageUrl =  "";
    private String userHash = "";
    String tenantNumber = "";

    /**
     * When window.sprChat is missing, the script returns false and the native back runs. Otherwise
     * it returns true and asks the chat to go back, calling AndroidInterface.GoBack when the chat
     * cannot go back any further.
     */
    private String goBackScript = "(function() {" +
            "if(!window.sprChat) { return false; }" +
            "window.sprChat('goBack', (canGoBack) => {" +
            "if(!canGoBack) {" +
            "AndroidInterface.GoBack && AndroidInterface.GoBack('');" +
            "}" +
            "});" +
            "return true;" +
            "})();";

    /**
     * The script registers onLoad, onClose and onUnreadCountChange handlers that forward to
     * AndroidInterface, with the unread count turned into a string. The && guards skip any bridge
     * method that is absent.
     */
    private String pageLoadScript = "(function() {" +
            "window.sprChat('onLoad', (error) => {" +
            "if(!error) {" +
            "AndroidInterface.OnLoadError && AndroidInterface.OnLoadError('');" +
            "}" +
            "});" +
            "window.sprChat('onClose', () => {" +
            "AndroidInterface.Close && AndroidInterface.Close('');" +
            "});" +

            "window.sprChat('onUnreadCountChange', (count) => {" +
            "AndroidInterface.OnUnreadCountChange && AndroidInterface.OnUnreadCountChange(count.toString());" +
            "});" +
            "})();";

    /**
     * The URL already carries a query, so onCreate appends its parameters starting with &.
     */
    private String chatUrl = "https://live-chat-static.sprinklr.com/chat/page/YOUR_CHAT_PAGE_ID/index.html?appId=YOUR_SPRINKLR_APP_ID&device=MOBILE&enableClose=true&zoom=false";

    /**
     * shouldOverrideUrlLoading compares these hosts without regard to case.
     */
    private String[] allowedHosts = new String[] {"prod-live-chat.sprinklr.com", "live-chat-static.sprinklr.com"};
    private File createMediaFile(String prefix, String extension) throws IOException {
        // Files with the same prefix created in the same second still differ, because
        // createTempFile adds random digits before the extension.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = prefix + "_" + timestamp;
        // The app-specific external directory needs no storage permission, and FileProvider shares
        // files from it.
        return File.createTempFile(fileName, extension,
                getExternalFilesDir(null));

    }
    @SuppressLint("Range")
    private long getUriSize(Uri fileUri) {
        Cursor returnCursor =
                getContentResolver().query(fileUri, null, null, null, null);
        returnCursor.moveToFirst();
        return returnCursor.getLong(returnCursor.getColumnIndex(OpenableColumns.SIZE));
    }

    private String computeHmacSignature(String userId, String userFirstName, String userLastName, String userProfileImageUrl, String userPhoneNo, String userEmail) {
        String hash = "";
        try {
            // The six fields are joined with underscores in a fixed order. For example, id u1 and
            // first name A with the other four fields empty give "u1_A____".
            String stringToHash = userId + "_" + userFirstName + "_" + userLastName + "_" + userProfileImageUrl + "_" + userPhoneNo + "_" + userEmail;
            Mac sha256 = Mac.getInstance("HmacSHA256");

            String secret = "YOUR_HMAC_SECRET";
            sha256.init(new SecretKeySpec(secret.getBytes(),"HmacSHA256"));

            // The digest is returned as lowercase hex. If the algorithm or key is rejected, the
            // method returns an empty string.
            hash = StoredCredentialCodec.encodeHex(sha256.doFinal(stringToHash.getBytes())).toLowerCase();
        } catch (NoSuchAlgorithmException | InvalidKeyException ex) { }
        return hash;
    }
    /**
     * The method picks a file prefix and extension from the capture action, creates the file, and
     * wraps it in a content URI with the authority package name plus ".fileprovider" so the camera
     * app can write to it.
     */
    private Uri createCaptureUri(String action) {
        String prefix = "";
        String extension = "";

        // Decide on a prefix/extension based on the capture action
        if (action == MediaStore.ACTION_IMAGE_CAPTURE) {
            prefix = "image-";
            extension = ".jpg";
        } else if (action == MediaStore.ACTION_VIDEO_CAPTURE) {
            prefix = "video-";
            extension = ".mp4";
        }

        File mediaFile = null;
        try {
            mediaFile = createMediaFile(prefix, extension);
        } catch (IOException ex) {
            // Error occurred while creating the File
            ex.printStackTrace();
        }

        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mediaFile);
    }

    /**
     * A single data URI is used first. Otherwise every ClipData item is returned, which covers
     * multiple selection. With neither present the method returns null.
     */
    private Uri[] parseResultUris(Intent intent) {
        Uri uri = intent.getData();

        if(uri != null) {
            String uriString = intent.getDataString();

            if (uriString != null) {
                return new Uri[]{ Uri.parse(uriString) };
            }
        }
        if (intent.getClipData() != null) {
            int count = intent.getClipData().getItemCount();
            Uri[] uris = new Uri[count];
            for (int i = 0; i < count; i++) {
                uris[i] = intent.getClipData().getItemAt(i).getUri();
            }
            return uris;
        }

        return null;
    }

    public boolean handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Returning false tells the caller that this result does not belong to the chooser,
            // which was started with request code 1.
            if (requestCode != 1)
                return false;

            Uri[] filePathCallbackParams = null;

            if (resultCode == RESULT_OK) {
                // If we have a camera image and it exists
                if (cameraImageUri != null && getUriSize(cameraImageUri) > 0) {
                    filePathCallbackParams = new Uri[] { cameraImageUri };

                    // If we have a camera video and it exists
                } else if (cameraVideoUri != null && getUriSize(cameraVideoUri) > 0) {
                    filePathCallbackParams = new Uri[] { cameraVideoUri };

                    // If we have an intent with data, likely picking a file
                } else if (intent != null) {
                    filePathCallbackParams = parseResultUris(intent);
                }
            }

            if (uploadCallbackArray != null) {
                // The callback is answered even on cancel, with null, so the page's pending file
                // request still completes. Clearing it afterwards means it is answered only once.
                uploadCallbackArray.onReceiveValue(filePathCallbackParams);
                uploadCallbackArray = null;
            }
        } else {
            if (requestCode != 1)
                return false;

            Uri filePathCallbackParam = null;

            // Before Lollipop, only the single data URI of the intent is read.
            if (resultCode == RESULT_OK && intent != null) {
                filePathCallbackParam = intent.getData();
            }

            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(filePathCallbackParam);
                uploadCallback = null;
            }
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        handleFileChooserResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // The script result arrives as a string. Only "true" means the page handled back; any
        // other value, such as "false" or "null", falls through to the normal back.
        webView.evaluateJavascript(this.goBackScript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if (!"true".equals(s)) {
                    // The qualified super call is needed because this code sits inside an
                    // anonymous class.
                    BookingChatWebViewActivity.super.onBackPressed();
                }
            }
        });
    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_chat_web_view);

        webView = (WebView) findViewById(R.id.webviewChat);
        prefs = PreferenceHelper.getPreferences(BookingChatWebViewActivity.this, "LOGINPREFERENCES", MODE_PRIVATE);

        tenantNumber= prefs.getString("TENANTNUMBER", "");

        // The user parameters and signature are added only when a tenant number is stored.
        // Otherwise the base URL loads unchanged.
        if(tenantNumber!=null && !tenantNumber.equals("")) {
             userFirstName = prefs.getString("NAME", "");
             userLastName = prefs.getString("", "");
             mobileNumber = prefs.getString("MOBILENUMBER", "");
             userId = prefs.getString("USERNAME", "");
             userEmail = prefs.getString("EMAIL", "");
             profileImageUrl = prefs.getString("", "");
            // If signing throws, userHash keeps its empty default and the URL is still built.
            try { userHash = computeHmacSignature(userId, userFirstName, userLastName, profileImageUrl, mobileNumber, userEmail); } catch (Exception ex) { ex.printStackTrace(); }

            // Uri.encode escapes each value so that spaces or & inside a field cannot break the
            // query; for example, "Ann Lee" becomes "Ann%20Lee". The last two parameters carry the
            // tenant number and a fixed Yes.
            String extras = "&user_id=" + Uri.encode(userId)
                    + "&user_firstName=" + Uri.encode(userFirstName)
                    + "&user_lastName=" + Uri.encode(userLastName)
                    + "&user_profileImageUrl=" + Uri.encode(profileImageUrl)
                    + "&user_email=" + Uri.encode(userEmail)
                    + "&user_phoneNo=" + Uri.encode(mobileNumber)
                    + "&user_hash=" + Uri.encode(userHash)
                    + "&context__c_61e6c9b2a43f715748f85bf1=" + Uri.encode(tenantNumber)
                    + "&context__c_61e6c95da43f715748f817f4=Yes";

            // chatUrl is initialised per instance, so a recreated activity starts again from the
            // base URL instead of appending twice.
            chatUrl += extras;
        }

        WebBridge webInterface = new WebBridge(BookingChatWebViewActivity.this);
        // The name AndroidInterface must match the object that both scripts call.
        webView.addJavascriptInterface(webInterface, "AndroidInterface");

        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs after every finished page, including in-place navigations, so the chat
                // handlers are registered again for each page. The result is ignored.
                webView.evaluateJavascript(pageLoadScript, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) { }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isChatUrl = false;
                // A URI with no host, such as a tel: link, gets null here and so opens externally.
                String host = Uri.parse(url).getHost();

                for (String allowedHost : allowedHosts) {
                    if (host != null && host.equalsIgnoreCase(allowedHost)) {
                        isChatUrl = true;
                    }
                }

                if (isChatUrl) {
                    view.loadUrl(url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }

                // Returning true in every case stops the WebView from loading on its own. Allowed
                // hosts are loaded again through loadUrl, and all other hosts go to ACTION_VIEW.
                return true;
            }
        };
        webView.setWebViewClient(client);

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // When this is false, the method returns false and keeps no callback.
                boolean permission = PermissionUtils.requestPermissions(BookingChatWebViewActivity.this, PermissionUtils.PermissionGroup.CAM);
                if (permission) {
                    if (uploadCallbackArray != null) {
                        // Any earlier pending request is answered with null before it is replaced,
                        // so it is not left waiting.
                        uploadCallbackArray.onReceiveValue(null);
                    }

                    uploadCallbackArray = filePathCallback;

                    List<Intent> allIntents = new ArrayList<>();

                    // Clearing both URIs first keeps a stale capture from an earlier chooser from
                    // being taken as this result.
                    cameraImageUri = null;
                    cameraVideoUri = null;

                    // Camera Capture Image Intent
                    Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraImageUri = createCaptureUri(MediaStore.ACTION_IMAGE_CAPTURE);
                    captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    allIntents.add(captureImageIntent);

                    // Camera Capture Video Intent
                    Intent captureVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    cameraVideoUri = createCaptureUri(MediaStore.ACTION_VIDEO_CAPTURE);
                    captureVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraVideoUri);
                    allIntents.add(captureVideoIntent);

                    // File picker intent
                    Intent browserIntent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Passing multiple mode on as EXTRA_ALLOW_MULTIPLE lets the picker return
                        // ClipData, which parseResultUris reads.
                        boolean allowMultiple = fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
                        browserIntent = fileChooserParams.createIntent();
                        browserIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
                    } else {
                        browserIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        browserIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        browserIntent.setType("*/*");
                    }

                    // Bundle intents together
                    Intent[] intentArray = allIntents.toArray(new Intent[allIntents.size()]);
                    // The chooser uses the picker as its main intent and lists the two camera
                    // intents as extra choices.
                    Intent bundledIntents = new Intent(Intent.ACTION_CHOOSER);
                    bundledIntents.putExtra(Intent.EXTRA_INTENT, browserIntent);
                    bundledIntents.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                    // Launch intent
                    startActivityForResult(bundledIntents, 1);
                    return true;
                } else {
                    return false;
                }
            }
        };
        webView.setWebChromeClient(chromeClient);

        WebSettings webSettings = webView.getSettings();
        // DOM storage and JavaScript are both turned on before the first load, which the chat
        // scripts and the bridge depend on.
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        webView.loadUrl(chatUrl);
    }
}
