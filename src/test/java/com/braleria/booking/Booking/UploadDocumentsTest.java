package com.braleria.booking.Booking;

import static com.braleria.booking.AppHost.message;
import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A reservation of the hub → BookingUploadDocuments: the documents the server asks for, a photo each, the upload. */
@RunWith(RobolectricTestRunner.class)
public class UploadDocumentsTest {

    @Test
    public void aPhotographedDocumentIsUploadedAndTheReservationShowsIt() throws Exception {
        BookingHomeAccount account = SignedInAccount.open(AppHost.start(), "omar", "Omar#2026");
        // Granted before the screen is built, so the camera button is not held up by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BookingUploadDocuments upload = Robolectric.buildActivity(BookingUploadDocuments.class,
                SignedInAccount.openReservation(account, "5000001")).setup().get();
        ListView documents = upload.findViewById(R.id.lv_doc_List);
        // The three rows come from the server's answer; until then the list is empty.
        waitUntil(20000, () -> documents.getChildCount() == 3);
        assertEquals("Passport copy", ((TextView) documents.getChildAt(0).findViewById(R.id.tv_text_docUpload)).getText().toString());

        // Tapping upload with no photo yet must be refused.
        upload.findViewById(R.id.tv_buttonUpload).performClick();
        assertEquals("Upload Documents@No Document has been uploaded to update.", message());

        // the camera answers with its photo, as the host would
        documents.performItemClick(documents.getChildAt(0), 0, 0);
        // Choosing the camera in the dialog starts the capture intent for a result, which is
        // picked up below.
        ShadowDialog.getLatestDialog().findViewById(R.id.cameraButton).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Any bitmap will do; a 64×48 blue one is returned as the "data" extra, where a camera
        // puts its thumbnail.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The row's tick appears only after the photo has been handled.
        waitUntil(20000, () -> documents.getChildAt(0).findViewById(R.id.iv_doc_upload_confirm).isShown());

        TextView button = upload.findViewById(R.id.tv_buttonUpload);
        button.performClick();
        // The same button turns into "Go to My Account" once the upload has gone through.
        waitUntil(20000, () -> button.getText().toString().equals("Go to My Account"));
        assertEquals("5000001", ((TextView) upload.findViewById(R.id.tv_rese_No)).getText().toString());

        button.performClick();
        // The hub is built from the intent the button starts, to check that its reservation row
        // now shows the upload.
        BookingHomeAccount back = Robolectric.buildActivity(BookingHomeAccount.class, nextStarted(upload, 10000)).setup().get();
        assertTrue(SignedInAccount.reservation(back, "5000001").getText().toString().contains("Documents uploaded"));
    }
}
