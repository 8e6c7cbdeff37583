/*
 * Tests fingerprint sign-in with Robolectric's fingerprint and keyguard shadows. setUp grants the
 * permission and reports a sensor with one enrolled finger and a secure lock screen. It then
 * installs the device key store, signs in through the grid and ticks the fingerprint box in
 * Settings, so every test starts with the option turned on for that user. The tests tap the log-in
 * screen's fingerprint icon, make the shadow sensor succeed or fail, and check which screen
 * started and what LOGINPREFERENCES holds.
 */
package com.braleria.booking.unregistered;

import static com.braleria.booking.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.braleria.booking.AppHost;
import device.keystore.DeviceKeyStore;
import com.braleria.properties.booking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Settings (side menu) turns the fingerprint sign-in on for the signed-in user; the log-in screen's
 * fingerprint icon then replays the stored credentials when the finger matches.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLoginTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = AppHost.start();
        // the phone has a sensor with one finger enrolled, a secure lock screen and its key store
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        sensor().setIsHardwareDetected(true);
        sensor().setDefaultFingerprints(1);
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        DeviceKeyStore.install();

        TransactionsScreenActivity grid = AppHost.openGrid(context, "omar", "Omar#2026");
        ListView menu = grid.findViewById(R.id.drawer_expandablelist);
        // Item 7 of the drawer must be Settings; this check guards the fixed index that the click
        // below uses.
        assertEquals("Settings", menu.getAdapter().getItem(7));
        menu.getAdapter().getView(7, null, menu).performClick();
        // the menu starts Settings after the drawer's 50 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Waits up to a second for the intent the drawer sent, then builds Settings from it so its
        // check box can be ticked.
        SettingsScreenActivity settings = Robolectric.buildActivity(SettingsScreenActivity.class, nextStarted(grid, 1000)).setup().get();
        ((CheckBox) settings.findViewById(R.id.cb_settings_fingerprint)).setChecked(true);
    }

    /**
     * The shadow behind the context's FingerprintManager. Through it the tests set the hardware,
     * the enrolled fingers and the result of the next scan.
     */
    private ShadowFingerprintManager sensor() {
        return Shadow.extract(context.getSystemService(FingerprintManager.class));
    }

    private SharedPreferences login() {
        return context.getSharedPreferences("LOGINPREFERENCES", Context.MODE_PRIVATE);
    }

    @Test
    public void matchingFingerSignsInWithTheStoredCredentials() throws Exception {
        LoginScreenActivity screen = EServicesHost.openLogin(context);
        screen.findViewById(R.id.iv_fingerprint_logo).performClick();
        // Tapping the icon fills in the stored user ID before any finger is read.
        assertEquals("omar", ((EditText) screen.findViewById(R.id.unEditText)).getText().toString());
        sensor().authenticationSucceeds();

        assertEquals(TransactionsScreenActivity.class.getName(), nextStarted(screen, 20000).getComponent().getClassName());
        assertEquals("1000101", login().getString("TENANTNUMBER", ""));
        assertTrue(StubServer.isSession(login().getString("SESSIONID", "")));
    }

    @Test
    public void otherFingerDoesNotSignIn() throws Exception {
        LoginScreenActivity screen = EServicesHost.openLogin(context);
        screen.findViewById(R.id.iv_fingerprint_logo).performClick();
        sensor().authenticationFails();

        // A failed scan puts the failure string into the screen's fingerprint dialog message
        // instead of signing in.
        assertEquals(context.getString(R.string.fingerprint_Authentification_Failed),
                ((android.widget.TextView) screen.fingerprintDialog.findViewById(R.id.tv_custom_TouchID_Layout_msg)).getText().toString());
        AppHost.waitUntil(500, () -> true);
        // After a failed scan no screen has been started and no tenant number has been stored.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("", login().getString("TENANTNUMBER", ""));
    }
}
