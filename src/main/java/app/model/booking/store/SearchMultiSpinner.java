package app.model.booking.store;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * The search spinner of the booking home layout (R.id.searchMultiSpinnerUnlimited).
 */
public class SearchMultiSpinner extends Spinner {

    /**
     * Layout inflation calls this two-argument constructor, so the view cannot be declared in XML
     * without it.
     */
    public SearchMultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
