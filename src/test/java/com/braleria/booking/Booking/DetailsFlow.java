package com.braleria.booking.Booking;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.LinearLayout;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The way into BookingDetails as a user takes it: the app's start, then a "near you" card on home. */
final class DetailsFlow {

    private DetailsFlow() {
    }

    /** Home opened next to Barsha Heights Tower A; the first near-you card tapped; its details screen shown. */
    static BookingDetails openDetails(Context context) throws Exception {
        return detailsScreen(context).get();
    }

    /** The same details screen, with the controller that drives its life (to re-create it). */
    static ActivityController<BookingDetails> detailsScreen(Context context) throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.0985);
        here.setLongitude(55.1754);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        BookingAdvancedHome home = AppHost.openHome(context);
        LinearLayout nearby = home.findViewById(R.id.ll_Home_NearbypropertiesView);
        waitUntil(20000, () -> nearby.getChildCount() > 0);
        nearby.getChildAt(0).performClick();
        Intent details = nextStarted(home, 10000);
        ActivityController<BookingDetails> controller = Robolectric.buildActivity(BookingDetails.class, details).setup();
        BookingDetails screen = controller.get();
        waitUntil(20000, () -> screen.bookingItems.size() > 0 && screen.imageList.size() > 0);
        return controller;
    }

    /** Taps the unit row at this position in the details' unit list, which selects it. */
    static void pickUnit(BookingDetails screen, int position) {
        LinearLayout units = screen.findViewById(R.id.listview_details);
        units.getChildAt(position).findViewById(R.id.ll_Viewunit_Button).performClick();
    }

    /** Picks an entry of the "How did you hear about us?" list that the button opens. */
    static void hearAbout(android.view.View button, int position) {
        button.performClick();
        android.app.Dialog list = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView options = list.findViewById(R.id.spinnerListview);
        options.performItemClick(options.getChildAt(position), position, position);
    }

    /** Not signed in: "Book now" on the first unit asks to sign in, and the booking goes on once signed in. */
    static void bookSignedIn(BookingDetails screen, String user, String password) throws Exception {
        pickUnit(screen, 0);
        screen.findViewById(R.id.tv_Reserve_btn_Popup).performClick();
        android.view.View sheet = AppHost.sheet(screen, "signInFrag");
        ((android.widget.EditText) sheet.findViewById(R.id.et_Bookinglogin_UserName)).setText(user);
        ((android.widget.EditText) sheet.findViewById(R.id.et_Bookinglogin_password)).setText(password);
        sheet.findViewById(R.id.tv_buttonLogin).performClick();
    }

    /** The reserve form, once open, completed as the user would, then "Pay now": the documents sheet. */
    static android.view.View fillFormAndPay(BookingDetails screen) throws Exception {
        waitUntil(20000, () -> screen.findViewById(R.id.rl_BookingDetials_Reserve).getVisibility() == android.view.View.VISIBLE);
        ((android.widget.EditText) screen.findViewById(R.id.et_mobilenum_txt_resv)).setText("971559876543");
        ((android.widget.EditText) screen.findViewById(R.id.et_EidNumber_txt_resv)).setText("784199212345678");
        hearAbout(screen.findViewById(R.id.btn_hearabout_Resv), 0);
        screen.findViewById(R.id.iv_BReserviation_terms_conditions_check).performClick();
        screen.findViewById(R.id.tv_buttonReserave).performClick();
        android.view.View docs = AppHost.sheet(screen, "Upload_Documents");
        android.widget.ListView list = docs.findViewById(R.id.lv_doc_List);
        waitUntil(20000, () -> list.getAdapter() != null);
        return docs;
    }

    /** The document at this position of the sheet, taken with the camera as the host answers it. */
    static void photograph(BookingDetails screen, android.view.View docs, int position) throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        android.widget.ListView list = docs.findViewById(R.id.lv_doc_List);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        drainStarted(screen);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.cameraButton).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        photo.eraseColor(android.graphics.Color.DKGRAY);
        shadowOf(screen).receiveResult(camera.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitUntil(20000, () -> org.robolectric.shadows.ShadowToast.getLatestToast() != null || ((com.braleria.booking.unregistered.DocUploadAdapter)
                list.getAdapter()).isChecked(position));
    }

    /** Forgets the activities started so far (the host records every start), so the next one read is the next one started. */
    static void drainStarted(BookingDetails screen) {
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            shadowOf(screen).getNextStartedActivity();
        }
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // already read
        }
    }
}
