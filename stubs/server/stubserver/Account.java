/*
 * Stand-in server (see StubServer): the operations of the booking app's account area (reservations, new-lease payment, profile, feedback), working on stubs/server/data.xml.
 */
package stubserver;

import static stubserver.StubServer.*;

import org.w3c.dom.Element;

import java.text.SimpleDateFormat;
import java.util.Date;

final class Account {

    private Account() {
    }

    /** The reply to an operation of this area, or null when the operation is not one of its. */
    static String serve(Req r) {
        switch (r.op.getTagName()) {
            case "Get_ReserveBooking": return reservations(r);
            default: return null;
        }
    }

    /** The partner's reservations that still hold their unit: not cancelled and not past their hold time. */
    private static String reservations(Req r) {
        sessionUser(r);
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        StringBuilder sb = new StringBuilder();
        for (Element res : list(data, "reservation")) {
            String until = res.getAttribute("until");
            if (!res.getAttribute("partner").equals(r.p("sPartner")) || "CANCELLED".equals(res.getAttribute("state")) || until.compareTo(now) < 0) continue;
            Element u = find("unit", "id", res.getAttribute("unit")), b = (Element) u.getParentNode();
            long left = 0;
            try {
                left = (new SimpleDateFormat("yyyyMMddHHmmss").parse(until).getTime() - System.currentTimeMillis()) / 3600000;
            } catch (java.text.ParseException e) {
                // a hold time the server wrote itself; left stays 0
            }
            sb.append(row("Reservation", "LOCATION", b.getAttribute("location"), "BUILDING", b.getAttribute("sgenr"), "FLAT", u.getAttribute("no"),
                    "COMISSION", res.getAttribute("amount"), "BUKRS", b.getAttribute("bukrs"), "RESERVE_NO", res.getAttribute("no"),
                    "TIME_REM", left + " hours", "DOCS_UPLOADED", num(res.getAttribute("docs"), 0) > 0 ? "X" : "",
                    "END_DATE", until.substring(0, 4) + "-" + until.substring(4, 6) + "-" + until.substring(6, 8), "RESERV_NEW", ""));
        }
        return sb.toString();
    }
}
