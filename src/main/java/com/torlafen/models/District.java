package com.torlafen.models;

/**
 * A district of a province.
 */
public class District {
    /**
     * Only read here; nothing in this class assigns them.
     */
    private int provinceId;
    private String name;

    public int getProvinceId() {
        return provinceId;
    }

    public String getName() {
        return name;
    }
}
