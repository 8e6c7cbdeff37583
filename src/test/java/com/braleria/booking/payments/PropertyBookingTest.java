/*
 * Books a rental unit from the unit details popup. A signed-in user goes through unit selection,
 * document photos and the card payment to a confirmed booking, while a new user registers instead.
 * payForUnit drives the screens as far as the pay tap and returns the documents screen's
 * controller. browse then fetches the opened payment page without following its redirect and hands
 * the redirect target back to that same activity as a new intent. The tests check the stub's
 * Payments, OlderBooking and Details records afterwards. There is no @Before, so each test starts
 * the host itself.
 */
package com.braleria.booking.payments;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.booking.unregistered.ListScreenActivity;
import com.braleria.booking.unregistered.PopupDetails;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.PropertySearchListScreenActivity;
import com.braleria.booking.unregistered.UnitRecord;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import stubserver.Details;
import stubserver.OlderBooking;
import stubserver.Payments;

/** PopupDetails' Book → the units validated → documents → the card payment in the browser → the booking confirmed through the deep link. */
@RunWith(RobolectricTestRunner.class)
public class PropertyBookingTest {

    /** PopupDetails of the 1-bedroom units of Creekside Court 1, started as the host starts it, with units 11 and 14 in the list screen's cart as its row tap leaves it. */
    private static PopupDetails openDetails(Context context, String login) {
        // cartItems is a static list, so it is cleared first to drop anything an earlier test left
        // in it.
        ListScreenActivity.cartItems.clear();
        for (String no : new String[] {"11", "14"}) {
            UnitRecord unit = new UnitRecord();
            // The two units differ only in their number, which serves as both the rental unit and
            // the flat unit.
            unit.setRoType("RES"); unit.setLocationId("L200"); unit.setProject("B201"); unit.setGroupProject("G20"); unit.setRentalUnit(no);
            unit.setFlatUnit(no); unit.setUsage("Apartment"); unit.setUnitType("1BR"); unit.setUnitPrice("55000"); unit.setMeasureValue("780");
            unit.setStatus("invalid");
            ListScreenActivity.cartItems.add(unit);
        }
        // The login extra is yes for a signed-in booking and no for the registration path, as the
        // tests below use it.
        Intent details = new Intent(context, PopupDetails.class).putExtra("login", login).putExtra("key", "RES")
                .putExtra("description", "1 Bedroom").putExtra("usage", "APARTMENT").putExtra("unittype", "1BR").putExtra("flatunit", "11")
                .putExtra("locationId", "L200").putExtra("building", "B201").putExtra("coordinates", "25.2702,55.3137")
                .putExtra("area", "780").putExtra("location", "Deira").putExtra("price", "55,000").putExtra("room", "1")
                .putExtra("bedroom", "1").putExtra("english", "").putExtra("bookstatus", "").putExtra("type", "Apartment")
                .putExtra("SCREEN", "ListScreen").putExtra("specialoffer", "").putStringArrayListExtra("image", new ArrayList<String>());
        return Robolectric.buildActivity(PopupDetails.class, details).setup().get();
    }

