/*
 * Stand-in server (see StubServer): the operations of the e-services app's log-in, registration, notifications, surveys, profile and FAQ, working on stubs/server/data.xml.
 */
package stubserver;

import static stubserver.StubServer.*;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class EServices {

    private EServices() {
    }

    /** The reply to an operation of this area, or null when the operation is not one of its. */
    static String serve(Req r) {
        switch (r.op.getTagName()) {
            case "GetAD_AuthenticateUser": return login(r);
            case "GETSPFM_SAVE_LOGIN_CHK_BROWSER": return browserLog(r);
            case "GET_ButtonsEnabled":
                return row("GET_ButtonsEnabledResponse", "GET_ButtonsEnabledResult", find("user", "id", sessionUser(r)).getAttribute("buttons"));
            case "GetSPFM_PartnerDetails": return partnerDetails(r);
            case "SetSPFM_UpdatePartnerDetails": return updatePartnerDetails(r);
            default: return null;
        }
    }

    private static String login(Req r) {
        if (badCaptcha(r)) return error("The captcha is not correct");
        Element u = find("user", "id", r.p("sUserID"));
        if (u == null || !u.getAttribute("password").equals(r.p("sPassword"))) return error("Invalid user ID or password");
        Element p = find("partner", "id", u.getAttribute("partner"));
        return row("User", "BpName", p.getAttribute("name"), "EMail", u.getAttribute("email"), "Mobile", u.getAttribute("mobile"),
                "tenantNumber", p.getAttribute("id"), "Type", attr(details(p.getAttribute("id")), "TYPE"), "pmUser", "", "DgUser", "")
                + session(u);
    }

    /** Logs the device a user signed in from. */
    private static String browserLog(Req r) {
        String user = sessionUser(r);
        Element entry = data.createElement("login");
        set(entry, "user", user, "partner", r.p("sPartnerID"), "agent", r.p("sUserAgent"), "browser", r.p("sBrowser"),
                "version", r.p("sVersion"), "os", r.p("sOS"), "bit", r.p("sOSBit"));
        first("browserLog").appendChild(entry);
        return row("Return", "TYPE", "S", "MESSAGE", "Login saved", "LOG_NO", String.valueOf(list(data, "login").size()));
    }

    private static String partnerDetails(Req r) {
        sessionUser(r);
        Element p = find("partner", "id", r.p("sPartnerID")), d = details(r.p("sPartnerID"));
        if (p == null || d == null) return error("The partner number is not known");
        StringBuilder sb = new StringBuilder("<Table1>").append(el("PARTNER", p.getAttribute("id"))).append(el("BP_NAME", p.getAttribute("name")))
                .append(el("EMIRATES_NO", p.getAttribute("eid"))).append(el("PASSPORT_NO", p.getAttribute("passport")));
        for (int i = 0; i < d.getAttributes().getLength(); i++) {
            Node a = d.getAttributes().item(i);
            if (!a.getNodeName().equals("partner")) sb.append(el(a.getNodeName(), a.getNodeValue()));
        }
        return sb.append("</Table1>").toString();
    }

    /** Saves the partner's details as the app sends them (a Table1 in xmlPartner); the partner's log-ins take its e-mail and mobile. */
    private static String updatePartnerDetails(Req r) {
        sessionUser(r);
        Element t;
        try {
            t = (Element) parse(r.p("xmlPartner")).getElementsByTagName("Table1").item(0);
        } catch (Exception e) {
            return error("The partner details are not readable");
        }
        String partner = t.getElementsByTagName("PARTNER").item(0).getTextContent().trim();
        Element d = details(partner);
        if (d == null) return row("SetSPFM_UpdatePartnerDetailsResponse", "SetSPFM_UpdatePartnerDetailsResult", "false");
        for (Element f : list(t, "*")) {
            String name = f.getTagName(), value = f.getTextContent().trim();
            if (name.matches("PARTNER|BP_NAME|EMIRATES_NO|PASSPORT_NO|OLDPASSWORD|PASSWORD|USERID")) continue;
            d.setAttribute(name, value);
            for (Element u : list(data, "user")) {
                if (!u.getAttribute("partner").equals(partner) || value.isEmpty()) continue;
                if (name.equals("EMAIL_ID")) u.setAttribute("email", value);
                if (name.equals("MOBILE_NO")) u.setAttribute("mobile", value);
            }
        }
        return row("SetSPFM_UpdatePartnerDetailsResponse", "SetSPFM_UpdatePartnerDetailsResult", "true");
    }

    /** The e-services details of a partner (data.xml partnerDetails), or null. */
    private static Element details(String partner) {
        return find("partnerDetails", "partner", partner);
    }
}
