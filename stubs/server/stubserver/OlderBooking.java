/*
 * Stand-in server (see StubServer): the operations of the older property booking (PopupDetails' Book: validation, registration, confirmation), working on stubs/server/data.xml.
 */
package stubserver;

import static stubserver.StubServer.*;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

public final class OlderBooking {

    private OlderBooking() {
    }

    /** An attribute of the property booking with this transaction number (partner, units, receipt, amount, files, state); null if there is none. */
    public static String booking(String no, String attribute) {
        synchronized (StubServer.class) {
            Element booking = find("propertyBooking", "no", no);
            return booking == null ? null : booking.getAttribute(attribute);
        }
    }

    /** The reply to an operation of this area, or null when the operation is not one of its. */
    static String serve(Req r) {
        switch (r.op.getTagName()) {
            case "GetSPFM_ENQUIRY_PARAMETERS": return countries();
            case "GETLDAP_USEREXISTS": return userExists(r);
            case "SETSPFM_BP_REGISTER": return register(r);
            case "SETSPFM_PM_BOOKING_VALIDATE": return validate(r);
            case "SETSPFM_PM_BOOKING_CONFIRM": return confirm(r);
            default: return null;
        }
    }

    static String countries() {
        StringBuilder sb = new StringBuilder();
        for (Element c : list(data, "country"))
            sb.append(row("CountryNames", "MANDT", "100", "SPRAS", "E", "LAND1", c.getAttribute("code"), "LANDX", c.getAttribute("name"),
                    "NATIO", c.getAttribute("nationality"), "LANDX50", c.getAttribute("name"), "NATIO50", c.getAttribute("nationality"), "PRQ_SPREGT", ""));
        return sb.toString();
    }

    /**
     * Whether the user ID in the request's header is taken. The booking form's call, which names the property (sPrType,
     * sPropId), reads the answer as text ("True"/"False"); the property booking's call without them reads a boolean ("true"/"false").
     */
    private static String userExists(Req r) {
        boolean taken = find("user", "id", r.h("Username")) != null;
        String answer = r.op.getElementsByTagName("sPrType").getLength() > 0 ? (taken ? "True" : "False") : String.valueOf(taken);
        return row("GETLDAP_USEREXISTSResponse", "GETLDAP_USEREXISTSResult", answer);
    }

    /** A person (first and last name) or a company (sOrgName) becomes a business partner; the answer is its number, or "X" and why not. */
    private static String register(Req r) {
        String name = r.p("sOrgName").isEmpty() ? (r.p("sFirstName") + " " + r.p("sLastName")).trim() : r.p("sOrgName");
        if (r.p("sOrgName").isEmpty() && (r.p("sFirstName").isEmpty() || r.p("sLastName").isEmpty()))
            return row("SETSPFM_BP_REGISTERResponse", "SETSPFM_BP_REGISTERResult", "X") + error("Please give the first and last name or the company name");
        Element p = data.createElement("partner");
        set(p, "id", String.valueOf(next("partner", "id", 0)), "name", name, "type", r.p("sOrgName").isEmpty() ? "PERSON" : "COMPANY", "nationality", r.p("sNationality"),
                "email", r.p("sEmail"), "mobile", r.p("sMobile"));
        first("partners").appendChild(p);
        return row("SETSPFM_BP_REGISTERResponse", "SETSPFM_BP_REGISTERResult", p.getAttribute("id"));
    }

