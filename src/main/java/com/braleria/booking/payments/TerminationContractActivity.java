/*
 * Shows the termination figures of one contract, read from ContractScreenActivity's static grouped
 * list with its selected group and first selected position. The figures are joined into a single
 * text block on the plain screen layout.
 */
package com.braleria.booking.payments;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.ContractItem;

import com.braleria.booking.unregistered.ContractScreenActivity;
import com.braleria.properties.booking.R;

/** Contract termination screen opened after the termination terms are accepted: the chosen contract's termination figures. */
public class TerminationContractActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        // Only the first selected position is used, so any other selected contracts are ignored.
        // Amounts are printed as the item returns them, after "AED".
        ContractItem c = ContractScreenActivity.groupedContracts.get(ContractScreenActivity.selectedGroup).get(ContractScreenActivity.selectedPositions.get(0));
        ((TextView) findViewById(R.id.tv_plain_screen_text)).setText(getString(R.string.termination_title) + "\n" + c.getContractNumber()
                + "\nPenalty: AED " + c.getPenaltyAmount() + "\nFinal amount: AED " + c.getFinanceAmount() + "\nUnused amount: AED " + c.getUnusedAmount()
                + "\nOpen amount: AED " + c.getOpenAmount() + "\nVacating date: " + c.getVacatingDate());
    }
}
