/*
 * Holds the details recorded for one spraying, readable only through getters. The class has no
 * constructor body and no setters, so every String field stays null and isSpray stays 0 unless
 * something outside this class fills them.
 */
package com.torlafen.models;

/**
 * What was recorded for one spraying: product, operator, machinery and the weather.
 */
public class SprayData {
    /**
     * Every field is a String except isSpray. Times, temperature, wind and humidity are kept as
     * text, not parsed.
     */
    private String productName;
    private String operatorName;
    private String machinaryType;
    private String machinaryCode;
    private String sprayCode;
    private String timeBegin;
    private String timeFinish;
    private String temperature;
    private String wind;
    private String windDirection;
    private String reasonGear;
    private String humidity;
    private String field;
    /**
     * Returned as a plain int through getIsSpray; this class gives its values no meaning.
     */
    private int isSpray;

    public String getProductName() {
        return productName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getMachinaryType() {
        return machinaryType;
    }

    public String getMachinaryCode() {
        return machinaryCode;
    }

    public String getSprayCode() {
        return sprayCode;
    }

    public String getTimeBegin() {
        return timeBegin;
    }

    public String getTimeFinish() {
        return timeFinish;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWind() {
        return wind;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public String getReasonGear() {
        return reasonGear;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getField() {
        return field;
    }

    public int getIsSpray() {
        return isSpray;
    }
}
