/*
 * Lists a booking's payment installments and lets the user pick a payment method and, for cheque
 * rows, a proposed date. Two adapter fields, paymentMethod and selectedPosition, hold the last
 * method chosen in the method dialog and the row it was chosen on. Every bind reads them to decide
 * each row's method text, icon and date styling. Each bind then writes the row's method code and
 * ISO proposed date into paymentCodes and displayDates, which getPaymentCode and getDisplayDate
 * expose. The date and method dialogs change that state, and the method dialog's Done button
 * rebinds rows so the arrays follow.
 */
package com.braleria.booking.Booking;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.http.state.ClickTracker;
import app.model.Installment;

import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.properties.booking.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class InstallmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
ArrayList<Installment> installments;
    Context context;
    View inflatedView;
    /**
     * Scratch fields written by DateClickListener when it parses a row's proposed date; they only
     * seed the picker.
     */
    int year,month,day;
    /**
     * Per-row results indexed by adapter position, sized once in the constructor to the list's
     * size; an entry stays null until that row is first bound.
     */
    String[] paymentCodes,displayDates;
    /**
     * Method last chosen in the method dialog, one of the three texts the bind compares against.
     * With selectedPosition 0, this starting value makes the first binds show card on row 0 and
     * standing instructions on later rows.
     */
    String paymentMethod="Credit Card";
    /**
     * Row on which paymentMethod was chosen. A value of 0 means the choice came from the first row
     * and drives every row; a larger value means it drives only the rows after the first.
     */
    int selectedPosition=0;
