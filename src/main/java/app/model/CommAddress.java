/*
 * Serializable address entry with contact fields. Some values can be set under two names, and the
 * passport name falls back to a plain name.
 */
package app.model;

public class CommAddress implements java.io.Serializable {

    /**
     * address1 and address2 are separate lines; nothing here joins them.
     */
    private String address1;
    private String address2;
    private String addressType;
    private String branchCode;
    private String city;
    private String locationMapUrl;
    private String nameInPassport;
    private String phoneNumber;
    private String postalCode;
    private String workingHours;
    private String name;

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returns locationMapUrl, which both setLocationUrl and setLocationMapUrl write; the later
     * call wins.
     */
    public String getLocationUrl() {
        return locationMapUrl;
    }

    public void setLocationUrl(String locationUrl) {
        this.locationMapUrl = locationUrl;
    }

    /**
     * Falls back only on null. With nameInPassport unset and name "A B", this returns "A B". An
     * empty nameInPassport is returned as empty, and with both unset the result is null.
     */
    public String getNameInPassport() {
        return nameInPassport != null ? nameInPassport : name;
    }

    public void setNameInPassport(String nameInPassport) {
        this.nameInPassport = nameInPassport;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * setPhoneNumber and setPhoneNo write the same field.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getWorkingHours() {
        return workingHours;
    }

    public void setWorkingHours(String workingHours) {
        this.workingHours = workingHours;
    }

    public void setLocationMapUrl(String locationMapUrl) {
        this.locationMapUrl = locationMapUrl;
    }

    /**
     * name is read only as the fallback in getNameInPassport; it has no getter of its own.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNumber = phoneNo;
    }
}
