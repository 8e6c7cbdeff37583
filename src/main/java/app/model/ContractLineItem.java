/*
 * Holds one contract line as five strings: a description, a dewaNumber, a lease amount, a security
 * deposit and a unit number. Each field is written only by its setter and read only by its getter.
 * Every getter returns null until its setter has been called.
 */
package app.model;

public class ContractLineItem {

    private String description;
    private String dewaNumber;
    /**
     * Amounts are kept exactly as the text passed in, with no parsing or validation, so anyone
     * doing arithmetic on them has to parse them and handle null or non-numeric text.
     */
    private String leaseAmount;
    private String securityDeposit;
    private String unitNo;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDewaNumber() {
        return dewaNumber;
    }

    public void setDewaNumber(String dewaNumber) {
        this.dewaNumber = dewaNumber;
    }

    public String getLeaseAmount() {
        return leaseAmount;
    }

    public void setLeaseAmount(String leaseAmount) {
        this.leaseAmount = leaseAmount;
    }

    public String getSecurityDeposit() {
        return securityDeposit;
    }

    public void setSecurityDeposit(String securityDeposit) {
        this.securityDeposit = securityDeposit;
    }

    public String getUnitNo() {
        return unitNo;
    }

    public void setUnitNo(String unitNo) {
        this.unitNo = unitNo;
    }
}
