/*
 * Builds a full-screen home screen inside the drawer shell inherited from DrawlayoutHolderBooking,
 * with a toolbar whose navigation icon is a menu button. It sets the AnalyticsState toolbar and
 * drawer flags, builds the menu panel, and records the screen name on each resume. A static bottom
 * bar is hidden when the drawer button opens the end drawer. onCreate, onStart, onPause and
 * onResume each make it visible again. The back key finishes the screen, and onDestroy closes any
 * showing progress dialog.
 */
package com.braleria.booking.Booking;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.braleria.booking.menupanel.DrawlayoutHolderBooking;
import com.braleria.booking.unregistered.AnalyticsState;
import com.braleria.properties.booking.R;

import app.http.state.ClickTracker;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeScreen extends DrawlayoutHolderBooking implements View.OnClickListener {
    /**
     * Static, so it refers to the layout of the most recently created HomeScreen; each onCreate
     * reassigns it.
     */
    public static LinearLayout bottomHomeLayout;
    ImageView drawerButton;
    /**
     * Shared across all instances; each onCreate empties it.
     */
    static ArrayList<HashMap<String, String>> itemList = new ArrayList<>();
    protected Toolbar toolbar;
    HashMap<String, String> valuesMap = new HashMap<>();
    ArrayList<String> stringList;
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AnalyticsState.hasToolbar = true;
        AnalyticsState.hasDrawer = true;
        initBookingMenuPanel(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // Non-null here because setSupportActionBar ran just above with the layout's toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.menubtn);

        bottomHomeLayout = (LinearLayout) findViewById(R.id.ll_bottomHome_layout);
        drawerButton = (ImageView) findViewById(R.id.iv_bookedHome_Drawer);
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v);
                try {
                    // Opens the drawer on the trailing side and hides the bottom bar behind it;
                    // the lifecycle methods below bring the bar back.
                    drawerLayout.openDrawer(Gravity.END);
                    bottomHomeLayout.setVisibility(View.GONE);
                } finally {
                    ClickTracker.onClickEnd();
                }
            }
        });
        bottomHomeLayout.setVisibility(View.VISIBLE);
        itemList.clear();
        valuesMap.clear();
        stringList = new ArrayList<>();
        stringList.clear();
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClickStart(v);
        // The try body is empty, so a click only records its start and end with ClickTracker.
        try {
        } finally {
            ClickTracker.onClickEnd();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        bottomHomeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // After finish(), super still receives the key, so the default back handling runs too.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        // Closes the dialog before the superclass tears the activity down.
        super.onDestroy();
    }

    private void dismissProgressDialog() {
        // Guards the case where no dialog was assigned, and skips dismissing one that is already
        // closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        bottomHomeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so it names this screen whenever it returns to the foreground.
        AnalyticsState.currentScreen = getClass().getSimpleName();
        initBookingMenuPanel(this);
        // Tells the inherited drawer toggle that the drawer is closed, matching the bottom bar
        // shown on the next line.
        drawerToggle.onDrawerClosed(leftDrawer);
        bottomHomeLayout.setVisibility(View.VISIBLE);
    }
}
