package com.braleria.booking.payments;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.braleria.properties.booking.R;

import java.util.HashMap;

/**
 * Details of the non-contract payments chosen on NonContractsActivity, which starts this screen
 * without extras: it reads that screen's static nonContracts and selectedIndexes lists.
 */
public class NonContractsDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        StringBuilder text = new StringBuilder(getString(R.string.non_contract_details_title));
        double total = 0;
        for (int index : NonContractsActivity.selectedIndexes) {
            HashMap<String, String> row = NonContractsActivity.nonContracts.get(index);
            text.append("\n\n").append(row.get("BELNR")).append("  ").append(row.get("REMARKS"))
                    .append("\n").append(row.get("WRBTR"));
            total += Double.parseDouble(row.get("WRBTR"));
        }
        text.append("\n\n").append(getString(R.string.total)).append(" ").append(String.format("%.2f", total));
        ((TextView) findViewById(R.id.tv_plain_screen_text)).setText(text);
    }
}
