package com.braleria.booking.unregistered;

/**
 * Plain holder for one property's listing fields. Every field starts as an empty string, so
 * getters return "" rather than null until a setter stores something; setters keep the value as
 * given, null included.
 */
public class PropertyDetail {

    /**
     * Price, size, bedrooms and area are kept as text; nothing here parses or validates them, so
     * any formatting is left to callers.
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

}
