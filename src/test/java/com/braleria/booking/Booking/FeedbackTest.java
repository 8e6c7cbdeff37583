/*
 * Opens the feedback sheet from a signed-in account, answers one of its two questions with the
 * first choice, adds a comment and submits. The ticket number is cut from the thank-you message,
 * and the server's ticket record, read through Account.tickets(), must contain the ticket, the
 * account, the comment and the answer line.
 */
package com.braleria.booking.Booking;

import static com.braleria.booking.AppHost.message;
import static com.braleria.booking.AppHost.sheet;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Account;

/** The hub's feedback sheet: FEEDBACK_QESTIONS, the answers picked, CUSTOMER_FB_TCKT. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void anAnswerAndACommentCreateATicket() throws Exception {
        BookingHomeAccount account = SignedInAccount.open(AppHost.start(), "omar", "Omar#2026");
        account.findViewById(R.id.tv_account_feedback).performClick();
        View sheet = sheet(account, "feedback");
        RecyclerView questions = sheet.findViewById(R.id.RCfeedback);
        // The wait ends once exactly two question rows are shown, the number the expected answer
        // lines assume.
        waitUntil(20000, () -> questions.getChildCount() == 2);

        View first = questions.getChildAt(0);
        String question = ((TextView) first.findViewById(R.id.tv_questions)).getText().toString();
        first.findViewById(R.id.iv_1).performClick();
        ((EditText) sheet.findViewById(R.id.et_comment)).setText("Quick & easy");
        sheet.findViewById(R.id.btn_submit).performClick();

        String shown = message();
        assertTrue(shown, shown.startsWith("Thank you for your feedback, ticket 800000"));
        // The message ends in the ticket number followed by a period, so the substring drops the
        // fixed prefix and the last character, keeping only the number.
        String ticket = shown.substring("Thank you for your feedback, ticket ".length(), shown.length() - 1);
        // The test does not fix which question comes first: if the first row is the booking-ease
        // question, iv_1 is recorded as Q1=A1; otherwise the row is Q2 and the expected line is
        // Q2=A3.
        String answer = question.equals("How easy was it to book your home?") ? " Q1=A1 Q2=\n" : " Q1= Q2=A3\n";
        // the question left unanswered goes under its own id, with no answer
        assertTrue(Account.tickets(), Account.tickets().contains(ticket + " 1000101 Quick & easy ") && Account.tickets().contains(answer));
    }
}