public InstallmentAdapter(Context context,ArrayList<Installment> installments)
{
        this.installments=installments;
        this.context=context;
        paymentCodes=new String[installments.size()];
        displayDates=new String[installments.size()];
}
    /**
     * Returns the ISO form of row i's proposed date as last bound or picked, or null if row i has
     * not been bound yet.
     */
    public String getDisplayDate(int i)
    {
        return displayDates[i];
    }
    /**
     * Returns CA, CQ or SI for the row's shown method, or null if the row has never been bound or
     * its text matched none of the three.
     */
    public String getPaymentCode(int pos)
    {
        return paymentCodes[pos];
    }
    @Override
    public int getItemCount() {
    return installments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
    final InstallmentViewHolder installmentViewHolder=(InstallmentViewHolder)holder;
    installmentViewHolder.installmentNoText.setText("Installment No. "+installments.get(position).getInstallmentNo());
    installmentViewHolder.dueDateText.setText(WebServiceUtils.isoToDisplayDate(installments.get(position).getDueDate().trim()));
    // A date picked earlier wins over the installment's own proposed date, so a rebind after a
    // pick keeps the user's choice.
    installmentViewHolder.proposedDateText.setText(WebServiceUtils.isoToDisplayDate(displayDates[position]!=null?displayDates[position]:installments.get(position).getProposedDate()));
    String amount=WebServiceUtils.formatThousands(installments.get(position).getAmount().trim());
    installmentViewHolder.amountText.setText("AED "+amount);
    installmentViewHolder.paymentModeText.setTypeface(WebServiceUtils.loadProximaFont(context,"proximanovaalt_bold"));
    installmentViewHolder.installmentNoText.setTypeface(WebServiceUtils.loadProximaFont(context,"proximanova_regular"));
    installmentViewHolder.dueDateText.setTypeface(WebServiceUtils.loadProximaFont(context,"proximanova_regular"));
    installmentViewHolder.proposedDateText.setTypeface(WebServiceUtils.loadProximaFont(context,"proximanova_regular"));
    installmentViewHolder.amountText.setTypeface(WebServiceUtils.loadProximaFont(context,"proximanova_regular"));
    // Only four (method, selectedPosition) pairs are handled below; for any other pair
    // cardInfoText is left as the holder already had it.
    if(paymentMethod.equals("Cheque") && selectedPosition==0)
    {
        // Cheque chosen on the first row: every row, row 0 included, shows Cheque. Rows after the
        // first also lose the change icon and get the purple date badge with white text.
        installmentViewHolder.cardInfoText.setText(paymentMethod);
        if (position != 0) {
            installmentViewHolder.changeMethodIcon.setVisibility(View.GONE);
            installmentViewHolder.proposedDateText.setBackgroundResource(R.drawable.roundsquare_purple);
            installmentViewHolder.proposedDateText.setTextColor(context.getResources().getColor(R.color.white));
            if (position==0){
                installmentViewHolder.proposedDateText.setBackgroundResource(0);
                installmentViewHolder.proposedDateText.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
    }
    else if(paymentMethod.equals("Cheque") && selectedPosition>0)
    {
        // Cheque chosen on a later row: rows after the first switch to Cheque with the icon shown.
        // Row 0 keeps the method its last bind recorded in paymentCodes[0]; a null code fails the
        // CQ test and reads as Credit Card.
        if(position!=0)
        {
            installmentViewHolder.cardInfoText.setText("Cheque");
            installmentViewHolder.changeMethodIcon.setVisibility(View.VISIBLE);
            installmentViewHolder.proposedDateText.setBackgroundResource(R.drawable.roundsquare_purple);
            installmentViewHolder.proposedDateText.setTextColor(context.getResources().getColor(R.color.white));
        }
        else
            installmentViewHolder.cardInfoText.setText("CQ".equals(paymentCodes[0])?"Cheque":"Credit Card");
    }
    else if(paymentMethod.equals("Credit Card")&& selectedPosition==0)
    {
        // Card chosen on the first row, which is also the starting state: row 0 pays by card,
        // every later row by standing instructions, all with the plain date style and the icon
        // shown.
        installmentViewHolder.changeMethodIcon.setVisibility(View.VISIBLE);
        if(position!=0)
        installmentViewHolder.cardInfoText.setText("Standing Instructions\n From Card");
        else
            installmentViewHolder.cardInfoText.setText("Credit Card");
        installmentViewHolder.proposedDateText.setBackgroundResource(0);
        installmentViewHolder.proposedDateText.setTextColor(context.getResources().getColor(R.color.black));
    }
    else if(paymentMethod.equals("Standing Instructions\n From Card")&& selectedPosition>0 )
    {
        // Standing instructions chosen on a later row: rows after the first show it with the plain
        // date style, and row 0 again falls back to its recorded code.
        if(position!=0)
        {
            installmentViewHolder.cardInfoText.setText("Standing Instructions\n From Card");
            installmentViewHolder.changeMethodIcon.setVisibility(View.VISIBLE);
            installmentViewHolder.proposedDateText.setBackgroundResource(0);
            installmentViewHolder.proposedDateText.setTextColor(context.getResources().getColor(R.color.black));
        }
        else
            installmentViewHolder.cardInfoText.setText("CQ".equals(paymentCodes[0])?"Cheque":"Credit Card");
    }
    // Handling of Proposed Date Click
    installmentViewHolder.proposedDateText.setOnClickListener(new DateClickListener(this,holder,position));
    // Handling of Proposed Date Click
    // Installment individual payment method handling
        installmentViewHolder.changeMethodIcon.setOnClickListener(new PaymentMethodClickListener(this,holder,position));
    // Installment individual payment method handling
        String paymentText=installmentViewHolder.cardInfoText.getText().toString().trim();
        // The code is taken from the text just set, not from paymentMethod, so it records exactly
        // what the row shows. Trim leaves the inner newline of the standing-instructions text
        // intact, so that comparison still matches. A row whose text fits none of the three keeps
        // its previous code.
        if(paymentText.equals("Credit Card"))
        paymentCodes[position]="CA";
        else if(paymentText.equals("Cheque"))
            paymentCodes[position]="CQ";
        else if(paymentText.equals("Standing Instructions\n From Card"))
            paymentCodes[position]="SI";
        // The shown date is converted back to ISO rather than copying the source value, so
        // displayDates holds whatever form displayToIsoDate produces for the text on screen.
        displayDates[position]=WebServiceUtils.displayToIsoDate(installmentViewHolder.proposedDateText.getText().toString().trim());
}// End of Bind View Holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still applies the row's layout params. inflatedView only holds the most recently created
        // row.
        inflatedView=LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_install_single_view,parent,false);
        return new InstallmentViewHolder(inflatedView);
    }

    /**
     * Looks up the row's views once per holder so binds reuse them.
     */
    class InstallmentViewHolder extends RecyclerView.ViewHolder
    {
        TextView installmentNoText;
        TextView dueDateText;
        TextView proposedDateText;
        TextView amountText;
        TextView paymentModeText;
        TextView cardInfoText;
        ImageView changeMethodIcon;
        public InstallmentViewHolder(View itemView) {
            super(itemView);
            installmentNoText=(TextView)itemView.findViewById(R.id.tv_installment_NO_text);
            cardInfoText=(TextView)itemView.findViewById(R.id.tv_cardInfo);
            changeMethodIcon=(ImageView)itemView.findViewById(R.id.iv_change_of_method);
            dueDateText=(TextView)itemView.findViewById(R.id.tv_mp_payDueDate);
            proposedDateText=(TextView)itemView.findViewById(R.id.tv_mp_proposedDate);
            amountText=(TextView)itemView.findViewById(R.id.tv_Mp_amount);
            paymentModeText=(TextView)itemView.findViewById(R.id.tv_modeOfPayment);
        }
    }

    /**
     * Opens a date picker for a cheque row after the first. Adapter, holder and position are fixed
     * when the listener is made, and each bind installs a new listener.
     */
    class DateClickListener implements View.OnClickListener
    {
        final InstallmentAdapter adapter;
        final RecyclerView.ViewHolder holder;
        final int position;
        DateClickListener(InstallmentAdapter adapter,RecyclerView.ViewHolder holder,int position) {
            this.adapter=adapter;
            this.holder=holder;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            ClickTracker.onClickEnter(v);
            // Enter and exit are paired through finally, so exit runs even if parsing the date
            // throws.
            try {
                        // Get only when it is cheque payment method
                if (((InstallmentViewHolder) holder).cardInfoText.getText().toString().trim().equals("Cheque")) {
            // Only cheque rows after the first respond. The check reads the row's shown text, so
            // card rows, standing-instruction rows and row 0 ignore the tap.
            if(position!=0)
            {
                // The installment's original proposed date is parsed, not displayDates, so the
                // allowed range stays anchored to it after earlier picks. The string must be
                // year-month-day with numeric parts, or Integer.valueOf or the index lookups
                // throw, and the exception leaves through the finally block.
                String[] date = adapter.installments.get(position).getProposedDate().trim().split("-");
                adapter.year = Integer.valueOf(date[0]);
                adapter.month = Integer.valueOf(date[1]);
                adapter.day = Integer.valueOf(date[2]);
                // DatePickerDialog months count from 0, hence month - 1: a stored month of 3 opens
                // the picker at index 2.
                DatePickerDialog dialog = new DatePickerDialog(adapter.context, R.style.DialogTheme1, new DateSetListener(this), adapter.year, adapter.month - 1, adapter.day);
                Calendar calendar = Calendar.getInstance();
                calendar.set(adapter.year, adapter.month - 1, adapter.day);
                dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                // Adding 7 to DAY_OF_WEEK moves the calendar forward seven days, so the picker
                // allows the proposed day through one week after it.
                calendar.add(Calendar.DAY_OF_WEEK, 7);
                dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                dialog.show();
            }
                }
            }finally {
                 ClickTracker.onClickExit();
            }
        }         class DateSetListener implements DatePickerDialog.OnDateSetListener
        {
            final DateClickListener clickListener;
            DateSetListener(DateClickListener clickListener) {
                this.clickListener = clickListener;
            }
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                // onDateSet reports a 0-based month, so 1 is added back. Parts are not zero
                // padded, so month index 2 with day 5 builds year-3-5 before conversion.
                String date = String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth);
                ((InstallmentViewHolder)clickListener.holder).proposedDateText.setText(WebServiceUtils.isoToDisplayDate(date));
                // Stores the ISO form of the text now shown, the same form a bind writes, so the
                // next rebind reads this pick through displayDates.
                clickListener.adapter.displayDates[clickListener.position]=WebServiceUtils.displayToIsoDate(((InstallmentViewHolder)clickListener.holder).proposedDateText.getText().toString().trim());
            }   }    }    class PaymentMethodClickListener implements View.OnClickListener
    {
        /**
         * Opens a radio dialog for changing a row's payment method. The position here is the row
         * whose icon was tapped, and it becomes selectedPosition as soon as a button is checked.
         */
        final InstallmentAdapter adapter;
        final RecyclerView.ViewHolder holder;
        final int position;
       PaymentMethodClickListener(InstallmentAdapter adapter,RecyclerView.ViewHolder holder,int position) {
            this.adapter=adapter;
            this.holder=holder;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            ClickTracker.onClickEnter(v);
            try {
            String payement_method="";
            final Dialog dialog = new Dialog(adapter.context);
            // The checked-change listener writes adapter state on every tap, before Done, and
            // these saved values let a cancel (back press or tap outside) undo those writes. Done
            // dismisses the dialog instead, and dismissing does not fire the cancel listener, so
            // the new choice stays.
            final String previousMethod=adapter.paymentMethod;
            final int previousPosition=adapter.selectedPosition;
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    adapter.paymentMethod=previousMethod;
                    adapter.selectedPosition=previousPosition;
                }
            });
            // requestWindowFeature has to come before setContentView, or the platform throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setTitle("Select");
            dialog.setContentView(R.layout.dialog_radio);
            RadioGroup radioGroup=(RadioGroup)dialog.findViewById(R.id.rd_group);
            final Button radioDone = (Button) dialog.findViewById(R.id.btn_radioDone);
            final RadioButton cardButton=(RadioButton)dialog.findViewById(R.id.rd_CrditCard);
            final RadioButton chequeButton=(RadioButton)dialog.findViewById(R.id.rd_Cheque);
            final RadioButton standingButton=(RadioButton)dialog.findViewById(R.id.radio_standend_inc);
            // Pre-checks the button matching the row's current text. This runs before the change
            // listener is attached, so it does not alter adapter state.
            payement_method=((InstallmentViewHolder)holder).cardInfoText.getText().toString();
            if(payement_method.equals("Credit Card"))
