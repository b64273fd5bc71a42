package com.torlafen.form;

import java.util.HashMap;

/**
 * The values of one form by element name, shared by all its elements. Values are a String, a
 * Date, a HashSet of checked labels, or null.
 */
public class FormModel {
    private final HashMap<String, Object> values = new HashMap<>();

    public Object getValue(String name) {
        return values.get(name);
    }

    public void setValue(String name, Object value) {
        values.put(name, value);
    }
}
