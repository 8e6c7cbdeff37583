/*
 * Base activity that wires an optional toolbar and side drawer into a booking screen that extends
 * it. A subclass calls initBookingMenuPanel once its layout is set. The AnalyticsState flags
 * decide whether the toolbar, the drawer, or both are built. The drawer toggle hides
 * BookingHomeAccount's bottom bar while the drawer is open and shows it again on close. The views
 * are held in static fields, so each setup call replaces what an earlier instance stored.
 */
package com.braleria.booking.menupanel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.braleria.booking.Booking.BookingHomeAccount;
import com.braleria.booking.Booking.TimeoutActivity;
import com.braleria.booking.unregistered.AnalyticsState;
import com.braleria.properties.booking.R;

import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class DrawlayoutHolderBooking extends TimeoutActivity {
    public static DrawerLayout drawerLayout;
    public static LinearLayout leftDrawer;
    public static Toolbar toolbar;
    public static ActionBarDrawerToggle drawerToggle;

    public static SharedPreferences feedbackPrefs;

    public DrawlayoutHolderBooking() {

    }

    /**
     * Looks views up in the current content view, so setContentView must already have run.
     */
    private void setupBookingToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Title, logo and home icon are switched off, so only the custom view area of the action
        // bar is shown.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

        TextView titleView = (TextView) findViewById(R.id.toollbar_title);
        TextView rightTextView = (TextView) findViewById(R.id.toollbar_right_tv);
        TextView searchRightView = (TextView) findViewById(R.id.search_right_tv);

    }

    private void setupDrawerToggle() {
        // Passing the toolbar lets the toggle draw its icon there. app_name serves as both the
        // open and the close description.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name,
                R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Only when the home account screen is current is its bottom bar hidden while the
                // drawer is open. onDrawerClosed shows it again.
                if (AnalyticsState.currentScreen.equals("BookingHomeAccount")) {
                    BookingHomeAccount.bottomHomeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (AnalyticsState.currentScreen.equals("BookingHomeAccount")) {
                    BookingHomeAccount.bottomHomeLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        // Registering the toggle as the listener is what makes the open and close callbacks above
        // run and the icon animate.
        drawerLayout.setDrawerListener(drawerToggle);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void setupBookingDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.menu_panel_drawer_layout);
        // The drawer layout must be found before the toggle is built, since the toggle takes it as
        // an argument.
        setupDrawerToggle();
        leftDrawer = (LinearLayout) findViewById(R.id.LeftDrawer);
    }

    /**
     * The Activity argument is not used. The toolbar is set up first because setupDrawerToggle
     * passes the static toolbar to the toggle.
     */
    public void initBookingMenuPanel(Activity bkgHomeInstance) {
        if (AnalyticsState.hasToolbar)
            setupBookingToolbar();
        if (AnalyticsState.hasDrawer)
            setupBookingDrawer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the change so the toggle can refresh its icon. This expects setupDrawerToggle
        // to have run.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware menu key on press so it does not open the options menu. Other keys
        // go to the superclass.
        if ((event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR) {

            // Make the overflow menu show its item icons
            if (menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    // setOptionalIconsVisible is found by reflection on the MenuBuilder class. If
                    // it is absent, the NoSuchMethodException is ignored and the menu opens
                    // without icons. Any other reflection error is rethrown unchecked.
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // drawerToggle is only created when hasDrawer is set, so the sync is skipped without it.
        if (drawerToggle != null) {
            // Runs after onCreate so the icon matches a drawer state restored as open or closed.
            drawerToggle.syncState();
        }
    }
}
