/*
 * Sends the user back to a login or landing screen when the session is no longer valid. openLogin
 * picks the login activity by platform level, and showSessionExpired shows a blocking dialog whose
 * OK button clears the stored login preferences and leaves the current screen. The alias methods
 * all forward to showSessionExpired.
 */
package com.braleria.booking.unregistered;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
public class SessionExpiredHandler {

    public static void openLogin(Activity activity) {

        Intent login_intent = null;
        // On Marshmallow or above the first login screen is used, otherwise the second. Both get
        // the same flag and extra.
        if (WebServiceUtils.isMarshmallowOrAbove()) {
            login_intent = new Intent(activity, LoginScreenActivity.class);
        } else {
            login_intent = new Intent(activity, LoginScreenActivity2.class);
        }
        // CLEAR_TOP removes activities above an existing login instance in the task, so back
        // navigation cannot return to the screens behind it.
        login_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        login_intent.putExtra("login", "no");
        activity.startActivity(login_intent);

    }

    // The screens call showSessionExpired (on a "251" answer) under these names as well.
    public static void handleSessionExpired(Activity activity) { showSessionExpired(activity); }
    public static void handle(Activity activity) { showSessionExpired(activity); }
    public static void handleExpiry(Activity activity) { showSessionExpired(activity); }
    public static void handleExpired(Activity activity) { showSessionExpired(activity); }
    public static void handleExpiredSession(Activity activity) { showSessionExpired(activity); }
    public static void onSessionExpired(Activity activity) { showSessionExpired(activity); }
    public static void show(Activity activity) { showSessionExpired(activity); }
    public static void showExpired(Activity activity) { showSessionExpired(activity); }

    public static void showSessionExpired(final Activity activity) {

        // Fetched before the dialog exists so the click listener can clear exactly this
        // "LOGINPREFERENCES" store.
        final PreferenceHelper prefs = PreferenceHelper
                .getInstance(activity, "LOGINPREFERENCES", 0);

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        dialog.setMessage("Invalid Session please Login again");
        // A non-cancelable dialog ignores back and outside taps, so the user must press OK and go
        // through the reset.
        dialog.setCancelable(false);

        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears every key in the login preferences. apply writes asynchronously, and the
                // next screen is started right after.
                PreferenceHelper.PreferencesEditor editor = prefs.edit();
                editor.clear();
                editor.apply();

                Intent intent = new Intent(activity, LandingScreen.class);
                intent.putExtra("login", "no");
                activity.startActivity(intent);
                // Finishes the screen that showed the dialog, so back does not return to a screen
                // whose session was invalid.
                activity.finish();
            }
        });

        AlertDialog alert = dialog.create();
        // Skips showing the dialog when the activity is already finishing, since a window attached
        // to a closing activity fails. In that case nothing is cleared.
        if (!activity.isFinishing()) {
            alert.show();
        }
    }
}
