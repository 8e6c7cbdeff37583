/*
 * Serializable record of one rental unit under a contract: ids, unit number, description, type,
 * price, discount, lease amount, parking and ancillary flags, and occupant. Setters use the stored
 * field names while getters use descriptive ones. For example, setSmenr feeds getRentalObjectNo,
 * setTplnr feeds getFunctionalLocation, setSwenr feeds getLocationNo and setOccupant feeds
 * getPartnerId.
 */
package app.model;

public class RentalUnit implements java.io.Serializable {

    /**
     * Both ancillary and parking hold flags as strings rather than booleans, returned unchanged by
     * getAncillaryFlag and getParkingFlag.
     */
    private String ancillary;
    private String assoFlatNo;
    private String sgenr;
    private String recnnr;
    private String discount;
    private String flUnitNo;
    private String tplnr;
    private String leaseAmount;
    private String swenr;
    private String objnr;
    private String parking;
    private String occupant;
    private String occupName;
    private String smenr;
    private String unitDescr;
    private String unitPrice;
    private String unitType;
    private String bukrs;
    /**
     * objectId and objnr are different fields. setObjectId feeds getTransactionNo, while setObjnr
     * feeds getObjectNo.
     */
    private String objectId;

    public String getAncillaryFlag() {
        return ancillary;
    }

    /**
     * Returns assoFlatNo from setAssoFlatNo. It is separate from flUnitNo, which getFlatUnitNo
     * returns.
     */
    public String getAssociatedFlatNo() {
        return assoFlatNo;
    }

    /**
     * Reads sgenr, which is written by setSgenr.
     */
    public String getBuildingNo() {
        return sgenr;
    }

    /**
     * Reads recnnr, which is written by setRecnnr.
     */
    public String getContractNo() {
        return recnnr;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getFlatUnitNo() {
        return flUnitNo;
    }

    public String getFunctionalLocation() {
        return tplnr;
    }

    public String getLeaseAmount() {
        return leaseAmount;
    }

    public void setLeaseAmount(String leaseAmount) {
        this.leaseAmount = leaseAmount;
    }

    public String getLocationNo() {
        return swenr;
    }

    public String getObjectNo() {
        return objnr;
    }

    public String getParkingFlag() {
        return parking;
    }

    /**
     * Returns occupant from setOccupant, while getPartnerName reads occupName from setOccupName.
     * The two are set independently.
     */
    public String getPartnerId() {
        return occupant;
    }

    public String getPartnerName() {
        return occupName;
    }

    public String getRentalObjectNo() {
        return smenr;
    }

    /**
     * Returns objectId, not objnr, so setObjnr has no effect on this result.
     */
    public String getTransactionNo() {
        return objectId;
    }

    public String getUnitDescription() {
        return unitDescr;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public void setAncillary(String ancillary) {
        this.ancillary = ancillary;
    }

    public void setAssoFlatNo(String assoFlatNo) {
        this.assoFlatNo = assoFlatNo;
    }

    public void setBukrs(String bukrs) {
        this.bukrs = bukrs;
    }

    public void setFlUnitNo(String flUnitNo) {
        this.flUnitNo = flUnitNo;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setObjnr(String objnr) {
        this.objnr = objnr;
    }

    public void setOccupName(String occupName) {
        this.occupName = occupName;
    }

    public void setOccupant(String occupant) {
        this.occupant = occupant;
    }

    public void setParking(String parking) {
        this.parking = parking;
    }

    public void setRecnnr(String recnnr) {
        this.recnnr = recnnr;
    }

    public void setSgenr(String sgenr) {
        this.sgenr = sgenr;
    }

    public void setSmenr(String smenr) {
        this.smenr = smenr;
    }

    public void setSwenr(String swenr) {
        this.swenr = swenr;
    }

    public void setTplnr(String tplnr) {
        this.tplnr = tplnr;
    }

    public void setUnitDescr(String unitDescr) {
        this.unitDescr = unitDescr;
    }
}
