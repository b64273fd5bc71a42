package com.torlafen.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One group of the imagery drawer: its name and its lists of entries, each list under its own title.
 */
public class ImaginaryRoot {
    private String name;
    /**
     * Each map pairs a title with its entries. The list starts empty, so a root without setData
     * gives no entries rather than null.
     */
    private ArrayList<HashMap<String, List<ImaginaryData>>> data = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<HashMap<String, List<ImaginaryData>>> getData() {
        return data;
    }

    public void setData(ArrayList<HashMap<String, List<ImaginaryData>>> data) {
        this.data = data;
    }
}
