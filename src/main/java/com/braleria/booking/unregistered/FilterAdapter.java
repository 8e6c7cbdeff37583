package com.braleria.booking.unregistered;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;

import app.http.state.ClickTracker;
import app.model.ReservationData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Checkable list of the filter dialog's items. Each row shows the item's display value for the
 * filter kind (location name, bedroom type or building), and a tap toggles its state in the
 * checked-state map, which is keyed by that value. The search box narrows the rows shown.
 */
public class FilterAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    private final ArrayList<ReservationData> items;
    private ArrayList<ReservationData> shown;
    private final String filterType;
    private final HashMap<String, Boolean> checkedStates;

    public FilterAdapter(Context context, ArrayList<ReservationData> items, String filterType, HashMap<String, Boolean> checkedStates) {
        this.context = context;
        this.items = new ArrayList<ReservationData>(items);
        this.shown = this.items;
        this.filterType = filterType;
        this.checkedStates = checkedStates;
    }

    private String label(ReservationData item) {
        if (filterType.equalsIgnoreCase("BedroomTag"))
            return item.getCountry();
        if (filterType.equalsIgnoreCase("ProBuildingTag"))
            return item.getRoomType();
        return item.getName();
    }

    public HashMap<String, Boolean> getCheckedStates() {
        return checkedStates;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        final String key = label(shown.get(position));
        row.setText(key);
        row.setChecked(Boolean.TRUE.equals(checkedStates.get(key)));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    boolean checked = !Boolean.TRUE.equals(checkedStates.get(key));
                    checkedStates.put(key, checked);
                    row.setChecked(checked);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<ReservationData> matches = new ArrayList<ReservationData>();
                String text = constraint == null ? "" : constraint.toString().toLowerCase();
                for (ReservationData item : items) {
                    String key = label(item);
                    if (key != null && key.toLowerCase().contains(text))
                        matches.add(item);
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shown = (ArrayList<ReservationData>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