    /** The fee and state of each unit asked for (oBooking), and whether the signed-in partner may book. */
    private static String validate(Req r) {
        String partner = find("user", "id", sessionUser(r)).getAttribute("partner");
        StringBuilder sb = new StringBuilder();
        for (Element asked : list(r.op, "ZESRV_BOOKING_UNITS")) {
            Element u = unit(asked);
            Element b = u == null ? null : (Element) u.getParentNode();
            double fee = fee(u);
            Element t = u == null ? null : find("unitType", "code", u.getAttribute("type"));
            sb.append(row("BookingDtls", "RO_TYPE", b == null ? text(asked, "RO_TYPE") : b.getAttribute("type"), "BUKRS", attr(b, "bukrs"),
                    "SWENR", attr(b, "location"), "SGENR", attr(b, "sgenr"), "GRP_SGENR", attr(b, "group"), "SMENR", attr(u, "no"),
                    "ZZFL_UNIT_NO", attr(u, "no"), "ZZCURR_USAGE", attr(t, "usage"), "ZZUNIT_TYPE", attr(u, "type"),
                    "UNITPRICE", u == null ? "0" : u.getAttribute("rent"), "TPLNR", attr(u, "id"), "BOOKING_FEE", String.format("%.2f", fee),
                    "DATE_FROM", text(asked, "FromDate"), "DATE_TO", text(asked, "ToDate"), "INVALID", fee > 0 ? "" : "X"));
        }
        int bookings = 0;
        for (Element k : list(data, "propertyBooking")) if (k.getAttribute("partner").equals(partner)) bookings++;
        return sb + row("Results", "TenantFlag", find("contract", "partner", partner) != null ? "X" : "", "BookingAllowed", "X",
                "BookCurrentCount", String.valueOf(bookings));
    }

    /** After the fee's payment is confirmed: the units are booked for the partner and the booking gets its transaction number. */
    private static String confirm(Req r) {
        String partner = find("user", "id", sessionUser(r)).getAttribute("partner");
        Payments.Payment paid = Payments.payment(r.p("sReceiptNumber"));
        if (!partner.equals(r.p("sPartnerId")) || paid == null || !paid.partner.equals(partner) || !"CONFIRMED".equals(paid.state)
                || find("propertyBooking", "receipt", paid.reference) != null)
            return error("The booking fee of " + r.p("sReceiptNumber") + " is not paid");
        List<String> units = new ArrayList<>();
        double fees = 0;
        for (Element asked : list(r.op, "ZESRV_BOOKING_UNITS")) {
            Element u = unit(asked);
            if (fee(u) == 0) return error("The unit " + text(asked, "BuildingNo") + " " + text(asked, "FlatUnitNo") + " cannot be booked");
            fees += fee(u);
            units.add(u.getAttribute("id"));
        }
        if (units.isEmpty() || Math.abs(fees - paid.amount) > 0.005) return error("The booking fees do not match the payment " + paid.reference);
        Element booking = data.createElement("propertyBooking");
        set(booking, "no", String.valueOf(6200001 + list(data, "propertyBooking").size()), "partner", partner, "units", String.join(",", units),
                "receipt", paid.reference, "amount", String.valueOf(paid.amount), "files", String.valueOf(list(r.op, "ZESRV_TT_BOOK_FILE_LIST").size()),
                "tenant", r.p("bIsTenant"), "state", "CONFIRMED");
        first("propertyBookings").appendChild(booking);
        for (String id : units) find("unit", "id", id).setAttribute("state", Details.RESERVED);
        return row("Return", "TYPE", "S", "MESSAGE", "Your booking is confirmed", "TransactionNo", booking.getAttribute("no"));
    }

    /** The unit a booking line names (building and flat), or null. */
    private static Element unit(Element asked) {
        Element b = find("building", "sgenr", text(asked, "BuildingNo"));
        if (b != null)
            for (Element u : list(b, "unit")) if (u.getAttribute("no").equals(text(asked, "FlatUnitNo"))) return u;
        return null;
    }

    /** The booking fee of a unit: its building's fee while the unit is available; 0 when it cannot be booked. */
    private static double fee(Element u) {
        if (u == null || !AVAILABLE.equals(u.getAttribute("state"))) return 0;
        return num(attr(find("property", "sgenr", ((Element) u.getParentNode()).getAttribute("sgenr")), "fee"), 0);
    }
}
