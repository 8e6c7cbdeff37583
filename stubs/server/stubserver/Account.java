/*
 * Stand-in server (see StubServer): the operations of the booking app's account area (reservations, new-lease payment, profile, feedback), working on stubs/server/data.xml.
 */
package stubserver;

import static stubserver.StubServer.*;

import org.w3c.dom.Element;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public final class Account {

    /**
     * DAY parses contract start dates stored as yyyyMMdd; ISO formats instalment due dates as
     * yyyy-MM-dd.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd"), ISO = DateTimeFormatter.ISO_LOCAL_DATE;

    private Account() {
    }

    /** The reply to an operation of this area, or null when the operation is not one of its. */
    static String serve(Req r) {
        switch (r.op.getTagName()) {
            case "Get_ReserveBooking": return reservations(r);
            case "SET_NEWLEASE_PAYMENT_MOB": return leasePlan(r);
            case "SET_NEWLEASE_PAYMENT_UPD_MOB": return leasePaid(r);
            case "SetAD_ChangePassword": return changePassword(r);
            case "SET_UPDATE_PARTNER": return updatePartner(r);
            case "FEEDBACK_QESTIONS": return feedbackQuestions(r);
            case "CUSTOMER_FB_TCKT": return feedbackTicket(r);
            default: return null;
        }
    }

    /** The partner's reservations that stand (not cancelled), with the unit's place, the time the hold has left and whether documents came in. */
    private static String reservations(Req r) {
        // sessionUser is called only when an SID header is sent, and its result is not used: which
        // reservations are listed depends on sPartner alone.
        if (!r.h("SID").isEmpty()) sessionUser(r);  // the e-services BookingLogin keeps no session for BookingCustomerDetails' call
        StringBuilder sb = new StringBuilder();
        for (Element res : list(data, "reservation")) {
            if (!res.getAttribute("partner").equals(r.p("sPartner")) || res.getAttribute("state").equals("CANCELLED")) continue;
            // The unit's parent element is its building; each reservation must name a unit that
            // exists, since unit is dereferenced without a check.
            Element unit = find("unit", "id", res.getAttribute("unit")), building = (Element) unit.getParentNode();
            LocalDateTime until = LocalDateTime.parse(res.getAttribute("until"), DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            // Minutes left in the hold, clamped at zero: 150 minutes gives TIME_REM 2:30 after the
            // division and the two-digit remainder, and a hold already past gives 0:00.
            long minutes = Math.max(0, Duration.between(LocalDateTime.now(), until).toMinutes());
            // DOCS_UPLOADED is X only when the docs count is above zero; END_DATE is the first
            // eight characters of until, the day part yyyyMMdd.
            sb.append(row("Reservation", "RESERVE_NO", res.getAttribute("no"), "LOCATION", building.getAttribute("location"),
                    "BUILDING", building.getAttribute("sgenr"), "FLAT", unit.getAttribute("no"), "COMISSION", res.getAttribute("amount"),
                    "BUKRS", building.getAttribute("bukrs"), "TIME_REM", minutes / 60 + ":" + String.format("%02d", minutes % 60),
                    "DOCS_UPLOADED", num(res.getAttribute("docs"), 0) > 0 ? "X" : "", "END_DATE", res.getAttribute("until").substring(0, 8),
                    "RESERV_NEW", "", "RECNNR", res.getAttribute("recnnr")));
        }
        return sb.toString();
    }

    /**
     * The plan to pay a new lease: the contract's yearly rent in the number of instalments asked for (one of
     * INSTALMENT_OPTIONS), the first due at the contract's start; with sBackup=X, a payment reference for the first.
     */
    private static String leasePlan(Req r) {
        Element c = find("contract", "no", r.p("sRECNNR"));
        // The contract must exist and belong to the partner asking; otherwise only an error
        // fragment is returned.
        if (c == null || !c.getAttribute("partner").equals(r.p("sPartner"))) return error("No contract " + r.p("sRECNNR") + " of this partner");
        // With sBackup=X no plan is built: the reply holds just a payment reference for the
        // partner and sAmount.
        if ("X".equals(r.p("sBackup")))
            return row("RECEIPT", "RECEIPT_NO", Payments.reference(c.getAttribute("partner"), r.p("sAmount")));
        // An empty sNoofInstalments counts as 1; text that is not a number throws
        // NumberFormatException, and 0 makes the division below throw ArithmeticException.
        int n = Integer.parseInt(r.p("sNoofInstalments").isEmpty() ? "1" : r.p("sNoofInstalments"));
        // Amounts are kept in fils to avoid rounding drift: a rent of 10000.00 is 1000000 fils,
        // and with n = 12 each instalment is 83333 fils by integer division.
        long rentFils = Math.round(num(c.getAttribute("rent"), 0) * 100), each = rentFils / n;
        Element unit = find("unit", "id", c.getAttribute("unit")), building = (Element) unit.getParentNode();
        Element partner = find("partner", "id", c.getAttribute("partner"));
        LocalDate start = LocalDate.parse(c.getAttribute("start"), DAY);
        StringBuilder sb = new StringBuilder();
        // The offered options are always 1, 2, 4 and 12, whatever n was asked for.
        for (String option : new String[]{"1", "2", "4", "12"})
            sb.append(row("INSTALLMENTS", "VALUE", option, "TEXT", option + " instalments"));
        sb.append(row("RENTAL_UNITS", "RECNNR", c.getAttribute("no"), "SWENR", building.getAttribute("location"), "BUKRS", building.getAttribute("bukrs"),
                "SMENR", unit.getAttribute("id"), "SGENR", building.getAttribute("sgenr"), "ZZUNIT_TYPE", unit.getAttribute("type"),
                "UNIT_DESCR", find("unitType", "code", unit.getAttribute("type")).getAttribute("desc"), "ZZFL_UNIT_NO", unit.getAttribute("no"),
                "UNIT_PRICE", c.getAttribute("rent"), "LEASE_AMOUNT", c.getAttribute("rent"), "DISCOUNT", "0.00"));
        sb.append(row("AmountBreakup", "RECNNR", c.getAttribute("no"), "KEY", "Yearly rent", "VALUE", c.getAttribute("rent"), "NO_DISPLAY", ""));
        // The first instalment is each split into whole and hundredths: 83333 fils prints as
        // 833.33.
        sb.append(row("AmountBreakup", "RECNNR", c.getAttribute("no"), "KEY", "First instalment", "VALUE", String.format("%d.%02d", each / 100, each % 100), "NO_DISPLAY", ""));
        sb.append(row("RenewalData", "PARTNER", partner.getAttribute("id"), "BP_NAME", partner.getAttribute("name"), "BUKRS", building.getAttribute("bukrs"),
                "RECNNR", c.getAttribute("no"), "STDATE", c.getAttribute("start"), "ENDATE", c.getAttribute("end"), "SGENR", building.getAttribute("sgenr"),
                "UNIT_NO", unit.getAttribute("no"), "LEASE_AMT", c.getAttribute("rent"), "CONTR_AMT", c.getAttribute("rent"), "DISCOUNT", "0.00",
                "PAYMENTS", String.valueOf(n), "TOTAL", c.getAttribute("rent"), "TOTAL_TAX", "0.00", "STATUS", c.getAttribute("state")));
        for (int i = 0; i < n; i++) {
            // Due dates step by 12 / n whole months from the start: n = 4 gives 0, 3, 6 and 9
            // months; n = 5 steps by 2, giving 0, 2, 4, 6 and 8.
            String due = start.plusMonths(12L / n * i).format(ISO);
            // The last instalment takes the remainder so the amounts sum to the rent exactly:
            // 1000000 − 83333 × 11 = 83337 fils, printed 833.37.
            long fils = i == n - 1 ? rentFils - each * (n - 1) : each;
            // The first payment is typed CA, every later one SI.
            sb.append(row("Payments", "RECNNR", c.getAttribute("no"), "INSTALLMENTS", String.valueOf(i + 1), "PAYMENT_TYPE", i == 0 ? "CA" : "SI",
                    "PAYMENT_STATUS", "", "PAYMENT_DUE_DATE", due, "PROPOSED_DATE", due, "AMOUNT", String.format("%d.%02d", fils / 100, fils % 100)));
        }
        // One registered address row per branch element in the data.
        for (Element b : list(data, "branch"))
            sb.append(row("COMM_ADDRESS", "ADDRESS_TYPE", "REG", "BRANCH_CODE", b.getAttribute("code"), "NAME", b.getAttribute("name"),
                    "ADDRESS1", b.getAttribute("address1"), "ADDRESS2", b.getAttribute("address2"), "CITY", b.getAttribute("city"),
                    "POSTAL_CODE", b.getAttribute("postal"), "PHONE_NO", b.getAttribute("phone"), "WORKING_HOURS", b.getAttribute("hours"),
                    "LOCATION_MAP_URL", b.getAttribute("map")));
        return sb.append(row("LEASE_CONDITIONS", "RECNNR", c.getAttribute("no"), "CONDTYPE", "RENT", "UNITPRICE", c.getAttribute("rent"),
                "ZZFL_UNIT_NO", unit.getAttribute("no"))).toString();
    }

    /** The new lease is paid: by a card payment the gateway accepted and the app confirmed, or by cheque. */
    private static String leasePaid(Req r) {
        Payments.Payment p = Payments.payment(r.p("sPaymentRefNo"));
        boolean cheque = r.p("PaymentType").equals("CQ");
        Element c = find("contract", "no", r.p("ContractNo"));
        // A Payments record must exist even for a cheque (PaymentType CQ); only a card payment
        // must also be in state CONFIRMED.
        if (p == null || c == null || !cheque && !"CONFIRMED".equals(p.state))
            return row("Return", "TYPE", "E", "MESSAGE", "An error occurred: the payment " + r.p("sPaymentRefNo") + " is not confirmed", "MESSAGE_V1", "");
        set(c, "leasePayment", p.reference, "instalments", String.valueOf(list(r.op, "ZESRV_CONTRACT_RENEWAL_PAYMODE").size()));
        return row("Return", "TYPE", "S", "MESSAGE", "The lease payment for contract " + c.getAttribute("no") + " is received, reference " + p.reference,
                "MESSAGE_V1", p.reference);
    }

    private static String changePassword(Req r) {
        Element u = find("user", "id", sessionUser(r));
        // The user id is compared ignoring case, the old password exactly.
        if (!u.getAttribute("id").equalsIgnoreCase(r.p("sUserID")) || !u.getAttribute("password").equals(r.p("sOldPassword")))
            return el("ErrorMsg", "The old password is not correct");
        set(u, "password", r.p("sNewPassword"));
        return el("Message", "Password changed successfully");
    }

    /** Mobile and e-mail of the signed-in user, Emirates ID and passport of its partner. */
    private static String updatePartner(Req r) {
        Element u = find("user", "id", sessionUser(r)), p = find("partner", "id", r.p("sPartner"));
        // Only the partner linked to the signed-in user may be changed; the user's mobile and
        // e-mail and the partner's ID and passport are then overwritten.
        if (p == null || !u.getAttribute("partner").equals(p.getAttribute("id"))) return el("ErrorMsg", "Not your partner number");
        set(u, "email", r.p("sEmail"), "mobile", r.p("sMobile"));
        set(p, "eid", r.p("sEidPassport"), "passport", r.p("sPassport"));
        return el("PARTNER", p.getAttribute("id"));
    }

    private static String feedbackQuestions(Req r) {
        StringBuilder sb = new StringBuilder();
        // This prefix is put before each answer's image attribute to form IMAGE_URL.
        String pages = pages(r);
        for (Element q : list(data, "question")) {
            // Each question's row comes first, followed by one row per answer of that question.
            sb.append(row("QUESTIONS", "QUESTION_ID", q.getAttribute("id"), "QUESTONS_DESC", q.getAttribute("text")));
            for (Element a : list(q, "answer"))
                sb.append(row("ANSWERS", "QUESTION_ID", q.getAttribute("id"), "ANSWER_ID", a.getAttribute("id"), "ANSWER_DESC", a.getAttribute("text"), "IMAGE_URL", pages + a.getAttribute("image")));
        }
        return sb.toString();
    }

    /** Keeps the feedback as a ticket under <tickets> and answers its number. */
    private static String feedbackTicket(Req r) {
        Element tickets = first("tickets"), t = data.createElement("ticket");
        // Numbers run from 8000001 plus the count of tickets already held, so the third ticket is
        // 8000003; they stay unique only while no ticket is removed.
        String no = String.valueOf(8000001 + list(tickets, "ticket").size());
        set(t, "no", no, "partner", r.p("sPartnerID"), "name", r.p("sName"), "email", r.p("sEmail"), "comment", r.p("sComment"));
        // Each answer element must contain QUESTION_ID and ANSWER_ID; if either is missing,
        // item(0) is null and getTextContent throws.
        for (Element a : list(r.op, "ZCSAT_RESPONSE_ANS_TBL")) {
            Element answer = data.createElement("answer");
            set(answer, "question", a.getElementsByTagName("QUESTION_ID").item(0).getTextContent(), "answer", a.getElementsByTagName("ANSWER_ID").item(0).getTextContent());
            t.appendChild(answer);
        }
        // The ticket is attached only after all its answers are added.
        tickets.appendChild(t);
        return row("CUSTOMER_FB_TCKTResponse", "CUSTOMER_FB_TCKTResult", "Thank you for your feedback, ticket " + no);
    }

    /** The feedback tickets the server holds (for tests), one a line: number, partner, comment and each question=answer. */
    public static String tickets() {
        StringBuilder sb = new StringBuilder();
        // Takes the same lock as BookNow's public readers, so the document is read as one
        // consistent state.
        synchronized (StubServer.class) {
            for (Element t : list(first("tickets"), "ticket")) {
                // A line reads: number, partner, comment, then question=answer pairs, all
                // separated by spaces; a comment that contains spaces cannot be split back apart
                // from the pairs.
                sb.append(t.getAttribute("no")).append(' ').append(t.getAttribute("partner")).append(' ').append(t.getAttribute("comment"));
                for (Element a : list(t, "answer")) sb.append(' ').append(a.getAttribute("question")).append('=').append(a.getAttribute("answer"));
                sb.append('\n');
            }
        }
        return sb.toString();
    }
}
