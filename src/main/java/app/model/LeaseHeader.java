/*
 * Carries the header of one lease contract as strings: building, dates, amounts, discount and
 * offer data, partner, status, totals and display flags. Values come in through setters named
 * after the stored fields, such as setRecnnr, setStdate and setContrAmt. They go out through
 * getters with descriptive names, so a value set under one name is often read back under another.
 * Implementing Serializable lets it go through standard Java serialization, and every field is a
 * String.
 */
package app.model;

public class LeaseHeader implements java.io.Serializable {

    private String sgenr;
    private String contrAmt;
    private String endate;
    private String recnnr;
    private String stdate;
    private String xmbez;
    private String discount;
    private String discountVisibility;
    private String duration;
    private String ejariNo;
    private String leaseAmt;
    private String leaseFee;
    private String offerMonths;
    private String offerVisi;
    private String outstdAmt;
    private String bpName;
    private String partner;
    private String payments;
    private String penalty;
    private String status;
    private String total;
    private String totalTax;
    private String unitNo;
    private String bukrs;
    private String gpdate;
    private String sdAmt;
    private String txt30;
    private String xwetext;

    /**
     * Returns sgenr, the value passed to setSgenr.
     */
    public String getBuildingNo() {
        return sgenr;
    }

    /**
     * Reads contrAmt from setContrAmt. It is separate from getLeaseAmount, which reads leaseAmt,
     * and from getTotal.
     */
    public String getContractAmount() {
        return contrAmt;
    }

    /**
     * Reads endate from setEndate. It is plain text, so comparing it with getContractStartDate
     * means parsing both values first.
     */
    public String getContractEndDate() {
        return endate;
    }

    /**
     * Reads recnnr, which is written by setRecnnr.
     */
    public String getContractNo() {
        return recnnr;
    }

    /**
     * Reads stdate, which is written by setStdate.
     */
    public String getContractStartDate() {
        return stdate;
    }

    /**
     * Reads xmbez, which is written by setXmbez.
     */
    public String getContractType() {
        return xmbez;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * Reads discountVisibility from setDiscountVisibility. It is a string rather than a boolean,
     * so its format is whatever the caller supplied.
     */
    public String getDiscountVisible() {
        return discountVisibility;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getEjariNo() {
        return ejariNo;
    }

    public void setEjariNo(String ejariNo) {
        this.ejariNo = ejariNo;
    }

    /**
     * Reads leaseAmt, which is written by setLeaseAmt.
     */
    public String getLeaseAmount() {
        return leaseAmt;
    }

    public String getLeaseFee() {
        return leaseFee;
    }

    public void setLeaseFee(String leaseFee) {
        this.leaseFee = leaseFee;
    }

    public String getOfferMonths() {
        return offerMonths;
    }

    public void setOfferMonths(String offerMonths) {
        this.offerMonths = offerMonths;
    }

    /**
     * Reads offerVisi from setOfferVisi, a string flag in the same way as the discount visibility.
     */
    public String getOfferVisible() {
        return offerVisi;
    }

    /**
     * Reads outstdAmt, which is written by setOutstdAmt.
     */
    public String getOutstandingAmount() {
        return outstdAmt;
    }

    /**
     * Reads bpName from setBpName, while getPartnerNo reads the separate partner field from
     * setPartner.
     */
    public String getPartnerName() {
        return bpName;
    }

    public String getPartnerNo() {
        return partner;
    }

    public String getPayments() {
        return payments;
    }

    public void setPayments(String payments) {
        this.payments = payments;
    }

    public String getPenalty() {
        return penalty;
    }

    public void setPenalty(String penalty) {
        this.penalty = penalty;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * getTotal and getTotalAmount both return total, so one setTotal call changes both results.
     */
    public String getTotalAmount() {
        return total;
    }

    public String getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(String totalTax) {
        this.totalTax = totalTax;
    }

    public String getUnitNo() {
        return unitNo;
    }

    public void setUnitNo(String unitNo) {
        this.unitNo = unitNo;
    }

    public void setBpName(String bpName) {
        this.bpName = bpName;
    }

    public void setBukrs(String bukrs) {
        this.bukrs = bukrs;
    }

    public void setContrAmt(String contrAmt) {
        this.contrAmt = contrAmt;
    }

    public void setDiscountVisibility(String discountVisibility) {
        this.discountVisibility = discountVisibility;
    }

    public void setEndate(String endate) {
        this.endate = endate;
    }

    public void setGpdate(String gpdate) {
        this.gpdate = gpdate;
    }

    public void setLeaseAmt(String leaseAmt) {
        this.leaseAmt = leaseAmt;
    }

    public void setOfferVisi(String offerVisi) {
        this.offerVisi = offerVisi;
    }

    public void setOutstdAmt(String outstdAmt) {
        this.outstdAmt = outstdAmt;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setRecnnr(String recnnr) {
        this.recnnr = recnnr;
    }

    public void setSdAmt(String sdAmt) {
        this.sdAmt = sdAmt;
    }

    public void setSgenr(String sgenr) {
        this.sgenr = sgenr;
    }

    public void setStdate(String stdate) {
        this.stdate = stdate;
    }

    public void setTxt30(String txt30) {
        this.txt30 = txt30;
    }

    public void setXmbez(String xmbez) {
        this.xmbez = xmbez;
    }

    public void setXwetext(String xwetext) {
        this.xwetext = xwetext;
    }
}
