/*
 * Stand-in server (see StubServer): the operations of the older screens (hot deals, e-mail enquiry, older booking, book now, dream-home map), working on stubs/server/data.xml.
 */
package stubserver;

import static stubserver.StubServer.*;

import org.w3c.dom.Element;

public final class OlderScreens {

    private OlderScreens() {
    }

    /** An attribute of a kept enquiry, or null when there is no enquiry with that number. */
    public static String enquiry(String no, String attribute) {
        synchronized (StubServer.class) {
            Element enquiry = find("enquiry", "no", no);
            return enquiry == null ? null : enquiry.getAttribute(attribute);
        }
    }

    /** The reply to an operation of this area, or null when the operation is not one of its. */
    static String serve(Req r) {
        switch (r.op.getTagName()) {
            case "SetSPFM_CreateProspectPartner": return prospect(r);
            case "SetSPFM_CreateEnquiryOfPartner": return enquiry(r);
            case "GetMS_PropertySearchResidential": return catalogue(r, "RES");
            case "GetMS_PropertySearchCommercial": return catalogue(r, "COM");
            default: return null;
        }
    }

    /** A guest who passes the captcha becomes a prospect partner, with a session for the enquiry that follows. */
    private static String prospect(Req r) {
        if (badCaptcha(r) || r.p("sCaptcha").isEmpty()) return error("The captcha is not correct");
        Element p = data.createElement("partner");
        set(p, "id", String.valueOf(next("partner", "id", 0)), "name", (r.p("sFirstName") + " " + r.p("sLastName")).trim(), "type", "PROSPECT",
                "email", r.p("sEmail"), "mobile", r.p("sMobile"));
        first("partners").appendChild(p);
        String sid = java.util.UUID.randomUUID().toString();
        sessions.put(sid, "");
        return row("Enquiry", "sEnquiryRequest", p.getAttribute("id")) + row("Session", "SID", sid);
    }

    /** An enquiry of a partner (tenant or prospect) about a unit: kept with its own number. */
    private static String enquiry(Req r) {
        sessionUser(r);
        if (find("partner", "id", r.p("sPartnerID")) == null) return error("Unknown partner " + r.p("sPartnerID"));
        Element e = data.createElement("enquiry");
        set(e, "no", String.valueOf(6100001 + list(data, "enquiry").size()), "partner", r.p("sPartnerID"), "roType", r.p("sROType"),
                "usage", r.p("sCurUasge"), "unitType", r.p("sUnitType"), "location", r.p("sLocation"), "building", r.p("sBldgNo"),
                "flat", r.p("sFlatUnit"), "price", r.p("sUnitPrice"), "message", r.p("sMessage"));
        first("enquiries").appendChild(e);
        return row("SetSPFM_CreateEnquiryOfPartnerResponse", "SetSPFM_CreateEnquiryOfPartnerResult", e.getAttribute("no"));
    }

    /** The whole catalogue of a property type: every unit (PmResult) and a picture row per building that has a photo. */
    private static String catalogue(Req r, String prType) {
        StringBuilder sb = new StringBuilder();
        for (Element b : list(data, "building")) {
            if (!prType.equals(b.getAttribute("type"))) continue;
            Element g = find("group", "id", b.getAttribute("group"));
            String gis = b.getAttribute("lat") + "," + b.getAttribute("long");
            String location = find("location", "swenr", b.getAttribute("location")).getAttribute("name");
            String photo = photo(r, b);
            if (!photo.isEmpty())
                sb.append(row("BuildingImages", "Id", b.getAttribute("sgenr"), "Bukrs", b.getAttribute("bukrs"), "Swenr", b.getAttribute("location"),
                        "Sgenr", b.getAttribute("sgenr"), "GrpSgenr", g.getAttribute("id"), "Doctype", "IMG", "Component", "", "Url", photo));
            for (Element u : list(b, "unit")) {
                Element t = find("unitType", "code", u.getAttribute("type")), usage = find("usage", "code", t.getAttribute("usage"));
                String offer = u.getAttribute("offer").isEmpty() ? "" : "X";
                sb.append(row("PmResult", "Id", u.getAttribute("id"), "RoType", t.getAttribute("roType"), "Intreno", u.getAttribute("id"),
                        "Objnr", u.getAttribute("id"), "Bukrs", b.getAttribute("bukrs"), "Swenr", b.getAttribute("location"), "Xwetext", location,
                        "Sgenr", b.getAttribute("sgenr"), "Xgetxt", b.getAttribute("name"), "Smenr", u.getAttribute("no"), "ZzgisInfo", gis,
                        "Xmetxt", t.getAttribute("desc"), "ZzcurrUsage", usage.getAttribute("code"), "ZzcurrUsageEn", usage.getAttribute("name"),
                        "ZzcurrUsageAr", "", "ZzflUnitNo", u.getAttribute("no"), "ZzunitType", t.getAttribute("code"), "UnitDesc", t.getAttribute("desc"),
                        "UnitDescAr", "", "NoRooms", t.getAttribute("rooms"), "ZzassoFlatNo", "", "ZzblockNam", "", "Unitprice", u.getAttribute("rent"),
                        "Measvalue", u.getAttribute("area"), "Measunit", "FT2", "Tplnr", u.getAttribute("id"), "Stat", u.getAttribute("state"),
                        "EsrvStat", find("state", "code", u.getAttribute("state")).getAttribute("name"), "EsrvStatAr", "",
                        "GrpSgenr", g.getAttribute("id"), "GrpNamEn", g.getAttribute("name"), "GrpNamAr", "", "GrpGisInfo", gis,
                        "Invalid", "", "HotDeal", offer, "OfferEn", u.getAttribute("offer")));
            }
        }
        return sb.toString();
    }
}
