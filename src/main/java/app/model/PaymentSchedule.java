/*
 * Describes a payment schedule for one contract: several lists of strings plus single values such
 * as contract number, frequency, token and receipt number. Many getters return the same field
 * under different names. getCheques, getInstallments, getScheduleRows and getPaymentNumbers all
 * return paymentNumbers. getChequeStatuses, getPaymentStatuses and getStatuses return statuses.
 * getAmounts and getRecurringAmounts return recurringAmounts, and getContractNo and
 * getContractNumber return contractNumber.
 */
package app.model;

import java.util.List;

public class PaymentSchedule {

    /**
     * Each list field keeps the reference passed to its setter without copying it. Nothing here
     * checks that the lists have matching sizes, so code that pairs entries by index must compare
     * the lengths itself.
     */
    private List<String> recurringAmounts;
    private List<String> statuses;
    private List<String> paymentNumbers;
    private String contractNumber;
    private String readOnly;
    private List<String> dueDates;
    private String recurringFrequency;
    /**
     * A single token, separate from the paymentTokens list; setPaymentToken and setPaymentTokens
     * change different fields.
     */
    private String paymentToken;
    private List<String> events;
    private List<String> interNumbers;
    private List<String> paymentTokens;
    private String receiptNumber;
    private List<String> startDates;

    public List<String> getAmounts() {
        return recurringAmounts;
    }

    public List<String> getChequeStatuses() {
        return statuses;
    }

    public List<String> getCheques() {
        return paymentNumbers;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    /**
     * Returns readOnly as set through setReadOnly. It is a string, not a boolean.
     */
    public String getDisableFlag() {
        return readOnly;
    }

    public List<String> getDueDates() {
        return dueDates;
    }

    public void setDueDates(List<String> dueDates) {
        this.dueDates = dueDates;
    }

    /**
     * Reads recurringFrequency from setRecurringFrequency.
     */
    public String getFrequency() {
        return recurringFrequency;
    }

    /** The schedule's payment numbers (PAYMT_NO), one per payment date; also its schedule rows. */
    public List<String> getInstallments() {
        return paymentNumbers;
    }

    /**
     * Returns paymentToken, the same single value that getPaymentToken returns.
     */
    public String getSubscriptionId() {
        return paymentToken;
    }

    public String getContractNo() {
        return contractNumber;
    }

    /**
     * Reads the events list stored by setEvents.
     */
    public List<String> getEventStrings() {
        return events;
    }

    /**
     * Reads the interNumbers list stored by setInterNumbers.
     */
    public List<String> getInternalNumbers() {
        return interNumbers;
    }

    public List<String> getPaymentNumbers() {
        return paymentNumbers;
    }

    public void setPaymentNumbers(List<String> paymentNumbers) {
        this.paymentNumbers = paymentNumbers;
    }

    public List<String> getPaymentStatuses() {
        return statuses;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    public List<String> getPaymentTokens() {
        return paymentTokens;
    }

    public void setPaymentTokens(List<String> paymentTokens) {
        this.paymentTokens = paymentTokens;
    }

    public List<String> getRecurringAmounts() {
        return recurringAmounts;
    }

    public void setRecurringAmounts(List<String> recurringAmounts) {
        this.recurringAmounts = recurringAmounts;
    }

    public List<String> getScheduleRows() {
        return paymentNumbers;
    }

    public List<String> getStatuses() {
        return statuses;
    }

    public void setStatuses(List<String> statuses) {
        this.statuses = statuses;
    }

    public void setEvents(List<String> events) {
        this.events = events;
    }

    public void setInterNumbers(List<String> interNumbers) {
        this.interNumbers = interNumbers;
    }

    public void setReadOnly(String readOnly) {
        this.readOnly = readOnly;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public void setRecurringFrequency(String recurringFrequency) {
        this.recurringFrequency = recurringFrequency;
    }

    public void setStartDates(List<String> startDates) {
        this.startDates = startDates;
    }
}
