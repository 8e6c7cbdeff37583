/*
 * Stand-in server (see StubServer): the operations of the e-services app's log-in, registration, notifications, surveys, profile and FAQ, working on stubs/server/data.xml.
 */
package stubserver;

import static stubserver.StubServer.*;

import org.w3c.dom.Element;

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
            case "SetAD_CheckAndCreateUser": return createUser(r);
            default: return null;
        }
    }

    /** A log-in for a partner that has none (a new reserver gets the partner number as user ID). */
    private static String createUser(Req r) {
        String id = r.p("sUserID"), partner = r.p("sPartner");
        Element p = find("partner", "id", partner);
        if (p == null) return row("Table1", "Message", "The partner number is not known");
        if (find("user", "id", id) != null) return row("Table1", "Message", "The user ID " + id + " is already taken");
        Element u = data.createElement("user");
        set(u, "id", id, "password", r.p("sPwd"), "partner", partner, "email", p.getAttribute("email"), "mobile", p.getAttribute("mobile"));
        first("users").appendChild(u);
        return user(u);
    }

    private static String login(Req r) {
        if (badCaptcha(r)) return error("The captcha is not correct");
        Element u = find("user", "id", r.p("sUserID"));
        if (u == null || !u.getAttribute("password").equals(r.p("sPassword"))) return error("Invalid user ID or password");
        return user(u) + session(u);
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
}
