/*
 * Keeps one process-wide instance holding a context and looks up the app's private preferences
 * file by the app-name string.
 */
package app.permissions;

import android.content.Context;

import com.braleria.properties.booking.R;

public class PrefsManager {

    private static PrefsManager instance;

    private Context context;

    private PrefsManager(Context context) {
        this.context = context;
        this.context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance lazily; later calls ignore their context argument and return the first
     * instance.
     */
    public static PrefsManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        return instance = new PrefsManager(context);
    }


}
