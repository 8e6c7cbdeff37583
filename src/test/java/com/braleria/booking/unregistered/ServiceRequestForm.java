package com.braleria.booking.unregistered;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/** The tenant's new service request form, filled in as a user does. */
final class ServiceRequestForm {

    /**
     * Static helpers only.
     */
    private ServiceRequestForm() {
    }

    /** omar signs in to e-services from the launcher and opens the footer's eServices tab: the form, with his first rental unit chosen. */
    static NewServiceRequestScreenActivity open(Context context) throws Exception {
        TransactionsScreenActivity grid = AppHost.openGrid(context, "omar", "Omar#2026");
        grid.findViewById(R.id.eService_BtnLayout).performClick();
        NewServiceRequestScreenActivity form = Robolectric.buildActivity(NewServiceRequestScreenActivity.class, nextStarted(grid, 20000)).setup().get();
        Button requestOn = form.findViewById(R.id.Request_On_btn);
        // The button reads "Select" until the rental units load. The wait ends once the first unit
        // is chosen.
        waitUntil(20000, () -> !requestOn.getText().toString().equals("Select"));
        return form;
    }

    /** Picks the appointment this many hours from now in the date and time pickers. */
    static void appointIn(Activity form, int hours) {
        Calendar at = Calendar.getInstance();
        // Calendar.add rolls the day, month and year. For example, 26 hours from 23:00 on the 31st
        // gives 01:00 on the 2nd of the next month.
        at.add(Calendar.HOUR_OF_DAY, hours);
        form.findViewById(R.id.et_NewServiceRequest_Preferred_DATE).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // MONTH is zero-based in both Calendar and DatePickerDialog, so it passes through
        // unchanged.
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time picker opens only once the date is confirmed. Idling lets it exist before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Browse → Camera: the camera (the host) takes a photo into the file the form asked for; the user names it and uploads it. */
    static void attachPhoto(Activity form, String name) throws Exception {
        // Granted first, so Browse → Camera reaches the capture start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.browseBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cameraButton).performClick();
        ShadowActivity.IntentForResult camera = startedForResult(form, MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The host camera writes nothing, so the directories and the file are made here.
        photo.getParentFile().mkdirs();
        // A 64×48 solid blue JPEG at quality 90 is written into that file.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK comes with an empty intent. The form is expected to read the photo from the
        // file it named.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ((EditText) form.findViewById(R.id.document_name)).setText(name);
        form.findViewById(R.id.uploadBtn).performClick();
    }

    /**
     * The next start for a result that the form makes with this action or class name, once it comes; what the host recorded
     * before it (the screens' own plain starts) is passed over.
     */
    static ShadowActivity.IntentForResult startedForResult(Activity form, String actionOrClass) throws Exception {
        // Non-matching starts are popped until a match. The match itself is only peeked, so it
        // stays for the caller. An intent with no component matches by action alone.
        waitUntil(20000, () -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(form).peekNextStartedActivityForResult()) != null) {
                if (actionOrClass.equals(next.intent.getAction())
                        || next.intent.getComponent() != null && actionOrClass.equals(next.intent.getComponent().getClassName())) return true;
                shadowOf(form).getNextStartedActivityForResult();
            }
            return false;
        });
        return shadowOf(form).peekNextStartedActivityForResult();
    }
}
