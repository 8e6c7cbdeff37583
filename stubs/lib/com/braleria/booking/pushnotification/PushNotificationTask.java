/*
 * Stand-in for the push-notification registration (the push service and its registration
 * backend are a host service these machines lack). The callers start it with the user id, the
 * device id, a flag and the push token; it registers nothing and reports nothing.
 */
package com.braleria.booking.pushnotification;

import android.content.Context;
import android.os.AsyncTask;

public class PushNotificationTask extends AsyncTask<Void, Void, Void> {

    public PushNotificationTask(Context context, String userId, String deviceId, String flag, String token) {
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}
