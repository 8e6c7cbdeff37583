/*
 * Plain holder, all strings, for a bank account's details plus a second group of request fields:
 * building, category, date, process type, rental unit, request number and status. The bank fields
 * are public, so they can be read and written directly as well as through the accessors. The
 * request fields are private and reachable only through their accessors. Only iban starts
 * non-null, as an empty string; every other field stays null until it is set.
 */
package app.model;

public class BankDetails {

    /**
     * Public fields: a direct write skips the setter, and the getter returns whatever was stored
     * last by either route.
     */
    public String branchName;
    public String ifscCode;
    public String accountType;
    public String bankCode;
    public String accountHolder;
    public String currency;
    public String swiftCode;
    public String iban;

    /**
     * Only iban gets a start value, so getIban returns an empty string rather than null until
     * setIban changes it.
     */
    public BankDetails() {
        this.iban = "";
    }

    public String getBranchName() {
        return branchName;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getSwiftCode() {
        return swiftCode;
    }

    public String getIban() {
        return iban;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAccountHolder() {
        return accountHolder;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setSwiftCode(String swiftCode) {
        this.swiftCode = swiftCode;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setAccountHolder(String accountHolder) {
        this.accountHolder = accountHolder;
    }

    /**
     * Unlike the bank fields above, these are private, so only the accessors below reach them;
     * none of them is validated.
     */
    private String buildingNo;
    private String categoryDesc;
    private String date;
    private String processType;
    private String processTypeDesc;
    private String rentalUnit;
    private String requestNo;
    private String status;

    public String getBuildingNo() {
        return buildingNo;
    }

    public void setBuildingNo(String buildingNo) {
        this.buildingNo = buildingNo;
    }

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public void setCategoryDesc(String categoryDesc) {
        this.categoryDesc = categoryDesc;
    }

    public String getDate() {
        return date;
    }

    /**
     * Stores the date text exactly as given; nothing here parses it or checks its format.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public String getProcessTypeDesc() {
        return processTypeDesc;
    }

    public void setProcessTypeDesc(String processTypeDesc) {
        this.processTypeDesc = processTypeDesc;
    }

    public String getRentalUnit() {
        return rentalUnit;
    }

    public void setRentalUnit(String rentalUnit) {
        this.rentalUnit = rentalUnit;
    }

    public String getRequestNo() {
        return requestNo;
    }

    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Accepts any status text; no set of allowed values is enforced.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
