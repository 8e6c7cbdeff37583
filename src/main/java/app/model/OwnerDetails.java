/*
 * Plain holder, all strings, for one owner's contact and share data plus a second group of
 * payment-record fields: due date, other amount, receipt number, status, subscription id and
 * unrealised. The owner fields are public and can be used directly or through the accessors. The
 * payment fields are private. Only ownerShare starts non-null, as an empty string.
 */
package app.model;

public class OwnerDetails {

    /**
     * Public fields: a direct write skips the setter, and the getters return whatever was stored
     * last by either route.
     */
    public String ownerName;
    public String ownerAddress;
    public String ownerPhone;
    public String ownerEmail;
    public String ownerId;
    public String ownerShare;

    /**
     * Gives only ownerShare a start value, so getOwnerShare returns an empty string rather than
     * null until set. Nothing here checks or computes shares.
     */
    public OwnerDetails() {
        this.ownerShare = "";
    }

    public String getOwnerAddress() {
        return ownerAddress;
    }

    public String getOwnerShare() {
        return ownerShare;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public void setOwnerAddress(String ownerAddress) {
        this.ownerAddress = ownerAddress;
    }

    public void setOwnerShare(String ownerShare) {
        this.ownerShare = ownerShare;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }

    /**
     * Private payment fields with plain accessors; amounts and the due date are kept as text, and
     * nothing here parses or validates them.
     */
    private String dueDate;
    private String otherAmount;
    private String receiptNo;
    private String status;
    private String subscriptionId;
    private String unrealised;

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * Returns the stored text; a caller that needs a number must parse it and handle a null or
     * non-numeric value.
     */
    public String getOtherAmount() {
        return otherAmount;
    }

    public void setOtherAmount(String otherAmount) {
        this.otherAmount = otherAmount;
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

    /**
     * Accepts any status text; no allowed values are enforced.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getUnrealised() {
        return unrealised;
    }

    public void setUnrealised(String unrealised) {
        this.unrealised = unrealised;
    }
}
