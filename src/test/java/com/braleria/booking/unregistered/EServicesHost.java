package com.braleria.booking.unregistered;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.EServices;

/** The e-services app's ways in, as a user takes them from its launcher entry. */
final class EServicesHost {

    private EServicesHost() {
    }

    /** Clicks the item under this label in the screen's grid (LandingScreen's menu: services, faq, Contact Us, ...; the logged-in grid's buttons); the screen it starts. */
    static Intent click(Activity screen, int grid, String label) throws Exception {
        GridView items = screen.findViewById(grid);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).equals(label)) {
                items.getAdapter().getView(i, null, items).performClick();
                return nextStarted(screen, 20000);
            }
        }
        throw new AssertionError("no item " + label);
    }

    /** The e-services log-in screen as LandingScreen's "services" opens it. */
    static LoginScreenActivity openLogin(Context context) throws Exception {
        return Robolectric.buildActivity(LoginScreenActivity.class, click(AppHost.launchLanding(context), R.id.landingGridView, "services")).setup().get();
    }

    /** The message dialog (not a progress one) showing now, once there is one. */
    private static AlertDialog shown() throws Exception {
        final AlertDialog[] found = new AlertDialog[1];
        waitUntil(20000, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) found[0] = (AlertDialog) d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(AlertDialog dialog) {
        CharSequence title = shadowOf(dialog).getTitle();
        return (title == null || title.length() == 0 ? "" : title + "@") + shadowOf(dialog).getMessage();
    }

    /** Waits for the next message dialog and presses its OK; what it showed, as "title@message" (or the message alone). */
    static String confirm() throws Exception {
        AlertDialog dialog = shown();
        String text = text(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    /** Waits for the next message dialog and closes it; what it showed, as "title@message" (or the message alone). */
    static String message() throws Exception {
        AlertDialog dialog = shown();
        dialog.dismiss();
        return text(dialog);
    }

    /** The captcha the server last drew for this device, once the screen shows it in this image. */
    static String captcha(Context context, ImageView image) throws Exception {
        waitUntil(20000, () -> image.getDrawable() != null);
        return EServices.captcha(String.valueOf(WebServiceUtils.getDeviceId(context)));
    }
}
