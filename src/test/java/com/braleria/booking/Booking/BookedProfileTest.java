package com.braleria.booking.Booking;

import static com.braleria.booking.AppHost.message;
import static com.braleria.booking.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hub's profile (BookedProfile): password change and contact details, for huda of the data file. */
@RunWith(RobolectricTestRunner.class)
public class BookedProfileTest {

    private static BookedProfile profile(Context context, String password) throws Exception {
        // a new start of the app, signed out
        context.getSharedPreferences("LOGINPREFERENCES", Context.MODE_PRIVATE).edit().clear().commit();
        BookingHomeAccount account = SignedInAccount.open(context, "huda", password);
        account.findViewById(R.id.tv_account_profile).performClick();
        return Robolectric.buildActivity(BookedProfile.class, nextStarted(account, 10000)).setup().get();
    }

    private static String changePassword(BookedProfile profile, String old, String typed, String retyped) throws Exception {
        ((EditText) profile.findViewById(R.id.et_BookedProfile_Old_password)).setText(old);
        ((EditText) profile.findViewById(R.id.et_BookedProfile_password)).setText(typed);
        ((EditText) profile.findViewById(R.id.et_BookedProfile_ReTypepassword)).setText(retyped);
        profile.findViewById(R.id.tv_UpadteProfile_btn1).performClick();
        return message();
    }

    @Test
    public void theServerChecksTheOldPasswordAndTheNewOneSignsIn() throws Exception {
        Context context = AppHost.start();
        BookedProfile profile = profile(context, "Huda#2026");
        assertEquals("password does not match", changePassword(profile, "Huda#2026", "Huda#2027", "Huda#2028"));
        assertEquals("Password should have special character ", changePassword(profile, "Huda#2026", "Huda2027", "Huda2027"));
        assertEquals("Edit Profile@ The old password is not correct", changePassword(profile, "Huda#2025", "Huda#2027", "Huda#2027"));

        assertEquals("Edit Profile@Password changed successfully", changePassword(profile, "Huda#2026", "Huda#2027", "Huda#2027"));

        profile = profile(context, "Huda#2027");
        assertEquals("Edit Profile@Password changed successfully", changePassword(profile, "Huda#2027", "Huda#2026", "Huda#2026"));
    }

    @Test
    public void contactDetailsAreUpdatedOnTheServer() throws Exception {
        Context context = AppHost.start();
        BookedProfile profile = profile(context, "Huda#2026");
        assertEquals("huda.karim@mail.test", ((EditText) profile.findViewById(R.id.et_BookedProfile_emailid)).getText().toString());
        ((EditText) profile.findViewById(R.id.et_BookedProfile_mobileNumber)).setText("0501112233");
        profile.findViewById(R.id.tv_UpadteProfile_btn).performClick();
        assertEquals("Booking@please enter Valid Contact Number", message());

        ((EditText) profile.findViewById(R.id.et_BookedProfile_mobileNumber)).setText("971501112234");
        ((EditText) profile.findViewById(R.id.et_BookedProfile_emailid)).setText("huda.k@mail.test");
        ((EditText) profile.findViewById(R.id.et_BookedProfile_passportNo)).setText("N2203399");
        profile.findViewById(R.id.tv_UpadteProfile_btn).performClick();
        assertEquals("Edit Profile@Successfully Updated ", message());

        BookingHomeAccount account = SignedInAccount.open(clearLogin(context), "huda", "Huda#2026");
        assertEquals("huda.k@mail.test", ((TextView) account.findViewById(R.id.tv_account_email)).getText().toString());
        assertEquals("971501112234", ((TextView) account.findViewById(R.id.tv_account_mobile)).getText().toString());
    }

    @Test
    public void signOutForgetsTheLoginAndGoesHome() throws Exception {
        Context context = AppHost.start();
        BookedProfile profile = profile(context, "Huda#2026");
        profile.findViewById(R.id.tv_BookedProfile_signOut).performClick();

        Intent home = nextStarted(profile, 10000);
        assertEquals(BookingAdvancedHome.class.getName(), home.getComponent().getClassName());
        assertEquals("no@RES", home.getStringExtra("login"));
        assertFalse(context.getSharedPreferences("LOGINPREFERENCES", Context.MODE_PRIVATE).contains("SESSIONID"));
    }

    private static Context clearLogin(Context context) {
        context.getSharedPreferences("LOGINPREFERENCES", Context.MODE_PRIVATE).edit().clear().commit();
        return context;
    }
}
