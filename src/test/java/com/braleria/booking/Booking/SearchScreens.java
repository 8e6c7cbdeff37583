package com.braleria.booking.Booking;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.text;
import static com.braleria.booking.AppHost.waitUntil;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braleria.properties.booking.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What a user does on the search screens: pick from their lists, open results and read the cards. */
final class SearchScreens {

    /**
     * Static helpers only; never instantiated.
     */
    private SearchScreens() {
    }

    /** The dialog with a pick list (R.id.spinnerListview) that the screen shows next. */
    static Dialog pickList() throws Exception {
        // An older dialog, or one without the pick list, does not count; only a showing dialog
        // that carries R.id.spinnerListview ends the wait.
        waitUntil(20000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.spinnerListview) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the rows of the dialog's pick list that show these texts. */
    static void tick(Dialog dialog, String... texts) {
        ListView list = dialog.findViewById(R.id.spinnerListview);
        for (String text : texts) {
            int found = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Matches the item's own text or the row's rendered text, since the adapter may
                // render its items differently. When several rows match, the last one wins.
                if (list.getAdapter().getItem(i).toString().equals(text)
                        || ((TextView) list.getAdapter().getView(i, null, list)).getText().toString().equals(text)) found = i;
            }
            // Fails naming the missing text instead of going on without a tap, which would only
            // show up later as wrong results.
            if (found < 0) throw new AssertionError(text + " is not in the list");
            View row = list.getAdapter().getView(found, null, list);
            // Goes through the list's item listener when one is set, as a real tap would;
            // otherwise the row's own click handler gets the tap.
            if (list.getOnItemClickListener() != null) list.performItemClick(row, found, found);
            else row.performClick();
        }
    }

    /** Home "Select Location": ticks these locations in the picker and opens the results of Done. */
    static BookingSearchList searchLocations(BookingAdvancedHome home, String... locations) throws Exception {
        home.findViewById(R.id.btn_bookingHome_Select_Location).performClick();
        Dialog picker = pickList();
        tick(picker, locations);
        picker.findViewById(R.id.doneBtn).performClick();
        return results(nextStarted(home, 20000));
    }

    /** The results screen that the intent opens, once its search has answered (with cards or a message). */
    static BookingSearchList results(Intent intent) throws Exception {
        BookingSearchList screen = Robolectric.buildActivity(BookingSearchList.class, intent).setup().get();
        ListView cards = screen.findViewById(R.id.listview);
        // Returns once there are cards or an error dialog, so a failed search returns too and
        // callers check what they got.
        waitUntil(20000, () -> cards.getAdapter() != null
                || ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return screen;
    }

    /** The card's view at this position, as the list shows it. */
    static View card(BookingSearchList screen, int position) {
        ListView cards = screen.findViewById(R.id.listview);
        return cards.getAdapter().getView(position, null, cards);
    }

    /** Each card as "area|unit|rent", with "|ribbon" where it shows an offer ribbon. */
    static List<String> cards(BookingSearchList screen) {
        ListView cards = screen.findViewById(R.id.listview);
        List<String> shown = new ArrayList<>();
        // With no adapter yet, the result is an empty list instead of a NullPointerException.
        for (int i = 0; cards.getAdapter() != null && i < cards.getAdapter().getCount(); i++) {
            View card = card(screen, i);
            // The ribbon text is appended only when the offer view is visible.
            String ribbon = card.findViewById(R.id.rl_listrow_specialoffer_view).getVisibility() == View.VISIBLE
                    ? "|" + text(card, R.id.tv_listrow_specialoffer_text) : "";
            shown.add(text(card, R.id.tv_searchlist_location) + "|" + text(card, R.id.tv_searchlist_Unit) + "|"
                    + text(card, R.id.tv_searchlist_amount) + ribbon);
        }
        return shown;
    }
}
