/*
 * Stand-in server (see StubServer): the operations of the e-services app's property search, details, reservation and appointments, working on stubs/server/data.xml.
 */
package stubserver;

import static stubserver.StubServer.*;

import org.w3c.dom.Element;

import java.util.LinkedHashMap;
import java.util.Map;

final class LegacySearch {

    private LegacySearch() {
    }

    /** The reply to an operation of this area, or null when the operation is not one of its. */
    static String serve(Req r) {
        switch (r.op.getTagName()) {
            case "GetMS_PrSearchAreaCountNSpecialOffers": return areasAndOffers(r, false);
            case "GetMS_PrSearchSpecialOffers": return areasAndOffers(r, true);
            case "GetMS_PrSearchAreaBldgList": return buildings(r, false);
            case "GetMS_PrSearchSpecialOfferBldgList": return buildings(r, true);
            default: return null;
        }
    }

    /** The areas with their number of buildings of the type (with an offer, if asked) and the available units on offer. */
    private static String areasAndOffers(Req r, boolean offersOnly) {
        String prType = r.p("sPrType");
        Map<String, Integer> counts = new LinkedHashMap<>();
        StringBuilder offers = new StringBuilder();
        for (Element b : list(data, "building")) {
            if (!prType.isEmpty() && !prType.equalsIgnoreCase(b.getAttribute("type"))) continue;
            boolean offered = false;
            for (Element u : list(b, "unit")) {
                if (!AVAILABLE.equals(u.getAttribute("state")) || u.getAttribute("offer").isEmpty()) continue;
                offered = true;
                Element t = find("unitType", "code", u.getAttribute("type")), g = find("group", "id", b.getAttribute("group"));
                offers.append(row("SpecialOffers", "Intreno", u.getAttribute("id"), "Xwetext", find("location", "swenr", b.getAttribute("location")).getAttribute("name"),
                        "ZzcurrUsageEn", find("usage", "code", t.getAttribute("usage")).getAttribute("name"), "ZzunitType", t.getAttribute("code"),
                        "UnitDesc", t.getAttribute("desc"), "NoRooms", t.getAttribute("rooms"), "Unitprice", u.getAttribute("rent"),
                        "Measvalue", u.getAttribute("area"), "EsrvStat", find("state", "code", u.getAttribute("state")).getAttribute("name"),
                        "GrpSgenr", g.getAttribute("id"), "GrpNamEn", g.getAttribute("name"), "GrpGisInfo", b.getAttribute("lat") + "," + b.getAttribute("long"),
                        "Doctype", "", "Component", "", "Url", photo(r, b), "OfferEn", u.getAttribute("offer"), "ZzflUnitNo", u.getAttribute("no")));
            }
            if (offered || !offersOnly) counts.merge(b.getAttribute("location"), 1, Integer::sum);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> c : counts.entrySet())
            sb.append(row("AreaCounts", "bldgcount", String.valueOf(c.getValue()), "Xwetext", find("location", "swenr", c.getKey()).getAttribute("name"), "Swenr", c.getKey()));
        return sb.append(offers).toString();
    }

    /** The search's result rows (StubServer.search) for one area: its available units, or only those on offer. */
    private static String buildings(Req r, boolean offersOnly) {
        for (Element e : list(r.op, "sPrType")) e.setTextContent(e.getTextContent().trim().toUpperCase());
        Element swenr = r.op.getOwnerDocument().createElement("oSwenr");
        r.op.appendChild(swenr).appendChild(r.op.getOwnerDocument().createElement("Swenr")).setTextContent(r.p("Swenr"));
        r.op.appendChild(r.op.getOwnerDocument().createElement("SpecialOffer")).setTextContent(String.valueOf(offersOnly));
        return search(r);
    }
}
