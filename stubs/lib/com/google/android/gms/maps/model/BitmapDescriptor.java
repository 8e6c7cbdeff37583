// Stand-in for the Google Maps SDK (play-services-maps): a marker icon, here the drawable's id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
