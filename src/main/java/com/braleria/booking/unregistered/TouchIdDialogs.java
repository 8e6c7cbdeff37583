/*
 * Builds and shows AlertDialogs from one text argument, split into title and message at the first
 * '@'. Each public method goes through builder, which applies the split, the cancelable flag and
 * the theme, and then through show, which drops the dialog when the activity is already finishing.
 * The methods form groups, each with one OK action: dismiss, finish the activity, go to login, go
 * to the landing screen, open the store page, or start the renewal screen. The remaining methods
 * forward unchanged to one of these.
 */
package com.braleria.booking.unregistered;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.braleria.booking.payments.RenewalUpdateProfileActivity;

/**
 * The app's message dialogs. Messages come as "Title@Message" (or just a message); the flag says
 * whether the dialog can be cancelled with back. They differ only in what OK does.
 */
public class TouchIdDialogs {

    /**
     * When materialStyle is true the light Material alert theme is used; false keeps the
     * activity's default dialog theme, which only showFinishDialogDefaultStyle asks for.
     */
    private static AlertDialog.Builder builder(Activity activity, String text, boolean cancelable, boolean materialStyle) {
        AlertDialog.Builder dialog = materialStyle
                ? new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert)
                : new AlertDialog.Builder(activity);
        // A null text gives -1, so there is no split and the message is null. Only the first '@'
        // splits: "Error@Server down" gives title "Error" and message "Server down", "a@b@c" gives
        // title "a" and message "b@c", and "@Hi" gives an empty title.
        int at = text == null ? -1 : text.indexOf('@');
        if (at >= 0) {
            dialog.setTitle(text.substring(0, at));
            dialog.setMessage(text.substring(at + 1));
        } else {
            dialog.setMessage(text);
        }
        dialog.setCancelable(cancelable);
        return dialog;
    }

    private static void show(Activity activity, AlertDialog.Builder dialog) {
        // A dialog tied to a finishing activity would go away with it, so none is created then.
        // The caller gets no sign that nothing was shown.
        if (!activity.isFinishing()) {
            dialog.create().show();
        }
    }

    /** OK only closes the dialog. */
    public static void showDismissDialog(Activity activity, String text, boolean cancelable) {
        show(activity, builder(activity, text, cancelable, true).setPositiveButton("OK", null));
    }

    /**
     * Forwards unchanged to showDismissDialog, like the five methods below it.
     */
    public static void showAlert(Activity activity, String text, boolean cancelable) {
        showDismissDialog(activity, text, cancelable);
    }

    public static void showMessage(Activity activity, String text, boolean cancelable) {
        showDismissDialog(activity, text, cancelable);
    }

    public static void showMessageDialog(Activity activity, String text, boolean cancelable) {
        showDismissDialog(activity, text, cancelable);
    }

    public static void showWarning(Activity activity, String text, boolean cancelable) {
        showDismissDialog(activity, text, cancelable);
    }

    public static void showError(Activity activity, String text, boolean cancelable) {
        showDismissDialog(activity, text, cancelable);
    }

    public static void showErrorAlert(Activity activity, String text, boolean cancelable) {
        showDismissDialog(activity, text, cancelable);
    }

    /** OK closes the screen. */
    public static void showFinishDialog(Activity activity, String text, boolean cancelable) {
        // There is no negative button, so when cancelable is false the only way out of the dialog
        // is OK, which ends the activity.
        show(activity, builder(activity, text, cancelable, true).setPositiveButton("OK", finishOnClick(activity)));
    }

    public static void showFinishDialogDefaultStyle(Activity activity, String text, boolean cancelable) {
        show(activity, builder(activity, text, cancelable, false).setPositiveButton("OK", finishOnClick(activity)));
    }

    private static DialogInterface.OnClickListener finishOnClick(final Activity activity) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        };
    }

    /** Session expired: OK goes to the login screen and closes this one. */
    public static void showLoginDialog(final Activity activity, String text, boolean cancelable) {
        show(activity, builder(activity, text, cancelable, true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The login screen is started before this activity finishes, so the user lands on
                // login and not on the screen below this one.
                SessionExpiredHandler.openLogin(activity);
                activity.finish();
            }
        }));
    }

    /**
     * Forwards unchanged to showLoginDialog, as do the four methods after it.
     */
    public static void showDialog(Activity activity, String text, boolean cancelable) {
        showLoginDialog(activity, text, cancelable);
    }

    public static void showSessionAlert(Activity activity, String text, boolean cancelable) {
        showLoginDialog(activity, text, cancelable);
    }

    public static void showSessionExpired(Activity activity, String text, boolean cancelable) {
        showLoginDialog(activity, text, cancelable);
    }

    public static void showSessionExpiredAlert(Activity activity, String text, boolean cancelable) {
        showLoginDialog(activity, text, cancelable);
    }

    public static void showSessionMessage(Activity activity, String text, boolean cancelable) {
        showLoginDialog(activity, text, cancelable);
    }

    /** After log-out: OK drops the stored login and returns to the landing screen. */
    public static void showLandingDialog(final Activity activity, String text, boolean cancelable) {
        show(activity, builder(activity, text, cancelable, true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Mode 0 is Context.MODE_PRIVATE. apply updates the in-memory preferences at once
                // and writes them to disk in the background, so the landing screen started next
                // already reads them empty.
                PreferenceHelper.getPreferences(activity, "LOGINPREFERENCES", 0).edit().clear().apply();
                Intent intent = new Intent(activity, LandingScreen.class);
                intent.putExtra("login", "no");
                // If a LandingScreen is already in the task, CLEAR_TOP closes every activity above
                // it and brings it forward, so back cannot return to the signed-in screens. The
                // finish below closes the current activity in either case.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
        }));
    }

    /** A newer version is offered: Update opens the app's store page, Later closes the dialog. */
    public static void showRateAppDialog(final Activity activity, String text, boolean cancelable) {
        show(activity, builder(activity, text, cancelable, true).setNegativeButton("Later", null)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The market: URI is built from the running package name, so the store
                        // page it opens matches whatever package this build installs as.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                }));
    }

    /** Renewal terms: Proceed starts the renewal steps for the contract chosen on the contracts screen. */
    public static void showProceedDialog(final Activity activity, String text, boolean cancelable) {
        show(activity, builder(activity, text, cancelable, true).setNegativeButton("Cancel", null)
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only Proceed leads on. The new screen is started with no extras, and the
                        // current activity is not finished, so back returns to it.
                        activity.startActivity(new Intent(activity, RenewalUpdateProfileActivity.class));
                    }
                }));
    }
}
