/*
 * Stand-in server (see StubServer): the operations of the e-services app's log-in, registration, notifications, surveys, profile and FAQ, working on stubs/server/data.xml.
 */
package stubserver;

import static stubserver.StubServer.*;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.List;

public final class EServices {

    private EServices() {
    }

    /** The captcha last generated for this device, as its user reads it off the screen; null if none. */
    public static String captcha(String deviceId) {
        synchronized (StubServer.class) {
            return captchas.get(deviceId);
        }
    }

    /** The reply to an operation of this area, or null when the operation is not one of its. */
    static String serve(Req r) {
        switch (r.op.getTagName()) {
            case "GetAD_AuthenticateUser": return login(r);
            case "GETSPFM_SAVE_LOGIN_CHK_BROWSER": return browserLog(r);
            case "GET_ButtonsEnabled":
                return row("GET_ButtonsEnabledResponse", "GET_ButtonsEnabledResult", find("user", "id", sessionUser(r)).getAttribute("buttons"));
            case "SetAD_ForgotPassword": return forgotPassword(r);
            case "SetAD_ForgotPasswordOTP": return resetPassword(r);
            case "SetAD_ForgotUserID": return forgotUserId(r);
            case "GetSPWS_ValidateUser": return validateUser(r);
            case "SetAD_CheckAndCreateUser": return createUser(r);
            case "GETSPFM_NOTIFICATIONS_GET": return notifications(r);
            case "GETSPFM_GET_BP_SURVEYS": return surveys(r);
            case "GetSPFM_PartnerDetails": return partnerDetails(r);
            case "SetSPFM_UpdatePartnerDetails": return updatePartnerDetails(r);
            case "GetPartnerDetailsRentalUnits": return rentalUnits(r);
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

    /** Partner number and e-mail of an account: a reset code goes to its e-mail and mobile. */
    private static String forgotPassword(Req r) {
        if (badCaptcha(r)) return error("The captcha is not correct");
        List<Element> users = users(r.p("sEMailID"), "", r.p("sPartnerID"));
        if (r.p("sPartnerID").isEmpty() || users.isEmpty()) return error("No account is registered with this partner number and e-mail");
        String otp = otp();
        resetOtps.put(r.p("sPartnerID"), otp);
        send(otp, "Your password reset code is " + otp, users.get(0).getAttribute("email"), users.get(0).getAttribute("mobile"));
        return row("MailSent", "Status", "The OTP has been sent to your registered e-mail and mobile");
    }

    private static String resetPassword(Req r) {
        Element u = find("user", "id", r.p("sUserID"));
        String otp = u == null ? null : resetOtps.get(u.getAttribute("partner"));
        if (otp == null || !otp.equals(r.p("sOTP"))) return error("The OTP is not valid");
        resetOtps.remove(u.getAttribute("partner"));
        u.setAttribute("password", r.p("sNewPassword"));
        return row("PasswordChanged", "Status", "Your password has been changed");
    }

    private static String forgotUserId(Req r) {
        for (Element u : list(data, "user")) {
            if (!u.getAttribute("partner").equals(r.p("sPartnerID"))) continue;
            send(null, "Your user ID is " + u.getAttribute("id"), u.getAttribute("email"), u.getAttribute("mobile"));
            return row("MailSent", "Status", "Your user ID has been sent to your registered e-mail and mobile");
        }
        return error("No account is registered with this partner number");
    }

    /** A tenant without a log-in proves who they are: partner number with its e-mail or mobile, and the captcha. */
    private static String validateUser(Req r) {
        if (!r.p("sCaptcha").equals(captchas.get(r.h("deviceID")))) return error("The captcha is not correct");
        Element d = details(r.p("sPartner"));
        if (d == null || !(r.p("sEMail").isEmpty() ? r.p("sMobile").equals(d.getAttribute("MOBILE_NO")) : r.p("sEMail").equalsIgnoreCase(d.getAttribute("EMAIL_ID"))))
            return error("The partner number does not match this e-mail or mobile");
        if (find("user", "partner", r.p("sPartner")) != null) return error("This partner number is already registered");
        return row("Validation", "validate", "2");
    }

    /** Creates the log-in of an existing partner (a new reserver gets the partner number as user ID). */
    private static String createUser(Req r) {
        String id = r.p("sUserID"), partner = r.p("sPartner");
        Element d = details(partner), p = find("partner", "id", partner);
        if (p == null) return row("Table1", "Message", "The partner number is not known");
        if (find("user", "id", id) != null) return row("Table1", "Message", "The user ID " + id + " is already taken");
        Element u = data.createElement("user");
        set(u, "id", id, "password", r.p("sPwd"), "partner", partner, "email", d != null ? attr(d, "EMAIL_ID") : p.getAttribute("email"),
                "mobile", d != null ? attr(d, "MOBILE_NO") : p.getAttribute("mobile"), "buttons", "1,7");
        first("users").appendChild(u);
        return user(u);
    }

    /** The general notifications and those of the signed-in user's partner. */
    private static String notifications(Req r) {
        String user = sessions.get(r.h("SID"));
        String partner = user == null ? "" : find("user", "id", user).getAttribute("partner");
        StringBuilder sb = new StringBuilder();
        for (Element n : list(data, "notification"))
            if (n.getAttribute("partner").isEmpty() || n.getAttribute("partner").equals(partner))
                sb.append(row("Return", "TITLE", n.getAttribute("title"), "NOTIF_DESCR", n.getAttribute("text"), "SCHEDULE_DATE", n.getAttribute("date")));
        return sb.toString();
    }

    private static String surveys(Req r) {
        String partner = find("user", "id", sessionUser(r)).getAttribute("partner");
        StringBuilder sb = new StringBuilder();
        for (Element s : list(data, "survey"))
            if (s.getAttribute("partner").equals(partner))
                sb.append(row("Survey", "SURVEY", s.getAttribute("id"), "DESCRIPTION", s.getAttribute("desc"), "START_DATE", s.getAttribute("start"),
                        "END_DATE", s.getAttribute("end"), "URL", s.getAttribute("url")));
        return sb.toString();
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

    /** The rental units (under contract) of the partner with this mobile or e-mail. */
    private static String rentalUnits(Req r) {
        List<Element> users = users(r.p("emailID"), r.p("mobileNo"), "");
        if (users.isEmpty()) return error("No tenant is registered with this mobile or e-mail");
        StringBuilder units = new StringBuilder();
        for (Element c : list(data, "contract"))
            if (c.getAttribute("partner").equals(users.get(0).getAttribute("partner"))) units.append(units.length() == 0 ? "" : ",").append(c.getAttribute("unit"));
        return row("GetPartnerDetailsRentalUnitsResponse", "GetPartnerDetailsRentalUnitsKEYResult", units.toString());
    }

    /** The e-services details of a partner (data.xml partnerDetails), or null. */
    private static Element details(String partner) {
        return find("partnerDetails", "partner", partner);
    }
}
