/*
 * Tests the surveys screen opened from the grid's Surveys item: the logged-in partner's survey
 * list, the empty message, the error on a failed load, and a session the server no longer knows.
 * Also tests the side menu's last item, which shows the survey page in a popup web view. Tests
 * that stop the stub server restart it, in `finally` where a failure could leave it stopped.
 */
package com.braleria.booking.unregistered;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.booking.payments.SurveyScreenActivity;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The grid's "Surveys" → SurveyScreenActivity; the side menu's Feedback → the survey popup. */
@RunWith(RobolectricTestRunner.class)
public class SurveysTest {

    @Test
    public void surveysOfThePartnerAreListedAndStartOpensTheirAddress() throws Exception {
        TransactionsScreenActivity grid = AppHost.openGrid(AppHost.start(), "omar", "Omar#2026");
        SurveyScreenActivity screen = Robolectric.buildActivity(SurveyScreenActivity.class, EServicesHost.click(grid, R.id.simpleGridView, "Surveys")).setup().get();
        LinearLayout list = screen.findViewById(R.id.survey_layout_listview);
        // The test partner has exactly two surveys; row 1 is the one checked below.
        waitUntil(20000, () -> list.getChildCount() == 2);
        assertEquals("SV-2026-12", ((TextView) list.getChildAt(1).findViewById(R.id.survey_id)).getText().toString());
        assertEquals("Maintenance service", ((TextView) list.getChildAt(1).findViewById(R.id.survey_desc)).getText().toString());
        assertEquals("2027-01-31", ((TextView) list.getChildAt(1).findViewById(R.id.survey_end_date)).getText().toString());

        // The row's start button is found by the id 1 that the screen gives it in this row.
        // Tapping it asks the system to view the survey's address.
        list.getChildAt(1).findViewById(1).performClick();
        // The address opens in another app, as an ACTION_VIEW intent rather than one of this app's
        // screens.
        Intent start = nextStarted(screen, 1000);
        assertEquals(Intent.ACTION_VIEW, start.getAction());
        assertEquals("http://127.0.0.1:8089/pages/survey-maintenance.html", start.getDataString());
    }

    @Test
    public void partnerWithoutSurveysSeesTheEmptyMessage() throws Exception {
        TransactionsScreenActivity grid = AppHost.openGrid(AppHost.start(), "sara", "Sara#2026");
        SurveyScreenActivity screen = Robolectric.buildActivity(SurveyScreenActivity.class, EServicesHost.click(grid, R.id.simpleGridView, "Surveys")).setup().get();
        // A partner with no surveys gets the empty-list text, not rows.
        waitUntil(20000, () -> screen.findViewById(R.id.no_survey_textview).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aLoadThatFailsSaysSoInsteadOfShowingNoSurveys() throws Exception {
        TransactionsScreenActivity grid = AppHost.openGrid(AppHost.start(), "omar", "Omar#2026");
        // The grid's intent is taken before the server stops, so only the surveys screen's own
        // load fails.
        Intent surveys = EServicesHost.click(grid, R.id.simpleGridView, "Surveys");
        StubServer.stop();  // the server cannot be reached
        try {
            SurveyScreenActivity screen = Robolectric.buildActivity(SurveyScreenActivity.class, surveys).setup().get();
            // The failed load shows the connection dialog.
            assertEquals("Unable to connect the server.Please try again after some time.", AppHost.message());
            // The empty-list text stays hidden, so a failed load is not shown as "no surveys".
            assertEquals(View.GONE, screen.findViewById(R.id.no_survey_textview).getVisibility());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void expiredSessionAsksToSignInAgainAndReturnsToLanding() throws Exception {
        Context context = AppHost.start();
        TransactionsScreenActivity grid = AppHost.openGrid(context, "omar", "Omar#2026");
        // the server restarts: the sessions it held are gone
        StubServer.stop();
        // The restarted server has dropped the session that the log-in made, so the surveys
        // screen's next call finds it unknown.
        StubServer.start();
        SurveyScreenActivity screen = Robolectric.buildActivity(SurveyScreenActivity.class, EServicesHost.click(grid, R.id.simpleGridView, "Surveys")).setup().get();
        // Accepts the prompt that the surveys screen shows for the lost session.
        EServicesHost.confirm();
        // Confirming goes back to the landing screen.
        assertEquals(LandingScreen.class.getName(), nextStarted(screen, 1000).getComponent().getClassName());
        // The stored session id is cleared, so the saved preference is back to its empty default.
        assertEquals("", context.getSharedPreferences("LOGINPREFERENCES", Context.MODE_PRIVATE).getString("SESSIONID", ""));
    }

    @Test
    public void sideMenuFeedbackOpensTheSurveyPageOfTheServersStatus() throws Exception {
        TransactionsScreenActivity grid = AppHost.openGrid(AppHost.start(), "omar", "Omar#2026");
        ListView menu = grid.findViewById(R.id.drawer_expandablelist);
        // Feedback is the last entry of the side menu list.
        int feedback = menu.getAdapter().getCount() - 1;
        assertEquals("Feedback", menu.getAdapter().getItem(feedback));
        menu.getAdapter().getView(feedback, null, menu).performClick();
        // Tapping it shows a popup window, found as the application's latest one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WebView page = popup.getContentView().findViewById(R.id.wv_survey);
        assertTrue(popup.isShowing());
        // The web view loads the address that the stub server reports under the status entry
        // SurveyPath.
        assertEquals(StubServer.serviceStatus("SurveyPath"), shadowOf(page).getLastLoadedUrl());
    }
}
