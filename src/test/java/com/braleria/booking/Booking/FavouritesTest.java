/*
 * Checks where the favourite hearts on the search list and details screens are kept. Each test
 * starts the app and opens home; openList taps Search and builds a new BookingSearchList from the
 * intent, and filled() tells a filled heart from an empty one by the drawable resource its
 * background came from. A guest's heart must survive a new list; for a signed-in user the
 * FAVLOGGEDIN preferences are cleared before the list is reopened, so only the server's record can
 * show the heart filled.
 */
package com.braleria.booking.Booking;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.openHome;
import static com.braleria.booking.AppHost.sheet;
import static com.braleria.booking.AppHost.waitUntil;
import static com.braleria.booking.Booking.SearchScreens.card;
import static com.braleria.booking.Booking.SearchScreens.results;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The heart on a BookingSearchList card or on BookingDetails: a guest's stays on the device, a signed-in user's on the server. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private Context context;
    private BookingAdvancedHome home;

    @Before
    public void setUp() throws Exception {
        context = AppHost.start();
        home = openHome(context);
    }

    /** A new start of the list from home's Search. */
    private BookingSearchList openList() throws Exception {
        // Each call taps Search again, so every list is a new activity that reads its hearts
        // afresh.
        home.findViewById(R.id.ll_Search_btn).performClick();
        return results(nextStarted(home, 20000));
    }

    /**
     * A missing background, or one not created from that resource, counts as empty.
     */
    private static boolean filled(View card) {
        Drawable heart = card.findViewById(R.id.iv_searchlist_save).getBackground();
        return heart != null && shadowOf(heart).getCreatedFromResId() == R.drawable.ic_favourites_heart_filled;
    }

    @Test
    public void guestsHeartSurvivesANewStartOfTheList() throws Exception {
        View card = card(openList(), 1);
        card.findViewById(R.id.iv_searchlist_save).performClick();
        // The heart is filled on the same card view right after the tap.
        assertTrue(filled(card));

        BookingSearchList again = openList();
        assertTrue(filled(card(again, 1)));
        // Card 0 stays empty, so hearts are kept per property and not for the whole list.
        assertFalse(filled(card(again, 0)));
    }

    @Test
    public void signedInUsersHeartIsHeldByTheServer() throws Exception {
        home.findViewById(R.id.btn_bookingHome_SignIn).performClick();
        View signIn = sheet(home, "sign_frag");
        ((EditText) signIn.findViewById(R.id.et_Bookinglogin_UserName)).setText("sara");
        ((EditText) signIn.findViewById(R.id.et_Bookinglogin_password)).setText("Sara#2026");
        signIn.findViewById(R.id.tv_buttonLogin).performClick();
        // A successful sign-in from home starts the account screen.
        assertEquals(BookingHomeAccount.class.getName(), nextStarted(home, 20000).getComponent().getClassName());

        card(openList(), 1).findViewById(R.id.iv_searchlist_save).performClick();
        // the device forgets what it kept: what the list shows next comes from the server
        context.getSharedPreferences("FAVLOGGEDIN", Context.MODE_PRIVATE).edit().clear().commit();

        BookingSearchList again = openList();
        assertTrue(filled(card(again, 1)));
        assertFalse(filled(card(again, 0)));

        // the details' heart is held with its unit too
        card(again, 0).performClick();
        // Card 0, not the one hearted from the list, is opened, so the details' heart adds a
        // second favourite.
        BookingDetails details = Robolectric.buildActivity(BookingDetails.class, nextStarted(again, 10000)).setup().get();
        details.findViewById(R.id.iv_bookingDetails_FAV).performClick();
        // The device's copy is cleared again only after the screen's favouriteItems list is empty.
        waitUntil(20000, details.favouriteItems::isEmpty);
        context.getSharedPreferences("FAVLOGGEDIN", Context.MODE_PRIVATE).edit().clear().commit();
        // Card 0 is filled on a new list, so the details' heart is held in the same server record
        // as the list's.
        assertTrue(filled(card(openList(), 0)));
    }

    @Test
    public void emptyingOneHeartLeavesTheOtherFavouriteOnTheServer() throws Exception {
        // Signs in through SignedInAccount directly, without the home sheet.
        SignedInAccount.signIn(context, "sara", "Sara#2026");

        BookingSearchList list = openList();
        card(list, 0).findViewById(R.id.iv_searchlist_save).performClick();
        waitUntil(20000, () -> filled(card(list, 0)));  // the list has the server's favourites back
        card(list, 1).findViewById(R.id.iv_searchlist_save).performClick();
        waitUntil(20000, () -> filled(card(list, 1)));
        // A second tap on card 1 empties its heart; the new list below shows that only that
        // favourite was dropped.
        card(list, 1).findViewById(R.id.iv_searchlist_save).performClick();
        context.getSharedPreferences("FAVLOGGEDIN", Context.MODE_PRIVATE).edit().clear().commit();

        BookingSearchList again = openList();
        assertTrue(filled(card(again, 0)));
        assertFalse(filled(card(again, 1)));
    }
}
