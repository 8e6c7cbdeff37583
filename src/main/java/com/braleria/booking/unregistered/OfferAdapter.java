package com.braleria.booking.unregistered;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import app.http.state.ClickTracker;
import app.model.OfferItem;

import java.util.ArrayList;

/**
 * Single-choice list of the offers in the offer dialog; a tap selects that row, and the dialog
 * reads the chosen row with getSelectedPosition (-1 while none is chosen).
 */
public class OfferAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<OfferItem> offers;
    private int selectedPosition = -1;

    public OfferAdapter(Context context, ArrayList<OfferItem> offers) {
        this.context = context;
        this.offers = offers;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return offers.size();
    }

    @Override
    public Object getItem(int position) {
        return offers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        row.setText(offers.get(position).getLabel());
        row.setChecked(position == selectedPosition);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    selectedPosition = position;
                    notifyDataSetChanged();
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        return row;
    }
}
