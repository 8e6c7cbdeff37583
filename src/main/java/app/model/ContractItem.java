/*
 * Contract entry holding dates, amounts, flags and button texts as strings exactly as set, with no
 * parsing or checks. Several getters are second names for one field: the contract number has four,
 * and the building number, outstanding amount and start date have two each. Actions come as flag
 * and text pairs (go pay, renew, ruadd, terminate), stored in separate fields that nothing here
 * ties together.
 */
package app.model;

public class ContractItem {

    /**
     * Read by both getBuildingNo and getBuildingNumber.
     */
    private String buildingNumber;
    /**
     * buttonPay, buttonRenew and buttonTerminate are plain strings with their own getters and
     * setters, separate from the flag and text fields below.
     */
    private String buttonPay;
    private String buttonRenew;
    private String buttonTerminate;
    /**
     * One field behind getContractNumber, getContractNumbers, getNumber and getContractNo;
     * setContractNumber is its only setter.
     */
    private String contractNumber;
    private String contractType;
    private String duration;
    private String endDate;
    /**
     * Amounts such as financeAmount, leaseAmount, openAmount, penaltyAmount and unusedAmount stay
     * strings, so any sum or comparison needs parsing first.
     */
    private String financeAmount;
    private String goPayFlag;
    private String goPayText;
    private String installments;
    private String leaseAmount;
    private String objectId;
    private String openAmount;
    /**
     * Read by both getOutstanding and getOutstandingAmount.
     */
    private String outstanding;
    private String penaltyAmount;
    private String renewFlag;
    private String renewText;
    /**
     * Read by getStartDate and by getRentalPeriodFrom; setStartDate is its only setter.
     */
    private String startDate;
    private String ruaddFlag;
    private String ruaddText;
    private String select;
    /**
     * sortBy is kept per item as a string; no ordering is applied by this class.
     */
    private String sortBy;
    private String status;
    private String statusIcon;
    private String terminateFlag;
    private String terminateText;
    private String unitNo;
    private String unusedAmount;
    private String amountDue;
    private String sgenNumber;
    private String statusText;
    private String vacatingDate;

    public String getBuildingNo() {
        return buildingNumber;
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public String getButtonPay() {
        return buttonPay;
    }

    public void setButtonPay(String buttonPay) {
        this.buttonPay = buttonPay;
    }

    public String getButtonRenew() {
        return buttonRenew;
    }

    public void setButtonRenew(String buttonRenew) {
        this.buttonRenew = buttonRenew;
    }

    public String getButtonTerminate() {
        return buttonTerminate;
    }

    public void setButtonTerminate(String buttonTerminate) {
        this.buttonTerminate = buttonTerminate;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    /**
     * Returns contractNumber, the same as getContractNumber.
     */
    public String getContractNumbers() {
        return contractNumber;
    }

    public String getContractType() {
        return contractType;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getFinanceAmount() {
        return financeAmount;
    }

    public void setFinanceAmount(String financeAmount) {
        this.financeAmount = financeAmount;
    }

    /**
     * goPayFlag and goPayText are separate fields; setting one leaves the other as it was.
     */
    public String getGoPayFlag() {
        return goPayFlag;
    }

    public void setGoPayFlag(String goPayFlag) {
        this.goPayFlag = goPayFlag;
    }

    public String getGoPayText() {
        return goPayText;
    }

    public void setGoPayText(String goPayText) {
        this.goPayText = goPayText;
    }

    public String getInstallments() {
        return installments;
    }

    public void setInstallments(String installments) {
        this.installments = installments;
    }

    public String getLeaseAmount() {
        return leaseAmount;
    }

    public void setLeaseAmount(String leaseAmount) {
        this.leaseAmount = leaseAmount;
    }

    /**
     * Another name for the contract number.
     */
    public String getNumber() {
        return contractNumber;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getOpenAmount() {
        return openAmount;
    }

    public void setOpenAmount(String openAmount) {
        this.openAmount = openAmount;
    }

    public String getOutstanding() {
        return outstanding;
    }

    public void setOutstanding(String outstanding) {
        this.outstanding = outstanding;
    }

    /**
     * Same value as getOutstanding.
     */
    public String getOutstandingAmount() {
        return outstanding;
    }

    public String getPenaltyAmount() {
        return penaltyAmount;
    }

    public void setPenaltyAmount(String penaltyAmount) {
        this.penaltyAmount = penaltyAmount;
    }

    /**
     * renewFlag and renewText, set separately, sit beside buttonRenew, a third independent renew
     * field.
     */
    public String getRenewFlag() {
        return renewFlag;
    }

    public void setRenewFlag(String renewFlag) {
        this.renewFlag = renewFlag;
    }

    public String getRenewText() {
        return renewText;
    }

    public void setRenewText(String renewText) {
        this.renewText = renewText;
    }

    /**
     * The rental period start is startDate; there is no separate field for it.
     */
    public String getRentalPeriodFrom() {
        return startDate;
    }

    /**
     * ruaddFlag and ruaddText are stored as given and are not linked to each other here.
     */
    public String getRuaddFlag() {
        return ruaddFlag;
    }

    public void setRuaddFlag(String ruaddFlag) {
        this.ruaddFlag = ruaddFlag;
    }

    public String getRuaddText() {
        return ruaddText;
    }

    public void setRuaddText(String ruaddText) {
        this.ruaddText = ruaddText;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * status and statusIcon are independent strings; setting the status does not change the icon.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusIcon() {
        return statusIcon;
    }

    public void setStatusIcon(String statusIcon) {
        this.statusIcon = statusIcon;
    }

    /**
     * terminateFlag and terminateText, like the other action pairs, are set separately.
     */
    public String getTerminateFlag() {
        return terminateFlag;
    }

    public void setTerminateFlag(String terminateFlag) {
        this.terminateFlag = terminateFlag;
    }

    public String getTerminateText() {
        return terminateText;
    }

    public void setTerminateText(String terminateText) {
        this.terminateText = terminateText;
    }

    public String getUnitNo() {
        return unitNo;
    }

    public void setUnitNo(String unitNo) {
        this.unitNo = unitNo;
    }

    public String getUnusedAmount() {
        return unusedAmount;
    }

    public void setUnusedAmount(String unusedAmount) {
        this.unusedAmount = unusedAmount;
    }

    /**
     * setAmountDue, setSgenNumber and setStatusText are the only members touching their fields; no
     * getter here returns amountDue, sgenNumber or statusText.
     */
    public void setAmountDue(String amountDue) {
        this.amountDue = amountDue;
    }

    public void setSgenNumber(String sgenNumber) {
        this.sgenNumber = sgenNumber;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /**
     * The vacating date is kept as the text supplied, apart from endDate.
     */
    public String getVacatingDate() {
        return vacatingDate;
    }

    public void setVacatingDate(String vacatingDate) {
        this.vacatingDate = vacatingDate;
    }

    /**
     * Fourth getter of contractNumber, returning the same value as getContractNumber.
     */
    public String getContractNo() {
        return contractNumber;
    }
}
