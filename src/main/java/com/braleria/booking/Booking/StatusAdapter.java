/*
 * Draws a list of status steps as a timeline and greys out the steps that come after the current
 * one. The row whose status code equals currentStatus records its index in currentIndex, and each
 * other row compares its position against it. Greying therefore relies on the matching row being
 * bound before the rows after it. The last row hides its connector view.
 */
package com.braleria.booking.Booking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.StatusItem;

import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.properties.booking.R;

import java.util.ArrayList;

public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    View inflatedView;
    /**
     * Starts at 100, so the currentIndex < position test fails for every position up to 100 until
     * the matching row is bound, and nothing is greyed. Only a matching bind changes it, and it is
     * never reset.
     */
    int currentIndex=100;
    String currentStatus="";
    private ArrayList<StatusItem> items;

    public StatusAdapter(Context context, ArrayList<StatusItem> items,String currentStatus)
    {
        this.items=items;
        this.context=context;
        this.currentStatus=currentStatus;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final StatusViewHolder popularCityLargMainViewHolder = (StatusViewHolder) holder;
        popularCityLargMainViewHolder.statusText.setText(items.get(position).getStatusName());
        popularCityLargMainViewHolder.statusText.setTypeface(WebServiceUtils.loadProximaFont(context,"proxima_nova_bold"));
        // a recycled row starts from the layout's look, not from the greyed or last row it showed before
        popularCityLargMainViewHolder.statusImage.setBackgroundResource(0);
        popularCityLargMainViewHolder.middleView.setVisibility(View.VISIBLE);
        // A null or empty currentStatus skips all greying, so every row keeps the layout's normal
        // look.
        if(currentStatus!=null  && !currentStatus.equals(""))
        {
            // Example: with five steps and the current code on row 2, row 2 gets a grey connector,
            // and rows 3 and 4 get a grey circle, a grey connector and no icon.
            if(currentStatus.equals(items.get(position).getStatusCode()))
            {
                currentIndex=position;
                popularCityLargMainViewHolder.middleView.setBackgroundResource(R.color.graycolor);
            }
            else
            {
                    if(currentIndex<position) {
                        popularCityLargMainViewHolder.statusImage.setBackgroundResource(R.drawable.circle_gray);
                        popularCityLargMainViewHolder.middleView.setBackgroundResource(R.color.graycolor);
                        popularCityLargMainViewHolder.statusImage.setImageDrawable(null);
                    }
            }
        }
        // Runs after the branches above, so the last row's connector stays hidden even when it is
        // the current row or a greyed row.
        if(position==(items.size()-1))
        {
            popularCityLargMainViewHolder.middleView.setVisibility(View.GONE);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflatedView= LayoutInflater.from(parent.getContext()).inflate(R.layout.status_adapter_single_view,parent,false);
        return  new StatusViewHolder(inflatedView);
    }
    class StatusViewHolder extends RecyclerView.ViewHolder
    {
        TextView statusText;
        ImageView statusImage;
        View middleView;
        public StatusViewHolder(View itemView)
        {
            super(itemView);
            statusText=(TextView)itemView.findViewById(R.id.tv_statusText);
            statusImage=(ImageView)itemView.findViewById(R.id.status_image);
            middleView=itemView.findViewById(R.id.view_inMiddle);
        }
    }
}
