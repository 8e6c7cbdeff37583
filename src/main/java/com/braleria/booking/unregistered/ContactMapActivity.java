/*
 * Shows one office location, chosen by the "selectedItem" intent extra, as a marker on an embedded
 * map, with a footer that depends on login and a back control. onCreate reads the "login" and
 * "selectedItem" extras, maps the item to fixed coordinates and asks for the map asynchronously;
 * onMapReady then draws the marker once the map arrives, provided a network is connected. If the
 * Maps app is not installed, a dialog that cannot be cancelled sends the user to its store page.
 * Lifecycle callbacks start and cancel a shared SessionManager timer, open and close analytics
 * sessions, and warn a logged-in user about an expired session on interaction.
 */
package com.braleria.booking.unregistered;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.braleria.properties.booking.R;

import app.analytics.session.AnalyticsTracker;
import app.http.state.ClickTracker;
import app.permissions.PermissionUtils;

/**
 * Serves both as the click listener for the back layout and as the map-ready callback, so both
 * registrations pass this.
 */
public class ContactMapActivity extends AppCompatActivity implements View.OnClickListener,OnMapReadyCallback {
    /**
     * Assigned only in onMapReady, so it stays null until the asynchronous map request made in
     * onCreate completes.
     */
    GoogleMap googleMap;
    double latitude;
    double longitude;
    /**
     * Marker position and camera target; onCreate sets it only when selectedItem equals one of the
     * known location strings.
     */
    LatLng latLng;
    LinearLayout backButtonLayout;
    /**
     * Must be non-null, because onCreate, onResume and onUserInteraction all call methods on it.
     */
    String loginValue;
    String selectedItem;
    /**
     * Static, so it holds the footer view of the most recently created instance; onCreate and
     * onResume both reset its visibility.
     */
    public static LinearLayout footerLayout;
    protected Toolbar toolbar;

