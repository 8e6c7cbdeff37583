package com.braleria.booking.Booking;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.openHome;
import static com.braleria.booking.AppHost.sheet;
import static com.braleria.booking.AppHost.waitUntil;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braleria.properties.booking.R;

import org.robolectric.Robolectric;

/** The account hub as a user reaches it: launcher → Splash → BookingAdvancedHome → Sign In → BookingHomeAccount. */
final class SignedInAccount {

    private SignedInAccount() {
    }

    static BookingHomeAccount open(Context context, String user, String password) throws Exception {
        BookingAdvancedHome home = openHome(context);
        home.findViewById(R.id.btn_bookingHome_SignIn).performClick();
        View sheet = sheet(home, "sign_frag");
        ((EditText) sheet.findViewById(R.id.et_Bookinglogin_UserName)).setText(user);
        ((EditText) sheet.findViewById(R.id.et_Bookinglogin_password)).setText(password);
        sheet.findViewById(R.id.tv_buttonLogin).performClick();
        return Robolectric.buildActivity(BookingHomeAccount.class, nextStarted(home, 20000)).setup().get();
    }

    /** The hub's row of this reservation, once listed. */
    static TextView reservation(BookingHomeAccount account, String reserveNo) throws Exception {
        LinearLayout rows = account.findViewById(R.id.ll_account_reservations);
        TextView[] row = new TextView[1];
        waitUntil(20000, () -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (((TextView) rows.getChildAt(i)).getText().toString().startsWith(reserveNo)) row[0] = (TextView) rows.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** Taps the reservation's row and returns the screen it starts. */
    static Intent openReservation(BookingHomeAccount account, String reserveNo) throws Exception {
        reservation(account, reserveNo).performClick();
        return nextStarted(account, 10000);
    }
}
