/*
 * Mutable holder for one reservation's text fields: guest name parts, contact details, address,
 * stay dates, hotel, room type, notes, origin, pickup and reference. Each setter stores its value
 * as given, with no checks, and each getter returns it unchanged, so null stays null. getTypeName
 * reads the same field as getCheckIn, so one setter call changes both results. The on-prefixed
 * methods take a string, ignore it and leave every field as it was.
 */
package app.model;

public class ReservationData {

    /**
     * These fields are package-private, so any class in app.model can read or write them directly
     * without the setters; each starts as null until something sets it.
     */
    String notes,origin,pickup,reference,city,country,street,title,name;
    String firstName,lastName,checkIn,email,phone,zipCode;
    String checkOut,hotelName,roomType;


    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setPickup(String pickup) {
        this.pickup = pickup;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setCheckIn(String checkIn) {
        this.checkIn = checkIn;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The body is empty: the argument is ignored and no field changes.
     */
    public void onResume(String data) {
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setCheckOut(String checkOut) {
        this.checkOut = checkOut;
    }

    public String getHotelName() {
        return hotelName;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getNotes() {
        return notes;
    }

    public String getOrigin() {
        return origin;
    }

    public String getPickup() {
        return pickup;
    }

    public String getReference() {
        return reference;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getStreet() {
        return street;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCheckOut() {
        return checkOut;
    }

    /** The unit type's name is held in checkIn (ZzcurrUsage), as BookingFilterNew reads it. */
    public String getTypeName() {
        // This returns the same field as getCheckIn, so a later setCheckIn call also changes what
        // this method returns.
        return checkIn;
    }

    public void onStart(String data) {
    }

    public void onSync(String data) {
    }

    public void onRetry(String data) {
    }

    public void onCancel(String data) {
    }

    public void onFinish(String data) {
    }

    public void onBack(String data) {
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }
}
