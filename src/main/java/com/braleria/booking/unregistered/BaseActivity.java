package com.braleria.booking.unregistered;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the property list screens; they run the session timer themselves. */
public class BaseActivity extends AppCompatActivity {

    /** The screen's result list; subclasses look it up in onCreate. */
    protected android.widget.ListView listView;

    /** Shared Universal Image Loader instance used by the list rows. */
    protected com.nostra13.universalimageloader.core.ImageLoader imageLoader =
            com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    /** Shows the window's indeterminate progress while a screen loads its data. */
    protected void startProgress(android.app.Activity activity) {
        // Shows only if the window asked for the indeterminate progress feature before
        // setContentView. Nothing here hides it again.
        activity.setProgressBarIndeterminateVisibility(true);
    }
}
