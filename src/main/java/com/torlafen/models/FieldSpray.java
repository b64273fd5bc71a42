package com.torlafen.models;

import org.json.JSONObject;

/**
 * A field of a spray task with the product sprayed on it, ticked when it was sprayed.
 */
public class FieldSpray {
    private final String fieldSpray;
    private final String product;
    private boolean selected;

    public FieldSpray(JSONObject jsonObject) {
        // A missing key gives "". selected starts false and is never read from JSON.
        fieldSpray = jsonObject.optString("field_spray");
        product = jsonObject.optString("product");
    }

    public String getFieldSpray() {
        return fieldSpray;
    }

    public String getProduct() {
        return product;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