    /** Sara signs in, books unit 11 of the two (fee 1,500.00), attaches the documents, accepts the terms and pays: the browser is started. */
    private static ActivityController<PropertyBookAttachDocActivity> payForUnit() throws Exception {
        Context context = AppHost.start();
        // The documents step photographs each row with the camera, which needs these permissions
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.openGrid(context, "sara", "Sara#2026");
        PopupDetails popup = openDetails(context, "yes");
        popup.findViewById(R.id.book_btn).performClick();
        // The wait is long because the selected units are validated before this screen starts.
        PropertyBookSelectedActivity selected = Robolectric.buildActivity(PropertyBookSelectedActivity.class, nextStarted(popup, 20000)).setup().get();
        ViewGroup units = selected.findViewById(R.id.pbk_selectlistview_layout);
        // Both cart units are listed, each with its own booking fee.
        waitUntil(20000, () -> units.getChildCount() == 2);
        assertEquals("B201   11", ((TextView) units.getChildAt(0).findViewById(R.id.pbk_unit_number)).getText().toString());
        assertEquals("1,500.00", ((TextView) units.getChildAt(0).findViewById(R.id.pbk_book_advance)).getText().toString());
        units.getChildAt(0).findViewById(0).performClick();  // the row's tick box carries the row's index as its id
        // With one row ticked, the fee total equals that unit's 1,500.00.
        assertEquals("1,500.00", ((TextView) selected.findViewById(R.id.pbk_bookfee_total)).getText().toString());
        selected.findViewById(R.id.pbk_select_next).performClick();

        // The controller is kept because browse must deliver the deep link to this same activity
        // instance.
        ActivityController<PropertyBookAttachDocActivity> controller = Robolectric.buildActivity(PropertyBookAttachDocActivity.class, nextStarted(selected, 20000)).setup();
        PropertyBookAttachDocActivity documents = controller.get();
        ViewGroup rows = documents.findViewById(R.id.pbk_attached_doc_listview);
        // The document rows appear asynchronously; the loop below photographs each one of them.
        waitUntil(20000, () -> rows.getChildCount() > 0);
        for (int row = 0; row < rows.getChildCount(); row++) {
            Thread.sleep(1000);  // the camera names a photo by the second it is taken: each row's is another file
            Tenant.photograph(documents, R.id.pbk_attached_doc_listview, row);
        }
        // The terms are ticked before Next, which starts the payment in the browser.
        documents.findViewById(R.id.pbk_terms_conditions_check).performClick();
        documents.findViewById(R.id.pbk_select_next).performClick();
        return controller;
    }

