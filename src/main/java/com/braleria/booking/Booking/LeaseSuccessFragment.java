/*
 * Shows a dialog with a booking ticket number and two actions: return to BookingHomeAccount, or do
 * that and then open another app by its package name, falling back to that app's store page when
 * it is not installed. The ticket number travels through both the constructor and the arguments
 * bundle, so a dialog re-created through the no-argument constructor can still show it;
 * onCreateView reads it back and falls back to the activity when no context was given.
 */
package com.braleria.booking.Booking;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.http.state.ClickTracker;

import com.braleria.properties.booking.R;

public class LeaseSuccessFragment extends androidx.fragment.app.DialogFragment  {

    View rootView = null;
    LinearLayout ctaLayout;
    TextView myAccountText,ticketNumberText;
    Context context;
    /**
     * Stays empty when the no-argument constructor is used and no arguments are set, in which case
     * the layout's own text is shown.
     */
    String ticketNumber= "";

    public LeaseSuccessFragment() {
    }

    public LeaseSuccessFragment(Context context, String ticketNumber) {
        this.context = context;
        this.ticketNumber = ticketNumber;
        // kept for the framework, which re-creates the dialog with the no-argument constructor
        Bundle arguments = new Bundle();
        arguments.putString("ticketNumber", ticketNumber);
        setArguments(arguments);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, which becomes
     * false; the label argument is not read.
     */
    public boolean isPackageInstalled(String packageName, String label) {
        try {
            getActivity().getPackageManager().getPackageInfo("" + packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (context == null) {
            // After re-creation only the no-argument constructor has run, so the host activity
            // takes the place of the missing context.
            context = getActivity();
        }
        if (getArguments() != null) {
            // Arguments take priority over the constructor value, because they are what survives
            // re-creation.
            ticketNumber = getArguments().getString("ticketNumber");
        }
        rootView = layoutInflater.inflate(R.layout.lease_success_fragment_layout, viewGroup, false);
        ctaLayout = (LinearLayout) rootView.findViewById(R.id.ll_gotowaslPropertiesapp);
        myAccountText = (TextView) rootView.findViewById(R.id.tv_goto_myAcount);
        ticketNumberText = (TextView) rootView.findViewById(R.id.tv_tickickNo);
        // Null and empty ticket numbers both leave the layout's default text in place.
        if(ticketNumber!=null && !ticketNumber.equals("")){
            ticketNumberText.setText(ticketNumber);
        }
        myAccountText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent intent = new Intent(context, BookingHomeAccount.class);
                    // With CLEAR_TOP, if BookingHomeAccount is already in the back stack, the
                    // activities above it are finished instead of a second copy being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    dismiss();
                }finally{
                    ClickTracker.onClickExit();
                }
            }
        });
        ctaLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    // The account screen is started first in both branches, so it is what the user
                    // returns to after leaving the other app or the store.
                    Intent intent = new Intent(context, BookingHomeAccount.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    boolean isAppInstalled = isPackageInstalled("com.braleria.properties", "Sample Realty");
                    if(isAppInstalled) {
                        Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.braleria.properties");
                        // NEW_TASK opens the other app in its own task rather than on top of this
                        // app's stack.
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(launchIntent);
                        dismiss();
                    }else{
                        // With no installed app, a view intent opens that package's store listing.
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.braleria.properties&hl=en&gl=US"));
                        getActivity().startActivity(intent2);
                        dismiss();
                    }
                }finally{
                    ClickTracker.onClickExit();
                }
            }
        });
        return rootView;
    }

}
