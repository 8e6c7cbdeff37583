/*
 * Follows three information screens. The landing grid's Contact Us leads to a branch list, then a
 * branch's details, then its map. The grid's FAQ screen loads questions from the stub server and
 * switches category. The signed-in grid's side menu opens the same FAQ activity as a terms list.
 * Each next screen is built from the intent the previous one started: EServicesHost.click is used
 * for grid tiles, nextStarted for other taps.
 */
package com.braleria.booking.unregistered;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** LandingScreen's Contact Us and FAQ, and the side menu's Terms. */
@RunWith(RobolectricTestRunner.class)
public class ContactFaqTest {

    @Test
    public void contactUsShowsTheBranchAndOpensItsMap() throws Exception {
        Context context = AppHost.start();
        // Location permissions are granted because the flow ends in the map screen, which is built
        // at the end of this case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ContactusActivity contact = Robolectric.buildActivity(ContactusActivity.class,
                EServicesHost.click(AppHost.launchLanding(context), R.id.landingGridView, "Contact Us")).setup().get();
        ListView branches = contact.findViewById(R.id.contactus_list);
        // performItemClick needs a view for the position, so the adapter builds row 0 and passes
        // it with position 0.
        branches.performItemClick(branches.getAdapter().getView(0, null, branches), 0, 0);
        ContactusDetails details = Robolectric.buildActivity(ContactusDetails.class, nextStarted(contact, 1000)).setup().get();
        // The header is compared with the string resource rather than a literal, so the check
        // follows the app's resources.
        String office = context.getString(R.string.cu_wasl_corporate_office);
        assertEquals(office, ((TextView) details.findViewById(R.id.textViewHeader)).getText().toString());
        // The leading space is part of the shown text and is matched exactly.
        assertEquals(" Sunday to Thursday 8:00 AM to 4:00 PM", ((TextView) details.findViewById(R.id.workingTxt)).getText().toString());
        // the number and addresses that its taps call and write to
        assertEquals(Arrays.asList("800 555 0100", "customercare@mail.example", "lease@mail.example"), Arrays.asList(AppHost.text(details, R.id.telephoneTxtTxt),
                AppHost.text(details, R.id.status2Txt_email_1), AppHost.text(details, R.id.status2Txt_email)));

        details.findViewById(R.id.ll_contactus_details_mapnavigate).performClick();
        Intent map = nextStarted(details, 1000);
        assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
        // The map intent carries the office name in its locationtext extra, the same string as the
        // details header.
        assertEquals(office, map.getStringExtra("locationtext"));
        // Building the map activity from that intent shows it can start with these extras.
        Robolectric.buildActivity(MapViewActivity.class, map).setup();
    }

    @Test
    public void faqShowsTheServersQuestions() throws Exception {
        FAQ_Activity faq = Robolectric.buildActivity(FAQ_Activity.class,
                EServicesHost.click(AppHost.launchLanding(AppHost.start()), R.id.landingGridView, "faq")).setup().get();
        ExpandableListView questions = faq.findViewById(R.id.expandableListView);
        // The wait needs both a non-null adapter and at least one group, since the questions come
        // from the server.
        waitUntil(20000, () -> questions.getExpandableListAdapter() != null && questions.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals("General", ((TextView) faq.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals(2, questions.getExpandableListAdapter().getGroupCount());
        // Each group is one question, matched together with its numbered prefix.
        assertEquals("Q1. How do I register for e-services?", questions.getExpandableListAdapter().getGroup(0));

        // The house icon switches to another category, which the title then names.
        faq.findViewById(R.id.iv_FAQ_HOUSE).performClick();
        assertEquals("Renting a home", ((TextView) faq.findViewById(R.id.tv_title_name)).getText().toString());
    }

    @Test
    public void sideMenuTermsShowTheServersTerms() throws Exception {
        TransactionsScreenActivity grid = AppHost.openGrid(AppHost.start(), "omar", "Omar#2026");
        ListView menu = grid.findViewById(R.id.drawer_expandablelist);
        // Side-menu item 4 is Terms; the adapter builds its view so it can be clicked.
        menu.getAdapter().getView(4, null, menu).performClick();
        FAQ_Activity terms = Robolectric.buildActivity(FAQ_Activity.class, nextStarted(grid, 1000)).setup().get();
        ListView list = terms.findViewById(R.id.list_faq);
        waitUntil(20000, () -> list.getAdapter() != null);
        // The terms list holds the two entries the stub server returns.
        assertEquals(2, list.getAdapter().getCount());
    }
}
