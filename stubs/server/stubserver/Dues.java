/*
 * Stand-in server (see StubServer): the operations of the e-services app's cheques, non-contract dues, recurring payments and account statement, working on stubs/server/data.xml.
 */
package stubserver;

import static stubserver.StubServer.*;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Dues {

    private Dues() {
    }

    /** The reply to an operation of this area, or null when the operation is not one of its. */
    static String serve(Req r) {
        switch (r.op.getTagName()) {
            case "GetSPFM_ChequeDetailsofCustomer": return cheques(r);
            case "SETSPFM_PM_CHEQUE_REPLACE": return replaceCheque(r);
            case "GETSPFM_PM_NON_CONTRACT_GET_LIST": return nonContractDues(r);
            case "GetSPFM_SI_GET_LIST": return instructions(r);
            case "SETSPFM_PM_SI_MODIFY": return modifyInstruction(r);
            case "TenantAccountStatementGeneration": return statement(r);
            default: return null;
        }
    }

    /** The partner of the request's session (HTTP 251 without one). */
    private static String partner(Req r) {
        return find("user", "id", sessionUser(r)).getAttribute("partner");
    }

    /** The elements of this tag that belong to the partner's contracts (by their contract attribute). */
    private static List<Element> ofContracts(String tag, String partner) {
        List<Element> out = new ArrayList<>();
        for (Element e : list(data, tag)) {
            Element contract = find("contract", "no", e.getAttribute("contract"));
            if (contract != null && contract.getAttribute("partner").equals(partner)) out.add(e);
        }
        return out;
    }

    /** The partner's own elements of this tag (by their partner attribute). */
    private static List<Element> ofPartner(String tag, String partner) {
        List<Element> out = new ArrayList<>();
        for (Element e : list(data, tag)) if (e.getAttribute("partner").equals(partner)) out.add(e);
        return out;
    }

    /** A payment of this partner that the gateway accepted and the app confirmed; null otherwise. */
    private static Payments.Payment confirmed(String reference, String partner) {
        Payments.Payment p = Payments.payments.get(reference);
        return p != null && p.partner.equals(partner) && "CONFIRMED".equals(p.state) ? p : null;
    }

    private static String ret(String type, String message, String v1) {
        return row("Return", "TYPE", type, "MESSAGE", message, "MESSAGE_V1", v1);
    }

    /** yyyyMMdd as yyyy-MM-dd. */
    private static String iso(String date) {
        return date.length() == 8 ? date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6) : date;
    }

    private static String amount(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static Element unit(Element contract) {
        return find("unit", "id", contract.getAttribute("unit"));
    }

    // ---- cheques

    private static String cheques(Req r) {
        StringBuilder sb = new StringBuilder();
        for (Element c : ofContracts("cheque", partner(r))) {
            Element contract = find("contract", "no", c.getAttribute("contract")), unit = unit(contract);
            boolean pdc = "PDC".equals(c.getAttribute("status"));
            sb.append(row("Cheque", "RECNNR_TEXT", contract.getAttribute("no") + " / " + ((Element) unit.getParentNode()).getAttribute("name") + " " + unit.getAttribute("no"),
                    "CHQ_NUM", c.getAttribute("no"), "BANK_NAME", c.getAttribute("bank"), "CHQ_DATE", iso(c.getAttribute("date")),
                    "CHQ_AMT", c.getAttribute("amount"), "STATUS", c.getAttribute("status"), "INTER_NO", c.getAttribute("inter"),
                    "BANK_AC_NO", c.getAttribute("account"), "ROUTE_NO", c.getAttribute("route"), "CURR", "AED",
                    "BUKRS", ((Element) unit.getParentNode()).getAttribute("bukrs"), "RECNNR", contract.getAttribute("no"),
                    "REPLACE_FLAG", c.getAttribute("replacement").isEmpty() ? "" : "X", "SELECT", "", "SELECT_READ_ONLY", pdc ? "" : "X",
                    "OBJECT_ID", "", "NO_SR_X", "", "NO_SR_TEXT", ""));
        }
        return sb.toString();
    }

    /** After a confirmed payment: the cheque of the request's cheque list is replaced, delivered or collected as asked. */
    private static String replaceCheque(Req r) {
        String partner = partner(r), reference = r.p("sPaymentRefNo");
        if (confirmed(reference, partner) == null) return ret("E", "The payment " + reference + " is not confirmed", "");
        Element cheque = null;
        for (Element c : ofContracts("cheque", partner))
            if (c.getAttribute("inter").equals(r.p("InterNo")) && c.getAttribute("no").equals(r.p("ChqNum"))) cheque = c;
        if (cheque == null || !"PDC".equals(cheque.getAttribute("status"))) return ret("E", "Only cheques with PDC state can be replaced", "");
        for (Element c : list(data, "cheque"))
            if (reference.equals(c.getAttribute("replacement"))) return ret("E", "The payment " + reference + " was already used for cheque " + c.getAttribute("no"), "");
        set(cheque, "status", "REPLACED", "replacement", reference, "delivery", "B".equals(r.p("sAddrType")) ? "branch " + r.p("sBranchCode") : "courier");
        return ret("S", "Cheque " + cheque.getAttribute("no") + " is replaced by your payment. Reference number ", reference);
    }

    // ---- non-contract dues

    /** Dues that a confirmed payment's backup names (oNonContract) are paid by it. */
    private static void settleDues(String partner) {
        for (Payments.Payment p : Payments.payments.values()) {
            if (!"CONFIRMED".equals(p.state) || p.backup == null || !p.partner.equals(partner)) continue;
            for (Element doc : list(p.backup, "AccountDocNo"))
                for (Element due : ofPartner("due", partner))
                    if (due.getAttribute("doc").equals(doc.getTextContent().trim()) && due.getAttribute("paid").isEmpty()) due.setAttribute("paid", p.reference);
        }
    }

    private static String nonContractDues(Req r) {
        String partner = partner(r);
        settleDues(partner);
        StringBuilder sb = new StringBuilder();
        for (Element d : ofPartner("due", partner))
            if (d.getAttribute("paid").isEmpty())
                sb.append(row("NonContractList", "BELNR", d.getAttribute("doc"), "GJAHR", d.getAttribute("year"), "BLART", d.getAttribute("type"),
                        "BUDAT", iso(d.getAttribute("posted")), "ZFBDT", iso(d.getAttribute("due")), "SHKZG", "S",
                        "WRBTR", d.getAttribute("amount"), "REMARKS", d.getAttribute("remarks"), "SELECT", ""));
        return sb.toString();
    }

    // ---- standing instructions

    private static String instructions(Req r) {
        StringBuilder sb = new StringBuilder();
        for (Element si : ofContracts("instruction", partner(r))) {
            Element contract = find("contract", "no", si.getAttribute("contract"));
            List<Element> dates = list(si, "date");
            int done = 0;
            for (Element d : dates) if ("Paid".equals(d.getAttribute("status"))) done++;
            String token = si.getAttribute("token");
            sb.append(row("SIList", "EVENT", "", "SI_DUE_DATE", iso(dates.get(0).getAttribute("due")), "PAYMT_NO", "", "SI_PAYMT_TOKEN", token,
                    "RECNNR", contract.getAttribute("no"), "BUKRS", ((Element) unit(contract).getParentNode()).getAttribute("bukrs"),
                    "RECEIPT_NO", si.getAttribute("receipt"), "SI_RECURR_AMT", si.getAttribute("amount"), "SI_RECURR_FREQ", si.getAttribute("freq"),
                    "SI_RECURR_SDATE", iso(si.getAttribute("start")), "SI_RECURR_NOI", si.getAttribute("noi"), "SI_START_DATE", iso(si.getAttribute("created")),
                    "PAYMT_COMP", String.valueOf(done), "PAYMT_PEND", String.valueOf(dates.size() - done), "STATUS", "Active", "SELECTED", "",
                    "ENABLE_X", "X", "SI_PAYMT_TN_DIS", token, "WAERS", "AED", "CELL_COLOR", "", "SI_STATUS_HEADER", "Active", "READ_ONLY", ""));
            for (Element d : dates)
                sb.append(row("PaymentDates", "SI_PAYMT_TOKEN", token, "INTER_NO", d.getAttribute("inter"), "PAYMT_NO", d.getAttribute("no"),
                        "SI_RECURR_AMT", si.getAttribute("amount"), "SI_DUE_DATE", iso(d.getAttribute("due")), "EVENT", d.getAttribute("event"),
                        "STATUS", d.getAttribute("status")));
            for (Element c : list(si, "card"))
                sb.append(row("ET_SI_CARD_DETAILS", "MANDT", "", "BUKRS", "", "INTER_NO", "", "PARTNER", contract.getAttribute("partner"),
                        "PAY_TYPE", "CARD", "AMT", si.getAttribute("amount"), "CURR", "AED", "RECEIPT_NO", c.getAttribute("receipt"),
                        "AUTH_CODE", c.getAttribute("auth"), "CARD_TYPE", "VISA", "BRANCH_CODE", "", "KUNNR", contract.getAttribute("partner"),
                        "CMN_PAYM", "", "PAYM_DOC_NO", c.getAttribute("payment"), "PAYM_DOC_YEAR", c.getAttribute("date").substring(0, 4),
                        "PAYM_DATE", iso(c.getAttribute("date")), "HBKID", "", "HKTID", "", "STATUS", "Active", "DUE_DATE", iso(si.getAttribute("start")),
                        "MODIFY_DATE", iso(c.getAttribute("date")), "SI_PAYMT_TOKEN", token, "REASON", ""));
        }
        return sb.toString();
    }

    /** After a confirmed card tokenisation: the standing instruction takes the new card token; its open dates are modified. */
    private static String modifyInstruction(Req r) {
        String partner = partner(r), reference = r.p("sPaymentRefNo");
        if (confirmed(reference, partner) == null) return ret("E", "The payment " + reference + " is not confirmed", "");
        Element si = null;
        for (Element e : ofContracts("instruction", partner)) if (e.getAttribute("token").equals(r.p("sPrevTokenNo"))) si = e;
        if (si == null || r.p("sTokenNo").isEmpty()) return ret("E", "No standing instruction " + r.p("sPrevTokenNo") + " to modify", "");
        for (Element c : list(data, "card"))
            if (reference.equals(c.getAttribute("payment"))) return ret("E", "The payment " + reference + " was already used", "");
        String receipt = "88" + reference.substring(2), today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        si.setAttribute("token", r.p("sTokenNo"));
        si.setAttribute("receipt", receipt);
        for (Element d : list(si, "date")) if ("Open".equals(d.getAttribute("status"))) d.setAttribute("status", "Modified");
        Element card = data.createElement("card");
        set(card, "payment", reference, "auth", r.p("sAuthCode"), "receipt", receipt, "date", today);
        si.appendChild(card);
        return ret("S", "The standing instruction is updated for contract", si.getAttribute("contract"))
                + row("PDFReceipt", "PDFReceiptNO", receipt) + row("TransactionID", "ReceiptNO", receipt);
    }

    // ---- account statement

    /** The partner's account between the two dates: opening balance from what came before, each transaction with its running balance. */
    private static String statement(Req r) {
        String partner = partner(r), from = r.p("dFromdate").replace("-", ""), to = r.p("dToDate").replace("-", "");
        double opening = 0, invoiced = 0, received = 0;
        StringBuilder rows = new StringBuilder();
        for (Element t : ofPartner("transaction", partner))
            if (t.getAttribute("date").compareTo(from) < 0) opening += num(t.getAttribute("invoice"), 0) - num(t.getAttribute("received"), 0);
        double balance = opening;
        for (Element t : ofPartner("transaction", partner)) {
            String date = t.getAttribute("date");
            if (date.compareTo(from) < 0 || date.compareTo(to) > 0) continue;
            double inv = num(t.getAttribute("invoice"), 0), rec = num(t.getAttribute("received"), 0);
            invoiced += inv;
            received += rec;
            balance += inv - rec;
            Element unit = unit(find("contract", "no", t.getAttribute("contract"))), building = (Element) unit.getParentNode();
            rows.append(row("TransactionDetails", "ZZDATE", iso(date), "INV_NO", t.getAttribute("doc"), "CONTRACT", t.getAttribute("contract"),
                    "BLDG", building.getAttribute("sgenr"), "UNIT", unit.getAttribute("no"), "BLART", t.getAttribute("type"), "ZZDESC", t.getAttribute("desc"),
                    "INV_AMT", amount(inv), "REC_AMT", amount(rec), "BAL_AMT", amount(balance), "HOLD_AMT", "0.00", "REFUND_AMT", "0.00",
                    "WAERS", "AED", "BLDG_UNIT", building.getAttribute("name") + " " + unit.getAttribute("no")));
        }
        double unrealised = 0;
        for (Element c : ofContracts("cheque", partner)) {
            if (!"PDC".equals(c.getAttribute("status"))) continue;
            unrealised += num(c.getAttribute("amount"), 0);
            rows.append(row("ChequeNotrezed", "ZZDATE", iso(c.getAttribute("date")), "INV_NO", c.getAttribute("no"),
                    "ZZDESC", "Cheque " + c.getAttribute("no") + " " + c.getAttribute("bank") + " (contract " + c.getAttribute("contract") + ")",
                    "UNREA_AMT", c.getAttribute("amount"), "STATUS", c.getAttribute("status"), "OTH_AMT", "0.00", "WAERS", "AED"));
        }
        for (Element d : ofPartner("deposit", partner)) {
            Element unit = unit(find("contract", "no", d.getAttribute("contract"))), building = (Element) unit.getParentNode();
            rows.append(row("SecurityDeposit", "ZZDATE", iso(d.getAttribute("date")), "INV_NO", d.getAttribute("doc"), "CONTRACT", d.getAttribute("contract"),
                    "BLDG", building.getAttribute("sgenr"), "UNIT", unit.getAttribute("no"), "BLART", "DP", "ZZDESC", d.getAttribute("desc"),
                    "INV_AMT", d.getAttribute("amount"), "REC_AMT", d.getAttribute("amount"), "BAL_AMT", "0.00", "HOLD_AMT", d.getAttribute("amount"),
                    "REFUND_AMT", "0.00", "WAERS", "AED", "BLDG_UNIT", building.getAttribute("name") + " " + unit.getAttribute("no")));
        }
        for (Element si : ofContracts("instruction", partner))
            for (Element d : list(si, "date"))
                rows.append(row("StandingInstruction", "SI_PAYMT_TOKEN", si.getAttribute("token"), "RECEIPT_NO", si.getAttribute("receipt"),
                        "DUE_DATE", iso(d.getAttribute("due")), "STATUS", d.getAttribute("status"), "UNREA_AMT", si.getAttribute("amount"),
                        "OTH_AMT", "0.00", "WAERS", "AED"));
        rows.append(row("TenantAccount", "TOT_INV_AMT", amount(invoiced), "TOT_REA_AMT", amount(received), "TOT_CLOS_BAL", amount(balance),
                "TOT_UNREA_AMT", amount(unrealised), "TOT_OUTST_AMT", amount(Math.max(balance, 0)), "TOT_OPEN_AMT", amount(opening), "WAERS", "AED"));
        return rows + row("Header", "PARTNER", partner, "BP_NAME", find("partner", "id", partner).getAttribute("name"), "KUNNR", partner,
                "FROM_DATE", iso(from), "TO_DATE", iso(to), "OPEN_BALA_AMT", amount(opening), "CLOSE_BALA_AMT", amount(balance));
    }
}
