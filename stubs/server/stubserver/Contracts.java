/*
 * Stand-in server (see StubServer): the operations of the e-services app's contracts, renewal, termination and ancillary units, working on stubs/server/data.xml.
 */
package stubserver;

import static stubserver.StubServer.*;

import org.w3c.dom.Element;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

public final class Contracts {

    private Contracts() {
    }

    /** An attribute of an ancillary unit as the server holds it: lock (the partner holding it) or contract. */
    public static String ancillary(String id, String attribute) {
        synchronized (StubServer.class) {
            return find("ancillary", "id", id).getAttribute(attribute);
        }
    }

    /** The reply to an operation of this area, or null when the operation is not one of its. */
    static String serve(Req r) {
        switch (r.op.getTagName()) {
            case "GetSPFM_BTN_VIS": return buttons(r);
            case "GetSPFM_LeaseOfCustomer": return leases(r);
            case "GetSPFM_LeaseDetailsOfCustomer": return leaseDetails(r);
            case "GetSPFM_GetOutstandingDetailsOfPartner": return outstanding(r);
            case "GetSPFM_Get_Dyn_Table_Info":
                return result(r, attr(setting(r.p("sBusiness"), r.p("sField"), r.p("sDesc")), "value"));
            case "GETSPFM_GET_Post_Activity_Amount":
                return result(r, attr(find("postingActivity", "code", r.p("sPostingActivity")), "amount"));
            case "GetSPFM_SOTR_GET_TEXT_KEY": {
                sessionUser(r);
                Element text = find("text", "alias", r.p("sAlias"));
                return result(r, text == null ? "" : text.getTextContent().trim());
            }
            case "GetSPFM_RFC_COMM_ADDRESS_GET": return addresses(r);
            case "GetSPFM_PM_TERMINATE_GET": return terminate(r);
            case "GETSPFM_TERMINATION_POPUP_MSG_TEXT": return terminationText(r);
            case "GetSPFM_PM_GET_ANCILLARY_UNITS": return ancillaryUnits(r);
            case "SETSPFM_ENQ_DEQUE_Rental_Unit": return lock(r);
            case "GETSPFM_GET_RENTCALC_ONETIME_POST": {
                long days = ChronoUnit.DAYS.between(LocalDate.parse(r.p("sStartDate")), LocalDate.parse(r.p("sEndDate"))) + 1;
                return result(r, money(num(r.p("dAnnualRent"), 0) * Math.max(0, days) / 365));
            }
            case "SetSPFM_PM_ANCILLARY_UNIT": return addAncillary(r);
            case "GetSPFM_PM_Lease_Renewal": return renewalOffer(r);
            case "GETSPFM_LEASE_TERMS_CONDITIONS": {
                sessionUser(r);
                try {
                    return row("pdfTnC", "pdf", java.util.Base64.getEncoder().encodeToString(
                            java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(PAGES, "lease-terms.pdf"))));
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            case "SetSPFM_Create_PM_Lease_Renewal": return renew(r);
            default: return null;
        }
    }

    // ---- contracts of the signed-in partner

    /** The partner of the request's session; first posts the contract payments confirmed since (the back end's reconciliation). */
    static String partner(Req r) {
        String partner = find("user", "id", sessionUser(r)).getAttribute("partner");
        for (Payments.Payment p : Payments.payments.values())
            if ("CONFIRMED".equals(p.state) && "PM_PAY".equals(p.log.get("processid")) && p.log.putIfAbsent("posted", "X") == null)
                for (String no : p.log.get("contractno").split(","))
                    for (Element i : list(find("contract", "no", no), "invoice"))
                        if (i.getAttribute("paid").isEmpty()) i.setAttribute("paid", p.reference);
        return partner;
    }

    /** The partner's contract of this number (leading zeros and a ".0" left aside); null if it is not the partner's. */
    static Element contract(Req r, String no) {
        Element c = find("contract", "no", no.replaceFirst("\\.0$", "").replaceFirst("^0+(?!$)", ""));
        return c != null && c.getAttribute("partner").equals(partner(r)) ? c : null;
    }

    private static String buttons(Req r) {
        String partner = partner(r), flag = find("contract", "partner", partner) == null ? "" : "X";
        Element p = find("partner", "id", partner);
        return row("BPList", "ANCILLARY_UNIT", flag, "RENEWAL", flag, "TERMINATION", flag, "MAKE_PAYMENT", flag, "TYPE", p.getAttribute("type"),
                "NOC", flag, "CREATE_SUB_LEASE", "", "TERM_SUB_LEASE", "", "CHQ_REPALCEMENT", flag, "PAY_SUB_LEASE", "", "MODIFY_SI", flag);
    }

    private static String leases(Req r) {
        String partner = partner(r);
        StringBuilder sb = new StringBuilder();
        for (Element c : list(data, "contract")) {
            if (!c.getAttribute("partner").equals(partner)) continue;
            Element unit = find("unit", "id", c.getAttribute("unit")), building = (Element) unit.getParentNode();
            boolean active = "Active".equals(c.getAttribute("state"));
            String[] term = termination(c);
            sb.append(row("Lease", "BUKRS", building.getAttribute("bukrs"), "RECNNR", c.getAttribute("no"), "STATUS", c.getAttribute("state"),
                    "STATUS_ICON", "", "SGENR", building.getAttribute("sgenr"), "XMBEZ", find("unitType", "code", unit.getAttribute("type")).getAttribute("desc") + " lease",
                    "UNIT_NO", unit.getAttribute("no"), "STDATE", date(c.getAttribute("start")), "ENDATE", date(c.getAttribute("end")),
                    "DURATION", ChronoUnit.MONTHS.between(day(c.getAttribute("start")), day(c.getAttribute("end")).plusDays(1)) + " Months",
                    "LEASE_AMT", money(due(c)), "TER_PENTY_AMT", term[0], "TER_FIN_AMT", term[1], "TER_UNUSED_AMT", term[2], "TER_OPN_AMT", term[3],
                    "SORTBY", "", "SELECT", "", "OBJECT_ID", unit.getAttribute("id"), "INSTALLMENTS", c.getAttribute("instalments"),
                    "VACATING_DATE", term[4], "BUTTON_PAY", "X", "BUTTON_RWN", "X", "BUTTON_TER", "X",
                    "NO_RENEW_X", active ? "" : "X", "NO_TERNT_X", active ? "" : "X", "NO_RUADD_X", active ? "" : "X", "NO_GOPAY_X", "",
                    "NO_RENEW_TEXT", active ? "" : "Contract " + c.getAttribute("no") + " is " + c.getAttribute("state") + " and cannot be renewed.",
                    "NO_TERNT_TEXT", active ? "" : "Contract " + c.getAttribute("no") + " is " + c.getAttribute("state") + " and cannot be terminated.",
                    "NO_RUADD_TEXT", active ? "" : "Units can be added to active contracts only.", "NO_GOPAY_TEXT", ""));
        }
        return sb.toString();
    }

    private static String leaseDetails(Req r) {
        Element c = contract(r, r.p("sContractID"));
        if (c == null) return error("Contract " + r.p("sContractID") + " not found");
        Element unit = find("unit", "id", c.getAttribute("unit")), building = (Element) unit.getParentNode();
        Element p = find("partner", "id", c.getAttribute("partner"));
        StringBuilder sb = new StringBuilder(rentalUnit(unit.getAttribute("no"), find("unitType", "code", unit.getAttribute("type")).getAttribute("desc"),
                rent(c), num(c.getAttribute("rent"), 0) * 0.05, "DEWA" + unit.getAttribute("id")));
        double lease = rent(c);
        for (Element a : ancillaries(c)) {
            sb.append(rentalUnit(a.getAttribute("no"), a.getAttribute("desc"), num(a.getAttribute("rent"), 0), 0, ""));
            lease += num(a.getAttribute("rent"), 0);
        }
        double fee = num(c.getAttribute("fee"), 0), tax = fee * 0.05;
        return sb.append(row("HeaderDetails", "BP_NAME", p.getAttribute("name"), "PARTNER", p.getAttribute("id"), "EJARI_NO", c.getAttribute("ejari"),
                "XWETEXT", find("location", "swenr", building.getAttribute("location")).getAttribute("name") + ", " + building.getAttribute("name"),
                "LEASE_AMT", money(lease), "SD_AMT", money(num(c.getAttribute("rent"), 0) * 0.05), "LEASE_FEE", money(fee), "DISCOUNT", "0.00",
                "CONTR_AMT", money(lease + fee + tax), "TOTAL_TAX", money(tax))).toString();
    }

    private static String rentalUnit(String no, String description, double annual, double deposit, String dewa) {
        return row("RetalUnits", "ZZFL_UNIT_NO", no, "OCCUPANT", "", "OCCUP_NAME", "", "ZZASSO_FLAT_NO", "", "ZZUNIT_TYPE", "",
                "UNIT_DESCRN", description, "DEWA_ACC1", dewa, "RENTPA_AMT", money(annual), "DISCNT_AMT", "0.00", "ANNUAL_AMT", money(annual),
                "LCOMMN_AMT", "0.00", "SECDEP_AMT", money(deposit));
    }

    private static String outstanding(Req r) {
        Element c = contract(r, r.p("sContract"));
        if (c == null) return error("Contract " + r.p("sContract") + " not found");
        StringBuilder sb = new StringBuilder();
        for (Element i : list(c, "invoice"))
            if (i.getAttribute("paid").isEmpty())
                sb.append(row("Invoice", "BLART", "DR", "BUDAT", date(i.getAttribute("posted")), "ZFBDT", date(i.getAttribute("due")),
                        "LTEXT", i.getAttribute("text"), "AMOUNT", money(num(i.getAttribute("amount"), 0)), "XBLNR", c.getAttribute("no"),
                        "BELNR", i.getAttribute("no"), "GJAHR", i.getAttribute("posted").substring(0, 4), "KUNNR", c.getAttribute("partner"), "SHKZG", "S"));
        return sb.toString();
    }

    /** The contract's yearly rent, without the ancillary units it holds. */
    static double rent(Element c) {
        return num(c.getAttribute("rent"), 0);
    }

    /** The ancillary units added to the contract. */
    static java.util.List<Element> ancillaries(Element c) {
        java.util.List<Element> out = new java.util.ArrayList<>();
        for (Element a : list(data, "ancillary")) if (a.getAttribute("contract").equals(c.getAttribute("no"))) out.add(a);
        return out;
    }

    /** What is open on the contract: its unpaid invoices. */
    static double due(Element c) {
        double sum = 0;
        for (Element i : list(c, "invoice")) if (i.getAttribute("paid").isEmpty()) sum += num(i.getAttribute("amount"), 0);
        return sum;
    }

    /**
     * Termination figures if the tenant vacates today: penalty (two months' rent), unused rent (the days left of
     * the term), open amount (unpaid invoices), final amount (penalty + open - unused) and the vacating date.
     */
    static String[] termination(Element c) {
        LocalDate today = LocalDate.now(), start = day(c.getAttribute("start")), end = day(c.getAttribute("end"));
        double rent = num(c.getAttribute("rent"), 0), penalty = rent / 6;
        long left = Math.max(0, ChronoUnit.DAYS.between(today, end)), total = ChronoUnit.DAYS.between(start, end) + 1;
        double unused = rent * left / total, open = due(c);
        return new String[]{money(penalty), money(penalty + open - unused), money(unused), money(open), today.toString()};
    }

    // ---- termination

    /** Checks that each listed contract may be terminated on its vacating date. */
    private static String terminate(Req r) {
        for (Element l : list(r.op, "ZESRV_PM_LEASE_LIST")) {
            Element c = contract(r, text(l, "ContractNo"));
            if (c == null || !"Active".equals(c.getAttribute("state")))
                return ret("E", "Contract " + text(l, "ContractNo") + " cannot be terminated.");
            if (!text(l, "VacatingDate").isEmpty() && LocalDate.parse(text(l, "VacatingDate")).isAfter(day(c.getAttribute("end"))))
                return ret("E", "The vacating date is after the end of contract " + c.getAttribute("no") + ".");
        }
        return ret("S", "");
    }

    /** The terms of terminating the contract today, with its figures (HTML). */
    private static String terminationText(Req r) {
        Element c = contract(r, r.p("sContractNo"));
        if (c == null) return ret("E", "Contract " + r.p("sContractNo") + " not found");
        String[] t = termination(c);
        return row("MsgFormattedText", "MsgText", "<p>Contract " + c.getAttribute("no") + " ends early on " + t[4] + ".</p><ul>"
                + "<li>Penalty: AED " + t[0] + "</li><li>Unused rent refunded: AED " + t[2] + "</li><li>Open amount: AED " + t[3] + "</li>"
                + "<li>Final amount: AED " + t[1] + "</li></ul><p>Press OK to request the termination.</p>");
    }

    static String ret(String type, String message) {
        return row("Return", "TYPE", type, "MESSAGE", message);
    }

    // ---- renewal

    /**
     * The renewal offer of an active contract: one more year from the day after its end at the same rent (with its
     * ancillary units), the renewal fee and knowledge dirham with 5% VAT on them, what is still open, and the plan
     * in iNop instalments (the first one carries the fees and the open amount).
     */
    private static String renewalOffer(Req r) {
        Element c = contract(r, r.p("sContract"));
        if (c == null) return ret("E", "Contract " + r.p("sContract") + " not found");
        if (!"Active".equals(c.getAttribute("state")))
            return ret("E", "Contract " + c.getAttribute("no") + " is " + c.getAttribute("state") + " and cannot be renewed.");
        Element unit = find("unit", "id", c.getAttribute("unit")), building = (Element) unit.getParentNode();
        Element p = find("partner", "id", c.getAttribute("partner"));
        String no = c.getAttribute("no");
        LocalDate start = day(c.getAttribute("end")).plusDays(1), end = start.plusYears(1).minusDays(1);
        double rent = rent(c), renewalFee = num(c.getAttribute("fee"), 0);
        StringBuilder sb = new StringBuilder(renewalUnit(no, building, unit.getAttribute("id"), unit.getAttribute("no"),
                find("unitType", "code", unit.getAttribute("type")).getAttribute("desc"), "", rent, p.getAttribute("name")));
        for (Element a : ancillaries(c)) {
            rent += num(a.getAttribute("rent"), 0);
            sb.append(renewalUnit(no, building, a.getAttribute("id"), a.getAttribute("no"), a.getAttribute("desc"), "X", num(a.getAttribute("rent"), 0), p.getAttribute("name")));
        }
        double kd = num(attr(find("postingActivity", "code", "WASL31"), "amount"), 0), tax = (renewalFee + kd) * 0.05, open = due(c);
        double total = rent + renewalFee + kd + tax + open;
        int n = Math.max(1, (int) num(r.p("iNop"), 1));
        sb.append(row("RenewalData", "PARTNER", p.getAttribute("id"), "RECNNR", no, "UNIT_NO", unit.getAttribute("no"), "BP_NAME", p.getAttribute("name"),
                "STDATE", start.toString(), "ENDATE", end.toString(), "DURATION", "12 Months", "STATUS", c.getAttribute("state"),
                "XMBEZ", find("unitType", "code", unit.getAttribute("type")).getAttribute("desc") + " lease", "SGENR", building.getAttribute("sgenr"),
                "LEASE_AMT", money(rent), "LEASE_FEE", money(renewalFee + kd), "CONTR_AMT", money(rent + renewalFee + kd + tax), "DISCOUNT", "0.00",
                "OUTSTD_AMT", money(open), "SD_AMT", "0.00", "PAYMENTS", String.valueOf(n), "EJARI_NO", c.getAttribute("ejari"), "OFFER_MONTHS", "0",
                "DISCOUNT_VISIBILITY", "", "TOTAL", money(total), "OFFER_VISI", "", "PENALTY", "0.00", "TOTAL_TAX", money(tax)));
        for (String tag : new String[]{"Payments", "ContractPayments"})
            for (int i = 0; i < n; i++) {
                String due = start.plusMonths(12L * i / n).toString();
                sb.append(row(tag, "RECNNR", no, "INSTALLMENTS", String.valueOf(i + 1), "PAYMENT_TYPE", i == 0 ? "CA" : "CQ", "PAYMENT_STATUS", "",
                        "PAYMENT_DUE_DATE", due, "PROPOSED_DATE", due, "AMOUNT", money(rent / n + (i == 0 ? total - rent : 0)), "READ_ONLY", "",
                        "PROPOSED_DATE_READ_ONLY", "X", "PAYMENT_TYPE_TEMP", "", "CELL_VARIANT", "", "PAYMENT_TYPE_CA_CQ", "", "PAYMENT_TYPE_READ_ONLY", ""));
            }
        sb.append(row("LeaseConditions", "RECNNR", no, "ZZFL_UNIT_NO", unit.getAttribute("no"), "CONDTYPE", "RENT", "UNITPRICE", money(rent)));
        sb.append(row("ContractFee", "RECNNR", no, "KEY", "Renewal Fee", "VALUE", money(renewalFee), "NO_DISPLAY", ""));
        sb.append(row("ContractFee", "RECNNR", no, "KEY", "Knowledge Dirham", "VALUE", money(kd), "NO_DISPLAY", ""));
        return sb.append(row("ContractTax", "RECNNR", no, "KEY", "VAT 5%", "VALUE", money(tax), "NO_DISPLAY", "")).toString();
    }

    private static String renewalUnit(String contract, Element building, String id, String no, String description, String ancillary, double rent, String occupant) {
        return row("RentalUnit", "RECNNR", contract, "BUKRS", building.getAttribute("bukrs"), "SWENR", building.getAttribute("location"), "SMENR", id,
                "OBJNR", id, "SGENR", building.getAttribute("sgenr"), "ZZUNIT_TYPE", description, "UNIT_DESCR", description, "ZZFL_UNIT_NO", no,
                "ZZASSO_FLAT_NO", "", "TPLNR", "", "PARKING", "", "ANCILLARY", ancillary, "OCCUPANT", "", "OBJECT_ID", id,
                "UNIT_PRICE", money(rent), "OCCUP_NAME", occupant, "DISCOUNT", "0.00", "LEASE_AMOUNT", money(rent));
    }

    /** Creates the renewal of the contract: paid by card (a confirmed payment of the reference) or by cheques only; with its documents. */
    private static String renew(Req r) {
        Element header = list(r.op, "ZESRV_PM_LEASE_HEADER").isEmpty() ? null : list(r.op, "ZESRV_PM_LEASE_HEADER").get(0);
        Element c = header == null ? null : contract(r, text(header, "ContractNo"));
        if (c == null || !"Active".equals(c.getAttribute("state"))) return ret("E", "The contract cannot be renewed.");
        boolean card = false;
        for (Element pay : list(r.op, "ZESRV_CONTRACT_RENEW_PAYMODE_T")) card |= "CA".equals(text(pay, "PaymentType"));
        Payments.Payment paid = Payments.payments.get(r.p("sRefDocNo"));
        if (card && (paid == null || !"CONFIRMED".equals(paid.state))) return ret("E", "The payment " + r.p("sRefDocNo") + " is not confirmed.");
        Element renewal = data.createElement("renewal");
        String no = String.valueOf(8000001 + list(data, "renewal").size());
        set(renewal, "no", no, "reference", r.p("sRefDocNo"), "start", text(header, "ContractStartDate"), "end", text(header, "ContractEndDate"),
                "amount", text(header, "ContractAmt"), "docs", String.valueOf(list(r.op, "AttachFile").size()));
        c.appendChild(renewal);
        c.setAttribute("state", "Pending for Renewal");
        return row("Return", "TYPE", "S", "MESSAGE", "Renewal " + no + " of contract " + c.getAttribute("no") + " created", "MESSAGE_V1", no);
    }

    // ---- ancillary units

    /** The contract's term and the ancillary units of its building that are free to add (not leased, not held by another partner). */
    private static String ancillaryUnits(Req r) {
        Element c = contract(r, r.p("sContractNo"));
        if (c == null || !"Active".equals(c.getAttribute("state"))) return ret("E", "Units can be added to active contracts only.");
        Element unit = find("unit", "id", c.getAttribute("unit")), building = (Element) unit.getParentNode();
        StringBuilder sb = new StringBuilder(row("Header", "BUKRS", building.getAttribute("bukrs"), "PARTNER", c.getAttribute("partner"),
                "RECNNR", c.getAttribute("no"), "FROM_DATE", date(c.getAttribute("start")), "RU_DATE", LocalDate.now().toString(),
                "TO_DATE", date(c.getAttribute("end")), "KWD", money(num(attr(find("postingActivity", "code", "WASL31"), "amount"), 0)),
                "KWD_POSTED", ancillaries(c).isEmpty() ? "" : "X"));
        sb.append(row("FlatNo", "KEY", unit.getAttribute("id"), "VALUE", unit.getAttribute("no")));
        java.util.Set<String> types = new java.util.LinkedHashSet<>();
        for (Element a : list(data, "ancillary")) {
            if (!a.getAttribute("building").equals(building.getAttribute("sgenr")) || !a.getAttribute("contract").isEmpty()
                    || !a.getAttribute("lock").isEmpty() && !a.getAttribute("lock").equals(c.getAttribute("partner"))) continue;
            if (types.add(a.getAttribute("type"))) sb.append(row("UnitType", "KEY", a.getAttribute("type"), "VALUE", a.getAttribute("desc")));
            sb.append(row("AncillaryUnits", "BUKRS", building.getAttribute("bukrs"), "SWENR", building.getAttribute("location"), "SMENR", a.getAttribute("id"),
                    "IMKEY", a.getAttribute("id"), "SGENR", building.getAttribute("sgenr"), "UNIT_TYPE", a.getAttribute("type"),
                    "UNIT_DESCRIPTION", a.getAttribute("desc"), "ZZFL_UNIT_NO", a.getAttribute("no"), "ZZMINAMT", money(num(a.getAttribute("rent"), 0)),
                    "OCCUPANT", "", "ZZASSO_FLAT_NO", unit.getAttribute("no"), "OBJECT_ID", a.getAttribute("id"), "ZZROTYPE", a.getAttribute("type")));
        }
        return sb.toString();
    }

    /** Holds (X) or releases an ancillary unit for the partner while they add it. */
    private static String lock(Req r) {
        String partner = partner(r);
        Element a = find("ancillary", "id", r.p("sRentalUnit"));
        String error = a == null ? "Unit " + r.p("sRentalUnit") + " not found"
                : !a.getAttribute("contract").isEmpty() || !a.getAttribute("lock").isEmpty() && !a.getAttribute("lock").equals(partner)
                ? "Unit " + a.getAttribute("no") + " is not available" : null;
        if (error == null) a.setAttribute("lock", "X".equals(r.p("sLockOrUnlock")) ? partner : "");
        return row("Message", "ID", error == null ? "S" : "E", "NUMBER", "000", "MESSAGE", error == null ? "" : error, "LOG_NO", "", "LOG_MSG_NO", "",
                "MESSAGE_V1", "", "MESSAGE_V2", "", "MESSAGE_V3", "", "MESSAGE_V4", "", "PARAMETER", "", "ROW", "0", "FIELD", "", "SYSTEM", "");
    }

    /** After the confirmed payment of the reference: the held units become the contract's. */
    private static String addAncillary(Req r) {
        Element c = contract(r, r.p("sContractNo"));
        Payments.Payment paid = Payments.payments.get(r.p("sRefNo"));
        if (c == null) return ret("E", "Contract " + r.p("sContractNo") + " not found");
        if (paid == null || !"CONFIRMED".equals(paid.state)) return ret("E", "The payment " + r.p("sRefNo") + " is not confirmed.");
        StringBuilder sb = new StringBuilder();
        for (Element row : list(r.op, "ZESRV_PM_ANCILLARY_UNIT")) {
            Element a = find("ancillary", "id", text(row, "RentalObject"));
            if (a == null || !a.getAttribute("lock").equals(c.getAttribute("partner"))) {
                sb.append(ret("E", "Unit " + text(row, "UnitNo") + " is not held for you."));
                continue;
            }
            set(a, "contract", c.getAttribute("no"), "lock", "");
            sb.append(ret("S", a.getAttribute("desc") + " " + a.getAttribute("no") + " is added to contract " + c.getAttribute("no") + "."));
        }
        return sb.toString();
    }

    // ---- configuration, texts and addresses

    private static Element setting(String business, String field, String desc) {
        for (Element s : list(data, "setting"))
            if (s.getAttribute("business").equals(business) && s.getAttribute("field").equals(field) && s.getAttribute("desc").equals(desc)) return s;
        return null;
    }

    /** The one-value reply of an operation: <OpResponse><OpResult>value</OpResult></OpResponse>. */
    static String result(Req r, String value) {
        sessionUser(r);
        String op = r.op.getTagName();
        return row(op + "Response", op + "Result", value);
    }

    /** The branches where the process's documents can be handed in, and the partner's address: the unit of a contract of theirs. */
    private static String addresses(Req r) {
        Element p = find("partner", "id", partner(r)), c = find("contract", "partner", p.getAttribute("id"));
        Element unit = c == null ? null : find("unit", "id", c.getAttribute("unit")), building = unit == null ? null : (Element) unit.getParentNode();
        StringBuilder sb = new StringBuilder();
        for (Element b : list(data, "branch"))
            sb.append(address("BranchAdress", b.getAttribute("name"), b.getAttribute("address1"), b.getAttribute("address2"), b.getAttribute("city"),
                    b.getAttribute("postal"), b.getAttribute("phone"), b.getAttribute("hours"), b.getAttribute("map"), "BRANCH", b.getAttribute("code")));
        Element u = find("user", "partner", p.getAttribute("id"));
        sb.append(address("CommAdress", p.getAttribute("name"), unit == null ? "" : "Unit " + unit.getAttribute("no"), attr(building, "name"),
                building == null ? "" : find("location", "swenr", building.getAttribute("location")).getAttribute("name"), "", attr(u, "mobile"),
                "", "", r.p("sProcessType"), ""));
        return sb.toString();
    }

    private static String address(String tag, String... v) {
        return row(tag, "NAME", v[0], "ADDRESS1", v[1], "ADDRESS2", v[2], "CITY", v[3], "POSTAL_CODE", v[4], "PHONE_NO", v[5],
                "WORKING_HOURS", v[6], "LOCATION_MAP_UR", v[7], "ADDRESS_TYPE", v[8], "BRANCH_CODE", v[9]);
    }

    // ---- helpers

    static LocalDate day(String yyyyMMdd) {
        return LocalDate.parse(yyyyMMdd, DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** yyyyMMdd as yyyy-MM-dd, the replies' date form. */
    static String date(String yyyyMMdd) {
        return day(yyyyMMdd).toString();
    }

    static String money(double amount) {
        return String.format(java.util.Locale.US, "%.2f", amount);
    }
}
