package com.braleria.booking.unregistered;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.robolectric.Robolectric;

/** The tenant omar of the data file signed in to the e-services app from its launcher, and the screens he opens from the grid. */
public final class Tenant {

    private Tenant() {
    }

    /** The screen the grid's button opens; a session ID given here replaces the signed-in one first (an expired session). */
    public static <T extends Activity> T open(Context context, String button, Class<T> screen, String... session) throws Exception {
        TransactionsScreenActivity grid = AppHost.openGrid(context, "omar", "Omar#2026");
        if (session.length > 0) {
            // commit() writes before returning, so the screen opened below reads the replaced ID.
            context.getSharedPreferences("LOGINPREFERENCES", Context.MODE_PRIVATE).edit().putString("SESSIONID", session[0]).commit();
        }
        GridView buttons = grid.findViewById(R.id.simpleGridView);
        // There is no break, so every item equal to the button is clicked; if none matches,
        // nothing is clicked and no new start is recorded.
        for (int i = 0; i < buttons.getAdapter().getCount(); i++) {
            if (buttons.getAdapter().getItem(i).equals(button)) {
                buttons.getAdapter().getView(i, null, buttons).performClick();
            }
        }
        // The screen is built from the intent the grid started, so its extras reach the screen.
        return Robolectric.buildActivity(screen, AppHost.nextStarted(grid, 5000)).setup().get();
    }

    /** The session-expired message is shown; its OK returns the next screen (the landing screen). */
    public static Intent sessionExpired(Activity screen) throws Exception {
        AlertDialog dialog = AppHost.shownDialog();
        assertEquals("Invalid Session please Login again", shadowOf(dialog).getMessage().toString());
        // The positive button is the dialog's OK.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return AppHost.nextStarted(screen, 5000);
    }

    /** Robolectric keeps every start in one list of starts for a result: the earlier ones are dropped, so that AppHost.pay takes the payment's. */
    public static void forgetStarts(Activity screen) {
        // The body is empty on purpose: each call removes one recorded start, and the loop ends
        // when the list is empty and null comes back.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
        }
    }

    /** Waits for the next message (not a progress dialog), presses this button of it and returns what it showed as "title@message". */
    public static String answer(int button) throws Exception {
        AlertDialog dialog = AppHost.shownDialog();
        CharSequence title = shadowOf(dialog).getTitle();
        // For example, title "Register" and message "NetworkConnection not available." give
        // "Register@NetworkConnection not available."; a null or empty title gives the message
        // alone.
        String shown = (title == null || title.length() == 0 ? "" : title + "@") + shadowOf(dialog).getMessage();
        dialog.getButton(button).performClick();
        // Dismissed even if the button's handler left the dialog open.
        dialog.dismiss();
        return shown;
    }
}
