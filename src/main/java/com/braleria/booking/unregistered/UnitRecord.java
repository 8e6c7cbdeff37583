package com.braleria.booking.unregistered;

/** A unit of the list screen's cart, as the booking screens read it back. */
public class UnitRecord extends PropertyDetail {

    /**
     * The status is stored through setInvalid; this class has no separate status field.
     */
    public void setStatus(String status) {
        setInvalid(status);
    }
}
