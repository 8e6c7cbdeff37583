/*
 * Stand-in server (see StubServer): the operations of "book now" (BookNowRegisterLoginPage and the screens it opens: block, fees, reservation, registration texts), working on stubs/server/data.xml.
 */
package stubserver;

import static stubserver.StubServer.*;

import org.w3c.dom.Element;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

public final class BookNow {

    private BookNow() {
    }

    /** A unit's block: "1" held while its partner pays, "2" paid, "0" freed, "" never held. */
    public static String block(String unitId) {
        synchronized (StubServer.class) {
            return find("unit", "id", unitId).getAttribute("block");
        }
    }

    /** An attribute (name, nation, eid, passport, expiry, problem) of the last application checked for this device; null if there is none. */
    public static String applicant(String device, String attribute) {
        synchronized (StubServer.class) {
            Element last = lastApplication(device);
            return last == null ? null : last.getAttribute(attribute);
        }
    }

    /** The reply to an operation of this area, or null when the operation is not one of its. */
    static String serve(Req r) {
        switch (r.op.getTagName()) {
            case "SetMS_UpdatePropertyBookingBlock": return block(r);
            case "GETSPFM_PM_RESERVE_FEES": return fees(r);
            case "SETSPFM_RESERVE_RENTAL_UNIT": return reserve(r);
            case "GETSPFM_LM_ENQUIRY_PARAMETERS": return parameters();
            case "GETSPFM_RESERVE_INPUT_VALIDATION": return validate(r);
            case "GETSPFM_RESERVE_TEXT_GET": return text(r);
            default: return null;
        }
    }

    private static String partner(Req r) {
        return find("user", "id", sessionUser(r)).getAttribute("partner");
    }

    /** sBlockValue 1 holds the property's free units for the session's partner while they pay; 2 (paid) and 0 (freed) change the partner's hold. */
    private static String block(Req r) {
        String partner = partner(r), value = r.p("sBlockValue");
        int changed = 0;
        for (Element u : Details.units(r.p("sPropId"))) {
            boolean mine = partner.equals(u.getAttribute("blockedBy"));
            if ("1".equals(value) ? AVAILABLE.equals(u.getAttribute("state")) && (mine || !u.getAttribute("block").matches("[12]")) : mine) {
                set(u, "block", value, "blockedBy", partner, "blockedTime", stamp(new Date()));
                changed++;
            }
        }
        return changed == 0 ? error("No unit of " + r.p("sPropId") + " can be " + ("1".equals(value) ? "held" : "changed") + " for you")
                : row("Return", "TYPE", "S", "MESSAGE", changed + " unit(s) of " + r.p("sPropId") + " set to " + value);
    }

    /** The fees a booking adds to its reservation amount (Unitprice), by property type: knowledge and RERA fees, innovation dirham, total, instalments. */
    private static String fees(Req r) {
        Element f = find("reserveFee", "rotype", r.p("rotype"));
        if (f == null) return error("No fees are set up for " + r.p("rotype"));
        double knowledge = num(f.getAttribute("knowledge"), 0), rera = num(f.getAttribute("rera"), 0), innovation = num(f.getAttribute("innovation"), 0);
        return fee("Knowledge Dirham", knowledge) + fee("RERA Fees", rera) + fee("Innovation Fee", innovation)
                + fee("Total Amount", num(r.p("Unitprice"), 0) + knowledge + rera + innovation)
                + row("Fees", "ZDESCRIPTION", "No. of Installments", "ZVALUE", f.getAttribute("installments"));
    }

    private static String fee(String description, double value) {
        return row("Fees", "ZDESCRIPTION", description, "ZVALUE", String.format(Locale.US, "%.2f", value));
    }