    /**
     * Builds a listener that opens the Maps store page and closes this activity; the install
     * dialog calls it directly with its own button.
     */
    public View.OnClickListener createInstallMapsListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The finally block pairs this with trackExit even on the early return or an
                // exception.
                ClickTracker.trackEnter(view);
                try {
                    // An expired session only resets the flag instead of opening the store
                    if (SessionManager.sessionExpired) {
                        SessionManager.sessionExpired = false;
                        return;
                    }
                    // The market scheme opens the store app's details page for the Maps package.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
                    startActivity(browserIntent);
                    // Removes this activity from the back stack, so coming back from the store
                    // skips it.
                    finish();
                } finally {
                    ClickTracker.trackExit();
                }
            }
        };
    }

    /**
     * Looks up the Maps package by name with no extra flags; NameNotFoundException is how a
     * missing app is detected.
     */
    public boolean isGoogleMapsInstalled() {
        try {
            getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Runs when getMapAsync delivers the map; with no connected network it shows a dismiss dialog
     * and returns, leaving the map without a marker.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            TouchIdDialogs.showDismissDialog(this, "Network connection not found.", false);
            return;
        }
        // Clearing first keeps a repeated call from stacking a second marker.
        googleMap.clear();
        // The fixed title and the selected item name as snippet are what the info-window adapter
        // below renders.
        MarkerOptions marker_load = new MarkerOptions().position(latLng)
                .title("Address")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.mapicon22))
                .snippet(selectedItem);
        googleMap.addMarker(marker_load);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Zoom level 16 centres the single marker in a close street view.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        // Returning null from getInfoWindow keeps the default window frame, and getInfoContents
        // supplies only the inner view, filled from the marker's title and snippet.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Inflated without a parent because the map renders the returned view itself.
                View v = getLayoutInflater().inflate(R.layout.custom_info_contents, null);

                TextView title = (TextView) v.findViewById(R.id.title);

                title.setText(marker.getTitle());

                TextView snippet = (TextView) v.findViewById(R.id.snippet);

                snippet.setText(marker.getSnippet());

                return v;
            }
        });
    }

    @Override
    public void onClick(View v) {
        ClickTracker.trackEnter(v);
        try {
            // Only the back layout is handled; navigation happens only when
            // PermissionUtils.requestPermissions returns true for the Location group.
            if (v == backButtonLayout) {
                if(PermissionUtils.requestPermissions(
                        this, PermissionUtils.PermissionGroup.Location)) {
                    Intent param2 = new Intent(this, ContactusDetails.class);
                    // CLEAR_TOP reuses an existing ContactusDetails in the task and drops the
                    // activities above it, including this one.
                    param2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Forwards the login extra unchanged.
                    param2.putExtra("login", loginValue);
                    startActivity(param2);
                }
            }
        } finally {
            ClickTracker.trackExit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_map_activity);
        // The fullscreen flag hides the status bar while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ImageView imgViewArrowDown = (ImageView) findViewById(R.id.arrowUpImgViewId);
        footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId);

         backButtonLayout= (LinearLayout) findViewById(R.id.ll_ContactDetailsScreenPhase2_BackButtonMain);
        backButtonLayout.setOnClickListener(this);

        Intent intent = getIntent();
        loginValue = intent.getStringExtra("login");

        // Any login value containing "yes" shows the footer and every other value hides it;
        // onResume repeats the same check.
        if (loginValue.contains("yes")) {
            footerLayout.setVisibility(View.VISIBLE);
        }

        else {
            footerLayout.setVisibility(View.GONE);

        }

        // Must be non-null, since each branch below calls equals on it.
        selectedItem = intent.getStringExtra("selectedItem");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        TextView tooltext_title_1 = (TextView) findViewById(R.id.toollbar_title_1);
        tooltext_title_1.setVisibility(View.VISIBLE);
        tooltext_title_1.setText(R.string.cu_header_text);

        ColorDrawable cd = new ColorDrawable(Color.parseColor("#CDD0D1"));

        toolbar.setBackgroundDrawable(cd);

        ImageView toolbar_wasllogo = (ImageView) findViewById(R.id.toolbar_wasllogo);
        toolbar_wasllogo.setVisibility(View.GONE);
        TextView head_text = (TextView) findViewById(R.id.textViewHeader);

        // Each branch compares against a string resource, so matching follows the current locale's
        // text; for the corporate office string, latLng becomes (25.250116, 55.287854).
        if(selectedItem.equals(getString(R.string.cu_wasl_corporate_office))) //corporateofficevalue
        {
            latitude = 25.250116;
            longitude = 55.287854;
            latLng = new LatLng(latitude, longitude);
        }

        else if(selectedItem.equals(getString(R.string.cu_Jumeirah_Branch))) // Jumeirahvalue
        {
            latitude = 25.232281;
            longitude = 55.263247;
            latLng = new LatLng(latitude, longitude);
        }
        else if(selectedItem.equals(getString(R.string.cu_Umm_Hurair_Branch))) //Umm Hurair
        {
            latitude = 25.247112;
            longitude = 55.309315;
            latLng = new LatLng(latitude, longitude);
        }
        else if(selectedItem.equals(getString(R.string.cu_Muhaisnah_Customer_Happiness_Center))) //Al Muhaisnah Customer Happiness Center
        {
            latitude = 25.281096;
            longitude = 55.410908;
            latLng = new LatLng(latitude, longitude);
        }

        else if(selectedItem.equals(getString(R.string.cu_vita_appiness_center_Branch))) //Vita Appiness Center Branch
        {
            latitude = 25.211354;
            longitude = 55.256245;
            latLng = new LatLng(latitude, longitude);
        }
        else if(selectedItem.equals(getString(R.string.cu_smart_center))) //Smart Center
        {
            latitude = 25.211354;
            longitude = 55.256245;
            latLng = new LatLng(latitude, longitude);
        }

        SupportMapFragment supportMapFragment;
        // googleMap is null on a fresh create, so the map is requested here and delivered later
        // through onMapReady.
        if(googleMap==null) {
            supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.mapview);
            supportMapFragment.getMapAsync(this);
            // This inner drawing runs only if the map instance is already set; it repeats
            // onMapReady's steps with zoom 18 and an adapter that hides and shows the info window.
            if (isGoogleMapsInstalled()) {
                if (googleMap != null) {
                    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                    if (netInfo == null || !netInfo.isConnected()) {
                        TouchIdDialogs.showDismissDialog(this, "Network connection not found.", false);
                        return;
                    }
                    googleMap.clear();
                    MarkerOptions marker_load = new MarkerOptions().position(latLng)
                            .title("Address")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.mapicon22))
                            .snippet(selectedItem);
                    googleMap.addMarker(marker_load);
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
                    googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                        @Override
                        public View getInfoWindow(Marker marker) {
                            marker.hideInfoWindow();

                            return null;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {
                            View v = getLayoutInflater().inflate(R.layout.custom_info_contents, null);

                            TextView title = (TextView) v.findViewById(R.id.title);

                            title.setText(marker.getTitle());

                            TextView snippet = (TextView) v.findViewById(R.id.snippet);

                            snippet.setText(marker.getSnippet());

                            marker.showInfoWindow();

                            return v;
                        }
                    });
                }

            } else {
                // Without the Maps app, a dialog that back presses and outside touches cannot
                // dismiss offers only the install action.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Install Google Maps");
                builder.setCancelable(false);

                builder.setNeutralButton("Install", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reuses the install listener, passing the dialog's neutral button as the
                        // tracked view.
                        createInstallMapsListener().onClick(((AlertDialog) dialog).getButton(which));
                    }
                });

                final AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the options menu display even though no items are added.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the shared session timer that onResume and onUserInteraction start.
        SessionManager.cancelTimer();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickTracker.trackMenuItemEnter(item);
        try {
            // The toolbar's up arrow arrives as the home id and is treated as back.
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
            }
            // Still delegates to the superclass, so its own handling of the item also runs.
            return super.onOptionsItemSelected(item);
        } finally {
            ClickTracker.trackMenuItemExit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume calls startTimer again and reapplies the footer rule from onCreate.
        SessionManager.startTimer();
        if (loginValue.contains("yes")) {
            footerLayout.setVisibility(View.VISIBLE);
        }

        else {
            footerLayout.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart opens an analytics session that onStop closes, pairing them per visible
        // period.
        AnalyticsTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.endSession(this);
    }

    @Override
    public void onUserInteraction() {
        // Uses exact equality, unlike the contains check for the footer, so here only the value
        // "yes" counts as logged in.
        if (loginValue.equals("yes")) {
            // An expired session shows the login dialog, and the timer is started again either
            // way.
            if (SessionManager.sessionExpired) {
                TouchIdDialogs.showLoginDialog(this, "Your session has been expired", false);
            }
            SessionManager.startTimer();
        }
    }
}
