package com.braleria.booking.unregistered;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The e-services app's ways in, as a user takes them from its launcher entry. */
final class EServicesHost {

    private EServicesHost() {
    }

    /** Clicks the LandingScreen menu item under this key (services, faq, notification, Contact Us, ...); the screen it starts. */
    static Intent clickMenu(LandingScreen landing, String key) throws Exception {
        GridView menu = landing.findViewById(R.id.landingGridView);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).equals(key)) {
                menu.getAdapter().getView(i, null, menu).performClick();
                return nextStarted(landing, 20000);
            }
        }
        throw new AssertionError("no menu item " + key);
    }

    /** The e-services log-in screen as LandingScreen's "services" opens it. */
    static LoginScreenActivity openLogin(Context context) throws Exception {
        return Robolectric.buildActivity(LoginScreenActivity.class, clickMenu(AppHost.launchLanding(context), "services")).setup().get();
    }

    /** Waits for the next message dialog and presses its OK. */
    static void confirm() throws Exception {
        waitUntil(20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
