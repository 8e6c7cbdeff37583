/*
 * Stores six statement totals as strings. Each setter keeps its value exactly as given, with no
 * parsing or checks, and the class declares no getter for any of them.
 */
package app.model;

public class TotalAmountItem {

    /**
     * Amounts stay strings, so whatever text the setter receives, number format included, is kept
     * as it is.
     */
    private String closingBalance;
    private String openingBalance;
    private String totalInvoice;
    private String totalOutstanding;
    private String totalPayment;
    private String totalUnrealised;

    public void setClosingBalance(String closingBalance) {
        this.closingBalance = closingBalance;
    }

    public void setOpeningBalance(String openingBalance) {
        this.openingBalance = openingBalance;
    }

    public void setTotalInvoice(String totalInvoice) {
        this.totalInvoice = totalInvoice;
    }

    public void setTotalOutstanding(String totalOutstanding) {
        this.totalOutstanding = totalOutstanding;
    }

    public void setTotalPayment(String totalPayment) {
        this.totalPayment = totalPayment;
    }

    public void setTotalUnrealised(String totalUnrealised) {
        this.totalUnrealised = totalUnrealised;
    }
}