    /**
     * The browser's part: the page the screen opened with ACTION_VIEW is fetched from the gateway stand-in, and the
     * address it sends the browser to (the app's propertybook_scheme deep link) is delivered to the screen.
     */
    private static void browse(ActivityController<PropertyBookAttachDocActivity> controller) throws Exception {
        // A one-element array lets the lambda keep the intent it matched.
        Intent[] view = new Intent[1];
        // Each poll removes one queued start, so earlier starts such as the camera's are skipped
        // until an http ACTION_VIEW one turns up.
        waitUntil(20000, () -> (view[0] = shadowOf(controller.get()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(view[0].getAction()) && view[0].getDataString().startsWith("http"));
        HttpURLConnection gateway = (HttpURLConnection) new URL(view[0].getDataString()).openConnection();
        // Redirects are not followed, so the Location header of the gateway's reply is read
        // instead of being fetched.
        gateway.setInstanceFollowRedirects(false);
        String resume = gateway.getHeaderField("Location");
        gateway.disconnect();
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse(resume));
        // Checks that the manifest routes the deep link to this activity, because newIntent alone
        // would deliver it even if no activity were registered for it.
        assertEquals(PropertyBookAttachDocActivity.class.getName(),
                controller.get().getPackageManager().resolveActivity(deepLink, 0).activityInfo.name);
        // Delivered through onNewIntent to the running screen, so what payForUnit set up, such as
        // its reference number, stays in place.
        controller.newIntent(deepLink);
    }

    @Test
    public void aPaidBookingIsConfirmedWithItsTransactionNumber() throws Exception {
        ActivityController<PropertyBookAttachDocActivity> controller = payForUnit();
        // Accepts the card; the declined test below skips this call.
        Payments.acceptNextPayment();
        browse(controller);

        AlertDialog done = AppHost.shownDialog();
        // 6200001 is the booking number, and it is expected again as the key of the stub's booking
        // records below.
        assertTrue(shadowOf(done).getMessage().toString().endsWith("reference number : 6200001"));
        assertEquals("CONFIRMED", OlderBooking.booking("6200001", "state"));
        assertEquals("U2011", OlderBooking.booking("6200001", "units"));
        assertEquals("4", OlderBooking.booking("6200001", "files"));
        // The booking's receipt field names the payment, which the stub has marked confirmed.
        assertEquals("CONFIRMED", Payments.payment(OlderBooking.booking("6200001", "receipt")).state);
        // The declined test expects E0001 for this unit, so the state changes only when the
        // booking is paid.
        assertEquals("E0002", Details.unitState("U2011"));
        done.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(PropertySearchListScreenActivity.class.getName(), nextStarted(controller.get(), 5000).getComponent().getClassName());
    }

    @Test
    public void aDeclinedPaymentIsCancelledAndBooksNothing() throws Exception {
        ActivityController<PropertyBookAttachDocActivity> controller = payForUnit();
        browse(controller);
        assertEquals("Alert - Property Booking@Request is cancelled.", AppHost.message());
        assertEquals("CANCELLED", Payments.payment(controller.get().referenceNumber).state);
        // A null state shows that no booking 6200001 was recorded.
        assertNull(OlderBooking.booking("6200001", "state"));
        assertEquals("E0001", Details.unitState("U2011"));
    }

    /** A new user's Book opens the registration: the user ID's availability, the form, and the new partner's log-in stored. */
    @Test
    public void aNewUserRegistersWithAFreeUserId() throws Exception {
        Context context = AppHost.start();
        // With login set to no, the Book tap leads to the registration form rather than to unit
        // selection, and no one signs in first.
        PopupDetails popup = openDetails(context, "no");
        popup.findViewById(R.id.book_btn).performClick();
        PropertyBookRegisterActivity form = Robolectric.buildActivity(PropertyBookRegisterActivity.class, nextStarted(popup, 20000)).setup().get();
        fill(form, R.id.pbk_choose_user_id_edttxt, "sara");
        form.findViewById(R.id.pbk_check_available_btn).performClick();
        // An ID that is already taken is rejected, and the unused one that follows is accepted.
        assertEquals("Alert - Property Booking@User Already Exists.", AppHost.message());
        fill(form, R.id.pbk_choose_user_id_edttxt, "lina.f");
        form.findViewById(R.id.pbk_check_available_btn).performClick();
        assertEquals("Alert - Property Booking@User not Exists.You can proceed.", AppHost.message());

        fill(form, R.id.pbk_password_edttxt, "Lina#2026", R.id.pbk_retype_password_edttxt, "Lina#2026", R.id.pbk_firstname_edit, "Lina",
                R.id.pbk_lastname_edit, "Farah", R.id.pbk_emiratesid_edit, "784199233445566", R.id.pbk_passportid_edit, "N7788990",
                R.id.pbk_visaid_edit, "201/2026/778899", R.id.pbk_address1_edit, "Flat 4, Al Rigga Road", R.id.pbk_address2_edit, "Deira",
                R.id.pbk_city_edit, "Dubai", R.id.pbk_poboxt_edit, "12345", R.id.pbk_mobile_no_edit, "0527778899", R.id.pbk_mobile_no_edit2, "0527778899",
                R.id.pbk_email_edit, "lina.farah@mail.test", R.id.pbk_email_edit2, "lina.farah@mail.test");
        AppHost.pick(form, R.id.pbk_nation_btn, "Emirati");  // from the server's countries
        pickDate(form, R.id.pbk_passport_exp_btn);
        pickDate(form, R.id.pbk_visa_exp_btn);
        form.findViewById(R.id.property_register_btn).performClick();

        AlertDialog done = AppHost.shownDialog();
        assertEquals("Registered successfully.", shadowOf(done).getMessage().toString());
        done.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Runs any work the button queued on the main looper, so the stored log-in is in place
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceHelper login = PreferenceHelper.getPreferences(context, "LOGINPREFERENCES", 0);
        // The tenant number is the one the stub assigns to the new partner, and the name joins the
        // first and last names.
        assertEquals("1000106", login.getString("TENANTNUMBER", ""));
        assertEquals("lina.f", login.getString("USERNAME", ""));
        assertEquals("Lina Farah", login.getString("NAME", ""));
    }

    /** Types each text into the field of the id before it. */
    private static void fill(Activity form, Object... idsAndTexts) {
        // Arguments alternate id and text: fill(form, a, x, b, y) sets field a to x and field b to
        // y. An odd count throws ArrayIndexOutOfBoundsException at the last id.
        for (int i = 0; i < idsAndTexts.length; i += 2) ((EditText) form.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
    }

    /** A date two years ahead picked in the form's date dialog. */
    private static void pickDate(Activity form, int button) {
        form.findViewById(button).performClick();
        // The latest dialog is taken to be the date picker that the button just opened.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so the month argument 5 is the sixth month.
        picker.updateDate(2028, 5, 30);
        // The positive button hands the picked date to the form.
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    }
}
