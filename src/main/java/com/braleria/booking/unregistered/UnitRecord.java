package com.braleria.booking.unregistered;

public class UnitRecord extends PropertyDetail {

    private String part1;
    private String part10;
    private String part2;
    private String part3;
    private String part4;
    private String part5;
    private String part6;
    private String part7;
    private String part8;
    private String part9;
    private String status;

    public void setPart1(String part1) {
        this.part1 = part1;
    }

    public void setPart10(String part10) {
        this.part10 = part10;
    }

    public void setPart2(String part2) {
        this.part2 = part2;
    }

    public void setPart3(String part3) {
        this.part3 = part3;
    }

    public void setPart4(String part4) {
        this.part4 = part4;
    }

    public void setPart5(String part5) {
        this.part5 = part5;
    }

    public void setPart6(String part6) {
        this.part6 = part6;
    }

    public void setPart7(String part7) {
        this.part7 = part7;
    }

    public void setPart8(String part8) {
        this.part8 = part8;
    }

    public void setPart9(String part9) {
        this.part9 = part9;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
