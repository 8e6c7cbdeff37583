/*
 * Runs the card scanner activity with camera permission granted and feeds recognised text into it.
 * It checks what the screen shows and what a tap on the data control reports. The preview surface
 * must be created by hand before any text is fed in.
 */
package com.braleria.booking.unregistered;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;
import com.google.android.gms.vision.text.internal.client.g;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card scanner, started as the host starts a declared activity: what the recognizer reads is shown, and a tap shows it in a dialog. */
@RunWith(RobolectricTestRunner.class)
public class CardScannerTest {

    @Test
    public void showsTheRecognisedTextAndATapShowsItInTheDialog() throws Exception {
        Context context = AppHost.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CardScannerActivity scanner = Robolectric.buildActivity(CardScannerActivity.class).setup().get();
        // the window creates the preview surface
        SurfaceView preview = scanner.findViewById(R.id.surfaceView);
        // Robolectric's fake surface holder keeps the callbacks the activity registered. Calling
        // surfaceCreated on each stands in for the window's surface appearing.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(preview.getHolder());

        // Two recognised lines are passed to g.handIn, and the checks below look for them on
        // screen.
        g.handIn("EMIRATES ID", "784-1985-1234567-1");
        TextView text = scanner.findViewById(R.id.text_view);
        AppHost.waitUntil(10000, () -> text.getText().toString().contains("784-1985-1234567-1"));
        // Each line is shown followed by a newline, so two lines give both texts plus a trailing
        // newline.
        assertEquals("EMIRATES ID\n784-1985-1234567-1\n", text.getText().toString());

        scanner.findViewById(R.id.text_view_getdata).performClick();
        // The tap puts the recognised number into the message that AppHost.message() returns.
        assertTrue(AppHost.message().contains("784-1985-1234567-1"));
    }
}
