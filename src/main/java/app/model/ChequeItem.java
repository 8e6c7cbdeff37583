/*
 * Cheque line with a date, description, receipt number, status and two further text fields, each a
 * plain string with a matching getter and setter and no checks.
 */
package app.model;

public class ChequeItem {

    /**
     * The date is stored as the text supplied; no parsing happens here.
     */
    private String date;
    private String description;
    private String other;
    private String receiptNo;
    private String status;
    private String unrealised;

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

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * unrealised is kept as given, a string rather than a number or flag.
     */
    public String getUnrealised() {
        return unrealised;
    }

    public void setUnrealised(String unrealised) {
        this.unrealised = unrealised;
    }
}
