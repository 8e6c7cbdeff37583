/*
 * Stand-in for the app's backend, the SOAP web service PropertyWS.asmx and its one tunnel method
 * fnePropertyWS (not the real server, which can't be had). A small server on the JDK's HTTP server
 * at 127.0.0.1:8089 (R.string.SOAP_ADDRESS). It opens the SecuredWebServiceHeader1 and fnePropertyWS
 * contents as the app's EncryptionHelper seals them (AES-256-CBC, base64; key and IV read from
 * src/main/res/values/settings.xml), dispatches on the inner operation element, does the work on
 * stubs/server/data.xml (loaded at start, changed in memory) and answers in the reply format the
 * screens parse, sealed the same way. An operation that needs a session answers HTTP 251 to an
 * unknown SID. Start: main() (from the project root), or start()/stop() from tests.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

public final class StubServer {

    public static final int PORT = 8089;
    static final String SETTINGS = "src/main/res/values/settings.xml", DATA = "stubs/server/data.xml", PAGES = "stubs/server/pages";
    static final String AVAILABLE = "E0001";

    private static HttpServer server;
    static Document data;
    private static String key, iv;
    static final SecureRandom random = new SecureRandom();
    // SID -> user id; device -> captcha; address -> last OTP / message; partner -> reset OTP
    static final Map<String, String> sessions = new HashMap<>(), captchas = new HashMap<>(),
            otps = new HashMap<>(), mail = new HashMap<>(), resetOtps = new HashMap<>();
    // device -> user ids it may pick after an OTP that matched several accounts
    private static final Map<String, Set<String>> pickable = new HashMap<>();

    private static final String SERVING = "stubserver.serving";
    private static final Runnable STOP = StubServer::stop;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server on http://127.0.0.1:" + PORT + "/PropertyWS.asmx");
    }

    /**
     * Starts the server; later calls do nothing while it serves. A test sandbox with other settings (native graphics) loads its
     * own copy of this class: the copy that starts takes the port over from the one serving, and hands it back the same way.
     */
    public static synchronized void start() throws Exception {
        Object serving = System.getProperties().get(SERVING);
        if (server != null && serving == STOP) return;
        if (serving instanceof Runnable) ((Runnable) serving).run();
        for (Element s : list(parse(read(SETTINGS)), "string")) {
            if (s.getAttribute("name").equals("ws_key")) key = s.getTextContent();
            if (s.getAttribute("name").equals("ws_iv")) iv = s.getTextContent();
        }
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", StubServer::handle);
        server.createContext("/gateway/", Payments::gateway);
        server.createContext("/pages/", StubServer::page);
        server.start();
        System.getProperties().put(SERVING, STOP);
    }

    /** Back to the data file as it stands, with no sessions, codes or payments (a new test begins here). */
    public static synchronized void reset() throws Exception {
        data = parse(read(DATA));
        for (Map<?, ?> m : Arrays.asList(sessions, captchas, otps, mail, resetOtps, pickable)) m.clear();
        Payments.reset();
    }

    /** Stops the server; outside the lock, so that a request still being answered can finish (stop waits for it). */
    public static void stop() {
        HttpServer running;
        synchronized (StubServer.class) {
            running = server;
            server = null;
        }
        if (running != null) running.stop(0);
    }

    /** What GET_SERVICE_STATUS answers from now on (StatusCode 0 = the app shows the message and closes). */
    public static synchronized void setServiceStatus(String code, String message) {
        first("StatusCode").setTextContent(code);
        first("StatusMsg").setTextContent(message);
    }

    /** A field of the service status the server sends (data.xml serviceStatus). */
    public static synchronized String serviceStatus(String field) {
        return first(field).getTextContent();
    }

    /** Whether the server has this session open. */
    public static synchronized boolean isSession(String sid) {
        return sessions.containsKey(sid);
    }

    /** The captcha last generated for this device, as its user reads it off the picture; null if none. */
    public static synchronized String captcha(String deviceId) {
        return captchas.get(deviceId);
    }

    /** The last one-time password sent to this e-mail or mobile, as its owner reads it; null if none. */
    public static synchronized String lastOtp(String emailOrMobile) {
        return otps.get(emailOrMobile.toLowerCase());
    }

    /** The last message sent to this e-mail or mobile; null if none. */
    public static synchronized String lastMessage(String emailOrMobile) {
        return mail.get(emailOrMobile.toLowerCase());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            Document envelope = parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            Req r = new Req(parse("<h>" + crypt(Cipher.DECRYPT_MODE, text(envelope, "SecuredWebServiceHeader1")) + "</h>"),
                    parse(crypt(Cipher.DECRYPT_MODE, text(envelope, "fnePropertyWS"))).getDocumentElement(),
                    "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath());
            String xml;
            synchronized (StubServer.class) {
                xml = dispatch(r);
            }
            reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body><fnePropertyWSResponse xmlns=\"http://tempuri.org/\"><fnePropertyWSResult>"
                    + crypt(Cipher.ENCRYPT_MODE, "<NewDataSet>" + xml + "</NewDataSet>")
                    + "</fnePropertyWSResult></fnePropertyWSResponse></soap:Body></soap:Envelope>";
        } catch (SessionExpired e) {
            status = 251;
            reply = "Session expired";
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = String.valueOf(e);
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The other operations, by area of the app: each answers null to an operation it does not serve. */
    private static final List<Function<Req, String>> AREAS = Arrays.asList(Payments::serve, Search::serve, Details::serve,
            Account::serve, EServices::serve, Contracts::serve, Dues::serve, Requests::serve, LegacySearch::serve, OlderScreens::serve,
            OlderBooking::serve, BookNow::serve);

    /** A page or file the app opens (FAQ, terms, PDFs): served as it stands in stubs/server/pages/. */
    private static void page(HttpExchange exchange) throws IOException {
        java.nio.file.Path file = Paths.get(PAGES, exchange.getRequestURI().getPath().substring("/pages/".length())).normalize();
        byte[] out = file.startsWith(PAGES) && Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
        String name = file.toString();
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".xml") ? "text/xml; charset=utf-8" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(out.length == 0 ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String dispatch(Req r) {
        String op = r.op.getTagName();
        switch (op) {
            case "GET_SERVICE_STATUS": return serviceStatus(r);
            case "GetMS_PropertySearchParameter": return searchParameters(r.p("propertyType"));
            case "GetMS_PrSearchAreaBldgListFilter": return search(r);
            case "generateCaptcha": return captcha(r);
            case "GetAD_AuthenticateUserReservation": return login(r);
            case "LoginEmailMobilebyOTP": return sendLoginOtp(r);
            case "GetUserDetailsbyEmailMobile_ValidateOTP": return validateLoginOtp(r);
            case "LoginbyPartnerIDUserName": return loginByPartner(r);
            case "SetAD_ForgotPasswordbyEmailMobile": return forgotPassword(r);
            case "SetAD_ForgotPasswordOTP_PartnerID": return resetPassword(r);
            case "SetAD_ForgotUserIDbyEmailMobile": return forgotUserId(r);
            case "SetAD_CheckAndCreateReservationUser": return signUp(r);
            case "setAD_logoutUser": return logout(r);
            default:
                for (Function<Req, String> area : AREAS) {
                    String xml = area.apply(r);
                    if (xml != null) return xml;
                }
                throw new IllegalArgumentException("Operation not served: " + op);
        }
    }

    // ---- start-up and search

    private static String serviceStatus(Req r) {
        StringBuilder sb = new StringBuilder("<Status>");
        for (Node n = first("serviceStatus").getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) sb.append(el(n.getNodeName(), n.getTextContent()));
        return sb.append(el("WSPath", r.url)).append("</Status>").toString();
    }

    private static String searchParameters(String prType) {
        StringBuilder sb = new StringBuilder();
        Set<String> locations = new LinkedHashSet<>(), roTypes = new LinkedHashSet<>();
        for (Element b : list(data, "building")) {
            if (!prType.isEmpty() && !prType.equalsIgnoreCase(b.getAttribute("type"))) continue;
            Element g = find("group", "id", b.getAttribute("group"));
            sb.append(row("Building", "GrpSgenr", g.getAttribute("id"), "GrpNameEng", g.getAttribute("name"), "GrpNameArb", "",
                    "Sgenr", b.getAttribute("sgenr"), "Swenr", b.getAttribute("location"), "Xgetxt", b.getAttribute("name")));
            locations.add(b.getAttribute("location"));
        }
        for (String swenr : locations)
            sb.append(row("Location", "Swenr", swenr, "Xwetext", find("location", "swenr", swenr).getAttribute("name")));
        for (Element t : list(data, "unitType")) {
            Element usage = find("usage", "code", t.getAttribute("usage"));
            if (!prType.isEmpty() && !prType.equalsIgnoreCase(usage.getAttribute("prType"))) continue;
            sb.append(row("Unit", "UnitType", t.getAttribute("code"), "UnitDescription", t.getAttribute("desc"), "UnitDescAr", "",
                    "ZzcurrUsage", usage.getAttribute("code"), "ZzcurrUsageEn", usage.getAttribute("name"), "ZzcurrUsageAr", "",
                    "ZznoRooms", t.getAttribute("rooms"), "Zzrotype", t.getAttribute("roType")));
            sb.append(row("UnitType_curr", "ZzcurrUsage", usage.getAttribute("code"), "Zztype", usage.getAttribute("prType")));
            roTypes.add(t.getAttribute("roType"));
        }
        for (Element u : list(data, "usage"))  // the older screens' usages of a property type
            if (prType.isEmpty() || prType.equalsIgnoreCase(u.getAttribute("prType")))
                sb.append(row("UnitType", "Zztype", u.getAttribute("prType"), "ZzcurrUsage", u.getAttribute("code")));
        for (String ro : roTypes)
            sb.append(row("ROType", "Zzrotype", ro, "Description", find("roType", "code", ro).getAttribute("name"), "DescriptionAr", ""));
        for (Element s : list(data, "state"))
            sb.append(row("Status", "Bukrs", "", "EsrvStat", s.getAttribute("name"), "EsrvStatAr", "", "Estat", s.getAttribute("code")));
        return sb.toString();
    }

    /** Available units that pass every filter of the request, one BldgList row per building and unit type. */
    static String search(Req r) {
        String prType = r.p("sPrType"), usage = r.p("ZzcurrUsage"), offerCode = r.p("sOfferCode");
        Set<String> unitTypes = r.values("oZzunitType"), groups = r.values("oGrpSgenr"), locations = r.values("oSwenr");
        double minRent = num(r.p("MinUnitprice"), 0), maxRent = num(r.p("MaxUnitprice"), Double.MAX_VALUE);
        double minArea = num(r.p("MinAreavalue"), 0), maxArea = num(r.p("MaxAreavalue"), Double.MAX_VALUE);
        boolean offersOnly = "true".equalsIgnoreCase(r.p("SpecialOffer"));
        Map<String, List<Element>> hits = new LinkedHashMap<>();
        for (Element b : list(data, "building")) {
            if (!prType.isEmpty() && !prType.equalsIgnoreCase(b.getAttribute("type"))
                    || !in(groups, b.getAttribute("group")) || !in(locations, b.getAttribute("location"))) continue;
            for (Element u : list(b, "unit")) {
                double rent = num(u.getAttribute("rent"), 0), area = num(u.getAttribute("area"), 0);
                if (!AVAILABLE.equals(u.getAttribute("state")) || !in(unitTypes, u.getAttribute("type"))
                        || !usage.isEmpty() && !usage.equals(find("unitType", "code", u.getAttribute("type")).getAttribute("usage"))
                        || rent < minRent || rent > maxRent || area < minArea || area > maxArea
                        || offersOnly && u.getAttribute("offer").isEmpty()
                        || !offerCode.isEmpty() && !offerCode.equals(u.getAttribute("offerCode"))) continue;
                List<Element> group = hits.get(b.getAttribute("sgenr") + "-" + u.getAttribute("type"));
                if (group == null) hits.put(b.getAttribute("sgenr") + "-" + u.getAttribute("type"), group = new ArrayList<>());
                group.add(u);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<Element>> hit : hits.entrySet()) {
            List<Element> units = hit.getValue();
            Element u = extreme(units, "rent", false), b = (Element) u.getParentNode();
            Element t = find("unitType", "code", u.getAttribute("type")), usg = find("usage", "code", t.getAttribute("usage"));
            Element g = find("group", "id", b.getAttribute("group"));
            sb.append(row("BldgList", "Id", hit.getKey(), "Intreno", u.getAttribute("id"), "Bukrs", b.getAttribute("bukrs"),
                    "Xwetext", find("location", "swenr", b.getAttribute("location")).getAttribute("name"),
                    "Sgenr", b.getAttribute("sgenr"), "Swenr", b.getAttribute("location"),
                    "GrpSgenr", g.getAttribute("id"), "GrpNamEn", g.getAttribute("name"),
                    "GrpGisInfo", b.getAttribute("lat") + "," + b.getAttribute("long"),
                    "ZzflUnitNo", u.getAttribute("no"), "ZzunitType", t.getAttribute("code"), "UnitDesc", t.getAttribute("desc"),
                    "MinUnitDesc", t.getAttribute("desc"), "MaxUnitDesc", t.getAttribute("desc"),
                    "MinZzunitType", t.getAttribute("code"), "MaxZzunitType", t.getAttribute("code"),
                    "NoRooms", t.getAttribute("rooms"), "ZzcurrUsage", usg.getAttribute("code"), "ZzcurrUsageEn", usg.getAttribute("name"),
                    "Measvalue", u.getAttribute("area"), "Unitprice", u.getAttribute("rent"),
                    "MinMeasvalue", attr(extreme(units, "area", false), "area"), "MaxMeasvalue", attr(extreme(units, "area", true), "area"),
                    "MinUnitprice", u.getAttribute("rent"), "MaxUnitprice", attr(extreme(units, "rent", true), "rent"),
                    "MinOldPrice", attr(extreme(units, "oldRent", false), "oldRent"), "MaxOldPrice", attr(extreme(units, "oldRent", true), "oldRent"),
                    "EsrvStat", find("state", "code", u.getAttribute("state")).getAttribute("name"),
                    "OfferEn", u.getAttribute("offer"), "ZofferCode", u.getAttribute("offerCode"), "ZofferColour", u.getAttribute("offerColour"), "Url", photo(r, b),
                    "CreatedDate", u.getAttribute("created"), "ZzRank", u.getAttribute("rank")));
        }
        return sb.toString();
    }

    // ---- sign-in and account

    private static String captcha(Req r) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789", code = "";
        for (int i = 0; i < 5; i++) code += alphabet.charAt(random.nextInt(alphabet.length()));
        captchas.put(r.h("deviceID"), code);
        return row("generateCaptchaResponse", "generateCaptchaResult", code);
    }

    /** A request that carries a captcha must carry the one last generated for its device. */
    static boolean badCaptcha(Req r) {
        String typed = r.p("sCaptcha");
        return !typed.isEmpty() && !typed.equals(captchas.get(r.h("deviceID")));
    }

    private static String login(Req r) {
        if (badCaptcha(r)) return error("The captcha is not correct");
        Element u = find("user", "id", r.p("sUserID"));
        if (u == null || !u.getAttribute("password").equals(r.p("sPassword"))) return error("Invalid user ID or password");
        return user(u) + session(u);
    }

    private static String sendLoginOtp(Req r) {
        if (badCaptcha(r)) return error("The captcha is not correct");
        String email = r.p("sEMailID"), mobile = r.p("sMobileNo");
        List<Element> users = users(email, mobile, r.h("PartnerID"));
        if (users.isEmpty()) return error("No account is registered with this e-mail or mobile number");
        String otp = otp();
        send(otp, "Your one-time password is " + otp, email, mobile);
        return row("MailSent", "Status", "The OTP has been sent to your e-mail and mobile",
                "PartnerID", users.size() == 1 ? users.get(0).getAttribute("partner") : "");
    }

    /** One account: signed in. Several: the list to pick from (LoginbyPartnerIDUserName). */
    private static String validateLoginOtp(Req r) {
        String email = r.p("sEMailID"), mobile = r.p("sMobileNo");
        String sent = otps.get((email.isEmpty() ? mobile : email).toLowerCase());
        List<Element> users = users(email, mobile, r.h("PartnerID"));
        if (sent == null || !sent.equals(r.p("sOTP")) || users.isEmpty()) return error("The OTP is not valid");
        otps.remove(email.toLowerCase());
        otps.remove(mobile.toLowerCase());
        if (users.size() == 1) return user(users.get(0)) + session(users.get(0));
        StringBuilder sb = new StringBuilder();
        Set<String> ids = new HashSet<>();
        for (Element u : users) {
            ids.add(u.getAttribute("id"));
            sb.append(row("UserDetails", "UserID", u.getAttribute("id"), "PartnerID", u.getAttribute("partner"), "UserName", u.getAttribute("id")));
        }
        pickable.put(r.h("deviceID"), ids);
        return sb.toString();
    }

    private static String loginByPartner(Req r) {
        Set<String> ids = pickable.get(r.h("deviceID"));
        Element u = find("user", "id", r.p("sUserName"));
        if (ids == null || u == null || !ids.contains(u.getAttribute("id")) || !u.getAttribute("partner").equals(r.p("sPartnerID")))
            return error("Please sign in with a new OTP");
        pickable.remove(r.h("deviceID"));
        return user(u) + session(u);
    }

    private static String forgotPassword(Req r) {
        if (badCaptcha(r)) return error("The captcha is not correct");
        List<Element> users = users(r.p("sEMailID"), r.p("sMobileNo"), r.p("sPartnerID"));
        if (users.isEmpty()) return error("No account is registered with these details");
        if (users.size() > 1) return row("Error", "ValidateMessage", "Several accounts use these details. Please enter your partner number.");
        Element u = users.get(0);
        String otp = otp();
        resetOtps.put(u.getAttribute("partner"), otp);
        send(otp, "Your password reset code is " + otp, u.getAttribute("email"), u.getAttribute("mobile"));
        return row("MailSent", "Status", "The OTP has been sent to your registered e-mail and mobile", "PartnerID", u.getAttribute("partner"));
    }

    private static String resetPassword(Req r) {
        String partner = r.p("sPartnerID"), otp = resetOtps.get(partner);
        if (otp == null || !otp.equals(r.p("sOTP"))) return error("The OTP is not valid");
        resetOtps.remove(partner);
        for (Element u : list(data, "user"))
            if (u.getAttribute("partner").equals(partner)) u.setAttribute("password", r.p("sNewPassword"));
        return row("PasswordChanged", "Status", "Your password has been changed");
    }

    private static String forgotUserId(Req r) {
        if (badCaptcha(r)) return error("The captcha is not correct");
        List<Element> users = users(r.p("sEMailID"), r.p("sMobile"), r.p("sPartnerID"));
        if (users.isEmpty()) return error("No account is registered with these details");
        if (users.size() > 1) return row("Error", "ValidateMessage", "Several accounts use these details. Please enter your partner number.");
        Element u = users.get(0);
        send(null, "Your user ID is " + u.getAttribute("id"), u.getAttribute("email"), u.getAttribute("mobile"));
        return row("MailSent", "Status", "Your user ID has been sent to your registered e-mail and mobile");
    }

    /** Creates a business partner and its log-in. */
    private static String signUp(Req r) {
        String id = r.p("sUserID"), password = r.p("sPwd");
        if (id.isEmpty() || password.isEmpty()) return error("Please enter a user ID and password");
        if (find("user", "id", id) != null) return error("The user ID " + id + " is already taken");
        String eid = r.p("sEID").isEmpty() ? r.p("sEIDPassport") : r.p("sEID");
        Element p = data.createElement("partner");
        set(p, "id", String.valueOf(next("partner", "id", 0)), "name", (r.p("sFirstName") + " " + r.p("sLastName")).trim(), "type", eid.isEmpty() ? "PASSPORT" : "EID",
                "eid", eid, "passport", r.p("sPassport"), "nationality", r.p("sNationality"), "dob", r.p("sDOB"), "expiry", r.p("sExpiryDate"));
        first("partners").appendChild(p);
        Element u = data.createElement("user");
        set(u, "id", id, "password", password, "partner", p.getAttribute("id"), "email", r.p("sEmail"), "mobile", r.p("sMobile"));
        first("users").appendChild(u);
        return user(u);
    }

    private static String logout(Req r) {
        sessionUser(r);
        sessions.remove(r.h("SID"));
        return row("setAD_logoutUserResponse", "setAD_logoutUserResult", "true");
    }

    // ---- helpers

    /** The user of the request's session; HTTP 251 when the SID is unknown. */
    static String sessionUser(Req r) {
        String user = sessions.get(r.h("SID"));
        if (user == null) throw new SessionExpired();
        return user;
    }

    static String session(Element user) {
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, user.getAttribute("id"));
        return row("Session", "SID", sid, "UserID", user.getAttribute("id"));
    }

    static String user(Element u) {
        Element p = find("partner", "id", u.getAttribute("partner"));
        return row("User", "BpName", p.getAttribute("name"), "EMail", u.getAttribute("email"), "Mobile", u.getAttribute("mobile"),
                "tenantNumber", p.getAttribute("id"), "EmiratesID", p.getAttribute("eid"), "Passport", p.getAttribute("passport"),
                "EidPassport", p.getAttribute("eid").isEmpty() ? p.getAttribute("passport") : p.getAttribute("eid"),
                "Nationality", p.getAttribute("nationality"), "DOB", p.getAttribute("dob"), "ExpiryDate", p.getAttribute("expiry"),
                "Type", p.getAttribute("type"));
    }

    /** Users with this e-mail and/or mobile (whichever is given), of this partner if one is given. */
    static List<Element> users(String email, String mobile, String partner) {
        List<Element> found = new ArrayList<>();
        if (email.isEmpty() && mobile.isEmpty()) return found;
        for (Element u : list(data, "user"))
            if ((email.isEmpty() || email.equalsIgnoreCase(u.getAttribute("email"))) && (mobile.isEmpty() || mobile.equals(u.getAttribute("mobile")))
                    && (partner.isEmpty() || partner.equals(u.getAttribute("partner")))) found.add(u);
        return found;
    }

    static String otp() {
        return String.format("%04d", random.nextInt(10000));
    }

    static void send(String otp, String message, String... addresses) {
        for (String a : addresses) {
            if (a.isEmpty()) continue;
            mail.put(a.toLowerCase(), message);
            if (otp != null) otps.put(a.toLowerCase(), otp);
        }
    }

    static String error(String message) {
        return row("Error", "ErrorMsg", message);
    }

    static String row(String tag, String... fields) {
        StringBuilder sb = new StringBuilder("<").append(tag).append('>');
        for (int i = 0; i < fields.length; i += 2) sb.append(el(fields[i], fields[i + 1]));
        return sb.append("</").append(tag).append('>').toString();
    }

    static String el(String tag, String value) {
        return "<" + tag + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + tag + ">";
    }

    static void set(Element e, String... attributes) {
        for (int i = 0; i < attributes.length; i += 2) e.setAttribute(attributes[i], attributes[i + 1]);
    }

    static Element first(String tag) {
        return (Element) data.getElementsByTagName(tag).item(0);
    }

    static Element find(String tag, String attribute, String value) {
        for (Element e : list(data, tag)) if (e.getAttribute(attribute).equalsIgnoreCase(value)) return e;
        return null;
    }

    static List<Element> list(Node root, String tag) {
        NodeList nl = root instanceof Document ? ((Document) root).getElementsByTagName(tag) : ((Element) root).getElementsByTagName(tag);
        List<Element> out = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) out.add((Element) nl.item(i));
        return out;
    }

    /** The trimmed text of the first element with this tag under the root (a document or an element), or "". */
    static String text(Node root, String tag) {
        List<Element> l = list(root, tag);
        return l.isEmpty() ? "" : l.get(0).getTextContent().trim();
    }

    /** The unit with the lowest (or highest) value of a numeric attribute, among those that have it. */
    static Element extreme(List<Element> units, String attribute, boolean highest) {
        Element best = null;
        for (Element u : units) {
            if (u.getAttribute(attribute).isEmpty()) continue;
            double v = num(u.getAttribute(attribute), 0);
            if (best == null || (highest ? v > num(best.getAttribute(attribute), 0) : v < num(best.getAttribute(attribute), 0))) best = u;
        }
        return best;
    }

    static String attr(Element e, String attribute) {
        return e == null ? "" : e.getAttribute(attribute);
    }

    static boolean in(Set<String> wanted, String value) {
        return wanted.isEmpty() || wanted.contains(value);
    }

    static double num(String s, double empty) {
        String digits = s.replaceAll("[^0-9.]", "");
        return digits.isEmpty() ? empty : Double.parseDouble(digits);
    }

    /** The number after the highest one this attribute of the data's elements with this tag holds, and at least the first. */
    static long next(String tag, String attribute, long first) {
        long next = first;
        for (Element e : list(data, tag)) next = Math.max(next, (long) num(e.getAttribute(attribute), 0) + 1);
        return next;
    }

    /** The address of the building's first photo in the data file, or "" where it has none. */
    static String photo(Req r, Element building) {
        Element d = find("property", "sgenr", building.getAttribute("sgenr"));
        return d == null || list(d, "image").isEmpty() ? "" : pages(r) + list(d, "image").get(0).getAttribute("file");
    }

    /** The address under which this server serves stubs/server/pages/, on the host the request came to. */
    static String pages(Req r) {
        return r.url.substring(0, r.url.indexOf('/', "http://".length())) + "/pages/";
    }

    /** The time as the data file writes it. */
    static String stamp(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
    }

    private static String crypt(int mode, String s) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 32), "AES"),
                new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16)));
        if (mode == Cipher.ENCRYPT_MODE) return Base64.getEncoder().encodeToString(c.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(s)), StandardCharsets.UTF_8);
    }

    static Document parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** One request: its opened identity header, its operation element and the URL it came to. */
    static final class Req {
        final Document head;
        final Element op;
        final String url;

        Req(Document head, Element op, String url) {
            this.head = head;
            this.op = op;
            this.url = url;
        }

        /** A parameter of the operation ("" when absent). */
        String p(String name) {
            NodeList nl = op.getElementsByTagName(name);
            return nl.getLength() == 0 ? "" : nl.item(0).getTextContent().trim();
        }

        /** The leaf values of a list parameter such as oSwenr (clsSwenr/Swenr ...). */
        Set<String> values(String name) {
            Set<String> out = new HashSet<>();
            for (Element l : list(op.getOwnerDocument(), name))
                for (Element e : list(l, "*"))
                    if (list(e, "*").isEmpty() && !e.getTextContent().trim().isEmpty()) out.add(e.getTextContent().trim());
            return out;
        }

        /** A header field: the first non-empty one (the app's header may repeat a field). */
        String h(String name) {
            for (Element e : list(head, name)) if (!e.getTextContent().trim().isEmpty()) return e.getTextContent().trim();
            return "";
        }
    }

    static final class SessionExpired extends RuntimeException {
    }
}
