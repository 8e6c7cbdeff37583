/*
 * Details of one cheque and the contract and unit it belongs to, all held as strings, including
 * the amount and the date. Several getters read fields under other names. Some fields have only a
 * getter, and others only a setter.
 */
package app.model;

public class ChequeDetails {

    private String bankAccountNo;
    private String bankCode;
    private String bankName;
    private String buildingNo;
    private String chequeAmount;
    private String chequeDate;
    private String chequeNumber;
    private String recnnrText;
    private String recnnr;
    private String currency;
    private String interNo;
    private String paymentType;
    private String propertyName;
    private String replaceFlag;
    private String routeNo;
    private String select;
    private String selectReadOnly;
    private String status;
    private String unitNo;
    private String companyCode;
    private String noSrText;
    private String noSrX;
    private String objectId;

    /**
     * Returns bankAccountNo, the field that setBankAccountNo stores.
     */
    public String getAccountNo() {
        return bankAccountNo;
    }

    /**
     * bankCode, buildingNo, paymentType, propertyName and unitNo have getters but no setter in
     * this class, so with only these setters they stay null.
     */
    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBuildingNo() {
        return buildingNo;
    }

    public String getChequeAmount() {
        return chequeAmount;
    }

    public void setChequeAmount(String chequeAmount) {
        this.chequeAmount = chequeAmount;
    }

    /**
     * The date is the string as given; nothing here parses or formats it, just as the amount above
     * stays text.
     */
    public String getChequeDate() {
        return chequeDate;
    }

    public void setChequeDate(String chequeDate) {
        this.chequeDate = chequeDate;
    }

    /**
     * getChequeNo and getChequeNumber both return chequeNumber.
     */
    public String getChequeNo() {
        return chequeNumber;
    }

    public String getChequeNumber() {
        return chequeNumber;
    }

    public void setChequeNumber(String chequeNumber) {
        this.chequeNumber = chequeNumber;
    }

    /**
     * The contract display number is recnnrText, stored by setRecnnrText, while getContractNo
     * returns recnnr from setRecnnr; the two fields are kept apart.
     */
    public String getContractDisplayNo() {
        return recnnrText;
    }

    public String getContractNo() {
        return recnnr;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Returns interNo, stored by setInterNo.
     */
    public String getInternalNo() {
        return interNo;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getReplaceFlag() {
        return replaceFlag;
    }

    public void setReplaceFlag(String replaceFlag) {
        this.replaceFlag = replaceFlag;
    }

    public String getRouteNo() {
        return routeNo;
    }

    public void setRouteNo(String routeNo) {
        this.routeNo = routeNo;
    }

    /**
     * Returns select, stored by setSelect; the flag is kept as a string, as given.
     */
    public String getSelectFlag() {
        return select;
    }

    public String getSelectReadOnly() {
        return selectReadOnly;
    }

    public void setSelectReadOnly(String selectReadOnly) {
        this.selectReadOnly = selectReadOnly;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUnitNo() {
        return unitNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    /**
     * companyCode, noSrText, noSrX and objectId are only written; no getter here returns them.
     */
    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setInterNo(String interNo) {
        this.interNo = interNo;
    }

    public void setNoSrText(String noSrText) {
        this.noSrText = noSrText;
    }

    public void setNoSrX(String noSrX) {
        this.noSrX = noSrX;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setRecnnr(String recnnr) {
        this.recnnr = recnnr;
    }

    public void setRecnnrText(String recnnrText) {
        this.recnnrText = recnnrText;
    }

    public void setSelect(String select) {
        this.select = select;
    }
}
