package com.torlafen.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One group of the report drawer: its name and its lists of entries, each list under its own title.
 */
public class ReportDataRoot {
    private String name;
    /**
     * Each map pairs a title with its reports. The list starts empty, so a root without setData
     * gives no entries rather than null.
     */
    private ArrayList<HashMap<String, List<ReportDataModel>>> data = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<HashMap<String, List<ReportDataModel>>> getData() {
        return data;
    }

    public void setData(ArrayList<HashMap<String, List<ReportDataModel>>> data) {
        this.data = data;
    }
}
