/*
 * Holds one statement line as strings and exposes it through getters whose names differ from the
 * field names. getBuildingNumber and getLandNo both return the building field, so one setBuilding
 * call feeds both. getPayAdjust returns the received amount, getSubUnitNo the building unit and
 * getBalance the balance amount. No value is parsed or checked.
 */
package app.model;

public class StatementEntry {

    private String balanceAmount;
    private String building;
    private String contract;
    private String date;
    private String description;
    private String invoiceAmount;
    private String receivedAmount;
    private String buildingUnit;

    public String getBalance() {
        return balanceAmount;
    }

    public String getBuildingNumber() {
        return building;
    }

    public String getContractNo() {
        return contract;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInvoice() {
        return invoiceAmount;
    }

    /**
     * This reads the same field as getBuildingNumber; no separate value is stored for it.
     */
    public String getLandNo() {
        return building;
    }

    public String getPayAdjust() {
        return receivedAmount;
    }

    public String getSubUnitNo() {
        return buildingUnit;
    }

    public void setBalanceAmount(String balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    /**
     * The value set here is what both getBuildingNumber and getLandNo return.
     */
    public void setBuilding(String building) {
        this.building = building;
    }

    public void setBuildingUnit(String buildingUnit) {
        this.buildingUnit = buildingUnit;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public void setReceivedAmount(String receivedAmount) {
        this.receivedAmount = receivedAmount;
    }
}
