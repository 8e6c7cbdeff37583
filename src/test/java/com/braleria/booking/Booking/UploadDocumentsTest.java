/*
 * Tests the documents screen opened from a reservation in a signed-in account.
 * documentsOfTheReservation signs in, grants camera and storage, builds BookingUploadDocuments
 * from the reservation's intent and waits for its three rows; passportChosen also clicks row 0,
 * which opens the photo-source dialog. Each test covers one way a photo comes back: the camera
 * with a bitmap in the "data" extra, the camera writing a file at EXTRA_OUTPUT and returning no
 * data, and a gallery entry whose file path is null. Since no real camera or gallery runs, every
 * answer is injected with receiveResult on the activity's shadow, using the intent the screen
 * started.
 */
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
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A reservation of the hub → BookingUploadDocuments: the documents the server asks for, a photo each, the upload. */
@RunWith(RobolectricTestRunner.class)
public class UploadDocumentsTest {

    @Test
    public void aPhotographedDocumentIsUploadedAndTheReservationShowsIt() throws Exception {
        BookingUploadDocuments upload = documentsOfTheReservation();
        ListView documents = upload.findViewById(R.id.lv_doc_List);
        assertEquals("Passport copy", ((TextView) documents.getChildAt(0).findViewById(R.id.tv_text_docUpload)).getText().toString());

        // Pressing upload before any photo is chosen only shows a message, and nothing is sent.
        upload.findViewById(R.id.tv_buttonUpload).performClick();
        assertEquals("Upload Documents@No Document has been uploaded to update.", message());

        // the camera answers with its photo, as the host would
        documents.performItemClick(documents.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.cameraButton).performClick();
        // The camera intent is read as started for result, because the answer must be delivered
        // against that same intent.
        ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The bitmap is returned in the "data" extra, the thumbnail form of a camera result.
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The confirm icon on row 0 shows that the photo was attached to the passport copy.
        waitUntil(20000, () -> documents.getChildAt(0).findViewById(R.id.iv_doc_upload_confirm).isShown());

        TextView button = upload.findViewById(R.id.tv_buttonUpload);
        button.performClick();
        // The button text changing to "Go to My Account" marks a finished upload, after which the
        // reservation number is shown.
        waitUntil(20000, () -> button.getText().toString().equals("Go to My Account"));
        assertEquals("5000001", ((TextView) upload.findViewById(R.id.tv_rese_No)).getText().toString());

        button.performClick();
        // The second press starts the account screen, which is built here to check that the
        // reservation now shows its documents as uploaded.
        BookingHomeAccount back = Robolectric.buildActivity(BookingHomeAccount.class, nextStarted(upload, 10000)).setup().get();
        assertTrue(SignedInAccount.reservation(back, "5000001").getText().toString().contains("Documents uploaded"));
    }

    /** The documents screen of omar's reservation 5000001, its three documents listed. */
    private static BookingUploadDocuments documentsOfTheReservation() throws Exception {
        BookingHomeAccount account = SignedInAccount.open(AppHost.start(), "omar", "Omar#2026");
        // Permissions are granted before the screen is built, because the photo dialogs are used
        // right after it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BookingUploadDocuments upload = Robolectric.buildActivity(BookingUploadDocuments.class,
                SignedInAccount.openReservation(account, "5000001")).setup().get();
        ListView documents = upload.findViewById(R.id.lv_doc_List);
        // getChildCount counts the rows the list has attached, so three means every requested
        // document is shown.
        waitUntil(20000, () -> documents.getChildCount() == 3);
        return upload;
    }

    /** That screen with the passport copy (row 0) chosen: its photo source dialog is open. */
    private static BookingUploadDocuments passportChosen() throws Exception {
        BookingUploadDocuments upload = documentsOfTheReservation();
        ListView documents = upload.findViewById(R.id.lv_doc_List);
        documents.performItemClick(documents.getChildAt(0), 0, 0);
        return upload;
    }

    @Test
    public void aPhotoTheCameraSavesInItsFileIsTakenForTheChosenDocument() throws Exception {
        BookingUploadDocuments upload = passportChosen();
        // The dialog opened by passportChosen is cancelled, so the photo comes through the tile's
        // own camera button instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_imageUpload).performClick();
        // the tile's camera is given a file to save the photo in, and hands back no data
        upload.findViewById(R.id.iv_bookingDoc_Add_EID_FRONT).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cameraButton).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        // The camera was given a file URI in EXTRA_OUTPUT, and the photo must be saved at that
        // path for the screen to read it back.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The parent directory may not exist yet, and FileOutputStream would fail without it.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real JPEG is written so the screen can decode the file as it would a camera photo.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no intent at all, so the screen must take the photo from the file and
        // not from "data".
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ListView documents = upload.findViewById(R.id.lv_doc_List);
        waitUntil(20000, () -> documents.getChildAt(0).findViewById(R.id.iv_doc_upload_confirm).isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // the file is decoded as a device decodes it
    public void aGalleryEntryWithNoFileIsRefusedWithoutStoppingTheApp() throws Exception {
        BookingUploadDocuments upload = passportChosen();
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryButton).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(upload).getNextStartedActivityForResult();
        // the gallery answers with an entry that has no file on the device (a photo kept online)
        Uri picked = Uri.parse("content://gallery/images/7");
        // A one-row cursor whose DATA column is null stands for a gallery entry with no local
        // file.
        RoboCursor entry = new RoboCursor();
        entry.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        entry.setResults(new Object[][]{{null}});
        // The cursor is registered for the picked URI, so the screen's query for that entry
        // returns it.
        shadowOf(upload.getContentResolver()).setCursor(picked, entry);
        shadowOf(upload).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The wait ends when the screen refuses the entry with its "Kindly try again" toast, while
        // the test keeps running.
        waitUntil(20000, () -> "Kindly try again".equals(ShadowToast.getTextOfLatestToast()));
    }
}
