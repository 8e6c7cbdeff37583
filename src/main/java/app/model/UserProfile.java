/*
 * Plain holder, all strings, for an applicant's personal, employment and bank data plus a second
 * group of unit fields such as flat, building, company code, location, rental object and occupant.
 * Every field is private and null until its setter runs. Nothing is parsed or validated. Every
 * field except action has both a getter and a setter; action has only a setter, and setExtraValue
 * accepts a value and keeps nothing.
 */
package app.model;

public class UserProfile {

    private String fullName;
    private String nationality;
    /**
     * Birth date as the text given; no format is checked, so comparing or sorting dates needs
     * parsing by the caller.
     */
    private String birthDate;
    private String passportNo;
    private String maritalStatus;
    private String gender;
    private String education;
    private String occupation;
    private String employer;
    /**
     * Income as text; a caller doing arithmetic must parse it and deal with null or non-numeric
     * values.
     */
    private String monthlyIncome;
    /**
     * Account number and bank name are stored independently; nothing here ties one to the other.
     */
    private String accountNo;
    private String bankName;
    /**
     * Mobile number as the text given, with no format or length check.
     */
    private String mobileNo;


    public String getMonthlyIncome() {
        return monthlyIncome;
    }

    public String getGender() {
        return gender;
    }

    public String getBankName() {
        return bankName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getPassportNo() {
        return passportNo;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getNationality() {
        return nationality;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getEducation() {
        return education;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getEmployer() {
        return employer;
    }

    public void setEmployer(String employer) {
        this.employer = employer;
    }

    public void setMonthlyIncome(String monthlyIncome) {
        this.monthlyIncome = monthlyIncome;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setPassportNo(String passportNo) {
        this.passportNo = passportNo;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    /**
     * Accepts the value and discards it; no field changes.
     */
    public void setExtraValue(String value) {
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    /**
     * Unit fields are independent plain values; unlike the listing model, no getter here falls
     * back to another field.
     */
    private String associatedFlatNo;
    private String buildingNo;
    private String companyCode;
    private String internalKey;
    private String locationNo;
    /**
     * Amount as text, returned exactly as set.
     */
    private String minAmount;
    private String objectId;
    private String occupant;
    private String rentalObjectNo;
    private String roType;
    private String unitDescription;
    private String unitNo;
    private String unitType;
    private String action;

    public String getAssociatedFlatNo() {
        return associatedFlatNo;
    }

    public void setAssociatedFlatNo(String associatedFlatNo) {
        this.associatedFlatNo = associatedFlatNo;
    }

    public String getBuildingNo() {
        return buildingNo;
    }

    public void setBuildingNo(String buildingNo) {
        this.buildingNo = buildingNo;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getInternalKey() {
        return internalKey;
    }

    public void setInternalKey(String internalKey) {
        this.internalKey = internalKey;
    }

    public String getLocationNo() {
        return locationNo;
    }

    public void setLocationNo(String locationNo) {
        this.locationNo = locationNo;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getOccupant() {
        return occupant;
    }

    public void setOccupant(String occupant) {
        this.occupant = occupant;
    }

    public String getRentalObjectNo() {
        return rentalObjectNo;
    }

    public void setRentalObjectNo(String rentalObjectNo) {
        this.rentalObjectNo = rentalObjectNo;
    }

    public String getRoType() {
        return roType;
    }

    public void setRoType(String roType) {
        this.roType = roType;
    }

    public String getUnitDescription() {
        return unitDescription;
    }

    public void setUnitDescription(String unitDescription) {
        this.unitDescription = unitDescription;
    }

    public String getUnitNo() {
        return unitNo;
    }

    public void setUnitNo(String unitNo) {
        this.unitNo = unitNo;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    /**
     * Stores action, which has no getter here, so the value is reachable only from within this
     * class.
     */
    public void setAction(String action) {
        this.action = action;
    }
}
