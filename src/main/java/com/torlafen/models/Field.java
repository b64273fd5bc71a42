package com.torlafen.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A field of a farm, as the farm's "fields" list gives it.
 */
public class Field {
    private final String name;

    public Field(JSONObject jsonObject) throws JSONException {
        // getString throws JSONException when "name" is missing, so one bad field fails the whole
        // parse.
        name = jsonObject.getString("name");
    }

    public String getName() {
        return name;
    }
}
