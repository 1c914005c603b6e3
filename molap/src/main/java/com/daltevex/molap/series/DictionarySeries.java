package com.daltevex.molap.series;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A series of strings kept as pointers into a dictionary of the distinct strings; a negative
 * pointer stands for null. Setting a string the dictionary lacks adds it.
 */
class DictionarySeries extends ArraySeries<String> {

    private final List<String> dictionary;

    private final Map<String, Integer> pointerOf = new HashMap<String, Integer>();

    private final int[] pointers;

    DictionarySeries(final Object name, final String[] dictionary, final int[] pointers) {
        super(name, pointers.length);
        this.dictionary = new ArrayList<String>(Arrays.asList(dictionary));
        for (int i = 0; i < dictionary.length; i++) {
            pointerOf.put(dictionary[i], i);
        }
        this.pointers = pointers;
    }

    public Class getType() {
        return String.class;
    }

    public String get(final Integer key) {
        final int p = pointers[key];
        return p >= 0 ? dictionary.get(p) : null;
    }

    public synchronized void set(final Integer key, final String value) {
        if (value == null) {
            pointers[key] = -1;
        } else {
            Integer p = pointerOf.get(value);
            if (p == null) {
                p = dictionary.size();
                dictionary.add(value);
                pointerOf.put(value, p);
            }
            pointers[key] = p;
        }
    }
}
