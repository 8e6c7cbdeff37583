// Stand-in for the Google Maps SDK (play-services-maps): without Play services the real SDK never
// hands over a map, so this one keeps the map in memory. Called members only.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
