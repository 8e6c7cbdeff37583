/*
 * Opens the notifications screen from the logged-in grid's bell. It checks the listed names and
 * dates against the stub server's data, and checks that the error text appears when the server
 * cannot be reached. Each test starts its own app host and logs in first.
 */
package com.braleria.booking.unregistered;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The logged-in grid's bell → NotificationsActivity: the general notifications and the signed-in partner's. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void bellShowsTheUsersNotificationsWithTheirDates() throws Exception {
        TransactionsScreenActivity grid = AppHost.openGrid(AppHost.start(), "omar", "Omar#2026");
        grid.findViewById(R.id.ll_menu_notification_transscreen_image).performClick();
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class, nextStarted(grid, 20000)).setup().get();
        ListView list = screen.findViewById(R.id.list);
        // The adapter is set only once the fetch returns, so the test waits for it and for at
        // least one row.
        waitUntil(20000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        // Each card is read as name, space, date, and ends in `|`, so one string holds both the
        // order and the content.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View card = list.getAdapter().getView(i, null, list);
            shown.append(((TextView) card.findViewById(R.id.tv_Name)).getText()).append(' ')
                    .append(((TextView) card.findViewById(R.id.tv_date)).getText()).append('|');
        }
        assertEquals("Office hours in the holidays 2026-12-10|Cheque due 2026-12-12|", shown.toString());
        // A successful fetch keeps the error text hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.notification_error).getVisibility());
    }

    @Test
    public void aFetchThatFailsShowsTheErrorText() throws Exception {
        TransactionsScreenActivity grid = AppHost.openGrid(AppHost.start(), "omar", "Omar#2026");
        grid.findViewById(R.id.ll_menu_notification_transscreen_image).performClick();
        // The bell's intent is taken while the server is still up; only the screen's own fetch
        // then fails.
        Intent bell = nextStarted(grid, 20000);
        StubServer.stop();  // the server cannot be reached
        try {
            NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class, bell).setup().get();
            waitUntil(20000, () -> screen.findViewById(R.id.notification_error).getVisibility() == View.VISIBLE);
        } finally {
            // Restarted in `finally`, so the tests after this one find the server running even if
            // the wait fails.
            StubServer.start();
        }
    }
}