    /** A confirmed booking payment reserves the unit its backup names (INTRENO), which the partner holds as paid; the receipt comes as a PDF. */
    private static String reserve(Req r) {
        String partner = partner(r);
        Payments.Payment p = Payments.payment(r.p("sPaymentRefNo"));
        Element u = p == null || p.backup == null ? null : find("unit", "id", StubServer.text(p.backup, "INTRENO"));
        String problem = p == null || !p.partner.equals(partner) || !"CONFIRMED".equals(p.state) ? "The payment " + r.p("sPaymentRefNo") + " is not confirmed"
                : u == null || !partner.equals(u.getAttribute("blockedBy")) || !"2".equals(u.getAttribute("block")) || !AVAILABLE.equals(u.getAttribute("state"))
                ? "The unit is not held for you" : null;
        if (problem != null) return row("Message", "TYPE", "E", "MESSAGE", problem, "MESSAGE_V1", "");
        Element b = (Element) u.getParentNode(), d = find("property", "sgenr", b.getAttribute("sgenr"));
        Date now = new Date();
        Element res = data.createElement("reservation");
        set(res, "no", String.valueOf(next("reservation", "no", 6000001)), "partner", partner, "unit", u.getAttribute("id"), "amount", String.format(Locale.US, "%.2f", p.amount),
                "receipt", p.reference, "state", "RESERVED", "created", stamp(now),
                "until", stamp(new Date(now.getTime() + (long) (num(attr(d, "holdHours"), 48) * 3600000))), "docs", "0", "recnnr", "");
        first("reservations").appendChild(res);
        u.setAttribute("state", Details.RESERVED);
        byte[] receipt = pdf("Booking receipt " + p.reference, "Reservation " + res.getAttribute("no") + " of partner " + partner,
                b.getAttribute("name") + ", unit " + u.getAttribute("no"), "Paid AED " + res.getAttribute("amount"), "Held until " + res.getAttribute("until"));
        return row("Message", "TYPE", "S", "MESSAGE", "Unit " + u.getAttribute("no") + " is reserved: reservation " + res.getAttribute("no"), "MESSAGE_V1", res.getAttribute("no"))
                + row("PDFReceipt", "PDFRecipt", Base64.getEncoder().encodeToString(receipt)) + row("ReceiptHeader", "ReceiptNo", p.reference);
    }

    /** A one-page PDF that shows these lines. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 18 TL");
        for (String l : lines) text.append(" (").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + (text.length() + 3) + " >>\nstream\n" + text + " ET\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The registration form's look-ups: countries, and the lengths of contact numbers. */
    private static String parameters() {
        StringBuilder sb = new StringBuilder(OlderBooking.countries());
        for (Element c : list(data, "communication"))
            sb.append(row("Communication", "MANDT1", "100", "COMM_TYPE", c.getAttribute("type"), "KEY_NO", c.getAttribute("type"),
                    "MIN_LEN", c.getAttribute("min"), "MAX_LEN", c.getAttribute("max")));
        return sb.toString();
    }

    /** Checks a booking applicant (captcha of the device, nationality, Emirates ID or passport and its expiry, name) and keeps the application with what is wrong in it. */
    private static String validate(Req r) {
        String nation = r.p("sNation"), eid = r.p("sEmiratesID"), expiry = r.p("dPassportDate");
        Element country = find("country", "name", nation);
        Date expires = null;
        try {
            expires = new SimpleDateFormat("M/d/yyyy").parse(expiry);
        } catch (Exception e) {
            // no date
        }
        String problem = badCaptcha(r) || r.p("sCaptcha").isEmpty() ? "The captcha is not correct"
                : r.p("sFullName").isEmpty() ? "Please enter your name"
                : country == null ? "Please choose your nationality"
                : "AE".equals(country.getAttribute("code")) ? (eid.matches("784\\d{12}") ? "" : "The Emirates ID number is not valid")
                : r.p("sPassportID").isEmpty() ? "Please enter your passport number"
                : expires == null || expires.before(new Date()) ? "The passport has expired" : "";
        Element applicant = data.createElement("applicant");
        set(applicant, "device", r.h("deviceID"), "name", r.p("sFullName"), "nation", nation, "eid", eid, "passport", r.p("sPassportID"),
                "expiry", expiry, "problem", problem);
        first("applicants").appendChild(applicant);
        return row("Return", "TYPE", problem.isEmpty() ? "S" : "E", "MESSAGE", problem.isEmpty() ? "The details are valid" : problem);
    }

    /** The notice for the device's last application: what is wrong in it, or the booking notice once it is valid. */
    private static String text(Req r) {
        Element last = lastApplication(r.h("deviceID"));
        String text = last != null && !last.getAttribute("problem").isEmpty() ? last.getAttribute("problem") + "." : first("reserveText").getTextContent().trim();
        return row("MsgFormattedText", "MsgText", text);
    }

    private static Element lastApplication(String device) {
        Element last = null;
        for (Element a : list(data, "applicant")) if (a.getAttribute("device").equals(device)) last = a;
        return last;
    }
}
