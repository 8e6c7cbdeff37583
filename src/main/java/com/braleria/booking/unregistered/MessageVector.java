package com.braleria.booking.unregistered;

import java.util.Vector;

/**
 * A Vector of message parts whose text form is the parts joined, without Vector's brackets and
 * commas, so that it can be written into a request as it is.
 */
public class MessageVector extends Vector<Object> {

    @Override
    public synchronized String toString() {
        StringBuilder text = new StringBuilder();
        for (Object part : this) {
            text.append(part);
        }
        return text.toString();
    }
}
