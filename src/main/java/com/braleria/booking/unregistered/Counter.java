/*
 * Holds one int, set by setCount and returned unchanged by getImageResource.
 */
package com.braleria.booking.unregistered;

public class Counter {

    private int count;

    public int getImageResource() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
