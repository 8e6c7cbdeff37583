/*
 * Drives the voice-request screen under Robolectric, opening it from the landing screen's voice
 * icon and then filling its fields one at a time. speak stands in for the recognizer: it taps a
 * field, takes the speech-recognition request the screen started for a result, and answers it with
 * the given words, so no real recognizer runs. The first test checks how spoken text is cleaned up
 * and how the sent request is put together. The second test removes the network before submitting
 * and expects a message instead of a send.
 */
package com.braleria.booking.unregistered;

import static com.braleria.booking.unregistered.EServicesHost.message;
import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** LandingScreen's voice icon → VoiceRecognitionActivity: each field is filled from the spoken words, then sent. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRequestTest {

    /** Taps the field; the recognizer the screen starts hears these words. */
    private static void speak(VoiceRecognitionActivity screen, int field, String words) {
        screen.findViewById(field).performClick();
        // Takes the start that the tap just queued. If the screen started nothing, this is null,
        // and the next line fails with a NullPointerException rather than an assertion error.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // receiveResult finds the request by its intent and calls the screen's onActivityResult
        // with RESULT_OK and these words as the only recognition result.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words))));
    }

    private static VoiceRecognitionActivity open(Context context) throws Exception {
        LandingScreen landing = AppHost.launchLanding(context);
        landing.findViewById(R.id.iv_landingscreen_voive_request).performClick();
        // Turns the started intent into a real activity and runs it through setup (create, start,
        // resume). nextStarted is given 1000 as its limit to wait for the landing screen to start
        // it.
        return Robolectric.buildActivity(VoiceRecognitionActivity.class, nextStarted(landing, 1000)).setup().get();
    }

    @Test
    public void spokenRequestFillsTheFormAndIsSent() throws Exception {
        VoiceRecognitionActivity screen = open(AppHost.start());
        speak(screen, R.id.et_voice_Mobileno_edit, "050 123 4567");
        speak(screen, R.id.et_voice_email, "omar.haddad@mail.test");
        speak(screen, R.id.et_voice_Unit_Number, "10 13");
        speak(screen, R.id.et_voice_category, "plumbing");
        speak(screen, R.id.et_voice_Messsage, "the kitchen tap leaks");
        // Spoken digits are kept without their spaces: "050 123 4567" becomes "0501234567" and "10
        // 13" becomes "1013".
        assertEquals("0501234567", ((EditText) screen.findViewById(R.id.et_voice_Mobileno_edit)).getText().toString());
        assertEquals("1013", ((EditText) screen.findViewById(R.id.et_voice_Unit_Number)).getText().toString());

        screen.findViewById(R.id.btnSubmit).performClick();
        // The request text joins the five fields in form order with newlines and uses the cleaned
        // mobile and unit values.
        assertEquals("0501234567\nomar.haddad@mail.test\n1013\nplumbing\nthe kitchen tap leaks",
                ((TextView) screen.findViewById(R.id.tv_request)).getText().toString());
        // The send runs in the background, so the test waits, with 20000 as the limit, for its
        // progress dialog to close. It then checks that no later dialog, such as an error message,
        // was shown after it.
        waitUntil(20000, () -> !screen.progressDialog.isShowing());
        assertEquals(screen.progressDialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutNetworkTheRequestIsNotSent() throws Exception {
        Context context = AppHost.start();
        VoiceRecognitionActivity screen = open(context);
        speak(screen, R.id.et_voice_Mobileno_edit, "050 123 4567");
        // Only the mobile number is filled, yet the network message is expected. So the
        // connectivity check on submit must come before any check for empty fields.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Register@NetworkConnection not available.", message());
    }
}
