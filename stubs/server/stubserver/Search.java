/*
 * Stand-in server (see StubServer): the operations of the booking app's search, filter, map and favourites, working on stubs/server/data.xml.
 */
package stubserver;

import static stubserver.StubServer.*;

import org.w3c.dom.Element;

final class Search {

    private Search() {
    }

    /** The reply to an operation of this area, or null when the operation is not one of its. */
    static String serve(Req r) {
        switch (r.op.getTagName()) {
            case "GET_PM_RESERVE_FAVOURITES": return favourites(r);
            case "SET_PM_RESERVE_FAVOURITES": return saveFavourites(r);
            default: return null;
        }
    }

    /** The signed-in partner's favourite units, one FAV row each (FAVOURITE = X). */
    private static String favourites(Req r) {
        String partner = partner(r);
        if (partner == null) return error("These favourites belong to another partner");
        StringBuilder sb = new StringBuilder();
        for (Element f : list(first("favourites"), "favourite"))
            if (f.getAttribute("partner").equals(partner))
                sb.append(row("FAV", "MANDT", "", "INTRENO", f.getAttribute("intreno"), "BUKRS", f.getAttribute("bukrs"), "PARTNER", partner,
                        "ZTIME_STMP", f.getAttribute("stamp"), "SGENR", f.getAttribute("sgenr"), "SWENR", f.getAttribute("swenr"),
                        "ZZ_FLAT_NO", f.getAttribute("flat"), "FAVOURITE", "X"));
        return sb.toString();
    }

    /** Each ZRE_FAVOURIT_LOG entry adds the unit to the partner's favourites (FAVOURITE = X) or takes it off (empty). */
    private static String saveFavourites(Req r) {
        String partner = partner(r);
        if (partner == null) return error("These favourites belong to another partner");
        Element favourites = first("favourites");
        for (Element log : list(r.op, "ZRE_FAVOURIT_LOG")) {
            String unit = text(log, "INTRENO");
            for (Element f : list(favourites, "favourite"))
                if (f.getAttribute("partner").equals(partner) && f.getAttribute("intreno").equals(unit)) favourites.removeChild(f);
            if (!"X".equals(text(log, "FAVOURITE"))) continue;
            Element f = data.createElement("favourite");
            set(f, "partner", partner, "intreno", unit, "bukrs", text(log, "BUKRS"), "sgenr", text(log, "SGENR"), "swenr", text(log, "SWENR"),
                    "flat", text(log, "ZZ_FLAT_NO"), "stamp", stamp(new java.util.Date()));
            favourites.appendChild(f);
        }
        return "";
    }

    /** The session user's partner, when the request's sPartner is that partner; null otherwise. */
    private static String partner(Req r) {
        String partner = find("user", "id", sessionUser(r)).getAttribute("partner");
        return partner.equals(r.p("sPartner")) ? partner : null;
    }
}
