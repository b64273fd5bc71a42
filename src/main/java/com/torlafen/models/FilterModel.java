package com.torlafen.models;

/**
 * One tickable entry of a filter or settings list.
 */
public class FilterModel {
    private final String name;
    /**
     * Every entry starts unticked; only setSelected changes it.
     */
    private boolean selected;

    public FilterModel(String name, String value) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
