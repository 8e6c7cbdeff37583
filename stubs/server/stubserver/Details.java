/*
 * Stand-in server (see StubServer): the operations of the booking app's property details, unit enquiry and reservation, working on stubs/server/data.xml.
 */
package stubserver;

import static stubserver.StubServer.*;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class Details {

    static final String RESERVED = "E0002", OCCUPIED = "E0003";

    private Details() {
    }

    /** A unit's state code (E0001 free, E0002 reserved, E0003 let). */
    public static String unitState(String unitId) {
        synchronized (StubServer.class) {
            return find("unit", "id", unitId).getAttribute("state");
        }
    }

    /** Another customer reserves the unit in the meantime (a test's own call). */
    public static void reserveElsewhere(String unitId) {
        synchronized (StubServer.class) {
            find("unit", "id", unitId).setAttribute("state", RESERVED);
        }
    }

    /** The unit is free again and its reservations end (a test's own call, to leave the data as it found it). */
    public static void free(String unitId) {
        synchronized (StubServer.class) {
            find("unit", "id", unitId).setAttribute("state", AVAILABLE);
            for (Element res : list(data, "reservation"))
                if (res.getAttribute("unit").equals(unitId)) res.setAttribute("state", "CANCELLED");
        }
    }

    /** An attribute of the reservation with this number (partner, unit, amount, receipt, state, docs, ...); null if there is none. */
    public static String reservation(String no, String attribute) {
        synchronized (StubServer.class) {
            Element res = find("reservation", "no", no);
            return res == null ? null : res.getAttribute(attribute);
        }
    }

    /** The reply to an operation of this area, or null when the operation is not one of its. */
    static String serve(Req r) {
        switch (r.op.getTagName()) {
            case "GetMS_PrSearchUnitInfo": return unitInfo(r);
            case "GetMS_PropertyBookingRentalUnitsList": return rentalUnits(r);
            case "GetOfferDetails": return offers(r.p("sOfferCode"));
            case "ValidateReservedUnit": return validate(r);
            case "Set_ReserveRentalUnit": return reserve(r);
            case "Set_EnquiryCreatePartnerAndReserveRentalUnit": return enquiry(r);
            case "Set_ReservePaymentUpdate": return paymentUpdate(r);
            case "UpdateReservedUnit": return release(r);
            case "Set_Reserve_Upload_Docs": return uploadDocs(r);
            case "GetSPFM_DOC_REQ": return documents(r);
            case "GET_PM_TXN_STATUS": return txnStatus(r.p("sProcessType"));
            default: return null;
        }
    }

    // ---- details and units

    /** The building and unit type asked for: by Sgenr (BookingDetails, BookingAmenites) or by a unit's Intreno (PopupDetailsNew). */
    private static String unitInfo(Req r) {
        Element b = find("building", "sgenr", r.p("Sgenr"));
        Element byUnit = find("unit", "id", r.p("Intreno"));
        if (b == null && byUnit != null) b = (Element) byUnit.getParentNode();
        String type = r.p("ZzunitType");
        List<Element> units = new ArrayList<>();
        if (b != null)
            for (Element u : list(b, "unit"))
                if ((type.isEmpty() || type.equals(u.getAttribute("type"))) && !OCCUPIED.equals(u.getAttribute("state"))) units.add(u);
        if (units.isEmpty()) return row("Table1", "Message", "No details are available for this property");
        Element u = extreme(units, "rent", false), d = find("property", "sgenr", b.getAttribute("sgenr"));
        Element t = find("unitType", "code", u.getAttribute("type")), g = find("group", "id", b.getAttribute("group"));
        StringBuilder sb = new StringBuilder(row("UnitInfo", "Id", b.getAttribute("sgenr") + "-" + u.getAttribute("type"), "Intreno", u.getAttribute("id"),
                "Xwetext", find("location", "swenr", b.getAttribute("location")).getAttribute("name"), "ZRomInd", "",
                "ZzcurrUsageEn", find("usage", "code", t.getAttribute("usage")).getAttribute("name"), "ZzunitType", t.getAttribute("code"),
                "UnitDesc", t.getAttribute("desc"), "NoRooms", t.getAttribute("rooms"), "Unitprice", u.getAttribute("rent"), "Measvalue", u.getAttribute("area"),
                "EsrvStat", bookStatus(u), "GrpSgenr", g.getAttribute("id"), "GrpNamEn", g.getAttribute("name"),
                "GrpGisInfo", b.getAttribute("lat") + "," + b.getAttribute("long"), "EnglishText", attr(d, "text"), "OfferEn", u.getAttribute("offer"),
                "MinMeasvalue", attr(extreme(units, "area", false), "area"), "MaxMeasvalue", attr(extreme(units, "area", true), "area"),
                "MinUnitprice", u.getAttribute("rent"), "MaxUnitprice", attr(extreme(units, "rent", true), "rent"), "ZzflUnitNo", u.getAttribute("no"),
                "Sgenr", b.getAttribute("sgenr"), "ZbookStatus", bookStatus(u), "ZofferColour", u.getAttribute("offerColour"), "ZofferCode", u.getAttribute("offerCode")));
        if (d == null) return sb.toString();
        String pages = pages(r);
        for (Element i : list(d, "image"))
            sb.append(row("ImageList", "Id", b.getAttribute("sgenr"), "Intreno", u.getAttribute("id"), "Doctype", "JPG", "Component", "PHOTO", "Url", pages + i.getAttribute("file")));
        for (Element f : list(d, "fixture"))
            sb.append(row(f.getAttribute("kind"), "FixtureCode", f.getAttribute("code"), "FixtureDesc", f.getAttribute("desc"),
                    "FixtureImgTyp", "PNG", "Url", pages + f.getAttribute("code").toLowerCase() + ".png", "Type", f.getAttribute("kind")));
        int order = 1;
        for (Element c : list(data, "campaign"))
            sb.append(row("Campaign", "Order", String.valueOf(order++), "CampaignID", c.getAttribute("id"), "CampaignDescription", c.getAttribute("desc"), "CampaignDescriptionAr", ""));
        return sb.append(row("AgentInfo", "Id", "1", "Swenr", b.getAttribute("location"), "EmpResp", d.getAttribute("agent"), "Sgenr", b.getAttribute("sgenr"),
                "Name", d.getAttribute("agent"), "Mobile", d.getAttribute("agentMobile"), "Link1", "", "Link2", "")).toString();
    }

    /** The units of a property (sPropId: a unit, "Sgenr-UnitType" as the search lists it, or a building) that are not let: free ones and reserved ones. */
    static List<Element> units(String id) {
        String sgenr = id.contains("-") ? id.substring(0, id.indexOf('-')) : id, type = id.contains("-") ? id.substring(id.indexOf('-') + 1) : "";
        List<Element> units = new ArrayList<>();
        for (Element u : list(data, "unit"))
            if (!OCCUPIED.equals(u.getAttribute("state")) && (u.getAttribute("id").equals(id) || ((Element) u.getParentNode()).getAttribute("sgenr").equals(sgenr)
                    && (type.isEmpty() || type.equals(u.getAttribute("type"))))) units.add(u);
        return units;
    }

    private static String rentalUnits(Req r) {
        StringBuilder sb = new StringBuilder();
        for (Element u : units(r.p("sPropId"))) {
            Element b = (Element) u.getParentNode();
            Element t = find("unitType", "code", u.getAttribute("type")), usage = find("usage", "code", t.getAttribute("usage"));
            Element g = find("group", "id", b.getAttribute("group")), d = find("property", "sgenr", b.getAttribute("sgenr"));
            sb.append(row("rentalUnits", "ID", u.getAttribute("id"), "RoType", t.getAttribute("roType"), "Bukrs", b.getAttribute("bukrs"),
                    "Swenr", b.getAttribute("location"), "Sgenr", b.getAttribute("sgenr"), "Xwetext", find("location", "swenr", b.getAttribute("location")).getAttribute("name"),
                    "ZzflUnitNo", u.getAttribute("no"), "ZzunitType", t.getAttribute("code"), "UnitDesc", t.getAttribute("desc"), "NoRooms", t.getAttribute("rooms"),
                    "Unitprice", u.getAttribute("rent"), "GrpNamEn", g.getAttribute("name"), "GrpNamAR", "", "GrpSgenr", g.getAttribute("id"),
                    "Measvalue", u.getAttribute("area"), "LeaseCommissionAmt", attr(d, "fee"), "Intreno", u.getAttribute("id"), "Xgetxt", b.getAttribute("name"),
                    "ZzcurrUsage", usage.getAttribute("code"), "ZzcurrUsageEn", usage.getAttribute("name"), "Measunit", "FT2",
                    "EsrvStat", bookStatus(u), "GrpGisInfo", b.getAttribute("lat") + "," + b.getAttribute("long"), "OfferEn", u.getAttribute("offer"),
                    "CreatedDate", u.getAttribute("created"), "ZbookStatus", bookStatus(u), "BookingFee", attr(d, "fee"), "Reserve", attr(d, "fee")));
        }
        return sb.toString();
    }

    /** "" for a free unit, "R" for a reserved one, "O" for a let one. */
    static String bookStatus(Element unit) {
        String state = unit.getAttribute("state");
        return RESERVED.equals(state) ? "R" : OCCUPIED.equals(state) ? "O" : "";
    }

    private static String offers(String code) {
        StringBuilder sb = new StringBuilder();
        for (Element o : list(data, "offer"))
            if (!code.isEmpty() && o.getAttribute("code").equals(code))
                sb.append(row("Offers", "Mandt", "100", "OfferCode", code, "SubOffer", o.getAttribute("sub"), "Description", o.getAttribute("desc"),
                        "DescAr", "", "LongText", o.getAttribute("text"), "LongTextAr", ""));
        return sb.toString();
    }

    // ---- enquiry, reservation, payment

    private static Element unit(Req r) {
        for (Element u : list(data, "unit"))
            if (((Element) u.getParentNode()).getAttribute("sgenr").equals(r.p("sBldgNo")) && u.getAttribute("no").equals(r.p("sFlatUnit"))) return u;
        return null;
    }

    private static String validate(Req r) {
        sessionUser(r);
        Element u = unit(r);
        if (u == null) return row("Table1", "Message", "The unit " + r.p("sFlatUnit") + " is not found");
        Element d = find("property", "sgenr", r.p("sBldgNo"));
        return row("Reserved", "ZbookStatus", bookStatus(u), "ZreservDays", String.valueOf((int) num(attr(d, "holdHours"), 48) / 24));
    }

    /** A lead (enquiry or viewing appointment) of a prospect. */
    private static String enquiry(Req r) {
        if (badCaptcha(r)) return error("The captcha is not correct");
        String partner = prospect(r);
        return partner == null ? error("Please enter name, e-mail and mobile number") : reservationRow(partner, lead(r, partner), "", "");
    }

    /** The partner of a guest's e-mail, created as a prospect if it is not known yet; null without name, e-mail and mobile. */
    private static String prospect(Req r) {
        String name = (r.p("sFirstName") + r.p("sName") + " " + r.p("sLastName")).trim(), email = r.p("sEmail");
        if (name.isEmpty() || email.isEmpty() || r.p("sMobile").isEmpty()) return null;
        List<Element> known = users(email, "", "");
        if (!known.isEmpty()) return known.get(0).getAttribute("partner");
        Element p = find("partner", "email", email);
        if (p != null) return p.getAttribute("id");
        p = data.createElement("partner");
        String eid = r.p("sEID").isEmpty() ? r.p("sEIDPassport") : r.p("sEID");
        set(p, "id", String.valueOf(next("partner", "id", 1000101)), "name", name, "type", eid.isEmpty() ? "PASSPORT" : "EID", "eid", eid,
                "passport", r.p("sPassport"), "nationality", r.p("sNationality"), "dob", r.p("sDOB"), "expiry", r.p("sExpiryDate"),
                "email", email, "mobile", r.p("sMobile"), "prospect", "X");
        first("partners").appendChild(p);
        return p.getAttribute("id");
    }

    private static String lead(Req r, String partner) {
        Element lead = data.createElement("lead");
        String no = String.valueOf(next("lead", "no", 7000001));
        set(lead, "no", no, "partner", partner, "building", r.p("sBldgNo"), "unit", r.p("sFlatUnit"), "campaign", r.p("sCampaignID"),
                "appointment", r.p("sAppointment"), "time", r.p("sAppTime"), "created", stamp(new Date()));
        first("leads").appendChild(lead);
        return no;
    }

    /** sAppointment=X: a lead for the unit. Otherwise the unit is reserved for the partner (a guest: a prospect) and a payment reference issued for its fee. */
    private static String reserve(Req r) {
        String partner = r.p("sPartnerId");
        if (!partner.isEmpty()) sessionUser(r);
        else if ((partner = prospect(r)) == null) return error("Please enter name, e-mail and mobile number");
        if ("X".equals(r.p("sAppointment"))) return reservationRow(partner, lead(r, partner), "", "");
        Element u = unit(r);
        if (u == null) return error("The unit " + r.p("sFlatUnit") + " is not found");
        if (!AVAILABLE.equals(u.getAttribute("state"))) return error("This unit has reserved recently kindly try another unit");
        List<Element> files = list(r.op, "ZESRV_SR_FILE_LIST");
        Element d = find("property", "sgenr", r.p("sBldgNo"));
        double hours = num(attr(d, "holdHours"), 48);
        String amount = r.p("sReserveAmt").isEmpty() ? attr(d, "fee") : r.p("sReserveAmt");
        Element res = data.createElement("reservation");
        Date now = new Date();
        set(res, "no", String.valueOf(next("reservation", "no", 6000001)), "partner", partner, "unit", u.getAttribute("id"), "amount", amount,
                "receipt", Payments.reference(partner, amount), "state", "PENDING", "created", stamp(now),
                "until", stamp(new Date(now.getTime() + (long) (hours * 3600000))), "docs", String.valueOf(files.size()), "recnnr", "",
                "campaign", r.p("sCampaignID"));
        for (Element f : files) {
            Element doc = data.createElement("doc");
            set(doc, "name", text(f, "DocuName"), "type", text(f, "fileType"), "size", text(f, "fileSize"), "bytes", String.valueOf(text(f, "FileContent").length()));
            res.appendChild(doc);
        }
        first("reservations").appendChild(res);
        u.setAttribute("state", RESERVED);
        return row("Reservation", "PARTNER", partner, "LEAD", "", "RECEIPT_NO", res.getAttribute("receipt"), "RESERV_NO", res.getAttribute("no"), "TICKET_STAT", "PENDING")
                + row("Message", "TYPE", "S", "MESSAGE", "Enquiry Successful");
    }

    private static String reservationRow(String partner, String lead, String receipt, String reservation) {
        return row("Reservation", "PARTNER", partner, "LEAD", lead, "RECEIPT_NO", receipt, "RESERV_NO", reservation);
    }

    /** The gateway's answer for a reservation fee: an accepted payment confirms the reservation; any other leaves it to be released. */
    private static String paymentUpdate(Req r) {
        String ref = "";
        for (Element e : list(r.op, "PAYMT_REFNO")) ref = e.getTextContent().trim();
        Element res = find("reservation", "receipt", ref);
        Payments.Payment p = Payments.payment(ref);
        if (res == null || p == null) return error("No reservation is waiting for the payment " + ref);
        if (!"PAID".equals(p.state) && !"CONFIRMED".equals(p.state)) return error("The payment " + ref + " was not accepted by the gateway");
        p.state = "CONFIRMED";
        res.setAttribute("state", "RESERVED");
        if (!r.p("sOffer").isEmpty()) set(res, "offer", r.p("sOffer"), "subOffer", r.p("sSubOffer"));
        String until = res.getAttribute("until");
        Element d = find("property", "sgenr", ((Element) find("unit", "id", res.getAttribute("unit")).getParentNode()).getAttribute("sgenr"));
        return row("Reservation", "RESERVENO", res.getAttribute("no"), "RESERVEDAYS", until.substring(0, 4) + "-" + until.substring(4, 6) + "-" + until.substring(6, 8),
                "TIME", until.substring(8, 10) + ":" + until.substring(10, 12), "HOURS", String.valueOf((int) num(attr(d, "holdHours"), 48)),
                "RECNNR", res.getAttribute("recnnr"), "OBJECT_ID", res.getAttribute("no"));
    }

    /** A declined or cancelled payment: the unit is free again and its pending reservation is cancelled. */
    private static String release(Req r) {
        Element u = unit(r);
        if (u == null) return error("The unit " + r.p("sFlatUnit") + " is not found");
        if (r.p("sbookStatus").isEmpty() && RESERVED.equals(u.getAttribute("state"))) {
            for (Element res : list(data, "reservation"))
                if (res.getAttribute("unit").equals(u.getAttribute("id")) && "PENDING".equals(res.getAttribute("state"))) {
                    res.setAttribute("state", "CANCELLED");
                    u.setAttribute("state", AVAILABLE);
                }
        }
        return row("Table1", "Message", "");
    }

    /** Documents (and the offer) for a reservation of the partner. */
    private static String uploadDocs(Req r) {
        String no = "";
        for (Element e : list(r.op, "ZZ_RESERVE_NO")) no = e.getTextContent().trim();
        Element res = find("reservation", "no", no);
        if (res == null || !res.getAttribute("partner").equals(r.p("sPartner"))) return error("The reservation " + no + " is not found");
        for (Element f : list(r.op, "ZESRV_SR_FILE_LIST")) {
            Element doc = data.createElement("doc");
            set(doc, "name", text(f, "DocuName"), "type", text(f, "fileType"), "size", text(f, "fileSize"), "bytes", String.valueOf(text(f, "FileContent").length()));
            res.appendChild(doc);
        }
        res.setAttribute("docs", String.valueOf(list(res, "doc").size()));
        if (!r.p("sOffer").isEmpty()) set(res, "offer", r.p("sOffer"), "subOffer", r.p("sSubOffer"));
        return row("Reservation", "SUCCESS", "X", "RECEIPT_NO", res.getAttribute("receipt"))
                + row("Message", "TYPE", "S", "MESSAGE", "The reservation " + no + " has " + res.getAttribute("docs") + " documents");
    }

    /** Documents to upload for a process (BK booking unless asked otherwise) and company code. */
    private static String documents(Req r) {
        String process = r.p("sProcessID").isEmpty() ? "BK" : r.p("sProcessID");
        StringBuilder sb = new StringBuilder();
        int counter = 1;
        for (Element d : list(data, "document"))
            if (d.getAttribute("process").equals(process) && (r.p("sBukrs").isEmpty() || r.p("sBukrs").equals(d.getAttribute("bukrs"))))
                sb.append(row("Documents", "BUKRS", d.getAttribute("bukrs"), "BP_TYPE", "1", "PROCESS_ID", process, "DOC_LEVEL", "1",
                        "RECNTYPE", r.p("sContractType"), "COUNTER", String.valueOf(counter++), "DOC_NAME", d.getAttribute("name"),
                        "CATEGORY", d.getAttribute("category"), "SUB_CATEGORY", "", "NO_DISPLAY", "", "MANDATORY", d.getAttribute("mandatory"), "NO_MULTIPLE_FILE", ""));
        return sb.length() == 0 ? row("Table1", "Message", "No documents are set up for this request") : sb.toString();
    }

    private static String txnStatus(String process) {
        StringBuilder sb = new StringBuilder();
        for (Element s : list(data, "txnStatus"))
            if (s.getAttribute("process").equals(process))
                sb.append(row("STATUS", "MANDT", "100", "PROCESS_TYPE", process, "STSMA", "Z" + process, "ESTAT", s.getAttribute("estat"),
                        "TXT30", s.getAttribute("text"), "MOB_TXT30", s.getAttribute("text")));
        return sb.length() == 0 ? row("Table1", "Message", "No status steps for " + process) : sb.toString();
    }
}
