package com.braleria.booking.unregistered;

/** A unit of the list screen's cart: the parts of its list entry, in the order the booking screens read them back. */
public class UnitRecord extends PropertyDetail {

    public void setPart1(String part1) {
        setRoType(part1);
    }

    public void setPart10(String part10) {
        setMeasureValue(part10);
    }

    public void setPart2(String part2) {
        setLocationId(part2);
    }

    public void setPart3(String part3) {
        setProject(part3);
    }

    public void setPart4(String part4) {
        setGroupProject(part4);
    }

    public void setPart5(String part5) {
        setRentalUnit(part5);
    }

    public void setPart6(String part6) {
        setFlatUnit(part6);
    }

    public void setPart7(String part7) {
        setUsage(part7);
    }

    public void setPart8(String part8) {
        setUnitType(part8);
    }

    public void setPart9(String part9) {
        setUnitPrice(part9);
    }

    public void setStatus(String status) {
        setInvalid(status);
    }
}
