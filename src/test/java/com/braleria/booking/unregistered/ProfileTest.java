/*
 * Tests the tenant's profile from the footer through to an edited e-mail. After signing in, the
 * Profile tab's intent is kept and passed to open. open builds the screen and waits until the
 * partner's name appears. The test checks the person's rows and the documents text on the
 * change-request screen. It then edits and saves the e-mail on the edit screen, and rebuilds the
 * profile from the same intent to see the new e-mail kept and the address unchanged.
 */
package com.braleria.booking.unregistered;

import static com.braleria.booking.unregistered.EServicesHost.message;
import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.text;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Footer Profile → ProfileScreenActivity (GetSPFM_PartnerDetails) → Edit → EditProfileScreenActivity. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Each call builds a new activity from the given intent, so calling it after an edit shows the
     * details loaded afresh rather than the old screen's fields.
     */
    private static ProfileScreenActivity open(Intent intent) throws Exception {
        ProfileScreenActivity screen = Robolectric.buildActivity(ProfileScreenActivity.class, intent).setup().get();
        // The name row is the readiness signal: the other rows are read only after it equals the
        // expected partner's name.
        waitUntil(20000, () -> text(screen, R.id.bpname_txt).equals("Omar Haddad"));  // the partner's details have come
        return screen;
    }

    @Test
    public void profileShowsThePartnersRowsAndAnEditedEmailIsKept() throws Exception {
        TransactionsScreenActivity grid = AppHost.openGrid(AppHost.start(), "omar", "Omar#2026");
        grid.findViewById(R.id.profileBtnLayout).performClick();
        Intent profile = nextStarted(grid, 20000);
        ProfileScreenActivity screen = open(profile);

        assertEquals("Omar Haddad", text(screen, R.id.bpname_txt));
        assertEquals("784198512345671", text(screen, R.id.emirates_id_txt));
        assertEquals("201/2024/7654321", text(screen, R.id.visa_txt));
        assertEquals("01-03-2027", text(screen, R.id.visa_expiry_txt));
        assertEquals("omar.haddad@mail.test", text(screen, R.id.email_txt));
        // a person (TYPE 1): passport and visa rows, no trade licence
        assertEquals(View.VISIBLE, screen.findViewById(R.id.visa_number_row).getVisibility());
        // For a person the trade licence row is hidden (GONE), so it takes no space, while the
        // visa row stays shown.
        assertEquals(View.GONE, screen.findViewById(R.id.trade_licenseTableRow).getVisibility());

        screen.findViewById(R.id.edit_docs_image).performClick();
        ChangeRequestScreenActivity documents = Robolectric.buildActivity(ChangeRequestScreenActivity.class, nextStarted(screen, 1000)).setup().get();
        // The documents text gives each document its number and date in brackets. The passport has
        // neither, so it reads "Passport:  ()" with two spaces.
        assertEquals(true, ((TextView) documents.findViewById(R.id.tv_plain_screen_text)).getText().toString()
                .contains("Emirates ID: 784198512345671 (01-01-2028)\nPassport:  ()\nVisa: 201/2024/7654321 (01-03-2027)"));

        screen.findViewById(R.id.toollbar_right_tv).performClick();
        EditProfileScreenActivity edit = Robolectric.buildActivity(EditProfileScreenActivity.class, nextStarted(screen, 1000)).setup().get();
        EditText email = edit.findViewById(R.id.et_edit_profile_email);
        // The edit screen fills its fields after it opens, so the current e-mail is waited for
        // before typing over it; typing earlier could be overwritten.
        waitUntil(20000, () -> email.getText().toString().equals("omar.haddad@mail.test"));
        assertEquals("Barsha Heights Tower A, 1013", ((EditText) edit.findViewById(R.id.et_edit_profile_address1)).getText().toString());
        email.setText("omar.h@mail.test");
        edit.findViewById(R.id.btn_edit_profile_save).performClick();
        // message returns the shown dialog's title and message joined by "@".
        assertEquals("Edit Profile@Your profile has been updated.", message());

        // Each open(profile) builds a separate fresh screen, one for the e-mail check and one for
        // the address check.
        assertEquals("omar.h@mail.test", text(open(profile), R.id.email_txt));
        assertEquals("Barsha Heights Tower A, 1013", text(open(profile), R.id.address1_txt));
    }
}
