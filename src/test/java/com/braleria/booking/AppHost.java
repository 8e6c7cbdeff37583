package com.braleria.booking;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.braleria.booking.Booking.BookingAdvancedHome;
import com.braleria.booking.paymentgateway.PaymentActivity;
import com.braleria.booking.unregistered.LandingScreen;
import com.braleria.booking.unregistered.LoginScreenActivity;
import com.braleria.booking.unregistered.Splash;
import com.braleria.booking.unregistered.TransactionsScreenActivity;
import com.braleria.properties.booking.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What the device does for the app under Robolectric: the stand-in server is up, the package's
 * signing is reported, Firebase is started as its content provider would start it, and the main
 * looper runs while background tasks finish.
 */
public final class AppHost {

    /**
     * The application of the last test that called start; a different one means a new test has
     * begun.
     */
    private static Context testApplication;

    private AppHost() {
    }

    /**
     * Call this at the start of each test, before any screen is built: the server must be up and
     * the signing info set before the app reads them.
     */
    public static Context start() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        if (context != testApplication) {  // a new test (each has its own application): the server starts from its data file
            StubServer.reset();
            testApplication = context;
        }
        // a device reports the installed package's signing certificates; this build has none
        // (no APK is signed here), and Robolectric reports null instead of an empty list
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[0];
        // Starting the default Firebase app a second time throws IllegalStateException, so it is
        // only started when none exists yet.
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
        return context;
    }

    /** Runs the main looper until the condition holds; fails after the given time. */
    public static void waitUntil(long millis, Callable<Boolean> condition) throws Exception {
        // Wall-clock time, because background threads run in real time and not on looper time.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // The main looper only runs when it is idled here, so results posted by background
            // work are handled before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The check comes before the deadline test, so a condition met in the last round still
            // passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + millis + " ms");
            }
            // The pause gives background threads time to run without busy-spinning.
            Thread.sleep(50);
        }
    }

    /** The next activity that the given one starts, waiting for it as long as given. */
    public static Intent nextStarted(final Activity activity, long millis) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call sees the next start,
        // and a start read here is not seen again.
        waitUntil(millis, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The launcher starts the app: Splash, which the manifest lists as a launcher activity. */
    public static Splash launchSplash(Context context) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // The launcher intent has to resolve to Splash through the manifest; building the activity
        // directly would not show that.
        boolean listed = false;
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            listed |= info.activityInfo.name.equals(Splash.class.getName());
        }
        if (!listed) {
            throw new AssertionError("Splash is not a launcher activity");
        }
        return Robolectric.buildActivity(Splash.class, launcher.setClassName(context, Splash.class.getName())).setup().get();
    }

    /** The launcher starts the e-services app: LandingScreen, its own launcher entry, with its menu from the server's status. */
    public static LandingScreen launchLanding(Context context) throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        boolean listed = false;
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            listed |= info.activityInfo.name.equals(LandingScreen.class.getName());
        }
        if (!listed) {
            throw new AssertionError("LandingScreen is not a launcher activity");
        }
        LandingScreen landing = Robolectric.buildActivity(LandingScreen.class, launcher.setClassName(context, LandingScreen.class.getName())).setup().get();
        GridView menu = landing.findViewById(R.id.landingGridView);
        // The menu is filled once the server's status answer arrives; until then the grid has no
        // adapter.
        waitUntil(20000, () -> menu.getAdapter() != null);
        return landing;
    }

    /** A user signs in to the e-services app from its launcher: LandingScreen, "services", user ID and password; the logged-in grid, set up. */
    public static TransactionsScreenActivity openGrid(Context context, String user, String password) throws Exception {
        LandingScreen landing = launchLanding(context);
        GridView menu = landing.findViewById(R.id.landingGridView);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Items are compared as strings, and every item equal to "services" is clicked.
            if (menu.getAdapter().getItem(i).equals("services")) {
                menu.getAdapter().getView(i, null, menu).performClick();
            }
        }
        // Robolectric only records the start, so the login screen is built from that intent, as
        // the system would build it.
        LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class, nextStarted(landing, 20000)).setup().get();
        ((EditText) login.findViewById(R.id.unEditText)).setText(user);
        ((EditText) login.findViewById(R.id.pwdEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        TransactionsScreenActivity grid = Robolectric.buildActivity(TransactionsScreenActivity.class, nextStarted(login, 20000)).setup().get();
        GridView buttons = grid.findViewById(R.id.simpleGridView);
        waitUntil(20000, () -> buttons.getAdapter() != null);
        return grid;
    }

    /** The app's start as a user makes it: the launcher opens Splash, and Splash opens BookingAdvancedHome. */
    public static BookingAdvancedHome openHome(Context context) throws Exception {
        // the user has granted what home asks for at its start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Home is built from the intent Splash starts, so extras that Splash sets reach it.
        Intent home = nextStarted(launchSplash(context), 20000);
        return Robolectric.buildActivity(BookingAdvancedHome.class, home).setup().get();
    }

    /**
     * The browser's part in a card payment: the screen has started PaymentActivity for a result; the page it
     * loads is fetched from the gateway stand-in, its redirect followed and the final address handed to the
     * screen's own WebViewClient, as the WebView would do. PaymentActivity's result goes back to the caller.
     */
    public static void pay(Activity caller) throws Exception {
        // A one-element array, because the lambda below can only assign through an effectively
        // final reference.
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // the host's record of starts holds plain starts too: the payment screen is the one taken
        waitUntil(20000, () -> (started[0] = shadowOf(caller).getNextStartedActivityForResult()) != null
                && started[0].intent.getComponent() != null && PaymentActivity.class.getName().equals(started[0].intent.getComponent().getClassName()));
        Activity payment = Robolectric.buildActivity(PaymentActivity.class, started[0].intent).setup().get();
        // The WebView is taken to be the first child of the content view; the cast fails if the
        // layout puts anything else there.
        WebView page = (WebView) ((ViewGroup) payment.findViewById(android.R.id.content)).getChildAt(0);
        HttpURLConnection gateway = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        // The redirect is read but not followed, so its Location can go to the screen's
        // WebViewClient, as a WebView would hand it over.
        gateway.setInstanceFollowRedirects(false);
        String resume = gateway.getHeaderField("Location");
        gateway.disconnect();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, resume);
        // The payment screen's result code and data reach the caller's onActivityResult for the
        // intent that started it.
        shadowOf(caller).receiveResult(started[0].intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
    }

    /** The view of the sheet (dialog fragment) that the activity shows under this tag, once shown. */
    public static View sheet(FragmentActivity activity, String tag) throws Exception {
        final Fragment[] shown = new Fragment[1];
        // A fragment found before its view exists is not shown yet, so the test waits for both.
        waitUntil(10000, () -> (shown[0] = activity.getSupportFragmentManager().findFragmentByTag(tag)) != null && shown[0].getView() != null);
        return shown[0].getView();
    }

    /** What the TextView with this id under the view shows. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** What the TextView with this id on the screen shows. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Opens the list dialog behind the button, picks the entry and presses Done. */
    public static void pick(Activity screen, int button, String entry) {
        screen.findViewById(button).performClick();
        Dialog choices = ShadowDialog.getLatestDialog();
        ListView list = choices.findViewById(R.id.spinnerListview);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (entry.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
        choices.findViewById(R.id.doneBtn).performClick();
        // Runs the work that Done posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the TextView with this id shows in each child of the group, in the children's order. */
    public static List<String> texts(ViewGroup group, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) texts.add(text(group.getChildAt(i), id));
        return texts;
    }

    /** The map the screen's map fragment hands out, as getMapAsync gives it. */
    public static GoogleMap mapOf(FragmentActivity screen, int fragmentId) throws Exception {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(fragmentId)).getMapAsync(m -> map[0] = m);
        waitUntil(5000, () -> map[0] != null);
        return map[0];
    }

    /** What the map holds (markers, listeners): the Maps API gives an app no list of its markers, so the test reads it. */
    @SuppressWarnings("unchecked")
    public static <T> T heldBy(GoogleMap map, String field) throws Exception {
        // getDeclaredField finds only fields declared on GoogleMap itself; an unknown name throws
        // NoSuchFieldException.
        Field f = GoogleMap.class.getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(map);
    }

    /** The message dialog the app shows, once shown: a "please wait" progress dialog is not one. */
    public static AlertDialog shownDialog() throws Exception {
        // ProgressDialog is a subclass of AlertDialog, so a "please wait" dialog that is showing
        // would otherwise count.
        waitUntil(20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for the next message dialog, closes it and returns what it showed as "title@message" (or the message alone). */
    public static String message() throws Exception {
        AlertDialog dialog = shownDialog();
        CharSequence title = shadowOf(dialog).getTitle();
        // Rebuilds the app's "Title@Message" form, so the result compares directly with the text
        // the app passed. An empty title gives the message alone.
        String shown = (title == null || title.length() == 0 ? "" : title + "@") + shadowOf(dialog).getMessage();
        // Once dismissed, the dialog no longer counts as showing, so the next call waits for a
        // newer one.
        dialog.dismiss();
        return shown;
    }
}
