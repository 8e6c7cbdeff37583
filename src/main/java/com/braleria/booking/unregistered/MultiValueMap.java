package com.braleria.booking.unregistered;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A map from a key to the list of values given for it: addValue appends to the key's list.
 */
public class MultiValueMap extends HashMap<String, List<String>> {

    public void addValue(String key, String value) {
        List<String> values = get(key);
        if (values == null) {
            values = new ArrayList<String>();
            put(key, values);
        }
        values.add(value);
    }
}
