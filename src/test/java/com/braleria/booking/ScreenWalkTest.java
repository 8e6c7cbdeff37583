/*
 * Walks the booking and e-services apps through their screens by dispatching real touches, on a
 * 360 by 740 dp portrait phone. Each step uses touch(), which first calls shown() to check that
 * the control is visible, not 0 px, and has its centre on the screen and unclipped. touch() then
 * sends a down and an up through the window's root view and fails unless the control itself
 * received the down. When a touch starts an activity, screen() takes the started intent, checks
 * its class and builds that activity by hand, because Robolectric does not start it. Every action
 * ends with settle(), which runs 300 ms of the main looper so that posted clicks and layout have
 * happened before the next check.
 */
package com.braleria.booking;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.sheet;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.braleria.booking.Booking.BookingAdvancedHome;
import com.braleria.booking.Booking.BookingDetails;
import com.braleria.booking.Booking.BookingMyAccount;
import com.braleria.booking.Booking.BookingSearchList;
import com.braleria.booking.unregistered.LandingScreen;
import com.braleria.booking.unregistered.LoginScreenActivity;
import com.braleria.booking.unregistered.TransactionsScreenActivity;
import com.braleria.properties.booking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Issue 29: each way in from the first screen, by touch, on a phone of 360 by 740 dp. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-mdpi")
public class ScreenWalkTest {

    /**
     * Set by setUp for each test; the location service and the screens the tests open all come
     * from it.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = AppHost.start();
        Location here = new Location(LocationManager.GPS_PROVIDER);  // the phone stands by Barsha Heights: home lists what is near
        here.setLatitude(25.0985);
        here.setLongitude(55.1754);
        // The location is simulated before any test opens a screen, so a home screen that reads it
        // on creation already finds it.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    @Test
    public void bookingAppFromItsLauncher() throws Exception {
        BookingAdvancedHome home = AppHost.openHome(context);
        // The touches below only make sense on a loaded home screen, so the test waits (limit
        // 20000) for the property count to say "near you".
        waitUntil(20000, () -> AppHost.text(home, R.id.tv_total_properties).contains("near you"));

        touch(home.findViewById(R.id.btn_bookingHome_SignIn));
        View signIn = sheet(home, "sign_frag");
        shown(signIn.findViewById(R.id.et_Bookinglogin_UserName), signIn.findViewById(R.id.et_Bookinglogin_password));
        touch(signIn.findViewById(R.id.tv_buttonLogin));
        assertEquals("Booking@Please enter user name.", AppHost.message());  // the empty form is refused
        // The sheet is closed with the back key before the next button of the home screen is
        // tried.
        close(home, "sign_frag");

        touch(home.findViewById(R.id.btn_bookingHome_SignUp));
        // The tag "singup" is matched exactly as the app spells it.
        View signUp = sheet(home, "singup");
        shown(signUp.findViewById(R.id.et_signup_UserName), signUp.findViewById(R.id.et_signup_password),
                signUp.findViewById(R.id.et_signup_RetypePassword), signUp.findViewById(R.id.tv_button_register),
                signUp.findViewById(R.id.tv_register_signIn));
        touch(signUp.findViewById(R.id.iv_BReserviation_terms_conditions_check));  // the terms box that registering needs
        close(home, "singup");

        touch(home.findViewById(R.id.btn_bookingHome_Select_Location));
        // The location picker is a plain Dialog rather than a fragment, so it is found through
        // ShadowDialog; the wait also needs its list, since a showing dialog may not yet have that
        // view.
        waitUntil(20000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.spinnerListview) != null);
        Dialog locations = ShadowDialog.getLatestDialog();
        ListView list = locations.findViewById(R.id.spinnerListview);
        shown(locations.findViewById(R.id.iv_cutomspinner_close));
        touch(item(list, list.getAdapter().getItem(0)));
        // isItemChecked only reports a tick when the list has a choice mode, so this proves that
        // the touch went through the ListView's own item-click handling.
        assertTrue("the touched location is not ticked", list.isItemChecked(0));
        touch(locations.findViewById(R.id.doneBtn));
        // Done must start the search list; screen() fails on any other started class, and its
        // result is not needed here.
        screen(home, BookingSearchList.class);

        touch(home.findViewById(R.id.ll_Home_btn));
        touch(home.findViewById(R.id.ll_Search_btn));
        // The controls are checked on the activity built from the intent, not on home, which stays
        // the screen that the tab touches go to.
        listControls(screen(home, BookingSearchList.class));
        touch(home.findViewById(R.id.ll_account_btn));
        BookingMyAccount account = screen(home, BookingMyAccount.class);
        shown(account.findViewById(R.id.tv_myaccount_signin), account.findViewById(R.id.tv_myaccount_signup),
                account.findViewById(R.id.tv_myaccount_home));
        // Special offers leads to the same list class as Search, so the same controls are
        // expected.
        touch(home.findViewById(R.id.ll_SpecialOffer_btn));
        listControls(screen(home, BookingSearchList.class));

        touch(((ViewGroup) home.findViewById(R.id.ll_Home_NearbypropertiesView)).getChildAt(0));  // a property near by: its details
        BookingDetails details = screen(home, BookingDetails.class);
        ViewGroup units = details.findViewById(R.id.listview_details);
        // The unit rows arrive after the screen is built, so the test waits until the list has at
        // least one child.
        waitUntil(20000, () -> units.getChildCount() > 0);
        touch(units.getChildAt(0).findViewById(R.id.ll_Viewunit_Button));  // the unit's sheet: its number and price
        shown(details.findViewById(R.id.tv_BookingDetails_SelectedUnit), details.findViewById(R.id.tv_BookingDetails_Amount_1));
        touch(details.findViewById(R.id.btn_bookingDetailscustom_hidePopup));
        // No sign-in has happened in this test, so reserving is expected to open the sign-in sheet
        // instead of a booking.
        touch(details.findViewById(R.id.tv_Reserve_btn_Popup));
        sheet(details, "signInFrag");  // reserving asks a guest to sign in
    }

    @Test
    public void eServicesAppFromItsLauncher() throws Exception {
        LandingScreen landing = AppHost.launchLanding(context);
        // item() matches with equals, so the grid's adapter must hold the string "services"
        // itself.
        touch(item(landing.findViewById(R.id.landingGridView), "services"));
        LoginScreenActivity login = screen(landing, LoginScreenActivity.class);
        // The field is touched before its text is set, as a user focuses it first; setText stands
        // in for typing.
        touch(login.findViewById(R.id.unEditText));
        ((EditText) login.findViewById(R.id.unEditText)).setText("omar");
        touch(login.findViewById(R.id.pwdEditText));
        ((EditText) login.findViewById(R.id.pwdEditText)).setText("Omar#2026");
        touch(login.findViewById(R.id.loginButton));

        // This only passes if the login button started the transactions screen, which means the
        // credentials were accepted.
        TransactionsScreenActivity grid = screen(login, TransactionsScreenActivity.class);
        GridView buttons = grid.findViewById(R.id.simpleGridView);
        waitUntil(20000, () -> buttons.getAdapter() != null);
        // item() scrolls each cell into the grid first, so a cell below the fold passes if a user
        // could scroll to it.
        for (int i = 0; i < buttons.getAdapter().getCount(); i++) shown(item(buttons, buttons.getAdapter().getItem(i)));
        shown(grid.findViewById(R.id.log_out_button), grid.findViewById(R.id.iv_menu_open), grid.findViewById(R.id.accountBtnLayout),
                grid.findViewById(R.id.searchBtnLayout), grid.findViewById(R.id.eService_BtnLayout), grid.findViewById(R.id.profileBtnLayout));
    }

    /** The search list's own controls, one level in: filter, map, sort, the tabs and the list. */
    private static void listControls(BookingSearchList list) throws Exception {
        shown(list.findViewById(R.id.ll_Searchist_Filter), list.findViewById(R.id.ll_Searchist_Map), list.findViewById(R.id.ll_Searchist_Sort),
                list.findViewById(R.id.ll_Home_btn), list.findViewById(R.id.ll_Search_btn), list.findViewById(R.id.ll_account_btn),
                list.findViewById(R.id.ll_SpecialOffer_btn), list.findViewById(R.id.listview));
    }

