// Stand-in for the Google Maps SDK (play-services-maps): a frame view with the lifecycle calls the
// host forwards; getMapAsync hands the callback this view's in-memory GoogleMap on the main thread.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private GoogleMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (map == null)
                    map = new GoogleMap(MapView.this);
                callback.onMapReady(map);
            }
        });
    }

    /**
     * These lifecycle methods do nothing here, unlike the SDK's MapView, which needs them
     * forwarded to create and run the map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
