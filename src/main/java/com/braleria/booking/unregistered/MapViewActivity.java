/*
 * Shows one branch on a Google map and lets the user navigate to it or share it. onCreate reads
 * the branch and login state from the intent, picks fixed coordinates by matching the branch
 * against string resources, starts location updates and asks the map fragment for its map.
 * onMapReady then places a marker with a custom info window and centres the camera there. Location
 * fixes go through two listeners into isBetterLocation, while the last known fixes fill currentLat
 * and currentLng. The footer and the session timer follow the login extra, and onDestroy removes
 * both listeners.
 */
package com.braleria.booking.unregistered;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.analytics.session.AnalyticsTracker;
import app.http.state.ClickTracker;
import app.permissions.PermissionUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.braleria.properties.booking.R;

import java.util.Locale;

public class MapViewActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {
    private GoogleMap googleMap;
    private LocationManager locationManager = null;
    private Location lastLocation = null;
    String selectedBranch;
    LatLng branchLatLng;
    protected Toolbar toolbar;
    public Button shareButton;
    public Button navigateButton;
    double branchLat, branchLng;
    LinearLayout backButtonLayout;
    /**
     * Static, so the footer view can be reached without an instance; each onCreate replaces it
     * with the current activity's view.
     */
    public static LinearLayout footerLayout;
    /**
     * Raw "login" extra. onCreate and onResume test it with contains("yes"), while
     * onUserInteraction needs it to equal "yes".
     */
    String loginState;
    String branchName = "";
    String workingHours = "";
    /**
     * Set only from the last known GPS and network fixes in startLocationUpdates; both stay 0.0
     * when neither fix is available.
     */
    double currentLat, currentLng;
    LatLng currentLatLng;

    private void setCurrentLocation(Location location) {
        currentLat = location.getLatitude();
        currentLng = location.getLongitude();
    }

    /**
     * Equality that tolerates null: two nulls are equal, and a null and a non-null are not; used
     * for provider names.
     */
    private boolean stringsEqual(String s1, String s2) {
        if (s1 == null) {
            return s2 == null;
        }
        return s1.equals(s2);
    }

    /**
     * One listener per provider; each keeps its own copy of the latest fix that is not exactly 0,0
     * and passes that fix on to considerLocation.
     */
    private class LocationUpdateListener implements LocationListener {
        Location lastLocation;
        String provider;

