package com.torlafen.models;

/**
 * A map layer offered by name.
 */
public class Map {
    /**
     * Only read here; nothing in this class assigns it.
     */
    private String mapName;

    public String getMapName() {
        return mapName;
    }
}
