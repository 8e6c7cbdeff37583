/*
 * Plain holder, all strings, for a postal, phone and email contact record, with public fields
 * alongside matching accessors. Country starts as an empty string and every other field starts
 * null.
 */
package app.model;

public class ContactDetails {

    public String street;
    public String city;
    public String phone;
    public String email;
    public String zipCode;
    public String country;

    /**
     * Only country gets a non-null start value, so getCountry returns an empty string until it is
     * set.
     */
    public ContactDetails() {
        this.country = "";
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
