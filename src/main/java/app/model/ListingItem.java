package app.model;

/**
 * One row of the listing screen (ListScreenActivity): the Property its list adapter shows, with the
 * one-letter setters its callers use.
 */
public class ListingItem extends Property {

    public void x(String description) {
        setDescription(description);
    }

    public void u(String area) {
        setArea(area);
    }

    public void C(String location) {
        setLocation(location);
    }

    public void E(String price) {
        setPrice(price);
    }

    public void w(String coordinates) {
        setCoordinates(coordinates);
    }

    public void I(String rooms) {
        setRooms(rooms);
    }

    public void v(String bedrooms) {
        setBedrooms(bedrooms);
    }

    public void y(String englishText) {
        setEnglishText(englishText);
    }

    public void L(String usage) {
        setUsage(usage);
    }

    public void M(String unitType) {
        setUnitType(unitType);
    }

    public void z(String flatUnit) {
        setFlatUnit(flatUnit);
    }

    public void N(String imageUrl) {
        setImageUrl(imageUrl);
    }

    public void F(String project) {
        setProject(project);
    }

    public void D(String locationId) {
        setLocationId(locationId);
    }

    public void H(String rentalUnit) {
        setRentalUnit(rentalUnit);
    }

    public void K(String technicalPlaceNumber) {
        setTechnicalPlaceNumber(technicalPlaceNumber);
    }

    public void A(String groupBuilding) {
        setGroupBuilding(groupBuilding);
    }

    public void G(String bookStatus) {
        setBookStatus(bookStatus);
    }

    public void O(String specialOffer) {
        setSpecialOffer(specialOffer);
    }

    public void J(int itemType) {
        setItemType(itemType);
    }
}
