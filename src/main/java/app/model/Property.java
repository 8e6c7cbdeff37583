/*
 * Mutable description of one property or unit for display. It covers location, building and
 * project identifiers, room counts, price, image, offer flags and booking status, mostly as
 * strings. Each String field has a matching getter and setter that store and return the value
 * unchanged, with no parsing or checks. The three int fields (category, itemType and viewType) are
 * set through setters only. ListingItem extends this class without adding any members, so
 * everything said here applies to it as well.
 */
package app.model;

public class Property {

    private String area;
    /**
     * Kept apart from bedrooms, with its own getter and setter, so setting one of the two leaves
     * the other unchanged.
     */
    private String bedroomCount;
    private String bedrooms;
    private String building;
    /**
     * Held as one string with no parsing here, so splitting or validating it is left to the code
     * that reads it.
     */
    private String coordinates;
    private String description;
    private String englishText;
    /**
     * flatUnit and flatUnitNo are independent fields, and each setter updates only its own field.
     */
    private String flatUnit;
    private String flatUnitNo;
    private String gisInfo;
    /**
     * groupBuilding and groupSgenr are separate values, just as project and projectSgenr are.
     * Setting the one never fills in the other.
     */
    private String groupBuilding;
    private String groupSgenr;
    /**
     * Flags such as hotDeal, invalid and specialOffer are stored as strings, not booleans. What
     * counts as set is up to the reader, and each stays null until assigned.
     */
    private String hotDeal;
    private String imageUrl;
    private String invalid;
    private String location;
    private String locationId;
    private String name;
    /**
     * Price is text, so sorting or totalling it means parsing it first, which can fail on null or
     * non-numeric values.
     */
    private String price;
    private String project;
    private String projectSgenr;
    private String rentalUnit;
    private String rooms;
    private String smenr;
    private String specialOffer;
    private String title;
    /**
     * tplnr and technicalPlaceNumber are two distinct fields with separate setters, so setting
     * either one does not change the other.
     */
    private String tplnr;
    private String unitDesc;
    private String unitType;
    private String usage;
    /**
     * These int fields start at 0 until set, whereas the String fields start as null.
     */
    private int category;
    private int itemType;
    private int viewType;
    private String bookStatus;
    private String technicalPlaceNumber;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBedroomCount() {
        return bedroomCount;
    }

    public void setBedroomCount(String bedroomCount) {
        this.bedroomCount = bedroomCount;
    }

    public String getBedrooms() {
        return bedrooms;
    }

    public void setBedrooms(String bedrooms) {
        this.bedrooms = bedrooms;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEnglishText() {
        return englishText;
    }

    public void setEnglishText(String englishText) {
        this.englishText = englishText;
    }

    public String getFlatUnit() {
        return flatUnit;
    }

    public void setFlatUnit(String flatUnit) {
        this.flatUnit = flatUnit;
    }

    public String getFlatUnitNo() {
        return flatUnitNo;
    }

    public void setFlatUnitNo(String flatUnitNo) {
        this.flatUnitNo = flatUnitNo;
    }

    public String getGisInfo() {
        return gisInfo;
    }

    public void setGisInfo(String gisInfo) {
        this.gisInfo = gisInfo;
    }

    public String getGroupBuilding() {
        return groupBuilding;
    }

    public void setGroupBuilding(String groupBuilding) {
        this.groupBuilding = groupBuilding;
    }

    public String getGroupSgenr() {
        return groupSgenr;
    }

    public void setGroupSgenr(String groupSgenr) {
        this.groupSgenr = groupSgenr;
    }

    public String getHotDeal() {
        return hotDeal;
    }

    public void setHotDeal(String hotDeal) {
        this.hotDeal = hotDeal;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getInvalid() {
        return invalid;
    }

    public void setInvalid(String invalid) {
        this.invalid = invalid;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getProjectSgenr() {
        return projectSgenr;
    }

    public void setProjectSgenr(String projectSgenr) {
        this.projectSgenr = projectSgenr;
    }

    public String getRentalUnit() {
        return rentalUnit;
    }

    public void setRentalUnit(String rentalUnit) {
        this.rentalUnit = rentalUnit;
    }

    public String getRooms() {
        return rooms;
    }

    public void setRooms(String rooms) {
        this.rooms = rooms;
    }

    public String getSmenr() {
        return smenr;
    }

    public void setSmenr(String smenr) {
        this.smenr = smenr;
    }

    public String getSpecialOffer() {
        return specialOffer;
    }

    public void setSpecialOffer(String specialOffer) {
        this.specialOffer = specialOffer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTplnr() {
        return tplnr;
    }

    public void setTplnr(String tplnr) {
        this.tplnr = tplnr;
    }

    public String getUnitDesc() {
        return unitDesc;
    }

    public void setUnitDesc(String unitDesc) {
        this.unitDesc = unitDesc;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getBookStatus() {
        return bookStatus;
    }

    public String getTechnicalPlaceNumber() {
        return technicalPlaceNumber;
    }

    public void setBookStatus(String bookStatus) {
        this.bookStatus = bookStatus;
    }

    public void setTechnicalPlaceNumber(String technicalPlaceNumber) {
        this.technicalPlaceNumber = technicalPlaceNumber;
    }
}
