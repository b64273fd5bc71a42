package com.torlafen.models;

import org.json.JSONObject;

/**
 * A report offered in the reports drawer: its name and the address of its page.
 */
public class ReportDataModel {
    private final String name;
    private final String url;

    public ReportDataModel(JSONObject jsonObject) {
        // A missing key gives "", so a report without "url" hands "" to the host.
        name = jsonObject.optString("name");
        url = jsonObject.optString("url");
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
