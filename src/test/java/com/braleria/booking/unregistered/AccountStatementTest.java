/*
 * Checks the account statement screens against the stub server's ledger. It first reads the
 * summary screen's opening and closing balances. It then follows the View button through the
 * transactions menu to the per-contract list, one line's details, and the menu's totals entry.
 * Each next screen is built by Robolectric from the intent the previous one started, so the test
 * follows the app's own navigation. A second case taps the profile icon and reads which page the
 * screen's private web view was asked to load.
 */
package com.braleria.booking.unregistered;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.text;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Grid "Account Statement" → the statement of a year back to today → its transactions, per contract, and totals. */
@RunWith(RobolectricTestRunner.class)
public class AccountStatementTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = AppHost.start();
    }

    @Test
    public void statementShowsThePeriodsTransactionsAndBalancesThatAgreeWithThem() throws Exception {
        AccountStatementScreenActivity statement = Tenant.open(context, "Account Statement", AccountStatementScreenActivity.class);
        waitUntil(20000, () -> text(statement, R.id.act_tenant_no_text).equals("1000101"));  // the statement has come
        assertEquals("Omar Haddad", text(statement, R.id.act_tenant_name_text));
        // before the period: 17,750.00 invoiced, 10,000.00 received; inside it: 32,500.00 invoiced, 16,250.00 received
        assertEquals("7,750.00", text(statement, R.id.act_openbal_text));
        // Worked closing balance: 7,750.00 opening + 32,500.00 invoiced − 16,250.00 received =
        // 24,000.00.
        assertEquals("24,000.00", text(statement, R.id.act_closebal_text));

        statement.findViewById(R.id.view_bttn).performClick();
        AccountStatement_Transactions_ScreenActivity menu = Robolectric.buildActivity(AccountStatement_Transactions_ScreenActivity.class,
                nextStarted(statement, 5000)).setup().get();
        ListView rows = menu.findViewById(R.id.acc_transactions_listview);
        // The adapter builds row 0 so it can be clicked without laying out the list. Row 0 leads
        // to the per-contract view; row 3, used further down, leads to the totals.
        rows.getAdapter().getView(0, null, rows).performClick();
        AccountStatement_Tenant_ScreenActivity tenant = Robolectric.buildActivity(AccountStatement_Tenant_ScreenActivity.class,
                nextStarted(menu, 5000)).setup().get();
        LinearLayout contracts = tenant.findViewById(R.id.listView);
        // contract 4000002's rows are all before the period
        assertEquals(1, contracts.getChildCount());
        assertEquals("4000001", text(contracts.getChildAt(0), R.id.contract_number));
        ViewGroup lines = contracts.getChildAt(0).findViewById(R.id.child_layout);
        // Contract 4000001 has three lines inside the period, in this order: an instalment, a
        // cleared cheque, then the next instalment.
        assertEquals(3, lines.getChildCount());
        assertEquals("Rent instalment 3", text(lines.getChildAt(0), R.id.description_tv));
        assertEquals("Cheque 100230 cleared", text(lines.getChildAt(1), R.id.description_tv));
        assertEquals("Rent instalment 4", text(lines.getChildAt(2), R.id.description_tv));

        lines.getChildAt(2).performClick();
        AccountStatement_Details_ScreenActivity line = Robolectric.buildActivity(AccountStatement_Details_ScreenActivity.class,
                nextStarted(tenant, 5000)).setup().get();
        // This last line's balance equals the statement's closing balance, since instalment 4's
        // 16,250.00 is the final entry listed.
        assertEquals("16,250.00", text(line, R.id.statement_invoice));
        assertEquals("24,000.00", text(line, R.id.statement_balance));
        assertEquals("B101", text(line, R.id.statement_land_no));

        // The same menu is clicked again, now at row 3. It starts the details screen with totals
        // that repeat the summary's four figures.
        rows.getAdapter().getView(3, null, rows).performClick();
        AccountStatement_Details_ScreenActivity totals = Robolectric.buildActivity(AccountStatement_Details_ScreenActivity.class,
                nextStarted(menu, 5000)).setup().get();
        assertEquals("7,750.00", text(totals, R.id.statement_opening_balance));
        assertEquals("32,500.00", text(totals, R.id.statement_total_invoice));
        assertEquals("16,250.00", text(totals, R.id.statement_total_payment));
        assertEquals("24,000.00", text(totals, R.id.statement_total_closing_balance));
    }

    @Test
    public void profileIconHandsTheFeedbackPortalToTheDialogsWebView() throws Exception {
        AccountStatementScreenActivity statement = Tenant.open(context, "Account Statement", AccountStatementScreenActivity.class);
        statement.findViewById(R.id.profileImage).performClick();
        // webView is a private field, so reflection is used to reach it and check what the icon's
        // click loaded.
        Field page = AccountStatementScreenActivity.class.getDeclaredField("webView");
        page.setAccessible(true);
        // Under Robolectric, getLastLoadedUrl only records the URL passed to loadUrl; nothing is
        // fetched.
        assertEquals("https://happinessportal.dubai.gov.ae/Pages/PostData.aspx?lang=en&type=application",
                shadowOf((WebView) page.get(statement)).getLastLoadedUrl());
    }
}
