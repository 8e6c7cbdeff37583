// Stand-in for the Google Maps SDK (play-services-maps): the map's control and gesture switches.
package com.google.android.gms.maps;

/**
 * These switches are only stored and change no behaviour here, unlike the SDK's map controls and
 * gestures.
 */
public final class UiSettings {
    private boolean scrollGestures = true, zoomGestures = true, rotateGestures = true, tiltGestures = true;
    private boolean zoomControls, myLocationButton = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        scrollGestures = zoomGestures = rotateGestures = tiltGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}
