package app.model;

/**
 * One row of the listing screen (ListScreenActivity): the setters keep the one-letter names its
 * callers use.
 */
public class ListingItem {

    private String district;
    private String priceRange;
    private String floor;
    private String sizeRange;
    private String bathrooms;
    private String imageUrl;
    private String image;
    private String date;
    private String status;
    private String color;
    private String email;
    private String address;
    private String quantity;
    private String agent;
    private String doors;
    private String luggage;
    private String facility;
    private String options;
    private String favouriteId;
    private int viewType;

    public void x(String district) {
        this.district = district;
    }

    public void u(String priceRange) {
        this.priceRange = priceRange;
    }

    public void C(String floor) {
        this.floor = floor;
    }

    public void E(String sizeRange) {
        this.sizeRange = sizeRange;
    }

    public void w(String bathrooms) {
        this.bathrooms = bathrooms;
    }

    public void I(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void v(String image) {
        this.image = image;
    }

    public void y(String date) {
        this.date = date;
    }

    public void L(String status) {
        this.status = status;
    }

    public void M(String color) {
        this.color = color;
    }

    public void z(String email) {
        this.email = email;
    }

    public void N(String address) {
        this.address = address;
    }

    public void F(String quantity) {
        this.quantity = quantity;
    }

    public void D(String agent) {
        this.agent = agent;
    }

    public void H(String doors) {
        this.doors = doors;
    }

    public void K(String luggage) {
        this.luggage = luggage;
    }

    public void A(String facility) {
        this.facility = facility;
    }

    public void G(String options) {
        this.options = options;
    }

    public void O(String favouriteId) {
        this.favouriteId = favouriteId;
    }

    public void J(int viewType) {
        this.viewType = viewType;
    }
}