        public LocationUpdateListener(String provider) {
            this.provider = provider;
            lastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            // Fixes at exactly 0,0 are ignored
            if (location.getLatitude() != 0 || location.getLongitude() != 0) {
                // Copies the fix's fields into the listener's own Location rather than storing the
                // passed object.
                lastLocation.set(location);
                considerLocation(location);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /**
     * Index 0 listens to GPS and index 1 to the network provider; startLocationUpdates relies on
     * this order.
     */
    private LocationUpdateListener[] locationListeners = {
            new LocationUpdateListener("gps"),
            new LocationUpdateListener("network"),
    };

    /**
     * Registers both listeners for updates at most every 60000 ms with no minimum distance, then
     * seeds the current position from the last known fixes. A SecurityException from a request is
     * swallowed, so without permission that provider simply sends nothing.
     */
    private void startLocationUpdates() {
        if (locationManager != null) {
            try {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        60000, 0, locationListeners[1]);
            } catch (SecurityException e) {
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        60000, 0, locationListeners[0]);
            } catch (SecurityException e) {
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            // Without fine or coarse permission the last known fixes are not read, and currentLat
            // and currentLng keep their previous values.
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (gpsLocation != null) {
                setCurrentLocation(gpsLocation);
            }
            // Read after the GPS fix, so when both exist the network fix is the one left in
            // currentLat and currentLng.
            Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (networkLocation != null) {
                setCurrentLocation(networkLocation);
            }
        }
    }

    /**
     * Keeps the outer lastLocation as the best fix seen so far from either listener.
     */
    private void considerLocation(Location location) {
        if (isBetterLocation(location, lastLocation)) {
            lastLocation = location;
        }
    }

    /**
     * Ranks a new fix against the best one. A fix more than two minutes newer always wins and one
     * more than two minutes older always loses; otherwise accuracy decides. Example: a fix 30 s
     * newer with accuracy 50 m against a best of 20 m gives accuracyDelta 30. It is less accurate
     * but within 200 m, so it wins only if it comes from the same provider.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        // With no best fix yet, any fix is accepted.
        if (currentBestLocation == null) {
            return true;
        }
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > 2 * 60 * 1000;
        boolean isSignificantlyOlder = timeDelta < -2 * 60 * 1000;
        boolean isNewer = timeDelta > 0;
        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }
        // The float difference in metres is truncated toward zero, so a gap under one metre counts
        // as equal accuracy.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        boolean isFromSameProvider = stringsEqual(location.getProvider(), currentBestLocation.getProvider());

        // A more accurate fix wins even when it is up to two minutes older.
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Called once the fragment requested in onCreate has its map, so branchLat and branchLng are
     * already set.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);

        float zoom = 13.0f;
        // Zoom 13 is a lower bound rather than a starting level: the map cannot be zoomed out past
        // 13.
        this.googleMap.setMinZoomPreference(zoom);
        googleMap.isTrafficEnabled();
        AppCompatActivity activity = this;
        this.googleMap.isMyLocationEnabled();
        LatLng latLng = new LatLng(branchLat, branchLng);
        MarkerOptions mo = new MarkerOptions();
        mo.position(latLng);
        mo.snippet(selectedBranch);
        // Default pin tinted with hue 270 on the colour wheel.
        mo.icon(BitmapDescriptorFactory.defaultMarker(270));
        final MarkerTag markerTag = new MarkerTag();
        MarkerInfoWindowAdapter markerInfoWindowAdapter = new MarkerInfoWindowAdapter(activity);

        // The adapter is set before the marker is added and its window shown, so showInfoWindow
        // draws the custom contents.
        googleMap.setInfoWindowAdapter(markerInfoWindowAdapter);
        Marker marker = googleMap.addMarker(mo);
        marker.setTag(markerTag);
        marker.showInfoWindow();

        // Centres on the branch without setting a zoom level; only the minimum set above applies.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    /**
     * Tells the back layout, the navigate button and the share button apart by identity.
     * trackClick and endClick are paired through finally, so endClick runs even on the early
     * return after a permission request.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        try {
            if (v == backButtonLayout) {
                // Leaves the screen only when PermissionUtils.requestPermissions returns true for
                // the location group; otherwise the click ends here.
                if (!PermissionUtils.requestPermissions(this, PermissionUtils.PermissionGroup.Location))
                    return;
                Intent intent = new Intent(this, ContactusDetails.class);
                // CLEAR_TOP clears any activities above an existing ContactusDetails in the task,
                // and the login extra is passed along.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", loginState);
                startActivity(intent);
            } else if (v == this.navigateButton) {
                try {

                    branchLatLng = new LatLng(this.branchLat, this.branchLng);

                    LatLng currentLocation = new LatLng(currentLat, currentLng);
                    // Locale.ENGLISH keeps a point as the decimal separator, and %f gives six
                    // decimals, e.g. q=25.250116,55.287854.
                    Uri gmmIntentUri = Uri.parse(String.format(Locale.ENGLISH, "google.navigation:q=%f,%f", branchLatLng.latitude, branchLatLng.longitude));
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Targets the Google Maps app; if nothing resolves the intent, no activity
                    // starts and the click has no visible effect.
                    mapIntent.setPackage("com.google.android.apps.maps");

                    if (mapIntent.resolveActivity(this.getPackageManager()) != null) {
                        startActivity(mapIntent);
                    }
                } catch (Exception e) {
                }

            } else if (v == this.shareButton) {
                try {
                    branchLatLng = new LatLng(this.branchLat, this.branchLng);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    // The coordinates are appended with Double's default formatting, not the
                    // six-decimal form used for navigation. branchName and workingHours come from
                    // the intent and read "null" in the text when those extras are absent.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://maps.google.com/?q=" + branchLat + "," + branchLng + "\n\nBranch Name: " + branchName + "\nWorking Hours: " + workingHours + "\nEmail: customercare@company.example,\nlease@company.example\nCall Center: 800 555 0100\nP.O.Box: 00000, Sample City.");
                    // The chooser asks the user to pick the receiving app.
                    startActivity(Intent.createChooser(shareIntent, "Share location"));
                } catch (Exception e) {
                }
            }
        } finally {
            ClickTracker.endClick();
        }
    }

    /**
     * Order matters: the branch coordinates are assigned before getMapAsync, so onMapReady places
     * the marker at them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapview_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The manager is fetched before startLocationUpdates, which does nothing while it is null.
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        startLocationUpdates();

        ImageView imageView = (ImageView) findViewById(R.id.arrowUpImgViewId);
        footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId);
        backButtonLayout = (LinearLayout) findViewById(R.id.ll_ContactDetailsScreenPhase2_BackButtonMain);
        backButtonLayout.setOnClickListener(this);

        loginState = getIntent().getStringExtra("login");

        // The "login" extra must be present, since contains is called on it; any value containing
        // "yes" shows the footer.
        if (loginState.contains("yes")) {
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }

        selectedBranch = getIntent().getStringExtra("selectedItem");
        branchName = getIntent().getStringExtra("locationtext");
        workingHours = getIntent().getStringExtra("locationtiming");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        TextView txt = (TextView)findViewById(R.id.toollbar_title_1);
        txt.setVisibility(View.VISIBLE);
        txt.setText(R.string.cu_header_Map_View);

        toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CDD0D1")));
        ImageView toolImg = (ImageView) findViewById(R.id.toolbar_wasllogo);
        toolImg.setVisibility(View.GONE);

        final TextView txtInfo = (TextView) findViewById(R.id.textViewHeader);

        navigateButton = (Button) findViewById(R.id.bt_MapViewActivity_Navigate_googleMap);
        shareButton = (Button) findViewById(R.id.bt_MapViewActivity_Share_googleMap);

        navigateButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // Clears the shared expired flag on entry to this screen.
        SessionManager.sessionExpired = false;


        // The selectedItem extra must be non-null and is matched against localised string
        // resources. When no name matches, branchLat and branchLng keep their default 0.0 and the
        // marker sits at 0,0.
        if (selectedBranch.equals(getString(R.string.cu_wasl_corporate_office))) {
            branchLat = 25.250116;
            branchLng = 55.287854;
            LatLng rl_1 = new LatLng(branchLat, branchLng);

        } else if (selectedBranch.equals(getString(R.string.cu_Jumeirah_Branch))) {
            branchLat = 25.232281;
            branchLng = 55.263247;
            LatLng rl_1 = new LatLng(branchLat, branchLng);

        } else if (selectedBranch.equals(getString(R.string.cu_Umm_Hurair_Branch))) {
            branchLat = 25.247112;
            branchLng = 55.309315;
            LatLng rl_1 = new LatLng(branchLat, branchLng);

        } else if (selectedBranch.equals(getString(R.string.cu_Muhaisnah_Customer_Happiness_Center))) {
            branchLat = 25.281096;
            branchLng = 55.410908;
            LatLng rl_1 = new LatLng(branchLat, branchLng);

        } else if (selectedBranch.equals(getString(R.string.cu_vita_appiness_center_Branch))) {
            branchLat = 25.211354;
            branchLng = 55.256245;
            LatLng rl_1 = new LatLng(branchLat, branchLng);

        } else if (selectedBranch.equals(getString(R.string.cu_smart_center))) {
            branchLat = 25.2335;
            branchLng = 55.3255;
            LatLng rl_1 = new LatLng(branchLat, branchLng);

        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.gmap);

        // The map is delivered to onMapReady later, on the main thread.
        mapFragment.getMapAsync(this);
    }

    /**
     * Supplies only the inner contents of the info window; the map draws its default frame around
     * them because getInfoWindow returns null.
     */
    public class MarkerInfoWindowAdapter
            implements GoogleMap.InfoWindowAdapter {

        private Context context;

        public MarkerInfoWindowAdapter(Context context) {
            this.context = context;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {

            // The context must be an Activity, since its layout inflater is used; a fresh view is
            // inflated on each call.
            View view = ((Activity) context).getLayoutInflater()
                    .inflate(R.layout.map_custom_infowindow, null);

            TextView details = (TextView) view.findViewById(R.id.details);
            // Shows the snippet, which onMapReady set to the selectedItem extra.
            details.setText(marker.getSnippet());
            MarkerTag info = (MarkerTag) marker.getTag();

            // Builds the same Maps navigation intent as the navigate button, from the branch
            // coordinates.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.trackClick(v);
                    try {
                        try {


                            // Also stores the current position in a field; the navigation URI
                            // itself uses only the branch.
                            currentLatLng = new LatLng(currentLat, currentLng);
                            branchLatLng = new LatLng(branchLat, branchLng);

                            LatLng currentLocation = new LatLng(currentLat, currentLng);
                            Uri gmmIntentUri = Uri.parse(String.format(Locale.ENGLISH, "google.navigation:q=%f,%f", branchLatLng.latitude, branchLatLng.longitude));
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");

                            if (mapIntent.resolveActivity(MapViewActivity.this.getPackageManager()) != null) {
                                startActivity(mapIntent);
                            }
                        } catch (Exception e) {
                        }
                    } finally {
                        ClickTracker.endClick();
                    }
                }
            });

            return view;
        }

    }