cardButton.setChecked(true);
            else if(payement_method.equals("Cheque"))
            chequeButton.setChecked(true);
            else if(payement_method.equals("Standing Instructions\n From Card"))
                standingButton.setChecked(true);
            // Row 0 offers card or cheque, and later rows offer standing instructions or cheque,
            // matching the texts the bind can give each kind of row.
            if(position==0)
            {
                cardButton.setVisibility(View.VISIBLE);
                standingButton.setVisibility(View.GONE);
                chequeButton.setVisibility(View.VISIBLE);
            }
            else if(position>0)
            {
                standingButton.setVisibility(View.VISIBLE);
                chequeButton.setVisibility(View.VISIBLE);
                cardButton.setVisibility(View.GONE);
            }
            radioGroup.setOnCheckedChangeListener(new PaymentMethodCheckedListener(this, cardButton, chequeButton, standingButton));
            //Starting of Done Click Listener
            radioDone.setOnClickListener(new PaymentMethodDoneListener(this,dialog));
            dialog.show();
        }
finally {
                ClickTracker.onClickExit();
            }
        }

        class PaymentMethodCheckedListener implements RadioGroup.OnCheckedChangeListener
        {
            final PaymentMethodClickListener clickListener;
            final RadioButton creditCardButton;
            final RadioButton chequeButton;
            final RadioButton standingButton;
            PaymentMethodCheckedListener(PaymentMethodClickListener clickListener,RadioButton creditCardButton,RadioButton chequeButton,RadioButton standingButton) {
                this.clickListener=clickListener;
                this.creditCardButton=creditCardButton;
                this.chequeButton=chequeButton;
                this.standingButton=standingButton;
            }
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The position used below is the enclosing click listener's row, so every check
                // records that row as selectedPosition. An id matching none of the three buttons,
                // such as a cleared group, changes nothing.
                if(checkedId==R.id.rd_CrditCard)
                {
                    creditCardButton.setChecked(true);
                    clickListener.adapter.paymentMethod = "Credit Card";
                    clickListener.adapter.selectedPosition=position;
                }
                else if(checkedId==R.id.rd_Cheque)
                {
                    chequeButton.setChecked(true);
                    clickListener.adapter.paymentMethod = "Cheque";
                    clickListener.adapter.selectedPosition=position;
                }
                else if(checkedId==R.id.radio_standend_inc)
                {
                    standingButton.setChecked(true);
                    clickListener.adapter.paymentMethod = "Standing Instructions\n From Card";
                    clickListener.adapter.selectedPosition=position;
                }
            }
        }
        /**
         * On Done, refreshes rows through adapter.notifyItemChanged and then closes the dialog.
         */
        class PaymentMethodDoneListener implements View.OnClickListener
        {
            final PaymentMethodClickListener clickListener;
            final Dialog dialog;
            PaymentMethodDoneListener(PaymentMethodClickListener clickListener,Dialog dialog) {
                this.clickListener=clickListener;
                this.dialog=dialog;
            }
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    // When the choice came from a later row, i jumps from 0 to 1, so rows 1 to n-1
                    // are each rebound once and row 0 is left alone; with 3 rows that means rows 1
                    // and 2. Otherwise every row is rebound. Rebinding is what rewrites
                    // paymentCodes and displayDates for the new method.
                    for(int i=0;i<clickListener.adapter.installments.size();i++)
                    {
                       if(clickListener.adapter.selectedPosition>0)
                       {
                           if(i == 0)
                               i = i + 1;
                           clickListener.adapter.notifyItemChanged(i);
                       }
                        else
                           clickListener.adapter.notifyItemChanged(i);
                    }
                    dialog.dismiss();
                }finally {
                    ClickTracker.onClickExit();
                }
            }
        }
    }
}// End of InstallmentAdapter
