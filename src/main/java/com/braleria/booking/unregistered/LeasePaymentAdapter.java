package com.braleria.booking.unregistered;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AmountBreakup;
import app.model.LeaseHeader;

import java.util.ArrayList;

/**
 * Lines of the lease amount breakup: one row per charge, its name and its amount in AED.
 */
public class LeasePaymentAdapter extends RecyclerView.Adapter<LeasePaymentAdapter.AmountHolder> {
    private final Context context;
    private final ArrayList<AmountBreakup> amounts;

    public LeasePaymentAdapter(Context context, ArrayList<AmountBreakup> amounts, ArrayList<Object> extraRows,
                               ArrayList<LeaseHeader> leaseHeaders) {
        this.context = context;
        this.amounts = amounts;
    }

    @Override
    public AmountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(context);
        TextView amount = new TextView(context);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(amount, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AmountHolder(row, name, amount);
    }

    @Override
    public void onBindViewHolder(AmountHolder holder, int position) {
        AmountBreakup item = amounts.get(position);
        holder.name.setText(item.getKey());
        holder.amount.setText("AED " + WebServiceUtils.formatTwoDecimals(item.getValue().trim()));
    }

    @Override
    public int getItemCount() {
        return amounts.size();
    }

    static class AmountHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView amount;

        AmountHolder(LinearLayout row, TextView name, TextView amount) {
            super(row);
            this.name = name;
            this.amount = amount;
        }
    }
}
