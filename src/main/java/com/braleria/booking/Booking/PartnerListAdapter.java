/*
 * Adapts a list of partners to rows with an ID, a name and a radio button, allowing one selection
 * at a time. The selection is kept as a list position in selectedPosition, starting at -1 for
 * none, and getSelectedPosition exposes it. Tapping a radio button stores that row's position and
 * refreshes every row, and because each bind sets the checked state from selectedPosition, only
 * the tapped row stays checked.
 */
package com.braleria.booking.Booking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import app.model.PartnerItem;
import app.http.state.ClickTracker;

import com.braleria.properties.booking.R;

import java.util.ArrayList;

public class PartnerListAdapter extends ArrayAdapter<PartnerItem> {
    private int layoutResId;
    private Context context;
    private ArrayList<PartnerItem> items = new ArrayList<>();
    /**
     * -1 means no row chosen, so callers must check for it before using the value as an index.
     */
    private int selectedPosition = -1;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public PartnerListAdapter(Context context, int layoutResId, ArrayList<PartnerItem> items) {
        super(context,layoutResId, items);
        this.layoutResId = layoutResId;
        this.context = context;
        // The same list is given to ArrayAdapter and used here for the ID and name lookups in
        // getView.
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // A recycled row is reused and only inflated when the list has none to give.
        if (itemView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with a null parent ignores the root layout parameters of the row layout.
            itemView = inflater.inflate(layoutResId, null);
        }
        RadioButton radioButton = itemView.findViewById(R.id.radio_button);
        TextView partnerIdTextView = itemView.findViewById(R.id.tv_partnerId);
        TextView partnerNameTextView = itemView.findViewById(R.id.tv_bp_username);

        partnerIdTextView.setText(items.get(position).getPartnerId());
        partnerNameTextView.setText(items.get(position).getPartnerName());

        RadioButton radioButton1 = itemView.findViewById(R.id.radio_button);
        // Set on every bind because a recycled row keeps the checked state of the row it showed
        // before.
        radioButton1.setChecked(position == selectedPosition);
        // The tag holds this row's position so the listener reads the current position at click
        // time rather than one captured when the row was first made.
        radioButton1.setTag(position);
        radioButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    selectedPosition = (Integer) v.getTag();
                    // Redrawing all rows clears the check on the previously chosen row, which is
                    // what keeps the selection to one row.
                    notifyDataSetChanged();
                }finally{
                    ClickTracker.onClickExit();
                }
            }
        });
        return itemView;
    }
}