    /** The screen the touch started (of the class expected), set up as the system sets it up. */
    private static <T extends Activity> T screen(Activity from, Class<T> expected) throws Exception {
        // nextStarted waits (limit 20000) for an activity start from this screen and returns its
        // intent.
        Intent next = nextStarted(from, 20000);
        // An intent without a component, as an implicit intent has, makes getComponent() null and
        // ends the test with an exception.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup() drives the activity through create, start, resume and making it visible, the way
        // the system brings up a started screen.
        T screen = Robolectric.buildActivity(expected, next).setup().get();
        settle();
        return screen;
    }

    /** The user closes the sheet with the back key. */
    private static void close(FragmentActivity screen, String tag) {
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().onBackPressed();
        // The dismissal is posted, so the looper must run before the fragment is gone.
        settle();
    }

    /** The row of the list or grid that shows this entry, scrolled into the list as a user scrolls it. */
    private static View item(AdapterView<?> list, Object entry) {
        // A linear search by equals; the first matching adapter position wins, and a null entry
        // throws at equals.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (!entry.equals(list.getAdapter().getItem(i))) continue;
            // Children are indexed from the first visible position, e.g. adapter position 7 with
            // first visible 3 is child 4; a negative or too-large index gives null.
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            // A row that is missing, or that sticks out above the top or below the bottom, counts
            // as not wholly in view.
            if (row == null || row.getTop() < 0 || row.getBottom() > list.getHeight()) {  // not whole in the list: the user scrolls to it
                list.setSelection(i);
                // setSelection only asks for a scroll; the looper must run the relayout before
                // getChildAt returns the new rows.
                settle();
                row = list.getChildAt(i - list.getFirstVisiblePosition());
            }
            if (row == null) fail("\"" + entry + "\" has no row in " + name(list) + " (" + list.getWidth() + "x" + list.getHeight() + ")");
            return row;
        }
        throw new AssertionError(name(list) + " holds no \"" + entry + "\"");
    }

    /** Fails unless each control is shown with its parents, not 0 px, and (scrolled to, as a user scrolls) has its centre on the screen. */
    private static int[] shown(View... controls) {
        // Only the last control's centre is returned, in window coordinates; touch() passes a
        // single control.
        int[] centre = null;
        for (View control : controls) {
            assertTrue("no such control", control != null);
            // The walk climbs parents until one is not a View, which is the window's root holder,
            // so every ancestor's visibility is checked.
            for (View v = control; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.getVisibility() != View.VISIBLE) fail(name(control) + " is not shown: " + name(v) + " is " + (v.getVisibility() == View.GONE ? "GONE" : "INVISIBLE"));
                // Whenever an ancestor sits directly in a scroll container, the control is
                // scrolled into view at once (immediate true), as a user would scroll to it.
                if (v.getParent() instanceof ScrollView || v.getParent() instanceof NestedScrollView) {
                    control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
                    settle();
                }
            }
            // Screen coordinates are checked against the display size; window coordinates are
            // taken afterwards for dispatching and clipping.
            int[] at = new int[2];
            control.getLocationOnScreen(at);
            String where = name(control) + " (" + control.getWidth() + "x" + control.getHeight() + " at " + at[0] + "," + at[1] + ")";
            if (control.getWidth() <= 0 || control.getHeight() <= 0) fail(where + " is 0 px");
            DisplayMetrics screen = control.getResources().getDisplayMetrics();
            // The centre is position plus half the size, e.g. a 80x40 control at 20,100 has its
            // centre at 60,120, which must lie within 360x740 px at mdpi.
            int x = at[0] + control.getWidth() / 2, y = at[1] + control.getHeight() / 2;
            if (x < 0 || y < 0 || x >= screen.widthPixels || y >= screen.heightPixels) fail(where + " is off the " + screen.widthPixels + "x" + screen.heightPixels + " screen");
            control.getLocationInWindow(at);
            centre = new int[] {at[0] + control.getWidth() / 2, at[1] + control.getHeight() / 2};
            Rect visible = new Rect();
            // getGlobalVisibleRect is false when parents clip the control away entirely; otherwise
            // the centre must lie in its visible part, because that is the point touch() presses.
            if (!control.getGlobalVisibleRect(visible) || !visible.contains(centre[0], centre[1])) fail(where + " is cut off by its parents (visible " + visible + ")");
        }
        return centre;
    }

    /** A finger on the control's centre: down and up through the window, as the screen delivers them; fails unless the control gets them. */
    private static void touch(View control) {
        // shown() runs first, so a hidden or off-screen control fails before any event is sent,
        // and its centre becomes the touch point.
        int[] centre = shown(control);
        boolean[] reached = new boolean[1];  // the window hands the finger's down to the topmost view under it that takes it
        // The listener returns false, so the view's own touch handling still runs and can click;
        // it only records whether a down arrived.
        control.setOnTouchListener((v, event) -> {
            reached[0] |= event.getActionMasked() == MotionEvent.ACTION_DOWN;
            return false;
        });
        // Dispatching from the root lets every view in the hierarchy intercept or take the touch
        // first, so an overlapping view can keep the down from the control.
        View window = control.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, centre[0], centre[1], 0));
        // Both events share the down time; the up comes 50 ms later in event time, well inside a
        // tap rather than a long press.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, centre[0], centre[1], 0));
        control.setOnTouchListener(null);
        // A click is posted rather than run during dispatch, so it only happens when the looper
        // runs.
        settle();
        if (!reached[0]) {
            // This is only for the failure message: it names the clickable view most likely to
            // have taken the touch.
            View top = clickableAt(window, centre[0], centre[1]);
            fail("the touch at " + centre[0] + "," + centre[1] + " did not reach " + name(control) + (top == null ? "" : ": " + name(top) + " covers it"));
        }
    }

    /** The topmost clickable view under the point (window coordinates), as the window hands a touch down. */
    private static View clickableAt(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view that is not visible, or whose bounds in the window do not contain the point,
        // contributes nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        // Children are tried from last to first, since later children are drawn over earlier ones;
        // a view that is not a group starts at -1 and skips the loop.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View hit = clickableAt(((ViewGroup) view).getChildAt(i), x, y);
            if (hit != null) return hit;
        }
        // A view is returned only if no child under the point was clickable and the view is
        // clickable itself.
        return view.isClickable() ? view : null;
    }

    private static String name(View view) {
        String name = view.getClass().getSimpleName();
        try {
            // A view with no id or with an id made in code throws NotFoundException here, so it
            // keeps its class name.
            name = view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException madeInCode) {
        }
        // Text views get their text appended so that failures show which label or button is meant.
        return view instanceof TextView ? name + " \"" + ((TextView) view).getText() + "\"" : name;
    }

    /** Runs the main looper a moment: posted clicks, layout and a list's tap delay. */
    private static void settle() {
        // The paused looper's clock moves on 300 ms and every task due in that time runs, which
        // covers posted clicks and the list's tap delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
