/*
 * Shows a property's location on a Google map and offers turn-by-turn directions to it. onCreate
 * reads the intent extras, splits the "Gpris" string of the form "lat,long" into latitude and
 * longitude, and asks the map fragment for its map asynchronously. When the map is ready,
 * onMapReady parses the same string again into a separate pair, centres the camera there at zoom
 * 16 and drops a pin. The directions button builds a navigation intent for the Google Maps app
 * from the onCreate pair, and the back button behaves like the system back key. onCreate also logs
 * a PROPERTY_MAP_VIEW analytics event that carries the description.
 */
package com.braleria.booking.Booking;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.http.state.ClickTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.braleria.properties.booking.R;
import app.ui.font.FontLoader;

import java.util.Locale;

public class BookingMap extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {

    /***********************************************************************************************
     *                  Description : showing the location of the property on the map              **
     *                  Package Name : com.braleria.booking.Booking                                     *
     *                  File Name : BookingMap.java                                                *
     **********************************************************************************************/

    SupportMapFragment mapFragment;
    /**
     * Set only in onMapReady, so it is still null while onCreate runs.
     */
    GoogleMap map;
    TextView directionsButton;
    LinearLayout backButton;
    LatLng destination;
    /**
     * Parsed in onCreate and used only for the navigation intent. Both stay 0.0 when the
     * coordinates extra is absent or blank.
     */
    double
    latitude,
    longitude;
    /**
     * A separate pair, parsed in onMapReady, that places the camera and the marker. It defaults to
     * 0.0, 0.0.
     */
    private Double
            latitudeValue = 0.0,
            longitudeValue = 0.0;
    String description = "", coordinates ="";
    FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        if (map!=null) {
            // The "lat,long" string is parsed only when non-null and non-blank; otherwise the map centres on
            // 0.0, 0.0.
            if(coordinates != null && !coordinates.trim().equalsIgnoreCase("")){
                String[] coordinatevalue = coordinates.split(",");
                // Elements returned by split are never null, so this test passes whenever the
                // split produces at least two parts. For example, "25.2,55.3" gives 25.2 and 55.3.
                if (coordinatevalue[0]!=null && coordinatevalue[1]!=null) {
                    latitudeValue = Double.valueOf(coordinatevalue[0]);
                    longitudeValue = Double.valueOf(coordinatevalue[1]);
                }
            }

            LatLng latLng = new LatLng(latitudeValue, longitudeValue);
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            // The camera first jumps to the point without animation, then animates the zoom to
            // street level.
            map.animateCamera(CameraUpdateFactory.zoomTo(16));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(Double.valueOf(latitudeValue), Double.valueOf(longitudeValue)));
            markerOptions.title("");
            markerOptions.snippet("");
            // The pin uses the app's own drawable instead of the default marker.
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_xxhdpi));
            map.addMarker(markerOptions);
        }
    }

    public void onClick(View v) {
        ClickTracker.onClickEnter(v);
        try {
            if(v == directionsButton)
            {
                try {
                    // Without coordinates the click does nothing.
                    if(coordinates != null && !coordinates.equals("")) {

                        destination = new LatLng(latitude, longitude);
                        // Locale.ENGLISH keeps a dot as the decimal separator, so the comma stays
                        // the only separator between the two values. %f prints six decimals, so
                        // 25.2 becomes 25.200000.
                        Uri gmmIntentUri = Uri.parse(String.format(Locale.ENGLISH, "google.navigation:q=%f,%f",
                                destination.latitude,destination.longitude));
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

                        // Limits the intent to the Google Maps app. If that app is not installed,
                        // resolveActivity returns null and nothing is started.
                        mapIntent.setPackage("com.google.android.apps.maps");
                        if(mapIntent.resolveActivity(getPackageManager()) != null)
                        {
                            startActivity(mapIntent);
                        }
                    }
                }catch(Exception e){

                }
            }
            else if(v == backButton)
            {
                onBackPressed();
            }
        } finally {
            ClickTracker.onClickExit();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.booking_map);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FontLoader font = new FontLoader(this);
        font.applyFont(
                this, "proximanovafonts/proximanova_regular.otf", true);

        //Getting latitude,longitude,description,coordinates from the intent
        getIntent().getStringExtra("lat");
        getIntent().getStringExtra("lang");
        description = getIntent().getStringExtra("Desc");
        String locationRef = getIntent().getStringExtra("Location");
        String propertyRate = getIntent().getStringExtra("Price");
        String builtUpArea = getIntent().getStringExtra("Size");
        coordinates = getIntent().getStringExtra("Gpris");

        // The fragment lookup runs because map is still null here. The same lookup is repeated
        // further down, before the map is requested.
        if (map == null) {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        }
        // Only an empty string or a single space counts as blank here, while onMapReady trims the
        // string before it checks.
        if(coordinates!=null && !coordinates.equals("") && !coordinates.equals(" ")){
            String[] splitValues = coordinates.split(",");
            latitude = Double.parseDouble(splitValues[0]);
            longitude = Double.parseDouble(splitValues[1]);
        }
        if (map == null) {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            if (mapFragment != null) {
                // getMapAsync calls onMapReady later on the main thread, after onCreate has
                // returned.
                mapFragment.getMapAsync(this);
            }
        }

        directionsButton = findViewById(R.id.btn_bookingMap_GetDirections);
        directionsButton.setOnClickListener(this);
        backButton = findViewById(R.id.ll_mapviw_back);
        backButton.setOnClickListener(this);

        // The description may be null when the "Desc" extra is absent.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle view_event = new Bundle();

        view_event.putString("PROPERTY_TITLE", description);
        firebaseAnalytics.logEvent("PROPERTY_MAP_VIEW", view_event);

    }
}
