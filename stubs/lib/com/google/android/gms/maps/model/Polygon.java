// Stand-in for the Google Maps SDK (play-services-maps): a filled shape on the in-memory map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<LatLng> points;

    public Polygon(PolygonOptions options) {
        points = new ArrayList<LatLng>(options.points);
    }
}
