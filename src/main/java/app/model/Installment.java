/*
 * Holds one instalment row of a payment plan as strings: amount, due date, status, payment-type
 * values, proposed dates and read-only flags. Several getters are second names for the same field.
 * getContractNo reads recnnr, getDueDate reads paymentDueDate, getInstallmentNo reads installments
 * and getPaymentTypeReadOnly reads readOnly. Implementing Serializable lets it go through standard
 * Java serialization, which works because every field is a String.
 */
package app.model;

public class Installment implements java.io.Serializable {

    private String amount;
    private String cellVariant;
    private String recnnr;
    private String paymentDueDate;
    private String installments;
    private String paymentStatus;
    private String paymentTypeCaCq;
    /**
     * This one field serves both getReadOnly and getPaymentTypeReadOnly, so setReadOnly changes
     * what both return.
     */
    private String readOnly;
    private String paymentTypeTemp;
    private String proposedDate;
    private String proposedDateReadOnly;
    private String paymentType;
    private String remarks;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCellVariant() {
        return cellVariant;
    }

    public void setCellVariant(String cellVariant) {
        this.cellVariant = cellVariant;
    }

    /**
     * Returns recnnr, the value set through setRecnnr and also returned by getRecnnr.
     */
    public String getContractNo() {
        return recnnr;
    }

    public String getDueDate() {
        return paymentDueDate;
    }

    /**
     * Same value as getInstallments, since both read the installments field.
     */
    public String getInstallmentNo() {
        return installments;
    }

    public String getInstallments() {
        return installments;
    }

    public void setInstallments(String installments) {
        this.installments = installments;
    }

    public String getPaymentDueDate() {
        return paymentDueDate;
    }

    public void setPaymentDueDate(String paymentDueDate) {
        this.paymentDueDate = paymentDueDate;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPaymentTypeCaCq() {
        return paymentTypeCaCq;
    }

    public void setPaymentTypeCaCq(String paymentTypeCaCq) {
        this.paymentTypeCaCq = paymentTypeCaCq;
    }

    /**
     * There is no separate read-only flag for the payment type: this returns readOnly, exactly as
     * getReadOnly does.
     */
    public String getPaymentTypeReadOnly() {
        return readOnly;
    }

    public String getPaymentTypeTemp() {
        return paymentTypeTemp;
    }

    public void setPaymentTypeTemp(String paymentTypeTemp) {
        this.paymentTypeTemp = paymentTypeTemp;
    }

    public String getProposedDate() {
        return proposedDate;
    }

    public void setProposedDate(String proposedDate) {
        this.proposedDate = proposedDate;
    }

    public String getProposedDateReadOnly() {
        return proposedDateReadOnly;
    }

    public void setProposedDateReadOnly(String proposedDateReadOnly) {
        this.proposedDateReadOnly = proposedDateReadOnly;
    }

    public String getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(String readOnly) {
        this.readOnly = readOnly;
    }

    public String getRecnnr() {
        return recnnr;
    }

    public void setRecnnr(String recnnr) {
        this.recnnr = recnnr;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * Writes the same field as setProposedDateReadOnly, so whichever of the two runs last decides
     * what getProposedDateReadOnly returns.
     */
    public void setProposedDateReadOnlyAlt(String proposedDateReadOnlyAlt) {
        this.proposedDateReadOnly = proposedDateReadOnlyAlt;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
