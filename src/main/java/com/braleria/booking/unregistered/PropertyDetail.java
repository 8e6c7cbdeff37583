/*
 * Holds one property listing as strings and gives only field access, with no logic. The public
 * fields start as empty strings and the private ones as null. Several setters under different
 * names write the same field, so the last setter called decides the value.
 */
package com.braleria.booking.unregistered;

public class PropertyDetail {

    /**
     * Public and defaulting to "", so callers can read these fields directly and never get null
     * unless a setter stores it.
     */
    public String address ="";
    public String city ="";
    public String type ="";
    public String title ="";
    public String description ="";
    public String location ="";
    public String size ="";
    public String bedrooms ="";
    public String imageUrl ="";
    public String area ="";
    public String price ="";

    /**
     * These getters return the public fields unchanged, so reading the getter or the field gives
     * the same value.
     */
    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public String getSize() {
        return size;
    }

    public String getLocation() {
        return location;
    }

    public String getTitle() {
        return title;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBedrooms() {
        return bedrooms;
    }


    public void setPrice(String price) {
        this.price = price;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Accepts a value and stores nothing, so a placeholder passed here is dropped.
     */
    public void setPlaceholder(String placeholder) {

    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setBedrooms(String bedrooms) {
        this.bedrooms = bedrooms;
    }

    /**
     * This second group has no initializer, so each getter below returns null until a setter
     * writes the field.
     */
    private String flatUnit;
    private String groupProject;
    private String invalid;
    private String locationId;
    private String measureValue;
    private String project;
    private String roType;
    private String rentalUnit;
    private String unitPrice;
    private String unitType;
    private String usage;

    /**
     * Writes the same field as setBedrooms, so getBedrooms returns whichever of the two ran last.
     */
    public void setBedroomCount(String bedroomCount) {
        this.bedrooms = bedroomCount;
    }

    public void setFlatUnit(String flatUnit) {
        this.flatUnit = flatUnit;
    }

    /**
     * Shares flatUnit with setFlatUnit.
     */
    public void setFlatUnitNo(String flatUnitNo) {
        this.flatUnit = flatUnitNo;
    }

    /**
     * setGroupCode, setGroupId, setGroupProject and setGroupSgenr all overwrite the single
     * groupProject field. If several run, only the last value survives.
     */
    public void setGroupCode(String groupCode) {
        this.groupProject = groupCode;
    }

    public void setGroupId(String groupId) {
        this.groupProject = groupId;
    }

    public void setGroupProject(String groupProject) {
        this.groupProject = groupProject;
    }

    public void setGroupSgenr(String groupSgenr) {
        this.groupProject = groupSgenr;
    }

    public void setInvalid(String invalid) {
        this.invalid = invalid;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setMeasureValue(String measureValue) {
        this.measureValue = measureValue;
    }

    public void setProject(String project) {
        this.project = project;
    }

    /**
     * setProject, setProjectCode and setProjectSgenr share the project field, with
     * last-write-wins.
     */
    public void setProjectCode(String projectCode) {
        this.project = projectCode;
    }

    public void setProjectSgenr(String projectSgenr) {
        this.project = projectSgenr;
    }

    /**
     * Writes roType, the same field that setRoType sets.
     */
    public void setRentType(String rentType) {
        this.roType = rentType;
    }

    public void setRentalUnit(String rentalUnit) {
        this.rentalUnit = rentalUnit;
    }

    public void setRoType(String roType) {
        this.roType = roType;
    }

    /**
     * Writes rentalUnit, the same field that setRentalUnit sets.
     */
    public void setSmenr(String smenr) {
        this.rentalUnit = smenr;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    /**
     * Returns null when setMeasureValue was never called, unlike the public fields, which default
     * to "".
     */
    public String getMeasureValue() {
        return measureValue;
    }

    public String getProject() {
        return project;
    }

    public String getUsage() {
        return usage;
    }

    public String getFlatUnit() {
        return flatUnit;
    }

    public String getGroupProject() {
        return groupProject;
    }

    public String getInvalid() {
        return invalid;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getRentalUnit() {
        return rentalUnit;
    }

    public String getRoType() {
        return roType;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getUnitType() {
        return unitType;
    }
}
