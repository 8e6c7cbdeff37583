/*
 * Serializable string holder for one lease condition: type, contract number, unit number and unit
 * price. Its getters use readable names over the stored fields, while the setters keep the field
 * names, so setCondType feeds getConditionType, setRecnnr feeds getContractNo and setFlUnitNo
 * feeds getFlatNumber.
 */
package app.model;

public class LeaseCondition implements java.io.Serializable {

    private String condType;
    private String recnnr;
    private String flUnitNo;
    private String unitPrice;

    public String getConditionType() {
        return condType;
    }

    public String getContractNo() {
        return recnnr;
    }

    public String getFlatNumber() {
        return flUnitNo;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setCondType(String condType) {
        this.condType = condType;
    }

    public void setFlUnitNo(String flUnitNo) {
        this.flUnitNo = flUnitNo;
    }

    public void setRecnnr(String recnnr) {
        this.recnnr = recnnr;
    }
}
