package com.braleria.booking.unregistered;

import app.http.state.ClickTracker;

//class is global and persist for the whole lifetime of an app
public class GlobalClass extends android.app.Application {

    @Override
    public void onCreate() {

        // ClickTracker is installed before super.onCreate() so tracking is in place before any
        // other app startup work runs.
        ClickTracker.install(this);
        super.onCreate();
    }

}
