/*
 * Stand-in server (see StubServer): the operations of the e-services app's service requests and NOC, working on stubs/server/data.xml.
 */
package stubserver;

import static stubserver.StubServer.*;

import org.w3c.dom.Element;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Requests {

    private Requests() {
    }

    /** An attribute of the service request (ticket) found by another (no, receipt, ref) as the server holds it: "" if none. */
    public static String request(String by, String value, String attribute) {
        synchronized (StubServer.class) {
            return attr(find("serviceRequest", by, value), attribute);
        }
    }

    /** The reply to an operation of this area, or null when the operation is not one of its. */
    static String serve(Req r) {
        switch (r.op.getTagName()) {
            case "GetSPFMRentalUnitOfCustomer": return rentalUnits(r);
            case "GetSPFM_CategoriesOfComplainRequest": return categories(r);
            case "SetSPFM_CreateComplainRequestOfPartner": return create(r);
            case "GetSPFM_CustomerComplaintList": return requests(r);
            case "GETSPFM_GET_NOC_FEES": return nocFees(r);
            case "SETSPFM_SR_NOC_CREATE": return createNoc(r);
            default: return null;
        }
    }

    /** The partner of the request's session (HTTP 251 without one). */
    private static String partner(Req r) {
        return find("user", "id", sessionUser(r)).getAttribute("partner");
    }

    /** The functional location of a contract's unit: building and unit number. */
    private static String location(Element contract) {
        Element unit = find("unit", "id", contract.getAttribute("unit"));
        return ((Element) unit.getParentNode()).getAttribute("sgenr") + "-" + unit.getAttribute("no");
    }

    /** The partner's contract on the unit at this functional location, or null. */
    private static Element contractAt(String partner, String location) {
        for (Element c : list(data, "contract"))
            if (c.getAttribute("partner").equals(partner) && location(c).equals(location)) return c;
        return null;
    }

    /** The request category of this process type and (sub-)category code, or null. */
    private static Element category(String processType, String code) {
        for (Element c : list(data, "requestCategory"))
            if (c.getAttribute("PROCESS_TYPE").equals(processType) && !code.isEmpty()
                    && (code.equals(c.getAttribute("CATEGORY2")) || code.equals(c.getAttribute("CATEGORY1")))) return c;
        return null;
    }

    private static String rentalUnits(Req r) {
        String partner = partner(r);
        StringBuilder sb = new StringBuilder();
        for (Element c : list(data, "contract")) {
            if (!c.getAttribute("partner").equals(partner)) continue;
            Element u = find("unit", "id", c.getAttribute("unit")), b = (Element) u.getParentNode(), t = find("unitType", "code", u.getAttribute("type"));
            sb.append(row("RentalUnit", "BUKRS", b.getAttribute("bukrs"), "SWENR", b.getAttribute("location"), "SMENR", u.getAttribute("id"),
                    "SGENR", b.getAttribute("sgenr"), "ROTYPE", t.getAttribute("roType"), "ZZCURR_USAGE", t.getAttribute("usage"),
                    "ZZFL_UNIT_NO", u.getAttribute("no"), "ZZBLOCK_NAM", b.getAttribute("name"), "ZZUNIT_TYPE", t.getAttribute("code"),
                    "TPLNR", location(c), "RECNNR", c.getAttribute("no"), "ESTAT", c.getAttribute("state"),
                    "RECNBEG", c.getAttribute("start"), "RECNEND1ST", c.getAttribute("end")));
        }
        return sb.toString();
    }

    /** The request categories and the server's time (appointments are checked against it). */
    private static String categories(Req r) {
        sessionUser(r);
        StringBuilder sb = new StringBuilder();
        for (Element c : list(data, "requestCategory")) {
            sb.append("<Categories>");
            for (String field : new String[] {"SEGMENT_TYPE", "PROCESS_TYPE", "TYPE_DESC_EN", "CATEGORY1", "CAT1_DESC_EN", "CATEGORY2", "CAT2_DESC_EN", "NOC_FEE_X"})
                sb.append(el(field, c.getAttribute(field)));
            sb.append("</Categories>");
        }
        return sb.append(row("CurrentDateTime", "Today", new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date()))).toString();
    }

    /** A new ticket of the partner on the contract, in the category, posted today. */
    private static Element newRequest(String partner, Element contract, Element category, Req r) {
        Element q = data.createElement("serviceRequest");
        set(q, "no", String.valueOf(next("serviceRequest", "no", 8000001)), "partner", partner, "contract", contract.getAttribute("no"),
                "type", category.getAttribute("PROCESS_TYPE"), "category", category.getAttribute("CATEGORY2"),
                "mobile", r.p("sMobileNo").isEmpty() ? r.p("sMobile") : r.p("sMobileNo"), "files", String.valueOf(list(r.op, "AttachFile").size()),
                "posted", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()),
                "appointment", (r.p("sAppointmentDate") + " " + r.p("sAppointmentTime")).trim(), "status", "New");
        first("serviceRequests").appendChild(q);
        return q;
    }

    private static String create(Req r) {
        String partner = partner(r);
        Element contract = contractAt(partner, r.p("sBldg_UnitNo"));
        Element category = category(r.p("sCategoryID"), r.p("sSubCategory"));
        if (contract == null) return error("The rental unit is not one of your contracts");
        if (category == null) return error("Please choose the request type and category");
        if ("X".equals(category.getAttribute("NOC_FEE_X"))) return error("A NOC is requested with its fee");
        Element q = newRequest(partner, contract, category, r);
        q.setAttribute("message", r.p("sMessage"));
        return row("SetSPFM_CreateComplainRequestOfPartnerResponse", "SetSPFM_CreateComplainRequestOfPartnerResult", q.getAttribute("no"));
    }

    private static String requests(Req r) {
        String partner = partner(r);
        StringBuilder sb = new StringBuilder();
        for (Element q : list(data, "serviceRequest")) {
            if (!q.getAttribute("partner").equals(partner)) continue;
            Element c = category(q.getAttribute("type"), q.getAttribute("category"));
            Element u = find("unit", "id", find("contract", "no", q.getAttribute("contract")).getAttribute("unit"));
            sb.append(row("Complaints", "REQUEST_NO", q.getAttribute("no"), "PROCESS_TYPE", q.getAttribute("type"),
                    "POSTING_DATE", q.getAttribute("posted"), "PROCESS_TYPE_DESC", c.getAttribute("TYPE_DESC_EN"),
                    "CATEGORY_CODE", c.getAttribute("CATEGORY1"), "CATEGORY_DESC", c.getAttribute("CAT1_DESC_EN"),
                    "SUB_CATEGORY_CODE", c.getAttribute("CATEGORY2"), "SUB_CATEGORY_DESC", c.getAttribute("CAT2_DESC_EN"),
                    "BUILDING_NO", ((Element) u.getParentNode()).getAttribute("sgenr"), "RENTAL_UNIT", u.getAttribute("no"),
                    "MOBILE_NO", q.getAttribute("mobile"), "CALLER_NO", q.getAttribute("mobile"), "STATUS", q.getAttribute("status"),
                    "NOC_INOC_AMT", q.getAttribute("fee")));
        }
        return sb.toString();
    }

    /** The fee of a NOC category: the sum of its fee lines. */
    private static double fee(Element category) {
        double total = 0;
        for (Element line : list(category, "nocFee")) total += num(line.getAttribute("AMOUNT"), 0);
        return total;
    }

    private static String nocFees(Req r) {
        sessionUser(r);
        for (Element c : list(data, "requestCategory")) {
            if (!"X".equals(c.getAttribute("NOC_FEE_X")) || !c.getAttribute("CATEGORY2").equals(r.p("sSubCatID"))) continue;
            StringBuilder sb = new StringBuilder(row("NocData", "NOC_Fee_total", String.format(Locale.US, "%.2f", fee(c)),
                    "NOC_Fee_text", "(" + c.getAttribute("NOC_Fee_text") + ")"));
            for (Element line : list(c, "nocFee")) sb.append(row("TIVRAOPACT", "OPACT", line.getAttribute("OPACT"), "AMOUNT", line.getAttribute("AMOUNT")));
            return sb.toString();
        }
        return "";
    }

    /** A NOC request, once its fee is paid and confirmed: the ticket, with the payment's receipt. */
    private static String createNoc(Req r) {
        String partner = partner(r), ref = r.p("sRefNo");
        Element contract = contractAt(partner, r.p("sProductid"));
        Element category = category(r.p("sProcessType"), r.p("sCategory"));
        Payments.Payment p = Payments.payment(ref);
        String problem = contract == null ? "The rental unit is not one of your contracts"
                : category == null || !"X".equals(category.getAttribute("NOC_FEE_X")) ? "Please choose the NOC category"
                : p == null || !p.partner.equals(partner) || !"CONFIRMED".equals(p.state) ? "The NOC fee has not been paid"
                : Math.abs(p.amount - fee(category)) > 0.005 ? "The amount paid is not the NOC fee"
                : find("serviceRequest", "ref", ref) != null ? "This payment has already been used for a NOC" : null;
        if (problem != null) return row("RETURN", "TYPE", "E", "MESSAGE", problem);
        Element q = newRequest(partner, contract, category, r);
        set(q, "ref", ref, "fee", String.format(Locale.US, "%.2f", p.amount), "receipt", "R" + q.getAttribute("no"));
        return row("RETURN", "TYPE", "S", "MESSAGE", "NOC request " + q.getAttribute("no") + " created")
                + row("PDFReceipt", "PDFRecipt", "NOC receipt " + q.getAttribute("receipt") + " for payment " + ref)
                + row("ReceiptHeader", "ReceiptNo", q.getAttribute("receipt"));
    }
}
