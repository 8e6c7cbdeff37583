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

/** The hub's profile (BookedProfile): password change and contact details, for layla of the data file. */
@RunWith(RobolectricTestRunner.class)
public class BookedProfileTest {

    private static BookedProfile profile(Context context, String password) throws Exception {
        // a new start of the app, signed out
        context.getSharedPreferences("LOGINPREFERENCES", Context.MODE_PRIVATE).edit().clear().commit();
        BookingHomeAccount account = SignedInAccount.open(context, "layla", password);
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
        BookedProfile profile = profile(context, "Layla#2026");
        assertEquals("password does not match", changePassword(profile, "Layla#2026", "Layla#2027", "Layla#2028"));
        assertEquals("Password should have special character ", changePassword(profile, "Layla#2026", "Layla2027", "Layla2027"));
        assertEquals("Edit Profile@ The old password is not correct", changePassword(profile, "Layla#2025", "Layla#2027", "Layla#2027"));

        assertEquals("Edit Profile@Password changed successfully", changePassword(profile, "Layla#2026", "Layla#2027", "Layla#2027"));

        profile = profile(context, "Layla#2027");
        assertEquals("Edit Profile@Password changed successfully", changePassword(profile, "Layla#2027", "Layla#2026", "Layla#2026"));
    }

    @Test
    public void contactDetailsAreUpdatedOnTheServer() throws Exception {
        Context context = AppHost.start();
        BookedProfile profile = profile(context, "Layla#2026");
        assertEquals("layla.nasser@mail.test", ((EditText) profile.findViewById(R.id.et_BookedProfile_emailid)).getText().toString());
        ((EditText) profile.findViewById(R.id.et_BookedProfile_mobileNumber)).setText("0501112233");
        profile.findViewById(R.id.tv_UpadteProfile_btn).performClick();
        assertEquals("Booking@please enter Valid Contact Number", message());

        ((EditText) profile.findViewById(R.id.et_BookedProfile_mobileNumber)).setText("971501112234");
        ((EditText) profile.findViewById(R.id.et_BookedProfile_emailid)).setText("layla.n@mail.test");
        ((EditText) profile.findViewById(R.id.et_BookedProfile_passportNo)).setText("N2203399");
        profile.findViewById(R.id.tv_UpadteProfile_btn).performClick();
        assertEquals("Edit Profile@Successfully Updated ", message());

        BookingHomeAccount account = SignedInAccount.open(clearLogin(context), "layla", "Layla#2026");
        assertEquals("layla.n@mail.test", ((TextView) account.findViewById(R.id.tv_account_email)).getText().toString());
        assertEquals("971501112234", ((TextView) account.findViewById(R.id.tv_account_mobile)).getText().toString());
    }

    @Test
    public void signOutForgetsTheLoginAndGoesHome() throws Exception {
        Context context = AppHost.start();
        BookedProfile profile = profile(context, "Layla#2026");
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