    /**
     * Empty type. onMapReady attaches an instance as the marker's tag, and getInfoContents casts
     * the tag back to it.
     */
    public class MarkerTag {
    }

    /**
     * Restarts the session timer on each return and applies footer visibility again from the login
     * extra.
     */
    @Override
    public void onResume() {
        super.onResume();
        SessionManager.restartTimer();

        if (loginState.contains("yes")) {
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For a login extra exactly equal to "yes", each touch first checks the shared expired flag
     * and shows the login dialog if it is set, then restarts the timer.
     */
    @Override
    public void onUserInteraction() {
        if (loginState.equals("yes")) {
            if (SessionManager.sessionExpired) {
                TouchIdDialogs.showLoginDialog(MapViewActivity.this, "Your session has been expired", false);
            }
            SessionManager.restartTimer();
        }
    }

    /**
     * Stops the session timer and calls removeUpdates for each listener, whether or not its
     * request succeeded.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SessionManager.stopTimer();
        if (locationManager != null) {
            for (LocationUpdateListener listener : locationListeners) {
                locationManager.removeUpdates(listener);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The toolbar's up arrow arrives as android.R.id.home and acts like Back; the item is still
     * passed to the superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickTracker.trackMenuItem(item);
        try {
            int id = item.getItemId();

            if (id == android.R.id.home) {
                this.onBackPressed();
            }
            return super.onOptionsItemSelected(item);
        } finally {
            ClickTracker.endMenuItem();
        }
    }

    /**
     * The analytics session spans the visible period: started here and ended in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.endSession(this);
    }
}
