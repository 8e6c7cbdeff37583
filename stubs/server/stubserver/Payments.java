/*
 * Stand-in server (see StubServer): the payment sequence that every paid job shares (payment
 * reference, backup, confirm, cancel, the pending-transaction guard) and the card gateway stand-in
 * at /gateway/ (a billing service, not rebuilt). The gateway checks the token and the amount the app
 * sends for a reference it issued, and sends the browser to the app's resume address with its answer
 * (base64 of '&'-separated pairs): decision=DECLINE, unless a test's own call (acceptNextPayment)
 * lets the next payment through.
 */
package stubserver;

import static stubserver.StubServer.*;

import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Element;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Payments {

    /** A payment the server knows: its reference, partner, amount and state (PENDING, PAID, DECLINED, CONFIRMED, CANCELLED). */
    public static final class Payment {
        public final String reference, partner;
        public final double amount;
        public String state = "PENDING";
        /** The backed-up log header: its fields by lower-case name without '_' (contractno, processid, ...). */
        public final Map<String, String> log = new LinkedHashMap<>();
        /** The whole backup request (its oNonContract, oCheques, ... lists), once backed up. */
        public Element backup;

        Payment(String reference, String partner, double amount) {
            this.reference = reference;
            this.partner = partner;
            this.amount = amount;
        }
    }

    static final Map<String, Payment> payments = new LinkedHashMap<>();
    private static long next = 4100000001L;
    private static boolean acceptNext;

    private Payments() {
    }

    /** The gateway accepts the next payment that passes its checks (a test's own call); it declines otherwise. */
    public static void acceptNextPayment() {
        synchronized (StubServer.class) {
            acceptNext = true;
        }
    }

    /** The payment of this reference, or null. */
    public static Payment payment(String reference) {
        synchronized (StubServer.class) {
            return payments.get(reference);
        }
    }

    /** Issues a new payment reference for the partner and amount (also for the jobs whose own operation hands one out). */
    static String reference(String partner, String amount) {
        String ref = String.valueOf(next++);
        payments.put(ref, new Payment(ref, partner, num(amount, 0)));
        return ref;
    }

    static void reset() {
        payments.clear();
        acceptNext = false;
    }

    static String serve(Req r) {
        switch (r.op.getTagName()) {
            case "GETSPFM_PM_PAYMENT_NO_GENERATE":
                return row("GETSPFM_PM_PAYMENT_NO_GENERATEResponse", "GETSPFM_PM_PAYMENT_NO_GENERATEResult", reference(r.p("sPartner"), r.p("dAmount")));
            case "SETSPFM_CREATE_BACKUP": return backup(r);
            case "SETSPFM_UPDATE_PAYMENT_CONFIRM": return settle(r, "PAID", "CONFIRMED");
            case "SETSPFM_UPDATE_CANCELLED_REQUEST": return settle(r, null, "CANCELLED");
            case "GETSPFM_CHECK_TRANSACTION_EXIST": return transactionExists(r);
            default: return null;
        }
    }

    /** The payment whose reference appears as a value anywhere in the parameter (each caller names the field its own way). */
    static Payment of(Req r, String parameter) {
        for (Element e : list(r.op, parameter))
            for (Element leaf : list(e, "*"))
                if (payments.containsKey(leaf.getTextContent().trim())) return payments.get(leaf.getTextContent().trim());
        return null;
    }

    private static String backup(Req r) {
        Payment p = of(r, "oLogHeader");
        if (p == null) p = of(r, "oPayment");
        if (p == null) return results("E", "No payment reference to back up");
        p.backup = r.op;
        for (Element e : list(r.op, "oLogHeader"))
            for (Element leaf : list(e, "*"))
                if (list(leaf, "*").isEmpty())  // a backup for several contracts lists them all under contractno
                    p.log.merge(leaf.getTagName().toLowerCase().replace("_", ""), leaf.getTextContent().trim(),
                            (was, more) -> leaf.getTagName().equalsIgnoreCase("ContractNo") && !was.equals(more) ? was + "," + more : was);
        return results("S", "Backup saved for " + p.reference);
    }

    /** Confirm (after the gateway accepted) or cancel a pending payment. */
    private static String settle(Req r, String required, String state) {
        Payment p = of(r, "oPayment");
        if (p == null) return results("E", "Unknown payment reference");
        if (required != null && !required.equals(p.state)) return results("E", "Payment " + p.reference + " was not accepted by the gateway");
        if ("CONFIRMED".equals(p.state)) return results("E", "Payment " + p.reference + " is already confirmed");
        p.state = state;
        // a reservation whose fee is cancelled gives its unit back (BookingReservationForm has no other call for it)
        for (Element res : list(data, "reservation"))
            if ("CANCELLED".equals(state) && res.getAttribute("receipt").equals(p.reference) && "PENDING".equals(res.getAttribute("state"))) {
                res.setAttribute("state", "CANCELLED");
                find("unit", "id", res.getAttribute("unit")).setAttribute("state", AVAILABLE);
            }
        return "<Return>" + el("TYPE", "S") + el("MESSAGE", "Payment " + p.reference + " " + state.toLowerCase()) + el("MESSAGE_V1", p.reference) + "</Return>";
    }

    /** A transaction already exists for this contract and process while one of its payments is not settled. */
    private static String transactionExists(Req r) {
        String exists = "";
        for (Payment p : payments.values())
            if (p.partner.equals(r.p("sPartnerID")) && r.p("sReccner").replaceFirst("^0+", "").equals(p.log.getOrDefault("contractno", "").replaceFirst("^0+", ""))
                    && r.p("sProcessID").equals(p.log.get("processid")) && ("PENDING".equals(p.state) || "PAID".equals(p.state)))
                exists = "X";
        return row("GETSPFM_CHECK_TRANSACTION_EXISTResponse", "GETSPFM_CHECK_TRANSACTION_EXISTResult", exists);
    }

    static String results(String type, String message) {
        return row("Results", "ID", type, "NUMBER", "000", "MESSAGE", message, "LOG_NO", "", "LOG_MSG_NO", "", "MESSAGE_V1", "",
                "MESSAGE_V2", "", "MESSAGE_V3", "", "MESSAGE_V4", "", "PARAMETER", "", "ROW", "0", "FIELD", "", "SYSTEM", "");
    }

    // ---- the card gateway stand-in

    static void gateway(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        if (q.containsKey("Request"))  // the external-browser form: the whole query, base64
            q = query(new String(Base64.getMimeDecoder().decode(q.get("Request")), StandardCharsets.UTF_8));
        String answer;
        synchronized (StubServer.class) {
            answer = decide(q);
        }
        String resume = q.getOrDefault("sap-wd-resumeurl", "");
        String location = (resume.contains(":") ? resume : resume + "://payment") + "?resp="
                + Base64.getEncoder().withoutPadding().encodeToString(answer.getBytes(StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private static String decide(Map<String, String> q) {
        String ref = q.getOrDefault("ref_no", ""), amt = q.getOrDefault("amt", ""), token = q.getOrDefault("token", "");
        String recurring = q.getOrDefault("recurring_amount", "");
        Payment p = payments.get(ref);
        String decision, reason, message;
        if (p == null) {
            decision = "ERROR"; reason = "102"; message = "Unknown reference";
        } else if (!(token.equalsIgnoreCase(md5(ref + amt + "0.00")) && num(amt, -1) == p.amount
                || !recurring.isEmpty() && token.equalsIgnoreCase(md5(ref + "0.00" + recurring)) && num(amt, -1) == p.amount
                || !recurring.isEmpty() && token.equalsIgnoreCase(md5(ref + amt + recurring)) && num(amt, -1) == p.amount)) {
            decision = "ERROR"; reason = "102"; message = "The token or the amount does not match the reference";
        } else if (!"PENDING".equals(p.state)) {
            decision = "ERROR"; reason = "104"; message = "The reference was already used";
        } else if (acceptNext) {
            acceptNext = false;
            p.state = "PAID";
            decision = "ACCEPT"; reason = "100"; message = "Request was processed successfully.";
        } else {
            p.state = "DECLINED";
            decision = "DECLINE"; reason = "203"; message = "The card was declined.";
        }
        String tx = String.valueOf(7000000000000L + payments.size() * 7919L);
        boolean ok = "ACCEPT".equals(decision);
        StringBuilder sb = new StringBuilder();
        String[] pairs = {"req_reference_number", ref, "decision", decision, "reason_code", reason, "message", message,
                "transaction_id", tx, "req_amount", amt, "req_currency", "AED", "req_payment_method", "card",
                "req_profile_id", "STUB", "req_transaction_uuid", tx, "payment_token", ok ? tx : "",
                "auth_code", ok ? tx.substring(tx.length() - 6) : "", "auth_amount", ok ? amt : "", "auth_trans_ref_no", ok ? tx : "",
                "auth_response", ok ? "00" : "05", "auth_avs_code", "X", "auth_avs_code_raw", "I1", "auth_cv_result", "M", "auth_cv_result_raw", "M"};
        for (int i = 0; i < pairs.length; i += 2) sb.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(pairs[i + 1]);
        if (!recurring.isEmpty())  // a standing instruction: the card is tokenised for these recurring payments
            sb.append("&req_recurring_amount=").append(recurring).append("&req_recurring_frequency=").append(q.getOrDefault("recurring_frequency", ""))
                    .append("&req_recurring_start_date=").append(q.getOrDefault("recurring_start_date", ""))
                    .append("&req_recurring_number_of_installments=").append(q.getOrDefault("recurring_number_of_installments", ""));
        return sb.toString();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
